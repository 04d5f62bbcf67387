/*
 * Holds one installed product record as a mutable bean and moves it between JSON and the object.
 * fromJson walks an already parsed org.json object key by key, copying each present, non-null
 * value into its field, and builds nested AddressDTO, FilledFormDTO and AssetMaintenanceDTO
 * objects for the address, currentAddress and two list keys. toJson goes the other way through
 * Gson reflection over the fields. The getters and setters only read and write fields, so an id
 * and the object it goes with, such as addressId and address, are never kept in step by this
 * class.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vector is used without type arguments throughout, and the annotation silences the raw-type
 * warnings; element types rest on convention, for example fromJson puts only FilledFormDTO objects
 * in defaultFilledFormList.
 */
@SuppressWarnings("rawtypes")
public class InstalledProductDTO extends BaseDTO{

	/**
	 * Primitive ids and dates start at 0 and strings at null; fromJson leaves them so when a key
	 * is missing or JSON null, so after parsing a 0 cannot be told apart from an absent key.
	 */
	private long installedProductId;
	private String serialNumber;
	private long customerId;
	private long addressId;
	private long currentAddressId;
	private long productId;
	/**
	 * Set only through setProduct; fromJson reads neither product nor productId, so both keep
	 * their earlier values after parsing unless set separately.
	 */
	private ProductDTO product;
	private long categoryId;
	private long subCategoryId;
	private String modelNumber;
	private String sku;
	private String description;
	/**
	 * warrantyStartDate and warrantyEndDate are independent longs; nothing here checks that the
	 * end comes after the start.
	 */
	private long warrantyStartDate;
	private long warrantyEndDate;
	private String warrantyDescription;
	private String categoryName;
	private String subCategoryName;
	private String name;
	private long actualStartDate;
	private long createdBy;
	/**
	 * currentAddress and address are separate AddressDTO objects read from their own keys; setting
	 * either does not change currentAddressId or addressId.
	 */
	private AddressDTO currentAddress;
	private String  status;
	private String typeName;
	private AddressDTO address;
	private String createdByName;
	private String customerName;
	private long imgId;
	private String assetTag;
	private String rfidTag;
	private String beaconTag;
	private String barcodeTag;
	/**
	 * An int read with getInt, unlike the long ids around it.
	 */
	private int inventoryEntityTypeId;
	private long inventoryEntityId;
	private String inventoryEntityName;
	private long inventoryStartDate;
	
	private long assetProductTypeId;
	
	/**
	 * These codes share the workOrderAssetStatusType prefix; that field starts at 0, the same
	 * value as WORK_ORDER_ASSET_STATUS_TYPE_MAINTENANCE, so if it is compared against these codes,
	 * an object never given a value matches MAINTENANCE.
	 */
	public static final int WORK_ORDER_ASSET_STATUS_TYPE_MAINTENANCE = 0;
	public static final int WORK_ORDER_ASSET_STATUS_TYPE_INSTALLATION = 1;
	public static final int WORK_ORDER_ASSET_STATUS_TYPE_PICKUP = 2;
	
	/**
	 * Both values are nonzero, so an int left at its default 0 matches neither.
	 */
	public static final int OPEN = 1;
	public static final int CLOSED = 2;
	
	private int workOrderAssetStatusType;
	

