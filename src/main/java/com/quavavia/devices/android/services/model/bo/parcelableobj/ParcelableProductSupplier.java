/*
 * Carries a product supplier's id and name between Android components, copying them from a
 * ProductSupplierDTO and flattening them to a Parcel as a long followed by a string.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ProductSupplierDTO;

public class ParcelableProductSupplier implements Parcelable {
    protected long productSupplierId;
    protected String name;

    public static final Creator<ParcelableProductSupplier> CREATOR = new Creator<ParcelableProductSupplier>() {
        @Override
        public ParcelableProductSupplier createFromParcel(Parcel parcel) {
            // Rebuilds through the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new ParcelableProductSupplier(parcel);
        }

        @Override
        public ParcelableProductSupplier[] newArray(int size) {
            return new ParcelableProductSupplier[size];
        }
    };

    public ParcelableProductSupplier() {
        super();
    }

    public ParcelableProductSupplier(ProductSupplierDTO productSupplierDTO) {
        super();
        // A null DTO throws NullPointerException here.
        this.productSupplierId = productSupplierDTO.getProductSupplierId();
        this.name = productSupplierDTO.getName();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write the id before the name to match the read order in the Parcel constructor, or both
        // fields come back wrong.
        dest.writeLong(productSupplierId);
        dest.writeString(name);
    }

    public ParcelableProductSupplier(Parcel parcel) {
        this.productSupplierId = parcel.readLong();
        this.name = parcel.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProductSupplierId() {
        return productSupplierId;
    }

    public void setProductSupplierId(long productSupplierId) {
        this.productSupplierId = productSupplierId;
    }
}
