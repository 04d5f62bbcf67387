/*
 * Holds one invoice's header values and its notes, line items, discounts and payments, and
 * converts the invoice to and from JSON. toJson hands the whole object to Gson. fromJson(String)
 * parses text into a JSONObject and passes it to fromJson(JSONObject), which copies each known key
 * onto the fields and builds NotesDTO, InvoiceItemDTO and InvoiceDiscountDTO children through each
 * child's own fromJson. Parsing changes this instance in place, so calling it on an already filled
 * object merges new scalar values over old ones. Balance, totals and tax are stored as given;
 * nothing here computes or cross-checks them.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDTO extends BaseDTO{
	
	/**
	 * Integer status codes; fromJson copies statusId as a raw int and nothing in this class checks
	 * it against these four values.
	 */
	public static final int INVOICE_STATUS_TYPE_OPEN = 1;
	public static final int INVOICE_STATUS_TYPE_CUSTOMER_INVOICED = 2;
	public static final int INVOICE_STATUS_TYPE_CUSTOMER_PAID = 3;
	public static final int INVOICE_STATUS_TYPE_CUSTOMER_CANCELLED = 4;

	private long invoiceId;
	private double tax;
	private double salesTaxRate;
	private long salesTaxId;
	private long workOrderId;
	private double totalAmount;
	private double paidAmount;
	private double balance;
	private long dueDate;
	private long invoiceDate;
	private long createdDate;
	private double cost;
	private String terms;
	/**
	 * Starts at -1 rather than Java's default 0, and fromJson keeps -1 when netTerms is missing or
	 * null.
	 */
	private int netTerms = -1;

	private int statusId;

	/**
	 * Raw Vectors with no element type; fromJson fills invoiceItemList with InvoiceItemDTO and
	 * discountList with InvoiceDiscountDTO instances, while paymentList is only set through its
	 * setter.
	 */
	private Vector paymentList;
	private Vector invoiceItemList;
	private Vector discountList;

    private long signatureId;
    private String signatureUrl;

    private String invoiceNumber;

    private Vector noteList;

    public int getNetTerms() {
		return netTerms;
	}

	public void setNetTerms(int netTerms) {
		this.netTerms = netTerms;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Vector getNoteList() {
		return noteList;
	}

	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}

	public Vector getInvoiceItemList() {
		return invoiceItemList;
	}

	public void setInvoiceItemList(Vector invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	public long getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(long invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public double getTax() {
		return tax;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public double getBalance() {
		return balance;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setTax(double tax) {
		this.tax = tax;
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

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public void setBalance(double balance) {
		this.balance = balance;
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

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	/**
	 * Package-private, unlike the other fields, so classes in this package can reach it directly
	 * as well as through the accessors.
	 */
	FilledFormDTO customFields;

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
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

	public String toJson() {
		// Gson serializes by reflection, so every non-transient instance field goes out under its
		// field name, including paymentList and customFields; a round trip through toJson and
		// fromJson into a new object therefore leaves those two unset.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public void fromJson(String json) {
		// Null or empty text is ignored. fromJson(JSONObject) handles its own errors, so this
		// empty catch only sees text the JSONObject constructor rejects, and then the object keeps
		// all its previous values with no sign of failure.
		if (json != null && json.length() > 0) {
			try {
				JSONObject jobject = new JSONObject(json);
				fromJson(jobject);
			} catch (JSONException e)  {
			}
		}
	}

	/**
	 * A scalar field is overwritten only when its key is present and non-null; otherwise it keeps
	 * its earlier value. noteList, invoiceItemList and discountList are always replaced, so a JSON
	 * without them empties them. paymentList and customFields are not read here. If a
	 * JSONException occurs (for example a value of the wrong type), parsing stops and the error is
	 * logged: fields already read keep their new values and the rest keep their old ones.
	 */
	public void fromJson(JSONObject jobject) {
		if (jobject != null) {
			try {
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case keeps the current value; getLong, getInt and getDouble also accept numeric
				// strings, and any other value throws into the catch below.
				if (!jobject.isNull("invoiceId")) {
					invoiceId = jobject.getLong("invoiceId");
				}
				if (!jobject.isNull("statusId")) {
					statusId = jobject.getInt("statusId");
				}
				if (!jobject.isNull("tax")) {
					tax = jobject.getDouble("tax");
				}
				if (!jobject.isNull("salesTaxRate")) {
					salesTaxRate = jobject.getDouble("salesTaxRate");
				}
				if (!jobject.isNull("salesTaxId")) {
					salesTaxId = jobject.getLong("salesTaxId");
				}
				if (!jobject.isNull("workOrderId")) {
					workOrderId = jobject.getLong("workOrderId");
				}
				if (!jobject.isNull("totalAmount")) {
					totalAmount = jobject.getDouble("totalAmount");
				}
				if (!jobject.isNull("paidAmount")) {
					paidAmount = jobject.getDouble("paidAmount");
				}
				if (!jobject.isNull("balance")) {
					balance = jobject.getDouble("balance");
				}
				if (!jobject.isNull("dueDate")) {
					dueDate = jobject.getLong("dueDate");
				}
				if (!jobject.isNull("invoiceDate")) {
					invoiceDate = jobject.getLong("invoiceDate");
				}
				if (!jobject.isNull("terms")) {
					terms = jobject.getString("terms");
				}
				if (!jobject.isNull("createdDate")) {
					createdDate = jobject.getLong("createdDate");
				}
				if (!jobject.isNull("cost")) {
					cost = jobject.getDouble("cost");
				}
				if (!jobject.isNull("signatureId")) {
                    signatureId = jobject.getLong("signatureId");
                }
				if (!jobject.isNull("signatureUrl")) {
                    signatureUrl = jobject.getString("signatureUrl");
                }
				if (!jobject.isNull("invoiceNumber")) {
					invoiceNumber = jobject.getString("invoiceNumber");
				}
				if (!jobject.isNull("netTerms")) {
					netTerms = jobject.getInt("netTerms");
				}
				// The new Vector is assigned before the array is read, so if reading the array
				// fails partway the field holds only the notes added before the failure, and
				// invoiceItemList and discountList are never reached and keep their old Vectors.
				noteList = new Vector();
				if (!jobject.isNull("noteList")) {
					// getJSONArray throws if the value is not an array and getJSONObject throws if
					// an element is not an object; either ends the whole invoice parse in the
					// catch.
					JSONArray invoiceArray = jobject.getJSONArray("noteList" );
					if (invoiceArray != null) {
						for (int i = 0; i < invoiceArray.length(); i++) {
							JSONObject invoiceObject = invoiceArray.getJSONObject(i);
							if (invoiceObject != null) {
								NotesDTO notesDTO = new NotesDTO();
								notesDTO.fromJson(invoiceObject);
								noteList.add(notesDTO);
							}
						}
					}
				}

                invoiceItemList = new Vector();
			    if (!jobject.isNull("invoiceItemList")) {
					JSONArray invoiceArray = jobject.getJSONArray("invoiceItemList" );
					if (invoiceArray != null) {
						for (int i = 0; i < invoiceArray.length(); i++) {
							JSONObject invoiceObject = invoiceArray.getJSONObject(i);
							if (invoiceObject != null) {
								InvoiceItemDTO invoiceitemDTO = new InvoiceItemDTO();
								// InvoiceItemDTO.fromJson catches and logs its own JSONException,
								// so a bad value inside one item does not stop this loop; that
								// item is still added with whatever fields it read before the
								// error.
								invoiceitemDTO.fromJson(invoiceObject);
								invoiceItemList.add(invoiceitemDTO);
							}
						}
					}
				}
                discountList = new Vector();
				if (!jobject.isNull("discountList")) {
					JSONArray discountArray = jobject.getJSONArray("discountList" );
					if (discountArray != null) {
						for (int i = 0; i < discountArray.length(); i++) {
							JSONObject discountObject = discountArray.getJSONObject(i);
							if (discountObject != null) {
								InvoiceDiscountDTO invoiceDiscountDTO = new InvoiceDiscountDTO();
                                // InvoiceDiscountDTO.fromJson also handles its own JSONException,
                                // so a partly parsed discount is still added to the list.
                                invoiceDiscountDTO.fromJson(discountObject);
								discountList.add(invoiceDiscountDTO);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Logged rather than rethrown, so neither fromJson overload reports a partial
				// parse to its caller.
				Log.e("ERROR_PARSING", "ERROR PARSING INVOICE", e);
			}
		}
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

}
