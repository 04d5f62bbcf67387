package com.quavavia.device.common;
import android.util.Log;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EntityCopyFormsDTO;
import com.quavavia.device.common.dto.EntityNotesDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.EquipmentDTO;
import com.quavavia.device.common.dto.ListOfTaskListRequestDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.PlanogramAuditSearchDTO;
import com.quavavia.device.common.dto.ProjectSearchDTO;
import com.quavavia.device.common.dto.ReminderDTO;
import com.quavavia.device.common.dto.SendMessageDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.TaskAddDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NoteBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.Vector;

/**
 * Every operation here funnels through RequestResponseHandlerFactory: it picks a handler by
 * numeric request id, passes this controller, and calls processRequestAndResponse with an id
 * argument (0 when the call carries none) and an optional request object. Each cast of the result
 * lets null through but throws ClassCastException if the handler returns another event type.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {
    /**
     * May be null. getNearbyWorkOrderList then falls back to the network location.
     */
    protected MobiLocation lastGpsLocation;
    protected LocationService locationService;
    /**
     * Holds the last-used task defaults that addTask updates after a successful add.
     */
    private SettingsDTO settings;

    /**
     * Compared with fixed client ids to decide which prefetches getWorkOrderList runs.
     */
    private long clientId;

    @Override
    public BackendResponseEvent addTask(TaskDTO task, String message, boolean sendEmail) {
        TaskAddDTO taskAddDTO = new TaskAddDTO(task, message, sendEmail);
        // The geo-tag check runs before the request is processed, so anything it sets on
        // taskAddDTO is part of what the handler receives.
        checkIfWeNeedGeoTag(taskAddDTO, 9, 0L);

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(22, this)
                .processRequestAndResponse(0, taskAddDTO);

        // A null event means nothing was saved, so the remembered defaults stay as they were. From
        // here on task is dereferenced, so a non-null event requires a non-null task.
        if (event != null) {
            // remember the last used task values as defaults
            if (task.getAssignedTo() > 0) {
                settings.setLastTaskAssignedTo(task.getAssignedTo());
            }

            if (task.getCategoryId() > 0)
                settings.setLastTaskCategoryId(task.getCategoryId());

            if (task.getStatusId() > 0) {
                settings.setLastTaskStatus(task.getStatusId());
            }

            // Written back once after all three checks, even when none of the fields changed.
            setSettings(settings);
        }

        return event;
    }

    @Override
    public BackendResponseEvent deleteTask(TaskDTO task) {
        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(23, this)
                .processRequestAndResponse(0, task);
        return event;
    }

    @Override
    public MobiEvent deleteTaskList(long taskListId) {
        // Returned without a cast, so whatever MobiEvent the handler produces reaches the caller.
        return RequestResponseHandlerFactory.getRequestResponseHandler(
                24, this).processRequestAndResponse(
                taskListId, null);
    }

    @Override
    public ListOfTaskListBackendResponseEvent getListOfTaskList(boolean isTaskDetailsRequired) {
        ListOfTaskListRequestDTO events = new ListOfTaskListRequestDTO();
        // Task details are requested only when the caller asks for them; the flag travels in a
        // fresh request DTO.
        events.setTaskDetails(isTaskDetailsRequired);
        return (ListOfTaskListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(21, this)
                .processRequestAndResponse(0, events);
    }

    @Override
    public TaskBackendResponseEvent getTask(long taskId) {
        TaskBackendResponseEvent event = (TaskBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(19,
                        this).processRequestAndResponse(taskId, null);
        return event;
    }

    @Override
    public TaskListBackendResponseEvent getTaskList(long taskListId, TaskSearchDTO search) {
        TaskListBackendResponseEvent event = (TaskListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(20, this)
                .processRequestAndResponse(taskListId, search);
        return event;
    }

    @Override
    public BackendResponseEvent saveTask(TaskDTO task, long workOrderId) {

        // task may be null here. The geo-tag id then falls back to 0, and null is passed on to the
        // handler unchanged.
        checkIfWeNeedGeoTag(task, 10, task != null ? task.getTaskId() : 0);

        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(25, this)
                .processRequestAndResponse(workOrderId, task);
    }

    @Override
    public BackendResponseEvent addTaskList(TaskListDTO taskList) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(26, this)
                .processRequestAndResponse(0, taskList);
    }

    @Override
    public BackendResponseEvent editTaskList(TaskListDTO taskList) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(27, this)
                .processRequestAndResponse(0, taskList);
    }

    @Override
    public TaskListBackendResponseEvent searchTaskList(TaskSearchDTO search) {
        return (TaskListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(49, this)
                .processRequestAndResponse(0, search);
    }

    @Override
    public BackendResponseEvent saveTaskListProrities(TaskListDTO taskList) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(30,
                        this).processRequestAndResponse(0, taskList);
    }

    @Override
    public CategoryListBackendResponseEvent getTaskCategoryList() {
        return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(31, this)
                .processRequestAndResponse(0, null);
    }

    @Override
    public ListBackendResponseEvent getMessageList() {
        ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(7,
                        this).processRequestAndResponse(0, null);
        return event;
    }

    @Override
    public MessageBackendResponseEvent getMessage(long messageId) {
        MessageBackendResponseEvent event = (MessageBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(8,
                        this).processRequestAndResponse(messageId, null);
        return event;
    }

    @Override
    public BackendResponseEvent sendMessage(MessageDTO message, Vector toList) {
        SendMessageDTO sendMessageDTO = new SendMessageDTO();
        sendMessageDTO.setMessage(message);
        sendMessageDTO.setToList(toList);

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(9,
                        this).processRequestAndResponse(0, sendMessageDTO);
        return event;

    }

	public BackendResponseEvent addReminder(ReminderDTO reminder, Vector toList) {
		// The recipients are stored on the caller's ReminderDTO itself, which is changed by this
		// call. sendMessage instead wraps message and list in a new DTO.
		reminder.setAddUserList(toList);
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(184, this)
					.processRequestAndResponse(0, reminder);
		return event;
	}

    @Override
    public BackendResponseEvent deleteMessage(MessageDTO message) {
        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(17,
                        this).processRequestAndResponse(0, message);
        return event;
    }

    @Override
    public SentMessageListBackendResponseEvent getSentMessageList() {
        return (SentMessageListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(28, this)
                .processRequestAndResponse(0, null);
    }

    @Override
    public SentMessageBackendResponseEvent getSentMessage(long messageId) {
        return (SentMessageBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(29, this)
                .processRequestAndResponse(messageId, null);
    }

    @Override
    public RecipientListBackendResponseEvent getRecipientList() {
        RecipientListBackendResponseEvent recepients = (RecipientListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(16,
                        this).processRequestAndResponse(0, null);

        if (recepients != null && recepients.getUserList() != null) {
            for (int ix = 0; ix < recepients.getUserList().size(); ix++) {
                UserDTO user = (UserDTO) recepients.getUserList().get(ix);
                user.getId();
            }
        }
        return recepients;
    }

    @Override
    public RecipientListBackendResponseEvent getMessageUserList() {
        RecipientListBackendResponseEvent recipientsList = (RecipientListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(154, this)
                .processRequestAndResponse(0, null);

        return recipientsList;
    }

    @Override
    public ListBackendResponseEvent getAlarmList() {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(3, this)
                .processRequestAndResponse(0, null);
    }

	public BackendResponseEvent copyEntityForms(EntityCopyFormsDTO source) {
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(219,
						this).processRequestAndResponse(0, source);
		return event;
	}

	public ListBackendResponseEvent getStorePlanogramList(long storeId) {
		ListBackendResponseEvent planogramList = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(220,
						this)
				.processRequestAndResponse(storeId, null);
		return planogramList;
	}

	public PlanogramAuditBackendResponseEvent savePlanogramAudit(PlanogramAuditDTO planogramAudit) {
		// Unlike saveTask and updateWorkOrder, planogramAudit must not be null, because its id is
		// read before the request is built.
		checkIfWeNeedGeoTag(planogramAudit, 24, planogramAudit.getPlanogramAuditId());
		PlanogramAuditBackendResponseEvent event = (PlanogramAuditBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(221,
						this).processRequestAndResponse(0, planogramAudit);
		return event;
	}

	public ListBackendResponseEvent getStorePlanogramAuditList(long storeId, long planogramId) {
		PlanogramAuditSearchDTO searchDTO = new PlanogramAuditSearchDTO();
		searchDTO.setStoreId(storeId);
		searchDTO.setPlanogramId(planogramId);
		// storeId is sent twice, as the id argument and inside the search DTO next to planogramId.
		ListBackendResponseEvent planogramAuditList = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(222,
						this)
				.processRequestAndResponse(storeId, searchDTO);
		return planogramAuditList;
	}

    @Override
    public WorkOrderListBackendResponseEvent getWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {
        // Replaces whatever comma-separated branch ids the DTO held with ones built from its
        // selected branch items. The caller's search object is changed as well.
        workOrderSearchDTO.setBranchIdsWithCommaSeperated(setBranchIdsWithCommaSeperated(workOrderSearchDTO.getSelectedBranchItems()));

        WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(5, this)
                .processRequestAndResponse(0, workOrderSearchDTO);

        // Prefetching runs only for a fresh result: non-null, non-empty, status 1 and not served
        // from the cache. A cached or empty list is returned without any extra requests.
        if (event != null && event.getList() != null && event.getList().size() > 0 && event.getStatus() == 1 && !event.isFromCache()) {
            Log.e("MobiDebug", " get Filled Form List and planogram list cache " + event.isFromCache());
            // prefetch filled forms (and planograms) for fresh results, except for specific clients
            if (clientId != 9689L) {
                getFilledFormsForWorkOrderList(event.getList());
                // Planogram prefetching needs both a search assigned for today and client 12923,
                // and it runs after the filled-form prefetch for the same list.
                if (workOrderSearchDTO.isAssignedForToday() && clientId == 12923L) {
                    getPlanogramListForWorkOrderList(event.getList());
                }
            }
        }
        return event;
    }

    public WorkOrderListBackendResponseEvent getCustomWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {
        WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(136, this)
                .processRequestAndResponse(0, workOrderSearchDTO);

        return event;
    }

    public WorkOrderListBackendResponseEvent getNearbyWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {

        // Location lookup happens only when the search asks for the current position. Otherwise
        // any latitude and longitude already on the DTO are sent unchanged.
        if (workOrderSearchDTO.isUseCurrentLocation()) {
            MobiLocation location = null;

            // The field is read once into a local, so the validity check and both coordinates come
            // from the same object even if lastGpsLocation is replaced during this call.
            if (this.lastGpsLocation != null) {
                location = this.lastGpsLocation.copy();
            }

            if (location != null && location.isValid()) {
                workOrderSearchDTO.setLatitude(location.getLatitude());
                workOrderSearchDTO.setLongitude(location.getLongitude());
            } else {
                // fall back to the network location when there is no valid GPS fix
                location = locationService.getNetworkLocation();
                // locationService must be set whenever there is no valid GPS fix, since it is
                // dereferenced here without a check.
                if (location != null && location.isValid()) {
                    workOrderSearchDTO.setLatitude(location.getLatitude());
                    workOrderSearchDTO.setLongitude(location.getLongitude());
                } else {
                    // With no valid fix from either source, the backend is never called. The
                    // caller gets a locally built event carrying this message instead.
                    return new WorkOrderListBackendResponseEvent(
                            1152, 2,
                            7, "Unable to find current location", false);
                }
            }
        }
        WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(137, this)
                .processRequestAndResponse(0, workOrderSearchDTO);

        return event;
    }

    @Override
    public WorkOrderBackendResponseEvent getWorkOrder(long workOrderId) {
        WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(6,
                        this).processRequestAndResponse(workOrderId, null);
        return event;
    }

	public WorkOrderBackendResponseEvent getAvailableWorkOrder(long workOrderId) {
		WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(162,
						this).processRequestAndResponse(workOrderId, null);
		return event;
	}

	public WorkOrderBackendResponseEvent getAcceptWorkOrder(long workOrderId) {
		WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(202,
						this).processRequestAndResponse(workOrderId, null);
		return event;
	}

    @Override
    public BackendResponseEvent updateWorkOrder(WorkOrderDTO workOrder) {
        // A null work order is accepted. The geo-tag id becomes 0 and null is handed to the
        // handler.
        checkIfWeNeedGeoTag(workOrder, 2, workOrder == null ? 0 : workOrder.getWorkOrderId());

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(13, this)
                .processRequestAndResponse(0, workOrder);
        return event;
    }

	public BackendResponseEvent updateWorkOrderAssignment(WorkOrderDTO workOrder) {
		// Uses the same geo-tag code and id fallback as updateWorkOrder; only the request id
		// differs.
		checkIfWeNeedGeoTag(workOrder, 2, workOrder == null ? 0 : workOrder.getWorkOrderId());
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(322, this)
				.processRequestAndResponse(0, workOrder);
		return event;
	}

    @Override
    public BackendResponseEvent addCustomerNote(NotesDTO note, long customerId) {
        // The geo-tag check receives the customer id, not a note id, along with the note.
        checkIfWeNeedGeoTag(note, 5, customerId);

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(96,
                        this).processRequestAndResponse(customerId, note);

        return event;
    }

	public BackendResponseEvent addEntityNote(EntityNotesDTO note, long entityId) {
		// The stricter cast means a handler returning any other BackendResponseEvent subclass
		// fails here, although callers only see the base type.
		BackendResponseEvent event = (NoteBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(180, this)
				.processRequestAndResponse(entityId, note);

		return event;
	}

    @Override
    public BackendResponseEvent addWorkOrderNote(NotesDTO note, long workOrderId) {
        // The work order id, not a note id, goes to the geo-tag check here.
        checkIfWeNeedGeoTag(note, 2, workOrderId);

        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(15, this)
                .processRequestAndResponse(workOrderId, note);
    }

    @Override
    public BackendResponseEvent resolveWOEquipment(EquipmentDTO equipment, long serviceCompanyId) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(18, this)
                .processRequestAndResponse(serviceCompanyId, equipment);
    }

    @Override
    public DocumentListBackendResponseEvent getWorkOrderDocuments(long workOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(51, this)
                .processRequestAndResponse(workOrderId, null);
    }

    @Override
    public DocumentListBackendResponseEvent getTaskDocuments(long taskId) {
        DocumentListBackendResponseEvent documentListBackendResponseEvent = (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(52,
                        this).processRequestAndResponse(taskId, null);
        return documentListBackendResponseEvent;
    }

    @Override
    public DocumentListBackendResponseEvent getCustomerDocuments(long customerId) {
        DocumentListBackendResponseEvent documentListBackendResponseEvent = (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(92, this)
                .processRequestAndResponse(customerId, null);
        return documentListBackendResponseEvent;
    }

    public CustomerSettingsBackendResponseEvent getClientCustomerSettings(long customerId) {
        CustomerSettingsBackendResponseEvent responseEvent = (CustomerSettingsBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(206, this)
                .processRequestAndResponse(customerId, null);
        return responseEvent;
    }

    @Override
    public DocumentListBackendResponseEvent addWorkOrderDocument(DocumentDTO document, long workOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(53, this)
                .processRequestAndResponse(workOrderId, document);
    }


    public DocumentBackendResponseEvent addEntityImage(DocumentDTO document) {
        return (DocumentBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(247, this)
                .processRequestAndResponse(0, document);
    }

    @Override
    public DocumentListBackendResponseEvent addCustomerDocument(DocumentDTO document, long customerId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(93, this)
                .processRequestAndResponse(customerId, document);
    }


    @Override
    public DocumentListBackendResponseEvent deleteCustomerDocument(DocumentDTO document, long customerId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(94, this)
                .processRequestAndResponse(customerId, document);
    }

    @Override
    public DocumentListBackendResponseEvent addTaskDocument(DocumentDTO document, long taskId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(54, this)
                .processRequestAndResponse(taskId, document);
    }

    @Override
    public DocumentBackendResponseEvent addFormImage(DocumentDTO document, long searchId) {
        return (DocumentBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(98, this)
                .processRequestAndResponse(searchId, document);
    }

    @Override
    public DocumentListBackendResponseEvent getSalesOrderDocuments(long salesOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(143, this)
                .processRequestAndResponse(salesOrderId, null);
    }

    @Override
    public DocumentListBackendResponseEvent addSalesOrderDocument(DocumentDTO document, long salesOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(144, this)
                .processRequestAndResponse(salesOrderId, document);
    }

    @Override
    public DocumentListBackendResponseEvent deleteSalesOrderDocument(DocumentDTO document, long salesOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(145, this)
                .processRequestAndResponse(salesOrderId, document);
    }

	public DocumentListBackendResponseEvent getEntityDocuments(long entityId, int entityTypeId) {
		EntitySearchDTO searchDTO = new EntitySearchDTO();
		searchDTO.setEntityTypeId(entityTypeId);
		searchDTO.setEntityId(entityId);
		// entityId is passed both as the id argument and inside the search DTO with the entity
		// type.
		DocumentListBackendResponseEvent documentListBackendResponseEvent = (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(181, this)
				.processRequestAndResponse(entityId, searchDTO);
		return documentListBackendResponseEvent;
	}

	public DocumentListBackendResponseEvent addEntityDocument(DocumentDTO documentDTO, long entityId, int entityTypeId) {
		// The entity type is written onto the caller's document before sending; the entity id goes
		// separately as the id argument.
		documentDTO.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(182, this)
				.processRequestAndResponse(entityId, documentDTO);
	}

	public DocumentListBackendResponseEvent deleteEntityDocument(DocumentDTO documentDTO, long entityId, int entityTypeId) {
		// Sets the entity type on the caller's document, the same way addEntityDocument does.
		documentDTO.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(183, this)
				.processRequestAndResponse(entityId, documentDTO);
	}

    @Override
    public BraintreeClientTokenBackendResponseEvent getBraintreeClientToken(
            long customerId) {
        return (BraintreeClientTokenBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        172,
                        this).processRequestAndResponse(customerId, null);
    }

	public ProjectListBackendResponseEvent searchProjectList(ProjectSearchDTO searchDTO) {
		return (ProjectListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(212, this)
				.processRequestAndResponse(0, searchDTO);
	}

	public ProjectBackendResponseEvent getProject(long projectId) {
		return (ProjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(213, this)
				.processRequestAndResponse(projectId, null);
	}

}
