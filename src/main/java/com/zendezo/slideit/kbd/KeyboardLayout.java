/*
 * Works out the pixel layout of the letters keyboard: the top bar and row heights, the letter key
 * width and spacing, the top-left point of every letter key, and the rectangles of the function
 * keys such as shift, backspace, space and return. configure is the entry point and must run
 * before any lookup, because it creates the key lists and map. It reads the theme's spacing flags,
 * calls updateScales for the row geometry and keyboard size, fits the letter rows to the LangData
 * row limits, and places the letters. It then calls buildKeys and finally sets the banner padding,
 * the shared static icon and size scales, and the stroke sizes on the theme paints.
 */
package com.zendezo.slideit.kbd;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zendezo.slideit.kbd.area.ActionKey;
import com.zendezo.slideit.kbd.area.AreaRect;
import com.zendezo.slideit.kbd.area.DualLabelKey;
import com.zendezo.slideit.kbd.area.HideTextArea;
import com.zendezo.slideit.kbd.area.IconTextArea;
import com.zendezo.slideit.kbd.area.LabelKey;
import com.zendezo.slideit.kbd.area.LayoutArea;
import com.zendezo.slideit.kbd.area.ShiftKey;
import com.zendezo.slideit.kbd.area.SpecialIconArea;
import com.zendezo.slideit.kbd.area.TextArea;
import com.zendezo.slideit.kbd.theme.SkinSettings;
import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.TopbarStyle;
import com.zendezo.slideit.theme.preference.DisplayScaler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Computes key rectangles for the letters keyboard. Horizontal positions use keyboardWidth and
 * vertical ones use keyboardHeight: backgroundKey spans right = keyboardWidth and bottom =
 * keyboardHeight.
 */
public final class KeyboardLayout extends KeyboardMetrics {
   /**
    * Shared by all instances: configure sets it to 1.0 when DisplayScaler reports a reduced scale
    * and to 1.25 otherwise. A labelScale above it shrinks the small and wide label widths.
    */
   public static float keyScale = 1.25F;
   /**
    * Static multiplier read by scaledSize. configure resets it to 1, sets it to labelScale over a
    * reference, then may clamp it so the reference icon fits the key width.
    */
   public static float sizeScale = 1.0F;
   /**
    * Stays 1 except when scale is above 2.1 and the reference icon is narrower than 47% of the
    * base key width; then it grows the icon to that width.
    */
   public static float iconScale = 1.0F;
   /**
    * Becomes 26 times density on each configure.
    */
   public static float defaultTextSize = 26.0F;
   public static int referenceWidth2 = 550;
   /**
    * Recreated on every configure before buildKeys registers it for letters mode, so buildKeys
    * must not run before configure has built it.
    */
   public AreaRect bannerKey;
   /**
    * Holds the letter key width and the row height. Its width locates backspace after the last
    * letter, and its height sizes the small and wide label widths.
    */
   public AreaRect spacerKey;
   public AreaRect cachedKey;
   public AreaRect switchKey;
   /**
    * A second add-sup area that is built beside the registered one but never passed to
    * registerKey. Its code is 20 for right-to-left languages and 15 otherwise.
    */
   public AreaRect addSupKey;
   /**
    * Banner height scaled by the top bar style's suggestionSize.
    */
   protected float bannerHeight;
   /**
    * padX and padY are fractions, from the top bar style, of the keyboard width capped at the
    * screen's smaller side.
    */
   protected int padX;
   protected int padY;
   /**
    * Text widths handed to the bottom-row labels: 0.4 (small) and 0.3 (wide) of the spacer key
    * height, times a label-scale ratio.
    */
   private float smallKeyWidth;
   private float wideKeyWidth;
   /**
    * One list per mode index, two in all, holding registered areas in registration order.
    */
   private ArrayList[] keyLists;
   /**
    * Maps mode times keyIdStride plus the area code to an area; a later registration with the same
    * id replaces the earlier entry.
    */
   private HashMap keyMap;
   /**
    * Top-left corner of each letter key: row 0 keys first, then row 1, then row 2.
    */
   private Point[] keyPositions;
   /**
    * touchInset, touchBottom and touchRight keep a 10-pixel margin inside the keyboard bounds.
    */
   public int touchInset;
   public int touchBottom;
   public int touchRight;
   public AreaRect backgroundKey;
   public AreaRect extraKey;
   private final String layoutTag = "LayoutKeyboard";
   /**
    * Key codes must stay below 1000, or ids from the two modes collide in keyMap.
    */
   private final int keyIdStride = 1000;
   /**
    * Base letter key width in unscaled units; configure uses it to seed the letter spacing and the
    * icon size bounds.
    */
   private final int baseKeyWidth = 22;
   private final int baseKeyHeight = 22;
   private final int gapX = 2;
   private final int gapY = 2;
   /**
    * Only the starting rowHeight; updateScales replaces it from the density and rowScale.
    */
   private final float defaultRowHeight = 26.0F;
   /**
    * Height of the top bar row. The first letter row starts below it.
    */
   public int rowHeight;
   /**
    * The row sizes and tops below are constructor defaults until updateScales recomputes them.
    */
   private int rowGap;
   private int row1Height;
   private int row2Height;
   private int row3Height;
   private int bottomRowHeight;
   private int row1Top;
   private int row2Top;
   private int row3Top;
   private int bottomRowTop;
   /**
    * Spacing flags from the theme's skin settings. A true value puts gaps between letters, bottom
    * buttons or rows; a false value lets the keys touch and stretches them instead.
    */
   private boolean spaceLetterHorizontal;
   private boolean spaceButtonHorizontal;
   private boolean spaceLetterVertical;
   private boolean spaceButtonVertical;
   private boolean spaceTopbarVertical;
   /**
    * Each Point is a horizontal range, not a coordinate: x is a row's left limit and y its right
    * limit, in pixels.
    */
   private Point[] rowOrigins;
   private int[] cellCenterX;
   private int[] cellCenterY;
   private int[] spareCellX;
   private int[] spareCellY;
   /**
    * Three-letter code. heb, arb and per are treated as right-to-left.
    */
   public String layoutLanguage;
   private boolean isLandscape;
   private final boolean isEnabled;
   private boolean fixedLayout;
   private boolean initialized;

