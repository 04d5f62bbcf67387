/*
 * ParcelableStore carries one store record between Android components as a Parcel, and converts to
 * and from the shared StoreDTO. A StoreDTO enters through the DTO constructor, which wraps the
 * nested address, contact, notes and default filled forms in their parcelable counterparts.
 * convertToDTO builds a StoreDTO back from the current fields. writeToParcel and the Parcel
 * constructor share one fixed field order, so a change to one has to be made in the other as well.
 * Form pre-filling reads values by field name, either from this object's own fields, from the
 * nested contact or address, or from custom fields in the default filled forms.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.StoreDTO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableStore implements Parcelable, PreFilledObjectInterface {
    protected long storeId;
    protected String name;
    protected long storeChainId;
    protected  String storeChain;
    private long storeCategoryId;
    private String storeCategory;
    private long storeClassId;
    private String storeClass;
    private long storeRegionId;
    private String storeRegion;
    private ParcelableAddress address;
    private ParcelableContact contact;
    private long customerId;
    /**
     * Both lists start empty so the Parcel and DTO constructors can append to them directly; a
     * setter can still replace either one with null, and writeToParcel and convertToDTO allow for
     * that.
     */
    private List<ParcelableNote> noteList = new ArrayList<>();
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<>();

    public ParcelableStore() {
    }

    /**
     * Reads the layout written by writeToParcel in the same order: ten store fields, customerId,
     * address, contact, a note count with that many notes, then a form count with that many forms.
     * If any step is out of step with the writer, every later value is read from the wrong
     * position.
     */
    public ParcelableStore(Parcel in) {
        storeId = in.readLong();
        name = in.readString();
        storeChainId = in.readLong();
        storeChain = in.readString();
        storeCategoryId = in.readLong();
        storeCategory = in.readString();
        storeClassId = in.readLong();
        storeClass = in.readString();
        storeRegionId = in.readLong();
        storeRegion = in.readString();

        customerId = in.readLong();
        // Each nested object is read with its own class's loader; an address or contact written as
        // null comes back as null here.
        address = in.readParcelable(ParcelableAddress.class.getClassLoader());
        contact = in.readParcelable(ParcelableContact.class.getClassLoader());
        // A count of zero, or any negative value, reads no notes, which matches the 0 the writer
        // emits for a null or empty list.
        int noteCount = in.readInt();

        if(noteCount > 0) {
            for (int i = 0; i < noteCount; i++) {
                noteList.add((ParcelableNote) in.readParcelable(ParcelableNote.class.getClassLoader()));
            }
        }
        int filledFormCount = in.readInt();

        if(filledFormCount > 0) {
            for (int i = 0; i < filledFormCount; i++) {
                defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
            }
        }

    }

    public List<ParcelableFilledForm> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    public List<ParcelableNote> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<ParcelableNote> noteList) {
        this.noteList = noteList;
    }

    /**
     * Android looks up this static CREATOR by reflection to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ParcelableStore> CREATOR = new Creator<ParcelableStore>() {
        @Override
        public ParcelableStore createFromParcel(Parcel in) {
            return new ParcelableStore(in);
        }

        @Override
        public ParcelableStore[] newArray(int size) {
            return new ParcelableStore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a fixed sequence that the Parcel constructor reads back in the same order; flags is
     * passed unchanged to every nested writeParcelable call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(storeId);
        dest.writeString(name);
        dest.writeLong(storeChainId);
        dest.writeString(storeChain);
        dest.writeLong(storeCategoryId);
        dest.writeString(storeCategory);
        dest.writeLong(storeClassId);
        dest.writeString(storeClass);
        dest.writeLong(storeRegionId);
        dest.writeString(storeRegion);
        dest.writeLong(customerId);
        dest.writeParcelable(address, flags);
        dest.writeParcelable(contact, flags);

        // A null list and an empty list are both written as a count of 0, so a null list is read
        // back as an empty list, not null.
        if(noteList != null && noteList.size() > 0) {
            dest.writeInt(noteList.size());
            for (ParcelableNote note : noteList) {
                dest.writeParcelable(note, flags);
            }
        }
        else {
            dest.writeInt(0);
        }

        // Same count-then-items layout as the notes; for example, two forms write 2 followed by
        // both forms in list order.
        if(defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            dest.writeInt(defaultFilledFormList.size());
            for (ParcelableFilledForm filledForm : defaultFilledFormList) {
                dest.writeParcelable(filledForm, flags);
            }
        }
        else {
            dest.writeInt(0);
        }
    }

    /**
     * Copies scalar fields straight from the DTO. Address and contact stay null when the DTO has
     * none, and notes and default forms keep their Vector order.
     */
    public ParcelableStore(StoreDTO store) {
        this.storeId = store.getStoreId();
        this.name = store.getName();
        this.storeChainId = store.getStoreChainId();
        this.storeChain = store.getStoreChain();
        this.storeCategoryId = store.getStoreCategoryId();
        this.storeCategory = store.getStoreCategory();
        this.storeClassId = store.getStoreClassId();
        this.storeClass = store.getStoreClass();
        this.storeRegionId = store.getStoreRegionId();
        this.storeRegion = store.getStoreRegion();
        this.customerId = store.getCustomerId();

        if(store.getAddress() != null) {
            this.address = new ParcelableAddress(store.getAddress());
        }
        if(store.getContact() != null) {
            this.contact = new ParcelableContact(store.getContact());
        }

        // A null or empty note Vector leaves noteList as the empty list created at field
        // initialisation.
        Vector<NotesDTO> filledNoteList = store.getNoteList();

        if(filledNoteList != null && store.getNoteList().size() > 0) {
            for(int i = 0; i < store.getNoteList().size(); i ++) {
                NotesDTO noteDTO = (NotesDTO) store.getNoteList().get(i);
                noteList.add(new ParcelableNote(noteDTO));
            }
        }

        Vector<FilledFormDTO> filledFormDTOList = store.getDefaultFilledFormList();
        if(filledFormDTOList != null && filledFormDTOList.size() > 0) {
            for(int i = 0; i < filledFormDTOList.size(); i ++) {
                FilledFormDTO dto = filledFormDTOList.get(i);
                defaultFilledFormList.add(new ParcelableFilledForm(dto));
            }
        }
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStoreChainId() {
        return storeChainId;
    }

    public void setStoreChainId(long storeChainId) {
        this.storeChainId = storeChainId;
    }

    public String getStoreChain() {
        return storeChain;
    }

    public void setStoreChain(String storeChain) {
        this.storeChain = storeChain;
    }

    public long getStoreCategoryId() {
        return storeCategoryId;
    }

    public void setStoreCategoryId(long storeCategoryId) {
        this.storeCategoryId = storeCategoryId;
    }

    public String getStoreCategory() {
        return storeCategory;
    }

    public void setStoreCategory(String storeCategory) {
        this.storeCategory = storeCategory;
    }

    public long getStoreClassId() {
        return storeClassId;
    }

    public void setStoreClassId(long storeClassId) {
        this.storeClassId = storeClassId;
    }

    public String getStoreClass() {
        return storeClass;
    }

    public void setStoreClass(String storeClass) {
        this.storeClass = storeClass;
    }

    public long getStoreRegionId() {
        return storeRegionId;
    }

    public void setStoreRegionId(long storeRegionId) {
        this.storeRegionId = storeRegionId;
    }

    public String getStoreRegion() {
        return storeRegion;
    }

    public void setStoreRegion(String storeRegion) {
        this.storeRegion = storeRegion;
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public ParcelableContact getContact() {
        return contact;
    }

    public void setContact(ParcelableContact contact) {
        this.contact = contact;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * Always sets non-null note and form lists on the DTO, so an object whose lists were set to
     * null still gives empty Vectors instead of nulls.
     */
    public StoreDTO convertToDTO() {
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setStoreId(storeId);
        storeDTO.setName(name);
        storeDTO.setStoreChainId(storeChainId);
        storeDTO.setStoreClassId(storeClassId);
        storeDTO.setStoreRegionId(storeRegionId);
        storeDTO.setStoreCategoryId(storeCategoryId);
        storeDTO.setStoreCategory(storeCategory);
        storeDTO.setStoreChain(storeChain);
        storeDTO.setStoreClass(storeClass);
        storeDTO.setStoreRegion(storeRegion);
        storeDTO.setCustomerId(customerId);

        if(address != null) {
            storeDTO.setAddress(address.convertToDTO());
        }
        if(contact != null) {
            storeDTO.setContact(contact.convertToDTO());
        }
        Vector<NotesDTO> noteDTOList = new Vector<>();
        if(noteList != null) {
            for(ParcelableNote note : noteList) {
                noteDTOList.add(note.convertToDTO());
            }
        }
        storeDTO.setNoteList(noteDTOList);

        // Reads through the getter, which here simply returns the field.
        List<ParcelableFilledForm> filledFormList = getDefaultFilledFormList();
        Vector<FilledFormDTO> filledFormDTOList = new Vector<>();
        if(filledFormList != null) {
            for(ParcelableFilledForm filledForm : filledFormList) {
                filledFormDTOList.add(filledForm.convertToFilledFormDTO());
            }
        }
        storeDTO.setDefaultFilledFormList(filledFormDTOList);

        return storeDTO;
    }

    /**
     * Returns the value as a String, or null when the name does not resolve, the nested object is
     * null, or the value itself is null. Any exception is logged and also gives null.
     */
    @Override
    public String getObjectFieldValue(String fieldAPI) {
        String fieldValue = null;
        try {
            // "object.field" is delegated to the nested contact or address, a plain name is read from this object's fields
            int index = fieldAPI.indexOf(".");
            if(index != -1) {
                // Only the first dot splits the name, so "address.a.b" passes "a.b" to the
                // address. A prefix other than contact or address gives null.
                String objectName = fieldAPI.substring(0, index);
                String objectFieldName = fieldAPI.substring(index+1);
                if(objectName != null && objectName.length() > 0) {
                    if("contact".equalsIgnoreCase(objectName)) {
                        if(contact != null) {
                            return contact.getObjectFieldValue(objectFieldName);
                        }
                    }
                    else if("address".equalsIgnoreCase(objectName)) {
                        if(address != null) {
                            return address.getObjectFieldValue(objectFieldName);
                        }
                    }
                }
            }
            else {
                // getClass() is the runtime class, and getDeclaredField looks only at fields
                // declared on that exact class, not inherited ones. An unknown name throws
                // NoSuchFieldException, which the catch below turns into null.
                Field  field = getClass().getDeclaredField (fieldAPI);
                if(field != null) {
                    Object objValue = field.get(this);
                    if(objValue != null) {
                        // Non-String values go through their toString; for example, a storeId of
                        // 42 is returned as "42", and a list field returns the list's text form.
                        fieldValue = objValue+"";
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("MobiDebug","Exception in getObjectFieldValue ",e);
        }
        return fieldValue;
    }

    /**
     * Searches the default filled forms in list order and, inside each form, its fields in order.
     * The first field whose API name matches, ignoring case, supplies the value, so a later
     * duplicate name is never reached. Returns null for a null name or when nothing matches.
     */
    @Override
    public String getCustomFieldsFieldValue(String fieldAPI) {
        if(fieldAPI != null && defaultFilledFormList != null) {
            for(ParcelableFilledForm filledForm : defaultFilledFormList) {
                if(filledForm.getFieldList() != null) {
                    for(ParcelableFilledField field : filledForm.getFieldList()) {
                        if( fieldAPI.equalsIgnoreCase(field.getApiName()) ) {
                            return field.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh id/name pair from storeId and name on each call.
     */
    public ParcelableIdName getIdName() {
        ParcelableIdName idName = new ParcelableIdName();
        idName.setId(storeId);
        idName.setName(name);
        return idName;
    }
}
