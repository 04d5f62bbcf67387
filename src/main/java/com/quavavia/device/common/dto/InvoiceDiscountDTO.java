/*
 * Holds one discount tied to an invoice by invoiceId, with copy for a separate duplicate and
 * conversion to and from JSON in the same style as InvoiceDTO. fromJson(String) parses text and
 * delegates to fromJson(JSONObject), which overwrites only the keys that are present and non-null.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDiscountDTO extends BaseDTO {

	/**
	 * Codes for discountType; fromJson stores the parsed int as is, and nothing in this class
	 * applies the discount value according to the type.
	 */
	public static final int DISCOUNT_TYPE_PERCENT = 1;
	public static final int DISCOUNT_TYPE_AMOUNT = 2;

	private long invoiceDiscountId;
	private long invoiceId;
	private int discountType;
	private String discountName;
	private double discount;
    private long entityId;
    private int entityTypeId;


	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public long getInvoiceDiscountId() {
		return invoiceDiscountId;
	}

	public void setInvoiceDiscountId(long invoiceDiscountId) {
		this.invoiceDiscountId = invoiceDiscountId;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    /**
     * Copies the seven fields declared in this class into a new instance; all are primitives or
     * Strings, so later setter calls on either object do not affect the other.
     */
    public InvoiceDiscountDTO copy() {
		InvoiceDiscountDTO invoiceDiscountDTO = new InvoiceDiscountDTO();
		invoiceDiscountDTO.setInvoiceDiscountId(invoiceDiscountId);
		invoiceDiscountDTO.setInvoiceId(invoiceId);
		invoiceDiscountDTO.setDiscountType(discountType);
		invoiceDiscountDTO.setDiscountName(discountName);
		invoiceDiscountDTO.setDiscount(discount);
        invoiceDiscountDTO.setEntityId(entityId);
        invoiceDiscountDTO.setEntityTypeId(entityTypeId);
		return invoiceDiscountDTO;
	}

	/**
	 * Gson writes every non-transient field under its Java name, the same names fromJson reads, so
	 * these fields survive a round trip through toJson and fromJson.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public void fromJson(String json) {
		// Null or empty text is skipped; malformed text only prints a stack trace and leaves every
		// field unchanged.
		if (json != null && json.length() > 0) {
			try {
				JSONObject jobject = new JSONObject(json);
				fromJson(jobject);
			} catch (JSONException e)  {
                e.printStackTrace();
			}
		}
	}

	public void fromJson(JSONObject jobject) {
		if (jobject != null) {
			try {
				// A JSONException on any key, such as a non-numeric discount, stops parsing at
				// that point: earlier keys keep their new values and later ones their old.
				if (!jobject.isNull("invoiceDiscountId")) {
					invoiceDiscountId = jobject.getLong("invoiceDiscountId");
				}
				if (!jobject.isNull("discountType")) {
					discountType = jobject.getInt("discountType");
				}
				if (!jobject.isNull("discountName")) {
					discountName = jobject.getString("discountName");
				}
                if (!jobject.isNull("discount")) {
					discount = jobject.getDouble("discount");
				}
                if (!jobject.isNull("invoiceId")) {
					invoiceId = jobject.getLong("invoiceId");
				}
				if (!jobject.isNull("entityId")) {
					entityId = jobject.getLong("entityId");
				}
				if (!jobject.isNull("entityTypeId")) {
					entityTypeId = jobject.getInt("entityTypeId");
				}
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}

}