   public KeyboardLayout(Resources resources) {
      super(resources);
      this.rowHeight = (int)this.defaultRowHeight;
      this.rowGap = 3;
      this.row1Height = 32;
      this.row2Height = 32;
      this.row3Height = 32;
      this.bottomRowHeight = 28;
      // Defaults trace as 26 + 3 = 29, then 29 + 32 + 3 = 64, then 99, then 134 for the bottom
      // row.
      this.row1Top = this.rowHeight + 3;
      this.row2Top = this.row1Top + this.row1Height + this.rowGap;
      this.row3Top = this.row2Top + this.row2Height + this.rowGap;
      this.bottomRowTop = this.row3Top + this.row3Height + this.rowGap;
      this.spaceLetterHorizontal = true;
      this.spaceButtonHorizontal = true;
      this.spaceLetterVertical = true;
      this.spaceButtonVertical = true;
      this.spaceTopbarVertical = true;
      this.rowOrigins = new Point[3];
      this.cellCenterX = null;
      this.cellCenterY = null;
      this.spareCellX = null;
      this.spareCellY = null;
      this.layoutLanguage = "eng";
      this.isLandscape = false;
      this.isEnabled = true;
      this.fixedLayout = false;
      this.initialized = false;
      this.initialized = false;
   }

   /**
    * Walks each row left to right from its left limit, advancing keyWidth plus spacing per key.
    * rowOrigins must already hold the fitted limits, and the per-line counts must not add up to
    * more than numberOfLetterKeys. With a left limit of 10, width 20 and spacing 2, the keys sit
    * at x = 10, 32 and 54, with centers 20, 42 and 64.
    */
   private void computeKeyPositions(int keyWidth, int spacing) {
      LangData langData = LangData.getInstance();
      int totalKeys = langData.numberOfLetterKeys;
      this.keyPositions = new Point[totalKeys];
      this.cellCenterX = new int[totalKeys];
      this.cellCenterY = new int[totalKeys];
      int[] rowTops = new int[]{this.row1Top, this.row2Top, this.row3Top};
      int halfWidth = keyWidth / 2;
      // Every row uses row2Height for its center, which holds because updateScales gives all three
      // letter rows the same height.
      int halfHeight = this.row2Height / 2;
      int index = 0;

      for(int row = 0; row < 3; ++row) {
         int rowKeyCount = langData.numberOfLetterKeysPerLine[row];
         int x = this.rowOrigins[row].x;
         int y = rowTops[row];

         for(int col = 0; col < rowKeyCount; ++col) {
            Point position = new Point(x, y);
            this.keyPositions[index] = position;
            this.cellCenterX[index] = x + halfWidth;
            this.cellCenterY[index] = y + halfHeight;
            x += keyWidth + spacing;
            ++index;
         }
      }

   }

