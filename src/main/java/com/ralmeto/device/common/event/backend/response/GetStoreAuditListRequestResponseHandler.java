/*
 * Builds the store audit list request and turns its XML reply into a ListBackendResponseEvent,
 * falling back to the local cache when the reply cannot be used. buildSubRequest sets the request
 * URL from the store id and returns the XML body. getResponseFromXml parses a storeAuditList
 * element into a Vector of audits. updateCache stores fresh successful lists, which
 * getResponseFromCacheOrReturnError can later serve.
 */
package com.ralmeto.device.common.event.backend.response;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStoreAuditListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetStoreAuditListRequestResponseHandler.class.getCanonicalName();

	private static final String URL_TAG = "/api/device/store/audit/list.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long storeId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The store id goes into the path, so store 42 gives /api/device/store/42/audit/list.html,
		// and the same id is repeated in the returned storeId body element.
		String url = "/api/device/store/" + storeId + "/audit/list.html";
		requestContext.setUrl(getUrl(url));

		StringBuffer sb = new StringBuffer();
		sb.append("<storeId>");
		sb.append(storeId);
		sb.append("</storeId>");
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long storeId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		BackendResponseEvent ret = null;
		Vector auditList = new Vector();

		// A missing or wrongly named root element counts as a failure with status 2 and error code
		// 16, and the cache is tried before an error is returned.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(storeId, dto, 2, 16,
					"childElement is null");
		} else if (!childElement.getName().equals("storeAuditList")) {
			return getResponseFromCacheOrReturnError(storeId, dto, 2, 16,
					"name is not \"storeAuditList\"");
		} else {
			int childCount = childElement.getChildCount();
			for (int i = 0; i < childCount; i++) {
				// 4 is the element node type
				if (childElement.getType(i) == 4) {
					Element next = (Element) childElement.getChild(i);

					// Child elements with any other name are skipped, so an empty storeAuditList
					// yields an empty, non-null list rather than an error.
					if ((next != null) && (next.getName().equals("storeAudit"))) {
						auditList.addElement(XmlParsingUtil.parseStoreAuditXml(next, xmlProcessor));
					}
				}
			}
			// Status 1 is the value updateCache requires before it writes the list to the cache.
			ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
			event.setList(auditList);
			ret = event;
		}

		return ret;
	}

	@Override
	public String getChildElementName() {
		return "storeAuditList";
	}

	@Override
	protected int getType() {
		return 2062;
	}

	@Override
	protected String getRequestElementName() {
		return "storeAuditList";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getResponseFromCacheOrReturnError(long, com.ralmeto.device.common.dto.BaseDTO, int, int, java.lang.String)
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long storeId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		BackendResponseEvent ret = null;
		try {
			Log.e("MobiDebug", "in getResponseFromCacheOrReturnError getStoreAuditList for store " + storeId);
			Vector auditList = mC.getMobiCacheService().getStoreAuditList(storeId);
			ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1, true);
			event.setList(auditList);
			ret = event;
		} catch (Exception e) {
			ret = null;
		}

		if (ret == null) {
			ret = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#updateCache(long, com.ralmeto.device.common.dto.BaseDTO, com.ralmeto.device.common.event.backend.response.BackendResponseEvent)
	 */
	@Override
	protected void updateCache(long storeId, BaseDTO dto, BackendResponseEvent response) {
		// Only fresh successful responses are stored; events marked fromCache are skipped, so
		// cached data is not rewritten. Any failure while storing is swallowed, and the caller
		// sees no error.
		if ((response != null) && (response.getStatus() == 1) && (!response.isFromCache())) {
			ListBackendResponseEvent responseEvent = (ListBackendResponseEvent) response;

			try {
				mC.getMobiCacheService().setStoreAuditList(storeId, responseEvent.getList());
			} catch (Throwable e) {

			}
		}
	}
}
