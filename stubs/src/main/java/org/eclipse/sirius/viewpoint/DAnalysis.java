// Stand-in for Sirius's DAnalysis: the root of an .aird or .airdfragment file.
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;

public interface DAnalysis extends EObject {

  EList<DView> getOwnedViews();

  EList<DView> getSelectedViews();

  EList<EObject> getModels();

  EList<ResourceDescriptor> getSemanticResources();

  EList<DAnalysis> getReferencedAnalysis();
}
