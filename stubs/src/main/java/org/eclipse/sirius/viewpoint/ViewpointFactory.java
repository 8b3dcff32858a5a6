// Stand-in for Sirius's viewpoint model: DAnalysis, DView, DRepresentation and Viewpoint as a small
// EMF package, saved as XMI in .aird, .airdfragment and .odesign files.
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

/**
 * Builds the model at run time as dynamic EMF with only the features set up in the constructor,
 * where Sirius's ViewpointFactory is an interface over a generated package with many more classes
 * and features.
 */
public class ViewpointFactory extends EFactoryImpl {

  public static final ViewpointFactory eINSTANCE = new ViewpointFactory();

  private final EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();

  private final EClass viewpoint = eClass("Viewpoint"), dRepresentation = eClass("DRepresentation"),
      dView = eClass("DView"), dAnalysis = eClass("DAnalysis");

  private final EDataType resourceDescriptor = EcoreFactory.eINSTANCE.createEDataType();

  private ViewpointFactory() {
    ePackage.setName("viewpoint");
    ePackage.setNsPrefix("viewpoint");
    ePackage.setNsURI("http://www.eclipse.org/sirius/1.1.0");
    ePackage.setEFactoryInstance(this);
    resourceDescriptor.setName("ResourceDescriptor");
    resourceDescriptor.setInstanceClass(ResourceDescriptor.class);
    ePackage.getEClassifiers().add(resourceDescriptor);
    attribute(viewpoint, "name", EcorePackage.Literals.ESTRING, 1);
    attribute(dRepresentation, "name", EcorePackage.Literals.ESTRING, 1);
    reference(dView, "viewpoint", viewpoint, false, 1);
    reference(dView, "ownedRepresentations", dRepresentation, true, -1);
    reference(dAnalysis, "ownedViews", dView, true, -1);
    reference(dAnalysis, "selectedViews", dView, false, -1);
    reference(dAnalysis, "models", EcorePackage.Literals.EOBJECT, false, -1);
    reference(dAnalysis, "referencedAnalysis", dAnalysis, false, -1);
    attribute(dAnalysis, "semanticResources", resourceDescriptor, -1);
    EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
    for (String extension : new String[] { "aird", "airdfragment", "odesign" }) {
      // Maps each extension to plain XMI unless a factory is already registered, whereas Sirius
      // registers its own resource factories for these files.
      Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent(extension, new XMIResourceFactoryImpl());
    }
  }

  private EClass eClass(String name) {
    EClass eClass = EcoreFactory.eINSTANCE.createEClass();
    eClass.setName(name);
    ePackage.getEClassifiers().add(eClass);
    return eClass;
  }

  private static void attribute(EClass owner, String name, EDataType type, int upperBound) {
    EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
    attribute.setName(name);
    attribute.setEType(type);
    attribute.setUpperBound(upperBound);
    owner.getEStructuralFeatures().add(attribute);
  }

  private static void reference(EClass owner, String name, EClassifier type, boolean containment, int upperBound) {
    EReference reference = EcoreFactory.eINSTANCE.createEReference();
    reference.setName(name);
    reference.setEType(type);
    reference.setContainment(containment);
    reference.setUpperBound(upperBound);
    owner.getEStructuralFeatures().add(reference);
  }

  public DAnalysis createDAnalysis() {
    return (DAnalysis) create(dAnalysis);
  }

  public DView createDView() {
    return (DView) create(dView);
  }

  @Override
  public EObject create(EClass eClass) {
    ModelObject object = eClass == dAnalysis ? new Analysis() : eClass == dView ? new View()
        : eClass == dRepresentation ? new Representation() : new ViewpointObject();
    object.eSetClass(eClass);
    return object;
  }

  @Override
  public Object createFromString(EDataType eDataType, String value) {
    return eDataType == resourceDescriptor ? new ResourceDescriptor(URI.createURI(value)) : super.createFromString(eDataType, value);
  }

  @Override
  public String convertToString(EDataType eDataType, Object value) {
    return eDataType == resourceDescriptor ? ((ResourceDescriptor) value).getResourceURI().toString() : super.convertToString(eDataType, value);
  }

  /** Each getter reads the feature of its name. */
  @SuppressWarnings("unchecked")
  private static class ModelObject extends DynamicEObjectImpl {

    <T> T get(String feature) {
      return (T) eGet(eClass().getEStructuralFeature(feature));
    }

    public String getName() {
      return get("name");
    }
  }

  private static class ViewpointObject extends ModelObject implements Viewpoint {
  }

  private static class Representation extends ModelObject implements DRepresentation {
  }

  private static class View extends ModelObject implements DView {

    public Viewpoint getViewpoint() {
      return get("viewpoint");
    }

    public void setViewpoint(Viewpoint viewpoint) {
      eSet(eClass().getEStructuralFeature("viewpoint"), viewpoint);
    }

    public EList<DRepresentation> getOwnedRepresentations() {
      return get("ownedRepresentations");
    }
  }

  private static class Analysis extends ModelObject implements DAnalysis {

    public EList<DView> getOwnedViews() {
      return get("ownedViews");
    }

    public EList<DView> getSelectedViews() {
      return get("selectedViews");
    }

    public EList<EObject> getModels() {
      return get("models");
    }

    public EList<ResourceDescriptor> getSemanticResources() {
      return get("semanticResources");
    }

    public EList<DAnalysis> getReferencedAnalysis() {
      return get("referencedAnalysis");
    }
  }
}
