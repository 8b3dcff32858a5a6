/*
 * Input dialog that asks for the platform URI of a new fragment file, prefilled with a default
 * path in the session's project. Its validator returns an error message while the text is invalid,
 * so InputDialog keeps OK disabled until it is valid.
 */
package com.galtador.mde.melody.collab.ui.airdfragment.actions;

import com.galtador.mde.melody.collab.ui.airdfragment.Messages;

import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

public class NewAirdFragmentURIDialog extends InputDialog {
  public static class AirdFragmentNameValidator implements IInputValidator {

    protected final URI containingProjectURI;

    public AirdFragmentNameValidator(URI mandatoryContainingProjectURI) {
      this.containingProjectURI = mandatoryContainingProjectURI;
    }

    @Override
    public String isValid(String newText) {
      URI enteredURI = URI.createURI(newText);
      // Segment 0 of a platform resource URI is "resource" and segment 1 is the project. So
      // platform:/resource/proj/x.airdfragment passes, while
      // platform:/resource/other/x.airdfragment, platform:/resource/proj or .../proj/x.aird fail.
      if (!enteredURI.isPlatformResource() || enteredURI.segmentCount() < 3
          || !enteredURI.segment(1).equals(containingProjectURI.segment(1))
          || !"airdfragment".equals(enteredURI.fileExtension())) {
        return Messages.AirdFragmentNameValidator_InvalidFragment;
      }
      return null;
    }
  }

  public NewAirdFragmentURIDialog(Shell parent, URI containingProjectURI) {
    super(parent, Messages.NewAirdFragmentURIDialog_title,
        org.polarsys.capella.core.sirius.ui.Messages.ControlAction_Label_Title,
        getDefaultAirdFragmentPath(containingProjectURI), new AirdFragmentNameValidator(containingProjectURI));
  }

  /**
   * For platform:/resource/proj this returns platform:/resource/proj/newFragmentName.airdfragment,
   * which already passes the validator.
   */
  public static String getDefaultAirdFragmentPath(URI containingProjectURI) {
    StringBuilder newURIStringBuilder = new StringBuilder();
    newURIStringBuilder.append(containingProjectURI);
    newURIStringBuilder.append("/");
    newURIStringBuilder.append("newFragmentName");
    newURIStringBuilder.append(".airdfragment");
    return newURIStringBuilder.toString();
  }

}
