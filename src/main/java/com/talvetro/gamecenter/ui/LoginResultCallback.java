/*
 * Completes a login started by LoginListener. On success it reports a successful login result and
 * gives the player to the delegate when one is registered. It then refreshes login state, syncs
 * products through PaymentAPI, and finally calls finishLogin. On error it reports a failed result,
 * using the message derived from the RequestError.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestError;

final class LoginResultCallback implements LibraryImpl.AccountCallback {
    private LoginListener parent;

    LoginResultCallback(LoginListener loginListener) {
        this.parent = loginListener;
    }

    @Override
    public final void onAccountReady(LoginResult result) {
        DGCInternal internal = this.parent.nav.mInternal;
        internal.notifyLoginResult(null, true);
        DGCDelegate delegate = this.parent.nav.mInternal.getDelegate();
        if (delegate != null) {
            Player player = result.player;
            delegate.onUserLoggedIn(player);
            // Both onUserLoggedIn overloads are called, the player version first. With no
            // delegate, the steps below still run.
            delegate.onUserLoggedIn();
        }
        parent.nav.mInternal.updateLoginState();
        PaymentAPI paymentAPI = PaymentAPI.getInstance(parent.nav);
        paymentAPI.syncProductsInternal();
        // finishLogin comes last, after login state is updated and product sync has been started.
        parent.nav.mInternal.finishLogin();
    }

    @Override
    public final void onAccountError(RequestError error) {
        DGCInternal mInternal = this.parent.nav.mInternal;
        mInternal.notifyLoginResult(mInternal.getErrorMessage(error), false);
    }
}
