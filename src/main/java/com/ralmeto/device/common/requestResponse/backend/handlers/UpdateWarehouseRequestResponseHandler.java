/*
 * Updates a warehouse on the server, returns the warehouse list the server sends back, and keeps a
 * cached copy of that list. buildSubRequest writes the warehouse id, type id and entity id.
 * getResponseFromXml collects each "warehouse" element under a "warehouseList" child into a
 * Vector, in document order. updateCache stores that list through the cache service. On error, a
 * non-empty cached list is returned as a success event; otherwise the result is a
 * WorkOrderBackendResponseEvent carrying the error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateWarehouseRequestResponseHandler extends BackendRequestResponseHandler
	{
			
	private static final String LOG_TAG = UpdateWarehouseRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/warehouse/update.html";
	
	
	@Override
	protected int getType()
		{
		return 2044;
		}   
	
	@Override
	protected String getRequestElementName()
		{
		return "updateWarehouse";
		}  
	
	   @Override
        protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
                {
                mC.getLogService().debug(LOG_TAG, "-> buildRequest");
                WarehouseDTO wd = (WarehouseDTO) dto;
                StringBuffer xmlBodyBuffer = new StringBuffer();
                
                xmlBodyBuffer.append("<warehouseId>").append(wd.getWarehouseId()).append("</warehouseId>");
                xmlBodyBuffer.append("<warehouseTypeId>").append(wd.getWarehouseTypeId()).append("</warehouseTypeId>");
                // The warehouse entity id is sent under the userId element.
                xmlBodyBuffer.append("<userId>").append(wd.getWarehouseEntityId()).append("</userId>");
                
                requestContext.setUrl(getUrl(URL_PATH));
                return xmlBodyBuffer.toString();
                }

        @Override
        protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
                {
               return new WorkOrderBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
                 }
        
        @Override
        protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
                Vector warehouseList = new Vector();

                if (childElement == null)
                        return getResponseFromCacheOrReturnError(id, dto, 2, 16,
                                        "childElement is null");

                String name = childElement.getName();
                // Any root name other than warehouseList goes to the cache fallback.
                if (!name.equals("warehouseList"))
                        return getResponseFromCacheOrReturnError(id, dto, 2, 16,
                                        "name is not \"rlist\"");

                int l = childElement.getChildCount();
                for (int i = 0; i < l; i++) {
                        // only element children are of interest
                        if (childElement.getType(i) != 4)
                                continue;
                        Element e = (Element) childElement.getChild(i);
                        // Elements with other names are skipped. For example, children warehouse,
                        // note, warehouse give a list of 2. A list with no warehouse entries gives
                        // an empty Vector but still a success event.
                        if (e != null && e.getName().equals("warehouse")) {
                        	WarehouseDTO warehouseDTO = XmlParsingUtil.parseWarehouse(xmlProcessor, e);
                        	warehouseList.addElement(warehouseDTO);
                        }
                }
                
                ListBackendResponseEvent responseEvent = new ListBackendResponseEvent (getType(), 1);
                responseEvent.setType(getType());
                responseEvent.setList(warehouseList);
                return responseEvent;
        }
        
        /**
         * Delegates to the base class with no change.
         */
        @Override
        public MobiEvent processRequestAndResponse(long id, BaseDTO dto)
                {
                return super.processRequestAndResponse(id, dto);
                }

       @Override
        protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
                Vector warehouseList = null;
                // An exception while reading the cache is ignored and treated like an empty cache.
                try {
                	warehouseList = mC.getMobiCacheService().getWarehouseList();
                } catch (Exception e) {
                }
                ListBackendResponseEvent result;
                
                // Only a non-null, non-empty cached list is used. It is returned as a list event
                // built with 1 and false in place of the error. A null or empty list returns the
                // error event instead.
                if (warehouseList != null && warehouseList.size() > 0)
                {
                        result = new ListBackendResponseEvent(getType(), 1, false);
                        result.setList(warehouseList);
                }
                else
                        return this.getResponseEvent(status, errorCode, errorMessage);
                return result;
        }
        @Override
        protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
                // The cast requires the response to be a ListBackendResponseEvent, which
                // getResponseFromXml produces on success.
                ListBackendResponseEvent listEvent = (ListBackendResponseEvent) responseEvent;
                try {
                        // A failure while writing the cache is ignored, so it cannot change the
                        // response already built.
                        mC.getMobiCacheService().setWarehouseList(listEvent.getList());
                } catch (Exception e) {
                }
        }

        @Override
        public String getChildElementName() {
                return "warehouseList";
        }
	   
	}
