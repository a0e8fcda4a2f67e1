/*
 * Holds the app's process-wide session state: the login identity, client settings sent by the
 * server, access rights, cached reference lists, and in-progress objects such as the current work
 * order, form and filled forms. Screens and services read and write that state through plain
 * getters and setters. A smaller set of methods derives answers from it: access checks against the
 * stored user access object, feature checks against a comma-separated feature string, payment
 * types parsed from an id list, and first-match lookups by id in the cached lists. Each derived
 * method returns false, null or an empty result while its backing field is still unset, so the
 * fields must be filled before the answers mean anything. Most fields are plain and
 * unsynchronized. Only the filled-form map is a concurrent map.
 */
package com.ralmeto.devices.android;

import android.app.Application;
import android.os.StrictMode;
import android.util.Log;

import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;
import com.ralmeto.device.common.dto.DevicePrinterTemplateType;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.GenericEntityOptionDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.MasterClientDTO;
import com.ralmeto.device.common.dto.NotificationInfoDTO;
import com.ralmeto.device.common.dto.PrinterTypeBO;
import com.ralmeto.device.common.dto.SubscriptionPlanTypeBO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.CurrencyTypeBO;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * As an Application subclass, the instance Android creates lives for the whole process, so values
 * stored here outlast any single Activity and are shared by every component that reaches the
 * application object.
 */
public class RalmeToAndroidApplication extends Application {

    /**
     * Uses the fully qualified class name as the tag. onCreate logs with it, and getLogTag hands
     * it to other classes.
     */
    private static final String LOG_TAG = RalmeToAndroidApplication.class.getName();
    /**
     * Static, so it is fetched from AndroidLogFactory once when the class loads and shared by
     * every instance rather than created per call.
     */
    private static final LogService logService = AndroidLogFactory.getLogService();

    /**
     * Stays null until onCreate creates and starts the thread. Nothing else in this class assigns
     * it.
     */
    private ProcessEventsThread processEventsThread = null;

    /**
     * Read back through getLoggedInUserId, not a getUserId, and written by setUserId. It stays 0
     * until that setter runs.
     */
    private long userId;
    private long supervisorId;
    private String supervisorName;
    /**
     * Besides its accessors, this value feeds isUseNewTimeTracking, which compares it with a fixed
     * threshold. Changing the client therefore can change that flag's result even when the stored
     * flag is false.
     */
    private long clientId;
    private String loginId;
    private String tokenId;
    private String userName;
    /**
     * Resolved through CurrencyTypeBO.findByID each time a currency code or formatted amount is
     * needed. An id with no match falls back to the US dollar code, so 0 before login still yields
     * a usable code.
     */
    private int currencyId;
    private long assignedStoreId;
    private long assignedCustomerId;
    private long projectId;
    /**
     * Like the other raw Vector fields here, the element type is not checked at compile time.
     * Readers in this class cast each element, so storing the wrong element type fails only when a
     * lookup reaches it.
     */
    private Vector authorizedUserList;
    private String storeName;
    private ParcelableStatus status;
    /**
     * Kept apart from genericMaintenanceServiceList. The two entity filter methods below read only
     * the generic list, never this one.
     */
    private Vector maintenanceServiceList;
    /**
     * Elements must be MaintenanceServiceDTO, because both entity filter methods cast every
     * non-null element to that type while scanning.
     */
    private Vector genericMaintenanceServiceList;
    private Vector entityActionList;
    /**
     * Built by setGenericEntityOptionList from a Vector of DTOs, wrapping each one as a
     * parcelable, and searched by getGenericEntityOption. It is null only until that setter first
     * runs.
     */
    private List<ParcelableGenericEntityOption> genericEntityOptionList;
    /**
     * The basis of every user-side access check below. While it is null, each check returns false,
     * including isGlobalAdmin and the status, user and group checks that otherwise grant role type
     * 5 everything.
     */
    private UserAccessDTO userAccess;
    /**
     * Consulted only by hasAccessTo(action, true). That branch checks the access list alone, with
     * no role-type shortcut.
     */
    private UserAccessDTO serviceConnectionAccess;
    private List<ParcelableInstalledProduct> assetList;
    private NotificationInfoDTO notificaitonInfo;
    private MasterClientDTO masterClientDTO;

    /**
     * Keyed by filled-form id string. Being a ConcurrentHashMap, it allows puts and removes from
     * different threads without external locking, but it rejects null keys and null values with a
     * NullPointerException.
     */
    private ConcurrentHashMap<String, ParcelableFilledForm> filledFormMap = new ConcurrentHashMap<String, ParcelableFilledForm>();
    /**
     * Created eagerly with fixed constructor arguments and never replaced, since there is no
     * setter. Callers change UI state by mutating the instance that getUiStorage returns, so every
     * screen sees the same object.
     */
    private ParcelableUIStorage uiStorage = new ParcelableUIStorage(false, false, -1, -1);
    private ParcelableProductSearch parcelableProductSearch;
    private List<ParcelableMobiForm> assetFormList;
    private Vector jobRoleList;
    private ParcelableWorkOrder workOrder;
    private List<ParcelableMobiForm> workOrderFormList;
    private long userWarehouseId;
    private long truckWarehouseId;

    private List<EntityFieldSelectionDTO> entityFieldSelectionDTOList;
    private List<EntityPreferenceDTO> entityPreferenceDTOList;
    private List<LaborPreferenceDTO> laborPreferenceDTOList;

    private String devicePrivateLabel;
    /**
     * Comma-separated feature ids, matched exactly as strings in hasFeature. Null means hasFeature
     * answers false for every feature.
     */
    private String deviceFeatureOrder;
    private String deviceMainActionList;
    /**
     * Comma-separated payment type ids. getPaymentTypeList writes a default list into this field
     * when it is null or blank, so the field can change during a read.
     */
    private String paymentMethodList;
    private String rennoniaPaymentPublicKey;
    private String rennoniaApiKey;

    private int deviceWoAddPanelType = 1;
    private long defaultCountryId;

    private Vector clientDiscountList;
    private Vector clientMarkupList;
    private Vector salesTaxList;
    /**
     * Holds DevicePrinterTemplateDTO elements. The two template lookups cast every element and
     * match on print type id plus reference id.
     */
    private Vector formDevicePrinterFormatList;

    private ParcelablePlanogram planogram;
    private ParcelablePlanogramAudit planogramAudit;

    // API Connection Status
    private int connectionStatus = 1;
    private String serverIp;
    private String workOrderListTemplateText;
    private Vector assetTypeList;
    private Vector userTypeList;
    private long myCrewId;

    private String productDetailUrl;
    private String businessHoursString;

    private int productType = 2;
    private boolean useCustomWoList = false;
    private boolean taskTimeTracking = false;
    private boolean shiftTimeTracking = false;
    private boolean checkGpsNetworkOnStartTask = false;
    private boolean backgroundCheckGpsNetworkOnStartTask= false;
    private boolean contractor = false;

