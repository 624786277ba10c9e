/*
 * Holds the text color and optional FontStyle for one suggestion type; Theme keeps an array of
 * these indexed by SuggestionType.
 */
package com.zendezo.slideit.kbd.theme;

public final class SolutionAppearance {
  public int color;
  public FontStyle appearance;

  public SolutionAppearance(int color, FontStyle appearance) {
    this.color = color;
    this.appearance = appearance;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[ color=").append(color);
    // A null appearance prints only the color.
    if (appearance != null) {
      sb.append(", ").append(appearance.toString());
    }
    return sb.toString();
  }

}
