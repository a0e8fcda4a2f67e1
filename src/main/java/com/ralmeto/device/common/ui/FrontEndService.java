package com.ralmeto.device.common.ui;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.DeviceEventListDTO;
import com.ralmeto.device.common.dto.DeviceMessageDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.EmergencyMessageDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EquipmentDTO;
import com.ralmeto.device.common.dto.EquipmentSearchDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.ExpenseSearchDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.FormSearchDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntitySearchDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceSearchDTO;
import com.ralmeto.device.common.dto.LklSearchDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.NearByCustomerSearchDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.dto.PermitSearchDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.PoiSearchDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ProductInventoryUpdateDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.StockAdjustmentDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StockAuditSearchDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.dto.StockReceivalSearchDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.dto.UserInventorySearchDTO;
import com.ralmeto.device.common.dto.UserShiftDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.ralmeto.device.common.dto.billing.CreditCardDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.response.BooleanResponseEvent;
import com.ralmeto.device.common.event.response.LongResponseEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.event.response.StringResponseEvent;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.event.ui.CurrentLocationEvent;
import com.ralmeto.device.common.event.ui.UIEvent;
import com.ralmeto.device.common.form.workOrder.WorkOrderSearchForm;
import java.util.Vector;

/**
 * What the front end asks of the controller: the backend requests and local settings behind
 * each screen. MobiController implements it.
 */
public interface FrontEndService {

	public void start();

	public void stop();

	public void addUIEvent(UIEvent uiEvent);

	public VectorResponseEvent getUIEvents();

	public void clearCache();

	public MobiCacheService getCache();

	public StringResponseEvent getBackendServerIpAddress();

	public StringResponseEvent getBackendServerPort();

	public LongResponseEvent getLastCommunicationTime();

	public LongResponseEvent getServiceStartTime();

	public CurrentLocationEvent getCurrentLocation();

	public SettingsResponseEvent getSettings();

	public MobiEvent setSettings(SettingsDTO settings);

	public LoginBackendResponseEvent login(final String userName, final String password, boolean rememberUsernamePassword);

	public LoginBackendResponseEvent autoLogin(final String imei, final String iccid);

	public VectorResponseEvent getDebugInfo();

	public LoginDetailsBackendResponseEvent needToLogin();

	public MobiEvent logout();

	public MobiEvent sendSMS(String phoneNumber, String message);

	public BackendResponseEvent acknowledgeAlarm(AlarmDTO alarm);

	public BackendResponseEvent closeAlarm(AlarmDTO alarm);

	public ListBackendResponseEvent getFormList(int formHolderType, boolean getFromCache, long referenceId);

	public ListBackendResponseEvent getFilledFormList(int formHolderType, long refId);

	public ListBackendResponseEvent getFormDefinition(int formHolderType, long selectedObjectId);

	public BackendResponseEvent getFilledForm(int selectedObjectId, long selectedFormDefinitionId, long selectedFormId);

	public BackendResponseEvent updateWorkOrderCustomProperties(long workOrderParam, Vector customProperties);

	public BackendResponseEvent updateWorkOrderStatus(WorkOrderDTO workOrder);

	public BackendResponseEvent changeInstalledProduct(InstalledProductDTO installedProductDTO, boolean remove, long customerId, long workOrderId);

	public FilledFormBackendResponseEvent updateForm(long workOrderId, FilledFormDTO form);

	public BackendResponseEvent deleteActivity(long activityId);

	public ActivityBackendResponseEvent editActivity(ActivityDTO activity);

	public ActivityBackendResponseEvent addActivity(ActivityDTO activity);

	public ActivityBackendResponseEvent startActivity(ActivityDTO activity);

	public ActivityBackendResponseEvent resumeActivity(long activityId);

	public CurrentActivityBackendResponseEvent getCurrentActivity();

	public CurrentActivityBackendResponseEvent startShift();

	public CurrentActivityBackendResponseEvent stopShift();

	public ActivityBackendResponseEvent stopActivity(long activityId);

	public ListBackendResponseEvent getActivityList(ActivitySearchDTO searchDTO);

