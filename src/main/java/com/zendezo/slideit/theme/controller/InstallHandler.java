/*
 * Forwards two messages to ThemeInstallController: what 1 is the install timeout and what 2
 * carries a result code in arg1.
 */
package com.zendezo.slideit.theme.controller;

import android.os.Handler;
import android.os.Message;

final class InstallHandler extends Handler {
	
	private static final int MSG_timeout = 1;
	private static final int MSG_refresh = 2;
	
	final ThemeInstallController owner;
	public InstallHandler(ThemeInstallController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_timeout:
			owner.stopThemeService();
			// A result of -1 falls into showInstallResult's zero-or-below branch, which shows the
			// generic install error.
			owner.showInstallResult(-1);
			break;

		case MSG_refresh:
			owner.showInstallResult(msg.arg1);
			break;
		}
	}
}
