/*
 * Checks how the skin list takes part in the licence check: an unpaid start shows the purchase
 * offer, a paid start shows nothing, and the stored record is read, reset and rejected through
 * FileProvider and LicenseRecord. BillingService's static paid flag is shared by all the tests, so
 * unpaid() clears it after each one. The tests read the record through the provider's getType,
 * whose string lists the record's fields, and they do so after the activity has been destroyed.
 */
package com.zendezo.slideit.theme;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.license.AesCipher;
import com.zendezo.slideit.theme.license.LicenseCode;
import com.zendezo.slideit.theme.license.LicenseRecord;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The licence check as the skin list joins it, against the billing stand-in.
 */
public class LicenseTest extends AppTestBase {

	@After
	public void unpaid() {
		// Without this reset, a paid test would make every later test start paid.
		BillingService.setPaid(false);
	}

	private static AlertDialog startAndGetDialog() {
		// setup runs create through resume, and the idle lets the check post its dialog.
		// getLatestDialog returns null when no dialog was shown, which paidStartShowsNoOffer
		// relies on.
		Robolectric.buildActivity(ThemeCustom.class).setup();
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void unpaidStartOffersThePurchaseAndBuyingEndsUnpaid() {
		AlertDialog offer = startAndGetDialog();
		assertTrue(offer.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.license_purchase_msg), message(offer));

		// Buying from the offer ends in the billing-unavailable message shown in a new dialog.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(answer.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.billing_err_unavailable), message(answer));
	}

	@Test
	public void paidStartShowsNoOffer() {
		BillingService.setPaid(true);
		assertNull(startAndGetDialog());
	}

	@Test
	public void providerReadsAndWritesTheStoredRecord() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Registers FileProvider under the authority that the URIs below use, so that getType
		// reaches it.
		Robolectric.setupContentProvider(FileProvider.class, "com.zendezo.slideit.theme.drawable");
		Uri base = Uri.parse("content://com.zendezo.slideit.theme.drawable/");

		ActivityController<ThemeCustom> launch = Robolectric.buildActivity(ThemeCustom.class).setup();
		ShadowLooper.idleMainLooper();
		// After one full launch the record shows counter 1 and the code UNSPECIFIED.
		launch.pause().stop().destroy();
		assertTrue(resolver.getType(Uri.withAppendedPath(base, "licensesystem")).contains("counter= 1"));
		assertTrue(resolver.getType(Uri.withAppendedPath(base, "licensepref")).contains("licenseCode= UNSPECIFIED"));

		// resetpref answers OK and sets the counter back to 0.
		assertEquals("OK", resolver.getType(Uri.withAppendedPath(base, "resetpref")));
		assertTrue(resolver.getType(Uri.withAppendedPath(base, "licensesystem")).contains("counter= 0"));
	}

	@Test
	public void recordFromAnotherDeviceIsTheDefaultRecord() {
		// The record is encrypted with another device string, so this device's key cannot read it
		// and the app uses the default record: the offer appears, then UNSPECIFIED with counter 1
		// is stored.
		String other = new LicenseRecord(LicenseCode.LICENSE_ALLOWED, 5, 1L)
				.serialize(new AesCipher(new byte[] { 1, 2, 3, 4 }, "other device", "pepper"));
		RuntimeEnvironment.getApplication().getSharedPreferences("license", Context.MODE_PRIVATE).edit()
				.putString("record", other).commit();
		Robolectric.setupContentProvider(FileProvider.class, "com.zendezo.slideit.theme.drawable");

		ActivityController<ThemeCustom> launch = Robolectric.buildActivity(ThemeCustom.class).setup();
		ShadowLooper.idleMainLooper();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.license_purchase_msg), message(offer));
		// Declining the offer keeps the list open rather than finishing it.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(launch.get().isFinishing());

		launch.pause().stop().destroy();
		assertTrue(RuntimeEnvironment.getApplication().getContentResolver()
				.getType(Uri.parse("content://com.zendezo.slideit.theme.drawable/licensesystem"))
				.contains("licenseCode= UNSPECIFIED counter= 1"));
	}

	@Test
	public void recordSurvivesEncryptionOnlyWithItsKey() {
		byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
		AesCipher cipher = new AesCipher(salt, "device", "pepper");
		LicenseRecord record = new LicenseRecord(LicenseCode.LICENSE_ALLOWED_TRIAL, 7, 123456789L);

		// The round trip keeps the code, the count and lastCheckTime, and equals compares the
		// whole record.
		String stored = record.serialize(cipher);
		LicenseRecord read = LicenseRecord.parse(stored, cipher);

		assertEquals(record, read);
		assertEquals(123456789L, read.lastCheckTime);
		// The same salt and pepper with another device string give a different key, so parse
		// returns null rather than a record.
		assertNull(LicenseRecord.parse(stored, new AesCipher(salt, "other device", "pepper")));
	}
}
