package com.ralmeto.devices.android.services;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.EntityCopyFormsDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.InvoiceSearchDTO;
import com.ralmeto.device.common.dto.InvoiceTaxDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimateTemplate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import java.util.ArrayList;
import java.util.List;

/**
 * Background service that wraps calls to the device controller
 * and turns each backend response into a parcelable event.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener{
	/**
	 * Each wrapper checks this for null and returns getNoMobicontrollerEvent() instead of calling
	 * the backend.
	 */
	private MobiController mobiController;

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
}
