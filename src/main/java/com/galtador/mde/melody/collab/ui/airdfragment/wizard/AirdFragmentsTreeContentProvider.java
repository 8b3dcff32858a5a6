/*
 * Turns a collection of portable path strings into a two-level tree of project names over full
 * fragment paths. inputChanged rebuilds the multimap that getElements, hasChildren and getChildren
 * all read, so the tree reflects only the last input set on the viewer. Any input that is not a
 * collection empties it.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.wizard;

import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultimap;

import java.util.Collection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A tree content provider for Melody Aird fragments browsing.
 */
public class AirdFragmentsTreeContentProvider implements ITreeContentProvider {
	/**
	 * Keys sort naturally and each key's paths sort by their string form. Because each key holds a
	 * sorted set, an equal path given twice is kept once.
	 */
	protected Multimap<String, IPath> projectNameToFragmentPaths = TreeMultimap.create(Ordering.natural(), Ordering.usingToString());

	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput instanceof Collection<?>) {
			projectNameToFragmentPaths.clear();
			for (Object fragmentFullStringPath : (Collection<?>)newInput) {
				if (fragmentFullStringPath instanceof String) {
					IPath fragmentFullPath = Path.fromPortableString((String)fragmentFullStringPath);
					// A path needs a project segment plus at least one more, so "P/a.airdfragment"
					// is filed under "P" while a bare "P" is dropped.
					if (fragmentFullPath.segmentCount() >= 2) {
						projectNameToFragmentPaths.put(fragmentFullPath.segment(0), fragmentFullPath);
					}
				}
			}
		} else {
			projectNameToFragmentPaths.clear();
		}
	}

	
	public void dispose() {
	}

	
	public boolean hasChildren(Object element) {
		if (element instanceof String) {
			return !projectNameToFragmentPaths.get((String)element).isEmpty();
		}
		return false;
	}

	
	public Object getParent(Object element) {
		return null;
	}

	
	public Object[] getElements(Object inputElement) {
		return projectNameToFragmentPaths.keySet().toArray();
	}

	
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof String) {
			return projectNameToFragmentPaths.get((String)parentElement).toArray();
		}
		return null;
	}
}
