/*
 * Common result holder for backend queries, recording which query ran, a status mapped from the
 * event's numeric status, connection status, error details and whether data came from cache or
 * sync. Subclasses call the event constructor and add their own payload fields. update() applies a
 * later event to the same object, and the setters let callers change any field directly.
 */
package com.ralmeto.devices.android.ui.dto.query.results;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

/**
 * Base class for encapsulating the result of a rquest to the backend
 *
 */
@SuppressWarnings("serial")
public class BaseQueryResultsDTO {
	private final QueryTypeEnum queryType;
	/**
	 * Starts as STATUS_FAILED in the two event-less constructors; the event constructor leaves it
	 * null when the event is null or its status is not 1, 2 or 3.
	 */
	private QueryResultStatusType status;
	protected int connectionStatus;
	protected int errorCode;
	protected String errorDetails;

	protected boolean fromCache;
	protected boolean fromSync;
	
	public BaseQueryResultsDTO(QueryTypeEnum queryType) {
		this.status = QueryResultStatusType.STATUS_FAILED;
		this.errorCode = 0;
		this.errorDetails = null;
		this.fromCache = false;
		this.fromSync = false;
		this.queryType = queryType;
	}
	
	public BaseQueryResultsDTO() {
		this.status = QueryResultStatusType.STATUS_FAILED;
		this.errorCode = 0;
		this.errorDetails = null;
		this.fromCache = false;
		this.fromSync = false;
		this.queryType = QueryTypeEnum.QUERY_NONE;
	}

	/**
	 * Maps event status 1 to success (taking the cache and sync flags), 2 to failure (copying
	 * error code and details) and 3 to need-to-login; for example, an event with status 2 and
	 * error code 7 yields STATUS_FAILED with errorCode 7.
	 */
	public BaseQueryResultsDTO(QueryTypeEnum queryType,	ParcelableEvent event) {
		if (event!=null) {
			int eventStatus = event.getStatus();			
			if (eventStatus==1) {
				status = QueryResultStatusType.STATUS_SUCCESS;
				if (event.isFromCache()) {
					this.fromCache = true;
				}
				if (event.isFromSync()) {
					this.fromSync = true;
				}
			}
			else if (eventStatus==2) {
				status = QueryResultStatusType.STATUS_FAILED;
				this.errorCode = event.getErrorCode();
				this.errorDetails = event.getErrorDetails();				
			}
			else if (eventStatus==3) {
				status = QueryResultStatusType.STATUS_NEED_TO_LOGIN;
			}
			this.connectionStatus = event.getConnectionStatus();
			// fromCache is then taken from the event whatever its status, so a failed event served
			// from cache still reports fromCache true.
			this.fromCache = event.isFromCache();
		}
		this.queryType = queryType;
	}

	/**
	 * Unlike the constructor, this keeps earlier values for any field the event does not touch.
	 * fromCache and fromSync are only ever set to true here, an unknown status leaves status
	 * unchanged, and a success after a failure keeps the old errorCode and errorDetails.
	 */
	public void update(ParcelableEvent event) {
		if (event!=null) {
			int eventStatus = event.getStatus();			
			if (eventStatus==1) {
				status = QueryResultStatusType.STATUS_SUCCESS;
				if (event.isFromCache()) {
					this.fromCache = true;
				}
				if (event.isFromSync()) {
					this.fromSync = true;
				}
			}
			else if (eventStatus==2) {
				status = QueryResultStatusType.STATUS_FAILED;
				this.errorCode = event.getErrorCode();
				this.errorDetails = event.getErrorDetails();				
			}
			else if (eventStatus==3) {
				status = QueryResultStatusType.STATUS_NEED_TO_LOGIN;
			}
			this.connectionStatus = event.getConnectionStatus();
		}
	}

	public QueryTypeEnum getQueryType() {
		return queryType;
	}

	public QueryResultStatusType getStatus() {
		return status;
	}

	public void setStatus(QueryResultStatusType status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}
	
	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}
	
	public boolean isFromSync() {
		return fromSync;
	}

	public void setFromSync(boolean fromSync) {
		this.fromSync = fromSync;
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
	
}
