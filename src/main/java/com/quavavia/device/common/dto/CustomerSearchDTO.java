package com.quavavia.device.common.dto;

import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.ArrayList;

/**
 * Customer search criteria. A fresh instance has defaultSearch set, getFilledForms cleared, and
 * customerTypeId at 0.
 */
public class CustomerSearchDTO extends BaseSearchDTO {
	
	private long customerStatusId;
	private String customerName;
	private boolean getFilledForms = false;
	private boolean defaultSearch = true;
	private long  customerTypeId = 0;
	private String  parentHierarchy;
	/**
	 * Holds all selected branch ids as one comma-separated string. The setter stores it as given,
	 * with no parsing or check.
	 */
	private String branchIdsWithCommaSeperated;
	private long customerId;
	
	/**
	 * Starts as an empty list, so it is not null unless a caller sets null. The getter returns
	 * this list itself, so changes made through it change the search.
	 */
	private ArrayList<AdapterItem> selectedBranchItems = new ArrayList<AdapterItem>();
	
	public String getBranchIdsWithCommaSeperated() {
		return branchIdsWithCommaSeperated;
	}

	public void setBranchIdsWithCommaSeperated(String branchIds) {
		this.branchIdsWithCommaSeperated = branchIds;
	}


	public boolean isDefaultSearch() {
		return defaultSearch;
	}

	public void setDefaultSearch(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	/**
	 * @return the getFilledForms
	 */
	public boolean isGetFilledForms() {
		return getFilledForms;
	}

	/**
	 * @param getFilledForms the getFilledForms to set
	 */
	public void setGetFilledForms(boolean getFilledForms) {
		this.getFilledForms = getFilledForms;
	}

	/**
	 * @return the customerStatusId
	 */
	public long getCustomerStatusId() {
		return customerStatusId;
	}

	/**
	 * @param customerStatusId the customerStatusId to set
	 */
	public void setCustomerStatusId(long customerStatusId) {
		this.customerStatusId = customerStatusId;
	}

	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}

	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * @return the customerId
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @return the customerTypeId
	 */
	public long getCustomerTypeId() {
		return customerTypeId;
	}

	/**
	 * @param customerTypeId the customerTypeId to set
	 */
	public void setCustomerTypeId(long customerTypeId) {
		this.customerTypeId = customerTypeId;
	}

	/**
	 * @return the parentHierarchy
	 */
	public String getParentHierarchy() {
		return parentHierarchy;
	}

	/**
	 * @param parentHierarchy the parentHierarchy to set
	 */
	public void setParentHierarchy(String parentHierarchy) {
		this.parentHierarchy = parentHierarchy;
	}

	/**
	 * @return the selectedBranchItems
	 */
	public ArrayList<AdapterItem> getSelectedBranchItems() {
		return selectedBranchItems;
	}

	/**
	 * @param selectedBranchItems the selectedBranchItems to set
	 */
	public void setSelectedBranchItems(ArrayList<AdapterItem> selectedBranchItems) {
		this.selectedBranchItems = selectedBranchItems;
	}
}
