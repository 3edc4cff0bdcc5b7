/*
 * Dialog button handler that shows a localized progress dialog and asks DGCWebNav to update the
 * payment library, passing the refresh flag through. The dialog is handed to AddressCallback,
 * which dismisses it and opens the returned address.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.talvetro.gamecenter.core.DGCInternal;

final class RetrieveAddressClickListener implements DialogInterface.OnClickListener {
    /**
     * Package-visible so AddressCallback can reach the activity and DGCInternal.
     */
    DGCWebNav nav;
    private final boolean refresh;

    RetrieveAddressClickListener(DGCWebNav nav, boolean refresh) {
        this.nav = nav;
        this.refresh = refresh;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface,
                              int which) {
        ProgressDialog progressDialog = new ProgressDialog(
                this.nav);
        progressDialog
                .setMessage(DGCInternal.getInstance().getLocalizedString(
                        "BEGIN_RETRIEVING_ADDRESS"));
        progressDialog.show();
        this.nav.updatePaymentLibrary(this.refresh,
                new AddressCallback(this, progressDialog));
    }
}
