/*
 * Fetches the warehouse list from a fixed URL with an empty body. Each "warehouse" child of a
 * "warehouseList" response is turned into an entry by XmlParsingUtil.parseWarehouse.
 * processRequestAndResponse only delegates to the base class, so no cache is checked before the
 * request. In the shown code the cache is read only by getResponseFromCacheOrReturnError, and
 * updateCache stores the parsed list in the cache service.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWarehouseListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetWarehouseListRequestResponseHandler.class.getName();
	
	private final static String URL_PATH = "/api/device/warehouse/list.html"; 
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		// Nothing is appended to sb, so the body is an empty string.
		StringBuffer sb = new StringBuffer();
		mC.getLogService().debug(LOG_TAG, "-> " + "buildRequest");
		
		requestContext.setUrl(getUrl(URL_PATH));
				
		return sb.toString();
	}



	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage){
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	

	/**
	 * A null or misnamed root goes to the cache fallback with status 2 and code 16 instead of
	 * failing outright.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector warehouseList = new Vector();
		if(childElement == null){
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		if(!childElement.getName().equals("warehouseList")){
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"rlist\"");
		}
		
		
		int warehouseListCount = childElement.getChildCount();
		
		for(int j=0; j<warehouseListCount; j++) {
			// 4 marks an element node
			if(childElement.getType(j) != 4)
				continue;
			
			Element warehousElement = (Element)childElement.getChild(j);
			
			if(warehousElement == null){
				continue;
			}
			else if(!warehousElement.getName().equals("warehouse")){
				continue;
			}
			
			warehouseList.addElement(XmlParsingUtil.parseWarehouse(xmlProcessor, warehousElement));
		}
		
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1);
		responseEvent.setType(getType());
		responseEvent.setList(warehouseList);
		return responseEvent;
	}

	public String getChildElementName() {
		return "warehouseList";
	}
	
	protected String getRequestElementName() {
		return "warehouseList";
	}
	
	
	/**
	 * Delegates straight to the base class, with no cache lookup first.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto){		
		return super.processRequestAndResponse(id, dto);
	}
	
	/**
	 * Here an empty cached list counts as a miss, unlike the user-type handler. Example: the cache
	 * holds zero warehouses and the root is misnamed; the result is a ListBackendResponseEvent
	 * with status 2 and code 16, not an empty success.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		
		Vector warehouseList = null;
		
		try {
			warehouseList = mC.getMobiCacheService().getWarehouseList();
		}
		catch (Exception e) {
			
		}
		
		ListBackendResponseEvent responseEvent;
		
		if(warehouseList != null && warehouseList.size()>0){
			responseEvent = new ListBackendResponseEvent(getType(), 1, false);
			responseEvent.setList(warehouseList);
		}		
		else{
			responseEvent = (ListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		
		return responseEvent;
	}

	/**
	 * The cast requires a ListBackendResponseEvent. Whatever list the event carries replaces the
	 * cached one, and exceptions from the write are ignored.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		ListBackendResponseEvent listResponse = (ListBackendResponseEvent)responseEvent;
		try {
			mC.getMobiCacheService().setWarehouseList(listResponse.getList());
		} catch (Exception e) {

		}
	}
	
	protected int getType(){
		return 1403;
	}

}
