/*
 * Carries a sales order between Android components through a Parcel and converts it to and from
 * the shared SalesOrderDTO. A SalesOrderDTO comes in through the DTO constructor, which wraps its
 * custom fields, customer, line items, payments, discounts, new line item and new payment in their
 * parcelable counterparts, and convertToSalesOrderDTO builds a DTO back out. writeToParcel and the
 * private Parcel constructor must handle fields in exactly the same order, with each list preceded
 * by its element count. The total, tax, discount, quantity and points helpers all derive their
 * results by walking invoiceItemList and, for totals, discountList.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.devices.android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Holds scalar order data plus three lists and two optional pending objects (newLineItem,
 * newPayment), all mutable through setters and shared by reference with callers.
 */
public class ParcelableSalesOrder implements Parcelable {

    private long salesOrderId;
    private double tax;
    private double totalAmount;
    private double paidAmount;
    private double balance;
    /**
     * Defaults to the clock time at construction; the DTO and Parcel constructors overwrite it.
     */
    private long createdDate = System.currentTimeMillis();
    private String createdBy;
    private String typeName;
    private String customStatus;
    private long customStatusId;
    /**
     * Default status and type apply only to orders built with the no-arg constructor; both other
     * constructors replace them.
     */
    private int statusId = SalesOrderDTO.SALES_ORDER_STATUS_OPEN;
    private int typeId = SalesOrderDTO.SALES_ORDER_TYPE_ONLINE_CATALOG;
    private String externalId;
    private ParcelableCustomer customer;
    private ParcelableFilledForm customFields;
    /**
     * Starts empty rather than null, but setInvoiceItemList can store null, so the writer and the
     * calculators each check for null before iterating.
     */
    private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
    /**
     * Also taken from the clock in milliseconds at construction, then overwritten by the DTO or
     * Parcel value when one is supplied.
     */
    private long deviceLocalId = System.currentTimeMillis();
    private long invoiceId;

    private long signatureId;
    private String signatureUrl;
    private double salesTaxRate;
    private long salesTaxId;

    private int paymentTypeId;

    private String checkNumber;

    private String bankName;

    private boolean needToSync;

    /**
     * Round-trips through the Parcel as an int and is copied into the DTO by
     * convertToSalesOrderDTO.
     */
    private boolean paymentCustomerCreditUpdated = false;

    /**
     * May be null; writeParcelable and readParcelable carry a null through the Parcel, and
     * convertToSalesOrderDTO converts it only when set.
     */
    private ParcelableInvoiceItem newLineItem;

    /**
     * Pending payment kept apart from paymentList; addNewPayment does not read or clear this
     * field.
     */
    private ParcelablePayment newPayment;

    /**
     * Replaced wholesale by setPaymentList; addNewPayment recreates it if it has been set to null.
     */
    private List<ParcelablePayment> paymentList = new ArrayList<ParcelablePayment>();

    private List<ParcelableInvoiceDiscount> discountList = new ArrayList<ParcelableInvoiceDiscount>();

    /**
     * Static and shared by every instance: maps statusId values 1 through 7 to string resource
     * ids, filled once in the static block and only read afterwards by getSalesOrderStatusString.
     */
    private static HashMap<Integer, Integer> statusStringMap;

    static {
        statusStringMap = new HashMap<Integer, Integer>();
        statusStringMap.put(1, R.string.sales_order_status_1);
        statusStringMap.put(2, R.string.sales_order_status_2);
        statusStringMap.put(3, R.string.sales_order_status_3);
        statusStringMap.put(4, R.string.sales_order_status_4);
        statusStringMap.put(5, R.string.sales_order_status_5);
        statusStringMap.put(6, R.string.sales_order_status_6);
        statusStringMap.put(7, R.string.sales_order_status_7);
    }

    /**
     * Keeps every field initializer: empty lists, open status, online-catalog type and clock-based
     * createdDate and deviceLocalId.
     */
    public ParcelableSalesOrder() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read. Each list is read as a count followed by
     * that many parcelables appended to the already-empty list, so a list written as null comes
     * back empty, not null.
     */
    private ParcelableSalesOrder(Parcel in) {
        salesOrderId = in.readLong();

        tax = in.readDouble();

        totalAmount = in.readDouble();

        paidAmount = in.readDouble();

        balance = in.readDouble();

        createdDate = in.readLong();

        createdBy = in.readString();

        typeName = in.readString();

        customStatus = in.readString();

        customStatusId = in.readLong();

        statusId = in.readInt();

        typeId = in.readInt();

        externalId = in.readString();

        // Passing the element class's loader lets the Parcel instantiate the nested parcelable; a
        // null written by writeParcelable reads back as null.
        customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());

