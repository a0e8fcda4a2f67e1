/*
 * Downloads the checklist, parses each "checkListItem" child into the list of a
 * ListBackendResponseEvent and keeps the last fresh list in the cache service. On a missing or
 * misnamed reply, getResponseFromXml returns error events directly rather than consulting the
 * cache. getResponseFromCacheOrReturnError serves the cached list whenever it is called, and
 * updateCache writes only fresh successful results.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCheckListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetCheckListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/checkList.html";	
	protected boolean cache = true;

	@Override
	public String getChildElementName() {
		return "checkList";
	}

	@Override
	protected String getRequestElementName() {
		return "checkList";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xml = new StringBuffer();
		// Only the URL is set; the body is empty because the checklist takes nothing from dto or
		// id.
		requestContext.setUrl(getUrl(URL_TAG));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		
		ListBackendResponseEvent event = null;
		Vector list = new Vector();
		// These two failures build error events with status 2 and error code 16 themselves and
		// skip the cache fallback, so a bad reply yields an error even when a cached checklist
		// exists.
		if (childElement == null) {
			return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
		}

		if (!childElement.getName().equals("checkList")) {
			return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"projectList\"",false);
		}

		// Non-element children and elements not named "checkListItem" are skipped, so a reply with
		// no items gives an empty list with status 1.
		int childCount = childElement.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// 4 = element node
			if (childElement.getType(i) == 4) {
				Element child = (Element) childElement.getChild(i);
				if (child == null)
					continue;
				if(child.getName().equals("checkListItem")) {
					list.addElement(XmlParsingUtil.parseCheckListItem(xmlProcessor, child));
				} 
			}
		}
		event = new ListBackendResponseEvent(getType(), 1);
		event.setList(list);
		return event;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ListBackendResponseEvent response = null;
		Vector checklist = null;
		try {
			// Read failures are logged and then treated as a cache miss.
			checklist = mC.getMobiCacheService().getCheckListItemList();
		} catch (Exception e) {
			Log.e("MobiDebug", "Exception in reading check list ", e);
		}
		if (checklist != null) {
			Log.e("MobiDebug", "Check list from cache " + checklist.size());
			response = new ListBackendResponseEvent(getType(), 1, true);
			response.setList(checklist);
		} else {
			response = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		ListBackendResponseEvent response = (ListBackendResponseEvent) responseEvent;
		try {
			// Only a status 1 event not marked as from the cache is stored, so error events and
			// lists that came from the cache never overwrite the cached checklist; a null event
			// throws inside the try and is swallowed.
			if (response.getStatus() == 1 && !response.isFromCache()) {
				mC.getMobiCacheService().setCheckListItemList(response.getList());
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected int getType() {
		return 2048;
	}
}
