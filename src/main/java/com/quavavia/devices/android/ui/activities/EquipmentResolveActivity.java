/*
 * Lets the user enter a resolution for one piece of equipment on a work order. createUI takes the
 * equipment and work order id from the intent and draws the screen by passing a QUERY_NONE result
 * into updateFields, which fills the serial, model and type and builds a cancel and resolve
 * footer. Resolve stores the typed text on the equipment, hides the keyboard and sends a
 * QUERY_EDIT_EQUIPMENT request. When that query type's result comes back, the equipment is marked
 * resolved and InstalledProductActivity opens with it.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

public class EquipmentResolveActivity extends BaseActivity {
	private TextView snView, modelView, typeView;
	private EditText resolutionView;
	private ParcelableEquipment equipment = null;
	private long workOrderId;
	
	/**
	 * Expects extras holding an equipment parcel; a missing workOrderId reads as 0. The title puts
	 * the work order id between the two resource strings, e.g. id 1001 gives the short title, a
	 * space, 1001, a colon and the view title.
	 */
	public void createUI(){    	
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		equipment = (ParcelableEquipment)b.getParcelable("equipment");
		workOrderId = b.getLong("workOrderId");
		layoutId = R.layout.equipment_resolve;
		setContentView(layoutId);
		title = getResources().getString(R.string.work_order_short_title) +" "+ workOrderId +":"+getResources().getString(R.string.equipment_view_title);
		// A synthetic QUERY_NONE result reuses updateFields to draw the initial screen.
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
	}
	
	public void updateFields(BaseQueryResultsDTO queryResult){
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE){
			if(equipment != null){
				snView = (TextView)findViewById(R.id.equipment_resolve_sn);
				modelView = (TextView)findViewById(R.id.equipment_resolve_model);
				typeView = (TextView)findViewById(R.id.equipment_resolve_type);
				resolutionView = (EditText)findViewById(R.id.equipment_view_resolution);
				
				snView.setText(equipment.getSerialNumber());
				modelView.setText(equipment.getMakeAndModel());
				typeView.setText(equipment.getEquipmentTypeName());
				
				footerItems = new FooterItem[2];
				footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
				footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_resolve, new View.OnClickListener(){
							public void onClick(View view){
								equipment.setResolution(resolutionView.getText().toString());
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								// The keyboard is hidden only when a view holds focus, because the
								// window token comes from that view.
								if(getCurrentFocus() != null){
									imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
								}
								resolveEquipmentProcess(equipment,workOrderId);
							}
						});
				createFooter();
			}else{
				// Without equipment no footer is built.
				showError();
			}
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_EQUIPMENT){
			updateResolveEquipment(queryResult);
		}
	}
	
	protected void resolveEquipmentProcess(ParcelableEquipment equipment, long workOrderId){
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_EQUIPMENT);
		request.addAttribute("workOrderId", workOrderId);
		request.addAttribute("equipment", equipment);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}
	
	protected void updateResolveEquipment(BaseQueryResultsDTO result){
		// The result's contents are not read; the equipment passed on is this activity's copy,
		// already carrying the typed resolution.
		Intent intent = new Intent(this, InstalledProductActivity.class);
		// status 2: resolved
		equipment.setEquipmentStatus(2);
		intent.putExtra("equipment", equipment);
		intent.putExtra("workOrderId", workOrderId);
		startActivity(intent);
	}	    
}
