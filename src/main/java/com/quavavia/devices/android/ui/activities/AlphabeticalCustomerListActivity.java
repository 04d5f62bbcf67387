/*
 * Shows customers as a name-sorted list that can be filtered, searched and picked from, and
 * decides what tapping a customer does from boolean flags read from the launching Intent. Data
 * arrives through a chain of asynchronous queries whose results all pass through updateFields,
 * which switches on the query type. Client settings lead to a customer search, and the search
 * result fills the list. The search icon's status-list query leads to the branch-list query, which
 * leads to the search form. updateCustomerList builds the adapter and tap handling, while
 * updateCustomerSearchLayout swaps the list for a form that builds a new ParcelableCustomerSearch
 * and runs the search again; the search object, customer list and lookup lists live in fields
 * shared by these steps.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.CustomerTypeDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBranchList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Handle Customer List Interface UI
 */
public class AlphabeticalCustomerListActivity extends BaseActivity {

    /**
     * Scroll offsets accumulated by SideIndexGestureListener; being static, they are shared by
     * every instance of this activity and keep their values from one instance to the next.
     */
    private static float sideIndexX;
    private static float sideIndexY;
    private static final int SEARCH_CUSTOMER_DIALOG_ID = 3;

    /**
     * Created in updateCustomerList only when there are customers to show; until then it stays
     * null and onTouchEvent reports touches as unhandled.
     */
    private GestureDetector gestureDetector;
    private int indexListSize;
    private ListView listView = null;
    private EditText searchText = null;
    private ImageView searchButton = null;
    private CustomerTypeDTO customerType;
    private String parentHierarchy;
    protected Button addButton;
    protected LinearLayout addButtonLayout;
    /**
     * Criteria of the most recent search; a new object replaces it before each search, and
     * updateCustomerSearchLayout reads it back to prefill the form.
     */
    private ParcelableCustomerSearch search = null;
    private ArrayList<Object[]> indexList = null;

    /**
     * Display names of every received customer in the order received, rebuilt on each list update;
     * it covers the unfiltered customers, not only those the adapter shows.
     */
    ArrayList<String> customerItems = new ArrayList<String>();

    private RelativeLayout customerSearchLayout;
    private LinearLayout customerListLayout;
    private TextView noCustomersTextView;
    /**
     * Set from client settings and passed to getCustomerName, so it selects the name form used for
     * display, sorting and this list of names.
     */
    private boolean custLastFirst = false;
    /**
     * These mode flags come from Intent extras and are checked in a fixed order in the item click
     * listener to choose what a tap does.
     */
    private boolean salesOrderFlag = false;
    private boolean salesReturnFlag = false;
    private boolean customerFieldFlag = false;
    private boolean estimateFlag = false;
    private boolean addWorkOrderFlag = false;
    private boolean pickCheckoutCustomerFlag = false;
    private boolean customerTypeSearch = false;
    /**
     * Raw list from the latest customer query; updateCustomerList filters it by customer type and
     * parent before display.
     */
    List<ParcelableCustomer> customers = null;
    /**
     * Echoed back unchanged in the result Intent when a checkout customer is picked.
     */
    private long entityActionId = 0;
    private int entityTypeId = 0;
    /**
     * This list and accessableBranchLists stay null until first fetched; the search icon uses that
     * to decide whether to fetch them or open the form directly.
     */
    private List<ParcelableIdName> customerStatusList;
    private List<ParcelableBranchList> accessableBranchLists;
    /**
     * Branch ids from client settings; getBranchIds casts each element to long, so every element
     * must be a Long or the cast throws.
     */
    private Vector branchLists;
    /**
     * Zero means no type filter; when positive it restricts the displayed list, is sent with every
     * search, and replaces the title with the type's plural.
     */
    private long customerTypeId = 0;
    /**
     * Only consulted when customerTypeId is positive; zero turns the parent filter off.
     */
    private long parentCustomerId = 0;
    /**
     * Assigned each time the search form is shown; setPickedBranchItems reads it, so the form has
     * to be shown before a search is run from it.
     */
    MultiSelectionSpinner branchSpinnerText;
    /**
     * Read once in createUI; decides whether the branch filter row appears on the search form.
     */
    private boolean isRegionSecurityEnabled = false;

