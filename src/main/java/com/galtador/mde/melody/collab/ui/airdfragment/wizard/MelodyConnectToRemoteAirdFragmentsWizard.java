/*
 * Builds a three-page connect wizard for remote fragments: repository location, fragment and local
 * project name selection, then session settings. On finish, performConnectOperation reads the
 * resource path and the checked fragment paths from the selection page and runs a
 * fragment-specific connect operation in the wizard container, whose helper receives those paths.
 * The selection page is created with the location page's transaction, so the location page must
 * exist before it.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.wizard;

import com.galtador.mde.cdo.emf.transaction.internal.project.MelodyRemoteFragmentConnectionHelper;
import com.galtador.mde.melody.collab.ui.airdfragment.Messages;
import com.galtador.mde.melody.collab.ui.navigator.wizard.MelodyConnectToRemoteWizard;

import fr.brarivan.dsl.viewpoint.collab.CDOSiriusActivator;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.model.cdoconfig.utils.CDOConfigUtils;
import fr.brarivan.dsl.viewpoint.collab.api.preferences.CDOSiriusPreferenceKeys;
import fr.brarivan.dsl.viewpoint.collab.api.util.RemoteProjectConnectionHelper;
import fr.brarivan.dsl.viewpoint.collab.api.util.SiriusPreferencesSaver;
import fr.brarivan.dsl.viewpoint.collab.ui.api.actions.provider.CDOActionsFactory;
import fr.brarivan.dsl.viewpoint.collab.ui.api.wizards.EnterRepositoryLocationWizardPage;
import fr.brarivan.dsl.viewpoint.collab.ui.api.wizards.SelectSessionSettingsPage;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.sirius.business.api.session.Session;

/**
 * A wizard to connect to remote Aird Fragments.<br>
 * Adds :
 * <ul>
 * <li>- A multiple AIRD Fragment selection (ContainerCheckedTreeViewer).
 * </ul>
 * 
 */
public class MelodyConnectToRemoteAirdFragmentsWizard extends
		MelodyConnectToRemoteWizard {
	
	@Override
	public void addPages() {
		Session memorySession = getMemorySession();
		
		// An existing location page is kept and not added again.
		if (repositoryLocationPage == null) {
			repositoryLocationPage = new EnterRepositoryLocationWizardPage(
					"locationPage", memorySession, CDOConfigUtils.createDefaultRepositoryConfig());

			repositoryLocationPage
					.setTitle(CDOActionsFactory.CONNECT_TO_REMOTE);
			addPage(repositoryLocationPage);
		}

		// No URI set is passed, and the page is built against the location page's current
		// transaction. The message arguments supply the page name, the description and the label
		// text that the page later matches to remove the inherited label.
		selectResourceAndLocalProjectNamePage = new SelectRemoteAirdFragmentsAndLocalProjectNamePage(
				memorySession, Messages.AirdFragmentWizard_SelectPageMessage,
				Messages.AirdFragmentWizard_ConnectToFragmentMessage, Messages.AirdFragmentWizard_SelectAirdLabel,
				repositoryLocationPage.getTransaction(), this, null);
		selectResourceAndLocalProjectNamePage.activateOverrideGroup(false);
		
		
		selectResourceAndLocalProjectNamePage
				.setTitle(CDOActionsFactory.CONNECT_TO_REMOTE);

		addPage(selectResourceAndLocalProjectNamePage);

		// The settings page is subclassed to seed its defaults. Project-specific settings come
		// from the collab preference, and both refresh at opening and auto refresh are switched
		// off.
		selectSessionSettingsPage = new SelectSessionSettingsPage() {

			@Override
			protected void initialize() {
				Boolean enableProjectSpecificSettings = CDOSiriusActivator
						.getDefault()
						.getBooleanCollabPreference(
								CDOSiriusPreferenceKeys.PREF_ENABLE_PROJECT_SPECIFIC_SETTINGS_DEFAULT_VALUE);
				component.setProjectSpecificSettings(enableProjectSpecificSettings);
				component.setRefreshAtOpening(false);
				component.setAutoRefresh(false);
			}

		};
		selectSessionSettingsPage
				.setTitle(CDOActionsFactory.CONNECT_TO_REMOTE);

		addPage(selectSessionSettingsPage);
	}

	@Override
	public String getLocalProjectNameFromRemote(String resourcePath) {
		// Appends the fragment suffix message to the name the parent derives from the resource
		// path.
		String originalName = super.getLocalProjectNameFromRemote(resourcePath);
		
		return originalName + Messages.AirdFragmentWizard_FragmentSuffix;
	}

	@Override
	protected void performConnectOperation(String projectName,
			SiriusPreferencesSaver siriusPreferenceSaver)
			throws InvocationTargetException, InterruptedException {

		// Runs forked and not cancelable. The cast relies on addPages having installed a
		// SelectRemoteAirdFragmentsAndLocalProjectNamePage, and the checked paths are read here,
		// before the operation starts.
		getContainer().run(
				true,
				false,
				new MelodyFragmentConnectOperation(
						projectName,
						siriusPreferenceSaver,
						repositoryLocationPage.getRepositoryManager(),
						selectResourceAndLocalProjectNamePage.getResourcePath(),
						((SelectRemoteAirdFragmentsAndLocalProjectNamePage) selectResourceAndLocalProjectNamePage)
								.getCheckedAirdFragmentPaths(),
						repositoryLocationPage.getTransaction()));
	}

	/**
	 * Carries the selected fragment paths alongside the parent operation's state so the helper
	 * factory below can pass them on.
	 */
	public class MelodyFragmentConnectOperation extends MelodyConnectToRemoteWizard.MelodyConnectOperation {

		private List<IPath> selectedFragmentsPaths;

		public MelodyFragmentConnectOperation(String projectName,
				SiriusPreferencesSaver siriusPreferenceSaver,
				CDORepositoryManager repositoryManager,
				String remoteResourcePath,
				List<IPath> selectedFragmentsPaths,
				CDOTransaction transaction) {
			super(projectName, siriusPreferenceSaver, repositoryManager, remoteResourcePath, transaction);
			this.selectedFragmentsPaths = selectedFragmentsPaths;
		}


		/**
		 * Replaces the parent's helper with MelodyRemoteFragmentConnectionHelper, built from the
		 * same project, repository, resource and transaction plus the selected fragment paths and
		 * the progress monitor.
		 */
		@Override
		protected RemoteProjectConnectionHelper initializeRemoteProjectConnectionHelper(
				IProgressMonitor monitor, CDOTransaction currentTransaction) {
			return  new MelodyRemoteFragmentConnectionHelper(
					projectName, repoManager, remoteResourcePath, currentTransaction, selectedFragmentsPaths, monitor);
		}

	}
}
