/*
 * Receives credentials from the login popup and starts a remembered login with them. The name and
 * password are saved and set on DGCInternal before login(…, true, false) is called, and the result
 * goes to AltLoginResultCallback. A credentials error is reported as a failed login result, using
 * the message derived from the RequestError.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.login.popup.CredentialsCallback;

final class AltLoginListener implements CredentialsCallback {
    /**
     * Package-visible so AltLoginResultCallback can reach DGCInternal and the activity through it.
     */
    final DGCWebNav nav;

    AltLoginListener(DGCWebNav nav) {
        this.nav = nav;
    }

    @Override
    public final void onCredentials(String userName, String password) {
        DGCInternal mInternal = this.nav.mInternal;
        mInternal.saveCredentials(userName, password);
        mInternal.setUserName(userName);
        mInternal.setPassword(password);
        mInternal.setRememberLogin(true);
        AltLoginResultCallback loginResultCallback = new AltLoginResultCallback(
                this);
        mInternal.login(loginResultCallback, true, false);
    }

    @Override
    public final void onCredentialsError(RequestError error) {
        DGCInternal mInternal = this.nav.mInternal;
        mInternal.notifyLoginResult(mInternal.getErrorMessage(error), false);
    }
}
