/*
 * Declares an empty final class that has no members and no behaviour.
 */
package com.zendezo.slideit.theme.base64;

public final class ThemeStub
{
}
