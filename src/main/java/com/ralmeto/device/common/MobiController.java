package com.ralmeto.device.common;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.MasterClientDTO;
import com.ralmeto.device.common.dto.PrinterTypeBO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.ui.BusinessHoursEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.MobiLocationStack;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.location.SensorService;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.power.PowerManagerService;
import com.ralmeto.device.common.sync.MobiSyncService;
import com.ralmeto.device.common.system.DeviceInfoService;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

/**
 * Central controller for device state. It acts as the front-end service and as the sensor callback
 * target, and registers itself with the sensor service while it is being constructed.
 */
public class MobiController implements FrontEndService,SensorCallbackListener {

    /**
     * Uses the fully qualified class name, so log entries carry the package as well as the class.
     */
    private static final String LOG_TAG = MobiController.class.getName();
    
    private boolean neddToUpdateApplicationData = false;
    
    // 2 hours
    private long autoLogoutTime = 2 * 60 * 60 * 1000L;
    /**
     * Null until a logout timer is started. It pairs with autoLogoutTime, which is 2 * 60 * 60 *
     * 1000 = 7,200,000 ms.
     */
    private Timer autoLogoutTimer;

    private int ccProcessorType;
    private String rennoniaPublicKey;
    private String rennoniaApiKey;
    protected LocationModeDTO locationMode;
    private String redirectServerPort;
    /**
     * Default port for the server connection until it is changed.
     */
    private int serverPort = 80;
    private Vector clientDiscountList;
    private Vector clientMarkupList;
    private long clientId;
    private String tokenId = null;
    /**
     * Despite the field name, the default value is a host name, not a numeric address.
     */
    private String serverIp = "platform.example";
    private String redirectDomain = null;
    private boolean manualLocationTracking = true;
    private boolean gpsEnabled = true;
    private boolean networkEnabled = true;
    private BusinessHoursEvent unprocessedBusinessHoursEvent = null;
    private Vector allAssetTypeList;
    private Vector entityActionList;
    private Vector allUserTypeList;
    private BusinessHoursDTO businessHours;
    private Vector uiEvents;
    private long serviceStartTime;
    protected MobiLocation lastGpsLocation;
    protected MobiLocation lastNetworkLocation;
    /**
     * 2 * 60 * 1000 = 120,000 ms, which is 2 minutes.
     */
    private long MAX_UIEVENT_WAIT_IN_QUEUE = 2 * 60 * 1000L;
    private boolean running;
 
    private long userId;
    private String userName;
    protected UserAccessDTO userAccess;
    private UserAccessDTO serviceConnectionAccess;
    private long supervisorId;
    private String supervisorName;
    private long jobRoleId;
    private Vector jobRoleList;
    private String jobRoleName;
    private String jobRoleServiceId;
    private String jobRoleServiceName;
    private String privateLabel;
    private String paymentMethods;
    private Vector salesTaxList;
    private String userWarehouseName;
    private String truckWarehouseName;
    private long loadEventMobiformId;
    private long unloadEventMobiformId;
    /**
     * These lists have no initial value and stay null until they are assigned.
     */
    private List<EntityFieldSelectionDTO> entityFieldSelectionDTOList;
    private List<EntityPreferenceDTO> entityPreferenceDTOList;
    private List<LaborPreferenceDTO> laborPreferenceDTOList;

    private Vector authorizedUserList;
    private String onpremiseRedirectDomain;
    private String onpremiseRedirectIp;
    private String onpremiseRedirectPort;
    private String salesOrderPrintHeaderText;
    private String salesOrderPrintFooterText;
    private String printerClientName;
    private Vector formDevicePrinterFormatList;
    private Vector maintenanceServiceList;
    private Vector genericMaintenanceServiceList;

    
    private String productDetailsUrl;

    private Timer syncTaskTimer;
    private MobiController_TimerTask_SyncTask syncTask;        

    private Timer frequencyLocationModeTaskTimer;
    private MobiController_TimerTask_FrequencyLocationMode frequencyLocationModeTask;        
            
