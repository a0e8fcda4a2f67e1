/*
 * Supplies the asset type list as EntityTypeDTO entries, always trying the cache first, whatever
 * the request DTO says. Every path that yields a list also passes it to mC.setAllAssetTypeList, so
 * mC holds the same list that is returned. processRequestAndResponse returns a non-empty cached
 * list together with the current connection status, and otherwise lets the base class send the
 * request. getResponseFromXml parses the "assetType" elements. The overridden fallback and
 * updateCache keep the cache and mC in step.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityTypeDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAssetTypeListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetAssetTypeListRequestResponseHandler.class.getName();
		
	/**
	 * Relative path that buildSubRequest passes through getUrl.
	 */
	private static final String URL_PATH = "/api/device/asset/type/list.html";
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		return "";
	}
	
	@Override
	protected int getType() {
		// Type code set on every event this handler builds.
		return 1645;
	}
	
	@Override
	protected String getRequestElementName() {
		return "assetTypeList";
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long type, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		
		Vector items = new Vector();
		// A null or misnamed element goes to the overridden fallback below, with status 2 and code
		// 16.
		if(childElement == null) {
            return getResponseFromCacheOrReturnError(type, dto, 2, 16, "childElement is null");
        }
    
		if(!childElement.getName().equals("assetTypeList")) {
		    return getResponseFromCacheOrReturnError(type, dto, 2, 16, "name is not \"clist\"");
		}
		
		int childcount = childElement.getChildCount();
		// Each "assetType" element child becomes one EntityTypeDTO. Missing attributes give id 0
		// and showInMenu false, and name or plural are whatever getAttributeValue returns when the
		// attribute is absent.
		for (int i = 0; i < childcount; i++) {
			// type 4 marks element nodes
			if (childElement.getType(i) == 4) {
				Element e = (Element) childElement.getChild(i);
				if (e != null) {
					String name1 = e.getName();
					if (name1.equals("assetType")) {
						long id =	xmlProcessor.getAttributeLongValue(e, "id", 0);
						String name = xmlProcessor.getAttributeValue(e, "name");
						boolean showInMenu = xmlProcessor.getAttributeBooleanValue(e,"showInMenu", false);
						String plural = xmlProcessor.getAttributeValue(e, "plural");
						EntityTypeDTO assetTypeDTO = new EntityTypeDTO(id,name,showInMenu,plural);
						items.addElement(assetTypeDTO);
						
					}
				}
			}
		}
		
		// Success event built with 1 and then given the type and the parsed list, which may be
		// empty.
		AssetTypeListBackendResponseEvent assetTypeListBackendResponseEvent = new AssetTypeListBackendResponseEvent(1);
		assetTypeListBackendResponseEvent.setType(getType());
		assetTypeListBackendResponseEvent.setAssetTypeList(items);
		return assetTypeListBackendResponseEvent;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new AssetTypeListBackendResponseEvent(getType(), status, errorCode, errorMessage, false); 
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

		Vector assetTypes = null;
		
		try {
			// Any Throwable from the cache read is ignored and leaves the list null, so the error
			// event is returned.
			assetTypes = mC.getMobiCacheService().getAssetTypeList();
		} catch (Throwable e) {
			// ignore
		}

		BackendResponseEvent event = null;
		
		// A non-null cached list, even an empty one, is used. As on the cache-hit path, it is also
		// pushed to mC and the event gets the current connection status.
		if (assetTypes != null) {
			AssetTypeListBackendResponseEvent assetTypeListBackendResponseEvent = new AssetTypeListBackendResponseEvent(1, false);
			assetTypeListBackendResponseEvent.setAssetTypeList(assetTypes);
			mC.setAllAssetTypeList(assetTypes);
			assetTypeListBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
			event = assetTypeListBackendResponseEvent;
		} else {
			event = getResponseEvent(status, errorCode, errorMessage);
		}
		
		return event;
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		
		Vector assetTypes = null;
		
		try {
			// The cache is checked before every request. An Exception from the read leaves the
			// list null, which sends the request to the network.
			assetTypes = mC.getMobiCacheService().getAssetTypeList();
		} catch(Exception e) {

		}
		
		// An empty cached list counts as a miss, so the backend is asked again.
		if(assetTypes != null && assetTypes.size() > 0) {
			
			AssetTypeListBackendResponseEvent assetTypeListBackendResponseEvent = new AssetTypeListBackendResponseEvent(1, false);
			assetTypeListBackendResponseEvent.setAssetTypeList(assetTypes);
			mC.setAllAssetTypeList(assetTypes);
			assetTypeListBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
			return assetTypeListBackendResponseEvent;
		}
		else {
			
			return super.processRequestAndResponse(id, dto);
			
		}
		
	}
	
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

		AssetTypeListBackendResponseEvent assetTypeListBackendResponseEvent = (AssetTypeListBackendResponseEvent) responseEvent;
		
		try {
			// Both writes share one try. If the cache write throws, mC is not updated and the
			// exception is swallowed. The cast above sits outside the try, so a response event of
			// the wrong class still throws.
			mC.getMobiCacheService().setAssetTypeList(assetTypeListBackendResponseEvent.getAssetTypeList());
			mC.setAllAssetTypeList(assetTypeListBackendResponseEvent.getAssetTypeList());
		} catch (Exception e) {
		}
	}
	
	@Override
	public String getChildElementName()
	{
		// Expected reply element name; it is the same string as the request element name.
		return "assetTypeList";
	}
}
