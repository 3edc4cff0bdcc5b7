package com.talvetro.gamecenter.core;

import android.app.Activity;

import com.talvetro.common.download.DownloadTask;
import com.talvetro.lib.util.DeviceUtils;

final class UpdateDownloadTask extends DownloadTask {
	UpdateDownloadTask(UpdateClickListener paramUpdateClickListener, Activity paramActivity, String paramString, boolean paramBoolean) {
		super(paramActivity, paramString, true);
		this.bar = paramUpdateClickListener;
	}

	private UpdateClickListener bar;

	@Override
	public final void onDownloaded(String paramString) {
		DeviceUtils.installApk(this.bar.internal.getContext(),
				getFile());
	}

	@Override
	protected final void onDownloadFailed() {
		this.bar.internal.makeToast(this.bar.internal.getLocalizedString("update_failed"));
	}
}
