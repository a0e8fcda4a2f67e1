/*
 * Builds the XML body for deleting a part used on a work order, and turns the server's
 * workOrderPartUsed reply into a parsed DTO carried by a response event. When the request fails
 * with a network error, it applies the deletion to the local cache instead. The offline path first
 * removes matching entries from the cached work order's parts list. Only if something was removed
 * does it save the work order and strip matching items from one pending load event. Either way the
 * caller still receives the original status and error.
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

public class DeleteWorkOrderPartUsedRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteWorkOrderPartUsedRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/workOrder/partUsed/delete.html";

	
	/**
	 * Numeric fields are appended unchanged, while the free-text serial numbers and comments go
	 * through xmlEncodeString. The URL is not returned but stored on requestContext as a side
	 * effect.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		WorkOrderPartUsedDTO workOrderPartUsedDTO = (WorkOrderPartUsedDTO) dto;
		long workOrderId = workOrderPartUsedDTO.getWorkOrderId();

		StringBuffer buf = new StringBuffer()
				.append("<woId>").append(workOrderId).append("</woId>")
				.append("<pId>").append(workOrderPartUsedDTO.getProductId()).append("</pId>")
				.append("<workOrderPartUsedId>").append(workOrderPartUsedDTO.getWorkOrderPartUsedId()).append("</workOrderPartUsedId>")
				.append("<qty>").append(workOrderPartUsedDTO.getQuantity()).append("</qty>")
				.append("<price>").append(workOrderPartUsedDTO.getPrice()).append("</price>")
				.append("<cost>").append(workOrderPartUsedDTO.getCost()).append("</cost>")
				.append("<invoiceItemId>").append(workOrderPartUsedDTO.getInvoiceItemId()).append("</invoiceItemId>")
				.append("<expenseId>").append(workOrderPartUsedDTO.getExpenseId()).append("</expenseId>")
				.append("<serialNumbers>").append(this.xmlEncodeString(workOrderPartUsedDTO.getSerialNumbers())).append("</serialNumbers>")
				.append("<comments>").append(this.xmlEncodeString(workOrderPartUsedDTO.getComments())).append("</comments>")
				.append("<invStatus>").append(workOrderPartUsedDTO.getInventoryStatus()).append("</invStatus>")
				.append("<invSourceId>").append(workOrderPartUsedDTO.getInventorySourceId()).append("</invSourceId>")
				.append("<invSourceType>").append(workOrderPartUsedDTO.getInventorySourceType()).append("</invSourceType>");

		// The path embeds the work order id, so the DTO must carry it before building; for id 42
		// the path is /api/device/workOrder/42/workOrderPartUsed/delete.html, then passed through
		// getUrl.
		String url = this.getUrl("/api/device/workOrder/" + workOrderId + "/workOrderPartUsed/delete.html");
		requestContext.setUrl(url);

		return buf.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ObjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		// The body is wrapped in this element name, so changing it changes what the server
		// receives.
		return "editWorkOrderPartUsed";
	}

	/**
	 * Both guards return status 2 with code 16 and a text message; only a child named
	 * workOrderPartUsed reaches parsing.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector responseItems = new Vector();

		if (childElement == null) {
			BackendResponseEvent responseEvent = new ObjectBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
			return responseEvent;
		}

		if (!childElement.getName().equals("workOrderPartUsed")) {
			BackendResponseEvent responseEvent = new ObjectBackendResponseEvent(getType(), 2, 16, "name is not \"workOrderPartUsed\"", false);
			return responseEvent;
		}

		WorkOrderPartUsedDTO dto = XmlParsingUtil.parseWorkOrderPartUsed(xmlProcessor, childElement);

		// Success is status 1; the type is set afterwards because this constructor takes only the
		// status.
		final BackendResponseEvent responseEvent = new ObjectBackendResponseEvent(1);
		responseEvent.setType(getType());
		
		((ObjectBackendResponseEvent)responseEvent).setObject(dto);
		
		return responseEvent;
	}
	
	@Override
	public String getChildElementName() {
		// Must match the name checked in getResponseFromXml, or every reply is rejected there.
		return "workOrderPartUsed";
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
			
		// Successes and non-network errors return directly; only network failures edit the cache.
		if (status == 1 || !isNetworkError(errorCode)) { 
			//procesare normala din clasa de baza
			return getResponseEvent(status, errorCode, errorMessage);
		}
		
		WorkOrderPartUsedDTO workOrderPartUsedDTO = (WorkOrderPartUsedDTO) dto;
		
		long workOrderId  = workOrderPartUsedDTO.getWorkOrderId() ;
			
		try {
			
			//stergem din lista de parts used
			WorkOrderDTO workOrderDTO = mC.getMobiCacheService().getWorkOrder(workOrderId);
			// With no cached work order nothing changes and the error event is still returned.
			if(null != workOrderDTO){
				
				boolean elementDeleted = false;
				Vector partsUsedList = workOrderDTO.getWorkOrderPartsUsedList();
				Vector newPartsUsedList = new Vector();
				
				if(null != partsUsedList){
					
					int size = partsUsedList.size();
					for(int i = 0 ; i < size ; i++){
						WorkOrderPartUsedDTO existingWorkOrderPartUsedDTO= (WorkOrderPartUsedDTO)partsUsedList.get(i);
						// Since && binds tighter than ||, an entry matches on the same positive part-used
						// id, or on the same product together with the same quantity. Every
						// matching entry is dropped, not only the first.
						if(workOrderPartUsedDTO.getWorkOrderPartUsedId() > 0 && existingWorkOrderPartUsedDTO.getWorkOrderPartUsedId() == workOrderPartUsedDTO.getWorkOrderPartUsedId() ||
							existingWorkOrderPartUsedDTO.getProductId() == workOrderPartUsedDTO.getProductId() &&
							existingWorkOrderPartUsedDTO.getQuantity() == workOrderPartUsedDTO.getQuantity()){
							elementDeleted = true;
						}else{
							newPartsUsedList.add(existingWorkOrderPartUsedDTO);
						}
					}
					// The list is replaced even when nothing matched, with the same entries in the
					// same order.
					workOrderDTO.setWorkOrderPartsUsedList(newPartsUsedList);
				}
				
				// Load events are only touched when the cached work order actually lost an entry.
				if(elementDeleted){
					mC.getMobiCacheService().setWorkOrder(workOrderDTO);
					List loadEventList = null;
					
					try{
						loadEventList = mC.getMobiCacheService().getPendingLoadEventList(false);							
					}
					catch (Exception ex)
					{
						// A failure reading pending events is only logged; the work order saved
						// above stays saved.
						Log.e(LOG_TAG, "Error in getSyncItems loadEventList ", ex);
					}
					
					//stergem din load event
					if(loadEventList !=null)
					{
						Vector newLoadEventItemList = new Vector();
						for(LoadEventDTO loadEventDTO : (List<LoadEventDTO>) loadEventList){
							// Only load events still pending sync, with event type id 2 and the
							// same work order, are edited.
							if(loadEventDTO.isNeedToSync() && loadEventDTO.getEventTypeId() == 2){
								if(loadEventDTO.getWorkOrderId() == workOrderPartUsedDTO.getWorkOrderId()
									&& loadEventDTO.getLoadEventItemList() != null){
									boolean itemDeleted = false;
									newLoadEventItemList = new Vector();
									for(int i=0; i<loadEventDTO.getLoadEventItemList().size(); i++){
										LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) loadEventDTO.getLoadEventItemList().get(i);
										// Unlike the parts list, quantity is not compared: any
										// item whose entity id equals the product id is dropped.
										// Deleting product 7 with quantity 3 removes items for
										// product 7 with quantities 1 and 2 alike.
										if(loadEventItemDTO.getEntityId() == workOrderPartUsedDTO.getProductId()
												|| workOrderPartUsedDTO.getWorkOrderPartUsedId() > 0 && loadEventItemDTO.getWorkOrderPartUsedId() == workOrderPartUsedDTO.getWorkOrderPartUsedId()){
											itemDeleted = true;
										}else{
											newLoadEventItemList.add(loadEventItemDTO);
										}												
									}
									
									if(itemDeleted){
										loadEventDTO.setLoadEventItemList(newLoadEventItemList);
										mC.getMobiCacheService().saveLoadEvent(loadEventDTO);
										// Stops after the first load event that lost an item, so
										// later events for the same work order keep theirs.
										break;
									}
								}											
							}
						}
					}
				}
			}
		}
		catch (Throwable t) {
			// will return an error
		}
			
		
		// The error event is returned whether or not the cache update succeeded, so the caller
		// still sees the network failure.
		ObjectBackendResponseEvent responseEvent = (ObjectBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		return responseEvent;
	}
		
	@Override
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Adds nothing beyond the base class behaviour.
		super.postProcessing(id, dto, responseEvent);
	}
	
	protected int getType() {
		// Every event this handler builds carries this type value.
		return 2031;
	}
}
