/*
 * Holds one keyboard theme: styles for the five key kinds, top bar paints, per-suggestion-type
 * appearances, slide stroke paints and resize data, plus the means to load its drawables.
 * setDrawableSource picks where images come from and supplies the id-to-KeyInfo map, base path and
 * prefix that the loaders read, so loadDrawableById returns null until it has run.
 * loadDrawableById turns an id into label + ".png" and falls back to a bundled resource.
 * loadDrawableFile resolves a file name under the theme path and can parse XML drawables. Both
 * loaders are synchronized and lazily create the shared bitmap loader, asset manager and XML
 * parser.
 */
package com.zendezo.slideit.kbd.theme;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.SuggestionType;
import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.theme.controller.BitmapLoader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

public final class Theme {
  private final String tag = "Theme";
  private int themeId = 1;
  private int versionCode = 1;
  private String displayName = "";
  private int drawableGroupId = 1;
  private SkinSettings keyboardStyle = null;
  private ThemeData keyLetter = null;
  private ThemeData keyButton = null;
  private ThemeData keySymbol = null;
  private ThemeData keySmile = null;
  private ThemeData keyAction = null;
  private LayoutAppearance shortcutKeys = null;
  private TopbarStyle paints = null;
  private SolutionAppearance[] solutionAppearances = null;
  private StrokeStyle slideLetterPaint = null;
  private StrokeStyle slideGraffitiPaint = null;
  private PwResizeData resizeStyle = null;

  private int drawableSource = 0; // 0: unknown / 1: resources / 2: assets / other: files
  private int dpi = 240;
  private float xlargeDrawableRatio = 1.2f;
  /**
   * Maps Integer ids to KeyInfo; while null, the lookup in loadDrawableById throws and is caught,
   * giving null.
   */
  private HashMap drawableMap = null;
  /**
   * Replaced by a new empty map on every setDrawableSource call.
   */
  private HashMap drawableCache = null;
  /**
   * Keyed by both area codes and state values, and both are read by getKeyStyle.
   */
  private HashMap keyStyleMap = null;
  /**
   * File names, extension included, are read from drawable-land under themePath instead, only when
   * hasLandscape is true and the source is files.
   */
  private HashSet landscapeDrawables = null;
  private String themePath = "";
  private String drawablePrefix = "";// path prefix for drawables loaded by ID
  private String resourcePackage = "";
  private boolean hasLandscape = false;
  /**
   * This field and the next two start null, are created on first need by the loaders and are then
   * reused.
   */
  private AssetManager assets = null;
  private BitmapLoader loader = null;
  private DrawableXmlParser xmlParser = null;
  private ViewKeyboard keyboard = null;

  public Theme(int themeId, int versionCode, String displayName, int dpi, float xlargeDrawableRatio,
      SkinSettings keyboardStyle, ThemeData keyLetter, ThemeData keyButton, ThemeData keySymbol,
      ThemeData keySmile, ThemeData keyAction, LayoutAppearance shortcutKeys, TopbarStyle paints,
      SolutionAppearance[] solutionAppearances, StrokeStyle slideLetter, StrokeStyle slideGraffiti,
      PwResizeData resizeStyle) {
    drawableSource = 0;
    hasLandscape = false;
    this.themeId = themeId;
    this.versionCode = versionCode;
    this.displayName = displayName;
    this.dpi = dpi;
    this.xlargeDrawableRatio = xlargeDrawableRatio;
    this.keyboardStyle = keyboardStyle;
    this.keyLetter = keyLetter;
    this.keyButton = keyButton;
    this.keySymbol = keySymbol;
    this.keySmile = keySmile;
    this.keyAction = keyAction;
    this.shortcutKeys = shortcutKeys;
    this.paints = paints;
    this.solutionAppearances = solutionAppearances;
    this.slideLetterPaint = slideLetter;
    this.slideGraffitiPaint = slideGraffiti;
    this.resizeStyle = resizeStyle;
  }

