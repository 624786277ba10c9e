/*
 * Stand-in for the app store's billing service: the purchase states a product can be in.
 */
package com.android.vending.billing;

public enum h {
	PURCHASED,
	CANCELED
}
