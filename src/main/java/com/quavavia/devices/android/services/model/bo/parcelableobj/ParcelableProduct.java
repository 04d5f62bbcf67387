/*
 * Carries one product's data between a ProductDTO and Android's Parcel format so it can be passed
 * between components, and does some text formatting and tax arithmetic on it. An instance can be
 * built empty, from a ProductDTO through readFromProductDTO, or from a Parcel through CREATOR, and
 * convertToDto turns it back into a ProductDTO. writeToParcel and the Parcel constructor share one
 * fixed field order, including the two count-prefixed lists, and both must stay in step. Nested
 * filled forms, units of measure and the inventory summary are converted by their own Parcelable
 * wrappers. The price helpers combine price, tax, taxable and priceIncludesTax with a tax rate the
 * caller passes in.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.billing.UnitOfMeasureDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A mutable holder whose list getters return the live lists, so a caller's changes to them are
 * carried into later parceling and DTO conversion.
 */
public class ParcelableProduct implements Parcelable {

    protected long productId;
    protected String name;
    protected double qty;
    protected double price;
    protected String sku;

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

    /**
     * A fixed tax amount, not a rate. getPricePlusTax and getCalcTax use it only when the price
     * excludes tax and either taxable is false or the rate passed in is not positive.
     */
    private double tax;
    /**
     * This default and taxable's default of true only hold after the no-arg constructor, because
     * readFromProductDTO and the Parcel constructor overwrite both.
     */
    private boolean priceIncludesTax = true;

    private boolean taxable = true;


    /**
     * Comma-separated serial numbers, which getSerialNumbersAsList splits without trimming.
     */
    private String serialNumbers;

    private double maxDiscountPercent = -1;
    private double cost;
    private int productType = 1;
    private int preferredStock = 0;
    private int inventoryStatus = 1;
    private int salesPoints = 0;
    private boolean addToStore = false;

    private long productSupplierId;
    private String productSupplierName;
    private String purchaseRef;

    private long storeId;

    private String apiName;

    private boolean competitorProduct;

    private boolean canConvertIntoAsset;
    private String externalId;

    /**
     * This list is created in each constructor, not at its declaration. readFromProductDTO and the
     * Parcel constructor append to it, so it must be non-null before they run.
     */
    private List<ParcelableUnitOfMeasure> unitOfMeasureList ;

    private ParcelableProductInventorySummary productInventorySummary;

    /**
     * It is set at its declaration, so it already exists when any constructor body appends to it.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<>();

    /**
     * Every other field keeps its declared default, for example maxDiscountPercent -1, productType
     * 1 and inventoryStatus 1.
     */
    public ParcelableProduct() {
        this.unitOfMeasureList = new ArrayList<>();
    }


    /**
     * Returns the live list, not a copy. A null set through the setter is written to a parcel as a
     * count of 0 and converted to an empty Vector.
     */
    public List<ParcelableFilledForm> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    /**
     * Both lists are empty before readFromProductDTO runs, so the DTO's entries make up the whole
     * of each list. A null productDTO throws NullPointerException at the first getter.
     */
    public ParcelableProduct(ProductDTO productDTO) {
        this.unitOfMeasureList = new ArrayList<>();
        readFromProductDTO(productDTO);
    }

