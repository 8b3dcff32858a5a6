/*
 * Tests the fragment variant of the connect wizard against the repository folder
 * example/repository. The wizard must register the fragment page and propose a name ending in the
 * fragment suffix. The connect helper must return the checked fragments followed by their
 * project's .afm. The page must offer only .airdfragment resources and accept only selections from
 * one project that has an .afm. The tree provider must group paths under their sorted project
 * names. The manager and transaction are created again for each test method, because JUnit builds
 * a new instance per test.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtador.mde.melody.collab.ui.airdfragment.Messages;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.cdo.eresource.CDOResourceNode;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** The wizard's fragment page and connection on the example repository. */
public class ConnectToRemoteAirdFragmentsTest {

  private final CDORepositoryManager manager = new CDORepositoryManager(new File("example/repository"));

  /**
   * This relies on manager being initialized on the line above. The result is null if the
   * repository folder cannot be reached.
   */
  private final CDOTransaction transaction = manager.getCurrentCDOSession();

  /** Pages and wizards read their images from the display's resources. */
  private final Display display = Display.getDefault();

  private static List<IPath> paths(String... paths) {
    // The cast makes toList produce a List<IPath> rather than a List<Path>.
    return Stream.of(paths).map(path -> (IPath) new Path(path)).toList();
  }

  @Test
  public void connectionBringsTheCheckedFragmentsOfOneProjectAndTheirAfm() throws Exception {
    MelodyConnectToRemoteAirdFragmentsWizard wizard = new MelodyConnectToRemoteAirdFragmentsWizard();
    wizard.addPages();
    assertTrue(wizard.getPage(Messages.AirdFragmentWizard_SelectPageMessage) instanceof SelectRemoteAirdFragmentsAndLocalProjectNamePage);
    assertEquals("Alpha" + Messages.AirdFragmentWizard_FragmentSuffix, wizard.getLocalProjectNameFromRemote("/Alpha/a1.airdfragment"));

    List<IPath> checked = paths("/Alpha/a1.airdfragment", "/Alpha/sub/a2.airdfragment");
    // Null is passed for the preferences saver and resource path, which is fine because run is
    // never called, only the helper factory.
    Object helper = wizard.new MelodyFragmentConnectOperation("Alpha.fragments", null, manager, null, checked, transaction)
        .initializeRemoteProjectConnectionHelper(null, transaction);
    // getRemoteResources is protected in another package, so it is reached by reflection.
    // getDeclaredMethod finds it only because the helper's own class declares it.
    Method resources = helper.getClass().getDeclaredMethod("getRemoteResources");
    resources.setAccessible(true);
    assertEquals(List.of("a1.airdfragment", "a2.airdfragment", "alpha.afm"),
        ((List<?>) resources.invoke(helper)).stream().map(node -> ((CDOResourceNode) node).getName()).toList());
  }

  @Test
  public void pageOffersFragmentsOnlyFromOneProjectWithASingleAfm() {
    // An anonymous subclass reaches the protected computeResourcesPaths. The null arguments are
    // fine because no controls are built.
    var page = new SelectRemoteAirdFragmentsAndLocalProjectNamePage(null, "page", null, null, transaction, null, null) {

      List<String> offered() {
        return List.copyOf(computeResourcesPaths(transaction));
      }
    };
    // alpha.aird, alpha.afm and the folder sub are absent, and the result is sorted across both
    // projects.
    assertEquals(List.of("/Alpha/a1.airdfragment", "/Alpha/sub/a2.airdfragment", "/Beta/b1.airdfragment"), page.offered());
    List<IPath> alpha = paths("/Alpha/a1.airdfragment", "/Alpha/sub/a2.airdfragment");
    assertTrue(page.isFragmentPathsSelectionValid(alpha) && page.isAFMSelectionValid(alpha));
    // Fragments from two projects are rejected, and Beta fails the .afm check because its folder
    // has no .afm.
    assertFalse(page.isFragmentPathsSelectionValid(paths("/Alpha/a1.airdfragment", "/Beta/b1.airdfragment")));
    assertFalse(page.isAFMSelectionValid(paths("/Beta/b1.airdfragment")));
    assertNull(page.getRemoteAFM("/Beta/b1.airdfragment"));
    for (String unusable : new String[] { "/Alpha/alpha.afm", "/Alpha/alpha.aird", "/Alpha/sub" }) {
      assertFalse(page.isUsableResource(transaction.getResourceNode(unusable)));
    }
  }

  @Test
  public void treeGroupsFragmentPathsUnderTheirSortedProjects() {
    AirdFragmentsTreeContentProvider provider = new AirdFragmentsTreeContentProvider();
    // The input is unsorted and includes x, which has no project folder; the elements come out
    // sorted, and x does not form a group.
    provider.inputChanged(null, null, List.of("/Beta/b1.airdfragment", "/Alpha/sub/a2.airdfragment", "/Alpha/a1.airdfragment", "x"));
    assertArrayEquals(new Object[] { "Alpha", "Beta" }, provider.getElements(null));
    assertArrayEquals(paths("/Alpha/a1.airdfragment", "/Alpha/sub/a2.airdfragment").toArray(), provider.getChildren("Alpha"));
    // A new input replaces the old groups rather than adding to them.
    provider.inputChanged(null, null, List.of("/Beta/b1.airdfragment"));
    assertArrayEquals(new Object[] { "Beta" }, provider.getElements(null));
  }
}
