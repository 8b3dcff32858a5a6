/*
 * Builds the list of remote nodes that the inherited connection brings into the local project,
 * replacing the superclass's choice of resources. The list holds each selected fragment, looked up
 * by its path in the transaction, then each .afm directly inside the project folder of the first
 * selected path. The constructor keeps the list of paths it is given and passes everything else to
 * the superclass unchanged.
 */
package com.galtador.mde.cdo.emf.transaction.internal.project;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.util.RemoteProjectConnectionHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.cdo.eresource.CDOResourceFolder;
import org.eclipse.emf.cdo.eresource.CDOResourceNode;
import org.eclipse.emf.cdo.transaction.CDOTransaction;

/**
 * Connects a local project to the chosen fragments of one remote project, with the .afm they share.
 */
public class MelodyRemoteFragmentConnectionHelper extends RemoteProjectConnectionHelper {

  private final List<IPath> selectedFragmentsPaths;

  public MelodyRemoteFragmentConnectionHelper(String projectName, CDORepositoryManager repositoryManager,
      String remoteResourcePath, CDOTransaction transaction, List<IPath> selectedFragmentsPaths, IProgressMonitor monitor) {
    super(projectName, repositoryManager, remoteResourcePath, transaction, monitor);
    this.selectedFragmentsPaths = selectedFragmentsPaths;
  }

  /**
   * The checked fragments, then the .afm files at the top of their project.
   */
  @Override
  protected List<CDOResourceNode> getRemoteResources() {
    List<CDOResourceNode> resources = new ArrayList<>();
    for (IPath fragmentPath : selectedFragmentsPaths) {
      resources.add(transaction.getResourceNode(fragmentPath.toString()));
    }
    // Only the first path's project is searched, so an .afm in another project's folder is never
    // added. An empty path list throws IndexOutOfBoundsException here, and a first segment that
    // does not name a folder fails the cast. For /Alpha/sub/a2.airdfragment, segment(0) is Alpha.
    CDOResourceFolder projectFolder = (CDOResourceFolder) transaction.getResourceNode(selectedFragmentsPaths.get(0).segment(0));
    for (CDOResourceNode node : projectFolder.getNodes()) {
      // Only direct children of the project folder are checked, so an .afm under /Alpha/sub is not
      // added, and the .afm files come after all fragments in the result.
      if ("afm".equals(node.getExtension())) {
        resources.add(node);
      }
    }
    return resources;
  }
}