    /**
     * Only defers to the superclass; the list view is registered for context menus in
     * updateCustomerList.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        
    }

   

    /**
    * Function to overwrite createUI of super class
    */
    @Override
    public void  createUI() {
    	  // The title is chosen in rising precedence: the default string, then the configured
    	  // plural for the customer entity when non-blank, then the plural of the customer type
    	  // passed in.
    	  layoutId = R.layout.alpha_customer_list;
          title = getResources().getString(R.string.customer_list_title);	
          
          MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
          String pluralName = application.getEntityPlural(MobiWorkEntityType.CUSTOMER.getId());
          
          isRegionSecurityEnabled = application.isRegionSecurityEnabled();
          
          if(pluralName != null && pluralName.trim().length() > 0) {
        	  title = pluralName;
          }
          rootViewId = R.id.customer_list_root;	
    	  // The content view has to be set before the findViewById calls below, which look up
    	  // views in this layout.
    	  setContentView(layoutId);
    	  
	        // Each extra is read only if present, so absent keys leave the field defaults of
	        // false, zero or null.
	        Bundle extras = this.getIntent().getExtras();
	        if (extras != null) {
	            if (extras.containsKey("salesOrderFlag")) {
	                salesOrderFlag = extras.getBoolean("salesOrderFlag");
	            }
	            if (extras.containsKey("addWorkOrderFlag")) {
	                addWorkOrderFlag = extras.getBoolean("addWorkOrderFlag");
	            }
	            if (extras.containsKey("salesReturnFlag")) {
	                salesReturnFlag = extras.getBoolean("salesReturnFlag");
	            }
	            if (extras.containsKey("customerFieldFlag")) {
	                customerFieldFlag = extras.getBoolean("customerFieldFlag");
	            }
	            if (extras.containsKey("pickCheckoutCustomerFlag")) {
	                pickCheckoutCustomerFlag = extras.getBoolean("pickCheckoutCustomerFlag");
	            }
	            if (extras.containsKey("customerTypeSearch")) {
	            	customerTypeSearch = extras.getBoolean("customerTypeSearch");
	            }
	            if (extras.containsKey("entityActionId")) {
	                entityActionId = extras.getLong("entityActionId");
	            }
	            if (extras.containsKey("estimateFlag")) {
	            	estimateFlag = extras.getBoolean("estimateFlag");
	            }
	            if (extras.containsKey("customerTypeId")) {
	            	customerTypeId = extras.getLong("customerTypeId");
	            }
	            if (extras.containsKey("parentCustomerId")) {
	            	parentCustomerId = extras.getLong("parentCustomerId");
	            }
	            if (extras.containsKey("parentHierarchy")) {
	            	parentHierarchy = extras.getString("parentHierarchy");
	            }
	            
	        }
	        
	        // A row count of -1 matches the All entry of the search form's row-count spinner.
	        search = new ParcelableCustomerSearch();
	        search.setRowCount(-1);
	        
	        customerListLayout = (LinearLayout) this.findViewById(R.id.customer_list_layout);
	        customerSearchLayout = (RelativeLayout) this.findViewById(R.id.customer_search_layout);
	        
	        listView = (ListView) this.findViewById(R.id.customer_list);
	        addButton = (Button) findViewById(R.id.ff_add_new_button);
	        addButtonLayout = (LinearLayout) findViewById(R.id.add_button_layout);
	        noCustomersTextView = (TextView) findViewById(R.id.no_customers_text);
	        
	        // Starts the query chain: the client-settings branch of updateFields is what issues
	        // the first customer search.
	        getClientSettings();
	        
	        Log.e("MobiDebug","CustomerTypeId " + customerTypeId);
	        if (customerTypeId > 0) {
	        	customerType = application.getCustomerType(customerTypeId);
	        	if (customerType != null) {
		        	title = customerType.getPlural();
		        }
	        }
	        useNaturalOrientation = true;
	        // Hands the inherited queryResult to the same dispatch that task results use;
	        // updateFields ends by building the action menu on every path.
	        updateFields(queryResult);
    }

