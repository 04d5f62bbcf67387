/*
 * Shows a searchable table of users, with one column for each maintenance service of the user
 * entity type, and a status icon in each cell. createUI reads the launch extras, builds the screen
 * through updateFields() and starts an async user search with an empty string. When
 * updateFields(result) gets a user-list query result, it replaces userList and rebuilds the header
 * and all rows. Tapping a row does one of three things, depending on the launch flags: it returns
 * the user to the caller, returns a load-event selection, or opens UserViewActivity. The search
 * box, the advanced search panel, the footer cancel button and the action menu all switch between
 * the same three layout panels.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MaintenanceServiceDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.UserSearchDTO;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityMaintenance;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UserListActivity extends BaseActivity {
	private List<ParcelableRecipient> userList;
	private List<ParcelableProductCategory> productCategoryList;
	private LinearLayout searchProductLayout;
	private LinearLayout addProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private ImageView advancedSearchImage;
	private LinearLayout listLinearView;
	private ParcelableRecipient currentUser = null;
	private TableLayout assetListTable;
	private TableLayout assetListHeaderTable;
	private Vector maintenanceAssetList;
	private EditText searchText;
	private ImageView searchButton;
	/**
	 * Request codes that onActivityResult uses to tell apart results from a scanner, an add screen
	 * and the user detail screen.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int VIEW_EQUIPMENT_REQUESTCODE = 2132;
	private static final int ADD_EQUIPMENT_REQUESTCODE = 2133;
	/**
	 * Defaults to 1 and is replaced only when the launching intent carries a "searchMode" extra.
	 */
	private int searchMode = 1;
	/**
	 * Holds the criteria of the last search, so the no-argument searchUserList() can send them
	 * again.
	 */
	private UserSearchDTO userSearch;
	/**
	 * When true, tapping a row returns the chosen user to the caller instead of opening its detail
	 * view.
	 */
	private boolean userFieldFlag = false;
	private String actionItemScanContent = null;
	private List<ParcelableIdName> customStatusList;
	/**
	 * Set from extras together with checkListItem and checkListItemResult; these two are passed
	 * back unchanged when a user is picked.
	 */
	private boolean selectLoadUserFlag = false;
	private ParcelableCheckListItem checkListItem;
	private ParcelableCheckListItemResult checkListItemResult;
	/**
	 * Zero means no filter. A positive value hides users of other types and picks the maintenance
	 * service list for that type.
	 */
	private long userTypeId = 0;
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

	/**
	 * Launch extras are all optional, and each field keeps its default when its key is missing.
	 * checkListItem and checkListItemResult are read only when "selectLoadUserFlag" is present.
	 */
	public void createUI() {
		
		layoutId = R.layout.user_list;
		title = getResources().getString(R.string.user_list_title);
					
		// The layout must be inflated here, before updateFields looks up its tables and panels
		// with findViewById.
		setContentView(layoutId);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if ( b.containsKey("searchMode")) {
				searchMode = b.getInt("searchMode");
        	}
			if ( b.containsKey("userTypeId")) {
				userTypeId = b.getLong("userTypeId");
        	}
			if ( b.containsKey("userFieldFlag")) {
				userFieldFlag = b.getBoolean("userFieldFlag");
        	}
			if ( b.containsKey("selectLoadUserFlag")) {
				selectLoadUserFlag = b.getBoolean("selectLoadUserFlag");
				checkListItem = (ParcelableCheckListItem)b.getParcelable("checkListItem");
				checkListItemResult = (ParcelableCheckListItemResult)b.getParcelable("checkListItemResult");
        	}
			if ( b.containsKey("scanContent")) {
				actionItemScanContent = b.getString("scanContent");
        	}
		}
		// Builds the initial screen from the inherited queryResult. The table is then rebuilt once
		// the empty-string search below delivers its list.
		updateFields(queryResult);
		searchUserList("");
		useNaturalOrientation = true;
		
	}
	
	/**
	 * Stores a fresh UserSearchDTO in the userSearch field with only the open search string set.
	 * This discards any name criterion left from the advanced search.
	 */
	private void searchUserList(String searchString) {
		BaseAsyncTask appTask = new BaseAsyncTask(this);								
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_USER_LIST);		
		userSearch = new UserSearchDTO();
		userSearch.setOpenSearchString(searchString);
		
		queryObj.addAttribute("userSearch", userSearch);		
		appTask.execute(queryObj);
	}
	

	/**
	 * Sends whatever criteria are already in userSearch. In the shown code it is called only after
	 * the advanced search has assigned them.
	 */
	private void searchUserList() {
		BaseAsyncTask appTask = new BaseAsyncTask(this);								
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_USER_LIST);		
				
		queryObj.addAttribute("userSearch", userSearch);		
		appTask.execute(queryObj);
	}
	
	/**
	 * Only a QUERY_SEARCH_USER_LIST result replaces userList. Any other query type just rebuilds
	 * the screen from the current list.
	 */
	public void updateFields(BaseQueryResultsDTO result) {
		MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication)getApplication();
		
		if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_USER_LIST) {
			queryResult = result;
			userList = (List<ParcelableRecipient>)((ListQueryResultsDTO)queryResult).getList();
			// On an empty or null list only a toast is shown. userList is already replaced, but
			// the table keeps its old rows because nothing rebuilds it.
			if (userList == null || userList.size() == 0 ) {
				Toast.makeText(UserListActivity.this, getResources().getString(R.string.no_user_found), Toast.LENGTH_SHORT).show();
			} else {
				updateFields();
				searchProductLayout.setVisibility(LinearLayout.VISIBLE);
			    addProductLayout.setVisibility(LinearLayout.GONE);
			    advancedSearchProductLayout.setVisibility(LinearLayout.GONE);
			}
		} else {
		
			updateFields();
			searchProductLayout.setVisibility(LinearLayout.VISIBLE);
		    addProductLayout.setVisibility(LinearLayout.GONE);
		    advancedSearchProductLayout.setVisibility(LinearLayout.GONE);
		}
	    
	}
	/**
	 * Builds one header row whose cell weights add up to 1. The name column takes 0.4, and the
	 * remaining 0.6 is split evenly over the service columns plus an optional custom status
	 * column.
	 */
	public void createHederRow() {
		
		int leftRowMargin=4;
		int topRowMargin=4;
		int rightRowMargin=4;
		int bottomRowMargin = 4;
		float widthWeight;
		float rowHeight;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		TableLayout.LayoutParams tableRowParams=  new TableLayout.LayoutParams
		(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);

		tableRowParams.setMargins(leftRowMargin, topRowMargin, rightRowMargin, bottomRowMargin);
	
		

		TableRow tablerow=new TableRow(this);
		
		// Converts 70dp to pixels and rounds. For example, at density 2.0 this gives 140.5, which
		// becomes 140 when cast to int below.
		rowHeight = 70 * metrics.density + 0.5f;
		
		tablerow.setWeightSum(1);
		tablerow.setLayoutParams(tableRowParams);
		
		
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();		
		Vector matchingMaintenanceList = null;
		// Uses the same list choice as createRow, so that header columns line up with row cells:
		// the type-specific list when filtering, otherwise the matching list for type 0.
		if ( userTypeId > 0 ) {
			matchingMaintenanceList =  application.getEntityMaintenanceServiceList(MobiWorkEntityType.USER.getId(), userTypeId);
		} else {
			matchingMaintenanceList =  application.getMatchingEntityMaintenanceServiceList(MobiWorkEntityType.USER.getId(), 0);
		}
		// When no services match, the header row stays empty but is still added to the header
		// table.
		if ( matchingMaintenanceList != null && matchingMaintenanceList.size() > 0 ) {			
			widthWeight = (float)0.4;
			TextView tv = new TextView(this);
			tv.setLayoutParams(new TableRow.LayoutParams
					(0,(int)rowHeight, widthWeight));
			
			tv.setText(getResources().getString(R.string.asset_list_header));
			tablerow.addView(tv);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setBackgroundResource(R.drawable.asset_cell_shape);
			tv.setTextColor(Color.BLACK);
			tv.setTextAppearance(this, R.style.tableHeaderAppearance);
			
			boolean customStatusExists = false;
			// The custom status column appears only if at least one status has a non-empty color.
			// A null customStatusList adds no column.
			if ( customStatusList != null ) {
				Iterator csIterator = customStatusList.iterator();
				while ( csIterator.hasNext()) {
					ParcelableIdName customStatus = (ParcelableIdName)csIterator.next();
					if ( customStatus.getColor() != null && customStatus.getColor().length() > 0) {
						customStatusExists = true;
					}
				}
			}
			int mCount = matchingMaintenanceList.size();
			if ( customStatusExists ) {
				mCount = mCount + 1;
			}
			// For example, 3 services plus a custom status column give mCount 4, so each of these
			// columns gets 0.6/4 = 0.15.
			widthWeight = (float)0.6/mCount;
			if ( customStatusExists ) {
				tv = new TextView(this);
				tv.setLayoutParams(new TableRow.LayoutParams
						(1, LayoutParams.FILL_PARENT, widthWeight));
				
				tv.setText(getResources().getString(R.string.asset_custom_status));
				tablerow.addView(tv);
				tv.setBackgroundResource(R.drawable.asset_cell_shape);
				tv.setTextColor(Color.BLACK);

				tv.setTextSize(14);
				tv.setSingleLine(false);
				tv.setGravity(Gravity.TOP);
			}
			// Null entries in the service list get no header cell, which shifts the later columns.
			for (int i = 0; i < matchingMaintenanceList.size(); i++ ) {
				
				MaintenanceServiceDTO matchingMaintenanceService = (MaintenanceServiceDTO)matchingMaintenanceList.get(i);
				if ( matchingMaintenanceService != null ) {

					tv = new TextView(this);
					tv.setLayoutParams(new TableRow.LayoutParams
							(1, LayoutParams.FILL_PARENT, widthWeight));
					// Prefers the short name and falls back to the full maintenance name. If both
					// are missing, the cell stays blank.
					if ( matchingMaintenanceService.getShortName() != null && !matchingMaintenanceService.getShortName().isEmpty() ) {
						tv.setText(matchingMaintenanceService.getShortName() );
					} else if ( matchingMaintenanceService.getMaintenanceName() != null ) {
						tv.setText(matchingMaintenanceService.getMaintenanceName());
					}
					tablerow.addView(tv);
					tv.setBackgroundResource(R.drawable.asset_cell_shape);
					tv.setTextColor(Color.BLACK);

					tv.setTextSize(14);
					tv.setSingleLine(false);
					tv.setGravity(Gravity.TOP);

				}
			}
		}

		assetListHeaderTable.addView(tablerow);



	}
	
	/**
	 * Builds one row for one user: a name cell, then one cell for each service in the same order
	 * as the header. The row is appended to the list table, not to the tableLayout argument.
	 */
	public void createRow(TableLayout tableLayout, final ParcelableRecipient user) {
		
		int leftRowMargin=4;
		int topRowMargin=4;
		int rightRowMargin=4;
		int bottomRowMargin = 4;
		
		float widthWeight;
		float rowHeight;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Rows are 50dp high, so the status icons below are sized at half that height.
		rowHeight = 50 * metrics.density + 0.5f;
		
		// Returns before building anything, so users of other types produce no row at all.
		if ( userTypeId > 0 && user.getUserTypeId() != userTypeId ) {
			return;
		}
		
		TableLayout.LayoutParams tableRowParams=  new TableLayout.LayoutParams
		(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);

		tableRowParams.setMargins(leftRowMargin, topRowMargin, rightRowMargin, bottomRowMargin);

		
		// Indexes the user's maintenance entries by service type id, so each column can find its
		// entry. If a user has several entries with the same id, the later one wins.
		Map maintenanceListMap = new HashMap();
		ParcelableEntityMaintenance entityMaintenance = null;
		List entityMainenanceList = user.getEntityMaintenanceList();
		
		if ( entityMainenanceList != null ) {
			Iterator entityMaintenanceIterator = entityMainenanceList.iterator();
			while ( entityMaintenanceIterator.hasNext() ) {
				entityMaintenance = (ParcelableEntityMaintenance)entityMaintenanceIterator.next();
				maintenanceListMap.put(entityMaintenance.getMaintenanceServiceTypeId(), entityMaintenance);
			}
		}
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		Vector matchingMaintenanceList = null;
		if ( userTypeId > 0 ) {
			matchingMaintenanceList =  application.getEntityMaintenanceServiceList(MobiWorkEntityType.USER.getId(), userTypeId);
		} else {
			matchingMaintenanceList =  application.getMatchingEntityMaintenanceServiceList(MobiWorkEntityType.USER.getId(), 0);
		}
		TableRow tablerow=new TableRow(this);
		tablerow.setWeightSum(1);
		tablerow.setLayoutParams(tableRowParams);
		// Kept as a float so that 0.6/mCount below is computed in floating point.
		float mCount =0;
		if ( matchingMaintenanceList != null && matchingMaintenanceList.size() > 0 ) {
			mCount = matchingMaintenanceList.size();
		}
		TextView tv = new TextView(this);
		// With no service columns, the name cell takes the whole row weight of 1.0.
		if ( mCount > 0 ) {
			widthWeight = (float)0.4;
			tv.setLayoutParams(new TableRow.LayoutParams
				(0, (int)rowHeight, widthWeight));
		} else {
			widthWeight = (float)1.0;
			tv.setLayoutParams(new TableRow.LayoutParams
					(0, (int)rowHeight, widthWeight));
		}
		
		
		tv.setTextAppearance(this, R.style.asset_grid_view_name);
		
		
		
		tv.setText(user.getName());
		
		
		tablerow.addView(tv);
		boolean maintenanceImageAdded = false;
		if ( matchingMaintenanceList != null && matchingMaintenanceList.size() > 0 ) {
			// Every service produces exactly one cell: either a status icon or a blank spacer.
			// This keeps cell positions aligned with the header columns.
			for (int i = 0; i < matchingMaintenanceList.size(); i++ ) {
				
				MaintenanceServiceDTO matchingMaintenanceService = (MaintenanceServiceDTO)matchingMaintenanceList.get(i);
				// Reset on each pass, so an entry from an earlier column is not reused when this
				// service has no match or is null.
				entityMaintenance = null;
				if ( matchingMaintenanceService != null ) {
					long maintenanceId = matchingMaintenanceService.getMaintenanceServiceId();
						
				
					if ( maintenanceListMap.containsKey(maintenanceId) ) {
						entityMaintenance = (ParcelableEntityMaintenance)maintenanceListMap.get(maintenanceId);
					}
				}
				if ( entityMaintenance != null ) {
					
					LinearLayout l = new LinearLayout(this);
					// Unlike the header, this split does not include the custom status column.
					widthWeight = (float)0.6/mCount;
					l.setLayoutParams(new TableRow.LayoutParams
							(0, (int)rowHeight, widthWeight));
					l.setOrientation(LinearLayout.HORIZONTAL);
					l.setBackgroundResource(R.drawable.asset_cell_shape);
					
			
					ImageView iv = new ImageView(this); 
					LayoutParams ll = new LayoutParams((int)rowHeight/2, (int)rowHeight/2);
					iv.setLayoutParams(ll);
														
					l.addView(iv);
					
					int status = entityMaintenance.getStatus();
					// Status 1, 2 and 3 choose the ok, warning and error icons. Any other value
					// leaves the image view empty, but the cell is still added.
					switch (status) {
					case 1:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.assets_ok));
						break;
					case 2:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.assets_warning));
						break;
					case 3:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.assets_error));
						break;
					}
					maintenanceImageAdded = true;
					
					l.setGravity(Gravity.CENTER);
					tablerow.addView(l);
				} else {
					// Blank cell when the user has no entry for this maintenance service
					LinearLayout l = new LinearLayout(this);
					widthWeight = (float)0.6/mCount;
					l.setLayoutParams(new TableRow.LayoutParams
							(0, (int)rowHeight, widthWeight));
					l.setOrientation(LinearLayout.HORIZONTAL);
					l.setBackgroundResource(R.drawable.asset_cell_shape);
					
			
					TextView tTv = new TextView(this); 
					LayoutParams ll = new LayoutParams((int)rowHeight/4, LayoutParams.FILL_PARENT);
					tTv.setLayoutParams(ll);
					l.addView(tTv);
					tTv.setText("  ");
					tTv.setTextColor(Color.BLACK);
					
					
					l.setGravity(Gravity.CENTER);
					tablerow.addView(l);
				}
			
				
			}
			// Reached only when the user matched none of the listed services and no service cell
			// was added to the row. The 0.6 cell then fills the space after the name.
			if ( !maintenanceImageAdded && tablerow.getChildCount() == 1 ) {
				tv = new TextView(this);
				widthWeight = (float)0.6;
				tv.setLayoutParams(new TableRow.LayoutParams
					(0, (int)rowHeight, widthWeight));
				tv.setTextColor(Color.BLACK);
				tv.setText("");
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setBackgroundResource(R.drawable.asset_cell_shape);
				tablerow.addView(tv);
				
			}
		}

	
		
		 
		
		// The listener captures this row's user and checks the flags in order: userFieldFlag
		// first, then selectLoadUserFlag, then the detail view.
		tablerow.setOnClickListener(new View.OnClickListener() {
            
            
            public void onClick(View v) {
            	currentUser = user;
            	if ( userFieldFlag ) {
            		Intent returnItent = new Intent();
            		
            		// The id is returned as a string under "USER_ID". The name goes under
            		// "ASSET_NAME", alongside the whole parcelable user.
            		returnItent.putExtra("USER_ID", ""+currentUser.getId());
            		returnItent.putExtra("user", currentUser);
            		returnItent.putExtra("ASSET_NAME", currentUser.getName());
            		setResult(RESULT_OK, returnItent);

		        	finish();
            	} else if ( selectLoadUserFlag) {
            		Intent returnItent = new Intent();
            		
            		// Here the id is put as the raw value from getId, not a string, and the check
            		// list objects from the launch extras go back with it.
            		returnItent.putExtra("loadEventUserId", currentUser.getId());
            		returnItent.putExtra("checkListItem", checkListItem);
            		returnItent.putExtra("checkListItemResult", checkListItemResult);
            		setResult(RESULT_OK, returnItent);

		        	finish();
            		
            	} else {
	            	Intent aInt = new Intent(UserListActivity.this, UserViewActivity.class);
	            	aInt.putExtra("user", currentUser);
					// The result of the detail screen comes back to onActivityResult under
					// VIEW_EQUIPMENT_REQUESTCODE, which may close this screen.
					startActivityForResult(aInt,VIEW_EQUIPMENT_REQUESTCODE);
            	}
            }
        });
				
		assetListTable.addView(tablerow);
		
	}
	
	
 
	
	/**
	 * Rebuilds the whole screen from userList. Views are looked up again, and both tables are
	 * cleared before rows are added, so repeated calls do not duplicate rows. Listeners, the
	 * footer and the action menu are also set again.
	 */
	public void updateFields() {
		
		MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication)getApplication();		
		mobiWorkApp.getCurrencySymbol();
		assetListTable = (TableLayout)findViewById(R.id.asset_list_table);
		assetListHeaderTable = (TableLayout)findViewById(R.id.asset_list_header_table);
		searchProductLayout = (LinearLayout)findViewById(R.id.search_product_layout);
		addProductLayout = (LinearLayout)findViewById(R.id.add_product_layout);
		advancedSearchProductLayout = (LinearLayout)findViewById(R.id.advanced_search_product_layout);
		
		// This local list only decides whether a header is built. The header's columns come from
		// the list that createHederRow picks itself.
		Vector maintenanceAssetList = mobiWorkApp.getEntityMaintenanceServiceList(MobiWorkEntityType.USER.getId(), 0);
		
		// Must run before the rows are created; otherwise each search would append to the previous
		// results.
		assetListTable.removeAllViews();
		assetListHeaderTable.removeAllViews();
		if ( maintenanceAssetList != null && maintenanceAssetList.size() > 0 ) {
			createHederRow();
		}
		if (userList != null ) {
			Iterator pcIterator = userList.iterator();
			while ( pcIterator.hasNext() ) {
				ParcelableRecipient user = (ParcelableRecipient)pcIterator.next();
				createRow(assetListTable, user);
			}
		}
	
		searchButton = (ImageView)findViewById(R.id.search_product);
		advancedSearchImage = (ImageView)findViewById(R.id.advanced_search_product);
		searchText = (EditText)findViewById(R.id.search_product_string);
		
		// The basic search sends only the text in the box as the open search string.
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchUserList(searchText.getText().toString());
			}
		});
		
		advancedSearchImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
		});
		
		// The cancel footer returns RESULT_OK with "cancelled" set, so the caller can tell a
		// cancel apart from a pick by that extra.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
            	//Set the result to be returned to the Main Activity
            	Intent returnItent = new Intent();
        		returnItent.putExtra("BACKTO_RESULT", true);
        		returnItent.putExtra("cancelled", true);
            	setResult(Activity.RESULT_OK, returnItent);
            	finish();
            }
        });

		
		// Resets to the plain search panel, which also closes the advanced panel when results
		// arrive.
		searchProductLayout.setVisibility(LinearLayout.VISIBLE);
	    addProductLayout.setVisibility(LinearLayout.GONE);
	    advancedSearchProductLayout.setVisibility(LinearLayout.GONE);
	    
	    
	    createActionMenu();
	   
		
		 
	}
	
	

	
	/**
	 * Only slots 0 and 1 of the 15-slot array are filled before the base implementation is called.
	 */
	public void createActionMenu() {
		actionMenuItems = new com.quavavia.devices.android.ui.dto.footer.ActionMenuItem[15];
		
		actionMenuItems[0] = new com.quavavia.devices.android.ui.dto.footer.ActionMenuItem(getDrawableId("search", R.drawable.search),
				PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new View.OnClickListener() {
            public void onClick(View v) {
            	updateAdvancedSearchProductLayout();
            }
        });
		actionMenuItems[1] = new com.quavavia.devices.android.ui.dto.footer.ActionMenuItem(getDrawableId("back", R.drawable.back),
				PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
            	//Set the result to be returned to the Main Activity
            	Intent returnItent = new Intent();
        		returnItent.putExtra("BACKTO_RESULT", true);
        		returnItent.putExtra("cancelled", true);
            	setResult(Activity.RESULT_OK, returnItent);
            	finish();
        		
        		
            }
        });
	
		
		super.createActionMenu();
	}
	
	/**
	 * Scans the whole list without stopping at a match. With duplicate ids the last match is
	 * returned; it returns null when nothing matches or userList is null.
	 */
	public ParcelableRecipient getUserByID(long userId) {
		ParcelableRecipient pU = null;
		if (userList != null ) {
			Iterator pcIterator = userList.iterator();
			while ( pcIterator.hasNext() ) {
				ParcelableRecipient user = (ParcelableRecipient)pcIterator.next();
				if ( user.getId() == userId) {
					pU = user;
				}
			}
		}
		return pU;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
		
	/**
	 * Shows only the advanced panel. The click listeners are set again each time it opens,
	 * replacing the earlier ones.
	 */
	private void updateAdvancedSearchProductLayout() {
		searchProductLayout.setVisibility(LinearLayout.GONE);
		addProductLayout.setVisibility(LinearLayout.GONE);
		advancedSearchProductLayout.setVisibility(LinearLayout.VISIBLE);
		
		EditText advName = (EditText)findViewById(R.id.advanced_search_name);
		
	    Button advCancel = (Button)findViewById(R.id.advanced_search_cancel);
	    Button advSearch = (Button)findViewById(R.id.advanced_search_search);
	    advSearch.setOnClickListener(new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		userSearch = new UserSearchDTO();
	    		// The entered name goes into both the open search string and the name criterion.
	    		userSearch.setOpenSearchString(advName.getText().toString());
	    		userSearch.setName(advName.getText().toString());
	    		
	    		searchUserList();
	    	}
	    });
	    advCancel.setOnClickListener(new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		// Cancel only switches back to the plain search panel. userSearch and the current
	    		// table stay as they are.
	    		searchProductLayout.setVisibility(LinearLayout.VISIBLE);
	    	    addProductLayout.setVisibility(LinearLayout.GONE);
	    	    advancedSearchProductLayout.setVisibility(LinearLayout.GONE);
	    	}
	    });
	}
	
 
	/**
	 * Each request code is checked on its own. A scan result can start a new search or close the
	 * screen, depending on access rights.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String scanContent;
		MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication)getApplication();
		if ( requestCode == QR_CODE_REQUESTCODE) {
	        if (resultCode == RESULT_OK) {
	        
		        scanContent = intent.getStringExtra("SCAN_RESULT");
		        intent.getStringExtra("SCAN_RESULT_FORMAT");
		        // A non-empty scan is shown in the search box and searched right away.
		        if ( scanContent != null && scanContent.length() > 0 ) {
		        	searchText.setText(scanContent);
		        	searchUserList(scanContent);
		        } else {
		        	if  ( !mobiWorkApp.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT) )
		        		finish();  // Only allow to choose the item with barcode scanner
		        }
	        } else {
	        	if  ( !mobiWorkApp.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT) )
	        		finish();  // Only allow to choose the item with barcode scanner
	        }
	    }
		
		// Returning from the add screen always closes this screen, whatever the result code.
		if ( requestCode == ADD_EQUIPMENT_REQUESTCODE ) {
			finish();
		}
		
		if ( requestCode == VIEW_EQUIPMENT_REQUESTCODE ) {
			int resultVal = 0;
			// The detail screen's "finishValue" is read only on RESULT_OK. A value of 1 closes
			// this list too; anything else keeps it open.
			if ( resultCode == Activity.RESULT_OK ) {
				resultVal = intent.getIntExtra("finishValue", 0);
			}
			if ( resultVal == 1 ) {
				finish();
			}
			
		}
	}
	@Override
	public void onBackPressed() {
		 // Finishes without setting a result, so the caller gets RESULT_CANCELED and none of the
		 // extras the cancel buttons send.
		 finish();
	}
}
