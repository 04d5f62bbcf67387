/*
 * Stores one AuthorizedUserDTO as a typed database cache row keyed by the user id, with
 * getDataInJson and readDataFromJson converting the DTO to and from JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.AuthorizedUserDTO;
import com.quavavia.device.common.dto.BaseDTO;

public class CacheableAuthorizedUser extends CacheableDbItem {
	private AuthorizedUserDTO authorizedUser;

    @Override
    public long getCacheId() {
        // The user id is the key; with no DTO it is 0.
        return authorizedUser == null ? 0 : authorizedUser.getUserId();
    }

	public CacheableAuthorizedUser(){
		super();
		this.type = CACHE_OBJ_TYPE_AUTHORIZED_USER;
	}
	
	@Override
	public String getDataInJson() {
		if(authorizedUser == null){
			return null;
		}
		// A user id of 0 has no usable key, so it serializes to null, like a missing DTO.
		if(authorizedUser.getUserId() == 0){
			return null;
		}
		return authorizedUser.toJson();
	}

	@Override
	public void readDataFromJson(String json) {
		// Null or empty JSON leaves the current user in place rather than clearing it.
		if(json != null && json.length() > 0){
			authorizedUser = new AuthorizedUserDTO();
			authorizedUser.fromJson(json);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return authorizedUser;
	}

	public AuthorizedUserDTO getAuthorizedUser() {
		return authorizedUser;
	}

	public void setAuthorizedUser(AuthorizedUserDTO authorizedUser) {
		this.authorizedUser = authorizedUser;
		
	}
	
}
