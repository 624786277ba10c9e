/*
 * Stand-in for the app store's billing service: the observer that hands the store's answers to
 * the licence manager on the activity's thread.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;

import com.zendezo.slideit.theme.license.LicenseManager;

public class m {
	private final Handler handler;
	private final LicenseManager manager;

	public m(Activity activity, Handler handler, LicenseManager manager) {
		this.handler = handler;
		this.manager = manager;
	}

	void onPurchaseState(final h state, final String productId) {
		handler.post(new Runnable() {
			public void run() {
				manager.handleLicenseResponse(state, productId);
			}
		});
	}

	void onError(final i code) {
		handler.post(new Runnable() {
			public void run() {
				manager.handleBillingError(code);
			}
		});
	}
}
