/*
 * Holds two callback types: AccountCallback receives a LoginResult or a RequestError, and Callback
 * declares nothing.
 */
package com.talvetro.lib.internal;

import com.talvetro.gamecenter.resource.LoginResult;

public final class LibraryImpl {
	public interface AccountCallback {
		void onAccountReady(LoginResult result);

		void onAccountError(RequestError error);
	}

	public interface Callback {
	}
}
