/*
 * As an OnCancelListener it fires when the dialog is cancelled, by the back key or cancel(), but
 * not on a plain dismiss.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog closes the web nav.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final WebNav nav;

    LoadingCancelListener(WebNav nav) {
        this.nav = nav;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        nav.finish();
    }
}
