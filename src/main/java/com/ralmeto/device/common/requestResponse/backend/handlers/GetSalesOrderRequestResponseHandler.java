/*
 * Fetches a single sales order by id and returns it in a SalesOrderBackendResponseEvent.
 * processRequestAndResponse serves id 0 from the cache service's current sales order without going
 * to the backend, and passes any other id to the base class. For a backend request,
 * buildSubRequest sends the id in a soId element. getResponseFromXml parses the returned so
 * element with XmlParsingUtil.parseSalesOrder. Errors are built by getResponseEvent, and
 * getResponseFromCacheOrReturnError performs no cache lookup.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesOrderRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/salesOrder/view.html";

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long salesOrderId) {
	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
	StringBuffer requestBody = new StringBuffer();
	// Id 15 gives <soId>15</soId>; any nonzero id reaching here is sent as given, including
	// negative ones.
	requestBody.append("<soId>").append(salesOrderId).append("</soId>");
	requestContext.setUrl(getUrl(URL_PATH));
	return requestBody.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
	// This event constructor takes no type argument, unlike the type-stamped error events of the
	// other handlers.
	SalesOrderBackendResponseEvent response = new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
	return response;
    }

    @Override
    public MobiEvent processRequestAndResponse(long salesOrderId, BaseDTO dto) {
	// The id 0 branch returns before super is called, so buildSubRequest never sees 0. If no
	// current order is cached, it returns status 2 with error code 0.
	if (salesOrderId == 0) {
	    // id 0 returns the sales order currently held in the cache
	    SalesOrderDTO wo = mC.getMobiCacheService().getCurrentSalesOrder();
	    if (wo != null) {
		SalesOrderBackendResponseEvent serviceOrderResponse = new SalesOrderBackendResponseEvent(1);
		serviceOrderResponse.setType(getType());
		serviceOrderResponse.setSalesOrder(wo);
		return serviceOrderResponse;
	    } else {
		return getResponseFromCacheOrReturnError(salesOrderId, dto, 2, 0, "No Pending Sales Order");
	    }
	}
	return super.processRequestAndResponse(salesOrderId, dto);
    }

    protected BackendResponseEvent getResponseFromXml(long salesOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
	// Status 2, code 16 for a null or wrongly named element, returned through the error method
	// below.
	if (childElement == null)
	    return getResponseFromCacheOrReturnError(salesOrderId, dto, 2, 16, "childElement is null");
	String name = childElement.getName();
	if (!name.equals("so"))
	    return getResponseFromCacheOrReturnError(salesOrderId, dto, 2, 16, "name is not \"wo\"");
	// The so element itself is parsed here, whereas the list handler parses each so child of
	// solist.
	SalesOrderDTO woDTO = XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);

	SalesOrderBackendResponseEvent woResponse = new SalesOrderBackendResponseEvent(1);
	woResponse.setType(getType());
	woResponse.setSalesOrder(woDTO);
	return woResponse;
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long salesOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {
	// Always returns a new error event built from the arguments; salesOrderId and dto play no
	// part.
	return (SalesOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }

    protected void updateCache(long salesOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
	// The cast requires a SalesOrderBackendResponseEvent and throws ClassCastException for any
	// other event type.
	SalesOrderBackendResponseEvent salesOrderEvent = (SalesOrderBackendResponseEvent) responseEvent;
    }

    protected int getType() {
	return 1629;
    }

    public String getChildElementName() {
	// The reply element is so, while the request element below is salesOrder.
	return "so";
    }

    @Override
    protected String getRequestElementName() {
	return "salesOrder";
    }

}
