/*
 * Describes one delivery line item: its quantities, serial numbers, status codes, product and
 * catalogue details, and a nested custom-fields form. toJson writes the instance through Gson.
 * fromJson(String) parses text and passes the object to fromJson(JSONObject), which assigns each
 * field found under a non-null key. Fields whose keys are absent keep their current values, so the
 * same instance can be filled from several partial JSON objects in turn. The static code constants
 * are not referenced by the methods here; statusId and pickupStatusId are stored as plain ints and
 * never checked against them.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryItemDTO extends BaseDTO {

	/**
	 * Pickup progress codes 1 to 3. Nothing in this class compares pickupStatusId with them, so
	 * any int read from JSON is kept.
	 */
	public static final int DELIVERY_ITEM_PICKUP_STATUS_WAITING_FOR_PICKUP = 1;
	public static final int DELIVERY_ITEM_PICKUP_STATUS_PARTIAL_PICKUP = 2;
	public static final int DELIVERY_ITEM_PICKUP_STATUS_PICKUP_COMPLETED = 3;

	// Constants for line item type
	public static final int DELIVERY_ITEM_STRING = 1;
	public static final int DELIVERY_ITEM_PRODUCT = 2;

	/**
	 * Codes 0 to 2, starting from zero unlike the other groups; no method in this class reads
	 * them.
	 */
	public static final int DELIVER_DELIVERY_ITEMS_TYPE_EMPTY = 0;
	public static final int DELIVER_DELIVERY_ITEMS_TYPE_WORK_ORDER = 1;
	public static final int DELIVER_DELIVERY_ITEMS_TYPE_USER_INVENTORY = 2;

	// Status Ids
	public static final int DELIVERY_ITEM_STATUS_NOT_DELIVERED = 1;
	/**
	 * Delivery status codes 1 to 3; setStatusId and fromJson store whatever int they are given.
	 */
	public static final int DELIVERY_ITEM_STATUS_DELIVERED = 2;
	public static final int DELIVERY_ITEM_STATUS_PARTIALLY_DELIVERED = 3;


	/**
	 * Static, so Gson leaves it out of the toJson output.
	 */
	private static final long serialVersionUID = 973439987694805821L;
	private long deliveryItemId;
	private String name;
	private String desc;
	private String statusName;

	private int entityTypeId;
	private long entityId;

	/**
	 * Quantities are doubles, so fractional amounts are kept; fromJson reads them with getDouble,
	 * which also accepts numeric strings such as "2.5".
	 */
	private double quantity;
	private double quantityDelivered;
	private double quantityPickedUp;
	/**
	 * Volume and weight are held as free text and copied unchanged from the JSON strings.
	 */
	private String volume;
	private String weight;

	private int statusId;
	private int pickupStatusId;
	/**
	 * Each serial-number field is one String; this class does not split or count its contents.
	 */
	private String serialNumbersTotal;
	private String serialNumbersDelivered;
	private String serialNumbersPickedUp;

	private String externalId;
	private long workOrderId;

	private String category;
	private String subCategory;
	private String model;
	private String sku;

	private String geName;
	private String geStatus;
	private String geCategoryName;

	private long geId;
	private long geOptionId;

	private String shortText;
	private String longText;

	/**
	 * Read with getLong, so a JSON number or a numeric string both work; a missing key leaves 0.
	 */
	private long deliveredDate;

	private boolean pickup;

	private String uomName;
	private long uomId;

	/**
	 * Null until fromJson meets a customFields key; Gson then writes it as a nested object.
	 */
	private FilledFormDTO customFields;

	public String getGeName() {
		return geName;
	}

	public void setGeName(String geName) {
		this.geName = geName;
	}

	public String getLongText() {
		return longText;
	}

	public void setLongText(String longText) {
		this.longText = longText;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}

	public long getGeOptionId() {
		return geOptionId;
	}

	public void setGeOptionId(long geOptionId) {
		this.geOptionId = geOptionId;
	}

	public long getGeId() {
		return geId;
	}

	public void setGeId(long geId) {
		this.geId = geId;
	}

	public String getGeCategoryName() {
		return geCategoryName;
	}

	public void setGeCategoryName(String geCategoryName) {
		this.geCategoryName = geCategoryName;
	}

	public String getGeStatus() {
		return geStatus;
	}

	public void setGeStatus(String geStatus) {
		this.geStatus = geStatus;
	}

	public long getDeliveryItemId() {
		return deliveryItemId;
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

	public void setDeliveryItemId(long deliveryItemId) {
		this.deliveryItemId = deliveryItemId;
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

	public String getName() {
		return name;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setSerialNumbersDelivered(String serialNumbersDelivered) {
		this.serialNumbersDelivered = serialNumbersDelivered;
	}


	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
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

	public long getDeliveredDate() {
		return deliveredDate;
	}

	public void setDeliveredDate(long deliveredDate) {
		this.deliveredDate = deliveredDate;
	}

	public int getPickupStatusId() {
		return pickupStatusId;
	}

	public void setPickupStatusId(int pickupStatusId) {
		this.pickupStatusId = pickupStatusId;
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
	 * Null or empty text is ignored. A parse failure is discarded and leaves the instance
	 * unchanged, because parsing finishes before any field is assigned.
	 */
	public void fromJson(String jsonString) {
		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				fromJson(jsonObject);
			} catch (JSONException e) {
			}

		}
	}

	/**
	 * Keys are handled in the order below. The first value that fails to convert throws, so fields
	 * read before it remain set, every later key is skipped, and the catch discards the error.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {

				if (!jsonObject.isNull("deliveryItemId")) {

					this.setDeliveryItemId(jsonObject.getLong("deliveryItemId"));
				}

				if (!jsonObject.isNull("name")) {
					this.setName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("desc")) {
					this.setDesc(jsonObject.getString("desc"));
				}
				if (!jsonObject.isNull("statusName")) {
					this.setStatusName(jsonObject.getString("statusName"));
				}

				if (!jsonObject.isNull("entityTypeId")) {
					this.setEntityTypeId(jsonObject.getInt("entityTypeId"));
				}
				if (!jsonObject.isNull("entityId")) {
					this.setEntityId(jsonObject.getLong("entityId"));
				}

				// quantity, quantityDelivered and quantityPickedUp are read independently; nothing
				// checks that delivered or picked-up amounts stay within quantity.
				if (!jsonObject.isNull("quantity")) {
					this.setQuantity(jsonObject.getDouble("quantity"));
				}
				if (!jsonObject.isNull("quantityDelivered")) {
					this.setQuantityDelivered(jsonObject.getDouble("quantityDelivered"));
				}

				if (!jsonObject.isNull("quantityPickedUp")) {
					this.setQuantityPickedUp(jsonObject.getDouble("quantityPickedUp"));
				}

				if (!jsonObject.isNull("serialNumbersTotal")) {
					this.setSerialNumbersTotal(jsonObject.getString("serialNumbersTotal"));
				}
				if (!jsonObject.isNull("serialNumbersDelivered")) {
					this.setSerialNumbersDelivered(jsonObject.getString("serialNumbersDelivered"));
				}
				if (!jsonObject.isNull("serialNumbersPickedUp")) {
					this.setSerialNumbersPickedUp(jsonObject.getString("serialNumbersPickedUp"));
				}

				if (!jsonObject.isNull("weight")) {
					this.setWeight(jsonObject.getString("weight"));
				}
				if (!jsonObject.isNull("volume")) {
					this.setVolume(jsonObject.getString("volume"));
				}

				if (!jsonObject.isNull("statusId")) {
					this.setStatusId(jsonObject.getInt("statusId"));
				}
				if (!jsonObject.isNull("pickupStatusId")) {
					this.setPickupStatusId(jsonObject.getInt("pickupStatusId"));

				}

				if (!jsonObject.isNull("externalId")) {
					this.setExternalId(jsonObject.getString("externalId"));
				}

				// These two fields are read under the names category and subCategory that toJson
				// writes, and also under the keys catgegory and subCatgegory.
				if (!jsonObject.isNull("catgegory")) {
					this.setCategory(jsonObject.getString("catgegory"));
				}
				// Read after the catgegory key, so when both keys are present this one wins;
				// {"catgegory":"A","category":"B"} leaves category as "B".
				if (!jsonObject.isNull("category")) {
					this.setCategory(jsonObject.getString("category"));
				}
				if (!jsonObject.isNull("subCatgegory")) {
					this.setSubCategory(jsonObject.getString("subCatgegory"));
				}
				// The same precedence applies here: subCategory overrides subCatgegory when both
				// are present.
				if (!jsonObject.isNull("subCategory")) {
					this.setSubCategory(jsonObject.getString("subCategory"));
				}
				if (!jsonObject.isNull("model")) {
					this.setModel(jsonObject.getString("model"));
				}
				if (!jsonObject.isNull("sku")) {
					this.setSku(jsonObject.getString("sku"));
				}

				if (!jsonObject.isNull("geName")) {
					this.setGeName(jsonObject.getString("geName"));
				}

				if (!jsonObject.isNull("geStatus")) {
					this.setGeStatus(jsonObject.getString("geStatus"));
				}

				if (!jsonObject.isNull("geCategoryName")) {
					this.setGeCategoryName(jsonObject.getString("geCategoryName"));
				}

				if (!jsonObject.isNull("geId")) {
					this.setGeId(jsonObject.getLong("geId"));
				}

				if (!jsonObject.isNull("geOptionId")) {
					this.setGeOptionId(jsonObject.getLong("geOptionId"));
				}

				if (!jsonObject.isNull("shortText")) {
					this.setShortText(jsonObject.getString("shortText"));
				}

				if (!jsonObject.isNull("longText")) {
					this.setLongText(jsonObject.getString("longText"));
				}

				if (!jsonObject.isNull("deliveredDate")) {
					this.setDeliveredDate(jsonObject.getLong("deliveredDate"));
				}

				if (!jsonObject.isNull("workOrderId")) {
					this.setWorkOrderId(jsonObject.getLong("workOrderId"));
				}

				// getBoolean accepts true or false, and also the strings "true" and "false" in any
				// letter case.
				if (!jsonObject.isNull("pickup")) {
					this.setPickup(jsonObject.getBoolean("pickup"));
				}

				if (!jsonObject.isNull("uomName"))
					this.setUomName(jsonObject.getString("uomName"));
				if (!jsonObject.isNull("uomId"))
					this.setUomId(jsonObject.getLong("uomId"));


				// get custom fields
				if (!jsonObject.isNull("customFields")) {
					// Any earlier customFields object is replaced by a fresh one before parsing.
					// If the value is not a JSON object, getJSONObject throws and the empty new
					// instance is left in place.
					customFields = new FilledFormDTO();
					JSONObject customFieldsJsonObject = jsonObject.getJSONObject("customFields");
					if (customFieldsJsonObject != null) {
						customFields.fromJson(customFieldsJsonObject);
					}
				}

			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Gson keys follow the field names, so the output uses category and subCategory, never the
	 * catgegory spellings.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Returns the literal 1, the same value as DELIVERY_ITEM_STRING.
	 */
	public static int getDeliveryItemString() {
		return 1;
	}
}
