/*
 * Converts between pixels and density-independent or scale-independent units using the given
 * resources' display metrics, rounding each result to an int, and computes a size ratio.
 */
package com.android.view.util;

import android.content.res.Resources;

public class DisplayUtil {
	public static int px2dip(Resources resources, float pxValue) {
		final float scale = resources.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up for positive values: 15 px at density 2.0
		// gives 7.5 + 0.5 = 8.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Resources resources, float dipValue) {
		final float scale = resources.getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	public static int px2sp(Resources resources, float pxValue) {
		final float fontScale = resources.getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(Resources resources, float spValue) {
		final float fontScale = resources.getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static float getScale(int originalSize, int newlySize) {
        // Returns 0 when the original size is non-positive; e.g. 100 to 150 gives 1.5.
        if (originalSize <= 0) {
            return 0f;
        } else {
            return (float) newlySize / (float) originalSize;
        }
    }
}
