/*
 * Callbacks the game implements: the abstract ones are required, and both onUserLoggedIn forms
 * default to doing nothing.
 */
package com.talvetro.gamecenter;

import com.talvetro.gamecenter.resource.Player;

import java.util.HashMap;

/**
 * What the game hears from the game center.
 */
public abstract class DGCDelegate {
	public abstract void onSinaStatusUpdated();

	public abstract void onSinaStatusUpdateFailed(String msg);

	public abstract void onDashboardAppear();

	public abstract void onDashboardDisappear();

	public abstract void onGamePropertyFetched(HashMap<String, String> properties);

	/**
	 * True when the player pressed the exit alert's positive button.
	 */
	public abstract void onClickExitGameAlert(boolean isShouldExitGame);

	public void onUserLoggedIn(Player player) {
	}

	public void onUserLoggedIn() {
	}
}
