/*
 * Holds one invoice line with its pricing, tax, rebate, unit-of-measure and fulfillment values,
 * and converts it to and from JSON. fromJson(JSONObject) copies present, non-null keys onto the
 * fields and rebuilds invoiceItemSplitList from InvoiceItemSplitDTO children; InvoiceDTO.fromJson
 * calls it once per element of its invoiceItemList array. totalCalc derives a line total from the
 * stored price, quantity, tax and rebatePercent plus a tax rate supplied by the caller, unless a
 * positive total has already been set.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceItemDTO extends BaseDTO {

	/**
	 * Codes for invoiceItemTypeId; fromJson stores whatever int arrives without checking it
	 * against these.
	 */
	public static final int INVOICE_ITEM_TYPE_SERVICE = 1;
	public static final int INVOICE_ITEM_TYPE_PRODUCT = 2;

	private long invoiceItemId;
	private long invoiceId;
	private int invoiceItemTypeId;

	private long serviceTypeId;
	private long productId;
    private String sku;
    private String name;
    private String desc;
    private String serialNumbers;
    private String model;
    /**
     * Defaults to true, so for an item built with new and never given priceIncludesTax, totalCalc
     * (unless total is positive) uses the price without adding tax.
     */
    private boolean priceIncludesTax = true;
    private String brand;
    private String category;
    private double cost;
    /**
     * Also defaults to true; totalCalc adds taxRate to the price only when this is true,
     * priceIncludesTax is false, invoiceItemId is not positive and taxRate is positive.
     */
    private boolean taxable = true;

	private int lineItemStatus;
	private long lineItemDate;

	private int removedFromLocalInventory = 0;

    /**
     * Starts at 1 and, like removedFromLocalInventory, keeps its initial value unless fromJson
     * finds the key.
     */
    private int productType = 1;

	private double quantity;
	private double tax;
	private double rebate;
	private double rebatePercent;
    /**
     * Not read by fromJson, so items parsed from JSON keep 0 here until setTotal is called, and
     * totalCalc then computes the total instead of returning it.
     */
    private double total;
	private double price;
    private int salesPoints;
    private String unitOfMeasure;
    private int multiplier;
    private double umQty;
    private long umId;
    private long authorizedBy;

	/**
	 * createdDate and createdBy have setters but are not read by fromJson.
	 */
	private long createdDate;
	private long createdBy;

	private boolean fulfillmentProcessed = false;
    private boolean addToInvoice = false;

	private Vector invoiceItemSplitList;

	public int getRemovedFromLocalInventory() {
		return removedFromLocalInventory;
	}

	public void setRemovedFromLocalInventory(int removedFromLocalInventory) {
		this.removedFromLocalInventory = removedFromLocalInventory;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public double getRebatePercent() {
		return rebatePercent;
	}

	public void setRebatePercent(double rebatePercent) {
		this.rebatePercent = rebatePercent;
	}

	public long getInvoiceItemId() {
		return invoiceItemId;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public int getInvoiceItemTypeId() {
		return invoiceItemTypeId;
	}

	public long getServiceTypeId() {
		return serviceTypeId;
	}

	public long getProductId() {
		return productId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}
	public double getPrice() {
		return price;
	}
	public double getQuantity() {
		return quantity;
	}
	public double getTax() {
		return tax;
	}

	public double getRebate() {
		return rebate;
	}

	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setInvoiceItemTypeId(int invoiceItemTypeId) {
		this.invoiceItemTypeId = invoiceItemTypeId;
	}

	public void setServiceTypeId(long serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getSku() {
        return sku;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

	public Vector getInvoiceItemSplitList() {
		return invoiceItemSplitList;
	}

	public void setInvoiceItemSplitList(Vector invoiceItemSplitList) {
		this.invoiceItemSplitList = invoiceItemSplitList;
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

	public long getAuthorizedBy() {
		return authorizedBy;
	}

	public void setAuthorizedBy(long authorizedBy) {
		this.authorizedBy = authorizedBy;
	}

	public boolean isFulfillmentProcessed() {
		return fulfillmentProcessed;
	}

    public boolean isAddToInvoice() {
        return addToInvoice;
    }

	public void setFulfillmentProcessed(boolean fulfillmentProcessed) {
		this.fulfillmentProcessed = fulfillmentProcessed;
	}

    public void setAddToInvoice(boolean addToInvoice) {
        this.addToInvoice = addToInvoice;
    }

	public String toJson() {
		// Gson writes every non-transient field, including total, createdDate and createdBy, which
		// fromJson does not read back.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public void fromJson(String json) {
		// Null or empty text is skipped; text that cannot be parsed as a JSON object is logged and
		// leaves the item unchanged.
		if (json != null && json.length() > 0) {
			try {
				JSONObject jobject = new JSONObject(json);
				fromJson(jobject);
			} catch (JSONException e)  {
                Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", e);
			}
		}
	}

	public void fromJson(JSONObject jobject) {
		if (jobject != null) {
			try {
                // Each key is copied only when present and non-null, so missing keys keep earlier
                // values or the field defaults; a value of the wrong type throws and skips every
                // key after it, but keys already applied stay applied.
                if (!jobject.isNull("productId")) {
                    setProductId(jobject.getLong("productId"));
                }
				if (!jobject.isNull("invoiceItemId")) {
					invoiceItemId = jobject.getLong("invoiceItemId");
				}
				if (!jobject.isNull("invoiceId")) {
					invoiceId = jobject.getLong("invoiceId");
				}
				if (!jobject.isNull("invoiceItemTypeId")) {
					invoiceItemTypeId = jobject.getInt("invoiceItemTypeId");
				}
				if (!jobject.isNull("serviceTypeId")) {
					serviceTypeId = jobject.getLong("serviceTypeId");
				}
				if (!jobject.isNull("quantity")) {
					quantity = jobject.getDouble("quantity");
				}
				if (!jobject.isNull("tax")) {
					tax = jobject.getDouble("tax");
				}
                if (!jobject.isNull("rebate")) {
                    rebate = jobject.getDouble("rebate");
                }
                if (!jobject.isNull("rebatePercent")) {
                    rebatePercent = jobject.getDouble("rebatePercent");
                }
				if (!jobject.isNull("price")) {
					price = jobject.getDouble("price");
				}
				if (!jobject.isNull("sku")) {
					sku = jobject.getString("sku");
				}
                if (!jobject.isNull("name")) {
                    name = jobject.getString("name");
                }
                if (!jobject.isNull("desc")) {
                    desc = jobject.getString("desc");
                }
                if (!jobject.isNull("model")) {
					model = jobject.getString("model");
				}
                if (!jobject.isNull("priceIncludesTax")) {
					// getBoolean accepts a JSON boolean or the strings "true" and "false" in any
					// case; other values throw.
					priceIncludesTax = jobject.getBoolean("priceIncludesTax");
				}
				if (!jobject.isNull("brand")) {
                    brand = jobject.getString("brand");
                }
                if (!jobject.isNull("category")) {
					category = jobject.getString("category");
				}
                if (!jobject.isNull("sku")) {
					sku = jobject.getString("sku");
				}
				if (!jobject.isNull("serialNumbers")) {
					serialNumbers = jobject.getString("serialNumbers");
				}
				if (!jobject.isNull("removedFromLocalInventory")) {
					removedFromLocalInventory = jobject.getInt("removedFromLocalInventory");
				}
				if (!jobject.isNull("cost")) {
					cost = jobject.getDouble("cost");
				}
                if (!jobject.isNull("productType")) {
					productType = jobject.getInt("productType");
				}
                if (!jobject.isNull("salesPoints")) {
					salesPoints = jobject.getInt("salesPoints");
				}
                if (!jobject.isNull("taxable")) {
					taxable = jobject.getBoolean("taxable");
				}
				if (!jobject.isNull("lineItemStatus")) {
					lineItemStatus = jobject.getInt("lineItemStatus");
				}
				if (!jobject.isNull("lineItemDate")) {
					lineItemDate = jobject.getLong("lineItemDate");
				}
                if (!jobject.isNull("unitOfMeasure")) {
                    unitOfMeasure = jobject.getString("unitOfMeasure");
                }
				if (!jobject.isNull("umQty")) {
					umQty = jobject.getDouble("umQty");
				}
				if (!jobject.isNull("multiplier")) {
					multiplier = jobject.getInt("multiplier");
				}
				if (!jobject.isNull("umId")) {
					umId = jobject.getLong("umId");
				}
				if (!jobject.isNull("authorizedBy")) {
					authorizedBy = jobject.getLong("authorizedBy");
				}
				if (!jobject.isNull("fulfillmentProcessed")) {
					fulfillmentProcessed = jobject.getBoolean("fulfillmentProcessed");
				}
				if (!jobject.isNull("addToInvoice")) {
                    addToInvoice = jobject.getBoolean("addToInvoice");
                }

				// Replaced before the array is read, so an item whose JSON lacks
				// invoiceItemSplitList ends with an empty list, and a failure partway leaves only
				// the splits added so far.
				invoiceItemSplitList = new Vector();
				if (!jobject.isNull("invoiceItemSplitList")) {
					JSONArray splitArray = jobject.getJSONArray("invoiceItemSplitList" );
					if (splitArray != null) {
						for (int i = 0; i < splitArray.length(); i++) {
							JSONObject splitObject = splitArray.getJSONObject(i);
							if (splitObject != null) {
								InvoiceItemSplitDTO invoiceItemSplitDTO = new InvoiceItemSplitDTO();
								invoiceItemSplitDTO.fromJson(splitObject);
								invoiceItemSplitList.add(invoiceItemSplitDTO);
							}
						}
					}
				}
			} catch (JSONException e) {
                Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", e);
			}
		}
	}

    public String getModel() {
        return model;
    }

    public boolean isPriceIncludesTax() {
        return priceIncludesTax;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPriceIncludesTax(boolean priceIncludesTax) {
        this.priceIncludesTax = priceIncludesTax;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getSalesPoints() {
        return salesPoints;
    }

    public void setSalesPoints(int salesPoints) {
        this.salesPoints = salesPoints;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

	public int getLineItemStatus() {
		return lineItemStatus;
	}

	public void setLineItemStatus(int lineItemStatus) {
		this.lineItemStatus = lineItemStatus;
	}

	public long getLineItemDate() {
		return lineItemDate;
	}

	public void setLineItemDate(long lineItemDate) {
		this.lineItemDate = lineItemDate;
	}

    /**
     * Returns the stored total whenever it is positive; zero or negative totals are ignored and
     * recomputed below. taxRate is a percentage, so 8.25 means 8.25 percent.
     */
    public double totalCalc(double taxRate) {
        if (total > 0) {
            return total;
        } else {
            double totaltotal = 0.0;
            // Untaxed line amount before any rounding; it is used again for the rebate, so the
            // rebate is always taken from price times quantity, never from the taxed amount.
            double itemTotal = (getPrice() * getQuantity());
            // For an item that already has a positive invoiceItemId and a price that excludes tax,
            // the stored tax amount is added once to the whole line and taxRate is ignored; price
            // 10, quantity 3 and tax 2.4 give 30 + 2.4 = 32.40.
            if (isPriceIncludesTax() == false && getInvoiceItemId() > 0) {
				totaltotal = (BigDecimal.valueOf(itemTotal)
                        .add(BigDecimal.valueOf(getTax()))).setScale(2, RoundingMode.HALF_UP).doubleValue();
            } else {
                BigDecimal priceDecimalValue = new BigDecimal(0);
                // Otherwise the tax is worked out per unit: a tax-inclusive price is used as is,
                // and an exclusive price gets taxRate applied only when the item is taxable and
                // the rate is positive.
                if (priceIncludesTax) {
                    priceDecimalValue = priceDecimalValue.add(BigDecimal.valueOf(price));
                } else {
					if (taxable == false || taxRate <= 0) {
						priceDecimalValue = priceDecimalValue.add(BigDecimal.valueOf(price));
                    } else {
                        // The percentage is computed in double before entering BigDecimal; price
                        // 9.99 at 8.25 percent gives 9.99 + 0.824175 = 10.814175.
                        priceDecimalValue = priceDecimalValue.add(BigDecimal.valueOf(price)).add(BigDecimal.valueOf((taxRate * price) / 100.0));
                    }
                }
				// Only the unit price is rounded to cents, half up, before multiplying, so
				// 10.814175 becomes 10.81 and quantity 3 gives about 32.43; the product itself is
				// a double and is not rounded again.
				totaltotal = (priceDecimalValue.setScale(2, RoundingMode.HALF_UP).doubleValue()) * getQuantity();
            }

            // Only rebatePercent is applied; the rebate amount field plays no part. Continuing the
            // example, 10 percent of itemTotal 29.97 is 2.997, leaving about 29.433, which is
            // returned unrounded.
            if (getRebatePercent() > 0) {
                totaltotal = totaltotal - ((itemTotal) * (getRebatePercent() / 100));
            }

            return totaltotal;
        }
    }
}
