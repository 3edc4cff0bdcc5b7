/*
 * Shows DGCInternal's shared progress dialog, ignoring the BadTokenException that Android throws
 * when the owning window is no longer valid.
 */
package com.talvetro.gamecenter.core;

import android.view.WindowManager;

final class ShowDialogRunnable implements Runnable {
	ShowDialogRunnable(DGCInternal paramDGCInternal) {
		this.internal = paramDGCInternal;
	}

	private DGCInternal internal;

	@Override
	public final void run() {
		try {
			this.internal.progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}
}
