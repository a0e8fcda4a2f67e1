/*
 * Fetches the task category list and keeps it in a single CacheableListItem held by the cache
 * service. processRequestAndResponse checks that item first and goes to the backend through the
 * base class only when the item is absent, has no list or has expired; otherwise it returns the
 * cached categories directly. getResponseFromXml reads a backend reply by turning each catg child
 * into a TaskCategoryDTO, and updateCache then replaces the cached list. When a reply cannot be
 * used, getResponseFromCacheOrReturnError returns any cached list, expired or not, before it falls
 * back to an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskCategoryDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetTaskCategoryListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetTaskCategoryListRequestResponseHandler.class
			.getName();

	private static final String URL_PATH = "/api/device/task/category/list.html";
	
	public GetTaskCategoryListRequestResponseHandler() {
		super();
	}

	@Override
	protected int getType() {
		return 1107;
	}

	@Override
	public String getChildElementName() {
		// The reply's child element must carry exactly this name, or getResponseFromXml falls back
		// to the cache.
		return "clist";
	}

	/**
	 * No expiry check is made here, so an expired cached list is still preferred over an error
	 * event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		CategoryListBackendResponseEvent responseEvent = null;

		CacheableListItem taskCategoryListCache = mC.getMobiCacheService()
				.getTaskCategoryListCache();
		// A missing cache item and an item with no list both count as a miss.
		Vector taskCategoryList = (taskCategoryListCache == null) ? null
				: taskCategoryListCache.getList();

		if (taskCategoryList != null) {
			responseEvent = new CategoryListBackendResponseEvent(
					1, true);
			responseEvent.setCategoryList(taskCategoryList);
		}

		// if no cached list was found, create a basic responseEvent.
		if (responseEvent == null) {
			// The cast holds because getResponseEvent here only builds
			// CategoryListBackendResponseEvent instances.
			responseEvent = (CategoryListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}

		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector categoryList = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2, 16,
					"childElement is null");
		} else if (!childElement.getName().equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2, 16,
					"name is not \"" + getChildElementName() + "\"");
		} else {

			int childCount = childElement.getChildCount();
			// Children whose type is not 4, null children and elements not named catg are skipped,
			// so only catg entries become categories, in document order.
			for (int idx = 0; idx < childCount; idx++) {
				// ignore the children that are text
				if (childElement.getType(idx) == 4) {
					Element element = (Element) childElement.getChild(idx);

					if (element == null) {
						continue;
					} else if (element.getName().equals(
							"catg")) {
						// A catg element without an id attribute gets id 0; the name is taken as
						// getAttributeValue returns it.
						long id = xmlProcessor.getAttributeLongValue(element,
								"id", 0L);
						String name = xmlProcessor.getAttributeValue(element,
								"name");

						categoryList
								.addElement(new TaskCategoryDTO(id, name));
					} else {
						continue;
					}
				} else {
					// ignore the children that are text
					continue;
				}
			}

			CategoryListBackendResponseEvent event = new CategoryListBackendResponseEvent(
					1);
			// The type is applied through setType because the one-argument constructor above is
			// not given it.
			event.setType(getType());
			event.setCategoryList(categoryList);
			return event;
		}
	}

	@Override
	public MobiEvent processRequestAndResponse(long requestId, BaseDTO dto) {
		CacheableListItem taskCategoryListCache = mC
				.getMobiCacheService().getTaskCategoryListCache();

		// The request is sent when any one of three conditions holds. Example: a present,
		// unexpired item with a list skips the network and is answered at once from the cache.
		if ((taskCategoryListCache == null)
				|| (taskCategoryListCache.getList() == null)
				|| taskCategoryListCache.isExpired()) {
			return super.processRequestAndResponse(requestId, dto);
		} else { // don't do it, just return the cached category list
			// Nothing is written back to the cache on this path; the event simply wraps the list
			// already held.
			CategoryListBackendResponseEvent responseEvent = new CategoryListBackendResponseEvent(
					1, false);

			responseEvent.setCategoryList(taskCategoryListCache.getList());

			return responseEvent;
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		CategoryListBackendResponseEvent responseEvent = new CategoryListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return responseEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto,
			final BackendResponseEvent responseEvent) {
		// The cast assumes that every event reaching this method is a
		// CategoryListBackendResponseEvent, which holds for each builder in this class.
		final CategoryListBackendResponseEvent categoryResponseEvent = (CategoryListBackendResponseEvent) responseEvent;
		mC.getMobiCacheService().setTaskCategoryListCache(categoryResponseEvent.getCategoryList());
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long requestId) {
		mC.getLogService().debug(LOG_TAG,
				"-> buildRequest");

		// starting building the subrequest
		requestContext.setUrl(getUrl("/api/device/task/category/list.html"));
		// The body is empty and requestId and dto go unused, so the URL alone identifies the
		// request.
		return "";
	}

	@Override
	protected String getRequestElementName() {
		return "categoryList";
	}

}
