package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.dto.StockAdjustmentDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StockAuditSearchDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.dto.StockReceivalSearchDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;
import com.ralmeto.device.common.dto.TimeTrackingSubmissionDTO;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingSubmission;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges parcelable requests to MobiController calls. Every method has the same shape. It
 * converts the parcelable argument to a DTO and calls the controller. On status 1 it wraps the
 * result in a ParcelableEvent typed by the payload class, and otherwise in one typed as
 * ParcelableEvent.class. It falls back to getNoMobicontrollerEvent when no controller is set.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {
	/**
	 * Every public method reads this on each call. While it is null, all of them return the
	 * fallback event.
	 */
	private MobiController mobiController;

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
	
}
