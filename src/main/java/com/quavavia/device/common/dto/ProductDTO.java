package com.quavavia.device.common.dto;

import com.quavavia.device.common.dto.billing.UnitOfMeasureDTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

public class ProductDTO extends BaseDTO {

	private long productId;
	private String name;
	private double quantity;
	private double price;
	private String sku;
	private int type;
	private String model;
	private long categoryId;
	private String categoryName;
	private long subCategoryId;
	private String subCategoryName;
	private String brand;
	private String imageUrl;
	private String desc;
	private int inventoryTypeId;
	private double tax;
	private boolean taxIncludedInPrice = true;
	private boolean taxable = true;
	private String serialNumbers;
	private double maxDiscountPercent = -1;
	private double cost;
	private int productType = 1;
	private int preferredStock;
	private int inventoryStatus = 1;
	private int salesPoints;
	private boolean addToStore;
	private long supplierId;
	private String supplierName;
	private String purchaseRef;
	private long storeId;
	private String apiName;
	private boolean competitorProduct;
	private boolean canConvertIntoAsset;
	private String externalId;
	private ProductInventorySummaryDTO productInventorySummaryDTO;
	private Vector<FilledFormDTO> defaultFilledFormList;
	private Vector<UnitOfMeasureDTO> unitOfMeasureList;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getInventoryTypeId() {
		return inventoryTypeId;
	}

	public void setInventoryTypeId(int inventoryTypeId) {
		this.inventoryTypeId = inventoryTypeId;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public boolean isTaxIncludedInPrice() {
		return taxIncludedInPrice;
	}

	public void setTaxIncludedInPrice(boolean taxIncludedInPrice) {
		this.taxIncludedInPrice = taxIncludedInPrice;
	}

	public boolean isTaxable() {
		return taxable;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public double getMaxDiscountPercent() {
		return maxDiscountPercent;
	}

	public void setMaxDiscountPercent(double maxDiscountPercent) {
		this.maxDiscountPercent = maxDiscountPercent;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getPreferredStock() {
		return preferredStock;
	}

	public void setPreferredStock(int preferredStock) {
		this.preferredStock = preferredStock;
	}

	public int getInventoryStatus() {
		return inventoryStatus;
	}

	public void setInventoryStatus(int inventoryStatus) {
		this.inventoryStatus = inventoryStatus;
	}

	public int getSalesPoints() {
		return salesPoints;
	}

	public void setSalesPoints(int salesPoints) {
		this.salesPoints = salesPoints;
	}

	public boolean isAddToStore() {
		return addToStore;
	}

	public void setAddToStore(boolean addToStore) {
		this.addToStore = addToStore;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getPurchaseRef() {
		return purchaseRef;
	}

	public void setPurchaseRef(String purchaseRef) {
		this.purchaseRef = purchaseRef;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public boolean isCompetitorProduct() {
		return competitorProduct;
	}

	public void setCompetitorProduct(boolean competitorProduct) {
		this.competitorProduct = competitorProduct;
	}

	public boolean isCanConvertIntoAsset() {
		return canConvertIntoAsset;
	}

	public void setCanConvertIntoAsset(boolean canConvertIntoAsset) {
		this.canConvertIntoAsset = canConvertIntoAsset;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ProductInventorySummaryDTO getProductInventorySummaryDTO() {
		return productInventorySummaryDTO;
	}

	public void setProductInventorySummaryDTO(ProductInventorySummaryDTO productInventorySummaryDTO) {
		this.productInventorySummaryDTO = productInventorySummaryDTO;
	}

	public Vector<FilledFormDTO> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector<FilledFormDTO> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public Vector<UnitOfMeasureDTO> getUnitOfMeasureList() {
		return unitOfMeasureList;
	}

	public void setUnitOfMeasureList(Vector<UnitOfMeasureDTO> unitOfMeasureList) {
		this.unitOfMeasureList = unitOfMeasureList;
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		JSONArray forms = json == null ? null : json.optJSONArray("defaultFilledFormList");
		if (forms != null) {
			defaultFilledFormList = new Vector<FilledFormDTO>();
			for (int i = 0; i < forms.length(); i++) {
				FilledFormDTO form = new FilledFormDTO();
				form.fromJson(forms.optJSONObject(i));
				defaultFilledFormList.add(form);
			}
		}
	}
}
