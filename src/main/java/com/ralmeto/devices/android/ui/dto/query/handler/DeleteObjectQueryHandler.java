/*
 * Carries out delete queries. It reads the target id from the request's "objId" attribute and
 * switches on the query type to call the matching service delete. Each branch returns a plain
 * BaseQueryResultsDTO marked successful once the delete call returns. A RemoteException skips the
 * status step and reaches the caller.
 */
package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

public class DeleteObjectQueryHandler implements BaseQueryHandler {
	@Override
	public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO request, RalmeToBackgroundService remoteInterface)
			throws RemoteException {
		// The same objId value is passed to every branch, whether it names a message, task, task
		// list or activity. It is unboxed, so a missing attribute throws a NullPointerException.
		long parentId = (Long) request.getAttribute("objId");
		BaseQueryResultsDTO queryResultsDto = null;
		// A query type with no case here leaves queryResultsDto null, and null is returned.
		switch (request.getQueryType()) {
		case QUERY_DELETE_MESSAGE:
			queryResultsDto = performQuery_DeleteMessage(parentId, request, remoteInterface);
			break;
		case QUERY_DELETE_TASK:
			queryResultsDto = performQuery_DeleteTask(parentId, request, remoteInterface);
			break;
		case QUERY_DELETE_TASKLIST:
			queryResultsDto = performQuery_DeleteTaskList(parentId, request, remoteInterface);
			break;
		case QUERY_DELETE_ACTIVITY:
			queryResultsDto = performQuery_DeleteActivity(parentId, request, remoteInterface);
			break;

		}
		return queryResultsDto;
	}

	public BaseQueryResultsDTO performQuery_DeleteMessage(
			long messageId,
			BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface
			) throws RemoteException{
		BaseQueryResultsDTO response = null;
		// The service deletes a message object rather than an id, so a new message holding only
		// the id is built for the call.
		ParcelableMessage message = new ParcelableMessage();
		message.setMessageId(messageId);
		remoteInterface.deleteMessage(message);
		response = new BaseQueryResultsDTO(request.getQueryType());
		// Success is set only after deleteMessage returns without throwing; the remaining delete
		// methods follow the same order.
		response.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return response;
	}

	public BaseQueryResultsDTO performQuery_DeleteTask(
			long taskId,
			BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface
			) throws RemoteException{
		BaseQueryResultsDTO response = null;
		remoteInterface.deleteTask(taskId);
		response = new BaseQueryResultsDTO(request.getQueryType());
		response.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return response;
	}

	public BaseQueryResultsDTO performQuery_DeleteTaskList(
			long taskListId,
			BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface
			) throws RemoteException{
		BaseQueryResultsDTO response = null;
		remoteInterface.deleteTaskList(taskListId);
		response = new BaseQueryResultsDTO(request.getQueryType());
		response.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return response;
	}

	public BaseQueryResultsDTO performQuery_DeleteActivity(
			long activityId,
			BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface
			) throws RemoteException{
		BaseQueryResultsDTO response = null;
		remoteInterface.deleteActivity(activityId);
		response = new BaseQueryResultsDTO(request.getQueryType());
		response.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return response;
	}
}
