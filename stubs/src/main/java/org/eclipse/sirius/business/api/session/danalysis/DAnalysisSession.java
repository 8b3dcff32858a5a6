// Stand-in for Sirius's DAnalysisSession: loads an .aird, and the fragments its analysis references,
// into the resource set of an editing domain.
package org.eclipse.sirius.business.api.session.danalysis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.DView;
import org.eclipse.sirius.viewpoint.ViewpointFactory;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

public class DAnalysisSession implements Session {

  private final TransactionalEditingDomain domain = new TransactionalEditingDomain();

  private final Resource sessionResource;

  private boolean open = true;

  /** Loads the .aird; a URI with nothing behind it gives a new analysis held in memory. */
  public DAnalysisSession(URI sessionResourceURI) {
    // Using the factory registers the model's package and file extensions.
    ViewpointFactory factory = ViewpointFactory.eINSTANCE;
    sessionResource = domain.getResourceSet().createResource(sessionResourceURI);
    try {
      if (domain.getResourceSet().getURIConverter().exists(sessionResourceURI, null)) {
        sessionResource.load(null);
      } else {
        sessionResource.getContents().add(factory.createDAnalysis());
      }
    } catch (IOException e) {
      throw new WrappedException(e);
    }
    getAllSessionResources();
  }

  private DAnalysis getMainAnalysis() {
    return (DAnalysis) sessionResource.getContents().get(0);
  }

  @Override
  public boolean isOpen() {
    return open;
  }

  @Override
  public Resource getSessionResource() {
    return sessionResource;
  }

  @Override
  public Collection<Resource> getAllSessionResources() {
    Collection<Resource> resources = new LinkedHashSet<>();
    resources.add(sessionResource);
    // Reading the references resolves them, which loads the fragments.
    for (DAnalysis analysis : getMainAnalysis().getReferencedAnalysis()) {
      if (analysis.eResource() != null) {
        resources.add(analysis.eResource());
      }
    }
    return resources;
  }

  @Override
  public Collection<Viewpoint> getSelectedViewpoints(boolean includeReferencedAnalysis) {
    List<DAnalysis> analyses = new ArrayList<>(Collections.singleton(getMainAnalysis()));
    if (includeReferencedAnalysis) {
      analyses.addAll(getMainAnalysis().getReferencedAnalysis());
    }
    Collection<Viewpoint> viewpoints = new LinkedHashSet<>();
    for (DAnalysis analysis : analyses) {
      for (DView view : analysis.getSelectedViews()) {
        if (view.getViewpoint() != null) {
          viewpoints.add(view.getViewpoint());
        }
      }
    }
    return viewpoints;
  }

  @Override
  public TransactionalEditingDomain getTransactionalEditingDomain() {
    return domain;
  }

  @Override
  public void save(IProgressMonitor monitor) {
    try {
      for (Resource resource : getAllSessionResources()) {
        resource.save(null);
      }
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  @Override
  public void close(IProgressMonitor monitor) {
    open = false;
    SessionManager.INSTANCE.remove(this);
    for (Resource resource : domain.getResourceSet().getResources()) {
      resource.unload();
    }
  }

  public void addReferencedAnalysis(DAnalysis analysis) {
    getMainAnalysis().getReferencedAnalysis().add(analysis);
  }

  public void removeReferencedAnalysis(DAnalysis analysis) {
    getMainAnalysis().getReferencedAnalysis().remove(analysis);
  }

  /**
   * Told that a model left the session. The session's resources are read from the references each
   * time, so there is nothing more to forget.
   */
  public void notifyUnControlledModel(EObject semanticRoot, Resource resource) {
  }
}
