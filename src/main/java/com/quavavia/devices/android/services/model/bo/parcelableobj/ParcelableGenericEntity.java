/*
 * Wraps a generic entity, with its address, contact, notes, entity actions and default filled
 * forms, so it can be passed between Android components as a Parcelable. Data enters from a
 * GenericEntityDTO or through setters and is flattened by writeToParcel. CREATOR rebuilds it
 * through the private Parcel constructor, which reads the same sequence back. convertToDTO then
 * rebuilds a GenericEntityDTO, converting each nested parcelable through its own convertToDTO. As
 * a PreFilledObjectInterface it also answers lookups by field name: getObjectFieldValue reads its
 * own fields by reflection or delegates dotted names to the address or contact, and
 * getCustomFieldsFieldValue searches the fields of the default filled forms.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Data is passed across activities as a Parcelable, this class encapsulates data that needs to be passed to an activity
 * This class contains information about generic entity like customer etc
 *
 */
public class ParcelableGenericEntity implements Parcelable, PreFilledObjectInterface {	
	
	
	private long genericEntityOptionId;
	private long genericEntityId;	
	private long customStatusId;
	private long categoryId;
	private long primaryAddressId;
	private long primaryContactId;
	private long createdBy;
	private long createdDate;
	private String name;
	private String externalId;	
	private String customStatus;
	private String categoryName;
	/**
	 * The three lists start empty rather than null, so the Parcel and DTO constructors can add to
	 * them directly, but their setters accept null, which is why writeToParcel, convertToDTO and
	 * addNote check for null.
	 */
	private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();  //used for filling predefined form
	protected List<ParcelableEntityAction> entityActionList = new ArrayList<ParcelableEntityAction>();
	private ParcelableAddress address;
	private ParcelableContact contact;
	private String shortText;
	private String longText;	
	private long imageId;
	
	/**
	 * The Android framework uses this to rebuild instances and arrays when it unparcels data, for
	 * example from Intent extras.
	 */
	public static final Parcelable.Creator<ParcelableGenericEntity> CREATOR = new Parcelable.Creator<ParcelableGenericEntity>()
    {
        public ParcelableGenericEntity createFromParcel(Parcel in)
        {
            return new ParcelableGenericEntity(in);
        }
 
        public ParcelableGenericEntity[] newArray(int size)
        {
            return new ParcelableGenericEntity[size];
        }
    };

	public ParcelableGenericEntity(){		
	}
	
	
		/**
		 * Reads in the same order writeToParcel writes: eight longs, four Strings, address,
		 * contact, two Strings and imageId, then the three count-prefixed lists in the order
		 * notes, entity actions, default forms. Reordering either side corrupts every value after
		 * the change.
		 */
		private ParcelableGenericEntity(Parcel parcel){
			genericEntityOptionId = parcel.readLong();
			genericEntityId = parcel.readLong();
			customStatusId = parcel.readLong();	
			categoryId = parcel.readLong();
			primaryAddressId = parcel.readLong();
			primaryContactId = parcel.readLong();
			createdBy = parcel.readLong();
			createdDate = parcel.readLong();
			name = parcel.readString();
			externalId = parcel.readString();			
			customStatus = parcel.readString();
			categoryName = parcel.readString();
			
			// A null address or contact written by writeParcelable is read back as null, so these
			// fields keep the nullability they had on the sending side.
			address = (ParcelableAddress)parcel.readParcelable(ParcelableAddress.class.getClassLoader());
			contact = (ParcelableContact)parcel.readParcelable(ParcelableContact.class.getClassLoader());
			shortText = parcel.readString();
			longText = parcel.readString();
			imageId = parcel.readLong();
			
			// Each list is stored as an int count followed by that many parcelables. For example,
			// a count of 2 reads two ParcelableNote objects into the already empty noteList, and a
			// count of 0 reads nothing more for that list.
			int noteCount = parcel.readInt();
			if(noteCount > 0){
				for(int i = 0; i < noteCount; i++){
					ParcelableNote parcelableNote = (ParcelableNote)parcel.readParcelable(ParcelableNote.class.getClassLoader());
					noteList.add(parcelableNote);		
				}
			}
			
			int actionCount = parcel.readInt();
			if(actionCount > 0){
				for(int i = 0; i < actionCount; i++){
					ParcelableEntityAction parcelableEntityAction = (ParcelableEntityAction)parcel.readParcelable(ParcelableEntityAction.class.getClassLoader());
					entityActionList.add(parcelableEntityAction);
				}
			}
			
			int formCount = parcel.readInt();
			if(formCount > 0){
				for(int i = 0; i < formCount; i++){
					ParcelableFilledForm parcelableForm = (ParcelableFilledForm)parcel.readParcelable(ParcelableFilledForm.class.getClassLoader());
					defaultFilledFormList.add(parcelableForm);
				}
			}
    		
    }
    

 
	@Override
	public int describeContents() {
		return 0;
	}
	
