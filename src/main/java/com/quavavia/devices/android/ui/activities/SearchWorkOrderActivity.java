/*
 * Presents a work-order search form: customer, location and title fields, a status spinner filled
 * from the wo_status_list array, an appointment date picker and a search button. createUI builds
 * the form, and the button hands the three text values to doSearch; the status and date are not
 * passed. Posting updateResults through the handler runs updateResultsInUi, which opens
 * WorkOrderListActivity.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class SearchWorkOrderActivity extends BaseActivity {
	private EditText customerText;
	private EditText locationText;
	private Spinner statusSpinner;
	private EditText titleText;
	
	/**
	 * Created during construction, so it is bound to the constructing thread's looper, and
	 * updateResults posted to it runs there.
	 */
	final Handler handler = new Handler();
	
	// Create runnable for posting
    final Runnable updateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
        }
    };  
	
	 private void updateResultsInUi() {
			    // The list is opened for a result with request code 0, and no extras carry the
			    // search values.
			    Intent i = new Intent(getApplicationContext(), WorkOrderListActivity.class);
			    startActivityForResult(i, 0);
	    }	

	
	//override
	public void createUI(){
		// layoutId and title are BaseActivity fields set here; the layout must be set before
		// findViewById can find the form widgets.
		this.layoutId = R.layout.wo_search;
		setContentView(layoutId);
		this.title = getResources().getString(R.string.search_work_order_title);	
		customerText = (EditText)findViewById(R.id.wo_search_customer);
		locationText = (EditText)findViewById(R.id.wo_search_location);
		titleText = (EditText)findViewById(R.id.wo_search_title);
		statusSpinner = (Spinner)findViewById(R.id.wo_search_status);
		ArrayAdapter<CharSequence> statusAdapter = ArrayAdapter.createFromResource(
		       this, R.array.wo_status_list, android.R.layout.simple_spinner_item);
		    // Specify the layout to use when the list of choices appears
		    statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    // Apply the adapter to the spinner
		    statusSpinner.setAdapter(statusAdapter);		
		    
		    DatePicker picker = (DatePicker) findViewById(R.id.wo_search_app_date);
		    // init keeps the picker's current date as the starting value and attaches a listener
		    // that does nothing, so picking a date changes only the widget.
		    picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
					// date changes are ignored
				}
			});
		    Button btn = (Button)findViewById(R.id.button_wo_search);
		    btn.setOnClickListener(new View.OnClickListener(){
		   	 	 public void onClick(View view) {
		   	 		doSearch(customerText.getText().toString(), locationText.getText().toString(), titleText.getText().toString());
		   	 	 }
		    });
	}
	
	/**
	 * Receives the raw field text, empty strings for blank fields, when the search button is
	 * tapped; this version does nothing with it.
	 */
	protected void doSearch(String customer, String location, String title){
		// search is not implemented
	}
	
	public void updateFields(BaseQueryResultsDTO queryResult) {
		//we don't have any results to update fields with.
	}
}
