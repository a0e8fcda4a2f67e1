/*
 * Builds the XML body for adding an installed product to a work order, and sets the request URL
 * from the work order id. The body holds an empty installedProduct element whose data sits
 * entirely in attributes. It is followed by an optional loc element for the current address and
 * one DefaultFilledForm element per default form. This class defines request building, the type,
 * the request element name and the error event. Reading the reply and the child element name are
 * not overridden here, so they come from GetInstalledProductRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;

public class AddInstalledProductRequestResponseHandler extends GetInstalledProductRequestResponseHandler {
	private static final String LOG_TAG = AddInstalledProductRequestResponseHandler.class.getName();

	/**
	 * With a null DTO the body is an empty string, but the URL is still set.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long workOrderId) {
		this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The cast comes before the null check. A null requestDto passes the cast, while a DTO of
		// another type throws ClassCastException.
		InstalledProductDTO dto = (InstalledProductDTO)requestDto;
		StringBuffer buffer = new StringBuffer();
		if (dto != null) {
			buffer.append("<installedProduct");
			
			// Every value is a double-quoted attribute. Strings go through xmlEncodeString, while
			// ids, the type id and the status id are appended without encoding.
			buffer.append(" id=\"");
			buffer.append(dto.getInstalledProductId());
			buffer.append("\"");

			buffer.append(" model=\"");
			buffer.append(xmlEncodeString(dto.getModelNumber()));
			buffer.append("\"");

			buffer.append(" sn=\"");
			buffer.append(xmlEncodeString(dto.getSerialNumber()));
			buffer.append("\"");

			buffer.append(" assetTag=\"");
			buffer.append(xmlEncodeString(dto.getAssetTag()));
			buffer.append("\"");

			buffer.append(" beaconTag=\"");
			buffer.append(xmlEncodeString(dto.getBeaconTag()));
			buffer.append("\"");
			
			buffer.append(" barcodeTag=\"");
			buffer.append(xmlEncodeString(dto.getBarcodeTag()));
			buffer.append("\"");
			
			buffer.append(" rfidTag=\"");
			buffer.append(xmlEncodeString(dto.getRfidTag()));
			buffer.append("\"");
			
			buffer.append(" sku=\"");
			buffer.append(xmlEncodeString(dto.getSku()));
			buffer.append("\"");

			buffer.append(" name=\"");
			buffer.append(xmlEncodeString(dto.getName()));
			buffer.append("\"");

			buffer.append(" desc=\"");
			buffer.append(xmlEncodeString(dto.getDescription()));
			buffer.append("\"");
			
			buffer.append(" catgName=\"");
			buffer.append(xmlEncodeString(dto.getCategoryName()));
			buffer.append("\"");
			
			buffer.append(" subCatgName=\"");
			buffer.append(xmlEncodeString(dto.getSubCategoryName()));
			buffer.append("\"");
			
			buffer.append(" catgId=\"");
			buffer.append(dto.getCategoryId());
			buffer.append("\"");
			
			buffer.append(" subCatgId=\"");
			buffer.append(dto.getSubCategoryId());
			buffer.append("\"");
			
			buffer.append(" typeId=\"");
			buffer.append(dto.getTypeId());
			buffer.append("\"");
			
			buffer.append(" typeName=\"");
			buffer.append(xmlEncodeString(dto.getTypeName()));
			buffer.append("\"");
			
			buffer.append(" statusId=\"");
			buffer.append(dto.getStatusId());
			buffer.append("\"");
			
			buffer.append(" customerId=\"");
			buffer.append(dto.getCustomerId());
			buffer.append("\"");
			
			buffer.append(" parentAssetId=\"");
			buffer.append(dto.getParentAssetId());
			buffer.append("\"");
			
			buffer.append(" parentAssetName=\"");
			buffer.append(xmlEncodeString(dto.getParentAssetName()));
			buffer.append("\"");
			
			buffer.append(" status=\"");
			buffer.append(xmlEncodeString(dto.getStatus()));
			buffer.append("\"");
			
			buffer.append(" imgId=\"");
			buffer.append(dto.getImgId());
			buffer.append("\"");
			
			buffer.append(" relatedGenericEntityId=\"");
			buffer.append(dto.getRelatedGenericEntityId());
			buffer.append("\"");
			
			buffer.append(" manufacturer=\"");
			buffer.append(xmlEncodeString(dto.getManufacturer()));
			buffer.append("\"");
			
			// The element is closed at once, so it has no children. The loc and form elements that
			// follow are its siblings, not nested inside it.
			buffer.append(">");
			
			buffer.append("</installedProduct>");
			
			AddressDTO addr = dto.getCurrentAddress();
			
			if (addr != null) {
				// Unlike the generic entity request, this loc element carries no id attribute, and
				// building it does not touch persistence or settings.
				buffer.append("<loc");

				buffer.append(" add1=\"");
				buffer.append(xmlEncodeString(addr.getAddress1()));
				buffer.append("\" ");

				buffer.append(" add2=\"");
				buffer.append(xmlEncodeString(addr.getAddress2()));
				buffer.append("\" ");

				buffer.append(" city=\"");
				buffer.append(xmlEncodeString(addr.getCity()));
				buffer.append("\" ");

				buffer.append(" st=\"");
				buffer.append(xmlEncodeString(addr.getState()));
				buffer.append("\" ");
				
				buffer.append(" zip=\"");
				buffer.append(xmlEncodeString(addr.getZipCode()));
				buffer.append("\" ");
				
				buffer.append(" cnId=\"");
				buffer.append(addr.getCountryId());
				buffer.append("\" ");
				
				buffer.append(" nm=\"");
				buffer.append(xmlEncodeString(addr.getName()));
				buffer.append("\" ");
				
				buffer.append(" currentLoc=\"");
				buffer.append(addr.isCurrentLocation() ? "Y" : "N");
				buffer.append("\" ");
				
				buffer.append(" lt=\"");
				buffer.append(addr.getLatitude() + "");
				buffer.append("\" ");
				
				buffer.append(" ln=\"");
				buffer.append(addr.getLongitude() + "");
				buffer.append("\" ");
				
				buffer.append("/>");
			}
			// Uses the same form layout as the generic entity request: the ids, then one field
			// element per updated name/value pair. A null updated list leaves a form with its ids
			// only.
			if ((dto.getDefaultFilledFormList() != null) && (dto.getDefaultFilledFormList().size() > 0)) {
				for (int i = 0; i < dto.getDefaultFilledFormList().size(); i++) {
					FilledFormDTO form = (FilledFormDTO)dto.getDefaultFilledFormList().get(i);
					buffer.append("<DefaultFilledForm>");
					
					buffer.append("<filledFormId>");
					buffer.append(form.getFilledFormId());
					buffer.append("</filledFormId>");
					
					buffer.append("<formHolderTypeId>");
					buffer.append(form.getFormHolderType());
					buffer.append("</formHolderTypeId>");
					buffer.append("<formId>");
					buffer.append(form.getFormId());
					buffer.append("</formId>");
					
					if (form.getUpdatedFieldList() != null) {
						for (int j = 0; j < form.getUpdatedFieldList().size(); j++) {
							NameValueDTO nv = (NameValueDTO)form.getUpdatedFieldList().elementAt(j);
							buffer.append("<field");
							
							buffer.append(" name=\"");
							buffer.append(xmlEncodeString(nv.getName()));
							buffer.append("\"");
							
							buffer.append(" value=\"");
							buffer.append(xmlEncodeString(nv.getValue()));
							buffer.append("\"");
							
							buffer.append("/>");
						}
					}
					buffer.append("</DefaultFilledForm>");
				}
			}
		}
		// workOrderId fills the work order segment of the path. For example, 42 gives
		// /api/device/workOrder/42/installedProduct/add.html.
		String urlPath = getUrl("/api/device/workOrder/" + workOrderId + "/installedProduct/add.html");
		requestContext.setUrl(urlPath);

		return buffer.toString();
	}

	/**
	 * getResponseEvent passes this value into every error event, so errors from this handler carry
	 * 1622 rather than an inherited type.
	 */
	@Override
	protected int getType() {
		return 1622;
	}
	
	@Override
	protected String getRequestElementName() {
		return "addInstalledProduct";
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new InstalledProductBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
}
