/*
 * Loads one task list by its id, parses the reply with the inherited processTaskListFromXml and
 * caches results that have status 1. The request body combines the search filter currently held by
 * the cache service with the taskListId, while the URL carries only the taskListId. If the reply's
 * child element is missing, misnamed or fails to parse, getResponseFromCacheOrReturnError looks up
 * the cached TaskListDTO for that id and returns it, or an error event if there is none.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetTaskListRequestResponseHandler extends TaskRequestResponseHandler {

	private static final String LOG_TAG = GetTaskListRequestResponseHandler.class
			.getName();

	public GetTaskListRequestResponseHandler() {
		super();
	}

	@Override
	protected int getType() {
		// Every event this handler builds carries this type, on success and on error.
		return 1105;
	}

	@Override
	public String getChildElementName() {
		return "taskList";
	}

	/**
	 * The cache is looked up by taskListId, so a miss for that task list ends in the error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long taskListId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		TaskListBackendResponseEvent responseEvent = null;
		final TaskListDTO taskList = mC.getMobiCacheService()
				.getTaskList(taskListId);

		// Only a non-null cached TaskListDTO produces the cached event; anything else falls
		// through to the error event.
		if (taskList != null) {
			responseEvent = new TaskListBackendResponseEvent(
					1, true);
			responseEvent.setTaskList(taskList);
		}

		// if no cached task list was found, create a basic responseEvent.
		if (responseEvent == null) {
			// The cast holds because getResponseEvent here only builds
			// TaskListBackendResponseEvent instances.
			responseEvent = (TaskListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}

		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long taskListId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		TaskListDTO taskList = null;

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(taskListId, dto,
					2, 16,
					"childElement is null");
		} else if (!childElement.getName().equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(taskListId, dto,
					2, 16,
					"name is not \"" + getChildElementName() + "\"");
		} else {

			// Any exception from parsing is caught and sent to the cache fallback with its own
			// message, so a malformed body still yields either the cached task list or status 2
			// with code 16.
			try {
				taskList = processTaskListFromXml(xmlProcessor, childElement);
			} catch (Exception e) {
				return getResponseFromCacheOrReturnError(taskListId,
						dto,
						2,
						16, "error in parsing \"" + getChildElementName() + "\"");
			}

			TaskListBackendResponseEvent event = new TaskListBackendResponseEvent(
					1);
			// The type is applied through setType because the one-argument constructor is not
			// given it.
			event.setType(getType());
			event.setTaskList(taskList);
			return event;
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		TaskListBackendResponseEvent responseEvent = new TaskListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return responseEvent;
	}

	@Override
	protected void updateCache(long taskListId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		// The cast and the getStatus call expect a non-null TaskListBackendResponseEvent, which is
		// what every builder in this class returns.
		TaskListBackendResponseEvent taskListResponseEvent = (TaskListBackendResponseEvent) responseEvent;
		// Only status 1 events reach updateTaskListCache, which receives the event's task list
		// unchanged.
		if (taskListResponseEvent.getStatus() == 1) {
			mC.getMobiCacheService().updateTaskListCache(
					taskListResponseEvent.getTaskList());
		}
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long taskListId) {
		mC.getLogService().debug(LOG_TAG,
				"-> buildRequest");

		StringBuffer subRequestElements = new StringBuffer();
		// The filter comes from the cache service rather than from dto, so the body reflects
		// whatever search the cache service holds at the time the request is built.
		final TaskSearchDTO taskSearch = mC.getMobiCacheService().getTaskSearch();

		// Without a stored search the four filter elements (categoryId, assignedTo, statusId and
		// rc) are left out and only taskListId is sent.
		if (taskSearch != null) {
			subRequestElements.append("<");
			subRequestElements
					.append("categoryId");
			subRequestElements.append(">");
			subRequestElements.append(taskSearch.getCategoryId());
			subRequestElements.append("</");
			subRequestElements
					.append("categoryId");
			subRequestElements.append(">");

			subRequestElements.append("<");
			subRequestElements
					.append("assignedTo");
			subRequestElements.append(">");
			subRequestElements.append(taskSearch.getAssignedTo());
			subRequestElements.append("</");
			subRequestElements
					.append("assignedTo");
			subRequestElements.append(">");

			subRequestElements.append("<");
			subRequestElements
					.append("statusId");
			subRequestElements.append(">");
			subRequestElements.append(taskSearch.getStatus());
			subRequestElements.append("</");
			subRequestElements
					.append("statusId");
			subRequestElements.append(">");

			subRequestElements.append("<");
			subRequestElements
					.append("rc");
			subRequestElements.append(">");
			subRequestElements.append(taskSearch.getRowCount());
			subRequestElements.append("</");
			subRequestElements
					.append("rc");
			subRequestElements.append(">");
		}

		// Example: taskListId 9 with no stored search gives the body <taskListId>9</taskListId>
		// and the URL path /api/device/task/taskList/9/view.html.
		subRequestElements.append("<");
		subRequestElements.append("taskListId");
		subRequestElements.append(">");
		subRequestElements.append(taskListId);
		subRequestElements.append("</");
		subRequestElements.append("taskListId");
		subRequestElements.append(">");
		
		// point the request at this task list
		requestContext.setUrl(getUrl("/api/device/task/taskList/" + taskListId + "/view.html"));

		// When the filter elements are present they come before taskListId in the returned
		// fragment.
		return subRequestElements.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "taskList";
	}
}
