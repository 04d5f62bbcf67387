package com.quavavia.device.common.dto;

public class CountryDTO extends BaseDTO {

	private long countryId;
	private String name;
	private String locale;
	private String paypalCountryCode;

	public long getCountryId() {
		return countryId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getPaypalCountryCode() {
		return paypalCountryCode;
	}

	public void setPaypalCountryCode(String paypalCountryCode) {
		this.paypalCountryCode = paypalCountryCode;
	}
}
