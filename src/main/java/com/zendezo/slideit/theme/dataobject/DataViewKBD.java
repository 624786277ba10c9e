/*
 * Parcelable bundle of fourteen boolean view flags that can cross process or component boundaries.
 * The no-argument constructor supplies defaults, the boolean-argument constructor takes thirteen
 * flags, and copyFrom overwrites one instance from another. writeToParcel packs all fourteen flags
 * into one boolean array in a fixed order, and the Parcel constructor unpacks that array by index
 * in the same order. Adding, removing or reordering a flag therefore means changing the array
 * size, both index lists, copyFrom and toString together, or old parcels will map values onto the
 * wrong fields.
 */
package com.zendezo.slideit.theme.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class DataViewKBD implements Parcelable {
    /**
     * Android looks up a public static field with exactly this name to rebuild instances, so it
     * must not be renamed; it hands each parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new DataViewKBDCreator();
    public boolean isLandscape;
    public boolean isRatioAuto;
    public boolean mSelectBackground;
    public boolean mDrawSlideLine;
    public boolean mDrawSolution;
    public boolean mDrawBackground;
    public boolean isDrawNewBitmapKBD;
    public boolean isUseBuiltinTheme;
    public boolean isUseBuiltinDrawable;
    public boolean mDrawPreview;
    public boolean mActionPreview;
    public boolean mHandleTouchEvent;
    public boolean isUseEffectDrawable;
    public boolean isUseEffectThemeProp;

    /**
     * Only mSelectBackground, mDrawBackground, mHandleTouchEvent and isUseEffectDrawable start
     * true; every other flag starts false.
     */
    public DataViewKBD() {
        this.isLandscape = false;
        this.isRatioAuto = false;
        this.mSelectBackground = true;
        this.mDrawSlideLine = false;
        this.mDrawSolution = false;
        this.mDrawBackground = true;
        this.isDrawNewBitmapKBD = false;
        this.isUseBuiltinTheme = false;
        this.isUseBuiltinDrawable = false;
        this.mDrawPreview = false;
        this.mActionPreview = false;
        this.mHandleTouchEvent = true;
        this.isUseEffectDrawable = true;
        this.isUseEffectThemeProp = false;
    }

    /**
     * Counterpart of writeToParcel: the array length must stay 14, because the platform's
     * readBooleanArray rejects a stored array whose length differs from the one passed in.
     */
    public DataViewKBD(final Parcel parcel) {
        final boolean[] values = new boolean[14];
        parcel.readBooleanArray(values);
        // Index order here is the wire format and must match the array literal in writeToParcel,
        // for example index 11 is mHandleTouchEvent in both.
        this.isLandscape = values[0];
        this.isRatioAuto = values[1];
        this.mSelectBackground = values[2];
        this.mDrawSlideLine = values[3];
        this.mDrawSolution = values[4];
        this.mDrawBackground = values[5];
        this.isDrawNewBitmapKBD = values[6];
        this.isUseBuiltinTheme = values[7];
        this.isUseBuiltinDrawable = values[8];
        this.mDrawPreview = values[9];
        this.mActionPreview = values[10];
        this.mHandleTouchEvent = values[11];
        this.isUseEffectDrawable = values[12];
        this.isUseEffectThemeProp = values[13];
    }

    /**
     * mHandleTouchEvent is not among the thirteen parameters, so an instance built here always
     * starts with touch handling on; only copyFrom or a direct field write can turn it off.
     */
    public DataViewKBD(final boolean landscape, final boolean ratioAuto, final boolean selectBackground, final boolean drawSlideLine, final boolean drawSolution, final boolean drawBackground, final boolean drawNewBitmapKBD, final boolean useBuiltinTheme, final boolean useBuiltinDrawable, final boolean drawPreview, final boolean actionPreview, final boolean useEffectDrawable, final boolean useEffectThemeProp) {
        this.isLandscape = landscape;
        this.isRatioAuto = ratioAuto;
        this.mSelectBackground = selectBackground;
        this.mDrawSlideLine = drawSlideLine;
        this.mDrawSolution = drawSolution;
        this.mDrawBackground = drawBackground;
        this.isDrawNewBitmapKBD = drawNewBitmapKBD;
        this.isUseBuiltinTheme = useBuiltinTheme;
        this.isUseBuiltinDrawable = useBuiltinDrawable;
        this.mDrawPreview = drawPreview;
        this.mActionPreview = actionPreview;
        this.mHandleTouchEvent = true;
        this.isUseEffectDrawable = useEffectDrawable;
        this.isUseEffectThemeProp = useEffectThemeProp;
    }

    /**
     * Copies all fourteen flags, including mHandleTouchEvent; passing null throws
     * NullPointerException before any field changes.
     */
    public final void copyFrom(final DataViewKBD
                                dataViewKBD) {
        this.isLandscape = dataViewKBD.isLandscape;
        this.isRatioAuto = dataViewKBD.isRatioAuto;
        this.mSelectBackground = dataViewKBD.mSelectBackground;
        this.mDrawSlideLine = dataViewKBD.mDrawSlideLine;
        this.mDrawSolution = dataViewKBD.mDrawSolution;
        this.mDrawBackground = dataViewKBD.mDrawBackground;
        this.isDrawNewBitmapKBD = dataViewKBD.isDrawNewBitmapKBD;
        this.isUseBuiltinTheme = dataViewKBD.isUseBuiltinTheme;
        this.isUseBuiltinDrawable = dataViewKBD.isUseBuiltinDrawable;
        this.mDrawPreview = dataViewKBD.mDrawPreview;
        this.mActionPreview = dataViewKBD.mActionPreview;
        this.mHandleTouchEvent = dataViewKBD.mHandleTouchEvent;
        this.isUseEffectDrawable = dataViewKBD.isUseEffectDrawable;
        this.isUseEffectThemeProp = dataViewKBD.isUseEffectThemeProp;
    }

    public final void setLandscape(final boolean landscape) {
        this.isLandscape = landscape;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR bit is reported.
        return 0;
    }

    @Override
    public String toString() {
        // Debug text only; it breaks lines after mDrawSolution and isUseBuiltinDrawable, and
        // nothing parses it back.
        final StringBuilder sb = new StringBuilder();
        sb.append("DataViewKBD [ isLandscape= ");
        sb.append(this.isLandscape);
        sb.append(", isRatioAuto=");
        sb.append(this.isRatioAuto);
        sb.append(", mSelectBackground=");
        sb.append(this.mSelectBackground);
        sb.append(", mDrawSlideLine=");
        sb.append(this.mDrawSlideLine);
        sb.append(", mDrawSolution=");
        sb.append(this.mDrawSolution);
        sb.append("\n mDrawBackground=");
        sb.append(this.mDrawBackground);
        sb.append(", isDrawNewBitmapKBD=");
        sb.append(this.isDrawNewBitmapKBD);
        sb.append(", isUseBuiltinTheme=");
        sb.append(this.isUseBuiltinTheme);
        sb.append(", isUseBuiltinDrawable=");
        sb.append(this.isUseBuiltinDrawable);
        sb.append("\n mDrawPreview=");
        sb.append(this.mDrawPreview);
        sb.append(", mActionPreview=");
        sb.append(this.mActionPreview);
        sb.append(", mHandleTouchEvent=");
        sb.append(this.mHandleTouchEvent);
        sb.append(", isUseEffectDrawable=");
        sb.append(this.isUseEffectDrawable);
        sb.append(", isUseEffectThemeProp=");
        sb.append(this.isUseEffectThemeProp);
        sb.append(" ]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The element order of this literal defines the parcel layout read by the Parcel
        // constructor.
        parcel.writeBooleanArray(new boolean[]{this.isLandscape, this.isRatioAuto, this.mSelectBackground, this.mDrawSlideLine, this.mDrawSolution, this.mDrawBackground, this.isDrawNewBitmapKBD, this.isUseBuiltinTheme, this.isUseBuiltinDrawable, this.mDrawPreview, this.mActionPreview, this.mHandleTouchEvent, this.isUseEffectDrawable, this.isUseEffectThemeProp});
    }
}
