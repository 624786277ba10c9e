/*
 * Derives keyboard sizes from the display's pixel dimensions. The constructor fixes density, the
 * large-screen flag and both key heights once; updateScales later resets label, row and overall
 * scale for orientation. getBarHeight feeds clampedSize and toScaleRatio, which convert between a
 * scale and a size.
 */
package com.zendezo.slideit.kbd;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class KeyboardMetrics {

    private final int referenceWidth = 1000;

    protected final int rowHeightBase = 138;
    protected final int keyBaseSize = 164;

    protected float density = 1.33F;
    protected float scale = 1.0F;
    protected float labelScale = 1.2F;
    protected float rowScale = 1.2F;
    protected float spaceScale = 1.5F;

    protected final float popupScale = 1.2F;
    protected final float smallScale = 0.75F;
    protected final float wideScale = 1.1F;
    protected final float minScale = 0.25F;
    protected final float narrowScale = 0.6F;
    protected final float stripScale = 1.2F;

    private boolean isLargeScreen = false;
    
    private int screenWidth;
    private int screenHeight;
    
    private int minDimension;
    private int keyHeight;
    private int maxDimension;
    private int altKeyHeight;
    public int keyboardWidth;
    public int keyboardHeight;
    
    public KeyboardMetrics(Resources res) {
    	screenWidth = 480;
        screenHeight = 800;
        
    	DisplayMetrics displayMetrics = res.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
		
    	int pixelMinDimension = Math.min(screenWidth, screenHeight);
		int pixelMaxDimension = Math.max(screenWidth, screenHeight);
		
        // Shorter side divided by 240, so rotation leaves it unchanged: 480x800 gives 2.0 and
        // 1080x1920 gives 4.5.
        density = pixelMinDimension / 240.0F;

        float ratio = 1.2F;
        
        // Large screen
        float altRatio = 1F;
        isLargeScreen = false;
        
        // A 1920-pixel side is above 1000, so it selects ratio 1 and altRatio 0.8; an 800-pixel
        // side keeps 1.2 and 1.
        if (pixelMaxDimension > referenceWidth) {
            ratio = 1F;
            altRatio = 0.8F;
            isLargeScreen = true;
        }
        
        minDimension = pixelMinDimension;
        // Casts truncate: 1.2 * 2.0 * 164 = 393.6 gives 393; at density 4.5, ratio 1 gives 738 and
        // altRatio 0.8 gives 590.
        keyHeight = (int) (ratio * (density * keyBaseSize));
        maxDimension = pixelMaxDimension;
        altKeyHeight = (int)(altRatio * (density * keyBaseSize));
        
    }
    
    /**
     * Uses fixed constants, not the device density: 40 gives 32.8, truncated to 32.
     */
    public static int toKeyUnits(int dp) {
        return (int) (dp / 240.0F * 164.0F * 1.2F);
    }

    /**
     * The height is 32 * density times 0.8, 1 or 1.2; alternate and large screen each lower the
     * factor one step. At density 2.0 on a small screen this gives 76, or 64 when alternate.
     */
    private int getBarHeight(boolean isAlternate) {
        return isAlternate ? 
        		isLargeScreen ? (int) (32.0F * density * 0.8F) : (int) (32.0F * density * 1)
        		: isLargeScreen ? (int) (32.0F * density * 1) : (int) (32.0F * density * 1.2F);
    }

    /**
     * A fixed height scales by the given width / 240; otherwise the shorter screen side is used
     * instead.
     */
    protected void updateScales(boolean isLandscape, boolean fixedHeight, int width, int height) {
        // Large screen and landscape each lower label and row scale by 0.2 from 1.2, so both
        // together give 0.8; the height parameter is never read.
        if (isLandscape) {
            if (isLargeScreen) {
                labelScale = 0.80F;
                rowScale = 0.80F;
            } else {
                labelScale = 1.0F;
                rowScale = 1.0F;
            }
        } else if (isLargeScreen) {
            labelScale = 1.0F;
            rowScale = 1.0F;
        } else {
            labelScale = 1.2F;
            rowScale = 1.2F;
        }
        if (fixedHeight) {
            scale = width / 240.0F;
        } else {
            scale = minDimension / 240.0F; 
        }
    }

    /**
     * The parameter shadows the scale field. Bar height 76 at scale 0.1 gives 7.6, which is
     * returned; at scale 1 the result of 76 is clamped to 12.
     */
    public final float clampedSize(float scale, boolean isAlternate) {
        float barHeight = getBarHeight(isAlternate);
        float size = barHeight * scale;
        float minSize = getMinClamp();
        float maxSize = getMaxClamp();
        return size < minSize ? minSize : size > maxSize ? maxSize : size;
    }

    /**
     * Undoes clampedSize before clamping and rounds to two decimals: 7.6 / 76 gives 0.1.
     */
    public final float toScaleRatio(float size, boolean isAlternate) {
        int barHeight = getBarHeight(isAlternate);
        float ratio = size / barHeight * 100.0F;
        return Math.round(ratio) / 100.0F;
    }

    public final float getMinClamp() {
        return isLargeScreen ? 3.5F : 2.0F;
    }

    public final float getMaxClamp() {
        return isLargeScreen ? 16.0F : 12.0F;
    }
    
    public final int getMinDimension() {
    	return minDimension;
    }
    
    public final int getMaxDimension() {
    	return maxDimension;
    }
    
    public final boolean isLargeScreen() {
    	return isLargeScreen;
    }
    
    public final int getKeyHeight() {
    	return keyHeight;
    }
    
    public final int getAltKeyHeight() {
    	return altKeyHeight;
    }
}
