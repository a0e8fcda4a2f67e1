/*
 * Client for an XML-over-HTTPS API. Each public method builds a request document by appending tags
 * to a StringBuffer, escapes free text through xmlEncodeString, builds the address with getUrl and
 * posts the body through the injected ApiHttpService. When the returned context has status 3, a
 * handler chosen for that call parses the reply into the context's response data. Any exception
 * from posting or parsing is caught and recorded as error code 22 with a fixed text. login and
 * addUser send only the client token; every other call also passes the caller's session id.
 */
package com.ralmeto.device.common.api.client;

import com.ralmeto.device.common.api.model.MobiAddress;
import com.ralmeto.device.common.api.model.MobiUser;
import com.ralmeto.device.common.api.model.PoiLocation;

/**
 * Holds connection settings fixed at construction and never changed afterwards, so each call
 * builds its own buffer, URL and handler and calls do not affect one another.
 */
public class ApiClientService {

	/**
	 * Sent as the client_token query parameter on every request; the constructor's value replaces
	 * this default.
	 */
	private String clientToken = "";
	private String server = "api.example";
	private boolean isProduction = false;
	/**
	 * Fixed prefix inserted between the host and each call's path part, so /login.html is reached
	 * as /api/v1/client/login.html.
	 */
	private String path = "/api/v1/client";
	/**
	 * Performs the actual network call; every public method goes through its
	 * doPostUsingHttpClient(String, String) overload.
	 */
	private final ApiHttpService httpService;

	/**
	 * This constructor takes the httpservice, server, and client token
	 * 
	 * @param httpService
	 * @param server
	 * @param clientToken
	 */
	public ApiClientService(ApiHttpService httpService, String server,
			String clientToken) {
		// Values are stored without checks; a null server or token would be written into URLs as
		// the text null by string concatenation.
		this.httpService = httpService;
		this.server = server;
		this.clientToken = clientToken;
	}

	/**
	 * Returns the url for the appropriate http call based on the client token
	 * and the session id
	 * 
	 * @param urlPathPart
	 * @param sessionId
	 * @return
	 */
	private String getUrl(String urlPathPart, String sessionId) {
		// create the url string
		String urlString = "https://" + server + path
				+ urlPathPart + "?" + "client_token=" + clientToken;
		if(sessionId != null && sessionId.length() > 0) {
			urlString += "&" + "session_id=" + sessionId;
		}
		return urlString;
	}

	/**
	 * Log in
	 * 
	 * @param user
	 *            User login id
	 * @param password
	 *            User password
	 * @return response context holding a MobiSession
	 */
	public ApiResponseContext login(String user, String password) {
		// Request body is a login element with loginId and password text, each escaped so
		// characters such as & or < cannot break the document; a null argument yields an empty
		// element.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<login>");
		sb.append("<loginId>");
		sb.append(xmlEncodeString(user));
		sb.append("</loginId>");
		sb.append("<password>");
		sb.append(xmlEncodeString(password));
		sb.append("</password>");
		sb.append("</login>");
		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		// No session exists yet at login, so only the client token goes on the URL.
		String url = getUrl("/login.html", null); 
		
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			// The handler runs only for status 3 and fills the context's response data in place.
			// For any other status the context goes back as the HTTP service produced it, and a
			// null result with no exception is returned to the caller as null.
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				ApiLoginResponseHandler responseHandler = new ApiLoginResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			// If posting threw, there is no context yet, so a fresh one carries the error; if the
			// handler threw, the error code and text are added to the context the service
			// returned.
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}
	