	public ListBackendResponseEvent getTimesheetList( ActivitySearchDTO activitySearchDTO);

	public CustomActivityTypeListBackendResponseEvent getCustomActivityTypeList(boolean getFromCache);

	public ListBackendResponseEvent getNotificationsList();

	public BackendResponseEvent addTaskComment(long taskId,TaskCommentDTO taskCommentDTO);

	public BackendResponseEvent addTask(TaskDTO originalTaskDTO, String taskListName, boolean privateFlag);

	public BackendResponseEvent deleteTask(TaskDTO taskDTO);

	public MobiEvent deleteTaskList(long taskListId);

	public ListOfTaskListBackendResponseEvent getListOfTaskList(boolean taskDetails);

	public TaskBackendResponseEvent getTask(long taskId);

	public TaskListBackendResponseEvent getTaskList(long taskListId,TaskSearchDTO searchDTO);

	public BackendResponseEvent saveTask(TaskDTO taskDTO,long oldTaskListId);

	public BackendResponseEvent addTaskList(TaskListDTO taskListDTO);

	public BackendResponseEvent editTaskList(TaskListDTO taskListDTO);

	public TaskListBackendResponseEvent searchTaskList(TaskSearchDTO taskSearchDTO);

	public BackendResponseEvent saveTaskListProrities(TaskListDTO taskListDTO);

	public CategoryListBackendResponseEvent getTaskCategoryList();

	public ListBackendResponseEvent getMessageList();

	public MessageBackendResponseEvent getMessage(long messageId);

	public BackendResponseEvent sendMessage(MessageDTO message,Vector toList);

	public BackendResponseEvent deleteMessage(MessageDTO messageDTO);

	public SentMessageListBackendResponseEvent getSentMessageList();

	public SentMessageBackendResponseEvent getSentMessage(long messageId);

	public RecipientListBackendResponseEvent getRecipientList();

	public RecipientListBackendResponseEvent getMessageUserList();

	public ListBackendResponseEvent getAlarmList();

	public WorkOrderListBackendResponseEvent getWorkOrderList(WorkOrderSearchDTO workOrderSearch);

	public WorkOrderBackendResponseEvent getWorkOrder(long workOrderId);

	public BackendResponseEvent updateWorkOrder(WorkOrderDTO workOrder);

	public BackendResponseEvent addCustomerNote(NotesDTO note, long id);

	public BackendResponseEvent addWorkOrderNote(NotesDTO note, long id);

	public BackendResponseEvent resolveWOEquipment(EquipmentDTO equipment, long id);

	public DocumentListBackendResponseEvent getWorkOrderDocuments(long id);

	public DocumentListBackendResponseEvent getTaskDocuments(long id);

	public DocumentListBackendResponseEvent getCustomerDocuments(long id);

	public DocumentListBackendResponseEvent addWorkOrderDocument(DocumentDTO documentDTO, long id);

	public DocumentListBackendResponseEvent addCustomerDocument(DocumentDTO documentDTO, long id);

	public DocumentListBackendResponseEvent deleteCustomerDocument(DocumentDTO documentDTO, long id);

	public DocumentListBackendResponseEvent addTaskDocument(DocumentDTO documentDTO, long id);

	public DocumentBackendResponseEvent addFormImage(DocumentDTO documentDTO, long id);

	public DocumentListBackendResponseEvent getSalesOrderDocuments(long id);

	public DocumentListBackendResponseEvent addSalesOrderDocument( DocumentDTO document, long salesOrderId);

	public DocumentListBackendResponseEvent deleteSalesOrderDocument( DocumentDTO document, long salesOrderId);

	public BraintreeClientTokenBackendResponseEvent getBraintreeClientToken( long customerId);

	public GenericEntityListBackendResponseEvent searchGenericEntityList( GenericEntitySearchDTO genericEntitySearch);

	public GenericEntityBackendResponseEvent getGenericEntity( long genericEntityId);

	public GenericEntityBackendResponseEvent addGenericEntity(GenericEntityDTO genericEntity);

