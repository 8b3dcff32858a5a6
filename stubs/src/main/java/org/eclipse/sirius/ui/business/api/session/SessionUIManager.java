// Stand-in for Sirius's SessionUIManager: one editing session, created on demand, per session.
package org.eclipse.sirius.ui.business.api.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.ui.business.api.dialect.DialectEditor;

public class SessionUIManager {

  public static final SessionUIManager INSTANCE = new SessionUIManager();

  private final Map<Session, IEditingSession> uiSessions = new WeakHashMap<>();

  /**
   * Creates the editing session when missing, whereas Sirius's getUISession gives null and
   * createUISession creates it.
   */
  public synchronized IEditingSession getUISession(Session session) {
    return uiSessions.computeIfAbsent(session, key -> new IEditingSession() {

      private final List<DialectEditor> editors = new ArrayList<>();

      @Override
      public void attachEditor(DialectEditor editor) {
        editors.add(editor);
      }

      @Override
      public void detachEditor(DialectEditor editor) {
        editors.remove(editor);
      }

      @Override
      public Collection<DialectEditor> getEditors() {
        return new ArrayList<>(editors);
      }
    });
  }
}
