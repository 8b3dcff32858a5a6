/*
 * Holds the localized UI strings used by the fragment actions, dialogs and name validator. When
 * the class loads, the static initializer has NLS fill each public static String field from the
 * message bundle named by BUNDLE_NAME, matching property keys to field names.
 */
package com.galtador.mde.melody.collab.ui.airdfragment;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  /**
   * Base name of the properties bundle: the package path plus "messages". A field whose key is
   * missing from the bundle does not get a translated value.
   */
  private static final String BUNDLE_NAME = "com.galtador.mde.melody.collab.ui.airdfragment.messages"; //$NON-NLS-1$

  // //////////////////// AirdFragmentWizard
  public static String AirdFragmentWizard_InvalidAFM;

  public static String AirdFragmentWizard_AirdFragmentsFromDifferentProjectsMessage;

  public static String AirdFragmentWizard_ConnectToFragmentMessage;

  public static String AirdFragmentWizard_FragmentSuffix;

  public static String AirdFragmentWizard_LocalProjectNameLabel;

  public static String AirdFragmentWizard_SelectAirdLabel;

  public static String AirdFragmentWizard_NameConflictMessage;

  public static String AirdFragmentWizard_SelectAirdFragmentMessage;

  public static String AirdFragmentWizard_EnterLocalProjectNameMessage;

  public static String AirdFragmentWizard_SelectPageMessage;

  public static String FragmentToRemoveListSelectionDialog_DeleteFragmentFilesDialogTitle;

  public static String FragmentToRemoveListSelectionDialog_DeleteFragmentFilesCheckBox;

  public static String NewAirdFragmentURIDialog_title;

  public static String AirdFragmentNameValidator_InvalidFragment;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * All access goes through the static fields, so no instance is ever created.
   */
  private Messages() {
  }
}
