// Stand-in for CDO's resource folder: a sub-folder of a repository held in a folder on this machine.
package org.eclipse.emf.cdo.eresource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CDOResourceFolder extends CDOResourceNode {

  public CDOResourceFolder(File repository, File file, CDOResourceFolder folder) {
    super(repository, file, folder);
  }

  public List<CDOResourceNode> getNodes() {
    return nodes(repository, file, this);
  }

  /** The files and folders directly in the given folder, sorted by name. */
  public static List<CDOResourceNode> nodes(File repository, File directory, CDOResourceFolder folder) {
    File[] files = directory.listFiles();
    List<CDOResourceNode> nodes = new ArrayList<>();
    if (files != null) {
      Arrays.sort(files);
      for (File child : files) {
        nodes.add(child.isDirectory() ? new CDOResourceFolder(repository, child, folder) : new CDOResource(repository, child, folder));
      }
    }
    return nodes;
  }
}
