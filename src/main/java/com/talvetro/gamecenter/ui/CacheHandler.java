/*
 * Handler tied to a WebCacheManager; its dispatchMessage override has an empty body, so messages
 * sent to it cause no action.
 */
package com.talvetro.gamecenter.ui;

import android.os.Handler;
import android.os.Message;

final class CacheHandler extends Handler {
	private WebCacheManager cache;

	CacheHandler(WebCacheManager cache) {
		this.cache = cache;
	}

	@Override
	public final void dispatchMessage(Message message) {
	}
}
