package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a fixed message as a long toast, using the payment activity's static context.
 */
final class ToastTask implements Runnable {
    private final String message;

    ToastTask(String msg) {
        this.message = msg;
    }

    @Override
    public final void run() {
        Context activity = DGCPaymentActivity.sAppContext;
        String msg = message;
        Toast toastInstance = Toast.makeText(activity, msg,
                Toast.LENGTH_LONG);
        toastInstance.show();
    }
}
