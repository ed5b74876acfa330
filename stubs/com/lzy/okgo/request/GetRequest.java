// Small replacement for the OkGo HTTP library: runs a GET on a worker thread and answers on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class GetRequest<T> {
	private final String url;

	public GetRequest(String url) {
		this.url = url;
	}

	public void execute(final StringCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				boolean ok;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					ok = connection.getResponseCode() < 400;
					Scanner scanner = new Scanner(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8").useDelimiter("\\A");
					body = scanner.hasNext() ? scanner.next() : "";
				} catch (Exception e) {
					// Failures reach onError with a null body and the exception dropped, unlike
					// OkGo, whose Response keeps it.
					ok = false;
				}
				final Response<String> response = new Response<String>(body);
				final boolean success = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callback.onSuccess(response);
						} else {
							callback.onError(response);
						}
					}
				});
			}
		}).start();
	}
}
