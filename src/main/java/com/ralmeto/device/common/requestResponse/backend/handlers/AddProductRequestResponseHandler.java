/*
 * Creates a product on the backend from a ProductDTO and, if the add succeeds, adds the returned
 * product to the local store cache. buildSubRequest writes the product's descriptive, pricing,
 * inventory and supplier fields, the optional store assignment and any default filled forms into
 * the addProduct fragment, and sets the product add URL. getResponseFromXml turns the returned
 * product element into a ProductBackendResponseEvent, and updateCache passes that event's product
 * to the cache service. Error and cache-fallback paths return a ProductBackendResponseEvent with
 * the given status, code and message.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddProductRequestResponseHandler extends BackendRequestResponseHandler {
	private final static  String LOG_TAG=AddProductRequestResponseHandler.class.getName();
	private final static String URL_PATH="/api/device/product/add.html";

	@Override
	protected int getType() {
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
		// The cast is unchecked and the DTO is used immediately, so it must be a non-null
		// ProductDTO.
		ProductDTO product=(ProductDTO) dto;
		StringBuffer xml=new StringBuffer();
		 
		xml.append("<pid>");
		xml.append(product.getProductId());
		xml.append("</pid>");
		
		xml.append("<name>");
		xml.append(xmlEncodeString(product.getName()));
		xml.append("</name>");
		
		xml.append("<desc>");
		xml.append(xmlEncodeString(product.getDesc()));
		xml.append("</desc>");
		
		xml.append("<catgName>");
		xml.append(xmlEncodeString(product.getCategoryName()));
		xml.append("</catgName>");
		
		xml.append("<catgId>");
		xml.append(product.getCategoryId());
		xml.append("</catgId>");
		
		xml.append("<subCatgName>");
		xml.append(xmlEncodeString(product.getSubCategoryName()));
		xml.append("</subCatgName>");
		
		xml.append("<subCatgId>");
		xml.append(product.getSubCategoryId());
		xml.append("</subCatgId>");
		
		xml.append("<price>");
		xml.append(product.getPrice());
		xml.append("</price>");
		
		xml.append("<model>");
		xml.append(xmlEncodeString(product.getModel()));
		xml.append("</model>");
		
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
		xml.append(xmlEncodeString(product.getSupplierName()));
		xml.append("</supplierName>");
		
		xml.append("<purchaseRef>");
		xml.append(xmlEncodeString(product.getPurchaseRef()));
		xml.append("</purchaseRef>");
		
		xml.append("<sku>");
		xml.append(xmlEncodeString(product.getSku()));
		xml.append("</sku>");
		
		// The store fields are written only when isAddToStore is true, so the ternary inside
		// always produces Y. When it is false, both addToStore and storeId are left out.
		if(product.isAddToStore())
		{
			xml.append("<addToStore>");
			xml.append(product.isAddToStore()?"Y":"N");
			xml.append("</addToStore>");
			
			xml.append("<storeId>");
			xml.append(product.getStoreId());
			xml.append("</storeId>");
		}
		
		// Each default filled form becomes one DefaultFilledForm element. For example, a form with
		// two updated fields produces filledFormId, formHolderTypeId, formId and two field
		// elements. A null or empty list adds nothing.
		if(product.getDefaultFilledFormList()!=null && product.getDefaultFilledFormList().size()>0)
		{
			for(int i=0;i<product.getDefaultFilledFormList().size();i++)
			{
				// Each list entry is cast to FilledFormDTO without a check.
				FilledFormDTO form=(FilledFormDTO) product.getDefaultFilledFormList().get(i);
				xml.append("<DefaultFilledForm>");
				xml.append("<filledFormId>");
				xml.append(form.getFilledFormId());
				xml.append("</filledFormId>");
				xml.append("<formHolderTypeId>");
				xml.append(form.getFormHolderType());
				xml.append("</formHolderTypeId>");
				xml.append("<formId>");
				xml.append(form.getFormId());
				xml.append("</formId>");
				// If the updated-field list is null, the form's three ids are still written, just
				// with no field children.
				if(form.getUpdatedFieldList()!=null)
				{
					for(int x=0;x<form.getUpdatedFieldList().size();x++)
					{
						NameValueDTO nameValueDTO=(NameValueDTO) form.getUpdatedFieldList().elementAt(x);
						xml.append("<field name=\"");
						// The name and value are escaped because they are placed inside
						// double-quoted attributes.
						xml.append(xmlEncodeString(nameValueDTO.getName()));
						xml.append("\" value=\"");
						xml.append(xmlEncodeString(nameValueDTO.getValue()));
						xml.append("\"/>");
					}
				}
				xml.append("</DefaultFilledForm>");
			}
		}
		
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
		// A bad child element produces an error event with status 2 and code 16 instead of an
		// exception.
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
		return (ProductBackendResponseEvent) getResponseEvent(status,errorCode,errorMessage);
	}
	@Override
	protected void updateCache(long id, BaseDTO dto,BackendResponseEvent responseEvent) 
	{
        // Only status 1 events update the cache. The cast matches the ProductBackendResponseEvent
        // type that every event built in this class has.
        if(responseEvent.getStatus()==1)
        {
        	ProductBackendResponseEvent productBackendResponseEvent= (ProductBackendResponseEvent) responseEvent;
    		try
    		{
                // Any exception from the cache service is caught here, so it does not propagate
                // out of updateCache.
                mC.getMobiCacheService().addStoreProduct(productBackendResponseEvent.getProduct());
    		}catch(Exception e)
    		{
    			//best effort
    		}
        }
	}
}
