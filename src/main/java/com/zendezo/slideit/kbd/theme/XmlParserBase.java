/*
 * Static helpers that read typed attributes and child elements from a DOM Element for the theme
 * parsers. Each helper gives its fallback instead of throwing when the element is null, the
 * attribute is absent (DOM then returns an empty string) or the text does not parse.
 */
package com.zendezo.slideit.kbd.theme;

import android.graphics.Color;
import android.graphics.Shader;
import android.text.TextUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class XmlParserBase {
	private final String parserName;
	public XmlParserBase(){
		parserName = "ParserXML";
	}

	/**
	 * Uses Float.parseFloat, so "0.5" gives 0.5 and "abc" keeps the default.
	 */
	protected static float getFloatAttribute(final String attribute, final Element element,
			final float defaultValue) {
		float finalAttribute = defaultValue;
		if (null != element) {
			try {
				final String value = element.getAttribute(attribute);
				if (!TextUtils.isEmpty(value)) {
					finalAttribute = Float.parseFloat(value);
				}
			} catch (final Exception e) {
			}
		}
		return finalAttribute;
	}

	/**
	 * Decimal only: "12" gives 12, while "0x0C" or "12.5" throws inside and the default is kept.
	 */
	protected static int getIntAttribute(final String attribute, final Element element,
			final int defaultValue) {
		int finalAttribute = defaultValue;
		if (null != element) {
			try {
				final String value = element.getAttribute(attribute);
				if (!TextUtils.isEmpty(value)) {
					finalAttribute = Integer.parseInt(value);
				}
			} catch (final Exception e) {
			}
		}
		return finalAttribute;
	}

	/**
	 * The text must match a TileMode constant name exactly, as in "REPEAT"; "repeat" does not
	 * match.
	 */
	protected static Shader.TileMode getTileModeAttribute(final String attribute,
			final Element element, final Shader.TileMode defaultValue) {
		if (null != element) {
			try {
				final String value = element.getAttribute(attribute);
				if (!TextUtils.isEmpty(value)) {
					return Shader.TileMode.valueOf(value);
				}
			} catch (final Exception e) {
			}
		}
		return null;
	}

	protected static String getStringAttribute(final String attribute, final Element element,
			final String defaultValue) {
		String finalAttribute = defaultValue;
		if (null != element) {
			try {
				final String value = element.getAttribute(attribute);
				if (!TextUtils.isEmpty(value)) {
					finalAttribute = value;
				}
			} catch (final Exception e) {
			}
		}
		return finalAttribute;
	}

	/**
	 * Matches descendants at any depth in document order, not only direct children.
	 */
	protected static NodeList getElementsByTag(final String tag, final Element element) {
		if (null != element) {
			try {
				return element.getElementsByTagName(tag);
			} catch (final Exception e) {
			}
		}
		return null;
	}

	/**
	 * Only "true" or "false", in any letter case, change the result; "yes" or "1" keep
	 * defaultValue.
	 */
	protected static boolean getBooleanAttribute(final String attribute, final Element element,
			final boolean defaultValue) {
		boolean finalAttribute = defaultValue;
		try {
			if (null != element) {
				final String value = element.getAttribute(attribute);
				if (!TextUtils.isEmpty(value)) {
					if (value.equalsIgnoreCase("true")) {
						finalAttribute = true;
					} else if (value.equalsIgnoreCase("false")) {
						finalAttribute = false;
					}
				}
			}
		} catch (final Exception e) {
		}
		return finalAttribute;
	}

	/**
	 * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and some color names; anything
	 * else throws and leaves the default.
	 */
	protected static int getColorAttribute(final String attribute, final Element element,
			final int defaultValue) {
		int color = defaultValue;
		if (null != element) {
			try {
				final String value = element.getAttribute(attribute);
				if (!TextUtils.isEmpty(value)) {
					color = Color.parseColor(value);
				}
			} catch (final Exception e) {
			}
		}
		return color;
	}

	/**
	 * Returns the first matching descendant in document order, or null when there is none.
	 */
	protected static Element getFirstElement(final String tag, final Element element) {
		Element el = null;
		if (null != element) {
			try {
				final NodeList nodeList = element.getElementsByTagName(tag);
				if (null != nodeList && nodeList.getLength() > 0) {
					el = (Element) nodeList.item(0);
				}
			} catch (final Exception e) {
			}
		}
		return el;
	}

}
