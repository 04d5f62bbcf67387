/*
 * Holds one customer sales order on the device and converts it to and from JSON text. toJson
 * builds the JSON by hand: it writes the scalar fields, writes the customer and custom fields
 * through their own toJson, and writes the invoice item and payment lists as arrays. fromJson
 * parses with org.json, fills fields key by key and hands each nested object to that DTO's
 * fromJson. The two directions differ: fromJson also reads tax settings, invoice and signature
 * ids, the pending line item and payment, and the discount list, none of which toJson writes.
 * addPayment keeps paidAmount in step with the payment list.
 */
package com.quavavia.device.common.dto;

import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.util.StringUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object represents a sales order for customer.
 */
public class SalesOrderDTO extends BaseDTO {

	private static final long serialVersionUID = 7872874527898979831L;
	
	private long salesOrderId;
	private String typeName;
	private String externalId;
	private String customStatus;
	private FilledFormDTO customFields;
	private double tax;
	private double totalAmount;
	private long signatureId;
	private String signatureUrl;
	private double paidAmount;
	private double balance;
	/**
	 * Set to the construction time in epoch milliseconds; fromJson overwrites it only when the
	 * input carries a non-null createdDate.
	 */
	private long createdDate = System.currentTimeMillis();
	private String createdBy;
	private CustomerDTO customer;
	/**
	 * Defaults to 0, which matches none of the SALES_ORDER_STATUS constants until a setter or
	 * fromJson assigns it.
	 */
	private int statusId;
	/**
	 * A new order has the online-catalog type, value 2, unless a setter or fromJson changes it.
	 */
	private int typeId = SALES_ORDER_TYPE_ONLINE_CATALOG;
	/**
	 * Invoice items and payments start as empty vectors, so toJson writes [] for them on a fresh
	 * order.
	 */
	private Vector invoiceItemList = new Vector();
	private Vector paymentList = new Vector();
	/**
	 * Starts null and is filled only by fromJson or its setter; toJson never writes it.
	 */
	private Vector discountList;
	private long deviceLocalId = 0;
	/**
	 * Written by toJson as 1 or 0 rather than as a JSON boolean, and read back as true only for 1.
	 */
	private boolean needToSync = false;
	private long latestProductId = 0;
	private int paymentTypeId;
	private String checkNumber;
	private long invoiceId;
	private String bankName;
	private double salesTaxRate;
	private long salesTaxId;
	private boolean paymentCustomerCreditUpdated = false;
	private long customStatusId;
	/**
	 * The pending line item and payment are set only by fromJson or their setters and are not part
	 * of toJson output.
	 */
	private InvoiceItemDTO newLineItem;
	private PaymentDTO newPayment;
	
	public long getInvoiceId() {
		return invoiceId;
	}
	
	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public InvoiceItemDTO getNewLineItem() {
		return newLineItem;
	}

	public void setNewLineItem(InvoiceItemDTO newLineItem) {
		this.newLineItem = newLineItem;
	}

	public long getLatestProductId() {
		return latestProductId;
	}

	public void setLatestProductId(long latestProductId) {
		this.latestProductId = latestProductId;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}
	
	public static final int SALES_ORDER_TYPE_LOCAL = 1;
	public static final int SALES_ORDER_TYPE_ONLINE_CATALOG = 2;
	public static final int SALES_ORDER_TYPE_STORE_CATALOG = 3;
	
	public static final int SALES_ORDER_INVENTORY_TYPE_WAREHOUSE = 1;
	public static final int SALES_ORDER_INVENTORY_TYPE_LOCAL = 2;
	public static final int SALES_ORDER_INVENTORY_TYPE_BOTH = 3;
	
	/**
	 * Status codes run 1 to 4 here and continue as 5 to 7 below in the same numbering.
	 */
	public static final int SALES_ORDER_STATUS_OPEN = 1;
	public static final int SALES_ORDER_STATUS_CHECKOUT = 2;
	public static final int SALES_ORDER_STATUS_ORDER_PROCESSED = 3;
	public static final int SALES_ORDER_STATUS_ORDER_FAILED = 4;

