package com.talvetro.gamecenter.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvetro.lib.internal.RequestCallback;

/**
 * The game center's dashboard and mall: a web page with native actions.
 */
public class DGCWebNav extends WebNav {
    ViewGroup rootLayout;
    WebView webView;
    View surfaceContainer;
    View overlayView;
    View showOffersView;
    Offers offers = new Offers();
    int entryMode;
    volatile boolean ready;

    static final class Offers {
        String redirect;
    }

    @Override
    protected String initEntrance() {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    protected View initCustomView() {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    protected WebView initWebView() {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    protected String initJavaNativeInterface() {
        throw new UnsupportedOperationException("issue 7");
    }

    void reverseTitle() {
        throw new UnsupportedOperationException("issue 7");
    }

    void createSurfaceWebView() {
        throw new UnsupportedOperationException("issue 7");
    }

    void updatePaymentLibrary(boolean refresh, RequestCallback callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    void startActivityForResultAndCheckSignature(Intent intent, int requestCode) {
        throw new UnsupportedOperationException("issue 7");
    }
}
