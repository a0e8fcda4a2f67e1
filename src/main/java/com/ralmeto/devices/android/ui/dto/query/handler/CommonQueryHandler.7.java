package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import android.util.Log;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.InfoQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

// Each method here answers one kind of query by calling the background service
// and wrapping its result in a results object.
public class CommonQueryHandler implements BaseQueryHandler {

	
    /**
     * No method here catches RemoteException, so a failed call to the service reaches the caller
     * without any results object. The SMS debug text is read from the event's string result, not
     * from its object.
     */
    public BaseQueryResultsDTO performQuery_GetSMSDebugInfo(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getDebugInfoSmsText();
        final ObjectQueryResultsDTO<String> queryResults = new ObjectQueryResultsDTO<String>(queryRequest.getQueryType(), response);
        queryResults.setObj(response.getStringResult());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_ShutDown(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.stopLocal();
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddTask(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The request must hold "task", "taskListName" and "privateFlag" under exactly these keys.
        // A value of another type throws ClassCastException at the cast.
        final ParcelableEvent response = service.addTask((ParcelableTask) queryRequest.getAttribute("task"), (String) queryRequest.getAttribute("taskListName"), (Boolean) queryRequest.getAttribute("privateFlag"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddTaskList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.addTaskList((ParcelableTaskList) queryRequest.getAttribute("taskList"));
        final ObjectQueryResultsDTO<ParcelableTaskList> queryResults = new ObjectQueryResultsDTO<ParcelableTaskList>(queryRequest.getQueryType(), response);
        // The caller gets the task list the returned event holds, not the one it sent.
        queryResults.setObj((ParcelableTaskList) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddMessage(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // "toList" is cast to a raw List, so its element type is not checked here.
        final ParcelableEvent response = service.sendMessage((ParcelableMessage) queryRequest.getAttribute("message"), (List) queryRequest.getAttribute("toList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddReminder(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.addReminder((ParcelableReminder) queryRequest.getAttribute("reminder"), (List) queryRequest.getAttribute("toList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditAlarm(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// The request must carry an "alarm" attribute. Its status is read before any service call
    	// is made.
    	ParcelableAlarm alarm = (ParcelableAlarm) queryRequest.getAttribute("alarm");
    	// This stays null when the status is neither 2 nor 3. The results object is then built
    	// with null, and no service call is made.
    	ParcelableEvent response = null;
    	// 2 = acknowledge, 3 = close; any other status sends nothing
    	if (alarm.getAlarmStatusTypeId() == 2)
    		response = service.acknowledgeAlarm(alarm);
    	else if (alarm.getAlarmStatusTypeId() == 3)
    		response = service.closeAlarm(alarm);
    	final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetDebugInfo(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException
    {
    	final ParcelableEvent response = service.getDebugInfo();
        final ListQueryResultsDTO<String> queryResults = new ListQueryResultsDTO<String>(queryRequest.getQueryType(), response);
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditEquipment(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // "workOrderId" must be a Long. An Integer value fails the cast.
        final ParcelableEvent response = service.resolveWOEquipment(
        		(ParcelableEquipment) queryRequest.getAttribute("equipment"),
        		(Long) queryRequest.getAttribute("workOrderId"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditTask(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.editTask((ParcelableTask) queryRequest.getAttribute("task"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditTaskList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.editTaskList((ParcelableTaskList) queryRequest.getAttribute("taskList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    /**
     * The three work order update queries differ only in the service call. Each hands back the
     * work order held in the returned event.
     */
    public BaseQueryResultsDTO performQuery_EditWorkOrder(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.updateWorkOrder((ParcelableWorkOrder) queryRequest.getAttribute("workOrder"));
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_UpdateWorkOrderAssignment(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.updateWorkOrderAssignement((ParcelableWorkOrder) queryRequest.getAttribute("workOrder"));
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_UpdateWorkOrderStatus(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.updateWorkOrderStatus((ParcelableWorkOrder) queryRequest.getAttribute("workOrder"));
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_SaveTaskListPriorities(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.saveTaskListPriorities((ParcelableTaskList) queryRequest.getAttribute("taskList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Login(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.login((String) queryRequest.getAttribute("username"), (String) queryRequest.getAttribute("password"), (Boolean) queryRequest.getAttribute("rememberMe"));
        final ObjectQueryResultsDTO<Boolean> queryResults = new ObjectQueryResultsDTO<Boolean>(queryRequest.getQueryType(), response);
        // The login outcome is the event's boolean result, boxed into the object slot. The event
        // itself is also given to the constructor.
        queryResults.setObj(response.isBooleanResult());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_SSO_Login(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        String username = (String) queryRequest.getAttribute("username");
        String idToken = (String) queryRequest.getAttribute("idToken");
        // The log line holds only a fixed marker at error level, with no username or token.
        Log.e("MobiDebug",  " ssoLogin request ");
        // The third argument is always 1 for this query.
        final ParcelableEvent response = service.ssoLogin(username,idToken,1);
        final ObjectQueryResultsDTO<Boolean> queryResults = new ObjectQueryResultsDTO<Boolean>(queryRequest.getQueryType(), response);
        queryResults.setObj(response.isBooleanResult());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerSettings(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.getClientCustomerSettings((Long) queryRequest.getAttribute("clientId"));
        final ObjectQueryResultsDTO<ParcelableCustomerSettings> queryResults = new ObjectQueryResultsDTO<ParcelableCustomerSettings>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableCustomerSettings) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Logout(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Whatever logout reports is not read.
        service.logout();
        // The outcome is always this locally built event for ParcelableString with the flag true.
        // The caller gets the same result whether or not the service call did anything.
        final ParcelableEvent<ParcelableString> pe = new ParcelableEvent<ParcelableString>(ParcelableString.class, true);
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), pe);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_CheckLogin(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.needToLogin();
        final ObjectQueryResultsDTO<ParcelableLogin> queryResults = new ObjectQueryResultsDTO<ParcelableLogin>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableLogin) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetLocation(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.getCurrentLocation();
        final ObjectQueryResultsDTO<ParcelableLocation> queryResults = new ObjectQueryResultsDTO<ParcelableLocation>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableLocation) response.getObj());
        return queryResults;
    }

    /**
     * This fills one InfoQueryResultsDTO from five service calls in a fixed order: start time,
     * location, last communication time, settings, server address. The start-time call is never
     * checked. Every later call whose status is not 1 stops the query, so the fields set by later
     * steps stay unset. Reordering the steps changes which fields a partial answer holds.
     */
    public BaseQueryResultsDTO performQuery_Info(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final InfoQueryResultsDTO queryResults;
        // start time
    	ParcelableEvent response = service.getServiceStartTime();
        // The results object is built from the start-time event. A later step's event is handed
        // over only when that step fails.
        queryResults = new InfoQueryResultsDTO(queryRequest.getQueryType(), response);
        queryResults.setStartTime(response.getLongResult());
        // location; a status other than 1 ends the query with that event's result
    	ParcelableEvent<ParcelableLocation> pe = service.getCurrentLocation();
        if (pe.getStatus() != 1) {
            // The failing event goes to update and is returned at once, so the caller sees the
            // outcome of the first failed step rather than the start-time call.
            queryResults.update(pe);
            return queryResults;
        }
        queryResults.setLocation(pe.getObj());
        // communication time
    	response = service.getLastCommunicationTime();
        if (response.getStatus() != 1) {
            queryResults.update(response);
            return queryResults;
        }
        queryResults.setCommunicationTime(response.getLongResult());
        // login and heartbeat settings
    	ParcelableEvent<ParcelableSettings> pe1 = service.getSettings();
        if (pe1.getStatus() != 1) {
            queryResults.update(pe1);
            return queryResults;
        }
        ParcelableSettings parcelableSettings = pe1.getObj();
        // A status of 1 with no settings object is not treated as a failure. The four login and
        // heartbeat fields are left unset and the query goes on to the server address.
        if (parcelableSettings != null) {
        	queryResults.setLoginTime(parcelableSettings.getLoginTime());
        	queryResults.setLoginId(parcelableSettings.getLoginId());
        	queryResults.setGcmRegId(parcelableSettings.getGcmRegId());
        	queryResults.setHbInterval(parcelableSettings.getHbInterval());
        }
        // server address
    	ParcelableEvent response1 = service.getBackendServerIpAddress();
        if (response1.getStatus() != 1) {
            queryResults.update(response1);
            return queryResults;
        }
        // This is reached only when location, communication time, settings and server address all
        // returned status 1.
        queryResults.setBackendServerIpAddress(response1.getStringResult());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Status(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.getStatus();
        final ObjectQueryResultsDTO<ParcelableStatus> queryResults = new ObjectQueryResultsDTO<ParcelableStatus>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableStatus) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_SendOfflineData(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.sendOfflineData();
        final ObjectQueryResultsDTO<ParcelableStatus> queryResults = new ObjectQueryResultsDTO<ParcelableStatus>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableStatus) response.getObj());
        return queryResults;
    }
    
    public BaseQueryResultsDTO performQuery_SendSyncItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The caller gets the sync item the returned event holds, not the one it sent.
        final ParcelableEvent response = service.sendSyncItem((ParcelableSyncItem) queryRequest.getAttribute("syncItem"));
        final ObjectQueryResultsDTO<ParcelableSyncItem> queryResults = new ObjectQueryResultsDTO<ParcelableSyncItem>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableSyncItem) response.getObj());
        return queryResults;
    }
    
    public BaseQueryResultsDTO performQuery_GetConnectionStatus(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.getConnectionStatus();
        final ObjectQueryResultsDTO<ParcelableStatus> queryResults = new ObjectQueryResultsDTO<ParcelableStatus>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableStatus) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetServerIp(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// This is the same server address call that performQuery_Info makes, but here the status
    	// is not checked before the string is read.
    	final ParcelableEvent response = service.getBackendServerIpAddress();
        final ObjectQueryResultsDTO<String> queryResults = new ObjectQueryResultsDTO<String>(queryRequest.getQueryType(), response);
        queryResults.setObj(response.getStringResult());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Recipients(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getRecipientList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // setList is called only with a non-empty list. A null event, a null list or an empty list
        // leaves the list as the constructor set it, and a null event does not throw here.
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetMessageUserList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getMessageUserList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // Same rule as in performQuery_Recipients: only a non-empty list is passed to setList.
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetSalesAchievementList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// "timeType", "month" and "year" must be Integers. A Long or String value fails the cast
    	// before the service is called.
    	final ParcelableEvent response = service.getSalesAchievementList((Integer)queryRequest.getAttribute("timeType"), 
    			(Integer)queryRequest.getAttribute("month"),  (Integer)queryRequest.getAttribute("year"));
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // Only a non-empty list is passed to setList. A null event or a null or empty list leaves
        // the results object as constructed.
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetSalesRankingList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// "kpiType" goes between "timeType" and "month". The arguments are positional, so this
    	// order must match the service call.
    	final ParcelableEvent response = service.getSalesRankingList((Integer)queryRequest.getAttribute("timeType"), 
    			(Integer)queryRequest.getAttribute("kpiType"), (Integer)queryRequest.getAttribute("month"), (Integer)queryRequest.getAttribute("year"));
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // Only a non-empty list is passed to setList, as in the other sales query.
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_ChangeWorkOrderBidStatus(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.changeWorkOrderBidStatus((ParcelableAvailableWorkOrder) queryRequest.getAttribute("availableWorkOrder"), (Long) queryRequest.getAttribute("workOrderId"));
        // The request carries an available work order, but the result is cast to
        // ParcelableWorkOrder. An event object of another type throws ClassCastException here.
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_CategoryList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getTaskCategoryList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // Unlike the recipient and sales queries, the list is passed on unchecked, so it may be
        // null or empty. A null event throws NullPointerException here.
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_WorkOrderList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getWorkOrders((ParcelableWorkOrderSearch) queryRequest.getAttribute("workOrderSearch"));
        final ListQueryResultsDTO<ParcelableWorkOrder> queryResults = new ListQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        // The list is passed on unchecked, so it may be null or empty. A null event throws
        // NullPointerException before setList.
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AvailableWorkOrderList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getAvailableWorkOrderList();
        final ListQueryResultsDTO<ParcelableAvailableWorkOrder> queryResults = new ListQueryResultsDTO<ParcelableAvailableWorkOrder>(queryRequest.getQueryType(), response);
        // The list is passed on unchecked. A null event throws NullPointerException here.
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AcceptWorkOrderList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getAcceptWorkOrderList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // The list is passed on unchecked, so it may be null or empty. A null event throws
        // NullPointerException here.
        queryResults.setList(response.getList());
    	return queryResults;
    }

}
