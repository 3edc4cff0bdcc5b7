/*
 * Reports a request's outcome to the web page by running a result script built by ScriptBuilder.
 * Success sends a true flag with no detail, and failure sends false with the localized error
 * message. Of the two DGCWebNav references, nav supplies the error text and webNav runs the
 * script.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class JsCallback implements RequestCallback {
    private final DGCWebNav webNav;
    private DGCWebNav nav;

    JsCallback(DGCWebNav nav, DGCWebNav webNav) {
        this.nav = nav;
        this.webNav = webNav;
    }

    @Override
    public final void onSuccess(Object object) {
        String script = ScriptBuilder.INSTANCE.buildResult(true, null);
        this.webNav.executeJavascript(script);
    }

    @Override
    public final void onFail(RequestError error) {
        String errorDetail = this.nav.mInternal.getErrorMessage(error);
        String script = ScriptBuilder.INSTANCE.buildResult(false, errorDetail);
        this.webNav.executeJavascript(script);
    }
}
