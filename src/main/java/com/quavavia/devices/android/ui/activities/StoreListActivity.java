/*
 * Lists stores found by a text search and, on a tap, either returns the chosen store to the
 * caller, opens its inventory or opens its detail view, depending on the "storeFieldFlag" and
 * "goToInventoryPage" extras. createUI reads those extras, draws the screen and starts a search
 * with empty text; each result comes back through updateFields(BaseQueryResultsDTO), which stores
 * the list and then redraws through updateFields(). A simple search bar and an advanced search
 * panel share the top area, and one of them is shown at a time.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class StoreListActivity extends BaseActivity {
	private static final int VIEW_STORE_REQUESTCODE = 2132;
	private ListView listView = null;
	private ParcelableStore currentStore = null;
	/**
	 * Latest search result; null until the first store search returns.
	 */
	List<ParcelableStore> storeList = null;
	private ImageView searchButton;
	private EditText searchText;
	private LinearLayout searchProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private ImageView advancedSearchImage;
	/**
	 * When set by the caller, a tapped store is returned as the result instead of opening another
	 * screen.
	 */
	private boolean storeFieldFlag = false;
	/**
	 * When set, a tapped store opens ProductInventoryActivity; storeFieldFlag is checked first and
	 * wins if both are set.
	 */
	private boolean goToInventoryPage = false;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	/**
	 * Create activity GUI
	 */
	public void createUI() {
		layoutId = R.layout.store_list;

		title = getResources().getString(R.string.store_list_title);
		// The content view is set before updateFields, which looks up its views.
		setContentView(layoutId);
		Bundle b = getIntent().getExtras();
		if(b != null){
			if(b.containsKey("storeFieldFlag")){
				storeFieldFlag = b.getBoolean("storeFieldFlag");
			}
			if(b.containsKey("goToInventoryPage")){
				goToInventoryPage = b.getBoolean("goToInventoryPage");
			}
		}
		
		updateFields();
		useNaturalOrientation = true;
		// The initial search uses empty text; its result redraws the list.
		searchStoreList("");
	}
	
	/**
	 * Wraps plain text in a store search as its open search text.
	 */
	private void searchStoreList(String searchStr) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(StoreListActivity.this);
		
		BaseQueryRequestDTO searchStoreRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_LIST);
		
		ParcelableStoreSearch search = new ParcelableStoreSearch();
		search.setOpenSearchText(searchStr);
		
		searchStoreRequest.addAttribute("searchStore", search);
		asyncTask.execute(new BaseQueryRequestDTO[]{searchStoreRequest});
	}
	
	/**
	 * Sends a caller-built search unchanged; the advanced search panel uses this form.
	 */
	private void searchStoreList(ParcelableStoreSearch search) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(StoreListActivity.this);
		
		BaseQueryRequestDTO searchStoreRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_LIST);
		searchStoreRequest.addAttribute("searchStore", search);
		
		asyncTask.execute(new BaseQueryRequestDTO[]{searchStoreRequest});
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResults){
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		
		// After a store search, an empty result only shows a toast, while a non-empty one switches
		// back to the simple search bar.
		if(queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_LIST){
			this.queryResult = queryResults;
			storeList = ((ListQueryResultsDTO) queryResults).getList();
			if(storeList == null || storeList.size() == 0){
				Toast.makeText(StoreListActivity.this, getResources().getString(R.string.no_store_found), Toast.LENGTH_SHORT).show();
			}else{
				searchProductLayout.setVisibility(View.VISIBLE);
				advancedSearchProductLayout.setVisibility(View.GONE);

			}
		}

		// Every result, whatever its query type, ends in a full redraw.
		updateFields();
	}
	
	/**
	 * Load the fields.
	 */
	public void updateFields(){
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		String currencySymbol = app.getCurrencySymbol();
		
		listView = (ListView) findViewById(R.id.capture_product_list);
		searchProductLayout = (LinearLayout) findViewById(R.id.search_product_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.advanced_search_product_layout);
		
		// Before the first search returns the list is null, so only the search controls, footer
		// and menu are set up.
		if (storeList != null) {
			
			//users who cannot add stores but have an assigned store are taken straight to it
			ParcelableStore mobiStore = null;
			// With a loaded list this runs on every redraw, so each completed search for such a
			// user opens the assigned store's view again.
			if(!app.hasAccessTo(ActionTypeBO.ADD_STORE) && app.getAssignedStoreId() > 0){
				for(ParcelableStore s : storeList){
					if(app.getAssignedStoreId() == s.getStoreId()){
						mobiStore = s;
						break;
					}
				}
			}
		
			/**
			 * This handles the display of the objects in case there is a list
			 */

			final SearchStoreListAdapter adapter = new SearchStoreListAdapter(storeList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					currentStore = adapter.getItem(position);
					if(storeFieldFlag){
						 Intent i = new Intent();
						 // The store id goes back as a string under "STORE_ID", alongside the
						 // whole store and its name.
						 i.putExtra("STORE_ID", currentStore.getStoreId() + "");
						 i.putExtra("store", currentStore);
						 i.putExtra("STORE_NAME", currentStore.getName());
						 setResult(RESULT_OK, i);
						 finish();
					}else if(goToInventoryPage){
						Intent intent = new Intent(StoreListActivity.this, ProductInventoryActivity.class);
						// The inventory screen gets inventory type 4, the same value
						// StoreInventoryCheckActivity sends with its searches.
						intent.putExtra("inventoryType", 4);
						intent.putExtra("store", currentStore);
						startActivity(intent);
					}else{
						Intent intent = new Intent(StoreListActivity.this, StoreViewActivity.class);
						intent.putExtra("store", currentStore);
						startActivity(intent);
					}
				}	
			});
			registerForContextMenu(listView);
			// This activity is not finished here, so leaving the store view returns to the list.
			if(mobiStore != null){
				Intent intent = new Intent(StoreListActivity.this, StoreViewActivity.class);
				intent.putExtra("store", mobiStore);
				startActivity(intent);
			}
		}
		
		searchButton = (ImageView) findViewById(R.id.search_product);
		advancedSearchImage = (ImageView)findViewById(R.id.advanced_search_product);
		searchText = (EditText) findViewById(R.id.search_product_string);
		
		searchButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				searchStoreList(searchText.getText().toString());
			}
		});
		
		advancedSearchImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				updateAdvancedSearchProductLayout();
			}
		});
		
		// Only the cancel item is filled; it returns RESULT_OK with "cancelled" and
		// "BACKTO_RESULT" set, so a caller can tell a cancel from a chosen store.
		this.footerItems = new FooterItem[2];
		
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, new View.OnClickListener() {
			
	
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("BACKTO_RESULT", true);
				data.putExtra("cancelled", true);
				setResult(RESULT_OK, data); 
				finish();
			}
			
		});
		
		// Each redraw resets the top area to the simple search bar.
		searchProductLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		createActionMenu();
	}
	
	@Override
	public void createActionMenu(){
		// Only index 0, the advanced-search item, is filled before the base class builds the menu.
		actionMenuItems = new ActionMenuItem[3];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
				PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new View.OnClickListener() {
		
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
			
		});
		
		super.createActionMenu();
	}
	
	/**
	 * Linear scan returning the last store with the id, or null when there is no list or no match.
	 */
	public ParcelableStore getStoreByID(long storeID)
	{
		ParcelableStore store = null;
		
		if(this.storeList == null)
		{
			return store;
		}
		
		for(ParcelableStore storedev : this.storeList)
		{
			if(storedev.getStoreId() == storeID)
				store = storedev;
		}
		return store;
	}

	
	/**
	 * Swaps the simple search bar for the advanced panel and attaches its button listeners each
	 * time it opens; searching clears the simple bar's text, and cancel switches back.
	 */
	private void updateAdvancedSearchProductLayout(){
		searchProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		
		final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		final Button cancel = (Button) findViewById(R.id.advanced_search_cancel);
		final Button search = (Button) findViewById(R.id.advanced_search_search);
		ImageView iv = (ImageView) findViewById(R.id.advanced_search_scan_img);
		
		search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				ParcelableStoreSearch advSearch = new ParcelableStoreSearch(); 
				advSearch.setOpenSearchText(advName.getText().toString());
				searchText.setText("");//remove text from the regular search
				searchStoreList(advSearch);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				searchProductLayout.setVisibility(View.VISIBLE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBackPressed(){
		// Finishes without setting a result, unlike the cancel footer button, so a caller waiting
		// for a result receives RESULT_CANCELED.
		finish();
	}
}
