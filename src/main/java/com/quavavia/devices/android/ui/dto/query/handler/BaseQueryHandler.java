/*
 * Defines the contract that every query handler implements. performQuery takes a request DTO plus
 * the background service, returns a result DTO, and lets RemoteException from service calls
 * propagate.
 */
package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public interface BaseQueryHandler {

    /**
     * The only method an implementation must provide. Each implementation decides how to use the
     * request's query type.
     */
    public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException;

    /**
     * The customer and emergency message queries; a handler that has no own method for one runs
     * it through performQuery.
     */
    default BaseQueryResultsDTO performQuery_SendEmergencyMessage(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        // Each default simply delegates, so the same performQuery runs for all of these queries
        // unless a handler overrides the specific method.
        return performQuery(requestDTO, svc);
    }

    default BaseQueryResultsDTO performQuery_NearByCustomerSearch(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        return performQuery(requestDTO, svc);
    }

    default BaseQueryResultsDTO performQuery_AddCustomer(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        return performQuery(requestDTO, svc);
    }

    default BaseQueryResultsDTO performQuery_EditCustomer(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        return performQuery(requestDTO, svc);
    }

    default BaseQueryResultsDTO performQuery_SearchCustomer(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        return performQuery(requestDTO, svc);
    }

}
