/*
 * Adds an installed product to a customer. buildSubRequest writes one empty installedProduct
 * element whose attributes carry the product's ids and names, then one DefaultFilledForm sibling
 * per default form with its ids and changed fields. The URL is built from the customer id passed
 * in. Reply parsing is inherited from GetInstalledProductRequestResponseHandler, and events are
 * InstalledProductBackendResponseEvent objects of type 1622.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;

public class AddCustomerInstalledProductRequestResponseHandler extends
		GetInstalledProductRequestResponseHandler {
	private static final String LOG_TAG = AddCustomerInstalledProductRequestResponseHandler.class
			.getName();

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		InstalledProductDTO installedProduct = (InstalledProductDTO) dto;

		StringBuffer xmlRequest = new StringBuffer();
		// A null dto leaves the body empty while the URL is still set.
		if (installedProduct != null) {
			xmlRequest.append("<installedProduct ");
			// Numeric ids go in raw, and free-text values are passed through xmlEncodeString.
			xmlRequest.append("id=\"").append(
					installedProduct.getInstalledProductId()).append("\" ");
			xmlRequest.append("model=\"").append(
					xmlEncodeString(installedProduct.getModelNumber()))
					.append("\" ");
			xmlRequest.append("sn=\"").append(
					xmlEncodeString(installedProduct.getSerialNumber())).append(
					"\" ");
			xmlRequest.append("sku=\"").append(
					xmlEncodeString(installedProduct.getSerialNumber())).append(
					"\" ");
			xmlRequest.append("name=\"").append(
					xmlEncodeString(installedProduct.getName())).append("\" ");
			xmlRequest.append("desc=\"").append(
					xmlEncodeString(installedProduct.getDescription())).append(
					"\" ");

			xmlRequest.append("catgName=\"").append(
					xmlEncodeString(installedProduct.getCategoryName()))
					.append("\" ");
			xmlRequest.append("subCatgName=\"").append(
					xmlEncodeString(installedProduct.getSubCategoryName()))
					.append("\" ");
			xmlRequest.append("catgId=\"").append(
					installedProduct.getCategoryId()).append("\" ");
			xmlRequest.append("subCatgId=\"").append(
					installedProduct.getSubCategoryId()).append("\" ");

			xmlRequest.append("addressId=\"").append(
					installedProduct.getAddressId()).append("\" ");
			xmlRequest.append("typeId=\"").append(
					installedProduct.getTypeId()).append("\" ");
			xmlRequest.append("typeName=\"").append(
					installedProduct.getTypeName()).append("\" ");

			xmlRequest.append("parentAssetId=\"").append(
					installedProduct.getParentAssetId()).append("\" ");
			xmlRequest.append("parentAssetName=\"").append(
					xmlEncodeString(installedProduct.getParentAssetName()))
					.append("\" ");

			xmlRequest.append("customerId=\"").append(
					installedProduct.getCustomerId()).append("\" ");
			xmlRequest.append("statusId=\"").append(
					installedProduct.getStatusId()).append("\" ");

			xmlRequest.append("imgId=\"").append(installedProduct.getImgId())
					.append("\" ");
			xmlRequest.append("status=\"").append(
					xmlEncodeString(installedProduct.getStatus())).append("\" ");
			// The last attribute has no trailing space before the closing bracket.
			xmlRequest.append("manufacturer=\"").append(
					xmlEncodeString(installedProduct.getManufacturer())).append(
					"\"");

			xmlRequest.append(">");
			// The element is closed at once, so the forms that follow are its siblings, not its
			// children.
			xmlRequest.append("</installedProduct>");
			
			// Forms are written only for a non-null, non-empty list, each in list order.
			if (installedProduct.getDefaultFilledFormList() != null && installedProduct.getDefaultFilledFormList().size() > 0) {
				for (int index = 0; index < installedProduct.getDefaultFilledFormList().size(); index++) {
					FilledFormDTO defaultForm = (FilledFormDTO) installedProduct.getDefaultFilledFormList().get(index);
					
				    xmlRequest.append("<DefaultFilledForm>");
			
				    xmlRequest.append("<filledFormId>");
				    xmlRequest.append(defaultForm.getFilledFormId());
				    xmlRequest.append("</filledFormId>");
				    
				    xmlRequest.append("<formHolderTypeId>");
				    xmlRequest.append(defaultForm.getFormHolderType());
				    xmlRequest.append("</formHolderTypeId>");
				    
				    xmlRequest.append("<formId>");
				    xmlRequest.append(defaultForm.getFormId());
				    xmlRequest.append("</formId>");
				    
				    // With a null field list, the form carries only its three ids.
				    if (defaultForm.getUpdatedFieldList() != null) {
				    	for (int itemIndex = 0; itemIndex < defaultForm.getUpdatedFieldList().size(); itemIndex++) {
				    		// For fields (a,1) and (b,2), this writes <field name="a"
				    		// value="1"/><field name="b" value="2"/> before the closing tag.
				    		NameValueDTO updatedValue = (NameValueDTO) defaultForm.getUpdatedFieldList().elementAt(itemIndex);
				    		
						    xmlRequest.append("<field ");
						    xmlRequest.append("name=\"").append(xmlEncodeString(updatedValue.getName())).append("\" ");
						    xmlRequest.append("value=\"").append(xmlEncodeString(updatedValue.getValue())).append("\"");
						    xmlRequest.append("/>");				    
				    	}
				    }
		
				    xmlRequest.append("</DefaultFilledForm>");
				}
			}
		}

    // The customer id in the path comes from customerId, not from a field of the DTO.
    requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/installedProduct/add.html"));

		return xmlRequest.toString();
	}

	/**
	 * This name labels the request and differs from the installedProduct element in the body.
	 */
	protected String getRequestElementName() {
		return "addInstalledProduct";
	}

	/**
	 * Error and status events share the installed-product event type, so callers can handle both
	 * as one type.
	 */
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new InstalledProductBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * The code 1622 is used by getResponseEvent, so every event this handler builds carries it.
	 */
	protected int getType() {
		return 1622;
	}

}
