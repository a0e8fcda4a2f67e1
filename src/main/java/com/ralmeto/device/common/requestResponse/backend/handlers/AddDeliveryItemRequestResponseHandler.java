/*
 * Sends a delivery item with its default filled forms to the backend and wraps the parsed reply in
 * an object response event. buildSubRequest writes the item fields and forms, sets the
 * delivery-item URL and logs the body. getResponseFromXml checks the returned element name before
 * parsing. Errors, including a bad reply element, go through getResponseFromCacheOrReturnError,
 * which always falls back to getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddDeliveryItemRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddDeliveryItemRequestResponseHandler.class.getName();
	/**
	 * The long argument is not used. The URL is fixed, and the work order id comes from the DTO.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer records = new StringBuffer();
		DeliveryItemDTO deliveryItemDTO = (DeliveryItemDTO)dto;
		
		// Name, description and serial numbers go through getStringValue instead of
		// xmlEncodeString. The same type id is written under both typeId and deliveryItemTypeId.
		records.append("<deliveryItemId>")
			   .append(deliveryItemDTO.getDeliveryItemId()) 
			   .append("</deliveryItemId>")
			   
			   .append("<name>")
			   .append(getStringValue(deliveryItemDTO.getName()))
			   .append("</name>")
			   
			   .append("<desc>")
			   .append(getStringValue(deliveryItemDTO.getDesc()))
			   .append("</desc>")
			   
			   .append("<productId>")
			   .append(deliveryItemDTO.getDiEntityId())
			   .append("</productId>")
			   
			   .append("<workOrderId>")
			   .append(deliveryItemDTO.getWorkOrderId())
			   .append("</workOrderId>")
			   
			   .append("<serialNumbers>")
			   .append(getStringValue(deliveryItemDTO.getSerialNumbersTotal()))
			   .append("</serialNumbers>")
			   
			   .append("<quantity>")
			   .append(deliveryItemDTO.getQuantity())
			   .append("</quantity>")
			   
			   .append("<typeId>")
			   .append(deliveryItemDTO.getDeliveryItemTypeId())
			   .append("</typeId>")
			   
			   .append("<deliveryItemTypeId>")
			   .append(deliveryItemDTO.getDeliveryItemTypeId())
			   .append("</deliveryItemTypeId>");
		
		  // Same form layout as the customer handler: one DefaultFilledForm per form, holding its
		  // ids and one encoded "field" element per updated name/value pair. A null field list
		  // produces ids only.
		  if (deliveryItemDTO.getDefaultFilledFormList() != null && deliveryItemDTO.getDefaultFilledFormList().size() >0 ){
				 for (int defIndex = 0; defIndex < deliveryItemDTO.getDefaultFilledFormList().size();defIndex++){
			   		 FilledFormDTO filledFormDTO = (FilledFormDTO)deliveryItemDTO.getDefaultFilledFormList().get(defIndex);		   		 
			   		 records.append("<DefaultFilledForm>");	   		  
			   		 records.append("<filledFormId>").append(filledFormDTO.getFilledFormId()).append("</filledFormId>")
			   		 		.append("<formHolderTypeId>").append(filledFormDTO.getFormHolderType()).append("</formHolderTypeId>")
			   		 		.append("<formId>").append(filledFormDTO.getFormId()).append("</formId>");
			   		  
			   		 if (filledFormDTO.getUpdatedFieldList() != null ) {
			   			for (int index = 0; index < filledFormDTO.getUpdatedFieldList().size();index++){
			   				 NameValueDTO keyDTO = (NameValueDTO)filledFormDTO.getUpdatedFieldList().elementAt(index); 		   			 
			   				 records.append("<field name=\"").append(xmlEncodeString(keyDTO.getName())).append("\" ")
			   				        .append("value=\"").append(xmlEncodeString(keyDTO.getValue())).append("\"/>");
			   			}
			   		 }		   		
			   		 records.append("</DefaultFilledForm>");
			   	}
			}
		  
		requestContext.setUrl(getUrl("/api/device/deliveryItem/add.html"));
		// The full request body is written to the Android log at error level under the tag
		// "MobiDebug".
		Log.e("MobiDebug"," AddDelivery Item request "+records.toString());
		return records.toString();
	}
	
	/**
	 * A null or wrongly named element is passed to getResponseFromCacheOrReturnError with status 2
	 * and code 16. With that status, the error event comes from getResponseEvent.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if (childElement ==  null) {		
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}		
		if (!childElement.getName().equals(getChildElementName())) {		
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}		
		
		BaseDTO deliveryItem = XmlParsingUtil.parseDeliveryItem(xmlProcessor, childElement);
		// On success the parsed DTO is carried as a generic object in an event whose status is 1
		// and whose type is this handler's type.
		ObjectBackendResponseEvent result = new ObjectBackendResponseEvent(1);
		result.setType(getType());
		result.setObject(deliveryItem);
		return result;		
	}
	
	/**
	 * The literal 2065 matches getType(), so error and success events carry the same type.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ObjectBackendResponseEvent(2065, status, errorCode, errorMessage, false);
	}
	
	/**
	 * The local event is never assigned in this method. The result is therefore always the
	 * getResponseEvent result for the given status, code and message.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ObjectBackendResponseEvent event = null;	
		if (status != 1) {
			if (isNetworkError(errorCode)) {
				
			}
		}
		return (event!=null)? event  : (ObjectBackendResponseEvent)getResponseEvent(status,errorCode,errorMessage);		
	} 

	public String getChildElementName() {
		return "deliveryItem";
	}
	
	protected String getRequestElementName() {
		return "addDeliveryItem";
	}

	protected int getType() {
		return 2065;
	}
}
