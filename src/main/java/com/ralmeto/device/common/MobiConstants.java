/*
 * Holds the values shared across the device code: string lookup keys, small int code sets,
 * comma-separated default feature-id lists, limits, colors and socket timeouts, plus two static
 * predicate methods. No state is kept and no call order applies. Every field is static final with
 * a constant initializer, so javac copies the value into each class that reads it; after editing
 * one, recompile those readers too or they keep the old value. The two methods are not inlined and
 * are evaluated on each call.
 */
package com.ralmeto.device.common;

/**
 * Only static members are declared and no constructor, so the implicit public no-arg one exists,
 * but an instance carries nothing.
 */
public class MobiConstants {

    /**
     * Returns true unconditionally; no flag, build setting or runtime check feeds it, so every
     * caller receives true and any branch taken on false is never reached.
     */
    public static boolean isProduction(){
        return true;
    }

    /**
     * Returns true only when clientId equals one of the ten literal long values in this chain,
     * tested left to right with short-circuit ||; every other id, including 0 and negatives,
     * returns false. An int argument widens to long, so passing 12748 matches. To add an id,
     * extend the chain; there is no table to edit.
     */
    public static boolean isMTClient(long clientId){
        return clientId == 12748L || clientId == 13736L || clientId == 13803L || clientId == 13935L
                || clientId == 13804L || clientId == 13740L || clientId == 13738L || clientId == 13739L
                || clientId == 15017L || clientId == 15163L;
    }


    /**
     * A compile-time true: an if on it in another class is decided when that class is compiled, so
     * flipping it here has no effect on readers until they are recompiled.
     */
    public static final boolean 				HONEYWEEL_BARCODE_SCANNER							= true;

    /**
     * Lowercase text; matching with String.equals is case-sensitive, so "Contractor" would not
     * match this value.
     */
    public static final String IS_CONTRACTOR = "contractor";

    public static final int						ALL_PRODUCT_QUERY_COUNT 							= 500;

    public static final int 			NEWTRCMENU_LIMIT_CLIENTID							= 21600;
    /**
     * The three *_LIMIT_CLIENTID constants are int while the *_ID constants below are long; an int
     * compared with a long id is widened first, so no cast is needed either way.
     */
    public static final int 			LIMIT_CLIENTID										= 13000;
    public static final long			SANITECH_ID											= 9689;
    public static final long			MAPA_ID											= 12923;
    public static final long			SERVICE_CONNECTION_CLIENTID							= 747;
    public static final String			INTCOMEX_PRIVATE_LABEL								= "intcomex";
    public static final String			RALMETO_PERSISTENCE_FILENAME						= "ralmeto_persistence";

    /**
     * Compile-time false, so a block guarded by if (RALMETO_DXTX_APP) in a reading class is
     * treated as never taken when that class is compiled and may be left out of its bytecode.
     */
    public static final boolean			RALMETO_DXTX_APP									= false;
    /**
     * From here most String fields are lookup keys: the quoted text is what gets matched, so
     * renaming a field leaves matching unchanged while editing its text changes which entry is
     * found. Field names and their text do not always agree, so search by the quoted value when
     * tracing where a key is used.
     */
    public static final String			APP_LOCK_STATUS										= "APP_LOCK_STATUS";
    public static final String			APP_PASSWORD_LOCK_STATUS							= "APP_PASSWORD_LOCK_STATUS";
    public static final String			SETTINGS_DISABLED_STATUS							= "SETTINGS_DISABLED_STATUS";
    public static final String			APN													= "APN";
    /**
     * The mixed case in "APN_username" is part of the key and must be reproduced exactly.
     */
    public static final String			APN_USERNAME										= "APN_username";
    public static final String			APN_PWD												= "APN_PWD";
    public static final String			USE_DEFAULT_APN										= "USE_DEF_APN";

