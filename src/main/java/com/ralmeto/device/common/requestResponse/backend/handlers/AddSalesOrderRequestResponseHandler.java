/*
 * Sends a whole sales order, new or existing, to the backend as XML and turns the reply into a
 * sales order event. If the order has no positive id, buildSubRequest first derives one from its
 * hash code. It then writes the header fields, payments, items and changed custom fields, and
 * points the request context at the add URL. A returned "so" element is parsed into the event;
 * updateCache then drops the locally held copy and, unless the order's type is 1, saves the server
 * version. On a network error the order is kept locally instead: its id is fixed the same way,
 * customer credit is raised once for type 9 payments, and a cache-built success event is returned.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddSalesOrderRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer request = new StringBuffer();
		SalesOrderDTO salesOrderDTO = (SalesOrderDTO)dto;
		// An id of zero or below is replaced by Long.MAX_VALUE minus the absolute hash code. The
		// result lies between Long.MAX_VALUE minus 2^31 and Long.MAX_VALUE, so it is always
		// positive. Example: a hash code of 7 or of -7 gives Long.MAX_VALUE - 7, and a hash code
		// of 0 gives Long.MAX_VALUE.
		if(salesOrderDTO.getSalesOrderId() <= 0) {
			int hashCode = salesOrderDTO.getHashCodeForId();
			long id;
			if(hashCode > 0) {
				id = Long.MAX_VALUE - hashCode;
			} else {
				id = Long.MAX_VALUE + hashCode;//yes, plus id to get rid of minus sign.
			}
			// The derived id is written back into the DTO, so later calls for this order,
			// including the fallback below, see a positive id and keep it.
			salesOrderDTO.setSalesOrderId(id);
			request.append("<salesOrderId>");
			request.append(id);
			request.append("</salesOrderId>");
		} else {
			request.append("<salesOrderId>");
			request.append(salesOrderDTO.getSalesOrderId());
			request.append("</salesOrderId>");
		}
		
		request.append("<typeId>");
		request.append(salesOrderDTO.getTypeId());
		request.append("</typeId>");
		
		request.append("<cStatusId>");
		request.append(salesOrderDTO.getCustomStatusId());
		request.append("</cStatusId>");
		
		request.append("<statusId>");
		request.append(salesOrderDTO.getStatusId());
		request.append("</statusId>");
		
		request.append("<customerId>");
		request.append(salesOrderDTO.getCustomer().getCustomerId());
		request.append("</customerId>");
		
		request.append("<workOrderId>");
		request.append(salesOrderDTO.getWorkOrderId());
		request.append("</workOrderId>");
		
		request.append("<salesOrderDate>");
		request.append(salesOrderDTO.getCreatedDate());
		request.append("</salesOrderDate>");
		
		request.append("<salesTaxId>");
		request.append(salesOrderDTO.getSalesTaxId());
		request.append("</salesTaxId>");
		
		request.append("<salesTaxRate>");
		request.append(salesOrderDTO.getSalesTaxRate());
		request.append("</salesTaxRate>");
		
		request.append("<comments>");
		request.append(xmlEncodeString(salesOrderDTO.getComments()));
		request.append("</comments>");
		
		// The paymentList element is left out entirely when there are no payments. The itemList
		// element below is always written, empty when there are no items.
		Vector paymentList = salesOrderDTO.getPaymentList();
		if((paymentList != null) && (paymentList.size() > 0)) {
			request.append("<paymentList>");
			for(int index=0; index<paymentList.size(); index++) {
				PaymentDTO paymentDTO = (PaymentDTO)paymentList.get(index);
				request.append("<payment ");
				request.append("id=\"");
				request.append(paymentDTO.getPaymentId());
				request.append("\" ");
				request.append("typeId=\"");
				request.append(paymentDTO.getPaymentTypeId());
				request.append("\" ");
				request.append("amount=\"");
				request.append(paymentDTO.getAmount());
				request.append("\" ");
				request.append("checkNumber=\"");
				request.append(xmlEncodeString(paymentDTO.getCheckNumber()));
				request.append("\" ");
				request.append("bankName=\"");
				request.append(xmlEncodeString(paymentDTO.getBankName()));			
				request.append("\" ");
				request.append("/>");							
			}
			request.append("</paymentList>");
		}
		
		request.append("<itemList>");
		Vector invoiceItemList = salesOrderDTO.getInvoiceItemList();
		if(invoiceItemList != null) {
			for(int index=0; index<invoiceItemList.size(); index++) {
				InvoiceItemDTO invoiceItemDTO = (InvoiceItemDTO)invoiceItemList.elementAt(index);
				request.append("<item type=\"");
				request.append(invoiceItemDTO.getInvoiceItemTypeId());
				request.append("\" ");
				request.append(" productId=\"");
				request.append(invoiceItemDTO.getProductId());
				request.append("\" ");
				request.append(" serviceTypeId=\"");
				request.append(invoiceItemDTO.getServiceTypeId());
				request.append("\" ");
				
				request.append(" price=\"");
				request.append(invoiceItemDTO.getPrice());
				request.append("\" ");
				request.append(" tax=\"");
				request.append(invoiceItemDTO.getTax());
				request.append("\" ");
				request.append(" rebate=\"");
				request.append(invoiceItemDTO.getRebate());
				request.append("\" ");
				request.append(" rpercent=\"");
				request.append(invoiceItemDTO.getRebatePercent());
				request.append("\" ");
				request.append(" authorizedBy=\"");
				request.append(invoiceItemDTO.getAuthorizedBy());
				request.append("\" ");
				request.append(" umQty=\"");
				request.append(invoiceItemDTO.getUmQty());
				request.append("\" ");
				request.append(" multiplier=\"");
				request.append(invoiceItemDTO.getMultiplier());
				request.append("\" ");
				request.append(" umName=\"");
				request.append(xmlEncodeString(invoiceItemDTO.getUnitOfMeasure()));
				request.append("\" ");
				request.append(" umId=\"");
				request.append(invoiceItemDTO.getUmId());
				request.append("\" ");
				request.append(" priceInclduesTax=\"");
				// This boolean is sent as Y or N. The numeric and id attributes are appended
				// unencoded, and the free-text ones go through xmlEncodeString.
				request.append((invoiceItemDTO.isPriceIncludesTax()) ? "Y" : "N");
				request.append("\" ");
				request.append(" serialNumbers=\"");
				request.append(xmlEncodeString(invoiceItemDTO.getSerialNumbers()));
				request.append("\" ");
				request.append(" desc=\"");		
				request.append(xmlEncodeString(invoiceItemDTO.getDesc()));
				request.append("\" ");		
				request.append(" invStatus=\"");
				request.append(invoiceItemDTO.getInventoryStatus());
				request.append("\" ");		
				request.append(" invSourceType=\"");
				request.append(invoiceItemDTO.getInventorySourceTypeId());
				request.append("\" ");		
				request.append(" invSourceId=\"");
				request.append(invoiceItemDTO.getInventorySourceId());
				request.append("\" ");
				request.append(" partNumber=\"");
				request.append(xmlEncodeString(invoiceItemDTO.getPartNumber()));
				request.append("\" ");
				request.append(" manufacturer=\"");
				request.append(xmlEncodeString(invoiceItemDTO.getManufacturer()));
				request.append("\" ");
				request.append(" qty=\"");
				request.append(invoiceItemDTO.getQuantity());						
				request.append("\" />");						
			}
		}
		request.append("</itemList>");
		
		// Custom fields are sent only when present, and then only the entries in the updated field
		// list, not the whole form.
		if(salesOrderDTO.getCustomFields() != null) {
			FilledFormDTO customFields = salesOrderDTO.getCustomFields();
			request.append("<DefaultFilledForm>");
			request.append("<filledFormId>");
			request.append(customFields.getFilledFormId());
			request.append("</filledFormId>");
			
			request.append("<formHolderTypeId>");
			request.append(customFields.getFormHolderType());				
			request.append("</formHolderTypeId>");
			request.append("<formId>");
			request.append(customFields.getFormId());
			request.append("</formId>");
			if(customFields.getUpdatedFieldList() != null) {
				for(int index=0; index<customFields.getUpdatedFieldList().size(); index++) {
					NameValueDTO field = (NameValueDTO)customFields.getUpdatedFieldList().elementAt(index);
					request.append("<field name=\"");
					request.append(xmlEncodeString(field.getName()));
					request.append("\" value=\"");
					request.append(xmlEncodeString(field.getValue()));
					request.append("\"/>");
				}
			}
			request.append("</DefaultFilledForm>");
		}
		
		// Setting the URL on the context is a side effect that the caller relies on after the body
		// is built.
		requestContext.setUrl(getUrl("/api/device/salesOrder/add.html"));
		return request.toString();
	}
	
	@Override
	public String getChildElementName() {
		// Must match the element name that getResponseFromXml accepts below.
		return "so";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if(childElement == null) {
			// Both rejections use status 2, so the outcome depends on whether isNetworkError
			// treats code 16 as a network error.
			return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "childElement is null");
		}
		
		if(!childElement.getName().equals("so")) {
			return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "name is not \"wo\"");
		}
		
		// The parsed order, not the one that was sent, is what updateCache later stores.
		SalesOrderDTO salesOrderDTO = XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);
		SalesOrderBackendResponseEvent responseEvent = new SalesOrderBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setSalesOrder(salesOrderDTO);
		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	@Override
	protected int getType() {
		return 1629;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		SalesOrderBackendResponseEvent responseEvent = null;
		// Only a non-success network error leads to a local save. Any other error, or an exception
		// while saving, falls through to a plain error event.
		if((status != 1) && (isNetworkError(errorCode))) {
			SalesOrderDTO salesOrderDTO = (SalesOrderDTO)dto;	
			int hashCode = 0;
			// buildSubRequest has usually set a positive id by now, but an order that never
			// reached it gets the same hash-derived id here.
			if(salesOrderDTO.getSalesOrderId() <= 0) {
				hashCode = salesOrderDTO.getHashCodeForId();
				if(hashCode > 0) {
					salesOrderDTO.setSalesOrderId(Long.MAX_VALUE - hashCode);
				} else {
					salesOrderDTO.setSalesOrderId(Long.MAX_VALUE + hashCode);//yes, plus id to get rid of minus sign.
				}				
			}
			// The flag keeps the credit from being raised twice when the same order fails more
			// than once. It is set only after the customer was found and stored, so a missing
			// customer leaves it false for a later attempt.
			if(!salesOrderDTO.isPaymentCustomerCreditUpdated() && salesOrderDTO.getPaidAmount() > 0 && salesOrderDTO.getPaymentTypeId() == 9) {//payment type 9 adjusts the customer credit balance
				try {
					CustomerDTO customerDTO = mC.getMobiCacheService().getCustomer(salesOrderDTO.getCustomer().getCustomerId());
					if(customerDTO != null) {
						// The credit balance grows by the order's paid amount. Example: a balance
						// of 20 and a paid amount of 15 give 35.
						customerDTO.setCreditBalance(customerDTO.getCreditBalance()+salesOrderDTO.getPaidAmount());
						mC.getMobiCacheService().setCustomer(customerDTO);
						
						//Set the flag
						salesOrderDTO.setPaymentCustomerCreditUpdated(true);
					}
				} catch (Exception e) {
					Log.e("MobiDebug", "Error in saving customer credit balance in save sales order ", e);
				}
			}
			
			// The sync flag is set before saving, so the stored copy carries it.
			salesOrderDTO.setNeedToSync(true);
			try {
				// Orders of type 1 go through setPendingSalesOrder and all other types through
				// saveSalesOrder. Both paths get the same cache-built event.
				if(salesOrderDTO.getTypeId() == 1) {
					mC.getMobiCacheService().setPendingSalesOrder(salesOrderDTO);
					responseEvent = new SalesOrderBackendResponseEvent(1);
				} else {
					mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);
					responseEvent = new SalesOrderBackendResponseEvent(1);
				}			
				// Status 1 with the cache and sync flags marks this as a local answer, which
				// updateCache then skips.
				responseEvent.setSalesOrder(salesOrderDTO);
				responseEvent.setFromCache(true);
				responseEvent.setFromSync(true);
			} catch(Exception e) {				
			}
		}
		// The error event is used only when no cached event was built.
		return (responseEvent == null) ? (SalesOrderBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage) : responseEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Events built by the fallback are skipped, because their order was already stored there.
		if((responseEvent != null) && (responseEvent.getStatus() == 1) && (!responseEvent.isFromCache())) {		
			SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = (SalesOrderBackendResponseEvent)responseEvent;
			SalesOrderDTO newSalesOrderDTO = salesOrderBackendResponseEvent.getSalesOrder();			
			SalesOrderDTO lastDTO = (SalesOrderDTO)dto;
			try {
				// The type is read from the server's order. For type 1, the sent copy is removed
				// through removeSalesOrder and nothing is saved. For any other type, it is removed
				// through removeOnlineSalesOrder and the returned order is saved in its place.
				if(newSalesOrderDTO.getTypeId() == 1) {
					mC.getMobiCacheService().removeSalesOrder(lastDTO, false);
				} else {
					mC.getMobiCacheService().removeOnlineSalesOrder(lastDTO, false);
					mC.getMobiCacheService().saveSalesOrder(newSalesOrderDTO);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getRequestElementName() {
		return "salesOrder";
	}	
}
