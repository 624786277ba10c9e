/*
 * Dialog button handler that only cancels the clicked dialog; onClick does not use the stored
 * ViewCustom.
 */
package com.zendezo.slideit.theme.view;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
    final ViewCustom view;
	
	CancelDialogListener( final ViewCustom view ){
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
	
}