	public static final int ORDER_WAITING_TO_BE_DELIVERED = 5;
	public static final int ORDER_DELIVERED = 6;
	public static final int THIRDPARTY_COMMUNINCATION_FAILED = 7;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}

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

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}
	
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	
	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) { 
		this.customer = customer;
	}

	public String getCustomStatus() {
		return customStatus;
	}
	
	public long getCustomStatusId() {
		return customStatusId;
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
	
	public int getStatusId() {
		return statusId;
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

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}

	/**
	 * Returns the field itself, so callers that add to it change this order directly; fromJson
	 * swaps in a new vector, and references taken earlier then point at the old one.
	 */
	public Vector getInvoiceItemList() {
		return invoiceItemList;
	}

	public void setInvoiceItemList(Vector invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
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
	
	public Vector getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(Vector paymentList) {
		this.paymentList = paymentList;
	}

	public Vector getDiscountList() {
		return discountList;
	}

	public void setDiscountList(Vector discountList) {
		this.discountList = discountList;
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
	 * Appends fields in a fixed order that starts with salesOrderId, so each later field can open
	 * with a comma. typeName, externalId and customStatus are omitted when null, while checkNumber
	 * and bankName are always passed through StringUtil.escapeJson and written. customStatus and
	 * customStatusId go out under the short keys cStatus and cStatusId, which fromJson expects.
	 */
	public String toJson(){
		StringBuffer buffer = new StringBuffer();

		buffer.append("{");

		buffer.append("\"salesOrderId\":").append(this.salesOrderId);
		
		if (this.typeName != null) buffer.append(",\"typeName\":\"").append(StringUtil.escapeJson(this.typeName)).append("\"");
		if (this.externalId != null) buffer.append(",\"externalId\":\"").append(StringUtil.escapeJson(this.externalId)).append("\"");
		if (this.customStatus != null) buffer.append(",\"cStatus\":\"").append(StringUtil.escapeJson(this.customStatus)).append("\"");
		
		buffer.append(",\"cStatusId\":").append(this.customStatusId);
		buffer.append(",\"statusId\":").append(this.statusId);
		buffer.append(",\"createdDate\":").append(this.createdDate);
		buffer.append(",\"typeId\":").append(this.typeId);
		buffer.append(",\"balance\":").append(this.balance);
		buffer.append(",\"totalAmount\":").append(this.totalAmount);
		buffer.append(",\"tax\":").append(this.tax);
		buffer.append(",\"paidAmount\":").append(this.paidAmount);
		buffer.append(",\"deviceLocalId\":").append(this.deviceLocalId);
		buffer.append(",\"paymentTypeId\":").append(this.paymentTypeId);
		buffer.append(",\"checkNumber\":\"").append(StringUtil.escapeJson(this.checkNumber)).append("\"");
		buffer.append(",\"bankName\":\"").append(StringUtil.escapeJson(this.bankName)).append("\"");
		// Booleans go out as 1 or 0 to match fromJson, which treats only 1 as true.
		buffer.append(",\"needToSync\":").append(this.needToSync ? 1 : 0).append("");
		buffer.append(",\"paymentCustomerCreditUpdated\":").append(this.paymentCustomerCreditUpdated ? 1 : 0).append("");

		if (this.customer != null){
			buffer.append(",\"customer\":").append(this.customer.toJson()).append("");
		}
		
		if (this.customFields != null) {
			buffer.append(",\"customFields\":").append(this.customFields.toJson()).append("");
		}
		
		// Each element is cast to InvoiceItemDTO, so the vector must hold only that type. A comma
		// follows every element except the last, so two items give [a,b] and an empty list gives
		// [].
		if (this.invoiceItemList != null) {
			buffer.append(",\"invoiceItemList\":[");
			for (int i=0; i < this.invoiceItemList.size(); i++){
				buffer.append(((InvoiceItemDTO)this.invoiceItemList.get(i)).toJson()).append("");
				if (i < this.invoiceItemList.size()-1){
					buffer.append(",");
				}
			}
			buffer.append("]");
		}
		
		// Uses the same layout as the item array, and a null list leaves out the key entirely
		// rather than writing [].
		if (this.paymentList != null) {
			buffer.append(",\"paymentList\":[");
			for (int i=0; i < this.paymentList.size(); i++){
				buffer.append(((PaymentDTO)this.paymentList.get(i)).toJson()).append("");
				if (i < this.paymentList.size()-1){
					buffer.append(",");
				}
			}
			buffer.append("]");
		}
		
		buffer.append("}");
		
		return buffer.toString();
	}
	
	/**
	 * Does nothing for null or empty input. Each scalar is assigned only when its key is present
	 * and not JSON null, so absent keys keep the current values. A JSONException, such as a key
	 * holding the wrong type, stops parsing at that point: fields set earlier keep their new
	 * values, later ones keep the old, and the error is only printed.
	 */
	public void fromJson(String jsonString){
		if (jsonString != null && jsonString.length() > 0){
			try {
				JSONObject json = new JSONObject(jsonString);
				if (!json.isNull("salesOrderId")) this.salesOrderId = json.getLong("salesOrderId");
				if (!json.isNull("typeName")) this.typeName = json.getString("typeName");
				if (!json.isNull("externalId")) this.externalId = json.getString("externalId");
				if (!json.isNull("cStatus")) this.customStatus = json.getString("cStatus");
				if (!json.isNull("cStatusId")) this.setCustomStatusId(json.getLong("cStatusId"));
				if (!json.isNull("statusId")) this.setStatusId(json.getInt("statusId"));
				if (!json.isNull("salesTaxId")) this.setSalesTaxId(json.getLong("salesTaxId"));
				if (!json.isNull("salesTaxRate")) this.setSalesTaxRate(json.getDouble("salesTaxRate"));
				if (!json.isNull("typeId")) this.typeId = json.getInt("typeId");
				if (!json.isNull("balance")) this.balance = json.getDouble("balance");
				if (!json.isNull("totalAmount")) this.totalAmount = json.getDouble("totalAmount");
				if (!json.isNull("tax")) this.tax = json.getDouble("tax");
				if (!json.isNull("paidAmount")) this.paidAmount = json.getDouble("paidAmount");
				if (!json.isNull("paymentTypeId")) this.paymentTypeId = json.getInt("paymentTypeId");
				if (!json.isNull("checkNumber")) this.checkNumber = json.getString("checkNumber");
				if (!json.isNull("bankName")) this.bankName = json.getString("bankName");
				if (!json.isNull("invoiceId")) this.invoiceId = json.getLong("invoiceId");
				
				if (!json.isNull("createdDate")) this.createdDate = json.getLong("createdDate");
				// Any number other than 1, such as 0 or 2, gives false; a JSON true or false here
				// makes getInt throw and ends the parse.
				if (!json.isNull("needToSync")) this.needToSync = json.getInt("needToSync") == 1;
				if (!json.isNull("paymentCustomerCreditUpdated")) this.paymentCustomerCreditUpdated = json.getInt("paymentCustomerCreditUpdated") == 1;
				if (!json.isNull("deviceLocalId")) this.deviceLocalId = json.getLong("deviceLocalId");
				if (!json.isNull("signatureId")) this.signatureId = json.getLong("signatureId");
				if (!json.isNull("signatureUrl")) this.signatureUrl = json.getString("signatureUrl");
				
				// The nested DTO is assigned before its object is fetched, so if getJSONObject
				// throws, the field is left holding a new, empty instance; the same order applies
				// to the three blocks below.
				if (!json.isNull("newLineItem")) {
					this.newLineItem = new InvoiceItemDTO();
					JSONObject obj = json.getJSONObject("newLineItem");
					if (obj != null){
						this.newLineItem.fromJson(obj);
					}
				}
				
				if (!json.isNull("newPayment")) {
					this.newPayment = new PaymentDTO();
					JSONObject obj = json.getJSONObject("newPayment");
					if (obj != null){
						this.newPayment.fromJson(obj);
					}
				}
				
				if (!json.isNull("customer")) {
					this.customer = new CustomerDTO();
					JSONObject obj = json.getJSONObject("customer");
					if (obj != null){
						this.customer.fromJson(obj);
					}
				}
				
				if (!json.isNull("customFields")) {
					this.customFields = new FilledFormDTO();
					JSONObject obj = json.getJSONObject("customFields");
					if (obj != null){
						this.customFields.fromJson(obj);
					}
				}
				
				// The three lists are replaced with new vectors even when their keys are absent,
				// so any items held before the call are dropped. Every array element must be an
				// object, or getJSONObject throws and parsing stops.
				this.invoiceItemList = new Vector();
				if (!json.isNull("invoiceItemList")) {
					JSONArray array = json.getJSONArray("invoiceItemList");
					if (array != null){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (obj != null) {
								InvoiceItemDTO obj1 = new InvoiceItemDTO();
								obj1.fromJson(obj);
								this.invoiceItemList.add(obj1);
							}
						}
					}
				}
				
				this.paymentList = new Vector();
				if (!json.isNull("paymentList")) {
					JSONArray array = json.getJSONArray("paymentList");
					if (array != null){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (obj != null) {
								PaymentDTO obj1 = new PaymentDTO();
								obj1.fromJson(obj);
								this.paymentList.add(obj1);
							}
						}
					}
				}
				
				// After a parse that gets this far, discountList is non-null even when the input
				// has no discountList key.
				this.discountList = new Vector();
				if (!json.isNull("discountList")) {
					JSONArray array = json.getJSONArray("discountList");
					if (array != null){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (obj != null) {
								InvoiceDiscountDTO obj1 = new InvoiceDiscountDTO();
								obj1.fromJson(obj);
								this.discountList.add(obj1);
							}
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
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

	public boolean isPaymentCustomerCreditUpdated() {
		return paymentCustomerCreditUpdated;
	}

	public void setPaymentCustomerCreditUpdated(boolean paymentCustomerCreditUpdated) {
		this.paymentCustomerCreditUpdated = paymentCustomerCreditUpdated;
	}

	public PaymentDTO getNewPayment() {
		return newPayment;
	}

	public void setNewPayment(PaymentDTO newPayment) {
		this.newPayment = newPayment;
	}
	
	/**
	 * Starts from the hash of the current time in milliseconds as a decimal string, so the value
	 * changes from one millisecond to the next and is not a stable hash of the order. When a
	 * customer is set, three times the customer's own value is added, wrapping on int overflow.
	 */
	public int getHashCodeForId(){
		String hashCodeStr = "" + System.currentTimeMillis();
		int hashCode = hashCodeStr.hashCode();
		
		if (this.customer != null){
			hashCode += (3*this.customer.getHashCodeForId());
		}

		return hashCode;
	}

	/**
	 * Creates the list if a setter left it null, appends the payment and adds its amount to
	 * paidAmount; with paidAmount 10.0 and a payment of 5.5 the result is 15.5. balance and
	 * totalAmount are not touched. payment must be non-null, because getAmount is called after the
	 * add.
	 */
	public void addPayment(PaymentDTO payment) {
		if (this.paymentList == null) this.paymentList = new Vector();
		this.paymentList.add(payment);
		this.paidAmount += payment.getAmount();
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
