/*
 * Wraps a SyncableItem in an Android Parcelable so sync state can pass through a Parcel, and can
 * rebuild a SyncableItem from it. The public constructor copies the shared sync metadata. It then
 * picks a branch by syncType, casts to the matching Syncable subclass, and fills a display text
 * plus, for some types, a parcelable payload. writeToParcel and the private Parcel constructor
 * must use the same field order. convertToSyncableItem works the other way: it picks a concrete
 * subtype by syncType, attaches the customer or filled-form payload when one is present, then
 * copies the shared metadata back.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.sync.SyncableCustomerItem;
import com.quavavia.device.common.sync.SyncableDeliveryItem;
import com.quavavia.device.common.sync.SyncableFilledFormItem;
import com.quavavia.device.common.sync.SyncableImageItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncablePlanogramAudit;
import com.quavavia.device.common.sync.SyncableSignatureItem;
import com.quavavia.device.common.sync.SyncableStoreAudit;

/**
 * Carries sync metadata and at most one typed payload; image and signature items carry only text.
 */
public class ParcelableSyncItem implements Parcelable {
  private long syncItemId; // id of the synced object
  private int syncType; // type of sync item
  private long syncDbId; // database id of the sync item in the local db.
  private long date;
  private String text;
  private int errorCode;
  private String errorMessage;
  /**
   * Kept as a boolean here but carried as int 1/0 both in the parcel and in SyncableItem.
   */
  private boolean failedToSync=false;
  private long syncTime;
  /**
   * Payload fields stay null unless the SyncableItem constructor takes the branch for their type,
   * and that constructor sets at most one of them.
   */
  private ParcelableCustomer customer = null;
  private ParcelableFilledForm filledForm = null;
  private ParcelablePlanogramAudit planogramAudit = null;
  private ParcelableDeliveryItem deliveryItem = null;
  private ParcelableStoreAudit storeAudit = null;

  /**
   * Reads values in exactly the order writeToParcel writes them; changing one side without the
   * other makes every later read land on the wrong bytes.
   */
  private ParcelableSyncItem(Parcel in) {
    syncItemId = in.readLong();
    syncType = in.readInt();
    syncDbId = in.readLong();
    date = in.readLong();
    text = in.readString();
    errorCode = in.readInt();
    errorMessage = in.readString();
    // Only 1 reads back as true; any other int gives false.
    failedToSync = (in.readInt()==1)?true:false;
    syncTime=in.readLong();
    // The payload's own class loader lets the nested Parcelable be found; a null written by
    // writeParcelable reads back as null.
    customer = in.readParcelable(ParcelableCustomer.class.getClassLoader());
    filledForm = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
  }

