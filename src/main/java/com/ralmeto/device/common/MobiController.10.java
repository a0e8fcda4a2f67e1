package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.DevicePrintViewDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.response.StringResponseEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.MobiLocationStack;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Holds the client settings returned by the server. getClientSettings copies them into fields and
 * also writes most of them to persistence as strings. Until that call succeeds, the fields keep
 * their Java defaults or the initial values given here.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

	protected UserAccessDTO userAccess;
	private long loginTime;
	private ClientSettingsDTO clientSettings;
	private String workOrderListTemplateText;
	private String salesOrderPrintHeaderText;
	private String salesOrderPrintFooterText;
	private List<EntityPreferenceDTO> entityPreferenceDTOList;
	private List<EntityFieldSelectionDTO> entityFieldSelectionDTOList;
	private List<LaborPreferenceDTO> laborPreferenceDTOList;

	private Vector genericEntityOptionList;
	private Vector clientDiscountList;
	private Vector jobRoleList;
	private Vector clientMarkupList;
	private Vector salesTaxList;
	private Vector genericMaintenanceServiceList;
	private Vector authorizedUserList;
	private Vector maintenanceServiceList;
	private Vector formDevicePrinterFormatList;
	private long userId;
	private String userName;
	private long supervisorId;
	private String supervisorName;
	private long jobRoleId;
	private String jobRoleName;
	private long clientId;
	/**
	 * Set to true only at the end of a successful getClientSettings, after every field and list
	 * has been stored. Nothing shown here sets it back to false.
	 */
	private boolean neddToUpdateApplicationData = false;
	private double defaultTaxRate;
	private long loadEventMobiformId;
	private long unloadEventMobiformId;
	private String paymentMethods;
	private String printerClientName;

	/**
	 * Stays 1 until getClientSettings overwrites it with the server's currency id.
	 */
	private int currencyId = 1;
	private int currencyDecimalPrecision;
	private boolean salesOrderStoreInventory = false;
	private boolean manageSalesOrderInventory;
	private boolean manageWorkOrderInventory;
	private boolean salesOrderCheckoutPrintOption;
	private boolean doNotShowClosedWorkOrders;
	private boolean doNotShowProjectWorkOrders;
	private boolean customerLastFirst;
	private boolean serviceConnectionLinkedAccount;
	private boolean calendarTimeInMilitary;
	private int offlineAutoSyncIntervalInMin;
	private boolean canBid;

	private boolean automatedSalesTax;
	private boolean pspdfAnnotations;
	private boolean hideWorkOrderStatusIfCustomStatusPresent;
	private int hideFormsInWorkOrderScreen;
	private boolean showAssignedWorkOrderList;
	private boolean showProductImagesInDevice;
	private boolean showFormCategoryList;
	private boolean displayTabsForSalesAddProduct;
	private boolean workOrderSignatureOption;
	private boolean sendInvoiceEmailOptionAfterCheckout;
	private boolean sendEstimateEmailOptionAfterCheckout;
	private boolean printInvoiceOptionAfterCheckout;
	private boolean showInvoicePdfOptionAfterCheckout;
	private boolean captureInvoiceSignatureOptionAfterCheckout;
	private boolean sendSalesOrderEmailOptionAfterCheckout;
	private boolean showSalesOrderPdfOptionAfterCheckout;
	private boolean followSalesOrderCheckoutFlow;
	private boolean captureSalesOrderSignatureOptionAfterCheckout;
	private boolean printEstimateOptionAfterCheckout;
	private boolean showEstimatePdfOptionAfterCheckout;
	private boolean captureEstimateSignatureOptionAfterCheckout;
	private boolean useNewTimeTracking;
	private int estimateExpDefaultDate;

	private int salesOrderCheckoutPayOption;
	private int workOrderInvoiceCheckoutPayOption;
	private long defaultCountryId;
	private int defaultPOShippingAddress;
	private int salesOrderInventoryType;
	private int workOrderInventoryType;
	private int loadInventoryType;
	private int deviceWoAddPanelType;
	private int ccProcessorType;
	private String rennoniaPublicKey;
	private String rennoniaApiKey;

	private String productDetailsUrl;

	private long userWarehouseId;
	private long truckWarehouseId;
	private String userWarehouseName;
	private String truckWarehouseName;
	private boolean pickWarehouseForLoadUnload;
	private boolean loadInitializationAllWarehouse;

	/**
	 * Stays 0 until settings arrive. It is persisted under the key "M".
	 */
	private int maxLineItems = 0;
	private long myCrewId;
	private long projectId;
	private long timeTrackingMobiFormId;
	private int userTimeTrackingRounding;
	private int assetTrackingRounding;

	private long noProductCatalogId;
	private int subscriptionPlanTypeId;

	/**
	 * May stay null. Code that notifies it checks for null first.
	 */
	private MobiEventListener listener = null;
	private boolean checkGpsNetworkProvidersOnStartTask = false;
	private boolean backgroundCheckGpsEnableNotification = false;
	private Timer enableGpsNotificationTimer;
	/**
	 * A non-null task means the GPS notification timer is scheduled. getClientSettings uses this
	 * to avoid scheduling a second one.
	 */
	private MobiController_TimerTask_EnableGpsNotification enableGpsNotificationTask;
	/**
	 * May be null. addLocation then writes only to the cache database.
	 */
	private MobiLocationStack gpsLocationStack;
	protected PersistenceService persistenceService;
	private MobiCacheService mobiCacheService;



	/**
	 * Records a GPS fix in two places. The in-memory stack receives the result of copy(), not the
	 * caller's instance. The cache database receives the instance as passed. Any exception,
	 * including a null mobiLocation, is reported through sendErrorToServer and not thrown to the
	 * caller.
	 */
	public void addLocation(MobiLocation mobiLocation) {
		try {
			if(gpsLocationStack != null) {
				gpsLocationStack.push(mobiLocation.copy());
			}

			// Runs whether or not the stack exists, so the database write happens even when
			// gpsLocationStack is null.
			mobiCacheService.addLocatinToDB(mobiLocation);
		} catch(Exception e) {
			sendErrorToServer(e);
		}
	}

	/**
	 * Network-provider fixes go only to the cache database and never onto gpsLocationStack.
	 * Failures are reported to the server rather than thrown.
	 */
	public void addNetworkLocation(MobiLocation mobiLocation) {
		try {
			mobiCacheService.addNetworkLocatinToDB(mobiLocation);
		} catch(Exception e) {
			sendErrorToServer(e);
		}
	}

	@Override
	public MobiEvent sendDeviceStartup() {
		// The factory picks the handler by the numeric id passed in. This call sends request code
		// 0 with no payload.
		return RequestResponseHandlerFactory.getRequestResponseHandler(12, this).processRequestAndResponse(0, null);
	}

	@Override
	public StringResponseEvent getDebugInfoSmsText() {
		// The cast assumes the handler chosen by this id answers with a StringResponseEvent. Any
		// other non-null type throws ClassCastException here.
		return (StringResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(47, this).processRequestAndResponse(0, null);
	}

	/**
	 * Returns the settings stored by the last successful getClientSettings, or null if no response
	 * has carried settings yet.
	 */
	public ClientSettingsDTO getClientSettingsDTO() {
		return this.clientSettings;
	}

	/**
	 * Fetches client settings and applies them to this controller, the persistence store, the
	 * cache service and the GPS notification timer. A null response, or one without a settings
	 * DTO, changes nothing. That response is still returned, so callers must check it themselves.
	 */
	@Override
	public ClientSettingsBackendResponseEvent getClientSettings() {
		ClientSettingsBackendResponseEvent resp = (ClientSettingsBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(50, this).processRequestAndResponse(0, null);

		if(resp != null) {
			if(resp.getClientSettingsDTO() != null) {
				// The current userAccess is attached before the DTO is kept. Anything reading the
				// settings later sees this controller's access object on it.
				resp.getClientSettingsDTO().setUserAccess(this.userAccess);
				this.clientSettings = resp.getClientSettingsDTO();
				if(clientSettings != null) {
					userId = clientSettings.getUserId();
					userName = clientSettings.getUserName();
					supervisorId = clientSettings.getSupervisorId();
					supervisorName = clientSettings.getSupervisorName();
					clientId = clientSettings.getClientId();
					currencyId = clientSettings.getCurrencyId();
					currencyDecimalPrecision = clientSettings.getCurrencyDecimalPrecision();

					defaultCountryId = clientSettings.getDefaultCountryId();
					salesOrderStoreInventory = clientSettings.isUseStoreInventoryForSales();
					manageSalesOrderInventory = clientSettings.isManageSalesOrderInventory();
					salesOrderCheckoutPrintOption = clientSettings.isSalesOrderCheckoutPrintOption();
					doNotShowClosedWorkOrders = clientSettings.isDoNotShowClosedWorkOrders();
					doNotShowProjectWorkOrders = clientSettings.isDoNotShowProjectWorkOrders();
					this.displayTabsForSalesAddProduct = clientSettings.isDisplayTabsForSalesAddProduct();
					workOrderSignatureOption = clientSettings.isWorkOrderSignatureOption();
					showProductImagesInDevice = clientSettings.isShowProductImagesInDevice();

					hideWorkOrderStatusIfCustomStatusPresent = clientSettings.isHideWorkOrderStatusIfCustomStatusPresent();
					showFormCategoryList = clientSettings.isShowFormCategoryList();
					calendarTimeInMilitary = clientSettings.isCalendarTimeInMilitary();

					hideFormsInWorkOrderScreen = clientSettings.isHideFormsInWorkOrderScreen();
					salesOrderInventoryType = clientSettings.getSalesOrderInventoryType();
					manageWorkOrderInventory = clientSettings.isManageWorkOrderInventory();
					workOrderInventoryType = clientSettings.getWorkOrderInventoryType();
					loadInventoryType = clientSettings.getLoadInventoryType();

					deviceWoAddPanelType = clientSettings.getDeviceAddWorkOrderPanelTypeId();
					salesOrderCheckoutPayOption = clientSettings.getSalesOrderCheckoutPayOption();
					workOrderInvoiceCheckoutPayOption = clientSettings.getWorkOrderInvoiceCheckputPayOption();
					serviceConnectionLinkedAccount = clientSettings.isScLinkedAccount();
					offlineAutoSyncIntervalInMin = clientSettings.getOfflineAutoSyncIntervalInMin();

					printerClientName = clientSettings.getPrinterClientName();
					canBid = clientSettings.isScCanBid();
					paymentMethods = clientSettings.getPaymentMethods();
					rennoniaPublicKey = clientSettings.getRennoniaPublicKey();
					rennoniaApiKey = clientSettings.getRennoniaApiKey();
					estimateExpDefaultDate = clientSettings.getEstimateExpDefaultValue();
					// Only the presence of the key is logged, so its value never reaches the log.
					Log.e("MobiDebug","Rennonia apKeyy "+(rennoniaApiKey != null ? "set" : "null"));
					maxLineItems = clientSettings.getMaxLineItems();
					ccProcessorType = clientSettings.getCcProcessorType();
					showAssignedWorkOrderList = clientSettings.isShowAssignedWorkOrderList();

					projectId = clientSettings.getProjectId();
					myCrewId = clientSettings.getMyCrewId();
					jobRoleId = clientSettings.getJobRoleId();
					jobRoleName = clientSettings.getJobRoleName();

					timeTrackingMobiFormId = clientSettings.getTimeTrackingSubmitMobiFormId();
					userTimeTrackingRounding = clientSettings.getUserTimeTrackingRounding();
					assetTrackingRounding = clientSettings.getAssetTrackingRounding();

					// Numbers are stored as text by concatenating with "". For example, a rounding
					// of 15 is stored as "15", and readers have to parse it back.
					persistenceService.persistData("SUBMIT_MOBIFORM_ID", timeTrackingMobiFormId+"");
					persistenceService.persistData("USER_TIMETRACKING_ROUNDING", userTimeTrackingRounding+"");
					persistenceService.persistData("ASSET_TIMETRACKING_ROUNDING", assetTrackingRounding+"");
					productDetailsUrl = clientSettings.getProductDetailsUrl();
					persistenceService.persistData("USER_ID", userId+"");
					persistenceService.persistData("PROJECT_ID", projectId+"");
					persistenceService.persistData("CREW_ID", myCrewId+"");
					persistenceService.persistData("JOB_ROLE_ID", jobRoleId+"");
					// This value is passed as is, with no "" appended, so a null name reaches
					// persistData as null. The entries below that append "" turn a null String
					// into the text "null" instead.
					persistenceService.persistData("JOB_ROLE_NAME", jobRoleName);

					// userName + "" stores the text "null" when the server sends no name.
					persistenceService.persistData("USER_NAME", userName+"");
					persistenceService.persistData("SUPERVISOR_ID", supervisorId+"");
					persistenceService.persistData("SUPERVISOR_NAME", supervisorName+"");

					persistenceService.persistData("CLIENT_ID", clientId+"");
					persistenceService.persistData("CURRENCY_ID", clientSettings.getCurrencyId()+"");
					persistenceService.persistData("currencyDecimalPrecision", clientSettings.getCurrencyDecimalPrecision()+"");
					persistenceService.persistData("STORE_ID", clientSettings.getAssignedStoreId()+"");
					persistenceService.persistData("CUSTOMER_ID", clientSettings.getAssignedCustomerId()+"");

					// Booleans in this block are stored as the text "true" or "false". Readers
					// should compare against those exact strings.
					persistenceService.persistData("useCustomWoList", clientSettings.isUseCustomWo() ? "true" : "false");
					persistenceService.persistData("captureNetworkLoc", clientSettings.isCaptureNetworkLoc() ? "true" : "false");
					persistenceService.persistData("checkGpsNetworkProvidersOnStartTask", clientSettings.isCheckGpsNetworkProvidersOnStartTask() ? "true" : "false");
					persistenceService.persistData("backgroundCheckGpsEnableNotification", clientSettings.isBackgroundCheckGpsEnableNotification() ? "true" : "false");

					persistenceService.persistData("DefaultTaxRate", clientSettings.getDefaultTaxRate()+"");
					persistenceService.persistData("AutomatedSalesTax", clientSettings.isAutomatedSalesTax()? "true" : "false");
					persistenceService.persistData("PspdfAnnotations", clientSettings.isPspdfAnnotations()? "true" : "false");

					checkGpsNetworkProvidersOnStartTask = clientSettings.isCheckGpsNetworkProvidersOnStartTask();
					backgroundCheckGpsEnableNotification = clientSettings.isBackgroundCheckGpsEnableNotification();

					customerLastFirst = clientSettings.isCustRefLastFirst();
					persistenceService.persistData("CUSTOMER_LAST_FIRST", clientSettings.isCustRefLastFirst() ? "true" : "false");

					deviceWoAddPanelType = clientSettings.getDeviceAddWorkOrderPanelTypeId();
					persistenceService.persistData("DEVICE_ADD_WO_PANEL_TYPE", clientSettings.getDeviceAddWorkOrderPanelTypeId()+"");
					persistenceService.persistData("useStoreInventoryForSales", clientSettings.isUseStoreInventoryForSales() ? "true" : "false");
					persistenceService.persistData("salesOrderManageInventory", clientSettings.isManageSalesOrderInventory() ? "true" : "false");
					persistenceService.persistData("salesOrderCheckoutPrintOption", clientSettings.isSalesOrderCheckoutPrintOption() ? "true" : "false");
					persistenceService.persistData("doNotShowClosedWorkOrders", clientSettings.isDoNotShowClosedWorkOrders() ? "true" : "false");
					persistenceService.persistData("doNotShowProjectWorkOrders", clientSettings.isDoNotShowProjectWorkOrders() ? "true" : "false");
					persistenceService.persistData("displayTabsForSalesAddProduct", clientSettings.isDisplayTabsForSalesAddProduct() ? "true" : "false");
					persistenceService.persistData("workOrderSignatureOption", clientSettings.isWorkOrderSignatureOption() ? "true" : "false");
					persistenceService.persistData("calendarTimeOption", clientSettings.isCalendarTimeInMilitary() ? "true" : "false");
					persistenceService.persistData("salesOrderInventoryType", clientSettings.getSalesOrderInventoryType() + "");
					persistenceService.persistData("workOrderManageInventory", clientSettings.isManageWorkOrderInventory() ? "true" : "false");
					persistenceService.persistData("workOrderInventoryType", clientSettings.getWorkOrderInventoryType() + "");
					persistenceService.persistData("loadInventoryType", clientSettings.getLoadInventoryType() + "");
					persistenceService.persistData("salesOrderCheckoutPayOption", clientSettings.getSalesOrderCheckoutPayOption() + "");
					persistenceService.persistData("workOrderInvoiceCheckoutPayOption", clientSettings.getWorkOrderInvoiceCheckputPayOption() + "");
					persistenceService.persistData("scanActionItemNotFoundMobiFormId", clientSettings.getScanActionItemNotFoundMobiFormId() + "");
					persistenceService.persistData("offlineAutoSyncIntervalInMin", clientSettings.getOfflineAutoSyncIntervalInMin() + "");
					// Stored under the key "M", so readers must use that same key.
					persistenceService.persistData("M", maxLineItems + "");

					persistenceService.persistData("serviceLinkedAccount", clientSettings.isScLinkedAccount() ? "true" : "false");
					persistenceService.persistData("serviceLinkedCanBid", clientSettings.isScCanBid() ? "true" : "false");
					persistenceService.persistData("showAssignedWorkOrderList", clientSettings.isShowAssignedWorkOrderList() ? "true" : "false");
					persistenceService.persistData("paymentMethods", paymentMethods);
					persistenceService.persistData("RennoniaPublicKey", rennoniaPublicKey);
					persistenceService.persistData("RennoniaApiKey", rennoniaApiKey);
					persistenceService.persistData("ccProcessorType", ccProcessorType + "");
					// Appending "" to a boolean produces the same "true" or "false" text as the
					// ternaries above.
					persistenceService.persistData("hideFormsInWorkOrderScreen", clientSettings.isHideFormsInWorkOrderScreen() + "");
					persistenceService.persistData("showProductImagesInDevice", clientSettings.isShowProductImagesInDevice() + "");
					persistenceService.persistData("hideWorkOrderCustomStatusOption", clientSettings.isHideWorkOrderStatusIfCustomStatusPresent() + "");
					persistenceService.persistData("showFormCategoryList", clientSettings.isShowFormCategoryList() + "");
					persistenceService.persistData("PRINTER_CLIENT_NAME", clientSettings.getPrinterClientName() + "");

					persistenceService.persistData("defaultCountryId", clientSettings.getDefaultCountryId() + "");
					persistenceService.persistData("estimateExpDefaultValue", estimateExpDefaultDate + "");

					showInvoicePdfOptionAfterCheckout = clientSettings.isShowInvoicePdfOptionAfterCheckout();
					printInvoiceOptionAfterCheckout = clientSettings.isPrintInvoiceOptionAfterCheckout();
					captureInvoiceSignatureOptionAfterCheckout = clientSettings.isCaptureInvoiceSignatureOptionAfterCheckout();
					sendInvoiceEmailOptionAfterCheckout = clientSettings.isSendInvoiceEmailOptionAfterCheckout();
					persistenceService.persistData("showInvoicePdfOptionAfterCheckout", clientSettings.isShowInvoicePdfOptionAfterCheckout() ? "true" : "false");
					persistenceService.persistData("captureInvoiceSignatureOptionAfterCheckout", clientSettings.isCaptureInvoiceSignatureOptionAfterCheckout() ? "true" : "false");
					persistenceService.persistData("sendInvoiceEmailOption", clientSettings.isSendInvoiceEmailOptionAfterCheckout() ? "true" : "false");
					persistenceService.persistData("printInvoiceOptionAfterCheckout", clientSettings.isPrintInvoiceOptionAfterCheckout() ? "true" : "false");

					showSalesOrderPdfOptionAfterCheckout = clientSettings.isShowSalesOrderPdfOptionAfterCheckout();
					captureSalesOrderSignatureOptionAfterCheckout = clientSettings.isCaptureSalesOrderSignatureOptionAfterCheckout();
					persistenceService.persistData("showSalesOrderPdfOption", clientSettings.isShowSalesOrderPdfOptionAfterCheckout() ? "true" : "false");
					persistenceService.persistData("captureSalesOrderSignatureOption", clientSettings.isCaptureSalesOrderSignatureOptionAfterCheckout() ? "true" : "false");
					followSalesOrderCheckoutFlow = clientSettings.isFollowSalesOrderCheckoutFlow();
					persistenceService.persistData("followSalesOrderCheckoutFlow", clientSettings.isFollowSalesOrderCheckoutFlow() ? "true" : "false");

					persistenceService.persistData("sendSalesOrderEmailOption", clientSettings.isSendSalesOrderEmailOptionAfterCheckout() ? "true" : "false");
					sendSalesOrderEmailOptionAfterCheckout = clientSettings.isSendSalesOrderEmailOptionAfterCheckout();

					defaultPOShippingAddress = clientSettings.getDefaultPOShippingAddress();
					persistenceService.persistData("DEFAULT_PO_ADDRESS", clientSettings.getDefaultPOShippingAddress()+"");

					showEstimatePdfOptionAfterCheckout = clientSettings.isShowEstimatePdfOptionAfterCheckout();
					useNewTimeTracking = clientSettings.isUseNewTimeTracking();
					captureEstimateSignatureOptionAfterCheckout = clientSettings.isCaptureEstimateSignatureOptionAfterCheckout();
					printEstimateOptionAfterCheckout = clientSettings.isPrintEstimateOptionAfterCheckout();
					sendEstimateEmailOptionAfterCheckout = clientSettings.isSendEstimateEmailOptionAfterCheckout();
					currencyDecimalPrecision = clientSettings.getCurrencyDecimalPrecision();

					persistenceService.persistData("showEstimatePdfOption", clientSettings.isShowEstimatePdfOptionAfterCheckout() ? "true" : "false");
					persistenceService.persistData("captureEstimateSignatureOption", clientSettings.isCaptureEstimateSignatureOptionAfterCheckout() ? "true" : "false");
					persistenceService.persistData("sendEstimateEmailOption", clientSettings.isSendEstimateEmailOptionAfterCheckout() ? "true" : "false");
					persistenceService.persistData("printEstimateOptionAfterCheckout", clientSettings.isPrintEstimateOptionAfterCheckout() ? "true" : "false");

					persistenceService.persistData("useNewTimeTracking", clientSettings.isUseNewTimeTracking() ? "true" : "false");
					persistenceService.persistData("currencyDecimalPrecision", clientSettings.getCurrencyDecimalPrecision()+"");

					persistenceService.persistData("PRODUCT_DETAILS_URL", clientSettings.getProductDetailsUrl());

					loadEventMobiformId = clientSettings.getLoadEventMobiformId();
					Log.e("MobiDebug","mobiCOntroller setting loadEventMobiformId "+loadEventMobiformId);
					unloadEventMobiformId = clientSettings.getUnloadEventMobiformId();

					persistenceService.persistData("loadEventMobiformId", loadEventMobiformId + "");
					persistenceService.persistData("unloadEventMobiformId", unloadEventMobiformId + "");

					subscriptionPlanTypeId = clientSettings.getSubscriptionPlanTypeId();
					noProductCatalogId = clientSettings.getNoProductCatalogId();
					persistenceService.persistData("subscriptionPlanType", subscriptionPlanTypeId + "");
					persistenceService.persistData("noProductCatalogId", noProductCatalogId + "");

					userWarehouseId = clientSettings.getUserWarehouseId();
					Log.e("MobiDebug"," userWarehouseId is "+userWarehouseId);
					truckWarehouseId = clientSettings.getTruckWarehouseId();
					userWarehouseName = clientSettings.getUserWarehouseName();
					truckWarehouseName = clientSettings.getTruckWarehouseName();
					pickWarehouseForLoadUnload = clientSettings.isPickWarehouseForLoadUnload();
					loadInitializationAllWarehouse = clientSettings.isLoadInitializationAllWarehouse();

					persistenceService.persistData("userWarehouseId", userWarehouseId + "");
					persistenceService.persistData("truckWarehouseId", truckWarehouseId + "");
					persistenceService.persistData("userWarehouseName", userWarehouseName);
					persistenceService.persistData("truckWarehouseName", truckWarehouseName);
					persistenceService.persistData("initializeAllWarehouseLoad", loadInitializationAllWarehouse + "");
					persistenceService.persistData("PickWarehouseLoad", pickWarehouseForLoadUnload + "");

					defaultTaxRate = clientSettings.getDefaultTaxRate();
					automatedSalesTax = clientSettings.isAutomatedSalesTax();
					pspdfAnnotations = clientSettings.isPspdfAnnotations();

					// The timer is created only when none is running. If settings are fetched
					// again while it is already enabled, the existing schedule and period stay as
					// they are.
					if (backgroundCheckGpsEnableNotification) {
						if (enableGpsNotificationTask == null) {
							enableGpsNotificationTimer = new Timer();
							enableGpsNotificationTask = new MobiController_TimerTask_EnableGpsNotification(this);
							// The task's period is used both as the first delay and as the repeat
							// interval. With a period of 60000 ms, the first run is one minute
							// after scheduling and then every minute after that.
							enableGpsNotificationTimer.schedule(enableGpsNotificationTask, enableGpsNotificationTask.getPeriod(), enableGpsNotificationTask.getPeriod());
							Log.d("MobiDebug", "Enable Gps Notification started");
						}
					}else {
						// Disabling cancels both the timer and the task and clears the task
						// reference. A later enable then starts a fresh Timer, because a cancelled
						// Timer cannot accept new tasks.
						if (enableGpsNotificationTask != null) {
							if(enableGpsNotificationTimer != null) {
								enableGpsNotificationTimer.cancel();
							}
							enableGpsNotificationTask.cancel();
							enableGpsNotificationTask = null;
						}
					}



					// The in-memory list is replaced only when the server sends at least one
					// entry. A null or empty list keeps the previous list and the previously
					// persisted keys.
					if(clientSettings.getEntityPrefernceList()!=null && clientSettings.getEntityPrefernceList().size()>0){
						entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
						for(int i=0; i<clientSettings.getEntityPrefernceList().size(); i++){
							EntityPreferenceDTO entityPreferenceDTO = (EntityPreferenceDTO)clientSettings.getEntityPrefernceList().get(i);
							// Keys end with the entity type. For type 3, this writes
							// "entityNameSingular3", "entityNamePlural3" and "entityPrefFlag3". A
							// later entry with the same type overwrites the earlier one's keys.
							persistenceService.persistData("entityNameSingular"+entityPreferenceDTO.getType(), entityPreferenceDTO.getSingular());
							persistenceService.persistData("entityNamePlural"+entityPreferenceDTO.getType(), entityPreferenceDTO.getPlural());
							persistenceService.persistData("entityPrefFlag"+entityPreferenceDTO.getType(), entityPreferenceDTO.getEntityPrefencesFlag()+"");
							entityPreferenceDTOList.add(entityPreferenceDTO);
						}
					}

					// Unlike the entity and labor preferences, an empty but non-null list still
					// replaces the in-memory list, leaving it empty. Keys persisted earlier are
					// not removed.
					if(clientSettings.getEntityFieldSelectionList()!=null){
						entityFieldSelectionDTOList = new ArrayList<EntityFieldSelectionDTO>();
						for(int i=0; i<clientSettings.getEntityFieldSelectionList().size(); i++){
							EntityFieldSelectionDTO fieldSelection = (EntityFieldSelectionDTO)clientSettings.getEntityFieldSelectionList().elementAt(i);
							entityFieldSelectionDTOList.add(fieldSelection);
							persistenceService.persistData("entityDeviceAddOrder"+fieldSelection.getType(), fieldSelection.getDeviceAddOrder());
							persistenceService.persistData("entityDeviceEditOrder"+fieldSelection.getType(), fieldSelection.getDeviceEditOrder());
							persistenceService.persistData("entityDeviceViewOrder"+fieldSelection.getType(), fieldSelection.getDeviceViewOrder());
							persistenceService.persistData("entityDeviceRequired"+fieldSelection.getType(), fieldSelection.getDeviceRequired());
						}
					}
					// Replaced only when the list is non-empty, as with entity preferences.
					if(clientSettings.getLaborPreferenceList()!=null && clientSettings.getLaborPreferenceList().size()>0){
						laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
						for(int i=0; i<clientSettings.getLaborPreferenceList().size(); i++){
							LaborPreferenceDTO laborPreferenceDTO = (LaborPreferenceDTO)clientSettings.getLaborPreferenceList().elementAt(i);
							laborPreferenceDTOList.add(laborPreferenceDTO);
							persistenceService.persistData("laborPrefName"+laborPreferenceDTO.getType(), laborPreferenceDTO.getName());
							persistenceService.persistData("laborPrefProductId"+laborPreferenceDTO.getType(), laborPreferenceDTO.getProductId()+"");
							// This flag is stored as "1" or "0", not "true" or "false".
							persistenceService.persistData("laborPrefAddToInvoice"+laborPreferenceDTO.getType(), laborPreferenceDTO.isAddToInvoice()?"1":"0");
							persistenceService.persistData("laborPrefOptions"+laborPreferenceDTO.getType(), laborPreferenceDTO.getOptions());
							Log.e("DEBUG_TAG", "to persistence LaborPreference options " + (laborPreferenceDTO.getOptions()+""));
						}
					}

					// Non-null lists from here on are written to the cache service first and then
					// kept in the field. An empty list still replaces the previous one.
					if(clientSettings.getGenericEntityList() != null){
						mobiCacheService.saveGenericEntityOptionList(clientSettings.getGenericEntityList());
						if(clientSettings.getGenericEntityList()!=null)
							Log.e("MobiDebug"," clientSettings genericEntityOptionList "+clientSettings.getGenericEntityList().size());
						genericEntityOptionList= clientSettings.getGenericEntityList();
					}

					if(clientSettings.getClientDiscountList()!=null){
						mobiCacheService.saveClientDiscountList(clientSettings.getClientDiscountList());
						clientDiscountList = clientSettings.getClientDiscountList();
						Log.e("MobiDebug"," clientDiscountList "+clientSettings.getClientDiscountList().size());
					}

					if(clientSettings.getJobRoleList()!=null){
						mobiCacheService.saveJobRoleList(clientSettings.getJobRoleList());
						jobRoleList = clientSettings.getJobRoleList();
						Log.e("MobiDebug"," jobRoleList "+clientSettings.getJobRoleList().size());
					}

					if(clientSettings.getClientMarkupList()!=null){
						mobiCacheService.saveClientMarkupList(clientSettings.getClientMarkupList());
						clientMarkupList = clientSettings.getClientMarkupList();
					}
					if(clientSettings.getSalesTaxList()!=null){
						mobiCacheService.saveSalesTaxList(clientSettings.getSalesTaxList());
						salesTaxList = clientSettings.getSalesTaxList();
					}

					if(clientSettings.getDeviceTemplateViewList()!=null && clientSettings.getDeviceTemplateViewList().size()>0){
						for(int ii=0; ii<clientSettings.getDeviceTemplateViewList().size(); ii++){
							NameValueDTO nameValueDTO =  (NameValueDTO)clientSettings.getDeviceTemplateViewList().get(ii);
							// The name is matched as text. If several entries are named "1", the
							// last one wins, since each overwrites the template text and its
							// persisted copy.
							if(nameValueDTO!=null && (nameValueDTO.getName()).equalsIgnoreCase("1")){ //1 for WorkOrder List view
								workOrderListTemplateText = nameValueDTO.getValue();
								persistenceService.persistData("workOrderListTemplateText", workOrderListTemplateText);
							}
						}
					}

					if(clientSettings.getDevicePrintViewList()!=null && clientSettings.getDevicePrintViewList().size()>0){
						for(int ii=0; ii<clientSettings.getDevicePrintViewList().size(); ii++){
							DevicePrintViewDTO devicePrintViewDTO =  (DevicePrintViewDTO)clientSettings.getDevicePrintViewList().get(ii);
							// type 1 is the sales order print view
							if(devicePrintViewDTO!=null && devicePrintViewDTO.getType() == 1){
								salesOrderPrintHeaderText = devicePrintViewDTO.getHeaderText();
								salesOrderPrintFooterText = devicePrintViewDTO.getFooterText();
								persistenceService.persistData("SALES_ORDER_PRINT_HEADER", salesOrderPrintHeaderText);
								persistenceService.persistData("SALES_ORDER_PRINT_FOOTER", salesOrderPrintFooterText);
							}
						}
					}
					// An exception from the cache call is dropped. The field keeps its previous
					// value because the assignment comes after the call, and the steps below still
					// run.
					if(clientSettings.getMaintenanceServiceList()!=null && clientSettings.getMaintenanceServiceList().size()>0){
						try {
							mobiCacheService.setMaintenanceServiceList(clientSettings.getMaintenanceServiceList());
							maintenanceServiceList = clientSettings.getMaintenanceServiceList();
						} catch (Exception e) {
						}
					}
					if(clientSettings.getGenericMaintenanceServiceList()!=null && clientSettings.getGenericMaintenanceServiceList().size()>0){
						try {
							mobiCacheService.setGenericMaintenanceServiceList(clientSettings.getGenericMaintenanceServiceList());
							genericMaintenanceServiceList = clientSettings.getGenericMaintenanceServiceList();
						} catch (Exception e) {
						}
					}
					if(clientSettings.getAuthorizedUserList()!=null && clientSettings.getAuthorizedUserList().size()>0){
						try {
							mobiCacheService.setAuthorizedUserList(clientSettings.getAuthorizedUserList());
							authorizedUserList = clientSettings.getAuthorizedUserList();
						} catch (Exception e) {
						}
					}

					if(clientSettings.getFormDevicePrinterFormatList()!=null && clientSettings.getFormDevicePrinterFormatList().size()>0){
						try {
							mobiCacheService.setFormDevicePrinterFormatList(clientSettings.getFormDevicePrinterFormatList());
							formDevicePrinterFormatList = clientSettings.getFormDevicePrinterFormatList();
						} catch (Exception e) {
						}
					}

					// geo tag the login if it happened within the last five minutes
					if (loginTime > 0 && ((System.currentTimeMillis() - loginTime) < 1000 * 60 * 5) ) {
						// The window is 1000 * 60 * 5 = 300000 ms, and the comparison is strict.
						// Settings arriving 299999 ms after login are tagged; at 300000 ms they
						// are not. A loginTime of 0 means no login time is recorded, so this is
						// skipped.
						BaseDTO geoDto = new BaseDTO();
						// This call fills geoDto's geo tag. Only a non-null tag that reports
						// itself valid is sent.
						checkIfWeNeedGeoTag(geoDto, 14, 0);

						GeoTagDTO geotagDto = geoDto.getGeoTag();
						if (geotagDto != null && geotagDto.isValid()) {
							sendGeoTag(geotagDto);
						}
					}
					// Set only after every setting, list and cache write above has been applied.
					neddToUpdateApplicationData = true;

					// The listener is notified last, so it sees the new settings and the flag
					// already in place.
					if (listener!=null) {
						listener.onChangeConnectionStatus();
					}
				}
			}
		}
		// Returns the server response unchanged, including when it carried no settings.
		return resp;
	}



}
