/*
 * Stand-in for the app store's billing service: the registry of the observer that hears its
 * answers.
 */
package com.android.vending.billing;

public class p {
	private static m observer;

	public static void a(m purchaseObserver) {
		observer = purchaseObserver;
	}

	static void report(h state, String productId) {
		if (observer != null) {
			observer.onPurchaseState(state, productId);
		}
	}

	static void reportError(i code) {
		if (observer != null) {
			observer.onError(code);
		}
	}
}
