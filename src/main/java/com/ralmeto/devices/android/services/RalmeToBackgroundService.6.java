package com.ralmeto.devices.android.services;

import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.GroupDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.dto.ReminderDTO;
import com.ralmeto.device.common.dto.SentMessageDTO;
import com.ralmeto.device.common.dto.TaskCategoryDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNotification;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Service methods that forward messages, reminders, tasks, task lists,
 * categories, notifications and activities to the backend controller and wrap
 * the results as parcelable events. A status of 1 marks a successful response.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements
		MobiEventListener {

	private final static String LOG_TAG;

	/**
	 * Every public method checks this for null before calling the backend.
	 */
	private MobiController mobiController = null;

	private final LogService logService = AndroidLogFactory.getLogService();

	public ParcelableEvent<ParcelableMessage> getMessage(long messageId)
			throws RemoteException {
		ParcelableEvent<ParcelableMessage> parcelableEvent = null;
		if (mobiController != null) {
			MessageBackendResponseEvent event = mobiController.getMessage(messageId);
			// Any status other than 1 is passed back as an event with no payload; the message is
			// read only on success.
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableMessage.class, new ParcelableMessage(event.getMessage()), event);
			}
		}
		
		// Whenever nothing was built above, the no-controller event is returned instead. Every
		// method in this class ends with the same fallback.
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent sendMessage(ParcelableMessage message,
			List<String> userList) throws RemoteException {

		ParcelableEvent parcelableEvent = null;

		if (mobiController != null) {
			MessageDTO messageDTO = new MessageDTO();
			messageDTO.setFromUserId(message.getSenderId());
			messageDTO.setSubject(message.getSubject());
			messageDTO.setMessage(message.getMessage());
			messageDTO.setParentId(message.getParentId());
			// User ids are passed on as strings, unchanged and in the order given. A null or empty
			// list still sends the message, with an empty vector.
			Vector ids = new Vector();
			if (userList != null && userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					try {
						ids.add(userList.get(i));
					} catch (NumberFormatException e) {
						logService.error(LOG_TAG,
								"Exception occured in sendMessage: "
										+ e.getMessage(), e);
					}
				}
			}

			BackendResponseEvent event = mobiController.sendMessage(messageDTO, ids);

			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}

		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	 public ParcelableEvent addReminder(ParcelableReminder parcelableReminder, List<String> usersList) throws RemoteException {

	     ParcelableEvent parcelableEvent = null;
	     
	     if (mobiController != null) {
	            // The DTO comes from the parcelable itself; only the recipients are added here.
	            ReminderDTO reminderDTO = parcelableReminder.convertToDto();
	            
	            // Same handling as in sendMessage: user ids go through as strings in order, and a
	            // null or empty list sends an empty vector.
	            Vector users = new Vector();
	            if (usersList != null && usersList.size() > 0) {
	                for (int i = 0; i < usersList.size(); i++) {
	                    try {
	                        users.add(usersList.get(i));
	                    } catch (NumberFormatException e) {
	                        logService.error(LOG_TAG, "Exception occured in sendMessage: " + e.getMessage(), e);
	                    }
	                }
	            }
	            
	            BackendResponseEvent event = mobiController.addReminder(reminderDTO, users);
	            
	            parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
	        }
	     
	     return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent; 
	 }
	 
	public ParcelableEvent deleteMessage(ParcelableMessage message)
			throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if (mobiController != null) {

			MessageDTO messageDTO = new MessageDTO();
			// Only the message id is filled in before the delete call.
			messageDTO.setMessageId(message.getMessageId());
			
			BackendResponseEvent event = mobiController.deleteMessage(messageDTO);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableSentMessage> getSentMessage(long messageId)
			throws RemoteException {
		ParcelableEvent<ParcelableSentMessage> parcelableEvent = null;
		if (mobiController != null) {
			SentMessageBackendResponseEvent event = mobiController.getSentMessage(messageId);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableSentMessage.class, new ParcelableSentMessage(event.getMessage()), event);
			}		
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableSentMessage> getSentMessageList() throws RemoteException {
		ParcelableEvent<ParcelableSentMessage> parcelableEvent = null;
		if (mobiController != null) {
			SentMessageListBackendResponseEvent event = mobiController.getSentMessageList();
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableSentMessage> privateList = new ArrayList<ParcelableSentMessage>();			
				if(event.getList() !=null) {
					for (int i = 0; i < event.getList().size(); i++) {
						// Each element is cast to SentMessageDTO, so an element of another type
						// throws a ClassCastException. On success a null list gives an empty
						// payload list, not a failure.
						privateList.add(new ParcelableSentMessage((SentMessageDTO)event.getList().get(i)));
					}
				}			
				parcelableEvent = new ParcelableEvent(ParcelableSentMessage.class, privateList, event);
			}
		} 
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableRecipient> getRecipientList()
			throws RemoteException {
		ParcelableEvent<ParcelableRecipient> parcelableEvent = null;
		if (mobiController != null) {
			RecipientListBackendResponseEvent event = mobiController.getRecipientList();
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableRecipient> privateList = new ArrayList<ParcelableRecipient>();
				if(event.getUserList() !=null) {
					// Users are added before groups, so every user comes ahead of any group in the
					// combined list. A null user or group list adds nothing.
					for (int i = 0; i < event.getUserList().size(); i++) {
						privateList.add(new ParcelableRecipient((UserDTO)event.getUserList().get(i)));
					}
				}			
				if(event.getGroupList() !=null) {
					for (int i = 0; i < event.getGroupList().size(); i++) {
						privateList.add(new ParcelableRecipient((GroupDTO)event.getGroupList().get(i)));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableRecipient.class, privateList, event);
			}
		}

		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	/**
	 * Same shape as getRecipientList, but the entries come from the controller's message user
	 * list.
	 */
	public ParcelableEvent<ParcelableRecipient> getMessageUserList()
			throws RemoteException {
		ParcelableEvent<ParcelableRecipient> parcelableEvent = null;
		if (mobiController != null) {
			RecipientListBackendResponseEvent event = mobiController.getMessageUserList();
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableRecipient> privateList = new ArrayList<ParcelableRecipient>();
				if(event.getUserList() !=null) {
					for (int i = 0; i < event.getUserList().size(); i++) {
						privateList.add(new ParcelableRecipient((UserDTO)event.getUserList().get(i)));
					}
				}
				if(event.getGroupList() !=null) {
					for (int i = 0; i < event.getGroupList().size(); i++) {
						privateList.add(new ParcelableRecipient((GroupDTO)event.getGroupList().get(i)));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableRecipient.class, privateList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent getListOfTaskList(boolean taskDetails) throws RemoteException {
	    ParcelableEvent parcelableEvent = null;
		
		if (mobiController != null) {
			// taskDetails is passed straight to the controller; this method does not inspect it.
			ListOfTaskListBackendResponseEvent event = mobiController.getListOfTaskList(taskDetails);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableTaskList> privateList = new ArrayList<ParcelableTaskList>();
				
				if(event.getList() != null) {
					for (int i = 0; i < event.getList().size(); i++) {
						// Each entry is cast to TaskListDTO. A null list on success gives an empty
						// payload list.
						privateList.add(new ParcelableTaskList((TaskListDTO)event.getList().get(i)));
					}
				}			
				parcelableEvent = new ParcelableEvent(ParcelableTaskList.class, privateList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent<ParcelableTask> getTask(long taskId) throws RemoteException {
		ParcelableEvent<ParcelableTask> parcelableEvent = null;
		
		if (mobiController != null) {
			TaskBackendResponseEvent event = mobiController.getTask(taskId);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
			    parcelableEvent = new ParcelableEvent(ParcelableTask.class, new ParcelableTask(event.getTaskDTO()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent searchTaskList(ParcelableTaskSearch parcelableTaskSearch) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
		    // The search fields are copied one for one. The status is read with getStatusId and
		    // stored with setStatus.
		    TaskSearchDTO taskSearchDTO = new TaskSearchDTO();
		    taskSearchDTO.setTaskListId(parcelableTaskSearch.getTaskListId());
		    taskSearchDTO.setAssignedTo(parcelableTaskSearch.getAssignedTo());
		    taskSearchDTO.setCategoryId(parcelableTaskSearch.getCategoryId());
		    taskSearchDTO.setStatus(parcelableTaskSearch.getStatusId());
		    taskSearchDTO.setText(parcelableTaskSearch.getText());
		    taskSearchDTO.setRowCount(parcelableTaskSearch.getRowCount());
		    
			TaskListBackendResponseEvent event = mobiController.searchTaskList(taskSearchDTO);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				// A status of 1 with no task list leaves parcelableEvent null, so the caller then
				// gets the no-controller event even though the controller answered.
				if(event.getTaskList() != null)
					parcelableEvent = new ParcelableEvent(ParcelableTaskList.class, new ParcelableTaskList(event.getTaskList()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

	public ParcelableEvent addTask(ParcelableTask task, String taskListName, boolean privateFlag) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// No task id is set for a new task. taskListName and privateFlag go to the controller
			// beside the DTO rather than inside it.
			TaskDTO taskDTO = new TaskDTO();
			
			taskDTO.setDescription(task.getDescription());
			taskDTO.setStatusId(task.getStatus());
	        taskDTO.setTaskListId(task.getTaskListId());
	        taskDTO.setAssignedTo(task.getAssignedTo());
	        taskDTO.setCategoryId(task.getCategoryId());
	        taskDTO.setCategoryName(task.getCategoryName());
	        taskDTO.setExpectedDuration(task.getExpectedDuration());
			taskDTO.setExpectedDateInMs(task.getExpectedDate());
			
			BackendResponseEvent event = mobiController.addTask(taskDTO, taskListName, privateFlag);
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent editTask(ParcelableTask task) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskDTO taskDTO = new TaskDTO();
			
			taskDTO.setDescription(task.getDescription());
			taskDTO.setStatusId(task.getStatus());
	        // Unlike addTask, the task id is set here. The task list id is sent twice, inside the
	        // DTO and as the second argument.
	        taskDTO.setTaskId(task.getTaskId());
	        taskDTO.setTaskListId(task.getTaskListId());
	        taskDTO.setAssignedTo(task.getAssignedTo());
	        taskDTO.setCategoryId(task.getCategoryId());
	        taskDTO.setCategoryName(task.getCategoryName());
			taskDTO.setExpectedDateInMs(task.getExpectedDate());
			taskDTO.setExpectedDuration(task.getExpectedDuration());
			
			BackendResponseEvent event = mobiController.saveTask(taskDTO, task.getTaskListId());
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent deleteTask(long taskId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskDTO taskDTO = new TaskDTO();
			
			// Only the id is filled in; the other task fields stay at their defaults.
			taskDTO.setTaskId(taskId);
			
			BackendResponseEvent event = mobiController.deleteTask(taskDTO);
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent deleteTaskList(long id) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			// The result is wrapped without a status check; success and failure both come back as
			// a plain event.
			MobiEvent event = mobiController.deleteTaskList(id);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent addTaskList(ParcelableTaskList taskList)	throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setName(taskList.getName());
			taskListDTO.setPrivateFlag(taskList.isPrivateFlag());
			
			// The cast assumes addTaskList hands back a TaskListBackendResponseEvent; any other
			// event type fails here with a ClassCastException before the status is read.
			TaskListBackendResponseEvent event = (TaskListBackendResponseEvent)mobiController.addTaskList(taskListDTO);
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				// As in searchTaskList, a status of 1 without a task list falls through to the
				// no-controller event at the return.
				if(event.getTaskList() != null)
					parcelableEvent = new ParcelableEvent(ParcelableTaskList.class, new ParcelableTaskList(event.getTaskList()), event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent editTaskList(ParcelableTaskList taskList) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setTaskListId(taskList.getTaskListId());
			taskListDTO.setName(taskList.getName());
			taskListDTO.setPrivateFlag(taskList.isPrivateFlag());
	        
			BackendResponseEvent event = mobiController.editTaskList(taskListDTO);
			
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
	
	public ParcelableEvent saveTaskListPriorities(ParcelableTaskList taskList) throws RemoteException {
		// A null list is rejected before the controller check, so this throws even when no
		// controller is set.
		if(taskList == null)
			throw new RemoteException();
			
        ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setTaskListId(taskList.getTaskListId());
			
			// Only the task id and priority are copied for each task. A list whose tasks are null
			// still makes the call, with an empty vector.
			Vector taskDTOs = new Vector();
			if(taskList.getTasks() != null) {
			    for(ParcelableTask task : taskList.getTasks()) {
			        TaskDTO taskDTO = new TaskDTO();
			        taskDTO.setTaskId(task.getTaskId());
			        taskDTO.setPriority(task.getPriority());
			        
			        taskDTOs.addElement(taskDTO);
			    }
			}
			taskListDTO.setTasks(taskDTOs);

			BackendResponseEvent event = mobiController.saveTaskListProrities(taskListDTO);

			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
		}

		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}

	public ParcelableEvent<ParcelableIdName> getTaskCategoryList() throws RemoteException {
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;
        
        if (mobiController != null) {
            CategoryListBackendResponseEvent event = mobiController.getTaskCategoryList();
            if(event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
            } else {
            	List<ParcelableIdName> privateList = new ArrayList<ParcelableIdName>();	
            	if(event.getCategoryList() !=null) {
            		for (int i = 0; i < event.getCategoryList().size(); i++) {
            			// Each entry is cast to TaskCategoryDTO and reduced to an id and name
            			// pair.
            			TaskCategoryDTO taskCategoryDTO = (TaskCategoryDTO)event.getCategoryList().get(i);
            			privateList.add(new ParcelableIdName(taskCategoryDTO.getTaskCategoryId(), taskCategoryDTO.getTaskCategoryName()));
            		}
            	}
            	parcelableEvent = new ParcelableEvent(ParcelableIdName.class, privateList, event);
            }
        } 
        
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
	

    public ParcelableEvent addTaskComment(long taskId, ParcelableTaskComment comment) throws RemoteException {
        // A null comment is refused before the controller check, so the caller gets an exception
        // rather than the no-controller event.
        if(comment == null) {
        	logService.debug(LOG_TAG, "Invalid argument: comment is null");
        	throw new RemoteException();
        }
        
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	// Only the comment text is copied; the task it belongs to travels as the separate
        	// taskId argument.
        	TaskCommentDTO dto = new TaskCommentDTO();
        	dto.setComment(comment.getComment());
            BackendResponseEvent event = mobiController.addTaskComment(taskId, dto);
            parcelableEvent=new ParcelableEvent(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
	
    public ParcelableEvent<ParcelableNotification> getNotificationList() throws RemoteException {
    	
    	ParcelableEvent<ParcelableNotification> parcelableEvent = null;
        
        if (mobiController != null) {
            ListBackendResponseEvent event = mobiController.getNotificationsList();
            if(event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
            } else {
            	List<ParcelableNotification> privateList = new ArrayList<ParcelableNotification>();	
            	if(event.getList() !=null) {
            		for (int i = 0; i < event.getList().size(); i++) {
            			// Each entry is cast to NotificationDTO; an entry of another type throws a
            			// ClassCastException. A null list on success gives an empty payload list.
            			NotificationDTO dto = (NotificationDTO)event.getList().get(i);
            			privateList.add(new ParcelableNotification(dto));
            		}
            	}
            	parcelableEvent = new ParcelableEvent(ParcelableNotification.class, privateList, event);
            }
        } 
        
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
    
	public ParcelableEvent<ParcelableActivity> getActivityList(
			String date, int days, long automatedSchedule, boolean getFromCache)
			throws RemoteException {
		ParcelableEvent<ParcelableActivity> parcelableEvent = null;
		
		if (mobiController != null) {
			// All four arguments go to the backend unchanged, including the getFromCache flag.
			ActivitySearchDTO searchDTO = new ActivitySearchDTO();
			searchDTO.setAutomatedSchedule(automatedSchedule);
			searchDTO.setGetFromCache(getFromCache);
			searchDTO.setDate(date);
			searchDTO.setDays(days);
			
			ListBackendResponseEvent event = mobiController.getActivityList(searchDTO);
			
			if(event.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
			} else {
				List<ParcelableActivity> privateList = new ArrayList<ParcelableActivity>();	
				if(event.getList() !=null) {
					for (int i = 0; i < event.getList().size(); i++) {
						// Each entry is cast to ActivityDTO; an entry of another type throws a
						// ClassCastException. A null list on success gives an empty payload list.
						ActivityDTO dto = (ActivityDTO)event.getList().get(i);
						privateList.add(new ParcelableActivity(dto));
					}
				}		
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class, privateList, event);
			}
		}
		
		return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
	}
}
