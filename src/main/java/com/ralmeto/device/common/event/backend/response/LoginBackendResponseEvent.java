/*
 * Carries the result of a login request as a backend response event with the fixed type 1550,
 * along with the account and device settings returned with it. A producer builds it with one of
 * the three constructors, which differ only in whether an error code and message or an offline
 * flag reach the superclass. The producer then fills the settings through the setters, and a
 * consumer reads them back through the getters. Any field the producer never sets keeps the
 * initial value declared here. No accessor checks or converts a value; each one reads or writes a
 * single field.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ClientSettingsDTO;

public class LoginBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Subclasses can read and write the protected fields here directly. The private fields further
	 * down are reachable only through their accessors.
	 */
	protected String loginId;
	protected String deviceFeatureOrder;
	protected String privateLabel;
	protected String token;
	/**
	 * This field has no initializer, so it stays 0 until setProductType is called. In the same
	 * way, every String field in this class is null until its setter runs.
	 */
	protected int productType;
	/**
	 * Address and port are kept as separate strings. Nothing here parses the port, so a
	 * non-numeric value is stored and returned unchanged.
	 */
	protected String redirectIp;
	protected String redirectPort;
	/**
	 * This flag has no initializer, so it is false until set. The flags below it are given their
	 * defaults explicitly.
	 */
	protected boolean useCustomWoList;
	/**
	 * Field initializers from here on run after the superclass constructor returns. So every
	 * constructor of this class produces the same starting values, and a constructor added later
	 * gets them too.
	 */
	protected boolean useSsl = false;
	/**
	 * Network location capture and task time tracking both start enabled, so a producer must call
	 * the setter with false to turn either one off.
	 */
	protected boolean captureNetworkLoc = true;
	protected boolean taskTimeTracking = true;
	protected boolean useStoreInventoryForSales = false;
	protected boolean useTimeTrackingShifts = false;
	/**
	 * Starts at 0. The setter does no range check, so a negative value is stored as given.
	 */
	protected int maxLineItems = 0;
	/**
	 * These three flags start false and are independent of each other; no setter changes another
	 * field.
	 */
	protected boolean contractor = false;
	protected boolean scLinkedAccount = false;
	protected boolean scCanBid = false;
	/**
	 * Inventory management starts enabled for both sales orders and work orders. Their type codes
	 * start at 1 and 3 respectively, and they are plain ints that are never validated.
	 */
	private boolean manageSalesOrderInventory = true;
	private int salesOrderInventoryType = 1;
	private boolean manageWorkOrderInventory = true;
	private int workOrderInventoryType = 3;
	/**
	 * Both checkout pay options start at 1 and are set separately.
	 */
	private int salesOrderCheckoutPayOption = 1;
	private int workOrderInvoiceCheckoutPayOption = 1;
	/**
	 * Starts at 0. The setter accepts any int, including a negative number of minutes.
	 */
	private int offlineAutoSyncIntervalInMin = 0;
	private boolean workOrderSignatureOption = false;
	private boolean displayTabsForSalesAddProduct = false;
	/**
	 * The processor type code starts at 0 and is stored without validation.
	 */
	protected int ccProcessorType = 0;
	protected boolean showAssignedWorkOrderList = false;
	/**
	 * This value is held as an int rather than a boolean, and isHideFromsInWorkOrderScreen returns
	 * it as that int.
	 */
	protected int hideFromsInWorkOrderScreen = 0;
	protected boolean calendarTimeInMilitary = true;
	/**
	 * The scan type code starts at 1.
	 */
	protected int scanType = 1;
	/**
	 * This form id is a long that stays 0 until set.
	 */
	private long scanActionItemNotFoundMobiFormId = 0;
	private boolean salesOrderCheckoutPrintOption = false;
	private boolean showFormCategoryList = false;
	/**
	 * The printer type starts at 0 while the printer client name starts null, and the two are set
	 * independently.
	 */
	private int printerType = 0;
	private String printerClientName;
	/**
	 * The load inventory type code starts at 1.
	 */
	private int loadInventoryType = 1;
	/**
	 * The default country id starts at 0 until set.
	 */
	private long defaultCountryId = 0;
	/**
	 * These display flags all start false.
	 */
	private boolean hideWorkOrderStatusIfCustomStatusPresent = false;
	private boolean doNotShowProjectWorkOrders = false;
	private boolean showProductImagesInDevice = false;
	private boolean doNotShowClosedWorkOrders = false;
	/**
	 * The setter stores the client settings object by reference, and the getter returns that same
	 * reference without copying it. A change the caller later makes to the object is therefore
	 * visible through this event. The value is null until set.
	 */
	protected ClientSettingsDTO clientSettings;

	public boolean isDoNotShowProjectWorkOrders() {
		return doNotShowProjectWorkOrders;
	}

	public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
		this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
	}

	public int getLoadInventoryType() {
		return loadInventoryType;
	}

	public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
		return hideWorkOrderStatusIfCustomStatusPresent;
	}

	public void setHideWorkOrderStatusIfCustomStatusPresent(boolean hideWorkOrderStatusIfCustomStatusPresent) {
		this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
	}

	public void setLoadInventoryType(int loadInventoryType) {
		this.loadInventoryType = loadInventoryType;
	}

	public boolean isShowProductImagesInDevice() {
		return showProductImagesInDevice;
	}

	public void setShowProductImagesInDevice(boolean showProductImagesInDevice) {
		this.showProductImagesInDevice = showProductImagesInDevice;
	}

	public boolean isDoNotShowClosedWorkOrders() {
		return doNotShowClosedWorkOrders;
	}

	public void setDoNotShowClosedWorkOrders(boolean doNotShowClosedWorkOrders) {
		this.doNotShowClosedWorkOrders = doNotShowClosedWorkOrders;
	}

	public long getScanActionItemNotFoundMobiFormId() {
		return scanActionItemNotFoundMobiFormId;
	}

	public void setScanActionItemNotFoundMobiFormId(long scanActionItemNotFoundMobiFormId) {
		this.scanActionItemNotFoundMobiFormId = scanActionItemNotFoundMobiFormId;
	}

	public boolean isShowAssignedWorkOrderList() {
		return showAssignedWorkOrderList;
	}

	public void setShowAssignedWorkOrderList(boolean showAssignedWorkOrderList) {
		this.showAssignedWorkOrderList = showAssignedWorkOrderList;
	}

	public ClientSettingsDTO getClientSettings() {
		return clientSettings;
	}

	public void setClientSettings(ClientSettingsDTO clientSettings) {
		this.clientSettings = clientSettings;
	}

	public boolean isUseStoreInventoryForSales() {
		return useStoreInventoryForSales;
	}

	public void setUseStoreInventoryForSales(boolean useStoreInventoryForSales) {
		this.useStoreInventoryForSales = useStoreInventoryForSales;
	}

	public int getCcProcessorType() {
		return ccProcessorType;
	}

	public void setCcProcessorType(int ccProcessorType) {
		this.ccProcessorType = ccProcessorType;
	}

	public boolean isUseCustomWoList() {
		return useCustomWoList;
	}

	public void setUseCustomWoList(boolean useCustomWoList) {
		this.useCustomWoList = useCustomWoList;
	}

	public boolean isUseSsl() {
		return useSsl;
	}

	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}

	public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}

	public String getPrivateLabel() {
		return privateLabel;
	}

	public void setDeviceFeatureOrder(String deviceFeatureOrder) {
		this.deviceFeatureOrder = deviceFeatureOrder;
	}

	public void setPrivateLabel(String privateLabel) {
		this.privateLabel = privateLabel;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getProductType() {
		return productType;
	}

	public boolean isWorkOrderSignatureOption() {
		return workOrderSignatureOption;
	}

	public void setWorkOrderSignatureOption(boolean workOrderSignatureOption) {
		this.workOrderSignatureOption = workOrderSignatureOption;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getSalesOrderCheckoutPayOption() {
		return salesOrderCheckoutPayOption;
	}

	public int getWorkOrderInvoiceCheckoutPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}

	public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
		this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
	}

	public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
		this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
	}

	public boolean isCaptureNetworkLoc() {
		return captureNetworkLoc;
	}

	public void setCaptureNetworkLoc(boolean captureNetworkLoc) {
		this.captureNetworkLoc = captureNetworkLoc;
	}

	public boolean isTaskTimeTracking() {
		return taskTimeTracking;
	}

	public void setTaskTimeTracking(boolean taskTimeTracking) {
		this.taskTimeTracking = taskTimeTracking;
	}

	public String getRedirectIp() {
		return redirectIp;
	}

	public void setRedirectIp(String redirectIp) {
		this.redirectIp = redirectIp;
	}

	public String getRedirectPort() {
		return redirectPort;
	}

	public void setRedirectPort(String redirectPort) {
		this.redirectPort = redirectPort;
	}

	public boolean isUseTimeTrackingShifts() {
		return useTimeTrackingShifts;
	}

	public void setUseTimeTrackingShifts(boolean useTimeTrackingShifts) {
		this.useTimeTrackingShifts = useTimeTrackingShifts;
	}

	public boolean isContractor() {
		return contractor;
	}

	public void setContractor(boolean contractor) {
		this.contractor = contractor;
	}

	public int getMaxLineItems() {
		return maxLineItems;
	}

	public void setMaxLineItems(int maxLineItems) {
		this.maxLineItems = maxLineItems;
	}

	public boolean isDisplayTabsForSalesAddProduct() {
		return displayTabsForSalesAddProduct;
	}

	public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
		this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
	}

	public boolean isScLinkedAccount() {
		return scLinkedAccount;
	}

	public boolean isScCanBid() {
		return scCanBid;
	}

	public void setScLinkedAccount(boolean scLinkedAccount) {
		this.scLinkedAccount = scLinkedAccount;
	}

	public void setScCanBid(boolean scCanBid) {
		this.scCanBid = scCanBid;
	}

	public boolean isManageSalesOrderInventory() {
		return manageSalesOrderInventory;
	}

	public int getSalesOrderInventoryType() {
		return salesOrderInventoryType;
	}

	public void setManageSalesOrderInventory(boolean manageSalesOrderInventory) {
		this.manageSalesOrderInventory = manageSalesOrderInventory;
	}

	public int getOfflineAutoSyncIntervalInMin() {
		return offlineAutoSyncIntervalInMin;
	}

	public void setOfflineAutoSyncIntervalInMin(int offlineAutoSyncIntervalInMin) {
		this.offlineAutoSyncIntervalInMin = offlineAutoSyncIntervalInMin;
	}

	public void setSalesOrderInventoryType(int salesOrderInventoryType) {
		this.salesOrderInventoryType = salesOrderInventoryType;
	}

	public boolean isManageWorkOrderInventory() {
		return manageWorkOrderInventory;
	}

	public int getWorkOrderInventoryType() {
		return workOrderInventoryType;
	}

	public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
		this.manageWorkOrderInventory = manageWorkOrderInventory;
	}

	public void setWorkOrderInventoryType(int workOrderInventoryType) {
		this.workOrderInventoryType = workOrderInventoryType;
	}

	public boolean isCalendarTimeInMilitary() {
		return calendarTimeInMilitary;
	}

	public void setCalendarTimeInMilitary(boolean calendarTimeInMilitary) {
		this.calendarTimeInMilitary = calendarTimeInMilitary;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	/**
	 * Returns the stored int unchanged despite the is prefix.
	 */
	public int isHideFromsInWorkOrderScreen() {
		return hideFromsInWorkOrderScreen;
	}

	public void setHideFromsInWorkOrderScreen(int hideFromsInWorkOrderScreen) {
		this.hideFromsInWorkOrderScreen = hideFromsInWorkOrderScreen;
	}

	public boolean isSalesOrderCheckoutPrintOption() {
		return salesOrderCheckoutPrintOption;
	}

	public void setSalesOrderCheckoutPrintOption(boolean salesOrderCheckoutPrintOption) {
		this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintOption;
	}

	public boolean isShowFormCategoryList() {
		return showFormCategoryList;
	}

	public void setShowFormCategoryList(boolean showFormCategoryList) {
		this.showFormCategoryList = showFormCategoryList;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	public String getPrinterClientName() {
		return printerClientName;
	}

	public void setPrinterClientName(String printerClientName) {
		this.printerClientName = printerClientName;
	}

	public long getDefaultCountryId() {
		return defaultCountryId;
	}

	public void setDefaultCountryId(long defaultCountryId) {
		this.defaultCountryId = defaultCountryId;
	}

	/**
	 * Builds a plain status response with type 1550, the given status code and the offline flag
	 * false.
	 */
	public LoginBackendResponseEvent(int statusCode) {
		super(1550, statusCode, false);
	}

	/**
	 * Passes the error code and message to the superclass along with type 1550 and the offline
	 * flag false.
	 */
	public LoginBackendResponseEvent(int statusCode, int errorCode, String errorMessage) {
		super(1550, statusCode, errorCode, errorMessage, false);
	}

	/**
	 * Lets the caller mark the response as built from offline data while keeping type 1550.
	 */
	public LoginBackendResponseEvent(int statusCode, boolean offline) {
		super(1550, statusCode, offline);
	}

}
