package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

/**
 * Class to process the request that deletes a product from the shopping cart
 * of a sales order.
 * 
 */
public class DeleteFromShoppingCartRequestResponseHandler extends BackendRequestResponseHandler {

  private static final String LOG_TAG =
    DeleteFromShoppingCartRequestResponseHandler.class.getName();

  /**
   * Builds the inner XML for removing one product from a sales order's cart. The product comes
   * from productId and the order fields come from requestParam, which must be a SalesOrderDTO with a
   * customer set, or the cast or getCustomer() call fails.
   */
  protected String buildSubRequest(RequestContext requestContext,
    String tokenId, BaseDTO requestDto, long productId) {

    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    StringBuffer requestXml = new StringBuffer();

    SalesOrderDTO dto = (SalesOrderDTO) requestDto;
    requestXml.append("<salesOrderId>");
    requestXml.append(dto.getSalesOrderId());
    requestXml.append("</salesOrderId>");

    requestXml.append("<typeId>");
    requestXml.append(dto.getTypeId());
    requestXml.append("</typeId>");

    requestXml.append("<cStatusId>");
    requestXml.append(dto.getCustomStatusId());
    requestXml.append("</cStatusId>");

    requestXml.append("<statusId>");
    requestXml.append(dto.getStatusId());
    requestXml.append("</statusId>");

    requestXml.append("<customerId>");
    requestXml.append(dto.getCustomer().getCustomerId());
    requestXml.append("</customerId>");

    requestXml.append("<productId>");
    requestXml.append(productId);
    requestXml.append("</productId>");
    // invoiceItemId is sent only when the order holds a new line item; otherwise the element is
    // left out entirely.
    if (dto.getNewLineItem() != null) {
      requestXml.append("<invoiceItemId>");
      requestXml.append(dto.getNewLineItem().getInvoiceItemId());
      requestXml.append("</invoiceItemId>");
    }

    // The URL is set on the request context as a side effect. The returned string is only the body
    // elements.
    requestContext
      .setUrl(getUrl("/api/device/salesOrder/deleteFromShoppingCart.html"));

    return requestXml.toString();
  }

  protected int getType() {
    return 1629;
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode,
    String errorMessage) {

    return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage,
      false);
  }

  /**
   * Does any post processing, like adding data to a list in cache, removing
   * from a list in cache etc. After this post processing is done, response is
   * created and sent to the Activity.
   * 
   * @param productId
   *          id of the product
   * @param dto
   *          input parameters of the request
   * @param responseEvent
   *          response event
   */
  protected void updateCache(long productId, BaseDTO dto,
    BackendResponseEvent responseEvent) {
    // On success response update the sales order in the cache
    if (null != responseEvent
      && responseEvent.getStatus() == 1) {
      // This cast holds because getResponseFromXml and getResponseEvent both create
      // SalesOrderBackendResponseEvent.
      SalesOrderDTO salesOrderDTO =
        ((SalesOrderBackendResponseEvent) responseEvent).getSalesOrder();
      // A failure while writing to the cache does not change the response that has already been
      // built.
      try {
        mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);
      } catch (Exception e) {
        // Cache failures are ignored
      }
    }
  }

  @Override
  public String getChildElementName() {

    return "so";
  }

  /**
   * Method to extract response specific attributes from the global XML response
   * and populate the response event bean.
   * 
   * @param dto
   *          just to handle cache
   * @param xmlProcessor
   *          global XML response
   * @return event for the request
   */
  protected BackendResponseEvent getResponseFromXml(long productId,
    BaseDTO dto,
    GlobalXmlBackendResponseProcessor xmlProcessor,
    Element childElement) {

    // A missing or wrongly named element goes through getResponseFromCacheOrReturnError with
    // status 2 and error code 16.
    if (childElement == null) {
      return getResponseFromCacheOrReturnError(productId, dto,
        2, 16,
        "childElement is null");
    }

    else if (!childElement.getName().equals("so")) {
      // The name checked here must match getChildElementName().
      return getResponseFromCacheOrReturnError(productId, dto,
        2, 16,
        "name is not \"wo\"");
    }

    SalesOrderDTO salesOrderDTO =
      XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);

    // Create and populate response event bean
    SalesOrderBackendResponseEvent responseBean =
      new SalesOrderBackendResponseEvent(1);
    responseBean.setType(getType());
    responseBean.setSalesOrder(salesOrderDTO);

    return responseBean;
  }

  @Override
  protected String getRequestElementName() {
    return "deleteFromCart";
  }
}
