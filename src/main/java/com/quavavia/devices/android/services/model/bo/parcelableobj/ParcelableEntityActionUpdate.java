/*
 * Carries an update to an entity action between Android components as a Parcelable: its status,
 * form, dates, email recipients, a list of entity ids and a list of installed products. Data
 * enters from an EntityActionUpdateDTO or the setters, and leaves through convertToDTO or
 * writeToParcel. The parcel holds thirteen scalar values followed by two count-prefixed lists, and
 * the private Parcel constructor must read them in that same order. Only the parcel carries the
 * asset list: the DTO constructor does not fill it and convertToDTO does not copy it.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityActionUpdateDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableEntityActionUpdate implements Parcelable {

    private long entityActionUpdateId;
    private long entityActionId;
    private long customStatusId;
    private long filledFormId;
    private long timestamp;
    private int entityTypeId;
    private long entityId;
    /**
     * Both lists start empty rather than null, so the constructors can add to them at once and
     * writeToParcel can take their size.
     */
    private List<Long> entityIdList = new ArrayList<>();
    private List<ParcelableInstalledProduct> assetList = new ArrayList<>();
    private long installationCustomerId;
    private long dueDate;
    private String customerName;
    private int entityActionTypeId;
    private String emailTo;
    private String emailCc;

    public ParcelableEntityActionUpdate() {
    }

    /**
     * A null DTO is accepted and leaves every field at its default: zeros, null strings and two
     * empty lists.
     */
    public ParcelableEntityActionUpdate(EntityActionUpdateDTO entityActionUpdateDTO) {
        if (entityActionUpdateDTO != null) {
            this.entityActionUpdateId = entityActionUpdateDTO.getEntityActionUpdateId();
            this.entityActionId = entityActionUpdateDTO.getEntityActionId();
            this.entityTypeId = entityActionUpdateDTO.getEntityTypeId();
            this.entityId = entityActionUpdateDTO.getEntityId();
            this.filledFormId = entityActionUpdateDTO.getFilledFormId();
            this.customStatusId = entityActionUpdateDTO.getCustomStatusId();
            this.installationCustomerId = entityActionUpdateDTO.getInstallationCustomerId();
            this.timestamp = entityActionUpdateDTO.getTimestamp();
            // Ids are copied one by one into this object's own list, so later changes to the DTO's
            // list do not show here; a null list leaves it empty.
            if (entityActionUpdateDTO.getEntityIdList() != null) {
                for(Long entityId :entityActionUpdateDTO.getEntityIdList()) {
                    entityIdList.add(entityId);
                }
            }
            this.dueDate = entityActionUpdateDTO.getDueDate();
            this.customerName = entityActionUpdateDTO.getCustomerName();
            this.entityActionTypeId = entityActionUpdateDTO.getEntityActionTypeId();
            this.emailCc = entityActionUpdateDTO.getEmailCc();
            this.emailTo = entityActionUpdateDTO.getEmailTo();
        }
    }

    private ParcelableEntityActionUpdate(Parcel in) {
        this.entityActionUpdateId = in.readLong();
        this.entityActionId = in.readLong();
        this.filledFormId = in.readLong();
        this.customStatusId = in.readLong();
        this.timestamp = in.readLong();
        this.entityTypeId = in.readInt();
        this.entityId = in.readLong();
        this.installationCustomerId = in.readLong();
        this.dueDate = in.readLong();
        this.customerName = in.readString();
        this.entityActionTypeId = in.readInt();
        this.emailCc = in.readString();
        this.emailTo = in.readString();

        // The count written before the ids tells the loop how many longs to read; an empty list is
        // stored as a count of 0 and reads back as empty.
        int numOfEntityIds = in.readInt();
        for(int numOfEntityId = 0; numOfEntityId < numOfEntityIds; numOfEntityId++) {
            long entityId = in.readLong();
            entityIdList.add(entityId);
        }

        int numOfAssets = in.readInt();
        for(int numOfAsset = 0; numOfAsset < numOfAssets; numOfAsset++) {
            // Passing the class loader of ParcelableInstalledProduct lets readParcelable resolve
            // that class from the class name writeParcelable stored ahead of each asset.
            ParcelableInstalledProduct parcelableInstalledProduct = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
            assetList.add(parcelableInstalledProduct);
        }
    }

    public static final Parcelable.Creator<ParcelableEntityActionUpdate> CREATOR = new Parcelable.Creator<ParcelableEntityActionUpdate>() {
        public ParcelableEntityActionUpdate createFromParcel(Parcel in) {
            return new ParcelableEntityActionUpdate(in);
        }

        public ParcelableEntityActionUpdate[] newArray(int size) {
            return new ParcelableEntityActionUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The thirteen scalar values come first, in the order the Parcel constructor reads them;
        // emailCc comes before emailTo on both sides.
        out.writeLong(entityActionUpdateId);
        out.writeLong(entityActionId);
        out.writeLong(filledFormId);
        out.writeLong(customStatusId);
        out.writeLong(timestamp);
        out.writeInt(entityTypeId);
        out.writeLong(entityId);
        out.writeLong(installationCustomerId);
        out.writeLong(dueDate);
        out.writeString(customerName);
        out.writeInt(entityActionTypeId);
        out.writeString(emailCc);
        out.writeString(emailTo);

        // Each list is written as its size and then its items, so ids [7, 9] become the int 2
        // followed by the longs 7 and 9. The list must not be null, and none of its elements may
        // be null, because each Long is unboxed to a long.
        out.writeInt(entityIdList.size());
        for(Long entityId : entityIdList) {
            out.writeLong(entityId);
        }
        // Assets are nested with writeParcelable, which passes on the caller's flags, so each
        // ParcelableInstalledProduct writes its own content.
        out.writeInt(assetList.size());
        for(ParcelableInstalledProduct parcelableInstalledProduct : assetList) {
            out.writeParcelable(parcelableInstalledProduct, flags);
        }
    }

    /**
     * Builds a new DTO holding the scalars and a copy of the id list, so the DTO and this object
     * never share one list.
     */
    public EntityActionUpdateDTO convertToDTO() {
        EntityActionUpdateDTO entityActionUpdateDTO = new EntityActionUpdateDTO();

        entityActionUpdateDTO.setEntityActionId(this.entityActionId);
        entityActionUpdateDTO.setEntityActionUpdateId(this.entityActionUpdateId);
        entityActionUpdateDTO.setCustomStatusId(this.customStatusId);
        entityActionUpdateDTO.setFilledFormId(this.filledFormId);
        entityActionUpdateDTO.setTimestamp(this.timestamp);
        entityActionUpdateDTO.setEntityTypeId(this.entityTypeId);
        entityActionUpdateDTO.setEntityId(this.entityId);
        entityActionUpdateDTO.setInstallationCustomerId(this.installationCustomerId);
        entityActionUpdateDTO.setDueDate(this.dueDate);
        entityActionUpdateDTO.setCustomerName(this.customerName);
        entityActionUpdateDTO.setEntityActionTypeId(this.entityActionTypeId);
        entityActionUpdateDTO.setEmailCc(this.emailCc);
        entityActionUpdateDTO.setEmailTo(this.emailTo);

        // This local list shadows the field of the same name, so the loop reads the field through
        // this.entityIdList.
        List<Long> entityIdList = new ArrayList<Long>();
        for(Long parcelableEntityId : this.entityIdList) {
            entityIdList.add(parcelableEntityId);
        }

        entityActionUpdateDTO.setEntityIdList(entityIdList);
        return entityActionUpdateDTO;
    }

    public long getEntityActionUpdateId() {
        return entityActionUpdateId;
    }

    public void setEntityActionUpdateId(long entityActionUpdateId) {
        this.entityActionUpdateId = entityActionUpdateId;
    }

    public long getEntityActionId() {
        return entityActionId;
    }

    public void setEntityActionId(long entityActionId) {
        this.entityActionId = entityActionId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    public long getInstallationCustomerId() {
        return installationCustomerId;
    }

    public void setInstallationCustomerId(long installationCustomerId) {
        this.installationCustomerId = installationCustomerId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what writeToParcel and
     * convertToDTO later send.
     */
    public List<Long> getEntityIdList() {
        return entityIdList;
    }

    /**
     * Stores the given reference without copying. The list must not be null, because writeToParcel
     * reads its size and convertToDTO iterates it.
     */
    public void setEntityIdList(List<Long> entityIdList) {
        this.entityIdList = entityIdList;
    }

    public List<ParcelableInstalledProduct> getAssetList() {
        return assetList;
    }

    /**
     * The reference is stored as given, and it must not be null because writeToParcel reads its
     * size.
     */
    public void setAssetList(List<ParcelableInstalledProduct> assetList) {
        this.assetList = assetList;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public int getEntityActionTypeId() {
        return entityActionTypeId;
    }

    public void setEntityActionTypeId(int entityActionTypeId) {
        this.entityActionTypeId = entityActionTypeId;
    }

    public String getEmailTo() {
        return emailTo;
    }

    public void setEmailTo(String emailTo) {
        this.emailTo = emailTo;
    }

    public String getEmailCc() {
        return emailCc;
    }

    public void setEmailCc(String emailCc) {
        this.emailCc = emailCc;
    }
}
