/*
 * Handles the reply to a payment-library address request that RetrieveAddressClickListener starts.
 * Both outcomes first dismiss the progress dialog the listener showed. On success, the returned
 * DownloadInfo URL is opened with a VIEW intent through the listener's DGCWebNav. On failure, or
 * when opening the URL throws, a localized RETRIEVE_ADDRESS_FAIL toast is shown.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talvetro.gamecenter.bean.DownloadInfo;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class AddressCallback implements RequestCallback {
    private RetrieveAddressClickListener listener;
    private final ProgressDialog dialog;

    AddressCallback(RetrieveAddressClickListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(Object object) {
        // Any exception from dismiss is ignored, so the result is still handled.
        try {
            this.dialog.dismiss();
        } catch (Exception ignored) {
        }
        // The success object must be a DownloadInfo. Any other type throws ClassCastException
        // here, outside the try blocks.
        DownloadInfo downloadInfo = (DownloadInfo) object;
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            Uri data = Uri.parse(downloadInfo.url);
            viewIntent.setData(data);
            this.listener.nav.startActivity(viewIntent);
        } catch (ActivityNotFoundException ae) {
            ae.printStackTrace();
            // A missing handler for the URL is printed, then reported the same way as any other
            // failure.
            this.listener.nav.mInternal.makeToast(this.listener.nav.mInternal
                    .getLocalizedString("RETRIEVE_ADDRESS_FAIL"));
        } catch (Exception e) {
            this.listener.nav.mInternal.makeToast(this.listener.nav.mInternal
                    .getLocalizedString("RETRIEVE_ADDRESS_FAIL"));
        }
    }

    @Override
    public final void onFail(RequestError error) {
        try {
            this.dialog.dismiss();
        } catch (Exception ignored) {
        }
        this.listener.nav.mInternal.makeToast(this.listener.nav.mInternal
                .getLocalizedString("RETRIEVE_ADDRESS_FAIL"));
    }
}
