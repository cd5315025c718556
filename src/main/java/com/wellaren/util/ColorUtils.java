/*
 * Picks a contrasting foreground colour from a colour's weighted brightness.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/** White text or icons on a dark colour, black on a light one. */
	public static int getContrastColor(int color) {
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		// Pure red gives 0.299 × 255 ≈ 76, below 128, so white.
		return luminance < 128 ? Color.WHITE : Color.BLACK;
	}
}
