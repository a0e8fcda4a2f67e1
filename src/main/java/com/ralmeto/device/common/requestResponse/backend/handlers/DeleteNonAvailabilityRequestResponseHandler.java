/*
 * Deletes a non-availability entry. The request carries its id and a Y/N deleteRepeating flag. A
 * response element named "nonAvailability" is parsed into a NonAvailabilityDTO and wrapped in an
 * ObjectBackendResponseEvent with status 1. A missing or differently named element goes through
 * the inherited getResponseFromCacheOrReturnError with status 2 and error code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class DeleteNonAvailabilityRequestResponseHandler extends
  BackendRequestResponseHandler {

  private static final String LOG_TAG =
    DeleteNonAvailabilityRequestResponseHandler.class.getName();

  protected String buildSubRequest(RequestContext requestContext,
    String tokenId, BaseDTO requestDto, long id) {

    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    StringBuffer requestXml = new StringBuffer();

    NonAvailabilityDTO dto = (NonAvailabilityDTO) requestDto;
    // The flag maps true to "Y" and false to "N". For example, id 42 with the flag set builds
    // "<nonAvailabilityId>42</nonAvailabilityId><deleteRepeating>Y</deleteRepeating>".
    requestXml.append("<nonAvailabilityId>").append(dto.getId())
      .append("</nonAvailabilityId>").append("<deleteRepeating>")
      .append(dto.isDeleteAllFlag() ? "Y" : "N")
      .append("</deleteRepeating>");

    requestContext.setUrl(getUrl("/api/device/nonAvailability/delete.html"));
    return requestXml.toString();
  }

  @Override
  public String getChildElementName() {
    return "nonAvailability";
  }

  protected int getType() {
    return 1306;
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode,
    String errorMessage) {
    return new ObjectBackendResponseEvent(getType(), status, errorCode,
      errorMessage, false);
  }

  @Override
  protected BackendResponseEvent getResponseFromXml(long id,
    BaseDTO dto,
    GlobalXmlBackendResponseProcessor xmlProcessor,
    Element childElement) {

    // The null check must come before getName() below, which would otherwise throw
    // NullPointerException.
    if (childElement == null) {
      return getResponseFromCacheOrReturnError(id, dto,
        2, 16,
        "childElement is null");
    }

    // The expected name is the same string that getChildElementName returns.
    if (!childElement.getName().equals("nonAvailability")) {
      return getResponseFromCacheOrReturnError(id, dto,
        2, 16,
        "name is not \"wo\"");
    }

    // Parse the response element.
    NonAvailabilityDTO nonAvailabilityDTO =
      XmlParsingUtil.parseNonAvailability(xmlProcessor,
        childElement);

    // Create and populate response event bean
    ObjectBackendResponseEvent responseBean =
      new ObjectBackendResponseEvent(1);
    // The type is set here because the constructor above is given only the status.
    responseBean.setType(getType());
    responseBean.setObject(nonAvailabilityDTO);
    return responseBean;
  }

  @Override
  protected String getRequestElementName() {
    return "deleteNonAvailability";
  }

}
