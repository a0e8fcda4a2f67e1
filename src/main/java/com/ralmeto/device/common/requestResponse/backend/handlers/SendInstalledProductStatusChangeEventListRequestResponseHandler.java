/*
 * Sends a list of installed product status changes and wraps the outcome in an
 * InstalledProductBackendResponseEvent. buildSubRequest reads the DTO as a BaseListDTO and writes
 * one installedProductStatusEvent element per InstalledProductStatusChangeDTO. Each element can
 * hold a nested geo tag built by createGeoTagRequest.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.BaseListDTO;
import com.ralmeto.device.common.dto.InstalledProductStatusChangeDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendInstalledProductStatusChangeEventListRequestResponseHandler extends
BackendRequestResponseHandler {

	private static final String LOG_TAG  = "com.ralmeto.device.common.requestResponse.backend.handlers.SendInstalledProductStatusChangeEventListRequestResponseHandler";
	private static final String URL_PATH = "/api/device/installedProduct/statusChangeList.html";

	public SendInstalledProductStatusChangeEventListRequestResponseHandler() {
		// Only synchronousRequest is set here; ignoreOffline keeps whatever value the base class
		// gives it.
		super.synchronousRequest = true;
	}

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id){
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer			 inParams      = new StringBuffer();
		// A null DTO or a null list gives an empty body, but the URL is still set below.
		BaseListDTO installedProductStatusChangeBaseListDTO = (BaseListDTO) dto;
		if (installedProductStatusChangeBaseListDTO != null) {
			Vector installedProductStatusChangeList = installedProductStatusChangeBaseListDTO.getBaseList();
			if (installedProductStatusChangeList != null) {
				for (int i = 0; i < installedProductStatusChangeList.size(); i++) {
					// Every list element must be an InstalledProductStatusChangeDTO, or the cast
					// fails.
					InstalledProductStatusChangeDTO installedProductStatusChangeDTO = (InstalledProductStatusChangeDTO) installedProductStatusChangeList.elementAt(i);
					// The attributes are product id, status time, customer id, work order id and
					// remove flag, appended without XML encoding; a true remove flag becomes
					// rFlag="Y" and a false one becomes rFlag="N".
					inParams.append("<installedProductStatusEvent installedProductId=\"").append(installedProductStatusChangeDTO.getInstalleldProductId())
					.append("\" dt=\"").append(installedProductStatusChangeDTO.getStatusTime())
					.append("\" cId=\"").append(installedProductStatusChangeDTO.getCustomerId())
					.append("\" wId=\"").append(installedProductStatusChangeDTO.getWorkOrderId())
					.append("\" rFlag=\"").append(installedProductStatusChangeDTO.isRemoveFlag() ? "Y" : "N").append("\" >");

					// The geo tag is a child element, so the opening tag ends with ">" and is
					// closed explicitly below, even when there is no tag.
					if(installedProductStatusChangeDTO.getGeoTag() != null) {
						inParams.append(createGeoTagRequest(installedProductStatusChangeDTO.getGeoTag()));
					}
					inParams.append("</installedProductStatusEvent>");
				}
			}
		}
		requestContext.setUrl(getUrl(URL_PATH));
		return inParams.toString();
	}

	protected String getRequestElementName(){
		return "installedProductStatusEvents";
	}

	/**
	 * Returns the InstalledProductBackendResponseEvent subtype rather than a plain
	 * BackendResponseEvent, with the same arguments the other handlers pass.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new InstalledProductBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	/**
	 * Whatever status is, the error is returned as a response event. Nothing is stored or put
	 * back.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO requestDto, int status, int errorCode, String errorMessage) {
		if(status != 1){
			BaseListDTO	dto		= (BaseListDTO) requestDto;
			if (dto != null) {
				Vector		statusList	= dto.getBaseList();
				if (statusList != null) {
					statusList.size();
				}
			}
		}
		return getResponseEvent(status, errorCode, errorMessage);
	}

	/**
	 * Unlike the heartbeat handler, this does not call super.postProcessing, and it checks
	 * responseEvent for null before reading its status.
	 */
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		if (responseEvent != null && responseEvent.getStatus() != 1) {
			BaseListDTO	installedProductStatusChangeBaseListDTO	= (BaseListDTO) dto;
			if (installedProductStatusChangeBaseListDTO != null) {
				Vector		installedProductStatusList	= installedProductStatusChangeBaseListDTO.getBaseList();
				if (installedProductStatusList != null) {
					installedProductStatusList.size();
				}
			}
		}
	}

	protected int getType() {
		return 1637;
	}
}
