/*
 * Detaches fragment analyses from an open local session and can delete their files.
 * selectionChanged stores the session URI derived from the selected aird file and enables the
 * action only when one was found; run relies on that URI. run shows
 * FragmentToRemoveListSelectionDialog, then passes the chosen resources and the delete flag to
 * removeAirdFragments inside one recording command that ActionsHelper follows with a session save.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.actions;

import com.galtador.mde.cdo.emf.transaction.internal.utils.AirdFragmentHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.sirius.business.api.query.DViewQuery;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.business.api.session.danalysis.DAnalysisSession;
import org.eclipse.sirius.ui.business.api.dialect.DialectEditor;
import org.eclipse.sirius.ui.business.api.session.IEditingSession;
import org.eclipse.sirius.ui.business.api.session.SessionUIManager;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.DRepresentation;
import org.eclipse.sirius.viewpoint.DView;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action application to remove an .airdfragment.
 * 
 */
public class RemoveAirdFragmentAction implements IObjectActionDelegate {

  /**
   * The URI of the local session.
   */
  protected URI sessionURI;

  /**
   * {@inheritDoc}
   */
  @Override
  public void setActivePart(IAction action, IWorkbenchPart targetPart) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void selectionChanged(IAction action, ISelection selection) {
    sessionURI = ActionsHelper.getLocalSessionURIFromSelection(selection);
    action.setEnabled(sessionURI != null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run(IAction action) {
    final Session session = SessionManager.INSTANCE.getSession(sessionURI, new NullProgressMonitor());

    Shell activeShell = Display.getDefault().getActiveShell();

    // The dialog lists every session resource except the main aird resource.
    FragmentToRemoveListSelectionDialog airdFragmentSelectionDialog = new FragmentToRemoveListSelectionDialog(activeShell, session);
    if (airdFragmentSelectionDialog.open() != Window.OK) {
      return;
    }

    // Read after the dialog has closed with OK. The checkbox state survives in the dialog's field.
    final Object[] airdFragmentsToRemove = airdFragmentSelectionDialog.getResult();

    final boolean mustDeleteAirdFragments = airdFragmentSelectionDialog.mustDeleteFragmentFile();

    ActionsHelper.executeInEMFCommandAndSave(session, new Runnable() {

      @Override
      public void run() {
        try {
          removeAirdFragments(session, airdFragmentsToRemove, mustDeleteAirdFragments);
        } catch (IOException exception) {
          throw new WrappedException(exception);
        }
      }
    });
  }

  protected void removeAirdFragments(Session session, Object[] airdFragmentsToRemove, boolean mustDeleteAirdFragments)
      throws IOException {
    IEditingSession uiSession = SessionUIManager.INSTANCE.getUISession(session);
    for (Object object : airdFragmentsToRemove) {
      // Entries that are not resources are skipped.
      if (object instanceof Resource fragmentResource) {
        DAnalysis fragmentDAnalysis = AirdFragmentHelper.getDAnalysis(fragmentResource);

        Set<DRepresentation> representations = collectRepresentations(fragmentDAnalysis);

        Collection<DialectEditor> editorsToClose = new ArrayList<>();
        // Matching editors are collected first and closed in a second loop, so no editor is closed
        // while the editor collection is being iterated.
        for (DialectEditor dialectEditor : uiSession.getEditors()) {
          if (representations.contains(dialectEditor.getRepresentation())) {
            editorsToClose.add(dialectEditor);
          }
        }
        for (DialectEditor editorToClose : editorsToClose) {
          // false closes the editor without saving it, so unsaved editor changes are discarded.
          editorToClose.getEditorSite().getPage().closeEditor(editorToClose, false);
        }
        ((DAnalysisSession) session).removeReferencedAnalysis(fragmentDAnalysis);
        ((DAnalysisSession) session).notifyUnControlledModel(null, fragmentResource);
        // The fragment is saved once its analysis is no longer referenced, before it is deleted or
        // unloaded.
        fragmentResource.save(Collections.emptyMap());
        // Without deletion the file stays on disk; the resource is only unloaded and dropped from
        // the resource set, so the session no longer holds it.
        if (mustDeleteAirdFragments) {
          fragmentResource.delete(Collections.emptyMap());
        } else {
          fragmentResource.unload();
          fragmentResource.getResourceSet().getResources().remove(object);
        }
      }
    }
  }

  /**
   * Only representations already loaded are collected, and editors are matched against this set.
   * The HashSet drops duplicates across views.
   */
  public Set<DRepresentation> collectRepresentations(DAnalysis dAnalysis) {
    Set<DRepresentation> representations = new HashSet<>();
    for (DView dView : dAnalysis.getOwnedViews()) {
      for (DRepresentation dRepresentation : new DViewQuery(dView).getLoadedRepresentations()) {
        representations.add(dRepresentation);
      }
    }
    return representations;
  }

}
