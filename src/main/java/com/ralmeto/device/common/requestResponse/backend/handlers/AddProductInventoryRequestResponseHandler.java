/*
 * Sends an inventory entry for a product and wraps the reply as a ProductBackendResponseEvent.
 * buildSubRequest writes the product id, inventory type, quantity, cost, supplier, purchase
 * reference and store from a ProductDTO into the addProduct fragment, and points the request at
 * the inventory add path. getResponseFromXml checks the returned product element and parses it
 * with XmlParsingUtil. Error and cache-fallback paths return a ProductBackendResponseEvent built
 * from the given status, code and message.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddProductInventoryRequestResponseHandler extends BackendRequestResponseHandler {
	private final static  String LOG_TAG=AddProductInventoryRequestResponseHandler.class.getName();
	private final static String URL_PATH="/api/device/product/inventory/add.html";

	@Override
	protected int getType() {
		// AddProductRequestResponseHandler returns this same value, 1630.
		return 1630;
	}
	
	@Override
	public String getChildElementName() {
		return "product";
	}
	@Override
	protected String getRequestElementName() {
		return "addProduct";
	}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext,String tokenId,BaseDTO dto,long id)
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		// Requires a non-null ProductDTO. There is no null guard, and every getter below is called
		// on it.
		ProductDTO product=(ProductDTO) dto;
		StringBuffer xml=new StringBuffer();
		 
		xml.append("<pid>");
		xml.append(product.getProductId());
		xml.append("</pid>");
		
		xml.append("<inventoryType>");
		xml.append(product.getInventoryTypeId());
		xml.append("</inventoryType>");
		
		xml.append("<qty>");
		xml.append(product.getQuantity());
		xml.append("</qty>");
		
		xml.append("<cost>");
		xml.append(product.getCost());
		xml.append("</cost>");
		
		xml.append("<supplierId>");
		xml.append(product.getSupplierId());
		xml.append("</supplierId>");
	
		xml.append("<supplierName>");
		// The supplier name and purchase reference are the only free-text fields, so only they are
		// escaped. The other fields are ids and numbers and are appended directly.
		xml.append(xmlEncodeString(product.getSupplierName()));
		xml.append("</supplierName>");
		
		xml.append("<purchaseRef>");
		xml.append(xmlEncodeString(product.getPurchaseRef()));
		xml.append("</purchaseRef>");
		
		xml.append("<storeId>");
		xml.append(product.getStoreId());
		xml.append("</storeId>");
		
		// The URL is fixed. The product id goes in the body as pid, not in the path.
		requestContext.setUrl(getUrl(URL_PATH));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status ,int errorCode,String errorMessage )
	{
		 return new ProductBackendResponseEvent(getType(),status,errorCode,errorMessage,false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long id,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement)
	{
		Vector allData=new Vector();					
		// A null or wrongly named child element produces an error event with status 2 and code 16
		// instead of an exception.
		if(childElement==null) return new ProductBackendResponseEvent(getType(), 2, 16,"childElement is null",false);						
		if(!childElement.getName().equals(getChildElementName())) return new ProductBackendResponseEvent(getType(), 2, 16,"name is not \""+getChildElementName()+"\"",false);
		
		ProductDTO product= XmlParsingUtil.parseProduct(xmlProcessor, childElement);
		ProductBackendResponseEvent backendResponseEvent = new ProductBackendResponseEvent(1);
		backendResponseEvent.setType(getType());
		backendResponseEvent.setProduct(product);
		return backendResponseEvent;
	}
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,BaseDTO dto,int status,int errorCode,String errorMessage)
	{
		// Returns only the error event; no cached product is looked up.
		return (ProductBackendResponseEvent) getResponseEvent(status,errorCode,errorMessage);
	}
}
