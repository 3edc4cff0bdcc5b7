/*
 * Declares the start and stop hooks that every concrete callback must implement.
 */
package com.talvetro.gamecenter.ui;

public abstract class AbstractCallback {
	private static void noop() {
	}

	public abstract void onStart();

	public abstract void onStop();
}
