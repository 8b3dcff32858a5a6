// Stand-in for the collaborative API's repository manager: connects to a repository held in a folder
// on this machine.
package fr.brarivan.dsl.viewpoint.collab.api;

import java.io.File;

import org.eclipse.emf.cdo.transaction.CDOTransaction;

public class CDORepositoryManager {

  private final File location;

  private CDOTransaction transaction;

  public CDORepositoryManager(File location) {
    this.location = location;
  }

  public File getLocation() {
    return location;
  }

  /** The transaction opened on the repository, or null while its folder can't be reached. */
  public CDOTransaction getCurrentCDOSession() {
    if (transaction == null && location.isDirectory()) {
      transaction = new CDOTransaction(location);
    }
    return transaction;
  }
}
