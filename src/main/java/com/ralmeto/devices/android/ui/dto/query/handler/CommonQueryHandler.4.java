package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import java.util.Set;

/**
 * Every query method follows one pattern: read attributes by fixed key names from the request,
 * make one call on the background service, and wrap the returned event under the request's query
 * type. Key names and attribute types must match what the caller stored, or the casts fail with
 * ClassCastException.
 */
public class CommonQueryHandler implements BaseQueryHandler {
	
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// The attributes are read and type-checked, but no update is sent to the service
		@SuppressWarnings("unchecked")
		Set<Long> workOrderIdList = (Set<Long>) requestDTO.getAttribute("workOrderIdList");
		// The Integer is unboxed into an int even though nothing reads it afterwards, so a missing
		// or null "partStatus" still throws NullPointerException here.
		int partStatus = (Integer) requestDTO.getAttribute("partStatus");
		
		// The result carries a null event, so the caller gets back only the query type and no
		// service outcome.
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(),null);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateDeliveryItemPickup(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem) requestDTO.getAttribute("deliveryItem");
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) requestDTO.getAttribute("workOrder");
		
		ParcelableEvent parcelableEvent = mwService.updateDeliveryItemPickupStatus(workOrder,deliveryItem);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The returned event is dereferenced without a null check, so
		// updateDeliveryItemPickupStatus must always return an event. The cast turns a wrong
		// payload type into a ClassCastException here rather than in the caller.
		queryResultsDTO.setObj((ParcelableDeliveryItem) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SearchCustomer(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableCustomerSearch customerSearch = (ParcelableCustomerSearch) requestDTO.getAttribute("customerSearch");
		
		ParcelableEvent parcelableEvent = mwService.searchCustomer(customerSearch);
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The list is taken straight from the event. An empty search result reaches the caller as
		// whatever list searchCustomer placed there.
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SearchProject(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableProjectSearch projectSearch = (ParcelableProjectSearch) requestDTO.getAttribute("projectSearch");
		
		ParcelableEvent parcelableEvent = mwService.searchProjectList(projectSearch);
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The project search list is forwarded as the service returned it.
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetProject(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long projectId = (Long) requestDTO.getAttribute("projectId");
		
		ParcelableEvent parcelableEvent = mwService.getProject(projectId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// A wrong payload type from getProject fails here with ClassCastException.
		queryResultsDTO.setObj((ParcelableProject) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetCrew(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long crewId = (Long) requestDTO.getAttribute("crewId");
		
		ParcelableEvent parcelableEvent = mwService.getCrew(crewId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The crew payload must be a ParcelableCrew or the cast fails.
		queryResultsDTO.setObj((ParcelableCrew) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetWorkOrderProject(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		
		ParcelableEvent parcelableEvent = mwService.getWorkOrderProject(workOrderId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The lookup is keyed by work order but answers with the owning project, hence the
		// ParcelableProject cast.
		queryResultsDTO.setObj((ParcelableProject) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddWorkOrder(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableWorkOrder parcelableWorkOrder = (ParcelableWorkOrder) requestDTO.getAttribute("workOrder");
		
		ParcelableEvent parcelableEvent = mwService.addWorkOrder(parcelableWorkOrder);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The added work order comes back from the service and is returned instead of the
		// request's copy.
		queryResultsDTO.setObj((ParcelableWorkOrder) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetClientSettings(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableEvent parcelableEvent = mwService.getClientSettings();

		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// Client settings need no request attributes; only the query type is used.
		queryResultsDTO.setObj((ParcelableClientSettings) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_EditInvoice(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// This is the same addInvoice call that performQuery_AddInvoice makes, so an edit and an
		// add reach the service identically and differ only in the query type echoed back.
		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableInvoice parcelableInvoice = (ParcelableInvoice) requestDTO.getAttribute("invoice");
		
		ParcelableEvent parcelableEvent = mwService.addInvoice(parcelableInvoice, workOrderId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The invoice returned by the service is the one handed back.
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddInvoiceNote(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// The invoice id is unboxed into long, so a missing or null value throws
		// NullPointerException here.
		long invoiceId = (Long) requestDTO.getAttribute("invoiceId");
		ParcelableNote note = (ParcelableNote) requestDTO.getAttribute("note");
		
		ParcelableEvent parcelableEvent = mwService.addInvoiceNote(note, invoiceId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The cast shows addInvoiceNote answers with the whole invoice, not the note, so the
		// result object is the updated ParcelableInvoice.
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddSalesInvoice(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long customerId = (Long) requestDTO.getAttribute("customerId");
		ParcelableInvoice invoice = (ParcelableInvoice) requestDTO.getAttribute("invoice");
		
		ParcelableEvent parcelableEvent = mwService.addSalesInvoice(customerId,invoice);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The sales invoice is tied to a customer, not a work order, unlike addInvoice.
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetCustomer(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long customerId = (Long) requestDTO.getAttribute("customerId");
		// The cache flag is optional and defaults to false when the key is absent. If the key is
		// present with a null value, unboxing throws NullPointerException.
		boolean doCaching = requestDTO.hasAttribute("cache") ? (Boolean) requestDTO.getAttribute("cache") : false;
		
		ParcelableEvent parcelableEvent = mwService.getCustomer(customerId, doCaching);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The customer payload is cast to ParcelableCustomer before being returned.
		queryResultsDTO.setObj((ParcelableCustomer) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCustomerCreditCard(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableCustomerCreditCard pcc = (ParcelableCustomerCreditCard) requestDTO.getAttribute("pcc");
		
		ParcelableEvent parcelableEvent = mwService.addCustomerCreditCard(pcc);
		
		// No object is set on the result, so the caller sees only the event from
		// addCustomerCreditCard, even though the DTO type allows one.
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetCustomerCreditCardList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableCustomer pc = (ParcelableCustomer) requestDTO.getAttribute("customer");
		
		ParcelableEvent parcelableEvent = mwService.getCustomerCreditCardList(pc);
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The card list comes straight from the event for the given customer.
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SetLocationMode(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableLocationMode pcc = (ParcelableLocationMode) requestDTO.getAttribute("locationMode");
		
		ParcelableEvent parcelableEvent = mwService.updateLocationMode(pcc);
		
		// Only the event is returned. The location mode the caller sent is not echoed back.
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetLocationMode(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableEvent parcelableEvent = mwService.getLocationMode();
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The payload is passed through uncast, so whatever object type getLocationMode puts in
		// the event reaches the caller unchecked.
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}

	public BaseQueryResultsDTO performQuery_AddInvoice(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// The work order id is unboxed into long, so a missing or null value throws
		// NullPointerException before addInvoice runs.
		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableInvoice parcelableInvoice = (ParcelableInvoice) requestDTO.getAttribute("invoice");
		
		ParcelableEvent parcelableEvent = mwService.addInvoice(parcelableInvoice, workOrderId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetPaymentDetails(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// Both values are unboxed into primitives, so a missing or null "paymentId" or
		// "paymentTypeId" throws NullPointerException before the service is called.
		long paymentId = (Long) requestDTO.getAttribute("paymentId");
		int paymentTypeId = (Integer) requestDTO.getAttribute("paymentTypeId");

		// Only the id and the type id are filled in. The payment object serves purely as a lookup
		// key for getPaymentDetails, and the full record comes back in the event.
		ParcelablePayment parcelablePayment = new ParcelablePayment();
		parcelablePayment.setPaymentId(paymentId);
		parcelablePayment.setPaymentTypeId(paymentTypeId);
		
		ParcelableEvent parcelableEvent = mwService.getPaymentDetails(parcelablePayment);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelablePayment) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCreditCardPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		// This attribute is read as ParcelableCreditCard, while every other payment method reads
		// the same "payment" key as ParcelableRetainerPayment. The caller must store the type that
		// matches the query it sends.
		ParcelableCreditCard ppc = (ParcelableCreditCard) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addCreditCardPayment(ppc,workOrderId);
		
		// Payment submissions return only the event, so success or failure must be read from it;
		// no payment object is attached.
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(),parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableSalesOrder pso = (ParcelableSalesOrder) requestDTO.getAttribute("salesOrder");
		
		ParcelableEvent parcelableEvent = mwService.addSalesOrderPayment(pso);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The updated sales order from the event is returned, not the one from the request.
		queryResultsDTO.setObj((ParcelableSalesOrder) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddRetainerPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// The unboxing into long means a missing or null "workOrderId" throws NullPointerException
		// before any payment is sent.
		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addRetainerPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCashPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addCashPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddEFTPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addEftPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddWireTransferPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addWireTransferPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCustomerCreditPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addCustomerCreditPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddMarkup(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceMarkup markup = (ParcelableInvoiceMarkup) requestDTO.getAttribute("markup");
		
		ParcelableEvent parcelableEvent = mwService.addMarkup(markup);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The markup result is passed through uncast, so the payload type is whatever addMarkup
		// places in the event.
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_RemoveMarkup(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceMarkup markup = (ParcelableInvoiceMarkup) requestDTO.getAttribute("markup");
		
		ParcelableEvent parcelableEvent = mwService.removeMarkup(markup);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// As with adding, the uncast payload from removeMarkup goes straight to the caller.
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddDiscount(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) requestDTO.getAttribute("discount");
		
		ParcelableEvent parcelableEvent = mwService.addDiscount(discount);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The uncast discount payload is forwarded as the event holds it.
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_RemoveDiscount(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) requestDTO.getAttribute("discount");
		
		ParcelableEvent parcelableEvent = mwService.removeDiscount(discount);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The uncast payload from removeDiscount is forwarded unchanged.
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCreditCardNoProcessPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addCreditCardNoProcessPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddVoucherPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addVoucherPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCheckPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addCheckPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddSimplifyCreditCardPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addSimplifyCreditCardPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_ConfirmExpressCheckout(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableConfirmExpCheckout checkout = (ParcelableConfirmExpCheckout) requestDTO.getAttribute("checkout");
		
		ParcelableEvent parcelableEvent = mwService.confirmExpressCheckout(checkout);
		
		// Both express checkout steps return only the event, with no payload attached.
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SetExpressCheckout(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableSetExpCheckout checkout = (ParcelableSetExpCheckout) requestDTO.getAttribute("checkout");
		
		ParcelableEvent parcelableEvent = mwService.setExpressCheckout(checkout);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetPaymentTypes(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableEvent parcelableEvent = mwService.getPaymentTypeList();
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// Payment types need no request attributes, and the list is forwarded unchanged.
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}
}
