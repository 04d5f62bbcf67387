package com.quavavia.devices.android.services;
import android.os.RemoteException;
import android.util.Log;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.CustomActivityTypeDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.TaskCategoryDTO;
import com.quavavia.device.common.dto.TaskCommentDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNotification;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Bridges the service's remote interface to the MobiController. Each call copies the incoming
 * Parcelable fields into a DTO, hands it to the controller, and wraps the backend response in a
 * ParcelableEvent. A status of 1 is treated as success wherever the status is checked.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener{
	
	/**
	 * Checked for null in every call. While it is null, no backend call is made and the caller
	 * gets the event from getNoMobicontrollerEvent().
	 */
	private MobiController mobiController;

	private final static String LOG_TAG;
    private final LogService logService = AndroidLogFactory.getLogService();

	/**
	 * Only the name and private flag are copied. No task list id is set here, unlike editTaskList.
	 */
	@Override
	public ParcelableEvent addTaskList(ParcelableTaskList parcelableTaskList)
			throws RemoteException {
		
		ParcelableEvent result = null;
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setName(parcelableTaskList.getName());
			taskListDTO.setPrivateFlag(parcelableTaskList.isPrivateFlag());
			TaskListBackendResponseEvent responseEvent = (TaskListBackendResponseEvent) mobiController.addTaskList(taskListDTO);
			// A non-success status is returned as a bare event carrying only the response, without
			// a task list.
			if(responseEvent.getStatus()!=1){
				result = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else if(responseEvent.getTaskList()!=null){
				result = new ParcelableEvent<ParcelableTaskList>(ParcelableTaskList.class, new ParcelableTaskList(responseEvent.getTaskList()), responseEvent);
			}
		}
    	if (result == null) {
    		result = getNoMobicontrollerEvent();
    	}
    	return result;
	}

	/**
	 * The response is wrapped whatever its status, and it carries no task list payload.
	 */
	@Override
	public ParcelableEvent editTaskList(ParcelableTaskList parcelableTaskList)
			throws RemoteException {
		
		ParcelableEvent result = null;
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setTaskListId(parcelableTaskList.getTaskListId());
			taskListDTO.setName(parcelableTaskList.getName());
			taskListDTO.setPrivateFlag(parcelableTaskList.isPrivateFlag());
			BackendResponseEvent responseEvent = mobiController.editTaskList(taskListDTO);
			result = new ParcelableEvent(ParcelableEvent.class, responseEvent);
		}
    	if (result == null) {
    		result = getNoMobicontrollerEvent();
    	}
    	return result;
	}
	
	@Override
	public ParcelableEvent saveTaskListPriorities(
			ParcelableTaskList parcelableTaskList) throws RemoteException {
		
		// Rejected before the controller check, so a null list throws even when no controller is
		// set.
		if (parcelableTaskList==null){
			throw new RemoteException();
		}
		ParcelableEvent taskListParcelableEvent = null;
		if (mobiController != null) {
			
			TaskListDTO taskListDto = new TaskListDTO();
			taskListDto.setTaskListId(parcelableTaskList.getTaskListId());
			// Only the task id and priority of each task are sent. A list with null tasks sends an
			// empty Vector, not null.
			Vector<TaskDTO> taskV = new Vector<TaskDTO>();
			if (parcelableTaskList.getTasks() != null) {
				for (ParcelableTask pt : parcelableTaskList.getTasks()) {
					TaskDTO task = new TaskDTO();
					task.setTaskId(pt.getTaskId());
					task.setPriority(pt.getPriority());
					taskV.add(task);
				}
			}
			taskListDto.setTasks(taskV);
	    	BackendResponseEvent responseEvent = mobiController.saveTaskListProrities(taskListDto);
	    	taskListParcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
    	} 
		if (taskListParcelableEvent==null) {
			taskListParcelableEvent = getNoMobicontrollerEvent();
		}
		return taskListParcelableEvent;
	}
	
	/**
	 * Flattens categories into id/name pairs. On a non-success status, only the response is
	 * returned.
	 */
	@Override
	public ParcelableEvent<ParcelableIdName> getTaskCategoryList()
			throws RemoteException {
		
		ParcelableEvent taskCategoryParcelableEvent = null;
		if (mobiController != null) {
			CategoryListBackendResponseEvent responseEvent = mobiController.getTaskCategoryList();
			if (responseEvent.getStatus() != 1) {
				taskCategoryParcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			} else {
				List<ParcelableIdName> pc = new ArrayList<ParcelableIdName>();
				if (responseEvent.getCategoryList() != null) {
					for (int i = 0;i < responseEvent.getCategoryList().size();i++){
						// Each element is cast to TaskCategoryDTO. An element of any other type
						// throws ClassCastException.
						TaskCategoryDTO taskCategory = (TaskCategoryDTO) responseEvent.getCategoryList().get(i);
						pc.add(new ParcelableIdName(taskCategory.getTaskCategoryId(),
												taskCategory.getTaskCategoryName()));
					}
				}
				// On success the event always carries a list. It is empty when the backend
				// returned no categories.
				taskCategoryParcelableEvent = new ParcelableEvent(ParcelableIdName.class, pc, responseEvent);
			}
    	} 
		if (taskCategoryParcelableEvent==null) {
			taskCategoryParcelableEvent = getNoMobicontrollerEvent();
		}
		return taskCategoryParcelableEvent;
	}
	
	/**
	 * Only the comment text is copied into the DTO. The task is identified by the separate taskId
	 * argument.
	 */
	@Override
	public ParcelableEvent addTaskComment(long taskId,
			ParcelableTaskComment parcelableComment) throws RemoteException {
		
		// Rejected before the controller check, so a null comment throws even when no controller
		// is set.
		if (parcelableComment==null){
			logService.debug(LOG_TAG, "Invalid argument: comment is null");
			throw new RemoteException();
		}
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			TaskCommentDTO dtoComment = new TaskCommentDTO();
			dtoComment.setComment(parcelableComment.getComment());
			BackendResponseEvent event = mobiController.addTaskComment(taskId, dtoComment);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
    	} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * On success, returns one ParcelableNotification per backend entry, or an empty list when
	 * there is none.
	 */
	@Override
	public ParcelableEvent<ParcelableNotification> getNotificationList()
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent responseEvent = mobiController.getNotificationsList();
			if (responseEvent.getStatus()!=1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else{
				List<ParcelableNotification> parcelableNotificationList = new ArrayList<ParcelableNotification>();
				if (responseEvent.getList() != null) {
					for (int i = 0;i < responseEvent.getList().size();i++){
						NotificationDTO notificationDTO = (NotificationDTO)responseEvent.getList().get(i);
						parcelableNotificationList.add(new ParcelableNotification(notificationDTO));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableNotification.class, parcelableNotificationList,
						responseEvent);
			}
    	} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Passes all four search arguments through unchanged in the criteria object. getFromCache is
	 * handed to the controller as it is.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> getActivityList(String dateS,
			int days, long automatedScheduleId, boolean getFromCache)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ActivitySearchDTO criteria = new ActivitySearchDTO();
			criteria.setAutomatedSchedule(automatedScheduleId);
			criteria.setGetFromCache(getFromCache);
			criteria.setDate(dateS);
			criteria.setDays(days);
			ListBackendResponseEvent responseEvent = mobiController.getActivityList(criteria);
			if (responseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			} else {
				List<ParcelableActivity> parcelableActivityList = new ArrayList<ParcelableActivity>();
				if (responseEvent.getList() != null) {
					for (int i = 0; i < responseEvent.getList().size(); i++) {
						ActivityDTO activityDTO = (ActivityDTO) responseEvent.getList().get(i);
						parcelableActivityList.add(new ParcelableActivity(activityDTO));
					}
				}
				// On success the list is empty, not absent, when the backend returned nothing.
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class, parcelableActivityList, responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * The conversion to a DTO happens before the controller check, so it runs even when no backend
	 * call follows.
	 */
	@Override
	public ParcelableEvent<ParcelableInstalledProduct> changeInstalledProductStatus(
			ParcelableInstalledProduct parcelableInstalledProduct,
			long status, long userId, boolean inNewNode)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		InstalledProductDTO dtoInstalledProduct = parcelableInstalledProduct.convertToDTO();
		if (mobiController != null) {
			InstalledProductBackendResponseEvent responseEvent = (InstalledProductBackendResponseEvent) mobiController.changeInstalledProduct(
					dtoInstalledProduct, inNewNode, status, userId);
			ParcelableInstalledProduct pip = null;
			// If the backend returns no installed product, the DTO that was sent is echoed back.
			// This way the event always carries a product.
			if(responseEvent.getInstalledProduct()!=null){
				pip = new ParcelableInstalledProduct(responseEvent.getInstalledProduct());
			}else{
				pip = new ParcelableInstalledProduct(dtoInstalledProduct);
			}
			parcelableEvent = new ParcelableEvent(ParcelableInstalledProduct.class, pip, responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	@Override
	public ParcelableEvent<ParcelableActivity> changeActivityStatus(
			ParcelableActivity parcelableActivity, long status)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		ActivityDTO activityDto = parcelableActivity.convertToDTO();
		// Status 2 is handled as the end of the activity. Any other status value is handled as a
		// start.
		if (status==2L) {
			// The actual end time is always overwritten with the current time. The planned end
			// time is only filled in when it is unset (<= 0), so a planned end of 0 becomes "now".
			activityDto.setActualEndTime(System.currentTimeMillis());
			if (activityDto.getEndTime()<=0) {
				activityDto.setEndTime(System.currentTimeMillis());
			}
		} else {
			// The planned start is only filled in when it is unset. The actual start on the next
			// line is always overwritten.
			if (activityDto.getStartTime()<=0) {
				activityDto.setStartTime(System.currentTimeMillis());
			}
			activityDto.setActualStartTime(System.currentTimeMillis());
		}
		if (mobiController != null) {
			// The status is narrowed to int, so a long value outside the int range wraps around.
			ActivityBackendResponseEvent responseEvent = (ActivityBackendResponseEvent) mobiController.changeActivityStatus(
					activityDto, (int)status);
			// A response without an activity echoes the locally stamped DTO, so the caller still
			// sees the times set above. A null response falls through to the no-controller event.
			if (responseEvent!=null && responseEvent.getActivity()!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
			} else if (responseEvent!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(activityDto), responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * Only the fields below are forwarded. Work order id and task id are both copied, whichever
	 * kind of activity this is.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> startActivity(
			ParcelableActivity parcelableActivity) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		ActivityDTO activityDto = new ActivityDTO();
		activityDto.setActivityId(parcelableActivity.getActivityId());
		activityDto.setActivityTypeId(parcelableActivity.getActivityTypeId());
		activityDto.setCustomActivityTypeId(parcelableActivity.getCustomActivityTypeId());
		activityDto.setCustomActivityTypeName(parcelableActivity.getCustomActivityTypeName());
		activityDto.setStartTime(parcelableActivity.getStartTime());
		activityDto.setEndTime(parcelableActivity.getEndTime());
		activityDto.setUserId(parcelableActivity.getUserId());
//		This is a Work Order activity
		activityDto.setWorkOrderId(parcelableActivity.getWorkOrderId());
//		This is a Work Order task activity
		activityDto.setTaskId(parcelableActivity.getTaskId());
		if (mobiController != null) {
			ActivityBackendResponseEvent responseEvent = mobiController.startActivity(activityDto);
			// A missing activity in the response, or a null response, echoes back the DTO that was
			// sent rather than leaving the result empty.
			if (responseEvent!=null && responseEvent.getActivity()!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(activityDto), responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * The activity is only wrapped when the response carries one.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> stopActivity(long activityId)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ActivityBackendResponseEvent responseEvent = mobiController.stopActivity(activityId);
			if (responseEvent!=null && responseEvent.getActivity()!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * The response is wrapped without checking its status.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> resumeActivity(long activityId)
					throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ActivityBackendResponseEvent responseEvent = mobiController.resumeActivity(activityId);
			parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
					new ParcelableActivity(responseEvent.getActivity()), responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * There are three outcomes. Success with an activity carries it as payload. Success without
	 * one gives a typed event with no payload. Any other status gives a generic event carrying
	 * only the response.
	 */
	@Override
	public ParcelableEvent<ParcelableCurrentActivity> getCurrentActivity()
			throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			CurrentActivityBackendResponseEvent currentActivityResponseEvent = mobiController.getCurrentActivity();
			if (currentActivityResponseEvent.getStatus()==1) {
				if (currentActivityResponseEvent.getActivity() != null) {
					ParcelableCurrentActivity activity = new ParcelableCurrentActivity(currentActivityResponseEvent.getActivity());
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, activity, currentActivityResponseEvent);
				} else {
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, currentActivityResponseEvent);
				}
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, currentActivityResponseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * Same three outcomes as getCurrentActivity.
	 */
	@Override
	public ParcelableEvent<ParcelableCurrentActivity> startShift()
					throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController!=null) {
			CurrentActivityBackendResponseEvent currentActivityResponseEvent = mobiController.startShift();
			if (currentActivityResponseEvent.getStatus()==1) {
				if (currentActivityResponseEvent.getActivity() != null) {
					ParcelableCurrentActivity activity = new ParcelableCurrentActivity(currentActivityResponseEvent.getActivity());
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, activity, currentActivityResponseEvent);
				} else {
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, currentActivityResponseEvent);
				}
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, currentActivityResponseEvent);
			}
		}
		
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * Same three outcomes as getCurrentActivity.
	 */
	@Override
	public ParcelableEvent<ParcelableCurrentActivity> stopShift() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if(mobiController!=null){
			CurrentActivityBackendResponseEvent currentActivityResponseEvent = mobiController.stopShift();
			if (currentActivityResponseEvent.getStatus()==1) {
				if (currentActivityResponseEvent.getActivity() != null) {
					ParcelableCurrentActivity activity = new ParcelableCurrentActivity(currentActivityResponseEvent.getActivity());
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, activity, currentActivityResponseEvent);
				} else {
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, currentActivityResponseEvent);
				}
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, currentActivityResponseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * A null argument throws before the controller check, so it fails even when no controller is
	 * set.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> addActivity(
			ParcelableActivity pa) throws RemoteException {

		if (pa==null) {
			throw new RemoteException();
		}
		ParcelableEvent parcelableEvent = null;
		if (mobiController!=null) {
			ActivityDTO activityDto = new ActivityDTO();
			activityDto.setActivityTypeId(pa.getActivityTypeId());
			activityDto.setWorkOrderId(pa.getWorkOrderId());
			activityDto.setTaskId(pa.getTaskId());
			activityDto.setCustomActivityTypeName(pa.getCustomActivityTypeName());
			activityDto.setEndTime(pa.getEndTime());
			activityDto.setStartTime(pa.getStartTime());
			activityDto.setCustomActivityTypeId(pa.getCustomActivityTypeId());
			// New activities are always sent as not current. No activity id is copied, unlike in
			// editActivity.
			activityDto.setCurrentActivityFlag(false);
			activityDto.setTitle(pa.getTitle());
			ActivityBackendResponseEvent responseEvent = mobiController.addActivity(activityDto);
			parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
					new ParcelableActivity(responseEvent.getActivity()), responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * On success, returns every custom activity type from the response, or an empty list when
	 * there is none.
	 */
	@Override
	public ParcelableEvent<ParcelableCustomActivityType> getCustomActivityTypeList(
			boolean getFromCache) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			CustomActivityTypeListBackendResponseEvent responseEvent = mobiController.getCustomActivityTypeList(getFromCache);
			if (responseEvent.getStatus()!=1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else{
				List<ParcelableCustomActivityType> parcelableCustomActivityTypeList = new ArrayList<ParcelableCustomActivityType>();
				if(responseEvent.getCustomActivityTypeList() != null){
					for (int i = 0;i<responseEvent.getCustomActivityTypeList().size();i++){
						CustomActivityTypeDTO customActivityType = (CustomActivityTypeDTO)responseEvent.getCustomActivityTypeList().get(i);
						parcelableCustomActivityTypeList.add(new ParcelableCustomActivityType(customActivityType));
						Log.e("MobiDebug", "Adding custom activity type " + customActivityType.getCustomActivityTypeName());  
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableCustomActivityType.class, parcelableCustomActivityTypeList, responseEvent);
			}
		} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		Log.e("MobiDebug", "result list " + parcelableEvent.getList().size());
		return parcelableEvent;
	}
	
	/**
	 * The response is wrapped whatever its status, with no payload.
	 */
	@Override
	public ParcelableEvent deleteActivity(long activityId)
			throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController!=null) {
			BackendResponseEvent responseEvent = mobiController.deleteActivity(activityId);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * Unlike addActivity, this forwards the activity id, the actual start and end times and the
	 * note to be added. The current-activity flag is still forced to false.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> editActivity(
			ParcelableActivity pa) throws RemoteException {
		if (pa==null) {
			throw new RemoteException();
		}
		ParcelableEvent parcelableEvent = null;
		if(mobiController!=null){
			ActivityDTO activityDto = new ActivityDTO();
			activityDto.setActivityId(pa.getActivityId());
			activityDto.setActivityTypeId(pa.getActivityTypeId());
			activityDto.setWorkOrderId(pa.getWorkOrderId());
			activityDto.setTaskId(pa.getTaskId());
			activityDto.setCustomActivityTypeName(pa.getCustomActivityTypeName());
			activityDto.setEndTime(pa.getEndTime());
			activityDto.setStartTime(pa.getStartTime());
			activityDto.setCustomActivityTypeId(pa.getCustomActivityTypeId());
			activityDto.setCurrentActivityFlag(false);
			activityDto.setActualStartTime(pa.getActualStartTime());
			activityDto.setActualEndTime(pa.getActualEndTime());
			activityDto.setTitle(pa.getTitle());
			activityDto.setNoteToBeAdded(pa.getNoteToBeAdded());
			ActivityBackendResponseEvent responseEvent = mobiController.editActivity(activityDto);
			parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
    /**
     * The controller's event is wrapped as it is, with no payload.
     */
    public ParcelableEvent sendSMS(String phoneNumber, String message) throws RemoteException{
    	ParcelableEvent result = null;
    	if (mobiController != null) {
    		MobiEvent mobiEvent =  mobiController.sendSMS(phoneNumber, message);
    		result = new ParcelableEvent(ParcelableEvent.class, mobiEvent);
    	}
    	if (result == null) {
    		result = getNoMobicontrollerEvent();
    	}
    	return result;
    }
    
    /**
     * The settings are wrapped without checking the response status.
     */
    public ParcelableEvent getClientSettings() throws RemoteException {
        ParcelableEvent result = null;
        if (mobiController != null) {
                ClientSettingsBackendResponseEvent mobiEvent = mobiController.getClientSettings();
                result = new ParcelableEvent<ParcelableClientSettings>(ParcelableClientSettings.class, 
                		new ParcelableClientSettings(mobiEvent.getClientSettingsDTO()), mobiEvent);
        }
        if (result == null) {
                result = getNoMobicontrollerEvent();
        }
        return result;
    }
	
	/**
	 * Only the fields copied below reach the backend. On success the event carries the document
	 * list returned by the backend, not just the added document.
	 */
	@Override
	public ParcelableEvent addTaskDocument(
			ParcelableDocument parcelableDocument, long taskId)
			throws RemoteException {
		DocumentDTO documentDto = new DocumentDTO();
		// The DTO above is created before this check, but nothing is copied into it until the
		// argument is known to be non-null.
		if (parcelableDocument==null){
			throw new RemoteException();
		}
		documentDto.setDocumentContent(parcelableDocument.getDocumentContent());
		documentDto.setDocumentType(parcelableDocument.getDocumentType());
		documentDto.setExtension(parcelableDocument.getExtension());
		documentDto.setName(parcelableDocument.getName());
		documentDto.setNote(parcelableDocument.getNote());
		documentDto.setVisibleByCustomer(parcelableDocument.isVisibleByCustomer());
		ParcelableEvent parcelableEvent = null;
		if(mobiController!=null){
			DocumentListBackendResponseEvent responseEvent = (DocumentListBackendResponseEvent) 
							mobiController.addTaskDocument(documentDto, taskId);
			// A non-success status returns only the response, without documents.
			if (responseEvent.getStatus()!=1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else{
				List<ParcelableDocument> pdl = new ArrayList<ParcelableDocument>();
				if(responseEvent.getList()!=null){
					for (int i = 0;i < responseEvent.getList().size();i++){
						DocumentDTO documentDTO = (DocumentDTO)responseEvent.getList().get(i);
						pdl.add(new ParcelableDocument(documentDTO));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableDocument.class, pdl, responseEvent);
			}
		} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
}
