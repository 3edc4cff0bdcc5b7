/*
 * Hosts a local web UI in a WebView and turns requests from the page into native work. The
 * subclass supplies the layout, the WebView, the entry page and the JavaScript bridge name.
 * startPage then loads the asset URL, either directly from onCreate or after an InitTask started
 * behind a loading dialog. The page asks for native work through "DGC:" links or
 * NativeObject.action. dispatch parses the JSON payload and uses reflection to call the named
 * public method, but only if the name is in mActionList. Links are routed by scheme: downloads,
 * external browser, phone or email.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.DGCLogger;
import com.talvetro.lib.util.DeviceUtils;
import com.talvetro.gamecenter.config.GameCenterConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebNav extends Activity {
    protected static final String TAG = "WebNav";

    protected DGCInternal mInternal;
    protected WebView mWebView;

    /**
     * Allowed action names for dispatch. It is filled once in onCreate by addAction, so it must
     * exist before any page request arrives.
     */
    protected List<String> mActionList;

    private WebNavClient webNavClient;

    ProgressDialog loadingDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DGCInternal internal = DGCInternal.getInstance();
        mInternal = internal;
        mActionList = new ArrayList<String>();
        addAction(mActionList);
        internal.setActivity(this);
        // When the offline package is managed or a top offering is active, setup runs on a
        // separate thread behind a loading dialog instead of loading the page at once. The message
        // key is RES_LOADING when the package is managed, otherwise LOADING.
        final boolean isOfflinePkgManaged = internal.isOfflinePkgManaged();
        final boolean isTopOffering = internal.isTopOffering();
        if (isOfflinePkgManaged || isTopOffering) {
            String msg;
            {
                final String key = isOfflinePkgManaged ? "RES_LOADING" : "LOADING";
                msg = internal.getLocalizedString(key);
            }
            ProgressDialog pd = new ProgressDialog(this);
            loadingDialog = pd;
            pd.setMessage(msg);
            pd.setOnCancelListener(new LoadingCancelListener(this));
            // A failure to show the dialog is only logged, so the InitTask thread is started
            // either way.
            try {
                pd.show();
            } catch (Exception e) {
                if (GameCenterConfig.debug) {
                    e.printStackTrace();
                }
            }
            new Thread(new InitTask(this, internal)).start();
        }
        else {
            startPage();
        }
    }

    protected boolean needWebView() {
        return true;
    }

    protected void startPage() {
        initView();
        String url = WebCacheManager.getAssetUrl();
        {
            String entrance = initEntrance();
            if (entrance != null && !entrance.contains("file:///")) {
                url += entrance;
            }
            else {
                url += "index.html";
            }
        }
        if (needWebView()) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * initWebView is called after setContentView, and initWebViewSetting needs the mWebView it
     * returns, so the order of these calls matters.
     */
    private void initView() {
        setContentView(initCustomView());
        mWebView = initWebView();

        initWebViewSetting();
    }

    protected ProgressDialog getLoadingView() {
        return loadingDialog;
    }

    protected WebNavClient createWebNavClient() {
        return new WebNavClient();
    }

    protected void initWebViewSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

        settings.setPluginsEnabled(false);

        // Pages are always fetched fresh instead of from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        settings.setLightTouchEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(false);

        mWebView.requestFocus(View.FOCUS_DOWN);

        mWebView.setDownloadListener(new DownloadStarter(this));//下载

        webNavClient = createWebNavClient();
        mWebView.setScrollBarStyle((View.SCROLLBARS_OUTSIDE_OVERLAY));
        mWebView.setWebViewClient(webNavClient);
        mWebView.setWebChromeClient(new WebNavChromeClient());
        // Exposes NativeObject to page scripts under the subclass's chosen name, so a script calls
        // name.action(uri) to reach this activity.
        mWebView.addJavascriptInterface(new NativeObject(this), initJavaNativeInterface());
    }

    /**
     * Both overrides just return the default WebChromeClient behavior; final stops them from being
     * replaced.
     */
    final class WebNavChromeClient extends WebChromeClient {
        private WebNav webNav;

        @Override
        public final boolean onJsAlert(WebView view, String url, String message,
                                       JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url,
                                         String message,
                                         JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    protected abstract String initEntrance();

    protected abstract View initCustomView();

    protected abstract WebView initWebView();

    protected abstract String initJavaNativeInterface();

    public final class WebNavClient extends WebViewClient {
        private WebNav webNav;

        public WebNavClient() {
            super();
            // Keeps the enclosing activity so the routing below can start activities and
            // downloads.
            this.webNav = WebNav.this;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            DGCLogger.trace(TAG, url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode,
                                           String description, String failingUrl) {
        }

        /**
         * Always returns true except for plain file pages, so the WebView itself only loads those.
         * Every other URL is handled natively or dropped.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            DGCLogger.debug(TAG, "shouldOverrideUrlLoading:" + url);
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https") || uri.getScheme().equals("file")) {
                // This test has no dot, but handleDownload requires ".apk" or ".zip". A URL like
                // ".../getapk" therefore reaches handleDownload and does nothing.
                if (url.toLowerCase().endsWith("apk") || url.toLowerCase().endsWith("zip")) {//下载URL
                    webNav.handleDownload(url);
                } else {
                    if (uri.getScheme().equals("file")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            webNav.startActivity(new Intent("android.intent.action.VIEW", uri));
                        } catch (Exception e) {
                            if (GameCenterConfig.debug) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (uri.getScheme().equalsIgnoreCase("DGC")) {//执行js
                // substring(4) drops the four-character "DGC:" prefix. For example,
                // "dgc:%7B%22actionName%22%3A%22log%22%7D" becomes {"actionName":"log"} after
                // decoding.
                webNav.dispatch(Uri.decode(url.substring(4)));
            } else if (url.matches("(tel:)[0-9]*")) {//打电话
                String telNo = url.toLowerCase().replace("tel:", "");
                DeviceUtils.callPhone(webNav, telNo);
            } else if (url.startsWith("mailto:")) {//邮件
                String email = url.replace("mailto:", "");
                DeviceUtils.sendEmail(webNav, "", email, null, DGCInternal.getInstance().getLocalizedString("CHOSE_EMAIL_SEND_MSG"));
            }
            return true;
        }

    }

    /**
     * Needs mounted external storage, or only a toast is shown. On wifi the download starts at
     * once. On any other network the user confirms first in a dialog that names the network type,
     * and DownloadConfirmListener receives the URL.
     */
    final void handleDownload(String url) {
        if (url.toLowerCase().endsWith(".apk") || url.toLowerCase().endsWith(".zip")) {
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                StringBuilder str = new StringBuilder();
                str.append(DGCInternal.getInstance().getLocalizedString("SDCARD_UNAVAILABLE"));
                str.append(DGCInternal.getInstance().getLocalizedString("DOWNLOAD_REJECT"));
                mInternal.makeToast(str.toString());
            } else {
                String net = DeviceUtils.getNetworkType(this);
                DGCLogger.debug(TAG, net);
                if (net != null && net.toLowerCase().equals("wifi")) {
                    startDownload(url);
                } else {
                    try {
                        new AlertDialog.Builder(this)
                                .setMessage(
                                        String.format(	DGCInternal.getInstance().getLocalizedString("DOWNLOAD_TIP"),net))
                                .setPositiveButton(	DGCInternal.getInstance().getLocalizedString("DOWNLOAD"),new DownloadConfirmListener(this,url))
                                .setNegativeButton(	DGCInternal.getInstance().getLocalizedString("CANCEL"),null).show();
                    } catch (Exception e) {
                        if(GameCenterConfig.debug){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * The URL is handed to whatever activity handles a VIEW intent for it. If none can, the
     * exception is printed and nothing else happens.
     */
    final void startDownload(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Search and back both return true, so the system does nothing more with them. Back is
        // passed to the page's DGC.Application.goBack(), so the page decides whether to navigate
        // or leave.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH: {
                break;
            }

            case KeyEvent.KEYCODE_BACK: {
                executeJavascript("DGC.Application.goBack()");
                break;
            }
            default: {
                flag = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return flag;
    }

    /**
     * The script is run by a JsExecuteTask on the UI thread through mInternal, so callers may be
     * on any thread.
     */
    public void executeJavascript(String jsonContent) {
        mInternal.runOnUiThread(new JsExecuteTask(this, jsonContent));
    }

    public void executeJavascript(String funcName, String jsonData) {
        // Wraps jsonData as the call's argument: ("cb", "{\"a\":1}") gives cb({"a":1}). funcName
        // becomes part of the format string, so a '%' in it is read as a format specifier.
        executeJavascript(String.format(funcName + "(%s)", jsonData));
    }

    @Override
    public void onResume() {
    	super.onResume();
		DGCInternal internal = DGCInternal.getInstance();
		// A null current activity means DGCInternal lost its state while this activity was
		// restored. The process is killed rather than running without it.
		if (internal.getCurrentActivity() == null) {
			Log.e("", "sorry,we need to kill our process because the app was killed before");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only public methods that take a single Map parameter can be reached, including ones a
     * subclass adds. They get the whole parsed map, actionName included. For example,
     * {"actionName":"log","message":"hi"} calls log, which writes "hi". Names that fail to parse,
     * are missing or are not listed are logged and dropped.
     */
    public void dispatch(String message) {
        HashMap<String, Object> params = parseAction(message);
        if (null == params || params.size() <= 0)
            return;
        String actionName = (String) params.get("actionName");
        if (actionName == null) {
            DGCLogger.debug(TAG, "UNHANDLED MESSAGE TYPE");
            return;
        }
        if (mActionList.contains(actionName)) {
            try {
                Method m = this.getClass().getMethod(actionName, Map.class);
                m.invoke(this, params);
            } catch (NoSuchMethodException e1) {
                DGCLogger.debug(TAG, "mActionList contains this method, but it is not implemented: " + actionName);
            } catch (Exception e) {
                DGCLogger.debug(TAG, "Unhandled Exception: " + e.toString() + "   " + e.getCause());
                if (GameCenterConfig.debug) {
                    e.printStackTrace();
                }
            }
        } else {
            DGCLogger.debug(TAG, "UNHANDLED ACTION: " + actionName);
        }
    }

    @SuppressWarnings("unchecked")
    protected HashMap<String, Object> parseAction(final String url) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject job = new JSONObject(url);
            Iterator<String> iterator = job.keys();
            String key = null;
            Object value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = job.get(key);
                result.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Subclasses override this and call super to add more action names; a name left out here
     * cannot be reached through dispatch.
     */
    protected void addAction(List<String> actionList) {
        actionList.add("log");
        actionList.add("changeTitle");
        actionList.add("returnGame");
        actionList.add("getDeviceInfo");
        actionList.add("alert");
        actionList.add("dismiss");
    }

    public void log(Map<String, Object> options) {
        DGCLogger.info("WEBUI", (String) options.get("message"));
    }


    public void returnGame(Map<String, String> options) {
        // Finishing this activity returns control to the screen below it.
        finish();
    }


    /**
     * Title and message come straight from the request; the dialog has no button with a label.
     */
    public void alert(Map<String, String> options) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(options.get("title"));
        ad.setMessage(options.get("message"));
        ad.setNegativeButton(null, null);
        ad.show();
    }

    /**
     * Listed in mActionList so the page's dismiss request is accepted, though it does nothing
     * here.
     */
    public void dismiss(Map<String, String> options) {
    }
}
