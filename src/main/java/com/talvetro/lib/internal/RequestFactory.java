/*
 * Builds HttpRequests for the game server and runs them one at a time away from the main thread,
 * handing each outcome back on the main thread. createRequest copies the caller's params, adds
 * what the flags ask for, and turns relative urls into absolute ones. sendRequest builds the
 * request at once, executes it on a single worker, and posts the result to the callback through a
 * main-looper Handler.
 */
package com.talvetro.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.net.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds requests to the game-center server. Flags: 0x1 adds the session token, 0x100 the app key
 * and channel, 0x1000 posts the params as a form.
 */
public final class RequestFactory {
	/**
	 * A single worker thread, so requests run strictly in the order they were submitted.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static HttpRequest createRequest(String method, String url, Map params, int flags) {
		HashMap<String, String> all = new HashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		DGCInternal internal = DGCInternal.getInstance();
		// The token is added only when the flag is set and a session exists; values added by the
		// flags overwrite caller params that use the same keys.
		if ((flags & 0x1) != 0 && internal.sessionToken != null) {
			all.put("token", internal.sessionToken);
		}
		if ((flags & 0x100) != 0) {
			all.put("appkey", internal.getAppKey());
			all.put("channel_id", internal.getChannelId());
		}
		// Any url that does not start with "http" is taken as a path and prefixed with
		// GameCenterConfig.server; full http or https urls are kept as they are.
		if (!url.startsWith("http")) {
			url = GameCenterConfig.server + url;
		}
		return new HttpRequest(method, url, all, (flags & 0x1000) != 0);
	}

	public static void sendRequest(String method, String url, Map params, int flags, final int type,
			final RequestCallback callback) {
		final HttpRequest request = createRequest(method, url, params, flags);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = new RequestExecutor(request).execute(type);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A RequestError, whether from the server's JSON or from RequestExecutor,
						// goes to onFail; anything else, null included, goes to onSuccess.
						if (result instanceof RequestError) {
							callback.onFail((RequestError) result);
						} else {
							callback.onSuccess(result);
						}
					}
				});
			}
		});
	}
}
