/*
 * Renders a static preview of the keyboard for a theme. The view loads a Theme from a ThemeConfig
 * through ThemeManager and sizes keys with KeyboardLayout. It then draws the background, the keys,
 * an optional sample slide path, sample suggestions and a zoom icon into an off-screen bitmap,
 * which is copied onto the view's canvas. The finished bitmap is held in a SoftReference, so
 * onDraw reuses it until resetTheme drops it, the garbage collector reclaims it, or dataView asks
 * for a fresh render. Touches never type anything; a press only fires the preview callback or
 * persists the theme choice.
 */
package com.zendezo.slideit.kbd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendezo.slideit.kbd.area.AreaRect;
import com.zendezo.slideit.kbd.area.DualLabelKey;
import com.zendezo.slideit.kbd.area.HideTextArea;
import com.zendezo.slideit.kbd.area.LayoutArea;
import com.zendezo.slideit.kbd.area.ShiftKey;
import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.SkinSettings;
import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.ColorMatrixUtils;
import com.zendezo.slideit.theme.base64.SwatchViews;
import com.zendezo.slideit.theme.base64.ThemePaints;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.preference.PrefTheme;

import java.lang.ref.SoftReference;

public class ViewKeyboard extends View  {
	
	private final String logTag = "ViewKeyboard";
	/**
	 * Side of the square zoom icon as a fraction of the view width.
	 */
	private final float previewRatio = 0.2f;
	private final float defaultRatio = 0.2f;

	/**
	 * resetTheme sets this to null, so updateLayout, drawKeyboard and onMeasure each recreate it
	 * before use.
	 */
	private KeyboardLayout keyboardLayout;

	private SolutionPainter solutionPainter = null;
	private ThemeConfig themeConfig = null;
	private Theme keyboardTheme = null;
	private DataViewKBD dataView = null;
	
	// keyboard 1:1 normal draw
	private float ratio = 1.0f;
	/**
	 * Set only by setRatioWidthExactly and never cleared; it makes onMeasure multiply by ratio and
	 * updateLayout scale by width.
	 */
	private boolean ratioWidthExact = false;
	/**
	 * Computed on the first preview draw from the view size, then reused both for drawing and for
	 * the hit test in onTouchEvent.
	 */
	private Rect previewRect = null;
	private ThemeManager themeController;
	
	// paint drawing
	private Paint paint = null;
	/**
	 * Built only when the effect applies to the background; its color filter tints the background
	 * drawable.
	 */
	private Paint paintFilter = null;

	/**
	 * These matrices are created once and reused by every later setEffectData call.
	 */
	private ColorMatrix matrixBase;
	private ColorMatrix matrixTint;
	private ColorMatrix matrixFilter;
	private ColorMatrix matrixFilterCopy;
	
	// listeners
	private Callback previewListener = null;
    /**
     * When true, each successful render is also passed to the hosting PrefTheme, keyed by the
     * view's Integer tag.
     */
    private boolean cacheBitmap = false;
    private final KeyboardMode mode = KeyboardMode.LETTERS_MODE;

    // bitmap cache
    private SoftReference cachedBitmap = null;
	
	public ViewKeyboard(Context context) {
		super(context);
		init();
	}

	public ViewKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ViewKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Creates the per-view data holder, the theme manager and the layout. The Theme itself is
	 * loaded lazily by updateLayout or drawKeyboard.
	 */
	private void init() {
		dataView = new DataViewKBD();
		cacheBitmap = false;
		themeController = new ThemeManager(getContext());		
		keyboardLayout = new KeyboardLayout(this.getResources());
		
		// update keyboard
		themeConfig = ThemeConfig.load(getContext());
	}
	
