package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.RequestCallback;

public final class ResourcePrefetcher {
	public static void setTotal(int total) {
		throw new UnsupportedOperationException("issue 7");
	}

	public static void fetch(String url, long expiration, RequestCallback callback) {
		throw new UnsupportedOperationException("issue 7");
	}
}
