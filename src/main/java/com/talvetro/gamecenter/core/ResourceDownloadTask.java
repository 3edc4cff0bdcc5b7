/*
 * Downloads an update resource and, when the update is marked autoInstall, shows DGCInternal's
 * install dialog for the file once the download ends.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;

import com.talvetro.common.download.DownloadTask;
import com.talvetro.gamecenter.resource.UpdateInfo;

final class ResourceDownloadTask extends DownloadTask {
	ResourceDownloadTask(DGCInternal internal, Activity activity, String url, boolean showProgress, UpdateInfo update) {
		super(activity, url, false);
		this.internal = internal;
		this.update = update;
	}

	private DGCInternal internal;

	private final UpdateInfo update;

	@Override
	public final void onDownloaded(String path) {
		// The base class handling runs first; the install dialog then uses getFile()'s path rather
		// than the path argument.
		super.onDownloaded(path);
		if (this.update.autoInstall) {
			DGCInternal.showInstallDialog(this.internal, this.update, getFile().getPath());
		}
	}
}
