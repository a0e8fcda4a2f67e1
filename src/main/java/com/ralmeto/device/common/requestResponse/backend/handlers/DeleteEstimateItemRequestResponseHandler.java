/*
 * Removes a line item from an estimate on the backend and keeps the cached estimate in step.
 * buildSubRequest sends the estimate id plus the edited line item's fields. getResponseFromXml
 * parses the returned entity into an estimate event, and updateCache stores that estimate when the
 * event has status 1 and came from neither cache nor sync. When getResponseFromCacheOrReturnError
 * sees a status other than 1 with a network error code, it instead removes the item from the
 * cached estimate, lowers the total and returns a cache-built event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class DeleteEstimateItemRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = DeleteEstimateItemRequestResponseHandler.class.getName();

    /**
     * dto must be a non-null EstimateDTO. tokenId and id are unused, and the URL is fixed.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        EstimateDTO estimateDTO = (EstimateDTO) dto;

        sb.append("<estimateId>");
        sb.append(estimateDTO.getEstimateId());
        sb.append("</estimateId>");

        // Without an edit line item the body holds only estimateId. With one, the text fields go
        // through xmlEncodeString, while the numeric fields are appended as they are.
        if (estimateDTO.getEditLineItem() != null) {

            InvoiceItemDTO invoiceItemDTO = estimateDTO.getEditLineItem();

            sb.append("<productId>");
            sb.append(invoiceItemDTO.getProductId());
            sb.append("</productId>");

            sb.append("<qty>");
            sb.append(invoiceItemDTO.getQuantity());
            sb.append("</qty>");

            sb.append("<price>");
            sb.append(invoiceItemDTO.getPrice());
            sb.append("</price>");

            sb.append("<invoiceItemId>");
            sb.append(invoiceItemDTO.getInvoiceItemId());
            sb.append("</invoiceItemId>");

            sb.append("<comments>");
            sb.append(xmlEncodeString(invoiceItemDTO.getDesc()));
            sb.append("</comments>");

            sb.append("<umQty>");
            sb.append(invoiceItemDTO.getUmQty());
            sb.append("</umQty>");

            sb.append("<umId>");
            sb.append(invoiceItemDTO.getUmId());
            sb.append("</umId>");

            sb.append("<multiplier>");
            sb.append(invoiceItemDTO.getMultiplier());
            sb.append("</multiplier>");

            sb.append("<umName>");
            sb.append(xmlEncodeString(invoiceItemDTO.getUnitOfMeasure()));
            sb.append("</umName>");
        }

        requestContext.setUrl(getUrl("/api/device/estimate/deleteItem.html"));
        return sb.toString();
    }

    /**
     * On a status other than 1 with a network error code, the request DTO is flagged with
     * setNeedToSync(true) and the cached estimate under its entity id is edited locally. If no
     * cached estimate exists, or any step throws, the exception is swallowed and the ordinary
     * event from getResponseEvent is returned.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {
        EstimateDTO entityDTO = (EstimateDTO) dto;

        if (entityDTO != null && status != 1 && isNetworkError(errorCode)) {
            entityDTO.setNeedToSync(true);

            try {
                EntityDTO cachedDTO = mC.getMobiCacheService().getEntity(entityDTO.getDiEntityId(), EntityType.ESTIMATE);

                if (cachedDTO != null) {
                    EstimateDTO estimateDTO = (EstimateDTO) cachedDTO;
                    List<InvoiceItemDTO> cachedItemDTOList = estimateDTO.getInvoiceItemList();
                    List<InvoiceItemDTO> resultItemDTOList = new ArrayList<InvoiceItemDTO>();

                    InvoiceItemDTO removedItemDTO = entityDTO.getEditLineItem();
                    double removedItemAmount = 0;
                    boolean removed = false;

                    // An item matches on an equal positive invoice item id, or, when neither item
                    // has a positive invoice item id, on an equal product id. Only the first
                    // matching item is dropped from the list, and the amount subtracted is its
                    // totalCalc.
                    if (cachedItemDTOList != null) {
                        // E.g. cached items with invoice ids 11, 12, 12 and a removed id of 12: 11
                        // is kept, the first 12 is dropped and its totalCalc recorded, and the
                        // second 12 is kept because removed is already true.
                        for (InvoiceItemDTO itemDTO : cachedItemDTOList) {
                            if (!removed && itemDTO.getInvoiceItemId() > 0 && itemDTO.getInvoiceItemId() == removedItemDTO.getInvoiceItemId()) {
                                removedItemAmount = itemDTO.totalCalc(mC.getDefaultTaxRate());
                                removed = true;
                            } else if (!removed && itemDTO.getInvoiceItemId() <= 0 && removedItemDTO.getInvoiceItemId() <= 0
                                    && itemDTO.getProductId() == removedItemDTO.getProductId()) {
                                removedItemAmount = itemDTO.totalCalc(mC.getDefaultTaxRate());
                                removed = true;
                            } else{
                                resultItemDTOList.add(itemDTO);
                            } 
                        }
                    }

                    // For example, a total of 100 with a dropped item whose totalCalc is 30
                    // becomes 70. If nothing matched, the amount stays 0 and the total is
                    // unchanged. A null cached list is replaced by an empty list.
                    estimateDTO.setTotalAmount(estimateDTO.getTotalAmount() - removedItemAmount);
                    estimateDTO.setInvoiceItemList(resultItemDTOList);

                    // The edited estimate is written back under ESTIMATE so that later cache reads
                    // see the item gone.
                    mC.getMobiCacheService().setEntity(estimateDTO, EntityType.ESTIMATE);

                    // The event is marked fromCache and fromSync. updateCache skips any event with
                    // either flag set, so this event never triggers its setObject.
                    EntityBackendResponseEvent entityBackendResponseEvent = new EntityBackendResponseEvent(1);
                    entityBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                    entityBackendResponseEvent.setEntity(estimateDTO);
                    entityBackendResponseEvent.setFromCache(true);
                    entityBackendResponseEvent.setFromSync(true);
                    return entityBackendResponseEvent;
                }
            } catch (Exception e) {

            }
        }
        return getResponseEvent(status, errorCode, errorMessage);
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new EntityBackendResponseEvent(status, errorCode, errorMessage, false);
    }


    /**
     * A null or misnamed child element is routed through getResponseFromCacheOrReturnError with
     * status 2 and code 16. Whether the local cache edit happens then depends on
     * isNetworkError(16).
     */
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        }
        if (!(childElement.getName().equals("entity"))) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
        }

        // The event carries the estimate parsed from the server reply, not the caller's DTO, and
        // its type is set from getType().
        EstimateDTO estimate = XmlParsingUtil.parseEstimate(xmlProcessor, childElement);

        EntityBackendResponseEvent entityBackendResponseEvent = new EntityBackendResponseEvent(1);
        entityBackendResponseEvent.setType(getType());
        entityBackendResponseEvent.setEntity(estimate);

        return entityBackendResponseEvent;
    }

    /**
     * Only status 1 events built from a server reply reach the cache. The cast assumes such an
     * event is an EntityBackendResponseEvent, and an exception from setObject is swallowed.
     */
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

        if (responseEvent != null && responseEvent.getStatus() == 1
                && !responseEvent.isFromCache() && !responseEvent.isFromSync()) {

            EstimateDTO estimateDTO = (EstimateDTO) ((EntityBackendResponseEvent) responseEvent).getEntity();
            try {
                mC.getMobiCacheService().setObject(estimateDTO);
            } catch (Exception e) {

            }
        }
    }

    public String getChildElementName() {
        return "entity";
    }

    protected String getRequestElementName() {
        return "deleteEstimateItem";
    }

    protected int getType() {
        return 2051;
    }
}
