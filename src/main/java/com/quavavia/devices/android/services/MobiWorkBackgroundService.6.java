package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GroupDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.ReminderDTO;
import com.quavavia.device.common.dto.SentMessageDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.dto.WorkOrderPropertyDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderProperty;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// Each service call forwards a request to the Mobi controller and wraps the reply in a parcelable
// event, falling back to a no-controller event when the controller is unavailable.
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener{
	/**
	 * Used as the tag for every debug and error line written by this service.
	 */
	private static final String LOG_TAG;

	private final LogService logService=AndroidLogFactory.getLogService();
	/**
	 * While this is null, every call below skips the controller and returns the no-controller
	 * event instead.
	 */
	private MobiController mobiController;


	/**
	 * Fetches one filled form. Only a status of 1 unwraps the form; any other status returns an
	 * event typed ParcelableEvent.class that carries just the backend reply. Two debug lines time
	 * the call: the first covers the controller round trip, the second the whole method.
	 */
	public ParcelableEvent<ParcelableFilledForm> getFilledForm(int formHolderType, long formHolderId, long auiOwnerId) throws RemoteException {
		final long startTime = System.currentTimeMillis();
		ParcelableEvent parcelableEvent=null;
		if(mobiController!=null){
			// The controller takes the owner id before the holder id, the reverse of this method's
			// parameter order.
			FilledFormBackendResponseEvent filledFormResponseEvent=(FilledFormBackendResponseEvent)mobiController.getFilledForm(formHolderType, auiOwnerId, formHolderId);
			logService.debug(LOG_TAG, " processing  response time"+(System.currentTimeMillis() - startTime));
			// A non-1 status is passed through untouched, so callers read the failure details from
			// the wrapped backend event.
			if(filledFormResponseEvent.getStatus()!=1){
				parcelableEvent=new ParcelableEvent(ParcelableEvent.class,filledFormResponseEvent);
			}else{
				ParcelableFilledForm filledForm=null;
				// A successful reply may carry no form. The event is then still typed
				// ParcelableFilledForm, but its payload is null.
				if(filledFormResponseEvent.getFilledForm()!=null){
					filledForm=new ParcelableFilledForm(filledFormResponseEvent.getFilledForm());
				}
				parcelableEvent=new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class,filledForm,filledFormResponseEvent);
			}
		}
		// Reached only when the controller is absent, because both branches above always assign an
		// event.
		if(parcelableEvent==null){
			parcelableEvent=getNoMobicontrollerEvent();
		}
		logService.debug(LOG_TAG, " return  response time"+(System.currentTimeMillis() - startTime));
	return parcelableEvent;
	}

	/**
	 * Same status handling and timing as getFilledForm. The four ids are forwarded in the order
	 * they arrive.
	 */
	public ParcelableEvent<ParcelableFilledForm> getFilledFormById(int formTypeId,long formId, long dbFilledFormId,long workOrderId) throws RemoteException {
		final long startTime = System.currentTimeMillis();
		ParcelableEvent parcelableEvent=null;
		if(mobiController!=null){
			FilledFormBackendResponseEvent filledFormResponseEvent=(FilledFormBackendResponseEvent)mobiController.getFilledFormById(formTypeId, formId, dbFilledFormId,workOrderId);
			logService.debug(LOG_TAG, " processing  response time"+(System.currentTimeMillis() - startTime));
			if(filledFormResponseEvent.getStatus()!=1){
				parcelableEvent=new ParcelableEvent(ParcelableEvent.class,filledFormResponseEvent);
			}else{
				ParcelableFilledForm filledForm=null;
				if(filledFormResponseEvent.getFilledForm()!=null){
					filledForm=new ParcelableFilledForm(filledFormResponseEvent.getFilledForm());
				}
				parcelableEvent=new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class,filledForm,filledFormResponseEvent);
			}
		}
		if(parcelableEvent==null){
			parcelableEvent=getNoMobicontrollerEvent();
		}
		logService.debug(LOG_TAG, " return  response time"+(System.currentTimeMillis() - startTime));
	return parcelableEvent;
	}  

	/**
	 * customProperties must be non-null, because the loop dereferences it. An empty list sends an
	 * empty vector to the controller.
	 */
	public ParcelableEvent updateWorkOrderCustomProperties(long workOrderId, List<ParcelableWorkOrderProperty> customProperties) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			Vector<WorkOrderPropertyDTO> properties=new Vector<WorkOrderPropertyDTO>();
			// Each parcelable is copied field by field into a fresh DTO. A field added to the
			// property type is not sent until it is copied here too.
			for (ParcelableWorkOrderProperty workProperty : customProperties) {
				final WorkOrderPropertyDTO wpropDto=new WorkOrderPropertyDTO();
				wpropDto.setId(workProperty.getId());
				wpropDto.setName(workProperty.getName());
				wpropDto.setPropertyName(workProperty.getPropertyName());
				wpropDto.setPropertyTypeId(workProperty.getPropertyTypeId());
				wpropDto.setValue(workProperty.getValue());
				properties.addElement(wpropDto);
			}
			final BackendResponseEvent backendEvt = mobiController.updateWorkOrderCustomProperties(workOrderId,properties);
			// The local variable shares the class's name. Java still resolves
			// ParcelableEvent.class and new ParcelableEvent as the type, so the wrapper is built
			// correctly.
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;  
	}

	/**
	 * parcelableFilledForm must be non-null when the controller is present. Unlike the getters,
	 * this method writes no timing log.
	 */
	public ParcelableEvent updateForm(int formTypeId,long ownerId, ParcelableFilledForm parcelableFilledForm) throws RemoteException {

		ParcelableEvent parcelableEvent=null;
		if(mobiController!=null){
			Vector<WorkOrderPropertyDTO> properties=new Vector<WorkOrderPropertyDTO>();
			FilledFormDTO filledFormDto=parcelableFilledForm.convertToFilledFormDTO();
			// The holder type passed by the caller overrides whatever the converted form held.
			filledFormDto.setFormHolderType(formTypeId);
			FilledFormBackendResponseEvent filledFormResponseEvent=mobiController.updateForm(ownerId, filledFormDto);
			if(filledFormResponseEvent.getStatus()!=1){
				parcelableEvent=new ParcelableEvent(ParcelableEvent.class,filledFormResponseEvent);
			}else{
				ParcelableFilledForm filledForm=null;
				if(filledFormResponseEvent.getFilledForm()!=null){
					filledForm=new ParcelableFilledForm(filledFormResponseEvent.getFilledForm());
				}
				parcelableEvent=new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class,filledForm,filledFormResponseEvent);
			}
		}
		if(parcelableEvent==null){
			parcelableEvent=getNoMobicontrollerEvent();
		}
		return parcelableEvent;   
	}

	/**
	 * On status 1 the payload is always a list, empty when the backend list is null. Any other
	 * status carries no list.
	 */
	public ParcelableEvent<ParcelableAlarm> getAlarms() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final ListBackendResponseEvent backendEvt = mobiController.getAlarmList();
			ParcelableEvent<ParcelableAlarm> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableAlarm>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableAlarm> parcelableAlarmList = new ArrayList<ParcelableAlarm>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						// Every backend element must be an AlarmDTO; any other type throws
						// ClassCastException and aborts the call.
						AlarmDTO alarmDto=(AlarmDTO) backendEvt.getList().get(i);
						parcelableAlarmList.add(new ParcelableAlarm(alarmDto));
					}
				}
				ParcelableEvent=new ParcelableEvent<ParcelableAlarm>(ParcelableAlarm.class,parcelableAlarmList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableAlarm>)event;   
	}

	public ParcelableEvent acknowledgeAlarm(ParcelableAlarm parcelableAlarm) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			// Only the alarm id is copied, so the controller sees a DTO whose other fields are
			// defaults.
			final AlarmDTO alarm = new AlarmDTO();
			alarm.setAlarmId(parcelableAlarm.getAlarmId());
			final BackendResponseEvent backendEvt = mobiController.acknowledgeAlarm(alarm);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;  
	}

	public ParcelableEvent closeAlarm(ParcelableAlarm parcelableAlarm)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){
			// Only the alarm id is copied, as in acknowledgeAlarm.
			final AlarmDTO alarm = new AlarmDTO();
			alarm.setAlarmId(parcelableAlarm.getAlarmId());
			final BackendResponseEvent backendEvt = mobiController.closeAlarm(alarm);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	/**
	 * Same list handling as getAlarms. Here every element must be a MessageDTO.
	 */
	public ParcelableEvent getMessages() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final ListBackendResponseEvent backendEvt = mobiController.getMessageList();
			ParcelableEvent<ParcelableMessage> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableMessage> parcelableMessageList = new ArrayList<ParcelableMessage>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						MessageDTO messageDto=(MessageDTO) backendEvt.getList().get(i);
						parcelableMessageList.add(new ParcelableMessage(messageDto));
					}
				}
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableMessage.class,parcelableMessageList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}


	public ParcelableEvent<ParcelableMessage> getMessage(long messageId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final MessageBackendResponseEvent backendEvt = mobiController.getMessage(messageId);
			ParcelableEvent<ParcelableMessage> ParcelableEvent;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableEvent.class, backendEvt);
			}else{
				// Unlike the filled-form getters, the message is wrapped without a null check.
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableMessage.class,new ParcelableMessage(backendEvt.getMessage()),backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableMessage>)event;   
	}

	/**
	 * parcelableMessage must be non-null when the controller is present. A null or empty recipient
	 * list sends an empty vector to the controller.
	 */
	public ParcelableEvent sendMessage(ParcelableMessage parcelableMessage,List<String> targetRecipientIdList) throws RemoteException {
		Object event=null;
		if(mobiController!=null){	
			// Only sender, subject, body and parent id are copied; the message id is not set.
			final MessageDTO message = new MessageDTO();
			message.setFromUserId(parcelableMessage.getSenderId());
			message.setSubject(parcelableMessage.getSubject());
			message.setMessage(parcelableMessage.getMessage());
			message.setParentId(parcelableMessage.getParentId());

			final Vector<String> long_targetRecipientIds = new Vector<String>();
			if(targetRecipientIdList !=null && targetRecipientIdList.size()>0){
				// Recipient ids keep their caller order and are passed as strings.
				for(int i=0;i<targetRecipientIdList.size();i++){
					try{
						long_targetRecipientIds.add(targetRecipientIdList.get(i));
					}catch(NumberFormatException exp){
						logService.error(LOG_TAG, "Exception occured in sendMessage: " + exp.getMessage(), exp);
					}
				}
			}

			final BackendResponseEvent backendEvt = mobiController.sendMessage(message,long_targetRecipientIds);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;
	}

	public ParcelableEvent addReminder(ParcelableReminder parcelableReminder,List<String> targetRecipientIdList) throws RemoteException {
		Object event=null;
		if(mobiController!=null){	
			// parcelableReminder must be non-null when the controller is present. The recipient
			// list is handled as in sendMessage.
			ReminderDTO reminderDTO = parcelableReminder.convertToDto();
			final Vector<String> long_targetRecipientIds = new Vector<String>();
			if(targetRecipientIdList !=null && targetRecipientIdList.size()>0){
				for(int i=0;i<targetRecipientIdList.size();i++){
					try{
						long_targetRecipientIds.add(targetRecipientIdList.get(i));
					}catch(NumberFormatException exp){
						logService.error(LOG_TAG, "Exception occured in sendMessage: " + exp.getMessage(), exp);
					}
				}
			}
			final BackendResponseEvent backendEvt = mobiController.addReminder(reminderDTO,long_targetRecipientIds);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;
	}

	public ParcelableEvent deleteMessage(ParcelableMessage parcelableMessage) throws RemoteException {
		Object event=null;
		if(mobiController!=null){	
			final MessageDTO message = new MessageDTO();
			// Only the message id is copied into the DTO sent for deletion.
			message.setMessageId(parcelableMessage.getMessageId());
			final BackendResponseEvent backendEvt = mobiController.deleteMessage(message);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;
	}

	public ParcelableEvent<ParcelableSentMessage> getSentMessage(long messageId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final SentMessageBackendResponseEvent backendEvt = mobiController.getSentMessage(messageId);
			ParcelableEvent<ParcelableSentMessage> ParcelableEvent;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableEvent.class, backendEvt);
			}else{
				// As in getMessage, the sent message is wrapped without a null check.
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableSentMessage.class,new ParcelableSentMessage(backendEvt.getMessage()),backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableSentMessage>)event;   
	}

	/**
	 * Same list handling as getAlarms. Here every element must be a SentMessageDTO.
	 */
	public ParcelableEvent<ParcelableSentMessage> getSentMessageList() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final SentMessageListBackendResponseEvent backendEvt = mobiController.getSentMessageList();
			ParcelableEvent<ParcelableSentMessage> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableSentMessage> parcelableSentMessageList = new ArrayList<ParcelableSentMessage>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						SentMessageDTO msgDto=(SentMessageDTO) backendEvt.getList().get(i);
						parcelableSentMessageList.add(new ParcelableSentMessage(msgDto));
					}
				}
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableSentMessage.class,parcelableSentMessageList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableSentMessage>)event;   
	}

	/**
	 * Users and groups are merged into one list, with all users first and then all groups. Callers
	 * that rely on positions depend on that order. On status 1 the list is always present, and
	 * empty when both backend lists are null.
	 */
	public ParcelableEvent<ParcelableRecipient> getRecipientList() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final RecipientListBackendResponseEvent backendEvt = mobiController.getRecipientList();
			ParcelableEvent<ParcelableRecipient> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableRecipient> parcelableRecipientList = new ArrayList<ParcelableRecipient>();
				if(backendEvt.getUserList() != null){
					for (int i = 0; i < backendEvt.getUserList().size(); i++) {
						// Each element of the user list must be a UserDTO, and each element of the
						// group list must be a GroupDTO; otherwise a ClassCastException is thrown.
						UserDTO userDto=(UserDTO) backendEvt.getUserList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(userDto));
					}
				}
				if(backendEvt.getGroupList() != null){
					for (int i = 0; i < backendEvt.getGroupList().size(); i++) {
						GroupDTO groupDto=(GroupDTO) backendEvt.getGroupList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(groupDto));
					}
				}

				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class,parcelableRecipientList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableRecipient>)event;   
	}

	/**
	 * Same merge and order as getRecipientList, but sourced from the controller's message user
	 * list.
	 */
	public ParcelableEvent<ParcelableRecipient> getMessageUserList() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final RecipientListBackendResponseEvent backendEvt = mobiController.getMessageUserList();
			ParcelableEvent<ParcelableRecipient> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableRecipient> parcelableRecipientList = new ArrayList<ParcelableRecipient>();
				if(backendEvt.getUserList() != null){
					for (int i = 0; i < backendEvt.getUserList().size(); i++) {
						UserDTO userDto=(UserDTO) backendEvt.getUserList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(userDto));
					}
				}
				if(backendEvt.getGroupList() != null){
					for (int i = 0; i < backendEvt.getGroupList().size(); i++) {
						GroupDTO groupDto=(GroupDTO) backendEvt.getGroupList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(groupDto));
					}
				}

				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class,parcelableRecipientList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableRecipient>)event;   
	}

	/**
	 * includeTaskList is forwarded unchanged. On status 1 the payload is always a list, empty when
	 * the backend list is null.
	 */
	public ParcelableEvent getListOfTaskList(boolean includeTaskList) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final ListOfTaskListBackendResponseEvent backendEvt =mobiController.getListOfTaskList(includeTaskList);
			ParcelableEvent<ParcelableTaskList> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableTaskList>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableTaskList> parcelableTaskListList = new ArrayList<ParcelableTaskList>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						TaskListDTO taskListDTO=(TaskListDTO) backendEvt.getList().get(i);
						parcelableTaskListList.add(new ParcelableTaskList(taskListDTO));
					}
				}

				ParcelableEvent=new ParcelableEvent<ParcelableTaskList>(ParcelableTaskList.class,parcelableTaskListList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	public ParcelableEvent<ParcelableTask> getTask(long taskId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final TaskBackendResponseEvent backendEvt =mobiController.getTask(taskId);
			ParcelableEvent<ParcelableTask> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableTask>(ParcelableEvent.class, backendEvt);
			}else{
				// The task DTO is wrapped without a null check.
				ParcelableEvent=new ParcelableEvent<ParcelableTask>(ParcelableTask.class,new ParcelableTask(backendEvt.getTaskDTO()),backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	/**
	 * taskSearch must be non-null when the controller is present. Its status id is stored in the
	 * DTO's status field.
	 */
	public ParcelableEvent searchTaskList(ParcelableTaskSearch taskSearch) throws RemoteException {
		Object event=null;
		if(mobiController!=null){

			final TaskSearchDTO taskSearchObj = new TaskSearchDTO();
			taskSearchObj.setTaskListId(taskSearch.getTaskListId());
			taskSearchObj.setAssignedTo(taskSearch.getAssignedTo());
			taskSearchObj.setCategoryId(taskSearch.getCategoryId());
			taskSearchObj.setStatus(taskSearch.getStatusId());
			taskSearchObj.setText(taskSearch.getText());
			taskSearchObj.setRowCount(taskSearch.getRowCount());

			final TaskListBackendResponseEvent backendEvt=mobiController.searchTaskList(taskSearchObj);
			ParcelableEvent ParcelableEvent=null;
			// The status check here is not indented like the other branches, but it is part of the
			// same if-else.
			if(backendEvt.getStatus() != 1){
			ParcelableEvent=new ParcelableEvent(ParcelableEvent.class,backendEvt);
			}else{
				final TaskListDTO taskList = backendEvt.getTaskList();
				// A status-1 reply without a task list leaves the event null. That makes the
				// method return the no-controller event even though the controller is present.
				if(taskList != null){
					ParcelableEvent=new ParcelableEvent(ParcelableTaskList.class,new ParcelableTaskList(taskList),backendEvt);
				}
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}


	/**
	 * A new task carries no task id. The logged-in user id and the isuserId flag go straight to
	 * the controller.
	 */
	public ParcelableEvent addTask(ParcelableTask parcelableTask, String loggedInUserId, boolean isuserId)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){
			TaskDTO task = new TaskDTO();
			task.setDescription(parcelableTask.getDescription());
			task.setStatusId(parcelableTask.getStatus());
			task.setTaskListId(parcelableTask.getTaskListId());
			task.setAssignedTo(parcelableTask.getAssignedTo());
			task.setCategoryId(parcelableTask.getCategoryId());
			task.setCategoryName(parcelableTask.getCategoryName());
			task.setExpectedDuration(parcelableTask.getExpectedDuration());
			// The expected date is passed through as milliseconds.
			task.setExpectedDateInMs(parcelableTask.getExpectedDate());

			final BackendResponseEvent backendEvt =mobiController.addTask(task,loggedInUserId,isuserId);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	/**
	 * Unlike addTask, this copies the task id so the controller can find the existing task. The
	 * task list id is sent both inside the DTO and as a separate argument.
	 */
	public ParcelableEvent editTask(ParcelableTask parcelableTask)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){

			TaskDTO task = new TaskDTO();
			task.setDescription(parcelableTask.getDescription());
			task.setStatusId(parcelableTask.getStatus());
			task.setTaskId(parcelableTask.getTaskId());
			task.setTaskListId(parcelableTask.getTaskListId());
			task.setAssignedTo(parcelableTask.getAssignedTo());
			task.setCategoryId(parcelableTask.getCategoryId());
			task.setCategoryName(parcelableTask.getCategoryName());
			task.setExpectedDateInMs(parcelableTask.getExpectedDate());
			task.setExpectedDuration(parcelableTask.getExpectedDuration());

			final BackendResponseEvent backEvt =mobiController.saveTask(task,parcelableTask.getTaskListId());
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class, backEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	public ParcelableEvent deleteTask(long taskId)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){	
			// Only the task id is set on the DTO sent for deletion.
			final TaskDTO task = new TaskDTO();
			task.setTaskId(taskId);
			final BackendResponseEvent backendEvt =mobiController.deleteTask(task);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}


	public ParcelableEvent deleteTaskList(long taskListId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			// This controller call returns a plain MobiEvent rather than a BackendResponseEvent.
			// It is wrapped without any status check.
			final  MobiEvent backEvent=mobiController.deleteTaskList(taskListId);
			final ParcelableEvent parcelableEvent = new ParcelableEvent(ParcelableEvent.class,backEvent);
			event=parcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent) event;
	}
  

}
