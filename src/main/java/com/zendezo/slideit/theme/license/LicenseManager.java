/*
 * Runs the license check for the activity it is given, combining billingService calls, a stored
 * LicenseRecord and dialogs. startCheck and requestPurchase set checking, and the later answer
 * arrives in handleLicenseResponse or handleBillingError. Both close open dialogs and then either
 * notify the activity through ImportStepListener or show a purchase or error dialog. The single
 * instance keeps its billing objects, record and flags across activities; only the context changes
 * on each getInstance.
 */
package com.zendezo.slideit.theme.license;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.h;
import com.android.vending.billing.i;
import com.android.vending.billing.m;
import com.android.vending.billing.p;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.controller.ImportStepListener;

public final class LicenseManager {
	private static LicenseManager instance = null;
	private Context context;
	private LicenseChecker checker;
	private BillingService billingService;


	private LicenseDialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * True while an answer is expected; an answer that arrives while it is false only clears
	 * licensed and closes dialogs.
	 */
	private boolean checking;
	/**
	 * Limits the purchase dialog to one showing per startCheck.
	 */
	private boolean showDialogOnFail;
	private LicenseRecord licenseRecord;
	private m purchaseObserver;
	private boolean licensed;

	/**
	 * The one manager, working for the given activity, which must be an ImportStepListener.
	 */
	public static synchronized LicenseManager getInstance(Context context) {
		if (instance == null) {
			instance = new LicenseManager();
		}
		// The context is replaced on every call, so dialogs and callbacks go to the latest caller.
		instance.context = context;
		return instance;
	}

	/**
	 * Asks the store whether the app is paid; without payment or an allowed stored record the
	 * purchase offer is shown.
	 */
	public final void startCheck() {
		checking = true;
		showDialogOnFail = true;
		checkLicense();
	}

	/**
	 * Shows nothing for a description of -1 or 0, which keeps unmapped billing errors silent.
	 */
	private void showErrorDialog(int title, int description) {
		if (description > 0) {
			try {
				dialog = new LicenseDialog(context, this);
				dialog.showInfoDialog(title, description);
				dialog.show();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Any exception from the billing setup or call is swallowed, leaving licensed unchanged.
	 */
	private synchronized void checkLicense() {
		try {
			initBilling();
			// licensed holds the boolean returned by billingService.a().
			licensed = billingService.a();
		} catch (Exception e) {

		}
	}

	/**
	 * The billing service is created once and bound to the current context on each call; the
	 * observer is created and registered with p only once, with the context cast to Activity, so
	 * the first caller must be an Activity.
	 */
	private void initBilling() {
		if (billingService == null) {
			billingService = new BillingService();
		}
		billingService.a(context);

		if (purchaseObserver == null) {
			purchaseObserver = new m( (Activity) context , new Handler(),
					this);
			p.a(purchaseObserver);
		}
	}

	/**
	 * Does nothing when no dialog is open, and ignores exceptions while dismissing.
	 */
	private void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Saves the current record through the checker when one exists, then notifies the activity
	 * through onStepFail.
	 */
	public final void dispose() {
		try {
			if (context != null && context instanceof ImportStepListener) {
				if (checker != null) {
					checker.recordLaunch(licenseRecord);
				}

				((ImportStepListener) context).onStepFail();
			}
		} catch (Exception e) {

		}
	}

	public final void handleLicenseResponse(h responseCode, String id) {
		// Every response first clears licensed and closes any progress or license dialog.
		licensed = false;
		dismissProgress();
		dismissDialog();

		// Responses for any other product id are ignored, and checking stays set.
		if (!TextUtils.isEmpty(id)
				&& "test_id_0001".equalsIgnoreCase(id)) {

			if (checking) {
				boolean validLicense = true;
				// Anything other than h.PURCHASED falls back to the stored record, and when none
				// has been set a LicenseChecker is created and its checkLicense run.
				if (responseCode == null
						|| responseCode != h.PURCHASED) {
					if (licenseRecord == null) {
						if (checker == null) {
							checker = new LicenseChecker(context,
									this);
						}
						checker.checkLicense();
					}

					LicenseCode lc = licenseRecord.licenseCode;
					// Only LICENSE_ALLOWED and LICENSE_ALLOWED_TRIAL count as valid.
					validLicense = lc == LicenseCode.LICENSE_ALLOWED
							|| lc == LicenseCode.LICENSE_ALLOWED_TRIAL;
				}

				if (validLicense) {
					if (context != null
							&& context instanceof ImportStepListener) {
						((ImportStepListener) context).onStepFail();
					}
				} else if (showDialogOnFail) {
					dismissDialog();
					dialog = new LicenseDialog(context, this);
					dialog.showPurchaseDialog();
					dialog.show();
					showDialogOnFail = false;
				}

			}

			// Cleared after any response for the product, so later responses are not taken as part
			// of this check.
			checking = false;
		}
	}

	public final void handleBillingError(i responseCode) {
		licensed = false;

		dismissProgress();
		dismissDialog();

		if (checking) {
			int description = -1;

			// Each known error maps to a message string; other values leave -1, and no dialog
			// appears.
			switch (responseCode) {
			case RESULT_SERVICE_UNAVAILABLE:
				description = R.string.billing_err_connunavailable;
				break;

			case RESULT_BILLING_UNAVAILABLE:
				description = R.string.billing_err_unavailable;
				break;

			case RESULT_ITEM_UNAVAILABLE:
				description = R.string.billing_err_itemunavailable;
				break;

			case RESULT_DEVELOPER_ERROR:
				description = R.string.billing_err_developer;
				break;

			case RESULT_ERROR:
				description = R.string.billing_err;
				// An error while the record shows RESTORE_TRANSACTION_INIT reruns the check
				// instead of showing a message.
				if (licenseRecord != null
						&& licenseRecord.licenseCode == LicenseCode.RESTORE_TRANSACTION_INIT) {
					checkLicense();
					return;
				}
				break;

			default:
				break;
			}

			showErrorDialog(R.string.billing_err_title, description);
		}
	}

	/**
	 * Null is ignored, so a record once set can be replaced but never cleared.
	 */
	public final void setLicenseRecord(LicenseRecord licenseRecord) {
		if (licenseRecord != null) {
			this.licenseRecord = licenseRecord;
		}
	}

	public final void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public final synchronized void requestPurchase() {
		dismissProgress();
		dismissDialog();

		// Without a network connection an error dialog is shown and no purchase starts.
		if (!AppUtils.isNetworkAvailable(context, true)) {
			showErrorDialog(R.string.alert_conninternet_title,
					R.string.alert_conninternet_purchase);
			return;
		}

		progressDialog = AppUtils.buildProgressDialog(context,
				R.string.progressbilling_msg);
		// Cancellable so the user can leave the wait; dismissProgress cancels it later too.
		progressDialog.setCancelable(true);
		progressDialog.show();

		// the store's answer to the purchase is handled like a check's
		checking = true;
		// When already licensed, no request is sent and the progress dialog stays open until a
		// response or dismissProgress closes it.
		if (!licensed) {
			initBilling();
			licensed = billingService.a("test_id_0001", null);
		}
	}

	public final void dismissProgress() {
		try {
			if (progressDialog != null) {
				// cancel rather than dismiss, so any cancel listener on the dialog also runs.
				progressDialog.cancel();
			}
			progressDialog = null;
		} catch (Exception e) {

		}
	}

}
