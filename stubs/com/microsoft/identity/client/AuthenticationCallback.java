// Stand-in for MSAL (Microsoft identity client): the callback of an interactive sign-in, which the user can cancel.
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
	void onCancel();
}
