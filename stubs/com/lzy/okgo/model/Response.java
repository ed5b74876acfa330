// Small replacement for the OkGo HTTP library: a finished request's body.
package com.lzy.okgo.model;

public class Response<T> {
	private final T body;

	public Response(T body) {
		this.body = body;
	}

	public T body() {
		return body;
	}
}
