/*
 * Runnable that formats a message with String.format and shows it as a long toast on
 * DGCPaymentActivity's static application context.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

final class FormattedToastTask implements Runnable {
    private final String format;
    private final Object[] args;

    FormattedToastTask(String format, Object[] args) {
        this.format = format;
        this.args = args;
    }

    @Override
    public final void run() {
        // A format that does not fit the arguments throws IllegalFormatException when run, not
        // when the task is built.
        String s = String.format(format, args);
        Toast.makeText(DGCPaymentActivity.sAppContext, s, Toast.LENGTH_LONG).show();
    }
}
