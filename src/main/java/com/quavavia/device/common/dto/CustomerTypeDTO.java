/*
 * Holds one customer type's settings and moves them between instances and JSON. copy() builds a
 * new instance field by field, toJson writes every instance field through Gson, and the two
 * fromJson overloads read them back. The String overload parses the text and hands the resulting
 * object to the JSONObject overload, which does the field assignment. Reading only overwrites
 * fields whose keys are present and non-null, so any other field keeps the value it already had.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTypeDTO extends BaseDTO{

	private long typeId;
	private String singular;
	private String plural;
	private String iconName;
	private boolean showInMenu;
	private int listOrder;
	private boolean searchableFlag;
	private long parentCustomerTypeId;
	private String parentHierarchy;

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getSingular() {
		return singular;
	}

	public void setSingular(String singular) {
		this.singular = singular;
	}

	public String getPlural() {
		return plural;
	}

	public void setPlural(String plural) {
		this.plural = plural;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public boolean isShowInMenu() {
		return showInMenu;
	}

	public void setShowInMenu(boolean showInMenu) {
		this.showInMenu = showInMenu;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public boolean isSearchableFlag() {
		return searchableFlag;
	}

	public void setSearchableFlag(boolean searchableFlag) {
		this.searchableFlag = searchableFlag;
	}

	public long getParentCustomerTypeId() {
		return parentCustomerTypeId;
	}

	public void setParentCustomerTypeId(long parentCustomerTypeId) {
		this.parentCustomerTypeId = parentCustomerTypeId;
	}

	public String getParentHierarchy() {
		return parentHierarchy;
	}

	public void setParentHierarchy(String parentHierarchy) {
		this.parentHierarchy = parentHierarchy;
	}

	/**
	 * Builds a fresh instance and sets each field through its setter; the String fields end up
	 * sharing the same references as this object.
	 */
	public CustomerTypeDTO copy()
	{
		CustomerTypeDTO cloneDTO = new CustomerTypeDTO();

		cloneDTO.setTypeId(this.typeId);

		cloneDTO.setIconName(this.iconName);
		cloneDTO.setListOrder(this.listOrder);

		cloneDTO.setShowInMenu(this.showInMenu);

		cloneDTO.setPlural(this.plural);
		cloneDTO.setSingular(this.singular);
		cloneDTO.setSearchableFlag(this.searchableFlag);
		cloneDTO.setParentCustomerTypeId(this.parentCustomerTypeId);
		cloneDTO.setParentHierarchy(parentHierarchy);

		return cloneDTO;
	}

	/**
	 * Gson names keys after the fields by reflection, so they match the keys the fromJson
	 * overloads read; null String fields are left out, which the isNull checks treat the same as
	 * an absent key.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * A null argument does nothing. Keys are read in the order below, and getLong, getInt and
	 * getBoolean throw when a value cannot be converted.
	 */
	public void fromJson(JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			// If one value fails to convert, the fields already set stay set, the remaining keys
			// are skipped, and the exception is discarded without a trace.
			try {
				if (!jsonObject.isNull("typeId"))
					this.setTypeId(jsonObject.getLong("typeId"));

				if (!jsonObject.isNull("listOrder"))
					this.setListOrder(jsonObject.getInt("listOrder"));

				if (!jsonObject.isNull("singular"))
					this.setSingular(jsonObject.getString("singular"));

				if (!jsonObject.isNull("plural"))
					this.setPlural(jsonObject.getString("plural"));

				if (!jsonObject.isNull("iconName"))
					this.setIconName(jsonObject.getString("iconName"));

				if (!jsonObject.isNull("searchableFlag"))
					this.setSearchableFlag(jsonObject.getBoolean("searchableFlag"));

				if (!jsonObject.isNull("parentCustomerTypeId"))
					this.setParentCustomerTypeId(jsonObject.getLong("parentCustomerTypeId"));

				if (!jsonObject.isNull("parentHierarchy"))
					this.setParentHierarchy(jsonObject.getString("parentHierarchy"));

			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Null or empty text changes nothing. Text that is not a valid JSON object makes the
	 * JSONObject constructor throw, and the catch leaves the instance untouched.
	 */
	public void fromJson(String jsonStr)
	{
		if (jsonStr != null && jsonStr.length() > 0)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(jsonStr);
				fromJson(jsonObject);
			}
			catch (JSONException e) {}
		}
	}
}
