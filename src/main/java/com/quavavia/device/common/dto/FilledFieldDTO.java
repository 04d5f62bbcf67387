/*
 * Holds one filled-in form field and whatever hangs off it: a nested sub-form, a list of repeated
 * row forms, a map between asset and filled-form ids, and a product entry. toJson writes the whole
 * object graph with Gson. fromJson reads the same key names back with org.json and builds
 * FilledFormDTO and FilledProductFieldDTO children through their own fromJson methods, so a form's
 * fields and a field's sub-forms can nest to any depth. Collections and children are held by
 * reference, so setters and getters share them with the caller.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;
import com.quavavia.device.common.util.StringUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilledFieldDTO extends BaseDTO {

	private String apiName;
	private String value;
	private long formFieldId;
	private boolean lastIndex;
	private int index;
	private long filledFormFieldId;
	private String path;
	private String displayValue;

	/**
	 * Rows are FilledFormDTO objects, appended by addFilledSubFormRow and rebuilt by fromJson.
	 * Setting this list to null makes addFilledSubFormRow throw NullPointerException.
	 */
	private Vector filledRowList = new Vector();// filled form list
	private FilledFormDTO filledSubForm;
	/**
	 * Stays null until fromJson or the setter assigns it.
	 */
	private Hashtable assetIdFilledFormIdMap;
	private FilledProductFieldDTO filledProduct = null;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Vector getFilledRowList() {
		return filledRowList;
	}

	public void setFilledRowList(Vector filledRowList) {
		this.filledRowList = filledRowList;
	}

	public boolean isLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(boolean lastIndex) {
		this.lastIndex = lastIndex;
	}

	public int getIndex() {
		return index;
	}

	public String getValue() {
		return value;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getFormFieldId() {
		return formFieldId;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public long getFilledFormFieldId() {
		return filledFormFieldId;
	}

	public void setFilledFormFieldId(long filledFormFieldId) {
		this.filledFormFieldId = filledFormFieldId;
	}

	public FilledFormDTO getFilledSubForm() {
		return filledSubForm;
	}

	public void setFilledSubForm(FilledFormDTO filledSubForm) {
		this.filledSubForm = filledSubForm;
	}

	/**
	 * Adds to the row list, not to filledSubForm.
	 */
	public void addFilledSubFormRow(FilledFormDTO filledForm) {
		filledRowList.addElement(filledForm);
	}

	public Hashtable getAssetIdFilledFormIdMap() {
		return assetIdFilledFormIdMap;
	}

	public void setAssetIdFilledFormIdMap(Hashtable assetIdFilledFormIdMap) {
		this.assetIdFilledFormIdMap = assetIdFilledFormIdMap;
	}

	public FilledProductFieldDTO getFilledProduct() {
		return filledProduct;
	}

	public void setFilledProduct(FilledProductFieldDTO filledProduct) {
		this.filledProduct = filledProduct;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	/**
	 * Gson writes every non-transient field, nested DTOs included, under the field names that
	 * fromJson reads. Gson's default settings leave null fields out.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Null or empty input changes nothing. isNull is true both for a missing key and for a JSON
	 * null, so such keys leave the current value in place. A JSONException is swallowed, so fields
	 * set before the failing key keep their new values and later ones are not touched.
	 */
	public void fromJson(String json) {
		if (json == null || json.length() <= 0) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);

			// FilledFormField
			if (!object.isNull("filledFormFieldId")) {
				setFilledFormFieldId(object.getLong("filledFormFieldId"));
			}

			if (!object.isNull("formFieldId")) {
				setFormFieldId(object.getLong("formFieldId"));
			}

			if (!object.isNull("index")) {
				setIndex(object.getInt("index"));
			}

			if (!object.isNull("lastIndex")) {
				setLastIndex(object.getBoolean("lastIndex"));
			}

			if (!object.isNull("value")) {
				setValue(object.getString("value"));
			}

			if (!object.isNull("path")) {
				setPath(object.getString("path"));
			}

			if (!object.isNull("displayValue")) {
				setDisplayValue(object.getString("displayValue"));
			}

			if (!object.isNull("apiName")) {
				setApiName(object.getString("apiName"));
			}

			// A present key always replaces the sub-form with a fresh object, while a missing key
			// keeps the old one.
			if (!object.isNull("filledSubForm")) {
				filledSubForm = new FilledFormDTO();
				JSONObject filledForm = object.getJSONObject("filledSubForm");
				if (filledForm != null) {
					filledSubForm.fromJson(filledForm.toString());
				}
			}

			// Built fresh and set unconditionally, so input without filledRowList empties the
			// list.
			Vector filledRowList = new Vector();
			if (!object.isNull("filledRowList")) {
				JSONArray filledRowListArray = object
						.getJSONArray("filledRowList");
				if (filledRowListArray != null
						&& filledRowListArray.length() > 0) {
					for (int i = 0; i < filledRowListArray.length(); i++) {
						JSONObject filledForm = filledRowListArray
								.getJSONObject(i);
						if (filledForm != null) {
							FilledFormDTO filledRowDTO = new FilledFormDTO();
							filledRowDTO.fromJson(filledForm.toString());
							filledRowList.add(filledRowDTO);
						}
					}
				}
			}
			setFilledRowList(filledRowList);
			// Also replaced unconditionally. Keys and values arrive as strings, and each is passed
			// to StringUtil.getLongValue with 0L. For {"12":"34"}, the entry put maps
			// getLongValue("12", 0L) to getLongValue("34", 0L).
			assetIdFilledFormIdMap = new Hashtable();
			if (!object.isNull("assetIdFilledFormIdMap")) {
				JSONObject assetIdToFilledFormId = object
						.getJSONObject("assetIdFilledFormIdMap");
				if (assetIdToFilledFormId != null) {
					Iterator keys = assetIdToFilledFormId.keys();
					while (keys.hasNext()) {
						String assetId = (String) keys.next();
						String filledFormId = assetIdToFilledFormId
								.getString(assetId);
						assetIdFilledFormIdMap
								.put(StringUtil.getLongValue(assetId, 0L),
										StringUtil.getLongValue(
												filledFormId, 0L));
					}
				}
			}
			// Follows the same replace-on-present rule as the sub-form.
			if (!object.isNull("filledProduct")) {
				filledProduct = new FilledProductFieldDTO();
				JSONObject filledProductObj = object
						.getJSONObject("filledProduct");
				if (filledProductObj != null) {
					filledProduct.fromJson(filledProductObj.toString());
				}
			}
		} catch (JSONException e) {
		}
	}
}
