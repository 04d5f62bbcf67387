/*
 * Shows a list of entities of the type given by the intent's "entityTypeId" extra and lets the
 * user refresh, filter by time range, open an entity or start adding one. createUI loads the
 * layout, resolves the entity's display names, builds a default search form and starts an
 * asynchronous search through searchEntity, then builds the screen from the held queryResult via
 * updateFields(BaseQueryResultsDTO). That method keeps search results in entityList, binds them to
 * the list view through getListAdapter and rebuilds the action menu. updateSearchLayout and
 * updateFields() swap the search and list layouts, and the search button replaces the shared
 * search form before searching again. Subclasses change the adapter, target activities and add
 * access through the protected hooks.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

/**
 * Subclasses adapt this screen by overriding getListAdapter, getAddEntityActivityClass,
 * getEntityViewActivityClass, hasAddEntityAccess or createEntityUI rather than the flow in
 * createUI.
 */
public class EntityListActivity extends BaseActivity{

	/**
	 * Set only from a QUERY_SEARCH_ENTITY result; while it is null, updateFields() shows the list
	 * layout but binds no adapter.
	 */
	protected List<ParcelableBaseEntity> entityList;
	protected List<ParcelableRecipient> recipientList;
	/**
	 * Criteria sent by searchEntity; the search button replaces it with a new form each time, so
	 * earlier criteria never carry over into a new search.
	 */
	protected ParcelableEntitySearchForm search = null;
	protected LinearLayout searchLayout = null;
	protected LinearLayout listLayout = null;
	
	protected ListView listView;
	/**
	 * The item click listener reads rows from this field, so reassigning it on each bind keeps
	 * clicks matched to the rows currently shown.
	 */
	protected ListAdapter listAdapter;
	//possible enums of entities
	protected int entityTypeId = 0; 
	protected int mobiFormHolderTypeId = 0;
	
	/**
	 * Bound only in updateSearchLayout; the date listeners and search button write and read these,
	 * so they are used only after the search layout has been opened.
	 */
	protected EditText fromDateText;
	protected EditText toDateText;
	
	protected Button addButton;
	
	protected String entitySingularName;
	protected String entityPluralName;
	
	
	/**
	 * Must run before the findViewById calls in createUI, because those views come from the layout
	 * set here; an override must supply a layout with the same view ids.
	 */
	public void createEntityUI(){
    	title = getResources().getString(R.string.entity_list_title);
    	layoutId = R.layout.entity_list;	

		setContentView(layoutId);
		
	}
	
	
	/**
	 * The task runs asynchronously, so the list is not changed when this method returns; both the
	 * current search form and entityTypeId travel as request attributes.
	 */
	protected void searchEntity(){
		BaseQueryRequestDTO baseQRDTO = null;
		
		BaseAsyncTask task = new BaseAsyncTask(this);
		baseQRDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ENTITY);

		baseQRDTO.addAttribute("entitySearchForm", search);
		baseQRDTO.addAttribute("entityTypeId", entityTypeId);
		
