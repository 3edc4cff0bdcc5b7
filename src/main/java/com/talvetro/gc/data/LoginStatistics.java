package com.talvetro.gc.data;

public final class LoginStatistics {
	public static void report() {
		throw new UnsupportedOperationException("issue 4");
	}
}
