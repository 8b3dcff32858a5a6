// Stand-in for EMF Transaction's RecordingCommand: runs doExecute on the domain's command stack, without undo.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;

public abstract class RecordingCommand extends AbstractCommand {

  protected final TransactionalEditingDomain domain;

  public RecordingCommand(TransactionalEditingDomain domain) {
    this.domain = domain;
  }

  @Override
  protected boolean prepare() {
    return true;
  }

  @Override
  public void execute() {
    doExecute();
  }

  @Override
  public boolean canUndo() {
    return false;
  }

  @Override
  public void redo() {
    execute();
  }

  protected abstract void doExecute();
}
