package com.zendezo.slideit.kbd.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zendezo.slideit.theme.controller.ThemeManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class DrawableCatalog {

  /**
   * Lists drawables a theme may add: asset files not already covered by the registry and not
   * excluded, then every file in the workspace's extraDrawable folder. Returns null on any
   * exception.
   */
  public static ArrayList listDrawables(Context context, String assetsFolder,
      HashSet filesExclude, String name) {
    try {
      // Registry labels are base names without extension, used below to skip built-in drawables.
      HashMap infoMap = buildDrawableRegistry();
      Collection col = infoMap.values();
      int size = col.size();
      HashSet labelSet = new HashSet(size);
      String label = null;

      for (Iterator iterator = col.iterator(); iterator.hasNext();) {
        KeyInfo info = (KeyInfo) iterator.next();
        label = info.getLabel();
        if (!TextUtils.isEmpty(label)) {
          labelSet.add(label);
        }
      }
      int lastDotIndex = 0;
      AssetManager assets = context.getAssets();
      String[] files = assets.list(assetsFolder);
      ArrayList drawables = new ArrayList();

      if ((files != null) && (files.length > 0)) {
        for (String file : files) {
          // Names of four characters or fewer are skipped, since removing the extension would
          // leave nothing.
          if ((!TextUtils.isEmpty(file)) && (file.length() > 4)) {
            lastDotIndex = file.length() - 4;
            // Assumes a four-character extension: "sym_space.png" gives "sym_space".
            label = file.substring(0, lastDotIndex);
            // The exclude set is matched against the full file name, not the label.
            if ((!labelSet.contains(label))
                && ((filesExclude == null) || (!filesExclude.contains(file)))) {
              KeyInfo info = new KeyInfo(0, file);

              // Asset entries carry the caller's name; workspace entries below carry their
              // directory path instead.
              info.name = name;
              drawables.add(info);
            }
          }
        }
      }
      // extra drawables kept in the workspace folder
      String extraDir = ThemeManager2.getWorkspacePath(context);

      // Appended with no separator, so the workspace path must already end with one.
      extraDir = extraDir + "extraDrawable";
      File file = new File(extraDir);
      if ((file.exists()) && (file.isDirectory())) {
        String[] extraFiles = file.list();
        if ((extraFiles != null) && (extraFiles.length > 0)) {
          // Workspace files are added unfiltered: no length check, registry check or exclusion.
          for (String sdcardFile : extraFiles) {
            KeyInfo info = new KeyInfo(0, sdcardFile);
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
   * Builds the fixed id-to-drawable table used by loadDrawableById. Ids run from 1 to 45, each map
   * key equals the id given to its KeyInfo, and labels are file base names that get ".png"
   * appended on load.
   */
  public static HashMap buildDrawableRegistry() {
    HashMap idMap = new HashMap(55);
    Integer keyId = Integer.valueOf(1);

    idMap.put(keyId, new KeyInfo(1, -1, "background"));
    keyId = Integer.valueOf(2);
    idMap.put(keyId, new KeyInfo(2, -1, "btnletter_off_r"));
    keyId = Integer.valueOf(3);
    idMap.put(keyId, new KeyInfo(3, -1, "btnletter_off_l"));
    keyId = Integer.valueOf(4);
    idMap.put(keyId, new KeyInfo(4, -1, "btnletter_off_c"));
    keyId = Integer.valueOf(5);
    idMap.put(keyId, new KeyInfo(5, -1, "btnletter_on_r"));
    keyId = Integer.valueOf(6);
    idMap.put(keyId, new KeyInfo(6, -1, "btnletter_on_l"));
    keyId = Integer.valueOf(7);
    idMap.put(keyId, new KeyInfo(7, -1, "btnletter_on_c"));
    keyId = Integer.valueOf(8);
    idMap.put(keyId, new KeyInfo(8, -1, "topbar"));
    keyId = Integer.valueOf(9);
    idMap.put(keyId, new KeyInfo(9, -1, "topbar_left"));
    keyId = Integer.valueOf(10);
    idMap.put(keyId, new KeyInfo(10, -1, "topbar_right"));
    keyId = Integer.valueOf(11);
    idMap.put(keyId, new KeyInfo(11, -1, "abc_mode", (byte) 0));
    keyId = Integer.valueOf(12);
    idMap.put(keyId, new KeyInfo(12, -1, "slide_mode", (byte) 0));
    keyId = Integer.valueOf(13);
    idMap.put(keyId, new KeyInfo(13, -1, "add", (byte) 0));
    keyId = Integer.valueOf(14);
    idMap.put(keyId, new KeyInfo(14, -1, "sup", (byte) 0));
    keyId = Integer.valueOf(15);
    idMap.put(keyId, new KeyInfo(15, -1, "resize", (byte) 0));
    keyId = Integer.valueOf(16);
    idMap.put(keyId, new KeyInfo(16, -1, "abc_mode_rightlang", (byte) 0));
    keyId = Integer.valueOf(17);
    idMap.put(keyId, new KeyInfo(17, -1, "slide_mode_rightlang", (byte) 0));
    keyId = Integer.valueOf(18);
    idMap.put(keyId, new KeyInfo(18, -1, "add_rightlang", (byte) 0));
    keyId = Integer.valueOf(19);
    idMap.put(keyId, new KeyInfo(19, -1, "sup_rightlang", (byte) 0));
    keyId = Integer.valueOf(20);
    idMap.put(keyId, new KeyInfo(20, -1, "resize_rightlang", (byte) 0));
    keyId = Integer.valueOf(21);
    idMap.put(keyId, new KeyInfo(21, -1, "button_right", (byte) 0));
    keyId = Integer.valueOf(22);
    idMap.put(keyId, new KeyInfo(22, -1, "button_left", (byte) 0));
    keyId = Integer.valueOf(23);
    idMap.put(keyId, new KeyInfo(23, -1, "button_center", (byte) 0));
    keyId = Integer.valueOf(24);
    idMap.put(keyId, new KeyInfo(24, -1, "sym_space"));
    keyId = Integer.valueOf(25);
    idMap.put(keyId, new KeyInfo(25, -1, "sym_action_return"));
    keyId = Integer.valueOf(26);
    idMap.put(keyId, new KeyInfo(26, -1, "sym_action_done"));
    keyId = Integer.valueOf(27);
    idMap.put(keyId, new KeyInfo(27, -1, "sym_action_search"));
    keyId = Integer.valueOf(28);
    idMap.put(keyId, new KeyInfo(28, -1, "sym_speak"));
    keyId = Integer.valueOf(29);
    idMap.put(keyId, new KeyInfo(29, -1, "sym_globe"));
    keyId = Integer.valueOf(30);
    idMap.put(keyId, new KeyInfo(30, -1, "sym_backspace"));
    keyId = Integer.valueOf(31);
    idMap.put(keyId, new KeyInfo(31, -1, "sym_shift"));
    keyId = Integer.valueOf(32);
    idMap.put(keyId, new KeyInfo(32, -1, "sym_shift_on", (byte) 0));
    keyId = Integer.valueOf(33);
    idMap.put(keyId, new KeyInfo(33, -1, "sym_caps_lighton", (byte) 0));
    keyId = Integer.valueOf(34);
    idMap.put(keyId, new KeyInfo(34, -1, "sym_caps_lightoff", (byte) 0));
    keyId = Integer.valueOf(35);
    idMap.put(keyId, new KeyInfo(35, -1, "symb_bar_bg"));
    keyId = Integer.valueOf(36);
    idMap.put(keyId, new KeyInfo(36, -1, "btnoptions_r"));
    keyId = Integer.valueOf(37);
    idMap.put(keyId, new KeyInfo(37, -1, "btnoptions_l"));
    keyId = Integer.valueOf(38);
    idMap.put(keyId, new KeyInfo(38, -1, "btnoptions_c"));
    keyId = Integer.valueOf(39);
    idMap.put(keyId, new KeyInfo(39, -1, "sym_preference"));
    keyId = Integer.valueOf(40);
    idMap.put(keyId, new KeyInfo(40, -1, "arrow_u"));
    keyId = Integer.valueOf(41);
    idMap.put(keyId, new KeyInfo(41, -1, "arrow_d"));
    keyId = Integer.valueOf(42);
    idMap.put(keyId, new KeyInfo(42, -1, "arrow_l"));
    keyId = Integer.valueOf(43);
    idMap.put(keyId, new KeyInfo(43, -1, "arrow_r"));
    keyId = Integer.valueOf(44);
    idMap.put(keyId, new KeyInfo(44, -1, "resize_on"));
    keyId = Integer.valueOf(45);
    idMap.put(keyId, new KeyInfo(45, -1, "resize_rightlang_on"));
    return idMap;
  }
}
