/*
 * Receives the entered user name and password, or an error.
 */
package com.talvetro.lib.login.popup;

import com.talvetro.lib.internal.RequestError;

public interface CredentialsCallback {
	void onCredentials(String userName, String password);

	void onCredentialsError(RequestError error);
}
