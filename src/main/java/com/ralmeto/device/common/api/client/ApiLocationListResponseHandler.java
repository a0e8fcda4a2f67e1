/*
 * Parses a poi list reply. After the inherited processGlobalResponse, each poi element under the
 * root's poiList becomes a PoiLocation through processPoiLocation, and the Vector of them, in
 * document order, becomes the context's response data.
 */
package com.ralmeto.device.common.api.client;

import com.ralmeto.device.common.api.model.PoiLocation;

import java.util.Vector;

import org.kxml.kdom.Element;

public class ApiLocationListResponseHandler extends ApiLocationResponseHandler {

	public void processResponse(ApiResponseContext apiResponseContext) throws Exception {
		super.processGlobalResponse(apiResponseContext);

		// Parse
		if ((apiResponseContext != null) && (apiResponseContext.getStatus()==3) && (doc != null)) {
			Element rootElement = doc.getRootElement();
			if(rootElement != null) {
				Vector locationList = new Vector();				
				Element poiListElement = rootElement.getElement("poiList");						
				// A poiList with no children yields an empty Vector rather than no response data;
				// non-element nodes and children not named poi are skipped.
				int childCount = poiListElement.getChildCount();						
				if(childCount > 0) {
					for(int i = 0; i < childCount; i++) {
						// 4 is the element node type
						if (poiListElement.getType(i) == 4) {
							Element childElement = (Element)poiListElement.getChild(i);
							if (childElement != null) {
								if(childElement.getName().equals("poi")) {
									PoiLocation location = processPoiLocation(childElement);
									locationList.addElement(location);
								}													    
							}
						}
					}
				}
				// Set the list on the context and return.
				apiResponseContext.setResponseData(locationList);
			}
		}
	}
}
