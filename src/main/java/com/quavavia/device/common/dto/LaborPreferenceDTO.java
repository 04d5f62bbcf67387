package com.quavavia.device.common.dto;

import com.quavavia.device.common.util.StringUtil;

public class LaborPreferenceDTO extends BaseDTO {

	private long laborPreferencesId;
	private int type;
	private String name;
	private long productId;
	private boolean addToInvoice;
	private boolean addToJobCosting;
	private String options;

	public long getLaborPreferencesId() {
		return laborPreferencesId;
	}

	public void setLaborPreferencesId(long laborPreferencesId) {
		this.laborPreferencesId = laborPreferencesId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public boolean isAddToInvoice() {
		return addToInvoice;
	}

	public void setAddToInvoice(boolean addToInvoice) {
		this.addToInvoice = addToInvoice;
	}

	public boolean isAddToJobCosting() {
		return addToJobCosting;
	}

	public void setAddToJobCosting(boolean addToJobCosting) {
		this.addToJobCosting = addToJobCosting;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public TravelDistanceCalculationTypeBO getTravelDistanceType() {
		return TravelDistanceCalculationTypeBO.findByID(StringUtil.getIntValue(options, TravelDistanceCalculationTypeBO.NONE.getId()));
	}

	public TravelTimeCalculationTypeBO getTravelTimeType() {
		return TravelTimeCalculationTypeBO.findByID(StringUtil.getIntValue(options, TravelTimeCalculationTypeBO.NONE.getId()));
	}

	@Override
	public LaborPreferenceDTO copy() {
		return (LaborPreferenceDTO) super.copy();
	}
}
