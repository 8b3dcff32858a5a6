// Stand-in for the collaborative UI's base of wizards that create a local project from a repository.
package fr.brarivan.dsl.viewpoint.collab.ui.api.wizards;

import org.eclipse.jface.wizard.Wizard;

public abstract class AbstractCreateLocalProjectRemoteWizard extends Wizard {

  /** The local project name proposed for a remote resource path. */
  public abstract String getLocalProjectNameFromRemote(String resourcePath);
}
