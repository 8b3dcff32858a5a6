package com.galtador.mde.melody.collab.ui.airdfragment.wizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * A label provider for interactive Melody Aird fragments browsing. Fragments
 * are labelled with their path inside the project and get the shared file
 * image; projects get the shared project image.
 * 
 */
public class AirdFragmentsTreeLabelProvider extends LabelProvider {
	/**
	 * Created lazily on the first image request and disposed with this provider, so the images it
	 * hands out are released together.
	 */
	protected ResourceManager resourceManager;

	
	@Override
	public Image getImage(Object element) {
		if (element instanceof IPath) {
			// IPath elements are fragments (leaves) and String elements are project names (roots),
			// matching the content provider's element kinds.
			ImageDescriptor id = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE);
			return getResourceManager().get(id);
		} else if (element instanceof String) {
			ImageDescriptor id = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(IDE.SharedImages.IMG_OBJ_PROJECT);
			return getResourceManager().get(id);
		}
		return super.getImage(element);
	}

	
	@Override
	public String getText(Object element) {
		// For example, "P/folder/x.airdfragment" is shown as "folder/x.airdfragment" under the "P"
		// node.
		if (element instanceof IPath) {
			// Removes the project name from the beginning of the path to avoid repeating it
			return ((IPath) element).removeFirstSegments(1).toPortableString();
		}
		return super.getText(element);
	}

	private ResourceManager getResourceManager() {
		if (resourceManager == null) {
			resourceManager = new LocalResourceManager(JFaceResources.getResources());
		}
		return resourceManager;
	}

	@Override
	public void dispose() {
		if (resourceManager != null) {
			resourceManager.dispose();
		}
		// Cleared so that a getImage call after dispose builds a new manager instead of using the
		// disposed one.
		resourceManager = null;

		super.dispose();
	}

}
