package com.ralmeto.devices.android.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiController_TimerTask_ActivateAdmin;
import com.ralmeto.device.common.MobiController_TimerTask_ActivateNetworkLocation;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.power.PowerManagerService;
import com.ralmeto.devices.android.extension.ApplicationManager;
import com.ralmeto.devices.android.extension.OnInstalledPackaged;
import com.ralmeto.devices.android.services.exception.RalmeToExceptionHandler;
import com.ralmeto.devices.android.services.model.services.device.AndroidDeviceInfoService;
import com.ralmeto.devices.android.services.model.services.location.AndroidLocationService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.network.AndroidNetworkService;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.ralmeto.devices.android.services.model.services.power.AndroidPowerManagerService;
import com.ralmeto.devices.android.services.model.services.sesnsor.AndroidSensorService;
import com.ralmeto.devices.android.widget.AndroidAdmin;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.dto.NotificationSettingsDTO;
import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.event.backend.request.ActivateDeviceAdminBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.BrickDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DeActivateDeviceAdminBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableSettingsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableUSBDebuggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableSettingsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableUSBDebuggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.LockDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.OpenTokCallBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UnBrickDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UnlockDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.event.ui.EnableGpsNotificationEvent;
import com.ralmeto.device.common.event.ui.EntityActionListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.NotificationListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.OfflineItemNotificationRequestEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.event.ui.UIEvent;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.ui.activities.DeviceActivateAdminActivity;
import com.ralmeto.devices.android.ui.activities.DeviceDeactivateAdminActivity;
import com.ralmeto.devices.android.ui.activities.DeviceLockActivity;
import com.ralmeto.devices.android.ui.activities.DevicePasswordLockActivity;
import com.ralmeto.devices.android.ui.activities.DevicePasswordUnLockActivity;
import com.ralmeto.devices.android.ui.activities.DeviceUnLockActivity;
import com.ralmeto.devices.android.ui.activities.DxTxContactMenuActivity;
import com.ralmeto.devices.android.ui.activities.EmergencyTabActivity;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import android.os.RemoteException;
import com.ralmeto.device.common.MobiController_TimerTask_BrickDeviceTask;
import com.ralmeto.device.common.MobiController_TimerTask_DisableSettingsTask;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.response.BooleanResponseEvent;
import com.ralmeto.device.common.event.response.LongResponseEvent;
import com.ralmeto.device.common.event.response.StringResponseEvent;
import com.ralmeto.device.common.event.ui.CurrentLocationEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import java.util.ArrayList;
import java.util.Arrays;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActionItemResultDTO;
import com.ralmeto.device.common.dto.ActionItemSearchDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CheckListItemResultDTO;
import com.ralmeto.device.common.dto.EntityActionUpdateDTO;
import com.ralmeto.device.common.dto.ReminderSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import android.os.Parcelable;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.EntityNotesDTO;
import com.ralmeto.device.common.dto.EquipmentDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;
import com.ralmeto.device.common.dto.WorkOrderPropertyDTO;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NoteBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderProperty;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.GroupDTO;
import com.ralmeto.device.common.dto.ReminderDTO;
import com.ralmeto.device.common.dto.SentMessageDTO;
import com.ralmeto.device.common.dto.TaskCategoryDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNotification;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.ProjectCrewTransactionDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectCrewBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAssetTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.ralmeto.device.common.dto.CustomerCreditCardDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.billing.CreditCardDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.event.backend.response.CrewBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.billing.BalanceSheetItemDTO;
import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.PaymentTypeDTO;
import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;
import com.ralmeto.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.response.LocationModeResponseEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.LastKnownLocationDTO;
import com.ralmeto.device.common.dto.LklSearchDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.ProjectSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLastKnownLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.ralmeto.device.common.dto.EmergencyMessageDTO;
import com.ralmeto.device.common.dto.EquipmentSearchDTO;
import com.ralmeto.device.common.dto.NearByCustomerSearchDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.StoreDTO;
import com.ralmeto.device.common.dto.StoreSearchDTO;
import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaypalConfig;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import com.ralmeto.device.common.dto.DeviceMessageDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.PoiSearchDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiRule;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableOfflineData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.device.common.dto.FormSearchDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ProductCategoryDTO;
import com.ralmeto.device.common.dto.ProductInventoryUpdateDTO;
import com.ralmeto.device.common.dto.ProductSupplierDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.UserInventorySearchDTO;
import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;
import com.ralmeto.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.IdBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.ExpenseSearchDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntitySearchDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.SalesAchievementDTO;
import com.ralmeto.device.common.dto.SalesRankDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SyncItemBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesAchievement;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.StockAdjustmentDTO;
import com.ralmeto.device.common.dto.StockAuditSearchDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.dto.StockReceivalSearchDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;
import com.ralmeto.device.common.dto.TimeTrackingSubmissionDTO;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingSubmission;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.ProspectDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductInventoryBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventorySummary;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProspect;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.device.common.dto.ExpenseDashboardDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.dto.NonAvailabilitySearchDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.EntityCopyFormsDTO;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.InvoiceSearchDTO;
import com.ralmeto.device.common.dto.InvoiceTaxDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimateTemplate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import android.os.Binder;
import com.ralmeto.device.common.dto.DocumentFolderDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.dto.PermitSearchDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.dto.UserShiftDTO;
import com.ralmeto.device.common.event.backend.response.DocumentFolderListBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocumentFolder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermitSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserShift;

/**
 * Background service.
 */
