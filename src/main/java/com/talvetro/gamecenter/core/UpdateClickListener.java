/*
 * Download button handler for the forced-update dialog. It starts an UpdateDownloadTask for the
 * update URL from DGCInternal's main activity, and that task installs the APK when done.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.resource.UpdateInfo;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	UpdateClickListener(DGCInternal internal, UpdateInfo update) {
		this.internal = internal;
		this.update = update;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		new UpdateDownloadTask(this, this.internal.getActivity(),
				this.update.url, true).start();
	}

	private final UpdateInfo update;

	/**
	 * Package-visible because UpdateDownloadTask reaches DGCInternal through this listener.
	 */
	DGCInternal internal;
}
