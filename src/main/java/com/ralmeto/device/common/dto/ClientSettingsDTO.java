/*
 * Holds one client's and one user's device settings: feature flags, numeric option codes, ids,
 * display names and lists received as raw Vectors. Each value sits behind a plain getter and
 * setter with no validation, conversion or side effects, so any int, long, string or null given to
 * a setter is stored as is. Several int fields take codes from public constant groups in the class
 * (add-work-order panel type, customer type, form visibility, distance type), and their starting
 * values match particular constants. Geo-tag types go into a Hashtable through addGeoTag and can
 * be read back through getGeoTagSettings, while isGeoTagRequiredFor answers without reading that
 * table. No call order is needed: every field holds its initializer or the Java default until its
 * setter runs.
 */
package com.ralmeto.device.common.dto;

import java.util.Hashtable;
import java.util.Vector;

/**
 * There is no explicit constructor, so instances come from the implicit no-arg one, and fields
 * without an initializer start at 0, false or null.
 */
public class ClientSettingsDTO extends BaseDTO {
	/**
	 * These have no initializer, so they read 0 until their setters run; the same holds for
	 * userId, myCrewId, clientId, projectId and the other uninitialized long and int fields below.
	 */
	private int currencyId;
	private long assignedStoreId;
	private long assignedCustomerId;

	/**
	 * Both work-order flags start false and change only through their setters further down.
	 */
	private boolean workOrderHasEquipment = false;
	private boolean workOrderContactRequired = false;

	/**
	 * The starting value 1 equals CUSTOMER_TYPE_RESIDENTIAL, and the panel type's starting 1
	 * equals DEVICE_ADD_WO_PANEL_TYPE_CLASSIC, so a fresh instance reports a residential customer
	 * type and the classic panel.
	 */
	private int defaultCustomerTypeId = 1;
	private boolean canPartnerCreateWorkOrder = false;
	private int deviceAddWorkOrderPanelTypeId = 1;

	/**
	 * These are the codes deviceAddWorkOrderPanelTypeId is meant to hold; its setter does not
	 * check them, so a value like 5 is stored unchanged.
	 */
	public static final int DEVICE_ADD_WO_PANEL_TYPE_CLASSIC = 1;
	public static final int DEVICE_ADD_WO_PANEL_TYPE_INVOICE = 2;

	/**
	 * These are the codes defaultCustomerTypeId is meant to hold; setDefaultCustomerTypeId accepts
	 * any int without checking.
	 */
	public static final int CUSTOMER_TYPE_RESIDENTIAL = 1;
	public static final int CUSTOMER_TYPE_BUSINESS = 2;

	private long userId;
	/**
	 * Null until setUserAccess is called, so callers of getUserAccess get null on a fresh
	 * instance.
	 */
	private UserAccessDTO userAccess;

	/**
	 * Of the booleans in this block, cacheCustomer, captureNetworkLoc, manageSalesOrderInventory,
	 * manageWorkOrderInventory and calendarTimeInMilitary start true; every other one starts
	 * false.
	 */
	private boolean showStartJobPanel = false;
	private boolean custRefLastFirst = false;
	private boolean woHasTwoLocations = false;
	private boolean cacheCustomer = true;
	private boolean useCustomWo = false;
	private boolean captureNetworkLoc = true;
	private boolean taskTimeTracking = false;
	private boolean useTimeTrackingShifts = false;
	private boolean useStoreInventoryForSales = false;
	private boolean manageSalesOrderInventory = true;
	/**
	 * Starts at 1; no constant in this class names the values this int can take.
	 */
	private int salesOrderInventoryType = 1;
	private boolean manageWorkOrderInventory = true;
	private boolean workOrderSignatureOption = false;
	private boolean displayTabsForSalesAddProduct = false;
	private boolean calendarTimeInMilitary = true;
	private boolean salesOrderCheckoutPrintOption = false;
	private boolean pspdfAnnotations = false;

	/**
	 * These four codes, 0 to 3, are the values hideFormsInWorkOrderScreen is meant to hold; that
	 * field is read through isHideFormsInWorkOrderScreen.
	 */
	public static final int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_ALL = 0;
	public static final int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_NONE = 1;
	public static final int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_IF_NO_ACTION_ITEM = 2;
	public static final int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_NONE_NO_TRC_MENU = 3;

	/**
	 * Starts at SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_ALL, which is 0. The three int option fields
	 * after it start at 3, 1 and 2, and no constant here names their values.
	 */
	private int hideFormsInWorkOrderScreen = SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_ALL;
	private int workOrderInventoryType = 3;
	private int salesOrderCheckoutPayOption = 1;
	private int workOrderInvoiceCheckoutPayOption = 2;
	private boolean checkGpsNetworkProvidersOnStartTask = false;
	private boolean backgroundCheckGpsEnableNotification = false;

	/**
	 * Starts at -1, so an instance whose setter was never called reports -1 rather than 0;
	 * maxLineItems starts at 0, and both setters accept any value, negatives included.
	 */
	private double defaultTaxRate = -1;
	private int maxLineItems = 0;

	private boolean scLinkedAccount = false;
	private boolean scCanBid = false;

	/**
	 * The sync interval starts at 0. distanceTypeId starts at 2, which equals DISTANCE_TYPE_MILES.
	 */
	private int offlineAutoSyncIntervalInMin = 0;
	private int distanceTypeId = 2;

