package com.lorvotor.framework.utiles;

import android.app.Activity;

/**
 * Screen measures.
 */
public class Screen {

	/**
	 * Width of the display in pixels.
	 */
	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
