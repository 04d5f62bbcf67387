package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Runs one query against the background service and wraps the outcome in a results DTO.
 */
public interface BaseQueryHandler {

    public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException;

}
