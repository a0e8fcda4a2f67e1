/*
 * Registers a maintenance schedule for an asset. buildSubRequest writes the schedule fields as
 * flat elements and builds the URL from the DTO's asset id. getResponseFromXml accepts only an
 * element named addAssetMaintenance and parses it with the installed-product parser into an
 * ObjectBackendResponseEvent. Error paths go through a local getResponseFromCacheOrReturnError,
 * which builds an error event of type 1629 from the given values.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddAssetMaintenanceRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = AddAssetMaintenanceRequestResponseHandler.class
			.getName();

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer xmlRequest = new StringBuffer();
		AssetMaintenanceDTO assetMaintenance = (AssetMaintenanceDTO) dto;
		// Values are appended as the DTO returns them. Tag names are sent exactly as spelled here,
		// so changing their spelling changes the body.
		xmlRequest.append("<assetMaitenanceServiceId>").append(
				assetMaintenance.getAssetMaintenanceServiceId()).append(
				"</assetMaitenanceServiceId>").append(
				"<maitenanceServiceId>").append(
				assetMaintenance.getMaintenanceServiceTypeId()).append(
				"</maitenanceServiceId>").append(
				"<lastMaintenanceDate>").append(
				assetMaintenance.getLastMaintenanceDate()).append(
				"</lastMaintenanceDate>").append("<intervalDays>").append(
				assetMaintenance.getIntervalDays()).append(
				"</intervalDays>").append("<warningDays>").append(
				assetMaintenance.getWarningDayCount()).append("</warningDays>").append(
				"<tardyDays>").append(
				assetMaintenance.getTardyDayCount()).append("</tardyDays>").append("<assetId>").append(
				assetMaintenance.getAssetId()).append("</assetId>").append("<frequencyTypeId>").append(
				assetMaintenance.getFrequencyTypeId()).append("</frequencyTypeId>");

    // The asset id is in both the path and the body; assetId 42 gives
    // /api/device/asset/42/maintenance/add.html.
    requestContext.setUrl(getUrl("/api/device/asset/" + assetMaintenance.getAssetId() + "/maintenance/add.html"));

		return xmlRequest.toString();
	}

	public String getChildElementName() {
		return "addAssetMaintenance";
	}

	protected String getRequestElementName() {
		return "addAssetMaintenance";
	}
	
	
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		// A missing element yields status 2 and code 16 and no parsing.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"childElement is null");
		}

		if (!childElement.getName().equals("addAssetMaintenance")) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16, "name is not \"wo\"");
		}

		// The installed-product parser is used, so the event's object is an InstalledProductDTO.
		InstalledProductDTO assetMaintenance = XmlParsingUtil.parseInstalledProduct(xmlProcessor,
				childElement);

		ObjectBackendResponseEvent event = new ObjectBackendResponseEvent(1);
		event.setType(getType());
		event.setObject(assetMaintenance);

		return event;
	}	
	
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// The literal 1629 equals getType, so error events and success events carry the same type.
		return new ObjectBackendResponseEvent(1629,
				status, errorCode, errorMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		// isNetworkError is called for every status other than 1; whatever it reports, the method
		// goes on to build the event from the given values.
		if (status != 1) {
			isNetworkError(errorCode);
		}
		// The cast holds because getResponseEvent here always creates an
		// ObjectBackendResponseEvent.
		return (ObjectBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);
	}	

  protected int getType() {
    return 1629;
  }

}
