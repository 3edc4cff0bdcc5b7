/*
 * Runs on the UI thread once ReadyWaitRunnable sees the web nav ready, and notifies DGCInternal.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;

final class ServerReadyRunnable implements Runnable {
	ServerReadyRunnable(ReadyWaitRunnable parent) {
		this.parent = parent;
	}

	private ReadyWaitRunnable parent;

	@Override
	public final void run() {
		DGCInternal.getInstance().onWebNavReady();
	}
}
