/*
 * Stores the encrypted licence record in the "license" preferences under a cipher keyed by a fixed
 * salt, the ANDROID_ID and the package name. checkLicense hands the loaded record to the
 * LicenseManager, and recordLaunch updates that record and saves it again. Both save methods write
 * an encrypted string and then parse it straight back with the same cipher.
 */
package com.zendezo.slideit.theme.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Keeps this device's LicenseRecord, encrypted with a key bound to the device, in the app's
 * preferences: the record the licence check reads, and a copy written as settings.
 */
public final class LicenseChecker {
	private static final byte[] salt = { 83, -12, 7, 101, -66, 29, 54, -91, 12, 77, -38, 120, 3, -5, 64, 18 };

	private final Context context;
	private final LicenseManager manager;
	private final StringCipher cipher;
	private final SharedPreferences prefs;

	public LicenseChecker(Context context, LicenseManager manager) {
		this.context = context;
		this.manager = manager;
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is replaced before the key is built, so AesCipher never receives null
		// for it.
		this.cipher = new AesCipher(salt, (device != null) ? device : "", context.getPackageName());
		this.prefs = context.getSharedPreferences("license", Context.MODE_PRIVATE);
	}

	// The stored record; an empty or unreadable one is the default record
	private LicenseRecord loadRecord() {
		LicenseRecord record = LicenseRecord.parse(prefs.getString("record", ""), cipher);
		// The fallback parse may itself return null, which is why recordLaunch checks again.
		return (record != null) ? record : LicenseRecord.parse("", cipher);
	}

	// Hands the stored record to the manager
	public final void checkLicense() {
		manager.setLicenseRecord(loadRecord());
	}

	// Counts one more launch in the stored record
	public final void recordLaunch(LicenseRecord record) {
		if (record == null) {
			record = loadRecord();
		}
		if (record != null) {
			// The passed record is changed in place, so the caller's object also holds the new
			// counter and time.
			record.counter++;
			record.lastCheckTime = System.currentTimeMillis();
			// It is saved under "record", the key that loadRecord reads, so the next checkLicense
			// sees this launch.
			saveToPrefs(record.serialize(cipher));
		}
	}

	/**
	 * The stored record as its encrypted string, or "" when none is stored.
	 */
	public final String createKey() {
		return prefs.getString("record", "");
	}

	public final LicenseRecord saveToPrefs(String record) {
		// commit() writes synchronously, but its success flag is ignored. The returned record is
		// parsed from the argument, not read back from storage.
		prefs.edit().putString("record", record).commit();
		return LicenseRecord.parse(record, cipher);
	}

	public final LicenseRecord writeSettings(String record) {
		// The "settings" key is never read by loadRecord or createKey.
		prefs.edit().putString("settings", record).commit();
		return LicenseRecord.parse(record, cipher);
	}
}
