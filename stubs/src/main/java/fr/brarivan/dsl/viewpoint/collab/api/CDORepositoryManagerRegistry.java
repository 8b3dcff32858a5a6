// Stand-in for the collaborative API's registry: a session's project has a repository manager when it
// was connected to a repository, which the connection stored in the project's settings.
package fr.brarivan.dsl.viewpoint.collab.api;

import fr.brarivan.dsl.viewpoint.collab.CDOSiriusActivator;
import fr.brarivan.dsl.viewpoint.collab.api.preferences.CDOSiriusPreferenceKeys;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.sirius.business.api.session.Session;

public class CDORepositoryManagerRegistry {

  public static CDORepositoryManager getRepositoryManager(Session session) throws IOException {
    Resource resource = session.getSessionResource();
    URI settings = URI.createPlatformResourceURI(
        resource.getURI().segment(1) + "/.settings/" + CDOSiriusActivator.PLUGIN_ID + ".prefs", true);
    URIConverter converter = resource.getResourceSet().getURIConverter();
    if (!converter.exists(settings, null)) {
      return null;
    }
    Properties properties = new Properties();
    try (InputStream in = converter.createInputStream(settings)) {
      properties.load(in);
    }
    String location = properties.getProperty(CDOSiriusPreferenceKeys.PREF_REPOSITORY_LOCATION);
    return location == null ? null : new CDORepositoryManager(new File(location));
  }
}
