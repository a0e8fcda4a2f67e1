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
import android.util.Log;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.LaborPreferenceType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.NotificationSettingsDTO;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import java.util.ArrayList;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.ui.LoginRequestEvent;
import com.ralmeto.device.common.event.ui.NotificationListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.UIEvent;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.MessageDTO;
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
import com.ralmeto.device.common.dto.LoginDTO;
import com.ralmeto.device.common.dto.SSOLoginDTO;
import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;
import com.ralmeto.device.common.event.response.LongResponseEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.event.response.StringResponseEvent;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.event.ui.CurrentLocationEvent;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.ActivityStatusChangeDTO;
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
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.AutoLoginBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.EntityCopyFormsDTO;
import com.ralmeto.device.common.dto.EntityNotesDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.EquipmentDTO;
import com.ralmeto.device.common.dto.ListOfTaskListRequestDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.PlanogramAuditSearchDTO;
import com.ralmeto.device.common.dto.ReminderDTO;
import com.ralmeto.device.common.dto.SendMessageDTO;
import com.ralmeto.device.common.dto.TaskAddDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentFolderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NoteBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.requestResponse.RequestResponseHandler;
import com.ralmeto.device.common.dto.CustomerCreditCardDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntitySearchDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.ProjectSearchDTO;
import com.ralmeto.device.common.dto.SendLocationsDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.ralmeto.device.common.dto.billing.CreditCardDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;
import com.ralmeto.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CrewBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.devices.android.services.exception.RalmeToExceptionHandler;
import com.ralmeto.device.common.dto.DevicePrintViewDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.ralmeto.device.common.cache.db.CacheableEntityReadEvent;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.DeviceEventListDTO;
import com.ralmeto.device.common.dto.EntityReadEventDTO;
import com.ralmeto.device.common.dto.EquipmentSearchDTO;
import com.ralmeto.device.common.dto.MultiIdDTO;
import com.ralmeto.device.common.dto.StoreSearchDTO;
import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.event.response.LocationModeResponseEvent;
import java.util.Iterator;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.EmergencyMessageDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.InvoiceTaxDTO;
import com.ralmeto.device.common.dto.NearByCustomerSearchDTO;
import com.ralmeto.device.common.dto.PoiSearchDTO;
import com.ralmeto.device.common.dto.SearchSalesAchievementDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SyncItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.PoiBackendResponseEvent;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendOfflineItemLogContentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendOfflineItemLogRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendSyncItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendSyncItemRequestResponseHandler;
import com.ralmeto.device.common.sync.SyncableActionItem;
import com.ralmeto.device.common.sync.SyncableItemList;
import java.util.Collections;
import java.util.Comparator;
import com.ralmeto.device.common.dto.ActionItemSearchDTO;
import com.ralmeto.device.common.dto.DeviceMessageDTO;
import com.ralmeto.device.common.dto.ProductInventoryUpdateDTO;
import com.ralmeto.device.common.dto.ReminderSearchDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.dto.StringDTO;
import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;
import com.ralmeto.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.ralmeto.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.IdBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EstimateSearchDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.ExpenseSearchDTO;
import com.ralmeto.device.common.dto.InvoiceSearchDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.dto.PermitSearchDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.dto.StockAdjustmentDTO;
import com.ralmeto.device.common.dto.StockAuditSearchDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.dto.StockReceivalSearchDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;
import com.ralmeto.device.common.dto.UserShiftDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductInventoryBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.ralmeto.device.common.dto.ActionItemResultDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CheckListItemResultDTO;
import com.ralmeto.device.common.dto.EntityActionUpdateDTO;
import com.ralmeto.device.common.dto.ExpenseDashboardDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.OfflineDataDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.ralmeto.device.common.event.response.BooleanResponseEvent;
import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.FormSearchDTO;
import com.ralmeto.device.common.dto.MobiRuleEventTriggerDTO;
import com.ralmeto.device.common.dto.MobiRuleTypeBO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.dto.NonAvailabilitySearchDTO;
import com.ralmeto.device.common.dto.ProjectCrewTransactionDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectCrewBackendResponseEvent;
import com.ralmeto.device.common.event.ui.EnableGpsNotificationEvent;
import com.ralmeto.device.common.util.LocationUtil;
import java.util.HashMap;
import java.util.Map;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.LklSearchDTO;
import com.ralmeto.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.ralmeto.device.common.form.workOrder.WorkOrderSearchForm;
import com.ralmeto.devices.android.services.model.services.network.GcmUtility;
import java.io.IOException;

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
		networkMode = MobiConstants.NETWORK_MODE_ONLINE;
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


    public void setCaptureEstimateSignatureOptionAfterCheckout(boolean captureEstimateSignatureOptionAfterCheckout) {
        this.captureEstimateSignatureOptionAfterCheckout = captureEstimateSignatureOptionAfterCheckout;
    }

    public Vector getEntityActionList() {
        return entityActionList;
    }

    public void setEntityActionList(Vector entityActionList) {
        this.entityActionList = entityActionList;
    }

    public void setDoNotShowClosedWorkOrders(boolean doNotShowClosedWorkOrders) {
        this.doNotShowClosedWorkOrders = doNotShowClosedWorkOrders;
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

    public int getCurrencyDecimalPrecision() {
        return currencyDecimalPrecision;
    }

    public void setCurrencyDecimalPrecision(int currencyDecimalPrecision) {
        this.currencyDecimalPrecision = currencyDecimalPrecision;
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

    public boolean isShiftTimeTracking() {
        return shiftTimeTracking;
    }

    public void setShiftTimeTracking(boolean shiftTimeTracking) {
        this.shiftTimeTracking = shiftTimeTracking;
    }

    public boolean isManualLocationTracking() {
        return manualLocationTracking;
    }

    // Location mode type 3 with network location mode 1 means tracking was turned off by the client.
    public boolean isTurnedOffByClient() {
        // A null locationMode counts as not turned off, so this returns false before any mode is
        // read.
        return this.locationMode != null &&
                this.locationMode.getLocationModeType() == 3 &&
                this.locationMode.getNetworkLocationMode() == 1;
    }

    public boolean isContractor() {
        return contractor;
    }

    public void setContractor(boolean contractor) {
        this.contractor = contractor;
    }

    public BusinessHoursDTO getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHoursDTO businessHours) {
        // The argument is dereferenced for logging, so a null argument throws here and the field
        // keeps its previous value.
        Log.e("MobiDebug", "in MobiController businessHours " + businessHours.toString());
        this.businessHours = businessHours;
    }

    public boolean isServiceConnectionLinkedAccount() {
        return serviceConnectionLinkedAccount;
    }

    public boolean isCanBid() {
        return canBid;
    }

    public UserAccessDTO getServiceConnectionAccess() {
        return serviceConnectionAccess;
    }

    public void setServiceConnectionLinkedAccount(boolean serviceConnectionLinkedAccount) {
        this.serviceConnectionLinkedAccount = serviceConnectionLinkedAccount;
    }

    public void setCanBid(boolean canBid) {
        this.canBid = canBid;
    }

    public void setServiceConnectionAccess(UserAccessDTO serviceConnectionAccess) {
        this.serviceConnectionAccess = serviceConnectionAccess;
    }

    public String getOnpremiseRedirectDomain() {
        return onpremiseRedirectDomain;
    }

    public void setOnpremiseRedirectDomain(String onpremiseRedirectDomain) {
        this.onpremiseRedirectDomain = onpremiseRedirectDomain;
        // With no persistence service, only the field is updated. Both the stored copy and the
        // serverIp override are skipped, so getServerIp keeps returning the previous host.
        if (persistenceService != null) {
            persistenceService.persistData("onpremiseRedirectDomain", onpremiseRedirectDomain);
            // This replaces the default host, but a non-blank redirectDomain still takes
            // precedence in getServerIp.
            serverIp = onpremiseRedirectDomain;
        }

    }

    public String getOnpremiseRedirectIp() {
        return onpremiseRedirectIp;
    }

    public void setOnpremiseRedirectIp(String onpremiseRedirectIp) {
        this.onpremiseRedirectIp = onpremiseRedirectIp;
        // Unlike the domain setter, this never changes serverIp; the value is only kept and
        // persisted.
        if (persistenceService != null) {
            persistenceService.persistData("onpremiseRedirectIp", onpremiseRedirectIp);
        }
    }


    public int getServerPort() {
        // A whitespace-only port counts as absent. For example, " " falls back to serverPort (80),
        // while "8080" is parsed instead.
        if (redirectServerPort != null &&
                redirectServerPort.trim().length() > 0) {
            return StringUtil.getIntValue(redirectServerPort, 0);

        } else {
            return serverPort;
        }
    }


    public LocationService getLocationService() {
        return locationService;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    public PersistenceService getPersistenceService() {
        return persistenceService;
    }

    public DeviceInfoService getDeviceInfoService() {
        return deviceInfoService;
    }


    public LogService getLogService() {
        return logService;
    }

    public String getTokenId() {
        return tokenId;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * The field is set even when persistence is unavailable, so the redirect applies for this
     * session in either case.
     */
    public void setRedirectDomain(String redirectDomainTemp) {
        this.redirectDomain = redirectDomainTemp;
        if (persistenceService != null) {
            // The key is "redirectServerIp", not a domain-named key. Code that reads the persisted
            // value must use this exact key.
            persistenceService.persistData("redirectServerIp", redirectDomainTemp);
        }
    }

    public String getServerIp() {
        // The redirect domain overrides serverIp only when it has non-whitespace content. For
        // example, "" or "  " both fall back to serverIp.
        if (redirectDomain != null &&
                redirectDomain.trim().length() > 0) {
            return redirectDomain;
        } else {
            return serverIp;
        }
    }

    public int getMaxLineItems() {
        return maxLineItems;
    }

    public void setMaxLineItems(int maxLineItems) {
        this.maxLineItems = maxLineItems;
    }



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



 /**
  * A null stored value returns the default. With a true default, anything but "false" (any case)
  * stays true; with a false default, only "true" (any case) turns it on.
  */
 public boolean getBooleanOtpion(String name,boolean defaultVal){
         
         String valueStr = persistenceService.getPersistedValue(name);
         if(valueStr != null){
                 if(defaultVal){
                         defaultVal = !"false".equalsIgnoreCase(valueStr);
                 }else{
                         defaultVal = "true".equalsIgnoreCase(valueStr);
                 }
         }
         return defaultVal; 
 }

	/**
	 * This takes the pending event: the caller gets a copy and the slot is cleared, so a second
	 * call returns null until generateBusinessHoursEvent runs again.
	 */
	public synchronized BusinessHoursEvent getBusinessHoursEvent() {
		BusinessHoursEvent temp = null;
		if (unprocessedBusinessHoursEvent != null) {
			temp = (BusinessHoursEvent) unprocessedBusinessHoursEvent.copy();
		}
		unprocessedBusinessHoursEvent = null;
		return temp;
	}
	
	public MobiLocation getLastNetworkLocation() {
		return lastNetworkLocation;
	}
	
	/**
	 * With no business hours loaded, any pending event is kept as it is.
	 */
	public synchronized void generateBusinessHoursEvent() {
		if (businessHours != null) {
			unprocessedBusinessHoursEvent = businessHours
					.generateBusinessHoursEvent();
		}
	}
	public String getPrinterAddress(){
		if(settings!=null) return settings.getPrinterMacAddress();
		else return null;
	}
public SettingsDTO getSettingsDTO() {
		return  settings;
	
	}
	/**
	 * The timers are cancelled without null checks, so they must have been created before stop is
	 * called.
	 */
	@Override
	public synchronized void stop() {
		Log.i(LOG_TAG, "Entry MobiController.stop()");
		
		stopServices();
			
		// A cancelled Timer cannot schedule again, so a restart needs new Timer instances.
		locationsCollectionTimer.cancel();
		heartbeatTimer.cancel();
		watchDogTimer.cancel();
		running = false;
		Log.i(LOG_TAG, "Exit MobiController.stop()");
	}

	public UserAccessDTO getUserAccess(){
		return userAccess;
	}
	
	private void startServices() {
		Log.i(LOG_TAG, "Entry MobiController.startServices()");
		
		startLocationService(true);
		Log.i(LOG_TAG, "Exit MobiController.startServices()");
	}
	
	public void enableLocationProviders() {
		if (isTokenValid() && manualLocationTracking) {
			int locationModeType = locationMode.getLocationModeType();
			if(locationModeType == 1||
					   locationModeType == 2||
					   locationModeType == 6) {
						locationService.enableGpsProvider();
					} 
		}
	}

	public void enableLocationProviderNotification() {
		if (isTokenValid() && manualLocationTracking) {
			int locationModeType = locationMode.getLocationModeType();
			if(locationModeType == 1||
					   locationModeType == 2||
					   locationModeType == 6) {
						locationService.enableGpsProvider();
					} 
		}
	}
	
	public void startLocationService( boolean sendEvent) {
		if (isTokenValid()) {
			int locationModeType = locationMode.getLocationModeType();
			switch(locationModeType){
				// Modes 1 and 2 share this branch, and GPS starts only inside business hours.
				case 1:
				case 2:
					if (isBusinessHours() && manualLocationTracking) {
						startGpsListener(sendEvent);
						Log.d(LOG_TAG, "Start Gps Listener");
					}
				 break;
				case 3:
					//do nothing
					break;
				// A new Timer is made on every start because stopLocationService cancels the
				// previous one. With delay 0, the first run is immediate.
				case 4:
					frequencyLocationModeTaskTimer = new Timer();
					frequencyLocationModeTask = new MobiController_TimerTask_FrequencyLocationMode(this);
					int frequencyInMinutes = (locationMode.getFrequencyInMinutes()>0)?locationMode.getFrequencyInMinutes():5;
					frequencyLocationModeTaskTimer.schedule(
							frequencyLocationModeTask, 0, (locationMode.getFrequencyInMinutes() * 60 * 1000));
					Log.d(LOG_TAG, "Frequency Location Mode Task started");
					break;		    
			    // Mode 5 starts GPS only on demand and does not check business hours.
			    case 5:
			        if(manualLocationTracking && remoteGpsOnDemand){
			            startGpsListener(sendEvent);
			            Log.d(LOG_TAG, "Start Gps Listener in ondemand mode");
			        } 
			        break;
				default:
					Log.i(LOG_TAG, "Invalid location Mode "+ locationMode.getLocationModeType()+" Please INVESTIGATE");
					break;
			    	
			}

			// Network mode 2 listens continuously within business hours, mode 3 on demand, and any
			// other value starts nothing.
			switch(locationMode.getNetworkLocationMode()){
				case 2:
					if (isBusinessHours() && manualLocationTracking) {
						startNetworkListener(sendEvent);
						Log.d(LOG_TAG, "Start Network Listener in continuous");
					}
					break;
				case 3:
					if (manualLocationTracking && remoteNetworkOnDemand){
						startNetworkListener(sendEvent);
						Log.d(LOG_TAG, "Start Network Listener in ondemand mode");
					}
					break;
				default:
					//do nothing
					break;
			}
		} else {
			
			// Both messages log an invalid token; the first is chosen only because tracking is
			// off.
			if(!manualLocationTracking){
				Log.i(LOG_TAG,"User turned off location tracking");
			}else{
				Log.i(LOG_TAG,"User not logged in ignoring startLocationService()");
			}
			
		}
	}

	public void setLastHeartBeatTime(long lastHeartBeatTime) {
		this.lastHeartBeatTime = lastHeartBeatTime;
	}

	protected void stopLocationService(boolean sendEvent) {
		stopGpsListener(sendEvent);
		stopNetworkListener(sendEvent);
		// The timer reference is kept after cancel, and cancelling it again is harmless.
		if (frequencyLocationModeTaskTimer != null) {
			frequencyLocationModeTaskTimer.cancel();
			frequencyLocationModeTask = null;
		}
	}
	
public boolean isWorkOrderSignatureOption() {
		return workOrderSignatureOption;
	}

	public void setWorkOrderSignatureOption(boolean signatureOption) {
		this.workOrderSignatureOption = signatureOption;
	}
	
	
	public boolean isShowProductImagesInDevice() {
		return showProductImagesInDevice;
	}

	public void setShowProductImagesInDevice(boolean showProductImagesInDevice) {
		this.showProductImagesInDevice = showProductImagesInDevice;
	}

	public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
	return hideWorkOrderStatusIfCustomStatusPresent;
}
public void setHideWorkOrderStatusIfCustomStatusPresent(   boolean hideWorkOrderStatusIfCustomStatusPresent) {
this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
}

public boolean isCalendarTimeInMilitary() {
return calendarTimeInMilitary;
}
public void setCalendarTimeInMilitary(boolean calendarTimeInMilitary) {
this.calendarTimeInMilitary = calendarTimeInMilitary;
}



	private void stopServices() {
		Log.i(LOG_TAG, "Entry MobiController.stopServices()");
	
		stopLocationService(true);
		Log.i(LOG_TAG, "Exit MobiController.stopServices()");
	}

	public void processEvent(MobiEvent event) {
		
		// A LoginRequestEvent is a UI event but is handled at once instead of being queued.
		if (event.isUIEvent()) {
			if(event instanceof LoginRequestEvent){
				processLoginEvent();
			}else{
				addUIEvent((UIEvent) event);
			}
		}else {
			processNonUiEvent(event);
		}
	}
	
	public void logoutCleanup(){
		// The token is cleared first, before the listeners stop and storage is cleared.
		tokenId = null;
		stopLocationService(true);
		persistenceService.clearPersistence();
		
		//send message
		Log.d(LOG_TAG, "creating login request notification");
		// The UI is told through the normal queue, with a single notification of type 3.
		NotificationListUpdateUIEvent event = new NotificationListUpdateUIEvent();
		Vector notifications = new Vector();
		NotificationDTO loginNotification = new NotificationDTO();
		loginNotification.setType(3);
		notifications.addElement(loginNotification);
		event.setNotificationList(notifications);
		addUIEvent(event);
	}
	
	@Override
	public void addUIEvent(UIEvent uiEvent){
		// Sync progress is merged: every queued SyncProgressEvent takes the new state and
		// percentage, and a new one is queued only when none is waiting. This way the UI reads the
		// latest progress, not a backlog.
		if(uiEvent instanceof SyncProgressEvent){
			SyncProgressEvent syncEvent = (SyncProgressEvent) uiEvent;
			// Vector locks single calls only, so the whole scan and add hold the lock to stop
			// another thread adding a second sync event between them.
			synchronized(uiEvents){
				boolean boolSyncEventFound = false;
				for(int index = 0 ; index < uiEvents.size() ; ++index ){
					UIEvent obCurrentEvent = (UIEvent) uiEvents.get(index);
					if(obCurrentEvent instanceof SyncProgressEvent){
						SyncProgressEvent currentSyncEvent = (SyncProgressEvent)obCurrentEvent;
						currentSyncEvent.setSyncInProgress(syncEvent.isSyncInProgress());
						currentSyncEvent.setCompletionPercentage(syncEvent.getCompletionPercentage());
						boolSyncEventFound = true;
					}
				}//for
				if(!boolSyncEventFound){
					uiEvents.addElement(uiEvent);
				}
			}//synch
		}else{
			synchronized(uiEvents){
				uiEvents.addElement(uiEvent);
			}
		}
	}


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
                        if (networkMode == MobiConstants.NETWORK_MODE_ONLINE)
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

	
	public boolean needToStartGps(){
		return  !locationService.isGpsOn() && !locationService.isNetworkOn() && manualLocationTracking && isInBusinessHours();
	}
	
	public boolean needToStopGps(){
		return (locationService.isGpsOn() || locationService.isNetworkOn() )&& ( !manualLocationTracking || !isInBusinessHours() );
	}
	
	public void reRegisterGcm()
	{
		if (persistenceService != null)
			persistenceService.reRegisterGcm();
	}
	
	public void startGpsListener(boolean userTriggered){
		locationService.startLocationGpsService();
	}
	
	public void startNetworkListener(boolean userTriggered){
		locationService.startLocationNetworkService();
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void stopGpsListener(boolean userTriggered){
		locationService.stopLocationGpsService();
	}
	
	public void stopNetworkListener(boolean userTriggered){
		locationService.stopLocationNetworkService();
	}
	
	protected void removeUnProcessedUiEvents() {
		Log.d(LOG_TAG,"removing unprocessed events");
	    synchronized (uiEvents) {
	        long cTime =  System.currentTimeMillis();

	        for (int i = 0; i < uiEvents.size(); i++) {
	            UIEvent currEvent = (UIEvent)uiEvents.elementAt(i);
	            if ((cTime - currEvent.getCreatedTime()) > MAX_UIEVENT_WAIT_IN_QUEUE) {
	                uiEvents.removeElementAt(i);
	                i--;
	            }
	        }
	    }
	}

	@Override
	public VectorResponseEvent getUIEvents() {
		Vector copies = new Vector();
		synchronized (uiEvents) {
			for (int i = 0; i < uiEvents.size(); i++) {
				copies.addElement(((UIEvent)uiEvents.elementAt(i)).copy());
			}
			uiEvents.removeAllElements();
		}
		return new VectorResponseEvent(2005, copies);
	}

	protected boolean isInBusinessHours() {
		if (locationMode != null && 
				(locationMode.getLocationModeType() == 1 
						|| locationMode.getLocationModeType() == 2 
						|| locationMode.getNetworkLocationMode( )== 2
						|| (locationMode.getLocationModeType() == 5 && remoteGpsOnDemand) 
						|| (locationMode.getNetworkLocationMode() == 3 && remoteNetworkOnDemand))) {
			if(locationMode.getLocationModeType() == 5){
				return true;
			}else{
				if (locationMode.isUseBusinessHours()) {
					if (businessHours == null || businessHours.isInBusinessHours()) {
						return true;
					}
				} else {
					return true;
				}
				
				return false;
			}
		}

		return false;
	}

	protected boolean isBusinessHours() {
		if (locationMode != null) {  
			if (locationMode.isUseBusinessHours()) {
				if (businessHours != null && !businessHours.isInBusinessHours()) {
					return false;
				}
			}
		}else {
			return false;
		}
		return true;
	}

	public synchronized boolean isRunning() {
		return running;
	}


	public long getUserId() {
		return userId;
	}

	public long getClientId() {
		return clientId;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}



	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public void putBackLocations(Vector locationsToPutBack) {
		if (locationsToPutBack != null && locationsToPutBack.size() > 0) {
			try {
				mobiCacheService.setLocationList(locationsToPutBack);
			}catch (Exception e) {
				sendErrorToServer(e);
			}
		}
	}

	public void putBackNetworkLocations(Vector locationsToPutBack) {
		if (locationsToPutBack != null && locationsToPutBack.size() > 0) {
			try {
				mobiCacheService.setNetworkLocationList(locationsToPutBack);
			}catch (Exception e) {
				sendErrorToServer(e);
			}
		}
	}

	public int getProductType() {
		return productType;
	}

	protected boolean isTokenValid() {
		return tokenId != null && tokenId.length() > 0;
	}

	public void restartLocationService() {
		if (!inRestartLocationService) {
			inRestartLocationService = true;
			stopLocationService(false);
			startLocationService(false);
			inRestartLocationService = false;
		}

		sendAsyncDeviceEvent(44);
	}



	public MobiCacheService getMobiCacheService() {
		return mobiCacheService;
	}
	public MobiSyncService getMobiSyncService() {
		return mobiSyncService;
	}

	public void setMobiCacheService(
			MobiCacheService mobiCacheService) {
		this.mobiCacheService = mobiCacheService;
	}

	@Override
	public void clearCache()
	{
		Log.d("MobiDebug", "entry clearCache()");
		if (mobiCacheService != null)
		{
			mobiCacheService.clearCache();
		}
		Log.d("MobiDebug", "exit clearCache()");
	}

	@Override
	public MobiCacheService getCache()
	{
		Log.d("MobiDebug", "In getCache()");
		return mobiCacheService;
	}

	private void clearPersistence() {
		Log.i(LOG_TAG, "clearing persistence");
		persistenceService.clearPersistence();
	}

	@Override
	public StringResponseEvent getBackendServerIpAddress() {
		return new StringResponseEvent(2003, getServerIp());
	}

	@Override
	public StringResponseEvent getBackendServerPort() {
		return new StringResponseEvent(2011, getServerPort()+"");
	}

	public int getDataRetentionInterval() {
		return dataRetentionInterval;
	}

	public void setDataRetentionInterval(int dataRetentionInterval) {
		this.dataRetentionInterval = dataRetentionInterval;
	}

	@Override
	public LongResponseEvent getLastCommunicationTime() {
		return new LongResponseEvent(2002,
				heartbeatTimerTask.getLastHeartBeatTime());
	}

	@Override
	public synchronized LongResponseEvent getServiceStartTime() {
		return new LongResponseEvent(2001, serviceStartTime);
	}

	@Override
	public CurrentLocationEvent getCurrentLocation() {
		Log.d(LOG_TAG, "Entry getCurrentLocation()");
		MobiLocation currentGpsLoc = null;
		if (lastGpsLocation != null) {
			currentGpsLoc = lastGpsLocation.copy();
		}

		MobiLocation currentNetworkLoc = null;
		if (lastNetworkLocation != null) {
			currentNetworkLoc = lastNetworkLocation.copy();
		}

		if (currentGpsLoc == null) {
			currentGpsLoc = getEmptyLocation();
		}

		if (currentNetworkLoc == null) {
			currentNetworkLoc = getEmptyLocation();
		}

		CurrentLocationEvent currentLocationEvent = new CurrentLocationEvent(currentGpsLoc, currentNetworkLoc);

		Log.d(LOG_TAG, "Exit getCurrentLocation()");
		return currentLocationEvent;
	}
	
	// Only locations younger than five minutes are reported; older ones are replaced by empty locations.
	public CurrentLocationEvent getCurrentGpsLocation() {
		Log.d(LOG_TAG, "Entry getCurrentLocation()");
		MobiLocation currentGpsLoc = null;
		if (lastGpsLocation != null && (System.currentTimeMillis()- lastGpsLocation.getTimestamp()<5*60*1000)) {
			currentGpsLoc = lastGpsLocation.copy();
		}

		MobiLocation currentNetworkLoc = null;
		if (lastNetworkLocation != null && (System.currentTimeMillis()- lastNetworkLocation.getTimestamp()<5*60*1000)) {
			currentNetworkLoc = lastNetworkLocation.copy();
		}

		if (currentGpsLoc == null) {
			currentGpsLoc = getEmptyLocation();
		}

		if (currentNetworkLoc == null) {
			currentNetworkLoc = getEmptyLocation();
		}

		CurrentLocationEvent currentLocationEvent = new CurrentLocationEvent(currentGpsLoc, currentNetworkLoc);

		Log.d(LOG_TAG, "Exit getCurrentLocation()");
		return currentLocationEvent;
	}
	

	public boolean isShutdownMode() {
		return shutdownMode;
	}


	@Override
	public SettingsResponseEvent getSettings() {
		settings.setTaskSearchDTO(mobiCacheService.getTaskSearch());
		settings.setBusinessHours(businessHours);
		settings.setLocationMode(locationMode);
		settings.setScanType(scanType);
		settings.setPrinterType(printerType);
		settings.setScanMode(scanMode);

		return new SettingsResponseEvent(settings);
	}

	public String getLoginId() {
		if (settings != null) {
			return settings.getLoginId();
		}
		return null;
	}

	public boolean isUseCustomWoList() {
		return useCustomWoList;
	}


	@Override
	public MobiEvent setSettings(SettingsDTO settings) {
		if (settings != null) {
			this.settings = settings;
			networkService.setSettings(settings);
			persistenceService.persistData("connectionType", settings.getConnectionType() + "");
			persistenceService.persistData("APN", settings.getApnName());
			persistenceService.persistData("APN_username", settings.getApnUserName());
			persistenceService.persistData("APN_PWD", settings.getApnPassword());
			persistenceService.persistData("USE_DEF_APN", settings.isUseDefaultAPN() + "");
			persistenceService.persistData("loginId", settings.getLoginId());
			persistenceService.persistData("LOGIN_TIME", settings.getLoginTime()+"");
			persistenceService.persistData("LAST_TASK_LIST_ID", settings.getLastTaskListId()+"");
			persistenceService.persistData("LAST_TASK_ASSIGNED_TO", settings.getLastTaskAssignedTo()+"");
			persistenceService.persistData("LAST_TASK_CATEGORY", settings.getLastTaskCategoryId()+"");
			persistenceService.persistData("LAST_TASK_STATUS", settings.getLastTaskStatus()+"");
			persistenceService.persistData("LAST_CURRENT_ACTIVITY_TYPE", settings.getCurrentActivityType()+"");
			persistenceService.persistData("LAST_COUNTRY_ID", settings.getLastCountryId()+"");
			persistenceService.persistData("DATA_RETENTION_INTERVAL", settings.getDataRetentionInterval()+"");
			persistenceService.persistData("SCAN_TYPE", settings.getScanType()+"");
			persistenceService.persistData("PRINTER_TYPE", settings.getPrinterType()+"");
			persistenceService.persistData("scanMode", settings.getScanMode()+"");
			persistenceService.persistData("PRINTER_ADDRESS", settings.getPrinterMacAddress()+"");
			setNetworkMode(settings.getNetworkMode());
			setScanType(settings.getScanType());
			setScanMode(settings.getScanMode());
			setPrinterType(settings.getPrinterType());
			boolean oldManualLocTrack = this.manualLocationTracking;
			this.manualLocationTracking = settings.isLocationTracking();

			this.dataRetentionInterval = settings.getDataRetentionInterval();

			if (locationMode.getLocationModeType() == 5) {
				this.remoteGpsOnDemand = manualLocationTracking;
				persistenceService.persistData("remoteGpsOnDemand", remoteGpsOnDemand + "");
			}


			if (locationMode.getNetworkLocationMode( )== 3) {
				this.remoteNetworkOnDemand = manualLocationTracking;
				persistenceService.persistData("remoteNetworkOnDemand", remoteNetworkOnDemand + "");
			}

			persistenceService.persistData("manualLocationTracking", manualLocationTracking + "");

			if (oldManualLocTrack != manualLocationTracking) {
				if (!manualLocationTracking) {
					this.sendAsyncDeviceEvent(25);
					stopLocationService(true);
				} else {
					startLocationService(true);
				}
			}

			if(settings.getNotificationSettings()!=null){
				persistenceService.persistData("NOTIFICATION_PANEL",settings.getNotificationSettings().isNotificationPanel() +"");
				persistenceService.persistData("NOTIFICATION_SOUND",settings.getNotificationSettings().isNotificationSound() +"");
				persistenceService.persistData("NOTIFICATION_VIBRATE",settings.getNotificationSettings().isNotificationVibrate() +"");
				persistenceService.persistData("NOTIFICATION_LIGHTS",settings.getNotificationSettings().isNotificationLights() +"");

			}
		}

		MobiEvent retEvent = new MobiEvent(2007, 1);
		return retEvent;
	}

	
	public LoginBackendResponseEvent ssoLogin(final String userName, final String idToken, int ssoType){
		SSOLoginDTO ssoDto = new SSOLoginDTO(userName, idToken,ssoType);
		Log.e("MobiDebug", " ssoLogin in mobiController ");
		LoginBackendResponseEvent loginResponse = (LoginBackendResponseEvent)RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SSO_LOGIN, this).processRequestAndResponse(0l, ssoDto);
		
		if (loginResponse.getStatus() == 1) {
			if (loginResponse.getToken() != null && loginResponse.getToken().length() > 0) {
				tokenId = loginResponse.getToken();

				if (loginResponse.getClientSettings() != null) {
					clientId = loginResponse.getClientSettings().getClientId();
				}

				SyncProgressEvent syncStartEvent = new SyncProgressEvent();
				syncStartEvent.setSyncInProgress(true);
				syncStartEvent.setCompletionPercentage(1);
				this.addUIEvent(syncStartEvent);
				
				persistenceService.persistData("tokenId", tokenId);
				persistenceService.persistData("SHUTDOWN_MODE", "0");
				sendAsyncDeviceEvent(28);

				loginTime = System.currentTimeMillis();

				final String previousLoginId = persistenceService.getPersistedValue("LAST_LOGIN");
				persistenceService.persistData("LAST_LOGIN", userName);
				Thread t = new Thread() {
					@Override
					public void run() {
						
							String gcmRegistrationId = ((AndroidPersistenceService)persistenceService).getRegistrationId(null);
							Log.e("MobiDebug", "gcmRegistrationId " + gcmRegistrationId);

							if (gcmRegistrationId != null && !gcmRegistrationId.isEmpty()) {
								sendGcmRegIdToServer(gcmRegistrationId, tokenId, serverIp);
							}
							sendDeviceInfo();   
							// a different user than last time: drop the cached data instead of syncing it
							if (userName.equalsIgnoreCase(previousLoginId)) {
								sendMobiSyncItems(false, false);
							}else {
								persistenceService.clearCachedPersistence();
							}
							getInitialCacheItems(false);

							SyncProgressEvent syncDoneEvent = new SyncProgressEvent();
							syncDoneEvent.setSyncInProgress(false);
							lastSyncDone = System.currentTimeMillis();
							syncDoneEvent.setLastSyncCompletionTime(lastSyncDone);
							syncDoneEvent.setCompletionPercentage(0);
							addUIEvent(syncDoneEvent);
						
					}
				};
				t.start();
			}
		}

		return loginResponse;
	}
	
	@Override
	public LoginBackendResponseEvent login(final String userName, final String password, boolean rememberUsernamePassword) {
		LoginDTO loginDto = new LoginDTO(userName, password);

		removePersistenceData();
		Log.e("MobiDebug", "Attempting to make login request ");
		final String previousLoginId = persistenceService.getPersistedValue("LAST_LOGIN");

		LoginBackendResponseEvent loginResponse = (LoginBackendResponseEvent)RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.LOGIN, this).processRequestAndResponse(0l, loginDto);


		if (rememberUsernamePassword) {
			persistenceService.persistData("LAST_LOGIN", userName);
			persistenceService.persistData("LAST_PASSWORD", password);
		} else {
			persistenceService.persistData("LAST_LOGIN", "");
			persistenceService.persistData("LAST_PASSWORD", "");
		}

		if (loginResponse.getStatus() == 1) {
			if (loginResponse.getToken() != null && loginResponse.getToken().length() > 0) {
				tokenId = loginResponse.getToken();

				if (loginResponse.getClientSettings() != null) {
					clientId = loginResponse.getClientSettings().getClientId();
				}

				SyncProgressEvent syncStartEvent = new SyncProgressEvent();
				syncStartEvent.setSyncInProgress(true);
				syncStartEvent.setCompletionPercentage(1);
				this.addUIEvent(syncStartEvent);
				
				persistenceService.persistData("tokenId", tokenId);
				persistenceService.persistData("SHUTDOWN_MODE", "0");
				sendAsyncDeviceEvent(28);

				loginTime = System.currentTimeMillis();

				
				Thread t = new Thread() {
					@Override
					public void run() {
						
							String gcmRegistrationId = ((AndroidPersistenceService)persistenceService).getRegistrationId(null);
							Log.e("MobiDebug", "gcmRegistrationId " + gcmRegistrationId);

							if (gcmRegistrationId != null && !gcmRegistrationId.isEmpty()) {
								sendGcmRegIdToServer(gcmRegistrationId, tokenId, serverIp);
							}
							sendDeviceInfo();   
							// a different user than last time: drop the cached data instead of syncing it
							if (userName.equalsIgnoreCase(previousLoginId)) {
								sendMobiSyncItems(false, false);
							}else {
								persistenceService.clearCachedPersistence();
							}
							getInitialCacheItems(false);

							SyncProgressEvent syncDoneEvent = new SyncProgressEvent();
							syncDoneEvent.setSyncInProgress(false);
							lastSyncDone = System.currentTimeMillis();
							syncDoneEvent.setLastSyncCompletionTime(lastSyncDone);
							syncDoneEvent.setCompletionPercentage(0);
							addUIEvent(syncDoneEvent);
						
					}
				};
				t.start();
			}
		}

		return loginResponse;
	}
	
	public LoginBackendResponseEvent autoLogin(){
		DeviceInfo deviceInfo=deviceInfoService.getDeviceInfo();
		if(deviceInfo!=null){
			return autoLogin(deviceInfo.getImei(), deviceInfo.getSimIccid());
		}
		return null;
	}


	@Override
	public LoginBackendResponseEvent autoLogin(final String imei, final String iccid) {
		AutoLoginBackendResponseEvent autoLoginEvent = null;
		AutoLoginDTO autoLoginDTO = new AutoLoginDTO(imei, iccid, tokenId);

		removePersistenceData();
		Log.d("AutoLogin", "Attempting auto login ");

		autoLoginEvent = (AutoLoginBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.AUTO_LOGIN, this)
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
		checkIfWeNeedGeoTag(logoutDTO, ClientSettingsDTO.GEO_TAG_TYPE_LOGOUT, 0L);

		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LOGOUT, this).processRequestAndResponse(0L, logoutDTO);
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
		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DEVICE_INFO, this).processRequestAndResponse(0L, null);
	}

	@Override
	public BackendResponseEvent acknowledgeAlarm(AlarmDTO alarm) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ALARM_ACK, this)
				.processRequestAndResponse(0L, alarm);
	}

	@Override
	public BackendResponseEvent closeAlarm(AlarmDTO alarm) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ALARM_CLOSE, this)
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

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_FORM_LIST, this)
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

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ALL_FORM_LIST, this)
				.processRequestAndResponse(formType, mfh);
	}

	public ListBackendResponseEvent getAllClientFormList(int formType, boolean getFromCache) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formType);
		mfh.setGetFromCache(getFromCache);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ALL_CLIENT_FORM_LIST, this)
				.processRequestAndResponse(formType, mfh);
	}

	public ListBackendResponseEvent getLinkedAccountFormList(int formType, boolean getFromCache) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formType);
		mfh.setGetFromCache(getFromCache);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_FORM_LIST, this)
				.processRequestAndResponse(formType, mfh);
	}

	@Override
	public ListBackendResponseEvent getFilledFormList(int formHolderType, long refId) {

		MobiFormHolderTypeDTO mfh = new MobiFormHolderTypeDTO();
		mfh.setFormHolderType(formHolderType);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_FILLED_FORM_LIST, this)
				.processRequestAndResponse(refId, mfh);
	}

	public ListBackendResponseEvent getAssetActionItemPreviouslyFilledFormList(ActionItemDTO actionItemDTO, long refId) {

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORM_LIST, this)
				.processRequestAndResponse(refId, actionItemDTO);
	}

	@Override
	public ListBackendResponseEvent getFormDefinition(int formHolderType, long selectedObjectId) {

		MobiFormDTO mfh = new MobiFormDTO();
		mfh.setId(selectedObjectId);

		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_FORM, this)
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
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_FILLED_FORM, this)
				.processRequestAndResponse(selectedFormId, filledFormDTO);
	}

	public BackendResponseEvent getPreviouslyFilledForm(ActionItemDTO actionItemDTO, long selectedObjectId) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PREVIOUSLY_FILLED_FORM, this)
				.processRequestAndResponse(selectedObjectId, actionItemDTO);
	}

	public BackendResponseEvent getFilledFormById(int formType, long filledFormId, long formId, long workOrderId) {

		FilledFormDTO filledFormDTO = new FilledFormDTO();
		filledFormDTO.setFormHolderType(formType);
		filledFormDTO.setFormId(formId);
		filledFormDTO.setFilledFormId(filledFormId);
		filledFormDTO.setRefId(workOrderId);

		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_FILLED_FORM_BY_ID, this)
				.processRequestAndResponse(filledFormId, filledFormDTO);
	}

	@Override
	public BackendResponseEvent updateWorkOrderCustomProperties(long workOrderParam, Vector customProperties) {
		VectorDTO vector = new VectorDTO();
		vector.setVector(customProperties);

		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_CUSTOM_PROPERTY, this)
				.processRequestAndResponse(workOrderParam, vector);
	}

	@Override
	public BackendResponseEvent updateWorkOrderStatus(WorkOrderDTO workOrder) {
		WorkOrderBackendResponseEvent returnValue = null;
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

		response = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_WORKORDER_STATUS_CHANGE_EVENT_LIST, this)
				.processRequestAndResponse(0L, baseDTO);

		// The result carries the caller's workOrder unchanged, together with the backend status,
		// error code and error details. fromSync is false because the change came from the UI.
		returnValue = new WorkOrderBackendResponseEvent(response.getStatus(), response.isFromCache());
		returnValue.setWorkOrder(workOrder);
		returnValue.setErrorCode(response.getErrorCode());
		returnValue.setErrorDetails(response.getErrorDetails());
		returnValue.setFromSync(false);

		return returnValue;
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
		response = (InstalledProductBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHANGE_INSTALLED_PRODUCT_STATUS_LIST, this)
				.processRequestAndResponse(0L, baseDTO);

		return response;
	}

	public BackendResponseEvent changeActivityStatus(ActivityDTO activity, int statusType) {
		ActivityBackendResponseEvent returnValue = null;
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
			checkIfWeNeedGeoTag(activityStatusChangeDTO, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_STOP, activityStatusChangeDTO.getActivityId());
		} else {
			// Checks if we should get geo tag for activity operations
			checkIfWeNeedGeoTag(activityStatusChangeDTO, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_START, activityStatusChangeDTO.getActivityId());
		}

		Vector activityStatusChangeDTOs = new Vector<>();
		activityStatusChangeDTOs.add(activityStatusChangeDTO);

		BaseListDTO baseDTO = new BaseListDTO(activityStatusChangeDTOs);

		BackendResponseEvent response = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_ACTIVITY_STATUS_CHANGE_EVENT_LIST, this)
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

			returnValue = new ActivityBackendResponseEvent(response.getStatus(), response.isFromCache());
			returnValue.setActivity(activity);
			returnValue.setFromSync(false);
		}
		return returnValue;
	}

	@Override
	public FilledFormBackendResponseEvent updateForm(long workOrderId, FilledFormDTO form) {

		FilledFormBackendResponseEvent formBackendResponseEvent = null;
		// checks if we should get geo tag while updating a form
		if (form.getFilledFormId() > 0L) {
			checkIfWeNeedGeoTag(form, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_FORM, form.getFilledFormId());
		} else {
			checkIfWeNeedGeoTag(form, ClientSettingsDTO.GEO_TAG_TYPE_ADD_FORM, form.getFilledFormId());
		}

		formBackendResponseEvent = (FilledFormBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_SINGLE_FORM, this)
				.processRequestAndResponse(workOrderId, form);

		return formBackendResponseEvent;
	}

	@Override
	public BackendResponseEvent deleteActivity(long activityId) {
		BackendResponseEvent deleteEvent = null;

		deleteEvent = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_ACTIVITY, this)
				.processRequestAndResponse(activityId, null);

		return deleteEvent;
	}

	@Override
	public ActivityBackendResponseEvent editActivity(ActivityDTO activity) {
		ActivityBackendResponseEvent activityEvent = null;

		activityEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_ACTIVITY, this)
				.processRequestAndResponse(0L, activity);

		return activityEvent;
	}

	@Override
	public ActivityBackendResponseEvent addActivity(ActivityDTO activity) {
		ActivityBackendResponseEvent activityEvent = null;

		activityEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ACTIVITY, this)
				.processRequestAndResponse(0L, activity);

		return activityEvent;
	}

	@Override
	public ActivityBackendResponseEvent startActivity(ActivityDTO activity) {

		ActivityBackendResponseEvent activityStartEvent = null;

		// checks if we should get geo tag for activity start
		checkIfWeNeedGeoTag(activity, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_START, activity.getActivityId());

		activityStartEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_START, this)
				.processRequestAndResponse(0L, activity);

		return activityStartEvent;
	}

	@Override
	public ActivityBackendResponseEvent resumeActivity(long activityId) {

		ActivityBackendResponseEvent resumeEvent = null;

		resumeEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_RESUME, this)
				.processRequestAndResponse(activityId, null);

		return resumeEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent getCurrentActivity() {

		CurrentActivityBackendResponseEvent responseEvent = null;
		responseEvent = (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_GET_CURRENT, this)
				.processRequestAndResponse(0L, null);
		return responseEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent startShift() {

		CurrentActivityBackendResponseEvent responseEvent = null;
		responseEvent = (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.START_SHIFT, this)
				.processRequestAndResponse(0L, null);
		return responseEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent stopShift() {

		CurrentActivityBackendResponseEvent responseEvent = null;
		responseEvent = (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.STOP_SHIFT, this)
				.processRequestAndResponse(0L, null);
		return responseEvent;
	}

	@Override
	public ActivityBackendResponseEvent stopActivity(long activityId) {

		ActivityBackendResponseEvent responseEvent = null;
		// Only the id and an end time from the device clock are set on this ActivityDTO. The
		// activity id also goes to the handler as the request parameter.
		ActivityDTO activity = new ActivityDTO();
		activity.setActivityId(activityId);
		activity.setActualEndTime(System.currentTimeMillis());
		// checks if we should get geo tag for activity stop
		checkIfWeNeedGeoTag(activity, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_STOP, activity.getActivityId());

		responseEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_STOP, this)
				.processRequestAndResponse(activityId, activity);
		return responseEvent;
	}


	@Override
	public ListBackendResponseEvent getActivityList(ActivitySearchDTO searchDTO) {
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						RequestResponseHandler.ACTIVITY_LIST,
						this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, searchDTO);
		return result;
	}

	@Override
	public ListBackendResponseEvent getTimesheetList(
			ActivitySearchDTO activitySearchDTO) {
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						RequestResponseHandler.TIMESHEET_LIST, this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, activitySearchDTO);
		return result;
	}
	@Override
	public CustomActivityTypeListBackendResponseEvent getCustomActivityTypeList(boolean getFromCache) {
		// A fresh search DTO carries only the cache flag. getAssetTrackingTypeList builds the same
		// DTO but uses a different handler key.
		ActivitySearchDTO searchDTO = new ActivitySearchDTO();
		searchDTO.setGetFromCache(getFromCache);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.CUSTOM_ACTIVITY_TYPE_LIST,
						this);
		CustomActivityTypeListBackendResponseEvent result = (CustomActivityTypeListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l,searchDTO);
		return result;
	}
	public CustomActivityTypeListBackendResponseEvent getAssetTrackingTypeList(boolean getFromCache) {
		ActivitySearchDTO searchDTO = new ActivitySearchDTO();
		searchDTO.setGetFromCache(getFromCache);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_ASSET_TRACKING_TYPE_LIST,
						this);
		CustomActivityTypeListBackendResponseEvent result = (CustomActivityTypeListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l,searchDTO);
		return result;
	}
	@Override
	public ListBackendResponseEvent getNotificationsList() {
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						RequestResponseHandler.NOTIFICATION_LIST,
						this);
		// This request has no parameters: id 0 and no DTO. The same applies to every other call
		// below that passes (0l, null).
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l,null);
		return result;
	}
	public UserOpenTokTokenBackendResponseEvent getOpenTokSession(long calleeId,long callId){
		// The callee id travels as the handler id argument and the call id inside the DTO.
		OpenTokCallDTO openTokCallDTO=new OpenTokCallDTO();
		openTokCallDTO.setCallId(callId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_OPEN_TOK_SESSION,
						this);
		UserOpenTokTokenBackendResponseEvent result = (UserOpenTokTokenBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(calleeId,openTokCallDTO);
		return result;
	}
	
	@Override
	public BackendResponseEvent addTaskComment(long taskId,TaskCommentDTO taskCommentDTO){
	    // The geotag check runs before the request is sent, so anything it sets on the DTO goes
	    // out with it. The same ordering applies wherever checkIfWeNeedGeoTag is called below.
	    checkIfWeNeedGeoTag(taskCommentDTO,ClientSettingsDTO.GEO_TAG_TYPE_EDIT_TASK,taskId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_TASK_COMMENT,
						this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(taskId, taskCommentDTO);
		return result;
	}
	@Override
	public BackendResponseEvent addTask(TaskDTO originalTaskDTO, String taskListName, boolean privateFlag){
		// The geotag check and the request both use the wrapped TaskAddDTO, not the caller's
		// TaskDTO. The original is still read afterwards to update the settings, so it must not be
		// null.
		TaskAddDTO taskDTO = new TaskAddDTO(originalTaskDTO,taskListName,privateFlag);
		checkIfWeNeedGeoTag(taskDTO,ClientSettingsDTO.GEO_TAG_TYPE_ADD_TASK,0);
	    RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_ADD, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskDTO);
		// The remembered defaults are updated only when the handler returned something. Each one
		// changes only for a positive id, so an id of 0 or below keeps the previous default
		// instead of clearing it.
		if (result != null){
			if (originalTaskDTO.getAssignedTo() > 0){
				settings.setLastTaskAssignedTo(originalTaskDTO.getAssignedTo());
			}
			if (originalTaskDTO.getCategoryId() > 0){
				settings.setLastTaskCategoryId(originalTaskDTO.getCategoryId());
			}
			if (originalTaskDTO.getStatusId() > 0){
				settings.setLastTaskStatus(originalTaskDTO.getStatusId());
			}
			// The mutated settings object is written back through setSettings, so whatever that
			// setter does also runs after a task is added.
			setSettings(settings);
		}
		return result;
	}
	@Override
	public BackendResponseEvent deleteTask(TaskDTO taskDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_DELETE, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskDTO);
		return result;
	}	

	@Override
	public MobiEvent deleteTaskList(long taskListId){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_LIST_DELETE, this);
		// Returned uncast, so any MobiEvent the handler produces reaches the caller. The task list
		// id goes in the id argument, with no DTO.
		MobiEvent result =  requestResponseHandler
				.processRequestAndResponse(taskListId, null);
		return result;
	}	

	@Override
	public ListOfTaskListBackendResponseEvent getListOfTaskList(boolean taskDetails){
		// The only field set is the task-details flag, which decides what the handler is asked
		// for.
		ListOfTaskListRequestDTO listOfTaskListRequestDTO=new ListOfTaskListRequestDTO();
		listOfTaskListRequestDTO.setTaskDetails(taskDetails);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.LIST_OF_TASK_LIST,
						this);		
		ListOfTaskListBackendResponseEvent result = (ListOfTaskListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, listOfTaskListRequestDTO);
		return result;
	}
	@Override
	public TaskBackendResponseEvent getTask(long taskId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_VIEW, this);
		TaskBackendResponseEvent result = (TaskBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(taskId, null);
		return result;
	}
	@Override
	public TaskListBackendResponseEvent getTaskList(long taskListId,TaskSearchDTO searchDTO){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_LIST, this);
		TaskListBackendResponseEvent result = (TaskListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(taskListId, searchDTO);
		return result;
	}
	@Override
	public BackendResponseEvent saveTask(TaskDTO taskDTO,long oldTaskListId){
	    // The id for the geotag is guarded against a null DTO. The handler's id argument is
	    // oldTaskListId, not the task id.
	    checkIfWeNeedGeoTag(taskDTO,ClientSettingsDTO.GEO_TAG_TYPE_EDIT_TASK,taskDTO != null ? taskDTO.getTaskId() : 0l);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_EDIT, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(oldTaskListId, taskDTO);
		return result;
	}
	@Override
	public BackendResponseEvent addTaskList(TaskListDTO taskListDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_LIST_ADD, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskListDTO);
		return result;
	}

	@Override
	public BackendResponseEvent editTaskList(TaskListDTO taskListDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_LIST_EDIT, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskListDTO);
		return result;
	}
	@Override
	public TaskListBackendResponseEvent searchTaskList(TaskSearchDTO taskSearchDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_SEARCH, this);
		TaskListBackendResponseEvent result = (TaskListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskSearchDTO);
		return result;
	}
	@Override
	public BackendResponseEvent saveTaskListProrities(TaskListDTO taskListDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SAVE_TASK_PRIORITIES, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskListDTO);
		return result;
	}
	@Override
	public CategoryListBackendResponseEvent getTaskCategoryList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TASK_CATEGORY_LIST, this);
		CategoryListBackendResponseEvent result = (CategoryListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public ListBackendResponseEvent getMessageList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.MESSAGE_LIST, this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public MessageBackendResponseEvent getMessage(long messageId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.MESSAGE_VIEW, this);
		MessageBackendResponseEvent result = (MessageBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(messageId, null);
		return result;
	}
	@Override
	public BackendResponseEvent sendMessage(MessageDTO message,Vector toList){
		// Message and recipients are wrapped in a new DTO, so the caller's MessageDTO is not
		// changed.
		SendMessageDTO sendMessageDTO = new SendMessageDTO();
		sendMessageDTO.setMessage(message);
		sendMessageDTO.setToList(toList);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.MESSAGE_SEND, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, sendMessageDTO);
		return result;
	}
	
	public BackendResponseEvent addReminder(ReminderDTO message,Vector toList){
		// This changes the caller's ReminderDTO in place before sending. The same object carries
		// the recipient list afterwards, and it must not be null.
		message.setAddUserList(toList);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_REMINDER, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, message);
		return result;
	}
	@Override
	public BackendResponseEvent deleteMessage(MessageDTO messageDTO){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.MESSAGE_DELETE, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, messageDTO);
		return result;
	}
	@Override
	public SentMessageListBackendResponseEvent getSentMessageList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SENT_MESSAGE_LIST, this);
		SentMessageListBackendResponseEvent result = (SentMessageListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public SentMessageBackendResponseEvent getSentMessage(long messageId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SENT_MESSAGE_VIEW, this);
		SentMessageBackendResponseEvent result = (SentMessageBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(messageId, null);
		return result;
	}
	@Override
	public RecipientListBackendResponseEvent getRecipientList(){
		RecipientListBackendResponseEvent result;
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.RECIPIENT_LIST, this);
		result = (RecipientListBackendResponseEvent) requestResponseHandler.processRequestAndResponse(0l, null);
		// Both the event and its user list are checked for null before the list is read.
		if (result != null && result.getUserList() != null){
			for (int i = 0; i < result.getUserList().size(); i++) {
				UserDTO user = (UserDTO)result.getUserList().get(i);
				long userId = user.getId();
			}
		}
		return result;
	}
	@Override
	public RecipientListBackendResponseEvent getMessageUserList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.MESSAGE_USER_LIST, this);
		RecipientListBackendResponseEvent result = (RecipientListBackendResponseEvent) requestResponseHandler.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public ListBackendResponseEvent getAlarmList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ALARM_LIST, this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	public BackendResponseEvent copyEntityForms(EntityCopyFormsDTO copyFormsDTO){			
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
			.getRequestResponseHandler(RequestResponseHandler.COPY_ENTITY_FORMS,this);		
		BackendResponseEvent response = (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,copyFormsDTO);
		return response;
	}
	public ListBackendResponseEvent getStorePlanogramList(long storeId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.GET_STORE_PLANOGRAM_LIST, this);			

		ListBackendResponseEvent response = (ListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse( storeId,null );
		return response;
	}

	public PlanogramAuditBackendResponseEvent savePlanogramAudit(PlanogramAuditDTO planogramAuditDTO){
	    // Unlike updateWorkOrder, this dereferences planogramAuditDTO without a null check, so a
	    // null audit throws here. The audit id feeds only the geotag; the handler gets 0.
	    checkIfWeNeedGeoTag(planogramAuditDTO,ClientSettingsDTO.GEO_TAG_TYPE_PLANOGRAM_AUDIT,planogramAuditDTO.getPlanogramAuditId());
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.SAVE_PLANOGRAM_AUDIT, this);			

		PlanogramAuditBackendResponseEvent response = (PlanogramAuditBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse( 0l,planogramAuditDTO );
		return response;
	}
	public ListBackendResponseEvent getStorePlanogramAuditList(long storeId,long planogramId){
		PlanogramAuditSearchDTO searchDTO = new PlanogramAuditSearchDTO();
		searchDTO.setStoreId(storeId);
		searchDTO.setPlanogramId(planogramId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.GET_STORE_PLANOGRAM_AUDIT_LIST, this);			

		// The store id is sent twice, as the handler id and inside the search DTO, together with
		// the planogram id.
		ListBackendResponseEvent response = (ListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse( storeId,searchDTO );
		return response;
	}
	@Override
	public WorkOrderListBackendResponseEvent getWorkOrderList(WorkOrderSearchDTO workOrderSearch){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_LIST, this);			
		WorkOrderListBackendResponseEvent result = 
		    (WorkOrderListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrderSearch);
		// Only a fresh, successful (status 1) server response triggers the follow-up loads
		if(result != null && result.getList()!=null && result.getList().size()>0 && result.getStatus()==1 && !result.isFromCache()){
		    Log.e("MobiDebug"," get Filled Form List cache "+result.isFromCache());
		    getFilledFormsForWorkOrderList(result.getList());
			// The customer list is loaded only for the "assigned for today" search. Filled forms
			// are loaded for every fresh result.
			if(workOrderSearch.isAssignedForToday()){
			    getCustomerListForWorkOrderList(result.getList());			
			}
		}
		return result;
	}
	
	public WorkOrderListBackendResponseEvent getCustomWorkOrderList(WorkOrderSearchDTO workOrderSearch){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.CUSTOM_WORKORDER_LIST, this);				
		return (WorkOrderListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrderSearch);
	}
	public WorkOrderListBackendResponseEvent getNearbyWorkOrderList(WorkOrderSearchDTO workOrderSearch){
		// When the caller does not ask for the current location, the latitude and longitude
		// already in workOrderSearch are sent unchanged. The DTO must not be null either way.
		if (workOrderSearch.isUseCurrentLocation()){
			// Prefer the last GPS fix, fall back to the network location
			MobiLocation copy=null;
			// Reading the field once into a local means the validity check and the coordinate
			// reads use the same object. This holds even if the field is replaced in between.
			if (lastGpsLocation!=null)
				copy = lastGpsLocation.copy();
			if (copy != null && copy.isValid()){
				workOrderSearch.setLatitude(copy.getLatitude());
				workOrderSearch.setLongitude(copy.getLongitude());
			}else{
				// The network location is tried only when the GPS fix is missing or invalid. Both
				// sources write straight into the caller's DTO.
				copy = locationService.getNetworkLocation();
				if (copy != null && copy.isValid()){
					workOrderSearch.setLatitude(copy.getLatitude());
					workOrderSearch.setLongitude(copy.getLongitude());
				}else{
					// With neither source valid, a failure event is built locally and returned
					// without contacting the handler.
					return new WorkOrderListBackendResponseEvent(1152, 2, 7, "Unable to find current location",false);
				}
			}
		}
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.NEARBY_WORKORDER_LIST, this);			

		return (WorkOrderListBackendResponseEvent) requestResponseHandler.processRequestAndResponse(0l,workOrderSearch);
	}

	@Override
	public WorkOrderBackendResponseEvent getWorkOrder(long workOrderId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER, this);			

		return (WorkOrderBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(workOrderId,null);
	}

	public WorkOrderBackendResponseEvent getAvailableWorkOrder(long workOrderId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.AVAILABLE_WORK_ORDER, this);			

		return (WorkOrderBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(workOrderId,null);
	}
	public WorkOrderBackendResponseEvent getAcceptWorkOrder(long workOrderId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.ACCEPT_WORK_ORDER, this);			

		return (WorkOrderBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(workOrderId,null);
	}
		
	@Override
	public BackendResponseEvent updateWorkOrder(WorkOrderDTO workOrder){	
	    // The work order id is used only for the geotag. The handler's id argument is always 0, so
	    // the id must be inside the DTO itself.
	    checkIfWeNeedGeoTag(workOrder,ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER,workOrder == null ? 0 : workOrder.getWorkOrderId());
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_EDIT, this);		
		
		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrder);
	}
	public BackendResponseEvent updateWorkOrderAssignment(WorkOrderDTO workOrder){	
	    // This uses the same geotag call as updateWorkOrder but a different handler key.
	    checkIfWeNeedGeoTag(workOrder,ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER,workOrder == null ? 0 : workOrder.getWorkOrderId());
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_UPDATE_ASSIGNMENT, this);		
		
		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrder);
	}
	@Override
	public BackendResponseEvent addCustomerNote(NotesDTO note, long id){
	    checkIfWeNeedGeoTag(note,ClientSettingsDTO.GEO_TAG_TYPE_EDIT_CUSTOMER,id);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.CUSTOMER_ADD_NOTE, this);			

		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,note);
	}
	public BackendResponseEvent addEntityNote(EntityNotesDTO note, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ENTITY_ADD_NOTE, this);			

	 		// The cast is narrower than the declared return type. A handler result that is not a
	 		// NoteBackendResponseEvent throws even though any BackendResponseEvent would fit the
	 		// signature. No geotag check is made here, unlike addCustomerNote and
	 		// addWorkOrderNote.
	 		return (NoteBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(id,note);
	}
	@Override
	public BackendResponseEvent addWorkOrderNote(NotesDTO note, long id){	    
	    checkIfWeNeedGeoTag(note,ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER,id);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_ADD_NOTE, this);			

		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,note);
	}
	
	@Override
	public BackendResponseEvent resolveWOEquipment(EquipmentDTO equipment, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_RESOLVE_EQUIPMENT, this);			

		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,equipment);
	}
	@Override
	public DocumentListBackendResponseEvent getWorkOrderDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_DOCUMENTS,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}
	public DocumentFolderListBackendResponseEvent getDocumentFolders(int entityTypeId){
		// The entity type goes inside the DTO; the id argument is 0.
		EntitySearchDTO searchDTO = new EntitySearchDTO();
		searchDTO.setEntityTypeId(entityTypeId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.DOCUMENT_FOLDERS,
				this);			

		return (DocumentFolderListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,searchDTO);
	}
	@Override
	public DocumentListBackendResponseEvent getTaskDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.TASK_DOCUMENTS, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}

	@Override
	public DocumentListBackendResponseEvent getCustomerDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.CUSTOMER_DOCUMENTS, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}
	public CustomerSettingsBackendResponseEvent getClientCustomerSettings(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_SETTINGS, this);			

		return (CustomerSettingsBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}
	@Override
	public DocumentListBackendResponseEvent addWorkOrderDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_ADD_DOCUMENT,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	public DocumentBackendResponseEvent addEntityImage(DocumentDTO documentDTO) {
		// No owner id is passed; whatever identifies the entity must already be inside
		// documentDTO.
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						RequestResponseHandler.ADD_ENTITY_IMAGE,
						this);		
		return (DocumentBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, documentDTO);

	}
	@Override
	public DocumentListBackendResponseEvent addCustomerDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.CUSTOMER_ADD_DOCUMENT,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	@Override
	public DocumentListBackendResponseEvent deleteCustomerDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.DELETE_CUSTOMER_DOCUMENT,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}

	@Override
	public DocumentListBackendResponseEvent addTaskDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.TASK_ADD_DOCUMENT, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	@Override
	public DocumentBackendResponseEvent addFormImage(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.ADD_FORM_IMAGE, this);			

		return (DocumentBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	@Override
	public DocumentListBackendResponseEvent getSalesOrderDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.SALES_ORDER_DOCUMENTS, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}



	@Override
	public DocumentListBackendResponseEvent addSalesOrderDocument(
			DocumentDTO document, long salesOrderId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.SALES_ORDER_ADD_DOCUMENT, this).processRequestAndResponse(salesOrderId, document);
	}

	@Override
	public DocumentListBackendResponseEvent deleteSalesOrderDocument(
			DocumentDTO document, long salesOrderId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.DELETE_SALES_ORDER_DOCUMENT, this).processRequestAndResponse(salesOrderId, document);
	}


	/**
	 * The entity id is sent twice, once as the request id and once inside the search DTO.
	 */
	public DocumentListBackendResponseEvent getEntityDocuments(long entityId, int entityTypeId) {
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(entityTypeId);
		entitySearchDTO.setEntityId(entityId);
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.ENTITY_DOCUMENTS, this).processRequestAndResponse(entityId, entitySearchDTO);
	}

	/**
	 * Writes entityTypeId into the caller's document before sending, so the document still carries
	 * that type after the call.
	 */
	public DocumentListBackendResponseEvent addEntityDocument(
			DocumentDTO document, long entityId, int entityTypeId) {
		document.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.ENTITY_ADD_DOCUMENT, this).processRequestAndResponse(entityId, document);
	}

	public DocumentListBackendResponseEvent deleteEntityDocument(
			DocumentDTO document, long entityId, int entityTypeId) {
		// Also mutates the caller's document, as addEntityDocument does.
		document.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.DELETE_ENTITY_DOCUMENT, this).processRequestAndResponse(entityId, document);
	}

	@Override
	public BraintreeClientTokenBackendResponseEvent getBraintreeClientToken(
			long customerId) {
		// Only the customer id is needed, so the payload is null.
		return (BraintreeClientTokenBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_BRAIN_TREE_CLIENT_TOKEN, this).processRequestAndResponse(customerId, null);
	}


	/**
	 * The search criteria travel in the DTO, and the request id is 0.
	 */
	public ProjectListBackendResponseEvent searchProjectList(ProjectSearchDTO projectSearchDTO) {
		return (ProjectListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.SEARCH_PROJECT_LIST, this).processRequestAndResponse(0, projectSearchDTO);
	}


	public ProjectBackendResponseEvent getProject(long projectId) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_PROJECT, this).processRequestAndResponse(projectId, null);
	}


	public CrewBackendResponseEvent getCrew(long crewId) {
		return (CrewBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_CREW, this).processRequestAndResponse(crewId, null);
	}
	public ProjectBackendResponseEvent getWorkOrderProject(long workOrderId) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_WORKORDER_PROJECT, this).processRequestAndResponse(workOrderId, null);
	}


	public ProjectBackendResponseEvent addProjectAction(long projectId, EntityActionDTO entityAction) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.ADD_PROJECT_ENTITY_ACTION, this).processRequestAndResponse(projectId, entityAction);
	}

	/**
	 * No entity id applies here, so 0 is passed and the handler works from the DTO alone.
	 */
	public InstalledProductBackendResponseEvent assignAssetToUser(
			InstalledProductDTO installedProductDTO) {
		return (InstalledProductBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.ASSIGN_ASSET_TO_USER, this).processRequestAndResponse(0l, installedProductDTO);
	}

	@Override
	public GenericEntityListBackendResponseEvent searchGenericEntityList(
			GenericEntitySearchDTO genericEntitySearch) {
		return (GenericEntityListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.SEARCH_GENERIC_ENTITY_LIST, this)
						.processRequestAndResponse(0, genericEntitySearch);
	}


	@Override
	public GenericEntityBackendResponseEvent getGenericEntity(
			long genericEntityId) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_GENERIC_ENTITY, this)
						.processRequestAndResponse(genericEntityId, null);
	}


	/**
	 * The request id is read from the DTO, so a null genericEntity throws NullPointerException
	 * before any request is made. The same holds for edit and delete.
	 */
	@Override
	public GenericEntityBackendResponseEvent addGenericEntity(GenericEntityDTO genericEntity) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.ADD_GENERIC_ENTITY, this)
						.processRequestAndResponse(genericEntity.getGenericEntityId(), genericEntity);
	}


	@Override
	public GenericEntityBackendResponseEvent editGenericEntity(GenericEntityDTO genericEntity) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.EDIT_GENERIC_ENTITY, this)
						.processRequestAndResponse(genericEntity.getGenericEntityId(), genericEntity);
	}
	

	/**
	 * The id comes from the DTO, so a null project fails before any request is made. The same
	 * holds for deleteProject.
	 */
	public ProjectBackendResponseEvent editProject(ProjectDTO project) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.EDIT_PROJECT, this).processRequestAndResponse(project.getProjectId(), project);
	}


	@Override
	public GenericEntityBackendResponseEvent deleteGenericEntity(GenericEntityDTO genericEntity) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.DELETE_GENERIC_ENTITY, this)
						.processRequestAndResponse(genericEntity.getGenericEntityId(), genericEntity);
	}


	public ProjectBackendResponseEvent deleteProject(ProjectDTO project) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.DELETE_PROJECT, this).processRequestAndResponse(project.getProjectId(), project);
	}


	@Override
	public DocumentListBackendResponseEvent deleteTaskDocument(
			DocumentDTO document, long taskId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.DELETE_TASK_DOCUMENT, this).processRequestAndResponse(taskId, document);
	}


	@Override
	public DocumentListBackendResponseEvent deleteWorkOrderDocument(
			DocumentDTO document, long workOrderId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.DELETE_WORK_ORDER_DOCUMENT, this).processRequestAndResponse(workOrderId, document);
	}

	@Override
	public SignatureBackendResponseEvent addWorkOrderFormSignature(
			long workOrderId, SignatureDTO formSignature) {
		return (SignatureBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.ADD_WORK_ORDER_FORM_SIGNATURE, this).processRequestAndResponse(workOrderId, formSignature);
	}


	/**
	 * Requests with neither id nor payload send 0 and null. Payment types, countries, POI
	 * categories and PayPal config follow the same pattern.
	 */
	@Override
	public PermissionsBackendResponseEvent getPermissions() {
		return (PermissionsBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_PERMISSIONS, this).processRequestAndResponse(0, null);
	}

	@Override
	public ListBackendResponseEvent getWorkOrderBillingHistoryList(
			long workOrderId) {
		return (ListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.WORK_ORDER_BILLING_HISTORY, this).processRequestAndResponse(workOrderId, null);
	}


	@Override
	public InvoiceBackendResponseEvent getInvoiceDetails(long invoiceId) {
		return (InvoiceBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.INVOICE_DETAILS, this).processRequestAndResponse(invoiceId, null);
	}


	/**
	 * The payment is identified only by the DTO, and the request id is 0.
	 */
	@Override
	public PaymentDetailsBackendResponseEvent getPaymentDetails(
			PaymentDTO payment) {
		return (PaymentDetailsBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.PAYMENT_DETAILS, this).processRequestAndResponse(0, payment);
	}


	/**
	 * Both express checkout steps send their DTO with request id 0.
	 */
	@Override
	public SetExpressCheckoutBackendResponseEvent SetExpressCheckout(
			SetExpressCheckoutDTO checkoutDTO) {
		return (SetExpressCheckoutBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.SET_EXPRESS_CHECKOUT, this).processRequestAndResponse(0, checkoutDTO);
	}

	@Override
	public ConfirmExpressCheckoutBackendResponseEvent confirmExpressCheckout(
			ConfirmExpressCheckoutDTO checkoutDTO) {
		return (ConfirmExpressCheckoutBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CONFIRM_EXPRESS_CHECKOUT, this).processRequestAndResponse(0, checkoutDTO);
	}


	@Override
	public ListBackendResponseEvent getPaymentTypeList() {
		return (ListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_PAYMENT_TYPE_LIST, this).processRequestAndResponse(0, null);
	}


	@Override
	public RetainerBackendResponseEvent getRetainer(long customerId) {
		return (RetainerBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.GET_RETAINER_INFO, this).processRequestAndResponse(customerId, null);
	}


	@Override
	public PaypalConfigBackendResponseEvent getPaypalConfig() {
		return (PaypalConfigBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.PAYPAL_CONFIG, this).processRequestAndResponse(0, null);
	}


	// Payment type ids: 1 card, 3 card info only, 4 cash, 5 check, 6 Simplify card,
	// 7 EFT, 8 wire transfer, 9 customer credit, 10 voucher
	@Override
	public BackendResponseEvent addRetainerPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		// Every add...Payment method below posts through handler 60 and differs only in this type
		// id. The id is written into the caller's DTO, so a DTO reused for another payment type
		// keeps whichever id was set last.
		retainerPayment.setPaymentTypeId(1);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(
						RequestResponseHandler.ADD_RETAINER_PAYMENT, this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	@Override
	public BackendResponseEvent addCashPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(4);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addEftPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(7);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addWireTransferPayment(long workOrderId, RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(8);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addCustomerCreditPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(9);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addCreditCardNoProcessPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(3);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addVoucherPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(10);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	@Override
	public BackendResponseEvent addCheckPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(5);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addSimplifyCreditCardPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(6);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	/**
	 * Card payments use handler 61 with a CreditCardDTO, and no payment type id is set here.
	 */
	@Override
	public BackendResponseEvent addCreditCardPayment(long workOrderId,
			CreditCardDTO creditCard) {
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_CREDITCARD_PAYMENT, this)
				.processRequestAndResponse(workOrderId, creditCard);
	}


	@Override
	public InvoiceBackendResponseEvent addInvoice(long workOrderId,
			InvoiceDTO invoice) {
		return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INVOICE, this)
				.processRequestAndResponse(workOrderId, invoice);
	}


	/**
	 * Argument order differs from addInvoice: the note comes first and the invoice id second.
	 */
	@Override
	public InvoiceBackendResponseEvent addInvoiceNote(NotesDTO noteDTO,
			long invoiceId) {
		return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INVOICE_NOTE, this)
				.processRequestAndResponse(invoiceId, noteDTO);
	}

	/**
	 * Card storage and card listing send id 0 and rely on the DTO for the customer.
	 */
	public BackendResponseEvent addCustomerCreditCard(
			CustomerCreditCardDTO customerCreditCard) {
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_CUSTOMER_CREDIT_CARD, 
				this).processRequestAndResponse(0, customerCreditCard);
	}

	public ListBackendResponseEvent getCustomerCreditCardList(
			CustomerDTO customer) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_CREDIT_CARD_LIST, 
				this).processRequestAndResponse(0, customer);
	}


	@Override
	public InvoiceBackendResponseEvent addSalesInvoice(long customerId,
			InvoiceDTO invoice) {
		return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_INVOICE, this)
				.processRequestAndResponse(customerId, invoice);
	}


	@Override
	public ListBackendResponseEvent getCountryList() {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_COUNTRY_LIST, 
				this).processRequestAndResponse(0, null);
	}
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
	public Vector getClientMarkupList() {
		return clientMarkupList;
	}
	public void setClientMarkupList(Vector clientMarkupList) {
		this.clientMarkupList = clientMarkupList;
	}
	public Vector getSalesTaxList() {
		return salesTaxList;
	}
	public void setSalesTaxList(Vector salesTaxList) {
		this.salesTaxList = salesTaxList;
	}
	

	/**
	 * The country id selects which states are returned.
	 */
	@Override
	public ListBackendResponseEvent getStateListForCountry(long countryId) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STATE_LIST, 
				this).processRequestAndResponse(countryId, null);
	}

	@Override
	public CategoryListBackendResponseEvent getPoiCategoryList() {
		return (CategoryListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.POI_CATEGORY_LIST, 
				this).processRequestAndResponse(0, null);
	}


	// 25 is the geo tag type used for store and stock audit submissions
	public StoreAuditBackendResponseEvent saveStoreAudit(StoreAuditDTO storeAuditDTO) {
		// The geo tag check runs before the request is made, so whatever it sets on the DTO is
		// sent with it. The audit's own id goes to the check, while the request id stays 0 and the
		// DTO identifies the audit.
		checkIfWeNeedGeoTag(storeAuditDTO, ClientSettingsDTO.GEO_TAG_TYPE_STORE_AUDIT, storeAuditDTO.getStoreAuditId());
		return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SAVE_STORE_AUDIT, this)
				.processRequestAndResponse(0, storeAuditDTO);
	}

	public StoreAuditBackendResponseEvent getStoreAudit(long storeAuditId) {
		return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STORE_AUDIT, this)
				.processRequestAndResponse(storeAuditId, null);
	}

	public ListBackendResponseEvent getStoreAuditList(long storeId) {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STORE_AUDIT_LIST, this)
				.processRequestAndResponse(storeId, null);
	}


	public StockAuditBackendResponseEvent stockAuditUpdateInventory(StockAuditDTO stockAuditDto) {
		// Same geo tag step as the store audit, with the stock audit id.
		checkIfWeNeedGeoTag(stockAuditDto, ClientSettingsDTO.GEO_TAG_TYPE_STORE_AUDIT, stockAuditDto.getStockAuditId());
		return (StockAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.STOCK_AUDIT_UPDATE_INVENTORY, this)
				.processRequestAndResponse(0, stockAuditDto);
	}


	public StoreAuditBackendResponseEvent storeAuditUpdateInventory(StoreAuditDTO storeAuditDto) {
		checkIfWeNeedGeoTag(storeAuditDto, ClientSettingsDTO.GEO_TAG_TYPE_STORE_AUDIT, storeAuditDto.getStoreAuditId());
		return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.STORE_AUDIT_UPDATE_INVENTORY, this)
				.processRequestAndResponse(0, storeAuditDto);
	}

	/**
	 * Builds a new exception handler for every report, using whatever tokenId holds at call time.
	 * The field starts null. The thread argument is null because the error is passed in directly.
	 */
	public void sendErrorToServer(Throwable e) {
		new RalmeToExceptionHandler(null, "https://serverIp/api/device/crash.html", tokenId).uncaughtException(null, e);		
	}

	/**
	 * Sends the cached GPS and network locations as one heartbeat through handler 10. Each cache
	 * read has its own try block, so a failure in one read is reported and leaves only that list
	 * null. The heartbeat still goes out, with null for any list that could not be read.
	 */
	@Override
	public MobiEvent sendHeartBeat() {
			Vector fmtGpsLocationList = null;
			try {
				fmtGpsLocationList = mobiCacheService.getlocationList();
			} catch (Exception e) {
				sendErrorToServer(e);
			}

			Vector fmtNetworkLocationList = null;
			try {
				fmtNetworkLocationList = mobiCacheService.getNetworklocationList();
			}catch (Exception e) {
				sendErrorToServer(e);
			}

			Log.d(LOG_TAG, "sending heartbeat to server");
			SendLocationsDTO dto = new SendLocationsDTO(fmtGpsLocationList, fmtNetworkLocationList);
			MobiEvent returnValue =  RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.HEART_BEAT, 
					this).processRequestAndResponse(0, dto);
			// Updated only after the request returns, so a call that throws leaves the previous
			// time in place.
			lastHeartBeatTime=System.currentTimeMillis();
			return returnValue;
	}

	/**
	 * Only records the provider state. When locationService is null, nothing happens and
	 * gpsEnabled keeps its last value, which is true until the first reading.
	 */
	@Override
	public void sendGpsProviderEvent() {
		if (locationService!=null) {
			boolean isOn = locationService.isGpsEnabled();
			if (gpsEnabled != isOn) {
				gpsEnabled = isOn;
			}
		}
	}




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
		return RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.START_UP, this).processRequestAndResponse(0, null);
	}

	@Override
	public StringResponseEvent getDebugInfoSmsText() {
		// The cast assumes the handler chosen by this id answers with a StringResponseEvent. Any
		// other non-null type throws ClassCastException here.
		return (StringResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SMS_DEBUG_INFO, this).processRequestAndResponse(0, null);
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
		ClientSettingsBackendResponseEvent resp = (ClientSettingsBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CLIENT_SETTINGS, this).processRequestAndResponse(0, null);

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
						checkIfWeNeedGeoTag(geoDto, ClientSettingsDTO.GEO_TAG_TYPE_LOGIN, 0);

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



    protected void sendRemoteLogging() {
        // Nothing is sent unless a log service exists and has remote logging enabled.
        if (getLogService() != null && getLogService().isRemoteLogging())
            RequestResponseHandlerFactory.getRequestResponseHandler(
                    RequestResponseHandler.REMOTE_LOG, this).processRequestAndResponse(0, null);
    }
    
    public boolean isNewNotifications() {
		return newNotifications;
	}

	public void setNewNotifications(boolean newNotifications) {
		this.newNotifications = newNotifications;
	}

    @Override
    public BackendResponseEvent getLocationMode() {
        // Works on the result of copy(), so the GPS fix flag is set there and not on the stored
        // mode. locationMode must not be null here, unlike in the two getters below.
        LocationModeDTO lm = locationMode.copy();
        lm.setGPSFixAvaiable(locationService.isGPSFixAvailable());
        return new LocationModeResponseEvent(lm);
    }


    public int getLocationTrackingMode() {
        // With no location mode loaded, the tracking mode defaults to 3.
        if (locationMode == null) {
            return 3;
        } else {
            return this.locationMode.getLocationModeType();
        }
    }

    public int getNetworkLocationTrackingMode() {
        // With no location mode loaded, the network tracking mode defaults to 1.
        if (locationMode == null) {
            return 1;
        } else {
            return this.locationMode.getNetworkLocationMode();
        }
    }

    @Override
    public void updateLocationMode(LocationModeDTO lm) {
        // Both settings are persisted as strings before the field changes; the business-hours flag
        // is stored as "true" or "false". lm must not be null.
        persistenceService.persistData("locationMode", lm.getLocationModeType() + "");
        persistenceService.persistData("useBh", lm.isUseBusinessHours() ? "true" : "false");

        this.locationMode = lm;
        // Handler 71 is notified only after the new mode is in place, so it sees the updated
        // field.
        RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_USER_LOCATION_MODE, this).processRequestAndResponse(0, this.locationMode);
    }

    public void sendDeviceEvent(DeviceEventDTO deviceEvent) {
        // The event type id is passed as the first argument next to the DTO.
        RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_DEVICE_EVENT, this).processRequestAndResponse(deviceEvent.getDeviceEventTypeId(), deviceEvent);
    }

    @Override
    public void sendDeviceEvent(int deviceEvent) {
        DeviceEventDTO dde = new DeviceEventDTO(deviceEvent);
        RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_DEVICE_EVENT, this).processRequestAndResponse(deviceEvent, dde);
    }

    @Override
    public void sendDeviceEventList(DeviceEventListDTO events) {
        RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_DEVICE_EVENT_LIST, this).processRequestAndResponse(0, events);
    }

    @Override
    public void sendEntityReadEvent(int entityType, long entityId) {
        EntityReadEventDTO readEvent = new EntityReadEventDTO();
        readEvent.setEntityId(entityId);
        readEvent.setEntityType(entityType);
        readEvent.setTime(System.currentTimeMillis());

        CacheableEntityReadEvent cee = new CacheableEntityReadEvent();
        cee.setReadEvent(readEvent);

        try {
            // The new event is stored first. Then every stored event is read back, removed from
            // storage and sent as one list. Any failure here is swallowed and the caller is not
            // told.
            persistenceService.addEntityReadEvent(cee);
            Vector evnetVector = persistenceService.getEntityReadEvents();
            if (evnetVector != null && evnetVector.size() > 0) {
                persistenceService.removeAllEntityReadEvents();
                sendEntityReadEventList(new DeviceEventListDTO(evnetVector));
            }

        } catch (Exception exception) {
        }
    }

    @Override
    public void sendEntityReadEventList(DeviceEventListDTO events) {
        RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_ENTITY_READ_EVENT_LIST, this).processRequestAndResponse(0, events);
    }

    public void sendWorkOrderStatusChangeEventList() {
        List list = null;

        try {

            // Unlike the activity list, work order status changes are not removed from the cache
            // here.
            list = mobiCacheService.getWorkOrderStatusChangeEventList();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderStatusChangeEventList ");
        }

        if (list != null && list.size() > 0) {
            Vector vector = new Vector();
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                WorkOrderStatusChangeDTO workOrderStatusChangeEvent = (WorkOrderStatusChangeDTO) i.next();
                vector.add(workOrderStatusChangeEvent);

            }
            BaseListDTO baseListDTO = new BaseListDTO(vector);

            RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_WORKORDER_STATUS_CHANGE_EVENT_LIST, this).processRequestAndResponse(0, baseListDTO);
        }
    }

    public void sendActivityStatusChangeEventList() {
        // Activity changes are sent only when getNetworkMode() is 1; otherwise they stay in the
        // cache.
        if (getNetworkMode() == MobiConstants.NETWORK_MODE_ONLINE) {
            List list = null;

            try {

                list = mobiCacheService.getActivityStatusChangeEventList();

            } catch (Exception e) {
                Log.e(LOG_TAG, "Error in getSyncItems getActivityStatusChangeEventList ");
            }

            if (list != null && list.size() > 0) {
                Vector vector = new Vector();
                for (Iterator i = list.iterator(); i.hasNext(); ) {
                    ActivityStatusChangeDTO activityStatusChange = (ActivityStatusChangeDTO) i.next();
                    vector.add(activityStatusChange);

                    try {
                        // Each change is removed from the cache as it joins the batch, before the
                        // batch is sent. If a removal fails, that change stays cached and goes out
                        // again on the next call.
                        mobiCacheService.removeActivityStatusChange(activityStatusChange);
                    } catch (Exception e) {

                    }
                }
                BaseListDTO baseListDTO = new BaseListDTO(vector);

                RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_ACTIVITY_STATUS_CHANGE_EVENT_LIST, this).processRequestAndResponse(0, baseListDTO);
            }
        }
    }

    public MobiLocation getEmptyLocation() {
        MobiLocation MobiLocation = locationService.getEmptyLocation();
        MobiLocation.setInBusinessHours(isBusinessHours());
        // The user flag is the inverse of manual tracking. Accelerometer data is always reported
        // as off and not moving.
        MobiLocation.setTunredOffByUser(!isManualLocationTracking());
        MobiLocation.setTurnedOffByClient(isTurnedOffByClient());
        MobiLocation.setAccelrometerStatusMoving(false);
        MobiLocation.setAccelerometerOn(false);
        return MobiLocation;
    }

    public void updateLocationWithAccelemeroterStatus(MobiLocation loc) {
        loc.setAccelrometerStatusMoving(false);
        loc.setAccelerometerOn(false);
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
        // The "tokenId" entry is always written as an empty string; the token itself is kept only
        // in this field.
        if (persistenceService != null)
            persistenceService.persistData("tokenId", "");
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }


    @Override
    public CustomerListBackendResponseEvent getCustomerList(CustomerSearchDTO customerSearchDTO) {
        CustomerListBackendResponseEvent cre = ((CustomerListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.GET_CUSTOMER_LIST, this).processRequestAndResponse(0, customerSearchDTO));

        // Filled forms are fetched only for a successful (status 1) response that did not come
        // from the cache and has at least one customer.
        if (cre != null && cre.getStatus() == 1 && !cre.isFromCache()) {
            if (cre.getList() != null && cre.getList().size() > 0) {
                getFilledFormsForCustomerList(cre.getList());
            }


        }
        return cre;
    }


    public void getFilledFormsForCustomerList(final Vector customerList) {
        if (customerList != null && customerList.size() > 0) {
            final Vector ids = new Vector();
            // Caching defaults to on when no client settings are loaded. With caching off, the
            // list is neither cached nor used to fetch forms.
            boolean cacheCustomer = clientSettings == null ? true : clientSettings.isCacheCustomer();
            if (cacheCustomer) {
                try {
                    mobiCacheService.setCustomerList(customerList);
                } catch (Exception e) {
                }
                // The flag is set here and cleared only by the worker thread after the last batch
                // is sent. A call that arrives meanwhile still caches its list but fetches no
                // forms for it.
                if (!inGetCustomerFilledForms) {
                    inGetCustomerFilledForms = true;
                    for (int i = 0; i < customerList.size(); i++) {
                        CustomerDTO c = (CustomerDTO) customerList.elementAt(i);
                        // Only customers that report a filled form are queued for fetching.
                        if (c.hasFilledForm())
                            ids.add(new Long(((CustomerDTO) customerList.elementAt(i)).getCustomerId()));
                    }

                    // Ids go out in batches of 20, one request per batch. groupsCount + 1 batches
                    // are made, so 45 ids give 3 batches holding 20, 20 and 5.
                    final int groupsCount = ids.size() / 20;

                    final Vector groups = new Vector();
                    for (int i = 0; i <= groupsCount; i++) {
                        groups.addElement(new MultiIdDTO());
                    }

                    for (int i = 0; i < ids.size(); i++) {

                        int currentGroup = i / 20;

                        if (currentGroup >= groups.size()) currentGroup = groups.size() - 1;

                        MultiIdDTO mi = (MultiIdDTO) groups.elementAt(currentGroup);
                        mi.addId(((Long) ids.elementAt(i)) + "");
                    }

                    Thread thread = new Thread() {
                        public void run() {


                            for (int i = 0; i < groups.size(); i++) {


                                MultiIdDTO mi = (MultiIdDTO) groups.elementAt(i);

                                RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CUSTOMER_FILLED_FORMLIST, MobiController.this).processRequestAndResponse(0, mi);


                            }
                            inGetCustomerFilledForms = false;

                        }
                    };
                    thread.start();
                }
            }
        }
    }


    public void getFilledFormsForWorkOrderList(final Vector workOrderList) {
        if (workOrderList != null && workOrderList.size() > 0) {
            final Vector ids = new Vector();
            if (!inGetWorkOrderFilledForms) {
                inGetWorkOrderFilledForms = true;
                for (int i = 0; i < workOrderList.size(); i++) {
                    ids.add(new Long(((WorkOrderDTO) workOrderList.elementAt(i)).getWorkOrderId()));
                }

                // Work order ids go in batches of 50, so 120 ids give 3 batches of 50, 50 and 20.
                final int groupsCount = ids.size() / 50;

                final Vector groups = new Vector();
                for (int i = 0; i <= groupsCount; i++) {
                    groups.addElement(new MultiIdDTO());
                }

                for (int i = 0; i < ids.size(); i++) {

                    int currentGroup = i / 50;

                    if (currentGroup >= groups.size()) currentGroup = groups.size() - 1;

                    MultiIdDTO mi = (MultiIdDTO) groups.elementAt(currentGroup);
                    mi.addId(((Long) ids.elementAt(i)) + "");
                }

                Thread thread = new Thread() {
                    public void run() {


                        for (int i = 0; i < groups.size(); i++) {


                            MultiIdDTO mi = (MultiIdDTO) groups.elementAt(i);

                            RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_FILLED_FORMLIST, MobiController.this).processRequestAndResponse(0, mi);


                        }
                        inGetWorkOrderFilledForms = false;

                    }
                };
                thread.start();


            }
        }
    }

    public void getCustomerListForWorkOrderList(final Vector workOrderList) {
        if (workOrderList != null && workOrderList.size() > 0) {
            final Vector ids = new Vector();
            if (!inGetWorkOrderPlanograms) {
                // inGetWorkOrderPlanograms is shared with getPlanogramListForWorkOrderList. While
                // either worker runs, a call to the other returns without doing anything.
                inGetWorkOrderPlanograms = true;
                for (int i = 0; i < workOrderList.size(); i++) {
                    // Every work order must carry a customer; a null one stops the loop before the
                    // worker starts.
                    ids.add(new Long(((WorkOrderDTO) workOrderList.elementAt(i)).getCustomer().getCustomerId()));
                }

                Thread thread = new Thread() {
                    public void run() {
                        // Throwable is caught inside the loop's try, so the flag below is cleared
                        // even when a lookup fails.
                        try {
                            if (ids != null) {
                                for (int i = 0; i < ids.size(); i++) {
                                    long customerId = ((Long) ids.get(i)).longValue();

                                    // fetch only customers missing from the cache
                                    if (mobiCacheService.getCustomer(customerId) == null) {
                                        getCustomer(customerId, false);
                                    }
                                }

                            }

                        } catch (Throwable exception) {

                        }
                        inGetWorkOrderPlanograms = false;

                    }
                };
                thread.start();
            }
        }
    }

    public void getPlanogramListForWorkOrderList(final Vector workOrderList) {
        if (workOrderList != null && workOrderList.size() > 0) {
            final Vector ids = new Vector();
            // Shares its busy flag with getCustomerListForWorkOrderList, so only one of the two
            // runs at a time.
            if (!inGetWorkOrderPlanograms) {
                inGetWorkOrderPlanograms = true;
                for (int i = 0; i < workOrderList.size(); i++) {
                    ids.add(new Long(((WorkOrderDTO) workOrderList.elementAt(i)).getWorkOrderId()));
                }

                final int groupsCount = ids.size() / 50;

                final Vector groups = new Vector();
                for (int i = 0; i <= groupsCount; i++) {
                    groups.addElement(new MultiIdDTO());
                }

                for (int i = 0; i < ids.size(); i++) {

                    int currentGroup = i / 50;

                    if (currentGroup >= groups.size()) currentGroup = groups.size() - 1;

                    MultiIdDTO mi = (MultiIdDTO) groups.elementAt(currentGroup);
                    mi.addId(((Long) ids.elementAt(i)) + "");
                }

                Thread thread = new Thread() {
                    public void run() {


                        for (int i = 0; i < groups.size(); i++) {


                            MultiIdDTO mi = (MultiIdDTO) groups.elementAt(i);

                            RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_PLANOGRAM_LIST, MobiController.this).processRequestAndResponse(0, mi);


                        }
                        inGetWorkOrderPlanograms = false;

                    }
                };
                thread.start();


            }
        }
    }


    @Override
    public ProductListBackendResponseEvent getProductList() {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.GET_PRODUCT_LIST, this).processRequestAndResponse(0, null));
    }

    @Override
    public ProductListBackendResponseEvent searchProductList(ProductSearchDTO searchDTO) {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO));
    }

    public ProductListBackendResponseEvent searchStoreProductList(ProductSearchDTO searchDTO) {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_STORE_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO));
    }

    @Override
    public ProductListBackendResponseEvent searchOnlineCatalogProductList(ProductSearchDTO searchDTO) {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_ONLINE_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO));
    }


    @Override
    public ProductListBackendResponseEvent getUserProductList(UserInventorySearchDTO userInventorySearchDTO) {
        ProductSearchDTO productSearchDTO = new ProductSearchDTO();
        // Builds its own fixed search and sends it through handler 105, the same one
        // searchProductList uses.
        productSearchDTO.setInventoryType(2);
        productSearchDTO.setProductType(1);

        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_PRODUCT_LIST, this).processRequestAndResponse(0, productSearchDTO));
    }


    @Override
    public AddressListBackendResponseEvent getCustomerAddressList(long customerId) {
        // The customer id travels as the request's first argument and no DTO is sent.
        return ((AddressListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.GET_CUSTOMER_ADDRESS_LIST, this).processRequestAndResponse(customerId, null));
    }

    public ContactListBackendResponseEvent getCustomerContactList(long customerId) {
        return ((ContactListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.GET_CUSTOMER_CONTACT_LIST, this).processRequestAndResponse(customerId, null));
    }

    public ContactListBackendResponseEvent addCustomerContact(long customerId, ContactDTO contactDTO) {
        return ((ContactListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.ADD_CUSTOMER_CONTACT, this).processRequestAndResponse(customerId, contactDTO));
    }

    @Override
    public ListBackendResponseEvent searchEquipmentList(EquipmentSearchDTO equipmentSearchDTO) {
        return ((ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_EQUIPMENT_LIST, this).processRequestAndResponse(0, equipmentSearchDTO));
    }

    public ListBackendResponseEvent searchDeliveryItemList(EquipmentSearchDTO equipmentSearchDTO) {
        return ((ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_DELIVERY_ITEM_LIST, this).processRequestAndResponse(0, equipmentSearchDTO));
    }


    public RecipientListBackendResponseEvent searchUserList(UserSearchDTO userSearchDTO) {
        return ((RecipientListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_USER_LIST, this).processRequestAndResponse(0, userSearchDTO));
    }

    public ListBackendResponseEvent searchStoretList(StoreSearchDTO storeSearchDTO) {
        return ((ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.SEARCH_STORE_LIST, this).processRequestAndResponse(0, storeSearchDTO));
    }

    public ListBackendResponseEvent getAllProductList(ProductSearchDTO searchDTO) {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.ALL_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO);
    }

    public ListBackendResponseEvent getPriceLists() {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.GET_PRICE_LISTS, this).processRequestAndResponse(0, null);
    }

    public void getAllProductList(int s) {
        ProductSearchDTO pdto = new ProductSearchDTO();
        pdto.setStart(s);
        pdto.setCount(MobiConstants.ALL_PRODUCT_QUERY_COUNT);
        boolean remoteSuspended = false;
        // Pages through the catalogue 500 items at a time on the calling thread. A page of 499 or
        // more counts as full and asks for the next one. A failed response or a shorter page ends
        // the loop.
        while (!remoteSuspended) {
            pdto.setStart(s);
            ProductListBackendResponseEvent pe = (ProductListBackendResponseEvent) getAllProductList(pdto);
            if (pe != null && pe.getStatus() == 1) {
                if (pe.getList() != null && pe.getList().size() >= 499) {
                    // busy-wait one second before requesting the next page
                    long time = System.currentTimeMillis();
                    long time1 = time + 1000;
                    do {
                        time = System.currentTimeMillis();
                    } while (time < time1);
                    s += MobiConstants.ALL_PRODUCT_QUERY_COUNT;
                } else {
                    remoteSuspended = true;

                }
            } else {
                remoteSuspended = true;
            }
            // Hard stop on the offset. Starting from 0, the last page requested begins at 120000,
            // which makes at most 241 requests.
            if (s > 120000) {
                remoteSuspended = true;
            }
        }


    }


    @Override
    public WorkOrderBackendResponseEvent addWorkOrder(WorkOrderDTO workOrder) {

        checkIfWeNeedGeoTag(workOrder, ClientSettingsDTO.GEO_TAG_TYPE_ADD_WORKORDER, 0);
        return ((WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.ADD_WORK_ORDER, this).processRequestAndResponse(0, workOrder));
    }

    public void checkIfWeNeedGeoTag(BaseDTO baseDTO, int type, long id) {
        GeoTagDTO geoTagDTO = getGeoTag(type, id);
        // When baseDTO is null but a tag exists, a local BaseDTO receives the tag. An invalid tag
        // still starts the location request with this controller as the callback.
        if (baseDTO == null && geoTagDTO != null) {
            baseDTO = new BaseDTO();
        }
        if (baseDTO != null && geoTagDTO != null) {
            baseDTO.setGeoTag(geoTagDTO);
            if (geoTagDTO != null) {
                if (!geoTagDTO.isValid()) {
                    locationService.getGeoTagLocation(geoTagDTO, this);
                }
            }

        }
    }

    @Override
    public CustomerBackendResponseEvent addCustomer(CustomerDTO customer) {

        // The geo tag is checked before the address, so customer must not be null.
        checkIfWeNeedGeoTag(customer, ClientSettingsDTO.GEO_TAG_TYPE_ADD_CUSTOMER, 0);

        AddressDTO addressDTO = customer.getAddress();
        // Coordinates are overwritten only for a current-location address when the last GPS fix is
        // valid. Otherwise the address goes out as given.
        if (addressDTO != null && customer.getAddress().isCurrentLocation()) {
            if (lastGpsLocation != null && lastGpsLocation.isValid()) {
                addressDTO.setLatitude(lastGpsLocation.getLatitude());
                addressDTO.setLongitude(lastGpsLocation.getLongitude());
            }
        }

        return ((CustomerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.ADD_CUSTOMER, this).processRequestAndResponse(0, customer));
    }



	/**
	 * Returns null when there are no client settings or when this tag type does not need a geo
	 * tag. Callers must handle that null. refId is stored as given.
	 */
	private GeoTagDTO getGeoTag(int geoTagType, long refId) {
		GeoTagDTO geoTag = null;
		if (clientSettings != null && clientSettings.isGeoTagRequiredFor(geoTagType)) {
			geoTag = new GeoTagDTO();
			geoTag.setGeoTagType(geoTagType);
			geoTag.setRefId(refId);
			// The id is the token, the time in milliseconds and the type joined as text. For
			// example, token "T1", time 1234 and type 5 give "T112345".
			geoTag.setUniqueId(tokenId + System.currentTimeMillis() + geoTagType);
			geoTag.setActionTime(System.currentTimeMillis());

			long currentTime = System.currentTimeMillis();
			// A GPS fix is used only if it is younger than 300000 ms (5 minutes). Otherwise a
			// network fix younger than 600000 ms (10 minutes) is used. With neither, the tag gets
			// an empty location rather than staying without one.
			if (lastGpsLocation != null && (currentTime - lastGpsLocation.getTimestamp()) < 300000) {
				geoTag.setLocation(lastGpsLocation.copy());
			} else {
				if (lastNetworkLocation != null && (currentTime - lastNetworkLocation.getTimestamp()) < 600000) {
					geoTag.setLocation(lastNetworkLocation.copy());
				} else {
					geoTag.setLocation(getEmptyLocation());
				}
			}
		}
		return geoTag;
	}

	/**
	 * Does nothing when manual tracking is off. The tag uses type 100 with refId 0, so it is not
	 * tied to any record.
	 */
	private void processCurrentLocationRequestEvent() {
		if (manualLocationTracking == false) {
			return;
		}
		final GeoTagDTO geoTag = new GeoTagDTO();
		geoTag.setGeoTagType(ClientSettingsDTO.GEO_TAG_TYPE_LOCATION_REQUEST);
		geoTag.setRefId(0);
		geoTag.setUniqueId(tokenId + System.currentTimeMillis() + "100");
		geoTag.setActionTime(System.currentTimeMillis());

		// Unlike getGeoTag, the GPS fix is taken whatever its age. If there is no GPS fix, no
		// network fix is tried here.
		if (lastGpsLocation != null) {
			geoTag.setLocation(lastGpsLocation.copy());
		}
		if (geoTag.isValid()) {
			// Both branches run on a new thread, so the caller waits neither for the send nor for
			// the location lookup.
			new Thread() {
				@Override
				public void run() {
					sendGeoTag(geoTag);
				}
			}.start();
		} else {
			// no usable location yet, let the location service resolve one
			new Thread() {
				@Override
				public void run() {
					// This controller is passed as the callback that receives the resolved
					// location.
					locationService.getGeoTagLocation(geoTag, MobiController.this);
				}
			}.start();
		}
	}

	public ObjectBackendResponseEvent addDiscount(InvoiceDiscountDTO discount) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_DISCOUNT, this)
				.processRequestAndResponse(0, discount);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent removeDiscount(InvoiceDiscountDTO discount) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.REMOVE_DISCOUNT, this)
				.processRequestAndResponse(0, discount);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent addMarkup(InvoiceMarkupDTO markup) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_MARKUP, this)
				.processRequestAndResponse(0, markup);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent removeMarkup(InvoiceMarkupDTO markup) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.REMOVE_MARKUP, this)
				.processRequestAndResponse(0, markup);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent updateTax(InvoiceTaxDTO tax) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_TAX, this)
				.processRequestAndResponse(0, tax);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent cloneEstimate(long invoiceId) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CLONE_ESTIMATE, this)
				.processRequestAndResponse(invoiceId, null);
		return objectBackendResponseEvent;
	}

	@Override
	public CustomerBackendResponseEvent editCustomer(CustomerDTO customer) {
		// Runs before the request, so whatever it sets on the customer goes out with it.
		checkIfWeNeedGeoTag(customer, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_CUSTOMER, 0);

		CustomerBackendResponseEvent event = (CustomerBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_CUSTOMER, this)
				.processRequestAndResponse(0, customer);

		return event;
	}

	@Override
	public DeliveryItemBackendResponseEvent updateDeliveryItem(WorkOrderDTO workOrder, DeliveryItemDTO partDelivered) {
		// The work order must not be null: its id is read for the request right after the geo tag
		// check.
		checkIfWeNeedGeoTag(workOrder, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, 0);

		DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELIVERY_ITEM_UPDATE, this)
				.processRequestAndResponse(workOrder.getWorkOrderId(), partDelivered);

		return deliveryItemBackendResponseEvent;
	}

	public WorkOrderPartBackendResponseEvent updateWorkOrderPart(WorkOrderDTO workOrder, WorkOrderPartDTO workOrderPart) {
		checkIfWeNeedGeoTag(workOrder, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, 0);

		WorkOrderPartBackendResponseEvent workOrderPartBackendResponseEvent = (WorkOrderPartBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_PART_UPDATE, this)
				.processRequestAndResponse(workOrder.getWorkOrderId(), workOrderPart);

		return workOrderPartBackendResponseEvent;
	}

	public ObjectBackendResponseEvent updateWorkOrderPartUsed(WorkOrderPartUsedDTO workOrderPartUsed) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_PART_USED_UPDATE, this)
				.processRequestAndResponse(0, workOrderPartUsed);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent deleteWorkOrderPartUsed(WorkOrderPartUsedDTO workOrderPartUsed) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_PART_USED_DELETE, this)
				.processRequestAndResponse(0, workOrderPartUsed);
		return objectBackendResponseEvent;
	}

	public DeliveryItemBackendResponseEvent updateDeliveryItemPickup(WorkOrderDTO workOrder, DeliveryItemDTO pickupItem) {
		checkIfWeNeedGeoTag(workOrder, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, 0);

		DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELIVERY_ITEM_UPDATE_PICKUP, this)
				.processRequestAndResponse(workOrder.getWorkOrderId(), pickupItem);

		return deliveryItemBackendResponseEvent;
	}

	@Override
	public CustomerListBackendResponseEvent searchCustomer(CustomerSearchDTO customerSearch) {
		CustomerListBackendResponseEvent customerListBackendResponseEvent = (CustomerListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_CUSTOMER, this)
				.processRequestAndResponse(0, customerSearch);

		// Filled forms are loaded only for a successful (status 1), non-cached, non-empty result.
		// Cached or empty lists are returned as they are.
		if (customerListBackendResponseEvent != null
			&& customerListBackendResponseEvent.getStatus() == 1
			&& customerListBackendResponseEvent.isFromCache() == false
			&& customerListBackendResponseEvent.getList() != null
			&& customerListBackendResponseEvent.getList().size() > 0) {
			getFilledFormsForCustomerList(customerListBackendResponseEvent.getList());
		}

		return customerListBackendResponseEvent;
	}

	@Override
	public BackendResponseEvent deleteFilledForm(long filledFormId) {
		BackendResponseEvent backendResponseEvent = (BackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_FILLED_FORM, this)
				.processRequestAndResponse(filledFormId, null);
		return backendResponseEvent;
	}

	@Override
	public CustomStatusListBackendResponseEvent getCustomStatusList(
		int statusType, boolean all) {

		CustomStatusListBackendResponseEvent customStatusListBackendResponseEvent;

		// each status type has its own request handler, other types use the generic status list
		if (statusType == 2) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 14) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ASSET_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 3) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALESORDER_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 4) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELIVERY_ITEM_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 12) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 18) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_JOB_COSTING_CUSTOM_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 20) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ESTIMATE_CUSTOM_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 17) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER_RETURN_CUSTOM_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 23) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_RETURN_CUSTOM_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 21) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PURCHASE_ORDER_CUSTOM_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 26) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PO_CUSTOM_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 19) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_JOB_COSTING_CATEGORY_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 25) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_VENDOR_LIST, this)
					.processRequestAndResponse(0, null);
		} else if (all) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ALL_CUSTOMER_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		} else {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CUSTOMER_STATUS_LIST, this)
					.processRequestAndResponse(0, null);
		}
		return customStatusListBackendResponseEvent;
	}

	public int getAccelerometerStatus() {
		// Reports 1 when there is no sensor service.
		int status = 1;
		if (sensorService != null) {
			status = sensorService.getAccelorometerStatus();
		}
		return status;
	}

	public long getAccelerometerElapsedTimeSinceLatUpdate() {
		// Reports -1 when there is no sensor service, so callers can tell "unknown" from a real
		// elapsed time.
		long nanosElapsed = -1;
		if (sensorService != null) {
			nanosElapsed = sensorService.getAccelerometerElapsedTimeSinceLatUpdate();
		}
		return nanosElapsed;
	}

	@Override
	public CustomerListBackendResponseEvent nearByCustomerList(NearByCustomerSearchDTO nearByCustomerSearch) {
		// Coordinates are filled in only when the search asks for the current location. Otherwise
		// the ones already in the search are sent.
		if(nearByCustomerSearch.isFromCurrentLocation()){
			MobiLocation location = null;
			// The last GPS fix is used whatever its age. If it is missing or invalid, the location
			// service is asked for a network fix.
			if(this.lastGpsLocation != null){
				location = this.lastGpsLocation.copy();
			}
			if(location != null && location.isValid()){
				nearByCustomerSearch.setLatitude(location.getLatitude());
				nearByCustomerSearch.setLongitude(location.getLongitude());
			} else{
				location = locationService.getNetworkLocation();
				if(location != null && location.isValid()){
					nearByCustomerSearch.setLatitude(location.getLatitude());
					nearByCustomerSearch.setLongitude(location.getLongitude());
				}
				else{
					// With no valid location from either source, this error event is returned and
					// the backend is not called.
					return  new CustomerListBackendResponseEvent(1610, 2, 7, "Unable to find current location", false);
				}
			}
		}
		
		CustomerListBackendResponseEvent customerListBackendResponseEvent = (CustomerListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.NEARBY_CUSTOMER, this)
					.processRequestAndResponse(0, nearByCustomerSearch);
		
		return customerListBackendResponseEvent;
	}

	@Override
	public PoiListBackendResponseEvent searchPoi(PoiSearchDTO poiSearch) {
		// Unlike nearByCustomerList, a failed lookup does not stop the search. The request is sent
		// with whatever coordinates the search already holds.
		if(poiSearch.isFromCurrentLocation()){
			MobiLocation location = locationService.getGpsLocation();
			if(location != null && location.isValid()){
				poiSearch.setLatitude(location.getLatitude());
				poiSearch.setLongitude(location.getLongitude());
			} else{
				location = locationService.getNetworkLocation();
				if(location != null && location.isValid()){
					poiSearch.setLatitude(location.getLatitude());
					poiSearch.setLongitude(location.getLongitude());
				}
			}
		}
		
		PoiListBackendResponseEvent poiListBackendResponseEvent = (PoiListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.POI_LIST, this)
					.processRequestAndResponse(0, poiSearch);
		return poiListBackendResponseEvent;
	}

	@Override
	public BackendResponseEvent deleteInvoice(long invoiceId) {
		BackendResponseEvent backendResponseEvent = (BackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_INVOICE, this)
				.processRequestAndResponse(invoiceId, null);
		return backendResponseEvent;
	}

	public void restartAccelerometer() {
		if (sensorService != null) {
			sensorService.stopListener();
		}
	}
	
	@Override
	public void onAccelerationStatusChanged(int status) {
		// Only logs. A status change triggers no other action.
		Log.d(LOG_TAG, "Entry Accelerometer onStatusChangeEvent("+status+")");
		Log.d(LOG_TAG, "Exit Accelerometer onStatusChangeEvent("+status+")");
	}

	
	@Override
	public void sendEmergencyMessage(EmergencyMessageDTO emergencyMessage) {
		MobiLocation mobiLocation = null;
		if(lastGpsLocation != null){
			mobiLocation = lastGpsLocation.copy();
		}
		mobiLocation = locationService.getGpsLocation();
		// GPS is switched on for later fixes. This message goes out with the location read just
		// above, which may be null.
		if(!locationService.isGpsOn()){
			startGpsListener(true);
		}
		emergencyMessage.setLocation(mobiLocation);
		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_EMERGENCY_MESSAGE, this)
		.processRequestAndResponse(0, emergencyMessage);
		
	}


	@Override
	public NotesListBackendResponseEvent getCustomerNotes(long customerId) {
		return (NotesListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_NOTES, this)
				.processRequestAndResponse(customerId, null);
	}

	@Override
	public CustomerBackendResponseEvent getCustomer(long customerId, boolean getFromCache){
		CustomerSearchDTO customerSearch = new CustomerSearchDTO();
		// The cache choice reaches handler 97 through the search DTO. The customer id travels in
		// the id slot.
		customerSearch.setGetFromCache(getFromCache);
		return (CustomerBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER, this)
				.processRequestAndResponse(customerId, customerSearch);
	}

	public CustomerBackendResponseEvent addCustomerCreditCard(long customerId, String number, String securityCode, String expiryDate) {
		CustomerSearchDTO customerSearch = new CustomerSearchDTO();
		return (CustomerBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER, this)
					.processRequestAndResponse(customerId, customerSearch);
	}
	@Override
	public InstalledProductBackendResponseEvent getInstalledProduct(long installedProductId) {
		return (InstalledProductBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_INSTALLED_PRODUCT, this)
				.processRequestAndResponse(installedProductId, null);
	}
	public UserBackendResponseEvent getUser(long userId) {
		return (UserBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_USER, this)
				.processRequestAndResponse(userId, null);
	}

	@Override
	public ListBackendResponseEvent getCustomerInstalledProducts(long customerId) {
		return (ListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_INSTALLED_PRODUCTS, this)
				.processRequestAndResponse(customerId, null);
	}

	@Override
	public InstalledProductBackendResponseEvent addInstalledProduct(InstalledProductDTO product, final long workOrderId) {
	    // A null product gets an error event and the backend is not called.
	    if(product != null){
	        AddressDTO currentAddress = product.getCurrentAddress();
	        // Coordinates are filled in only when the address is flagged as the current location.
	        if(currentAddress != null && product.getCurrentAddress().isCurrentLocation()){
                MobiLocation location = null;
                // Only fixes younger than 2*60*1000 = 120000 ms (2 minutes) count, GPS first and
                // then network. This is stricter than the 5 and 10 minute limits used for geo
                // tags.
                if(lastGpsLocation != null
                        && lastGpsLocation.isValid()
                        && (System.currentTimeMillis() - lastGpsLocation.getTimestamp())<2*60*1000){
                    location = lastGpsLocation.copy();
                }
                else if(lastNetworkLocation != null
                        && lastNetworkLocation.isValid()
                        && (System.currentTimeMillis() - lastNetworkLocation.getTimestamp())<2*60*1000){
                    location = lastNetworkLocation.copy();
                }

                // Without a fresh fix, the address keeps its own coordinates and the same request
                // is still sent.
                if(location != null){
                    currentAddress.setLatitude(location.getLatitude());
                    currentAddress.setLongitude(location.getLongitude());

                    return (InstalledProductBackendResponseEvent)
                            RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INSTALLED_PRODUCT, this)
                                    .processRequestAndResponse(workOrderId, product);
                }
                else{
                    return (InstalledProductBackendResponseEvent)
                            RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INSTALLED_PRODUCT, this)
                                    .processRequestAndResponse(workOrderId, product);
                }
	        }
	        else{
	            return (InstalledProductBackendResponseEvent)
    	            RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INSTALLED_PRODUCT, this)
    	                .processRequestAndResponse(workOrderId, product);
	        }
	    }
	    else{
	        return new InstalledProductBackendResponseEvent(1622,
                    2, 16, "InstalledProduct is empty or null", false);
	    }
	}

	@Override
	public InstalledProductBackendResponseEvent addCustomerInstalledProduct(InstalledProductDTO product, long customerId) {
		return (InstalledProductBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_CUSTOMER_INSTALLED_PRODUCT, this)
				.processRequestAndResponse(customerId, product);
	}

	@Override
	public NotesListBackendResponseEvent getWorkOrderLocationNotes(long workOrderId) {
		return (NotesListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_LOCATION_NOTES_LIST, this)
				.processRequestAndResponse(workOrderId, null);
	}


	/**
	 * The argument only supplies the object id and type. The item in the result is the one loaded
	 * from the sync service after sending, not the argument.
	 */
	public SyncItemBackendResponseEvent sendSyncItem(SyncableItem syncItem) {
		SyncItemBackendResponseEvent event;
        SyncableItem item = null;
        SyncableItem syncableItem = null;

        try {
            // Any error while loading is logged and handled as "not found". In that case nothing
            // is sent and the error event below is returned.
            syncableItem = getMobiSyncService().getSyncableItem(syncItem.getSyncableObjId(), syncItem.getSyncableType());
        } catch(Throwable t){
            Log.e("MobiDebug", "Error in sendSyncItem ", t);
        }

        if (syncableItem != null) {
            sendSyncableItem(syncableItem);

            try {
                // The item is loaded again after sending, and that fresh copy gets the sync time.
                item = getMobiSyncService().getSyncableItem(syncItem.getSyncableObjId(), syncItem.getSyncableType());
                if (item != null) {
                    item.setSyncTime(System.currentTimeMillis());
                }
            } catch(Throwable t) {
                if(item != null){
                    item.setFailedToSyncFlag(1);
                }
            }
		}

		// Status 1 is kept only when the reloaded item exists. Otherwise it is replaced by the
		// error event.
		event = new SyncItemBackendResponseEvent(1, false);
		if (item == null) {
			event = new SyncItemBackendResponseEvent(2047, 2, 22, "Failed to get sync objet", false);
		} else {
			event.setSyncItem(item);
		}

		return event;
	}

	@Override
	public SalesAchievementListBackendResponseEvent getSalesAchievementList(int type, int month, int year) {
		SearchSalesAchievementDTO searchSales = new SearchSalesAchievementDTO();
		searchSales.setTimeType(type);
		searchSales.setMonth(month);
		searchSales.setYear(year);
		
		SalesAchievementListBackendResponseEvent backendResponseEvent = (SalesAchievementListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALES_ACHIEVEMENT_LIST, this)
					.processRequestAndResponse(type, searchSales);
		return backendResponseEvent;
	}

	@Override
	public SalesRankingListBackendResponseEvent getSalesRankingList(int timeType, int kpiType, int month, int year) {
		SearchSalesAchievementDTO searchSales = new SearchSalesAchievementDTO();
		searchSales.setKpiType(kpiType);
		searchSales.setTimeType(timeType);
		searchSales.setMonth(month);
		searchSales.setYear(year);
		
		SalesRankingListBackendResponseEvent backendResponseEvent = (SalesRankingListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALES_RANK_LIST, this)
					.processRequestAndResponse(timeType, searchSales);
		return backendResponseEvent;
	}


    @Override
    public PoiBackendResponseEvent addPoi(PoiLocationDTO poiLocationDTO){
        PoiBackendResponseEvent poiBackendResponseEvent = null;
        boolean currentLocation = false;
        AddressDTO addressDTO = poiLocationDTO.getAddress();
        if (addressDTO != null && poiLocationDTO.getAddress().isCurrentLocation()) {
            // A GPS fix counts only if it is valid and no older than 15 minutes. Otherwise a
            // network fix is accepted up to 30 minutes old, because network positions are the less
            // precise source.
            if (lastGpsLocation != null && lastGpsLocation.isValid() && lastGpsLocation.isWitInLastMinutes(15 /* min */)) {
                addressDTO.setLatitude(lastGpsLocation.getLatitude());
                addressDTO.setLongitude(lastGpsLocation.getLongitude());
            } else if (lastNetworkLocation != null && lastNetworkLocation.isValid() && lastNetworkLocation.isWitInLastMinutes(30/* min */)) {
                addressDTO.setLatitude(lastNetworkLocation.getLatitude());
                addressDTO.setLongitude(lastNetworkLocation.getLongitude());
            } else {
                // No usable fix means no request at all. The error event goes back to the caller
                // without the handler being called, so the POI is never saved with stale or empty
                // coordinates.
                return new PoiBackendResponseEvent(1628, 2, 7,
                        "Unable to get your current location", currentLocation);
            }
        }
        poiBackendResponseEvent = (PoiBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_POI, this)
                .processRequestAndResponse(0L, poiLocationDTO);
        return poiBackendResponseEvent;
    }

    @Override
    public PoiBackendResponseEvent editPoi(PoiLocationDTO poiLocationDTO){
        PoiBackendResponseEvent poiBackendResponseEvent = null;
        boolean currentLocation = false;
        AddressDTO addressDTO = poiLocationDTO.getAddress();
        if (addressDTO != null && poiLocationDTO.getAddress().isCurrentLocation()) {
            if (lastGpsLocation != null && lastGpsLocation.isValid() && lastGpsLocation.isWitInLastMinutes(15 /* min */)) {
                addressDTO.setLatitude(lastGpsLocation.getLatitude());
                addressDTO.setLongitude(lastGpsLocation.getLongitude());
            } else if (lastNetworkLocation != null && lastNetworkLocation.isValid() && lastNetworkLocation.isWitInLastMinutes(30/* min */)) {
                addressDTO.setLatitude(lastNetworkLocation.getLatitude());
                addressDTO.setLongitude(lastNetworkLocation.getLongitude());
            } else {
                return new PoiBackendResponseEvent(1628, 2, 7,
                        "Unable to get your current location", currentLocation);
            }
        }
        poiBackendResponseEvent = (PoiBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_POI, this)
                .processRequestAndResponse(0L, poiLocationDTO);
        return poiBackendResponseEvent;
    }

    /**
     * Returns the queued items of the given type whose failed flag is 1. The list is never null.
     * If reading the queue throws, the items collected so far are returned, which may be none.
     */
    public ListBackendResponseEvent getSyncErrorList(int type){
        Vector syncItems = new Vector();
        try {
            Vector list = mobiSyncService.getSyncableItemList();
            if (list != null) {
                for(int i=0;i<list.size();i++){
                    SyncableItem syncableItem = (SyncableItem) list.get(i);
                    if(syncableItem.getSyncableType() == type && syncableItem.isFailedToSyncFlag() == 1){
                        syncItems.add(syncableItem);
                    }
                }
            }
        } catch (Throwable ex){
        }
        ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(1401, 1, false);
        listBackendResponseEvent.setList(syncItems);
        return listBackendResponseEvent;
    }
    /**
     * Returns at once, and the work runs on a new background thread. With networkMode 2, only auto
     * sync may run, and manual requests are refused. When logoutCleanup is true, logoutCleanup()
     * runs after the sync steps complete.
     */
    public void sendMobiSyncItems(final boolean logoutCleanup, final boolean autoSync)
    {
        if (networkMode == MobiConstants.NETWORK_MODE_OFFLINE && autoSync == false) {
            Log.d("OFFLINE", " In offline mode cannot do sync process");
        } else {

            Log.e("OFFLINE", "In sendMobiSyncItems(" + logoutCleanup + ")");
            if (inSyncProcess == false) {
                Log.d("OFFLINE", "InSyncProcess sendMobiSyncItems(" + logoutCleanup + ")");
                inSyncProcess = true;
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            // The queue is read in pages of 10, and a full page means there may be
                            // more. With 23 items the reads are at offsets 0, 10 and 20 (3 items),
                            // and then the loop stops. With exactly 20 items, a third read at
                            // offset 20 returns an empty page that ends it.
                            boolean bMoreItems = true;
                            int offset = 0;
                            // fetch the sync queue in pages of 10 items
                            while (bMoreItems) {
                                Log.e("OFFLINE", "in run sendMobiSyncItems(" + logoutCleanup + ")");
                                Log.e("MobiDebug", "in sendSync items  10 offset " + offset);
                                Vector syncableItems = null;
                                try {
                                    // A failed read ends paging, but the rest of this pass still
                                    // runs with no queue items. The cache-backed lists below are
                                    // re-read and sent on every page pass, not once per run.
                                    syncableItems = mobiSyncService.getSyncableItemList(MobiConstants.SYNC_LIMIT_COUNT, offset);
                                    if (syncableItems != null) {
                                        Log.e("MobiDebug", "size sendSync items  10 offset " + offset + " size " + syncableItems.size());
                                        if (syncableItems.size() >= MobiConstants.SYNC_LIMIT_COUNT) {
                                            offset += MobiConstants.SYNC_LIMIT_COUNT;
                                            bMoreItems = true;
                                        } else {
                                            bMoreItems = false;
                                        }
                                    } else {
                                        bMoreItems = false;
                                    }
                                } catch (Throwable ex) {
                                    Log.e("MobiController", "Error in getting syncable item list", ex);
                                    bMoreItems = false;
                                }

                                if (syncableItems != null) {
                                    Log.d("OFFLINE", "syncableItems size " + syncableItems.size());
                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if(syncableItem != null) {
                                            syncableItem.setAutoSync(autoSync);
                                            // Types left out here are sent after the cache lists,
                                            // in a fixed order. A new ordered type must be added
                                            // both to this exclusion and to a loop below.
                                            // Otherwise it is sent twice, or sent before the items
                                            // it follows.
                                            if (syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_FORM
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_IMAGE
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_SIGNATURE
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_ACTION_ITEM
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_CHECK_LIST_ITEM
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_TIME_TRACKING
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OJB_TYPE_INVOICE
                                                    && syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_PAYMENT) { //these types are sent below, in order
                                                sendSyncableItem(syncableItem);
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "syncableItems is null");
                                }
                                // Each cache list is read in its own try, so one failing read does
                                // not stop the other kinds from being sent.
                                List pendingEstimateList = null;
                                try {
                                    pendingEstimateList = mobiCacheService.getPendingEstimateList();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getEstimateList ", ex);
                                }

                                if (pendingEstimateList != null) {
                                    Log.d("OFFLINE", " pending estimateList " + pendingEstimateList.size());
                                    for (Iterator iterator = pendingEstimateList.iterator(); iterator.hasNext(); ) {
                                        EstimateDTO estimateDTO = (EstimateDTO) iterator.next();
                                        estimateDTO.setAutoSync(autoSync);
                                        Log.d("OFFLINE", " adding pending estimate  " + estimateDTO.toJson());
                                        addEntity(EntityType.ESTIMATE.getId(), estimateDTO);
                                    }
                                } else {
                                    Log.d("OFFLINE", "pending estimateList is null");
                                }

                                List userPendingOrderList = null;
                                try {
                                    userPendingOrderList = mobiCacheService.getUserPendingOrderList();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");
                                }

                                if (userPendingOrderList != null) {
                                    Log.d("OFFLINE", "sales orders" + userPendingOrderList.size());
                                    for (Iterator iterator = userPendingOrderList.iterator(); iterator.hasNext(); ) {
                                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) iterator.next();
                                        // Only orders still flagged needToSync are resent, so
                                        // orders that were already accepted are not posted again.
                                        if (salesOrderDTO.isNeedToSync()) {
                                            salesOrderDTO.setAutoSync(autoSync);
                                            addSalesOrder(salesOrderDTO);
                                        } else {
                                            Log.d("OFFLINE", "sales orders is not needToSync ");
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "sales orders is null");
                                }

                                List onlineSalesOrderList = null;
                                try {
                                    // These are the pending online orders, sent through
                                    // addOnlineSalesOrder rather than addSalesOrder.
                                    onlineSalesOrderList = mobiCacheService.getPendingOnlineOrderList(true);
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems onlineSalesOrderList ");
                                }

                                if (onlineSalesOrderList != null) {
                                    Log.d("OFFLINE", "sales orders" + onlineSalesOrderList.size());
                                    for (Iterator iterator = onlineSalesOrderList.iterator(); iterator.hasNext(); ) {
                                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) iterator.next();
                                        if (salesOrderDTO.isNeedToSync()) {
                                            salesOrderDTO.setAutoSync(autoSync);
                                            addOnlineSalesOrder(salesOrderDTO);
                                        } else {
                                            Log.e("OFFLINE", "sales orders needToSync status " + salesOrderDTO.isNeedToSync());
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "sales orders is null");
                                }

                                List workOrders = null;
                                try {
                                    workOrders = mobiCacheService.getWorkOrderListNeedToSync();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
                                }
                                if (workOrders != null) {
                                    Log.d("OFFLINE", "work orders size " + workOrders.size());
                                    for (Iterator iterator = workOrders.iterator(); iterator.hasNext(); ) {
                                        WorkOrderDTO workOrder = (WorkOrderDTO) iterator.next();
                                        if (workOrder.isNeedToSync()) {
                                            workOrder.setAutoSync(autoSync);
                                            // New work orders are created on the backend, and
                                            // existing ones are updated. Sending an existing order
                                            // as new would create a second order.
                                            if (workOrder.isNewWorkOrder()) {
                                                Log.d("OFFLINE", "sending new work order " + workOrder.getWorkOrderId());
                                                addWorkOrder(workOrder);
                                            } else {
                                                Log.d("OFFLINE", "sending update work order " + workOrder.getWorkOrderId());
                                                updateWorkOrder(workOrder);
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "work orders is null");
                                }

                                List loadEventDTOList = null;
                                try {
                                    loadEventDTOList = mobiCacheService.getPendingLoadEventList(true);
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems loadEventList ");
                                }
                                if (loadEventDTOList != null) {
                                    Log.d("OFFLINE", "load events " + loadEventDTOList.size());
                                    for (Iterator iterator = loadEventDTOList.iterator(); iterator.hasNext(); ) {
                                        LoadEventDTO loadEventDTO = (LoadEventDTO) iterator.next();
                                        // Load events do not have autoSync set here, unlike the
                                        // other kinds.
                                        if (loadEventDTO.isNeedToSync()) {
                                            sendDeliveryEvent(loadEventDTO);
                                        }
                                    }
                                }

                                List loadInventoryEventDTOs = null;
                                try {
                                    loadInventoryEventDTOs = mobiCacheService.getLoadInventoryEvents(true);
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
                                }
                                if (loadInventoryEventDTOs != null) {
                                    Log.d("OFFLINE", "inventoryLoad size " + loadInventoryEventDTOs.size());
                                    for (Iterator iterator = loadInventoryEventDTOs.iterator(); iterator.hasNext(); ) {
                                        InventoryLoadDTO inventoryLoadDTO = (InventoryLoadDTO) iterator.next();
                                        // Every inventory load returned is sent, with no
                                        // needToSync check.
                                        loadInventory(inventoryLoadDTO);
                                    }
                                } else {
                                    Log.d("OFFLINE", "work orders is null");
                                }

                                List<SalesOrderReturnDTO> salesOrderReturnDTOList = null;
                                try {
                                    salesOrderReturnDTOList = mobiCacheService.getPendingSalesOrderReturnList();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");
                                }

                                if (salesOrderReturnDTOList != null) {
                                    Log.d("OFFLINE", "sales orders" + salesOrderReturnDTOList.size());
                                    for (Iterator iterator = salesOrderReturnDTOList.iterator(); iterator.hasNext(); ) {
                                        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) iterator.next();
                                        if (salesOrderReturnDTO.isNeedToSync()) {
                                            salesOrderReturnDTO.setAutoSync(autoSync);
                                            // A positive salesOrderId ties the return to an
                                            // existing order. Zero or a negative value sends it as
                                            // a standalone return.
                                            if (salesOrderReturnDTO.getSalesOrderId() > 0) {
                                                addSalesOrderReturn(salesOrderReturnDTO);
                                            } else {
                                                addSalesReturn(salesOrderReturnDTO);
                                            }
                                        } else {
                                            Log.d("OFFLINE", "sales orders is not needToSync ");
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "sales orders is null");
                                }

                                // Queue items are now sent in the order of the comments below:
                                // forms, images, signatures, then action items as one batch, then
                                // types 15, 16, 11 and 12, and 14 last. Reordering these loops
                                // changes what the backend receives first.
                                if (syncableItems != null) {

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM) { //Sending form first
                                            Log.d("OFFLINE", "sending form " + syncableItem.getSyncableObjId()
                                                    + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_IMAGE) { //Sending image second
                                            Log.d("OFFLINE", "sending image  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_SIGNATURE) { //Sending signature third
                                            Log.d("OFFLINE", "sending signature  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    // Type 7 items are not sent one by one. They are collected
                                    // here and posted in a single list request.
                                    List<SyncableItem> actionItemList = new ArrayList<SyncableItem>();
                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_ACTION_ITEM) { //Sending actionItem fourth
                                            Log.d("OFFLINE", "sending actionItem  " + syncableItem.getUniqueKey());
                                            actionItemList.add(syncableItem);
                                        }
                                    }
                                    if (actionItemList.size() > 0) {

                                        // action items go out as one list, oldest result first
                                        Collections.sort(actionItemList, new Comparator<SyncableItem>() {
                                            @Override
                                            public int compare(SyncableItem lhs, SyncableItem rhs) {
                                                SyncableActionItem syncableActionItem1 = (SyncableActionItem) lhs;
                                                SyncableActionItem syncableActionItem2 = (SyncableActionItem) rhs;

                                                ActionItemDTO actionItemDTO1 = syncableActionItem1.getActionItemDTO();
                                                ActionItemDTO actionItemDTO2 = syncableActionItem2.getActionItemDTO();
                                                if (actionItemDTO1 != null && actionItemDTO1.getCurrentActionItemResult() != null
                                                        && actionItemDTO2 != null && actionItemDTO2.getCurrentActionItemResult() != null) {
                                                    long timestamp1 = actionItemDTO1.getCurrentActionItemResult().getTimestamp();
                                                    long timestamp2 = actionItemDTO2.getCurrentActionItemResult().getTimestamp();

                                                    if (timestamp1 <= timestamp2) {
                                                        return -1;
                                                    } else {
                                                        return 1;
                                                    }
                                                }
                                                return 0;
                                            }
                                        });

                                        SyncableItemList syncableItemList = new SyncableItemList();
                                        syncableItemList.setSyncableItemList(actionItemList);
                                        // Only non-empty batches are sent, so no list request goes
                                        // out when this page holds no action items.
                                        sendSyncableItemList(syncableItemList);
                                    }


                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OJB_TYPE_INVOICE) { //Sending invoice fifth
                                            Log.d("OFFLINE", "sending invoice  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_PAYMENT) { //Sending payment sixth
                                            Log.d("OFFLINE", "sending payment  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_CHECK_LIST_ITEM
                                                || syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM)) {
                                            Log.d("OFFLINE", "sending signature  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_TIME_TRACKING) { //Sending type 14 last
                                            Log.d("OFFLINE", "sending signature  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }
                                }
                            }
                            // Status-change event lists are sent once per run, after all pages, so
                            // they follow the items they refer to.
                            Log.d("OFFLINE", "sending work order status change event list  ");
                            sendWorkOrderStatusChangeEventList();
                            sendActivityStatusChangeEventList();
                            inSyncProcess = false;
                            Log.d("OFFLINE", " sync process is done");
                            // Runs after inSyncProcess is cleared, so a sync started from the
                            // cleanup is not refused as already running.
                            if (logoutCleanup){
                                logoutCleanup();
                            }
                        }
                        catch (Throwable ex)
                        {

                        }
                    }
                };
                thread.start();

            } else {
                Log.d("OFFLINE", " Already inSync Process");
            }
        }
    }


    /**
     * A previously failed item that is past both limits is not retried. Instead its offline log
     * goes to the backend. Both limits must be exceeded: with syncMaxAttemptCount 3 and
     * syncMaxDelay 86400000, an item with 4 attempts created two days ago sends a log, while 4
     * attempts created an hour ago is retried. This method always returns true.
     */
    private boolean sendSyncableItem(SyncableItem syncableItem){
        SendSyncItemRequestResponseHandler sendSyncItemRequestResponseHandler = new SendSyncItemRequestResponseHandler();
        sendSyncItemRequestResponseHandler.setMobiController(this);
        boolean sendLog = false;
        try{
            // Anything thrown while checking the limits leaves sendLog false, so the item takes
            // the normal retry path.
            if(syncableItem.isFailedToSyncFlag()==1) {
                long now = System.currentTimeMillis();
                // The age test takes createdTime in epoch milliseconds, on the same clock as
                // System.currentTimeMillis(), and syncMaxDelay in milliseconds.
                if (syncableItem.getAttemptCount()>syncMaxAttemptCount && ((now - syncableItem.getCreatedTime()) > syncMaxDelay)) {
                    sendLog = true;
                }
            }
        }catch(Throwable ex){}

        if(sendLog == false) {
            Log.d("OFFLINE", "Removed syncitem " + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
            // The item is registered as in sync before the request is made.
            mobiCacheService.addInSyncProcess(syncableItem);
            MobiEvent backendResponseEvent = null;
            Log.e("MobiDebug", "sending sync item " + syncableItem.getSyncableObjId());
            backendResponseEvent = sendSyncItemRequestResponseHandler.processRequestAndResponse(syncableItem.getSyncableObjId(), syncableItem);
            // A non-success status is only logged here, and the item is not retried within this
            // run. A null response is not logged.
            if (backendResponseEvent != null && backendResponseEvent.getStatus() != 1) {
                Log.e("OFFLINE", "Removed syncitem failed to send " + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
            }
        }else{
            Log.e("OFFLINE", "sending log request as number of tires seems to completed. " + syncableItem.getOfflineItemLogId());
            // A positive log id means a log entry already exists, so only its content is sent.
            // Otherwise the log entry is created first.
            if (syncableItem.getOfflineItemLogId()>0) {
                sendOfflineItemLogContent(syncableItem );
            } else {
                sendOfflineItemLog(syncableItem );
            }
        }
        return true;
    }

    /**
     * The whole list goes in one request, with id 0. This method always returns true, whatever the
     * response.
     */
    private boolean sendSyncableItemList(SyncableItemList syncableItemList){
        SendSyncItemListRequestResponseHandler sendSyncItemListRequestResponseHandler = new SendSyncItemListRequestResponseHandler();
        sendSyncItemListRequestResponseHandler.setMobiController(this);
        sendSyncItemListRequestResponseHandler.processRequestAndResponse(0, syncableItemList);
        return true;
    }

    /**
     * Creates the backend log for an item that has run out of retries. The response event is
     * returned to the caller.
     */
    public BackendResponseEvent sendOfflineItemLog(SyncableItem syncableItem){
        SendOfflineItemLogRequestResponseHandler sendOfflineItemLogRequestResponseHandler = new SendOfflineItemLogRequestResponseHandler();
        sendOfflineItemLogRequestResponseHandler.setMobiController(this);
        BackendResponseEvent backendResponseEvent = null;
        backendResponseEvent = (BackendResponseEvent) sendOfflineItemLogRequestResponseHandler.processRequestAndResponse(0, syncableItem);
        return backendResponseEvent;
    }

    /**
     * Sends log content for an item whose log entry already exists.
     */
    public BackendResponseEvent sendOfflineItemLogContent(SyncableItem syncableItem){
        SendOfflineItemLogContentRequestResponseHandler sendOfflineItemLogRequestResponseHandler = new SendOfflineItemLogContentRequestResponseHandler();
        sendOfflineItemLogRequestResponseHandler.setMobiController(this);
        BackendResponseEvent backendResponseEvent = null;
        backendResponseEvent = (BackendResponseEvent) sendOfflineItemLogRequestResponseHandler.processRequestAndResponse(0, syncableItem);
        return backendResponseEvent;
    }

    /**
     * Unlike getSyncErrorList, this returns null when the queue read throws an Exception, so
     * callers must check for null.
     */
    public Vector getMobiSyncItems(){
        Vector syncItems = null;
        try{
            syncItems = mobiSyncService.getSyncableItemList();
        }catch(Exception ex ){
        }
        return syncItems;
    }


	public void setConnectionStatus(int connStatus) {
		final int prevStatus = connectionStatus;
		connectionStatus = connStatus;
		// Stamped on every report, whatever the status; lastSuccessfulConnectionTime below moves
		// only for status 1.
		lastConnectionTime = System.currentTimeMillis();
		if (connStatus == 1) {
			lastSuccessfulConnectionTime = System.currentTimeMillis();
			// Sync and the forced inventory refresh run only on a change into status 1; repeated
			// reports of 1 just refresh the timestamps. Because the field starts at 1, the first
			// report of 1 after construction does not trigger them.
			if (connStatus != prevStatus) {
				sendMobiSyncItems(false, false);
				final UserInventorySearchDTO userInventorySearchDto = new UserInventorySearchDTO();
				userInventorySearchDto.setForceSync(true);
				getUserProductList(userInventorySearchDto);
			}
		}
		// The listener is told on every call, even when the status did not change.
		if (listener != null) {
			listener.onChangeConnectionStatus();
		}
	}

	@Override
	public FieldLookupBackendResponseEvent getFieldLookupValues(long formFieldId, String searchString) {
		final StringDTO dto = new StringDTO();
		dto.setS(searchString);
		// The form field id goes in as the reference id, and the search text is wrapped in a
		// StringDTO as the request body.
		FieldLookupBackendResponseEvent response = (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.FIELD_LOOKUP, this)
				.processRequestAndResponse(formFieldId, dto);
		return response;
	}

	@Override
	public FieldLookupBackendResponseEvent searchFieldMultipleChoiceValues(long lookupMobiFormFieldId, String searchString) {
		StringDTO stringDto = new StringDTO();
		stringDto.setS(searchString);
		FieldLookupBackendResponseEvent response = (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.MULTIPLE_CHOICE_FIELD_SEARCH, this)
				.processRequestAndResponse(lookupMobiFormFieldId, stringDto);
		return response;
	}

	@Override
	public BackendResponseEvent updateProductInventory(ProductInventoryUpdateDTO productInventoryUpdateDto) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_PRODUCT_INVENTORY, this).processRequestAndResponse(0L,
				productInventoryUpdateDto);
	}

	/**
	 * The entity id is sent as the handler's reference id, and the DTO carries the action itself.
	 */
	public IdBackendResponseEvent executeEntityAction(EntityActionDTO dto, long entityId) {
		long actionRefId = entityId;
		return (IdBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EXECUTE_ENTITY_ACTION, this).processRequestAndResponse(actionRefId,
				dto);
	}

	public WorkOrderListBackendResponseEvent getAcceptWorkOrderList(WorkOrderSearchDTO search) {
		return (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ACCEPT_WORKORDER_LIST, this).processRequestAndResponse(0L,
				search);
	}

	public WorkOrderListBackendResponseEvent getAssignWorkOrderList(WorkOrderSearchDTO search) {
		WorkOrderListBackendResponseEvent response = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ASSIGN_WORKORDER_LIST, this)
				.processRequestAndResponse(0L, search);
		// Filled forms are fetched only for a non-empty list with status 1 that was not served
		// from cache, so cached or failed results never trigger the extra requests.
		if (response != null && response.getList() != null && response.getList().size() > 0) {
			if (response.getStatus() == 1 && !response.isFromCache()) {
				getFilledFormsForWorkOrderList(response.getList());
			}
		}
		return response;
	}

	public WorkOrderBackendResponseEvent updateWoAcceptStatus(WorkOrderAcceptRequestDTO acceptRequest) {
		return (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_WO_ACCEPT_STATUS, this).processRequestAndResponse(0L,
				acceptRequest);
	}

	public BackendResponseEvent loadInventory(InventoryLoadDTO inventoryLoadDTO) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LOAD_INVENTORY, this).processRequestAndResponse(0L, inventoryLoadDTO);
	}

	/**
	 * Nothing is sent until a non-empty tokenId is set. Each call starts its own thread, so events
	 * sent close together may reach the backend in any order.
	 */
	public void sendAsyncDeviceEvent(final int deviceEventTypeId) {
		if (tokenId != null && tokenId.length() > 0) {
			Thread t = new Thread() {
				@Override
				public void run() {
					sendDeviceEvent(deviceEventTypeId);
				}
			};
			t.start();
		}
	}

	/**
	 * Same token rule and threading as the int overload: nothing is sent without a token, and
	 * there is no ordering between calls.
	 */
	public void sendAsyncDeviceEvent(final DeviceEventDTO deviceEvent) {
		if (tokenId != null && tokenId.length() > 0) {
			Thread t = new Thread() {
				@Override
				public void run() {
					sendDeviceEvent(deviceEvent);
				}
			};
			t.start();
		}
	}

	@Override
	public void sendGeoTag(GeoTagDTO geoTag) {
		// The tag is wrapped in an otherwise empty BaseDTO, and the handler's response is
		// discarded.
		BaseDTO baseDto = new BaseDTO();
		baseDto.setGeoTag(geoTag);
		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_GEO_TAG, this).processRequestAndResponse(0L, baseDto);
	}

	public long getLastSuccessfulConnectionTime() {
		return lastSuccessfulConnectionTime;
	}

	/**
	 * Runs on a new thread per call and returns at once. The Vector is handed over as-is, so
	 * callers should not change it afterwards, and failures are swallowed.
	 */
	public void updateCustomersToPersistence(final Vector customerList) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					mobiCacheService.setCustomerList(customerList);
				} catch (Exception e) {

				}
			}
		};
		t.start();
	}

	@Override
	public void runCommand(final DeviceMessageDTO message, final boolean executeNow) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Log.d(LOG_TAG, "Handling DeviceMessageEvent : " + message.getCommandId());
					sendHeartBeat();
				} catch (Exception e) {

				}
			}
		};
		t.start();
	}

	/**
	 * Takes no parameters, so the body is null and the reference id is 0L.
	 */
	public CustomStatusListBackendResponseEvent getLinkedAccountWorkOrderCustomStatusList() {
		return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_STATUS_LIST, this)
				.processRequestAndResponse(0L, null);
	}

	public WorkOrderTypeListBackendResponseEvent getLinkedAccountWorkOrderTypeList() {
		return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_TYPE_LIST, this).processRequestAndResponse(0L,
				null);
	}

	@Override
	public WorkOrderTypeListBackendResponseEvent getWorkOrderTypeList() {
		return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_TYPE_LIST, this).processRequestAndResponse(0L,
				null);
	}

	public AssetTypeListBackendResponseEvent getAssetTypeList() {
		return (AssetTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ASSET_TYPE_LIST, this).processRequestAndResponse(0L, null);
	}

	public ListBackendResponseEvent getUserTypeList() {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.USER_TYPE_LIST, this).processRequestAndResponse(0L, null);
	}

	@Override
	public SalesOrderTypeListBackendResponseEvent getSalesOrderTypeList() {
		return (SalesOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALESORDER_TYPE_LIST, this).processRequestAndResponse(0L, null);
	}

	@Override
	public int getCurrentHbIntervalInMin() {
		if (heartbeatTimerTask != null) {
			// The period is in milliseconds and integer division truncates, e.g. 90000 ms gives 1
			// and 59999 ms gives 0. The method returns 0 when no heartbeat task exists.
			return (int) (heartbeatTimerTask.getPeriod() / 60000);
		} else
			return 0;
	}

	public void removePersistenceData() {
		if (persistenceService != null) {
			// Each removal runs in order, and any Throwable silently stops the rest.
			// mobiCacheService is still cleared below, even if a removal failed or
			// persistenceService is null.
			try {
				this.persistenceService.removeAllCacheableItems();
				persistenceService.removeAllWorkOrders();
				persistenceService.removeAllActivity();
				persistenceService.removeAllStoreProduct();
				persistenceService.removeAllProduct();
				persistenceService.removeAllEntityReadEvents();
				persistenceService.removeAllFilledFormList();
				persistenceService.removeCheckListItemList();
				persistenceService.removeEstimateList();
				persistenceService.removePriceListList();
				persistenceService.removeJobCostingList();
				persistenceService.removeAllEntityItemList();
				persistenceService.removeAllList("table_planogram");
				persistenceService.removeAllList("table_planogram_audit");
				persistenceService.removeAllList("table_timetracking");
			} catch (Throwable t) {

			}
		}
		if (mobiCacheService != null) {
			mobiCacheService.clearCache();
		}
	}

	@Override
	public void removeCache() {
		SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
		syncProgressEvent.setSyncInProgress(true);
		syncProgressEvent.setCompletionPercentage(2);
		// The 2, 15 and 25 progress events and the sync before them run on the caller's thread, so
		// the caller blocks until sendMobiSyncItems returns. The 15 and 25 events are posted back
		// to back with no work between them.
		addUIEvent(syncProgressEvent);

		sendMobiSyncItems(false, false);

		syncProgressEvent = new SyncProgressEvent();
		syncProgressEvent.setSyncInProgress(true);
		syncProgressEvent.setCompletionPercentage(15);
		addUIEvent(syncProgressEvent);
		syncProgressEvent = new SyncProgressEvent();
		syncProgressEvent.setSyncInProgress(true);
		syncProgressEvent.setCompletionPercentage(25);
		addUIEvent(syncProgressEvent);

		// The cache reload and GCM re-registration run on a separate thread, so removeCache
		// returns before they finish. The final event with sync off and 100 percent is posted only
		// after both are done.
		Thread t = new Thread() {
			@Override
			public void run() {
				getInitialCacheItems(false);
				if (!persistenceService.isRegisteredWithGcm()) {
					persistenceService.reRegisterGcm();
				}
				final SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
				syncProgressEvent.setSyncInProgress(false);
				// Written from the background thread; readers on other threads are not
				// synchronized with this write.
				lastSyncDone = System.currentTimeMillis();
				syncProgressEvent.setLastSyncCompletionTime(lastSyncDone);
				syncProgressEvent.setCompletionPercentage(100);
				addUIEvent(syncProgressEvent);
			}
		};
		t.start();
	}

	@Override
	public SalesOrderBackendResponseEvent getSalesOrder(long salesOrderId) {
		// The order id goes in as the reference id with a null body.
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER, this).processRequestAndResponse(salesOrderId, null);
	}

	public MobiLocation getLastGpsLocation() {
		return lastGpsLocation;
	}

	@Override
	public SalesOrderBackendResponseEvent addSalesOrder(SalesOrderDTO salesOrderDto) {
		// Geo tag handling runs before the request is built, so any tag it adds goes out with the
		// order. The online variant below does the same, but editSalesOrder does not.
		checkIfWeNeedGeoTag(salesOrderDto, ClientSettingsDTO.GEO_TAG_TYPE_ADD_SALESORDER, 0L);
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER, this).processRequestAndResponse(0L, salesOrderDto);
	}

	public SalesOrderBackendResponseEvent addOnlineSalesOrder(SalesOrderDTO salesOrderDto) {
		checkIfWeNeedGeoTag(salesOrderDto, ClientSettingsDTO.GEO_TAG_TYPE_ADD_SALESORDER, 0L);
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ONLINE_SALES_ORDER, this).processRequestAndResponse(0L, salesOrderDto);
	}

	@Override
	public SalesOrderBackendResponseEvent editSalesOrder(SalesOrderDTO salesOrderDto) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_ORDER, this).processRequestAndResponse(0L, salesOrderDto);
	}

	@Override
	public SalesOrderListBackendResponseEvent getSalesOrderList(long customerId) {
		// The customer id goes in as the reference id with a null body; getPendingSalesOrderList
		// below passes it the same way to a different handler.
		return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER_LIST, this).processRequestAndResponse(
				customerId, null);

	}

	@Override
	public SalesOrderListBackendResponseEvent searchSalesOrderList(SalesOrderSearchDTO search) {
		return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_SALES_ORDER_LIST, this).processRequestAndResponse(0L, search);
	}

	public ReminderListBackendResponseEvent searchReminderList(ReminderSearchDTO search) {
		return ((ReminderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_REMINDER_LIST, this).processRequestAndResponse(0L, search));
	}

	public ActionItemListBackendResponseEvent searchActionItemList(ActionItemSearchDTO search) {
		return ((ActionItemListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_ACTION_ITEM_LIST, this).processRequestAndResponse(0L, search));
	}

	public NotificationInfoBackendResponseEvent getNotificationInfo() {
		return (NotificationInfoBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.NOTIFICATION_INFO, this).processRequestAndResponse(0L, null);
	}

	public SalesOrderListBackendResponseEvent getPendingSalesOrderList(long customerId) {
		return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PENDING_SALES_ORDER_LIST, this)
				.processRequestAndResponse(customerId, null);
	}

	public SalesOrderReturnBackendResponseEvent addSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		// Only the add calls for returns do the geo tag check; the edit, checkout and item calls
		// send the DTO unchanged.
		checkIfWeNeedGeoTag(salesOrderReturnDto, 11, 0L);
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER_RETURN, this).processRequestAndResponse(0L,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_ORDER_RETURN, this).processRequestAndResponse(0L,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent checkoutSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_SALES_ORDER_RETURN, this)
				.processRequestAndResponse(0L, salesOrderReturnDto);
	}

	public SalesOrderBackendResponseEvent addSalesOrderPayment(SalesOrderDTO salesOrderDto) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER_PAYMENT, this).processRequestAndResponse(0L, salesOrderDto);
	}

	public SalesOrderReturnBackendResponseEvent getSalesOrderReturn(long salesReturnId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER_RETURN, this).processRequestAndResponse(
				salesReturnId, null);
	}

	public SalesOrderReturnBackendResponseEvent addSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDto, long itemId) {
		// The item id is the reference id and the return DTO is the body; the edit and delete item
		// calls follow the same pattern.
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER_RETURN_ITEM, this).processRequestAndResponse(itemId,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_ORDER_RETURN_ITEM, this).processRequestAndResponse(itemId,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_ORDER_RETURN_ITEM, this).processRequestAndResponse(
				itemId, salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_ORDER_RETURN, this).processRequestAndResponse(0L,
				salesOrderReturnDto);
	}

	public SalesOrderReturnListBackendResponseEvent searchSalesOrderReturnList(SalesOrderSearchDTO search) {
		return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_SALES_ORDER_RETURN_LIST, this).processRequestAndResponse(
				0L, search);
	}

	public SalesOrderReturnBackendResponseEvent addSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		checkIfWeNeedGeoTag(salesReturnDto, 11, 0L);
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_RETURN, this).processRequestAndResponse(0L, salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_RETURN, this).processRequestAndResponse(0L, salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent checkoutSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_SALES_RETURN, this)
				.processRequestAndResponse(0L, salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent getSalesReturn(long salesReturnId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_RETURN, this).processRequestAndResponse(salesReturnId, null);
	}

	public SalesOrderReturnBackendResponseEvent addSalesReturnItem(SalesOrderReturnDTO salesReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_RETURN_ITEM, this).processRequestAndResponse(itemId,
				salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesReturnItem(SalesOrderReturnDTO salesReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_RETURN_ITEM, this).processRequestAndResponse(itemId,
				salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesReturnItem(SalesOrderReturnDTO salesReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_RETURN_ITEM, this).processRequestAndResponse(itemId,
				salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_RETURN, this).processRequestAndResponse(0L,
				salesReturnDto);
	}

	public SalesOrderReturnListBackendResponseEvent searchSalesReturnList(SalesOrderSearchDTO search) {
		return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_SALES_RETURN_LIST, this).processRequestAndResponse(0L,
				search);
	}

	public CustomerBackendResponseEvent editCustomerCredit(CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDto) {
		return (CustomerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_CUSTOMER_CREDIT, this).processRequestAndResponse(0L,
				customerCreditBalanceUpdateDto);
	}

    
    /**
     * Each method's code must pair with the handler whose response type matches the cast; a wrong
     * code compiles but throws ClassCastException at run time. The codes in this class are all
     * distinct.
     */
    @Override
    public StockAuditListBackendResponseEvent searchStockAuditList(StockAuditSearchDTO salesSearch) {
        // When the DTO carries the whole request, the long key is 0L.
        return (StockAuditListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_STOCK_AUDIT_LIST, this).processRequestAndResponse(0L,salesSearch);        
    }
    
    @Override
    public StockAuditBackendResponseEvent updateStockAudit(StockAuditDTO stockAuditDTO) {
    	return (StockAuditBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_STOCK_AUDIT, this).processRequestAndResponse(0L,stockAuditDTO);        
    }
    
    @Override
    public ProductBackendResponseEvent adjustStock(StockAdjustmentDTO stockAdjustmentDTO) {
    	return (ProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADJUST_STOCK, this).processRequestAndResponse(0L,stockAdjustmentDTO);        
    }
    
    @Override
    public ListBackendResponseEvent getStockReceivalList(StockReceivalSearchDTO salesSearch) {
    	return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STOCK_RECEIVAL_LIST, this).processRequestAndResponse(0L,salesSearch);        
    }
    
    @Override
    public StockReceivalBackendResponseEvent updateStockReceival(StockReceivalDTO stockReceivalDTO) {
    	return (StockReceivalBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_STOCK_RECEIVAL, this).processRequestAndResponse(0L,stockReceivalDTO);        
    }
    
    @Override
    public StockReceivalBackendResponseEvent addStockReceival(StockReceivalDTO stockReceivalDTO) {
    	return (StockReceivalBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_STOCK_RECEIVAL, this).processRequestAndResponse(0L,stockReceivalDTO);        
    }
    
    @Override
    public StockTransferBackendResponseEvent transferStock(StockTransferDTO stockTransferDTO) {
    	return (StockTransferBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.TRANSFER_STOCK, this).processRequestAndResponse(0L,stockTransferDTO);        
    }
    
    /**
     * For id-only lookups the id travels as the long key and the payload is null, so the handler
     * must not need a DTO here.
     */
    @Override
    public PlanogramBackendResponseEvent getPlanogram(long planogramId) {
    	return (PlanogramBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PLANOGRAM, this).processRequestAndResponse(planogramId,null);        
    }
    
    @Override
    public PlanogramAuditBackendResponseEvent getPlanogramAudit(long planogramAuditId) {
    	return (PlanogramAuditBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PLANOGRAM_AUDIT, this).processRequestAndResponse(planogramAuditId,null);        
    }
    
    /**
     * Permit codes are not in call order (search is 362, delete 363); keep each code paired with
     * its method, not with its neighbour.
     */
    @Override
	public ObjectBackendResponseEvent getPermit(long id) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PERMIT, this).processRequestAndResponse(id,null);        
    }

    @Override
	public ObjectBackendResponseEvent addPermit(PermitDTO permit) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_PERMIT, this).processRequestAndResponse(0L,permit);        
    }

    @Override
	public ObjectBackendResponseEvent editPermit(PermitDTO permit) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_PERMIT, this).processRequestAndResponse(0L,permit);        
    }

    @Override
	public ObjectBackendResponseEvent deletePermit(PermitDTO permit) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_PERMIT, this).processRequestAndResponse(0L,permit);        
    }

    @Override
	public ListBackendResponseEvent searchPermitList(PermitSearchDTO permitSearch) {
    	return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_PERMIT, this).processRequestAndResponse(0L,permitSearch);        
    }

    @Override
	public JobCostingBackendResponseEvent getJobCosting(long jobCostingId) {
       	return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_JOB_COSTING, this).processRequestAndResponse(jobCostingId,null);        
     }

    /**
     * Job costing reuses ExpenseDTO and ExpenseSearchDTO for its payloads, while the responses use
     * the job costing event types.
     */
    @Override
	public JobCostingBackendResponseEvent addJobCosting(ExpenseDTO jobCosting) {
        return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_JOB_COSTING, this).processRequestAndResponse(0L,jobCosting);        
    }

    @Override
	public JobCostingBackendResponseEvent editJobCosting(ExpenseDTO jobCosting) {
        return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_JOB_COSTING, this).processRequestAndResponse(0L,jobCosting);        
    }

    @Override
	public JobCostingBackendResponseEvent deleteJobCosting(ExpenseDTO jobCosting) {
        return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_JOB_COSTING, this).processRequestAndResponse(0L,jobCosting);        
    }

    @Override
	public JobCostingListBackendResponseEvent searchJobCostingList(ExpenseSearchDTO jobCostingSearch) {
        return (JobCostingListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_JOB_COSTING, this).processRequestAndResponse(0L,jobCostingSearch);        
    }
    
    /**
     * The entity id is sent twice: once as the long key and once inside a new EntityDTO that also
     * carries the type id. Both must stay in step if either is changed.
     */
    @Override
	public EntityBackendResponseEvent getEntity(int entityTypeId,long entityId) {
    	EntityDTO requestDto = new EntityDTO();
    	requestDto.setDiEntityId(entityId);
    	requestDto.setDiEntityTypeId(entityTypeId);
    	Log.e("MobiDebug", "EntityTypeId "+entityTypeId+" entityId "+entityId);
        return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY, this).processRequestAndResponse(entityId,requestDto);        
    }
    
    /**
     * Stamps entityTypeId onto the caller's own DTO, replacing any type id already set on it. This
     * mutation stays visible to the caller after the call. A null entity throws
     * NullPointerException before any request is made.
     */
    @Override
	public EntityBackendResponseEvent addEntity(int entityTypeId,EntityDTO entity) {
        entity.setDiEntityTypeId(entityTypeId);
        return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ENTITY, this).processRequestAndResponse(0L,entity);
    }

    /**
     * Same rule as addEntity: the caller's DTO takes the given type id before it is sent, and a
     * null entity fails before the handler runs.
     */
    @Override
	public EntityBackendResponseEvent deleteEntity(int entityTypeId,EntityDTO entity) {
        entity.setDiEntityTypeId(entityTypeId);
        return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_ENTITY, this).processRequestAndResponse(0L,entity);
    }

    /**
     * Writes the type id into the caller's search DTO, so a search object reused for another type
     * must be passed with the new type id.
     */
    @Override
	public EntityListBackendResponseEvent searchEntity(int entityTypeId,SearchEntityDTO entitySearch) {
        entitySearch.setEntityTypeId(entityTypeId);
        return (EntityListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_ENTITY, this).processRequestAndResponse(0L,entitySearch);
    }
    
    /**
     * For item-level edits the product id is the long key and the whole estimate is the payload.
     * For example, adding product 42 to an estimate sends (42, estimate) to handler 261.
     */
    public EntityBackendResponseEvent addEstimateItem(EstimateDTO estimate,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ESTIMATE_ITEM, this).processRequestAndResponse(productId,estimate);
    }
    
    /**
     * Checkout sends only the estimate, with key 0L; the handler code (326) lies apart from the
     * estimate item range.
     */
    public EntityBackendResponseEvent checkoutEstimate(EstimateDTO estimate){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_ESTIMATE, this).processRequestAndResponse(0L,estimate);
    }
    
    public EntityBackendResponseEvent editEstimateItem(EstimateDTO estimate,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_ESTIMATE_ITEM, this).processRequestAndResponse(productId,estimate);
    }
    
    /**
     * Only the product id is sent; the payload is null.
     */
    public ProductInventoryBackendResponseEvent getProductInventory(long productId){
    	return (ProductInventoryBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT_INVENTORY_SUMMARY, this).processRequestAndResponse(productId,null);
    }
    
    public EntityBackendResponseEvent deleteEstimateItem(EstimateDTO estimate,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_ESTIMATE_ITEM, this).processRequestAndResponse(productId,estimate);
    }
    
    /**
     * These three item methods take a PurchaseRequestDTO even though they are named for purchase
     * orders. The "Po" methods below take a PurchaseOrderDTO instead, so pick by DTO type, not by
     * name.
     */
    public EntityBackendResponseEvent addPurchaseOrderItem(PurchaseRequestDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_PURCHASE_ORDER_ITEM, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent editPurchaseOrderItem(PurchaseRequestDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_PURCHASE_ORDER_ITEM, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent deletePurchaseOrderItem(PurchaseRequestDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_PURCHASE_ORDER_ITEM, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    /**
     * Same (productId, document) shape as the item methods above, but with a PurchaseOrderDTO and
     * handler codes 334 to 336.
     */
    public EntityBackendResponseEvent addPoItem(PurchaseOrderDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_PO_ITEM, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent editPoItem(PurchaseOrderDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_PO_ITEM, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent deletePoItem(PurchaseOrderDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_PO_ITEM, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent checkoutPurchaseRequest(PurchaseRequestDTO purchaseOrderDTO){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_PURCHASE_REQUEST, this).processRequestAndResponse(0L,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent checkoutPurchaseOrder(PurchaseOrderDTO purchaseOrderDTO){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_PURCHASE_ORDER, this).processRequestAndResponse(0L,purchaseOrderDTO);
    }

    /**
     * Whole-estimate operations return EstimateBackendResponseEvent, while item and checkout calls
     * return EntityBackendResponseEvent. The cast follows that split.
     */
    public EstimateBackendResponseEvent deleteEstimate(EstimateDTO estimate){
    	return (EstimateBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_ESTIMATE, this).processRequestAndResponse(0L,estimate);
    }
	
    public EstimateBackendResponseEvent addEstimate(EstimateDTO estimate){
    	return (EstimateBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ESTIMATE, this).processRequestAndResponse(0L,estimate);
    }
    
    public EstimateBackendResponseEvent editEstimate(EstimateDTO estimate){
    	return (EstimateBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_ESTIMATE, this).processRequestAndResponse(0L,estimate);
    }
	
	public EstimateListBackendResponseEvent searchEstimate(EstimateSearchDTO salesSearch){
		return (EstimateListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_ESTIMATE, this).processRequestAndResponse(0L,salesSearch);        
	}

	/**
	 * Neither a key nor a payload is sent; the handler must work from 0L and null alone.
	 */
	@Override
	public ListBackendResponseEvent getWarehouseList() {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_WAREHOUSE_LIST, this).processRequestAndResponse(0L,null);
	}
	
	/**
	 * An update returns a ListBackendResponseEvent, so the cast has to stay in line with what
	 * handler 297 returns.
	 */
	@Override
	public ListBackendResponseEvent updateWarehouse(WarehouseDTO warehouse) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_WAREHOUSE, this).processRequestAndResponse(0L,warehouse);
	}
	
	/**
	 * The customer id travels as the long key with no payload, unlike searchInvoiceList, which
	 * puts its criteria in a DTO and sends 0L.
	 */
	@Override
	public ListBackendResponseEvent getCustomerInvoiceList(long customerId) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_INVOICE_LIST, this).processRequestAndResponse(customerId,null);
	}
	@Override
	public ListBackendResponseEvent searchInvoiceList(InvoiceSearchDTO searchDto){		
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_INVOICE_LIST, this).processRequestAndResponse(0L,searchDto);
	}
	@Override
	public ObjectBackendResponseEvent addAssetMaintenance(AssetMaintenanceDTO dto) {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ASSET_MAINTENANCE, this).processRequestAndResponse(0L,dto);
	}
	
	@Override
	public ObjectBackendResponseEvent addDeliveryItem(DeliveryItemDTO dto) {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_DELIVERY_ITEM, this).processRequestAndResponse(0L,dto);
	}
	
	@Override
	public ObjectBackendResponseEvent updateUserShift(UserShiftDTO dto) {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_USER_SHIFT, this).processRequestAndResponse(0L,dto);
	}
	
	/**
	 * A list call that still returns ObjectBackendResponseEvent, unlike getWarehouseList, which
	 * returns ListBackendResponseEvent.
	 */
	@Override
	public ObjectBackendResponseEvent getVendorList() {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_VENDOR_LIST, this).processRequestAndResponse(0L,null);
	}


	/**
	 * Builds a snapshot of pending offline work by counting cached items per category. Each cache
	 * read has its own try block, so one failing source leaves only its own counters at their
	 * defaults while the others are still filled in.
	 */
	public OfflineDataBackendResponseEvent getOfflineData() {
		OfflineDataDTO offlineDataDTO = new OfflineDataDTO();

		Vector syncableItems = null;
		List<LoadEventDTO> loadEvents = null;
		List<SalesOrderDTO> salesOrders = null;
		List<WorkOrderDTO> workOrders = null;
		List goalList = null;
		List estimateList = null;

		boolean haveMoreRecords = true;
		int skipRecords = 0;
		// Page size for the syncable item reads. It is also the threshold that decides whether
		// another page is requested.
		int recordsPerPage = 10;

		while (haveMoreRecords) {
			try {
				syncableItems = mobiSyncService.getSyncableItemList(
						recordsPerPage, skipRecords);
			} catch (Throwable e) {
				Log.e("MobiDebug", "Exception in retrieving syncableItems ", e);
			}

			// Paging rule: a page holding at least recordsPerPage items means more may follow. For
			// example, 23 items are read at skip 0, 10 and 20, and the third page of 3 ends the
			// loop. With exactly 20 items, a third request at skip 20 is still made, and its empty
			// or null result stops the loop.
			if (syncableItems != null && syncableItems.size() >= recordsPerPage) {
				haveMoreRecords = true;
				skipRecords += recordsPerPage;
			} else {
				haveMoreRecords = false;
			}

			if (syncableItems != null) {
				Log.d("OFFLINE", "syncableItems size " + syncableItems.size());
				for (int i = 0; i < syncableItems.size(); i++) {
					// The Vector is raw, so each element is cast here. Null entries are skipped.
					SyncableItem si = (SyncableItem) syncableItems.elementAt(i);
					if (si != null) {
						// Each recognised syncable type bumps its own total. A failed-to-sync flag
						// of 1 also bumps the matching failure counter, so each failure count is
						// never larger than its total. An item has one type, so at most one of
						// these branches matches. Any other type value is read but not counted.
						if (si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM) {
							offlineDataDTO.setNumberOfFilledFormUpdates(offlineDataDTO.getNumberOfFilledFormUpdates() + 1);
							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfFilledFormUpdatesFailedToSync(offlineDataDTO.getNumberOfFilledFormUpdatesFailedToSync() +1);

							}
						}

						if (si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_IMAGE) {
							offlineDataDTO.setNumberOfImages(offlineDataDTO.getNumberOfImages()+1);
							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfImageUpdatesFailedToSync(offlineDataDTO.getNumberOfImageUpdatesFailedToSync() +1);

							}

						}

						if (si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_SIGNATURE) {
							offlineDataDTO.setNumberOfSignatures(offlineDataDTO.getNumberOfSignatures()+1);
							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfSignatureUpdatesFailedToSync(offlineDataDTO.getNumberOfSignatureUpdatesFailedToSync() +1);

							}

						}
						if (si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_CUSTOMER) {
							offlineDataDTO.setNumberOfCustomerUpdates(offlineDataDTO.getNumberOfCustomerUpdates()+1);

							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfCustomerUpdatesFailedToSync(offlineDataDTO.getNumberOfCustomerUpdatesFailedToSync() +1);

							}

						}

						if(si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_PLANOGRAM_AUDIT)
						{
							offlineDataDTO.setNumberOfPlanogramAudits(offlineDataDTO.getNumberOfPlanogramAudits() + 1);
							if(si.isFailedToSyncFlag()
									== 1){
								offlineDataDTO.setNumberOfPlanogramAuditFailedToSync(offlineDataDTO.getNumberOfPlanogramAuditFailedToSync() +1);
							}
						}

						if(si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM)
						{
							offlineDataDTO.setNumberOfDeliveryItems(offlineDataDTO.getNumberOfDeliveryItems()+ 1);
							if(si.isFailedToSyncFlag()
									== 1){
								offlineDataDTO.setNumberOfDeliveryItemsFailedToSync(offlineDataDTO.getNumberOfDeliveryItemsFailedToSync() +1);
							}
						}

						if(si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_STORE_AUDIT)
						{
							offlineDataDTO.setNumberOfStoreAudits(offlineDataDTO.getNumberOfStoreAudits() + 1);
							if(si.isFailedToSyncFlag()
									== 1){
								offlineDataDTO.setNumberOfStoreAuditsFailedToSync(offlineDataDTO.getNumberOfStoreAuditsFailedToSync() +1);
							}
						}

						// Type 2 shares the work-order counter with the cached work orders added
						// further down. The final figure is the sum of both sources.
						if (si.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_WORKORDER) {
							offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() +1);

							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfWorkOrderUpdatesFailedToSync(offlineDataDTO.getNumberOfWorkOrderUpdatesFailedToSync() +1);
							}
						}
					}
				}
			}
		}


		// The cache item count is set from the filled-form list count, not accumulated. If the
		// call fails, the counter keeps its default.
		int filledFormCount = 0;
		try {
			filledFormCount = mobiCacheService.getAllFilledFormListCount();
			offlineDataDTO.setNumberOfCacheItems(filledFormCount);
			Log.e("MobiDebug", "Offline Data filledFormCount "+filledFormCount);

		} catch (Throwable t) {
			Log.e("MobiController","Error in getting syncable item list",t);
		}

		try {
			salesOrders = mobiCacheService.getUserPendingOrderList();
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getUserPendingOrderList ");
		}
		
		// Only orders flagged as needing sync are counted. A pending order that no longer needs
		// sync is ignored.
		if (salesOrders != null) {
			Log.d("OFFLINE", "sales orders" + salesOrders.size());
			for (SalesOrderDTO salesOrderDTO : salesOrders) {
				if (salesOrderDTO.isNeedToSync()) {
					offlineDataDTO.setNumberOfSalesOrderUpdates(offlineDataDTO.getNumberOfSalesOrderUpdates() + 1);
				}
			}

		}

		try {
			estimateList = mobiCacheService.getPendingEstimateList();
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getPendingEstimateList ");
		}

		if (estimateList != null) {
			Log.d("OFFLINE", "pending estimates" + estimateList.size());

			offlineDataDTO.setNumberOfEstimates(offlineDataDTO.getNumberOfEstimates() + 1);

		}



		try {
			loadEvents = mobiCacheService.getPendingLoadEventList(false);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems loadEventList ");
		}
		
		if (loadEvents != null) {
			Log.d("OFFLINE", "load events " + loadEvents.size());
			for (LoadEventDTO loadEvent : loadEvents) {
				if (loadEvent.isNeedToSync()) {

				}
			}

		}

		try {
			workOrders = mobiCacheService.getWorkOrderListNeedToSync();
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getWorkOrderList ");
		}

		// Adds to the same counter as syncable type 2 above, so a work order found in both sources
		// is counted once from each.
		if (workOrders != null) {
			Log.d("OFFLINE", "work orders size " + workOrders.size());
			for (WorkOrderDTO workOrderDTO : workOrders) {
				if (workOrderDTO.isNeedToSync()) {
					offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() + 1);
				}
			}

		}


		try {
			goalList = mobiCacheService.getLoadInventoryEvents(false);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getWorkOrderList ");
		}

		// This counter takes the whole list size. There is no need-to-sync filter here, unlike
		// sales orders and work orders.
		if (goalList != null ) {

			offlineDataDTO.setNumberOfLoadInventoryUpdates(goalList.size());

		}

		// The location count is stored as returned. On failure the counter keeps its default.
		try {
			int numberOfLocations = mobiCacheService.getLocationCount();
			offlineDataDTO.setNumberOfLocationUpdates(numberOfLocations);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getWorkOrderList ");
		}



		OfflineDataBackendResponseEvent offlineDataBackendResponseEvent = new OfflineDataBackendResponseEvent(
				1,false);
		offlineDataBackendResponseEvent.setOfflineData(offlineDataDTO);
		return offlineDataBackendResponseEvent;
	}

	/**
	 * The long argument is 0L because the whole request travels in the DTO.
	 */
	@Override
	public BackendResponseEvent deleteSalesOrder(SalesOrderDTO salesOrderDTO) {
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_ORDER, this)
				.processRequestAndResponse(0L, salesOrderDTO);
	}

	/**
	 * Type id 1 is stored as a pending order and type id 2 is saved as a sales order. Any other
	 * type id writes nothing but still returns the success event carrying the DTO. On an exception
	 * the event instead holds 2, 4 and the exception's localized message, and no order.
	 */
	@Override
	public SalesOrderBackendResponseEvent updatePendingSalesOrder(
			SalesOrderDTO salesOrderDTO) {
		SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = null;
		try {
			if (salesOrderDTO.getTypeId() == 1) {
				mobiCacheService.setPendingSalesOrder(salesOrderDTO);
			} else if(salesOrderDTO.getTypeId() == 2){
				mobiCacheService.saveSalesOrder(salesOrderDTO);
			}

			salesOrderBackendResponseEvent = new SalesOrderBackendResponseEvent(
					1,
					0, "",false);
			salesOrderBackendResponseEvent.setSalesOrder(salesOrderDTO);
		} catch (Exception e) {
			salesOrderBackendResponseEvent = new SalesOrderBackendResponseEvent(
					2,
					4,
					e.getLocalizedMessage(),false);
		}

		return salesOrderBackendResponseEvent;
	}

	/**
	 * Both outcomes use 103 and 1. Only the boolean tells success from failure, and the exception
	 * itself is not logged or rethrown.
	 */
	@Override
	public BooleanResponseEvent updateLocalInventory(long productId, int quantity,
													 String serialNoList, boolean removeFlag) {

		try{
			mobiCacheService.updateLocalInventory(productId, quantity, serialNoList, removeFlag); 
			return new BooleanResponseEvent(103, 1,
					true);
		}catch(Exception e){
			return new BooleanResponseEvent(103, 1,
					false);
		}
	}

	@Override
	public TimesheetBackendResponseEvent updateTimesheetMatchedPoi(
			TimesheetDTO timesheetDTO) {
		return (TimesheetBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_TIMESHEET_POI, this)
				.processRequestAndResponse(0L, timesheetDTO);
	}

	@Override
	public ProductBackendResponseEvent addProduct(ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_PRODUCT, this)
				.processRequestAndResponse(0L, productDTO);
	}

	/**
	 * Only the id is sent; the DTO slot is null.
	 */
	public ProductBackendResponseEvent getProduct(long productId) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT, this)
				.processRequestAndResponse(productId, null);
	}

	@Override
	public ProductBackendResponseEvent addProductInventory(ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_PRODUCT_INVENTORY, this)
				.processRequestAndResponse(0L, productDTO);
	}
	
	public ProductBackendResponseEvent updateProductWarehouseInventory(StockAuditItemDTO stockAuditItemDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_PRODUCT_WAREHOUSE_INVENTORY, this)
				.processRequestAndResponse(0L, stockAuditItemDTO);
	}

	@Override
	public ProductBackendResponseEvent removeProductInventory(
			ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.REMOVE_PRODUCT_INVENTORY, this)
				.processRequestAndResponse(0L, productDTO);
	}

	public ListBackendResponseEvent getCheckList() {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_CHECK_LIST, this)
				.processRequestAndResponse(0L, null);
	}

	public ListBackendResponseEvent getExpenseDashboardList(ExpenseDashboardDTO expenseDashboardDTO) {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_EXPENSE_DASHBOARD_LIST, this)
				.processRequestAndResponse(0L, expenseDashboardDTO);
	}

	@Override
	public ProductBackendResponseEvent removeAllInventory(
			ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.REMOVE_ALL_INVENTORY, this)
				.processRequestAndResponse(0L, productDTO);
	}

	// product category related
	@Override
	public ProductCategoryListBackendResponseEvent getProductCategoryList() {
		ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT_CATEGORY_LIST, this)
				.processRequestAndResponse(0L, null);
		return productCategoryListBackendResponseEvent;
	}

	@Override
	public ProductCategoryListBackendResponseEvent getAssetCategoryList() {
		ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_ASSET_CATEGORY_LIST, this)
				.processRequestAndResponse(0L, null);
		return productCategoryListBackendResponseEvent;
	}

	@Override
	public ProductSupplierListBackendResponseEvent getProductSupplierList() {
		ProductSupplierListBackendResponseEvent productSupplierListBackendResponseEvent = (ProductSupplierListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT_SUPPLIER_LIST, this)
				.processRequestAndResponse(0L, null);
		return productSupplierListBackendResponseEvent;
	}
	
	public ListBackendResponseEvent searchLoadItem(
			ProductSearchDTO productSearchDTO) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEARCH_LOAD_ITEM, this)
				.processRequestAndResponse(0L, productSearchDTO);
		return providerSearchListBackendResponseEvent;
	}

	public ListBackendResponseEvent getUnLoadItemList(long userId) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_UNLOAD_ITEM_LIST, this)
				.processRequestAndResponse(userId, null);
		return providerSearchListBackendResponseEvent;
	}

	public ListBackendResponseEvent getLoadItemList(long userId) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_LOAD_ITEM_LIST, this)
				.processRequestAndResponse(userId, null);
		return providerSearchListBackendResponseEvent;
	}

	public ListBackendResponseEvent getWarehouseLoadItemList(long warehouseId) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_WAREHOUSE_LOAD_ITEM_LIST, this)
				.processRequestAndResponse(warehouseId, null);
		return providerSearchListBackendResponseEvent;
	}

	/**
	 * The geo-tag check runs before the request is dispatched. Keep that order so whatever the
	 * check does happens before the handler sees the DTO. All load and delivery variants pass 16
	 * and the load event id, so loadEventDTO must be non-null.
	 */
	public BackendResponseEvent sendLoadEvent(LoadEventDTO loadEventDTO) {

		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());

		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEND_LOAD_EVENT, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendDeliveryEvent(LoadEventDTO loadEventDTO) {
		// The event is serialised to JSON for this log line on every call.
		Log.e("MobiDebug", "Send Delivery Event " + loadEventDTO.toJson());
		
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEND_DELIVERY_EVENT, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendDeliveryItemsEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEND_DELIVERY_ITEMS_EVENT, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}



	public BackendResponseEvent sendPickupItemsEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEND_PICKUP_ITEMS_EVENT, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendAddPartsEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEND_ADD_PARTS_EVENT, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendAddLaborServicesEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEND_ADD_LABOR_SERVICES_EVENT, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}

	public String getPrivateLabel() {
		return privateLabel;
	}

	public void setPrivateLabel(String privateLabel) {
		this.privateLabel = privateLabel;
	}

	public boolean isNeddToUpdateApplicationData() {
		return neddToUpdateApplicationData;
	}

	public void setNeddToUpdateApplicationData(boolean neddToUpdateApplicationData) {
		this.neddToUpdateApplicationData = neddToUpdateApplicationData;
	}

	/**
	 * The product id goes in the long slot and the order in the DTO slot. The other cart methods
	 * follow the same layout.
	 */
	@Override
	public SalesOrderBackendResponseEvent addToShoppingCart(
			SalesOrderDTO salesOrderDTO, long productId) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_TO_SHOPPING_CART, this)
				.processRequestAndResponse(productId, salesOrderDTO);
	}

	public ActionItemBackendResponseEvent updateActionItem(
			ActionItemDTO actionItemDTO,
			ActionItemResultDTO currentActionItemResultDTO) {
		// Action items with type id 1 use 16 for the geo-tag check. Every other type uses 17.
		if (actionItemDTO.getTypeActionItemTypeId() == 1) {
			checkIfWeNeedGeoTag(actionItemDTO,
					ClientSettingsDTO.GEO_TAG_TYPE_WO_ACTION_ITEM_RESULT,
					actionItemDTO.getActionItemId());
		} else {
			checkIfWeNeedGeoTag(actionItemDTO,
					ClientSettingsDTO.GEO_TAG_TYPE_WO_GLOBAL_ACTION_ITEM_RESULT,
					actionItemDTO.getActionItemId());
		}
		// The result is attached before dispatch so the handler receives it with the item.
		// currentActionItemResultDTO must be non-null, because the log line below dereferences it
		// and would throw a NullPointerException.
		actionItemDTO.setCurrentActionItemResult(currentActionItemResultDTO);
		Log.e("MobiDebug", "ActionItemResult appointmentId "+currentActionItemResultDTO.getAppointmentId());

		return (ActionItemBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_ACTION_ITEM_LIST, this)
				.processRequestAndResponse(0L, actionItemDTO);
	}

	public ObjectBackendResponseEvent updateCheckListItem(
			CheckListItemDTO checkListItemDTO,
			CheckListItemResultDTO currentCheckListItemResultDTO) {
		// The geo-tag check runs before the result is attached and the request is dispatched,
		// using 99 and the check list item id.
		checkIfWeNeedGeoTag(checkListItemDTO,
				ClientSettingsDTO.GEO_TAG_TYPE_GENERAL,
				checkListItemDTO.getCheckListItemId());

		checkListItemDTO
				.setCurrentCheckListResult(currentCheckListItemResultDTO);

		return (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_CHECK_LIST_ITEM, this)
				.processRequestAndResponse(0L, checkListItemDTO);
	}

	public EntityActionUpdateBackendResponseEvent updateEntityAction(
			EntityActionUpdateDTO entityActionUpdateDTO,
			long assetId) {
		return (EntityActionUpdateBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_ENTITY_ACTION, this)
				.processRequestAndResponse(assetId, entityActionUpdateDTO);
	}


	@Override
	public SalesOrderBackendResponseEvent checkoutOnlineOrder(
			SalesOrderDTO salesOrderDTO) {
		// geo tag the order if needed
		checkIfWeNeedGeoTag(salesOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_SALESORDER, 0L);

		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_ONLINE_ORDER, this)
				.processRequestAndResponse(0L, salesOrderDTO);
	}

	/**
	 * Returns only cached rules marked as device actions, and skips null entries. If the cache
	 * read throws, the exception is dropped and the list keeps whatever was added so far. The
	 * event always carries a non-null list, possibly empty.
	 */
	public ListBackendResponseEvent getDeviceActionMobiRuleList() {
		Vector<MobiRuleDTO> list = new Vector<MobiRuleDTO>();

		try{
			Vector<MobiRuleDTO> mobiRules = mobiCacheService.getMobiRules();
			if(mobiRules!=null){
				for(int i=0; i<mobiRules.size(); i++){
					MobiRuleDTO mobiRuleDTO = mobiRules.get(i);
					if(mobiRuleDTO!=null && mobiRuleDTO.isDeviceAction()){
						list.add(mobiRuleDTO);
					}
				}
			}
		}catch(Exception e){}

		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(
				1401, 1,
				false);

		listBackendResponseEvent.setList(list);
		return listBackendResponseEvent;
	}

	@Override
	public SalesOrderBackendResponseEvent deleteFromShoppingCart(
			SalesOrderDTO salesOrderDTO, long productId) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.DELETE_FROM_SHOPPING_CART, this)
				.processRequestAndResponse(productId, salesOrderDTO);
	}

	@Override
	public SalesOrderBackendResponseEvent updateShoppingCart(
			SalesOrderDTO salesOrderDTO, long productId) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_SHOPPING_CART, this)
				.processRequestAndResponse(productId, salesOrderDTO);
	}

	/**
	 * The entity id goes in the long slot and the search criteria in the DTO slot.
	 */
	public TimeTrackingListBackendResponseEvent getEntityTimeTrackingList(
			EntitySearchDTO entitySearchDTO, long entityId) {
		return (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_TIME_TRACKING_LIST, this)
				.processRequestAndResponse(entityId, entitySearchDTO);
	}

	public TimeTrackingListBackendResponseEvent getTimeTrackingSubmissionList(
			EntitySearchDTO entitySearchDTO, long userId) {
		return (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_TIME_TRACKING_SUBMISSION_LIST, this)
				.processRequestAndResponse(userId, entitySearchDTO);
	}

	public TimeTrackingListBackendResponseEvent getEntityAssetTrackingList(
			EntitySearchDTO entitySearchDTO, long entityId) {
		return (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_ASSET_TRACKING_LIST, this)
				.processRequestAndResponse(entityId, entitySearchDTO);
	}


    /**
     * Each backend call in this class picks a handler by its numeric code and casts the result. A
     * handler returning another event type throws ClassCastException. Searches pass 0 as the
     * entity id.
     */
    public TimeTrackingListBackendResponseEvent searchTimeTracking(SearchEntityDTO searchEntityDTO) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_TIME_TRACKING_LIST, this).processRequestAndResponse(0, searchEntityDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent searchAssetTracking(SearchEntityDTO searchEntityDTO) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_ASSET_TRACKING_LIST, this).processRequestAndResponse(0, searchEntityDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent updateEntityTimeTrackingList(TimeTrackingTransactionDTO timeTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_ENTITY_TIME_TRACKING_LIST, this).processRequestAndResponse(entityId, timeTrackingTransactionDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent updateEntityAssetTrackingList(AssetTrackingTransactionDTO assetTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_ENTITY_ASSET_TRACKING_LIST, this).processRequestAndResponse(entityId, assetTrackingTransactionDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent submitTimeTrackingList(TimeTrackingTransactionDTO timeTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SUBMIT_TIME_TRACKING_LIST, this).processRequestAndResponse(entityId, timeTrackingTransactionDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent submitAssetTrackingList(AssetTrackingTransactionDTO assetTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SUBMIT_ASSET_TRACKING_LIST, this).processRequestAndResponse(entityId, assetTrackingTransactionDTO);
        return backendEvent;
    }

    public ProjectBackendResponseEvent updateProjectCrew(ProjectCrewTransactionDTO projectCrewTransactionDTO, long projectId) {
        ProjectBackendResponseEvent backendEvent = (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_PROJECT_CREW, this).processRequestAndResponse(projectId, projectCrewTransactionDTO);
        return backendEvent;
    }

    public ProjectCrewBackendResponseEvent updateCrew(ProjectCrewTransactionDTO projectCrewTransactionDTO, long crewId) {
        ProjectCrewBackendResponseEvent backendEvent = (ProjectCrewBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_CREW, this).processRequestAndResponse(crewId, projectCrewTransactionDTO);
        return backendEvent;
    }

    public ObjectBackendResponseEvent addNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
        ObjectBackendResponseEvent backendEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_NON_AVAILABILITY, this).processRequestAndResponse(0, nonAvailabilityDTO);
        return backendEvent;
    }

    public ObjectBackendResponseEvent deleteNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
        ObjectBackendResponseEvent backendEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_NON_AVAILABILITY, this).processRequestAndResponse(0, nonAvailabilityDTO);
        return backendEvent;
    }

    public ListBackendResponseEvent getNonAvailabilityList(NonAvailabilitySearchDTO searchDTO) {
        ListBackendResponseEvent backendEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_NON_AVAILABILITY, this).processRequestAndResponse(0, searchDTO);
        return backendEvent;
    }

    public GenericEntityBackendResponseEvent addGenericEntityAssociation(GenericEntityDTO genericEntityDTO) {
        // The entity id comes from the DTO, so a null genericEntityDTO throws before any request
        // is made.
        GenericEntityBackendResponseEvent backendEvent = (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_GENERIC_ENTITY_ASSOCIATION, this).processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
        return backendEvent;
    }

    public GenericEntityBackendResponseEvent deleteGenericEntityAssociation(GenericEntityDTO genericEntityDTO) {
        // Uses the same DTO-supplied entity id as the add call, with the same null rule.
        GenericEntityBackendResponseEvent backendEvent = (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_GENERIC_ENTITY_ASSOCIATION, this).processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
        return backendEvent;
    }

    public boolean isCaptureNetworkLoc() {
        return captureNetworkLoc;
    }

    public void setCaptureNetworkLoc(boolean captureNetworkLoc) {
        this.captureNetworkLoc = captureNetworkLoc;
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

    public void setAssignedCustomerId(long assingedCustomerId) {
        this.assignedCustomerId = assingedCustomerId;
    }

    public boolean isSalesOrderStoreInventory() {
        return salesOrderStoreInventory;
    }

    public void setSalesOrderStoreInventory(boolean salesOrderStoreInventory) {
        this.salesOrderStoreInventory = salesOrderStoreInventory;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    // Network mode 1 is online, 2 is offline.
    public void setNetworkMode(int networdMode) {
        Log.d("OFFLINE", "changing network mode to " + networdMode);
        // Only the exact 2-to-1 and 1-to-2 transitions start or stop work. Setting the same mode
        // again, or changing from the default 0, only stores the value.
        if (this.networkMode == MobiConstants.NETWORK_MODE_OFFLINE && networdMode == MobiConstants.NETWORK_MODE_ONLINE) {
            // The auto-sync Timer and its task are cancelled and dropped so no scheduled sync runs
            // after going online. A cancelled java.util.Timer cannot schedule again, so the next
            // 1-to-2 switch builds a new one.
            if (autoSyncTimer != null) {
                autoSyncTimer.cancel();
                autoSyncTimer = null;
            }
            if (autoSyncTimerTask != null) {
                autoSyncTimerTask.cancel();
                autoSyncTimerTask = null;
            }
            Log.d("OFFLINE", "offline going to online " + networdMode);
            // networkMode is set to online before the sync thread starts, so sendMobiSyncItems
            // runs with the controller already online.
            this.networkMode = networdMode;
            // Posts an in-progress event at 5 percent so the UI shows the sync before the
            // background send begins.
            SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
            syncProgressEvent.setSyncInProgress(true);
            syncProgressEvent.setCompletionPercentage(5);
            addUIEvent(syncProgressEvent);
            // The send runs on its own thread so setNetworkMode returns without waiting for it.
            new Thread() {

                @Override
                public void run() {
                    Log.d("OFFLINE", "starting send sync items ");
                    sendMobiSyncItems(false, false);
                }
            }.start();


        } else if (this.networkMode == MobiConstants.NETWORK_MODE_ONLINE && networdMode == MobiConstants.NETWORK_MODE_OFFLINE) {

            Log.d("OFFLINE", "online going to offline " + networdMode + " autoSync " + offlineAutoSyncIntervalInMin);
            // An interval of 0 or less disables auto-sync while offline.
            if (offlineAutoSyncIntervalInMin > 0) {
                Log.d("OFFLINE", "starting  autoSync " + offlineAutoSyncIntervalInMin);
                autoSyncTimer = new Timer();
                autoSyncTimerTask = new MobiController_TimerTask_AutoSync(this, offlineAutoSyncIntervalInMin);
                Log.d("OFFLINE", "starting  autoSync  interval " + autoSyncTimerTask.getAutoSyncInterval());
                // The first run comes after one full interval, then it repeats at that interval
                // until the controller goes online again.
                autoSyncTimer.schedule(autoSyncTimerTask, autoSyncTimerTask.getAutoSyncInterval(), autoSyncTimerTask.getAutoSyncInterval());
            }
        }
        if (this.networkMode != networdMode) {
            neddToUpdateApplicationData = true;
        }
        this.networkMode = networdMode;
    }


    public long getShutdownTime() {
        return shutdownTime;
    }


    public void shutdown() {

        // The shutdown flag is persisted before the listener is told, so it is stored even if the
        // listener call fails. The listener is optional.
        persistenceService.persistData("SHUTDOWN_MODE", "1");
        if (listener != null) {
            listener.shutdown();
        }
    }

    public FilledFormListBackendResponseEvent searchFilledFormList(FormSearchDTO formSearchDTO) {

        FilledFormListBackendResponseEvent backendEvent = (FilledFormListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_FILLED_FORM_LIST, this).processRequestAndResponse(0, formSearchDTO);
        return backendEvent;
    }

    @Override
    public FilledFormListBackendResponseEvent getEntityFilledFormList(FormSearchDTO formSearchDTO) {
        FilledFormListBackendResponseEvent backendEvent = (FilledFormListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_FILLED_FORM_LIST, this).processRequestAndResponse(0, formSearchDTO);
        return backendEvent;
    }

    public List<EntityPreferenceDTO> getEntityPreferenceDTOList() {
        return entityPreferenceDTOList;
    }

    public void setEntityPreferenceDTOList(
            List<EntityPreferenceDTO> entityPreferenceDTOList) {
        this.entityPreferenceDTOList = entityPreferenceDTOList;
    }

    public List<EntityFieldSelectionDTO> getEntityFieldSelectionDTOList() {
        return entityFieldSelectionDTOList;
    }

    public void setEntityFieldSelectionDTOList(
            List<EntityFieldSelectionDTO> entityFieldSelectionDTOList) {
        this.entityFieldSelectionDTOList = entityFieldSelectionDTOList;
    }

    public List<LaborPreferenceDTO> getLaborPreferenceDTOList() {
        return laborPreferenceDTOList;
    }

    public String getWorkOrderListTemplateText() {
        return workOrderListTemplateText;
    }

    public void setWorkOrderListTemplateText(String workOrderListTemplateText) {
        this.workOrderListTemplateText = workOrderListTemplateText;
    }

    /**
     * Shows the enable-location prompt only when the token is valid and manual location tracking
     * is on. locationMode must be non-null here.
     */
    public void enableGpsNotification() {
        if (isTokenValid() && manualLocationTracking) {
            boolean showNotification = true;
            // This local shadows the gpsEnabled field; the field is neither read nor changed here.
            boolean gpsEnabled = false;
            boolean networkEnabled = false;
            // GPS is queried only for location mode types 1 and 2; for any other type it counts as
            // disabled.
            if (locationMode.getLocationModeType() == 1 || locationMode.getLocationModeType() == 2) {
                if (locationService != null) {
                    gpsEnabled = locationService.isGpsEnabled();
                }
            }
            // Network is queried only when the network location mode is 2. With any other value
            // networkEnabled stays false and the prompt is always shown.
            if (locationService != null && locationMode.getNetworkLocationMode() == 2) {
                networkEnabled = locationService.isNetworkEnabled();
            }
            // The prompt is suppressed only when both providers are on. With either one off, the
            // event reports which one.
            if (gpsEnabled && networkEnabled) {
                showNotification = false;
            }
            if (showNotification) {
                EnableGpsNotificationEvent event = new EnableGpsNotificationEvent();
                event.setGpsEnabled(gpsEnabled);
                event.setNetworkEnabled(networkEnabled);
                addUIEvent(event);
            }
        }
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
     * Evaluates geofence rules against the averaged location from gpsLocationStack. Each call
     * starts a fresh thread, so the caller never waits on the rule cache or the server send.
     * Nothing happens when the average is null or invalid. gpsLocationStack must be set before
     * this is called.
     */
    public void processMobiRulesForLocation() {
        MobiLocation newAverageLocation = gpsLocationStack.getAverageLocation();
        if (newAverageLocation != null && newAverageLocation.isValid()) {

            Log.d("MobiRules", "new average lcoation " + newAverageLocation.getLatitude() + "," + newAverageLocation.getLongitude() + " is valid " + newAverageLocation.isValid());
            new Thread() {
                public void run() {
                    Log.d("MobiRules", "in process mobirules");
                    Vector mobiRules = null;
                    try {
                        mobiRules = getMobiCacheService().getMobiRules();
                    } catch (Exception e) {
                        Log.e("MobiRules", "Failed to get mobirules from db ", e);
                    }
                    if (mobiRules != null) {
                        for (int i = 0; i < mobiRules.size(); i++) {
                            MobiRuleDTO mobiRuleDTO = (MobiRuleDTO) mobiRules.get(i);
                            long mobiRuleId = mobiRuleDTO.getId();

                            // Enter rule: the first fix inside the circle records enterTime. The
                            // trigger is sent once the user has stayed inside longer than
                            // waitTime. It then stays in progress, marked as sent, until a fix
                            // falls outside and removes it, so a later re-entry starts a new wait.
                            if (mobiRuleDTO.getType() == MobiRuleTypeBO.USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y.getId()) {
                                double latPoint = mobiRuleDTO.getLatitude();
                                double lngPoint = mobiRuleDTO.getLongitude();
                                int radius = mobiRuleDTO.getRadius();
                                int waitTime = mobiRuleDTO.getWaitTime();
                                // -500 marks an unset coordinate
                                if (latPoint != -500 && lngPoint != -500 && radius > 0) {
                                    LocationUtil locationUtil = new LocationUtil();
                                    double distance = locationUtil.calculateDistance(latPoint, lngPoint, newAverageLocation.getLatitude(), newAverageLocation.getLongitude());
                                    MobiRuleEventTriggerDTO triggerInProgress = getMobiCacheService().getMobiRuleInProgress(mobiRuleDTO.getId());
                                    // The distance from LocationUtil is compared directly with the
                                    // rule radius, so both must be in the same unit. A point
                                    // exactly on the edge counts as inside.
                                    if (distance <= radius) {
                                        Log.d("MobiRules", "WaitTime is : " + waitTime + " " + mobiRuleDTO.getId());
                                        if (triggerInProgress != null) {
                                            if (triggerInProgress.getSentTriggerToServer() <= 0) {
                                                // waitTime is minutes, compared in milliseconds with
                                                // a strict less-than. For waitTime 5 the limit is
                                                // 300000 ms, so a fix exactly 300000 ms after entry
                                                // still waits and a later one fires. The product is
                                                // int arithmetic and wraps for waitTime above 35791.
                                                if ((waitTime * 60 * 1000) < (System.currentTimeMillis() - triggerInProgress.getEnterTime())) {
                                                    //waitTime is in minutes
                                                    sendMobiRuleEventTrigger(triggerInProgress);
                                                    // The sent timestamp is what keeps this trigger from
                                                    // being sent again while the user stays inside.
                                                    triggerInProgress.setSentTriggerToServer(System.currentTimeMillis());
                                                    Log.d("MobiRules", "sending mobirule after waitTime" + mobiRuleDTO.getId());
                                                } else {
                                                    Log.d("MobiRules", "Waiting untill mobirule waititme is passed " + mobiRuleDTO.getId());
                                                }
                                            } else {
                                                Log.d("MobiRules", "Already executed just wait to go out  " + mobiRuleDTO.getId());
                                            }
                                        } else {
                                            Log.d("MobiRules", "adding mobirule to progress list " + mobiRuleDTO.getId());
                                            MobiRuleEventTriggerDTO mobiRuleEventTriggerDTO = new MobiRuleEventTriggerDTO();
                                            mobiRuleEventTriggerDTO.setMobiRuleId(mobiRuleDTO.getId());
                                            mobiRuleEventTriggerDTO.setTriggerTimestamp(System.currentTimeMillis());
                                            mobiRuleEventTriggerDTO.setEnterTime(System.currentTimeMillis());
                                            Map<String, String> triggerPropMap = new HashMap<String, String>();
                                            triggerPropMap.put("LATITUDE", "" + latPoint);
                                            triggerPropMap.put("LONGITUDE", "" + lngPoint);
                                            // RADIUS carries the measured distance at the moment
                                            // of entry, not the configured radius.
                                            triggerPropMap.put("RADIUS", "" + distance);
                                            mobiRuleEventTriggerDTO.setPropertyMap(triggerPropMap);

                                            getMobiCacheService().addMobiRuleInProgress(mobiRuleEventTriggerDTO);
                                        }
                                    } else {
                                        if (triggerInProgress != null) {
                                            Log.d("MobiRules", "removing mobirule from progress list " + mobiRuleDTO.getId());
                                            // Leaving the circle discards the trigger whether or
                                            // not it was sent, so an unfinished wait starts over
                                            // on re-entry.
                                            getMobiCacheService().removeMobiRuleInProgress(mobiRuleDTO.getId());
                                        }
                                    }


                                } else {
                                    Log.d("MobiRules", "The following mobirule is NOT valid, the trigger id is: " + mobiRuleDTO.getId());
                                }
                            } else if (mobiRuleDTO.getType() == MobiRuleTypeBO.USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y.getId()) {
                                double latPoint = mobiRuleDTO.getLatitude();
                                double lngPoint = mobiRuleDTO.getLongitude();
                                int radius = mobiRuleDTO.getRadius();
                                int waitTime = mobiRuleDTO.getWaitTime();
                                if (latPoint != -500 && lngPoint != -500 && radius > 0) {
                                    LocationUtil locationUtil = new LocationUtil();
                                    MobiRuleEventTriggerDTO triggerInProgress = getMobiCacheService().getMobiRuleInProgress(mobiRuleDTO.getId());
                                    double distance = locationUtil.calculateDistance(latPoint, lngPoint, newAverageLocation.getLatitude(), newAverageLocation.getLongitude());
                                    if (distance <= radius) {
                                        Log.d("MobiRules", "WaitTime is : " + waitTime + " " + mobiRuleDTO.getId());
                                        if (triggerInProgress != null) {

                                            Log.d("MobiRules", "adding mobirule to progress list " + mobiRuleDTO.getId());
                                            MobiRuleEventTriggerDTO mobiRuleEventTriggerDTO = new MobiRuleEventTriggerDTO();
                                            mobiRuleEventTriggerDTO.setMobiRuleId(mobiRuleDTO.getId());
                                            mobiRuleEventTriggerDTO.setTriggerTimestamp(System.currentTimeMillis());
                                            mobiRuleEventTriggerDTO.setEnterTime(System.currentTimeMillis());
                                            Map<String, String> triggerPropMap = new HashMap<String, String>();
                                            triggerPropMap.put("LATITUDE", "" + latPoint);
                                            triggerPropMap.put("LONGITUDE", "" + lngPoint);
                                            triggerPropMap.put("RADIUS", "" + distance);
                                            mobiRuleEventTriggerDTO.setPropertyMap(triggerPropMap);


                                            getMobiCacheService().addMobiRuleInProgress(mobiRuleEventTriggerDTO);
                                        }
                                    } else {

                                        if (triggerInProgress != null) {
                                            // exitTime is stamped only once, so repeated outside
                                            // fixes do not restart the wait.
                                            if (triggerInProgress.getExitTime() <= 0) {
                                                triggerInProgress.setExitTime(System.currentTimeMillis());
                                            }
                                            if (triggerInProgress.getSentTriggerToServer() <= 0) {
                                                // Same minute-to-millisecond rule as the enter case,
                                                // measured from exitTime. With waitTime 0 the
                                                // trigger cannot fire in the pass that stamps
                                                // exitTime, because the difference is 0 and the test
                                                // is strict. It fires on a later outside fix
                                                // instead.
                                                if ((waitTime * 60 * 1000) < (System.currentTimeMillis() - triggerInProgress.getExitTime())) {
                                                    //waitTime is in minutes
                                                    sendMobiRuleEventTrigger(triggerInProgress);
                                                    triggerInProgress.setSentTriggerToServer(System.currentTimeMillis());
                                                    Log.d("MobiRules", "sending mobirule after waitTime " + mobiRuleDTO.getId());
                                                } else {
                                                    Log.d("MobiRules", "Waiting untill mobirule waititme is passed " + mobiRuleDTO.getId());
                                                }
                                            } else {
                                                // A trigger already sent is dropped on the next
                                                // outside fix, so the rule can fire again after the
                                                // user returns.
                                                getMobiCacheService().removeMobiRuleInProgress(mobiRuleDTO.getId());
                                                Log.d("MobiRules", " already executed removing mobirule from progress list " + mobiRuleDTO.getId());
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("MobiRules", "The following mobirule is NOT valid, the trigger id is: " + mobiRuleDTO.getId());
                                }
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Send the MobiRules trigger to the server
     *
     * @param triggerInProgress the mobi rule that is done.
     * @return BackendResponseEvent
     */
    private BackendResponseEvent sendMobiRuleEventTrigger(MobiRuleEventTriggerDTO triggerInProgress) {
        // Sent with entity id 0. The callers ignore the returned event, and this runs on the
        // rule-processing thread.
        BackendResponseEvent responseEvent = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_MOBIRULE_TRIGGER_EVENT, this).processRequestAndResponse(0, triggerInProgress);
        return responseEvent;
    }

    public boolean getLockStatus() {
        return lockStatus;
    }

    public boolean getPasswordLockStatus() {
        return passwordLockStatus;
    }

    /**
     * The in-memory flag changes first and is then persisted as "1" or "0". persistenceService
     * must be set before this or the other persisted setters are called.
     */
    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
        if (lockStatus) {
            persistenceService.persistData("APP_LOCK_STATUS", "1");
        } else {
            persistenceService.persistData("APP_LOCK_STATUS", "0");
        }
    }

    public boolean getSettingsDisabledStatus() {
        return settingsDisabledStatus;
    }

    /**
     * Persisted as "1" or "0" under its own key, following the same order as the lock setter.
     */
    public void setSettingsDisabledStatus(boolean settingsDisabledStatus) {
        this.settingsDisabledStatus = settingsDisabledStatus;
        if (settingsDisabledStatus) {
            persistenceService.persistData("SETTINGS_DISABLED_STATUS", "1");
        } else {
            persistenceService.persistData("SETTINGS_DISABLED_STATUS", "0");
        }
    }

    /**
     * Stored under a key separate from the plain lock flag, so the two lock states are kept
     * independently.
     */
    public void setPasswordLockStatus(boolean lockStatus) {
        this.passwordLockStatus = lockStatus;
        if (lockStatus) {
            persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "1");
        } else {
            persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "0");
        }
    }


    /**
     * Checks the "no GPS for X minutes" rules against the given reading and sends a trigger for
     * each rule whose window has passed. It does nothing for a null reading or outside business
     * hours.
     */
    public void processMobiRulesForLocationNotRecieved(final MobiLocation reading) {
        if (reading != null) {
            // Each call starts its own thread. Calls close together can check rules at the same
            // time against the same cache.
            new Thread() {
                @Override
                public void run() {
                    boolean inBusinessHours = isInBusinessHours();
                    Log.d("MobiRules", "in process mobirules");
                    if (inBusinessHours) {
                        Vector<MobiRuleDTO> mobiRuleList = null;
                        try {
                            // If loading the rules fails, the error is only logged and no rule is
                            // checked for this reading.
                            mobiRuleList = getMobiCacheService().getMobiRules();
                        } catch (Exception e) {
                            Log.e("MobiRules", "Failed to get mobirules from db ", e);
                        }
                        if (mobiRuleList != null) {
                            for (int i = 0; i < mobiRuleList.size(); i++) {
                                MobiRuleDTO mobiRule = mobiRuleList.get(i);
                                // Only rules of type NO_GPS_X_MINUTES are handled here, and all
                                // others are skipped.
                                if (mobiRule.getType() == MobiRuleTypeBO.NO_GPS_X_MINUTES.getId()) {
                                    mobiRule.getLatitude();
                                    mobiRule.getLongitude();
                                    mobiRule.getRadius();
                                    int noGpsInXMinutes = mobiRule.getNoGpsXMinutes();
                                    MobiRuleEventTriggerDTO inProgress = getMobiCacheService().getMobiRuleInProgress(mobiRule.getId());
                                    long lastUpdateTimestamp = reading.getTimestamp();
                                    // A trigger newer than the reading takes precedence. This
                                    // keeps the rule from firing on every call while readings stay
                                    // stale.
                                    if (inProgress != null && inProgress.getTriggerTimestamp() > reading.getTimestamp()) {
                                        lastUpdateTimestamp = inProgress.getTriggerTimestamp();
                                    }
                                    // The window is measured from the later of the reading time
                                    // and the last trigger time. After firing, a rule therefore
                                    // waits a full noGpsXMinutes again before it can fire. The
                                    // product is int arithmetic: 15 minutes gives 900000 ms, and
                                    // it stays exact only up to 35791 minutes. A value of 0 fires
                                    // as soon as any time has passed.
                                    if (System.currentTimeMillis() - lastUpdateTimestamp > 60 * 1000 * noGpsInXMinutes) {
                                        if (inProgress == null) {
                                            inProgress = new MobiRuleEventTriggerDTO();
                                        }
                                        inProgress.setMobiRuleId(mobiRule.getId());
                                        // Setting the trigger time to now restarts the window for
                                        // the next call once the object is stored in the cache
                                        // below.
                                        inProgress.setTriggerTimestamp(System.currentTimeMillis());
                                        inProgress.setEnterTime(System.currentTimeMillis());
                                        // A reused in-progress object gets a fresh, empty property
                                        // map, so nothing from an earlier trigger is sent again.
                                        inProgress.setPropertyMap(new HashMap<>());
                                        // The trigger is sent before it is cached. If sending
                                        // throws, the add below is skipped and the thread ends.
                                        sendMobiRuleEventTrigger(inProgress);
                                        getMobiCacheService().addMobiRuleInProgress(inProgress);
                                        Log.d("MobiRules", "sending mobirule after noGpsInXMinutes");
                                    }
                                }
                            }
                        }
                    }
                }

            }.start();
        }
    }

    public double getDefaultTaxRate() {
        return defaultTaxRate;
    }

    public void setDefaultTaxRate(double defaultTaxRate) {
        this.defaultTaxRate = defaultTaxRate;
    }

    public boolean isAutomatedSalesTax() {
        return this.automatedSalesTax;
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

    public void addDeviceEvent(int eventType) {
        DeviceEventDTO deviceEvent = new DeviceEventDTO(eventType);
        // The event time is the device clock at the moment of the call.
        deviceEvent.setTime(System.currentTimeMillis());
        persistenceService.addDeviceEvent(deviceEvent);
    }


    public void updateLiveTimestamp() {
        // Stores epoch milliseconds as a decimal string under LIVE_TIMESTAMP.
        persistenceService.persistData("LIVE_TIMESTAMP", "" + System.currentTimeMillis());
    }

    @Override
    public WorkOrderListBackendResponseEvent getAvailableWorkOrderList(WorkOrderSearchDTO search) {
        WorkOrderListBackendResponseEvent response = null;
        {
            response = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_AVAILABLE_WORK_ORDER_LIST, this)
                    .processRequestAndResponse(0L, search);
        }
        // Filled forms are loaded only for a non-empty list with status 1 that came from the
        // backend rather than the cache.
        if (response != null && response.getList() != null && response.getList().size() > 0 && response.getStatus() == 1 && !response.isFromCache()) {
            getFilledFormsForWorkOrderList(response.getList());
        }
        return response;
    }

    @Override
    public WorkOrderBackendResponseEvent changeWorkOrderBidStatus(AvailableWorkOrderDTO av, long workOrderId) {
        return (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHANGE_WORK_ORDER_BID_STATUS, this)
                .processRequestAndResponse(workOrderId, av);
    }

    @Override
    public BackendResponseEvent askBidQuestion(NotesDTO bidQuestion, long workOrderId) {
        return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ASK_BID_QUESTION, this)
                .processRequestAndResponse(workOrderId, bidQuestion);
    }

    @Override
    public CategoryListBackendResponseEvent getEntityCategoryList(int entityType, long parentId) {
        EntitySearchDTO search = new EntitySearchDTO();
        search.setEntityTypeId(entityType);
        search.setOptionId(parentId);
        // Unlike the status list, the entity type is passed as the request key.
        return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_CATEGORY_LIST, this)
                .processRequestAndResponse(entityType, search);
    }

    public CategoryListBackendResponseEvent getFormCategoryList() {
        EntitySearchDTO search = new EntitySearchDTO();
        int entityType = EntityType.FORMS.getId();
        search.setEntityTypeId(entityType);
        // Form categories are always requested at the top level, with option id 0.
        search.setOptionId(0L);
        return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_FORM_CATEGORY_LIST, this)
                .processRequestAndResponse(entityType, search);
    }


    public ListBackendResponseEvent getEstimateTemplateList(boolean getFromCache) {
        // No entity type is set on this search, only the option id and the cache flag.
        EntitySearchDTO search = new EntitySearchDTO();
        search.setOptionId(0L);
        search.setGetFromCache(getFromCache);
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ESTIMATE_TEMPLATE_LIST, this)
                .processRequestAndResponse(0L, search);
    }


    @Override
    public CustomStatusListBackendResponseEvent getEntityStatusList(int entityType, long parentId) {
        EntitySearchDTO search = new EntitySearchDTO();
        search.setEntityTypeId(entityType);
        search.setOptionId(parentId);
        if (entityType == EntityType.GENERIC_ENTITY.getId()) {
            // Here the parent id, not the entity type, is passed as the request key.
            return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GENERIC_ENTITY_CUSTOM_STATUS_LIST, this)
                    .processRequestAndResponse(parentId, search);
        } else if (entityType == EntityType.PROSPECT.getId()) {
            return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_CUSTOM_STATUS_LIST, this)
                    .processRequestAndResponse(parentId, search);
        }
        return null;
    }

    @Override
    public LastKnownLocationListBackendResponseEvent getLastKnownLocations(LklSearchDTO search) {
        return (LastKnownLocationListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_LAST_KNOWN_LOCATION_LIST, this)
                .processRequestAndResponse(0L, search);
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

    public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
        this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
    }

    public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
        this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
    }


    public boolean isManageWorkOrderInventory() {
        return manageWorkOrderInventory;
    }

    public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
        this.manageWorkOrderInventory = manageWorkOrderInventory;
    }

    public int getWorkOrderInventoryType() {
        return workOrderInventoryType;
    }

    public void setWorkOrderInventoryType(int workOrdeInventoryType) {
        this.workOrderInventoryType = workOrdeInventoryType;
    }

    public boolean isDisplayTabsForSalesAddProduct() {
        return displayTabsForSalesAddProduct;
    }

    public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
        this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
    }


    public String getPaymentMethods() {
        return paymentMethods;
    }

    public String getRennoniaPublicKey() {
        return rennoniaPublicKey;
    }

    public String getRennoniaApiKey() {
        return rennoniaApiKey;
    }

    public void setPaymentMethods(String paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public Vector getGenericEntityOptionList() {
        return genericEntityOptionList;
    }

    public void setGenericEntityOptionList(Vector genericEntityOptionList) {
        this.genericEntityOptionList = genericEntityOptionList;
    }

    public int getCcPrcoessorType() {
        return ccProcessorType;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public int isHideFormsInWorkOrderScreen() {
        return hideFormsInWorkOrderScreen;
    }

    public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
        this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    /**
     * Ends the previously current activity, persists the new ids, then starts the new one. Ids of
     * 0 or less mean none, so passing 0, 0 only closes the current activity. Cache errors are
     * swallowed in both steps, so the new ids are persisted even when a cache update fails.
     */
    public void setCurrentActivity(long workOrderId, long activityId) {
        if (persistenceService != null) {
            //first set previous activity to false if available
            long currentWorkOrderId = getCurrentWorkOrderId();
            long currentActivityId = getCurrentActivityId();
            if (currentWorkOrderId > 0 && currentActivityId > 0) {
                try {
                    WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
                    if (workOrder != null) {

                        // Staying on the same work order keeps its current-job flag set, and
                        // switching clears it on the old one.
                        if (currentWorkOrderId != workOrderId) {
                            workOrder.setCurrentJob(false);
                        }

                        ActivityDTO activity = workOrder.getActivityById(currentActivityId);
                        // An activity that already has an end time keeps it.
                        if (activity != null && activity.getActualEndTime() <= 0) {
                            activity.setActualEndTime(System.currentTimeMillis());
                            activity.setCurrentActivityFlag(false);
                        }
                    }
                    getMobiCacheService().setWorkOrder(workOrder);
                } catch (Throwable t) {
                }
            }
            // Ids are stored as decimal strings and read back by getCurrentWorkOrderId and
            // getCurrentActivityId.
            persistenceService.persistData("CURRENT_WORK_ORDER_ID", "" + workOrderId);
            persistenceService.persistData("CURRENT_ACTIVITY_ID", "" + activityId);

            //then mark new activity as true
            if (workOrderId > 0 && activityId > 0) {
                try {
                    WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(workOrderId);
                    if (workOrder != null) {
                        workOrder.setCurrentJob(true);
                        ActivityDTO activity = workOrder.getActivityById(activityId);
                        if (activity != null && activity.getActualStartTime() > 0) {
                            activity.setActualStartTime(System.currentTimeMillis());
                            activity.setCurrentActivityFlag(true);
                        }
                    }
                    getMobiCacheService().setWorkOrder(workOrder);
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Ends the current activity, if there is one, and resets both persisted ids to "0", which the
     * getters read as no current activity.
     */
    public void stopCurrentActivity() {

        if (persistenceService != null) {
            long currentWorkOrderId = getCurrentWorkOrderId();
            long currentActivityId = getCurrentActivityId();
            if (currentWorkOrderId > 0 && currentActivityId > 0) {
                try {
                    WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
                    if (workOrder != null) {
                        workOrder.setCurrentJob(false);
                        ActivityDTO activity = workOrder.getActivityById(currentActivityId);
                        if (activity != null && activity.getActualEndTime() <= 0) {
                            activity.setActualEndTime(System.currentTimeMillis());
                            activity.setCurrentActivityFlag(false);
                        }
                    }
                    getMobiCacheService().setWorkOrder(workOrder);
                } catch (Throwable t) {
                }
            }
            persistenceService.persistData("CURRENT_WORK_ORDER_ID", "0");
            persistenceService.persistData("CURRENT_ACTIVITY_ID", "0");
        }
    }

    /**
     * Returns 0 when no persistence service is set, and 0 is also the fallback passed for the
     * stored value.
     */
    public long getCurrentActivityId() {
        if (persistenceService != null) {
            return StringUtil.getLongValue(persistenceService.getPersistedValue("CURRENT_ACTIVITY_ID"), 0L);
        }
        return 0;
    }

    public long getCurrentWorkOrderId() {
        if (persistenceService != null) {
            return StringUtil.getLongValue(persistenceService.getPersistedValue("CURRENT_WORK_ORDER_ID"), 0L);
        }
        return 0;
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

    public void setAllAssetTypeList(Vector allAssetTypeList) {
        this.allAssetTypeList = allAssetTypeList;
    }

    public void setAllUserTypeList(Vector allUserTypeList) {
        this.allUserTypeList = allUserTypeList;
    }

    public long getLoadEventMobiformId() {
        return loadEventMobiformId;
    }

    public long getUnloadEventMobiformId() {
        return unloadEventMobiformId;
    }

    public long getUserWarehouseId() {
        return userWarehouseId;
    }

    public long getTruckWarehouseId() {
        return truckWarehouseId;
    }

    public String getUserWarehouseName() {
        return userWarehouseName;
    }

    public String getTruckWarehouseName() {
        return truckWarehouseName;
    }

    public void setLogService(LogService logService) {
        this.logService = logService;
    }

    public long getNoProductCatalogId() {
        return noProductCatalogId;
    }

    public void setNoProductCatalogId(long noProductCatalogId) {
        this.noProductCatalogId = noProductCatalogId;
    }

    public int getSubscriptionPlanTypeId() {
        return subscriptionPlanTypeId;
    }

    public void setSubscriptionPlanTypeId(int subscriptionPlanTypeId) {
        this.subscriptionPlanTypeId = subscriptionPlanTypeId;
    }


    public Vector getAllUserTypeList() {
        return allUserTypeList;
    }

    public Vector getAllAssetTypeList() {
        return allAssetTypeList;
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

    public long getMyCrewId() {
        return myCrewId;
    }

    public long getJobRoleId() {
        return jobRoleId;
    }

    public String getJobRoleName() {
        return jobRoleName;
    }

    public long getTimeTrackingMobiFormId() {
        return timeTrackingMobiFormId;
    }

    public void setTimeTrackingMobiFormId(long timeTrackingMobiFormId) {
        this.timeTrackingMobiFormId = timeTrackingMobiFormId;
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

    public void setMyCrewId(long myCrewId) {
        this.myCrewId = myCrewId;
    }

    public int getEstimateExpDefaultDate() {
        return estimateExpDefaultDate;
    }

    public void setEstimateExpDefaultDate(int estimateExpDefaultDate) {
        this.estimateExpDefaultDate = estimateExpDefaultDate;
    }


    public void setSendEstimateEmailOptionAfterCheckout(boolean sendEstimateEmailOptionAfterCheckout) {
        this.sendEstimateEmailOptionAfterCheckout = sendEstimateEmailOptionAfterCheckout;
    }

    /**
     * The cast throws ClassCastException unless the persistence service is an
     * AndroidPersistenceService.
     */
    public void storeRegistrationId(String registrationId) {
        ((AndroidPersistenceService) persistenceService).storeRegistrationId(null, registrationId);
    }

    /**
     * Posts the registration id up to two times and returns true on the first success. It blocks
     * the calling thread through the network posts and the sleep between attempts.
     */
    public boolean sendGcmRegIdToServer(final String regId, String deviceUUID, String backendURL) {
        Log.e("MobiDebug", "registration device (regId = " + regId + ", deviceTokenId =" + deviceUUID + ",serverIp =" + backendURL);
        Map map = new HashMap();
        String url = "https://" + backendURL + "/api/device/gcm/register.html";
        map.put("deviceTokenId", deviceUUID);
        map.put("regId", regId);
        // The first wait is 2000 to 2999 ms and doubles after each failed attempt. With two
        // attempts only one wait happens.
        long backoff = 2000 + rand.nextInt(1000); // Back off for 2 to 3 secs on first try
        final int MAX_RETRIES = 2;
        for (int i = 1; i <= MAX_RETRIES; i++) {
            Log.d("MobiDebug", "Attempt #" + i + " to register");
            try {
                GcmUtility.post(url, map);
                return true;
            } catch (IOException e) {
                Log.e("MobiDebug", "Failed to register on attempt  regId " + regId, e);
                // The last failure skips the wait and falls through to the failure report.
                if (i == MAX_RETRIES) {
                    break;
                }
                try {
                    Log.d("MobiDebug", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("MobiDebug", "Thread interrupted: abort remaining retries!");
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2;
            }

        }

        //if it doesn't work then send to the backend an event error with proper error

        new HashMap();
        map.put("deviceTokenId", deviceUUID);
        map.put("eventId", "26");

        // The failure report posts eventId "26" to the same URL. Its own failure is only logged,
        // and the method returns false either way.
        try {
            GcmUtility.post(url, map);
        } catch (Throwable t) {
            Log.d("MobiDebug", "Failed to post unable to register event");
        }
        return false;
    }

    public void processLoginEvent() {
    }


    @Override
    public MobiEvent getWorkOrderList(WorkOrderSearchForm searchForm) {
        return null;
    }
}