    /**
     * Scalar fields are copied directly. Address and contact are wrapped only when present, so
     * they stay null otherwise. Each non-empty DTO list is converted element by element, keeping
     * its order.
     */
    public ParcelableGenericEntity(GenericEntityDTO genericEntityDTO)
	{		
	  genericEntityOptionId = genericEntityDTO.getGenericEntityOptionId();
	  genericEntityId = genericEntityDTO.getGenericEntityId();
	  name = genericEntityDTO.getName();
	  externalId = genericEntityDTO.getExternalId();
	  customStatus = genericEntityDTO.getCustomStatus();
	  customStatusId = genericEntityDTO.getCustomStatusId();
	  categoryId = genericEntityDTO.getCategoryId();
	  categoryName = genericEntityDTO.getCategoryName();
	  primaryAddressId = genericEntityDTO.getPrimaryAddressId();
	  primaryContactId = genericEntityDTO.getPrimaryContactId();
	  createdBy = genericEntityDTO.getCreatedBy();
	  createdDate = genericEntityDTO.getCreatedDate();
	  shortText = genericEntityDTO.getShortText();
	  longText = genericEntityDTO.getLongText();
	  imageId = genericEntityDTO.getImageId();
	  
	  if(genericEntityDTO.getAddress() != null){
		  address = new ParcelableAddress(genericEntityDTO.getAddress());		  
	  }
	  if(genericEntityDTO.getContact() != null){		  
		  contact = new ParcelableContact(genericEntityDTO.getContact());
	  }
	  if((genericEntityDTO.getNoteList() != null) && (genericEntityDTO.getNoteList().size() > 0)){		  
		  for(int i=0; i<genericEntityDTO.getNoteList().size(); i++){
			  // Each list element is cast to NotesDTO before wrapping, so the DTO list is expected
			  // to hold only notes.
			  NotesDTO notesDTO = (NotesDTO) genericEntityDTO.getNoteList().get(i);
			  ParcelableNote parcelableNote  = new ParcelableNote(notesDTO);
			  noteList.add(parcelableNote);
		  }		  
	  }
	  
	  if((genericEntityDTO.getDefaultFilledFormList() != null) && (genericEntityDTO.getDefaultFilledFormList().size() > 0)){		  
		  for(int i=0; i<genericEntityDTO.getDefaultFilledFormList().size(); i++){
			  FilledFormDTO filledFormDTO = (FilledFormDTO) genericEntityDTO.getDefaultFilledFormList().get(i);
			  ParcelableFilledForm parcelableFilledForm  = new ParcelableFilledForm(filledFormDTO);
			  defaultFilledFormList.add(parcelableFilledForm);
		  }		  
	  }
	  

	  if((genericEntityDTO.getEntityActionList() != null) && (genericEntityDTO.getEntityActionList().size() > 0)){		  
		  for(int i=0; i<genericEntityDTO.getEntityActionList().size(); i++){
			  EntityActionDTO entityActionDTO = (EntityActionDTO) genericEntityDTO.getEntityActionList().get(i);
			  ParcelableEntityAction parcelableEntityAction  = new ParcelableEntityAction(entityActionDTO);
			  entityActionList.add(parcelableEntityAction);
		  }		  
	  }
    }
	

	/**
	 * Order here defines the parcel layout that the private Parcel constructor depends on. New
	 * fields must be added at the same position in both.
	 */
	public void writeToParcel(Parcel out, int flags)
    {
		out.writeLong(genericEntityOptionId);
		out.writeLong(genericEntityId);
		out.writeLong(customStatusId);
		out.writeLong(categoryId);
		out.writeLong(primaryAddressId);
		out.writeLong(primaryContactId);
        out.writeLong(createdBy);
        out.writeLong(createdDate);
        out.writeString(name);
        out.writeString(externalId);
        out.writeString(customStatus);
        out.writeString(categoryName);
        out.writeParcelable(address, flags);
        out.writeParcelable(contact, flags);
        out.writeString(shortText);
        out.writeString(longText);
        out.writeLong(imageId);
		// A null list and an empty list are both written as a count of 0, so after unparcelling a
		// null list comes back as an empty list.
		if((noteList != null) && (noteList.size() > 0)){
			out.writeInt(noteList.size());
			for(ParcelableNote note : noteList){
				out.writeParcelable(note, flags);
			}
		}
		else{
			out.writeInt(0);
		}
		
		if((entityActionList != null) && (entityActionList.size() > 0)){
			out.writeInt(entityActionList.size());
			for(ParcelableEntityAction entityAction : entityActionList){
				out.writeParcelable(entityAction, flags);
			}
		}
		else{
			out.writeInt(0);
		}
		
		if((defaultFilledFormList != null) && (defaultFilledFormList.size() > 0)){
			out.writeInt(defaultFilledFormList.size());
			for(ParcelableFilledForm parcelableForm : defaultFilledFormList){
				out.writeParcelable(parcelableForm, flags);
			}
		}
		else{
			out.writeInt(0);
		}
		
    }
	
