// Stand-in for the Rennonia card-reader SDK: a message from the reader, of one feedback type.
package com.rennonia.idtech.android.domain;

public class RennoniaFeedback {

	private final FeedbackType feedbackType;
	private final String message;

	public RennoniaFeedback(FeedbackType feedbackType, String message) {
		this.feedbackType = feedbackType;
		this.message = message;
	}

	public FeedbackType getFeedbackType() {
		return feedbackType;
	}

	public String getMessage() {
		return message;
	}
}
