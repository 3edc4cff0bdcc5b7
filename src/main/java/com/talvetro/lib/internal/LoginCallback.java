/*
 * Base for login listeners: subclasses must handle the login result, while a loaded player becomes
 * DGCInternal's current player by default.
 */
package com.talvetro.lib.internal;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;

public abstract class LoginCallback {
	public abstract void onLoginSuccess(LoginResult result);

	public void onPlayerLoaded(Player player) {
		DGCInternal.getInstance().setCurrentPlayer(player);
	}
}
