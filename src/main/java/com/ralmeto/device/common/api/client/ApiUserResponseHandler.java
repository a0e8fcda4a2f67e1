/*
 * Reads one user from the root's user child after the common status handling and stores the
 * MobiUser as response data; processUser also serves the list subclass.
 */
package com.ralmeto.device.common.api.client;

import com.ralmeto.device.common.api.model.MobiUser;

import org.kxml.kdom.Element;

public class ApiUserResponseHandler extends ApiResponseHandler {

	@Override
	public void processResponse(ApiResponseContext resCtx) throws Exception {
		super.processResponse(resCtx); 
		
		if (resCtx != null && resCtx.getStatus() == ApiResponseContext.STATUS_SUCCESS && doc != null) {
			Element rootElement = doc.getRootElement();
			if (rootElement != null) {
				// With no user child, processUser returns null and null is stored as the data.
				resCtx.setResponseData(processUser(rootElement.getElement("user")));
				
			}
		}
	}
	/**
	 * The id comes from the id attribute, or 0 if it is missing or non-numeric; tag names match
	 * case-sensitively, so "firstName" is ignored, unknown tags are skipped, and a repeated tag
	 * overwrites the earlier value.
	 */
	protected MobiUser processUser(Element userElem){
		MobiUser user=null;
		if (userElem != null) {
			user=new MobiUser();
			user.setUserId(getAttributeLongValue(userElem, "id", 0));
			int index = 0, size = userElem.getChildCount();
			if (size > 0) {
				while (index < size) {
					// type 4 is an element node
					if (userElem.getType(index) == 4) {
						Element itemElement = (Element) userElem.getChild(index);
						if (itemElement != null) {
							String tagName = itemElement.getName();
							if (tagName.equals("firstname")) {
								user.setFirstName(getStringValue(itemElement, ""));
							} else if (tagName.equals("lastname")) {
								user.setLastName(getStringValue(itemElement, ""));
							} else if (tagName.equals("loginId")) {
								user.setUsername(getStringValue(itemElement, ""));
							}else if (tagName.equals("email")) {
								user.setEmail(getStringValue(itemElement, ""));
							}else if (tagName.equals("phoneNumber")) {
								user.setPhone(getStringValue(itemElement, ""));
							}else if (tagName.equals("role")) {
								user.setRoleTypeName(getStringValue(itemElement, ""));
							}
						}
					}
					index++;
				}
			}
		}
		return user;
	}
	
}
