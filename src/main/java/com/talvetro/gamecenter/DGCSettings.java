/*
 * Holds the game key and secret passed to initialize; toasts default to on.
 */
package com.talvetro.gamecenter;

public final class DGCSettings {
	public final String gameKey;
	public final String gameSecret;
	public boolean toastEnabled = true;

	public DGCSettings(String gameKey, String gameSecret) {
		this.gameKey = gameKey;
		this.gameSecret = gameSecret;
	}
}
