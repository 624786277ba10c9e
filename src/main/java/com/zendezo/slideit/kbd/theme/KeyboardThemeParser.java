/*
 * Builds a Theme object from a theme XML stream by reading it into a DOM tree and layering each
 * element's attributes over the values of a built-in default theme. parse first takes its
 * fallbacks from Theme.createDefault(false), then reads the root attributes, keyboard settings,
 * five base key styles, custom key styles, shortcut keys, slide paints, the resize popup and the
 * topbar. For each of these, a private helper turns one element into a style object and falls back
 * to the value passed in when an attribute or child is absent. Base key styles feed later ones:
 * emoticon keys inherit from symbol keys, option keys from button keys, and custom keys from
 * whichever base their parent attribute names. Most helpers catch their own exceptions, so a
 * faulty element keeps its fallback, while a failure that reaches parse itself yields
 * Theme.createDefault(true).
 */
package com.zendezo.slideit.kbd.theme;

import android.text.TextUtils;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.ShortcutAction;
import com.zendezo.slideit.kbd.SuggestionType;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Declares no fields of its own. The attribute readers (getStringAttribute, getFloatAttribute,
 * getColorAttribute, getBooleanAttribute, getIntAttribute) and the child lookups getFirstElement
 * and getElementsByTag are not declared here, and each helper passes its fallback as the last
 * argument of those readers.
 */
public final class KeyboardThemeParser extends XmlParserBase {

  /**
   * Turns an element's drawableC, drawableL and drawableR attributes into a new Background. A null
   * element returns defaultValue. A present element without a non-empty drawableC returns null
   * even when a default was given, so callers read null as no drawable. The side drawables are
   * read only once a center drawable exists.
   */
  private Background parseDrawableStyle(Element element, Background defaultValue) {
    Background res = defaultValue;
    try {
      if (element != null) {

        Background value = new Background();
        // drawables
        value.centerDrawable = getStringAttribute("drawableC", element, null);
        if (TextUtils.isEmpty(value.centerDrawable)) {
          res = null;
        } else {
          value.leftDrawable = getStringAttribute("drawableL", element, null);
          value.rightDrawable = getStringAttribute("drawableR", element, null);
          res = value;
        }
      }
    } catch (Exception ignore) {
    }
    // If a reader throws before res is reassigned, the result stays defaultValue.
    return res;
  }

  /**
   * Writes the attributes of one Key element straight into the ThemeData it is handed, or into a
   * fresh default when that is null, and returns that same object. Nothing is copied here, so the
   * object the caller passes is changed. Each scalar falls back to the value already in the
   * object. Fonts and backgrounds are rebuilt from scratch instead: parseTypeface and
   * parseDrawableStyle are called with a null default.
   */
  private ThemeData parseKeyStyle(Element element, ThemeData defaultValue) {
    ThemeData res = null;
    try {
      ThemeData value = defaultValue;
      if (value == null) {
        value = ThemeData.createDefault();
      }
      // res is bound before the element is read, so an exception part-way through returns the
      // half-updated object rather than null.
      res = value;

      if (element != null) {

        // given values
        value.paddingTop = getFloatAttribute("paddingTop", element, value.paddingTop);
        value.paddingBottom = getFloatAttribute("paddingBottom", element, value.paddingBottom);
        value.spaceLetterSymbol = getFloatAttribute("spaceVerticalLabels", element,
            value.spaceLetterSymbol);
        // feedback values
        value.feedbackColorBackground = getColorAttribute("feedbackColorBackground", element,
            value.feedbackColorBackground);

        // textPaint
        Element baseElement = getFirstElement("Label", element);
        Element longpress = getFirstElement("LongpressLabel", element);
        if (baseElement != null) {
          float size = getFloatAttribute("size", baseElement, value.sizeLabel);
          int color = getColorAttribute("color", baseElement, value.colorLabel);
          float feedbackSize = getFloatAttribute("feedbackSize", baseElement, value.feedbackSizeLabel);
          int feedbackColor = getColorAttribute("feedbackColor", baseElement, value.feedbackColorLabel);
          value.sizeLabel = size;
          value.colorLabel = color;
          value.feedbackSizeLabel = feedbackSize;
          value.feedbackColorLabel = feedbackColor;

          // check for textAppearance
          Element textAppearance = getFirstElement("TextAppearance", baseElement);
          if (textAppearance != null) {
            // With a null default, parseTypeface gives null unless TextAppearance names a
            // non-empty typeface, so a TextAppearance without typeface hands null to setLabelFont.
            value.setLabelFont(parseTypeface(textAppearance, null));
          }
        }

        // longpressPaint
        if (longpress != null) {
          float size = getFloatAttribute("size", longpress, value.longpressLabelSize);
          int color = getColorAttribute("color", longpress, value.longpressLabelColor);
          int feedbackColor = getColorAttribute("feedbackColor", longpress, value.feedbackColorAlt);
          value.longpressLabelSize = size;
          value.longpressLabelColor = color;
          value.feedbackColorAlt = feedbackColor;

          // check for textAppearance
          Element textAppearance = getFirstElement("TextAppearance", longpress);
          if (textAppearance != null) {
            // Same rule as the label font: a TextAppearance without a typeface passes null to
            // setLongpressFont.
            value.setLongpressFont(parseTypeface(textAppearance, null));
          }
        }

        // background - longpressbackground
        Element background = getFirstElement("FeedbackBackground", element);
        if (background != null) {
          // parseDrawableStyle returns null for a child without drawableC, so such a
          // FeedbackBackground sets the longpress background to null rather than keeping the one
          // already in the object.
          value.setLongpressBackground(parseDrawableStyle(background, null));
        }

        // background - labelbackground
        background = getFirstElement("Background", element);
        if (background != null) {
          // Same rule for the label background: a Background child without drawableC stores null.
          value.setLabelBackground(parseDrawableStyle(background, null));
        }
      }
    } catch (Exception ignore) {
    }
    return res;
  }