	public GenericEntityBackendResponseEvent editGenericEntity(GenericEntityDTO genericEntity);

	public GenericEntityBackendResponseEvent deleteGenericEntity(GenericEntityDTO genericEntity);

	public DocumentListBackendResponseEvent deleteTaskDocument( DocumentDTO document, long taskId);

	public DocumentListBackendResponseEvent deleteWorkOrderDocument( DocumentDTO document, long workOrderId);

	public SignatureBackendResponseEvent addWorkOrderFormSignature( long workOrderId, SignatureDTO formSignature);

	public PermissionsBackendResponseEvent getPermissions();

	public ListBackendResponseEvent getWorkOrderBillingHistoryList( long workOrderId);

	public InvoiceBackendResponseEvent getInvoiceDetails(long invoiceId);

	public PaymentDetailsBackendResponseEvent getPaymentDetails( PaymentDTO payment);

	public SetExpressCheckoutBackendResponseEvent SetExpressCheckout( SetExpressCheckoutDTO checkoutDTO);

	public ConfirmExpressCheckoutBackendResponseEvent confirmExpressCheckout( ConfirmExpressCheckoutDTO checkoutDTO);

	public ListBackendResponseEvent getPaymentTypeList();

	public RetainerBackendResponseEvent getRetainer(long customerId);

	public PaypalConfigBackendResponseEvent getPaypalConfig();

	public BackendResponseEvent addRetainerPayment(long workOrderId, RetainerPaymentDTO retainerPayment);

	public BackendResponseEvent addCashPayment(long workOrderId, RetainerPaymentDTO retainerPayment);

	public BackendResponseEvent addCheckPayment(long workOrderId, RetainerPaymentDTO retainerPayment);

	public BackendResponseEvent addCreditCardPayment(long workOrderId, CreditCardDTO creditCard);

	public InvoiceBackendResponseEvent addInvoice(long workOrderId, InvoiceDTO invoice);

	public InvoiceBackendResponseEvent addInvoiceNote(NotesDTO noteDTO, long invoiceId);

	public InvoiceBackendResponseEvent addSalesInvoice(long customerId, InvoiceDTO invoice);

	public ListBackendResponseEvent getCountryList();

	public ListBackendResponseEvent getStateListForCountry(long countryId);

	public CategoryListBackendResponseEvent getPoiCategoryList();

	public MobiEvent sendHeartBeat();

	public void sendGpsProviderEvent();

	public MobiEvent sendDeviceStartup();

	public StringResponseEvent getDebugInfoSmsText();

	public ClientSettingsBackendResponseEvent getClientSettings();

	public BackendResponseEvent getLocationMode();

	public void updateLocationMode(LocationModeDTO lm);

	public void sendDeviceEvent(int deviceEvent);

	public void sendDeviceEventList(DeviceEventListDTO events);

	public void sendEntityReadEvent(int entityType, long entityId);

	public void sendEntityReadEventList(DeviceEventListDTO events);

	public CustomerListBackendResponseEvent getCustomerList(CustomerSearchDTO customerSearchDTO);

	public ProductListBackendResponseEvent getProductList();

	public ProductListBackendResponseEvent searchProductList(ProductSearchDTO searchDTO);

	public ProductListBackendResponseEvent searchOnlineCatalogProductList(ProductSearchDTO searchDTO);

	public ProductListBackendResponseEvent getUserProductList(UserInventorySearchDTO userInventorySearchDTO);

	public AddressListBackendResponseEvent getCustomerAddressList(long customerId);

	public ListBackendResponseEvent searchEquipmentList(EquipmentSearchDTO equipmentSearchDTO);

	public WorkOrderBackendResponseEvent addWorkOrder(WorkOrderDTO workOrder);

	public CustomerBackendResponseEvent addCustomer(CustomerDTO customer);

	public CustomerBackendResponseEvent editCustomer(CustomerDTO customer);

	public DeliveryItemBackendResponseEvent updateDeliveryItem(WorkOrderDTO workOrder, DeliveryItemDTO partDelivered);