	/**
	 * Add a user to the system.
	 * 
	 * @param user
	 * @return response context
	 */
	public ApiResponseContext addUser(MobiUser user) {
		// Request body is a user element with name, email, role, phone, loginId and password, all
		// escaped; null model values become empty elements.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<user>");
				
		sb.append("<firstname>");
		sb.append(xmlEncodeString(user.getFirstName()));
		sb.append("</firstname>");
		
		sb.append("<lastname>");
		sb.append(xmlEncodeString(user.getLastName()));
		sb.append("</lastname>");
		
		sb.append("<email>");
		sb.append(xmlEncodeString(user.getEmail()));
		sb.append("</email>");
		
		sb.append("<role>");
		sb.append(xmlEncodeString(user.getRoleTypeName()));
		sb.append("</role>");
		
		sb.append("<phoneNumber>");
		sb.append(xmlEncodeString(user.getPhone()));
		sb.append("</phoneNumber>");
		
		sb.append("<loginId>");
		sb.append(xmlEncodeString(user.getUsername()));
		sb.append("</loginId>");
		
		sb.append("<password>");
		sb.append(xmlEncodeString(user.getPassword()));
		sb.append("</password>");
		
		sb.append("</user>");
		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		// Creating a user takes no session, so the URL carries only the client token.
		String url = getUrl("/user/add.html", null); 
		
		try {
			// Same post, status check and catch steps as login, with ApiUserResponseHandler
			// parsing the reply.
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				ApiUserResponseHandler responseHandler = new ApiUserResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;		
	}	
	
	/**
	 * Get user by id
	 * 
	 * @param id
	 * @param sessionId
	 * @return response context
	 */
	public ApiResponseContext getUser(long id, String sessionId) {
		// The id is a long, so it goes straight into the id attribute without escaping, and the
		// element has no children. Example: id 42 gives <user id="42"></user> after the
		// declaration.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<user");
		sb.append(" id=\"");
		sb.append(id);
		sb.append("\"");
		sb.append(">");
		sb.append("</user>");
		String content = sb.toString();
		String url = getUrl("/user/get.html", sessionId); 
		
		ApiResponseContext apiResponseContext = null;
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				// ApiUserResponseHandler is shared with addUser and editUser.
				ApiUserResponseHandler responseHandler = new ApiUserResponseHandler();
				responseHandler
						.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}
	
	/**
	 * Edit user
	 * 
	 * @param user
	 * @param sessionId
	 * @return response context
	 */
	public ApiResponseContext editUser(MobiUser user, String sessionId) {
		// Same user fields as addUser with the user id as an attribute, but no loginId or password
		// elements are written.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<user");
		sb.append(" id=\"");
		sb.append(user.getUserId());
		sb.append("\"");
		sb.append(">");

		sb.append("<firstname>");
		sb.append(xmlEncodeString(user.getFirstName()));
		sb.append("</firstname>");

		sb.append("<lastname>");
		sb.append(xmlEncodeString(user.getLastName()));
		sb.append("</lastname>");

		sb.append("<email>");
		sb.append(xmlEncodeString(user.getEmail()));
		sb.append("</email>");

		sb.append("<role>");
		sb.append(xmlEncodeString(user.getRoleTypeName()));
		sb.append("</role>");

		sb.append("<phoneNumber>");
		sb.append(xmlEncodeString(user.getPhone()));
		sb.append("</phoneNumber>");

		sb.append("</user>");

		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		String url = getUrl("/user/edit.html", sessionId); 
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				ApiUserResponseHandler responseHandler = new ApiUserResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}
	
	/**
	 * Add location of interest to the system.
	 * 
	 * @param location
	 * @param sessionId
	 * @return response context holding a PoiLocation
	 */
	public ApiResponseContext addLocation(PoiLocation location, String sessionId) {
		// Text fields are escaped, while numbers and booleans are appended in StringBuffer's
		// default text form, for example true or false.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

		sb.append("<poi>");

		sb.append("<name>");
		sb.append(xmlEncodeString(location.getName()));
		sb.append("</name>");

		sb.append("<category>");
		sb.append(xmlEncodeString(location.getCategory()));
		sb.append("</category>");

		// The address block is written only when an address is set; its geocode attribute carries
		// the address's flag.
		if (location.getAddress() != null) {
			MobiAddress address = location.getAddress();
			sb.append("<address geocode=\"");
			sb.append(address.isGeoCode());
			sb.append("\" >");

			sb.append("<address1>");
			sb.append(xmlEncodeString(address.getAddress1()));
			sb.append("</address1>");

			sb.append("<address2>");
			sb.append(xmlEncodeString(address.getAddress2()));
			sb.append("</address2>");

			sb.append("<city>");
			sb.append(xmlEncodeString(address.getCity()));
			sb.append("</city>");

			sb.append("<state>");
			sb.append(xmlEncodeString(address.getState()));
			sb.append("</state>");

			sb.append("<zip>");
			sb.append(xmlEncodeString(address.getZip()));
			sb.append("</zip>");

			sb.append("<country>");
			sb.append(xmlEncodeString(address.getCountry()));
			sb.append("</country>");

			sb.append("</address>");
		}

		// Coordinates and the reverse-geocode flag travel as attributes of an empty geoLocation
		// element, which is left out entirely when no geo location is set.
		if (location.getGeoLocation() != null) {
			sb.append("<geoLocation latitude=\"");
			sb.append(location.getGeoLocation().getLatitude());
			sb.append("\"");
			sb.append(" longitude=\"");
			sb.append(location.getGeoLocation().getLongitude());
			sb.append("\" rGeocode=\"");
			sb.append(location.getGeoLocation().isReverseGeocode());
			sb.append("\" >");
			sb.append("</geoLocation>");
		}

		// userId, allUsers and radius are always written, even when the optional blocks above are
		// skipped.
		sb.append("<userId>");
		sb.append(location.getUserId());
		sb.append("</userId>");

		sb.append("<allUsers>");
		sb.append(location.isAllUsers());
		sb.append("</allUsers>");

		sb.append("<radius>");
		sb.append(location.getRadius());
		sb.append("</radius>");

		sb.append("</poi>");

		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		String url = getUrl("/user/poi/add.html", sessionId); 
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				// ApiLocationResponseHandler reads the poi element under the reply's root into a
				// PoiLocation.
				ApiLocationResponseHandler responseHandler = new ApiLocationResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}
			
	/**
	 * Edit location of interest.
	 * 
	 * @param location
	 * @param sessionId
	 * @return response context holding a PoiLocation
	 */
	public ApiResponseContext editLocation(PoiLocation location, String sessionId) {
		// Same body as addLocation, except that the poi element carries the location id attribute
		// and userId is written after radius instead of before allUsers.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

		sb.append("<poi id=\"");
		sb.append(location.getLocationId());
		sb.append("\">");

		sb.append("<name>");
		sb.append(xmlEncodeString(location.getName()));
		sb.append("</name>");

		sb.append("<category>");
		sb.append(xmlEncodeString(location.getCategory()));
		sb.append("</category>");

		if (location.getAddress() != null) {
			MobiAddress address = location.getAddress();
			sb.append("<address geocode=\"");
			sb.append(address.isGeoCode());
			sb.append("\" >");

			sb.append("<address1>");
			sb.append(xmlEncodeString(address.getAddress1()));
			sb.append("</address1>");

			sb.append("<address2>");
			sb.append(xmlEncodeString(address.getAddress2()));
			sb.append("</address2>");

			sb.append("<city>");
			sb.append(xmlEncodeString(address.getCity()));
			sb.append("</city>");

			sb.append("<state>");
			sb.append(xmlEncodeString(address.getState()));
			sb.append("</state>");

			sb.append("<zip>");
			sb.append(xmlEncodeString(address.getZip()));
			sb.append("</zip>");

			sb.append("<country>");
			sb.append(xmlEncodeString(address.getCountry()));
			sb.append("</country>");

			sb.append("</address>");
		}

		if (location.getGeoLocation() != null) {
			sb.append("<geoLocation latitude=\"");
			sb.append(location.getGeoLocation().getLatitude());
			sb.append("\"");
			sb.append(" longitude=\"");
			sb.append(location.getGeoLocation().getLongitude());
			sb.append("\" rGeocode=\"");
			sb.append(location.getGeoLocation().isReverseGeocode());
			sb.append("\" >");
			sb.append("</geoLocation>");
		}

		sb.append("<allUsers>");
		sb.append(location.isAllUsers());
		sb.append("</allUsers>");

		sb.append("<radius>");
		sb.append(location.getRadius());
		sb.append("</radius>");
		
		sb.append("<userId>");
		sb.append(location.getUserId());
		sb.append("</userId>");
		
		sb.append("</poi>");

		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		// Posted to the edit path with the session id; the reply is parsed the same way as for
		// addLocation.
		String url = getUrl("/user/poi/edit.html", sessionId); 
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				ApiLocationResponseHandler responseHandler = new ApiLocationResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}

	/**
	 * Get locations of interest.
	 * 
	 * @param userId
	 * @param sessionId
	 * @param category
	 * @param allUsers
	 * @return response context holding a Vector of PoiLocation
	 */
	public ApiResponseContext getPoiList(long userId, String sessionId,
			String category, boolean allUsers) {
		// Filter request made of the user id, the escaped category (an empty element when null)
		// and the allUsers flag.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

		sb.append("<poiList>");

		sb.append("<userId>");
		sb.append(userId);
		sb.append("</userId>");

		sb.append("<category>");
		sb.append(xmlEncodeString(category));
		sb.append("</category>");

		sb.append("<allUsers>");
		sb.append(allUsers);
		sb.append("</allUsers>");

		sb.append("</poiList>");

		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		String url = getUrl("/user/poi/list.html", sessionId); 
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				// The list handler turns each poi in the reply's poiList into a PoiLocation and
				// stores a Vector of them.
				ApiLocationListResponseHandler responseHandler = new ApiLocationListResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}
	
	/**
	 * Delete location of interest.  
	 * 
	 * @param userId
	 * @param sessionId
	 * @param poiId
	 * @return response context
	 */
	public ApiResponseContext deletePoi(long userId, String sessionId,
			long poiId) {
		// Only the poi id is sent, as an attribute of an empty poi element.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

		sb.append("<poi id=\"");
		sb.append(poiId);
		sb.append("\">");

		sb.append("</poi>");

		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		String url = getUrl("/user/poi/delete.html", sessionId); 
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				// Handled by the base ApiResponseHandler rather than a model-specific subclass.
				ApiResponseHandler responseHandler = new ApiResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}
			
	/**
	 * Get the device token for the user.
	 * 
	 * @param sessionId
	 * @return response context
	 */
	public ApiResponseContext getDeviceToken(String sessionId) {
		// The body is just an empty device element; the only other request data is the session id
		// on the URL.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<device");
		sb.append("/>");

		String content = sb.toString();
		String url = getUrl("/user/device/token.html", sessionId); 
		ApiResponseContext apiResponseContext = null;
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				// ApiTokenResponseHandler parses the reply only when the status is 3.
				ApiTokenResponseHandler responseHandler = new ApiTokenResponseHandler();
				responseHandler
						.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}	

	/**
	 * Replaces the passed in subString in the string with a new string
	 * @param str
	 * @param sub
	 * @param with
	 * @return string
	 */
	protected String replaceAll(String str, String sub, String with) {
    	// A null str or sub returns str unchanged. sub must be non-empty, because the scan
    	// advances by sub.length() after each match. Matches are taken left to right without
    	// overlap, and the search resumes in the original string, so inserted text is never
    	// rescanned. Example: replaceAll("a&b&", "&", "&amp;") gives "a&amp;b&amp;".
    	if(str != null && sub != null) {
	        StringBuffer buffer = new StringBuffer();  
	        int i = 0;
			int index = str.indexOf(sub);
	        // Each pass copies the text between the end of the previous match (i) and this match,
	        // then the replacement.
	        while (index != -1) {  
	            buffer.append(str.substring(i, index));
	            buffer.append(with);
	            i= index + sub.length();
				index = str.indexOf(sub, i);
	        }  
	        // Appends what follows the last match; with no match at all, i is 0 and the whole
	        // string is copied.
	        buffer.append(str.substring(i));
			return (buffer.toString());
    	}
        return str;
    }

	/**
	 * Replaces xml special characters with entity references
	 * @param str
	 * @return string
	 */
	protected String xmlEncodeString(String str) {
		String escapedString = str;
		if(str != null) {
			// "&" must be replaced first. Done later, it would also hit the entities already
			// produced and turn "<" into "&amp;lt;". Example: a<b & 'c' becomes a&lt;b &amp;
			// &apos;c&apos;.
			escapedString = replaceAll(str,"&", "&amp;");
			escapedString = replaceAll(escapedString,"<", "&lt;");
			escapedString = replaceAll(escapedString,">", "&gt;");
			escapedString = replaceAll(escapedString,"'", "&apos;");
			escapedString = replaceAll(escapedString,"\"", "&quot;");
		}
		// A null input stays null through the branch and becomes an empty string here; appending a
		// null String to a StringBuffer would otherwise write the text null into the request.
		return getStringValue(escapedString);
	}

	/**
	 * Get the last known location for the user
	 * @param sessionId
	 * @param userId
	 * @return response context holding a UserLocationData
	 */
	public ApiResponseContext getUserLastKnownLocation(String sessionId,
			long userId) {
		// The body's root is the userId element itself holding the number. Example: user 7 gives
		// <userId>7</userId> after the declaration.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<userId>");
		sb.append(userId);
		sb.append("</userId>");

		String content = sb.toString();

		ApiResponseContext apiResponseContext = null;
		String url = getUrl("/user/lastKnownLocation.html", sessionId); 
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				// Parses the reply into a UserLocationData holding the last segment and the last
				// location.
				ApiLastKnownLocationResponseHandler responseHandler = new ApiLastKnownLocationResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}		

	/**
	 * Get user list
	 * 
	 * @param sessionId
	 * @return response context
	 */
	public ApiResponseContext getUserList(String sessionId) {
		// The body is only the XML declaration with no root element; the URL alone selects the
		// list.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

		String content = sb.toString();
		ApiResponseContext apiResponseContext = null;
		String url = getUrl("/user/list.html", sessionId); 
		try {
			apiResponseContext = httpService.doPostUsingHttpClient(url, content);
			if ((apiResponseContext != null)
					&& (apiResponseContext.getStatus() == 3)) {
				ApiUserListResponseHandler responseHandler = new ApiUserListResponseHandler();
				responseHandler.processResponse(apiResponseContext);
			}
		} catch (Exception exception) {
			if (apiResponseContext == null) {
				apiResponseContext = new ApiResponseContext();
			}
			apiResponseContext.setErrorCode(22);
			apiResponseContext.setErrorText("Exception in processing");
		}
		return apiResponseContext;
	}
	
	/**
	 * Maps null to the empty string and passes every other value through, so xmlEncodeString never
	 * returns null.
	 */
	protected String getStringValue(String value) {
		return (value == null) ? "" : value;
	}
	
	
}