    /**
     * Copies each scalar field straight from the DTO, then wraps each nested DTO in its Parcelable
     * counterpart. The lists are appended to, not replaced, so any entries already present stay in
     * front of the DTO's.
     */
    public void readFromProductDTO(ProductDTO productDTO) {
        this.productId = productDTO.getProductId();
        this.name = productDTO.getName();
        this.price = productDTO.getPrice();
        this.qty = productDTO.getQuantity();
        this.sku = productDTO.getSku();
        this.type = productDTO.getType();
        this.model = productDTO.getModel();
        this.categoryId = productDTO.getCategoryId();
        this.categoryName = productDTO.getCategoryName();
        this.subCategoryId = productDTO.getSubCategoryId();
        this.subCategoryName = productDTO.getSubCategoryName();
        this.brand = productDTO.getBrand();
        this.imageUrl = productDTO.getImageUrl();
        this.desc = productDTO.getDesc();
        this.inventoryTypeId = productDTO.getInventoryTypeId();
        this.tax = productDTO.getTax();
        this.priceIncludesTax = productDTO.isTaxIncludedInPrice();
        this.serialNumbers = productDTO.getSerialNumbers();
        this.maxDiscountPercent = productDTO.getMaxDiscountPercent();
        this.cost = productDTO.getCost();
        this.productType = productDTO.getProductType();
        this.preferredStock = productDTO.getPreferredStock();
        this.inventoryStatus = productDTO.getInventoryStatus();
        this.salesPoints = productDTO.getSalesPoints();
        this.addToStore = productDTO.isAddToStore();
        this.taxable = productDTO.isTaxable();

        this.productSupplierId = productDTO.getSupplierId();
        this.productSupplierName = productDTO.getSupplierName();
        this.purchaseRef = productDTO.getPurchaseRef();

        this.storeId = productDTO.getStoreId();

        this.apiName = productDTO.getApiName();

        this.competitorProduct = productDTO.isCompetitorProduct();

        this.canConvertIntoAsset = productDTO.isCanConvertIntoAsset();
        this.externalId = productDTO.getExternalId();

        // The DTO returns raw Vectors, so each element is cast, and an element that is not a
        // FilledFormDTO throws ClassCastException. A null or empty Vector adds nothing.
        Vector defaultFilledFormVec = productDTO.getDefaultFilledFormList();
        FilledFormDTO defFilledFormDTO;
        if(defaultFilledFormVec != null && defaultFilledFormVec.size() > 0) {
            for(int i = 0; i < defaultFilledFormVec.size(); i++) {
                defFilledFormDTO = (FilledFormDTO) defaultFilledFormVec.get(i);
                defaultFilledFormList.add(new ParcelableFilledForm(defFilledFormDTO));
            }

        }

        // Units of measure follow the same pattern. The null check keeps a DTO without units from
        // being dereferenced.
        Vector unitOfMeasureVec = productDTO.getUnitOfMeasureList();
        UnitOfMeasureDTO unitOfMeasureDTO;
        if(unitOfMeasureVec != null && unitOfMeasureVec.size() > 0) {
            for(int i = 0; i < unitOfMeasureVec.size(); i++) {
                unitOfMeasureDTO = (UnitOfMeasureDTO) unitOfMeasureVec.get(i);
                this.unitOfMeasureList.add(new ParcelableUnitOfMeasure(unitOfMeasureDTO));
            }

        }
        // The summary stays null when the DTO has none, and writeToParcel and convertToDto both
        // accept that null.
        if (productDTO.getProductInventorySummaryDTO() != null) {
            this.productInventorySummary = new ParcelableProductInventorySummary (productDTO.getProductInventorySummaryDTO());
        }
    }



    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read and corrupts the rebuilt object.
     */
    public ParcelableProduct(Parcel in) {
        // The list must exist before the loop at the end appends to it. defaultFilledFormList is
        // already set by its field initializer.
        this.unitOfMeasureList = new ArrayList<>();
        productId = in.readLong();
        name = in.readString();
        qty = in.readDouble();
        price = in.readDouble();
        sku = in.readString();
        type = in.readInt();
        model = in.readString();
        categoryId = in.readLong();
        categoryName = in.readString();
        subCategoryId = in.readLong();
        subCategoryName = in.readString();
        brand = in.readString();
        imageUrl = in.readString();
        desc = in.readString();
        inventoryTypeId = in.readInt();
        tax = in.readDouble();
        // Booleans travel as ints, where 1 reads as true and any other value as false.
        priceIncludesTax = (in.readInt() == 1) ? true : false;
        serialNumbers = in.readString();
        maxDiscountPercent = in.readDouble();
        cost = in.readDouble();
        productType = in.readInt();
        preferredStock = in.readInt();
        inventoryStatus = in.readInt();
        salesPoints = in.readInt();
        addToStore = (in.readInt() == 1) ? true : false;
        taxable = (in.readInt() == 1) ? true : false;

        productSupplierId = in.readLong();
        productSupplierName = in.readString();
        purchaseRef = in.readString();

        storeId = in.readLong();

        apiName = in.readString();

        competitorProduct = (in.readInt() == 1) ? true : false;

        canConvertIntoAsset = (in.readInt() == 1) ? true : false;
        externalId = in.readString();

        // For a null summary, writeParcelable writes a null marker and readParcelable returns
        // null, so an absent summary survives the round trip.
        productInventorySummary = in.readParcelable(ParcelableProductInventorySummary.class.getClassLoader());


        // Each list is a count followed by that many parcelables. A count of 0, which is written
        // for null or empty lists, adds nothing, so a null list arrives as an empty one.
        int filledFormListCount = in.readInt();
        if(filledFormListCount > 0) {
            for(int i = 0; i < filledFormListCount; i++) {
                this.defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
            }
        }

        int unitOfMeasureListCount = in.readInt();
        if(unitOfMeasureListCount > 0) {
            for(int i = 0; i < unitOfMeasureListCount; i++) {
                this.unitOfMeasureList.add((ParcelableUnitOfMeasure) in.readParcelable(ParcelableUnitOfMeasure.class.getClassLoader()));
            }
        }
    }

