/*
 * Sends a prefetch request's answer to the page function the page named, through the WebNav of the
 * ResourcePrefetchRunnable that made this callback.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.util.HashMap;

import org.json.JSONObject;

final class PrefetchCallback implements RequestCallback {
    private final ResourcePrefetchRunnable parent;
    private final String callbackFun;

    PrefetchCallback(ResourcePrefetchRunnable parent, String callbackFun) {
        this.parent = parent;
        this.callbackFun = callbackFun;
    }

    @Override
    public final void onSuccess(Object object) {
        // The prefetcher's progress JSON goes to the page function that asked for it.
        parent.nav.executeJavascript(callbackFun, object.toString());
    }

    @Override
    public final void onFail(RequestError error) {
        // A failure is shaped like a result, for example
        // {"success":false,"errorDetail":"timeout"}, so the same page function handles both cases.
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);
        result.put("errorDetail", error.message);
        parent.nav.executeJavascript(callbackFun, new JSONObject(result).toString());
    }
}
