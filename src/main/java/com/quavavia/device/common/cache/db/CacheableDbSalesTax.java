/*
 * Holds one sales tax as a database row: a row id, the tax id copied from the DTO for lookups, the
 * DTO itself stored as JSON, and a creation time. Setting the DTO refreshes the copied id and
 * stamps the creation time once.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesTaxDTO;

public class CacheableDbSalesTax {
	private long dbId;
	private long salesTaxId;

	private SalesTaxDTO salesTaxDto;
	private long createdDate;

	public CacheableDbSalesTax(){
		this.createdDate = 0;
	}

	public String getDataInJson(){
		if(salesTaxDto == null)
			return null;

		return salesTaxDto.toJson();
	}

	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0)
			return;

		// Only the DTO is rebuilt here; salesTaxId and createdDate keep their current values.
		salesTaxDto = new SalesTaxDTO();

		salesTaxDto.fromJson(jsonString);
	}

	public BaseDTO getDataObject() {
		return salesTaxDto;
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

	public SalesTaxDTO getSalesTaxDTO() {
		return salesTaxDto;
	}

	public void setSalesTaxDto(SalesTaxDTO salesTaxDto) {
		this.salesTaxDto = salesTaxDto;
		if(this.salesTaxDto != null) {
			this.salesTaxId = salesTaxDto.getSalesTaxId();

			// Only the first non-null DTO sets the stamp, and later replacements keep it unless
			// setCreatedDate has put it at 0 or below.
			if(this.createdDate <= 0)
				this.createdDate = System.currentTimeMillis();
		}
	}

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}
}
