/*
 * Turns kXML DOM "task" and "taskList" elements from a backend response into TaskDTO and
 * TaskListDTO objects for the concrete handlers that extend this class. processTaskListFromXml
 * checks the list element, reads its own fields, and passes each "task" child to
 * processTaskFromXml. processTaskFromXml reads the task attributes with defaults through the
 * shared GlobalXmlBackendResponseProcessor. It then walks the task's child elements to fill in
 * names, description, location, comments and activities, using extractAddress for the location. No
 * state is kept between calls, and each call builds new DTOs.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.TaskCommentDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public abstract class TaskRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = TaskRequestResponseHandler.class.getName();

	/**
	 * Throws IllegalArgumentException when the element is null or not named "task". Missing
	 * attributes fall back to defaults: id, list, assignee and category become 0, status and
	 * priority become 1, and the created date becomes the current time.
	 */
	protected TaskDTO processTaskFromXml(GlobalXmlBackendResponseProcessor globalXmlProcessor, Element taskElement) throws Exception {
		if (taskElement == null) {
			throw new IllegalArgumentException("task element not found");
		}
		if (!taskElement.getName().equals("task")) {
			throw new IllegalArgumentException("task element not found");
		}
		TaskDTO task = new TaskDTO();
		task.setTaskId(globalXmlProcessor.getAttributeLongValue(taskElement, "id", 0L));
		// created date
		long date_ms = globalXmlProcessor.getAttributeLongValue(taskElement, "date", System.currentTimeMillis());
		task.setCreatedDate(new Date(date_ms));
		task.setStatusId(globalXmlProcessor.getAttributeIntValue(taskElement, "status", 1));
		task.setTaskListId(globalXmlProcessor.getAttributeLongValue(taskElement, "tlId", 0L));
		task.setPriority(globalXmlProcessor.getAttributeIntValue(taskElement, "priority", 1));
		task.setAssignedTo(globalXmlProcessor.getAttributeLongValue(taskElement, "aId", 0L));
		task.setCategoryId(globalXmlProcessor.getAttributeLongValue(taskElement, "cId", 0L));
		long expectedDateInMiliseconds = globalXmlProcessor.getAttributeLongValue(taskElement, "eDate", 0L);
		task.setExpectedDuration(globalXmlProcessor.getAttributeLongValue(taskElement, "eDur", 0L));
		// The raw millisecond value is stored even when it is 0. The Date is set only for a
		// positive value, so a missing "eDate" gives expectedDateInMs 0 and leaves expectedDate
		// unset.
		task.setExpectedDateInMs(expectedDateInMiliseconds);
		if (expectedDateInMiliseconds > 0) {
			task.setExpectedDate(new Date(expectedDateInMiliseconds));
		}
		
		int taskChildElemCount = taskElement.getChildCount();
		// An element with no children skips the whole loop, so neither the comment list nor the
		// activity list is set.
		if (taskChildElemCount > 0) {
			// Comments are collected from every "comment" child wherever it appears among its
			// siblings, then attached once after the loop.
			Vector commentList = new Vector();
			for (int i = 0; i < taskChildElemCount; i++) {
				// 4 is the element node type
				if (taskElement.getType(i) != org.kxml.Xml.ELEMENT) {
					continue;
				}
				// The cast is valid because non-element nodes such as text were skipped just
				// above.
				Element currentTaskChild = (Element) taskElement.getChild(i);
				if (currentTaskChild == null) {
					continue;
				}
				String name = currentTaskChild.getName();
				// Child names not matched below are ignored. A repeated single-valued child such
				// as "desc" overwrites the value set by an earlier one.
				if (name.equals("comment")) {
					TaskCommentDTO comment = new TaskCommentDTO();
					comment.setComment(globalXmlProcessor.getStringValue(currentTaskChild, ""));
					comment.setTime(globalXmlProcessor.getAttributeLongValue(currentTaskChild, "time", 0L));
					comment.setCommentatorName(globalXmlProcessor.getAttributeValue(currentTaskChild, "name"));
					commentList.addElement(comment);
				} else if (name.equals("aName")) {
					task.setAssignedToName(globalXmlProcessor.getStringValue(currentTaskChild, ""));
				} else if (name.equals("tlName")) {
					task.setTaskListName(globalXmlProcessor.getStringValue(currentTaskChild, ""));
				} else if (name.equals("cName")) {
					task.setCategoryName(globalXmlProcessor.getStringValue(currentTaskChild, ""));
				} else if (name.equals("desc")) {
					task.setDescription(globalXmlProcessor.getStringValue(currentTaskChild, ""));
				} else if (name.equals("loc")) {
					task.setAddress(extractAddress(globalXmlProcessor, currentTaskChild));
				} else if (name.equals("createdBy")) {
					task.setCreatedBy(globalXmlProcessor.getStringValue(currentTaskChild, ""));
				} else if (name.equals("activityList")) {
					// Each "activityList" child builds a new Vector and replaces any list set by
					// an earlier one. Only children named "activity" are kept.
					Vector activityList = new Vector();
					// loop through activity elements.
					int activityListChildCount = currentTaskChild.getChildCount();
					for (int j = 0; j < activityListChildCount; j++) {
						if (currentTaskChild.getType(j) != org.kxml.Xml.ELEMENT) {
							continue;
						}
						Element currentActivity = (Element) currentTaskChild.getChild(j);
						if (currentActivity == null) {
							continue;
						}
						if (!currentActivity.getName().equals("activity")) {
							continue;
						}
						ActivityDTO activity = new ActivityDTO();
						long startTime = globalXmlProcessor.getAttributeLongValue(currentActivity, "st", 0L);
						long endTime = globalXmlProcessor.getAttributeLongValue(currentActivity, "et", 0L);
						long actualStartTime = globalXmlProcessor.getAttributeLongValue(currentActivity, "ast", 0L);
						long actualEndTime = globalXmlProcessor.getAttributeLongValue(currentActivity, "aet", 0L);
						long activityId = globalXmlProcessor.getAttributeLongValue(currentActivity, "id", 0L);
						long userId = globalXmlProcessor.getAttributeLongValue(currentActivity, "userId", 0L);
						boolean currentActivityFlag = globalXmlProcessor.getAttributeBooleanValue(currentActivity, "caFlag", false);
						String userName = globalXmlProcessor.getAttributeValue(currentActivity, "uname");
						// set values
						activity.setStartTime(startTime);
						activity.setEndTime(endTime);
						activity.setActualStartTime(actualStartTime);
						activity.setActualEndTime(actualEndTime);
						activity.setActivityId(activityId);
						activity.setUserId(userId);
						activity.setUserName(userName);
						// Every activity parsed here gets activity type id 2, whatever the XML
						// says.
						activity.setActivityTypeId(2);
						// This relies on setTaskId having run earlier, so attributes must be read
						// before the children are walked.
						activity.setTaskId(task.getTaskId());
						activity.setCurrentActivityFlag(currentActivityFlag);

						activityList.addElement(activity);
					}
					task.setActivityList(activityList);
				}
			}
			// The comment list is attached only when at least one comment was found, so a task
			// with no comments keeps whatever TaskDTO holds by default.
			if (commentList.size() > 0) {
				task.setCommentList(commentList);
			}
		}

		return task;
	}
	
	/**
	 * Text fields are read with getAttributeValue, which has no default. Latitude ("lt") and
	 * longitude ("ln") default to 0 when absent.
	 */
	private AddressDTO extractAddress(GlobalXmlBackendResponseProcessor globalXmlProcessor, Element addressElement) {
		AddressDTO address = new AddressDTO();
		address.setAddress1(globalXmlProcessor.getAttributeValue(addressElement, "add1"));
		address.setAddress2(globalXmlProcessor.getAttributeValue(addressElement, "add2"));
		address.setCity(globalXmlProcessor.getAttributeValue(addressElement, "city"));
		address.setState(globalXmlProcessor.getAttributeValue(addressElement, "st"));
		address.setCountryName(globalXmlProcessor.getAttributeValue(addressElement, "cn"));
		address.setZipCode(globalXmlProcessor.getAttributeValue(addressElement, "zip"));
		address.setName(globalXmlProcessor.getAttributeValue(addressElement, "nm"));		
		address.setLatitude(globalXmlProcessor.getAttributeDoubleValue(addressElement, "lt", 0));
		address.setLongitude(globalXmlProcessor.getAttributeDoubleValue(addressElement, "ln", 0));
		return address;
	}

	/**
	 * Throws IllegalArgumentException when the element is null or not named "taskList". A missing
	 * "date" attribute becomes the current time.
	 */
	protected TaskListDTO processTaskListFromXml(GlobalXmlBackendResponseProcessor globalXmlProcessor, Element taskListElement) throws Exception {
		if (taskListElement == null) {
			throw new IllegalArgumentException("taskList element not found");
		}
		if (!taskListElement.getName().equals("taskList")) {
			throw new IllegalArgumentException("taskList element not found");
		}
		TaskListDTO taskList = new TaskListDTO();
		taskList.setTaskListId(globalXmlProcessor.getAttributeLongValue(taskListElement, "id", 0L));
		// created date
		long date_ms = globalXmlProcessor.getAttributeLongValue(taskListElement, "date", System.currentTimeMillis());
		taskList.setCreatedDate(new Date(date_ms));
		String privateFlag = globalXmlProcessor.getAttributeValue(taskListElement, "private");
		// The list is private only when the attribute equals "Y", in any letter case. Any other
		// value makes it non-private.
		taskList.setPrivateFlag(privateFlag.equalsIgnoreCase("Y"));
		// The name comes from the text of a "name" child element, not from an attribute, and
		// defaults to "".
		taskList.setName(globalXmlProcessor.getChildsText(taskListElement, "name", ""));
		
		int taskListChildsCount = taskListElement.getChildCount();
		for (int i = 0; i < taskListChildsCount; i++) {
			if (taskListElement.getType(i) != org.kxml.Xml.ELEMENT) {
				continue;
			}
			Element currentTaskListChild = (Element) taskListElement.getChild(i);
			if (currentTaskListChild == null) {
				continue;
			}
			// Only "task" children become tasks, so the "name" child and any other elements are
			// skipped.
			if (!currentTaskListChild.getName().equals("task")) {
				continue;
			}
			// An exception thrown while parsing any task propagates out of this method, so no
			// partial list is returned.
			TaskDTO task = processTaskFromXml(globalXmlProcessor, currentTaskListChild);
			taskList.getTasks().addElement(task);			
		}
		return taskList;
	}

}
