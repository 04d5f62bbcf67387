/*
 * Pairs a task category id with its name. toString returns the name, and equality and hashing use
 * only the id, so two instances with the same id but different names count as the same category.
 */
package com.quavavia.device.common.dto;

public class TaskCategoryDTO extends BaseDTO {
	
	private long taskCategoryId;
	private String taskCategoryName;
	
	public TaskCategoryDTO(long taskCategoryId, String taskCategoryName) {
		this.taskCategoryId = taskCategoryId;
		this.taskCategoryName = taskCategoryName;
	}
	
	public long getTaskCategoryId() {
		return this.taskCategoryId;
	}
	
	public String getTaskCategoryName() {
		return this.taskCategoryName;
	}
	
	public void setTaskCategoryId(long id) {
		this.taskCategoryId = id;
	}
	
	public void setTaskCategoryName(String name) {
		this.taskCategoryName = name;
	}
	
	/**
	 * Returns the name as it is, which is null when the constructor was given null.
	 */
	public String toString() {
		return this.taskCategoryName;
	}
	
	/**
	 * Compares ids only, and the instanceof check also rejects null. Changing the id through
	 * setTaskCategoryId changes equality for an instance already stored in a hash collection.
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof TaskCategoryDTO) {
			TaskCategoryDTO tc = (TaskCategoryDTO)o;
			return tc.taskCategoryId == this.taskCategoryId;
		}
		
		return false;
	}
	
	/**
	 * The cast keeps the low 32 bits, so ids 1 and 4294967297 both hash to 1. Equal ids still
	 * always give equal hashes.
	 */
	public int hashCode() {
		return (int) this.taskCategoryId;
	}

}