    private boolean disclosedLocationAccess = false;


    private long jobRoleId;
    private String jobRoleName;

    /**
     * Starts as an empty ArrayList, so getFormList returns a non-null list until someone calls
     * setFormList with null.
     */
    private List<ParcelableMobiForm> formList = new ArrayList<ParcelableMobiForm>();
    private ParcelableFilledForm subFilledForm;

    private boolean salesOrderStoreInventory = false;

    private int networkMode = 1;

    /**
     * Sync state is stored as three separate fields with independent setters. Whoever runs a sync
     * is responsible for updating the in-progress flag, the percentage and the completion time
     * together.
     */
    private boolean syncInProgress = false;

    private int syncPercentCompletion = 0;

    private long lastSyncCompletionTime = 0;

    /**
     * The float literal -1f widens to the double -1.0. getDefaultTaxRate therefore returns a
     * negative value until setDefaultTaxRate stores a real rate.
     */
    private double defaultTaxRate = -1f;
    private int maxLineItems = 0;

    private ParcelableProduct singleGenericProduct;

    private boolean secureCall;

    private boolean gotPrivateLabel = false;

    private ParcelableMobiForm mobiForm;

    private boolean serviceConnectionLinkedAccount = false;

    private boolean canBid = true;

    /**
     * Reference to the background service's remote interface, null until setRemoteInterface runs.
     * It is stored here so components created later can reach the same interface through the
     * application object.
     */
    private IRalmeToBackgroundServiceRemoteInterface remoteInterface;

    private boolean manageSalesOrderInventory = true;

    private boolean salesOrderCheckoutPrintOption = false;
    private boolean followSalesOrderCheckoutFlow = false;
    private boolean salesReturnCheckoutPrintOption;

    private boolean displayTabsForSalesAddProduct = false;

    private int salesOrderInventoryType = 1;

    private boolean manageWorkOrderInventory = true;
    private int workOrderInventoryType = 3;
    private boolean workOrderSignatureOption = false;

    private int hideFormsInWorkOrderScreen = 0;

    private int salesOrderCheckoutPayOption = 1;
    private int workOrderInvoiceCheckoutPayOption = 1;

    private boolean downloadedPrivateLabelMainLogo = false;

    private int creditCardProcessorType = 0;

    private int estimateExpDefaultDate = 14;

    private boolean showAssignedWorkOrderList = false;

    private String salesOrderPrintHeaderText;
    private String salesOrderPrintFooterText;

    private boolean calendarTimeInMilitary = true;
    private int scanType = 1;
    private int scanMode = 1;
    /**
     * The default is the id of a PrinterTypeBO constant, evaluated once when the instance is
     * built. setPrinterType replaces it with any int, without checking it against PrinterTypeBO.
     */
    private int printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();
    private String printerAddress;
    private String printerClientName;

    /**
     * Public, so code can write it directly and bypass setScanActionItemNotFoundtMobiFormId. Both
     * paths change the same value, which starts at 0.
     */
    public long scanActionItemNotFoundtMobiFormId = 0;

    private boolean showProductImagesInDevice = false;

    private boolean hideWorkOrderStatusIfCustomStatusPresent = false;

    private boolean showFormCategoryList = false;

    private int loadInventoryType = 1;
    
    private long loadEventMobiformId;
    
    private long unloadEventMobiformId;
    private boolean doNotShowProjectWorkOrders = false;

    private boolean printInvoiceOptionAfterCheckout = false;
    private boolean showInvoicePdfOptionAfterCheckout = false;
    private boolean captureInvoiceSignatureOptionAfterCheckout = false;
    
    private boolean showSalesOrderPdfOptionAfterCheckout = false;
    private boolean captureSalesOrderSignatureOptionAfterCheckout = false;

    private boolean printEstimateOptionAfterCheckout = false;
    private boolean showEstimatePdfOptionAfterCheckout = false;
    private boolean captureEstimateSignatureOptionAfterCheckout = false;
    
    private boolean useNewTimeTracking = false;
    
    private boolean sendInvoiceEmailOptionAfterCheckout = false;
    private boolean sendSalesOrderEmailOptionAfterCheckout = false;
    private boolean sendEstimateEmailOptionAfterCheckout = false;
    
    private int defaultPOShippingAddress = 0;
    
    private boolean customerLastFirst = false;
    
    /**
     * Stored raw. getCurrencyDecimalPrecision maps 0 or a negative value to 2, while
     * getFormattedCurrencyString reads this field directly and so passes the raw number to
     * StringUtil.
     */
    private int currencyDecimalPrecision = 0;
    
    private boolean deliveryItemOnScanNoDialog = true;

    private boolean automatedSalesTax = false;

    private boolean pspdfAnnotations = false;
    
    private boolean pickWarehouseForLoadUnload= false;

    private boolean loadInitializationAllWarehouse= false;


    /**
     * Starts at 0 until setTimeTrackingSubmitMobiFormId stores a form id.
     */
    private long timeTrackingSubmitMobiFormId = 0;
    private int userTimeTrackingRounding = 5;
    private int assetTrackingRounding = 15;

    private long noProductCatalogId = 0;

    private String userWarehouseName;
    private String truckWarehouseName;

    /**
     * Compared with SubscriptionPlanTypeBO.SIMPLE's id in hasFeature. At that plan, sales orders
     * and assets are reported as absent whatever the feature string says.
     */
    private int subscriptionPlanTypeId = 0;

    private boolean doNotShowClosedWorkOrders = false;


    public boolean isDeliveryItemOnScanNoDialog() {
        return deliveryItemOnScanNoDialog;
    }

    public void setDeliveryItemOnScanNoDialog(boolean deliveryItemOnScanNoDialog) {
        this.deliveryItemOnScanNoDialog = deliveryItemOnScanNoDialog;
    }

    public Vector getSalesTaxList() {
        return salesTaxList;
    }

    public void setSalesTaxList(Vector salesTaxList) {
        this.salesTaxList = salesTaxList;
    }


    public ParcelablePlanogram getPlanogram() {
        return planogram;
    }

    public void setPlanogram(ParcelablePlanogram planogram) {
        this.planogram = planogram;
    }

    public ParcelablePlanogramAudit getPlanogramAudit() {
        return planogramAudit;
    }

