/*
 * Fetches a filtered work order list, answering from the cached list when a local search is asked
 * for or when a default search finds the cache still fresh. buildSubRequest may swap a default
 * search for the stored search, saves the search when flagged, and sends the filter fields.
 * getResponseFromXml turns each wo element into a WorkOrderDTO with its services, appointment,
 * location and customer. updateCache stores the parsed list with the search's default flag, and on
 * failures getResponseFromCacheOrReturnError answers with the cached list when one exists.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderServiceTypeDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_TAG = "/api/device/workOrder/list.html";
	private static final String LOG_TAG = GetWorkOrderListRequestResponseHandler.class.getName();

	protected boolean cache = true;

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer out = new StringBuffer();

		// The cast requires a WorkOrderSearchDTO; a null dto fails on the next line.
		WorkOrderSearchDTO searchDTO = (WorkOrderSearchDTO)dto;
		WorkOrderSearchDTO workOrderSearch;
		
		if (searchDTO.isDefault())
		{
			// A default search is replaced by the stored search when one exists, so the request
			// uses those saved filter values; with none stored the incoming DTO is sent unchanged.
			workOrderSearch = mC.getMobiCacheService().getWorkOrderSearch();
			
			if(workOrderSearch != null) searchDTO = workOrderSearch;
			
		}
		
		// Saving happens after the swap, so it stores whichever DTO is actually sent, the stored
		// one included.
		if (searchDTO.isSaveThisSearch()) mC.getMobiCacheService().setWorkOrderSearchItem(searchDTO);
		
		// Only the work order id is optional; every other field is always sent, empty or not.
		if ( searchDTO.getWorkOrderId() != null && searchDTO.getWorkOrderId().length() > 0 ) {
			out.append("<woId>").append(xmlEncodeString(searchDTO.getWorkOrderId())).append("</woId>");
		}

		out.append("<cName>").append(xmlEncodeString(searchDTO.getCustomerName())).append("</cName>");
		out.append("<address>").append(xmlEncodeString(searchDTO.getAddress())).append("</address>");
		out.append("<city>").append(xmlEncodeString(searchDTO.getCity())).append("</city>");
		out.append("<zip>").append(xmlEncodeString(searchDTO.getZip())).append("</zip>");
		// Status, row count and assignee are appended without xmlEncodeString, unlike the text
		// fields.
		out.append("<status>").append(searchDTO.getStatusId()).append("</status>");
		out.append("<rc>").append(searchDTO.getRowCount()).append("</rc>");
		
		// Tell the server whether only work orders assigned for today are requested
		out.append("<assignedForToday>").append(searchDTO.isAssignedForToday() ? "Y" : "N").append("</assignedForToday>");
		
		//Search WO by dates, and assignedTo
		out.append("<date>").append(xmlEncodeString(searchDTO.getDate())).append("</date>");
		out.append("<assignedTo>").append(searchDTO.getAssignedToId()).append("</assignedTo>");

		requestContext.setUrl(getUrl(URL_TAG));

		return out.toString();
	}
	/**
	 * Decides between cache and network: a usable cached list is returned at once, otherwise the
	 * base class sends the request.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {		
		
		Vector workOrderList = null;		
		WorkOrderSearchDTO searchDTO = (WorkOrderSearchDTO)dto;

		boolean isDefault = searchDTO.isDefault();		
		boolean isSilentCalendarSearch = searchDTO.isLocalSearch();
		
		boolean useCachedData = false;
		
		// Use the cached list for local searches, or for default searches while the cache is within the retention interval (minutes)
		if ( isSilentCalendarSearch || (isDefault && System.currentTimeMillis() - mC.getMobiCacheService().getDefaultWorkOrderListUpdateTime() < (mC.getDataRetentionInterval() * 60000L)) ) {
			// For example, with a retention interval of 5 the window is 300000 ms, so a default
			// list cached 200000 ms ago is reused while one cached 400000 ms ago sends a new
			// request.
			useCachedData = true;
			
		}
		
		if ( useCachedData ) {
			try {
				// Reads the list under key 0L whatever the search fields hold, so a cache hit
				// ignores the filters.
				workOrderList = mC.getMobiCacheService().getWorkOrderList(0L);
			}
			catch (Exception ex){
				
			}
		}
		
		// An empty cached list counts as a miss and goes to the network, the same as a null or
		// failed read.
		if (workOrderList != null && workOrderList.size() > 0)
		{
			WorkOrderListBackendResponseEvent event = new WorkOrderListBackendResponseEvent(1, true);
			event.setList(workOrderList);
			// Marks the event as cache-sourced so it can be told apart from a fresh reply.
			event.setFromCache(true);
			return event;
		}
		else
		{
			return super.processRequestAndResponse(id, dto);
		}
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		WorkOrderListBackendResponseEvent event = new WorkOrderListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Element woElement, dateTimeElement;
		int woCount;
		Vector list = new Vector();

		// Unlike the fallback method below, these structural errors return an error event directly
		// and never consult the cache.
		if ( childElement == null) {
			return new WorkOrderListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if ( !childElement.getName().equals("wolist") ) {
			return new WorkOrderListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
		}

		woCount = childElement.getChildCount();

		for ( int i = 0; i < woCount; i++ ) {
			// 4 is the element node type
			if ( childElement.getType(i) == 4 ) {
				woElement = (Element)childElement.getChild(i);
				if ( woElement != null && woElement.getName().equals("wo") ) {
					WorkOrderDTO workOrder = new WorkOrderDTO();
					list.addElement(workOrder);
					// Missing attributes fall back to id 0, creation date now and status 1.
					workOrder.setWorkOrderId(xmlProcessor.getAttributeLongValue(woElement, "id", 0));
					workOrder.setCreationDate(xmlProcessor.getAttributeLongValue(woElement, "date", System.currentTimeMillis()));
					workOrder.setWorkOrderNumber(xmlProcessor.getAttributeValue(woElement, "number"));
					workOrder.setStatus(xmlProcessor.getAttributeIntValue(woElement, "status", 1));
					
					workOrder.setCustomStatusTypeId(xmlProcessor.getAttributeIntValue(woElement, "csId", 0));
					workOrder.setCustomStatusName(xmlProcessor.getAttributeValue(woElement, "csName"));
					
					workOrder.setTitle(xmlProcessor.getAttributeValue(woElement, "title"));
					
					
					// Services come as a comma separated list of "id:name" entries
					String serviceList = xmlProcessor.getAttributeValue(woElement, "sList");						
					workOrder.setWorkOrderTypeId(xmlProcessor.getAttributeLongValue(woElement, "typeId", 0));
		    		workOrder.setWorkOrderTypeName(xmlProcessor.getAttributeValue(woElement, "typeName"));
		    		
		    		// For example, "12:Install,15:Repair" gives two service entries with ids 12
		    		// and 15; an entry that does not split into exactly two parts on ":" is
		    		// dropped.
		    		if (serviceList != null && serviceList.trim().length() > 0)
					{
						Vector services = new Vector();
						Vector serviceEntries = StringUtil.getCommaSeparatedValues(serviceList);
						
			    		if (serviceEntries != null && serviceEntries.size() > 0)
						{
		    				Vector serviceEntry;
			    			for (int j=0; j<serviceEntries.size(); j++){
			    				
			    				serviceEntry = StringUtil.split((String)serviceEntries.elementAt(j), ":");
			    				if(serviceEntry != null && serviceEntry.size() == 2)
			    				{	    												
			    					WorkOrderServiceTypeDTO serviceType = new WorkOrderServiceTypeDTO();
			    					serviceType.setId(StringUtil.getLongValue((String)serviceEntry.elementAt(0), 0));
			    					serviceType.setName((String)serviceEntry.elementAt(1));	    					
			    					services.addElement(serviceType);
					
			    				}
			    			}
						}

			    		// When sList has text the list is set even if every entry was dropped;
			    		// when sList is absent or blank the service list is not set at all.
			    		workOrder.setServiceList(services);
			    		
					}
		    		
		    												
					int count;
					
					count = woElement.getChildCount();

					for ( int j = 0; j < count; j++ ) {
						if ( woElement.getType(j) == 4 ) {
							dateTimeElement = (Element)woElement.getChild(j);
							if ( dateTimeElement != null ) {

								if (dateTimeElement.getName().equals("appt")) {
									long apptStartTime = xmlProcessor.getAttributeLongValue(dateTimeElement, "st", 0);
									long apptEndTime = xmlProcessor.getAttributeLongValue(dateTimeElement, "et", 0);
									// Appointment times are kept only when both are nonzero, so a
									// half-filled appt element leaves the work order without one.
									if (apptStartTime != 0 && apptEndTime != 0) {
										workOrder.setApptStartTime(apptStartTime);
										workOrder.setApptEndTime(apptEndTime);
									}
								} else if (dateTimeElement.getName().equals("loc"))
								{
									AddressDTO address = new AddressDTO();
									address.setAddress1(xmlProcessor.getAttributeValue(dateTimeElement, "add1"));
									address.setAddress2(xmlProcessor.getAttributeValue(dateTimeElement, "add2"));
									address.setCity(xmlProcessor.getAttributeValue(dateTimeElement, "city"));
									// Inside loc, "st" is the state, while inside appt the same
									// attribute is the start time.
									address.setState(xmlProcessor.getAttributeValue(dateTimeElement, "st"));
									address.setCountryName(xmlProcessor.getAttributeValue(dateTimeElement, "cn"));
									address.setZipCode(xmlProcessor.getAttributeValue(dateTimeElement, "zip"));
									address.setName(xmlProcessor.getAttributeValue(dateTimeElement, "nm"));
									workOrder.setAddress(address);
								}
								else if (dateTimeElement.getName().equals("cust"))
								{
									CustomerDTO customer = new CustomerDTO();
									// Inside cust, "cn" is the company name, while inside loc it
									// is the country name.
									customer.setCompanyName(xmlProcessor.getAttributeValue(dateTimeElement, "cn"));
									ContactDTO primaryContact = new ContactDTO();
									primaryContact.setFirstName(xmlProcessor.getAttributeValue(dateTimeElement, "fn"));
									primaryContact.setLastName(xmlProcessor.getAttributeValue(dateTimeElement, "ln"));
									customer.setContact(primaryContact);
									workOrder.setCustomer(customer);
								}
							}
						}
					}
				}
			}
		}
		// The success event is built with status 1 and then given this handler's type.
		WorkOrderListBackendResponseEvent ev = new WorkOrderListBackendResponseEvent(1);
		ev.setType(getType());
		ev.setList(list);

		return ev;
	}
	/**
	 * Any non-null cached list, even an empty one, is returned as a cache-sourced success; only a
	 * null or failed read produces the error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

		WorkOrderListBackendResponseEvent ev ;
		Vector list = null;

		try {
			list = mC.getMobiCacheService().getWorkOrderList(0L);
		} catch ( Exception e ) {
		}


		if ( list != null ) {
			ev = new WorkOrderListBackendResponseEvent(1, true);
			ev.setList( list );
		} else {
			ev = (WorkOrderListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return ev;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

		WorkOrderListBackendResponseEvent ev = (WorkOrderListBackendResponseEvent) responseEvent;
		
		try {
			// The cast and any cache error are caught together, so a wrong DTO type leaves the
			// cache unwritten without failing the response.
			WorkOrderSearchDTO searchDTO = (WorkOrderSearchDTO)dto;
			
			boolean isDefault = searchDTO.isDefault();
			
			// The default flag goes with the list; processRequestAndResponse checks freshness only
			// for default searches, through getDefaultWorkOrderListUpdateTime.
			mC.getMobiCacheService().setWorkOrderList(ev.getList(), false, isDefault);
		} 
		catch ( Exception e ) {
		}
	}

	@Override
	public String getChildElementName() {
		return "wolist";
	}

	@Override
	protected int getType() {
		// Type 1152 is used both for error events from getResponseEvent and for the success event
		// built in getResponseFromXml.
		return 1152;
	}

	@Override
	protected String getRequestElementName() {
		return "wolist";
	}
}