  /**
   * Builds the built-in theme: id 1, version 1, named Default, dpi 240, xlarge ratio 1.2,
   * drawables from resources and no shortcut keys. When hasKeyStyles is true, keyStyleMap gets
   * only a RETURN_AREA style derived from the button style, and only if forArea returns one.
   */
  public static Theme createDefault(boolean hasKeyStyles) {
    ThemeData letter = ThemeData.createWithFonts();
    ThemeData button = ThemeData.createLight();
    ThemeData symbolKey = ThemeData.createVariant(false);
    ThemeData smileKey = ThemeData.createVariant(true);
    ThemeData actionKey = ThemeData.createLight();
    SkinSettings style = SkinSettings.createDefault();
    SolutionAppearance[] appearances = null;
    TopbarStyle topbar = new TopbarStyle();
    topbar.separatorPaint = new StrokeStyle(1f, 0xff898989, -1f);
    // Divider and separator share one StrokeStyle instance, so changing one changes both.
    topbar.dividerPaint = topbar.separatorPaint;
    topbar.bannerTextStyle =
        new TextPaintStyle(-1f, Color.BLACK, 0.5f, new FontStyle("default", "bold"));
    StrokeStyle slideLetter = new StrokeStyle(3f, Color.BLUE, -1f);
    StrokeStyle slideGraffiti = new StrokeStyle(3f, Color.BLACK, -1f);
    PwResizeData resizeStyle = new PwResizeData();

    if (letter != null) {
      int color = letter.colorLabel;
      FontStyle font = letter.getLabelFont();
      SuggestionType[] types = SuggestionType.values();
      int size = types.length;
      if (font == null) {
        font = FontStyle.getDefault();
      }
      SolutionAppearance appearance = new SolutionAppearance(color, font);

      // One shared instance fills a slot for each SuggestionType so getSolutionAppearance can
      // index by type.index; if letter is null the array stays null and every lookup returns null.
      appearances = new SolutionAppearance[size];
      for (int j = 0; j < size; j++) {
        appearances[j] = appearance;
      }
    }
    Theme theme =
        new Theme(1, 1, "Default", 240, 1.2f, style, letter, button, symbolKey, smileKey,
            actionKey, null, topbar, appearances, slideLetter, slideGraffiti, resizeStyle);

    // Set directly, without setDrawableSource, so drawableMap stays null for this theme.
    theme.drawableSource = 1;
    theme.themePath = "";
    if (hasKeyStyles) {
      HashMap map = new HashMap(5);
      ThemeData keyStyle = ThemeData.forArea(KeyboardArea.RETURN_AREA.code, button);

      if (keyStyle != null) {
        map.put(KeyboardArea.RETURN_AREA.code, keyStyle);
      }
      theme.setKeyStyleMap(map);
    }
    return theme;
  }

  public final int getDpi() {
    return dpi;
  }

