package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PriceListDTO;

/**
 * Not a CacheableDbItem subclass; it keeps the price list id alongside the DTO.
 */
public class CacheableDbPriceList {

	private long createdDate = 0;
	private long dbId;
	private PriceListDTO priceList;
	private long priceListId;

	public String getDataInJson(){
		if(this.priceList == null)
			return null;

		// A price list with id 0 yields null, so only price lists with a nonzero id are
		// serialized.
		if(this.priceList.getPriceListId() == 0)
			return null;

		return this.priceList.toJson();
	}

	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.priceList = new PriceListDTO();
			this.priceList.fromJson(data);
		}
	}

	public BaseDTO getDataObject(){
		return this.priceList;
	}

	/**
	 * @return the createdDate
	 */
	public long getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the dbId
	 */
	public long getDbId() {
		return dbId;
	}

	/**
	 * @param dbId the dbId to set
	 */
	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	/**
	 * @return the priceList
	 */
	public PriceListDTO getPriceList() {
		return priceList;
	}

	/**
	 * @param priceList the priceList to set
	 */
	public void setPriceList(PriceListDTO priceList) {
		this.priceList = priceList;

		// Passing null leaves priceListId and createdDate unchanged.
		if(priceList != null){
			this.priceListId = priceList.getPriceListId();
			// The first positive createdDate wins, and later assignments do not move it to the
			// current time.
			if(this.createdDate <= 0)
				this.createdDate = System.currentTimeMillis();
		}
	}

	/**
	 * @return the priceListId
	 */
	public long getPriceListId() {
		return priceListId;
	}

	/**
	 * @param priceListId the priceListId to set
	 */
	public void setPriceListId(long priceListId) {
		this.priceListId = priceListId;
	}
}
