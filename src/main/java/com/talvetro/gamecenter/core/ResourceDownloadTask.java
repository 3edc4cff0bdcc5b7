package com.talvetro.gamecenter.core;

import android.app.Activity;

import com.talvetro.common.download.DownloadTask;
import com.talvetro.gamecenter.resource.UpdateInfo;

final class ResourceDownloadTask extends DownloadTask {
	ResourceDownloadTask(DGCInternal paramDGCInternal, Activity paramActivity, String paramString, boolean paramBoolean, UpdateInfo paramUpdateInfo) {
		super(paramActivity, paramString, false);
		this.internal = paramDGCInternal;
		this.resource = paramUpdateInfo;
	}

	private DGCInternal internal;

	private final UpdateInfo resource;

	@Override
	public final void onDownloaded(String paramString) {
		super.onDownloaded(paramString);
		if (this.resource.autoInstall) {
			DGCInternal.showInstallDialog(this.internal, this.resource, getFile().getPath());
		}
	}
}
