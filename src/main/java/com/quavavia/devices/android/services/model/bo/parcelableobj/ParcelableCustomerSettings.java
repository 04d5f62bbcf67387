/*
 * Bundles a customer's default forms, status choices and category choices into three lists that
 * can cross Android component boundaries as a Parcel. The DTO constructor converts the DTO lists
 * into parcelable wrappers. writeToParcel writes each list as a count followed by its elements,
 * and the private Parcel constructor, reached through CREATOR, reads the three blocks back in the
 * same order. clientId is kept only in memory and is not written, so a rebuilt instance has
 * clientId 0.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.CustomerSettingsDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.MobiFormDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomerSettings implements Parcelable {

    /**
     * All three lists start empty rather than null, so writeToParcel can call size() on objects
     * from any constructor unless a setter has replaced a list with null.
     */
    private List<ParcelableMobiForm> defaultFormList = new ArrayList<ParcelableMobiForm>();
    private List<ParcelableIdName> statusList = new ArrayList<ParcelableIdName>();
    private List<ParcelableIdName> categoryList = new ArrayList<ParcelableIdName>();
    private long clientId;

    public static final Creator<ParcelableCustomerSettings> CREATOR = new Creator<ParcelableCustomerSettings>() {
        @Override
        public ParcelableCustomerSettings createFromParcel(Parcel in) {
            return new ParcelableCustomerSettings(in);
        }

        @Override
        public ParcelableCustomerSettings[] newArray(int size) {
            return new ParcelableCustomerSettings[size];
        }
    };

    public ParcelableCustomerSettings() {
        super();
    }

    /**
     * A null DTO, or a null list inside it, leaves the matching list empty instead of failing.
     * Elements are cast to MobiFormDTO, CustomStatusDTO and IdNameDTO, so an element of another
     * type throws ClassCastException.
     */
    public ParcelableCustomerSettings(CustomerSettingsDTO customerSettingsDTO) {
        if (customerSettingsDTO != null) {

            if (customerSettingsDTO.getDefaultFormList() != null) {
                for (int i = 0; i < customerSettingsDTO.getDefaultFormList().size(); i++) {
                    MobiFormDTO mobiFormDTO = (MobiFormDTO) customerSettingsDTO.getDefaultFormList().get(i);
                    ParcelableMobiForm mobifOR = new ParcelableMobiForm(mobiFormDTO);
                    this.defaultFormList.add(mobifOR);
                }
            }

            if (customerSettingsDTO.getCustomerStatusList() != null) {
                for (int i = 0; i < customerSettingsDTO.getCustomerStatusList().size(); i++) {
                    // Only the status name and id are copied into the ParcelableIdName; no other
                    // CustomStatusDTO value is kept.
                    CustomStatusDTO customStatusDTO = (CustomStatusDTO) customerSettingsDTO.getCustomerStatusList().get(i);
                    ParcelableIdName idName = new ParcelableIdName();
                    idName.setName(customStatusDTO.getName());
                    idName.setId(customStatusDTO.getId());
                    this.statusList.add(idName);
                }
            }

            if (customerSettingsDTO.getCustomerCategoryList() != null) {
                for (int i = 0; i < customerSettingsDTO.getCustomerCategoryList().size(); i++) {
                    IdNameDTO idNameDTO = (IdNameDTO) customerSettingsDTO.getCustomerCategoryList().get(i);
                    ParcelableIdName idName = new ParcelableIdName();
                    idName.setName(idNameDTO.getName());
                    idName.setId(idNameDTO.getId());
                    this.categoryList.add(idName);
                }
            }
        }
    }

    /**
     * Each block is an int count followed by that many parcelables, and the blocks must be read in
     * the order written: forms, statuses, categories. For example, counts 2, 0, 1 read two forms,
     * skip the empty status block, then read one category.
     */
    private ParcelableCustomerSettings(Parcel in) {

        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Passing the element class's loader lets the parcel find ParcelableMobiForm's
                // CREATOR when unmarshalling.
                ParcelableMobiForm mobiForm = in.readParcelable(ParcelableMobiForm.class.getClassLoader());
                this.defaultFormList.add(mobiForm);
            }
        }

        int statSize = in.readInt();
        if (statSize > 0) {
            for (int i = 0; i < statSize; i++) {
                ParcelableIdName idName = in.readParcelable(ParcelableIdName.class.getClassLoader());
                this.statusList.add(idName);
            }
        }

        int catSize = in.readInt();
        if (catSize > 0) {
            for (int i = 0; i < catSize; i++) {
                ParcelableIdName idName = in.readParcelable(ParcelableIdName.class.getClassLoader());
                this.categoryList.add(idName);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout mirrors the Parcel constructor; writeParcelable also records each element's class
     * name, which readParcelable uses to pick the CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(defaultFormList.size());
        for (ParcelableMobiForm er : this.defaultFormList) {
            dest.writeParcelable(er, flags);
        }

        dest.writeInt(statusList.size());
        for (ParcelableIdName idName : this.statusList) {
            dest.writeParcelable(idName, flags);
        }

        dest.writeInt(categoryList.size());
        for (ParcelableIdName idName : this.categoryList) {
            dest.writeParcelable(idName, flags);
        }
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public List<ParcelableMobiForm> getDefaultFormList() {
        return defaultFormList;
    }

    /**
     * Replaces the list reference; passing null makes a later writeToParcel throw
     * NullPointerException.
     */
    public void setDefaultFormList(List<ParcelableMobiForm> defaultFormList) {
        this.defaultFormList = defaultFormList;
    }

    public List<ParcelableIdName> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<ParcelableIdName> statusList) {
        this.statusList = statusList;
    }

    public List<ParcelableIdName> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<ParcelableIdName> categoryList) {
        this.categoryList = categoryList;
    }
}
