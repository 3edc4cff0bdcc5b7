/*
 * After a successful login, stores the player's id as the last player in PlayerPreferences. It
 * then passes the whole login result to the page through a script from ScriptBuilder.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.data.PlayerPreferences;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestError;

final class LoginCallback implements LibraryImpl.AccountCallback {
    private DGCWebNav nav;

    LoginCallback(DGCWebNav nav) {
        this.nav = nav;
    }

    @Override
    public final void onAccountError(RequestError error) {

    }

    @Override
    // 登录成功
    public final void onAccountReady(LoginResult result) {
        Player player = result.player;
        // result.player must be non-null here. The id is saved before the page script runs.
        PlayerPreferences.getInstance(this.nav.getApplicationContext()).saveLastPlayerId(player.id);
        String script = ScriptBuilder.INSTANCE.buildLoginResult(result);
        this.nav.executeJavascript(script);
    }
}
