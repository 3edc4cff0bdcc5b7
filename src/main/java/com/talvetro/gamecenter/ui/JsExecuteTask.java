/*
 * Loads the script into WebNav's web view as a javascript: url, so f() becomes javascript:f().
 */
package com.talvetro.gamecenter.ui;

final class JsExecuteTask implements Runnable {
    private final WebNav nav;
    private final String script;

    JsExecuteTask(WebNav nav, String script) {
        this.nav = nav;
        this.script = script;
    }

    @Override
    public final void run() {
        nav.mWebView.loadUrl("javascript:" + script);
    }
}
