/*
 * Builds an equipment search request from an EquipmentSearchDTO and turns the reply into a
 * ListBackendResponseEvent of InstalledProductDTOs. The request side sets the search URL and
 * returns an XML field fragment. The response side accepts only an InstalledProducts element and
 * collects each installedProduct child it can parse. Failures never consult a cache and become a
 * plain list error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EquipmentSearchDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchEquipmentListRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = SearchEquipmentListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/equipment/search.html";

	/**
	 * The cast requires an EquipmentSearchDTO. String fields go through xmlEncodeString, while ids
	 * and the row count rc are appended as plain numbers.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_TAG));
		EquipmentSearchDTO searchDTO = (EquipmentSearchDTO)dto;

		StringBuffer sb = new StringBuffer();
		sb.append("<searchString>").append(xmlEncodeString(searchDTO.getEquipmentSearchString())).append("</searchString>");
		sb.append("<sku>").append(xmlEncodeString(searchDTO.getSku())).append("</sku>");
		sb.append("<catgId>").append(searchDTO.getCategoryId()).append("</catgId>");
		sb.append("<subCatgId>").append(searchDTO.getSubCategoryId()).append("</subCatgId>");
		sb.append("<assetTypeId>").append(searchDTO.getAssetTypeId()).append("</assetTypeId>");
		sb.append("<serialNumber>").append(xmlEncodeString(searchDTO.getSerialNumber())).append("</serialNumber>");
		// Logs the customer id at error level under the MobiDebug tag on every build, before it is
		// written into the body.
		Log.e("MobiDebug","customer id in equipment search "+searchDTO.getCustomerId());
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
		return "InstalledProducts";
	}
	
	/**
	 * A null or misnamed element yields status 2 with code 16. A correct element with no
	 * installedProduct children yields status 1 with an empty list.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector list = new Vector();
		if(childElement == null) {
			return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}		
		if(!(childElement.getName().equals("InstalledProducts"))) {
			return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
		}
		InstalledProductDTO installedProductDTO;
		Element elementChild;
		final int childCount = childElement.getChildCount();
		for (int loop = 0; loop < childCount; loop++) {
			// only element nodes (type 4) are handled
			if (childElement.getType(loop) != 4) {
				continue;
			}
			elementChild = (Element) childElement.getChild(loop);
			if(elementChild == null || !elementChild.getName().equals("installedProduct")) {
				continue;
			}
			installedProductDTO = XmlParsingUtil.parseInstalledProduct(xmlProcessor, elementChild);
			// Null parse results are dropped, so three installedProduct tags where one fails to
			// parse give a two-item list.
			if(installedProductDTO != null) {
				list.addElement(installedProductDTO);
			}						
		}
		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(getType(), 1);
		listBackendResponseEvent.setList(list);
		return listBackendResponseEvent;
	}
	
	/**
	 * Uses no cache: id and dto are unused, and the status, code and message pass straight into
	 * getResponseEvent.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		return listBackendResponseEvent;
	}

	protected int getType() {
		// Shares the value 1635 with the delivery-item search handler, so the event type alone
		// does not tell the two results apart.
		return 1635;
	}

	protected String getRequestElementName() {
		return "equipmentSearch";
	}
	
}
