// Stand-in for Sirius's DViewQuery: the representations a DView holds in memory.
package org.eclipse.sirius.business.api.query;

import java.util.List;

import org.eclipse.sirius.viewpoint.DRepresentation;
import org.eclipse.sirius.viewpoint.DView;

public class DViewQuery {

  private final DView view;

  public DViewQuery(DView view) {
    this.view = view;
  }

  public List<DRepresentation> getLoadedRepresentations() {
    return view.getOwnedRepresentations();
  }
}
