/*
 * Adds one line to a sales order return on the backend, and keeps working offline when the call
 * fails with a network error. buildSubRequest writes the return's header fields and one line's
 * fields as XML elements, then sets the addReturnItem URL on the request context.
 * getResponseFromXml turns a salesReturn reply element into a status-1 event; a missing or wrongly
 * named element goes to getResponseFromCacheOrReturnError instead. On a network error, that method
 * flags the return for sync, gives it a temporary id if it has none, caches it and adjusts local
 * stock for the line. The same productId picks the line both when building the request and when
 * adjusting stock.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class AddSalesOrderReturnItemRequestResponseHandler extends BackendRequestResponseHandler
{
    /**
     * Tag passed to the log service so the debug line written by buildSubRequest can be traced to
     * this handler.
     */
    private static final String LOG_TAG = AddSalesOrderReturnItemRequestResponseHandler.class.getName();



    /**
     * Builds the body for one line. productId is written as the productId element and is also
     * used to pick the line from the return's list.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long productId)
    {
        // Only the inner elements are built here, with no enclosing element. Numbers go in as
        // StringBuffer prints them, and free-text values pass through xmlEncodeString so markup
        // characters in comments or unit names cannot break the document.
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();
        SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;

        sb.append("<salesOrderReturnId>");
        sb.append(salesOrderReturn.getSalesOrderReturnId() );
        sb.append("</salesOrderReturnId>");
        sb.append("<salesOrderId>");
        sb.append(salesOrderReturn.getSalesOrderId());
        sb.append("</salesOrderId>");
        sb.append("<cStatusId>");
        sb.append(salesOrderReturn.getCustomStatusId());
        sb.append("</cStatusId>");
        // With no customer attached, the customerId element is left out entirely rather than
        // written empty.
        if(salesOrderReturn.getCustomer() != null)
        {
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
        sb.append("<productId>");
        sb.append(productId);
        sb.append("</productId>");

        // A DTO-level new line item takes priority: when it is set, the return's item list is not
        // searched at all.
        if(salesOrderReturn.getNewLineItem() != null)
        {
            sb.append("<qty>");
            sb.append(salesOrderReturn.getNewLineItem().getQuantity());
            sb.append("</qty>");
            sb.append("<invoiceItemId>");
            sb.append(salesOrderReturn.getNewLineItem().getInvoiceItemId());
            sb.append("</invoiceItemId>");
            sb.append("<updateStock>");
            sb.append(salesOrderReturn.getNewLineItem().isUpdateStock() ? "Y" : "N"); // TODO make sure its right convertion
            sb.append("</updateStock>");
            sb.append("<comments>");
            sb.append(xmlEncodeString(salesOrderReturn.getNewLineItem().getComments()));
            sb.append("</comments>");
            sb.append("<umQty>");
            sb.append(salesOrderReturn.getNewLineItem().getUmQty());
            sb.append("</umQty>");
            sb.append("<umId>");
            sb.append(salesOrderReturn.getNewLineItem().getUmId());
            sb.append("</umId>");
            sb.append("<multiplier>");
            sb.append(salesOrderReturn.getNewLineItem().getMultiplier());
            sb.append("</multiplier>");
            sb.append("<umName>");
            sb.append(xmlEncodeString(salesOrderReturn.getNewLineItem().getUnitOfMeasure()));
            sb.append("</umName>");
        }
        else
        {
            // Without a new line item, the line is taken from the return's own list; a null list
            // writes no line fields.
            Vector lines = salesOrderReturn.getReturnItemList();

            if(lines != null)
            {
                for (int i = 0; i < lines.size(); i++)
                {
                    ReturnItemDTO line = (ReturnItemDTO) lines.elementAt(i);
                    // A line qualifies only if its product matches and its returnItemId is zero or
                    // negative. A line that already holds a positive id is skipped even when the
                    // product matches.
                    if(line.getProductId() == productId && line.getReturnItemId() <= 0) // find line with necessary product id
                    {
                        sb.append("<qty>");
                        sb.append(line.getQuantity());
                        sb.append("</qty>");
                        sb.append("<invoiceItemId>");
                        sb.append(line.getInvoiceItemId());
                        sb.append("</invoiceItemId>");
                        sb.append("<updateStock>");
                        sb.append(line.isUpdateStock() ? "Y" : "N");
                        sb.append("</updateStock>");
                        sb.append("<comments>");
                        sb.append(xmlEncodeString(line.getComments()));
                        sb.append("</comments>");
                        sb.append("<umQty>");
                        sb.append(line.getUmQty());
                        sb.append("</umQty>");
                        sb.append("<umId>");
                        sb.append(line.getUmId());
                        sb.append("</umId>");
                        sb.append("<multiplier>");
                        sb.append(line.getMultiplier());
                        sb.append("</multiplier>");
                        sb.append("<umName>");
                        sb.append(xmlEncodeString(line.getUnitOfMeasure()));
                        sb.append("</umName>");

                        // Only the first qualifying line is written. If none qualifies, the
                        // request carries no qty, unit or comment elements, only the header and
                        // productId.
                        break;
                    }
                }
            }
        }

        // Custom form data is optional; with no form attached, no DefaultFilledForm element is
        // written.
        if(salesOrderReturn.getCustomFields() != null)
        {
            FilledFormDTO filledForm = salesOrderReturn.getCustomFields();
            sb.append("<DefaultFilledForm>");
            sb.append("<filledFormId>");
            sb.append(filledForm.getFilledFormId());
            sb.append("</filledFormId>");
            sb.append("<formHolderTypeId>");
            sb.append(filledForm.getFormHolderType());
            sb.append("</formHolderTypeId>");
            sb.append("<formId>");
            sb.append(filledForm.getFormId());
            sb.append("</formId>");
            // Only the fields in the updated list are sent, each as a self-closing field element
            // with encoded name and value attributes. A null list still writes the form's ids.
            if (filledForm.getUpdatedFieldList() != null)
            {
                for (int i = 0; i < filledForm.getUpdatedFieldList().size(); i++)
                {
                    NameValueDTO field = (NameValueDTO) filledForm.getUpdatedFieldList().elementAt(i);
                    sb.append("<field name=\"");
                    sb.append(xmlEncodeString(field.getName()));
                    sb.append("\" value=\"");
                    sb.append(xmlEncodeString(field.getValue()));
                    sb.append("\"/>");
                }
            }
            sb.append("</DefaultFilledForm>");
        }
        // The URL is set on the request context as a side effect, so the caller must use this
        // context for the call that sends the returned body.
        requestContext.setUrl(getUrl("/api/device/salesReturn/addReturnItem.html"));
        return sb.toString();
    }




    @Override
    protected String getRequestElementName()
    {
        // Request element name for this call, which differs from the salesReturn child element
        // expected in the reply.
        return "addReturnItem";
    }



    @Override
    protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
    {
        SalesOrderReturnDTO salesOrderReturn;
        // Both checks report status 2 with code 16 through the cache-or-error path. The offline
        // fallback therefore applies only if isNetworkError accepts code 16; otherwise the caller
        // gets a plain error event.
        if(childElement == null)
        {
            return getResponseFromCacheOrReturnError(productId, dto, 2,
                                                    16,
                                                    "childElement is null");
        }
        else if(!childElement.getName().equals("salesReturn"))
        {
            return getResponseFromCacheOrReturnError(productId, dto, 2,
                                                    16,
                                                    "name is not \"wo\"");
        }
        else
        {
            // The expected element name is the same value getChildElementName returns.
            salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
        }
        // Parsed replies are stamped with this handler's type. The offline and error events built
        // below are not.
        SalesOrderReturnBackendResponseEvent responseEvent = new SalesOrderReturnBackendResponseEvent(
                                                                    1);
        responseEvent.setType(getType());
        responseEvent.setSalesOrderReturn(salesOrderReturn);
        return responseEvent;
    }



    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
    {
        // Plain failure event carrying the caller's status, code and message; used whenever the
        // offline path is skipped or fails.
        SalesOrderReturnBackendResponseEvent responseEvent = new SalesOrderReturnBackendResponseEvent(status,
                                                                                                      errorCode,
                                                                                                      errorMessage,
                                                                                                      false);

        return responseEvent;
    }



    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto,
                                                                     int status, int errorCode, String errorMessage)
    {
        BackendResponseEvent resultEvent = null;
        SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;
        // The offline path needs a DTO, a status other than 1 and an error code that
        // isNetworkError accepts. Anything else falls straight through to the plain error event.
        if(salesOrderReturn != null &&
                    status != 1
                    && isNetworkError(errorCode))
        {
            // The sync flag is set before the try, so the DTO stays flagged even if caching below
            // throws.
            salesOrderReturn.setNeedToSync(true);
            try
            {
                if(salesOrderReturn.getSalesOrderReturnId() > 0);
                else
                {
                    int hashCode = salesOrderReturn.getHashCodeForId();
                    // A return without a positive id gets Long.MAX_VALUE minus the absolute hash.
                    // For example, hash 7 and hash -7 both give Long.MAX_VALUE - 7, and hash 0
                    // gives Long.MAX_VALUE. The result is always positive, so a later retry keeps
                    // the same id.
                    salesOrderReturn.setSalesOrderReturnId(hashCode > 0? (Long.MAX_VALUE - hashCode) : (Long.MAX_VALUE + hashCode));
                    salesOrderReturn.setCreatedDate(System.currentTimeMillis());
                    Calendar calendar = Calendar.getInstance();
                }


                // The return is cached before stock is touched. If saving throws, no stock change
                // is made and the caller gets the error event.
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn); // cache locally

                    // If item got its part removed on creation from local inventory - resore it
                Vector items = salesOrderReturn.getReturnItemList();
                if(items != null)
                {
                    for (int i = 0; i < items.size(); i++)
                    {
                        InvoiceItemDTO lineItem = (InvoiceItemDTO) items.elementAt(i);
                        if(lineItem.getProductId() == productId) // find line with necessary product id
                        {
                            int stockDifference = 0;
                            // Stock moves by the part of the quantity not yet taken from local
                            // inventory. For example, quantity 5 with 2 already removed gives +3
                            // to the product's cached quantity; if they are equal, no update is
                            // made.
                            if(lineItem.getRemovedFromLocalInventory() != lineItem.getQuantity())
                            {
                                stockDifference = (int) lineItem.getQuantity() - lineItem.getRemovedFromLocalInventory();
                            }
                            if(stockDifference != 0)
                            {
                                mC.getMobiCacheService().updateProductQty(lineItem.getProductId(), stockDifference);
                            }

                            // Recording the full quantity as removed makes a repeat of this path
                            // for the same line compute a difference of zero.
                            lineItem.setRemovedFromLocalInventory((int)lineItem.getQuantity());
                        }
                    }
                }


                // The offline result is reported as a status-1 success carrying the current
                // connection status, and is marked as coming from cache and sync.
                SalesOrderReturnBackendResponseEvent successfulResponse = new SalesOrderReturnBackendResponseEvent(1);
                successfulResponse.setConnectionStatus(mC.getConnectionStatus());
                successfulResponse.setSalesOrderReturn(salesOrderReturn);
                successfulResponse.setFromCache(true);
                successfulResponse.setFromSync(true);
                resultEvent = successfulResponse;
            }
            catch (Exception exception)
            {
            }
        }

        // Reached when the offline conditions fail or any step inside the try throws, since the
        // empty catch leaves resultEvent null.
        if(resultEvent == null)
        {
            resultEvent = (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }


        return resultEvent;
    }


    @Override
    protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent responseEvent)
    {
        // Only live successful replies are saved. Events built by the offline path carry fromCache
        // and fromSync, so the return is not saved a second time here.
        if( responseEvent != null
                    && responseEvent.getStatus() == 1
                    && !responseEvent.isFromCache()
                    && !responseEvent.isFromSync())
        {
            SalesOrderReturnBackendResponseEvent event = (SalesOrderReturnBackendResponseEvent) responseEvent;
            SalesOrderReturnDTO salesOrderReturn = event.getSalesOrderReturn();
            try
            {
                // The server's parsed copy replaces the cached return; a save failure is ignored
                // and the event itself is unchanged.
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
            }
            catch(Exception e) { }
        }
    }


    @Override
    public String getChildElementName()
    {
        // The reply child element name, matching the check in getResponseFromXml.
        return "salesReturn";
    }


    @Override
    protected int getType()
    {
        // Type constant stamped onto events parsed from a reply.
        return 2051;
    }
}
