// Small replacement for the OkGo HTTP library: only the GET that the app calls.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
	public static <T> GetRequest<T> get(String url) {
		return new GetRequest<T>(url);
	}
}
