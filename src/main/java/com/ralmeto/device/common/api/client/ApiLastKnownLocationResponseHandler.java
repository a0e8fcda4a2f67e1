/*
 * Parses a last-known-location reply into a UserLocationData and stores it as the context's
 * response data. After the inherited processGlobalResponse, it reads an optional lastSeg element
 * into a MobiSegment and an optional lastLoc element into a LastKnownLocation. For each poi inside
 * the segment's poiList it reuses processPoiLocation from ApiLocationResponseHandler. Child
 * elements are matched by name, unknown names are skipped, and each numeric read passes 0 as its
 * default.
 */
package com.ralmeto.device.common.api.client;

import com.ralmeto.device.common.api.model.LastKnownLocation;
import com.ralmeto.device.common.api.model.MobiSegment;
import com.ralmeto.device.common.api.model.PoiLocation;
import com.ralmeto.device.common.api.model.UserLocationData;

import java.util.Vector;

import org.kxml.kdom.Element;

public class ApiLastKnownLocationResponseHandler extends
		ApiLocationResponseHandler {

	public void processResponse(ApiResponseContext apiResponseContext) throws Exception {
		// Calls processGlobalResponse rather than super.processResponse, so
		// ApiLocationResponseHandler's single-poi parsing is skipped and only its
		// processPoiLocation helper is reused.
		super.processGlobalResponse(apiResponseContext);

		// Parse
		if ((apiResponseContext != null) && (apiResponseContext.getStatus()==3) && (doc != null)) {
			Element rootElement = doc.getRootElement();
			if(rootElement != null) {
				// Created whenever the root exists, so the context gets a UserLocationData even
				// when neither lastSeg nor lastLoc is present; absent parts are simply not set.
				UserLocationData userLocationData = new UserLocationData();
				Element lastSegment = rootElement.getElement("lastSeg");
				if(lastSegment != null) {
					MobiSegment segment = new MobiSegment();
					// The segment id comes from the lastSeg element's id attribute, with 0 passed
					// as the default.
					segment.setMobiSegmentId(getAttributeLongValue(lastSegment,"id", 0L));					
										
					int childCount = lastSegment.getChildCount();						
					if(childCount > 0) {
						for(int i = 0; i < childCount; i++) {
							// 4 is the element node type
							if (lastSegment.getType(i) == 4) {
								Element childElement = (Element)lastSegment.getChild(i);
								if (childElement != null) {
									String elementName = childElement.getName();
									if(elementName.equals("type")) {
										segment.setType(getIntValue(childElement, 0));
									} else if (elementName.equals("endTime")) {
										segment.setEndTime(getLongValue(childElement, 0L));
									} else if (elementName.equals("startTime")) {
										segment.setStartTime(getLongValue(childElement, 0L));
									} else if (elementName.equals("poiList")) {
										// A new Vector is made for each poiList element and only
										// children named poi are converted. If several poiList
										// elements appear, the last one's list is kept, because
										// setPoiList runs for each.
										Vector poiList = new Vector();
										int poiChildCount = childElement.getChildCount();						
										if(poiChildCount > 0) {
											for(int j = 0; j < poiChildCount; j++) {
												if (childElement.getType(j) == 4) {
													Element poiElement = (Element)childElement.getChild(j);
													if (poiElement != null) {
														if(poiElement.getName().equals("poi")) {
															PoiLocation poiLocation = processPoiLocation(poiElement);
															poiList.addElement(poiLocation);
														}													    
													}
												}
											}
										}	
										segment.setPoiList(poiList);
									}
								}
							}
						}
					}					
					// Set only when a lastSeg element exists.
					userLocationData.setLastKnownSegment(segment);				
				}
				
				Element lastLocation = rootElement.getElement("lastLoc");
				if(lastLocation != null) {
					LastKnownLocation location = new LastKnownLocation();										
										
					int childCount = lastLocation.getChildCount();						
					if(childCount > 0) {
						for(int i = 0; i < childCount; i++) {
							if (lastLocation.getType(i) == 4) {
								Element childElement = (Element)lastLocation.getChild(i);
								if (childElement != null) {
									String elementName = childElement.getName();
									if(elementName.equals("latitude")) {
										// Latitude and longitude are read as doubles, timestamp as
										// a long and onProvider as an int.
										location.setLatitude(getDoubleValue(childElement, 0));
									} else if (elementName.equals("longitude")) {
										location.setLongitude(getDoubleValue(childElement, 0));
									} else if (elementName.equals("timestamp")) {
										location.setTimestamp(getLongValue(childElement, 0L));
									} else if (elementName.equals("onProvider")) {
										location.setOnProvider(getIntValue(childElement, 0));
									} 
								}
							}
						}
					}					
					userLocationData.setLastKnownLocation(location);				
				}
				
				// Set the location data on the context and return.
				apiResponseContext.setResponseData(userLocationData);
			}
		}
	}	
}
