/*
 * One stored license state, made of a code, a counter and the last check time, kept as encrypted
 * text. serialize writes "code,lastCheckTime,counter" and encrypts it with a StringCipher, and
 * parse reverses that with the same cipher.
 */
package com.zendezo.slideit.theme.license;

import android.text.TextUtils;

import java.util.Date;

public final class LicenseRecord {
	public LicenseRecord(LicenseCode licenseCode, int counter, long lastCheckTime) {
		this.licenseCode = licenseCode;
		this.counter = counter;
		this.lastCheckTime = lastCheckTime;
	}

	public LicenseCode licenseCode;
	public int counter;
	public long lastCheckTime;

	/**
	 * Empty input or an empty decryption gives a fresh UNSPECIFIED record with counter 0 and the
	 * current time; any failure, such as a wrong key or fewer than three fields, returns null.
	 */
	public static LicenseRecord parse(String recordString, StringCipher cipher) {
		LicenseRecord record = null;
		try {
			if (TextUtils.isEmpty(recordString)) {
				record = new LicenseRecord(LicenseCode.UNSPECIFIED, 0, 
						System.currentTimeMillis());
			} else {
				String decryptedRecord = cipher.decrypt(recordString);

				if (TextUtils.isEmpty(decryptedRecord)) {
					record = new LicenseRecord(LicenseCode.UNSPECIFIED, 0, 
							System.currentTimeMillis());
				} else {
					String recordItems[] = decryptedRecord.split(",");
					// An unknown code yields a record whose licenseCode is null.
					LicenseCode recordCode = LicenseCode.fromCode(recordItems[0]);
					long lastCheckTime = Long.parseLong(recordItems[1]);
					int counter = Integer.parseInt(recordItems[2]);
					record = new LicenseRecord(recordCode, counter,
							lastCheckTime);
				}
			}
		} catch (Exception e) {

		}

		return record;
	}

	public final String serialize(StringCipher cipher) {
		String serializedValue = null;
		try {
			LicenseCode code = LicenseCode.UNSPECIFIED;
			if (licenseCode != null) {
				code = licenseCode;
			}

			String recordString = "";
			// Example: LICENSE_ALLOWED with time 1000 and counter 2 becomes "1,1000,2" before
			// encryption.
			recordString += Integer.toString(code.code) + ",";
			recordString += Long.toString(lastCheckTime) + ",";
			recordString += Integer.toString(counter);

			// Returns null if encryption fails.
			serializedValue = cipher.encrypt(recordString);
		} catch (Exception e) {

		}

		return serializedValue;
	}

	/**
	 * lastCheckTime is ignored, so any UNSPECIFIED record with a zero counter counts as default.
	 */
	public final boolean isDefault() {
		if (licenseCode != null && licenseCode == LicenseCode.UNSPECIFIED
				&& counter == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares code and counter only, so records that differ just in lastCheckTime are equal.
	 */
	public final boolean equals(Object o) {
		if (o == null || !(o instanceof LicenseRecord)) {
			return false;
		}

		LicenseRecord record = (LicenseRecord) o;

		if (licenseCode == record.licenseCode && counter == record.counter) {
			return true;
		} else {
			return false;
		}
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("License: [licenseCode= ").append(licenseCode);
		sb.append(" counter= ").append(Integer.toString(counter));
		sb.append(" lastCheckTime=")
				.append((new Date(lastCheckTime)).toString());
		sb.append(" ]");

		return sb.toString();
	}
}
