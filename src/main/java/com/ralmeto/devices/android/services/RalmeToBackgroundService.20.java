package com.ralmeto.devices.android.services;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.DocumentFolderDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.dto.PermitSearchDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.dto.UserShiftDTO;
import com.ralmeto.device.common.event.backend.response.DocumentFolderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocumentFolder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermitSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserShift;
import java.util.ArrayList;
import java.util.List;

/**
 * Exposes MobiController operations to bound clients. Each call converts Parcelable input to a
 * DTO, runs it on the controller and wraps the backend response in a ParcelableEvent. A missing
 * controller never throws from these methods and gives the getNoMobicontrollerEvent result
 * instead.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

    /**
     * Hands back the service instance itself, so binding through this only works for clients in
     * the same process.
     */
    public class LocalBinder extends Binder {
        public RalmeToBackgroundService getService() {
            return RalmeToBackgroundService.this;
        }
    }

    /**
     * Null until set. While null, every request method returns the no-controller event and
     * updateApplicationSettings leaves the application unchanged.
     */
    private MobiController mobiController;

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
