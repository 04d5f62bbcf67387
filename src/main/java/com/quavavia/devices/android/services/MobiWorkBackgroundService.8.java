package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.ProjectCrewTransactionDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import java.util.ArrayList;
import java.util.List;

/**
 * Service methods that send document, note, time tracking, sync and customer
 * or project requests to the mobile controller and wrap each response in a
 * parcelable event.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener{
    
    /**
     * Stays null until a controller is assigned. Every method checks it, and when it is null the
     * request never goes to the backend and the method returns getNoMobicontrollerEvent(). No
     * method here ever returns null.
     */
    private MobiController mobiController = null;
    
	public ParcelableEvent addSalesOrderDocument(
			ParcelableDocument documentToAdd, long salesOrderId)	throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		// A null document throws RemoteException before the controller check, so it fails even
		// when no controller is set. The DTO is always fully built before any backend call.
		if(documentToAdd!=null){
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
			document.setVisibleByCustomer(documentToAdd.isVisibleByCustomer());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addSalesOrderDocument(document, salesOrderId);
			// Status 1 is the only value treated as success. Any other value, including 0, falls
			// to the else branch.
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				// A null list becomes an empty list, so a successful event always carries a list
				// payload, never null. Element order follows the backend list.
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				// On failure the backend event is passed through as the payload source, typed by
				// ParcelableEvent.class, with no converted documents.
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		// if here there was no mobicontroller and no new event was created
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	public ParcelableEvent addEntityDocument(ParcelableDocument documentToAdd,
			long entityId, int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		// A null document throws RemoteException before the controller is checked, the same as
		// addSalesOrderDocument. The entity id and type go to the controller as arguments, not
		// inside the DTO.
		if(documentToAdd!=null){
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
			document.setVisibleByCustomer(documentToAdd.isVisibleByCustomer());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addEntityDocument(document,entityId,entityType);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		// if here there was no mobicontroller and no new event was created
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * Form image upload answers with a single document, not the refreshed list that the document
	 * upload methods return.
	 */
	public ParcelableEvent addFormImage(ParcelableDocument imageToAdd,
			long formId) throws RemoteException {
		DocumentBackendResponseEvent backendEvent = null;
		ParcelableEvent returnEvent=null;
		DocumentDTO image=new DocumentDTO();
		if(imageToAdd!=null){
			image.setDocumentContent(imageToAdd.getDocumentContent());
			image.setDocumentType(imageToAdd.getDocumentType());
			image.setExtension(imageToAdd.getExtension());
			image.setName(imageToAdd.getName());
			image.setNote(imageToAdd.getNote());
			image.setVisibleByCustomer(imageToAdd.isVisibleByCustomer());
			// Form images also copy the form field id and the service connection flag. The plain
			// document methods do not copy these, except for the service connection flag in
			// addWorkOrderDocument.
			image.setFormFieldId(imageToAdd.getFormFieldId());
			image.setServiceConnection(imageToAdd.isServiceConnection());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			backendEvent = mobiController.addFormImage(image, formId);
			if(backendEvent.getStatus()!=1){
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}else{
				ParcelableDocument parcelableDoc=null;
				// A successful response without a document still gives an event typed by
				// ParcelableDocument.class, with a null payload rather than the untyped failure
				// event.
				if(backendEvent.getDocument()!=null){
					parcelableDoc=new ParcelableDocument(backendEvent.getDocument());
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDoc, backendEvent);
			}
		}
		// returnEvent is null here only when there was no controller, because both status branches
		// above always assign it.
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * Entity image upload answers with a single document. The target entity is set on the DTO
	 * rather than passed separately.
	 */
	public ParcelableEvent addEntityImage(ParcelableDocument imageToAdd,
			long entityId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		if(imageToAdd!=null){
			document.setDocumentContent(imageToAdd.getDocumentContent());
			document.setDocumentType(imageToAdd.getDocumentType());
			document.setExtension(imageToAdd.getExtension());
			document.setName(imageToAdd.getName());
			document.setNote(imageToAdd.getNote());
			// Entity id and entity type are taken from the parcel itself, not from the method
			// arguments.
			document.setEntityId(imageToAdd.getEntityId());
			document.setEntityTypeId(imageToAdd.getEntityTypeId());
			document.setVisibleByCustomer(imageToAdd.isVisibleByCustomer());
			document.setServiceConnection(imageToAdd.isServiceConnection());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentBackendResponseEvent backendEvent = mobiController.addEntityImage(document);
			if (backendEvent.getStatus() == 1) {
				// Unlike addFormImage, the response document is wrapped here without a null check.
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class
						, new ParcelableDocument(backendEvent.getDocument())
						, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	
	/**
	 * Work order document upload. It returns the document list from the response on success, as
	 * the other list-returning add methods do.
	 */
	public ParcelableEvent addWorkOrderDocument(ParcelableDocument documentToAdd, long workOrderId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		if(documentToAdd!=null){
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
			document.setVisibleByCustomer(documentToAdd.isVisibleByCustomer());
			// Work order documents also carry the service connection flag, on top of the fields
			// the other document methods copy.
			document.setServiceConnection(documentToAdd.isServiceConnection());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addWorkOrderDocument(document, workOrderId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * Customer document upload. A null document throws RemoteException, and success returns the
	 * document list from the response.
	 */
	public ParcelableEvent addCustomerDocument(ParcelableDocument documentToAdd, long customerId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		if(documentToAdd!=null){
			// Customer documents copy only content, type, extension, name and note. The visibility
			// and service connection flags are left as the new DTO has them.
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addCustomerDocument(document, customerId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * Read-only lookup with no input object to check. Status handling and null-list handling match
	 * the add methods.
	 */
	public ParcelableEvent getTaskDocuments(long taskId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getTaskDocuments(taskId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	public ParcelableEvent getSalesOrderDocuments(long salesOrderId)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getSalesOrderDocuments(salesOrderId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * Entity id and type are forwarded unchanged. The result is a document list with the same
	 * success and failure shapes as the other list lookups.
	 */
	public ParcelableEvent getEntityDocuments(long entityId, int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getEntityDocuments(entityId,entityType);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent getWorkOrderDocuments(long workOrderId)throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getWorkOrderDocuments(workOrderId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent getCustomerDocuments(long customerId)throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getCustomerDocuments(customerId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * Notes lookups use the same pattern with ParcelableNote payloads. A null list on success
	 * again becomes an empty list.
	 */
	public ParcelableEvent getCustomerNotes(long customerId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			NotesListBackendResponseEvent backendEvent = mobiController.getCustomerNotes(customerId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableNote> parcelableList = new ArrayList<ParcelableNote>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						NotesDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableNote(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}	
	
	/**
	 * The search DTO is built only when a controller exists, so without one nothing is allocated
	 * and the no-controller event is returned.
	 */
	public ParcelableEvent getEntityTimeTrackingList(long entityId,int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			EntitySearchDTO dto=new EntitySearchDTO();
			dto.setEntityId(entityId);
			dto.setEntityTypeId(entityType);
			// The entity id is sent both inside the search DTO and as a separate argument.
			TimeTrackingListBackendResponseEvent backendEvent = mobiController.getEntityTimeTrackingList(dto,entityId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableEntityTimeTracking> parcelableList = new ArrayList<ParcelableEntityTimeTracking>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						EntityTimeTrackingDTO thisDTO = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableEntityTimeTracking(thisDTO));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableEntityTimeTracking>(ParcelableEntityTimeTracking.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Time tracking search returns ParcelableEntityTimeTracking items, the same payload type as
	 * the per-entity list.
	 */
	public ParcelableEvent searchTimeTracking(
			ParcelableEntitySearchForm parcelableSearch) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			// The search form is converted only when a controller exists. With no controller, a
			// null form still gets the no-controller event. With a controller, the form must not
			// be null.
			SearchEntityDTO dto = parcelableSearch.convertToDTO();
			TimeTrackingListBackendResponseEvent backendEvent = mobiController.searchTimeTracking(dto);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableEntityTimeTracking> parcelableList = new ArrayList<ParcelableEntityTimeTracking>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						EntityTimeTrackingDTO thisDTO = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableEntityTimeTracking(thisDTO));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableEntityTimeTracking>(ParcelableEntityTimeTracking.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * A successful update returns the time tracking list from the response, converted entry by
	 * entry.
	 */
	public ParcelableEvent updateEntityTimeTrackingList(
			ParcelableTimeTrackingTransaction timeTrackingToUpdate)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			// As in searchTimeTracking, the transaction is converted only when a controller is
			// present, and it must be non-null in that case.
			TimeTrackingTransactionDTO timeTrackingTransaction=timeTrackingToUpdate.convertToDTO();
			// This method always passes 0 as the second argument.
			TimeTrackingListBackendResponseEvent backendEvent = mobiController.updateEntityTimeTrackingList(timeTrackingTransaction,0);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableEntityTimeTracking> parcelableList = new ArrayList<ParcelableEntityTimeTracking>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						EntityTimeTrackingDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableEntityTimeTracking(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableEntityTimeTracking>(ParcelableEntityTimeTracking.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent updateProjectCrew(ParcelableCrewTransaction crewToUpdate)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			// The crew transaction follows the same rule: it is converted only with a controller
			// present and must be non-null then.
			ProjectCrewTransactionDTO crewTransaction=crewToUpdate.convertToDTO();
			ProjectBackendResponseEvent backendEvent = mobiController.updateProjectCrew(crewTransaction,0);
			if (backendEvent.getStatus() == 1) {
				// A successful crew update returns the whole project, not a crew list, so the
				// caller gets a ParcelableProject payload.
				returnEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class
						, new ParcelableProject(backendEvent.getProject())
						, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	
	/**
	 * Work order location notes follow the same shape as customer notes.
	 */
	public ParcelableEvent getWorkOrderLocationNotes(long workOrderLocationId)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			NotesListBackendResponseEvent backendEvent = mobiController.getWorkOrderLocationNotes(workOrderLocationId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableNote> parcelableList = new ArrayList<ParcelableNote>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						NotesDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableNote(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * The entity type is forwarded unchanged. A successful result is a list of ParcelableSyncItem
	 * built from the backend items.
	 */
	public ParcelableEvent getSyncErrorList(int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent backendEvent = mobiController.getSyncErrorList(entityType);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableSyncItem> parcelableList = new ArrayList<ParcelableSyncItem>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						// Each element of the generic list is cast to SyncableItem, so the backend
						// must put only that type in a sync error list. Any other element type
						// throws ClassCastException before an event is built.
						SyncableItem item = (SyncableItem) backendEvent.getList().get(i);
						parcelableList.add(new ParcelableSyncItem(item));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableSyncItem>(ParcelableSyncItem.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * isMainCustomerForm is forwarded unchanged to the controller. Success wraps the single
	 * returned customer.
	 */
	public ParcelableEvent getCustomer(long customerId, boolean isMainCustomerForm) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			CustomerBackendResponseEvent backendEvent = mobiController.getCustomer(customerId, isMainCustomerForm);
			if (backendEvent.getStatus() == 1) {
				returnEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class
						, new ParcelableCustomer(backendEvent.getCustomer()), backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
	
	/**
	 * Success wraps the single returned project. Any other status returns the untyped failure
	 * event.
	 */
	public ParcelableEvent getProject(long projectId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			ProjectBackendResponseEvent backendEvent = mobiController.getProject(projectId);
			if (backendEvent.getStatus() == 1) {
				returnEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class
						, new ParcelableProject(backendEvent.getProject()), backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}
}
