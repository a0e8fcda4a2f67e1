/*
 * Turns poi XML into PoiLocation objects. processResponse runs the base handler and then converts
 * the root's poi child, storing the result as response data. processPoiLocation is public and is
 * reused by the list and last-known-location handlers for each poi they find. Children are matched
 * by name, unknown names are ignored, and when a name repeats, the later element's value
 * overwrites the earlier one.
 */
package com.ralmeto.device.common.api.client;

import com.ralmeto.device.common.api.model.GeoLocation;
import com.ralmeto.device.common.api.model.MobiAddress;
import com.ralmeto.device.common.api.model.PoiLocation;

import org.kxml.kdom.Element;

public class ApiLocationResponseHandler extends ApiResponseHandler {

	public void processResponse(ApiResponseContext apiResponseContext) throws Exception {
		super.processResponse(apiResponseContext);
		// Parse
		if ((apiResponseContext != null) && (apiResponseContext.getStatus()==3) && (doc != null)) {
			Element rootElement = doc.getRootElement();
			if(rootElement != null) {
				// processPoiLocation returns null for a null element, so the response data set
				// here can be null.
				PoiLocation poiLocation = processPoiLocation(rootElement.getElement("poi"));
				// Set the location on the context and return.
				apiResponseContext.setResponseData(poiLocation);
			}
		}
	}	
	
	/**
	 * Processes the xml for the PoiLocation and returns the object
	 * 
	 * @param locationElement
	 * @return
	 */
	public PoiLocation processPoiLocation(Element locationElement) {
		PoiLocation location = null;
		
		if(locationElement != null) {
			location = new PoiLocation();
			// The location id comes from the element's id attribute, with 0 as the default.
			location.setLocationId(getAttributeLongValue(locationElement,"id", 0L));										

			int childCount = locationElement.getChildCount();						
			if(childCount > 0) {
				for(int i = 0; i < childCount; i++) {
					// 4 is the element node type
					if (locationElement.getType(i) == 4) {
						Element childElement = (Element)locationElement.getChild(i);
						if (childElement != null) {
							String elementName = childElement.getName();
							if(elementName.equals("name")) {
								location.setName(getStringValue(childElement, ""));
							} else if (elementName.equals("category")) {
								location.setCategory(getStringValue(childElement, ""));
							} else if (elementName.equals("address")) {
								// A MobiAddress is attached whenever an address element exists,
								// even one with no recognised children; its text fields are read
								// with an empty string as the default.
								MobiAddress address = new MobiAddress();
								int addressChildCount = childElement.getChildCount();						
								if(addressChildCount > 0) {
									for(int j = 0; j < addressChildCount; j++) {
										if (childElement.getType(j) == 4) {
											Element addressChildElement = (Element)childElement.getChild(j);
											if (addressChildElement != null) {
												String addressChildElementName = addressChildElement.getName();
												if(addressChildElementName.equals("address1")) {
													address.setAddress1(getStringValue(addressChildElement, ""));
												} else if (addressChildElementName.equals("address2")) {
													address.setAddress2(getStringValue(addressChildElement, ""));
												} else if (addressChildElementName.equals("city")) {
													address.setCity(getStringValue(addressChildElement, ""));
												} else if (addressChildElementName.equals("state")) {
													address.setState(getStringValue(addressChildElement, ""));
												} else if (addressChildElementName.equals("zip")) {
													address.setZip(getStringValue(addressChildElement, ""));
												} else if (addressChildElementName.equals("country")) {
													address.setCountry(getStringValue(addressChildElement, ""));
												}
											}
										}
									}
								}
								location.setAddress(address);
							} else if (elementName.equals("userId")) {
								location.setUserId(getLongValue(childElement, 0L));
							} else if (elementName.equals("allUsers")) {
								// allUsers is read as a boolean, with false as the default.
								location.setAllUsers(getBooleanValue(childElement, false));
							} else if (elementName.equals("geoLocation")) {
								GeoLocation geoLocation = new GeoLocation();
								// Latitude and longitude come from attributes rather than child
								// elements, matching how ApiClientService writes geoLocation.
								geoLocation.setLatitude(getAttributeDoubleValue(childElement, "latitude", 0));
								geoLocation.setLongitude(getAttributeDoubleValue(childElement, "longitude", 0));		
								location.setGeoLocation(geoLocation);
							}
						}
					}
				}
			}
		}
		return location;
	}
}
