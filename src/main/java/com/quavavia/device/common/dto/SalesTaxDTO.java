/*
 * Holds one sales tax entry (id, name, rate and a default flag) and converts it to and from JSON.
 * toJson lets Gson write the fields under their own names, and fromJson reads those same keys
 * back, so the output of one can feed the other. copy builds a separate instance with the same
 * four values.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesTaxDTO extends BaseDTO {

	public static final int DISCOUNT_TYPE_AMOUNT = 2;
	public static final int DISCOUNT_TYPE_PERCENT = 1;

	private long salesTaxId;
	private boolean defaultTax = false;
	private String salesTaxName;
	private double rate;

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	public boolean isDefaultTax() {
		return defaultTax;
	}

	public void setDefaultTax(boolean defaultTax) {
		this.defaultTax = defaultTax;
	}

	public String getSalesTaxName() {
		return salesTaxName;
	}

	public void setSalesTaxName(String salesTaxName) {
		this.salesTaxName = salesTaxName;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

    /**
     * Sets all four instance fields on a new object through the setters, so a later setter call on
     * either object does not change the other.
     */
    public SalesTaxDTO copy() {
        SalesTaxDTO clone = new SalesTaxDTO();

        clone.setDefaultTax(this.defaultTax);
        clone.setRate(this.rate);
        clone.setSalesTaxId(this.salesTaxId);
        clone.setSalesTaxName(this.salesTaxName);

        return clone;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }
    /**
     * Updates only keys that are present with non-null values, so missing keys keep their current
     * values. Null or empty input does nothing. A wrongly typed value, such as rate given as the
     * text abc, throws JSONException, which is printed, and keys read before it stay applied.
     */
    public void fromJson(String json){
        if ( json != null && json.length() > 0 ) {
            try{
                JSONObject jobject = new JSONObject(json);

                if ( !jobject.isNull("salesTaxId") ) {
                    setSalesTaxId(jobject.getLong("salesTaxId"));
                }
                if ( !jobject.isNull("defaultTax") ) {
                    setDefaultTax(jobject.getBoolean("defaultTax"));
                }
                if ( !jobject.isNull("salesTaxName") ) {
                    setSalesTaxName(jobject.getString("salesTaxName"));
                }

                if ( !jobject.isNull("rate") ) {
                    setRate(jobject.getDouble("rate"));
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }
}
