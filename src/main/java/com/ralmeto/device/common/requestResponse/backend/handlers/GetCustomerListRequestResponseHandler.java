package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches all customers for the device. When the request fails, a cached customer list is returned
 * instead if one exists.
 */
public class GetCustomerListRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCustomerListRequestResponseHandler.class
            .getName();
    private static final String URL_TAG = "/api/device/customer/list.html";
    protected boolean cache = true;

    @Override
    public String getChildElementName() {
        return "cusList";
    }

    @Override
    protected String getRequestElementName() {
        // The request name "cuslist" differs in case from the response root "cusList". Each must
        // match its own side of the exchange.
        return "cuslist"; 
    }

    @Override
    protected int getType() {
        return 1610;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int pConnectionStatus,
            int pStatus, String pError) {
        return new CustomerListBackendResponseEvent(getType(),
                pConnectionStatus, pStatus, pError, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long id,
            BaseDTO pDataContainer) {
        return super.processRequestAndResponse(id, pDataContainer);
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String token, BaseDTO dto, long id) {
        
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        requestContext.setUrl(getUrl(URL_TAG));
        
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id,
            BaseDTO pDataContainer, GlobalXmlBackendResponseProcessor pXmlParser,
            Element pTreatedElement) {
        Vector lst = new Vector();

        // These failure events are built directly rather than via
        // getResponseFromCacheOrReturnError. A malformed reply therefore never falls back to
        // cached customers.
        if (pTreatedElement == null) {
            return new CustomerListBackendResponseEvent(getType(),
                    2,
                    16,
                    "childElement is null", false);
        } else if (!pTreatedElement.getName().equals("cusList")) {
            return new CustomerListBackendResponseEvent(getType(),
                    2,
                    16,
                    "name is not \"wolist\"", false);
        }

        int c = pTreatedElement.getChildCount();

        for (int i = 0; i < c; i++) {
            // keep only element nodes
            if (pTreatedElement.getType(i) != 4) {
                continue;
            }

            Element e = (Element) pTreatedElement.getChild(i);

            if ((e == null) || (!e.getName().equals("customer"))) {
                continue;
            }

            lst.addElement(XmlParsingUtil.parseCustomerXml(pXmlParser,
                    e));
        }

        // An empty cusList still gives a success event with an empty list.
        CustomerListBackendResponseEvent launcherResultsEvent = new CustomerListBackendResponseEvent(
                1);

        launcherResultsEvent.setType(getType());
        launcherResultsEvent.setList(lst);

        return launcherResultsEvent;
    }

    /**
     * With a cached list, a success-status event is returned that keeps the original error code.
     * The connection status comes from mC rather than the argument, and the error message is not
     * carried over.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long id, BaseDTO pDataContainer, int pConnectionStatus,
            int pErrorCode, String pErrorMessage) {
        Vector customerList = null;

        try {
            // Any exception while reading the cache is treated like an empty cache, so the plain
            // error event is returned.
            customerList = mC.getMobiCacheService().getCustomerList();
        } catch (Exception e) {
        }

        if (customerList != null) {
            CustomerListBackendResponseEvent customerBackendResponseEvent = new CustomerListBackendResponseEvent(
                    1, true);
            customerBackendResponseEvent.setErrorCode(pErrorCode);
            customerBackendResponseEvent.setList(customerList);
            customerBackendResponseEvent.setConnectionStatus(mC
                    .getConnectionStatus());
            return customerBackendResponseEvent;
        } else {
            return (CustomerListBackendResponseEvent) getResponseEvent(
                    pConnectionStatus, pErrorCode, pErrorMessage);
        }
    }

    @Override
    protected void updateCache(long id, BaseDTO pDataContainer,
            BackendResponseEvent pBackendResponseEvent) {
        // Only a fresh successful event passes this check; events built from the cache are
        // excluded.
        if ((pBackendResponseEvent != null)
                && (pBackendResponseEvent.getStatus() == 1)
                && !pBackendResponseEvent.isFromCache()) {
            ((CustomerListBackendResponseEvent) pBackendResponseEvent)
                    .getList();
        }
    }
}
