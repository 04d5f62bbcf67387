/*
 * Holds a master client's id, name and list of id/name sub-clients, with a copy method, Gson-based
 * toJson, and org.json-based fromJson overloads. fromJson(String) parses text and delegates to
 * fromJson(JSONObject), which rebuilds the sub-client list from each array element.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterClientDTO extends BaseDTO {
	
	private long masterClientId;
	private String masterClientName;
	private List<IdNameDTO> subClientList;
	
	public long getMasterClientId() {
		return masterClientId;
	}
	public void setMasterClientId(long masterClientId) {
		this.masterClientId = masterClientId;
	}
	public String getMasterClientName() {
		return masterClientName;
	}
	public void setMasterClientName(String masterClientName) {
		this.masterClientName = masterClientName;
	}
	public List<IdNameDTO> getSubClientList() {
		return subClientList;
	}
	public void setSubClientList(List<IdNameDTO> subClientList) {
		this.subClientList = subClientList;
	}


	/**
	 * Each sub-client is rebuilt as a new IdNameDTO with only its id and name, so editing the
	 * copy's entries leaves this object's list alone. A null source list leaves the copy's list
	 * null, because the local list is set only inside the null check.
	 */
	public MasterClientDTO copy(){
		MasterClientDTO dto = new MasterClientDTO();
		dto.setMasterClientId(masterClientId);
		dto.setMasterClientName(masterClientName);
		List<IdNameDTO> list = new ArrayList<IdNameDTO>();
		if(this.subClientList != null){
			Iterator<IdNameDTO> itr = subClientList.iterator();
			while(itr.hasNext()){
				IdNameDTO dtoFromList = itr.next();
				IdNameDTO temp = new IdNameDTO();
				temp.setId(dtoFromList.getId());
				temp.setName(dtoFromList.getName());
				list.add(temp);
			}
			dto.setSubClientList(list);
		}
		
		return dto;
	}
	
	/**
	 * Gson writes the sub-client list as a JSON array, under the key subClientList that fromJson
	 * reads.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Replaces subClientList, even when the key is missing, unless parsing fails. So after a
	 * successful parse the list is never null, only possibly empty.
	 */
	public void fromJson(JSONObject masterClientJsonObj) {
		// A null object skips everything, so the list is not replaced or reset in that case.
		if(masterClientJsonObj != null) {
			try{
				if(!masterClientJsonObj.isNull("masterClientId")) {
					this.masterClientId = masterClientJsonObj.getLong("masterClientId");
				}
				if(!masterClientJsonObj.isNull("masterClientName")) {
					this.masterClientName = masterClientJsonObj.getString("masterClientName");
				}
				
				// A local list is built here and only stored once every element has parsed, so if an
				// element fails mid-array the field keeps its previous entries.
				List<IdNameDTO> subClientList = new ArrayList<IdNameDTO>();
				
				if(!masterClientJsonObj.isNull("subClientList")) {
					JSONArray subClientArray = masterClientJsonObj.getJSONArray("subClientList");
					if (subClientArray != null) {
					for (int i = 0; i < subClientArray.length(); i++) {
							// A non-object element makes getJSONObject throw, which ends the parse
							// before the list is stored.
							JSONObject subClientJsonObj = subClientArray.getJSONObject(i);
							if(subClientJsonObj != null) {
								IdNameDTO subClientDTO = new IdNameDTO();
								// Each element goes back to text and is reparsed by IdNameDTO's
								// String overload, so any failure inside that overload stays there
								// and does not reach the catch below.
								subClientDTO.fromJson(subClientJsonObj.toString());
								subClientList.add(subClientDTO);
								}
							}
						}						
					}
					this.setSubClientList(subClientList);
				}catch(JSONException jsonEx){}
			}
		}
			
	/**
	 * Null or empty text returns before parsing, and malformed text is silently ignored, so
	 * neither path touches subClientList.
	 */
	public void fromJson(String jsonStr) {
		if (jsonStr == null || jsonStr.length() <= 0) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			fromJson(jsonObj);
		} catch (JSONException jsonEx) {
			
		}
	}
}