	/**
	 * These four codes, 1 to 4, are the values distanceTypeId is meant to hold; setDistanceTypeId
	 * does not check them.
	 */
	public static final int DISTANCE_TYPE_YARDS = 1;
	public static final int DISTANCE_TYPE_MILES = 2;
	public static final int DISTANCE_TYPE_METERS = 3;
	public static final int DISTANCE_TYPE_KILOMETERS = 4;

	/**
	 * The geo-tag codes run without gaps from 1 to 25; addGeoTag takes them boxed as Integer.
	 */
	public static final int GEO_TAG_TYPE_ADD_WORKORDER = 1;
	public static final int GEO_TAG_TYPE_EDIT_WORKORDER = 2;
	public static final int GEO_TAG_TYPE_WORKORDER_STATUS_CHANGED = 3;
	public static final int GEO_TAG_TYPE_ADD_CUSTOMER = 4;
	public static final int GEO_TAG_TYPE_EDIT_CUSTOMER = 5;
	public static final int GEO_TAG_TYPE_CUSTOMER_STATUS_CHANGED = 6;
	public static final int GEO_TAG_TYPE_ADD_FORM = 7;
	public static final int GEO_TAG_TYPE_EDIT_FORM = 8;
	public static final int GEO_TAG_TYPE_ADD_TASK = 9;
	public static final int GEO_TAG_TYPE_EDIT_TASK = 10;
	public static final int GEO_TAG_TYPE_ADD_SALESORDER = 11;
	public static final int GEO_TAG_TYPE_TIMETRACKING_START = 12;
	public static final int GEO_TAG_TYPE_TIMETRACKING_STOP = 13;
	public static final int GEO_TAG_TYPE_LOGIN = 14;
	public static final int GEO_TAG_TYPE_LOGOUT = 15;
	public static final int GEO_TAG_TYPE_WO_ACTION_ITEM_RESULT = 16;
	public static final int GEO_TAG_TYPE_WO_GLOBAL_ACTION_ITEM_RESULT = 17;
	public static final int GEO_TAG_TYPE_ADD_ESTIMATE = 18;
	public static final int GEO_TAG_TYPE_EDIT_ESTIMATE = 19;
	public static final int GEO_TAG_TYPE_ESTIMATE_STATUS_CHANGED = 20;
	public static final int GEO_TAG_TYPE_ADD_SALES_ORDER_RETURN = 21;
	public static final int GEO_TAG_TYPE_EDIT_SALES_ORDER_RETURN = 22;
	public static final int GEO_TAG_TYPE_SALES_ORDER_RETURN_STATUS_CHANGED = 23;
	public static final int GEO_TAG_TYPE_PLANOGRAM_AUDIT = 24;
	public static final int GEO_TAG_TYPE_STORE_AUDIT = 25;

	/**
	 * These two codes sit apart from the 1 to 25 run, so the set of geo-tag codes is not a dense
	 * 1..N range.
	 */
	public static final int GEO_TAG_TYPE_GENERAL = 99;
	public static final int GEO_TAG_TYPE_LOCATION_REQUEST = 100;

	/**
	 * Created when the instance is built and never replaced, since there is no setter, so
	 * getGeoTagSettings never returns null. Its element types are not checked, because the
	 * Hashtable is raw.
	 */
	private Hashtable geoTagSettings = new Hashtable();
	private boolean showAssignedWorkOrderList = false;

	/**
	 * Starts at 0 and, like the other form ids below, is stored exactly as given.
	 */
	private long scanActionItemNotFoundMobiFormId = 0;

	/**
	 * The getter for this field has the same name as the field, and its setter drops the leading
	 * is.
	 */
	private boolean isDoNotShowClosedWorkOrders = false;
	private boolean doNotShowProjectWorkOrders = false;
	private boolean showProductImagesInDevice = false;

	/**
	 * This list and the other Vector fields without an initializer are null until their setters
	 * run, so their getters return null on a fresh instance.
	 */
	private Vector mobiRuleList;

	private boolean showFormCategoryList = false;

	/**
	 * pinterType, loadInventoryType and defaultCountryId all start at 0; no constant in this class
	 * names their values.
	 */
	private int pinterType = 0;
	private int loadInventoryType = 0;
	private long defaultCountryId = 0l;
	private Vector formDevicePrinterFormatList;
	private Vector genericEntityList;
	private Vector jobRoleList;
	private Vector salesTaxList;
	private Vector laborPreferenceList;
	/**
	 * Both strings are null until set and are stored without trimming or checking.
	 */
	private String rennoniaPublicKey;
	private String rennoniaApiKey;
	private boolean automatedSalesTax = false;
	private Vector clientMarkupList;
	private Vector clientDiscountList;
	private boolean pickWarehouseForLoadUnload = false;
	private boolean loadInitializationAllWarehouse = false;
	/**
	 * Starts at 14; this class does not fix its unit.
	 */
	private int estimateExpDefaultValue = 14;
	private long myCrewId;
	/**
	 * The two rounding values start at 5 and 15; this class does not fix their unit or how they
	 * are applied.
	 */
	private int userTimeTrackingRounding = 5;
	private int assetTrackingRounding = 15;
	/**
	 * These id and name fields have no initializer, so ids read 0 and names read null until set.
	 */
	private long timeTrackingSubmitMobiFormId;
	private long noProductCatalogId = 0l;
	private int subscriptionPlanTypeId = 0;
	private long jobRoleId;
	private String jobRoleName;
	private long jobRoleServiceId;
	private String jobRoleServiceName;
	private boolean hideWorkOrderStatusIfCustomStatusPresent = false;

