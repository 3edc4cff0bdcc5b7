/*
 * Starts prefetching of urlNum resources listed by the web page. Each entry gives a "url" and a
 * numeric "expiration", and PrefetchCallback reports back to the named JavaScript function. The
 * prefetcher's total is set only on the first run process-wide, guarded by the static
 * DGCInternal.prefetchInitCount.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ResourcePrefetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResourcePrefetchRunnable implements Runnable {
	ResourcePrefetchRunnable(DGCWebNav paramDGCWebNav, int paramInt, JSONArray paramJSONArray, String paramString) {
		this.nav = paramDGCWebNav;
		this.urlNum = paramInt;
		this.urlsArray = paramJSONArray;
		this.callbackFun = paramString;
	}

	@Override
	public final void run() {
		if (DGCInternal.prefetchInitCount == 0) {
			ResourcePrefetcher.setTotal(this.urlNum);
			DGCInternal.prefetchInitCount += 1;
		}
		// If urlNum exceeds the array length, the extra getJSONObject calls throw JSONException,
		// which is printed and skipped like any malformed entry.
		for (int i = 0; i < this.urlNum; i++) {
			try {
				JSONObject entry = this.urlsArray.getJSONObject(i);
				ResourcePrefetcher.fetch((String) entry.get("url"),
						((Number) entry.get("expiration")).longValue(),
						new PrefetchCallback(this, this.callbackFun));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private JSONArray urlsArray;

	private int urlNum;

	private String callbackFun;

	final DGCWebNav nav;
}
