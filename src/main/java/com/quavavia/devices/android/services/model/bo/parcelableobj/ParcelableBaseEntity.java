/*
 * Base data shared by entities: identity, creation and category details, a custom status, a sync
 * flag, a name, attached notes and a custom field form. It converts to and from EntityDTO and an
 * Android Parcel. The protected Parcel constructor and writeToParcel handle the same fields in the
 * same order: notes go as a count followed by that many nested parcelables, and the form goes as
 * one nested parcelable. convertToDTO(EntityDTO) fills a DTO the caller supplies, so a subtype's
 * DTO can receive the base fields; the no-argument convertToDTO wraps it for a plain EntityDTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.NotesDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableBaseEntity implements Parcelable
	{
    private long entityId;
    /**
     * createdDate and deviceLocalId default to the time the object is created. Both other
     * constructors overwrite them, so the default applies only after the no-argument constructor.
     */
    private long createdDate = System.currentTimeMillis();
    private long deviceLocalId = System.currentTimeMillis();
    private long categoryId;
    private long customStatusId;
    
    private boolean needToSync;

    private String createdBy;
    private String categoryName;
    private String externalId;
    protected String name;
    private String customStatus;

    /**
     * Starts as an empty list so the constructors can add to it directly. setNoteList may replace
     * it, even with null, and writeToParcel and convertToDTO both handle that case.
     */
    protected List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();

    private ParcelableFilledForm customFields;

    public ParcelableBaseEntity() {}

    /**
     * Protected, so subclasses can call it. Reads fields in writeToParcel's order; needToSync
     * comes back true only when the stored int is exactly 1.
     */
    protected ParcelableBaseEntity(Parcel in) {
        entityId		 	= in.readLong();
        createdDate 		= in.readLong();
        createdBy 			= in.readString();
        categoryName 		= in.readString();
        categoryId 			= in.readLong();
        customStatus 		= in.readString();
        customStatusId 		= in.readLong();
        externalId 			= in.readString();
        deviceLocalId 		= in.readLong();
        needToSync 			= in.readInt() == 1;
        name 				= in.readString();
        // Note count written by writeToParcel: 3 means three nested ParcelableNote entries follow,
        // and 0 (also written for a null list) means none.
        int noteSize 		= in.readInt();
        for (int i = 0; i < noteSize; i++) {
            // Passes ParcelableNote's class loader so the nested object's class can be found while
            // reading.
            ParcelableNote note = in.readParcelable(ParcelableNote.class.getClassLoader());
            noteList.add(note);
        }
        // Read last because it was written last; a null form written by writeParcelable comes back
        // as null.
        customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
    }

    /**
     * Custom fields are wrapped only when the DTO has them, otherwise customFields stays null. A
     * null note list in the DTO leaves noteList empty.
     */
    public ParcelableBaseEntity(EntityDTO entityDTO) {
        entityId 			= entityDTO.getEntityId();
        createdDate 		= entityDTO.getCreatedDate();
        createdBy 			= entityDTO.getCreatedBy();
        customStatus 		= entityDTO.getCustomStatus();
        customStatusId 		= entityDTO.getCustomStatusId();
        categoryName 		= entityDTO.getCategoryName();
        categoryId 			= entityDTO.getCategoryId();
        externalId 			= entityDTO.getExternalId();
        deviceLocalId 		= entityDTO.getDeviceLocalId();
        if (entityDTO.getCustomFields() != null) {
            this.customFields = new ParcelableFilledForm(entityDTO.getCustomFields());
        }
        needToSync 			= entityDTO.isNeedToSync();
        name 				= entityDTO.getName();
        if (entityDTO.getNoteList() != null) {
            for (NotesDTO noteDTO: entityDTO.getNoteList()) {
                ParcelableNote note = new ParcelableNote(noteDTO);
                noteList.add(note);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(entityId);
        out.writeLong(createdDate);
        out.writeString(createdBy);
        out.writeString(categoryName);
        out.writeLong(categoryId);
        out.writeString(customStatus);
        out.writeLong(customStatusId);
        out.writeString(externalId);
        out.writeLong(deviceLocalId);
        // The boolean is stored as an int, 1 for true and 0 for false, to match the read side.
        out.writeInt(needToSync ? 1 : 0);
        out.writeString(name);
        // A null list is written as count 0, so it reads back as an empty list, not as null.
        if (noteList != null) {
            out.writeInt(noteList.size());
            for (ParcelableNote note : noteList) {
                out.writeParcelable(note, flags);
            }
        } else {
            out.writeInt(0);
        }
        out.writeParcelable(customFields, flags);
    }

       /**
        * Overwrites the base fields of the given DTO. customFields is set only when this instance
        * has a form, so a form already on the target stays when this one is null. The note list is
        * always replaced, with an empty Vector when there are no notes.
        */
       public void convertToDTO (EntityDTO forEntity) {

        forEntity.setEntityId(this.entityId);
        forEntity.setCreatedBy(this.createdBy);
        forEntity.setCreatedDate(this.createdDate);
        forEntity.setCategoryName(this.categoryName);
        forEntity.setCategoryId(this.categoryId);
        forEntity.setCustomStatus(this.customStatus);
        forEntity.setCustomStatusId(this.customStatusId);
        forEntity.setExternalId(this.externalId);
        forEntity.setDeviceLocalId(this.deviceLocalId);
        forEntity.setNeedToSync(this.needToSync);
        forEntity.setName(this.name);
        if (this.customFields != null) {
            forEntity.setCustomFields(this.customFields.convertToFilledFormDTO());
        }

        List<NotesDTO> listNotes = new Vector<NotesDTO>();
        if (this.noteList != null) {
            for (ParcelableNote note : this.noteList) {
                listNotes.add(note.convertToDTO());
            }
        }
        forEntity.setNoteList(listNotes);
    }

    /**
     * Returns a new EntityDTO filled in by the overload above.
     */
    public EntityDTO convertToDTO() {
        EntityDTO entityDTO = new EntityDTO();
        convertToDTO(entityDTO);
        return entityDTO;
    }

    /**
     * @return the entityId
     */
    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * @return the customStatus
     */
    public String getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    /**
     * @return the customStatusId
     */
    public long getCustomStatusId() {
        return customStatusId;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    /**
     * @return the categoryId
     */
    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return the externalId
     */
    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public ParcelableFilledForm getCustomFields() {
        return customFields;
    }

    public void setCustomFields(ParcelableFilledForm customFields) {
        this.customFields = customFields;
    }

    public long getDeviceLocalId() {
        return deviceLocalId;
    }

    public void setDeviceLocalId(long deviceLocalId) {
        this.deviceLocalId = deviceLocalId;
    }

    public boolean isNeedToSync() {
        return needToSync;
    }

    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in writeToParcel and
     * convertToDTO.
     */
    public List<ParcelableNote> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<ParcelableNote> noteList) {
        this.noteList = noteList;
    }


}
