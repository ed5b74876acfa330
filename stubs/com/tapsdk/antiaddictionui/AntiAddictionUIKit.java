// Stand-in for the real-name sign-in service (not rebuilt here): every identifier counts as verified,
// and startup answers the callback kept by init with code 500 on the main thread.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Config;

public class AntiAddictionUIKit extends AntiAddictionKit {
	/** The callback given to init. */
	public static AntiAddictionUICallback callback;
	/** The identifier of the last startup. */
	public static String userIdentifier;
	/** Set by enterGame, cleared by exit. */
	public static boolean inGame;

	/**
	 * Keeps only the callback and ignores activity and config, while the real kit sets itself up
	 * from them.
	 */
	public static void init(Activity activity, Config config, AntiAddictionUICallback uiCallback) {
		callback = uiCallback;
	}

	public static void startup(Activity activity, String userId) {
		startup(activity, false, userId);
	}

	public static void startup(Activity activity, boolean tapLogin, String userId) {
		userIdentifier = userId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ageLimit = 18;
				callback.onCallback(500, null);
			}
		});
	}

	public static void enterGame() {
		inGame = true;
	}

	public static void exit() {
		inGame = false;
		ageLimit = -1;
	}
}