		task.execute(baseQRDTO);
	}
	
	protected Class getAddEntityActivityClass()
	{
		return AddEntityActivity.class;
	}
	
	protected Class getEntityViewActivityClass(){
		return EntityViewActivity.class;
	}
	
	/**
	 *  Set up initial UI
	 */
    public void createUI() {
    	//read entityTypeId from intent
    	Bundle extras = getIntent().getExtras();
    	// Without the extra, entityTypeId keeps its default of 0 and that value is used for name
    	// lookup and the search.
    	if (extras != null && extras.containsKey("entityTypeId"))
    	{
    		entityTypeId = extras.getInt("entityTypeId");    		
    	}
    	     
    	createEntityUI();
    	MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
    	entitySingularName = application.getEntitySingular(MobiWorkEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId)));
    	entityPluralName = application.getEntityPlural(MobiWorkEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId)));
    	// The plural name replaces the default title only when it is non-empty; a null or "" name
    	// keeps the entity_list_title string.
    	if(entityPluralName!=null && !entityPluralName.isEmpty()){
    		title = entityPluralName;
    	}
    	searchLayout = (LinearLayout)findViewById(R.id.entity_search_layout);
    	listLayout = (LinearLayout)findViewById(R.id.entity_list_layout);   
    	addButton = (Button)findViewById(R.id.ff_add_new_button);
    	
		//set up search object
		search = new ParcelableEntitySearchForm();
		// Time type 1 matches the spinner item with id 1L in updateSearchLayout, so the first
		// search uses that preset rather than a custom range.
		search.setTimeType(1);
		
		// fire off an AsyncTask to retrieve the data from service
		searchEntity();

		//use default useNaturalOrientation = true
        useNaturalOrientation = true;
		
    	// Builds the list and action menu from whatever result the activity currently holds,
    	// before the new search above has completed.
    	updateFields(queryResult);
    	
    }

    /**
     *  Updates UI for result of an asynchronous call
     */
    public void updateFields(BaseQueryResultsDTO entityResults) {
    	// Looked up on every call, so listView is set before updateFields() checks it.
    	listView = (ListView)findViewById(R.id.entity_list); 
    	MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
	
    	QueryTypeEnum queryType = entityResults.getQueryType();
    	//Process the response
    	if (queryType == QueryTypeEnum.QUERY_SEARCH_ENTITY) {
    		queryResult = entityResults;
    		entityList = ((ListQueryResultsDTO)entityResults).getList();
    		updateFields();
    	}
        // Seven slots are allocated; this method fills slots 0 and 1 always and slot 2 only when
        // add access is granted.
        actionMenuItems = new ActionMenuItem[7];
    	
    	String todayText = getResources().getString(R.string.entity_list_today);
    	String refreshText = null;
    	// When a plural name such as "Orders" exists, it is formatted into entity_today_plural;
    	// otherwise refreshText stays null and the plain "today" text below is used.
    	if(entityPluralName!=null && entityPluralName.length()>0){
    		refreshText = String.format(getResources().getString(R.string.entity_today_plural),entityPluralName); 
    	}
    	if(refreshText==null){
    		refreshText = todayText;
    	}
	   	// Refresh reruns the current search form, so a custom range chosen earlier is repeated,
	   	// not reset to the default.
	   	actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), 
	   			PrivateLabelConstantsBO.REFRESH.getName(),
	   			R.string.icon_text_entity_today,
	   			refreshText, 
	   			new View.OnClickListener() {
	  	  @Override
	  	  public void onClick(View view) {
	  		  searchEntity();
	  	  }
	   	  });
	   	  
	   	actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search), 
	   			PrivateLabelConstantsBO.SEARCH.getName(),
	   			R.string.icon_text_search, 
	   			new View.OnClickListener() {
	  	  @Override
	  	  public void onClick(View view) {
	  		  //show search layout
	  		  updateSearchLayout();
	  	  }
	   	  });
	   	  
	   	// Gates both the add menu item and the add button's listener; when false, addButton gets
	   	// no listener from this method.
	   	if(hasAddEntityAccess()){

	   		String addText = getResources().getString(R.string.icon_text_add_entity);
	   		String addLabel = null;
	    	// The singular name is formatted into icon_text_add_entity_singular when present;
	    	// otherwise the generic add text is the label.
	    	if(entitySingularName!=null && entitySingularName.length()>0){
	    		addLabel = String.format(getResources().getString(R.string.icon_text_add_entity_singular),entitySingularName);
	    		
	    	}
	    	if(addLabel==null){
	    		addLabel = addText;
	    	}	   		
	   		actionMenuItems[2] = new ActionMenuItem(getDrawableId("add", R.drawable.add), 
		   			PrivateLabelConstantsBO.ADD.getName(),
		   			R.string.icon_text_add_entity, addLabel,
		   			new View.OnClickListener() {
		  	  @Override
		  	  public void onClick(View view) {
		  		  Intent intent = new Intent(EntityListActivity.this, getAddEntityActivityClass());
		  		  EntityListActivity.this.startActivity(intent);
		  	  } 
		   	  });
		    
		    addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EntityListActivity.this, getAddEntityActivityClass());
			  		EntityListActivity.this.startActivity(intent);					
				}
	    	});
	   	}
	   	// Called only after all menu slots for this pass are assigned, so the menu reflects the
	   	// access check above.
	   	createActionMenu();

    }
    
    /**Get the list adapter to set on the List view.
     * This can be overridden to use a different list adapter.
     * 
     * @return list adapter for entity list
     */
    protected ListAdapter getListAdapter(){
   	   	// The default adapter gets the entity list and the application's currency symbol;
   	   	// overrides must return items that are ParcelableBaseEntity, since the click listener
   	   	// casts them.
   	   	MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
    	ListAdapter listAdapter = null;
    	boolean cannotViewPrice = application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
    	String currencySymbol = application.getCurrencySymbol();
    	
    	listAdapter = new EntityListAdapter(entityList, this,currencySymbol );
		
		return listAdapter;
    	
    }
    
    /**
     * Returns to the list view; used by the cancel button and after each search result, and it
     * binds only when both entityList and listView are non-null.
     */
    private void updateFields()
    {
    	//hide the search layout
    	listLayout.setVisibility(View.VISIBLE);
    	searchLayout.setVisibility(View.GONE);
      	MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
    	boolean cannotViewPrice = application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
    	String currencySymbol = application.getCurrencySymbol();
    	if(entityList != null && listView!= null)
    	{
			listAdapter = getListAdapter();
			listView.setAdapter(listAdapter);
	        listView.setTextFilterEnabled(true);
        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		        @Override
		        public void onItemClick(AdapterView<?> parent, View itemView, int position,
		                long id) {
		        // Reads from the field-held adapter, so the row clicked maps to the same position
		        // in the list last bound.
		        ParcelableBaseEntity formEntity = (ParcelableBaseEntity)listAdapter.getItem(position);

		        Intent intent = new Intent(EntityListActivity.this, getEntityViewActivityClass());
		        // The view activity receives both the entity and its type id, letting one view
		        // class serve several entity types.
		        intent.putExtra("entity", formEntity);   	
		        intent.putExtra("entityTypeId", entityTypeId);           		         
		        EntityListActivity.this.startActivity(intent);
		        }
	        });
        
	        // Registers the list so a long press can raise a context menu for a row.
	        registerForContextMenu(listView);
    	}
    }
    
    /**
     *  Retrieves the recipient list from the server
     */
    private void getUserList()
    {
        // The request carries no attributes; it asks only for the recipient query type.
        BaseAsyncTask task = new BaseAsyncTask(this);
	    BaseQueryRequestDTO baseQRDTO = 
	    	new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
	    task.execute(baseQRDTO);
    }

    /**
     * Each opening re-creates spinner adapters and listeners and resets both date fields to today,
     * so earlier search choices are not shown again.
     */
    protected void updateSearchLayout()
    {
    	//show the search layout
    	listLayout.setVisibility(View.GONE);
    	searchLayout.setVisibility(View.VISIBLE);
    	
    	final Spinner timeType = (Spinner)findViewById(R.id.so_search_timeType);
    	Spinner rowCount = (Spinner)findViewById(R.id.search_row_count);
    	final TableRow fromDateRow = (TableRow)findViewById(R.id.so_search_fromDateRow);
    	final TableRow toDateRow = (TableRow)findViewById(R.id.so_search_toDateRow);

    	View view = findViewById(R.id.so_search_fromDateTextView);
		fromDateText = (EditText)view;
		view = findViewById(R.id.so_search_toDateTextView);
		toDateText = (EditText)view;

       
        // Each item's id is the time type sent with the search; id 0 is the custom range that uses
        // the date fields.
        ArrayAdapter<AdapterItem> timeTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        timeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        timeTypeAdapter.add(new AdapterItem(0L, getResources().getString(R.string.timeType_custom)));
        timeTypeAdapter.add(new AdapterItem(1L, getResources().getString(R.string.timeType_1)));
        timeTypeAdapter.add(new AdapterItem(2L, getResources().getString(R.string.timeType_2)));
        timeTypeAdapter.add(new AdapterItem(3L, getResources().getString(R.string.timeType_3)));
        timeTypeAdapter.add(new AdapterItem(4L,getResources().getString(R.string.timeType_4)));
        timeTypeAdapter.add(new AdapterItem(5L,getResources().getString(R.string.timeType_5)));
        timeTypeAdapter.add(new AdapterItem(6L, getResources().getString(R.string.timeType_6)));
        
        timeType.setAdapter(timeTypeAdapter);
		
		timeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			 @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int pos,
		        		long id) {
		 
			
		        // Position 0 is the custom item only because it is added first above; reordering
		        // the add calls would show the date rows for the wrong choice.
		        if(pos == 0)
		        {
					fromDateRow.setVisibility(View.VISIBLE);
		        	toDateRow.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		        	fromDateRow.setVisibility(View.GONE);
		        	toDateRow.setVisibility(View.GONE);
		        }
		        	
		        }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		});
		
		// init fromDate to today
	    Calendar calendar = Calendar.getInstance();
	    String fromDate = SimpleDateUtil.formatShortDate(this,calendar.getTimeInMillis());
		// These hold the from date as year, zero-based month and day; they seed the date dialog
		// and build fromDateStr on search.
		fYear = calendar.get(Calendar.YEAR);
	    fMonth = calendar.get(Calendar.MONTH);
	    fDay = calendar.get(Calendar.DAY_OF_MONTH);

	    fromDateText.setText(fromDate + "");
	    fromDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared before the dialog opens; if no date is set, it stays empty
				// and the search leaves out that bound.
				fromDateText.setText("");
		    	showDialog(DATE_DIALOG_ID);
			}
    	});
	    
	    // init toDate to today
	    String today = SimpleDateUtil.formatShortDate(this,calendar.getTimeInMillis());
		// Same role as the f fields, for the to date and TODATE_DIALOG_ID.
		tYear = calendar.get(Calendar.YEAR);
	    tMonth = calendar.get(Calendar.MONTH);
	    tDay = calendar.get(Calendar.DAY_OF_MONTH);

	    toDateText.setText(today + "");
	    toDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDateText.setText("");
		    	showDialog(TODATE_DIALOG_ID);				
			}
    	});
	    
        ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        rowCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rowCountAdapter.add(new AdapterItem(50L, getResources().getString(R.string.fifty)));
        rowCountAdapter.add(new AdapterItem(-1L, getResources().getString(R.string.all)));
        
        rowCount.setAdapter(rowCountAdapter);
        
	    Button cancel = (Button)findViewById(R.id.search_cancel);
	    Button searchButton = (Button)findViewById(R.id.search_search);

	    searchButton.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		// A new form per press means only the time type and dates chosen now are sent.
	    		search = new ParcelableEntitySearchForm();
	    		int timeTypeValue = 0;
    			AdapterItem item = (AdapterItem)timeType.getSelectedItem();
   		        // With no selection, timeTypeValue stays 0, the form's time type is left unset,
   		        // and the custom-range date branch below still runs.
   		        if(item != null) 
   		        {
   		        	timeTypeValue = (int)item.getId();
   		        	search.setTimeType(timeTypeValue);
   		        }
   		        
   		        // Only the custom range sends dates; a preset time type relies on the time type
   		        // alone.
   		        if(timeTypeValue == 0)
   		        {
   		        	StringBuilder fromDate = new StringBuilder();

	    	 		String text = fromDateText.getText().toString();
	    	 		if(text != null && text.length() > 0)
	    	 		{
                    	// The month is stored zero-based, so 1 is added: fMonth 2 and fDay 5
                    	// produce a string starting "3/5/", followed by fYear.
                    	fromDate.append(fMonth + 1);
                    	fromDate.append("/").append(fDay);
                    	fromDate.append("/").append(fYear);
                    	search.setFromDateStr(fromDate.toString());
	    	 		}
                    
   		        	StringBuilder toDate = new StringBuilder();
                    text = toDateText.getText().toString();
	    	 		if(text != null && text.length() > 0)
	    	 		{
                    	toDate.append(tMonth + 1);
                    	toDate.append("/").append(tDay);
                    	toDate.append("/").append(tYear);
                    	search.setToDateStr(toDate.toString());
	    	 		}
   		        }
	    		searchEntity();
	    	}
	    });
	    
	    cancel.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		// Cancel shows the list again without starting a new search.
	    		updateFields();
	    	}
	    });
    }
    
	/**
	 * on key up event occurs after a key is pressed and release on the device
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open slide menu; only when it is hidden does the base class handle
		// the key.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (slidemenu != null && slidemenu.isMenuIsShown()) {
					//hide slide menu
					slidemenu.hide();
				}
				else {
					//default behavior
					super.onKeyUp(keyCode, event);
				}
			}
			break;
			default: {
				super.onKeyUp(keyCode, event);
			}                
		}
		// True is returned for every key, including ones the base class was given.
		return true;
	}
	/**
	 * Each id passed to showDialog picks its date dialog in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 13;
	int fYear;
	int fMonth;
	int fDay;
	
	static final int TODATE_DIALOG_ID = 14;

	int tYear;
	int tMonth;
	int tDay;
	
	 // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener =
        new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, 
								  int monthOfYear, int dayOfMonth) {
				// Stored so the search string and the dialog seed both use the picked date.
				fYear = year;
				fMonth = monthOfYear;
				fDay = dayOfMonth;
		  	    // show the chosen fromDate
			    Calendar calendar = Calendar.getInstance();
			    // Only year, month and day are set; the time of day is irrelevant, since only the
			    // short date is formatted.
			    calendar.set(fYear, fMonth, fDay);
			    String fromDate = SimpleDateUtil.formatShortDate(EntityListActivity.this,calendar.getTimeInMillis());
	
		        fromDateText.setText(fromDate + "");
			}
    };
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener toDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, 
								  int monthOfYear, int dayOfMonth) {
				// Mirrors the from-date listener, but writes the t fields and the to-date text.
				tYear = year;
				tMonth = monthOfYear;
				tDay = dayOfMonth;
	  	    // show the chosen toDate
			    Calendar calendar = Calendar.getInstance();
			    calendar.set(tYear, tMonth, tDay);
			    String today = SimpleDateUtil.formatShortDate(EntityListActivity.this,calendar.getTimeInMillis());

		        toDateText.setText(today  + "");
			}
    };

	/**
	 * Creates the date picker dialogs for the from and to dates
	 */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Android creates each managed dialog once and reuses it on later showDialog calls, so the
        // initial date passed here applies only to the first opening.
        switch (id) {
        	case DATE_DIALOG_ID: {
        		return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay); 
        	}
        	case TODATE_DIALOG_ID:{
        		return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
        	}
        }
        // Ids other than the two date dialogs are left to the base class.
        return super.onCreateDialog(id);
    }
    
    /**Override this to control if add entity access is available.
     * Add button and menu button will show only if this method returns true.
     * 
     * @return true if add entity access is available.
     * 
     */
    protected boolean hasAddEntityAccess(){
    	// By default adding is always allowed; returning false hides the add menu item and leaves
    	// the add button without a listener.
    	return true;
    }
    
}
