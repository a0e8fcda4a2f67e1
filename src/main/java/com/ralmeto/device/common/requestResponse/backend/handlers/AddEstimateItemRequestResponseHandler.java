/*
 * Adds line items to an existing estimate on the backend and returns the updated estimate in an
 * EntityBackendResponseEvent. buildSubRequest writes the estimate id and one item element per new
 * line item, and getResponseFromXml parses a reply element named entity with
 * XmlParsingUtil.parseEstimate. On a network error, getResponseFromCacheOrReturnError appends the
 * new items to the cached copy of the estimate, recomputes its total and reports that copy as a
 * cached success. updateCache writes only live backend replies into the cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kxml.kdom.Element;

public class AddEstimateItemRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddEstimateItemRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, final String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer request = new StringBuffer();

		EstimateDTO estimateDTO = (EstimateDTO) dto;

        request.append("<estimateId>");
        request.append(estimateDTO.getEstimateId());
        request.append("</estimateId>");

		if (estimateDTO.getNewLineItemList()!=null) {
			for(InvoiceItemDTO invoiceLineItemDTO : estimateDTO.getNewLineItemList()) {
				request.append("<item>");
				request.append("<productId>");
				request.append(invoiceLineItemDTO.getProductId());
				request.append("</productId>");
				request.append("<qty>");
				request.append(invoiceLineItemDTO.getQuantity());
				request.append("</qty>");
				request.append("<price>");
				request.append(invoiceLineItemDTO.getPrice());
				request.append("</price>");
				request.append("<rebate>");
				request.append(invoiceLineItemDTO.getRebate());
				request.append("</rebate>");
				request.append("<rebatePercent>");
				request.append(invoiceLineItemDTO.getRebatePercent());
				request.append("</rebatePercent>");
				if (invoiceLineItemDTO.getCost()>0) {
					request.append("<cost>");
					request.append(invoiceLineItemDTO.getCost());
					request.append("</cost>");
				}
				request.append("<invoiceItemId>");
				request.append(invoiceLineItemDTO.getInvoiceItemId());
				request.append("</invoiceItemId>");
				request.append("<typeId>");
				request.append(invoiceLineItemDTO.getInvoiceItemTypeId());
				request.append("</typeId>");
				request.append("<comments>");
				request.append(xmlEncodeString(invoiceLineItemDTO.getDesc()));
				request.append("</comments>");

				request.append("<umQty>");
				request.append(invoiceLineItemDTO.getUmQty());
				request.append("</umQty>");
				request.append("<umId>");
				request.append(invoiceLineItemDTO.getUmId());
				request.append("</umId>");
				request.append("<multiplier>");
				request.append(invoiceLineItemDTO.getMultiplier());
				request.append("</multiplier>");
				request.append("<umName>");
				request.append(xmlEncodeString(invoiceLineItemDTO.getUnitOfMeasure()));
				request.append("</umName>");
				request.append("<partNumber>");
				request.append(xmlEncodeString(invoiceLineItemDTO.getPartNumber()));
				request.append("</partNumber>");
				request.append("<manufacturer>");
				request.append(xmlEncodeString(invoiceLineItemDTO.getManufacturer()));
				request.append("</manufacturer>");
				request.append("</item>");
			}
		}

        requestContext.setUrl(this.getUrl("/api/device/estimate/addItem.html"));
		return request.toString();
	}
    

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        BackendResponseEvent networkBackendResponseEvent;
        if (childElement==null) {
            return this.getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "childElement is null");
        } else if (childElement.getName().equals("entity")) {
            EstimateDTO estimateDTO = XmlParsingUtil.parseEstimate(xmlProcessor, childElement);

            EntityBackendResponseEvent entityBackendResponseEvent = new EntityBackendResponseEvent(1);
            entityBackendResponseEvent.setType(getType());
            entityBackendResponseEvent.setEntity(estimateDTO);
            networkBackendResponseEvent = entityBackendResponseEvent;
        } else {
            networkBackendResponseEvent = this.getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "name is not \"wo\"");
        }

        return networkBackendResponseEvent;
    }


    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        EntityBackendResponseEvent response = new EntityBackendResponseEvent(status, errorCode, errorMessage, false);
        return response;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {

        EstimateDTO itemDTO = (EstimateDTO) dto;
        EntityBackendResponseEvent entityBackendResponseEvent = null;
        if (itemDTO != null) {
            if ((status != 1) && (this.isNetworkError(errorCode))){
                try {
                    itemDTO.setNeedToSync(true);
                    //Error in network connection, save current estimate to the cache

                    try {
                        EstimateDTO existingEstimate  = mC.getMobiCacheService().getEstimate(itemDTO.getEstimateId());

                        if (existingEstimate != null) {
                            EstimateDTO estimateUpdate = existingEstimate;

                            // The merged list starts from the cached estimate's invoice items and
                            // replaces the cached estimate's list.
                            List<InvoiceItemDTO> list = estimateUpdate.getInvoiceItemList();
                            if (list == null) {
                                list = new ArrayList<InvoiceItemDTO>();
                            }

                            // Each new item is appended and its total set from totalCalc with the
                            // default tax rate; these are the request DTO's own item objects, so
                            // their totals change in place. A cached estimate with 2 items and a
                            // request with 3 new ones yields a stored list of 5.
                            List<InvoiceItemDTO> orderItemList = itemDTO.getNewLineItemList();
                            if (orderItemList != null) {
                                Iterator<InvoiceItemDTO> workorderItemIterator = orderItemList.iterator();
                                while (workorderItemIterator.hasNext()) {
                                    InvoiceItemDTO newOrderItem = workorderItemIterator.next();
                                    list.add(newOrderItem);
                                    newOrderItem.setTotal(newOrderItem.totalCalc(mC.getDefaultTaxRate()));
                                }
                            }

                            estimateUpdate.setInvoiceItemList(list);
                            // The estimate total is recomputed over the whole merged list,
                            // existing and new items alike, with the default tax rate before the
                            // estimate is written back to the cache.
                            double updateTotal = estimateUpdate.getTotalCalc(mC.getDefaultTaxRate());
                            estimateUpdate.setTotalAmount(updateTotal);
                            mC.getMobiCacheService().setEstimate(estimateUpdate);

                            entityBackendResponseEvent = new EntityBackendResponseEvent(1);
                            // Besides the merged estimate, the event records the current
                            // connection status.
                            entityBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                            entityBackendResponseEvent.setEntity(estimateUpdate);

                            //means this is from the cache and application may decide to use it based on isFromCache method
                            entityBackendResponseEvent.setFromCache(true);
                            entityBackendResponseEvent.setFromSync(true);
                        }
                    } catch (Exception ee) {
                    }
                } catch (Exception ee) {
                    // failed to update the cache
                }
            }
        }
        if (entityBackendResponseEvent == null) {
            // default to a backend response event indicating either network failure with no cache, or simply the original failed status
            entityBackendResponseEvent = (EntityBackendResponseEvent) this.getResponseEvent(status, errorCode, errorMessage);
        }

        return entityBackendResponseEvent;

    }

    /*
      * Stores the estimate returned by the backend in the cache
      */
 	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
 		// The cache is written only for status 1 events that are neither fromCache nor fromSync,
 		// so a merged cached estimate is not stored a second time; cache errors are swallowed. The
 		// EstimateDTO cast matches what getResponseFromXml places in its success event.
 		if (responseEvent != null) {
			if ((responseEvent.getStatus() == 1) && (!responseEvent.isFromCache()) && (!responseEvent.isFromSync())) {
      			EstimateDTO entityDTO = (EstimateDTO) ((EntityBackendResponseEvent)responseEvent).getEntity();
				try {
	 				mC.getMobiCacheService().setObject(entityDTO);
				}
				catch (Exception ee) {
				}
			}
		}
	}


	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected String getRequestElementName() {
		return "addEstimateItem";
	}

	@Override
	protected int getType() {
		return 1666;
	}
}
