/*
 * Wizard page for choosing a remote .aird from the repository and the name and location of the
 * local project to create from it. When the page is shown, it takes the transaction of the owning
 * MelodyConnectToRemoteWizard's location page and fills a read-only combo with the matching
 * resource paths. Choosing a path records it and fills the name field with the wizard's proposed
 * name. Each edit then re-runs isPageComplete, which checks for a selection, a non-blank name and
 * a name that is not already taken in the workspace. getRemoteAFM finds the .afm that sits beside
 * a chosen resource.
 */
package com.galtador.mde.melody.collab.ui.navigator.wizard;

import com.galtador.mde.melody.collab.ui.airdfragment.Messages;

import fr.brarivan.dsl.viewpoint.collab.ui.api.wizards.AbstractCreateLocalProjectRemoteWizard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.eresource.CDOResourceFolder;
import org.eclipse.emf.cdo.eresource.CDOResourceNode;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.dialogs.ProjectContentsLocationArea;

/**
 * A wizard page to choose a remote resource of the repository and the name, and location, of the
 * local project to create from it.
 */
public class MelodySelectRemoteResourceAndLocalProjectNamePage extends WizardPage {

  protected final String airdSelectionLabel;

  protected final AbstractCreateLocalProjectRemoteWizard createLocalProjectFromRemoteWizard;

  /** The remote resources that may be offered; null offers all. */
  protected final Set<URI> uris;

  protected CDOTransaction transaction;

  protected Composite control;

  protected Combo comboBox;

  protected Text projectNameText;

  protected Button overrideButton;

  protected ProjectContentsLocationArea locationArea;

  /** The workspace's projects by lower-case name. */
  protected Map<String, IProject> existingWorkspaceProjects = new HashMap<>();

  protected String resourcePath;

  private boolean overrideGroupActive = true;

  public MelodySelectRemoteResourceAndLocalProjectNamePage(Session session, String pageName, String useCaseDescription,
      String airdSelectionLabel, CDOTransaction transaction,
      AbstractCreateLocalProjectRemoteWizard createLocalProjectFromRemoteWizard, Set<URI> uris) {
    super(pageName);
    setDescription(useCaseDescription);
    this.airdSelectionLabel = airdSelectionLabel;
    this.transaction = transaction;
    this.createLocalProjectFromRemoteWizard = createLocalProjectFromRemoteWizard;
    this.uris = uris;
  }

  /**
   * Whether the page offers to override an existing project of the same name.
   */
  public void activateOverrideGroup(boolean active) {
    // overrideGroupActive is read only in createControl, so this setting takes effect only if it
    // is called before the controls are built.
    overrideGroupActive = active;
  }

  /**
   * Builds the page; filling it from the transaction is left to setTransaction.
   */
  @Override
  public void createControl(Composite parent) {
    control = new Composite(parent, SWT.NONE);
    control.setLayout(new GridLayout(2, false));
    new Label(control, SWT.NONE).setText(airdSelectionLabel);
    comboBox = new Combo(control, SWT.READ_ONLY);
    comboBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Choosing an item replaces any typed project name with the wizard's proposal. Setting the
    // text fires the Modify listener below, which then checks the page again.
    comboBox.addListener(SWT.Selection, event -> {
      resourcePath = comboBox.getText();
      projectNameText.setText(createLocalProjectFromRemoteWizard.getLocalProjectNameFromRemote(resourcePath));
    });
    new Label(control, SWT.NONE).setText(Messages.AirdFragmentWizard_LocalProjectNameLabel);
    projectNameText = new Text(control, SWT.BORDER);
    projectNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // setPageComplete(isPageComplete()) both updates the page message and stores the completion
    // flag that the wizard's Finish button reads.
    projectNameText.addListener(SWT.Modify, event -> setPageComplete(isPageComplete()));
    if (overrideGroupActive) {
      overrideButton = new Button(control, SWT.CHECK);
      overrideButton.setText("Override the existing project");
      overrideButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      overrideButton.addListener(SWT.Selection, event -> setPageComplete(isPageComplete()));
    }
    Composite locationComposite = new Composite(control, SWT.NONE);
    locationComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    locationComposite.setLayout(new GridLayout());
    // The location area reports problems through this callback. Info-only messages clear the error
    // instead of showing it.
    locationArea = new ProjectContentsLocationArea((message, infoOnly) -> setErrorMessage(infoOnly ? null : message),
        locationComposite);
    setControl(control);
  }

