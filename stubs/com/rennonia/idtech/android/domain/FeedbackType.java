// Stand-in for the Rennonia card-reader SDK: the kinds of reader feedback.
package com.rennonia.idtech.android.domain;

public enum FeedbackType {
	FEEDBACK_BLUETOOTH, FEEDBACK_USER_ACTION, FEEDBACK_INFO
}
