package com.talvetro.gamecenter.core;

import android.os.Process;

final class CancelExitRunnable implements Runnable {
	CancelExitRunnable(BillingViewCallback paramBillingViewCallback) {
		this.bar = paramBillingViewCallback;
	}

	private BillingViewCallback bar;

	@Override
	public final void run() {
		Process.killProcess(Process.myPid());
	}
}
