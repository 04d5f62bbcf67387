package com.quavavia.device.common.dto;

import java.util.Vector;

/**
 * Each list stays null until its setter is called. The getters return the stored Vector itself, so
 * a caller who changes it changes these settings.
 */
public class CustomerSettingsDTO extends BaseDTO {
	
	protected Vector defaultFormList;
	protected Vector customerStatusList;
	protected Vector customerCategoryList;
	/**
	 * @return the defaultFormList
	 */
	public Vector getDefaultFormList() {
		return defaultFormList;
	}
	/**
	 * @param defaultFormList the defaultFormList to set
	 */
	public void setDefaultFormList(Vector defaultFormList) {
		this.defaultFormList = defaultFormList;
	}
	/**
	 * @return the customerStatusList
	 */
	public Vector getCustomerStatusList() {
		return customerStatusList;
	}
	/**
	 * @param customerStatusList the customerStatusList to set
	 */
	public void setCustomerStatusList(Vector customerStatusList) {
		this.customerStatusList = customerStatusList;
	}
	/**
	 * @return the customerCategoryList
	 */
	public Vector getCustomerCategoryList() {
		return customerCategoryList;
	}
	/**
	 * @param customerCategoryList the customerCategoryList to set
	 */
	public void setCustomerCategoryList(Vector customerCategoryList) {
		this.customerCategoryList = customerCategoryList;
	}
}
