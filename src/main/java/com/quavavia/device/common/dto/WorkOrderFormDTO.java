/*
 * Pairs a formId with a raw Vector propertyList. Both are set only through setters, and the list
 * is stored and returned as the same reference, so later changes by the caller show through.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class WorkOrderFormDTO extends BaseDTO {

    public WorkOrderFormDTO() {
        super();
    }
    
    private long formId;
    
    private Vector propertyList;

    public Vector getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(Vector propertyList) {
        this.propertyList = propertyList;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }
}