    /**
     * Requests client settings with no progress dialog and with error processing off; the settings
     * branch of updateFields searches customers whether or not this query succeeded.
     */
    public void getClientSettings() {
        BaseQueryRequestDTO submitRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask t = new BaseAsyncTask(this);
        t.setProcessError(false);
        t.setShowProgressDialog(false);
        t.execute(new BaseQueryRequestDTO[]{submitRequest});
    }
    
 /**
  * Fetches the custom status list with a progress dialog; its result branch in updateFields then
  * requests the accessible branches, so both lookups are attempted before the search form opens.
  */
 public void getCustomerStatusList(){
      BaseQueryRequestDTO submitRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
      submitRequest.addAttribute("customStatusType",1);
      submitRequest.addAttribute("all",true);
      BaseAsyncTask t =  new BaseAsyncTask(this);
      t.setProcessError(true);
      t.setShowProgressDialog(true);
      t.execute(new BaseQueryRequestDTO[]{submitRequest});

  }

    /**
     * Uses the task's default error and progress settings; updateFields handles the
     * QUERY_SEARCH_CUSTOMER result by storing it and refilling the list.
     */
    private void searchCustomerList(ParcelableCustomerSearch search) {
        BaseAsyncTask t = new BaseAsyncTask(this);
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_CUSTOMER);
        query.addAttribute("customerSearch", search);
        t.execute(new BaseQueryRequestDTO[]{query});
    }

    /**
     * Dispatches each query result by its query type; every branch falls through to
     * createActionMenu, so the footer menu is rebuilt after each result.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
      MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
            ObjectQueryResultsDTO clientSettings;
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                clientSettings = (ObjectQueryResultsDTO) queryResult;
                if(clientSettings != null && clientSettings.getObj() != null) {
                    custLastFirst = ((ParcelableClientSettings) clientSettings.getObj()).isCustLastFirst();
                    branchLists = ((ParcelableClientSettings) clientSettings.getObj()).getBranchList();
                }
            }
            // The search is rebuilt here so that it carries the customer type filter; this runs
            // even when the settings query failed, which leaves custLastFirst and branchLists
            // unchanged.
            search = new ParcelableCustomerSearch();
            search.setRowCount(-1);
            search.setCustomerTypeId(customerTypeId);
            searchCustomerList(search);

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_CUSTOMER) {
            // Only list results become the current queryResult; the cast requires both list query
            // types to return a ListQueryResultsDTO.
            this.queryResult = queryResult;
            customers = ((ListQueryResultsDTO) queryResult).getList();
            updateCustomerList();

        } else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
          // On failure the status list keeps its previous value, possibly null, but the branch
          // query is still issued so the form can open.
          if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
            customerStatusList = (List<ParcelableIdName>) ((ListQueryResultsDTO) queryResult).getList();
          }
            getAccessableBranchList();

        } else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ACCESSABLE_BRANCH_LIST) {
      	  if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
      		accessableBranchLists = (List<ParcelableBranchList>) ((ListQueryResultsDTO) queryResult).getList();
          }
          // The form opens even if the branch query failed; the branch spinner then holds only its
          // two fixed entries.
          updateCustomerSearchLayout();
 
        } else {
          // Any other query type just redraws the list from the current customers field.
          updateCustomerList();
        }

        createActionMenu();
    }
    
    /**
     * Hides the search form and either shows the no-customers text or builds the filtered, sorted
     * list along with its adapter, add button and tap handling.
     */
    public void updateCustomerList(){
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        customerSearchLayout.setVisibility(View.GONE);
        if(customers != null && customers.size() > 0) {
            noCustomersTextView.setVisibility(View.GONE);
            customerListLayout.setVisibility(View.VISIBLE);
            
            List<ParcelableCustomer> customerList = new ArrayList<ParcelableCustomer>();
            
            // Example: with customerTypeId 5 and parentCustomerId 12, a type-5 customer is kept if
            // its parent id is 12 or if its parentHierarchy text contains the characters "12"
            // anywhere; customers of other types are dropped.
            if (customerTypeId > 0) {
            	for (ParcelableCustomer customer : customers) {
            		Log.e("MobiDebug", " custpomer is " + customer.getCustomerName());
            		if (customer.getCustomerTypeId() == customerTypeId) {
            			if (parentCustomerId > 0) {
            				if (customer.getParentCustomerId() == parentCustomerId) {
            					customerList.add(customer);
            				} else if (customer.getParentHierarchy() != null && customer.getParentHierarchy().contains(parentCustomerId + "")) {
            					customerList.add(customer);
            				}
            			} else {
            				customerList.add(customer);
            			}
            		}
            	}
            } else {
            	// Without a type filter, parentCustomerId is ignored and every received customer
            	// is shown.
            	customerList.addAll(customers);
            }
            
            
            Log.e("MobiDebug","Customer list size for customer type " + customerTypeId + " is " + customerList.size());
            // Sorts case-insensitively by display name after both names pass through
            // StringUtil.convertToUnicodeBasicLatinAscii. When only one name is null, the null
            // name sorts first.
            Collections.sort(customerList, new Comparator<ParcelableCustomer>() {
                @Override
                public int compare(ParcelableCustomer o1, ParcelableCustomer o2) {
                    String name1 = o1.getCustomerName(custLastFirst);
                    String name2 = o2.getCustomerName(custLastFirst);
                    if(name1 != null && name2 != null) {
                        try {
                            name1 = StringUtil.convertToUnicodeBasicLatinAscii(true, name1);
                            name2 = StringUtil.convertToUnicodeBasicLatinAscii(true, name2);
                        } catch (Exception e) {}
                        return name1.toUpperCase().compareTo(name2.toUpperCase());
                    } else if (name1 == null) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            
            // Positions seen by the click listener refer to this adapter, which holds the filtered
            // and sorted list, not the raw customers field.
            final ListAdapter adapter = new CustomerListAdapter(customerList, this, custLastFirst);
            listView.setAdapter(adapter);

            // Created only here, so side-index gestures start working once a non-empty list has
            // been shown.
            gestureDetector = new GestureDetector(this, new SideIndexGestureListener());
            customerItems = new ArrayList<String>();
            for (ParcelableCustomer customer : customers) {
                customerItems.add(customer.getCustomerName(custLastFirst));
            }
            
            
            // Add-button visibility follows the ADD_CUSTOMER permission, the same check that gates
            // the Add item in the action menu.
            if(mApp.hasAccessTo(ActionTypeBO.ADD_CUSTOMER)){
              addButtonLayout.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View v){
                        Intent addCustomer = new Intent(AlphabeticalCustomerListActivity.this, AddCustomerActivity.class);
                        startActivity(addCustomer);
                    }
                });  
            }else{
                addButtonLayout.setVisibility(View.GONE);
            }
  
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> listParent, View v, int position, long id) {
                    if (position >= 0) {
                    	ParcelableCustomer customer = (ParcelableCustomer) adapter.getItem(position);
                        // Modes are tested in this order and only the first true flag acts; for
                        // example, a launch with both salesOrderFlag and estimateFlag set opens a
                        // sales order.
                        if(salesOrderFlag){
                            // Without ADD_SALESORDER the tap does nothing; the return branch below
                            // uses the same permission.
                            if(mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)){
                                ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
                                salesOrder.setCustomer(customer);
                                // Inventory type 2 gives sales order type 1; any other inventory
                                // type gives type 2.
                                if (mApp.getSalesOrderInventoryType() == 2)
                                  salesOrder.setTypeId(1);
                                else
                                  salesOrder.setTypeId(2);
                                salesOrder.setTypeName("");
                                Intent salesOrderView = new Intent(AlphabeticalCustomerListActivity.this, SalesOrderActivity.class);
                                salesOrderView.putExtra("salesOrder", salesOrder);
                                startActivity(salesOrderView);
                            }
                        }else if(salesReturnFlag){
                            if(mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)){
                                Intent customerSO = new Intent(AlphabeticalCustomerListActivity.this, CustomerSalesOrderListActivity.class);
                                customerSO.putExtra("customer", customer);
                                customerSO.putExtra("salesReturnFlag", salesReturnFlag);
                                startActivity(customerSO);
                            }
                        }else if(customerFieldFlag){
                        	// Picker modes hand the customer back with RESULT_OK and close this
                        	// screen; here the id goes back as a decimal string alongside the
                        	// parcelable customer and its name.
                        	Intent resultIntent = new Intent();
                                    // Pass the selected value back.(i.e customername and id in string)
                            resultIntent.putExtra("CUSTOMER_ID", customer.getCustomerId() + "");
                            resultIntent.putExtra("customer",customer);
                            resultIntent.putExtra("CUSTOMER_NAME", customer.getCustomerName());
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish(); 

                        }else if(estimateFlag) {
                        	// Returns only the parcelable customer, with no id or name strings.
                        	Intent resultIntent = new Intent();
                            resultIntent.putExtra("customer",customer);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }else if(pickCheckoutCustomerFlag){
                        	// Same as the customer-field case without the name, and additionally
                        	// echoes the entityActionId received at launch.
                        	Intent resultIntent = new Intent();
                            resultIntent.putExtra("CUSTOMER_ID", customer.getCustomerId() + "");
                            resultIntent.putExtra("customer",customer);
                            resultIntent.putExtra("entityActionId", entityActionId);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        } else if (customerTypeSearch){
                            // Returns the id string and the parcelable customer, without a name.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("CUSTOMER_ID", customer.getCustomerId() + "");
                            resultIntent.putExtra("customer",customer);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        } else if(addWorkOrderFlag){
                            Intent wo = new Intent(AlphabeticalCustomerListActivity.this, WorkOrderAddActivity.class);
                            wo.putExtra("customer", customer);
                            startActivity(wo);
                        }else{
                            // The default mode opens the customer detail screen, and a tap does
                            // nothing without VIEW_CUSTOMER.
                            if(mApp.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER)){
                                Intent customerDetail = new Intent(AlphabeticalCustomerListActivity.this, CustomerActivity.class);
                                customerDetail.putExtra("customer", customer);
                                startActivity(customerDetail);
                            }

                        }
                    }
                }

            });

            registerForContextMenu(listView);
            updateAlphabetList();
          
        }else {
            // For a null or empty result only the message is shown; any earlier adapter and
            // listeners remain on the hidden list.
            noCustomersTextView.setVisibility(View.VISIBLE);
            customerListLayout.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Fills a ten-slot array in order with Refresh, Add when permitted, Search and Nearby, leaving
     * the remaining slots null, then calls the superclass only after the array is filled.
     */
    @Override
    public void createActionMenu(){
        actionMenuItems = new ActionMenuItem[10];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

            public void onClick(View v) {
                // Refresh replaces the search with a new unlimited one that also asks for filled
                // forms; apart from the customer type, criteria entered in the search form are not
                // carried over.
                search = new ParcelableCustomerSearch();
                search.setDefaultSearch(false);
                search.setRowCount(-1);
                search.setGetFilledForms(true);
                search.setCustomerTypeId(customerTypeId);
                searchCustomerList(search);
            }                
        });
        // The counter keeps the slots contiguous; without ADD_CUSTOMER, Search lands in slot 1 and
        // Nearby in slot 2.
        int actionMenuItemCount = 1;
        if(((MobiWorkAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.ADD_CUSTOMER)){
            actionMenuItems[actionMenuItemCount++] = new ActionMenuItem(getDrawableId("add",R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),R.string.icon_text_add,  new View.OnClickListener() {

                public void onClick(View v) {
                    Intent addCust = new Intent(AlphabeticalCustomerListActivity.this, AddCustomerActivity.class);
                    startActivity(addCust);
                }                
            });
        }
        
        actionMenuItems[actionMenuItemCount++] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {

            public void onClick(View v) {
                // The lookups are fetched only while both are null; once either is set, the form
                // opens directly with whatever is cached.
                if(customerStatusList == null && accessableBranchLists == null) {
                  getCustomerStatusList();
                } else {
                  updateCustomerSearchLayout();
                } 
            }                
        });
        actionMenuItems[actionMenuItemCount++] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby, new View.OnClickListener() {

            public void onClick(View v) {
                Intent nearIntent = new Intent(AlphabeticalCustomerListActivity.this, CustomerListActivity.class);
                startActivity(nearIntent);
            }
        });
        
        super.createActionMenu();
    }

    /**
     * Adds each scroll step to the static sideIndexX and sideIndexY by subtracting the reported
     * distance, and calls displayListItem only while both offsets are non-negative.
     */
    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public void updateAlphabetList() {
    }

    public void displayListItem() {
    }


    /**
     * Groups consecutive names by first letter into entries of {letter, firstIndex, lastIndex}.
     * Example: ["Adam","Anna","Bob"] yields {"",-1,-1}, {"A",0,1}, {"B",2,2}, because the first
     * letter found also closes an initial run with an empty letter. Null or empty names are
     * skipped, and a null input gives an empty list.
     */
    private ArrayList<Object[]> createIndex(ArrayList<String> customerItems2) {
        ArrayList<Object[]> tmpIndexList = new ArrayList<Object[]>();
        if (customerItems2 != null) {
            int tmpIndex = 0;
            String prevLetter = "";
            for (int i = 0, k = customerItems2.size(); i < k; i++) {
                String item = customerItems2.get(i);
                if (item != null && item.length() > 0) {
                    try {
                        // Conversion happens before the first letter is taken; if it throws, the
                        // first letter of the unconverted name is used.
                        item = StringUtil.convertToUnicodeBasicLatinAscii(true, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String firstLetter = item.substring(0, 1).toUpperCase();
                    if (!firstLetter.equals(prevLetter)) {
                        tmpIndexList.add(new Object[]{prevLetter, (tmpIndex - 1), (i - 1)});
                        prevLetter = firstLetter;
                        tmpIndex = i + 1;
                    }
                }
            }
            // Closes the final run at the last index; for a non-null list with no usable names
            // this adds only {"",-1,size-1}.
            tmpIndexList.add(new Object[]{prevLetter, (tmpIndex - 1), (customerItems2.size() - 1)});
        }
        return tmpIndexList;
    }

    /**
     * Swaps the list for the search form, refills its controls from the cached lookups and the
     * last search, and wires Search to run a new query and Cancel to return to the list.
     */
    public void updateCustomerSearchLayout() {
        customerSearchLayout.setVisibility(View.VISIBLE);
        customerListLayout.setVisibility(View.GONE);
        noCustomersTextView.setVisibility(View.GONE);

        final EditText cNameText  = (EditText) findViewById(R.id.cust_search_cname);
        final Spinner customerStatusText  = (Spinner) findViewById(R.id.cust_search_status);
        final EditText customerIdText = (EditText) findViewById(R.id.cust_search_cid);
        final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
        branchSpinnerText = (MultiSelectionSpinner) findViewById(R.id.spn_items);
        TableRow branchSearchRow = (TableRow) findViewById(R.id.branchSearchRow);
        setVisibilityOfBranchSearchView(branchSearchRow);

        // Prefills the name and id from the previous search, so reopening the form shows the
        // earlier criteria; the id is turned into text by string concatenation.
        if (search != null) {
            cNameText.setText(search.getCustomerName());
            customerIdText.setText(search.getCustomerId()+"");
        }

        // The status spinner starts with an All entry of id 0, so choosing it sends status id 0;
        // this adapter variable is reused below for the row-count spinner.
        ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        rowCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rowCountAdapter.add(new AdapterItem(0, getResources().getString(R.string.all)));

        if(customerStatusList != null && customerStatusList.size() > 0) {
          for(ParcelableIdName status: customerStatusList) {
            rowCountAdapter.add(new AdapterItem(status.getId(),status.getName()));
          }  
        }
        customerStatusText.setAdapter(rowCountAdapter);

        rowCountAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        rowCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Row-count entries carry ids 10, 20, 50 and -1 for All; selection index 2 makes 50 the
        // default each time the form opens.
        rowCountAdapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
        rowCountAdapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
        rowCountAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));             
        rowCountAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
        rowCount.setAdapter(rowCountAdapter);
        rowCount.setSelection(2);
        setBranchList(branchSpinnerText);

        Button cancelButton = (Button) findViewById(R.id.search_cancel);
        Button searchButton = (Button) findViewById(R.id.search_search);
        searchButton.setOnClickListener(new View.OnClickListener(){

          public void onClick(View v) {
            // Starts from a new search object, so only the criteria set here and the object's own
            // defaults apply; the id is set only for a non-empty field, parsed with 0 as the
            // fallback.
            search = new ParcelableCustomerSearch();
            search.setCustomerName(cNameText.getText().toString());
            String cId = customerIdText.getText().toString();
            if (cId != null && cId.length() > 0)
              search.setCustomerId(StringUtil.getLongValue(cId, 0));
            AdapterItem statusTypeList = (AdapterItem) customerStatusText.getSelectedItem();
            if(statusTypeList != null) {
              search.setCustomerStatusId(statusTypeList.getId());
            }
            AdapterItem selectedItem = (AdapterItem) rowCount.getSelectedItem();
            if (selectedItem != null)
              search.setRowCount((int) selectedItem.getId());
            search.setDefaultSearch(false);
            search.setCustomerTypeId(customerTypeId);
            // Has to run after search is replaced, since it writes the branch selection into the
            // new object.
            setPickedBranchItems();
            searchCustomerList(search);
          }
        });
        cancelButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
              // Cancel returns to the list layout without querying again.
              customerSearchLayout.setVisibility(View.GONE);
              customerListLayout.setVisibility(View.VISIBLE);
              noCustomersTextView.setVisibility(View.GONE);
            }
        }); // cancelButton
    }

  /**
   * Turns the branch spinner's selection into the search's branch filter by matching its display
   * text. Text containing the All label sends every branch id from client settings, text
   * containing the not-applicable label sends an empty list, and any other text sends the picked
   * items. All is tested first, so a selection naming both labels counts as All.
   */
  private void setPickedBranchItems() {
    if(branchSpinnerText.buildSelectedItemString().contains(getResources().getString(R.string.all))) {
      search.setSelectedBranchItems(getBranchIds());
    }else if(branchSpinnerText.buildSelectedItemString().contains(getResources().getString(R.string.not_applicable_text))) {
      search.setSelectedBranchItems(new ArrayList<AdapterItem>());
    } else {
      search.setSelectedBranchItems(branchSpinnerText.getSelectedItems());
    }
  }

  /**
   * Wraps each client-settings branch id in an AdapterItem with an empty label; returns an empty
   * list when there are no ids.
   */
  private ArrayList<AdapterItem> getBranchIds() {
      ArrayList<AdapterItem> branches = new ArrayList<AdapterItem>();
      if (branchLists != null && branchLists.size() > 0) {
        for (int i = 0; i < branchLists.size(); i++) {
          branches.add(new AdapterItem((long) branchLists.get(i), ""));
        }
      }
      return branches;
    }

  /**
   * Puts not-applicable (id -1) and All (id 0) ahead of the accessible branches and selects
   * not-applicable as the default; a null spinner is left alone.
   */
  private void setBranchList(MultiSelectionSpinner branchSpinnerText) {
    if (branchSpinnerText != null) {
      ArrayList<AdapterItem> branchList = new ArrayList<AdapterItem>();
      branchList.add(new AdapterItem(-1, getResources().getString(R.string.not_applicable_text)));
      branchList.add(new AdapterItem(0,  getResources().getString(R.string.all)));
      if (accessableBranchLists != null && accessableBranchLists.size() > 0) {
        for(ParcelableBranchList branch : accessableBranchLists) 
        branchList.add(new AdapterItem(branch.getId(),branch.getName()));
      }
      branchSpinnerText.setItems(branchList);
      branchSpinnerText.setDefaultSelection(branchList.get(0));
    }
  }

    /**
     * Touches go to the side-index gesture detector once it exists; before any list has been
     * shown, this returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    /**
     * Runs with a progress dialog and error processing on; its result branch in updateFields opens
     * the search form.
     */
    public void getAccessableBranchList(){
      BaseQueryRequestDTO submitRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACCESSABLE_BRANCH_LIST);
      BaseAsyncTask t = new BaseAsyncTask(this);
      t.setProcessError(true);
      t.setShowProgressDialog(true);
      t.execute(new BaseQueryRequestDTO[] { submitRequest });
    }

    /**
     * Called each time the form is shown; the branch row is visible only when region security is
     * enabled.
     */
    private void setVisibilityOfBranchSearchView(TableRow branchSearchRow) {
      branchSearchRow.setVisibility(isRegionSecurityEnabled ? View.VISIBLE:View.GONE);
      
    }

}
