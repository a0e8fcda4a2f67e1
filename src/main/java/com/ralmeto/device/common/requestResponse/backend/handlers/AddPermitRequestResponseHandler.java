/*
 * Builds the XML body for adding or updating a permit and wraps the server's "permit" reply in an
 * ObjectBackendResponseEvent. The body carries the permit's scalar fields, one association element
 * per linked entity, and optionally the custom form fields. A new permit (id zero or below) first
 * gets a large positive temporary id written back into the DTO. Failures are not cached or queued:
 * getResponseFromCacheOrReturnError only wraps getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityPermitDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

public class AddPermitRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AddPermitRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		PermitDTO dto = (PermitDTO) requestDto;
		
		// new permits get a temporary id derived from the hash code, counted down from Long.MAX_VALUE
		if (dto.getPermitId() <= 0) {
			// The sign of the hash code is dropped: 7 and -7 both give Long.MAX_VALUE - 7, and 0
			// gives Long.MAX_VALUE. Even Integer.MIN_VALUE stays within long range, so the id is
			// always positive.
			int hashcode = dto.getHashCodeForId();
			long id = 0;
			if(hashcode > 0){
				id = Long.MAX_VALUE - hashcode;
			}else{
				id = Long.MAX_VALUE + hashcode;
			}
			// Storing the id in the DTO means a later build of the same DTO takes the else branch
			// and sends the same id instead of deriving one again.
			dto.setPermitId(id);
			sb.append("<permitId>");
			sb.append(id);
			sb.append("</permitId>");
		} else {
			sb.append("<permitId>");
			sb.append(dto.getPermitId());
			sb.append("</permitId>");
		}
	

		sb.append("<categoryId>");
		sb.append(dto.getCategoryId());
		sb.append("</categoryId>");

		sb.append("<statusId>");
		sb.append(dto.getStatusId());
		sb.append("</statusId>");
		
		sb.append("<issueDate>");
		// Dates are appended through their plain string form, unencoded.
		sb.append(dto.getIssueDate());
		sb.append("</issueDate>");
		
		sb.append("<expiryDate>");
		sb.append(dto.getExpiryDate());
		sb.append("</expiryDate>");

		sb.append("<permitType>");
		sb.append(dto.getPermitType());
		sb.append("</permitType>");
		
		sb.append("<issuer>");
		// Issuer and description are the free-text fields, so they are XML-encoded; the ids and
		// type above are not.
		sb.append(xmlEncodeString(dto.getIssuer()));
		sb.append("</issuer>");

		sb.append("<description>");
		sb.append(xmlEncodeString(dto.getDescription()));
		sb.append("</description>");
		
		List<EntityPermitDTO> associationList = dto.getAssociationList();
		
		// Each association becomes one self-closing element with four attributes. A null or empty
		// list adds nothing.
		if(associationList != null && associationList.size() >0){
			for(int i=0; i< associationList.size(); i++){
				EntityPermitDTO entityPermitDTO = associationList.get(i);
				sb.append("<association entityId=\"").append(entityPermitDTO.getEntityId()).append("\" ");
				sb.append(" entityTypeId=\"").append(entityPermitDTO.getEntityTypeId()).append("\" ");
				sb.append(" entityRefId=\"").append(entityPermitDTO.getEntityRefId()).append("\" ");
				sb.append(" associtaitonId=\"").append(entityPermitDTO.getEntityPermitId()).append("\" ");
				sb.append("/>");
			}
		}
		
        // Custom fields are wrapped in DefaultFilledForm with the form ids first. Only the updated
        // fields are sent, one field element each, with name and value encoded because they sit
        // inside attribute quotes.
        if(dto.getCustomFields() != null){
			FilledFormDTO filledFormDTO =  dto.getCustomFields();
			sb.append("<DefaultFilledForm>");
			sb.append("<filledFormId>");
			sb.append(filledFormDTO.getFilledFormId());
			sb.append("</filledFormId>");

			sb.append("<formHolderTypeId>");
			sb.append(filledFormDTO.getFormHolderType());
			sb.append("</formHolderTypeId>");

			sb.append("<formId>");
			sb.append(filledFormDTO.getFormId());
			sb.append("</formId>");

			if (filledFormDTO.getUpdatedFieldList() != null) {
				for (int i = 0; i < filledFormDTO.getUpdatedFieldList().size(); i++) {

					NameValueDTO nvd = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(i);
					sb.append("<field name=\"");
					sb.append(xmlEncodeString(nvd.getName()));
					sb.append("\" value=\"");
					sb.append(xmlEncodeString(nvd.getValue()));
					sb.append("\"/>");

				}
			}
			sb.append("</DefaultFilledForm>");
		
		}

		requestContext.setUrl(getUrl("/api/device/permit/add.html"));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		// A null reply or one not named "permit" becomes a status 2, code 16 error event; this
		// handler's fallback does no caching.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "childElement is null");
		}
		if (!childElement.getName().equals("permit")) {
			return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "name is not \"expense\"");
		}
		PermitDTO permit = XmlParsingUtil.parsePermit(xmlProcessor, childElement);
		// The parsed permit is sent as a generic object, so receivers tell it apart by type 1660.
		ObjectBackendResponseEvent ev = new ObjectBackendResponseEvent(1);
		ev.setType(getType());
		ev.setObject(permit);
		return ev;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ObjectBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ObjectBackendResponseEvent response =null; 
		// The cast holds because getResponseEvent in this class always builds an
		// ObjectBackendResponseEvent.
		response= (ObjectBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage); 
		return response;
	}

	@Override
	protected String getRequestElementName() {
		return "permit";
	}

	@Override
	public String getChildElementName() {
		return "permit";
	}

	@Override
	protected int getType() {
		return 1660;
	}
}
