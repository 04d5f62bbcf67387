/*
 * Describes a single form field: its type code, display and device flags, ids, a free-form
 * metadata string and, for nested fields, a child form. fromJson fills an instance from one JSON
 * object key by key. For a "subForm" key it hands the nested object to MobiFormDTO.fromJson, which
 * builds a MobiFieldDTO for each entry of its own field list, so nesting recurses as deep as the
 * JSON goes. MobiFormDTO.getEmptyFilledFormDTO later reads the type code, formFieldId, metaData
 * and subForm to lay out blank answers. toJson writes the instance fields with Gson under their
 * field names, which are the same keys fromJson reads.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiFieldDTO extends BaseDTO {
    /**
     * Field type codes stored in fieldTypeId; MobiFormDTO compares against FORM and TABLE to
     * decide whether to build a nested blank form or blank table rows. The codes run from 1 to 45
     * with 35 not assigned, so a new type needs a value not already used in this list.
     */
    public static final int STRING = 1;
    public static final int NUMBER = 2;
    public static final int DATE = 3;
    public static final int BOOLEAN = 4;
    public static final int FLOAT = 5;
    public static final int SELECT = 6;
    public static final int QR_CODE = 7;
    public static final int SIGNATURE = 8;
    public static final int FORM = 9;
    public static final int VERTICAL_SEPERATOR = 10;
    public static final int HEADER = 11;
    public static final int TABLE = 12;
    public static final int COMPUTED_FIELD = 13;
    public static final int PHONE_NUMBER = 14;
    public static final int SSN = 15;
    public static final int VERTICAL_SPACING = 16;
    public static final int PREVIOUSLY_COLLECTED_VALUE = 17;
    public static final int TEXT_AREA = 18;
    public static final int VIEW_FORM = 19;
    public static final int PHONE_NUMBER_WITH_EXTENSION = 20;
    public static final int NOTES_FIELD = 21;
    public static final int CUSTOMER_STATUS_FIELD = 22;
    public static final int WORKORDER_STATUS_FIELD = 23;
    public static final int VIEW_FORM_PRINT_VIEW = 24;
    public static final int IMAGE = 25;
    public static final int PRODUCT = 26;
    public static final int LOOKUP_FIELD = 27;
    public static final int SELECT_DATA_SOURCE = 28;
    public static final int MULTI_QR_CODE = 29;
    public static final int CUSTOMER_FIELD = 30;
    public static final int USER_FIELD = 31;
    public static final int ASSET_FIELD = 32;
    public static final int STORE_FIELD = 33;
    public static final int PRE_FILLED_FIELD = 34;
    public static final int PROJECT_FIELD = 36;
    public static final int ASSET_LIST_FIELD = 37;
    public static final int INLINE_PRODUCT_FIELD = 38;
    public static final int DYNAMIC_HEADER = 39;
    public static final int MULTIPLE_SELECT = 40;
    public static final int TIME_FIELD = 41;
    public static final int DOCUMENT_FIELD = 42;
    public static final int GENERIC_ENTITY_FIELD = 43;
    public static final int EXTERNAL_LINK = 44;
    public static final int DATETIME = 45;

    /**
     * Three inventory type codes, 1 to 3, kept as plain ints; nothing in this class ties them to a
     * field or checks them.
     */
    public static final int PRODUCT_INVENTORY_TYPE_WAREHOUSE = 1;
    public static final int PRODUCT_INVENTORY_TYPE_USER = 2;
    public static final int PRODUCT_INVENTORY_TYPE_BOTH = 3;

    /**
     * Option names as literal strings: the string value, not the constant name, is the key text,
     * so editing a value changes the key that every use of the constant refers to.
     */
    public static final String STRING_OPTION_MIN_LENGTH = "minLength";
    public static final String STRING_OPTION_MAX_LENGTH = "maxLength";
    public static final String STRING_OPTION_UNIQUE_FIELD = "uniqueField";
    public static final String IMAGE_OPTION_NOT_ALLOW_FROM_GALLERY = "notAllowFromDeviceGallery";
    public static final String FIRST_FIELD_INVALID_OPTION = "firstFieldInvalid";
    public static final String SELECT_VALUES_OPTION = "selectValues";
    public static final String IS_OTHER_OPTION = "selectOther";
    public static final String LOOKUP_OPTION_DATASOURCE_TYPE = "dataSourceType";

    public static final String LOOKUP_OPTION_DEPENDANT_ON = "dependantOn";

    public static final String PRODUCT_OPTION_INVENTORY_TYPE = "inventoryType";
    public static final String PRODUCT_OPTION_PRODUCT_TYPE = "productType";
    public static final String PRODUCT_OPTION_PRODUCT_ID = "productId";
    public static final String PRODUCT_OPTION_EDIT_PRICE = "editPrice";
    public static final String PRODUCT_OPTION_EDIT_QTY = "editQuantity";
    public static final String PRODUCT_OPTION_EDIT_REBATE = "editRebateAmount";
    public static final String PRODUCT_OPTION_EDIT_REBAT_PCT = "editRebatePercent";
    public static final String PRODUCT_OPTION_ADD_TO_INSTALLED_PRODUCT = "addToInstalledProduct";
    public static final String PRODUCT_OPTION_ADD_TO_INVOICE = "addToInvoice";
    public static final String PRODUCT_OPTION_CANNOT_ADD_ONDEVICE = "cannotAddOnDevice";
    public static final String PRODUCT_OPTION_DEFAULT_QTY = "defaultQuantity";
    public static final String PRODUCT_OPTION_CANNOT_EDIT_QUANTITY_ONDEVICE = "cannotEditQuantityOnDevice";

    public static final String PRODUCT_OPTION_SEARCH_STRING = "searchString";
    public static final String PRODUCT_OPTION_QTY_UNIT_OF_MEASURE = "qtyUnitOfMeasure";

    public static final String GENERIC_ENTITY_OPTION_ID = "genericEntityOptionId";

    public static final String ASSET_LIST_OPTION_SOURCE = "assetListSource";
    /**
     * The asset list sources are dotted property paths rather than single keys, each naming an
     * assetList under a parent object.
     */
    public static final String ASSET_LIST_SOURCE_WORKORDER_ASSETS = "workOrderObj.assetList";
    public static final String ASSET_LIST_SOURCE_CUSTOMER_ASSETS = "customerObj.assetList";
    public static final String ASSET_LIST_SOURCE_PROJECT_ASSETS = "projectObj.assetList";
    public static final String ASSET_LIST_SOURCE_PROJECT_CREW_ASSETS = "projectObj.crew.assetList";//get assets form project crews

    public static final String ASSET_LIST_OPTION_FORM_ID = "assetListFormId";

    public static final String TIME_FIELD_TIME_FORMAT = "timeFormatType";
    public static final String TIME_FIELD_CURRENT_TIME = "currentTime";
    public static final String PRE_FILLED_DEPENDANT_PROPERTY_NAME = "dependantPropertyName";
    public static final String PRE_FILLED_DEPENDANT_FIELD_NAME = "dependantFieldName";
    public static final String NUMBER_OPTION_MIN_NUMBER = "minNumber";
    public static final String NUMBER_OPTION_MAX_NUMBER = "maxNumber";

    public static final String USER_DEFAULT_TO_DEVICE_USER = "defaultToDeviceUser";
    /**
     * Three repeat type codes, 1 to 3, for the repeatType field; setRepeatType does not restrict
     * the field to these values.
     */
    public static final int REPEAT_TYPE_ONCE = 1;
    public static final int REPEAT_TYPE_SMULTIPLE_KNOWN = 2;
    public static final int REPEAT_TYPE_MULTIPLE_UNKNOWN_COUNT = 3;

    private String name;
    private String apiName;
    /**
     * The boolean flags start false, and fromJson leaves a flag unchanged when its key is absent
     * or JSON null, so a missing key never clears a flag.
     */
    private boolean required = false;
    private boolean longQuestionType = false;
    private boolean searchable = false;
    private boolean readOnlyOnDevice = false;
    private boolean doNotShowOnDevice = false;
    /**
     * Ids and codes start at 0 until set; MobiFormDTO copies formFieldId into each blank filled
     * field it builds.
     */
    private long formFieldId;
    private long mobiFieldId;
    /**
     * For TABLE fields, getEmptyFilledFormDTO in MobiFormDTO reads this as comma-separated text:
     * everything up to the first comma is dropped, and the remaining entries, with double quotes
     * removed, set how many blank rows are created.
     */
    private String metaData;
    private int fieldTypeId;
    private int repeatCount;
    private int repeatType;
    private String dependantOn;
    private String preFillSource;

    /**
     * Child form for nested field types; fromJson creates it only when the JSON has a non-null
     * "subForm" key, and getEmptyFilledFormDTO skips nested work when it is null.
     */
    private MobiFormDTO subForm;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public boolean isLongQuestionType() {
        return longQuestionType;
    }

    public void setLongQuestionType(boolean longQuestionType) {
        this.longQuestionType = longQuestionType;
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

    public MobiFormDTO getSubForm() {
        return subForm;
    }

    public void setSubForm(MobiFormDTO subForm) {
        this.subForm = subForm;
    }

    public long getMobiFieldId() {
        return mobiFieldId;
    }

    public void setMobiFieldId(long mobiFieldId) {
        this.mobiFieldId = mobiFieldId;
    }

    /**
     * Gson serializes instance fields by reflection, including subForm with its field and panel
     * lists, and skips static fields, so none of the constants above appear in the output. A new
     * Gson is built on each call.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getPreFillSource() {
        return preFillSource;
    }

    public void setPreFillSource(String preFillSource) {
        this.preFillSource = preFillSource;
    }

    /**
     * A null or empty string returns at once and leaves the object unchanged. Each key is copied
     * only when present and not JSON null; org.json's isNull treats a missing key and an explicit
     * null alike.
     */
    public void fromJson(String json) {
        if (json != null && json.length() > 0) {
            // Keys are read in the order written. If a getter throws JSONException, for example
            // when "required" holds a value that is not a boolean, the catch ends parsing: keys
            // before it are applied and the rest keep their prior values.
            try {
                // Text that is not a JSON object throws here and leaves every field untouched.
                JSONObject formFieldObject = new JSONObject(json);
                if (!formFieldObject.isNull("formFieldId")) {
                    this.setFormFieldId(formFieldObject.getLong("formFieldId"));
                }
                if (!formFieldObject.isNull("mobiFieldId")) {
                    this.setMobiFieldId(formFieldObject.getLong("mobiFieldId"));
                }
                if (!formFieldObject.isNull("name")) {
                    this.setName(formFieldObject.getString("name"));
                }
                if (!formFieldObject.isNull("apiName")) {
                    this.setApiName(formFieldObject.getString("apiName"));
                }
                if (!formFieldObject.isNull("required")) {
                    this.setRequired(formFieldObject.getBoolean("required"));
                }
                if (!formFieldObject.isNull("searchable")) {
                    this.setSearchable(formFieldObject.getBoolean("searchable"));
                }
                if (!formFieldObject.isNull("longQuestionType")) {
                    this.setLongQuestionType(formFieldObject.getBoolean("longQuestionType"));
                }
                if (!formFieldObject.isNull("readOnlyOnDevice")) {
                    this.setReadOnlyOnDevice(formFieldObject.getBoolean("readOnlyOnDevice"));
                }
                if (!formFieldObject.isNull("doNotShowOnDevice")) {
                    this.setDoNotShowOnDevice(formFieldObject.getBoolean("doNotShowOnDevice"));
                }
                if (!formFieldObject.isNull("metaData")) {
                    this.setMetaData(formFieldObject.getString("metaData"));
                }
                if (!formFieldObject.isNull("fieldTypeId")) {
                    this.setFieldTypeId(formFieldObject.getInt("fieldTypeId"));
                }
                if (!formFieldObject.isNull("repeatCount")) {
                    this.setRepeatCount(formFieldObject.getInt("repeatCount"));
                }
                if (!formFieldObject.isNull("repeatType")) {
                    this.setRepeatType(formFieldObject.getInt("repeatType"));
                }
                if (!formFieldObject.isNull("dependantOn")) {
                    this.setDependantOn(formFieldObject.getString("dependantOn"));
                }
                if (!formFieldObject.isNull("preFillSource")) {
                    this.setPreFillSource(formFieldObject.getString("preFillSource"));
                }

                // subForm is replaced with a new empty MobiFormDTO before the nested object is
                // read. If "subForm" holds something other than an object, getJSONObject throws
                // and the field keeps that empty form rather than its earlier value.
                if (!formFieldObject.isNull("subForm")) {
                    subForm = new MobiFormDTO();
                    JSONObject subFormObj = formFieldObject.getJSONObject("subForm");
                    if (subFormObj != null) {
                        // The nested object is turned back into text because MobiFormDTO.fromJson
                        // takes a string; that call parses the child's fields and panels and calls
                        // this method again for each child field.
                        subForm.fromJson(subFormObj.toString());
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    public String getDependantOn() {
        return dependantOn;
    }

    public void setDependantOn(String dependantOn) {
        this.dependantOn = dependantOn;
    }

    public boolean isReadOnlyOnDevice() {
        return readOnlyOnDevice;
    }

    public void setReadOnlyOnDevice(boolean readOnlyOnDevice) {
        this.readOnlyOnDevice = readOnlyOnDevice;
    }

    public boolean isDoNotShowOnDevice() {
        return doNotShowOnDevice;
    }

    public void setDoNotShowOnDevice(boolean doNotShowOnDevice) {
        this.doNotShowOnDevice = doNotShowOnDevice;
    }
}