	public CustomerListBackendResponseEvent searchCustomer(CustomerSearchDTO customerSearch);

	public BackendResponseEvent deleteFilledForm(long filledFormId);

	public CustomStatusListBackendResponseEvent getCustomStatusList( int statusType, boolean all);

	public CustomerListBackendResponseEvent nearByCustomerList(NearByCustomerSearchDTO nearByCustomerSearch);

	public PoiListBackendResponseEvent searchPoi(PoiSearchDTO poiSearch);

	public BackendResponseEvent deleteInvoice(long invoiceId);

	public void sendEmergencyMessage(EmergencyMessageDTO emergencyMessage);

	public NotesListBackendResponseEvent getCustomerNotes(long customerId);

	public CustomerBackendResponseEvent getCustomer(long customerId, boolean getFromCache);

	public InstalledProductBackendResponseEvent getInstalledProduct(long installedProductId);

	public ListBackendResponseEvent getCustomerInstalledProducts(long customerId);

	public InstalledProductBackendResponseEvent addInstalledProduct(InstalledProductDTO product, final long workOrderId);

	public InstalledProductBackendResponseEvent addCustomerInstalledProduct(InstalledProductDTO product, long customerId);

	public NotesListBackendResponseEvent getWorkOrderLocationNotes(long workOrderId);

	public SalesAchievementListBackendResponseEvent getSalesAchievementList(int type, int month, int year);

	public SalesRankingListBackendResponseEvent getSalesRankingList(int timeType, int kpiType, int month, int year);

	public PoiBackendResponseEvent addPoi(PoiLocationDTO poiLocationDTO);

	public PoiBackendResponseEvent editPoi(PoiLocationDTO poiLocationDTO);

	public FieldLookupBackendResponseEvent getFieldLookupValues(long formFieldId, String searchString);

	public FieldLookupBackendResponseEvent searchFieldMultipleChoiceValues(long lookupMobiFormFieldId, String searchString);

	public BackendResponseEvent updateProductInventory(ProductInventoryUpdateDTO productInventoryUpdateDto);

	public void sendGeoTag(GeoTagDTO geoTag);

	public void runCommand(final DeviceMessageDTO message, final boolean executeNow);

	public WorkOrderTypeListBackendResponseEvent getWorkOrderTypeList();

	public SalesOrderTypeListBackendResponseEvent getSalesOrderTypeList();

	public int getCurrentHbIntervalInMin();

	public void removeCache();

	public SalesOrderBackendResponseEvent getSalesOrder(long salesOrderId);

	public SalesOrderBackendResponseEvent addSalesOrder(SalesOrderDTO salesOrderDto);

	public SalesOrderBackendResponseEvent editSalesOrder(SalesOrderDTO salesOrderDto);

	public SalesOrderListBackendResponseEvent getSalesOrderList(long customerId);

	public SalesOrderListBackendResponseEvent searchSalesOrderList(SalesOrderSearchDTO search);

	public StockAuditListBackendResponseEvent searchStockAuditList(StockAuditSearchDTO salesSearch);

	public StockAuditBackendResponseEvent updateStockAudit(StockAuditDTO stockAuditDTO);

	public ProductBackendResponseEvent adjustStock(StockAdjustmentDTO stockAdjustmentDTO);

	public ListBackendResponseEvent getStockReceivalList(StockReceivalSearchDTO salesSearch);

	public StockReceivalBackendResponseEvent updateStockReceival(StockReceivalDTO stockReceivalDTO);

	public StockReceivalBackendResponseEvent addStockReceival(StockReceivalDTO stockReceivalDTO);

	public StockTransferBackendResponseEvent transferStock(StockTransferDTO stockTransferDTO);

	public PlanogramBackendResponseEvent getPlanogram(long planogramId);

	public PlanogramAuditBackendResponseEvent getPlanogramAudit(long planogramAuditId);

	public ObjectBackendResponseEvent getPermit(long id);

	public ObjectBackendResponseEvent addPermit(PermitDTO permit);

	public ObjectBackendResponseEvent editPermit(PermitDTO permit);

