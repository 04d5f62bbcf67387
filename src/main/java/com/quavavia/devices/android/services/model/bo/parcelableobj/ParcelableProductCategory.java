/*
 * Wraps a product category and its subcategories so they can be built from a ProductCategoryDTO
 * and sent through an Android Parcel. The DTO constructor wraps each subcategory DTO in a
 * ParcelableProductSubCategory. writeToParcel writes the id, the name, then a subcategory count
 * followed by each subcategory, and the Parcel constructor reads them back in that same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ProductCategoryDTO;
import com.quavavia.device.common.dto.ProductSubCategoryDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableProductCategory implements Parcelable {

    protected long productCategoryId;
    protected String name;

    /**
     * The list is set at its declaration so both non-default constructors can append to it. The
     * setter may replace it with null, which writeToParcel writes as a count of 0.
     */
    protected List<ParcelableProductSubCategory> subCategoryList = new ArrayList<>() ;

    public ParcelableProductCategory() {

    }

    /**
     * A null subcategory Vector leaves the list empty. Elements are cast from the raw Vector, so
     * an element that is not a ProductSubCategoryDTO throws ClassCastException.
     */
    public ParcelableProductCategory(ProductCategoryDTO productCategoryDTO) {
        this.productCategoryId = productCategoryDTO.getProductCategoryId();
        this.name = productCategoryDTO.getName();

        // setup sub-categories
        ProductSubCategoryDTO productSubCategoryDTO;
        ParcelableProductSubCategory parcelableProductSubCategory;
        Vector productSubCategoryVec = productCategoryDTO.getSubCategoryList();
        if(productSubCategoryVec != null) {
            for(int i = 0; i < productSubCategoryVec.size(); i++) {
                productSubCategoryDTO = (ProductSubCategoryDTO) productSubCategoryVec.get(i);
                parcelableProductSubCategory = new ParcelableProductSubCategory(productSubCategoryDTO);
                this.subCategoryList.add(parcelableProductSubCategory);
            }
        }
    }

    /**
     * Reads the id, the name, the count and then that many subcategories, matching the order
     * writeToParcel uses. A count of 0 leaves the list empty.
     */
    public ParcelableProductCategory(Parcel in) {
        productCategoryId = in.readLong();
        name =  in.readString();
        int subCategoryListCount = in.readInt();
        if(subCategoryListCount > 0) {
            ParcelableProductSubCategory parcelableProductSubCategory;
            for(int i = 0; i < subCategoryListCount; i++) {
                parcelableProductSubCategory = (ParcelableProductSubCategory)  in.readParcelable(ParcelableProductSubCategory.class.getClassLoader());
                subCategoryList.add(parcelableProductSubCategory);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productCategoryId);
        dest.writeString(name);

        // A null list is written as a count of 0, so it arrives on the reading side as an empty
        // list.
        if(subCategoryList != null) {
            dest.writeInt(subCategoryList.size());
            for(ParcelableProductSubCategory subCategory: subCategoryList) {
                dest.writeParcelable(subCategory, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelableProductCategory> CREATOR = new Creator<ParcelableProductCategory>() {
        @Override
        public ParcelableProductCategory createFromParcel(Parcel in) {
            return new ParcelableProductCategory(in);
        }

        @Override
        public ParcelableProductCategory[] newArray(int size) {
            return new ParcelableProductCategory[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProductCategoryId() {
        return productCategoryId;
    }

    /**
     * Returns the live list, so a caller's additions are included when the category is parceled.
     */
    public List<ParcelableProductSubCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public void setProductCategoryId(long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setSubCategoryList(List<ParcelableProductSubCategory> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}
