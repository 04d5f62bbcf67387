/*
 * Holds a project's own details, its address and contact, one crew summary (id, name and leader)
 * and raw Vector lists of notes, crews, unassigned users and assets, service managers, entity
 * actions and default filled forms. toJson serializes the whole tree with Gson.
 * fromJson(JSONObject) reads the scalars first, then the address and contact, then each list,
 * handing every nested object to that type's own fromJson. fromJson(String) only parses the text
 * and delegates.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDTO extends BaseDTO
{	
	private long projectId;
	private String name;
	private String externalId;
	private String customStatus;
	private long customStatusId;
	private long categoryId;
	private String categoryName;
	private long primaryAddressId;
	private long primaryContactId;
	private long projectLeaderId;
	private String projectLeaderName;
	private String projectCrewName;
	private long projectCrewId;
	private long projectCrewLeaderId;
	private String projectCrewLeaderName;
	private AddressDTO address;
	private ContactDTO contact;
	/**
	 * These Vectors are raw: their element types are fixed only by fromJson (NotesDTO,
	 * ProjectCrewDTO, IdNameDTO, EntityActionDTO, FilledFormDTO), and the setters accept a Vector
	 * of anything.
	 */
	private Vector noteList;
	/**
	 * Protected, unlike the other fields, so subclasses can read and replace these lists directly.
	 */
	protected Vector defaultFilledFormList;
	protected Vector unassignedUserList;
	protected Vector serviceManagerList;
	protected Vector crewList;
	protected Vector unassignedAssetList;
	private long createdBy;
	private long createdDate;
	protected Vector entityActionList;
	private long customerId;
	private String customerName;
	
	/**
	 * All fields start at their defaults, and every list stays null until fromJson or a setter
	 * fills it, so getters can return null on a fresh object.
	 */
	public ProjectDTO()
	{
	
	}
    
	public String getName()
	{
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

	public AddressDTO getAddress() {
		return address;
	}

	public ContactDTO getContact() {
		return contact;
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
		// Returns the live Vector, not a copy; changes made through it alter this project.
		return this.noteList;
	}

	public Vector getDefaultFilledFormList() {
		return this.defaultFilledFormList;
	}

	public void setPrimaryContactId(long primaryContactId) {
		this.primaryContactId = primaryContactId;
	}
	
	public void setNoteList(Vector noteList) {
		// Stores the caller's Vector itself; its elements are not checked to be NotesDTO.
		this.noteList = noteList;
	}
	
	public void setDefaultFilledFormList(Vector defaultFilledFormList) 
	{
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public Vector getEntityActionList() 
	{
		return entityActionList;
	}

	public void setEntityActionList(Vector entityActionList) 
	{
		this.entityActionList = entityActionList;
	}

	public long getCreatedBy() 
	{
		return this.createdBy;
	}

	public void setCreatedBy(long createdBy) 
	{
		this.createdBy = createdBy;
	}

	public long getCreatedDate() 
	{
		return createdDate;
	}

	public void setCreatedDate(long createdDate) 
	{
		this.createdDate = createdDate;
	}

	public Vector getCrewList() {
		return crewList;
	}

	/**
	 * Crews set here need not match projectCrewId, which is a separate single-crew summary kept in
	 * its own fields.
	 */
	public void setCrewList(Vector crewList) {
		this.crewList = crewList;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public Vector getUnassignedUserList() {
		return unassignedUserList;
	}

	public void setUnassignedUserList(Vector unassignedUserList) {
		this.unassignedUserList = unassignedUserList;
	}

	public Vector getUnassignedAssetList() {
		return unassignedAssetList;
	}

	public void setUnassignedAssetList(Vector unassignedAssetList) {
		this.unassignedAssetList = unassignedAssetList;
	}

	public long getProjectLeaderId() {
		return projectLeaderId;
	}

	public void setProjectLeaderId(long projectLeaderId) {
		this.projectLeaderId = projectLeaderId;
	}

	public String getProjectLeaderName() {
		return projectLeaderName;
	}

	public void setProjectLeaderName(String projectLeaderName) {
		this.projectLeaderName = projectLeaderName;
	}

	public String getProjectCrewName() {
		return projectCrewName;
	}

	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}

	public long getProjectCrewId() {
		return projectCrewId;
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getProjectCrewLeaderName() {
		return projectCrewLeaderName;
	}

	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}

	public long getProjectCrewLeaderId() {
		return projectCrewLeaderId;
	}

	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}

	public Vector getServiceManagerList() {
		return serviceManagerList;
	}

	public void setServiceManagerList(Vector serviceManagerList) {
		this.serviceManagerList = serviceManagerList;
	}

	@Override
	public ProjectDTO copy() {
		// Returns a new ProjectDTO with default values and null lists; no field, nested object or
		// list is carried over from this one.
		return new ProjectDTO();
	}

	@Override
	public String toJson() {
		String result = null;
		
		Gson gson = new Gson();
		// Gson writes nested address, contact and list elements by reflection as well, not through
		// their own toJson methods; null fields are left out.
		result = gson.toJson(this);
		
		return result;
	}

	@Override
	public void fromJson(JSONObject jsObject) {
		if(jsObject != null)
		{
			// A JSONException stops the parse at that key: earlier fields keep their new values,
			// and everything after it keeps the value held before the call.
			try 
			{
				// Scalars are overwritten only when the key is present and non-null; isNull treats
				// an absent key as null, so the old value stays.
				if( !jsObject.isNull( "projectId" ) ) 
				{
					this.projectId = jsObject.getLong( "projectId" );
				}
				if( !jsObject.isNull( "name" ) ) 
				{
					this.name = jsObject.getString( "name" );
				}
				if( !jsObject.isNull( "externalId" ) ) 
				{
					this.externalId = jsObject.getString( "externalId" );
				}
				if( !jsObject.isNull( "customStatus" ) ) 
				{
					this.customStatus = jsObject.getString( "customStatus" );
				}
				if( !jsObject.isNull( "customStatusId" ) ) 
				{
					this.customStatusId = jsObject.getLong( "customStatusId" );
				}
				if( !jsObject.isNull( "categoryName" ) ) 
				{	
					this.categoryName = jsObject.getString( "categoryName" );
				}
				if( !jsObject.isNull( "categoryId" ) ) 
				{
					this.categoryId = jsObject.getLong( "categoryId" );
				}
				if( !jsObject.isNull( "primaryAddressId" ) ) 
				{
					this.primaryAddressId = jsObject.getLong( "primaryAddressId" );
				}
				if( !jsObject.isNull( "primaryContactId" ) ) 
				{
					this.primaryContactId = jsObject.getLong( "primaryContactId" );
				}
				if( !jsObject.isNull( "createdBy" ) ) 
				{
					this.createdBy = jsObject.getLong( "createdBy" );
				}
				if( !jsObject.isNull( "createdDate" ) ) 
				{
					this.createdDate = jsObject.getLong( "createdDate" );
				}
				if( !jsObject.isNull( "customerId" ) ) 
				{
					this.customerId = jsObject.getLong( "customerId" );
				}
				if( !jsObject.isNull( "customerName" ) ) 
				{
					this.customerName = jsObject.getString( "customerName" );
				}
				if( !jsObject.isNull( "projectLeaderId" ) ) 
				{
					this.projectLeaderId = jsObject.getLong( "projectLeaderId" );
				}
				if( !jsObject.isNull( "projectLeaderName" ) ) 
				{
					this.projectLeaderName = jsObject.getString( "projectLeaderName" );
				}
				if( !jsObject.isNull( "projectCrewLeaderName" ) ) 
				{
					this.projectCrewLeaderName = jsObject.getString( "projectCrewLeaderName" );
				}
				if( !jsObject.isNull( "projectCrewLeaderId" ) ) 
				{
					this.projectCrewLeaderId = jsObject.getLong( "projectCrewLeaderId" );
				}				
				if( !jsObject.isNull( "projectCrewId" ) ) 
				{
					this.projectCrewId = jsObject.getLong( "projectCrewId" );
				}
				if( !jsObject.isNull( "projectCrewName" ) ) 
				{
					this.projectCrewName = jsObject.getString( "projectCrewName" );
				}

				// The address and contact are replaced only when their key is present and, unlike
				// the lists, are not reset otherwise, so a missing key keeps the previous object.
				if( !jsObject.isNull( "address" ) ) 
				{	
					JSONObject jsAddress = jsObject.getJSONObject( "address" );
					if(jsAddress != null)
					{
						AddressDTO address = new AddressDTO();
						address.fromJson(jsAddress);
						
						this.address = address;
					}
				}
				
				// CONTACT
				if( !jsObject.isNull( "contact" ) ) 
				{	
					// The ContactDTO is built before the lookup but stored only after it has read
					// jsContact; if getJSONObject throws, the old contact stays.
					ContactDTO contact = new ContactDTO();
					JSONObject jsContact = jsObject.getJSONObject( "contact" );
					if(jsContact != null)
					{
						contact.fromJson(jsContact);
						
						this.setContact(contact);
					}
				}

				// Each list is reset before its key is checked, so a missing or null key leaves it
				// empty rather than keeping old entries.
				noteList = new Vector();
				if( !jsObject.isNull( "noteList" ) ) 
				{
					JSONArray jsArrayNoteList = jsObject.getJSONArray( "noteList" );
					if(jsArrayNoteList != null)
					{
						for(int i=0; i < jsArrayNoteList.length() ; i++)
						{
							JSONObject jsNote = jsArrayNoteList.getJSONObject(i);
							if(jsNote != null)
							{
								NotesDTO note = new NotesDTO();
								note.fromJson(jsNote);
								
								this.noteList.add(note);
							}
						}
					}
				}
				
				//CREWS
				this.crewList = new Vector();
				// Each crew goes through ProjectCrewDTO.fromJson, which catches its own
				// JSONException, so a bad field inside one crew leaves that crew partly filled
				// without stopping this loop; an entry that is not an object still throws here and
				// ends the parse.
				if( !jsObject.isNull( "crewList" ) ) 
				{
					JSONArray jsArrayCrewList = jsObject.getJSONArray( "crewList" );
					if(jsArrayCrewList != null)
					{
						for(int i=0; i < jsArrayCrewList.length() ; i++)
						{
							JSONObject jsItem = jsArrayCrewList.getJSONObject(i);
							if(jsItem != null)
							{
								ProjectCrewDTO item = new ProjectCrewDTO();
								item.fromJson(jsItem);
								
								this.crewList.add(item);
							}
						}
					}
				}

				unassignedUserList = new Vector();
				if( !jsObject.isNull( "unassignedUserList" ) ) 
				{
					JSONArray jsonArray = jsObject.getJSONArray( "unassignedUserList" );
					if(jsonArray != null)
					{
						for(int i=0; i < jsonArray.length() ; i++)
						{
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							if(jsonObj != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsonObj);
								
								this.unassignedUserList.add(item);
							}
						}
					}
				}
				
				// The service managers are stored as IdNameDTO entries, the same type as the
				// unassigned users and assets.
				this.serviceManagerList = new Vector();
				if( !jsObject.isNull( "serviceManagerList" ) ) 
				{
					JSONArray jsonArray = jsObject.getJSONArray( "serviceManagerList" );
					if(jsonArray != null)
					{
						for(int i=0; i < jsonArray.length() ; i++)
						{
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							if(jsonObj != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsonObj);
								
								this.serviceManagerList.add(item);
							}
						}
					}
				}
				
				unassignedAssetList = new Vector();
				if( !jsObject.isNull( "unassignedAssetList" ) ) 
				{
					JSONArray jsonArrayAssets = jsObject.getJSONArray( "unassignedAssetList" );
					if(jsonArrayAssets != null)
					{
						for(int i=0; i < jsonArrayAssets.length() ; i++)
						{
							JSONObject jsonObj = jsonArrayAssets.getJSONObject(i);
							if(jsonObj != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsonObj);
								
								this.unassignedAssetList.add(item);
							}
						}
					}
				}
				
				entityActionList = new Vector();
				// Entity actions are read in array order, one EntityActionDTO per object entry.
				if( !jsObject.isNull( "entityActionList" ) ) 
				{
					JSONArray jsArrayEntityActionList = jsObject.getJSONArray( "entityActionList" );
					if(jsArrayEntityActionList != null)
					{
						for(int i=0; i < jsArrayEntityActionList.length() ; i++)
						{
							JSONObject jsItem = jsArrayEntityActionList.getJSONObject(i);
							if(jsItem != null)
							{
								EntityActionDTO item = new EntityActionDTO();
								item.fromJson(jsItem);
								
								this.entityActionList.add(item);
							}
						}
					}
				}

				// Reset last, so any earlier JSONException leaves this list as it was before the
				// call, possibly still null on a fresh object.
				defaultFilledFormList = new Vector();
				if( !jsObject.isNull( "defaultFilledFormList" ) ) 
				{
					JSONArray jsArrayFilledFormList = jsObject.getJSONArray( "defaultFilledFormList" );
					if(jsArrayFilledFormList != null)
					{
						for(int i=0; i < jsArrayFilledFormList.length() ; i++)
						{
							JSONObject jsFilledForm = jsArrayFilledFormList.getJSONObject(i);
							if(jsFilledForm != null)
							{
								FilledFormDTO filledForm = new FilledFormDTO();
								filledForm.fromJson(jsFilledForm);
								
								this.defaultFilledFormList.add(filledForm);
							}
						}
					}
				}			
			} 
			catch (JSONException e) 
			{
			}
		}

	}

	@Override
	public void fromJson(String result) {
		if(result != null && result.length() > 0)
		{
			try 
			{
				// Invalid text throws from the constructor before any field is assigned; null or
				// empty text is skipped, leaving the project unchanged.
				JSONObject jsObject = new JSONObject( result );
				this.fromJson(jsObject);
			} 
			catch (JSONException e) 
			{
			}
		}

	}

	@Override
	public int getHashCodeForId() {
		int hash = 0;
		
		// Only the name and externalId count, with weights 5 and 7: name "A" (65) and externalId
		// "B" (66) give 325 + 462 = 787. The ids are ignored, a null string adds 0, and overflow
		// wraps.
		if(this.name != null) hash +=  this.name.hashCode() * 5;
		if(this.externalId != null) hash += this.externalId.hashCode() * 7;
		
		return hash;
	}
}
