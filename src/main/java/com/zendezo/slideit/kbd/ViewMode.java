/*
 * Lists the keyboard's view modes; the constructor discards its integer argument.
 */
package com.zendezo.slideit.kbd;

public enum ViewMode {
	MAIN_INPUT_VIEW(0);

	ViewMode(int value) {}
}