    public static final String 			CLIENT_ID 											= "CLIENT_ID";
    public static final String 			CURRENCY_ID 										= "CURRENCY_ID";
    public static final String 			LAST_CURRENT_ACTIVITY_TYPE 							= "LAST_CURRENT_ACTIVITY_TYPE";
    public static final String 			LAST_TASK_LIST_ID 									= "LAST_TASK_LIST_ID";
    public static final String 			LAST_TASK_CATEGORY 									= "LAST_TASK_CATEGORY";
    public static final String 			LAST_TASK_STATUS 									= "LAST_TASK_STATUS";
    public static final String 			LAST_TASK_ASSIGNED_TO 								= "LAST_TASK_ASSIGNED_TO";
    public static final String 			LAST_COUNTRY_ID 									= "LAST_COUNTRY_ID";
    public static final String 			DEFAULT_COUNTRY_ID 									= "defaultCountryId";
    /**
     * Here field and value differ: LAST_LOGIN_NAME holds "LAST_LOGIN" and LAST_LOGIN_PASSWORD
     * holds "LAST_PASSWORD".
     */
    public static final String 			LAST_LOGIN_NAME 									= "LAST_LOGIN";
    public static final String 			LAST_LOGIN_PASSWORD 								= "LAST_PASSWORD";
    public static final String 			PROJECT_ID 											= "PROJECT_ID";
    public static final String 			USER_ID 											= "USER_ID";
    public static final String 			CUSTOMER_ID 										= "CUSTOMER_ID";
    public static final String 			SUPERVISOR_ID 										= "SUPERVISOR_ID";
    public static final String 			JOB_ROLE_ID 										= "JOB_ROLE_ID";
    public static final String 			USER_NAME 											= "USER_NAME";
    public static final String 			CREW_ID 											= "CREW_ID";
    public static final String 			CUSTOMER_LAST_FIRST 								= "CUSTOMER_LAST_FIRST";
    public static final String 			JOB_ROLE_NAME 										= "JOB_ROLE_NAME";
    public static final String 			SUPERVISOR_NAME 									= "SUPERVISOR_NAME";
    public static final String 			MASTER_CLIENT_DATA 									= "MASTER_CLIENT_DATA";
    /**
     * ACCESS_STRING holds "userAccess", a different word from the field name, so searching the
     * text for "accessString" finds nothing.
     */
    public static final String 			ACCESS_STRING 										= "userAccess";
    public static final String 			CONNECTION_TYPE 									= "connectionType";
    public static final String 			HIDE_FORMS_IN_WORK_ORDER_SCREEN 					= "hideFormsInWorkOrderScreen";
    public static final String 			INITIALIZE_ALL_WAREHOUSE_LOAD 						= "initializeAllWarehouseLoad";
    public static final String 			PICK_WAREHOUSE_LOAD 								= "PickWarehouseLoad";
    public static final String 			LOAD_INVENTORY_TYPE 								= "loadInventoryType";
    public static final String 			TOKEN_ID	 										= "tokenId";
    public static final String 			LOGIN_ID 											= "loginId";
    public static final String 			REDIRECT_SERVER_IP 									= "redirectServerIp";
    public static final String 			REDIRECT_SERVER_PORT 								= "redirectServerPort";
    public static final String 			STATIC_SERVER_IP 									= "platform.host.example";
    public static final String 			LOGIN_TIME 											= "LOGIN_TIME";
    public static final String 			BUSINESS_HOURS_ID 									= "businessHoursId";
    public static final String 	 		SHOW_ASSIGNED_WORKORDER_LIST 						= "showAssignedWorkOrderList";
    public static final String 			SERVER_IP 											= "serverIp";
    public static final String 			SERVER_PORT 										= "serverPort";
    public static final String 			STORE_ID 											= "STORE_ID";
    /**
     * The SC_ fields spell the prefix as "service" in their values; SC_BID_VALUE, for one, holds
     * "serviceLinkedCanBid".
     */
    public static final String 			SC_ACCESS_STRING 									= 	"serviceConnectionAccessString";
    public static final String 			SC_LINKED_ACCOUNT 									= 	"serviceLinkedAccount";
    public static final String 			SC_BID_VALUE 										= 	"serviceLinkedCanBid";
    public static final String 			AUTOMATED_SALES_TAX									= 	"AutomatedSalesTax";
    public static final String 			DEFAULT_TAX_RATE 									= 	"DefaultTaxRate";
    public static final String 			DEFAULT_PO_ADDRESS 									= 	"DEFAULT_PO_ADDRESS";
    public static final String 			PAYMENT_METHODS 									= 	"paymentMethods";
    public static final String 			TRUCK_WAREHOUSE_ID 									= 	"truckWarehouseId";
    public static final String 			TRUCK_WAREHOUSE_NAME 								= 	"truckWarehouseName";
    public static final String 			USER_WAREHOUSE_ID 									= 	"userWarehouseId";
    public static final String 			USER_WAREHOUSE_NAME 								= 	"userWarehouseName";
    /**
     * The field name reads SHUDOWN_MODE while its text is "SHUTDOWN_MODE"; code refers to the
     * field, and a text search for the key must use the value's spelling.
     */
    public static final String 			SHUDOWN_MODE 										= 	"SHUTDOWN_MODE";