    private boolean newNotifications;
    private SettingsDTO settings;
    private int dataRetentionInterval;
    private int networkMode;
    private long loginTime;
    private long shutdownTime;
    private boolean lockStatus;
    private boolean passwordLockStatus;
    private boolean settingsDisabledStatus;
    private boolean retryAutoLogin;
    private boolean serviceConnectionLinkedAccount;
    private long assignedStoreId;
    private long assignedCustomerId;

	private Timer autoLoginTaskTimer;
    private MobiController_TimerTask_AutoLogin autoLoginTask; 

    private Timer autoSyncTimer;
    private MobiController_TimerTask_AutoSync autoSyncTimerTask;
    
    private Timer locationsCollectionTimer;
    private MobiController_TimerTask_LocationsCollection locationsCollectionTimerTask;

    private Timer networkLocationsCollectionTimer;
    private MobiController_TimerTask_NetworkLocationsCollection networkLocationsCollectionTimerTask;
    
    private Timer locationsMobiRuleProcessingTimer;
    private MobiController_TimerTask_LocationMobiRuleProcessing locationsMobiRuleProcessingTimerTask;
    
    private Timer offlineTaskTimer;
    private MobiController_TimerTask_OfflineItemsTask offlineTask;     
    
    private Timer enableGpsNotificationTimer;
    private MobiController_TimerTask_EnableGpsNotification enableGpsNotificationTask; 
    private boolean checkGpsNetworkProvidersOnStartTask;
    private boolean backgroundCheckGpsEnableNotification;
    
    private Timer heartbeatTimer;
    private MobiController_TimerTask_Heartbeat heartbeatTimerTask; 
    
    private Vector genericEntityOptionList;
    private ClientSettingsDTO clientSettings;
    private String deviceFeatureOrder;

    
	private Timer watchDogTimer;
	private MobiController_TimerTask_Watchdog watchDogTimerTask;
 	
    private int maxLineItems;

    private Random rand = new Random();
    /**
     * 900,000 ms = 15 * 60 * 1000, which is 15 minutes.
     */
    private final long maxDurationSinceLastLocation = 900000L;
    
    private double defaultTaxRate;
    
    private boolean canBid;
    private boolean remoteGpsOnDemand;
    private boolean remoteNetworkOnDemand;

    private boolean manageSalesOrderInventory;
    private boolean displayTabsForSalesAddProduct;
    
    // flag to manage work order inventory
    private boolean manageWorkOrderInventory;
    private boolean workOrderSignatureOption;
    private int hideFormsInWorkOrderScreen;
    private boolean calendarTimeInMilitary;
    private boolean doNotShowClosedWorkOrders;
    private boolean doNotShowProjectWorkOrders;
    private int workOrderInventoryType;
    private int salesOrderInventoryType;
    private int salesOrderCheckoutPayOption;
    private int workOrderInvoiceCheckoutPayOption;
    private int offlineAutoSyncIntervalInMin;
    private boolean showAssignedWorkOrderList;

    
    private int scanType;
    private long scanActionItemNotFoundMobiFormId;

    private String workOrderListTemplateText;
    private int scanMode;
    private int printerType;
    private boolean showProductImagesInDevice;
    private boolean showFormCategoryList;
    private int syncMaxAttemptCount;
    private long syncMaxDelay;

    
    private boolean contractor;
    private MobiEventListener listener;
 

    private long lastSyncDone;
    /**
     * Starts at 1 before any connection attempt has been made.
     */
    private int connectionStatus = 1;
    private long lastConnectionTime;
    private long lastSuccessfulConnectionTime;
    private int frequency = 30;
    /**
     * These flags are volatile so that a write on one thread, such as a Timer's background thread,
     * is seen by other threads without locking. Volatile does not make a check followed by a set
     * atomic, so two threads can still both see false and both proceed.
     */
    private volatile boolean inSyncProcess;
	private volatile boolean inGetCustomerFilledForms;
	private volatile boolean inGetWorkOrderFilledForms;
    private volatile boolean inGetForms;
    private volatile boolean inRestartLocationService;
	private volatile boolean inGetWorkOrderPlanograms;
	/**
	 * Set at construction rather than left at 0. Elapsed time measured from it therefore starts at
	 * creation, not at the epoch.
	 */
	private long lastHeartBeatTime = System.currentTimeMillis();
    private int productType = 2;
    private int currencyId = 1;
    private int loadInventoryType;

