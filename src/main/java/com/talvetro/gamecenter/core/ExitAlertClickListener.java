/*
 * Turns the exit alert's button into a yes-or-no answer for the delegate.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

/**
 * The exit alert's buttons: the delegate hears whether the player confirmed; a confirmation then
 * ends the process.
 */
final class ExitAlertClickListener implements DialogInterface.OnClickListener {
	ExitAlertClickListener(DGCInternal paramDGCInternal) {
		this.internal = paramDGCInternal;
	}

	private DGCInternal internal;

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Any button other than the positive one, such as CANCEL, counts as staying in the game.
		boolean exit = paramInt == DialogInterface.BUTTON_POSITIVE;
		this.internal.getDelegate().onClickExitGameAlert(exit);
		if (exit) {
			// Posted rather than run directly, so the process ends only after this click handler
			// and the delegate call have returned.
			this.internal.post(new ExitProcessRunnable(this.internal));
		}
	}
}
