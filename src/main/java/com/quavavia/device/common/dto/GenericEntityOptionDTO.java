/*
 * Describes an entity option. It holds display labels (singular, plural, icon name), a type id, an
 * int setting for each related kind (contact, location, customer, work order, asset, product,
 * user, image) and a device on-click action. Public constants give named codes for relation
 * cardinality, option type and on-click action; the fields are plain ints, and nothing here checks
 * them against those codes. Instances are written out with Gson, read back field by field through
 * fromJson, and duplicated through copy.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericEntityOptionDTO extends BaseDTO {

	private int contactType;
	private int locationType;
	private int customerType;
	private int workOrderType;
	private long typeId;
	private int assetType;
	private int productType;
	private int userType;
	private int imageType;
	
	private String singular;
	private String plural;
	private String iconName;
	
	/**
	 * Cardinality codes 1 to 4, pairing one or many generic entities with one or many entities of
	 * another kind.
	 */
	public static final int MANY_GEN_ENTITY_MANY_ENTITY = 4;
	public static final int MANY_GEN_ENTITY_ONE_ENTITY = 3;
	public static final int ONE_GEN_ENTITY_MANY_ENTITY = 2;
	public static final int ONE_GEN_ENTITY_ONE_ENTITY = 1;
	
	/**
	 * Option type codes from 0 (none) to 2 (many).
	 */
	public static final int ENTITY_OPTION_TYPE_MANY = 2;
	public static final int ENTITY_OPTION_TYPE_ONE = 1;
	public static final int ENTITY_OPTION_TYPE_NONE = 0;
	
	/**
	 * Codes for deviceOnClickActionType; the field defaults to 0, which matches neither code.
	 */
	public static final int DEVICE_ON_CLICK_SHOW_VIEW = 1;
	public static final int DEVICE_ON_CLICK_SHOW_DOCUMENTS = 2;

	private int deviceOnClickActionType;
	public int getDeviceOnClickActionType() {
		return deviceOnClickActionType;
	}

	public void setDeviceOnClickActionType(int deviceOnClickActionType) {
		this.deviceOnClickActionType = deviceOnClickActionType;
	}

	public String getSingular() {
		return singular;
	}

	public void setSingular(String singular) {
		this.singular = singular;
	}

	public String getPlural() {
		return plural;
	}

	public void setPlural(String plural) {
		this.plural = plural;
	}

	public long getTypeId() {
		return typeId;
	}

	public int getContactType() {
		return contactType;
	}

	public int getLocationType() {
		return locationType;
	}

	public int getCustomerType() {
		return customerType;
	}

	public int getWorkOrderType() {
		return workOrderType;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public void setWorkOrderType(int workOrderType) {
		this.workOrderType = workOrderType;
	}
	
	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public int getAssetType() {
		return assetType;
	}

	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}
	
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
	
	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
	
	public GenericEntityOptionDTO copy() {
		
		// Copies every field declared in this class. Strings are shared references, which is
		// harmless because String is immutable. Fields inherited from BaseDTO are not set here.
		GenericEntityOptionDTO dto = new GenericEntityOptionDTO();
		dto.setTypeId(typeId);
		dto.setContactType(contactType);
		dto.setCustomerType(customerType);
		dto.setLocationType(locationType);
		dto.setWorkOrderType(workOrderType);
		dto.setAssetType(assetType);
		dto.setProductType(productType);
		dto.setImageType(imageType);
		dto.setUserType(userType);
		dto.setSingular(singular);
		dto.setPlural(plural);
		dto.setIconName(iconName);
		dto.setDeviceOnClickActionType(deviceOnClickActionType);
		
		return dto;
	}

	
	@Override
	public String toJson() {
		// Gson skips static fields, so the constants are not written, only the instance fields.
		return new Gson().toJson(this);
	}

	@Override
	public void fromJson(org.json.JSONObject json) {
		
		// A missing or null key leaves its field unchanged. getInt throws JSONException on a
		// non-numeric value; that exception is swallowed and ends parsing, so fields read earlier
		// keep their new values.
		if(json!=null){
			try {
				if(!json.isNull("typeId")){
					typeId = json.getLong("typeId");
				}
				
				if(!json.isNull("contactType")){
					contactType = json.getInt("contactType");
				}
				
				if(!json.isNull("customerType")){
					customerType = json.getInt("customerType");
				}
				
				if(!json.isNull("locationType")){
					locationType = json.getInt("locationType");
				}
				
				if(!json.isNull("workOrderType")){
					workOrderType = json.getInt("workOrderType");
				}
				
				if(!json.isNull("assetType")){
					assetType = json.getInt("assetType");
				}
				
				if(!json.isNull("userType")){
					userType = json.getInt("userType");
				}
				
				if(!json.isNull("productType")){
					productType = json.getInt("productType");
				}
				
				if(!json.isNull("imageType")){
					imageType = json.getInt("imageType");
				}
				
				if(!json.isNull("deviceOnClickActionType")){
					deviceOnClickActionType = json.getInt("deviceOnClickActionType");
				}
				
				if(!json.isNull("singular")){
					singular = json.getString("singular");
				}
				
				if(!json.isNull("plural")){
					plural = json.getString("plural");
				}

				if(!json.isNull("iconName")){
					iconName = json.getString("iconName");
				}
				
			} catch (JSONException e) {
			}
		}
		
	}

	@Override
	public void fromJson(String json) {
		// Null or empty text is ignored, and malformed JSON is swallowed, leaving the object
		// unchanged.
		if(json!=null && json.length()>0){
			try {
				fromJson(new JSONObject(json));
			} catch (JSONException e) {
			}
		}
	}
}
