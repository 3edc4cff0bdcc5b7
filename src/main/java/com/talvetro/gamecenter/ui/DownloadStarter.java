/*
 * Forwards the web view's download requests to WebNav.handleDownload with only the url; the user
 * agent, disposition, mime type and length are dropped.
 */
package com.talvetro.gamecenter.ui;

import android.webkit.DownloadListener;

final class DownloadStarter implements DownloadListener {
    private final WebNav nav;

    DownloadStarter(WebNav nav) {
        this.nav = nav;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                      long contentLength) {
        nav.handleDownload(url);
    }
}