    /**
     * Mirrors the Parcel constructor, so any field added here needs a read at the same position
     * there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeString(name);
        dest.writeDouble(qty);
        dest.writeDouble(price);
        dest.writeString(sku);
        dest.writeInt(type);
        dest.writeString(model);
        dest.writeLong(categoryId);
        dest.writeString(categoryName);
        dest.writeLong(subCategoryId);
        dest.writeString(subCategoryName);
        dest.writeString(brand);
        dest.writeString(imageUrl);
        dest.writeString(desc);
        dest.writeInt(inventoryTypeId);
        dest.writeDouble(tax);
        dest.writeInt(priceIncludesTax ? 1 : 0);
        dest.writeString(serialNumbers);
        dest.writeDouble(maxDiscountPercent);
        dest.writeDouble(cost);
        dest.writeInt(productType);
        dest.writeInt(preferredStock);
        dest.writeInt(inventoryStatus);
        dest.writeInt(salesPoints);
        dest.writeInt(addToStore ? 1 : 0);
        dest.writeInt(taxable ? 1 : 0);

        dest.writeLong(productSupplierId);
        dest.writeString(productSupplierName);
        dest.writeString(purchaseRef);

        dest.writeLong(storeId);

        dest.writeString(apiName);

        dest.writeInt(competitorProduct ? 1 : 0);

        dest.writeInt(canConvertIntoAsset ? 1 : 0);
        dest.writeString(externalId);

        // The summary is written before the lists to match the read order, and it may be null.
        dest.writeParcelable(productInventorySummary, flags);

        // Writes 0 for a null or empty list so the reader always finds a count. For example, three
        // forms produce the int 3 followed by three parcelables.
        if(defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            dest.writeInt(defaultFilledFormList.size());
            for(ParcelableFilledForm parcelableFilledForm:defaultFilledFormList) {
                dest.writeParcelable(parcelableFilledForm, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if(unitOfMeasureList != null && unitOfMeasureList.size() > 0) {
            dest.writeInt(unitOfMeasureList.size());
            for(ParcelableUnitOfMeasure parcelableUnitOfMeasure:unitOfMeasureList) {
                dest.writeParcelable(parcelableUnitOfMeasure, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Returning 0 declares that the parceled contents hold no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<ParcelableProduct> CREATOR = new Creator<ParcelableProduct>() {
        @Override
        public ParcelableProduct createFromParcel(Parcel in) {
            return new ParcelableProduct(in);
        }

        @Override
        public ParcelableProduct[] newArray(int size) {
            return new ParcelableProduct[size];
        }
    };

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

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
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

    /**
     * Returns the name, then the SKU in parentheses when the SKU has non-blank text. Name "Drill"
     * with SKU "D-10" gives "Drill (D-10)", and SKU "  " gives just "Drill". A null name with SKU
     * "D-10" gives " (D-10)" with a leading space, and both null give an empty string.
     */
    public String getNameAndSku() {
        StringBuilder sb = new StringBuilder();
        if(name != null)
            sb.append(name);

        if(sku != null && sku.trim().length() > 0) {
            sb.append(" (");
            sb.append(sku);
            sb.append(")");
        }
        return sb.toString();
    }

