/*
 * Fetches the whole product list with an empty request body and turns each product child of a
 * productList reply into a ProductDTO. getResponseFromXml returns a status-1 event holding a
 * Vector of these DTOs, and updateCache hands that list to the cache service's setProductList.
 * When the request fails, getResponseFromCacheOrReturnError returns the product list cached by the
 * cache service if it has one, and otherwise falls back to an error event with the given status,
 * code and message. A null or misnamed reply element gives status 2 with error code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProductListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetProductListRequestResponseHandler.class.getCanonicalName();

    /**
     * Contructor for GetProductListRequestResponseHandler
     */
    public GetProductListRequestResponseHandler() {
    }

    /**
     * Relative path; getUrl turns it into the request URL.
     */
    private static final String URL_TAG = "/api/device/product/list.html";

    @Override
    protected int getType() {
        return 1611;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        // set url
        requestContext.setUrl(getUrl(URL_TAG));

        // The body is empty because this request sends no parameters; only the URL identifies it.
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector vector = new Vector();
        BackendResponseEvent bre = null;

        // bre is set here only for a missing element or one not named productList, and a non-null
        // bre skips both the parse loop and the success event.
        if (childElement == null) {
            bre = new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else {
            String name = childElement.getName();
            if (!name.equals("productList")) {
                bre = new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
            }
        }

        if (bre == null) {
            // Only element children named product are read, and text nodes, other names and null
            // children are skipped. So an empty productList gives an empty Vector and still
            // succeeds.
            int count = childElement.getChildCount();
            for (int i = 0; i < count; i++) {
                // 4 is the element node type
                if (childElement.getType(i) == 4) {
                    Element e = (Element) childElement.getChild(i);
                    if (e != null) {
                        String elementName = e.getName();

                        if (elementName.equals("product")) {

                            ProductDTO productDTO = new ProductDTO();
                            // The DTO is added before its fields are filled. The Vector holds the
                            // reference, so this order does not change the result.
                            vector.addElement(productDTO);

                            // Missing numeric attributes default to 0. Missing taxable and
                            // priceIncludesTax default to true. name, sku and desc are stored as
                            // xmlProcessor returns them.
                            long productId = xmlProcessor.getAttributeLongValue(e, "id", 0);

                            productDTO.setProductId(productId);
                            productDTO.setName(xmlProcessor.getAttributeValue(e, "name"));
                            productDTO.setSku(xmlProcessor.getAttributeValue(e, "sku"));
                            productDTO.setQuantity(xmlProcessor.getAttributeIntValue(e, "qty", 0));
                            productDTO.setPrice(xmlProcessor.getAttributeDoubleValue(e, "price", 0));
                            productDTO.setTaxable(xmlProcessor.getAttributeBooleanValue(e, "taxable", true));
                            productDTO.setTaxIncludedInPrice(xmlProcessor.getAttributeBooleanValue(e, "priceIncludesTax", true));
                            productDTO.setType(xmlProcessor.getAttributeIntValue(e, "type", 0));
                            productDTO.setDesc(xmlProcessor.getAttributeValue(e, "desc"));
                        }
                    }
                }
            }
        }

        // bre is still null only after the parse loop has run. The list, which may be empty, goes
        // into a status-1 event.
        if (bre == null) {
            bre = new ProductListBackendResponseEvent(1);
            bre.setType(getType());
            ((ProductListBackendResponseEvent) bre).setList(vector);
        }

        return bre;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        ProductListBackendResponseEvent bre = null;

        CacheableListItem cacheableListItem = mC.getMobiCacheService().getProductListCache();
        // A missing cache item and an item with a null list are handled the same way and lead to
        // the error event. An empty cached list is still returned with status 1.
        Vector list = cacheableListItem != null ? cacheableListItem.getList() : null;
        if (list != null) {
            // This cached answer is built with a second argument of true, unlike the one-argument
            // status-1 event from getResponseFromXml.
            bre = new ProductListBackendResponseEvent(1, true);
            bre.setType(getType());
            bre.setList(list);
        } else {
            bre = (ProductListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        return bre;
    }

    @Override
    public String getChildElementName() {
        return "productList";
    }

    @Override
    protected String getRequestElementName() {
        return "productList";
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        ProductListBackendResponseEvent pbre = (ProductListBackendResponseEvent) responseEvent;
        // No status is checked here. The cast expects a ProductListBackendResponseEvent, and
        // whatever list it carries is written to the product-list cache.
        mC.getMobiCacheService().setProductList(pbre.getList());
    }
}
