// Stand-in for MSAL (Microsoft identity client): an error saying the user must sign in interactively.
package com.microsoft.identity.client.exception;

public class MsalUiRequiredException extends MsalException {

	public MsalUiRequiredException(String message) {
		super(message);
	}
}
