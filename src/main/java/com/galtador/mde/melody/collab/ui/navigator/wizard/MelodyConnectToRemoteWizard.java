/*
 * Wizard that creates a local project from one remote resource of a repository, using a location
 * page, a resource-and-name page and a session settings page that it holds in protected fields. On
 * finish it reads the chosen name and, when a non-default location was chosen, creates the project
 * there first. It then runs a MelodyConnectOperation in the wizard container, which connects the
 * project and saves the chosen Sirius preferences into it. Any failure is shown in an error dialog
 * and keeps the wizard open. An in-memory Sirius session is created lazily for the pages and is
 * closed when the wizard is disposed.
 */
package com.galtador.mde.melody.collab.ui.navigator.wizard;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.util.RemoteProjectConnectionHelper;
import fr.brarivan.dsl.viewpoint.collab.api.util.SiriusPreferencesSaver;
import fr.brarivan.dsl.viewpoint.collab.ui.api.actions.provider.CDOActionsFactory;
import fr.brarivan.dsl.viewpoint.collab.ui.api.wizards.AbstractCreateLocalProjectRemoteWizard;
import fr.brarivan.dsl.viewpoint.collab.ui.api.wizards.EnterRepositoryLocationWizardPage;
import fr.brarivan.dsl.viewpoint.collab.ui.api.wizards.SelectSessionSettingsPage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard that creates a local project from a remote resource: the repository's location, the
 * remote resource with the local project's name, then the settings of the project's sessions.
 */
public class MelodyConnectToRemoteWizard extends AbstractCreateLocalProjectRemoteWizard implements IImportWizard {

  protected EnterRepositoryLocationWizardPage repositoryLocationPage;

  protected MelodySelectRemoteResourceAndLocalProjectNamePage selectResourceAndLocalProjectNamePage;

  protected SelectSessionSettingsPage selectSessionSettingsPage;

  /**
   * Stays null until getMemorySession is first called, so dispose closes it only if some page
   * asked for it.
   */
  private Session memorySession;

  public MelodyConnectToRemoteWizard() {
    setWindowTitle(CDOActionsFactory.CONNECT_TO_REMOTE);
    // Needed for getContainer().run to show progress while the connect operation runs.
    setNeedsProgressMonitor(true);
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
  }

  /**
   * @return the session, held in memory only, that the wizard's pages work in
   */
  public Session getMemorySession() {
    // Every call after the first returns the same session, so all pages work in one in-memory
    // session.
    if (memorySession == null) {
      memorySession = SessionManager.INSTANCE.getSession(URI.createURI("memory:/connectToRemote.aird"), new NullProgressMonitor());
    }
    return memorySession;
  }

  /**
   * @return the name of the remote project that holds the resource
   */
  @Override
  public String getLocalProjectNameFromRemote(String resourcePath) {
    // For /Alpha/alpha.aird this gives Alpha. A path with no segments gives null, because
    // Path.segment returns null past the last segment.
    return new Path(resourcePath).segment(0);
  }

  @Override
  public boolean performFinish() {
    MelodySelectRemoteResourceAndLocalProjectNamePage page = selectResourceAndLocalProjectNamePage;
    try {
      // locationArea is null when the page's controls were never built. With the default location,
      // no project is created here before the connect runs.
      if (page.locationArea != null && !page.locationArea.isDefault()) {
        IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(page.getProjectName());
        description.setLocationURI(page.locationArea.getProjectLocationURI());
        // If this fails, for example because the project already exists, the CoreException reaches
        // the catch and the connect never runs.
        ResourcesPlugin.getWorkspace().getRoot().getProject(page.getProjectName()).create(description, null);
      }
      performConnectOperation(page.getProjectName(), selectSessionSettingsPage.getPreferencesSaver());
      return true;
    } catch (CoreException | InvocationTargetException | InterruptedException e) {
      // The container rethrows the InvocationTargetException that MelodyConnectOperation.run wraps
      // around its failure, so getCause gives the exception thrown by connect or save.
      // String.valueOf turns a null message into the text null.
      Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
      MessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(cause.getMessage()));
      // Returning false keeps the wizard open, so the user can change the inputs and try again.
      return false;
    }
  }

  protected void performConnectOperation(String projectName, SiriusPreferencesSaver siriusPreferenceSaver)
      throws InvocationTargetException, InterruptedException {
    // Fork true runs the operation outside the UI thread, and cancelable false leaves no way to
    // stop it. The repository manager, resource path and transaction are read from the pages only
    // at this moment.
    getContainer().run(true, false, new MelodyConnectOperation(projectName, siriusPreferenceSaver,
        repositoryLocationPage.getRepositoryManager(), selectResourceAndLocalProjectNamePage.getResourcePath(),
        repositoryLocationPage.getTransaction()));
  }

  @Override
  public void dispose() {
    if (memorySession != null) {
      memorySession.close(new NullProgressMonitor());
    }
    super.dispose();
  }

  /**
   * Connects the local project to the remote resource, then stores the chosen settings in it.
   */
  public class MelodyConnectOperation implements IRunnableWithProgress {

    protected final String projectName;

    protected final SiriusPreferencesSaver siriusPreferenceSaver;

    protected final CDORepositoryManager repoManager;

    protected final String remoteResourcePath;

    protected final CDOTransaction transaction;

    public MelodyConnectOperation(String projectName, SiriusPreferencesSaver siriusPreferenceSaver,
        CDORepositoryManager repoManager, String remoteResourcePath, CDOTransaction transaction) {
      this.projectName = projectName;
      this.siriusPreferenceSaver = siriusPreferenceSaver;
      this.repoManager = repoManager;
      this.remoteResourcePath = remoteResourcePath;
      this.transaction = transaction;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException {
      try {
        // The preferences are saved only into the project that connect returns, so they are
        // written only after the connection succeeds. Any exception, checked or not, is wrapped so
        // that container.run reports it to performFinish.
        IProject project = initializeRemoteProjectConnectionHelper(monitor, transaction).connect();
        siriusPreferenceSaver.save(project);
      } catch (Exception e) {
        throw new InvocationTargetException(e);
      }
    }

    /**
     * Subclasses can override this to return another helper, for example one that picks its own
     * remote resources; the transaction and monitor are passed in, not read from fields.
     */
    protected RemoteProjectConnectionHelper initializeRemoteProjectConnectionHelper(IProgressMonitor monitor,
        CDOTransaction currentTransaction) {
      return new RemoteProjectConnectionHelper(projectName, repoManager, remoteResourcePath, currentTransaction, monitor);
    }
  }
}
