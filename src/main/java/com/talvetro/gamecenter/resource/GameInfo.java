/*
 * The game's id, sent with product and statistics requests, plus its properties.
 */
package com.talvetro.gamecenter.resource;

import java.util.HashMap;

public final class GameInfo {
	public String gameId;
	public HashMap<String, String> properties = new HashMap<String, String>();
}