    public void setPlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
        this.planogramAudit = planogramAudit;
    }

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

    public boolean isCustomerLastFirst() {
        return customerLastFirst;
    }

    public void setCustomerLastFirst(boolean customerLastFirst) {
        this.customerLastFirst = customerLastFirst;
    }

    public int getDeviceWoAddPanelType() {
        return deviceWoAddPanelType;
    }

    public void setDeviceWoAddPanelType(int deviceWoAddPanelType) {
        this.deviceWoAddPanelType = deviceWoAddPanelType;
    }

    public boolean isFollowSalesOrderCheckoutFlow() {
        return followSalesOrderCheckoutFlow;
    }

    public void setFollowSalesOrderCheckoutFlow(boolean followSalesOrderCheckoutFlow) {
        this.followSalesOrderCheckoutFlow = followSalesOrderCheckoutFlow;
    }

    public boolean isDoNotShowProjectWorkOrders() {
        return doNotShowProjectWorkOrders;
    }

    public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
        this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
    }

    public List<ParcelableMobiForm> getWorkOrderFormList() {
        return workOrderFormList;
    }

    public void setWorkOrderFormList(List<ParcelableMobiForm> workOrderFormList) {
        this.workOrderFormList = workOrderFormList;
    }

    /**
     * Returns the same list that setAssetFormList stores, not a copy, so callers must use this
     * exact spelling to read it.
     */
    public List<ParcelableMobiForm> geAssetFormList() {
        return this.assetFormList;
    }

    public void setAssetFormList(List<ParcelableMobiForm> assetFormList) {
        this.assetFormList = assetFormList;
    }

    public MasterClientDTO getMasterClientDTO() {
        return masterClientDTO;
    }

    public void setMasterClientDTO(MasterClientDTO masterClientDTO) {
        // The null check lets a null DTO be stored without calling into it, so clearing the value
        // with null is allowed.
        if(masterClientDTO != null) {
            masterClientDTO.toJson();
        }
        this.masterClientDTO = masterClientDTO;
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

    public long getDefaultCountryId() {
        return defaultCountryId;
    }

    public void setDefaultCountryId(long defaultCountryId) {
        this.defaultCountryId = defaultCountryId;
    }

    public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
        return hideWorkOrderStatusIfCustomStatusPresent;
    }

    public void setHideWorkOrderStatusIfCustomStatusPresent(boolean hideWorkOrderStatusIfCustomStatusPresent) {
        this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
    }

    public String getPrinterClientName() {
        return printerClientName;
    }

    public void setPrinterClientName(String printerClientName) {
        this.printerClientName = printerClientName;
    }

    public int getLoadInventoryType() {
        return loadInventoryType;
    }

    public void setLoadInventoryType(int loadInventoryType) {
        this.loadInventoryType = loadInventoryType;
    }

    public Vector getFormDevicePrinterFormatList() {
        return formDevicePrinterFormatList;
    }

    public void setFormDevicePrinterFormatList(Vector formDevicePrinterFormatList) {
        this.formDevicePrinterFormatList = formDevicePrinterFormatList;
    }

    public Vector getGenericMaintenanceServiceList() {
        return genericMaintenanceServiceList;
    }

    public void setGenericMaintenanceServiceList(Vector genericMaintenanceServiceList) {
        this.genericMaintenanceServiceList = genericMaintenanceServiceList;
    }

    public Vector getEntityActionList() {
        return entityActionList;
    }

    public void setEntityActionList(Vector entityActionList) {
        this.entityActionList = entityActionList;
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

    public String getPrinterAddress() {
        return printerAddress;
    }

    public void setPrinterAddress(String printerAddress) {
        this.printerAddress = printerAddress;
    }

    public boolean isDoNotShowClosedWorkOrders() {
        return doNotShowClosedWorkOrders;
    }

    public void setDoNotShowClosedWorkOrders(boolean doNotShowClosedWorkOrders) {
        this.doNotShowClosedWorkOrders = doNotShowClosedWorkOrders;
    }

    public boolean isShowAssignedWorkOrderList() {
        return showAssignedWorkOrderList;
    }

    public long getScanActionItemNotFoundtMobiFormId() {
        return scanActionItemNotFoundtMobiFormId;
    }

    public void setScanActionItemNotFoundtMobiFormId(long scanActionItemNotFoundtMobiFormId) {
        this.scanActionItemNotFoundtMobiFormId = scanActionItemNotFoundtMobiFormId;
    }

    public void setShowAssignedWorkOrderList(boolean showAssignedWorkOrderList) {
        this.showAssignedWorkOrderList = showAssignedWorkOrderList;
    }

    public int getCreditCardProcessorType() {
        return creditCardProcessorType;
    }

    public void setCreditCardProcessorType(int creditCardProcessorType) {
        this.creditCardProcessorType = creditCardProcessorType;
    }

    public List<ParcelableGenericEntityOption> getGenericEntityOptionList() {
        return genericEntityOptionList;
    }

    /**
     * Replaces the option list on every call, so earlier options are dropped rather than merged. A
     * null argument leaves an empty list, not null. Every element must be a GenericEntityOptionDTO
     * or the cast throws ClassCastException. Null elements are skipped, so a vector [dtoA, null,
     * dtoB] yields a list of two wrapped options in the same order.
     */
    public void setGenericEntityOptionList(Vector genericEntityOptionDtoList) {
        this.genericEntityOptionList = new ArrayList<ParcelableGenericEntityOption>();
        if(genericEntityOptionDtoList != null) {
            // Logs the incoming size at error level under the "MobiDebug" tag. The else branch
            // logs a fixed message when the argument is null.
            Log.e("MobiDebug", " setGenericEntityOptionList ( ) " + genericEntityOptionDtoList.size());
            for(int i = 0; i < genericEntityOptionDtoList.size(); i++) {
                GenericEntityOptionDTO optionDto = (GenericEntityOptionDTO) genericEntityOptionDtoList.elementAt(i);
                if(optionDto != null) {
                    ParcelableGenericEntityOption option = new ParcelableGenericEntityOption(optionDto);
                    this.genericEntityOptionList.add(option);
                }
            }
        } else {
            Log.e("MobiDebug", " setGenericEntityOptionList ( ) size 0");
        }


    }

    public Vector getClientDiscountList() {
        return clientDiscountList;
    }

    /**
     * Logs whether the incoming list is null or how many entries it has, then stores the caller's
     * Vector itself. Later changes the caller makes to that Vector are visible through
     * getClientDiscountList.
     */
    public void setClientDiscountList(Vector clientDiscountList) {
        if(clientDiscountList == null){
            Log.e("MobiDebug", "IN application setClientDiscountList is null");
        } else {
            Log.e("MobiDebug", "IN application setClientDiscountList " + clientDiscountList.size());
        }
        this.clientDiscountList = clientDiscountList;
    }

    public Vector getClientMarkupList() {
        return clientMarkupList;
    }

    public void setClientMarkupList(Vector clientMarkupList) {
        this.clientMarkupList = clientMarkupList;
    }

    public String getPaymentMethodList() {
        return paymentMethodList;
    }

    public void setPaymentMethodList(String paymentMethodList) {
        this.paymentMethodList = paymentMethodList;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public boolean isDownloadedPrivateLabelMainLogo() {
        return downloadedPrivateLabelMainLogo;
    }

    public void setDownloadedPrivateLabelMainLogo(boolean downloadedPrivateLabelMainLogo) {
        this.downloadedPrivateLabelMainLogo = downloadedPrivateLabelMainLogo;
    }

    public ParcelableProductSearch getParcelableProductSearch() {
        return this.parcelableProductSearch;
    }

    public void setParcelableProductSearch(ParcelableProductSearch parcelableProductSearch) {
        this.parcelableProductSearch = parcelableProductSearch;
    }

    public UserAccessDTO getServiceConnectionAccess() {
        return serviceConnectionAccess;
    }

    public boolean isCanBid() {
        return canBid;
    }

    public void setServiceConnectionAccess(UserAccessDTO serviceConnectionAccess) {
        this.serviceConnectionAccess = serviceConnectionAccess;
    }

    public void setCanBid(boolean canBid) {
        this.canBid = canBid;
    }

    public boolean isServiceConnectionLinkedAccount() {
        return serviceConnectionLinkedAccount;
    }

    public void setServiceConnectionLinkedAccount(boolean serviceConnectionLinkedAccount) {
        this.serviceConnectionLinkedAccount = serviceConnectionLinkedAccount;
    }

    public ParcelableFilledForm getSubFilledForm() {
        return subFilledForm;
    }

    public void setSubFilledForm(ParcelableFilledForm subFilledForm) {
        this.subFilledForm = subFilledForm;
    }

    /**
     * Hands out the one shared UI storage instance. Any change a caller makes to it is seen by
     * every other reader.
     */
    public ParcelableUIStorage getUiStorage() {
        return uiStorage;
    }

    public Vector getMaintenanceServiceList() {
        return this.maintenanceServiceList;
    }

    public void setMaintenanceServiceList(Vector maintenanceServiceList) {
        if(maintenanceServiceList != null) {
            int size = maintenanceServiceList.size();
        }
        this.maintenanceServiceList = maintenanceServiceList;
    }

    public Vector getAuthorizedUserList() {
        return authorizedUserList;
    }

    public void setAuthorizedUserList(Vector authorizedUserList) {
        this.authorizedUserList = authorizedUserList;
    }

    public int getDefaultPOShippingAddress() {
        return defaultPOShippingAddress;
    }

    public void setDefaultPOShippingAddress(int defaultPOShippingAddress) {
        this.defaultPOShippingAddress = defaultPOShippingAddress;
    }

    /**
     * The ternary binds looser than ||, so this reads as (flag || clientId > 14176) ? true :
     * false. With the flag false, clientId 14177 returns true and clientId 14176 returns false.
     * With the flag true, it returns true for any client id.
     */
    public boolean isUseNewTimeTracking() {
        return this.useNewTimeTracking || clientId > 14176 ? true: false;
    }

    public void setUseNewTimeTracking(boolean useNewTimeTracking) {
        this.useNewTimeTracking = useNewTimeTracking;
    }

    public String getRennoniaPaymentPublicKey() {
        return rennoniaPaymentPublicKey;
    }

    public void setRennoniaPaymentPublicKey(String rennoniaPaymentPublicKey) {
        this.rennoniaPaymentPublicKey = rennoniaPaymentPublicKey;
    }

    public String getRennoniaApiKey() {
        return rennoniaApiKey;
    }

    public void setRennoniaApiKey(String rennoniaApiKey) {
        this.rennoniaApiKey = rennoniaApiKey;
    }

    public int getEstimateExpDefaultDate() {
        return estimateExpDefaultDate;
    }

    public void setEstimateExpDefaultDate(int estimateExpDefaultDate) {
        this.estimateExpDefaultDate = estimateExpDefaultDate;
    }

    public ParcelableProduct getSingleGenericProduct() {
        return singleGenericProduct;
    }

    public void setSingleGenericProduct(ParcelableProduct singleGenericProduct) {
        this.singleGenericProduct = singleGenericProduct;
    }

    public String getUserWarehouseName() {
        return userWarehouseName;
    }

    public void setUserWarehouseName(String userWarehouseName) {
        this.userWarehouseName = userWarehouseName;
    }

    public String getTruckWarehouseName() {
        return truckWarehouseName;
    }

    public void setTruckWarehouseName(String truckWarehouseName) {
        this.truckWarehouseName = truckWarehouseName;
    }

    private class ProcessEventsThread extends Thread {

        /**
         * volatile so that a write made through stopProcessing on another thread is seen by the
         * loop condition in run without further locking.
         */
        private volatile boolean stop = false;

        public synchronized void stopProcessing() {
            stop = true;
        }

        public void run() {

            while(!stop) {

                stop = true;

            }
        }
    }

    /**
     * Trims before measuring, so null, "" and "   " all count as no private label, while " abc "
     * counts as one.
     */
    public boolean needsPrivateLabel(){
        return this.devicePrivateLabel != null && this.devicePrivateLabel.trim().length() > 0;
    }


    /**
     * Android calls this once when the process's application object is created, before any
     * Activity or Service of the app is created.
     */
    @Override
    public void onCreate() {
        // The superclass call comes first, as Android requires for Application.onCreate, before
        // any local setup.
        super.onCreate();

        logService.info(LOG_TAG, "onCreate");
        // The thread is created and started from the main thread while the application object is
        // being set up.
        processEventsThread = new ProcessEventsThread();
        processEventsThread.start();

        // Installs a VM policy built from a new StrictMode builder for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

    }



    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public long getNoProductCatalogId() {
        return noProductCatalogId;
    }

    public void setNoProductCatalogId(long noProductCatalogId) {
        this.noProductCatalogId = noProductCatalogId;
    }

    /**
     * Returns null when no form is stored under the id. A null id throws NullPointerException,
     * because ConcurrentHashMap rejects null keys.
     */
    public ParcelableFilledForm getFilledForm(String filledFormId){
    	return filledFormMap.get(filledFormId);
    }

    /**
     * Returns the form previously stored under the same id, or null if there was none. A second
     * call with id "a" therefore replaces the first form and returns it. Both the id and the form
     * must be non-null.
     */
    public ParcelableFilledForm setFilledForm(String filledFormId, ParcelableFilledForm filledForm){
    	return filledFormMap.put(filledFormId, filledForm);
    }

    /**
     * Removing an id that is not present does nothing. A null id throws NullPointerException.
     */
    public void removeFilledForm(String filledFormId){
    	filledFormMap.remove(filledFormId);
    }

    /**
     * Empties the map in place. A put from another thread that runs during the clear can still
     * leave its entry behind.
     */
    public void removeAllFilledForms() {
    	filledFormMap.clear();
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getDeviceFeatureOrder() {
        return deviceFeatureOrder;
    }

    public void setDeviceFeatureOrder(String deviceFeatureOrder) {
        Log.e("MobiDebug", "setting device feature order " + deviceFeatureOrder);
        this.deviceFeatureOrder = deviceFeatureOrder;
    }

    public String getDevicePrivateLabel() {
        return devicePrivateLabel;
    }

    public void setDevicePrivateLabel(String devicePrivateLabel) {
        this.devicePrivateLabel = devicePrivateLabel;
    }

    public String getDeviceMainActionList() {
        return deviceMainActionList;
    }

    public void setDeviceMainActionList(String deviceMainActionList) {
        this.deviceMainActionList = deviceMainActionList;
    }

    public int getSubscriptionPlanTypeId() {
        return subscriptionPlanTypeId;
    }

    public void setSubscriptionPlanTypeId(int subscriptionPlanTypeId) {
        this.subscriptionPlanTypeId = subscriptionPlanTypeId;
    }

    // Role type 5 is the global admin role
    public boolean hasAccessTo(ActionTypeBO action, boolean serviceConnection){

        if(serviceConnection) {
            if(this.serviceConnectionAccess != null && this.serviceConnectionAccess.containsInt(this.serviceConnectionAccess.getAccessList(), action.getId())){
                return true;
            }
        } else {
            if(this.userAccess != null){
                if(this.userAccess.getRoleType() == 5){
                    // For role type 5, an action flagged as negative access is denied and every
                    // other action is granted, without consulting the access list at all.
                    return action.isNegativeAccess() ? false : true;
                }
                if(this.userAccess.containsInt(this.userAccess.getAccessList(), action.getId())){
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Grants a feature only when its id appears in the comma-separated deviceFeatureOrder, and
     * never for sales orders or assets at the SIMPLE plan. Matching is exact string equality, so
     * with "3,7,12", feature id 7 matches "7", while id 1 does not match "12". Entries with
     * spaces, such as " 7", fail to match.
     */
    public boolean hasFeature(DeviceFeatureType featureType) {

        if(this.deviceFeatureOrder == null || featureType == null) {
            return false;
        }
        if(subscriptionPlanTypeId == SubscriptionPlanTypeBO.SIMPLE.getId() && (featureType == DeviceFeatureType.SALES_ORDERS || featureType == DeviceFeatureType.ASSETS)) {
            return false;
        }

        // split drops trailing empty strings, so a string ending in a comma, such as "3,7,", still
        // yields only "3" and "7".
        String[] features = deviceFeatureOrder.split(",");

        if(features != null) {
            for(String feature: features) {
                if(feature.equals(featureType.getId() + "")) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Applies the same rule as the user branch of hasAccessTo(action, false). Role type 5 is
     * granted every action except those flagged negative, and other roles need the action id in
     * their access list. It returns false while userAccess is null.
     */
    public boolean hasAccessTo(ActionTypeBO action){

        if(this.userAccess != null){
            if(this.userAccess.getRoleType() == 5){
                return action.isNegativeAccess() ? false : true;
            }
            if(this.userAccess.containsInt(this.userAccess.getAccessList(), action.getId())){
                return true;
            }
        }
        return false;

    }

    /**
     * Unlike hasAccessTo, role type 5 returns false here. This check therefore only succeeds for
     * non-admin users whose access list explicitly contains the action id, and never through the
     * admin shortcut.
     */
    public boolean hasUserAccessTo(ActionTypeBO action) {
        if(this.userAccess != null) {
            if(this.userAccess.getRoleType() == 5) {
                return false;
            }
            if(this.userAccess.containsInt(this.userAccess.getAccessList(), action.getId())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Role type 5 follows the same negative-access rule as hasAccessTo. Other roles are checked
     * per option through canAccessGenericEntity, with the action id and the generic entity option
     * id, so the same action can be allowed for one option and refused for another.
     */
    public boolean hasAccessToGenericEntity(ActionTypeBO action, long entityOptionId) {
        if(this.userAccess != null) {
            if(this.userAccess.getRoleType() == 5) {
                return action.isNegativeAccess() ? false : true;
            }
            if(this.userAccess.canAccessGenericEntity(action.getId(), entityOptionId)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Role type 5 may edit customers in any status, with no negative-access test. Other roles get
     * the answer from canEditCustomerWithStatus on the stored access object.
     */
    public boolean canEditCustomerWithStatus(long customerStatusId) {
        if(this.userAccess != null) {
            if(this.userAccess.getRoleType() == 5) {
                return true;
            }
            return this.userAccess.canEditCustomerWithStatus(customerStatusId);
        }
        return false;
    }

    /**
     * Role type 5 sees every customer status. Other roles defer to hasCustomerStatus, and the
     * result is false while userAccess is null.
     */
    public boolean hasAccessToCustomerStatus(long customerStatusId) {
        if(this.userAccess != null) {
            if(this.userAccess.getRoleType() == 5) {
                return true;
            }
            return this.userAccess.hasCustomerStatus(customerStatusId);
        }
        return false;
    }

    /**
     * Role type 5 sees every work order status. Other roles defer to hasWorkOrderStatus on the
     * access object.
     */
    public boolean hasAccessToWorkOrderStatus(long workOrderStatusId) {
        if(this.userAccess != null) {
            if(this.userAccess.getRoleType() == 5){
                return true;
            }
            return this.userAccess.hasWorkOrderStatus(workOrderStatusId);
        }
        return false;
    }

    /**
     * The parameter shadows the userId field. The id checked here is the one passed in, not the
     * logged-in user's id.
     */
    public boolean hasAccessToUser(long userId){
        if(this.userAccess != null){
            if(this.userAccess.getRoleType() == 5){
                return true;
            }
            return this.userAccess.canAccessUser(userId);
        }
        return false;
    }

    /**
     * Role type 5 can reach any group. Other roles defer to canAccessGroup, and the result is
     * false while userAccess is null.
     */
    public boolean hasAccessToGroup(long groupId){
        if(this.userAccess != null){
            if(this.userAccess.getRoleType() == 5){
                return true;
            }
            return this.userAccess.canAccessGroup(groupId);
        }
        return false;
    }

    /**
     * True only when an access object is present and its role type is 5. A null userAccess reports
     * false rather than throwing.
     */
    public boolean isGlobalAdmin() {
        if(this.userAccess != null) {
            if(this.userAccess.getRoleType() == 5) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns exactly what getIsoCurrencyCode returns, the currency code text, so callers get a
     * code such as the US dollar fallback, not a separate symbol character.
     */
    public String getCurrencySymbol() {
       return this.getIsoCurrencyCode();

    }

    /**
     * Looks the stored currency id up in CurrencyTypeBO on every call. When findByID returns null,
     * for example at currency id 0 before settings arrive, it returns the US dollar constant's
     * code.
     */
    public String getIsoCurrencyCode() {
        CurrencyTypeBO currencyType = CurrencyTypeBO.findByID(currencyId);
        if(currencyType != null) {
            return currencyType.getCode();
        }
        return CurrencyTypeBO.US_DOLLAR.getCode();
    }

    /**
     * Falls back to the literal "USD" when the currency id is unknown. It passes the raw
     * currencyDecimalPrecision field, so a stored 0 reaches StringUtil as 0 rather than the 2 that
     * getCurrencyDecimalPrecision would return.
     */
    public String getFormattedCurrencyString(double price) {
        CurrencyTypeBO currencyType = CurrencyTypeBO.findByID(currencyId);
        return StringUtil.getFormattedCurrencyString(currencyType == null? "USD": currencyType.getCode(), price, currencyDecimalPrecision);
    }

	/**
	 * Paired with setUserId. It returns 0 until that setter has run.
	 */
	public long getLoggedInUserId() {
		return userId;
	}

	public long getClientId() {
		return clientId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

	public boolean isSalesOrderStoreInventory() {
		return salesOrderStoreInventory;
	}

	public void setSalesOrderStoreInventory(boolean salesOrderStoreInventory) {
		this.salesOrderStoreInventory = salesOrderStoreInventory;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public ParcelableStatus getStatus() {
        return status;
    }

    public String getWorkOrderListTemplateText() {
        return workOrderListTemplateText;
    }

    public void setWorkOrderListTemplateText(String workOrderListTemplateText) {
        this.workOrderListTemplateText = workOrderListTemplateText;
    }

    public String getLoginId() {
    	return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setStatus(ParcelableStatus status) {
        this.status = status;
    }

    public UserAccessDTO getUserAccess() {
        return userAccess;
    }

    public void setUserAccess(UserAccessDTO userAccess) {
        this.userAccess = userAccess;
    }

    public boolean isUseCustomWoList() {
        return useCustomWoList;
    }

    public void setUseCustomWoList(boolean useCustomWoList) {
        this.useCustomWoList = useCustomWoList;
    }

    /**
     * Returns the stored list itself, so callers that add to or remove from it change the shared
     * form list directly.
     */
    public List<ParcelableMobiForm> getFormList() {
        return formList;
    }

    public void setFormList(List<ParcelableMobiForm> formList) {
        this.formList = formList;
    }

    public boolean isTaskTimeTracking() {
        return taskTimeTracking;
    }

    public void setTaskTimeTracking(boolean taskTimeTracking) {
        this.taskTimeTracking = taskTimeTracking;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public boolean isSyncInProgress() {
        return syncInProgress;
    }

    public void setSyncInProgress(boolean syncInProgress) {
        this.syncInProgress = syncInProgress;
    }

    public long getLastSyncCompletionTime() {
        return lastSyncCompletionTime;
    }

    public void setLastSyncCompletionTime(long lastSyncCompletionTime) {
        this.lastSyncCompletionTime = lastSyncCompletionTime;
    }

    public int getSyncPercentCompletion() {
        return syncPercentCompletion;
    }

    public void setSyncPercentCompletion(int syncPercentCompletion) {
        this.syncPercentCompletion = syncPercentCompletion;
    }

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

    public IRalmeToBackgroundServiceRemoteInterface getRemoteInterface() {
        return remoteInterface;
    }

    public void setRemoteInterface(IRalmeToBackgroundServiceRemoteInterface remoteInterface) {
        this.remoteInterface = remoteInterface;
    }

    public boolean isShiftTimeTracking() {
        return shiftTimeTracking;
    }

    public void setShiftTimeTracking(boolean shiftTimeTracking) {
        this.shiftTimeTracking = shiftTimeTracking;
    }

    public boolean isCheckGpsNetworkOnStartTask() {
        return checkGpsNetworkOnStartTask;
    }

    public void setCheckGpsNetworkOnStartTask(boolean checkGpsNetworkOnStartTask) {
        this.checkGpsNetworkOnStartTask = checkGpsNetworkOnStartTask;
    }

    public boolean isBackgroundCheckGpsNetworkOnStartTask() {
        return backgroundCheckGpsNetworkOnStartTask;
    }

    public void setBackgroundCheckGpsNetworkOnStartTask(boolean backgroundCheckGpsNetworkOnStartTask) {
        this.backgroundCheckGpsNetworkOnStartTask = backgroundCheckGpsNetworkOnStartTask;
    }

    /**
     * Logs the current rate at debug level under the "TEST" tag on every read, then returns the
     * field, which is -1.0 until a rate is set.
     */
    public double getDefaultTaxRate() {
        Log.d("TEST", "in getDefaultTaxRate "+defaultTaxRate);
        return defaultTaxRate;
    }

    public void setDefaultTaxRate(double defaultTaxRate) {
        Log.d("TEST", "in setDefaultTaxRate "+defaultTaxRate);
        this.defaultTaxRate = defaultTaxRate;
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

    public int getSalesOrderCheckoutPayOption()
    {
        return salesOrderCheckoutPayOption;
    }

    public int getWorkOrderInvoiceCheckoutPayOption()
    {
        return workOrderInvoiceCheckoutPayOption;
    }

    public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption)
    {
        this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
    }

    public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption)
    {
        this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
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

    public boolean isWorkOrderSignatureOption() {
        return workOrderSignatureOption;
    }

    public void setWorkOrderSignatureOption(boolean workOrderSignatureOption) {
        this.workOrderSignatureOption = workOrderSignatureOption;
    }

    public long getMyCrewId() {
        return myCrewId;
    }

    public void setMyCrewId(long myCrewId) {
        this.myCrewId = myCrewId;
    }

    public boolean isDisplayTabsForSalesAddProduct() {
        return displayTabsForSalesAddProduct;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
        this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
    }

    public boolean isSalesReturnCheckoutPrintOption() {
        return salesReturnCheckoutPrintOption;
    }

    public void setSalesReturnCheckoutPrintOption(boolean salesReturnCheckoutPrintOption) {
        this.salesReturnCheckoutPrintOption = salesReturnCheckoutPrintOption;
    }

    /**
     * Builds a new list on each call from the comma-separated ids. When the stored string is null
     * or blank, the default "4,5,3,9" is written back into the field first, so later calls and
     * getPaymentMethodList see that default. Entries are parsed with StringUtil.getIntValue using
     * 0 as the fallback, and only positive results are kept. "4,5,3,9" yields four payment types
     * in that order.
     */
    public List<ParcelablePaymentType> getPaymentTypeList() {
        List<ParcelablePaymentType> paymentTypeList = new ArrayList<ParcelablePaymentType>();
        if(this.paymentMethodList == null || this.paymentMethodList.trim().length() <= 0) {
            this.paymentMethodList = "4,5,3,9";
        }
        if(this.paymentMethodList != null && this.paymentMethodList.trim().length() > 0) {
            String[] paymentMethods = this.paymentMethodList.split(",");
            if(paymentMethods != null) {
                for(String paymentType: paymentMethods) {
                    int type = StringUtil.getIntValue(paymentType, 0);
                    if(type > 0) {
                        paymentTypeList.add(new ParcelablePaymentType(type));
                    }
                }
            }
        }
        return paymentTypeList;
    }

    /**
     * Linear scan that returns the first option whose id equals the argument. It skips null
     * entries and returns null when the list was never set or nothing matches.
     */
    public ParcelableGenericEntityOption getGenericEntityOption(long genericEntityOptionId) {
        if(this.genericEntityOptionList != null) {
            for(ParcelableGenericEntityOption option : this.genericEntityOptionList) {
                if(option != null && option.getGenericEntityOptionId() == genericEntityOptionId) {
                    return option;
                }
            }
        }
        return null;
    }

    public NotificationInfoDTO getNotificaitonInfo() {
        return notificaitonInfo;
    }

    public void setNotificaitonInfo(NotificationInfoDTO notificaitonInfo) {
        this.notificaitonInfo = notificaitonInfo;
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

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public int getHideFormsInWorkOrderScreen() {
        return hideFormsInWorkOrderScreen;
    }

    public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
        this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
    }

    public boolean isSalesOrderCheckoutPrintOption() {
        return salesOrderCheckoutPrintOption;
    }

    public void setSalesOrderCheckoutPrintOption(boolean salesOrderCheckoutPrintOption) {
        this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintOption;
    }

    /**
     * Filters the generic maintenance list by entity type. A reference id of 0 or below acts as a
     * wildcard. With type 2 and reference 0, every type-2 service is returned. With type 2 and
     * reference 15, only type-2 services whose reference id is 15 are returned. It always returns
     * a new Vector, which is empty when the list is unset.
     */
    public Vector getEntityMaintenanceServiceList(int entityTypeId, long entityReferenceId) {
        Vector entityList = new Vector();
        if(this.genericMaintenanceServiceList != null) {
            for(int i = 0; i < this.genericMaintenanceServiceList.size(); i++) {
                MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO) this.genericMaintenanceServiceList.get(i);
                if(maintenanceService != null && maintenanceService.getEntityTypeId() == entityTypeId) {
                    if(entityReferenceId <= 0 || entityReferenceId == maintenanceService.getEntityReferenceId()) {
                        entityList.add(maintenanceService);
                    }
                }
            }
        }
        return entityList;
    }

    /**
     * Like getEntityMaintenanceServiceList, but the reference id must match exactly, with no
     * wildcard. Passing 0 therefore returns only services whose stored reference id is also 0.
     */
    public Vector getMatchingEntityMaintenanceServiceList(int entityTypeId, long entityReferenceId) {
        Vector entityList = new Vector();
        if(this.genericMaintenanceServiceList != null) {
            for(int i = 0; i < this.genericMaintenanceServiceList.size(); i++) {
                MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO) this.genericMaintenanceServiceList.get(i);
                if(maintenanceService != null
                        && maintenanceService.getEntityTypeId() == entityTypeId
                        && entityReferenceId == maintenanceService.getEntityReferenceId()) {
                    entityList.add(maintenanceService);
                }
            }
        }
        return entityList;
    }

    public boolean isShowProductImagesInDevice() {
        return showProductImagesInDevice;
    }

    public void setShowProductImagesInDevice(boolean showProductImagesInDevice) {
        this.showProductImagesInDevice = showProductImagesInDevice;
    }

    public boolean isShowFormCategoryList() {
        return showFormCategoryList;
    }

    public void setShowFormCategoryList(boolean showFormCategoryList) {
        this.showFormCategoryList = showFormCategoryList;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Returns the first template whose print type is FORM and whose reference id equals the form
     * id, or null when the list is unset or nothing matches. The first match wins if several
     * templates share that pair.
     */
    public DevicePrinterTemplateDTO getFormDevicePrinterTemplate(long mobiFormId) {
        if(this.formDevicePrinterFormatList != null) {
            for(int i = 0; i < this.formDevicePrinterFormatList.size(); i++) {
                DevicePrinterTemplateDTO printTemplate = (DevicePrinterTemplateDTO) this.formDevicePrinterFormatList.get(i);
                if(printTemplate.getPrintTypeId() == DevicePrinterTemplateType.FORM.getId() && printTemplate.getReferenceId() == mobiFormId) {
                    return printTemplate;
                }
            }
        }
        return null;
    }


    /**
     * Same scan as getFormDevicePrinterTemplate, but it matches print type WORKORDER against a
     * work order type id. Because of the print type test, a form template with the same reference
     * id is never returned here.
     */
    public DevicePrinterTemplateDTO getWorkOrderDevicePrinterTemplate(long workOrderTypeId) {
        if(this.formDevicePrinterFormatList != null) {
            for(int i = 0; i < this.formDevicePrinterFormatList.size(); i++) {
                DevicePrinterTemplateDTO printTemplate = (DevicePrinterTemplateDTO) this.formDevicePrinterFormatList.get(i);
                if(printTemplate.getPrintTypeId() == DevicePrinterTemplateType.WORKORDER.getId() && printTemplate.getReferenceId() == workOrderTypeId) {
                    return printTemplate;
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes are seen by every
     * later reader.
     */
    public List<ParcelableInstalledProduct> getAssetList() {
        if(this.assetList != null) {
            int size = this.assetList.size();
        }
        return assetList;
    }

    public void setAssetList(List<ParcelableInstalledProduct> assetList) {
        this.assetList = assetList;
    }

    public List<EntityPreferenceDTO> getEntityPreferenceDTOList() {
        return entityPreferenceDTOList;
    }

    public void setEntityPreferenceDTOList(List<EntityPreferenceDTO> entityPreferenceDTOList) {
        this.entityPreferenceDTOList = entityPreferenceDTOList;
    }

    public List<EntityFieldSelectionDTO> getEntityFieldSelectionDTOList() {
        return entityFieldSelectionDTOList;
    }

    public void setEntityFieldSelectionDTOList(List<EntityFieldSelectionDTO> entityFieldSelectionDTOList) {
        this.entityFieldSelectionDTOList = entityFieldSelectionDTOList;
    }

    public List<LaborPreferenceDTO> getLaborPreferenceDTOList() {
        return laborPreferenceDTOList;
    }

    public void setLaborPreferenceDTOList(List<LaborPreferenceDTO> laborPreferenceDTOList) {
        this.laborPreferenceDTOList = laborPreferenceDTOList;
    }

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

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * True as soon as any labor preference has the given type. It returns false when the list is
     * unset or empty.
     */
    public boolean isLaborPreferenceConfigured(int id) {
        if(this.laborPreferenceDTOList != null){
            for(LaborPreferenceDTO laborPref: this.laborPreferenceDTOList) {
                if(laborPref.getType() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first labor preference whose type equals the id, or null. A caller that checks
     * isLaborPreferenceConfigured first can rely on a non-null result for the same id.
     */
    public LaborPreferenceDTO getLaborPreference(int id) {
        if(this.laborPreferenceDTOList != null){
            for(LaborPreferenceDTO laborPref: this.laborPreferenceDTOList) {
                if(laborPref.getType() == id) {
                    return laborPref;
                }
            }
        }
        return null;
    }

    /**
     * Returns the singular label from the first entity preference of that type. It returns null
     * when no preference exists, so callers need their own default text.
     */
    public String getEntitySingular(int entityTypeId) {
        if(this.entityPreferenceDTOList != null) {
            for(EntityPreferenceDTO dto: this.entityPreferenceDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto.getSingular();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getEntitySingular, returning the plural label, or null when no preference of
     * that type is stored.
     */
    public String getEntityPlural(int entityTypeId) {
        if(this.entityPreferenceDTOList != null) {
            for(EntityPreferenceDTO dto: this.entityPreferenceDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto.getPlural();
                }
            }
        }
        return null;
    }

    /**
     * Finds the first preference of the entity type and asks it whether the tag is on. A missing
     * list or a missing type reports false, the same as a tag that is switched off.
     */
    public boolean getEntityPreferenceFlag(int entityTypeId, int prefTagId) {
        if(this.entityPreferenceDTOList != null) {
            for(EntityPreferenceDTO dto: this.entityPreferenceDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto.isEntityPrefTagTurnedOn(prefTagId);
                }
            }
        }
        return false;
    }

    /**
     * Returns the add-order string from the first field selection of the given entity type, or
     * null when none is stored.
     */
    public String getDeviceFieldAddOrder(int entityTypeId) {
        if(this.entityFieldSelectionDTOList != null) {
            for(EntityFieldSelectionDTO dto: this.entityFieldSelectionDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto.getDeviceAddOrder();
                }
            }
        }
        return null;
    }

    /**
     * Returns the whole first field selection for the entity type, so callers can read several of
     * its orders from one object. It returns null when none matches.
     */
    public EntityFieldSelectionDTO getEntityFieldSeleciton(int entityTypeId) {
        if(this.entityFieldSelectionDTOList != null) {
            for(EntityFieldSelectionDTO dto: this.entityFieldSelectionDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto;
                }
            }
        }
        return null;
    }

    /**
     * Returns the edit-order string for the entity type from the first matching field selection,
     * or null.
     */
    public String getDeviceFieldEditOrder(int entityTypeId) {
        if(this.entityFieldSelectionDTOList != null) {
            for(EntityFieldSelectionDTO dto: this.entityFieldSelectionDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto.getDeviceEditOrder();
                }
            }
        }
        return null;
    }

    /**
     * Returns the view-order string for the entity type from the first matching field selection,
     * or null.
     */
    public String getDeviceFieldViewOrder(int entityTypeId) {
        if(this.entityFieldSelectionDTOList != null) {
            for(EntityFieldSelectionDTO dto: this.entityFieldSelectionDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto.getDeviceViewOrder();
                }
            }
        }
        return null;
    }

    /**
     * Returns the required-fields string for the entity type from the first matching field
     * selection, or null when no selection exists.
     */
    public String getDeviceFieldRequired(int entityTypeId) {
        if(this.entityFieldSelectionDTOList != null) {
            for(EntityFieldSelectionDTO dto: this.entityFieldSelectionDTOList) {
                if(dto.getType() == entityTypeId) {
                    return dto.getDeviceRequired();
                }
            }
        }
        return null;
    }

    public Vector getAssetTypeList() {
        return assetTypeList;
    }

    /**
     * Ignores a null or empty vector and keeps the previous list. This setter therefore cannot
     * clear the list, and an empty server response leaves the last non-empty one in place.
     */
    public void setAssetTypeList(Vector assetTypeList) {
        if(assetTypeList != null && assetTypeList.size() > 0) {
            this.assetTypeList = assetTypeList;
        }
    }

    public Vector getUserTypeList() {
        return userTypeList;
    }

    /**
     * Same guard as setAssetTypeList: only a non-empty vector replaces the stored user type list.
     */
    public void setUserTypeList(Vector userTypeList) {
        if(userTypeList != null && userTypeList.size() > 0) {
            this.userTypeList = userTypeList;
        }
    }

    public String getBusinessHoursString() {
        return businessHoursString;
    }

    public void setBusinessHoursString(String businessHoursString) {
        this.businessHoursString = businessHoursString;
    }

    public ParcelableMobiForm getMobiForm() {
        return mobiForm;
    }

    public void setMobiForm(ParcelableMobiForm mobiForm) {
        this.mobiForm = mobiForm;
    }

    public ParcelableWorkOrder getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(ParcelableWorkOrder workOrder) {
        this.workOrder = workOrder;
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
     * Maps 0 or a negative stored value to 2 and returns any positive value unchanged. A stored 3
     * returns 3, while the default 0 returns 2.
     */
    public int getCurrencyDecimalPrecision() {
        return currencyDecimalPrecision <= 0 ? 2: currencyDecimalPrecision;
    }

    public void setCurrencyDecimalPrecision(int currencyDecimalPrecision) {
        this.currencyDecimalPrecision = currencyDecimalPrecision;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public boolean isSecureCall() {
        return secureCall;
    }

    public void setSecureCall(boolean secureCall) {
        this.secureCall = secureCall;
    }

    public boolean isGotPrivateLabel() {
        return gotPrivateLabel;
    }

    public void setGotPrivateLabel(boolean gotPrivateLabel) {
        this.gotPrivateLabel = gotPrivateLabel;
    }

    public long getUserWarehouseId() {
        return userWarehouseId;
    }

    public void setUserWarehouseId(long userWarehouseId) {
        // Logs each new warehouse id at error level under the "MobiDebug" tag before storing it.
        Log.e("MobiDebug", " set userWarehouseId " + userWarehouseId);
        this.userWarehouseId = userWarehouseId;
    }

    public long getTruckWarehouseId() {
        return truckWarehouseId;
    }

    public void setTruckWarehouseId(long truckWarehouseId) {
        this.truckWarehouseId = truckWarehouseId;
    }

    public boolean isAutomatedSalesTax() {
        return automatedSalesTax;
    }

    public void setAutomatedSalesTax(boolean automatedSalesTax) {
        this.automatedSalesTax = automatedSalesTax;
    }

    public boolean isPspdfAnnotations() {
        return pspdfAnnotations;
    }

    public void setPspdfAnnotations(boolean pspdfAnnotations) {
        this.pspdfAnnotations = pspdfAnnotations;
    }

    public boolean isDisclosedLocationAccess() {
        return disclosedLocationAccess;
    }

    public void setDisclosedLocationAccess(boolean disclosedLocationAccess) {
        this.disclosedLocationAccess = disclosedLocationAccess;
    }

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

    public long getTimeTrackingSubmitMobiFormId() {
        return timeTrackingSubmitMobiFormId;
    }

    public void setTimeTrackingSubmitMobiFormId(long timeTrackingSubmitMobiFormId) {
        this.timeTrackingSubmitMobiFormId = timeTrackingSubmitMobiFormId;
    }

    public int getUserTimeTrackingRounding() {
        return userTimeTrackingRounding;
    }

    public void setUserTimeTrackingRounding(int userTimeTrackingRounding) {
        this.userTimeTrackingRounding = userTimeTrackingRounding;
    }

    public int getAssetTrackingRounding() {
        return assetTrackingRounding;
    }

    public void setAssetTrackingRounding(int assetTrackingRounding) {
        this.assetTrackingRounding = assetTrackingRounding;
    }

    public Vector getJobRoleList() {
        return jobRoleList;
    }

    public void setJobRoleList(Vector jobRoleList) {
        this.jobRoleList = jobRoleList;
    }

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

    public String getHttpProtocol(){
        return "https://";
    }



}
