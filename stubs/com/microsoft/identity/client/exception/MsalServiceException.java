// Stand-in for MSAL (Microsoft identity client): an error returned by the identity service.
package com.microsoft.identity.client.exception;

public class MsalServiceException extends MsalException {

	public MsalServiceException(String message) {
		super(message);
	}
}
