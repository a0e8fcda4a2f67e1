/*
 * Creates a whole sales order return on the backend, with all its lines in one request, and falls
 * back to the local cache on network errors. buildSubRequest writes the header fields, an itemList
 * with one attribute-only item element per line, and any custom form fields, then sets the add URL
 * on the request context. getResponseFromXml parses a salesReturn reply into a status-1 event; a
 * missing or wrongly named element goes to getResponseFromCacheOrReturnError. There, a network
 * error leads to a temporary id, a sync flag and a cached copy reported as success. updateCache
 * later stores the server's copy for replies that did not come from the cache.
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

public class AddSalesOrderReturnRequestResponseHandler extends BackendRequestResponseHandler
{
    /**
     * Tag passed to the log service so the debug line written by buildSubRequest can be traced to
     * this handler.
     */
    private static final String LOG_TAG = AddSalesOrderReturnRequestResponseHandler.class.getName();



    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
    {
        // Only the inner elements are built here, with no enclosing element. The id argument is
        // not written, since every line of the return goes into itemList.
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
        sb.append("<customerId>");
        sb.append(salesOrderReturn.getCustomer().getCustomerId());
        sb.append("</customerId>");
        sb.append("<paymentTypeId>");
        sb.append(salesOrderReturn.getPaymentTypeId());
        sb.append("</paymentTypeId>");
        sb.append("<paidAmount>");
        sb.append(salesOrderReturn.getPaidAmount());
        sb.append("</paidAmount>");

        // The itemList element is always written. A null or empty item list gives an empty
        // itemList rather than omitting it.
        sb.append("<itemList>");

        Vector lineItems = salesOrderReturn.getReturnItemList();
        if(lineItems != null)
        {
            for (int i = 0; i < lineItems.size(); i++)
            {
                ReturnItemDTO lineItem = (ReturnItemDTO) lineItems.elementAt(i);
                // Each line is one self-closing item element whose values are all attributes.
                // Serial numbers, comments and the unit name are encoded because they are free
                // text inside quoted attribute values. Numeric values are appended as printed.
                sb.append("<item ");
                sb.append(" productId=\"");
                sb.append(lineItem.getProductId());
                sb.append("\" ");
                sb.append(" serialNumbers=\"");
                sb.append(xmlEncodeString(lineItem.getSerialNumbers()));
                sb.append("\" ");
                sb.append(" comments=\"");
                sb.append(xmlEncodeString(lineItem.getComments()));
                sb.append("\" ");
                sb.append(" invoiceItemId=\"");
                sb.append(lineItem.getInvoiceItemId());
                sb.append("\" ");
                sb.append(" returnItemId=\"");
                // The line's existing returnItemId is sent as it stands, so lines without a server
                // id go out with whatever value the DTO holds.
                sb.append(lineItem.getReturnItemId());
                sb.append("\" ");
                sb.append(" updateStock=\"");
                // The updateStock flag is sent as the letter Y when set and N otherwise.
                sb.append(lineItem.isUpdateStock() ? "Y" : "N"); // TODO make sure its right convertion
                sb.append("\" ");
                sb.append(" umQty=\"");
                sb.append(lineItem.getUmQty());
                sb.append("\" ");
                sb.append(" multiplier=\"");
                sb.append(lineItem.getMultiplier());
                sb.append("\" ");
                sb.append(" umName=\"");
                sb.append(xmlEncodeString(lineItem.getUnitOfMeasure()));
                sb.append("\" ");
                sb.append(" umId=\"");
                sb.append(lineItem.getUmId());
                sb.append("\" ");
                sb.append(" qty=\"");
                sb.append(lineItem.getQuantity());
                sb.append("\" />");
            }
        }
        sb.append("</itemList>");

        // Custom form data is optional; without a form, no DefaultFilledForm element is written.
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
            // Only updated fields are sent, each as a field element with encoded name and value
            // attributes.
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
        // The URL is set on the request context here, so this context must be the one used to send
        // the returned body.
        requestContext.setUrl(getUrl("/api/device/salesReturn/add.html"));
        return sb.toString();
    }




    @Override
    protected String getRequestElementName()
    {
        // Request element name for this call, the same name the reply's child element is checked
        // against.
        return "salesReturn";
    }



    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
    {
        SalesOrderReturnDTO salesOrderReturn;
        if(childElement == null)
        {
            // Both checks report status 2 with code 16. The offline fallback therefore happens
            // only if isNetworkError treats code 16 as a network error.
            return getResponseFromCacheOrReturnError(id, dto, 2,
                                                    16,
                                                    "childElement is null");
        }
        else if(!childElement.getName().equals("salesReturn"))
        {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                                                    16,
                                                    "name is not \"wo\"");
        }
        else
        {
            // The expected child element name is the same value getChildElementName returns.
            salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
        }
        // Parsed replies are stamped with this handler's type. The offline and error events built
        // elsewhere are not.
        SalesOrderReturnBackendResponseEvent responseEvent = new SalesOrderReturnBackendResponseEvent(
                                                                    1);
        responseEvent.setType(getType());
        responseEvent.setSalesOrderReturn(salesOrderReturn);
        return responseEvent;
    }



    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
    {
        // Plain failure event carrying the given status, code and message, used when the offline
        // path is skipped or fails.
        SalesOrderReturnBackendResponseEvent responseEvent = new SalesOrderReturnBackendResponseEvent(status,
                                                                                                      errorCode,
                                                                                                      errorMessage,
                                                                                                      false);
        return responseEvent;
    }



    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
                                                                     int status, int errorCode, String errorMessage)
    {
        SalesOrderReturnBackendResponseEvent resultEvent = null;
        // The offline path runs only when the status is not 1 and the code counts as a network
        // error; other failures go straight to the plain error event.
        if(status != 1
                    && isNetworkError(errorCode))
        {
            SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;

            if(salesOrderReturn.getSalesOrderReturnId() > 0);
            else
            {
                int hashCode = salesOrderReturn.getHashCodeForId();
                // A return without a positive id gets Long.MAX_VALUE minus the absolute hash. For
                // example, hash 42 or -42 gives Long.MAX_VALUE - 42. The result is positive, so it
                // is kept if this path runs again.
                salesOrderReturn.setSalesOrderReturnId(hashCode>0 ? (Long.MAX_VALUE - hashCode) : (Long.MAX_VALUE + hashCode));
            }
            // The id and sync flag are set before saving, so they stay on the DTO even if the save
            // below throws.
            salesOrderReturn.setNeedToSync(true);

            try
            {
                // The event is created only after the save succeeds. A failed save leaves
                // resultEvent null and produces the plain error event.
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
                resultEvent = new SalesOrderReturnBackendResponseEvent(1);
                // Failures while filling the event are swallowed on their own, so a saved return
                // is still reported with status 1.
                try
                {
                    resultEvent.setSalesOrderReturn(salesOrderReturn);
                    resultEvent.setFromCache(true);
                    resultEvent.setFromSync(true);
                }
                catch (Exception e) { }
            }
            catch(Exception exception) { }
        }

        // Fallback for skipped or failed offline handling.
        if(resultEvent == null)
        {
            resultEvent = (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }

        return resultEvent;
    }


    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
    {
        // Only successful replies not built from the cache are saved. Events from the offline path
        // are marked fromCache, so the return they carry is not saved again.
        if(    responseEvent != null
                && responseEvent.getStatus() == 1
                && !responseEvent.isFromCache())
        {
            SalesOrderReturnBackendResponseEvent event = (SalesOrderReturnBackendResponseEvent) responseEvent;
            SalesOrderReturnDTO returnObject = event.getSalesOrderReturn();

            // put the returned sales order return to cache
            try
            {
                // The server's parsed copy replaces the cached return; a save failure is printed
                // and does not change the event.
                mC.getMobiCacheService().saveSalesOrderReturn(returnObject); // cache locally
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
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
        return 1629;
    }
}
