/*
 * Draws one full sine wave as a preview of the slide-line width and colour. setup must run before
 * the first draw: it sizes the view from density-scaled defaults, builds the wave path and creates
 * the paint. setLineWidth then changes only the stroke width. onDraw shifts the path to the
 * vertical middle of the view.
 */
package com.zendezo.slideit.theme.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ViewSlideLineWidth extends View
{
	private final int defaultWidth = 200;
	private final int defaultHeight = 80;
	private int width = defaultWidth;
	private int height = defaultHeight;
	private Paint linePaint;
	private Path wavePath;

	public ViewSlideLineWidth(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ViewSlideLineWidth(final Context context)
	{
		super(context);
	}

	public ViewSlideLineWidth(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public final void setup(float lineWidth, int lineColor)
	{
		final Resources res = getResources();
		final float scale = res.getDisplayMetrics().density;
		width = (int) (defaultWidth * scale);
		height = (int) (defaultHeight * scale);
		
		// Spreads 0..2π across the full width, so the last point lands at x = width.
		final double step = width / (Math.PI * 2);
		// The amplitude leaves a 15 dp margin, e.g. at density 1.0: (80 − 15) / 2 = 32 px above
		// and below the centre line.
		final int waveHeight = (height - (int) (15 * scale)) / 2;
		
		wavePath = new Path();
		// There are 37 points at 10° steps (π/18), from 0 to 2π inclusive.
		for (int i = 0, l = 37; i < l; i++)
		{
			final double value = i * Math.PI / 18.0d;
			final float x = (float) (value * step);
			// y is negated because screen y grows downward, so positive sine values rise.
			final float y = (float) Math.sin(value) * waveHeight * -1;
			if (i == 0)
			{
				wavePath.moveTo(x, y);
			}
			else
			{
				wavePath.lineTo(x, y);
			}
		}

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineWidth);
	}
	
	@Override
	protected void onDraw(final Canvas canvas)
	{
		canvas.translate(0, height / 2);
		canvas.drawPath(wavePath, linePaint);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Does nothing until setup has created the paint.
	 */
	public void setLineWidth(float lineWidth)
	{
		if (linePaint != null)
		{
			linePaint.setStrokeWidth(lineWidth);
			invalidate();
		}
	}
}
