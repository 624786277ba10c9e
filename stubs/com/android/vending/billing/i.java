/*
 * Stand-in for the app store's billing service: the answers to a billing request.
 */
package com.android.vending.billing;

public enum i {
	RESULT_OK,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR
}
