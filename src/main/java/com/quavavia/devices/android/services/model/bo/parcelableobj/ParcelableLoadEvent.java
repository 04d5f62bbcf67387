/*
 * Carries a load event and its items between Android components by copying a LoadEventDTO into
 * plain fields, flattening them into a Parcel, and turning them back into a LoadEventDTO. Data
 * enters through the DTO constructor or through CREATOR, which rebuilds an instance from a Parcel.
 * It leaves through writeToParcel or convertToDTO. Each item is handled by
 * ParcelableLoadEventItem, which this class calls for construction, parcelling and conversion. The
 * Parcel constructor must read values in exactly the order writeToParcel writes them.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.LoadEventItemDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableLoadEvent implements Parcelable {

    /**
     * Starts as an empty list so both constructors can append without a null check. The setter can
     * replace it with null, and writeToParcel and convertToDTO both accept that.
     */
    protected List<ParcelableLoadEventItem> loadEventItemList = new ArrayList<ParcelableLoadEventItem>();
    /**
     * Maps to the DTO's LoadEventType property. It is kept apart from eventTypeId, which is copied
     * separately.
     */
    protected int loadEventTypeId;
    protected long loadEventDate;
    protected long loadEventId;
    protected long loadEventUserId;
    protected String deviceLoadEventId;
    protected long filledFormId;
    protected long customerId;
    protected long eventRefId;
    protected long dueDate;
    protected long workOrderId;
    protected int eventTypeId;
    protected long actionItemId;
    protected long fromWarehouseId;
    protected long toWarehouseId;


    public void addLoadEventItem(ParcelableLoadEventItem item) {

    }

    public ParcelableLoadEvent() {

    }

    /**
     * Copies every scalar field from the DTO and wraps each DTO item in a new
     * ParcelableLoadEventItem, keeping the DTO's order.
     */
    public ParcelableLoadEvent(LoadEventDTO dto) {
        this.loadEventDate = dto.getLoadEventDate();
        this.loadEventId = dto.getLoadEventId();
        this.loadEventUserId = dto.getLoadEventUserId();
        this.loadEventTypeId = dto.getLoadEventType();
        this.deviceLoadEventId = dto.getDeviceLoadEventId();
        this.filledFormId = dto.getFilledFormId();
        this.customerId = dto.getCustomerId();
        this.eventRefId = dto.getEventRefId();
        this.dueDate = dto.getDueDate();
        this.workOrderId = dto.getWorkOrderId();
        this.eventTypeId = dto.getEventTypeId();
        this.actionItemId = dto.getActionItemId();

        this.fromWarehouseId = dto.getFromWarehouseId();
        this.toWarehouseId = dto.getToWarehouseId();


        // A null DTO item list leaves this object with its empty initial list rather than null.
        if (dto.getLoadEventItemList() != null) {
            for (int i = 0; i < dto.getLoadEventItemList().size(); i++) {
                // The cast assumes every element of the DTO's list is a LoadEventItemDTO; any
                // other element type fails here with a ClassCastException.
                ParcelableLoadEventItem item = new ParcelableLoadEventItem((LoadEventItemDTO) dto.getLoadEventItemList().get(i));
                this.loadEventItemList.add(item);
            }

        }

    }

    /**
     * Reached only through CREATOR. Reads fields in the same sequence writeToParcel writes them,
     * so adding, removing or reordering a field in one method without the other shifts every later
     * value.
     */
    private ParcelableLoadEvent(Parcel in) {
        this.loadEventTypeId = in.readInt();
        this.loadEventDate = in.readLong();
        this.loadEventId = in.readLong();
        this.loadEventUserId = in.readLong();
        this.deviceLoadEventId = in.readString();
        this.filledFormId = in.readLong();
        this.customerId = in.readLong();
        this.eventRefId = in.readLong();
        this.dueDate = in.readLong();
        this.workOrderId = in.readLong();
        this.eventTypeId = in.readInt();
        this.actionItemId = in.readLong();

        this.fromWarehouseId = in.readLong();
        this.toWarehouseId = in.readLong();

        // Item count written by writeToParcel. A null list was written as 0, so after a round trip
        // it comes back as an empty list, not null.
        int length = in.readInt();
        ParcelableLoadEventItem loadEventItem = null;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                // The item class's loader is passed so the Parcel can resolve the class name that
                // writeParcelable stored before each item.
                loadEventItem = in.readParcelable(ParcelableLoadEventItem.class.getClassLoader());
                loadEventItemList.add(loadEventItem);
            }

        }
    }


    /**
     * Writes the fourteen scalar fields first, then the item count, then each item with its class
     * name. The Parcel constructor depends on this exact order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loadEventTypeId);
        dest.writeLong(loadEventDate);
        dest.writeLong(loadEventId);
        dest.writeLong(loadEventUserId);
        dest.writeString(deviceLoadEventId);
        dest.writeLong(filledFormId);
        dest.writeLong(customerId);
        dest.writeLong(eventRefId);
        dest.writeLong(dueDate);
        dest.writeLong(workOrderId);
        dest.writeInt(eventTypeId);
        dest.writeLong(actionItemId);

        dest.writeLong(fromWarehouseId);
        dest.writeLong(toWarehouseId);

        // Writing 0 for a null list keeps the count slot present, so the reader always finds an
        // int at this position.
        if (loadEventItemList != null) {
            dest.writeInt(loadEventItemList.size());
            for (ParcelableLoadEventItem ti : loadEventItemList) {
                dest.writeParcelable(ti, flags);
            }
        } else {
            dest.writeInt(0);
        }

    }

    /**
     * Builds a fresh LoadEventDTO from the current field values and converts each item through its
     * own convertToDTO.
     */
    public LoadEventDTO convertToDTO() {
        LoadEventDTO loadEventDTO = new LoadEventDTO();
        loadEventDTO.setLoadEventType(loadEventTypeId);
        loadEventDTO.setLoadEventDate(loadEventDate);
        loadEventDTO.setLoadEventId(loadEventId);
        loadEventDTO.setLoadEventUserId(loadEventUserId);
        loadEventDTO.setDeviceLoadEventId(deviceLoadEventId);
        loadEventDTO.setFilledFormId(filledFormId);
        loadEventDTO.setCustomerId(customerId);
        loadEventDTO.setEventRefId(eventRefId);
        loadEventDTO.setDueDate(dueDate);
        loadEventDTO.setWorkOrderId(workOrderId);
        loadEventDTO.setEventTypeId(eventTypeId);
        loadEventDTO.setActionItemId(actionItemId);

        loadEventDTO.setFromWarehouseId(fromWarehouseId);
        loadEventDTO.setToWarehouseId(toWarehouseId);

        // With a null list the DTO's item list is left unset. An empty list produces an empty
        // Vector.
        if (this.loadEventItemList != null) {
            Vector<LoadEventItemDTO> list = new Vector<LoadEventItemDTO>();
            for (ParcelableLoadEventItem item : this.loadEventItemList) {
                list.add(item.convertToDTO());
            }
            loadEventDTO.setLoadEventItemList(list);
        }

        return loadEventDTO;
    }

    /**
     * Android finds this static field by name to rebuild instances and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ParcelableLoadEvent> CREATOR = new Parcelable.Creator<ParcelableLoadEvent>() {
        public ParcelableLoadEvent createFromParcel(Parcel in) {
            return new ParcelableLoadEvent(in);
        }

        public ParcelableLoadEvent[] newArray(int size) {
            return new ParcelableLoadEvent[size];
        }
    };


    public List<ParcelableLoadEventItem> getLoadEventItemList() {
        return loadEventItemList;
    }

    /**
     * Stores the given list reference as is, so later changes made by the caller to that list show
     * up here.
     */
    public void setLoadEventItemList(List<ParcelableLoadEventItem> loadEventItemList) {
        this.loadEventItemList = loadEventItemList;
    }

    public int getLoadEventTypeId() {
        return loadEventTypeId;
    }

    public void setLoadEventTypeId(int loadEventTypeId) {
        this.loadEventTypeId = loadEventTypeId;
    }

    public long getLoadEventDate() {
        return loadEventDate;
    }

    public void setLoadEventDate(long loadEventDate) {
        this.loadEventDate = loadEventDate;
    }

    public long getLoadEventUserId() {
        return loadEventUserId;
    }

    public void setLoadEventUserId(long loadEventUserId) {
        this.loadEventUserId = loadEventUserId;
    }

    public long getLoadEventId() {
        return loadEventId;
    }

    public void setLoadEventId(long loadEventId) {
        this.loadEventId = loadEventId;
    }

    public String getDeviceLoadEventId() {
        return deviceLoadEventId;
    }

    public void setDeviceLoadEventId(String deviceLoadEventId) {
        this.deviceLoadEventId = deviceLoadEventId;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getEventRefId() {
        return eventRefId;
    }

    public void setEventRefId(long eventRefId) {
        this.eventRefId = eventRefId;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public int getEventTypeId() {
        return eventTypeId;
    }

    public long getActionItemId() {
        return actionItemId;
    }

    public void setActionItemId(long actionItemId) {
        this.actionItemId = actionItemId;
    }


    public void setEventTypeId(int eventTypeId) {
        this.eventTypeId = eventTypeId;
    }


    /**
     * Returns 0 because the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getFromWarehouseId() {
        return fromWarehouseId;
    }

    public void setFromWarehouseId(long fromWarehouseId) {
        this.fromWarehouseId = fromWarehouseId;
    }

    public long getToWarehouseId() {
        return toWarehouseId;
    }

    public void setToWarehouseId(long toWarehouseId) {
        this.toWarehouseId = toWarehouseId;
    }



}
