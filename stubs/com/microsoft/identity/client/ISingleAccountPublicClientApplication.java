// Stand-in for MSAL (Microsoft identity client): a client application that holds at most one account.
package com.microsoft.identity.client;

import android.app.Activity;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {

	void getCurrentAccountAsync(CurrentAccountCallback callback);

	void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback);

	void signOut();

	interface CurrentAccountCallback {
		void onAccountLoaded(IAccount activeAccount);

		void onAccountChanged(IAccount priorAccount, IAccount currentAccount);

		void onError(MsalException exception);
	}
}
