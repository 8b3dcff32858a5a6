/*
 * Adds an .airdfragment analysis to an open local session. selectionChanged stores the URI of the
 * selected aird file and enables the action only when that URI is non-null; run relies on that
 * stored URI. run asks for a fragment path with NewAirdFragmentURIDialog, then executes
 * addNewAirdFragment inside one recording command that ActionsHelper follows with a session save.
 * addNewAirdFragment creates or loads the fragment, points it at the main analysis's semantic
 * models and registers it as a referenced analysis.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.actions;

import com.galtador.mde.cdo.emf.transaction.internal.utils.AirdFragmentHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.business.api.session.danalysis.DAnalysisSession;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.DView;
import org.eclipse.sirius.viewpoint.ViewpointFactory;
import org.eclipse.sirius.viewpoint.description.Viewpoint;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action which adds an .airdfragment file to the current AIRD file.
 * 
 */
public class AddAirdFragmentAction implements IObjectActionDelegate {

  /**
   *  The URI of the local session.
   */
  protected URI sessionURI;
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setActivePart(IAction action, IWorkbenchPart targetPart) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void selectionChanged(IAction action, ISelection selection) {
    // Null when the selection is not an aird file of an open session, or when that session is
    // collaborative.
    sessionURI = ActionsHelper.getLocalSessionURIFromSelection(selection);
    action.setEnabled(sessionURI != null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run(IAction action) {

    final Session session = SessionManager.INSTANCE.getSession(sessionURI, new NullProgressMonitor());

    Shell activeShell = Display.getDefault().getActiveShell();

    // Drops the file name, so platform:/resource/proj/model.aird becomes platform:/resource/proj.
    // This project URI seeds both the default path and the validator's project check.
    URI containingProjectURI = sessionURI.trimSegments(1);

    NewAirdFragmentURIDialog airdFragmentPathInputDialog = new NewAirdFragmentURIDialog(activeShell, containingProjectURI);
    // Cancelling returns before any command runs, so the model and the session are left unchanged.
    if (airdFragmentPathInputDialog.open() != Window.OK) {
      return;
    }

    final String newAirdFragmentPath = airdFragmentPathInputDialog.getValue();

    ActionsHelper.executeInEMFCommandAndSave(session, new Runnable() {
      
      @Override
      public void run() {
        try {
          addNewAirdFragment(session, newAirdFragmentPath);
        } catch (IOException ioException) {
          // Runnable.run cannot throw a checked IOException, so it is wrapped in the unchecked
          // WrappedException and leaves the command.
          throw new WrappedException(ioException);
        }
      }
    });

  }

  protected void addNewAirdFragment(Session session, String newAirdFragmentPath) throws IOException {
    Resource airdResource = session.getSessionResource();

    ResourceSet resourceSet = airdResource.getResourceSet();
    
    // encodeFragment with true percent-escapes characters that are not valid in a URI, such as
    // turning "a b" into "a%20b", and keeps existing escapes as they are. The text is then parsed
    // as a URI.
    URI newAirdFragmentURI = URI.createURI(URI.encodeFragment(newAirdFragmentPath, true));

    // If a resource with this URI is already in the set, the method adds nothing. Adding the same
    // fragment twice therefore has no effect.
    if (resourceSet.getResource(newAirdFragmentURI, false) != null) {
      return;
    }
    Resource airdFragmentResource = resourceSet.createResource(newAirdFragmentURI);

    DAnalysis newDAnalysis = null;
    // A missing file gets a fresh DAnalysis with one DView per selected viewpoint, each both owned
    // and selected. An existing file is loaded and its DAnalysis is reused.
    if (!resourceSet.getURIConverter().exists(newAirdFragmentURI, Collections.emptyMap())) {
      newDAnalysis = ViewpointFactory.eINSTANCE.createDAnalysis();
      airdFragmentResource.getContents().add(newDAnalysis);
      for (Viewpoint viewpoint : session.getSelectedViewpoints(false)) {
        DView newDView = ViewpointFactory.eINSTANCE.createDView();
        newDView.setViewpoint(viewpoint);
        newDAnalysis.getOwnedViews().add(newDView);
        newDAnalysis.getSelectedViews().add(newDView);
      }
    } else {
      airdFragmentResource.load(Collections.emptyMap());
      newDAnalysis = AirdFragmentHelper.getDAnalysis(airdFragmentResource);
    }

    DAnalysis mainDAnalysis = AirdFragmentHelper.getDAnalysis(airdResource);
    List<EObject> modelsFromMainDAnalysis = mainDAnalysis.getModels();
    
    // Clearing first removes stale entries from a loaded file. The loop then lists the resource
    // URI of each model of the main analysis, so the fragment refers to the same semantic
    // resources.
    newDAnalysis.getSemanticResources().clear();
    for (EObject element : modelsFromMainDAnalysis) {
      newDAnalysis.getSemanticResources().add(new ResourceDescriptor(element.eResource().getURI()));
    }

    ((DAnalysisSession) session).addReferencedAnalysis(newDAnalysis);
  }
}