   /**
    * Registers every letters-mode area. useFixedScale receives isLandscape from configure. It also
    * trims the letter rows so that they meet the shift and backspace keys.
    */
   private void buildKeys(Resources resources, Theme theme, boolean hasSpeechKey, boolean useFixedScale) {
      boolean isRtl = this.isRtlLanguage();
      AreaRect[] rowKeys = new AreaRect[]{null, null, null, null, null, null};
      float customScale = this.scale;
      // Empties the lists if they exist; configure already creates fresh ones just before this
      // runs.
      if (this.keyLists != null) {
         for(int i = 0; i < 2; ++i) {
            if (this.keyLists[i] != null) {
               this.keyLists[i].clear();
            }
         }
      }

      int boundWidth = this.keyboardWidth;
      AreaRect row1Key;
      // Kept in rowKeys so the shift and backspace steps below can move a row's left and right
      // edges.
      row1Key = new AreaRect(0, this.rowHeight, this.row2Top, boundWidth, KeyboardArea.LETTERS_AREA, -1, null, false);
      AreaRect row2Key = new AreaRect(0, this.row2Top, this.row3Top, boundWidth, KeyboardArea.LETTERS_AREA, -1, null, false);
      AreaRect row3Key = new AreaRect(0, this.row3Top, this.bottomRowTop, boundWidth, KeyboardArea.LETTERS_AREA, -1, null, false);

      this.registerKey(KeyboardMode.LETTERS_MODE, row1Key);
      this.registerKey(KeyboardMode.LETTERS_MODE, row2Key);
      this.registerKey(KeyboardMode.LETTERS_MODE, row3Key);
      rowKeys[0] = row1Key;
      rowKeys[1] = row2Key;
      rowKeys[2] = row3Key;
      this.registerKey(KeyboardMode.LETTERS_MODE, this.bannerKey);
      float adjustedScale = this.rowScale;
      adjustedScale /= 1.2F;
      // Width bound passed to the top-bar icons: 45% of the keyboard width.
      int iconDimScale = (int)(0.45F * this.keyboardWidth);

      AreaRect addSupRect;
      // Right-to-left layouts put the mode key at the left and add-sup at the right end of the
      // 240-wide top bar; other layouts swap them. With rowScale 1.2, adjustedScale is 1, so
      // addSupX = 209 and modeX = 176.
      if (isRtl) {
         AreaRect modeRect = new AreaRect(customScale, new Point(0, 0), (int)(64.0F * adjustedScale), this.rowHeight, KeyboardArea.KBD_MODE_AREA, 17, null, false, false, false, ViewMode.MAIN_INPUT_VIEW);
         modeRect.resizeWidth(resources, theme, iconDimScale);
         this.registerKey(KeyboardMode.LETTERS_MODE, modeRect);
         int addSupX = 240 - (int)(31.0F * adjustedScale);
         addSupRect = new AreaRect(customScale, new Point(addSupX, 0), (int)(31.0F * adjustedScale), this.rowHeight, KeyboardArea.ADD_SUP_AREA, 18, null, false, false, false, ViewMode.MAIN_INPUT_VIEW);
         addSupRect.resizeWidth(resources, theme, iconDimScale);
         addSupRect.setWidth(boundWidth);
         this.registerKey(KeyboardMode.LETTERS_MODE, addSupRect);
         this.addSupKey = new AreaRect(customScale, new Point(addSupX, 0), (int)(31.0F * adjustedScale), this.rowHeight, KeyboardArea.ADD_SUP_AREA, 20, null, false, false, false, ViewMode.MAIN_INPUT_VIEW);
         this.addSupKey.resizeWidth(resources, theme, iconDimScale);
         this.addSupKey.setWidth(boundWidth);
      } else {
         int modeX = (int)(240.0F - 64.0F * adjustedScale);
         AreaRect modeRect = new AreaRect(customScale, new Point(modeX, 0), (int)(64.0F * adjustedScale), this.rowHeight, KeyboardArea.KBD_MODE_AREA, 12, null, false, false, false, ViewMode.MAIN_INPUT_VIEW);
         modeRect.resizeWidth(resources, theme, iconDimScale);
         modeRect.setWidth(boundWidth);
         this.registerKey(KeyboardMode.LETTERS_MODE, modeRect);
         AreaRect ltrAddSupRect = new AreaRect(customScale, new Point(0, 0), (int)(31.0F * adjustedScale), this.rowHeight, KeyboardArea.ADD_SUP_AREA, 13, null, false, false, false, ViewMode.MAIN_INPUT_VIEW);
         ltrAddSupRect.resizeWidth(resources, theme, iconDimScale);
         this.registerKey(KeyboardMode.LETTERS_MODE, ltrAddSupRect);
         this.addSupKey = new AreaRect(customScale, new Point(0, 0), (int)(31.0F * adjustedScale), this.rowHeight, KeyboardArea.ADD_SUP_AREA, 15, null, false, false, false, ViewMode.MAIN_INPUT_VIEW);
         this.addSupKey.resizeWidth(resources, theme, iconDimScale);
      }

      // Left-to-right layouts other than "end" get shift on row 3, "end" gets it on row 1, and
      // right-to-left layouts get no shift key.
      if (!isRtl && !this.layoutLanguage.equals("end")) {
         ShiftKey shiftKey = new ShiftKey(customScale, new Point(1, this.row3Top), 31, this.row3Height, KeyboardArea.SHIFT_AREA, 31, null, true, true, true, 22, 23, 21, ShiftState.OFF);
         this.registerKey(KeyboardMode.LETTERS_MODE, shiftKey);
      } else if (this.layoutLanguage.equals("end")) {
         ShiftKey shiftKey = new ShiftKey(customScale, new Point(1, this.row1Top), 31, this.row1Height, KeyboardArea.SHIFT_AREA, 31, null, true, true, true, 22, 23, 21, ShiftState.OFF);
         this.registerKey(KeyboardMode.LETTERS_MODE, shiftKey);
      }

      // The space bar is narrower when the speech-to-text key is shown
      int spaceWidth;
      if (!hasSpeechKey) {
         spaceWidth = 91;
      } else {
         spaceWidth = 67;
      }

      // The bottom row uses 2-unit gaps: ?123 at 1..36, language at 38..60, comma at 62..84, space
      // from 86. With spaceWidth 67, space ends at 153, period sits at 155..177, speech at 179..201
      // and return at 203..239. With 91, period sits at 179..201 and return still ends at 239.
      LabelKey layoutKey = new LabelKey(customScale, new Point(1, this.bottomRowTop), 35, this.bottomRowHeight, KeyboardArea.LAYOUT_AREA, 39, null, true, true, 22, 23, 21, "?123", this.wideKeyWidth);
      this.registerKey(KeyboardMode.LETTERS_MODE, layoutKey);
      IconTextArea langArea = new IconTextArea(customScale, new Point(38, this.bottomRowTop), 22, this.bottomRowHeight, KeyboardArea.LANG_AREA, 29, null, true, true, 22, 23, 21, "EN", this.smallKeyWidth);
      this.registerKey(KeyboardMode.LETTERS_MODE, langArea);
      TextArea commaArea = new TextArea(customScale, new Point(62, this.bottomRowTop), 22, this.bottomRowHeight, KeyboardArea.COMMA_AREA, -1, null, true, true, 22, 23, 21, ",", this.smallKeyWidth, ";", 0.8F * this.smallKeyWidth);
      this.registerKey(KeyboardMode.LETTERS_MODE, commaArea);
      SpecialIconArea spaceArea = new SpecialIconArea(customScale, new Point(86, this.bottomRowTop), spaceWidth, this.bottomRowHeight, KeyboardArea.SPACE_AREA, 24, null, true, true, 22, 23, 21);
      this.registerKey(KeyboardMode.LETTERS_MODE, spaceArea);
      TextArea periodArea = new TextArea(customScale, new Point(spaceWidth + 64 + 24, this.bottomRowTop), 22, this.bottomRowHeight, KeyboardArea.POINT_AREA, -1, null, true, true, 22, 23, 21, ".", this.smallKeyWidth, ":", 0.8F * this.smallKeyWidth);
      this.registerKey(KeyboardMode.LETTERS_MODE, periodArea);
      if (hasSpeechKey) {
         SpecialIconArea speechArea = new SpecialIconArea(customScale, new Point(spaceWidth + 88 + 24, this.bottomRowTop), 22, this.bottomRowHeight, KeyboardArea.SPEECH_TO_TEXT_AREA, 28, null, true, true, 22, 23, 21);
         this.registerKey(KeyboardMode.LETTERS_MODE, speechArea);
      }

      // Return starts at 203 and is 36 wide whatever the space bar width, so it always ends at
      // 239.
      HideTextArea returnArea = new HideTextArea(customScale, new Point(203, this.bottomRowTop), 36, this.bottomRowHeight, KeyboardArea.RETURN_AREA, 25, null, true, true, 22, 23, 21, "", this.smallKeyWidth);
      this.registerKey(KeyboardMode.LETTERS_MODE, returnArea);
      AreaRect firstRowBackspace;
      AreaRect thirdRowBackspace;
      // Backspace sits at the right of row 3, except for heb and "end", where it moves to row 1.
      if (!this.layoutLanguage.equals("heb") && !this.layoutLanguage.equals("end")) {
         thirdRowBackspace = new SpecialIconArea(customScale, new Point(208, this.row3Top), 31, this.row3Height, KeyboardArea.BACK_SPACE_AREA, 30, null, true, true, 22, 23, 21);
         this.registerKey(KeyboardMode.LETTERS_MODE, thirdRowBackspace);
      } else {
         firstRowBackspace = new SpecialIconArea(customScale, new Point(208, this.row1Top), 31, this.row1Height, KeyboardArea.BACK_SPACE_AREA, 30, null, true, true, 22, 23, 21);
         this.registerKey(KeyboardMode.LETTERS_MODE, firstRowBackspace);
      }

      // The positions above are unscaled units. In landscape with a flexible layout, each enabled
      // key is rebuilt from its origin and size. Only the horizontal edges are multiplied by
      // spaceScale, and the anchor offset is then added. With spaceScale 1.78, a space bar at
      // 86..153 becomes 153..272.
      if (useFixedScale && !this.fixedLayout) {
         // Stretch the registered keys horizontally and apply their anchor offsets
         for(int listIndex = 0; listIndex < 2; ++listIndex) {
            ArrayList keyList = this.keyLists[listIndex];
            int size = keyList.size();

            for(int k = 0; k < size; ++k) {
               AreaRect keyArea = (AreaRect)keyList.get(k);
               if (keyArea != null) {
                  float scaleX = this.spaceScale;
                  if (keyArea.enabled) {
                     Point origin = keyArea.origin;
                     if (origin != null) {
                        keyArea.right = keyArea.getWidth() + origin.x;
                        keyArea.left = origin.x;
                        keyArea.bottom = keyArea.getHeight() + origin.y;
                        keyArea.top = origin.y;
                     }

                     keyArea.left = (int)(keyArea.left * scaleX);
                     keyArea.right = (int)(scaleX * keyArea.right);
                     if (keyArea.anchor != null) {
                        Point anchorOffset = keyArea.anchor;
                        if (anchorOffset != null) {
                           int width = keyArea.right - keyArea.left;
                           int height = keyArea.bottom - keyArea.top;
                           keyArea.left += anchorOffset.x;
                           keyArea.top = anchorOffset.y + keyArea.top;
                           keyArea.right = keyArea.left + width;
                           keyArea.bottom = keyArea.top + height;
                        }
                     }
                  }
               }
            }
         }

         // After stretching, the top-bar key nearest the right edge is widened again: the mode key
         // for left-to-right layouts, add-sup for heb, arb and per.
         AreaRect modeRect = this.findKey(KeyboardMode.LETTERS_MODE, KeyboardArea.KBD_MODE_AREA);
         if (!this.layoutLanguage.equals("heb") && !this.layoutLanguage.equals("arb") && !this.layoutLanguage.equals("per")) {
            modeRect.setWidth(boundWidth);
         }

         if (this.layoutLanguage.equals("heb") || this.layoutLanguage.equals("arb") || this.layoutLanguage.equals("per")) {
            addSupRect = this.findKey(KeyboardMode.LETTERS_MODE, KeyboardArea.ADD_SUP_AREA);
            addSupRect.setWidth(boundWidth);
         }
      }

      int[] rowKeyCounts = LangData.getInstance().numberOfLetterKeysPerLine;
      boolean spaceButtons = this.spaceButtonHorizontal;
      AreaRect shiftRect = this.findKey(KeyboardMode.LETTERS_MODE, KeyboardArea.SHIFT_AREA);
      int rowIndex;
      // Index of the letter row that holds shift and backspace: 2 normally, 0 for heb and "end".
      if (!this.layoutLanguage.equals("heb") && !this.layoutLanguage.equals("end")) {
         rowIndex = 2;
      } else {
         rowIndex = 0;
      }

      // Without button spacing, shift's right edge snaps to the first letter of its row. For
      // layouts other than "end" that letter has index counts[0] + counts[1], the first key of the
      // third row. The letter row then starts where shift ends.
      if (shiftRect != null && !isRtl) {
         if (!spaceButtons) {
            Point p;
            if (!this.layoutLanguage.equals("end")) {
               p = this.keyPositions[rowKeyCounts[0] + rowKeyCounts[1]];
            } else {
               p = this.keyPositions[0];
            }

            shiftRect.right = p.x;
         }

         rowKeys[rowIndex].left = shiftRect.right;
      }

      AreaRect backspaceRect = this.findKey(KeyboardMode.LETTERS_MODE, KeyboardArea.BACK_SPACE_AREA);
      if (backspaceRect != null) {
         // Backspace's left edge moves to the right edge of the row's last letter, which is its x
         // plus one key width. A last key at x 200 with width 20 gives 220, and the letter row
         // then ends there.
         if (!spaceButtons) {
            Point lastKey;
            if (!this.layoutLanguage.equals("heb") && !this.layoutLanguage.equals("end")) {
               lastKey = this.keyPositions[rowKeyCounts[0] + rowKeyCounts[1] + rowKeyCounts[2] - 1];
            } else {
               lastKey = this.keyPositions[rowKeyCounts[0] - 1];
            }

            int spacerWidth = this.spacerKey.getWidth();
            backspaceRect.left = lastKey.x + spacerWidth;
         }

         rowKeys[rowIndex].right = backspaceRect.left;
      }

      // Without button spacing, the gaps between bottom-row keys are split between the neighbours.
      if (!spaceButtons) {
         KeyboardArea[] alignKeys = new KeyboardArea[]{KeyboardArea.LAYOUT_AREA, KeyboardArea.LANG_AREA, KeyboardArea.COMMA_AREA, KeyboardArea.SPACE_AREA, KeyboardArea.POINT_AREA, KeyboardArea.SPEECH_TO_TEXT_AREA, KeyboardArea.RETURN_AREA};
         this.alignKeys(KeyboardMode.LETTERS_MODE, alignKeys);
      }

   }

