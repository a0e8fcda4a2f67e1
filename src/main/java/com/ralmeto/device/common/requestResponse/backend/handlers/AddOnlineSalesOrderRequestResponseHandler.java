/*
 * Sends a sales order, with its payments, line items and custom form fields, to the online add
 * endpoint and maps the reply to a sales-order event. On a network error,
 * getResponseFromCacheOrReturnError keeps the order on the device. It gives the order a
 * provisional id if needed, credits the customer once for a paid order of payment type 9, flags
 * the order for sync, stores it as pending (type id 1) or saved, and returns a status-1 event
 * marked fromCache and fromSync. After a fresh status-1 server reply, updateCache swaps the device
 * copy for the server copy. Other failures yield a plain error event.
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

public class AddOnlineSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {

    /**
     * Used as the log tag for the debug line in buildSubRequest.
     */
    private static final String LOG_TAG = AddOnlineSalesOrderRequestResponseHandler.class.getName();

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode,
                                                    String errorMessage) {
        // The error event is built from status, code and message only; no type is passed.
        return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        // Stays null unless the offline store succeeds; a null result falls through to a plain
        // error event below.
        BackendResponseEvent errorResponse = null;
        if (status != 1) {
            // Only network errors take the offline path; any other status except 1 goes straight
            // to getResponseEvent.
            if (isNetworkError(errorCode)) {

                // The caller's DTO is changed in place, so the id, credit flag and sync flag set
                // below stay on that object.
                SalesOrderDTO salesOrder = (SalesOrderDTO) dto;
                if (salesOrder.getSalesOrderId() <= 0) {
                    int hashCodeForId = salesOrder.getHashCodeForId();
                    // The provisional id sits below Long.MAX_VALUE by the size of the hash. A hash
                    // of 42 gives MAX_VALUE - 42. A hash of -42 gives MAX_VALUE + (-42), the same
                    // value. A hash of 0 gives MAX_VALUE itself.
                    salesOrder.setSalesOrderId(hashCodeForId > 0 ? Long.MAX_VALUE - hashCodeForId : Long.MAX_VALUE + hashCodeForId);
                }
                //Credit the customer's balance once for a paid custom-credit order
                if (!salesOrder.isPaymentCustomerCreditUpdated() && salesOrder.getPaidAmount() > 0 && salesOrder
                        .getPaymentTypeId() == 9) {
                    // A failure while loading or saving the customer is only logged; the order is
                    // still stored and the credit flag stays false.
                    try {
                        CustomerDTO customer = mC.getMobiCacheService().getCustomer
                                (salesOrder.getCustomer()
                                        .getCustomerId());
                        // With no cached customer, nothing is credited and the flag stays false,
                        // so a later offline attempt on the same order tries again.
                        if (customer != null) {
                            customer.setCreditBalance(customer.getCreditBalance() + salesOrder
                                    .getPaidAmount());
                            mC.getMobiCacheService().setCustomer(customer);
                            // The flag is set only after setCustomer returns, which stops a
                            // repeated offline save of this order from adding the paid amount
                            // twice.
                            salesOrder.setPaymentCustomerCreditUpdated(true);
                        }
                    } catch (Exception ex) {
                        Log.e("MobiDebug", "Error in saving customer credit balance in save sales order ", ex);
                    }

                }
                // Set before storing so the stored copy carries the sync flag.
                salesOrder.setNeedToSync(true);
                // Type id 1 goes to the pending-order store and every other type goes to
                // saveSalesOrder; updateCache splits the same way.
                if (salesOrder.getTypeId() == 1)
                {
                    try
                    {
                        mC.getMobiCacheService().setPendingSalesOrder(salesOrder);
                        // The status-1 event is created only after the store call returns. If the
                        // call throws, errorResponse stays null and an error event is returned.
                        errorResponse = new SalesOrderBackendResponseEvent(1);
                        ((SalesOrderBackendResponseEvent) errorResponse).setSalesOrder(salesOrder);
                        // fromCache true makes updateCache skip this event, so the stored device
                        // copy is not removed.
                        errorResponse.setFromCache(true);
                        errorResponse.setFromSync(true);

                    }

                    catch (Exception e)
                    {
                        Log.e("MobiDebug", "Error in saving sales order ", e);
                    }
                }
                else
                {
                    try
                    {
                        // Orders that are not pending are stored with saveSalesOrder, and
                        // updateCache later removes them with removeOnlineSalesOrder.
                        mC.getMobiCacheService().saveSalesOrder(salesOrder);
                        errorResponse = new SalesOrderBackendResponseEvent(1);
                        ((SalesOrderBackendResponseEvent) errorResponse).setSalesOrder(salesOrder);
                        errorResponse.setFromCache(true);
                        errorResponse.setFromSync(true);

                    }

                    catch (Exception e)
                    {
                        // A failed save is logged, and the caller then gets the plain error event.
                        Log.e("MobiDebug", "Error in saving sales order ", e);
                    }
                }
            }
        }
        if (errorResponse == null) {
            errorResponse = getResponseEvent(status, errorCode, errorMessage);
        }
        return errorResponse;
    }

    @Override
    protected int getType() {
        // The success event from getResponseFromXml carries this type.
        return 1629;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Runs only for a non-null status-1 event that came from the server; offline events marked
        // fromCache leave the cache untouched.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
            // The event must be a SalesOrderBackendResponseEvent, as getResponseFromXml builds.
            SalesOrderDTO salesOrder = ((SalesOrderBackendResponseEvent) responseEvent).getSalesOrder();
            SalesOrderDTO localSalesOrder = (SalesOrderDTO) dto;
            try {
                if (salesOrder.getTypeId() == 1) {
                    // The device copy (dto) is removed before the server copy is stored. The
                    // store is chosen by the server copy's type id, not the local one.
                    mC.getMobiCacheService().removeSalesOrder(localSalesOrder, false);
                    mC.getMobiCacheService().setPendingSalesOrder(salesOrder);
                } else {
                    mC.getMobiCacheService().removeOnlineSalesOrder(localSalesOrder, false);
                    mC.getMobiCacheService().saveSalesOrder(salesOrder);
                }
            } catch (Exception e) {
                // Exceptions from the cache calls are printed and not rethrown.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer requestBuffer = new StringBuffer();

        // dto must be a SalesOrderDTO with a non-null customer. Otherwise building fails at
        // the cast or when reading customerId.
        SalesOrderDTO salesOrder = (SalesOrderDTO) dto;

        // If this order was stored offline earlier, this is the provisional id set in
        // getResponseFromCacheOrReturnError.
        requestBuffer.append("<salesOrderId>");
        requestBuffer.append(salesOrder.getSalesOrderId());
        requestBuffer.append("</salesOrderId>");

        requestBuffer.append("<typeId>");
        requestBuffer.append(salesOrder.getTypeId());
        requestBuffer.append("</typeId>");

        requestBuffer.append("<cStatusId>");
        requestBuffer.append(salesOrder.getCustomStatusId());
        requestBuffer.append("</cStatusId>");

        requestBuffer.append("<statusId>");
        requestBuffer.append(salesOrder.getStatusId());
        requestBuffer.append("</statusId>");

        requestBuffer.append("<customerId>");
        requestBuffer.append(salesOrder.getCustomer().getCustomerId());
        requestBuffer.append("</customerId>");

        requestBuffer.append("<salesOrderDate>");
        // The order date sent is the DTO's created date.
        requestBuffer.append(salesOrder.getCreatedDate());
        requestBuffer.append("</salesOrderDate>");

        requestBuffer.append("<workOrderId>");
        requestBuffer.append(salesOrder.getWorkOrderId());
        requestBuffer.append("</workOrderId>");

        requestBuffer.append("<comments>");
        // Free-text values such as comments, check number, bank name and item text go through
        // xmlEncodeString; numeric values are appended as they are.
        requestBuffer.append(xmlEncodeString(salesOrder.getComments()));
        requestBuffer.append("</comments>");

        Vector paymentList = salesOrder.getPaymentList();

        // paymentList is left out entirely when the list is null or empty, while itemList below is
        // always written.
        if (paymentList != null && paymentList.size() > 0) {
            requestBuffer.append("<paymentList>");
            for (int i = 0; i < paymentList.size(); i++) {
                PaymentDTO payment = (PaymentDTO) paymentList.get(i);
                requestBuffer.append("<payment id=\"");
                requestBuffer.append(payment.getPaymentId());
                requestBuffer.append("\" ");
                // typeId and paymentTypeId both carry getPaymentTypeId, so the two attributes
                // always match.
                requestBuffer.append("typeId=\"");
                requestBuffer.append(payment.getPaymentTypeId());
                requestBuffer.append("\" ");
                requestBuffer.append("paymentTypeId=\"");
                requestBuffer.append(payment.getPaymentTypeId());
                requestBuffer.append("\" ");
                requestBuffer.append("amount=\"");
                requestBuffer.append(payment.getAmount());
                requestBuffer.append("\" ");
                requestBuffer.append("checkNumber=\"");
                requestBuffer.append(xmlEncodeString(payment.getCheckNumber()));
                requestBuffer.append("\" ");
                requestBuffer.append("bankName=\"");
                requestBuffer.append(xmlEncodeString(payment.getBankName()));
                requestBuffer.append("\" ");
                // Each payment is a self-closing element with all of its values as attributes.
                requestBuffer.append("/>");
            }
            requestBuffer.append("</paymentList>");
        }
        // Written even when the item list is null, which gives an empty itemList element.
        requestBuffer.append("<itemList>");
        Vector itemList = salesOrder.getInvoiceItemList();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                // Items are read with elementAt and payments with get; both index the Vector in
                // order, so items go out in list order.
                InvoiceItemDTO invoice = (InvoiceItemDTO) itemList.elementAt(i);
                requestBuffer.append("<item type=\"");
                requestBuffer.append(invoice.getInvoiceItemTypeId());
                requestBuffer.append("\" ");
                // Each attribute starts with a space after the previous attribute's trailing
                // space; XML allows the extra whitespace.
                requestBuffer.append(" productId=\"");
                requestBuffer.append(invoice.getProductId());
                requestBuffer.append("\" ");
                requestBuffer.append(" serviceTypeId=\"");
                requestBuffer.append(invoice.getServiceTypeId());
                requestBuffer.append("\" ");
                requestBuffer.append(" price=\"");
                requestBuffer.append(invoice.getPrice());
                requestBuffer.append("\" ");
                requestBuffer.append(" tax=\"");
                requestBuffer.append(invoice.getTax());
                requestBuffer.append("\" ");
                requestBuffer.append(" rebate=\"");
                requestBuffer.append(invoice.getRebate());
                requestBuffer.append("\" ");
                requestBuffer.append(" rpercent=\"");
                requestBuffer.append(invoice.getRebatePercent());
                requestBuffer.append("\" ");
                requestBuffer.append(" umQty=\"");
                requestBuffer.append(invoice.getUmQty());
                requestBuffer.append("\" ");
                requestBuffer.append(" multiplier=\"");
                requestBuffer.append(invoice.getMultiplier());
                requestBuffer.append("\" ");
                requestBuffer.append(" authroizedBy=\"");
                requestBuffer.append(invoice.getAuthorizedBy());
                requestBuffer.append("\" ");
                requestBuffer.append(" umName=\"");
                requestBuffer.append(xmlEncodeString(invoice.getUnitOfMeasure()));
                requestBuffer.append("\" ");
                requestBuffer.append(" umId=\"");
                requestBuffer.append(invoice.getUmId());
                requestBuffer.append("\" ");
                requestBuffer.append(" priceInclduesTax=\"");
                // Written as Y or N; for example, a price that includes tax sends Y.
                requestBuffer.append(invoice.isPriceIncludesTax() ? "Y" : "N");
                requestBuffer.append("\" ");
                requestBuffer.append(" serialNumbers=\"");
                requestBuffer.append(xmlEncodeString(invoice.getSerialNumbers()));
                requestBuffer.append("\" ");
                requestBuffer.append(" invStatus=\"");
                requestBuffer.append(invoice.getInventoryStatus());
                requestBuffer.append("\" ");
                requestBuffer.append(" invSourceType=\"");
                requestBuffer.append(invoice.getInventorySourceTypeId());
                requestBuffer.append("\" ");
                requestBuffer.append(" invSourceId=\"");
                requestBuffer.append(invoice.getInventorySourceId());
                requestBuffer.append("\" ");
                requestBuffer.append(" desc=\"");
                requestBuffer.append(xmlEncodeString(invoice.getDesc()));
                requestBuffer.append("\" ");
                requestBuffer.append(" partNumber=\"");
                requestBuffer.append(xmlEncodeString(invoice.getPartNumber()));
                requestBuffer.append("\" ");
                requestBuffer.append(" manufacturer=\"");
                requestBuffer.append(xmlEncodeString(invoice.getManufacturer()));
                requestBuffer.append("\" ");
                requestBuffer.append(" qty=\"");
                requestBuffer.append(invoice.getQuantity());
                requestBuffer.append("\" ");
                requestBuffer.append("/>");
            }

        }
        requestBuffer.append("</itemList>");
        // The DefaultFilledForm block appears only when custom fields are present.
        if (salesOrder.getCustomFields() != null) {
            FilledFormDTO filledForm = salesOrder.getCustomFields();

            requestBuffer.append("<DefaultFilledForm>");
            requestBuffer.append("<filledFormId>");
            requestBuffer.append(filledForm.getFilledFormId());
            requestBuffer.append("</filledFormId>");
            requestBuffer.append("<formHolderTypeId>");
            requestBuffer.append(filledForm.getFormHolderType());
            requestBuffer.append("</formHolderTypeId>");
            requestBuffer.append("<formId>");
            requestBuffer.append(filledForm.getFormId());
            requestBuffer.append("</formId>");

            // Only the entries of the updated field list are sent, each as an encoded name and
            // value pair.
            if (filledForm.getUpdatedFieldList() != null) {
                for (int i = 0; i < filledForm.getUpdatedFieldList().size(); i++) {
                    NameValueDTO nameValue = (NameValueDTO) filledForm.getUpdatedFieldList().elementAt(i);
                    requestBuffer.append("<field name=\"");
                    requestBuffer.append(xmlEncodeString(nameValue.getName()));
                    requestBuffer.append("\" value=\"");
                    requestBuffer.append(xmlEncodeString(nameValue.getValue()));
                    requestBuffer.append("\"/>");
                }
            }
            requestBuffer.append("</DefaultFilledForm>");
        }
        // Sets the online add URL on the request context; the body string is returned separately.
        requestContext.setUrl(getUrl("/api/device/salesOrder/online/add.html"));

        return requestBuffer.toString();
    }

    /**
     * The request element is salesOrder, while the expected reply element is so.
     */
    protected String getRequestElementName() {
        return "salesOrder";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id,
                                                      BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
                                                      Element childElement) {

        if (childElement == null) {
            // A null or misnamed reply element goes through getResponseFromCacheOrReturnError with
            // status 2 and error code 16, so the offline store is used only if isNetworkError
            // accepts code 16.
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "childElement is null");
        }

        if (!childElement.getName().equals("so")) {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "name is not \"wo\"");
        }

        // parseSalesOrder takes the element before the processor.
        SalesOrderDTO salesOrder = XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);

        // Built with status 1. updateCache then replaces the device copy with this parsed order
        // unless the event is marked fromCache.
        SalesOrderBackendResponseEvent backResponse = new SalesOrderBackendResponseEvent(
                1);
        backResponse.setType(getType());
        backResponse.setSalesOrder(salesOrder);

        return backResponse;
    }

    @Override
    public String getChildElementName() {
        // Name of the reply element this handler expects, matched by getResponseFromXml.
        return "so";
    }
}
