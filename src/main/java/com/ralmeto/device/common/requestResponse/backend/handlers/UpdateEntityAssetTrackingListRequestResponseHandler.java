/*
 * Records an asset tracking transaction for one entity. The transaction is sent to the backend as
 * XML posted to that entity's assetTracking update URL, and the returned entityAssetTrackingList
 * is parsed into a list event. When the reply is missing, misnamed or fails to parse, the
 * transaction is applied to today's cached entries instead and queued for sync. Today's cached
 * list is then returned, or an error event if that list is empty. updateCache writes only
 * non-empty lists that are not flagged as coming from the cache, so locally built answers are not
 * written twice.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncableAssetTracking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateEntityAssetTrackingListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	public UpdateEntityAssetTrackingListRequestResponseHandler() {
		super();
	}

	@Override
	protected String getRequestElementName() {
		return "updateEntityAssetTrackingList";
	}

	@Override
	public String getChildElementName() {
		return "entityAssetTrackingList";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer b = new StringBuffer();
		AssetTrackingTransactionDTO req = (AssetTrackingTransactionDTO) dto;
		b.append(XmlRequestUtil.getSyncAssetTrackingXml(req));
		// The entity id from the transaction goes into the path, so each entity gets its own
		// request URL; the XML body comes entirely from XmlRequestUtil.
		requestContext.setUrl(getUrl("/api/device/entity/" + req.getEntityId() + "/assetTracking/update.html"));
		return b.toString();
	}

	/**
	 * Builds the error-shaped event used when the cache has nothing to offer; it carries this
	 * handler's type, the given status, code and message, and false as its last argument.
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

		// A null or wrongly named child element is not reported directly: it falls back to the
		// local path with status 2 and code 16, so the transaction is still applied to the cache.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16, "childElement is null");
		} else {
			if (!childElement.getName().equals("entityAssetTrackingList")) {
				return getResponseFromCacheOrReturnError(id, dto,
						2,
						16,
						"name is not \"docList\"");
			}
		}

		int count = childElement.getChildCount();
		Object primitiveDTO = null;
		Element element = null;

		// Only element children named assetTracking become list entries. Text nodes and other
		// elements are skipped, so a reply with no matching children yields an empty list with
		// status 1.
		for (int i = 0; i < count; i++) {
			element = null;
			// node type 4 is an element node
			if (childElement.getType(i) == 4) {
				element = (Element) childElement.getChild(i);
				if (element != null && element.getName().equals("assetTracking")) {
					try {
						primitiveDTO = XmlParsingUtil.parseAssetTracking(xmlProcessor,element);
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
	 * Applies the transaction locally and answers from the cache. Example: type 1 with assets 5
	 * and 7 closes every open entry today for those assets and adds one new entry for each. Type 2
	 * only closes entries, type 3 only adds them, and any other type changes no cached entry but
	 * is still queued for sync.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		AssetTrackingTransactionDTO transaction = (AssetTrackingTransactionDTO) dto;
		Vector timeList = new Vector();


		// date1 and date2 bound today in the device's default time zone, from 00:00:00 to
		// 23:59:59. Both cache reads use this range, so open entries from earlier days are not
		// closed here.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		long date1=cal.getTimeInMillis();

		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);

		long date2=cal.getTimeInMillis();

		if (transaction != null) {
			try {

				//we get the asset ids associated with the transaction
				Set<Long> assetIds = new HashSet<Long>();

				// The set gives fast lookups in the loop below and collapses duplicate asset ids;
				// a null asset list leaves it empty, so nothing is closed.
				if (transaction.getAssetIdList() != null) {
					for (int i = 0; i < transaction.getAssetIdList().size(); i++) {
						assetIds.add(((IdNameDTO) transaction.getAssetIdList().get(i)).getId());
					}
				}

				List updateList = new ArrayList();

				//transaction types 1 and 2 stop all non-stopped entries of these assets
				boolean stopTime = false;
				if (transaction.getAssetTransactionType() == 1 ||
						transaction.getAssetTransactionType() == 2) {
					stopTime = true;
				}

				//we need to get today's cached entries
				timeList = mC.getMobiCacheService().getAssetTrackingListForDateRange(date1,date2);
			
				if (timeList != null && timeList.size() > 0) {

					//try to update current entries by stopTime
					for (int i = 0; i < timeList.size(); i++) {
						EntityAssetTrackingDTO time = (EntityAssetTrackingDTO) timeList.get(i);

						// An entry counts as open when its end time is zero or negative; entries
						// that have already ended keep their end time.
						if (assetIds.contains(time.getAssetId()) &&
								stopTime &&
								time.getEndTime() <= 0) {

							// The end time is chosen in order. A stop time such as 1700 wins; with
							// no stop time but a start time of 1600, the old entry ends where the
							// new one starts; with neither, it ends now.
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
							Log.e("MobiDebug", "update assetTracking id " + time.getEntityAssetTrackingId());
						}
					
					}
				}
				
				Log.e("MobiDebug", "assettracking transaction " + transaction.getAssetTransactionType());

				//transaction types 1 and 3 add a new entry per asset
				if (transaction.getAssetTransactionType() == 1 ||
						transaction.getAssetTransactionType() == 3)  {

					if (transaction.getAssetIdList() != null) {
						for (int i = 0; i < transaction.getAssetIdList().size(); i++) {
							IdNameDTO asset = (IdNameDTO) transaction.getAssetIdList().get(i);
							// Each new entry copies the transaction's start and stop times, so a
							// type 3 transaction with no stop time creates an entry that the check
							// above treats as open.
							EntityAssetTrackingDTO timeDTO = new EntityAssetTrackingDTO();
							timeDTO.setStartTime(transaction.getStartTime());
							timeDTO.setEndTime(transaction.getStopTime());
							timeDTO.setAssetId(asset.getId());
							timeDTO.setEntityId(transaction.getEntityId());
							timeDTO.setEntityTypeId(transaction.getEntityTypeId());
							timeDTO.setNotes(transaction.getNotes());
							timeDTO.setTrackingTypeId(transaction.getTrackingTypeId());
							timeDTO.setTrackingTypeName(transaction.getTrackingTypeName());
							long id = timeDTO.getHashCodeForId();


							// Mirrors the hash into a local id counted down from Long.MAX_VALUE.
							// Hash 1000 gives Long.MAX_VALUE - 1000, and hash -1000 gives the same
							// value, so hashes of equal magnitude collide; Long.MIN_VALUE alone
							// gives -1.
							if (id > 0) {
								id = (Long.MAX_VALUE - id);
							} else {
								id = (Long.MAX_VALUE + id);
							}
							timeDTO.setEntityAssetTrackingId(id);
							Log.e("MobiDebug", "add timeTracking id " + timeDTO.getEntityAssetTrackingId());
							updateList.add(timeDTO);
						}
					}
				}

				Log.e("MobiDebug", "update timeTrackingList size " + updateList.size());
				if (updateList.size() > 0) {
					// The local write passes false, where updateCache passes true for server data.
					mC.getMobiCacheService().updateAssetTrackingList(updateList, false);
				}
				// Queueing for sync happens only after every cache step above succeeds. Any
				// Throwable in this block is swallowed, so a failure there skips the queueing as
				// well.
				SyncableAssetTracking syncable = new SyncableAssetTracking();
				syncable.setAssetTrackingDTO(transaction);
				mC.getMobiSyncService().addSyncableItem(syncable);

			} catch (Throwable tr) {
			}
		}

		// load the list from cache again after the local update
		try {
			// Reread so the response includes the entries just closed or added. If this read
			// throws, the last list held is used: the first read's result, or the empty Vector.
			timeList = mC.getMobiCacheService().getAssetTrackingListForDateRange(date1,date2);
		} catch (Throwable tr) {
		}

		BackendResponseEvent response;

		// A non-empty cached list is returned with status 1 even when the caller passed an error
		// status; only an empty or null list turns into the error event.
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

	/**
	 * The cast relies on every event built in this class being a
	 * TimeTrackingListBackendResponseEvent.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {

		//Cache only if result list is not empty
		TimeTrackingListBackendResponseEvent listResponse = (TimeTrackingListBackendResponseEvent) responseEvent;
		// Empty lists and lists read from the cache are not written back, and write failures are
		// ignored.
		if (listResponse.getList() != null
				&& listResponse.getList().size() > 0) {
			
			//Cache only new data from server
			if (!listResponse.isFromCache()) {
				try {
					mC.getMobiCacheService().updateAssetTrackingList(listResponse.getList(), true);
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
