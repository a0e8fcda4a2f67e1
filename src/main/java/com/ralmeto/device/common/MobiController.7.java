package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.ActivityStatusChangeDTO;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.AutoLoginDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.BaseListDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.InstalledProductStatusChangeDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.MobiFormHolderTypeDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.UserInventorySearchDTO;
import com.ralmeto.device.common.dto.VectorDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusChangeDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.AutoLoginBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.Timer;
import java.util.Vector;

/**
 * Front-end facade. Each operation fills a DTO and passes it to the request handler that
 * RequestResponseHandlerFactory returns for a numeric id, with this controller as context.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

	private static final String LOG_TAG;

	// controller attributes
	private String tokenId = null;

	private volatile boolean inGetForms = false;

	private int productType = 2;
	private boolean salesOrderStoreInventory = false;
	private boolean serviceConnectionLinkedAccount;
	private boolean retryAutoLogin;
	private MobiController_TimerTask_AutoLogin autoLoginTask;
	private Timer autoLoginTaskTimer;
	private long loginTime;

	private MobiEventListener listener = null;

	private NetworkService networkService;

	protected PersistenceService persistenceService;

	private MobiCacheService mobiCacheService;

	@Override
	public LoginBackendResponseEvent autoLogin(final String imei, final String iccid) {
		AutoLoginBackendResponseEvent autoLoginEvent = null;
		AutoLoginDTO autoLoginDTO = new AutoLoginDTO(imei, iccid, tokenId);

		removePersistenceData();
		Log.d("AutoLogin", "Attempting auto login ");

		autoLoginEvent = (AutoLoginBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(151, this)
				.processRequestAndResponse(0L, autoLoginDTO);
		// A null event from handler 151 is returned as is. No retry is scheduled and no token is
		// stored in that case.
		if (autoLoginEvent != null) {
			Log.d("AutoLogin", "loginEvent is " + autoLoginEvent.getStatus());

			if (autoLoginEvent.getStatus() != 1) {
				Log.d("AutoLogin", "shutting down");
				// retry the auto login periodically until it succeeds
				if (autoLoginTaskTimer == null || autoLoginTask == null) {

					autoLoginTaskTimer = new Timer();
					autoLoginTask = new MobiController_TimerTask_AutoLogin(this, 30);

					// The task's getPeriod() sets both the first delay and the repeat interval, so
					// the first retry waits one full period.
					autoLoginTaskTimer.schedule(autoLoginTask, autoLoginTask.getPeriod(), autoLoginTask.getPeriod());
				}

			} else {
				// Success needs status 1 and a non-empty token. A status of 1 with a null or empty
				// token matches neither branch, so no token is stored and no retry timer is
				// started.
				if (autoLoginEvent.getStatus() == 1 && null != autoLoginEvent.getToken()
						&& autoLoginEvent.getToken().length() > 0) {
					retryAutoLogin = false;
					// A cancelled java.util.Timer cannot be scheduled again. Both references are
					// nulled so that a later failed attempt builds a fresh timer and task instead
					// of reusing the cancelled ones.
					if (autoLoginTaskTimer != null) {

						autoLoginTaskTimer.cancel();
						if (autoLoginTask != null) {
							autoLoginTask.cancel();
						}
						autoLoginTaskTimer = null;
						autoLoginTask = null;
					}
					tokenId = autoLoginEvent.getToken();

					// The token is persisted as well as kept in memory, because needToLogin() only
					// checks the persisted "tokenId" value.
					persistenceService.persistData("tokenId", tokenId);
					persistenceService.persistData("SHUTDOWN_MODE", "0");

					// queue an asynchronous device event once logged in
					sendAsyncDeviceEvent(28);

					// send device info
					sendDeviceInfo();

					loginTime = System.currentTimeMillis();
					// Client settings and GCM registration run on a separate thread, so autoLogin
					// returns without waiting for them.
					Thread fetchAllCacheItems = new Thread() {

						@Override
						public void run() {
							getClientSettings();

							if (!persistenceService.isRegisteredWithGcm()) {
								persistenceService.registerGcm();
							}
						}
					};

					fetchAllCacheItems.start();

				}
			}
		}
		return autoLoginEvent;
	}

	/**
	 * Fetches the initial data set in a fixed order and posts sync progress at 50, 60, 70, 80 and
	 * 95 percent. When productType is 1, only client settings, optional sync items and the form
	 * lists are fetched, and progress jumps from 50 to 95.
	 */
	private void getInitialCacheItems(boolean isFirst) {
		getClientSettings();
		if (isFirst) {
			sendMobiSyncItems(false, false);
		}

		SyncProgressEvent event = new SyncProgressEvent();

		event.setSyncInProgress(true);
		event.setCompletionPercentage(50);

		addUIEvent(event);

		// getting form lists
		getForms();

		// productType starts at 2. Only the value 1 skips the work order, customer, activity,
		// product and price list fetches.
		if (productType != 1) {

			getWorkOrderTypeList();
			getRecipientList();

			getCustomStatusList(1, true);
			getCustomStatusList(2, true);
			if (serviceConnectionLinkedAccount) {
				getCustomStatusList(12, true);
			}

			getFormCategoryList();

			WorkOrderSearchDTO workOrderSearch = new WorkOrderSearchDTO();
			workOrderSearch.setAssignedForToday(true);
			getWorkOrderList(workOrderSearch);

			event = new SyncProgressEvent();

			event.setSyncInProgress(true);
			event.setCompletionPercentage(60);

			addUIEvent(event);

			CustomerSearchDTO customerSearch = new CustomerSearchDTO();
			customerSearch.setRowCount(-1);
			searchCustomer(customerSearch);

			event = new SyncProgressEvent();

			event.setSyncInProgress(true);
			event.setCompletionPercentage(70);

			addUIEvent(event);

			ActivitySearchDTO activitySearch = new ActivitySearchDTO();
			activitySearch.setAutomatedSchedule(2L);
			activitySearch.setGetFromCache(false);
			getCustomActivityTypeList(false);
			getAssetTrackingTypeList(false);
			getActivityList(activitySearch);

			event = new SyncProgressEvent();
			event.setSyncInProgress(true);
			event.setCompletionPercentage(80);

			addUIEvent(event);

			if (salesOrderStoreInventory) {
				ProductSearchDTO searchDto = new ProductSearchDTO();
				searchDto.setAllProducts(true);
				searchDto.setGetFromCache(false);
				searchStoreProductList(searchDto);
			}

			UserInventorySearchDTO userSearchDto = new UserInventorySearchDTO();
			userSearchDto.setForceSync(true);
			getUserProductList(userSearchDto);
			getAllProductList(0);
			getPriceLists();
		}

		event = new SyncProgressEvent();

		event.setSyncInProgress(true);
		event.setCompletionPercentage(95);

		addUIEvent(event);

	}

	/**
	 * The volatile flag makes a call that arrives while a fetch is in progress return at once
	 * instead of fetching the form lists again. The flag is cleared when the three list calls
	 * finish.
	 */
	private void getForms() {
		if (!inGetForms) {
			inGetForms = true;

			getAllFormList(0, false);
			getAllClientFormList(0, false);
			if (serviceConnectionLinkedAccount) {
				getLinkedAccountFormList(3, false);
			}

			inGetForms = false;
		}
	}

	@Override
	public VectorResponseEvent getDebugInfo() {

		Log.d(LOG_TAG, "Entry getDebugInfo()");
		Vector info = new Vector<>();
		Log.d(LOG_TAG, "Exit getDebugInfo()");
		// Always returns an empty vector under event id 2004.
		return new VectorResponseEvent(2004, info);
	}

	@Override
	public LoginDetailsBackendResponseEvent needToLogin() {
		// A non-empty persisted "tokenId" means no login is needed. A missing persistence service,
		// a null token or an empty token all mean login is needed.
		LoginDetailsBackendResponseEvent needToLoginEvent = null;

		Log.e("MobiDebug", " in needToLogin() ");
		if (null != this.persistenceService) {
			Log.e("MobiDebug", " persistenceService is not null");
			String token = this.persistenceService.getPersistedValue("tokenId");
			if (null != token && token.length() > 0) {
				Log.e("MobiDebug", " persistenceService has a token");
				needToLoginEvent = new LoginDetailsBackendResponseEvent(1, false);
				needToLoginEvent.setNeedToLogin(false);
			}
		}
		if (null == needToLoginEvent) {
			needToLoginEvent = new LoginDetailsBackendResponseEvent(1, false);
			needToLoginEvent.setNeedToLogin(true);
		}

		// The last login name and password are copied into the event only when they are persisted
		// and non-empty. Otherwise the event fields keep their defaults.
		if (this.persistenceService != null) {
			String username = this.persistenceService.getPersistedValue("LAST_LOGIN");
			if (null != username && username.length() > 0) {
				needToLoginEvent.setLoginName(username);
			}
			String password = this.persistenceService.getPersistedValue("LAST_PASSWORD");

			if (null != password && password.length() > 0) {
				needToLoginEvent.setPassword(password);
			}
		}

		return needToLoginEvent;
	}

	public void sendLogout() {

		BaseDTO logoutDTO = new BaseDTO();
		// Logout uses geo tag type 15 with reference id 0.
		checkIfWeNeedGeoTag(logoutDTO, 15, 0L);

		RequestResponseHandlerFactory.getRequestResponseHandler(149, this).processRequestAndResponse(0L, logoutDTO);
	}

	@Override
	public MobiEvent logout() {
		Log.i(LOG_TAG, "Entry logout()");

		// The logout request is sent before persistence and cache are cleared and services are
		// stopped. tokenId is nulled only after all of that.
		sendLogout();

		clearPersistence();
		clearCache();
		stopServices();
		tokenId = null;

		Log.i(LOG_TAG, "Exit logout()");

		return new MobiEvent(2008, 1);
	}

	@Override
	public MobiEvent sendSMS(String phoneNumber, String message) {
		networkService.sendSMS(phoneNumber, message);
		return new MobiEvent(166, 1);
	}

	public void sendDeviceInfo() {
		RequestResponseHandlerFactory.getRequestResponseHandler(11, this).processRequestAndResponse(0L, null);
	}

	@Override
	public BackendResponseEvent acknowledgeAlarm(AlarmDTO alarm) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(4, this)
				.processRequestAndResponse(0L, alarm);
	}

	@Override
	public BackendResponseEvent closeAlarm(AlarmDTO alarm) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(14, this)
				.processRequestAndResponse(0L, alarm);
	}

	/**
	 * @return the listener
	 */
	public MobiEventListener getListener() {
		return listener;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(MobiEventListener listener) {
		this.listener = listener;
	}

	@Override
	public ListBackendResponseEvent getFormList(int formHolderType, boolean getFromCache, long referenceId) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formHolderType);
		mfh.setReferenceId(referenceId);
		mfh.setGetFromCache(getFromCache);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(80, this)
				.processRequestAndResponse(formHolderType, mfh);
	}

	/**
	 * get form list.
	 * 
	 * @param formType
	 * @param getFromCache
	 * @return the form list response
	 */
	public ListBackendResponseEvent getAllFormList(int formType, boolean getFromCache) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formType);
		mfh.setGetFromCache(getFromCache);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(139, this)
				.processRequestAndResponse(formType, mfh);
	}

	public ListBackendResponseEvent getAllClientFormList(int formType, boolean getFromCache) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formType);
		mfh.setGetFromCache(getFromCache);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(281, this)
				.processRequestAndResponse(formType, mfh);
	}

	public ListBackendResponseEvent getLinkedAccountFormList(int formType, boolean getFromCache) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formType);
		mfh.setGetFromCache(getFromCache);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(169, this)
				.processRequestAndResponse(formType, mfh);
	}

	@Override
	public ListBackendResponseEvent getFilledFormList(int formHolderType, long refId) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formHolderType);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(81, this)
				.processRequestAndResponse(refId, mfh);
	}

	public ListBackendResponseEvent getAssetActionItemPreviouslyFilledFormList(ActionItemDTO actionItemDTO, long refId) {

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(347, this)
				.processRequestAndResponse(refId, actionItemDTO);
	}

	@Override
	public ListBackendResponseEvent getFormDefinition(int formHolderType, long selectedObjectId) {

		MobiFormDTO mfh = new MobiFormDTO();
		mfh.setId(selectedObjectId);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(99, this)
				.processRequestAndResponse(formHolderType, mfh);
	}

	@Override
	public BackendResponseEvent getFilledForm(int selectedObjectId, long selectedFormDefinitionId, long selectedFormId) {
		FilledFormDTO filledFormDTO = new FilledFormDTO();

		filledFormDTO.setFormHolderType(selectedObjectId);
		filledFormDTO.setFormId(selectedFormId);
		filledFormDTO.setRefId(selectedFormDefinitionId);

		// The parameters are used by position, not by name. selectedObjectId becomes the form
		// holder type, selectedFormDefinitionId becomes the ref id, and selectedFormId is both the
		// form id and the request parameter.
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(100, this)
				.processRequestAndResponse(selectedFormId, filledFormDTO);
	}

	public BackendResponseEvent getPreviouslyFilledForm(ActionItemDTO actionItemDTO, long selectedObjectId) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(348, this)
				.processRequestAndResponse(selectedObjectId, actionItemDTO);
	}

	public BackendResponseEvent getFilledFormById(int formType, long filledFormId, long formId, long workOrderId) {

		FilledFormDTO filledFormDTO = new FilledFormDTO();
		filledFormDTO.setFormHolderType(formType);
		filledFormDTO.setFormId(formId);
		filledFormDTO.setFilledFormId(filledFormId);
		filledFormDTO.setRefId(workOrderId);

		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(193, this)
				.processRequestAndResponse(filledFormId, filledFormDTO);
	}

	@Override
	public BackendResponseEvent updateWorkOrderCustomProperties(long workOrderParam, Vector customProperties) {
		VectorDTO vector = new VectorDTO();
		vector.setVector(customProperties);

		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(41, this)
				.processRequestAndResponse(workOrderParam, vector);
	}

	@Override
	public BackendResponseEvent updateWorkOrderStatus(WorkOrderDTO workOrder) {
		WorkOrderBackendResponseEvent rurnVal = null;
		WorkOrderStatusChangeDTO updateWorkOrderStatus = new WorkOrderStatusChangeDTO();
		// The change time is taken from the device clock when this call is made, not when the
		// request is sent.
		updateWorkOrderStatus.setChangeTime(System.currentTimeMillis());
		updateWorkOrderStatus.setStatusId(workOrder.getCustomStatusTypeId());
		updateWorkOrderStatus.setWorkOrderId(workOrder.getWorkOrderId());

		// Handler 135 takes a BaseListDTO, so this single status change is wrapped in a
		// one-element list. changeInstalledProduct and changeActivityStatus do the same.
		Vector updateWorkOrderStatuses = new Vector<>();
		updateWorkOrderStatuses.add(updateWorkOrderStatus);

		BaseListDTO baseDTO = new BaseListDTO(updateWorkOrderStatuses);

		BackendResponseEvent response = null;

		response = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(135, this)
				.processRequestAndResponse(0L, baseDTO);

		// The result carries the caller's workOrder unchanged, together with the backend status,
		// error code and error details. fromSync is false because the change came from the UI.
		rurnVal = new WorkOrderBackendResponseEvent(response.getStatus(), response.isFromCache());
		rurnVal.setWorkOrder(workOrder);
		rurnVal.setErrorCode(response.getErrorCode());
		rurnVal.setErrorDetails(response.getErrorDetails());
		rurnVal.setFromSync(false);

		return rurnVal;
	}

	@Override
	public BackendResponseEvent changeInstalledProduct(InstalledProductDTO installedProductDTO, boolean remove, long customerId, long workOrderId) {

		BackendResponseEvent response = null;

		InstalledProductStatusChangeDTO changeDTO = new InstalledProductStatusChangeDTO();
		changeDTO.setStatusTime(System.currentTimeMillis());
		changeDTO.setCustomerId(customerId);
		changeDTO.setWorkOrderId(workOrderId);

		changeDTO.setInstalleldProductId(installedProductDTO.getInstalledProductId());
		changeDTO.setRemoveFlag(remove);

		Vector changeDTOList = new Vector<>();
		changeDTOList.add(changeDTO);

		BaseListDTO baseDTO = new BaseListDTO(changeDTOList);

		// The handler's result is cast to InstalledProductBackendResponseEvent but returned
		// through the wider BackendResponseEvent type.
		response = (InstalledProductBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(150, this)
				.processRequestAndResponse(0L, baseDTO);

		return response;
	}

	public BackendResponseEvent changeActivityStatus(ActivityDTO activity, int statusType) {
		ActivityBackendResponseEvent rurnVal = null;
		ActivityStatusChangeDTO activityStatusChangeDTO = new ActivityStatusChangeDTO();
		activityStatusChangeDTO.setStatusTime(System.currentTimeMillis());
		activityStatusChangeDTO.setStatusType(statusType);
		activityStatusChangeDTO.setWorkOrderId(activity.getWorkOrderId());
		activityStatusChangeDTO.setTaskId(activity.getTaskId());
		activityStatusChangeDTO.setNote(activity.getNoteToBeAdded());

		activityStatusChangeDTO.setCustomActivityTypeId(activity.getCustomActivityTypeId());

		activityStatusChangeDTO.setActivityId(activity.getActivityId());

		// Status type 2 uses geo tag type 13, the same as stopActivity. Every other status type
		// uses 12, the same as startActivity.
		if (statusType == 2) {
			// Checks if we should get geo tag for activity complete
			checkIfWeNeedGeoTag(activityStatusChangeDTO, 13, activityStatusChangeDTO.getActivityId());
		} else {
			// Checks if we should get geo tag for activity operations
			checkIfWeNeedGeoTag(activityStatusChangeDTO, 12, activityStatusChangeDTO.getActivityId());
		}

		Vector activityStatusChangeDTOs = new Vector<>();
		activityStatusChangeDTOs.add(activityStatusChangeDTO);

		BaseListDTO baseDTO = new BaseListDTO(activityStatusChangeDTOs);

		BackendResponseEvent response = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(140, this)
				.processRequestAndResponse(0L, baseDTO);

		// The cache is updated when the request succeeds (status 1) or fails with a network error,
		// so the status change still shows locally while offline. Any other result, including a
		// null response, returns null.
		if (null != response && (response.getStatus() == 1 || response.isNetworkError())) {
			try {

				mobiCacheService.setActivity(activity);

				// The cached work order is changed only when the id is positive and the cache
				// already holds that work order.
				if (activityStatusChangeDTO.getWorkOrderId() > 0L) {
					WorkOrderDTO workOrderdb = mobiCacheService.getWorkOrder(activityStatusChangeDTO.getWorkOrderId());
					if (workOrderdb != null) {
						workOrderdb.updateActivity(activityStatusChangeDTO, activity);
						mobiCacheService.setWorkOrder(workOrderdb);
					}
				}

			} catch (Exception e) {
				Log.e(LOG_TAG, "error in saving work order status ", e);
			}

			rurnVal = new ActivityBackendResponseEvent(response.getStatus(), response.isFromCache());
			rurnVal.setActivity(activity);
			rurnVal.setFromSync(false);
		}
		return rurnVal;
	}

	@Override
	public FilledFormBackendResponseEvent updateForm(long workOrderParam, FilledFormDTO form) {

		FilledFormBackendResponseEvent formBackendResponseEvent = null;
		// checks if we should get geo tag while updating a form
		if (form.getFilledFormId() > 0L) {
			checkIfWeNeedGeoTag(form, 8, form.getFilledFormId());
		} else {
			checkIfWeNeedGeoTag(form, 7, form.getFilledFormId());
		}

		formBackendResponseEvent = (FilledFormBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(43, this)
				.processRequestAndResponse(workOrderParam, form);

		return formBackendResponseEvent;
	}

	@Override
	public BackendResponseEvent deleteActivity(long activityId) {
		BackendResponseEvent deleteEvent = null;

		deleteEvent = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(37, this)
				.processRequestAndResponse(activityId, null);

		return deleteEvent;
	}

	@Override
	public ActivityBackendResponseEvent editActivity(ActivityDTO activity) {
		ActivityBackendResponseEvent activityEvent = null;

		activityEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(39, this)
				.processRequestAndResponse(0L, activity);

		return activityEvent;
	}

	@Override
	public ActivityBackendResponseEvent addActivity(ActivityDTO activity) {
		ActivityBackendResponseEvent activityEvent = null;

		activityEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(36, this)
				.processRequestAndResponse(0L, activity);

		return activityEvent;
	}

	@Override
	public ActivityBackendResponseEvent startActivity(ActivityDTO activity) {

		ActivityBackendResponseEvent activityStartEvent = null;

		// checks if we should get geo tag for activity start
		checkIfWeNeedGeoTag(activity, 12, activity.getActivityId());

		activityStartEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(44, this)
				.processRequestAndResponse(0L, activity);

		return activityStartEvent;
	}

	@Override
	public ActivityBackendResponseEvent resumeActivity(long activityId) {

		ActivityBackendResponseEvent resumeEvent = null;

		resumeEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(48, this)
				.processRequestAndResponse(activityId, null);

		return resumeEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent getCurrentActivity() {

		CurrentActivityBackendResponseEvent resumeEvent = null;
		resumeEvent = (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(46, this)
				.processRequestAndResponse(0L, null);
		return resumeEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent startShift() {

		CurrentActivityBackendResponseEvent resumeEvent = null;
		resumeEvent = (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(83, this)
				.processRequestAndResponse(0L, null);
		return resumeEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent stopShift() {

		CurrentActivityBackendResponseEvent resumeEvent = null;
		resumeEvent = (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(84, this)
				.processRequestAndResponse(0L, null);
		return resumeEvent;
	}

	@Override
	public ActivityBackendResponseEvent stopActivity(long activityId) {

		ActivityBackendResponseEvent resumeEvent = null;
		// Only the id and an end time from the device clock are set on this ActivityDTO. The
		// activity id also goes to the handler as the request parameter.
		ActivityDTO activity = new ActivityDTO();
		activity.setActivityId(activityId);
		activity.setActualEndTime(System.currentTimeMillis());
		// checks if we should get geo tag for activity stop
		checkIfWeNeedGeoTag(activity, 13, activity.getActivityId());

		resumeEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(45, this)
				.processRequestAndResponse(activityId, activity);
		return resumeEvent;
	}

}
