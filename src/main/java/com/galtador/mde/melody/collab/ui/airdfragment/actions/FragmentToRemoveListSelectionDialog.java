package com.galtador.mde.melody.collab.ui.airdfragment.actions;

import com.galtador.mde.melody.collab.ui.airdfragment.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * A dialog which allows to remove .airdfragment files from the selected .aird file.
 * 
 */
public class FragmentToRemoveListSelectionDialog extends ElementListSelectionDialog
{
    /**
     * The label provider which displays .airdfragment files on platform format.
     *
     */
    public static class FragmentListlabelProvider extends LabelProvider {
		/**
	     * {@inheritDoc}
	     */
	    @Override
	    public String getText(Object element) {
	        // Resources are shown by workspace path, e.g. /proj/frag.airdfragment. For a
	        // non-platform URI, toPlatformString returns null.
	        if (element instanceof Resource) {
	            return ((Resource)element).getURI().toPlatformString(true);
	        }
	        return super.getText(element);
	    }
    }
    
    /**
     * Whether the file of the .airdfragment must be deleted.
     */
    protected boolean _mustDeleteFragmentFiles;
    
    /**
     * Constructor.
     * @param parent - the parent shell.
     * @param session - the session on which the removal must be done.
     */
    public FragmentToRemoveListSelectionDialog(Shell parent, Session session)
    {
        super(parent, new FragmentListlabelProvider());
        setTitle(Messages.FragmentToRemoveListSelectionDialog_DeleteFragmentFilesDialogTitle);
        // Several fragments can be removed in one run.
        setMultipleSelection(true);

        // Lists every session resource except the main aird, so only fragments can be picked. If
        // there are none, the list is empty.
        List<Resource> resources = new ArrayList<Resource>();
        resources.addAll(session.getAllSessionResources());
        resources.remove(session.getSessionResource());

        setElements(resources.toArray());
    }

    /**
     * {@inheritDoc}
     * 
     * Add a check box to select whether or not the file associated to the .airdfragment must be deleted.
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite contents = (Composite) super.createDialogArea(parent);
        final Button mustDeleteFragmentButton = new Button(contents, SWT.CHECK);
        mustDeleteFragmentButton.setText(Messages.FragmentToRemoveListSelectionDialog_DeleteFragmentFilesCheckBox);
        mustDeleteFragmentButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Both events store the box's current state. The flag starts false, so leaving the box
        // unchecked keeps the files.
        mustDeleteFragmentButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                _mustDeleteFragmentFiles = mustDeleteFragmentButton.getSelection();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                _mustDeleteFragmentFiles = mustDeleteFragmentButton.getSelection();
            }
        });
        return contents;
    }

    /**
     * Indicates to the application if the file associated to the .airdfragment must be deleted.
     * 
     * @return true if the file must be deleted
     */
    public boolean mustDeleteFragmentFile()
    {
        // Read after the dialog closes. The value applies to every fragment selected.
        return _mustDeleteFragmentFiles;
    }

}
