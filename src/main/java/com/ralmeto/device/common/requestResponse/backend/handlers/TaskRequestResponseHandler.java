/*
 * Provides shared XML parsing for task handlers. processTaskFromXml converts one task element into
 * a TaskDTO, and processTaskListFromXml converts a taskList element into a TaskListDTO by running
 * processTaskFromXml on every task child. Attributes are read through
 * GlobalXmlBackendResponseProcessor with explicit defaults, child elements are dispatched by name,
 * and extractAddress fills an AddressDTO from a loc element. Both parsers throw
 * IllegalArgumentException for a null or wrongly named element, and an exception from any single
 * task ends parsing of the whole list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public abstract class TaskRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = TaskRequestResponseHandler.class.getName();
	
	protected TaskDTO processTaskFromXml(GlobalXmlBackendResponseProcessor processor, Element taskElement) throws Exception {

		// A null element and an element with another name are rejected with the same exception.
		if (taskElement == null) {
    		throw new IllegalArgumentException("task element not found");
    	}

    	if (!taskElement.getName().equals("task")) {
    		throw new IllegalArgumentException("task element not found");
    	}
    	
		TaskDTO task = new TaskDTO();
		
    	// Missing numeric attributes fall back to the defaults given: ids to 0, status and
    	// priority to 1.
    	task.setTaskId(processor.getAttributeLongValue(taskElement, "id", 0L));
    	

    	// Without a date attribute the created date becomes the moment of parsing.
    	long date = processor.getAttributeLongValue(taskElement, "date", System.currentTimeMillis());
    	task.setCreatedDate(new Date(date));

    	task.setStatusId(processor.getAttributeIntValue(taskElement, "status", 1));
    	task.setTaskListId(processor.getAttributeLongValue(taskElement, "tlId", 0L));
    	task.setPriority(processor.getAttributeIntValue(taskElement, "priority", 1));
    	task.setAssignedTo(processor.getAttributeLongValue(taskElement, "aId", 0L));
    	task.setCategoryId(processor.getAttributeLongValue(taskElement, "cId", 0L));
    	long expectedDate = processor.getAttributeLongValue(taskElement, "eDate", 0L);
    	long expectedDuration = processor.getAttributeLongValue(taskElement, "eDur", 0L);
    	task.setExpectedDuration(expectedDuration);
    	
    	// The raw millisecond value is stored unconditionally, but a Date is set only for a
    	// positive eDate; with eDate 0 or absent, expectedDateInMs is 0 and the expected date
    	// keeps the value TaskDTO starts with.
    	task.setExpectedDateInMs(expectedDate);
    	if (expectedDate > 0) {
        	task.setExpectedDate(new Date(expectedDate));
    	}
    	
    	// -------- read all the remaining values from the tasks -----------
		int count = taskElement.getChildCount();
		
		if (count > 0) {
			
			Element childElement = null;
			String name = null;
			
			Vector comments = new Vector();
			
			// Children are matched by exact name and each branch continues to the next child;
			// non-element nodes, null children and unknown names pass through without effect.
			for (int j = 0; j < count; j++) {
				// 4 is the element node type
				if (taskElement.getType(j) != 4) continue;
				childElement = (Element) taskElement.getChild(j);
				if (childElement == null) continue;
				name = childElement.getName();
				
				// Each comment takes its text from the element body, its time from the time
				// attribute (default 0) and its commentator from the name attribute.
				if (name.equals("comment")) {
					TaskCommentDTO comment = new TaskCommentDTO();
					comment.setComment(processor.getStringValue(childElement, ""));
					comment.setTime(processor.getAttributeLongValue(childElement, "time", 0));
					comment.setCommentatorName(processor.getAttributeValue(childElement, "name"));
					comments.addElement(comment);
					
					continue;
				}
				
				if (name.equals("aName")) {
					task.setAssignedToName(processor.getStringValue(childElement, ""));
					continue;
				}
				
				if (name.equals("tlName")) {
					task.setTaskListName(processor.getStringValue(childElement, ""));
					continue;
				}
				
				if (name.equals("cName")) {
					task.setCategoryName(processor.getStringValue(childElement, ""));
					continue;
				}
				
				if (name.equals("desc")) {
					task.setDescription(processor.getStringValue(childElement, ""));
					continue;
				}
				
				if (name.equals("loc")) {
					AddressDTO address = extractAddress(processor, childElement);
					task.setAddress(address);
					continue;
				}
				
				if (name.equals("createdBy")) {
					task.setCreatedBy(processor.getStringValue(childElement, ""));
					continue;
				}
				
				// process the activity list
				if (name.equals("activityList")) {
					// A new list is built each time an activityList child appears, so with two
					// such children the second replaces the first.
					Vector actList = new Vector();
					Element activityElement = null; 
					ActivityDTO activity = null;
					
					int total = childElement.getChildCount();
					for (int k = 0; k < total; k++) {
						if (childElement.getType(k) != 4) continue;
						activityElement = (Element) childElement.getChild(k);
						if (activityElement == null) continue;
						// Only activity elements inside the list are parsed; other children are
						// skipped.
						if (!activityElement.getName().equals("activity")) continue;
						
						activity = new ActivityDTO();
						// Here st is the activity start time, unlike the st attribute of loc,
						// which extractAddress reads as a state.
						long st = processor.getAttributeLongValue(activityElement, "st", 0);
						long et = processor.getAttributeLongValue(activityElement, "et", 0);
						long ast = processor.getAttributeLongValue(activityElement, "ast", 0);
						long aet = processor.getAttributeLongValue(activityElement, "aet", 0);
						long id = processor.getAttributeLongValue(activityElement, "id", 0);
						long userId = processor.getAttributeLongValue(activityElement, "userId", 0);
						boolean currentActivityFlag = processor.getAttributeBooleanValue(activityElement, "caFlag", false);
						
						String uname = processor.getAttributeValue(activityElement, "uname");
						
						activity.setStartTime(st);
						activity.setEndTime(et);
						activity.setActualStartTime(ast);
						activity.setActualEndTime(aet);
						activity.setActivityId(id);
						activity.setUserId(userId);
						activity.setUserName(uname);			
		                // Each parsed activity gets activity type id 2 and the enclosing task's
		                // id, which was set from the task's own id attribute before this loop.
		                activity.setActivityTypeId(2);
		                // NOTE: the task id should be assigned to the activity from the outer task
		                activity.setTaskId(task.getTaskId());
		                activity.setCurrentActivityFlag(currentActivityFlag);
		                
						actList.addElement(activity);
					}
					task.setActivityList(actList);
				}
			} // iterate all the task child elements
			
			// The comment list is set only when at least one comment was read; otherwise TaskDTO
			// keeps its initial comment list.
			if (comments.size() > 0) {
				task.setCommentList(comments);
			}
		}
    	
		return task;
	}
	
	
	private AddressDTO extractAddress(GlobalXmlBackendResponseProcessor processor, Element woChildElement) {
		AddressDTO address = new AddressDTO();
		address.setAddress1(processor.getAttributeValue(woChildElement, "add1"));
		address.setAddress2(processor.getAttributeValue(woChildElement, "add2"));
		address.setCity(processor.getAttributeValue(woChildElement, "city"));
		address.setState(processor.getAttributeValue(woChildElement, "st"));
		address.setCountryName(processor.getAttributeValue(woChildElement, "cn"));
		address.setZipCode(processor.getAttributeValue(woChildElement, "zip"));
		address.setName(processor.getAttributeValue(woChildElement, "nm"));
		// Coordinates default to 0 when lt or ln is missing; the text fields take whatever
		// getAttributeValue returns.
		address.setLatitude(processor.getAttributeDoubleValue(woChildElement, "lt", 0));
		address.setLongitude(processor.getAttributeDoubleValue(woChildElement, "ln", 0));		
		return address;
	}	
	
	
	protected TaskListDTO processTaskListFromXml(GlobalXmlBackendResponseProcessor processor, Element taskListElement) throws Exception {

		if (taskListElement == null) {
    		throw new IllegalArgumentException("taskList element not found");
    	}

    	if (!taskListElement.getName().equals("taskList")) {
    		throw new IllegalArgumentException("taskList element not found");
    	}
    	
		TaskListDTO taskList = new TaskListDTO();
		
    	taskList.setTaskListId(processor.getAttributeLongValue(taskListElement, "id", 0L));
    	
    	// As for tasks, a missing date makes the creation date the parse time.
    	long date = processor.getAttributeLongValue(taskListElement, "date", System.currentTimeMillis());
    	taskList.setCreatedDate(new Date(date));
    	// Only a private value of Y or y marks the list private.
    	taskList.setPrivateFlag(processor.getAttributeValue(taskListElement, "private").equalsIgnoreCase("Y"));
    	
    	// The list name is read with getChildsText for the name child, defaulting to an empty
    	// string.
    	taskList.setName(processor.getChildsText(taskListElement, "name", ""));
    	
    	
		int count = taskListElement.getChildCount();
		if (count > 0) {
		    for (int i = 0; i < count; i++) {
		    	if (taskListElement.getType(i) != 4) continue;
		    	Element childElement = (Element) taskListElement.getChild(i);
		    	if (childElement == null) continue;
		    	// Non-task children such as the name element are skipped; tasks are appended in
		    	// document order to the vector getTasks returns.
		    	if (!childElement.getName().equals("task")) continue;
		    	
			    // An exception from any task propagates, so one bad task discards the whole list.
			    TaskDTO task = processTaskFromXml(processor, childElement);
			    taskList.getTasks().addElement(task);
		    }
		}
		
		return taskList;
	}	
}
