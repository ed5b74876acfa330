/*
 * Stores the skin index under "spinnerIndex" in the "wuziqi" preferences, the same file that holds
 * "music"; nothing stored reads as 0.
 */
package com.itwonder.wuziqi.tools;

import android.content.Context;

/**
 * Keeps the chosen skin index in the app's preferences.
 */
public class SharePref {
	private static final String KEY_SPINNER = "spinnerIndex";

	public static int getSpinnerIndex(Context context) {
		return context.getSharedPreferences("wuziqi", Context.MODE_PRIVATE).getInt(KEY_SPINNER, 0);
	}

	public static void setSpinnerIndex(int index, Context context) {
		// commit writes at once, so a read straight after sees the new index.
		context.getSharedPreferences("wuziqi", Context.MODE_PRIVATE).edit().putInt(KEY_SPINNER, index).commit();
	}
}
