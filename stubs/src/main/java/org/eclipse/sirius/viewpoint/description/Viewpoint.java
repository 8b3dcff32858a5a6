// Stand-in for Sirius's Viewpoint description, kept in .odesign files.
package org.eclipse.sirius.viewpoint.description;

import org.eclipse.emf.ecore.EObject;

public interface Viewpoint extends EObject {

  String getName();
}
