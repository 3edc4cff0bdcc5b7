/*
 * Kills the app's own process; posted two seconds after a cancelled purchase.
 */
package com.talvetro.gamecenter.core;

import android.os.Process;

final class CancelExitRunnable implements Runnable {
	CancelExitRunnable(BillingViewCallback parent) {
		this.parent = parent;
	}

	private BillingViewCallback parent;

	@Override
	public final void run() {
		Process.killProcess(Process.myPid());
	}
}
