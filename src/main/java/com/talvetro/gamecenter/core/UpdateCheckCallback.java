/*
 * Uses DGCInternal for the activity and the localized strings. The dialog's two buttons go to
 * UpdateClickListener and ConditionalFinishClickListener, and both get the same UpdateInfo.
 */
package com.talvetro.gamecenter.core;

import android.app.AlertDialog;

import com.talvetro.gamecenter.resource.UpdateInfo;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

/**
 * The update check after login: an auto-install update is downloaded quietly, any other one is
 * offered in a dialog (DOWNLOAD / LATER).
 */
final class UpdateCheckCallback implements RequestCallback {
	private final DGCInternal internal;

	UpdateCheckCallback(DGCInternal internal) {
		this.internal = internal;
	}

	@Override
	public final void onSuccess(Object result) {
		UpdateInfo info = (UpdateInfo) result;
		// A null result shows nothing and starts nothing.
		if (info == null)
			return;
		if (info.autoInstall) {
			new ResourceDownloadTask(internal, internal.getActivity(), info.url, false, info).start();
			return;
		}
		// With setCancelable(false) the back key cannot close the dialog, so the user must press
		// one of its two buttons.
		new AlertDialog.Builder(internal.getActivity()).setMessage(internal.getLocalizedString("update_msg"))
				.setCancelable(false)
				.setPositiveButton(internal.getLocalizedString("DOWNLOAD"), new UpdateClickListener(internal, info))
				.setNegativeButton(internal.getLocalizedString("LATER"), new ConditionalFinishClickListener(internal, info))
				.show();
	}

	@Override
	public final void onFail(RequestError error) {
		// No retry is made; the failure only goes to the debug log.
		DGCLogger.debug("DGCInternal", "update check fail " + error.message);
	}
}
