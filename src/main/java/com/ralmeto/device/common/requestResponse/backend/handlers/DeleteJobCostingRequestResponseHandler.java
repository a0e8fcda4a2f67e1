/*
 * Handles deleting an expense. processRequestAndResponse first removes the expense from the cache.
 * It then runs the inherited request flow only when the expense already has a backend id, and
 * otherwise returns a status 1 event at once. buildSubRequest sends just the expense id to a fixed
 * URL. If the request fails with a network error, getResponseFromCacheOrReturnError removes the
 * expense from the cache again before returning the error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Handler for the delete expense request.
 */
public class DeleteJobCostingRequestResponseHandler extends
  BackendRequestResponseHandler {

  private static final String LOG_TAG =
    DeleteJobCostingRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/expense/delete.html";

  protected String buildSubRequest(RequestContext requestContext,
    String tokenId, BaseDTO dto, long id) {

    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // dto must be an ExpenseDTO, or this cast throws ClassCastException.
        ExpenseDTO expense = (ExpenseDTO) dto;
        // Build the actual request
        StringBuffer requestXml = new StringBuffer();

    requestXml.append("<expenseId>");
        requestXml.append(expense.getExpenseId());
    requestXml.append("</expenseId>");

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
   * Removes the expense from the cache and sends the delete request only for
   * expenses that have a backend id.
   */
  public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        // The cache removal comes before any network call, so the expense leaves the cache even if
        // the backend request later fails.
        ExpenseDTO expenseDTO = (ExpenseDTO) dto;
    try {
          mC.getMobiCacheService().removeJobCosting(expenseDTO);
    }
    catch (Exception e) {
      // A cache failure ends processing here with a status 1 event, error code 0 and no message,
      // and no request is sent.
      return new BackendResponseEvent(getType(), 1,
        0, null, false);
    }

        // Expenses with an id of zero or below are never sent; for example, an id of 0 skips the
        // request and returns a status 1 event.
        if (expenseDTO.getExpenseId() > 0L) {
      return super.processRequestAndResponse(id, dto);
    }

    return new BackendResponseEvent(getType(), 1,
      0, null, false);
    }

    /**
   * On network errors the expense is removed from the cache.
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
    BaseDTO dto, int status, int errorCode, String errorMessage) {
        ExpenseDTO expenseDTO = (ExpenseDTO) dto;

    // Only network errors on a non-null dto trigger the removal; any other error goes straight to
    // the plain error event.
    if (null != expenseDTO && status != 1
      && isNetworkError(errorCode)) {
      try {
            mC.getMobiCacheService().removeJobCosting(expenseDTO);
      }
      catch (Exception e) {
        // If removal throws here, the error is replaced by a status 1 event.
        return new BackendResponseEvent(getType(), 1,
          0, null, false);
      }
    }
    return getResponseEvent(status, errorCode, errorMessage);
    }

  @Override
  public String getChildElementName() {
    return "expense";
  }

  @Override
  protected String getRequestElementName() {
    return "expense";
  }
}