  /**
   * Builds a base key style (KeyLetter, KeyButton and so on) as a new ThemeData, so unlike
   * parseKeyStyle it never writes to the defaultValue object. A null element, or any exception
   * while reading, returns defaultValue itself. Backgrounds are read only when
   * addLongpressBackground is true; otherwise the new object keeps the backgrounds the ThemeData
   * constructor gives it.
   */
  private ThemeData parseKeyStyleWithDefaults(Element element, ThemeData defaultValue,
      boolean addLongpressBackground) {
    ThemeData res;
    if (element != null) {
      try {

        // With a present element and a null defaultValue, the first field read throws, and the
        // catch then returns that null default.
        res = defaultValue;

        // paddings
        float paddingTop = getFloatAttribute("paddingTop", element, res.paddingTop);
        float paddingBottom = getFloatAttribute("paddingBottom", element, res.paddingBottom);
        float spaceLetterSymbol = getFloatAttribute("spaceVerticalLabels", element,
            res.spaceLetterSymbol);
        int feedbackColorBackground = getColorAttribute("feedbackColorBackground", element,
            res.feedbackColorBackground);

        // label style
        Element baseElement = getFirstElement("Label", element);
        Element longpress = getFirstElement("LongpressLabel", element);
        float sizeLabel = res.sizeLabel;
        int colorLabel = res.colorLabel;
        float feedbackSizeLabel = res.feedbackSizeLabel;
        int feedbackColorLabel = res.feedbackColorLabel;
        FontStyle labelFontStyle = res.getLabelFont();
        if (baseElement != null) {
          sizeLabel = getFloatAttribute("size", baseElement, sizeLabel);
          colorLabel = getColorAttribute("color", baseElement, colorLabel);
          feedbackSizeLabel = getFloatAttribute("feedbackSize", baseElement, feedbackSizeLabel);
          // When the Label element has no feedbackColor, the fallback is the label color just
          // read, not the default's feedbackColorLabel. A Label with only a color attribute
          // therefore gives the feedback label that same color.
          feedbackColorLabel = getColorAttribute("feedbackColor", baseElement, colorLabel);

          // check for textAppearance
          Element textAppearance = getFirstElement("TextAppearance", baseElement);
          if (textAppearance != null) {
            // Unlike parseKeyStyle, the inherited font is passed as the default, so a
            // TextAppearance with only textStyle keeps the inherited typeface and changes just the
            // style.
            labelFontStyle = parseTypeface(textAppearance, labelFontStyle);
          }
        }

        // longpress style
        float sizeAlt = res.longpressLabelSize;
        int colorAlt = res.longpressLabelColor;
        int feedbackColor = res.feedbackColorAlt;
        FontStyle labelFontAlt = res.getLongpressFont();
        if (longpress != null) {
          sizeAlt = getFloatAttribute("size", longpress, sizeAlt);
          colorAlt = getColorAttribute("color", longpress, colorAlt);
          // Same fallback as the label: a missing feedbackColor takes the longpress color read on
          // the line above.
          feedbackColor = getColorAttribute("feedbackColor", longpress, colorAlt);

          // check for textAppearance
          Element textAppearance = getFirstElement("TextAppearance", longpress);
          if (textAppearance != null) {
            labelFontAlt = parseTypeface(textAppearance, labelFontAlt);
          }
        }

        // create new style
        res = new ThemeData(
            sizeLabel, colorLabel, feedbackSizeLabel, feedbackColorLabel,
            sizeAlt, colorAlt, feedbackColor,
            labelFontStyle, labelFontAlt, feedbackColorBackground,
            paddingTop, paddingBottom, spaceLetterSymbol);

        // A background child without drawableC sets that background to null. A missing child
        // leaves the background the ThemeData constructor set on the new object, not the one from
        // defaultValue.
        if (addLongpressBackground) {
          // background - longpress
          Element background = getFirstElement("FeedbackBackground", element);
          if (background != null) {
            res.setLongpressBackground(parseDrawableStyle(background, defaultValue.getLongpressBackground()));
          }

          // background - label
          background = getFirstElement("Background", element);
          if (background != null) {
            res.setLabelBackground(parseDrawableStyle(background, defaultValue.getLabelBackground()));
          }
        }

      } catch (Exception e) {
        // Any failure drops the partly read values and returns the default style unchanged.
        res = defaultValue;
      }
    } else {
      // keep current value
      res = defaultValue;
    }
    return res;
  }

  /**
   * Collects the three background children of a MainLayout or SymbolLayout element into one
   * StateBackgrounds. Returns null when the element is missing, when none of the three children
   * has a drawableC, or on an exception, so callers get null rather than an empty object.
   */
  private StateBackgrounds parseTopbarBackgrounds(Element element) {
    StateBackgrounds backgrounds = null;
    if (element != null) {
      try {
        Element keyboard = null;
        Element topbar = null;
        Element topbarRightLang = null;
        Background keyboardBackground = null;
        Background topbarBackground = null;
        Background topbarRightLangBackground = null;

        // parse keyboard background layout
        keyboard = getFirstElement("BackgroundKeyboard", element);
        if (keyboard != null) {
          keyboardBackground = parseDrawableStyle(keyboard, null);
        }

        // parse topbar background layout
        topbar = getFirstElement("BackgroundTopbar", element);
        if (topbar != null) {
          topbarBackground = parseDrawableStyle(topbar, null);
        }

        // parse topbar background right border layout
        topbarRightLang = getFirstElement("BackgroundTopbarRightLang", element);
        if (topbarRightLang != null) {
          topbarRightLangBackground = parseDrawableStyle(topbarRightLang, null);
        }

        // create object
        if (keyboardBackground != null || topbarBackground != null || topbarRightLangBackground != null) {
          backgrounds = new StateBackgrounds(keyboardBackground, topbarBackground, topbarRightLangBackground);
        }
      } catch (Exception ignore) {
      }
    }
    return backgrounds;
  }

