/*
 * Checks each customisation screen the skin editor opens: base theme, background, colour effects
 * and the advanced colour and line-width settings. Every test starts from openEditor, follows the
 * started screens with next(), and drives them with clicks, synthetic touches on seek bars and the
 * colour ring, and dialog buttons. Results are checked in three places: the saved config
 * properties, the rewritten workspace XML, and exact pixel counts in the rendered keyboard
 * previews. resume() stands in for Android resuming the editor after a child screen finishes.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ApplyThemeTask;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.preference.PrefTheme;
import com.zendezo.slideit.theme.preference.PrefThemeEffect;
import com.zendezo.slideit.theme.preference.PrefThemePattern;
import com.zendezo.slideit.theme.preference.ViewColorPicker;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's customisation screens, each reached from the editor opened on a new skin: base
 * theme, background colour or pattern, colour effects, letter and slide-line colours and width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomiseSkinTest extends AppTestBase {

	// rows of the editor's list
	private static final int BASE_THEME = 0;
	/**
	 * Positions, not ids. clickRow uses getChildAt, so the rows must be laid out on screen.
	 */
	private static final int BACKGROUND = 1;
	private static final int EFFECTS = 2;
	private static final int ADVANCED = 3;

	// colours on the picker's ring, by angle: 0 red, 45 magenta, 90 blue, 135 cyan, 180 green
	private static final int MAGENTA = 0xFFFF00FF;
	private static final int CYAN = 0xFF00FFFF;
	private static final int GREEN = 0xFF00FF00;
	private static final int RED = 0xFFFF0000;

	// the centre of a letter key in the blue and the black theme
	private static final int BLUE_KEY = 0xFF1E5AA8;
	private static final int BLACK_KEY = 0xFF2B2B2B;
	// the blue theme's own keyboard background
	private static final int BLUE_BACKGROUND = 0xFF0B2545;
	// the blue theme's selected suggestion, drawn over its highlight
	private static final int BLUE_SELECTED = 0xFFFFD166;

	@Test
	public void baseThemeIsPreviewedAndApplied() throws Exception {
		// The new skin starts as the blue theme, so Black is a visible change.
		ThemeCustomEdit editor = openEditor();
		clickRow(editor, BASE_THEME);
		PrefTheme screen = next(editor, PrefTheme.class);
		ListView themes = screen.findViewById(R.id.list_theme);
		assertEquals(6, themes.getCount());
		View black = themes.getChildAt(1);
		assertEquals("Black", ((TextView) black.findViewById(R.id.itemlist_name)).getText().toString());
		// An exact pixel match means the Black thumbnail really drew its key colour.
		assertTrue(count(black.findViewById(R.id.viewkbd_theme), BLACK_KEY) > 0);

		// Selecting the row does not apply it. Apply happens only through the button below.
		themes.performItemClick(black, 1, 0);
		screen.findViewById(R.id.btn_themelist_preview).performClick();
		KBDPreview preview = next(screen, KBDPreview.class);
		assertTrue(count(preview.findViewById(R.id.view_kbd), BLACK_KEY) > 0);

		screen.findViewById(R.id.btn_themelist_apply).performClick();
		((CheckBox) dialog().findViewById(R.id.btnstate_ignorenotify)).setChecked(true);
		press(BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals("Theme/black/", config(editor).getProperty("base_theme"));
		assertTrue(workspaceXml(editor).contains("<Background color=\"#FF101010\""));
		// The editor was not resumed when screen finished, so its summary and previews would still
		// show the old theme.
		resume(editor);
		assertEquals("Current: Black", rowSummary(editor, BASE_THEME));
		assertTrue(count(editor.findViewById(R.id.view_kbd_portrait), BLACK_KEY) > 0);
		assertTrue(count(editor.findViewById(R.id.view_kbd_landscape), BLACK_KEY) > 0);

		// not asked again
		clickRow(editor, BASE_THEME);
		screen = next(editor, PrefTheme.class);
		themes = screen.findViewById(R.id.list_theme);
		assertEquals(1, themes.getCheckedItemPosition());
		// Holds the latest dialog so a new one would show up as a different object.
		AlertDialog asked = dialog();
		themes.performItemClick(themes.getChildAt(2), 2, 0);
		screen.findViewById(R.id.btn_themelist_apply).performClick();
		assertEquals(asked, dialog());
		assertTrue(screen.isFinishing());
		assertEquals("Theme/white/", config(editor).getProperty("base_theme"));
	}

	@Test
	public void backgroundColourOrPatternIsPreviewedAndSaved() throws Exception {
		ThemeCustomEdit editor = openEditor();
		clickRow(editor, BACKGROUND);
		PrefThemePattern screen = next(editor, PrefThemePattern.class);
		View preview = screen.findViewById(R.id.pattern_prv);
		DisplayMetrics display = screen.getResources().getDisplayMetrics();
		// Expected preview bitmap size. Example: a 480x800 display gives 336 by 240.
		int width = (int) (Math.min(display.widthPixels, display.heightPixels) * 0.7f);
		int height = (int) (Math.max(display.widthPixels, display.heightPixels) * 0.3f);

		screen.findViewById(R.id.btn_pickcolor).performClick();
		pickColour(0);
		Bitmap shown = ((BitmapDrawable) preview.getBackground()).getBitmap();
		assertEquals(width, shown.getWidth());
		assertEquals(height, shown.getHeight());
		// Masks out alpha, so only the RGB of the preview centre is compared.
		assertEquals(RED & 0xFFFFFF, shown.getPixel(width / 2, height / 2) & 0xFFFFFF);

		screen.findViewById(R.id.btn_pattern).performClick();
		ListView patterns = dialog().findViewById(R.id.pattern_list);
		assertEquals(2, patterns.getCount());
		// The row is built through the adapter and passed as the clicked view.
		View stripes = patterns.getAdapter().getView(1, null, patterns);
		assertEquals("Stripes", ((TextView) stripes.findViewById(R.id.txt_pattern_name)).getText().toString());
		patterns.performItemClick(stripes, 1, 0);
		assertFalse(dialog().isShowing());
		// The stripes drawable's intrinsic size is expected to match the colour preview's size.
		assertEquals(width, preview.getBackground().getIntrinsicWidth());
		assertEquals(height, preview.getBackground().getIntrinsicHeight());

		screen.findViewById(R.id.btn_save).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("stripes.properties", config(editor).getProperty("theme_pattern"));

		// back to the theme's own
		clickRow(editor, BACKGROUND);
		screen = next(editor, PrefThemePattern.class);
		preview = screen.findViewById(R.id.pattern_prv);
		screen.findViewById(R.id.btn_reset).performClick();
		shown = ((BitmapDrawable) preview.getBackground()).getBitmap();
		// Full ARGB compare: Reset shows the theme's own background.
		assertEquals(BLUE_BACKGROUND, shown.getPixel(width / 2, height / 2));
		screen.findViewById(R.id.btn_save).performClick();
		// Saving after Reset removes the key rather than writing an empty value.
		assertNull(config(editor).getProperty("theme_pattern"));
	}

	@Test
	public void colourEffectsChangeThePreviewAndAreSaved() throws Exception {
		ThemeCustomEdit editor = openEditor();
		assertTrue(count(editor.findViewById(R.id.view_kbd_portrait), BLUE_KEY) > 0);
		clickRow(editor, EFFECTS);
		PrefThemeEffect screen = next(editor, PrefThemeEffect.class);
		View keyboard = screen.findViewById(R.id.view_drawablekbd);
		// all() returns views depth-first in layout order, so these indices follow the screen's
		// layout: bar 7 is the grayscale level and the two boxes are grayscale then invert.
		List<SeekBar> bars = all(screen.getWindow().getDecorView(), SeekBar.class);
		List<CheckBox> boxes = all(screen.getWindow().getDecorView(), CheckBox.class);
		CheckBox grayscale = boxes.get(0);
		CheckBox invert = boxes.get(1);
		Button reset = button(screen, R.string.txtbutton_reset);
		assertEquals(11, bars.size());

		// each of hue, saturation, brightness, contrast, red, green, blue, grayscale level (once
		// grayscale is on) and the three alphas changes the preview, Reset brings it back
		int[] neutral = pixels(keyboard);
		for (SeekBar bar : bars) {
			// Grayscale is ticked before the grayscale-level bar is moved. The loop then goes on
			// in whatever state Reset leaves.
			if (bar == bars.get(7)) {
				grayscale.performClick();
			}
			int[] before = pixels(keyboard);
			slide(bar, 0.25f);
			assertFalse(Arrays.equals(before, pixels(keyboard)));
			reset.performClick();
			// Each pass must return exactly to the first rendering, so Reset has to clear every
			// slider and box.
			assertArrayEquals(neutral, pixels(keyboard));
		}
		invert.performClick();
		assertFalse(Arrays.equals(neutral, pixels(keyboard)));
		reset.performClick();

		slide(bars.get(0), 0.75f);
		button(screen, R.string.txtbutton_save).performClick();
		// Saving works off the main thread, and waitUntil idles the looper until the screen
		// finishes.
		waitUntil(screen::isFinishing);
		float hue = Float.parseFloat(config(editor).getProperty("hue"));
		// The value saved for a hue slider at three quarters of its track must fall between 80 and
		// 100.
		assertTrue(hue > 80 && hue < 100);
		// The second test below shows this string returning after a reset, so its absence means
		// the effect rewrote the theme colours.
		assertFalse(workspaceXml(editor).contains("A9CCF5"));
		resume(editor);
		assertEquals(0, count(editor.findViewById(R.id.view_kbd_portrait), BLUE_KEY));
	}

	@Test
	public void effectTaskDoesWhatItsCallerAsks() throws Exception {
		ThemeCustomEdit editor = openEditor();
		clickRow(editor, EFFECTS);
		PrefThemeEffect screen = next(editor, PrefThemeEffect.class);
		File drawable = new File(ThemeManager.getWorkspacePath(editor), "drawable");
		List<Integer> results = new ArrayList<>();
		// Collects each message.what the task reports. add() returns true, which marks the message
		// handled.
		Handler handler = new Handler(Looper.getMainLooper(), message -> results.add(message.what));
		EffectData inverted = new EffectData();
		inverted.invertedEnabled = true;

		// applied: the theme's images are made again with the effect
		new ApplyThemeTask(screen, handler, inverted, false, true, true, null, true).execute(new Object());
		// The task's result reaches the handler only when waitUntil idles the main looper.
		waitUntil(() -> results.size() == 1);
		assertEquals(2, (int) results.get(0));
		assertTrue(drawable.list().length > 0);
		assertFalse(workspaceXml(editor).contains("A9CCF5"));

		// reset: the images are dropped and the theme's own colours come back
		new ApplyThemeTask(screen, handler, new EffectData(), true, false, false, null, false).execute(new Object());
		waitUntil(() -> results.size() == 2);
		assertEquals(1, (int) results.get(1));
		// Reset deletes the drawable directory itself, not just its files.
		assertFalse(drawable.exists());
		assertTrue(workspaceXml(editor).contains("A9CCF5"));
	}

	@Test
	public void effectsAskBeforeResettingOwnColours() throws Exception {
		ThemeCustomEdit editor = openEditor();
		clickRow(editor, ADVANCED);
		Preferences screen = next(editor, Preferences.class);
		// Row 1 is the letter colour, as the title check in the last test confirms.
		chooseRow(screen, 1);
		pickColour(45);
		// Back finishes the settings screen, and the editor is resumed by hand.
		screen.findViewById(R.id.btn_pref_back).performClick();
		resume(editor);
		assertTrue(workspaceXml(editor).contains("#FFFF00FF"));

		clickRow(editor, EFFECTS);
		assertEquals(editor.getString(R.string.dialog_resetEffect_description), shadowOf(dialog()).getMessage());
		press(BUTTON_NEGATIVE);
		// Cancelling the prompt starts no screen.
		assertNull(shadowOf(editor).getNextStartedActivity());
		clickRow(editor, EFFECTS);
		press(BUTTON_POSITIVE);
		next(editor, PrefThemeEffect.class);
		// Confirming the prompt removes the letter colour picked above.
		assertFalse(workspaceXml(editor).contains("#FFFF00FF"));
	}

	@Test
	public void letterAndSlideLineColoursAndWidthAreWritten() throws Exception {
		ThemeCustomEdit editor = openEditor();
		clickRow(editor, ADVANCED);
		Preferences screen = next(editor, Preferences.class);
		chooseRow(screen, 1);
		pickColour(45);
		chooseRow(screen, 2);
		pickColour(135);
		chooseRow(screen, 4);
		pickColour(180);
		chooseRow(screen, 5);
		SeekBar width = dialog().findViewById(R.id.bar_linewidth);
		// A slide to the very end of the track sets the widest line.
		slide(width, 1f);
		press(BUTTON_POSITIVE);

		String xml = workspaceXml(editor);
		assertTrue(xml.contains("<Label color=\"#FFFF00FF\""));
		assertTrue(xml.contains("<LongpressLabel color=\"#FF00FFFF\""));
		// 0.24 is the stroke width written for the full-width slider.
		assertTrue(xml.contains("<PaintSlideLetters color=\"#FF00FF00\" strokeWidth=\"0.24\""));
		ListView rows = screen.findViewById(R.id.listview_preference);
		// Each row shows a swatch in the colour just picked.
		assertTrue(count(rows.getChildAt(1), MAGENTA) > 0);
		assertTrue(count(rows.getChildAt(2), CYAN) > 0);
		assertTrue(count(rows.getChildAt(4), GREEN) > 0);
		// the widest line, 12 px on a phone
		assertEquals(12, ((ViewGroup) rows.getChildAt(5).findViewById(R.id.widget_frame)).getChildAt(0).getHeight());

		screen.findViewById(R.id.btn_pref_preview).performClick();
		View keyboard = next(screen, KBDPreview.class).findViewById(R.id.view_kbd);
		assertTrue(count(keyboard, MAGENTA) > 0);
		assertTrue(count(keyboard, GREEN) > 0);
		// The selected-suggestion colour stays unchanged, so only the chosen colours were
		// replaced.
		assertTrue(count(keyboard, BLUE_SELECTED) > 0);
	}

	@Test
	public void colourPickersOpenWhenTheThemeCannotBeRead() throws Exception {
		ThemeCustomEdit editor = openEditor();
		// the theme file gone and the settings it is made from damaged, so it cannot be made again
		new File(ThemeManager.getWorkspacePath(editor), "ThemeProperties.xml").delete();
		Files.write(new File(ThemeManager.getThemeCfgPath(editor)).toPath(), "\\u".getBytes());
		clickRow(editor, ADVANCED);
		Preferences screen = next(editor, Preferences.class);
		chooseRow(screen, 1);
		assertEquals(screen.getString(R.string.dialog_lettercolor_title), shadowOf(dialog()).getTitle().toString());
		press(BUTTON_NEGATIVE);
		chooseRow(screen, 4);
		assertEquals(screen.getString(R.string.dialog_slidelinecolor_title), shadowOf(dialog()).getTitle().toString());
	}

	/** The editor on a new skin whose two backgrounds are given a colour, so its rows open. */
	private static ThemeCustomEdit openEditor() throws Exception {
		ThemeCustom app = startApp();
		// Clears any earlier starts, so only the editor launch is seen.
		shadowOf(app).clearNextStartedActivities();
		app.findViewById(R.id.createNew).performClick();
		// The new skin is made on a worker thread. peek leaves the intent queued for next().
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		ThemeCustomEdit editor = next(app, ThemeCustomEdit.class);
		// any row first asks for the portrait, then the landscape background: a solid blue
		for (int i = 0; i < 2; i++) {
			clickRow(editor, BASE_THEME);
			press(BUTTON_POSITIVE);
			// Position 2 of the list dialog is the solid-colour choice, which opens the colour
			// picker.
			dialog().getListView().performItemClick(null, 2, 0);
			ShadowLooper.idleMainLooper();
			pickColour(90);
		}
		// Drops anything started while the backgrounds were set, so each test's next() sees only
		// the screen it opens.
		shadowOf(editor).clearNextStartedActivities();
		return editor;
	}

	/** Android resumes the editor once the screen it started has finished. */
	private static void resume(ThemeCustomEdit editor) {
		// Calls onResume directly, without changing the Robolectric controller's lifecycle state.
		new Instrumentation().callActivityOnResume(editor);
		ShadowLooper.idleMainLooper();
	}

	private static void clickRow(ThemeCustomEdit editor, int row) {
		ListView list = editor.findViewById(R.id.list_pref);
		list.performItemClick(list.getChildAt(row), row, 0);
		ShadowLooper.idleMainLooper();
	}

	private static String rowSummary(ThemeCustomEdit editor, int row) {
		ListView list = editor.findViewById(R.id.list_pref);
		return ((TextView) list.getChildAt(row).findViewById(R.id.text_pref_summary)).getText().toString();
	}

	private static void chooseRow(Preferences screen, int row) {
		ListView list = screen.findViewById(R.id.listview_preference);
		list.performItemClick(list.getChildAt(row), row, 0);
		ShadowLooper.idleMainLooper();
	}

	private static Button button(Activity screen, int text) {
		for (Button button : all(screen.getWindow().getDecorView(), Button.class)) {
			if (button.getText().toString().equals(screen.getString(text))) {
				return button;
			}
		}
		// No match returns null, and the caller's click then throws NullPointerException.
		return null;
	}

	private static AlertDialog dialog() {
		// Throws ClassCastException if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the ring of the open colour picker at an angle (0 right, 90 down), then OK. */
	private static void pickColour(int degrees) {
		// Idled first so the picker dialog is laid out and has a width.
		ShadowLooper.idleMainLooper();
		ViewColorPicker picker = all(dialog().getWindow().getDecorView(), ViewColorPicker.class).get(0);
		// Takes the picker to be a circle centred in a square view. The touch lands at 0.9 of the
		// radius. Example: width 400 gives r 200, and 90 degrees gives (200, 380), as screen y
		// grows downwards.
		float r = picker.getWidth() / 2f;
		double angle = Math.toRadians(degrees);
		touch(picker, (float) (r + Math.cos(angle) * r * 0.9), (float) (r + Math.sin(angle) * r * 0.9));
		press(BUTTON_POSITIVE);
	}

	/** Touches the bar at a fraction of its track, as a finger does. */
	private static void slide(SeekBar bar, float fraction) {
		// The track excludes the padding. Example: width 300 with 16 px padding each side gives
		// 268, so 0.25 touches x = 16 + 67 = 83.
		float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		touch(bar, bar.getPaddingLeft() + fraction * track, bar.getHeight() / 2f);
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at one point with the same time make a tap, and the view treats it as a
		// click or a jump to that position.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static int[] pixels(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Row-major with a stride of the view width, so two renderings of the same view compare
		// element by element.
		int[] pixels = new int[view.getWidth() * view.getHeight()];
		bitmap.getPixels(pixels, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
		return pixels;
	}

	private static int count(View view, int colour) {
		int n = 0;
		for (int pixel : pixels(view)) {
			// Exact ARGB match, so blended edge pixels are not counted.
			if (pixel == colour) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Parent before children, depth-first. Callers index into this order.
	 */
	private static <T> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	private static Properties config(ThemeCustomEdit editor) throws Exception {
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(ThemeManager.getThemeCfgPath(editor))) {
			// Throws on malformed escapes, like the one the last test writes.
			config.load(in);
		}
		return config;
	}

	private static String workspaceXml(ThemeCustomEdit editor) throws Exception {
		return new String(Files.readAllBytes(new File(ThemeManager.getWorkspacePath(editor), "ThemeProperties.xml").toPath()), "UTF-8");
	}
}
