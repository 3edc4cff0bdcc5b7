/*
 * A single-instance enum whose methods wrap a result as JSON inside a DGC.Application call string;
 * callers run the string with executeJavascript.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the DGC.Application calls that tell the page a result.
 */
enum ScriptBuilder {
    INSTANCE;

    String buildResult(boolean success, String errorDetail) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("success", success);
        // errorDetail is left out when null, so buildResult(true, null) gives
        // DGC.Application.onResult({"success":true}).
        if (errorDetail != null) {
            result.put("errorDetail", errorDetail);
        }
        return String.format("DGC.Application.onResult(%s)", new JSONObject(result).toString());
    }

    String buildEventResult(Map params, boolean success, String detail) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("actionName", params.get("actionName"));
        // msgID and detail are copied only when present, while actionName is always written, even
        // when null.
        if (params.get("msgID") != null) {
            result.put("msgID", params.get("msgID"));
        }
        result.put("success", success);
        if (detail != null) {
            result.put("detail", detail);
        }
        return String.format("DGC.Application.onEventResult(%s)", new JSONObject(result).toString());
    }

    String buildLoginResult(LoginResult result) {
        // Needs a non-null player. Only the id and nickname are sent, success is always true, and
        // the session token never goes into the script.
        HashMap<String, Object> player = new HashMap<String, Object>();
        player.put("id", result.player.id);
        player.put("nickname", result.player.nickname);
        HashMap<String, Object> login = new HashMap<String, Object>();
        login.put("success", true);
        login.put("player", new JSONObject(player));
        return String.format("DGC.Application.onLogin(%s)", new JSONObject(login).toString());
    }
}
