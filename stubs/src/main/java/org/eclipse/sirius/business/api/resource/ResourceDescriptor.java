// Stand-in for Sirius's ResourceDescriptor: names a semantic resource of an analysis by its URI.
package org.eclipse.sirius.business.api.resource;

import org.eclipse.emf.common.util.URI;

public class ResourceDescriptor {

  private final URI resourceURI;

  public ResourceDescriptor(URI resourceURI) {
    this.resourceURI = resourceURI;
  }

  public URI getResourceURI() {
    return resourceURI;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ResourceDescriptor && resourceURI.equals(((ResourceDescriptor) other).resourceURI);
  }

  @Override
  public int hashCode() {
    return resourceURI.hashCode();
  }
}
