/*
 * An activity on top of WebNav that fills in its hooks: the entry page from the entryMode extra,
 * the inflated layout, the web view and the DGCNative bridge name. The page's actions reach the
 * public methods below by name, each with an options map. Answers go back to the page as
 * JavaScript built by ScriptBuilder or by callback classes. A login-state receiver lives from
 * onCreate to onDestroy, and the game's delegate hears when the dashboard appears and disappears.
 * Payments open either DGCPaymentActivity or the payment library app, and their results come back
 * through onActivityResult.
 */
package com.talvetro.gamecenter.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.bean.Order;
import com.talvetro.gamecenter.core.ApiRegistry;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestFactory;
import com.talvetro.lib.login.popup.LoginPopup;
import com.talvetro.lib.util.DeviceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game center's dashboard and mall: a web page with native actions. The page's actions and
 * their params are listed in assets/skynet/index.html.
 */
public class DGCWebNav extends WebNav {
    /** The broadcast of DGCInternal.notifyLoginResult, extras loginState and loginSuc. */
    public static final String ACTION_LOGIN_STATE = "com.talvetro.gamecenter.LOGIN_STATE";
    /** The payment library app that takes the payment methods other than the in-app one. */
    static final String PAYMENT_LIBRARY = "com.talvetro.paymentlibrary";
    /**
     * The payment method that uses the in-app DGCPaymentActivity; it has the same value as
     * ProductPurchaseCallback's string constant, but as an int.
     */
    private static final int METHOD_CMBASE = 26;
    /**
     * Request code for payment activities; onActivityResult ignores results for any other code.
     */
    private static final int REQUEST_PAYMENT = 1001;
    /**
     * Result code of a paid payment; any other code reaches the page as a failure, with the code
     * as its detail.
     */
    private static final int RESULT_PAID = 110;

    /**
     * The frame that holds the page; createSurfaceWebView adds the redirect view here.
     */
    ViewGroup rootLayout;
    WebView webView;
    View surfaceContainer;
    View overlayView;
    View showOffersView;
    Offers offers = new Offers();
    /**
     * Read from the intent in initEntrance; 2 opens the mall, and any other value opens the
     * dashboard.
     */
    int entryMode;
    /**
     * volatile, so a change made on one thread is seen by the others at once.
     */
    volatile boolean ready;
    private TextView titleView;
    /**
     * The last title the page set; reverseTitle puts it back in the title bar.
     */
    private String title;
    private LoginStateReceiver loginStateReceiver;

    static final class Offers {
        String redirect;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginStateReceiver = new LoginStateReceiver(this);
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 and limits the receiver to broadcasts
        // from this app; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loginStateReceiver, new IntentFilter(ACTION_LOGIN_STATE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginStateReceiver, new IntentFilter(ACTION_LOGIN_STATE));
        }
        // The game may not have set a delegate, so both lifecycle notices check for null.
        DGCDelegate delegate = mInternal.getDelegate();
        if (delegate != null) {
            delegate.onDashboardAppear();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the destroyed activity would leak
        // the receiver.
        unregisterReceiver(loginStateReceiver);
        DGCDelegate delegate = mInternal.getDelegate();
        if (delegate != null) {
            delegate.onDashboardDisappear();
        }
        super.onDestroy();
    }

    @Override
    protected void addAction(List<String> actionList) {
        super.addAction(actionList);
        // These names become callable from the page on top of WebNav's own actions, and each
        // matches a public method below that takes the options map.
        actionList.addAll(Arrays.asList("ready", "login", "showLogin", "createAccount", "purchase", "prefetch",
                "select", "sendRequest", "shareSina"));
    }

    /** The actions ApiRegistry holds are taken as they are now, so a login on this page adds them too. */
    @Override
    public void dispatch(String message) {
        // Removing before adding keeps each registered name in the list once; addAll alone would
        // add the names again on every message.
        mActionList.removeAll(ApiRegistry.getInstance().names);
        mActionList.addAll(ApiRegistry.getInstance().names);
        super.dispatch(message);
    }

    @Override
    protected String initEntrance() {
        entryMode = getIntent().getIntExtra("entryMode", 0);
        // For example, entryMode 2 gives index.html#mall, while a missing extra reads as 0 and
        // gives the dashboard.
        return entryMode == 2 ? "index.html#mall" : "index.html#dashboard";
    }

    @Override
    protected View initCustomView() {
        // The layout and its ids are found by name at runtime through resId.
        View layout = getLayoutInflater().inflate(resId("dgc_layout_webnav", "layout"), null);
        layout.findViewById(resId("dgc_id_top_back", "id")).setOnClickListener(new BackButtonClickListener(this));
        titleView = (TextView) layout.findViewById(resId("dgc_id_top_title", "id"));
        rootLayout = (ViewGroup) layout.findViewById(resId("dgc_web_frame", "id"));
        // The redirect view goes into the same frame as the page.
        surfaceContainer = rootLayout;
        return layout;
    }

