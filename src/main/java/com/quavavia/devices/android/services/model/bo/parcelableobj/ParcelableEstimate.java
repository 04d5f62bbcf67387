/*
 * Holds an estimate's data, including line items, related entities, discounts, customer, address
 * and contact, in a form Android can pass through a Parcel, and converts it to and from
 * EstimateDTO. An estimate is built either from a DTO, whose nested DTOs are each wrapped in their
 * Parcelable counterparts, or from a Parcel through CREATOR, which reads fields back in exactly
 * the order writeToParcel wrote them. convertToDTO turns the wrapped values back into DTOs. The
 * total and tax methods take a sales tax rate from the caller and derive amounts from the item and
 * discount lists at call time, falling back on the stored totalAmount or tax in some cases.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.RelatedEntityDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ParcelableEstimate extends ParcelableBaseEntity
{
    private List<ParcelableInvoiceItem> invoiceItemList;
    private List<ParcelableRelatedEntity> relatedEntityList;
    private List<ParcelableInvoiceDiscount> discountList;
    private List<ParcelableInvoiceTax> invoiceTaxList;

    /**
     * Stored tax amount; getCalcTax returns it unchanged when the rate passed in is zero or below
     * and this value is positive.
     */
    private double tax;
    /**
     * Stored total; getTotal returns it instead of recomputing when the rate passed in is zero or
     * below and this value is positive.
     */
    private double totalAmount;
    private long invoiceId;

    private long dueDate;
    private long acceptedDate;
    private long rejectedDate;
    private long assignedDate;


    private long assignedTo;
    private String assignedToName;
    private String estimateNumber;

    private long signatureId;
    private String signatureUrl;


    private boolean checkout;
    private long salesTaxId;
    private double salesTaxRate;

    /**
     * Static, so one map is shared by every instance, and a setStatusStringMap call replaces it
     * for all of them; it is neither parcelled nor copied into the DTO.
     */
    private static HashMap<Integer, Integer> statusStringMap = new HashMap<Integer, Integer>();


    private ParcelableCustomer customer;
    private ParcelableAddress address;
    private ParcelableContact contact;


    /**
     * Carried separately from invoiceItemList, in both the parcel and the DTO, so it is not
     * counted in any of the totals below.
     */
    private ParcelableInvoiceItem newLineItem;

    /**
     * Starts with empty, non-null lists, so the total methods and writeToParcel have lists to
     * iterate even before any item is added.
     */
    public ParcelableEstimate(){
        checkout = false;
        invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
        relatedEntityList = new ArrayList<ParcelableRelatedEntity>();
        discountList = new ArrayList<ParcelableInvoiceDiscount>();
        invoiceTaxList = new ArrayList<ParcelableInvoiceTax>();
    }

    /**
     * Private, so it is reached only through CREATOR. super(in) runs first because the base class
     * wrote its fields first, and every read below must mirror the write order in writeToParcel,
     * or later fields are read from the wrong bytes.
     */
    private ParcelableEstimate(Parcel in){
        super(in);
        checkout = false;
        invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
        relatedEntityList = new ArrayList<ParcelableRelatedEntity>();
        discountList = new ArrayList<ParcelableInvoiceDiscount>();
        invoiceTaxList = new ArrayList<ParcelableInvoiceTax>();

        tax = in.readDouble();
        totalAmount = in.readDouble();
        invoiceId = in.readLong();
        dueDate = in.readLong();
        acceptedDate = in.readLong();
        rejectedDate = in.readLong();
        assignedDate = in.readLong();
        assignedTo  = in.readLong();
        assignedToName = in.readString();
        estimateNumber = in.readString();
        signatureId = in.readLong();
        signatureUrl = in.readString();
        salesTaxId = in.readLong();
        salesTaxRate = in.readDouble();

        // A list that was null when written arrives as size 0, so the rebuilt estimate always has
        // an empty list rather than null.
        int size = in.readInt();
        for(int i=0; i < size; i++){
            invoiceItemList.add((ParcelableInvoiceItem)in.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
        }

        size = in.readInt();
        for(int i=0; i < size; i++){
            relatedEntityList.add((ParcelableRelatedEntity)in.readParcelable(ParcelableRelatedEntity.class.getClassLoader()));
        }

        size = in.readInt();
        for(int i=0; i < size; i++){
            discountList.add((ParcelableInvoiceDiscount)in.readParcelable(ParcelableInvoiceDiscount.class.getClassLoader()));
        }

        // Parcel.readParcelable returns null for an object that was written as null, so a missing
        // customer, address, contact or new line item stays null after the round trip.
        customer = (ParcelableCustomer) in.readParcelable(ParcelableCustomer.class.getClassLoader());
        address = (ParcelableAddress) in.readParcelable(ParcelableAddress.class.getClassLoader());
        contact = (ParcelableContact) in.readParcelable(ParcelableContact.class.getClassLoader());
        newLineItem = ((ParcelableInvoiceItem) in.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
    }

    /**
     * Each nested DTO is wrapped only when present, and null DTO lists leave the matching list
     * empty. signatureUrl is not read from the DTO here.
     */
    public ParcelableEstimate(EstimateDTO estimateDTO){
        super(estimateDTO);

        checkout = false;
        invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
        relatedEntityList = new ArrayList<ParcelableRelatedEntity>();
        discountList = new ArrayList<ParcelableInvoiceDiscount>();
        invoiceTaxList = new ArrayList<ParcelableInvoiceTax>();

        Log.e("MobiDebug", "IN ParcelableEstimate() " + estimateDTO.toJson());

        tax = estimateDTO.getTax();
        totalAmount = estimateDTO.getTotalAmount();
        invoiceId = estimateDTO.getInvoiceId();
        if(estimateDTO.getCustomer() != null)
            customer = new ParcelableCustomer(estimateDTO.getCustomer());
        if(estimateDTO.getAddress() != null)
            address = new ParcelableAddress(estimateDTO.getAddress());
        if(estimateDTO.getContact() != null)
            contact = new ParcelableContact(estimateDTO.getContact());

        List<InvoiceItemDTO> list = estimateDTO.getInvoiceItemList();
        if(list != null){
            for(int i = 0; i < list.size(); i++) {
                ParcelableInvoiceItem item = new ParcelableInvoiceItem(list.get(i));
                invoiceItemList.add(item);
            }
        }


        List<RelatedEntityDTO> relatedEntityDTOList = estimateDTO.getRelatedEntityDTOList();
        if(relatedEntityDTOList != null){
            for(int i = 0; i < relatedEntityDTOList.size(); i++){
                ParcelableRelatedEntity item = new ParcelableRelatedEntity(relatedEntityDTOList.get(i));
                relatedEntityList.add(item);
            }
        }

        Vector<InvoiceDiscountDTO> discounts = estimateDTO.getDiscountList();
        if(discounts != null){
            Log.e("MobiDebug", "In ParcelableEstimate() discount size " +discounts.size());
            for(int i = 0; i < discounts.size(); i++){
                ParcelableInvoiceDiscount item = new ParcelableInvoiceDiscount(discounts.get(i));
                discountList.add(item);
            }
        }

        dueDate = estimateDTO.getDueDate();
        acceptedDate = estimateDTO.getAcceptedDate();
        rejectedDate = estimateDTO.getRejectedDate();
        assignedDate = estimateDTO.getAssignedDate();
        assignedTo =  estimateDTO.getAssignedTo();
        assignedToName = estimateDTO.getAssignedToName();
        estimateNumber = estimateDTO.getEstimateNumber();
        signatureId = estimateDTO.getSignatureId();
        salesTaxId = estimateDTO.getSalesTaxId();
        salesTaxRate = estimateDTO.getSalesTaxRate();

        if(estimateDTO.getNewLineItem() != null){
            newLineItem = new ParcelableInvoiceItem(estimateDTO.getNewLineItem());
        }
    }


    public List<ParcelableInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }


    public List<ParcelableRelatedEntity> getRelatedEntityList() {
        return relatedEntityList;
    }

    public void setRelatedEntityList(List<ParcelableRelatedEntity> relatedEntityList) {
        this.relatedEntityList = relatedEntityList;
    }

    public List<ParcelableInvoiceDiscount> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<ParcelableInvoiceDiscount> discountList) {
        this.discountList = discountList;
    }

    public long getSalesTaxId() {
        return salesTaxId;
    }

    public void setSalesTaxId(long salesTaxId) {
        this.salesTaxId = salesTaxId;
    }

    public double getSalesTaxRate() {
        return salesTaxRate;
    }

    public void setSalesTaxRate(double salesTaxRate) {
        this.salesTaxRate = salesTaxRate;
    }

    /**
     * Android looks up this static field by name to rebuild estimates from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<ParcelableEstimate> CREATOR
            = new Parcelable.Creator<ParcelableEstimate>() {
        public ParcelableEstimate createFromParcel(Parcel in) {
            return new ParcelableEstimate(in);
        }

        public ParcelableEstimate[] newArray(int size) {
            return new ParcelableEstimate[size];
        }
    };


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here defines the parcel layout that the Parcel constructor reads back,
     * so a field added in one place must be added at the same position in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeDouble(tax);
        dest.writeDouble(totalAmount);
        dest.writeLong(invoiceId);
        dest.writeLong(dueDate);
        dest.writeLong(acceptedDate);
        dest.writeLong(rejectedDate);
        dest.writeLong(assignedDate);
        dest.writeLong(assignedTo);
        dest.writeString(assignedToName);
        dest.writeString(estimateNumber);
        dest.writeLong(signatureId);
        dest.writeString(signatureUrl);
        dest.writeLong(salesTaxId);
        dest.writeDouble(salesTaxRate);

        // The count comes before the items so the reader knows how many readParcelable calls to
        // make; a null list is written as a count of 0.
        if(invoiceItemList != null){
            dest.writeInt(invoiceItemList.size());
            for(ParcelableInvoiceItem item : invoiceItemList)
                dest.writeParcelable(item,flags);
        }
        else
            dest.writeInt(0);


        if(relatedEntityList != null){
            dest.writeInt(relatedEntityList.size());
            for(ParcelableRelatedEntity item : relatedEntityList)
                dest.writeParcelable(item,flags);
        }
        else
            dest.writeInt(0);

        if(discountList != null){
            dest.writeInt(discountList.size());
            for(ParcelableInvoiceDiscount item : discountList)
                dest.writeParcelable(item,flags);
        }
        else
            dest.writeInt(0);

        dest.writeParcelable(customer,flags);
        dest.writeParcelable(address,flags);
        dest.writeParcelable(contact,flags);

        dest.writeParcelable(newLineItem, flags);

    }


    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ParcelableCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(ParcelableCustomer customer) {
        this.customer = customer;
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public static HashMap<Integer, Integer> getStatusStringMap() {
        return statusStringMap;
    }

    public static void setStatusStringMap(HashMap<Integer, Integer> statusStringMap) {
        ParcelableEstimate.statusStringMap = statusStringMap;
    }


    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public long getAssignedDate() {
        return assignedDate;
    }

    public void setAssignedDate(long assignedDate) {
        this.assignedDate = assignedDate;
    }

    public long getRejectedDate() {
        return rejectedDate;
    }

    public void setRejectedDate(long rejectedDate) {
        this.rejectedDate = rejectedDate;
    }

    public long getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(long acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public void setAssignedToName(String assignedToName) {
        this.assignedToName = assignedToName;
    }

    public String getEstimateNumber() {
        return estimateNumber;
    }

    public void setEstimateNumber(String estimateNumber) {
        this.estimateNumber = estimateNumber;
    }

    public ParcelableContact getContact() {
        return contact;
    }

    public void setContact(ParcelableContact contact) {
        this.contact = contact;
    }

    public long getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(long signatureId) {
        this.signatureId = signatureId;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    /**
     * Builds a new DTO, lets the base class fill in its own fields, and always sets the entity
     * type to ESTIMATE. The item, related-entity and discount lists in the DTO are never null,
     * only empty, while address, contact and newLineItem are set only when present here.
     */
    @Override
    public EstimateDTO convertToDTO(){
        EstimateDTO estimateDTO = new EstimateDTO();
        super.convertToDTO(estimateDTO);

        estimateDTO.setTax(tax);
        estimateDTO.setTotalAmount(totalAmount);
        estimateDTO.setEntityTypeId(EntityType.ESTIMATE.getId());
        estimateDTO.setInvoiceId(invoiceId);
        estimateDTO.setDueDate(dueDate);
        estimateDTO.setAcceptedDate(acceptedDate);
        estimateDTO.setRejectedDate(rejectedDate);
        estimateDTO.setAssignedDate(assignedDate);
        estimateDTO.setAssignedTo(assignedTo);
        estimateDTO.setAssignedToName(assignedToName);
        estimateDTO.setEstimateNumber(estimateNumber);
        estimateDTO.setSignatureId(signatureId);
        estimateDTO.setSalesTaxId(salesTaxId);
        estimateDTO.setSalesTaxRate(salesTaxRate);

        // Only the customer's id and name are copied, into customerId and companyName; an estimate
        // without a customer gets none.
        if(customer != null){
            CustomerDTO customerDTO = new CustomerDTO();
            customerDTO.setCustomerId(this.getCustomer().getCustomerId());
            customerDTO.setCompanyName(this.getCustomer().getCustomerName());
            estimateDTO.setCustomer(customerDTO);
        }

        ArrayList<InvoiceItemDTO> invoiceItemDTOs = new ArrayList<InvoiceItemDTO>();
        if(getInvoiceItemList() != null){
            for(ParcelableInvoiceItem item : getInvoiceItemList()){
                invoiceItemDTOs.add(item.convertToInvoiceItemDTO());
            }
        }
        estimateDTO.setInvoiceItemList(invoiceItemDTOs);


        ArrayList<RelatedEntityDTO> relatedEntityDTOs = new ArrayList<RelatedEntityDTO>();
        if(relatedEntityList != null){
            for(ParcelableRelatedEntity entity :relatedEntityList){

                relatedEntityDTOs.add(entity.convertToDTO());
            }
        }
        estimateDTO.setRelatedEntityDTOList(relatedEntityDTOs);

        Vector<InvoiceDiscountDTO> discountDTOs = new Vector<InvoiceDiscountDTO>();
        if(getDiscountList() != null){
            for(ParcelableInvoiceDiscount discount: getDiscountList()){
                discountDTOs.add(discount.convertToDTO());
            }
        }
        estimateDTO.setDiscountList(discountDTOs);


        if(address != null)
            estimateDTO.setAddress(address.convertToDTO());

        if(contact != null)
            estimateDTO.setContact(contact.convertToDTO());

        if(newLineItem != null)
            estimateDTO.setNewLineItem(newLineItem.convertToInvoiceItemDTO());

        return estimateDTO;
    }

    /**
     * Uses the stored totalAmount only when the rate is zero or below and a positive total is
     * stored. For example, rate 0 with totalAmount 50 returns 50, but rate 0 with totalAmount 0,
     * or any positive rate, recomputes through getTotalCalc.
     */
    public double getTotal(double salesTaxRate){
        if(salesTaxRate <= 0 && totalAmount > 0)
            return totalAmount;
        else
            return getTotalCalc(salesTaxRate);
    }

    /**
     * Pre-tax subtotal: each line is price times quantity, reduced by its percentage rebate and
     * then by its fixed rebate, and no discounts are applied. With price 10, quantity 3 and a
     * fixed rebate of 2, the line adds 28.
     */
    public double getTotalCalcWithoutDiscount(double salesTaxRate){
        double total = 0D;
        if(invoiceItemList != null){
            for(ParcelableInvoiceItem item : invoiceItemList){
                double lineTotal = item.getPrice() * item.getQuantity();

                if(item.getRebatePercent() > 0) {
                    lineTotal -= ((item.getRebatePercent() / 100) * lineTotal);
                }

                if(item.getRebate() > 0) {
                    lineTotal -= item.getRebate();
                }

                total += lineTotal;
            }
        }
        return total;
    }

    /**
     * A percentage discount is applied to the pre-tax, undiscounted subtotal. With a subtotal of
     * 200, a 15 percent discount gives 30, while a fixed discount of 15 gives 15.
     */
    public double getDiscountAmount(ParcelableInvoiceDiscount discount, double salesTaxRate){
        // discount type 1 is a percentage of the undiscounted total
        if(discount.getDiscountType() == InvoiceDiscountDTO.DISCOUNT_TYPE_PERCENT){
            return getTotalCalcWithoutDiscount(salesTaxRate) * (discount.getDiscount() / 100D);
        }
        else{
            return discount.getDiscount();
        }

    }

    /**
     * Tax-inclusive total. Each line gets tax added, rebates are taken off, and the discounts are
     * then subtracted in the same way getDiscountAmount computes them.
     */
    public double getTotalCalc(double salesTaxRate){

        double total = 0D;
        if(invoiceItemList != null){
            for(ParcelableInvoiceItem item : invoiceItemList){
                double lineTotal = item.getPrice() * item.getQuantity();

                double priceWithTax = 0D;
                //if pricesIncludesTax is false and exists in db, then tax has already been calc
                if(!item.isPriceIncludesTax() && item.getInvoiceItemId() > 0){

                    // BigDecimal.valueOf keeps the decimal form of each double before rounding to
                    // cents. For example, 100 plus 8.005 gives 108.005, which HALF_UP rounds to
                    // 108.01.
                    priceWithTax = BigDecimal.valueOf(lineTotal).add(BigDecimal.valueOf(item.getTax())).setScale(2, RoundingMode.HALF_UP).doubleValue();
                }
                else{
                    // New items, and items whose price already includes tax, are priced through
                    // getPricePlusTax with the caller's rate and then scaled by quantity.
                    priceWithTax = item.getPricePlusTax(salesTaxRate) * item.getQuantity();
                }

                if(item.getRebatePercent() > 0) {
                    // The percentage rebate is taken from the pre-tax lineTotal, not from
                    // priceWithTax, so the tax on the rebated part stays in the line.
                    priceWithTax -= (lineTotal * (item.getRebatePercent() / 100));
                }

                if(item.getRebate() > 0) {
                    priceWithTax -= item.getRebate();
                }

                total += priceWithTax;
            }
        }


        if(discountList != null){
            // Computed once, so every percentage discount uses the same pre-tax, undiscounted base
            // and discounts do not compound. Two 10 percent discounts on a subtotal of 100 remove
            // 20 in all, not 19.
            double lineTotal = getTotalCalcWithoutDiscount(salesTaxRate);
            for(ParcelableInvoiceDiscount discount: discountList){
                if(discount.getDiscountType() == InvoiceDiscountDTO.DISCOUNT_TYPE_PERCENT)
                    total -= ((discount.getDiscount() / 100D) * lineTotal);
                else
                    total -= discount.getDiscount();
            }
        }

        return total;
    }

    /**
     * Returns the stored tax when the rate is zero or below and the stored tax is positive.
     * Otherwise it adds up each item's getPriceTax at the given rate, so a rate of 0 with a stored
     * tax of 0 still asks every item.
     */
    public double getCalcTax(double salesTaxRate){
        double updatedTax = 0d;
        if(salesTaxRate <= 0 && tax > 0){
            updatedTax = tax;
        }
        else {
            if(invoiceItemList != null){
               for(ParcelableInvoiceItem item : invoiceItemList){
                   updatedTax += item.getPriceTax(salesTaxRate);
               }
            }
        }

        return updatedTax;
    }

    /**
     * Rebuilds the list without the element at lineItemIndex and installs the new list, so a list
     * obtained earlier from getInvoiceItemList keeps the removed item. A negative or too-large
     * index copies every item unchanged. The list must not be null, because the loop iterates it
     * directly.
     */
    public void deleteInvoiceItemIndex(int lineItemIndex){
        List<ParcelableInvoiceItem> newList = new ArrayList<ParcelableInvoiceItem>();
        List<ParcelableInvoiceItem> items = getInvoiceItemList();
        int index = 0;
        for(ParcelableInvoiceItem item : items){
            if(index != lineItemIndex)
                newList.add(item);
            index++;
        }

        setInvoiceItemList(newList);
    }

    /**
     * Sums the quantities of all items into an int, and returns 0 when the list is null or empty.
     */
    public int getTotalQuantity(){
        int total = 0;
        if(invoiceItemList != null){
            for(ParcelableInvoiceItem item: invoiceItemList){
                total += item.getQuantity();
            }
        }

        return total;
    }

    /**
     * Sums getSalesPoints over all items the same way, and returns 0 when the list is null or
     * empty.
     */
    public int getTotalPoints(){
        int total = 0;
        if(invoiceItemList != null){
            for(ParcelableInvoiceItem item: invoiceItemList){
                total += item.getSalesPoints();
            }
        }

        return total;
    }

    public ParcelableInvoiceItem getNewLineItem() {
        return newLineItem;
    }

    public void setNewLineItem(ParcelableInvoiceItem newLineItem) {
        this.newLineItem = newLineItem;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }
}
