package com.talvetro.gamecenter.ui;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

/**
 * Reports a request's outcome to the page: success with no detail, or failure with the error text.
 */
final class JsCallback implements RequestCallback {
    private final DGCWebNav webNav;
    private DGCWebNav nav;

    JsCallback(DGCWebNav nav, DGCWebNav webNav) {
        this.nav = nav;
        this.webNav = webNav;
    }

    @Override
    public final void onSuccess(Object object) {
        DGCWebNav webNav1 = this.webNav;
        String script = ScriptBuilder.INSTANCE.buildResult(true, null);
        webNav1.executeJavascript(script);
    }

    @Override
    public final void onFail(RequestError error) {
        DGCWebNav webNav1 = this.webNav;
        DGCWebNav webNav2 = this.nav;
        // The error text comes from nav, while the script runs in webNav.
        String errorDetail = webNav2.mInternal.getErrorMessage(error);
        String script = ScriptBuilder.INSTANCE.buildResult(false, errorDetail);
        webNav1.executeJavascript(script);
    }
}
