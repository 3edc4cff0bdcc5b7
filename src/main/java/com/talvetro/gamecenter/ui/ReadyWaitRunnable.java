/*
 * Blocks its thread until the web nav reports ready, then hands off to ServerReadyRunnable on the
 * UI thread. An interrupt during the sleep is printed and polling continues.
 */
package com.talvetro.gamecenter.ui;

final class ReadyWaitRunnable implements Runnable {
	ReadyWaitRunnable(LoginStateReceiver paramLoginStateReceiver) {
		this.parent = paramLoginStateReceiver;
	}

	@Override
	public final void run() {
		// Poll until the web nav is ready, then continue on the UI thread.
		while (true) {
			if (this.parent.nav.ready) {
				this.parent.nav.runOnUiThread(new ServerReadyRunnable(this));
				return;
			}
			try {
				// 100 ms is the polling interval, with no overall time limit.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private LoginStateReceiver parent;
}