    private boolean captureNetworkLoc;
    private boolean useCustomWoList = false;
    private boolean salesOrderStoreInventory = false;
    
 
    /**
     * False by default, like the other unset boolean fields.
     */
    private boolean shutdownMode;
    private boolean ssl;
    
    private boolean networkConnectionBad;
    private long badConnectionMillis;
    private long defaultCountryId;
    private boolean hideWorkOrderStatusIfCustomStatusPresent;
    private boolean printInvoiceOptionAfterCheckout;
    private boolean showInvoicePdfOptionAfterCheckout;
    private boolean captureInvoiceSignatureOptionAfterCheckout;
    private boolean followSalesOrderCheckoutFlow;
    private boolean showSalesOrderPdfOptionAfterCheckout;
    private boolean captureSalesOrderSignatureOptionAfterCheckout;
    
	private int estimateExpDefaultDate;
	private int defaultPOShippingAddress;
	private long projectId;
	private int deviceWoAddPanelType;
	private boolean salesOrderCheckoutPrintOption;
	private boolean customerLastFirst;
	private boolean printEstimateOptionAfterCheckout;
	private boolean showEstimatePdfOptionAfterCheckout;
	private boolean captureEstimateSignatureOptionAfterCheckout;
	private boolean useNewTimeTracking;
	private boolean sendInvoiceEmailOptionAfterCheckout;
	private boolean sendSalesOrderEmailOptionAfterCheckout;
	private boolean sendEstimateEmailOptionAfterCheckout;
	
	private int currencyDecimalPrecision;
	private long userWarehouseId;
	private long truckWarehouseId;
	private boolean automatedSalesTax;
	private boolean pspdfAnnotations;
	private boolean pickWarehouseForLoadUnload;
	private boolean loadInitializationAllWarehouse;
	private long initialDataTime;
	private long myCrewId;
	private long timeTrackingMobiFormId;
	private int userTimeTrackingRounding;
	private int assetTrackingRounding;
	private boolean shiftTimeTracking;
	private long noProductCatalogId;
	private int subscriptionPlanTypeId;
	
	private MobiLocationStack gpsLocationStack;
	
	protected PersistenceService persistenceService;
	private NetworkService networkService;
	protected LocationService locationService;
	private DeviceInfoService deviceInfoService;
	private MobiCacheService mobiCacheService;
	private LogService logService;
	private SensorService sensorService;
	private MasterClientDTO masterClientDto;
	
	protected PowerManagerService powerManagerService;
	private MobiSyncService mobiSyncService;
	
