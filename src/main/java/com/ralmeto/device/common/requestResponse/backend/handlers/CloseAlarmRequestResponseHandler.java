/*
 * Asks the backend to close an alarm and, once the reply has status 1, marks the matching alarm in
 * the cached alarm list as closed. Requests carry only the alarm id, and error events come from
 * getResponseEvent with this handler's type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Date;
import java.util.Vector;

public class CloseAlarmRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = CloseAlarmRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/alarm/close.html";


    @Override
    protected String getRequestElementName() {
        return "alarmclose";
    }

    @Override
    protected int getType() {
        return 1200;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer buffer = new StringBuffer();

        AlarmDTO alarmDTO = (AlarmDTO) dto;
        buffer.append("<alarmId>").append(alarmDTO.getAlarmId()).append("</alarmId>");

        requestContext.setUrl(getUrl(URL_PATH));
        return buffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    /**
     * responseEvent is read without a null check, so it must not be null. A missing cache, a null
     * list or no matching alarm leaves everything unchanged.
     */
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        AlarmDTO alarmDTO = (AlarmDTO) dto;
        if (responseEvent.getStatus() == 1) {
            CacheableListItem cache = mC.getMobiCacheService().getAlarmListCache();
            if (cache != null) {
                Vector alarms = cache.getList();
                if (alarms != null) {
                    // Vector.indexOf matches by equals, so the entry updated is the object held in
                    // the cache list, not the DTO passed in.
                    int position = alarms.indexOf(alarmDTO);
                    if (position != -1) {
                        AlarmDTO cachedAlarm = (AlarmDTO) alarms.elementAt(position);
                        // The status and closed date are changed on the cached object in place,
                        // with the closed date set to the device's current time, and no save call
                        // follows.
                        cachedAlarm.setAlarmStatusTypeId(3);
                        cachedAlarm.setClosedDate(new Date());
                    }
                }
            }
        }

    }
}
