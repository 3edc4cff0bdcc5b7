/*
 * Pairs an achievement's id with its identifier in public fields.
 */
package com.talvetro.gamecenter.bean;

public final class Achievement {
	public String id;
	public String identifier;
}
