/*
 * Converts sizes using screen density relative to a fixed 1.5 baseline; each result is truncated
 * toward zero.
 */
package kr.pe.sangyun.photomap;

import android.content.Context;

public class DisplayUtil {
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	public static int DPFromPixel(int pixel, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: density 3.0 and pixel 30 give 30 / 1.5 * 3.0 = 60.
		return (int)(((float)pixel / DEFAULT_HDIP_DENSITY_SCALE) * scale);
	}

	public static int PixelFromDP(int dp, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(((float)dp / scale) * DEFAULT_HDIP_DENSITY_SCALE);
	}
}
