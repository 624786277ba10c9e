/*
 * Builds the list of drawables a theme can offer beyond the registered ones. listDrawables
 * collects every non-empty label from the registry that buildDrawableRegistry creates. It then
 * keeps only asset files whose name, minus its last four characters, is not one of those labels
 * and which are not in the exclude set. Every file in the workspace extraDrawable folder is
 * appended without filtering. Each kept entry is a KeyInfo built from 0 and the file name, and its
 * name field holds either the caller's name or the extra folder path.
 */
package com.zendezo.slideit.kbd.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zendezo.slideit.theme.controller.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class DrawableCatalog {

  /**
   * Returns asset entries first, then extra-folder entries, in the order each listing yields them.
   * A null filesExclude excludes nothing. Any exception gives null rather than a partial list.
   */
  public static ArrayList listDrawables(Context context, String assetsFolder,
      HashSet filesExclude, String name) {
    try {
      HashMap infoMap = buildDrawableRegistry();
      Collection infos = infoMap.values();
      int size = infos.size();
      // Capacity matches the registry size, and duplicate labels collapse into one entry.
      HashSet labelSet = new HashSet(size);
      String label = null;

      for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
        KeyInfo info = (KeyInfo) iterator.next();
        label = info.getLabel();
        if (!TextUtils.isEmpty(label)) {
          labelSet.add(label);
        }
      }
      int extensionStart = 0;
      AssetManager assets = context.getAssets();
      String[] files = assets.list(assetsFolder);
      ArrayList drawables = new ArrayList();

      if ((files != null) && (files.length > 0)) {
        for (String file : files) {
          // Names of four characters or fewer are skipped. The last four characters are treated as
          // the extension, so "topbar.png" becomes "topbar", matches a registry label and is left
          // out.
          if ((!TextUtils.isEmpty(file)) && (file.length() > 4)) {
            extensionStart = file.length() - 4;
            label = file.substring(0, extensionStart);
            // The registry test uses the stripped name, while the exclude set is checked against
            // the full file name with its extension.
            if ((!labelSet.contains(label))
                && ((filesExclude == null) || (!filesExclude.contains(file)))) {
              KeyInfo info = new KeyInfo(0, file);

              info.name = name;
              drawables.add(info);
            }
          }
        }
      }
      // extra drawables kept in the workspace folder
      String extraDir = ThemeManager.getWorkspacePath(context);

      // No separator is inserted, so the workspace path must already end with one.
      extraDir = extraDir + "extraDrawable";
      File file = new File(extraDir);
      if ((file.exists()) && (file.isDirectory())) {
        String[] extraFiles = file.list();
        if ((extraFiles != null) && (extraFiles.length > 0)) {
          // Extra files get no length, registry or exclude check, and their name field holds the
          // folder path with a trailing slash.
          for (String extraFile : extraFiles) {
            KeyInfo info = new KeyInfo(0, extraFile);
            info.name = extraDir + "/";
            drawables.add(info);
          }
        }
      }
      return drawables;
    } catch (Exception ex) {

    }

    return null;
  }

  /**
   * Creates a new map on every call, keyed by the Integers 1 to 45, where each key equals the
   * first KeyInfo argument. Entries 11 to 23 and 32 to 34 pass an extra byte 0.
   */
  public static HashMap buildDrawableRegistry() {
    HashMap idMap = new HashMap(55);

    idMap.put(1, new KeyInfo(1, -1, "background"));
    idMap.put(2, new KeyInfo(2, -1, "btnletter_off_r"));
    idMap.put(3, new KeyInfo(3, -1, "btnletter_off_l"));
    idMap.put(4, new KeyInfo(4, -1, "btnletter_off_c"));
    idMap.put(5, new KeyInfo(5, -1, "btnletter_on_r"));
    idMap.put(6, new KeyInfo(6, -1, "btnletter_on_l"));
    idMap.put(7, new KeyInfo(7, -1, "btnletter_on_c"));
    idMap.put(8, new KeyInfo(8, -1, "topbar"));
    idMap.put(9, new KeyInfo(9, -1, "topbar_left"));
    idMap.put(10, new KeyInfo(10, -1, "topbar_right"));
    idMap.put(11, new KeyInfo(11, -1, "abc_mode", (byte) 0));
    idMap.put(12, new KeyInfo(12, -1, "slide_mode", (byte) 0));
    idMap.put(13, new KeyInfo(13, -1, "add", (byte) 0));
    idMap.put(14, new KeyInfo(14, -1, "sup", (byte) 0));
    idMap.put(15, new KeyInfo(15, -1, "resize", (byte) 0));
    idMap.put(16, new KeyInfo(16, -1, "abc_mode_rightlang", (byte) 0));
    idMap.put(17, new KeyInfo(17, -1, "slide_mode_rightlang", (byte) 0));
    idMap.put(18, new KeyInfo(18, -1, "add_rightlang", (byte) 0));
    idMap.put(19, new KeyInfo(19, -1, "sup_rightlang", (byte) 0));
    idMap.put(20, new KeyInfo(20, -1, "resize_rightlang", (byte) 0));
    idMap.put(21, new KeyInfo(21, -1, "button_right", (byte) 0));
    idMap.put(22, new KeyInfo(22, -1, "button_left", (byte) 0));
    idMap.put(23, new KeyInfo(23, -1, "button_center", (byte) 0));
    idMap.put(24, new KeyInfo(24, -1, "sym_space"));
    idMap.put(25, new KeyInfo(25, -1, "sym_action_return"));
    idMap.put(26, new KeyInfo(26, -1, "sym_action_done"));
    idMap.put(27, new KeyInfo(27, -1, "sym_action_search"));
    idMap.put(28, new KeyInfo(28, -1, "sym_speak"));
    idMap.put(29, new KeyInfo(29, -1, "sym_globe"));
    idMap.put(30, new KeyInfo(30, -1, "sym_backspace"));
    idMap.put(31, new KeyInfo(31, -1, "sym_shift"));
    idMap.put(32, new KeyInfo(32, -1, "sym_shift_on", (byte) 0));
    idMap.put(33, new KeyInfo(33, -1, "sym_caps_lighton", (byte) 0));
    idMap.put(34, new KeyInfo(34, -1, "sym_caps_lightoff", (byte) 0));
    idMap.put(35, new KeyInfo(35, -1, "symb_bar_bg"));
    idMap.put(36, new KeyInfo(36, -1, "btnoptions_r"));
    idMap.put(37, new KeyInfo(37, -1, "btnoptions_l"));
    idMap.put(38, new KeyInfo(38, -1, "btnoptions_c"));
    idMap.put(39, new KeyInfo(39, -1, "sym_preference"));
    idMap.put(40, new KeyInfo(40, -1, "arrow_u"));
    idMap.put(41, new KeyInfo(41, -1, "arrow_d"));
    idMap.put(42, new KeyInfo(42, -1, "arrow_l"));
    idMap.put(43, new KeyInfo(43, -1, "arrow_r"));
    idMap.put(44, new KeyInfo(44, -1, "resize_on"));
    idMap.put(45, new KeyInfo(45, -1, "resize_rightlang_on"));
    return idMap;
  }
}
