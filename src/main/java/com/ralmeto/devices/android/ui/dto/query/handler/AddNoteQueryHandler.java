/*
 * Adds a note to a work order through the background service, then fetches that work order and
 * returns it wrapped in an object result. The request must carry a "note" attribute and a
 * "workOrderId" attribute. The fetch is made only after addWorkOrderNote returns, so the work
 * order is read after the note has been sent.
 */
package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class AddNoteQueryHandler implements BaseQueryHandler {

	@Override
	public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO requestDto,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableNote note = (ParcelableNote) requestDto.getAttribute("note");
		// The Long is unboxed to long, so a missing workOrderId attribute throws a
		// NullPointerException before any service call is made.
		long workOrderId = (Long) requestDto.getAttribute("workOrderId");
		remoteInterface.addWorkOrderNote(note, workOrderId);
		ParcelableEvent<ParcelableWorkOrder> result=null;
		ObjectQueryResultsDTO queryResultsDto=null;
				
		result = remoteInterface.getWorkOrder(workOrderId);
		queryResultsDto = new ObjectQueryResultsDTO(requestDto.getQueryType(),result);
		queryResultsDto.setObj((ParcelableWorkOrder) result.getObj());
	return queryResultsDto;
	}

}
