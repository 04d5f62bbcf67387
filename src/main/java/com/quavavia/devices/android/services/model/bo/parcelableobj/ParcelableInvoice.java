/*
 * Carries an invoice, with its items, payments, notes and discounts, between Android components as
 * a Parcelable, and computes money figures from its items. It is built from an InvoiceDTO (nested
 * DTOs are wrapped in their Parcelable counterparts), flattened by writeToParcel, rebuilt through
 * CREATOR and the private Parcel constructor, and turned back into an InvoiceDTO by convertToDTO.
 * The calculation methods build on each other: getBalance can call getBalanceCalc, which uses
 * getTotalCalc, which uses getTotalCalcWithoutDiscount for percentage discounts. Every result is
 * rounded to cents by roundTo2Decimals. The scalar fields are written first and the four lists
 * after them, each list preceded by its count.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableInvoice implements Parcelable {

    /**
     * Its sign matters to the calculations: getBalance recomputes a negative balance only when
     * this id is negative, and getBalanceCalc derives the paid amount from stored totals only when
     * this id is positive.
     */
    private long invoiceId;
    private double tax;
    private String internalComment;
    private String externalComment;
    private long workOrderId;
    private double totalAmount;
    private double paidAmount;
    /**
     * A value of zero or more is returned by getBalance as is; a negative value can trigger
     * recalculation there.
     */
    private double balance;
    private long invoiceDate;
    private long dueDate;
    private long createdDate;
    private int statusId;
    private String terms;
    private double cost;
    private ParcelableFilledForm customFields;
    private long signatureId;
    private String signatureUrl;
    private String invoiceNumber;
    /**
     * Starts at -1 in the no-arg and Parcel constructors; the Parcel constructor then overwrites
     * it with the value it reads.
     */
    private int netTerms;

    /**
     * The four lists start empty rather than null, but their setters accept null, which is why the
     * writing, conversion and calculation code checks each list for null.
     */
    private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<>();
    private long salesTaxId;
    private double salesTaxRate;
    private List<ParcelablePayment> paymentList = new ArrayList<>();
    private List<ParcelableNote> noteList = new ArrayList<>();
    private List<ParcelableInvoiceDiscount> discountList = new ArrayList<>();

    /**
     * Android rebuilds instances through this public static field; createFromParcel delegates to
     * the private constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<ParcelableInvoice> CREATOR = new Parcelable.Creator<ParcelableInvoice>() {

        @Override
        public ParcelableInvoice createFromParcel(Parcel source) {
            return new ParcelableInvoice(source);
        }

        @Override
        public ParcelableInvoice[] newArray(int size) {
            return new ParcelableInvoice[size];
        }
    };

    /**
     * Reads the scalar fields in the same order writeToParcel writes them, then customFields, then
     * the four lists as count-prefixed runs of Parcelables; any change to one side must be
     * mirrored on the other, or later values land in the wrong fields.
     */
    private ParcelableInvoice(Parcel source) {
        netTerms = -1;
        invoiceId = source.readLong();
        tax = source.readDouble();
        totalAmount = source.readDouble();
        paidAmount = source.readDouble();
        balance = source.readDouble();
        workOrderId = source.readLong();
        internalComment = source.readString();
        externalComment = source.readString();
        invoiceDate = source.readLong();
        dueDate = source.readLong();
        createdDate = source.readLong();
        statusId = source.readInt();
        terms = source.readString();
        cost = source.readDouble();
        signatureId = source.readLong();
        signatureUrl = source.readString();
        invoiceNumber = source.readString();
        netTerms = source.readInt();
        salesTaxId = source.readLong();
        salesTaxRate = source.readDouble();
        // Uses the nested class's own class loader so the Parcel can instantiate it; a null
        // written by writeParcelable reads back as null.
        customFields = source.readParcelable(ParcelableFilledForm.class
                .getClassLoader());

        // Appends to the list that the field initialiser already created. A count of 0, which
        // writeToParcel writes for a null list, gives an empty list, so a null list becomes empty
        // after a round trip.
        int invoiceItemListSize = source.readInt();
        for (int _f = 0; _f < invoiceItemListSize; _f++) {
            invoiceItemList.add((ParcelableInvoiceItem) source.readParcelable(
                    ParcelableInvoiceItem.class.getClassLoader()));
        }
        int paymentListSize = source.readInt();
        for (int _f = 0; _f < paymentListSize; _f++) {
            paymentList.add((ParcelablePayment) source.readParcelable(
                    ParcelablePayment.class.getClassLoader()));
        }
        int noteListSize = source.readInt();
        for (int _f = 0; _f < noteListSize; _f++) {
            noteList.add((ParcelableNote) source.readParcelable(
                    ParcelableNote.class.getClassLoader()));
        }

        int discountListSize = source.readInt();
        for (int _f = 0; _f < discountListSize; _f++) {
            discountList.add((ParcelableInvoiceDiscount) source.readParcelable(
                    ParcelableInvoiceDiscount.class.getClassLoader()));
        }

    }

    /**
     * Leaves the lists empty, numbers at 0 and strings and customFields null.
     */
    public ParcelableInvoice() {
        super();
        netTerms = -1;

    }

    public List<ParcelableNote> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<ParcelableNote> noteList) {
        this.noteList = noteList;
    }


    /**
     * Copies the scalar values first, then wraps customFields and each nested list element in its
     * Parcelable counterpart; a null invoiceDTO throws NullPointerException on the first getter.
     */
    public ParcelableInvoice(InvoiceDTO invoiceDTO) {

        this.invoiceId = invoiceDTO.getInvoiceId();
        this.tax = invoiceDTO.getTax();
        this.workOrderId = invoiceDTO.getWorkOrderId();
        this.totalAmount = invoiceDTO.getTotalAmount();
        this.paidAmount = invoiceDTO.getPaidAmount();
        this.balance = invoiceDTO.getBalance();
        this.invoiceDate = invoiceDTO.getInvoiceDate();
        this.dueDate = invoiceDTO.getDueDate();
        this.createdDate = invoiceDTO.getCreatedDate();
        this.statusId = invoiceDTO.getStatusId();
        this.terms = invoiceDTO.getTerms();
        this.cost = invoiceDTO.getCost();
        this.signatureId = invoiceDTO.getSignatureId();
        this.signatureUrl = invoiceDTO.getSignatureUrl();
        this.invoiceNumber = invoiceDTO.getInvoiceNumber();
        this.netTerms = invoiceDTO.getNetTerms();
        this.salesTaxId = invoiceDTO.getSalesTaxId();
        this.salesTaxRate = invoiceDTO.getSalesTaxRate();

        // customFields stays null when the DTO has none, which writeToParcel and the Parcel
        // constructor both handle.
        if (invoiceDTO.getCustomFields() != null) {
            this.customFields = new ParcelableFilledForm(
                    invoiceDTO.getCustomFields());
        }

        // The DTO lists are raw Vectors, so each element is cast to its DTO type; an element of
        // another type throws ClassCastException. A null Vector leaves the matching list empty.
        Vector invoiceItemList = invoiceDTO.getInvoiceItemList();

        if (invoiceItemList != null) {
            for (int i = 0; i < invoiceItemList.size(); i++) {
                ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem(
                        (InvoiceItemDTO) invoiceItemList.get(i));
                this.invoiceItemList.add(invoiceItem);
            }
        }

        Vector paymentList = invoiceDTO.getPaymentList();

        if (paymentList != null) {
            for (int i = 0; i < paymentList.size(); i++) {
                ParcelablePayment payment = new ParcelablePayment((PaymentDTO) paymentList.get(i));
                this.paymentList.add(payment);
            }
        }

        Vector noteList = invoiceDTO.getNoteList();

        if (noteList != null) {
            for (int i = 0; i < noteList.size(); i++) {
                ParcelableNote note = new ParcelableNote((NotesDTO) noteList.get(i));
                this.noteList.add(note);
            }
        }

        Vector discountList = invoiceDTO.getDiscountList();

        if (discountList != null) {
            for (int i = 0; i < discountList.size(); i++) {
                ParcelableInvoiceDiscount discount = new ParcelableInvoiceDiscount((InvoiceDiscountDTO) discountList.get(i));
                this.discountList.add(discount);
            }
        }

    }

    public List<ParcelableInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public List<ParcelablePayment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<ParcelablePayment> paymentList) {
        this.paymentList = paymentList;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a count and then each element for every list, using 0 in place of a null list so the
     * reader still finds a count where it expects one; the flags are passed on to each nested
     * writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.invoiceId);
        dest.writeDouble(this.tax);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.paidAmount);
        dest.writeDouble(this.balance);
        dest.writeLong(this.workOrderId);
        dest.writeString(this.internalComment);
        dest.writeString(this.externalComment);
        dest.writeLong(this.invoiceDate);
        dest.writeLong(this.dueDate);
        dest.writeLong(this.createdDate);
        dest.writeInt(this.statusId);
        dest.writeString(this.terms);
        dest.writeDouble(this.cost);
        dest.writeLong(this.signatureId);
        dest.writeString(this.signatureUrl);
        dest.writeString(this.invoiceNumber);
        dest.writeInt(this.netTerms);
        dest.writeLong(this.salesTaxId);
        dest.writeDouble(this.salesTaxRate);
        dest.writeParcelable(this.customFields, flags);

        if (invoiceItemList != null) {
            dest.writeInt(invoiceItemList.size());
            for (ParcelableInvoiceItem parcelableInvoiceItem : invoiceItemList) {
                dest.writeParcelable(parcelableInvoiceItem, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (paymentList != null) {
            dest.writeInt(paymentList.size());
            for (ParcelablePayment parcelablePayment : paymentList) {
                dest.writeParcelable(parcelablePayment, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (noteList != null) {
            dest.writeInt(noteList.size());
            for (ParcelableNote parcelableNote : noteList) {
                dest.writeParcelable(parcelableNote, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (discountList != null) {
            dest.writeInt(discountList.size());
            for (ParcelableInvoiceDiscount discount : discountList) {
                dest.writeParcelable(discount, flags);
            }
        } else {
            dest.writeInt(0);
        }

    }


    public long getInvoiceId() {
        return invoiceId;
    }

    public double getTax() {
        return (tax);
    }

    public String getInternalComment() {
        return internalComment;
    }

    public String getExternalComment() {
        return externalComment;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public double getTotalAmount() {
        return (totalAmount);
    }

    public double getPaidAmount() {
        return (paidAmount);
    }

    /**
     * A stored balance of zero or more is returned directly. A negative balance on an invoice with
     * a negative id is recomputed with getBalanceCalc(0); for example, balance -1 and invoiceId -5
     * gives the computed balance. A negative balance with an id of zero or more is returned as
     * stored.
     */
    public double getBalance() {
        if (balance >= 0)
            return (balance);
        else if (invoiceId < 0)
            return (getBalanceCalc(0));
        return balance;
    }

    public long getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setInternalComment(String internalComment) {
        this.internalComment = internalComment;
    }

    public void setExternalComment(String externalComment) {
        this.externalComment = externalComment;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setInvoiceDate(long invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * Appends to whatever list the field currently holds, so items added here are included in
     * writeToParcel, convertToDTO and every calculation.
     */
    public void addInvoiceItem(ParcelableInvoiceItem invoiceItem) {
        invoiceItemList.add(invoiceItem);
    }


    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public ParcelableFilledForm getCustomFields() {
        return customFields;
    }

    public void setCustomFields(ParcelableFilledForm customFields) {
        this.customFields = customFields;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    /**
     * Builds a new InvoiceDTO from the identifying, date, status, terms, signature, numbering and
     * sales-tax fields. Each nested list is rebuilt into a new Vector, which is empty when the
     * field is null, so the DTO always receives a non-null list.
     */
    public InvoiceDTO convertToDTO() {
        InvoiceDTO invoiceDTO = new InvoiceDTO();

        invoiceDTO.setInvoiceId(this.getInvoiceId());
        invoiceDTO.setWorkOrderId(this.workOrderId);
        invoiceDTO.setInvoiceDate(this.invoiceDate);
        invoiceDTO.setDueDate(this.dueDate);
        invoiceDTO.setStatusId(this.statusId);

        invoiceDTO.setTerms(terms);

        invoiceDTO.setSignatureId(signatureId);
        invoiceDTO.setSignatureUrl(signatureUrl);
        invoiceDTO.setInvoiceNumber(invoiceNumber);
        invoiceDTO.setNetTerms(netTerms);
        invoiceDTO.setSalesTaxId(salesTaxId);
        invoiceDTO.setSalesTaxRate(salesTaxRate);

        Vector<InvoiceItemDTO> invoiceItemDTOs = new Vector<InvoiceItemDTO>();

        if (this.getInvoiceItemList() != null) {
            for (ParcelableInvoiceItem invoiceItem : this.getInvoiceItemList()) {
                invoiceItemDTOs.add(invoiceItem.convertToInvoiceItemDTO());
            }
        }

        invoiceDTO.setInvoiceItemList(invoiceItemDTOs);

        Vector<PaymentDTO> paymentDTOs = new Vector<>();

        if (paymentList != null) {
            for (ParcelablePayment payment : paymentList) {
                // Each payment is rebuilt field by field as a RetainerPaymentDTO; its work order
                // id comes from this invoice, already set on invoiceDTO, not from the payment.
                RetainerPaymentDTO paymentDTO = new RetainerPaymentDTO();
                paymentDTO.setAmount(payment.getAmount());
                paymentDTO.setCustomerId(payment.getCustomerId());
                paymentDTO.setDate(payment.getDate());
                paymentDTO.setInvoiceId(payment.getInvoiceId());
                paymentDTO.setPaymentTypeId(payment.getPaymentTypeId());
                paymentDTO.setPaymentId(payment.getPaymentId());
                paymentDTO.setWorkOrderId(invoiceDTO.getWorkOrderId());
                paymentDTO.setBankName(payment.getBankName());
                paymentDTO.setCheckNumber(payment.getCheckNumber());
                paymentDTOs.add(paymentDTO);
            }
        }
        invoiceDTO.setPaymentList(paymentDTOs);

        Vector<InvoiceDiscountDTO> invoiceDiscountDTOs = new Vector<>();

        if (getDiscountList() != null) {
            for (ParcelableInvoiceDiscount discount : getDiscountList()) {
                invoiceDiscountDTOs.add(discount.convertToDTO());
            }
        }

        invoiceDTO.setDiscountList(invoiceDiscountDTOs);

        return invoiceDTO;
    }

    /**
     * Sums cost times quantity over all invoice items.
     *
     * @return the cost
     */
    public double getCostCalc() {
        double c = 0;
        if (invoiceItemList != null)
            for (ParcelableInvoiceItem i : invoiceItemList) {
                c += (i.getCost() * i.getQuantity());
            }
        // Rounds the sum to cents; for example, items costing 3.333 × 3 give 9.999, which rounds
        // to 10.0.
        return roundTo2Decimals(c);
    }

    /**
     * Sums price × quantity over the items with no rebates, discounts or tax; for example, 2 ×
     * 10.00 plus 1 × 5.50 gives 25.5.
     */
    public double getSubTotalCalc(double taxRate) {
        double s = 0;
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem i : invoiceItemList) {
                s += (i.getPrice() * i.getQuantity());
            }
        }
        return roundTo2Decimals(s);
    }

    /**
     * Applies a positive percentage rebate first and then a positive fixed rebate to each line;
     * for example, price 20 × quantity 3 = 60, a 10% rebate gives 54, and a rebate of 4 gives 50.
     * Invoice discounts and tax are not applied, which makes this the base that percentage
     * discounts are measured against.
     */
    public double getTotalCalcWithoutDiscount(double taxRate) {
        double s = 0;
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem i : invoiceItemList) {
                double t = (i.getPrice() * i.getQuantity());
                if (i.getRebatePercent() > 0) {
                    t -= (i.getRebatePercent() / 100d) * t;
                }
                if (i.getRebate() > 0) {
                    t -= i.getRebate();
                }
                s += t;
            }
        }
        return roundTo2Decimals(s);
    }



    /**
     * Each line uses the tax-inclusive unit price, but the percentage rebate is taken from the
     * pre-tax line amount pw. Positive fixed rebates come off next. Invoice discounts are then
     * subtracted from the running sum. For example, if getPricePlusTax returns 110 for a price of
     * 100 at quantity 1, a 10% rebate gives 110 − 10 = 100; a 5% discount on a pre-tax rebated
     * total of 90 removes 4.5, leaving 95.5.
     */
    public double getTotalCalc(double taxRate) {
        double s = 0;
        if (invoiceItemList != null)

            for (ParcelableInvoiceItem i : invoiceItemList) {
                double pw = (i.getPrice() * i.getQuantity());
                double pwt = (i.getPricePlusTax(taxRate) * i.getQuantity());
                if (i.getRebatePercent() > 0) {
                    pwt -= pw * (i.getRebatePercent() / 100d);
                }
                if (i.getRebate() > 0) {
                    pwt -= i.getRebate();
                }

                s += pwt;
            }
        if (discountList != null) {
            // Percentage discounts are all measured against the same pre-tax, rebated total, so
            // several percentage discounts do not compound.
            double s1 = getTotalCalcWithoutDiscount(taxRate);

            for (ParcelableInvoiceDiscount parcelableInvoiceDiscount : discountList) {
                double disc = parcelableInvoiceDiscount.getDiscount();
                // Any discount type other than the percentage type is subtracted as a fixed
                // amount.
                if (parcelableInvoiceDiscount.getDiscountType() == InvoiceDiscountDTO.DISCOUNT_TYPE_PERCENT) { //percentage
                    disc = s1 * (disc / 100d);
                }
                s -= disc;


            }

        }
        return roundTo2Decimals(s);
    }

    /**
     * Applies the same rule as the discount loop in getTotalCalc to a single discount, so
     * displayed amounts match what the total subtracts; unlike the other calculations, the result
     * is not rounded.
     */
    public double getDiscountAmount(ParcelableInvoiceDiscount parcelableInvoiceDiscount, double taxRate) {
        double s = 0;
        if (parcelableInvoiceDiscount.getDiscountType() == InvoiceDiscountDTO.DISCOUNT_TYPE_PERCENT) { //percentage
            s = getTotalCalcWithoutDiscount(taxRate) * (parcelableInvoiceDiscount.getDiscount() / 100d);
        } else {
            s = parcelableInvoiceDiscount.getDiscount();
        }
        return s;
    }

    /**
     * When the given rate is zero or less and a stored tax is positive, the stored tax is returned
     * as is. Otherwise each item's tax at the given rate is summed, logged per item, and the total
     * is rounded to cents.
     */
    public double getTaxCalc(double taxRate) {
        if (taxRate <= 0 & tax > 0) {
            return tax;
        }

        double t = 0;
        if (invoiceItemList != null)
            for (ParcelableInvoiceItem i : invoiceItemList) {
                double tt = i.getPriceTax(taxRate);
                Log.e("MobiDebug", "invoice item tax total " + tt);
                t += tt;
            }
        return roundTo2Decimals(t);
    }

    /**
     * Returns the balance of the invoice
     * This takes the totalCalc minus the paid amount, where payments with an id of 0 or less are added to the paid amount
     */
    public double getBalanceCalc(double taxRate) {
        // Falls back to the stored totalAmount only when the computed total is zero or less and
        // the stored total is positive.
        double total = getTotalCalc(taxRate);
        if (total <= 0 && totalAmount > 0) {
            //fall back to the stored total amount
            total = totalAmount;
        }
        double paid = paidAmount;
        // The negated test also treats NaN as not paid. For a saved invoice (id above 0), paid
        // becomes totalAmount − balance, for example 200 − 50 = 150; otherwise it starts at 0.
        if (!(paid > 0)) { //derive the paid amount from the stored total and balance
            paid = invoiceId > 0 ? totalAmount - balance : 0;
        }
        if (paymentList != null) {
            for (ParcelablePayment payment : paymentList) {
                // Continuing the example, an unsaved payment of 30 raises paid to 180, so a total
                // of 200 leaves a balance of 20.
                if (payment.getPaymentId() <= 0) {
                    paid += payment.getAmount();
                }
            }
        }
        // When nothing has been paid, the total itself is the balance; otherwise the paid amount
        // is rounded before subtraction and the difference is rounded again.
        return roundTo2Decimals(paid > 0 ? total - roundTo2Decimals(paid) : total);
    }

    /**
     * Scales to cents, rounds with Math.round (halves go upward) and scales back; for example,
     * 12.3456 becomes 1234.56, then 1235, then 12.35.
     */
    public double roundTo2Decimals(double val) {
        return Math.round(val * 100) / 100d;
    }

    public long getSignatureId() {
        return signatureId;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureId(long signatureId) {
        this.signatureId = signatureId;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public int getNetTerms() {
        return netTerms;
    }

    public void setNetTerms(int netTerms) {
        this.netTerms = netTerms;
    }

    /**
     * Recreates the list if a setter left it null, so adding a payment never fails on a null list.
     */
    public void addPayment(ParcelablePayment payment) {
        if (paymentList == null)
            paymentList = new ArrayList<>();
        paymentList.add(payment);
    }
}
