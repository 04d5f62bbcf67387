/*
 * Carries a TaskListDTO under event type 1105; it extends the plain response event and stores the
 * whole task list as one DTO rather than using the list superclass.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.TaskListDTO;

/**
 * Response event for updating/refreshing/synching Task list
 *
 */
public class TaskListBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Null until setTaskList is called.
	 */
	private TaskListDTO taskList;

	
	public TaskListDTO getTaskList() {
		return taskList;
	}


	public void setTaskList(TaskListDTO taskList) {
		this.taskList = taskList;
	}


	public TaskListBackendResponseEvent(int requestId) {
		super(1105, requestId, false);
	}


	public TaskListBackendResponseEvent(int requestId, boolean completed) {
		super(1105, requestId, completed);
	}


	/**
	 * The event type comes from the caller.
	 */
	public TaskListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

}
