/*
 * Describes one theme in a list by display name, folder, properties file path, mode and priority
 * order, and sorts entries for display. compareTo puts mode 1 entries first, then entries with a
 * positive priority, then orders by display name with empty names last.
 */
package com.zendezo.slideit.kbd.theme;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public final class ThemeEntry implements Comparable {
  private String displayName;
  private String folderName;
  private String propFilePath;
  private String subtitle;
  private int mode;
  private int priority;
  private Drawable preview;

  /**
   * order becomes the priority; a value of 0 or less counts as no priority when sorting.
   */
  public ThemeEntry(int order, String name, String folder) {
    displayName = "";
    folderName = "";
    propFilePath = "";
    subtitle = "";
    mode = 0;
    preview = null;
    priority = order;
    displayName = name;
    folderName = folder;
  }

  private boolean hasPriority() {
    return priority > 0;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public final void setMode(int newMode) {
    mode = newMode;
  }

  public final void setPropFilePath(String path) {
    propFilePath = path;
  }

  public final String getFolderName() {
    return folderName;
  }

  public final String getPropFilePath() {
    return propFilePath;
  }

  @Override
  public final int compareTo(Object o) {
    ThemeEntry item = (ThemeEntry) o;

    if (item != null) {
      // Mode matters only when exactly one side is 1. Modes 1 and 2 put the mode 1 entry first,
      // while modes 2 and 3 fall through to priority.
      if ((mode != item.mode) && ((mode == 1) || (item.mode == 1))) {
        if (mode == 1) {
          return -1;
        }
        return 1;
      }if (hasPriority() != item.hasPriority()) {
        if (!hasPriority()) {
          return 1;
        }
        return -1;
      }
      if ((!TextUtils.isEmpty(displayName)) && (!TextUtils.isEmpty(item.displayName))) {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        return displayName.compareTo(item.displayName);
      }
      if ((TextUtils.isEmpty(displayName)) && (TextUtils.isEmpty(item.displayName))) {
        return 0;
      }
      if (TextUtils.isEmpty(displayName)) {
        return 1;
      }
      return -1;
    }

    // A null argument sorts this entry first.
    return -1;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[ ");
    sb.append("mDisplayName= ").append(displayName);
    sb.append(" mThemePropFilePath=").append(propFilePath);
    sb.append(" mThemeMode=").append(mode);
    sb.append(" ]");
    return sb.toString();
  }
}
