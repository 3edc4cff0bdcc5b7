/*
 * Handles the server reply to a send request made from DGCWebNav. Only requestType 4 is acted on.
 * For it, the response string is parsed as JSON, and its result object either opens a redirect URL
 * or shows a localized send-success or send-failure toast. A result holding neither key does
 * nothing.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import org.json.JSONException;
import org.json.JSONObject;

final class SendResultCallback implements RequestCallback {
    private DGCWebNav nav;
    private final int requestType;

    SendResultCallback(DGCWebNav nav, int requestType) {
        this.nav = nav;
        this.requestType = requestType;
    }

    @Override
    public final void onFail(RequestError error) {
    }

    @Override
    public final void onSuccess(Object object) {
        if (requestType == 4) {
            // For type 4 the object must be the raw response string; another type throws
            // ClassCastException outside the try.
            String response = (String) object;
            try {
                JSONObject responseJSON = new JSONObject(response);
                // A missing or non-object result throws JSONException, which the catch below only
                // prints.
                JSONObject resultJSON = responseJSON.getJSONObject("result");
                // "redirect" takes priority over "success". The URL opens in a surface web view
                // made visible.
                if (resultJSON.has("redirect")) {
                    String redirectURL = resultJSON.getString("redirect");
                    if (redirectURL != null) {
                        // nav.webView is used right after createSurfaceWebView, so that call must
                        // leave it non-null.
                        nav.createSurfaceWebView();
                        nav.webView.requestFocus();
                        nav.surfaceContainer.setVisibility(View.VISIBLE);
                        nav.webView.loadUrl(redirectURL);
                    }
                }
                else if (resultJSON.has("success")) {
                    // For example, {"result":{"success":false}} shows SEND_FAIL, and
                    // {"result":{"success":true}} shows SEND_SUCCESS. A non-boolean success value
                    // throws JSONException.
                    boolean success = resultJSON.getBoolean("success");
                    DGCInternal mInternal = this.nav.mInternal;

                    if (success) {
                        mInternal.makeToast(DGCInternal.getInstance().getLocalizedString("SEND_SUCCESS"));
                    }
                    else {
                        mInternal.makeToast(DGCInternal.getInstance().getLocalizedString("SEND_FAIL"));
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
