/*
 * Carries one invoice line item, with its pricing, tax, inventory and fulfilment values and a list
 * of split entries, between Android components. A constructor copies it from an InvoiceItemDTO,
 * writeToParcel and the private Parcel constructor move it through a Parcel in one shared field
 * order, and convertToInvoiceItemDTO turns it back into a DTO. Splits are held as
 * ParcelableInvoiceItemSplit objects and converted one by one in both directions. The calculation
 * methods derive per-unit price with tax, line tax, discounted price and a line total from the
 * stored price, quantity and rebate fields and a tax percent the caller passes in.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.InvoiceItemSplitDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableInvoiceItem implements Parcelable {
   private long invoiceId;
   private long invoiceItemId;
   private int invoiceItemTypeId;
   private long productId;
   private long serviceTypeId;
   private String name;
   private String category;
   private String brand;
   private String sku;
   private String serialNumbers;  //accepts comma separated list of serial numbers
   private double quantity;
   private double price;
   private double tax;
   private double total;
   private double rebatePercent;
   private double rebate;
   private long createdDate;
   private long createdBy;
   private String desc;
   private String model;
   /**
    * Defaults to false, so an object built with the no-argument constructor is treated as
    * tax-exclusive by the pricing methods.
    */
   private boolean priceIncludesTax = false;
   private int removedFromLocalInventory = 0;
   private double cost;
   private int productType;
   private int salesPoints;
   /**
    * Defaults to true, so a blank object gets tax added when a positive percent is passed to
    * getPricePlusTax or getPriceTax.
    */
   private boolean taxable  = true;
   private int lineItemStatus;
   private long lineItemDate;
   private String unitOfMeasure;
   private double umQty;
   private int multiplier;
   private long umId;
   private long authorizedBy;
   private boolean fulfillmentProcessed = false;
   private boolean addToInvoice = false;
   /**
    * Starts as an empty list rather than null. The Parcel constructor's readList appends into it,
    * and convertToInvoiceItemDTO iterates it without a null check.
    */
   private List<ParcelableInvoiceItemSplit> invoiceItemSplitList  = new ArrayList<ParcelableInvoiceItemSplit>();

   
   @Override
   public int describeContents() {
   	return 0;
   }
   
   /**
    * Copies every scalar field from the DTO and wraps each split DTO in a new
    * ParcelableInvoiceItemSplit.
    */
   public ParcelableInvoiceItem(InvoiceItemDTO invoiceItemDto) {
   	invoiceId = invoiceItemDto.getInvoiceId();
   	tax = invoiceItemDto.getTax();
   	invoiceItemTypeId = invoiceItemDto.getInvoiceItemTypeId();
   	invoiceItemId = invoiceItemDto.getInvoiceItemId();
   	serviceTypeId = invoiceItemDto.getServiceTypeId();
   	productId = invoiceItemDto.getProductId();
   	createdDate = invoiceItemDto.getCreatedDate();
   	createdBy = invoiceItemDto.getCreatedBy();
   	price = invoiceItemDto.getPrice();
   	quantity = invoiceItemDto.getQuantity();
   	tax = invoiceItemDto.getTax();
   	rebate = invoiceItemDto.getRebate();
   	name = invoiceItemDto.getName();
   	total = invoiceItemDto.getTotal();
   	rebatePercent = invoiceItemDto.getRebatePercent();
   	brand = invoiceItemDto.getBrand();
   	category = invoiceItemDto.getCategory();
   	sku = invoiceItemDto.getSku();
   	serialNumbers = invoiceItemDto.getSerialNumbers();
   	desc = invoiceItemDto.getDesc();
   	model = invoiceItemDto.getModel();
   	priceIncludesTax = invoiceItemDto.isPriceIncludesTax();
   	removedFromLocalInventory = invoiceItemDto.getRemovedFromLocalInventory();
   	cost = invoiceItemDto.getCost();
   	productType = invoiceItemDto.getProductType();
   	salesPoints = invoiceItemDto.getSalesPoints();
   	taxable = invoiceItemDto.isTaxable();
   	lineItemStatus = invoiceItemDto.getLineItemStatus();
   	lineItemDate = invoiceItemDto.getLineItemDate();
   	unitOfMeasure = invoiceItemDto.getUnitOfMeasure();
   	umQty = invoiceItemDto.getUmQty();
   	umId = invoiceItemDto.getUmId();
   	multiplier = invoiceItemDto.getMultiplier();
   	authorizedBy = invoiceItemDto.getAuthorizedBy();
   	fulfillmentProcessed = invoiceItemDto.isFulfillmentProcessed();
   	addToInvoice = invoiceItemDto.isAddToInvoice();
   	  
   	Vector<InvoiceItemSplitDTO> invoiceItemSplitDTOs = invoiceItemDto.getInvoiceItemSplitList();
		// A null split vector from the DTO leaves the list empty instead of failing.
		if(invoiceItemSplitDTOs != null ) {
   		for(int i = 0; i < invoiceItemSplitDTOs.size(); i++) {
   			invoiceItemSplitList.add(new ParcelableInvoiceItemSplit(invoiceItemSplitDTOs.get(i)));
   		}
   	}
   }
   
   /**
    * Fields keep their declared defaults: zeros, null strings, taxable true, priceIncludesTax
    * false and an empty split list.
    */
   public ParcelableInvoiceItem() {   
   }
   
   @Override
   public void writeToParcel(Parcel parcel, int flags) {
   	parcel.writeLong(invoiceId);
   	parcel.writeLong(invoiceItemId);
   	parcel.writeInt(invoiceItemTypeId);
   	parcel.writeLong(serviceTypeId);
   	parcel.writeLong(productId);
   	parcel.writeLong(createdDate);
   	parcel.writeLong(createdBy);
   	parcel.writeDouble(price);
   	parcel.writeDouble(quantity);
   	parcel.writeDouble(rebate);
   	parcel.writeDouble(tax);
   	parcel.writeString(name);
   	parcel.writeDouble(total);
   	parcel.writeDouble(rebatePercent);
   	parcel.writeString(brand);
   	parcel.writeString(category);
   	parcel.writeString(sku);
   	parcel.writeString(serialNumbers);
   	parcel.writeString(desc);
   	parcel.writeString(model);
   	parcel.writeInt(priceIncludesTax ? 1 : 0);
   	parcel.writeInt(removedFromLocalInventory);
   	parcel.writeDouble(cost);
   	parcel.writeInt(productType);
   	parcel.writeInt(salesPoints);
   	parcel.writeInt(taxable ? 1 : 0);
   	parcel.writeInt(lineItemStatus);
   	parcel.writeLong(lineItemDate);
   	parcel.writeString(unitOfMeasure);
   	parcel.writeDouble(umQty);
   	parcel.writeInt(multiplier);
   	parcel.writeLong(umId);
   	parcel.writeLong(authorizedBy);
   	parcel.writeInt(fulfillmentProcessed ? 1 : 0);
   	parcel.writeInt(addToInvoice ? 1 : 0);
   	// writeList writes each split through Parcel.writeValue, which records the element's class so
   	// readList can recreate it.
   	parcel.writeList(invoiceItemSplitList);
   }
   
   /**
    * Required by Android under the exact name CREATOR to recreate items from a Parcel.
    */
   public static final Parcelable.Creator<ParcelableInvoiceItem> CREATOR = new Parcelable.Creator<ParcelableInvoiceItem>() {
         public ParcelableInvoiceItem createFromParcel(Parcel in) {
               return new ParcelableInvoiceItem(in);
         }

         public ParcelableInvoiceItem[] newArray(int size) {
               return new ParcelableInvoiceItem[size];
         }
   };

   /**
    * Mirrors writeToParcel value for value; a boolean comes back true only when the stored int is
    * exactly 1.
    */
   private ParcelableInvoiceItem(Parcel in) {
   	invoiceId = in.readLong();
   	invoiceItemId = in.readLong();
   	invoiceItemTypeId = in.readInt();
   	serviceTypeId = in.readLong();
   	productId = in.readLong();
   	createdDate = in.readLong();
   	createdBy = in.readLong();
   	price = in.readDouble();
   	quantity = in.readDouble();
   	rebate = in.readDouble();
   	tax = in.readDouble();
   	name = in.readString();
   	total = in.readDouble();
   	rebatePercent = in.readDouble();
   	brand = in.readString();
   	category = in.readString();
   	sku = in.readString();
   	serialNumbers = in.readString();
   	desc = in.readString();
   	model = in.readString();
   	priceIncludesTax = in.readInt() == 1 ? true : false;
   	removedFromLocalInventory = in.readInt();
   	cost = in.readDouble();
   	productType = in.readInt();
   	salesPoints = in.readInt();
   	taxable = in.readInt() == 1 ? true : false;
   	lineItemStatus = in.readInt();
   	lineItemDate = in.readLong();
   	unitOfMeasure = in.readString();
   	umQty = in.readDouble();
   	multiplier = in.readInt();
   	umId = in.readLong();
   	authorizedBy = in.readLong();
   	fulfillmentProcessed = in.readInt() == 1 ? true : false;
   	addToInvoice = in.readInt() == 1 ? true : false;
   	// Appends into the already-initialized list, using the class loader of
   	// ParcelableInvoiceItemSplit to resolve the split class recorded by writeList.
   	in.readList(invoiceItemSplitList, ParcelableInvoiceItemSplit.class.getClassLoader());
   }
   
  /**
   * Returns a new DTO holding every field and a newly built Vector of converted splits; an empty
   * split list yields an empty Vector, not null.
   */
  public InvoiceItemDTO convertToInvoiceItemDTO() {
    	InvoiceItemDTO invoiceItemDto = new InvoiceItemDTO();
    	invoiceItemDto.setInvoiceId(getInvoiceId());
    	invoiceItemDto.setName(getName());
    	invoiceItemDto.setCategory(getCategory());
    	invoiceItemDto.setBrand(getBrand());
    	invoiceItemDto.setSku(getSku());
    	invoiceItemDto.setInvoiceItemId(getInvoiceItemId());
    	invoiceItemDto.setInvoiceItemTypeId(getInvoiceItemTypeId());
    	invoiceItemDto.setPrice(getPrice());
    	invoiceItemDto.setProductId(getProductId());
    	invoiceItemDto.setServiceTypeId(getServiceTypeId());
    	invoiceItemDto.setQuantity(getQuantity());
    	invoiceItemDto.setRebate(getRebate());
    	invoiceItemDto.setRebatePercent(getRebatePercent());
    	invoiceItemDto.setCreatedDate(createdDate);
    	invoiceItemDto.setCreatedBy(createdBy);
    	invoiceItemDto.setTotal(total);
    	invoiceItemDto.setDesc(desc);
    	invoiceItemDto.setModel(model);
    	invoiceItemDto.setTax(tax);
    	invoiceItemDto.setPriceIncludesTax(priceIncludesTax);
    	// Strips one trailing comma and stores the trimmed value back into this object's field, so
    	// the conversion also changes state: "A1,B2," becomes "A1,B2", while "A1,," loses only its
    	// last comma.
    	if (serialNumbers != null && serialNumbers.endsWith(",")) {
    		serialNumbers = serialNumbers.substring(0, serialNumbers.length()-1);
    	}
    	invoiceItemDto.setSerialNumbers(serialNumbers);
    	invoiceItemDto.setRemovedFromLocalInventory(removedFromLocalInventory);
    	invoiceItemDto.setCost(cost);
    	invoiceItemDto.setProductType(productType);
    	invoiceItemDto.setSalesPoints(salesPoints);
    	invoiceItemDto.setTaxable(taxable);
    	invoiceItemDto.setLineItemDate(lineItemDate);
    	invoiceItemDto.setLineItemStatus(lineItemStatus);
    	invoiceItemDto.setMultiplier(multiplier);
    	invoiceItemDto.setUnitOfMeasure(unitOfMeasure);
    	invoiceItemDto.setUmQty(umQty);
    	invoiceItemDto.setUmId(umId);
    	invoiceItemDto.setAuthorizedBy(authorizedBy);
    	invoiceItemDto.setFulfillmentProcessed(fulfillmentProcessed);
    	invoiceItemDto.setAddToInvoice(addToInvoice);
    	Vector<InvoiceItemSplitDTO> invoiceItemSplitDTOs = new Vector<InvoiceItemSplitDTO>();
    	for (ParcelableInvoiceItemSplit invoiceItemSplit : invoiceItemSplitList) {
    		invoiceItemSplitDTOs.add(invoiceItemSplit.convertToInvoiceItemSplitDTO());
    	}
    	invoiceItemDto.setInvoiceItemSplitList(invoiceItemSplitDTOs);
    	return invoiceItemDto;
	}
   
  /**
   * Returns a single-unit price, not multiplied by quantity. A tax-inclusive price, a non-taxable
   * item or a non-positive percent returns price unchanged. Otherwise the tax is added, e.g. price
   * 10 at 8 percent gives 10 + 0.8 = 10.8.
   */
  public double getPricePlusTax(double ipsTaxPercent) {
  	BigDecimal invoiceItemPricePlusTax = new BigDecimal(0);

  	if (priceIncludesTax) {
  		invoiceItemPricePlusTax = invoiceItemPricePlusTax.add(BigDecimal.valueOf(price));
  	}
  	else if (taxable && ipsTaxPercent > 0) {
  		invoiceItemPricePlusTax = invoiceItemPricePlusTax.add(BigDecimal.valueOf(price));
  		invoiceItemPricePlusTax = invoiceItemPricePlusTax.add(BigDecimal.valueOf(ipsTaxPercent * price / 100.0));
  	}
  	else {
  		invoiceItemPricePlusTax = invoiceItemPricePlusTax.add(BigDecimal.valueOf(price));
  	}
  	return invoiceItemPricePlusTax.doubleValue();
  }
  
  /**
   * Returns tax for the whole line quantity. A taxable, tax-exclusive item with a positive percent
   * uses quantity × price × percent / 100, e.g. 2 × 10 × 8 / 100 = 1.6. Other tax-exclusive items
   * fall back to the stored tax field when it is positive.
   */
  public double getPriceTax(double ipsTaxPercent) {
  	BigDecimal priceTax = new BigDecimal(0);
  	// Every call writes an error-level log entry with the flags and percent used.
  	Log.e("MobiDebug", " tax cal "+priceIncludesTax+" "+taxable+" "+ipsTaxPercent);
  	if (!priceIncludesTax) {
  		if (taxable && ipsTaxPercent > 0) {
  			priceTax = priceTax.add(BigDecimal.valueOf(quantity * (price * ipsTaxPercent / 100.0)));
  		}
  		else if (tax > 0) {
  			priceTax = priceTax.add(BigDecimal.valueOf(tax));
  		}
  	}
  	else if (taxable && ipsTaxPercent > 0){
  		// tax share already contained in a tax-inclusive price
  		priceTax = priceTax.add(BigDecimal.valueOf(quantity * (price - 100.0 / (ipsTaxPercent + 100.0) * price)));
  	}  					
  	// A tax-inclusive item that is not taxable or gets no positive percent returns 0. So does a
  	// tax-exclusive item with no percent and no positive stored tax. For an inclusive price of
  	// 10.8 at 8 percent, the branch above extracts 10.8 − 10.8 × 100/108 = 0.8 per unit.
  	return priceTax.doubleValue();
  }    

  /**
   * Applies only rebatePercent to the unit price; the fixed rebate amount is not subtracted here.
   * Price 20 with rebatePercent 15 gives 20 − 20 × 15 / 100 = 17, and a zero or negative percent
   * returns price as is.
   */
  public double getPriceAfterDiscount(double ipsTaxPercent) {
  	BigDecimal afterDiscountAmount = BigDecimal.valueOf(getPrice());			
  	if (rebatePercent > 0) {
  		// Dividing by 100 always gives a terminating decimal, so the unscaled BigDecimal.divide
  		// cannot throw here.
  		afterDiscountAmount = afterDiscountAmount.
  					subtract(BigDecimal.valueOf(getPrice()).multiply(BigDecimal.valueOf(rebatePercent)).divide(BigDecimal.valueOf(100)));
  	}  					
  	return afterDiscountAmount.doubleValue();
  }
	
	public long getInvoiceId() {
		return invoiceId;
	}
	public double getTax() {
		return tax;
	}
	
	public long getInvoiceItemId() {
		return invoiceItemId;
	}
	
	public int getInvoiceItemTypeId() {
		return invoiceItemTypeId;
	}
	
	public long getServiceTypeId() {
		return serviceTypeId;
	}
	
	public long getProductId() {
		return productId;
	}
	
	
	public long getCreatedDate() {
		return createdDate;
	}
	
	public long getCreatedBy() {
		return createdBy;
	}
	public double getPrice() {
		return price;
	}
	
	public double getQuantity() {
		return quantity;
	}
	
	public double getRebate() {
		return rebate;
	}
	
	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setInvoiceItemTypeId(int invoiceItemTypeId) {
		this.invoiceItemTypeId = invoiceItemTypeId;
	}

	public void setServiceTypeId(long serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	
	public void setTax(double tax) {
		this.tax = tax;
	}
	
	public void setRebate(double rebate) {
		this.rebate = rebate;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getRebatePercent() {
		return rebatePercent;
	}

	public void setRebatePercent(double rebatePercent) {
		this.rebatePercent = rebatePercent;
	}

	public String getCategory() {
		return category;
	}
	
	public String getSku() {
		return sku;
	}
	
	public String getBrand() {
		return brand;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	/**
	 * Puts " / " between brand and category only when both are present and brand is non-empty.
	 * "Acme" and "Tools" give "Acme / Tools", a lone value is returned by itself, and two nulls
	 * give an empty string.
	 */
	public String getBrandCategory() {
		StringBuilder sb = new StringBuilder();
		if (brand != null) {
			sb.append(brand);
		}
		if (category != null) {
			if (sb.toString().length() > 0)
				sb.append(" / ");
			sb.append(category);
		}
		return sb.toString();
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}
	
	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public String getDesc() {
		return desc;
	}

	public String getModel() {
		return model;
	}

	public boolean isPriceIncludesTax() {
		return priceIncludesTax;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setModel(String model) {
		this.model = model;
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

	public int getRemovedFromLocalInventory() {
		return removedFromLocalInventory;
	}

	public void setRemovedFromLocalInventory(int removedFromLocalInventory) {
		this.removedFromLocalInventory = removedFromLocalInventory;
	}

	public void setPriceIncludesTax(boolean priceIncludesTax) {
		this.priceIncludesTax = priceIncludesTax;
	}

	public int getLineItemStatus() {
		return lineItemStatus;
	}

	public void setLineItemStatus(int lineItemStatus) {
		this.lineItemStatus = lineItemStatus;
	}

	public long getLineItemDate() {
		return lineItemDate;
	}

	public void setLineItemDate(long lineItemDate) {
		this.lineItemDate = lineItemDate;
	}
	
	public double getUmQty() {
		return umQty;
	}

	public void setUmQty(double umQty) {
		this.umQty = umQty;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}
	
	public long getUmId() {
		return umId;
	}

	public void setUmId(long umId) {
		this.umId = umId;
	}
	
	public long getAuthorizedBy() {
		return authorizedBy;
	}

	public void setAuthorizedBy(long authorizedBy) {
		this.authorizedBy = authorizedBy;
	}
	public boolean isFulfillmentProcessed() {
		return fulfillmentProcessed;
	}

	public void setFulfillmentProcessed(boolean fulfillmentProcessed) {
		this.fulfillmentProcessed = fulfillmentProcessed;
	}
	
	public boolean isAddToInvoice() {
		return addToInvoice;
	}

	public void setAddToInvoice(boolean addToInvoice) {
		this.addToInvoice = addToInvoice;
	}
	
	public int getSalesPoints() {
		return salesPoints;
	}

	public void setSalesPoints(int salesPoints) {
		this.salesPoints = salesPoints;
	}
	
	public boolean isTaxable() {
		return taxable;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}
	
	/**
	 * Computes the line total from the tax-inclusive unit price times quantity, then subtracts the
	 * percent rebate taken on the pre-tax amount, then the fixed rebate. Price 10, quantity 2, 8
	 * percent, rebatePercent 10, rebate 1: 10.8 × 2 = 21.6, minus 20 × 0.10 = 2 gives 19.6, minus
	 * 1 gives 18.6.
	 */
	public double getTotalCalc(double iiTaxPct) {
		// This local total is the pre-tax price × quantity and shadows the stored total field,
		// which is neither read nor changed here.
		double total = getPrice() * getQuantity();
		double nonPriceKeyedTaxableTotal = getPricePlusTax(iiTaxPct) * getQuantity(); 		
		
		if (getRebatePercent() > 0) {
			nonPriceKeyedTaxableTotal = nonPriceKeyedTaxableTotal - (total * (getRebatePercent() / 100.0));
		}
		if (getRebate() > 0) {
			nonPriceKeyedTaxableTotal = nonPriceKeyedTaxableTotal -  getRebate();
		}
		
		return nonPriceKeyedTaxableTotal;
	}
}
