/*
 * Bridges calls from the page's JavaScript to the host WebNav: each action URI is logged and then
 * handed to a NativeActionTask on the activity's UI thread.
 */
package com.talvetro.gamecenter.ui;

import android.webkit.JavascriptInterface;

import com.talvetro.gamecenter.core.DGCLogger;

public class NativeObject {
    protected WebNav webNav;

    public NativeObject(WebNav webNav) {
        this.webNav = webNav;
    }

    @JavascriptInterface
    public void action(String actionUri) {
        DGCLogger.debug("NativeObject", "actionUri:" + actionUri);
        webNav.runOnUiThread(new NativeActionTask(this, actionUri));
    }
}
