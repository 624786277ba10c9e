/*
 * Base class that every screen test extends. It resets the app's static singletons before each
 * test, launches the skin list with the licence dialog dismissed, and follows each startActivity
 * into a new Robolectric activity. It also polls for background work, running the main looper
 * between checks so results the worker threads post back get delivered.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.license.LicenseManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app started from its launcher activity, the screens it starts, and
 * waits for its worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Each test is a new app process: no licence manager or workspace path is left from an earlier
	 * one.
	 */
	@Before
	public void newProcess() throws Exception {
		// Robolectric can reuse a sandbox between tests, so statics would survive. A renamed field
		// makes getDeclaredField throw NoSuchFieldException and fails every test.
		clearStatic(LicenseManager.class, "instance");
		clearStatic(ThemeManager.class, "workspaceCache");
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The first null is the receiver, as the fields are static.
		field.set(null, null);
	}

	/** The skin list, as Android starts it, with the licence check's purchase offer closed. */
	protected static ThemeCustom startApp() {
		ThemeCustom app = Robolectric.buildActivity(ThemeCustom.class).setup().get();
		// Lets the licence check show its dialog before it is looked for.
		ShadowLooper.idleMainLooper();
		Dialog offer = ShadowDialog.getLatestDialog();
		if (offer != null) {
			// Only the most recent dialog is closed.
			offer.dismiss();
		}
		return app;
	}

	/** Starts, through its lifecycle, the activity that from asked for last. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so repeated calls take started
		// activities in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// A new instance built from the recorded intent, so its extras reach it. from does not
		// move through pause or stop.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** The text of the first view beside the one with the id: a popup's message above its controls. */
	protected static String firstText(Activity screen, int id) {
		// Throws NullPointerException if the id is missing, and ClassCastException if the first
		// sibling is not a TextView.
		return ((TextView) ((ViewGroup) screen.findViewById(id).getParent()).getChildAt(0)).getText().toString();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 30 s deadline. fail() throws, which ends the loop.
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before the first sleep, so one that already holds returns at
		// once.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			// Worker threads post results to the main looper, and they are delivered only when it
			// is idled here.
			ShadowLooper.idleMainLooper();
		}
	}
}
