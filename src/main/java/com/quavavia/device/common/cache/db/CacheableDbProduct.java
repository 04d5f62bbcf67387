package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductDTO;

/**
 * Not a CacheableDbItem subclass; it keeps the product id alongside the DTO.
 */
public class CacheableDbProduct {

	private long createdDate = 0;
	private long dbId;
	private ProductDTO product;
	private long productId;

	public String getDataInJson(){
		if(this.product == null)
			return null;

		// A product with id 0 yields null, so only products with a nonzero id are serialized.
		if(this.product.getProductId() == 0)
			return null;

		return this.product.toJson();
	}

	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.product = new ProductDTO();
			this.product.fromJson(data);
		}
	}

	public BaseDTO getDataObject(){
		return this.product;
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
	 * @return the product
	 */
	public ProductDTO getProduct() {
		return product;
	}

	/**
	 * @param product the product to set
	 */
	public void setProduct(ProductDTO product) {
		this.product = product;

		// Passing null leaves productId and createdDate unchanged.
		if(product != null){
			this.productId = product.getProductId();
			// createdDate is stamped with the current time only while it is still 0 or negative.
			if(this.createdDate <= 0)
				this.createdDate = System.currentTimeMillis();
		}
	}

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}
}
