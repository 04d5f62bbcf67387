package com.quavavia.devices.android.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * A dialog that stores the query results it is given. onCreate adds nothing beyond the base
 * dialog.
 */
public class ErrorDialog extends Dialog {

	/**
	 * Query results we may want to display, if provided
	 */
	protected BaseQueryResultsDTO errorResult=null;
	
	/**
	 * Other details we need to build the error code list itself to display
	 */
	protected String[] errorCodesArray=null;
	protected String[] errorTextArray=null;
	
	/** Construct an Error Dialog using query result values from DTO*/
	public ErrorDialog(Context context, int theme, BaseQueryResultsDTO errorResult) {
		super(context, theme);
		this.errorResult=errorResult;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
