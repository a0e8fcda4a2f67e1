/*
 * Builds an inventory update body with one product element per changed item, followed by the store
 * id. One flag on the DTO, isSkuCheck, decides both the attribute written for each product and the
 * endpoint set on the request context. The class parses no XML itself, and its error events are
 * plain BackendResponseEvent instances.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ProductInventoryUpdateDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class UpdateProductInventoryRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = UpdateProductInventoryRequestResponseHandler.class.getName();

    @Override
    protected String getRequestElementName() {
        return "InventoryUpdate";
    }

    @Override
    public String getChildElementName() {
        return "inventory";
    }

    @Override
    protected int getType() {
        return 1633;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        String urlEndPoint;
        StringBuffer request = new StringBuffer();
        ProductInventoryUpdateDTO updateDto = (ProductInventoryUpdateDTO) dto;
        // With a null dto the body is an empty string and no URL is set on the context.
        if (updateDto != null) {
            if (updateDto.getUpdatedInventoryList() != null) {
                // Each NameValueDTO in the list becomes one product element, with its name as the
                // id.
                for (int i = 0; i < (updateDto.getUpdatedInventoryList().size()); i++) {
                    NameValueDTO nameVlue = (NameValueDTO) updateDto.getUpdatedInventoryList().elementAt(i);
                    request.append("<product id=\"");
                    request.append(xmlEncodeString(nameVlue.getName()));
                    // The same value goes into qty normally and into status in SKU-check mode; for
                    // example name "A7" and value "3" without SKU check give <product id="A7"
                    // qty="3"/>.
                    if (!updateDto.isSkuCheck()) {
                        request.append("\" qty=\"");
                        request.append(xmlEncodeString(nameVlue.getValue()));
                    } else {
                        request.append("\" status=\"");
                        request.append(nameVlue.getValue());
                    }
                    request.append("\"/>");
                }
            }
            // The store id is appended after all products, and also when the list is null.
            request.append("<storeId>");
            request.append(updateDto.getStoreId());
            request.append("</storeId>");
            // The endpoint is chosen by the same flag as the attributes, so the body and the URL
            // always match.
            if (!updateDto.isSkuCheck()) {
                urlEndPoint = "/api/device/product/inventory/update.html";
                requestContext.setUrl(getUrl(urlEndPoint));
            } else {
                urlEndPoint = "/api/device/product/inventory/updateMissingSku.html";
                requestContext.setUrl(getUrl(urlEndPoint));
            }
        }
        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error responses are plain events carrying this handler's type.
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

}
