/*
 * Callback interface whose one method receives the selected ItemDrawable theme.
 */
package com.zendezo.slideit.theme.controller;

import com.zendezo.slideit.theme.dataobject.ItemDrawable;

public interface ThemeSelectionListener {
	abstract void onThemeSelected(ItemDrawable theme);
}
