/*
 * Carries one TaskDTO under event type 1108, with the task attached through setTaskDTO after the
 * event is built.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.TaskDTO;

/**
 * Response event for getting a single task
 *
 */
public class TaskBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Explicitly null until setTaskDTO is called.
	 */
	private TaskDTO taskDTO = null;
	

	public TaskBackendResponseEvent(int requestId) {
		super(1108, requestId, false);
	}

	public TaskBackendResponseEvent(int requestId, boolean completed) {
		super(1108, requestId, completed);
	}

	/**
	 * The caller supplies the event type, so it may differ from 1108.
	 */
	public TaskBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public TaskDTO getTaskDTO() {
        return taskDTO;
    }

    public void setTaskDTO(TaskDTO taskDTO) {
        this.taskDTO = taskDTO;
    }
}
