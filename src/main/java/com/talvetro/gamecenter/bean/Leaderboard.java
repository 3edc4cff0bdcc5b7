/*
 * Pairs a leaderboard's id with its identifier in public fields.
 */
package com.talvetro.gamecenter.bean;

public final class Leaderboard {
	public String id;
	public String identifier;
}