  /**
   * With a null argument every field keeps its default (0, null, false), so text and all payloads
   * stay null.
   */
  public ParcelableSyncItem(SyncableItem syncableItem) {
    if (syncableItem != null) {
      this.syncItemId = syncableItem.getSyncableObjId();
      this.syncType = syncableItem.getSyncableType();
      this.syncDbId = syncableItem.getPersistenceId();
      this.date = syncableItem.getCreatedTime();
      this.errorCode=syncableItem.getSyncFailErrorCode();
      this.errorMessage=syncableItem.getSyncFailErrorMessage();
      // SyncableItem stores the flag as an int; 1 maps to true and any other value to false.
      this.failedToSync=(syncableItem.isFailedToSyncFlag()==1)?true:false;
      this.syncTime=syncableItem.getSyncTime();
      // Each branch casts on the strength of the type code, so an item whose code does not match
      // its class throws ClassCastException.
      if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_CUSTOMER) {
        CustomerDTO c = ((SyncableCustomerItem) syncableItem).getCustomerDTO();
        if (c != null) {
          text = c.getName();
          customer = new ParcelableCustomer(c);
        }
      }
      else if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_PLANOGRAM_AUDIT) {
        PlanogramAuditDTO p = ((SyncablePlanogramAudit) syncableItem).getPlanogramAuditDTO();
        if (p != null) {
          // Numeric ids become the display text by string concatenation, e.g. audit id 42 gives
          // "42".
          text = ""+p.getPlanogramAuditId();
          planogramAudit = new ParcelablePlanogramAudit(p);
        }
      }
      else if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_STORE_AUDIT) {
        StoreAuditDTO s = ((SyncableStoreAudit) syncableItem).getStoreAuditDTO();
        if (s != null) {
          text = ""+s.getStoreAuditId();
          storeAudit = new ParcelableStoreAudit(s);
        }
      }
      else if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM) {
        DeliveryItemDTO d = ((SyncableDeliveryItem) syncableItem).getDeliveryItemDTO();
        if (d != null) {
          text = ""+d.getDeliveryItemId();
          deliveryItem = new ParcelableDeliveryItem(d);
        }
      }
      else if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM) {
        FilledFormDTO f = ((SyncableFilledFormItem) syncableItem).getFilledFormDTO();
        if (f != null) {
          text = "" + f.getFormId();
          filledForm = new ParcelableFilledForm(f);
        }
      } 
      else if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_IMAGE) {
        // Image items take their text from the document name and get no payload.
        DocumentDTO d = ((SyncableImageItem) syncableItem).getDocumentDTO();
        if (d != null) {
          text = d.getName();
        }
      }
      else if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_SIGNATURE) {
        // Signature items use the form field id as text and get no payload.
        SignatureDTO s = ((SyncableSignatureItem) syncableItem).getSignatureDTO();
        if (s != null) {
          text = "" + s.getFormFieldId();
        }
      }
    }
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the values in the order the private constructor reads them; the boolean goes out as 1
   * or 0.
   */
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(syncItemId);
    out.writeInt(syncType);
    out.writeLong(syncDbId);
    out.writeLong(date);
    out.writeString(text);
    out.writeInt(errorCode);
    out.writeString(errorMessage);
    out.writeInt(failedToSync?1:0);
    out.writeLong(syncTime);
    // writeParcelable writes a null marker when the payload is null, so both payload slots are
    // always present in the stream.
    out.writeParcelable(customer,flags);
    out.writeParcelable(filledForm,flags);
  }

  /**
   * Returns a new SyncableItem of the subclass named by syncType, or null when syncType matches
   * none of the seven handled codes.
   */
  public SyncableItem convertToSyncableItem(){
    SyncableItem syncableItem=null;
    // Only the customer and form branches restore a payload, and only if it was present; the
    // others return an empty subtype holding just metadata.
    if (syncType==SyncableItem.SYNC_OBJ_TYPE_CUSTOMER){
      syncableItem=new SyncableCustomerItem();
      if (customer!=null){
        ((SyncableCustomerItem)syncableItem).setCustomerDTO(customer.convertToCustomerDTO());
      }
    }
    else if (syncType== SyncableItem.SYNC_OBJ_TYPE_PLANOGRAM_AUDIT){
      syncableItem=new SyncablePlanogramAudit();
    }
    else if (syncType== SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM){
      syncableItem=new SyncableDeliveryItem();
    }
    else if (syncType== SyncableItem.SYNC_OBJ_TYPE_STORE_AUDIT){
      syncableItem=new SyncableStoreAudit();
    }
    else if (syncType== SyncableItem.SYNC_OBJ_TYPE_SIGNATURE){
      syncableItem=new SyncableSignatureItem();
    }
    else if (syncType== SyncableItem.SYNC_OBJ_TYPE_IMAGE){
      syncableItem=new SyncableImageItem();
    }
    else if (syncType== SyncableItem.SYNC_OBJ_TYPE_FORM){
      syncableItem=new SyncableFilledFormItem();
      if (filledForm!=null){
        ((SyncableFilledFormItem)syncableItem).setFilledFormDTO(filledForm.convertToFilledFormDTO());
      }
    }
    // Metadata is copied after the subtype is chosen, so every non-null result carries the same
    // ids, error fields, times and flag.
    if (syncableItem!=null){
      syncableItem.setSyncableObjId(syncItemId);
      syncableItem.setSyncableType(syncType);
      syncableItem.setPersistenceId(syncDbId);
      syncableItem.setSyncFailErrorCode(errorCode);
      syncableItem.setSyncFailErrorMessage(errorMessage);
      // Converts the boolean back to the int form SyncableItem uses.
      syncableItem.setFailedToSyncFlag((failedToSync)?1:0);
      syncableItem.setSyncTime(syncTime);
      syncableItem.setCreatedTime(date);
    }
    return syncableItem;
  }

  /**
   * Android finds this static CREATOR field by name when it unparcels the class.
   */
  public static final Parcelable.Creator<ParcelableSyncItem> CREATOR = new Parcelable.Creator<ParcelableSyncItem>() {
    public ParcelableSyncItem createFromParcel(Parcel in) {
      return new ParcelableSyncItem(in);
    }

    public ParcelableSyncItem[] newArray(int size) {
      return new ParcelableSyncItem[size];
    }
  };

  public long getSyncItemId() {
    return syncItemId;
  }

  public int getSyncType() {
    return syncType;
  }

  public long getSyncDbId() {
    return syncDbId;
  }

  public long getDate() {
    return date;
  }

  public void setSyncItemId(long syncItemId) {
    this.syncItemId = syncItemId;
  }

  public void setSyncType(int syncType) {
    this.syncType = syncType;
  }

  public void setSyncDbId(long syncDbId) {
    this.syncDbId = syncDbId;
  }

  public void setDate(long date) {
    this.date = date;
  }

  /**
   * Display text set only by the SyncableItem constructor or setText; null when the type had no
   * DTO.
   */
  public String getText() {
    return text;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public boolean isFailedToSync() {
    return failedToSync;
  }

  public void setFailedToSync(boolean failedToSync) {
    this.failedToSync = failedToSync;
  }

  public ParcelableCustomer getCustomer() {
    return customer;
  }

  public void setCustomer(ParcelableCustomer customer) {
    this.customer = customer;
  }

  public ParcelableFilledForm getFilledForm() {
    return filledForm;
  }

  public void setFilledForm(ParcelableFilledForm filledForm) {
    this.filledForm = filledForm;
  }

  public ParcelablePlanogramAudit getPlanogramAudit() {
    return planogramAudit;
  }

  public void setPlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
    this.planogramAudit = planogramAudit;
  }

  public ParcelableDeliveryItem getDeliveryItem() {
    return deliveryItem;
  }

  public void setDeliveryItem(ParcelableDeliveryItem deliveryItem) {
    this.deliveryItem = deliveryItem;
  }

  public ParcelableStoreAudit getStoreAudit() {
    return storeAudit;
  }

  public void setStoreAudit(ParcelableStoreAudit storeAudit) {
    this.storeAudit = storeAudit;
  }

  public void setText(String text) {
    this.text = text;
  }

  public long getSyncTime() {
    return syncTime;
  }

  public void setSyncTime(long syncTime) {
    this.syncTime = syncTime;
  }
}
