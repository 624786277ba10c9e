/*
 * A square colour-wheel view: a sweep-gradient ring around a centre disc filled with the selected
 * colour. init must run before the view draws, because it creates the paints, sizes everything by
 * screen density and stores the listener. Touching the ring maps the touch angle to a colour along
 * the same colour array and reports it through onValueChanged. Pressing the centre and releasing
 * inside it confirms the colour through onValueConfirmed, and setAlpha sets the alpha applied to
 * picked colours.
 */
package com.zendezo.slideit.theme.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendezo.slideit.skin.custom.R;

public class ViewColorPicker extends View
{
	/**
	 * These sizes are static, so they are shared by every instance, and each call to init rescales
	 * them for all of them.
	 */
	private static int halfWidth = 100;
	private static int halfHeight = 100;
	private static int ringWidth = 32;
	private final int initialWidth = 100;
	private final int initialHeight = 100;
	private final int initialRingWidth = 32;
	private Paint selectedPaint;
	private Paint ringPaint;

	private boolean touching;
	private boolean pressedInside;
	private int[] gradientColors;
	private Drawable logo;
	private int alpha = 0xFF;
	private IntValueListener listener;

	public ViewColorPicker(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ViewColorPicker(final Context context)
	{
		super(context);
	}

	public ViewColorPicker(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ViewColorPicker(final Context context, final IntValueListener listener, final int color)
	{
		super(context);
	}

	/**
	 * Linear blend from s to d by fraction p, e.g. ave(0, 255, 0.4f) = 0 + round(102.0) = 102.
	 */
	private static int ave(final int s, final int d, final float p)
	{
		return s + Math.round(p * (d - s));
	}

	public final void init(final IntValueListener pListener, int color)
	{
		final Resources r = getResources();
		final float scale = r.getDisplayMetrics().density;
		// Sizes are in dp scaled to pixels, e.g. at density 2.0 the half-width is 200 px, so the
		// view is 400×400 px with a 64 px ring.
		halfWidth = (int) (initialWidth * scale);
		halfHeight = (int) (initialHeight * scale);
		ringWidth = (int) (initialRingWidth * scale);

		this.listener = pListener;
		// The array starts and ends with the same entry, so the blend at unit 0 and unit 1 meet
		// without a seam.
		this.gradientColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFF000000,
				0xFFFFFFFF, 0xFFFFFF00, 0xFFFF0000 };

		final Shader s = new SweepGradient(0, 0, gradientColors, null);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(s);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ViewColorPicker.ringWidth);

		// The alpha of the starting colour is kept and applied to every colour picked from the
		// ring.
		alpha = Color.alpha(color);
		
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(color);
		selectedPaint.setStrokeWidth(5);
		
		
		this.logo = r.getDrawable(R.drawable.slideit_logo);
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		// The radius is reduced by half the stroke, so the outer edge of the ring touches the
		// view's bounds.
		final float r = halfWidth - ringPaint.getStrokeWidth() * 0.5f;

		// Moves the origin to the centre, so the sweep gradient built at (0,0) and the touch
		// angles share the same centre.
		canvas.translate(halfWidth, halfWidth);
		if (logo != null)
		{
			final int hw = halfWidth - (int) (ringPaint.getStrokeWidth() * 0.9f);
			logo.setBounds(-hw, -hw, hw, hw);
			logo.draw(canvas);
		}
		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		canvas.drawCircle(0, 0, ringWidth, selectedPaint);

		// While the centre is held, an outline ring 5 px outside the disc is drawn, fully opaque
		// when the finger is inside and half transparent when it has slid out.
		if (touching)
		{
			int color = selectedPaint.getColor();
			selectedPaint.setStyle(Paint.Style.STROKE);

			if (pressedInside)
			{
				selectedPaint.setAlpha(0xFF);
			}
			else
			{
				selectedPaint.setAlpha(0x80);
			}

			canvas.drawCircle(0, 0, ringWidth + selectedPaint.getStrokeWidth(), selectedPaint);
			selectedPaint.setStyle(Paint.Style.FILL);
			// setAlpha changed the colour's alpha and the style was switched to stroke, so both
			// are restored for the next filled disc.
			selectedPaint.setColor(color);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		setMeasuredDimension(halfWidth * 2, halfHeight * 2);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		float x = event.getX() - halfWidth;
		float y = event.getY() - halfHeight;
		// Touches are measured from the view's centre; only points within ringWidth of it count as
		// the centre disc.
		boolean inCenter = Math.sqrt(x * x + y * y) <= ringWidth;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN :
				// touching is true only for a press that started in the centre; ring drags leave
				// it false, so ACTION_MOVE keeps picking colours.
				touching = inCenter;
				if (inCenter)
				{
					pressedInside = true;
					invalidate();
					break;
				}
				// a press on the ring picks a color right away
			case MotionEvent.ACTION_MOVE :
				if (touching)
				{
					if (pressedInside != inCenter)
					{
						pressedInside = inCenter;
						invalidate();
					}
				}
				else
				{
					float angle = (float) Math.atan2(y, x);
					// need to turn angle [-PI ... PI] into unit [0....1]
					float unit = (float) (angle / (2 * Math.PI));
					if (unit < 0)
					{
						unit += 1;
					}
					int color = interpolateColor(gradientColors, unit);
					selectedPaint.setColor(color);
					// onValueChanged fires on every ring pick. onValueConfirmed fires only on release inside
					// the centre.
					if (listener != null) listener.onValueChanged(color);
					invalidate();
				}
				break;

			case MotionEvent.ACTION_UP :
				if (touching)
				{
					if (inCenter)
					{
						if (listener != null) listener.onValueConfirmed(selectedPaint.getColor());
					}
					touching = false;
					invalidate();
				}
				break;
		}
		return true;
	}

	/**
	 * Scales unit over the gaps between entries: with nine colours, unit 0.3 gives p = 2.4, so it
	 * blends entries 2 and 3 by 0.4 in each channel.
	 */
	private int interpolateColor(final int[] colors, final float unit)
	{
		if (unit <= 0)
		{
			return colors[0];
		}

		if (unit >= 1)
		{
			return colors[colors.length - 1];
		}

		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;

		int c0 = colors[i];
		int c1 = colors[i + 1];
		int r = ave(Color.red(c0), Color.red(c1), p);
		int g = ave(Color.green(c0), Color.green(c1), p);
		int b = ave(Color.blue(c0), Color.blue(c1), p);

		// The current alpha field replaces the alpha of the table entries.
		return Color.argb(alpha, r, g, b);
	}

	public void setAlpha(final int value)
	{
		this.alpha = value;
		// The value is always stored, but it is applied to the paint, reported and redrawn only
		// when it lies in 0..255 and init has run.
		if (this.selectedPaint != null && value >= 0 && value <= 255)
		{
			this.selectedPaint.setAlpha(value);
			if (this.listener != null) this.listener.onValueChanged(this.selectedPaint.getColor());
			invalidate();
		}
	}
}
