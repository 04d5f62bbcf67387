/*
 * Carries one filled form field across Android process or component boundaries as a Parcelable,
 * and converts it to and from the shared FilledFieldDTO. A field holds a raw value and a display
 * value, and can also hold an optional nested sub form, a list of row forms, an optional product
 * and a map from asset ids to filled form ids. Data arrives either from a DTO via the DTO
 * constructor or from a Parcel via CREATOR. writeToParcel and the private Parcel constructor must
 * read and write the same fields in the same order. getAssetFilledForm looks up rows through the
 * asset map, and createEmptyFilledField builds a blank copy for a new index.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FilledFieldDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ParcelableFilledField implements Parcelable {

    /**
     * Filled field id: 0 marks a blank field made by createEmptyFilledField.
     */
    private long filledFormFieldId;
    private long formFieldId;
    private String apiName;
    /**
     * Position of this entry among repeated values of the same form field; it is also stamped onto
     * the sub form by createEmptyFilledField.
     */
    private int index;
    private String value;
    private String displayValue;
    private String path;
    private ParcelableFilledForm filledSubForm;
    private boolean lastIndex;
    /**
     * Null is distinct from an empty list only until parceling, since a zero row count is read
     * back as null.
     */
    private List<ParcelableFilledForm> filledRowList;
    private ParcelableFormFilledProduct filledProduct;
    /**
     * Starts as an empty map, so lookups need no null check unless setAssetIdFilledFormIdMap
     * replaces it with null.
     */
    private Map<Long, Long> assetIdFilledFormIdMap = new HashMap<Long, Long>();

    public ParcelableFilledField() {
        // Empty constructor
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one method must
     * be mirrored in the other or every later field is misread.
     */
    private ParcelableFilledField(Parcel source) {
        formFieldId = source.readLong();
        filledFormFieldId = source.readLong();
        index = source.readInt();
        value = source.readString();
        displayValue = source.readString();
        path = source.readString();
        apiName = source.readString();
        filledSubForm = source.readParcelable(ParcelableFilledForm.class.getClassLoader());
        // The boolean travels as an int, where 1 means true and any other value means false.
        int lastIndex = source.readInt();
        this.lastIndex = (lastIndex == 1);
        int size = source.readInt();
        // A count of 0 leaves filledRowList null, so a list written empty comes back as null.
        if (size > 0) {
            filledRowList = new ArrayList<ParcelableFilledForm>();
            for (int i = 0; i < size; i++) {
                ParcelableFilledForm filledForm = source.readParcelable(ParcelableFilledForm.class.getClassLoader());
                filledRowList.add(filledForm);
            }
        }
        filledProduct = source.readParcelable(ParcelableFormFilledProduct.class.getClassLoader());
        // Entries follow as assetId then filledFormId long pairs, matching the loop in
        // writeToParcel.
        int assetIdFilledFormIdMapSize = source.readInt();
        if (assetIdFilledFormIdMapSize > 0) {
            for (int i = 0; i < assetIdFilledFormIdMapSize; i++) {
                Long assetId = source.readLong();
                Long filledFormId = source.readLong();
                assetIdFilledFormIdMap.put(assetId, filledFormId);
            }
        }
    }

    /**
     * Copies scalar fields directly and wraps each nested DTO in its Parcelable counterpart; null
     * sub form, row list and product stay null here.
     */
    public ParcelableFilledField(FilledFieldDTO filledFieldDTO) {
        this.formFieldId = filledFieldDTO.getFormFieldId();
        this.filledFormFieldId = filledFieldDTO.getFilledFormFieldId();
        this.index = filledFieldDTO.getIndex();
        this.value = filledFieldDTO.getValue();
        this.displayValue = filledFieldDTO.getDisplayValue();
        this.path = filledFieldDTO.getPath();
        this.lastIndex = filledFieldDTO.isLastIndex();
        this.apiName = filledFieldDTO.getApiName();
        if (filledFieldDTO.getFilledSubForm() != null) {
            this.filledSubForm = new ParcelableFilledForm(filledFieldDTO.getFilledSubForm());
        }
        this.lastIndex = filledFieldDTO.isLastIndex();
        if (filledFieldDTO.getFilledRowList() != null) {
            this.filledRowList = new ArrayList<ParcelableFilledForm>();
            for (int i = 0; i < filledFieldDTO.getFilledRowList().size(); i++) {
                // Rows are read with elementAt and cast, so every element of the DTO row list must
                // be a FilledFormDTO or a ClassCastException is thrown.
                FilledFormDTO rowFilledForm = (FilledFormDTO) filledFieldDTO.getFilledRowList().elementAt(i);
                this.filledRowList.add(new ParcelableFilledForm(rowFilledForm));
            }
        }
        if (filledFieldDTO.getFilledProduct() != null) {
            this.filledProduct = new ParcelableFormFilledProduct(filledFieldDTO.getFilledProduct());
        }
        if (filledFieldDTO.getAssetIdFilledFormIdMap() != null) {
            // Entries are put into this object's own HashMap, not shared with the DTO; a null DTO
            // map leaves the initial empty map in place.
            Object[] keys = filledFieldDTO.getAssetIdFilledFormIdMap().keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                Long assetId = (Long) keys[i];
                Long filledFormId = (Long) filledFieldDTO.getAssetIdFilledFormIdMap().get(assetId);
                assetIdFilledFormIdMap.put(assetId, filledFormId);
            }
        }
    }

    public ParcelableFormFilledProduct getFilledProduct() {
        return filledProduct;
    }

    public void setFilledProduct(ParcelableFormFilledProduct filledProduct) {
        this.filledProduct = filledProduct;
    }

    public List<ParcelableFilledForm> getFilledRowList() {
        return filledRowList;
    }

    public void setFilledRowList(List<ParcelableFilledForm> filledRowList) {
        this.filledRowList = filledRowList;
    }

    /**
     * Converts back to a DTO, mirroring the DTO constructor for the id, text, sub form, row,
     * product and asset map fields. A null row list stays null.
     */
    public FilledFieldDTO convertToFilledFieldDTO() {
        FilledFieldDTO filledFieldDTO = new FilledFieldDTO();
        filledFieldDTO.setFilledFormFieldId(this.filledFormFieldId);
        filledFieldDTO.setFormFieldId(this.formFieldId);
        filledFieldDTO.setIndex(this.index);
        filledFieldDTO.setValue(this.value);
        filledFieldDTO.setDisplayValue(this.displayValue);
        filledFieldDTO.setPath(this.path);
        filledFieldDTO.setApiName(this.apiName);
        filledFieldDTO.setLastIndex(this.lastIndex);
        if (this.filledSubForm != null) {
            filledFieldDTO.setFilledSubForm(this.filledSubForm.convertToFilledFormDTO());
        }
        if (this.filledRowList != null) {
            Vector<FilledFormDTO> rowFilledFormDTOList = new Vector<FilledFormDTO>();
            for (ParcelableFilledForm filledRow : this.filledRowList) {
                FilledFormDTO filledFormDTO = filledRow.convertToFilledFormDTO();
                rowFilledFormDTOList.add(filledFormDTO);
            }
            filledFieldDTO.setFilledRowList(rowFilledFormDTOList);
        }
        if (this.filledProduct != null) {
            filledFieldDTO.setFilledProduct(this.filledProduct.convertToFilledProductDTO());
        }
        if (this.assetIdFilledFormIdMap != null) {
            filledFieldDTO.setAssetIdFilledFormIdMap(new Hashtable<Long, Long>(this.assetIdFilledFormIdMap));
        }
        return filledFieldDTO;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android locates this exact public static field named CREATOR to rebuild instances from a
     * Parcel, and arrays of them.
     */
    public static final Creator<ParcelableFilledField> CREATOR = new Creator<ParcelableFilledField>() {

        @Override
        public ParcelableFilledField createFromParcel(Parcel in) {
            return new ParcelableFilledField(in);
        }

        @Override
        public ParcelableFilledField[] newArray(int size) {
            return new ParcelableFilledField[size];
        }
    };

    /**
     * Writes fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(formFieldId);
        dest.writeLong(filledFormFieldId);
        dest.writeInt(index);
        dest.writeString(value);
        dest.writeString(displayValue);
        dest.writeString(path);
        dest.writeString(apiName);
        // A null sub form is written as a null marker, which readParcelable returns as null.
        dest.writeParcelable(filledSubForm, flags);
        dest.writeInt(lastIndex ? 1 : 0);
        // A null row list is written as a count of 0, the same as an empty one.
        if (filledRowList != null) {
            dest.writeInt(filledRowList.size());
            for (ParcelableFilledForm filledRow : filledRowList) {
                dest.writeParcelable(filledRow, flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeParcelable(filledProduct, flags);
        // A null map is written as size 0, and reading it back yields an empty, non-null map.
        if (assetIdFilledFormIdMap != null) {
            dest.writeInt(assetIdFilledFormIdMap.size());
            for (Long assetId : assetIdFilledFormIdMap.keySet()) {
                dest.writeLong(assetId);
                // Each value is unboxed to a long, so each key must map to a non-null value.
                dest.writeLong(assetIdFilledFormIdMap.get(assetId));
            }
        } else {
            dest.writeInt(0);
        }
    }

    public long getFilledFormFieldId() {
        return filledFormFieldId;
    }

    public long getFormFieldId() {
        return formFieldId;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public ParcelableFilledForm getFilledSubForm() {
        return filledSubForm;
    }

    public void setFilledFormFieldId(long filledFormFieldId) {
        this.filledFormFieldId = filledFormFieldId;
    }

    public void setFormFieldId(long formFieldId) {
        this.formFieldId = formFieldId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        if ((value != null) && (value.length() > 0)) {
            // Find signum of the value
            long lv = StringUtil.getLongValue(value, 0);
            int signum = (lv < 0) ? -1 : ((lv == 0) ? 0 : 1);
        }
        this.value = value;
    }

    public void setFilledSubForm(ParcelableFilledForm filledSubForm) {
        this.filledSubForm = filledSubForm;
    }

    /**
     * Builds a blank sibling entry at the given index. It keeps only formFieldId and apiName, sets
     * id 0, empty strings and lastIndex true, and leaves rows, product and asset map at their
     * defaults.
     */
    public ParcelableFilledField createEmptyFilledField(int index) {
        ParcelableFilledField filledField = new ParcelableFilledField();
        filledField.setFilledFormFieldId(0L);
        filledField.setFormFieldId(formFieldId);
        filledField.setIndex(index);
        filledField.setValue("");
        filledField.setDisplayValue("");
        filledField.setPath("");
        filledField.setApiName(apiName);
        filledField.setLastIndex(true);
        if (this.filledSubForm != null) {
            // The nested form is rebuilt empty from the current sub form, then tagged with the new
            // index and marked unfilled so it is treated as not yet entered.
            ParcelableFilledForm filledForm = this.filledSubForm.createEmptyFilledForm();
            filledField.setLastIndex(true);
            filledForm.setFilledIndex(index);
            filledForm.setFilled(false);
            filledField.setFilledSubForm(filledForm);
        }
        return filledField;
    }

    public boolean isLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(boolean lastIndex) {
        this.lastIndex = lastIndex;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Turns the stored value into text according to the field type code, returning "" rather than
     * null when nothing applies.
     */
    public String getStringValue(int formFieldTypeCode, Context context) {
        String stringValue = "";
        switch (formFieldTypeCode) {
            // Example: value "12345" parses to 12345, which is above zero, so SimpleDateUtil
            // formats it as a short date; when getLongValue yields 0 or less, the raw text is
            // returned.
            case MobiFieldDTO.DATE:
                if ((value != null) && (value.length() > 0)) {

                    // A value in epoch milliseconds is formatted as a short date; one kept as text
                    // (the form screen writes "MM/dd/yyyy") is shown as stored.
                    long time = StringUtil.getLongValue(value, 0);
                    stringValue = time > 0 ? SimpleDateUtil.formatShortDate(context, time) : value;
                }
                break;
            case MobiFieldDTO.BOOLEAN:
                // Only "1" counts as true; for example "0", "yes" or null all give "false".
                if ((value != null) && value.equalsIgnoreCase("1")) {
                    stringValue = "true";
                } else {
                    stringValue = "false";
                }
                break;
            // Signature and image fields have no text form and return "".
            case MobiFieldDTO.SIGNATURE:
                break;
            case MobiFieldDTO.IMAGE:
                break;
            case MobiFieldDTO.PRODUCT:
                // A product field shows the product name and ignores value; with no product it
                // returns "".
                if (filledProduct != null) {
                    stringValue = filledProduct.getName();
                }
                break;
            default:
                // Any other type returns the raw value, or "" if it is null or empty.
                if ((value != null) && (value.length() > 0)) {
                    stringValue = value;
                }
                break;
        }
        return stringValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /**
     * Resolves an asset id to its row form. Example: with map {7 -> 42}, asset 7 looks for the row
     * whose filledFormId is 42 and returns it.
     */
    public ParcelableFilledForm getAssetFilledForm(long assetId) {
        ParcelableFilledForm filledForm = null;
        // An assetId of 0 or less, an unmapped asset, or a null map returns null without scanning
        // rows.
        if (assetId > 0 && assetIdFilledFormIdMap != null && assetIdFilledFormIdMap.containsKey(assetId)) {
            long filledFormId = assetIdFilledFormIdMap.get(assetId);
            if (filledRowList != null) {
                // The first row with a matching id wins; if no row matches, or filledRowList is
                // null, the result stays null.
                for (ParcelableFilledForm filledSubForm : filledRowList) {
                    if (filledSubForm.getFilledFormId() == filledFormId) {
                        filledForm = filledSubForm;
                        break;
                    }
                }
            }
        }
        return filledForm;
    }

    public Map<Long, Long> getAssetIdFilledFormIdMap() {
        return assetIdFilledFormIdMap;
    }

    /**
     * The given map is stored as is, not copied; null is accepted because writeToParcel writes it
     * as size 0.
     */
    public void setAssetIdFilledFormIdMap(Map<Long, Long> assetIdFilledFormIdMap) {
        this.assetIdFilledFormIdMap = assetIdFilledFormIdMap;
    }

}
