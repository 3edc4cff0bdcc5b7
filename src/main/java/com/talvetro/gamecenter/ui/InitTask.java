/*
 * Must run on a background thread. The UI part is posted through DGCInternal.runOnUiThread, so
 * startPage only runs after the cache directory is ready.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;

/**
 * Prepares the cache directory off the UI thread, then dismisses the loading dialog and starts the
 * page on the UI thread.
 */
final class InitTask implements Runnable {
    private final WebNav nav;
    private final DGCInternal internal;

    InitTask(WebNav nav, DGCInternal internal) {
        this.nav = nav;
        this.internal = internal;
    }

    @Override
    public final void run() {
        WebCacheManager.initCacheDirectory();
        internal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading view may be missing, so it is dismissed only when present.
                if (nav.getLoadingView() != null) {
                    nav.getLoadingView().dismiss();
                }
                nav.startPage();
            }
        });
    }
}
