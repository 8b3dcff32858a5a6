// Stand-in for Sirius's SessionManager: opens one session per .aird URI and keeps it until closed.
package org.eclipse.sirius.business.api.session;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.sirius.business.api.session.danalysis.DAnalysisSession;

public class SessionManager {

  public static final SessionManager INSTANCE = new SessionManager();

  private final Map<URI, Session> sessions = new HashMap<>();

  public synchronized Session getExistingSession(URI sessionResourceURI) {
    return sessions.get(sessionResourceURI);
  }

  /** Gives the open session of the .aird, opening it first if needed. */
  public synchronized Session getSession(URI sessionResourceURI, IProgressMonitor monitor) {
    return sessions.computeIfAbsent(sessionResourceURI, DAnalysisSession::new);
  }

  public synchronized void remove(Session session) {
    sessions.values().remove(session);
  }
}