	/**
	 * Configures the layout for either the view's own size or a caller-given width. For example,
	 * renderBitmap passes 240 with useWidth set, so the layout gets width 240 and a height from
	 * KeyboardMetrics.toKeyUnits(240), whatever size the view currently has.
	 */
	private void updateLayout(int width, boolean useWidth) {
	    boolean scaleByWidth = false;	    
	    if (this.keyboardTheme == null) {
	        if (themeConfig == null) {
	            themeConfig = ThemeConfig.load(getContext());
	        }
	        this.keyboardTheme = themeController.loadPropertiesFor(themeConfig, dataView.isUseBuiltinTheme, dataView.isUseBuiltinDrawable);
	    }

	    int layoutWidth = getWidth();
	    int layoutHeight = getHeight();

	    // Width-driven scaling is on whenever auto ratio or an exact ratio is in effect.
	    if (dataView.isRatioAuto || ratioWidthExact) {
	        scaleByWidth = true;
	    }

	    // override
	    if (useWidth && width > 0) {
	        layoutWidth = width;
	        layoutHeight = KeyboardMetrics.toKeyUnits(layoutWidth);
	        scaleByWidth = true;
	    }

	    // resetTheme drops the layout; it is rebuilt here as in drawKeyboard and onMeasure.
	    if (keyboardLayout == null) {
	        keyboardLayout = new KeyboardLayout(this.getResources());
	    }

	    keyboardLayout.configure(getResources(), keyboardTheme, dataView.isLandscape, 0, true, scaleByWidth, layoutWidth, layoutHeight);
	}

	/**
	 * Draws the mode key, every visible layout key and then the letter keys onto the canvas. It
	 * relies on drawKeyboard having configured keyboardLayout first.
	 */
	private void drawKeys(Theme theme, Resources res, Canvas canvas, boolean drawBkgr) {
		SkinSettings style;
		Background extraBackground;
		Background layoutBackground;

		extraBackground = layoutBackground = null;
		style = theme.getKeyboardStyle();		
		// The symbols background is used only in SYMBOLS_MODE and only when present; otherwise the
		// letters background is used. The extra key background always comes from symbolLayout,
		// whatever the mode.
		if (style != null && this.mode != null) {
			if (this.mode == KeyboardMode.SYMBOLS_MODE && style.symbolLayout != null && style.symbolLayout.keyboard != null)
				layoutBackground = style.symbolLayout.keyboard;
			else
				if (style.mainLayout != null)
					layoutBackground = style.mainLayout.keyboard;
			
			if (style.symbolLayout != null)
				extraBackground = style.symbolLayout.topbar;						
		}		

		// Letters mode draws the switch key. Symbols mode draws the extra key from the top-bar
		// image and falls back to generic drawing when there is no image or drawImage returns
		// false.
		keyboardLayout.switchKey.setPaint(this.paint);
		if (this.mode == KeyboardMode.LETTERS_MODE)
			keyboardLayout.switchKey.draw(res, canvas, theme);
		else
			if (this.mode == KeyboardMode.SYMBOLS_MODE)
			{
				AreaRect area = keyboardLayout.extraKey;

				// draw image or use generic drawing ?
				if (extraBackground != null ? !area.drawImage(res, canvas, theme, extraBackground) : true) {
					area.draw(res, canvas, theme);
				}
			}
		
		// The key loop draws only areas whose repeating flag is set, so this hides the
		// keyboard-mode key whenever sample suggestions are drawn.
		AreaRect area = keyboardLayout.findKey(mode, KeyboardArea.KBD_MODE_AREA);
		if (area != null) {
			area.repeating = !dataView.mDrawSolution;
		}
		if (dataView.mDrawSolution) {
			((LayoutArea)keyboardLayout.bannerKey).applyLayout();
		}
		
		final int keyCount = keyboardLayout.keyCount(mode);
		for (int j = 0; j < keyCount; j++) {
			area = keyboardLayout.keyAt(mode, j);
			
			if (area.repeating) {
				area.setPaint(this.paint);
				// Return is drawn through drawState, and shift is forced to OFF so the preview
				// always shows the unshifted key. Areas of an unexpected class for these two keys
				// are not drawn at all.
				if (area.key == KeyboardArea.RETURN_AREA) {
					if (area instanceof HideTextArea) {
						HideTextArea returnKey = (HideTextArea) area;
						returnKey.drawState(res, canvas, theme, 0, 2);
					}
				} else { 
					if (area.key == KeyboardArea.SHIFT_AREA) {
						if (area instanceof ShiftKey) {
							ShiftKey shiftKey = (ShiftKey) area;
							shiftKey.setShiftState(ShiftState.OFF);
							shiftKey.draw(res, canvas, theme);
						}
					} else {          
						area.draw(res, canvas, theme);
					}
				}
			}
		}
		
		// One DualLabelKey, the spacer key, is moved to each letter position and relabeled in
		// turn. The letters and symbols strings must each have at least numberOfLetterKeys
		// characters, or charAt throws.
		if (mode == KeyboardMode.LETTERS_MODE) {
			final LangData langData = LangData.getInstance();
			final int count = langData.numberOfLetterKeys;
			final DualLabelKey letterKey = (DualLabelKey) keyboardLayout.spacerKey;
			letterKey.setPaint(this.paint);
			
			// get all chars
			String symbols = langData.symbols;
			String letters = langData.lowerKeyboardLetters;
			
			Point p;
			String letter, symbol;
			int x, y;
			
			for (int i = 0; i < count; i++) {
				p = keyboardLayout.getKeyPosition(i);
				
				letter = String.valueOf(letters.charAt(i));
				symbol = String.valueOf(symbols.charAt(i));
				
				y = p.y;
				x = p.x;
				letterKey.right = letterKey.getWidth() + x;
				letterKey.left = x;
				letterKey.bottom = letterKey.getHeight() + y;
				letterKey.top = y;
								
				letterKey.setLabels(letter, symbol);
				letterKey.drawKey(res, canvas, theme, false);
			}			
		}
	}
	
