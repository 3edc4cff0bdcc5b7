/*
 * Handles order creation for a payment started from DGCWebNav. Both outcomes first dismiss the
 * progress dialog. On failure, the localized error is shown as a toast. For a created order, its
 * id and extra are added to the prepared intent, which is launched with startActivityForResult.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.talvetro.gamecenter.bean.Order;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.RequestError;

final class OrderCallback implements Order.Callback {
    private final ProgressDialog dialog;
    private final Intent intent;
    private DGCWebNav nav;

    OrderCallback(DGCWebNav nav, ProgressDialog dialog, Intent intent) {
        this.nav = nav;
        this.dialog = dialog;
        this.intent = intent;
    }

    @Override
    public final void onFail(RequestError error) {
        // Exceptions from dismiss are ignored so the error toast still appears.
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
        DGCInternal mInternal = this.nav.mInternal;
        mInternal.makeToast(mInternal.getErrorMessage(error));
    }

    @Override
    public final void onSuccess(Object object) {

    }

    @Override
    public final void onOrderCreated(Order order) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
        // The intent passed to the constructor is changed in place, so any extras it already held
        // are kept.
        Intent orderIntent = this.intent;
        String str = order.id;
        orderIntent.putExtra("order.id", str);
        str = order.extra;
        orderIntent.putExtra("order.extra", str);
        // The activity's result comes back to nav's onActivityResult with request code 1001.
        this.nav.startActivityForResult(orderIntent, 1001);
    }
}
