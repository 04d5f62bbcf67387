package com.quavavia.device.common.dto.billing;

import com.quavavia.device.common.dto.BaseDTO;

public class PaypalConfigDTO extends BaseDTO {

	private String primaryEmailAddress;
	private String clientName;
	private String paypalCurrencyCode;
	private String language;

	public String getPrimaryEmailAddress() {
		return primaryEmailAddress;
	}

	public void setPrimaryEmailAddress(String primaryEmailAddress) {
		this.primaryEmailAddress = primaryEmailAddress;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getPaypalCurrencyCode() {
		return paypalCurrencyCode;
	}

	public void setPaypalCurrencyCode(String paypalCurrencyCode) {
		this.paypalCurrencyCode = paypalCurrencyCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
