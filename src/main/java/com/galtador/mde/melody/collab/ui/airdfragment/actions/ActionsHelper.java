package com.galtador.mde.melody.collab.ui.airdfragment.actions;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManagerRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sirius.business.api.query.FileQuery;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.common.tools.api.resource.ResourceSetSync;
import org.polarsys.capella.common.helpers.TransactionHelper;

/**
 * Static helpers shared by the add and remove fragment actions.
 */
public class ActionsHelper {

  /**
   * Computes the local {@link Session} from the current {@link ISelection}
   * 
   * @param selection
   *          The current {@link ISelection}
   * @return The local {@link Session} URI or null
   */
  public static URI getLocalSessionURIFromSelection(ISelection selection) {
    // Only the first selected element counts; for any other selection the action stays disabled.
    if (selection instanceof IStructuredSelection structuredSelection && !selection.isEmpty()) {
      if (structuredSelection.getFirstElement() instanceof IFile selectedFile) {
        boolean isAird = new FileQuery(selectedFile.getFileExtension()).isSessionResourceFile();
        if (!isAird) {
          return null;
        }
        // The workspace path of the .aird file becomes a platform resource URI, the key used to
        // look up an already open session.
        URI sessionResourceURI = URI.createPlatformResourceURI(selectedFile.getFullPath().toOSString(), true);
        Session session = SessionManager.INSTANCE.getExistingSession(sessionResourceURI);

        boolean sessionOpen = (session != null && session.isOpen());

        if (!sessionOpen) {
          return null;
        }

        CDORepositoryManager repositoryManager = null;
        // If the registry throws, the session is treated as not collaborative, so the action stays
        // available.
        try {
          repositoryManager = CDORepositoryManagerRegistry.getRepositoryManager(session);
        } catch (Exception e) {
          // Unable to know if the session is a collab session
        }

        // Sessions backed by a CDO repository are excluded; only plain local sessions yield a URI.
        boolean isCollabSession = repositoryManager != null && repositoryManager.getCurrentCDOSession() != null;
        if (isCollabSession) {
          return null;
        }
        return sessionResourceURI;
      }
    }
    return null;
  }

  /**
   * Runs the given {@link Runnable} outside sirius notification. The runnable is responsible for checking whether or
   * not the current session is opened.
   * 
   * @param session
   * @param runnable
   */
  public static void executeInEMFCommandAndSave(final Session session, final Runnable runnable) {
    final TransactionalEditingDomain ted = TransactionHelper.getEditingDomain(session);
    // Runs as a single recorded command on the session's command stack, so all changes made by the
    // runnable undo together.
    ted.getCommandStack().execute(new RecordingCommand(ted) {
      @Override
      protected void doExecute() {
        // Sirius resource-set notifications are switched off for the runnable; the finally block
        // switches them back on even if the runnable throws.
        ResourceSetSync.getOrInstallResourceSetSync(ted).setNotificationIsRequired(false);
        try {
          runnable.run();
        } finally {
          ResourceSetSync.getOrInstallResourceSetSync(ted).setNotificationIsRequired(true);
        }
      }
    });
    // Saves after the command completes, so the main aird and its fragments are written together.
    session.save(new NullProgressMonitor());
  }
}
