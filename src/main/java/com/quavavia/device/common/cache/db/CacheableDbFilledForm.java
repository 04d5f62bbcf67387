/*
 * Holds a filled form record with index fields taken from it: filled form id, form id, form holder
 * type, reference id and creation time, plus a row id. setFilledForm fills all of these in one
 * step. readDataFromJson rebuilds only the record, so the index fields must be set separately
 * after a read.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;

public class CacheableDbFilledForm {

    private FilledFormDTO filledForm;
    private long dbId;
    private long createdDate;
    private long filledFormId;
    private long formId;
    /**
     * Taken from the record's form holder type.
     */
    private int formHolderId;
    /**
     * Taken from the record's getRefId.
     */
    private long referenceId;


    public CacheableDbFilledForm() {
        this.createdDate = 0;
    }


    /**
     * Null only when no form is held; no id check is made.
     */
    public String getDataInJson() {
        if (this.filledForm == null) {
            return null;
        }

        return this.filledForm.toJson();
    }

    /**
     * Null or empty input keeps the current form; none of the index fields change.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.filledForm = new FilledFormDTO();
            this.filledForm.fromJson(jsonData);
        }
    }

    public FilledFormDTO getFilledForm() {
        return filledForm;
    }

    public void setFilledForm(FilledFormDTO filledForm) {
        this.filledForm = filledForm;

        // A null form clears the record but leaves the previous index values in place.
        if (this.filledForm != null) {
            this.filledFormId = this.filledForm.getFilledFormId();
            this.formId = this.filledForm.getFormId();
            // Overwrites createdDate on every call with a non-null form, so setting the same form
            // twice moves the time forward; calling setCreatedDate afterwards puts a stored value
            // back.
            this.createdDate = System.currentTimeMillis();
            this.formHolderId = this.filledForm.getFormHolderType();
            this.referenceId  = this.filledForm.getRefId();
        }
    }

    public BaseDTO getDataObject() {
        return this.filledForm;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public int getFormHolderId() {
        return formHolderId;
    }

    public void setFormHolderId(int formHolderId) {
        this.formHolderId = formHolderId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }
}
