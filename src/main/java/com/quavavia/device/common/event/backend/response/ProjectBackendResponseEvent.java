/*
 * Holds one ProjectDTO returned by the backend, tagged with event type 2049; the project is
 * attached with setProject after the event is built.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ProjectDTO;

/**
 * Response from backend for get single Project
 *
 */
public class ProjectBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Stays null unless setProject is called, since no constructor assigns it.
	 */
	protected ProjectDTO project;
	
    public ProjectDTO getProject() {
		return project;
	}

	public void setProject(ProjectDTO project) {
		this.project = project;
	}

	public ProjectBackendResponseEvent(int requestId) {
		super(2049, requestId, false);
	}

	public ProjectBackendResponseEvent(int requestId, boolean completed) {
		super(2049, requestId, completed);
	}

	public ProjectBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
