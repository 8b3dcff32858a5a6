// Stand-in for the collaborative API's repository configuration: the repository is a folder on this
// machine, by default the one the system property fr.brarivan.collab.repository names.
package fr.brarivan.dsl.viewpoint.collab.api.model.cdoconfig.utils;

public class CDOConfigUtils {

  public static String createDefaultRepositoryConfig() {
    return System.getProperty("fr.brarivan.collab.repository", System.getProperty("user.home") + "/repository");
  }
}
