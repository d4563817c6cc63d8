package com.lorvotor.framework.utiles;

import android.util.Log;

/**
 * android.util.Log behind switches that PApplication sets; the one-argument forms log under
 * APPLICATION_NAME.
 */
public class PLog {

	public static String APPLICATION_NAME = "PLog";
	public static boolean LOG_DEBUG_ENABLED = true;
	public static boolean LOG_ERROR_ENABLED = true;
	/**
	 * Set with the others by PApplication; no verbose or warning form is called yet.
	 */
	public static boolean LOG_VERBOSE_ENABLED = true;
	public static boolean LOG_WARNING_ENABLED = true;

	public static void d(String msg) {
		d(APPLICATION_NAME, msg);
	}

	public static void d(String tag, String msg) {
		if (LOG_DEBUG_ENABLED) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (LOG_DEBUG_ENABLED) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ERROR_ENABLED) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOG_ERROR_ENABLED) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
