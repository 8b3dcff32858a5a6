package com.galtador.mde.cdo.emf.transaction.internal.utils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.sirius.viewpoint.DAnalysis;

/**
 * Helpers for .aird and .airdfragment resources.
 */
public class AirdFragmentHelper {

  /**
   * @return the analysis that the resource holds at its root, or null if it holds none
   */
  public static DAnalysis getDAnalysis(Resource resource) {
    for (EObject root : resource.getContents()) {
      if (root instanceof DAnalysis) {
        return (DAnalysis) root;
      }
    }
    return null;
  }
}
