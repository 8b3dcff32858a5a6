// Stand-in for Sirius's Session: an open .aird with the fragments it references.
package org.eclipse.sirius.business.api.session;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

public interface Session {

  boolean isOpen();

  Resource getSessionResource();

  /** The .aird resource and those of the analyses it references. */
  Collection<Resource> getAllSessionResources();

  Collection<Viewpoint> getSelectedViewpoints(boolean includeReferencedAnalysis);

  TransactionalEditingDomain getTransactionalEditingDomain();

  void save(IProgressMonitor monitor);

  void close(IProgressMonitor monitor);
}
