/*
 * Returns recipients split into two raw vectors, one of users and one of groups, under event type
 * 1403; it extends the plain response event rather than the list variant and holds both
 * collections itself.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

/**
 * Response from backend for get recipient list
 *
 */
public class RecipientListBackendResponseEvent extends BackendResponseEvent
{
	/**
	 * Both vectors stay null until their setters run, and the getters hand back the stored
	 * reference directly.
	 */
	private Vector userList;
	private Vector groupList;
	
	public RecipientListBackendResponseEvent(int requestId) {
		super(1403, requestId, false);
	}

	public RecipientListBackendResponseEvent(int requestId, boolean completed) {
		super(1403, requestId, completed);
	}

    public Vector getUserList() {
        return userList;
    }

    public void setUserList(Vector userList) {
        this.userList = userList;
    }

    public Vector getGroupList() {
        return groupList;
    }

    public void setGroupList(Vector groupList) {
        this.groupList = groupList;
    }

    public RecipientListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
        super(eventType, requestId, erroCode, errorMessage, completed);
    }
}
