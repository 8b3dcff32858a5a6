// Stand-in for CDO's resource: a file of a repository held in a folder on this machine.
package org.eclipse.emf.cdo.eresource;

import java.io.File;

public class CDOResource extends CDOResourceNode {

  public CDOResource(File repository, File file, CDOResourceFolder folder) {
    super(repository, file, folder);
  }
}
