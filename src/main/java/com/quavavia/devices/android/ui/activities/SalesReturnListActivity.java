/*
 * Shows a list of sales returns and lets the user search them by time range; a customer handed in
 * through the intent narrows the list to that customer. searchSalesReturns sends a
 * QUERY_GET_SALES_RETURN_LIST request through BaseAsyncTask with the shared search form.
 * updateFields(BaseQueryResultsDTO) stores a matching result, fills the list through
 * SalesReturnListAdapter and rebuilds the action menu and footer. updateSearchLayout swaps the
 * list panel for a search panel, and two DatePickerDialogs keep the picked dates in the
 * fYear/fMonth/fDay and tYear/tMonth/tDay fields, which the Search button, onCreateDialog and
 * setDateText all read. updateSearchLayout must run before either date dialog is shown, because it
 * assigns the text fields the pickers write into.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class SalesReturnListActivity extends BaseActivity {
	private static final int SHOW_SALES_ORDER_TYPE_DIALOG_ID = 3;
	private List<ParcelableSalesReturn> salesReturnList;
	private ListView listView;
	private ParcelableCustomer customer;
	private ParcelableSalesReturn newSalesReturn;
	private List<ParcelableRecipient> recipientList;
	/**
	 * Search criteria reused by every refresh; it stays null until the first search and is
	 * replaced with a fresh form only when the Search button is pressed.
	 */
	protected ParcelableSalesSearchForm search = null;
	private LinearLayout searchLayout = null;
	private LinearLayout listLayout = null;
	private TextView totalView;
	private TextView totalQtyView;
	private TextView totalDateView;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog to pick the from or to date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	
	/**
	 * Last from-date pick; the month is zero-based as in Calendar, so one is added wherever it is
	 * shown or sent.
	 */
	int fYear;
	int fMonth;
	int fDay;
	/**
	 * Last to-date pick, kept the same way as the from-date fields.
	 */
	int tYear;
	int tMonth;
	int tDay;
	private EditText fromDateText;
	private EditText toDateText;
	
	/**
	 * Stores the picked from-date and shows it formatted in fromDateText, which updateSearchLayout
	 * must already have assigned.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {
					@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					fYear = year;
					fMonth = monthOfYear;
					fDay = dayOfMonth;
					Calendar cal = Calendar.getInstance();
					cal.set(fYear, fMonth, fDay);
					fromDateText.setText(SimpleDateUtil.formatShortDate(SalesReturnListActivity.this, cal.getTimeInMillis()));
				}
	};
	/**
	 * Same as dateSetListener but for the to-date fields and toDateText.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener = 
			new DatePickerDialog.OnDateSetListener() { 
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					tYear = year;
					tMonth = monthOfYear;
					tDay = dayOfMonth;
					Calendar cal = Calendar.getInstance();
					cal.set(tYear, tMonth, tDay);
					toDateText.setText(SimpleDateUtil.formatShortDate(SalesReturnListActivity.this, cal.getTimeInMillis()));
				}
	};

	/**
	 * Seeds each picker with the stored pick for its side. With the managed showDialog mechanism
	 * this runs only the first time an id is shown, and the dialog object is reused after that.
	 * Other ids go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
			break;
		case TODATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Builds the sales return list query from the shared search form. On the first call it creates
	 * an empty form, so every return is requested, and it stamps the customer id on the form when
	 * the screen was opened for one customer.
	 */
	private void searchSalesReturns(){
		// Use the BaseAsyncTask to perform the search in the background
		BaseAsyncTask task = new BaseAsyncTask(SalesReturnListActivity.this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_RETURN_LIST);
		if(search==null){
			search = new ParcelableSalesSearchForm();
		}
		if(customer!=null){
			// The id is sent as a string. It is set again on each call because the Search button
			// replaces the form with one that has no customer.
			search.setCustomerId(""+customer.getCustomerId());
		}
		queryRequestDTO.addAttribute("salesSearchForm", search);
		task.execute(queryRequestDTO);

		// The range label is set from the form as soon as the query is sent, not from the result.
		setDateText();
	}

	/**
	 * Writes the range label for the form's time type. Types 1 to 6 map to the fixed sales_list_1
	 * to sales_list_6 strings, which pair with the timeType_1 to timeType_6 spinner entries; any
	 * other value leaves the label as it was.
	 */
	private void setDateText() {
		if(search!=null){
			switch(search.getTimeType()){
			case 0:
				// Custom range is written as day plus month name, with no year, such as
				// "5<month>-9<month>"; with no dates sent (the first search) every return is
				// listed and no range is named.
				String fm = getMonthString(fMonth+1);
				String tm = getMonthString(tMonth+1);
				// The label appears when either date string was sent and is built from the picker
				// fields, so a side whose field was cleared still shows its last pick.
				totalDateView.setText(search.getFromDateStr()==null && search.getToDateStr()==null ? "" : ""+fDay+""+fm+"-"+tDay+""+tm+"");
				break;
			case 1:
				totalDateView.setText(this.getResources().getString(R.string.sales_list_1));
				break;
			case 2:
				totalDateView.setText(this.getResources().getString(R.string.sales_list_2));
				break;
			case 3:
				totalDateView.setText(this.getResources().getString(R.string.sales_list_3));
				break;
			case 4:
				totalDateView.setText(this.getResources().getString(R.string.sales_list_4));
				break;
			case 5:
				totalDateView.setText(this.getResources().getString(R.string.sales_list_5));
				break;
			case 6:
				totalDateView.setText(this.getResources().getString(R.string.sales_list_6));
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.quavavia.devices.android.ui.activities.BaseActivity#createUI()
	 */
	@Override
	public void createUI() {
		title = this.getResources().getString(R.string.sales_order_return_list_title);
		layoutId = R.layout.sales_return_list;
		setContentView(layoutId);
		// The customer extra is optional; without it the list covers all customers.
		final Bundle bundle = getIntent().getExtras();
		if(bundle!=null && bundle.containsKey("customer")){
			customer = bundle.getParcelable("customer");
		}
		// These views are found before searchSalesReturns runs because its call to setDateText
		// writes into totalDateView.
		searchLayout = (LinearLayout) findViewById(R.id.sales_orders_search_layout);
		listLayout = (LinearLayout) findViewById(R.id.sales_orders_list_layout);
		totalDateView = (TextView) findViewById(R.id.sales_order_list_total_date);
		totalView = (TextView) findViewById(R.id.sales_order_list_total);
		totalQtyView = (TextView) findViewById(R.id.sales_order_list_total_qty);
		searchSalesReturns();
		// Builds the menu and footer from the inherited queryResult; the stored list is replaced
		// only when a result of the sales return query type arrives here.
		updateFields(queryResult);
		useNaturalOrientation = true;
	}

	/* (non-Javadoc)
	 * @see com.quavavia.devices.android.ui.activities.BaseActivity#updateFields(com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void updateFields(BaseQueryResultsDTO ref_queryResult) {
		// The list view is looked up on each call, so it is set before the private updateFields
		// fills it.
		listView = (ListView) findViewById(R.id.sales_orders_list);
		final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// Only sales return results replace the stored result and list. Results of other types
		// leave the list alone but still rebuild the menu and footer below.
		if(ref_queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_SALES_RETURN_LIST){
			queryResult = ref_queryResult;
			salesReturnList = ((ListQueryResultsDTO) queryResult).getList();
			updateFields();
		}
		// Seven slots are allocated but only the first three are ever filled, and slot 2 stays
		// null without the add-sales-order right.
		actionMenuItems = new ActionMenuItem[7];
		ActionMenuItem amie;
		// Refresh reruns the query with the current form, so the last search criteria carry over.
		amie = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_sales_today, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	searchSalesReturns();
            }
        });
		actionMenuItems[0]=amie;
		amie = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	updateSearchLayout();
            }
        });
		actionMenuItems[1]=amie;

		// Adding a return is gated on the same right as adding a sales order.
		if(app.hasAccessTo(ActionTypeBO.ADD_SALESORDER)){
			amie = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_sales_return, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Add new sales return
	            	final ParcelableSalesReturn so = new ParcelableSalesReturn();
	            	Intent intent = new Intent(SalesReturnListActivity.this, AddSalesReturnActivity.class);
	            	if(customer!=null){
	            		intent.putExtra("customer", customer);
	            	}
	            	// The flag and the optional customer go to AddSalesReturnActivity; the footer
	            	// button below sends the same pair.
	            	intent.putExtra("salesReturnFlag", true);
	            	startActivity(intent);
	            }
	        });
			actionMenuItems[2]=amie;
		}

		createActionMenu();

	    // Three footer slots, of which only slot 0 is filled, and only with the add right.
	    footerItems = new FooterItem[3];
		FooterItem fItem;
		if(app.hasAccessTo(ActionTypeBO.ADD_SALESORDER)){
			fItem = new FooterItem(getDrawableId("add", R.drawable.add), R.string.icon_text_add_sales_return, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Add new sales return
	            	final ParcelableSalesReturn so = new ParcelableSalesReturn();
	            	Intent intent = new Intent(SalesReturnListActivity.this, AddSalesReturnActivity.class);
		            	if(customer!=null){
		            		intent.putExtra("customer", customer);
		            	}
	            	intent.putExtra("salesReturnFlag", true);
	            	startActivity(intent);
	            }
			});
			footerItems[0]=fItem;
		}

		addButtons();
	}

	
    /**
     * Shows the list panel, attaches a new adapter over the stored returns and sums their totals
     * at the default tax rate. For example, returns of 12.50 and 7.50 give 20.00, formatted to the
     * currency's decimal precision. With no list the total stays 0 and is still written. The
     * Cancel button also calls this, so it redisplays the existing list without querying.
     */
    private void updateFields() {
    	listLayout.setVisibility(View.VISIBLE);
    	searchLayout.setVisibility(View.GONE);
    	final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
    	// Prices are shown unless the user holds the cannot-view-price right; the total label is
    	// then hidden but still filled.
    	final boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
    	final String currencySymbol = app.getCurrencySymbol();
    	
    	double total = 0;
		int decimalPrecision = app.getCurrencyDecimalPrecision();
    	if(salesReturnList!=null && listView!=null){
            final SalesReturnListAdapter adapter = new SalesReturnListAdapter(salesReturnList, this, currencySymbol, app.getDefaultTaxRate(), showPrice);
    		listView.setAdapter(adapter);
			for(ParcelableSalesReturn aSalesReturnList : salesReturnList){
				total+=aSalesReturnList.getTotal(app.getDefaultTaxRate());
			}
	        listView.setTextFilterEnabled(true);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped return is taken from the adapter by position and handed to
					// SalesReturnActivity under the salesReturn key.
					final ParcelableSalesReturn salesReturn = adapter.getItem(position);
					Intent intent = new Intent(SalesReturnListActivity.this, SalesReturnActivity.class);
					intent.putExtra("salesReturn", salesReturn);
					startActivity(intent);
				}
	        });
			registerForContextMenu(listView);
		}
    	if(showPrice){
        	totalView.setVisibility(View.VISIBLE);	
    	}
    	else{
        	totalView.setVisibility(View.GONE);
    	}
    	totalView.setText(StringUtil.getFormattedCurrencyString(currencySymbol, total, decimalPrecision));
    	if(app.isSalesOrderStoreInventory()){
    		int totalQty = 0;
        	totalQtyView.setText(""+totalQty+"pc");
        	totalQtyView.setVisibility(View.VISIBLE);
    	}
    	else{
        	totalQtyView.setVisibility(View.GONE);
    	}
	}


    private void getUserList(){
		// Use the BaseAsyncTask to perform the query in the background
		BaseAsyncTask task = new BaseAsyncTask(SalesReturnListActivity.this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		task.execute(queryRequestDTO);
    }

    /**
     * Adds one tappable sales order type row to list; a tap names salesOrder with header and opens
     * SalesOrderActivity with it. The row is inflated with attachToRoot false, so it takes the
     * list's layout params but is added by hand, followed by a divider.
     */
    public void createcreateSalesOrderType(final String header, final String subHeader, final long salesOrderTypeId, final ViewGroup list, final ParcelableSalesOrder salesOrder){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cView = inflater.inflate(R.layout.sales_order_type_item, list, false);
		TextView title = (TextView) cView.findViewById(R.id.sales_order_type_name);
		TextView desc = (TextView) cView.findViewById(R.id.sales_order_type_desc);

		title.setText(header);
		desc.setText(subHeader);
		
		
		// Override the selection background
		cView.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg_selected_selector));
		cView.setClickable(true);
		//Register an onClickListener
		cView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				salesOrder.setTypeName(header);
				Intent intent = new Intent(SalesReturnListActivity.this, SalesOrderActivity.class);
            	intent.putExtra("salesOrder", salesOrder);
            	startActivity(intent);
            
			}
		}
		);
		list.addView(cView);
		// Inflating with a root and no flag attaches the divider to list directly and returns
		// list, so cView now refers to the container, not the divider.
		cView = inflater.inflate(R.layout.menu_divider, list);
    }


	/**
	 * Swaps in the search panel and rebuilds its spinners, date fields and buttons on each call.
	 * As a result, both dates reset to today and the time type goes back to its first entry,
	 * custom, whenever the panel opens.
	 */
	protected void updateSearchLayout() {
		listLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		final Spinner timeType = (Spinner) findViewById(R.id.so_search_timeType);
		final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
		final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);
		EditText fromDateTextView = (EditText) findViewById(R.id.so_search_fromDateTextView);
		EditText toDateTextView = (EditText) findViewById(R.id.so_search_toDateTextView);
		// Kept in fields because the date set listeners write into them.
		fromDateText = fromDateTextView;
		toDateText = toDateTextView;
		final ArrayAdapter<AdapterItem> rowCountAdapterItem = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		rowCountAdapterItem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final ArrayAdapter<AdapterItem> timeTypeAdapterItem = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		timeTypeAdapterItem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Ids 0 to 6 are the time types sent in the form and matched in setDateText; they are
		// added in order, so each position equals its id.
		timeTypeAdapterItem.add(new AdapterItem(0, getResources().getString(R.string.timeType_custom)));
		timeTypeAdapterItem.add(new AdapterItem(1, getResources().getString(R.string.timeType_1)));
		timeTypeAdapterItem.add(new AdapterItem(2, getResources().getString(R.string.timeType_2)));
		timeTypeAdapterItem.add(new AdapterItem(3, getResources().getString(R.string.timeType_3)));
		timeTypeAdapterItem.add(new AdapterItem(4, getResources().getString(R.string.timeType_4)));
		timeTypeAdapterItem.add(new AdapterItem(5, getResources().getString(R.string.timeType_5)));
		timeTypeAdapterItem.add(new AdapterItem(6, getResources().getString(R.string.timeType_6)));
		timeType.setAdapter(timeTypeAdapterItem);

		timeType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
	        @Override
	        public void onItemSelected(
	                AdapterView<?> parent, View view, int position, long id){
	            // Date rows are only shown for the custom time type
	        	if(position==0){
	        		fromDateRow.setVisibility(View.VISIBLE);
	        		toDateRow.setVisibility(View.VISIBLE);
	        	}
	        	else{
	        		fromDateRow.setVisibility(View.GONE);
	        		toDateRow.setVisibility(View.GONE);
	        	}
	        }
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	    });

		// Both dates default to today and the picker fields are set to match, so untouched fields
		// search a range of today only.
		Calendar cal = Calendar.getInstance();
		final String fromDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
		fYear = cal.get(Calendar.YEAR);
		fMonth = cal.get(Calendar.MONTH);
		fDay = cal.get(Calendar.DAY_OF_MONTH);
		fromDateText.setText("" + fromDate + "");	
		fromDateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The field is cleared before the picker opens. If the picker is dismissed without
				// a pick, the field stays empty and the Search button leaves that date out.
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});

		final String toDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
		tYear = cal.get(Calendar.YEAR);
		tMonth = cal.get(Calendar.MONTH);
		tDay = cal.get(Calendar.DAY_OF_MONTH);
		toDateText.setText("" + toDate + "");
		toDateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});

		rowCountAdapterItem.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
		rowCountAdapterItem.add(new AdapterItem(-1, getResources().getString(R.string.all)));
		rowCount.setAdapter(rowCountAdapterItem);
		final Button cancelButton = (Button) findViewById(R.id.search_cancel);
		final Button searchButton = (Button) findViewById(R.id.search_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// Each search starts a fresh form, dropping earlier criteria; searchSalesReturns
        		// adds the customer id back.
        		search = new ParcelableSalesSearchForm();
        		int timeTypeSearch = 0;
        		AdapterItem selectedTimeType = (AdapterItem) timeType.getSelectedItem();
	            	if(selectedTimeType!=null){
	    	    		// If nothing is selected the time type stays 0, the custom range.
	    	    		timeTypeSearch = (int) selectedTimeType.getId();
	    	    		search.setTimeType(timeTypeSearch);
	            	}
	        		if(timeTypeSearch==0){
	        		    final StringBuilder fromDateStr = new StringBuilder();
		    	        final String fromDateString = fromDateText.getText().toString();
		    	        if(fromDateString!=null && fromDateString.length()>0){
		    	        	// Dates go out as month/day/year with the month made one-based; a pick
		    	        	// of day 5 in Calendar month 2 gives 3/5/ followed by the year. Only
		    	        	// non-empty fields are sent.
		    	        	fromDateStr.append(fMonth+1).append("/").append(fDay).append("/").append(fYear);
		    	    		search.setFromDateStr(fromDateStr.toString());
		    	        }
	        		    final StringBuilder toDateStr = new StringBuilder();
		    	        final String toDateString = toDateText.getText().toString();
		    	        if(toDateString!=null && toDateString.length()>0){
		    	        	toDateStr.append(tMonth+1).append("/").append(tDay).append("/").append(tYear);
		    	    		search.setToDateStr(toDateStr.toString());
		    	        }
	        		}
        		searchSalesReturns();
            }
        });
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns to the list panel without a new query, and the form from the last
				// Search stays in place.
				updateFields();
			}
		});
		
	}
		
	

	
	
	
	/**
	 * Back first closes the slide menu if it is open and otherwise falls to the base handling.
	 * Every key-up is reported as handled by returning true.
	 */
	@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				super.onKeyUp(keyCode, event);
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
}
