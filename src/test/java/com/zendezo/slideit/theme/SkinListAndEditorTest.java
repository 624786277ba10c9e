/*
 * Robolectric tests that drive the skin list (ThemeCustom) and the skin editor (ThemeCustomEdit)
 * through real clicks, touches, key events, menus and dialogs, each starting from startApp(). They
 * then check what the user would see, such as list rows, dialog texts and started screens. They
 * also check what was stored: files under the app's "databases" directory, the old
 * external-storage folder and ThemeDatabase rows. The helpers at the bottom idle the main looper
 * after every action, so posted work and dialogs appear before the next assertion. Work done on
 * worker threads is awaited with waitUntil. Dialog helpers read whichever dialog was shown last,
 * so every choose or latest call must follow the action that opened that dialog.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeDatabase;
import com.zendezo.slideit.theme.controller.ThemeInstaller;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.util.cropimage.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The skin list (start, create, select, delete, preview) and the editor (background, crop,
 * rename, save, Back, menu), each from the app's start.
 */
public class SkinListAndEditorTest extends AppTestBase {

	@Test
	public void startListsTheSavedSkinsAndShowsTheIntroUntilTicked() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The picture is 40 px wide, so the width check on the row's preview shows the list
		// decoded this very file.
		png(new File(context.getDir("databases", 0), "themeSea/Sea.png"), 40, 30, Color.BLUE);
		// The row names the library folder "themeSea" and the picture "Sea.png", which together
		// are the file written just above.
		new ThemeDatabase(context).insertTheme(new ExportSkinItem("themeSea", "Sea", "", "", "Sea.skn", "Sea.png"));

		ThemeCustom app = startApp();
		assertEquals(1, list(app).getCount());
		assertEquals("Sea", title(list(app), 0));
		ImageView preview = (ImageView) list(app).getChildAt(0).findViewById(R.id.skinpreview);
		assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		// On a first start the list opens the intro help popup. Ticking "ignore" and then OK
		// finishes it, and the second start opening nothing proves the tick was stored.
		ActivityPopup intro = next(app, ActivityPopup.class);
		assertEquals(InfoActivity.HELP_INTRO_ACTION, intro.getIntent().getAction());
		intro.findViewById(R.id.btn_ignorenotify_intro_help).performClick();
		intro.findViewById(R.id.btn_help_ok).performClick();
		assertTrue(intro.isFinishing());
		ThemeCustom again = startApp();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void startMigratesTheOldSkinFolder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The old theme folder under the data directory; the test waits until the migration
		// removes it.
		File oldThemes = new File(context.getApplicationInfo().dataDir, "app_theme");
		// All four background pictures are present, which is the case that migrates.
		File sd = oldSkinFolder(context, "background.png", "background_land.png", "drawable/background.png", "drawable-land/background.png");