  /**
   * Takes the location page's transaction when the page is shown.
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // The cast fails unless the page belongs to a MelodyConnectToRemoteWizard. The combo is
      // refilled only when the transaction differs by identity from the last one, so coming back
      // to the page on the same connection keeps the list as it was.
      CDOTransaction locationTransaction = ((MelodyConnectToRemoteWizard) getWizard()).repositoryLocationPage.getTransaction();
      if (locationTransaction != transaction) {
        transaction = locationTransaction;
        setTransaction(transaction);
      }
    }
    super.setVisible(visible);
  }

  public void setTransaction(CDOTransaction cdoTransaction) {
    // This replaces every item but leaves resourcePath unchanged, so a path chosen under an
    // earlier transaction stays until another item is chosen.
    comboBox.setItems(computeResourcesPaths(cdoTransaction).toArray(new String[0]));
  }

  /**
   * @return the paths, sorted, of the repository's resources that this page offers
   */
  protected Set<String> computeResourcesPaths(CDOTransaction cdoTransaction) {
    // The TreeSet drops duplicates and sorts the paths in plain String order, so /Alpha/... comes
    // before /Beta/... and upper case sorts before lower case.
    Set<String> paths = new TreeSet<>();
    collectResourcesPaths(cdoTransaction.getNodes(), paths);
    return paths;
  }

  private void collectResourcesPaths(List<CDOResourceNode> nodes, Set<String> paths) {
    for (CDOResourceNode node : nodes) {
      if (node instanceof CDOResourceFolder) {
        // Folders are walked at any depth, and a folder itself is never offered.
        collectResourcesPaths(((CDOResourceFolder) node).getNodes(), paths);
      } else if (isUsableResource(node) && (uris == null || uris.contains(node.getURI()))) {
        // The offered string is the path part of the node's URI. It later becomes resourcePath and
        // the key that getRemoteAFM passes to getResourceNode.
        paths.add(node.getURI().path());
      }
    }
  }

  /**
   * The page offers the .aird resources.
   */
  protected boolean isUsableResource(CDOResourceNode cdoResourceNode) {
    // Subclasses override this to offer other kinds of resources. The extension check is
    // case-sensitive, so a resource ending in .AIRD is not offered.
    return cdoResourceNode instanceof CDOResource && "aird".equals(cdoResourceNode.getExtension());
  }

  protected void computeWorkspaceProjects() {
    // Clearing first ensures that a project deleted while the wizard is open no longer counts as a
    // conflict.
    existingWorkspaceProjects.clear();
    for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
      // Keys are lower-cased so that a name differing only in case, such as Demo against demo,
      // still counts as a conflict.
      existingWorkspaceProjects.put(project.getName().toLowerCase(), project);
    }
  }

  public String getProjectName() {
    return projectNameText == null ? null : projectNameText.getText();
  }

  public String getResourcePath() {
    return resourcePath;
  }

  @Override
  public boolean isPageComplete() {
    // Without a selection, the selection label itself serves as the prompt; otherwise a blank name
    // is reported. Both are shown as plain messages, not errors.
    String message = resourcePath == null ? airdSelectionLabel
        : StringUtils.isBlank(getProjectName()) ? Messages.AirdFragmentWizard_EnterLocalProjectNameMessage : null;
    if (message != null) {
      setMessage(message);
      return false;
    }
    boolean override = overrideButton != null && overrideButton.getSelection();
    // The workspace is read again on every check, so projects created or removed meanwhile are
    // taken into account.
    computeWorkspaceProjects();
    // With the override box unchecked, typing Demo when a project demo exists gives an error and
    // blocks the page. When the group is inactive, overrideButton is null, so a conflict always
    // blocks.
    if (!override && existingWorkspaceProjects.containsKey(getProjectName().toLowerCase())) {
      setMessage(Messages.AirdFragmentWizard_NameConflictMessage, IMessageProvider.ERROR);
      return false;
    }
    setMessage(null);
    if (locationArea != null) {
      // This keeps the location area's default location following the typed name.
      locationArea.updateProjectName(getProjectName());
    }
    return true;
  }

  /**
   * @return the .afm of the remote resource at the given path
   */
  public URI getRemoteAFM(String path) {
    // The path is looked up in the transaction last taken by setVisible or given to the
    // constructor.
    return computeAfmFile(transaction.getResourceNode(path));
  }

  /**
   * @return the .afm of the chosen remote resource
   */
  public URI getRemoteAFM() {
    return getRemoteAFM(getResourcePath());
  }

  /**
   * @return the first .afm beside the node, or null if there is none
   */
  protected URI computeAfmFile(CDOResourceNode node) {
    // Only the node's own folder is searched, not subfolders or parent folders, and the first .afm
    // in that folder's order wins. For /Beta/b1.airdfragment in the example repository the result
    // is null, because Beta holds no .afm.
    for (CDOResourceNode sibling : node.getFolder().getNodes()) {
      if ("afm".equals(sibling.getExtension())) {
        return sibling.getURI();
      }
    }
    return null;
  }
}
