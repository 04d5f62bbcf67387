/*
 * Carries a crew's details together with a project id, a numeric transaction type, a time stamp
 * and four id/name lists: users and assets to add and users and assets to remove. It is written
 * with Gson and read back key by key with org.json, so each field name doubles as its JSON key.
 * fromJson(String) parses the text and delegates to fromJson(JSONObject). That method fills the
 * scalar fields first and then rebuilds the four lists in turn, each from its own array.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCrewTransactionDTO extends BaseDTO {
		
	/* Constants */
	public static final int PROJECT_CREW_TRANSACTION_TYPE_ADD_CREW = 1;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_EDIT_CREW = 2;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_DELETE_CREW = 3;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_EDIT_UNASSIGNED_USERS = 4;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_EDIT_UNASSIGNED_ASSETS = 5;
	
	private long projectCrewId;
	private long projectId;
	private String name;
	/**
	 * Holds one of the PROJECT_CREW_TRANSACTION_TYPE_ codes once set or read, and 0 before that.
	 */
	private int crewTransactionType;
	private long timeStamp;
	private long crewLeaderId;
	private String crewLeaderName;
	/**
	 * The new and remove lists are filled independently, so nothing here stops the same entry from
	 * appearing in both an add list and a remove list.
	 */
	private List<IdNameDTO> crewNewUserList = new ArrayList<IdNameDTO>();
	private List<IdNameDTO> crewNewAssetList = new ArrayList<IdNameDTO>();
	private List<IdNameDTO> removeUserList = new ArrayList<IdNameDTO>();
	private List<IdNameDTO> removeAssetList = new ArrayList<IdNameDTO>();
	private long workOrderTypeId;
	
	@Override
	public ProjectCrewTransactionDTO copy() {
		// Returns a new instance with default values (zero ids and type, null strings, empty
		// lists); nothing is carried over from this object.
		return new ProjectCrewTransactionDTO();
	}

	@Override
	public String toJson() {
		String result = null;
		
		Gson gson = new Gson();
		// Gson skips static fields, so the type constants are not written; null strings such as an
		// unset crewLeaderName are left out of the output.
		result = gson.toJson(this);
		
		return result;
	}

	@Override
	public void fromJson(JSONObject jsObject) {
		if(jsObject != null)
		{
			// A JSONException ends the parse at the failing key: everything read before it is
			// kept, and every later field and list keeps its previous value.
			try 
			{
				// Scalars change only when their key is present and non-null; an absent key counts
				// as null, so the old value stays.
				if( !jsObject.isNull( "projectCrewId" ) ) 
				{
					projectCrewId = jsObject.getLong( "projectCrewId" );
				}
				if( !jsObject.isNull( "name" ) ) 
				{
					name = jsObject.getString( "name" );
				}
				if( !jsObject.isNull( "crewLeaderId" ) ) 
				{
					crewLeaderId = jsObject.getLong( "crewLeaderId" );
				}
				if( !jsObject.isNull( "crewLeaderName" ) ) 
				{
					crewLeaderName = jsObject.getString( "crewLeaderName" );
				}
				if( !jsObject.isNull( "workOrderTypeId" ) ) 
				{
					workOrderTypeId = jsObject.getLong( "workOrderTypeId" );
				}
				// Read after the crew fields, so if an earlier getLong throws, the type, time
				// stamp and project id are never read.
				if( !jsObject.isNull( "crewTransactionType" ) ) 
				{
					crewTransactionType = jsObject.getInt( "crewTransactionType" );
				}
				if( !jsObject.isNull( "timeStamp" ) ) 
				{
					timeStamp = jsObject.getLong( "timeStamp" );
				}
				if( !jsObject.isNull( "projectId" ) ) 
				{
					projectId = jsObject.getLong( "projectId" );
				}

				// Reset before the key check, so a missing or null key yields an empty list; after
				// a successful parse all four lists are Vectors, not the initial ArrayLists.
				this.crewNewUserList = new Vector<IdNameDTO>();
				if( !jsObject.isNull( "crewNewUserList" ) ) 
				{
					JSONArray jsArrayNewUserList = jsObject.getJSONArray( "crewNewUserList" );
					if(jsArrayNewUserList != null)
					{
						for(int i=0; i < jsArrayNewUserList.length() ; i++)
						{
							JSONObject jsItem = jsArrayNewUserList.getJSONObject(i);
							if(jsItem != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsItem);
								
								// Items are appended in array order; entries in the JSON array
								// that are not objects throw from getJSONObject and end the whole
								// parse.
								this.crewNewUserList.add(item);
							}
						}
					}
				}
				
				this.crewNewAssetList = new Vector<IdNameDTO>();
				if( !jsObject.isNull( "crewNewAssetList" ) ) 
				{
					JSONArray jsArrayNewAssetList = jsObject.getJSONArray( "crewNewAssetList" );
					if(jsArrayNewAssetList != null)
					{
						for(int i=0; i < jsArrayNewAssetList.length() ; i++)
						{
							JSONObject jsItem = jsArrayNewAssetList.getJSONObject(i);
							if(jsItem != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsItem);
								
								this.crewNewAssetList.add(item);
							}
						}
					}
				}

				// Removal lists follow the same pattern: reset first, then refilled only from a
				// non-null array under their own key.
				this.removeUserList = new Vector<IdNameDTO>();
				if( !jsObject.isNull( "removeUserList" ) ) 
				{
					JSONArray jsArrayRemoveGeneralUserList = jsObject.getJSONArray( "removeUserList" );
					if(jsArrayRemoveGeneralUserList != null)
					{
						for(int i=0; i < jsArrayRemoveGeneralUserList.length() ; i++)
						{
							JSONObject jsItem = jsArrayRemoveGeneralUserList.getJSONObject(i);
							if(jsItem != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsItem);
								
								this.removeUserList.add(item);
							}
						}
					}
				}

				this.removeAssetList = new Vector<IdNameDTO>();
				if( !jsObject.isNull( "removeAssetList" ) ) 
				{
					JSONArray jsArrayRemoveAssetList = jsObject.getJSONArray( "removeAssetList" );
					if(jsArrayRemoveAssetList != null)
					{
						for(int i=0; i < jsArrayRemoveAssetList.length() ; i++)
						{
							JSONObject jsItem = jsArrayRemoveAssetList.getJSONObject(i);
							if(jsItem != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsItem);
								
								this.removeAssetList.add(item);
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
				// Invalid text throws from the constructor before any field is assigned, so the
				// object is left exactly as it was.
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
		
		// Uses only the name, so two transactions on a crew named "A" (hashCode 65) both give 325,
		// whatever their type, ids or lists; a null name gives 0.
		if(this.name != null) hash +=  this.name.hashCode() * 5;
		
		return hash;
	}

	public long getProjectCrewId() {
		return projectCrewId;
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCrewLeaderId() {
		return crewLeaderId;
	}

	public void setCrewLeaderId(long crewLeaderId) {
		this.crewLeaderId = crewLeaderId;
	}

	public String getCrewLeaderName() {
		return crewLeaderName;
	}

	public void setCrewLeaderName(String crewLeaderName) {
		this.crewLeaderName = crewLeaderName;
	}

	public List<IdNameDTO> getCrewNewUserList() {
		return crewNewUserList;
	}

	public void setCrewNewUserList(List<IdNameDTO> crewNewUserList) {
		// Keeps the caller's list rather than a copy, so later edits to it are seen here and in
		// toJson.
		this.crewNewUserList = crewNewUserList;
	}

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public List<IdNameDTO> getCrewNewAssetList() {
		return crewNewAssetList;
	}

	public void setCrewNewAssetList(List<IdNameDTO> crewNewAssetList) {
		this.crewNewAssetList = crewNewAssetList;
	}

	public List<IdNameDTO> getRemoveUserList() {
		return removeUserList;
	}

	public void setRemoveUserList(List<IdNameDTO> removeUserList) {
		this.removeUserList = removeUserList;
	}

	public List<IdNameDTO> getRemoveAssetList() {
		return removeAssetList;
	}

	public void setRemoveAssetList(List<IdNameDTO> removeAssetList) {
		this.removeAssetList = removeAssetList;
	}

	public int getCrewTransactionType() {
		return crewTransactionType;
	}

	public void setCrewTransactionType(int crewTransactionType) {
		// No check against the type constants is made here either.
		this.crewTransactionType = crewTransactionType;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

}
