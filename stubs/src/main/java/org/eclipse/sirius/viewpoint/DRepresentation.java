// Stand-in for Sirius's DRepresentation: a named diagram or table of a DView.
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.ecore.EObject;

public interface DRepresentation extends EObject {

  String getName();
}