	/**
	 * The fields are set in this order: plain defaults, then the injected services, then sensor
	 * registration, then the location stack and sync service. Only sensorService is null-checked
	 * here.
	 */
	public MobiController(LocationService locationService,
			NetworkService networkService, 
			PersistenceService persistenceService,
			DeviceInfoService deviceInfoService,
			MobiCacheService cacheService,
			LogService logService,
			SensorService sensorService,
			PowerManagerService powerManagerService) {
		// Vector's methods are synchronized individually. Compound steps such as checking the size
		// and then removing an element still need outside locking.
		uiEvents = new Vector();         	
		// -1 marks that no start time has been recorded yet. Any real millisecond timestamp is
		// positive.
		serviceStartTime  = -1;
		lastGpsLocation = null;
		lastNetworkLocation = null;
		
		// Timers and their tasks all start as null. A null timer means that task has not been
		// scheduled.
		autoLogoutTimer = null;
		
		running = false;
		newNotifications = false;
		dataRetentionInterval = 0;
		// Starts at 1. Its value is changed through settings elsewhere.
		networkMode = 1;
		loginTime = 0;
		shutdownTime =0;
		lockStatus = false;
		passwordLockStatus = false;
		settingsDisabledStatus = false;
		// -1 rather than 0, so that a configured rate of zero can be told apart from a rate that
		// was never set.
		defaultTaxRate = -1;

		retryAutoLogin = false;			
		serviceConnectionLinkedAccount = false;
		
		autoLoginTaskTimer = null;
		autoLoginTask = null;
		
		autoSyncTimer = null;
		autoSyncTimerTask = null;

		locationsCollectionTimer = null;
		locationsCollectionTimerTask = null;

		networkLocationsCollectionTimer = null;
		networkLocationsCollectionTimerTask = null;
		
		locationsMobiRuleProcessingTimer = null;
		locationsMobiRuleProcessingTimerTask = null;
	
		offlineTaskTimer = null;
		offlineTask = null;
		
		enableGpsNotificationTimer = null;
		enableGpsNotificationTask = null;
		
		heartbeatTimer = null;
		heartbeatTimerTask = null;
		
		watchDogTimer = null;
		watchDogTimerTask = null;
		
		canBid = false;
		remoteGpsOnDemand = false;
		remoteNetworkOnDemand = false;
		
		// The inventory management flags default to true, while most other feature flags default
		// to false.
		manageSalesOrderInventory = true;
		displayTabsForSalesAddProduct = false;
		
		// Work order inventory management is on by default, matching sales orders.
		manageWorkOrderInventory = true;

        workOrderSignatureOption = false;
		hideFormsInWorkOrderScreen = 0;
		calendarTimeInMilitary = true;
		doNotShowClosedWorkOrders = false;
		doNotShowProjectWorkOrders = false;
		workOrderInventoryType = 3;
		salesOrderInventoryType = 1;
		salesOrderCheckoutPayOption = 1; 
		workOrderInvoiceCheckoutPayOption = 1; 
		// 0 here is the starting interval in minutes before settings are applied.
		offlineAutoSyncIntervalInMin = 0;
		
		showAssignedWorkOrderList = false;
		
		scanType = 1;
		scanActionItemNotFoundMobiFormId = 0;
		
		scanMode = 1;
		// Stored as the printer type's int id, not as the enum value itself. Compare it against
		// getId() values.
		printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();
		
		showProductImagesInDevice = false;
		showFormCategoryList = false;
		
		estimateExpDefaultDate = 14;
		defaultPOShippingAddress = 0;
		currencyDecimalPrecision = 0;
		automatedSalesTax = false;
		
		myCrewId = 0;
		timeTrackingMobiFormId = 0;
		
		projectId = 0;
		deviceWoAddPanelType = 0;
		
		// No master client until one is set. Callers of getMasterClientDto must expect null.
		masterClientDto = null;
		
		pspdfAnnotations = false;
		pickWarehouseForLoadUnload = false;
		loadInitializationAllWarehouse = false;
		
		// Used together with syncMaxDelay. The attempt count and the delay are separate limits.
		syncMaxAttemptCount = 20;
		// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is 3 days. The L suffix keeps the
		// product in long arithmetic.
		syncMaxDelay = 3 * 24 * 60 * 60 * 1000L;
		
		loadInventoryType = 1;
		subscriptionPlanTypeId = 0;
		
		checkGpsNetworkProvidersOnStartTask = false;
		backgroundCheckGpsEnableNotification = false;
		
	  
		this.locationService = locationService;
		this.networkService = networkService;
		this.persistenceService = persistenceService;
		this.deviceInfoService = deviceInfoService;
		this.mobiCacheService = cacheService;
		this.logService = logService;
		this.sensorService = sensorService;
		// Fields assigned below this point (powerManagerService, gpsLocationStack,
		// mobiSyncService) are still null if the sensor calls back before the constructor returns.
		// Keep any assignment that a callback relies on above this call.
		if(sensorService != null)
			sensorService.setCallback(this);
		this.powerManagerService = powerManagerService;
		
		// The stack is given a fixed backing array of three slots, all null at first.
		gpsLocationStack = new MobiLocationStack(new MobiLocation[3]);
		
		// Built from the persistenceService argument after that field is assigned. Both refer to
		// the same instance.
		mobiSyncService = new MobiSyncService(persistenceService);
	}
	

	public boolean isCustomerLastFirst() {
		return customerLastFirst;
	}

	public void setCustomerLastFirst(boolean customerLastFirst) {
		this.customerLastFirst = customerLastFirst;
	}
	