	public ObjectBackendResponseEvent deletePermit(PermitDTO permit);

	public ListBackendResponseEvent searchPermitList(PermitSearchDTO permitSearch);

	public JobCostingBackendResponseEvent getJobCosting(long jobCostingId);

	public JobCostingBackendResponseEvent addJobCosting(ExpenseDTO jobCosting);

	public JobCostingBackendResponseEvent editJobCosting(ExpenseDTO jobCosting);

	public JobCostingBackendResponseEvent deleteJobCosting(ExpenseDTO jobCosting);

	public JobCostingListBackendResponseEvent searchJobCostingList(ExpenseSearchDTO jobCostingSearch);

	public EntityBackendResponseEvent getEntity(int entityTypeId,long entityId);

	public EntityBackendResponseEvent addEntity(int entityTypeId,EntityDTO entity);

	public EntityBackendResponseEvent deleteEntity(int entityTypeId,EntityDTO entity);

	public EntityListBackendResponseEvent searchEntity(int entityTypeId,SearchEntityDTO entitySearch);

	public ListBackendResponseEvent getWarehouseList();

	public ListBackendResponseEvent updateWarehouse(WarehouseDTO warehouse);

	public ListBackendResponseEvent getCustomerInvoiceList(long customerId);

	public ListBackendResponseEvent searchInvoiceList(InvoiceSearchDTO searchDto);

	public ObjectBackendResponseEvent addAssetMaintenance(AssetMaintenanceDTO dto);

	public ObjectBackendResponseEvent addDeliveryItem(DeliveryItemDTO dto);

	public ObjectBackendResponseEvent updateUserShift(UserShiftDTO dto);

	public ObjectBackendResponseEvent getVendorList();

	public BackendResponseEvent deleteSalesOrder(SalesOrderDTO salesOrderDTO);

	public SalesOrderBackendResponseEvent updatePendingSalesOrder( SalesOrderDTO salesOrderDTO);

	public BooleanResponseEvent updateLocalInventory(long productId, int quantity, String serialNoList, boolean removeFlag);

	public TimesheetBackendResponseEvent updateTimesheetMatchedPoi( TimesheetDTO timesheetDTO);

	public ProductBackendResponseEvent addProduct(ProductDTO productDTO);

	public ProductBackendResponseEvent addProductInventory(ProductDTO productDTO);

	public ProductBackendResponseEvent removeProductInventory( ProductDTO productDTO);

	public ProductBackendResponseEvent removeAllInventory( ProductDTO productDTO);

	public ProductCategoryListBackendResponseEvent getProductCategoryList();

	public ProductCategoryListBackendResponseEvent getAssetCategoryList();

	public ProductSupplierListBackendResponseEvent getProductSupplierList();

	public SalesOrderBackendResponseEvent addToShoppingCart( SalesOrderDTO salesOrderDTO, long productId);

	public SalesOrderBackendResponseEvent checkoutOnlineOrder( SalesOrderDTO salesOrderDTO);

	public SalesOrderBackendResponseEvent deleteFromShoppingCart( SalesOrderDTO salesOrderDTO, long productId);

	public SalesOrderBackendResponseEvent updateShoppingCart( SalesOrderDTO salesOrderDTO, long productId);

	public FilledFormListBackendResponseEvent getEntityFilledFormList(FormSearchDTO formSearchDTO);

	public WorkOrderListBackendResponseEvent getAvailableWorkOrderList(WorkOrderSearchDTO search);

	public WorkOrderBackendResponseEvent changeWorkOrderBidStatus(AvailableWorkOrderDTO av, long workOrderId);

	public BackendResponseEvent askBidQuestion(NotesDTO bidQuestion, long workOrderId);

	public CategoryListBackendResponseEvent getEntityCategoryList(int entityType, long parentId);

	public CustomStatusListBackendResponseEvent getEntityStatusList(int entityType, long parentId);

	public LastKnownLocationListBackendResponseEvent getLastKnownLocations(LklSearchDTO search);

	public MobiEvent getWorkOrderList(WorkOrderSearchForm searchForm);
}
