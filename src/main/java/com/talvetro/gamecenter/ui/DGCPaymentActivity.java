/*
 * Runs one purchase for the caller and reports it back through the activity result. onCreate has
 * checkArgs validate the Intent extras and copy them into fields. checkArgs also decodes the
 * "order.extra" parameters into static fields. For method 26 (METHOD_CMBASE), performCMBase reads
 * those statics to show a GameInterface billing view in a dialog. Every outcome ends in
 * notifyPaymentTransaction, which echoes the order fields with a result code and finishes the
 * activity. The static fields and sAppContext are shared by all instances, so each new checkArgs
 * call overwrites what the previous one stored.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.emagsoftware.gamebilling.view.BillingView;

import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gamecenter.core.DGCLogger;
import com.talvetro.lib.util.ParamCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class DGCPaymentActivity extends Activity {
    private static final String TAG = "DGCPaymentLibraryActivity";

    private static final int METHOD_CMBASE = 26;

    private static final int RESULT_UNSUPPORTED = 112;
    private static final int RESULT_ERROR = 102;
    private static final int RESULT_SUCCESS = 111;
    private static final int RESULT_PENDING = 110;

    /**
     * The no-argument Handler binds to the looper of the thread that runs this class's static
     * initializer, so posted tasks run there.
     */
    private static final Handler sMainHandler = new Handler();

    /**
     * Set in every onCreate to the application context, not the activity, so it may be kept after
     * this activity is destroyed.
     */
    static Context sAppContext;

    public static Context getContext() {
        return sAppContext;
    }

    /**
     * Queues a FormattedToastTask built from the format and arguments, so callers on any thread
     * can hand it to sMainHandler's thread.
     */
    static void postFormattedMessage(String format, Object... arguments) {
        sMainHandler.post(new FormattedToastTask(format, arguments));
    }

    static void postMessage(String content) {
        sMainHandler.post(new ToastTask(content));
    }

    int paymentMethod;
    int paymentType;
    String orderId;
    String productIdentifier;
    float wapMoney;
    private float price;
    float quantity;
    private String mName;
    private String mDescription;
    boolean noNeedServerSupported;
    String productId;
    int productType;
    String extras;
    String orderExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAppContext = getApplicationContext();
        // 检查指定参数
        Intent i = getIntent();
        // checkArgs fills the order fields even when it fails, so the error result still carries
        // whatever the caller sent.
        if (!checkArgs(i)) {
            Log.e(TAG, "unknown arguments from this activity");
            notifyPaymentTransactionError();
        }
        else {
            // Only the CMBase method starts a flow here; for any other method only the flag is set
            // and no result is sent from onCreate.
            if (paymentMethod == METHOD_CMBASE) {
                noNeedServerSupported = true;
                performCMBase(this, i);
            }
            else {
                noNeedServerSupported = false;
            }
        }
    }

    /**
     * Sends the order back to the caller under the given result code, then finishes. The optional
     * product keys are added only when they are non-null, so the receiver finds them absent rather
     * than null.
     */
    final void notifyPaymentTransaction(int code) {
        Intent intent = new Intent();
        intent.putExtra("method", paymentMethod);
        intent.putExtra("type", paymentType);
        intent.putExtra("wapMoney", wapMoney);
        intent.putExtra("price", price);
        intent.putExtra("quantity", quantity);
        intent.putExtra("order.id", orderId);
        intent.putExtra("noNeedServerSupported", noNeedServerSupported);
        intent.putExtra("extras", extras);
        intent.putExtra("product_type",productType);
        intent.putExtra("order.extra", orderExtra);
        if (productId != null) {
            intent.putExtra("product.id", productId);
        }
        if (productIdentifier != null) {
            intent.putExtra("product.identifier", productIdentifier);
        }
        setResult(code, intent);
        finish();
    }

    /**
     * Requires billingDialog to be set, which only performCMBase does. The dialog is dismissed
     * before the error result so that finish does not leave it showing.
     */
    static void onBillingAborted(DGCPaymentActivity activity) {
        if (activity.billingDialog.isShowing()) {
            activity.billingDialog.dismiss();
        }
        activity.notifyPaymentTransactionError();
    }

    private void notifyPaymentTransactionError() {
        notifyPaymentTransaction(RESULT_ERROR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentMethod = -1;
        paymentType = -1;
        price = 0;
        quantity = -1;
        orderId = null;
        productIdentifier = null;
    }

    /**
     * Every check runs and only clears isAllReleased, so in debug builds all invalid extras are
     * logged, not just the first. Example: method 26 with a price of 0 fails on price, but it
     * still decodes the parameters. It can also fail early on them.
     */
    private boolean checkArgs(Intent i) {
        int method = i.getIntExtra("method", -1);
        boolean isAllReleased = true;
        if (-1 == method) {
            if (GameCenterConfig.debug) {
                Log.e("DGCPaymentLibraryActivity", "Unknown method " + method);
            }
            isAllReleased = false;
        }

        int type = i.getIntExtra("type", -1);
        if (-1 == type) {
            if (GameCenterConfig.debug) {
                Log.e("DGCPaymentLibraryActivity", "Unknown type " + type);
            }
            isAllReleased = false;
        }

        float wapMoney = i.getFloatExtra("wapMoney", 0);
        float price = i.getFloatExtra("price", 0);
        float quantity = i.getFloatExtra("quantity", 0);
        // Both values must be strictly positive. A missing extra defaults to 0, so leaving out
        // "quantity" alone is enough to fail.
        if (price <= 0 || quantity <= 0) {
            if (GameCenterConfig.debug) {
                Log.e("DGCPaymentLibraryActivity", "Price or quantity or both two is not valid.");
            }
            isAllReleased = false;
        }

        String name = i.getStringExtra("name");
        String desc = i.getStringExtra("desc");
        // Name and desc are only checked, never stored, so any non-null value (even empty) passes.
        if (name == null || desc == null) {
            if (GameCenterConfig.debug) {
                Log.e("DGCPaymentLibraryActivity", "Name and desc should not be null.");
            }
            isAllReleased = false;
        }

        orderId = i.getStringExtra("order.id");
        productIdentifier = i.getStringExtra("product.identifier");
        productId = i.getStringExtra("product.id");
        productType = i.getIntExtra("product_type", -1);
        extras = i.getStringExtra("extras");
        orderExtra = i.getStringExtra("order.extra");
        paymentMethod = method;

        paymentType = type;
        this.price = price;
        this.quantity = quantity;
        this.wapMoney = wapMoney;

        {
            // 解析参数
            String params = i.getStringExtra("order.extra");
            if (params != null) {
                if (GameCenterConfig.debug) {
                    Log.d("test", "ttt:" + params);
                }
                ParamCodec decoder = new ParamCodec("skynet_p");
                // The decoded result goes into a static field. If "order.extra" is absent, sParams
                // keeps the value left by an earlier call.
                sParams = decoder.decode(params.trim());
            }
        }

        // For CMBase these returns skip the final isAllReleased result. Any failure in the
        // parameters rejects the order even when the other extras were valid.
        if (method == METHOD_CMBASE) {
            if (TextUtils.isEmpty(sParams)) {
                if (GameCenterConfig.debug) {
                    Log.e("DGCPaymentLibraryActivity", "params is empty");
                }
                return false;
            }
            else {
                try {
                    JSONObject ob = new JSONObject(sParams);
                    sCMBaseGameName = ob.getString("game_name");
                    sCMBaseItemCode = ob.getString("code");
                    sCMBaseIsActive = ob.getString("is_active");
                    // getInt throws JSONException when "delay_time" is missing or not numeric,
                    // which lands in the catch and rejects the order.
                    sCMBaseDelayTime = ob.getInt("delay_time");
                    // The delay is clamped to at least 2000: 500 becomes 2000, 3500 stays 3500.
                    if (sCMBaseDelayTime < 2000) {
                        sCMBaseDelayTime = 2000;
                    }
                    sCMBasePrice = ob.getString("price");
                    // The order is also rejected when is_active ends with "true"; only values not
                    // ending that way reach the billing view.
                    if (TextUtils.isEmpty(sCMBaseGameName) || TextUtils.isEmpty(sCMBaseItemCode) || TextUtils.isEmpty(sCMBaseIsActive) || sCMBaseIsActive.endsWith("true")) {
                        if (GameCenterConfig.debug) {
                            Log.e("DGCPaymentLibraryActivity", "params is empty.or this is not purchage product");
                        }
                        return false;
                    }
                } catch (JSONException e) {
                    if (GameCenterConfig.debug) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        }

        return isAllReleased;
    }

    Dialog billingDialog;

    /**
     * Must run after checkArgs succeeded, since it reads sCMBaseGameName and sCMBaseItemCode from
     * the statics. BillingCallback gets this activity so the billing result can reach it.
     */
    private void performCMBase(Activity actvity, Intent i) {
        GameInterface.initializeApp(actvity, sCMBaseGameName, "示例公司", "0000-00000000");
        DGCLogger.info("DGCPaymentLibraryActivity", "code:" + sCMBaseItemCode);
        String itemCode = sCMBaseItemCode;
        BillingView billingView = GameInterface.getBillingView(actvity, 0, new BillingCallback(this), itemCode);
        Dialog dialog = new Dialog(actvity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(billingView);
        // Not cancelable, so the back key cannot close the dialog and leave the activity open
        // without sending a result.
        dialog.setCancelable(false);
        // Clearing the decor background together with the translucent theme lets the billing view
        // alone draw the dialog.
        dialog.getWindow().getDecorView().setBackgroundDrawable(null);

        billingDialog = dialog;
        billingDialog.show();
    }

    public static int sCMBaseDelayTime;
    public static String sCMBaseGameName;
    public static String sCMBaseItemCode;
    public static String sCMBaseIsActive;
    public static String sParams;
    public static String sCMBasePrice;
}
