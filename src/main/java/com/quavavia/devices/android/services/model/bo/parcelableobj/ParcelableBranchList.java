/*
 * Carries a branch record (id, name, API name, parent id and accounting division) copied from a
 * BranchListDTO so it can be passed through an Android Parcel. Instances come from the DTO
 * constructor, from the Parcel constructor via CREATOR, or empty from the no-argument constructor.
 * writeToParcel writes the same five fields in the order the Parcel constructor reads them.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.BranchListDTO;

public class ParcelableBranchList implements Parcelable {

    protected int id;
    protected String name;
    protected String apiName;
    protected int parentId;
    protected String accountingDivision;

    public ParcelableBranchList() {
    }

    /**
     * Copies the DTO field by field. A null dto throws NullPointerException at the first getter
     * call.
     */
    public ParcelableBranchList(BranchListDTO dto) {
        this.id = dto.getId();
        this.name = dto.getName();
        this.apiName = dto.getApiName();
        this.parentId = dto.getParentId();
        this.accountingDivision = dto.getAccountingDivision();
    }

    public ParcelableBranchList(Parcel in) {
        id = in.readInt();
        name = in.readString();
        apiName = in.readString();
        parentId = in.readInt();
        accountingDivision = in.readString();
    }

    /**
     * The write order int, string, string, int, string must match the Parcel constructor. id and
     * parentId are both ints, so swapping them would not fail at runtime but would silently
     * exchange the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(apiName);
        dest.writeInt(parentId);
        dest.writeString(accountingDivision);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableBranchList> CREATOR = new Parcelable.Creator<ParcelableBranchList>() {

        @Override
        public ParcelableBranchList createFromParcel(Parcel in) {
            return new ParcelableBranchList(in);
        }

        @Override
        public ParcelableBranchList[] newArray(int size) {
            return new ParcelableBranchList[size];
        }
    };
}
