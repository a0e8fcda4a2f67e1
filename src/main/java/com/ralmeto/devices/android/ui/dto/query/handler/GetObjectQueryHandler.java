/*
 * Fetches one object, or stops or resumes an activity, through the background service for a given
 * query type. performQuery reads the id from the "objId" attribute and dispatches on the query
 * type. Each branch wraps the returned ParcelableEvent in an ObjectQueryResultsDTO and copies the
 * event's object into it. The task branch also asks the service for the current activity and flags
 * the task as the current job when that activity belongs to it.
 */
package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * 
 * Used for generic GET queries of single objects
 * 
 */
public class GetObjectQueryHandler implements BaseQueryHandler {
	/**
	 * Tag passed to the log service when the current-activity lookup fails.
	 */
	private static final String LOG_TAG = GetObjectQueryHandler.class.getName();

	@Override
	public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO request, RalmeToBackgroundService remoteInterface)
			throws RemoteException {
		// Unboxed to long, so a missing objId attribute throws a NullPointerException.
		long parentId = (Long) request.getAttribute("objId");

		BaseQueryResultsDTO queryResultsDto = null;
		// Any other type leaves the result null. This includes QUERY_GET_TASKLIST, which
		// QueryHandlerFactory routes to this class.
		switch (request.getQueryType()) {
		case QUERY_GET_WORK_ORDER:
			queryResultsDto = performQuery_WorkOrder(parentId, request, remoteInterface);
			break;
		case QUERY_GET_MESSAGE:
			queryResultsDto = performQuery_Message(parentId, request, remoteInterface);
			break;
		case QUERY_GET_SENT_MESSAGE:
			queryResultsDto = performQuery_SentMessage(parentId, request, remoteInterface);
			break;
		case QUERY_GET_TASK:
			queryResultsDto = performQuery_Task(parentId, request, remoteInterface);
			break;
		case QUERY_STOP_ACTIVITY:
			queryResultsDto = performQuery_StopActivity(parentId, request, remoteInterface);
			break;
		case QUERY_RESUME_ACTIVITY:
			queryResultsDto = performQuery_ResumeActivity(parentId, request, remoteInterface);
			break;

		}

		return queryResultsDto;
	}

	public BaseQueryResultsDTO performQuery_ResumeActivity(long taskId, BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ObjectQueryResultsDTO queryResultsDto = null;

		// The objId from the request is passed here as the activity-related id; the service's
		// returned event becomes the result.
		ParcelableEvent<ParcelableActivity> result = remoteInterface.resumeActivity(taskId);
		queryResultsDto = new ObjectQueryResultsDTO(request.getQueryType(), result);
		queryResultsDto.setObj((ParcelableActivity) result.getObj());

		return queryResultsDto;
	}

	public BaseQueryResultsDTO performQuery_StopActivity(long taskId, BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ObjectQueryResultsDTO queryResultsDto = null;

		ParcelableEvent<ParcelableActivity> result = remoteInterface.stopActivity(taskId);
		queryResultsDto = new ObjectQueryResultsDTO(request.getQueryType(), result);
		queryResultsDto.setObj((ParcelableActivity) result.getObj());

		return queryResultsDto;
	}

	public BaseQueryResultsDTO performQuery_WorkOrder(long taskId, BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ObjectQueryResultsDTO queryResultsDto = null;

		// The event is passed to the result constructor even when it is null.
		ParcelableEvent<ParcelableWorkOrder> result = remoteInterface.getWorkOrder(taskId);
		queryResultsDto = new ObjectQueryResultsDTO(request.getQueryType(), result);

		// Only this branch checks the event for null; when it is null, no object is set on the
		// result.
		if (result != null) {
			queryResultsDto.setObj((ParcelableWorkOrder) result.getObj());
		}

		return queryResultsDto;
	}

	public BaseQueryResultsDTO performQuery_Message(long messageId, BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ObjectQueryResultsDTO queryResultsDto = null;

		ParcelableEvent<ParcelableMessage> result = remoteInterface.getMessage(messageId);
		queryResultsDto = new ObjectQueryResultsDTO(request.getQueryType(), result);
		queryResultsDto.setObj((ParcelableMessage) result.getObj());

		return queryResultsDto;
	}

	public BaseQueryResultsDTO performQuery_SentMessage(long messageId, BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ObjectQueryResultsDTO queryResultsDto = null;

		ParcelableEvent<ParcelableSentMessage> result = remoteInterface.getSentMessage(messageId);
		queryResultsDto = new ObjectQueryResultsDTO(request.getQueryType(), result);
		queryResultsDto.setObj((ParcelableSentMessage) result.getObj());

		return queryResultsDto;
	}

	public BaseQueryResultsDTO performQuery_Task(long taskId, BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ObjectQueryResultsDTO queryResultsDto = null;

		// The task is fetched first; the current-activity lookup below only decorates it.
		ParcelableEvent<ParcelableTask> result = remoteInterface.getTask(taskId);
		ParcelableTask taskParcelable;
		queryResultsDto = new ObjectQueryResultsDTO(request.getQueryType(), result);

		// When the event holds no task, the result is returned without an object, and the current
		// activity is not looked up.
		if (result.getObj() != null) {
			taskParcelable = (ParcelableTask) result.getObj();

			// Any Throwable from the lookup, RemoteException included, is logged as a warning and
			// swallowed, so the task is still returned, just without the current-job flags.
			try {
				ParcelableEvent<ParcelableCurrentActivity> currentActivity = remoteInterface.getCurrentActivity();

				// mark the task as the current job when the running activity belongs to it
				if (currentActivity != null) {
					if (currentActivity.getObj() != null) {
						ParcelableCurrentActivity currentActivityParcelable = (ParcelableCurrentActivity) currentActivity
								.getObj();
						if (currentActivityParcelable != null) {
							if (currentActivityParcelable.getCurrentActivity() != null) {
								ParcelableActivity activity = (ParcelableActivity) currentActivityParcelable
										.getCurrentActivity();

								// Example: if the running activity has task id 42 and the fetched
								// task also has id 42, the task is marked as the current job and
								// takes that activity's id; if the ids differ, nothing changes.
								if (activity.getTaskId() == taskParcelable.getTaskId()) {
									taskParcelable.setCurrentJob(true);
									taskParcelable.setCurrentActivityId(activity.getActivityId());
								}
							}
						}
					}
				}

			} catch (Throwable ex) {
				AndroidLogFactory.getLogService().warn(LOG_TAG, "Error in getting current activity details");
			}

			// The object is set after the flag updates made through taskParcelable, which was read
			// from the same result.getObj() call.
			queryResultsDto.setObj((ParcelableTask) result.getObj());
		}
		return queryResultsDto;
	}

}
