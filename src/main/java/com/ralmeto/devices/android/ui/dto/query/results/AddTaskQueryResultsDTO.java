/*
 * Holds the result of a query that returns recipients and categories. The base constructor derives
 * status, error code and cache flags from the event, and the caller attaches the two lists later
 * through the setters. Both lists are null until set.
 */
package com.ralmeto.devices.android.ui.dto.query.results;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

@SuppressWarnings("serial")
public class AddTaskQueryResultsDTO extends BaseQueryResultsDTO {

	public AddTaskQueryResultsDTO(QueryTypeEnum queryType,	ParcelableEvent event) {
		super(queryType, event);
	}

	/**
	 * Null until setRecipients is called, so callers must check before iterating.
	 */
	private List<ParcelableRecipient> recipients = null;
	private List<ParcelableIdName> categories = null;

	public List<ParcelableRecipient> getRecipients() {
		return recipients;
	}

	public List<ParcelableIdName> getCategories() {
		return categories;
	}

	public void setRecipients(List<ParcelableRecipient> repcipients) {
		this.recipients = repcipients;
	}

	public void setCategories(List<ParcelableIdName> categories) {
		this.categories = categories;
	}	
}
