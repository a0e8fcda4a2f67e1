package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.TaskListSettingsResultsDTO;

/**
 * Answers query requests by calling the background service: time tracking,
 * asset tracking, crews, forms, settings, activities, shifts and task data.
 */
public class CommonQueryHandler implements BaseQueryHandler {

	/**
	 * Both "entityTypeId" and "entityId" are required. A missing entityId is passed on as a null
	 * Long, because no unboxing happens here.
	 */
	public BaseQueryResultsDTO performQuery_GetEntityTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The (int) cast on an Object compiles as a cast to Integer followed by unboxing. A
		// missing attribute throws NullPointerException, and a Long stored here throws
		// ClassCastException.
		int entityTypeId = (int) obj.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = remoteInterface.getEntityTimeTrackingList(
				(Long) obj.getAttribute("entityId"), entityTypeId);

		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// The list is copied from the event whatever its status. Callers read the status from the
		// results to tell an empty list from a failure.
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetTimeTrackingSubmissionList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Only the user id comes from the request. The first two arguments are fixed at 0L and 0
		// for every call.
		ParcelableEvent parcelableEvent = remoteInterface.getTimeTrackingSubmissionList(0L, 0,
				(Long) obj.getAttribute("userId"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetEntityAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		int entityTypeId = (int) obj.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = remoteInterface.getEntityAssetTrackingList(
				(Long) obj.getAttribute("entityId"), entityTypeId);

		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	/**
	 * The search form is read from "timeTrackingSearchForm", and the matches come back as the
	 * event's list.
	 */
	public BaseQueryResultsDTO performQuery_SearchEntityTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.searchTimeTracking((ParcelableEntitySearchForm) obj.getAttribute("timeTrackingSearchForm"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SearchEntityAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.searchAssetTracking((ParcelableEntitySearchForm) obj.getAttribute("timeTrackingSearchForm"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	/**
	 * The transaction comes from "timeTrackingTransaction". The returned list is whatever the
	 * service sends back after the update.
	 */
	public BaseQueryResultsDTO performQuery_UpdateEntityTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.updateEntityTimeTrackingList((ParcelableTimeTrackingTransaction) obj.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateEntityAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.updateEntityAssetTrackingList((ParcelableAssetTrackingTransaction) obj.getAttribute("assetTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	/**
	 * Submitting returns the resulting list in the same shape as the update query.
	 */
	public BaseQueryResultsDTO performQuery_SubmitTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.submitTimeTrackingList((ParcelableTimeTrackingTransaction) obj.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SubmitAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.submitAssetTrackingList((ParcelableAssetTrackingTransaction) obj.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateProjectCrew(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.updateProjectCrew((ParcelableCrewTransaction) obj.getAttribute("crewTransaction"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// The event's object must be a ParcelableProject or null. Any other type throws
		// ClassCastException here, outside the remote call.
		queryResults.setObj((ParcelableProject) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateCrew(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.updateCrew((ParcelableCrewTransaction) obj.getAttribute("crewTransaction"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// The event's object must be a ParcelableCrew or null.
		queryResults.setObj((ParcelableCrew) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_EntityCopyForms(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.copyEntityForms((ParcelableEntityCopyForms) obj.getAttribute("copyForms"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// The copy result is carried as a ParcelableString; any other object type fails the cast.
		queryResults.setObj((ParcelableString) parcelableEvent.getObj());

		return queryResults;
	}

	/**
	 * The search criteria travel as one ParcelableLklSearch under "lklSearch".
	 */
	public BaseQueryResultsDTO performQuery_GetLastKnownLocation(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.getLastKnownLocations((ParcelableLklSearch) obj.getAttribute("lklSearch"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetForm(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// "formHolderType" must hold an Integer and "formId" a Long. Any other boxed type fails
		// the cast with ClassCastException.
		ParcelableEvent parcelableEvent = remoteInterface.getForm((Integer) obj.getAttribute("formHolderType"), (Long) obj.getAttribute("formId"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	/**
	 * The filled form is returned as a single object, while GetForm returns a list.
	 */
	public BaseQueryResultsDTO performQuery_GetFilledForm(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		final int formHolderType = (int) obj.getAttribute("formHolderType");
		// "workOrderId" is optional and falls back to 0L when it is absent or null. The (long)
		// cast needs a Long, so an Integer stored under this key throws ClassCastException rather
		// than widening.
		final long workOrderId = obj.getAttribute("workOrderId") != null
				? (long) obj.getAttribute("workOrderId") : 0L;
		ParcelableEvent parcelableEvent = remoteInterface.getFilledForm(formHolderType, (Long) obj.getAttribute("formId"), workOrderId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableFilledForm) parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetFilledFormById(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		final int formHolderType = (int) obj.getAttribute("formHolderType");
		// This uses the same optional-workOrderId rule as GetFilledForm: absent or null becomes
		// 0L, and anything other than a Long fails the cast.
		final long workOrderId = obj.getAttribute("workOrderId") != null
				? (long) obj.getAttribute("workOrderId") : 0L;
		// The "formId" attribute supplies the entity id argument. Unlike workOrderId it has no
		// default, so a missing or null value throws NullPointerException on unboxing.
		final long entityId = (long) obj.getAttribute("formId");
		ParcelableEvent parcelableEvent = remoteInterface.getFilledFormById(formHolderType, (Long) obj.getAttribute("filledFormId"), entityId, workOrderId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableFilledForm) parcelableEvent.getObj());
		return queryResults;
	}

	/**
	 * Makes two remote calls in order: task lists first, then settings only if the first call
	 * succeeded.
	 */
	public BaseQueryResultsDTO performQuery_GetTaskListSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// "taskDetails" is required. Unboxing a null Boolean throws NullPointerException, and
		// there is no default here.
		boolean taskDetailsToo = (Boolean) obj.getAttribute("taskDetails");
		ParcelableEvent parcelableEvent = remoteInterface.getListOfTaskList(taskDetailsToo);
		TaskListSettingsResultsDTO queryResults = new TaskListSettingsResultsDTO(obj.getQueryType(), parcelableEvent);
		// The task list is stored whatever the status, so a failed first call still leaves the
		// event's list in the results.
		queryResults.setTaskList(parcelableEvent.getList());

		// settings are fetched only once the task lists were loaded (status 1)
		if (parcelableEvent.getStatus() == 1) {
			parcelableEvent = remoteInterface.getSettings();

			if (parcelableEvent.getStatus() != 1) {
				// A failed settings call is handed to update() with its own event, while the task
				// list set above is kept.
				queryResults.update(parcelableEvent);
			} else {
				queryResults.setSettings((ParcelableSettings) parcelableEvent.getObj());
			}
		}

		return queryResults;

	}

	/**
	 * Settings are returned as a single ParcelableSettings object, unlike the combined fetch in
	 * GetTaskListSettings.
	 */
	public BaseQueryResultsDTO performQuery_GetSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.getSettings();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableSettings) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SetSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.setSettings((ParcelableSettings) obj.getAttribute("settings"));
		// Only the event's status reaches the caller. No settings object is returned after saving.
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SetPrinterSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.setPrinterSettings((ParcelableSettings) obj.getAttribute("settings"));
		// As with SetSettings, only the status is returned. Printer settings travel in the same
		// "settings" key and ParcelableSettings type.
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateNetworkMode(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No request attributes are read. The request only supplies the query type for the
		// results.
		ParcelableEvent parcelableEvent = remoteInterface.updateNetworkMode();
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		return queryResults;
	}

	/**
	 * The activity read from the request is sent to the service, and the service's returned
	 * activity is what the caller receives.
	 */
	public BaseQueryResultsDTO performQuery_AddActivity(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.addActivity((ParcelableActivity) obj.getAttribute("activity"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetCurrentActivity(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.getCurrentActivity();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// The current activity may be null in the event; a null passes the cast unchanged.
		queryResults.setObj((ParcelableCurrentActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_StartShift(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.startShift();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// Starting a shift returns the resulting current activity, cast the same way as in
		// GetCurrentActivity.
		queryResults.setObj((ParcelableCurrentActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_StopShift(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.stopShift();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// Stopping a shift also returns a ParcelableCurrentActivity, so callers can refresh the
		// same view.
		queryResults.setObj((ParcelableCurrentActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetActivityList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.getActivityList(
				(String) obj.getAttribute("date"),
				obj.hasAttribute("days") ? ((Integer) obj.getAttribute("days")).intValue() : 1,
				0L,
				false);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetCompletedActivityList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// This query always covers a single day and passes 1L as the third argument, where
		// GetActivityList passes 0L.
		ParcelableEvent parcelableEvent = remoteInterface.getActivityList(
				(String) obj.getAttribute("date"),
				1,
				1L,
				false);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetAllActivityList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// This query always covers a single day and passes 2L as the third argument.
		ParcelableEvent parcelableEvent = remoteInterface.getActivityList(
				(String) obj.getAttribute("date"),
				1,
				2L,
				(Boolean) obj.getAttribute("cache"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	/**
	 * Editing returns the service's copy of the activity, in the same way as AddActivity.
	 */
	public BaseQueryResultsDTO performQuery_EditActivity(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.editActivity((ParcelableActivity) obj.getAttribute("activity"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetNotificationList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.getNotificationList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetAddActivityData(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// "cache" defaults to false only when the key is absent. A present key mapped to null
		// still throws on booleanValue().
		boolean cache = obj.hasAttribute("cache")
				? ((Boolean) obj.getAttribute("cache")).booleanValue() : false;
		ParcelableEvent parcelableEvent = remoteInterface.getCustomActivityTypeList(cache);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetAssetTrackingTypeList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// This uses the same cache default as GetAddActivityData: absent means false, and
		// present-but-null throws.
		boolean cache = obj.hasAttribute("cache")
				? ((Boolean) obj.getAttribute("cache")).booleanValue() : false;
		ParcelableEvent parcelableEvent = remoteInterface.getAssetTrackingTypeList(cache);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	/**
	 * Makes two remote calls in order: recipients first, then task categories only if the
	 * recipients loaded.
	 */
	public BaseQueryResultsDTO performQuery_GetAddTaskData(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The typed event lets getList() go to setRecipients without an unchecked raw list.
		ParcelableEvent<ParcelableRecipient> parcelableEvent = remoteInterface.getRecipientList();
		AddTaskQueryResultsDTO queryResults = new AddTaskQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// Recipients are stored whatever the status, mirroring the task list in
		// GetTaskListSettings.
		queryResults.setRecipients(parcelableEvent.getList());

		// categories are fetched only once the recipients were loaded (status 1)
		if (parcelableEvent.getStatus() == 1) {
			ParcelableEvent<ParcelableIdName> peCategories = remoteInterface.getTaskCategoryList();
			if (peCategories.getStatus() != 1) {
				// A failed category call goes to update() with its event, and the recipients
				// already set are kept.
				queryResults.update(peCategories);
			} else {
				queryResults.setCategories(peCategories.getList());
			}
		}

		return queryResults;
	}

	/**
	 * "customStatusType" is passed on as a boxed Integer without a default.
	 */
	public BaseQueryResultsDTO performQuery_GetCustomStatusList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		Integer customStatusType = (Integer) obj.getAttribute("customStatusType");
		// The null check covers both a missing key and a key mapped to null, so either way "all"
		// becomes false.
		boolean isAll = obj.getAttribute("all") != null ? (Boolean) obj.getAttribute("all") : false;
		ParcelableEvent parcelableEvent = remoteInterface.getCustomStatusList(customStatusType, isAll);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_getWorkOrderTypeList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.getWorkOrderTypeList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_getAssetTypeList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.getAssetTypeList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

}
