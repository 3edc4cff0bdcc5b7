/*
 * Handles the back button by closing the topmost layer of the DGCWebNav screen. An attached
 * overlay is removed first. Then the offers view, the surface web view, and finally the page's own
 * back handling are tried in that order. The page script is told when a view closes.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
    private DGCWebNav nav;

    BackButtonClickListener(DGCWebNav nav) {
        this.nav = nav;
    }

    @Override
    public final void onClick(View view) {
        DGCWebNav mWebNav = this.nav;
        // Removing the overlay does not end the click; the checks below still run in the same
        // call.
        if (mWebNav.overlayView != null && mWebNav.overlayView.getParent() != null) {
            mWebNav.rootLayout.removeView(mWebNav.overlayView);
            mWebNav.overlayView = null;
        }
        if (mWebNav.showOffersView != null && mWebNav.showOffersView.getParent() != null) {
            // With entryMode 1, back finishes the whole activity instead of removing the offers
            // view.
            if (mWebNav.entryMode == 1) {
                mWebNav.finish();
            } else {
                if (mWebNav.offers.redirect != null) {
                    mWebNav.executeJavascript("DGC.Application.closedShowOffers()");
                }
                mWebNav.rootLayout.removeView(mWebNav.showOffersView);
                mWebNav.showOffersView = null;
                mWebNav.reverseTitle();
            }
        } else if (mWebNav.webView != null && mWebNav.webView.getParent() != null) {
            // The web view's own history is used up before the view itself is removed and the page
            // is notified.
            if (mWebNav.webView.canGoBack()) {
                mWebNav.webView.goBack();
            } else {
                mWebNav.rootLayout.removeView(mWebNav.webView);
                mWebNav.webView = null;
                mWebNav.executeJavascript("DGC.Application.notifyWebViewClosed()");
            }
        } else {
            mWebNav.executeJavascript("DGC.Application.goBack()");
        }
    }
}
