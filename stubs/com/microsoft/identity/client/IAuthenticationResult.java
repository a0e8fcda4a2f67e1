// Stand-in for MSAL (Microsoft identity client): the result of a successful sign-in.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
	IAccount getAccount();
}