    public static final String 			CURRENT_ACTIVITY_ID 								= "CURRENT_ACTIVITY_ID";
    public static final String CURRENT_WORK_ORDER_ID = "CURRENT_WORK_ORDER_ID";
    public static final String SUBMIT_MOBIFORM_ID = "SUBMIT_MOBIFORM_ID";
    public static final String LIVE_TIMESTAMP = "LIVE_TIMESTAMP";

    /**
     * Each default feature list is a single string of comma-separated int ids with no spaces, so
     * split(",") followed by Integer.parseInt on each piece recovers them; the ids are not in
     * numeric order. All five lists begin with 0 and contain 13, 14 and 15.
     */
    public static final String DEFAULT_DEVICE_FEATURES_MWS = "0,1,3,2,5,7,4,9,8,10,17,13,14,15";
    /**
     * 10 ids; the only list with 28, and it shares 26 and 27 with the SC contractor list.
     */
    public static final String DEFAULT_DEVICE_FEATURES_MWS_CONTRACTOR = "0,28,19,10,14,1,26,27,13,15";
    /**
     * Same sequence as DEFAULT_DEVICE_FEATURES_MWS with 21 inserted after 1, so 15 ids against 14.
     */
    public static final String DEFAULT_DEVICE_FEATURES_LINKED_MWS = "0,1,21,3,2,5,7,4,9,8,10,17,13,14,15";
    /**
     * 12 ids, beginning 0,21,1 where the linked list begins 0,1,21.
     */
    public static final String DEFAULT_DEVICE_FEATURES_SC_CONTRACTOR = "0,21,1,3,19,26,27,9,8,13,14,15";
    /**
     * 10 ids; the only list containing 11, 12 and 16, and the only one without 1.
     */
    public static final String DEFAULT_DEVICE_FEATURES_SMART_TRACK = "0,11,12,8,10,19,16,13,14,15";

    /**
     * Location and tracking keys mostly use short camelCase text; LOCATION_FREQUENCY is just
     * "freq", and the four NOTIFICATION_* keys repeat their field names in capitals.
     */
    public static final String LOCATION_FREQUENCY = "freq";
    public static final String LOCATION_MODE = "locationMode";
    public static final String LOCATION_HBINTERVAL = "hbInterval";
    public static final String LOCATION_USEBH = "useBh";
    public static final String CHECK_GPS_NETWORK_ONSTARTTASK = "checkGpsNetworkProvidersOnStartTask";
    public static final String CAPTURE_NETWORK_LOC = "captureNetworkLoc";
    public static final String SHIFT_TIME_TRACKING = "shiftTimeTracking";
    public static final String TASK_TIME_TRACKING = "taskTimeTracking";
    public static final String BG_CHECK_GPS_ENABLE_NOTIFICATION = "backgroundCheckGpsEnableNotification";
    public static final String USE_CUSTOM_WO_LIST = "useCustomWoList";
    public static final String WORKORDER_LIST_TEMPLATE_TEXT = "workOrderListTemplateText";
    public static final String REMOTE_GPS_ON_DEMAND = "remoteGpsOnDemand";
    public static final String REMOTE_NETWORK_ON_DEMAND = "remoteNetworkOnDemand";
    public static final String NOTIFICATION_SOUND = "NOTIFICATION_SOUND";
    public static final String NOTIFICATION_VIBRATE = "NOTIFICATION_VIBRATE";
    public static final String NOTIFICATION_LIGHTS = "NOTIFICATION_LIGHTS";
    public static final String NOTIFICATION_PANEL = "NOTIFICATION_PANEL";
    public static final String NETWORK_LOCATION_MODE = "networkLocationMode";
    public static final String ONPREMISE_REDIRECT_DOMAIN = "onpremiseRedirectDomain";
    public static final String ONPREMISE_REDIRECT_IP = "onpremiseRedirectIp";
    public static final String ONPREMISE_REDIRECT_PORT = "onpremiseRedirectPort";
    public static final String ENTITY_NAME_SINGULAR = "entityNameSingular";
    public static final String ENTITY_NAME_PLURAL = "entityNamePlural";
    public static final String PROJECT_NAME_SINGULAR= "projectNameSingular";
    public static final String PROJECT_NAME_PLURAL= "projectNamePlural";

