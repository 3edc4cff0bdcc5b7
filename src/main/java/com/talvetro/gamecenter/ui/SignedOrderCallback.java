/*
 * Handles order creation like OrderCallback, but launches the order through DGCWebNav's
 * signature-checking start method. On failure, the localized error is toasted before the progress
 * dialog is dismissed. For a created order, the dialog is dismissed, the order id and extra are
 * added to the prepared intent, its extras are logged at debug level under tag WebNav, and it is
 * started with request code 1001.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.talvetro.gamecenter.bean.Order;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.DGCLogger;
import com.talvetro.lib.internal.RequestError;

final class SignedOrderCallback implements Order.Callback {
    private final ProgressDialog dialog;
    private final Intent intent;
    private DGCWebNav nav;

    SignedOrderCallback(DGCWebNav nav, ProgressDialog dialog, Intent intent) {
        this.nav = nav;
        this.dialog = dialog;
        this.intent = intent;
    }

    @Override
    public final void onFail(RequestError error) {
        DGCInternal mInternal = this.nav.mInternal;
        mInternal.makeToast(mInternal.getErrorMessage(error));
        try {
            this.dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onSuccess(Object object) {
    }

    @Override
    public final void onOrderCreated(Order order) {
        try {
            this.dialog.dismiss();
        } catch (Exception ignored) {
        }
        // The constructor's intent is changed in place, so extras it already held stay alongside
        // the order fields.
        this.intent.putExtra("order.id", order.id);
        String extra = order.extra;
        Intent orderIntent = this.intent;
        orderIntent.putExtra("order.extra", extra);
        StringBuilder messageBuilder = new StringBuilder(
                "fuck::::::");
        // getExtras is non-null here because two extras were just added.
        messageBuilder.append(this.intent.getExtras().toString());
        String classTag = "WebNav";
        DGCLogger.debug(classTag, messageBuilder.toString());
        DGCWebNav nav1 = this.nav;
        nav1.startActivityForResultAndCheckSignature(this.intent, 1001);
    }
}