	public long getInstalledProductId() {
		return installedProductId;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public long getCustomerId() {
		return customerId;
	}
	public long getAddressId() {
		return addressId;
	}
	
	public long getCurrentAddressId() {
		return currentAddressId;
	}
	public long getProductId() {
		return productId;
	}
	public ProductDTO getProduct() {
		return product;
	}
	/**
	 * Returns the stored Vector itself, not a copy, so callers that add or remove items change
	 * this object; fromJson never fills notes, so it stays null unless setNotes was called.
	 */
	public Vector getNotes() {
		return notes;
	}
	
	public void setInstalledProductId(long installedProductId) {
		this.installedProductId = installedProductId;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}
	public void setCurrentAddressId(long currentAddressId) {
		this.currentAddressId = currentAddressId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public void setProduct(ProductDTO product) {
		this.product = product;
	}
	public void setNotes(Vector notes) {
		this.notes = notes;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public long getSubCategoryId() {
		return subCategoryId;
	}
	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	public String getModelNumber() {
		return modelNumber;
	}
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getWarrantyStartDate() {
		return warrantyStartDate;
	}
	public void setWarrantyStartDate(long warrantyStartDate) {
		this.warrantyStartDate = warrantyStartDate;
	}
	public long getWarrantyEndDate() {
		return warrantyEndDate;
	}
	public void setWarrantyEndDate(long warrantyEndDate) {
		this.warrantyEndDate = warrantyEndDate;
	}
	public String getWarrantyDescription() {
		return warrantyDescription;
	}
	public void setWarrantyDescription(String warrantyDescription) {
		this.warrantyDescription = warrantyDescription;
	}
	
	
	
	private String projectName;
	private long projectLeaderId;
	
	
	private String projectLeaderName;
	
	private long projectCrewLeaderId;
	private String projectCrewLeaderName;
	
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public long getProjectLeaderId() {
		return projectLeaderId;
	}

	public void setProjectLeaderId(long projectLeaderId) {
		this.projectLeaderId = projectLeaderId;
	}

	public String getProjectLeaderName() {
		return projectLeaderName;
	}

	public void setProjectLeaderName(String projectLeaderName) {
		this.projectLeaderName = projectLeaderName;
	}

	public long getProjectCrewLeaderId() {
		return projectCrewLeaderId;
	}

	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}

	public String getProjectCrewLeaderName() {
		return projectCrewLeaderName;
	}

	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}

	private long projectCrewId;
	private String projectCrewName;
	
	
	public long getProjectCrewId() {
		return projectCrewId;
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getProjectCrewName() {
		return projectCrewName;
	}

	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}
	
	
	
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getSubCategoryName() {
		return subCategoryName;
	}
	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Null on a new object; once fromJson gets past its address steps this is a non-null Vector,
	 * empty when the key is absent.
	 */
	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}
	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
	
	
	
