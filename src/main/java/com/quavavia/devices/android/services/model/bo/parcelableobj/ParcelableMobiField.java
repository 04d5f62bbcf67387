/*
 * Holds one form field definition so it can travel between Android components in a Parcel. It is
 * built either from a MobiFieldDTO or from a Parcel. The DTO path copies the scalar values and
 * wraps any sub-form in a ParcelableMobiForm. For a listed set of field types it also parses
 * metaData into the options map through readOptions. The typed option getters read from that map
 * and fall back to a default when the map or key is missing. createEmptyFilledField builds a blank
 * answer for the field, recursing into the sub-form when there is one.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.model.util.Pair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParcelableMobiField implements Parcelable {

	private long formFieldId;
	private long mobiFieldId;

	private String name;
	private int fieldTypeId;
	private boolean required = false;
	private boolean searchable = false;
	private boolean readOnlyOnDevice = false;
	private boolean longQuestionType = false;
	private boolean doNotShowOnDevice = false;
	private int repeatCount;
	private int repeatType;
	private String metaData;
	private String dependantOn;
	private String preFillSource;

	private ParcelableMobiForm subForm;
	/**
	 * Filled from metaData by readOptions and carried through the Parcel. It stays null when
	 * readOptions is never called, when metaData is null or empty, or when the JSON parse returns
	 * null. In that case every option getter returns null or its default.
	 */
	private ContentValues options;
	private String apiName;

	public ParcelableMobiField() {
	}

	/**
	 * Parcel reads are positional, so this must read in exactly the order writeToParcel writes.
	 * For example, mobiFieldId comes after options, not next to formFieldId. Any new field must be
	 * added at the same position in both methods.
	 */
	private ParcelableMobiField(Parcel in) {
		formFieldId = in.readLong();
		name = in.readString();
		fieldTypeId = in.readInt();
		// Booleans travel as ints; only 1 reads back as true, matching the 1/0 that writeToParcel
		// writes.
		required = in.readInt() == 1;
		searchable = in.readInt() == 1;
		repeatCount = in.readInt();
		repeatType = in.readInt();
		metaData = in.readString();
		dependantOn = in.readString();
		subForm = in.readParcelable(ParcelableMobiForm.class.getClassLoader());
		options = in.readParcelable(ContentValues.class.getClassLoader());
		mobiFieldId = in.readLong();
		readOnlyOnDevice = in.readInt() == 1;
		apiName = in.readString();
		longQuestionType = in.readInt() == 1;
		doNotShowOnDevice = in.readInt() == 1;
		preFillSource = in.readString();
	}

	public ParcelableMobiField(MobiFieldDTO mobiFieldDTO) {
		mobiFieldId = mobiFieldDTO.getMobiFieldId();
		formFieldId = mobiFieldDTO.getFormFieldId();
		name = mobiFieldDTO.getName();
		fieldTypeId = mobiFieldDTO.getFieldTypeId();
		searchable = mobiFieldDTO.isSearchable();
		required = mobiFieldDTO.isRequired();
		repeatCount = mobiFieldDTO.getRepeatCount();
		repeatType = mobiFieldDTO.getRepeatType();
		metaData = mobiFieldDTO.getMetaData();
		dependantOn = mobiFieldDTO.getDependantOn();
		readOnlyOnDevice = mobiFieldDTO.isReadOnlyOnDevice();
		longQuestionType = mobiFieldDTO.isLongQuestionType();
		apiName = mobiFieldDTO.getApiName();
		doNotShowOnDevice = mobiFieldDTO.isDoNotShowOnDevice();
		preFillSource = mobiFieldDTO.getPreFillSource();

		// subForm stays null when the DTO has none, and createEmptyFilledField uses that null to
		// skip building a nested filled form.
		if (mobiFieldDTO.getSubForm() != null) {
			subForm = new ParcelableMobiForm(mobiFieldDTO.getSubForm());
		}

		// field types whose meta data carries options
		if (mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.FLOAT
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.NUMBER
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.STRING
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.PRODUCT
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.IMAGE
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.LOOKUP_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.SELECT_DATA_SOURCE
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.SELECT
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.PRE_FILLED_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.INLINE_PRODUCT_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.ASSET_LIST_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.USER_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.CUSTOMER_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.ASSET_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.PROJECT_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.MULTIPLE_SELECT
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.TIME_FIELD
				|| mobiFieldDTO.getFieldTypeId() == MobiFieldDTO.GENERIC_ENTITY_FIELD) {
			// Only these types get options at construction. For any other type options stays null,
			// so getOption returns null and the numeric getters return their defVal.
			readOptions();
		}
	}

	/**
	 * Parses metaData at most once: if options is already set it returns at once, so a later
	 * setMetaData does not refresh options by itself. Text that starts with '[' is read as a JSON
	 * list of pairs; any other text is stored whole under one key.
	 */
	public void readOptions() {
		if (metaData != null && metaData.length() > 0) {
			if (options == null) {
				String trimStr = metaData.trim();
				// The test uses the trimmed text, so leading spaces before '[' still pick the JSON
				// path, while Gson is given the untrimmed metaData.
				if (trimStr.startsWith("[")) {
					List<Pair<String, String>> optionList = getStringPairArrayListFromJson(metaData);
					if (optionList != null) {
						options = convertStringPairArrayToMap(optionList);
					}
				} else {
					options = new ContentValues();
					// For example, metaData "a,b,c" yields options with one entry, selectValues =
					// "a,b,c", which getOption("selectValues") returns as is.
					options.put("selectValues", metaData);
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format and must match the private Parcel constructor field for
		// field; booleans are written as 1 or 0.
		dest.writeLong(formFieldId);
		dest.writeString(name);
		dest.writeInt(fieldTypeId);
		dest.writeInt(required ? 1 : 0);
		dest.writeInt(searchable ? 1 : 0);
		dest.writeInt(repeatCount);
		dest.writeInt(repeatType);
		dest.writeString(metaData);
		dest.writeString(dependantOn);
		dest.writeParcelable(subForm, flags);
		dest.writeParcelable(options, flags);
		dest.writeLong(mobiFieldId);
		dest.writeInt(readOnlyOnDevice ? 1 : 0);
		dest.writeString(apiName);
		dest.writeInt(longQuestionType ? 1 : 0);
		dest.writeInt(doNotShowOnDevice ? 1 : 0);
		dest.writeString(preFillSource);
	}

	/**
	 * The Android Parcelable mechanism looks up this static CREATOR to rebuild instances, through
	 * the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelableMobiField> CREATOR = new Parcelable.Creator<ParcelableMobiField>() {
		@Override
		public ParcelableMobiField createFromParcel(Parcel in) {
			return new ParcelableMobiField(in);
		}

		@Override
		public ParcelableMobiField[] newArray(int size) {
			return new ParcelableMobiField[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isReadOnlyOnDevice() {
		return readOnlyOnDevice;
	}

	public void setReadOnlyOnDevice(boolean readOnlyOnDevice) {
		this.readOnlyOnDevice = readOnlyOnDevice;
	}

	public boolean isLongQuestionType() {
		return longQuestionType;
	}

	public void setLongQuestionType(boolean longQuestionType) {
		this.longQuestionType = longQuestionType;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public long getFormFieldId() {
		return formFieldId;
	}

	public String getMetaData() {
		return metaData;
	}

	public int getFieldTypeId() {
		return fieldTypeId;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public ParcelableMobiForm getSubForm() {
		return subForm;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public void setFieldTypeId(int fieldTypeId) {
		this.fieldTypeId = fieldTypeId;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public void setSubForm(ParcelableMobiForm subForm) {
		this.subForm = subForm;
	}

	/**
	 * Returns null both when there are no options and when the key is missing.
	 * ContentValues.getAsString turns a non-string stored value into its string form.
	 */
	public String getOption(String key) {
		if (options != null && options.containsKey(key)) {
			return options.getAsString(key);
		}
		return null;
	}

	/**
	 * Returns defVal when options is null, the key is missing or its value is null. Otherwise the
	 * string and defVal are handed to StringUtil.getIntValue.
	 */
	public int getIntOption(String key, int defVal) {
		if (options != null && options.containsKey(key)) {
			String value = options.getAsString(key);
			if (value != null) {
				return StringUtil.getIntValue(value, defVal);
			}
		}
		return defVal;
	}

	/**
	 * Same lookup and fallbacks as getIntOption, converted through StringUtil.getDoubleValue.
	 */
	public double getDoubleOption(String key, double defVal) {
		if (options != null && options.containsKey(key)) {
			String value = options.getAsString(key);
			if (value != null) {
				return StringUtil.getDoubleValue(value, defVal);
			}
		}
		return defVal;
	}

	/**
	 * Same lookup and fallbacks as getIntOption, converted through StringUtil.getLongValue.
	 */
	public long getLongOption(String key, long defVal) {
		if (options != null && options.containsKey(key)) {
			String value = options.getAsString(key);
			if (value != null) {
				return StringUtil.getLongValue(value, defVal);
			}
		}
		return defVal;
	}

	/**
	 * True only when the stored value is the text "1". A missing key, a null map, "true" or "0"
	 * all give false.
	 */
	public boolean geBooleanOption(String key) {
		String value = getOption(key);
		return "1".equalsIgnoreCase(value);
	}

	private static List<String> getStringArrayListFromJson(String jsonString) {
		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonString, type);
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic element type, so Gson builds Pair objects
	 * rather than untyped maps.
	 */
	private static List<Pair<String, String>> getStringPairArrayListFromJson(String jsonString) {
		Type type = new TypeToken<ArrayList<Pair<String, String>>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(jsonString, type);
	}

	/**
	 * Each pair becomes one key-value entry. A repeated key keeps its last value: pairs (a,1) then
	 * (a,2) leave a = "2".
	 */
	private static ContentValues convertStringPairArrayToMap(List<Pair<String, String>> optionList) {
		ContentValues contentValues = new ContentValues();

		for (Pair<String, String> nAV : optionList) {
			contentValues.put(nAV.getFirst(), nAV.getSecond());
		}

		return contentValues;
	}

	public long getMobiFieldId() {
		return mobiFieldId;
	}

	public void setMobiFieldId(long mobiFieldId) {
		this.mobiFieldId = mobiFieldId;
	}

	/**
	 * Builds the blank answer for this field: id 0, index 0, marked as the last index, and an
	 * empty string as value. Its form field id links it back to this definition.
	 */
	public ParcelableFilledField createEmptyFilledField() {
		ParcelableFilledField filledField = new ParcelableFilledField();
		filledField.setFilledFormFieldId(0);
		filledField.setFormFieldId(formFieldId);
		filledField.setIndex(0);
		filledField.setLastIndex(true);
		filledField.setValue("");

		// When the field has a sub-form, an empty filled form is built for it at index 0 and
		// marked not filled. Its own fields are created recursively through
		// ParcelableMobiForm.createEmptyFilledForm.
		if (subForm != null) {
			ParcelableFilledForm filledForm = subForm.createEmptyFilledForm();
			filledField.setLastIndex(true);
			filledForm.setFilledIndex(0);
			filledForm.setFilled(false);

			filledField.setFilledSubForm(filledForm);
		}

		return filledField;
	}

	public String getDependantOn() {
		return dependantOn;
	}

	public void setDependantOn(String dependantOn) {
		this.dependantOn = dependantOn;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public boolean isDoNotShowOnDevice() {
		return doNotShowOnDevice;
	}

	public void setDoNotShowOnDevice(boolean doNotShowOnDevice) {
		this.doNotShowOnDevice = doNotShowOnDevice;
	}

	public String getPreFillSource() {
		return preFillSource;
	}

	public void setPreFillSource(String preFillSource) {
		this.preFillSource = preFillSource;
	}
}
