package com.talvetro.gamecenter.service;

public final class AccountService {
	public static void onUserLoggedIn() {
		throw new UnsupportedOperationException("issue 4");
	}
}
