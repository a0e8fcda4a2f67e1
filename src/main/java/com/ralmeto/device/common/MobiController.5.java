package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.MasterClientDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.request.DeleteObjectCacheBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.LocationProviderChangeBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.RemoteLoggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateAccessBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateBusinessHoursBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateLocationModeBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateObjectCacheBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateServiceConnectionAccessBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.ralmeto.device.common.event.backend.response.AlarmListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageListBackendResponseEvent;
import com.ralmeto.device.common.event.ui.AlarmListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.EntityFieldSelectionRequestEvent;
import com.ralmeto.device.common.event.ui.EntityPreferenceRequestEvent;
import com.ralmeto.device.common.event.ui.LaborPreferencesRequestEvent;
import com.ralmeto.device.common.event.ui.MessageListUpdateUIEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * This controller holds the client configuration received from the backend and mirrors it into
 * persistenceService. It also drives location services and the heartbeat timer in response to
 * events.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

    private static final String LOG_TAG;

    private BusinessHoursDTO businessHours;
    private int ccProcessorType;
    private Vector clientDiscountList;
    private Vector clientMarkupList;
    private ClientSettingsDTO clientSettings;
    private String deviceFeatureOrder;
    private List<EntityFieldSelectionDTO> entityFieldSelectionDTOList;
    private List<EntityPreferenceDTO> entityPreferenceDTOList;
    private Vector genericEntityOptionList;
    private Timer heartbeatTimer;
    private MobiController_TimerTask_Heartbeat heartbeatTimerTask;
    private long jobRoleId;
    private Vector jobRoleList;
    private String jobRoleName;
    private List<LaborPreferenceDTO> laborPreferenceDTOList;
    private long loadEventMobiformId;
    protected LocationModeDTO locationMode;
    private MasterClientDTO masterClientDto;
    private String printerClientName;
    private String privateLabel;
    private String productDetailsUrl;
    private Vector salesTaxList;
    private UserAccessDTO serviceConnectionAccess;
    private SettingsDTO settings;
    private String truckWarehouseName;
    private long unloadEventMobiformId;
    protected UserAccessDTO userAccess;
    private String userWarehouseName;
    private   boolean neddToUpdateApplicationData = false;
    private   String tokenId = null;
    /**
     * This gates the start and restart branches of location provider changes (case 105). Stop
     * requests are not affected by it.
     */
    private   boolean manualLocationTracking=true;
    /**
     * This value holds until a token update replaces it.
     */
    private   int productType = 2;
    private   boolean ssl = false;
    private   boolean useCustomWoList=false;
    private   boolean captureNetworkLoc=false;
    private   boolean salesOrderStoreInventory = false;
    private   boolean contractor = false;
    private   MobiEventListener listener = null;
    private int maxLineItems=0;
    private int networkMode;
    private boolean serviceConnectionLinkedAccount;
    private boolean canBid;
    private boolean remoteGpsOnDemand;
    private boolean remoteNetworkOnDemand;
    private boolean manageSalesOrderInventory;
    private boolean displayTabsForSalesAddProduct;
    private boolean manageWorkOrderInventory;
    private   boolean workOrderSignatureOption;
    private   int hideFormsInWorkOrderScreen;
    private   boolean calendarTimeInMilitary;
    private int workOrderInventoryType;
    private int salesOrderInventoryType;
    private int salesOrderCheckoutPayOption;
    private int workOrderInvoiceCheckoutPayOption;
    private int offlineAutoSyncIntervalInMin;
    private boolean showAssignedWorkOrderList;
    private   int scanType;
    private long scanActionItemNotFoundMobiFormId;
    private int printerType;
    private boolean showProductImagesInDevice;
    private   boolean showFormCategoryList;
    private   int loadInventoryType;
    private long defaultCountryId;
    private   boolean hideWorkOrderStatusIfCustomStatusPresent;
    private boolean printInvoiceOptionAfterCheckout;
    private boolean showInvoicePdfOptionAfterCheckout;
    private boolean captureInvoiceSignatureOptionAfterCheckout;
    private boolean followSalesOrderCheckoutFlow;
    private boolean showSalesOrderPdfOptionAfterCheckout;
    private boolean captureSalesOrderSignatureOptionAfterCheckout;
    private int estimateExpDefaultDate;
    private int defaultPOShippingAddress;
    private long projectId;
    private   boolean salesOrderCheckoutPrintOption;
    private boolean printEstimateOptionAfterCheckout;
    private boolean showEstimatePdfOptionAfterCheckout;
    private boolean captureEstimateSignatureOptionAfterCheckout;
    private boolean useNewTimeTracking;
    private boolean sendInvoiceEmailOptionAfterCheckout;
    private boolean sendSalesOrderEmailOptionAfterCheckout;
    private boolean sendEstimateEmailOptionAfterCheckout;
    private int currencyDecimalPrecision;
    private  long userWarehouseId;
    private  long truckWarehouseId;
    private boolean pickWarehouseForLoadUnload;
    private boolean loadInitializationAllWarehouse;
    private long myCrewId;
    private long timeTrackingMobiFormId;
    private int userTimeTrackingRounding;
    private int assetTrackingRounding;
    private boolean shiftTimeTracking;
    private long noProductCatalogId;
    private int subscriptionPlanTypeId;
    protected LocationService locationService;       // Interface for retrieving the current location data
    protected PersistenceService persistenceService; // Interface for persisting data on the device
    private MobiCacheService mobiCacheService;
    private LogService logService;

    /**
     * Dispatches non-UI events by their integer type. Cases 100, 102, 105, 106, 2013, 2014, 2033,
     * 2067, 2063 and 2018 do their main work on the calling thread. The rest start a new thread,
     * so their effects may not be complete when this method returns.
     */
    private void processNonUiEvent(MobiEvent event) {
        Log.d(LOG_TAG, "Entry processNonUiEvent()");

        int eventType = event.getType();

        switch (eventType) {
            case 100:
                RemoteLoggingBackendRequestEvent remoteLoggingEvent = (RemoteLoggingBackendRequestEvent) event;
                Log.d(LOG_TAG, "Handling RemoteLoggingEvent: setting it to: " + remoteLoggingEvent.isTurnOn());
                logService.setRemoteLogging(remoteLoggingEvent.isTurnOn());
                break;
            case 101:
                Log.d(LOG_TAG, "Handling SendDeviceInfoEvent");
                new Thread(){
                    public void run() {
                        sendDeviceInfo();
                    }
                }.start();

                break;


            case 102:
                Log.d(LOG_TAG, "Handling Update  businessHours Event");
                final UpdateBusinessHoursBackendRequestEvent  businessHourevent = (UpdateBusinessHoursBackendRequestEvent) event;
                // Events without business hours are ignored, and the previous value is kept.
                if( businessHourevent!=null && businessHourevent.getBusinessHours()!=null  ) {
                    //save
                    persistenceService.persistData("businessHoursId",""+businessHourevent.getBusinessHours());
                    businessHours= businessHourevent.getBusinessHours();
                    Log.d(LOG_TAG, "After Handling Update  businessHours Event businessHours "+businessHours.toString());



                }

                break;


            case 103:
                Log.e("MobiDebug", "Handling UpdateTokenEvent");
                final UpdateTokenBackendRequestEvent updateTokenEvent = (UpdateTokenBackendRequestEvent) event;
                new Thread() {
                    public void run() {
                        // Everything in this handler depends on a non-null token. A null token
                        // leaves every field and persisted value as it was, and location services
                        // are not restarted.
                        if (updateTokenEvent.getToken() != null) {
                            Log.e("MobiDebug", "UpdateTokenEvent ressetting all variables");
                            // This flag is raised before any of the new values are copied in.
                            neddToUpdateApplicationData = true;
                            synchronized (this) {
                                tokenId = updateTokenEvent.getToken();
                                productType = updateTokenEvent.getProductType();
                                contractor = updateTokenEvent.isContractor();
                                serviceConnectionLinkedAccount = updateTokenEvent.isScLinkedAccount();
                                canBid = updateTokenEvent.isScCanBid();
                                deviceFeatureOrder=updateTokenEvent.getDeviceFeatureOrder();
                                Log.e("MobiDebug", " device feature order "+deviceFeatureOrder);
                                defaultCountryId=  updateTokenEvent.getDefaultCountryId();
                                privateLabel = updateTokenEvent.getPrivateLabel();
                                ssl=updateTokenEvent.isUseSsl();
                                useCustomWoList = updateTokenEvent.isUseCustomWoList();
                                captureNetworkLoc= updateTokenEvent.isCaptureNetworkLoc();
                                salesOrderStoreInventory=updateTokenEvent.isUseStoreInventoryForSales();
                                manageSalesOrderInventory=updateTokenEvent.isManageSalesOrderInventory();
                                salesOrderCheckoutPrintOption = updateTokenEvent.isSalesOrderCheckoutPrintOption();
                                displayTabsForSalesAddProduct=updateTokenEvent.isDisplayTabsForSalesAddProduct();
                                workOrderSignatureOption=updateTokenEvent.isWorkOrderSignatureOption();

                                showProductImagesInDevice=updateTokenEvent.isShowProductImagesInDevice();
                                hideWorkOrderStatusIfCustomStatusPresent=updateTokenEvent.isHideWorkOrderStatusIfCustomStatusPresent();
                                showFormCategoryList=updateTokenEvent.isShowFormCategoryList();

                                printerType=updateTokenEvent.getPrinterType();
                                printerClientName=updateTokenEvent.getPrinterClientName();

                                hideFormsInWorkOrderScreen=updateTokenEvent.isHideFromsInWorkOrderScreen();
                                calendarTimeInMilitary=updateTokenEvent.isCalendarTimeInMilitary();
                                scanType=updateTokenEvent.getScanType();
                                manageWorkOrderInventory=updateTokenEvent.isManageWorkOrderInventory();
                                salesOrderInventoryType=updateTokenEvent.getSalesOrderInventoryType();
                                workOrderInventoryType=updateTokenEvent.getWorkOrderInventoryType();
                                loadInventoryType=updateTokenEvent.getLoadInventoryType();
                                showAssignedWorkOrderList=updateTokenEvent.isShowAssignedWorkOrderList();
                                salesOrderCheckoutPayOption=updateTokenEvent.getSalesOrderCheckoutPayOption();
                                workOrderInvoiceCheckoutPayOption=updateTokenEvent.getWorkOrderInvoiceCheckoutPayOption();
                                offlineAutoSyncIntervalInMin=updateTokenEvent.getOfflineAutoSyncIntervalInMin();
                                scanActionItemNotFoundMobiFormId=updateTokenEvent.getScanActionItemNotFoundMobiFormId();

                                maxLineItems=updateTokenEvent.getMaxLineItems();
                                ccProcessorType=updateTokenEvent.getCcProcessorType();
                                shiftTimeTracking = updateTokenEvent.isUseTimeTrackingShifts();
                            }
                            if (updateTokenEvent.getClientSettings() != null && updateTokenEvent.getClientSettings().getEntityPrefernceList() != null) {

                                // The in-memory list is replaced with a new one rather than
                                // appended to. Only entries in this event remain in the list.
                                entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
                                for (int i = 0; i < updateTokenEvent.getClientSettings().getEntityPrefernceList().size(); i++) {
                                    EntityPreferenceDTO temp = (EntityPreferenceDTO) updateTokenEvent.getClientSettings().getEntityPrefernceList().elementAt(i);
                                    entityPreferenceDTOList.add((EntityPreferenceDTO) updateTokenEvent.getClientSettings().getEntityPrefernceList().elementAt(i));
                                    // Keys are built by appending the entity type, so type 3 is
                                    // stored under "entityNameSingular3". The same key scheme is
                                    // used by case 2018, so either path can supply these values.
                                    persistenceService.persistData("entityNameSingular" + temp.getType(), temp.getSingular());
                                    persistenceService.persistData("entityNamePlural" + temp.getType(), temp.getPlural());
                                    persistenceService.persistData("entityPrefFlag"  + temp.getType(), temp.getEntityPrefencesFlag() + "");

                                }
                            }
                            if (updateTokenEvent.getClientSettings() != null && updateTokenEvent.getClientSettings().getEntityFieldSelectionList() != null) {

                                entityFieldSelectionDTOList = new ArrayList<EntityFieldSelectionDTO>();
                                for (int i = 0; i < updateTokenEvent.getClientSettings().getEntityFieldSelectionList().size(); i++) {
                                    EntityFieldSelectionDTO temp = (EntityFieldSelectionDTO) updateTokenEvent.getClientSettings().getEntityFieldSelectionList().elementAt(i);
                                    entityFieldSelectionDTOList.add((EntityFieldSelectionDTO) updateTokenEvent.getClientSettings().getEntityFieldSelectionList().elementAt(i));
                                    // These keys follow the same type-suffix scheme as case 2067,
                                    // for example "entityDeviceAddOrder3" for type 3.
                                    persistenceService.persistData("entityDeviceAddOrder" + temp.getType(), temp.getDeviceAddOrder());
                                    persistenceService.persistData("entityDeviceEditOrder" + temp.getType(), temp.getDeviceEditOrder());
                                    persistenceService.persistData("entityDeviceViewOrder" + temp.getType(), temp.getDeviceViewOrder());
                                    persistenceService.persistData("entityDeviceRequired" + temp.getType(), temp.getDeviceRequired());

                                }
                            }
                            if (updateTokenEvent.getClientSettings() != null && updateTokenEvent.getClientSettings().getLaborPreferenceList() != null) {

                                laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
                                for (int i = 0; i < updateTokenEvent.getClientSettings().getLaborPreferenceList().size(); i++) {
                                    LaborPreferenceDTO temp = (LaborPreferenceDTO) updateTokenEvent.getClientSettings().getLaborPreferenceList().elementAt(i);
                                    laborPreferenceDTOList.add((LaborPreferenceDTO) updateTokenEvent.getClientSettings().getLaborPreferenceList().elementAt(i));
                                    // These keys follow the same type-suffix scheme as case 2063.
                                    persistenceService.persistData("laborPrefName" + temp.getType(), temp.getName());
                                    persistenceService.persistData("laborPrefProductId" + temp.getType(), temp.getProductId() + "");
                                    // This flag is stored as "1" or "0", unlike most booleans
                                    // here, which are stored as "true" or "false". Readers of this
                                    // key must match that form.
                                    persistenceService.persistData("laborPrefAddToInvoice" + temp.getType(), temp.isAddToInvoice() ? "1" : "0");
                                    persistenceService.persistData("laborPrefOptions" + temp.getType(), temp.getOptions());

                                }
                            }
                            if (updateTokenEvent.getClientSettings() != null) {
                                if (updateTokenEvent.getClientSettings().getGenericEntityList() != null) {
                                    mobiCacheService.saveGenericEntityOptionList(updateTokenEvent.getClientSettings().getGenericEntityList());
                                    Log.e("MobiDebug", " genericEntityOptionList updateTokenEvent "+updateTokenEvent.getClientSettings().getGenericEntityList().size());
                                    genericEntityOptionList=updateTokenEvent.getClientSettings().getGenericEntityList();
                                }
                                if (updateTokenEvent.getClientSettings().getClientDiscountList() != null) {
                                    mobiCacheService.saveClientDiscountList(updateTokenEvent.getClientSettings().getClientDiscountList());
                                    clientDiscountList=updateTokenEvent.getClientSettings().getClientDiscountList();
                                }

                                if (updateTokenEvent.getClientSettings().getJobRoleList() != null) {
                                    mobiCacheService.saveJobRoleList(updateTokenEvent.getClientSettings().getJobRoleList());
                                    jobRoleList=updateTokenEvent.getClientSettings().getJobRoleList();

                                }

                                if (updateTokenEvent.getClientSettings().getClientMarkupList() != null) {
                                    mobiCacheService.saveClientMarkupList(updateTokenEvent.getClientSettings().getClientMarkupList());
                                    clientMarkupList=updateTokenEvent.getClientSettings().getClientMarkupList();

                                }
                                if (updateTokenEvent.getClientSettings().getSalesTaxList() != null) {
                                    mobiCacheService.saveSalesTaxList(updateTokenEvent.getClientSettings().getSalesTaxList());
                                    salesTaxList= updateTokenEvent.getClientSettings().getSalesTaxList();

                                }

                                if (updateTokenEvent.getClientSettings().getMasterClient()!= null) {
                                    persistenceService.persistData("MASTER_CLIENT_DATA", updateTokenEvent.getClientSettings().getMasterClient().toJson());
                                    masterClientDto=updateTokenEvent.getClientSettings().getMasterClient();

                                }
                                // This value is set only when client settings are present. It is
                                // still persisted unconditionally further down, so without client
                                // settings the value already held is stored again, which is 0 if
                                // it was never set.
                                subscriptionPlanTypeId=updateTokenEvent.getClientSettings().getSubscriptionPlanTypeId();

                                // Like subscriptionPlanTypeId, this is assigned only inside this
                                // block but persisted after it.
                                noProductCatalogId=updateTokenEvent.getClientSettings().getNoProductCatalogId();

                                showInvoicePdfOptionAfterCheckout= updateTokenEvent.getClientSettings().isShowInvoicePdfOptionAfterCheckout();
                                printInvoiceOptionAfterCheckout= updateTokenEvent.getClientSettings().isPrintInvoiceOptionAfterCheckout();
                                captureInvoiceSignatureOptionAfterCheckout= updateTokenEvent.getClientSettings().isCaptureInvoiceSignatureOptionAfterCheckout();

                                sendInvoiceEmailOptionAfterCheckout= updateTokenEvent.getClientSettings().isSendInvoiceEmailOptionAfterCheckout();

                                // Several persistence keys differ from the field names. For
                                // example, sendInvoiceEmailOptionAfterCheckout is stored as
                                // "sendInvoiceEmailOption". Readers must use the key, not the
                                // field name.
                                persistenceService.persistData("showInvoicePdfOptionAfterCheckout", updateTokenEvent.getClientSettings().isShowInvoicePdfOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("captureInvoiceSignatureOptionAfterCheckout", updateTokenEvent.getClientSettings().isCaptureInvoiceSignatureOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("sendInvoiceEmailOption", updateTokenEvent.getClientSettings().isSendInvoiceEmailOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("printInvoiceOptionAfterCheckout", updateTokenEvent.getClientSettings().isPrintInvoiceOptionAfterCheckout()==true?"true":"false");

                                showSalesOrderPdfOptionAfterCheckout= updateTokenEvent.getClientSettings().isShowSalesOrderPdfOptionAfterCheckout();
                                captureSalesOrderSignatureOptionAfterCheckout= updateTokenEvent.getClientSettings().isCaptureSalesOrderSignatureOptionAfterCheckout();
                                followSalesOrderCheckoutFlow=updateTokenEvent.getClientSettings().isFollowSalesOrderCheckoutFlow();
                                persistenceService.persistData("showSalesOrderPdfOption", updateTokenEvent.getClientSettings().isShowSalesOrderPdfOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("captureSalesOrderSignatureOption", updateTokenEvent.getClientSettings().isCaptureSalesOrderSignatureOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("followSalesOrderCheckoutFlow", followSalesOrderCheckoutFlow +"");
                                persistenceService.persistData("sendSalesOrderEmailOption",updateTokenEvent.getClientSettings().isSendSalesOrderEmailOptionAfterCheckout()==true?"true":"false");
                                defaultPOShippingAddress=updateTokenEvent.getClientSettings().getDefaultPOShippingAddress();
                                sendSalesOrderEmailOptionAfterCheckout = updateTokenEvent.getClientSettings().isSendSalesOrderEmailOptionAfterCheckout();
                                persistenceService.persistData("DEFAULT_PO_ADDRESS", updateTokenEvent.getClientSettings().getDefaultPOShippingAddress() +"");
                                estimateExpDefaultDate=updateTokenEvent.getClientSettings().getEstimateExpDefaultValue();
                                persistenceService.persistData("estimateExpDefaultValue", estimateExpDefaultDate+"");

                                showEstimatePdfOptionAfterCheckout=updateTokenEvent.getClientSettings().isShowEstimatePdfOptionAfterCheckout();
                                useNewTimeTracking=updateTokenEvent.getClientSettings().isUseNewTimeTracking();
                                captureEstimateSignatureOptionAfterCheckout= updateTokenEvent.getClientSettings().isCaptureEstimateSignatureOptionAfterCheckout();
                                printEstimateOptionAfterCheckout=updateTokenEvent.getClientSettings().isPrintEstimateOptionAfterCheckout();
                                sendEstimateEmailOptionAfterCheckout= updateTokenEvent.getClientSettings().isSendEstimateEmailOptionAfterCheckout();
                                currencyDecimalPrecision=updateTokenEvent.getClientSettings().getCurrencyDecimalPrecision();

                                persistenceService.persistData("showEstimatePdfOption",updateTokenEvent.getClientSettings().isShowEstimatePdfOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("captureEstimateSignatureOption",updateTokenEvent.getClientSettings().isCaptureEstimateSignatureOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("printEstimateOptionAfterCheckout",updateTokenEvent.getClientSettings().isPrintEstimateOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("sendEstimateEmailOption",updateTokenEvent.getClientSettings().isSendEstimateEmailOptionAfterCheckout()==true?"true":"false");
                                persistenceService.persistData("useNewTimeTracking",updateTokenEvent.getClientSettings().isUseNewTimeTracking()==true?"true":"false");
                                loadEventMobiformId=updateTokenEvent.getClientSettings().getLoadEventMobiformId();
                                unloadEventMobiformId=updateTokenEvent.getClientSettings().getUnloadEventMobiformId();
                                userWarehouseId=updateTokenEvent.getClientSettings().getUserWarehouseId();
                                Log.e("MobiDebug", " userWarehouseId is "+userWarehouseId);
                                truckWarehouseId=updateTokenEvent.getClientSettings().getTruckWarehouseId();
                                userWarehouseName=updateTokenEvent.getClientSettings().getUserWarehouseName();
                                truckWarehouseName=updateTokenEvent.getClientSettings().getTruckWarehouseName();
                                productDetailsUrl=updateTokenEvent.getClientSettings().getProductDetailsUrl();
                                pickWarehouseForLoadUnload=updateTokenEvent.getClientSettings().isPickWarehouseForLoadUnload();
                                loadInitializationAllWarehouse=updateTokenEvent.getClientSettings().isLoadInitializationAllWarehouse();
                                persistenceService.persistData("loadEventMobiformId",loadEventMobiformId+"");
                                persistenceService.persistData("unloadEventMobiformId",unloadEventMobiformId+"");
                                persistenceService.persistData("userWarehouseId",userWarehouseId + "");
                                persistenceService.persistData("truckWarehouseId",truckWarehouseId + "");
                                persistenceService.persistData("userWarehouseName",userWarehouseName);
                                persistenceService.persistData("truckWarehouseName",truckWarehouseName);
                                projectId=updateTokenEvent.getClientSettings().getProjectId();
                                myCrewId=updateTokenEvent.getClientSettings().getMyCrewId();
                                jobRoleId=updateTokenEvent.getClientSettings().getJobRoleId();
                                jobRoleName=updateTokenEvent.getClientSettings().getJobRoleName();
                                timeTrackingMobiFormId=updateTokenEvent.getClientSettings().getTimeTrackingSubmitMobiFormId();
                                userTimeTrackingRounding=updateTokenEvent.getClientSettings().getUserTimeTrackingRounding();
                                assetTrackingRounding=updateTokenEvent.getClientSettings().getAssetTrackingRounding();
                                persistenceService.persistData("SUBMIT_MOBIFORM_ID",timeTrackingMobiFormId+"");
                                persistenceService.persistData("USER_TIMETRACKING_ROUNDING",userTimeTrackingRounding+"");
                                persistenceService.persistData("ASSET_TIMETRACKING_ROUNDING",assetTrackingRounding+"");
                                persistenceService.persistData("PROJECT_ID",projectId+"");
                                persistenceService.persistData("CREW_ID",myCrewId+"");
                                persistenceService.persistData("JOB_ROLE_ID",jobRoleId+"");
                                persistenceService.persistData("JOB_ROLE_NAME",jobRoleName);
                                persistenceService.persistData("currencyDecimalPrecision",currencyDecimalPrecision+"");
                                // String concatenation turns a null URL into the text "null".
                                // userWarehouseName and truckWarehouseName above are passed as
                                // they are.
                                persistenceService.persistData("PRODUCT_DETAILS_URL",productDetailsUrl+"");
                                persistenceService.persistData("PickWarehouseLoad",pickWarehouseForLoadUnload==true?"true":"false");
                                persistenceService.persistData("initializeAllWarehouseLoad",loadInitializationAllWarehouse==true?"true":"false" );


                            }
                            persistenceService.persistData("tokenId", updateTokenEvent.getToken());
                            persistenceService.persistData("productType", updateTokenEvent.getProductType() + "");
                            persistenceService.persistData("contractor", updateTokenEvent.isContractor() + "");
                            persistenceService.persistData("serviceLinkedAccount", updateTokenEvent.isScLinkedAccount() + "");
                            persistenceService.persistData("serviceLinkedCanBid", updateTokenEvent.isScCanBid() + "");


                            persistenceService.persistData("contractor", updateTokenEvent.isContractor() + "");
                            persistenceService.persistData("featureOrder", updateTokenEvent.getDeviceFeatureOrder());
                            persistenceService.persistData("defaultCountryId", updateTokenEvent.getDefaultCountryId() + "");
                            persistenceService.persistData("privateLabel", updateTokenEvent.getPrivateLabel());
                            persistenceService.persistData("useSsl", updateTokenEvent.isUseSsl() + "");
                            persistenceService.persistData("useCustomWoList", updateTokenEvent.isUseCustomWoList() + "");
                            persistenceService.persistData("captureNetworkLoc", updateTokenEvent.isCaptureNetworkLoc() + "");
                            persistenceService.persistData("taskTimeTracking",updateTokenEvent.isTaskTimeTracking()==true?"true":"false");
                            persistenceService.persistData("shiftTimeTracking",updateTokenEvent.isUseTimeTrackingShifts()==true?"true":"false");
                            persistenceService.persistData("useStoreInventoryForSales", updateTokenEvent.isUseStoreInventoryForSales() + "");
                            persistenceService.persistData("salesOrderManageInventory", updateTokenEvent.isManageSalesOrderInventory() + "");
                            persistenceService.persistData("salesOrderCheckoutPrintOption",updateTokenEvent.isSalesOrderCheckoutPrintOption()==true?"true":"false");

                            persistenceService.persistData("doNotShowClosedWorkOrders", updateTokenEvent.isDoNotShowClosedWorkOrders()==true?"true":"false");
                            persistenceService.persistData("doNotShowProjectWorkOrders", updateTokenEvent.isDoNotShowProjectWorkOrders()==true?"true":"false");

                            persistenceService.persistData("displayTabsForSalesAddProduct", updateTokenEvent.isDisplayTabsForSalesAddProduct() + "");
                            persistenceService.persistData("workOrderSignatureOption", updateTokenEvent.isWorkOrderSignatureOption() + "");

                            persistenceService.persistData("salesOrderInventoryType", updateTokenEvent.getSalesOrderInventoryType() + "");
                            persistenceService.persistData("workOrderManageInventory", updateTokenEvent.isManageWorkOrderInventory() + "");
                            persistenceService.persistData("showAssignedWorkOrderList",updateTokenEvent.isShowAssignedWorkOrderList()==true?"true":"false");

                            persistenceService.persistData("workOrderInventoryType", updateTokenEvent.getWorkOrderInventoryType() + "");
                            persistenceService.persistData("loadInventoryType", updateTokenEvent.getLoadInventoryType() + "");

                            persistenceService.persistData("salesOrderCheckoutPayOption", updateTokenEvent.getSalesOrderCheckoutPayOption() + "");
                            persistenceService.persistData("workOrderInvoiceCheckoutPayOption", updateTokenEvent.getWorkOrderInvoiceCheckoutPayOption() + "");
                            persistenceService.persistData("scanActionItemNotFoundMobiFormId", updateTokenEvent.getScanActionItemNotFoundMobiFormId() + "");
                            persistenceService.persistData("offlineAutoSyncIntervalInMin", updateTokenEvent.getOfflineAutoSyncIntervalInMin() + "");
                            // Max line items are stored under the key "M". Readers must use that
                            // same key.
                            persistenceService.persistData("M", updateTokenEvent.getMaxLineItems() + "");
                            persistenceService.persistData("ccProcessorType", updateTokenEvent.getCcProcessorType() + "");
                            persistenceService.persistData("calendarTimeOption",updateTokenEvent.isCalendarTimeInMilitary()==true?"true":"false");
                            persistenceService.persistData("SCAN_TYPE",updateTokenEvent.getScanType()+"");
                            persistenceService.persistData("PRINTER_TYPE",updateTokenEvent.getPrinterType()+"");
                            // A null printer client name is stored as the text "null" because of
                            // the string concatenation.
                            persistenceService.persistData("PRINTER_CLIENT_NAME",updateTokenEvent.getPrinterClientName()+"");


                            persistenceService.persistData("hideFormsInWorkOrderScreen",updateTokenEvent.isHideFromsInWorkOrderScreen()+"");
                            persistenceService.persistData("showProductImagesInDevice",updateTokenEvent.isShowProductImagesInDevice()==true?"true":"false");
                            persistenceService.persistData("hideWorkOrderCustomStatusOption",updateTokenEvent.isHideWorkOrderStatusIfCustomStatusPresent()==true?"true":"false");
                            persistenceService.persistData("showFormCategoryList",updateTokenEvent.isShowFormCategoryList()==true?"true":"false");
                            // This persists the field, not the event, so it reflects the last
                            // client settings received. That may be an earlier token update.
                            persistenceService.persistData("noProductCatalogId",noProductCatalogId + "");
                            persistenceService.persistData("subscriptionPlanType",subscriptionPlanTypeId + "");

                            // Login time and settings are refreshed only when the event carries a
                            // login id. A SettingsDTO is created on first use and then reused.
                            if (updateTokenEvent.getLoginId() != null) {
                                if (settings==null){
                                    settings=new SettingsDTO();
                                }
                                settings.setLoginId(updateTokenEvent.getLoginId());
                                settings.setLoginTime(System.currentTimeMillis());
                                settings.setTaskTimeTracking(updateTokenEvent.isTaskTimeTracking());
                                settings.setUseTimeTrackingShifts(updateTokenEvent.isUseTimeTrackingShifts());
                                settings.setScanType(scanType);
                                settings.setPrinterType(printerType);

                                // scanType and printerType were copied from this event in the
                                // block above, so settings receive the new values.
                                setSettings(settings);
                            }

                            Log.d("MobiDebug", "restarting location service after login ");
                            // This runs for every non-null token, with or without a login id, so
                            // the new flags such as captureNetworkLoc take effect.
                            restartLocationService();



                        }
                    }
                }.start();

                break;

            case 104:
                Log.d(LOG_TAG, "Handling UpdateLocationModeEvent");
                final UpdateLocationModeBackendRequestEvent updateLocationModeEvent = (UpdateLocationModeBackendRequestEvent)event;
                new Thread() {
                    @Override
                    public void run() {
                        if (updateLocationModeEvent.getLocationMode() != null) {

                            // The new mode is written to persistence before the in-memory
                            // locationMode is swapped and the location service restarted.
                            persistenceService.persistData("locationMode", updateLocationModeEvent.getLocationMode().getLocationModeType()+"");
                            persistenceService.persistData("networkLocationMode", updateLocationModeEvent.getLocationMode().getNetworkLocationMode()+"");
                            persistenceService.persistData("useBh", updateLocationModeEvent.getLocationMode().isUseBusinessHours()==true?"true":"false");
                            persistenceService.persistData("hbInterval", updateLocationModeEvent.getLocationMode().getHeartbeatInterval()+"");
                            persistenceService.persistData("freq", updateLocationModeEvent.getLocationMode().getFrequencyInMinutes()+"");
                            int oldHBInterval;
                            if(heartbeatTimerTask != null){
                                // the running task's period, in minutes
                                oldHBInterval=(int)( heartbeatTimerTask.getPeriod()/(1000*60));
                            }
                            else{
                                // With no heartbeat task running, the previous interval is taken
                                // from the location mode currently held, before it is replaced
                                // below.
                                oldHBInterval=locationMode.getHeartbeatInterval();
                            }
                            // Despite the name, this holds the interval in effect before this
                            // update. The comparison below uses it to decide whether the heartbeat
                            // needs rescheduling.
                            final int newHbInterval = oldHBInterval;

                            synchronized (this) {
                                locationMode = updateLocationModeEvent.getLocationMode();
                            }

                            if( locationMode !=null){
                                restartLocationService();
                            }

                            // The heartbeat timer is rebuilt only when the interval actually
                            // changes. A location-mode update with the same interval leaves the
                            // running heartbeat untouched.
                            if (locationMode!=null && locationMode.getHeartbeatInterval() != newHbInterval) {

                                // A cancelled java.util.Timer cannot accept new tasks, so a fresh
                                // Timer is always created after cancelling the old one.
                                if (heartbeatTimer != null) {
                                    heartbeatTimer.cancel();
                                }
                                heartbeatTimerTask = null;
                                heartbeatTimer = null;

                                heartbeatTimer = new Timer();
                                int hbPeriod = locationMode.getHeartbeatInterval();
                                heartbeatTimerTask = new MobiController_TimerTask_Heartbeat(MobiController.this,hbPeriod);

                                // The first delay equals the period, so the first heartbeat fires
                                // one full period after rescheduling, not immediately.
                                heartbeatTimer.schedule(heartbeatTimerTask, heartbeatTimerTask.getPeriod(), heartbeatTimerTask.getPeriod());
                            }
                        }
                    }
                }.start();


                break;

            case 105:
                LocationProviderChangeBackendRequestEvent locationProviderEvent = (LocationProviderChangeBackendRequestEvent) event;
                Log.d(LOG_TAG, "Handling ChangeLocationProviderEvent ");

                if (locationService != null) {
                    switch (locationProviderEvent.getLocationProviderChangeType()) {
                        case 1:


                            // The else branch is also taken when manualLocationTracking is false,
                            // not only when GPS is already running.
                            if (!locationService.isGpsOn() && manualLocationTracking) {
                                startGpsListener(true);
                                // Starting GPS this way also starts the network listener if it is
                                // off.
                                if (!locationService.isNetworkOn())
                                    startNetworkListener(true);
                            } else {
                                Log.d(LOG_TAG, "Gps is already running --> ignoring " + event.getType());
                            }
                            break;

                        case 2:
                            if (!locationService.isNetworkOn() && manualLocationTracking) {
                                // Types 2, 4 and 6 call locationService directly instead of the
                                // start/stop listener helpers.
                                locationService.startLocationNetworkService();
                            } else {
                                Log.d(LOG_TAG, "Network is already running --> ignoring " + event.getType());
                            }
                            break;

                        // A stop request ignores manualLocationTracking and stops both GPS and
                        // network, whichever is running.
                        case 3:
                            if (locationService.isGpsOn()) {
                                stopGpsListener(true);
                            } else {
                                Log.d(LOG_TAG, "Gps is not running --> ignoring " + event.getType());
                            }
                            if (locationService.isNetworkOn()) {
                                stopNetworkListener(true);
                            }
                            break;

                        case 4:
                            if (locationService.isNetworkOn()) {
                                locationService.stopLocationNetworkService();
                            } else {
                                Log.d(LOG_TAG, "Network is not running --> ignoring " + event.getType());
                            }
                            break;
                        case 5:
                            //Restart all location services
                            if(manualLocationTracking) {
                                // A full restart stops both listeners before starting them again,
                                // in that order.
                                stopGpsListener(false);
                                stopNetworkListener(false);
                                startGpsListener(false);
                                startNetworkListener(false);
                            }
                            else{
                                Log.d(LOG_TAG, "restart location service ignored as location tracking manually turned off");
                            }
                            break;
                        case 6:
                            //Restart only network
                            if(manualLocationTracking) {
                                locationService.stopLocationNetworkService();
                                locationService.startLocationNetworkService();
                            }
                            else{
                                Log.d(LOG_TAG, "restart location service ignored as location tracking manually turned off");
                            }
                            break;
                        // Provider change types other than 1 to 6 are ignored without logging.
                        default:
                            break;
                    }
                } else {
                    Log.e(LOG_TAG, "PLEASE INVESTIGATE,locationService is NULL: " + event.getType());
                }

                break;
            case 106:
                Log.d(LOG_TAG, "Handling CurrentLocationRequestEvent");
                processCurrentLocationRequestEvent();
                break;
            case 112:
                Log.d("MobiSoftwareUpdate", "Handling Reinstall Event");
                new Thread(){
                  public void run() {
                      // The device event is sent before the cache is removed. The listener call is
                      // skipped when no listener is set.
                      sendDeviceEvent(37);
                      removeCache();
                      if ( listener!=null) {
                          Log.d("MobiSoftwareUpdate", "Calling service reinstall");
                          listener.reinstall();
                      }
                  }
                }.start();

                break;
            case 2037:
                Log.d("MobiSoftwareUpdate", "Handling System Crash Event");
                new Thread(){
                    public void run() {
                        // As with reinstall, the event is sent before the cache is cleared.
                        sendDeviceEvent(53);
                        removeCache();

                        if(listener!=null){
                            Log.w("MobiSoftwareDeviceCrash", "Calling system crash");
                            listener.systemCrash();
                        }


                    }
                }.start();

                break;
            case 107:
                Log.d(LOG_TAG, "Handling ReregisterGCM Event");
                new Thread() {
                    public void run() {
                        reRegisterGcm();
                    }
                }.start();
                break;

            case 108:
                Log.d(LOG_TAG, "Handling SyncDevice Event");
                new Thread() {
                    public void run() {
                        // network mode 1 is online
                        if (networkMode == 1)
                            sendMobiSyncItems(false ,false);
                        else
                            sendMobiSyncItems(false,true);

                        // A heartbeat is sent after syncing, whatever the network mode.
                        sendHeartBeat();

                    }
                }.start();

                break;
            // This type is accepted and ignored on purpose, so it does not reach the "unexpected
            // event" log in the default branch.
            case 109:
                break;
            case 110:
                Log.d(LOG_TAG, "Handling Enable Gps Event");
                new Thread(){
                    public void run() {
                        sendDeviceEvent(38);
                        locationService.enableGpsProvider();
                        remoteGpsOnDemand = true;
                        // The flag is persisted as "true" or "false" so it is kept across
                        // restarts. restartLocationService() then applies the provider change.
                        persistenceService.persistData("remoteGpsOnDemand","true");
                        restartLocationService();

                    }
                }.start();
                break;
            case 2019:
                Log.d(LOG_TAG, "Handling Disable Gps Event");
                new Thread(){
                    public void run() {
                        sendDeviceEvent(40);
                        locationService.disableGpsProvider();
                        remoteGpsOnDemand = false;
                        // The disabled state is persisted before location services are restarted.
                        persistenceService.persistData("remoteGpsOnDemand","false");
                        restartLocationService();

                    }
                }.start();
                break;
            case 111:
                Log.d(LOG_TAG, "Handling Enable Network location Event");
                new Thread(){
                    public void run() {
                        sendDeviceEvent(39);
                        locationService.enableNetworkProvider();
                        // The persisted and in-memory flags are both set before the restart
                        // applies the enabled network provider.
                        persistenceService.persistData("remoteNetworkOnDemand","true");
                        remoteNetworkOnDemand = true;
                        restartLocationService();
                    }
                }.start();
                break;

            case 2020:
                Log.d(LOG_TAG, "Handling Disable Network location Event");
                new Thread(){
                    public void run() {
                        sendDeviceEvent(41);
                        locationService.disableNetworkProvider();
                        remoteNetworkOnDemand = false;
                        // This mirrors case 111 with the opposite value.
                        persistenceService.persistData("remoteNetworkOnDemand","false");
                        restartLocationService();

                    }
                }.start();
                break;

            case 2016:

                Log.d(LOG_TAG, "Handling DeleteObjectCacheEvent");
                final DeleteObjectCacheBackendRequestEvent deleteCacheEvent=(DeleteObjectCacheBackendRequestEvent)event;
                //update cache
                new Thread(){
                    public void run(){
                        if(deleteCacheEvent!=null && deleteCacheEvent.getObjectCacheDeleteList()!=null){
                            ObjectCacheListDTO listToDelete=deleteCacheEvent.getObjectCacheDeleteList();

                            if(listToDelete.getObjectCacheUpdateList()!=null){
                                for(int i=0;i<listToDelete.getObjectCacheUpdateList().size();i++){
                                    // The delete event carries its objects in an
                                    // ObjectCacheListDTO, read through getObjectCacheUpdateList().
                                    // Only work orders (type 3) are acted on; other types are
                                    // skipped.
                                    ObjectCacheDTO dto=(ObjectCacheDTO)listToDelete.getObjectCacheUpdateList().elementAt(i);

                                    // object type 3 is a work order
                                    if(dto.getObjectType()==3)
                                    {
                                        // Each removal is wrapped on its own, so a failure on one
                                        // work order does not stop the remaining deletions.
                                        try{
                                            mobiCacheService.removeWorkOrderByID(dto.getObjectId());
                                        }
                                        catch (Exception ex){
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.start();



                break;



        case 2013:

            final UpdateAccessBackendRequestEvent userAccessEvent=(UpdateAccessBackendRequestEvent)event;
                    // An event without user access is ignored. Otherwise access is stored as its
                    // string form and replaces the value held in memory.
                    if(userAccessEvent!=null && userAccessEvent.getUserAccess()!=null){
                        persistenceService.persistData("userAccess",""+userAccessEvent.getUserAccess().toString());
                        userAccess=userAccessEvent.getUserAccess();





                    }



            break;

            case 2014:



                Log.d(LOG_TAG, "Handling UpdateObjectCacheEvent");
                final UpdateObjectCacheBackendRequestEvent updateCacheEvent=(UpdateObjectCacheBackendRequestEvent)event;
                        if(updateCacheEvent!=null && updateCacheEvent.getObjectCacheUpdateList()!=null){
                            ObjectCacheListDTO listToUpdate=updateCacheEvent.getObjectCacheUpdateList();

                            if(listToUpdate.getObjectCacheUpdateList()!=null){
                                for(int i=0;i<listToUpdate.getObjectCacheUpdateList().size();i++){
                                    ObjectCacheDTO dto=(ObjectCacheDTO)listToUpdate.getObjectCacheUpdateList().elementAt(i);

                                    // object type 1 is a form
                                    if(dto.getObjectType()==1)
                                    {
                                        new Thread(){

                                            public void run(){
                                                getForms();
                                            }

                                        }.start();

                                    }
                                }
                            }
                        }

                break;


            case 2033:



                Log.d(LOG_TAG, "Handling Service Connection UserAccess");
                final UpdateServiceConnectionAccessBackendRequestEvent serviceConnectionAccessEvent = (UpdateServiceConnectionAccessBackendRequestEvent)event;
                if(serviceConnectionAccessEvent!=null ){
                    // The access is persisted as its string form and kept in memory as
                    // serviceConnectionAccess.
                    persistenceService.persistData("serviceConnectionAccessString",""+serviceConnectionAccessEvent.getUserAccess().toString());
                    serviceConnectionAccess=serviceConnectionAccessEvent.getUserAccess();





                }



                break;




            case 2067:
                EntityFieldSelectionRequestEvent entityFieldSelectionRequestEvent = (EntityFieldSelectionRequestEvent) event;
                // The list must be non-null, because size() is called on it directly. It replaces
                // the in-memory list and is persisted on the calling thread.
                Vector entityFieldSelectionList = entityFieldSelectionRequestEvent.getEntityFieldSelectionList();
                entityFieldSelectionDTOList = new ArrayList<EntityFieldSelectionDTO>();
                for (int i = 0; i < entityFieldSelectionList.size(); i++) {
                    EntityFieldSelectionDTO temp = (EntityFieldSelectionDTO) entityFieldSelectionList.elementAt(i);
                    entityFieldSelectionDTOList.add((EntityFieldSelectionDTO) entityFieldSelectionList.elementAt(i));
                    persistenceService.persistData("entityDeviceAddOrder"  + temp.getType(), temp.getDeviceAddOrder());
                    persistenceService.persistData("entityDeviceEditOrder" + temp.getType(), temp.getDeviceEditOrder());
                    persistenceService.persistData("entityDeviceViewOrder" + temp.getType(), temp.getDeviceViewOrder());
                    persistenceService.persistData("entityDeviceRequired" + temp.getType(), temp.getDeviceRequired());
                }
                 break;


            case 2063:


                LaborPreferencesRequestEvent laborPreferencesRequestEvent = (LaborPreferencesRequestEvent) event;
                // The list must be non-null. Entries are persisted with the same keys as the token
                // update path.
                Vector laborPreferencesList = laborPreferencesRequestEvent.getLaborPreferencesList();
                laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
                for (int i = 0; i < laborPreferencesList.size(); i++) {
                    LaborPreferenceDTO temp = (LaborPreferenceDTO) laborPreferencesList.elementAt(i);
                    laborPreferenceDTOList.add((LaborPreferenceDTO) laborPreferencesList.elementAt(i));
                    persistenceService.persistData("laborPrefName" + temp.getType(), temp.getName());
                    persistenceService.persistData("laborPrefProductId" + temp.getType(), temp.getProductId() + "");
                    persistenceService.persistData("laborPrefAddToInvoice" + temp.getType(), temp.isAddToInvoice() ? "1" : "0");
                    persistenceService.persistData("laborPrefOptions" + temp.getType(), temp.getOptions());
                    Log.e("DEBUG_TAG", "to persistence LaborPreference options " +  temp.getOptions());




                }
                break;



            case 2018:
                EntityPreferenceRequestEvent nEvent = (EntityPreferenceRequestEvent) event;
                // The list must be non-null. The in-memory list is replaced, and the names are
                // persisted per type.
                Vector list = nEvent.getEntityPreferenceList();
                entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
                for (int i = 0; i < list.size(); i++) {
                    EntityPreferenceDTO temp = (EntityPreferenceDTO) list.elementAt(i);
                    entityPreferenceDTOList.add((EntityPreferenceDTO) list.elementAt(i));
                    persistenceService.persistData("entityNameSingular" + temp.getType(), temp.getSingular());
                    persistenceService.persistData("entityNamePlural" + temp.getType(), temp.getPlural());
                    persistenceService.persistData("entityPrefFlag"  + temp.getType(), temp.getEntityPrefencesFlag() + "");



                }
                break;

            case 1202:
                Log.d(LOG_TAG, "Handling AlarmListBackendInteractionEvent");
                final AlarmListBackendResponseEvent alarmEvent = (AlarmListBackendResponseEvent) event;
                new Thread() {
                    public void run() {
                        // Only status 1 is processed. Any other status adds nothing and posts no
                        // UI event.
                        if (alarmEvent.getStatus() == 1) {
                            Vector alarms = alarmEvent.getList();
                            if (alarms != null) {
                                for (int i = 0; i < alarms.size(); i++) {
                                    AlarmDTO alarmDto = (AlarmDTO) alarms.elementAt(i);
                                    mobiCacheService.addToAlarmListCache(alarmDto, true);
                                    // The update time is set per alarm, so an empty list leaves it
                                    // unchanged, while the UI event below is still posted.
                                    mobiCacheService.getAlarmListCache().setUpdateTime(System.currentTimeMillis());
                                }
                            }
                            addUIEvent(new AlarmListUpdateUIEvent());
                        }
                    }
                }.start();
                break;

            case 1401:
                Log.d(LOG_TAG, "Handling MessageListBackendInteractionEvent");
                final MessageListBackendResponseEvent messageEvent = (MessageListBackendResponseEvent) event;
                new Thread() {
                    public void run() {
                        // Only status 1 is processed. Other statuses leave the message cache and
                        // UI untouched.
                        if (messageEvent.getStatus() == 1) {
                            Vector messages = messageEvent.getList();
                            if (messages != null) {
                                for (int i = 0; i < messages.size(); i++) {
                                    MessageDTO messageDto = (MessageDTO) messages.elementAt(i);
                                    mobiCacheService.addToMessageListCache(messageDto, true);
                                    // The update time changes only when at least one message was
                                    // added. The UI update is posted even for an empty list.
                                    mobiCacheService.getMessageListCache().setUpdateTime(System.currentTimeMillis());
                                }
                            }
                            addUIEvent(new MessageListUpdateUIEvent());
                        }
                    }
                }.start();
                break;

            default:
                // Event types without a case reach here and are logged as errors. Nothing else
                // happens.
                Log.e(LOG_TAG, "PLEASE INVESTIGATE, Unexpected event type: " + event.getType());
                break;
        }

        Log.d(LOG_TAG, "Exit processNonUiEvent()");
    }
}
