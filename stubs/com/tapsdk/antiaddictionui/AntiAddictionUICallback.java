// Stand-in for the real-name sign-in service's callback type (not rebuilt here).
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
	void onCallback(int code, Map<String, Object> result);
}
