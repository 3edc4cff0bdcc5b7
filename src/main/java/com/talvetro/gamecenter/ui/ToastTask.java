/*
 * Runnable that shows a fixed message as a long toast using DGCPaymentActivity's static
 * application context.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

final class ToastTask implements Runnable {
    private final String message;

    ToastTask(String msg) {
        this.message = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(DGCPaymentActivity.sAppContext, message,
                Toast.LENGTH_LONG).show();
    }
}
