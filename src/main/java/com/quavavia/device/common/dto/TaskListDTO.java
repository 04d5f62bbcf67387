/*
 * Groups TaskDTO objects under one list id and name, in a Vector that starts out empty. Lookups
 * and removals scan that Vector in order. As with TaskDTO, equality and hashing use only the id.
 */
package com.quavavia.device.common.dto;

import java.util.Date;
import java.util.Vector;

public class TaskListDTO extends BaseDTO{
	private long taskListId;
	private String name;
	private boolean privateFlag;
	private Vector tasks = new Vector();
	private Date createdDate;
	
	public long getTaskListId() {
		return taskListId;
	}
	public String getName() {
		return name;
	}
	public boolean isPrivateFlag() {
		return privateFlag;
	}
	public Vector getTasks() {
		return tasks;
	}
	public void setTaskListId(long taskListId) {
		this.taskListId = taskListId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrivateFlag(boolean privateFlag) {
		this.privateFlag = privateFlag;
	}
	public void setTasks(Vector tasks) {
		this.tasks = tasks;
	}
	
	/**
	 * Scans in order and returns the first task with the given id, or null when none matches or
	 * the Vector is null; every element must be a TaskDTO or the cast throws.
	 */
	public TaskDTO getTask(long taskId){
		if(this.tasks != null){
			for(int i=0; i<tasks.size(); i++){
				TaskDTO task = (TaskDTO) this.tasks.elementAt(i);
				if(task.getTaskId() == taskId){
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * removeElement uses TaskDTO.equals, so it removes the first task with the same taskId even
	 * when that is a different object.
	 */
	public void removeTask(TaskDTO task){
		if(this.tasks != null && task != null){
			this.tasks.removeElement(task);
		}
	}
	
	/**
	 * Has no null check, unlike getTask and removeTask, so it throws if setTasks has set the
	 * Vector to null.
	 */
	public void addTask(TaskDTO task){
		this.tasks.addElement(task);
	}
	
	/**
	 * Inserts only when 0 <= index < size; an index equal to size is ignored rather than appended,
	 * so nothing is ever added to an empty list this way.
	 */
	public void addTask(TaskDTO task, int index){
		if(index < tasks.size() && index >= 0){
			this.tasks.insertElementAt(task, index);
		}
	}
	
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
    public boolean equals(final Object o){
        return (o != null && o instanceof TaskListDTO
                && ((TaskListDTO) o).taskListId == taskListId
                );
    }
    
    public int hashCode(){
        return (int)this.taskListId;
    }
    
    /**
     * Returns the name as is, which is null until setName is called.
     */
    public String toString(){
    	return this.name;
    }
}
