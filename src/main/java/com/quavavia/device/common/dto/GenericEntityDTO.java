/*
 * Holds a generic entity record exchanged as JSON: ids, texts, an optional address and contact,
 * and vectors of related items such as notes, actions and filled forms. toJson writes the whole
 * object out through Gson reflection. The string form of fromJson parses the text and hands the
 * result to the object form, which reads each key by hand and passes nested objects to the
 * fromJson of AddressDTO, ContactDTO, NotesDTO, EntityActionDTO and FilledFormDTO.
 * getHashCodeForId folds the name, the contact's names and the option id into one int key.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericEntityDTO extends BaseDTO {

	private long genericEntityId;
	private String name;
	private String externalId;
	private String categoryName;
	private String shortText;
	private String longText;
	private long categoryId;
	private long genericEntityOptionId;
	private long primaryAddressId;
	private long primaryContactId;
	private long createdBy;
	private long createdDate;
	private long imageId;
	
	private String customStatus;
	private long customStatusId;

	/**
	 * Raw vectors with no element type. fromJson fills noteList, entityActionList and
	 * defaultFilledFormList, but never customerList, workOrderList or productList, which change
	 * only through their setters.
	 */
	private Vector customerList;
	private Vector workOrderList;
	private Vector noteList;
	protected Vector defaultFilledFormList;
	protected Vector entityActionList;
	private Vector productList;
	
	private AddressDTO address;
	private ContactDTO contact;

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

	public long getGenericEntityOptionId() {
		return genericEntityOptionId;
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

	public Vector getCustomerList() {
		return customerList;
	}

	public Vector getWorkOrderList() {
		return workOrderList;
	}

	public AddressDTO getAddress() {
		return address;
	}

	public ContactDTO getContact() {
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

	public void setGenericEntityOptionId(long genericEntityOptionId) {
		this.genericEntityOptionId = genericEntityOptionId;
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

	public void setCustomerList(Vector customerList) {
		this.customerList = customerList;
	}

	public void setWorkOrderList(Vector workOrderList) {
		this.workOrderList = workOrderList;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public void setContact(ContactDTO contact) {
		this.contact = contact;
	}

	public long getPrimaryContactId() {
		return primaryContactId;
	}

	public Vector getNoteList() {
		return noteList;
	}
	
	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setPrimaryContactId(long primaryContactId) {
		this.primaryContactId = primaryContactId;
	}

	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}
	
	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public Vector getEntityActionList() {
		return entityActionList;
	}

	public void setEntityActionList(Vector entityActionList) {
		this.entityActionList = entityActionList;
	}
	
	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public Vector getProductList() {
		return productList;
	}

	public void setProductList(Vector productList) {
		this.productList = productList;
	}

	public GenericEntityDTO copy() {
		
		
		return new GenericEntityDTO();
	}
	
	@Override
	public String toJson() {
		// Gson serializes every non-transient field by reflection, including nested DTOs and
		// vector contents, so output keys follow the field names, the same names fromJson reads.
		return new Gson().toJson(this);
	}

	@Override
	public void fromJson(JSONObject json) {
		if(json!=null){
			try {
				// Each scalar is overwritten only when its key is present and non-null, since
				// isNull is also true for a missing key. Absent keys keep their earlier values, so
				// calling this on a reused object merges rather than replaces.
				if(!json.isNull("genericEntityId")){
					genericEntityId = json.getLong("genericEntityId");
				}
				if(!json.isNull("name")){
					name = json.getString("name");
				}
				if(!json.isNull("externalId")){
					externalId = json.getString("externalId");
				}
				if(!json.isNull("customStatus")){
					customStatus = json.getString("customStatus");
				}
				if(!json.isNull("customStatusId")){
					customStatusId = json.getLong("customStatusId");
				}
				if(!json.isNull("categoryName")){
					categoryName = json.getString("categoryName");
				}
				if(!json.isNull("shortText")){
					shortText = json.getString("shortText");
				}
				if(!json.isNull("longText")){
					longText = json.getString("longText");
				}
				if(!json.isNull("categoryId")){
					categoryId = json.getLong("categoryId");
				}
				if(!json.isNull("genericEntityOptionId")){
					genericEntityOptionId = json.getLong("genericEntityOptionId");
				}
				if(!json.isNull("primaryAddressId")){
					primaryAddressId = json.getLong("primaryAddressId");
				}
				if(!json.isNull("primaryContactId")){
					primaryContactId = json.getLong("primaryContactId");
				}
				if(!json.isNull("createdBy")){
					createdBy = json.getLong("createdBy");
				}
				if(!json.isNull("createdDate")){
					createdDate = json.getLong("createdDate");
				}
				if(!json.isNull("imageId")){
					imageId = json.getLong("imageId");
				}
				
				// The address and the contact are each rebuilt as a new object only when their key
				// holds a value; otherwise the previous object stays.
				if(!json.isNull("address")){
					JSONObject jsonObject = json.getJSONObject("address");
					if(jsonObject!=null){
						address = new AddressDTO();
						address.fromJson(jsonObject);
					}
				}

				if(!json.isNull("contact")){
					ContactDTO contact = new ContactDTO();
					JSONObject jsonObject = json.getJSONObject("contact");
					if(jsonObject!=null){
						contact.fromJson(jsonObject);
						setContact(contact);
					}
				}

				// The three lists are replaced with fresh vectors on every call, even when their
				// keys are absent, so earlier contents are dropped. Array entries that come back
				// null are skipped.
				noteList = new Vector();
				if(!json.isNull("noteList")){
					JSONArray array = json.getJSONArray("noteList");
					if(array!=null){
						for(int i=0; i<array.length(); i++){
							JSONObject jsonObject = array.getJSONObject(i);
							if(jsonObject!=null){
								NotesDTO noteDTO = new NotesDTO();
								noteDTO.fromJson(jsonObject);
								noteList.add(noteDTO);
							}
						}
					}
				}
				
				entityActionList = new Vector();
				if (!json.isNull("entityActionList")) {
					JSONArray array = json.getJSONArray("entityActionList");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							if (jsonObject != null) {
								EntityActionDTO entityActionDTO = new EntityActionDTO();
								entityActionDTO.fromJson(jsonObject);
								entityActionList.add(entityActionDTO);
							}
						}
					}
				}
				
				//For Forms
				defaultFilledFormList = new Vector();
				if (!json.isNull("defaultFilledFormList")) {
					JSONArray array = json.getJSONArray("defaultFilledFormList");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							if (jsonObject != null) {
								FilledFormDTO dto = new FilledFormDTO();
								dto.fromJson(jsonObject);
								defaultFilledFormList.add(dto);
							}
						}
					}
				}
				
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void fromJson(String json) {
		// Null or empty text is ignored, and malformed JSON is swallowed, leaving the object
		// unchanged.
		if(json!=null && json.length()>0){
			try {
				fromJson(new JSONObject(json));
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * Weighted sum of 5 × name hash, 3 × contact first-name hash, 7 × contact last-name hash, plus
	 * 9 × genericEntityOptionId cast to int; null parts add nothing. Example: name "a" (hash 97),
	 * no contact and option id 2 give 485 + 18 = 503. Sums wrap silently on int overflow, and
	 * different entities can share a value.
	 */
	public int getHashCodeForId() {
		int result = 0;
		
		if(name!=null){
			result = result + (5 * this.name.hashCode());
		}
		
		if(contact!=null){
			
			if(contact.getFirstName()!=null){
				result = result + (3 * contact.getFirstName().hashCode());
			}
			
			if(contact.getLastName()!=null){
				result = result + (7 * contact.getLastName().hashCode());
			}
			
		}
		
		result = result + (int)(9*this.genericEntityOptionId);
		
		return result;
	}
	
}
