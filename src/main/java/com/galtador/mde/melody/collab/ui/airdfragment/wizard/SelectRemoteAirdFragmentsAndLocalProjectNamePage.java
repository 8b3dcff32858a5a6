/*
 * Wizard page that swaps the inherited single-resource combo for a checkbox tree of remote
 * .airdfragment resources grouped by project, next to the local project name field. setTransaction
 * fills the tree from computeResourcesPaths, and each check change reruns isPageComplete, which
 * validates the name and then the fragment selection, stopping at the first failure with a
 * matching message. The wizard reads the checked paths through getCheckedAirdFragmentPaths, which
 * may be called off the UI thread.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.wizard;

import com.google.common.util.concurrent.Atomics;
import com.galtador.mde.melody.collab.ui.airdfragment.Messages;
import com.galtador.mde.melody.collab.ui.navigator.wizard.MelodySelectRemoteResourceAndLocalProjectNamePage;

import fr.brarivan.dsl.viewpoint.collab.ui.api.wizards.AbstractCreateLocalProjectRemoteWizard;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.eresource.CDOResourceFolder;
import org.eclipse.emf.cdo.eresource.CDOResourceNode;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is a wizard page to select remote Aird Fragments and the name of
 * the local project
 * 
 */
public class SelectRemoteAirdFragmentsAndLocalProjectNamePage extends
		MelodySelectRemoteResourceAndLocalProjectNamePage {

	protected static final String LOCAL_PROJECT_NAME_LABEL = Messages.AirdFragmentWizard_LocalProjectNameLabel;
	protected AirdFragmentsTreeViewer airdFragmentsSelectionTree;
	protected Text text;

	public SelectRemoteAirdFragmentsAndLocalProjectNamePage(Session session,
			String pageName, String useCaseDescription,
			String airdSelectionLabel, CDOTransaction transaction,
			AbstractCreateLocalProjectRemoteWizard createLocalProjectFromRemoteWizard,
			Set<URI> uris) {
		super(session, pageName, useCaseDescription, airdSelectionLabel,
				transaction, createLocalProjectFromRemoteWizard, uris);
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		// Disposes the inherited combo and the label whose text equals the selection label, so the
		// tree below takes their place in the grid.
		for (Control subcontrol : control.getChildren()) {
			if (subcontrol == comboBox) {
				subcontrol.dispose();
			}
			if ((subcontrol instanceof Label)
					&& Messages.AirdFragmentWizard_SelectAirdLabel.equals(((Label)subcontrol).getText())) {
				subcontrol.dispose();
			}
		}

		// The composite spans both grid columns and takes spare space in both directions.
		// FillLayout makes the tree fill it.
		Composite tableComposite = new Composite(control, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 2, 1));
		tableComposite.setLayout(new FillLayout());

		airdFragmentsSelectionTree = new AirdFragmentsTreeViewer(
				tableComposite, SWT.BORDER);
		airdFragmentsSelectionTree.getTree().setLinesVisible(true);
		airdFragmentsSelectionTree
				.addCheckStateListener(new ICheckStateListener() {

					public void checkStateChanged(CheckStateChangedEvent event) {
						// Re-evaluates completion on every check so the wizard buttons and the
						// page message follow the selection.
						setPageComplete(isPageComplete());
					}
				});

		setControl(control);

		// With no transaction yet, the tree stays empty until setTransaction is called.
		if (transaction != null) {
			setTransaction(transaction);
		}
	}

	public List<IPath> getCheckedAirdFragmentPaths() {
		final AtomicReference<List<IPath>> checkedAirdFragments = Atomics
				.newReference();

		// syncExec runs the tree read on the display thread and blocks until it is done. The
		// AtomicReference carries the list back to the calling thread.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				checkedAirdFragments.set(airdFragmentsSelectionTree
						.getCheckedFragmentPaths());
			}
		});

		return checkedAirdFragments.get();
	}

	@Override
	public boolean isPageComplete() {
		// Checks run in a fixed order and the first failure wins: blank name, then a workspace
		// clash, then no fragment, then mixed projects, then a missing or differing AFM.
		boolean localProjectComplete = StringUtils
				.isNotBlank(getProjectName());
		if (!localProjectComplete) {
			setMessage(
					Messages.AirdFragmentWizard_EnterLocalProjectNameMessage,
					IMessageProvider.NONE);
			return false;
		}

		if (localProjectComplete) {
			// Refreshes the known workspace projects and looks the name up lower-cased.
			computeWorkspaceProjects();
			localProjectComplete = localProjectComplete
					&& !existingWorkspaceProjects.containsKey(getProjectName()
							.toLowerCase());
		}
		if (!localProjectComplete) {
			setMessage(Messages.AirdFragmentWizard_NameConflictMessage,
					IMessageProvider.ERROR);
			return false;
		}

		List<IPath> checkedFragmentPaths = airdFragmentsSelectionTree
				.getCheckedFragmentPaths();
		boolean atLeastOneFragmentSelected = checkedFragmentPaths.size() > 0;
		if (!atLeastOneFragmentSelected) {
			setMessage(Messages.AirdFragmentWizard_SelectAirdFragmentMessage);
			return false;
		}

		{
			// all the fragments must come from the same project
			boolean isFragmentSelectionValid = isFragmentPathsSelectionValid(checkedFragmentPaths);
			if (!isFragmentSelectionValid) {
				setMessage(Messages.AirdFragmentWizard_AirdFragmentsFromDifferentProjectsMessage,
						IMessageProvider.ERROR);
				return false;
			}
		}
		{
			// all the fragments must share a single AFM
			boolean isAFMSelectionValid = isAFMSelectionValid(checkedFragmentPaths);
			if (!isAFMSelectionValid) {
				setMessage(Messages.AirdFragmentWizard_InvalidAFM,
						IMessageProvider.ERROR);
				return false;
			}
		}

		// All checks passed, so the message is cleared and the name is passed to the location area
		// when it exists.
		setMessage(null);
		if (this.locationArea != null)
			this.locationArea.updateProjectName(getProjectName());
		return true;
	}
	
	/**
	 * Needs a non-empty list, which isPageComplete ensures. The first fragment's AFM must be
	 * non-null and every other fragment's AFM must equal it. For example, two fragments under P
	 * resolving to the same AFM URI pass, while a null first URI fails at once.
	 */
	protected boolean isAFMSelectionValid(List<IPath> checkedFragmentPaths) {
		Iterator<IPath> paths = checkedFragmentPaths.iterator();
		IPath current = paths.next();
		URI uri = getRemoteAFM(current.toString());
		if (uri == null) {
			return false;
		}
		while (paths.hasNext()) {
			URI nextUri = getRemoteAFM(paths.next().toString());
			if (!uri.equals(nextUri)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Only CDOResource nodes with the airdfragment extension qualify; folders and .afm files are
	 * left out.
	 */
	protected boolean isUsableResource(CDOResourceNode cdoResourceNode) {
		// Selects only .airdfragment not the .afm
		if (cdoResourceNode instanceof CDOResource
				&& "airdfragment".equals(cdoResourceNode.getURI().fileExtension())) {
			return true;
		}

		return false;
	}

	/**
	 * Zero or one path always passes. Each other path is compared with the first by leading
	 * segments: "/P/a.airdfragment" and "/P/b.airdfragment" share one and pass, while
	 * "/Q/c.airdfragment" shares none and fails.
	 */
	protected boolean isFragmentPathsSelectionValid(
			List<IPath> selectedFragmentPaths) {
		if (selectedFragmentPaths.size() < 2) {
			return true;
		}

		IPath referencePath = selectedFragmentPaths.get(0);
		for (int i = 1; i < selectedFragmentPaths.size(); i++) {
			int matchingFirstSegmentsWithRef = referencePath
					.matchingFirstSegments(selectedFragmentPaths.get(i));
			if (matchingFirstSegmentsWithRef == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the first checked fragment, so at least one must be checked or the iterator throws
	 * NoSuchElementException.
	 */
	public URI getRemoteAFM() {
		IPath firstFragmentPath = getCheckedAirdFragmentPaths().iterator().next();
		return getRemoteAFM(firstFragmentPath.toString());
	}

	/**
	 * Climbs from the node's folder to the top-level folder, so /P/sub/a.airdfragment goes from
	 * sub to P. If that folder's name equals the URI's first segment, its direct children are
	 * scanned for the afm extension. One match gives its URI, while none or several give null.
	 */
	protected URI computeAfmFile(CDOResourceNode node) {
		CDOResourceFolder projectFolder = node.getFolder();
		CDOResourceFolder currentParent = projectFolder;
		while ((currentParent = projectFolder.getFolder()) != null) {
			projectFolder = currentParent;
		}

		URI uri = null;
		String projectName = node.getURI().segment(0);
		if (projectName.equals(projectFolder.getName())) {
			for (CDOResourceNode file : projectFolder.getNodes()) {
				if ("afm".equals(file.getExtension())) {
					if (uri == null) {
						uri = file.getURI();
					} else {
						return null; // more than one AFM in the project
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Feeds the tree the resource paths computed from the transaction, and the content provider
	 * groups them by project.
	 */
	public void setTransaction(CDOTransaction cdoTransaction) {
		Set<String> resourcesPath = computeResourcesPaths(cdoTransaction);
		airdFragmentsSelectionTree.setInput(resourcesPath);
	}
}