  /**
   * Builds the resize popup's icon names and background. A null element returns defaultValue. With
   * a present element and a null defaultValue, the first field read throws and the catch keeps
   * that null. Each icon name falls back to the matching default field.
   */
  private PwResizeData parseResizeStyle(Element element, PwResizeData defaultValue) {
    PwResizeData res = defaultValue;
    if (element != null) {
      try {
        // A fresh object is filled, so the default passed in is not modified. Fields not set below
        // keep whatever the PwResizeData constructor gives.
        PwResizeData value = new PwResizeData();

        // resize
        value.resizeVertical = getStringAttribute("icResizeVertical", element,
            defaultValue.resizeVertical);
        value.resizeHorizontalLeft = getStringAttribute("icResizeHorizontalLeft", element,
            defaultValue.resizeHorizontalLeft);
        value.resizeHorizontalRight = getStringAttribute("icResizeHorizontalRight", element,
            defaultValue.resizeHorizontalRight);
        value.resizeRatioLeft = getStringAttribute("icResizeRatioLeft", element,
            defaultValue.resizeRatioLeft);
        value.resizeRatioRight = getStringAttribute("icResizeRatioRight", element,
            defaultValue.resizeRatioRight);
        value.resizeClose = getStringAttribute("icResizeClose", element,
            defaultValue.resizeClose);

        // background
        Background bgBtn = null;
        // Unlike the resize factors, the background is not inherited. Without a Background child
        // the result has no background at all. With one, color comes from its color attribute
        // and falls back to the default's value.
        Element background = getFirstElement("Background", element);
        if (background != null) {
          bgBtn = parseDrawableStyle(background, defaultValue.background);
          // color
          value.color = getColorAttribute("color", background,
              defaultValue.color);
        }
        value.background = bgBtn;
        // res switches to the new object only after every read has succeeded, so a failure
        // anywhere returns the default unchanged.
        res = value;
      } catch (Exception ignore) {
      }
    }
    return res;
  }

  /**
   * Builds a FontStyle from the typeface and textStyle attributes. Without a default, a typeface
   * attribute is required and textStyle may stay null. With a default, each missing attribute
   * takes the default's font name or text style. An empty typeface or a null element returns
   * defaultValue itself. Example: a default of serif, bold and an element with only textStyle
   * italic gives a new FontStyle of serif, italic.
   */
  private FontStyle parseTypeface(Element element, FontStyle defaultValue) {
    FontStyle result = defaultValue;
    try {
      if (element != null) {
        if (defaultValue == null) {

          String typeface = getStringAttribute("typeface", element, null);
          String textStyle = getStringAttribute("textStyle", element, null);
          if (!TextUtils.isEmpty(typeface)) {

            result = new FontStyle(typeface, textStyle);
          }
        } else {
          String typeface = getStringAttribute("typeface", element, defaultValue.getFontName());
          String textStyle = getStringAttribute("textStyle", element, defaultValue.getTextStyle());
          if (!TextUtils.isEmpty(typeface)) {
            result = new FontStyle(typeface, textStyle);
          }
        }
      }
    } catch (Exception ignore) {
    }
    return result;
  }

  /**
   * Produces a new TextPaintStyle from size, color and an optional TextAppearance child, each
   * falling back to defaultValue. A null element returns defaultValue itself. A null defaultValue
   * with a present element throws on the first field read and returns null through the catch.
   */
  private TextPaintStyle parseTextStyle(Element element, TextPaintStyle defaultValue) {
    TextPaintStyle res;
    try {
      TextPaintStyle value = defaultValue;
      res = value;
      if (element != null) {
        // size
        float size = getFloatAttribute("size", element, value.size);
        // color
        int color = getColorAttribute("color", element, value.color);
        // check for textAppearance
        Element typeElement = getFirstElement("TextAppearance", element);
        FontStyle style;
        if (typeElement != null) {
          // The default's appearance is the base, so a TextAppearance that sets only textStyle
          // keeps the banner's typeface.
          style = parseTypeface(typeElement, value.getTextAppearance());
        } else {
          style = value.getTextAppearance();
        }
        res = new TextPaintStyle(-1.0F, color, size, style);
      }
    } catch (Exception ignore) {
      res = defaultValue;
    }
    return res;
  }

