/*
 * Builds an effect editor. onFinishInflate appends eleven sliders, three check boxes in a scroll
 * area and a Save/Reset row below whatever the layout inflated. setViewKBD then loads the saved
 * effect into the controls. Each user change writes into the single EffectData held in data and
 * sends it to the hosting PrefThemeEffect for preview. The view must live in a PrefThemeEffect,
 * because apply and Save cast the context to it. Slider positions and effect values are linked by
 * a linear map over MIN..MAX in STEPS steps, used one way in showData and the other in
 * onProgressChanged.
 */
package com.zendezo.slideit.theme.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

/**
 * Root of view_theme_effect: below the preview keyboard, seek bars and check boxes edit an
 * EffectData. Every change is previewed through PrefThemeEffect.applyEffect; Save stores it and
 * Reset returns it to neutral.
 */
public class ViewThemeEffect extends LinearLayout implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	// Slider indices, in the order of the arrays below.
	private static final int HUE = 0;
	private static final int SATURATION = 1;
	private static final int BRIGHTNESS = 2;
	private static final int CONTRAST = 3;
	private static final int RED = 4;
	private static final int GREEN = 5;
	private static final int BLUE = 6;
	private static final int GRAYSCALE = 7;
	private static final int ALPHA_DRAWABLE = 8;
	private static final int ALPHA_LETTERS = 9;
	private static final int ALPHA_SOLUTION = 10;

	private static final int[] LABELS = { R.string.effect_hue, R.string.effect_saturation,
			R.string.effect_brightness, R.string.effect_contrast, R.string.effect_red, R.string.effect_green,
			R.string.effect_blue, R.string.effect_grayscale_level, R.string.effect_alpha_drawable,
			R.string.effect_alpha_letters, R.string.effect_alpha_solution };
	// Hue in degrees, saturation and contrast factors, brightness and rgb offsets, grayscale share
	// and alpha factors.
	private static final float[] MIN = { -180, 0, -1, 0, -1, -1, -1, 0, 0, 0, 0 };
	/**
	 * With STEPS 360, hue 0 maps to progress 180, saturation 1 to 180, grayscale 0 to 0 and an
	 * alpha of 1 to 360.
	 */
	private static final float[] MAX = { 180, 2, 1, 2, 1, 1, 1, 1, 1, 1, 1 };
	// 360 steps put every neutral value exactly on a step.
	private static final int STEPS = 360;

	private final SeekBar[] bars = new SeekBar[LABELS.length];
	private CheckBox grayscaleBox;
	private CheckBox invertBox;
	private CheckBox backgroundBox;
	private Button saveButton;
	private Button resetButton;
	/**
	 * Replaced by the saved effect in setViewKBD when one exists; otherwise it is the EffectData
	 * its constructor sets up.
	 */
	private EffectData data = new EffectData();

	public ViewThemeEffect(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Adds the controls under the keyboard the layout holds.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		final Context context = getContext();

		final LinearLayout controls = new LinearLayout(context);
		controls.setOrientation(VERTICAL);
		for (int i = 0; i < bars.length; i++)
		{
			// The grayscale check box is placed just above the grayscale-level label and slider.
			if (i == GRAYSCALE)
			{
				grayscaleBox = addCheckBox(controls, R.string.effect_grayscale);
			}
			final TextView label = new TextView(context);
			label.setText(LABELS[i]);
			controls.addView(label);
			bars[i] = new SeekBar(context);
			bars[i].setMax(STEPS);
			bars[i].setOnSeekBarChangeListener(this);
			controls.addView(bars[i]);
		}
		invertBox = addCheckBox(controls, R.string.effect_invert);
		backgroundBox = addCheckBox(controls, R.string.effect_background);

		final ScrollView scroll = new ScrollView(context);
		scroll.addView(controls);
		// Height 0 with weight 1 makes the scroll area take the height left over by the layout's
		// own children and the button row.
		addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		final LinearLayout buttons = new LinearLayout(context);
		saveButton = addButton(buttons, R.string.txtbutton_save);
		resetButton = addButton(buttons, R.string.txtbutton_reset);
		addView(buttons);
	}

	private CheckBox addCheckBox(final LinearLayout parent, final int label)
	{
		final CheckBox box = new CheckBox(getContext());
		box.setText(label);
		box.setOnCheckedChangeListener(this);
		parent.addView(box);
		return box;
	}

	private Button addButton(final LinearLayout parent, final int label)
	{
		final Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(this);
		parent.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * Called once the preview keyboard is set up. The keyboard is driven through
	 * PrefThemeEffect.applyEffect, so only the saved effect is read here.
	 */
	public final void setViewKBD(final ViewKeyboard view)
	{
		final ThemeConfig config = ThemeConfig.load(getContext());
		if (config != null && config.effect != null)
		{
			data = config.effect;
		}
		// Needs onFinishInflate to have run first, because showData uses the bars and boxes it
		// creates. The view argument itself is not used.
		showData();
	}

	// Moves the controls to the values in data, without applying them.
	private void showData()
	{
		for (int i = 0; i < bars.length; i++)
		{
			// Value to position: saturation 1.5 gives (1.5 - 0) / 2 * 360 = 270. A value outside
			// MIN..MAX is clamped to the end of the bar.
			final int progress = Math.round((getValue(i) - MIN[i]) / (MAX[i] - MIN[i]) * STEPS);
			bars[i].setProgress(Math.max(0, Math.min(STEPS, progress)));
		}
		grayscaleBox.setChecked(data.grayscaleEnabled);
		invertBox.setChecked(data.invertedEnabled);
		backgroundBox.setChecked(data.applyBackgroundEffect);
	}

	private float getValue(final int index)
	{
		switch (index)
		{
			case HUE :
				return data.hue;
			case SATURATION :
				return data.saturation;
			case BRIGHTNESS :
				return data.brightness;
			case CONTRAST :
				return data.contrast;
			case RED :
				return data.rgbRed;
			case GREEN :
				return data.rgbGreen;
			case BLUE :
				return data.rgbBlue;
			case GRAYSCALE :
				return data.grayscale;
			case ALPHA_DRAWABLE :
				return data.alphaDrawable;
			case ALPHA_LETTERS :
				return data.alphaLetters;
			// Index 10 (ALPHA_SOLUTION) and any other index fall through to alphaSolution, and
			// setValue does the same.
			default :
				return data.alphaSolution;
		}
	}

	private void setValue(final int index, final float value)
	{
		switch (index)
		{
			case HUE :
				data.hue = value;
				break;
			case SATURATION :
				data.saturation = value;
				break;
			case BRIGHTNESS :
				data.brightness = value;
				break;
			case CONTRAST :
				data.contrast = value;
				break;
			case RED :
				data.rgbRed = value;
				break;
			case GREEN :
				data.rgbGreen = value;
				break;
			case BLUE :
				data.rgbBlue = value;
				break;
			case GRAYSCALE :
				data.grayscale = value;
				break;
			case ALPHA_DRAWABLE :
				data.alphaDrawable = value;
				break;
			case ALPHA_LETTERS :
				data.alphaLetters = value;
				break;
			default :
				data.alphaSolution = value;
				break;
		}
	}

	/**
	 * Previews only; nothing is stored until Save passes the same object to saveEffect.
	 */
	private void apply()
	{
		((PrefThemeEffect) getContext()).applyEffect(data);
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
	{
		// Moves made by showData are not changes.
		if (!fromUser)
		{
			return;
		}
		for (int i = 0; i < bars.length; i++)
		{
			if (bars[i] == seekBar)
			{
				// Position to value: the hue bar at 90 gives -180 + 360 * 90 / 360 = -90 degrees.
				// The product is a float, so there is no integer rounding.
				setValue(i, MIN[i] + (MAX[i] - MIN[i]) * progress / STEPS);
			}
		}
		apply();
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar)
	{
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean checked)
	{
		// showData sets the same values, so only real changes are applied.
		boolean changed = false;
		if (button == grayscaleBox && data.grayscaleEnabled != checked)
		{
			data.grayscaleEnabled = checked;
			changed = true;
		}
		else if (button == invertBox && data.invertedEnabled != checked)
		{
			data.invertedEnabled = checked;
			changed = true;
		}
		else if (button == backgroundBox && data.applyBackgroundEffect != checked)
		{
			data.applyBackgroundEffect = checked;
			changed = true;
		}
		if (changed)
		{
			apply();
		}
	}

	@Override
	public void onClick(final View v)
	{
		if (v == saveButton)
		{
			((PrefThemeEffect) getContext()).saveEffect(data);
		}
		else if (v == resetButton)
		{
			// showData moves the controls without applying: the slider moves are not fromUser and
			// the boxes now match data. So apply runs only once, here, with the reset values.
			data.reset();
			showData();
			apply();
		}
	}
}
