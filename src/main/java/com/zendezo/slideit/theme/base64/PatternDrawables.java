/*
 * Builds keyboard background drawables from theme or pattern assets and lists the files a pattern
 * uses. A theme whose keyboard style names a center drawable, and every pattern, is drawn by
 * composeDrawable, which paints left, center and right pieces into one bitmap of the requested
 * size; a theme without a center drawable becomes a plain ColorDrawable. Pattern specs come from a
 * properties file under "Pattern/", whose keys drawableL, drawableC, drawableR and patternName
 * fill a Background. All four public methods catch every exception and return null instead.
 */
package com.zendezo.slideit.theme.base64;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.DrawableXmlParser;
import com.zendezo.slideit.kbd.theme.SkinSettings;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.theme.controller.BitmapLoader;
import com.zendezo.slideit.theme.controller.ThemeManager;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;

public final class PatternDrawables {

	/**
	 * Returns null when the theme, its keyboard style or the style's background is missing; the
	 * color fallback is used only when a background exists but has no center drawable.
	 */
	public static Drawable loadThemeDrawable(Context ctx, String asset, int width, int height)
	{
		try 
		{
			Theme theme = new ThemeManager(ctx).loadAssetProperties(asset);
			if (theme != null)
			{
				SkinSettings keyboardStyle = theme.getKeyboardStyle();
				if (keyboardStyle != null && keyboardStyle.background != null)
				{
					if (TextUtils.isEmpty(keyboardStyle.background.centerDrawable) == false)
					{
						//load complicated drawable with composer
						String path = asset + "drawable/";
						// The asset string is joined directly to "drawable/", so it needs a
						// trailing slash to name a subfolder.
						return composeDrawable(ctx, path, keyboardStyle.background, width, height);
					}
					else
					{
						// The style's color value is used directly as the ARGB color.
						return new ColorDrawable(keyboardStyle.color);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
	// Draws the left and right edge drawables (each at most half the width minus 2) and stretches the center between them
	private static Drawable composeDrawable(Context context, String assetPath, Background backSpec, int imgw, int imgh)
	{
		try
		{
			DrawableXmlParser parser = new DrawableXmlParser();
			BitmapLoader bitmapLoader = BitmapLoader.forResourcesDensity(context.getResources(), DisplayMetrics.DENSITY_HIGH);
			AssetManager assetManager = context.getAssets();
			Drawable center = parser.loadDrawable(bitmapLoader, assetManager, assetPath, backSpec.centerDrawable);
			Drawable left = parser.loadDrawable(bitmapLoader, assetManager, assetPath, backSpec.leftDrawable);
			Drawable right = parser.loadDrawable(bitmapLoader, assetManager, assetPath, backSpec.rightDrawable);

			// Each edge is capped so the two never overlap and the center keeps at least 4 px. For
			// example, imgw 480 gives maxEdgeWidth 238, so the edges take at most 476 px. When imgw is below
			// 4, maxEdgeWidth is negative and both edges are dropped.
			int maxEdgeWidth = imgw / 2 - 2;
			// Without a center drawable nothing is drawn and null is returned, even if the edges
			// loaded.
			if (center != null)
			{
				// Bitmap.createBitmap rejects a zero or negative size; the exception is caught
				// below and the method returns null.
				Bitmap background = Bitmap.createBitmap(imgw, imgh, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(background);
				int leftWidth = 0, rightWidth = 0;
				if (left != null)
				{
					leftWidth = left.getIntrinsicWidth();
					if (leftWidth > maxEdgeWidth) leftWidth = maxEdgeWidth;
					// An intrinsic width of zero or less, such as -1 for a drawable with no
					// intrinsic size, leaves the edge undrawn and takes no width from the center.
					if (leftWidth > 0 && leftWidth < imgw) 
					{
						left.setBounds(0, 0, leftWidth, imgh);
						left.draw(canvas);
					}
					else
					{
						leftWidth = 0;
					}
				}

				if (right != null)
				{
					rightWidth = right.getIntrinsicWidth();
					if (rightWidth > maxEdgeWidth) rightWidth = maxEdgeWidth;
					if (rightWidth > 0 && rightWidth < imgw)
					{
						// The right piece sits against the right border: imgw 480 and rightWidth
						// 40 give bounds 440 to 480.
						right.setBounds(imgw - rightWidth, 0, imgw, imgh);
						right.draw(canvas);
					}
					else
					{
						rightWidth = 0;
					}
				}
				
				// The center fills the gap between the edges: leftWidth 30, rightWidth 40 and imgw
				// 480 give bounds 30 to 440.
				center.setBounds(leftWidth, 0, imgw-rightWidth, imgh);
				center.draw(canvas);
				return new BitmapDrawable(background);
			}
		}
		catch(Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Reads "Pattern/<id>" as a Java properties file; it returns null when drawableC is missing or
	 * empty or the file cannot be read, while the left and right names may be null.
	 */
	public static Background loadPatternSpec(Context ctx, String patternResourceId)
	{
		InputStream is = null;
		try
		{
			String filePath = "Pattern/" + patternResourceId;
			is = ctx.getAssets().open(filePath);
			Properties themeProperties = new Properties();
			themeProperties.load(is);
			String rightName	 = themeProperties.getProperty("drawableR", null);
			String leftName	  = themeProperties.getProperty("drawableL", null);
			String centerName	 = themeProperties.getProperty("drawableC", null);
			String name = themeProperties.getProperty("patternName", null);
			if (TextUtils.isEmpty(centerName) == false)
			{
				// The constructor takes the names in right, left, center order.
				Background skinBackgroundSettings = new Background(rightName, leftName, centerName);
				skinBackgroundSettings.tag = name;
				return skinBackgroundSettings;
			}
		}
		catch (Exception e)
		{
		}
		finally 
		{
			// The stream is closed after both success and failure, and any error from close is
			// ignored.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e) 
				{
				}
			}
		}
		return null;
	}
	
	public static Drawable loadPatternDrawable(Context ctx, String patternId, int width, int height)
	{
		Drawable drawable = null;
		try 
		{
			// All patterns resolve their pieces from the shared "Pattern/drawable/" folder; a null
			// spec makes composeDrawable fail inside its own try and return null.
			drawable = composeDrawable(ctx, "Pattern/drawable/", loadPatternSpec(ctx, patternId), width, height);
		}
		catch (Exception e)
		{
		}
		
		return drawable;
	}
	
	/**
	 * Returns a raw HashSet of file names, so a name used by more than one piece appears once; it
	 * returns null when the spec cannot be loaded or any step throws.
	 */
	public static HashSet listPatternFiles(Context ctx, String patternId)
	{
		try
		{
			HashSet list = new HashSet();
			
			Background spec = loadPatternSpec(ctx, patternId);
			
			DrawableXmlParser parser = new DrawableXmlParser();
			
			if (spec == null)
				return null;
			AssetManager am = ctx.getAssets();
			if (TextUtils.isEmpty(spec.rightDrawable) == false)
			{
				list.add(spec.rightDrawable);
				// For an XML drawable the set also gets the file named by an attribute read from
				// that XML, when that attribute is not empty.
				if (spec.rightDrawable.endsWith(".xml"))
				{
					String filePath = "Pattern/drawable/" + spec.rightDrawable;
					String animPath = parser.getDrawableAttributeFromFile(filePath, true, am); 
					if (TextUtils.isEmpty(animPath) == false)
					{
						list.add(animPath);
					}
				}
			}
			if (TextUtils.isEmpty(spec.leftDrawable) == false)
			{
				list.add(spec.leftDrawable);
				if (spec.leftDrawable.endsWith(".xml"))
				{
					String filePath = "Pattern/drawable/" + spec.leftDrawable;
					String animPath = parser.getDrawableAttributeFromFile(filePath, true, am);
					if (TextUtils.isEmpty(animPath) == false)
					{
						list.add(animPath);
					}
				}
			}
			if (TextUtils.isEmpty(spec.centerDrawable) == false)
			{
				list.add(spec.centerDrawable);
				if (spec.centerDrawable.endsWith(".xml"))
				{
					String filePath = "Pattern/drawable/" + spec.centerDrawable;
					String animPath = parser.getDrawableAttributeFromFile(filePath, true, am);
					if (TextUtils.isEmpty(animPath) == false)
					{
						list.add(animPath);
					}
				}
			}
			return list;
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
}
