/*
 * Posted after a billing error: hides the shared progress dialog if it is still shown, then
 * finishes the given activity.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;

final class ErrorBillingDismissRunnable implements Runnable {
	ErrorBillingDismissRunnable(BillingViewCallback paramBillingViewCallback, Activity paramActivity) {
		this.parent = paramBillingViewCallback;
		this.act = paramActivity;
	}

	private final Activity act;

	private BillingViewCallback parent;

	@Override
	public final void run() {
		if (this.parent.internal.progressDialog.isShowing()) {
			this.parent.internal.progressDialog.dismiss();
		}
		// Runs before the exit runnable posted 2000 ms later, so the activity closes before the
		// process is killed.
		this.act.finish();
	}
}
