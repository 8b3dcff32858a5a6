// Stand-in for Capella's Sirius UI messages: the one label this plug-in reads.
package org.polarsys.capella.core.sirius.ui;

public class Messages {

  public static String ControlAction_Label_Title = "Workspace URI of the fragment file (.airdfragment):";
}
