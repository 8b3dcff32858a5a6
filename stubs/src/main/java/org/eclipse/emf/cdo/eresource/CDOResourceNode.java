// Stand-in for CDO's resource node: a file or folder of a repository held in a folder on this machine.
// Its URI is cdo://<repository folder name>/<path>, the first path segment being the project.
package org.eclipse.emf.cdo.eresource;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;

public class CDOResourceNode {

  protected final File repository;

  protected final File file;

  private final CDOResourceFolder folder;

  public CDOResourceNode(File repository, File file, CDOResourceFolder folder) {
    this.repository = repository;
    this.file = file;
    this.folder = folder;
  }

  /** The containing folder, or null at the top of the repository. */
  public CDOResourceFolder getFolder() {
    return folder;
  }

  public String getName() {
    return file.getName();
  }

  public String getExtension() {
    return getURI().fileExtension();
  }

  public URI getURI() {
    String[] segments = new Path(repository.toPath().relativize(file.toPath()).toString()).segments();
    return URI.createHierarchicalURI("cdo", repository.getName(), null, segments, null, null);
  }
}
