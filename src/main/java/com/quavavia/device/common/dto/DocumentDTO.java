/*
 * Mutable document record extending BaseDTO. It holds an id, string content, an integer type code,
 * and creator and modifier ids with their timestamps. It also holds a note, an extension, a path,
 * a work order and task link, two flags, a unique id, a name, a form field id and an entity
 * type/id pair. Every member is a plain getter or setter with no validation, conversion or
 * cross-field checks. Any combination of values can therefore be set, and the shared state is only
 * these fields.
 */
package com.quavavia.device.common.dto;

public class DocumentDTO extends BaseDTO {

    /**
     * Codes run 1 to 6, so an unset documentType stays 0 and matches none of them.
     */
    public static final int DOCUMENT_TYPE_IMAGE = 1;
    public static final int DOCUMENT_TYPE_PDF = 2;
    public static final int DOCUMENT_TYPE_EXCEL = 3;
    public static final int DOCUMENT_TYPE_OTHER = 4;
    public static final int DOCUMENT_TYPE_AUDIO = 5;
    public static final int DOCUMENT_TYPE_VIDEO = 6;

    private long documentId;
    /**
     * Content is held as a String. Nothing here encodes or decodes it, so whatever format the
     * caller puts in comes back out unchanged.
     */
    private String documentContent;
    /**
     * Compare against the DOCUMENT_TYPE_* constants above. A fresh instance holds 0.
     */
    private int documentType;


    private long createdBy;
    private String createdByName;
    /**
     * Stored as a raw long. No accessor interprets or converts this value or modifiedDate.
     */
    private long createdDate;
    private String note;
    private String extension;
    private String path;
    private long workOrderId;
    private long taskId;
    /**
     * Starts false, so a document is not customer-visible unless setVisibleByCustomer(true) is
     * called.
     */
    private boolean visibleByCustomer = false;
    private long modifiedBy;
    private long modifiedDate;
    /**
     * Also defaults to false. It is only changed through setServiceConnection.
     */
    private boolean serviceConnection = false;
    private String uniqueId;
    private String name;
    /**
     * A long id, left at 0 when not set.
     */
    private long formFieldId;
    /**
     * Paired with entityId to point at a related record by type and id. Both fields default to 0
     * when not set.
     */
    private int entityTypeId;
    private long entityId;

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(long formFieldId) {
        this.formFieldId = formFieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDocumentId() {
        return documentId;
    }

    public String getDocumentContent() {
        return documentContent;
    }

    public int getDocumentType() {
        return documentType;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getNote() {
        return note;
    }

    public String getExtension() {
        return extension;
    }

    public String getPath() {
        return path;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public long getTaskId() {
        return taskId;
    }

    public boolean isVisibleByCustomer() {
        return visibleByCustomer;
    }

    public long getModifiedBy() {
        return modifiedBy;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public void setDocumentContent(String documentContent) {
        this.documentContent = documentContent;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setVisibleByCustomer(boolean visibleByCustomer) {
        this.visibleByCustomer = visibleByCustomer;
    }

    public void setModifiedBy(long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isServiceConnection() {
        return serviceConnection;
    }

    public void setServiceConnection(boolean serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }
}
