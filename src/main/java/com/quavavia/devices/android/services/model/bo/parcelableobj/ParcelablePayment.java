/*
 * Mirrors a billing payment DTO as an Android Parcelable, with mutable fields for invoice,
 * customer, payment and sales-order ids, amount, type, transaction, date, check, bank and token
 * values. The DTO constructor copies each field in and convertToDto copies each field back out.
 * writeToParcel and the public Parcel constructor move the same eleven values in one fixed order,
 * and CREATOR uses that constructor when Android rebuilds instances.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.PaymentDTO;

public class ParcelablePayment implements Parcelable {

    /**
     * Fields are protected, so subclasses and classes in this package can access them directly.
     */
    protected long invoiceId;
    protected long customerId;
    protected long paymentId;
    /**
     * Stored as a double and parceled with writeDouble, so the exact binary value survives the
     * round trip.
     */
    protected double amount;
    protected int paymentTypeId;
    protected String transactionId;
    protected long date;
    protected String checkNumber;
    protected String bankName;
    protected String simplifyTokenId;
    protected long salesOrderId;

    /**
     * Leaves the ids, amount and date at 0 and the strings null until setters run.
     */
    public ParcelablePayment() {

    }

    /**
     * Copies all eleven fields. A null payment throws NullPointerException at the first getter.
     */
    public ParcelablePayment(PaymentDTO payment) {

        invoiceId = payment.getInvoiceId();
        customerId = payment.getCustomerId();
        paymentId = payment.getPaymentId();
        amount = payment.getAmount();
        paymentTypeId = payment.getPaymentTypeId();
        transactionId = payment.getTransactionId();
        date = payment.getDate();
        checkNumber = payment.getCheckNumber();
        bankName = payment.getBankName();
        simplifyTokenId = payment.getSimplifyTokenId();
        salesOrderId = payment.getSalesOrderId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The String fields may be null. Parcel.writeString and readString carry null through, so
        // an unset bank name comes back null.
        dest.writeLong(invoiceId);
        dest.writeLong(customerId);
        dest.writeLong(paymentId);
        dest.writeDouble(amount);
        dest.writeInt(paymentTypeId);
        dest.writeString(transactionId);
        dest.writeLong(date);
        dest.writeString(checkNumber);
        dest.writeString(bankName);
        dest.writeString(simplifyTokenId);
        dest.writeLong(salesOrderId);


    }

    /**
     * Reads in the same order writeToParcel writes: three longs, a double, an int, a string, a
     * long, three strings, then a long. Any mismatch shifts every later value.
     */
    public ParcelablePayment(Parcel in) {

        this.invoiceId = in.readLong();
        this.customerId = in.readLong();
        this.paymentId = in.readLong();
        this.amount = in.readDouble();
        this.paymentTypeId = in.readInt();
        this.transactionId = in.readString();
        this.date = in.readLong();
        this.checkNumber = in.readString();
        this.bankName = in.readString();
        this.simplifyTokenId = in.readString();
        this.salesOrderId = in.readLong();

    }

    /**
     * Android uses this CREATOR to rebuild payments from a Parcel; it delegates to the public
     * Parcel constructor.
     */
    public static final Creator<ParcelablePayment> CREATOR = new Creator<ParcelablePayment>() {
        public ParcelablePayment createFromParcel(Parcel in) {
            return new ParcelablePayment(in);
        }

        public ParcelablePayment[] newArray(int size) {
            return new ParcelablePayment[size];
        }
    };

    public long getInvoiceId() {
        return invoiceId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public double getAmount() {
        return amount;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public long getDate() {
        return date;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * The date is a long copied as is; nothing here converts units.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSimplifyTokenId() {
        return simplifyTokenId;
    }

    public void setSimplifyTokenId(String simplifyTokenId) {
        this.simplifyTokenId = simplifyTokenId;
    }

    public long getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(long salesOrderId) {
        this.salesOrderId = salesOrderId;
    }


    /**
     * Builds a new DTO from the current field values, so changes made through setters after
     * construction are included.
     */
    public PaymentDTO convertToDto(){

        PaymentDTO paymentDTO = new PaymentDTO();
        paymentDTO.setBankName(bankName);
        paymentDTO.setCheckNumber(checkNumber);
        paymentDTO.setSalesOrderId(salesOrderId);
        paymentDTO.setAmount(amount);
        paymentDTO.setPaymentTypeId(paymentTypeId);
        paymentDTO.setTransactionId(transactionId);
        paymentDTO.setDate(date);
        paymentDTO.setSimplifyTokenId(simplifyTokenId);
        paymentDTO.setPaymentId(paymentId);
        paymentDTO.setCustomerId(customerId);
        paymentDTO.setInvoiceId(invoiceId);

        return paymentDTO;
    }
}
