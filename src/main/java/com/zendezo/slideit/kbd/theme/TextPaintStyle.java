/*
 * Extends StrokeStyle with a FontStyle for drawing text, reusing the parent's color and size; the
 * parent always receives -1 as stroke width, whatever value is passed in.
 */
package com.zendezo.slideit.kbd.theme;

public final class TextPaintStyle extends StrokeStyle {
  private FontStyle textAppearance = null;

  public TextPaintStyle(float strokeWidth, int color, float textSize, FontStyle appearance) {
    super(-1f, color, textSize);
    textAppearance = appearance;
  }

  public final FontStyle getTextAppearance() {
    return textAppearance;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[ ");
    sb.append("mColor=").append(color);
    sb.append(" mStrokeWidth=").append(strokeWidth);
    sb.append(" mSize=").append(size);
    sb.append("\n");
    // Requires a non-null appearance, since its toString is called directly.
    sb.append("mTextAppearance= ").append(textAppearance.toString());
    sb.append(" ]");
    return sb.toString();
  }
}
