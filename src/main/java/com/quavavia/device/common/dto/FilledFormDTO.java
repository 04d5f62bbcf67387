/*
 * Describes one filled form instance: its identifiers, who filled it and when, its FilledFieldDTO
 * entries and a list of name/value updates. fromJson(String) parses text and hands the object to
 * fromJson(JSONObject), which copies scalar keys and rebuilds both lists. Each field is parsed by
 * FilledFieldDTO.fromJson, which in turn builds sub-form and row FilledFormDTO objects, so parsing
 * recurses through nested forms. getKey builds a string identity from refId, formHolderType,
 * formId and filledFormId, and getSyncId turns that key's hash into a large positive long.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes" })
public class FilledFormDTO extends BaseDTO {
	private String apiName;
	private long filledFormId;
	private long formId;
	private boolean filled;
	private long filledByUserId = 0;
	private String filledByUserName;
	private long filledDate = 0;
	private String formName;
	private long refId;
	private int formHolderType;
	// fieldList holds FilledFieldDTO objects. updatedFieldList, declared next, is filled with
	// NameValueDTO objects by fromJson.
	private Vector fieldList = new Vector();
	private Vector updatedFieldList = new Vector();
	private long syncableItemId = 0;
	private long timeTookToFill = 0;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public int getFormHolderType() {
		return formHolderType;
	}

	public void setFormHolderType(int formHolderType) {
		this.formHolderType = formHolderType;
	}

	public Vector getFieldList() {
		return fieldList;
	}

	public void setFieldList(Vector fieldList) {
		this.fieldList = fieldList;
	}

	public long getFilledFormId() {
		return filledFormId;
	}

	public long getFormId() {
		return formId;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public Vector getUpdatedFieldList() {
		return updatedFieldList;
	}

	public void setUpdatedFieldList(Vector updatedFieldList) {
		this.updatedFieldList = updatedFieldList;
	}

	public long getRefId() {
		return refId;
	}

	public void setRefId(long refId) {
		this.refId = refId;
	}

	public void addFilledField(FilledFieldDTO filledField) {
		fieldList.addElement(filledField);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	// A parse failure throws before any setter runs, so bad text leaves the object as it was.
	public void fromJson(String json) {

		if (json == null || json.length() <= 0)
			return;

		JSONObject o = null;
		try {
			o = new JSONObject(json);
			fromJson(o);
		} catch (JSONException je) {

		}
	}

	// Missing or JSON-null keys leave current values in place. Both lists are rebuilt whenever
	// parsing gets that far, so absent arrays empty them. A JSONException stops the copy where it
	// happens and is swallowed.
	public void fromJson(JSONObject object) {
		if (object == null) {
			return;
		}

		try {
			if (!object.isNull("formHolderType")) {
				setFormHolderType(object.getInt("formHolderType"));
			}

			if (!object.isNull("refId")) {
				setRefId(object.getLong("refId"));
			}

			if (!object.isNull("filledFormId")) {
				setFilledFormId(object.getLong("filledFormId"));
			}

			if (!object.isNull("formId")) {
				setFormId(object.getLong("formId"));
			}

			if (!object.isNull("filled")) {
				setFilled(object.getBoolean("filled"));
			}

			if (!object.isNull("filledByUserId")) {
				setFilledByUserId(object.getLong("filledByUserId"));
			}

			if (!object.isNull("filledByUserName")) {
				setFilledByUserName(object.getString("filledByUserName"));
			}

			if (!object.isNull("formName")) {
				setFormName(object.getString("formName"));
			}

			if (!object.isNull("filledDate")) {
				setFilledDate(object.getLong("filledDate"));
			}

			if (!object.isNull("syncableItemId")) {
				setSyncableItemId(object.getLong("syncableItemId"));
			}

			if (!object.isNull("timeTookToFill")) {
				this.setTimeTookToFill(object.getLong("timeTookToFill"));
			}

			if (!object.isNull("apiName")) {
				setApiName(object.getString("apiName"));
			}

			Vector updatedFieldList = new Vector();
			if (!object.isNull("updatedFieldList")) {
				JSONArray updatedFieldListArray = object.getJSONArray("updatedFieldList");
				if (updatedFieldListArray != null) {
					for (int j = 0; j < updatedFieldListArray.length(); j++) {
						JSONObject updateField = updatedFieldListArray.getJSONObject(j);
						// Each entry becomes a NameValueDTO. A missing name or value stays unset
						// rather than failing the entry.
						if (updateField != null) {
							NameValueDTO nvDTO = new NameValueDTO();
							if (!updateField.isNull("name")) {
								nvDTO.setName(updateField.getString("name"));
							}
							if (!updateField.isNull("value")) {
								nvDTO.setValue(updateField.getString("value"));
							}
							updatedFieldList.add(nvDTO);
						}
					}
				}
			}
			setUpdatedFieldList(updatedFieldList);

			Vector fieldList = new Vector();
			if (!object.isNull("fieldList")) {
				JSONArray fieldListArray = object.getJSONArray("fieldList");
				if (fieldListArray != null) {
					for (int i = 0; i < fieldListArray.length(); i++) {
						// Each field is turned back into text for FilledFieldDTO.fromJson(String),
						// which may recurse into this class for sub-forms and rows.
						JSONObject filledField = fieldListArray.getJSONObject(i);
						if (filledField != null) {
							FilledFieldDTO filledFieldDTO = new FilledFieldDTO();
							filledFieldDTO.fromJson(filledField.toString());
							fieldList.addElement(filledFieldDTO);
						}
					}
				}
			}
			setFieldList(fieldList);
		} catch (JSONException e) {
		}
	}

	// Defaults to refId_formHolderType_formId: refId 5, type 2 and formId 9 give "5_2_9". For
	// formHolderType 1 the refId is not used. A nonzero filledFormId such as 42 gives "42", and
	// otherwise the current time in milliseconds takes its place.
	public String getKey() {
		String key = getRefId() + "_" + getFormHolderType() + "_" + getFormId();

		if (getFormHolderType() == 1) {
			if (this.filledFormId != 0) {
				key = filledFormId + "";
			} else {
				// This key changes from one millisecond to the next, so repeated calls on the same
				// object with no filledFormId can return different keys and sync ids.
				key = System.currentTimeMillis() + "_" + getFormHolderType() + "_" + getFormId();
			}
		}
		return key;
	}

	// The key's hashCode, widened from int, decides the result: Long.MAX_VALUE minus the hash's
	// absolute value. The id is therefore always positive and at least Long.MAX_VALUE - 2^31.
	public long getSyncId() {
		long syncId = -1;
		long currentTime = System.currentTimeMillis();
		long tempSyncId = -1;

		String key = getKey();

		if (key != null) {
			tempSyncId = key.hashCode();
		} else {
			tempSyncId = getFormHolderType() * 37 + new Long(getRefId()).hashCode() + new Long(formId).hashCode();
		}

		// A hash of 100 and a hash of -100 both give Long.MAX_VALUE - 100, and a hash of 0 gives
		// Long.MAX_VALUE, so keys whose hashes differ only in sign share a sync id.
		if (tempSyncId > 0) {
			syncId = Long.MAX_VALUE - tempSyncId;
		} else {
			syncId = Long.MAX_VALUE + tempSyncId;
		}
		return syncId;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public long getFilledByUserId() {
		return filledByUserId;
	}

	public void setFilledByUserId(long filledByUserId) {
		this.filledByUserId = filledByUserId;
	}

	public String getFilledByUserName() {
		return filledByUserName;
	}

	public void setFilledByUserName(String filledByUserName) {
		this.filledByUserName = filledByUserName;
	}

	public long getFilledDate() {
		return filledDate;
	}

	public void setFilledDate(long filledDate) {
		this.filledDate = filledDate;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public long getSyncableItemId() {
		return syncableItemId;
	}

	public void setSyncableItemId(long syncableItemId) {
		this.syncableItemId = syncableItemId;
	}

	public long getTimeTookToFill() {
		return timeTookToFill;
	}

	public void setTimeTookToFill(long timeTookToFill) {
		this.timeTookToFill = timeTookToFill;
	}

}
