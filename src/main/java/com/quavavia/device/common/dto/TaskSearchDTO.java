/*
 * Carries task search filters on top of what BaseSearchDTO holds: task list, category, assignee,
 * status and free text. It has only plain getters and setters, and the long filters stay 0 until
 * set.
 */
package com.quavavia.device.common.dto;

public class TaskSearchDTO extends BaseSearchDTO{

	private long taskListId;
	private long categoryId;
	private long assignedTo;
	/**
	 * A long here, while TaskDTO keeps its status as an int statusId.
	 */
	private long status;
	private String text;
	
	public long getTaskListId() {
		return taskListId;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public long getAssignedTo() {
		return assignedTo;
	}
	public long getStatus() {
		return status;
	}
	public String getText() {
		return text;
	}
	public void setTaskListId(long taskListId) {
		this.taskListId = taskListId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}
	public void setStatus(long status) {
		this.status = status;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
}
