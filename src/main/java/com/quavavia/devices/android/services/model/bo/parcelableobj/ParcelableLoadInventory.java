/*
 * Carries one inventory load across Android component or process boundaries as a Parcelable: a
 * header of store id, inventory type, load type, load date and device id, plus a list of product
 * items. An instance is built from an InventoryLoadDTO, or rebuilt by CREATOR from a Parcel that
 * writeToParcel produced. convertToDTO turns it back into an InventoryLoadDTO. The Parcel
 * constructor must read in exactly the order writeToParcel writes: the header values first, then
 * an item count, then that many item parcelables.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.InventoryLoadDTO;
import com.quavavia.device.common.dto.ProductInventoryDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableLoadInventory implements Parcelable
{
	/**
	 * Starts empty rather than null so both constructors can append to it at once. The setter may
	 * still replace it with null, and writeToParcel and convertToDTO both check for that.
	 */
	protected List<ParcelableProductInventoryItem> inventoryItemList = new ArrayList<ParcelableProductInventoryItem>();
	protected long								storeId;
	protected int								inventoryTypeId;
	protected int								loadTypeId;
	protected long							   	loadDate;
	protected String						    deviceLoadInventoryId;
	
	
	public ParcelableLoadInventory() 
	{
		super();
	}
	
	private ParcelableLoadInventory(Parcel source)
	{
		// The header reads mirror writeToParcel field for field. Any change on one side must be
		// made on the other, or every later value is read from the wrong position.
		this.storeId = source.readLong();
		this.inventoryTypeId = source.readInt();
		this.loadTypeId = source.readInt();
		this.loadDate = source.readLong();
		this.deviceLoadInventoryId = source.readString();
		
		// A count of 0, which writeToParcel also writes for a null list, leaves the list empty. A
		// negative count does the same, because the loop never runs.
		int size = source.readInt();
		if (size>0) {
			for (int i=0; i<size; i++) {
				// The item class's own loader is passed so each nested item can be rebuilt by its
				// own creator.
				ParcelableProductInventoryItem item = (ParcelableProductInventoryItem) source.readParcelable(ParcelableProductInventoryItem.class.getClassLoader());
				this.inventoryItemList.add(item);
			}
		}
	}
	
	public ParcelableLoadInventory(InventoryLoadDTO inventoryLoadDTO)
	{
		this.loadDate = inventoryLoadDTO.getLoadDate();
		this.storeId = inventoryLoadDTO.getStoreId();
		this.inventoryTypeId = inventoryLoadDTO.getInventoryTypeId();
		this.loadTypeId = inventoryLoadDTO.getLoadType();
		this.deviceLoadInventoryId = inventoryLoadDTO.getDeviceInventoryLoadId();
		
		// A null product list in the DTO gives an empty item list. Each element is cast to
		// ProductInventoryDTO, so an element of any other type throws ClassCastException.
		if (inventoryLoadDTO.getProductInventoryList() != null) {
			for (int i=0; i<inventoryLoadDTO.getProductInventoryList().size(); i++) {
				ParcelableProductInventoryItem item = new ParcelableProductInventoryItem((ProductInventoryDTO) inventoryLoadDTO.getProductInventoryList().get(i));
				this.inventoryItemList.add(item);
			}
		}
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeLong(this.storeId);
		dest.writeInt(this.inventoryTypeId);
		dest.writeInt(this.loadTypeId);
		dest.writeLong(this.loadDate);
		dest.writeString(this.deviceLoadInventoryId);
		// Writing 0 for a null list keeps the layout the Parcel constructor expects. On the
		// receiving side that becomes an empty, non-null list.
		if (this.inventoryItemList != null) {
			dest.writeInt(this.inventoryItemList.size());
			for (ParcelableProductInventoryItem item : this.inventoryItemList) {
				dest.writeParcelable(item, flags);
			}
		}
		else
			dest.writeInt(0);
	}
	
	public InventoryLoadDTO convertToDTO()
	{
		InventoryLoadDTO dto = new InventoryLoadDTO();
		dto.setInventoryTypeId(this.inventoryTypeId);
		dto.setStoreId(this.storeId);
		dto.setLoadType(this.loadTypeId);
		dto.setLoadDate(this.loadDate);
		dto.setDeviceInventoryLoadId(this.deviceLoadInventoryId);
	
		// With a null list, the DTO's product list is left unset rather than set to an empty
		// Vector. An empty list gives an empty Vector.
		if (this.inventoryItemList != null) {
			Vector<ProductInventoryDTO> items = new Vector<ProductInventoryDTO>();
			for (ParcelableProductInventoryItem item : this.inventoryItemList) {
					ProductInventoryDTO pDTO = item.convertToDTO();
					items.add(pDTO);
			}
			dto.setProductInventoryList(items);
		}
		
		return dto;
	}
	
	public static final Parcelable.Creator<ParcelableLoadInventory> CREATOR = new Parcelable.Creator<ParcelableLoadInventory>() 
	{
        public ParcelableLoadInventory createFromParcel(Parcel in) {
            return new ParcelableLoadInventory(in);
        }

        public ParcelableLoadInventory[] newArray(int size) {
            return new ParcelableLoadInventory[size];
        }
	};

	public List<ParcelableProductInventoryItem> getInventoryItemList() {
		return inventoryItemList;
	}

	public void setInventoryItemList(List<ParcelableProductInventoryItem> inventoryItemList) {
		this.inventoryItemList = inventoryItemList;
	}

	public int getLoadTypeId() {
		return loadTypeId;
	}

	public void setLoadTypeId(int loadTypeId) {
		this.loadTypeId = loadTypeId;
	}

	public long getLoadDate() {
		return loadDate;
	}

	public void setLoadDate(long loadDate) {
		this.loadDate = loadDate;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public int getInventoryTypeId() {
		return inventoryTypeId;
	}

	public void setInventoryTypeId(int inventoryTypeId) {
		this.inventoryTypeId = inventoryTypeId;
	}

	public String getDeviceLoadInventoryId() {
		return deviceLoadInventoryId;
	}

	public void setDeviceLoadInventoryId(String deviceLoadInventoryId) {
		this.deviceLoadInventoryId = deviceLoadInventoryId;
	}
}
