/*
 * Requests one product by id and turns a product reply into a ProductBackendResponseEvent through
 * XmlParsingUtil.parseProduct. The id goes both into a pid body element and into the URL path. A
 * missing or misnamed reply element gives status 2 with error code 16. On failure,
 * getResponseFromCacheOrReturnError first looks the product up in the cache by the same id and
 * returns the error event only if that finds nothing.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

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

/**
 * Fetches one product. The reply must be a product element.
 */
public class GetProductRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetProductRequestResponseHandler.class.getCanonicalName();

    private static final String URL_PATH = "/api/device/product/view.html";

    @Override
    protected int getType() {
        return 1630;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long productId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        ProductDTO productDTO = (ProductDTO) dto;

        // For example, productId 7 gives the body <pid>7</pid> and the URL path
        // /api/device/product/7/view.html.
        sb
          .append("<pid>")
          .append(productId)
          .append("</pid>");

        // set url
        requestContext.setUrl(getUrl("/api/device/product/" + productId + "/view.html"));

        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new ProductBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector vector = new Vector();
        BackendResponseEvent bre = null;

        // Parsing happens only if this check leaves bre null, that is, only when the element
        // exists and is named product.
        if (childElement == null) {
            bre = new ProductBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else {
            String name = childElement.getName();
            if (!name.equals("product")) {
                bre = new ProductBackendResponseEvent(getType(), 2, 16, "name is not \"product\"", false);
            }
        }

        ProductDTO productDTO = null;

        // The parsed DTO is attached to a status-1 event. The type is set separately because the
        // one-argument constructor takes only the status.
        if (bre == null) {

            productDTO = XmlParsingUtil.parseProduct(xmlProcessor, childElement);
            bre = new ProductBackendResponseEvent(1);
            bre.setType(getType());
            ((ProductBackendResponseEvent) bre).setProduct(productDTO);
        }

        return bre;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto, int status, int errorCode, String errorMessage) {
        ProductBackendResponseEvent bre = null;

        // If getProductById returns a product, the result has status 1. A null product or a
        // thrown Throwable (which is logged) leads to the error event below.
        try {
            ProductDTO productDTO = mC.getMobiCacheService().getProductById(productId);
            if (productDTO != null) {
                bre = new ProductBackendResponseEvent(1);
                bre.setType(getType());
                bre.setProduct(productDTO);
            }
        } catch (Throwable t) {
            Log.e("MobiDebug", "error in getProduct " + productId, t);

        }

        // bre is null when the cache lookup threw or found no product.
        if (bre == null) {
            bre = (ProductBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }

        return bre;
    }

    @Override
    public String getChildElementName() {
        return "product";
    }

    @Override
    protected String getRequestElementName() {
        return "addProduct";
    }
}
