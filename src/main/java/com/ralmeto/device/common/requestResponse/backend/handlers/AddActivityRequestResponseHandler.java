/*
 * Sends a new activity and reads back the stored one. buildSubRequest writes one activity element,
 * with ids and times as attributes and two encoded text children, and sets the add URL.
 * getResponseFromXml parses the reply through processActivityFromXml into an
 * ActivityBackendResponseEvent of type 1300. Any parse failure goes to
 * getResponseFromCacheOrReturnError with status 2 and code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class AddActivityRequestResponseHandler extends ActivityRequestResponseHandler {
  private static final String LOG_TAG = AddActivityRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/activity/add.html";

  protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
      long id) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    ActivityDTO activity = (ActivityDTO) dto;

    StringBuffer xmlRequest = new StringBuffer();

    // With a null dto the body stays empty, but the URL is still set below.
    if (activity != null) {
      // Attribute values are appended without encoding; for example workOrderId 5 and
      // activityTypeId 2 give <activity wId="5" atId="2" ...>.
      xmlRequest.append("<activity ");

      xmlRequest.append("wId=\"");
      xmlRequest.append(activity.getWorkOrderId());
      xmlRequest.append("\" ");

      xmlRequest.append("atId=\"");
      xmlRequest.append(activity.getActivityTypeId());
      xmlRequest.append("\" ");

      xmlRequest.append("catId=\"");
      xmlRequest.append(activity.getCustomActivityTypeId());
      xmlRequest.append("\" ");

      xmlRequest.append("st=\"");
      xmlRequest.append(activity.getStartTime());
      xmlRequest.append("\" ");

      xmlRequest.append("et=\"");
      xmlRequest.append(activity.getEndTime());
      xmlRequest.append("\" ");

      xmlRequest.append("tId=\"");
      xmlRequest.append(activity.getTaskId());
      // The last attribute has no trailing space, so the tag closes as tId="...">.
      xmlRequest.append("\"");

      xmlRequest.append(">");

      // Only the two free-text values pass through xmlEncodeString.
      xmlRequest.append("<catName>");
      xmlRequest.append(xmlEncodeString(activity.getCustomActivityTypeName()));
      xmlRequest.append("</catName>");

      xmlRequest.append("<title>");
      xmlRequest.append(xmlEncodeString(activity.getTitle()));
      xmlRequest.append("</title>");

      xmlRequest.append("</activity>");
    }

    requestContext.setUrl(getUrl(URL_PATH));

    return xmlRequest.toString();
  }

  protected String getRequestElementName() {
    return "addActivity";
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode,
      String errorMessage) {
    return new ActivityBackendResponseEvent(getType(), status, errorCode, errorMessage,
        false);
  }

  protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
      GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
    ActivityDTO activity = null;

    try {
      // This throws for a missing or misnamed element as well as for a parse error, so the catch
      // covers all three cases.
      activity = processActivityFromXml(xmlProcessor, childElement);
    }
    catch (Exception e) {
      mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);

      return getResponseFromCacheOrReturnError(id, dto,
          2, 16,
          "Error in parsing activity xml");
    }

    // Status 1 marks success, the value the error paths in these handlers compare against.
    ActivityBackendResponseEvent event = new ActivityBackendResponseEvent(1);
    // This constructor takes no type, so the type is set separately.
    event.setType(getType());
    event.setActivity(activity);

    return event;
  }

  protected int getType() {
		return 1300;
  }
}
