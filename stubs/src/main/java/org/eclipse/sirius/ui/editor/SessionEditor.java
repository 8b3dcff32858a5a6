// Stand-in for Sirius's editors. On an .aird file it opens the file's session, lists the session's
// representations, and closes the session when it closes; double-clicking a representation opens it
// in a representation editor (a DialectEditor) attached to the session.
package org.eclipse.sirius.ui.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.ui.business.api.dialect.DialectEditor;
import org.eclipse.sirius.ui.business.api.session.SessionUIManager;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.DRepresentation;
import org.eclipse.sirius.viewpoint.DView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Serves also as the representation editor, which Sirius keeps in separate DialectEditor classes
 * per dialect; Sirius's own session editor does not implement DialectEditor.
 */
public class SessionEditor extends EditorPart implements DialectEditor {

  public static final String ID = "org.eclipse.sirius.ui.editor.session";

  private Session session;

  private DRepresentation representation;

  private ListViewer representations;

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    setSite(site);
    setInput(input);
    setPartName(input.getName());
    if (input instanceof RepresentationInput representationInput) {
      session = representationInput.session;
      representation = representationInput.representation;
      SessionUIManager.INSTANCE.getUISession(session).attachEditor(this);
    } else {
      URI uri = URI.createPlatformResourceURI(((IFileEditorInput) input).getFile().getFullPath().toString(), true);
      session = SessionManager.INSTANCE.getSession(uri, new NullProgressMonitor());
    }
  }

  @Override
  public DRepresentation getRepresentation() {
    return representation;
  }

  @Override
  public void createPartControl(Composite parent) {
    if (representation != null) {
      new Label(parent, SWT.NONE).setText("Representation " + representation.getName());
      return;
    }
    representations = new ListViewer(parent);
    representations.setContentProvider(ArrayContentProvider.getInstance());
    representations.setLabelProvider(LabelProvider.createTextProvider(
        element -> ((DRepresentation) element).getName() + " - " + ((EObject) element).eResource().getURI().lastSegment()));
    representations.addDoubleClickListener(event -> {
      Object chosen = ((IStructuredSelection) event.getSelection()).getFirstElement();
      try {
        getSite().getPage().openEditor(new RepresentationInput(session, (DRepresentation) chosen), ID);
      } catch (PartInitException e) {
        throw new IllegalStateException(e);
      }
    });
    setFocus();
  }

  @Override
  public void setFocus() {
    if (representations != null) {
      List<DRepresentation> all = new ArrayList<>();
      for (Resource resource : session.getAllSessionResources()) {
        for (DView view : ((DAnalysis) resource.getContents().get(0)).getOwnedViews()) {
          all.addAll(view.getOwnedRepresentations());
        }
      }
      representations.setInput(all);
      representations.getControl().setFocus();
    }
  }

  @Override
  public void dispose() {
    if (representation != null) {
      SessionUIManager.INSTANCE.getUISession(session).detachEditor(this);
    } else {
      for (DialectEditor editor : SessionUIManager.INSTANCE.getUISession(session).getEditors()) {
        editor.getSite().getPage().closeEditor(editor, false);
      }
      session.close(new NullProgressMonitor());
    }
    super.dispose();
  }

  /**
   * Saves nothing, and isDirty always answers false, unlike Sirius's session editor, which saves
   * its session.
   */
  @Override
  public void doSave(IProgressMonitor monitor) {
  }

  @Override
  public void doSaveAs() {
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }

  private record RepresentationInput(Session session, DRepresentation representation) implements IEditorInput {

    @Override
    public boolean exists() {
      return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
      return null;
    }

    @Override
    public String getName() {
      return representation.getName();
    }

    @Override
    public IPersistableElement getPersistable() {
      return null;
    }

    @Override
    public String getToolTipText() {
      return getName();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
      return null;
    }
  }
}
