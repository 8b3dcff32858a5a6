// Stand-in for CDO's transaction: a view of a repository held in a folder on this machine.
package org.eclipse.emf.cdo.transaction;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.cdo.eresource.CDOResourceFolder;
import org.eclipse.emf.cdo.eresource.CDOResourceNode;

public class CDOTransaction {

  private final File repository;

  public CDOTransaction(File repository) {
    this.repository = repository;
  }

  /** The nodes at the top of the repository: its projects. */
  public List<CDOResourceNode> getNodes() {
    return CDOResourceFolder.nodes(repository, repository, null);
  }

  /** The node at a path such as /Project/folder/file, or null when there is none. */
  public CDOResourceNode getResourceNode(String path) {
    CDOResourceNode node = null;
    for (String segment : new Path(path).segments()) {
      List<CDOResourceNode> nodes = node == null ? getNodes()
          : node instanceof CDOResourceFolder folder ? folder.getNodes() : List.of();
      node = nodes.stream().filter(child -> child.getName().equals(segment)).findFirst().orElse(null);
      if (node == null) {
        return null;
      }
    }
    return node;
  }
}
