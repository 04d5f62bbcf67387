package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.InfoQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

/**
 * Query methods that forward requests to the background service and wrap the returned events
 * in result DTOs, covering messaging, alarms, login, status, and work order lists.
 */
public class CommonQueryHandler implements BaseQueryHandler{

	/**
	 * Returns the SMS debug text from the service wrapped with its event.
	 */
	public BaseQueryResultsDTO performQuery_GetSMSDebugInfo(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<String> stringEvent = backgroundService.getDebugInfoSmsText();
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		// The text comes from the event's string result, not from its object.
		result.setObj(stringEvent.getStringResult());
		return result;
	}

	/**
	 * Stops the service's local work and returns only the event. There is no payload.
	 */
	public BaseQueryResultsDTO performQuery_ShutDown(
			BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<String> stringEvent = backgroundService.stopLocal();
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}

	public BaseQueryResultsDTO performQuery_AddTask(
			BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Each attribute must hold exactly the cast type or the cast throws ClassCastException. A
		// null attribute passes the cast and reaches the service as null.
		ParcelableTask task = (ParcelableTask) queryRequestObj.getAttribute("task");
		String taskListName = (String) queryRequestObj.getAttribute("taskListName");
		Boolean privateFlag = (Boolean) queryRequestObj.getAttribute("privateFlag");
		ParcelableEvent<String> stringEvent = backgroundService.addTask(task, taskListName, privateFlag);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_AddTaskList(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTaskList taskList = (ParcelableTaskList) queryRequestObj.getAttribute("taskList");
		ParcelableEvent<String> stringEvent = backgroundService.addTaskList(taskList);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		// Unlike adding a single task, this returns the event's object to the caller along with
		// the event.
		result.setObj(stringEvent.getObj());
		return result;
	}

	
	public BaseQueryResultsDTO performQuery_AddMessage(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableMessage message = (ParcelableMessage) queryRequestObj.getAttribute("message");
		// The list cast is unchecked, so its element types are not verified here. A wrong element
		// type fails only where an element is used.
		List<ParcelableString> toList = (List<ParcelableString>) queryRequestObj.getAttribute("toList");
		ParcelableEvent<String> stringEvent = backgroundService.sendMessage(message, toList);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}

	public BaseQueryResultsDTO performQuery_AddReminder(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableReminder reminder = (ParcelableReminder) queryRequestObj.getAttribute("reminder");
		List<ParcelableString> toList = (List<ParcelableString>) queryRequestObj.getAttribute("toList");
		ParcelableEvent<String> stringEvent = backgroundService.addReminder(reminder, toList);
		
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}
	
	/**
	 * Routes an alarm edit by its status type id: 2 acknowledges the alarm, 3 closes it. No other
	 * transitions are handled here.
	 */
	public BaseQueryResultsDTO performQuery_EditAlarm(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableAlarm alarm = (ParcelableAlarm) queryRequestObj.getAttribute("alarm");
		ParcelableEvent stringEvent = null;
		// Only alarm status type ids 2 and 3 call the service. Any other value calls neither
		// method, so the result is built with a null event. A null alarm attribute throws
		// NullPointerException before either call.
		if (alarm.getAlarmStatusTypeId() == 2)
			stringEvent = backgroundService.acknowledgeAlarm(alarm);
		else if (alarm.getAlarmStatusTypeId() == 3)
			stringEvent = backgroundService.closeAlarm(alarm);
		
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_GetDebugInfo(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// The event carries ParcelableString entries, and its list is handed over as it is.
		ParcelableEvent<List<ParcelableString>> stringEvent = backgroundService.getDebugInfo();
		ListQueryResultsDTO<String> result = new ListQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setList(stringEvent.getList());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_EditEquipment(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEquipment equipment = (ParcelableEquipment) queryRequestObj.getAttribute("equipment");
		// The attribute must be stored as a Long. An Integer of the same value fails this cast.
		Long workOrderId = (Long) queryRequestObj.getAttribute("workOrderId");
		ParcelableEvent stringEvent = backgroundService.resolveWOEquipment(equipment, workOrderId);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_EditTask(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTask task = (ParcelableTask) queryRequestObj.getAttribute("task");
		ParcelableEvent stringEvent = backgroundService.editTask(task);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_EditTaskList(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTaskList taskList = (ParcelableTaskList) queryRequestObj.getAttribute("taskList");
		ParcelableEvent stringEvent = backgroundService.editTaskList(taskList);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_EditWorkOrder(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) queryRequestObj.getAttribute("workOrder");
		ParcelableEvent<String> stringEvent = backgroundService.updateWorkOrder(workOrder);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderAssignment(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) queryRequestObj.getAttribute("workOrder");
		ParcelableEvent<String> stringEvent = backgroundService.updateWorkOrderAssignement(workOrder);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderStatus(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) queryRequestObj.getAttribute("workOrder");
		ParcelableEvent<String> stringEvent = backgroundService.updateWorkOrderStatus(workOrder);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_SaveTaskListPriorities(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTaskList taskList = (ParcelableTaskList) queryRequestObj.getAttribute("taskList");
		ParcelableEvent stringEvent = backgroundService.saveTaskListPriorities(taskList);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_Login(BaseQueryRequestDTO queryRequestObj,  
		MobiWorkBackgroundService backgroundService) throws RemoteException {
		String userId = (String)queryRequestObj.getAttribute("username");
		String password = (String)queryRequestObj.getAttribute("password");
		Boolean rememberMeOn = (Boolean) queryRequestObj.getAttribute("rememberMe");
		
		ParcelableEvent<String> stringEvent = backgroundService.login(userId, password, rememberMeOn);
	
		ObjectQueryResultsDTO<Boolean> result = new ObjectQueryResultsDTO<Boolean>(
				queryRequestObj.getQueryType(), stringEvent);
		
		// The event is typed as String, but the caller gets its boolean result, not its object.
		result.setObj(stringEvent.isBooleanResult());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_GetCustomerSettings(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		Long clientId = (Long) queryRequestObj.getAttribute("clientId");
		ParcelableEvent<String> stringEvent = backgroundService.getClientCustomerSettings(clientId);
		ObjectQueryResultsDTO<String> result = 
			new ObjectQueryResultsDTO<String>(queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_Logout(BaseQueryRequestDTO queryRequestObj,  
	MobiWorkBackgroundService backgroundService) throws RemoteException {
		backgroundService.logout();
		// The event is created here rather than returned by the service, so the result does not
		// reflect how logout went. Only a RemoteException from the logout call reaches the caller.
		ParcelableEvent<String> stringEvent = new ParcelableEvent<String>(ParcelableString.class, true);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_CheckLogin(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		
		// Whether a login is needed is carried in the event's ParcelableString object, which is
		// returned as is.
		ParcelableEvent<ParcelableString> status = backgroundService.needToLogin();	
		
		ObjectQueryResultsDTO<ParcelableString> result = new ObjectQueryResultsDTO<ParcelableString>(
				queryRequestObj.getQueryType(), status);
		
		result.setObj(status.getObj());
		
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_GetLocation(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		
		ParcelableEvent<ParcelableLocation> location = backgroundService.getCurrentLocation();		
		ObjectQueryResultsDTO<ParcelableLocation> result = new ObjectQueryResultsDTO<ParcelableLocation>(
				queryRequestObj.getQueryType(), location);
		
		result.setObj(location.getObj());
		return result;
	}
	
	/**
	 * Builds the service overview from five service calls in a fixed order. The result is tied to
	 * the start time event, and its update method gets the first event whose status is not 1.
	 */
	public BaseQueryResultsDTO performQuery_Info(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		
		ParcelableEvent<Long> startTime = backgroundService.getServiceStartTime();
		InfoQueryResultsDTO result = new InfoQueryResultsDTO(
				queryRequestObj.getQueryType(), startTime);
		// The start time is stored before any status check, and the start time event's own status
		// is never checked, so every Info result carries it.
		result.setStartTime(startTime.getLongResult());
		
		// Each step stops early and reports the failing event when its status is not 1
		ParcelableEvent<ParcelableLocation> location = backgroundService.getCurrentLocation();		
		if (location.getStatus() != 1) {
			result.update(location);
			return result;
		}
		
		// Fields are filled in call order. A failure at a later step returns with the earlier
		// fields already set, so callers can get a partly filled result. For example, if settings
		// fail, the result still has the start time, location and communication time.
		result.setLocation(location.getObj());
		
		ParcelableEvent<Long> communicationTime = backgroundService.getLastCommunicationTime();
		if (communicationTime.getStatus() != 1) {
			result.update(communicationTime);
			return result;
		}
		
		result.setCommunicationTime(communicationTime.getLongResult());
		
		ParcelableEvent<ParcelableSettings> settings = backgroundService.getSettings();
		if (settings.getStatus() != 1) {
			result.update(settings);
			return result;
		}
		
		ParcelableSettings s = settings.getObj();
		// A settings event with status 1 but a null object does not stop the query. The login,
		// registration and heartbeat fields stay unset, and the server address is still fetched.
		if (s  != null) {
			result.setLoginTime(s.getLoginTime());
			result.setLoginId(s.getLoginId());
			result.setGcmRegId(s.getGcmRegId());
			result.setHbInterval(s.getHbInterval());
		}
		
		// This is the last step. It runs even when the settings object was null.
		ParcelableEvent<String> serverIp = backgroundService.getBackendServerIpAddress();
		if (serverIp.getStatus() != 1) {
			result.update(serverIp);
			return result;
		}
		
		result.setBackendServerIpAddress(serverIp.getStringResult());
		 
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_Status(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
			
		// The event's status is not checked here. Its list object is handed to the caller whatever
		// the status.
		ParcelableEvent<List<ParcelableString>> status = backgroundService.getStatus();
		ObjectQueryResultsDTO<List<ParcelableString>> result = new ObjectQueryResultsDTO<List<ParcelableString>>(
				queryRequestObj.getQueryType(), status);
		result.setObj(status.getObj());
			
		return result;	
	}
	
	public BaseQueryResultsDTO performQuery_SendOfflineData(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<String> event = backgroundService.sendOfflineData();
		
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), event);
		
		result.setObj(event.getObj());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_SendSyncItem(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableSyncItem syncItem = (ParcelableSyncItem) queryRequestObj.getAttribute("syncItem");
		
		ParcelableEvent<String> event = backgroundService.sendSyncItem(syncItem);
		
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), event);
		
		result.setObj(event.getObj());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_GetConnectionStatus(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<String> connectionStatus = backgroundService.getConnectionStatus();
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), connectionStatus);
		result.setObj(connectionStatus.getObj());
		return result;	
	}
	
	public BaseQueryResultsDTO performQuery_GetServerIp(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<String> serverIp = backgroundService.getBackendServerIpAddress();
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), serverIp);
		// Like the last step of Info, this reads the string result rather than the object.
		result.setObj(serverIp.getStringResult());
		return result;	
	}
	
	public BaseQueryResultsDTO performQuery_Recipients(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent recipients = backgroundService.getRecipientList();
		// The event reaches the constructor before the null check below, so the constructor sees a
		// null event as it is.
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), recipients);
		// The list is copied only when the event is non-null and its list has at least one entry.
		// Otherwise the result keeps the list ListQueryResultsDTO starts with, so empty and
		// missing lists look the same to the caller.
		if (recipients != null && recipients.getList() != null && recipients.getList().size() > 0) 
				result.setList(recipients.getList());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_GetMessageUserList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent messageUserList = backgroundService.getMessageUserList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), messageUserList);
		if (messageUserList != null && messageUserList.getList() != null && messageUserList.getList().size() > 0) 
				result.setList(messageUserList.getList());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_GetSalesAchievementList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// These must be Integer attributes. Any that are null are passed to the service as null.
		Integer timeType = (Integer) queryRequestObj.getAttribute("timeType");
		Integer month = (Integer) queryRequestObj.getAttribute("month");
		Integer year = (Integer) queryRequestObj.getAttribute("year");
		ParcelableEvent achievementList = backgroundService.getSalesAchievementList(timeType, month, year);
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), achievementList);
		if (achievementList != null && achievementList.getList() != null && achievementList.getList().size() > 0) 
				result.setList(achievementList.getList());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_GetSalesRankingList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		Integer timeType = (Integer) queryRequestObj.getAttribute("timeType");
		Integer kpiType = (Integer) queryRequestObj.getAttribute("kpiType");
		Integer month = (Integer) queryRequestObj.getAttribute("month");
		Integer year = (Integer) queryRequestObj.getAttribute("year");
		ParcelableEvent achievementList = backgroundService.getSalesRankingList(timeType, kpiType, month, year);
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), achievementList);
		if (achievementList != null && achievementList.getList() != null && achievementList.getList().size() > 0) 
				result.setList(achievementList.getList());
		return result;
	}

    public BaseQueryResultsDTO performQuery_ChangeWorkOrderBidStatus(BaseQueryRequestDTO queryRequestObj,
                                                                     MobiWorkBackgroundService backgroundService) throws RemoteException {
        ParcelableAvailableWorkOrder availableWorkOrder = (ParcelableAvailableWorkOrder) queryRequestObj.getAttribute("availableWorkOrder");
        Long status = (Long) queryRequestObj.getAttribute("workOrderId");

        ParcelableEvent<String> event = backgroundService.changeWorkOrderBidStatus(availableWorkOrder, status);
        ObjectQueryResultsDTO<String> dto = new ObjectQueryResultsDTO<String>(
                queryRequestObj.getQueryType(), event);

        dto.setObj(event.getObj());

        return dto;
    }

    public BaseQueryResultsDTO performQuery_CategoryList(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent categoryList = backgroundService.getTaskCategoryList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), categoryList);
		// Unlike the recipient and user lists, there is no guard here. A null event throws
		// NullPointerException, and a null or empty list is passed through unchanged. The same
		// holds for the other work order and alarm list queries below.
		result.setList(categoryList.getList());

		return result;
	}

	public BaseQueryResultsDTO performQuery_WorkOrderList(BaseQueryRequestDTO queryRequestObj, 
		MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrderSearch workOrderSearch = (ParcelableWorkOrderSearch) queryRequestObj.getAttribute("workOrderSearch");
		ParcelableEvent<List<ParcelableWorkOrder>> workOrderList = backgroundService.getWorkOrders(workOrderSearch);
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), workOrderList);
		result.setList(workOrderList.getList());

		return result;
	}	

	public BaseQueryResultsDTO performQuery_AvailableWorkOrderList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {

		ParcelableEvent<List<ParcelableAvailableWorkOrder>> awoList = backgroundService.getAvailableWorkOrderList();
		ListQueryResultsDTO<ParcelableAvailableWorkOrder> result = new ListQueryResultsDTO<ParcelableAvailableWorkOrder>(
					queryRequestObj.getQueryType(), awoList);
		result.setList(awoList.getList());

		return result;
	}
	
	public BaseQueryResultsDTO performQuery_AcceptWorkOrderList(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<List<ParcelableWoAcceptRequest>> aworList = backgroundService.getAcceptWorkOrderList();
		ListQueryResultsDTO<ParcelableWoAcceptRequest> result = new ListQueryResultsDTO<ParcelableWoAcceptRequest>(
					queryRequestObj.getQueryType(), aworList);
		result.setList(aworList.getList());

		return result;
	}
	
	public BaseQueryResultsDTO performQuery_AssignWorkOrderList(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<List<ParcelableWorkOrder>> assignWoList = backgroundService.getAssignWorkOrderList();
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), assignWoList);
		result.setList(assignWoList.getList());

		return result;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderAcceptStatus(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWoAcceptRequest aworList = (ParcelableWoAcceptRequest) queryRequestObj.getAttribute("acceptRequest");
		ParcelableEvent<String> event = backgroundService.updateWoAcceptStatus(aworList);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), event);
		result.setObj(event.getObj());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_CustomWorkOrderList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrderSearch workOrderSearch = (ParcelableWorkOrderSearch) queryRequestObj.getAttribute("workOrderSearch");
		ParcelableEvent<List<ParcelableWorkOrder>> workOrderList = backgroundService.getCustomWorkOrders(workOrderSearch);
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), workOrderList);
		result.setList(workOrderList.getList());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_NearbyWorkOrderList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrderSearch workOrderSearch = (ParcelableWorkOrderSearch) queryRequestObj.getAttribute("workOrderSearch");
		ParcelableEvent<List<ParcelableWorkOrder>> workOrderList = backgroundService.getNearbyWorkOrders(workOrderSearch);
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), workOrderList);
		result.setList(workOrderList.getList());
		return result;
	}
	
	public BaseQueryResultsDTO performQuery_AlarmList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<List<ParcelableAlarm>> alarmList = backgroundService.getAlarms();
		ListQueryResultsDTO<ParcelableAlarm> result = new ListQueryResultsDTO<ParcelableAlarm>(
					queryRequestObj.getQueryType(), alarmList);
		result.setList(alarmList.getList());
		return result;
	}
}
