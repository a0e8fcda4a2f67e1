/*
 * Builds the XML body for creating or editing a point of interest and turns the backend's reply
 * into a PoiBackendResponseEvent. buildSubRequest returns the fragment that goes under the addPoi
 * request element, and it also chooses the add or edit URL on the supplied RequestContext.
 * getResponseFromXml checks the returned poi element and parses it with XmlParsingUtil. Error
 * paths and the cache fallback both return a PoiBackendResponseEvent with the given status, code
 * and message. When a request includes an address, building it also stores that address's country
 * id in persistence and in the shared settings.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddPoiRequestResponseHandler extends BackendRequestResponseHandler {
	private final static  String LOG_TAG=AddPoiRequestResponseHandler.class.getName();
	private final static String URL_PATH="/api/device/poi/add.html";
	/**
	 * Selects the endpoint in buildSubRequest: true sends the request to the add path, false to
	 * the edit path, and the body is the same in both cases. Only the constructor sets it.
	 */
	private boolean add=true;
	public AddPoiRequestResponseHandler(boolean isAdd){
		this.add=isAdd;
	}
	@Override
	protected int getType() {
		// Response type set on every event this handler creates, both successful and error events.
		return 1628;
	}
	
	@Override
	public String getChildElementName() {
		// The reply's child element must have this name, or getResponseFromXml returns an error
		// event.
		return "poi";
	}
	@Override
	protected String getRequestElementName() {
		return "addPoi";
	}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext,String tokenId,BaseDTO dto,long id)
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		// The cast is unchecked, so callers must pass a PoiLocationDTO or null. With null the body
		// is empty, but the URL is still set below.
		PoiLocationDTO poiLocation=(PoiLocationDTO) dto;
		StringBuffer xml=new StringBuffer();
		if(poiLocation!=null)
		{
			xml.append("<poiId>");
			xml.append(poiLocation.getLocationId());
			xml.append("</poiId>");
			
			xml.append("<cId>");
			xml.append(poiLocation.getCategoryId());
			xml.append("</cId>");
			
			xml.append("<cTypeId>");
			xml.append(poiLocation.getCategoryTypeId());
			xml.append("</cTypeId>");
			
			xml.append("<cName>");
			// Free text is escaped with xmlEncodeString. Ids and the radius are appended directly.
			xml.append(xmlEncodeString(poiLocation.getCategory()));
			xml.append("</cName>");
			
			xml.append("<radius>");
			xml.append(poiLocation.getRadius());
			xml.append("</radius>");
				
			AddressDTO address=poiLocation.getAddress();
			if(address!=null)
			{
				  // The address is written as one self-closing loc element with its fields as
				  // attributes, so each string value is escaped for a double-quoted attribute. If
				  // there is no address, the element is left out.
				  xml.append("<loc");
				  xml.append(" id=\"");
				  xml.append(address.getAddressId());
				  xml.append("\" ");
				  xml.append(" name=\"");
				  xml.append(xmlEncodeString(address.getAddress1()));
				  xml.append("\" ");
				  xml.append(" add1=\"");
				  xml.append(xmlEncodeString(address.getAddress1()));
				  xml.append("\" ");
				  xml.append(" add2=\"");
				  xml.append(xmlEncodeString(address.getAddress2()));
				  xml.append("\" ");
				  xml.append(" city=\"");
				  xml.append(xmlEncodeString(address.getCity()));
				  xml.append("\" ");
				  xml.append(" st=\"");
				  xml.append(xmlEncodeString(address.getState()));
				  xml.append("\" ");
				  xml.append(" zip=\"");
				  xml.append(xmlEncodeString(address.getZipCode()));
				  xml.append("\" ");
                  // Building the request has a side effect that happens before any reply arrives:
                  // the address's country id is persisted under LAST_COUNTRY_ID and copied into
                  // the settings DTO, and that DTO is then set back on the context.
                  mC.getPersistenceService().persistData("LAST_COUNTRY_ID",""+address.getCountryId());
                  SettingsDTO settingsDTO=mC.getSettings().getSettingsDTO();
                  settingsDTO.setLastCountryId(address.getCountryId());
                  mC.setSettings(settingsDTO);
				  xml.append(" cnId=\"");
				  xml.append(address.getCountryId());
				  xml.append("\" ");
				  xml.append(" nm=\"");
				  xml.append(xmlEncodeString(address.getName()));
				  xml.append("\" ");
				  xml.append(" lt=\"");
				  // Coordinates are turned into text by string concatenation and are not passed
				  // through xmlEncodeString.
				  xml.append(""+address.getLatitude());
				  xml.append("\" ");
				  xml.append(" ln=\"");
				  xml.append(""+address.getLongitude());
				  xml.append("\" />");    
				  
			}
		}
		if(add)
		{
		    // The URL has to be set on the request context here, because the returned string holds
		    // only the body fragment.
		    requestContext.setUrl(getUrl(URL_PATH));
		}else
		{
			requestContext.setUrl(getUrl("/api/device/poi/edit.html"));
		}
		
		return xml.toString();
	}

	
	protected BackendResponseEvent getResponseFromXml(long id,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement)
	{
		Vector allData=new Vector();					
		// A missing or wrongly named child element does not throw. It produces an error event with
		// status 2 and code 16, and the message names the check that failed.
		if(childElement==null) return new PoiBackendResponseEvent(getType(), 2, 16,"childElement is null",false);						
		if(!childElement.getName().equals(getChildElementName())) return new PoiBackendResponseEvent(getType(), 2, 16,"name is not \""+getChildElementName()+"\"",false);
		
		PoiLocationDTO poi = XmlParsingUtil.parsePOI(xmlProcessor, childElement);
		// The type is set explicitly after the one-argument constructor, and then the parsed POI
		// is attached.
		PoiBackendResponseEvent backendResponseEvent = new PoiBackendResponseEvent(1);
		backendResponseEvent.setType(getType());
		backendResponseEvent.setPoi(poi);
		return backendResponseEvent;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new PoiBackendResponseEvent(getType(),status,errorCode,errorMessage,false);
	}
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,BaseDTO dto,int status,int errorCode,String errorMessage)
	{
		PoiBackendResponseEvent backendResponseEvent=null;
		// No cache is read. This returns the error event built from the given status, code and
		// message.
		backendResponseEvent=(PoiBackendResponseEvent) getResponseEvent(status,errorCode,errorMessage);
		return backendResponseEvent;
	}
}
