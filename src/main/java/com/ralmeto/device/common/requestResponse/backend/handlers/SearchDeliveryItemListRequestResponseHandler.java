/*
 * Builds a delivery-item search request from an EquipmentSearchDTO and turns the server reply into
 * a ListBackendResponseEvent of DeliveryItemDTOs. buildSubRequest points the RequestContext at the
 * search endpoint and returns the XML body fragment. getResponseFromXml then walks the element
 * named by getChildElementName. The error path wraps the given status with no cache fallback.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.EquipmentSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchDeliveryItemListRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = SearchDeliveryItemListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/deliveryItem/search.html";

	/**
	 * The dto must be an EquipmentSearchDTO, or the cast fails. The URL is set before the body is
	 * built. The method returns only the inner fields, so the element named by
	 * getRequestElementName is not written here.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_TAG));
		EquipmentSearchDTO searchDTO = (EquipmentSearchDTO)dto;

		StringBuffer sb = new StringBuffer();
		sb.append("<searchString>").append(xmlEncodeString(searchDTO.getEquipmentSearchString())).append("</searchString>");
		sb.append("<sku>").append(xmlEncodeString(searchDTO.getSku())).append("</sku>");
		// Text fields go through xmlEncodeString, while the numeric ids from here on are appended
		// in their plain string form. For example, a category id of 0 is sent as
		// <catgId>0</catgId>.
		sb.append("<catgId>").append(searchDTO.getCategoryId()).append("</catgId>");
		sb.append("<subCatgId>").append(searchDTO.getSubCategoryId()).append("</subCatgId>");
		sb.append("<assetTypeId>").append(searchDTO.getAssetTypeId()).append("</assetTypeId>");
		sb.append("<serialNumber>").append(xmlEncodeString(searchDTO.getSerialNumber())).append("</serialNumber>");
		sb.append("<customerId>").append(searchDTO.getCustomerId()).append("</customerId>");
		sb.append("<workOrderId>").append(searchDTO.getWorkOrderId()).append("</workOrderId>");
		sb.append("<searchListTypeId>").append(searchDTO.getSearchListTypeId()).append("</searchListTypeId>");
		sb.append("<rc>").append(searchDTO.getRowCount()).append("</rc>");
		return sb.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	public String getChildElementName() {
		return "DeliveryItemList";
	}
	
	/**
	 * Returns status 2 with code 16 when the element is missing or misnamed. Otherwise it returns
	 * a status-1 event whose list holds one DTO per parsed deliveryItem child. An empty
	 * DeliveryItemList still succeeds, with an empty list.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector list = new Vector();
		if(childElement == null) {
			return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}		
		if(!(childElement.getName().equals("DeliveryItemList"))) {
			return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
		}
		DeliveryItemDTO deliveryItemDTO;
		Element elementChild;
		final int childCount = childElement.getChildCount();
		for (int loop = 0; loop < childCount; loop++) {
			// only element nodes (type 4) are handled
			if (childElement.getType(loop) != 4) {
				continue;
			}
			elementChild = (Element) childElement.getChild(loop);
			if(elementChild == null || !elementChild.getName().equals("deliveryItem")) {
				continue;
			}
			deliveryItemDTO = XmlParsingUtil.parseDeliveryItem(xmlProcessor, elementChild);
			// A child that XmlParsingUtil returns as null is left out, so the list can be shorter
			// than the number of deliveryItem tags.
			if(deliveryItemDTO != null) {
				list.addElement(deliveryItemDTO);
			}						
		}
		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(getType(), 1);
		listBackendResponseEvent.setList(list);
		return listBackendResponseEvent;
	}
	
	/**
	 * Ignores id and dto: every failure becomes a plain error event through getResponseEvent, and
	 * no cached data is consulted.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		return listBackendResponseEvent;
	}

	protected int getType() {
		// Returns the same type value, 1635, as SearchEquipmentListRequestResponseHandler, and
		// this value is stamped on every event this class builds.
		return 1635;
	}

	protected String getRequestElementName() {
		return "deliveryItemSearch";
	}
	
}
