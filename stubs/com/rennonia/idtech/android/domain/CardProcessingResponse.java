// Stand-in for the Rennonia card-reader SDK: the gateway's answer to a card request, with the message to show.
package com.rennonia.idtech.android.domain;

public class CardProcessingResponse {

	private final String displayMessage;

	public CardProcessingResponse(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}
}
