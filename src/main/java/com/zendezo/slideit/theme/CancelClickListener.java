/*
 * Dialog button listener whose only action is to cancel the dialog that was clicked.
 */
package com.zendezo.slideit.theme;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(ThemeCustom themeCustom) {
		this.themeCustom = themeCustom;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final ThemeCustom themeCustom;
}
