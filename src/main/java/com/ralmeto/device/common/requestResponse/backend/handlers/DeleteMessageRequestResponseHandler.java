/*
 * Sends a message delete request that carries only the message id. updateCache removes the message
 * from the cached message list and from the single-message store, then queues a message-list UI
 * event; it does this without checking the response status.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.ui.MessageListUpdateUIEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteMessageRequestResponseHandler extends
  BackendRequestResponseHandler {

  private static final String LOG_TAG =
    DeleteMessageRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/message/delete.html";

  protected String buildSubRequest(RequestContext requestContext,
    String tokenId, BaseDTO requestDto, long id) {

    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    StringBuffer requestXml = new StringBuffer();

    MessageDTO dto = (MessageDTO) requestDto;

    // With a null dto the body is an empty string, but the URL is still set.
    if (null != dto) {
      requestXml.append("<mid>");
      requestXml.append(dto.getMessageId());
      requestXml.append("</mid>");
    }

    requestContext.setUrl(getUrl(URL_PATH));
    return requestXml.toString();
  }

  protected int getType() {
    return 1400;
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode,
    String errorMessage) {
    return new BackendResponseEvent(getType(), status, errorCode, errorMessage,
      false);
  }

  protected void updateCache(long id, BaseDTO dto,
    BackendResponseEvent responseEvent) {
    // Delete the MessageDto from the list.
    MessageDTO messageDTO = (MessageDTO) dto;
    // The message is removed from both the message list and the single message store. dto must
    // be a MessageDTO.
    mC.getMobiCacheService().removeFromMessageList(messageDTO);
    // dto must be a MessageDTO; the earlier cast fails otherwise.
    mC.getMobiCacheService().removeMessage(messageDTO);
    // The UI event is added only after both cache removals have run, so any handler sees the
    // message already gone.
    mC.addUIEvent(new MessageListUpdateUIEvent());
  }

  @Override
  protected String getRequestElementName() {
    return "delMsg";
  }
}