		ThemeCustom app = startApp();
		// The migration finishes off the main thread, so the test polls until the folder is gone
		// and the row is laid out.
		waitUntil(() -> !oldThemes.exists() && list(app).getChildCount() == 1);
		assertEquals("Old skin", title(list(app), 0));
		// The space in the skin name shows up as "+" in the stored file name.
		assertTrue(new File(context.getDir("databases", 0), "themeCustom/Old+skin.skn").exists());
		assertEquals("Old skin", ((ExportSkinItem) new ThemeDatabase(context).getAllThemes().get(0)).getSkinName());
		assertFalse(sd.exists());
	}

	@Test
	public void startMigratesTheOldSkinFolderOnlyWithAllFourBackgrounds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File oldThemes = new File(context.getApplicationInfo().dataDir, "app_theme");
		// three backgrounds and a file of the user's own
		File sd = oldSkinFolder(context, "background.png", "background_land.png", "drawable/background.png");
		Files.write(new File(sd, "notes.txt").toPath(), "mine".getBytes("UTF-8"));

		ThemeCustom app = startApp();
		// With a background missing, nothing visible changes to wait on, so the test waits until
		// no ThemeInstaller thread is alive. It then idles the looper so any posted result runs
		// before the checks.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ThemeInstaller));
		ShadowLooper.idleMainLooper();
		assertEquals(0, list(app).getCount());
		// Nothing was moved or deleted, and the theme preference still names the old blue theme.
		assertTrue(new File(sd, "background_land.png").exists() && oldThemes.exists());
		assertEquals("Theme/blue/", ThemePrefs.getStringPref(context, "theme", ""));

		// the fourth one completes it, the user's file aside
		png(new File(sd, "drawable-land/background.png"), 30, 30, Color.RED);
		// A fresh start tries the migration again, now with all four pictures; the user's
		// notes.txt does not stop the card folder from being removed.
		ThemeCustom again = startApp();
		waitUntil(() -> !oldThemes.exists() && list(again).getChildCount() == 1);
		assertEquals("Old skin", title(list(again), 0));
		assertFalse(sd.exists());
	}

	@Test
	public void createNewOpensTheEditorOnAUniquelyNumberedSkin() throws Exception {
		ThemeDatabase db = new ThemeDatabase(RuntimeEnvironment.getApplication());
		// The names "My skin" and "My skin 3" and the folder "themeCustom" are already taken. The
		// new skin is expected in folder themeCustom3 under the name "My skin 31".
		db.insertTheme(new ExportSkinItem("themeCustom", "My skin", "", "", "a.skn", "a.png"));
		db.insertTheme(new ExportSkinItem("themeOld", "My skin 3", "", "", "b.skn", "b.png"));

		ThemeCustomEdit editor = createSkin(startApp());
		assertEquals("My skin 31", editor.getTitle().toString());
		assertEquals("themeCustom3", editor.getIntent().getStringExtra("com.zendezo.slideit.theme.ThemeDirectory"));
		assertEquals("Theme/blue/", ThemeConfig.load(editor).baseTheme);
		// Settings row 0 shows the base theme and row 4 the skin name.
		assertEquals("Current: Blue", summary(editor, 0));
		assertEquals("Name: My skin 31", summary(editor, 4));
		View portrait = editor.findViewById(R.id.view_kbd_portrait);
		View landscape = editor.findViewById(R.id.view_kbd_landscape);
		assertTrue(portrait.isShown() && landscape.isShown());
		// the landscape keyboard is the flatter one
		assertTrue(portrait.getHeight() * landscape.getWidth() > landscape.getHeight() * portrait.getWidth());
	}

	@Test
	public void selectThenDeleteOneAndDeleteAll() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File library = context.getDir("databases", 0);
		ThemeDatabase db = new ThemeDatabase(context);
		// Sea is inserted first and becomes row 0; Sky becomes row 1.
		for (String name : new String[] {"Sea", "Sky"}) {
			png(new File(library, "theme" + name + "/" + name + ".png"), 40, 30, Color.BLUE);
			db.insertTheme(new ExportSkinItem("theme" + name, name, "", "", name + ".skn", name + ".png"));
		}
		ThemeCustom app = startApp();
		ListView list = list(app);

		list.performItemClick(list.getChildAt(1), 1, 0);
		// The check mark is read after a pause and resume, as when the list returns from another
		// screen.
		resume(app);
		assertEquals(1, list.getCheckedItemPosition());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.itemlist_checkedd).getVisibility());

		// A long press on row 0 moves the selection to that row before the context menu acts;
		// entry 4 then deletes the skin's row, its library folder and its database row.
		list.showContextMenuForChild(list.getChildAt(0));
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getCheckedItemPosition());
		choose(4);
		assertEquals(1, list.getCount());
		assertEquals("Sky", title(list, 0));
		assertFalse(new File(library, "themeSea").exists());
		assertEquals(1, db.getAllThemes().size());

		// Delete all asks first. Negative keeps every skin, and positive empties the list, the
		// database and the library directory.
		menu(app, R.string.menuitem_delete_all);
		click(latest().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(1, db.getAllThemes().size());
		menu(app, R.string.menuitem_delete_all);
		click(latest().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, list.getCount());
		assertEquals(0, db.getAllThemes().size());
		assertEquals(0, library.list().length);
	}

	@Test
	public void previewShowsTheKeyboardOfEachOrientation() throws Exception {
		ThemeCustom app = startApp();
		ThemeCustomEdit editor = createSkin(app);
		// Only the portrait keyboard gets a background, so the portrait preview refuses and asks
		// for the landscape one.
		defaultColour(editor, R.id.view_kbd_portrait);
		click(editor.findViewById(R.id.btn_preview_portrait));
		assertEquals("Select a landscape background picture first.", shadowOf(latest()).getMessage());
		click(latest().getButton(DialogInterface.BUTTON_POSITIVE));
		// the landscape background menu opens; it takes the portrait picture
		choose(4);
		click(editor.findViewById(R.id.btn_preview_portrait));
		// Each preview button starts KBDPreview locked to its own orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next(editor, KBDPreview.class).getRequestedOrientation());
		click(editor.findViewById(R.id.btn_preview_landscape));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next(editor, KBDPreview.class).getRequestedOrientation());

		save(editor);
		// After the save the list is brought back, so its context menu acts on the saved skin.
		resume(app);
		assertFalse(previewFromList(app).isLandscape);
		// Preview from the list follows the current configuration: portrait first, then landscape
		// once the "+land" qualifier is set.
		RuntimeEnvironment.setQualifiers("+land");
		assertTrue(previewFromList(app).isLandscape);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picturesFromGalleryAndCameraAreCroppedIntoTheBackgrounds() throws Exception {
		Robolectric.setupContentProvider(FileProvider.class, "com.zendezo.slideit.theme.drawable");
		ThemeCustomEdit editor = createSkin(startApp());
		String backgrounds = ThemeManager.getBackgroundDir(editor);

		background(editor, R.id.view_kbd_portrait, 0);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(editor.getCacheDir(), "wide.png");
		// The test writes the picked picture itself at the file that the result Uri points to.
		redMiddle(new FileOutputStream(picture));
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertRedCrop(crop(editor), backgrounds + "/background.png");

		background(editor, R.id.view_kbd_landscape, 1);
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content://com.zendezo.slideit.theme.drawable/background_land", output.toString());
		redMiddle(editor.getContentResolver().openOutputStream(output));
		// The camera's picture already sits at EXTRA_OUTPUT, so the result carries no data Intent.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		assertRedCrop(crop(editor), backgrounds + "/background_land.png");

		// a picture under 10 px gives its alert instead of the crop
		background(editor, R.id.view_kbd_portrait, 0);
		pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png(new File(editor.getCacheDir(), "thin.png"), 9, 400, Color.BLUE))));
		assertEquals(editor.getString(R.string.dialog_picturesize_msg), shadowOf(latest()).getMessage());
		// Dismissing the size alert reopens the background menu, whose title is checked next.
		click(latest().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(editor.getString(R.string.txtalert_selectbg_title), shadowOf(latest()).getTitle());
		// The rejected picture left the earlier red portrait crop in place.
		assertEquals(Color.RED, BitmapFactory.decodeFile(backgrounds + "/background.png").getPixel(0, 0));
	}

	@Test
	public void colourRecropAndTheOtherOrientationsPictureEndInTheBackgrounds() throws Exception {
		ThemeCustomEdit editor = createSkin(startApp());
		File dir = new File(ThemeManager.getBackgroundDir(editor));

		defaultColour(editor, R.id.view_kbd_landscape);
		Bitmap colour = BitmapFactory.decodeFile(dir + "/background_land.png");
		// The Default colour fills the landscape background with white.
		assertEquals(Color.WHITE, colour.getPixel(1, 100));

		background(editor, R.id.view_kbd_portrait, 0);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		File picture = png(new File(editor.getCacheDir(), "photo.png"), 800, 600, Color.BLUE);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The crop keeps the picked original as background_src.png, which the recrop below reuses.
		crop(editor);

		// a new crop of the kept picture
		background(editor, R.id.view_kbd_portrait, 3);
		// The recrop reads the kept original and writes over background.png, leaving the original
		// unchanged.
		Intent recrop = crop(editor);
		assertEquals(Uri.fromFile(new File(dir, "background_src.png")), recrop.getParcelableExtra("image-path"));
		assertEquals(Uri.fromFile(new File(dir, "background.png")), recrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(dir, "background_src.png").toPath()));

		// the landscape background from the portrait picture replaces the colour
		background(editor, R.id.view_kbd_landscape, 4);
		// Entry 4 copies the portrait original to background_src_land.png. The landscape crop
		// replaces the white colour at the crop's requested output size.
		Intent other = crop(editor);
		Bitmap landscape = BitmapFactory.decodeFile(dir + "/background_land.png");
		assertEquals(other.getIntExtra("outputX", 0), landscape.getWidth());
		assertEquals(other.getIntExtra("outputY", 0), landscape.getHeight());
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(dir, "background_src_land.png").toPath()));
	}

	@Test
	public void renameChangesTheNameListedAndSaved() throws Exception {
		ThemeCustom app = startApp();
		saveNewSkin(app);
		// Edit on the saved skin's context menu
		list(app).showContextMenuForChild(list(app).getChildAt(0));
		ShadowLooper.idleMainLooper();
		// Entry 1 of the skin's context menu is Edit.
		choose(1);
		ThemeCustomEdit editor = openedEditor(app);
		ListView prefs = (ListView) editor.findViewById(R.id.list_pref);
		// Row 4 is the Name setting; a fresh row view from the adapter is clicked so the row need
		// not be on screen.
		prefs.performItemClick(prefs.getAdapter().getView(4, null, prefs), 4, 4);
		ShadowLooper.idleMainLooper();
		((EditText) shadowOf(latest()).getView()).setText("Sunset");
		click(latest().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Name: Sunset", summary(editor, 4));

		save(editor);
		File folder = new File(editor.getDir("databases", 0), "themeCustom");
		// The renamed skin file replaces the old one in the same folder rather than sitting beside
		// it.
		assertTrue(new File(folder, "Sunset.skn").exists() && !new File(folder, "My+skin.skn").exists());
		List themes = new ThemeDatabase(app).getAllThemes();
		// Still one row: the save renamed the existing skin rather than adding another.
		assertEquals(1, themes.size());
		assertEquals("Sunset", ((ExportSkinItem) themes.get(0)).getSkinName());
		resume(app);
		assertEquals("Sunset", title(list(app), 0));
	}

	@Test
	public void saveWritesTheLibraryAndTheListShowsIt() throws Exception {
		ThemeCustom app = startApp();
		ThemeCustomEdit editor = saveNewSkin(app);
		assertEquals(editor.getString(R.string.txt_save_success), ShadowToast.getTextOfLatestToast());
		File folder = new File(editor.getDir("databases", 0), "themeCustom");
		assertTrue(new File(folder, "My+skin.skn").length() > 0);
		assertTrue(new File(folder, "My+skin.png").length() > 0);
		ExportSkinItem row = (ExportSkinItem) new ThemeDatabase(editor).getAllThemes().get(0);
		assertEquals("themeCustom", row.getLibraryName());
		assertEquals("My skin", row.getSkinName());
		assertEquals("My skin", title(list(app), 0));
		// The newly saved skin is the list's checked row.
		assertEquals(0, list(app).getCheckedItemPosition());

		// a save that fails, here for a skin file gone from the workspace, says so and keeps the editor
		ThemeCustomEdit failing = createSkin(app);
		defaultColour(failing, R.id.view_kbd_portrait);
		defaultColour(failing, R.id.view_kbd_landscape);
		// Deleting the workspace's ThemeProperties.xml makes the next save fail.
		new File(ThemeManager.getWorkspacePath(failing), "ThemeProperties.xml").delete();
		click(failing.findViewById(R.id.btn_save_theme));
		// The save reports its result from a worker thread, so the test waits for the error toast.
		waitUntil(() -> failing.getString(R.string.txt_installresult_err).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failing.isFinishing());
		// Only the first skin was stored.
		assertEquals(1, new ThemeDatabase(app).getAllThemes().size());
	}

	@Test
	public void backAsksToSaveOnlyAfterChanges() throws Exception {
		ThemeCustom app = startApp();
		ThemeCustomEdit unchanged = createSkin(app);
		// With nothing changed, Back finishes the editor without asking.
		back(unchanged);
		assertTrue(unchanged.isFinishing());

		ThemeCustomEdit editor = createSkin(app);
		defaultColour(editor, R.id.view_kbd_portrait);
		defaultColour(editor, R.id.view_kbd_landscape);
		back(editor);
		// After changes, Back shows the exit dialog instead of finishing.
		assertFalse(editor.isFinishing());
		// No leaves without saving, so the database stays empty.
		click(latest().findViewById(R.id.btn_exit_no));
		assertTrue(editor.isFinishing());
		assertEquals(0, new ThemeDatabase(app).getAllThemes().size());

		editor = createSkin(app);
		defaultColour(editor, R.id.view_kbd_portrait);
		defaultColour(editor, R.id.view_kbd_landscape);
		back(editor);
		// yes + apply: without the keyboard app its download screen comes first
		click(latest().findViewById(R.id.btn_exit_yesapply));
		assertEquals("zendezo.slideit.skin.action.viewdownload", next(editor, ActivityPopup.class).getIntent().getAction());
		assertFalse(editor.isFinishing());
		// Back again reopens the exit dialog, and Yes saves and then finishes.
		back(editor);
		latest().findViewById(R.id.btn_exit_yes).performClick();
		// editor is reassigned above, so the lambda needs an effectively final copy.
		ThemeCustomEdit saving = editor;
		waitUntil(() -> saving.isFinishing());
		assertEquals("My skin", ((ExportSkinItem) new ThemeDatabase(app).getAllThemes().get(0)).getSkinName());
	}

	@Test
	public void editorMenuOpensHelpAndTutorial() throws Exception {
		ThemeCustomEdit editor = createSkin(startApp());
		menu(editor, R.string.menuitem_help);
		InfoActivity help = next(editor, InfoActivity.class);
		assertEquals(InfoActivity.HELP_EDIT_ACTION, help.getIntent().getAction());
		assertEquals(editor.getString(R.string.menuitem_help), help.getTitle().toString());
		// Tutorial opens an http page through ACTION_VIEW rather than a screen of the app.
		menu(editor, R.string.menuitem_tutorial);
		Intent tutorial = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
		assertEquals("http", tutorial.getData().getScheme());
	}

	// ---- helpers

	private static ListView list(ThemeCustom app) {
		return (ListView) app.findViewById(R.id.list_OpenTheme);
	}

	private static String title(ListView list, int row) {
		// This reads a laid-out child, so the row must be visible.
		return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
	}

	/** The summary of the editor's settings row at that position. */
	private static String summary(ThemeCustomEdit editor, int position) {
		ListView prefs = (ListView) editor.findViewById(R.id.list_pref);
		// It builds the row from the adapter instead of reading a child, so positions off screen
		// work too.
		return ((TextView) prefs.getAdapter().getView(position, null, prefs).findViewById(R.id.text_pref_summary)).getText().toString();
	}

	private static AlertDialog latest() {
		// This is the dialog shown most recently; the cast holds only while that dialog is an
		// AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(View view) {
		view.performClick();
		// Idling runs what the click posted, such as the dialogs or list changes that the
		// assertions read.
		ShadowLooper.idleMainLooper();
	}

	/** Picks that entry of the list dialog on top (a context menu or the background menu). */
	private static void choose(int item) {
		shadowOf(latest()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	/** The options menu as Android builds it, and a tap on the item with that title. */
	private static void menu(Activity activity, int title) {
		// A fresh menu is built on each call, so the items reflect the activity's current state.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched by their shown text against the string resource; every item with
			// that title is selected.
			if (menu.getItem(i).getTitle().toString().equals(activity.getString(title))) {
				activity.onOptionsItemSelected(menu.getItem(i));
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at (10, 10) with the same timestamp make a tap near the view's top-left
		// corner.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void back(Activity activity) {
		// An activity acts on Back at key up after tracking the key down, so both events are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** The list back in front: paused under the screen it started, then resumed. */
	private static void resume(Activity activity) {
		// Pausing then resuming runs the list's resume handling, as when the screen above it
		// closes.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		ShadowLooper.idleMainLooper();
	}

	/** Create new on the list: the editor it opens. */
	private static ThemeCustomEdit createSkin(ThemeCustom app) throws Exception {
		// The list opens the editor from a worker thread, so the click returns before the editor
		// is started.
		app.findViewById(R.id.createNew).performClick();
		return openedEditor(app);
	}

	/** The editor the list's worker thread opens, with the editor's help popup put aside. */
	private static ThemeCustomEdit openedEditor(ThemeCustom app) throws Exception {
		// Peeking leaves the intent queued until the editor is started from it in the next step.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null
				&& ThemeCustomEdit.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
		ThemeCustomEdit editor = next(app, ThemeCustomEdit.class);
		// The editor starts its help popup at once; taking that intent here leaves later
		// started-activity checks to see only what the test causes.
		assertEquals(InfoActivity.HELP_EDIT_ACTION, shadowOf(editor).getNextStartedActivity().getAction());
		return editor;
	}

	/** A new skin with white backgrounds, saved, and the list back in front. */
	private static ThemeCustomEdit saveNewSkin(ThemeCustom app) throws Exception {
		ThemeCustomEdit editor = createSkin(app);
		defaultColour(editor, R.id.view_kbd_portrait);
		defaultColour(editor, R.id.view_kbd_landscape);
		save(editor);
		resume(app);
		return editor;
	}

	/** Taps a keyboard preview of the editor and picks that entry of its background menu. */
	private static void background(ThemeCustomEdit editor, int keyboard, int item) {
		tap(editor.findViewById(keyboard));
		choose(item);
	}

	/** A solid colour background: the colour picker's Default, white. */
	private static void defaultColour(ThemeCustomEdit editor, int keyboard) {
		// Entry 2 opens the colour picker, and its neutral button is Default, which gives white.
		background(editor, keyboard, 2);
		click(latest().getButton(DialogInterface.BUTTON_NEUTRAL));
	}

	/** Starts the crop screen the editor asked for, presses Save and hands its result back. */
	private static Intent crop(ThemeCustomEdit editor) {
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
		// The crop screen is built from the very request Intent, so it reads the source and output
		// Uris the editor chose.
		CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
		crop.findViewById(R.id.btn_crop_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop's result is handed back as the editor's activity result for that request.
		shadowOf(editor).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ShadowLooper.idleMainLooper();
		return request;
	}

	private static void save(ThemeCustomEdit editor) throws Exception {
		click(editor.findViewById(R.id.btn_save_theme));
		// The editor finishes once the save completes, possibly from a worker thread.
		waitUntil(() -> editor.isFinishing());
	}

	/** The skin list's context menu Preview on the first row: the data view KBDPreview gets. */
	private static DataViewKBD previewFromList(ThemeCustom app) {
		list(app).showContextMenuForChild(list(app).getChildAt(0));
		ShadowLooper.idleMainLooper();
		// Entry 2 of the skin's context menu is Preview.
		choose(2);
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(KBDPreview.class.getName(), preview.getComponent().getClassName());
		return preview.getParcelableExtra(KBDPreview.DATA_VIEW_KEY);
	}

	/** Writes a wide picture, red only in its middle third: any keyboard-shaped crop of its centre is red. */
	private static void redMiddle(OutputStream out) throws Exception {
		// The picture is 3000 × 300, green, with red from x 1000 to 2000. A centred crop spanning
		// the full height stays red while it is at most 1000 px wide, up to a 10:3 aspect.
		Bitmap bitmap = Bitmap.createBitmap(3000, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(bitmap).drawRect(1000, 0, 2000, 300, red);
		try (OutputStream png = out) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	/** The crop wrote its output size, cut from the red middle only. */
	private static void assertRedCrop(Intent request, String path) {
		Bitmap result = BitmapFactory.decodeFile(path);
		assertEquals(request.getIntExtra("outputX", 0), result.getWidth());
		assertEquals(request.getIntExtra("outputY", 0), result.getHeight());
		// Red in two opposite corners puts the whole crop inside the red band.
		assertEquals(Color.RED, result.getPixel(0, 0));
		assertEquals(Color.RED, result.getPixel(result.getWidth() - 1, result.getHeight() - 1));
	}

	/** The old version's skin "Old skin" on the blue theme, with the named pictures on the card. */
	private static File oldSkinFolder(Context context, String... pictures) throws Exception {
		File oldThemes = new File(context.getApplicationInfo().dataDir, "app_theme");
		// This copies the shipped blue theme's properties with its display name changed to "Old
		// skin".
		String xml = new String(context.getAssets().open("Theme/blue/ThemeProperties.xml").readAllBytes(), "UTF-8");
		new File(oldThemes, "blue").mkdirs();
		Files.write(new File(oldThemes, "blue/ThemeProperties.xml").toPath(),
				xml.replace("name=\"Blue\"", "name=\"Old skin\"").getBytes("UTF-8"));
		// The old install's preference points at the blue theme; the unfinished-migration test
		// checks that it is still unchanged.
		ThemePrefs.putStringPref(context, "theme", "Theme/blue/");
		// External storage must read as mounted for the card folder to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = new File(Environment.getExternalStorageDirectory(), "SlideIT/CustomSkin");
		for (String name : pictures) {
			png(new File(sd, name), 30, 30, Color.RED);
		}
		return sd;
	}

	private static File png(File file, int width, int height, int color) throws Exception {
		// The parent folders are created so nested paths such as "themeSea/Sea.png" can be
		// written.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
