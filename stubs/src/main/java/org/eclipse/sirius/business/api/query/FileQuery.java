// Stand-in for Sirius's FileQuery: tells a session file (.aird) by its extension.
package org.eclipse.sirius.business.api.query;

public class FileQuery {

  private final String extension;

  public FileQuery(String extension) {
    this.extension = extension;
  }

  public boolean isSessionResourceFile() {
    return "aird".equals(extension);
  }
}