	/**
	 * Returns true only when the soft-referenced bitmap still exists and is not recycled; the
	 * bitmap is drawn unscaled at the origin.
	 */
	private synchronized boolean drawCachedBitmap(Canvas canvas) {
	    if (this.cachedBitmap != null) {
	        Bitmap resultBitmap = (Bitmap) this.cachedBitmap.get();
	        
	        if (resultBitmap != null && !resultBitmap.isRecycled()) {
	            canvas.drawBitmap(resultBitmap, 0, 0, null);
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Delegates to SwatchViews with the landscape flag. Any exception is swallowed, so a touch
	 * never fails because of it.
	 */
	private synchronized void persistTheme() {
	    try {
	        SwatchViews.showThemePreference(this.getContext(), dataView.isLandscape);
	    } catch(Exception e) {
	    }
	}
	
	/**
	 * Renders the whole preview in a fixed order: ensure the theme, the layout and the layout
	 * configuration, then rebuild the effect paints. Next come the background, keys, slide line,
	 * suggestions and zoom icon on a fresh bitmap of layout size. The result is copied to the
	 * canvas and cached.
	 */
	private synchronized void drawKeyboard(Canvas canvas) {
	    Canvas bitmapCanvas;
	    Bitmap resultBitmap;
	    Drawable drawable;
	    Resources res;

	    if (this.keyboardTheme == null) {
	        if (themeConfig == null) {
                themeConfig = ThemeConfig.load(getContext());
            }
            this.keyboardTheme = themeController.loadPropertiesFor(themeConfig, dataView.isUseBuiltinTheme, dataView.isUseBuiltinDrawable);
	    }

	    if (keyboardLayout == null) {
	        keyboardLayout = new KeyboardLayout(this.getResources());
	    }

	    if (!keyboardLayout.isInitialized()) {
	        updateLayout(-1, false);
	    }

	    // set paint for drawing
	    setEffectData();

        // cnt stays 1 when there is no background or the loader gives no count. For a result of
        // {drawable, 0}, only the background is painted, and the bitmap is shown but not cached.
        int cnt = 1;
        boolean drawEffect = false;
        EffectData effect = themeConfig.effect;
        if (effect != null) {
            drawEffect = effect.applyBackgroundEffect;
        }

        // draw content
        resultBitmap = Bitmap.createBitmap(keyboardLayout.keyboardWidth, keyboardLayout.keyboardHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(resultBitmap);
        res = getResources();

        if (dataView.mDrawBackground) {
            Object[] backgroundResult = themeController.loadBackgroundDrawable(dataView.isLandscape, !dataView.isUseBuiltinDrawable);
            drawable = null;
            if (backgroundResult != null) {
                drawable = (Drawable) backgroundResult[0];
                if (backgroundResult[1] != null && backgroundResult[1] instanceof Integer) {
                    cnt = (Integer) backgroundResult[1];
                }
            }

            if (drawable != null) {
                // The tint is applied only when the effect covers the background and a filter
                // paint was built.
                if (drawEffect && paintFilter != null) {
                    // set color filter
                    drawable.setColorFilter(paintFilter.getColorFilter());
                }

                drawable.setBounds(0, 0, keyboardLayout.keyboardWidth, keyboardLayout.keyboardHeight);
                drawable.draw(bitmapCanvas);
            }
        }

        if (cnt > 0) {
            drawKeys(this.keyboardTheme, res, bitmapCanvas, false);
            if (dataView.mDrawSlideLine) {
                drawSlideLine(bitmapCanvas);
            }

            // draw solution ?
            if (dataView.mDrawSolution) {
                // setEffectData, called just above, always releases and nulls solutionPainter, so
                // it is rebuilt here with sample suggestions and the current paint on every
                // render.
                if (solutionPainter == null) {
                    solutionPainter = new SolutionPainter(getContext(), keyboardLayout, this.keyboardTheme, this.paint);
                    solutionPainter.setSuggestions(getResources(), SuggestionList.createSample());
                }

                solutionPainter.drawSuggestions(bitmapCanvas, getResources());
            }

            // only for preview
            if (dataView.mDrawPreview) {
                // For a 500 by 300 view, the side is 100, the top is 150 - 50 = 100 and the left
                // is 250 - 50 = 200, giving Rect(200, 100, 300, 200). These are view coordinates,
                // even though the drawing goes into the layout-sized bitmap.
                if (previewRect == null) {
                    int maxX = getWidth();
                    int maxY = getHeight();

                    int previewSide = (int) (maxX * previewRatio);
                    int previewTop = maxY / 2 - previewSide / 2;
                    int previewLeft = maxX / 2 - previewSide / 2;

                    previewRect = new Rect(previewLeft, previewTop, previewLeft + previewSide, previewTop + previewSide);
                }

                Drawable d = getResources().getDrawable(R.drawable.zoom_preview);
                d.setBounds(previewRect);
                d.setAlpha(150);
                d.draw(bitmapCanvas);
            }
        }

        // renderBitmap passes its own canvas here; onDraw passes the view canvas.
        if (canvas != null) {
            canvas.drawBitmap(resultBitmap, 0, 0, null);
        }

        // affect only if we created a successful bitmap
        if (cnt > 0) {
            // free previous bitmap quickly
            if (this.cachedBitmap != null)
                this.cachedBitmap.clear();

            this.cachedBitmap = new SoftReference(resultBitmap);

            try {
                // Handing the bitmap to PrefTheme needs all three conditions; any failure is
                // ignored, and the soft cache is already updated.
                if (cacheBitmap) {
                    Context context = getContext();
                    if (context instanceof PrefTheme) {
                        Object tag = getTag();
                        if (tag != null && tag instanceof Integer) {
                            int id = (Integer) tag;
                            ((PrefTheme) context).cacheBitmap(id, resultBitmap);
                        }
                    }
                }
            } catch(Exception e) {
            }
        }
    }
	
	/**
	 * Draws a fixed sample swipe path scaled to the keyboard, stroked with the theme's
	 * slide-letter color. Any exception is swallowed, so the keys are still shown without the
	 * line.
	 */
	private void drawSlideLine(Canvas canvas) {	    
	    try {
	        if (this.keyboardTheme != null) {
	            // sample slide path in a 420 x 340 reference frame
	            final float[][] data = { { 121, 109 }, { 124, 108 }, { 129, 108 }, { 133, 108 }, { 137, 108 }, { 141, 108 }, { 145, 108 }, { 150, 108 }, { 155, 108 }, { 159, 108 },
	                  { 162, 109 }, { 165, 110 }, { 169, 111 }, { 174, 112 }, { 179, 112 }, { 182, 113 }, { 185, 114 }, { 189, 115 }, { 192, 117 }, { 195, 118 },
	                  { 198, 119 }, { 201, 120 }, { 204, 122 }, { 207, 123 }, { 211, 124 }, { 215, 126 }, { 218, 128 }, { 222, 130 }, { 225, 132 }, { 227, 135 },
	                  { 231, 137 }, { 234, 139 }, { 237, 141 }, { 240, 144 }, { 243, 147 }, { 246, 150 }, { 248, 153 }, { 251, 157 }, { 252, 160 }, { 254, 163 },
	                  { 255, 166 }, { 257, 170 }, { 259, 173 }, { 260, 176 }, { 261, 180 }, { 262, 183 }, { 263, 186 }, { 264, 189 }, { 265, 192 }, { 265, 196 },
	                  { 266, 199 }, { 266, 203 }, { 266, 207 }, { 266, 211 }, { 266, 215 }, { 265, 218 }, { 263, 221 }, { 262, 224 }, { 261, 227 }, { 259, 230 },
	                  { 258, 233 }, { 256, 236 }, { 254, 239 }, { 252, 242 }, { 249, 245 }, { 246, 247 }, { 243, 249 }, { 240, 250 }, { 236, 252 }, { 233, 253 },
	                    { 230, 254 }, { 227, 255 }, { 222, 256 }, { 217, 256 }, { 213, 256 }, { 209, 256 }, { 206, 254 }, { 203, 253 }, { 200, 252 }, { 197, 251 },
	                    { 194, 249 }, { 191, 246 }, { 188, 242 }, { 185, 238 }, { 182, 234 }, { 181, 231 }, { 180, 227 }, { 179, 223 }, { 179, 219 }, { 178, 215 },
	                    { 178, 210 }, { 178, 206 }, { 178, 201 }, { 179, 197 }, { 180, 194 }, { 182, 191 }, { 183, 188 }, { 185, 185 }, { 186, 182 }, { 188, 179 },
	                    { 190, 176 }, { 192, 173 }, { 195, 170 }, { 196, 167 }, { 199, 163 }, { 202, 159 }, { 204, 156 }, { 207, 153 }, { 209, 150 }, { 212, 147 },
	                    { 215, 144 }, { 217, 141 }, { 220, 138 }, { 223, 136 }, { 226, 134 }, { 229, 132 }, { 232, 130 }, { 235, 127 }, { 238, 125 }, { 241, 123 },
	                    { 245, 122 }, { 248, 119 }, { 251, 117 }, { 254, 116 }, { 258, 114 }, { 261, 112 }, { 265, 110 }, { 269, 108 }, { 272, 107 }, { 276, 106 },
	                    { 281, 104 }, { 285, 102 }, { 288, 101 }, { 291, 100 }, { 295, 100 }, { 299, 100 }, { 302, 99 } };
	            
	            final int w = keyboardLayout.keyboardWidth;
	            final int h = keyboardLayout.keyboardHeight;
	            
	            Path path = new Path();
	            Point pointList[] = new Point[data.length];
	            final int pointCount = data.length;
	            for (int i = 0; i < pointCount; i++) {
	                float[] dataPoint = data[i];
	                // x scales by w/420, and y is h minus h*(340-y)/340. With w=840 and h=680, the
	                // point {121,109} maps to x = 840*121/420 = 242 and y = 680 - 680*231/340 =
	                // 680 - 462 = 218.
	                Point p = new Point((int)(w * (dataPoint[0] / 420.0f)), h - (int)(h * ((340.0f - dataPoint[1])/340.0f)));
	                
	                pointList[i] = p;	                	       
                    
	                if (i == 0)
	                    path.moveTo(pointList[i].x, pointList[i].y);
	                else
                        path.lineTo(pointList[i].x, pointList[i].y);
	            }
                           
                StrokeStyle slidePaint = keyboardTheme.getSlideLetterPaint();
                
                float strokeWidth = slidePaint.strokeWidth;
                // Landscape uses the theme's original stroke width, and clampedSize then bounds it
                // for the orientation.
                if (dataView.isLandscape)
                	strokeWidth = slidePaint.strokeWidthOrig;
                
                Paint p = ThemePaints.getBorderPaint(keyboardTheme);          
                p.setColor(slidePaint.color);
                p.setStrokeWidth(keyboardLayout.clampedSize(strokeWidth, dataView.isLandscape));
                                
                canvas.drawPath(path, p);                
	        }	        
	    } catch(Exception e) {
        }
	}
	
	/**
	 * Lays the keyboard out at a fixed width of 240 and renders it into a new bitmap of the
	 * layout's size. The layout stays configured at that size for later draws until resetTheme
	 * drops it.
	 */
	public final Bitmap renderBitmap(int width) {	    
	    updateLayout(240, true);
	    
	    int bitmapWidth = keyboardLayout.keyboardWidth;
	    int bitmapHeight = keyboardLayout.keyboardHeight;
	        
	    Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);
	          
	    drawKeyboard(canvas);	            	        	    
	    
	    return result;
	}
	
	/**
	 * Drops the layout, the theme and the cached bitmap, so the next onDraw misses the cache and
	 * rebuilds everything from the given config.
	 */
	public final synchronized void resetTheme(ThemeConfig config) {
	    try {
	        this.keyboardLayout = null;
	        this.themeConfig = config;
	        this.keyboardTheme = null;

	        if (this.cachedBitmap != null)
	            this.cachedBitmap.clear();

	        this.cachedBitmap = null;
	    } catch(Exception e) {
	    }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // A cached render is reused unless isDrawNewBitmapKBD forces a full redraw.
	    if (dataView.isDrawNewBitmapKBD || !drawCachedBitmap(canvas)) {
	        drawKeyboard(canvas);
	    }
	  }

	/**
	 * Size comes only from the available width and the layout. Portrait uses the minimum dimension
	 * and the key height; landscape uses the maximum dimension and the alternate key height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);		
		int w;
		int h;
		
		if (keyboardLayout == null)
		    keyboardLayout = new KeyboardLayout(getResources());
		
	    w = keyboardLayout.getMinDimension();
	    h = keyboardLayout.getKeyHeight();

	    if (dataView.isLandscape) {
	        w = keyboardLayout.getMaxDimension();
	        h = keyboardLayout.getAltKeyHeight();
	    }

	    // For example, with 720 available and a layout width of 360, ratio becomes 2.0 and a
	    // height of 200 becomes 400. The ratio is stored, and the float results are truncated to
	    // int.
	    if (dataView.isRatioAuto) {
	        ratio = (float) size / (float) w;
	        w *= ratio;
	        h *= ratio;
	    } else if (this.ratioWidthExact) {
	        w *= ratio;
	        h *= ratio;
	    }
	    setMeasuredDimension(w, h);
	}
	  
	/**
	 * Only ACTION_DOWN triggers anything, but true is returned for every event while touch
	 * handling is on, so the view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		boolean result = true;

	    if (dataView == null || dataView.mHandleTouchEvent) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // In action-preview mode any press fires the callback. Otherwise only a press
                    // inside the drawn zoom icon fires it, and other presses persist the theme
                    // when background selection is on.
                    if (dataView.mActionPreview) {
                        if (this.previewListener != null)
                            this.previewListener.run();
                    } else {
                        if (dataView.mDrawPreview && previewRect != null && previewRect.contains(x, y)) {
                            if (this.previewListener != null)
                                this.previewListener.run();
                        } else {
                            if (dataView.mSelectBackground)
                                this.persistTheme();
                        }

                    }
                    break;
                }
            }
        } else {
            result = false;
        }
		
		return result;
	}
				
	/**
	 * Installs an externally rendered bitmap that onDraw will reuse instead of drawing.
	 */
	public void setBitmapKBD(SoftReference bitmap) {    
	    this.cachedBitmap = bitmap;
	}
	
	public void setBuiltinDrawable(boolean yesOrNo) {
	    if (this.dataView != null)
	        this.dataView.isUseBuiltinDrawable = yesOrNo;
	}
	
	public void setCacheBitmapKBD(boolean v) {
	    this.cacheBitmap = v;
	}
	
	/**
	 * Copies the values into the existing holder, so the view keeps its own DataViewKBD instance.
	 */
	public void setDataView(DataViewKBD dataView) {
	    this.dataView.copyFrom(dataView);
	}
	
	public void setDrawSlideLine(boolean v) {
	    this.dataView.mDrawSlideLine = v;
	}
	
	public void setDrawSolution(boolean v) {
	    this.dataView.mDrawSolution = v;
	}
		
	/**
	 * Rebuilds the effect paints from themeConfig.effect. It first clears the paints, the global
	 * ThemePaints filters and the solution painter, so a neutral effect leaves everything drawn
	 * unfiltered. The key paint is built when isUseEffectDrawable is set, and the shared filters
	 * when isUseEffectThemeProp is set.
	 */
	public void setEffectData()  {
        EffectData data = this.themeConfig.effect;
        this.paint = null;
        this.paintFilter = null;
        ThemePaints.setFilters(null, null, null);

        if (this.solutionPainter != null) {
            this.solutionPainter.release();
        }
        this.solutionPainter = null;

        if (EffectData.isNeutral(data)) {
            return;
        }

        // recreate new paint instances
        if (this.dataView.isUseEffectDrawable) {
            if (this.matrixBase == null)
                this.matrixBase = new ColorMatrix();
            if (this.matrixTint == null)
                this.matrixTint = new ColorMatrix();
            if (this.matrixFilter == null)
                this.matrixFilter = new ColorMatrix();

            // data.blendMode is 1 while the key paint is built and 0 for the background paint, and
            // it stays 0 afterwards.
            data.blendMode = 1;
            this.paint = ColorMatrixUtils.buildPaint(this.paint, this.matrixBase, data, true);
            data.blendMode = 0;             // default blend mode... 0
            if (data.applyBackgroundEffect) {
                this.paintFilter = ColorMatrixUtils.buildPaint(this.paintFilter, this.matrixTint, data, false);
            } else {
                this.paintFilter = null;
            }
        }

        // Three filters come out of this block: baseFilter without alpha changes, matrixFilter with the
        // letters alpha, and matrixFilterCopy with the solution alpha. The copy is taken before
        // any offset is applied, so each filter gets only its own offset.
        if (this.dataView.isUseEffectThemeProp) {
            if (this.matrixFilter == null)
                this.matrixFilter = new ColorMatrix();
            // matrixFilter is reused between calls and receives the effect settings again before
            // it is copied.
            ColorMatrixUtils.applySettings(this.matrixFilter, data, true);
            // copy filter
            this.matrixFilterCopy = new ColorMatrix(this.matrixFilter);

            // recreate filter for drawing
            ColorMatrix baseFilter = new ColorMatrix(this.matrixFilter);

            // Alpha offsets are applied only when the alpha differs from 1.0, so an alpha of 1.0
            // leaves that filter equal to baseFilter.
            if (data.alphaLetters != 1.0f) {
                ColorMatrixUtils.applyAlphaOffset(this.matrixFilter, data.alphaLetters);
            }

            if (data.alphaSolution != 1.0f) {
                ColorMatrixUtils.applyAlphaOffset(this.matrixFilterCopy, data.alphaSolution);
            }

            // apply filters to the theme...
            ThemePaints.setFilters(new ColorMatrixColorFilter(baseFilter),
                    new ColorMatrixColorFilter(matrixFilter), new ColorMatrixColorFilter(matrixFilterCopy));
        }
	}
	
	
	/**
	 * Loads the config when none is set, stores the effect and rebuilds the paints at once. The
	 * cached bitmap is kept, so onDraw shows the old render until the cache is dropped or
	 * isDrawNewBitmapKBD is set.
	 */
	public void setEffectData(EffectData effect)  {
	    if (this.themeConfig == null) {
	        this.themeConfig = ThemeConfig.load(this.getContext());
	    }
	    
	    if (this.themeConfig != null)
	        this.themeConfig.effect = effect;
	    this.setEffectData();
	}
	
	public void setLandscape(boolean v) {
		this.dataView.isLandscape = v;
	}
	
	public void setListenerPreview(Callback callback) {
		this.previewListener = callback;
	}
	
	public void setRatioAuto(boolean v) {
		this.dataView.isRatioAuto = v;		
	}
	
	/**
	 * The exact ratio takes effect on the next measure; there is no call that turns this mode off
	 * again.
	 */
	public void setRatioWidthExactly(float exactRatio) {
		this.ratioWidthExact = true;
		ratio = exactRatio;
	}
	
	/**
	 * The theme is used as given; themeConfig is not consulted again for it unless resetTheme
	 * clears it.
	 */
	public void setTheme(Theme keyTheme) {
		keyboardTheme = keyTheme;
	}
	
	public void setThemeConfig(ThemeConfig config) {
		themeConfig = config;
	}
}
