/*
 * Carries one action uri from NativeObject to its WebNav's dispatch, wrapped as a Runnable that
 * can be posted to another thread.
 */
package com.talvetro.gamecenter.ui;

final class NativeActionTask implements Runnable {
    private final NativeObject nativeObject;
    private final String actionUri;

    NativeActionTask(NativeObject nativeObject, String actionUri) {
        this.nativeObject = nativeObject;
        this.actionUri = actionUri;
    }

    @Override
    public final void run() {
        nativeObject.webNav.dispatch(actionUri);
    }
}
