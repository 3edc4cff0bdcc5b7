/*
 * Turns a DGCInternal result into a script call on the page. The params map given at construction,
 * the success flag and the detail go to ScriptBuilder.buildEventResult, and the resulting script
 * is run in nav. The same params map serves both outcomes.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;

import java.util.Map;

final class JsEventCallback implements DGCInternal.ResultListener {
    private final Map params;
    private DGCWebNav nav;

    JsEventCallback(DGCWebNav nav, Map params) {
        this.nav = nav;
        this.params = params;
    }

    @Override
    public final void onResultSuccess(String detail) {
        String jsCallback = ScriptBuilder.INSTANCE.buildEventResult(this.params, true, detail);
        nav.executeJavascript(jsCallback);
    }

    @Override
    public final void onResultFailure(String detail) {
        String script = ScriptBuilder.INSTANCE.buildEventResult(this.params, false, detail);
        this.nav.executeJavascript(script);
    }
}
