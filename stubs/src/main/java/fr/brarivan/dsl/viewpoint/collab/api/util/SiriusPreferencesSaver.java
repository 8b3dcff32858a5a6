// Stand-in for the collaborative API's settings saver: stores the chosen session settings in a project.
package fr.brarivan.dsl.viewpoint.collab.api.util;

import fr.brarivan.dsl.viewpoint.collab.CDOSiriusActivator;
import fr.brarivan.dsl.viewpoint.collab.api.preferences.CDOSiriusPreferenceKeys;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class SiriusPreferencesSaver {

  private final boolean projectSpecificSettings;

  private final boolean refreshAtOpening;

  private final boolean autoRefresh;

  public SiriusPreferencesSaver(boolean projectSpecificSettings, boolean refreshAtOpening, boolean autoRefresh) {
    this.projectSpecificSettings = projectSpecificSettings;
    this.refreshAtOpening = refreshAtOpening;
    this.autoRefresh = autoRefresh;
  }

  public void save(IProject project) throws BackingStoreException {
    IEclipsePreferences preferences = new ProjectScope(project).getNode(CDOSiriusActivator.PLUGIN_ID);
    preferences.putBoolean(CDOSiriusPreferenceKeys.PREF_ENABLE_PROJECT_SPECIFIC_SETTINGS, projectSpecificSettings);
    preferences.putBoolean(CDOSiriusPreferenceKeys.PREF_REFRESH_AT_OPENING, refreshAtOpening);
    preferences.putBoolean(CDOSiriusPreferenceKeys.PREF_AUTO_REFRESH, autoRefresh);
    preferences.flush();
  }
}
