/*
 * Dialog button handler that always finishes the main activity, and also the current activity when
 * it is a different one. It serves as the Exit button of the forced-update dialog.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivitiesClickListener implements DialogInterface.OnClickListener {
	FinishActivitiesClickListener(DGCInternal paramDGCInternal) {
		this.internal = paramDGCInternal;
	}

	private DGCInternal internal;

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.internal.getActivity().finish();
		Activity localActivity = this.internal.getCurrentActivity();
		// Skipping the case where both are the same object avoids a second finish call.
		if ((localActivity != null) && (localActivity != this.internal.getActivity())) {
			localActivity.finish();
		}
	}
}