	public boolean isUseNewTimeTracking() {
		return useNewTimeTracking;
	}
	
	
	public void setDefaultCountryId(long defaultCountryId){
		this.defaultCountryId = defaultCountryId;
	}
	
	public long getDefaultCountryId(){
		return defaultCountryId;
	}
	public void setBadConnectionMillis(long badConnectionMillis){
		this.badConnectionMillis = badConnectionMillis;
	}
 
	
	public long getBadConnectionMillis(){
		return this.badConnectionMillis;
	}
	
	/**
	 * Only reports the stored flag. It changes only through setNetworkConnectionBad.
	 */
	public boolean isNetworkConnectionBad(){
		return this.networkConnectionBad;
	}
	
	public void setNetworkConnectionBad(boolean networkConnectionBad){
		this.networkConnectionBad = networkConnectionBad;
	}
	

	public String getOnpremiseRedirectPort(){
		return onpremiseRedirectPort;
	}

	
	/**
	 * Unlike the other setters, this one also writes the value to persistence under the key
	 * "onpremiseRedirectPort". Without a persistence service the value is kept in memory only and
	 * is lost on restart.
	 */
	public void setOnpremiseRedirectPort(String onpremiseRedirectPort){
		this.onpremiseRedirectPort = onpremiseRedirectPort;
		if(persistenceService != null)
		persistenceService.persistData("onpremiseRedirectPort", onpremiseRedirectPort);
	}

	

	public long getProjectId() {
		return projectId;
	}


	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	
	
	public boolean isFollowSalesOrderCheckoutFlow() {
		return followSalesOrderCheckoutFlow;
	}

	
	public void setFollowSalesOrderCheckoutFlow(boolean followSalesOrderCheckoutFlow) {
		this.followSalesOrderCheckoutFlow = followSalesOrderCheckoutFlow;
	}


	public int getDefaultPOShippingAddress() {
		return defaultPOShippingAddress;
	}

	public void setDefaultPOShippingAddress(int defaultPOShippingAddress) {
		this.defaultPOShippingAddress = defaultPOShippingAddress;
	}
	
	

	public boolean isShowSalesOrderPdfOptionAfterCheckout() {
		return showSalesOrderPdfOptionAfterCheckout;
	}

	public void setShowSalesOrderPdfOptionAfterCheckout(
			boolean showSalesOrderPdfOptionAfterCheckout) {
		this.showSalesOrderPdfOptionAfterCheckout = showSalesOrderPdfOptionAfterCheckout;
	}

	public boolean isCaptureSalesOrderSignatureOptionAfterCheckout() {
		return captureSalesOrderSignatureOptionAfterCheckout;
	}

	public void setCaptureSalesOrderSignatureOptionAfterCheckout(
			boolean captureSalesOrderSignatureOptionAfterCheckout) {
		this.captureSalesOrderSignatureOptionAfterCheckout = captureSalesOrderSignatureOptionAfterCheckout;
	}

	
	public String getPrinterClientName() {
		return printerClientName;
	}

	public void setPrinterClientName(String printerClientName) {
		this.printerClientName = printerClientName;
	}

	
	/**
	 * Returns the stored Vector itself, so changes made by the caller are visible to this
	 * controller. The setter below likewise keeps the caller's reference.
	 */
	public Vector getAuthorizedUserList() {
		return authorizedUserList;
	}


	public void setAuthorizedUserList(Vector authorizedUserList) {
		this.authorizedUserList = authorizedUserList;
	}


	public int getLoadInventoryType() {
		return loadInventoryType;
	}


	public void setLoadInventoryType(int loadInventoryType) {
		this.loadInventoryType = loadInventoryType;
	}

	
	public boolean isSalesOrderCheckoutPrintOption() {
		return salesOrderCheckoutPrintOption;
	}
	
	public void setSalesOrderCheckoutPrintOption(boolean salesOrderCheckoutPrintOption) {
		this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintOption;
	}


	public int getDeviceWoAddPanelType() {
		return deviceWoAddPanelType;
	}


	public void setDeviceWoAddPanelType(int deviceWoAddPanelType) {
		this.deviceWoAddPanelType = deviceWoAddPanelType;
	}

