package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.resource.UpdateInfo;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	UpdateClickListener(DGCInternal paramDGCInternal, UpdateInfo paramUpdateInfo) {
		this.internal = paramDGCInternal;
		this.resource = paramUpdateInfo;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		new UpdateDownloadTask(this, this.internal.getActivity(),
				this.resource.url, true).start();
	}

	private final UpdateInfo resource;

	DGCInternal internal;
}
