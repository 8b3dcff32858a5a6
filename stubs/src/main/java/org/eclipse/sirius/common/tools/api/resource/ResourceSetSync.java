// Stand-in for Sirius's ResourceSetSync: the per-resource-set switch of resource change notifications.
package org.eclipse.sirius.common.tools.api.resource;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Tracks no resource status or clients, unlike Sirius's, which notifies registered clients of
 * status changes.
 */
public class ResourceSetSync extends AdapterImpl {

  private boolean notificationIsRequired = true;

  public static ResourceSetSync getOrInstallResourceSetSync(TransactionalEditingDomain domain) {
    ResourceSetSync sync = (ResourceSetSync) EcoreUtil.getExistingAdapter(domain.getResourceSet(), ResourceSetSync.class);
    if (sync == null) {
      sync = new ResourceSetSync();
      domain.getResourceSet().eAdapters().add(sync);
    }
    return sync;
  }

  @Override
  public boolean isAdapterForType(Object type) {
    return type == ResourceSetSync.class;
  }

  public void setNotificationIsRequired(boolean notificationIsRequired) {
    this.notificationIsRequired = notificationIsRequired;
  }
}
