/*
 * Holds one payment: its id, amount, type codes, transaction id, date, check and bank details, a
 * token string, and links to an invoice, work order, customer and sales order. fromJson(String)
 * parses text into a JSONObject and delegates to fromJson(JSONObject), which copies each present,
 * non-null key into the matching field. toJson writes the fields back out with Gson under the same
 * names, so the two round-trip. RetainerPaymentDTO inherits both.
 */
package com.quavavia.device.common.dto.billing;

import android.util.Log;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.BaseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDTO extends BaseDTO {
    protected long paymentId;
    protected long invoiceId;
    protected long workOrderId;
    /**
     * Ids are longs and stay 0 when never set or absent from the JSON.
     */
    protected long customerId;		
    /**
     * The amount is held as a double, so sums of amounts follow binary rounding; 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    protected double amount;
    protected String transactionId;
    protected int paymentTypeId;
    protected long date;
    protected String checkNumber;
    protected String bankName;
    /**
     * balanceSheetTypeId is separate from paymentTypeId, and fromJson reads each from its own key.
     */
    protected int balanceSheetTypeId;
    protected String simplifyTokenId;
    protected long salesOrderId;

    public long getInvoiceId() {
        return invoiceId;
    }
    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }
    public long getCustomerId() {
        return customerId;
    }
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getPaymentId() {
        return paymentId;
    }
    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }
    public double getAmount() {
        return amount;
    }
    public void setAmount(double amount) {
        this.amount = amount;
    }
    public String getTransactionId() {
        return transactionId;
    }
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
    public int getPaymentTypeId() {
        return paymentTypeId;
    }
    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }
    public long getDate() {
        return date;
    }
    public void setDate(long date) {
        this.date = date;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }
    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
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
    public int getBalanceSheetTypeId() {
        return balanceSheetTypeId;
    }
    public void setBalanceSheetTypeId(int balanceSheetTypeId) {
        this.balanceSheetTypeId = balanceSheetTypeId;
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


    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Null, empty or unparsable text leaves the object untouched. The parse failure is caught here
     * without logging, unlike field errors in the JSONObject form.
     */
    public void fromJson(String json) {
        if(json != null && json.length()>0) {
            try {
                JSONObject jo = new JSONObject(json);
                fromJson(jo);
            } catch(JSONException e) {

            }
        }       
    }

    /**
     * Only keys present with a non-null value are applied, so parsing into an existing object
     * overwrites just those fields and leaves the rest.
     */
    public void fromJson(JSONObject jo) {
        if (jo != null) {
            try {
                // invoiceId goes through its setter while the rest are assigned directly. The
                // setters hold no extra logic, so the outcome is the same.
                if(!jo.isNull("invoiceId")) {
                    this.setInvoiceId(jo.getLong("invoiceId"));
                }
                if(!jo.isNull("customerId")) {
                    this.customerId = jo.getLong("customerId");
                }
                if(!jo.isNull("workOrderId")) {
                    this.workOrderId = jo.getLong("workOrderId");
                }
                if(!jo.isNull("paymentId")) {
                    this.paymentId = jo.getLong("paymentId");
                }
                // A value that cannot be read as the expected type, such as a non-numeric amount,
                // throws and ends parsing. Fields read before it are kept, and the error is
                // logged.
                if(!jo.isNull("amount")) {
                    this.amount = jo.getDouble("amount");
                }
                if(!jo.isNull("paymentTypeId")) {
                    this.paymentTypeId = jo.getInt("paymentTypeId");
                }
                if(!jo.isNull("transactionId")) {
                    this.transactionId = jo.getString("transactionId");
                }
                if(!jo.isNull("date")) {
                    this.date = jo.getLong("date");
                }
                if(!jo.isNull("checkNumber")) {
                    this.checkNumber = jo.getString("checkNumber");
                }
                if(!jo.isNull("bankName")) {
                    this.bankName = jo.getString("bankName");
                }
                if(!jo.isNull("balanceSheetTypeId")) {
                    this.balanceSheetTypeId = jo.getInt("balanceSheetTypeId");
                }
                if(!jo.isNull("simplifyTokenId")) {
                    this.simplifyTokenId = jo.getString("simplifyTokenId");
                }
                if(!jo.isNull("salesOrderId")) {
                    this.salesOrderId = jo.getLong("salesOrderId");
                }
            } catch(JSONException e) {
                Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", e);
            }
        }
    }
}
