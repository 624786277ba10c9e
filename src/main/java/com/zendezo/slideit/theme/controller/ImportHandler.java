/*
 * Handles messages from the import thread on the thread whose Looper it was created with. Code 1
 * goes straight to openThemeCustom. Codes 2 and 3 dismiss the progress dialog and show an alert
 * that differs only in its message, and the alert's OK button also leads to openThemeCustom. Other
 * codes are ignored.
 */
package com.zendezo.slideit.theme.controller;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;

/**
 * The class ImportHandler handles the results of the skin import. 
 */
final class ImportHandler extends Handler
{
  final ImportTheme importTheme;

  public ImportHandler(ImportTheme importTheme)
  {
    this.importTheme = importTheme;
  }

  @Override
  public final void handleMessage(final Message msg)
  {
    switch (msg.what)
    {

      case 1: // import finished
      {
        importTheme.openThemeCustom();
        break;
      }

      case 2: // invalid file
      {
        String errorTitle = importTheme.getString(R.string.dialog_invalid_title);
        String errorMsg   = importTheme.getString(R.string.dialog_invalid_file);
        // -------------
        try
        {
          // The progress dialog is dismissed first so it does not stay on top of the error alert.
          if (importTheme.progressDialog != null)
            AppUtils.dismissSafely(importTheme.progressDialog);
          AlertDialog.Builder errorDialog = new AlertDialog.Builder(importTheme);
          errorDialog.setTitle(errorTitle);
          errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
          errorDialog.setMessage(errorMsg);
          errorDialog.setCancelable(true);
          // Only the OK button has a listener. Cancelling with back closes the alert without
          // calling it, so the activity then stays open.
          errorDialog.setNegativeButton(R.string.txtbutton_ok,
              new ImportDialogClickListener(importTheme));
          final AlertDialog errorBox = errorDialog.create();
          if (errorBox != null)
            errorBox.show();
        }
        catch (Exception ignored)
        {
          ;
        }
        break;
      }

      // This case is the same as case 2 except for the message text.
      case 3: // verification failed
      {
        String errorTitle = importTheme.getString(R.string.dialog_invalid_title);
        String errorMsg   = importTheme.getString(R.string.dialog_verification_problem);
        // -------------
        try
        {
          if (importTheme.progressDialog != null)
            AppUtils.dismissSafely(importTheme.progressDialog);
          AlertDialog.Builder errorDialog = new AlertDialog.Builder(importTheme);
          errorDialog.setTitle(errorTitle);
          errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
          errorDialog.setMessage(errorMsg);
          errorDialog.setCancelable(true);
          errorDialog.setNegativeButton(R.string.txtbutton_ok,
              new ImportDialogClickListener(importTheme));
          final AlertDialog errorBox = errorDialog.create();
          if (errorBox != null)
            errorBox.show();
        }
        catch (Exception ignored)
        {
          ;
        }
        break;
      }
    }
  }
}
