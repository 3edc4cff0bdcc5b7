/*
 * A product from the server list; owned mirrors the local ownership record.
 */
package com.talvetro.gamecenter.payment;

public final class PayableProduct {
	public String id;
	public String identifier;
	public String name;
	public float price;
	public String chargeCode;
	public int num;
	public boolean owned;
}
