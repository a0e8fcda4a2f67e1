package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Handler for the delete permit request.
 * 
 * 
 */
public class DeletePermitRequestResponseHandler extends
  BackendRequestResponseHandler {

  private static final String LOG_TAG =
    DeletePermitRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/permit/delete.html";

  protected String buildSubRequest(RequestContext requestContext,
    String tokenId, BaseDTO dto, long id) {

    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    // dto must be a PermitDTO, or this cast throws ClassCastException.
    PermitDTO permit = (PermitDTO) dto;

    // Build the actual request
    StringBuffer requestXml = new StringBuffer();

    requestXml.append("<permitId>");
    requestXml.append(permit.getPermitId());
    requestXml.append("</permitId>");

    requestContext.setUrl(getUrl(URL_PATH));

    return requestXml.toString();
  }

  protected int getType() {
    return 1660;
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode,
    String errorMessage) {

    return new BackendResponseEvent(getType(), status, errorCode, errorMessage,
      false);
  }

  /**
   * Sends the delete request only for permits that have a backend id; other
   * permits are reported as deleted right away.
   */
  public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
    PermitDTO permitDTO = (PermitDTO) dto;

    // Only permits with a positive id are sent to the backend. A permit with id 0 or less is
    // reported as deleted with status 1 and no request is made.
    if (permitDTO.getPermitId() > 0L) {
      return super.processRequestAndResponse(id, dto);
    }

    return new BackendResponseEvent(getType(), 1,
      0, null, false);
  }

  /**
   * Errors are returned as they are, without falling back to the cache.
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
    BaseDTO dto, int status, int errorCode, String errorMessage) {
    // Every failure, network errors included, returns the plain error event. Nothing is cached or
    // queued for sync.
    return getResponseEvent(status, errorCode, errorMessage);
  }

  @Override
  public String getChildElementName() {
    return "permit";
  }

  @Override
  protected String getRequestElementName() {
    return "permit";
  }
}
