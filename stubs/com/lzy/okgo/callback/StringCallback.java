// Small replacement for the OkGo HTTP library: receives a response body as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
	public abstract void onSuccess(Response<String> response);

	public void onError(Response<String> response) {
	}
}