    public String getModel() {
        return model;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBrand() {
        return brand;
    }

    public int getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(int inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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

    /**
     * Joins the non-empty category name, model, brand and description in that order, with a
     * newline after each of the first three. Category "Tools", model "X2", a null brand and desc
     * "Cordless" give "Tools\nX2\nCordless". If desc is empty the text ends with a newline. Unlike
     * getNameAndSku, a value of only spaces counts as non-empty here.
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();

        if(categoryName != null && categoryName.length() > 0) {
            sb.append(categoryName);
            sb.append("\n");
        }

        if(model != null && model.length() > 0) {
            sb.append(model);
            sb.append("\n");
        }

        if(brand != null && brand.length() > 0) {
            sb.append(brand);
            sb.append("\n");
        }

        if(desc != null && desc.length() > 0) {
            sb.append(desc);
        }
        return sb.toString();
    }

    public int getInventoryTypeId() {
        return inventoryTypeId;
    }

    public double getTax() {
        return tax;
    }

    public boolean isPriceIncludesTax() {
        return priceIncludesTax;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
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

    public void setInventoryTypeId(int inventoryTypeId) {
        this.inventoryTypeId = inventoryTypeId;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setPriceIncludesTax(boolean priceIncludesTax) {
        this.priceIncludesTax = priceIncludesTax;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    /**
     * Splits on commas without trimming, so "A1,A2, A3" gives "A1", "A2" and " A3". String.split
     * drops trailing empty entries, so "A1,A2," gives two items. Null or empty input returns an
     * empty ArrayList. Otherwise the result is an Arrays.asList view, which cannot grow or shrink.
     */
    public List<String> getSerialNumbersAsList() {
        List<String> lst = new ArrayList<String>();

        if(serialNumbers != null && serialNumbers.length() > 0) {
            String[] strArr = serialNumbers.split(",");
            if (strArr != null) {
                lst = Arrays.asList(strArr);
            }
        }
        return lst;
    }

    /**
     * Returns the price with tax added, rounded half-up to two decimals. If priceIncludesTax is
     * set, the price is returned as it is. Otherwise a taxable product with a positive taxRate
     * adds taxRate percent of the price, and every other case adds the fixed tax field. For
     * example, price 19.99 at rate 8 gives 19.99 + 1.5992 = 21.5892, which rounds to 21.59. With
     * taxable false and tax 2.5 it gives 22.49.
     */
    public double getPricePlusTax(double taxRate){
        BigDecimal resultPrice = new BigDecimal(0);

        if(priceIncludesTax) {
            resultPrice = resultPrice.add(BigDecimal.valueOf(price));
        } else {
            if(taxable && taxRate > 0) {
                resultPrice = resultPrice.add(BigDecimal.valueOf(price));
                // The percentage is computed in double arithmetic first, and BigDecimal.valueOf
                // then takes that double's shortest decimal string form.
                resultPrice = resultPrice.add(BigDecimal.valueOf(taxRate*price/100));
            } else {
                resultPrice = resultPrice.add(BigDecimal.valueOf(price));
                resultPrice = resultPrice.add(BigDecimal.valueOf(tax));
            }
        }

        resultPrice = resultPrice.setScale(2, RoundingMode.HALF_UP);

        return resultPrice.doubleValue();
    }

    /**
     * Returns only the tax part, using the same branches as getPricePlusTax. It is 0 when the
     * price already includes tax, taxRate percent of the price for a taxable product with a
     * positive rate, and the fixed tax field otherwise. For example, price 19.99 at rate 8 gives
     * 1.5992, which rounds half-up to 1.6.
     */
    public double getCalcTax(double taxRate){
        BigDecimal resultTax = new BigDecimal(0);

        if(priceIncludesTax) {
            // do nothing
        } else {
            if(taxable && taxRate > 0) {
                resultTax=resultTax.add(BigDecimal.valueOf(price*taxRate/100));
            } else {
                resultTax=resultTax.add(BigDecimal.valueOf(tax));
            }
        }

        resultTax = resultTax.setScale(2, RoundingMode.HALF_UP);

        return resultTax.doubleValue();
    }

    public double getMaxDiscountPercent() {
        return maxDiscountPercent;
    }

    public void setMaxDiscountPercent(double maxDiscountPercent) {
        this.maxDiscountPercent = maxDiscountPercent;
    }

    public int getPreferredStock() {
        return preferredStock;
    }

    public void setPreferredStock(int preferredStock) {
        this.preferredStock = preferredStock;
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

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public long getProductSupplierId() {
        return productSupplierId;
    }

    public String getProductSupplierName() {
        return productSupplierName;
    }

    public String getPurchaseRef() {
        return purchaseRef;
    }

    public void setProductSupplierId(long productSupplierId) {
        this.productSupplierId = productSupplierId;
    }

    public void setProductSupplierName(String productSupplierName) {
        this.productSupplierName = productSupplierName;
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

    /**
     * Builds a new ProductDTO field by field, the reverse of readFromProductDTO, and converts each
     * nested wrapper back through its own method. Both lists are always set, as empty Vectors when
     * the wrapper lists are null or empty, while the inventory summary is set only when present.
     */
    public ProductDTO convertToDto() {
        ProductDTO productDTO = new ProductDTO();
        productDTO.setProductId(this.productId);
        productDTO.setName(this.name);
        productDTO.setPrice(this.price);
        productDTO.setQuantity(this.qty);
        productDTO.setSku(this.sku);
        productDTO.setType(this.type);
        productDTO.setModel(this.model);
        productDTO.setCategoryId(this.categoryId);
        productDTO.setCategoryName(this.categoryName);

        productDTO.setSubCategoryId(this.subCategoryId);
        productDTO.setSubCategoryName(this.subCategoryName);

        productDTO.setBrand(this.brand);
        productDTO.setImageUrl(this.imageUrl);
        productDTO.setDesc(this.desc);
        productDTO.setInventoryTypeId(this.inventoryTypeId);
        productDTO.setTax(this.tax);
        productDTO.setTaxIncludedInPrice(this.priceIncludesTax);
        productDTO.setTaxable(this.taxable);
        productDTO.setSerialNumbers(this.serialNumbers);

        productDTO.setMaxDiscountPercent(this.maxDiscountPercent);
        productDTO.setCost(this.cost);
        productDTO.setProductType(this.productType);
        productDTO.setPreferredStock(this.preferredStock);
        productDTO.setInventoryStatus(this.inventoryStatus);
        productDTO.setSalesPoints(this.salesPoints);
        productDTO.setAddToStore(this.addToStore);

        productDTO.setSupplierId(this.productSupplierId);
        productDTO.setSupplierName(this.productSupplierName);
        productDTO.setPurchaseRef(this.purchaseRef);

        productDTO.setStoreId(this.storeId);
        productDTO.setApiName(this.apiName);

        productDTO.setExternalId(this.externalId);
        productDTO.setCanConvertIntoAsset(this.canConvertIntoAsset);

        // Raw Vectors are used because the DTO returns its lists in that form, as
        // readFromProductDTO shows.
        Vector defaultFilledFormVec = new Vector();
        if(this.defaultFilledFormList != null) {
            for(ParcelableFilledForm parcelableFilledForm: this.defaultFilledFormList) {
                defaultFilledFormVec.add(parcelableFilledForm.convertToFilledFormDTO());
            }
        }
        productDTO.setDefaultFilledFormList(defaultFilledFormVec);

        Vector unitOfMeasureVec = new Vector();
        if(this.unitOfMeasureList != null) {
            for (ParcelableUnitOfMeasure utilOfMeasure: unitOfMeasureList){
                unitOfMeasureVec.add(utilOfMeasure.convertToDTO());
            }
        }
        productDTO.setUnitOfMeasureList(unitOfMeasureVec);


        productDTO.setCompetitorProduct(this.competitorProduct);

        if (this.productInventorySummary != null) {
            productDTO.setProductInventorySummaryDTO(this.productInventorySummary.convertToDTO());
        }
        return productDTO;
    }


    /**
     * Returns the live list. A null set through setUnitOfMeasureList is accepted by writeToParcel
     * and convertToDto, but readFromProductDTO needs a non-null list whenever the DTO has units.
     */
    public List<ParcelableUnitOfMeasure> getUnitOfMeasureList() {
        return unitOfMeasureList;
    }

    public void setUnitOfMeasureList(List<ParcelableUnitOfMeasure> unitOfMeasureList) {
        this.unitOfMeasureList = unitOfMeasureList;
    }
}
