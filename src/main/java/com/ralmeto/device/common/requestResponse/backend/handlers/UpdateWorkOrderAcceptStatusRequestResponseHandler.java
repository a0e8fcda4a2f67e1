/*
 * Changes a work order's accept status on the server and refreshes the cached work order from the
 * reply. buildSubRequest writes the work order id and the status id under the element names held
 * in the constants. getResponseFromXml requires a "wo" child element and parses it with
 * XmlParsingUtil into a WorkOrderBackendResponseEvent. updateCache then passes that work order to
 * the cache service. Error events come from getResponseEvent and carry no work order.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class UpdateWorkOrderAcceptStatusRequestResponseHandler extends BackendRequestResponseHandler
	{
			
	private static final String LOG_TAG = UpdateWorkOrderAcceptStatusRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/changeAcceptStatus.html";
	
	/**
	 * Each constant supplies both the opening and the closing tag name, so the pair always stays
	 * in step.
	 */
	private static final String ACCEPT_STATUS_ID="acceptStatusId";

    private static final String WORK_ORDER_ID="woId";
	
	@Override
	protected int getType()
		{
		return 2044;
		}
	
	@Override
	protected String getRequestElementName()
		{
		return "changeAcceptStatus";
		}
	
	 @Override
        protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
                {
                mC.getLogService().debug(LOG_TAG, "-> buildRequest");
                WorkOrderAcceptRequestDTO wd = (WorkOrderAcceptRequestDTO) dto;
                StringBuffer xmlBodyBuffer = new StringBuffer();
                // For example, work order id 42 and status id 3 give
                // <woId>42</woId><acceptStatusId>3</acceptStatusId>.
                xmlBodyBuffer.append("<").append(WORK_ORDER_ID).append(">").append(wd.getWorkOrderId()).append("</").append(WORK_ORDER_ID).append(">");
                xmlBodyBuffer.append("<").append(ACCEPT_STATUS_ID).append(">").append(wd.getStatusId()).append("</").append(ACCEPT_STATUS_ID).append(">");
                requestContext.setUrl(getUrl(URL_PATH));
                return xmlBodyBuffer.toString();
                }

        @Override
        protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
                {
               return new WorkOrderBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
                 }

       @Override
        protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
                {
		 
       	WorkOrderDTO workOrder = null;
		
		// The error fallback used here is the inherited getResponseFromCacheOrReturnError, because
		// this class does not override it.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		
		String name = childElement.getName();
		
		if (!name.equals("wo"))
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		
		workOrder = XmlParsingUtil.parseWorkOrder(childElement,xmlProcessor);
			
		WorkOrderBackendResponseEvent responseEvent = new WorkOrderBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setWorkOrder(workOrder);
		return responseEvent;
                }
        
        @Override
        protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
                {
        	// The cast requires a WorkOrderBackendResponseEvent, which both getResponseFromXml and
        	// getResponseEvent produce.
        	WorkOrderBackendResponseEvent workOrderEvent = (WorkOrderBackendResponseEvent) responseEvent;
                try 
                {
                	WorkOrderDTO wo = workOrderEvent.getWorkOrder();
                	// A null work order leaves the cache unchanged. Any exception from the cache
                	// service is ignored, so it cannot affect the response.
                	if (wo != null)
                		mC.getMobiCacheService().updateWorkOrder(wo);
                }
                catch (Exception e) { }
                return;
                }

        
        @Override
        public String getChildElementName()
                {
                // This name must match the "wo" check in getResponseFromXml.
                return "wo";
                }
	
	   
	}
