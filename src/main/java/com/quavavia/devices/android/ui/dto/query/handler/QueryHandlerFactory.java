/*
 * Maps a query type to a newly created handler instance on each call. Get, stop and resume types
 * go to GetObjectQueryHandler, delete types go to DeleteObjectQueryHandler, and every other type
 * goes to CommonQueryHandler.
 */
package com.quavavia.devices.android.ui.dto.query.handler;

import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

public class QueryHandlerFactory {

    public static BaseQueryHandler getQueryHandler(QueryTypeEnum qte) {
        BaseQueryHandler handler = null;

        // Switching on a null enum throws NullPointerException, so qte must not be null.
        switch (qte) {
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
        }

        return handler;
    }


}
