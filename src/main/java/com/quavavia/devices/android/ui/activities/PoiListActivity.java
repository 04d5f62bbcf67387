/*
 * Shows points of interest in a list and lets the user search them, with every fetch done through
 * BaseAsyncTask and every result coming back into updateFields(BaseQueryResultsDTO), which
 * dispatches on the query type. createUI starts the client-settings and category-list queries. The
 * client-settings result binds the list view and, when no list is held yet, starts a default
 * search around the current location. Search results fill poiList and are drawn through
 * PoiListAdapter using the distance type from clientSettings. The search dialog builds a new
 * ParcelablePoiSearch from its fields, and tapping a row opens PoiMapActivity with that POI.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class PoiListActivity extends BaseActivity{
	
	
	/**
	 * Dialog id passed to showDialog by the search action and matched in onCreateDialog.
	 */
	private static final int SEARCH_POI_DIALOG_ID = 7;
	private ListView listView = null;
	private EditText searchText = null;
	private Spinner radiusSpinner = null;
	private ImageView searchButton = null;
	/**
	 * Last search built; onCreateDialog prefills name and address from it, and it stays null until
	 * the client-settings result or the dialog creates one.
	 */
	private ParcelablePoiSearch search = null;
	private String myLocationString = "My Location";
	/**
	 * Rows from the last successful POI search; null means none has succeeded yet, which the
	 * client-settings branch uses to decide whether to start the default search.
	 */
	private List<ParcelablePoi> poiList = null;
	/**
	 * Filled by the client-settings result; while null, the list falls back to distance type 2 and
	 * the dialog to the miles radius label.
	 */
	private ParcelableClientSettings clientSettings = null;
	
    /**
     * Source of the dialog's category spinner; replaced only by a successful category-list result,
     * so it stays empty if that query fails.
     */
    private List<ParcelableIdName> poiCategoryList=new ArrayList<ParcelableIdName>();
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI() {
		layoutId = R.layout.poi_list;
		title = getResources().getString(R.string.poi_list_title);
		// The content view is set before the queries are launched, since their results look up
		// R.id.customer_list in it.
		setContentView(layoutId);
		getClientSettings();
		getPoiCategoryList();
		// Routes the inherited queryResult through the same dispatch as the async results; a type
		// other than the three handled ones only builds the action menu and binds the list view.
		updateFields(queryResult);
	}
	
	/**
	 * Runs quietly, with no error processing and no progress dialog, so a failed category fetch
	 * just leaves the spinner with its single 'all' entry.
	 */
	public void getPoiCategoryList(){
		BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_POI_CATEGORY_LIST);
		BaseAsyncTask task=new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(requestDTO);
	}
	
	/**
	 * Keeps the task's default error and progress handling; its result is what starts the first
	 * search.
	 */
	public void getClientSettings(){
		BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask task=new BaseAsyncTask(this);
		task.execute(requestDTO);
	}
	
	private void searchPoiList(ParcelablePoiSearch search) {
		// The query that we want to run.
		BaseAsyncTask task=new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_POI_SEARCH);
		// The search object travels under the 'poiSearch' attribute; error processing is off
		// because a failed search is reported by updateFields with its own dialog.
		queryDTO.addAttribute("poiSearch", search);	
		task.setProcessError(false);
		task.execute(queryDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_POI_SEARCH) {
			// A search result can arrive before the client-settings result has bound listView, so
			// it is bound here first to keep updatePoiList from using a null view.
			if(listView==null)
			  updateFields();
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// Only a successful search replaces the stored queryResult and poiList; a failure
				// shows the error dialog and leaves the previous list on screen.
				this.queryResult = queryResult;
				poiList=((ListQueryResultsDTO)queryResult).getList();
				updatePoiList();
			} else {
				createErrorDialog(R.string.nearby_mylocation_error);
			}
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_POI_CATEGORY_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				poiCategoryList = ((ListQueryResultsDTO)queryResult).getList();
			}
		} else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS){
			clientSettings=(ParcelableClientSettings)((ObjectQueryResultsDTO)queryResult).getObj();
			// This branch binds the view, then either redraws a list already held or starts the
			// default search, so a list already loaded is not fetched again.
			updateFields();
			if(poiList!=null){
				updatePoiList();
			}else{
				// Default search: radius 3 around the current location, with no name, address or
				// category set.
				search = new ParcelablePoiSearch();
				search.setRadius(3);
				search.setFromCurrentLocation(true);
				myLocationString = getResources().getString(R.string.my_location);
				searchPoiList(search);
			}
		}else {
			updateFields();
		}
	}

	/**
	 * Called from several branches, so the menu can be rebuilt and listView rebound more than
	 * once.
	 */
	private void updateFields() {
		createActionMenu();
		listView = (ListView)PoiListActivity.this.findViewById(R.id.customer_list);
	}

	private void updatePoiList() {
		// Nothing to draw until a search has succeeded.
		if (poiList == null)
			return;
		
		int defaultDistanceTypeConstant = 2;  //miles
		// With settings loaded, their distance type id is passed through unchanged to
		// PoiListAdapter, where 4 means kilometres.
		if (clientSettings != null) {
			defaultDistanceTypeConstant = clientSettings.getDistanceTypeId();
		}
		
		 // A new adapter is built on each call rather than updating the old one, so every
		 // successful search replaces the whole list.
		 final ListAdapter adapter = new PoiListAdapter(poiList,PoiListActivity.this,defaultDistanceTypeConstant);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The captured adapter is the one that produced the row, so pos indexes the same
				// poiList; the POI goes under the 'poi' key that PoiMapActivity reads.
				ParcelablePoi poi = (ParcelablePoi)adapter.getItem(pos);
				Intent intent = new Intent(PoiListActivity.this, PoiMapActivity.class);
				intent.putExtra("poi", poi);
				startActivity(intent);
			}
		});
		registerForContextMenu(listView);
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case SEARCH_POI_DIALOG_ID: 
				// Android keeps a dialog once it is built for an id, so the prefilled text and
				// spinner contents reflect the state when the dialog is first shown.
				final Dialog dlg = new Dialog(PoiListActivity.this, R.style.searchDlgTheme);
				dlg.setContentView(R.layout.poi_search_dialog);
		
				DisplayMetrics metrics=new DisplayMetrics();  
		        getWindow().getWindowManager()  
		                .getDefaultDisplay().getMetrics(metrics);  
		          
		        // The dialog window is sized to wrap its content in both directions.
		        WindowManager.LayoutParams lp=dlg.getWindow().getAttributes();  
		        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;  
		        lp.width=WindowManager.LayoutParams.WRAP_CONTENT;  
		        
				final EditText cNameText=(EditText)dlg.findViewById(R.id.poi_search_name);
				final Spinner categorySpinner=(Spinner)dlg.findViewById(R.id.poi_search_category);
				final EditText addressText=(EditText)dlg.findViewById(R.id.poi_search_address);
				final Spinner rowCount=(Spinner)dlg.findViewById(R.id.search_row_count);
				final Spinner radiusSpinner =(Spinner)dlg.findViewById(R.id.poi_search_radius);
				
				if(search!=null){
					cNameText.setText(search.getName());
					addressText.setText(search.getAddress());
				}
				
			    ArrayAdapter<AdapterItem> adapter1 = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The 'all' entry has id 0, which becomes the categoryId when chosen; real
				// categories follow with their own ids.
				adapter1.add(new AdapterItem(0, getResources().getString(R.string.all)));
				if(poiCategoryList!=null&&poiCategoryList.size()>0){
					for(ParcelableIdName pin:poiCategoryList){
						adapter1.add(new AdapterItem(pin.getId(), pin.getName()));
					}
				}
				categorySpinner.setAdapter(adapter1);
				
				ArrayAdapter<AdapterItem> adapter2 = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				String radiusString=getResources().getString(R.string.genearl_miles_radius);
				// distance type 4 means kilometers
				if(clientSettings!=null&&clientSettings.getDistanceTypeId()==4){
					radiusString=getResources().getString(R.string.genearl_km_radius);
				}
				// Radius choices are 1 to 10, then 15 to 95 in steps of 5, 27 entries in all; each
				// entry's id is its numeric radius.
				for(int i=1; i<=10;i++){
					adapter2.add(new AdapterItem(i, (i)+" "+radiusString));
				}
				for(int i=15; i<=95;i+=5){
					adapter2.add(new AdapterItem(i, (i)+" "+radiusString));
				}
				radiusSpinner.setAdapter(adapter2);
				// Index 3 selects the fourth entry, a radius of 4.
				radiusSpinner.setSelection(3);
				
				ArrayAdapter<AdapterItem> adapter3 = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				// Row-count ids are 10, 20 and 50, with -1 for 'all'; the chosen id is sent as the
				// row count.
				adapter3.add(new AdapterItem(10, getResources().getString(R.string.ten)));
				adapter3.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
				adapter3.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
				adapter3.add(new AdapterItem(-1, getResources().getString(R.string.all)));
				rowCount.setAdapter(adapter3);
				
				Button cancelButton = (Button) dlg.findViewById(R.id.search_cancel);
				Button startButton = (Button) dlg.findViewById(R.id.search_search);
				startButton.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Each search starts from a fresh object, so nothing from the previous
						// search carries over except what the dialog fields still hold.
						search=new ParcelablePoiSearch();
						if(cNameText.getText()!=null)
						  search.setName(cNameText.getText().toString());
						
						if(addressText.getText()!=null)
							search.setAddress(addressText.getText().toString());
						
						AdapterItem selectedItem = (AdapterItem)categorySpinner.getSelectedItem();
						if(selectedItem!=null){
							search.setCategoryId(selectedItem.getId());
						}
					
						selectedItem=(AdapterItem)rowCount.getSelectedItem();
						if(selectedItem!=null)
							search.setRowCount((int)selectedItem.getId());
						
						AdapterItem radiusItem=(AdapterItem)radiusSpinner.getSelectedItem();
						if(selectedItem!=null)
							search.setRadius((int)radiusItem.getId());
						
						// The result replaces the list through the QUERY_POI_SEARCH branch of
						// updateFields.
						searchPoiList(search);
						dlg.dismiss();
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				return dlg;
			default:
				return super.onCreateDialog(id);
		}
	}

	
	@Override
	public void createActionMenu() {
		// The entries are filled in before super.createActionMenu() is called at the end.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				 // Starts AddPoiActivity with no extras, unlike the map screen's edit entry, which
				 // passes the POI under 'poi'.
				 Intent intent = new Intent(PoiListActivity.this, AddPoiActivity.class);
				 startActivity(intent);
			}
		});
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("search",R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				showDialog(SEARCH_POI_DIALOG_ID);
				}
		});
		super.createActionMenu();
	}

}
