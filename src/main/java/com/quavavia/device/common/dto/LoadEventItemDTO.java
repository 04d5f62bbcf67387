/*
 * Carries one load-event item (ids, quantity, scan and serial text, status and labor codes, two
 * flags, a list of selected asset ids and nested asset, product, delivery and work-order objects)
 * and converts it to and from JSON. toJson serializes every field through Gson reflection, keyed
 * by field name, and fromJson(JSONObject) reads the same key names back one by one, handing each
 * nested object to that type's own fromJson. fromJson(String) only parses text and delegates to
 * the JSONObject overload. Parsing merges into the existing instance rather than resetting it, so
 * a reused instance keeps values for keys the input lacks.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadEventItemDTO extends BaseDTO {
	private long loadEventItemId;
	private long loadEventId;
	private int entityTypeId;
	private long entityId;
	private double qty;
	private long workOrderId;
	private String scanId;
	private String serialNumbers;
	private InstalledProductDTO asset;
	private boolean addToInvoice;
	private boolean convertToAsset;
	private int statusId;
	private ProductDTO product;
	private DeliveryItemDTO deliveryItem;
	private WorkOrderPartDTO workOrderPartDTO;
	private int laborPreferenceType;
	
	private WorkOrderPartUsedDTO workOrderPartUsedDTO;
	private WorkOrderAssetProductTypeDTO workOrderAssetProductTypeDTO;
	/**
	 * Stays null until input carries the key; once parsed it is a new ArrayList, never the
	 * caller's array.
	 */
	private List<Long> assetListSelectedForAssetProductType;

	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public long getLoadEventItemId() {
		return loadEventItemId;
	}
	public void setLoadEventItemId(long loadEventItemId) {
		this.loadEventItemId = loadEventItemId;
	}
	public long getLoadEventId() {
		return loadEventId;
	}
	public void setLoadEventId(long loadEventId) {
		this.loadEventId = loadEventId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public long getEntityId() {
		return entityId;
	}
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
	public double getQty() {
		return qty;
	}
	public void setQty(double qty) {
		this.qty = qty;
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	
	public int getLaborPreferenceType() {
		return laborPreferenceType;
	}
	public void setLaborPreferenceType(int laborPreferenceType) {
		this.laborPreferenceType = laborPreferenceType;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public String getScanId() {
		return scanId;
	}
	public void setScanId(String scanId) {
		this.scanId = scanId;
	}
	public String getSerialNumbers() {
		return serialNumbers;
	}
	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}
	
	public InstalledProductDTO getAsset() {
		return asset;
	}
	public void setAsset(InstalledProductDTO asset) {
		this.asset = asset;
	}
	public ProductDTO getProduct() {
		return product;
	}
	public void setProduct(ProductDTO product) {
		this.product = product;
	}
	public DeliveryItemDTO getDeliveryItem() {
		return deliveryItem;
	}
	public void setDeliveryItem(DeliveryItemDTO deliveryItem) {
		this.deliveryItem = deliveryItem;
	}
	
	public WorkOrderPartDTO getWorkOrderPartDTO() {
		return workOrderPartDTO;
	}
	public void setWorkOrderPartDTO(WorkOrderPartDTO workOrderPartDTO) {
		this.workOrderPartDTO = workOrderPartDTO;
	}
	
	public boolean isAddToInvoice() {
		return addToInvoice;
	}
	public boolean isConvertToAsset() {
		return convertToAsset;
	}
	public void setConvertToAsset(boolean convertToAsset) {
		this.convertToAsset = convertToAsset;
	}
	public void setAddToInvoice(boolean addToInvoice) {
		this.addToInvoice = addToInvoice;
	}
	public WorkOrderPartUsedDTO getWorkOrderPartUsedDTO() {
		return workOrderPartUsedDTO;
	}
	public void setWorkOrderPartUsedDTO(WorkOrderPartUsedDTO workOrderPartUsedDTO) {
		this.workOrderPartUsedDTO = workOrderPartUsedDTO;
	}
	public WorkOrderAssetProductTypeDTO getWorkOrderAssetProductTypeDTO() {
		return workOrderAssetProductTypeDTO;
	}
	public void setWorkOrderAssetProductTypeDTO(
			WorkOrderAssetProductTypeDTO workOrderAssetProductTypeDTO) {
		this.workOrderAssetProductTypeDTO = workOrderAssetProductTypeDTO;
	}
	
	public List<Long> getAssetListSelectedForAssetProductType() {
		return assetListSelectedForAssetProductType;
	}
	public void setAssetListSelectedForAssetProductType(
			List<Long> assetListSelectedForAssetProductType) {
		this.assetListSelectedForAssetProductType = assetListSelectedForAssetProductType;
	}
	/**
	 * Gson writes every non-transient field, nested DTOs included, with the field names as keys,
	 * which are the same keys fromJson(JSONObject) looks up.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Null or empty text returns at once, and malformed text is caught and dropped, so in both
	 * cases every field keeps its previous value.
	 */
	public void fromJson(String jsonStr) {
		if (jsonStr == null || jsonStr.length() <= 0) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			fromJson(jsonObj);
		} catch (JSONException jsonEx) {

		}
	}

	/**
	 * A null object changes nothing. A JSONException from any getter stops the whole parse: fields
	 * read before it keep their new values and fields after it keep their old ones, and the
	 * failure is only logged.
	 */
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// leaves the field as it was instead of zeroing it.
				if (!json.isNull("loadEventItemId")) {
					this.loadEventItemId = json.getLong("loadEventItemId");
				}
				
				if (!json.isNull("loadEventId")) {
					this.loadEventId = json.getLong("loadEventId");
				}
				
				if (!json.isNull("entityTypeId")) {
					this.entityTypeId = json.getInt("entityTypeId");
				}
				
				if (!json.isNull("entityId")) {
					this.entityId = json.getLong("entityId");
				}
				
				if (!json.isNull("qty")) {
					this.qty = json.getDouble("qty");
				}
				
				if (!json.isNull("workOrderId")) {
					this.workOrderId = json.getLong("workOrderId");
				}
				
				if (!json.isNull("scanId")) {
					this.scanId = json.getString("scanId");
				}
				
				if (!json.isNull("serialNumbers")) {
					this.serialNumbers = json.getString("serialNumbers");
				}
				
				if (!json.isNull("addToInvoice")) {
					this.addToInvoice = json.getBoolean("addToInvoice");
				}
				
				if (!json.isNull("convertToAsset")) {
					this.convertToAsset = json.getBoolean("convertToAsset");
				}
				
				if (!json.isNull("statusId")) {
					this.statusId = json.getInt("statusId");
				}
				
				if (!json.isNull("laborPreferenceType")) {
					this.laborPreferenceType = json.getInt("laborPreferenceType");
				}
				
				// The list is read before the nested objects, so a bad element here also keeps
				// asset, product, deliveryItem and the three work-order objects from being parsed.
				if(!json.isNull("assetListSelectedForAssetProductType")){
					JSONArray assetListSelectedArray = json.getJSONArray("assetListSelectedForAssetProductType");
                	if(assetListSelectedArray != null){
                		// The field is replaced before the loop runs, so a non-numeric element
                		// leaves it partly filled: [5, "x", 7] leaves the field holding [5].
                		this.assetListSelectedForAssetProductType = new ArrayList<Long>();
    					for (int i=0; i < assetListSelectedArray.length(); i++) {
    						Long index = assetListSelectedArray.getLong(i);
    						this.assetListSelectedForAssetProductType.add(index);
    					}
                	}
				}
				
				// asset, product and deliveryItem are filled into a local DTO and assigned only
				// after the nested fromJson returns, so if getJSONObject throws, the old value
				// stays.
				if(!json.isNull("asset")){
                	JSONObject assetJson= null;
                	InstalledProductDTO assetDto = new InstalledProductDTO();
                	assetJson = json.getJSONObject("asset");
                	if(assetJson != null){
                		assetDto.fromJson(assetJson);
                		this.asset = assetDto;
                	}
                	
                }
				
				if(!json.isNull("product")){
                	JSONObject productJson= null;
                	ProductDTO productDto = new ProductDTO();
                	productJson = json.getJSONObject("product");
                	if(productJson != null){
                		productDto.fromJson(productJson);
                		this.product = productDto;
                	}
                	
                }
				
				if(!json.isNull("deliveryItem")){
                	JSONObject deliveryItemJson= null;
                	DeliveryItemDTO deliveryItemDto = new DeliveryItemDTO();
                	deliveryItemJson = json.getJSONObject("deliveryItem");
                	if(deliveryItemJson != null){
                		deliveryItemDto.fromJson(deliveryItemJson);
                		this.deliveryItem = deliveryItemDto;
                	}
                }
				
				if(!json.isNull("workOrderPartDTO")){
                	JSONObject workOrderPartDTOJson= null;
                	// Unlike asset, product and deliveryItem, these three fields are replaced with
                	// a fresh instance before getJSONObject runs; an input such as
                	// "workOrderPartDTO": 5 therefore leaves an empty WorkOrderPartDTO in the
                	// field and skips the remaining keys.
                	this.workOrderPartDTO = new WorkOrderPartDTO();
                	workOrderPartDTOJson = json.getJSONObject("workOrderPartDTO");
                	if(workOrderPartDTOJson != null){
                		this.workOrderPartDTO.fromJson(workOrderPartDTOJson);
                	}
                }
				
				if(!json.isNull("workOrderAssetProductTypeDTO")){
                	JSONObject workOrderAssetProductTypeDTOJson= null;
                	this.workOrderAssetProductTypeDTO = new WorkOrderAssetProductTypeDTO();
                	workOrderAssetProductTypeDTOJson = json.getJSONObject("workOrderAssetProductTypeDTO");
                	if(workOrderAssetProductTypeDTOJson != null){
                		this.workOrderAssetProductTypeDTO.fromJson(workOrderAssetProductTypeDTOJson);
                	}
                }
				
				if(!json.isNull("workOrderPartUsedDTO")){
					JSONObject workOrderPartUsedDTOJson= null;
                	this.workOrderPartUsedDTO = new WorkOrderPartUsedDTO();
                	workOrderPartUsedDTOJson = json.getJSONObject("workOrderPartUsedDTO");
                	if(workOrderPartUsedDTOJson != null){
                		this.workOrderPartUsedDTO.fromJson(workOrderPartUsedDTOJson);
                	}
        		}
			}catch (JSONException e) {
				// The error is only logged here; the caller gets no signal and the object is left
				// partly updated.
				Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", e);
			}
		}
	}	
}
