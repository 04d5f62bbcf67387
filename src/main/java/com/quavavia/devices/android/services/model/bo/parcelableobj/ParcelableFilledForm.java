/*
 * Holds one filled form, either a whole submission or one row of a group field, and moves it
 * between the shared FilledFormDTO and an Android Parcel. Its fields are ParcelableFilledField
 * entries, each identified by a form field id and a row index. Group rows nest further
 * ParcelableFilledForm objects through each field's sub form or row list. addFilledField and the
 * map-taking removeFilledField replace fieldList with a new list, so a caller holding the list
 * from getFieldList keeps the old list, though entries in it may have been changed in place.
 * Lookups accept dotted api-name paths that descend into sub forms, and the summary methods build
 * short display text from the first values they find.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.FilledFieldDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ParcelableFilledForm implements Parcelable {
	/**
	 * For fields of return type group, group might contain none, single or
	 * multiple rows. Each row contains a list of fields.
	 * 
	 * Example: Color-1 is a group field, which contains two columns of filled
	 * values for this group. Value List: Red , Black ; Blue, White ; Green ,
	 * Brown
	 * 
	 * For "Red , Black" it creates one ParcelableFilledForm object for the
	 * filled rows list. For the fieldList of this ParcelableFilledForm object,
	 * it contains two ParcelableFilledField , one has value "Red", and the
	 * other has value "Black"
	 * 
	 */
	private long filledFormId;
	private long formId;
	private List<ParcelableFilledField> fieldList = new ArrayList<ParcelableFilledField>();
	private List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();
	/**
	 * Read by isFilled() only when filledFormId is 0 or less.
	 */
	private boolean isFilled = false;
	/**
	 * Parcelled, but not copied to or from the DTO.
	 */
	private int filledIndex = 0;
	private long filledByUserId = 0;
	private String filledByUserName;
	private long filledDate = 0;
	private String formName;
	private String apiName;
	private long syncableItemId = 0;
	private long timeTookToFill = 0;

	/**
	 * Neither parcelled nor carried in the DTO, so it lives only as long as this object and starts
	 * empty.
	 */
	private Map<String, Set<String>> parentValueUsedMap = new HashMap<String, Set<String>>();

	public ParcelableFilledForm() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: two ids, a counted list of filled fields, a
	 * counted list of name/value updates, then the flag as an int, index, user, date, names, fill
	 * time and syncable id. Changing either side without the other misaligns every later read. A
	 * count of 0 leaves the list empty.
	 */
	private ParcelableFilledForm(Parcel in) {
		filledFormId = in.readLong();
		formId = in.readLong();
		int total = in.readInt();
		if (total > 0) {
			for (int i = 0; i < total; i++) {
				ParcelableFilledField field = (ParcelableFilledField) in
						.readParcelable(ParcelableMobiField.class
								.getClassLoader());
				fieldList.add(field);
			}
		}
		total = in.readInt();
		if (total > 0) {
			for (int i = 0; i < total; i++) {
				ParcelableNameValue field = (ParcelableNameValue) in
						.readParcelable(ParcelableNameValue.class.getClassLoader());
				updatedFieldList.add(field);
			}
		}
		// Booleans travel as 1 or 0; any other int reads as false.
		isFilled = (in.readInt() == 1);
		filledIndex = in.readInt();
		filledByUserId = in.readLong();
		filledByUserName = in.readString();
		filledDate = in.readLong();
		formName = in.readString();
		apiName = in.readString();
		timeTookToFill = in.readLong();
		syncableItemId = in.readLong();
	}

	/**
	 * Copies the scalar values and wraps each FilledFieldDTO as a ParcelableFilledField.
	 * filledIndex and updatedFieldList are not taken from the DTO, so they keep 0 and an empty
	 * list. A null DTO field list leaves fieldList empty.
	 */
	public ParcelableFilledForm(FilledFormDTO dto) {
		filledFormId = dto.getFilledFormId();
		formId = dto.getFormId();
		isFilled = dto.isFilled();
		apiName = dto.getApiName();
		filledByUserId = dto.getFilledByUserId();
		filledByUserName = dto.getFilledByUserName();
		filledDate = dto.getFilledDate();
		formName = dto.getFormName();
		syncableItemId = dto.getSyncableItemId();
		timeTookToFill = dto.getTimeTookToFill();
		if (dto.getFieldList() != null) {
			for (int i = 0; i < dto.getFieldList().size(); i++) {
				FilledFieldDTO field = (FilledFieldDTO) dto.getFieldList().get(i);
				ParcelableFilledField pField = new ParcelableFilledField(field);
				fieldList.add(pField);
			}
		}
	}

	/**
	 * Builds a new DTO from the current state; filledIndex and parentValueUsedMap have no place in
	 * it. Each list is converted only when it is non-null, and an empty list still sets an empty
	 * Vector on the DTO.
	 */
	public FilledFormDTO convertToFilledFormDTO() {
		FilledFormDTO dto = new FilledFormDTO();
		dto.setFilledFormId(filledFormId);
		dto.setFormId(formId);
		dto.setFilled(isFilled);
		dto.setFilledByUserId(filledByUserId);
		dto.setFilledByUserName(filledByUserName);
		dto.setFilledDate(filledDate);
		dto.setFormName(formName);
		dto.setApiName(apiName);
		dto.setSyncableItemId(syncableItemId);
		dto.setTimeTookToFill(timeTookToFill);

		if (fieldList != null) {
			Vector<FilledFieldDTO> fields = new Vector<FilledFieldDTO>();
			for (ParcelableFilledField field : fieldList) {
				FilledFieldDTO df = field.convertToFilledFieldDTO();
				fields.add(df);
			}
			dto.setFieldList(fields);
		}
		if (updatedFieldList != null) {
			Vector<NameValueDTO> fields = new Vector<NameValueDTO>();
			for (ParcelableNameValue field : updatedFieldList) {
				NameValueDTO df = new NameValueDTO();
				df.setName(field.getName());
				df.setValue(field.getValue());
				fields.addElement(df);
			}
			dto.setUpdatedFieldList(fields);
		}
		return dto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(filledFormId);
		dest.writeLong(formId);
		if (fieldList != null && fieldList.size() > 0) {
			dest.writeInt(fieldList.size());
			for (ParcelableFilledField field : fieldList) {
				dest.writeParcelable(field, flags);
			}
		} else
			dest.writeInt(0);
		if (updatedFieldList != null && updatedFieldList.size() > 0) {
			dest.writeInt(updatedFieldList.size());
			for (ParcelableNameValue field : updatedFieldList) {
				dest.writeParcelable(field, flags);
			}
		} else
			dest.writeInt(0);
		dest.writeInt(isFilled ? 1 : 0);
		dest.writeInt(filledIndex);
		dest.writeLong(filledByUserId);
		dest.writeString(filledByUserName);
		dest.writeLong(filledDate);
		dest.writeString(formName);
		dest.writeString(apiName);
		dest.writeLong(timeTookToFill);
		dest.writeLong(syncableItemId);
	}

	/**
	 * The framework uses this to rebuild instances from a Parcel; the private constructor does the
	 * reading.
	 */
	public static final Parcelable.Creator<ParcelableFilledForm> CREATOR = new Parcelable.Creator<ParcelableFilledForm>() {
		public ParcelableFilledForm createFromParcel(Parcel in) {
			return new ParcelableFilledForm(in);
		}

		public ParcelableFilledForm[] newArray(int size) {
			return new ParcelableFilledForm[size];
		}
	};

	public long getFilledFormId() {
		return filledFormId;
	}

	public long getFormId() {
		return formId;
	}

	public List<ParcelableFilledField> getFieldList() {
		return fieldList;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public void setFieldList(List<ParcelableFilledField> fieldList) {
		this.fieldList = fieldList;
	}

	public List<ParcelableNameValue> getUpdatedFieldList() {
		return updatedFieldList;
	}

	public void setUpdatedFieldList(
			List<ParcelableNameValue> updatedFieldList) {
		this.updatedFieldList = updatedFieldList;
	}

	public void addFilledField(ParcelableFilledField filledField) {
		addFilledField(filledField, null);
	}

	/**
	 * Rebuilds fieldList into a new list. The given field goes directly after an existing field
	 * with the same form field id and an index one lower; that field loses its last-index mark and
	 * the new one gains it. Example: id 7 at rows 0 and 1, then adding id 7 at row 2, places it
	 * after row 1.
	 */
	public void addFilledField(ParcelableFilledField filledField, String fieldKey) {
		// Don't remove other values of the same group field
		List<ParcelableFilledField> tmpList = new ArrayList<ParcelableFilledField>();
		String key;
		if (this.fieldList != null)
			for (ParcelableFilledField f : this.fieldList){
				if(f.getFormFieldId() == filledField.getFormFieldId() && (filledField.getIndex() - 1) == f.getIndex() ){
					key = f.getFormFieldId() + "i" + filledField.getIndex();
					f.setLastIndex(false);
					tmpList.add(f);
					filledField.setLastIndex(true);
					tmpList.add(filledField);
				}else{
					filledField.setLastIndex(true);
					tmpList.add(f);
				}				
			}
		this.fieldList = tmpList;
	}

	/**
	 * Starts a blank form for the same form id, with filledFormId 0 and one empty field for each
	 * field at index 0 or below. Each group therefore keeps only its first row, and extra rows are
	 * dropped. Names, user, dates and the update list are not carried over.
	 */
	public ParcelableFilledForm createEmptyFilledForm() {
		ParcelableFilledForm newForm = new ParcelableFilledForm();
		newForm.setFilledFormId(0);
		newForm.setFormId(formId);
		List<ParcelableFilledField> tmpList = new ArrayList<ParcelableFilledField>();
		if (fieldList != null)
			for (ParcelableFilledField f : fieldList) {
				if (f.getIndex() <= 0)
					tmpList.add(f.createEmptyFilledField(0));
			}
		newForm.setFieldList(tmpList);
		return newForm;
	}

	/**
	 * A positive filledFormId counts as filled whatever the flag says; the flag decides only for
	 * ids of 0 or less.
	 */
	public boolean isFilled() {
		if (filledFormId > 0)
			return true;
		else
			return isFilled;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public int getFilledIndex() {
		return filledIndex;
	}

	public void setFilledIndex(int filledIndex) {
		this.filledIndex = filledIndex;
	}

	/**
	 * Picks the last entry with the given form field id and index and removes it from the existing
	 * list in place. Index 0 never matches, so this cannot remove the first row of a group.
	 */
	public void removeFilledField(long formFieldId, int index) {
		int position = -1;
		int i = 0;
		if (fieldList != null) {
			for (ParcelableFilledField f : fieldList) {
				if (f.getFormFieldId() == formFieldId) {
					if (index == f.getIndex() && index > 0)
						position = i;
				}
				i++;
			}
			if (position > 0) {
				fieldList.remove(position);
			}
		}
	}

	/**
	 * Deletes one row of a group field and closes the gap. Rows above it move down one index, and
	 * their values in fieldKeyValueMap, stored under fieldKey + "i" + index plus suffixes such as
	 * _id, _price and _qty, are copied to the lower key. Example: with rows 0, 1 and 2, removing
	 * row 1 drops it, relabels row 2 as 1, copies the Ki2 values to Ki1, then removes Ki2. A lone
	 * row 0 is cleared and kept rather than removed.
	 */
	public void removeFilledField(ParcelableFilledField filledField,
			Map<String, String> fieldKeyValueMap, String fieldKey) {
		if (fieldList != null) {
			Log.e("MobiDebug", "removeFilledField fieldKey " + fieldKey
					+ " filledFormField "
					+ filledField.convertToFilledFieldDTO().toJson());
			List<ParcelableFilledField> tmp = new ArrayList<ParcelableFilledField>();
			// The first pass finds the highest index of this field and whether any other row
			// exists; the second pass and the key cleanup depend on both.
			int maxIndex = 0;
			boolean hasOtheFields = false;
			for (ParcelableFilledField field : fieldList) {
				if (field.getFormFieldId() == filledField.getFormFieldId()) {
					if (maxIndex < field.getIndex()) {
						maxIndex = field.getIndex();
					}
					if (field.getIndex() != filledField.getIndex()) {
						hasOtheFields = true;
					}
				}
			}
			for (ParcelableFilledField field : fieldList) {
				if (field.getFormFieldId() == filledField.getFormFieldId()) {
					if (field.getIndex() == filledField.getIndex()) {
						Log.e("MobiDebug", " field index hasSibling "
								+ field.getIndex() + " "
								+ filledField.getIndex() + " "
								+ hasOtheFields);
						// The only row of a group is never dropped: its stored id, sub form,
						// product, path and value are cleared so the field remains without
						// content.
						if (field.getIndex() == 0 && !hasOtheFields) {
							// keep the first column, create an empty filled field
							field.setFilledFormFieldId(0);
							field.setFilledSubForm(null);
							field.setFilledProduct(null);
							field.setPath(null);
							field.setValue(null);
							tmp.add(field);
						} else {
							// Leaving this row out of tmp is what removes it.
							String key = fieldKey + "i" + field.getIndex();
						}
					} else if (field.getIndex() > filledField.getIndex()) {
						// shrink the index
						if (fieldKeyValueMap != null) {
							String oldKey = fieldKey + "i" + field.getIndex();
							String newKey = fieldKey + "i"
									+ (field.getIndex() - 1);
							// Rows must appear in ascending index order in fieldList. Each copy
							// overwrites the next lower key, so processing index 3 before 2 would
							// overwrite Ki2 before its value moved to Ki1.
							fieldKeyValueMap.put(newKey,
									fieldKeyValueMap.get(oldKey));
							fieldKeyValueMap.put(newKey + "_id",
									fieldKeyValueMap.get(oldKey + "_id"));
							fieldKeyValueMap.put(newKey + "_price",
									fieldKeyValueMap.get(oldKey + "_price"));
							fieldKeyValueMap.put(newKey + "_rebate",
									fieldKeyValueMap.get(oldKey + "_rebate"));
							fieldKeyValueMap.put(newKey + "_rebatePercent",
									fieldKeyValueMap.get(oldKey
											+ "_rebatePercent"));
							fieldKeyValueMap.put(newKey + "_qty",
									fieldKeyValueMap.get(oldKey + "_qty"));
							fieldKeyValueMap.put(newKey + "_sn",
									fieldKeyValueMap.get(oldKey + "_sn"));
							fieldKeyValueMap.put(newKey + "_productId",
									fieldKeyValueMap.get(oldKey + "_productId"));
						}
						field.setIndex(field.getIndex() - 1);
						tmp.add(field);
					} else {
						tmp.add(field);
					}
				} else {
					tmp.add(field);
				}
			}
			// After the shifts, the keys at the highest old index hold a copy of the row now below
			// them, or the removed row's values when it was the top row, so all of them are
			// deleted. Example: with maxIndex 2, Ki2, Ki2_id and the other Ki2 keys are cleared.
			if (fieldKeyValueMap != null) {
				// the last one should be removed.
				String key = fieldKey + "i" + maxIndex;
				fieldKeyValueMap.remove(key);
				fieldKeyValueMap.remove(key + "_id");
				fieldKeyValueMap.remove(key + "_price");
				fieldKeyValueMap.remove(key + "_rebate");
				fieldKeyValueMap.remove(key + "_rebatePercent");
				fieldKeyValueMap.remove(key + "_qty");
				fieldKeyValueMap.remove(key + "_sn");
				fieldKeyValueMap.remove(key + "_productId");
			}
			fieldList = tmp;
		}

	}

	/**
	 * Each key is the form field id plus "i0", whatever the row index, so for a group field with
	 * several rows the entry later in the list wins. Example: field 12 with rows "a" then "b" maps
	 * "12i0" to "b".
	 */
	public Map<String, String> getFieldIndexValueMap() {
		Map<String, String> map = new HashMap<String, String>();
		if (fieldList != null)
			for (ParcelableFilledField field : fieldList) {
				map.put(field.getFormFieldId() + "i0", field.getValue());
			}
		return map;
	}

	/**
	 * Names are used as keys as given; a repeated name keeps the last value.
	 */
	public Map<String, String> getFieldUpdateValueMap() {
		Map<String, String> map = new HashMap<String, String>();
		if (updatedFieldList != null)
			for (ParcelableNameValue field : updatedFieldList) {
				map.put(field.getName(), field.getValue());
			}
		return map;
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

	/**
	 * Builds a one-line summary from the first displayable field, in the form "Name : value".
	 * Fields with a sub form, and fields missing from fieldMap, are skipped. A table field adds
	 * its first row's summary by recursion, and the scan then continues. A customer field with a
	 * display value ends the scan, as does any field type other than computed, header, separators,
	 * spacing and the view-form types.
	 */
	public String getFirstColumnValueText(Map<Long, ParcelableMobiField> fieldMap,
			Context context) {
		StringBuilder sb = new StringBuilder();
		if (fieldList != null && fieldList.size() > 0) {
			for (ParcelableFilledField filledField : fieldList) {
				// only return the first column
				if (filledField.getFilledSubForm() != null)// only show non-group
															// field
					continue;
				ParcelableMobiField field = fieldMap.get(filledField.getFormFieldId());

				if (field != null) {
					// group field: take the text of its first row
					if (field.getFieldTypeId() == MobiFieldDTO.TABLE) {
						if (filledField.getFilledRowList() != null) {
							for (ParcelableFilledForm filledForm : filledField.getFilledRowList()) {
								sb.append(filledForm
										.getFirstColumnValueText(fieldMap, context));
								break;
							}
						}
					}else if (field.getFieldTypeId() == MobiFieldDTO.CUSTOMER_FIELD
							&& filledField.getDisplayValue() != null) {
						sb.append(field.getName()).append(" : ")
						.append(filledField.getDisplayValue());
						break;
					} else if (field != null
							&& field.getFieldTypeId() != MobiFieldDTO.COMPUTED_FIELD
							&& field.getFieldTypeId() != MobiFieldDTO.HEADER
							&& field.getFieldTypeId() != MobiFieldDTO.VERTICAL_SEPERATOR
							&& field.getFieldTypeId() != MobiFieldDTO.VERTICAL_SPACING
							&& field.getFieldTypeId() != MobiFieldDTO.VIEW_FORM
							&& field.getFieldTypeId() != MobiFieldDTO.VIEW_FORM_PRINT_VIEW) {
						sb.append(field.getName()).append(" : ")
								.append(filledField.getStringValue(field.getFieldTypeId(), context));
						break;
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Joins at most two values with " , ", using each field's display value before its raw value
	 * and skipping fields that have neither. A field with a sub form ends the scan with that sub
	 * form's text. Example: fields showing "Red", raw "Black" and "Blue" give "Red , Black".
	 */
	public String getFirstColumnValueText(Context context) {
		StringBuilder sb = new StringBuilder();
		if (fieldList != null && fieldList.size() > 0) {
			long count = 0;
			for (ParcelableFilledField filledField : fieldList) {
				// only return the first column
				if (filledField.getFilledSubForm() != null) {
					sb.append(filledField.getFilledSubForm().getFirstColumnValueText(context));
					break;
				}
				if (filledField.getDisplayValue() != null
						&& !filledField.getDisplayValue().isEmpty()) {
					if (count > 0)
						sb.append(" , ");
					sb.append(filledField.getDisplayValue());
					count++;
				} else if (filledField.getValue() != null && !filledField.getValue().isEmpty()) {
					if (count > 0)
						sb.append(" , ");
					sb.append(filledField.getValue());
					count++;
				}
				if (count > 1)
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Later entries with the same form field id replace earlier ones, so for a group field the map
	 * holds the last row in list order.
	 */
	public Map<Long, ParcelableFilledField> getFormFieldIdFilledFieldMap() {
		Map<Long, ParcelableFilledField> map = new HashMap<Long, ParcelableFilledField>();
		if (fieldList != null && fieldList.size() > 0) {
			for (ParcelableFilledField filledField : fieldList) {
				map.put(filledField.getFormFieldId(), filledField);
			}
		}
		return map;
	}

	/**
	 * @param apiName
	 *            is the one to be checked. If it reference to a subform, or a
	 *            dependent subform, dot(.) will be added to distiguish
	 * @return the values of all fields that have the specific apiName
	 */
	public List<String> getFilledFieldValueList(String apiName) {
		// For a dotted name such as Group.Item, Group is looked up in this form and the sub form's
		// values for Item are returned; if Group has no sub form, nothing is collected. Otherwise
		// every field whose api name matches, ignoring case, adds its value, so a group field
		// gives one value per row.
		List<String> list = new ArrayList<String>();
		if (fieldList != null && apiName != null)
			for (ParcelableFilledField field : fieldList) {
				int position = apiName.indexOf('.');
				if (position != -1) {
					// It reference to a subform, we need to retrieve the groupfilledform to check
					// filledfields
					String conditionApiName1 = apiName.substring(0, position);
					String apiNameTmp = null;
					if (apiName.length() > position) {
						apiNameTmp = apiName.substring(position + 1);
					}
					if (apiNameTmp != null) {
						// Get the filledRowForm to check.
						ParcelableFilledField filledField = getFilledField(conditionApiName1);
						if (filledField != null && filledField.getFilledSubForm() != null) {
							return filledField.getFilledSubForm().getFilledFieldValueList(
									apiNameTmp);
						}
					}
				} else {
					String fieldApiName = field.getApiName();
					if (fieldApiName.equalsIgnoreCase(apiName)) {
						Log.e("MobiDebug", "fieldApiName == apiName " + fieldApiName + " "
								+ apiName);
						list.add(field.getValue());
					}
				}
			}
		return list;
	}

	/**
	 * Resolves an api-name path to one field. Each dot descends one sub form level by recursion. A
	 * trailing [n] picks row n, and no bracket means row 0. Matching ignores case. Example:
	 * "Order.ItemName[1]" finds Order at row 0, then row 1 of ItemName in its sub form. Returns
	 * null when nothing matches or a step has no sub form.
	 */
	public ParcelableFilledField getFilledField(String conditionApiName) {
		ParcelableFilledField ff = null;
		if (fieldList != null && conditionApiName != null)
			for (ParcelableFilledField field : fieldList) {
				int position = conditionApiName.indexOf('.');
				if (position != -1) {
					// It reference to a subform, we need to retrieve the groupfilledform to check
					// filledfields
					String conditionApiName1 = conditionApiName.substring(0, position);
					String conditionApiNameTmp = null;
					if (conditionApiName.length() > position) {
						conditionApiNameTmp = conditionApiName.substring(position + 1);
					}
					if (conditionApiNameTmp != null) {
						// Get the filledRowForm to check.
						ParcelableFilledField filledField = getFilledField(conditionApiName1);
						if (filledField != null && filledField.getFilledSubForm() != null) {							
							return filledField.getFilledSubForm().getFilledField(conditionApiNameTmp);
						}
					}
				} else {
					String conditionFieldApiName = conditionApiName;
					int index = 0;
					if (conditionApiName.endsWith("]")) {
						position = conditionApiName.indexOf("[");
						if (position != -1) {
							// example ItemName[1]
							conditionFieldApiName = conditionApiName.substring(0, position);
							// The text between the brackets is parsed with 0 passed to
							// StringUtil.getIntValue as the fallback.
							index = StringUtil.getIntValue(conditionApiName.substring(position + 1,
									conditionApiName.length() - 1), 0);
						}
					}
					if (conditionFieldApiName.equalsIgnoreCase(field.getApiName())
							&& field.getIndex() == index)
						return field;
				}
			}
		return ff;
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

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public Map<String, Set<String>> getParentValueUsedMap() {
		return parentValueUsedMap;
	}

	public void setParentValueUsedMap(Map<String, Set<String>> parentValueUsedMap) {
		this.parentValueUsedMap = parentValueUsedMap;
	}

}
