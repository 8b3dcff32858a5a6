/*
 * Tests the add and remove fragment actions and the fragment name validator against a Sirius
 * session on a copy of example/Demo. Before each test, the folder is copied into a new temporary
 * directory, platform:/resource/Demo is mapped to that copy, and demo.aird is opened as a session,
 * which is closed after the test. Workbench objects such as files, pages, sites and editors are
 * replaced by dynamic proxies. select feeds a proxied file to an action, mainAnalysis reads the
 * session's root analysis, and saved reads a file back from disk to check what was saved.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtador.mde.cdo.emf.transaction.internal.utils.AirdFragmentHelper;
import com.galtador.mde.melody.collab.ui.airdfragment.Messages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.ui.business.api.dialect.DialectEditor;
import org.eclipse.sirius.ui.business.api.session.SessionUIManager;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.DRepresentation;
import org.eclipse.sirius.viewpoint.DView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The add and remove actions on a copy of the example Demo project. */
public class AirdFragmentActionsTest {

  private File project;

  private Session session;

  /**
   * This empty Action is the target whose enabled state selectionChanged sets, and the one that
   * run receives.
   */
  private final Action action = new Action() {
  };

  @Before
  public void openDemoSession() throws IOException {
    project = Files.createTempDirectory("Demo").toFile();
    for (File file : new File("example/Demo").listFiles()) {
      Files.copy(file.toPath(), new File(project, file.getName()).toPath());
    }
    // The trailing slash makes platform:/resource/Demo/demo.aird resolve to a file inside the
    // copied folder, with no workspace needed.
    EcorePlugin.getPlatformResourceMap().put("Demo", URI.createFileURI(project.getPath() + "/"));
    // Registering this factory lets model.ecore be loaded outside a running Eclipse.
    Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("ecore", new XMIResourceFactoryImpl());
    session = SessionManager.INSTANCE.getSession(URI.createPlatformResourceURI("Demo/demo.aird", true), null);
  }

  @After
  public void closeSession() {
    session.close(null);
  }

