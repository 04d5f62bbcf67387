package com.quavavia.devices.android.services;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.EntityActionUpdateDTO;
import com.quavavia.device.common.dto.EntityNotesDTO;
import com.quavavia.device.common.dto.EquipmentDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.PlanogramDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NoteBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import java.util.ArrayList;
import java.util.List;

/**
 * Service-side wrapper around MobiController. Each public method converts its parcelable arguments
 * to DTOs, calls the controller, and wraps the response in a ParcelableEvent. Every method returns
 * a non-null event. When mobiController is null, nothing is sent and the event from
 * getNoMobicontrollerEvent() is returned.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener{

    private MobiController mobiController;

    /**
     * Method to update an entityAction.
     *
     * @param entityAction the entityAction
     * @return the update entityAction
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableEntityActionUpdate> updateEntityAction(ParcelableEntityActionUpdate entityAction)throws RemoteException{
        ParcelableEvent<ParcelableEntityActionUpdate> parcelableEvent = null;
        ParcelableEntityActionUpdate entityActionUpdate = null;
        if(mobiController != null){
            // The argument is only dereferenced when a controller exists. A null entityAction
            // throws NullPointerException here, but goes unnoticed when mobiController is null.
            // The response is read with getStatus() directly, so the controller must not return
            // null.
            EntityActionUpdateDTO updateDTO = entityAction.convertToDTO();
            EntityActionUpdateBackendResponseEvent backendResponseEvent = mobiController.updateEntityAction(updateDTO, 0);
            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                // Any status other than 1 counts as a failure. The event is typed as
                // ParcelableString, so the receiver reads the response message instead of a
                // payload.
                parcelableEvent = new ParcelableEvent<ParcelableEntityActionUpdate>(ParcelableString.class, backendResponseEvent);
            }else{
                // A success response can still carry a null DTO. The event is then built with a
                // null payload rather than reported as a failure.
                if(backendResponseEvent.getEntityActionUpdateDTO() != null) {
                    entityActionUpdate = new ParcelableEntityActionUpdate(backendResponseEvent.getEntityActionUpdateDTO());
                }
                parcelableEvent = new ParcelableEvent<ParcelableEntityActionUpdate>(ParcelableEntityActionUpdate.class, entityActionUpdate, backendResponseEvent);
            }
        }
        // This fallback only runs when mobiController is null, because every branch above assigns
        // a new event. New branches must also assign one, or a failed call would be reported as a
        // missing controller.
        if(parcelableEvent == null){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of WorkOrder in the AvailableWorkOrders list.

     *
     * @return the available work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getAvailableWorkOrderList()throws RemoteException{
        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getAvailableWorkOrderList(null);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                // An empty list, never null, is sent when the response has no list, so receivers
                // can iterate without a null check.
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    // getList() is called again on each pass. The order of the response list is
                    // kept in the parcelable list.
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++)
                        workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of WorkOrder in the AcceptWorkOrders list.

     *
     * @return the accept work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getAcceptWorkOrderList()throws RemoteException{
        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getAcceptWorkOrderList(null);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */

            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of WorkOrder in the AssignWorkOrders list.

     *
     * @return the assign work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getAssignWorkOrderList()throws RemoteException{

        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getAssignWorkOrderList(null);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the custom list of WorkOrder
     *
     * @param workOrderSearchAux the ParcelableWorkOrderSearch with the search params
     * @return the custom work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getCustomWorkOrders(ParcelableWorkOrderSearch workOrderSearchAux)throws RemoteException{

        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            // The search argument is only dereferenced after the controller check. A null
            // workOrderSearchAux throws NullPointerException here.
            WorkOrderSearchDTO workOrderSearchDTO = workOrderSearchAux.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getCustomWorkOrderList(workOrderSearchDTO);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    int i;
                    for (i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the nearby list of WorkOrder
     *
     * @param workOrderSearchAux the ParcelableWorkOrderSearch with the search params
     * @return the nearby work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getNearbyWorkOrders(ParcelableWorkOrderSearch workOrderSearchAux)throws RemoteException{
        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            // The search argument is only dereferenced after the controller check. A null
            // workOrderSearchAux throws NullPointerException here.
            WorkOrderSearchDTO workOrderSearchDTO = workOrderSearchAux.convertToWorkOrderDTO();
             WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getNearbyWorkOrderList(workOrderSearchDTO);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    int i;
                    for (i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get a WorkOrder from the ID
     *
     * @param workOrderId the ID of the WorkOrder
     * @return ParcelableEvent<ParcelableWorkOrder>
     * @throws RemoteException
     */
    public ParcelableEvent getWorkOrder(long workOrderId)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.getWorkOrder(workOrderId);
            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                // The work order from a success response is wrapped without a null check, so a
                // status of 1 is expected to come with a work order.
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get a WorkOrder from the ID
     *
     * @param workOrderId the ID of the WorkOrder
     * @return ParcelableEvent<ParcelableWorkOrder>
     * @throws RemoteException
     */
    public ParcelableEvent getAvailableWorkOrder(long workOrderId)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.getAvailableWorkOrder(workOrderId);
            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                // The filled-form count is only logged when both the work order and its default
                // filled form list are present, so the log line itself cannot throw.
                if ((workOrderBackendResponseEvent.getWorkOrder() != null) && (workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null)) {
                    Log.e("MobiDebug", "Available work Order " + workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get a WorkOrder from the ID
     *
     * @param workOrderId the ID of the WorkOrder
     * @return ParcelableEvent<ParcelableWorkOrder>
     * @throws RemoteException
     */
    public ParcelableEvent getAcceptWorkOrder(long workOrderId)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.getAcceptWorkOrder(workOrderId);
            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                if ((workOrderBackendResponseEvent.getWorkOrder() != null) && (workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null)) {
                    Log.e("MobiDebug", "Available work Order " + workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to update a WorkOrder.
     * This method is for the primary fields
     *
     * @param parcelableWorkOrderAux the ParcelableWorkOrder to update
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent updateWorkOrder(ParcelableWorkOrder parcelableWorkOrderAux)throws RemoteException{
        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderDTO workOrderDTO = parcelableWorkOrderAux.convertToDTO();
            BackendResponseEvent BackendResponseEvent = mobiController.updateWorkOrder(workOrderDTO);
            // The controller may answer with a plain BackendResponseEvent instead of a
            // WorkOrderBackendResponseEvent. In that case the status check is skipped and the
            // response is wrapped as it is, with no work order payload. A null response also goes
            // to the else branch, since instanceof is false for null.
            if(BackendResponseEvent instanceof WorkOrderBackendResponseEvent){
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) BackendResponseEvent;
                /**
                 * If the request can't be done, take the message from the response to show it to the user
                 */
                if(workOrderBackendResponseEvent.getStatus() != 1){
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
                }else{
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            }else {
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, BackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to update the WorkOrderAssignement.

     *
     * @param parcelableWorkOrderAux the ParcelableWorkOrder to update
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent updateWorkOrderAssignement(ParcelableWorkOrder parcelableWorkOrderAux)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderDTO workOrderDTO = parcelableWorkOrderAux.convertToDTO();

            BackendResponseEvent backendBackendResponseEvent = mobiController.updateWorkOrderAssignment(workOrderDTO);

            // Same split as updateWorkOrder: only a WorkOrderBackendResponseEvent is checked for
            // status and unpacked. Any other response is wrapped without a payload.
            if(backendBackendResponseEvent instanceof WorkOrderBackendResponseEvent){
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendBackendResponseEvent;

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
            }else {
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to update the WorkOrder's status.

     *
     * @param parcelableWorkOrderAux the ParcelableWorkOrder to update
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent updateWorkOrderStatus(ParcelableWorkOrder parcelableWorkOrderAux)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderDTO workOrderDTO = parcelableWorkOrderAux.convertToDTO();

            BackendResponseEvent backendBackendResponseEvent = mobiController.updateWorkOrderStatus(workOrderDTO);

            // Same split as updateWorkOrder: only a WorkOrderBackendResponseEvent is checked for
            // status and unpacked. Any other response is wrapped without a payload.
            if(backendBackendResponseEvent instanceof WorkOrderBackendResponseEvent){
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendBackendResponseEvent;

                /**
                 * If the request can't be done, take the message from the response to show it to the user
                 */
                if(workOrderBackendResponseEvent.getStatus() != 1){
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
                }else{
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            }else {
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to add a note to a WorkOrder
     *
     * @param note the note to add
     * @param workOrderID the ID of the WorkOrder
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent addWorkOrderNote(ParcelableNote note, long workOrderID)throws RemoteException{
        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            NotesDTO workNote = new NotesDTO();
            // The DTO holds the inverse flag: a note visible by the customer is sent with
            // internalNote false, and a hidden note with true. Only this flag, the description and
            // the note id are copied.
            workNote.setInternalNote(!note.isVisibleByCustomer());
            workNote.setDescription(note.getNote());
            workNote.setNotesId(note.getNoteId());
            BackendResponseEvent backendResponseEvent = mobiController.addWorkOrderNote(workNote, workOrderID);
            // There is no status check here: the response is wrapped whatever its status, so the
            // receiver must inspect the status itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to add a note to a Customer
     *
     * @param note the note to add
     * @param customerID the ID of the Customer
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent addCustomerNote(ParcelableNote note, long customerID)throws RemoteException{
        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            NotesDTO workNote = new NotesDTO();
            workNote.setInternalNote(!note.isVisibleByCustomer());
            workNote.setDescription(note.getNote());
            workNote.setNotesId(note.getNoteId());
            BackendResponseEvent backendResponseEvent = mobiController.addCustomerNote(workNote, customerID);
            // There is no status check here: the response is wrapped whatever its status, so the
            // receiver must inspect the status itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to add a note to an Entity
     *
     * @param note the note to add
     * @param entityId the ID of the Entity
     * @param entityTypeId the ID of the EntityType
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent addEntityNote(ParcelableNote note, long entityId, int entityTypeId)throws RemoteException{
        ParcelableEvent parcelableEvent = null;

        if(mobiController != null){
            EntityNotesDTO entityNote = new EntityNotesDTO();
            entityNote.setInternalNote(!note.isVisibleByCustomer());
            entityNote.setDescription(note.getNote());
            entityNote.setNotesId(note.getNoteId());
            entityNote.setEntityTypeId(entityTypeId);
            // entityId is set on the DTO and also passed to the controller as a separate argument.
            // Both carry the same value.
            entityNote.setEntityId(entityId);
            BackendResponseEvent backendResponseEvent = mobiController.addEntityNote(entityNote, entityId);
            // A NoteBackendResponseEvent carries the stored note, which becomes the payload
            // without a status check. Any other response type is passed on with no payload.
            if(backendResponseEvent instanceof  NoteBackendResponseEvent){
                parcelableEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, new ParcelableNote(((NoteBackendResponseEvent) backendResponseEvent).getNote()), backendResponseEvent);
            }else{
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to resolve a Equipment issue in a WorkOrder
     *
     * @param equipment Equipment to resolve
     * @param workOrderID the ID of the WorkOrder
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent resolveWOEquipment(ParcelableEquipment equipment, long workOrderID)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            EquipmentDTO equipmentDTO = new EquipmentDTO();
            // Only the equipment id and the resolution are copied into the DTO. Other
            // ParcelableEquipment fields are not sent.
            equipmentDTO.setEquipmentId(equipment.getEquipmentId());
            equipmentDTO.setResolution(equipment.getResolution());
            BackendResponseEvent backendResponseEvent = mobiController.resolveWOEquipment(equipmentDTO, workOrderID);
            // The response is wrapped without a status check or payload. The receiver reads the
            // outcome from the event itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available forms
     *
     * @return ParcelableEvent<ParcelableMobiForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableMobiForm> getFormList(int recType, boolean isDefault, long usePaging)throws RemoteException{
        ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getFormList(recType, isDefault, usePaging);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableMobiForm> parcelableMobiForms = new ArrayList<ParcelableMobiForm>();
                /**
                 * Fill the mobiForm list only if the response mobiForm list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to MobiFormDTO. An element of another type
                        // throws ClassCastException and aborts the whole call, with no partial
                        // list returned.
                        MobiFormDTO mobiForm = (MobiFormDTO) backendResponseEvent.getList().get(i);
                        parcelableMobiForms.add(new ParcelableMobiForm(mobiForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, parcelableMobiForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available planograms
     *
     * @return ParcelableEvent<ParcelablePlanogram>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelablePlanogram> getStorePlanogramList(long recType)throws RemoteException{
        ParcelableEvent<ParcelablePlanogram> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getStorePlanogramList(recType);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelablePlanogram> parcelablePlanograms = new ArrayList<ParcelablePlanogram>();
                /**
                 * Fill the planogram list only if the response planogram list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to PlanogramDTO. An element of another type
                        // throws ClassCastException and aborts the whole call.
                        PlanogramDTO templatePlanogram = (PlanogramDTO) backendResponseEvent.getList().get(i);
                        parcelablePlanograms.add(new ParcelablePlanogram(templatePlanogram));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(ParcelablePlanogram.class, parcelablePlanograms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available planograms Audit
     *
     * @return ParcelableEvent<ParcelablePlanogramAudit>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelablePlanogramAudit> getStorePlanogramAuditList(long planogramTemplateId, long storePlanogramId)throws RemoteException{
        ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getStorePlanogramAuditList(planogramTemplateId, storePlanogramId);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelablePlanogramAudit> parcelablePlanograms = new ArrayList<ParcelablePlanogramAudit>();
                /**
                 * Fill the planogram list only if the response planogram list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to PlanogramAuditDTO. An element of another
                        // type throws ClassCastException and aborts the whole call.
                        PlanogramAuditDTO planogramAuditDTO = (PlanogramAuditDTO) backendResponseEvent.getList().get(i);
                        parcelablePlanograms.add(new ParcelablePlanogramAudit(planogramAuditDTO));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(ParcelablePlanogramAudit.class, parcelablePlanograms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available forms
     *
     * @param recordType the recordType of the MobiForm to get
     * @return ParcelableEvent<ParcelableMobiForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableMobiForm> getLinkedAccountFormList(int recordType, boolean usePaging)throws RemoteException{
        ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getLinkedAccountFormList(recordType, usePaging);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableMobiForm> parcelableMobiForms = new ArrayList<ParcelableMobiForm>();
                /**
                 * Fill the mobiForm list only if the response mobiForm list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        MobiFormDTO mobiForm = (MobiFormDTO) backendResponseEvent.getList().get(i);
                        parcelableMobiForms.add(new ParcelableMobiForm(mobiForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, parcelableMobiForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available FilledForms
     *
     * @param recordType the recordType of the MobiForm to get
     * @param recordId the id of the MobiForm to get
     * @return ParcelableEvent<ParcelableFilledForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableFilledForm> getFilledFormList(int recordType, long recordId)throws RemoteException{
        ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getFilledFormList(recordType, recordId);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, backendResponseEvent);
            }else {
                List<ParcelableFilledForm> parcelableFilledForms = new ArrayList<ParcelableFilledForm>();
                /**
                 * Fill the filled form list only if the response filled form list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to FilledFormDTO. An element of another type
                        // throws ClassCastException and aborts the whole call.
                        FilledFormDTO filledForm = (FilledFormDTO) backendResponseEvent.getList().get(i);
                        parcelableFilledForms.add(new ParcelableFilledForm(filledForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, parcelableFilledForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available forms
     *
     * @param recordType the recordType of the MobiForm to get
     * @param id the id of the MobiForm to get
     * @return ParcelableEvent<ParcelableMobiForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableMobiForm> getForm(int recordType, long id)throws RemoteException{
        ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if(mobiController != null){
            // The definition for one id comes back as a list payload. That list is empty when the
            // response list is null.
            ListBackendResponseEvent backendResponseEvent = mobiController.getFormDefinition(recordType, id);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableMobiForm> parcelableMobiForms = new ArrayList<ParcelableMobiForm>();
                /**
                 * Fill the mobiForm list only if the response mobiForm list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        MobiFormDTO mobiForm = (MobiFormDTO) backendResponseEvent.getList().get(i);
                        parcelableMobiForms.add(new ParcelableMobiForm(mobiForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, parcelableMobiForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }
}
