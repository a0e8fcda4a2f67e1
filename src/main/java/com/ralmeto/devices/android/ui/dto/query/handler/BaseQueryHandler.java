/*
 * Contract each query handler meets: it takes a request DTO and the background service interface,
 * and returns a result DTO; a RemoteException from the service propagates to the caller.
 */
package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public interface BaseQueryHandler {
	public BaseQueryResultsDTO performQuery(
			BaseQueryRequestDTO request,
			RalmeToBackgroundService remoteInterface
			) throws RemoteException;
}
