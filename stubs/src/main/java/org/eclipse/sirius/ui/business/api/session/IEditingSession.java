// Stand-in for Sirius's IEditingSession: the editors open on a session's representations.
package org.eclipse.sirius.ui.business.api.session;

import java.util.Collection;

import org.eclipse.sirius.ui.business.api.dialect.DialectEditor;

public interface IEditingSession {

  void attachEditor(DialectEditor editor);

  void detachEditor(DialectEditor editor);

  Collection<DialectEditor> getEditors();
}
