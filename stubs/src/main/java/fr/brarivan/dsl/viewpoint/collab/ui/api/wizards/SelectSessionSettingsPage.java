// Stand-in for the collaborative UI's session settings page: three check boxes, set by initialize(),
// for project-specific settings, refresh at opening and auto-refresh.
package fr.brarivan.dsl.viewpoint.collab.ui.api.wizards;

import fr.brarivan.dsl.viewpoint.collab.api.util.SiriusPreferencesSaver;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class SelectSessionSettingsPage extends WizardPage {

  protected final SettingsComponent component = new SettingsComponent();

  public SelectSessionSettingsPage() {
    super("sessionSettingsPage");
    setDescription("Choose the settings of the sessions of the new project.");
  }

  protected abstract void initialize();

  @Override
  public void createControl(Composite parent) {
    initialize();
    Composite control = new Composite(parent, SWT.NONE);
    control.setLayout(new GridLayout());
    String[] labels = { "Enable project-specific settings", "Refresh representations at opening", "Auto-refresh" };
    for (int index = 0; index < labels.length; index++) {
      int setting = index;
      Button box = new Button(control, SWT.CHECK);
      box.setText(labels[setting]);
      box.setSelection(component.values[setting]);
      box.addListener(SWT.Selection, event -> component.values[setting] = box.getSelection());
    }
    setControl(control);
  }

  public SiriusPreferencesSaver getPreferencesSaver() {
    return new SiriusPreferencesSaver(component.values[0], component.values[1], component.values[2]);
  }

  public static class SettingsComponent {

    private final boolean[] values = new boolean[3];

    public void setProjectSpecificSettings(Boolean projectSpecificSettings) {
      values[0] = projectSpecificSettings;
    }

    public void setRefreshAtOpening(boolean refreshAtOpening) {
      values[1] = refreshAtOpening;
    }

    public void setAutoRefresh(boolean autoRefresh) {
      values[2] = autoRefresh;
    }
  }
}