  /**
   * Every interface method goes to the handler, so the handler must return a value fitting each
   * method the code under test calls.
   */
  private static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
  }

  private void select(AddAirdFragmentAction delegate, String path) {
    org.eclipse.core.runtime.Path fullPath = new org.eclipse.core.runtime.Path(path);
    // getFullPath returns the path, and every other call, such as getFileExtension, returns the
    // extension, which is aird for /Demo/demo.aird.
    IFile file = proxy(IFile.class, (p, method, args) -> method.getName().equals("getFullPath") ? fullPath : fullPath.getFileExtension());
    delegate.selectionChanged(action, new StructuredSelection(file));
  }

  private DAnalysis mainAnalysis() {
    return AirdFragmentHelper.getDAnalysis(session.getSessionResource());
  }

  private String saved(String name) throws IOException {
    return Files.readString(new File(project, name).toPath());
  }

  @Test
  public void addCreatesAFragmentWithTheSelectedViewpointsAndSavesTheSession() throws IOException {
    Display display = Display.getDefault();
    // This is queued before run opens its dialog. Once the dialog's event loop runs, it presses
    // the default button of the first shell, so the dialog is accepted with the values the asserts
    // below expect.
    display.asyncExec(() -> display.getShells()[0].getDefaultButton().notifyListeners(SWT.Selection, null));
    AddAirdFragmentAction add = new AddAirdFragmentAction();
    select(add, "/Demo/demo.aird");
    add.run(action);

    // Index 1 is used because the Demo aird already references views.airdfragment at index 0, as
    // the next test relies on.
    DAnalysis fragment = mainAnalysis().getReferencedAnalysis().get(1);
    assertEquals("newFragmentName.airdfragment", fragment.eResource().getURI().lastSegment());
    DView view = fragment.getOwnedViews().get(0);
    assertEquals(List.of(view), fragment.getSelectedViews());
    assertEquals("Logical", view.getViewpoint().getName());
    assertEquals(URI.createPlatformResourceURI("Demo/model.ecore", true), fragment.getSemanticResources().get(0).getResourceURI());
    assertTrue(saved("newFragmentName.airdfragment").contains("model.ecore"));
    // The saved main aird now points to the fragment's root object.
    assertTrue(saved("demo.aird").contains("newFragmentName.airdfragment#/"));
  }

  @Test
  public void reAddedFragmentIsReusedAndRemoveClosesItsEditorsAndDeletesOrKeepsItsFile() throws IOException {
    Resource views = mainAnalysis().getReferencedAnalysis().get(0).eResource();
    DRepresentation diagram = mainAnalysis().getReferencedAnalysis().get(0).getOwnedViews().get(0).getOwnedRepresentations().get(0);
    List<Object> closed = new ArrayList<>();
    // Any call on the page is recorded with its first argument, so closed counts the editors the
    // remove action asks to close.
    IWorkbenchPage page = proxy(IWorkbenchPage.class, (p, method, args) -> closed.add(args[0]));
    IEditorSite site = proxy(IEditorSite.class, (p, method, args) -> page);
    // Two editors are attached, one showing a diagram of views.airdfragment and one showing no
    // representation. The later assert of one closed editor shows that only the first is closed.
    for (DRepresentation representation : new DRepresentation[] { diagram, null }) {
      SessionUIManager.INSTANCE.getUISession(session).attachEditor(proxy(DialectEditor.class,
          (p, method, args) -> method.getName().equals("getRepresentation") ? representation : site));
    }
    // The copy is named kept and has the same content as views, so the asserts below show that
    // adding an existing file reuses its views and semantic resources.
    Files.copy(new File(project, "views.airdfragment").toPath(), new File(project, "kept.airdfragment").toPath());
    RemoveAirdFragmentAction remove = new RemoveAirdFragmentAction();
    // Everything runs in one EMF command followed by a save. The IOException is wrapped because
    // the lambda cannot throw checked exceptions.
    ActionsHelper.executeInEMFCommandAndSave(session, () -> {
      try {
        new AddAirdFragmentAction().addNewAirdFragment(session, "platform:/resource/Demo/kept.airdfragment");
        new AddAirdFragmentAction().addNewAirdFragment(session, "platform:/resource/Demo/views.airdfragment");
        DAnalysis kept = mainAnalysis().getReferencedAnalysis().get(1);
        // Two analyses remain, not three, because adding views.airdfragment again does not
        // duplicate a reference the aird already holds.
        assertEquals(2, mainAnalysis().getReferencedAnalysis().size());
        assertEquals("Diagram A", kept.getOwnedViews().get(0).getOwnedRepresentations().get(0).getName());
        assertEquals(1, kept.getSemanticResources().size());
        // The third argument decides whether the file is deleted: views.airdfragment is deleted,
        // while kept.airdfragment stays on disk.
        remove.removeAirdFragments(session, new Object[] { views }, true);
        remove.removeAirdFragments(session, new Object[] { kept.eResource() }, false);
      } catch (IOException e) {
        throw new WrappedException(e);
      }
    });

    assertEquals(1, closed.size());
    assertTrue(mainAnalysis().getReferencedAnalysis().isEmpty());
    assertFalse(new File(project, "views.airdfragment").exists());
    assertTrue(new File(project, "kept.airdfragment").exists());
    // Removal also unloads every fragment resource from the session's resource set.
    assertTrue(session.getTransactionalEditingDomain().getResourceSet().getResources().stream()
        .noneMatch(resource -> resource.getURI().fileExtension().equals("airdfragment")));
    assertFalse(saved("demo.aird").contains("airdfragment"));
  }

  @Test
  public void actionsAreEnabledOnlyOnAnAirdWithAnOpenLocalSession() throws IOException {
    AddAirdFragmentAction add = new AddAirdFragmentAction();
    select(add, "/Demo/model.ecore");
    assertFalse(action.isEnabled());
    select(add, "/Demo/demo.aird");
    assertTrue(action.isEnabled());

    new File(project, ".settings").mkdir();
    // The registry reads PREF_REPOSITORY_LOCATION from this settings file and then returns a
    // repository manager, so the session counts as remote and the action is disabled.
    Files.writeString(Path.of(project.getPath(), ".settings", "fr.brarivan.dsl.viewpoint.collab.prefs"),
        "PREF_REPOSITORY_LOCATION=" + project.getPath());
    select(add, "/Demo/demo.aird");
    assertFalse(action.isEnabled());

    // After the session is closed, no open session matches the aird, so the action is disabled. An
    // empty selection yields a null session URI.
    session.close(null);
    assertNull(ActionsHelper.getLocalSessionURIFromSelection(StructuredSelection.EMPTY));
    select(add, "/Demo/demo.aird");
    assertFalse(action.isEnabled());
  }

  @Test
  public void fragmentPathMustBeAnAirdfragmentInTheSessionProject() {
    // Only platform:/resource/Demo/... paths ending in .airdfragment pass, and subfolders are
    // allowed. An empty string, another project, a .aird file and a file: URI are all rejected
    // with the same message.
    NewAirdFragmentURIDialog.AirdFragmentNameValidator validator = new NewAirdFragmentURIDialog.AirdFragmentNameValidator(
        URI.createPlatformResourceURI("Demo", true));
    assertNull(validator.isValid("platform:/resource/Demo/folder/a.airdfragment"));
    for (String invalid : new String[] { "", "platform:/resource/Other/a.airdfragment", "platform:/resource/Demo/a.aird",
        "file:/Demo/a.airdfragment" }) {
      assertEquals(Messages.AirdFragmentNameValidator_InvalidFragment, validator.isValid(invalid));
    }
  }
}
