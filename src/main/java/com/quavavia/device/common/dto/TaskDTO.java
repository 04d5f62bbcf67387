/*
 * Holds one task's data for transfer: ids, description, priority, status, assignee, category,
 * address, dates, and two Vectors of comments and activities. copy makes a shallow copy. The
 * scalar fields are duplicated, but the Date, AddressDTO and Vector references are shared between
 * the original and the copy. equals and hashCode rest on taskId alone, so two objects with the
 * same id but different fields count as equal, including in Vector searches such as removeElement.
 * toString gives a short label for display.
 */
package com.quavavia.device.common.dto;

import java.util.Date;
import java.util.Vector;

public class TaskDTO extends BaseDTO{
	
	/**
	 * Codes for statusId; setStatusId stores any int without checking it against these.
	 */
	public static final int TASK_STATUS_OPEN=1;
	public static final int TASK_STATUS_COMPLETED=2;
	public static final int TASK_STATUS_ACKNOWLEDGED=3;
	public static final int TASK_STATUS_IN_PROGRESS=4;
	public static final int TASK_STATUS_RESOLVED=5;
	
	private long taskId;
	private long taskListId;
	private String description;
	private int priority;
	private Date createdDate;
	private int statusId;
	private long assignedTo;
	private String assignedToName;
	private long categoryId;
	private String categoryName;
	/**
	 * Holds TaskCommentDTO entries added through addComment; it stays null until the first
	 * addComment or setCommentList.
	 */
	private Vector commentList;
	private AddressDTO address;
	private Date expectedDate; 
	/**
	 * Kept apart from expectedDate; no setter here updates one when the other changes.
	 */
	private long expectedDateInMs;
	private String createdBy;
	private String taskListName;
	private long expectedDuration;
	private Vector activityList;
	

	/**
	 * Assigns every field one by one, so a field added to the class must also be added here, or
	 * the copy leaves it at its default.
	 */
	public TaskDTO copy(){
		TaskDTO pDTO = new TaskDTO();
		pDTO.taskId = taskId;
		pDTO.taskListId = taskListId;
		pDTO.description=description;
		pDTO.priority = priority;
		pDTO.statusId = statusId;
		pDTO.createdDate = createdDate;
		pDTO.assignedTo = assignedTo;
		pDTO.assignedToName = assignedToName;
		pDTO.categoryId = categoryId;
		pDTO.categoryName = categoryName;
		// The same Vector instance is shared, so addComment on the copy also adds to this object's
		// list once that list exists.
		pDTO.commentList = commentList;
		pDTO.address = address;
		pDTO.expectedDate = expectedDate;
		pDTO.createdBy = createdBy;
		pDTO.taskListName = taskListName;
		pDTO.expectedDuration = expectedDuration;
		pDTO.expectedDateInMs = this.expectedDateInMs;
		pDTO.activityList = this.activityList;
		return pDTO;
	}
	
	/**
	 * Creates the Vector on first use, so it works on a task whose commentList is still null.
	 */
	public void addComment(TaskCommentDTO tcDTO){
		if (commentList==null)
			commentList = new Vector();
		commentList.addElement(tcDTO);
	}

	/**
	 * Returns the bare id when there is no description, otherwise the id and the description cut
	 * to its first 10 characters, with "..." when it was longer; e.g. id 7 with "Replace the
	 * filter" gives "7: Replace th...".
	 */
	public String toString(){
		if (description == null){
			return taskId+"";
		}else if (description.length()<=10){
			return taskId+": "+description;
		}else{
			return taskId+": "+description.substring(0, 10)+"...";
		}
	}
	
	public long getExpectedDateInMs() {
		return expectedDateInMs;
	}
	public void setExpectedDateInMs(long expectedDateInMs) {
		this.expectedDateInMs = expectedDateInMs;
	}
	public long getAssignedTo() {
		return assignedTo;
	}
	public String getAssignedToName() {
		return assignedToName;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}
	public void setAssignedToName(String assignedToName) {
		this.assignedToName = assignedToName;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public long getTaskId() {
		return taskId;
	}
	public long getTaskListId() {
		return taskListId;
	}
	public String getDescription() {
		return description;
	}
	public int getPriority() {
		return priority;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public void setTaskListId(long taskListId) {
		this.taskListId = taskListId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
    /**
     * True only for another TaskDTO with the same taskId; the instanceof test alone already
     * rejects null.
     */
    public boolean equals(final Object o){
        return (o != null && o instanceof TaskDTO
                && ((TaskDTO) o).taskId == taskId
                );
    }
    
    /**
     * The cast keeps the low 32 bits of the id, so equal ids always hash alike, while ids that
     * differ only above bit 31 share a hash.
     */
    public int hashCode(){
        return (int)this.taskId;
    }

	public Vector getCommentList() {
		return commentList;
	}

	public void setCommentList(Vector commentList) {
		this.commentList = commentList;
	}

	public AddressDTO getAddress() {
		return address;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public Date getExpectedDate() {
		return expectedDate;
	}

	public void setExpectedDate(Date expectedDate) {
		this.expectedDate = expectedDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getTaskListName() {
		return taskListName;
	}

	public void setTaskListName(String taskListName) {
		this.taskListName = taskListName;
	}

	public long getExpectedDuration() {
		return expectedDuration;
	}

	public void setExpectedDuration(long expectedDuration) {
		this.expectedDuration = expectedDuration;
	}

	public Vector getActivityList() {
		return activityList;
	}

	public void setActivityList(Vector activityList) {
		this.activityList = activityList;
	}
	
	
}
