/*
 * Holds one form definition: ids, flags, type codes and two lists, one of MobiFieldDTO fields and
 * one of MobiFormPanelDTO panels. fromJson fills it from JSON and builds each field through
 * MobiFieldDTO.fromJson, which comes back here for a field's subForm. getEmptyFilledFormDTO then
 * walks the field list to produce a FilledFormDTO with one blank entry per field. It recurses into
 * subForms for FORM fields and adds blank rows for TABLE fields. toJson writes the instance fields
 * with Gson under the same names fromJson reads.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;
import com.quavavia.device.common.util.StringUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobiFormDTO extends BaseDTO {

    private long id;
    private String name;
    private String apiName;
    private boolean defaultFlag = false;
    private long formCategoryId = 0;
    private boolean standaloneFlag = false;
    private boolean superFlag = false;
    private int typeId = 0;
    private long typeRefId = 0;
    /**
     * Raw Vectors: getEmptyFilledFormDTO casts each fieldList element to MobiFieldDTO, so any
     * other type there throws ClassCastException; fromJson fills panelList with MobiFormPanelDTO
     * objects.
     */
    private Vector fieldList;
    private Vector panelList;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getTypeRefId() {
        return typeRefId;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeRefId(long typeRefId) {
        this.typeRefId = typeRefId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vector getFieldList() {
        return fieldList;
    }

    public void setFieldList(Vector fieldList) {
        this.fieldList = fieldList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isStandaloneFlag() {
        return standaloneFlag;
    }

    public void setStandaloneFlag(boolean standaloneFlag) {
        this.standaloneFlag = standaloneFlag;
    }

    public long getFormCategoryId() {
        return formCategoryId;
    }

    public void setFormCategoryId(long formCategoryId) {
        this.formCategoryId = formCategoryId;
    }

    public boolean isSuperFlag() {
        return superFlag;
    }

    public void setSuperFlag(boolean superFlag) {
        this.superFlag = superFlag;
    }

    public Vector getPanelList() {
        return panelList;
    }

    public void setPanelList(Vector panelList) {
        this.panelList = panelList;
    }

    /**
     * The filled form and every filled field start with id 0, index 0 and a null value. The filled
     * form carries this form's id, and each filled field carries the formFieldId of the field it
     * answers. Null entries in fieldList are skipped, so the result can hold fewer fields than the
     * list.
     */
    public FilledFormDTO getEmptyFilledFormDTO() {
        FilledFormDTO filledForm = new FilledFormDTO();
        filledForm.setFilledFormId(0);
        filledForm.setFormId(this.id);

        if (this.fieldList != null) {
            for (int i = 0; i < this.fieldList.size(); i++) {
                MobiFieldDTO formField = (MobiFieldDTO) this.fieldList.elementAt(i);
                if (formField == null) {
                    continue;
                }

                FilledFieldDTO filledField = new FilledFieldDTO();
                filledField.setFilledFormFieldId(0);
                filledField.setFormFieldId(formField.getFormFieldId());
                filledField.setIndex(0);
                filledField.setValue(null);

                // A FORM field gets a nested blank filled form built by calling this method on its
                // subForm, so nested forms are filled to any depth; with no subForm it gets none.
                if (formField.getFieldTypeId() == MobiFieldDTO.FORM) {
                    if (formField.getSubForm() != null) {
                        filledField.setFilledSubForm(formField.getSubForm().getEmptyFilledFormDTO());
                    }
                } else if (formField.getFieldTypeId() == MobiFieldDTO.TABLE) {
                    // The part of metaData after the first comma lists the table headers. Example:
                    // for x,"A","B" the remainder is "A","B"; its quotes go to StringUtil.replace
                    // for removal, and StringUtil.split splits it on commas. Two entries give two
                    // blank rows. With null metaData, no comma, or any Throwable from those calls,
                    // headers stays null and no rows are added.
                    String metaData = formField.getMetaData();
                    Vector headers = null;
                    if (metaData != null) {
                        int startIndex = metaData.indexOf(",");
                        if (startIndex >= 0) {
                            metaData = metaData.substring(startIndex + 1);
                            try {
                                metaData = StringUtil.replace(metaData, "\"", "", -1);
                                headers = StringUtil.split(metaData, ",");
                            } catch (Throwable t) {

                            }

                        }
                    }
                    // Each row is a fresh empty filled form built from the subForm, so rows are
                    // added only when the field has one.
                    if ((headers != null) && (headers.size() > 0) && (formField.getSubForm() != null)) {
                        for (int j = 0; j < headers.size(); j++) {
                            filledField.addFilledSubFormRow(formField.getSubForm().getEmptyFilledFormDTO());
                        }
                    }
                }
                filledForm.addFilledField(filledField);
            }
        }
        return filledForm;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Missing or null keys keep their current values, as in MobiFieldDTO.fromJson. A JSONException
     * ends parsing where it occurs, so values read before it stay applied.
     */
    public void fromJson(String json) {
        long start = System.currentTimeMillis();
        if (json != null && json.length() > 0) {
            try {
                JSONObject formObject = new JSONObject(json);
                if (!formObject.isNull("id")) {
                    this.setId(formObject.getLong("id"));
                }
                if (!formObject.isNull("name")) {
                    this.setName(formObject.getString("name"));
                }
                if (!formObject.isNull("superFlag")) {
                    this.setSuperFlag(formObject.getBoolean("superFlag"));
                }
                if (!formObject.isNull("defaultFlag")) {
                    this.setDefaultFlag(formObject.getBoolean("defaultFlag"));
                }
                if (!formObject.isNull("standaloneFlag")) {
                    this.setStandaloneFlag(formObject.getBoolean("standaloneFlag"));
                }
                if (!formObject.isNull("typeId")) {
                    this.setTypeId(formObject.getInt("typeId"));
                }
                if (!formObject.isNull("typeRefId")) {
                    this.setTypeRefId(formObject.getLong("typeRefId"));
                }
                if (!formObject.isNull("apiName")) {
                    this.setApiName(formObject.getString("apiName"));
                }
                if (!formObject.isNull("formCategoryId")) {
                    this.setFormCategoryId(formObject.getLong("formCategoryId"));
                }

                // Once parsing reaches this point the lists are replaced, not merged. A JSON
                // object without "fieldList" or "panelList" yields an empty Vector, not null.
                Vector fieldList = new Vector();
                if (!formObject.isNull("fieldList")) {
                    JSONArray fieldAry = formObject.getJSONArray("fieldList");
                    if (fieldAry != null) {
                        for (int i = 0; i < fieldAry.length(); i++) {
                            JSONObject fieldObject = fieldAry.getJSONObject(i);
                            if (fieldObject != null) {
                                MobiFieldDTO formField = new MobiFieldDTO();
                                // Each field is parsed from its own text, which also loads any
                                // subForm it has.
                                formField.fromJson(fieldObject.toString());
                                fieldList.addElement(formField);
                            }
                        }
                    }
                }
                this.setFieldList(fieldList);

                Vector panels = new Vector();
                if (!formObject.isNull("panelList")) {
                    JSONArray panelFormsAry = formObject.getJSONArray("panelList");
                    if (panelFormsAry != null) {
                        for (int j = 0; j < panelFormsAry.length(); j++) {
                            JSONObject panelForm = panelFormsAry.getJSONObject(j);
                            if (panelForm != null) {
                                MobiFormPanelDTO form = new MobiFormPanelDTO();
                                form.fromJson(panelForm.toString());
                                panels.addElement(form);
                            }
                        }
                    }
                }
                this.setPanelList(panels);

            } catch (JSONException e) {

            }
        }
        // Runs even for null or empty input and after a caught JSONException, logging the elapsed
        // milliseconds; if name was never set the message shows null.
        Log.d("MobiFormDTO", "Time took to parse form json data " + this.name + " :" + (System.currentTimeMillis() - start));
    }
}
