// Stand-in for MSAL (Microsoft identity client): there is no identity service behind it, so no account is ever stored and every interactive sign-in ends in an MsalClientException. Callbacks arrive later on the main thread, as from the service.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalClientException;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private PublicClientApplication() {
	}

	public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
			final ISingleAccountApplicationCreatedListener listener) {
		final PublicClientApplication application = new PublicClientApplication();
		application.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCreated(application);
			}
		});
	}

	@Override
	public void getCurrentAccountAsync(final CurrentAccountCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onAccountLoaded(null);
			}
		});
	}

	@Override
	public void signIn(Activity activity, String loginHint, String[] scopes, final AuthenticationCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(new MsalClientException("No Microsoft identity service is available in this build"));
			}
		});
	}

	@Override
	public void signOut() {
	}
}
