/*
 * Plain holder for a product category's id, name and subcategory Vector, with no JSON handling of
 * its own.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class ProductCategoryDTO extends BaseDTO {
	protected long productCategoryId;
	protected String name;
	/**
	 * Raw Vector, so its element type is unchecked. It stays null until set, and the getter
	 * returns this same Vector.
	 */
	protected Vector subCategoryList;


	public long getProductCategoryId() {
		return productCategoryId;
	}
	public String getName() {
		return name;
	}
        
        public Vector getSubCategoryList() {
            return subCategoryList;
        }


	public void setProductCategoryId(long productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	public void setName(String name) {
		this.name = name;
	}
        
        public void setSubCategoryList(Vector subCategoryList) {
            this.subCategoryList = subCategoryList;
        }
}
