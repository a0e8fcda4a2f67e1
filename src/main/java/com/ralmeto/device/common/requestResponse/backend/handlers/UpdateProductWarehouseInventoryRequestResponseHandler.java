/*
 * Sends one stock-audit item's counted quantity and warehouse location to the backend, and parses
 * the reply's product element into a ProductDTO. buildSubRequest writes four flat elements and
 * sets a fixed endpoint URL on the request context. getResponseFromXml checks the child element's
 * name before parsing. Success returns a ProductBackendResponseEvent, but getResponseEvent builds
 * a plain BackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateProductWarehouseInventoryRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = UpdateProductWarehouseInventoryRequestResponseHandler.class.getName();

    @Override
    protected String getRequestElementName() {
        return "InventoryUpdate";
    }

    @Override
    public String getChildElementName() {
        return "product";
    }

    @Override
    protected int getType() {
        return 1633;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector items = new Vector();

        // A missing child element gives an error event with status 2 and code 16 instead of
        // throwing.
        if(childElement == null) {
            return new ProductBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }

        String name = childElement.getName();
        // The child must be named "product"; the error message is built from
        // getChildElementName(), so it names the same element the check expects.
        if(!name.equals(getChildElementName())) {
            return new ProductBackendResponseEvent(getType(), 2, 16, "name is not \"" + getChildElementName() + "\"", false);
        }

        // XmlParsingUtil reads the product fields from the child element using the shared
        // processor.
        ProductDTO product = XmlParsingUtil.parseProduct(xmlProcessor, childElement);


        // Success events carry status 1, this handler's type and the parsed product.
        ProductBackendResponseEvent event = new ProductBackendResponseEvent(1);
        event.setType(getType());
        event.setProduct(product);
        return event;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        String urlEndPoint;
        // dto must be a non-null StockAuditItemDTO; otherwise the cast or the getters below throw.
        StockAuditItemDTO productDTO = (StockAuditItemDTO) dto;

        // The elements are written in a fixed order: productId, qty, whLoc, warehouseId; for
        // example product 10 counted at 5 gives <productId>10</productId><qty>5</qty> followed by
        // the location and warehouse elements.
        StringBuffer request = new StringBuffer()
                .append("<productId>")
                    .append(productDTO.getProductId())
                .append("</productId>")
                .append("<qty>")
                    .append(productDTO.getAuditQty())
                .append("</qty>")
                .append("<whLoc>")
                    .append(productDTO.getWarehouseLocation())
                .append("</whLoc>")
                .append("<warehouseId>")
                .append(productDTO.getWarehouseId())
                .append("</warehouseId>")
            ;

        // The endpoint does not depend on the DTO, unlike the store-specific paths used by other
        // handlers.
        urlEndPoint = "/api/device/product/inventory/updateWarehouseInventory.html";
        requestContext.setUrl(getUrl(urlEndPoint));

        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error events here are plain BackendResponseEvent instances, not
        // ProductBackendResponseEvent.
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

}
