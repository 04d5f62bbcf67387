/*
 * Keeps the device's queue of items waiting to sync and hands all storage to the
 * PersistenceService given at construction. addSyncableItem works as an upsert keyed by object id
 * plus syncable type, so an existing entry for that pair is updated rather than added again. The
 * list methods read the whole stored list and split it on whether the type is SYNC_OBJ_TYPE_FORM.
 * updateCustomerIdForForms moves customer-held forms from one customer id to another and writes
 * each changed item back. init reads the "syncData" persisted value and destroy blanks it.
 */
package com.quavavia.device.common.sync;

import android.util.Log;

import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MobiFormHolderTypeDTO;
import com.quavavia.device.common.persistence.PersistenceService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MobiSyncService {
	private PersistenceService persistenceService;
	
	private Hashtable syncableMap = new Hashtable();

	public MobiSyncService( PersistenceService persistenceService){
		this.persistenceService = persistenceService;
	}
	
	public void init(){
		Log.d("OFFLINE", "init() MobiSyncService");
		persistenceService.getPersistedValue("syncData");
	}
	
	public SyncableItem getSyncableItem(long syncableObjId,int syncableType) throws Exception{
		return persistenceService.getSyncableItemByTypeId(syncableObjId,syncableType);
	}	
			
	public void addSyncableItem(SyncableItem syncableItem)throws Exception{
		
		SyncableItem existingItem = persistenceService.getSyncableItemByTypeId(syncableItem.getSyncableObjId(), 
				syncableItem.getSyncableType());
		if(existingItem != null){
			// Copies the stored entry's persistence id onto the incoming item so the update call
			// carries the id of the record already stored for this object and type.
			syncableItem.setPersistenceId(existingItem.getPersistenceId());
			persistenceService.updateSyncableItem(syncableItem);
		}else{
			persistenceService.addSyncableItem(syncableItem);
		}
		
	}
	
	public void removeSyncableItem(SyncableItem syncableItem)throws Exception{
		Log.d("OFFLINE", "Removinf syncitem "+ syncableItem.getSyncableObjId()+ " type "+ syncableItem.getSyncableType()+" key "+
				syncableItem.getUniqueKey() + " created "+ syncableItem.getCreatedTime());
		persistenceService.removeSyncableItem(syncableItem);
	}
	
	public Vector getSyncableItemList()throws Exception{
		return persistenceService.getSyncableItemList();
	}
	
	/**
	 * Null entries are skipped, and a null stored list yields an empty Vector, never null.
	 * Example: stored types [1, 3, 1, 4] give [3, 4] here and [1, 1] from getSyncableFormItemList.
	 */
	public Vector getSyncableNonFormItemList()throws Exception{
		Vector nonFormItems= new Vector();
		Vector syncableItemList = persistenceService.getSyncableItemList();
		if(syncableItemList != null){
			for(int i=0;i<syncableItemList.size();i++){
				SyncableItem syncableItem = (SyncableItem)syncableItemList.elementAt(i);
				if(syncableItem != null){
					if(syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_FORM){
						nonFormItems.addElement(syncableItem);
					}
				}
			}
		}
		
		return nonFormItems;
	}
	
	public Vector getSyncableFormItemList()throws Exception{
		Vector formItems= new Vector();
		Vector syncableItemList = persistenceService.getSyncableItemList();
		if(syncableItemList != null){
			for(int i=0;i<syncableItemList.size();i++){
				SyncableItem syncableItem = (SyncableItem)syncableItemList.elementAt(i);
				if(syncableItem != null){
					if(syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM){
						formItems.addElement(syncableItem);
					}
				}
			}
		}
		
		return formItems;
	}
	

	/**
	 * Overwrites the same "syncData" key that init reads with an empty string.
	 */
	public void destroy()throws Exception{
		persistenceService.persistData("syncData", "");
	}
	
	/**
	 * Works on the persisted FORM items, and writes each changed item back through persistence.
	 */
	public void updateCustomerIdForForms(long oldCustomerId, long newCustomerId){
		Vector formItems;
		// If the form list cannot be loaded, the failure is logged and the method returns without
		// changing anything.
		try{
			formItems = getSyncableFormItemList();
		}catch(Exception e){
			Log.d("OFFLINE", "Could not load form sync items "+ e.getMessage());
			return;
		}
		for(int i=0;i<formItems.size();i++){
			SyncableItem syncItem = (SyncableItem)formItems.elementAt(i);
			if(syncItem != null){
				if(syncItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM){
					// This cast depends on every form-typed item being a SyncableFilledFormItem,
					// the class whose constructor sets SYNC_OBJ_TYPE_FORM.
					SyncableFilledFormItem syncFilledForm = (SyncableFilledFormItem)syncItem;
					FilledFormDTO filledForm = syncFilledForm.getFilledFormDTO();
					if(filledForm != null){
						// holder type 2: form attached to a customer
						if(filledForm.getFormHolderType() == MobiFormHolderTypeDTO.FORM_HOLDER_TYPE_CUSTOMER){
							// Only forms whose refId exactly equals oldCustomerId are changed. A
							// failed write is logged and the loop moves on to the remaining forms.
							if(filledForm.getRefId()==oldCustomerId){
								// The DTO is changed in place before it is persisted, so the
								// in-memory item reflects the new id even if the write fails.
								filledForm.setRefId(newCustomerId);
								try{
									persistenceService.updateSyncableItem(syncFilledForm);
								}catch(Exception e){
									Log.d("OFFLINE", "Could not update form sync item "+ e.getMessage());
								}
							}
						}	
					}
				}
			}
		}

	}
}
