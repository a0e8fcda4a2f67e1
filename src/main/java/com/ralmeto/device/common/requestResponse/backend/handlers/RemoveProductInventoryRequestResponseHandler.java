/*
 * Sends a request to remove a quantity of a product from a store's inventory. The parsed product
 * from the answer is then put back into the local store-product cache. buildSubRequest writes
 * product id, inventory type, quantity and store id, and always targets URL_PATH.
 * getResponseFromXml accepts only a child named product, which matches getChildElementName;
 * anything else yields a status 2, code 16 event. updateCache runs on the resulting event and
 * writes the product to the cache only when the status is 1. Error paths never consult a cache;
 * they return a fresh ProductBackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class RemoveProductInventoryRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = RemoveProductInventoryRequestResponseHandler.class.getName();

    /**
     * The body carries the product, inventory type, quantity and store id. The endpoint is always
     * URL_PATH.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer rd = new StringBuffer();
        // The caller must pass a ProductDTO; getQuantity supplies the amount to remove, and
        // getStoreId selects the store whose inventory changes.
        ProductDTO dto = (ProductDTO) requestDto;
        
        rd.append("<pid>");
        rd.append(dto.getProductId());
        rd.append("</pid>");
        
        rd.append("<inventoryType>");
        rd.append(dto.getInventoryTypeId());
        rd.append("</inventoryType>");
        
        rd.append("<qty>");
        rd.append(dto.getQuantity());
        rd.append("</qty>");
        
        rd.append("<storeId>");
        rd.append(dto.getStoreId());
        rd.append("</storeId>");

        // URL_PATH is a static constant declared at the end of the class; its place in the source
        // does not matter, because it is initialised when the class loads.
        requestContext.setUrl(getUrl(URL_PATH));

        return rd.toString();
    }

    @Override
    protected String getRequestElementName() {
        // The request element name is addProduct even though the endpoint removes inventory; the
        // server sees this name, so changing it changes the request format.
        return "addProduct";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new ProductBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        // The returned event is built from the given status, code and message only; id and dto are
        // not consulted.
        return (ProductBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    protected int getType() {
        return 1630;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector costCodeDTOList = new Vector();
        // These error events are built directly rather than through
        // getResponseFromCacheOrReturnError, which gives the same result, since that method only
        // delegates to getResponseEvent.
        if (childElement == null)
            return new ProductBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        if (!childElement.getName().equals("product")) return new ProductBackendResponseEvent(getType(), 2, 16, "name is not \"product\"", false);

        // The parsed product reflects the server's state after the removal, and it is what
        // updateCache stores.
        ProductDTO product = XmlParsingUtil.parseProduct(xmlProcessor, childElement);

        ProductBackendResponseEvent ev = new ProductBackendResponseEvent(1);
        ev.setType(getType());
        ev.setProduct(product);

        return ev;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Only status 1 events carry a product set by getResponseFromXml, so this guard keeps
        // error events from reaching the cast and the cache write.
        if (responseEvent.getStatus() == 1) {
            ProductBackendResponseEvent productBackendResponseEvent=(ProductBackendResponseEvent)responseEvent;            	
           
            try {
                // Any exception from the cache service is swallowed, so a failed cache write never
                // changes the event already produced for the caller.
                mC.getMobiCacheService().addStoreProduct(productBackendResponseEvent.getProduct());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getChildElementName() {
        // Must stay equal to the name checked in getResponseFromXml, or every successful response
        // would be rejected as an error.
        return "product";
    }



    private static final String URL_PATH = "/api/device/product/inventory/remove.html";
}
