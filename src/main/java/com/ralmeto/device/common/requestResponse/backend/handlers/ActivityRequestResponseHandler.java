/*
 * Shared base for handlers whose replies carry an activity. processActivityFromXml checks that the
 * element is present and named "activity", then hands it to XmlParsingUtil.parseActivity.
 * getChildElementName reports that same name.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

/**
 * this class allows to read data from xml string
 * 
 */
public abstract class ActivityRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = ActivityRequestResponseHandler.class
			.getName();

	protected ActivityDTO processActivityFromXml(
			GlobalXmlBackendResponseProcessor processor, Element activityTag)
			throws Exception {
		// A null element and a wrongly named one both end in the same IllegalArgumentException;
		// AddActivityRequestResponseHandler catches it and turns it into an error response.
		if (activityTag == null) {
			throw new IllegalArgumentException("activity element not found");
		}

		if (!activityTag.getName().equals("activity")) {
			throw new IllegalArgumentException("activity element not found");
		}

		return XmlParsingUtil.parseActivity(processor, activityTag);
	}

	public String getChildElementName() {
		return "activity";
	}

}
