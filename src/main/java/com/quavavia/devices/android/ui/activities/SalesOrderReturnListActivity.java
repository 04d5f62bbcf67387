/*
 * Lists sales returns, either for one customer passed in the launching intent or for all
 * customers, and lets the user filter them or start a new return. createUI reads the optional
 * customer, finds the views and calls searchSalesReturns, which sends the current search form to
 * an async query and refreshes the date label. updateFields(BaseQueryResultsDTO) takes the
 * return-list result, fills the list and totals through the private updateFields(), and rebuilds
 * the action menu and footer. The search action swaps the list panel for the search panel, whose
 * Search button builds a new form from the spinner and date fields and runs the query again. The
 * fYear to tDay fields are shared by the search panel, the date picker listeners and
 * onCreateDialog.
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
import android.widget.ListAdapter;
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

public class SalesOrderReturnListActivity extends BaseActivity {
	
	/**
	 * Customer from the intent extras; when set, every search is limited to its id and the add
	 * actions go straight to that customer's sales orders instead of the customer list.
	 */
	private ParcelableCustomer customer;
	private List<ParcelableRecipient> recipientList;
	/**
	 * newSalesReturn - the sales return prepared for the current customer when adding a new one
	 */
	private ParcelableSalesReturn newSalesReturn;
	/**
	 * salesReturnList - the list of sales returns retrieved from query
	 */
	private List<ParcelableSalesReturn> salesReturnList;
	/**
	 * search params
	 */
	protected ParcelableSalesSearchForm search = null;
	private EditText fromDateText;
	/**
	 * Date parts for the from (f) and to (t) bounds, with months zero-based as Calendar returns
	 * them; updateSearchLayout sets them to today, the picker listeners overwrite them, and the
	 * Search button and setDateText read them.
	 */
	int fYear,fMonth,fDay,tYear,tMonth,tDay;
	private EditText toDateText;
	/**
	 * list layout
	 */
	private ListView listView;
	private LinearLayout searchLayout = null;
	private LinearLayout listLayout = null;
	
	private TextView totalDateView;
	private TextView totalView;
	private TextView totalQtyView;
	
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	private static final int SHOW_SALES_ORDER_TYPE_DIALOG_ID = 3;
	
	/**
	 * The form is created lazily, so the first call from createUI sends an empty form; later calls
	 * reuse whatever the Search button last built. The list itself is refreshed in
	 * updateFields(BaseQueryResultsDTO), not here.
	 */
	private void searchSalesReturns(){
		BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_LIST);
        if(search == null){
        	search = new ParcelableSalesSearchForm();
        }
        if(customer != null){
        	// The customer id is sent as a string, made by concatenating it onto an empty string.
        	search.setCustomerId(""+customer.getCustomerId());
        }
        queryRequestDTO.addAttribute("salesSearchForm", search);
    	// trigger the task
    	task.execute(queryRequestDTO);
    	
		// Runs right after the query starts, so the label reflects the form just sent rather than
		// the results.
		setDateText();
	}
	
	/**
	 * method to set the totalDateView per the time type combination in search.
	 * */
	private void setDateText(){
		
		if(search != null){
			// Timetypes outside 0 to 6 leave the label unchanged. Type 0 with no dates sent (the
			// first search) lists every return and names no range.
			switch(search.getTimeType()){
			case 0:
				// getMonthString gets the one-based month; for example fMonth 2 and fDay 5 give 5
				// followed by getMonthString(3).
				String fromMonth = getMonthString(fMonth+1);
				String toMonth = getMonthString(tMonth+1);
				// With neither date string set, as after a custom search whose fields were both
				// cleared, the label is empty.
				totalDateView.setText(search.getFromDateStr() == null && search.getToDateStr() == null ? "" : fDay+fromMonth+"-"+tDay+toMonth);
				break;
			case 1:
				totalDateView.setText(getResources().getString(R.string.sales_list_1));
				break;
			case 2:
				totalDateView.setText(getResources().getString(R.string.sales_list_2));
				break;
			case 3:
				totalDateView.setText(getResources().getString(R.string.sales_list_3));
				break;
			case 4:
				totalDateView.setText(getResources().getString(R.string.sales_list_4));
				break;
			case 5:
				totalDateView.setText(getResources().getString(R.string.sales_list_5));
				break;
			case 6:
				totalDateView.setText(getResources().getString(R.string.sales_list_6));
				break;
			}
		}
	}
	
	@Override
	public void createUI() {
		
        // title and layoutId are inherited fields set before the layout is inflated.
        title=getResources().getString(R.string.sales_order_return_list_title);
        layoutId = R.layout.sales_return_list;
		setContentView(layoutId);

        // Check if there are any input parameters
        Bundle extras = getIntent().getExtras();
        // Without extras the customer stays null, so searches are unfiltered and the add actions
        // open the customer list.
        if (extras != null) {
            if (extras.containsKey("customer")) {
            	customer = extras.getParcelable("customer");
            }
        }
        
        // set outlets
        searchLayout = (LinearLayout) findViewById(R.id.sales_orders_search_layout);
		listLayout = (LinearLayout) findViewById(R.id.sales_orders_list_layout);
        totalDateView = (TextView) findViewById(R.id.sales_order_list_total_date);
        totalView = (TextView) findViewById(R.id.sales_order_list_total);
        totalQtyView = (TextView) findViewById(R.id.sales_order_list_total_qty);
        
        // retrieve the sales returns
        searchSalesReturns();

        // Passes the inherited queryResult; the list is only filled if its type is the return-list
        // query, but the menus are built either way.
        updateFields(queryResult);

        useNaturalOrientation = true;
	}
    
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
    	
        // Looked up here because the private updateFields() needs it; if it is null, that method
        // skips the adapter and click handling.
        listView = (ListView) findViewById(R.id.sales_orders_list);
        
    	MobiWorkAndroidApplication application =  (MobiWorkAndroidApplication) getApplication();
        
        // Results of other query types, such as the recipient query, leave the list and stored
        // result untouched but still rebuild the menus below.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_LIST) {
            // the retrieved sales returns
            this.queryResult = queryResult;
            salesReturnList = ((ListQueryResultsDTO) queryResult).getList();
            updateFields();        	
        }
 
        /** set up the action menu items for this activity */
        actionMenuItems = new ActionMenuItem[7];
        // refresh
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_sales_today, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user has clicked on this menu - retrieve the sales returns
            	searchSalesReturns();
            }
        });
        // search
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSearchLayout();
            }
        });
        // add
		if(application.hasAccessTo(ActionTypeBO.ADD_SALESORDER)){
	        // Records the prepared return in newSalesReturn and opens the customer's sales orders
	        // with salesReturnFlag set to true.
	        actionMenuItems[2] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_sales_return, new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
					//if customer not null, go the CustomerSalesOrderListActivity
					if(customer != null){
		            	ParcelableSalesReturn psr = new ParcelableSalesReturn();
		            	psr.setCustomer(customer);
		            	newSalesReturn = psr;
		            	
		            	Intent intent = new Intent(SalesOrderReturnListActivity.this, CustomerSalesOrderListActivity.class);
						intent.putExtra("customer", customer);
						intent.putExtra("salesReturnFlag", true);
						// launch the customer's sales order list
						startActivity(intent);
					//if null, go to alphabeticalCustomerList
					}else{
						launchAlphabeticalCustomerListActivity();
					}
	            }
	        });
		}
		

        // create the action menu
        createActionMenu();

        // menu items for the slide out menu
        footerItems = new FooterItem[3];
        // add
		if(application.hasAccessTo(ActionTypeBO.ADD_SALESORDER)){
	        footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add), R.string.icon_text_add_sales_return, new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	//if customer not null, go the CustomerSalesOrderListActivity
					if(customer != null){
		            	ParcelableSalesReturn psr = new ParcelableSalesReturn();
		            	psr.setCustomer(customer);
		            	newSalesReturn = psr;
		            	
		            	Intent intent = new Intent(SalesOrderReturnListActivity.this, CustomerSalesOrderListActivity.class);
						intent.putExtra("customer", customer);
						intent.putExtra("salesReturnFlag", true);
						// launch the customer's sales order list
						startActivity(intent);
					//if null, go to alphabeticalCustomerList
					}else{
						launchAlphabeticalCustomerListActivity();
					}
	            }
	        });
		}

        addButtons();
    }
    
    /**
     * Used by both add handlers when no customer was passed in; salesReturnFlag is set so the
     * customer list is opened in return mode.
     */
    private void launchAlphabeticalCustomerListActivity(){
		Intent intent = new Intent(SalesOrderReturnListActivity.this, AlphabeticalCustomerListActivity.class);
		intent.putExtra("salesReturnFlag", true);
		// launch the customer list to pick a customer for the return
		startActivity(intent);
	}
    
    /**
     * update the fields in the UI
     *
     */
    private void updateFields() {
    	
    	// Showing the list always hides the search panel; the Cancel button relies on this.
    	listLayout.setVisibility(LinearLayout.VISIBLE);
		searchLayout.setVisibility(LinearLayout.GONE);
		
    	MobiWorkAndroidApplication application =  (MobiWorkAndroidApplication) getApplication();
    	// Price visibility is granted by lacking an access right: a user with
    	// CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE gets false here.
    	boolean canViewPrices = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
    	String currencySymbol = application.getCurrencySymbol();
    	int decimalPrecision = application.getCurrencyDecimalPrecision();
    	///add up the totals
    	double totalDouble = 0;
        if (salesReturnList != null && listView != null) {
        	
            final ListAdapter adapter = new SalesReturnListAdapter(salesReturnList, this, currencySymbol, application.getDefaultTaxRate(), canViewPrices);
            listView.setAdapter(adapter);
            
            for(ParcelableSalesReturn s : salesReturnList){
            	totalDouble = totalDouble + s.getTotal(application.getDefaultTaxRate());
            }
            
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                    // retrieve the sales return that was clicked
                    ParcelableSalesReturn sr = (ParcelableSalesReturn) adapter.getItem(position);
                    // open the selected sales return
                	Intent intent = new Intent(SalesOrderReturnListActivity.this, SalesOrderReturnActivity.class);
                	intent.putExtra("salesReturn", sr);
                    startActivity(intent);
                }
            });
            registerForContextMenu(listView);
        }
        
        // The total text is still set when hidden, so turning visibility on later shows a current
        // value.
        if(canViewPrices){
			this.totalView.setVisibility(View.VISIBLE);
		}else{
			this.totalView.setVisibility(View.GONE);
		}
        this.totalView.setText(StringUtil.getFormattedCurrencyString(currencySymbol, totalDouble, decimalPrecision));
        
        if(application.isSalesOrderStoreInventory()){
        	this.totalQtyView.setText(0 + "pc");
        	this.totalQtyView.setVisibility(View.VISIBLE);
        }else{
        	this.totalQtyView.setVisibility(View.GONE);
        }
    }
  
    /**
     * retrieves the recipient list
     */
    private void getUserList() {
        // create the request to get the recipients
    	BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        // trigger the task
        task.execute(queryRequestDTO);
    }   
    
    /**
     * Inflates one row showing the type name and description and appends it to parent, followed by
     * a divider. Clicking the row writes the type name into the given salesOrder object, which is
     * shared by all rows built with it, and opens SalesOrderActivity with it.
     */
    public void createcreateSalesOrderType(final String typeName, final String description, final long typeId, final ViewGroup parent,
    		final ParcelableSalesOrder salesOrder){
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sales_order_type_item, parent, false);
		TextView nameView = (TextView) view.findViewById(R.id.sales_order_type_name);
		TextView recipientsView = (TextView) view.findViewById(R.id.sales_order_type_desc);
		nameView.setText(typeName);
		recipientsView.setText(description);
		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg_selected_selector));
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	salesOrder.setTypeName(typeName);

            	Intent intent = new Intent(SalesOrderReturnListActivity.this, SalesOrderActivity.class);
            	intent.putExtra("salesOrder", salesOrder);
            	startActivity(intent);

            }
		});
		parent.addView(view);
		// Called without an attach flag, inflate adds the divider to parent directly.
		inflater.inflate(R.layout.menu_divider, parent);
    }
    
    //////////---------------------------------START OF SEARCH AREA METHODS--------------------------------
    /**
	 * method to update the list layout with the search layout.
	 * */
	protected void updateSearchLayout(){
		listLayout.setVisibility(LinearLayout.GONE);
		searchLayout.setVisibility(LinearLayout.VISIBLE);
		
		final Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		final Spinner rowCountSpinner = (Spinner) findViewById(R.id.search_row_count);
		final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);
		final View fromDateTextView = findViewById(R.id.so_search_fromDateTextView);
		final View toDateTextView = findViewById(R.id.so_search_toDateTextView);
		fromDateText = (EditText) fromDateTextView;
		toDateText = (EditText) toDateTextView;
		
		// Each AdapterItem id is the time type sent in the search form; ids equal positions, so
		// the position check in the listener matches id 0, the custom range.
		ArrayAdapter<AdapterItem> spinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAdapter.add(new AdapterItem(0, getResources().getString(R.string.timeType_custom)));
		spinnerAdapter.add(new AdapterItem(1, getResources().getString(R.string.timeType_1)));
		spinnerAdapter.add(new AdapterItem(2, getResources().getString(R.string.timeType_2)));
		spinnerAdapter.add(new AdapterItem(3, getResources().getString(R.string.timeType_3)));
		spinnerAdapter.add(new AdapterItem(4, getResources().getString(R.string.timeType_4)));
		spinnerAdapter.add(new AdapterItem(5, getResources().getString(R.string.timeType_5)));
		spinnerAdapter.add(new AdapterItem(6, getResources().getString(R.string.timeType_6)));
		timeTypeSpinner.setAdapter(spinnerAdapter);
		timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View item, int position, long id) {
				
				// only the custom time type uses the date rows
				if(position == 0){
					fromDateRow.setVisibility(TableRow.VISIBLE);
					toDateRow.setVisibility(TableRow.VISIBLE);
				}else{
					fromDateRow.setVisibility(TableRow.GONE);
					toDateRow.setVisibility(TableRow.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Both bounds default to today, which also seeds the date pickers the first time they
		// open.
		Calendar calendar= Calendar.getInstance();
		String formattedDate = SimpleDateUtil.formatShortDate(this,calendar.getTimeInMillis());
		//////------SET FROM DATE--------------------
		fYear = calendar.get(Calendar.YEAR);
		fMonth = calendar.get(Calendar.MONTH);
		fDay = calendar.get(Calendar.DAY_OF_MONTH);
		fromDateText.setText(formattedDate+"");
		fromDateText.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is cleared before the picker opens, so cancelling the picker leaves the
				// field empty and the Search button then leaves that bound out.
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		//////------SET TO DATE--------------------
		formattedDate = SimpleDateUtil.formatShortDate(this,calendar.getTimeInMillis());
		tYear = calendar.get(Calendar.YEAR);
		tMonth = calendar.get(Calendar.MONTH);
		tDay = calendar.get(Calendar.DAY_OF_MONTH);
		toDateText.setText(formattedDate+"");
		toDateText.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});
		
		ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		rowCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Row count choices carry 50 or -1, with -1 for all rows.
		rowCountAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
		rowCountAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
		rowCountSpinner.setAdapter(rowCountAdapter);
		
		Button cancel = (Button) this.findViewById(R.id.search_cancel);
		Button searchButton = (Button) this.findViewById(R.id.search_search);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Falls back to time type 0, the custom range, if the spinner has no selection.
				int timeType = 0;
				// A fresh form on every search drops earlier dates; searchSalesReturns adds the
				// customer id back.
				SalesOrderReturnListActivity.this.search = new ParcelableSalesSearchForm();
				AdapterItem timeTypeItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
				if(timeTypeItem != null){
					timeType = (int) timeTypeItem.getId();
					SalesOrderReturnListActivity.this.search.setTimeType(timeType);
				}
				//get the from date
				if(timeType > 0){
					//do nothing
				}else{
					StringBuilder fromDateString = new StringBuilder();
					String fromDate = fromDateText.getText().toString();
					if((fromDate != null) && (fromDate.length()>0)){
						fromDateString.append((fMonth+1)).append("/").append(fDay).append("/").append(fYear);
						SalesOrderReturnListActivity.this.search.setFromDateStr(fromDateString.toString());
					}
					StringBuilder toDateString = new StringBuilder();
					String toDate = toDateText.getText().toString();
					if((toDate != null) && (toDate.length()>0)){
						toDateString.append((tMonth+1)).append("/").append(tDay).append("/").append(tYear);
						SalesOrderReturnListActivity.this.search.setToDateStr(toDateString.toString());
					}
				}
				//search
				searchSalesReturns();
            }
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel returns to the list with the results already held and starts no new
				// query.
				updateFields();
            }
		});
	}
	
	/**
	 * Stores the chosen from-date parts for the Search button and shows the date in the short
	 * format.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
				public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                	fYear = year;
                	fMonth = monthOfYear;
                	fDay = dayOfMonth;
                	Calendar calendar = Calendar.getInstance();
                	// Only the date fields are replaced, so the current time of day stays in the
                	// calendar but is not shown.
                	calendar.set(fYear, fMonth, fDay);
                	String twoDigitMonth = SimpleDateUtil.formatShortDate(SalesOrderReturnListActivity.this,calendar.getTimeInMillis());
                    fromDateText.setText(twoDigitMonth);
                }
            };
            
	/**
	 * Same as the from-date listener, but for the to-date parts and field.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
				public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                	tYear = year;
                	tMonth = monthOfYear;
                	tDay = dayOfMonth;
                	Calendar calendar = Calendar.getInstance();
                	calendar.set(tYear, tMonth, tDay);
                	String twoDigitMonth = SimpleDateUtil.formatShortDate(SalesOrderReturnListActivity.this,calendar.getTimeInMillis());
                	toDateText.setText(twoDigitMonth);
                }
            };
            
    // override the back key so it closes the slide menu when it is shown
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // close the sliding drawer from the left
            if ((slidemenu != null) && (slidemenu.isMenuIsShown())) {
                slidemenu.hide();
            } else {
                super.onKeyUp(keyCode, keyEvent);
            }
        } else {
            super.onKeyUp(keyCode, keyEvent);
        }
        return true;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Android creates a dialog per id only once and reuses it, so the f and t values seed each
        // picker only on its first showing.
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
        case TODATE_DIALOG_ID:
            return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
        default:
            return super.onCreateDialog(id);
        }
    }
}
