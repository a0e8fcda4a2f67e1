/*
 * Requests the load items for one warehouse, with the warehouse id sent in the body. Each
 * "loadEventItem" child of a "loadEventItemList" response is parsed by
 * XmlParsingUtil.parseLoadEventItem into the event's list. None of its methods touch the cache. A
 * missing or misnamed root yields a status 2, code 16 event directly.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWarehouseLoadItemListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetWarehouseLoadItemListRequestResponseHandler.class.getName(); 
	private final static String URL_TAG = "/api/device/loadItem/list/warehouse.html";
	
	/**
	 * The incoming requestBuffer is overwritten, not appended to. Example: warehouseId 7 gives the
	 * body "<warehouseId>7</warehouseId>".
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestBuffer, BaseDTO dto, long warehouseId) {
		
		mC.getLogService().debug(LOG_TAG, "-> " + "buildRequest");
		requestContext.setUrl(getUrl(URL_TAG));
		Log.e("MobiDebug", "Sending query for loadItem/list/warehouse.html ");
		requestBuffer = "<warehouseId>"+warehouseId+"</warehouseId>";
		return requestBuffer;
	}


	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage){
		return new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	

	/**
	 * The root is checked against "loadEventItemList", the same name getChildElementName returns,
	 * while getRequestElementName returns "loadItemList". Non-element children and elements with
	 * other names are skipped.
	 */
	protected BackendResponseEvent getResponseFromXml(long warehouseId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector productList = new Vector();
		if(childElement == null){
			return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if(!childElement.getName().equals("loadEventItemList")){
			return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
		}
		
		int productAmount = childElement.getChildCount();
		
		for(int j=0; j<productAmount; j++) {
			// 4 marks an element node
			if(childElement.getType(j) != 4)
				continue;
			
			Element productElement = (Element)childElement.getChild(j);
			
			if(productElement == null){
				continue;
			}
			else if(!productElement.getName().equals("loadEventItem")){
				continue;
			}
			
			productList.addElement(XmlParsingUtil.parseLoadEventItem(productElement, xmlProcessor));
		}
		
		// Status 1 goes to the constructor, and the type is set afterwards through setType.
		ProductListBackendResponseEvent responseEvent = new ProductListBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setList(productList);
		return responseEvent;
	}

	public String getChildElementName() {
		return "loadEventItemList";
	}
	
	protected String getRequestElementName() {
		return "loadItemList";
	}
	
	
	protected int getType(){
		return 1611;
	}

}
