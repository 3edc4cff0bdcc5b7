/*
 * A dialog button handler that starts the WebNav download of the url it was built with, whichever
 * button it is attached to.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private final WebNav nav;
    private final String url;

    DownloadConfirmListener(WebNav nav, String url) {
        this.nav = nav;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        nav.startDownload(url);
    }
}
