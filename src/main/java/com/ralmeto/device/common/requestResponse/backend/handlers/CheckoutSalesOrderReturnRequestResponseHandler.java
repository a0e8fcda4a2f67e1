/*
 * Checks out a sales order return by serializing it, with its return items and custom form fields,
 * into XML for the backend. The parsed "salesReturn" reply is wrapped in a
 * SalesOrderReturnBackendResponseEvent. When a network error prevents the call,
 * getResponseFromCacheOrReturnError marks the return as checked out and needing sync, gives it a
 * temporary id if it has none, and saves it in the cache. That cached result is returned as a
 * status-1 event. updateCache saves backend replies with status 1 that were not built from the
 * cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class CheckoutSalesOrderReturnRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = CheckoutSalesOrderReturnRequestResponseHandler.class.getName();

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int status, int errorCode,
            String errorMessage) {
        // The result stays null unless the cache save succeeds; a null result makes the method
        // return the plain error event.
        SalesOrderReturnBackendResponseEvent result = null;
        // There is no null check on dto here, unlike the purchase handlers, so the network-error
        // branch always casts and uses it.
        if (status != 1 && isNetworkError(errorCode)) {
            SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;
            // The checkout mark is set before saving, so the cached copy reads as checked out
            // while it waits to be synced.
            salesOrderReturn.setCheckout(true);
            // Returns not yet known to the backend get a temporary id derived from their hash code
            if (salesOrderReturn.getSalesOrderReturnId() <= 0) {
                int id = salesOrderReturn.getHashCodeForId();
                // The hash is folded to Long.MAX_VALUE minus its absolute value. For example, 42
                // and -42 both give Long.MAX_VALUE - 42, and 0 gives Long.MAX_VALUE. The id is
                // therefore positive, so a later pass through this branch does not reassign it.
                salesOrderReturn.setSalesOrderReturnId(id > 0 ? Long.MAX_VALUE - id : Long.MAX_VALUE + id);

            }
            salesOrderReturn.setNeedToSync(true);

            try {
                // If the save throws, result remains null. The calls in the next block then fail
                // and are caught, and the caller gets the ordinary error event.
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
                result = new SalesOrderReturnBackendResponseEvent(1);
            } catch (Exception e) {
            }
            try {
                // The event carries the same dto object that was saved, including its temporary id
                // and its sync and checkout flags.
                result.setSalesOrderReturn(salesOrderReturn);

                result.setFromCache(true);
                // fromCache is set here, which makes updateCache skip this event.
                result.setFromSync(true);

            } catch (Exception e) {
            }
        }
        return result == null ? (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage) : result;
    }

    @Override
    protected String getRequestElementName() {
        return "salesReturn";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();
        SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;
        // The elements are written in a fixed order: return id, sales order id, custom status id,
        // optional customer id, payment type and paid amount.
        sb.append("<salesOrderReturnId>");
        sb.append(salesOrderReturn.getSalesOrderReturnId());
        sb.append("</salesOrderReturnId>");
        sb.append("<salesOrderId>");
        sb.append(salesOrderReturn.getSalesOrderId());
        sb.append("</salesOrderId>");
        sb.append("<cStatusId>");
        sb.append(salesOrderReturn.getCustomStatusId());
        sb.append("</cStatusId>");
        // The customerId element is left out entirely when the return has no customer.
        if (salesOrderReturn.getCustomer() != null) {
            sb.append("<customerId>");
            sb.append(salesOrderReturn.getCustomer().getCustomerId());
            sb.append("</customerId>");
        }
        sb.append("<paymentTypeId>");
        sb.append(salesOrderReturn.getPaymentTypeId());
        sb.append("</paymentTypeId>");
        sb.append("<paidAmount>");
        sb.append(salesOrderReturn.getPaidAmount());
        sb.append("</paidAmount>");

        // An itemList element is always written, and it stays empty when the item vector is null
        // or has no entries.
        sb.append("<itemList>");
        Vector returnItems = salesOrderReturn.getReturnItemList();
        if (returnItems != null) {
            for (int i = 0; i < returnItems.size(); i++) {
                ReturnItemDTO returnItem = (ReturnItemDTO) returnItems.elementAt(i);
                sb.append("<item ");
                sb.append(" productId=\"");
                sb.append(returnItem.getProductId());
                sb.append("\" ");
                sb.append(" serialNumbers=\"");
                // Only the free-text attributes (serial numbers, comments) go through
                // xmlEncodeString, while the numeric ids and quantity are appended as they are.
                sb.append(xmlEncodeString(returnItem.getSerialNumbers()));
                sb.append("\" ");
                sb.append(" comments=\"");
                sb.append(xmlEncodeString(returnItem.getComments()));
                sb.append("\" ");
                sb.append(" invoiceItemId=\"");
                sb.append(returnItem.getInvoiceItemId());
                sb.append("\" ");
                sb.append(" returnItemId=\"");
                sb.append(returnItem.getReturnItemId());
                sb.append("\" ");
                sb.append(" updateStock=\"");
                // updateStock is sent as "Y" or "N", matching the flag format of the other
                // checkout requests.
                sb.append(returnItem.isUpdateStock() ? "Y" : "N");
                sb.append("\" ");
                sb.append(" qty=\"");
                sb.append(returnItem.getQuantity());
                sb.append("\" />");
            }
        }
        
        sb.append("</itemList>");
        
        // Custom fields are sent as a DefaultFilledForm block, and only when the return has a
        // filled form.
        if (salesOrderReturn.getCustomFields() != null)             
        {
            FilledFormDTO filledFormDto = salesOrderReturn.getCustomFields();
            sb.append("<DefaultFilledForm>");
            sb.append("<filledFormId>").append(filledFormDto.getFilledFormId()).append("</filledFormId>");
            sb.append("<formHolderTypeId>").append( filledFormDto.getFormHolderType()).append("</formHolderTypeId>");
            sb.append("<formId>").append(filledFormDto.getFormId()).append("</formId>");
            // Only the updated field list is sent, one field element per name/value pair, with
            // both values XML-encoded.
            if (filledFormDto.getUpdatedFieldList() != null) 
            {
                for (int i=0; i<filledFormDto.getUpdatedFieldList().size(); i++) 
                {
                    NameValueDTO pair = (NameValueDTO)filledFormDto.getUpdatedFieldList().elementAt(i);
                                            
                    sb.append("<field")
                            .append(" name=\"").append(xmlEncodeString(pair.getName())).append("\"")
                            .append(" value=\"").append(xmlEncodeString(pair.getValue())).append("\"") 
                    .append("/>");
        }
    }
                
            sb.append("</DefaultFilledForm>"); 
        
    }
        // The checkout URL is stored on the request context, and the method returns just the XML
        // fragment.
        String url = getUrl("/api/device/salesReturn/checkout.html");  
    
        requestContext.setUrl(url);
        return sb.toString();
}

    protected int getType() {
        return 1629;
    }

    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        // A missing child element, or one not named "salesReturn", goes through the cache-or-error
        // path with status 2 and code 16.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requestId, dto, 2,
                    16, "childElement is null");
        }
        if (!childElement.getName().equals("salesReturn")) {
            return getResponseFromCacheOrReturnError(requestId, dto, 2,
                    16, "name is not \"wo\"");
        }
        // The parsed return is wrapped in a status-1 event tagged with this handler's type.
        SalesOrderReturnDTO salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);

        SalesOrderReturnBackendResponseEvent result = new SalesOrderReturnBackendResponseEvent(1);
        result.setType(getType());
        result.setSalesOrderReturn(salesOrderReturn);

        return result;
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    public String getChildElementName() {
        return "salesReturn";
    }

    protected void updateCache(long requestId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Unlike the purchase handlers, this condition checks only isFromCache. The cache fallback
        // sets that flag, so its results are still excluded.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
            SalesOrderReturnDTO salesOrderReturn = ((SalesOrderReturnBackendResponseEvent) responseEvent).getSalesOrderReturn();
            try {
                // A failed save is printed and not rethrown, so the response event still reaches
                // the caller unchanged.
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
