/*
 * Checkbox tree that shows fragments grouped under their project, using the fragment content and
 * label providers, and hands back only the checked fragment paths.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * this class is a component to select Aird Fragments, grouped by project
 * 
 */
public class AirdFragmentsTreeViewer extends ContainerCheckedTreeViewer {
	protected ILabelProvider _labelProvider = new AirdFragmentsTreeLabelProvider();
	protected ITreeContentProvider _treeContentProvider = new AirdFragmentsTreeContentProvider();

	public AirdFragmentsTreeViewer(Composite parent, int style) {
		super(parent, style);

		this.setContentProvider(_treeContentProvider);
		this.setLabelProvider(_labelProvider);
	}

	/**
	 * @return the list of paths of the checked fragments
	 */
	public List<IPath> getCheckedFragmentPaths() {
		// Checking a container also checks its children, so checked elements can include project
		// name strings. Only the IPath leaves are kept, in the order the viewer returns them.
		Object[] checkedElements = this.getCheckedElements();
		List<IPath> checkedFragmentPaths = new ArrayList<IPath>(
				checkedElements.length);
		for (Object checkedElement : checkedElements) {
			if (checkedElement instanceof IPath) {
				checkedFragmentPaths.add((IPath) checkedElement);
			}
		}
		return checkedFragmentPaths;
	}
}
