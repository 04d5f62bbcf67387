/*
 * Adapts one product to the cache item base under the user-product type, keyed by product id with
 * the DTO's JSON as payload.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductDTO;

public class CacheableDbUserProduct extends CacheableDbItem {
	private ProductDTO product;

	public ProductDTO getProduct() {
		return product;
	}

	public void setProduct(ProductDTO product) {
		this.product = product;
	}

	@Override
	public long getCacheId() {
		return product == null ? 0L : product.getProductId();
	}

	public CacheableDbUserProduct(){
		this.type = CACHE_OBJ_TYPE_USERPRODUCT;
	}

	@Override
	public String getDataInJson() {
		// Unlike the user and warehouse wrappers, a product whose id is 0 still serializes. Only a
		// missing product yields null.
		if(product == null)
			return null;

		return product.toJson();
	}

	@Override
	public void readDataFromJson(String jsonString) {
		if(jsonString == null || jsonString.length() <= 0)
			return;

		product = new ProductDTO();
		product.fromJson(jsonString);
	}

	@Override
	public BaseDTO getDataObject() {
		return product;
	}
}
