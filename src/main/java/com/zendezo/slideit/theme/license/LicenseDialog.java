/*
 * Builds the licence alert dialogs on one shared AlertDialog.Builder. A show...Dialog method only
 * fills in the title, message and buttons, and nothing appears until show() creates and displays
 * the dialog. The purchase offer registers this object for its Buy button, so a tap there ends in
 * manager.requestPurchase(). OK and Cancel have no listener and only close the dialog.
 */
package com.zendezo.slideit.theme.license;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zendezo.slideit.skin.custom.R;

/**
 * The licence messages: an information dialog, or the purchase offer whose buy choice asks the
 * manager to start the purchase.
 */
public final class LicenseDialog implements DialogInterface.OnClickListener {
	private final LicenseManager manager;
	private final AlertDialog.Builder builder;
	private AlertDialog dialog;

	public LicenseDialog(Context context, LicenseManager manager) {
		this.manager = manager;
		this.builder = new AlertDialog.Builder(context).setIcon(R.drawable.app_skin);
	}

	public final void showInfoDialog(int title, int description) {
		builder.setTitle(title).setMessage(description).setPositiveButton(R.string.txtbutton_ok, null);
	}

	public final void showPurchaseDialog() {
		builder.setTitle(R.string.license_purchase_title).setMessage(R.string.license_purchase_msg)
				.setPositiveButton(R.string.txtbutton_buy, this).setNegativeButton(R.string.txtbutton_cancel, null);
	}

	public final void show() {
		// Each call creates a new dialog from the builder's current settings and keeps it, so
		// dismiss() reaches only the last one shown.
		dialog = builder.create();
		dialog.show();
	}

	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		manager.requestPurchase();
	}
}