	public long getActualStartDate() {
		return actualStartDate;
	}
	public void setActualStartDate(long actualStartDate) {
		this.actualStartDate = actualStartDate;
	}
	public long getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
	public AddressDTO getAddress() {
		return address;
	}
	public void setAddress(AddressDTO address) {
		this.address = address;
	}
	public AddressDTO getCurrentAddress() {
		return currentAddress;
	}
	public void setCurrentAddress(AddressDTO currentAddress) {
		this.currentAddress = currentAddress;
	}
	public String getCreatedByName() {
		return createdByName;
	}
	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	
	
	
	public long getTypeId() {
		return typeId;
	}
	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	
	/**
	 * statusId and the status string come from separate keys and neither is derived from the
	 * other.
	 */
	public long getStatusId() {
		return statusId;
	}
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}
	/**
	 * Holds AssetMaintenanceDTO items when filled by fromJson, and is reset to an empty Vector by
	 * each call that reaches that step.
	 */
	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}
	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}
	public long getAssignedToUserId() {
		return assignedToUserId;
	}
	public void setAssignedToUserId(long assignedToUserId) {
		this.assignedToUserId = assignedToUserId;
	}
	public String getAssignedToUserName() {
		return assignedToUserName;
	}
	public void setAssignedToUserName(String assignedToUserName) {
		this.assignedToUserName = assignedToUserName;
	}
	
	
	public long getImgId() {
		return imgId;
	}
	public void setImgId(long imgId) {
		this.imgId = imgId;
	}
	
	/**
	 * These fields are declared after the accessors that use them; Java allows this for fields, so
	 * the order has no effect.
	 */
	private long typeId;
	private String assignedToUserName;
	private long assignedToUserId;
	private Vector notes;
	/**
	 * Protected, unlike its neighbours, so subclasses and classes in this package can reach the
	 * list without the accessors.
	 */
	protected Vector defaultFilledFormList;
	private Vector maintenanceServiceList;
	
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	private long projectId;
	private long statusId;
	private long dueDate;
	
	
	
	public long getDueDate() {
		return dueDate;
	}
	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}
	public String getAssetTag() {
		return assetTag;
	}
	public void setAssetTag(String assetTag) {
		this.assetTag = assetTag;
	}
	public String getRfidTag() {
		return rfidTag;
	}
	public void setRfidTag(String rfidTag) {
		this.rfidTag = rfidTag;
	}
	public String getBeaconTag() {
		return beaconTag;
	}
	public void setBeaconTag(String beaconTag) {
		this.beaconTag = beaconTag;
	}
	public String getBarcodeTag() {
		return barcodeTag;
	}
	public void setBarcodeTag(String barcodeTag) {
		this.barcodeTag = barcodeTag;
	}
	
	
	
	
	
	public int getWorkOrderAssetStatusType() {
		return workOrderAssetStatusType;
	}
	public void setWorkOrderAssetStatusType(int workOrderAssetStatusType) {
		this.workOrderAssetStatusType = workOrderAssetStatusType;
	}
	
	
	public int getInventoryEntityTypeId() {
		return inventoryEntityTypeId;
	}
	public void setInventoryEntityTypeId(int inventoryEntityTypeId) {
		this.inventoryEntityTypeId = inventoryEntityTypeId;
	}

	
	public long getInventoryEntityId() {
		return inventoryEntityId;
	}
	public void setInventoryEntityId(long inventoryEntityId) {
		this.inventoryEntityId = inventoryEntityId;
	}
	public String getInventoryEntityName() {
		return inventoryEntityName;
	}
	public void setInventoryEntityName(String inventoryEntityName) {
		this.inventoryEntityName = inventoryEntityName;
	}
	
	
	public long getInventoryStartDate() {
		return inventoryStartDate;
	}
	public void setInventoryStartDate(long inventoryStartDate) {
		this.inventoryStartDate = inventoryStartDate;
	}
	
	public long getAssetProductTypeId() {
		return assetProductTypeId;
	}
	public void setAssetProductTypeId(long assetProductTypeId) {
		this.assetProductTypeId = assetProductTypeId;
	}
	/**
	 * Fills this object from a parsed JSONObject; a null argument leaves it untouched. Scalar keys
	 * are copied only when present and not JSON null, so missing keys keep what the object held
	 * and repeated calls merge rather than reset. A JSONException, such as a string that getLong
	 * cannot turn into a number, ends parsing at that key and is dropped: fields copied before it
	 * keep their new values, and later ones, including the two lists, stay as they were.
	 */
	public void fromJson(JSONObject jsonObject){
		
		JSONArray jArray =null;
		
		if(jsonObject != null){
			
			try {
				
				// For input {"installedProductId":42,"name":null}, installedProductId becomes 42
				// and name keeps its previous value, since isNull is true both for JSON null and
				// for an absent key.
				if((!jsonObject.isNull("installedProductId"))){
            		this.installedProductId = jsonObject.getLong("installedProductId");
	            }
				
				if((!jsonObject.isNull("name"))){
            		this.name = jsonObject.getString("name");
	            }
				
				if((!jsonObject.isNull("categoryName"))){
            		this.categoryName = jsonObject.getString("categoryName");
	            }
				
				if((!jsonObject.isNull("subCategoryName"))){
            		this.subCategoryName = jsonObject.getString("subCategoryName");
	            }
				
				if((!jsonObject.isNull("customerId"))){
            		this.customerId = jsonObject.getLong("customerId");
	            }
				
				if((!jsonObject.isNull("categoryId"))){
            		this.categoryId = jsonObject.getLong("categoryId");
	            }
				
				if((!jsonObject.isNull("subCategoryId"))){
            		this.subCategoryId = jsonObject.getLong("subCategoryId");
	            }

				if((!jsonObject.isNull("subCategoryId"))){
            		this.subCategoryId = jsonObject.getLong("subCategoryId");
	            }
				
				
				
				if((!jsonObject.isNull("serialNumber"))){
            		this.serialNumber = jsonObject.getString("serialNumber");
	            }
				
				if((!jsonObject.isNull("modelNumber"))){
            		this.modelNumber = jsonObject.getString("modelNumber");
	            }
				
				if((!jsonObject.isNull("sku"))){
            		this.sku = jsonObject.getString("sku");
	            }
				
				if((!jsonObject.isNull("description"))){
            		this.description = jsonObject.getString("description");
	            }
				
				if((!jsonObject.isNull("warrantyStartDate"))){
            		this.warrantyStartDate = jsonObject.getLong("warrantyStartDate");
	            }
				
				
				if((!jsonObject.isNull("warrantyEndDate"))){
            		this.warrantyEndDate = jsonObject.getLong("warrantyEndDate");
	            }
				
				if((!jsonObject.isNull("warrantyDescription"))){
            		this.warrantyDescription = jsonObject.getString("warrantyDescription");
	            }
				
				if((!jsonObject.isNull("actualStartDate"))){
            		this.actualStartDate = jsonObject.getLong("actualStartDate");
	            }
				
				if((!jsonObject.isNull("createdBy"))){
            		this.createdBy = jsonObject.getLong("createdBy");
	            }
				
				
				if((!jsonObject.isNull("createdByName"))){
            		this.createdByName = jsonObject.getString("createdByName");
	            }
				
				if((!jsonObject.isNull("customerName"))){
            		this.customerName = jsonObject.getString("customerName");
	            }
				
				if((!jsonObject.isNull("typeId"))){
            		this.typeId = jsonObject.getLong("typeId");
	            }
				
				if((!jsonObject.isNull("typeName"))){
            		this.typeName = jsonObject.getString("typeName");
	            }
				
				if((!jsonObject.isNull("statusId"))){
            		this.statusId = jsonObject.getLong("statusId");
	            }
				
				if((!jsonObject.isNull("status"))){
            		this.status = jsonObject.getString("status");
	            }
				
				if((!jsonObject.isNull("assignedToUserId"))){
            		this.assignedToUserId = jsonObject.getLong("assignedToUserId");
	            }
				
				if((!jsonObject.isNull("assignedToUserName"))){
            		this.assignedToUserName = jsonObject.getString("assignedToUserName");
	            }
				
				if((!jsonObject.isNull("imgId"))){
            		this.imgId = jsonObject.getLong("imgId");
	            }
				
				if((!jsonObject.isNull("addressId"))){
            		this.addressId = jsonObject.getLong("addressId");
	            }
				
				if((!jsonObject.isNull("currentAddressId"))){
            		this.currentAddressId = jsonObject.getLong("currentAddressId");
	            }
				
				if((!jsonObject.isNull("projectId"))){
            		this.projectId = jsonObject.getLong("projectId");
	            }
				
				if((!jsonObject.isNull("projectName"))){
            		this.projectName = jsonObject.getString("projectName");
	            }
				
				if((!jsonObject.isNull("projectLeaderId"))){
            		this.projectLeaderId = jsonObject.getLong("projectLeaderId");
	            }
				
				if((!jsonObject.isNull("projectLeaderName"))){
            		this.projectLeaderName = jsonObject.getString("projectLeaderName");
	            }
				
				if((!jsonObject.isNull("projectCrewId"))){
            		this.projectCrewId = jsonObject.getLong("projectCrewId");
	            }
				
				
				if((!jsonObject.isNull("projectCrewName"))){
            		this.projectCrewName = jsonObject.getString("projectCrewName");
	            }
				
				
				if((!jsonObject.isNull("projectCrewLeaderId"))){
            		this.projectCrewLeaderId = jsonObject.getLong("projectCrewLeaderId");
	            }
				
				if((!jsonObject.isNull("projectCrewLeaderName"))){
            		this.projectCrewLeaderName = jsonObject.getString("projectCrewLeaderName");
	            }
				
				if((!jsonObject.isNull("dueDate"))){
            		this.dueDate = jsonObject.getLong("dueDate");
	            }
				
				
				if((!jsonObject.isNull("assetTag"))){
            		this.assetTag = jsonObject.getString("assetTag");
	            }
				
				if((!jsonObject.isNull("barcodeTag"))){
            		this.barcodeTag = jsonObject.getString("barcodeTag");
	            }
				
				if((!jsonObject.isNull("rfIdTag"))){
            		this.rfidTag = jsonObject.getString("rfIdTag");
	            }
				
				if((!jsonObject.isNull("beaconTag"))){
            		this.beaconTag = jsonObject.getString("beaconTag");
	            }
				
				if((!jsonObject.isNull("inventoryEntityId"))){
            		this.inventoryEntityId = jsonObject.getLong("inventoryEntityId");
	            }
				
				if((!jsonObject.isNull("inventoryEntityTypeId"))){
            		this.inventoryEntityTypeId = jsonObject.getInt("inventoryEntityTypeId");
	            }

				if((!jsonObject.isNull("inventoryEntityName"))){
            		this.inventoryEntityName = jsonObject.getString("inventoryEntityName");
	            }
				
				if((!jsonObject.isNull("inventoryStartDate"))){
            		this.inventoryStartDate = jsonObject.getLong("inventoryStartDate");
	            }
				
				if((!jsonObject.isNull("assetProductTypeId"))){
            		this.assetProductTypeId = jsonObject.getLong("assetProductTypeId");
	            }
				
				if((!jsonObject.isNull("workOrderAssetStatusType"))){
            		this.workOrderAssetStatusType = jsonObject.getInt("workOrderAssetStatusType");
	            }
				
				// A present address key must hold a JSON object; otherwise getJSONObject throws
				// JSONException and parsing ends here. The new AddressDTO replaces any earlier
				// address.
				if((!jsonObject.isNull("address"))){
					AddressDTO addressDTO = new AddressDTO();
            		JSONObject addressObj = jsonObject.getJSONObject("address");
            		
            		if(addressObj != null){
            			 addressDTO.fromJson(addressObj);
            			 this.setAddress(addressDTO);
            		}
	            }
				
				
				// Same steps as for address, filling currentAddress from its own key.
				if((!jsonObject.isNull("currentAddress"))){
					AddressDTO addressDTO = new AddressDTO();
            		JSONObject addressObj = jsonObject.getJSONObject("currentAddress");
            		
            		if(addressObj != null){
            			 addressDTO.fromJson(addressObj);
            			 this.setCurrentAddress(addressDTO);
            		}
	            }
				
				
				// The list is replaced with a fresh empty Vector before reading, so items from an
				// earlier call or setter are dropped even when the key is absent; an array of 3
				// objects yields 3 FilledFormDTO items in array order.
				defaultFilledFormList = new Vector();
				if((!jsonObject.isNull("defaultFilledFormList"))){
            		jArray = jsonObject.getJSONArray("defaultFilledFormList");
            		
            		if(jArray != null){
            			// getJSONObject throws on an element that is not an object, which ends the
            			// loop and the whole parse; items added before it stay in the list.
            			for (int i=0;i < jArray.length(); i++){
            				JSONObject jObj = jArray.getJSONObject(i);
            				if(jObj != null){
            					FilledFormDTO filledFormDTO = new FilledFormDTO();
            					filledFormDTO.fromJson(jObj);
            					defaultFilledFormList.add(filledFormDTO);
            					
            				}
            				
            			}
            		}
	            }
				
				
				// Same reset-then-fill steps as defaultFilledFormList, here producing
				// AssetMaintenanceDTO items.
				maintenanceServiceList = new Vector();
				if((!jsonObject.isNull("maintenanceServiceList"))){
            		jArray = jsonObject.getJSONArray("maintenanceServiceList");
            		
            		if(jArray != null){
            			for (int i=0;i < jArray.length(); i++){
            				JSONObject jObj = jArray.getJSONObject(i);
            				if(jObj != null){
            					AssetMaintenanceDTO assetMaintenanceDTO = new AssetMaintenanceDTO();
            					assetMaintenanceDTO.fromJson(jObj);
            					maintenanceServiceList.add(assetMaintenanceDTO);
            				}
            				
            			}
            		}
	            }
			} catch (JSONException e1) {
				
			}	
		}
	}	
	
	/**
	 * Serializes through Gson reflection instead of mirroring fromJson: JSON keys are the declared
	 * field names, static constants are left out, null fields are omitted under Gson's default
	 * settings, and inherited BaseDTO fields are included too.
	 */
	public String toJson(){
		Gson gson =  new Gson();  
		return gson.toJson(this);
	}
	
	
}
