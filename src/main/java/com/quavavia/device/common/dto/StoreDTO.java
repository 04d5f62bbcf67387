/*
 * Describes a store: its name, its chain, class, region and category as id and name pairs, its
 * customer, a nested address and contact, and lists of notes and filled forms. fromJson(String)
 * only parses the text and delegates to fromJson(JSONObject). That method fills the scalars
 * through the setters, builds nested ContactDTO and AddressDTO objects, and rebuilds
 * defaultFilledFormList and noteList in that order. filledFormList is never read from JSON; it is
 * set only through its setter, and toJson emits it along with every other field. Both fromJson
 * methods discard exceptions without logging.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDTO extends BaseDTO {

	protected long storeId;
	protected String name;
	protected long storeChainId;
	protected String storeChain;
	protected long storeClassId;
	protected String storeClass;
	protected long storeRegionId;
	protected String storeRegion;
	protected long storeCategoryId;
	protected String storeCategory;
	protected AddressDTO address;
	protected ContactDTO contact;
	protected long customerId;
	/**
	 * After fromJson this holds NotesDTO objects. It is protected, so subclasses can also change
	 * it directly.
	 */
	protected Vector noteList;							// NotesDTOs
	protected Vector defaultFilledFormList;						// FilledFormDTOs
	/**
	 * Not touched by either fromJson method; only setFilledFormList assigns it.
	 */
	protected Vector filledFormList;						// FilledFormDTOs
	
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

	public AddressDTO getAddress() {
		return address;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public ContactDTO getContact() {
		return contact;
	}

	public void setContact(ContactDTO contact) {
		this.contact = contact;
	}

	public Vector getNoteList() {
		return noteList;
	}
	
	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}
	
	public Vector getFilledFormList() {
		return filledFormList;
	}
	
	public void setFilledFormList(Vector filledFormList) {
		this.filledFormList = filledFormList;
	}
	
	public long getCustomerId() {
		return customerId;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Malformed text is dropped without any log, and the object keeps its current state.
	 */
	public void fromJson(String json) {
		if (json != null && json.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				fromJson(jsonObject);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Order matters because the first JSONException abandons every later key. For instance, a
	 * "contact" value that is a string rather than an object throws in getJSONObject, so address
	 * and both lists keep their prior values. Missing or null keys keep current values, as in the
	 * other DTOs.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("storeId")) {
					this.setStoreId(jsonObject.getLong("storeId"));
				}
				if (!jsonObject.isNull("name")) {
					this.setName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("storeChainId")) {
					this.setStoreChainId(jsonObject.getLong("storeChainId"));
				}
				if (!jsonObject.isNull("storeChain")) {
					this.setStoreChain(jsonObject.getString("storeChain"));
				}
				if (!jsonObject.isNull("storeClassId")) {
					this.setStoreClassId(jsonObject.getLong("storeClassId"));
				}
				if (!jsonObject.isNull("storeClass")) {
					this.setStoreClass(jsonObject.getString("storeClass"));
				}
				if (!jsonObject.isNull("storeRegionId")) {
					this.setStoreRegionId(jsonObject.getLong("storeRegionId"));
				}
				if (!jsonObject.isNull("storeRegion")) {
					this.setStoreRegion(jsonObject.getString("storeRegion"));
				}
				if (!jsonObject.isNull("storeCategoryId")) {
					this.setStoreCategoryId(jsonObject.getLong("storeCategoryId"));
				}
				if (!jsonObject.isNull("storeCategory")) {
					this.setStoreCategory(jsonObject.getString("storeCategory"));
				}
				if (!jsonObject.isNull("customerId")) {
					this.setCustomerId(jsonObject.getLong("customerId"));
				}
				// A contact is replaced only when the key holds an object; a missing or null key
				// keeps the current contact.
				if (!jsonObject.isNull("contact")) {
					ContactDTO contact = new ContactDTO();
					JSONObject contactObject = jsonObject.getJSONObject("contact");
					if (contactObject != null) {
						contact.fromJson(contactObject);
						this.setContact(contact);
					}
				}
				if (!jsonObject.isNull("address")) {
					AddressDTO address = new AddressDTO();
					JSONObject addressObject = jsonObject.getJSONObject("address");
					if (addressObject != null) {
						address.fromJson(addressObject);
						this.setAddress(address);
					}
				}
				
				// Reset whenever parsing gets this far, so a payload without defaultFilledFormList
				// leaves an empty list.
				defaultFilledFormList = new Vector();
				if (!jsonObject.isNull("defaultFilledFormList")) {
					JSONArray filledFormArray = jsonObject.getJSONArray("defaultFilledFormList");
					if (filledFormArray != null) {
						JSONObject filledForm = null;
						for (int idx = 0; idx < filledFormArray.length(); idx++) {
							filledForm = filledFormArray.getJSONObject(idx);
							if (filledForm != null) {
								FilledFormDTO filledFormDTO = new FilledFormDTO();
								filledFormDTO.fromJson(filledForm);
								defaultFilledFormList.add(filledFormDTO);
							}
						}
					}
				}
				
				// Built only after the filled-form loop finishes. A non-object entry in
				// defaultFilledFormList therefore leaves noteList holding its old contents.
				noteList = new Vector();
				if (!jsonObject.isNull("noteList")) {
					JSONArray noteListArray = jsonObject.getJSONArray("noteList");
					if (noteListArray != null) {
						JSONObject noteObject = null;
						for (int idx = 0; idx < noteListArray.length(); idx++) {
							noteObject = noteListArray.getJSONObject(idx);
							if (noteObject != null) {
								NotesDTO noteDTO = new NotesDTO();
								noteDTO.fromJson(noteObject);
								noteList.add(noteDTO);
							}
						}
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

}
