/*
 * An activity that accepts a VIEW intent with a theme file, shows a progress dialog and passes the
 * data URI's string and scheme to a ThemeImportThread. The thread's results return through
 * ImportHandler on this activity's thread. openThemeCustom runs after a successful import or from
 * the error dialog's button; it dismisses the progress dialog, starts ThemeCustom and finishes
 * this activity.
 */
package com.zendezo.slideit.theme.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ThemeCustom;
import com.zendezo.slideit.theme.base64.AppUtils;

import java.util.ArrayList;

/**
 * The class ImportTheme is responsible for handling the skin import. 
 */
public class ImportTheme extends Activity
{
  private String dataScheme;
  private String dataString;

  /**
   * This field is package-private so ImportHandler can dismiss the dialog before showing an error.
   */
  ProgressDialog progressDialog;
  private ArrayList themePaths;
  private ImportHandler handler = null;

  private synchronized void startImport()
  {
    progressDialog = AppUtils.buildProgressDialog(this, R.string.progressimport_msg);
    progressDialog.show();
    // The handler is created on the calling UI thread before the import thread starts, so results
    // are delivered there, and later imports reuse it.
    if (handler == null)
      handler = new ImportHandler(this);
    // -------------
    new ThemeImportThread(this, dataScheme, themePaths, handler).start();
  }

  public synchronized final void openThemeCustom()
  {
    if (progressDialog != null)
      AppUtils.dismissSafely(progressDialog);
    // -------------
    Intent intent = new Intent(this, ThemeCustom.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent.getAction().equals(Intent.ACTION_VIEW))
    {
      themePaths = new ArrayList(5);
      String mimeType = intent.getType();

      // Any other MIME type leaves the activity open with no import started.
      if (mimeType.equals("text/slideit")
          || mimeType.equals("application/octet-stream"))
      {
        Uri skinUri = intent.getData();
        dataScheme = skinUri.getScheme();
        dataString = intent.getDataString();
        themePaths.add(dataString);
        startImport();
      }
      
    }
  }
}
