/*
 * A player's id and nickname, as shown to the page after login.
 */
package com.talvetro.gamecenter.resource;

public final class Player {
	public String id;
	public String nickname;
}
