// Stand-in for the collaborative API's preference keys.
package fr.brarivan.dsl.viewpoint.collab.api.preferences;

public interface CDOSiriusPreferenceKeys {

  String PREF_ENABLE_PROJECT_SPECIFIC_SETTINGS_DEFAULT_VALUE = "PREF_ENABLE_PROJECT_SPECIFIC_SETTINGS_DEFAULT_VALUE";

  String PREF_ENABLE_PROJECT_SPECIFIC_SETTINGS = "PREF_ENABLE_PROJECT_SPECIFIC_SETTINGS";

  String PREF_REFRESH_AT_OPENING = "PREF_REFRESH_AT_OPENING";

  String PREF_AUTO_REFRESH = "PREF_AUTO_REFRESH";

  /** Stored in a connected project: the folder of the repository it came from. */
  String PREF_REPOSITORY_LOCATION = "PREF_REPOSITORY_LOCATION";
}
