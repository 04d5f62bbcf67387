/*
 * Holds a warehouse record (two ids, name, type id, two default flags and an entity name) in a
 * form that can be written to an Android Parcel, and converts it to and from WarehouseDTO. A DTO
 * is copied in through the constructor, flattened by writeToParcel, rebuilt by the private Parcel
 * constructor that CREATOR calls, and turned back into a fresh DTO by convertToDTO. The fields are
 * protected, so subclasses can read and change them directly without going through the setters.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WarehouseDTO;

public class ParcelableWarehouse implements Parcelable{

	protected long warehouseId;
	protected String name;
	protected long warehouseEntityId;
	protected int warehouseTypeId;
    protected boolean userDefaultWarehouse;
    protected boolean defaultWarehouse;
    protected String warehouseEntityName;

	/**
	 * Copies all seven fields; passing a null DTO throws NullPointerException at the first getter
	 * call.
	 */
	public ParcelableWarehouse(WarehouseDTO warehouseDTO) {
		this.warehouseId = warehouseDTO.getWarehouseId();
		this.name = warehouseDTO.getName();
		this.warehouseEntityId = warehouseDTO.getWarehouseEntityId();
		this.warehouseTypeId = warehouseDTO.getWarehouseTypeId();
        this.userDefaultWarehouse = warehouseDTO.isUserDefaultWarehouse();
        this.defaultWarehouse = warehouseDTO.isDefaultWarehouse();
        this.warehouseEntityName = warehouseDTO.getWarehouseEntityName();
	}

	/**
	 * Returns a new DTO on each call, built from the current field values including any set after
	 * construction.
	 */
	public WarehouseDTO convertToDTO(){
		WarehouseDTO warehouseDTO = new WarehouseDTO();
		warehouseDTO.setWarehouseId(this.warehouseId);
        warehouseDTO.setUserDefaultWarehouse(this.userDefaultWarehouse);
		warehouseDTO.setWarehouseTypeId(this.warehouseTypeId);
		warehouseDTO.setName(this.name);
		warehouseDTO.setWarehouseEntityId(this.warehouseEntityId);
		warehouseDTO.setDefaultWarehouse(this.defaultWarehouse);
		warehouseDTO.setWarehouseEntityName(this.warehouseEntityName);
		return warehouseDTO;
	}

        /**
         * Leaves the numbers at 0, the flags false and the strings null, which is exactly what
         * writeToParcel sends if nothing is set.
         */
        public ParcelableWarehouse() { }

        public static final Parcelable.Creator<ParcelableWarehouse> CREATOR = new Creator<ParcelableWarehouse>() {
            public ParcelableWarehouse createFromParcel(Parcel in) {
                return new ParcelableWarehouse(in);
            }

            public ParcelableWarehouse[] newArray(int size) {
                return new ParcelableWarehouse[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(warehouseId);
            dest.writeLong(warehouseEntityId);
            dest.writeInt(warehouseTypeId);
            dest.writeString(name);
            // The flags travel as ints: true is written as 1 and false as 0.
            dest.writeInt(userDefaultWarehouse?1:0);
            dest.writeInt(defaultWarehouse?1:0);
            dest.writeString(warehouseEntityName);
        }

        private ParcelableWarehouse(Parcel in) {
            warehouseId = in.readLong();
            warehouseEntityId = in.readLong();
            warehouseTypeId = in.readInt();
            name = in.readString();
            // Any value other than 1 decodes as false, so only the exact 1 written above restores
            // true.
            userDefaultWarehouse = in.readInt() == 1;
            defaultWarehouse = in.readInt() == 1;
            warehouseEntityName = in.readString();
        }

        public long getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouseId(long warehouseId) {
            this.warehouseId = warehouseId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getWarehouseEntityId() {
            return warehouseEntityId;
        }

        public void setWarehouseEntityId(long warehouseEntityId) {
            this.warehouseEntityId = warehouseEntityId;
        }


        public int getWarehouseTypeId() {
            return warehouseTypeId;
        }

        public void setWarehouseTypeId(int warehouseTypeId) {
            this.warehouseTypeId = warehouseTypeId;
        }

        public boolean isUserDefaultWarehouse() {
            return userDefaultWarehouse;
        }

        public void setUserDefaultWarehouse(boolean userDefaultWarehouse) {
            this.userDefaultWarehouse = userDefaultWarehouse;
        }

        public boolean isDefaultWarehouse() {
            return defaultWarehouse;
        }

        public void setDefaultWarehouse(boolean defaultWarehouse) {
            this.defaultWarehouse = defaultWarehouse;
        }

        public String getWarehouseEntityName() {
            return warehouseEntityName;
        }

        public void setWarehouseEntityName(String warehouseEntityName) {
            this.warehouseEntityName = warehouseEntityName;
        }
}
