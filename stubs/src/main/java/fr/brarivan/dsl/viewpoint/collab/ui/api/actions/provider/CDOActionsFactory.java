// Stand-in for the collaborative UI's action labels.
package fr.brarivan.dsl.viewpoint.collab.ui.api.actions.provider;

public class CDOActionsFactory {

  public static final String CONNECT_TO_REMOTE = "Connect to a remote repository";
}
