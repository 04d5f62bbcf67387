/*
 * Loads one object by id through the background service, or stops or resumes an activity, choosing
 * the service call by query type. Each per-type method wraps the returned ParcelableEvent in an
 * ObjectQueryResultsDTO and copies the event's payload into the DTO with setObj. A task lookup
 * also marks the task as the current job when the service's current activity belongs to it.
 */
package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class GetObjectQueryHandler implements BaseQueryHandler {

    /**
     * The tag passed to the log service for the warning written when the current activity lookup
     * fails.
     */
    private static final String LOG_TAG = GetObjectQueryHandler.class.getName();

    /* (non-Javadoc)
     * @see com.quavavia.devices.android.ui.dto.query.handler.BaseQueryHandler#performQuery(com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO, com.quavavia.devices.android.services.MobiWorkBackgroundService)
     */
    public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        BaseQueryResultsDTO retDto = null;

        // The id is read once for every query type. A null attribute throws NullPointerException
        // on unboxing.
        long objId = (Long) requestDTO.getAttribute("objId");

        // Query types without a case here, including any that the factory maps to this handler,
        // return null.
        switch (requestDTO.getQueryType()) {
            case QUERY_GET_WORK_ORDER: //get WorkOrder
                retDto = performQuery_WorkOrder(objId, requestDTO, svc);
                break;
            case QUERY_GET_MESSAGE: //get Message
                retDto = performQuery_Message(objId, requestDTO, svc);
                break;
            case QUERY_GET_SENT_MESSAGE: //get SentMessage
                retDto = performQuery_SentMessage(objId, requestDTO, svc);
                break;
            case QUERY_GET_TASK: //get Task
                retDto = performQuery_Task(objId, requestDTO, svc);
                break;
            case QUERY_STOP_ACTIVITY: //stop Activity
                retDto = performQuery_StopActivity(objId, requestDTO, svc);
                break;
            case QUERY_RESUME_ACTIVITY: //resume Activity
                retDto = performQuery_ResumeActivity(objId, requestDTO, svc);
                break;
        }

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_ResumeActivity(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        // The service returns the activity's event after resuming it, and that event becomes the
        // result.
        ParcelableEvent activity = svc.resumeActivity(objId);
        ObjectQueryResultsDTO retDto = new ObjectQueryResultsDTO (requestDTO.getQueryType(), activity);

        retDto.setObj(activity.getObj());

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_StopActivity(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        // The event returned by the stop call becomes the result, as in the resume case.
        ParcelableEvent activity = svc.stopActivity(objId);
        ObjectQueryResultsDTO retDto = new ObjectQueryResultsDTO (requestDTO.getQueryType(), activity);

        retDto.setObj(activity.getObj());

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_WorkOrder(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        ParcelableEvent workOrder = svc.getWorkOrder(objId);
        ObjectQueryResultsDTO retDto = new ObjectQueryResultsDTO (requestDTO.getQueryType(), workOrder);

        // the work order may not be found
        if (null != workOrder)
        	retDto.setObj(workOrder.getObj());

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_Message(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        // Received and sent messages use separate service calls but produce the same result shape.
        ParcelableEvent rMessage = svc.getMessage(objId);
        ObjectQueryResultsDTO retDto = new ObjectQueryResultsDTO (requestDTO.getQueryType(), rMessage);

        retDto.setObj(rMessage.getObj());

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_SentMessage(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        ParcelableEvent rSentMessage = svc.getSentMessage(objId);
        ObjectQueryResultsDTO retDto = new ObjectQueryResultsDTO (requestDTO.getQueryType(), rSentMessage);

        retDto.setObj(rSentMessage.getObj());

        return retDto;
    }

    public BaseQueryResultsDTO performQuery_Task(long objId, BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc) throws RemoteException {
        // The event is wrapped before its payload is inspected. If the payload is null, the DTO is
        // returned without an obj.
        ParcelableEvent task = svc.getTask(objId);
        ObjectQueryResultsDTO retDto = new ObjectQueryResultsDTO (requestDTO.getQueryType(), task);

        //do additional setup on retrieved task
        if (task.getObj() != null) {
            // The payload of a task query is taken to be a ParcelableTask; any other type throws
            // ClassCastException here, outside the try.
            ParcelableTask ptask = (ParcelableTask) task.getObj();

            //mark the task as current job if the current activity belongs to it
            try {
                // The current activity lookup sits inside the try, so if it fails, the task is
                // still returned, just without the current-job marking.
                ParcelableEvent<ParcelableCurrentActivity> activity = svc.getCurrentActivity();

                if (activity != null && activity.getObj() != null) {
                    ParcelableCurrentActivity currentActivity = activity.getObj();

                    if (currentActivity != null && currentActivity.getCurrentActivity() != null) {
                        ParcelableActivity activityObj = currentActivity.getCurrentActivity();
                        long currentTaskId = activityObj.getTaskId();

                        // For example, if the current activity's task id is 42 and the task's id
                        // is 42, the task is flagged as the current job and gets that activity's
                        // id. Any other task id leaves the task as loaded.
                        if (currentTaskId == ptask.getTaskId()) {
                            ptask.setCurrentJob(true);

                            ptask.setCurrentActivityId(activityObj.getActivityId());
                        }
                    }
                }
            } catch (Throwable rE) {
                // Catching Throwable covers RemoteException and runtime errors alike, and only a
                // warning is logged.
                AndroidLogFactory.getLogService().warn(LOG_TAG, "Error in getting current activity details");
            }

            // The payload is set after the marking step, so the result carries the task with any
            // current-job flags.
            retDto.setObj(task.getObj());
        }

        return retDto;
    }

}