  /**
   * Ids of 0 or less, unknown ids and any failure give null. For sources other than resources it
   * first tries label + ".png" under drawablePrefix, from assets for source 2 and from files
   * otherwise. If that throws or yields null, it uses the resource id from info.getIndex when
   * positive. With prefix P, id 8 ("topbar") opens P + "topbar.png".
   */
  public final synchronized Drawable loadDrawableById(Resources resource, int id) {
    Drawable image = null;
    InputStream stream = null;

    try {
      if (id <= 0) {
        return null;
      }
      KeyInfo info = (KeyInfo) drawableMap.get(id);

      // Pressed entries keep their loaded drawable on the KeyInfo, so later calls return that same
      // object.
      if ((info.isPressed()) && (info.getIcon() != null)) {
        return info.getIcon();
      }
      try {
        // try to get the image from its file name
        if (drawableSource != 1) {// not from resources
          if (loader == null) {
            // Created with high density and shared by both loaders.
            loader = BitmapLoader.forResourcesDensity(resource, DisplayMetrics.DENSITY_HIGH);
          }
          String fileName = info.getLabel() + ".png";
          if (TextUtils.isEmpty(fileName)) {
            image = null;
          } else {
            String path = drawablePrefix + fileName;
            if (drawableSource == 2) {// is ASSETS
              if (assets == null) {
                assets = resource.getAssets();
              }
              stream = assets.open(path);
              image = loader.decodeStream(stream);
            } else {// from files
              // A landscape override drops drawablePrefix and uses themePath + "drawable-land/"
              // instead.
              if ((hasLandscape) && (landscapeDrawables != null)
                  && (landscapeDrawables.contains(fileName))) {
                path = themePath + "drawable-land/" + fileName;
              }
              image = loader.loadFromPath(path, info);
            }
          }
          if (image != null) {
            // Clearing the callback leaves the returned or cached drawable holding no reference to
            // a previously set callback.
            image.setCallback(null);
            if (info.isPressed()) {
              info.setIcon(image);
            }
            return image;
          }
        }
      } catch (Exception e) {
        // fall back to the bundled resource
      }
      // Reached when the source is resources, or when the file attempt threw or returned null.
      int idRes = info.getIndex();

      if (idRes > 0) {
        image = resource.getDrawable(idRes);
        if (info.isPressed()) {
          info.setIcon(image);
        }
        if (image != null) {
          image.setCallback(null);
        }
      } else {
        image = null;
      }
    } catch (Exception ex) {

    }
    return image;
  }

  public final synchronized Drawable loadDrawable(Resources resource, String fileName) {
    return loadDrawableFile(resource, fileName, false);
  }

  /**
   * Empty names give null, and every exception is swallowed into null. Any source other than 1,
   * including 0, reads themePath + "drawable/" + fileName, from assets for 2 and from files
   * otherwise; names ending in .xml are parsed and all others decoded. Source 1 looks the name up
   * as a drawable in resourcePackage.
   */
  public final synchronized Drawable loadDrawableFile(Resources resource, String fileName,
      boolean decode) {
    Drawable image = null;
    InputStream stream = null;

    try {
      if (TextUtils.isEmpty(fileName)) {
        return null;
      }
      if (drawableSource != 1) {// not from resources
        if (loader == null) {
          loader = BitmapLoader.forResourcesDensity(resource, DisplayMetrics.DENSITY_HIGH);
        }
        String path = themePath + "drawable/" + fileName;

        if (drawableSource == 2) {// is ASSETS
          if (assets == null) {
            assets = resource.getAssets();
          }
          stream = assets.open(path);
        } else {// from files
          if ((hasLandscape) && (landscapeDrawables != null)
              && (landscapeDrawables.contains(fileName))) {
            path = themePath + "drawable-land/" + fileName;
          }
          stream = new FileInputStream(path);
        }
        if (fileName.endsWith(".xml")) {
          if (xmlParser == null) {
            xmlParser = new DrawableXmlParser();
          }
          image =
              xmlParser.loadDrawableFromStream(stream, loader, assets, themePath, drawableSource);
        } else {
          image = loader.decodeStream(stream);
        }
      } else if (drawableSource == 1) {
        // Resource names carry no extension, so "topbar.png" becomes "topbar".
        if (fileName.endsWith(".png")) {
          fileName = fileName.substring(0, fileName.length() - 4);
        }
        int idRes = resource.getIdentifier(fileName, "drawable", resourcePackage);

        if (idRes > 0) {
          image = resource.getDrawable(idRes);
        } else {
          image = null;
        }
      } else {
        image = null;
      }
      if (image != null) {
        image.setCallback(null);
      }
    } catch (Exception ex) {

    }
    return image;
  }