    public static final String ENTITY_PREF_FLAG = "entityPrefFlag";
    public static final String ENTITY_DEVICE_ADD_ORDER = "entityDeviceAddOrder";
    public static final String ENTITY_DEVICE_EDIT_ORDER = "entityDeviceEditOrder";
    public static final String ENTITY_DEVICE_VIEW_ORDER = "entityDeviceViewOrder";
    public static final String ENTITY_DEVICE_REQUIRED = "entityDeviceRequired";
    /**
     * The field name DATA_RENTENTION_INTERVAL differs in spelling from its text
     * "DATA_RETENTION_INTERVAL".
     */
    public static final String DATA_RENTENTION_INTERVAL = "DATA_RETENTION_INTERVAL";
    public static final String EXPENSE_NAME_SINGULAR = "expenseNameSingular";
    public static final String EXPENSE_NAME_PLURAL = "expenseNamePlural";
    public static final String CC_PROCESSOR_TYPE = "ccProcessorType";
    public static final String RENNONIA_API_KEY = "RennoniaApiKey";
    public static final String RENNONIA_PUBLIC_KEY = "RennoniaPublicKey";


    public static final String 			KEY_LOGICAL_NAME_POS_PRINTER 						= "POSPrinter";
    public static final String 			KEY_LOGICAL_NAME_MSR 								= "MSR";
    public static final String 			KEY_LOGICAL_NAME_CASH_DRAWER						= "CashDrawer";
    public static final String 			KEY_LOGICAL_NAME_SMART_CARD_RW 						= "SmartCardRW";

    public static final String 			PREFS_NAME 											= "LogicalNamePrefsFile";
    /**
     * Every *_OBJ_PREFIX ends with a dot, so appending a field name gives a dotted path:
     * CUSTOMER_OBJ_PREFIX + "name" is "customerObj.name", and substring(prefix.length()) on that
     * key leaves "name". Because the dot is part of each prefix, startsWith(USER_OBJ_PREFIX) does
     * not match a key such as "userObjects".
     */
    public static final String 			ACTION_ITEM_OBJ_PREFIX 								= "actionItemObj.";
    public static final String 			ASSET_OBJ_PREFIX 									= "assetObj.";
    public static final String 			CUSTOMER_OBJ_PREFIX 								= "customerObj.";
    public static final String 			DELIVERY_ITEM_OBJ_PREFIX 							= "deliveryItemObj.";
    public static final String 			GENERIC_ENTITY_OBJ_PREFIX 							= "genericEntityObj.";
    public static final String 			PRODUCT_OBJ_PREFIX 									= "productObj.";
    public static final String 			PROJECT_OBJ_PREFIX 									= "projectObj.";
    public static final String 			USER_OBJ_PREFIX 									= "userObj.";
    public static final String 			WORKORDER_OBJ_PREFIX 								= "workOrderObj.";
    public static final String 			PRIVATE_LABEL 										= "privateLabel";
    public static final String 			ASSET_NAME_SINGULAR 								= "assetNameSingular";
    public static final String 			ASSET_NAME_PLURAL 									= "assetNamePlural";
    public static final String 			CUSTOMER_NAME_SINGULAR 								= "customerNameSingular";
    public static final String 			CUSTOMER_NAME_PLURAL 								= "customerNamePlural";
    public static final String 			DELIVERY_ITEM_NAME_SINGULAR 						= "deliveryItemNameSingular";
    public static final String 			DELIVERY_ITEM_NAME_PLURAL 							= "deliveryItemNamePlural";
    public static final String 			PRODUCT_NAME_SINGULAR 								= "productNameSingular";
    public static final String 			PRODUCT_NAME_PLURAL 								= "productNamePlural";
    public static final String 			WORKORDER_NAME_SINGULAR 							= "workOrderNameSingular";
    public static final String 			WORKORDER_NAME_PLURAL 								= "workOrderNamePlural";
    public static final String 			DEVICE_ADD_WO_PANEL_TYPE 							= "DEVICE_ADD_WO_PANEL_TYPE";
    public static final String 			DEVICE_EVENTS 										= "mwDeviceEvents";
    public static final String 			GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String 			PROPERTY_REG_ID 									= "registration_id";
    public static final String 			PROPERTY_APP_VERSION 								= "appVersion";


