// Stand-in for MSAL (Microsoft identity client): an error raised on the device side of a sign-in.
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {

	public MsalClientException(String message) {
		super(message);
	}
}