  /**
   * The area-specific style wins. Otherwise states 150 to 154 pick the five built-in styles, and
   * any other state is looked up in keyStyleMap.
   */
  public final ThemeData getKeyStyle(KeyboardArea area, int state) {
    try {
      int areaCode = 0;

      if (area != null) {
        areaCode = area.code;
      }
      ThemeData style = null;

      // The area lookup runs only for codes above LETTERS_AREA.code. The state lookup below runs
      // only when it finds nothing and the state is also above that code.
      if ((keyStyleMap != null) && (areaCode > KeyboardArea.LETTERS_AREA.code)) {
        style = (ThemeData) keyStyleMap.get(areaCode);
      }
      if ((style == null) && (state > KeyboardArea.LETTERS_AREA.code)) {
        if (state == 150) {
          style = keyLetter;
        } else if (state == 151) {
          style = keyButton;
        } else if (state == 152) {
          style = keySymbol;
        } else if (state == 153) {
          style = keySmile;
        } else if (state == 154) {
          style = keyAction;
        } else if (keyStyleMap != null) {
          style = (ThemeData) keyStyleMap.get(state);
        }
      }
      return style;
    } catch (Exception ex) {

    }
    return null;
  }

  /**
   * type must be non-null and its index within the array, since neither is checked here; a null
   * array returns null.
   */
  public final SolutionAppearance getSolutionAppearance(SuggestionType type) {
    if (solutionAppearances != null) {
      SolutionAppearance ret = solutionAppearances[type.index];

      if (ret != null) {
        return ret;
      }
    }
    return null;
  }

  /**
   * drawables feeds loadDrawableById, path serves loadDrawableFile and landscape overrides, and
   * prefix is prepended to label file names for id loads.
   */
  public final void setDrawableSource(int source, HashMap drawables, String path, String prefix,
      String pkgName) {
    drawableSource = source;
    drawableMap = drawables;// is used for loading drawables based on ID
    themePath = path;// is used for loading drawables based on fileName
    drawablePrefix = prefix;
    resourcePackage = pkgName;
    drawableCache = new HashMap(10);
  }

  public final void setKeyStyleMap(HashMap map) {
    keyStyleMap = map;
  }

  public final float getXlargeDrawableRatio() {
    return xlargeDrawableRatio;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public final int getThemeId() {
    return themeId;
  }

  public final SkinSettings getKeyboardStyle() {
    return keyboardStyle;
  }

  public final ThemeData getKeyLetter() {
    return keyLetter;
  }

  public final ThemeData getKeyButton() {
    return keyButton;
  }

  public final ThemeData getKeySymbol() {
    return keySymbol;
  }

  public final TopbarStyle getPaints() {
    return paints;
  }

  public final StrokeStyle getSlideLetterPaint() {
    return slideLetterPaint;
  }

  public final StrokeStyle getSlideGraffitiPaint() {
    return slideGraffitiPaint;
  }

  public final PwResizeData getResizeStyle() {
    return resizeStyle;
  }

  /**
   * Prints the four key styles and both slide paints by calling their toString directly, so each
   * must be non-null. The action style, top bar paints and resize data are left out.
   */
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[ ");
    sb.append(displayName);
    sb.append(" mThemeID=").append(themeId);
    sb.append(" mDrawableGroupID=").append(drawableGroupId);
    sb.append(" mPathTheme=").append(themePath);
    sb.append("\n");
    sb.append("KeyLetter= ").append(keyLetter.toString()).append("\n");
    sb.append("KeyButton= ").append(keyButton.toString()).append("\n");
    sb.append("mKeySymbol= ").append(keySymbol.toString()).append("\n");
    sb.append("mKeySmile= ").append(keySmile.toString()).append("\n");
    sb.append("mPaintSlideLetter= ").append(slideLetterPaint.toString()).append("\n");
    sb.append("mPaintSlideGraffiti= ").append(slideGraffitiPaint.toString()).append("\n");
    if (solutionAppearances != null) {
      sb.append("mSolutionAppearance= ").append("\n");
      SolutionAppearance app = null;

      for (SuggestionType st : SuggestionType.values()) {
        // Reads one slot per SuggestionType, so the array must hold at least that many entries.
        app = solutionAppearances[st.index];
        sb.append(st.name()).append(": ");
        if (app != null) {
          sb.append(app.toString());
        }
        sb.append("\n");
      }
    }
    return sb.toString();
  }
}
