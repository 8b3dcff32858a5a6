// Stand-in for Sirius's DView: the representations of one viewpoint in an analysis.
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

public interface DView extends EObject {

  Viewpoint getViewpoint();

  void setViewpoint(Viewpoint viewpoint);

  EList<DRepresentation> getOwnedRepresentations();
}