    @Override
    protected WebView initWebView() {
        // Searches the activity's content view, so it only finds the view once the layout from
        // initCustomView has been set.
        return (WebView) findViewById(resId("dgc_id_web", "id"));
    }

    @Override
    protected String initJavaNativeInterface() {
        return "DGCNative";
    }

    private int resId(String name, String type) {
        // getIdentifier returns 0 when the package has no resource of that name and type.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    void reverseTitle() {
        titleView.setText(title);
    }

    /** The web view over the page that shows a redirect; the back button steps back and closes it. */
    void createSurfaceWebView() {
        // Created once; later calls reuse the same view.
        if (webView == null) {
            webView = new WebView(this);
            // A plain WebViewClient makes links load inside this view instead of opening a
            // browser.
            webView.setWebViewClient(new WebViewClient());
            rootLayout.addView(webView);
        }
    }

    void updatePaymentLibrary(boolean refresh, RequestCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // refresh is sent as the text "true" or "false".
        params.put("refresh", String.valueOf(refresh));
        RequestFactory.sendRequest("GET", "paymentlibrary/address", params, 0x100, 130, callback);
    }

    void startActivityForResultAndCheckSignature(Intent intent, int requestCode) {
        // Starts the payment app only when its signing signature equals this app's; otherwise the
        // dialog offers a new download with refresh set.
        if (DeviceUtils.getSignature(this, intent.getPackage()).equals(DeviceUtils.getSignature(this))) {
            startActivityForResult(intent, requestCode);
        } else {
            showPaymentLibraryDialog(true);
        }
    }

    private void showPaymentLibraryDialog(boolean refresh) {
        // The download button fetches the payment library address through
        // RetrieveAddressClickListener. refresh is false when the app is missing and true when its
        // signature differs.
        new AlertDialog.Builder(this).setMessage(mInternal.getLocalizedString("PAYMENT_LIBRARY_MISSING"))
                .setPositiveButton(mInternal.getLocalizedString("DOWNLOAD"), new RetrieveAddressClickListener(this, refresh))
                .setNegativeButton(mInternal.getLocalizedString("CANCEL"), null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAYMENT) {
            return;
        }
        // A paid result is stored as a pay product, uploaded, and then reported to the page as a
        // success.
        if (resultCode == RESULT_PAID) {
            // Reads back the extras that purchase put on the intent; missing ints give -1 and
            // missing floats give 0. The floats turn into text such as "2.0" for a quantity of 2.
            LocalDatabase.getInstance(this).addPayProduct(String.valueOf(data.getIntExtra("type", -1)),
                    String.valueOf(data.getFloatExtra("wapMoney", 0)), String.valueOf(data.getFloatExtra("quantity", 0)),
                    String.valueOf(data.getIntExtra("method", -1)), data.getStringExtra("product.id"));
            mInternal.uploadPayProducts();
            executeJavascript(ScriptBuilder.INSTANCE.buildResult(true, null));
        } else {
            // For example, a cancelled activity with result code 0 reaches the page as success
            // false with errorDetail "0".
            executeJavascript(ScriptBuilder.INSTANCE.buildResult(false, String.valueOf(resultCode)));
        }
    }