	/**
	 * Builds a new DTO on every call. Scalars are copied, and nested objects and lists are
	 * converted through their own convertToDTO or convertToFilledFormDTO methods.
	 */
	public GenericEntityDTO convertToDTO(){
		GenericEntityDTO genericEntityDTO = new GenericEntityDTO();
		genericEntityDTO.setGenericEntityOptionId(getGenericEntityOptionId());
		genericEntityDTO.setGenericEntityId(getGenericEntityId());
		genericEntityDTO.setName(getName());
		genericEntityDTO.setExternalId(getExternalId());
		genericEntityDTO.setCustomStatus(getCustomStatus());
		genericEntityDTO.setCustomStatusId(getCustomStatusId());
		genericEntityDTO.setCategoryId(getCategoryId());
		genericEntityDTO.setCategoryName(getCategoryName());
		genericEntityDTO.setPrimaryAddressId(getPrimaryAddressId());
		genericEntityDTO.setPrimaryContactId(getPrimaryContactId());
		genericEntityDTO.setCreatedBy(getCreatedBy());
		genericEntityDTO.setCreatedDate(getCreatedDate());
		genericEntityDTO.setShortText(shortText);
		genericEntityDTO.setLongText(longText);
		genericEntityDTO.setImageId(imageId);
		
		if(getAddress() != null){
			genericEntityDTO.setAddress(getAddress().convertToDTO());
		}
		
		if(getContact() != null){
			genericEntityDTO.setContact(getContact().convertToDTO());
		}
		
		// The note and action lists are set on the DTO only when non-empty, so otherwise the DTO
		// keeps whatever its own default is.
		if((getNoteList() != null) && (getNoteList().size() > 0)){
			Vector<NotesDTO> noteDtoList = new Vector<NotesDTO>();	
			NotesDTO notesDTO;
			for(ParcelableNote parcelableNote : getNoteList()){
				notesDTO = parcelableNote.convertToDTO();
				noteDtoList.add(notesDTO);
				
			}			
			
			genericEntityDTO.setNoteList(noteDtoList);
		}	
		
		if((getEntityActionList() != null) && (getEntityActionList().size() > 0)){
			// This local variable shares the field's name, so the loop below uses
			// this.entityActionList to read the field and not the new Vector.
			Vector<EntityActionDTO> entityActionList = new Vector<EntityActionDTO>();
			EntityActionDTO entityActionDTO;
			for(ParcelableEntityAction parcelableEntityAction : this.entityActionList){
				entityActionDTO = parcelableEntityAction.convertToDTO();
				entityActionList.add(entityActionDTO);
			}
			
			genericEntityDTO.setEntityActionList(entityActionList);
		}
		
		// Unlike notes and actions, the default form list is always set, as an empty Vector when
		// the field is null or empty.
		List<ParcelableFilledForm> parcelableFormList = getDefaultFilledFormList();	
		Vector <FilledFormDTO> vectorFilledFormDTO = new Vector<FilledFormDTO>();
		FilledFormDTO filledFormDTO;
		if(parcelableFormList != null){			
			for(ParcelableFilledForm parcelableForm : parcelableFormList){				
				filledFormDTO = parcelableForm.convertToFilledFormDTO();
				vectorFilledFormDTO.add(filledFormDTO);
			}			
		}
		
		genericEntityDTO.setDefaultFilledFormList(vectorFilledFormDTO);
		 
		
		return genericEntityDTO;
	}

    /**
     * Recreates the list first, because setNoteList(null) can leave the field null.
     */
    public void addNote(ParcelableNote note){
    	if(noteList == null){
    		noteList = new ArrayList<ParcelableNote>();
    	}
    	noteList.add(note);
    }

	public long getGenericEntityOptionId() {
		return genericEntityOptionId;
	}
	public void setGenericEntityOptionId(long genericEntityOptionId) {
		this.genericEntityOptionId = genericEntityOptionId;
	}

	

	public String getShortText() {
		return shortText;
	}


	public void setShortText(String shortText) {
		this.shortText = shortText;
	}


	public String getLongText() {
		return longText;
	}


	public void setLongText(String longText) {
		this.longText = longText;
	}


	public long getGenericEntityId() {
		return genericEntityId;
	}

	public String getName() {
		return name;
	}


