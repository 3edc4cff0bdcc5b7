package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;

import java.util.Map;

/**
 * Builds the DGC.Application calls that tell the page a result.
 */
enum ScriptBuilder {
    INSTANCE;

    String buildResult(boolean success, String errorDetail) {
        throw new UnsupportedOperationException("issue 7");
    }

    String buildEventResult(Map params, boolean success, String detail) {
        throw new UnsupportedOperationException("issue 7");
    }

    String buildLoginResult(LoginResult result) {
        throw new UnsupportedOperationException("issue 7");
    }
}
