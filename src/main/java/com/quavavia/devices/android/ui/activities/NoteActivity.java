/*
 * Shows one note passed in the launching intent's "note" extra, with its visibility flag, date,
 * text and author, for either a work order or a customer. createUI reads the extras, builds the
 * title and then calls updateFields, which binds the views, builds the action menu and fills in
 * the views. The edit action opens AddNoteActivity with the same note and its context. When that
 * returns RESULT_OK with an edited note, this screen refreshes, reports RESULT_OK to its own
 * caller and finishes.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class NoteActivity extends BaseActivity {

	private TextView isInternalView;
	private TextView dateView;
	private TextView descView;
	private TextView userView;

	private ParcelableNote note = null;

	private static final int BACKTO_REQUEST_CODE = 23;


	private ParcelableCustomer customer;

	/**
	 * Zero when no "workOrderId" extra was given. The edit action passes it on only when it is
	 * greater than 0.
	 */
	private long workOrderId;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.note_view_title);
		Bundle extras = getIntent().getExtras();
		// The extras are read without a null check, so the activity must be started with extras.
		note = (ParcelableNote) extras.getParcelable("note");
		
		layoutId = R.layout.note_view;
		setContentView(layoutId);
		
		// A work order id takes precedence over a customer. For example, id 42 gives "<work order
		// short title> 42:<note title>", while a customer gives the name shortened to 15 before
		// ":". With neither, the plain note title stays.
		if(extras.containsKey("workOrderId")){
			workOrderId = extras.getLong("workOrderId");
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrderId + ":" + getResources().getString(R.string.note_view_title);
		}else if(extras.containsKey("customer")){
			customer = (ParcelableCustomer) extras.getParcelable("customer");
			if(customer != null){
				title =  StringUtil.shortenString(customer.getCustomerName(), 15) + ":" + getResources().getString(R.string.note_view_title);					
			}
		}
		
		updateFields(queryResult);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO results) {

		isInternalView 	= (TextView)findViewById(R.id.note_view_internal);
		dateView 		= (TextView)findViewById(R.id.note_view_date);
		descView		= (TextView)findViewById(R.id.note_view_desc);
		userView 		= (TextView)findViewById(R.id.note_view_user);
		
		TableRow visibleByCustomer = (TableRow)findViewById(R.id.visibleByCustomerView);
			
		createActionMenu();
		
		// The visible-by-customer row is hidden for customer notes and shown otherwise.
		if(customer != null){
			visibleByCustomer.setVisibility(View.GONE);
		}else{
			visibleByCustomer.setVisibility(View.VISIBLE);
		}

		if(note != null){
			
			String noteText = "";
			
			// The yes or no shown here comes from isVisibleByCustomer.
			isInternalView.setText((note.isVisibleByCustomer()?R.string.general_yes:R.string.general_no));
			dateView.setText(SimpleDateUtil.formatShortDateAndTime(this, note.getDate()));

			// strip HTML markup when the note contains tags
			if ((String.valueOf(note.getNote())).matches("(?s).*\\<[^>]+>.*")) {			
				// Html.fromHtml drops the tags, so "a <b>x</b>" becomes "a x". The (?s) flag lets
				// the test find tags that come after line breaks.
				noteText = Html.fromHtml(String.valueOf(note.getNote())).toString();
			} else {
				noteText = String.valueOf(note.getNote());
			}

			descView.setText(noteText);
			linkifyPhone(descView);
			userView.setText(note.getUserName());

		}else{
			showError();
		}
	}
	
	@Override
	public void createActionMenu(){
				
		// Of the three slots, only slot 0 is filled before super.createActionMenu() runs.
		actionMenuItems = new ActionMenuItem[3];
		
		
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit,
				new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NoteActivity.this, AddNoteActivity.class);
				intent.putExtra("note", note);
				
				// The edit screen gets the work order id when it is set and the customer
				// otherwise, matching how this screen was opened.
				if(workOrderId > 0){
					intent.putExtra("workOrderId", workOrderId);
				}else if(customer != null){
					intent.putExtra("customer", customer);
				}
				startActivityForResult(intent, BACKTO_REQUEST_CODE);
			}
		});
		
		super.createActionMenu();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		switch (requestCode)
		{
		case BACKTO_REQUEST_CODE:
		{
			if (resultCode == RESULT_OK)
			{
				ParcelableNote tempNote = (ParcelableNote)intent.getParcelableExtra("note");
				// A RESULT_OK that comes back without a "note" extra leaves this screen open and
				// unchanged.
				if(tempNote != null){
					note = tempNote;
					updateFields(queryResult);
					// RESULT_OK is set before finishing, so this screen's own caller also receives
					// RESULT_OK after an edit.
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}
		}
		break;

		}

	}
}
