/*
 * Exercises the skin app's file paths under Robolectric: import from and export to the external
 * skin folder, opening a .skn handed over by a file URI or by another app's content provider,
 * sharing through FileProvider, the like links, and the about and help popups. Most tests first
 * build a library skin with createSkin, which goes through the editor, then reach each screen
 * through ThemeCustom's menu items and await or next. rezip makes broken copies of a library .skn
 * so the import paths meet files they must refuse, and SenderProvider serves Download files as a
 * sending app would. Dialog results are read through message() once the app's threads have shown
 * them.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.SkinFiles;
import com.zendezo.slideit.theme.controller.ImportTheme;
import com.zendezo.slideit.theme.controller.ThemeDatabase;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeInfo;
import com.zendezo.slideit.theme.preference.PrefExportSkin;
import com.zendezo.slideit.theme.preference.PrefImportSkin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Import from and export to the external skin folder, opening a .skn sent by another app, sharing,
 * the like links, about and help.
 */
public class ShareImportExportTest extends AppTestBase {

	/** The device has its external storage. */
	@Before
	public void mountStorage() {
		// Runs before every test, so storage is mounted again even after
		// importAndExportShowEmptyFolderAndNoStorage removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void importListsVerifiesImportsAndDeletes() throws Exception {
		ThemeCustom app = createSkin();
		// The copy goes in the cache folder because Delete all, below, removes the library's own
		// file.
		File skin = new File(app.getCacheDir(), "My.skn");
		Files.copy(librarySkin(app, 0).toPath(), skin.toPath());
		// Delete all empties the library, so both copies are new to it
		shadowOf(app).clickMenuItem(3);
		click(DialogInterface.BUTTON_POSITIVE);

		// the folder is empty when the screen opens; Refresh reads it again
		shadowOf(app).clickMenuItem(1);
		PrefImportSkin screen = next(app, PrefImportSkin.class);
		screen.findViewById(R.id.btn_import_refresh).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_import_emptyfolder).getVisibility());
		// The folder gets two good copies, one copy with a broken picture and one with broken
		// settings.
		File folder = new File(SkinFiles.ensureSkinDirectory());
		Files.copy(skin.toPath(), new File(folder, "First.skn").toPath());
		Files.copy(skin.toPath(), new File(folder, "Second.skn").toPath());
		rezip(skin, new File(folder, "Forged.skn"), "background/background.png");
		// a skin whose settings cannot be read, named so that the folder lists it first
		File damaged = new File(folder, "Damaged.skn");
		rezip(skin, damaged, "theme.cfg");
		// File.listFiles gives no name order, so the loop keeps renaming the damaged file, to
		// Damaged0, Damaged1 and so on, until the listing returns it first.
		for (int i = 0; !folder.listFiles()[0].equals(damaged); i++) {
			File renamed = new File(folder, "Damaged" + i + ".skn");
			damaged.renameTo(renamed);
			damaged = renamed;
		}
		screen.findViewById(R.id.btn_import_refresh).performClick();
		ListView list = screen.findViewById(R.id.import_list);
		waitUntil(() -> list.getAdapter() != null);
		// Of the four files only the two good copies are listed.
		assertEquals("the forged and the damaged file are refused", 2, list.getAdapter().getCount());
		// Each listed row carries a preview image read from its .skn.
		assertNotNull(((ImageView) row(list, 0).findViewById(R.id.preview_import_list)).getDrawable());
		shadowOf(list).performItemClick(0);
		screen.findViewById(R.id.btn_import).performClick();
		// The success dialog names the imported skin "My skin", and the wait lasts until that
		// dialog is showing.
		waitUntil(() -> screen.getString(R.string.importSkin_success, "My skin").equals(message()));
		// The import puts one skin back into the emptied library, along with its .skn file.
		assertEquals(1, new ThemeDatabase(app).getAllThemes().size());
		assertTrue(librarySkin(app, 0).exists());

		// the imported row moved last and is flagged; the other one is deleted
		String other = ((ThemeInfo) list.getItemAtPosition(0)).getAuthor();
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txt_import).getVisibility());
		shadowOf(list).performItemClick(0);
		screen.findViewById(R.id.btn_delete).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(folder, other).exists());
		assertEquals(1, list.getAdapter().getCount());

		// a fresh listing flags the file already in the library
		shadowOf(app).clickMenuItem(1);
		PrefImportSkin again = next(app, PrefImportSkin.class);
		ListView list2 = again.findViewById(R.id.import_list);
		waitUntil(() -> list2.getAdapter() != null);
		assertEquals(1, list2.getAdapter().getCount());
		TextView flag = row(list2, 0).findViewById(R.id.txt_import);
		assertEquals(View.VISIBLE, flag.getVisibility());
		assertEquals(again.getString(R.string.txt_theme_imported), flag.getText().toString());
	}

	@Test
	public void importAndExportShowEmptyFolderAndNoStorage() throws Exception {
		ThemeCustom app = startApp();
		shadowOf(app).clickMenuItem(1);
		PrefImportSkin importer = next(app, PrefImportSkin.class);
		TextView importText = importer.findViewById(R.id.text_import_emptyfolder);
		// With no skins in it, the folder shows the empty text, which names the skin root path.
		assertEquals(app.getString(R.string.importskin_empty, SkinFiles.getSkinRootPath()), importText.getText().toString());
		// Menu item 2 opens the export screen.
		shadowOf(app).clickMenuItem(2);
		PrefExportSkin exporter = next(app, PrefExportSkin.class);
		TextView exportText = exporter.findViewById(R.id.text_export_emptyfolder);
		assertEquals(app.getString(R.string.exportskin_empty, SkinFiles.getSkinRootPath()), exportText.getText().toString());

		// With storage removed, Refresh on either screen replaces the empty-folder text with the
		// storage error.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		importer.findViewById(R.id.btn_import_refresh).performClick();
		exporter.findViewById(R.id.btn_export_refresh).performClick();
		assertEquals(app.getString(R.string.importskin_errsd), importText.getText().toString());
		assertEquals(app.getString(R.string.exportskin_errsd), exportText.getText().toString());
	}

	@Test
	public void exportCopiesCheckedSkinsAndAsksReplaceOrSkip() throws Exception {
		ThemeCustom app = createSkin();
		File skin = librarySkin(app, 0);
		shadowOf(app).clickMenuItem(2);
		PrefExportSkin screen = next(app, PrefExportSkin.class);
		ListView list = screen.findViewById(R.id.export_list);
		// Checks the first row and exports it. The result names the skin and then the folder,
		// separated by a blank line.
		shadowOf(list).performItemClick(0);
		screen.findViewById(R.id.btn_export).performClick();
		String saved = screen.getString(R.string.save_skin_name, "My skin") + "\n\n"
				+ screen.getString(R.string.save_skin_folder, SkinFiles.getSkinRootPath());
		waitUntil(() -> saved.equals(message()));
		// The export keeps the library file's name and its bytes.
		File out = new File(SkinFiles.getSkinRootPath(), skin.getName());
		assertArrayEquals(Files.readAllBytes(skin.toPath()), Files.readAllBytes(out.toPath()));

		// With a file of that name already in the folder, export asks first. The negative answer
		// skips it, so the message has an empty skin line and the old content stays.
		Files.write(out.toPath(), "old".getBytes());
		screen.findViewById(R.id.btn_export).performClick();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("\n" + screen.getString(R.string.save_skin_folder, SkinFiles.getSkinRootPath()), message());
		assertEquals("old", new String(Files.readAllBytes(out.toPath())));

		// The positive answer replaces the file with the library's bytes.
		screen.findViewById(R.id.btn_export).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> saved.equals(message()));
		assertArrayEquals(Files.readAllBytes(skin.toPath()), Files.readAllBytes(out.toPath()));

		// the library's file is gone: the result names no export
		out.delete();
		skin.delete();
		screen.findViewById(R.id.btn_export).performClick();
		waitUntil(() -> ("\n" + screen.getString(R.string.save_skin_folder, SkinFiles.getSkinRootPath())).equals(message()));
		assertFalse(out.exists());
	}

	@Test
	public void openSknFromAnotherAppImportsFileAndContent() throws Exception {
		ThemeCustom app = createSkin();
		File skin = librarySkin(app, 0);
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		File night = new File(downloads, "Night_Sky.skn");
		Files.copy(skin.toPath(), night.toPath());
		Files.copy(skin.toPath(), new File(downloads, "Sea.skn").toPath());
		// SenderProvider answers for this authority and serves Download files by the last path
		// segment.
		Robolectric.setupContentProvider(SenderProvider.class, "com.example.mail");
		// the user leaves the app, which empties its workspace
		getInstrumentation().callActivityOnDestroy(app);

		// A file URI with the app's own type and a content URI with a generic type are both
		// imported, and each ends in ThemeCustom.
		await(view(Uri.fromFile(night), "text/slideit"), ThemeCustom.class);
		ThemeCustom shown = await(view(Uri.parse("content://com.example.mail/Sea.skn"), "application/octet-stream"), ThemeCustom.class);

		ListView rows = shown.findViewById(R.id.list_OpenTheme);
		// One created skin plus two imports gives three rows. Each title comes from the file name
		// with the underscore shown as a space, so Night_Sky.skn becomes Night Sky.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Night Sky", ((TextView) row(rows, 1).findViewById(R.id.title)).getText().toString());
		assertEquals("Sea", ((TextView) row(rows, 2).findViewById(R.id.title)).getText().toString());
		assertTrue(librarySkin(app, 1).exists());
		assertTrue(librarySkin(app, 2).exists());
	}

	@Test
	public void openIncompleteOrUnverifiableSknShowsItsError() throws Exception {
		ThemeCustom app = createSkin();
		File skin = librarySkin(app, 0);
		File incomplete = new File(app.getCacheDir(), "Half.skn");
		File forged = new File(app.getCacheDir(), "Forged.skn");
		// Passing null drops the first png entry, which leaves the skin incomplete.
		rezip(skin, incomplete, null);
		rezip(skin, forged, "background/background.png");

		// A skin with an entry missing gets the invalid-file dialog.
		view(Uri.fromFile(incomplete), "text/slideit");
		waitUntil(() -> app.getString(R.string.dialog_invalid_file).equals(message()));
		// A picture that fails verification gets its own dialog, and the negative answer returns
		// to ThemeCustom.
		ImportTheme second = view(Uri.fromFile(forged), "text/slideit");
		waitUntil(() -> app.getString(R.string.dialog_verification_problem).equals(message()));
		click(DialogInterface.BUTTON_NEGATIVE);
		next(second, ThemeCustom.class);
		// a file another app shares but no longer has
		Robolectric.setupContentProvider(SenderProvider.class, "com.example.mail");
		// Gone.skn was never written to the Download folder, so the provider's openFile throws and
		// the app shows the invalid-file dialog.
		view(Uri.parse("content://com.example.mail/Gone.skn"), "application/octet-stream");
		waitUntil(() -> app.getString(R.string.dialog_invalid_file).equals(message()));
		// None of the three files was added to the library.
		assertEquals(1, new ThemeDatabase(app).getAllThemes().size());
	}

	@Test
	public void shareHandsSkinFilesToAChooserThroughFileProvider() throws Exception {
		ThemeCustom app = createSkin();
		// FileProvider serves the library files under this authority for the shared URIs.
		Robolectric.setupContentProvider(FileProvider.class, "com.zendezo.slideit.theme.drawable");
		ExportSkinItem row = (ExportSkinItem) new ThemeDatabase(app).getAllThemes().get(0);
		File dir = new File(ThemeManager.getDatabasesDir(app), row.getLibraryName());
		ListView list = app.findViewById(R.id.list_OpenTheme);
		// long press: the context menu's Share, then the skin files
		list.showContextMenuForChild(list.getChildAt(0));
		ShadowLooper.idleMainLooper();
		// Item 3 of the context menu is Share, which offers two choices.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		// The first choice sends both files: index 0 is the preview png and index 1 the zip, at
		// library name then file name. Both are read back through the provider and compared with
		// the library's bytes.
		shadowOf(dialog).clickOnItem(0);
		Intent send = chosen(app);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.zendezo.slideit.theme.drawable/" + row.getLibraryName() + "/" + row.getZipFileName(), uris.get(1).toString());
		assertArrayEquals(Files.readAllBytes(new File(dir, row.getPngFileName()).toPath()), read(app, uris.get(0)));
		assertArrayEquals(Files.readAllBytes(new File(dir, row.getZipFileName()).toPath()), read(app, uris.get(1)));

		// the list's Share button offers the same two choices for the selected skin; the second
		// hands on the preview image
		app.findViewById(R.id.btn_themelist_share).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(uris, chosen(app).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		app.findViewById(R.id.btn_themelist_share).performClick();
		ShadowLooper.idleMainLooper();
		// The second choice sends only the preview, as image/jpeg, through the same URI as index 0
		// above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent image = chosen(app);
		assertEquals("image/jpeg", image.getType());
		assertEquals(uris.get(0), image.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void likeOffersFourLinksThatEachOpenAPage() throws Exception {
		ThemeCustom app = startApp();
		shadowOf(app).getNextStartedActivity(); // the intro popup
		// no social apps, only a browser: each link falls back to its web page
		ComponentName browser = new ComponentName("com.example.browser", "Browser");
		// The browser is registered for http and https views. checkActivities(true) makes a start
		// with no matching handler fail, so only each link's web page can open.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(app.getApplication()).checkActivities(true);
		String[] pages = {"www.facebook.com", "twitter.com", "plus.google.com", "play.google.com"};
		for (int i = 0; i < pages.length; i++) {
			// Even rounds open the dialog from menu item 6 and odd rounds from the like button, so
			// both ways in are covered. Round i clicks link i and expects its page host.
			if (i % 2 == 0) {
				shadowOf(app).clickMenuItem(6);
			} else {
				app.findViewById(R.id.btn_like).performClick();
			}
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(4, dialog.getListView().getAdapter().getCount());
			shadowOf(dialog).clickOnItem(i);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(pages[i], intent.getData().getHost());
		}
	}

	@Test
	public void aboutShowsVersionAndHelpPopupsRememberDontShowAgain() throws Exception {
		ThemeCustom app = startApp();
		// The intro popup opens on its own at start; its checkbox is ticked before closing.
		ActivityPopup intro = next(app, ActivityPopup.class);
		assertEquals(app.getString(R.string.txt_help), firstText(intro, R.id.btn_help_ok));
		((CheckBox) intro.findViewById(R.id.btn_ignorenotify_intro_help)).performClick();
		intro.findViewById(R.id.btn_help_ok).performClick();
		assertTrue(intro.isFinishing());

		// Menu items 4 and 5 open about and help.
		shadowOf(app).clickMenuItem(4);
		InfoActivity about = next(app, InfoActivity.class);
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.text_about_version)).getText().toString());
		shadowOf(app).clickMenuItem(5);
		InfoActivity help = next(app, InfoActivity.class);
		// Help opened from the menu hides the don't-show-again box.
		assertEquals(View.GONE, help.findViewById(R.id.btn_ignorenotify_intro_help).getVisibility());
		assertEquals(app.getString(R.string.txt_help), firstText(help, R.id.btn_help_ok));

		// The editor's own help popup opens at once; its box is ticked, and menu item 1 in the
		// editor shows the same help without the box.
		ThemeCustomEdit editor = openEditor(app);
		ActivityPopup editHelp = next(editor, ActivityPopup.class);
		((CheckBox) editHelp.findViewById(R.id.btn_ignorenotify_help)).performClick();
		shadowOf(editor).clickMenuItem(1);
		InfoActivity editorHelp = next(editor, InfoActivity.class);
		assertEquals(View.GONE, editorHelp.findViewById(R.id.btn_ignorenotify_help).getVisibility());

		// Both ticks were stored, so a new start shows no intro and a new editor shows no help.
		ThemeCustom restarted = startApp();
		assertNull("the intro stays away", shadowOf(restarted).getNextStartedActivity());
		ThemeCustomEdit editor2 = openEditor(restarted);
		assertNull("the editor help stays away", shadowOf(editor2).getNextStartedActivity());
	}

	/** A skin saved in the library through the editor: a solid colour for both orientations, then Save. */
	private static ThemeCustom createSkin() throws Exception {
		ThemeCustom app = startApp();
		ThemeCustomEdit editor = openEditor(app);
		// The list is paused while the editor is in front and resumed after Save. The idle then
		// runs the work the resumed list posted.
		getInstrumentation().callActivityOnPause(app);
		for (boolean landscape : new boolean[] {false, true}) {
			editor.pickBackgroundColor(landscape);
			click(DialogInterface.BUTTON_POSITIVE);
		}
		editor.findViewById(R.id.btn_save_theme).performClick();
		waitUntil(() -> editor.isFinishing());
		getInstrumentation().callActivityOnResume(app);
		ShadowLooper.idleMainLooper();
		return app;
	}

	/** Create new: the editor on a new skin. */
	private static ThemeCustomEdit openEditor(ThemeCustom app) throws Exception {
		app.findViewById(R.id.createNew).performClick();
		return await(app, ThemeCustomEdit.class);
	}

	/** Waits for the app's threads to have from start an activity of the type, then starts it. */
	private static <T extends Activity> T await(Activity from, Class<T> type) throws Exception {
		// Waits until the head of the started queue is an activity of this type, so next does not
		// take some other launch.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null
				&& type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return next(from, type);
	}

	/** The .skn of the library's row at index. */
	private static File librarySkin(ThemeCustom app, int index) {
		ExportSkinItem row = (ExportSkinItem) new ThemeDatabase(app).getAllThemes().get(index);
		// A library skin's .skn sits in a folder named by the row's library name, under the app's
		// databases folder.
		return new File(ThemeManager.getDatabasesDir(app) + File.separator + row.getLibraryName(), row.getZipFileName());
	}

	/**
	 * A copy of the zip with an unfinished escape added to the entry (a forged picture, or settings
	 * that cannot be read), or with its first picture left out when entry is null.
	 */
	private static void rezip(File from, File to, String entry) throws Exception {
		ZipFile zip = new ZipFile(from);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to));
		boolean dropped = false;
		for (ZipEntry e : Collections.list(zip.entries())) {
			// When entry is null, only the first png is left out; later pngs are still copied.
			if (entry == null && !dropped && e.getName().endsWith(".png")) {
				dropped = true;
				continue;
			}
			// A new ZipEntry copies only the name, so the size and CRC are worked out again for
			// the changed bytes.
			out.putNextEntry(new ZipEntry(e.getName()));
			out.write(zip.getInputStream(e).readAllBytes());
			if (e.getName().equals(entry)) {
				// The extra bytes go after the entry's own bytes, so the rest of the entry stays
				// intact.
				out.write("\\u".getBytes());
			}
			out.closeEntry();
		}
		out.close();
		zip.close();
	}

	private static ImportTheme view(Uri data, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(data, type);
		// setup runs create through resume, so the import begins on this intent at once.
		return Robolectric.buildActivity(ImportTheme.class, intent).setup().get();
	}

	private static void click(int button) {
		// The idle before lets the dialog appear, and the idle after lets the button's work run.
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no dialog or the latest one has closed, so the waitUntil
		// loops keep polling instead of matching an old message.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new view, not the child on screen, so the row shows the adapter's
		// current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static Intent chosen(ThemeCustom app) {
		// The share goes through a chooser, and the wrapped intent is the one the tests check.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static byte[] read(ThemeCustom app, Uri uri) throws Exception {
		InputStream in = app.getContentResolver().openInputStream(uri);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** Another app's provider handing out a file of its Download folder by name, as a mail or files app does. */
	public static class SenderProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			// Only the display name column is filled, taken from the last path segment; that is
			// the name the app sees for the file.
			cursor.addRow(new Object[] {uri.getLastPathSegment()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Looks the file up in Download by the last path segment, so an unknown name makes
			// ParcelFileDescriptor.open throw FileNotFoundException.
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment());
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the same generic type, the type that
			// openSknFromAnotherAppImportsFileAndContent also passes in its intent.
			return "application/octet-stream";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
