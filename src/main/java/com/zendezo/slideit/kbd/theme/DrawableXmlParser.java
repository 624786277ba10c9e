/*
 * Loads theme drawables either directly from image files or through small XML descriptions. The
 * description's root element names an image in its drawable attribute and may set tileModeX,
 * tileModeY and alpha. Paths are built by prefixing themeFullPath. The image a description names
 * is read from assets or the file system depending on drawableSource. Decoding is handed to the
 * BitmapLoader, and the methods turn failures into a null result rather than an exception.
 */
package com.zendezo.slideit.kbd.theme;

import android.content.res.AssetManager;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.zendezo.slideit.theme.controller.BitmapLoader;

public final class DrawableXmlParser extends XmlParserBase {
	/**
	 * Returns null unless the root has a non-empty drawable attribute and the loader yields a
	 * drawable. Tile and alpha settings apply only to a BitmapDrawable, and a failure while
	 * reading them still keeps the decoded drawable. The passed stream is closed in every case.
	 */
	private Drawable parseDrawableXml(final InputStream inputStream,
			final BitmapLoader loader, final AssetManager assets,
			final String themeFullPath, final int drawableSource) {
		Drawable drawable = null;
		boolean done = false;

		try {
			final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			final DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();
			final Document doc = docBuilder.parse(inputStream);
			doc.getDocumentElement().normalize();
			final Element drawableElement = doc.getDocumentElement();

			final String drawableLink = getStringAttribute("drawable",
					drawableElement, null);
			if (!TextUtils.isEmpty(drawableLink)) {
				// Build the image path and load it in memory
				final StringBuilder drwPath = new StringBuilder();
				drwPath.append(themeFullPath);
				// The attribute is appended as is, so themeFullPath must end with its separator;
				// "themes/dark/" plus "bg.png" gives "themes/dark/bg.png".
				drwPath.append(drawableLink);
				InputStream drwStream = null;
				// 2: the image is read from the assets, otherwise from the file system
				if (drawableSource == 2) {
					drwStream = assets.open(drwPath.toString());
				} else {
					drwStream = new FileInputStream(drwPath.toString());
				}
				drawable = loader.decodeStream(drwStream);
				if (null != drawable) {
					if (drawable instanceof BitmapDrawable) {
						final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						try {
							// tile mode x
							final Shader.TileMode tileModeX = getTileModeAttribute(
									"tileModeX", drawableElement, null);
							final Shader.TileMode tileModeY = getTileModeAttribute(
									"tileModeY", drawableElement, null);
							final int drawableAlpha = getIntAttribute("alpha",
									drawableElement, -1);
							if (null != tileModeX) {
								bitmapDrawable.setTileModeX(tileModeX);
							}
							if (null != tileModeY) {
								bitmapDrawable.setTileModeY(tileModeY);
							}
							// Alpha outside 0..255, including the default -1 when the attribute is
							// missing or not an integer, leaves the bitmap's alpha untouched.
							if (drawableAlpha >= 0 && drawableAlpha <= 255) {
								bitmapDrawable.setAlpha(drawableAlpha);
							}
						} catch (final Exception e) {
						}
					}
					done = true;
				}
			}
		} catch (final Exception e) {
			done = false;
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (final Exception e) {
				}
			}
		}
		// done is false after any parse or I/O exception or when no image was decoded, so a
		// drawable assigned before such an exception is discarded.
		if (!done) {
			drawable = null;
		}
		return drawable;
	}
	/**
	 * Reads filePath relative to themeFullPath from the assets. A name ending in ".xml"
	 * (case-sensitive) is parsed as a description whose image is also read from the assets; any
	 * other name is decoded as an image. A null or empty filePath, or a file that cannot be
	 * opened, gives null.
	 */
	public final Drawable loadDrawable(final BitmapLoader loader,
			final AssetManager assets, final String themeFullPath,
			final String filePath) {
		Drawable drawable = null;
		if (!TextUtils.isEmpty(filePath)) {
			try {
				InputStream inputStream = null;
				// Open the image as an InputStream
				inputStream = assets.open(themeFullPath + filePath);

				if (filePath.endsWith(".xml")) {
					drawable = parseDrawableXml(inputStream, loader, assets,
							themeFullPath, 2);
				} else {
					drawable = loader.decodeStream(inputStream);
				}
			} catch (final Exception e) {
				drawable = null;
			}
		}
		return drawable;
	}

	/**
	 * With drawableSource 2 the referenced image is read from the assets; any other value reads it
	 * from the file system.
	 */
	public final Drawable loadDrawableFromStream(
			final InputStream inputStream, final BitmapLoader loader,
			final AssetManager assets, final String themeFullPath,
			final int drawableSource) {
		Drawable drawable = null;
		try {
			drawable = parseDrawableXml(inputStream, loader, assets,
					themeFullPath, drawableSource);
		} catch (final Exception e) {
			drawable = null;
		}
		return drawable;
	}

	/**
	 * Parses the stream only to return the root element's drawable attribute. The result is null
	 * when the attribute is missing or empty or the XML cannot be parsed, and the stream is closed
	 * afterwards.
	 */
	public final String getDrawableAttribute(final InputStream inputStream) {
		String attribute = null;
		try {
			final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			final DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();
			final Document doc = docBuilder.parse(inputStream);
			doc.getDocumentElement().normalize();
         final Element drawableElement = doc.getDocumentElement();
         attribute = getStringAttribute("drawable", drawableElement, null);
		} catch (final Exception e) {
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (final Exception e) {
				}
			}
		}
		return attribute;
	}

	/**
	 * Returns the drawable attribute of an xml drawable description file
	 * 
	 * @param path
	 *            : Path of the xml description file
	 * @param isFromAssets
	 *            : not used, the source is chosen by assets
	 * @param assets
	 *            : asset manager to read from, null to read from the file system
	 * @return : drawable attribute : null if failed
	 */
	public final String getDrawableAttributeFromFile(final String path,
			final boolean isFromAssets, final AssetManager assets) {
		String drawable = null;
		try {
			final InputStream inputStream = (null != assets) ? assets.open(path)
					: new FileInputStream(path);
			drawable = getDrawableAttribute(inputStream);
		} catch (final Exception e) {
		}
		return drawable;
	}

}