   /**
    * Areas with a negative mode index or a key code of zero or less are never stored, so findKey
    * and the lists never see them. For mode index 1 and code 25, the id is 1025.
    */
   private void registerKey(KeyboardMode mode, AreaRect area) {
      int modeId = mode.modeIndex;
      int code = area.key.code;
      if (modeId >= 0 && code > 0) {
         this.keyLists[modeId].add(area);
         int keyId = modeId * keyIdStride + code;
         this.keyMap.put(keyId, area);
      }

   }

   // Splits the gap between each pair of neighbouring present keys evenly between them
   private void alignKeys(KeyboardMode mode, KeyboardArea[] keys) {
      // Missing keys are passed over by advancing j. An overlapping pair (negative gap) is left
      // unchanged, and any exception ends the pass silently. A 2-pixel gap between 36 and 38 gives
      // diff 1, so both edges meet at 37.
      try {
         int lastIndex = keys.length - 1;
         int count = keys.length;
         int i = 0;

         while(i < lastIndex) {
            AreaRect first = this.findKey(mode, keys[i]);

            for(int j = i + 1; j < count; ++j) {
               AreaRect next = this.findKey(mode, keys[j]);
               if (next != null && first != null) {
                  int diff = (next.left - first.right) / 2;
                  if (diff >= 0) {
                     first.right = diff + first.right;
                     next.left = first.right;
                     i = j;
                     break;
                  }

                  i = j;
                  break;
               }

               i = j;
            }
         }

      } catch (Exception e) {
      }
   }

