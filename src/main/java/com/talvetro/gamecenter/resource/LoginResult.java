/*
 * A login answer; ScriptBuilder passes only the player's id and nickname to the page.
 */
package com.talvetro.gamecenter.resource;

public final class LoginResult {
	public Player player;
	public Session session;

	public static final class Session {
		public String token;
	}
}
