package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.FormSearchDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.ProductCategoryDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ProductInventoryUpdateDTO;
import com.ralmeto.device.common.dto.ProductSupplierDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.dto.UserInventorySearchDTO;
import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.IdBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.response.BooleanResponseEvent;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Exposes MobiController operations to clients of the background service, turning each backend
 * response into a ParcelableEvent that can be passed across a process boundary. The rule shared by
 * these methods is that status 1 means success and unwraps the payload, while any other status
 * returns the raw backend event so the caller still sees its status and message.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

	private static final String LOG_TAG;
	
	private final LogService logService = AndroidLogFactory.getLogService();
	
	/**
	 * May be null. Most methods check it and fall back to getNoMobicontrollerEvent(), but not all
	 * of them do.
	 */
	private MobiController mobiController;
	
	
	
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
	
}