  /**
   * Turns each Key element found under CustomKeys into a ThemeData, keyed by its idKey as an
   * Integer. The parent attribute picks a base style from baseMap by element name, and an unknown
   * or missing parent falls back to ThemeData.createDefault(). Returns null when there are no Key
   * elements or on a failure outside the per-key loop; a failing key is skipped on its own.
   */
  private HashMap parseKeyMap(Element element, HashMap baseMap) {
    HashMap res;
    try {
      NodeList list = getElementsByTag("Key", element);
      if (list != null && list.getLength() > 0) {
        int size = list.getLength();
        res = new HashMap(size);
        for (int i = 0; i < size; ++i) {

          try {
            // read element
            Element item = (Element) list.item(i);
            if (item != null) {
              // read type
              String key = getStringAttribute("parent", item, null);

              // create default values
              ThemeData data = null;
              if (!TextUtils.isEmpty(key)) {
                data = (ThemeData) baseMap.get(key);
              }
              if (data == null) {
                data = ThemeData.createDefault();
              }

              // read keyCode
              int keyCode = getIntAttribute("idKey", item, -1);
              // Only idKey values 2 through 98 are stored, so a missing attribute (read as -1) or
              // any value outside that range skips the key. Example: idKey 5 with parent KeyButton
              // stores, under 5, the result of parseKeyStyle applied to forArea(5, buttonData).
              if (keyCode >= 2 && keyCode < 99) {

                // parse style
                data = parseKeyStyle(item, ThemeData.forArea(keyCode, data));
                // When two Key elements share an idKey, the later one replaces the earlier in the
                // map.
                if (data != null) {

                  // add user style
                  res.put(keyCode, data);
                }
              }

            }
          } catch (Exception ignore) {
          }
        }
      } else {
        res = null;
      }
    } catch (Exception ignore) {
      res = null;
    }
    return res;
  }

