/*
 * Stand-in for the app store's billing service (com.android.vending.billing), which this project
 * does not have. It keeps the calls the licence code makes and answers them as a store would for
 * a user who has not paid: nothing is purchased. Only a test may call setPaid.
 */
package com.android.vending.billing;

import android.content.Context;

public class BillingService {
	public static final String PRODUCT_ID = "test_id_0001";

	private static boolean paid = false;

	// For tests only: the store answers as if the product had been bought
	public static void setPaid(boolean value) {
		paid = value;
	}

	// Binds the service to the app; the stand-in has no store to bind to
	public void a(Context context) {
	}

	/**
	 * Restores the user's transactions: the observer hears the product's purchase state. Returns
	 * whether the product is paid.
	 */
	public boolean a() {
		p.report(paid ? h.PURCHASED : h.CANCELED, PRODUCT_ID);
		return paid;
	}

	/**
	 * Requests a purchase. Without payment the store reports that billing is not available.
	 * Returns whether the product is paid.
	 */
	public boolean a(String productId, String payload) {
		if (paid) {
			p.report(h.PURCHASED, productId);
		} else {
			p.reportError(i.RESULT_BILLING_UNAVAILABLE);
		}
		return paid;
	}
}