    public static final String 			USER_TIMETRACKING_ROUNDING 							= "USER_TIMETRACKING_ROUNDING";
    public static final String 			ASSET_TIMETRACKING_ROUNDING							= "ASSET_TIMETRACKING_ROUNDING";
    public static final String 			LOAD_EVENT_MOBIFORM_ID 								= "loadEventMobiformId";
    public static final String 			UNLOAD_EVENT_MOBIFORM_ID 							= "unloadEventMobiformId";
    public static final String 			PRINTER_ADDRESS 									= "PRINTER_ADDRESS";
    public static final String 			PRINTER_CLIENT_NAME 								= "PRINTER_CLIENT_NAME";
    public static final String 			PRINTER_TYPE 										= "PRINTER_TYPE";
    /**
     * Network mode codes are 1 and 2; 0 is not assigned, so an int left at its default 0 matches
     * neither.
     */
    public static final int 			NETWORK_MODE_ONLINE									= 1;
    public static final int 			NETWORK_MODE_OFFLINE								= 2;

    /**
     * Product codes are declared MWS first, but SMARTTRACK is 1 and MWS is 2; compare against the
     * constants, not the declaration order.
     */
    public static final int 			PRODUCT_MWS											= 2;
    public static final int 			PRODUCT_SMARTTRACK									= 1;
    public static final String 			OFFLINE_AUTO_SYNC_INTERVAL_IN_MIN					= "offlineAutoSyncIntervalInMin";
    public static final String 			FEATURE_ORDER										= "featureOrder";

    public static final String 			USE_NEW_TIMETRACKING								= "useNewTimeTracking";
    public static final String 			MANUAL_LOCATION_TRACKING							= "manualLocationTracking";
    public static final String 			CALENDAR_TIME_OPTION								= "calendarTimeOption";
    public static final String 			HIDE_WO_CUSTOM_STATUS								= "hideWorkOrderCustomStatusOption";

    public static final String 			NO_PRODUCT_CATALOG_ID								= "noProductCatalogId";

    public static final String			EXTRA_MESSAGE 			 = "message";
    /**
     * As with network modes, 0 is not a location status, so an uninitialized int is neither good
     * nor bad.
     */
    public static final int 			LOCATION_STATUS_GOOD 									= 1;
    public static final int 			LOCATION_STATUS_BAD 									= 2;

    public static final String MAX_LINE_ITEMS = "M";

    /**
     * Next to the SCAN_MODE key text sit four int codes from 1 to 4, one per barcode symbology,
     * with none at 0.
     */
    public static final String SCAN_MODE = "scanMode";
    public static final int SCAN_MODE_QRCODE=1;
    public static final int SCAN_MODE_PDF417 = 2;
    public static final int SCAN_MODE_AZTEC = 3;
    public static final int SCAN_MODE_DATA_MATRIX = 4;

