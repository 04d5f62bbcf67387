/*
 * Adapts a user DTO to the cache item base, keyed by the user id and stored as the DTO's JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.UserDTO;

public class CacheableDbUser extends CacheableDbItem {

	private UserDTO user;

	@Override
	public long getCacheId() {
		return user == null ? 0L : user.getId();
	}

	public CacheableDbUser(){
		this.type = CACHE_OBJ_TYPE_USER;
	}

	@Override
	public String getDataInJson() {
		if(user == null)
			return null;

		// A user with id 0 has neither key nor JSON: getCacheId returns 0 and this method returns
		// null.
		if(user.getId() == 0)
			return null;

		return user.toJson();
	}

	@Override
	public void readDataFromJson(String jsonString) {
		if(jsonString == null || jsonString.length() <= 0)
			return;

		user = new UserDTO();
		user.fromJson(jsonString);
	}

	@Override
	public BaseDTO getDataObject() {
		return user;
	}

	public UserDTO getUser() {
		return user;
	}

	public void setUser(UserDTO user) {
		this.user = user;
	}
}
