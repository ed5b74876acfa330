// Stand-in for the real-name sign-in service's kit (not rebuilt here): reports the verified user's age limit.
package com.tapsdk.antiaddiction;

public class AntiAddictionKit {
	/** -1 while no user is verified. */
	protected static int ageLimit = -1;

	public static int currentUserAgeLimit() {
		return ageLimit;
	}
}