	/**
	 * Plain accessor pair for a flag that starts false.
	 */
	public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
		return hideWorkOrderStatusIfCustomStatusPresent;
	}

	public void setHideWorkOrderStatusIfCustomStatusPresent(boolean hideWorkOrderStatusIfCustomStatusPresent) {
		this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
	}

	/**
	 * Declared partway through the class. Java field order does not affect access, so getters
	 * above or below it work the same.
	 */
	private String printerClientName;

	public String getPrinterClientName() {
		return printerClientName;
	}

	public void setPrinterClientName(String printerClientName) {
		this.printerClientName = printerClientName;
	}

	/**
	 * Returns the code stored by setLoadInventoryType, 0 on a fresh instance.
	 */
	public int getLoadInventoryType() {
		return loadInventoryType;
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

	/**
	 * Null until setGenericMaintenanceServiceList runs. The getter hands back the same Vector
	 * object, so changes a caller makes to it show up in this DTO.
	 */
	private Vector genericMaintenanceServiceList;

	public Vector getGenericMaintenanceServiceList() {
		return genericMaintenanceServiceList;
	}

	public void setGenericMaintenanceServiceList(Vector genericMaintenanceServiceList) {
		this.genericMaintenanceServiceList = genericMaintenanceServiceList;
	}

	/**
	 * Kept apart from genericMaintenanceServiceList; setting one list leaves the other untouched.
	 */
	private Vector maintenanceServiceList;

	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}

	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}

	/**
	 * Reads the field whose name starts with is; the value starts false.
	 */
	public boolean isDoNotShowClosedWorkOrders() {
		return isDoNotShowClosedWorkOrders;
	}

	public void setDoNotShowClosedWorkOrders(boolean isDoNotShowClosedWorkOrders) {
		this.isDoNotShowClosedWorkOrders = isDoNotShowClosedWorkOrders;
	}

	public long getScanActionItemNotFoundMobiFormId() {
		return scanActionItemNotFoundMobiFormId;
	}

	public void setScanActionItemNotFoundMobiFormId(long scanActionItemNotFoundMobiFormId) {
		this.scanActionItemNotFoundMobiFormId = scanActionItemNotFoundMobiFormId;
	}

	/**
	 * Returns the stored Vector itself, not a copy, so changes made through the result change this
	 * DTO's state.
	 */
	public Vector getMobiRuleList() {
		return mobiRuleList;
	}

	/**
	 * The getter for workOrderSignatureOption is placed here; its setter is further down, and the
	 * value starts false.
	 */
	public boolean isWorkOrderSignatureOption() {
		return workOrderSignatureOption;
	}

	public void setMobiRuleList(Vector mobiRuleList) {
		this.mobiRuleList = mobiRuleList;
	}

	/**
	 * Null until set; like the other raw Vectors here, the getter returns the stored reference.
	 */
	private Vector deviceTemplateViewList;

	public Vector getDeviceTemplateViewList() {
		return deviceTemplateViewList;
	}

	public void setDeviceTemplateViewList(Vector deviceTemplateViewList) {
		this.deviceTemplateViewList = deviceTemplateViewList;
	}

	/**
	 * Separate from mobiRuleList, so setting one list does not fill the other.
	 */
	private Vector deviceActionMobiRuleList;

	public Vector getDeviceActionMobiRuleList() {
		return deviceActionMobiRuleList;
	}

	public void setDeviceActionMobiRuleList(Vector deviceActionMobiRuleList) {
		this.deviceActionMobiRuleList = deviceActionMobiRuleList;
	}

	/**
	 * The field and accessor names keep the spelling Prefernce; callers must use these exact
	 * names.
	 */
	private Vector entityPrefernceList;

	public Vector getEntityPrefernceList() {
		return entityPrefernceList;
	}

	public void setEntityPrefernceList(Vector entityPrefernceList) {
		this.entityPrefernceList = entityPrefernceList;
	}

	/**
	 * Null until set, and stored by reference with no check of its elements.
	 */
	private Vector entityFieldSelectionList;

	public Vector getEntityFieldSelectionList() {
		return entityFieldSelectionList;
	}

	public void setEntityFieldSelectionList(Vector entityFieldSelectionList) {
		this.entityFieldSelectionList = entityFieldSelectionList;
	}

	/**
	 * Starts false; plain accessor pair.
	 */
	public boolean isShowAssignedWorkOrderList() {
		return showAssignedWorkOrderList;
	}

	public void setShowAssignedWorkOrderList(boolean showAssignedWorkOrderList) {
		this.showAssignedWorkOrderList = showAssignedWorkOrderList;
	}

	/**
	 * Declared without an initializer, so it reads 0 until set; no constant here names its values.
	 */
	private int ccProcessorType;

	public int getCcProcessorType() {
		return ccProcessorType;
	}

	public void setCcProcessorType(int ccProcessorType) {
		this.ccProcessorType = ccProcessorType;
	}

	/**
	 * Returns the live Hashtable itself, so a caller can add or remove entries without going
	 * through addGeoTag.
	 */
	public Hashtable getGeoTagSettings() {
		return geoTagSettings;
	}

	/**
	 * Stores the code as both key and value, so the table acts as a set: adding 7 twice still
	 * leaves one entry, 7 mapped to 7. Hashtable rejects null, so passing a null Integer throws
	 * NullPointerException.
	 */
	public void addGeoTag(Integer geoTagType) {
		geoTagSettings.put(geoTagType, geoTagType);
	}

	/**
	 * Starts false; plain accessor pair.
	 */
	public boolean isCustRefLastFirst() {
		return custRefLastFirst;
	}

	public void setCustRefLastFirst(boolean custRefLastFirst) {
		this.custRefLastFirst = custRefLastFirst;
	}

	public boolean isShowStartJobPanel() {
		return showStartJobPanel;
	}

	public void setShowStartJobPanel(boolean showStartJobPanel) {
		this.showStartJobPanel = showStartJobPanel;
	}

	public boolean isDisplayTabsForSalesAddProduct() {
		return displayTabsForSalesAddProduct;
	}

	public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
		this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
	}

	/**
	 * Returns the panel code, DEVICE_ADD_WO_PANEL_TYPE_CLASSIC (1) unless it has been set.
	 */
	public int getDeviceAddWorkOrderPanelTypeId() {
		return deviceAddWorkOrderPanelTypeId;
	}

	public void setDeviceAddWorkOrderPanelTypeId(int deviceAddWorkOrderPanelTypeId) {
		this.deviceAddWorkOrderPanelTypeId = deviceAddWorkOrderPanelTypeId;
	}

	/**
	 * Declared without an initializer, so it is 0 until setClientId runs.
	 */
	private long clientId;

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public boolean isWorkOrderHasEquipment() {
		return workOrderHasEquipment;
	}

	public boolean isWorkOrderContactRequired() {
		return workOrderContactRequired;
	}

	/**
	 * Returns 1, CUSTOMER_TYPE_RESIDENTIAL, unless setDefaultCustomerTypeId has stored another
	 * value.
	 */
	public int getDefaultCustomerTypeId() {
		return defaultCustomerTypeId;
	}

	public boolean isCanPartnerCreateWorkOrder() {
		return canPartnerCreateWorkOrder;
	}

	/**
	 * The warehouse name fields are separate from userWarehouseId and truckWarehouseId further
	 * down; setting a name does not change an id, and the other way round.
	 */
	private String userWarehouseName;

	public String getUserWarehouseName() {
		return userWarehouseName;
	}

	public void setUserWarehouseName(String userWarehouseName) {
		this.userWarehouseName = userWarehouseName;
	}

	private String truckWarehouseName;

	public String getTruckWarehouseName() {
		return truckWarehouseName;
	}

	public void setTruckWarehouseName(String truckWarehouseName) {
		this.truckWarehouseName = truckWarehouseName;
	}

	public void setWorkOrderHasEquipment(boolean workOrderHasEquipment) {
		this.workOrderHasEquipment = workOrderHasEquipment;
	}

	public void setWorkOrderContactRequired(boolean workOrderContactRequired) {
		this.workOrderContactRequired = workOrderContactRequired;
	}

	/**
	 * Returns 1 unless set; no constant here names the pay-option codes.
	 */
	public int getSalesOrderCheckoutPayOption() {
		return salesOrderCheckoutPayOption;
	}

	/**
	 * Returns the same field as getWorkOrderInvoiceCheckoutPayOption, so both getters always
	 * agree, 2 on a fresh instance.
	 */
	public int getWorkOrderInvoiceCheckputPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}

	public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
		this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
	}

	/**
	 * This one setter feeds both pay-option getters for work-order invoices.
	 */
	public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
		this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
	}

	public void setWorkOrderSignatureOption(boolean workOrderSignatureOption) {
		this.workOrderSignatureOption = workOrderSignatureOption;
	}

	public void setDefaultCustomerTypeId(int defaultCustomerTypeId) {
		this.defaultCustomerTypeId = defaultCustomerTypeId;
	}

	public void setCanPartnerCreateWorkOrder(boolean canPartnerCreateWorkOrder) {
		this.canPartnerCreateWorkOrder = canPartnerCreateWorkOrder;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isWoHasTwoLocations() {
		return woHasTwoLocations;
	}

	public void setWoHasTwoLocations(boolean woHasTwoLocations) {
		this.woHasTwoLocations = woHasTwoLocations;
	}

	/**
	 * Returns the stored UserAccessDTO reference, or null if none has been set.
	 */
	public UserAccessDTO getUserAccess() {
		return userAccess;
	}

	public void setUserAccess(UserAccessDTO userAccess) {
		this.userAccess = userAccess;
	}

	/**
	 * Returns 2, DISTANCE_TYPE_MILES, unless set.
	 */
	public int getDistanceTypeId() {
		return distanceTypeId;
	}

	public void setDistanceTypeId(int distanceTypeId) {
		this.distanceTypeId = distanceTypeId;
	}

	public boolean isCacheCustomer() {
		return cacheCustomer;
	}

	public void setCacheCustomer(boolean cacheCustomer) {
		this.cacheCustomer = cacheCustomer;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public long getAssignedStoreId() {
		return assignedStoreId;
	}

	public void setAssignedStoreId(long assignedStoreId) {
		this.assignedStoreId = assignedStoreId;
	}

	public long getAssignedCustomerId() {
		return assignedCustomerId;
	}

	public void setAssignedCustomerId(long assignedCustomerId) {
		this.assignedCustomerId = assignedCustomerId;
	}

	public boolean isUseCustomWo() {
		return useCustomWo;
	}

	public void setUseCustomWo(boolean useCustomWo) {
		this.useCustomWo = useCustomWo;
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

	public boolean isUseStoreInventoryForSales() {
		return useStoreInventoryForSales;
	}

	public void setUseStoreInventoryForSales(boolean useStoreInventoryForSales) {
		this.useStoreInventoryForSales = useStoreInventoryForSales;
	}

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isUseTimeTrackingShifts() {
		return useTimeTrackingShifts;
	}

	public void setUseTimeTrackingShifts(boolean useTimeTrackingShifts) {
		this.useTimeTrackingShifts = useTimeTrackingShifts;
	}

	public boolean isCheckGpsNetworkProvidersOnStartTask() {
		return checkGpsNetworkProvidersOnStartTask;
	}

	public void setCheckGpsNetworkProvidersOnStartTask(boolean checkGpsNetworkProvidersOnStartTask) {
		this.checkGpsNetworkProvidersOnStartTask = checkGpsNetworkProvidersOnStartTask;
	}

	public boolean isBackgroundCheckGpsEnableNotification() {
		return backgroundCheckGpsEnableNotification;
	}

	public void setBackgroundCheckGpsEnableNotification(boolean backgroundCheckGpsEnableNotification) {
		this.backgroundCheckGpsEnableNotification = backgroundCheckGpsEnableNotification;
	}

	/**
	 * Returns -1 until setDefaultTaxRate is called.
	 */
	public double getDefaultTaxRate() {
		return defaultTaxRate;
	}

	public void setDefaultTaxRate(double defaultTaxRate) {
		this.defaultTaxRate = defaultTaxRate;
	}

	public int getMaxLineItems() {
		return maxLineItems;
	}

	public void setMaxLineItems(int maxLineItems) {
		this.maxLineItems = maxLineItems;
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

	public void setSalesOrderInventoryType(int salesOrderInventoryType) {
		this.salesOrderInventoryType = salesOrderInventoryType;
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

	/**
	 * Returns 0 until set; the name gives minutes as the unit.
	 */
	public int getOfflineAutoSyncIntervalInMin() {
		return offlineAutoSyncIntervalInMin;
	}

	public void setOfflineAutoSyncIntervalInMin(int offlineAutoSyncIntervalInMin) {
		this.offlineAutoSyncIntervalInMin = offlineAutoSyncIntervalInMin;
	}

	public boolean isManageWorkOrderInventory() {
		return manageWorkOrderInventory;
	}

	public int getWorkOrderInventoryType() {
		return workOrderInventoryType;
	}

	/**
	 * Reads workOrderInvoiceCheckoutPayOption, the same field as
	 * getWorkOrderInvoiceCheckputPayOption.
	 */
	public int getWorkOrderInvoiceCheckoutPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}

	public void setWorkOrderInventoryType(int workOrderInventoryType) {
		this.workOrderInventoryType = workOrderInventoryType;
	}

	public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
		this.manageWorkOrderInventory = manageWorkOrderInventory;
	}

	/**
	 * paymentMethods is declared further down; it starts null and is stored as a single String.
	 */
	public String getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(String paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public Vector getGenericEntityList() {
		return genericEntityList;
	}

	public void setGenericEntityList(Vector genericEntityList) {
		this.genericEntityList = genericEntityList;
	}

	public boolean isCalendarTimeInMilitary() {
		return calendarTimeInMilitary;
	}

	public void setCalendarTimeInMilitary(boolean calendarTimeInMilitary) {
		this.calendarTimeInMilitary = calendarTimeInMilitary;
	}

	/**
	 * Returns an int code, not a boolean, despite the is prefix; the value is one of the
	 * SHOW_FORMS_IN_WORK_ORDER_SCREEN codes if set from them, 0 by default.
	 */
	public int isHideFormsInWorkOrderScreen() {
		return hideFormsInWorkOrderScreen;
	}

	public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
		this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
	}

	private Vector devicePrintViewList;

	public Vector getDevicePrintViewList() {
		return devicePrintViewList;
	}

	public void setDevicePrintViewList(Vector devicePrintViewList) {
		this.devicePrintViewList = devicePrintViewList;
	}

	public boolean isSalesOrderCheckoutPrintOption() {
		return salesOrderCheckoutPrintOption;
	}

	public void setSalesOrderCheckoutPrintOption(boolean salesOrderCheckoutPrintOption) {
		this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintOption;
	}

	/**
	 * The accessor names keep the spelling Pinter; it returns 0 until set.
	 */
	public int getPinterType() {
		return pinterType;
	}

	public void setPinterType(int pinterType) {
		this.pinterType = pinterType;
	}

	public boolean isShowFormCategoryList() {
		return showFormCategoryList;
	}

	public void setShowFormCategoryList(boolean showFormCategoryList) {
		this.showFormCategoryList = showFormCategoryList;
	}

	public Vector getFormDevicePrinterFormatList() {
		return formDevicePrinterFormatList;
	}

	public void setFormDevicePrinterFormatList(Vector formDevicePrinterFormatList) {
		this.formDevicePrinterFormatList = formDevicePrinterFormatList;
	}

	/**
	 * Null until set; the getter returns the stored Vector itself.
	 */
	private Vector authorizedUserList;

	public Vector getAuthorizedUserList() {
		return authorizedUserList;
	}

	public void setAuthorizedUserList(Vector authorizedUserList) {
		this.authorizedUserList = authorizedUserList;
	}

	/**
	 * Null until setMasterClient runs; the reference is stored as given.
	 */
	private MasterClientDTO masterClient;

	public MasterClientDTO getMasterClient() {
		return masterClient;
	}

	public void setMasterClient(MasterClientDTO masterClient) {
		this.masterClient = masterClient;
	}

	/**
	 * Returns 0 until set.
	 */
	public long getDefaultCountryId() {
		return defaultCountryId;
	}

	public void setDefaultCountryId(long defaultCountryId) {
		this.defaultCountryId = defaultCountryId;
	}

	/**
	 * The supervisor id and name are set separately, so nothing here keeps them consistent with
	 * each other.
	 */
	private long supervisorId;
	private String supervisorName;

	public long getSupervisorId() {
		return supervisorId;
	}

	public void setSupervisorId(long supervisorId) {
		this.supervisorId = supervisorId;
	}

	public String getSupervisorName() {
		return supervisorName;
	}

	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}

	/**
	 * Backs getPaymentMethods and setPaymentMethods, which appear earlier in the class.
	 */
	private String paymentMethods;

	public boolean isDoNotShowProjectWorkOrders() {
		return doNotShowProjectWorkOrders;
	}

	public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
		this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
	}

	/**
	 * The three invoice after-checkout flags start false and are set one by one; none of them
	 * affects another.
	 */
	private boolean printInvoiceOptionAfterCheckout = false;
	private boolean showInvoicePdfOptionAfterCheckout = false;
	private boolean captureInvoiceSignatureOptionAfterCheckout = false;

	public boolean isPrintInvoiceOptionAfterCheckout() {
		return printInvoiceOptionAfterCheckout;
	}

	public void setPrintInvoiceOptionAfterCheckout(boolean printInvoiceOptionAfterCheckout) {
		this.printInvoiceOptionAfterCheckout = printInvoiceOptionAfterCheckout;
	}

	public boolean isShowInvoicePdfOptionAfterCheckout() {
		return showInvoicePdfOptionAfterCheckout;
	}

	public void setShowInvoicePdfOptionAfterCheckout(boolean showInvoicePdfOptionAfterCheckout) {
		this.showInvoicePdfOptionAfterCheckout = showInvoicePdfOptionAfterCheckout;
	}

	public boolean isCaptureInvoiceSignatureOptionAfterCheckout() {
		return captureInvoiceSignatureOptionAfterCheckout;
	}

	public void setCaptureInvoiceSignatureOptionAfterCheckout(boolean captureInvoiceSignatureOptionAfterCheckout) {
		this.captureInvoiceSignatureOptionAfterCheckout = captureInvoiceSignatureOptionAfterCheckout;
	}

	/**
	 * The sales-order checkout flags start false and defaultPOShippingAddress starts at 0; no
	 * constant here names its values.
	 */
	private boolean printSalesOrderOptionAfterCheckout = false;
	private boolean followSalesOrderCheckoutFlow = false;
	private boolean showSalesOrderPdfOptionAfterCheckout = false;
	private boolean captureSalesOrderSignatureOptionAfterCheckout = false;
	private int defaultPOShippingAddress = 0;

	public boolean isPrintSalesOrderOptionAfterCheckout() {
		return printSalesOrderOptionAfterCheckout;
	}

	public void setPrintSalesOrderOptionAfterCheckout(boolean printSalesOrderOptionAfterCheckout) {
		this.printSalesOrderOptionAfterCheckout = printSalesOrderOptionAfterCheckout;
	}

	public boolean isFollowSalesOrderCheckoutFlow() {
		return followSalesOrderCheckoutFlow;
	}

	public void setFollowSalesOrderCheckoutFlow(boolean followSalesOrderCheckoutFlow) {
		this.followSalesOrderCheckoutFlow = followSalesOrderCheckoutFlow;
	}

	public boolean isShowSalesOrderPdfOptionAfterCheckout() {
		return showSalesOrderPdfOptionAfterCheckout;
	}

	public void setShowSalesOrderPdfOptionAfterCheckout(boolean showSalesOrderPdfOptionAfterCheckout) {
		this.showSalesOrderPdfOptionAfterCheckout = showSalesOrderPdfOptionAfterCheckout;
	}

	public boolean isCaptureSalesOrderSignatureOptionAfterCheckout() {
		return captureSalesOrderSignatureOptionAfterCheckout;
	}

	public void setCaptureSalesOrderSignatureOptionAfterCheckout(boolean captureSalesOrderSignatureOptionAfterCheckout) {
		this.captureSalesOrderSignatureOptionAfterCheckout = captureSalesOrderSignatureOptionAfterCheckout;
	}

	public int getDefaultPOShippingAddress() {
		return defaultPOShippingAddress;
	}

	public void setDefaultPOShippingAddress(int defaultPOShippingAddress) {
		this.defaultPOShippingAddress = defaultPOShippingAddress;
	}

	/**
	 * 0 until set.
	 */
	private long projectId;

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * The estimate after-checkout flags start false and are independent of the invoice and
	 * sales-order groups.
	 */
	private boolean printEstimateOptionAfterCheckout = false;
	private boolean showEstimatePdfOptionAfterCheckout = false;
	private boolean captureEstimateSignatureOptionAfterCheckout = false;

	public boolean isPrintEstimateOptionAfterCheckout() {
		return printEstimateOptionAfterCheckout;
	}

	public void setPrintEstimateOptionAfterCheckout(boolean printEstimateOptionAfterCheckout) {
		this.printEstimateOptionAfterCheckout = printEstimateOptionAfterCheckout;
	}

	public boolean isShowEstimatePdfOptionAfterCheckout() {
		return showEstimatePdfOptionAfterCheckout;
	}

	public void setShowEstimatePdfOptionAfterCheckout(boolean showEstimatePdfOptionAfterCheckout) {
		this.showEstimatePdfOptionAfterCheckout = showEstimatePdfOptionAfterCheckout;
	}

	public boolean isCaptureEstimateSignatureOptionAfterCheckout() {
		return captureEstimateSignatureOptionAfterCheckout;
	}

	public void setCaptureEstimateSignatureOptionAfterCheckout(boolean captureEstimateSignatureOptionAfterCheckout) {
		this.captureEstimateSignatureOptionAfterCheckout = captureEstimateSignatureOptionAfterCheckout;
	}

	/**
	 * Starts false. Nothing in this class links it to taskTimeTracking or useTimeTrackingShifts.
	 */
	private boolean useNewTimeTracking = false;

	public boolean isUseNewTimeTracking() {
		return useNewTimeTracking;
	}

	public void setUseNewTimeTracking(boolean useNewTimeTracking) {
		this.useNewTimeTracking = useNewTimeTracking;
	}

	/**
	 * The load and unload form ids read 0 until set. The three email-after-checkout flags start
	 * false, one each for invoice, sales order and estimate.
	 */
	private long loadEventMobiformId;
	private long unloadEventMobiformId;
	private boolean sendInvoiceEmailOptionAfterCheckout = false;
	private boolean sendSalesOrderEmailOptionAfterCheckout = false;
	private boolean sendEstimateEmailOptionAfterCheckout = false;

	public long getLoadEventMobiformId() {
		return loadEventMobiformId;
	}

	public void setLoadEventMobiformId(long loadEventMobiformId) {
		this.loadEventMobiformId = loadEventMobiformId;
	}

	public long getUnloadEventMobiformId() {
		return unloadEventMobiformId;
	}

	public void setUnloadEventMobiformId(long unloadEventMobiformId) {
		this.unloadEventMobiformId = unloadEventMobiformId;
	}

	public boolean isSendInvoiceEmailOptionAfterCheckout() {
		return sendInvoiceEmailOptionAfterCheckout;
	}

	public void setSendInvoiceEmailOptionAfterCheckout(boolean sendInvoiceEmailOptionAfterCheckout) {
		this.sendInvoiceEmailOptionAfterCheckout = sendInvoiceEmailOptionAfterCheckout;
	}

	public boolean isSendSalesOrderEmailOptionAfterCheckout() {
		return sendSalesOrderEmailOptionAfterCheckout;
	}

	public void setSendSalesOrderEmailOptionAfterCheckout(boolean sendSalesOrderEmailOptionAfterCheckout) {
		this.sendSalesOrderEmailOptionAfterCheckout = sendSalesOrderEmailOptionAfterCheckout;
	}

	public boolean isSendEstimateEmailOptionAfterCheckout() {
		return sendEstimateEmailOptionAfterCheckout;
	}

	public void setSendEstimateEmailOptionAfterCheckout(boolean sendEstimateEmailOptionAfterCheckout) {
		this.sendEstimateEmailOptionAfterCheckout = sendEstimateEmailOptionAfterCheckout;
	}

	/**
	 * No initializer, so it reads 0 until setCurrencyDecimalPrecision runs.
	 */
	private int currencyDecimalPrecision;

	public int getCurrencyDecimalPrecision() {
		return currencyDecimalPrecision;
	}

	public void setCurrencyDecimalPrecision(int currencyDecimalPrecision) {
		this.currencyDecimalPrecision = currencyDecimalPrecision;
	}

	/**
	 * Null until set; the string is stored without any format check.
	 */
	private String productDetailsUrl;

	public String getProductDetailsUrl() {
		return productDetailsUrl;
	}

	public void setProductDetailsUrl(String productDetailsUrl) {
		this.productDetailsUrl = productDetailsUrl;
	}

	/**
	 * The discount, job-role and sales-tax lists are null until set, and each getter returns the
	 * stored reference.
	 */
	public Vector getClientDiscountList() {
		return clientDiscountList;
	}

	public void setClientDiscountList(Vector clientDiscountList) {
		this.clientDiscountList = clientDiscountList;
	}

	public Vector getJobRoleList() {
		return jobRoleList;
	}

	public void setJobRoleList(Vector jobRoleList) {
		this.jobRoleList = jobRoleList;
	}

	public Vector getSalesTaxList() {
		return salesTaxList;
	}

	public void setSalesTaxList(Vector salesTaxList) {
		this.salesTaxList = salesTaxList;
	}

	/**
	 * Both warehouse ids read 0 until set and are independent of the warehouse name fields.
	 */
	private long userWarehouseId;
	private long truckWarehouseId;

	public long getUserWarehouseId() {
		return userWarehouseId;
	}

	public void setUserWarehouseId(long userWarehouseId) {
		this.userWarehouseId = userWarehouseId;
	}

	public long getTruckWarehouseId() {
		return truckWarehouseId;
	}

	public void setTruckWarehouseId(long truckWarehouseId) {
		this.truckWarehouseId = truckWarehouseId;
	}

	public Vector getLaborPreferenceList() {
		return laborPreferenceList;
	}

	public void setLaborPreferenceList(Vector laborPreferenceList) {
		this.laborPreferenceList = laborPreferenceList;
	}

	/**
	 * Both getters return null until the matching setter is called.
	 */
	public String getRennoniaPublicKey() {
		return rennoniaPublicKey;
	}

	public void setRennoniaPublicKey(String rennoniaPublicKey) {
		this.rennoniaPublicKey = rennoniaPublicKey;
	}

	public String getRennoniaApiKey() {
		return rennoniaApiKey;
	}

	public void setRennoniaApiKey(String rennoniaApiKey) {
		this.rennoniaApiKey = rennoniaApiKey;
	}

	/**
	 * Starts false; plain accessor pair.
	 */
	public boolean isAutomatedSalesTax() {
		return automatedSalesTax;
	}

	public void setAutomatedSalesTax(boolean automatedSalesTax) {
		this.automatedSalesTax = automatedSalesTax;
	}

	public Vector getClientMarkupList() {
		return clientMarkupList;
	}

	public void setClientMarkupList(Vector clientMarkupList) {
		this.clientMarkupList = clientMarkupList;
	}

	/**
	 * Starts false; plain accessor pair.
	 */
	public boolean isPspdfAnnotations() {
		return pspdfAnnotations;
	}

	public void setPspdfAnnotations(boolean pspdfAnnotations) {
		this.pspdfAnnotations = pspdfAnnotations;
	}

	/**
	 * Both warehouse load flags start false.
	 */
	public boolean isPickWarehouseForLoadUnload() {
		return pickWarehouseForLoadUnload;
	}

	public void setPickWarehouseForLoadUnload(boolean pickWarehouseForLoadUnload) {
		this.pickWarehouseForLoadUnload = pickWarehouseForLoadUnload;
	}

	public boolean isLoadInitializationAllWarehouse() {
		return loadInitializationAllWarehouse;
	}

	public void setLoadInitializationAllWarehouse(boolean loadInitializationAllWarehouse) {
		this.loadInitializationAllWarehouse = loadInitializationAllWarehouse;
	}

	/**
	 * Returns 14 until set.
	 */
	public int getEstimateExpDefaultValue() {
		return estimateExpDefaultValue;
	}

	public void setEstimateExpDefaultValue(int estimateExpDefaultValue) {
		this.estimateExpDefaultValue = estimateExpDefaultValue;
	}

	public long getMyCrewId() {
		return myCrewId;
	}

	public void setMyCrewId(long myCrewId) {
		this.myCrewId = myCrewId;
	}

	/**
	 * Returns 5 until set.
	 */
	public int getUserTimeTrackingRounding() {
		return userTimeTrackingRounding;
	}

	public void setUserTimeTrackingRounding(int userTimeTrackingRounding) {
		this.userTimeTrackingRounding = userTimeTrackingRounding;
	}

	/**
	 * Returns 15 until set.
	 */
	public int getAssetTrackingRounding() {
		return assetTrackingRounding;
	}

	public void setAssetTrackingRounding(int assetTrackingRounding) {
		this.assetTrackingRounding = assetTrackingRounding;
	}

	/**
	 * Returns 0 until set.
	 */
	public long getTimeTrackingSubmitMobiFormId() {
		return timeTrackingSubmitMobiFormId;
	}

	public void setTimeTrackingSubmitMobiFormId(long timeTrackingSubmitMobiFormId) {
		this.timeTrackingSubmitMobiFormId = timeTrackingSubmitMobiFormId;
	}

	/**
	 * Starts at 0 from its initializer; plain accessor pair.
	 */
	public long getNoProductCatalogId() {
		return noProductCatalogId;
	}

	public void setNoProductCatalogId(long noProductCatalogId) {
		this.noProductCatalogId = noProductCatalogId;
	}

	/**
	 * Returns 0 until set; no constant here names plan types.
	 */
	public int getSubscriptionPlanTypeId() {
		return subscriptionPlanTypeId;
	}

	public void setSubscriptionPlanTypeId(int subscriptionPlanTypeId) {
		this.subscriptionPlanTypeId = subscriptionPlanTypeId;
	}

	/**
	 * The job-role id, name, service id and service name are set separately, so nothing here keeps
	 * them consistent with jobRoleList.
	 */
	public long getJobRoleId() {
		return jobRoleId;
	}

	public void setJobRoleId(long jobRoleId) {
		this.jobRoleId = jobRoleId;
	}

	public String getJobRoleName() {
		return jobRoleName;
	}

	public void setJobRoleName(String jobRoleName) {
		this.jobRoleName = jobRoleName;
	}

	public long getJobRoleServiceId() {
		return jobRoleServiceId;
	}

	public void setJobRoleServiceId(long jobRoleServiceId) {
		this.jobRoleServiceId = jobRoleServiceId;
	}

	public String getJobRoleServiceName() {
		return jobRoleServiceName;
	}

	public void setJobRoleServiceName(String jobRoleServiceName) {
		this.jobRoleServiceName = jobRoleServiceName;
	}

	// Every geo tag type is treated as required, regardless of geoTagSettings.
	public boolean isGeoTagRequiredFor(int geoTagType) {
		// The argument is never read, so any int, including 0, -1 or a code outside the
		// GEO_TAG_TYPE constants, also yields true.
		return true;
	}

}
