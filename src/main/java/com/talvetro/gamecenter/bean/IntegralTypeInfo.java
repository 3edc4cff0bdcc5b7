/*
 * Holds a single int type value in a public field.
 */
package com.talvetro.gamecenter.bean;

public final class IntegralTypeInfo {
	public int type;
}
