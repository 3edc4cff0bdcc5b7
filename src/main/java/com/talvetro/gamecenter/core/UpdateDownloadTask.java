/*
 * Downloads the update APK and starts its installation from the downloaded file, or shows the
 * localized "update_failed" toast on failure. It reaches the context and toasts through the
 * UpdateClickListener that created it.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;

import com.talvetro.common.download.DownloadTask;
import com.talvetro.lib.util.DeviceUtils;

final class UpdateDownloadTask extends DownloadTask {
	UpdateDownloadTask(UpdateClickListener listener, Activity activity, String url, boolean showProgress) {
		super(activity, url, true);
		this.listener = listener;
	}

	private UpdateClickListener listener;

	@Override
	public final void onDownloaded(String path) {
		// Installs from getFile(); the path argument is not used.
		DeviceUtils.installApk(this.listener.internal.getContext(),
				getFile());
	}

	@Override
	protected final void onDownloadFailed() {
		this.listener.internal.makeToast(this.listener.internal.getLocalizedString("update_failed"));
	}
}
