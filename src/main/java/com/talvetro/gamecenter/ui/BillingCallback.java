/*
 * Relays the outcome of the billing view to DGCPaymentActivity. On finish or success, the
 * activity's billing dialog is dismissed if it is showing. Success also posts a purchase-succeeded
 * message and returns the purchase details with result code 110 before finishing the activity.
 * Cancellation and errors post a message and hand off to onBillingAborted.
 */
package com.talvetro.gamecenter.ui;

import android.content.Intent;
import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.talvetro.gamecenter.core.DGCLogger;

final class BillingCallback implements GameInterface.BillingViewCallBack {
    private DGCPaymentActivity activity;

    BillingCallback(DGCPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingFinish() {
        DGCPaymentActivity activity = this.activity;
        if (activity.billingDialog.isShowing()) {
            activity.billingDialog.dismiss();
        }
    }

    @Override
    public final void onBillingSuccess() {
        // The message reads "purchase succeeded".
        DGCPaymentActivity.postMessage("购买成功");
        DGCPaymentActivity activity = this.activity;
        if (activity.billingDialog.isShowing()) {
            activity.billingDialog.dismiss();
        }
        // The result intent copies the activity's payment fields under fixed keys so the caller of
        // the activity can read them from onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("method", activity.paymentMethod);
        intent.putExtra("type", activity.paymentType);
        intent.putExtra("quantity", activity.quantity);
        intent.putExtra("wapMoney", activity.wapMoney);
        intent.putExtra("noNeedServerSupported", activity.noNeedServerSupported);
        intent.putExtra("order.id", activity.orderId);
        intent.putExtra("extras", activity.extras);
        intent.putExtra("product_type", activity.productType);
        intent.putExtra("order.extra", activity.orderExtra);

        // Product id and identifier are added only when non-null, so a reader must allow for
        // either key to be absent.
        if (activity.productId != null) {
            intent.putExtra("product.id", activity.productId);
        }
        if (activity.productIdentifier != null) {
            intent.putExtra("product.identifier", activity.productIdentifier);
        }
        activity.setResult(110, intent);
        activity.finish();
    }

    @Override
    public final void onUserOperCancel() {
        DGCLogger.info("DGCPaymentLibraryActivity", "onUserOperCancel");
        // The message reads "user cancelled the operation".
        DGCPaymentActivity.postMessage("用户取消操作");
        DGCPaymentActivity.onBillingAborted(this.activity);

    }

    @Override
    public final void onUserOperError(int errCode) {
        // Code 6 posts an SMS-purchase failure asking the user to check the SIM card. Code 7 posts
        // a network-purchase failure asking the user to check the network. Any other code posts
        // nothing, but the purchase is still aborted below.
        switch (errCode) {
            case 6:
                DGCPaymentActivity.postMessage("短信购买失败，请检查SIM卡");
                Log.d("DGCPaymentLibraryActivity", "短信购买失败，请检查SIM卡");
                break;

            case 7:
                DGCPaymentActivity.postMessage("联网购买失败，请检查网络");
                Log.d("DGCPaymentLibraryActivity", "联网购买失败，请检查网络");
                break;
        }
        DGCPaymentActivity.onBillingAborted(this.activity);
    }
}