        customer = in.readParcelable(ParcelableCustomer.class.getClassLoader());

        deviceLocalId = in.readLong();

        invoiceId = in.readLong();

        signatureId = in.readLong();

        signatureUrl = in.readString();

        salesTaxId = in.readLong();

        salesTaxRate = in.readDouble();

        // Count written by writeToParcel, 0 when the list was null or empty.
        int count = in.readInt();
        for(int i=0;i<count;i++) {
            ParcelableInvoiceItem parcelableInvoiceItem = in.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
            invoiceItemList.add(parcelableInvoiceItem);
        }

        count = in.readInt();
        for(int i=0;i<count;i++) {
            ParcelablePayment parcelablePayment = in.readParcelable(ParcelablePayment.class.getClassLoader());
            paymentList.add(parcelablePayment);
        }

        count = in.readInt();
        for(int i=0;i<count;i++) {
            ParcelableInvoiceDiscount parcelableInvoiceDiscount = in.readParcelable(ParcelableInvoiceDiscount.class.getClassLoader());
            discountList.add(parcelableInvoiceDiscount);
        }

        paymentTypeId = in.readInt();
        checkNumber = in.readString();
        bankName = in.readString();

        // Booleans travel as ints; only 1 reads as true, so any other value yields false.
        int readInt = in.readInt();
        needToSync = readInt == 1;

        readInt = in.readInt();
        paymentCustomerCreditUpdated = readInt == 1;