    /**
     * Same value as ApkConstants.RALMETO_APK.
     */
    public static final int BUILD_APK = 1;
    /**
     * The parent prefix "__PARENT__FORM__." does not start with "__FORM__.", so a startsWith test
     * on FORM_OBJ_PREFIX never matches parent keys; test the parent prefix separately.
     */
    public static final String FORM_OBJ_PREFIX = "__FORM__.";
    public static final String PARENT_FORM_OBJ_PREFIX = "__PARENT__FORM__.";

    public static final String PRODUCT_TYPE = "productType";

    public static final long RALMETO_KEY = 0L;
    public static final String WEEMO_APP_ID = "YOUR_WEEMO_APP_ID";
    public static final String USE_SSL = "useSsl";
    public static final String DO_NOT_SHOW_CLOSED_WORK_ORDERS = "doNotShowClosedWorkOrders";
    public static final String DO_NOT_SHOW_PROJECT_WORK_ORDERS = "doNotShowProjectWorkOrders";

    public static final String MOBI_DEBUG = "MobiDebug";

    public static final int		SYNC_LIMIT_COUNT									= 10;

    /**
     * Scan type codes run 1 to 6 without gaps or duplicates; a new type needs 7 or higher to stay
     * distinct.
     */
    public static final int 	SCAN_TYPE_ZEBRA 									= 1;
    public static final int 	SCAN_TYPE_PIDION 									= 2;
    public static final int 	SCAN_TYPE_MOTOROLA_TC55 							= 3;
    public static final int 	SCAN_TYPE_UNITECH 									= 4;
    public static final int		SCAN_TYPE_HONEYWELL									= 5;
    public static final int		SCAN_TYPE_ALIEN										= 6;

    public static final String	SCAN_TYPE											= "SCAN_TYPE";
    public static final String	SCAN_ACTION_ITEM_NOT_FOUND_MOBI_FORM_ID 			= "scanActionItemNotFoundMobiFormId";

    /**
     * Estimate, sales order and invoice option keys follow one naming pattern, but several values
     * carry extra words: PRINT_ESTIMATE_OPTION holds "printEstimateOptionAfterCheckout" and
     * CAPTURE_INVOICE_SIGNATURE_OPTION holds "captureInvoiceSignatureOptionAfterCheckout".
     */
    public static final String 	SEND_ESTIMATE_EMAIL_OPTION							= "sendEstimateEmailOption";
    public static final String 	CAPTURE_ESTIMATE_SIGNATURE_OPTION					= "captureEstimateSignatureOption";
    public static final String 	PRINT_ESTIMATE_OPTION								= "printEstimateOptionAfterCheckout";
    /**
     * The value ends in "Value", not "Date" as the field name does.
     */
    public static final String 	ESTIMATE_EXP_DEFAULT_DATE							= "estimateExpDefaultValue";
    public static final String 	SHOW_ESTIMATE_PDF_OPTION							= "showEstimatePdfOption";

    public static final String 	CAPTURE_SALES_ORDER_SIGNATURE_OPTION				= "captureSalesOrderSignatureOption";
    public static final String 	SALES_ORDER_CHECKOUT_PRINT_OPTION					= "salesOrderCheckoutPrintOption";
    public static final String 	SALES_ORDER_CHECKOUT_PAY_OPTION						= "salesOrderCheckoutPayOption";
    public static final String 	SHOW_SALES_ORDER_PDF_OPTION							= "showSalesOrderPdfOption";
    public static final String 	SEND_SALES_ORDER_EMAIL_OPTION						= "sendSalesOrderEmailOption";
    public static final String 	DISPLAY_TABS_FOR_SALES_ADD_PRODUCT					= "displayTabsForSalesAddProduct";
    public static final String  FOLLOW_SALES_ORDER_CHECKOUT_FLOW 					= "followSalesOrderCheckoutFlow";
    public static final String 	SALES_ORDER_INVENTORY_TYPE							= "salesOrderInventoryType";
    public static final String 	SALES_ORDER_MANAGE_INVENTORY						= "salesOrderManageInventory";
    public static final String 	WORK_ORDER_INVENTORY_TYPE							= "workOrderInventoryType";
    public static final String 	WORK_ORDER_MANAGE_INVENTORY							= "workOrderManageInventory";
    public static final String 	USE_STORE_INVENTORY_FOR_SALES						= "useStoreInventoryForSales";
    /**
     * The two print-text keys drop "_TEXT" from their values: "SALES_ORDER_PRINT_HEADER" and
     * "SALES_ORDER_PRINT_FOOTER".
     */
    public static final String 	SALES_ORDER_PRINT_HEADER_TEXT						= "SALES_ORDER_PRINT_HEADER";
    public static final String 	SALES_ORDER_PRINT_FOOTER_TEXT						= "SALES_ORDER_PRINT_FOOTER";
    public static final String 	PRODUCT_DETAILS_URL									= "PRODUCT_DETAILS_URL";

