// Stand-in for the collaborative UI's repository location page: the repository is a folder on this
// machine, which the user enters; the page completes once that folder exists.
package fr.brarivan.dsl.viewpoint.collab.ui.api.wizards;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;

import java.io.File;

import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EnterRepositoryLocationWizardPage extends WizardPage {

  private final String defaultLocation;

  private CDORepositoryManager repositoryManager;

  public EnterRepositoryLocationWizardPage(String pageName, Session session, String defaultLocation) {
    super(pageName);
    this.defaultLocation = defaultLocation;
    setDescription("Enter the folder of the shared model repository.");
  }

  @Override
  public void createControl(Composite parent) {
    Composite control = new Composite(parent, SWT.NONE);
    control.setLayout(new GridLayout(2, false));
    new Label(control, SWT.NONE).setText("Repository folder:");
    Text location = new Text(control, SWT.BORDER);
    location.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    location.addModifyListener(event -> {
      repositoryManager = new CDORepositoryManager(new File(location.getText()));
      boolean reachable = getTransaction() != null;
      setErrorMessage(reachable ? null : "No repository folder at " + location.getText());
      setPageComplete(reachable);
    });
    location.setText(defaultLocation);
    setControl(control);
  }

  public CDORepositoryManager getRepositoryManager() {
    return repositoryManager;
  }

  public CDOTransaction getTransaction() {
    return repositoryManager == null ? null : repositoryManager.getCurrentCDOSession();
  }
}
