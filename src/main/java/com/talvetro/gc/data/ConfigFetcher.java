/*
 * Sends the token as the config request's only parameter; the InitConfig answer goes to the given
 * callback.
 */
package com.talvetro.gc.data;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestFactory;

import java.util.HashMap;

public final class ConfigFetcher {
	/** The weekly config request: answers an InitConfig (type 207). */
	public static void fetch(String token, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		RequestFactory.sendRequest("GET", "config", params, 0x100, 207, callback);
	}
}
