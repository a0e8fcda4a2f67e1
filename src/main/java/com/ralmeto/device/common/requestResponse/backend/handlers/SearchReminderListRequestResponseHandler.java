/*
 * Searches reminders on the backend by entity, description, customer name, category and date
 * range. buildSubRequest writes the criteria as XML and sets the reminder search URL.
 * getResponseFromXml turns a reminderList reply into parsed reminder objects. This handler reads
 * no cache: when the backend cannot answer, it returns the error event built by getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ReminderSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Handler for the Search Reminder List Backend Request and Response.
 */
public class SearchReminderListRequestResponseHandler extends BackendRequestResponseHandler {

    /**
     * The log tag.
     */
    private static final String LOG_TAG = SearchReminderListRequestResponseHandler.class.getName();

    /**
     * The specific URL to append to the base URL.
     */
    private static final String URL_TAG = "/api/device/reminder/search.html";

    /**
     * The dto must be a non-null ReminderSearchDTO. Description, customer name and both dates pass
     * through xmlEncodeString, while entity id, entity type and category are appended as their
     * plain string form. All seven elements are written on every call, in this order.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer subRequestBuffer = new StringBuffer();
        requestContext.setUrl(getUrl(URL_TAG));

        ReminderSearchDTO reminderDTO =(ReminderSearchDTO) dto;

       subRequestBuffer.append("<entityId>");
       subRequestBuffer.append(reminderDTO.getEntityId());
       subRequestBuffer.append("</entityId>");

       subRequestBuffer.append("<entityTypeId>");
       subRequestBuffer.append(reminderDTO.getEntityTypeId());
       subRequestBuffer.append("</entityTypeId>");

       subRequestBuffer.append("<description>");
       subRequestBuffer.append(xmlEncodeString(reminderDTO.getDescription()));
       subRequestBuffer.append("</description>");

       subRequestBuffer.append("<customerName>");
       subRequestBuffer.append(xmlEncodeString(reminderDTO.getCustomerName()));
       subRequestBuffer.append("</customerName>");

       subRequestBuffer.append("<catgId>");
       subRequestBuffer.append(reminderDTO.getCategoryId());
       subRequestBuffer.append("</catgId>");

       subRequestBuffer.append("<fromDate>");
       subRequestBuffer.append(xmlEncodeString(reminderDTO.getFromDate()));
       subRequestBuffer.append("</fromDate>");

       subRequestBuffer.append("<toDate>");
       subRequestBuffer.append(xmlEncodeString(reminderDTO.getToDate()));
       subRequestBuffer.append("</toDate>");

        return subRequestBuffer.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {

        return new ReminderListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        // Accepts only a root named reminderList. Each element child named reminder is parsed in
        // document order and anything else is skipped, so a reply without reminders succeeds with
        // an empty list.
        Vector reminderObjectsVector = new Vector();

        // A missing or misnamed root comes back as an event with status 2 and code 16 rather than
        // as an exception.
        if (childElement == null) {

            return new ReminderListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }

        if (!childElement.getName().equals("reminderList")) {

            return new ReminderListBackendResponseEvent(getType(), 2, 16,
                    "name is not \"productList\"", false);
        }

        int numChildren = childElement.getChildCount();
        for (int i = 0; i < numChildren; i++) {

            // 4 is the element node type
            if (childElement.getType(i) == 4) {

                Element child = (Element) childElement.getChild(i);
                if (child != null && child.getName().equals("reminder")) {
                    
                    reminderObjectsVector.addElement(XmlParsingUtil.parseReminder(xmlProcessor, child));
                }   
            }
        }

        ReminderListBackendResponseEvent responseEvent = new ReminderListBackendResponseEvent(1);
        responseEvent.setType(getType());
        responseEvent.setList(reminderObjectsVector);

        return responseEvent;
    }



    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

        // Reminders have no local fallback, so the caller's status, code and message pass straight
        // into an event of this handler's type.
        return (ReminderListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getChildElementName()
     */
    public String getChildElementName() {

        // Must match the root name that getResponseFromXml checks.
        return "reminderList";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getRequestElementName()
     */
    protected String getRequestElementName() {

        // Outer element of the request, distinct from the reminderList reply root.
        return "reminderSearch";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralmeto.device.common.requestResponse.RequestResponseHandler#getType()
     */
    protected int getType() {

        // Type code attached to every event this handler builds.
        return 2040;
    }
}