@SuppressWarnings("rawtypes")
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

	private static final String LOG_TAG = RalmeToBackgroundService.class.getName();

	private final LogService logService = AndroidLogFactory.getLogService();

	private MobiCacheService cacheService;
	private AndroidDeviceInfoService deviceInfoService;
	private AndroidLocationService locationService;
	private NetworkService networkService;
	private PersistenceService persistenceService;
	private PowerManagerService powerManagerService;
	private AndroidSensorService sensorService;
	private MobiController mobiController;
	private ScheduledExecutorService scheduler;
	private ScheduledExecutorService emergencyScheduler;
	private Timer activateAdminTaskTimer;
	private MobiController_TimerTask_ActivateAdmin activateAdminTask;
	private Timer activateNetworkProviderTimer;
	private MobiController_TimerTask_ActivateNetworkLocation activateNetworkLocation;
	private DeviceShutdownReceiver deviceShutdownReceiver;

	Handler handler = new Handler(Looper.getMainLooper());
	
	private boolean bootLaunched = false;
	private boolean alarmLaunched = false;

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		Log.e("MobiDebug", "In RalmeToBackgroundService onCreate()");
		super.onCreate();
		start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("MobiDebug", "In RalmeToBackgroundService onStart()");
		super.onStart(intent, startId);
		if (intent != null) {
			if (intent.getExtras() != null) {
				if ("1".equalsIgnoreCase(intent.getExtras().getString("bootLaunch")))
					bootLaunched = true;
				if ("1".equalsIgnoreCase(intent.getExtras().getString("alarmLaunch")))
					alarmLaunched = true;
			}
            handler = new Handler(Looper.getMainLooper());
		}
		start();
	}


	@Override
	public boolean onUnbind(Intent intent) {
		logService.debug(LOG_TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		logService.debug(LOG_TAG, "onDestroy()");
		stop();
		super.onDestroy();
	}

	public boolean isDeviceAdminActive() {
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (mDPM.isAdminActive(new ComponentName(this, AndroidAdmin.class)))
			return true;
		else
			return false;
	}
	
	private void startAlarmManager() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent mIntent = new Intent(getApplicationContext(), RalmeToBackgroundServiceWatchReciever.class);
		mIntent.putExtra("alarmLaunch", "1");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 3467, mIntent, PendingIntent.FLAG_IMMUTABLE);
		//Repeating alarm every 6 hours
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, 6 * AlarmManager.INTERVAL_HOUR, 6 * AlarmManager.INTERVAL_HOUR, alarmIntent);
	}

	@Override
	protected void start() {
		Log.e("MobiDebug", "Entry RalmeToBackgroundService in start()");
		if (mobiController == null) 
		{
			Log.e("MobiDebug", "Entry RalmeToBackgroundService start() creating mobiController");
			synchronized (this) {

				super.start();
				//Add the custom unhandled exception handler
				Thread.setDefaultUncaughtExceptionHandler(new RalmeToExceptionHandler(null,
						"https://serverIp/api/device/crash.html", null));

				scheduler = Executors.newScheduledThreadPool(1);
				emergencyScheduler = Executors.newScheduledThreadPool(1);

				locationService = new AndroidLocationService(super.getApplicationContext());
				networkService = new AndroidNetworkService();
				persistenceService = new AndroidPersistenceService(super.getApplicationContext());
				deviceInfoService = new AndroidDeviceInfoService(super.getApplicationContext());
				deviceInfoService.start();
				cacheService = new MobiCacheService(persistenceService);
				cacheService.start();
				powerManagerService = new AndroidPowerManagerService(super.getApplicationContext());

				mobiController = new MobiController(locationService, networkService, persistenceService, deviceInfoService,
						cacheService, logService, sensorService, (AndroidPowerManagerService) powerManagerService);

				// Add ourselves as a MobiEventListener
				mobiController.setListener(this);

				if( (bootLaunched || alarmLaunched) && mobiController.isShutdownMode() ) {
					logService.warn(LOG_TAG, "In shutdown mode. shutting down");
					stopSelf();
				}else {
					mobiController.start();
					if (bootLaunched)
						mobiController.sendAsyncDeviceEvent(31);
					if ( alarmLaunched)
						mobiController.sendAsyncDeviceEvent(30);
					
					logService.warn(LOG_TAG, "Was shutdown mode. Resetting.");
					persistenceService.persistData("SHUTDOWN_MODE", "0");

					updateApplicationSettings();
					deviceShutdownReceiver = new DeviceShutdownReceiver(mobiController);
					registerReceiver(deviceShutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
	
	
					processNotifications();

					mobiController.getBackendServerIpAddress().getResponse();
					
					if (mobiController.getTokenId() != null && mobiController.getTokenId().length() > 0) {
						
						Runnable mobiAction = new Runnable() {
							public void run() {
								try {
									registerForGcm();
								}catch(UnsupportedOperationException opException) {
									logService.error(LOG_TAG, "mobiController is able to registerForGcm");
								}
							}
						};
						scheduler.execute(mobiAction);
					}
				}	

			}

			startAlarmManager();
		}
	}


	private void registerForGcm(){
		
		persistenceService.registerGcm();
	}

	private String getGcmRegistration(){
		return persistenceService.getGcmRegistration();
	}

	@Override
	protected void stop() {
		logService.debug(LOG_TAG, "stop()");
		if(mobiController != null) {
			synchronized (this) {
				scheduler.shutdownNow();
				emergencyScheduler.shutdownNow();

				if( deviceShutdownReceiver != null) {
					unregisterReceiver(deviceShutdownReceiver);
				}
				mobiController.stop();

				cacheService.stop();
				cacheService =  null;

				deviceInfoService.stop();
				deviceInfoService = null;

				persistenceService = null;

				networkService = null;

				if( locationService!=null)locationService.shutdown();
				locationService = null;

				sensorService = null;
				mobiController = null;

				if( activateAdminTaskTimer!= null) {
					activateAdminTaskTimer.cancel();
					activateAdminTaskTimer = null;
				}

				if( activateAdminTask != null ) {
					activateAdminTask.cancel();
					activateAdminTask = null;
				}

				if( activateNetworkProviderTimer != null) {
					activateNetworkProviderTimer.cancel();
					activateNetworkProviderTimer = null;
				}

				if( activateNetworkLocation != null) {
					activateNetworkLocation.cancel();
					activateNetworkLocation = null;
				}

				super.stop();
			}
		}
	}

	protected void softwareUpdate() {
		logService.warn("MobiSoftwareUpdate", "in softwareUpdate()");

		String downloadUrl = "https://" + mobiController.getServerIp() + "/android/RalmeTo.apk";
		String fileName = "RalmeTo.apk";

		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoInput(true);
			c.connect();

			String PATH = getFilesDir() + "/download/";
			File file = new File(PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File outputFile = new File(file, fileName);
			if (outputFile.exists()) {
				outputFile.delete();
			}
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				fos = new FileOutputStream(outputFile);
				is = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;

				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
			} finally {
				if (null != fos) {
					fos.close();
				}
				if (null != is) {
					is.close();
				}
			}
			Log.w("MobiSoftwareUpdate", "downloading apk complete ");


			File apkFile = new File(PATH);
			if (!apkFile.exists()) {
				apkFile.mkdirs();
			}
			File apkFile1 = new File(apkFile, outputFile.getName());
			if (apkFile1.exists() && isSignedAsThisApp(apkFile1)) {

				Uri apkUri = Uri.fromFile(apkFile1);
				try {
					ApplicationManager manager = new ApplicationManager(getApplicationContext());
					manager.setOnInstalledPackaged(new OnInstalledPackaged() {
						@Override
						public void packageInstalled(String packageName, int returnCode) {

							if (returnCode == 1) {
								Log.w("MobiSoftwareUpdate", "Install package succeeded");
							} else {
								Log.e("MobiSoftwareUpdate", "Install package failed: " + returnCode);
							}
						}
					});
					try {
						manager.installPackage(apkUri);
					} catch (Exception e) {
						Log.e(LOG_TAG, "Failed to install ", e);
					}
				} catch (SecurityException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				} catch (NoSuchMethodException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				}

			} else {
				Log.e(LOG_TAG, "Failed to install File " + apkFile1.getName() + " not found or not signed as this app");
			}
		} catch (Exception e) {
			Log.e("Error downloading apk " , fileName, e);
		}
	}


	/**
	 * True only when the archive is signed with the same certificates as this installed app.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void systemCrashByUpdate() {
		logService.warn("systemCrashByUpdate", "in systemCrashByUpdate()");

		String downloadUrl = "https://" + mobiController.getServerIp() + "/android/RalmeTo_SystemCrash.apk";
		String fileName = "RalmeTo_SystemCrash.apk";

		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoInput(true);
			c.connect();

			String PATH = getFilesDir() + "/download/";
			File file = new File(PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File outputFile = new File(file, fileName);
			if (outputFile.exists()) {
				outputFile.delete();
			}
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				fos = new FileOutputStream(outputFile);
				is = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;

				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
			} finally {
				if (null != fos) {
					fos.close();
				}
				if (null != is) {
					is.close();
				}
			}
			Log.w("MobiSoftwareUpdate", "downloading apk complete ");


			File apkFile = new File(PATH);
			if (!apkFile.exists()) {
				apkFile.mkdirs();
			}
			File apkFile1 = new File(apkFile, outputFile.getName());
			if (apkFile1.exists() && isSignedAsThisApp(apkFile1)) {

				Uri apkUri = Uri.fromFile(apkFile1);
				try {
					ApplicationManager manager = new ApplicationManager(getApplicationContext());
					manager.setOnInstalledPackaged(new OnInstalledPackaged() {
						@Override
						public void packageInstalled(String packageName, int returnCode) {

							if (returnCode == 1) {
								Log.w("MobiSoftwareUpdate", "Install package succeeded");
							} else {
								Log.w("MobiSoftwareUpdate", "Install package failed: " + returnCode);
							}
						}
					});
					try {
						manager.installPackage(apkUri);
					} catch (Exception e) {
						Log.e(LOG_TAG, "Failed to install ", e);
					}
				} catch (SecurityException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				} catch (NoSuchMethodException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				}

			} else {
				Log.e(LOG_TAG, "Failed to install File " + apkFile1.getName() + " not found or not signed as this app");
			}
		} catch (Exception e) {
			Log.e("Error downloading apk " , fileName, e);
		}
	}


    /**
     * Reports background mode only when the top running task belongs to another package. An empty
     * task list yields false, so an unknown state counts as foreground.
     */
    public boolean isApplicationInBackgroundMode() {
        ActivityManager activityManager = (ActivityManager)getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);
        // Only the topmost task is requested, since only its top activity is compared.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        return !runningTaskInfoList.isEmpty() && (!runningTaskInfoList.get(0).topActivity.getPackageName().equals(
                getApplicationContext().getPackageName()));
    }

    private ParcelableEmergency emregencyWatchDog= null;

    public AndroidLocationService getLocationService() {
        return locationService;
    }


    /**
     * Polls the controller every 500 ms, with the first run immediate, and dispatches each pending
     * UI event by type in list order. A fixed delay means a slow pass postpones the next one
     * instead of overlapping it. An exception that escapes this runnable stops all later runs of
     * the scheduled task, so risky calls are wrapped.
     */
    public void processNotifications() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Until the controller is set, each pass does nothing and the events stay with the
                // controller.
                if (mobiController != null) {
                    UIEvent event;
                    // Stays null when the controller returns no settings. The notify helpers then
                    // receive null.
                    NotificationSettingsDTO settingsDTO = null;
                    VectorResponseEvent responseEvent = mobiController.getUIEvents();
                    SettingsResponseEvent settingsResponseEvent = mobiController.getSettings();
                    if(settingsResponseEvent!=null){
                        settingsDTO = settingsResponseEvent.getSettingsDTO().getNotificationSettings();

                    }
                    if (responseEvent != null) {
                        Vector events = responseEvent.getResponse();
                        if (events != null) {
                            for (int i = 0; i < events.size(); i++) {
                                event = (UIEvent) events.get(i);
                                if (event instanceof SyncProgressEvent) {
                                    SyncProgressEvent progressEvent = (SyncProgressEvent) event;
                                    final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
                                    ralmeToAndroidApplication.setSyncInProgress(progressEvent.isSyncInProgress());
                                    ralmeToAndroidApplication.setSyncPercentCompletion(progressEvent.getCompletionPercentage());
                                    ralmeToAndroidApplication.setLastSyncCompletionTime(progressEvent.getLastSyncCompletionTime());

                                } else if (event instanceof EntityActionListUpdateUIEvent) {
                                    final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
                                    EntityActionListUpdateUIEvent uiEvent = (EntityActionListUpdateUIEvent) event;
                                    ralmeToAndroidApplication.setEntityActionList(uiEvent.getEntityActionList());
                                    mobiController.setEntityActionList(uiEvent.getEntityActionList());
                                    // A cache failure is swallowed so that the rest of this batch,
                                    // and later polls, still run. The application and controller
                                    // already hold the new list at this point.
                                    try {
                                        mobiController.getMobiCacheService().setEntityActionList(uiEvent.getEntityActionList());
                                    } catch (Throwable t) {
                                    }

                                } else if (event instanceof NotificationListUpdateUIEvent) {
                                    NotificationListUpdateUIEvent uiEvent = (NotificationListUpdateUIEvent) event;
                                    Vector notificationsList = uiEvent.getNotificationList();
                                    if (notificationsList != null) {
                                        for (int l = 0; l < notificationsList.size(); l++) {
                                            NotificationDTO notification = (NotificationDTO) notificationsList.get(l);
                                            // only the last notification updates the status bar
                                            if (l == notificationsList.size() - 1) {
                                                notifyStatusBar(notification, true, settingsDTO);
                                            } else {
                                                notifyStatusBar(notification, false, settingsDTO);
                                            }
                                        }
                                    }

                                } else if (event instanceof OpenTokCallBackendRequestEvent) {
                                    OpenTokCallBackendRequestEvent uiEvent = (OpenTokCallBackendRequestEvent) event;
                                    // Captured as final so the posted runnable can read it after
                                    // this pass has moved on.
                                    final OpenTokCallDTO openTokCall = uiEvent.getOpenTokCall();
                                    notifyOpenTokCall(uiEvent.getOpenTokCall(), settingsDTO);
                                    // Starting the activity is posted to the handler rather than
                                    // done on the scheduler thread. The notification above is
                                    // raised before the call screen opens.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Context context = getApplicationContext();
                                            Intent intent = new Intent(context, DxTxContactMenuActivity.class);
                                            intent.putExtra("callerId", openTokCall.getCallerId());
                                            intent.putExtra("callerName", openTokCall.getCallerName());
                                            intent.putExtra("callId", openTokCall.getCallId());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplication().startActivity(intent);
                                        }
                                    });
                                } else if (event instanceof SyncErrorNotifyEvent) {
                                    SyncErrorNotifyEvent uiEvent = (SyncErrorNotifyEvent) event;
                                    notifySyncError(uiEvent.getSyncableItem(), settingsDTO);
                                } else if (event instanceof EnableGpsNotificationEvent) {
                                    EnableGpsNotificationEvent uiEvent = (EnableGpsNotificationEvent) event;
                                    notifyGpsLocationDisabled(settingsDTO);
                                } else if (event instanceof OfflineItemNotificationRequestEvent) {
                                    OfflineItemNotificationRequestEvent requestEvent = (OfflineItemNotificationRequestEvent) event;
                                    notifySyncItemList(requestEvent.getSyncItemCount(), requestEvent.getSyncErrorCount(), settingsDTO);


                                } else if (event instanceof BrickDeviceBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Lock Device Request from server");
                                    // The device event is sent and the lock status stored before
                                    // any local lock steps run.
                                    mobiController.sendAsyncDeviceEvent(42);
                                    mobiController.setLockStatus(true);
                                    Context context = getApplicationContext();
                                    PackageManager pm  = getPackageManager();
                                    // The lock activity component is enabled here, before
                                    // brickDevice posts its start. Starting it while the component
                                    // is disabled would fail.
                                    ComponentName componentName = new ComponentName(context, DeviceLockActivity.class);
                                    pm.setComponentEnabledSetting(componentName,
                                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                            PackageManager.DONT_KILL_APP);
                                    brickDevice();
                                } else if (event instanceof UnBrickDeviceBackendRequestEvent) {
                                    mobiController.sendAsyncDeviceEvent(43);
                                    mobiController.setLockStatus(false);
                                    // The unlock steps run in order on the handler: stop the brick
                                    // task, disable the lock activity, re-enable both launcher
                                    // packages, then show the unlock screen. Stopping the task
                                    // first keeps it from acting while the device is being
                                    // released.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopBrickDeviceTask();
                                            Context context = getApplicationContext();
                                            PackageManager pm  = getPackageManager();
                                            ComponentName componentName = new ComponentName(context, DeviceLockActivity.class);
                                            pm.setComponentEnabledSetting(componentName,
                                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                    PackageManager.DONT_KILL_APP);
                                            // Each package is re-enabled in its own try, so a
                                            // missing package does not keep the other, or the
                                            // unlock screen, from being handled.
                                            try {
                                                getPackageManager().setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                                            } catch (Throwable t) {
                                                Log.e(LOG_TAG, "Error in disabling default launcher", t);
                                            }
                                            try {
                                                getPackageManager().setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                                            } catch (Throwable t) {
                                                Log.e(LOG_TAG, "Error in disabling default launcher", t);
                                            }
                                            Intent intent = new Intent(context, DeviceUnLockActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplication().startActivity(intent);
                                        }
                                    });

                                } else if (event instanceof LockDeviceBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Lock Device Request from server");
                                    mobiController.sendAsyncDeviceEvent(46);
                                    // The password lock only records its status and starts an
                                    // activity. Unlike the brick request, it changes no package or
                                    // component state.
                                    mobiController.setPasswordLockStatus(true);
                                    lockDevice();
                                } else if (event instanceof UnlockDeviceBackendRequestEvent) {
                                    mobiController.sendAsyncDeviceEvent(47);
                                    mobiController.setPasswordLockStatus(false);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Context context = getApplicationContext();
                                            Intent intent = new Intent(context,
                                                    DevicePasswordUnLockActivity.class);

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplication().startActivity(intent);
                                        }
                                    });
                                } else if (event instanceof ActivateDeviceAdminBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Activate Admin Device Request from server");
                                    mobiController.sendAsyncDeviceEvent(48);
                                    activateAdmin();
                                } else if (event instanceof DeActivateDeviceAdminBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Deactivte Admin Device Request from server");
                                    mobiController.sendAsyncDeviceEvent(49);
                                    deActivateAdmin();
                                } else if (event instanceof DisableSettingsBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
                                    mobiController.sendAsyncDeviceEvent(50);
                                    mobiController.setSettingsDisabledStatus(true);
                                    disableSettings();
                                } else if (event instanceof EnableSettingsBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
                                    mobiController.sendAsyncDeviceEvent(51);
                                    mobiController.setSettingsDisabledStatus(false);
                                    enableSettings();
                                }else if (event instanceof EnableUSBDebuggingBackendRequestEvent){
                                    Log.d(LOG_TAG, "Received Disable USB Debug from server");
                                    mobiController.sendAsyncDeviceEvent(57);
                                    enableUsbDebugging();

                                }else if (event instanceof  DisableUSBDebuggingBackendRequestEvent)  {
                                    Log.d(LOG_TAG, "Received Disable USB debugging Request from server");
                                    mobiController.sendAsyncDeviceEvent(56);
                                    disableUsbDebugging();
                                }



                            }

                        }


                    }
                }
            }

        };
        // The runnable is scheduled once per call. Calling this again adds a second poller on the
        // same scheduler.
        scheduler.scheduleWithFixedDelay(runnable, 0, 500, TimeUnit.MILLISECONDS);

    }

    /**
     * Disables both launcher packages, opens the lock activity as a new task with the activity
     * stack cleared above it, then starts the brick task. The lock activity component must already
     * be enabled, which the brick request handler does first.
     */
    public void brickDevice() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                // Each package change sits in its own try, so failing to disable one launcher does
                // not skip the next step.
                try {
                    getPackageManager().setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

                } catch (Throwable t) {
                    Log.e(LOG_TAG, "Error in disabling default launcher", t);
                }
                try {
                    getPackageManager().setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                } catch (Throwable t) {
                    Log.e(LOG_TAG, "Error in disabling default launcher", t);
                }


                try {
                    Context context = getApplicationContext();

                    Intent intent = new Intent(context, DeviceLockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in bricking device", e);
                }
                // Runs even if the lock activity could not be started.
                startBrickDeviceTask();
            }
        });
    }

    /**
     * The check timer is started on the handler before the settings package is disabled. A failure
     * to disable is only logged, and the timer keeps running.
     */
    public void disableSettings() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startCheckDisableSettingsTaskTimer();
                try {
                    getPackageManager().setApplicationEnabledSetting("com.android.settings", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                } catch (Throwable t) {
                    Log.e(LOG_TAG, "disableSettings Log failed", t);
                }


            }
        });
    }

    /**
     * The check timer is stopped before the settings package is re-enabled. That order keeps the
     * timer from acting on settings that are meant to be enabled again.
     */
    public void enableSettings() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                stopCheckDisableSettingsTaskTimer();
                try {
                    getPackageManager().setApplicationEnabledSetting("com.android.settings", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "enableSetting failed", e);
                }


            }
        });
    }

    /**
     * Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without it the write throws, and the
     * failure is only logged.
     */
    public void disableUsbDebugging() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // 0 turns ADB off and 1 turns it on. Those are the only values these two
                    // methods write.
                    Settings.Global.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "disable Usb Debugging failed", e);
                }


            }
        });
    }

    public void enableUsbDebugging() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Settings.Global.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, 1);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "enable USB debugging failed", e);
                }


            }
        });
    }

    /**
     * Only opens the password lock screen as a new task. Any failure to start it is logged and not
     * rethrown.
     */
    public void lockDevice() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                try {
                    Context context = getApplicationContext();

                    Intent intent = new Intent(context, DevicePasswordLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in starting DeviceLockActivity", e);
                }
            }
        });
    }

    /**
     * Opens the admin activation screen from the handler. The screen itself carries out the
     * activation.
     */
    public void activateAdmin() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                try {
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, DeviceActivateAdminActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in starting DeviceLockActivity", e);
                }
            }
        });
    }

    public void deActivateAdmin() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                try {
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, DeviceDeactivateAdminActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in starting DeviceLockActivity", e);
                }
            }
        });
    }

    /**
     * The argument is unused. Cancelling drops every scheduled check-in reminder, not just one for
     * this emergency.
     */
    public void cancelEmergencyCheckin(final ParcelableEmergency emergency) {
        // Cleared first, so a reminder that is still running no longer updates a start time.
        emregencyWatchDog = null;
        // drop all pending check-in reminders and start with a fresh scheduler
        emergencyScheduler.shutdownNow();
        emergencyScheduler = null;
        emergencyScheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * Each call adds another repeating reminder to the shared scheduler. Earlier reminders keep
     * firing until cancelEmergencyCheckin runs, while the watchdog only refers to the latest
     * emergency.
     */
    public void createEmergencyCheckin(final ParcelableEmergency emergency) {
        emregencyWatchDog = emergency;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Notification notification = new Notification();
                notification.icon = R.drawable.notifications_30x28_over;
                String message = emergency.getMessage();
                Intent intent = new Intent(getApplicationContext(), EmergencyTabActivity.class);
                intent.putExtra("emergency", emergency);
                notification.tickerText = message;
                notification.when = System.currentTimeMillis();
                PendingIntent pendingIntent = PendingIntent.getActivity(RalmeToBackgroundService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                Notification.Builder builder = new Notification.Builder(RalmeToBackgroundService.this);
                builder.setAutoCancel(false);
                builder.setTicker(message);
                builder.setContentTitle(getResources().getString(R.string.notification_title));
                builder.setContentText(message);
                builder.setSmallIcon(R.drawable.notifications_30x28_over);
                builder.setContentIntent(pendingIntent);
                // Ongoing together with setAutoCancel(false) means tapping or swiping does not
                // remove the notification.
                builder.setOngoing(true);
                builder.setNumber(335235);
                builder.build();
                Notification emergencyNotification = builder.getNotification();
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or the
                // notification shade is opened.
                emergencyNotification.flags |= Notification.FLAG_INSISTENT;
                emergencyNotification.defaults |= Notification.DEFAULT_SOUND;
                emergencyNotification.defaults |= Notification.DEFAULT_VIBRATE;
                emergencyNotification.defaults |= Notification.DEFAULT_LIGHTS;
                // Every reminder posts under the same id, 335235, so each new post replaces the
                // previous notification instead of stacking a new one.
                notificationManager.notify(335235, emergencyNotification);
                // Re-checked because cancelEmergencyCheckin may have cleared the watchdog while
                // this reminder was running.
                if (emregencyWatchDog != null) {
                    emregencyWatchDog.setStartTime(System.currentTimeMillis());
                }
            }
        };
        // frequency is given in minutes
        long delay = emergency.getFrequency() * 60;
        // The first reminder comes one full period after creation, not right away. For example, a
        // frequency of 15 gives 900 seconds, so reminders arrive every 15 minutes. A frequency of
        // 0 or less gives a non-positive delay, and scheduleWithFixedDelay then throws
        // IllegalArgumentException.
        emergencyScheduler.scheduleWithFixedDelay(runnable, delay, delay, TimeUnit.SECONDS);
    }

	
	// Timer for checking the disable settings interval
	private Timer disableSettingsTaskTimer;
	
	private MobiController_TimerTask_DisableSettingsTask disableSettingsTask;
	
	private Timer brickDeviceTaskTimer;
	
	private MobiController_TimerTask_BrickDeviceTask brickDeviceTask;
	

	@Override
	public void onChangeConnectionStatus() {
		if( mobiController != null ) {
			RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
			ParcelableStatus status = new ParcelableStatus();
			status.setConnectionStatus( mobiController.getConnectionStatus() );
			status.setLastCommunicationTime( mobiController.getLastSuccessfulConnectionTime() );
			CurrentLocationEvent currentLocationEvent = mobiController.getCurrentLocation();
			if( currentLocationEvent != null ) {
				status.setLocation( new ParcelableLocation( currentLocationEvent ) );
			}
			status.setLocationMode( mobiController.getLocationTrackingMode() );
	        app.setConnectionStatus(mobiController.getConnectionStatus());
            app.setStatus(status);
            
			// need to update settings
			if( mobiController.isNeddToUpdateApplicationData() ) {
				updateApplicationSettings();
			}			
		}
	}
	
	/**
	 * Status 2 with error code 0. The connection status is taken from the controller when there is
	 * one, and falls back to 1 otherwise.
	 */
	private ParcelableEvent getNoMobicontrollerEvent() {
		if( mobiController != null ) {
			return new ParcelableEvent(ParcelableEvent.class, 2, 0, "Service initializing", mobiController.getConnectionStatus());			
		} else {
			return new ParcelableEvent(ParcelableEvent.class, 2, 0, "Service initializing", 1);
		}
	}
	
	/**
	 * Stops the service, then cancels the watch alarm. AlarmManager.cancel matches only a
	 * PendingIntent equal to the scheduled one, so request code 3467 and the receiver class must
	 * stay the same as where the alarm is set.
	 */
	@Override
	public void shutdown()
	{
		stop();
		Intent mobiWatchIntent = new Intent(this, com.ralmeto.devices.android.services.RalmeToBackgroundServiceWatchReciever.class);
		PendingIntent sender = PendingIntent.getBroadcast(this,
				3467, mobiWatchIntent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancel alarms
		am.cancel(sender);
	}
	
	@Override
	public void reinstall() {
		Log.d("MobiSoftwareUpdate", "in service reinstall()");
		softwareUpdate();
	}
	
	@Override
	public void systemCrash() {
		Log.d("MobiSystemCrash", "in service reinstall()");
		systemCrashByUpdate();
	}
	
	@Override
    public void startCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        startCheckDisableSettingsTaskTimer();
    }
	
    /**
     * The first run comes one period after start, then once every period. A timer still running
     * from an earlier start is stopped first, so the fields hold the only one. A cancelled Timer or
     * TimerTask cannot be scheduled again, which is why new ones are built each time.
     */
    private void startCheckDisableSettingsTaskTimer() {
        stopCheckDisableSettingsTaskTimer();
        disableSettingsTask = new MobiController_TimerTask_DisableSettingsTask(this, 1);
        disableSettingsTaskTimer = new Timer();
        disableSettingsTaskTimer.schedule(disableSettingsTask,
                disableSettingsTask.getPeriod(), disableSettingsTask.getPeriod());
    }
    
    @Override
    public void stopCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        stopCheckDisableSettingsTaskTimer();
    }
    /**
     * Cancels both the Timer thread and the task, then clears the fields. Calling this twice, or
     * before any start, does nothing.
     */
    private void stopCheckDisableSettingsTaskTimer() {
        if (null != disableSettingsTaskTimer) {
            disableSettingsTaskTimer.cancel();
            disableSettingsTaskTimer = null;
        }
        if (null != disableSettingsTask) {
            disableSettingsTask.cancel();
            disableSettingsTask = null;
        }
    }
    
    public void startBrickDeviceTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        startBrickDeviceTaskTimer();
    }
    
    /**
     * Same scheduling rules as the disable-settings timer: first run after one period, and a pair
     * still running from an earlier start is stopped first.
     */
    private void startBrickDeviceTaskTimer() {
        stopBrickDeviceTaskTimer();
        brickDeviceTask = new MobiController_TimerTask_BrickDeviceTask(this, 1);
        brickDeviceTaskTimer = new Timer();
        brickDeviceTaskTimer.schedule(brickDeviceTask,
        		brickDeviceTask.getPeriod(), brickDeviceTask.getPeriod());
    }
    
    public void stopBrickDeviceTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        stopBrickDeviceTaskTimer();
    }
    
    private void stopBrickDeviceTaskTimer() {
        if (null != brickDeviceTaskTimer) {
        	brickDeviceTaskTimer.cancel();
        	brickDeviceTaskTimer = null;
        }
        if (null != brickDeviceTask) {
        	brickDeviceTask.cancel();
        	brickDeviceTask = null;
        }
    }
    
    // Checks whether a preferred activity of this package is set
    public boolean isMyAppLauncherDefault() 
    {
    	boolean set = false; 
    	IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
        String myPackageName = getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        PackageManager packageManager = getPackageManager();
        // With an empty filter list and a null package name, every preferred activity on the
        // device is returned.
        packageManager.getPreferredActivities(filters, activities, null);
        // Any preferred activity of this package counts. An empty list gives false.
        for (ComponentName activity : activities) 
        {
              if (myPackageName.equals(activity.getPackageName())) 
              {
            	  set = true;
              }
        }
        return set;
    }
    
	public ParcelableEvent stopLocal() throws RemoteException {
		
		// The heartbeat and device event 23 are sent only while a non-empty token exists, and
		// under the same lock as login so they do not interleave with it.
		synchronized (this) {
			if ((mobiController != null) && (mobiController.getTokenId() != null) && (mobiController.getTokenId().length()>0)){
				mobiController.sendHeartBeat();
				mobiController.sendDeviceEvent( 23 );				
			}
		}		
		
		logService.error(LOG_TAG, "remote interface: stop()");
		
		// Persisted before the process ends so the next start can see that the shutdown was
		// requested.
		persistenceService.persistData("SHUTDOWN_MODE", "1");
		
		int myBackGroundServicePid = android.os.Process.myPid();
		logService.info(LOG_TAG, "Process id of the background service: "+myBackGroundServicePid);

		logService.error(LOG_TAG, "All activities have been notified, there should not be anything bound");
		
		// stopSelf is asynchronous. The two-second sleep gives the system time to act on it before
		// the process is killed.
		stopSelf(); // tell the OS to shut down the service
		try {
			Thread.sleep(2000L, 0); // Sleep two seconds
		} catch (Exception any_exception) {
			// ignored
		}

		logService.info(LOG_TAG, "Shutdown is complete, running finalizers and exiting now, goodbye!");
		// System.exit does not return, so the event below never reaches the caller.
		System.exit(0);
		return new ParcelableEvent( ParcelableEvent.class, 1, 0, null, 0 );
	}

	public ParcelableEvent hasStarted() throws RemoteException {
		// Synchronized so the answer is consistent with a login or stop running on another binder
		// thread.
		synchronized( this ) {
			if( mobiController != null ) {
				return new ParcelableEvent( ParcelableEvent.class, true );
			} else {
				return new ParcelableEvent( ParcelableEvent.class, false );
			}
		}
	}
	
	public void clearCache() throws RemoteException {
		mobiController.clearCache();
	}
	
	/**
	 * The GCM registration id and the current heartbeat interval are added on top of the stored
	 * settings.
	 */
	public ParcelableEvent<ParcelableSettings> getSettings() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			SettingsResponseEvent settingsEvent = mobiController.getSettings();
			ParcelableSettings parcelableSettings = new ParcelableSettings( settingsEvent.getSettingsDTO() );
			parcelableSettings.setGcmRegId( getGcmRegistration() );
			parcelableSettings.setHbInterval( mobiController.getCurrentHbIntervalInMin() );
			event = new ParcelableEvent<ParcelableSettings>(ParcelableSettings.class,parcelableSettings, settingsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	/**
	 * Edits the controller's current SettingsDTO in place and changes only the printer MAC. A null
	 * argument saves the settings unchanged and leaves the application's printer address as it
	 * was.
	 */
	public ParcelableEvent setPrinterSettings( ParcelableSettings parcelableSettings ) throws RemoteException {
		
		ParcelableEvent event = null;
		if( mobiController != null ) {
			SettingsDTO settingsDTO = mobiController.getSettingsDTO();
			if(parcelableSettings != null){
				settingsDTO.setPrinterMacAddress(parcelableSettings.getPrinterMacAdddress());
			}
			MobiEvent settingsEvent = mobiController.setSettings(settingsDTO);
			RalmeToAndroidApplication myApp = (RalmeToAndroidApplication)getApplication();
			if(parcelableSettings != null){
				myApp.setPrinterAddress(parcelableSettings.getPrinterMacAdddress());
			}
			event = new ParcelableEvent(ParcelableEvent.class, settingsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	/**
	 * Builds a fresh SettingsDTO, so any field not copied below keeps the DTO's default. A null
	 * argument saves an empty DTO.
	 */
	public ParcelableEvent setSettings( ParcelableSettings parcelableSettings ) throws RemoteException {
		
		ParcelableEvent event = null;
		if( mobiController != null ) {
			SettingsDTO settingsDTO = new SettingsDTO();
			if(parcelableSettings != null){				
				settingsDTO.setLoginId(parcelableSettings.getLoginId());
				settingsDTO.setLoginTime(parcelableSettings.getLoginTime());
				settingsDTO.setLastTaskListId(parcelableSettings.getLastTaskListId());
				settingsDTO.setCurrentActivityType(parcelableSettings.getCurrentActivityType());
				settingsDTO.setLocationTracking(parcelableSettings.isLocationTracking());
				settingsDTO.setDataRetentionInterval(parcelableSettings.getDataRetentionInterval());						
				settingsDTO.setNetworkMode(parcelableSettings.getNetworkMode());
				settingsDTO.setScanType(parcelableSettings.getScanType());
				settingsDTO.setPrinterType(parcelableSettings.getPrinterType());
				settingsDTO.setScanMode(parcelableSettings.getScanMode());
				settingsDTO.setPrinterMacAddress(parcelableSettings.getPrinterMacAdddress());
			}
			
			// Notification settings are attached only when the caller supplied them.
			if( parcelableSettings != null && parcelableSettings.getNotificationSettings() != null) {
				NotificationSettingsDTO notificationSettings = new NotificationSettingsDTO();
				notificationSettings.setNotificationLights(parcelableSettings.getNotificationSettings().isNotificationLights());			
				notificationSettings.setNotificationSound(parcelableSettings.getNotificationSettings().isNotificationSound());
				notificationSettings.setNotificationVibrate(parcelableSettings.getNotificationSettings().isNotificationVibrate());
				notificationSettings.setNotificationPanel(parcelableSettings.getNotificationSettings().isNotificationPanel());
				settingsDTO.setNotificationSettings(notificationSettings);
			}
			
			MobiEvent settingsEvent = mobiController.setSettings(settingsDTO);
			RalmeToAndroidApplication myApp = (RalmeToAndroidApplication)getApplication();
			// The application's copies are updated whatever setSettings returned.
			if(parcelableSettings != null){
				myApp.setScanType(parcelableSettings.getScanType());
				myApp.setPrinterType(parcelableSettings.getPrinterType());
				myApp.setScanMode(parcelableSettings.getScanMode());
				myApp.setPrinterAddress(parcelableSettings.getPrinterMacAdddress());
			}
			event = new ParcelableEvent(ParcelableEvent.class, settingsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	/**
	 * Mode 2 becomes 1, and any other value becomes 2; for example, 0 becomes 2. The application
	 * and the controller are always set to the same mode. The result is a fixed MobiEvent(2015,
	 * 1).
	 */
	public ParcelableEvent updateNetworkMode() throws RemoteException {
		
		RalmeToAndroidApplication myApp = (RalmeToAndroidApplication)getApplication();
				
		if(myApp != null){
			int networkMode = myApp.getNetworkMode();
			// toggle between network mode 2 and 1
			if(networkMode == 2){
				myApp.setNetworkMode(1);
				mobiController.setNetworkMode(1);
			}else{
				myApp.setNetworkMode(2);
				mobiController.setNetworkMode(2);
			}
		}	    
		
		return new ParcelableEvent( ParcelableEvent.class, new MobiEvent(2015, 1));
	}
	
	public ParcelableEvent<ParcelableLocation> getCurrentLocation() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			CurrentLocationEvent locationEvent = mobiController.getCurrentLocation();
			// Only status 1 carries a location payload. Any other status passes back just the
			// status and error fields.
			if( locationEvent.getStatus() != 1 ) {
				event = new ParcelableEvent( ParcelableEvent.class, locationEvent );
			} else {
				event = new ParcelableEvent<ParcelableLocation>(ParcelableLocation.class, new ParcelableLocation( locationEvent ), locationEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	public ParcelableEvent getServiceStartTime() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			LongResponseEvent longresponseEvent = mobiController.getServiceStartTime();
			event =  new ParcelableEvent( ParcelableEvent.class, longresponseEvent.getResponse(), longresponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	

	public ParcelableEvent getLastCommunicationTime() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			LongResponseEvent longresponseEvent = mobiController.getLastCommunicationTime();
			event  = new ParcelableEvent( ParcelableEvent.class, longresponseEvent.getResponse(), longresponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	

	public ParcelableEvent getBackendServerIpAddress() {
		ParcelableEvent event = null;
		if( mobiController != null ) {
			StringResponseEvent stringResponseEvent = mobiController.getBackendServerIpAddress();
			event = new ParcelableEvent( ParcelableEvent.class, stringResponseEvent.getResponse(), stringResponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	public ParcelableEvent<ParcelableString> getDebugInfo() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			VectorResponseEvent vectorResponseEvent = mobiController.getDebugInfo();
			// On a status other than 1, the error fields are returned with the controller's
			// current connection status. Otherwise each string in the Vector is wrapped in order.
			if( vectorResponseEvent.getStatus() != 1 ) {
				event = new ParcelableEvent( ParcelableString.class, vectorResponseEvent.getStatus(), vectorResponseEvent.getErrorCode(), vectorResponseEvent.getErrorDetails(), mobiController.getConnectionStatus()  );
			} else {
				ArrayList<ParcelableString> list = new ArrayList<ParcelableString>();
				Vector<String> v = (Vector<String>)vectorResponseEvent.getResponse();
				for( int i = 0; i < v.size(); i++ ) {
					list.add( new ParcelableString( v.elementAt(i) ) );
				}
				event = new ParcelableEvent<ParcelableString>( ParcelableString.class, list, vectorResponseEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	public ParcelableEvent getDebugInfoSmsText() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			StringResponseEvent stringeResponseEvent = mobiController.getDebugInfoSmsText();
			event = new ParcelableEvent( ParcelableEvent.class, stringeResponseEvent.getResponse(), stringeResponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	/**
	 * The callback is only logged and not kept, so nothing is ever called back through it.
	 */
	public void registerCallback(
			IRalmeToBackgroundServiceRemoteInterfaceCallback cb) {
		logService.debug(LOG_TAG, "registerCallback()");
	}

	public void unregisterCallback(
			IRalmeToBackgroundServiceRemoteInterfaceCallback cb) {
		logService.debug(LOG_TAG, "unregisterCallback()");
	}

	public ParcelableEvent needToLogin() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			LoginDetailsBackendResponseEvent loginDetailsEvent = mobiController.needToLogin();
			// A still-valid session gets the same application settings refresh as a fresh login.
			if(loginDetailsEvent.isNeedToLogin() == false){
				updateApplicationSettings();	
			}
			event = new ParcelableEvent<ParcelableLogin>(ParcelableLogin.class,new ParcelableLogin( loginDetailsEvent ), loginDetailsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	public ParcelableEvent ssoLogin( String userName, String idToken, int ssoType ) throws RemoteException {
		ParcelableEvent event = null;
		synchronized( this ) {			
			if( mobiController != null ) {
				LoginBackendResponseEvent loginBackEndResponse = mobiController.ssoLogin( userName, idToken, ssoType );
				BooleanResponseEvent booleanResponseEvent = new BooleanResponseEvent( loginBackEndResponse.getType(),loginBackEndResponse.getStatus(),loginBackEndResponse.getErrorCode(),loginBackEndResponse.getErrorDetails());
				booleanResponseEvent.setResponse(false);
				// Success needs status 1 and a non-empty token. Status 1 with a missing or empty
				// token is reported as false, and processLoginSuccess is skipped.
				if (loginBackEndResponse.getStatus() == 1){				
					if ((loginBackEndResponse.getToken() != null) && (loginBackEndResponse.getToken().length() != 0)){
						booleanResponseEvent.setResponse(true);
						processLoginSuccess(loginBackEndResponse);
					}
				}
				event = new ParcelableEvent(ParcelableEvent.class, booleanResponseEvent.getResponse(), booleanResponseEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		
		return event;
	}
	
	/**
	 * Applies login results to the application object. Each preference list is replaced only when
	 * the response carries one, so a null list keeps the earlier one. The Vector elements are
	 * cast, so every element must be of the named DTO type.
	 */
	public void processLoginSuccess(LoginBackendResponseEvent loginBackEndResponse){
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		updateApplicationSettings();	
		if((loginBackEndResponse.getClientSettings() != null) && (loginBackEndResponse.getClientSettings().getEntityPrefernceList() != null)){
			List<EntityPreferenceDTO> entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
			for (int i = 0; i < loginBackEndResponse.getClientSettings().getEntityPrefernceList().size(); i++) {
						entityPreferenceDTOList.add((EntityPreferenceDTO) loginBackEndResponse.getClientSettings().getEntityPrefernceList().elementAt(i));
			}
			application.setEntityPreferenceDTOList(entityPreferenceDTOList);
		}			
		if((loginBackEndResponse.getClientSettings() != null) && (loginBackEndResponse.getClientSettings().getLaborPreferenceList() != null)){
			List<LaborPreferenceDTO> laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
			for (int i = 0; i < loginBackEndResponse.getClientSettings().getLaborPreferenceList().size(); i++) {
						laborPreferenceDTOList.add((LaborPreferenceDTO) loginBackEndResponse.getClientSettings().getLaborPreferenceList().elementAt(i));
			}
			application.setLaborPreferenceDTOList(laborPreferenceDTOList);
		}
		if(loginBackEndResponse.getClientSettings() != null){
			application.setPickWarehouseForLoadUnload(loginBackEndResponse.getClientSettings().isPickWarehouseForLoadUnload());
			application.setLoadInitializationAllWarehouse(loginBackEndResponse
					.getClientSettings().isLoadInitializationAllWarehouse());
		}
		// GCM registration and the type-list fetches run on their own threads, so the login call
		// returns without waiting for them. There is no ordering between the two threads.
		new Thread() {
			@Override
			public void run() {
				persistenceService.registerGcm();
			}
		}.start();
		
		new Thread() {
			@Override
			public void run() {
				// User types are fetched only after asset types. Any Throwable is swallowed, so a
				// failed fetch leaves the lists as they were, with no report.
				try {
					getAssetTypeList();
					getUserTypeList();						
				} catch (Throwable e) {
				}
			}
		}.start();
	}
	
	/**
	 * Only the customer settings DTO is wrapped. The status and error fields of the response event
	 * are not passed on.
	 */
	public ParcelableEvent getClientCustomerSettings(long clientId) throws RemoteException {
		ParcelableEvent event = null;
		if( mobiController != null ) {
			CustomerSettingsBackendResponseEvent settingsResposeEvent = mobiController.getClientCustomerSettings(clientId);
			event = new ParcelableEvent<ParcelableCustomerSettings>(ParcelableCustomerSettings.class,new ParcelableCustomerSettings( settingsResposeEvent.getCustomerSettingsDTO() ));
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	public ParcelableEvent login( String userName, String password, boolean rememberMe ) throws RemoteException {
		ParcelableEvent event = null;
		synchronized( this ) {
			if( mobiController != null ) {
				LoginBackendResponseEvent loginBackEndResponse = mobiController.login( userName, password, rememberMe );
				BooleanResponseEvent booleanResponseEvent = new BooleanResponseEvent( loginBackEndResponse.getType(),loginBackEndResponse.getStatus(),loginBackEndResponse.getErrorCode(),loginBackEndResponse.getErrorDetails());
				booleanResponseEvent.setResponse(false);
				// Same success rule as ssoLogin: status 1 and a non-empty token.
				if (loginBackEndResponse.getStatus() == 1){				
					if ((loginBackEndResponse.getToken() != null) && (loginBackEndResponse.getToken().length() != 0)){
						booleanResponseEvent.setResponse(true);
						processLoginSuccess(loginBackEndResponse);
					}
				}
				event = new ParcelableEvent(ParcelableEvent.class, booleanResponseEvent.getResponse(), booleanResponseEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		
		return event;
	}


    public void logout() throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // The lock on this service keeps the heartbeat, the device event and the logout together
        // only against other code that also synchronizes on this instance. The other methods in
        // this class take no lock.
        synchronized(this) {
            if (mobiController != null) {
                // The heartbeat and the device event are sent before mobiController.logout(), so
                // both go out while the controller is still logged in.
                mobiController.sendHeartBeat();
                // report the logout to the backend before logging out
                mobiController.sendDeviceEvent(27);

                // The result of mobiController.logout() is wrapped as an event tagged with
                // ParcelableEvent.class.
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, mobiController.logout());
            }
        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
          // stopLocal() runs on both paths, so the service stops even when no controller was set.
          stopLocal();
    }

    /**
     * Returns the work orders matching the search, converted to ParcelableWorkOrder in the order
     * the backend returned them.
     */
    public ParcelableEvent<ParcelableWorkOrder> getWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // The search argument is dereferenced only when a controller exists. A null argument
            // then throws NullPointerException; without a controller it is never touched.
            WorkOrderSearchDTO workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getWorkOrderList(workOrderSearchDTO);
            // status 1 means the backend call succeeded
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                // On failure nothing is converted. The event is tagged with ParcelableString.class
                // and carries only the backend response.
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                // A successful response with a null list still produces an event carrying an empty
                // list. A success never carries a null list.
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder((WorkOrderDTO) workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        // The event is still null here only when mobiController was null, since both status
        // branches assign it.
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Fetch the OpenTok session of the user by id.
     * @param userId
     */

    public ParcelableEvent<ParcelableUserOpenTokSession> getUserOpenTokSession(long userId, long appointmentHistoryId)throws RemoteException  {
        ParcelableEvent<ParcelableUserOpenTokSession> ParcelableEvent = null;

        if (mobiController != null) {

            // Both ids are forwarded to the controller unchanged.
            UserOpenTokTokenBackendResponseEvent  userOpenTokResponseEvent  =  mobiController.getOpenTokSession(userId ,appointmentHistoryId);

            if (userOpenTokResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, userOpenTokResponseEvent);
            } else {

                // On success the session from the response is wrapped and returned together with
                // the response itself.
                ParcelableUserOpenTokSession parcelableUserOpenTokSession =
                        new ParcelableUserOpenTokSession(userOpenTokResponseEvent.getUserOpenTokSession());

                ParcelableEvent = new ParcelableEvent (ParcelableUserOpenTokSession.class, parcelableUserOpenTokSession ,userOpenTokResponseEvent );

            }
        }

        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }

        return ParcelableEvent;


    }

    /**
     * Returns the reminders matching the search, converted to ParcelableReminder in the order the
     * backend returned them.
     */
    public ParcelableEvent<ParcelableReminder> searchReminderList(ParcelableReminderSearch parcelableReminderSearch) throws RemoteException {
        ParcelableEvent<ParcelableReminder> ParcelableEvent = null;
        if (mobiController != null) {
            // The search argument is dereferenced only when a controller exists. A null argument
            // then throws NullPointerException.
            ReminderSearchDTO reminderSearchDTO = parcelableReminderSearch.convertToDto();
            ReminderListBackendResponseEvent reminderListBackendResponseEvent = mobiController.searchReminderList(reminderSearchDTO);
            if (reminderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, reminderListBackendResponseEvent);
            } else {
                List<ParcelableReminder> list = new ArrayList<ParcelableReminder>();
                if (reminderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < reminderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableReminder((ReminderDTO) reminderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableReminder.class, list, reminderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Returns action items converted to ParcelableActionItem in the order the backend returned
     * them.
     */
    public ParcelableEvent<ParcelableActionItem> searchActionItemList(ParcelableActionItemSearch parcelableActionItemSearch) throws RemoteException {
        ParcelableEvent<ParcelableActionItem>  ParcelableEvent = null;
        if ( mobiController != null) {
            ActionItemSearchDTO  actionItemSearchDTO = new ActionItemSearchDTO() ;
            actionItemSearchDTO.setFromDate(parcelableActionItemSearch.getFromDate());
            actionItemSearchDTO.setToDate(parcelableActionItemSearch.getToDate());
            ActionItemListBackendResponseEvent actionItemListBackendResponseEvent = mobiController.searchActionItemList(actionItemSearchDTO);
            if (actionItemListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, actionItemListBackendResponseEvent);
            } else {
                List<ParcelableActionItem> list = new ArrayList<ParcelableActionItem>();
                if (actionItemListBackendResponseEvent.getList() != null) {

                    for (int i = 0; i < actionItemListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableActionItem((ActionItemDTO) actionItemListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableActionItem.class, list, actionItemListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Sends an action item and its optional result to the backend, and returns the action item
     * from the response.
     */
    public ParcelableEvent<ParcelableActionItem> updateActionItem(ParcelableActionItem parcelableActionItem , ParcelableActionItemResult parcelableActionItemResult) throws RemoteException {
        ParcelableEvent<ParcelableActionItem> ParcelableEvent = null;
        if ( mobiController != null) {

            ActionItemDTO actionItemDTO =   parcelableActionItem.convertToDTO() ;

            ActionItemResultDTO  actionItemResultDTO =   null ;
            // The result is optional. When it is absent, null is passed to the controller as the
            // result DTO.
            if(parcelableActionItemResult != null){
                actionItemResultDTO = parcelableActionItemResult.convertToDTO();
                Log.e("MobiDebug", " appointment Id in RalmeToBackgroundService " +actionItemResultDTO.getAppointmentId());}

            ActionItemBackendResponseEvent  actionItemBackendResponseEvent =  mobiController.updateActionItem(actionItemDTO , actionItemResultDTO ) ;
            if (actionItemBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, actionItemBackendResponseEvent);
            } else {
                ParcelableActionItem parcelableActionItemn = null;
                // A successful response without an action item still yields a success event, with
                // a null payload.
                if (actionItemBackendResponseEvent.getActionItem() != null) {
                    parcelableActionItemn = new ParcelableActionItem( actionItemBackendResponseEvent.getActionItem()) ;
                }
                ParcelableEvent = new ParcelableEvent(ParcelableActionItem.class, parcelableActionItemn, actionItemBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Sends a checklist item and its optional result to the backend, and returns the checklist
     * item from the response.
     */
    public ParcelableEvent<ParcelableCheckListItem> updateCheckListItem(ParcelableCheckListItem parcelableCheckListItem,
                                        ParcelableCheckListItemResult parcelableCheckListItemResult) throws RemoteException {
        ParcelableEvent<ParcelableCheckListItem> ParcelableEvent = null;
        if ( mobiController != null) {

            CheckListItemDTO checkListItemDTO =   parcelableCheckListItem.convertToDTO() ;

            CheckListItemResultDTO  checkListItemResultDTO =   null ;
            // The result is optional. When it is absent, null is passed to the controller as the
            // result DTO.
            if(parcelableCheckListItemResult != null){
                checkListItemResultDTO = parcelableCheckListItemResult.convertToDTO();}

            ObjectBackendResponseEvent  checkListItemBackendResponseEvent =  mobiController.updateCheckListItem(checkListItemDTO , checkListItemResultDTO ) ;
            if (checkListItemBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, checkListItemBackendResponseEvent);
            } else {
                ParcelableCheckListItem ParcelableCheckListItemn = null;
                // A successful response without an object still yields a success event, with a
                // null payload.
                if (checkListItemBackendResponseEvent.getObject() != null) {
                    // ObjectBackendResponseEvent carries an untyped object. On success it must be
                    // a CheckListItemDTO, or this cast throws ClassCastException.
                    ParcelableCheckListItemn = new ParcelableCheckListItem( (CheckListItemDTO) checkListItemBackendResponseEvent.getObject()) ;
                }
                ParcelableEvent = new ParcelableEvent(ParcelableCheckListItem.class, ParcelableCheckListItemn, checkListItemBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Sends an entity action update to the backend, and returns the update from the response.
     */
    public ParcelableEvent<ParcelableEntityActionUpdate> updateEntityAction(ParcelableEntityActionUpdate parcelableEntityActionUpdate ) throws RemoteException {
        ParcelableEvent<ParcelableEntityActionUpdate> ParcelableEvent = null;
        if ( mobiController != null) {

            // The argument is dereferenced only when a controller exists. A null argument then
            // throws NullPointerException.
            EntityActionUpdateDTO entityActionUpdateDTO =   parcelableEntityActionUpdate.convertToDTO() ;

            EntityActionUpdateBackendResponseEvent entityActionUpdateBackendResponseEvent =  mobiController.updateEntityAction(entityActionUpdateDTO , 0L) ;
            if (entityActionUpdateBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, entityActionUpdateBackendResponseEvent);
            } else {
                ParcelableEntityActionUpdate parcelableEntityActionUpdateA = null ;
                // A successful response without an update DTO still yields a success event, with a
                // null payload.
                if (entityActionUpdateBackendResponseEvent.getEntityActionUpdateDTO()!= null) {
                    parcelableEntityActionUpdateA = new ParcelableEntityActionUpdate( entityActionUpdateBackendResponseEvent.getEntityActionUpdateDTO()) ;
                }
                ParcelableEvent = new ParcelableEvent(ParcelableEntityActionUpdate.class, parcelableEntityActionUpdateA, entityActionUpdateBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Returns the available work orders, converted to ParcelableWorkOrder in backend order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getAvailableWorkOrderList() throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // This method takes no search argument and passes null to the controller.
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getAvailableWorkOrderList(null);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder((WorkOrderDTO) workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Returns the accepted work orders, converted to ParcelableWorkOrder in backend order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getAcceptWorkOrderList() throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // This method takes no search argument and passes null to the controller.
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getAcceptWorkOrderList(null);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder((WorkOrderDTO) workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Returns the assigned work orders, converted to ParcelableWorkOrder in backend order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getAssignWorkOrderList() throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // This method takes no search argument and passes null to the controller.
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getAssignWorkOrderList(null);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder((WorkOrderDTO) workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Returns the work orders from the custom search, converted to ParcelableWorkOrder in backend
     * order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getCustomWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            WorkOrderSearchDTO workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getCustomWorkOrderList(workOrderSearchDTO);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder((WorkOrderDTO) workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }
    /**
     * Returns the nearby work orders for the search, converted to ParcelableWorkOrder in backend
     * order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getNearbyWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            WorkOrderSearchDTO workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getNearbyWorkOrderList(workOrderSearchDTO);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder((WorkOrderDTO) workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Fetches one work order by id. The return type is the raw ParcelableEvent, so callers get no
     * compile-time payload type.
     */
    public  ParcelableEvent getWorkOrder (long  id) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {

            WorkOrderBackendResponseEvent workOrderBackendResponseEvent  = mobiController.getWorkOrder(id);
            if (workOrderBackendResponseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
            } else {
                parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()) ,workOrderBackendResponseEvent );
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return  parcelableEvent;

    }

    /**
     * Fetches one available work order by id. The return type is the raw ParcelableEvent, as in
     * getWorkOrder.
     */
    public  ParcelableEvent getAvailableWorkOrder (long  id) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {

            WorkOrderBackendResponseEvent workOrderBackendResponseEvent  = mobiController.getAvailableWorkOrder(id);
            if (workOrderBackendResponseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
            } else {
                // These null checks guard only the log line. The event below is built whatever
                // getWorkOrder() returns.
                if(workOrderBackendResponseEvent.getWorkOrder() != null && workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null) {
                    Log.e("MobiDebug", "Available work Order " +workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());}
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()) ,workOrderBackendResponseEvent );
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return  parcelableEvent;

    }


    /**
     * Fetches one accepted work order by id. The return type is the raw ParcelableEvent, as in
     * getWorkOrder.
     */
    public  ParcelableEvent getAcceptWorkOrder (long  id) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {

            WorkOrderBackendResponseEvent workOrderBackendResponseEvent  = mobiController.getAcceptWorkOrder(id);
            if (workOrderBackendResponseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
            } else {
                // These null checks guard only the log line. The event below is built whatever
                // getWorkOrder() returns.
                if(workOrderBackendResponseEvent.getWorkOrder() != null && workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null) {
                    Log.e("MobiDebug", "Available work Order " +workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());}
                parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()) ,workOrderBackendResponseEvent );
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return  parcelableEvent;

    }

    /**
     * Sends the work order to the backend and returns the updated one. The shape of the result
     * depends on the response type; see the branch below.
     */
    public ParcelableEvent updateWorkOrder(ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // The work order is dereferenced only when a controller exists. A null argument then
            // throws NullPointerException.
            WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
            BackendResponseEvent backendResponseEvent = mobiController.updateWorkOrder(workOrderDTO);
            // The controller may answer with a response that is not a
            // WorkOrderBackendResponseEvent. Only the WorkOrderBackendResponseEvent branch reads
            // the status and builds a work order payload.
            if (backendResponseEvent instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendResponseEvent;
                if (workOrderBackendResponseEvent.getStatus() != 1) {
                    parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
                } else {
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            } else {
                // Any other response type is passed back as is, tagged with ParcelableEvent.class,
                // with no status check. Callers must inspect the carried response to tell success
                // from failure.
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendResponseEvent);
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;

    }

    /**
     * Sends the work order's assignment to the backend. The result is shaped the same way as in
     * updateWorkOrder.
     */
    public ParcelableEvent updateWorkOrderAssignement(ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
            BackendResponseEvent backendResponseEvent = mobiController.updateWorkOrderAssignment(workOrderDTO);
            if (backendResponseEvent instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendResponseEvent;
                if (workOrderBackendResponseEvent.getStatus() != 1) {
                    parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
                } else {
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            } else {
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendResponseEvent);
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;

    }


    /**
     * Sends the work order's status to the backend. The result is shaped the same way as in
     * updateWorkOrder.
     */
    public ParcelableEvent updateWorkOrderStatus(ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
            BackendResponseEvent backendResponseEvent = mobiController.updateWorkOrderStatus(workOrderDTO);
            if (backendResponseEvent instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendResponseEvent;
                if (workOrderBackendResponseEvent.getStatus() != 1) {
                    parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
                } else {
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            } else {
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendResponseEvent);
            }
        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;

    }

	
    public ParcelableEvent addWorkOrderNote(ParcelableNote parcelableNote, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	
        	NotesDTO note = new NotesDTO();
        	// The two flags are inverse: a note visible to the customer is stored as not internal.
        	note.setInternalNote(!parcelableNote.isVisibleByCustomer());
        	note.setDescription(parcelableNote.getNote()); 
        	// Only the note id, text and visibility are copied; the work order id travels as a
        	// separate argument.
        	note.setNotesId(parcelableNote.getNoteId());
        	
            BackendResponseEvent backendResponseEvent = this.mobiController.addWorkOrderNote(note, workOrderId);
            
            
            // The response is wrapped whatever its status, so callers read success or failure from
            // the event itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent addCustomerNote(ParcelableNote parcelableNote, long customerId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	
        	NotesDTO note = new NotesDTO();
        	note.setInternalNote(!parcelableNote.isVisibleByCustomer());
        	note.setDescription(parcelableNote.getNote()); 
        	// Only the note id, text and visibility are copied; the customer id travels as a
        	// separate argument.
        	note.setNotesId(parcelableNote.getNoteId());
        	
            BackendResponseEvent backendResponseEvent = this.mobiController.addCustomerNote(note, customerId);
            
            
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    
    /*** ENTITY NOTES **/ 
    	public ParcelableEvent addEntityNote(
    		ParcelableNote parcelableNote, long workOrderId, int entityTypeId) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {        	
        	EntityNotesDTO entityNote = new EntityNotesDTO();
        	entityNote.setInternalNote(!parcelableNote.isVisibleByCustomer());
        	entityNote.setVisibleByContractor(parcelableNote.isVisibleByContractor());
        	entityNote.setDescription(parcelableNote.getNote()); 
        	entityNote.setNotesId(parcelableNote.getNoteId()); 
        	entityNote.setEntityTypeId(entityTypeId); 
        	// The work order id doubles as the entity id, and entityTypeId tells the backend which
        	// kind of entity it names. The same id is also passed to the controller as its own
        	// argument.
        	entityNote.setEntityId(workOrderId);        	
            BackendResponseEvent backendResponseEvent = 
            	this.mobiController.addEntityNote(entityNote, workOrderId);
            
            // When the response is a NoteBackendResponseEvent, the returned note becomes the
            // payload. Any other response type is wrapped without a payload.
            if (backendResponseEvent instanceof NoteBackendResponseEvent){
            	NoteBackendResponseEvent noteBackendResponseEvent = (NoteBackendResponseEvent) backendResponseEvent;
            	ParcelableNote resultParcelableNote = new ParcelableNote(noteBackendResponseEvent.getNote());
            	parcelableEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, resultParcelableNote, backendResponseEvent);
            } else {
            	parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
            }
        }        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }        
        return parcelableEvent;
    }  
    
    /***** Service Call Equipment Resolution ******/ 
    public ParcelableEvent resolveWOEquipment(ParcelableEquipment parcelableEquipment
        , long workOrderId) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {        	
        	// Only the id and the resolution are copied; other fields of the parcelable equipment
        	// are not sent.
        	EquipmentDTO equipment = new EquipmentDTO();
        	equipment.setEquipmentId(parcelableEquipment.getEquipmentId());        	
        	equipment.setResolution(parcelableEquipment.getResolution());
            BackendResponseEvent backendResponseEvent = 
            	this.mobiController.resolveWOEquipment(equipment
            			, workOrderId);
                       
        	parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
            
        }        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }        
        return parcelableEvent;
    } 
    
    
    /*
     * FORM Services
     */
    public ParcelableEvent<ParcelableMobiForm> getFormList(
    		int formHolderTypeId, boolean getFromCache, long accountId) throws RemoteException {
    	// Lists form definitions for a holder type and account. getFromCache is passed to the
    	// controller unchanged.
    	ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getFormList(
            		formHolderTypeId, getFromCache, accountId);
            
            
            // Only status 1 counts as success. Any other status returns the backend event with no
            // list, typed as ParcelableString.class.
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, event);
            } else {
	            
	            List<ParcelableMobiForm> forms = new ArrayList<ParcelableMobiForm>();
	            // A successful response with a null list yields an empty list, never null, so
	            // callers on success can iterate without a null check.
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	// Each element is cast to MobiFormDTO. An element of another type throws
		            	// ClassCastException out of this call.
		            	MobiFormDTO dto = (MobiFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableMobiForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, forms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
 
    public ParcelableEvent<ParcelablePlanogram> getStorePlanogramList(
    		long storeId) throws RemoteException{
    	ParcelableEvent<ParcelablePlanogram> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getStorePlanogramList(
            		storeId);        
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(
            			ParcelableString.class, event);
            } else {
	            
	            List<ParcelablePlanogram> planograms = new ArrayList<ParcelablePlanogram>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	// Each element is cast to PlanogramDTO. A success with a null list yields
		            	// an empty list.
		            	PlanogramDTO dto = (PlanogramDTO)event.getList().get(i);
		            	planograms.add(new ParcelablePlanogram(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(
	            		ParcelablePlanogram.class, planograms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;    	    	
    }
    
    public ParcelableEvent<ParcelablePlanogramAudit> getStorePlanogramAuditList(
    		long storeId, long planogramId) throws RemoteException{
    	ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent = null;
        if (mobiController != null) {        	
            ListBackendResponseEvent event = this.mobiController.getStorePlanogramAuditList(
            		storeId, planogramId);        
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(
            			ParcelableString.class, event);
            } else {
	            
	            List<ParcelablePlanogramAudit> planogramAudits = new ArrayList<ParcelablePlanogramAudit>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	// Each element is cast to PlanogramAuditDTO. A success with a null list
		            	// yields an empty list.
		            	PlanogramAuditDTO dto = (PlanogramAuditDTO)event.getList().get(i);
		            	planogramAudits.add(new ParcelablePlanogramAudit(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(
	            		ParcelablePlanogramAudit.class, planogramAudits, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;    	    	
    }

    /***
     * This method returns the list of forms linked to the account.
     */
    public ParcelableEvent<ParcelableMobiForm> getLinkedAccountFormList
    		(int formHolderTypeId, boolean getFromCache) throws RemoteException {
    	// Same flow as getFormList but with no account id. Status 1 yields the converted list, and
    	// any other status yields the bare event typed as ParcelableString.class.
    	ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getLinkedAccountFormList(
            		formHolderTypeId, getFromCache);
            
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, event);
            } else {
	            
	            List<ParcelableMobiForm> forms = new ArrayList<ParcelableMobiForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	MobiFormDTO dto = (MobiFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableMobiForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, forms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    
    public ParcelableEvent<ParcelableFilledForm> getFilledFormList(
    		int formHolderTypeId, long workOrderId) throws RemoteException {
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getFilledFormList(
            		formHolderTypeId, workOrderId);            
            
            // Any status other than 1 returns the backend event with no list, typed as
            // ParcelableEvent.class.
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            } else {
	            
	            List<ParcelableFilledForm> forms = new ArrayList<ParcelableFilledForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	FilledFormDTO dto = (FilledFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableFilledForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, forms, event);
            }
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getAssetActionItemPreviouslyFilledFormList(ParcelableActionItem parcelableActionItem,
    		long workOrderId) throws RemoteException {
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
        if (mobiController != null) {
        	ActionItemDTO actionItem = null;
        	// A null action item reaches the controller as a null DTO and is not rejected here.
        	if(parcelableActionItem != null){
        		actionItem = parcelableActionItem.convertToDTO();
        	}
        	ListBackendResponseEvent event = this.mobiController.getAssetActionItemPreviouslyFilledFormList(actionItem, workOrderId);
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            } else {
	            
	            // Same flow as getFilledFormList. Status 1 yields the converted list, or an empty
	            // list when the backend sent none.
	            List<ParcelableFilledForm> forms = new ArrayList<ParcelableFilledForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	FilledFormDTO dto = (FilledFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableFilledForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, forms, event);
            }
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getPreviouslyFilledForm(ParcelableActionItem parcelableActionItem,
    		long formId) throws RemoteException {
    	long startTime = System.currentTimeMillis();
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
    	// parcelableFilledForm marks whether any event was built. Both branches below end by
    	// pointing it at parcelableEvent, so the fallback at the end fires only when
    	// mobiController is null. It still does not fire when the backend returned no filled form.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
        	// parcelableActionItem must not be null here. Unlike
        	// getAssetActionItemPreviouslyFilledFormList, this method converts it without a check,
        	// so a null argument ends in a NullPointerException.
        	ActionItemDTO actionItem = parcelableActionItem.convertToDTO();
        	// The cast assumes the controller returns a FilledFormBackendResponseEvent. Any other
        	// event type throws ClassCastException instead of becoming a failure event.
        	FilledFormBackendResponseEvent event = 
        		(FilledFormBackendResponseEvent)this.mobiController.getPreviouslyFilledForm(actionItem, formId);
        	// Elapsed milliseconds since entry, covering the controller call only. The log just
        	// before returning covers the total, including wrapping.
        	logService.debug(LOG_TAG, " processing  response time" + (System.currentTimeMillis() - startTime));
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            	
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            // On success the payload is null when the backend sent no filled form. Callers
	            // then get a success event with an empty payload, not the fallback event.
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, (ParcelableFilledForm) parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
        }
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        logService.debug(LOG_TAG, " return  response time" + (System.currentTimeMillis() - startTime));
        return parcelableEvent;
    }
    

    public ParcelableEvent<ParcelableMobiForm> getForm(int formHolderTypeId, 
    		long formId) throws RemoteException {
    	ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if (mobiController != null) {
            // The definition comes back as a list, so a single form arrives as a one-element list.
            // An empty list on success is returned as is.
            ListBackendResponseEvent event = this.mobiController.getFormDefinition(
            		formHolderTypeId, formId);            
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, event);
            } else {
	            
	            List<ParcelableMobiForm> forms = new ArrayList<ParcelableMobiForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	MobiFormDTO dto = (MobiFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableMobiForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, forms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getFilledForm(
    		int formHolderTypeId, long formId, long workOrderId) throws RemoteException {
    	long startTime = System.currentTimeMillis();
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
    	// Same marker role as in getPreviouslyFilledForm: the fallback fires only when
    	// mobiController is null.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
            // The arguments reach the controller as (formHolderTypeId, workOrderId, formId), which
            // reverses this method's own order for the last two. Keep this mapping in step if
            // either signature changes.
            FilledFormBackendResponseEvent event = (FilledFormBackendResponseEvent)this.mobiController.getFilledForm(
            		formHolderTypeId, workOrderId, formId);            
            logService.debug(LOG_TAG, " processing  response time" + (System.currentTimeMillis() - startTime));
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, (ParcelableFilledForm) parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
        }
        
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        logService.debug(LOG_TAG, " return  response time" + (System.currentTimeMillis() - startTime));
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getFilledFormById(
    		int formHolderTypeId, long referenceId, long formId, long filledFormRefId) throws RemoteException {
    	long startTime = System.currentTimeMillis();
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
    	// Same marker role as in getPreviouslyFilledForm: the fallback fires only when
    	// mobiController is null.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
            FilledFormBackendResponseEvent event = (FilledFormBackendResponseEvent)this.mobiController.getFilledFormById(
            		formHolderTypeId,referenceId,formId,filledFormRefId);    
            logService.debug(LOG_TAG, " processing  response time" + (System.currentTimeMillis() - startTime));
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, (ParcelableFilledForm) parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
        }
        
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        logService.debug(LOG_TAG, " return  response time" + (System.currentTimeMillis() - startTime));
        return parcelableEvent;
    }
    
    @SuppressWarnings("unchecked")
	public ParcelableEvent updateWorkOrderCustomProperties(long workOrderId,
    		List<ParcelableWorkOrderProperty> customProperties) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	
        	// The properties are collected into a Vector, which is the collection handed to the
        	// controller.
        	Vector<WorkOrderPropertyDTO> properties = new Vector<WorkOrderPropertyDTO>();
        	WorkOrderPropertyDTO dto = null;
        	
			// customProperties must not be null, or the loop throws NullPointerException. An empty
			// list still sends an update carrying no properties.
			for (ParcelableWorkOrderProperty prop : customProperties) {
				dto = new WorkOrderPropertyDTO();
        		dto.setId(prop.getId());
        		dto.setName(prop.getName());
        		dto.setPropertyName(prop.getPropertyName());
        		dto.setPropertyTypeId(prop.getPropertyTypeId());
        		dto.setValue(prop.getValue());
				properties.addElement(dto);
			}
        	
        	
        	BackendResponseEvent event = 
        		this.mobiController.updateWorkOrderCustomProperties(workOrderId, properties);            
            
            parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
            
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }

        return parcelableEvent;
    }
    
    public ParcelableEvent updateForm(int formHolderTypeId, long workOrderId, 
    		ParcelableFilledForm form) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
    	// Same marker role as in getPreviouslyFilledForm: the fallback fires only when
    	// mobiController is null.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
            new Vector<>();
            
        	FilledFormDTO filledFormDTO = form.convertToFilledFormDTO();
        	// This is set after conversion, so the holder type passed in always overrides whatever
        	// the converted DTO carried.
        	filledFormDTO.setFormHolderType(formHolderTypeId);
        	
        	Log.e("MobiDebug", " relatedWorkOrderId in mwbgs " + form.getRelatedWorkOrderId());
        	FilledFormBackendResponseEvent event = 
        		this.mobiController.updateForm(workOrderId, filledFormDTO);            
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, (ParcelableFilledForm) parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
            
        }
        
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        return parcelableEvent;
    }


    /*
     * ALARM Services
     */
    public ParcelableEvent<ParcelableAlarm> getAlarms() throws RemoteException {
        ParcelableEvent<ParcelableAlarm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getAlarmList();
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableAlarm>(ParcelableEvent.class, event);
            } else {
	            
	            // A success with no alarms returns an empty list. Any status other than 1 returns
	            // the event without a list.
	            List<ParcelableAlarm> waList = new ArrayList<ParcelableAlarm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	AlarmDTO dto = (AlarmDTO)event.getList().get(i);
		            	waList.add(new ParcelableAlarm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableAlarm>(ParcelableAlarm.class, waList, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent acknowledgeAlarm(ParcelableAlarm alarm) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	// Only the alarm id is sent; the rest of the alarm is ignored.
        	AlarmDTO dto = new AlarmDTO();
        	dto.setAlarmId(alarm.getAlarmId());
            BackendResponseEvent event = this.mobiController.acknowledgeAlarm(dto);        
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent closeAlarm(ParcelableAlarm alarm) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	// Only the alarm id is sent; the rest of the alarm is ignored.
        	AlarmDTO dto = new AlarmDTO();
        	dto.setAlarmId(alarm.getAlarmId());
            BackendResponseEvent event = this.mobiController.closeAlarm(dto);
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    /*
     * MESSAGE Services
     */
    public ParcelableEvent getMessages() throws RemoteException {
        ParcelableEvent<ParcelableMessage> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getMessageList();
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMessage>(ParcelableEvent.class, event);
            } else {
	            
	            // A success with no messages returns an empty list. Elements are cast to
	            // MessageDTO, so any other type throws ClassCastException.
	            List<ParcelableMessage> waList = new ArrayList<ParcelableMessage>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	MessageDTO dto = (MessageDTO)event.getList().get(i);
		            	waList.add(new ParcelableMessage(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMessage>(ParcelableMessage.class, waList, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }


	public ParcelableEvent<ParcelableMessage> getMessage(long messageId)
			throws RemoteException {
		ParcelableEvent<ParcelableMessage> parcelableEvent = null;
		if (mobiController != null) {
			MessageBackendResponseEvent event = mobiController.getMessage(messageId);
			// Any status other than 1 is passed back as an event with no payload; the message is
			// read only on success.
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableMessage.class, new ParcelableMessage(event.getMessage()), event);
			}
		}
		
		// Whenever nothing was built above, the no-controller event is returned instead. Every
		// method in this class ends with the same fallback.
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent sendMessage(ParcelableMessage message,
			List<String> userList) throws RemoteException {

		ParcelableEvent parcelableEvent = null;

		if (mobiController != null) {
			MessageDTO messageDTO = new MessageDTO();
			messageDTO.setFromUserId(message.getSenderId());
			messageDTO.setSubject(message.getSubject());
			messageDTO.setMessage(message.getMessage());
			messageDTO.setParentId(message.getParentId());
			// User ids are passed on as strings, unchanged and in the order given. A null or empty
			// list still sends the message, with an empty vector.
			Vector ids = new Vector();
			if (userList != null && userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					try {
						ids.add(userList.get(i));
					} catch (NumberFormatException e) {
						logService.error(LOG_TAG,
								"Exception occured in sendMessage: "
										+ e.getMessage(), e);
					}
				}
			}

			BackendResponseEvent event = mobiController.sendMessage(messageDTO, ids);

			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}

		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	 public ParcelableEvent addReminder(ParcelableReminder parcelableReminder, List<String> usersList) throws RemoteException {

	     ParcelableEvent parcelableEvent = null;
	     
	     if (mobiController != null) {
	            // The DTO comes from the parcelable itself; only the recipients are added here.
	            ReminderDTO reminderDTO = parcelableReminder.convertToDto();
	            
	            // Same handling as in sendMessage: user ids go through as strings in order, and a
	            // null or empty list sends an empty vector.
	            Vector users = new Vector();
	            if (usersList != null && usersList.size() > 0) {
	                for (int i = 0; i < usersList.size(); i++) {
	                    try {
	                        users.add(usersList.get(i));
	                    } catch (NumberFormatException e) {
	                        logService.error(LOG_TAG, "Exception occured in sendMessage: " + e.getMessage(), e);
	                    }
	                }
	            }
	            
	            BackendResponseEvent event = mobiController.addReminder(reminderDTO, users);
	            
	            parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
	        }
	     
	     return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent; 
	 }
	 
	public ParcelableEvent deleteMessage(ParcelableMessage message)
			throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if (mobiController != null) {

			MessageDTO messageDTO = new MessageDTO();
			// Only the message id is filled in before the delete call.
			messageDTO.setMessageId(message.getMessageId());
			
			BackendResponseEvent event = mobiController.deleteMessage(messageDTO);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableSentMessage> getSentMessage(long messageId)
			throws RemoteException {
		ParcelableEvent<ParcelableSentMessage> parcelableEvent = null;
		if (mobiController != null) {
			SentMessageBackendResponseEvent event = mobiController.getSentMessage(messageId);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableSentMessage.class, new ParcelableSentMessage(event.getMessage()), event);
			}		
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableSentMessage> getSentMessageList() throws RemoteException {
		ParcelableEvent<ParcelableSentMessage> parcelableEvent = null;
		if (mobiController != null) {
			SentMessageListBackendResponseEvent event = mobiController.getSentMessageList();
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableSentMessage> privateList = new ArrayList<ParcelableSentMessage>();			
				if(event.getList() !=null) {
					for (int i = 0; i < event.getList().size(); i++) {
						// Each element is cast to SentMessageDTO, so an element of another type
						// throws a ClassCastException. On success a null list gives an empty
						// payload list, not a failure.
						privateList.add(new ParcelableSentMessage((SentMessageDTO)event.getList().get(i)));
					}
				}			
				parcelableEvent = new ParcelableEvent(ParcelableSentMessage.class, privateList, event);
			}
		} 
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableRecipient> getRecipientList()
			throws RemoteException {
		ParcelableEvent<ParcelableRecipient> parcelableEvent = null;
		if (mobiController != null) {
			RecipientListBackendResponseEvent event = mobiController.getRecipientList();
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableRecipient> privateList = new ArrayList<ParcelableRecipient>();
				if(event.getUserList() !=null) {
					// Users are added before groups, so every user comes ahead of any group in the
					// combined list. A null user or group list adds nothing.
					for (int i = 0; i < event.getUserList().size(); i++) {
						privateList.add(new ParcelableRecipient((UserDTO)event.getUserList().get(i)));
					}
				}			
				if(event.getGroupList() !=null) {
					for (int i = 0; i < event.getGroupList().size(); i++) {
						privateList.add(new ParcelableRecipient((GroupDTO)event.getGroupList().get(i)));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableRecipient.class, privateList, event);
			}
		}

		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Same shape as getRecipientList, but the entries come from the controller's message user
	 * list.
	 */
	public ParcelableEvent<ParcelableRecipient> getMessageUserList()
			throws RemoteException {
		ParcelableEvent<ParcelableRecipient> parcelableEvent = null;
		if (mobiController != null) {
			RecipientListBackendResponseEvent event = mobiController.getMessageUserList();
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableRecipient> privateList = new ArrayList<ParcelableRecipient>();
				if(event.getUserList() !=null) {
					for (int i = 0; i < event.getUserList().size(); i++) {
						privateList.add(new ParcelableRecipient((UserDTO)event.getUserList().get(i)));
					}
				}
				if(event.getGroupList() !=null) {
					for (int i = 0; i < event.getGroupList().size(); i++) {
						privateList.add(new ParcelableRecipient((GroupDTO)event.getGroupList().get(i)));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableRecipient.class, privateList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent getListOfTaskList(boolean taskDetails) throws RemoteException {
	    ParcelableEvent parcelableEvent = null;
		
		if (mobiController != null) {
			// taskDetails is passed straight to the controller; this method does not inspect it.
			ListOfTaskListBackendResponseEvent event = mobiController.getListOfTaskList(taskDetails);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableTaskList> privateList = new ArrayList<ParcelableTaskList>();
				
				if(event.getList() != null) {
					for (int i = 0; i < event.getList().size(); i++) {
						// Each entry is cast to TaskListDTO. A null list on success gives an empty
						// payload list.
						privateList.add(new ParcelableTaskList((TaskListDTO)event.getList().get(i)));
					}
				}			
				parcelableEvent = new ParcelableEvent(ParcelableTaskList.class, privateList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent<ParcelableTask> getTask(long taskId) throws RemoteException {
		ParcelableEvent<ParcelableTask> parcelableEvent = null;
		
		if (mobiController != null) {
			TaskBackendResponseEvent event = mobiController.getTask(taskId);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
			    parcelableEvent = new ParcelableEvent(ParcelableTask.class, new ParcelableTask(event.getTaskDTO()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent searchTaskList(ParcelableTaskSearch parcelableTaskSearch) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
		    // The search fields are copied one for one. The status is read with getStatusId and
		    // stored with setStatus.
		    TaskSearchDTO taskSearchDTO = new TaskSearchDTO();
		    taskSearchDTO.setTaskListId(parcelableTaskSearch.getTaskListId());
		    taskSearchDTO.setAssignedTo(parcelableTaskSearch.getAssignedTo());
		    taskSearchDTO.setCategoryId(parcelableTaskSearch.getCategoryId());
		    taskSearchDTO.setStatus(parcelableTaskSearch.getStatusId());
		    taskSearchDTO.setText(parcelableTaskSearch.getText());
		    taskSearchDTO.setRowCount(parcelableTaskSearch.getRowCount());
		    
			TaskListBackendResponseEvent event = mobiController.searchTaskList(taskSearchDTO);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				// A status of 1 with no task list leaves parcelableEvent null, so the caller then
				// gets the no-controller event even though the controller answered.
				if(event.getTaskList() != null)
					parcelableEvent = new ParcelableEvent(ParcelableTaskList.class, new ParcelableTaskList(event.getTaskList()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

	public ParcelableEvent addTask(ParcelableTask task, String taskListName, boolean privateFlag) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// No task id is set for a new task. taskListName and privateFlag go to the controller
			// beside the DTO rather than inside it.
			TaskDTO taskDTO = new TaskDTO();
			
			taskDTO.setDescription(task.getDescription());
			taskDTO.setStatusId(task.getStatus());
	        taskDTO.setTaskListId(task.getTaskListId());
	        taskDTO.setAssignedTo(task.getAssignedTo());
	        taskDTO.setCategoryId(task.getCategoryId());
	        taskDTO.setCategoryName(task.getCategoryName());
	        taskDTO.setExpectedDuration(task.getExpectedDuration());
			taskDTO.setExpectedDateInMs(task.getExpectedDate());
			
			BackendResponseEvent event = mobiController.addTask(taskDTO, taskListName, privateFlag);
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent editTask(ParcelableTask task) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskDTO taskDTO = new TaskDTO();
			
			taskDTO.setDescription(task.getDescription());
			taskDTO.setStatusId(task.getStatus());
	        // Unlike addTask, the task id is set here. The task list id is sent twice, inside the
	        // DTO and as the second argument.
	        taskDTO.setTaskId(task.getTaskId());
	        taskDTO.setTaskListId(task.getTaskListId());
	        taskDTO.setAssignedTo(task.getAssignedTo());
	        taskDTO.setCategoryId(task.getCategoryId());
	        taskDTO.setCategoryName(task.getCategoryName());
			taskDTO.setExpectedDateInMs(task.getExpectedDate());
			taskDTO.setExpectedDuration(task.getExpectedDuration());
			
			BackendResponseEvent event = mobiController.saveTask(taskDTO, task.getTaskListId());
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent deleteTask(long taskId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskDTO taskDTO = new TaskDTO();
			
			// Only the id is filled in; the other task fields stay at their defaults.
			taskDTO.setTaskId(taskId);
			
			BackendResponseEvent event = mobiController.deleteTask(taskDTO);
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent deleteTaskList(long id) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// The result is wrapped without a status check; success and failure both come back as
			// a plain event.
			MobiEvent event = mobiController.deleteTaskList(id);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent addTaskList(ParcelableTaskList taskList)	throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setName(taskList.getName());
			taskListDTO.setPrivateFlag(taskList.isPrivateFlag());
			
			// The cast assumes addTaskList hands back a TaskListBackendResponseEvent; any other
			// event type fails here with a ClassCastException before the status is read.
			TaskListBackendResponseEvent event = (TaskListBackendResponseEvent)mobiController.addTaskList(taskListDTO);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				// As in searchTaskList, a status of 1 without a task list falls through to the
				// no-controller event at the return.
				if(event.getTaskList() != null)
					parcelableEvent = new ParcelableEvent(ParcelableTaskList.class, new ParcelableTaskList(event.getTaskList()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent editTaskList(ParcelableTaskList taskList) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setTaskListId(taskList.getTaskListId());
			taskListDTO.setName(taskList.getName());
			taskListDTO.setPrivateFlag(taskList.isPrivateFlag());
	        
			BackendResponseEvent event = mobiController.editTaskList(taskListDTO);
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent saveTaskListPriorities(ParcelableTaskList taskList) throws RemoteException {
		// A null list is rejected before the controller check, so this throws even when no
		// controller is set.
		if(taskList == null)
			throw new RemoteException();
			
        ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setTaskListId(taskList.getTaskListId());
			
			// Only the task id and priority are copied for each task. A list whose tasks are null
			// still makes the call, with an empty vector.
			Vector taskDTOs = new Vector();
			if(taskList.getTasks() != null) {
			    for(ParcelableTask task : taskList.getTasks()) {
			        TaskDTO taskDTO = new TaskDTO();
			        taskDTO.setTaskId(task.getTaskId());
			        taskDTO.setPriority(task.getPriority());
			        
			        taskDTOs.addElement(taskDTO);
			    }
			}
			taskListDTO.setTasks(taskDTOs);

			BackendResponseEvent event = mobiController.saveTaskListProrities(taskListDTO);

			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}

		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableIdName> getTaskCategoryList() throws RemoteException {
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;
        
        if (mobiController != null) {
            CategoryListBackendResponseEvent event = mobiController.getTaskCategoryList();
            if(event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
            } else {
            	List<ParcelableIdName> privateList = new ArrayList<ParcelableIdName>();	
            	if(event.getCategoryList() !=null) {
            		for (int i = 0; i < event.getCategoryList().size(); i++) {
            			// Each entry is cast to TaskCategoryDTO and reduced to an id and name
            			// pair.
            			TaskCategoryDTO taskCategoryDTO = (TaskCategoryDTO)event.getCategoryList().get(i);
            			privateList.add(new ParcelableIdName(taskCategoryDTO.getTaskCategoryId(), taskCategoryDTO.getTaskCategoryName()));
            		}
            	}
            	parcelableEvent = new ParcelableEvent(ParcelableIdName.class, privateList, event);
            }
        } 
        
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
	

    public ParcelableEvent addTaskComment(long taskId, ParcelableTaskComment comment) throws RemoteException {
        // A null comment is refused before the controller check, so the caller gets an exception
        // rather than the no-controller event.
        if(comment == null) {
        	logService.debug(LOG_TAG, "Invalid argument: comment is null");
        	throw new RemoteException();
        }
        
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	// Only the comment text is copied; the task it belongs to travels as the separate
        	// taskId argument.
        	TaskCommentDTO dto = new TaskCommentDTO();
        	dto.setComment(comment.getComment());
            BackendResponseEvent event = mobiController.addTaskComment(taskId, dto);
            parcelableEvent=new ParcelableEvent(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
	
    public ParcelableEvent<ParcelableNotification> getNotificationList() throws RemoteException {
    	
    	ParcelableEvent<ParcelableNotification> parcelableEvent = null;
        
        if (mobiController != null) {
            ListBackendResponseEvent event = mobiController.getNotificationsList();
            if(event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
            } else {
            	List<ParcelableNotification> privateList = new ArrayList<ParcelableNotification>();	
            	if(event.getList() !=null) {
            		for (int i = 0; i < event.getList().size(); i++) {
            			// Each entry is cast to NotificationDTO; an entry of another type throws a
            			// ClassCastException. A null list on success gives an empty payload list.
            			NotificationDTO dto = (NotificationDTO)event.getList().get(i);
            			privateList.add(new ParcelableNotification(dto));
            		}
            	}
            	parcelableEvent = new ParcelableEvent(ParcelableNotification.class, privateList, event);
            }
        } 
        
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
    
	public ParcelableEvent<ParcelableActivity> getActivityList(
			String date, int days, long automatedSchedule, boolean getFromCache)
			throws RemoteException {
		ParcelableEvent<ParcelableActivity> parcelableEvent = null;
		
		if (mobiController != null) {
			// All four arguments go to the backend unchanged, including the getFromCache flag.
			ActivitySearchDTO searchDTO = new ActivitySearchDTO();
			searchDTO.setAutomatedSchedule(automatedSchedule);
			searchDTO.setGetFromCache(getFromCache);
			searchDTO.setDate(date);
			searchDTO.setDays(days);
			
			ListBackendResponseEvent event = mobiController.getActivityList(searchDTO);
			
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableActivity> privateList = new ArrayList<ParcelableActivity>();	
				if(event.getList() !=null) {
					for (int i = 0; i < event.getList().size(); i++) {
						// Each entry is cast to ActivityDTO; an entry of another type throws a
						// ClassCastException. A null list on success gives an empty payload list.
						ActivityDTO dto = (ActivityDTO)event.getList().get(i);
						privateList.add(new ParcelableActivity(dto));
					}
				}		
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class, privateList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}


	public ParcelableEvent<ParcelableInstalledProduct> changeInstalledProductStatus(
			ParcelableInstalledProduct installedProduct, long customerLocationId, long workOrderId, boolean hasCheckOuted)
			throws RemoteException {
		
		InstalledProductDTO dto = installedProduct.convertToDTO();
		ParcelableEvent<ParcelableInstalledProduct> response = null;
		
		if (mobiController != null) {
			InstalledProductDTO respObject;
			// The controller takes hasCheckOuted before customerLocationId and workOrderId, unlike
			// this method's own parameter order, so keep this argument order when editing the
			// call.
			InstalledProductBackendResponseEvent resp = (InstalledProductBackendResponseEvent)mobiController.changeInstalledProduct(dto, hasCheckOuted, customerLocationId, workOrderId);
			
			if (resp.getInstalledProduct() != null){
				respObject = resp.getInstalledProduct();
				response = new ParcelableEvent<ParcelableInstalledProduct>(
						ParcelableInstalledProduct.class, new ParcelableInstalledProduct(respObject),
						resp);
			}
			else {
				response = new ParcelableEvent<ParcelableInstalledProduct>(
					ParcelableInstalledProduct.class, new ParcelableInstalledProduct(dto),
					resp);
			}
		}

		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableActivity> changeActivityStatus(
			ParcelableActivity activity, long statusType)
			throws RemoteException {
		final ActivityDTO dto = activity.convertToDTO();

		// status type 2 ends the activity, any other status starts it
		if (statusType == 2) {
			// The actual end time is always overwritten with the current time. The scheduled end
			// time is only filled in when it is unset (zero or negative).
			dto.setActualEndTime(System.currentTimeMillis());
			if (dto.getEndTime() <= 0) {
				dto.setEndTime(System.currentTimeMillis());
			}
		} else {
			// The scheduled start is kept if already set. The actual start time below is always
			// replaced with the current time.
			if (dto.getStartTime() <= 0) {
				dto.setStartTime(System.currentTimeMillis());
			}
			dto.setActualStartTime(System.currentTimeMillis());

		}

		ParcelableEvent<ParcelableActivity> response = null;
		if (mobiController != null) {
			// The cast keeps only the low 32 bits of statusType, so callers must pass values
			// within int range. The check against 2 above uses the full long value.
			final ActivityBackendResponseEvent resp = (ActivityBackendResponseEvent) mobiController
					.changeActivityStatus(dto, (int)statusType);
			
			if(resp != null && resp.getActivity()!=null){
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								resp.getActivity()), resp);
			}else{
				// A null response leaves response null, so the caller receives the no-controller
				// event.
				if(resp != null){
					response = new ParcelableEvent<ParcelableActivity>(
							ParcelableActivity.class, new ParcelableActivity(
									dto), resp);
				}
			}
					
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}

	public ParcelableEvent<ParcelableActivity> startActivity(final ParcelableActivity activity) throws RemoteException
	{
		// Only these fields are copied. Actual start and end times, title and the current-activity
		// flag keep the DTO defaults.
		final ActivityDTO dto = new ActivityDTO();
		dto.setActivityId(activity.getActivityId());
		dto.setActivityTypeId(activity.getActivityTypeId());
		dto.setCustomActivityTypeId(activity.getCustomActivityTypeId());
		dto.setCustomActivityTypeName(activity.getCustomActivityTypeName());
		dto.setStartTime(activity.getStartTime());
		dto.setEndTime(activity.getEndTime());
		dto.setUserId(activity.getUserId());
		dto.setWorkOrderId(activity.getWorkOrderId());
		dto.setTaskId(activity.getTaskId());
		
		ParcelableEvent<ParcelableActivity> response = null;
		if(mobiController != null)
		{
			final ActivityBackendResponseEvent resp = mobiController.startActivity(dto);
			if(resp != null && resp.getActivity() != null)
			{
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								resp.getActivity()), resp);
			}
			else
			{
				// This branch also wraps a null resp, so here the fallback event is only returned
				// when there is no controller.
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								dto), resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableActivity> stopActivity(long activityId)
			throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		if(mobiController != null){
			final ActivityBackendResponseEvent resp = mobiController.stopActivity(activityId);
			
			// A response without an activity is treated like no response at all, and the
			// no-controller event is returned.
			if(resp!=null && resp.getActivity()!=null){
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								resp.getActivity()), resp);
			}
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}
	
	public ParcelableEvent<ParcelableActivity> resumeActivity(long activityId) throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		if(mobiController != null) {
			final ActivityBackendResponseEvent resp = mobiController.resumeActivity(activityId);
			response = new ParcelableEvent<ParcelableActivity>(ParcelableActivity.class, 
					new ParcelableActivity(resp.getActivity()), resp); 
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableCurrentActivity> getCurrentActivity()throws RemoteException {
		ParcelableEvent<ParcelableCurrentActivity> response = null;
		if(mobiController != null){
			final CurrentActivityBackendResponseEvent resp = mobiController.getCurrentActivity();
			// Any status other than 1 yields an event typed as ParcelableEvent with no payload.
			// Status 1 without an activity yields a typed event with no payload. Only status 1
			// with an activity carries a ParcelableCurrentActivity.
			if(1 != resp.getStatus()){
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableEvent.class, resp);
			}else if(resp.getActivity() == null){
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class, resp);
			}else{
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class,
						new ParcelableCurrentActivity(resp.getActivity()),
						resp);
			}
		}
		return response!=null?response:getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent<ParcelableCurrentActivity> startShift() throws RemoteException{
		ParcelableEvent<ParcelableCurrentActivity> response = null;
		if(mobiController != null){
			final CurrentActivityBackendResponseEvent resp = mobiController.startShift();
			// Same three-way status handling as getCurrentActivity.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableEvent.class, resp);
			} else if (resp.getActivity() == null) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class, resp);
			} else {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class,
						new ParcelableCurrentActivity(resp.getActivity()), resp);
			}
		}
		return response!=null?response:getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableCurrentActivity> stopShift() throws RemoteException{
		ParcelableEvent<ParcelableCurrentActivity> response = null;
		if(mobiController != null){
			final CurrentActivityBackendResponseEvent resp = mobiController.stopShift();
			// Same three-way status handling as getCurrentActivity.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableEvent.class, resp);
			} else if (resp.getActivity() == null) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class, resp);
			} else {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class,
						new ParcelableCurrentActivity(resp.getActivity()), resp);
			}
		}
		return response!=null?response:getNoMobicontrollerEvent();
	}

	/**
	 * Adds a new activity built from the given one.
	 * 
	 * @throws RemoteException if the activity is null
	 */
	public ParcelableEvent<ParcelableActivity> addActivity(
			ParcelableActivity activity) throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		// The null check runs before the controller check, so a null activity throws even when no
		// controller is set.
		if (activity == null) {
			throw new RemoteException();
		}
		if (mobiController != null) {
			// A fresh DTO is built without an activity id. The current-activity flag is always
			// cleared, and actual times are not copied.
			ActivityDTO dto = new ActivityDTO();
			dto.setActivityTypeId(activity.getActivityTypeId());
			dto.setWorkOrderId(activity.getWorkOrderId());
			dto.setTaskId(activity.getTaskId());
			dto.setCustomActivityTypeName(activity.getCustomActivityTypeName());
			dto.setEndTime(activity.getEndTime());
			dto.setStartTime(activity.getStartTime());
			dto.setCustomActivityTypeId(activity.getCustomActivityTypeId());
			dto.setCurrentActivityFlag(false);
			dto.setTitle(activity.getTitle());

			final ActivityBackendResponseEvent resp = mobiController
					.addActivity(dto);

			response = new ParcelableEvent<ParcelableActivity>(
					ParcelableActivity.class, new ParcelableActivity(
							resp.getActivity()), resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableCustomActivityType> getCustomActivityTypeList(final boolean refresh) throws RemoteException{
		
		ParcelableEvent<ParcelableCustomActivityType> response = null; 
	
		if(mobiController != null){
			final CustomActivityTypeListBackendResponseEvent resp = mobiController.getCustomActivityTypeList(refresh);
			// On a non-1 status the event carries no list. On status 1 the list is always
			// non-null, and it is empty when the backend returned none.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCustomActivityType>(
                    ParcelableEvent.class, resp);
			}else{
				List<ParcelableCustomActivityType> list = new ArrayList<ParcelableCustomActivityType>();
				if(resp != null && resp.getCustomActivityTypeList() != null)
				{
					for(int n = 0; n < resp.getCustomActivityTypeList().size(); n++)
					{	
						// Each element is cast to CustomActivityTypeDTO, so the backend list must
						// contain only that type.
						CustomActivityTypeDTO act = (CustomActivityTypeDTO) resp.getCustomActivityTypeList().get(n);
						ParcelableCustomActivityType pact = new ParcelableCustomActivityType(act);
						list.add(pact);
						Log.e("MobiDebug", "Adding custom activity type " + act.getCustomActivityTypeName());
					}
				}
				response = new ParcelableEvent<ParcelableCustomActivityType> (
                    ParcelableCustomActivityType.class,
                    list,
                    resp);
				
			}
		}
		
		// The fallback is cast to the typed event so the list size can be logged before returning.
		if(response == null)
			response = (ParcelableEvent<ParcelableCustomActivityType>) getNoMobicontrollerEvent();
		
		Log.e("MobiDebug", "result list " + response.getList().size());
		return response;
	}
	
	public ParcelableEvent<ParcelableCustomActivityType> getAssetTrackingTypeList(final boolean refresh) throws RemoteException{
		
		ParcelableEvent<ParcelableCustomActivityType> response = null; 
	
		if(mobiController != null){
			final CustomActivityTypeListBackendResponseEvent resp = mobiController.getAssetTrackingTypeList(refresh);
			// Same status and list handling as getCustomActivityTypeList. Asset tracking types
			// travel in the same CustomActivityTypeDTO form.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCustomActivityType>(
                    ParcelableEvent.class, resp);
			}else{
				List<ParcelableCustomActivityType> list = new ArrayList<ParcelableCustomActivityType>();
				if(resp != null && resp.getCustomActivityTypeList() != null)
				{
					for(int n = 0; n < resp.getCustomActivityTypeList().size(); n++)
					{	
						CustomActivityTypeDTO act = (CustomActivityTypeDTO) resp.getCustomActivityTypeList().get(n);
						ParcelableCustomActivityType pact = new ParcelableCustomActivityType(act);
						list.add(pact);
						Log.e("MobiDebug", "Adding asset tracking type " + act.getCustomActivityTypeName());
					}
				}
				response = new ParcelableEvent<ParcelableCustomActivityType> (
                    ParcelableCustomActivityType.class,
                    list,
                    resp);
				
			}
		}	
		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent deleteActivity(long activityId) throws RemoteException {
		ParcelableEvent response = null;
		if(mobiController != null){
			// No payload is wrapped. The caller reads only the status carried by the backend
			// event.
			final BackendResponseEvent resp = mobiController.deleteActivity(activityId);
			response = new ParcelableEvent(
					ParcelableEvent.class, 
					resp);
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	/**
	 * Edits an existing activity with the values of the given one.
	 * 
	 * @throws RemoteException if the activity is null
	 */
	public ParcelableEvent<ParcelableActivity> editActivity(
			ParcelableActivity activity) throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		if (activity == null) {
			throw new RemoteException();
		}
		if (mobiController != null) {
			// Unlike addActivity, this keeps the activity id and copies actual start and end times
			// plus the note to be added. The current-activity flag is still always cleared.
			ActivityDTO dto = new ActivityDTO();
			dto.setActivityId(activity.getActivityId());
			dto.setActivityTypeId(activity.getActivityTypeId());
			dto.setWorkOrderId(activity.getWorkOrderId());
			dto.setTaskId(activity.getTaskId());
			dto.setCustomActivityTypeName(activity.getCustomActivityTypeName());
			dto.setEndTime(activity.getEndTime());
			dto.setStartTime(activity.getStartTime());
			dto.setCustomActivityTypeId(activity.getCustomActivityTypeId());
			dto.setCurrentActivityFlag(false);
			dto.setActualStartTime(activity.getActualStartTime());
			dto.setActualEndTime(activity.getActualEndTime());
			dto.setTitle(activity.getTitle());
			dto.setNoteToBeAdded(activity.getNoteToBeAdded());

			final ActivityBackendResponseEvent resp = mobiController
					.editActivity(dto);

			response = new ParcelableEvent<ParcelableActivity>(
					ParcelableActivity.class, new ParcelableActivity(
							resp.getActivity()), resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent sendSMS(String number, String text)
			throws RemoteException {
		ParcelableEvent response = null;
		if (mobiController != null) {
			// The controller's event is passed through without a typed payload.
			final MobiEvent resp = mobiController.sendSMS(number, text);
			response = new ParcelableEvent(ParcelableEvent.class, resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}
	
	public ParcelableEvent getClientSettings() throws RemoteException {
		ParcelableEvent response = null;
		if (mobiController != null) {
			// The response is assumed to be a ClientSettingsBackendResponseEvent. Any other event
			// type fails the cast.
			ClientSettingsBackendResponseEvent resp = (ClientSettingsBackendResponseEvent)mobiController.getClientSettings();
			response = new ParcelableEvent<ParcelableClientSettings>(
					ParcelableClientSettings.class, new ParcelableClientSettings(resp.getClientSettingsDTO()),
					resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}
	
	public ParcelableEvent addTaskDocument(ParcelableDocument document, long taskId) throws RemoteException {
		
		ParcelableEvent response = null;
		// This initial DTO is discarded once the document is converted below.
		DocumentDTO dto = new DocumentDTO();

		// A null document throws before the controller check, so it is rejected even when no
		// controller is set.
		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addTaskDocument(dto, taskId);

			// A non-1 status carries no list. Otherwise every returned DTO is wrapped in order,
			// and a missing list becomes an empty one.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		// Each backend element must be a DocumentDTO for this cast to succeed.
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addSalesOrderDocument(ParcelableDocument document, long salesOrderId) throws RemoteException{
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addSalesOrderDocument(dto, salesOrderId);

			// Same status and list handling as addTaskDocument.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addEntityDocument(ParcelableDocument document, long entityId, int entityType) throws RemoteException{
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addEntityDocument(dto, entityId, entityType);

			// Same status and list handling as addTaskDocument. entityType is passed through
			// unchanged.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addFormImage(ParcelableDocument document, long formId) throws RemoteException {
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();
		// The form field id is set after conversion, so the document's getFormFieldId() value wins
		// over whatever convertToDto produced.
		dto.setFormFieldId(document.getFormFieldId());

		if (mobiController != null) {
			final DocumentBackendResponseEvent resp = mobiController.addFormImage(dto, formId);

			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableDocument>(ParcelableEvent.class, resp);
			} else {
				ParcelableDocument parcelableDocument = null;
				// With status 1 but no document returned, the event carries a null payload rather
				// than falling back.
				if(resp.getDocument() != null)
					parcelableDocument = new ParcelableDocument(resp.getDocument());
				response = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocument, resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addEntityImage(ParcelableDocument document, long formId) throws RemoteException{
		
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();
		// Entity id and type are copied explicitly after conversion, overriding any values set by
		// convertToDto.
		dto.setEntityId(document.getEntityId());
		dto.setEntityTypeId(document.getEntityTypeId());
		if (mobiController != null) {
			final DocumentBackendResponseEvent resp = mobiController.addEntityImage(dto);

			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				// On status 1 the returned document is wrapped directly, without a null check as
				// in addFormImage.
				response = new ParcelableEvent<ParcelableDocument>(
                        ParcelableDocument.class,
                        new ParcelableDocument(resp.getDocument()),
                        resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent addWorkOrderDocument(ParcelableDocument document, long workOrderId) throws RemoteException
	{
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addWorkOrderDocument(dto, workOrderId);

			// Same status and list handling as addTaskDocument.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();	
	}

	


	public ParcelableEvent addCustomerDocument(ParcelableDocument document, long customerId)
			throws RemoteException {
		ParcelableEvent result = null;
		DocumentDTO object = new DocumentDTO();
		// This null check runs before the controller check. A null document therefore always
		// throws RemoteException, even with no controller, whereas the other methods reach the
		// no-controller event first.
		if (document == null) {
			throw new RemoteException();
		}
		object = document.convertToDto();

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.addCustomerDocument(object, customerId);
			// Any status other than 1 counts as failure. The response is then wrapped with
			// ParcelableEvent.class as its type and carries no document list, so callers must
			// check the event type before reading items.
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				// A null list on a successful response gives an empty list, not a failure, and the
				// event still reports status 1.
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						// Each element must be a DocumentDTO; any other element type ends the call
						// with ClassCastException.
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				// The class argument tells the receiving side which parcelable type the list
				// holds. The original response travels along with the list.
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		// result can only still be null here when mobiController is null, because both status
		// branches above assign it.
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	/**
	 * Lists the documents of a task. A null list on success becomes an empty list, and a missing
	 * controller gives the no-controller event.
	 */
	public ParcelableEvent getTaskDocuments(long taskId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getTaskDocuments(taskId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the documents of a sales order, with the same status and fallback rules as the task
	 * variant.
	 */
	public ParcelableEvent getSalesOrderDocuments(long salesOrderId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getSalesOrderDocuments(salesOrderId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists documents by entity id and entity type id. Both values go to the controller unchanged.
	 */
	public ParcelableEvent getEntityDocuments(long entityId, int entityTypeId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getEntityDocuments(entityId, entityTypeId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the documents of a work order, with the same status and fallback rules as the task
	 * variant.
	 */
	public ParcelableEvent getWorkOrderDocuments(long workOrderId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getWorkOrderDocuments(workOrderId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the documents of a customer, with the same status and fallback rules as the task
	 * variant.
	 */
	public ParcelableEvent getCustomerDocuments(long customerId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getCustomerDocuments(customerId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the notes of a customer. Elements must be NotesDTO.
	 */
	public ParcelableEvent getCustomerNotes(long customerId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			NotesListBackendResponseEvent event2 = mobiController
					.getCustomerNotes(customerId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableNote> list = new ArrayList<ParcelableNote>();
				NotesDTO tmpObj;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpObj = (NotesDTO) event2.getList().get(i);
						ParcelableNote newObject = new ParcelableNote(tmpObj);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableNote>(
						ParcelableNote.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists time-tracking entries for one entity. Elements must be EntityTimeTrackingDTO.
	 */
	public ParcelableEvent getEntityTimeTrackingList(long entityId,
			int entityTypeId) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {
			// entityId goes both into the search DTO and as the controller's second argument, so
			// both carry the same value.
			EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
			entitySearchDTO.setEntityId(entityId);
			entitySearchDTO.setEntityTypeId(entityTypeId);

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.getEntityTimeTrackingList(entitySearchDTO, entityId);

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						// Each element must be an EntityTimeTrackingDTO, or the cast throws
						// ClassCastException.
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Searches time-tracking entries with a converted search form. The result list may be empty on
	 * success.
	 */
	public ParcelableEvent searchTimeTracking(
			ParcelableEntitySearchForm entitySearchForm)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// The form is only dereferenced once a controller exists. Without a controller, even a
			// null form yields the no-controller event.
			SearchEntityDTO dto = entitySearchForm.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.searchTimeTracking(dto);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	public ParcelableEvent searchAssetTracking(
			ParcelableEntitySearchForm entitySearchForm)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			SearchEntityDTO dto = entitySearchForm.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.searchAssetTracking(dto);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists asset-tracking entries for one entity. entityId is sent both inside the DTO and as a
	 * separate argument.
	 */
	public ParcelableEvent getEntityAssetTrackingList(long entityId,
			int entityTypeId) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {
			EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
			entitySearchDTO.setEntityId(entityId);
			entitySearchDTO.setEntityTypeId(entityTypeId);

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.getEntityAssetTrackingList(entitySearchDTO, entityId);

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates asset tracking from a transaction. On success the returned entries are mapped to
	 * parcelables.
	 */
	public ParcelableEvent updateEntityAssetTrackingList(
			ParcelableAssetTrackingTransaction parcelableAssetTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// The transaction is only converted when a controller exists. Without one, a null
			// argument still yields the no-controller event.
			AssetTrackingTransactionDTO dto = parcelableAssetTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.updateEntityAssetTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates time tracking from a transaction. On success the returned entries are mapped to
	 * parcelables.
	 */
	public ParcelableEvent updateEntityTimeTrackingList(
			ParcelableTimeTrackingTransaction parcelableTimeTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			TimeTrackingTransactionDTO dto = parcelableTimeTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.updateEntityTimeTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	public ParcelableEvent submitTimeTrackingList(
			ParcelableTimeTrackingTransaction parcelableTimeTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			TimeTrackingTransactionDTO dto = parcelableTimeTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.submitTimeTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	public ParcelableEvent submitAssetTrackingList(
			ParcelableAssetTrackingTransaction parcelableAssetTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			AssetTrackingTransactionDTO dto = parcelableAssetTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.submitAssetTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates a project crew. Unlike updateCrew, this passes 0L and returns the whole project.
	 */
	public ParcelableEvent updateProjectCrew(
			ParcelableCrewTransaction parcelableCrewTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			ProjectCrewTransactionDTO dto = parcelableCrewTransaction
					.convertToDTO();

			ProjectBackendResponseEvent event2 = mobiController
					.updateProjectCrew(dto, 0L);

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				// On success the payload is a single ParcelableProject built from
				// event2.getProject(), not a list.
				ParcelableProject newObject = new ParcelableProject(
						event2.getProject());
				result = new ParcelableEvent<ParcelableProject>(
						ParcelableProject.class, newObject, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates a crew. The id argument comes from the converted transaction.
	 */
	public ParcelableEvent updateCrew(
			ParcelableCrewTransaction parcelableCrewTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			ProjectCrewTransactionDTO dto = parcelableCrewTransaction
					.convertToDTO();

			ProjectCrewBackendResponseEvent event2 = mobiController
					.updateCrew(dto, dto.getProjectCrewId());

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				// On success the payload is a single ParcelableCrew built from event2.getCrew().
				ParcelableCrew newObject = new ParcelableCrew(event2.getCrew());
				result = new ParcelableEvent<ParcelableCrew>(
						ParcelableCrew.class, newObject, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	
	/**
	 * Lists the location notes of a work order. Elements must be NotesDTO.
	 */
	public ParcelableEvent getWorkOrderLocationNotes(long workOrderId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			NotesListBackendResponseEvent event2 = mobiController
					.getWorkOrderLocationNotes(workOrderId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableNote> list = new ArrayList<ParcelableNote>();
				NotesDTO tmpObj;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpObj = (NotesDTO) event2.getList().get(i);
						ParcelableNote newObject = new ParcelableNote(tmpObj);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableNote>(
						ParcelableNote.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists sync errors of the given type, mapped to ParcelableSyncItem.
	 */
	public ParcelableEvent getSyncErrorList(int type)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// type is passed to the controller unchanged and is not checked here.
			ListBackendResponseEvent event2 = mobiController
					.getSyncErrorList(type);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableSyncItem> list = new ArrayList<ParcelableSyncItem>();
    		SyncableItem tmpObj;
    		
    		if (event2.getList()!=null){
    			for (int i=0; i<event2.getList().size(); i++ ){
    				 // Each element must be a SyncableItem, or the cast throws ClassCastException.
    				 tmpObj = (SyncableItem) event2.getList().get(i);
    				ParcelableSyncItem newObject=new ParcelableSyncItem(tmpObj);
    				list.add(newObject);
    			}
    		}
    		result = new ParcelableEvent<ParcelableSyncItem>(
					ParcelableSyncItem.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	/**
	 * Fetches one customer. The payload is a single object rather than a list.
	 */
	public ParcelableEvent getCustomer(long customerId,
			boolean downloadIfNotExist) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// downloadIfNotExist is passed straight through; whether a missing customer is fetched
			// is left to the controller.
			CustomerBackendResponseEvent event = mobiController.getCustomer(
					customerId, downloadIfNotExist);
			if (event.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(
						ParcelableEvent.class, event);
			} else {
				// On success the payload is a single ParcelableCustomer built from
				// event.getCustomer().
				ParcelableCustomer newObject = new ParcelableCustomer(
						event.getCustomer());
				result = new ParcelableEvent<ParcelableCustomer>(
						ParcelableCustomer.class, newObject, event);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
		return result;

	}


    public ParcelableEvent addCustomerCreditCard(ParcelableCustomerCreditCard parcelableCustomerCreditCard) throws RemoteException {
        ParcelableEvent parcelableEvent = null;

        // This conversion runs before the controller check. A null card therefore throws
        // NullPointerException even when the controller is null.
        CustomerCreditCardDTO customerCreditCardDTO = parcelableCustomerCreditCard.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCustomerCreditCard(customerCreditCardDTO);
            // Both branches wrap the bare event, so the caller gets the status and no payload
            // whatever the outcome.
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getCustomerCreditCardList(ParcelableCustomer customer) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        CustomerDTO customerDTO = customer.convertToCustomerDTO();
        if (mobiController != null) {
            ListBackendResponseEvent event = mobiController.getCustomerCreditCardList(customerDTO);
            // Any status other than 1 returns the backend event without a list, so callers must
            // check the status before reading a payload.
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                // Parcelable copies are built here so the list can cross the process boundary as
                // ParcelableCustomerCreditCard items.
                List<ParcelableCustomerCreditCard> list = new ArrayList<ParcelableCustomerCreditCard>();
                // A null backend list becomes an empty payload list, so on success the caller
                // never sees a null list.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        // Every element is assumed to be a CustomerCreditCardDTO. Any other
                        // element type throws ClassCastException here.
                        CustomerCreditCardDTO creditCardDTO = (CustomerCreditCardDTO) event.getList().get(i);
                        ParcelableCustomerCreditCard parcelableCreditCard = new ParcelableCustomerCreditCard(creditCardDTO);
                        list.add(parcelableCreditCard);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableCustomerCreditCard.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getCrew(long crewId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            CrewBackendResponseEvent event = mobiController.getCrew(crewId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                // On success the crew from the event is wrapped as is. The payload type passed to
                // ParcelableEvent must match the object given, or the caller will read it as the
                // wrong class.
                ParcelableCrew parcelableCrew = new ParcelableCrew(event.getCrew());
                parcelableEvent = new ParcelableEvent<>(ParcelableCrew.class, parcelableCrew, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getProject(long projectId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ProjectBackendResponseEvent event = mobiController.getProject(projectId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableProject parcelableProject = new ParcelableProject(event.getProject());
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Returns the same project payload type as getProject, but looked up by work order id rather
     * than project id.
     */
    public ParcelableEvent getWorkOrderProject(long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ProjectBackendResponseEvent event = mobiController.getWorkOrderProject(workOrderId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableProject parcelableProject = new ParcelableProject(event.getProject());
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addProjectAction(long projectId, ParcelableEntityAction parcelableProjectAction) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // Unlike addCustomerCreditCard, the conversion happens inside the controller check. A
            // null action therefore fails only when a controller is present.
            EntityActionDTO dto = parcelableProjectAction.convertToDTO();
            ProjectBackendResponseEvent event = mobiController.addProjectAction(projectId, dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableProject parcelableProject = new ParcelableProject(event.getProject());
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent assignAssetToUser(ParcelableInstalledProduct parcelableInstalledProduct) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            InstalledProductDTO dto = parcelableInstalledProduct.convertToDTO();
            // On success the payload is the installed product returned by the backend, not the one
            // passed in.
            InstalledProductBackendResponseEvent event = mobiController.assignAssetToUser(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableInstalledProduct parcelableInstalledProductResponse = new ParcelableInstalledProduct(event.getInstalledProduct());
                parcelableEvent = new ParcelableEvent<>(ParcelableInstalledProduct.class, parcelableInstalledProductResponse, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Only the document id is sent to the backend, and every other field of the argument is
     * ignored. On success the payload is the document list the backend returns for the customer.
     */
    public ParcelableEvent deleteCustomerDocument(ParcelableDocument parcelableDocument, long customerId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        // A null document is rejected with RemoteException before the controller is checked. The
        // caller gets an exception rather than the no-controller event.
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteCustomerDocument(documentDTO, customerId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        // Every element is assumed to be a DocumentDTO. Any other element type
                        // throws ClassCastException.
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Same as deleteCustomerDocument, but the delete is sent through deleteTaskDocument and scoped
     * by task id.
     */
    public ParcelableEvent deleteTaskDocument(ParcelableDocument parcelableDocument, long taskId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteTaskDocument(documentDTO, taskId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Same shape as the other document deletes, scoped by work order id. Only the document id is
     * sent.
     */
    public ParcelableEvent deleteWorkOrderDocument(ParcelableDocument parcelableDocument, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteWorkOrderDocument(documentDTO, workOrderId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Same shape as the other document deletes, scoped by sales order id. Only the document id is
     * sent.
     */
    public ParcelableEvent deleteSalesOrderDocument(ParcelableDocument parcelableDocument, long salesOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteSalesOrderDocument(documentDTO, salesOrderId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Both entityId and entityTypeId are passed through, and the backend uses the pair to find the
     * owner of the document. Only the document id is taken from the argument.
     */
    public ParcelableEvent deleteEntityDocument(ParcelableDocument parcelableDocument, long entityId, int entityTypeId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteEntityDocument(documentDTO, entityId, entityTypeId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * The backend call is addWorkOrderFormSignature, so the signature is attached under the given
     * work order. On success the payload is the signature the backend returns.
     */
    public ParcelableEvent addFormSignature(long workOrderId, ParcelableSignature parcelableSignature) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // Fields are copied one by one instead of through a converter. Any field added to
        // ParcelableSignature must also be copied here, or it will not reach the backend.
        SignatureDTO signatureDTO = new SignatureDTO();
        // A null signature throws RemoteException before any field is read, whether or not a
        // controller is present.
        if (parcelableSignature == null) throw new RemoteException();
        signatureDTO.setContent(parcelableSignature.getContent());
        signatureDTO.setFormId(parcelableSignature.getFormId());
        signatureDTO.setPropertyName(parcelableSignature.getPropertyName());
        signatureDTO.setFormFieldId(parcelableSignature.getFormFieldId());
        signatureDTO.setUniqueId(parcelableSignature.getUniqueId());
        signatureDTO.setPath(parcelableSignature.getPath());
        signatureDTO.setUrl(parcelableSignature.getUrl());
        signatureDTO.setFilename(parcelableSignature.getFilename());
        signatureDTO.setServiceConnection(parcelableSignature.isServiceConnection());
        signatureDTO.setInvoiceId(parcelableSignature.getInvoiceId());
        signatureDTO.setEntityTypeId(parcelableSignature.getEntityTypeId());
        signatureDTO.setEntityId(parcelableSignature.getEntityId());

        if (mobiController != null) {
            SignatureBackendResponseEvent event = mobiController.addWorkOrderFormSignature(workOrderId, signatureDTO);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSignature parcSignatureDTO = new ParcelableSignature(event.getSignature());
                parcelableEvent = new ParcelableEvent<>(ParcelableSignature.class, parcSignatureDTO, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * There is no null check on the card, so a null argument throws NullPointerException at the
     * first getter.
     */
    public ParcelableEvent addCreditCardPayment(ParcelableCreditCard parcelableCreditCard, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // Fields are copied one by one. A card field not listed below is not sent with the
        // payment.
        CreditCardDTO creditCardDTO = new CreditCardDTO();
        creditCardDTO.setAmount(parcelableCreditCard.getAmount());
        creditCardDTO.setCardType(parcelableCreditCard.getCardType());
        creditCardDTO.setCID(parcelableCreditCard.getCID());
        creditCardDTO.setCreditCardNumber(parcelableCreditCard.getCreditCardNumber());
        creditCardDTO.setCustomerId(parcelableCreditCard.getCustomerId());
        creditCardDTO.setDate(parcelableCreditCard.getDate());
        creditCardDTO.setExpDate(parcelableCreditCard.getExpDate());
        creditCardDTO.setInvoiceId(parcelableCreditCard.getInvoiceId());
        creditCardDTO.setPaymentTypeId(parcelableCreditCard.getPaymentTypeId());
        creditCardDTO.setFirstName(parcelableCreditCard.getFirstName());
        creditCardDTO.setLastName(parcelableCreditCard.getLastName());
        creditCardDTO.setAddress1(parcelableCreditCard.getAddress1());
        creditCardDTO.setAddress2(parcelableCreditCard.getAddress2());
        creditCardDTO.setCity(parcelableCreditCard.getCity());
        creditCardDTO.setCountryId(parcelableCreditCard.getCountryId());
        creditCardDTO.setState(parcelableCreditCard.getState());
        creditCardDTO.setCustomerId(parcelableCreditCard.getCustomerId());
        creditCardDTO.setZipCode(parcelableCreditCard.getZipCode());

        // The payment methods always return the bare event with no payload, whatever its status.
        // Callers must check the status themselves.
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCreditCardPayment(workOrderId, creditCardDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Retainer, cash, EFT, wire transfer, no-process card, voucher, check and Simplify card
     * payments all share this shape. Each differs only in the controller method called.
     */
    public ParcelableEvent addRetainerPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // The conversion runs before the controller check. A null payment throws
        // NullPointerException even without a controller.
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addRetainerPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addCashPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCashPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addEftPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addEftPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addWireTransferPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addWireTransferPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Unlike the other payment methods, this one does not use convertToDTO. It copies only amount,
     * customer id, date, invoice id and payment type id, so any other field of the payment is not
     * sent.
     */
    public ParcelableEvent addCustomerCreditPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // Fields of RetainerPaymentDTO left unset here keep whatever values the DTO constructor
        // gives them.
        RetainerPaymentDTO retainerPaymentDTO = new RetainerPaymentDTO();
        retainerPaymentDTO.setAmount(parcelablePayment.getAmount());
        retainerPaymentDTO.setCustomerId(parcelablePayment.getCustomerId());
        retainerPaymentDTO.setDate(parcelablePayment.getDate());
        retainerPaymentDTO.setInvoiceId(parcelablePayment.getInvoiceId());
        retainerPaymentDTO.setPaymentTypeId(parcelablePayment.getPaymentTypeId());
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCustomerCreditPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addCreditCardNoProcessPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCreditCardNoProcessPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addVoucherPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addVoucherPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addCheckPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCheckPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addSimplifyCreditCardPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addSimplifyCreditCardPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


	
	public ParcelableEvent confirmExpressCheckout(ParcelableConfirmExpCheckout parcelableConfirmExpCheckout) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		 // The parcel is read before the controller check, so parcelableConfirmExpCheckout must
		 // not be null even when no controller is set.
		 ConfirmExpressCheckoutDTO confirmExpCheck = new ConfirmExpressCheckoutDTO();
		 confirmExpCheck.setAmount(parcelableConfirmExpCheckout.getAmount());
		 confirmExpCheck.setCustomerId(parcelableConfirmExpCheckout.getCustomerId());
		 confirmExpCheck.setDate(parcelableConfirmExpCheckout.getDate());
		 confirmExpCheck.setInvoiceId(parcelableConfirmExpCheckout.getInvoiceId());
		 confirmExpCheck.setPaymentTypeId(parcelableConfirmExpCheckout.getPaymentTypeId());
		 confirmExpCheck.setToken(parcelableConfirmExpCheckout.getToken());
		 
		if (mobiController != null) {
			// The response is wrapped whatever its status, with no payload conversion, so the
			// caller has to inspect the status itself.
			ConfirmExpressCheckoutBackendResponseEvent confirmExpCheckoutResEvent = mobiController.confirmExpressCheckout(confirmExpCheck);
			parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, confirmExpCheckoutResEvent);
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	public ParcelableEvent getInvoiceDetails(long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.getInvoiceDetails(invoiceId);
			// Any status other than 1 is returned as the bare response event with no converted
			// payload. Only status 1 reads getInvoice() and wraps it as a ParcelableInvoice
			// alongside the response.
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		// Every branch inside the controller check assigns an event, so this fallback runs only
		// when mobiController is null.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	
	
	public ParcelableEvent getPaymentDetails(ParcelablePayment parpayment) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		 PaymentDTO paymentDTO = new PaymentDTO();
		 // Only the payment id and payment type id are sent. The other fields of the parcel are
		 // ignored for this lookup.
		 paymentDTO.setPaymentId(parpayment.getPaymentId());
		 paymentDTO.setPaymentTypeId(parpayment.getPaymentTypeId());
		if (mobiController != null) {
			PaymentDetailsBackendResponseEvent paymentResponseEvent = mobiController.getPaymentDetails(paymentDTO);
			if (paymentResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, paymentResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelablePayment>(ParcelablePayment.class, new ParcelablePayment(paymentResponseEvent.getPayment()),
						paymentResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	
	

	
	
	public ParcelableEvent getPaymentTypeList() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent paymentTypeListResponseEvent = mobiController.getPaymentTypeList();
			if (paymentTypeListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, paymentTypeListResponseEvent);
			} else {
				List<ParcelablePaymentType> parcelablePaymentTypeList = new ArrayList<ParcelablePaymentType>();
				// A null list from the backend yields an empty ParcelablePaymentType list. Callers
				// therefore get an empty list rather than null on success.
				if (paymentTypeListResponseEvent.getList() != null) {
					for (int i = 0; i < paymentTypeListResponseEvent.getList().size(); i++) {
						// Each element is cast to PaymentTypeDTO. An element of another type
						// throws ClassCastException and aborts the whole call.
						PaymentTypeDTO paymentTypeDTO = (PaymentTypeDTO)paymentTypeListResponseEvent.getList().get(i);
						parcelablePaymentTypeList.add(new ParcelablePaymentType(paymentTypeDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelablePaymentType>(ParcelablePaymentType.class, parcelablePaymentTypeList, paymentTypeListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	
	/**
	 * On status 1 the retainer is wrapped as a ParcelableRetainer. Any other status returns the
	 * bare response event.
	 */
	public ParcelableEvent getRetainer(long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			RetainerBackendResponseEvent retainerResponseEvent = mobiController.getRetainer(customerId);
			if (retainerResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableRetainer>(ParcelableRetainer.class, new ParcelableRetainer(retainerResponseEvent.getRetainer()),
						retainerResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
		
	}

	

	public ParcelableEvent getWorkOrderBillingHistoryList(long workOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent workOrderBillingHistoryListResponseEvent = mobiController.getWorkOrderBillingHistoryList(workOrderId);
			if (workOrderBillingHistoryListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, workOrderBillingHistoryListResponseEvent);
			} else {
				List<ParcelableBalanceSheetItem> parcelableBalanceSheetItemList = new ArrayList<ParcelableBalanceSheetItem>();
				// A null history list becomes an empty list. Each element must be a
				// BalanceSheetItemDTO or the cast throws.
				if (workOrderBillingHistoryListResponseEvent.getList() != null) {
					for (int i = 0; i < workOrderBillingHistoryListResponseEvent.getList().size(); i++) {
						BalanceSheetItemDTO balanceSheetItemDTO = (BalanceSheetItemDTO)workOrderBillingHistoryListResponseEvent.getList().get(i);
						parcelableBalanceSheetItemList.add(new ParcelableBalanceSheetItem(balanceSheetItemDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableBalanceSheetItem>(ParcelableBalanceSheetItem.class, parcelableBalanceSheetItemList, workOrderBillingHistoryListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent setExpressCheckout(ParcelableSetExpCheckout parcelableSetExpCheckout) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		 // The parcel must be non-null, because all six fields are copied before the controller is
		 // checked.
		 SetExpressCheckoutDTO setExpCheck = new SetExpressCheckoutDTO();
		 setExpCheck.setAmount(parcelableSetExpCheckout.getAmount());
		 setExpCheck.setCustomerId(parcelableSetExpCheckout.getCustomerId());
		 setExpCheck.setDate(parcelableSetExpCheckout.getDate());
		 setExpCheck.setInvoiceId(parcelableSetExpCheckout.getInvoiceId());
		 setExpCheck.setPaymentTypeId(parcelableSetExpCheckout.getPaymentTypeId());
		 setExpCheck.setToken(parcelableSetExpCheckout.getToken());
		 
		if (mobiController != null) {
			// As with confirmExpressCheckout, the response is wrapped unconverted regardless of
			// its status.
			SetExpressCheckoutBackendResponseEvent confirmExpCheckoutResEvent = mobiController.SetExpressCheckout(setExpCheck);
			parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, confirmExpCheckoutResEvent);
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	public ParcelableEvent getApiToken() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, mobiController.getTokenId());
		return parcelableEvent;
	}
	
	public ParcelableEvent addInvoice(ParcelableInvoice parInv,long workOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		InvoiceDTO invoiceDTO = null;
		// The parcel is converted before the controller check, so parInv must not be null.
		invoiceDTO = parInv.convertToDTO();
		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.addInvoice(workOrderId, invoiceDTO);
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent addInvoiceNote(ParcelableNote parNote,long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// The note is converted before the controller check, so parNote must not be null.
		NotesDTO notesDTO = parNote.convertToDTO();
		
		if (mobiController != null) {
			// On success the caller receives the invoice returned by the backend, not the note
			// itself.
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.addInvoiceNote(notesDTO,invoiceId);
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	} 
	
	public ParcelableEvent addSalesInvoice(long customerId, ParcelableInvoice parInv) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// Only the invoice items are carried over into a fresh InvoiceDTO. No other field of
		// parInv is copied here, unlike addInvoice, which uses convertToDTO().
		InvoiceDTO invoiceDTO = new InvoiceDTO();
		Vector invoiceItemList = new Vector();
		
		// A null item list gives an empty Vector, not a null one.
		if (parInv.getInvoiceItemList() != null) {
			for (ParcelableInvoiceItem item : parInv.getInvoiceItemList()) {
				InvoiceItemDTO invoiceItem = new InvoiceItemDTO();
				invoiceItem.setInvoiceId(item.getInvoiceId());
				invoiceItem.setInvoiceItemId(item.getInvoiceItemId());
				invoiceItem.setInvoiceItemTypeId(item.getInvoiceItemTypeId());
				invoiceItem.setPrice(item.getPrice());
				invoiceItem.setProductId(item.getProductId());
				invoiceItem.setServiceTypeId(item.getServiceTypeId());
				invoiceItem.setQuantity(item.getQuantity());
				invoiceItem.setRebate(item.getRebate());
				invoiceItem.setRebatePercent(item.getRebatePercent());
				invoiceItemList.add(invoiceItem);
			}
		}
		invoiceDTO.setInvoiceItemList(invoiceItemList);
		
		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.addSalesInvoice(customerId, invoiceDTO);
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent getLocationMode() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			// The controller result is cast to LocationModeResponseEvent, and its payload is
			// wrapped with no status check.
			LocationModeResponseEvent locationModeResponseEvent = (LocationModeResponseEvent)mobiController.getLocationMode();
			parcelableEvent = new ParcelableEvent<ParcelableLocationMode>(ParcelableLocationMode.class, new ParcelableLocationMode(locationModeResponseEvent.getLocationModeDTO()),
					locationModeResponseEvent);
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent updateLocationMode(ParcelableLocationMode parcelableLocation) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		LocationModeDTO locationModeDTO = new LocationModeDTO();
		// Only the location mode type id is taken from the parcel.
		locationModeDTO.setLocationModeType(parcelableLocation.getLocationModeTypeId());
		if (mobiController != null) {
			// The controller call's outcome is not inspected. The returned event only signals that
			// the request reached the controller.
			mobiController.updateLocationMode(locationModeDTO);
			parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, "");
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * With no controller the device event is dropped silently, and nothing is reported back to the
	 * caller.
	 */
	public void sendDeviceEvent(int deviceEventType) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendDeviceEvent(deviceEventType);
		}
	}
	
	/**
	 * Dropped silently when there is no controller, like sendDeviceEvent.
	 */
	public void sendEntityReadEvent(int entityType, long entityId) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendEntityReadEvent(entityType, entityId);
		}
	}

	public ParcelableEvent getProductList() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ProductListBackendResponseEvent productListResponseEvent = mobiController.getProductList();
			if (productListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, productListResponseEvent);
			} else {
				List<ParcelableProduct> parcelableProductList = new ArrayList<ParcelableProduct>();
				// A null product list becomes an empty list. Elements must be ProductDTO.
				if (productListResponseEvent.getList() != null) {
					for (int i = 0; i < productListResponseEvent.getList().size(); i++) {
						ProductDTO productDTO = (ProductDTO)productListResponseEvent.getList().get(i);
						parcelableProductList.add(new ParcelableProduct(productDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProductList, productListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	

	
	public ParcelableEvent getCustomerAddressList(long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			AddressListBackendResponseEvent addressListResponseEvent = mobiController.getCustomerAddressList(customerId);
			if (addressListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, addressListResponseEvent);
			} else {
				List<ParcelableAddress> parcelableAddressList = new ArrayList<ParcelableAddress>();
				// A null address list becomes an empty list. Elements must be AddressDTO.
				if (addressListResponseEvent.getList() != null) {
					for (int i = 0; i < addressListResponseEvent.getList().size(); i++) {
						AddressDTO addressDTO = (AddressDTO)addressListResponseEvent.getList().get(i);
						parcelableAddressList.add(new ParcelableAddress(addressDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableAddress>(ParcelableAddress.class, parcelableAddressList, addressListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	public ParcelableEvent getCustomerContactList(long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ContactListBackendResponseEvent contactListResponseEvent = mobiController.getCustomerContactList(customerId);
			if (contactListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, contactListResponseEvent);
			} else {
				List<ParcelableContact> parcelableContactList = new ArrayList<ParcelableContact>();
				// A null contact list becomes an empty list. Elements must be ContactDTO.
				if (contactListResponseEvent.getList() != null) {
					for (int i = 0; i < contactListResponseEvent.getList().size(); i++) {
						ContactDTO contactDTO = (ContactDTO)contactListResponseEvent.getList().get(i);
						parcelableContactList.add(new ParcelableContact(contactDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableContact>(ParcelableContact.class, parcelableContactList, contactListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent addWorkOrder(ParcelableWorkOrder parWorkOrder) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		WorkOrderDTO workOrderDTO = null;
		if (mobiController != null) {
			// Conversion happens only when a controller exists, so a null parWorkOrder is not
			// touched when there is no controller.
			workOrderDTO = parWorkOrder.convertToDTO();
			ParcelableAddress parAddr = parWorkOrder.getAddress();
			if ((parAddr != null) && (parAddr.isUseCurrentLocation())) {
				AddressDTO addrDTO = workOrderDTO.getAddress();
				// An empty AddressDTO is attached when the work order has none, so that the
				// current-location coordinates have somewhere to go. The flag is read from the
				// parcel's address, not from the converted DTO.
				if (addrDTO == null) {
					addrDTO = new AddressDTO();
					workOrderDTO.setAddress(addrDTO);
				}
				
				// With the address flagged to use the current location, the GPS fix is preferred
				// and the network fix is the fallback. Each is used only when it is non-null and
				// reports isValid(). If neither qualifies, or the controller returns no event, the
				// address keeps whatever coordinates convertToDTO() copied from the parcel.
				CurrentLocationEvent currentLocationEvent = mobiController.getCurrentLocation();
				if (currentLocationEvent != null) {
					if ((currentLocationEvent.getGpsLocation() != null) && (currentLocationEvent.getGpsLocation().isValid())) {
						addrDTO.setLatitude(currentLocationEvent.getGpsLocation().getLatitude());
						addrDTO.setLongitude(currentLocationEvent.getGpsLocation().getLongitude());
					} else if ((currentLocationEvent.getNetworkLocation() != null) && (currentLocationEvent.getNetworkLocation().isValid())) {
						addrDTO.setLatitude(currentLocationEvent.getNetworkLocation().getLatitude());
						addrDTO.setLongitude(currentLocationEvent.getNetworkLocation().getLongitude());
					}
				}
			}
			
			// Status 1 yields the saved work order converted back to a ParcelableWorkOrder. Any
			// other status returns only the response event.
			WorkOrderBackendResponseEvent workOrderResponseEvent = mobiController.addWorkOrder(workOrderDTO);
			if (workOrderResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, workOrderResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderResponseEvent.getWorkOrder()),
						workOrderResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	public ParcelableEvent editCustomer(ParcelableCustomer parCustomer) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			CustomerDTO customerDTO = new CustomerDTO();
			customerDTO.setCustomerId(parCustomer.getCustomerId());
			customerDTO.setCompanyName(parCustomer.getCompanyName());
			customerDTO.setCustomerTypeId(parCustomer.getCustomerTypeId());
			customerDTO.setCustomerStatusTypeId(parCustomer.getCustomerStatusTypeId());
			
			// The contact is copied only when present. Otherwise the DTO's contact is left unset.
			if (parCustomer.getContact() != null) {
				ParcelableContact parContact = parCustomer.getContact();
				ContactDTO newContactDTO = new ContactDTO();
				newContactDTO.setContactId(parContact.getContactId());
				newContactDTO.setFirstName(parContact.getFirstName());
				newContactDTO.setLastName(parContact.getLastName());
				newContactDTO.setPhoneNumber(parContact.getPhoneNumber());
				newContactDTO.setEmail(parContact.getEmail());
				customerDTO.setContact(newContactDTO);
			}
			
			ParcelableAddress parAddress = parCustomer.getAddress();
			if (parAddress != null) {
				AddressDTO newAddressDTO = new AddressDTO();
				newAddressDTO.setAddressId(parAddress.getAddressId());
				newAddressDTO.setAddress1(parAddress.getAddress1());
				newAddressDTO.setAddress2(parAddress.getAddress2());
				newAddressDTO.setName(parAddress.getName());
				newAddressDTO.setCity(parAddress.getCity());
				newAddressDTO.setState(parAddress.getState());
				newAddressDTO.setZipCode(parAddress.getZipCode());
				newAddressDTO.setLatitude(parAddress.getLatitude());
				newAddressDTO.setLongitude(parAddress.getLongitude());
				newAddressDTO.setCountryId(parAddress.getCountryId());
				newAddressDTO.setCurrentLocation(parAddress.isUseCurrentLocation());
				// Only the last GPS fix is consulted here, with no network fallback as in
				// addWorkOrder. If it is null or not valid, the latitude and longitude copied from
				// the parcel just above stay in place.
				if (newAddressDTO.isCurrentLocation()) {
					MobiLocation mobiLocation = mobiController.getLastGpsLocation();
					if ((mobiLocation != null) && (mobiLocation.isValid())) {
						newAddressDTO.setLatitude(mobiLocation.getLatitude());
						newAddressDTO.setLongitude(mobiLocation.getLongitude());
					}
				}
				customerDTO.setAddress(newAddressDTO);
			}
			
			// set defaultFilledForms
			List<ParcelableFilledForm> parFilledFormList = parCustomer.getDefaultFilledFormList();
			// An empty Vector is always set even when the parcel has no filled forms, so the DTO
			// never carries a null list from this method.
			Vector defaultFilledForms = new Vector();
			if (parFilledFormList != null) {
				for (ParcelableFilledForm parFilledForm : parFilledFormList) {
					defaultFilledForms.add(parFilledForm.convertToFilledFormDTO());
				}
			}
			customerDTO.setDefaultFilledFormList(defaultFilledForms);
			
			// Status 1 yields the customer as returned by the backend, which may differ from the
			// edited values sent.
			CustomerBackendResponseEvent customerResponseEvent = mobiController.editCustomer(customerDTO);
			if (customerResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, customerResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, new ParcelableCustomer(customerResponseEvent.getCustomer()),
						customerResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * edits the given project on backend
	 * @param parcelableProject project to edit on backend
	 * @return ParcelableEvent containing the backend response status and parcelable project response if any
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent editProject(ParcelableProject parcelableProject) throws RemoteException{
		// parcelableProject must be non-null when a controller is present, since it is
		// dereferenced without a check.
		ParcelableEvent resultEvent = null;
		if(mobiController != null){
			//convert the parcelable Project to DTO
			ProjectDTO projectDTO = new ProjectDTO();
			projectDTO = parcelableProject.convertToDTO();
			List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableProject.getDefaultFilledFormList();
			// The list is always set on the DTO, so a project with no filled forms carries an
			// empty Vector rather than null.
			Vector defaultFilledFormList = new Vector();
			if(parcelableDefaultFilledFormList != null){
				for(ParcelableFilledForm filledFormTemp : parcelableDefaultFilledFormList){
					defaultFilledFormList.add(filledFormTemp.convertToFilledFormDTO());
				}
			}
			projectDTO.setDefaultFilledFormList(defaultFilledFormList);
				
			//call the mobi controller to edit the project
			ProjectBackendResponseEvent backendResponseEvent = mobiController.editProject(projectDTO);
			// Only status 1 unwraps the project. Every other status is passed back as the bare
			// response event, so the caller can still read its error fields.
			if(backendResponseEvent.getStatus() != 1){
				resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			}else{
				ParcelableProject parcelableProjectResponse = new ParcelableProject(backendResponseEvent.getProject());
				// The success event carries both the converted project and the original response,
				// so status and payload travel together.
				resultEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, parcelableProjectResponse, backendResponseEvent);
			}
		}
		// resultEvent is assigned on both branches once a controller exists, so the fallback is
		// only reached when mobiController is null.
		return resultEvent != null ? resultEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * Both arguments must be non-null when a controller is present. On status 1 the returned item
	 * is built from the backend's response, not from the item passed in.
	 */
	public ParcelableEvent updateDeliveryItem(ParcelableWorkOrder parcelableWorkOrder, ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent response = mobiController.updateDeliveryItem(workOrderDTO, deliveryItemDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableDeliveryItem parcelableDeliveryItemResponse = new ParcelableDeliveryItem(response.getDeliveryItem());
				parcelableEvent = new ParcelableEvent<ParcelableDeliveryItem>(ParcelableDeliveryItem.class, parcelableDeliveryItemResponse, response);
			}	
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	/**
	 * Follows the same flow as updateDeliveryItem but calls the pickup update on the controller.
	 * The result has the same shape.
	 */
	public ParcelableEvent updateDeliveryItemPickupStatus(ParcelableWorkOrder parcelableWorkOrder, ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent response = mobiController.updateDeliveryItemPickup(workOrderDTO, deliveryItemDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableDeliveryItem parcelableDeliveryItemResponse = new ParcelableDeliveryItem(response.getDeliveryItem());
				parcelableEvent = new ParcelableEvent<ParcelableDeliveryItem>(ParcelableDeliveryItem.class, parcelableDeliveryItemResponse, response);
			}
		}

		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	/**
	 * Both arguments must be non-null when a controller is present. On status 1 the payload is
	 * built from the part DTO held by the response.
	 */
	public ParcelableEvent updateWorkOrderPart(ParcelableWorkOrder parcelableWorkOrder, ParcelableWorkOrderPart parcelableWorkOrderPart) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			WorkOrderPartDTO workOrderPartDTO = parcelableWorkOrderPart.convertToDTO();
			WorkOrderPartBackendResponseEvent response = mobiController.updateWorkOrderPart(workOrderDTO, workOrderPartDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableWorkOrderPart parcelableWorkOrderPartResponse = new ParcelableWorkOrderPart(response.getWorkOrderPartDTO());
				parcelableEvent = new ParcelableEvent<ParcelableWorkOrderPart>(ParcelableWorkOrderPart.class, parcelableWorkOrderPartResponse, response);
			}
		}

		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	public ParcelableEvent deleteWorkOrderPartUsed(ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsed) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderPartUsedDTO workOrderPartUsedDTO = parcelableWorkOrderPartUsed.convertToDTO();
			ObjectBackendResponseEvent response = mobiController.deleteWorkOrderPartUsed(workOrderPartUsedDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				// On status 1 the response object is cast to WorkOrderPartUsedDTO. A response
				// carrying any other type would throw ClassCastException here.
				ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsedResponse = new ParcelableWorkOrderPartUsed((WorkOrderPartUsedDTO)response.getObject());
				parcelableEvent = new ParcelableEvent<ParcelableWorkOrderPartUsed>(ParcelableWorkOrderPartUsed.class, parcelableWorkOrderPartUsedResponse, response);
			}
		}

		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	public ParcelableEvent updateWorkOrderPartUsed(ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsed) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderPartUsedDTO workOrderPartUsedDTO = parcelableWorkOrderPartUsed.convertToDTO();
				ObjectBackendResponseEvent response = mobiController.updateWorkOrderPartUsed(workOrderPartUsedDTO);
				if(response.getStatus() != 1){
					parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
				}else{
					// Uses the same cast as the delete path, so the update response object must
					// also be a WorkOrderPartUsedDTO on success.
					ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsedResponse = new ParcelableWorkOrderPartUsed((WorkOrderPartUsedDTO)response.getObject());
					parcelableEvent = new ParcelableEvent<ParcelableWorkOrderPartUsed>(ParcelableWorkOrderPartUsed.class, parcelableWorkOrderPartUsedResponse, response);
				}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	
	/**
	 * add new customer with given details to backend
	 * @param parcelableCustomer customer to add to the backend
	 * @return ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent addCustomer(ParcelableCustomer parcelableCustomer) throws RemoteException{		
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            //creates the customer dto from the given parcelable customer object
            CustomerDTO customerDTO = new CustomerDTO();
            customerDTO.setCompanyName(parcelableCustomer.getCompanyName());
            customerDTO.setCustomerStatusTypeId(parcelableCustomer.getCustomerStatusTypeId());
            customerDTO.setCustomerTypeId(parcelableCustomer.getCustomerTypeId());
            // The contact and the address are optional. When either is absent it is left unset on
            // the DTO.
            if(parcelableCustomer.getContact() != null){
                ContactDTO contactDTO = new ContactDTO();
                ParcelableContact parcelableContact = parcelableCustomer.getContact();
                contactDTO.setFirstName(parcelableContact.getFirstName());
                contactDTO.setLastName(parcelableContact.getLastName());
                contactDTO.setPhoneNumber(parcelableContact.getPhoneNumber());
                contactDTO.setEmail(parcelableContact.getEmail());
                customerDTO.setContact(contactDTO);
            }
            ParcelableAddress parcelableAddress = parcelableCustomer.getAddress();
            if(parcelableAddress != null){
                AddressDTO addressDTO = new AddressDTO();
                addressDTO.setCurrentLocation(parcelableAddress.isUseCurrentLocation());
                addressDTO.setAddressId(parcelableAddress.getAddressId());
                addressDTO.setAddress1(parcelableAddress.getAddress1());
                addressDTO.setAddress2(parcelableAddress.getAddress2());
                addressDTO.setName(parcelableAddress.getName());
                addressDTO.setCity(parcelableAddress.getCity());
                addressDTO.setState(parcelableAddress.getState());
                addressDTO.setZipCode(parcelableAddress.getZipCode());

                addressDTO.setLatitude(parcelableAddress.getLatitude());
                addressDTO.setLongitude(parcelableAddress.getLongitude());

                addressDTO.setCountryId(parcelableAddress.getCountryId());
                addressDTO.setCurrentLocation(parcelableAddress.isUseCurrentLocation());
                // When the address asks for the current location, the last GPS fix replaces the
                // latitude and longitude copied above from the Parcelable.
                if(addressDTO.isCurrentLocation()){
                	MobiLocation lastKnownLocation = mobiController.getLastGpsLocation();
					// A missing or invalid fix aborts the whole add before the backend is called,
					// so in this mode no customer is created without device coordinates.
					if(lastKnownLocation != null && lastKnownLocation.isValid()){
						addressDTO.setLatitude(lastKnownLocation.getLatitude());
						addressDTO.setLongitude(lastKnownLocation.getLongitude());
					}else{
						// The error event uses status 2 and error code 35, so the caller receives
						// it through the same non-success path as a backend failure and can read
						// its details the same way.
						CustomerBackendResponseEvent lastKnownLocationErrorEvent = new CustomerBackendResponseEvent(2);
						lastKnownLocationErrorEvent.setErrorCode(35);
						lastKnownLocationErrorEvent.setErrorDetails("GPS Location not available unable to use current location for the customer update, please check location settings or choose another option for geo code");
						return new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lastKnownLocationErrorEvent);
					}
                }
                customerDTO.setAddress(addressDTO);
            }
            List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableCustomer.getDefaultFilledFormList();
            // Always set on the DTO, so an empty Vector is sent when the customer has no default
            // forms.
            Vector defaultFilledFormList = new Vector();
            if(parcelableDefaultFilledFormList != null){
				for(ParcelableFilledForm filledFormTemp : parcelableDefaultFilledFormList){
					defaultFilledFormList.add(filledFormTemp.convertToFilledFormDTO());
				}
			}
            customerDTO.setDefaultFilledFormList(defaultFilledFormList);
			customerDTO.setSignup(parcelableCustomer.isSignup());
			customerDTO.setSignupClientId(parcelableCustomer.getSignupClientId());
            // Reached only after any current-location check has passed.
            CustomerBackendResponseEvent response = mobiController.addCustomer(customerDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableCustomer parcelableCustomerResponse = new ParcelableCustomer(response.getCustomer());
				parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, parcelableCustomerResponse, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * searches customers with the given search conditions, returns an empty list if the search result is empty
	 * @param parcelableCustomerSearch containing search search condition
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent searchCustomer(ParcelableCustomerSearch parcelableCustomerSearch) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // parcelableCustomerSearch must be non-null when a controller is present. Each search
            // field is copied across by hand.
            CustomerSearchDTO customerSearchDTO = new CustomerSearchDTO();
			customerSearchDTO.setCustomerName(parcelableCustomerSearch.getCustomerName());
			customerSearchDTO.setCustomerId(parcelableCustomerSearch.getCustomerId());
			customerSearchDTO.setCustomerStatusId(parcelableCustomerSearch.getCustomerStatusId());
			customerSearchDTO.setCategoryId(parcelableCustomerSearch.getCategoryId());
			customerSearchDTO.setRowCount(parcelableCustomerSearch.getRowCount());
			customerSearchDTO.setDefaultSearch(parcelableCustomerSearch.isDefaultSearch());
			customerSearchDTO.setGetFilledForms(parcelableCustomerSearch.isGetFilledForms());
			customerSearchDTO.setZipcode(parcelableCustomerSearch.getZipcode());
			// Only the backend call is timed, and the elapsed milliseconds go to the debug log.
			long timeBeforeCustomerSearch = System.currentTimeMillis();
            CustomerListBackendResponseEvent response = mobiController.searchCustomer(customerSearchDTO);
			logService.debug(LOG_TAG, "TimeForCustomerList:"+(System.currentTimeMillis()-timeBeforeCustomerSearch));
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				// On success the payload list is never null. A null result list from the backend
				// becomes an empty list.
				List<ParcelableCustomer> parcelableCustomerList = new ArrayList<ParcelableCustomer>();
				if(response.getList() != null){
					CustomerDTO customer;
					ParcelableCustomer parcelableCustomer;
					for(int i=0;i<response.getList().size();i++){
						// Each element is cast to CustomerDTO. A list holding another type throws
						// ClassCastException.
						customer = (CustomerDTO) response.getList().get(i);
						parcelableCustomer = new ParcelableCustomer(customer);
						parcelableCustomerList.add(parcelableCustomer);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, parcelableCustomerList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	/**
	 * searches projects with the given search conditions, returns an empty list if the search result is empty
	 * @param parcelableProjectSearch containing search search condition
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent searchProjectList(ParcelableProjectSearch parcelableProjectSearch)throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			ProjectSearchDTO projectSearchDTO = null;
			// A null search is passed to the controller as a null DTO rather than an empty one.
			if(parcelableProjectSearch != null){
				projectSearchDTO = parcelableProjectSearch.convertToDTO();
			}
			// Only the backend call is timed here as well, and the elapsed milliseconds go to the
			// debug log.
			long timeBeforeCustomerSearch = System.currentTimeMillis();
			ProjectListBackendResponseEvent response = mobiController.searchProjectList(projectSearchDTO);
			logService.debug(LOG_TAG, "TimeForCustomerList:"+(System.currentTimeMillis()-timeBeforeCustomerSearch));
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				// On success a null result list becomes an empty project list, so callers never
				// receive null.
				List<ParcelableProject> parcelableProjectList = new ArrayList<ParcelableProject>();
				if(response.getList() != null){
					ProjectDTO projectSearchResultDTO;
					ParcelableProject parcelableProject;
					for(int i=0;i<response.getList().size();i++){
						projectSearchResultDTO = (ProjectDTO) response.getList().get(i);
						parcelableProject = new ParcelableProject(projectSearchResultDTO);
						parcelableProjectList.add(parcelableProject);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, parcelableProjectList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	/**
	 * deletes filled form with given filledFormId from backend
	 * @param filledFormId filledForm Id to delete
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent deleteFilledForm(long filledFormId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // The response is wrapped whatever its status, and no payload is attached, so callers
            // must check the status themselves.
            BackendResponseEvent response = mobiController.deleteFilledForm(filledFormId);
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * returns the list of custom status
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getCustomStatusList(int customerStatusType, boolean all) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // customerStatusType and all are forwarded to the controller unchanged.
            CustomStatusListBackendResponseEvent response = mobiController.getCustomStatusList(customerStatusType, all);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                // On success the list is never null. A null status list from the backend yields an
                // empty list.
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCustomerStatusList() != null){
                    CustomStatusDTO customStatusDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCustomerStatusList().size();i++){
                        customStatusDTO = (CustomStatusDTO) response.getCustomerStatusList().get(i);
                        // The colour is carried over with the id and name, unlike the category
                        // lists below, which map only id and name.
                        parcelableIdName = new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(), customStatusDTO.getColor());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * returns the list of custom status
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getEntityCustomStatusList(int entityType, long optionId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // entityType and optionId are forwarded to the controller unchanged. The result is
            // mapped exactly as in getCustomStatusList.
            CustomStatusListBackendResponseEvent response = mobiController.getEntityStatusList(entityType, optionId);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCustomerStatusList() != null){
                    CustomStatusDTO customStatusDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCustomerStatusList().size();i++){
                        customStatusDTO = (CustomStatusDTO) response.getCustomerStatusList().get(i);
                        parcelableIdName = new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(), customStatusDTO.getColor());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * returns the list of last known locations
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableLastKnownLocation> getLastKnownLocations(ParcelableLklSearch parcelableLklSearch) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // Unlike searchProjectList, a null search still sends an empty LklSearchDTO, so the
            // controller never receives null here.
            LklSearchDTO lklSearchDTO = new LklSearchDTO();
            
            if(parcelableLklSearch != null){
            	lklSearchDTO.setUserIdList(parcelableLklSearch.getUserIdList());
            }
            LastKnownLocationListBackendResponseEvent response = mobiController.getLastKnownLocations(lklSearchDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableLastKnownLocation> parcelableList = new ArrayList<ParcelableLastKnownLocation>();
				if(response.getList() != null){
                	LastKnownLocationDTO lastKnownLocationDTO;
                    ParcelableLastKnownLocation parcelableLastKnownLocation;
					for(int i=0;i<response.getList().size();i++){
                        // Each element is cast to LastKnownLocationDTO. A list holding another
                        // type throws ClassCastException.
                        lastKnownLocationDTO = (LastKnownLocationDTO) response.getList().get(i);
                        parcelableLastKnownLocation = new ParcelableLastKnownLocation(lastKnownLocationDTO);
                        parcelableList.add(parcelableLastKnownLocation);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableLastKnownLocation>(ParcelableLastKnownLocation.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	
	/**
	 * returns the list of categories
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getEntityCategoryList(int entityType, long optionId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            CategoryListBackendResponseEvent response = mobiController.getEntityCategoryList(entityType, optionId);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCategoryList() != null){
                    IdNameDTO categoryDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCategoryList().size();i++){
                        categoryDTO = (IdNameDTO) response.getCategoryList().get(i);
                        // Categories are read as IdNameDTO, which carries no colour, so the
                        // two-argument constructor is used.
                        parcelableIdName = new ParcelableIdName(categoryDTO.getId(), categoryDTO.getName());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	
	/**
	 * returns the list of form categories
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getFormCategoryList() throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			// Takes no arguments. The mapping matches getEntityCategoryList.
			CategoryListBackendResponseEvent response = mobiController.getFormCategoryList();
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCategoryList() != null){
                    IdNameDTO categoryDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCategoryList().size();i++){
                        categoryDTO = (IdNameDTO) response.getCategoryList().get(i);
                        parcelableIdName = new ParcelableIdName(categoryDTO.getId(), categoryDTO.getName());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	/**
	 * returns the list of work order types
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getWorkOrderTypeList() throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            WorkOrderTypeListBackendResponseEvent response = mobiController.getWorkOrderTypeList();
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getWorkOrderTypeList() != null){
                    CustomStatusDTO customStatusDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getWorkOrderTypeList().size();i++){
                        // Work order types are read as CustomStatusDTO, so their colour is kept as
                        // with custom statuses.
                        customStatusDTO = (CustomStatusDTO) response.getWorkOrderTypeList().get(i);
                        parcelableIdName = new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(), customStatusDTO.getColor());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}


	

	/**
	 * On success this also stores the raw list in the application object before converting it, so
	 * it can be reused elsewhere in the app. A null list still produces a success event, with an
	 * empty payload.
	 */
	public ParcelableEvent<ParcelableIdName> getAssetTypeList() throws RemoteException {

		ParcelableEvent<ParcelableIdName> result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			AssetTypeListBackendResponseEvent realEvent = mobiController.getAssetTypeList();

			// Any status other than 1 is passed through as an error event, and nothing is cached.
			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {

				ArrayList<ParcelableIdName> resultList = new ArrayList<ParcelableIdName>();

				if (realEvent.getAssetTypeList() != null) {

					((RalmeToAndroidApplication) getApplication()).setAssetTypeList(realEvent.getAssetTypeList());

					// Each element must be a CustomStatusDTO, or the cast throws
					// ClassCastException.
					for (int j = 0; j < realEvent.getAssetTypeList().size(); j++) {
						final CustomStatusDTO real = (CustomStatusDTO) realEvent.getAssetTypeList().get(j);
						resultList.add(new ParcelableIdName(real.getId(), real.getName(),real.getColor()));
					}
				}
				// The original backend event travels with the converted list, so callers can still
				// read its status.
				result = new ParcelableEvent(ParcelableIdName.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}
	

	/**
	 * Works the same way as getAssetTypeList, but the list is cached through setUserTypeList.
	 */
	public ParcelableEvent<ParcelableIdName> getUserTypeList() throws RemoteException {

		ParcelableEvent<ParcelableIdName> result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.getUserTypeList();

			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				final ArrayList<ParcelableIdName> resultList = new ArrayList<ParcelableIdName>();
				if (realEvent.getList() != null) {
					((RalmeToAndroidApplication) getApplication()).setUserTypeList(realEvent.getList());
					// Each element must be a CustomStatusDTO, or the cast throws.
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final CustomStatusDTO userType = (CustomStatusDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableIdName(userType.getId(), userType.getName(),userType.getColor()));
					}
				}
				result = new ParcelableEvent(ParcelableIdName.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	/**
	 * Unlike the asset and user type lists, sales order types are converted but never cached in
	 * the application object.
	 */
	public ParcelableEvent<ParcelableIdName> getSalesOrderTypeList() throws RemoteException {

		ParcelableEvent<ParcelableIdName> result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			SalesOrderTypeListBackendResponseEvent realEvent = mobiController.getSalesOrderTypeList();

			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {

				ArrayList<ParcelableIdName> resultList = new ArrayList<ParcelableIdName>();

				if (realEvent.getSalesOrderTypeList() != null) {

					for (int j = 0; j < realEvent.getSalesOrderTypeList().size(); j++) {
						final CustomStatusDTO real = (CustomStatusDTO) realEvent.getSalesOrderTypeList().get(j);
						resultList.add(new ParcelableIdName(real.getId(), real.getName(),real.getColor()));
					}
				}
				result = new ParcelableEvent(ParcelableIdName.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}
	

	/**
	 * On success the payload is a single ParcelablePaypalConfig, not a list.
	 */
	public ParcelableEvent getPaypalConfig() throws RemoteException {

		ParcelableEvent result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			final PaypalConfigBackendResponseEvent realEvent = mobiController.getPaypalConfig();

			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				result = new ParcelableEvent<ParcelablePaypalConfig>(ParcelablePaypalConfig.class, new ParcelablePaypalConfig(realEvent.getPaypalConfig()), realEvent);				
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * nearByCutomer is dereferenced without a check, so it must be non-null whenever a controller
	 * is present. Address, location flag, coordinates, radius and row count are copied one field
	 * at a time into the search DTO.
	 */
	public ParcelableEvent getNearByCustomers(ParcelableCustomersNearBy nearByCutomer) throws RemoteException {
		
		ParcelableEvent result = null;

		if (mobiController != null) {

			NearByCustomerSearchDTO nearByCustomersearch = new NearByCustomerSearchDTO();
			nearByCustomersearch.setAddress(nearByCutomer.getAddress());
			nearByCustomersearch.setFromCurrentLocation(nearByCutomer.isFromCurrentLocation());
			nearByCustomersearch.setLatitude(nearByCutomer.getLatitude());
			nearByCustomersearch.setLongitude(nearByCutomer.getLongitude());
			nearByCustomersearch.setRadius(nearByCutomer.getRadius());
			nearByCustomersearch.setRowCount(nearByCutomer.getRowCount());
			
			// Call the mobicontroller command
			final CustomerListBackendResponseEvent realEvent = mobiController.nearByCustomerList(nearByCustomersearch);

			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {

				final ArrayList<ParcelableCustomer> resultList = new ArrayList<ParcelableCustomer>();

				if (realEvent.getList() != null) {

					// Elements must be CustomerDTO instances.
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final CustomerDTO real = (CustomerDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableCustomer(real));
					}
				}
				result = new ParcelableEvent(ParcelableCustomer.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	
	}

	/**
	 * Wraps the controller's response whatever its status; no payload is built.
	 */
	public ParcelableEvent deleteInvoice(final long invoiceId) throws RemoteException {
		return new ParcelableEvent(ParcelableEvent.class, mobiController.deleteInvoice(invoiceId));
	}
	
	public ParcelableEvent sendEmergencyMessage(final ParcelableEmergency parcelableEmergency) throws RemoteException {
		if(parcelableEmergency!=null){
			EmergencyMessageDTO emergencyMessageDTO = new EmergencyMessageDTO();
			emergencyMessageDTO.setEmergencyMessage(parcelableEmergency.getMessage());
			emergencyMessageDTO.setEmergencyType(parcelableEmergency.getType());
			emergencyMessageDTO.setEmergencyCheckinType(parcelableEmergency.getCheckinType());
			emergencyMessageDTO.setEmergencyFrequencyInMinutes(parcelableEmergency.getFrequency());
			
			// The message is sent for every type before any local checkin change is made.
			mobiController.sendEmergencyMessage(emergencyMessageDTO);
			// Only type 2 messages touch local checkin state. Checkin type 1 creates a checkin
			// from the same parcel, type 3 cancels it, and type 2 needs nothing locally.
			if(parcelableEmergency.getType() == 2){
				if(parcelableEmergency.getCheckinType() == 1){
					createEmergencyCheckin(parcelableEmergency);
				}else if(parcelableEmergency.getCheckinType() != 2){
					// Checkin type 2 needs no local action
					if(parcelableEmergency.getCheckinType() == 3){
						cancelEmergencyCheckin(parcelableEmergency);
					}else if(parcelableEmergency.getCheckinType() == 3){
						cancelEmergencyCheckin(parcelableEmergency);
					}
				}
			}
		}
		// Callers always get null here, whether or not a message was sent.
		return null;
	}
	
	public ParcelableEvent getEmergencyWatchDogMessage() throws RemoteException {
		// The wrapped payload is the current watchdog field and may be null.
		return new ParcelableEvent<ParcelableEmergency>(ParcelableEmergency.class, emregencyWatchDog);
		}
	
	
	/**
	 * On success the payload is the single installed product from the backend response.
	 */
	public ParcelableEvent getInstalledProduct(final long installProductId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			// Call the mobicontroller command
			InstalledProductBackendResponseEvent realEvent = mobiController.getInstalledProduct(installProductId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(realEvent.getInstalledProduct()), realEvent);
			
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * The user comes back as a ParcelableRecipient, the same type searchUserList returns.
	 */
	public ParcelableEvent getUser(final long userId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			// Call the mobicontroller command
			UserBackendResponseEvent realEvent = mobiController.getUser(userId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				result = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, new ParcelableRecipient(realEvent.getUser()), realEvent);
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	

	public ParcelableEvent getCustomerInstalledProducts(final long customerId) throws RemoteException {
		ParcelableEvent result = null;
		
		if(mobiController!=null){
			ListBackendResponseEvent realEvents = mobiController.getCustomerInstalledProducts(customerId);
			List<ParcelableInstalledProduct> resultList = new ArrayList<ParcelableInstalledProduct>();
			if (realEvents.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, realEvents);
			}else{
				Vector vResultList = realEvents.getList();
				if(vResultList!=null){
					for(int i=0;i<vResultList.size();i++){
						// Elements must be InstalledProductDTO instances.
						InstalledProductDTO installedProduct = (InstalledProductDTO) vResultList.get(i);
						resultList.add(new ParcelableInstalledProduct(installedProduct));
					}
				}
				result = new ParcelableEvent(ParcelableInstalledProduct.class, resultList, realEvents);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}

	
	/**
	 * parcelableInstalledProduct must be non-null, because convertToDTO is called on it without a
	 * check. On success the payload is built from the backend's returned product, not from the one
	 * passed in, so any fields the backend assigns are included.
	 */
	public ParcelableEvent addInstalledProduct(final ParcelableInstalledProduct parcelableInstalledProduct, final long workOrderId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			InstalledProductDTO installedProductDTO = parcelableInstalledProduct.convertToDTO();
			
			InstalledProductBackendResponseEvent realEvent = mobiController.addInstalledProduct(installedProductDTO, workOrderId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, realEvent);
			}else{
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(realEvent.getInstalledProduct()), realEvent);
			
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * Same contract as addInstalledProduct, but the product is attached to a customer instead of a
	 * work order. The payload again comes from the backend's returned product.
	 */
	public ParcelableEvent addCustomerInstalledProduct(final ParcelableInstalledProduct parcelableInstalledProduct, final long customerId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			InstalledProductDTO installedProductDTO = parcelableInstalledProduct.convertToDTO();
			
			InstalledProductBackendResponseEvent realEvent = mobiController.addCustomerInstalledProduct(installedProductDTO, customerId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, realEvent);
			}else{
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(realEvent.getInstalledProduct()), realEvent);
			
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	
	/**
	 * A null search object falls back to a default ProductSearchDTO instead of failing.
	 */
	public ParcelableEvent searchProductList(final ParcelableProductSearch parcelableProductSearch) throws RemoteException {
	
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			ProductSearchDTO productSearch = new ProductSearchDTO();
			if (parcelableProductSearch != null) {
				Log.e("MobiDebug", "parcelableProduct inventoryType "+parcelableProductSearch.getInventoryType());
				productSearch = parcelableProductSearch.convertToDto();
			}
			Log.e("MobiDebug", "searchProductList inventoryType "+productSearch.getInventoryType());
			// Call the mobicontroller command
			final ProductListBackendResponseEvent realEvent = mobiController.searchProductList(productSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableProduct> resultList = new ArrayList<ParcelableProduct>();
				int pos=0;
				if (realEvent.getList() != null) {
					int productTypeCount = 0;
					for ( pos = 0; pos < realEvent.getList().size(); pos++) {
						// Elements must be ProductDTO instances.
						final ProductDTO product = (ProductDTO) realEvent.getList().get(pos);
						if(product.getProductType()==1) productTypeCount++;
						product.isGenericPart();
						resultList.add(new ParcelableProduct(product));
					}
				}
				productSearch.isSearchProducts();
				result = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * Equipment results are InstalledProductDTO items, so they are returned as
	 * ParcelableInstalledProduct. A null search falls back to a default EquipmentSearchDTO.
	 */
	public ParcelableEvent searchEquipmentList(final ParcelableEquipmentSearch parcelableEquipmentSearch) throws RemoteException {
	
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			EquipmentSearchDTO equipmentSearch = new EquipmentSearchDTO();
			if (parcelableEquipmentSearch != null) {
				equipmentSearch = parcelableEquipmentSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.searchEquipmentList(equipmentSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableInstalledProduct> resultList = new ArrayList<ParcelableInstalledProduct>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final InstalledProductDTO installedProduct = (InstalledProductDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableInstalledProduct(installedProduct));
					}
				}
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * Delivery items reuse the equipment search criteria, but the controller returns
	 * DeliveryItemDTO elements.
	 */
	public ParcelableEvent searchDeliveryItemList(final ParcelableEquipmentSearch parcelableEquipmentSearch) throws RemoteException {
	
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			EquipmentSearchDTO equipmentSearch = new EquipmentSearchDTO();
			if (parcelableEquipmentSearch != null) {
				equipmentSearch = parcelableEquipmentSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.searchDeliveryItemList(equipmentSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableDeliveryItem> resultList = new ArrayList<ParcelableDeliveryItem>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						// Elements must be DeliveryItemDTO instances, or the cast throws.
						final DeliveryItemDTO deliveryItem = (DeliveryItemDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableDeliveryItem(deliveryItem));
					}
				}
				result = new ParcelableEvent<ParcelableDeliveryItem>(ParcelableDeliveryItem.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}	
	
	
	/**
	 * A null search falls back to a default UserSearchDTO. Results are read from getUserList, not
	 * getList.
	 */
	public ParcelableEvent searchUserList(ParcelableUserSearch parcelableUserSearch) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {
			UserSearchDTO userSearchDTO = new UserSearchDTO();
			if (parcelableUserSearch != null) {
				userSearchDTO = parcelableUserSearch.convertToDto();
			}
			// Call the mobicontroller command
			final RecipientListBackendResponseEvent realEvent = mobiController.searchUserList(userSearchDTO);

			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);

			} else {

				final List<ParcelableRecipient> resultList = new ArrayList<ParcelableRecipient>();

				if (realEvent.getUserList() != null) {

					for (int j = 0; j < realEvent.getUserList().size(); j++) {
						// Elements must be UserDTO instances.
						final UserDTO user = (UserDTO) realEvent.getUserList().get(j);
						resultList.add(new ParcelableRecipient(user));
					}
				}
				result = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}
	 
	
	
	
	/**
	 * A null search falls back to a default StoreSearchDTO.
	 */
	public ParcelableEvent searchStoreList(final ParcelableStoreSearch parcelableStoreSearch) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			StoreSearchDTO storeSeach = new StoreSearchDTO();
			if (parcelableStoreSearch != null) {
				storeSeach = parcelableStoreSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.searchStoretList(storeSeach);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableStore> resultList = new ArrayList<ParcelableStore>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						// Elements must be StoreDTO instances.
						final StoreDTO store = (StoreDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableStore(store));
					}
				}
				result = new ParcelableEvent<ParcelableStore>(ParcelableStore.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	 
	
	/**
	 * Takes the same criteria as searchProductList but calls the controller's store product
	 * search. A null search falls back to a default ProductSearchDTO.
	 */
	public ParcelableEvent searchStoreProductList(final ParcelableProductSearch parcelableProductSearch) throws RemoteException {
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			ProductSearchDTO productSearch = new ProductSearchDTO();
			if (parcelableProductSearch != null) {
				productSearch = parcelableProductSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ProductListBackendResponseEvent realEvent = mobiController.searchStoreProductList(productSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableProduct> resultList = new ArrayList<ParcelableProduct>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final ProductDTO product = (ProductDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableProduct(product));
					}
				}
				result = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	
	/**
	 * Takes the same criteria and conversion as the other product searches but queries the online
	 * catalog. A null search falls back to a default ProductSearchDTO.
	 */
	public ParcelableEvent searchOnlineProductList(final ParcelableProductSearch parcelableProductSearch) throws RemoteException {
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			ProductSearchDTO productSearch = new ProductSearchDTO();
			if (parcelableProductSearch != null) {
				productSearch = parcelableProductSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ProductListBackendResponseEvent realEvent = mobiController.searchOnlineCatalogProductList(productSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableProduct> resultList = new ArrayList<ParcelableProduct>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final ProductDTO product = (ProductDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableProduct(product));
					}
				}
				result = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}


    /**
     * Status 1 yields a ParcelableFieldLookup payload built from the response. Any other status
     * passes the response through so the caller can read its status.
     */
    public ParcelableEvent getFieldLookupValues(long mobiFormFieldId, String lookupString) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            FieldLookupBackendResponseEvent ev = mobiController.getFieldLookupValues(mobiFormFieldId, lookupString);
            // Only status 1 counts as success here and in every method below. Any other value,
            // success-like or not, takes the payload-free branch.
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, new ParcelableFieldLookup(ev.getFieldLookup()), ev);
            }
        }
        // The event stays null only when the controller is absent, so this fallback never hides a
        // backend failure.
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same shape as getFieldLookupValues, but it calls the multiple-choice search on the
     * controller.
     */
    public ParcelableEvent searchFieldMultipleChoiceValues(long mobiFormFieldId, String searchString) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            FieldLookupBackendResponseEvent ev = mobiController.searchFieldMultipleChoiceValues(mobiFormFieldId, searchString);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, new ParcelableFieldLookup(ev.getFieldLookup()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Builds a status snapshot. It may also refresh application settings as a side effect, so
     * callers that poll this can trigger updates.
     */
    public ParcelableEvent getConnectionStatus() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            ParcelableStatus status = new ParcelableStatus();
            status.setConnectionStatus(mobiController.getConnectionStatus());
            status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
            // The location is optional here. Without this null check, a missing fix would reach
            // the ParcelableLocation constructor.
            CurrentLocationEvent currentLocation = mobiController.getCurrentLocation();
            if(currentLocation != null) status.setLocation(new ParcelableLocation(currentLocation));
            status.setLocationMode(mobiController.getLocationTrackingMode());


            // The settings refresh runs before the event is built, so the token read below comes
            // after any update.
            if (mobiController.isNeddToUpdateApplicationData()) {
                updateApplicationSettings();
            }

            // status 1 when a token is present, 3 otherwise
            String tokenId = mobiController.getTokenId();
            int status1 = (tokenId != null && tokenId.length()>0) ? 1 : 3;
            // The same event code 2015 is used by getStatus. Only the second argument differs
            // between the two methods.
            MobiEvent ev = new MobiEvent(2015,status1);
            ev.setConnectionStatus(mobiController.getConnectionStatus());
            event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class,status, ev);

        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Like getConnectionStatus, but it adds offline data. It never checks the token or refreshes
     * settings, and it always reports 1.
     */
    public ParcelableEvent getStatus() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            ParcelableStatus status = new ParcelableStatus();
            status.setConnectionStatus(mobiController.getConnectionStatus());
            status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
            // Unlike getConnectionStatus, this wraps the current location without a null check.
            status.setLocation(new ParcelableLocation(mobiController.getCurrentLocation()));
            status.setLocationMode(mobiController.getLocationTrackingMode());
            OfflineDataBackendResponseEvent offlineDataBackendResponseEvent = mobiController.getOfflineData();
            // Offline data is attached only when both the response and its payload are present.
            // Otherwise the field is left unset rather than filled with an empty object.
            if(offlineDataBackendResponseEvent != null && offlineDataBackendResponseEvent.getOfflineData() != null) {
                status.setOfflineData(new ParcelableOfflineData(offlineDataBackendResponseEvent.getOfflineData()));
            }

            MobiEvent ev = new MobiEvent(2015,1);
            ev.setConnectionStatus(mobiController.getConnectionStatus());
            event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class,status, ev);

        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * This is fire-and-forget: nothing is returned, and the call does nothing when the controller
     * is absent.
     */
    public void runCommand(int commandId, boolean isNow) throws RemoteException {
        if (mobiController != null) {
            DeviceMessageDTO deviceMessageDTO = new DeviceMessageDTO();
            deviceMessageDTO.setCommandId(commandId);
            mobiController.runCommand(deviceMessageDTO, isNow);
        }
    }

    public void showLocalNotification(String message) throws RemoteException {
        mobiController.getUIEvents();
        SettingsResponseEvent settingsResponseEvent = mobiController.getSettings();
        // A null settings response passes null notification settings on, so notifyLocalMessage
        // must accept null there. A non-null response with null settings would still fail at
        // getSettingsDTO().
        notifyLocalMessage(settingsResponseEvent != null ? settingsResponseEvent.getSettingsDTO().getNotificationSettings() : null, message);
    }

    /**
     * This always returns success (MobiEvent 1, 1) with a ParcelableString payload. Only the
     * connection status reflects the controller's state.
     */
    public ParcelableEvent removeCache() throws RemoteException {
            // The heartbeat is sent before the cache is cleared, so it runs while the cached state
            // still exists.
            mobiController.sendHeartBeat();
            mobiController.removeCache();
            MobiEvent mobiEvent = new MobiEvent(1, 1);
            mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
            return new ParcelableEvent<ParcelableString>(ParcelableString.class, new ParcelableString(""), mobiEvent);
    }

    /**
     * The date string is passed into the search criteria unchanged; no parsing or validation
     * happens here.
     */
    public ParcelableEvent<ParcelableTimesheet> getTimesheetList(String date) throws RemoteException {
        ParcelableEvent event = null;
        if (mobiController != null) {
            ActivitySearchDTO criteria=new ActivitySearchDTO();
                criteria.setDate(date);
            ListBackendResponseEvent ev = mobiController.getTimesheetList(criteria);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelableTimesheet> parcelableList = new ArrayList<ParcelableTimesheet>();
                // A null list on a successful response becomes an empty payload list, so callers
                // can iterate without a null check.
                if (ev.getList() != null) {
                    for (int i = 0; i < ev.getList().size(); i++) {
                        // Every element must be a TimesheetDTO; any other type throws
                        // ClassCastException here rather than being skipped.
                        TimesheetDTO timesheetDTO = (TimesheetDTO) ev.getList().get(i);
                        parcelableList.add(new ParcelableTimesheet(timesheetDTO));
                    }
                }
                event = new ParcelableEvent<ParcelableTimesheet>(ParcelableTimesheet.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Copies the search form field by field into a PoiSearchDTO. A new field on
     * ParcelablePoiSearch is ignored until it is also copied here.
     */
    public ParcelableEvent searchPoi(ParcelablePoiSearch search) throws RemoteException {
        ParcelableEvent event = null;
        if (mobiController != null) {
            PoiSearchDTO poiSearchDTO = new PoiSearchDTO();
            poiSearchDTO.setAddress(search.getAddress());
            poiSearchDTO.setFromCurrentLocation(search.isFromCurrentLocation());
            poiSearchDTO.setLatitude(search.getLatitude());
            poiSearchDTO.setLongitude(search.getLongitude());
            poiSearchDTO.setRadius(search.getRadius());
            poiSearchDTO.setRowCount(search.getRowCount());
            poiSearchDTO.setName(search.getName());
            poiSearchDTO.setCategoryId(search.getCategoryId());
            poiSearchDTO.setNearBy(search.isNearBy());
            PoiListBackendResponseEvent ev = mobiController.searchPoi(poiSearchDTO);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelablePoi> parcelableList = new ArrayList<ParcelablePoi>();
                if (ev.getList() != null) {
                    for (int i = 0; i < ev.getList().size(); i++) {
                        PoiLocationDTO poiLocationDTO = (PoiLocationDTO) ev.getList().get(i);
                        parcelableList.add(new ParcelablePoi(poiLocationDTO));
                    }
                }
                event = new ParcelableEvent<ParcelablePoi>(ParcelablePoi.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent editPoi(ParcelablePoi poi) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            // The conversion runs only when the controller exists. The result of a successful edit
            // comes from the response, not from the input poi.
            PoiLocationDTO poiLocationDTO = poi.convertTo();
            PoiBackendResponseEvent ev = mobiController.editPoi(poiLocationDTO);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelablePoi>(ParcelablePoi.class, new ParcelablePoi(ev.getPoi()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Mirrors editPoi but calls addPoi. The returned poi is whatever the backend sent back, which
     * may differ from the input.
     */
    public ParcelableEvent addPoi(ParcelablePoi poi) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            PoiLocationDTO poiLocationDTO = poi.convertTo();
            PoiBackendResponseEvent ev = mobiController.addPoi(poiLocationDTO);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelablePoi>(ParcelablePoi.class, new ParcelablePoi(ev.getPoi()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same list conversion as getTimesheetList. Elements must be MobiRuleDTO.
     */
    public ParcelableEvent getDeviceActionMobiRuleList() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            ListBackendResponseEvent ev = mobiController.getDeviceActionMobiRuleList();
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelableMobiRule> parcelableList = new ArrayList<ParcelableMobiRule>();
                if (ev.getList() != null) {
                    for (int i = 0; i < ev.getList().size(); i++) {
                        MobiRuleDTO mobiRuleDTO = (MobiRuleDTO) ev.getList().get(i);
                        parcelableList.add(new ParcelableMobiRule(mobiRuleDTO));
                    }
                }
                event = new ParcelableEvent<ParcelableMobiRule>(ParcelableMobiRule.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Categories arrive as TaskCategoryDTO and are reduced to id/name pairs. Any other fields are
     * dropped.
     */
    public ParcelableEvent<ParcelableIdName> getPoiCategoryList() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            CategoryListBackendResponseEvent ev = mobiController.getPoiCategoryList();
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
                if (ev.getCategoryList() != null) {
                    for (int i = 0; i < ev.getCategoryList().size(); i++) {
                        TaskCategoryDTO categoryDTO = (TaskCategoryDTO) ev.getCategoryList().get(i);
                        parcelableList.add(new ParcelableIdName(categoryDTO.getTaskCategoryId(), categoryDTO.getTaskCategoryName()));
                    }
                }
                event = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * This reads the cached search locally, with no backend call and no status check, so the event
     * carries no backend status.
     */
    public ParcelableEvent getSavedWorkOrderSearch() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            WorkOrderSearchDTO searchCriteria = mobiController.getMobiCacheService().getWorkOrderSearch();
            // A missing cached search becomes an empty WorkOrderSearchDTO, so callers always get
            // criteria to fill a form.
            if(searchCriteria == null) {
                searchCriteria = new WorkOrderSearchDTO();
            }
            event = new ParcelableEvent<ParcelableWorkOrderSearch>(ParcelableWorkOrderSearch.class, new ParcelableWorkOrderSearch(searchCriteria));
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent addSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException{
        // The conversion runs before the controller check. A null salesOrder throws here even when
        // the controller is absent, and the conversion runs even if its result is unused.
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.addSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same flow as addSalesOrder but calls addOnlineSalesOrder on the controller; conversion also
     * runs before the null check.
     */
    public ParcelableEvent addOnlineSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException{
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.addOnlineSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same flow as addSalesOrder, targeting a pending order. The returned order comes from the
     * response.
     */
    public ParcelableEvent updatePendingSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException {
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.updatePendingSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same flow as addSalesOrder, calling editSalesOrder.
     */
    public ParcelableEvent editSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException {
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.editSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * The payment is carried inside the SalesOrderDTO. A successful response returns the whole
     * updated order.
     */
    public ParcelableEvent addSalesOrderPayment(ParcelableSalesOrder salesOrder) throws RemoteException {
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.addSalesOrderPayment(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Status 1 returns the order rebuilt from the response. Any other status returns the response
     * with no order.
     */
    public ParcelableEvent getSalesOrder(long salesOrderId) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.getSalesOrder(salesOrderId);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            } else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same list conversion pattern. Elements must be SalesOrderDTO, and a null list gives an empty
     * payload.
     */
    public ParcelableEvent getSalesOrderList(long customerId) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){

            SalesOrderListBackendResponseEvent ev = mobiController.getSalesOrderList(customerId);

            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            } else {
                List<ParcelableSalesOrder> salesOrderList = new ArrayList<ParcelableSalesOrder>();

                if(ev.getList() != null){
                    for(int x = 0; x < ev.getList().size(); x++){
                        SalesOrderDTO salesO = (SalesOrderDTO) ev.getList().get(x);
                        salesOrderList.add(new ParcelableSalesOrder(salesO));
                    }
                }
                 event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, salesOrderList, ev);
            }

        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent searchSalesOrderList(ParcelableSalesSearchForm salesSearchForm) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){
            // Unlike the add and edit methods, conversion here happens after the controller check,
            // so a null form is only touched when a controller exists.
            SalesOrderSearchDTO salesSearch = salesSearchForm.convertToSalesOrderSearchDTO();
            SalesOrderListBackendResponseEvent ev= mobiController.searchSalesOrderList(salesSearch);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                List<ParcelableSalesOrder> salesOrderList = new ArrayList<ParcelableSalesOrder>();
                if(ev.getList() != null){
                    for(int x = 0; x < ev.getList().size(); x++){
                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) ev.getList().get(x);
                        salesOrderList.add(new ParcelableSalesOrder(salesOrderDTO));
                    }
                }
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, salesOrderList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same conversion as getSalesOrderList, but it asks the controller for pending orders only.
     */
    public ParcelableEvent getPendingSalesOrderList(long customerId) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){
            SalesOrderListBackendResponseEvent ev = mobiController.getPendingSalesOrderList(customerId);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                List<ParcelableSalesOrder> salesOrderList = new ArrayList<ParcelableSalesOrder>();
                if(ev.getList() != null){
                    for(int x = 0; x < ev.getList().size(); x++){
                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) ev.getList().get(x);
                        salesOrderList.add(new ParcelableSalesOrder(salesOrderDTO));
                    }
                }
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, salesOrderList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent deleteSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){
            // The response is wrapped regardless of its status and never carries an order payload.
            // Callers must read the status themselves.
            event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, mobiController.deleteSalesOrder(salesOrder.convertToSalesOrderDTO()));
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

	
	
	
	/**
	 * Only the two ids are set on the DTOs; every other timesheet and location field keeps its
	 * default value when sent.
	 */
	public ParcelableEvent updateTimesheetMatchedPoi(long timesheetId, long poiLocationId) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		TimesheetDTO timesheetDTO = new TimesheetDTO();
		timesheetDTO.setTimesheetId(timesheetId);
		PoiLocationDTO poiLocationDTO = new PoiLocationDTO();
		poiLocationDTO.setLocationId(poiLocationId);
		timesheetDTO.setMatchedPoi(poiLocationDTO);

		if(mobiController != null) {
			TimesheetBackendResponseEvent backendResponseEvent = mobiController.updateTimesheetMatchedPoi(timesheetDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableTimesheet parcelableTimesheet = new ParcelableTimesheet(backendResponseEvent.getTimesheet());
				parcelableEvent = new ParcelableEvent<ParcelableTimesheet>(ParcelableTimesheet.class, parcelableTimesheet, backendResponseEvent);
			}
		
		}
		
		// parcelableEvent stays null only when there is no controller, because both branches above
		// assign it.
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent getUserProductList() throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			UserInventorySearchDTO searchDTO = new UserInventorySearchDTO();
			// Requests the list without forcing a sync.
			searchDTO.setForceSync(false);
			ProductListBackendResponseEvent backendResponseEvent = mobiController.getUserProductList(searchDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				List<ParcelableProduct> parcelableProductList = new ArrayList<ParcelableProduct>();
				// A null list on a successful response gives an empty payload, not a failure.
				if(backendResponseEvent.getList() != null) {
					for(int i = 0; i < backendResponseEvent.getList().size(); i++) {
						// Every element must be a ProductDTO, or the cast throws a
						// ClassCastException.
						ProductDTO productDTO = (ProductDTO) backendResponseEvent.getList().get(i);
						parcelableProductList.add(new ParcelableProduct(productDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProductList, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	public ParcelableEvent updateLocalInventory(long productId, int qty, String serialNumbers, boolean replaceQty) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			BooleanResponseEvent backendResponseEvent = mobiController.updateLocalInventory(productId, qty, serialNumbers, replaceQty);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent.isResponseTrue());
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	public ParcelableEvent addProduct(ParcelableProduct product) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			ProductDTO productDTO = product.convertToDto();
			ProductBackendResponseEvent backendResponseEvent = mobiController.addProduct(productDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableProduct parcelableProduct = new ParcelableProduct(backendResponseEvent.getProduct());
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProduct, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent getProduct(long productId) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			ProductBackendResponseEvent backendResponseEvent = mobiController.getProduct(productId);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableProduct parcelableProduct = new ParcelableProduct(backendResponseEvent.getProduct());
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProduct, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent addProductInventory(ParcelableProduct product) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			ProductDTO productDTO = product.convertToDto();
			ProductBackendResponseEvent backendResponseEvent = mobiController.addProductInventory(productDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableProduct parcelableProduct = new ParcelableProduct(backendResponseEvent.getProduct());
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProduct, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent updateProductWarehouseInventory(ParcelableStockAuditItem product) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			StockAuditItemDTO productDTO = product.convertToDTO();
			ProductBackendResponseEvent backendResponseEvent = mobiController.updateProductWarehouseInventory(productDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableProduct parcelableProduct = new ParcelableProduct(backendResponseEvent.getProduct());
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProduct, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent removeProductInventory(ParcelableProduct product) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			ProductDTO productDTO = product.convertToDto();
			ProductBackendResponseEvent backendResponseEvent = mobiController.removeProductInventory(productDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableProduct parcelableProduct = new ParcelableProduct(backendResponseEvent.getProduct());
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProduct, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent removeAllInventory(int inventoryType, long storeId) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// The ProductDTO here is used only to carry the store id and inventory type; all other
			// fields keep their defaults.
			ProductDTO productDTO = new ProductDTO();
			productDTO.setStoreId(storeId);
			productDTO.setInventoryTypeId(inventoryType);
			ProductBackendResponseEvent backendResponseEvent = mobiController.removeAllInventory(productDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableProduct parcelableProduct = new ParcelableProduct(backendResponseEvent.getProduct());
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProduct, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent getProductCategoryList() throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// This follows the same empty-on-null and cast rules as the product list above.
			ProductCategoryListBackendResponseEvent backendResponseEvent = mobiController.getProductCategoryList();
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				List<ParcelableProductCategory> parcelableCategoryList = new ArrayList<ParcelableProductCategory>();
				if(backendResponseEvent.getList() != null) {
					for(int i = 0; i < backendResponseEvent.getList().size(); i++) {
						ProductCategoryDTO productCategoryDTO = (ProductCategoryDTO) backendResponseEvent.getList().get(i);
						ParcelableProductCategory parcelableProductCategory = new ParcelableProductCategory(productCategoryDTO);
						parcelableCategoryList.add(parcelableProductCategory); 
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProductCategory>(ParcelableProductCategory.class, parcelableCategoryList, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	public ParcelableEvent getAssetCategoryList() throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// Asset categories come back as ProductCategoryDTO, so the product category parcelable
			// is reused for them.
			ProductCategoryListBackendResponseEvent backendResponseEvent = mobiController.getAssetCategoryList();
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				List<ParcelableProductCategory> parcelableCategoryList = new ArrayList<ParcelableProductCategory>();
				if(backendResponseEvent.getList() != null) {
					for(int i = 0; i < backendResponseEvent.getList().size(); i++) {
						ProductCategoryDTO productCategoryDTO = (ProductCategoryDTO) backendResponseEvent.getList().get(i);
						ParcelableProductCategory parcelableProductCategory = new ParcelableProductCategory(productCategoryDTO);
						parcelableCategoryList.add(parcelableProductCategory); 
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProductCategory>(ParcelableProductCategory.class, parcelableCategoryList, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	public ParcelableEvent getProductSupplierList() throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// A null list on a successful response yields an empty payload, and each element must
			// be a ProductSupplierDTO.
			ProductSupplierListBackendResponseEvent backendResponseEvent = mobiController.getProductSupplierList();
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				List<ParcelableProductSupplier> parcelableSupplierList = new ArrayList<ParcelableProductSupplier>();
				if(backendResponseEvent.getList() != null) {
					for(int i = 0; i < backendResponseEvent.getList().size(); i++) {
						ProductSupplierDTO productSupplierDTO = (ProductSupplierDTO) backendResponseEvent.getList().get(i);
						ParcelableProductSupplier parcelableProductSupplier = new ParcelableProductSupplier(productSupplierDTO);
						parcelableSupplierList.add(parcelableProductSupplier);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProductSupplier>(ParcelableProductSupplier.class, parcelableSupplierList, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	public ParcelableEvent addToShoppingCart(ParcelableSalesOrder order, long productId) throws RemoteException {
		
		// The order is converted before the controller check, so a null order throws even when the
		// no-controller reply would otherwise be returned. The other cart methods follow the same
		// order.
		SalesOrderDTO salesOrderDTO = order.convertToSalesOrderDTO();
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			SalesOrderBackendResponseEvent backendResponseEvent = mobiController.addToShoppingCart(salesOrderDTO, productId);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				// The payload is the sales order as returned by the backend, not the order that
				// was sent in.
				ParcelableSalesOrder parcelableSalesOrder = new ParcelableSalesOrder(backendResponseEvent.getSalesOrder());
				parcelableEvent = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, parcelableSalesOrder, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent checkoutOnlineOrder(ParcelableSalesOrder order) throws RemoteException {
		
		SalesOrderDTO salesOrderDTO = order.convertToSalesOrderDTO();
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			SalesOrderBackendResponseEvent backendResponseEvent = mobiController.checkoutOnlineOrder(salesOrderDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableSalesOrder parcelableSalesOrder = new ParcelableSalesOrder(backendResponseEvent.getSalesOrder());
				parcelableEvent = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, parcelableSalesOrder, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	public ParcelableEvent deleteFromShoppingCart(ParcelableSalesOrder order, long productId) throws RemoteException {
		
		SalesOrderDTO salesOrderDTO = order.convertToSalesOrderDTO();
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			SalesOrderBackendResponseEvent backendResponseEvent = mobiController.deleteFromShoppingCart(salesOrderDTO, productId);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableSalesOrder parcelableSalesOrder = new ParcelableSalesOrder(backendResponseEvent.getSalesOrder());
				parcelableEvent = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, parcelableSalesOrder, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	public ParcelableEvent updateShoppingCart(ParcelableSalesOrder order, long productId) throws RemoteException {
		
		SalesOrderDTO salesOrderDTO = order.convertToSalesOrderDTO();
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// productId names the cart line to update, alongside the full order.
			SalesOrderBackendResponseEvent backendResponseEvent = mobiController.updateShoppingCart(salesOrderDTO, productId);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			else {
				ParcelableSalesOrder parcelableSalesOrder = new ParcelableSalesOrder(backendResponseEvent.getSalesOrder());
				parcelableEvent = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, parcelableSalesOrder, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	/**
	 * This returns null instead of the no-controller event when mobiController is unset. The
	 * action is converted before that check, so a null parcelableAction throws even then.
	 */
	public ParcelableEvent executeEntityAction(ParcelableEntityAction parcelableAction, long actionEnityId) {
		
		EntityActionDTO entityAction = parcelableAction.convertToDTO(); 
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			IdBackendResponseEvent backendResponseEvent = mobiController.executeEntityAction(entityAction, actionEnityId);
			ParcelableIdName name = null;
			// The failure wrapper carries the ParcelableIdName type, so clients can read both
			// outcomes as the same type.
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, backendResponseEvent);
			else {
				// On success the payload carries only the returned id; the name is left at its
				// default.
				name = new ParcelableIdName();
				name.setId(backendResponseEvent.getId());
				parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, name, backendResponseEvent);
			}	
		}
		
		return parcelableEvent;
		
	}
	
	/**
	 * Unlike most methods here, this returns null rather than the no-controller event when
	 * mobiController is unset. The DTO is still built first, so a null productInventory fails
	 * before that check.
	 */
	public ParcelableEvent updateProductInventory(ParcelableProductInventory productInventory) {
		
		ProductInventoryUpdateDTO dto = new ProductInventoryUpdateDTO();
		dto.setStoreId(productInventory.getStoreId());
		if(productInventory.getProductList() != null) {
			Vector<NameValueDTO> nameValueDTOs = new Vector<NameValueDTO>();
			for(ParcelableProduct product : productInventory.getProductList()) {
				// name is the product id, value is the quantity or, for SKU checks, the inventory status
				NameValueDTO nameValueDTO = new NameValueDTO();
				// String concatenation gives the decimal form of the number, so product id 42 with
				// quantity 3 becomes the pair "42" and "3".
				nameValueDTO.setName("" + product.getProductId());
				if(!productInventory.isSkuCheck())
					nameValueDTO.setValue("" + product.getQty());
				else
					nameValueDTO.setValue("" + product.getInventoryStatus());
				nameValueDTOs.add(nameValueDTO);
			}
			// When the product list is null the updated inventory list is never set on the DTO,
			// while the SKU flag below is still copied.
			dto.setUpdatedInventoryList(nameValueDTOs);
		}
		dto.setSkuCheck(productInventory.isSkuCheck());
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			BackendResponseEvent backendResponseEvent = mobiController.updateProductInventory(dto);
			// The backend response is wrapped as is, with no branch on status, so failure and
			// success look the same to this method.
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
		}
		
		return parcelableEvent;
		
	}
	
	
	/**
	 * Each product is written to the local cache on its own, with true for the replace flag, so
	 * one failure is logged and skipped without stopping the rest. There is no null check on
	 * mobiController here; a missing controller surfaces as an exception per product and is
	 * handled the same way.
	 */
	public ParcelableEvent updateUserInventory(ParcelableProductInventory productInventory) throws RemoteException {
		
		if(productInventory.getProductList() != null) {
			for(ParcelableProduct product : productInventory.getProductList()) {
				try {
					mobiController.getMobiCacheService().updateLocalInventory(product.getProductId(), product.getQty(), 
							product.getSerialNumbers(), true);					
				} catch(Exception exp) {
					logService.debug(LOG_TAG, "error in updating user inventory for product " + product.getProductId());
				}
			}
		}
		
		// The reply is fixed and ignores how the loop went, so callers always receive the same
		// status-1 event whether every product, some or none were stored.
		BackendResponseEvent backendResponseEvent = new BackendResponseEvent(1633, 1,
				0, "", false);
		
		ParcelableEvent parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
		
		return parcelableEvent;
		
	}
	
	
	/**
	 * A null DTO from the conversion skips the backend call entirely. The call sits inside the
	 * try, so a missing controller or any thrown exception lands in the catch and then in the
	 * generic reply below.
	 */
	public ParcelableEvent updateWoAcceptStatus(ParcelableWoAcceptRequest parcelableWoAcceptRequest) throws RemoteException {
		
		WorkOrderAcceptRequestDTO acceptRequestDTO = parcelableWoAcceptRequest.convertToDTO();
		
		ParcelableEvent parcelableEvent = null;
		
		if(acceptRequestDTO != null) {
			try { 
				BackendResponseEvent backendResponseEvent = mobiController.updateWoAcceptStatus(acceptRequestDTO);
				// Only a work order response is unpacked. Any other response type is passed
				// through unchanged, whatever its status.
				if(backendResponseEvent instanceof WorkOrderBackendResponseEvent) {
					WorkOrderBackendResponseEvent woBackendResponseEvent = (WorkOrderBackendResponseEvent)backendResponseEvent; 
					if(woBackendResponseEvent.getStatus() != 1)
						parcelableEvent = new ParcelableEvent<ParcelableString>(ParcelableString.class, woBackendResponseEvent);
					else {
						ParcelableWorkOrder parcelableWorkOrder = new ParcelableWorkOrder(woBackendResponseEvent.getWorkOrder());
						parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, parcelableWorkOrder, woBackendResponseEvent);
					}
				} else
					parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
				
			} catch(Exception exp) {
				// The accepted date is logged because the DTO is known to be non-null here; the
				// exception itself is not logged.
				logService.debug(LOG_TAG, "error in updating wo accept request " + acceptRequestDTO.getAcceptedDate());
			}
		}
		
		// no request or a failed call still yields a generic success reply
		if(parcelableEvent == null) {
			BackendResponseEvent backendResponseEvent = new BackendResponseEvent(1633, 1,
					0, "", false);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
		}
		
		return parcelableEvent;
		
	}
	
	
	public ParcelableEvent searchFilledFormList(ParcelableFormSearch parcelableFormSearch) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// Conversion happens inside the controller check here, so a null search object only
			// matters when a controller is present.
			FormSearchDTO formSearchDTO = parcelableFormSearch.convertToFormSearchDTO();
			FilledFormListBackendResponseEvent backendResponseEvent = mobiController.searchFilledFormList(formSearchDTO);
			// Failures are typed as ParcelableString, not ParcelableEvent as in the product calls.
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableString>(ParcelableString.class, backendResponseEvent);
			else {
				List<ParcelableFilledForm> filledFormList = new ArrayList<ParcelableFilledForm>();
				if(backendResponseEvent.getList() != null) {
					for(int i = 0; i < backendResponseEvent.getList().size(); i++) {
						// Each element must be a FilledFormDTO, or the cast throws a
						// ClassCastException.
						FilledFormDTO filledFormDTO = (FilledFormDTO) backendResponseEvent.getList().get(i);
						filledFormList.add(new ParcelableFilledForm(filledFormDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, filledFormList, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}
	
	
	public ParcelableEvent getEntityFilledFormList(long entityId, long optionId, int entityType) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// Only the entity id, entity type and option are set; other search fields keep their
			// defaults.
			FormSearchDTO formSearchDTO = new FormSearchDTO();
			formSearchDTO.setEntityId(entityId);
			formSearchDTO.setEntityTypeId(entityType);
			formSearchDTO.setOptionId(optionId);
			FilledFormListBackendResponseEvent backendResponseEvent = mobiController.getEntityFilledFormList(formSearchDTO);
			if(backendResponseEvent.getStatus() != 1)
				parcelableEvent = new ParcelableEvent<ParcelableString>(ParcelableString.class, backendResponseEvent);
			else {
				List<ParcelableFilledForm> filledFormList = new ArrayList<ParcelableFilledForm>();
				if(backendResponseEvent.getList() != null) {
					for(int i = 0; i < backendResponseEvent.getList().size(); i++) {
						FilledFormDTO filledFormDTO = (FilledFormDTO) backendResponseEvent.getList().get(i);
						filledFormList.add(new ParcelableFilledForm(filledFormDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, filledFormList, backendResponseEvent);
			}
		}
		
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
		
	}


    public ParcelableEvent getSalesAchievementList(int scope,
                                                   int month,
                                                   int year) throws RemoteException {

        SalesAchievementListBackendResponseEvent event = null;
        if (mobiController != null) {
            event = mobiController.getSalesAchievementList(scope, month, year);
         
            // Any status other than 1 goes back as the bare response with no list attached.
            if (event.getStatus() != 1)
                return new ParcelableEvent<>(ParcelableEvent.class, event);
            else {
                List<ParcelableSalesAchievement> salesAchievementList = new ArrayList<>();

                // A null list from the backend becomes an empty list, so the success path always
                // carries a list.
                if (event.getSalesAchievementList() != null) {
                    for (int i = 0; i < event.getSalesAchievementList().size(); i++) {
                        SalesAchievementDTO salesAchievementDTO = (SalesAchievementDTO) event.getSalesAchievementList().get(i);
                        salesAchievementList.add(new ParcelableSalesAchievement(salesAchievementDTO));
                    }
                }
                return new ParcelableEvent<>(ParcelableSalesAchievement.class, salesAchievementList, event);
            }
        }
        // When no controller is set this returns null, not getNoMobicontrollerEvent(), so callers
        // of both sales list calls must handle null.
        return null;
    }

    public ParcelableEvent getSalesRankingList(int scope,
                                               int kpiId,
                                               int month,
                                               int year) throws RemoteException {

        SalesRankingListBackendResponseEvent event = null;

        if (mobiController != null) {

            event = mobiController.getSalesRankingList(scope, kpiId, month, year);
            if (event.getStatus() != 1)
                return new ParcelableEvent<>(ParcelableEvent.class, event);
            else {
                List<ParcelableSalesRank> salesRankingList = new ArrayList<>();
                // A null ranking list becomes an empty list on success.
                if (event.getSalesRankingList() != null) {
                    for (int i = 0; i < event.getSalesRankingList().size(); i++) {
                        SalesRankDTO salesRankDTO = (SalesRankDTO) event.getSalesRankingList().get(i);
                        salesRankingList.add(new ParcelableSalesRank(salesRankDTO));
                    }
                }
                return new ParcelableEvent<>(ParcelableSalesRank.class, salesRankingList, event);
            }
        }
        // Same null return as getSalesAchievementList when no controller is set.
        return null;
    }


    public ParcelableEvent changeWorkOrderBidStatus(ParcelableAvailableWorkOrder availableWorkOrderParcelable,
                                                    long bidStatusId) throws RemoteException {

        ParcelableEvent event = null;
       
        if (mobiController != null) {

            AvailableWorkOrderDTO availableWorkOrderDTO = availableWorkOrderParcelable.convertToDTO();
            WorkOrderBackendResponseEvent ev = mobiController.changeWorkOrderBidStatus(availableWorkOrderDTO, bidStatusId);
             
            // The declared type already matches, so this test is false only when the controller
            // returns null. That null is then wrapped with no payload.
            if (ev instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent woEvent = (WorkOrderBackendResponseEvent) ev;
                if (woEvent.getStatus() != 1) {
                    // A failed status is tagged with ParcelableString as its payload type, though
                    // no payload is attached, unlike the other calls, which use ParcelableEvent.
                    event = new ParcelableEvent<>(ParcelableString.class, woEvent);
                } else {
                    event = new ParcelableEvent<>(ParcelableWorkOrder.class, new ParcelableWorkOrder(woEvent.getWorkOrder()), woEvent);

                }
            } else {
                event = new ParcelableEvent<>(ParcelableEvent.class, ev);
            }
        }
        // Both branches assign event whenever a controller is set, so it stays null only without
        // one. In that case the caller gets getNoMobicontrollerEvent() instead of null.
        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent askBidQuestion(String question,
                                          long workOrderId) throws RemoteException {


        ParcelableEvent event = null;
       
        if (mobiController != null) {

            // The question text travels as the description of a new note attached to the work
            // order.
            NotesDTO notesDTO = new NotesDTO();
            notesDTO.setDescription(question);

            BackendResponseEvent ev = mobiController.askBidQuestion(notesDTO, workOrderId);
            // The response is returned as is whatever its status, with no payload.
            event = new ParcelableEvent<>(ParcelableEvent.class, ev);
        }
        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent getBrainTreeClientToken(long customerId) throws RemoteException {


        ParcelableEvent event = null;
    
        if (mobiController != null) {
            BraintreeClientTokenBackendResponseEvent ev = mobiController.getBraintreeClientToken(customerId);
            // As in changeWorkOrderBidStatus, only a null response reaches the else branch. That
            // branch returns an empty token string along with the null response.
            if (ev instanceof BraintreeClientTokenBackendResponseEvent) {
                BraintreeClientTokenBackendResponseEvent bev = (BraintreeClientTokenBackendResponseEvent) ev;
                event = new ParcelableEvent<>(ParcelableString.class, new ParcelableString(bev.getClientToken()), bev);
            } else {
                event = new ParcelableEvent<>(ParcelableString.class, new ParcelableString(""), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent getGenericEntityList(ParcelableGenericEntitySearch searchParcelable) throws RemoteException {

        ParcelableEvent event = null;

        if (mobiController != null) {
            GenericEntitySearchDTO searchDTO = searchParcelable.convertToGenericEntitySearchDTO();
            long start = System.currentTimeMillis();

            GenericEntityListBackendResponseEvent backendResponseEvent = mobiController.searchGenericEntityList(searchDTO);
            // Logs the elapsed milliseconds of the search call alone, excluding the parcelable
            // conversion that follows.
            logService.debug(LOG_TAG, "TimeForCustomerList:" + (System.currentTimeMillis() - start));
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                List<ParcelableGenericEntity> list = new ArrayList<>();
                // A null list from the backend yields an empty list payload on success.
                if (backendResponseEvent.getList() != null) {
                    logService.error(LOG_TAG, "event :" + backendResponseEvent.getList().size());
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        GenericEntityDTO genericEntityDTO = (GenericEntityDTO) backendResponseEvent.getList().get(i);
                        list.add(new ParcelableGenericEntity(genericEntityDTO));
                    }
                }
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, list, backendResponseEvent);


            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent getGenericEntity(long id) throws RemoteException {

        ParcelableEvent event = null;
       
        if (mobiController != null) {
            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.getGenericEntity(id);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity entity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, entity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    
    public ParcelableEvent getOfflineData() throws RemoteException {

        ParcelableEvent event = null;
     
        if (mobiController != null) {
            OfflineDataBackendResponseEvent backendResponseEvent = mobiController.getOfflineData();
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                // On success the payload wraps the offline data carried by the response.
                ParcelableOfflineData offlineData = new ParcelableOfflineData(backendResponseEvent.getOfflineData());
                event = new ParcelableEvent<>(ParcelableOfflineData.class, offlineData, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    /**
     * Pushes pending sync items through the controller with both flags false. Requires
     * mobiController to be set, because there is no getNoMobicontrollerEvent fallback here.
     */
    public ParcelableEvent sendOfflineData() throws RemoteException {
   

        mobiController.sendMobiSyncItems(false, false);
        MobiEvent event = new MobiEvent(1, 1);
        event.setConnectionStatus(mobiController.getConnectionStatus());
        // The result is the service's current status from getStatus(), not a response to the send
        // itself.
        return getStatus();

    }

    /**
     * Requires mobiController to be set, because there is no fallback event. The success payload
     * is the sync item returned by the backend, not the one sent.
     */
    public ParcelableEvent sendSyncItem(ParcelableSyncItem syncItemParcelable) throws RemoteException {
        
        SyncableItem syncableItem = syncItemParcelable.convertToSyncableItem();
        SyncItemBackendResponseEvent event = mobiController.sendSyncItem(syncableItem);
        if (event.getStatus() != 1)
            return new ParcelableEvent<>(ParcelableEvent.class, event);
        else
            return new ParcelableEvent<>(ParcelableSyncItem.class, new ParcelableSyncItem(event.getSyncItem()), event);
    }

    public ParcelableEvent loadInventory(ParcelableLoadInventory loadInventoryParcelable) throws RemoteException {

        ParcelableEvent event = null;

        if (mobiController != null) {

            InventoryLoadDTO load = loadInventoryParcelable.convertToDTO();

            BackendResponseEvent backendResponseEvent = mobiController.loadInventory(load);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                // The success payload is rebuilt from the request DTO, not from the response, so
                // the caller gets back what it sent. The response contributes only its status.
                ParcelableLoadInventory loadInventory = new ParcelableLoadInventory(load);
                event = new ParcelableEvent<>(ParcelableLoadInventory.class, loadInventory, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent addGenericEntity(ParcelableGenericEntity entity) throws RemoteException {
        ParcelableEvent event = null;
       
        if (mobiController != null) {
            GenericEntityDTO entityDTO = entity.convertToDTO();

            AddressDTO addressDTO = entityDTO.getAddress();

            // An address flagged as current location takes the last valid GPS fix, or else the
            // last valid network fix. If neither is valid, the coordinates stay as the caller sent
            // them. The entity must carry a non-null address, since it is dereferenced here.
            if (addressDTO.isCurrentLocation()) {
                MobiLocation mobiLocation = mobiController.getLastGpsLocation();
                if (mobiLocation != null && mobiLocation.isValid()) {
                    addressDTO.setLatitude(mobiLocation.getLatitude());
                    addressDTO.setLongitude(mobiLocation.getLongitude());
                } else {
                    mobiLocation = mobiController.getLastNetworkLocation();
                    if (mobiLocation != null && mobiLocation.isValid()) {
                        addressDTO.setLatitude(mobiLocation.getLatitude());
                        addressDTO.setLongitude(mobiLocation.getLongitude());
                    }
                }
                entityDTO.setAddress(addressDTO);
            }

            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.addGenericEntity(entityDTO);

            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity parcelableGenericEntity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, parcelableGenericEntity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent editGenericEntity(ParcelableGenericEntity entity) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            GenericEntityDTO entityDTO = entity.convertToDTO();
            AddressDTO addressDTO = entityDTO.getAddress();

            // Same fill order as in addGenericEntity: GPS first, then network, otherwise the sent
            // coordinates are kept. The address must be non-null.
            if (addressDTO.isCurrentLocation()) {
                MobiLocation mobiLocation = mobiController.getLastGpsLocation();
                if (mobiLocation != null && mobiLocation.isValid()) {
                    addressDTO.setLatitude(mobiLocation.getLatitude());
                    addressDTO.setLongitude(mobiLocation.getLongitude());
                } else {
                    mobiLocation = mobiController.getLastNetworkLocation();
                    if (mobiLocation != null && mobiLocation.isValid()) {
                        addressDTO.setLatitude(mobiLocation.getLatitude());
                        addressDTO.setLongitude(mobiLocation.getLongitude());
                    }
                }
                entityDTO.setAddress(addressDTO);
            }

            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.editGenericEntity(entityDTO);

            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity parcelableGenericEntity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, parcelableGenericEntity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent getNotificationInfo() throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            NotificationInfoBackendResponseEvent backendResponseEvent = mobiController.getNotificationInfo();
            // The response is wrapped as is whatever its status.
            event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            // The notification info is cached on the application object only when both the
            // response and its DTO are present. A missing value leaves the previously cached one
            // in place.
            if (backendResponseEvent != null && backendResponseEvent.getNotificationInfoDTO() != null) {
                ((RalmeToAndroidApplication)getApplication()).setNotificaitonInfo(backendResponseEvent.getNotificationInfoDTO());
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent deleteGenericEntity(ParcelableGenericEntity entity) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            GenericEntityDTO entityDTO = entity.convertToDTO();
            // On success the payload is the entity as returned by the backend, not the one sent.
            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.deleteGenericEntity(entityDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity parcelableGenericEntity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, parcelableGenericEntity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent deleteProject(ParcelableProject project) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProjectDTO projectDTO = project.convertToDTO();
            // On success the payload is the project as returned by the backend.
            ProjectBackendResponseEvent backendResponseEvent = mobiController.deleteProject(projectDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableProject parcelableProject = new ParcelableProject(backendResponseEvent.getProject());
                event = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    

    public ParcelableEvent addJobCosting(ParcelableExpense jobCosting) throws RemoteException {
        // The DTO conversion runs before the controller check, so it happens even when the call
        // ends with getNoMobicontrollerEvent().
        ExpenseDTO jobCostingDTO = jobCosting.convertToDTO();

        ParcelableEvent event = null;
       
        if (mobiController != null) {
            JobCostingBackendResponseEvent backendResponseEvent = mobiController.addJobCosting(jobCostingDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableExpense parcelableJobCosting = new ParcelableExpense(backendResponseEvent.getJobCosting());
                event = new ParcelableEvent<>(ParcelableExpense.class, parcelableJobCosting, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent editJobCosting(ParcelableExpense jobCosting) throws RemoteException {
        // The conversion runs before the controller check, as in addJobCosting.
        ExpenseDTO jobCostingDTO = jobCosting.convertToDTO();

        ParcelableEvent event = null;
       
        if (mobiController != null) {
            JobCostingBackendResponseEvent backendResponseEvent = mobiController.editJobCosting(jobCostingDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableExpense parcelableJobCosting = new ParcelableExpense(backendResponseEvent.getJobCosting());
                event = new ParcelableEvent<>(ParcelableExpense.class, parcelableJobCosting, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;

    }


    public ParcelableEvent getJobCosting(long jobCostingId) throws RemoteException {

        ParcelableEvent event = null;
     
        if (mobiController != null) {
            JobCostingBackendResponseEvent backendResponseEvent = mobiController.getJobCosting(jobCostingId);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableExpense jobCosting = new ParcelableExpense(backendResponseEvent.getJobCosting());
                event = new ParcelableEvent<>(ParcelableExpense.class, jobCosting, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent searchJobCostingList(ParcelableExpenseSearchForm searchParcelable) throws RemoteException {
        ParcelableEvent event = null;
      
       
        if (mobiController != null) {
      
            ExpenseSearchDTO searchDTO = searchParcelable.convertToDTO();
            JobCostingListBackendResponseEvent backendResponseEvent = mobiController.searchJobCostingList(searchDTO);

            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
               
                List<ParcelableExpense> list = new ArrayList<>();
                // A null list from the backend yields an empty list payload on success.
                if (backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        ExpenseDTO expenseDTO = (ExpenseDTO) backendResponseEvent.getList().get(i);
                        list.add(new ParcelableExpense(expenseDTO));
                    }
                }
                event = new ParcelableEvent<>(ParcelableExpense.class, list, backendResponseEvent);


            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent deleteJobCosting(ParcelableExpense jobCosting) throws RemoteException {
        ParcelableEvent event = null;
      
        if (mobiController != null) {

            JobCostingBackendResponseEvent backendResponseEvent = mobiController.deleteJobCosting(jobCosting.convertToDTO());
            // Deletion returns the bare response regardless of status, with no job costing
            // payload.
            event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
        }

        return event == null ? getNoMobicontrollerEvent() : event;
    }

    

    public ParcelableEvent updateStockAudit(ParcelableStockAudit stockAudit) throws RemoteException {
        // The conversion runs before the controller check, so it happens even when no controller
        // is set.
        StockAuditDTO stockAuditDTO = stockAudit.convertToDTO();
        
        ParcelableEvent event = null;
    
        if (mobiController != null) {
            StockAuditBackendResponseEvent backendResponseEvent = mobiController.updateStockAudit(stockAuditDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableStockAudit parcelableStockAudit = new ParcelableStockAudit(backendResponseEvent.getStockAudit());
                event = new ParcelableEvent<>(ParcelableStockAudit.class, parcelableStockAudit, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;
    }


	/**
	 * Applies a stock adjustment. On success, the payload is the product from the response,
	 * wrapped as ParcelableProduct.
	 */
	public ParcelableEvent adjustStock(ParcelableStockAdjustment stockAdjustment) throws RemoteException {
		// The conversion runs before the controller check. A null argument therefore throws
		// NullPointerException even when no controller is set, and the fallback event is never
		// reached.
		StockAdjustmentDTO stockAdjustmentDTO = stockAdjustment.convertToDTO();
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			ProductBackendResponseEvent productResponse = mobiController.adjustStock(stockAdjustmentDTO);
			// Only a status of exactly 1 counts as success. Any other value returns an event typed
			// as ParcelableEvent.class that carries the raw response and no payload, so the
			// product is read only after a successful call.
			if(productResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  productResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class,  new ParcelableProduct(productResponse.getProduct()), productResponse);
			}
		}
		// eventToReturn can still be null here only when mobiController was null, because both
		// branches above always assign it. In that case the fallback event is returned, never
		// null.
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Sends a stock transfer. On success, the payload is built from the transfer DTO in the
	 * response, not from the argument.
	 */
	public ParcelableEvent transferStock(ParcelableStockTransfer stockTransfer) throws RemoteException {
		StockTransferDTO stockTransferDTO = stockTransfer.convertToDTO();
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			StockTransferBackendResponseEvent stockTransferResponse = mobiController.transferStock(stockTransferDTO);
			if(stockTransferResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  stockTransferResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableStockTransfer>(ParcelableStockTransfer.class,  new ParcelableStockTransfer(stockTransferResponse.getStockTransferDTO()), stockTransferResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Creates a stock receival. On success, the payload is built from the receival DTO the
	 * response returns.
	 */
	public ParcelableEvent addStockReceival(ParcelableStockReceival stockReceival) throws RemoteException {
		StockReceivalDTO stockReceivalDTO = stockReceival.convertToDTO();
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			StockReceivalBackendResponseEvent stockReceivalResponse = mobiController.addStockReceival(stockReceivalDTO);
			if(stockReceivalResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  stockReceivalResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableStockReceival>(ParcelableStockReceival.class,  new ParcelableStockReceival(stockReceivalResponse.getStockReceivalDTO()), stockReceivalResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Same flow as addStockReceival but calls updateStockReceival. The success payload again comes
	 * from the response DTO.
	 */
	public ParcelableEvent updateStockReceival(ParcelableStockReceival stockReceival) throws RemoteException {
		StockReceivalDTO stockReceivalDTO = stockReceival.convertToDTO();
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			StockReceivalBackendResponseEvent stockReceivalResponse = mobiController.updateStockReceival(stockReceivalDTO);
			if(stockReceivalResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  stockReceivalResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableStockReceival>(ParcelableStockReceival.class,  new ParcelableStockReceival(stockReceivalResponse.getStockReceivalDTO()), stockReceivalResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Lists time tracking submissions for one entity, identified by id and type, for the given
	 * user.
	 */
	public ParcelableEvent getTimeTrackingSubmissionList(long entityId, int entityType, long userId) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		if(mobiController != null) {
			// The search DTO carries only the entity id and type. userId goes to the controller as
			// a separate argument.
			EntitySearchDTO searchDto = new EntitySearchDTO();
			searchDto.setEntityId(entityId);
			searchDto.setEntityTypeId(entityType);
			TimeTrackingListBackendResponseEvent result = mobiController.getTimeTrackingSubmissionList(searchDto, userId);
			if (result.getStatus() != 1) {
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class, result);
			} else {
				List<ParcelableTimeTrackingSubmission> parcelableList = new ArrayList<ParcelableTimeTrackingSubmission>();
				// A successful response with a null list yields an empty list in the event rather
				// than null, the same result as an empty backend list.
				if (result.getList() != null) {
					for (int i = 0; i < result.getList().size(); i++) {
						// Each element is cast to TimeTrackingSubmissionDTO. An element of any
						// other type throws ClassCastException and aborts the whole call. The
						// backend order of the elements is kept.
						TimeTrackingSubmissionDTO timeTrackingSubmissionDTO = (TimeTrackingSubmissionDTO) result.getList().get(i);
						parcelableList.add(new ParcelableTimeTrackingSubmission(timeTrackingSubmissionDTO));
					}
				}
				eventToReturn = new ParcelableEvent<ParcelableTimeTrackingSubmission>(
						ParcelableTimeTrackingSubmission.class, parcelableList, result);
			}
		}
		if (eventToReturn == null) {
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Lists stock receivals matching the search form. The payload is a list of
	 * ParcelableStockReceival.
	 */
	public ParcelableEvent getStockReceivalList(ParcelableStockReceivalSearchForm stockReceivalSearch) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		if(mobiController != null) {
			// Here the search form is converted only when a controller is present. With no
			// controller, even a null form reaches the fallback event without failing.
			StockReceivalSearchDTO searchDto = stockReceivalSearch.convertToDTO();
			ListBackendResponseEvent result = mobiController.getStockReceivalList(searchDto);
			if (result.getStatus() != 1) {
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class, result);
			} else {
				List<ParcelableStockReceival> parcelableList = new ArrayList<ParcelableStockReceival>();
				if (result.getList() != null) {
					for (int i = 0; i < result.getList().size(); i++) {
						// ListBackendResponseEvent holds untyped elements, so every one must be a
						// StockReceivalDTO or this cast throws ClassCastException.
						StockReceivalDTO stockReceivalDTO = (StockReceivalDTO) result.getList().get(i);
						parcelableList.add(new ParcelableStockReceival(stockReceivalDTO));
					}
				}
				eventToReturn = new ParcelableEvent<ParcelableStockReceival>(
						ParcelableStockReceival.class, parcelableList, result);
			}
		}
		if (eventToReturn == null) {
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Searches stock audits. The form is converted with convertToStockAuditSearchDTO, and only
	 * once a controller is present.
	 */
	public ParcelableEvent searchStockAuditList(ParcelableStockAuditSearchForm parceableStockAuditSearch) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			StockAuditSearchDTO stockAuditSearchDTO = parceableStockAuditSearch.convertToStockAuditSearchDTO();
			StockAuditListBackendResponseEvent result = mobiController.searchStockAuditList(stockAuditSearchDTO);
			if (result.getStatus() != 1) {
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class, result);
			} else {
				List<ParcelableStockAudit> parcelableStockAuditList = new ArrayList<ParcelableStockAudit>();
				if (result.getList() != null) {
					for (int i = 0; i < result.getList().size(); i++) {
						StockAuditDTO stockAuditDTO = (StockAuditDTO) result.getList().get(i);
						parcelableStockAuditList.add(new ParcelableStockAudit(stockAuditDTO));
					}
				}
				eventToReturn = new ParcelableEvent<ParcelableStockAudit>(
						ParcelableStockAudit.class, parcelableStockAuditList, result);
			}
		}
		if (eventToReturn == null) {
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Creates a sales order return. Conversion happens before the controller check, so a null
	 * argument fails even without a controller.
	 */
	public ParcelableEvent addSalesOrderReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesOrderReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.addSalesOrderReturn(salesOrderReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Edits a sales order return. The success payload is the return as the response holds it.
	 */
	public ParcelableEvent editSalesOrderReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesOrderReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.editSalesOrderReturn(salesOrderReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Deletes a sales order return. Even on success, the payload is built from the return held in
	 * the response.
	 */
	public ParcelableEvent deleteSalesOrderReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesOrderReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.deleteSalesOrderReturn(salesOrderReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Checks out a sales order return. It differs from editSalesOrderReturn only by the forced
	 * checkout flag and the controller method.
	 */
	public ParcelableEvent checkoutSalesOrderReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesOrderReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		// The checkout flag is forced to true on the converted DTO whatever the incoming form
		// held. It is set before the controller check, so the DTO always carries it when
		// checkoutSalesOrderReturn receives it.
		salesOrderReturnDTO.setCheckout(true);
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.checkoutSalesOrderReturn(salesOrderReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Fetches one sales order return by id. No conversion happens, so nothing can fail before the
	 * controller check.
	 */
	public ParcelableEvent getSalesOrderReturn(long salesOrderReturnId) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.getSalesOrderReturn(salesOrderReturnId);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;	
	}
	
	/**
	 * Searches sales order returns. It uses the same form and SalesOrderSearchDTO as
	 * searchSalesReturn and differs only in the controller method.
	 */
	public ParcelableEvent searchSalesOrderReturn(ParcelableSalesSearchForm parcelableSalesSearchForm) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			SalesOrderSearchDTO salesOrderSearchDTO = parcelableSalesSearchForm.convertToSalesOrderSearchDTO();
			SalesOrderReturnListBackendResponseEvent result = mobiController.searchSalesOrderReturnList(salesOrderSearchDTO);
			if (result.getStatus() != 1) {
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class, result);
			} else {
				List<ParcelableSalesReturn> parcelableList = new ArrayList<ParcelableSalesReturn>();
				if (result.getList() != null) {
					for (int i = 0; i < result.getList().size(); i++) {
						SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) result.getList().get(i);
						parcelableList.add(new ParcelableSalesReturn(salesOrderReturnDTO));
					}
				}
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(
						ParcelableSalesReturn.class, parcelableList, result);
			}
		}
		if (eventToReturn == null) {
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Adds an item by productId to the given return. The controller receives the whole return DTO,
	 * and the success payload is the whole return, not just the item.
	 */
	public ParcelableEvent addSalesOrderReturnItem(ParcelableSalesReturn salesOrderReturn, long productId) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesOrderReturnDTO = salesOrderReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.addSalesOrderReturnItem(salesOrderReturnDTO, productId);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Removes the item for productId. The payload on success is the full return from the response.
	 */
	public ParcelableEvent deleteSalesOrderReturnItem(ParcelableSalesReturn salesOrderReturn, long productId) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesOrderReturnDTO = salesOrderReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.deleteSalesOrderReturnItem(salesOrderReturnDTO, productId);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Edits the item for productId. The payload on success is the full return from the response.
	 */
	public ParcelableEvent editSalesOrderReturnItem(ParcelableSalesReturn salesOrderReturn, long productId) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesOrderReturnDTO = salesOrderReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.editSalesOrderReturnItem(salesOrderReturnDTO, productId);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * The sales-return methods from here on mirror the sales-order-return ones. They share
	 * SalesOrderReturnDTO and ParcelableSalesReturn and differ only in the controller method
	 * called.
	 */
	public ParcelableEvent addSalesReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.addSalesReturn(salesReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	/**
	 * Edits a sales return. The payload on success comes from the response.
	 */
	public ParcelableEvent editSalesReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.editSalesReturn(salesReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Deletes a sales return. The payload on success is still built from the response's return.
	 */
	public ParcelableEvent deleteSalesReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.deleteSalesReturn(salesReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Checks out a sales return with the checkout flag forced to true.
	 */
	public ParcelableEvent checkoutSalesReturn(ParcelableSalesReturn parcelableSalesReturn) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		SalesOrderReturnDTO salesReturnDTO = parcelableSalesReturn.convertToSalesOrderReturnDTO();
		// As with the order-return checkout, the flag is always true by the time the DTO reaches
		// checkoutSalesReturn.
		salesReturnDTO.setCheckout(true);
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.checkoutSalesReturn(salesReturnDTO);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}
	
	/**
	 * Fetches one sales return by id. The controller null check is the only gate.
	 */
	public ParcelableEvent getSalesReturn(long salesOrderReturnId) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent salesOrderReturnResponse = mobiController.getSalesReturn(salesOrderReturnId);
			if(salesOrderReturnResponse.getStatus() != 1){
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class,  salesOrderReturnResponse);
			}else{
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, new ParcelableSalesReturn(salesOrderReturnResponse.getSalesOrderReturn()), salesOrderReturnResponse);
			}
		}
		if(eventToReturn == null){
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;	
	}
	
	/**
	 * Searches sales returns with the same form type as searchSalesOrderReturn. A null backend
	 * list gives an empty payload list.
	 */
	public ParcelableEvent searchSalesReturn(ParcelableSalesSearchForm parcelableSalesSearchForm) throws RemoteException {
		ParcelableEvent eventToReturn = null;
		if (mobiController != null) {
			SalesOrderSearchDTO salesReturnSearchDTO = parcelableSalesSearchForm.convertToSalesOrderSearchDTO();
			SalesOrderReturnListBackendResponseEvent result = mobiController.searchSalesReturnList(salesReturnSearchDTO);
			if (result.getStatus() != 1) {
				eventToReturn = new ParcelableEvent<>(ParcelableEvent.class, result);
			} else {
				List<ParcelableSalesReturn> parcelableList = new ArrayList<ParcelableSalesReturn>();
				if (result.getList() != null) {
					for (int i = 0; i < result.getList().size(); i++) {
						SalesOrderReturnDTO salesReturnDTO = (SalesOrderReturnDTO) result.getList().get(i);
						parcelableList.add(new ParcelableSalesReturn(salesReturnDTO));
					}
				}
				eventToReturn = new ParcelableEvent<ParcelableSalesReturn>(
						ParcelableSalesReturn.class, parcelableList, result);
			}
		}
		if (eventToReturn == null) {
			eventToReturn = getNoMobicontrollerEvent();
		}
		return eventToReturn;
	}

	

	/**
	 * Asks the controller to add the product to the given sales return. The return is converted
	 * before the controller check, so a null currentSalesReturn throws even when no controller is
	 * set.
	 */
	public ParcelableEvent addSalesReturnItem(ParcelableSalesReturn currentSalesReturn, long productID)
			throws RemoteException {

		SalesOrderReturnDTO salesOrderReturnDTO = currentSalesReturn.convertToSalesOrderReturnDTO();

		ParcelableEvent<ParcelableSalesReturn> parcelableSalesReturnEvent = null;

		if (mobiController != null) {

			SalesOrderReturnBackendResponseEvent event = mobiController.addSalesReturnItem(salesOrderReturnDTO, productID);
			// Status 1 is the only success value. Any other status is passed back with the
			// response alone and ParcelableEvent.class as the type, so no sales return payload is
			// built.
			if (event.getStatus() != 1) {
				parcelableSalesReturnEvent = new ParcelableEvent<ParcelableSalesReturn>(ParcelableEvent.class, event);
			} else {
				
				// The payload is the sales return the backend sent back, not the one passed in.
				ParcelableSalesReturn parcelableSalesReturn = new ParcelableSalesReturn(event.getSalesOrderReturn());
				parcelableSalesReturnEvent = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class,
																						parcelableSalesReturn,
																						event);
				 
			}

		}

		// Both branches above assign the event, so this fallback is reached only when
		// mobiController is null.
		return (parcelableSalesReturnEvent != null ? parcelableSalesReturnEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Asks the controller to remove the product from the sales return. It follows the same status
	 * and null-controller rules as addSalesReturnItem.
	 */
	public ParcelableEvent deleteSalesReturnItem(ParcelableSalesReturn currentSalesReturn, long productID)
			throws RemoteException {

		SalesOrderReturnDTO salesOrderReturnDTO = currentSalesReturn.convertToSalesOrderReturnDTO();

		ParcelableEvent<ParcelableSalesReturn> parcelableSalesReturnEvent = null;

		if (mobiController != null) {

			SalesOrderReturnBackendResponseEvent event = mobiController.deleteSalesReturnItem(salesOrderReturnDTO, productID);

			if (event.getStatus() != 1) {
				parcelableSalesReturnEvent = new ParcelableEvent<ParcelableSalesReturn>(ParcelableEvent.class, event);
			} else {
				ParcelableSalesReturn parcelableSalesReturn = new ParcelableSalesReturn(event.getSalesOrderReturn());
				parcelableSalesReturnEvent = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class,
																						parcelableSalesReturn,
																						event);
			}
			
		}

		return (parcelableSalesReturnEvent != null ? parcelableSalesReturnEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Asks the controller to edit the product line of the sales return. It follows the same status
	 * and null-controller rules as addSalesReturnItem.
	 */
	public ParcelableEvent editSalesReturnItem(ParcelableSalesReturn currentSalesReturn, long productID)
			throws RemoteException {

		SalesOrderReturnDTO salesOrderReturnDTO = currentSalesReturn.convertToSalesOrderReturnDTO();

		ParcelableEvent<ParcelableSalesReturn> parcelableSalesReturnEvent = null;

		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent event = mobiController.editSalesReturnItem(salesOrderReturnDTO, productID);

			if (event.getStatus() != 1) {
				parcelableSalesReturnEvent = new ParcelableEvent<ParcelableSalesReturn>(ParcelableEvent.class, event);
			} else {
				ParcelableSalesReturn parcelableSalesReturn = new ParcelableSalesReturn(event.getSalesOrderReturn());
				parcelableSalesReturnEvent = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class,
																						parcelableSalesReturn,
																						event);
			}
			
		}

		return (parcelableSalesReturnEvent != null ? parcelableSalesReturnEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Checks out the estimate. The backend answers with a generic entity event, so the entity has
	 * to be cast back to an estimate.
	 */
	public ParcelableEvent checkoutEstimate(ParcelableEstimate currentEstimate) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.checkoutEstimate(estimateDTO);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				// On success the entity must be an EstimateDTO. Any other type throws
				// ClassCastException to the caller, because nothing here catches it.
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}

		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Deletes the estimate. The response carries its estimate directly, so no cast is needed.
	 */
	public ParcelableEvent deleteEstimate(ParcelableEstimate currentEstimate) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableDeleteEstimateEvent = null;

		if (mobiController != null) {
			EstimateBackendResponseEvent event = mobiController.deleteEstimate(estimateDTO);

			if (event.getStatus() != 1) {
				parcelableDeleteEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, event);
			} else {
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(event.getEstimate());
				parcelableDeleteEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, event);
			}
			
		}
		return (parcelableDeleteEstimateEvent != null ? parcelableDeleteEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds the estimate. A null currentEstimate throws before the controller check.
	 */
	public ParcelableEvent addEstimate(ParcelableEstimate currentEstimate) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableAddEstimateEvent = null;

		if (mobiController != null) {
			EstimateBackendResponseEvent response = mobiController.addEstimate(estimateDTO);

			if (response.getStatus() != 1) {
				parcelableAddEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(response.getEstimate());
				parcelableAddEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableAddEstimateEvent != null ? parcelableAddEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Edits the estimate. A null currentEstimate throws before the controller check.
	 */
	public ParcelableEvent editEstimate(ParcelableEstimate currentEstimate) throws RemoteException {

		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableUpdateEstimateEvent = null;

		if (mobiController != null) {
			EstimateBackendResponseEvent response = mobiController.editEstimate(estimateDTO);

			if (response.getStatus() != 1) {
				parcelableUpdateEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(response.getEstimate());
				parcelableUpdateEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableUpdateEstimateEvent != null ? parcelableUpdateEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Lists estimates. The estimateSearchForm argument is not read and may be null.
	 */
	public ParcelableEvent searchEstimate(ParcelableEntitySearchForm estimateSearchForm) throws RemoteException {

		ParcelableEvent<ParcelableEstimate> parcelableSearchEstimateEvent = null;

		if (mobiController != null) {
			// The search form is not passed on; the controller is queried without criteria.
			EstimateListBackendResponseEvent response = mobiController.searchEstimate(null);

			if (response.getStatus() != 1) {
				parcelableSearchEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				List<ParcelableEstimate> estimates = new ArrayList<ParcelableEstimate>();
				// A success with no list still yields an event with an empty list, never a null
				// list.
				if (response.getList() != null) {
					for (int i = 0; i < response.getList().size(); i++) {
						// Every element must be an EstimateDTO, or the cast throws to the caller.
						EstimateDTO estimateDTO = (EstimateDTO) response.getList().get(i);
						estimates.add(new ParcelableEstimate(estimateDTO));
					}
				}
				parcelableSearchEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, estimates, response);
			}
		}

		return (parcelableSearchEstimateEvent != null ? parcelableSearchEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds the product to the estimate. On success the returned entity is cast to EstimateDTO.
	 */
	public ParcelableEvent addEstimateItem(ParcelableEstimate currentEstimate, long productID) throws RemoteException {

		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;
		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.addEstimateItem(estimateDTO, productID);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Removes the product from the estimate. On success the returned entity is cast to
	 * EstimateDTO.
	 */
	public ParcelableEvent deleteEstimateItem(ParcelableEstimate currentEstimate, long productID) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.deleteEstimateItem(estimateDTO, productID);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Edits the product line of the estimate. On success the returned entity is cast to
	 * EstimateDTO.
	 */
	public ParcelableEvent editEstimateItem(ParcelableEstimate currentEstimate, long productID) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.editEstimateItem(estimateDTO, productID);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Looks up inventory for one product. The id is forwarded as given, with no parcelable to
	 * convert.
	 */
	public ParcelableEvent getProductInventory(long productID) throws RemoteException {
		ParcelableEvent<ParcelableProductInventorySummary> parcelableProductInventoryEvent = null;
		
		if (mobiController != null) {
			ProductInventoryBackendResponseEvent response = mobiController.getProductInventory(productID);

			if (response.getStatus() != 1) {
				parcelableProductInventoryEvent = new ParcelableEvent<ParcelableProductInventorySummary>(ParcelableEvent.class, response);
			} else {
				ParcelableProductInventorySummary parcelableProductInventorySummary = new ParcelableProductInventorySummary(
																																response.getProductInventory());
				parcelableProductInventoryEvent = new ParcelableEvent<ParcelableProductInventorySummary>(ParcelableProductInventorySummary.class,
																										parcelableProductInventorySummary,
																										response);
			}
		}
		return (parcelableProductInventoryEvent != null ? parcelableProductInventoryEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Fetches one entity by type id and entity id.
	 */
	public ParcelableEvent getEntity(int entityType, long id) throws RemoteException {
		ParcelableEvent<ParcelableBaseEntity> parcelableEntityEvent = null;
		EntityBackendResponseEvent response = null;
		if (mobiController != null) {
			response = mobiController.getEntity(entityType, id);

			if (response.getStatus() != 1) {
				parcelableEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {
				// This can be null for an unsupported type or a failed conversion, and the event
				// is still built as a success.
				ParcelableBaseEntity parcelableEntity = getParcelableEntity(entityType, response.getEntity());
				parcelableEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, parcelableEntity, response);
			}
		}
		
		return (parcelableEntityEvent != null ? parcelableEntityEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds an entity of the given type. Only the four parcelable classes below are converted.
	 */
	public ParcelableEvent addEntity(int entityType, ParcelableBaseEntity parcelableBaseEntity) throws RemoteException {
		ParcelableEvent<ParcelableBaseEntity> parcelableAddEntityEvent = null;

		/* Convert parcelableBaseEntity to EntityDTO */
		EntityDTO entity = null;
		// For any other parcelable class, or a null argument, entity stays null and null is passed
		// to the controller.
		if (parcelableBaseEntity instanceof ParcelableEstimate) {
			entity = ((ParcelableEstimate) parcelableBaseEntity).convertToDTO();
		} else if (parcelableBaseEntity instanceof ParcelablePurchaseRequest) {
			entity = ((ParcelablePurchaseRequest) parcelableBaseEntity).convertToDTO();
		} else if (parcelableBaseEntity instanceof ParcelableProspect) {
			entity = ((ParcelableProspect) parcelableBaseEntity).convertToDTO();
		} else if (parcelableBaseEntity instanceof ParcelablePurchaseOrder) {
			entity = ((ParcelablePurchaseOrder) parcelableBaseEntity).convertToDTO();
		}

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.addEntity(entityType, entity);

			if (response.getStatus() != 1) {
				parcelableAddEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {
				ParcelableBaseEntity entityEntity = getParcelableEntity(entityType, response.getEntity());
				parcelableAddEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, entityEntity, response);
			}
		}
		return (parcelableAddEntityEvent != null ? parcelableAddEntityEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Deletes an entity of the given type.
	 */
	public ParcelableEvent deleteEntity(int entityType, ParcelableBaseEntity parcelableBaseEntity) throws RemoteException {
		ParcelableEvent<ParcelableBaseEntity> parcelableDeleteEntityEvent = null;

		/* Only estimates are converted to a DTO; other entities are passed on as null */
		EstimateDTO estimate = null;

		if (parcelableBaseEntity instanceof ParcelableEstimate) {
			estimate = ((ParcelableEstimate) parcelableBaseEntity).convertToDTO();
		}
		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.deleteEntity(entityType, estimate);

			if (response.getStatus() != 1) {
				parcelableDeleteEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {
				ParcelableBaseEntity entityEntity = getParcelableEntity(entityType, response.getEntity());
				parcelableDeleteEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, entityEntity, response);
			}
		}
		return (parcelableDeleteEntityEvent != null ? parcelableDeleteEntityEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Converts the EntityDTO object, based on the entity type, to its respective parcelable model object.
	 * Returns null for unknown types, a non-positive type id, a null DTO or a failed conversion.
	 */
	private ParcelableBaseEntity getParcelableEntity(int entityType, EntityDTO entityDTO) {
		ParcelableBaseEntity entity = null;

		// A non-positive type id or a null DTO returns null without calling findByID. The null
		// check also keeps the toJson call in the catch block from failing.
		if (entityType > 0 && entityDTO != null) {
			try {
				// If findByID returns null, the switch below throws NullPointerException, which
				// the catch turns into a null result.
				EntityType entityTypeResp = EntityType.findByID(entityType);

				Log.e("MobiDebug", "EntityType " + entityTypeResp);
				
				// Only these four types are mapped. Any other type leaves entity null.
				switch (entityTypeResp) {
					case ESTIMATE:
						// A DTO whose class does not match entityType throws ClassCastException
						// here, and the catch handles it.
						EstimateDTO estimateDTO = (EstimateDTO) entityDTO;
						entity = new ParcelableEstimate(estimateDTO);
						break;

					case PROSPECT:
						ProspectDTO prospectDTO = (ProspectDTO) entityDTO;
						entity = new ParcelableProspect(prospectDTO);
						break;

					case PURCHASE_ORDER:
						PurchaseOrderDTO purchaseOrderDTO = (PurchaseOrderDTO) entityDTO;
						entity = new ParcelablePurchaseOrder(purchaseOrderDTO);
						break;

					case PURCHASE_REQUEST:
						PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO) entityDTO;
						entity = new ParcelablePurchaseRequest(purchaseRequestDTO);
						break;

					default:
						break;
				}
			} catch (Throwable th) {
				// Every failure, including casts and constructors, is logged and swallowed, so
				// callers only see a null entity.
				Log.e("MobiDebug", "Error in entity reading " + entityType + " " + entityDTO.toJson(), th);
			}
		}
		return entity;
	}

	/**
	 * Searches entities of the given type with the criteria from the form.
	 */
	public ParcelableEvent searchEntity(int entityType, ParcelableEntitySearchForm entitySearchForm)
			throws RemoteException {

		ParcelableEvent<ParcelableBaseEntity> parcelableEntitiesEvent = null;
		EntityListBackendResponseEvent response = null;
		// The form is converted only inside this branch, so a null entitySearchForm throws only
		// when a controller is set.
		if (mobiController != null) {
			/*Convert parcelableEntitySearchForm to SearchEntityDTO */
			SearchEntityDTO searchEntityDTO = entitySearchForm.convertToDTO();
			response = mobiController.searchEntity(entityType, searchEntityDTO);

			if (response.getStatus() != 1) {
				parcelableEntitiesEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {

				List<ParcelableBaseEntity> entities = new ArrayList<ParcelableBaseEntity>();
				List<EntityDTO> entityList = response.getList();
				// A success with no list still yields an event with an empty list.
				if (response.getList() != null) {
					// Only estimates, purchase requests and prospects are converted. Any other
					// type, purchase orders included, gives an empty list on success.
					if (entityType == EntityType.ESTIMATE.getId()) {
						for (int i = 0; i < entityList.size(); i++) {
							EstimateDTO estimateDTO = (EstimateDTO) entityList.get(i);
							entities.add(new ParcelableEstimate(estimateDTO));
						}
					} else if (entityType == EntityType.PURCHASE_REQUEST.getId()) {
						for (int i = 0; i < entityList.size(); i++) {
							PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO) entityList.get(i);
							entities.add(new ParcelablePurchaseRequest(purchaseRequestDTO));
						}
					} else if (entityType == EntityType.PROSPECT.getId()) {
						for (int i = 0; i < entityList.size(); i++) {
							ProspectDTO prospectDTO = (ProspectDTO) entityList.get(i);
							entities.add(new ParcelableProspect(prospectDTO));
						}
					}
				}
				parcelableEntitiesEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, entities, response);
			}
		}
		return (parcelableEntitiesEvent != null ? parcelableEntitiesEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds the product to a purchase order held as a purchase request. Both the argument and the
	 * payload use the purchase request types.
	 */
	public ParcelableEvent addPurchaseOrderItem(ParcelablePurchaseRequest currentPurchaseOrder, long productID)
			throws RemoteException {

		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelablePurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.addPurchaseOrderItem(purchaseRequestDTO, productID);

			if (response.getStatus() != 1) {
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				
				// The response entity must be a PurchaseRequestDTO, or the cast throws to the
				// caller.
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																								parcelablePurchaseRequest,
																								response);
				 
			}

		}

		return (parcelablePurchaseOrderEvent != null ? parcelablePurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Removes the product from the purchase order held as a purchase request. The response entity
	 * is cast to PurchaseRequestDTO.
	 */
	public ParcelableEvent deletePurchaseOrderItem(ParcelablePurchaseRequest currentPurchaseOrder, long productID)
			throws RemoteException {

		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelablePurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.deletePurchaseOrderItem(purchaseRequestDTO, productID);

			if (response.getStatus() != 1) {
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																								parcelablePurchaseRequest,
																								response);
				
			}
			
		}

		return (parcelablePurchaseOrderEvent != null ? parcelablePurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Checks out the purchase request. The response entity is cast to PurchaseRequestDTO.
	 */
	public ParcelableEvent checkoutPurchaseRequest(ParcelablePurchaseRequest currentPurchaseRequest) throws RemoteException {

		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseRequest.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelableCheckoutPurchaseRequestEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.checkoutPurchaseRequest(purchaseRequestDTO);

			if (response.getStatus() != 1) {
				parcelableCheckoutPurchaseRequestEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelableCheckoutPurchaseRequestEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																										parcelablePurchaseRequest,
																										response);
			}

		}

		return (parcelableCheckoutPurchaseRequestEvent != null ? parcelableCheckoutPurchaseRequestEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Checks out the purchase order. Unlike the item methods, this one uses the purchase order
	 * types throughout.
	 */
	public ParcelableEvent checkoutPurchaseOrder(ParcelablePurchaseOrder currentPurchaseOrder) throws RemoteException {

		PurchaseOrderDTO purchaseOrderDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseOrder> parcelableCheckoutPurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.checkoutPurchaseOrder(purchaseOrderDTO);

			if (response.getStatus() != 1) {
				parcelableCheckoutPurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseOrder>(ParcelableEvent.class, response);
			} else {

				// The response entity must be a PurchaseOrderDTO, or the cast throws to the
				// caller.
				ParcelablePurchaseOrder parcelablePurchaseOrder = new ParcelablePurchaseOrder((PurchaseOrderDTO) response.getEntity());
				parcelableCheckoutPurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseOrder>(ParcelablePurchaseOrder.class,
																									parcelablePurchaseOrder,
																									response);
			}

		}

		return (parcelableCheckoutPurchaseOrderEvent != null ? parcelableCheckoutPurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Edits the product line of the purchase order held as a purchase request. The response entity
	 * is cast to PurchaseRequestDTO.
	 */
	public ParcelableEvent editPurchaseOrderItem(ParcelablePurchaseRequest currentPurchaseOrder, long productID)
			throws RemoteException {
		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelablePurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.editPurchaseOrderItem(purchaseRequestDTO, productID);

			if (response.getStatus() != 1) {
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																								parcelablePurchaseRequest,
																								response);
				
			}

		}

		return (parcelablePurchaseOrderEvent != null ? parcelablePurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Fetches the check list. A success with no list gives an empty list.
	 */
	public ParcelableEvent getCheckList() throws RemoteException {
		ParcelableEvent<ParcelableCheckListItem> parcelableCheckListEvent = null;

		if (mobiController != null) {
			ListBackendResponseEvent response = mobiController.getCheckList();

			if (response.getStatus() != 1) {
				parcelableCheckListEvent = new ParcelableEvent<ParcelableCheckListItem>(ParcelableEvent.class, response);
			} else {
				List<ParcelableCheckListItem> checkList = new ArrayList<ParcelableCheckListItem>();
				if (response.getList() != null) {
					for (int i = 0; i < response.getList().size(); i++) {
						// Every element must be a CheckListItemDTO, or the cast throws to the
						// caller.
						CheckListItemDTO checkListItemDTO = (CheckListItemDTO) response.getList().get(i);
						checkList.add(new ParcelableCheckListItem(checkListItemDTO));
					}
				}
				parcelableCheckListEvent = new ParcelableEvent<ParcelableCheckListItem>(ParcelableCheckListItem.class, checkList, response);

			}

		}

		return (parcelableCheckListEvent != null ? parcelableCheckListEvent : getNoMobicontrollerEvent());
	}


	/**
	 * Searches load items by free text and returns them as ParcelableLoadEventItem entries. The
	 * search string is passed through as given, including null or empty.
	 */
	public ParcelableEvent searchLoadItem(String searchString) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			ProductSearchDTO productSearchDTO = new ProductSearchDTO();
			productSearchDTO.setProductSearchString(searchString);

			//Search Load Item
			ListBackendResponseEvent responseEvent = mobiController.searchLoadItem(productSearchDTO);

			// Only status 1 counts as success. Any other status is wrapped with the response alone
			// and carries no item list.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				// A successful reply with a null list still yields an event with an empty item
				// list, not a failure.
				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// Every list element must be a LoadEventItemDTO; anything else throws
						// ClassCastException here.
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		// Besides the missing-controller case, this also catches any path above that left the
		// event unset.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same list-to-parcelable pattern as searchLoadItem, keyed by user id.
	 */
	public ParcelableEvent getUnloadItemList(long userId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get unload item list
			ListBackendResponseEvent responseEvent = mobiController.getUnLoadItemList(userId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same list-to-parcelable pattern as searchLoadItem, keyed by user id.
	 */
	public ParcelableEvent getLoadItemList(long userId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get load item list
			ListBackendResponseEvent responseEvent = mobiController.getLoadItemList(userId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same list-to-parcelable pattern as searchLoadItem, keyed by warehouse id.
	 */
	public ParcelableEvent getWarehouseLoadItemList(long warehouseId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get warehouse load item list
			ListBackendResponseEvent responseEvent = mobiController.getWarehouseLoadItemList(warehouseId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Sends a load event built from the parcelable. The parcelable is only read once a controller
	 * exists, so a null argument without a controller returns the fallback event instead of
	 * throwing.
	 */
	public ParcelableEvent sendLoadEvent(
			ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			//send load event
			BackendResponseEvent responseEvent = mobiController.sendLoadEvent(loadEventDTO);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				// A success reply only gets a payload when it is an ObjectBackendResponseEvent
				// with a non-null object. In every other success case the event stays null and
				// falls through to the fallback below.
				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						// The reply object must be a LoadEventDTO, or this cast throws
						// ClassCastException.
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);

						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);

					}
				}
			}
		}

		// Reached with a controller present when a status-1 reply had no usable LoadEventDTO. The
		// caller then gets the fallback event even though the backend reported success.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Delivery event: only the event type id is stamped. The load event type keeps whatever
	 * convertToDTO produced.
	 */
	public ParcelableEvent sendDeliveryEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send delivery item
			loadEventDTO.setEventTypeId(1); //Send delivery item event
			
			// The type id must be set before this call, since the DTO is sent as it stands at this
			// point.
			BackendResponseEvent responseEvent = mobiController.sendDeliveryEvent(loadEventDTO);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Add-parts event: stamps event type id 2 and load event type 1 on the DTO before sending.
	 */
	public ParcelableEvent addPartsEvent(ParcelableLoadEvent parcelableLoadEvent)
			throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send add parts event
			loadEventDTO.setEventTypeId(2);
			// Both ids are written after conversion, so they override any values carried in the
			// parcelable.
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendAddPartsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * Work-order asset serviced event: stamps event type id 5 and load event type 1. Reply
	 * handling is the same as addPartsEvent.
	 */
	public ParcelableEvent sendWorkOrderAssetServicedEvent(ParcelableLoadEvent parcelableLoadEvent)
			throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send work order asset serviced event
			loadEventDTO.setEventTypeId(5);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendAddPartsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Labor services event: stamps event type id 4 and load event type 1 before sending.
	 */
	public ParcelableEvent addLaborServicesEvent(
			ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send add labor services event
			loadEventDTO.setEventTypeId(4);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendAddLaborServicesEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Delivery-items event: stamps event type id 3 and load event type 1 before sending.
	 */
	public ParcelableEvent sendDeliveryItemsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send delivery item
			loadEventDTO.setEventTypeId(3);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendDeliveryItemsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);

						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Fulfillment event: stamps event type id 7 and load event type 1. Reply handling is the same
	 * as sendDeliveryItemsEvent.
	 */
	public ParcelableEvent sendFulfillmentEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send fulfillment Event
			loadEventDTO.setEventTypeId(7);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendDeliveryItemsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Pickup items event. Reply handling matches the other send methods: a payload only for a
	 * status-1 ObjectBackendResponseEvent with a LoadEventDTO.
	 */
	public ParcelableEvent sendPickupItemsEvent(
			ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();

			//Send pickup item
			loadEventDTO.setEventTypeId(3); 
			loadEventDTO.setLoadEventType(2);

			//send pickup items event
			BackendResponseEvent responseEvent = mobiController.sendPickupItemsEvent(loadEventDTO);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);

						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * It retrieves list of expense line items
	 * 
	 * @param expenseDashboard search criteria
	 * @return
	 * @throws RemoteException
	 */
	public ParcelableEvent getExpenseDashboardList(ParcelableExpenseDashboard expenseDashboard) throws RemoteException {
		
		//Data object to hold search string for retrieving expenseDashboard list
		ExpenseDashboardDTO expenseDashboardDTO = expenseDashboard.covnertToDTO();
		// The conversion above runs before the controller check, so a null expenseDashboard throws
		// even when no controller is set.
		ParcelableEvent parcelableEvent = null;

		if(mobiController != null){

			//get expense Dash Board List
			ListBackendResponseEvent responseEvent = mobiController.getExpenseDashboardList(expenseDashboardDTO);

			// On failure the search DTO is not echoed back; only the response is wrapped.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableExpenseDashboard> parcelableExpenseDashboards = new ArrayList<ParcelableExpenseDashboard>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// List elements must be ExpenseDashboardDTO instances.
						ExpenseDashboardDTO localExpenseDashboardDTO = (ExpenseDashboardDTO) responseEvent.getList().get(k);
						parcelableExpenseDashboards.add(new ParcelableExpenseDashboard(localExpenseDashboardDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableExpenseDashboard>(ParcelableExpenseDashboard.class, parcelableExpenseDashboards, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}

		return parcelableEvent;
	}

	
	/**
	 * Builds the search from the raw arguments. No range check is made here, so fromDate after
	 * toDate is passed through to the controller as given.
	 */
	public ParcelableEvent getNonAvailabilityList(long fromDate, long toDate, boolean defaultDateRange) throws RemoteException {

		//Data object to hold search string for retrieving Non Availability list
		NonAvailabilitySearchDTO nonAvailabilitySearchDTO = new NonAvailabilitySearchDTO();
		nonAvailabilitySearchDTO.setFromDate(fromDate);
		nonAvailabilitySearchDTO.setToDate(toDate);
		nonAvailabilitySearchDTO.setDefaultDateRange(defaultDateRange);

		ParcelableEvent parcelableEvent = null;

		// The search DTO is built even when no controller is set; it is then simply discarded.
		if(mobiController != null){

			//get non availability list
			ListBackendResponseEvent responseEvent = mobiController.getNonAvailabilityList(nonAvailabilitySearchDTO);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableNonAvailability> parcelableNonAvailabilityList = new ArrayList<ParcelableNonAvailability>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// List elements must be NonAvailabilityDTO instances.
						NonAvailabilityDTO nonAvailabilityDTO = (NonAvailabilityDTO) responseEvent.getList().get(k);
						parcelableNonAvailabilityList.add(new ParcelableNonAvailability(nonAvailabilityDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, parcelableNonAvailabilityList, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Converts before the controller check, so a null argument throws regardless of controller
	 * state.
	 */
	public ParcelableEvent addNonAvailability(ParcelableNonAvailability parcelableNonAvailability) throws RemoteException {

		NonAvailabilityDTO nonAvailabilityDTO = parcelableNonAvailability.convertToDTO();
		ParcelableEvent parcelableEvent = null;

		if(mobiController != null){

			// add Non Availability
			ObjectBackendResponseEvent responseEvent = mobiController.addNonAvailability(nonAvailabilityDTO);

			// On status 1 the reply object is cast to NonAvailabilityDTO and wrapped, so it must
			// be of that type.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, new ParcelableNonAvailability((NonAvailabilityDTO) responseEvent.getObject()), responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	
	/**
	 * Delete Non Availability
	 */
	public ParcelableEvent deleteNonAvailability(long id, boolean deleteAllFlag) throws RemoteException {

		// Only the id and the delete-all flag are filled in; the other DTO fields stay at their
		// defaults.
		NonAvailabilityDTO nonAvailabilityDTO = new NonAvailabilityDTO();
		nonAvailabilityDTO.setId(id);
		nonAvailabilityDTO.setDeleteAllFlag(deleteAllFlag);
		ParcelableEvent parcelableEvent = null;

		if(mobiController != null){

			// delete Non Availability
			ObjectBackendResponseEvent responseEvent = mobiController.deleteNonAvailability(nonAvailabilityDTO);

			// Same status rule as the other methods: only 1 is success, and the reply object must
			// be a NonAvailabilityDTO.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, new ParcelableNonAvailability((NonAvailabilityDTO) responseEvent.getObject()), responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/*Store Audit code*/
	public ParcelableEvent saveStoreAudit(ParcelableStoreAudit storeAudit)throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			StoreAuditDTO storeAuditDTO = storeAudit.convertToDTO();
			StoreAuditBackendResponseEvent responseEvent = mobiController.saveStoreAudit(storeAuditDTO);

			// On success the saved audit is taken from getStoreAuditDTO() on the reply, not from
			// the request.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);
			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class, new ParcelableStoreAudit(responseEvent.getStoreAuditDTO()), responseEvent);

			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Fetches a single store audit by id; the result is wrapped like saveStoreAudit.
	 */
	public ParcelableEvent getStoreAudit(long id) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			StoreAuditBackendResponseEvent responseEvent = mobiController.getStoreAudit(id);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);
			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class, new ParcelableStoreAudit(responseEvent.getStoreAuditDTO()), responseEvent);

			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Returns store audits for a store. The local variable is raw, so the declared generic type is
	 * not checked at compile time.
	 */
	public ParcelableEvent<ParcelableStoreAudit> getStoreAuditList(long storeId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get store audit list
			ListBackendResponseEvent responseEvent = mobiController.getStoreAuditList(storeId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableString.class , responseEvent);

			} else { //Success

				List<ParcelableStoreAudit> parcelableStoreAuditList = new ArrayList<ParcelableStoreAudit>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// List elements must be StoreAuditDTO instances.
						StoreAuditDTO storeAuditDTO = (StoreAuditDTO) responseEvent.getList().get(k);
						parcelableStoreAuditList.add(new ParcelableStoreAudit(storeAuditDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class, parcelableStoreAuditList, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


    /**
     * Sends a credit balance change and, on success, returns the updated customer.
     */
    public ParcelableEvent editCustomerCredit(ParcelableCustomerCreditUpdate customerCreditUpdate) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // The conversion runs before the controller check, so a null argument throws
        // NullPointerException even when no controller is set. The same order holds in the
        // discount, markup and tax methods.
        CustomerCreditBalanceUpdateDTO creditBalanceUpdateDTO = customerCreditUpdate.convertToCustomerCreditBalanceUpdateDTO();
        if (mobiController != null) {
            CustomerBackendResponseEvent event = mobiController.editCustomerCredit(creditBalanceUpdateDTO);
            // Only status 1 counts as success. Any other value, including 0 or a negative, returns
            // the raw backend event with no payload. This assumes the controller never returns a
            // null event.
            if(event.getStatus() != 1){
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class,event);
            } else {
                parcelableEvent = new ParcelableEvent(ParcelableCustomer.class, new ParcelableCustomer(event.getCustomer()), event);
            }
        }
        // The result is null only when the controller was absent, because both status branches
        // assign it. Every wrapper below ends this way.
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

	/**
	 * Saves a planogram audit and, on success, returns the audit as the backend stored it.
	 */
	public ParcelableEvent savePlanogramAudit(ParcelablePlanogramAudit planogramAudit) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			PlanogramAuditDTO planogramAuditDTO = planogramAudit.convertToPlanogramAuditDTO();
			PlanogramAuditBackendResponseEvent event = mobiController.savePlanogramAudit(planogramAuditDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class,event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelablePlanogramAudit.class, new ParcelablePlanogramAudit(event.getPlanogramAuditDTO()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	/**
	 * Loads one planogram audit by id. A failed status returns the bare event.
	 */
	public ParcelableEvent getPlanogramAudit(long planogramAuditId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			PlanogramAuditBackendResponseEvent event = mobiController.getPlanogramAudit(planogramAuditId);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelablePlanogramAudit.class, new ParcelablePlanogramAudit(event.getPlanogramAuditDTO()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	/**
	 * Loads one planogram by id. A failed status returns the bare event.
	 */
	public ParcelableEvent getPlanogram(long id) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			PlanogramBackendResponseEvent event = mobiController.getPlanogram(id);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelablePlanogram.class, new ParcelablePlanogram(event.getPlanogramDTO()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	/**
	 * Copies forms between entities as described by the DTO.
	 */
	public ParcelableEvent copyEntityForms(ParcelableEntityCopyForms entityCopyForms)
            throws RemoteException{
		
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			
			EntityCopyFormsDTO entityCopyDTO = entityCopyForms.convertToDTO();
			BackendResponseEvent event = mobiController.copyEntityForms(entityCopyDTO);
			
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				// A successful copy carries no entity back, so the payload is only a placeholder
				// string. Callers should read the outcome from the wrapped event's status.
				parcelableEvent = new ParcelableEvent(ParcelableString.class, new ParcelableString(""), event);
			}
		}
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Returns all warehouses, converted one by one to the parcelable form in backend order.
	 */
	public ParcelableEvent getWarehouseList() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			ListBackendResponseEvent event = mobiController.getWarehouseList();
			if(event.getStatus() != 1){
				// On failure the list methods tag the event with ParcelableString.class, not
				// ParcelableEvent.class, so failure handling on the receiving side must accept
				// both tags.
				parcelableEvent = new ParcelableEvent(ParcelableString.class, event);
			} else {
				List<ParcelableWarehouse> parcelableWarehouseList = new ArrayList<ParcelableWarehouse>();
				// A success with a null list yields an empty parcelable list, not a failure. Every
				// element must be a WarehouseDTO, or the cast throws ClassCastException.
				if(event.getList() != null){
					for(int i= 0; i < event.getList().size(); i++){
						WarehouseDTO warehouseDTO = (WarehouseDTO)event.getList().get(i);
						ParcelableWarehouse parcelableWarehouse = new ParcelableWarehouse(warehouseDTO);
						parcelableWarehouseList.add(parcelableWarehouse);
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableWarehouse.class, parcelableWarehouseList, event);
			}
			
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Returns the invoices of one customer, converted in backend order.
	 */
	public ParcelableEvent getCustomerInvoiceList(long customerId) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			ListBackendResponseEvent event = mobiController.getCustomerInvoiceList(customerId);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableString.class, event);
			} else {
				List<ParcelableInvoice> parcelableInvoiceList = new ArrayList<ParcelableInvoice>();
				if(event.getList() != null){
					for(int i= 0; i < event.getList().size(); i++){
						// Every element must be an InvoiceDTO, or the cast throws
						// ClassCastException. A null list gives an empty result.
						InvoiceDTO invoiceDTO = (InvoiceDTO)event.getList().get(i);
						ParcelableInvoice parcelableInvoice = new ParcelableInvoice(invoiceDTO);
						parcelableInvoiceList.add(parcelableInvoice);
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableInvoice.class, parcelableInvoiceList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Runs an invoice search. The form is converted only when a controller is present, so a null
	 * form throws only in that case.
	 */
	public ParcelableEvent searchInvoiceList(ParcelableInvoiceSearchForm searchForm) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			InvoiceSearchDTO invoiceSearchDTO = searchForm.convertToInvoiceSearchDTO();
			ListBackendResponseEvent event = mobiController.searchInvoiceList(invoiceSearchDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableString.class, event);
			} else {
				List<ParcelableInvoice> parcelableInvoiceList = new ArrayList<ParcelableInvoice>();
				if(event.getList() != null){
					for(int i= 0; i < event.getList().size(); i++){
						InvoiceDTO invoiceDTO = (InvoiceDTO)event.getList().get(i);
						ParcelableInvoice parcelableInvoice = new ParcelableInvoice(invoiceDTO);
						parcelableInvoiceList.add(parcelableInvoice);
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableInvoice.class, parcelableInvoiceList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent updateWarehouse(ParcelableWarehouse parcelableWarehouse) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// A null warehouse skips the backend call and returns the same event as a missing
		// controller, so callers cannot tell the two cases apart.
		if(parcelableWarehouse != null){
			WarehouseDTO warehouseDTO = parcelableWarehouse.convertToDTO();
			if(mobiController != null){
				// On success the backend answers with a warehouse list, not only the updated
				// warehouse, and all of it is returned.
				ListBackendResponseEvent event = mobiController.updateWarehouse(warehouseDTO);
				if(event.getStatus() != 1){
					parcelableEvent = new ParcelableEvent(ParcelableString.class, event);
				} else {
					List<ParcelableWarehouse> parcelableWarehouseList = new ArrayList<ParcelableWarehouse>();
					if(event.getList() != null){
						for(int i= 0; i < event.getList().size(); i++){
							WarehouseDTO warehouseDTO2 = (WarehouseDTO)event.getList().get(i);
							ParcelableWarehouse newParcelableWarehouse = new ParcelableWarehouse(warehouseDTO2);
							parcelableWarehouseList.add(newParcelableWarehouse);
						}
					}
					parcelableEvent = new ParcelableEvent(ParcelableWarehouse.class, parcelableWarehouseList, event);
				}
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
		
	}
	
	public ParcelableEvent addCustomerContact(long customerId, ParcelableContact parcelableContact) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// As in updateWarehouse, a null contact falls through to getNoMobicontrollerEvent() rather
		// than reporting a bad argument.
		if(parcelableContact != null){
			ContactDTO contactDTO = parcelableContact.convertToDTO();
			if(mobiController != null){
				// On success the backend answers with a contact list for the customer, which is
				// returned whole.
				ListBackendResponseEvent event = mobiController.addCustomerContact(customerId, contactDTO);
				if(event.getStatus() != 1){
					parcelableEvent = new ParcelableEvent(ParcelableString.class, event);
				} else {
					List<ParcelableContact> parcelableList = new ArrayList<ParcelableContact>();
					if(event.getList() != null){
						for(int i= 0; i < event.getList().size(); i++){
							ContactDTO dto = (ContactDTO)event.getList().get(i);
							ParcelableContact newParcelableObj = new ParcelableContact(dto);
							parcelableList.add(newParcelableObj);
						}
					}
					parcelableEvent = new ParcelableEvent(ParcelableContact.class, parcelableList, event);
				}
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent addDiscount(ParcelableInvoiceDiscount parcelableInvoiceDiscount) throws RemoteException {
		InvoiceDiscountDTO invoiceDiscountDTO = parcelableInvoiceDiscount.convertToDTO();
		ObjectBackendResponseEvent event = null;
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			// Success returns the discount object from the backend, cast to InvoiceDiscountDTO.
			event  = mobiController.addDiscount(invoiceDiscountDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableInvoiceDiscount.class, new ParcelableInvoiceDiscount((InvoiceDiscountDTO)event.getObject()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent removeDiscount(ParcelableInvoiceDiscount parcelableInvoiceDiscount) throws RemoteException {
		InvoiceDiscountDTO invoiceDiscountDTO = parcelableInvoiceDiscount.convertToDTO();
		ObjectBackendResponseEvent event = null;
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			// Removal also answers with a discount object on success, so the response must not be
			// empty.
			event  = mobiController.removeDiscount(invoiceDiscountDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableInvoiceDiscount.class, new ParcelableInvoiceDiscount((InvoiceDiscountDTO)event.getObject()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent addMarkup(ParcelableInvoiceMarkup parcelableInvoiceMarkup) throws RemoteException {
		InvoiceMarkupDTO invoiceMarkupDTO = parcelableInvoiceMarkup.convertToDTO();
		ObjectBackendResponseEvent event = null;
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			// Success returns the markup object from the backend, cast to InvoiceMarkupDTO.
			event  = mobiController.addMarkup(invoiceMarkupDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableInvoiceMarkup.class, new ParcelableInvoiceMarkup((InvoiceMarkupDTO)event.getObject()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent removeMarkup(ParcelableInvoiceMarkup parcelableInvoiceMarkup) throws RemoteException {
		InvoiceMarkupDTO invoiceMarkupDTO = parcelableInvoiceMarkup.convertToDTO();
		ObjectBackendResponseEvent event = null;
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			// Removal also answers with a markup object on success, so the response must not be
			// empty.
			event  = mobiController.removeMarkup(invoiceMarkupDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableInvoiceMarkup.class, new ParcelableInvoiceMarkup((InvoiceMarkupDTO)event.getObject()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent updateTax(ParcelableInvoiceTax parcelableInvoiceTax) throws RemoteException {
		InvoiceTaxDTO invoiceTaxDTO = parcelableInvoiceTax.convertToDTO();
		ObjectBackendResponseEvent event = null;
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			Log.e("MobiDebug", "in MobiController calling updateTax()");
			event  = mobiController.updateTax(invoiceTaxDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				// A tax update answers with the whole invoice, not the tax line. The backend
				// object is cast to InvoiceDTO, and any other type throws ClassCastException.
				parcelableEvent = new ParcelableEvent(ParcelableInvoice.class, new ParcelableInvoice((InvoiceDTO)event.getObject()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Success returns the new copy built from the estimate with this id, cast to EstimateDTO.
	 */
	public ParcelableEvent cloneEstimate(long estimateId) throws RemoteException {
		ObjectBackendResponseEvent event = null;
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			event  = mobiController.cloneEstimate(estimateId);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableEstimate.class, new ParcelableEstimate((EstimateDTO)event.getObject()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Posts a store audit to inventory and, on success, returns the audit from the response.
	 */
	public ParcelableEvent storeAuditUpdateInventory(ParcelableStoreAudit storeAudit) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			StoreAuditDTO storeAuditDTO = storeAudit.convertToDTO();
			StoreAuditBackendResponseEvent event  = mobiController.storeAuditUpdateInventory(storeAuditDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableStoreAudit.class, new ParcelableStoreAudit(event.getStoreAuditDTO()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Posts a stock audit to inventory and, on success, returns the audit from the response.
	 */
	public ParcelableEvent stockAuditUpdateInventory(ParcelableStockAudit stockAudit) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			StockAuditDTO stockAuditDTO = stockAudit.convertToDTO();
			StockAuditBackendResponseEvent event  = mobiController.stockAuditUpdateInventory(stockAuditDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableStockAudit.class, new ParcelableStockAudit(event.getStockAudit()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Removes a generic entity association. Success returns the entity from the response.
	 */
	public ParcelableEvent deleteGenericEntityAssociation(ParcelableGenericEntity parcelableGenericEntity) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			GenericEntityDTO entityDTO = parcelableGenericEntity.convertToDTO();
			GenericEntityBackendResponseEvent event  = mobiController.deleteGenericEntityAssociation(entityDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			}
			else {
				parcelableEvent = new ParcelableEvent(ParcelableGenericEntity.class, new ParcelableGenericEntity(event.getGenericEntity()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Adds a generic entity association. Success returns the entity from the response.
	 */
	public ParcelableEvent addGenericEntityAssociation(ParcelableGenericEntity parcelableGenericEntity) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			GenericEntityDTO entityDTO = parcelableGenericEntity.convertToDTO();
			GenericEntityBackendResponseEvent event  = mobiController.addGenericEntityAssociation(entityDTO);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			}
			else {
				parcelableEvent = new ParcelableEvent(ParcelableGenericEntity.class, new ParcelableGenericEntity(event.getGenericEntity()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * This is the only method here that calls mobiController without a null check, so it requires
	 * the controller to be set and returns nothing to report failure.
	 */
	public void storeRegistrationId(String registrationId) {
		mobiController.storeRegistrationId(registrationId);
	}

	/**
	 * The synchFirst flag is passed to the controller unchanged. Templates come back in backend
	 * order.
	 */
	public ParcelableEvent getEstimateTemplateList(boolean synchFirst) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			ListBackendResponseEvent event = mobiController.getEstimateTemplateList(synchFirst);
			if(event.getStatus() != 1){
				parcelableEvent = new ParcelableEvent(ParcelableString.class, event);
			} else {
				List<ParcelableEstimateTemplate> parcelableEstimateTemplateList = new ArrayList<ParcelableEstimateTemplate>();
				if(event.getList() != null){
					for(int i= 0; i < event.getList().size(); i++){
						// Every element must be an EstimateTemplateDTO, or the cast throws
						// ClassCastException.
						EstimateTemplateDTO estimateTemplateDTO = (EstimateTemplateDTO)event.getList().get(i);
						ParcelableEstimateTemplate parcelableEstimateTemplate = new ParcelableEstimateTemplate(estimateTemplateDTO);
						parcelableEstimateTemplateList.add(parcelableEstimateTemplate);
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableEstimateTemplate.class, parcelableEstimateTemplateList, event);
			}
			
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
		
	}
	
	public ParcelableEvent addAssetMaintenance(ParcelableAssetMaintenance maintenance) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController!=null) {
			AssetMaintenanceDTO maintenanceDTO = maintenance.convertToDTO();
			ObjectBackendResponseEvent event = mobiController.addAssetMaintenance(maintenanceDTO);
			if(event.getStatus() != 1){
				// On failure this method tags the event with ParcelableString, like the list
				// methods, where the other single-object methods use ParcelableEvent.
				parcelableEvent = new ParcelableEvent(ParcelableString.class, event);
			} else {
				// A maintenance record answers with the installed product it belongs to. The
				// backend object must be an InstalledProductDTO, or the cast throws
				// ClassCastException.
				parcelableEvent = new ParcelableEvent(ParcelableInstalledProduct.class, new ParcelableInstalledProduct((InstalledProductDTO) event.getObject()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}


    /**
     * Hands back the service instance itself, so binding through this only works for clients in
     * the same process.
     */
    public class LocalBinder extends Binder {
        public RalmeToBackgroundService getService() {
            return RalmeToBackgroundService.this;
        }
    }

    public ParcelableEvent addDeliveryItem(ParcelableDeliveryItem deliveryItem) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            DeliveryItemDTO deliveryItemDTO = deliveryItem.convertToDTO();
            Log.e("MobiDebug", "in addDeliveryItem " + deliveryItemDTO.toJson());
            ObjectBackendResponseEvent event = mobiController.addDeliveryItem(deliveryItemDTO);
            // Status 1 is the only success value. Any other status returns the backend event
            // without a payload, typed as ParcelableString here, while the PO and permit methods
            // use ParcelableEvent.
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<ParcelableString>(ParcelableString.class, event);
            } else {
                // On success the backend object must be a DeliveryItemDTO, or the cast throws
                // ClassCastException.
                ParcelableDeliveryItem item = new ParcelableDeliveryItem((DeliveryItemDTO) event.getObject());
                parcelableEvent = new ParcelableEvent<ParcelableDeliveryItem>(ParcelableDeliveryItem.class, item, event);
            }
        }
        // Every branch above assigns a value, so this only runs when there is no controller.
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }

        return parcelableEvent;
    }

    public ParcelableEvent addPoItem(ParcelablePurchaseOrder parcelablePo, long productId) throws RemoteException {
        // Converted before the controller check, so a null parcelablePo throws even when no
        // controller is set, unlike addDeliveryItem, which converts only inside the check.
        PurchaseOrderDTO po = parcelablePo.convertToDTO();
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            EntityBackendResponseEvent poBackendEvent = mobiController.addPoItem(po, productId);
            // On failure no purchase order is attached. On success the returned PO comes from the
            // backend entity, so it reflects the server's view after the item is added.
            if (poBackendEvent.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, poBackendEvent);
            else parcelableEvent = new ParcelableEvent<ParcelablePurchaseOrder>(ParcelablePurchaseOrder.class, new ParcelablePurchaseOrder((PurchaseOrderDTO) poBackendEvent.getEntity()), poBackendEvent);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent deletePoItem(ParcelablePurchaseOrder parcelablePo, long itemId) throws RemoteException {
        PurchaseOrderDTO po = parcelablePo.convertToDTO();
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // Returns the whole updated purchase order, not just the removed item, taken from the
            // backend entity on success.
            EntityBackendResponseEvent poBackendEvent = mobiController.deletePoItem(po, itemId);
            if (poBackendEvent.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, poBackendEvent);
            else parcelableEvent = new ParcelableEvent<ParcelablePurchaseOrder>(ParcelablePurchaseOrder.class, new ParcelablePurchaseOrder((PurchaseOrderDTO) poBackendEvent.getEntity()), poBackendEvent);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent editPoItem(ParcelablePurchaseOrder parcelablePo, long itemId) throws RemoteException {
        PurchaseOrderDTO po = parcelablePo.convertToDTO();
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // As with add and delete, the caller gets the backend's copy of the purchase order,
            // not the one it sent.
            EntityBackendResponseEvent poBackendEvent = mobiController.editPoItem(po, itemId);
            if (poBackendEvent.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, poBackendEvent);
            else parcelableEvent = new ParcelableEvent<ParcelablePurchaseOrder>(ParcelablePurchaseOrder.class, new ParcelablePurchaseOrder((PurchaseOrderDTO) poBackendEvent.getEntity()), poBackendEvent);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent getDocumentFolders(int folderType) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // folderType is passed to the controller unchanged, with no range check here.
            DocumentFolderListBackendResponseEvent documentFolderlistbackenctevent = mobiController.getDocumentFolders(folderType);
            if (documentFolderlistbackenctevent.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, documentFolderlistbackenctevent);
            else {
                List<ParcelableDocumentFolder> parcelableDocumentFolderLists = new ArrayList<ParcelableDocumentFolder>();
                // A null folder list on a successful response yields a success event with an empty
                // list, never a null payload.
                if (documentFolderlistbackenctevent.getDocumentFolderList() != null) {
                    for (int i = 0; i < documentFolderlistbackenctevent.getDocumentFolderList().size(); i++) {
                        // Each element must be a DocumentFolderDTO, or the cast throws
                        // ClassCastException.
                        DocumentFolderDTO documentFolderDto = (DocumentFolderDTO) documentFolderlistbackenctevent.getDocumentFolderList().get(i);
                        parcelableDocumentFolderLists.add(new ParcelableDocumentFolder(documentFolderDto));
                        Log.e("MobiDebug", "Document Folder adding " + documentFolderDto.toJson());
                    }
                }
                // The event carries the list, the element class and the original backend event
                // together.
                parcelableEvent = new ParcelableEvent<ParcelableDocumentFolder>(ParcelableDocumentFolder.class, parcelableDocumentFolderLists, documentFolderlistbackenctevent);
            }
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent updateShift(ParcelableUserShift userShift) throws RemoteException {

        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // Converted only when a controller exists, so a null userShift with no controller
            // still yields the no-controller event.
            UserShiftDTO shift = userShift.convertToDTO();
            ObjectBackendResponseEvent userShiftBackendEvent = mobiController.updateUserShift(shift);
            if (userShiftBackendEvent.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableString>(ParcelableString.class, userShiftBackendEvent);
            else parcelableEvent = new ParcelableEvent<ParcelableUserShift>(ParcelableUserShift.class, userShift, userShiftBackendEvent);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Copies the controller's session and configuration values into the application object so
     * screens can read them without going through the service. Does nothing when no controller is
     * set.
     */
    public void updateApplicationSettings() {
        // The cast happens before the controller check, so this throws ClassCastException whenever
        // the application object is not a RalmeToAndroidApplication, even with no controller set.
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if (mobiController != null) {
            application.setProductType(mobiController.getProductType());
            application.setContractor(mobiController.isContractor());
            application.setDeviceFeatureOrder(mobiController.getDeviceFeatureOrder());
            application.setDevicePrivateLabel(mobiController.getPrivateLabel());
            application.setServerIp(mobiController.getServerIp());
            application.setSecureCall(mobiController.isSsl());
            application.setUserId(mobiController.getUserId());
            application.setSubscriptionPlanTypeId(mobiController.getSubscriptionPlanTypeId());
            application.setNoProductCatalogId(mobiController.getNoProductCatalogId());
            application.setProjectId(mobiController.getProjectId());
            application.setMyCrewId(mobiController.getMyCrewId());
            application.setJobRoleId(mobiController.getJobRoleId());
            application.setJobRoleName(mobiController.getJobRoleName());
            application.setTimeTrackingSubmitMobiFormId(mobiController.getTimeTrackingMobiFormId());
            application.setAssetTrackingRounding(mobiController.getAssetTrackingRounding());
            application.setUserTimeTrackingRounding(mobiController.getUserTimeTrackingRounding());
            application.setShiftTimeTracking(mobiController.isShiftTimeTracking());
            application.setDefaultCountryId(mobiController.getDefaultCountryId());
            application.setUserName(mobiController.getUserName());
            application.setSupervisorId(mobiController.getSupervisorId());
            application.setSupervisorName(mobiController.getSupervisorName());
            application.setPrinterClientName(mobiController.getPrinterClientName());
            application.setCurrencyId(mobiController.getCurrencyId());
            application.setClientId(mobiController.getClientId());
            application.setLoginId(mobiController.getLoginId());
            application.setUseCustomWoList(mobiController.isUseCustomWoList());
            application.setSalesOrderStoreInventory(mobiController.isSalesOrderStoreInventory());
            application.setManageSalesOrderInventory(mobiController.isManageSalesOrderInventory());
            application.setSalesOrderCheckoutPrintOption(mobiController.isSalesOrderCheckoutPrintOption());
            application.setCaptureEstimateSignatureOptionAfterCheckout(mobiController.isCaptureEstimateSignatureOptionAfterCheckout());
            application.setShowEstimatePdfOptionAfterCheckout(mobiController.isShowEstimatePdfOptionAfterCheckout());
            application.setSendEstimateEmailOptionAfterCheckout(mobiController.isSendEstimateEmailOptionAfterCheckout());
            application.setSendInvoiceEmailOptionAfterCheckout(mobiController.isSendInvoiceEmailOptionAfterCheckout());
            application.setSendSalesOrderEmailOptionAfterCheckout(mobiController.isSendSalesOrderEmailOptionAfterCheckout());
            application.setPrintEstimateOptionAfterCheckout(mobiController.isPrintEstimateOptionAfterCheckout());
            application.setDoNotShowClosedWorkOrders(mobiController.isDoNotShowClosedWorkOrders());
            application.setDoNotShowProjectWorkOrders(mobiController.isDoNotShowProjectWorkOrders());
            application.setDisplayTabsForSalesAddProduct(mobiController.isDisplayTabsForSalesAddProduct());
            application.setWorkOrderSignatureOption(mobiController.isWorkOrderSignatureOption());
            application.setSalesOrderInventoryType(mobiController.getSalesOrderInventoryType());
            application.setHideFormsInWorkOrderScreen(mobiController.isHideFormsInWorkOrderScreen());
            application.setManageWorkOrderInventory(mobiController.isManageWorkOrderInventory());
            application.setWorkOrderInventoryType(mobiController.getWorkOrderInventoryType());
            application.setLoadInventoryType(mobiController.getLoadInventoryType());
            application.setCalendarTimeInMilitary(mobiController.isCalendarTimeInMilitary());
            application.setPrintInvoiceOptionAfterCheckout(mobiController.isPrintInvoiceOptionAfterCheckout());
            application.setCaptureInvoiceSignatureOptionAfterCheckout(mobiController.isCaptureInvoiceSignatureOptionAfterCheckout());
            application.setShowInvoicePdfOptionAfterCheckout(mobiController.isShowInvoicePdfOptionAfterCheckout());
            application.setCaptureSalesOrderSignatureOptionAfterCheckout(mobiController.isCaptureSalesOrderSignatureOptionAfterCheckout());
            application.setShowSalesOrderPdfOptionAfterCheckout(mobiController.isShowSalesOrderPdfOptionAfterCheckout());
            application.setFollowSalesOrderCheckoutFlow(mobiController.isFollowSalesOrderCheckoutFlow());
            application.setDefaultPOShippingAddress(mobiController.getDefaultPOShippingAddress());
            application.setMaxLineItems(mobiController.getMaxLineItems());
            application.setAssignedStoreId(mobiController.getAssignedStoreId());
            application.setAssignedCustomerId(mobiController.getAssignedCustomerId());
            application.setNetworkMode(mobiController.getNetworkMode());
            application.setScanType(mobiController.getScanType());
            application.setPrinterType(mobiController.getPrinterType());
            application.setScanMode(mobiController.getScanMode());
            application.setEntityPreferenceDTOList(mobiController.getEntityPreferenceDTOList());
            application.setEntityFieldSelectionDTOList(mobiController.getEntityFieldSelectionDTOList());
            application.setLaborPreferenceDTOList(mobiController.getLaborPreferenceDTOList());
            application.setSalesOrderCheckoutPayOption(mobiController.getSalesOrderCheckoutPayOption());
            application.setWorkOrderInvoiceCheckoutPayOption(mobiController.getWorkOrderInvoiceCheckoutPayOption());
            application.setScanActionItemNotFoundtMobiFormId(mobiController.getScanActionItemNotFoundMobiFormId());
            application.setTokenId(mobiController.getTokenId());
            application.setPaymentMethodList(mobiController.getPaymentMethods());
            application.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
            application.setWorkOrderListTemplateText(mobiController.getWorkOrderListTemplateText());
            application.setCheckGpsNetworkOnStartTask(mobiController.isCheckGpsNetworkProvidersOnStartTask());
            application.setBackgroundCheckGpsNetworkOnStartTask(mobiController.isBackgroundCheckGpsEnableNotification());
            Log.d("TEST", "in service starting default Tax rate " + mobiController.getDefaultTaxRate());
            application.setDefaultTaxRate(mobiController.getDefaultTaxRate());
            application.setAutomatedSalesTax(mobiController.isAutomatedSalesTax());
            application.setPspdfAnnotations(mobiController.isPspdfAnnotations());
            application.setPrinterAddress(mobiController.getPrinterAddress());
            application.setSalesOrderPrintHeaderText(mobiController.getSalesOrderPrintHeaderText());
            application.setSalesOrderPrintFooterText(mobiController.getSalesOrderPrintFooterText());
            application.setDeviceWoAddPanelType(mobiController.getDeviceWoAddPanelType());
            application.setCustomerLastFirst(mobiController.isCustomerLastFirst());
            application.setCurrencyDecimalPrecision(mobiController.getCurrencyDecimalPrecision());
            application.setEstimateExpDefaultDate(mobiController.getEstimateExpDefaultDate());

            // Access objects are only copied when present, so a null from the controller keeps the
            // application's previous value. Most plain setters above and below overwrite with
            // whatever the controller returns, null included.
            UserAccessDTO userAccess = mobiController.getUserAccess();
            if (userAccess != null) {
                application.setUserAccess(userAccess);
            }

            // The same local variable is reused, so the check applies to the service connection
            // access value only.
            userAccess = mobiController.getServiceConnectionAccess();
            if (userAccess != null) {
                application.setServiceConnectionAccess(userAccess);
            }
            // This flag is copied whether or not a service connection access object was present.
            application.setServiceConnectionLinkedAccount(mobiController.isServiceConnectionLinkedAccount());
            application.setShowAssignedWorkOrderList(mobiController.isShowAssignedWorkOrderList());
            application.setShowProductImagesInDevice(mobiController.isShowProductImagesInDevice());
            application.setHideWorkOrderStatusIfCustomStatusPresent(mobiController.isHideWorkOrderStatusIfCustomStatusPresent());

            application.setShowFormCategoryList(mobiController.isShowFormCategoryList());
            application.setUseNewTimeTracking(mobiController.isUseNewTimeTracking());
            application.setLoadEventMobiformId(mobiController.getLoadEventMobiformId());
            application.setUnloadEventMobiformId(mobiController.getUnloadEventMobiformId());
            application.setUserWarehouseId(mobiController.getUserWarehouseId());
            application.setTruckWarehouseId(mobiController.getTruckWarehouseId());
            application.setUserWarehouseName(mobiController.getUserWarehouseName());
            application.setTruckWarehouseName(mobiController.getTruckWarehouseName());
            application.setPickWarehouseForLoadUnload(mobiController.isPickWarehouseForLoadUnload());
            application.setLoadInitializationAllWarehouse(mobiController.isLoadInitializationAllWarehouse());

            // A null or empty option list leaves the application's existing list in place instead
            // of clearing it.
            if (mobiController.getGenericEntityOptionList() != null && !mobiController.getGenericEntityOptionList().isEmpty()) {
                application.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
            }
            application.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
            application.setEntityActionList(mobiController.getEntityActionList());
            application.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());
            application.setCanBid(mobiController.isCanBid());
            // Business hours are kept as their toString form. A null value leaves the old string
            // untouched.
            if (mobiController.getBusinessHours() != null) {
                application.setBusinessHoursString(mobiController.getBusinessHours().toString());
            }
            application.setProductDetailUrl(mobiController.getProductDetailsUrl());

            // Null type lists are skipped so earlier lists survive. The job role list below has no
            // such guard and is replaced even when null.
            if (mobiController.getAllAssetTypeList() != null) application.setAssetTypeList(mobiController.getAllAssetTypeList());
            if (mobiController.getAllUserTypeList() != null) application.setUserTypeList(mobiController.getAllUserTypeList());
            application.setJobRoleList(mobiController.getJobRoleList());

            Log.e("MobiDebug", " JobroleList setting to apllicaiton " + mobiController.getJobRoleList());
            application.setClientDiscountList(mobiController.getClientDiscountList());
            application.setClientMarkupList(mobiController.getClientMarkupList());
            application.setSalesTaxList(mobiController.getSalesTaxList());
            // Cleared only after every value above has been copied, so if any getter or setter
            // throws part way, the flag stays set and the copy is repeated on the next run.
            mobiController.setNeddToUpdateApplicationData(false);
        }
    }

    public ParcelableEvent addPermit(ParcelablePermit permit) throws RemoteException {
        // Conversion happens before the controller check, so a null permit throws regardless of
        // controller state.
        PermitDTO permitDTO = permit.convertToDTO();
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ObjectBackendResponseEvent event = mobiController.addPermit(permitDTO);
            // Failure returns the bare event. Success wraps the permit the backend returned, which
            // may carry values the backend assigned, unlike the input.
            if (event.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
            else parcelableEvent = new ParcelableEvent<ParcelablePermit>(ParcelablePermit.class, new ParcelablePermit((PermitDTO) event.getObject()), event);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent editPermit(ParcelablePermit permit) throws RemoteException {
        PermitDTO permitDTO = permit.convertToDTO();
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ObjectBackendResponseEvent event = mobiController.editPermit(permitDTO);
            // Same status handling as addPermit. The returned permit is the backend's copy.
            if (event.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
            else parcelableEvent = new ParcelableEvent<ParcelablePermit>(ParcelablePermit.class, new ParcelablePermit((PermitDTO) event.getObject()), event);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent getPermit(long permitId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // permitId is passed through without validation. A failure status gives no permit
            // payload.
            ObjectBackendResponseEvent event = mobiController.getPermit(permitId);
            if (event.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
            else parcelableEvent = new ParcelableEvent<ParcelablePermit>(ParcelablePermit.class, new ParcelablePermit((PermitDTO) event.getObject()), event);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent searchPermitList(ParcelablePermitSearchForm parcelablePermitSearchForm) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // The search form is converted only when a controller exists.
            PermitSearchDTO permitSearch = parcelablePermitSearchForm.convertToDTO();
            ListBackendResponseEvent event = mobiController.searchPermitList(permitSearch);
            if (event.getStatus() != 1) parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
            else {
                List<ParcelablePermit> permitlist = new ArrayList<ParcelablePermit>();
                // A null result list on success becomes an empty list, so callers can iterate
                // without a null check.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        // Every list element must be a PermitDTO, or the cast throws
                        // ClassCastException.
                        PermitDTO permitDto = (PermitDTO) event.getList().get(i);
                        permitlist.add(new ParcelablePermit(permitDto));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelablePermit>(ParcelablePermit.class, permitlist, event);
            }
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    public ParcelableEvent deletePermit(ParcelablePermit parcelablePermit) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // Converted inside the check, so a null permit with no controller gives the
            // no-controller event, not an exception.
            PermitDTO permit = parcelablePermit.convertToDTO();
            ObjectBackendResponseEvent event = mobiController.deletePermit(permit);
            // The result is always wrapped without a payload, whatever the status, so callers must
            // read success from the event status and not expect a returned permit.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;

    }
}
