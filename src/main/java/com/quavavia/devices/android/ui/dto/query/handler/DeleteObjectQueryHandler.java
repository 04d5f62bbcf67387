/*
 * Deletes a message, task, task list or activity by id through the background service.
 * performQuery reads the "objId" attribute once and hands it to one per-type method, chosen by
 * query type. Each per-type method makes one service call, then returns a result DTO that carries
 * the query type and STATUS_SUCCESS. A RemoteException from the service propagates instead of
 * producing a failure status.
 */
package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

public class DeleteObjectQueryHandler implements BaseQueryHandler {

    /* (non-Javadoc)
     * @see com.quavavia.devices.android.ui.dto.query.handler.BaseQueryHandler#performQuery(com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO, com.quavavia.devices.android.services.MobiWorkBackgroundService)
     */
    public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc)  throws RemoteException {
        BaseQueryResultsDTO retDto = null;

        // A null "objId" attribute throws NullPointerException on unboxing.
        long objId = (Long) requestDTO.getAttribute("objId");

        // Any query type not listed below leaves retDto null, and that null is returned.
        switch (requestDTO.getQueryType()) {
            case QUERY_DELETE_MESSAGE: //delete Message
                retDto = performQuery_DeleteMessage(objId, requestDTO, svc);
                break;
            case QUERY_DELETE_TASK: //delete Task
                retDto = performQuery_DeleteTask(objId, requestDTO, svc);
                break;
            case QUERY_DELETE_TASKLIST: //delete TaskList
                retDto = performQuery_DeleteTaskList(objId, requestDTO, svc);
                break;
            case QUERY_DELETE_ACTIVITY: //delete Activity
                retDto = performQuery_DeleteActivity(objId, requestDTO, svc);
                break;
        }

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_DeleteMessage(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        //prepare message
        ParcelableMessage p = new ParcelableMessage();

        p.setMessageId(objId);

        //delete message
        svc.deleteMessage(p);

        // The success status is reached only when the delete call returned without throwing.
        BaseQueryResultsDTO retDto = new BaseQueryResultsDTO (requestDTO.getQueryType());

        retDto.setStatus(QueryResultStatusType.STATUS_SUCCESS);

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_DeleteTask(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        //delete task
        svc.deleteTask(objId);

        BaseQueryResultsDTO retDto = new BaseQueryResultsDTO (requestDTO.getQueryType());

        retDto.setStatus(QueryResultStatusType.STATUS_SUCCESS);

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_DeleteTaskList(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        //delete task list
        svc.deleteTaskList(objId);

        BaseQueryResultsDTO retDto = new BaseQueryResultsDTO (requestDTO.getQueryType());

        retDto.setStatus(QueryResultStatusType.STATUS_SUCCESS);

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_DeleteActivity(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        //delete activity
        svc.deleteActivity(objId);

        BaseQueryResultsDTO retDto = new BaseQueryResultsDTO (requestDTO.getQueryType());

        retDto.setStatus(QueryResultStatusType.STATUS_SUCCESS);

        return retDto;
    }

}
