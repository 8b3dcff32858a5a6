// Stand-in for the collaborative API's connection helper: creates the local workspace project and
// copies the connected remote resources into it from the repository folder, keeping their paths
// inside the remote project.
package fr.brarivan.dsl.viewpoint.collab.api.util;

import fr.brarivan.dsl.viewpoint.collab.CDOSiriusActivator;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.preferences.CDOSiriusPreferenceKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.emf.cdo.eresource.CDOResourceNode;
import org.eclipse.emf.cdo.transaction.CDOTransaction;

public class RemoteProjectConnectionHelper {

  protected final String projectName;

  protected final CDORepositoryManager repositoryManager;

  protected final String remoteResourcePath;

  protected final CDOTransaction transaction;

  protected final IProgressMonitor monitor;

  public RemoteProjectConnectionHelper(String projectName, CDORepositoryManager repositoryManager,
      String remoteResourcePath, CDOTransaction transaction, IProgressMonitor monitor) {
    this.projectName = projectName;
    this.repositoryManager = repositoryManager;
    this.remoteResourcePath = remoteResourcePath;
    this.transaction = transaction;
    this.monitor = monitor;
  }

  /** The remote resources to bring into the local project. */
  protected List<CDOResourceNode> getRemoteResources() {
    return List.of(transaction.getResourceNode(remoteResourcePath));
  }

  /** Creates the project (unless it was created with another location already) and fills it. */
  public IProject connect() throws Exception {
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    if (!project.exists()) {
      project.create(monitor);
    }
    project.open(monitor);
    for (CDOResourceNode node : getRemoteResources()) {
      IPath path = new Path(node.getURI().path()).removeFirstSegments(1);
      for (int count = 1; count < path.segmentCount(); count++) {
        if (!project.getFolder(path.uptoSegment(count)).exists()) {
          project.getFolder(path.uptoSegment(count)).create(true, true, monitor);
        }
      }
      try (InputStream in = new FileInputStream(new File(repositoryManager.getLocation(), node.getURI().path()))) {
        project.getFile(path).create(in, true, monitor);
      }
    }
    IEclipsePreferences preferences = new ProjectScope(project).getNode(CDOSiriusActivator.PLUGIN_ID);
    preferences.put(CDOSiriusPreferenceKeys.PREF_REPOSITORY_LOCATION, repositoryManager.getLocation().getPath());
    preferences.flush();
    return project;
  }
}
