package com.ralmeto.devices.android.ui.dto.query.results;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

/**
 * Result of a query that answers with one object. Status and errors are taken from the event by
 * the base constructor.
 */
@SuppressWarnings("serial")
public class ObjectQueryResultsDTO<T> extends BaseQueryResultsDTO {

	public ObjectQueryResultsDTO(QueryTypeEnum queryType,	ParcelableEvent event) {
		super(queryType, event);
	}

	/**
	 * Stays null until set.
	 */
	private T obj = null;

	public T getObj() {
		return obj;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}
}