        // Read last because writeToParcel writes these two last.
        newLineItem = in.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
        newPayment = in.readParcelable(ParcelablePayment.class.getClassLoader());
    }

    /**
     * Copies scalars directly and wraps nested objects only when the DTO supplies them, so a
     * missing customer, custom fields, new line item or new payment stays null. The DTO's lists
     * are raw Vectors cast element by element, so each element must be of the matching DTO type or
     * the cast throws ClassCastException; a null Vector leaves the corresponding list empty.
     */
    public ParcelableSalesOrder(SalesOrderDTO dto) {
        this.salesOrderId = dto.getSalesOrderId();
        this.tax = dto.getTax();
        this.totalAmount = dto.getTotalAmount();
        this.paidAmount = dto.getPaidAmount();
        this.balance = dto.getBalance();
        this.createdDate = dto.getCreatedDate();
        this.createdBy = dto.getCreatedBy();
        this.statusId = dto.getStatusId();
        this.customStatus = dto.getCustomStatus();
        this.customStatusId = dto.getCustomStatusId();
        this.typeName = dto.getTypeName();
        this.typeId = dto.getTypeId();
        this.externalId = dto.getExternalId();
        this.deviceLocalId = dto.getDeviceLocalId();
        this.invoiceId = dto.getInvoiceId();

        this.signatureId = dto.getSignatureId();
        this.signatureUrl = dto.getSignatureUrl();
        this.salesTaxId = dto.getSalesTaxId();
        this.salesTaxRate = dto.getSalesTaxRate();

        if (dto.getCustomFields() != null) {
            this.customFields = new ParcelableFilledForm(dto.getCustomFields());
        }

        if (dto.getCustomer() != null) {
            this.customer = new ParcelableCustomer(dto.getCustomer());
        }

        // Appends to the already-empty invoiceItemList in Vector order, preserving item positions
        // used by deleteInvoiceItemIndex.
        Vector invoiceItemList2 = dto.getInvoiceItemList();
        if (invoiceItemList2 != null) {
            for (int i = 0; i < invoiceItemList2.size(); i++) {
                ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem((InvoiceItemDTO) invoiceItemList2.get(i));
                invoiceItemList.add(invoiceItem);
            }
        }

        this.paymentTypeId = dto.getPaymentTypeId();
        this.checkNumber = dto.getCheckNumber();
        this.bankName = dto.getBankName();

        this.needToSync = dto.isNeedToSync();

        this.paymentCustomerCreditUpdated = dto.isPaymentCustomerCreditUpdated();

        if (dto.getNewLineItem() != null) {
            this.newLineItem = new ParcelableInvoiceItem(dto.getNewLineItem());
        }

        if (dto.getNewPayment() != null) {
            this.newPayment = new ParcelablePayment(dto.getNewPayment());
        }

        Vector paymentList2 = dto.getPaymentList();
        if (paymentList2 != null) {
            for (int i = 0; i < paymentList2.size(); i++) {
                ParcelablePayment payment = new ParcelablePayment((PaymentDTO) paymentList2.get(i));
                paymentList.add(payment);
            }
        }

        Vector discountList2 = dto.getDiscountList();
        if (discountList2 != null) {
            for (int i = 0; i < discountList2.size(); i++) {
                ParcelableInvoiceDiscount discount = new ParcelableInvoiceDiscount((InvoiceDiscountDTO) discountList2.get(i));
                discountList.add(discount);
            }
        }
    }

    public boolean isNeedToSync() {
        return needToSync;
    }

    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    /**
     * Returns the stored list itself, so callers that add or remove items change this order
     * directly.
     */
    public List<ParcelableInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    /**
     * Stores the given reference without copying; null is accepted and later treated as no items.
     */
    public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public List<ParcelableInvoiceDiscount> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<ParcelableInvoiceDiscount> discountList) {
        this.discountList = discountList;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract the Parcel constructor depends on: scalars, custom fields,
     * customer, ids and tax settings, then three counted lists, then payment details, two flags as
     * 1 or 0, and finally the two optional pending objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(salesOrderId);
        dest.writeDouble(tax);
        dest.writeDouble(totalAmount);
        dest.writeDouble(paidAmount);
        dest.writeDouble(balance);

        dest.writeLong(createdDate);

        dest.writeString(createdBy);
        dest.writeString(typeName);

        dest.writeString(customStatus);
        dest.writeLong(customStatusId);
        dest.writeInt(statusId);

        dest.writeInt(typeId);

        dest.writeString(externalId);

        // writeParcelable accepts null, which the matching readParcelable returns as null.
        dest.writeParcelable(customFields, flags);

        dest.writeParcelable(customer, flags);

        dest.writeLong(deviceLocalId);

        dest.writeLong(invoiceId);

        dest.writeLong(signatureId);
        dest.writeString(signatureUrl);
        dest.writeLong(salesTaxId);
        dest.writeDouble(salesTaxRate);

        // A null list is written as count 0 so the reader still finds an int at this position.
        if (this.invoiceItemList != null) {
            dest.writeInt(this.invoiceItemList.size());
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                dest.writeParcelable(invoiceItem, flags);
            }

        } else {
            dest.writeInt(0);
        }

        if (this.paymentList != null) {
            dest.writeInt(this.paymentList.size());
            for (ParcelablePayment payment : paymentList) {
                dest.writeParcelable(payment, flags);

            }
        } else {
            dest.writeInt(0);
        }

        if (this.discountList != null) {
            dest.writeInt(this.discountList.size());
            for (ParcelableInvoiceDiscount discount : discountList) {
                dest.writeParcelable(discount, flags);

            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(paymentTypeId);
        dest.writeString(checkNumber);
        dest.writeString(bankName);
        // Encoded as 1 or 0 to match the reader's comparison with 1.
        dest.writeInt(needToSync ? 1 : 0);
        dest.writeInt(paymentCustomerCreditUpdated ? 1 : 0);
        dest.writeParcelable(newLineItem, flags);
        dest.writeParcelable(newPayment, flags);
    }

    /**
     * The Android framework locates this field by its name CREATOR to rebuild instances from a
     * Parcel and to allocate typed arrays.
     */
    public static final Creator<ParcelableSalesOrder> CREATOR = new Creator<ParcelableSalesOrder>() {
        @Override
        public ParcelableSalesOrder createFromParcel(Parcel in) {
            return new ParcelableSalesOrder(in);
        }

        @Override
        public ParcelableSalesOrder[] newArray(int size) {
            return new ParcelableSalesOrder[size];
        }
    };

    public long getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(long salesOrderId) {
        this.salesOrderId = salesOrderId;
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

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public ParcelableCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(ParcelableCustomer customer) {
        this.customer = customer;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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


    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCustomFields(ParcelableFilledForm customFields) {
        this.customFields = customFields;
    }

    public String getBankName() {
        return bankName;
    }

    public List<ParcelablePayment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<ParcelablePayment> paymentList) {
        this.paymentList = paymentList;
    }

    public ParcelablePayment getNewPayment() {
        return newPayment;
    }

    public void setNewPayment(ParcelablePayment newPayment) {
        this.newPayment = newPayment;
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

    public double getSalesTaxRate() {
        return salesTaxRate;
    }

    public void setSalesTaxRate(double salesTaxRate) {
        this.salesTaxRate = salesTaxRate;
    }

    public long getSalesTaxId() {
        return salesTaxId;
    }

    public void setSalesTaxId(long salesTaxId) {
        this.salesTaxId = salesTaxId;
    }

    /**
     * Builds a fresh SalesOrderDTO from the current state. The customer must be set, since
     * getCustomer() is dereferenced, and only its id and name are carried into a new CustomerDTO.
     * balance, createdBy and needToSync are not copied. Each list is rebuilt as a new Vector,
     * empty when the source list is null.
     */
    public SalesOrderDTO convertToSalesOrderDTO() {
        SalesOrderDTO salesOrderDto = new SalesOrderDTO();
        salesOrderDto.setSalesOrderId(salesOrderId);
        salesOrderDto.setTypeName(typeName);
        salesOrderDto.setTypeId(typeId);
        salesOrderDto.setCreatedDate(createdDate);
        salesOrderDto.setStatusId(statusId);
        salesOrderDto.setCustomStatusId(customStatusId);
        salesOrderDto.setCustomStatus(customStatus);
        salesOrderDto.setExternalId(externalId);

        salesOrderDto.setDeviceLocalId(deviceLocalId);
        salesOrderDto.setInvoiceId(invoiceId);

        salesOrderDto.setSignatureId(signatureId);
        salesOrderDto.setSignatureUrl(signatureUrl);
        salesOrderDto.setSalesTaxId(salesTaxId);
        salesOrderDto.setSalesTaxRate(salesTaxRate);

        if (customFields != null) {
            salesOrderDto.setCustomFields(customFields.convertToFilledFormDTO());
        }

        // Only customer id and name are transferred; other ParcelableCustomer data does not reach
        // the DTO.
        CustomerDTO customerDTO = new CustomerDTO();
        customerDTO.setCustomerId(getCustomer().getCustomerId());
        customerDTO.setCompanyName(getCustomer().getCustomerName());

        salesOrderDto.setCustomer(customerDTO);

        Vector<InvoiceItemDTO> finalInvoiceItems = new Vector<InvoiceItemDTO>();
        if (getInvoiceItemList() != null) {
            for (ParcelableInvoiceItem invoiceItem : getInvoiceItemList()) {
                InvoiceItemDTO invoiceItemDTO = invoiceItem.convertToInvoiceItemDTO();
                finalInvoiceItems.add(invoiceItemDTO);
            }
        }

        salesOrderDto.setInvoiceItemList(finalInvoiceItems);

        Vector<PaymentDTO> finalPaymentItems = new Vector<PaymentDTO>();
        if (paymentList != null) {
            for (ParcelablePayment payment : paymentList) {
                finalPaymentItems.add(payment.convertToDto());
            }
        }

        salesOrderDto.setPaymentList(finalPaymentItems);

        salesOrderDto.setCheckNumber(checkNumber);
        salesOrderDto.setPaymentTypeId(paymentTypeId);
        salesOrderDto.setBankName(bankName);
        salesOrderDto.setPaidAmount(paidAmount);
        // With rate 0, getTotal returns the stored totalAmount when it is positive and otherwise
        // recomputes it from items and discounts at rate 0.
        salesOrderDto.setTotalAmount(getTotal(0));
        salesOrderDto.setTax(tax);
        salesOrderDto.setPaymentCustomerCreditUpdated(paymentCustomerCreditUpdated);

        if (newLineItem != null) {
            salesOrderDto.setNewLineItem(newLineItem.convertToInvoiceItemDTO());
        }
        if (newPayment != null) {
            salesOrderDto.setNewPayment(newPayment.convertToDto());
        }

        Vector<InvoiceDiscountDTO> finalDiscountItems = new Vector<InvoiceDiscountDTO>();
        if (getDiscountList() != null) {
            for (ParcelableInvoiceDiscount invoiceDiscountDTO : getDiscountList()) {
                finalDiscountItems.add(invoiceDiscountDTO.convertToDTO());
            }
        }

        salesOrderDto.setDiscountList(finalDiscountItems);

        return salesOrderDto;
    }

    /**
     * Prefers the stored totalAmount only when no positive rate is given and that amount is
     * positive. Example: totalAmount 50 with rate 0 returns 50; the same order with rate 0.08, or
     * with totalAmount 0, is recomputed by getTotalCalc.
     */
    public double getTotal(double salesTaxRate) {
        if (salesTaxRate <= 0 && this.totalAmount > 0) {
            return this.totalAmount;
        }
        return  getTotalCalc(salesTaxRate);
    }

    /**
     * Sums pre-tax line amounts after per-item rebates and before invoice discounts. Example:
     * price 10, quantity 3 gives 30; rebatePercent 10 removes 3, leaving 27; a rebate of 2 leaves
     * 25. A null item list yields 0.
     */
    public double getTotalCalcWithoutDiscount(double salesTaxRate) {
        Double total = 0d;
        if (invoiceItemList != null) {
            double calcPriceTax;
                for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                    calcPriceTax = invoiceItem.getPrice() * invoiceItem.getQuantity();

                    if (invoiceItem.getRebatePercent() > 0) {
                        calcPriceTax = calcPriceTax - (invoiceItem.getRebatePercent() / 100) * calcPriceTax;
                    }

                    if (invoiceItem.getRebate() > 0) {
                        calcPriceTax = calcPriceTax - invoiceItem.getRebate();
                    }

                    total += calcPriceTax;
                }
            }

        return total;
    }

    /**
     * Adds each line with its tax, subtracts per-item rebates, then applies invoice discounts.
     * Example: price 10, quantity 3, tax 2.40, not tax-inclusive, invoiceItemId 5 gives 32.40;
     * rebatePercent 10 removes 3 for 29.40; a 5 percent discount takes 5% of the pre-tax 27 from
     * getTotalCalcWithoutDiscount, 1.35, giving 28.05. Nothing stops the result from going below
     * zero.
     */
    public double getTotalCalc(double salesTaxRate) {
        Double total = 0d;
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                double calcPriceTax = invoiceItem.getPrice() * invoiceItem.getQuantity();
                // A stored item (id above 0) whose price excludes tax uses its saved tax amount,
                // rounded to cents half-up; any other item recomputes price plus tax at the given
                // rate, and only the first branch rounds.
                if (!invoiceItem.isPriceIncludesTax() && invoiceItem.getInvoiceItemId() > 0) {
                    calcPriceTax = BigDecimal.valueOf(calcPriceTax).add(BigDecimal.valueOf(invoiceItem.getTax())).setScale(2, RoundingMode.HALF_UP).doubleValue();
                } else {
                    calcPriceTax = (invoiceItem.getPricePlusTax(salesTaxRate) * invoiceItem.getQuantity());
                }

                if (invoiceItem.getRebatePercent() > 0) {
                    // The percentage rebate is taken from the pre-tax price times quantity, not
                    // from the tax-inclusive amount computed above.
                    calcPriceTax = calcPriceTax - ((invoiceItem.getPrice() * invoiceItem.getQuantity()) * (invoiceItem.getRebatePercent() / 100d));
                }
                if (invoiceItem.getRebate() > 0) {
                    calcPriceTax = calcPriceTax - invoiceItem.getRebate();
                }

                total += calcPriceTax;
            }
        }

        // Percentage discounts are computed once against the same undiscounted base, so two 10
        // percent discounts on a base of 100 remove 20, not 19.
        if (discountList != null) {
            double totalCalcWithoutDiscount = getTotalCalcWithoutDiscount(salesTaxRate);

            for (ParcelableInvoiceDiscount invoiceDiscountDTO : discountList) {
                // discount type 1 is a percentage of the undiscounted total
                if (invoiceDiscountDTO.getDiscountType() == InvoiceDiscountDTO.DISCOUNT_TYPE_PERCENT) {
                    total = total - ((invoiceDiscountDTO.getDiscount() / 100d) * (totalCalcWithoutDiscount));
                } else {
                    total = total - invoiceDiscountDTO.getDiscount();
                }
            }
        }


        return total;
    }

    /**
     * Applies the same rule getTotalCalc uses for one discount: a percentage of the
     * rebate-adjusted pre-tax total, or the flat amount as is. Example: 5 percent on a base of 27
     * returns 1.35. The discount need not be in discountList.
     */
    public double getDiscountAmount(ParcelableInvoiceDiscount invoiceDiscountDTO, double salesTaxRate) {
        if (invoiceDiscountDTO.getDiscountType() == InvoiceDiscountDTO.DISCOUNT_TYPE_PERCENT) {
            return (invoiceDiscountDTO.getDiscount() / 100d) * (getTotalCalcWithoutDiscount(salesTaxRate));
        } else {
            return invoiceDiscountDTO.getDiscount();
        }
    }

    /**
     * Uses the stored tax when no positive rate is given and that tax is positive; otherwise sums
     * each item's getPriceTax at the rate. An empty or null item list yields 0.
     */
    public double getCalcTax(double salesTaxRate) {
        Double total = 0d;
        if (salesTaxRate <= 0 && this.tax > 0) {
            return this.tax;
        }
        if (this.invoiceItemList != null) {
            for (ParcelableInvoiceItem invoiceItem : this.invoiceItemList) {
                total += invoiceItem.getPriceTax(salesTaxRate);
            }
        }
        return total;
    }

    public long getDeviceLocalId() {
        return deviceLocalId;
    }

    public void setDeviceLocalId(long deviceLocalId) {
        this.deviceLocalId = deviceLocalId;
    }

    /**
     * Rebuilds the list without the item at the given position and swaps it in, so lists obtained
     * earlier from getInvoiceItemList keep the old contents. An index outside the list removes
     * nothing. The list must not be null, since it is iterated directly.
     */
    public void deleteInvoiceItemIndex(int index) {
        List<ParcelableInvoiceItem> finalInvoiceItemList = new ArrayList<ParcelableInvoiceItem>();
        int position = 0;
        for (ParcelableInvoiceItem parcelableInvoiceItem : getInvoiceItemList()) {
            if (position != index) {
                finalInvoiceItemList.add(parcelableInvoiceItem);
            }
            position++;
        }
        setInvoiceItemList(finalInvoiceItemList);
    }

    /**
     * Truncates to int after each addition, so fractional quantities are lost step by step: 1.5
     * and 1.5 give (int)1.5 = 1, then (int)2.5 = 2, not 3.
     */
    public int getTotalQuantity() {
        int total = 0;
        if (this.invoiceItemList != null) {
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                total = (int) (total + invoiceItem.getQuantity());
            }
        }
        return total;
    }

    /**
     * Plain int sum of each item's sales points; 0 when the list is null or empty.
     */
    public int getTotalPoints() {
        int total = 0;
        if (this.invoiceItemList != null) {
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                total += invoiceItem.getSalesPoints();
            }
        }
        return total;
    }

    /**
     * Returns a string resource id for statuses 1 to 7 and 0 for any other statusId, so callers
     * must check for 0 before resolving it as a resource.
     */
    public int getSalesOrderStatusString() {
        if (statusStringMap.containsKey(statusId)) {
            return statusStringMap.get(statusId);
        } else {
            return 0;
        }
    }

    public boolean isPaymentCustomerCreditUpdated() {
        return paymentCustomerCreditUpdated;
    }

    public void setPaymentCustomerCreditUpdated(boolean paymentCustomerCreditUpdated) {
        this.paymentCustomerCreditUpdated = paymentCustomerCreditUpdated;
    }

    public ParcelableInvoiceItem getNewLineItem() {
        return newLineItem;
    }

    public void setNewLineItem(ParcelableInvoiceItem newLineItem) {
        this.newLineItem = newLineItem;
    }

    /**
     * Appends a non-null payment to paymentList, creating the list if it was set to null; a null
     * argument does nothing. paidAmount, balance and the newPayment field are left unchanged.
     */
    public void addNewPayment(ParcelablePayment newPayment1) {
        if (newPayment1 == null) {
            return;
        }

        if (paymentList == null) {
            paymentList = new ArrayList<ParcelablePayment>();
        }

        paymentList.add(newPayment1);
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }
}
