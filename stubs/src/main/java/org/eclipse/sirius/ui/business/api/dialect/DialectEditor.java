// Stand-in for Sirius's DialectEditor: an editor showing one representation.
package org.eclipse.sirius.ui.business.api.dialect;

import org.eclipse.sirius.viewpoint.DRepresentation;
import org.eclipse.ui.IEditorPart;

public interface DialectEditor extends IEditorPart {

  DRepresentation getRepresentation();
}
