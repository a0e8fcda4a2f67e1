// Stand-in for MSAL (Microsoft identity client): a signed-in account.
package com.microsoft.identity.client;

public interface IAccount {
	String getUsername();

	String getIdToken();
}
