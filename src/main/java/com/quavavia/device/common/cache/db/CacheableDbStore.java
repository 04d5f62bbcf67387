/*
 * Pairs a store DTO with its database row id, a copy of its store id and a creation time, and
 * converts the DTO to and from JSON. setStore keeps the copied id in step and sets the creation
 * time on first use.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StoreDTO;

public class CacheableDbStore {
	private long dbId;
	private long storeId;

	private StoreDTO store;
	private long createdDate;

	public CacheableDbStore(){
		this.createdDate = 0;
	}

	public String getDataInJson(){
		if(store == null)
			return null;

		// A store without a server id (0) yields null just like a missing store, so only stores
		// with an id produce JSON.
		if(store.getStoreId() == 0)
			return null;

		return store.toJson();
	}

	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0)
			return;

		store = new StoreDTO();

		store.fromJson(jsonString);
	}

	public BaseDTO getDataObject() {
		return store;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public StoreDTO getStore() {
		return store;
	}

	public void setStore(StoreDTO store) {
		this.store = store;
		if(this.store != null) {
			this.storeId = store.getStoreId();

			if(this.createdDate <= 0)
				this.createdDate = System.currentTimeMillis();
		}
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
}
