/*
 * Sends an edited part-used record of a work order to the backend, or applies the edit locally
 * when the network fails. The body carries the record's ids, quantity, price, cost, invoice and
 * expense ids, encoded serial numbers and comments, part and inventory status, inventory source,
 * and a Y/N invoice flag. The URL uses the DTO's own work order id. A reply element named
 * "workOrderPartUsed" is parsed into an ObjectBackendResponseEvent. On a network error with a
 * status other than 1, the matching entry in the cached work order is patched and saved, then the
 * first matching item in a pending load event of that work order is patched and saved. A status-1
 * event carrying the submitted DTO is then returned.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * @description This handler sends an edited Work Order part used to the backend; when offline it
 * updates the cached Work Order and pending load events instead
 */
public class UpdateWorkOrderPartUsedRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String LOG_TAG = UpdateWorkOrderPartUsedRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/workOrder/partUsed/edit.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext,
            String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        WorkOrderPartUsedDTO workOrderPartUsedDTO = (WorkOrderPartUsedDTO) dto;
        // The id argument is replaced by the DTO's own work order id, so both woId and the URL use
        // the DTO's value, whatever the caller passed.
        id = workOrderPartUsedDTO.getWorkOrderId();
        // Only serial numbers and comments are passed through xmlEncodeString; the other values
        // are appended as they are.
        StringBuffer responseHeaderBuffer = new StringBuffer();
        responseHeaderBuffer.append("<woId>");
        responseHeaderBuffer.append(id);
        responseHeaderBuffer.append("</woId>");

        responseHeaderBuffer.append("<pId>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getProductId());
        responseHeaderBuffer.append("</pId>");

        responseHeaderBuffer.append("<workOrderPartUsedId>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getWorkOrderPartUsedId());
        responseHeaderBuffer.append("</workOrderPartUsedId>");

        responseHeaderBuffer.append("<qty>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getQuantity());
        responseHeaderBuffer.append("</qty>");

        responseHeaderBuffer.append("<price>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getPrice());
        responseHeaderBuffer.append("</price>");

        responseHeaderBuffer.append("<cost>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getCost());
        responseHeaderBuffer.append("</cost>");

        responseHeaderBuffer.append("<invoiceItemId>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getInvoiceItemId());
        responseHeaderBuffer.append("</invoiceItemId>"); 

        responseHeaderBuffer.append("<expenseId>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getExpenseId());
        responseHeaderBuffer.append("</expenseId>");
        
        responseHeaderBuffer.append("<serialNumbers>");
        responseHeaderBuffer.append(xmlEncodeString(workOrderPartUsedDTO.getSerialNumbers()));
        responseHeaderBuffer.append("</serialNumbers>");
        
        responseHeaderBuffer.append("<comments>");
        responseHeaderBuffer.append(xmlEncodeString(workOrderPartUsedDTO.getComments()));
        responseHeaderBuffer.append("</comments>");
        
        responseHeaderBuffer.append("<partStatus>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getPartStatus());
        responseHeaderBuffer.append("</partStatus>");       
        
        responseHeaderBuffer.append("<invStatus>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getInventoryStatus());
        responseHeaderBuffer.append("</invStatus>");
        
        responseHeaderBuffer.append("<invSourceId>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getInventorySourceId());
        responseHeaderBuffer.append("</invSourceId>");
        
        responseHeaderBuffer.append("<invSourceType>");
        responseHeaderBuffer.append(workOrderPartUsedDTO.getInventorySourceType());
        responseHeaderBuffer.append("</invSourceType>");
        
        responseHeaderBuffer.append("<addToInvoice>");
        // The boolean is sent as "Y" or "N", not as true or false text.
        responseHeaderBuffer.append(workOrderPartUsedDTO.isAddToInvoiceOnUsage() ? "Y" : "N");
        responseHeaderBuffer.append("</addToInvoice>");
        
        // The URL path uses the DTO's work order id, e.g. 42 gives
        // "/api/device/workOrder/42/workOrderPartUsed/edit.html".
        requestContext.setUrl(getUrl("/api/device/workOrder/" + id + "/workOrderPartUsed/edit.html"));
        return responseHeaderBuffer.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "editWorkOrderPartUsed";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status,
            int errorCode, String errorMessage) {
        // Failure events are ObjectBackendResponseEvent instances with false as the final
        // constructor flag.
        BackendResponseEvent oEvent = new ObjectBackendResponseEvent(
                getType(), status, errorCode, errorMessage, false);
        return oEvent;
    }

    @Override
    protected int getType() {
        // Same type value as the part handler.
        return 2031;
    }

    @Override
    public String getChildElementName() {
        return "workOrderPartUsed";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id,
            BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        Vector workOrderPartUsedDTOList = new Vector();
        // A null or misnamed reply is returned as an error event directly, with status 2 and code
        // 16, and never reaches the offline path.
        if (childElement == null) {
            return new ObjectBackendResponseEvent(getType(),
                    2,
                    16,
                    "childElement is null", false);
        } else if (!childElement.getName().equals("workOrderPartUsed")) {
            return new ObjectBackendResponseEvent(getType(),
                    2,
                    16,
                    "name is not \"workOrderPartUsed\"", false);
        }

        WorkOrderPartUsedDTO workOrderPartUsedDTO = XmlParsingUtil
                .parseWorkOrderPartUsed(xmlProcessor, childElement);

        // Built with status 1 and the type set afterwards. The parsed DTO is stored as a plain
        // object, so readers must cast it back.
        BackendResponseEvent oEvent = new ObjectBackendResponseEvent(1);
        oEvent.setType(getType());
        ((ObjectBackendResponseEvent) oEvent)
                .setObject(workOrderPartUsedDTO);
        return oEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long id, BaseDTO dto, int status, int errorCode,
            String errorMessage) {
        // Offline path: when the status is not 1 and the error is a network error, the cached work
        // order and the first matching pending load event are patched. The call then reports
        // success with the submitted DTO. If reading or writing the cache throws, the original
        // error is returned instead.
        if (status != 1 && isNetworkError(errorCode)) {
            // The cast comes before the try, so dto must be a WorkOrderPartUsedDTO here.
            WorkOrderPartUsedDTO partUsedDTO = (WorkOrderPartUsedDTO) dto;
            long workOrderId = partUsedDTO.getWorkOrderId();
            try {
            	WorkOrderDTO workOrderDTO = mC.getMobiCacheService().getWorkOrder(workOrderId);
            	// If the work order isn't cached, or no entry matches, nothing is written, yet the
            	// status-1 event below is still returned.
            	if (workOrderDTO != null) {
                	boolean updateCache = false;
                	Vector workOrderPartUsedList = workOrderDTO.getWorkOrderPartsUsedList();
                	Vector toRemove = new Vector();
                	if (workOrderPartUsedList != null) {
                		// The loop stops at the first hit. An entry matches on a positive part-used
                		// id, or, when the edited entry has none, on product id. Only one cached
                		// entry is overwritten.
                		for(int i = 0; i < workOrderPartUsedList.size(); i++) {
                			WorkOrderPartUsedDTO cachedPartUsed = (WorkOrderPartUsedDTO) workOrderPartUsedList.get(i);
        					// Example: an edit with part-used id 7 matches only a cached entry
        					// with id 7. An edit with id 0 and product 15 matches the first cached
        					// entry for product 15, whatever that entry's own id is.
        					if (partUsedDTO.getWorkOrderPartUsedId() > 0 && cachedPartUsed.getWorkOrderPartUsedId() == partUsedDTO.getWorkOrderPartUsedId()) {
        						updateCache = true;
        						// Only quantity, comments, rebate, rebate percent, price, cost and
        						// the inventory source and status fields are copied onto the
        						// cached entry.
        						cachedPartUsed.setQuantity(partUsedDTO.getQuantity());
        						cachedPartUsed.setComments(partUsedDTO.getComments());
        						cachedPartUsed.setRebate(partUsedDTO.getRebate());
        						cachedPartUsed.setRebatePercent(partUsedDTO.getRebatePercent());
        						cachedPartUsed.setPrice(partUsedDTO.getPrice());
        						cachedPartUsed.setCost(partUsedDTO.getCost());
        						cachedPartUsed.setInventorySourceId(partUsedDTO.getInventorySourceId());
        						cachedPartUsed.setInventorySourceType(partUsedDTO.getInventorySourceType());
        						cachedPartUsed.setInventoryStatus(partUsedDTO.getInventoryStatus());
        						cachedPartUsed.setInventorySourceName(partUsedDTO.getInventorySourceName());
        						break;
        					} else if (partUsedDTO.getWorkOrderPartUsedId() <= 0 && cachedPartUsed.getProductId() == partUsedDTO.getProductId()) {
        						updateCache = true;
        						cachedPartUsed.setQuantity(partUsedDTO.getQuantity());
        						cachedPartUsed.setComments(partUsedDTO.getComments());
        						cachedPartUsed.setRebate(partUsedDTO.getRebate());
        						cachedPartUsed.setRebatePercent(partUsedDTO.getRebatePercent());
        						cachedPartUsed.setPrice(partUsedDTO.getPrice());
        						cachedPartUsed.setCost(partUsedDTO.getCost());
        						cachedPartUsed.setInventorySourceId(partUsedDTO.getInventorySourceId());
        						cachedPartUsed.setInventorySourceType(partUsedDTO.getInventorySourceType());
        						cachedPartUsed.setInventoryStatus(partUsedDTO.getInventoryStatus());
        						cachedPartUsed.setInventorySourceName(partUsedDTO.getInventorySourceName());
        						break;
        					}                			
                		}
                		workOrderDTO.setWorkOrderPartsUsedList(workOrderPartUsedList);
                	}
            		if (updateCache) {
                        // The work order is saved before the load events are touched. A later
                        // throw therefore leaves the cache updated while the catch returns the
                        // original error.
                        mC.getMobiCacheService().setWorkOrder(workOrderDTO);
            			List<LoadEventDTO> loadEventList = null;
            			try {
            				// A failed read is logged and treated like an empty list, so the work
            				// order change still stands.
            				loadEventList = mC.getMobiCacheService().getPendingLoadEventList(false);
            			} catch (Exception e) {
            				Log.e(LOG_TAG, "Error in getSyncItems loadEventList ");
            			}
            			if (loadEventList != null) {
            				Log.d("OFFLINE", "load events " + loadEventList.size());
            				for (LoadEventDTO loadEventToUpdate: loadEventList) {
            					// Only load events that still need sync and have event type id 2
            					// are considered.
            					if (loadEventToUpdate.isNeedToSync() && loadEventToUpdate.getEventTypeId() == 2) {
            						// update only the first pending load event holding a matching item
            						boolean itemUpdated = false;
            						if (loadEventToUpdate.getWorkOrderId() == partUsedDTO.getWorkOrderId() && loadEventToUpdate.getLoadEventItemList() != null) {
            							for (int i = 0; i < loadEventToUpdate.getLoadEventItemList().size(); i++) {
            								LoadEventItemDTO loadEventItem = (LoadEventItemDTO) loadEventToUpdate.getLoadEventItemList().get(i);
            								// The item match differs from the cached-entry match.
            								// Equal entity and product ids match even when the
            								// edit has a positive part-used id, e.g. product 15
            								// matches an item for entity 15 with any part-used id.
            								if (loadEventItem.getEntityId() == partUsedDTO.getProductId() || (partUsedDTO.getWorkOrderPartUsedId() > 0 && loadEventItem.getWorkOrderPartUsedId() == partUsedDTO.getWorkOrderPartUsedId())) {
            									// Load event items also receive the product name as
            									// their part name, along with the price, rebate,
            									// comments and inventory fields.
            									loadEventItem.setPartName(partUsedDTO.getProductName());
            									loadEventItem.setRebate(partUsedDTO.getRebate());
            									loadEventItem.setRebatePercent(partUsedDTO.getRebatePercent());
            									loadEventItem.setComments(partUsedDTO.getComments());
            									loadEventItem.setPrice(partUsedDTO.getPrice());
            									loadEventItem.setCost(partUsedDTO.getCost());
            									loadEventItem.setInventorySourceId(partUsedDTO.getInventorySourceId());
            									loadEventItem.setInventorySourceType(partUsedDTO.getInventorySourceType());
            									loadEventItem.setInventoryStatus(partUsedDTO.getInventoryStatus());
            									loadEventItem.setInventorySourceName(partUsedDTO.getInventorySourceName());
            									itemUpdated = true;
            									break;
            								}
            							}
            						}
            						// Only the first event with an updated item is saved, and the
            						// loop then stops. Events without a hit are never saved.
            						if (itemUpdated) {
            							mC.getMobiCacheService().saveLoadEvent(loadEventToUpdate);
            							break;
            						}
            					}
            				}
            			}
            		}
            	}
            } catch (Throwable t) {
                Log.e(LOG_TAG, "Error updating cached work order part used", t);
                return getResponseEvent(status, errorCode, errorMessage);
            }
            // The success event carries the submitted DTO, not the patched cached entry.
            BackendResponseEvent oEvent = new ObjectBackendResponseEvent(1);
            oEvent.setType(getType());
            ((ObjectBackendResponseEvent) oEvent)
                    .setObject(partUsedDTO);
            return oEvent;
        }
        // Reached when the status is 1 or the error code is not a network error; either way the
        // result is an error event.
        BackendResponseEvent oEvent = (ObjectBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        return oEvent;
    }

    @Override
    protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
    	// Delegates unchanged to the superclass.
    	super.postProcessing(id, dto, responseEvent);
    }
}
