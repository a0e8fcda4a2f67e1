/*
 * Turns a GenericEntityDTO into the XML body of an add request, and reads the entity back from the
 * server's reply. buildSubRequest writes the entity fields, an optional contact element, an
 * optional loc element and one DefaultFilledForm element per default form, then points the request
 * context at a fixed add URL. getResponseFromXml parses the returned genericEntity element into a
 * response event. When the call fails with a network error, getResponseFromCacheOrReturnError
 * gives the entity a local id, queues it with the sync service and stores it in the cache, so the
 * caller still gets an entity back.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableGenericEntityItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddGenericEntityRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddGenericEntityRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/genericEntity/add.html";

	/**
	 * Returns only the inner XML fragment made of sibling elements. The id argument is not used in
	 * the body either.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id) {
		this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// requestDto must be a GenericEntityDTO or this cast throws ClassCastException. A null requestDto fails on
		// getName below.
		GenericEntityDTO dto = (GenericEntityDTO)requestDto;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<name>");
		// Text values go through xmlEncodeString, while the id values below are appended as they
		// are, without encoding.
		buffer.append(xmlEncodeString(dto.getName()));
		buffer.append("</name>");
		buffer.append("<customStatusId>");
		buffer.append(dto.getCustomStatusId());
		buffer.append("</customStatusId>");
		buffer.append("<categoryId>");
		buffer.append(dto.getCategoryId());
		buffer.append("</categoryId>");
		buffer.append("<genericEntityOptionId>");
		buffer.append(dto.getGenericEntityOptionId());
		buffer.append("</genericEntityOptionId>");
		buffer.append("<genericEntityId>");
		buffer.append(dto.getGenericEntityId());
		buffer.append("</genericEntityId>");
		// The contact becomes one self-closing element with every value as an attribute. With no
		// contact, the element is left out entirely.
		if (dto.getContact() != null) {
			buffer.append("<contact ");
			ContactDTO contact = dto.getContact();
			
			buffer.append(" id=\"");
			buffer.append(contact.getContactId());
			buffer.append("\" ");

			buffer.append(" fName=\"");
			buffer.append(xmlEncodeString(contact.getFirstName()));
			buffer.append("\" ");
			
			buffer.append(" lName=\"");
			buffer.append(xmlEncodeString(contact.getLastName()));
			buffer.append("\" ");
			
			buffer.append(" email=\"");
			buffer.append(xmlEncodeString(contact.getEmail()));
			buffer.append("\" ");
			
			buffer.append(" phone=\"");
			buffer.append(xmlEncodeString(contact.getPhoneNumber()));
			buffer.append("\" ");
			buffer.append("/>");
		}
		
		AddressDTO address = dto.getAddress();
		if (address != null) {
			buffer.append("<loc");

			buffer.append(" id=\"");
			buffer.append(address.getAddressId());
			buffer.append("\" ");

			buffer.append(" add1=\"");
			buffer.append(xmlEncodeString(address.getAddress1()));
			buffer.append("\" ");

			buffer.append(" add2=\"");
			buffer.append(xmlEncodeString(address.getAddress2()));
			buffer.append("\" ");

			buffer.append(" city=\"");
			buffer.append(xmlEncodeString(address.getCity()));
			buffer.append("\" ");

			buffer.append(" st=\"");
			buffer.append(xmlEncodeString(address.getState()));
			buffer.append("\" ");
			
			buffer.append(" zip=\"");
			buffer.append(xmlEncodeString(address.getZipCode()));
			buffer.append("\" ");
			
			// Building the request also records the address's country id, both in persistence
			// under LAST_COUNTRY_ID and in the settings DTO along with the current network mode.
			// This happens only when an address is present, and it happens while the body is
			// built, so it is stored whatever the later reply is.
			mC.getPersistenceService().persistData("LAST_COUNTRY_ID", "" + address.getCountryId());
			SettingsDTO settingsDTO = mC.getSettings().getSettingsDTO();
			settingsDTO.setLastCountryId(address.getCountryId());
			settingsDTO.setNetworkMode(mC.getNetworkMode());
			mC.setSettings(settingsDTO);
			
			buffer.append(" cnId=\"");
			buffer.append(address.getCountryId());
			buffer.append("\" ");
			
			buffer.append(" nm=\"");
			buffer.append(xmlEncodeString(address.getName()));
			buffer.append("\" ");
			
			buffer.append(" currentLoc=\"");
			// currentLoc is sent as Y or N. Latitude and longitude below are turned into text by
			// concatenating them with an empty string.
			buffer.append(address.isCurrentLocation() ? "Y" : "N");
			buffer.append("\" ");
			
			buffer.append(" lt=\"");
			buffer.append(address.getLatitude() + "");
			buffer.append("\" ");
			
			buffer.append(" ln=\"");
			buffer.append(address.getLongitude() + "");
			buffer.append("\" ");
			
			buffer.append("/>");
		}
		// Each default form becomes a DefaultFilledForm element holding its three ids, then one
		// field element per updated name/value pair. A null or empty form list adds nothing, and a
		// form whose updated list is null keeps only its ids.
		if ((dto.getDefaultFilledFormList() != null) && (dto.getDefaultFilledFormList().size() > 0)) {
			for (int i = 0; i < dto.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO form = (FilledFormDTO)dto.getDefaultFilledFormList().get(i);
				buffer.append("<DefaultFilledForm>");
				
				buffer.append("<filledFormId>");
				buffer.append(form.getFilledFormId());
				buffer.append("</filledFormId>");
				
				buffer.append("<formHolderTypeId>");
				buffer.append(form.getFormHolderType());
				buffer.append("</formHolderTypeId>");
				buffer.append("<formId>");
				buffer.append(form.getFormId());
				buffer.append("</formId>");
				
				if (form.getUpdatedFieldList() != null) {
					for (int j = 0; j < form.getUpdatedFieldList().size(); j++) {
						NameValueDTO nv = (NameValueDTO)form.getUpdatedFieldList().elementAt(j);
						buffer.append("<field");
						
						buffer.append(" name=\"");
						buffer.append(xmlEncodeString(nv.getName()));
						buffer.append("\"");
						
						buffer.append(" value=\"");
						buffer.append(xmlEncodeString(nv.getValue()));
						buffer.append("\"");
						
						buffer.append("/>");
					}
				}
				buffer.append("</DefaultFilledForm>");
			}
		}
		// The path is fixed; id does not appear in it.
		requestContext.setUrl(getUrl(URL_PATH));

		return buffer.toString();
	}

	@Override
	protected int getType() {
		return 1615;
	}
	
	@Override
	protected String getRequestElementName() {
		return "addCust";
	}
	
	@Override
	public String getChildElementName() {
		return "genericEntity";
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new GenericEntityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) 
	{
		Vector<GenericEntityDTO> genericEntities = new Vector<GenericEntityDTO>();
		
		// A missing child element or one with the wrong name gives an error event with status 2
		// and error code 16 instead of throwing. That event is built directly, without going
		// through getResponseFromCacheOrReturnError.
		if (childElement == null) {
			return new GenericEntityBackendResponseEvent(getType(), 2, 
					16, "childElement is null", false);
		}

		if (!childElement.getName().equals("genericEntity")) {
			return new GenericEntityBackendResponseEvent(getType(), 2, 
					16, "name is not \"customer\"", false);
		}
		
		GenericEntityDTO genericEntity = XmlParsingUtil.parseGenericEntityXml(xmlProcessor, childElement);
		
		// This constructor takes only the status, so the type is set afterwards. The event carries
		// the entity parsed from the reply.
		GenericEntityBackendResponseEvent event = new GenericEntityBackendResponseEvent(1);
		event.setType(this.getType());
		event.setGenericEntity(genericEntity);
		
		return event;
	}

	/**
	 * Offline handling runs only when status is not 1 and isNetworkError accepts the error code.
	 * Any other failure goes straight to getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, 
			BaseDTO dto,	int status, int errorCode, String errorMessage) 
	{
		GenericEntityBackendResponseEvent event = null;
		
		if ((status != 1) && isNetworkError(errorCode)) {
			SyncableGenericEntityItem item = new SyncableGenericEntityItem();
			GenericEntityDTO genericEntity = (GenericEntityDTO)dto;
			int hashCode = genericEntity.getHashCodeForId();
			
			// Both branches subtract the magnitude of the hash code from Long.MAX_VALUE, so 100
			// and -100 both give Long.MAX_VALUE - 100, and 0 gives Long.MAX_VALUE. Even
			// Integer.MIN_VALUE stays in range, giving Long.MAX_VALUE - 2147483648.
			long objectId = Long.MAX_VALUE;
			if (hashCode > 0) {
				objectId = objectId - hashCode;
			} else {
				objectId = objectId + hashCode;
			}
			
			// This writes into dto itself, so the caller's DTO now carries the local id.
			genericEntity.setGenericEntityId(objectId);
			
			item.setSyncableObjId(genericEntity.getGenericEntityId());
			item.setGenericEntityDTO(genericEntity);
			// The item goes to the sync queue first, then the entity goes to the cache. The geo
			// tag is cached under the same local id, and only when the DTO has one. event is
			// assigned only after all of these calls succeed.
			try {
				mC.getMobiSyncService().addSyncableItem(item);
				mC.getMobiCacheService().setGenericEntity(genericEntity);
				if (genericEntity.getGeoTag() != null) {
					mC.getMobiCacheService().setGeoTag(item.getSyncableObjId(), genericEntity.getGeoTag());
				}
				event = new GenericEntityBackendResponseEvent(1);
			} catch (Exception e) {
				// event stays null, so the error response is returned below
			} finally {
				// This runs in both outcomes. When the try failed, event is null, so the first
				// setter throws, that exception is dropped here, and event stays null.
				try {
					event.setGenericEntity(genericEntity);
					event.setFromCache(true);
					event.setFromSync(true);
				} catch (Exception e) {
				}
			}
		}
		
		// Reached when offline handling was skipped or failed. getResponseEvent builds a
		// GenericEntityBackendResponseEvent, so the cast holds.
		if (event == null) {
			event = (GenericEntityBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		
		return event;
	}
	
	/**
	 * Adds no behaviour of its own and only delegates to the base class.
	 */
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		super.postProcessing(id, dto, responseEvent);
	}	
}
