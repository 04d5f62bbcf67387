/*
 * Carries a customer's credit state: current balance, maximum credit available, a balance payment
 * and a created date. The String form of fromJson parses the text and passes the object to the
 * JSONObject form, which sets only the keys that are present and non-null. toJson writes the same
 * field names with Gson.
 */
package com.quavavia.device.common.dto.billing;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.BaseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCreditBalanceUpdateDTO extends BaseDTO{
	protected long customerId;
	protected double currentBalance;
	protected double maxCreditAvailable;
	protected long createdDate;
	protected double balancePayment;
	
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public double getCurrentBalance() {
		return currentBalance;
	}
	public void setCurrentBalance(double currentBalance) {
		this.currentBalance = currentBalance;
	}
	public double getMaxCreditAvailable() {
		return maxCreditAvailable;
	}
	public void setMaxCreditAvailable(double maxCreditAvailable) {
		this.maxCreditAvailable = maxCreditAvailable;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public double getBalancePayment() {
		return balancePayment;
	}
	public void setBalancePayment(double balancePayment) {
		this.balancePayment = balancePayment;
	}
    /**
     * A null object is ignored. createdDate is assigned directly rather than through its setter,
     * which has the same effect here.
     */
    public void fromJson(JSONObject jo) {
        if (jo != null) {
            try {
                // Reading stops at the first value that cannot be converted, such as a non-numeric
                // customerId. Keys checked before it keep their new values, and later ones keep
                // their old values.
                if(!jo.isNull("customerId")) {
                    setCustomerId(jo.getLong("customerId"));
                }
                if(!jo.isNull("currentBalance")) {
                    setCurrentBalance(jo.getDouble("currentBalance"));
                }
                if(!jo.isNull("maxCreditAvailable")) {
                    setMaxCreditAvailable(jo.getDouble("maxCreditAvailable"));
                }
                if(!jo.isNull("balancePayment")) {
                    setBalancePayment(jo.getDouble("balancePayment"));
                }
                if(!jo.isNull("createdDate")) {
                    this.createdDate = jo.getLong("createdDate");
                }
            } catch(JSONException e) {
            }
        }
    }
	public String toJson() {
	    Gson gson = new Gson();
	    return gson.toJson(this);
	}
	public void fromJson(String json) {
	    if(json != null && json.length()>0) {
	        try {
	            // Malformed text throws before any field is touched and is ignored, so the object
	            // stays unchanged.
	            JSONObject jo = new JSONObject(json);
	            fromJson(jo);
	        } catch(JSONException e) {
	
	        }
	    }       
	}     
	

}
