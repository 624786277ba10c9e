/*
 * Robolectric tests of the layers beneath the screens, with no activity started. They cover
 * ThemeManager's shipped themes, workspace, install and unzip; the key parts, suggestion list and
 * paints used in rendering ViewKeyboard; ThemeDatabase rows; ThemePrefs defaults; and
 * ThemeConfig's save, load and hash. Every test uses the same application context and a
 * ThemeManager built on it. Tests that install, save or load a config call prepareWorkspace first,
 * so the workspace exists before anything is written to it.
 */
package com.zendezo.slideit.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.KeyboardLayout;
import com.zendezo.slideit.kbd.LangData;
import com.zendezo.slideit.kbd.SolutionPainter;
import com.zendezo.slideit.kbd.SuggestionList;
import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.kbd.ViewMode;
import com.zendezo.slideit.kbd.area.AreaRect;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.theme.base64.ThemePaints;
import com.zendezo.slideit.theme.controller.ThemeDatabase;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.dataobject.ThemeInfo;
import com.zendezo.slideit.theme.view.ViewPatternItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The storage and keyboard-preview layer every screen rests on.
 */
public class ThemeModelTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test, so each test gets its own manager.
	 */
	private final ThemeManager manager = new ThemeManager(context);

	@Test
	public void everyShippedThemeParses() {
		// Six themes are shipped, and each properties file must load under its listed display
		// name.
		List themes = manager.getBuiltInThemes(true);
		assertEquals(6, themes.size());
		HashSet<Integer> letterColors = new HashSet<>();
		for (Object o : themes) {
			ThemeEntry entry = (ThemeEntry) o;
			Theme theme = manager.loadAssetProperties(entry.getPropFilePath());
			assertEquals(entry.getDisplayName(), theme.getDisplayName());
			assertNotNull(theme.getKeyboardStyle().background);
			assertNotNull(theme.getSlideLetterPaint());
			// Letter colour plus background colour gives one int per theme; six distinct sums mean
			// no two themes share both colours.
			letterColors.add(theme.getKeyLetter().colorLabel + theme.getKeyboardStyle().background.color);
		}
		assertEquals("each theme has its own colours", 6, letterColors.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void keyboardDrawsThemeOverItsBackground() throws Exception {
		manager.prepareWorkspace();
		// The current config is installed first, and then its background file is replaced with
		// red.
		manager.installTheme(ThemeConfig.load(context));
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(manager.getBackgroundPath(false)));
		Bitmap keyCap = BitmapFactory.decodeStream(context.getAssets().open("Theme/blue/drawable/btnletter_off_c.png"));
		// The centre pixel of the blue letter-key cap marks where a key was drawn.
		int keyColor = keyCap.getPixel(keyCap.getWidth() / 2, keyCap.getHeight() / 2);

		ViewKeyboard keyboard = new ViewKeyboard(context);
		Bitmap drawn = keyboard.renderBitmap(240);

		assertEquals(240, drawn.getWidth());
		boolean background = false, keys = false;
		// Exact colour matches are searched over every pixel, since the key and background
		// positions are not fixed.
		for (int x = 0; x < drawn.getWidth(); x++) {
			for (int y = 0; y < drawn.getHeight(); y++) {
				background |= drawn.getPixel(x, y) == Color.RED;
				keys |= drawn.getPixel(x, y) == keyColor;
			}
		}
		assertTrue("background drawn", background);
		assertTrue("keys drawn", keys);

		// a new config drops the layout; the next render builds it again
		keyboard.resetTheme(ThemeConfig.load(context));
		// The rebuilt layout must render at the same width.
		assertEquals(240, keyboard.renderBitmap(240).getWidth());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void colourEffectOnTheLettersAloneTintsThem() {
		ViewKeyboard keyboard = new ViewKeyboard(context);
		keyboard.setDataView(new DataViewKBD(false, true, false, false, false, false, false, false, true, false, false, false, true));
		int[] plain = pixels(keyboard.renderBitmap(240));
		EffectData effect = new EffectData();
		// The pixel arrays must differ once the brightness is halved, which shows the effect
		// reaches the render.
		effect.brightness = -0.5f;
		keyboard.setEffectData(effect);
		assertFalse(Arrays.equals(plain, pixels(keyboard.renderBitmap(240))));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void keyPartsKeepWhatTheyAreGiven() {
		Resources res = context.getResources();
		// the letter-key cap (icon 4), 40 wide at x 10, not the 240-wide background (icon 1)
		Point anchor = new Point(3, 4);
		AreaRect key = new AreaRect(1f, new Point(10, 0), 40, 20, KeyboardArea.NON_AREA, 4, anchor);
		Bitmap drawn = Bitmap.createBitmap(240, 20, Bitmap.Config.ARGB_8888);
		key.draw(res, new Canvas(drawn), manager.loadThemeProperties("Theme/blue/", true, true));
		// x 30 lies inside the 40 px key that starts at x 10, and x 100 lies outside it, so only
		// the cap was drawn.
		assertNotEquals(0, drawn.getPixel(30, 10));
		assertEquals(0, drawn.getPixel(100, 10));
		// The very Point passed in is kept, not a copy.
		assertSame(anchor, key.anchor);
		AreaRect modeKey = new AreaRect(1f, new Point(10, 0), 40, 20, KeyboardArea.KBD_MODE_AREA, 12, anchor, true, true, true, ViewMode.MAIN_INPUT_VIEW);
		assertTrue(modeKey.repeating && modeKey.pressed && modeKey.enabled);
		assertSame(anchor, modeKey.anchor);

		// a suggestion list is laid out for a theme without paint settings
		KeyboardLayout layout = new KeyboardLayout(res);
		// The layout is configured for a 240 × 180 keyboard before the suggestions are placed.
		layout.configure(res, Theme.createDefault(false), false, 0, true, true, 240, 180);
		Theme noPaints = new Theme(1, 1, "Plain", 240, 1.2f, null, null, null, null, null, null, null, null, null, null, null, null);
		// A Theme whose paint settings are all null must still take a sample suggestion list
		// without failing.
		new SolutionPainter(context, layout, noPaints, null).setSuggestions(res, SuggestionList.createSample());

		// the shared defaults print before any language fills them in
		assertTrue(LangData.getInstance().toString().contains("symbolsLines=0"));
		assertTrue(ThemeData.createDefault().toString().contains("mLabelAppearance= null"));
	}

	@Test
	public void dashedLineAndPatternItemDrawWithoutThemeParts() {
		Theme theme = Theme.createDefault(false);
		theme.getPaints().separatorPaint = null;
		// releaseAll runs before and after, so a paint cached by another test cannot answer here
		// or leak out.
		ThemePaints.releaseAll();
		Paint dashed = ThemePaints.getDashedPaint(theme);
		ThemePaints.releaseAll();
		// With no separator paint, the dashed paint falls back to grey 0x898989 at stroke width 3.
		assertEquals(Color.rgb(0x89, 0x89, 0x89), dashed.getColor());
		assertEquals(3f, dashed.getStrokeWidth(), 0f);

		// The pattern item draws with no theme set up.
		new ViewPatternItem(context).draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void databaseKeepsOneRowPerSkin() {
		ThemeDatabase database = new ThemeDatabase(context);
		// The first insert returns a positive row id.
		assertTrue(database.insertTheme(new ExportSkinItem("themeCustom", "Mine", "md5", "hash", "Mine.skn", "Mine.png")) > 0);
		// A second row that repeats the name, hashes and file names under another library is
		// refused with -1, and only the first row remains.
		assertEquals(-1, database.insertTheme(new ExportSkinItem("themeCustom2", "Mine", "md5", "hash", "Mine.skn", "Mine.png")));
		List rows = database.getAllThemes();
		assertEquals(1, rows.size());
		ExportSkinItem row = (ExportSkinItem) rows.get(0);
		assertEquals("themeCustom", row.getLibraryName());
		assertEquals("Mine.png", row.getPngFileName());
		// The count matches on the hash and md5 together; note the argument order is hash first.
		assertEquals(1, database.countByHashAndMd5("hash", "md5"));

		assertTrue(database.deleteThemeByLibrary("themeCustom"));
		assertEquals(0, database.getAllThemes().size());
	}

	@Test
	public void unstoredPreferencesAndConfigsKeepTheirDefaults() {
		// With nothing stored, the given defaults come back.
		assertEquals(5, ThemePrefs.getIntPref(context, "installedskin", 5));
		assertTrue(ThemePrefs.getBooleanPref(context, "ignoredialoghelp", true));

		// without a context the version is the fixed one; a config with no code matches none
		Bundle fixed = ThemeConfig.createDefault(null).toBundle();
		assertEquals("2", fixed.getString("version"));
		assertEquals(20, fixed.getInt("versionCode"));
		assertFalse(ThemeConfig.createDefault(context).matchesVerificationCode("1", "2"));
	}

	@Test
	public void importEntriesSortUnselectedFirst() {
		// The last argument marks the entry as selected; getPath returns the fourth argument,
		// "hash".
		ThemeInfo queued = new ThemeInfo("skins/", "Sea", null, "hash", "Sea.skn", null, true);
		ThemeInfo other = new ThemeInfo("skins/", "Sky", null, null, "Sky.skn", null, false);
		List<ThemeInfo> entries = new ArrayList<>(Arrays.asList(queued, other));
		// Sorting places unselected entries before selected ones, and flipping both flags flips
		// the order.
		Collections.sort(entries);
		assertEquals(Arrays.asList(other, queued), entries);
		assertEquals("hash", queued.getPath());

		queued.setSelected(false);
		other.setSelected(true);
		Collections.sort(entries);
		assertEquals(Arrays.asList(queued, other), entries);
	}

	@Test
	public void configSurvivesSaveAndLoad() {
		manager.prepareWorkspace();
		ThemeConfig config = ThemeConfig.createDefault(context);
		config.baseTheme = "Theme/wild/";
		config.pattern = "Pattern/stripes.properties";
		config.setLetterColors(0xff112233, 0xff445566);
		config.setSlideLine(0xff778899, 2.5f, 3.5f);
		config.effect.hue = 40f;
		config.effect.grayscaleEnabled = true;
		// The config is saved to the workspace so load reads it back from there.
		config.saveToContext(context);

		ThemeConfig loaded = ThemeConfig.load(context);
		assertEquals("Theme/wild/", loaded.baseTheme);
		assertEquals(config.name, loaded.name);
		assertEquals(0xff445566, loaded.getLetterColorLong());
		assertEquals(3.5f, loaded.getSlideLineWidthLandscape(), 0f);
		assertEquals(40f, loaded.effect.hue, 0f);
		// An equal hash shows that every hashed field survived the round trip, not only the ones
		// asserted.
		assertEquals(config.computeHash(), loaded.computeHash());
	}

	@Test
	public void installWritesTheConfigIntoTheWorkspaceTheme() {
		manager.prepareWorkspace();
		ThemeConfig config = ThemeConfig.createDefault(context);
		config.baseTheme = "Theme/black/";
		config.name = "Night";
		config.setLetterColors(0xff00ff00, 0xff0000ff);
		config.setSlideLine(0xffff00ff, 0.2f, 0.1f);
		config.saveToContext(context);

		// Installing merges the config's name, letter colours and slide line into the workspace
		// theme. The background still comes from the base theme, as the last check compares with
		// Theme/black/.
		manager.installTheme(config);

		Theme theme = manager.loadCurrentProperties();
		assertEquals("Night", theme.getDisplayName());
		assertEquals(0xff00ff00, theme.getKeyLetter().colorLabel);
		assertEquals(0xff0000ff, theme.getKeyLetter().longpressLabelColor);
		assertEquals(0xffff00ff, theme.getSlideLetterPaint().color);
		assertEquals(manager.loadAssetProperties("Theme/black/").getKeyboardStyle().background.color,
				theme.getKeyboardStyle().background.color);
	}

	@Test
	public void unzipKeepsEntriesInsideTheWorkspace() throws Exception {
		File zip = new File(context.getCacheDir(), "skin.skn");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("theme.cfg"));
		out.write("base_theme=Theme/white/\n".getBytes());
		// This entry's path climbs out of the target directory.
		out.putNextEntry(new ZipEntry("../escaped.cfg"));
		out.write("x".getBytes());
		out.close();

		manager.unzipTheme(zip.getPath());

		// The normal entry was unpacked and its base_theme is read back through the config.
		assertEquals("Theme/white/", ThemeConfig.load(context).baseTheme);
		// Nothing was written beside the workspace, which is where "../" would have led.
		assertFalse(new File(new File(ThemeManager.getWorkspacePath(context)).getParentFile(), "escaped.cfg").exists());
	}

	private static int[] pixels(Bitmap bitmap) {
		// The array is row-major with a stride equal to the width, so equal images give equal
		// arrays.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}
}
