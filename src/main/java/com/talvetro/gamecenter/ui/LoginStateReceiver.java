/*
 * Forwards a login-state broadcast to the page. The intent's loginSuc flag (false when absent) and
 * its loginState text become a JSON object passed to DGC.Application.notifyAccountReLogin. On
 * success the activity is then finished and a ReadyWaitRunnable is started on a new thread.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

final class LoginStateReceiver extends BroadcastReceiver {
    DGCWebNav nav;

    LoginStateReceiver(DGCWebNav nav) {
        super();
        this.nav = nav;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String loginState = intent.getStringExtra("loginState");
        boolean loginSuc = intent.getBooleanExtra("loginSuc", false);
        HashMap resultMap = new HashMap();
        // errorDetail is included only on failure. For example, a failure carrying loginState
        // "expired" gives an object with errorDetail "expired" and success false.
        if (!loginSuc) {
            resultMap.put("errorDetail", loginState);
        }
        resultMap.put("success", loginSuc);
        String jsonObjectStr = new JSONObject(resultMap).toString();
        nav.executeJavascript(String.format("DGC.Application.notifyAccountReLogin(%s)", jsonObjectStr));
        // The page is notified before the activity finishes, so the script is queued while the web
        // view still exists.
        if (loginSuc) {
            nav.finish();
            new Thread(new ReadyWaitRunnable(this)).start();
        }
    }
}
