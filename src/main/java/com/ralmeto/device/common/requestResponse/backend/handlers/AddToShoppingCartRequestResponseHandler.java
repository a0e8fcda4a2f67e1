/*
 * Adds one product to a sales order's shopping cart on the server and keeps the change locally
 * when the server can't be reached. buildSubRequest writes the order header, at most one line item
 * and any edited custom form fields as XML, and points the request URL at the add-to-cart
 * endpoint. A reply whose child element is "so" is parsed into a new sales order. updateCache then
 * saves a network result to the local cache and refreshes the product's temporary quantity. On
 * failure, getResponseFromCacheOrReturnError either saves the order for later sync, giving an
 * unsaved order a local id, or returns a plain error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class AddToShoppingCartRequestResponseHandler extends BackendRequestResponseHandler {
    private final static String LOG_TAG = AddToShoppingCartRequestResponseHandler.class.getName();
    
    /**
     * productId is the product being added. The order's customer must be non-null, because its
     * id is always read.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long productId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        StringBuffer sb = new StringBuffer();
        
        // Cast without a check: dto must be a non-null SalesOrderDTO, since its fields are read
        // right away.
        SalesOrderDTO salesOrder = (SalesOrderDTO) dto;
        
        sb.append("<salesOrderId>");
        sb.append(salesOrder.getSalesOrderId());
        sb.append("</salesOrderId>");
        
        sb.append("<typeId>");
        sb.append(salesOrder.getTypeId());
        sb.append("</typeId>");
        
        sb.append("<cStatusId>");
        sb.append(salesOrder.getCustomStatusId());
        sb.append("</cStatusId>");
        
        sb.append("<statusId>");
        sb.append(salesOrder.getStatusId());
        sb.append("</statusId>");
        
        sb.append("<customerId>");
        sb.append(salesOrder.getCustomer().getCustomerId());
        sb.append("</customerId>");
        
        sb.append("<productId>");
        sb.append(productId);
        sb.append("</productId>");
        
        sb.append("<comments>");
        sb.append(xmlEncodeString(salesOrder.getComments()));
        sb.append("</comments>");
        
        sb.append("<salesOrderDate>");
        sb.append(salesOrder.getCreatedDate());
        sb.append("</salesOrderDate>");
        
        // A pending new line item takes priority. The invoice item list is searched only when
        // there is none, so the fields of at most one item are written.
        if (salesOrder.getNewLineItem() != null) {
        	sb.append("<qty>");
        	sb.append(salesOrder.getNewLineItem().getQuantity());
        	sb.append("</qty>");
        	
        	sb.append("<umQty>");
        	sb.append(salesOrder.getNewLineItem().getUmQty());
        	sb.append("</umQty>");
        	
        	sb.append("<umId>");
        	sb.append(salesOrder.getNewLineItem().getUmId());
        	sb.append("</umId>");
        	
        	sb.append("<authorizedBy>");
        	sb.append(salesOrder.getNewLineItem().getAuthorizedBy());
        	sb.append("</authorizedBy>");
        	
        	sb.append("<multiplier>");
        	sb.append(salesOrder.getNewLineItem().getMultiplier());
        	sb.append("</multiplier>");
        	
        	sb.append("<umName>");
        	sb.append(xmlEncodeString(salesOrder.getNewLineItem().getUnitOfMeasure()));
        	sb.append("</umName>");
        	
        	sb.append("<price>");
        	sb.append(salesOrder.getNewLineItem().getPrice());
        	sb.append("</price>");
        	
        	sb.append("<rebatePercent>");
        	sb.append(salesOrder.getNewLineItem().getRebatePercent());
        	sb.append("</rebatePercent>");
        	
        	// The line item's description goes in a second comments element, after the order-level
        	// comments written above.
        	sb.append("<comments>");
        	sb.append(xmlEncodeString(salesOrder.getNewLineItem().getDesc()));
        	sb.append("</comments>");
        	
        	sb.append("<partNumber>");
        	sb.append(xmlEncodeString(salesOrder.getNewLineItem().getPartNumber()));
        	sb.append("</partNumber>");
        	
        	sb.append("<invStatus>");
        	sb.append(salesOrder.getNewLineItem().getInventoryStatus());
        	sb.append("</invStatus>");
        	
        	sb.append("<invSourceType>");
        	sb.append(salesOrder.getNewLineItem().getInventorySourceTypeId());
        	sb.append("</invSourceType>");
        	
        	sb.append("<invSourceId>");
        	sb.append(salesOrder.getNewLineItem().getInventorySourceId());
        	sb.append("</invSourceId>");
        	
        	sb.append("<manufacturer>");
        	sb.append(xmlEncodeString(salesOrder.getNewLineItem().getManufacturer()));
        	sb.append("</manufacturer>");
        	
        } else if (salesOrder.getInvoiceItemList() != null) {
       		// Picks the first item for this product whose invoiceItemId is zero or negative and
       		// passes over items with a positive id. If no item matches, no line item elements are
       		// written at all.
       		Vector invoiceItems = salesOrder.getInvoiceItemList();
       		for (int i = 0; i < invoiceItems.size(); i++) {
       			InvoiceItemDTO invoiceItem = (InvoiceItemDTO) invoiceItems.elementAt(i);
       			if (invoiceItem.getProductId() == productId && invoiceItem.getInvoiceItemId() <= 0) {
       				sb.append("<qty>");
                	sb.append(invoiceItem.getQuantity());
                	sb.append("</qty>");
                	
                	sb.append("<umQty>");
                	sb.append(invoiceItem.getUmQty());
                	sb.append("</umQty>");
                	
                	sb.append("<umId>");
                	sb.append(invoiceItem.getUmId());
                	sb.append("</umId>");
                	
                	sb.append("<authorizedBy>");
                	sb.append(invoiceItem.getAuthorizedBy());
                	sb.append("</authorizedBy>");
                	
                	sb.append("<multiplier>");
                	sb.append(invoiceItem.getMultiplier());
                	sb.append("</multiplier>");
                	
                	sb.append("<umName>");
                	sb.append(xmlEncodeString(invoiceItem.getUnitOfMeasure()));
                	sb.append("</umName>");
                	
                	sb.append("<price>");
                	sb.append(invoiceItem.getPrice());
                	sb.append("</price>");
                	
                	sb.append("<rebatePercent>");
                	sb.append(invoiceItem.getRebatePercent());
                	sb.append("</rebatePercent>");
                	
                	sb.append("<comments>");
                	sb.append(xmlEncodeString(invoiceItem.getDesc()));
                	sb.append("</comments>");
                	
                	sb.append("<partNumber>");
                	sb.append(xmlEncodeString(invoiceItem.getPartNumber()));
                	sb.append("</partNumber>");
                	
                	sb.append("<invStatus>");
                	sb.append(invoiceItem.getInventoryStatus());
                	sb.append("</invStatus>");
                	
                	sb.append("<invSourceType>");
                	sb.append(invoiceItem.getInventorySourceTypeId());
                	sb.append("</invSourceType>");
                	
                	sb.append("<invSourceId>");
                	sb.append(invoiceItem.getInventorySourceId());
                	sb.append("</invSourceId>");
                	
                	sb.append("<manufacturer>");
                	sb.append(xmlEncodeString(invoiceItem.getManufacturer()));
                	sb.append("</manufacturer>");
                	
                	// Stopping at the first match keeps the body from holding two sets of line
                	// item fields.
                	break;
       			}
       		}
       	}
        
        // Custom fields travel in a DefaultFilledForm block. Only the updated field list is sent,
        // each entry as a name/value attribute pair with both parts XML-encoded. A null list still
        // sends the form's three ids, with no field elements.
        if (salesOrder.getCustomFields() != null) {
        	FilledFormDTO form = salesOrder.getCustomFields();
        	sb.append("<DefaultFilledForm>");
            sb.append("<filledFormId>");
            sb.append(form.getFilledFormId());
            sb.append("</filledFormId>");
            sb.append("<formHolderTypeId>");
            sb.append(form.getFormHolderType());
            sb.append("</formHolderTypeId>");
            sb.append("<formId>");
            sb.append(form.getFormId());
            sb.append("</formId>");
                        
            if (form.getUpdatedFieldList() != null) {
	            for (int i = 0; i < form.getUpdatedFieldList().size(); i++) {
	                NameValueDTO namePair = (NameValueDTO) form.getUpdatedFieldList().elementAt(i);
	                sb.append("<field name=\"");
	                sb.append(xmlEncodeString(namePair.getName()));
	                sb.append("\"");
	                sb.append(" value=\"");
	                sb.append(xmlEncodeString(namePair.getValue()));
	                sb.append("\"/>");
	            }
            }
        
            sb.append("</DefaultFilledForm>");
        }
        
        // The URL is set on the request context as a side effect; the returned string holds only
        // the body fragment.
        requestContext.setUrl(getUrl("/api/device/salesOrder/addToShoppingCart.html"));
        
        return sb.toString();
    }
    
    /**
     * Error events from this handler are sales order events, which lets
     * getResponseFromCacheOrReturnError cast the result to SalesOrderBackendResponseEvent.
     */
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
    	return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
    }
    
    protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        SalesOrderDTO salesOrder = null;
        
        // An absent or misnamed child element is handled like a failed call with status 2 and
        // error code 16. Whether the order is then kept offline depends on isNetworkError(16).
        if (childElement == null) {
        	return getResponseFromCacheOrReturnError(productId, dto, 2, 16, "childElement is null");
        } else if (!childElement.getName().equals("so")) {
            return getResponseFromCacheOrReturnError(productId, dto, 2, 16, "name is not \"wo\"");
        } else {
        	// Builds a new order from the reply; the request DTO is not passed to the parser.
        	salesOrder = XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);
        }
        
        // Status 1 is the value updateCache checks before touching the cache.
        SalesOrderBackendResponseEvent resp = new SalesOrderBackendResponseEvent(1);
        resp.setType(getType());
        resp.setSalesOrder(salesOrder);
        
        return resp;
    }
    
    /**
     * Must match the name getResponseFromXml accepts.
     */
    public String getChildElementName() {
    	return "so";
    }
    
    protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Does nothing unless the event has status 1. Only results that came from the network,
        // neither from cache nor from sync, are saved. A failing save is swallowed, so the product
        // update below still runs.
        if (responseEvent != null && responseEvent.getStatus() == 1) {
        	if (!responseEvent.isFromCache() && !responseEvent.isFromSync()) {
	            SalesOrderDTO salesOrder = ((SalesOrderBackendResponseEvent) responseEvent).getSalesOrder();
	            
	            try {
	            	mC.getMobiCacheService().saveSalesOrder(salesOrder);
	            } catch (Exception e) {}
        	}
            
            // Unlike buildSubRequest, this visits every item for the product, saved or not. It
            // passes each quantity, truncated to int, to the temporary product cache; with two
            // matching items, the later call runs last.
            if (dto != null) {
            	SalesOrderDTO salesOrder = (SalesOrderDTO) dto;
            	if (salesOrder != null && salesOrder.getInvoiceItemList() != null) {
        			Vector invoiceItems = salesOrder.getInvoiceItemList();
        			for (int i = 0; i < invoiceItems.size(); i++) {
        				InvoiceItemDTO invoiceItem = (InvoiceItemDTO) invoiceItems.elementAt(i);
        				if (invoiceItem.getProductId() == productId) {
	        				mC.getMobiCacheService().updateProductTempCache(invoiceItem.getProductId(), (int)invoiceItem.getQuantity());
        				}
        			}
        		}
            }
        }
    }
    
    /**
     * Falls back to local storage only for a non-1 status with a network error code and a non-null
     * order. Otherwise, or if any step inside throws, it returns the plain event from
     * getResponseEvent.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto, int status, int errorCode, String errorMessage) {
        SalesOrderDTO salesOrder = null;
        SalesOrderBackendResponseEvent resp = null;
        
        salesOrder = (SalesOrderDTO) dto;
        
        // save the sales order to the cache, flagged as needing sync
        if (salesOrder != null && status != 1 && isNetworkError(errorCode)) {
        	// The flag is set on the caller's DTO before the save, so the cached copy carries it.
        	salesOrder.setNeedToSync(true);
        	
            try {
            
            	// Only an order without a positive id gets a local one, so saving the same offline
            	// order again keeps its first id.
            	if (salesOrder.getSalesOrderId() <= 0) {
                    int offset = salesOrder.getHashCodeForId();

                    long offSalesOrderId = 0;
                    // Both branches give Long.MAX_VALUE minus the absolute hash offset, which
                    // places local ids just below Long.MAX_VALUE. For example, offset 5 or -5
                    // gives 9223372036854775802, and 0 gives Long.MAX_VALUE. The offset is an int,
                    // so the result stays positive.
                    if (offset > 0) {
                    	offSalesOrderId = Long.MAX_VALUE - offset;
                    } else {
                    	offSalesOrderId = Long.MAX_VALUE + offset;
                    }
                    
                    salesOrder.setSalesOrderId(offSalesOrderId);
        			// A newly numbered offline order also gets the current time as its creation
        			// date and status id 1.
        			salesOrder.setCreatedDate(System.currentTimeMillis());
        			Calendar.getInstance();
                  	salesOrder.setStatusId(1);
                  }
            	
            	mC.getMobiCacheService().saveSalesOrder(salesOrder);
            	
            	// update product qty in cache
            	if (salesOrder != null && salesOrder.getInvoiceItemList() != null) {
            		Vector invoiceItems = salesOrder.getInvoiceItemList();
            		for (int i = 0; i < invoiceItems.size(); i++) {
            			InvoiceItemDTO invoiceItem = (InvoiceItemDTO) invoiceItems.elementAt(i);
            			if (invoiceItem.getProductId() == productId) {
            				// Passes only the part of the quantity not yet taken from local
            				// inventory, then records the full quantity as taken. For example,
            				// quantity 5 with 2 already removed passes 3 to updateProductQty. A
            				// repeat with the same quantity finds 5 removed and makes no call.
            				int quantity = 0;
            				if (invoiceItem.getRemovedFromLocalInventory() != invoiceItem.getQuantity()) {
            					quantity = (int)invoiceItem.getQuantity() - invoiceItem.getRemovedFromLocalInventory();
            				}
            				if (quantity != 0)
            					mC.getMobiCacheService().updateProductQty(invoiceItem.getProductId(), quantity);
            				invoiceItem.setRemovedFromLocalInventory((int)invoiceItem.getQuantity());
            			}
            		}
            	}
                
                // The order comes back as a status-1 event marked as from cache and from sync,
                // which makes updateCache skip the save it does for a network result.
                resp = new SalesOrderBackendResponseEvent(1);
                resp.setConnectionStatus(mC.getConnectionStatus());
                
                resp.setSalesOrder(salesOrder);
                resp.setFromCache(true);
                resp.setFromSync(true);
            } catch (Exception e) {
            	// Any failure while saving falls back to the plain error event. Changes already
            	// made to the DTO, such as the sync flag or a local id, stay on it.
            	resp = (SalesOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
            }
        } else {
        	resp = (SalesOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        
    	return resp;
    }
    
    /**
     * Type value set on the parsed response in getResponseFromXml.
     */
    protected int getType() {
    	return 1629;
    }

    protected String getRequestElementName() {
        return "addToCart";
    }
}
