// Stand-in for Capella's TransactionHelper: the editing domain of a session.
package org.polarsys.capella.common.helpers;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.business.api.session.Session;

public class TransactionHelper {

  public static TransactionalEditingDomain getEditingDomain(Session session) {
    return session.getTransactionalEditingDomain();
  }
}