    public static final String 	CAPTURE_INVOICE_SIGNATURE_OPTION					= "captureInvoiceSignatureOptionAfterCheckout";
    public static final String 	PRINT_INVOICE_OPTION								= "printInvoiceOptionAfterCheckout";
    public static final String 	SEND_INVOICE_EMAIL_OPTION							= "sendInvoiceEmailOption";
    public static final String 	SHOW_INVOICE_PDF_OPTION								= "showInvoicePdfOptionAfterCheckout";
    public static final String 	LABOR_PREF_NAME										= "laborPrefName";
    public static final String 	LABOR_PREF_PRODUCTID								= "laborPrefProductId";
    public static final String 	LABOR_PREF_ADDTOINVOICE								= "laborPrefAddToInvoice";
    public static final String 	LABOR_PREF_OPTIONS									= "laborPrefOptions";
    public static final String 	SHOW_FORM_CATEGORY_LIST								= "showFormCategoryList";
    public static final String 	SHOW_PRODUCT_IMAGES_IN_DEVICE						= "showProductImagesInDevice";
    public static final String 	WORK_ORDER_INVOICE_CHECKOUT_PAY_OPTION				= "workOrderInvoiceCheckoutPayOption";
    public static final String 	WORK_ORDER_SIGNATURE_OPTION							= "workOrderSignatureOption";
    public static final String 	RENNONIA_TRANSACTION_ID								= "rennoniaTransactionId";
    public static final String 	CURRENCY_DECIMAL_PRECISION							= "currencyDecimalPrecision";

    // List and header colors
    public static final int 	LIST_COLOR_FOCUS = 0;
    /**
     * Colors are written as 0xRRGGBB with no alpha byte, so the top eight bits are 0; 0xC4C4C4 has
     * red, green and blue each at 196, a light gray.
     */
    public static final int 	LIST_BACKGROUND_COLOR_FOCUS = 0xC4C4C4;
    public static final int 	HEADER_TEXT_COLOR = 0xFFFFFF;
    /**
     * Splits into red 255, green 102, blue 0, an orange, against white 0xFFFFFF for the normal
     * header text.
     */
    public static final int 	HEADER_TEXT_COLOR_CACHED = 0xFF6600;

    /**
     * Starts with "/", so append it to a base that has no trailing slash, otherwise the joined
     * path gets a doubled slash.
     */
    public static final String	SERVER_IMAGE_PATH = "/clientImages";

    public static final String 	PSPDF_ANNOTATIONS									= "PspdfAnnotations";

    public static final int		MAX_WORKORDER_COUNT									= 250;

    public static final String	SUBSCRIPTION_PLAN_TYPE			= "subscriptionPlanType";

    // timeout configurations for socket usage
    public static final int		SOCKET_CONNECTION_TIMEOUT		= 1 * 60 * 1000;			// 1 minutes;
    /**
     * The 1.5 makes the product a double, 90000.0, so the cast to int is needed to compile; the
     * result is 90000 ms against 60000 ms for the connection timeout.
     */
    public static final int		SOCKET_DATA_TIMEOUT				= (int) (1.5 * 60 * 1000);	// 1.5 minutes;

    /**
     * An int like the other *_LIMIT_CLIENTID values; 20000 sits between LIMIT_CLIENTID (13000) and
     * NEWTRCMENU_LIMIT_CLIENTID (21600).
     */
    public static final int 	PARTS_LIMIT_CLIENTID										= 20000;


}
