package com.talvetro.gc.data;

import com.talvetro.lib.internal.RequestCallback;

public final class ConfigFetcher {
	public static void fetch(String token, RequestCallback callback) {
		throw new UnsupportedOperationException("issue 4");
	}
}
