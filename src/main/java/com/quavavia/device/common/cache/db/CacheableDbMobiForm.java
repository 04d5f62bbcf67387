/*
 * Wraps a MobiFormDTO as a cache item whose type code follows the form's holder type. The
 * constructor starts at CACHE_OBJ_TYPE_CUSTOMER_FORM, and setFormHolderTypeId then maps holder ids
 * to form type codes. The cache id comes from the form's id.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiFormDTO;

public class CacheableDbMobiForm extends CacheableDbItem{
	private MobiFormDTO mobiForm;
	/**
	 * Stored as given, even when setFormHolderTypeId has no mapping for it.
	 */
	private int formHolderTypeId;

	/**
	 * @return the mobiForm
	 */
	public MobiFormDTO getMobiForm() {
		return mobiForm;
	}

	/**
	 * @return the formHolderTypeId
	 */
	public int getFormHolderTypeId() {
		return formHolderTypeId;
	}

	/**
	 * @param mobiForm the mobiForm to set
	 */
	public void setMobiForm(MobiFormDTO mobiForm) {
		this.mobiForm = mobiForm;
	}

	/**
	 * @param formHolderTypeId the formHolderTypeId to set
	 */
	public void setFormHolderTypeId(int formHolderTypeId) {
		this.formHolderTypeId = formHolderTypeId;

		// the form holder type decides the cache type; unknown holders keep the current type
		switch(formHolderTypeId){
		// Example: holder 3 sets CACHE_OBJ_TYPE_WORKORDER_FORM (6), holder 18 sets
		// CACHE_OBJ_TYPE_GENERIC_ENTITY_FORM (28), and holder 4 matches no case.
		case 1:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_STANDALONE_FORM;
			break;
		case 2:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER_FORM;
			break;
		case 5:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_PRODUCT_FORM;
			break;
		case 8:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_FORM;
			break;
		case 3:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_WORKORDER_FORM;
			break;
		case 7:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_FORM;
			break;
		case 18:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_GENERIC_ENTITY_FORM;
			break;
		case 6:
			this.type = CacheableDbItem.CACHE_OBJ_TYPE_EQUIPMENT_FORM;
			break;
		}
	}

	@Override
	public long getCacheId() {
		return this.mobiForm == null ? 0 : this.mobiForm.getId();
	}

	public CacheableDbMobiForm(){
		this.type = CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER_FORM;
	}

	@Override
	public String getDataInJson(){
		// Unlike CacheableDbMobiRule, a form whose id is 0 is still serialized.
		if(this.mobiForm == null)
			return null;

		return this.mobiForm.toJson();
	}

	@Override
	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.mobiForm = new MobiFormDTO();
			this.mobiForm.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject(){
		return this.mobiForm;
	}
}
