/*
 * Maps a query type to a new handler on each call, with nothing cached. The seven get, stop,
 * resume and task-list types map to GetObjectQueryHandler. The four delete types map to
 * DeleteObjectQueryHandler, and all others to CommonQueryHandler. A null queryType throws a
 * NullPointerException at the switch.
 */
package com.ralmeto.devices.android.ui.dto.query.handler;

import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

public class QueryHandlerFactory{
	
	public static BaseQueryHandler getQueryHandler(QueryTypeEnum queryType){
		BaseQueryHandler handler=null;
		
		switch (queryType){
		case QUERY_GET_WORK_ORDER:
		case QUERY_GET_MESSAGE:
		case QUERY_GET_SENT_MESSAGE:
		case QUERY_GET_TASK:
		case QUERY_STOP_ACTIVITY:
		case QUERY_RESUME_ACTIVITY:
		case QUERY_GET_TASKLIST:
			handler = new GetObjectQueryHandler(); 
			break;
		case QUERY_DELETE_MESSAGE:
		case QUERY_DELETE_TASK:
		case QUERY_DELETE_TASKLIST:
		case QUERY_DELETE_ACTIVITY:
			handler = new DeleteObjectQueryHandler();
			break;
		default:
			handler = new CommonQueryHandler();
			break;
		}
		
		return handler;
	}	
}
