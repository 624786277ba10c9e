/*
 * View that draws an optional drawable and always measures itself at twice the shared static
 * pattern size.
 */
package com.zendezo.slideit.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ViewPatternItem extends View {

	private static int 	patternWidth	= 100;
	private static int 	patternHeight	= 100;
	
	private Drawable 	patternDrawable;
	
	public ViewPatternItem(Context context) {
		super(context);
	}

	public ViewPatternItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPatternItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (this.patternDrawable != null) {
			this.patternDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; with the 100 by 100 defaults this reports 200 by
		// 200 pixels.
		setMeasuredDimension(patternWidth * 2, patternHeight * 2);
	}
}
