package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableGenericEntityItem;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Class to process deleteAssociation.html.
 * 
 */
public class DeleteGenericEntityAssociationRequestResponseHandler extends
  BackendRequestResponseHandler {

  private static final String LOG_TAG =
    DeleteGenericEntityAssociationRequestResponseHandler.class.getName();

  private static final String URL_PATH =
    "/api/device/genericEntity/deleteAssociation.html";

  /**
   * The generic entity id is sent in the body and is also placed in the URL path. For example, id
   * 42 gives /api/device/genericEntity/42/deleteAssociation.html.
   */
  protected String buildSubRequest(RequestContext requestContext,
    String tokenId, BaseDTO requestDto, long id) {

    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    GenericEntityDTO dto = (GenericEntityDTO) requestDto;

    // Build the actual request
    StringBuffer requestXml = new StringBuffer();

    requestXml.append("<entityId>");
    requestXml.append(dto.getNewAssociationEntityId());
    requestXml.append("</entityId>");

    requestXml.append("<entityTypeId>");
    requestXml.append(dto.getNewAssociationEntityTypeId());
    requestXml.append("</entityTypeId>");

    requestXml.append("<genericEntityId>");
    requestXml.append(dto.getGenericEntityId());
    requestXml.append("</genericEntityId>");

    requestContext.setUrl(getUrl("/api/device/genericEntity/"
      + dto.getGenericEntityId() + "/deleteAssociation.html"));

    return requestXml.toString();
  }

  protected int getType() {
    return 1615;
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode,
    String errorMessage) {

    return new GenericEntityBackendResponseEvent(getType(), status, errorCode,
      errorMessage, false);
  }

  /**
   * Extract response from xml
   * 
   * @param childElement
   *          response element
   * @return event for the request
   */
  protected BackendResponseEvent getResponseFromXml(long id,
    BaseDTO dto,
    GlobalXmlBackendResponseProcessor xmlProcessor,
    Element childElement) {

    Vector list = new Vector();
    // Here a missing or mismatched element returns an error event directly, with status 2 and code
    // 16. It does not go through the cache or sync path.
    if (childElement == null) {
      return new GenericEntityBackendResponseEvent(getType(),
        2, 16,
        "childElement is null", false);
    }
    else if (!childElement.getName().equals("genericEntity")) {
      return new GenericEntityBackendResponseEvent(getType(),
        2, 16,
        "name is not \"customer\"", false);
    }

    GenericEntityDTO genericEntityDTO =
      XmlParsingUtil.parseGenericEntityXml(xmlProcessor,
        childElement);
    GenericEntityBackendResponseEvent responseBean =
      new GenericEntityBackendResponseEvent(1);
    responseBean.setType(getType());
    responseBean.setGenericEntity(genericEntityDTO);
    return responseBean;
  }

  /**
   * Only a failed request whose error code is a network error is queued for sync. Every other
   * failure returns the plain event from getResponseEvent.
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
    BaseDTO dto, int status, int errorCode, String errorMessage) {
    boolean isNetworkError = isNetworkError(errorCode);

    GenericEntityBackendResponseEvent responseBean = null;
    // If the request failed with network issues, add to sync.
    if (status != 1 && isNetworkError) {
      final SyncableGenericEntityItem item = new SyncableGenericEntityItem();
      GenericEntityDTO genericEntityDTO = (GenericEntityDTO) dto;
      // Derive a local id from the hash code
      int hashCode = genericEntityDTO.getHashCodeForId();
      long localId;
      if (hashCode > 0) {
        localId = Long.MAX_VALUE - hashCode;
      }
      else {
        localId = Long.MAX_VALUE + hashCode;
      }
      // The caller's DTO is changed in place only when it has no generic entity id yet: the local
      // id is then set before it is queued and cached.
      if (genericEntityDTO.getGenericEntityId() <= 0) {
        genericEntityDTO.setGenericEntityId(localId);
      }
      item.setSyncableObjId(genericEntityDTO.getGenericEntityId());
      item.setGenericEntityDTO(genericEntityDTO);
      // If queueing or caching throws, the error event for the original status is returned
      // instead.
      try {
        mC.getMobiSyncService().addSyncableItem(item);
        // Also store the Generic Entity and GeoTag in cache
        mC.getMobiCacheService().setGenericEntity(genericEntityDTO);

        if (null != genericEntityDTO.getGeoTag()) {
          mC.getMobiCacheService().setGeoTag(item.getSyncableObjId(),
            genericEntityDTO.getGeoTag());
        }
        // Once the item is queued, the request is reported as status 1.
        responseBean =
          new GenericEntityBackendResponseEvent(1);
      }
      catch (Exception e) {
        if (responseBean == null) {
          responseBean =
            (GenericEntityBackendResponseEvent) getResponseEvent(status,
              errorCode, errorMessage);
        }
        return responseBean;
      }
      // These flags tell the receiver that the entity came from the cache and the sync queue, not
      // from the backend.
      try {
        responseBean.setGenericEntity(genericEntityDTO);
        responseBean.setFromCache(true);
        responseBean.setFromSync(true);
      }
      catch (Exception e) {
      }
    }

    if (responseBean == null) {
      responseBean =
        (GenericEntityBackendResponseEvent) getResponseEvent(status, errorCode,
          errorMessage);
    }
    return responseBean;
  }

  /**
   * Does any post processing, like adding data to a list in cache, removing
   * from a list in cache etc. After this post processing is done, response is
   * created and sent to the Activity.
   * 
   * @param id
   *          id of the request
   * @param dto
   *          input parameters of the request
   * @param responseEvent
   *          response event
   */
  protected void postProcessing(long id, BaseDTO dto,
    BackendResponseEvent responseEvent) {

    super.postProcessing(id, dto, responseEvent);
  }

  @Override
  public String getChildElementName() {
    return "genericEntity";
  }

  @Override
  protected String getRequestElementName() {
    return "deleteGenericEntity";
  }
}
