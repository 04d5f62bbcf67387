/*
 * Holds one project crew (its id, name, leader, work order type and the id/name entries for its
 * users and assets) and converts it to and from JSON. Writing goes through Gson, which uses the
 * field names as keys, while reading walks an org.json object key by key with those same names.
 * That shared naming is what lets a crew written by toJson be read back by fromJson.
 * fromJson(String) only parses the text and hands the object to fromJson(JSONObject).
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCrewDTO extends BaseDTO {
	
	private long projectCrewId;
	private String name;
	private long crewLeaderId;
	private String crewLeaderName;
	/**
	 * Starts as an empty ArrayList, but fromJson swaps in a new Vector, so callers should rely
	 * only on the List interface.
	 */
	private List<IdNameDTO> crewUserList = new ArrayList<IdNameDTO>();
	private List<IdNameDTO> crewAssetList = new ArrayList<IdNameDTO>();
	private long workOrderTypeId;
	
	@Override
	public ProjectCrewDTO copy() {
		// Returns a new instance with default values (zero ids, null strings, empty lists); no
		// field of this object is carried over.
		return new ProjectCrewDTO();
	}

	@Override
	public String toJson() {
		String result = null;
		
		Gson gson = new Gson();
		// Gson writes each non-static field under its own name and, by default, leaves out fields
		// that are null, such as an unset name.
		result = gson.toJson(this);
		
		return result;
		
	}

	@Override
	public void fromJson(JSONObject jsObject) {
		if(jsObject != null)
		{
			// A JSONException, for example from a non-numeric id, stops the parse where it
			// happens: fields and list items read before it keep their new values, and the rest
			// keep their old ones.
			try 
			{
				// Scalars are overwritten only when the key is present and non-null; isNull is
				// also true for an absent key, so a missing key keeps the value already held.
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
				
				// The list is replaced before its key is checked, so a missing or null key leaves
				// it empty rather than keeping old entries.
				this.crewUserList = new Vector<IdNameDTO>();
				if( !jsObject.isNull( "crewUserList" ) ) 
				{
					JSONArray jsArrayUserList = jsObject.getJSONArray( "crewUserList" );
					if(jsArrayUserList != null)
					{
						for(int i=0; i < jsArrayUserList.length() ; i++)
						{
							JSONObject jsItem = jsArrayUserList.getJSONObject(i);
							if(jsItem != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsItem);
								
								this.crewUserList.add(item);
							}
						}
					}
				}
				
				this.crewAssetList = new Vector<IdNameDTO>();
				if( !jsObject.isNull( "crewAssetList" ) ) 
				{
					JSONArray jsArrayAssetList = jsObject.getJSONArray( "crewAssetList" );
					if(jsArrayAssetList != null)
					{
						for(int i=0; i < jsArrayAssetList.length() ; i++)
						{
							JSONObject jsItem = jsArrayAssetList.getJSONObject(i);
							if(jsItem != null)
							{
								IdNameDTO item = new IdNameDTO();
								item.fromJson(jsItem);
								
								this.crewAssetList.add(item);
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
				// Malformed text throws here before any field is touched, so the object stays
				// unchanged; null or empty text is skipped entirely.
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
		
		// Only the name counts: for the name "A" (hashCode 65) the result is 325; a null name
		// gives 0, and overflow wraps silently.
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

	public List<IdNameDTO> getCrewUserList() {
		return crewUserList;
	}

	public void setCrewUserList(List<IdNameDTO> crewUserList) {
		// Stores the caller's list itself, so later changes to that list show up here.
		this.crewUserList = crewUserList;
	}

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public List<IdNameDTO> getCrewAssetList() {
		return crewAssetList;
	}

	public void setCrewAssetList(List<IdNameDTO> crewAssetList) {
		this.crewAssetList = crewAssetList;
	}

}
