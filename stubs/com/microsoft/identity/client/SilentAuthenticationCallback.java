// Stand-in for MSAL (Microsoft identity client): the callback of a sign-in.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface SilentAuthenticationCallback {
	void onSuccess(IAuthenticationResult authenticationResult);

	void onError(MsalException exception);
}
