// Stand-in for the real-name sign-in service's toast helper (not rebuilt here).
package com.tapsdk.antiaddictionui.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void safeToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