    /**
     * Flattens a JSON object into string pairs, and getString turns numbers into text, so 26
     * becomes "26". Anything other than a JSONObject fails the cast with ClassCastException.
     */
    private static HashMap<String, String> toParams(Object json) throws JSONException {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject object = (JSONObject) json;
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            String key = keys.next();
            params.put(key, object.getString(key));
        }
        return params;
    }

    // ---- actions the page sends; each takes the action's JSON as a map

    public void changeTitle(Map<String, Object> options) {
        title = (String) options.get("title");
        titleView.setText(title);
    }

    public void ready(Map<String, Object> options) {
        ready = true;
    }

    public void login(Map<String, Object> options) {
        // The credentials are set on DGCInternal first, and login takes none of its own;
        // LoginCallback reports the outcome to this page.
        mInternal.setUserName((String) options.get("userName"));
        mInternal.setPassword((String) options.get("password"));
        mInternal.login(new LoginCallback(this), true, false);
    }

    public void showLogin(Map<String, Object> options) {
        LoginPopup popup = new LoginPopup(this, new LoginListener(this));
        // The popup is kept on DGCInternal as loginPopup, so code outside this activity can reach
        // it.
        mInternal.loginPopup = popup;
        popup.show();
    }

    public void createAccount(Map<String, Object> options) {
        new CreateAccountHandler(this).createAccount((String) options.get("userName"), (String) options.get("password"));
    }

    public void purchase(Map<String, Object> options) throws JSONException {
        HashMap<String, String> params = toParams(options.get("params"));
        // method picks the route: 26 opens DGCPaymentActivity, and any other value needs the
        // payment library app. A missing or non-numeric method throws NumberFormatException.
        int method = Integer.parseInt(params.get("method"));
        Intent intent;
        if (method == METHOD_CMBASE) {
            intent = new Intent(this, DGCPaymentActivity.class);
        } else if (DeviceUtils.isAppInstalled(this, PAYMENT_LIBRARY)) {
            intent = new Intent(PAYMENT_LIBRARY + ".PAY").setPackage(PAYMENT_LIBRARY);
        } else {
            // Without the payment library no order is created, and the download dialog is shown
            // with refresh false.
            showPaymentLibraryDialog(false);
            return;
        }
        // The price goes out twice, as price and as wapMoney, and onActivityResult reads wapMoney
        // back; for example, "6" gives 6.0f in both.
        float price = Float.parseFloat(params.get("price"));
        intent.putExtra("method", method);
        intent.putExtra("type", Integer.parseInt(params.get("type")));
        intent.putExtra("price", price);
        intent.putExtra("wapMoney", price);
        intent.putExtra("quantity", Float.parseFloat(params.get("quantity")));
        intent.putExtra("name", (String) options.get("name"));
        intent.putExtra("desc", (String) options.get("desc"));
        intent.putExtra("product.id", params.get("product_id"));
        // The dialog and the prepared intent go to the order callback, OrderCallback for in-app
        // payments and SignedOrderCallback otherwise; the intent is not started here.
        ProgressDialog dialog = ProgressDialog.show(this, null, mInternal.getLocalizedString("CREATING_ORDER"));
        Order.create(params, method == METHOD_CMBASE ? new OrderCallback(this, dialog, intent)
                : new SignedOrderCallback(this, dialog, intent));
    }

    public void prefetch(Map<String, Object> options) {
        // Runs on a new thread; ResourcePrefetchRunnable gets the url count, the urls and the name
        // of the page function that PrefetchCallback calls.
        JSONArray urls = (JSONArray) options.get("urls");
        new Thread(new ResourcePrefetchRunnable(this, urls.length(), urls, (String) options.get("callback"))).start();
    }

    public void select(Map<String, Object> options) throws JSONException {
        JSONArray items = (JSONArray) options.get("items");
        // Parallel arrays: texts[i] is shown and values[i] is its value, so [{text:A,value:1}]
        // gives texts [A] and values [1]. A missing text or value throws JSONException before the
        // dialog appears.
        String[] texts = new String[items.length()];
        String[] values = new String[items.length()];
        for (int i = 0; i < items.length(); i++) {
            texts[i] = items.getJSONObject(i).getString("text");
            values[i] = items.getJSONObject(i).getString("value");
        }
        DeviceUtils.showListDialog(this, (String) options.get("title"), texts, values,
                new SelectItemCallback(this, ((Number) options.get("msgID")).intValue()));
    }

    public void sendRequest(Map<String, Object> options) throws JSONException {
        // The page picks the url and the params; requestType goes to SendResultCallback along with
        // the answer.
        RequestFactory.sendRequest("POST", (String) options.get("url"), toParams(options.get("params")), 4353, 0,
                new SendResultCallback(this, ((Number) options.get("requestType")).intValue()));
    }

    public void shareSina(Map<String, Object> options) {
        // The whole options map goes to JsEventCallback together with the message.
        mInternal.updateSinaStatus((String) options.get("message"), new JsEventCallback(this, options));
    }

    // ---- actions registered in ApiRegistry at login

    public void syncProducts(Map<String, Object> options) {
        // Uses the notifying sync, so the game's delegate hears the result.
        PaymentAPI.getInstance(this).syncProducts();
    }

    public void getGameProperty(Map<String, Object> options) {
        // The options are not read.
        mInternal.refreshGameData();
    }

    public void postMessage(Map<String, Object> options) throws JSONException {
        // The answer goes back to the page through JsCallback, which gets this activity as both
        // arguments.
        RequestFactory.sendRequest("POST", "messages", toParams(options.get("params")), 4353, 0, new JsCallback(this, this));
    }

    public void updateUserInfo(Map<String, Object> options) throws JSONException {
        RequestFactory.sendRequest("POST", "users/update", toParams(options.get("params")), 4353, 0,
                new JsCallback(this, this));
    }
}