	/**
	 * Both the getter and the setter share the Vector reference with the caller rather than
	 * copying it.
	 */
	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}


	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}


	public Vector getGenericMaintenanceServiceList() {
		return genericMaintenanceServiceList;
	}


	public boolean isShowFormCategoryList() {
		return showFormCategoryList;
	}

	public void setShowFormCategoryList(boolean showFormCategoryList) {
		this.showFormCategoryList = showFormCategoryList;
	}

	public void setGenericMaintenanceServiceList(
			Vector genericMaintenanceServiceList) {
		this.genericMaintenanceServiceList = genericMaintenanceServiceList;
	}




	/**
	 * The list is shared by reference in both directions, as with the other Vector properties.
	 */
	public Vector getFormDevicePrinterFormatList() {
		return formDevicePrinterFormatList;
	}


	public void setFormDevicePrinterFormatList(Vector formDevicePrinterFormatList) {
		this.formDevicePrinterFormatList = formDevicePrinterFormatList;
	}

	public String getSalesOrderPrintHeaderText() {
		return salesOrderPrintHeaderText;
	}


	public void setSalesOrderPrintHeaderText(String salesOrderPrintHeaderText) {
		this.salesOrderPrintHeaderText = salesOrderPrintHeaderText;
	}


	public String getSalesOrderPrintFooterText() {
		return salesOrderPrintFooterText;
	}


	public void setSalesOrderPrintFooterText(String salesOrderPrintFooterText) {
		this.salesOrderPrintFooterText = salesOrderPrintFooterText;
	}
	
	
	public MasterClientDTO getMasterClientDto() {
		return masterClientDto;
	}


	public void setMasterClientDto(MasterClientDTO masterClientDto) {
		this.masterClientDto = masterClientDto;
	}



	public int getScanMode() {
		return scanMode;
	}

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}


	public long getScanActionItemNotFoundMobiFormId() {
		return scanActionItemNotFoundMobiFormId;
	}


	public void setScanActionItemNotFoundMobiFormId(
			long scanActionItemNotFoundMobiFormId) {
		this.scanActionItemNotFoundMobiFormId = scanActionItemNotFoundMobiFormId;
	}


	public String getProductDetailsUrl() {
		return productDetailsUrl;
	}


	public boolean isShowAssignedWorkOrderList() {
		return showAssignedWorkOrderList;
	}


	public void setShowAssignedWorkOrderList(boolean showAssignedWorkOrderList) {
		this.showAssignedWorkOrderList = showAssignedWorkOrderList;
	}


	public int getOfflineAutoSyncIntervalInMin() {
		return offlineAutoSyncIntervalInMin;
	}


	public void setOfflineAutoSyncIntervalInMin(int offlineAutoSyncIntervalInMin) {
		this.offlineAutoSyncIntervalInMin = offlineAutoSyncIntervalInMin;
	}


	public int getSalesOrderCheckoutPayOption() {
		return salesOrderCheckoutPayOption;
	}


	public int getWorkOrderInvoiceCheckoutPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}


	public boolean isDoNotShowClosedWorkOrders() {
		return doNotShowClosedWorkOrders;
	}


	public boolean isDoNotShowProjectWorkOrders() {
		return doNotShowProjectWorkOrders;
	}


	public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
		this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
	}


	public boolean isPrintEstimateOptionAfterCheckout() {
		return printEstimateOptionAfterCheckout;
	}


	public void setPrintEstimateOptionAfterCheckout(
			boolean printEstimateOptionAfterCheckout) {
		this.printEstimateOptionAfterCheckout = printEstimateOptionAfterCheckout;
	}


	public boolean isShowEstimatePdfOptionAfterCheckout() {
		return showEstimatePdfOptionAfterCheckout;
	}


	public void setShowEstimatePdfOptionAfterCheckout(
			boolean showEstimatePdfOptionAfterCheckout) {
		this.showEstimatePdfOptionAfterCheckout = showEstimatePdfOptionAfterCheckout;
	}


	public boolean isCaptureEstimateSignatureOptionAfterCheckout() {
		return captureEstimateSignatureOptionAfterCheckout;
	}
}
