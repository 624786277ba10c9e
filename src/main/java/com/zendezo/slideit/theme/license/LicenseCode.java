/*
 * License states as stored numeric codes, plus a lookup from a code string back to the constant.
 */
package com.zendezo.slideit.theme.license;

import java.util.HashMap;

public enum LicenseCode {
	UNSPECIFIED(0),

	LICENSE_ALLOWED(1),

	LICENSE_ALLOWED_TRIAL(2),

	LICENSE_TRIAL_EXPIRED(3),

	LICENSE_NOT_ALLOWED(4),

	RESTORE_TRANSACTION_INIT(5),
	RESTORE_TRANSACTION_TIME(6),
	RESTORE_TRANSACTION_PREF(7),


	LICENSE_APP_ERROR(300);

	LicenseCode(int code) {
		this.code = code;
	}

	public final int code;

	/**
	 * Parses c as an int and looks it up: "1" gives LICENSE_ALLOWED, while "9", "abc" or null give
	 * null.
	 */
	public static LicenseCode fromCode(String c) {
		LicenseCode lc = null;
		try {
			int intCode = Integer.parseInt(c);
			// The map is built on the first call, with one entry per constant keyed by its code.
			if (codeMap == null) {
				codeMap = new HashMap(LicenseCode.values().length);
				LicenseCode codes[] = LicenseCode.values();
				int count = codes.length;
				for (int index = 0; index < count; index++) {
					LicenseCode code = codes[index];
					codeMap.put(Integer.valueOf(code.code), code);
				}
			}

			lc = (LicenseCode) codeMap.get(Integer.valueOf(intCode));
		} catch (Exception e) {

		}

		return lc;
	}

	private static HashMap codeMap;
}
