package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.RequestCallback;

public final class Order {
	public String id;
	public String extra;

	public interface Callback extends RequestCallback {
		void onOrderCreated(Order order);
	}
}
