// Stand-in for the collaborative API's plug-in class: reads its preferences.
package fr.brarivan.dsl.viewpoint.collab;

import org.eclipse.core.runtime.Platform;

public class CDOSiriusActivator {

  public static final String PLUGIN_ID = "fr.brarivan.dsl.viewpoint.collab";

  private static final CDOSiriusActivator DEFAULT = new CDOSiriusActivator();

  public static CDOSiriusActivator getDefault() {
    return DEFAULT;
  }

  public Boolean getBooleanCollabPreference(String key) {
    return Platform.getPreferencesService().getBoolean(PLUGIN_ID, key, false, null);
  }
}
