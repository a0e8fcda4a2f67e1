/*
 * Sends a load event to the backend and reads back the event the server returns. buildSubRequest
 * serialises the LoadEventDTO header fields and its items into XML. It then picks the load,
 * transfer or unload URL from the event type. getResponseFromXml accepts a loadEvent element,
 * parses it with XmlParsingUtil.parseLoadEvent and wraps the result in an
 * ObjectBackendResponseEvent. On a network error, getResponseFromCacheOrReturnError gives the DTO
 * a device-side id, saves it in the cache flagged for sync and returns a success event in place of
 * the failure.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableCustomerItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class LoadEventRequestResponseHandler extends BackendRequestResponseHandler {
  private static final String LOG_TAG = LoadEventRequestResponseHandler.class.getName();
  
  @Override
  protected BackendResponseEvent getResponseEvent(int status,
      int errorCode, String errorMessage) {
    return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
  }

  @Override
  protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
      Element childElement) {
    Vector productList = new Vector();
    
    /* the expected childElement is "loadEvent" */
    if (childElement == null) {
      // Both rejections return a ProductListBackendResponseEvent with status 2 and error code 16.
      // This differs from the plain BackendResponseEvent that getResponseEvent builds.
      return new ProductListBackendResponseEvent(getType(), 2, 16,
          "childElement is null", false);
    }

    if (!childElement.getName().equals("loadEvent")) {
      return new ProductListBackendResponseEvent(getType(), 2, 16,
          "name is not \"productList\"", false);
    }

    LoadEventDTO loadEvent = XmlParsingUtil.parseLoadEvent(childElement, xmlProcessor);
    // The parsed LoadEventDTO is carried as a generic object, tagged with this handler's type.
    ObjectBackendResponseEvent backendResponse = new ObjectBackendResponseEvent(1);
    backendResponse.setType(getType());
    backendResponse.setObject(loadEvent);
    return backendResponse;
  }

  @Override
  public String getChildElementName() {
    return "loadEvent";
  }

  @Override
  protected int getType() {
    return 1629;
  }

  @Override
  protected BackendResponseEvent getResponseFromCacheOrReturnError(
      long id, BaseDTO dto, int statusCode, int errorCode,
      String errorMessage) {
	//on a network error, store the load event in the cache and report success
		if (statusCode != 1 && isNetworkError(errorCode)) {
			/////// STORING LOAD EVENT LOCALLY
			LoadEventDTO loadEvent = (LoadEventDTO)dto;
			SyncableCustomerItem item = new SyncableCustomerItem();
			// Maps the hash into the top of the long range. A hash of 5 gives Long.MAX_VALUE - 5,
			// and a hash of -5 gives Long.MAX_VALUE + (-5), which is the same value. A hash of 0
			// takes the else branch and gives Long.MAX_VALUE. Even Integer.MIN_VALUE only
			// subtracts about two billion, so the sum cannot overflow.
			int hashcode = loadEvent.getHashCodeForId();
			long longId;
			if(hashcode > 0) {
				longId = (Long.MAX_VALUE - hashcode);
			} else {
				longId = (Long.MAX_VALUE + hashcode);
			}
			// The same derived id is stored both as the device-side id string and as the numeric
			// load event id.
			loadEvent.setDeviceLoadEventId(longId + "");
			loadEvent.setLoadEventId(longId);
			if(loadEvent.getLoadEventId() <= 0) {
				loadEvent.setLoadEventId(System.currentTimeMillis());
			}
			// Once stored, the network failure is reported as success. The stored event carries
			// needToSync for a later upload. A save failure keeps the network error.
			try {
				loadEvent.setNeedToSync(true);
				mC.getMobiCacheService().saveLoadEvent(loadEvent);
				statusCode = 1;
			} catch (Exception e) {
		  }
		}

    // Failures that are not network errors skip the caching block and keep their original status
    // and message.
    return getResponseEvent(statusCode, errorCode, errorMessage);
  }

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer subRequest = new StringBuffer();
		// The DTO must be a LoadEventDTO. Header values are appended as they are, while item
		// serial numbers and scan ids go through xmlEncodeString.
		LoadEventDTO loadEvent = (LoadEventDTO)dto;

		subRequest.append("<loadEventTypeId>");
		subRequest.append(loadEvent.getLoadEventType());
		subRequest.append("</loadEventTypeId>");

		subRequest.append("<loadEventDate>");
		subRequest.append(loadEvent.getLoadEventDate());
		subRequest.append("</loadEventDate>");

		subRequest.append("<loadEventUserId>");
		subRequest.append(loadEvent.getLoadEventUserId());
		subRequest.append("</loadEventUserId>");
		
		subRequest.append("<filledFormId>");
		subRequest.append(loadEvent.getFilledFormId());
		subRequest.append("</filledFormId>");		

		subRequest.append("<dueDate>");
		subRequest.append(loadEvent.getDueDate());
		subRequest.append("</dueDate>");
		
		subRequest.append("<fromWarehouseId>");
		subRequest.append(loadEvent.getFromWarehouseId());
		subRequest.append("</fromWarehouseId>");		
		
		subRequest.append("<toWarehouseId>");
		subRequest.append(loadEvent.getToWarehouseId());
		subRequest.append("</toWarehouseId>");		
		
		subRequest.append("<fromUserWarehouseId>");
		subRequest.append(loadEvent.getFromUserId());
		subRequest.append("</fromUserWarehouseId>");		
		
		subRequest.append("<toUserWarehouseId>");
		subRequest.append(loadEvent.getToUserId());
		subRequest.append("</toUserWarehouseId>");		
		
		subRequest.append("<loadEventItemList>");
		Vector itemList = loadEvent.getLoadEventItemList();
		if(itemList != null){
			for(int i=0;i<itemList.size();i++){
				LoadEventItemDTO item = (LoadEventItemDTO)itemList.elementAt(i);
				// An asset-product-type item that has selected assets expands into one ASSET item
				// per selected id, each with quantity 1. For example, two selected ids produce two
				// loadEventItem elements, and the item's own entityId and qty are not sent.
				if(item.getAssetListSelectedForAssetProductType() != null && item.getAssetListSelectedForAssetProductType().size()>0 && item.getEntityTypeId() == RalmeToEntityType.ASSET_PRODUCT_TYPE.getId()) {
					for(long prodId: item.getAssetListSelectedForAssetProductType()) {
						subRequest.append("<loadEventItem entityTypeId=\"");
						subRequest.append(RalmeToEntityType.ASSET.getId());
						subRequest.append("\" ");
						subRequest.append(" entityId=\"");
						subRequest.append(prodId);
						subRequest.append("\" ");
						subRequest.append(" workOrderId=\"");
						subRequest.append(item.getWorkOrderId());
						subRequest.append("\" ");
						subRequest.append(" qty=\"");
						subRequest.append(1);
						subRequest.append("\" />");
					}
				} else {
					// Every other item becomes a single element with its own entity, serial
					// numbers, scan id, work order, part-used id and quantity.
					subRequest.append("<loadEventItem entityTypeId=\"");
					subRequest.append(item.getEntityTypeId());
					subRequest.append("\" ");
					subRequest.append(" entityId=\"");
					subRequest.append(item.getEntityId());
					subRequest.append("\" ");
					subRequest.append(" serialNumbers=\"");
					subRequest.append(xmlEncodeString(item.getSerialNumbers()));
					subRequest.append("\" ");
					subRequest.append(" scanId=\"");
					subRequest.append(xmlEncodeString(item.getScanId()));
					subRequest.append("\" ");
					subRequest.append(" workOrderId=\"");
					subRequest.append(item.getWorkOrderId());
					subRequest.append("\" ");
					subRequest.append(" workOrderPartUsedId=\"");
					subRequest.append(item.getWorkOrderPartUsedId());
					subRequest.append("\" ");
					subRequest.append(" qty=\"");
					subRequest.append(item.getQty());
					subRequest.append("\" />");
				}
			}
		}
		subRequest.append("</loadEventItemList>");
		// Type 1 selects the load URL and type 3 the transfer URL. Every other value, including
		// unknown ones, selects the unload URL.
		if(loadEvent.getLoadEventType() == 1) {
			requestContext.setUrl(getUrl("/api/device/loadEvent/load.html"));
		} else if(loadEvent.getLoadEventType() == 3) {
			requestContext.setUrl(getUrl("/api/device/loadEvent/transfer.html"));
		} else {
			requestContext.setUrl(getUrl("/api/device/loadEvent/unload.html"));
		}
		// The whole request body is written to the error log under the MobiDebug tag on every
		// call.
		Log.e("MobiDebug", "the request " + subRequest.toString());
		return subRequest.toString();
	}

  @Override
  protected String getRequestElementName() {
    return "loadEvent";
  }
}
