/*
 * Parses the root's userList child into a Vector of MobiUser objects, one per "user" element in
 * document order, reusing processUser, and stores the Vector as the response data.
 */
package com.ralmeto.device.common.api.client;

import java.util.Vector;

import com.ralmeto.device.common.api.model.MobiUser;

import org.kxml.kdom.Element;

public class ApiUserListResponseHandler extends ApiUserResponseHandler {

	@Override
	public void processResponse(ApiResponseContext resCtx) throws Exception {
		// Calls processGlobalResponse directly, skipping the parent class's single-user parsing.
		super.processGlobalResponse(resCtx);
		
		if (resCtx != null && resCtx.getStatus() == ApiResponseContext.STATUS_SUCCESS && doc != null) {
			Element rootElement = doc.getRootElement();
			if (rootElement != null) {
				Vector users = new Vector(); 
				
				Element usersElemList = rootElement.getElement("userList");
				int index = 0, size = usersElemList.getChildCount();
				if (size > 0) {
					while (index < size) {
						// type 4 is an element node
						if (usersElemList.getType(index) == 4) {
							Element userElem = (Element) usersElemList.getChild(index);
							// Children with any other name are skipped; a list with no users still
							// stores an empty Vector.
							if (userElem != null && userElem.getName().equals("user")) {
								MobiUser user = processUser(userElem);
								users.addElement(user);
							}
						}
						index++;
					}
				}
				
				resCtx.setResponseData(users);
			}
		}
	}
}
