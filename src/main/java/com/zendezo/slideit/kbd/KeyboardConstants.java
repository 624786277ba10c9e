/*
 * Declares a final class that holds no members.
 */
package com.zendezo.slideit.kbd;

public final class KeyboardConstants {
}
