/*
 * Records a time tracking transaction for one entity's users. The transaction is posted as XML to
 * that entity's timeTracking update URL, and the returned entityTimeTrackingList is parsed into a
 * list event. If the reply is missing, misnamed or unparsable, the transaction closes and opens
 * today's cached entries for the listed users and is queued for sync. Today's cached list is then
 * returned, or an error event when it is empty. Server lists reach the cache through updateCache;
 * lists served from the cache are not written back.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncableTimeTracking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateEntityTimeTrackingListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	public UpdateEntityTimeTrackingListRequestResponseHandler() {
		super();
	}

	@Override
	protected String getRequestElementName() {
		return "updateEntityTimeTrackingList";
	}

	@Override
	public String getChildElementName() {
		return "entityTimeTrackingList";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer b = new StringBuffer();
		TimeTrackingTransactionDTO req = (TimeTrackingTransactionDTO) dto;
		b.append(XmlRequestUtil.getSyncTimeTrackingXml(req));
		// The entity id is placed in the path, while the XML body is built entirely by
		// XmlRequestUtil from the transaction.
		requestContext.setUrl(getUrl("/api/device/entity/" + req.getEntityId() + "/timeTracking/update.html"));
		return b.toString();
	}

	/**
	 * Error event used by the fallback path when the cache yields nothing; it carries this
	 * handler's type and the given status, code and message, with false in the last position.
	 */
	protected BackendResponseEvent getResponseEvent

	(int status, int errorCode, String errorMessage)

	{
		BackendResponseEvent response = new TimeTrackingListBackendResponseEvent(
				getType(), status, errorCode,
				errorMessage, false);
		return response;

	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		Vector timeList = new Vector();

		// A null or misnamed reply does not fail outright: it takes the local path with status 2
		// and code 16, so the transaction is still recorded.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16, "childElement is null");
		} else {
			if (!childElement.getName().equals("entityTimeTrackingList")) {
				return getResponseFromCacheOrReturnError(id, dto,
						2,
						16,
						"name is not \"docList\"");
			}
		}

		int count = childElement.getChildCount();
		Object primitiveDTO = null;
		Element element = null;

		// Child nodes other than elements named timeTracking are ignored; a reply with none yields
		// a successful empty list.
		for (int i = 0; i < count; i++) {
			element = null;
			// node type 4 is an element node
			if (childElement.getType(i) == 4) {
				element = (Element) childElement.getChild(i);
				if (element != null && element.getName().equals("timeTracking")) {
					try {
						primitiveDTO = XmlParsingUtil.parseTimeTracking(xmlProcessor,element);
					} catch (Exception e) {
						return getResponseFromCacheOrReturnError(id,
								dto, 2,
								16,
								"error in parsing is not \"docList\"");
					}
					timeList.addElement(primitiveDTO);
				}
			}
		}

		TimeTrackingListBackendResponseEvent response = new TimeTrackingListBackendResponseEvent(
				1);
		response.setType(getType());
		response.setList(timeList);

		return response;
	}

	/**
	 * Example: user 9 has an entry today with end time 0, and a type 1 transaction for user 9
	 * arrives with start 1600 and no stop time. The open entry ends at 1600, a new open entry
	 * starting at 1600 is added, and the transaction is queued for sync.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		TimeTrackingTransactionDTO transaction = (TimeTrackingTransactionDTO) dto;
		Vector timeList = new Vector();

		// The range spans today from 00:00:00 to 23:59:59 in the default time zone. Entries left
		// open on earlier days fall outside it and are not closed.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		long date1=cal.getTimeInMillis();

		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);

		long date2=cal.getTimeInMillis();


		// Any exception in this block skips the remaining cache steps, but the transaction is
		// still queued for sync. If queueing fails, the error event is returned. Otherwise the
		// reload below still runs.
		if (transaction != null) {
			try {

				//we get the user ids associated with the transaction
				Set<Long> users = new HashSet<Long>();

				// A null user list leaves the set empty, so no entry is closed and no entry is
				// added.
				if (transaction.getUserIdList() != null) {
					for (int i = 0; i < transaction.getUserIdList().size(); i++) {
						users.add(((IdNameDTO) transaction.getUserIdList().get(i)).getId());
					}
				}

				List updateList = new ArrayList();

				//transaction types 1 and 2 stop all non-stopped time entries of these users
				boolean stopTime = false;
				if (transaction.getTimeTransactionType() == 1 ||
						transaction.getTimeTransactionType() == 2) {
					stopTime = true;
				}

				//we need to get today's cached time entries

				timeList = mC.getMobiCacheService().getTimeTrackingListForDateRange(date1,date2);
				
				if (timeList != null && timeList.size() > 0) {

					//try to update current time entries by stopTime
					for (int i = 0; i < timeList.size(); i++) {
						EntityTimeTrackingDTO time = (EntityTimeTrackingDTO) timeList.get(i);

						// All three conditions must hold. Entries of other users, entries with a
						// positive end time, and transactions of type 3 leave the cached entry
						// untouched.
						if (users.contains(time.getUserId()) &&
								stopTime &&
								time.getEndTime() <= 0) {

							// The stop time is preferred, then the start time, so the closing
							// entry and the new one meet; the current clock is used only when both
							// are zero or negative.
							if (transaction.getStopTime() > 0) {
								time.setEndTime(transaction.getStopTime());
							}
							else
								if (transaction.getStartTime() > 0) {
									time.setEndTime(transaction.getStartTime());
								}
								else {
									time.setEndTime(System.currentTimeMillis());
								}

							updateList.add(time);
							Log.e("MobiDebug", "update timeTracking id " + time.getEntityTimeTrackingId());
						}
					}
				}
				
				Log.e("MobiDebug", "timetracking transaction " + transaction.getTimeTransactionType());

				//transaction types 1 and 3 add a new time entry per user
				if (transaction.getTimeTransactionType() == 1 ||
						transaction.getTimeTransactionType() == 3)  {

					if (transaction.getUserIdList() != null) {
						for (int i = 0; i < transaction.getUserIdList().size(); i++) {
							IdNameDTO user = (IdNameDTO) transaction.getUserIdList().get(i);
							// One entry per listed user, each copying the transaction's times,
							// notes and activity type; a duplicated user id therefore gives two
							// entries with the same derived id.
							EntityTimeTrackingDTO timeDTO = new EntityTimeTrackingDTO();
							timeDTO.setStartTime(transaction.getStartTime());
							timeDTO.setEndTime(transaction.getStopTime());
							timeDTO.setUserId(user.getId());
							timeDTO.setEntityId(transaction.getEntityId());
							timeDTO.setEntityTypeId(transaction.getEntityTypeId());
							timeDTO.setNotes(transaction.getNotes());
							timeDTO.setCustomActivityTypeId(transaction.getCustomActivityTypeId());
							timeDTO.setCustomActivityTypeName(transaction.getCustomActivityTypeName());
							long id = timeDTO.getHashCodeForId();


							// The id is counted down from Long.MAX_VALUE by the hash's magnitude.
							// Hash 42 and hash -42 both give Long.MAX_VALUE - 42, and
							// Long.MIN_VALUE gives -1.
							if (id > 0) {
								id = (Long.MAX_VALUE - id);
							} else {
								id = (Long.MAX_VALUE + id);
							}
							timeDTO.setEntityTimeTrackingId(id);
							Log.e("MobiDebug", "add timeTracking id " + timeDTO.getEntityTimeTrackingId());
							updateList.add(timeDTO);
						}
					}
				}

				Log.e("MobiDebug", "update timeTrackingList size " + updateList.size());
				if (updateList.size() > 0) {
					// The local write passes false, while server results in updateCache pass true.
					mC.getMobiCacheService().updateTimeTrackingList(updateList, false);
				}

			} catch (Throwable tr) {
				mC.getLogService().debug(LOG_TAG, "local time tracking update failed: " + tr);
			}
			try {
				SyncableTimeTracking syncable = new SyncableTimeTracking();
				syncable.setTimeTrackingDTO(transaction);
				mC.getMobiSyncService().addSyncableItem(syncable);
			} catch (Throwable tr) {
				mC.getLogService().debug(LOG_TAG, "time tracking sync queueing failed: " + tr);
				return getResponseEvent(status, errorCode, errorMessage);
			}
		}

		// load timeList from cache again after the local update

		try {

			// With a null transaction only this reread runs, so the answer is just today's cached
			// entries or the error event.
			timeList = mC.getMobiCacheService().getTimeTrackingListForDateRange(date1,date2);
		} catch (Throwable tr) {
		}

		BackendResponseEvent response;

		// Any non-empty cached list is reported with status 1, whatever status the caller passed
		// in.
		if (timeList != null && timeList.size() > 0) {
			response = new TimeTrackingListBackendResponseEvent(
					1, true);
			((TimeTrackingListBackendResponseEvent) response).setList(timeList);
		} else {
			// nothing cached: return the error event
			response = getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {

		//Cache only if result list is not empty
		TimeTrackingListBackendResponseEvent listResponse = (TimeTrackingListBackendResponseEvent) responseEvent;
		// Writes only non-empty lists whose event is not flagged as from the cache; write failures
		// are dropped silently.
		if (listResponse.getList() != null
				&& listResponse.getList().size() > 0) {
			//Cache only new data from server
			if (!listResponse.isFromCache()) {
				try {
					mC.getMobiCacheService().updateTimeTrackingList(listResponse.getList(), true);
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	protected int getType() {
		return 1650;
	}

}
