/*
 * Builds the XML body for adding a work order on the backend, parses the work order that comes
 * back, and keeps the local cache in step with the outcome. buildSubRequest turns a WorkOrderDTO
 * into flat tags plus optional customer, pickup, dropoff, service list and default filled form
 * elements, and sets the request URL as a side effect. getResponseFromXml wraps a parsed "wo"
 * element in a work order event, and updateCache stores that event's work order with its sync flag
 * cleared. When the request fails with a network error, getResponseFromCacheOrReturnError saves
 * the DTO for later sync and answers with a cached status-1 event instead of an error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderServiceTypeDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Ties request type 1151 to the addwo request element and the wo response element;
 * buildSubRequest, getResponseFromCacheOrReturnError and postProcessing cast the incoming BaseDTO
 * to WorkOrderDTO without a type check.
 */
public class AddWorkOrderRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = AddWorkOrderRequestResponseHandler.class
			.getName();
	private static final String URL_PATH = "/api/device/workOrder/add.html";

	/**
	 * Changes the DTO before serializing it and returns only the inner tags, since the addwo
	 * wrapper name comes from getRequestElementName. Free-text fields such as the title and
	 * address parts go through xmlEncodeString, while ids, numbers and the assigned date and time
	 * strings are appended as they are.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		WorkOrderDTO woDTO = (WorkOrderDTO) dto;
		// Only a negative creation date counts as unset and is replaced with the current time, so
		// the value sent and the value kept on the DTO agree; zero is sent unchanged.
		if (woDTO.getCreationDate() < 0) {
			woDTO.setCreationDate(System.currentTimeMillis());
		}
		// The sync id is sent as the device transaction id; the offline path in
		// getResponseFromCacheOrReturnError also uses it as the local work order id.
		long deviceTxnId = woDTO.getSyncId();
		StringBuffer sb = new StringBuffer();
		sb.append("<title>").append(xmlEncodeString(woDTO.getTitle()))
				.append("</title>");
		sb.append("<assignedTo>").append(woDTO.getAssignedTo())
				.append("</assignedTo>");
		sb.append("<createdDate>").append(woDTO.getCreationDate())
				.append("</createdDate>");
		sb.append("<deviceTransactionId>").append(deviceTxnId)
				.append("</deviceTransactionId>");

		Log.e("MobiDebug", " picDateButton work order assign date "
				+ woDTO.getAssignedDate());
		sb.append("<assignedDate>").append(woDTO.getAssignedDate())
				.append("</assignedDate>");
		sb.append("<assignedTime>").append(woDTO.getAssignedTime())
				.append("</assignedTime>");
		sb.append("<duration>").append(woDTO.getDuration()).append("</duration>");
		sb.append("<status>").append(woDTO.getStatus()).append("</status>");
		sb.append("<csId>").append(woDTO.getCustomStatusTypeId())
				.append("</csId>");

		sb.append("<woTypeId>").append(woDTO.getWorkOrderTypeId())
				.append("</woTypeId>");
		sb.append("<assetId>").append(woDTO.getAssetId()).append("</assetId>");
		sb.append("<projectId>").append(woDTO.getProjectId())
				.append("</projectId>");
		sb.append("<assetMaintenanceServiceTypeId>");
		sb.append(woDTO.getAssetMaintenanceServiceTypeId())
				.append("</assetMaintenanceServiceTypeId>");
		sb.append("<assetMaintenanceServiceId>")
				.append(woDTO.getAssetMaintenanceServiceId())
				.append("</assetMaintenanceServiceId>");
		sb.append("<entityActionId>").append(woDTO.getEntityActionId())
				.append("</entityActionId>");

		woDTO.isNewWorkOrder();
		// extId carries the work order id, which after an offline save is the sync id.
		sb.append("<extId>").append(woDTO.getWorkOrderId())
				.append("</extId>");

		// attach customer
		CustomerDTO cust = woDTO.getCustomer();
		// Only the customer id is sent, as an attribute on an empty customer element, and the
		// element is left out entirely when there is no customer.
		if (cust != null) {
			sb.append("<customer ").append("id").append("=\"")
					.append(cust.getCustomerId()).append("\" />");
		}

		// attach (pickupLocation)
		AddressDTO pickupAddr = woDTO.getAddress();
		if (pickupAddr != null) {
			sb.append("<loc");
			// An address with an id above zero is referenced by id alone; an id of zero or less
			// takes the inline branch, which sends every field as an attribute. Latitude and
			// longitude are turned into text by string concatenation.
			if (pickupAddr.getAddressId() > 0) {
				sb.append(" id=\"").append(pickupAddr.getAddressId())
						.append("\" />");
			} else {
				sb.append(" add1=\"")
						.append(xmlEncodeString(pickupAddr.getAddress1()))
						.append("\" ");
				sb.append(" add2=\"")
						.append(xmlEncodeString(pickupAddr.getAddress2()))
						.append("\" ");
				sb.append(" city=\"")
						.append(xmlEncodeString(pickupAddr.getCity()))
						.append("\" ");
				sb.append(" st=\"")
						.append(xmlEncodeString(pickupAddr.getState()))
						.append("\" ");
				sb.append(" zip=\"")
						.append(xmlEncodeString(pickupAddr.getZipCode()))
						.append("\" ");
				sb.append(" cnId=\"").append(pickupAddr.getCountryId())
						.append("\" ");
				sb.append(" nm=\"")
						.append(xmlEncodeString(pickupAddr.getName()))
						.append("\" ");
				sb.append(" lt=\"").append("" + pickupAddr.getLatitude())
						.append("\" ");
				sb.append(" ln=\"").append("" + pickupAddr.getLongitude())
						.append("\" />");

			}
		}

		// attach dropoff Address
		AddressDTO deliveryAddr = woDTO.getDropoffLocation();
		// Same id-or-inline rule as the pickup location, written as a dropoff element.
		if (deliveryAddr != null) {
			sb.append("<dropoff");
			if (deliveryAddr.getAddressId() > 0) {
				sb.append(" id=\"").append(deliveryAddr.getAddressId())
						.append("\" />");
			} else {
				sb.append(" add1=\"")
						.append(xmlEncodeString(deliveryAddr.getAddress1()))
						.append("\" ");
				sb.append(" add2=\"")
						.append(xmlEncodeString(deliveryAddr.getAddress2()))
						.append("\" ");
				sb.append(" city=\"")
						.append(xmlEncodeString(deliveryAddr.getCity()))
						.append("\" ");
				sb.append(" st=\"")
						.append(xmlEncodeString(deliveryAddr.getState()))
						.append("\" ");
				sb.append(" zip=\"")
						.append(xmlEncodeString(deliveryAddr.getZipCode()))
						.append("\" ");
				sb.append(" cnId=\"").append(deliveryAddr.getCountryId())
						.append("\" ");
				sb.append(" nm=\"")
						.append(xmlEncodeString(deliveryAddr.getName()))
						.append("\" ");
				sb.append(" lt=\"").append("" + deliveryAddr.getLatitude())
						.append("\" ");
				sb.append(" ln=\"").append("" + deliveryAddr.getLongitude())
						.append("\" />");
			}
		}

		// Joins the ids of the WorkOrderServiceTypeDTO entries with commas into a single
		// serviceList text node. A non-null but empty list still emits an empty serviceList
		// element, while a null list emits nothing.
		if (woDTO.getServiceList() != null) {
			StringBuffer buff = new StringBuffer();
			int count = woDTO.getServiceList().size();
			for (int i = 0; i < count; i++) {
				buff.append(((WorkOrderServiceTypeDTO) woDTO.getServiceList()
						.elementAt(i)).getId());
				if (i <= count - 1) {
					buff.append(",");
				}
			}

			sb.append("<serviceList>");
			sb.append(buff.toString());
			sb.append("</serviceList>");
		}

		// Each default filled form becomes its own DefaultFilledForm element with its three ids,
		// followed by one field element per updated name/value pair; a form whose updated field
		// list is null sends no field elements.
		if (woDTO.getDefaultFilledFormList() != null
				&& woDTO.getDefaultFilledFormList().size() > 0) {
			for (int i = 0; i < woDTO.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO form = (FilledFormDTO) woDTO
						.getDefaultFilledFormList().get(i);
				sb.append("<DefaultFilledForm>");
				sb.append("<filledFormId>").append(form.getFilledFormId())
						.append("</filledFormId>");
				sb.append("<formHolderTypeId>").append(form.getFormHolderType())
						.append("</formHolderTypeId>");
				sb.append("<formId>").append(form.getFormId())
						.append("</formId>");

				if (form.getUpdatedFieldList() != null) {
					for (int j = 0; j < form.getUpdatedFieldList().size(); j++) {
						NameValueDTO nameValue = (NameValueDTO) form
								.getUpdatedFieldList().elementAt(j);
						sb.append("<field ");
						sb.append("name=\"")
								.append(xmlEncodeString(nameValue.getName()))
								.append("\" ");
						sb.append("value=\"")
								.append(xmlEncodeString(nameValue.getValue()))
								.append("\"");
						sb.append("/>");
					}
				}
				sb.append("</DefaultFilledForm>");
			}
		}

		// The endpoint is always URL_PATH resolved through getUrl and set on the request context.
		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "addwo";
	}

	@Override
	protected int getType() {
		// This value is stamped on every event the handler builds.
		return 1151;
	}

	/**
	 * A missing or wrongly named child gives a status-2 event with error code 16. Otherwise the
	 * element is parsed with XmlParsingUtil.parseWorkOrder into a status-1 event, and updateCache
	 * later reads that work order back through getWorkOrder.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector woList = new Vector();
		BackendResponseEvent ev = null;
		if (childElement == null) {
			return new WorkOrderBackendResponseEvent(getType(), 2, 16,
					"childElement is null", false);
		}
		if (!childElement.getName().equals("wo")) {
			return new WorkOrderBackendResponseEvent(getType(), 2, 16,
					"name is not \"workOrder\"", false);
		} else {
			WorkOrderDTO workOrder = XmlParsingUtil.parseWorkOrder(childElement, xmlProcessor);
			ev = new WorkOrderBackendResponseEvent(1);
			ev.setType(getType());
			((WorkOrderBackendResponseEvent) ev).setWorkOrder(workOrder);
		}
		return ev;
	}

	/**
	 * Acts only on a non-null DTO with a status other than 1. A network error saves the DTO for
	 * later sync and returns a cached success event, and any other error removes it from the
	 * cache. If the save throws, or in every other case, the method falls through to a plain error
	 * event from getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO dto, int status, int errorCode, String errorMessage) {
		WorkOrderDTO woDto = (WorkOrderDTO) dto;
		if (woDto != null && status != 1) {
			if (isNetworkError(errorCode)) {
				woDto.setNeedToSync(true);
				try {
					// A work order id of zero or less means the server has not assigned one yet,
					// so the sync id becomes the local work order id and a provisional schedule is
					// filled in.
					if (woDto.getWorkOrderId() <= 0) {
						// offline: build a provisional work order with a one-hour appointment
						woDto.setWorkOrderId(woDto.getSyncId());
						woDto.setCreationDate(System.currentTimeMillis());
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yyyy");
						// An existing assigned date is kept; a null or empty one becomes today's
						// date in MM/dd/yyyy form.
						if (woDto.getAssignedDate() == null
								|| woDto.getAssignedDate().length() <= 0) {
							woDto.setAssignedDate(sdf.format(new Date()));
						}
						// The assigned time is always overwritten with the current HH:mm and the
						// duration is fixed at "01:00", matching the one-hour appointment built
						// below.
						sdf = new SimpleDateFormat("HH:mm");
						woDto.setAssignedTime(sdf.format(new Date()));
						woDto.setDuration("01:00");

						ActivityDTO appt = new ActivityDTO();
						appt.setActivityTypeId(1);
						appt.setStartTime(System.currentTimeMillis());
						woDto.setApptStartTime(System.currentTimeMillis());
						// 60 * 60 * 1000 is 3,600,000 ms, so the appointment ends one hour after
						// its start. The activity and the work order each read
						// System.currentTimeMillis separately for their start, so the two values
						// can differ by a few milliseconds.
						appt.setEndTime( System.currentTimeMillis() + 60 * 60 * 1000);

						woDto.setApptEndTime(appt.getEndTime());
						appt.setUserId(woDto.getAssignedTo());
						appt.setUserName(mC.getUserName());
						appt.setWorkOrderId(woDto.getWorkOrderId());

						woDto.setStatus(2);
						// The activity list is replaced rather than appended to, leaving this
						// single appointment.
						Vector list = new Vector();
						list.add(appt);
						woDto.setActivityList(list);
					}
					// Runs for every network error, including work orders that already have an id.
					// The returned event has status 1 with fromCache and fromSync set, while the
					// DTO stays flagged as needing sync.
					mC.getMobiCacheService().setWorkOrder(woDto);
					WorkOrderBackendResponseEvent ev = new WorkOrderBackendResponseEvent(
							1);
					ev.setConnectionStatus(mC.getConnectionStatus());
					ev.setWorkOrder(woDto);
					ev.setFromCache(true);

					ev.setFromSync(true);
					return ev;
				} catch (Exception e) {
				}
			} else {
				// A failure that is not a network error drops the work order from the local cache.
				// An exception thrown here is swallowed, and the error event is still returned.
				try {
					mC.getMobiCacheService().removeWorkOrder(woDto);
				} catch (Exception e) {
				}
			}
		}
		return (WorkOrderBackendResponseEvent) getResponseEvent(status,
				errorCode, errorMessage);
	}

	/**
	 * After the base processing, a status-1 response removes the submitted DTO from the cache; a
	 * failed removal is printed and not rethrown.
	 */
	@Override
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		super.postProcessing(id, dto, responseEvent);
		if (responseEvent.getStatus() == 1) {
			WorkOrderDTO workOrder = (WorkOrderDTO) dto;
			try {
				mC.getMobiCacheService().removeWorkOrder(workOrder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Casts the event without a check, so it expects a WorkOrderBackendResponseEvent. A null work
	 * order skips caching, and exceptions from the cache are swallowed.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		WorkOrderBackendResponseEvent wev = (WorkOrderBackendResponseEvent) responseEvent;
		try {
			WorkOrderDTO woDto = wev.getWorkOrder();
			if (woDto != null) {
				woDto.setNeedToSync(false);
				mC.getMobiCacheService().setWorkOrder(wev.getWorkOrder());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Every error event from this handler is a WorkOrderBackendResponseEvent, which lets
	 * getResponseFromCacheOrReturnError cast the result.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new WorkOrderBackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

	/**
	 * Must match the name that getResponseFromXml checks.
	 */
	@Override
	public String getChildElementName() {
		return "wo";
	}
}
