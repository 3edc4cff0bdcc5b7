package com.talvetro.gamecenter.ui;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class PrefetchCallback implements RequestCallback {
    private final ResourcePrefetchRunnable parent;
    private final String callbackFun;

    PrefetchCallback(ResourcePrefetchRunnable parent, String callbackFun) {
        this.parent = parent;
        this.callbackFun = callbackFun;
    }

    @Override
    public final void onSuccess(Object object) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public final void onFail(RequestError error) {
        throw new UnsupportedOperationException("issue 7");
    }
}
