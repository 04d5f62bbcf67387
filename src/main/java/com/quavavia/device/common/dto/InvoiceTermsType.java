package com.quavavia.device.common.dto;

import android.content.Context;

public class InvoiceTermsType {

	public static String getName(Context context, int netTerms) {
		return netTerms == 0 ? "Due on receipt" : "Net " + netTerms;
	}
}
