package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Class to process delete.html.
 * 
 */
public class DeleteInvoiceRequestResponseHandler extends
  BackendRequestResponseHandler {

  private static final String LOG_TAG =
    DeleteInvoiceRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/invoice/delete.html";

  /**
   * Only invoiceId is sent. dto is not read here.
   */
  protected String buildSubRequest(RequestContext requestContext,
    String tokenId, BaseDTO dto, long invoiceId) {

    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    // Build the actual request
    StringBuffer requestXml = new StringBuffer();

    requestXml.append("<invoiceId>");
    requestXml.append(invoiceId);
    requestXml.append("</invoiceId>");

    requestContext.setUrl(getUrl(URL_PATH));

    return requestXml.toString();
  }

  protected int getType() {
    return 1104;
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode,
    String errorMessage) {

    return new BackendResponseEvent(getType(), status, errorCode, errorMessage,
      false);
  }

  /**
   * Removes the deleted task from the cache.
   * 
   * @param dto
   * @param responseEvent
   */
  protected void updateCache(long invoiceId, BaseDTO dto,
    BackendResponseEvent responseEvent) {
    // dto must be a TaskDTO, or this cast throws ClassCastException. This method removes
    // the task without checking the response status.
    TaskDTO taskDTO = (TaskDTO) dto;
    mC.getMobiCacheService().removeTask(taskDTO);
  }

  @Override
  protected String getRequestElementName() {
    return "delTask";
  }
}