	public String getExternalId() {
		return externalId;
	}


	public String getCustomStatus() {
		return customStatus;
	}


	public long getCustomStatusId() {
		return customStatusId;
	}


	public long getCategoryId() {
		return categoryId;
	}


	public String getCategoryName() {
		return categoryName;
	}


	public long getPrimaryAddressId() {
		return primaryAddressId;
	}


	public long getPrimaryContactId() {
		return primaryContactId;
	}


	public long getCreatedBy() {
		return createdBy;
	}


	public long getCreatedDate() {
		return createdDate;
	}

	
	public List<ParcelableNote> getNoteList(){
		return noteList;
	}
	
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}
	
	
	public ParcelableAddress getAddress() {
		return address;
	}


	public ParcelableContact getContact() {
		return contact;
	}


	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}


	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}


	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}


	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}


	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}


	public void setPrimaryAddressId(long primaryAddressId) {
		this.primaryAddressId = primaryAddressId;
	}


	public void setPrimaryContactId(long primaryContactId) {
		this.primaryContactId = primaryContactId;
	}


	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}


	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}


	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}
	
	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}


	public void setContact(ParcelableContact contact) {
		this.contact = contact;
	}
	

	

	
	public List<ParcelableEntityAction> getEntityActionList() {
		return entityActionList;
	}


	public void setEntityActionList(List<ParcelableEntityAction> entityActionList) {
		this.entityActionList = entityActionList;
	}


	public long getImageId() {
		return imageId;
	}


	public void setImageId(long imageId) {
		this.imageId = imageId;
	}


	/**
	 * Builds an id and name pair from genericEntityId and name.
	 */
	public ParcelableIdName getIdName(){
    	ParcelableIdName parcelableIdName = new ParcelableIdName();
    	parcelableIdName.setId(genericEntityId);
    	parcelableIdName.setName(name); 
    	return parcelableIdName;
    }


	/**
	 * Returns a field's value as a String, or null. For "address.city", dotIndex is 7, so
	 * "address" picks the address object and "city" is passed to its own getObjectFieldValue.
	 * Names other than address or contact, or a null sub-object, fall through to null. A name
	 * without a dot is looked up reflectively on the runtime class.
	 */
	@Override
	public String getObjectFieldValue(String strFieldName) {
		String strFieldValue = null;
		try{
			//if field belongs to sub object like address.city/contact.firstName then invoke getObjectFieldValue of that object
			int dotIndex = strFieldName.indexOf(".");
			if(dotIndex!= -1){
				String strSubObjectName = strFieldName.substring(0, dotIndex);
				String strSubObjectFieldName = strFieldName.substring(dotIndex + 1);
				if ((strSubObjectName != null) && (strSubObjectName.length() > 0)){
					if("address".equalsIgnoreCase(strSubObjectName) && (address != null)){
						return address.getObjectFieldValue(strSubObjectFieldName);
					}
					else if("contact".equalsIgnoreCase(strSubObjectName) && (contact != null)){
						return contact.getObjectFieldValue(strSubObjectFieldName);
					}
				}					
			}
			else{
				// getDeclaredField throws NoSuchFieldException for an unknown name, and a null
				// strFieldName throws earlier at indexOf. Both are caught below, so the method
				// logs the error and returns null.
				Field field = this.getClass().getDeclaredField(strFieldName);				
				if(field != null){
					Object fieldProperty = field.get(this);
					if(fieldProperty != null){
						// Concatenating with an empty string turns any field into text. For
						// example, a genericEntityId of 42 gives "42", and a null field value
						// stays null.
						strFieldValue = fieldProperty + "";
					}
				}
			}	
		}			
		catch(Throwable e){
			Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
		}
		
		return strFieldValue;
	}
	
	/**
	 * Walks the default filled forms in list order and each form's fields in order, and returns
	 * the value of the first field whose API name matches strFieldName ignoring case. It returns
	 * null when the name is null, the list is null, or no field matches.
	 */
	@Override
	public String getCustomFieldsFieldValue(String strFieldName) {
	  String strFieldValue = null;
	  Log.e("MobiDebug", " in getCustomFieldsFieldValue  " + strFieldName);
	  if(strFieldName != null && defaultFilledFormList != null){
		for (ParcelableFilledForm filledForm : defaultFilledFormList){
		  if(filledForm.getFieldList() != null){
			for (ParcelableFilledField filledField: filledForm.getFieldList()){
			  if(strFieldName.equalsIgnoreCase(filledField.getApiName()) ){
				strFieldValue = filledField.getValue();
				Log.e("MobiDebug", " found getCustomFieldsFieldValue  " + strFieldValue);
				return strFieldValue;
			  }
			}
		  }
		}
	  }
	  
	 return strFieldValue;
	}	
	
}