  /**
   * Adds a style derived from defaultData, through ThemeData.forArea, for each listed area whose
   * code is not yet a key, so a theme's own CustomKeys entry for that area wins. The list holds
   * only RETURN_AREA, so at most one entry is added. res must be non-null; parse creates an empty
   * map before the call.
   */
  private static void addDefaultKeyStyles(HashMap res, ThemeData defaultData) {
    try {
      KeyboardArea[] defaultStyles = new KeyboardArea[]{
          KeyboardArea.RETURN_AREA
      };
      if (defaultStyles != null && defaultStyles.length > 0) {
        for (KeyboardArea e : defaultStyles) {
          if (e != null && !res.containsKey(e.code)) {

            // add default style, only if not exists
            ThemeData data = ThemeData.forArea(e.code, defaultData);
            if (data != null) {
              res.put(e.code, data);
            }
          }
        }
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Fills values in place from the ShortcutKeys element. Without a Label child, letterData's
   * sizeLabel, colorLabel and label font are written into labelSize, labelColor and font. Background
   * children that are absent leave the existing backgrounds untouched.
   */
  private void parseShortcutKeys(Element element, LayoutAppearance values, ThemeData letterData) {
    try {
      // background
      Element background = getFirstElement("Background", element);
      if (background != null) {
        // parseBackground accepts a drawable or, failing that, a non-zero color, and returns null
        // otherwise, so a present child with neither clears the background.
        values.background = parseBackground(background, null);
      }
      background = getFirstElement("BackgroundDisable", element);
      if (background != null) {
        values.disabledBackground = parseBackground(background, null);
      }

      // textPaint
      Element baseElement = getFirstElement("Label", element);
      if (baseElement != null) {
        FontStyle labelFontStyle = letterData.getLabelFont();
        values.labelSize = getFloatAttribute("size", baseElement, letterData.sizeLabel);
        values.labelColor = getColorAttribute("color", baseElement, letterData.colorLabel);

        // check for textAppearance
        Element textAppearance = getFirstElement("TextAppearance", baseElement);
        if (textAppearance != null) {
          // The letter font is the base, so TextAppearance overrides only the attributes it names.
          values.font = parseTypeface(textAppearance, labelFontStyle);
        } else {
          values.font = labelFontStyle;
        }
      } else {
        values.labelSize = letterData.sizeLabel;
        values.labelColor = letterData.colorLabel;
        values.font = letterData.getLabelFont();
      }

      // load key style map
      KeyStyle[] map = values.keyStyles;
      NodeList list = getElementsByTag("ShortcutAction", element);
      if (list != null && list.getLength() > 0) {
        int size = list.getLength();
        for (int i = 0; i < size; ++i) {
          try {
            // read element
            Element item = (Element) list.item(i);
            if (item != null) {
              try {
                // read type
                String idType = getStringAttribute("id", item, null);
                if (!TextUtils.isEmpty(idType)) {
                  // parse name
                  ShortcutAction action = ShortcutAction.valueOf(idType);
                  // When two elements share an id, the later KeyStyle replaces the earlier. A code
                  // outside the array's bounds throws and drops only that element.
                  if (action != null) {

                    // create data
                    KeyStyle data = new KeyStyle();
                    data.drawable = getStringAttribute("drawable", item, null);

                    // draw letter flag
                    if (TextUtils.isEmpty(data.drawable)) {
                      // drawLetter is read only when no drawable is named. With a drawable,
                      // drawLetter keeps the value a new KeyStyle starts with.
                      data.drawLetter = getBooleanAttribute("drawLetter", item, false);
                    }

                    // background
                    Element keyBackground = getFirstElement("Background", item);
                    // A key's Background is optional; without it the KeyStyle keeps its initial
                    // background.
                    if (keyBackground != null) {
                      data.background = parseBackground(keyBackground, null);
                    }

                    // add style to array
                    map[action.code] = data;
                  }
                }
              } catch (Exception ignore) {
              }
            }
          } catch (Exception ignore) {
          }
        }
      }

    } catch (Exception ignore) {
    }
  }

  /**
   * Makes every suggestion slot non-null. The OFFLINE entry, found by its ordinal, serves as the
   * template; if the theme gave none, a template is built from defaultColor and the default font.
   * Each empty slot then gets its own SolutionAppearance with the template's color and appearance,
   * and slots the theme filled stay as they are. parse passes the letter label color here.
   */
  private static void fillDefaultColors(SolutionAppearance[] values, int defaultColor) {
    try {
      SolutionAppearance base = values[SuggestionType.OFFLINE.ordinal()];
      if (base == null) {
        // use default
        base = new SolutionAppearance(defaultColor, FontStyle.getDefault());
      }

      // fill other colors
      for (SuggestionType type : SuggestionType.values()) {
        if (values[type.index] == null) {
          // copy base values
          values[type.index] = new SolutionAppearance(base.color, base.appearance);
        }
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Fills slots of values from SolutionTextStyle elements, each slot chosen by
   * SuggestionType.fromLabel applied to the element's id. Elements with an empty or missing id, or
   * an id that maps to no type, are skipped. A repeated id overwrites the earlier entry.
   */
  private void parseSolutionColors(SolutionAppearance[] values, NodeList list) {
    try {
      if (list != null && list.getLength() > 0) {
        int size = list.getLength();
        FontStyle baseFont = FontStyle.getDefault();
        for (int i = 0; i < size; ++i) {
          // read element
          Element item = (Element) list.item(i);
          if (item != null) {
            // read type
            String type = getStringAttribute("id", item, "");
            SuggestionType solution = null;
            try {
              if (!TextUtils.isEmpty(type)) {
                solution = SuggestionType.fromLabel(type);
              }
              if (solution != null) { // ignore unknown types

                // create data
                int color = getColorAttribute("color", item, 0);
                Element style = getFirstElement("TextAppearance", item);
                // A null style element makes parseTypeface return baseFont, the default FontStyle.
                FontStyle fontStyle = parseTypeface(style, baseFont);

                // create solution object
                SolutionAppearance data = new SolutionAppearance(color, fontStyle);

                // add style to array
                values[solution.index] = data;
              }
            } catch (Exception ignore) {
            }
          }
        }
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Resolves a background first as a drawable, then as a solid color. A color attribute that
   * parses to 0 counts as no color. The result is then null, just as it is for a null element or
   * when no usable attribute exists.
   */
  private Background parseBackground(Element element, Background defaultData) {
    Background res = null;

    // parse drawable
    try {
      Background drawable = parseDrawableStyle(element, null);
      if (drawable != null) {
        return drawable;
      } else if (drawable == null && element != null && element.hasAttribute("color")) {
        // parse color
        Background data = new Background();
        int color = getColorAttribute("color", element, 0);
        if (color != 0) {
          data.color = color;
          res = data;
        }
      }
    } catch (Exception ignore) {
    }
    return res;
  }

  /**
   * Reads the Background and BackgroundEdge children of a border element into a BackgroundPair of
   * drawables and colors. The pair is created up front and returned even for a null element or
   * after an exception, so the result is never null. Parts that are not read keep the values the
   * BackgroundPair constructor gives.
   */
  private BackgroundPair parseBorderLayout(Element parent) {
    // create style object
    BackgroundPair result = new BackgroundPair();

    if (parent != null) {
      try {
        Element base = getFirstElement("Background", parent);
        Background background = null;
        Background edgeBackground = null;
        if (base != null) {
          background = parseDrawableStyle(base, null);
        }
        result.background = background;
        result.color = getColorAttribute("color", base, 0);
        base = getFirstElement("BackgroundEdge", parent);
        if (base != null) {
          edgeBackground = parseDrawableStyle(base, null);
        }
        result.edgeBackground = edgeBackground;
        result.edgeColor = getColorAttribute("color", base, 0);
      } catch (Exception ignore) {
      }
    }
    return result;
  }

  /**
   * Order matters here. The default theme must exist before any element is read, because every
   * fallback comes from it. The base key styles must exist before custom keys, shortcut keys and
   * the suggestion color fill, which inherit from them. An exception not caught by a helper
   * discards the partly built values, and Theme.createDefault(true) is returned instead.
   */
  public final Theme parse(InputStream ins) {
    Theme result = null;
    try {
      // get default styles
      SkinSettings skinDefault = null;
      TopbarStyle topbarStyleDefault = null;

      // create empty instances from parser
      HashMap keyMap = null; // do not create new instance here
      // These containers start fresh and are filled in place below. For keyboardStyle, each
      // attribute read falls back to the matching field of skinDefault.
      SkinSettings keyboardStyle = SkinSettings.createDefault();
      TopbarStyle topbarStyle = new TopbarStyle();
      // One slot per SuggestionType; all start null until parseSolutionColors and
      // fillDefaultColors fill them.
      SolutionAppearance[] solutionStyles = new SolutionAppearance[SuggestionType.values().length];
      LayoutAppearance shortcutKeys = new LayoutAppearance();

      // other default values
      StrokeStyle paintSlideLetters;
      StrokeStyle paintSlideGraffiti;
      StrokeStyle paintDividerSeparator;
      TextPaintStyle topbarTextStyle;
      PwResizeData resizeStyle;

      // get default theme
      Theme defaultTheme;

      // The default theme supplies the fallback for every attribute read below.
      defaultTheme = Theme.createDefault(false);

      // assign values
      skinDefault = defaultTheme.getKeyboardStyle();
      topbarStyleDefault = defaultTheme.getPaints();
      paintSlideLetters = defaultTheme.getSlideLetterPaint();
      paintSlideGraffiti = defaultTheme.getSlideGraffitiPaint();
      // The separator paint and the banner style come from the default topbar and serve as
      // fallbacks for the theme's own topbar.
      paintDividerSeparator = topbarStyleDefault.separatorPaint;
      topbarTextStyle = topbarStyleDefault.bannerTextStyle;
      resizeStyle = defaultTheme.getResizeStyle();

      // create parser
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // setFeature throws when the parser does not support a feature. That exception is ignored,
      // and parsing continues with the factory's default settings.
      try {
        // external entities are not needed for theme files
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception ignore) {
      }
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(ins);
      // normalize merges adjacent text nodes and removes empty ones across the whole tree before
      // it is read.
      doc.getDocumentElement().normalize();

      // parse config version
      Element element = doc.getDocumentElement(); // root element
      // Root attributes fall back to the default theme, except versionCode, which defaults to 1.
      int themeId = getIntAttribute("id", element, defaultTheme.getThemeId());
      int versionCode = getIntAttribute("versionCode", element, 1);
      int dpi = getIntAttribute("density", element, defaultTheme.getDpi());
      float xlargeDrawableRatio = getFloatAttribute("xlargeDrawableRatio", element, defaultTheme.getXlargeDrawableRatio());
      String name = getStringAttribute("name", element, defaultTheme.getDisplayName());

      // parse config elements
      Element pKeyboard = getFirstElement("Keyboard", element);

      // key styles
      Element pKeyLetter = getFirstElement("KeyLetter", element);
      Element pKeyButton = getFirstElement("KeyButton", element);
      Element pKeySymbol = getFirstElement("KeySymbol", element);
      Element pKeyEmoticon = getFirstElement("KeyEmoticon", element);
      Element pKeyOption = getFirstElement("KeyOption", element);
      Element pCustomKeys = getFirstElement("CustomKeys", element);

      // layout styles
      Element pShortcutKeys = getFirstElement("ShortcutKeys", element);

      // PwPaint
      Element pPaintSlideLetters = getFirstElement("PaintSlideLetters", element);
      Element pPaintSlideGraffiti = getFirstElement("PaintSlideGraffiti", element);

      // resize icon style
      Element pPwResize = getFirstElement("PopupResize", element);

      // topbar styles
      Element pTopbarStyle = getFirstElement("Topbar", element);
      // These lookups run even when pTopbarStyle is null, but their results are used only inside
      // the pTopbarStyle != null branch.
      Element pTopbarPaintSeparator = getFirstElement("PaintSeparatorChoices", pTopbarStyle);
      Element pTopbarPaintDivider = getFirstElement("PaintDividerScroll", pTopbarStyle);
      Element pTopbarBannerTextStyle = getFirstElement("BannerTextStyle", pTopbarStyle);
      Element pTopbarSuggestionTextStyle = getFirstElement("BannerSuggestions", pTopbarStyle);

      // parse keyboard settings
      if (pKeyboard != null) {
        try {
          // Each keyboard flag falls back to the default skin's value when its attribute is
          // absent.
          keyboardStyle.clearFeedbackArea = getBooleanAttribute("clearFeedbackArea", pKeyboard,
              skinDefault.clearFeedbackArea);
          keyboardStyle.transparency = getFloatAttribute("transparency", pKeyboard, skinDefault.transparency);
          keyboardStyle.spaceLetterHorizontal = getBooleanAttribute("spaceLetterHorizontal", pKeyboard,
              skinDefault.spaceLetterHorizontal);
          keyboardStyle.spaceLetterVertical = getBooleanAttribute("spaceLetterVertical", pKeyboard,
              skinDefault.spaceLetterVertical);
          keyboardStyle.spaceButtonHorizontal = getBooleanAttribute("spaceButtonHorizontal", pKeyboard,
              skinDefault.spaceButtonHorizontal);
          keyboardStyle.spaceButtonVertical = getBooleanAttribute("spaceButtonVertical", pKeyboard,
              skinDefault.spaceButtonVertical);
          keyboardStyle.spaceTopbarVertical = getBooleanAttribute("spaceTopbarVertical", pKeyboard,
              skinDefault.spaceTopbarVertical);

          // parse backgrounds
          keyboardStyle.mainLayout = parseTopbarBackgrounds(getFirstElement("MainLayout", pKeyboard));
          keyboardStyle.symbolLayout = parseTopbarBackgrounds(getFirstElement("SymbolLayout", pKeyboard));

          // background
          Element baseElement = getFirstElement("Background", pKeyboard);
          if (baseElement != null) {
            // A Background without drawableC stores a null drawable, and the color falls back to
            // 0, not to the default skin's color.
            keyboardStyle.background = parseDrawableStyle(baseElement, null);
            keyboardStyle.color = getColorAttribute("color", baseElement, 0);
          }

          // background borders
          keyboardStyle.borderLeft = parseBorderLayout(getFirstElement("BorderLayoutLeft", pKeyboard));
          keyboardStyle.borderRight = parseBorderLayout(getFirstElement("BorderLayoutRight", pKeyboard));
          if ((keyboardStyle.borderLeft == null && keyboardStyle.borderRight != null)
              || (keyboardStyle.borderLeft != null && keyboardStyle.borderRight == null)) {
            // copy primary to secondary and vice versa
            if (keyboardStyle.borderLeft == null) {
              // copy right to the left side
              keyboardStyle.borderLeft = keyboardStyle.borderRight;
            } else if (keyboardStyle.borderRight == null) {
              // copy left to the right side
              keyboardStyle.borderRight = keyboardStyle.borderLeft;
            }
          }
        } catch (Exception ignore) {
        }
      }

      // parse LetterKey base style
      ThemeData letterData = parseKeyStyleWithDefaults(pKeyLetter, defaultTheme.getKeyLetter(), false);
      // parse ButtonKey base style
      ThemeData buttonData = parseKeyStyleWithDefaults(pKeyButton, defaultTheme.getKeyButton(), true);
      // parse SymbolKey base style
      ThemeData symbolData = parseKeyStyleWithDefaults(pKeySymbol, defaultTheme.getKeySymbol(), false);
      // parse EmoticonKey base style
      ThemeData emoticonData = parseKeyStyleWithDefaults(pKeyEmoticon, symbolData, false);
      // parse OptionKey base style
      ThemeData optionData = parseKeyStyleWithDefaults(pKeyOption, buttonData, true);
      // Custom keys refer to the five base styles through parent, using the same element names the
      // theme uses for them.
      if (pCustomKeys != null) {
        HashMap baseMap = new HashMap(5); // default map contains only 5 keys
        baseMap.put("KeyLetter", letterData);
        baseMap.put("KeySymbol", symbolData);
        baseMap.put("KeyButton", buttonData);
        baseMap.put("KeyOption", optionData);
        baseMap.put("KeyEmoticon", emoticonData);

        // parseKeyMap returns null when CustomKeys has no Key elements, and the next check turns
        // that into an empty map.
        keyMap = parseKeyMap(pCustomKeys, baseMap);
      }
      // create map
      if (keyMap == null) {
        // addDefaultKeyStyles then adds the return key style from buttonData unless CustomKeys
        // already defined it.
        keyMap = new HashMap(5);
      }
      // add default styles where missing
      addDefaultKeyStyles(keyMap, buttonData);

      // settings for shortcut keys
      parseShortcutKeys(pShortcutKeys, shortcutKeys, letterData);

      // slide modes settings
      if (pPaintSlideLetters != null) {
        // Missing attributes keep the default slide paint's values, and strokeWidthLandscape falls
        // back to the portrait width just read. Example: strokeWidth 4 alone gives 4 for portrait
        // and 4 for landscape, whatever the default's landscape width was.
        int color = getColorAttribute("color", pPaintSlideLetters, paintSlideLetters.color);
        float strokeWidth = getFloatAttribute("strokeWidth", pPaintSlideLetters, paintSlideLetters.strokeWidth);
        float strokeWidthLandscape = getFloatAttribute("strokeWidthLandscape", pPaintSlideLetters, strokeWidth);
        paintSlideLetters = new StrokeStyle(strokeWidth, strokeWidthLandscape, color, -1.0F);
      }
      // Same rules as PaintSlideLetters, with the default graffiti paint as the base.
      if (pPaintSlideGraffiti != null) {
        int color = getColorAttribute("color", pPaintSlideGraffiti, paintSlideGraffiti.color);
        float strokeWidth = getFloatAttribute("strokeWidth", pPaintSlideGraffiti, paintSlideGraffiti.strokeWidth);
        float strokeWidthLandscape = getFloatAttribute("strokeWidthLandscape", pPaintSlideGraffiti, strokeWidth);
        paintSlideGraffiti = new StrokeStyle(strokeWidth, strokeWidthLandscape, color, -1.0F);
      }
      // parse resize icon
      resizeStyle = parseResizeStyle(pPwResize, resizeStyle);

      // handle topbar styles
      if (pTopbarStyle != null) {
        // A Topbar without a drawable attribute leaves topbarDrawable null.
        topbarStyle.topbarDrawable = getStringAttribute(
            "drawable", pTopbarStyle, null);
        if (pTopbarPaintSeparator != null) {
          int color = getColorAttribute("color", pTopbarPaintSeparator,
              paintDividerSeparator.color);
          float strokeWidth = getFloatAttribute("strokeWidth", pTopbarPaintSeparator,
              paintDividerSeparator.strokeWidth);
          float strokeWidthLandscape = getFloatAttribute("strokeWidthLandscape", pTopbarPaintSeparator, strokeWidth);
          // Without a drawable attribute the separator drawable is the empty string, not null.
          String drawable = getStringAttribute("drawable", pTopbarPaintSeparator, "");
          // set values
          topbarStyle.separatorDrawable = drawable;
          topbarStyle.separatorPaint = new StrokeStyle(strokeWidth, strokeWidthLandscape,
              color, -1.0F);
        } else {
          topbarStyle.separatorPaint = paintDividerSeparator;
        }
        if (pTopbarPaintDivider != null) {
          // get base values
          StrokeStyle base = topbarStyle.separatorPaint;
          int color = getColorAttribute("color", pTopbarPaintDivider,
              base.color);
          float strokeWidth = getFloatAttribute("strokeWidth",
              pTopbarPaintDivider, base.strokeWidth);
          float strokeWidthLandscape = getFloatAttribute("strokeWidthLandscape", pTopbarPaintDivider, strokeWidth);
          String drawable = getStringAttribute("drawable", pTopbarPaintDivider,
              topbarStyle.separatorDrawable);
          // set values
          topbarStyle.dividerDrawable = drawable;
          topbarStyle.dividerPaint = new StrokeStyle(strokeWidth, strokeWidthLandscape,
              color, -1.0F);
        } else {
          // Without PaintDividerScroll, the divider shares the same StrokeStyle object and
          // drawable as the separator.
          topbarStyle.dividerDrawable = topbarStyle.separatorDrawable;
          topbarStyle.dividerPaint = topbarStyle.separatorPaint;
        }
        if (pTopbarBannerTextStyle != null) {
          // parseTextStyle builds a new style over the default banner style, and on failure
          // returns that default style.
          topbarStyle.bannerTextStyle = parseTextStyle(pTopbarBannerTextStyle,
              topbarTextStyle);
        } else {
          topbarStyle.bannerTextStyle = topbarTextStyle;
        }
        // parse suggestion area settings
        if (pTopbarSuggestionTextStyle != null) {
          try {
            // Each suggestion-area value falls back to the default topbar's field. If an exception
            // occurs, values already set are kept and the rest stay at the TopbarStyle
            // constructor's values.
            topbarStyle.suggestionSize = getFloatAttribute("size", pTopbarSuggestionTextStyle,
                topbarStyleDefault.suggestionSize);
            topbarStyle.paddingRight = getFloatAttribute("paddingRight", pTopbarSuggestionTextStyle,
                topbarStyleDefault.paddingRight);
            topbarStyle.paddingLeft = getFloatAttribute("paddingLeft", pTopbarSuggestionTextStyle,
                topbarStyleDefault.paddingLeft);
            topbarStyle.paddingBottom = getFloatAttribute("paddingBottom", pTopbarSuggestionTextStyle,
                topbarStyleDefault.paddingBottom);
            topbarStyle.paddingTop = getFloatAttribute("paddingTop", pTopbarSuggestionTextStyle,
                topbarStyleDefault.paddingTop);
            topbarStyle.paddingStateDelete = getFloatAttribute("paddingStateDelete",
                pTopbarSuggestionTextStyle, topbarStyleDefault.paddingStateDelete);
            topbarStyle.paddingStateAdd = getFloatAttribute("paddingStateAdd",
                pTopbarSuggestionTextStyle, topbarStyleDefault.paddingStateAdd);
            topbarStyle.paddingResize = getFloatAttribute("paddingResize",
                pTopbarSuggestionTextStyle, topbarStyleDefault.paddingResize);
            topbarStyle.paddingSlideMode = getFloatAttribute("paddingSlideMode",
                pTopbarSuggestionTextStyle, topbarStyleDefault.paddingSlideMode);
            topbarStyle.suggestionGap = getFloatAttribute("suggestionGap",
                pTopbarSuggestionTextStyle, topbarStyleDefault.suggestionGap);
            // highlightning style
            Element eHighlightBg = getFirstElement("HighlightSuggestion",
                pTopbarSuggestionTextStyle);
            if (eHighlightBg != null) {
              // The highlight color defaults to 0 rather than inheriting, and the highlight
              // background is null when the element has no drawableC.
              topbarStyle.highlightBackground = parseDrawableStyle(
                  eHighlightBg, null);
              topbarStyle.highlightColor = getColorAttribute("color",
                  eHighlightBg, 0);
            }
            // parse settings
            topbarStyle.minWidthSuggestion = getFloatAttribute("minWidthSuggestion",
                pTopbarSuggestionTextStyle, topbarStyleDefault.minWidthSuggestion);
            topbarStyle.enableSeparatorChoice = getBooleanAttribute("enableSeparatorChoice",
                pTopbarSuggestionTextStyle, topbarStyleDefault.enableSeparatorChoice);
            topbarStyle.enableDividerScroll = getBooleanAttribute("enableDividerScroll",
                pTopbarSuggestionTextStyle, topbarStyleDefault.enableDividerScroll);
          } catch (Exception ignore) {
          }
          // color overrides
          parseSolutionColors(solutionStyles,
              getElementsByTag("SolutionTextStyle", pTopbarSuggestionTextStyle));
        }
      } else {
        // use current values
        topbarStyle.separatorPaint = paintDividerSeparator;
        // Without a Topbar element, both paints share the default separator StrokeStyle object,
        // and the drawables keep the constructor's null.
        topbarStyle.dividerPaint = paintDividerSeparator;
        topbarStyle.bannerTextStyle = topbarTextStyle;
      }

      // fill other colors (if possible)
      fillDefaultColors(solutionStyles, letterData.colorLabel);

      // loaded config
      result = new Theme(
          themeId, versionCode, name, dpi, xlargeDrawableRatio, keyboardStyle,
          letterData, buttonData, symbolData, emoticonData, optionData,
          shortcutKeys, topbarStyle, solutionStyles,
          paintSlideLetters, paintSlideGraffiti, resizeStyle);
      // The custom key map is attached after construction, including any default entry added by
      // addDefaultKeyStyles.
      result.setKeyStyleMap(keyMap);

    } catch (Exception e) {
      // failed to parse config
      // create default config
      result = Theme.createDefault(true);
    } finally {
      // The stream is closed whether parsing succeeded or not. A failure to close is ignored and
      // does not change the result.
      try {
        if (ins != null) {
          ins.close();
        }
      } catch (Exception ignore) {
      }
    }
    return result;
  }

  /**
   * Reads only the root attributes. Unlike parse, a failure returns null rather than a default
   * entry. The stream is closed in every case.
   */
  public final ThemeEntry parseVersionInfo(InputStream ins) {
    ThemeEntry result = null;
    try {
      // create parser
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // Same handling as in parse: a parser that rejects these features still goes on to parse.
      try {
        // external entities are not needed for theme files
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception ignore) {
      }
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(ins);
      doc.getDocumentElement().normalize();

      // parse config version
      Element element = doc.getDocumentElement(); // root element
      // Missing attributes give versionCode 1 and an empty name and description; no default theme
      // is consulted.
      int versionCode = getIntAttribute("versionCode", element, 1);
      String name = getStringAttribute("name", element, "");
      String description = getStringAttribute("description", element, "");

      // create entry
      result = new ThemeEntry(versionCode, name, description);
    } catch (Exception e) {
      // failed to parse config
      result = null;
    } finally {
      try {
        if (ins != null) {
          ins.close();
        }
      } catch (Exception ignore) {
      }
    }
    return result;
  }

}
