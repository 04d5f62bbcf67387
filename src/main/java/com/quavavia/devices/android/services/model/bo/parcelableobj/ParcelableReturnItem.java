/*
 * Carries one line of a product return between Android components inside a Parcel and computes tax
 * figures for it. Each item keeps the returned quantity next to the inv-prefixed values of the
 * invoice line: quantity, unit price, rebate, tax and whether the price includes tax. It also
 * keeps product and unit-of-measure details. It is built from a ReturnItemDTO, rebuilt from a
 * Parcel through CREATOR, and turned back into a DTO by convertToReturnItemDTO. getPricePlusTax
 * and getPriceTax combine the price and tax fields with a caller-supplied percentage rate and
 * round their results to two decimals.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ReturnItemDTO;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class ParcelableReturnItem implements Parcelable {

    private long returnItemId;

    private long invoiceItemId;
    private long productId;
    /**
     * Units being returned; getPriceTax multiplies by it, while getPricePlusTax ignores it.
     */
    private double quantity;
    /**
     * getPriceTax divides invItemTax by this value when no positive rate is given, so it must be
     * non-zero on that path.
     */
    private double invItemQty;
    private double invItemPrice;
    private double invItemRebatePercent;
    private double invItemRebate;
    /**
     * Both tax methods treat only values above zero as taxed. getPriceTax also uses the amount
     * itself when the rate is not positive.
     */
    private double invItemTax;
    private boolean invItemPriceIncludesTax = false;
    private String productName;
    private String brand;
    private String category;
    private String sku;
    private String desc;
    private String model;
    private boolean updateStock = false;
    private String serialNumbers;
    private int statusId;
    private String comments;
    private String unitOfMeasure;
    private double umQty;
    private int multiplier;
    private long umId;

    public ParcelableReturnItem() {

    }
    /**
     * Copies all 24 fields from the DTO; a null DTO fails at the first getter call.
     */
    public ParcelableReturnItem(ReturnItemDTO returnItemDTO) {
        this.returnItemId = returnItemDTO.getReturnItemId();
        this.invoiceItemId = returnItemDTO.getInvoiceItemId();
        this.productId = returnItemDTO.getProductId();
        this.quantity = returnItemDTO.getQuantity();
        this.invItemQty = returnItemDTO.getInvItemQty();
        this.invItemPrice = returnItemDTO.getInvItemPrice();
        this.invItemRebatePercent = returnItemDTO.getInvItemRebatePercent();
        this.invItemRebate = returnItemDTO.getInvItemRebate();
        this.invItemTax = returnItemDTO.getInvItemTax();
        this.invItemPriceIncludesTax = returnItemDTO.isInvItemPriceIncludesTax();
        this.productName = returnItemDTO.getProductName();
        this.brand = returnItemDTO.getBrand();
        this.category = returnItemDTO.getCategory();
        this.sku = returnItemDTO.getSku();
        this.desc = returnItemDTO.getDesc();
        this.model = returnItemDTO.getModel();
        this.updateStock = returnItemDTO.isUpdateStock();
        this.serialNumbers = returnItemDTO.getSerialNumbers();
        this.statusId = returnItemDTO.getStatusId();
        this.comments = returnItemDTO.getComments();
        this.unitOfMeasure = returnItemDTO.getUnitOfMeasure();
        this.umQty = returnItemDTO.getUmQty();
        this.umId = returnItemDTO.getUmId();
        this.multiplier = returnItemDTO.getMultiplier();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans travel as int 1 or 0 and are read back with == 1, so any other int reads as false.
     * This 24-value sequence is the wire format and must match the private constructor value for
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.returnItemId);
        dest.writeLong(this.invoiceItemId);
        dest.writeLong(this.productId);
        dest.writeDouble(this.quantity);
        dest.writeDouble(this.invItemQty);
        dest.writeDouble(this.invItemPrice);
        dest.writeDouble(this.invItemRebatePercent);
        dest.writeDouble(this.invItemRebate);
        dest.writeDouble(this.invItemTax);
        dest.writeInt(this.invItemPriceIncludesTax ? 1 : 0);
        dest.writeString(this.productName);
        dest.writeString(this.brand);
        dest.writeString(this.category);
        dest.writeString(this.sku);
        dest.writeString(this.desc);
        dest.writeString(this.model);
        dest.writeInt(this.updateStock ? 1 : 0);
        dest.writeString(this.serialNumbers);
        dest.writeInt(this.statusId);
        dest.writeString(this.comments);
        dest.writeString(this.unitOfMeasure);
        dest.writeDouble(this.umQty);
        dest.writeInt(this.multiplier);
        dest.writeLong(this.umId);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field on one side only
     * misaligns every value after it.
     */
    private ParcelableReturnItem(Parcel parcel) {
        this.returnItemId = parcel.readLong();
        this.invoiceItemId = parcel.readLong();
        this.productId = parcel.readLong();
        this.quantity = parcel.readDouble();
        this.invItemQty = parcel.readDouble();
        this.invItemPrice = parcel.readDouble();
        this.invItemRebatePercent = parcel.readDouble();
        this.invItemRebate = parcel.readDouble();
        this.invItemTax = parcel.readDouble();
        this.invItemPriceIncludesTax = parcel.readInt() == 1;
        this.productName = parcel.readString();
        this.brand = parcel.readString();
        this.category = parcel.readString();
        this.sku = parcel.readString();
        this.desc = parcel.readString();
        this.model = parcel.readString();
        this.updateStock = parcel.readInt() == 1;
        this.serialNumbers = parcel.readString();
        this.statusId = parcel.readInt();
        this.comments = parcel.readString();
        this.unitOfMeasure = parcel.readString();
        this.umQty = parcel.readDouble();
        this.multiplier = parcel.readInt();
        this.umId = parcel.readLong();
    }

    /**
     * Android looks up this field by name to rebuild return items from a Parcel and to make typed
     * arrays of them.
     */
    public static final Parcelable.Creator<ParcelableReturnItem> CREATOR = new Parcelable.Creator<ParcelableReturnItem>() {
        @Override
        public ParcelableReturnItem createFromParcel(Parcel source) {
            return new ParcelableReturnItem(source);
        }

        @Override
        public ParcelableReturnItem[] newArray(int size) {
            return new ParcelableReturnItem[size];
        }
    };

    public long getReturnItemId() {
        return returnItemId;
    }

    public void setReturnItemId(long returnItemId) {
        this.returnItemId = returnItemId;
    }

    public long getInvoiceItemId() {
        return invoiceItemId;
    }

    public void setInvoiceItemId(long invoiceItemId) {
        this.invoiceItemId = invoiceItemId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getInvItemQty() {
        return invItemQty;
    }

    public void setInvItemQty(double invItemQty) {
        this.invItemQty = invItemQty;
    }

    public double getInvItemPrice() {
        return invItemPrice;
    }

    public void setInvItemPrice(double invItemPrice) {
        this.invItemPrice = invItemPrice;
    }

    public double getInvItemRebatePercent() {
        return invItemRebatePercent;
    }

    public void setInvItemRebatePercent(double invItemRebatePercent) {
        this.invItemRebatePercent = invItemRebatePercent;
    }

    public double getInvItemRebate() {
        return invItemRebate;
    }

    public void setInvItemRebate(double invItemRebate) {
        this.invItemRebate = invItemRebate;
    }

    public double getInvItemTax() {
        return invItemTax;
    }

    public void setInvItemTax(double invItemTax) {
        this.invItemTax = invItemTax;
    }

    public boolean isInvItemPriceIncludesTax() {
        return invItemPriceIncludesTax;
    }

    public void setInvItemPriceIncludesTax(boolean invItemPriceIncludesTax) {
        this.invItemPriceIncludesTax = invItemPriceIncludesTax;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(boolean updateStock) {
        this.updateStock = updateStock;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public double getUmQty() {
        return umQty;
    }

    public void setUmQty(double umQty) {
        this.umQty = umQty;
    }

    public long getUmId() {
        return umId;
    }

    public void setUmId(long umId) {
        this.umId = umId;
    }

    /**
     * Copies 22 fields; sku and invItemRebatePercent are not set on the returned DTO.
     */
    public ReturnItemDTO convertToReturnItemDTO() {
        ReturnItemDTO returnItemDTO = new ReturnItemDTO();
        returnItemDTO.setReturnItemId(this.returnItemId);
        returnItemDTO.setInvoiceItemId(this.invoiceItemId);
        returnItemDTO.setInvItemPrice(this.invItemPrice);
        returnItemDTO.setModel(this.model);
        returnItemDTO.setInvItemRebate(this.invItemRebate);
        returnItemDTO.setInvItemPriceIncludesTax(this.invItemPriceIncludesTax);
        returnItemDTO.setStatusId(this.statusId);
        returnItemDTO.setBrand(this.brand);
        returnItemDTO.setCategory(this.category);
        returnItemDTO.setComments(this.comments);
        returnItemDTO.setDesc(this.desc);
        returnItemDTO.setInvItemQty(this.invItemQty);
        returnItemDTO.setInvItemTax(this.invItemTax);
        returnItemDTO.setProductId(this.productId);
        returnItemDTO.setQuantity(this.quantity);
        returnItemDTO.setProductName(this.productName);
        returnItemDTO.setSerialNumbers(this.serialNumbers);
        returnItemDTO.setMultiplier(this.multiplier);
        returnItemDTO.setUnitOfMeasure(this.unitOfMeasure);
        returnItemDTO.setUpdateStock(this.updateStock);
        returnItemDTO.setUmQty(this.umQty);
        returnItemDTO.setUmId(this.umId);
        return returnItemDTO;
    }

    /**
     * Returns the unit price with tax and ignores quantity. When the price already includes tax,
     * or invItemTax is not positive, the price is returned as is; otherwise inputTaxRate is added
     * on top as a percentage. Example: price 10, rate 8, tax not included, invItemTax 0.8 gives 10
     * + 10*8/100 = 10.80.
     */
    public double getPricePlusTax(double inputTaxRate) {
        BigDecimal returnAmount = new BigDecimal(0);

        if(invItemPriceIncludesTax) {
            returnAmount = returnAmount.add(BigDecimal.valueOf(invItemPrice));
        } else if(invItemTax > 0){
            returnAmount = returnAmount.add(BigDecimal.valueOf(invItemPrice));
            // The tax part is computed in double before it becomes a BigDecimal, so the sum
            // carries any double error until the final rounding.
            returnAmount = returnAmount.add(BigDecimal.valueOf((invItemPrice*inputTaxRate)/100));
        } else {
            returnAmount = returnAmount.add(BigDecimal.valueOf(invItemPrice));
        }

        // HALF_UP at scale 2 rounds to cents; 2.345 becomes 2.35.
        return returnAmount.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns the tax owed on the returned quantity, picked from three cases. Any other
     * combination, such as invItemTax of zero or a tax-included price with no positive rate,
     * yields 0.00.
     */
    public double getPriceTax(double inputTaxRate){
        BigDecimal returnAmount = new BigDecimal(0);
        // With a positive rate and a price that excludes tax, the result is unit price times rate
        // percent times returned quantity: price 10, rate 8, quantity 3 gives 0.8 * 3 = 2.40.
        // Without a positive rate, the next branch spreads invItemTax over invItemQty instead: tax
        // 10 on 3 units with 2 returned gives 10/3 * 2, which rounds to 6.67. An invItemQty of
        // zero makes that division throw ArithmeticException.
        if (!invItemPriceIncludesTax && invItemTax > 0 && inputTaxRate > 0) {
            returnAmount = returnAmount.add(BigDecimal.valueOf((((invItemPrice*inputTaxRate)/100))*quantity));
        } else if (!invItemPriceIncludesTax && invItemTax > 0) {
            // per-unit tax may not terminate (e.g. 10 / 3), so divide with bounded precision
            returnAmount = returnAmount.add(BigDecimal.valueOf(invItemTax)
                    .divide(BigDecimal.valueOf(invItemQty), MathContext.DECIMAL64)
                    .multiply(BigDecimal.valueOf(quantity)));
        } else if (invItemPriceIncludesTax && invItemTax > 0 && inputTaxRate > 0) {
            // When the price includes tax, the tax share of one unit is the price minus
            // price*100/(100+rate), multiplied by quantity. Example: price 108, rate 8, quantity 2
            // gives (108 - 100) * 2 = 16.00 after rounding.
            returnAmount = returnAmount.add(BigDecimal.valueOf((invItemPrice-((100/(100+(inputTaxRate)))*invItemPrice))*quantity));
        }
        return returnAmount.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
