/*
 * Drives the skin app's apply and install flows end to end under Robolectric, then checks what
 * reaches the keyboard side and what the app shows afterwards. Each test registers the keyboard
 * package with a version code, builds a saved skin through the editor, and starts an install from
 * the list or from the editor. keyboardInstalls then takes the service intent the app started,
 * wires the bind back to ServiceThemePack, runs ThemePackInstall on that intent, and waits until
 * ThemePackInstall.received holds a result_code. That static Bundle carries both the pulled files
 * and the result code, so the assertions read it only after keyboardInstalls returns.
 */
package com.zendezo.slideit.theme;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeDatabase;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.view.ViewDownload;
import com.zendezo.slideit.theme.view.ViewUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installing a skin into the keyboard app: the stand-in ThemePackInstall plays the keyboard, and
 * the tests play Android between the two programs.
 */
public class InstallSkinTest extends AppTestBase {
	/**
	 * The shadow of this application records the services started, bound and stopped and the
	 * packages installed; the tests read those records through it.
	 */
	private final Application application = RuntimeEnvironment.getApplication();

	@Test
	public void applyFromContextMenuInstallsSkin() throws Exception {
		// Version code 5 leads to an install, while version 1 in missingOrOldKeyboardOpensItsPopup
		// opens the update popup instead.
		keyboard(5);
		ThemeCustom app = savedSkin();
		ListView list = app.findViewById(R.id.list_OpenTheme);
		// A long press opens the row's context menu, and its first item ends in the same install
		// and result as the Apply button.
		list.getChildAt(0).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		menu.performItemClick(menu.getChildAt(0), 0, 1);

		keyboardInstalls();
		// Result code 2 goes with the success toast; failureCodeAndTimeoutShowTheirErrors pairs
		// code 1 with the err3 toast.
		assertEquals(2, result());
		assertEquals(app.getString(R.string.txt_installresult_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyboardPullsTheSkinFromTheService() throws Exception {
		keyboard(5);
		ThemeCustom app = savedSkin();
		applyButton(app);
		Intent install = keyboardInstalls();
		// The intent targets the package that keyboard() registered.
		assertEquals("com.zendezo.slideit", install.getComponent().getPackageName());

		// Read only after keyboardInstalls has returned, so every entry the keyboard pulled is
		// already in the bundle.
		Bundle received = ThemePackInstall.received;
		String workspace = ThemeManager.getWorkspacePath(app);
		// The config and the backgrounds are compared with the workspace files the editor wrote,
		// not with the saved .skn.
		assertArrayEquals(bytes(workspace + "ThemeProperties.xml"), received.getByteArray("config"));
		// 1 is the background, from the workspace; 2 (btnletter_off_r) and the rest from the assets
		assertArrayEquals(bytes(workspace + "background/background.png"), received.getByteArray("drawable_1"));
		assertArrayEquals(asset(app, "Theme/blue/drawable/btnletter_off_r.png"), received.getByteArray("drawable_2"));
		// Every id from 1 to 45 must be present, whether its bytes came from the workspace or from
		// the base theme's assets.
		for (int id = 1; id <= 45; id++) {
			assertTrue("drawable " + id, received.containsKey("drawable_" + id));
		}
		// the base theme's keyboard pattern drawable and the landscape background
		assertArrayEquals(asset(app, "Theme/blue/drawable/keyboard_background.png"),
				received.getByteArray("extra_keyboard_background.png"));
		assertArrayEquals(bytes(workspace + "background/background_land.png"),
				received.getByteArray("extra_land_background.png"));
		assertEquals(2, result());
	}

	@Test
	public void failureCodeAndTimeoutShowTheirErrors() throws Exception {
		keyboard(5);
		ThemeCustom app = savedSkin();
		// the keyboard gets no theme config, so it reports a failure code
		applyButton(app);
		// Waits until the install is started but not yet delivered, so that deleting the config
		// next leaves the keyboard's pull with no config.
		waitUntil(() -> shadowOf(application).peekNextStartedService() != null);
		new File(ThemeManager.getWorkspacePath(app) + "ThemeProperties.xml").delete();
		keyboardInstalls();
		assertEquals(1, result());
		assertEquals(app.getString(R.string.txt_installresult_err3), ShadowToast.getTextOfLatestToast());

		// the keyboard never answers; the bind of the first install is not a start
		shadowOf(application).clearStartedServices();
		applyButton(app);
		waitUntil(() -> shadowOf(application).peekNextStartedService() != null);
		// Nothing is delivered to ThemePackInstall this time. After 44 seconds the latest toast is
		// still the err3 from the first round, so no timeout has fired yet.
		ShadowLooper.idleMainLooper(44, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.txt_installresult_err3), ShadowToast.getTextOfLatestToast());
		// One more second, 45 in all, brings the generic err toast, and the app stops its
		// ServiceThemePack.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.txt_installresult_err), ShadowToast.getTextOfLatestToast());
		assertEquals(ServiceThemePack.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void saveAndInstallFromTheEditor() throws Exception {
		keyboard(5);
		ThemeCustomEdit editor = newSkin();
		// Install in the editor both saves and installs the skin. The next lines check the success
		// toast, that the editor closed, and that the library holds exactly one skin.
		editor.findViewById(R.id.btn_install_theme).performClick();
		keyboardInstalls();

		assertEquals(2, result());
		assertEquals(editor.getString(R.string.txt_saveandinstall_success), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		assertEquals(1, new ThemeDatabase(editor).getAllThemes().size());
	}

	@Test
	public void missingOrOldKeyboardOpensItsPopup() throws Exception {
		// No keyboard() call, so the package manager has no keyboard package and the download
		// popup opens.
		ThemeCustom app = savedSkin();
		applyButton(app);
		ActivityPopup popup = next(app, ActivityPopup.class);
		assertEquals("zendezo.slideit.skin.action.viewdownload", popup.getIntent().getAction());
		assertTrue(popup.findViewById(R.id.btnalert_ok).getParent().getParent() instanceof ViewDownload);

		// With version code 1 the same Apply opens the update popup instead.
		keyboard(1);
		applyButton(app);
		popup = next(app, ActivityPopup.class);
		assertEquals("zendezo.slideit.skin.action.viewupdate", popup.getIntent().getAction());
		assertTrue(popup.findViewById(R.id.btnalert_update_ok).getParent() instanceof ViewUpdate);
		assertEquals(app.getString(R.string.txt_update), firstText(popup, R.id.btnalert_update_ok));
		// Even after 45 seconds no service has been started, so a keyboard that is too old never
		// receives an install intent.
		ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
		assertNull(shadowOf(application).getNextStartedService());
	}

	/** Registers the keyboard app (its full package) with the given version code. */
	private void keyboard(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.zendezo.slideit";
		info.versionCode = versionCode;
		// Goes through the shadow package manager, so the app's package lookup finds this version
		// code.
		shadowOf(application.getPackageManager()).installPackage(info);
	}

	/** A new skin open in the editor, from the app's start, with a colour background in both orientations. */
	private static ThemeCustomEdit newSkin() throws Exception {
		ThemeCustom app = startApp();
		// Drops the launches made at start, such as the intro popup, so that the wait below sees
		// only the editor's start.
		shadowOf(app).clearNextStartedActivities();
		app.findViewById(R.id.createNew).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		ThemeCustomEdit editor = next(app, ThemeCustomEdit.class);
		// Each orientation gets a colour through the picker's positive button; the idle lets the
		// chosen colour apply before the next pick.
		for (boolean landscape : new boolean[] {false, true}) {
			editor.pickBackgroundColor(landscape);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		return editor;
	}

	/** The skin list, started again after a new skin was saved from the editor. */
	private static ThemeCustom savedSkin() throws Exception {
		ThemeCustomEdit editor = newSkin();
		editor.findViewById(R.id.btn_save_theme).performClick();
		// Save finishes the editor once the skin is stored, and the startApp after it builds a
		// list that reads the saved skin.
		waitUntil(editor::isFinishing);
		ThemeCustom app = startApp();
		shadowOf(app).clearNextStartedActivities();
		return app;
	}

	/** Taps the first skin of the list, then the list's Apply button. */
	private static void applyButton(ThemeCustom app) {
		ListView list = app.findViewById(R.id.list_OpenTheme);
		// Selects row 0; Apply then acts on that selection.
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.findViewById(R.id.btn_themelist_apply).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Android's part: the install intent the app started goes to the keyboard's stand-in, whose
	 * bind reaches the app's ServiceThemePack; runs until the app has the keyboard's result.
	 */
	private Intent keyboardInstalls() throws Exception {
		// Polls until the app's background work has started the install service intent.
		waitUntil(() -> shadowOf(application).peekNextStartedService() != null);
		Intent install = shadowOf(application).getNextStartedService();
		// ServiceThemePack is created first, so that its binder can be handed to the bind that
		// ThemePackInstall makes back into the app.
		IBinder pack = Robolectric.buildService(ServiceThemePack.class).create().get().onBind(null);
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ServiceThemePack.class), pack);
		// ThemePackInstall gets the very intent the app started, with start id 1.
		Robolectric.buildService(ThemePackInstall.class, install).create().startCommand(0, 1);
		waitUntil(() -> ThemePackInstall.received.containsKey("result_code"));
		// This idle runs the app's main-thread handling of the reply, so the toast exists before
		// the caller reads it.
		ShadowLooper.idleMainLooper();
		return install;
	}

	private static int result() {
		// Only meaningful after keyboardInstalls, because Bundle.getInt returns 0 when the key is
		// missing.
		return ThemePackInstall.received.getInt("result_code");
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private static byte[] asset(ThemeCustom app, String path) throws Exception {
		try (InputStream in = app.getAssets().open(path)) {
			return in.readAllBytes();
		}
	}
}