   /**
    * Centers each row in its limits: when a row's span is narrower than its range, both ends move
    * inward by half the slack. Limits 10..230 (220 wide) with a 214 span give a diff of 3, so
    * 13..227. A slack of 1 halves to 0 and changes nothing.
    */
   private static void shiftPointsForFit(Point[] pts, int w0, int w1, int w2, int widthA, int widthB, int widthC) {
      if (widthA < w0) {
         int diff = (w0 - widthA) / 2;
         if (diff > 0) {
            pts[0].x += diff;
            pts[0].y -= diff;
         }
      }

      if (widthB < w1) {
         int diff = (w1 - widthB) / 2;
         if (diff > 0) {
            pts[1].x += diff;
            pts[1].y -= diff;
         }
      }

      if (widthC < w2) {
         int diff = (w2 - widthC) / 2;
         if (diff > 0) {
            pts[2].x += diff;
            pts[2].y -= diff;
         }
      }

   }

   /**
    * Applies both static scales, truncated: a base of 40 with sizeScale 0.5 and iconScale 1 gives
    * 20.
    */
   public static int scaledSize(int baseSize) {
      return (int)(baseSize * sizeScale * iconScale);
   }

   /**
    * Depends on configure having created keyLists.
    */
   public final int keyCount(KeyboardMode mode) {
      return this.keyLists[mode.modeIndex].size();
   }

   public final AreaRect keyAt(KeyboardMode mode, int index) {
      return (AreaRect)this.keyLists[mode.modeIndex].get(index);
   }

   /**
    * Returns null when nothing is registered under mode code times 1000 plus the area code.
    */
   public final AreaRect findKey(KeyboardMode mode, KeyboardArea area) {
      int modeId = mode.modeCode * keyIdStride + area.code;
      return (AreaRect)this.keyMap.get(modeId);
   }

