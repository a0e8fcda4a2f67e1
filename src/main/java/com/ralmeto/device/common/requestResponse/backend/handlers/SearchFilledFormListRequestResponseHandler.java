/*
 * Searches filled forms by form id, date and creator, and keeps results cached per form id. A
 * parsed reply tags each FilledFormDTO, stores a non-empty list in the cache and returns it. A
 * missing or misnamed reply element, like the error path, first tries the cached list for that
 * form id. It falls back to an error event only when the cache yields nothing.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.FormSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchFilledFormListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = SearchFilledFormListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/filledForm/search.html";
	protected boolean cache = true;

	/**
	 * The dto must be a FormSearchDTO. Only the date goes through xmlEncodeString, and the URL is
	 * set after the body is assembled.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		FormSearchDTO searchDTO = (FormSearchDTO) dto;

		StringBuffer sb = new StringBuffer();
		sb.append("<formId>").append(searchDTO.getFormId()).append("</formId>");
		sb.append("<rc>").append(searchDTO.getRowCount()).append("</rc>");
		sb.append("<date>").append(xmlEncodeString(searchDTO.getDate())).append("</date>");
		sb.append("<createdBy>").append(searchDTO.getCreatedBy()).append("</createdBy>");
		requestContext.setUrl(getUrl(URL_TAG));
		return sb.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new FilledFormListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	public String getChildElementName() {
		return "ffList";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		FilledFormDTO filledFormDTO = null;
		FormSearchDTO searchDTO = (FormSearchDTO) dto;

		// A malformed reply is routed through the cache fallback rather than returned as an error
		// directly, so the caller may still receive cached forms.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		if (!(childElement.getName().equals("ffList"))) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"filledform\"");
		}
		Vector list = new Vector();
		Element elementChild;
		final int childCount = childElement.getChildCount();
		for (int loop = 0; loop < childCount; loop++) {
			// only element nodes (type 4) are handled
			if (childElement.getType(loop) != 4) {
				continue;
			}
			elementChild = (Element) childElement.getChild(loop);
			if (elementChild == null || !(elementChild.getName().equals("filledForm"))) {
				continue;
			}
			filledFormDTO = XmlParsingUtil.parseFilledFormXml(elementChild, xmlProcessor);
			// Each parsed form gets holder type 1 and ref id 0 before it is listed, matching the
			// holder type 1 passed to the cache below.
			filledFormDTO.setFormHolderType(1);
			filledFormDTO.setRefId(0L);
			list.addElement(filledFormDTO);
		}
		FilledFormListBackendResponseEvent filledFormListBackendResponseEvent = new FilledFormListBackendResponseEvent(1);
		filledFormListBackendResponseEvent.setList(list);
        Log.e("MobiDebug","Total filled form from server count "+list.size());
		// An empty reply is returned but not cached, so any list already cached for this form id
		// is kept. A cache failure is swallowed, and the fresh list is still returned.
		if (list.size()>0) {
			try { //cache filled form list
				mC.getMobiCacheService().setFilledFormList(list, searchDTO.getFormId(), 1);
               Log.e("MobiDebug","Total filled form list count "+mC.getMobiCacheService().getAllFilledFormListCount());
			} catch (Exception e) {
			}
		}
		return filledFormListBackendResponseEvent;
	}

	/**
	 * Reads the cache whatever the status or error code. Any non-null list, even an empty one,
	 * produces a status-1 event built with a true second argument. Only a null list or a cache
	 * exception leads to the error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		Vector list = null;
		FormSearchDTO searchDTO = (FormSearchDTO) dto;
		try {
			list = mC.getMobiCacheService().getFilledFormList(searchDTO.getFormId());
		} catch (Exception e) {
		}

		FilledFormListBackendResponseEvent filledFormListBackendResponseEvent = null;
		if (list != null) {
			filledFormListBackendResponseEvent = new FilledFormListBackendResponseEvent(1, true);
			filledFormListBackendResponseEvent.setList(list);
		} else {
			filledFormListBackendResponseEvent = (FilledFormListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return filledFormListBackendResponseEvent;
	}

	@Override
	protected int getType() {
		return 1152;
	}

	protected String getRequestElementName() {
		return "fflist";
	}

}
