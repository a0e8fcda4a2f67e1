/*
 * Fetches a filtered work order list from the backend using the criteria in a WorkOrderSearchDTO,
 * and keeps the last custom list in the cache. processRequestAndResponse returns the cached list
 * when the DTO requests a local search and the cache is non-empty; otherwise the base handler
 * sends the request that buildSubRequest builds. getResponseFromXml turns "wo" elements into
 * WorkOrderDTOs and updateCache stores them. getResponseFromCacheOrReturnError offers the cached
 * list before falling back to an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * This class is responsible to figure out request to get work order list and its response to obtain work order list.
 */  
public class GetCustomWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCustomWorkOrderListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/workOrder/custom/list.html";
    protected boolean cache = true;

    protected String getRequestElementName() {
        return "wolist";
    }

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // dto must be a WorkOrderSearchDTO, since any other type fails this cast.
        WorkOrderSearchDTO workOrderSearchDTO = ((WorkOrderSearchDTO) dto);
        //Default

        if(workOrderSearchDTO.isDefault()){
            //Try to get recent search by user
            WorkOrderSearchDTO recentWorkOrderSearchDTO = mC.getMobiCacheService().getWorkOrderSearch();
            // For a default search, a cached recent search replaces the DTO, so the save check and
            // all the XML fields below come from that recalled search.
            if(recentWorkOrderSearchDTO != null) {
                //We have a recent search
                workOrderSearchDTO = recentWorkOrderSearchDTO;
            }
        }
        //Need to save search??
        if (workOrderSearchDTO.isSaveThisSearch()) {
            // The save check runs on the possibly replaced DTO, so a recalled search that carries
            // the save flag is written back to the cache before the request is built.
            mC.getMobiCacheService().setWorkOrderSearchItem(workOrderSearchDTO);
        }


        StringBuffer searchXmlBuff = new StringBuffer();

        //WorkOrderId
        if(workOrderSearchDTO.getWorkOrderId() != null && workOrderSearchDTO.getWorkOrderId().length() > 0) {
            // woId is sent only when it is non-empty, while every field below is always sent, even
            // when its value is empty.
            searchXmlBuff.append("<woId>").append(xmlEncodeString(workOrderSearchDTO.getWorkOrderId())).append("</woId>");
        }

        // String fields pass through xmlEncodeString; status id, row count, assignedTo id and
        // radius are appended as they are. assignedForToday becomes Y or N, so true gives
        // "<assignedForToday>Y</assignedForToday>".
        searchXmlBuff.append("<cName>").append(xmlEncodeString(workOrderSearchDTO.getCustomerName())).append("</cName>")
        .append("<address>").append(xmlEncodeString(workOrderSearchDTO.getAddress())).append("</address>")
        .append("<city>").append(xmlEncodeString(workOrderSearchDTO.getCity())).append("</city>")
        .append("<zip>").append(xmlEncodeString(workOrderSearchDTO.getZip())).append("</zip>")
        .append("<status>").append(workOrderSearchDTO.getStatusId()).append("</status>")
        .append("<rc>").append(workOrderSearchDTO.getRowCount()).append("</rc>")
        .append("<assignedForToday>").append(workOrderSearchDTO.isAssignedForToday() ? "Y" : "N").append("</assignedForToday>")
        .append("<date>").append(xmlEncodeString(workOrderSearchDTO.getDate())).append("</date>")
        .append("<assignedTo>").append(workOrderSearchDTO.getAssignedToId()).append("</assignedTo>")
        .append("<radius>").append(workOrderSearchDTO.getRadius()).append("</radius>");

        requestContext.setUrl(getUrl(URL_TAG));

        return searchXmlBuff.toString();
    }
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto){
    	// Only a local search checks the cache. A null or empty cached list, or an exception,
    	// falls through to the backend call; a cache hit is flagged with setFromCache.
    	if(((WorkOrderSearchDTO)dto).isLocalSearch()){
    	try{
			Vector list = mC.getMobiCacheService().getCustomWorkOrderList();
			if(list != null && list.size() > 0) {
				WorkOrderListBackendResponseEvent event = new WorkOrderListBackendResponseEvent(1, true);
				event.setList(list);
				event.setFromCache(true);
				return event;
			}
		}catch (Exception e) {}
    	}
        return super.processRequestAndResponse(id, dto);
    }
    

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new WorkOrderListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector woList = new Vector();
		if (childElement == null) {
			// Structural errors here go straight to an event with status 2 and error code 16,
			// rather than through getResponseFromCacheOrReturnError.
			return new WorkOrderListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		/* Validate root element */
		if (!childElement.getName().equals(getChildElementName()))	{
			return new WorkOrderListBackendResponseEvent(getType(), 2, 16, "name is not \"" + getChildElementName() + "\"", false);
		}

		int rootElementChildCount = childElement.getChildCount();	
		for (int counter = 0; counter < rootElementChildCount; counter++) {
			// Only child nodes of type code 4 are examined; non-element nodes and elements other
			// than "wo" are skipped.
			if (childElement.getType(counter) != 4) {
				continue;
			}
			Element subElement = (Element) childElement.getChild(counter);
			if (subElement == null) {
				continue;
			}
			if(subElement.getName().equals("wo")) {
				WorkOrderDTO woDTO = new WorkOrderDTO();

				woDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(subElement, "id", 0L));
				// The current time is passed as the fallback for a missing date attribute.
				woDTO.setCreationDate(xmlProcessor.getAttributeLongValue(subElement, "date", System.currentTimeMillis()));
				woDTO.setWorkOrderNumber(xmlProcessor.getAttributeValue(subElement, "number"));
				woDTO.setStatus(xmlProcessor.getAttributeIntValue(subElement, "status",  1));
				woDTO.setCustomStatusTypeId(xmlProcessor.getAttributeIntValue(subElement, "csId", 0));
				woDTO.setCustomStatusName(xmlProcessor.getAttributeValue(subElement, "csName"));
				woDTO.setTitle(xmlProcessor.getAttributeValue(subElement, "title"));
				xmlProcessor.getAttributeValue(subElement, "sList");
				woDTO.setWorkOrderTypeId(xmlProcessor.getAttributeLongValue(subElement, "typeId", 0l));
				woDTO.setWorkOrderTypeName(xmlProcessor.getAttributeValue(subElement, "typeName"));
				
				// The DTO is added before its appt children are read; later setter calls still
				// reach it, because the list holds the same object.
				woList.addElement(woDTO);
				int woElementChildCount = subElement.getChildCount();	
				for (int counter1 = 0; counter1 < woElementChildCount; counter1++) {
					if (subElement.getType(counter1) != 4) {
						continue;
					}
					Element appointmentElement = (Element) subElement.getChild(counter1);
					if (appointmentElement == null || !appointmentElement.getName().equals("appt")) {
						continue;
					}
					long apptStartTime = xmlProcessor.getAttributeLongValue(appointmentElement, "st", 0l);
					long apptEndTime = xmlProcessor.getAttributeLongValue(appointmentElement, "et", 0l);
					// Only an appointment with both times non-zero is applied, and a later valid
					// appt overwrites an earlier one. For example, (100, 200) followed by (300,
					// 400) leaves 300 and 400.
					if(apptStartTime != 0 && apptEndTime != 0) {
						woDTO.setApptStartTime(apptStartTime);
						woDTO.setApptEndTime(apptEndTime);
					}
				}
			}
		}
		// The constructor takes only the status, so the type is set separately to match getType.
		WorkOrderListBackendResponseEvent responseEvent = new WorkOrderListBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setList(woList);

		return responseEvent;
	}

	@Override
	public String getChildElementName() {
		return "wolist";
	}

	@Override
	protected int getType() {
		return 1152;
	}

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
            int status, int errorCode, String errorMessage) {
        WorkOrderListBackendResponseEvent event = null;
        Vector list = null;

        try {
            list = mC.getMobiCacheService().getCustomWorkOrderList();
        }catch (Exception e) {}

        // Unlike processRequestAndResponse, this method returns any non-null cached list, even an
        // empty one, instead of the error event.
        if (list != null) {
            event = new WorkOrderListBackendResponseEvent(1, true);
            event.setList(list);
        }else {
            event = (WorkOrderListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        return event;
    }

	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		// Whatever search produced the response, the parsed list overwrites the single cached
		// custom list; exceptions from the cache are ignored.
		WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) responseEvent;
		try{
			mC.getMobiCacheService().setCustomWorkOrderList(event.getList());
		}catch (Exception e) {}
	}

}
