/*
 * Sends any button click on the import error dialog to ImportTheme.openThemeCustom, whichever
 * button was pressed.
 */
package com.zendezo.slideit.theme.controller;

import android.content.DialogInterface;

/**
 * The class ImportDialogClickListener is a convenience listener class. 
 */
final class ImportDialogClickListener implements DialogInterface.OnClickListener
{
  final ImportTheme importTheme;

  ImportDialogClickListener(ImportTheme importTheme)
  {
    this.importTheme = importTheme;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    importTheme.openThemeCustom();
  }
}
