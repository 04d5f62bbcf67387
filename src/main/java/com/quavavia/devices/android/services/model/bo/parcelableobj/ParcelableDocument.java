/*
 * Carries one document's metadata between Android components as a Parcelable. It is filled from a
 * DocumentDTO through the copying constructor or field by field through the setters. On the
 * receiving side CREATOR rebuilds it through the private Parcel constructor, so writeToParcel and
 * that constructor must handle the same eighteen values in the same order, because a Parcel stores
 * no field names. getDocumentTypeName turns the numeric type code into a display label, and
 * getDocumentDate formats the creation time for the document list screen.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.activities.DocumentListActivity;

public class ParcelableDocument implements Parcelable {

    /**
     * Type code that getDocumentTypeName maps to "Hyperlink"; callers read it through
     * getDocumentTypeUrl to compare with getDocumentType instead of writing the literal 10.
     */
    private static int documentTypeUrl = 10;
    private long documentId;
    private String name;
    /**
     * The only field the DTO constructor does not copy: it stays null after either public
     * constructor until setDocumentContent is called, yet it is still written to and read from the
     * Parcel.
     */
    private String documentContent;
    private int documentType;
    private long createdBy;
    private String createdByName;
    private long createdDate;
    private String note;
    private String extension;
    private String path;
    private boolean visibleByCustomer = false;
    private long modifiedBy;
    private long modifiedDate;
    private long formFieldId;
    private String uniqueId;
    private boolean serviceConnection = false;
    private long entityId;
    private int entityTypeId;

    public ParcelableDocument() {
    }

    /**
     * Copies every metadata field from the DTO except documentContent; the DTO must not be null,
     * since each line calls one of its getters.
     */
    public ParcelableDocument(DocumentDTO document) {
        this.documentId = document.getDocumentId();
        this.name = document.getName();
        this.documentType = document.getDocumentType();
        this.createdBy = document.getCreatedBy();
        this.createdByName = document.getCreatedByName();
        this.createdDate = document.getCreatedDate();
        this.extension = document.getExtension();
        this.path = document.getPath();
        this.visibleByCustomer = document.isVisibleByCustomer();
        this.modifiedBy = document.getModifiedBy();
        this.modifiedDate = document.getModifiedDate();
        this.note = document.getNote();
        this.formFieldId = document.getFormFieldId();
        this.uniqueId = document.getUniqueId();
        this.serviceConnection = document.isServiceConnection();
        this.entityId = document.getEntityId();
        this.entityTypeId = document.getEntityTypeId();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, which differs from declaration
     * order; reading one out of step would, for example, put the extension text into name.
     * Booleans come back from ints, and only 1 means true.
     */
    private ParcelableDocument(Parcel in) {
        this.documentId = in.readLong();
        this.name = in.readString();
        this.extension = in.readString();
        this.path = in.readString();
        this.createdByName = in.readString();
        this.documentType = in.readInt();
        this.createdBy = in.readLong();
        this.createdDate = in.readLong();
        this.modifiedBy = in.readLong();
        this.modifiedDate = in.readLong();
        this.note = in.readString();
        this.visibleByCustomer = in.readInt() == 1;
        this.documentContent = in.readString();
        this.formFieldId = in.readLong();
        this.uniqueId = in.readString();
        this.serviceConnection = in.readInt() == 1;
        this.entityTypeId = in.readInt();
        this.entityId = in.readLong();
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel delegates to the
     * private Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<ParcelableDocument> CREATOR = new Parcelable.Creator<ParcelableDocument>() {
        public ParcelableDocument createFromParcel(Parcel in) {
            return new ParcelableDocument(in);
        }

        public ParcelableDocument[] newArray(int size) {
            return new ParcelableDocument[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor; a
        // new field must be added at the same place in both.
        out.writeLong(documentId);
        out.writeString(name);
        out.writeString(extension);
        out.writeString(path);
        out.writeString(createdByName);
        out.writeInt(documentType);
        out.writeLong(createdBy);
        out.writeLong(createdDate);
        out.writeLong(modifiedBy);
        out.writeLong(modifiedDate);
        out.writeString(note);
        // Booleans travel as the int 1 or 0, and the reader treats only 1 as true.
        out.writeInt(visibleByCustomer ? 1 : 0);
        out.writeString(documentContent);
        out.writeLong(formFieldId);
        out.writeString(uniqueId);
        out.writeInt(serviceConnection ? 1 : 0);
        out.writeInt(entityTypeId);
        out.writeLong(entityId);
    }

    public long getDocumentId() {
        return documentId;
    }

    public String getName() {
        return name;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setDocumentContent(String documentContent) {
        this.documentContent = documentContent;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public void setCreatedBy(long createdById) {
        this.createdBy = createdById;
    }

    public void setCreatedByName(String createdBy) {
        this.createdByName = createdBy;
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

    public void setVisibleByCustomer(boolean visibleByCustomer) {
        this.visibleByCustomer = visibleByCustomer;
    }

    public void setModifiedBy(long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(long formFieldId) {
        this.formFieldId = formFieldId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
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

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    /**
     * Maps the codes 1 to 10 to fixed labels, so 2 gives "Pdf" and 10 gives "Hyperlink". Any other
     * code matches no case and returns null; this includes 0, which the no-argument constructor
     * leaves in place. Callers must therefore handle a null label.
     */
    public String getDocumentTypeName() {
        String documentTypeName = null;
        switch (getDocumentType()) {
            case 1: {
                documentTypeName = "Image";
                break;
            }
            case 2: {
                documentTypeName = "Pdf";
                break;
            }
            case 3: {
                documentTypeName = "Excel";
                break;
            }
            case 4: {
                documentTypeName = "Other";
                break;
            }
            case 5: {
                documentTypeName = "Audio";
                break;
            }
            case 6: {
                documentTypeName = "Video";
                break;
            }
            case 7: {
                documentTypeName = "Document";
                break;
            }
            case 8: {
                documentTypeName = "PPTX";
                break;
            }
            case 9: {
                documentTypeName = "PPT";
                break;
            }
            case 10: {
                documentTypeName = "Hyperlink";
                break;
            }
        }

        return documentTypeName;
    }

    /**
     * Passes the activity and createdDate to SimpleDateUtil.formatShortDate and returns the text
     * it produces.
     */
    public String getDocumentDate(DocumentListActivity activity) {
        return SimpleDateUtil.formatShortDate(activity, getCreatedDate());
    }

    /**
     * Returns 10, the code that getDocumentTypeName labels "Hyperlink".
     */
    public static int getDocumentTypeUrl() {
        return documentTypeUrl;
    }
}
