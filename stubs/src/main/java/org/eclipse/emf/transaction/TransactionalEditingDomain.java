// Stand-in for EMF Transaction's editing domain: a resource set whose command stack executes commands.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class TransactionalEditingDomain {

  private final ResourceSet resourceSet = new ResourceSetImpl();

  private final CommandStack commandStack = new BasicCommandStack();

  public ResourceSet getResourceSet() {
    return resourceSet;
  }

  public CommandStack getCommandStack() {
    return commandStack;
  }
}
