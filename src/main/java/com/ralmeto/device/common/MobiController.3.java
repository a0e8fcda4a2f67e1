package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.LaborPreferenceType;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.MasterClientDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.NotificationSettingsDTO;
import com.ralmeto.device.common.dto.PrinterTypeBO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.ui.FrontEndService;
import com.ralmeto.device.common.util.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Holds the device-wide settings restored from persistence and owns the timers for heartbeat,
 * offline items, sync, location collection, rule processing, watchdog and GPS notification.
 */
public class MobiController implements FrontEndService,
		SensorCallbackListener {

	private static final String LOG_TAG;

	private String tokenId = null;
	private Vector salesTaxList;
	private String redirectDomain = null;
	private String redirectServerPort = null;
	private String rennoniaApiKey = null;
	private String rennoniaPublicKey = null;
	private String onpremiseRedirectDomain;
	private String onpremiseRedirectIp;
	private String onpremiseRedirectPort;

	
	private List<EntityFieldSelectionDTO> entityFieldSelectionDTOList;

	/**
	 * 2 holds until start() reads a non-empty stored product type.
	 */
	private int productType = 2;
	
	protected LocationModeDTO locationMode;
	private int currencyId = 1;
	private BusinessHoursDTO businessHours;
	private List<EntityPreferenceDTO> entityPreferenceDTOList;
	private List<LaborPreferenceDTO> laborPreferenceDTOList;
	private String workOrderListTemplateText;
	private String privateLabel;
	private int scanType;
	private int printerType;
	private int scanMode;
	private boolean ssl = false;
	private boolean useCustomWoList = false;
	private boolean captureNetworkLoc = false;
	private boolean shutdownMode = false;
	private Vector genericMaintenanceServiceList;
	private Vector allAssetTypeList;
	private Vector allUserTypeList;
	private Vector maintenanceServiceList;
	private Vector formDevicePrinterFormatList;
	private Vector entityActionList;
	private String deviceFeatureOrder;
	private Vector clientDiscountList;
	private Vector clientMarkupList;
	private Vector authorizedUserList;
	protected UserAccessDTO userAccess;
	private UserAccessDTO serviceConnectionAccess;
	private boolean serviceConnectionLinkedAccount;
	private boolean canBid;
	
	private boolean running;
	private int dataRetentionInterval;

	private Timer heartbeatTimer;
	private Timer offlineTaskTimer;
	private Timer syncTaskTimer;
	private Timer locationsCollectionTimer;
	private Timer networkLocationsCollectionTimer;
	private Timer locationsMobiRuleProcessingTimer;
	private Timer watchDogTimer;
	private Timer enableGpsNotificationTimer;
	private MobiController_TimerTask_Heartbeat heartbeatTimerTask;
	private MobiController_TimerTask_OfflineItemsTask offlineTask;
	private MobiController_TimerTask_SyncTask syncTask;
	private MobiController_TimerTask_LocationsCollection locationsCollectionTimerTask;
	private MobiController_TimerTask_NetworkLocationsCollection networkLocationsCollectionTimerTask;
	private MobiController_TimerTask_LocationMobiRuleProcessing locationsMobiRuleProcessingTimerTask;
	private MobiController_TimerTask_Watchdog watchDogTimerTask;
	private MobiController_TimerTask_EnableGpsNotification enableGpsNotificationTask;

	/**
	 * Both this default and the GPS and network defaults below hold until start() runs.
	 */
	private boolean manualLocationTracking = true;
	
	private boolean gpsEnabled = true;
	private boolean networkEnabled = true;
	private SettingsDTO settings;
	private ClientSettingsDTO clientSettings;
	private MasterClientDTO masterClientDto;
	private boolean lockStatus;
	private boolean settingsDisabledStatus;
	
	private long loadEventMobiformId;
	private long unloadEventMobiformId;	

	// remote location capture and control
	private boolean remoteGpsOnDemand;
	private boolean remoteNetworkOnDemand;
	
	private long serviceStartTime;
	
	private long userId;
	private String userName;
	private long clientId;
	private boolean salesOrderStoreInventory = false;
	private long assignedStoreId = 0L;
	private long assignedCustomerId = 0L;
	private boolean contractor = false;
	private boolean manageSalesOrderInventory;
	private boolean displayTabsForSalesAddProduct;
	private boolean workOrderSignatureOption;
	private int hideFormsInWorkOrderScreen;
	private boolean calendarTimeInMilitary;
	private boolean doNotShowClosedWorkOrders;
	private boolean doNotShowProjectWorkOrders;
	private int salesOrderInventoryType;
	private int loadInventoryType;
	private boolean manageWorkOrderInventory;
	private int workOrderInventoryType;
	private int salesOrderCheckoutPayOption;
	private int workOrderInvoiceCheckoutPayOption;

	private long lastSyncDone = 0L;
	
	private String salesOrderPrintHeaderText;
	private String salesOrderPrintFooterText; 
	private long defaultCountryId;
	private double defaultTaxRate;
	private boolean hideWorkOrderStatusIfCustomStatusPresent;
	private boolean checkGpsNetworkProvidersOnStartTask = false;
	private boolean backgroundCheckGpsEnableNotification = false;
	
	private String userWarehouseName;
	private String truckWarehouseName;

	/**
	 * 0 holds unless a non-empty value is stored under "M".
	 */
	private int maxLineItems = 0;
	
	private int estimateExpDefaultDate = 0;
	
	private boolean showAssignedWorkOrderList = false;

	private String paymentMethods= null;
	private int ccProcessorType;
	private String productDetailsUrl;
	
	private boolean showProductImagesInDevice;
	private boolean showFormCategoryList;

	private int offlineAutoSyncIntervalInMin;
	private long scanActionItemNotFoundMobiFormId;
	private long supervisorId;
	private String supervisorName;
	private long jobRoleId;
	private String jobRoleName;
	private Vector jobRoleList;
	private Vector genericEntityOptionList;


	/**
	 * Loads every persisted device setting into fields and DTOs, passes the settings to the
	 * network service and then starts the background timers. Without a persistence service, all
	 * loading is skipped and the fields keep their defaults. Loading must finish before the timers
	 * are created, because their periods come from locationMode.
	 */
	@Override
	public synchronized void start() {
		Log.i(LOG_TAG, "Entry MobiController.start()");
		if (persistenceService != null) {
			int locationModeType;
			String locationModeStr = persistenceService
					.getPersistedValue("locationMode");
			if (locationModeStr != null) {
				// A stored value that does not parse falls back to 1, while a missing key falls
				// back to 3. For example, "abc" gives mode 1, no key gives mode 3 and "4" gives
				// mode 4.
				locationModeType = 1;
				try {
					locationModeType = Integer.parseInt(locationModeStr);
				} catch (Throwable e) {
				}
			} else {
				locationModeType = 3;
			}
			int locationModeNetwork = 1;
			String locationModeNetworkStr = persistenceService.getPersistedValue("networkLocationMode");
			if (locationModeNetworkStr != null) {
				try {
					locationModeNetwork = Integer.parseInt(locationModeNetworkStr);
				} catch (Throwable e) {
				}
			}
			boolean useBusinessHours = true;
			// The useBh flag is read only for location modes 1, 2 and 6. Every other mode always
			// uses business hours. For those three modes, any stored value except "false"
			// (ignoring case) keeps business hours on.
			if (locationModeType == 1
					|| locationModeType == 2
					|| locationModeType == 6) {
				String useBhStr = persistenceService.getPersistedValue("useBh", "true");
				useBusinessHours = !"false".equalsIgnoreCase(useBhStr);
			}
			int frequencyInMinutes = 30;
			// The frequency is read only for mode 4. Every other mode keeps 30 minutes.
			if (locationModeType == 4) {
				String frequencyStr = persistenceService.getPersistedValue("freq", "30");
				try {
					frequencyInMinutes = StringUtil.getIntValue(frequencyStr, 30);
				} catch (Throwable e) {
				}
			}
			int heartbeatInterval = 1;
			String heartbeatIntervalStr = persistenceService.getPersistedValue("hbInterval", "1");
			// An empty string, a missing key and an unparsable value all give an interval of 1.
			if (heartbeatIntervalStr != null && heartbeatIntervalStr.length() > 0) {
				try {
					heartbeatInterval = Integer.parseInt(heartbeatIntervalStr);
				} catch (Throwable e) {
					heartbeatInterval = 1;
				}
			}

			this.locationMode = new LocationModeDTO();
			this.locationMode.setLocationModeType(locationModeType);
			this.locationMode.setNetworkLocationMode(locationModeNetwork);
			this.locationMode.setUseBusinessHours(useBusinessHours);
			this.locationMode.setFrequencyInMinutes(frequencyInMinutes);
			this.locationMode.setHeartbeatInterval(heartbeatInterval);

			String businessHoursIdStr = persistenceService
					.getPersistedValue("businessHoursId");
			if (businessHoursIdStr != null) {
				this.businessHours = new BusinessHoursDTO();
				this.businessHours.fromString(businessHoursIdStr);
			}
			String userAccessStr = persistenceService
					.getPersistedValue("userAccess");
			if (userAccessStr != null) {
				this.userAccess = new UserAccessDTO();
				this.userAccess.fromString(userAccessStr);
			}
			String serviceConnectionAccessStr = persistenceService
					.getPersistedValue("serviceConnectionAccessString");
			if (serviceConnectionAccessStr != null) {
				this.serviceConnectionAccess = new UserAccessDTO();
				this.serviceConnectionAccess.fromString(serviceConnectionAccessStr);
			}
			String serviceConnectionLinkedAccountStr = persistenceService.getPersistedValue("serviceLinkedAccount");
			if (serviceConnectionLinkedAccountStr != null) {
				this.serviceConnectionLinkedAccount = "true".equalsIgnoreCase(serviceConnectionLinkedAccountStr);
			}
			String serviceConnectionCanBidStr = persistenceService.getPersistedValue("serviceLinkedCanBid");
			if (serviceConnectionCanBidStr != null) {
				this.canBid = "true".equalsIgnoreCase(serviceConnectionCanBidStr);
			}
			 tokenId = persistenceService
					.getPersistedValue("tokenId");
			 
			  // Only the presence of the token is logged, not its value.
			  Log.e("MobiDebug","TokenId of the user login present " + (tokenId != null));
			 
			 
			String productTypeValue = persistenceService.getPersistedValue("productType");
			if (productTypeValue != null && productTypeValue.length() > 0) {
				// The default of 2 is replaced only by a non-empty stored value.
				this.productType = StringUtil.getIntValue(productTypeValue, 2);
			}
			
			String contractorStr = persistenceService.getPersistedValue("contractor");
			if (contractorStr != null) {
				this.contractor = !"false".equalsIgnoreCase(contractorStr);
			}
			
			deviceFeatureOrder = persistenceService	.getPersistedValue("featureOrder");
			Log.e("MobiDebug"," device feature order "+deviceFeatureOrder);
			String defaultCountryStr = persistenceService.getPersistedValue("defaultCountryId");
			defaultCountryId = StringUtil.getLongValue(defaultCountryStr, 0);
			privateLabel = persistenceService.getPersistedValue("privateLabel");
			String sslStr = persistenceService.getPersistedValue("useSsl");
			if (sslStr != null) {
				this.ssl = !"false".equalsIgnoreCase(sslStr);
			}
			String useCustomWoListStr = persistenceService.getPersistedValue("useCustomWoList");
			if (useCustomWoListStr != null) {
				this.useCustomWoList = !"false".equalsIgnoreCase(useCustomWoListStr);
			}
			String captureNetworkLocStr = persistenceService.getPersistedValue("captureNetworkLoc");
			if (captureNetworkLocStr != null) {
				this.captureNetworkLoc = !"false".equalsIgnoreCase(captureNetworkLocStr);
			}
			String taskTimeTrackingStr = persistenceService.getPersistedValue("taskTimeTracking");
			// Task time tracking defaults to true. Any stored value except "false" also keeps it
			// on.
			boolean taskTimeTracking = true;
			if (taskTimeTrackingStr != null) {
				taskTimeTracking = !"false".equalsIgnoreCase(taskTimeTrackingStr);
			}
			// The field is reset to true on each start, so a missing key always means shift
			// tracking is on.
			this.shiftTimeTracking = true;
			String shiftTimeTrackingStr = persistenceService.getPersistedValue("shiftTimeTracking");
			if (shiftTimeTrackingStr != null) {
				this.shiftTimeTracking = !"false".equalsIgnoreCase(shiftTimeTrackingStr);
			}
			String useStoreInventoryForSales = persistenceService.getPersistedValue("useStoreInventoryForSales");
			// The flags here follow two rules. Those compared with "true" turn on only for "true".
			// Those compared with "false" turn on for any value other than "false". A missing key
			// leaves the current value either way.
			boolean useStoreInventory = false;
			if (useStoreInventoryForSales != null) {
				useStoreInventory = "true".equalsIgnoreCase(useStoreInventoryForSales);
			}
			String salesOrderManageInventoryStr = persistenceService.getPersistedValue("salesOrderManageInventory");
			if (salesOrderManageInventoryStr != null) {
				this.manageSalesOrderInventory = !("false".equalsIgnoreCase(salesOrderManageInventoryStr));
			}
			
			String salesOrderCheckoutPrintOptionStr = persistenceService.getPersistedValue("salesOrderCheckoutPrintOption");
			if (salesOrderCheckoutPrintOptionStr != null) {
				salesOrderCheckoutPrintOption = ("true".equalsIgnoreCase(salesOrderCheckoutPrintOptionStr));
			}
			String doNotShowClosedWorkOrdersStr = persistenceService.getPersistedValue("doNotShowClosedWorkOrders");
			if (doNotShowClosedWorkOrdersStr != null) {
				this.doNotShowClosedWorkOrders = (!"false".equalsIgnoreCase(doNotShowClosedWorkOrdersStr));
			}
			String doNotShowProjectWorkOrdersStr = persistenceService.getPersistedValue("doNotShowProjectWorkOrders");
			if (doNotShowProjectWorkOrdersStr != null) {
				this.doNotShowProjectWorkOrders = (!"false".equalsIgnoreCase(doNotShowProjectWorkOrdersStr));
			}
			
			String displayTabsForSalesAddProductStr = persistenceService.getPersistedValue("displayTabsForSalesAddProduct");
			if (displayTabsForSalesAddProductStr != null) {
				this.displayTabsForSalesAddProduct = (!"false".equalsIgnoreCase(displayTabsForSalesAddProductStr));
			}
			
			String workOrderSignatureOptionStr = persistenceService.getPersistedValue("workOrderSignatureOption");
			if (workOrderSignatureOptionStr != null) {
				this.workOrderSignatureOption = (!"false".equalsIgnoreCase(workOrderSignatureOptionStr));
			}
			String hideWorkOrderStatusIfCustomStatusPresentStr = persistenceService.getPersistedValue("hideWorkOrderCustomStatusOption");
			if (hideWorkOrderStatusIfCustomStatusPresentStr != null) {
				this.hideWorkOrderStatusIfCustomStatusPresent = (!"false".equalsIgnoreCase(hideWorkOrderStatusIfCustomStatusPresentStr));
			}
			String showProductImagesInDeviceStr = persistenceService.getPersistedValue("showProductImagesInDevice");
			if (showProductImagesInDeviceStr != null) {
				this.showProductImagesInDevice = !"false".equalsIgnoreCase(showProductImagesInDeviceStr);
			}
			String showFormCategoryListStr = persistenceService.getPersistedValue("showFormCategoryList");
			if (showFormCategoryListStr != null) {
				this.showFormCategoryList = !"false".equalsIgnoreCase(showFormCategoryListStr);
			}
			String hideFormsInWorkOrderScreenStr = persistenceService.getPersistedValue("hideFormsInWorkOrderScreen");
			if (hideFormsInWorkOrderScreenStr != null) {
				this.hideFormsInWorkOrderScreen = StringUtil.getIntValue(hideFormsInWorkOrderScreenStr, 0);
			}
			String calendarTimeOptionStr = persistenceService.getPersistedValue("calendarTimeOption");
			if (calendarTimeOptionStr != null) {
				this.calendarTimeInMilitary = !"false".equalsIgnoreCase(calendarTimeOptionStr);
			}
			String salesOrderInventoryTypeStr = persistenceService.getPersistedValue("salesOrderInventoryType");
			// 3 is the fallback handed to the converter. The work order inventory type below uses
			// the same fallback.
			this.salesOrderInventoryType = StringUtil.getIntValue(salesOrderInventoryTypeStr, 3);
			String workOrderManageInventoryStr = persistenceService.getPersistedValue("workOrderManageInventory");
			if (workOrderManageInventoryStr != null) {
				this.manageWorkOrderInventory = !("false".equalsIgnoreCase(workOrderManageInventoryStr));
			}
			String showAssignedWorkOrderListStr = persistenceService.getPersistedValue("showAssignedWorkOrderList");
			if (showAssignedWorkOrderListStr != null) {
				this.showAssignedWorkOrderList = !("false".equalsIgnoreCase(showAssignedWorkOrderListStr));
			}

			// Each of these checkout options falls back to false.
			this.showInvoicePdfOptionAfterCheckout = getBooleanOtpion("showInvoicePdfOptionAfterCheckout",false);
			this.captureInvoiceSignatureOptionAfterCheckout = getBooleanOtpion("captureInvoiceSignatureOptionAfterCheckout",false);
			this.printInvoiceOptionAfterCheckout = getBooleanOtpion("printInvoiceOptionAfterCheckout",false);
			this.showSalesOrderPdfOptionAfterCheckout =getBooleanOtpion( "showSalesOrderPdfOption",false);
			this.captureSalesOrderSignatureOptionAfterCheckout = getBooleanOtpion("captureSalesOrderSignatureOption",false);
			this.followSalesOrderCheckoutFlow = getBooleanOtpion("followSalesOrderCheckoutFlow",false);
			this.showEstimatePdfOptionAfterCheckout = getBooleanOtpion("showEstimatePdfOption",false);
			this.useNewTimeTracking = getBooleanOtpion("useNewTimeTracking",false);
			this.captureEstimateSignatureOptionAfterCheckout = getBooleanOtpion("captureEstimateSignatureOption",false);
			this.printEstimateOptionAfterCheckout = getBooleanOtpion("printEstimateOptionAfterCheckout",false);
			this.sendEstimateEmailOptionAfterCheckout = getBooleanOtpion("sendEstimateEmailOption",false);
			this.sendSalesOrderEmailOptionAfterCheckout = getBooleanOtpion("sendSalesOrderEmailOption",false);
			this.sendInvoiceEmailOptionAfterCheckout = getBooleanOtpion("sendInvoiceEmailOption",false);

			
			String workOrderInventoryTypeStr = persistenceService.getPersistedValue("workOrderInventoryType");
			this.workOrderInventoryType = StringUtil.getIntValue(workOrderInventoryTypeStr, 3);
			String salesOrderCheckoutPayOptionStr = persistenceService.getPersistedValue("salesOrderCheckoutPayOption");
			this.salesOrderCheckoutPayOption = StringUtil.getIntValue(salesOrderCheckoutPayOptionStr, 1);
			String workOrderInvoiceCheckoutPayOptionStr = persistenceService.getPersistedValue("workOrderInvoiceCheckoutPayOption");
			this.workOrderInvoiceCheckoutPayOption = StringUtil.getIntValue(workOrderInvoiceCheckoutPayOptionStr, 1);
			String scanActionItemNotFoundMobiFormIdStr = persistenceService.getPersistedValue("scanActionItemNotFoundMobiFormId");
			this.scanActionItemNotFoundMobiFormId = StringUtil.getLongValue(scanActionItemNotFoundMobiFormIdStr, 0);
			
			String offlineAutoSyncIntervalInMinStr = persistenceService.getPersistedValue("offlineAutoSyncIntervalInMin");
			this.offlineAutoSyncIntervalInMin=StringUtil.getIntValue(offlineAutoSyncIntervalInMinStr, 0);
			
			String loadInventoryTypeStr = persistenceService.getPersistedValue("loadInventoryType");
			this.loadInventoryType = StringUtil.getIntValue(loadInventoryTypeStr, 1);
			
			this.productDetailsUrl= persistenceService.getPersistedValue("PRODUCT_DETAILS_URL");
			
			String subscriptionPlanTypeIdStr = persistenceService.getPersistedValue("subscriptionPlanType");
			this.subscriptionPlanTypeId= StringUtil.getIntValue(subscriptionPlanTypeIdStr, 5);

			String noProductCatalogIdStr = persistenceService.getPersistedValue("noProductCatalogId");
			this.noProductCatalogId = StringUtil.getLongValue(noProductCatalogIdStr, 0);
			
			String maxLineItemsStr = persistenceService.getPersistedValue("M");
			if (maxLineItemsStr != null && maxLineItemsStr.length() > 0) {
				this.maxLineItems = StringUtil.getIntValue(maxLineItemsStr, 0);
			}

			String estimateExpDefaultDateStr = persistenceService.getPersistedValue("estimateExpDefaultValue");
			if (estimateExpDefaultDateStr != null && estimateExpDefaultDateStr.length() > 0) {
				this.estimateExpDefaultDate = StringUtil.getIntValue(estimateExpDefaultDateStr, 0);
			}
			String ccProcessorTypeStr = persistenceService.getPersistedValue("ccProcessorType");
			if (ccProcessorTypeStr != null && ccProcessorTypeStr.length() > 0) {
				this.ccProcessorType = StringUtil.getIntValue(ccProcessorTypeStr, 0);
			}

			String scanTypeStr = persistenceService.getPersistedValue("SCAN_TYPE");
			if (scanTypeStr != null && scanTypeStr.length() > 0) {
				this.scanType = StringUtil.getIntValue(scanTypeStr, 1);
			}

			String printerTypeStr = persistenceService.getPersistedValue("PRINTER_TYPE");
			if (printerTypeStr != null && printerTypeStr.length() > 0) {
				// A non-empty value that does not parse falls back to the id of ZEBRA_IMZ220.
				this.printerType = StringUtil.getIntValue(printerTypeStr, PrinterTypeBO.ZEBRA_IMZ220.getId());
			}

			persistenceService.getPersistedValue("PRINTER_CLIENT_NAME");

			String printerAddressStr = persistenceService.getPersistedValue("PRINTER_ADDRESS");

			String scanModeStr = persistenceService.getPersistedValue("scanMode");
			if (scanModeStr != null && scanModeStr.length() > 0) {
				this.scanMode = StringUtil.getIntValue(scanModeStr, 1);
			}
			int connectionType = 2;
			String connectionTypeStr = persistenceService.getPersistedValue("connectionType");
			if (connectionTypeStr != null && connectionTypeStr.length() > 0) {
				connectionType = Integer.parseInt(connectionTypeStr);
			}
			String apnStr = persistenceService.getPersistedValue("APN");
			String apnUserNameStr = persistenceService.getPersistedValue("APN_username");
			String apnPasswordStr = persistenceService.getPersistedValue("APN_PWD");
			String useDefaultApnFlagStr = persistenceService.getPersistedValue("USE_DEF_APN");

			String loginIdStr = persistenceService.getPersistedValue("loginId");
			String loginTimeStr = persistenceService.getPersistedValue("LOGIN_TIME");
			String lastTaskListId = persistenceService.getPersistedValue("LAST_TASK_LIST_ID", "0");
			String lastTaskAssignedToId = persistenceService.getPersistedValue("LAST_TASK_ASSIGNED_TO", "0");
			String lastTaskCategoryId = persistenceService.getPersistedValue("LAST_TASK_CATEGORY", "0");
			String lastTaskStatus = persistenceService.getPersistedValue("LAST_TASK_STATUS", "0");
			String lastCountryIdStr = persistenceService.getPersistedValue("LAST_COUNTRY_ID", "1");
			String lastCurrentActivityType = persistenceService.getPersistedValue("LAST_CURRENT_ACTIVITY_TYPE", "0");
			
			String userIdStr = persistenceService.getPersistedValue("USER_ID", "0");
			userName = persistenceService.getPersistedValue("USER_NAME");
			String supervisorIdStr= persistenceService.getPersistedValue("SUPERVISOR_ID", "0");
			supervisorName = persistenceService.getPersistedValue("SUPERVISOR_NAME");
			this.supervisorId = StringUtil.getLongValue(supervisorIdStr, 0);
			
			String projectIdStr = persistenceService.getPersistedValue("PROJECT_ID", "0");
			this.projectId = StringUtil.getLongValue(projectIdStr, 0);

			String myCrewIdStr = persistenceService.getPersistedValue("CREW_ID", "0");
			this.myCrewId = StringUtil.getLongValue(myCrewIdStr, 0);
			
			String jobRoleIdStr = persistenceService.getPersistedValue("JOB_ROLE_ID", "0");
			this.jobRoleId = StringUtil.getLongValue(jobRoleIdStr, 0);
			jobRoleName = persistenceService.getPersistedValue("JOB_ROLE_NAME","");
			
			String submitMobiformIdStr = persistenceService.getPersistedValue("SUBMIT_MOBIFORM_ID", "0");
			this.timeTrackingMobiFormId = StringUtil.getLongValue(submitMobiformIdStr, 0);

			// The persisted default is "5", but a value that does not parse gives 0. A missing key
			// gives 5 and "x" gives 0. The same applies to the asset rounding below.
			String userTimeTrackingRoundingStr = persistenceService.getPersistedValue("USER_TIMETRACKING_ROUNDING", "5");
			this.userTimeTrackingRounding = StringUtil.getIntValue(userTimeTrackingRoundingStr, 0);

			String assetTimeTrackingRoundingStr = persistenceService.getPersistedValue("ASSET_TIMETRACKING_ROUNDING", "5");
			this.assetTrackingRounding = StringUtil.getIntValue(assetTimeTrackingRoundingStr, 0);
			
			String clientIdStr = persistenceService.getPersistedValue("CLIENT_ID", "0");
			String currencyIdStr = persistenceService.getPersistedValue("CURRENCY_ID", "1");
			// A missing key gives "0" and so precision 0. A value that does not parse falls back
			// to 1 when it is converted further down.
			String currencyDecimalPrecisionStr = persistenceService.getPersistedValue("currencyDecimalPrecision", "0");
			String shutdownModeStr = persistenceService.getPersistedValue("SHUTDOWN_MODE", "0");
			String storeIdStr = persistenceService.getPersistedValue("STORE_ID", "0");
			String customerIdStr = persistenceService.getPersistedValue("CUSTOMER_ID", "0");
			String dataRetentionIntervalStr = persistenceService.getPersistedValue("DATA_RETENTION_INTERVAL", "0");

			salesOrderPrintHeaderText = persistenceService.getPersistedValue("SALES_ORDER_PRINT_HEADER");
			salesOrderPrintFooterText = persistenceService.getPersistedValue("SALES_ORDER_PRINT_FOOTER");

			String defaultPOShippingAddress1 = persistenceService.getPersistedValue("DEFAULT_PO_ADDRESS", "0");
			this.defaultPOShippingAddress = StringUtil.getIntValue(defaultPOShippingAddress1, 0);
			
			String loadEventMobiformIdStr = persistenceService.getPersistedValue("loadEventMobiformId", "0");
			this.loadEventMobiformId = StringUtil.getLongValue(loadEventMobiformIdStr, 0);
			String unloadEventMobiformIdStr = persistenceService.getPersistedValue("unloadEventMobiformId", "0");
			this.unloadEventMobiformId = StringUtil.getLongValue(unloadEventMobiformIdStr, 0);

			String userWarehouseIdStr = persistenceService.getPersistedValue("userWarehouseId", "0");
			this.userWarehouseId = StringUtil.getLongValue(userWarehouseIdStr, 0);				
			this.userWarehouseName = persistenceService.getPersistedValue("userWarehouseName");

			String truckWarehouseIdStr = persistenceService.getPersistedValue("truckWarehouseId", "0");
			this.truckWarehouseId = StringUtil.getLongValue(truckWarehouseIdStr, 0);				
			this.truckWarehouseName = persistenceService.getPersistedValue("truckWarehouseName");


			String preferredWoAddPanelTypeStr = persistenceService.getPersistedValue("DEVICE_ADD_WO_PANEL_TYPE", "1");
			if (preferredWoAddPanelTypeStr != null) {
				this.deviceWoAddPanelType = StringUtil.getIntValue(preferredWoAddPanelTypeStr, 1);
			}
			
			String customerLastFirstStr = persistenceService.getPersistedValue("CUSTOMER_LAST_FIRST", "false");
			if (customerLastFirstStr != null) {
				this.customerLastFirst = "true".equalsIgnoreCase(customerLastFirstStr);
			}
			
			String pickWarehouseForLoadUnloadStr = persistenceService.getPersistedValue("PickWarehouseLoad", "false");
			if (pickWarehouseForLoadUnloadStr != null) {
				this.pickWarehouseForLoadUnload = "true".equalsIgnoreCase(pickWarehouseForLoadUnloadStr);
			}
			
			String loadInitializationAllWarehouseStr = persistenceService.getPersistedValue("initializeAllWarehouseLoad", "false");
			if (loadInitializationAllWarehouseStr != null) {
				this.loadInitializationAllWarehouse = "true".equalsIgnoreCase(loadInitializationAllWarehouseStr);
			}

			// A missing key and an unparsable value both give -1.0.
			String defaultTaxRateStr = persistenceService.getPersistedValue("DefaultTaxRate", "-1");
			if (defaultTaxRateStr != null) {
				this.defaultTaxRate = StringUtil.getDoubleValue(defaultTaxRateStr, -1.0);
			}
			
			String automatedSalesTaxStr = persistenceService.getPersistedValue("AutomatedSalesTax", "false");
			if (automatedSalesTaxStr != null) {
				this.automatedSalesTax =  "true".equalsIgnoreCase(automatedSalesTaxStr);
			}
			
			String pspdfAnnotationsStr = persistenceService.getPersistedValue("PspdfAnnotations", "false");
			if (pspdfAnnotationsStr != null) {
				this.pspdfAnnotations =  "true".equalsIgnoreCase(pspdfAnnotationsStr);
			}
			
			
			String checkGpsNetworkProvidersOnStartTaskStr = persistenceService.getPersistedValue("checkGpsNetworkProvidersOnStartTask", "false");
			if (checkGpsNetworkProvidersOnStartTaskStr != null) {
				this.checkGpsNetworkProvidersOnStartTask =  "true".equalsIgnoreCase(checkGpsNetworkProvidersOnStartTaskStr);
			}
			
			String backgroundCheckGpsEnableNotificationStr = persistenceService.getPersistedValue("backgroundCheckGpsEnableNotification", "false");
			if (backgroundCheckGpsEnableNotificationStr != null) {
				this.backgroundCheckGpsEnableNotification =  "true".equalsIgnoreCase(backgroundCheckGpsEnableNotificationStr);
			}
			String masterClientDataStr = persistenceService.getPersistedValue("MASTER_CLIENT_DATA");
			// An empty or missing value leaves the previous masterClientDto in place.
			if(masterClientDataStr != null && !masterClientDataStr.isEmpty()) {
				MasterClientDTO masterClientDto = new MasterClientDTO();
				masterClientDto.fromJson(masterClientDataStr);
				this.masterClientDto = masterClientDto;
			}
			// The redirect values default to an empty string rather than null.
			this.redirectDomain = persistenceService.getPersistedValue("redirectServerIp", "");
			this.redirectServerPort = persistenceService.getPersistedValue("redirectServerPort", "");

			this.onpremiseRedirectDomain = persistenceService.getPersistedValue("onpremiseRedirectDomain", "");
			this.onpremiseRedirectIp = persistenceService.getPersistedValue("onpremiseRedirectIp", "");
			this.onpremiseRedirectPort = persistenceService.getPersistedValue("onpremiseRedirectPort", "");
		
			// One preference is built per entity type, and only when its singular name is
			// non-empty. The plural may still be null. Keys are the prefix plus the type id: id 3
			// reads "entityNameSingular3", "entityNamePlural3" and "entityPrefFlag3".
			entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
			for(RalmeToEntityType ralmeToEntityType : RalmeToEntityType.values()) {
				String singular = persistenceService.getPersistedValue("entityNameSingular" + ralmeToEntityType.getId());
				String plural = persistenceService.getPersistedValue("entityNamePlural" + ralmeToEntityType.getId());
				String prefFlagStr = persistenceService.getPersistedValue("entityPrefFlag" + ralmeToEntityType.getId());
				if(singular != null && singular.length() > 0) {
					EntityPreferenceDTO entityPreferenceDTO = new EntityPreferenceDTO();
					entityPreferenceDTO.setType(ralmeToEntityType.getId());
					entityPreferenceDTO.setSingular(singular);
					entityPreferenceDTO.setPlural(plural);
					entityPreferenceDTO.setEntityPrefencesFlag(StringUtil.getLongValue(prefFlagStr, 0));
					entityPreferenceDTOList.add(entityPreferenceDTO);
				}
			}
			
			// An entity type gets a field selection only when its add order is non-empty. The edit
			// order, view order and required values may be null.
			entityFieldSelectionDTOList = new ArrayList<EntityFieldSelectionDTO>();
			for(RalmeToEntityType ralmeToEntityType : RalmeToEntityType.values()) {
				String deviceAddOrder = persistenceService.getPersistedValue("entityDeviceAddOrder" + ralmeToEntityType.getId());
				String deviceEditOrder = persistenceService.getPersistedValue("entityDeviceEditOrder" + ralmeToEntityType.getId());
				String deviceViewOrder = persistenceService.getPersistedValue("entityDeviceViewOrder" + ralmeToEntityType.getId());
				String deviceRequiredStr = persistenceService.getPersistedValue("entityDeviceRequired" + ralmeToEntityType.getId());
				if(deviceAddOrder != null && deviceAddOrder.length() > 0) {
					EntityFieldSelectionDTO entityFieldSelectionDTO = new EntityFieldSelectionDTO();
					entityFieldSelectionDTO.setDeviceAddOrder(deviceAddOrder);
					entityFieldSelectionDTO.setDeviceEditOrder(deviceEditOrder);
					entityFieldSelectionDTO.setDeviceViewOrder(deviceViewOrder);
					entityFieldSelectionDTO.setDeviceRequired(deviceRequiredStr);
					entityFieldSelectionDTO.setType(ralmeToEntityType.getId());
					entityFieldSelectionDTO.setDeviceAddOrder(deviceAddOrder);
					entityFieldSelectionDTO.setDeviceEditOrder(deviceEditOrder);
					entityFieldSelectionDTO.setDeviceViewOrder(deviceViewOrder);
					entityFieldSelectionDTO.setDeviceRequired(deviceRequiredStr);
					entityFieldSelectionDTOList.add(entityFieldSelectionDTO);
				}
			}
			
			// A labor preference is added only when its product id is non-empty. addToInvoice is
			// true only when the stored value parses to exactly 1.
			laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
			for(LaborPreferenceType laborPreferenceType : LaborPreferenceType.values()) {
				String name = persistenceService.getPersistedValue("laborPrefName" + laborPreferenceType.getId());
				String productId = persistenceService.getPersistedValue("laborPrefProductId" + laborPreferenceType.getId());
				String addToInvoiceStr = persistenceService.getPersistedValue("laborPrefAddToInvoice" + laborPreferenceType.getId());
				String optionStr = persistenceService.getPersistedValue("laborPrefOptions"  + laborPreferenceType.getId());
				Log.e("DEBUG_TAG", "from persistence LaborPreference options "+optionStr);
				if(productId != null && productId.length() > 0) {
					LaborPreferenceDTO laborPreferenceDTO = new LaborPreferenceDTO();
					laborPreferenceDTO.setType(laborPreferenceType.getId());
					laborPreferenceDTO.setName(name);
					laborPreferenceDTO.setProductId(StringUtil.getLongValue(productId, 0));
					laborPreferenceDTO.setAddToInvoice(StringUtil.getIntValue(addToInvoiceStr, 0) == 1);
					laborPreferenceDTO.setOptions(optionStr);
					laborPreferenceDTOList.add(laborPreferenceDTO);
				}
			}
			
			
			workOrderListTemplateText = persistenceService.getPersistedValue("workOrderListTemplateText");
			paymentMethods = persistenceService.getPersistedValue("paymentMethods");
			rennoniaPublicKey = persistenceService.getPersistedValue("RennoniaPublicKey");
			rennoniaApiKey = persistenceService.getPersistedValue("RennoniaApiKey");
			// Only the presence of the key is logged, not its value.
			Log.e("MobiDebug","Rennonia apKeyy present " + (rennoniaApiKey != null));
				try {
					// Any exception here is swallowed, including one from a missing cache service.
					// authorizedUserList then keeps its previous value.
					authorizedUserList = mobiCacheService.getAuthorizedUserList();
				} catch (Exception ignore) {
				}
			
			// Each notification flag is set only when its key exists. Otherwise the DTO keeps its
			// own default.
			NotificationSettingsDTO notificationSettings = new NotificationSettingsDTO();
			String notificationPanelStr = persistenceService.getPersistedValue("NOTIFICATION_PANEL");
			if (notificationPanelStr != null) {
				notificationSettings.setNotificationPanel(!"false".equalsIgnoreCase(notificationPanelStr));
			}
			String notificationSoundStr = persistenceService.getPersistedValue("NOTIFICATION_SOUND");
			if (notificationSoundStr != null) {
				notificationSettings.setNotificationSound(!"false".equalsIgnoreCase(notificationSoundStr));
			}
			String notificationVibrateStr = persistenceService.getPersistedValue("NOTIFICATION_VIBRATE");
			if (notificationVibrateStr != null) {
				notificationSettings.setNotificationVibrate(!"false".equalsIgnoreCase(notificationVibrateStr));
			}
			String notificationLightsStr = persistenceService.getPersistedValue("NOTIFICATION_LIGHTS");
			if (notificationLightsStr != null) {
				notificationSettings.setNotificationLights(!"false".equalsIgnoreCase(notificationLightsStr));
			}

			// Only "1" turns on shutdown mode. Any other stored value is rewritten as "0", so the
			// key always holds "0" or "1" after a start that is not in shutdown.
			if ("1".equalsIgnoreCase(shutdownModeStr)) {
				this.shutdownMode = true;
			} else {
				persistenceService.persistData("SHUTDOWN_MODE", "0");
			}

			// Only "1" locks the app or disables settings.
			String lockStatusStr = persistenceService.getPersistedValue("APP_LOCK_STATUS", "0");
			if(lockStatusStr != null) {
				this.lockStatus = "1".equalsIgnoreCase(lockStatusStr);
			}
			String settingsDisabledStatusStr = persistenceService.getPersistedValue("SETTINGS_DISABLED_STATUS", "0");
			if(settingsDisabledStatusStr != null) {
				this.settingsDisabledStatus = "1".equalsIgnoreCase(settingsDisabledStatusStr);
			}
			
			// A missing key gives 0, and this value is also copied into the settings below.
			this.dataRetentionInterval = StringUtil.getIntValue(dataRetentionIntervalStr, 0);

			settings = new SettingsDTO();
			settings.setConnectionType(connectionType);
			settings.setApnName(apnStr);
			settings.setApnUserName(apnUserNameStr);
			settings.setApnPassword(apnPasswordStr);
			// This check uses exact, case-sensitive equals, unlike the other flags. Only "false"
			// turns the default APN off, and "FALSE" leaves it on.
			settings.setUseDefaultAPN(useDefaultApnFlagStr == null || !useDefaultApnFlagStr.equals("false") ? true : false);

			settings.setLoginId(loginIdStr);
			settings.setLoginTime(StringUtil.getLongValue(loginTimeStr, 0));
			settings.setLastTaskListId(StringUtil.getLongValue(lastTaskListId, 0));
			settings.setLastTaskAssignedTo(StringUtil.getLongValue(lastTaskAssignedToId, 0));
			settings.setLastTaskCategoryId(StringUtil.getLongValue(lastTaskCategoryId, 0));
			settings.setLastTaskStatus(StringUtil.getIntValue(lastTaskStatus, 0));
			settings.setLastCountryId(StringUtil.getLongValue(lastCountryIdStr, 1));
			settings.setNotificationSettings(notificationSettings);
			settings.setCurrentActivityType(StringUtil.getIntValue(lastCurrentActivityType, 0));
			
			settings.setScanType(this.scanType);
			settings.setPrinterType(this.printerType);
			settings.setScanMode(this.scanMode);
			settings.setPrinterMacAddress(printerAddressStr);

			settings.setDataRetentionInterval(dataRetentionInterval);

			this.userId = StringUtil.getLongValue(userIdStr, 0);
			this.clientId = StringUtil.getLongValue(clientIdStr, 0);
			this.currencyId = StringUtil.getIntValue(currencyIdStr, 1);
			this.currencyDecimalPrecision = StringUtil.getIntValue(currencyDecimalPrecisionStr, 1);
			this.salesOrderStoreInventory = useStoreInventory;
			this.assignedStoreId = StringUtil.getLongValue(storeIdStr, 0);
			this.assignedCustomerId = StringUtil.getLongValue(customerIdStr, 0);

			settings.setTaskTimeTracking(taskTimeTracking);
			settings.setUseTimeTrackingShifts(shiftTimeTracking);
			networkService.setSettings(settings);
			
			this.clientSettings = new ClientSettingsDTO();
			clientSettings.setUnloadEventMobiformId(unloadEventMobiformId);
			clientSettings.setLoadEventMobiformId(loadEventMobiformId);
			clientSettings.setUseNewTimeTracking(useNewTimeTracking);
			clientSettings.setClientId(clientId);
			
			clientSettings.setUserWarehouseId(userWarehouseId);				
			clientSettings.setTruckWarehouseId(truckWarehouseId);
			clientSettings.setUserWarehouseName(userWarehouseName);
			clientSettings.setTruckWarehouseName(truckWarehouseName);	

			clientSettings.setPickWarehouseForLoadUnload(pickWarehouseForLoadUnload);
			clientSettings.setLoadInitializationAllWarehouse(loadInitializationAllWarehouse);
			
			clientSettings.setSubscriptionPlanTypeId(subscriptionPlanTypeId);
			clientSettings.setNoProductCatalogId(noProductCatalogId);

			// Location tracking stays on unless the stored value is "false".
			String manualLocationTrackingStr = persistenceService.getPersistedValue("manualLocationTracking");
			if (manualLocationTrackingStr != null) {
				this.manualLocationTracking = !"false".equalsIgnoreCase(manualLocationTrackingStr);
			}
			settings.setLocationTracking(manualLocationTracking);
			
			
			String remoteGpsOnDemandStr = persistenceService.getPersistedValue("remoteGpsOnDemand");
			if (remoteGpsOnDemandStr != null) {
				this.remoteGpsOnDemand = "true".equalsIgnoreCase(remoteGpsOnDemandStr);
			}
			
			String remoteNetworkOnDemandStr = persistenceService.getPersistedValue("remoteNetworkOnDemand");
			if (remoteNetworkOnDemandStr != null) {
				this.remoteNetworkOnDemand = "true".equalsIgnoreCase(remoteNetworkOnDemandStr);
			}
			// All cache lists load in one try block. If a call fails partway, the lists assigned
			// before it keep their new values and the later ones keep whatever they held before.
			if(mobiCacheService != null) {
					try {
						maintenanceServiceList = mobiCacheService.getMaintenanceServiceList();
						genericMaintenanceServiceList = mobiCacheService.getGenericMaintenanceServiceList();
						formDevicePrinterFormatList = mobiCacheService.getFormDevicePrinterFormatList();

						allAssetTypeList = mobiCacheService.getAssetTypeList();
						allUserTypeList = mobiCacheService.getUserTypeList();
						entityActionList = mobiCacheService.getEntityActionList();
						clientDiscountList = mobiCacheService.getClientDiscountList();
						clientMarkupList = mobiCacheService.getClientMarkupList();
						salesTaxList = mobiCacheService.getSalesTaxList();
						jobRoleList = mobiCacheService.getJobRoleList();
						genericEntityOptionList = mobiCacheService.getGenericEntityOptionList();
						
					}catch(Exception ignored) {
						Log.e("MobiDebug", "Error in initializing data from db cache");
					}
				
			}
		
		} else {
			Log.e(LOG_TAG, "No persistence service!");
		}
		// The start time is recorded whether or not settings were loaded.
		serviceStartTime = System.currentTimeMillis();

		// The provider state is read even when there is no persistence service, so locationService
		// must be set before start() is called.
		gpsEnabled = locationService.isGpsEnabled();
		
		networkEnabled = locationService.isNetworkEnabled();


		// The location service, the start event and the cache refresh all depend on a non-empty
		// stored token. Without one, only the timers below are started.
		if(tokenId != null && tokenId.length() > 0) {
			restartLocationService();
			Log.d("MobiDebug", "starting location service in start");

			DeviceEventDTO deviceEventStart = new DeviceEventDTO(1);
			// The previous live timestamp is attached only when it is positive.
			String liveTimestampStr = persistenceService.getPersistedValue("LIVE_TIMESTAMP");
			if (liveTimestampStr != null) {
				long pastLiveTimestamp = StringUtil.getLongValue(liveTimestampStr, 0L);
				if (pastLiveTimestamp > 0) {
					deviceEventStart.setPastLiveTimestamp(pastLiveTimestamp);
				}
			}
			sendAsyncDeviceEvent(deviceEventStart);

			// refresh the initial cache when it is missing or older than 12 hours
			Thread getWoAndCollectionsThread = new Thread() {
				@Override
				public void run() {
					String initialDataTimeStr = persistenceService.getPersistedValue("INITIAL_DATA_TIME");
					long initialDataTime = StringUtil.getLongValue(initialDataTimeStr, 0);
					long currentTime = System.currentTimeMillis();
					long hours = 0;
					if(initialDataTime > 0) {
						hours = (currentTime - initialDataTime) / (1000 * 60 * 60);
					}
					
					Log.e("MobiDebug", "initialDataTime " + initialDataTime + " hours " + hours);
					if (initialDataTime <= 0 || initialDataTime > 0 && hours > 12) {
						SyncProgressEvent syncEvent = new SyncProgressEvent();
						syncEvent.setSyncInProgress(true);
						syncEvent.setCompletionPercentage(1);
						addUIEvent(syncEvent);
						getInitialCacheItems(true);

						SyncProgressEvent endSyncEvent = new SyncProgressEvent();
						endSyncEvent.setSyncInProgress(false);
						// The end event carries the previous lastSyncDone, because the field is
						// updated only on the next line. Swapping these two lines would make the
						// event report the time of this sync instead.
						endSyncEvent.setLastSyncCompletionTime(lastSyncDone);
						lastSyncDone = System.currentTimeMillis();
						final long initialSyncTime = System.currentTimeMillis();
						// The timestamp is stored only after getInitialCacheItems returns. If that
						// call throws, the thread ends first, nothing is stored, and the next
						// start() tries the refresh again.
						persistenceService.persistData("INITIAL_DATA_TIME", initialSyncTime + "");
						Log.e("MobiDebug", "persisting initialDataTime " + initialSyncTime);

						endSyncEvent.setCompletionPercentage(100);
						addUIEvent(endSyncEvent);
					}
				}
			};

			getWoAndCollectionsThread.start();
		}
		heartbeatTimer = new Timer();
		// When there was no persistence service, locationMode is still null, so the interval falls
		// back to 1. This one interval also sets the period of the offline-items task and the sync
		// task below.
		int heartbeatInterval = this.locationMode != null ? this.locationMode.getHeartbeatInterval() : 1;
		// The first delay equals the period for every timer here, so no task runs right away. Each
		// Timer has its own background thread.
		heartbeatTimerTask = new MobiController_TimerTask_Heartbeat(this, heartbeatInterval);
		heartbeatTimer.schedule(heartbeatTimerTask, heartbeatTimerTask.getPeriod(), heartbeatTimerTask.getPeriod());

		offlineTaskTimer = new Timer();
		offlineTask = new MobiController_TimerTask_OfflineItemsTask(this, heartbeatInterval);
		offlineTaskTimer.schedule(offlineTask, offlineTask.getPeriod(), offlineTask.getPeriod());

		syncTaskTimer = new Timer();
		syncTask = new MobiController_TimerTask_SyncTask(this, heartbeatInterval);
		syncTaskTimer.schedule(syncTask, syncTask.getPeriod(), syncTask.getPeriod());

		locationsCollectionTimer = new Timer();
		locationsCollectionTimerTask = new MobiController_TimerTask_LocationsCollection(this);
		locationsCollectionTimer.schedule(locationsCollectionTimerTask, locationsCollectionTimerTask.getPeriod(), locationsCollectionTimerTask.getPeriod());
		
		networkLocationsCollectionTimer = new Timer();
		networkLocationsCollectionTimerTask = new MobiController_TimerTask_NetworkLocationsCollection(this);
		networkLocationsCollectionTimer.schedule(networkLocationsCollectionTimerTask, networkLocationsCollectionTimerTask.getPeriod(), networkLocationsCollectionTimerTask.getPeriod());

		locationsMobiRuleProcessingTimer = new Timer();
		locationsMobiRuleProcessingTimerTask = new MobiController_TimerTask_LocationMobiRuleProcessing(this);
		locationsMobiRuleProcessingTimer.schedule(locationsMobiRuleProcessingTimerTask, locationsMobiRuleProcessingTimerTask.getPeriod(), locationsMobiRuleProcessingTimerTask.getPeriod());

		watchDogTimer = new Timer();
		watchDogTimerTask = new MobiController_TimerTask_Watchdog(this, deviceInfoService);
		watchDogTimer.schedule(watchDogTimerTask, watchDogTimerTask.getPeriod(), watchDogTimerTask.getPeriod());
		Log.d(LOG_TAG, "WatchDog started");
		
		// The null check keeps a repeated start() from scheduling a second GPS-notification task.
		// The other timers have no such guard.
		if(backgroundCheckGpsEnableNotification && enableGpsNotificationTask==null) {
			enableGpsNotificationTimer = new Timer();
			enableGpsNotificationTask = new MobiController_TimerTask_EnableGpsNotification(this);
			enableGpsNotificationTimer.schedule(enableGpsNotificationTask, enableGpsNotificationTask.getPeriod(), enableGpsNotificationTask.getPeriod());
			Log.d(LOG_TAG, "Enable Gps Notification started");
		}
		
		// running becomes true only after every timer is scheduled.
		running = true;
		Log.i(LOG_TAG, "MobiController properly started");
		Log.i(LOG_TAG, "Exit MobiController.start()");
	}
}
