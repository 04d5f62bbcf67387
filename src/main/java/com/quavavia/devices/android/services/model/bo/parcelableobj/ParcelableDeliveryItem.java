/*
 * Holds one delivery line item in a form that can be passed between Android components as a
 * Parcel: ordered, delivered and picked-up quantities, serial numbers, catalogue data, unit of
 * measure and optional custom form fields. Instances come from a DeliveryItemDTO, from a Parcel
 * via CREATOR, or from the empty constructor plus setters, and convertToDTO goes back to the DTO.
 * writeToParcel and the private Parcel constructor must list the 32 values in identical order.
 * copy() round-trips through the DTO, and two helpers look up a value by name: a declared Java
 * field via reflection, or a custom field by its API name.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.DeliveryItemDTO;

import java.lang.reflect.Field;

public class ParcelableDeliveryItem implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild items from a parcel, and it delegates to the
     * private Parcel constructor.
     */
    public static final Creator<ParcelableDeliveryItem> CREATOR = new Creator<ParcelableDeliveryItem>() {
        @Override
        public ParcelableDeliveryItem createFromParcel(Parcel in) {
            return new ParcelableDeliveryItem(in);
        }

        @Override
        public ParcelableDeliveryItem[] newArray(int size) {
            return new ParcelableDeliveryItem[size];
        }
    };

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The order here defines the wire format. Each write must match the read at the same position
     * in the Parcel constructor, including its type: entityTypeId and statusId are ints, and geId
     * is a long. A new field must be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(deliveryItemId);
        out.writeString(name);
        out.writeString(desc);
        out.writeInt(entityTypeId);
        out.writeLong(entityId);
        out.writeDouble(quantity);
        out.writeDouble(quantityDelivered);
        out.writeDouble(quantityPickedUp);
        out.writeString(volume);
        out.writeString(weight);
        out.writeInt(statusId);
        out.writeInt(pickupStatusId);
        out.writeString(serialNumbersTotal);
        out.writeString(serialNumbersDelivered);
        out.writeString(serialNumbersPickedUp);
        out.writeString(externalId);
        out.writeString(category);
        out.writeString(subCategory);
        out.writeString(model);
        out.writeString(sku);
        out.writeString(geName);
        out.writeString(geStatus);
        out.writeString(geCategoryName);
        out.writeLong(geId);
        out.writeLong(geOptionId);
        out.writeString(shortText);
        out.writeString(longText);
        out.writeLong(workOrderId);
        // The boolean is sent as an int 1 or 0, and the reader treats only 1 as true.
        out.writeInt(pickup ? 1 : 0);
        out.writeString(uomName);
        out.writeLong(uomId);
        // customFields may be null; writeParcelable then writes a null marker, and readParcelable
        // later returns null.
        out.writeParcelable(customFields, flags);
    }

    /**
     * Copies the 31 scalar and string fields into a new DTO; customFields is not set on the DTO,
     * so the result carries no custom fields.
     */
    public DeliveryItemDTO convertToDTO() {
        DeliveryItemDTO deliveryItemDTO = new DeliveryItemDTO();
        deliveryItemDTO.setDeliveryItemId(deliveryItemId);
        deliveryItemDTO.setName(name);
        deliveryItemDTO.setDesc(desc);
        deliveryItemDTO.setEntityTypeId(entityTypeId);
        deliveryItemDTO.setEntityId(entityId);
        deliveryItemDTO.setQuantity(quantity);
        deliveryItemDTO.setQuantityDelivered(quantityDelivered);
        deliveryItemDTO.setQuantityPickedUp(quantityPickedUp);
        deliveryItemDTO.setVolume(volume);
        deliveryItemDTO.setWeight(weight);
        deliveryItemDTO.setStatusId(statusId);
        deliveryItemDTO.setPickupStatusId(pickupStatusId);
        deliveryItemDTO.setSerialNumbersTotal(serialNumbersTotal);
        deliveryItemDTO.setSerialNumbersDelivered(serialNumbersDelivered);
        deliveryItemDTO.setSerialNumbersPickedUp(serialNumbersPickedUp);
        deliveryItemDTO.setExternalId(externalId);
        deliveryItemDTO.setCategory(category);
        deliveryItemDTO.setSubCategory(subCategory);
        deliveryItemDTO.setModel(model);
        deliveryItemDTO.setSku(sku);
        deliveryItemDTO.setGeName(geName);
        deliveryItemDTO.setGeStatus(geStatus);
        deliveryItemDTO.setGeCategoryName(geCategoryName);
        deliveryItemDTO.setGeId(geId);
        deliveryItemDTO.setGeOptionId(geOptionId);
        deliveryItemDTO.setShortText(shortText);
        deliveryItemDTO.setLongText(longText);
        deliveryItemDTO.setWorkOrderId(workOrderId);
        deliveryItemDTO.setPickup(pickup);
        deliveryItemDTO.setUomName(uomName);
        deliveryItemDTO.setUomId(uomId);

        return deliveryItemDTO;
    }

    /**
     * Called only from CREATOR. Reads are positional with no field names, so a parcel written with
     * any other layout would assign values to the wrong fields.
     */
    private ParcelableDeliveryItem(Parcel in) {
        deliveryItemId = in.readLong();
        name = in.readString();
        desc = in.readString();
        entityTypeId = in.readInt();
        entityId = in.readLong();
        quantity = in.readDouble();
        quantityDelivered = in.readDouble();
        quantityPickedUp = in.readDouble();
        volume = in.readString();
        weight = in.readString();
        statusId = in.readInt();
        pickupStatusId = in.readInt();
        serialNumbersTotal = in.readString();
        serialNumbersDelivered = in.readString();
        serialNumbersPickedUp = in.readString();
        externalId = in.readString();
        category = in.readString();
        subCategory = in.readString();
        model = in.readString();
        sku = in.readString();
        geName = in.readString();
        geStatus = in.readString();
        geCategoryName = in.readString();
        geId = in.readLong();
        geOptionId = in.readLong();
        shortText = in.readString();
        longText = in.readString();
        workOrderId = in.readLong();
        pickup = in.readInt() == 1;
        uomName = in.readString();
        uomId = in.readLong();
        // The ParcelableFilledForm class loader lets the parcel find that class's CREATOR, and a
        // null customFields written by writeToParcel reads back as null.
        customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
    }

    /**
     * Copies every DTO value one to one. customFields is wrapped in a new ParcelableFilledForm
     * only when the DTO has one; otherwise it stays null. A null DTO throws NullPointerException
     * on the first getter.
     */
    public ParcelableDeliveryItem(DeliveryItemDTO deliveryItemDTO) {
        deliveryItemId = deliveryItemDTO.getDeliveryItemId();
        name = deliveryItemDTO.getName();
        desc = deliveryItemDTO.getDesc();
        entityTypeId = deliveryItemDTO.getEntityTypeId();
        entityId = deliveryItemDTO.getEntityId();
        quantity = deliveryItemDTO.getQuantity();
        quantityDelivered = deliveryItemDTO.getQuantityDelivered();
        quantityPickedUp = deliveryItemDTO.getQuantityPickedUp();
        volume = deliveryItemDTO.getVolume();
        weight = deliveryItemDTO.getWeight();
        statusId = deliveryItemDTO.getStatusId();
        pickupStatusId = deliveryItemDTO.getPickupStatusId();
        serialNumbersTotal = deliveryItemDTO.getSerialNumbersTotal();
        serialNumbersDelivered = deliveryItemDTO.getSerialNumbersDelivered();
        serialNumbersPickedUp = deliveryItemDTO.getSerialNumbersPickedUp();
        externalId = deliveryItemDTO.getExternalId();
        category = deliveryItemDTO.getCategory();
        subCategory = deliveryItemDTO.getSubCategory();
        model = deliveryItemDTO.getModel();
        sku = deliveryItemDTO.getSku();
        geName = deliveryItemDTO.getGeName();
        geStatus = deliveryItemDTO.getGeStatus();
        geCategoryName = deliveryItemDTO.getGeCategoryName();
        geId = deliveryItemDTO.getGeId();
        geOptionId = deliveryItemDTO.getGeOptionId();
        shortText = deliveryItemDTO.getShortText();
        longText = deliveryItemDTO.getLongText();
        // Unlike in the Parcel constructor, assignment order here is free, because each value
        // comes from its own getter.
        pickup = deliveryItemDTO.isPickup();
        workOrderId = deliveryItemDTO.getWorkOrderId();
        uomName = deliveryItemDTO.getUomName();
        Log.e("MobiDebug", "UomName for delivery item in cons "+deliveryItemDTO.getUomName());
        uomId = deliveryItemDTO.getUomId();
        if (deliveryItemDTO.getCustomFields() != null) {
            customFields = new ParcelableFilledForm(deliveryItemDTO.getCustomFields());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Leaves strings and customFields null and numbers zero until setters fill them.
     */
    public ParcelableDeliveryItem() {
        super();
    }
    /**
     * The 31 fields below form the parcel and DTO payload, and each appears in writeToParcel, the
     * Parcel constructor, the DTO constructor and convertToDTO. A new field therefore needs all
     * four updated; customFields appears only in the first three.
     */
    private long deliveryItemId;
    private String name;
    private String desc;
    private int entityTypeId;
    private long entityId;
    /**
     * Quantities are doubles written with writeDouble, so fractional amounts such as 2.5 survive
     * the parcel round trip unchanged.
     */
    private double quantity;
    private double quantityDelivered;
    private double quantityPickedUp;
    private String volume;
    private String weight;
    private int statusId;
    private int pickupStatusId;
    private String serialNumbersTotal;
    private String serialNumbersDelivered;
    private String serialNumbersPickedUp;
    private String externalId;
    private String category;
    private String subCategory;

    private String model;
    private String sku;

    private long geId;
    private long geOptionId;
    private String geName;
    private String geStatus;
    private String geCategoryName;

    private String shortText;
    private String longText;

    private long workOrderId;
    private boolean pickup;

    private String uomName;

    private long uomId;

    /**
     * Optional: it is null whenever the source DTO had no custom fields, and
     * getCustomFieldsFieldValue searches it.
     */
    private ParcelableFilledForm customFields;

    public long getDeliveryItemId() {
        return deliveryItemId;
    }

    public String getName() {
        return name;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public long getEntityId() {
        return entityId;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getQuantityDelivered() {
        return quantityDelivered;
    }

    public String getVolume() {
        return volume;
    }

    public String getWeight() {
        return weight;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getSerialNumbersTotal() {
        return serialNumbersTotal;
    }

    public String getSerialNumbersDelivered() {
        return serialNumbersDelivered;
    }

    public String getExternalId() {
        return externalId;
    }

    public static Creator<ParcelableDeliveryItem> getCreator() {
        return CREATOR;
    }

    public void setDeliveryItemId(long deliveryItemId) {
        this.deliveryItemId = deliveryItemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setQuantityDelivered(double quantityDelivered) {
        this.quantityDelivered = quantityDelivered;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setSerialNumbersTotal(String serialNumbersTotal) {
        this.serialNumbersTotal = serialNumbersTotal;
    }

    public void setSerialNumbersDelivered(String serialNumbersDelivered) {
        this.serialNumbersDelivered = serialNumbersDelivered;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getModel() {
        return model;
    }

    public String getSku() {
        return sku;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public double getQuantityPickedUp() {
        return quantityPickedUp;
    }

    public String getSerialNumbersPickedUp() {
        return serialNumbersPickedUp;
    }

    public void setQuantityPickedUp(double quantityPickedUp) {
        this.quantityPickedUp = quantityPickedUp;
    }

    public void setSerialNumbersPickedUp(String serialNumbersPickedUp) {
        this.serialNumbersPickedUp = serialNumbersPickedUp;
    }

    public int getPickupStatusId() {
        return pickupStatusId;
    }

    public void setPickupStatusId(int pickupStatusId) {
        this.pickupStatusId = pickupStatusId;
    }

    public String getGeName() {
        return geName;
    }

    public void setGeName(String geName) {
        this.geName = geName;
    }

    public String getGeStatus() {
        return geStatus;
    }

    public void setGeStatus(String geStatus) {
        this.geStatus = geStatus;
    }

    public String getGeCategoryName() {
        return geCategoryName;
    }

    public void setGeCategoryName(String geCategoryName) {
        this.geCategoryName = geCategoryName;
    }

    public long getGeId() {
        return geId;
    }

    public void setGeId(long geId) {
        this.geId = geId;
    }

    public long getGeOptionId() {
        return geOptionId;
    }

    public void setGeOptionId(long geOptionId) {
        this.geOptionId = geOptionId;
    }

    public ParcelableFilledForm getCustomFields() {
        return customFields;
    }

    /**
     * Replaces the reference, and getCustomFieldsFieldValue then searches the new form's field
     * list.
     */
    public void setCustomFields(ParcelableFilledForm customFields) {
        this.customFields = customFields;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }
    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public boolean isPickup() {
        return pickup;
    }

    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    public String getUomName() {
        return uomName;
    }

    public void setUomName(String uomName) {
        this.uomName = uomName;
    }

    public long getUomId() {
        return uomId;
    }

    public void setUomId(long uomId) {
        this.uomId = uomId;
    }

    /**
     * Builds the copy by converting to a DTO and back. Every copied value is a primitive or an
     * immutable String, but the copy ends up with customFields null because convertToDTO does not
     * carry them.
     */
    public ParcelableDeliveryItem copy(){
        ParcelableDeliveryItem copyObj = null;
        DeliveryItemDTO deliveryItemDTO = convertToDTO();
        copyObj = new ParcelableDeliveryItem(deliveryItemDTO);

        return copyObj;
    }

    // Reads a field of this object by name via reflection and returns its string form
    public String getObjectFieldValue(String objName){
        // Starts as null, so every path that does not reach a non-null field value returns null.
        String desiredValue = null;
        try {
            // getDeclaredField looks only at fields declared on the object's runtime class,
            // private ones included, and never returns null. An unknown name throws
            // NoSuchFieldException, which the catch turns into a null result.
            Field objObject =  this.getClass().getDeclaredField(objName);
            if(objObject != null){
                Object objValue = objObject.get(this);
                if(objValue != null){
                    // Concatenation converts the boxed value to text: quantity 2.0 gives "2.0" and
                    // pickup false gives "false". A null String field is caught by the check above
                    // and yields null, not "null".
                    desiredValue = objValue + "";
                }
            }
        }catch (Throwable e) {
            Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
        }
        return desiredValue;
    }


    /**
     * Scans the custom fields in list order and returns the value of the first whose API name
     * equals fieldName ignoring case, so "Color" matches "COLOR". Returns null when fieldName,
     * customFields or its field list is null, or when nothing matches.
     */
    public String getCustomFieldsFieldValue(String fieldName){
        String value =null;
        if(fieldName!=null && customFields!=null && customFields.getFieldList()!=null){
            for(ParcelableFilledField filledField:customFields.getFieldList()){
                // Calling equalsIgnoreCase on fieldName rather than on the API name keeps a field
                // with a null API name from throwing, because it simply compares as unequal.
                if(fieldName.equalsIgnoreCase(filledField.getApiName())){
                    value =filledField.getValue();
                    break;
                }
            }
        }
        return value;
    }
}
