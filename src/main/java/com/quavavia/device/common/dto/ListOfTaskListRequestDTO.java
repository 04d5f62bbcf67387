package com.quavavia.device.common.dto;

public class ListOfTaskListRequestDTO extends BaseDTO {

	private boolean taskDetails;

	public boolean isTaskDetails() {
		return taskDetails;
	}

	public void setTaskDetails(boolean taskDetails) {
		this.taskDetails = taskDetails;
	}
}
