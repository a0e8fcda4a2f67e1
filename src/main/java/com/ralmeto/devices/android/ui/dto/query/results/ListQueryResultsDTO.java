package com.ralmeto.devices.android.ui.dto.query.results;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

/**
 * Result of a query that answers with a list. Status and errors are taken from the event by the
 * base constructor.
 */
@SuppressWarnings("serial")
public class ListQueryResultsDTO<T> extends BaseQueryResultsDTO {

	public ListQueryResultsDTO(QueryTypeEnum queryType,	ParcelableEvent event) {
		super(queryType, event);
	}

	/**
	 * Stays null until set, and the setter keeps the list reference it is given.
	 */
	private List<T> list = null;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
