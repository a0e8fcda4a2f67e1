package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermitSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserShift;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

/**
 * Each handler reads named attributes from the request, makes one call on the background service,
 * and wraps the returned ParcelableEvent in a results DTO tagged with the request's query type.
 * List handlers copy getList() into the DTO and object handlers copy getObj(). A RemoteException
 * from the service is never caught here and reaches the caller.
 */
public class CommonQueryHandler implements BaseQueryHandler {
	private BaseQueryResultsDTO performQuery_GetWarehouseLoadItemList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The attribute must be stored as a Long. An Integer under this key throws
		// ClassCastException, because boxed types are not widened by a cast. A null value passes
		// through the cast unchanged and is handed to the service as is.
		Long warehouseId = (Long)queryRequest.getAttribute("warehouseId");
		ParcelableEvent parcelableEvent = remoteInterface.getWarehouseLoadItemList(warehouseId);
		// The event is given to the DTO constructor and its list is also set separately, so the
		// DTO carries both.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableDeliveryItem>(queryRequest.getQueryType(), parcelableEvent);
		// This cast is unchecked. Elements of another type are not caught here and fail only where
		// an element is first used as a ParcelableDeliveryItem.
		queryResults.setList((List<ParcelableDeliveryItem>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendDeliveryEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendDeliveryEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		// This cast is checked, so a returned object of another type throws ClassCastException
		// here. A null object is stored as null.
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetNonAvailability(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The range bounds and defaultDateRange are read without defaults, so absent values reach
		// the service as whatever getAttribute returns.
		Long fromDate = (Long)queryRequest.getAttribute("fromDate");
		Long toDate = (Long)queryRequest.getAttribute("toDate");
		Boolean defaultDateRange = (Boolean)queryRequest.getAttribute("defaultDateRange");
		ParcelableEvent parcelableEvent = remoteInterface.getNonAvailabilityList(fromDate, toDate, defaultDateRange);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableNonAvailability>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableNonAvailability>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddNonAvailability(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableNonAvailability nonAvailability = (ParcelableNonAvailability)queryRequest.getAttribute("nonAvailability");
		ParcelableEvent parcelableEvent = remoteInterface.addNonAvailability(nonAvailability);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableNonAvailability>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableNonAvailability)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddPartsEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.addPartsEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendWorkOrderAssetServiced(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendWorkOrderAssetServicedEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddLaborServicesEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.addLaborServicesEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendDeliveryItemsEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendDeliveryItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendFulfillmentEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendFulfillmentEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendPickupItemsEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendPickupItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetStoreAuditList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The request key is "storeId", but the value is passed to getStoreAuditList under the
		// customerId name. Callers must set "storeId"; a "customerId" attribute is not read here.
		Long customerId = (Long)queryRequest.getAttribute("storeId");

		ParcelableEvent parcelableEvent = remoteInterface.getStoreAuditList(customerId);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableStoreAudit>)parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SaveStoreAudit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStoreAudit audit = (ParcelableStoreAudit)queryRequest.getAttribute("storeAudit");
		ParcelableEvent parcelableEvent = remoteInterface.saveStoreAudit(audit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStoreAudit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetStoreAudit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long storeAuditId = (Long)queryRequest.getAttribute("storeAuditId");

		ParcelableEvent parcelableEvent = remoteInterface.getStoreAudit(storeAuditId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStoreAudit)parcelableEvent.getObj());

		return queryResults;
	}

	/**
	 * The request is read only for its query type, and no attributes are used.
	 */
	private BaseQueryResultsDTO performQuery_GetWarehouseList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEvent parcelableEvent = remoteInterface.getWarehouseList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableWarehouse>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableWarehouse>)parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetVendorList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// 25 is the custom status list id of the vendor list
		ParcelableEvent parcelableEvent = remoteInterface.getCustomStatusList(25, true);
		// The element type is left to inference and no cast is applied, so this list DTO makes no
		// claim about the type of the vendor entries.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_UpdateWarehouse(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableWarehouse warehouse = (ParcelableWarehouse)queryRequest.getAttribute("warehouse");
		ParcelableEvent parcelableEvent = remoteInterface.updateWarehouse(warehouse);
		// This is an update, yet the result is a list DTO filled from getList(). Callers must read
		// a list, not a single warehouse.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableWarehouse>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableWarehouse>)parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_addCustomerContact(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableContact parcelableContact = (ParcelableContact)queryRequest.getAttribute("contact");
		Long customerId = (Long)queryRequest.getAttribute("customerId");
		ParcelableEvent parcelableEvent = remoteInterface.addCustomerContact(customerId, parcelableContact);
		// Adding one contact returns the event's list, not the added contact.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableContact>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableContact>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_cloneEstimate(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long cloneEstimateId = (Long)queryRequest.getAttribute("cloneEstimateId");
		ParcelableEvent parcelableEvent = remoteInterface.cloneEstimate(cloneEstimateId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableEstimate>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableEstimate)parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateTax(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableInvoiceTax tax = (ParcelableInvoiceTax)queryRequest.getAttribute("tax");
		ParcelableEvent parcelableEvent = remoteInterface.updateTax(tax);
		// The object is typed as Object and set without a cast, so whatever type the service
		// returns is passed on unchanged.
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<Object>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj(parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetCustomerInvoiceList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long customerId = (Long)queryRequest.getAttribute("customerId");
		ParcelableEvent parcelableEvent = remoteInterface.getCustomerInvoiceList(customerId);
		// Same as the vendor list: there is no element cast, so the invoice entries are not
		// type-checked here.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_StoreAuditUpdateInventory(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStoreAudit audit = (ParcelableStoreAudit)queryRequest.getAttribute("storeAudit");
		ParcelableEvent parcelableEvent = remoteInterface.storeAuditUpdateInventory(audit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStoreAudit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_StockAuditUpdateInventory(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStockAudit audit = (ParcelableStockAudit)queryRequest.getAttribute("stockAudit");
		ParcelableEvent parcelableEvent = remoteInterface.stockAuditUpdateInventory(audit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStockAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStockAudit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddAssetMaintenance(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableAssetMaintenance assetMaintenance = (ParcelableAssetMaintenance)queryRequest.getAttribute("assetMaintenance");
		ParcelableEvent parcelableEvent = remoteInterface.addAssetMaintenance(assetMaintenance);
		// The input is a ParcelableAssetMaintenance, but the result is cast to
		// ParcelableInstalledProduct. A returned maintenance object would throw ClassCastException
		// here.
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableInstalledProduct)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_UserShift(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableUserShift shift = (ParcelableUserShift)queryRequest.getAttribute("shift");
		ParcelableEvent parcelableEvent = remoteInterface.updateShift(shift);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableUserShift>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableUserShift)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetEstimateTemplateList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// This is the only handler that checks for the attribute first. When "fromCache" is absent
		// it sends Boolean.FALSE, so the service never gets null for it. If the key is present
		// with a null value, null is still passed on.
		Boolean fromCache = queryRequest.hasAttribute("fromCache") ? (Boolean)queryRequest.getAttribute("fromCache") : Boolean.FALSE;
		ParcelableEvent parcelableEvent = remoteInterface.getEstimateTemplateList(fromCache);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableEstimate>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableEstimate>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddDeliveryItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableDeliveryItem item = (ParcelableDeliveryItem)queryRequest.getAttribute("deliveryItem");
		ParcelableEvent parcelableEvent = remoteInterface.addDeliveryItem(item);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableDeliveryItem>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableDeliveryItem)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddPoItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePurchaseOrder po = (ParcelablePurchaseOrder)queryRequest.getAttribute("purchaseOrder");
		// The product id travels under "productId" beside the purchase order. Both are sent to the
		// service together.
		Long productId = (Long)queryRequest.getAttribute("productId");
		ParcelableEvent parcelableEvent = remoteInterface.addPoItem(po, productId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePurchaseOrder)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_DeletePoItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePurchaseOrder po = (ParcelablePurchaseOrder)queryRequest.getAttribute("purchaseOrder");
		// The item id is read from the "productId" key, not a separate item key. Callers deleting
		// an item must put the item id under "productId".
		Long poItemId = (Long)queryRequest.getAttribute("productId");
		ParcelableEvent parcelableEvent = remoteInterface.deletePoItem(po, poItemId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePurchaseOrder)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_editPoItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePurchaseOrder po = (ParcelablePurchaseOrder)queryRequest.getAttribute("purchaseOrder");
		// As with delete, the edited item's id is taken from the "productId" key.
		Long poItemId = (Long)queryRequest.getAttribute("productId");
		ParcelableEvent parcelableEvent = remoteInterface.editPoItem(po, poItemId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePurchaseOrder)parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetDocumentFolders(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Unlike the other ids, this one is cast to Integer. A Long stored under "entityTypeId"
		// throws ClassCastException.
		Integer entityTypeId = (Integer)queryRequest.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = remoteInterface.getDocumentFolders(entityTypeId);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long permitId = (Long)queryRequest.getAttribute("permitId");
		ParcelableEvent parcelableEvent = remoteInterface.getPermit(permitId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermit permit = (ParcelablePermit)queryRequest.getAttribute("permit");
		ParcelableEvent parcelableEvent = remoteInterface.addPermit(permit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_EditPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermit permit = (ParcelablePermit)queryRequest.getAttribute("permit");
		ParcelableEvent parcelableEvent = remoteInterface.editPermit(permit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermitSearchForm permitSearchForm = (ParcelablePermitSearchForm)queryRequest.getAttribute("permitSearchForm");
		ParcelableEvent parcelableEvent = remoteInterface.searchPermitList(permitSearchForm);
		// The DTO is declared for ParcelablePermit, but the list is set without a cast, so element
		// types are not checked.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_DeletePermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermit permit = (ParcelablePermit)queryRequest.getAttribute("permit");
		ParcelableEvent parcelableEvent = remoteInterface.deletePermit(permit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchInvoices(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableInvoiceSearchForm searchForm = (ParcelableInvoiceSearchForm)queryRequest.getAttribute("searchForm");
		ParcelableEvent parcelableEvent = remoteInterface.searchInvoiceList(searchForm);
		// The search form's contents are not inspected here. Filtering is entirely up to
		// searchInvoiceList.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_weemoConnect(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		return null;
	}
}