   /**
    * Rebuilds the whole layout from scratch each call, including fresh lists, a fresh map and
    * reset static scales. From the top-bar step onward, theme must not be null.
    */
   public final void configure(Resources resources, Theme theme, boolean isLandscape, int screenDensity, boolean hasSpeechKey, boolean isFixedSize, int availableWidth, int availableHeight) {
      this.initialized = true;
      this.fixedLayout = isFixedSize;
      this.isLandscape = isLandscape;
      boolean fixedFlag = this.fixedLayout;
      this.keyLists = new ArrayList[2];
      this.keyMap = new HashMap(100);

      for(int i = 0; i < 2; ++i) {
         this.keyLists[i] = new ArrayList(15);
      }

      for(int i = 0; i < 3; ++i) {
         this.rowOrigins[i] = new Point();
      }

      // keyScale is static, so this affects every instance.
      keyScale = DisplayScaler.isReducedScale() ? 1.0F : 1.25F;
      // A null theme or skin keeps the earlier spacing flags, which start as all true.
      if (theme != null) {
         SkinSettings skinSettings = theme.getKeyboardStyle();
         if (skinSettings != null) {
            this.spaceLetterHorizontal = skinSettings.spaceLetterHorizontal;
            this.spaceLetterVertical = skinSettings.spaceLetterVertical;
            this.spaceButtonHorizontal = skinSettings.spaceButtonHorizontal;
            this.spaceButtonVertical = skinSettings.spaceButtonVertical;
            this.spaceTopbarVertical = skinSettings.spaceTopbarVertical;
         }
      }

      // Sets the row tops, heights and keyboardWidth that everything below depends on.
      this.updateScales(this.isLandscape, fixedFlag, availableWidth, availableHeight);
      float customScale = this.scale;
      // Landscape with a flexible layout stretches horizontally by the screen's aspect ratio, for
      // example 1920 / 1080 = 1.78. Every other case uses 1.
      this.spaceScale = 1.0F;
      if (this.isLandscape && !this.fixedLayout) {
         this.spaceScale = (float)this.getMaxDimension() / (float)this.getMinDimension();
      }

      LangData langData = LangData.getInstance();
      ArrayList rowLimits = langData.getRowLimits();
      PointF row1Limits = (PointF)rowLimits.get(0);
      PointF row2Limits = (PointF)rowLimits.get(1);
      PointF row3Limits = (PointF)rowLimits.get(2);
      // Row limits are fractions of the keyboard width: 0.05 and 0.95 at width 1080 give 54..1026,
      // a row 972 wide.
      this.rowOrigins[0].set((int)(row1Limits.x * this.keyboardWidth), (int)(row1Limits.y * this.keyboardWidth));
      this.rowOrigins[1].set((int)(row2Limits.x * this.keyboardWidth), (int)(row2Limits.y * this.keyboardWidth));
      this.rowOrigins[2].set((int)(row3Limits.x * this.keyboardWidth), (int)(row3Limits.y * this.keyboardWidth));
      Point[] origins = this.rowOrigins;
      int rowWidth1 = origins[0].y - origins[0].x;
      int rowWidth2 = origins[1].y - origins[1].x;
      int rowWidth3 = origins[2].y - origins[2].x;
      int numKeys1 = langData.numberOfLetterKeysPerLine[0];
      int numKeys2 = langData.numberOfLetterKeysPerLine[1];
      int numKeys3 = langData.numberOfLetterKeysPerLine[2];
      int keySpacing = 0;
      // Spacing is the smallest per-gap slack over the three rows when each key has the base
      // width, clamped to at least 2 and at most 2 × scale × spaceScale. At scale 3, a 972-wide
      // row of 10 keys has 312 free pixels, 34 per gap, capped at 6.
      if (this.spaceLetterHorizontal) {
         int baseWidth = (int)(baseKeyWidth * this.scale);
         int totalWidth1 = baseWidth * numKeys1;
         int gap1 = rowWidth1 - totalWidth1;
         int totalWidth2 = baseWidth * numKeys2;
         int gap2 = rowWidth2 - totalWidth2;
         int totalWidth3 = baseWidth * numKeys3;
         int gap3 = rowWidth3 - totalWidth3;
         // With spaceLetterHorizontal, each row needs at least two keys, or this divides by zero.
         keySpacing = gap1 / (numKeys1 - 1);
         int spacing2 = gap2 / (numKeys2 - 1);
         int spacing3 = gap3 / (numKeys3 - 1);
         keySpacing = Math.min(keySpacing, Math.min(spacing2, spacing3));
         if (keySpacing < 2) {
            keySpacing = 2;
         } else if (keySpacing > 2) {
            keySpacing = Math.min(keySpacing, (int)(2.0F * this.scale * this.spaceScale));
         }
      }

      // Widest key size that fits every row, then center each row in its limits
      int keyWidth;
      // Continuing that example: (972 − 6 × 9) / 10 = 91 per key, giving a span of 91 × 10 + 54 =
      // 964. The 8 pixels of slack move each end in by 4.
      if (this.spaceLetterHorizontal) {
         keyWidth = rowWidth1 - keySpacing * (numKeys1 - 1);
         keyWidth /= numKeys1;
         int rowKeyWidth2 = rowWidth2 - keySpacing * (numKeys2 - 1);
         rowKeyWidth2 /= numKeys2;
         int rowKeyWidth3 = rowWidth3 - keySpacing * (numKeys3 - 1);
         rowKeyWidth3 /= numKeys3;
         keyWidth = Math.min(keyWidth, Math.min(rowKeyWidth2, rowKeyWidth3));
         int rowSpan1 = keyWidth * numKeys1;
         int rowSpan2 = keyWidth * numKeys2;
         int rowSpan3 = keyWidth * numKeys3;
         rowSpan1 += numKeys1 * keySpacing - keySpacing;
         rowSpan2 += numKeys2 * keySpacing - keySpacing;
         rowSpan3 += numKeys3 * keySpacing - keySpacing;
         shiftPointsForFit(origins, rowWidth1, rowWidth2, rowWidth3, rowSpan1, rowSpan2, rowSpan3);
      } else {
         // Without spaceLetterHorizontal, the spacing stays 0 and keys touch.
         keyWidth = rowWidth1 / numKeys1;
         int rowKeyWidth2 = rowWidth2 / numKeys2;
         int rowKeyWidth3 = rowWidth3 / numKeys3;
         keyWidth = Math.min(keyWidth, Math.min(rowKeyWidth2, rowKeyWidth3));
         int rowSpan1 = keyWidth * numKeys1;
         int rowSpan2 = keyWidth * numKeys2;
         int rowSpan3 = keyWidth * numKeys3;
         shiftPointsForFit(origins, rowWidth1, rowWidth2, rowWidth3, rowSpan1, rowSpan2, rowSpan3);
      }

      this.spacerKey = new DualLabelKey(0, 0, this.row2Height, keyWidth, KeyboardArea.NON_AREA, -1, null, 3, 4, 2, 6, 7, 5);
      // Needs rowOrigins already shifted by shiftPointsForFit, so the letters start at the
      // centered left edge.
      this.computeKeyPositions(keyWidth, keySpacing);
      if (this.cachedKey != null) {
         this.cachedKey.getWidth();
      }

      this.cellCenterX = null;
      this.cellCenterY = null;
      this.spareCellX = null;
      this.spareCellY = null;
      this.touchInset = 10;
      this.touchBottom = this.keyboardHeight - 10;
      this.touchRight = this.keyboardWidth - 10;
      this.backgroundKey = new AreaRect(this.scale, new Point(0, 0), 240, this.keyboardHeight, KeyboardArea.NON_AREA, 1, null);
      // The explicit edges override the 240-unit size passed to the constructor, so the background
      // covers the full pixel keyboard.
      this.backgroundKey.left = 0;
      this.backgroundKey.top = 0;
      this.backgroundKey.right = this.keyboardWidth;
      this.backgroundKey.bottom = this.keyboardHeight;
      this.switchKey = new ActionKey(this.scale, new Point(0, 0), 240, this.rowHeight, KeyboardArea.NON_AREA, -1, null, true, false, true, 9, 8, 10, this.isRtlLanguage());
      this.bannerKey = new LayoutArea(this.scale, new Point(0, 0), 240, this.rowHeight, KeyboardArea.BANNER_AREA, -1, null, false, ViewMode.MAIN_INPUT_VIEW);
      this.switchKey.setLeftRight(0, this.keyboardWidth);
      // When labelScale exceeds keyScale, the label widths shrink in proportion and are then
      // raised by 10%. labelScale 1.5 with keyScale 1.25 gives 0.833 × 1.1 ≈ 0.917.
      float smallKeyRatio = 1.0F;
      if (this.labelScale > keyScale) {
         smallKeyRatio *= keyScale / this.labelScale;
         smallKeyRatio = 1.1F * smallKeyRatio;
      }

      // With a spacer height of 96 and ratio 0.917: small = 35 and wide = 26.
      this.smallKeyWidth = (int)(0.4F * this.spacerKey.getHeight() * smallKeyRatio);
      this.wideKeyWidth = (int)(0.3F * this.spacerKey.getHeight() * smallKeyRatio);
      defaultTextSize = 26.0F * this.density;
      // With hasSpeechKey the speech key is present and the space bar is 67 units wide.
      this.buildKeys(resources, theme, hasSpeechKey, this.isLandscape);
      ((DualLabelKey)this.spacerKey).updateMetrics(theme);
      int kbWidth = this.keyboardWidth;
      int clampedWidth;
      // Capping at the screen's smaller side keeps the landscape top-bar padding the same size as
      // in portrait.
      if (kbWidth > this.getMinDimension()) {
         clampedWidth = this.getMinDimension();
      } else {
         clampedWidth = kbWidth;
      }

      float topBarScale = clampedWidth * (this.rowScale / 1.2F);
      // theme must not be null from here on; it is used without a check.
      TopbarStyle barStyle = theme.getPaints();
      this.padX = Math.round(clampedWidth * barStyle.suggestionGap);
      this.padY = Math.round(clampedWidth * barStyle.minWidthSuggestion);
      // Banner top and bottom insets are fractions of rowHeight taken from the top bar style.
      int bannerTop = Math.round(this.rowHeight * barStyle.paddingTop);
      int bannerBottom = this.rowHeight;
      bannerBottom -= Math.round(this.rowHeight * barStyle.paddingBottom);
      // Right-to-left layouts swap the left and right paddings and measure the state and resize
      // positions from the opposite edge.
      if (!this.layoutLanguage.equals("heb") && !this.layoutLanguage.equals("arb") && !this.layoutLanguage.equals("per")) {
         ((LayoutArea)this.bannerKey).setLayout(kbWidth - Math.round(barStyle.paddingRight * topBarScale), Math.round(barStyle.paddingLeft * topBarScale), bannerTop, bannerBottom, Math.round(barStyle.paddingStateDelete * topBarScale), Math.round(barStyle.paddingStateAdd * topBarScale), Math.round(barStyle.paddingResize * topBarScale), kbWidth - Math.round(barStyle.paddingSlideMode * topBarScale), false);
      } else {
         ((LayoutArea)this.bannerKey).setLayout(kbWidth - Math.round(barStyle.paddingLeft * topBarScale), Math.round(barStyle.paddingRight * topBarScale), bannerTop, bannerBottom, kbWidth - Math.round(barStyle.paddingStateDelete * topBarScale), kbWidth - Math.round(barStyle.paddingStateAdd * topBarScale), Math.round(barStyle.paddingSlideMode * topBarScale), kbWidth - Math.round(barStyle.paddingResize * topBarScale), true);
      }

      this.bannerHeight = Math.round(this.bannerKey.getHeight() * barStyle.suggestionSize);

      // Both static scales are reset here before being recomputed for this layout.
      iconScale = 1.0F;
      sizeScale = 1.0F;
      this.spacerKey.getHeight();
      float currentLabelScale = this.labelScale;
      // Each branch reduces to labelScale divided by a reference: 0.8 for landscape large screens,
      // 1.2 for portrait small screens, and 1.0 otherwise. A labelScale of 0.6 on a small
      // portrait screen gives 0.5.
      if (this.isLandscape) {
         if (this.isLargeScreen()) {
            if (currentLabelScale >= 0.8F) {
               sizeScale = 1.0F + (currentLabelScale - 0.8F) / 0.8F;
            } else {
               sizeScale = 1.0F - (0.8F - currentLabelScale) / 0.8F;
            }
         } else if (currentLabelScale >= 1.0F) {
            sizeScale = 1.0F + (currentLabelScale - 1.0F) / 1.0F;
         } else {
            sizeScale = 1.0F - (1.0F - currentLabelScale) / 1.0F;
         }
      } else if (this.isLargeScreen()) {
         if (currentLabelScale >= 1.0F) {
            sizeScale = 1.0F + (currentLabelScale - 1.0F) / 1.0F;
         } else {
            sizeScale = 1.0F - (1.0F - currentLabelScale) / 1.0F;
         }
      } else if (currentLabelScale >= 1.2F) {
         sizeScale = 1.0F + (currentLabelScale - 1.2F) / 1.2F;
      } else {
         sizeScale = 1.0F - (1.2F - currentLabelScale) / 1.2F;
      }

      // Keep the reference icon between a quarter and 60% of a key's width
      try {
         // At scale 3, avgKeySize is 66 and the icon must fall within 16..39. A 48-wide icon is
         // already wider than 0.47 × 66 = 31, so iconScale stays 1. scaledSize gives 48, which is
         // above 39, so sizeScale becomes 39 / 48 ≈ 0.81.
         int avgKeySize = (int)(baseKeyWidth * this.scale);
         int minIconWidth = (int)(avgKeySize * 0.25F);
         int maxIconWidth = (int)(avgKeySize * 0.6F);
         // The theme drawable with id 28 is the reference icon; a missing drawable leaves both
         // scales as computed above.
         Drawable referenceIcon = theme.loadDrawableById(resources, 28);
         if (referenceIcon != null) {
            int iconWidth = referenceIcon.getIntrinsicWidth();
            if (this.scale > 2.1F) {
               float minThemeScale = 0.47F * avgKeySize;
               if (iconWidth < minThemeScale) {
                  iconScale = minThemeScale / iconWidth;
               }
            } else {
               iconScale = 1.0F;
            }

            int scaledWidth = scaledSize(iconWidth);
            if (scaledWidth > maxIconWidth) {
               sizeScale = maxIconWidth / (referenceIcon.getIntrinsicWidth() * iconScale);
            } else if (scaledWidth < minIconWidth) {
               sizeScale = minIconWidth / (referenceIcon.getIntrinsicWidth() * iconScale);
            }
         }
      } catch (Exception e) {
      }

      float sizeRatio = sizeScale;
      int largeStroke;
      int compactStroke;
      // Stroke bases are 32 × density times the same per-orientation reference used for sizeScale:
      // 0.8, 1.0 or 1.2. The separator and divider use the second value.
      if (this.isLandscape) {
         if (this.isLargeScreen()) {
            largeStroke = (int)(32.0F * this.density * 0.8F);
            compactStroke = (int)(32.0F * this.density * 1.0F);
         } else {
            largeStroke = (int)(32.0F * this.density * 1.0F);
            compactStroke = (int)(32.0F * this.density * 1.2F);
         }
      } else if (this.isLargeScreen()) {
         largeStroke = (int)(32.0F * this.density * 1.0F);
         compactStroke = (int)(32.0F * this.density * 1.0F);
      } else {
         largeStroke = (int)(32.0F * this.density * 1.2F);
         compactStroke = (int)(32.0F * this.density * 1.2F);
      }

      try {
         StrokeStyle slideStyle = theme.getSlideLetterPaint();
         StrokeStyle graffitiStyle = theme.getSlideGraffitiPaint();
         StrokeStyle separatorStyle = barStyle.separatorPaint;
         StrokeStyle dividerStyle = barStyle.dividerPaint;
         // Damp the icon scaling by half for the stroke widths
         float scaleRatio = 1.0F;
         if (sizeRatio > 1.0F) {
            // A sizeRatio of 0.81 gives 1 − 0.19 × 0.5 ≈ 0.91, and 1.4 gives 1.2.
            scaleRatio = sizeRatio - (sizeRatio - 1.0F) * 0.5F;
         } else if (sizeRatio < 1.0F) {
            scaleRatio = 1.0F - (1.0F - sizeRatio) * 0.5F;
         }

         // Landscape uses the original stroke widths. The separator and divider strokes ignore
         // the icon scaling, and an exception leaves earlier sizes in place.
         if (this.isLandscape) {
            slideStyle.size = largeStroke * slideStyle.strokeWidthOrig * scaleRatio;
            graffitiStyle.size = largeStroke * graffitiStyle.strokeWidthOrig * scaleRatio;
            if (separatorStyle != null) {
               separatorStyle.size = compactStroke * separatorStyle.strokeWidthOrig;
            }

            if (dividerStyle != null) {
               dividerStyle.size = compactStroke * dividerStyle.strokeWidthOrig;
            }
         } else {
            slideStyle.size = largeStroke * slideStyle.strokeWidth * scaleRatio;
            graffitiStyle.size = largeStroke * graffitiStyle.strokeWidth * scaleRatio;
            if (separatorStyle != null) {
               separatorStyle.size = compactStroke * separatorStyle.strokeWidth;
            }

            if (dividerStyle != null) {
               dividerStyle.size = compactStroke * dividerStyle.strokeWidth;
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   protected final void updateScales(boolean isLandscape, boolean fixedHeight, int availWidth, int availHeight) {
      int bottomExtra = 0;
      super.updateScales(isLandscape, fixedHeight, availWidth, availHeight);
      if (fixedHeight) {
         this.labelScale = availHeight / (keyBaseSize * this.density);
         this.rowScale = this.labelScale;
      }

      float adjustedScale = this.density * this.labelScale;
      int scaledHeight = (int)(32.0F * adjustedScale);
      float scaledTextSize = 26.0F * this.density * this.rowScale;
      int rowSpacing = Math.round(3.0F * adjustedScale);
      int extraSpacing = Math.round(3.0F * adjustedScale);
      // Spacing not used as an offset is spread over the letter rows
      int topOffset;
      // With top-bar spacing on, the 3-unit gap becomes an offset above the first letter row;
      // otherwise it is kept to spread over the rows.
      if (!this.spaceTopbarVertical) {
         topOffset = 0;
      } else {
         topOffset = extraSpacing;
         extraSpacing = 0;
      }

      int rowPadding;
      // Without letter spacing, two row gaps are added to the spare amount, and a third of it
      // enlarges each row. At density 3 with the top-bar gap used as an offset, 18 spare pixels
      // make rows 102 high.
      if (!this.spaceLetterVertical) {
         extraSpacing += rowSpacing * 2;
         rowPadding = 0;
      } else {
         rowPadding = rowSpacing;
      }

      if (extraSpacing > 0) {
         scaledHeight = extraSpacing / 3 + scaledHeight;
      }

      this.row3Height = this.row2Height = this.row1Height = scaledHeight;
      this.bottomRowHeight = (int)(28.0F * adjustedScale);
      this.rowHeight = (int)scaledTextSize;
      // Without button spacing, the bottom row absorbs the gap into its own height; otherwise the
      // gap is placed above it.
      if (!this.spaceButtonVertical) {
         this.bottomRowHeight += rowSpacing;
      } else {
         bottomExtra = rowSpacing;
      }

      this.rowGap = (int)(3.0F * adjustedScale);
      this.row1Top = topOffset + this.rowHeight;
      this.row2Top = this.row1Top + scaledHeight + rowPadding;
      this.row3Top = this.row2Top + scaledHeight + rowPadding;
      this.bottomRowTop = scaledHeight + this.row3Top + bottomExtra;
      // keyboardWidth is the horizontal extent: availWidth when the height is fixed, else the
      // larger or smaller screen side.
      if (fixedHeight) {
         this.keyboardWidth = availWidth;
      } else if (isLandscape) {
         this.keyboardWidth = this.getMaxDimension();
      } else {
         this.keyboardWidth = this.getMinDimension();
      }

      this.keyboardHeight = this.bottomRowTop + this.bottomRowHeight + Math.round(2.0F * adjustedScale);
   }

   /**
    * Index order matches computeKeyPositions; valid only after configure.
    */
   public final Point getKeyPosition(int keyIndex) {
      return this.keyPositions[keyIndex];
   }

   public final boolean isInitialized() {
      return this.initialized;
   }

   public final boolean isRtlLanguage() {
      String currentLang = this.layoutLanguage;
      // A null or empty language counts as left-to-right.
      if (TextUtils.isEmpty(currentLang)) {
         return false;
      } else {
         return currentLang.equals("heb") || currentLang.equals("arb") || currentLang.equals("per");
      }
   }
}
