/*
 * Fetches the custom property groups for work orders and returns them as a
 * ListBackendResponseEvent of CustomPropertyGroupDTO objects, each holding a list of
 * CustomPropertyDTO objects. buildSubRequest only sets a fixed URL and sends an empty body.
 * getResponseFromXml walks two levels: first the group elements under customList, then each
 * element child of a group as a property, splitting any selectValues attribute on commas. A null
 * or misnamed reply element goes to the inherited getResponseFromCacheOrReturnError with status 2
 * and code 16. There is no catch here, so an exception while parsing propagates out of this
 * method.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomPropertyDTO;
import com.ralmeto.device.common.dto.CustomPropertyGroupDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Handles fetching of the List of custom property groups.
 */
public class GetCustomPropertyListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetCustomPropertyListRequestResponseHandler.class.getName();
	
	/**
	 * Url tag to be appended to the base url for list of custom properties
	 */
	private static final String URL_TAG = "/api/device/workOrder/customProperty/list.html";

	/**
	 * Ignores tokenId, dto and id, so every call asks for the same list.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl (URL_TAG));

		return "";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Failure event with the given status, code and message. Its list is never set here.
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		// Holds one entry per group element, in document order. It is empty when customList has no
		// groups.
		Vector resultVector = new Vector();

		if (childElement != null) {

			if (childElement.getName().equals("customList")) {

				int childCount = childElement.getChildCount();
				int i = 0;
				do {

					if (i >= childCount) {
						break;
					}

					// node type 4 is an element
					if (childElement.getType(i) == 4) {
						Element customPropertiesChildElement = (Element) childElement.getChild(i);

						if ((customPropertiesChildElement != null) && (customPropertiesChildElement.getName().equals("group"))) {
							CustomPropertyGroupDTO currentObj = new CustomPropertyGroupDTO();
							// A missing id gives 0, and a missing sigReq gives false below,
							// through the default arguments.
							long id = xmlProcessor.getAttributeLongValue(customPropertiesChildElement, "id", 0);
							String name = xmlProcessor.getAttributeValue(customPropertiesChildElement, "name");
							
							boolean signatureRequired = xmlProcessor.getAttributeBooleanValue(customPropertiesChildElement, "sigReq", false);
							
							currentObj.setSignatureRequired( signatureRequired );
							currentObj.setName(name);
							currentObj.setId(id);

							// Each group gets a new list, so properties from one group are never
							// added to another.
							Vector propertyList = new Vector();
							int customElementChildCount = customPropertiesChildElement.getChildCount();
							int j = 0;
							do {
								if (j >= customElementChildCount) {
									break;
								}

								// Unlike the group level, the child's name is not checked here, so
								// any element child of a group counts as a property.
								if (customPropertiesChildElement.getType(j) == 4) {
									Element customPropertyElement = (Element) customPropertiesChildElement.getChild(j);

									if (customPropertyElement != null) {

										// When absent, the numeric attributes default to 0 and the
										// required and searchable flags default to false.
										long propertyId = xmlProcessor.getAttributeLongValue(customPropertyElement, "id", 0);
										int propertyTypeId = xmlProcessor.getAttributeIntValue(customPropertyElement, "typeId", 0);
										String propertyName = xmlProcessor.getAttributeValue(customPropertyElement, "name");
										
										String fieldName = xmlProcessor.getAttributeValue(customPropertyElement, "propertyName");
										
										boolean required = xmlProcessor.getAttributeBooleanValue(customPropertyElement, "required", false);
										boolean searchable = xmlProcessor.getAttributeBooleanValue(customPropertyElement, "searchable", false);

										String selectValues = xmlProcessor.getAttributeValue(customPropertyElement, "selectValues");
										
										CustomPropertyDTO propertyObj = new CustomPropertyDTO();
										propertyObj.setId(propertyId);
										propertyObj.setName(propertyName);
										propertyObj.setPropertyName(fieldName);
										propertyObj.setPropertyTypeId(propertyTypeId);
										
										propertyObj.setRequired( required );
										propertyObj.setSearchable( searchable );
										
										// Without a selectValues attribute, the property's select
										// values are never set.
										if( selectValues != null ) {
											Vector values = new Vector();
											
											int index = 0;
											int from = 0;
											
											// Splits on every comma and keeps empty pieces. Worked
											// example: "a,b,,c" gives a, b, an empty string and c,
											// because the third piece is substring(4,4).
											index = selectValues.indexOf (",");
											while (index != -1) {
												String value = selectValues.substring (from, index);
												values.addElement(value);
												
												from = index + 1;
												index = selectValues.indexOf (",", from);
											}
											
											// A trailing comma leaves from equal to the length, so
											// no empty last value is added: "a,b," gives only a
											// and b. An empty string gives an empty list.
											if (from < selectValues.length()) {
												String value = selectValues.substring (from);
												values.addElement (value);
											}
											
											propertyObj.setSelectValues(values);
										}
										
										propertyList.addElement(propertyObj);
									}
								} // inner child elements

								j++;
							} while (true);
							// The group is added even when it has no property elements.
							currentObj.setPropertyList(propertyList);
							resultVector.addElement(currentObj);
						} // group elements
					} // top level child elements
					i++;
				} while (true);
			} else { // childElement.getName() != "customList"
				// The request id and dto pass through to the fallback unchanged.
				return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "name is not \"customList\"");
			}
		} else { // childElement == null
			return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "childElement is null");
		}

		// Status 1 with the groups collected in document order.
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1);
		responseEvent.setList(resultVector);

		return (BackendResponseEvent) responseEvent;
	}

	/**
	 * The reply element expected. The request element name below is different.
	 */
	public String getChildElementName() {
		return "customList";
	}

	protected String getRequestElementName() {
		return "custPropList";
	}

	/**
	 * Type code stamped on the success and failure events from this handler.
	 */
	protected int getType() {
		return 1153;
	}
}
