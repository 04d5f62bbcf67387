/*
 * Handles a task search request, reusing GetTaskListRequestResponseHandler and overriding how the
 * request is built, the fallback on failure, the cache update and post-processing. buildSubRequest
 * writes the TaskSearchDTO fields as XML elements and sets a URL that contains the task list id.
 * When the request fails, the cached task list with that id is returned if one exists. After a
 * response, the cached list is replaced and, when the status is 1, the search itself is stored in
 * the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;

public class TaskSearchRequestResponseHandler extends GetTaskListRequestResponseHandler {
	private static final String LOG_TAG = TaskSearchRequestResponseHandler.class.getName();
	protected int getType() {
		return 1105;
	}

    /**
     * The key argument is not used. The URL is passed back by setting it on requestContext as a
     * side effect. A null search text is sent as an empty "desc", and that text is the only
     * XML-encoded value, since the other fields are appended as they are.
     */
    protected String buildSubRequest(RequestContext requestContext, String extra, BaseDTO request, long key)
    {
    	mC.getLogService().debug(LOG_TAG,"-> buildRequest");
    	StringBuffer requestBuffer = new StringBuffer();
    	TaskSearchDTO searchdto = (TaskSearchDTO)request;

    	// Add the tasklist to the request
    	requestBuffer.append("<taskListId>").append(searchdto.getTaskListId()).append("</taskListId>");
    	// Add other params
    	requestBuffer.append("<categoryId>").append(searchdto.getCategoryId()).append("</categoryId>");
    	requestBuffer.append("<assignedTo>").append(searchdto.getAssignedTo()).append("</assignedTo>");
    	requestBuffer.append("<statusId>").append(searchdto.getStatus()).append("</statusId>");
    	requestBuffer.append("<rc>").append(searchdto.getRowCount()).append("</rc>");
    	String desc = (searchdto.getText()!= null)?searchdto.getText():"";
    	requestBuffer.append("<desc>").append(xmlEncodeString(desc)).append("</desc>");
    	
    	// Prepare the URL
    	requestContext.setUrl(getUrl("/api/device/task/taskList/" + searchdto.getTaskListId() + "/search.html"));   	

    	return requestBuffer.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) 
    {
    	return new TaskListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO request, int status, int errorCode, String errorMessage) 
    {
    	TaskListBackendResponseEvent taskListEvent;
    	TaskSearchDTO searchdto = (TaskSearchDTO)request;
    	// The fallback lookup uses the search's task list id, so cached data is the whole list for
    	// that id, not filtered by the search terms.
    	TaskListDTO tasklist = mC.getMobiCacheService().getTaskList(searchdto.getTaskListId());
    	if (tasklist != null) {
    		//cached data
    		taskListEvent = new TaskListBackendResponseEvent(1, true);
    		taskListEvent.setTaskList(tasklist);
    	}
    	else {
    		//base response
    		taskListEvent = (TaskListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
    	}
    	return taskListEvent;
    }

    protected void updateCache(long extra, BaseDTO request, BackendResponseEvent response) 
    {
		// The cast assumes the response is a TaskListBackendResponseEvent and fails with
		// ClassCastException otherwise.
		TaskListBackendResponseEvent taskListResponse = (TaskListBackendResponseEvent)response;
    	mC.getMobiCacheService().removeFromListOfTaskList(extra);
		mC.getMobiCacheService().addToListTaskListCache(taskListResponse.getTaskList());
    }

    protected void postProcessing(long extra, BaseDTO request, BackendResponseEvent response)
    {
    	// The search criteria are stored only when the response status is 1.
    	if (response.getStatus() == 1) {
    		TaskSearchDTO searchdto = (TaskSearchDTO)request;
    		mC.getMobiCacheService().setTaskSearchItem(searchdto);
    	} 
    }
    
    protected String getRequestElementName() 
    {
    	return "searchTask";
    }
    
    public String getChildElementName() 
    {
    	return "taskList";
    }
}
