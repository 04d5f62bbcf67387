/*
 * Bundles a task with the name of its target task list and a private flag. All three values must
 * be given to the only constructor and can be changed later through setters; this class has no
 * JSON handling of its own.
 */
package com.quavavia.device.common.dto;

public class TaskAddDTO extends BaseDTO {
	
	private TaskDTO task;
	private String taskListName;
	private boolean privateFlag;
	
	public TaskAddDTO(TaskDTO task, String taskListName, boolean privateFlag) {
		this.task = task;
		this.taskListName = taskListName;
		this.privateFlag = privateFlag;
	}
	
	public TaskDTO getTask() {
		return task;
	}
	public void setTask(TaskDTO task) {
		this.task = task;
	}
	public String getTaskListName() {
		return taskListName;
	}
	public void setTaskListName(String taskListName) {
		this.taskListName = taskListName;
	}
	public boolean isPrivateFlag() {
		return privateFlag;
	}
	public void setPrivateFlag(boolean privateFlag) {
		this.privateFlag = privateFlag;
	}
	
}
