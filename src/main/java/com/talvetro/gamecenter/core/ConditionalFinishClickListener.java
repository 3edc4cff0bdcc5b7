package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.talvetro.gamecenter.resource.UpdateInfo;

final class ConditionalFinishClickListener implements DialogInterface.OnClickListener {
	ConditionalFinishClickListener(DGCInternal paramDGCInternal, UpdateInfo paramUpdateInfo) {
		this.internal = paramDGCInternal;
		this.resource = paramUpdateInfo;
	}

	private DGCInternal internal;

	private final UpdateInfo resource;

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (this.resource.forced) {
			this.internal.getActivity().finish();
			Activity localActivity = this.internal.getCurrentActivity();
			if ((localActivity != null) && (localActivity != this.internal.getActivity())) {
				localActivity.finish();
			}
		}
	}
}
