/*
 * Finishes account creation started by CreateAccountHandler. It shows a localized creation-success
 * toast, then runs the same steps as a completed login: report success, notify the delegate if
 * present, update login state, sync products and call finishLogin. On error it reports a failed
 * login result, using the message derived from the RequestError.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestError;

final class CreateAccountCallback implements LibraryImpl.AccountCallback {
    private CreateAccountHandler owner;

    CreateAccountCallback(CreateAccountHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onAccountReady(LoginResult result) {
        // The toast uses the DGCInternal singleton, while the steps below go through
        // owner.nav.mInternal.
        DGCInternal.getInstance().makeToast(DGCInternal.getInstance().getLocalizedString("CREATE_NEW_ACCOUNT_SUC"));
        DGCInternal mInternal = owner.nav.mInternal;
        mInternal.notifyLoginResult(null, true);
        DGCDelegate mDelegate = owner.nav.mInternal.getDelegate();
        if (mDelegate != null) {
            mDelegate.onUserLoggedIn(result.player);
            mDelegate.onUserLoggedIn();
        }
        owner.nav.mInternal.updateLoginState();
        PaymentAPI paymentAPI = PaymentAPI.getInstance(owner.nav);
        paymentAPI.syncProductsInternal();
        owner.nav.mInternal.finishLogin();
    }

    @Override
    public final void onAccountError(RequestError error) {
        DGCInternal mInternal = owner.nav.mInternal;
        mInternal.notifyLoginResult(mInternal.getErrorMessage(error), false);
    }
}
