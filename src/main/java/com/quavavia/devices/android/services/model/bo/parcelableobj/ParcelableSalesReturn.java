/*
 * Holds a sales return (ids, amounts, user, status, category, optional custom fields and customer,
 * its return items and one separate new line item) so it can cross Android components in a Parcel
 * and be turned back into a SalesOrderReturnDTO. Data comes in from a SalesOrderReturnDTO or from
 * a Parcel, and goes out through writeToParcel or convertToSalesOrderReturnDTO. The Parcel
 * constructor and writeToParcel must keep one field order, with booleans sent as ints and the item
 * list sent as a count followed by the items. getTotal, getTotalCalc and getCalcTax work out
 * amounts from the return items using a tax rate the caller passes in.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ReturnItemDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableSalesReturn implements Parcelable{
	private long salesOrderReturnId;
	private long salesOrderId;
	private double totalAmount;
	private double paidAmount;
	/**
	 * Defaults to the moment of construction; the DTO and Parcel constructors both overwrite it,
	 * so only the no-argument constructor keeps this value.
	 */
	private long createdDate = System.currentTimeMillis(); //just to set a default value
    private String userName;
    private long userId;
    private String customStatus;
    private long customStatusId;
    private String externalId;
    private ParcelableFilledForm customFields;
    /**
     * Starts as an empty list so both constructors can add to it directly; setReturnItemList may
     * replace it with null, which writeToParcel, the converter and the total methods each check
     * for.
     */
    private List<ParcelableReturnItem> returnItemList = new ArrayList<ParcelableReturnItem>();
    private ParcelableCustomer customer;
    private int paymentTypeId;

    private boolean needToSync;

    private boolean paymentCustomerCreditUpdated;

    private boolean checkout;

    private long deviceLocalId;

    private long categoryId;
    private String categoryName;
    /**
     * Kept apart from returnItemList: it is parcelled and converted on its own and is not counted
     * by getTotalCalc or getCalcTax.
     */
    private ParcelableReturnItem newLineItem;
    
    public void setNewLineItem(ParcelableReturnItem newLineItem) {
		this.newLineItem = newLineItem;
	}

	/**
	 * The three flags start false here and in the other constructors; afterwards only the setters,
	 * the DTO or the parcel change checkout and needToSync.
	 */
	public ParcelableSalesReturn(){
        needToSync = false;
        paymentCustomerCreditUpdated = false;
        checkout = false;
    }

	public static final Creator<ParcelableSalesReturn> CREATOR = new Creator<ParcelableSalesReturn>() {
		public ParcelableSalesReturn createFromParcel(Parcel in) {
			return new ParcelableSalesReturn(in);
		}

		public ParcelableSalesReturn[] newArray(int size) {
			return new ParcelableSalesReturn[size];
		}
	};

	/**
	 * Must mirror writeToParcel field for field. A boolean is read back as true only when the int
	 * is exactly 1, and each nested object is read with its own class's loader.
	 */
	private ParcelableSalesReturn(Parcel in) {
        needToSync = false;
        paymentCustomerCreditUpdated = false;
        checkout = false;

		this.salesOrderReturnId = in.readLong();
		this.salesOrderId = in.readLong();
		this.totalAmount = in.readDouble();
		this.paidAmount = in.readDouble();
		this.createdDate = in.readLong();
        this.userName = in.readString();
        this.userId = in.readLong();
		this.customStatus = in.readString();
		this.customStatusId = in.readLong();
		this.externalId = in.readString();
		this.paymentTypeId = in.readInt();
		this.needToSync = in.readInt() == 1;
		this.paymentCustomerCreditUpdated = in.readInt() == 1;
		this.deviceLocalId = in.readLong();
        this.categoryId = in.readLong();
        this.categoryName = in.readString();

        // A null written by writeParcelable reads back as null, so missing custom fields, customer
        // or new line item stay null after the round trip.
        this.customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());

		this.customer = in.readParcelable(ParcelableCustomer.class.getClassLoader());

        // The count was written just before the items. A null or empty list on the sending side
        // was written as 0, so the loop adds nothing and the list here stays empty rather than
        // null.
        int size = in.readInt(); //number of return items in the list
        for (int i = 0; i < size; i++) {
        	this.returnItemList.add((ParcelableReturnItem) in.readParcelable(ParcelableReturnItem.class.getClassLoader()));
        }

        // checkout and newLineItem come after the items because that is where writeToParcel places
        // them.
        this.checkout = in.readInt() == 1;
        
        this.newLineItem = in.readParcelable(ParcelableReturnItem.class.getClassLoader());
	}
	
	/**
	 * Nested DTO parts are wrapped only when present, so a null custom form, customer or new line
	 * item stays null here. A null item vector leaves returnItemList as the empty list from its
	 * initializer.
	 */
	public ParcelableSalesReturn(SalesOrderReturnDTO dto){
        needToSync = false;
        paymentCustomerCreditUpdated = false;
        checkout = false;

		this.salesOrderReturnId = dto.getSalesOrderReturnId();
		this.salesOrderId = dto.getSalesOrderId();
		this.totalAmount = dto.getTotalAmount();
		this.paidAmount = dto.getPaidAmount();
		this.createdDate = dto.getCreatedDate();
        this.userName = dto.getUserName();
        this.userId = dto.getUserId();
        this.customStatus = dto.getCustomStatus();
        this.customStatusId = dto.getCustomStatusId();
        this.externalId = dto.getExternalId();
		this.paymentTypeId = dto.getPaymentTypeId();
		this.needToSync = dto.isNeedToSync();
		this.paymentCustomerCreditUpdated = dto.isPaymentCustomerCreditUpdated();
		this.deviceLocalId = dto.getDeviceLocalId();
        this.categoryId = dto.getCategoryId();
        this.categoryName = dto.getCategoryName();
		
		if(dto.getCustomFields() != null){
			this.customFields = new ParcelableFilledForm(dto.getCustomFields());
		}

		if (dto.getCustomer() != null) {
			this.customer = new ParcelableCustomer(dto.getCustomer());
		}
		
		// Each ReturnItemDTO is wrapped in a new ParcelableReturnItem, in the vector's order.
		Vector<ReturnItemDTO> returnItemList = dto.getReturnItemList();
		if(returnItemList != null){
			for(int i = 0; i < returnItemList.size(); i++){
	             ParcelableReturnItem invItem = new ParcelableReturnItem(returnItemList.get(i));
	             this.returnItemList.add(invItem);
	         }
		}

        this.checkout = dto.isCheckout();
        
        if(dto.getNewLineItem() != null){
        	this.newLineItem = new ParcelableReturnItem(dto.getNewLineItem());
        }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.salesOrderReturnId);
		dest.writeLong(this.salesOrderId);
		dest.writeDouble(this.totalAmount);
		dest.writeDouble(this.paidAmount);
		dest.writeLong(this.createdDate);
        dest.writeString(this.userName);
        dest.writeLong(this.userId);
		dest.writeString(this.customStatus);
		dest.writeLong(this.customStatusId);
		dest.writeString(this.externalId);
		dest.writeInt(this.paymentTypeId);
		dest.writeInt(this.needToSync ? 1 : 0);
		dest.writeInt(this.paymentCustomerCreditUpdated ? 1 : 0);
		dest.writeLong(this.deviceLocalId);
        dest.writeLong(this.categoryId);
        dest.writeString(this.categoryName);
		dest.writeParcelable(this.customFields, flags);
		dest.writeParcelable(this.customer, flags);
		
		// Writing 0 for a null list keeps the stream aligned, because the reader always expects an
		// int count at this point.
		if (this.returnItemList != null) {
            //the size of the array is needed to build the array at destination
            dest.writeInt(this.returnItemList.size());
            for (ParcelableReturnItem i : this.returnItemList) {
            	dest.writeParcelable(i, flags);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(this.checkout ? 1 : 0);
        dest.writeParcelable(this.newLineItem, flags);
	}

	public List<ParcelableReturnItem> getReturnItemList(){
		return this.returnItemList;
	}
	
	public long getSalesOrderReturnId() {
		return salesOrderReturnId;
	}

	public void setSalesOrderReturnId(long salesOrderReturnId) {
		this.salesOrderReturnId = salesOrderReturnId;
	}

	public long getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ParcelableFilledForm getCustomFields() {
		return customFields;
	}

	public void setCustomFields(ParcelableFilledForm customFields) {
		this.customFields = customFields;
	}

	public void setReturnItemList(List<ParcelableReturnItem> returnItemList) {
		this.returnItemList = returnItemList;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

    public boolean isNeedToSync() {
        return needToSync;
    }

    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    public ParcelableCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(ParcelableCustomer customer) {
		this.customer = customer;
	}

    public boolean isCheckout() {
        return checkout;
    }

    public void setCheckout(boolean checkout) {
        this.checkout = checkout;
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

    /**
     * Copies the scalar fields back, converts each nested wrapper only when it is non-null, and
     * rebuilds the item list as ReturnItemDTO objects.
     */
    public SalesOrderReturnDTO convertToSalesOrderReturnDTO(){
    	SalesOrderReturnDTO dto = new SalesOrderReturnDTO();

    	dto.setSalesOrderReturnId(this.salesOrderReturnId);
    	dto.setSalesOrderId(this.salesOrderId);
    	dto.setTotalAmount(this.totalAmount);
    	dto.setPaidAmount(this.paidAmount);
    	dto.setCreatedDate(this.createdDate);
        dto.setUserName(this.userName);
        dto.setUserId(this.userId);
    	dto.setCustomStatus(this.customStatus);
    	dto.setCustomStatusId(this.customStatusId);
    	dto.setExternalId(this.externalId);
        dto.setCategoryId(this.categoryId);
        dto.setCategoryName(this.categoryName);

		if (this.customFields != null) {
			dto.setCustomFields(this.customFields.convertToFilledFormDTO());
		}

		if (this.customer != null) {
			dto.setCustomer(this.customer.convertToCustomerDTO());
		}

    	dto.setDeviceLocalId(this.deviceLocalId);

    	// A new Vector is always built and set, so the DTO receives an empty vector rather than
    	// null when there are no items.
    	Vector<ReturnItemDTO> invItemList = new Vector<ReturnItemDTO>();
    	if(this.getReturnItemList() != null){
    		for(ParcelableReturnItem invItem : this.getReturnItemList()){
	    		invItemList.add(invItem.convertToReturnItemDTO());
	    	}
    	}
    	dto.setReturnItemList(invItemList);

        dto.setNeedToSync(this.needToSync);
        dto.setCheckout(this.checkout);
        
        if(this.newLineItem != null){
        	dto.setNewLineItem(this.newLineItem.convertToReturnItemDTO());
        }

    	return dto;
    }

    /**
     * Returns the stored total when no tax rate is given and a total is set,
     * otherwise calculates it from the return items.
     */
    public double getTotal(double taxRate) {

        // With taxRate 0 and totalAmount 120.0, 120.0 is returned as stored. With taxRate 0.2, or
        // with totalAmount 0, the total is recalculated from the items even if a stored total
        // exists.
        if (taxRate <= 0 && this.totalAmount > 0) {
            return this.totalAmount;
        } else {
            return getTotalCalc(taxRate);
        }
    }

    /**
     * Adds up each item's taxed line amount and then subtracts any rebate, which is based on the
     * untaxed subtotal. The tax rate argument is used only for lines that do not carry their own
     * invoice tax.
     */
    public double getTotalCalc(double taxRate) {

        double total = 0;

        if (returnItemList != null) {
            //count total amount
            for (ParcelableReturnItem invItem : returnItemList) {

                // Net price times quantity. It is the base for invoice-backed lines and for the
                // rebate on every line.
                double subtotal = invItem.getInvItemPrice() * invItem.getQuantity();
                if (!invItem.isInvItemPriceIncludesTax()) {
                    //if the item comes from an invoice, the item tax is known
                    if (invItem.getInvoiceItemId() > 0) {
                        BigDecimal total_bgd = BigDecimal.valueOf(subtotal).add(BigDecimal.valueOf(invItem.getInvItemTax()));
                        total_bgd = total_bgd.setScale(2, RoundingMode.HALF_UP);
                        total += total_bgd.doubleValue();
                    } else {
                        // Without an invoice item, the per-unit price with tax comes from
                        // getPricePlusTax at the given rate and is multiplied by the quantity;
                        // this sum is not rounded.
                        total += invItem.getPricePlusTax(taxRate) * invItem.getQuantity();
                    }
                } else {
                    // A price that already includes tax takes the same per-unit route; only the
                    // invoice-backed, tax-excluded case uses the stored item tax.
                    total += invItem.getPricePlusTax(taxRate) * invItem.getQuantity();
                }

                if (invItem.getInvItemRebatePercent() > 0) {
                    // The rebate is taken from the pre-tax subtotal, not from the taxed amount
                    // just added to the total.
                    double rebate = (invItem.getInvItemRebatePercent() / 100) * subtotal;
                    total -= rebate;
                }
            }
        }

        return total;
    }

    /**
     * Adds getPriceTax at the given rate for each item. This method applies no quantity and no
     * rebate itself, and a null or empty list gives 0.
     */
    public double getCalcTax(double taxRate){

        double tax = 0;

        if(returnItemList != null){
            //count total tax
            for(ParcelableReturnItem invItem : returnItemList){
                tax += invItem.getPriceTax(taxRate);


            }
        }
        return tax;
    }
}
