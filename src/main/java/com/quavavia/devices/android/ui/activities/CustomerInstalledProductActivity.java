/*
 * Shows the installed products (assets) of one customer or one work order in a list, and lets the
 * user search or scan for equipment, add an item, or open one. It also drives a check-in or
 * check-out flow when it is launched with an entity action update. createUI reads the launch
 * extras and starts loading. Each request is a BaseQueryRequestDTO run by a new BaseAsyncTask, and
 * results are handled in updateFields(BaseQueryResultsDTO), which branches on the query type and
 * then rebuilds the screen with updateFields(). In check-in mode, chosen product ids collect in
 * entityActionUpdate, and confirmStopMultipleCheckin asks whether more items follow. Finishing can
 * pass through a due date panel and a form screen before updateEntityAction sends the update.
 * Screens launched from here report back through onActivityResult, which tells them apart by the
 * request code constants.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Overrides the BaseActivity hooks createUI, updateFields and createActionMenu; the fields below
 * hold the screen's mode and the data that the listeners share.
 */
public class CustomerInstalledProductActivity    extends BaseActivity
{
        /**
         * The list currently shown. Each customer, work order or search result replaces it whole,
         * and updateFields() builds the list adapter over it.
         */
        private List<ParcelableInstalledProduct>	installedProductList = null;
        private ListView 							listView			= null;       
        /**
         * Which of customer and workOrder is set decides where refresh, add and reload get their
         * data. Every method checks customer first, so when both are set the customer wins.
         */
        private ParcelableCustomer					customer			= null;
        private ParcelableWorkOrder					workOrder			= null;
        /**
         * Found in the application's entity action list by matching entityActionId. Its JSON
         * options drive the confirm prompt, and it stays null when no entry matches.
         */
        private EntityActionDTO						currentEntityAction;
        private String								actionItemScanContent;
        /**
         * Collects the ids of products picked during check-in. updateEntityAction sends it whole,
         * and a search screen result can replace it.
         */
        ParcelableEntityActionUpdate				entityActionUpdate;
        private ParcelableEquipmentSearch			assetSearch;
        private ListAdapter							adapter;
        private EditText							searchText;
        ImageView									searchButton		= null;
        ImageView									scanButton			= null;
        ImageView									customerAssetsButton = null;
        /**
         * Zero means no entity action. The post-search prompt and the form result path both need
         * it to be above zero.
         */
        private long								entityActionId;
        
        /**
         * Non-null while the check-in prompt is open. This stops a second prompt from stacking
         * when several items are added in a row; the buttons and the cancel listener reset it.
         */
        private AlertDialog							confirmDialog		= null;
        /**
         * Given to each list adapter; createUI sets its server address and SSL flag before any
         * adapter is built.
         */
        protected DrawableManager					drawableManager		= new DrawableManager();
        protected LinearLayout						listLayout;
        protected TableLayout						dueDateLayout;
        
        protected EditText							customerText;
        protected EditText							dueDateText;
        protected Button							dueDateOk;
        
        /**
         * The id that the due date field passes to showDialog and that onCreateDialog matches.
         */
        static final int							DATE_DIALOG_ID		= 7;
        /**
         * Date picker state, with the month zero-based as in Calendar (0 is January).
         * updateDueDateLayout sets it to today and dateSetListener changes it. The due date OK
         * button builds the date from these fields, not from the text.
         */
        int											dYear ;
        int											dMonth;
        int											dDay;
        
        /**
         * True when launched with an entityActionUpdate extra, or when the search screen returns
         * the flag. While true, tapping a row adds its id instead of opening it.
         * updateEntityAction clears it.
         */
        private boolean								assetCheckinMode;
        /**
         * The request codes must differ so onActivityResult can route each result.
         * InstalledProductActivity is also started with SEARCH_EQUIPMENT_REQUESTCODE, so its
         * results go through the search branch.
         */
        private static final int QR_CODE_REQUESTCODE        = 2131;
        private static final int ADD_EQUIPMENT_REQUESTCODE     = 2124;
        private static final int SEARCH_EQUIPMENT_REQUESTCODE    = 2123;
        private static final int CHECK_INOUT_ENTITY_ACTION       = 1956;
        
        /**
         * Android calls this once per id for showDialog and reuses the dialog afterwards, so the
         * picker starts from the dYear, dMonth and dDay in effect when it is first shown. Other
         * ids go to the superclass.
         */
        @Override
        protected Dialog onCreateDialog( int id )
        {
            switch( id )
            {
                case DATE_DIALOG_ID:
                {
                    return new DatePickerDialog( this, dateSetListener, dYear, dMonth, dDay );
                }
            }
            
            return super.onCreateDialog( id );
        }
        
        /**
         * Create the UI Interface
         */
        @Override
        public void createUI()
        {
            // set the layout ID
            layoutId = R.layout.customer_view_installedproduct;
            
            // set the main view.
            
            setContentView( layoutId );
            
            // customer is checked before workOrder, so when both extras are present only customer
            // is read. entityActionUpdate and entityActionId are read on their own, whichever
            // source applies.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if ( extras != null )
            {
                if ( extras.containsKey( "customer" ) )
                {
                    customer = (ParcelableCustomer) extras.getParcelable( "customer" );
                }
                else if ( extras.containsKey( "workOrder" ) )
                {
                    workOrder = (ParcelableWorkOrder) extras.getParcelable( "workOrder" );
                }
                if ( extras.containsKey( "entityActionUpdate" ) )
                {
                    entityActionUpdate = (ParcelableEntityActionUpdate) extras.getParcelable( "entityActionUpdate" );
                    // Having the update extra is enough to turn on check-in mode; its content is
                    // not checked here.
                    assetCheckinMode = true;
                }
                if ( extras.containsKey( "entityActionId" ) )
                {
                    entityActionId = extras.getLong( "entityActionId" );
                }
            }
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
            // Links the id to its entity action. With no id, or no match, currentEntityAction
            // stays null, and confirmStopMultipleCheckin then shows no prompt.
            if ( entityActionId > 0 )
            {
                Vector<EntityActionDTO> entityActionList = application.getEntityActionList();
                if ( entityActionList != null )
                {
                    // Linear scan of the shared list that skips null entries and stops at the
                    // first match.
                    for ( int i = 0; i < entityActionList.size(); i++ )
                    {
                        EntityActionDTO entityAction = entityActionList.get( i );
                        if ( entityAction != null )
                        {
                            if ( entityAction.getEntityActionId() == entityActionId )
                            {
                                currentEntityAction = entityAction;
                                // go to it
                                break;
                            }
                        }
                    }
                }
            }
            
            // Set before loading so that any adapter built later fetches images from the
            // configured server.
            drawableManager.setServerIp( serverIp );
            drawableManager.setSsl( ssl );
            
            // Uses the application's plural label for the asset entity type, and falls back to the
            // string resource when that label is null or empty.
            String entityLabel = application.getEntityPlural( MobiWorkEntityType.ASSET.getId() );
            if(entityLabel == null || entityLabel.isEmpty())
        	{
        		entityLabel = getResources().getString( R.string.installed_products_title );
        	}
            // Title forms: the customer name, shortened with a limit of 15, then ":" and the
            // label. For a work order whose display number is 1042, it is the short work order
            // title, a space, "1042:" and the label.
            if ( customer != null )
            {
                title = StringUtil.shortenString( customer.getCustomerName(), 15 ) + ":" + entityLabel;
            }
            else if ( workOrder != null )
            {
                title = getResources().getString( R.string.work_order_short_title ) + " "
                        + workOrder.getDisplayNumber() + ":" + entityLabel;
            }
            else
            {
                title = getResources().getString( R.string.installed_product_title );
            }

			useNaturalOrientation = true;
			// Load the installed products
            if ( customer != null )
            {
                // A customer loads through an async query. A work order uses the asset list its
                // parcel already carries, with no request. With neither, the search screen opens
                // in searchMode 1, and its result returns under SEARCH_EQUIPMENT_REQUESTCODE.
                getCustomerInstalledProducts();
            }
            else if ( workOrder != null )
            {
                installedProductList = workOrder.getAssetList();
            }
            else
            {
                // Search for equipment
                Intent searchIntent = new Intent( CustomerInstalledProductActivity.this, SearchEquipmentActivity.class );
                searchIntent.putExtra( "searchMode", 1 );
                if ( customer != null )
                {
                    searchIntent.putExtra( "customer", customer );
                }
                if ( workOrder != null )
                {
                    searchIntent.putExtra( "workOrder", workOrder );
                }
                startActivityForResult( searchIntent, SEARCH_EQUIPMENT_REQUESTCODE );
            }
            
            // set the data
            updateFields( queryResult );
            
        }
        
        /**
         * Get the installed products of the customer.
         */
        protected void getCustomerInstalledProducts()
        {
            // The customerId comes from the customer, else from the work order's customer, else
            // 0L. This method also serves refresh, the list button and update results, so it
            // reloads whichever customer is current.
            BaseQueryRequestDTO baseQueryDTO = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS );
            if ( customer != null )
            {
                baseQueryDTO.addAttribute( "customerId",
                    customer.getCustomerId() );
            }
            else
            {
                if (workOrder != null && workOrder.getCustomer() != null )
                {
                    baseQueryDTO.addAttribute( "customerId",
                        workOrder.getCustomer().getCustomerId() );
                }
                else
                {
                    baseQueryDTO.addAttribute( "customerId",0L);
                }
            }
            // A new task is made per request, because an AsyncTask can be executed only once.
            BaseAsyncTask asyncTask = new BaseAsyncTask( CustomerInstalledProductActivity.this );
            asyncTask.execute( baseQueryDTO );
        }
        
        /**
         * Update the fields.
         */
        @Override
        public void updateFields( BaseQueryResultsDTO queryResultsDto )
        {
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
            // Each branch stores the results in queryResult and replaces installedProductList as
            // needed, then rebuilds the view.
            if ( queryResultsDto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST )
            {
                // set the query results
                queryResult = queryResultsDto;
                ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResultsDto;
                installedProductList = listQueryResults.getList();
                // One rule is exactly one match with non-empty scan content; in check-in mode with
                // an update present, that match is added and the prompt shown. With two matches
                // they are only listed.
                if ( installedProductList != null && installedProductList.size() != 0 )
                {
                    // a single match from a scan is added to the check-in
                    if ( (installedProductList.size() == 1) && actionItemScanContent != null
                            && actionItemScanContent.length() > 0 )
                    {
                        assetSearch = new ParcelableEquipmentSearch();
                        ParcelableInstalledProduct parcelableInstalledProduct = installedProductList.get( 0 );
                        
                        if ( assetCheckinMode )
                        {
                            if ( entityActionUpdate != null )
                            {
                                entityActionUpdate.getEntityIdList().add(
                                    Long.valueOf( parcelableInstalledProduct.getInstalledProductId() ) );
                                confirmStopMultipleCheckin();
                            }
                        }
                    }
                }
                else
                {
                    // When the list is null or empty, updateFields() still runs. It builds no
                    // adapter in that case, so the ListView keeps the rows it already had.
                    Toast.makeText( CustomerInstalledProductActivity.this,
                        getResources().getString( R.string.no_equipment_found ), Toast.LENGTH_SHORT ).show();
                }
                
                updateFields();
            }
            else if ( queryResultsDto.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS )
            {
                // set the list query results data
                ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResultsDto;
                
                // Replaces the shown list with the customer's products from the server.
                installedProductList = listQueryResults.getList();
                
                // set the query results
                queryResult = queryResultsDto;
                
                // set the data
                updateFields();
            }
            else if ( queryResultsDto.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER )
            {
                ObjectQueryResultsDTO objResults = (ObjectQueryResultsDTO) queryResultsDto;
                
                // Replaces the held work order with the fresh copy and shows its asset list.
                workOrder = (ParcelableWorkOrder) objResults.getObj();
                installedProductList = workOrder.getAssetList();
                // set the query results
                queryResult = queryResultsDto;
                updateFields();
            }
            else if ( queryResultsDto.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION )
            {
                // Both outcomes reload the customer products so the list matches the server after
                // a check-in or check-out.
                if ( queryResultsDto.getStatus() == QueryResultStatusType.STATUS_SUCCESS )
                {
                    Toast
                        .makeText( CustomerInstalledProductActivity.this,
                            getResources().getString( R.string.update_successfull ), Toast.LENGTH_SHORT ).show();
                    
                    getCustomerInstalledProducts();
                }
                else
                {
                    Toast
                        .makeText( CustomerInstalledProductActivity.this,
                            getResources().getString( R.string.update_failed ), Toast.LENGTH_SHORT ).show();
                    
                    // Reload the installed products
                    getCustomerInstalledProducts();
                }
                
            }
            else
            {
                // Other query types only rebuild the screen with the current data.
                updateFields();
            }
        }
        
        /**
         * Update the fields.
         */
        protected void updateFields()
        {
            // Views are looked up again on every rebuild. Each setOnClickListener below replaces
            // the earlier listener, so listeners do not stack.
            searchButton = (ImageView) findViewById( R.id.customer_equipment_search );
            scanButton = (ImageView) findViewById( R.id.customer_equipment_scan );
            customerAssetsButton = (ImageView) findViewById( R.id.asset_list_view );
            searchText = (EditText) findViewById( R.id.search_product_string );
            listLayout = (LinearLayout) findViewById( R.id.list_layout );
            dueDateLayout = (TableLayout) findViewById( R.id.due_date_layout );
            customerText = (EditText) findViewById( R.id.customer_text );
            dueDateText = (EditText) findViewById( R.id.due_date );
            dueDateOk = (Button) findViewById( R.id.due_ok );
            
            // Every rebuild returns from the due date panel to the list.
            listLayout.setVisibility( View.VISIBLE );
            dueDateLayout.setVisibility( View.GONE );
            
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
            // The search button shows only with SEARCH_EQUIPMENT access. The scan and list buttons
            // are always wired.
            if ( application.hasAccessTo( ActionTypeBO.SEARCH_EQUIPMENT ) )
            {
                searchButton.setVisibility( View.VISIBLE );
            }
            else
            {
                searchButton.setVisibility( View.GONE );
            }
            
            // set the list data
            listView = (ListView) findViewById( R.id.customer_installed_product_list );
            
            // An adapter is built only for a non-empty list.
            if ( installedProductList != null && installedProductList.size() > 0 )
            {
            	// This local adapter shadows the field. The click listener reads the local one, so
            	// a tap maps to the list this adapter was built over.
            	SearchImageEquipmentListAdapter adapter = new SearchImageEquipmentListAdapter(
                				installedProductList,			// list 
                				CustomerInstalledProductActivity.this,	// Context
                                drawableManager,				// Drawable Manager
                                application.getTokenId()
                            );// token;
            	this.adapter = adapter; 
                
                listView.setAdapter( adapter );
                
                listView.setTextFilterEnabled( true );
                // in check-in mode a tap adds the item, otherwise it opens the item
                listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick( AdapterView<?> arg0, View arg1, int position, long id )
                    {
                        ParcelableInstalledProduct parcelableInstalledProduct =
                                adapter.getItem( position );
                        
                        // In check-in mode a tap appends the row's id and asks whether to
                        // continue. There is no duplicate check, so tapping a row twice adds its
                        // id twice.
                        if ( assetCheckinMode && entityActionUpdate != null )
                        {
                            entityActionUpdate.getEntityIdList().add(
                                Long.valueOf( parcelableInstalledProduct.getInstalledProductId() ) );
                            confirmStopMultipleCheckin();
                        }
                        else
                        {
                            // Open the installed product
                            Intent intent = new Intent( CustomerInstalledProductActivity.this,
                                    InstalledProductActivity.class );
                            // The opened screen reports back under SEARCH_EQUIPMENT_REQUESTCODE,
                            // so its customer and check-in extras are picked up like a search
                            // result.
                            intent.putExtra( "installedProduct", parcelableInstalledProduct );
                            if ( customer != null )
                            {
                                intent.putExtra( "customer", customer );
                            }
                            if ( workOrder != null )
                            {
                                intent.putExtra( "workOrder", workOrder );
                            }
                            startActivityForResult( intent, SEARCH_EQUIPMENT_REQUESTCODE );
                        }
                    }
                } );
            }
            // Starts the scanner with QR_CODE_REQUESTCODE; onActivityResult reads the code from
            // the SCAN_RESULT extra.
            scanButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    // call the scanner
                    scan(QR_CODE_REQUESTCODE);
                }
                
            } );
            searchButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    // Searches on whatever text is in the field, empty text included.
                    searchEquipmentList( searchText.getText().toString() );
                    
                }
                
            } );
            customerAssetsButton.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick( View view ) 
				{
					// Reloads the customer products even in work order mode, through the work
					// order's customer fallback.
					getCustomerInstalledProducts();
				}
            });
            // The action menu is rebuilt on each update, so the add item follows the current
            // access rights.
            createActionMenu();
        }
        
        /**
         * Get the work order for the order
         */
        protected void getWorkOrder( long workOrderId )
        {
            // Make the work order query
            BaseQueryRequestDTO queryObjDTO = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_WORK_ORDER );
            // Asks for the work order by id with refresh set; the result returns as
            // QUERY_GET_WORK_ORDER and replaces workOrder.
            queryObjDTO.addAttribute( "objId",
                workOrderId );
            queryObjDTO.addAttribute( "refresh",
                true );
            // start async task to get the BOs
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask( this );
            baseAsyncTask.setProcessError( false );
            baseAsyncTask.execute( queryObjDTO );
            
        }
        
        /**
         * Create the action menu items.
         */
        @Override
        public void createActionMenu()
        {
            // Set the action menu list
            this.actionMenuItems = new ActionMenuItem[3];
            // Three slots: refresh always fills slot 0, slot 1 is filled only with ADD_EQUIPMENT
            // access, and slot 2 is never filled here, so null slots can reach the superclass.
            actionMenuItems[0] = new ActionMenuItem( getDrawableId( "refresh", R.drawable.refresh ),
                    PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick( View v )
                        {
                            // With neither a customer nor a work order, refresh does nothing.
                            if ( customer != null )
                            {
                                getCustomerInstalledProducts();
                            }
                            else if ( workOrder != null )
                            {
                                getWorkOrder( workOrder.getWorkOrderId() );
                            }
                        }
                    } );
            
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
            if ( application.hasAccessTo( ActionTypeBO.ADD_EQUIPMENT ) )
            {
                // The add screen returns under ADD_EQUIPMENT_REQUESTCODE, which refreshes the list
                // whatever its result code.
                actionMenuItems[1] = new ActionMenuItem( getDrawableId( "add", R.drawable.add ),
                        PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener()
                        {
                            @Override
                            public void onClick( View v )
                            {
                                Intent intent =
                                        new Intent( CustomerInstalledProductActivity.this,
                                                AddInstalledProductActivity.class );
                                if ( workOrder != null )
                                {
                                    intent.putExtra( "workOrder", workOrder );
                                }
                                if ( customer != null )
                                {
                                    intent.putExtra( "customer", customer );
                                }
                                
                                startActivityForResult( intent, ADD_EQUIPMENT_REQUESTCODE );
                            }
                        } );
                
            }
            
            // Called after the array is filled, so the superclass works on the finished items.
            super.createActionMenu();
        }
        
        /**
         * Routes results by request code. Only the add branch ignores resultCode; the others act
         * only on RESULT_OK.
         */
        @Override
        public void onActivityResult( int requestCode, int resultCode, Intent intent )
        {
            // Get the activity result
            if ( requestCode == SEARCH_EQUIPMENT_REQUESTCODE )
            {
                // Each extra is read only when present, so a missing extra keeps the current
                // value.
                if ( resultCode == RESULT_OK )
                {
                    // Set the flag for checkin
                    if ( intent.hasExtra( "assetCheckinMode" ) )
                        this.assetCheckinMode = intent.getBooleanExtra( "assetCheckinMode", false );
                    
                    // The same lookup as in createUI, so a search screen can switch this screen to
                    // another entity action.
                    if ( intent.hasExtra( "entityActionId" ) )
                    {
                        entityActionId = intent.getLongExtra( "entityActionId", 0 );
                        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
                        if ( entityActionId > 0 )
                        {
                            Vector<EntityActionDTO> entityActionList = application.getEntityActionList();
                            if ( entityActionList != null )
                            {
                                for ( int i = 0; i < entityActionList.size(); i++ )
                                {
                                    EntityActionDTO entityAction = entityActionList.get( i );
                                    if ( entityAction != null )
                                    {
                                        if ( entityAction.getEntityActionId() == entityActionId )
                                        {
                                            currentEntityAction = entityAction;
                                            // go to it
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if ( intent.hasExtra( "entityActionUpdate" ) )
                    {
                        this.entityActionUpdate =
                                (ParcelableEntityActionUpdate) intent.getParcelableExtra( "entityActionUpdate" );
                    }
                    if ( intent.hasExtra( "customer" ) )
                    {
                        this.customer = (ParcelableCustomer) intent.getParcelableExtra( "customer" );
                    }
                    // Reloads whenever a customer is known, whether it was already set or just
                    // returned.
                    if ( customer != null )
                    {
                        getCustomerInstalledProducts();
                    }
                    // If there is a entityActionUpdate, prompt for additional
                    // items
                    if ( entityActionUpdate != null && entityActionId > 0 && assetCheckinMode )
                    {
                        // Prompts only with an update, a valid entity action id and check-in mode
                        // all present.
                        confirmStopMultipleCheckin();
                    }
                }
            }
            else if ( requestCode == QR_CODE_REQUESTCODE )
            {
                if ( resultCode == RESULT_OK )
                {
                    // A null or empty scan result is ignored.
                    String scanContents = intent.getStringExtra( "SCAN_RESULT" );
                    String scanFormat = intent.getStringExtra( "SCAN_RESULT_FORMAT" );
                    
                    if ( scanContents != null && scanContents.length() > 0 )
                    {
                        // Search equipment by the scanned code
                        searchText.setText( scanContents );
                        // The scanned code is shown in the search field and searched; matches
                        // return as QUERY_SEARCH_EQUIPMENT_LIST.
                        searchEquipmentList( scanContents );
                    }
                }
            }
            else if ( requestCode == ADD_EQUIPMENT_REQUESTCODE )
            {
                // Refresh
                if ( customer != null )
                {
                    // Refreshes from the customer first, else the work order; with neither,
                    // nothing reloads.
                    getCustomerInstalledProducts();
                }
                else if ( workOrder != null )
                {
                    getWorkOrder( workOrder.getWorkOrderId() );
                }
            }
            else if ( requestCode == CHECK_INOUT_ENTITY_ACTION )
            {
                // The form result must carry a filledFormId above zero. A form closed without one,
                // or no entity action id, sends no update and leaves check-in mode on.
                if ( resultCode == RESULT_OK )
                {
                    long formId = 0;
                    if ( intent.hasExtra( "filledFormId" ) )
                    {
                        formId = intent.getLongExtra( "filledFormId", 0 );
                    }
                    if ( entityActionUpdate != null && entityActionId > 0 && formId > 0 )
                    {
                        entityActionUpdate.setFilledFormId( formId );
                        // Do the update and save in the background
                        updateEntityAction( entityActionUpdate );
                    }
                }
                
            }
        }
        
        /**
         * Search equipment
         */
        private void searchEquipmentList( String searchString )
        {
           
            // Wraps the text as the desc of a new equipment search, replacing assetSearch; results
            // return as QUERY_SEARCH_EQUIPMENT_LIST.
            BaseAsyncTask asyncTask = new BaseAsyncTask( this );
            
            BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST );
            assetSearch = new ParcelableEquipmentSearch();
            assetSearch.setDesc( searchString );
            queryRequestDTO.addAttribute( "searchEquipment", assetSearch );
            
            asyncTask.execute( queryRequestDTO );
            
        }
        
        /**
         * Prompt for additional equipment
         * 
         */
        public void confirmStopMultipleCheckin()
        {
            // Shows nothing while a prompt is open or outside check-in mode.
            if ( confirmDialog == null && assetCheckinMode )
            {
                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                if ( currentEntityAction != null )
                {
                    // Parses the entity action's JSON options into a string map. With no entity
                    // action, or null or empty options, no dialog is built and check-in goes on
                    // without a prompt.
                    Map<String, String> optionsMap = new HashMap<String, String>();
                    if ( currentEntityAction.getOptions() != null && currentEntityAction.getOptions().length() > 0 )
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                        optionsMap = gson.fromJson( currentEntityAction.getOptions(), type );
                        // CHECK_IN and DUE_DATE default to false and MOBIFORM_ID to 0. The final
                        // copies are needed by the button listeners below.
                        boolean multipleCheckin =
                                EntityActionDTO.getBooleanOption( optionsMap, "CHECK_IN", false );
                        boolean dueDate =
                                EntityActionDTO.getBooleanOption( optionsMap, "DUE_DATE", false );
                        final long mobiFormId =
                                EntityActionDTO.getLongOption( optionsMap, "MOBIFORM_ID", 0L );
                        
                        final boolean checkinFlag = multipleCheckin;
                        final boolean dueDateFlag = dueDate;
                        // CHECK_IN chooses between the check-in and check-out wording.
                        if ( multipleCheckin )
                        {
                            builder.setMessage( R.string.confirm_stop_multiple_checkin ).setTitle(
                                R.string.confirm_stop_multiple_checkin_title );
                        }
                        else
                        {
                            builder.setMessage( R.string.confirm_stop_multiple_checkout ).setTitle(
                                R.string.confirm_stop_multiple_checkout_title );
                        }
                        builder.setPositiveButton( R.string.general_yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int id )
                            {
                                // "Yes" keeps check-in mode so the next tap or scan adds another
                                // item. Clearing confirmDialog lets the next addition prompt
                                // again.
                                assetCheckinMode = true;
                                // Cancel the dialog
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                        } );
                        builder.setNegativeButton( R.string.no_checkin_done, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int id )
                            {
                                // Checkin the items and reset the counter
                                if ( entityActionUpdate != null )
                                {
                                    // Traces: CHECK_IN false with DUE_DATE true opens the due date
                                    // panel. CHECK_IN true ignores DUE_DATE. MOBIFORM_ID 12 then
                                    // opens the form, and MOBIFORM_ID 0 sends the update at once.
                                    if ( dueDateFlag && !checkinFlag )
                                    {
                                        // Show the due date
                                        updateDueDateLayout();
                                    }
                                    else
                                    {
                                        // Save the items
                                        if ( mobiFormId > 0 )
                                        {
                                            // The form screen gets the update and the entity
                                            // action id; its result returns under
                                            // CHECK_INOUT_ENTITY_ACTION, and only then is the
                                            // update sent with the filled form id.
                                            Intent intent =
                                                    new Intent( CustomerInstalledProductActivity.this,
                                                            FormEditActivity.class );
                                            intent.putExtra( "formId", mobiFormId );
                                            intent.putExtra( "entityActionId", entityActionId );
                                            intent.putExtra( "entityActionUpdate", entityActionUpdate );
                                            
                                            startActivityForResult( intent, CHECK_INOUT_ENTITY_ACTION );
                                        }
                                        else
                                        {
                                            // Do the update and save in the
                                            // background
                                            updateEntityAction( entityActionUpdate );
                                            assetCheckinMode = false;
                                        }
                                        
                                    }
                                }
                                // Cancel the dialog
                                confirmDialog.dismiss();
                                // Clearing the reference lets a later addition build a new prompt.
                                confirmDialog = null;
                                
                            }
                        } );
                        // Create the AlertDialog object and show it
                        confirmDialog = builder.create();
                        // A back-press or outside tap closes the dialog without a button. The
                        // identity check stops an older dialog's cancel from clearing a newer one.
                        confirmDialog.setOnCancelListener( new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel( DialogInterface dialog )
                            {
                                // Cancelled without a button, so let the next added item prompt again
                                if ( confirmDialog == dialog )
                                {
                                    confirmDialog = null;
                                }
                            }
                        } );
                        
                        confirmDialog.show();
                    }
                    
                }
            }
            
        }
        
        /**
         * Replaces the list with the due date panel. The date defaults to today, and the customer
         * name from the update is shown read-only.
         */
        public void updateDueDateLayout()
        {
            listLayout.setVisibility( View.GONE );
            dueDateLayout.setVisibility( View.VISIBLE );
            
            // Default picker state is today's date, and the field shows it in the short date
            // format.
            Calendar now = Calendar.getInstance();
            String dateString = SimpleDateUtil.formatShortDate( this, now.getTimeInMillis() );
            dYear = now.get( Calendar.YEAR );
            dMonth = now.get( Calendar.MONTH );
            dDay = now.get( Calendar.DAY_OF_MONTH );
            
            dueDateText.setText( "" + dateString );
            
            // Tapping the date field opens the managed date picker dialog.
            dueDateText.setOnClickListener( new View.OnClickListener()
            {
                
                @Override
                public void onClick( View view )
                {
                    showDialog( DATE_DIALOG_ID );
                }
            } );
            
            if ( entityActionUpdate != null )
            {
                customerText.setText( entityActionUpdate.getCustomerName() );
                customerText.setEnabled( false );
                
            }
            dueDateOk.setOnClickListener( new View.OnClickListener()
            {
                
                @Override
                public void onClick( View arg0 )
                {
                    // Validate
                    String dueDate = dueDateText.getText().toString();
                    
                    // The text is only checked for being non-empty; the date itself comes from
                    // dYear, dMonth and dDay. Calendar.set keeps the current time of day. For
                    // example, month 0 and day 15 store January 15 at the present clock time, in
                    // epoch milliseconds.
                    if ( dueDate != null && dueDate.length() > 0 )
                    {
                        Calendar cal = Calendar.getInstance();
                        cal.set( dYear, dMonth, dDay );
                        entityActionUpdate.setDueDate( cal.getTime().getTime() );
                        
                        // Returns to the list before going on with the form or the update.
                        listLayout.setVisibility( View.VISIBLE );
                        dueDateLayout.setVisibility( View.GONE );
                        if ( entityActionUpdate != null )
                        {
                            // Parses the options again for MOBIFORM_ID, since the prompt's copy is
                            // not in scope here.
                            Map<String, String> optionsMap = new HashMap<String, String>();
                            if ( currentEntityAction.getOptions() != null
                                    && currentEntityAction.getOptions().length() > 0 )
                            {
                                Gson gson = new Gson();
                                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                                optionsMap = gson.fromJson( currentEntityAction.getOptions(), type );
                            }
                            long mobiFormId =
                                    EntityActionDTO.getLongOption( optionsMap, "MOBIFORM_ID", 0L );
                            // Same choice as the prompt's finish path: open the form when a form
                            // id is set, otherwise send the update now.
                            if ( mobiFormId > 0 )
                            {
                                Intent intent =
                                        new Intent( CustomerInstalledProductActivity.this, FormEditActivity.class );
                                intent.putExtra( "formId", mobiFormId );
                                intent.putExtra( "entityActionId", entityActionId );
                                intent.putExtra( "entityActionUpdate", entityActionUpdate );
                                
                                startActivityForResult( intent, CHECK_INOUT_ENTITY_ACTION );
                            }
                            else
                            {
                                // Do the update and save in the background
                                updateEntityAction( entityActionUpdate );
                                assetCheckinMode = false;
                            }
                        }
                        
                    }
                    
                }
            } );
        }
        
        // the callback received when the user "sets" the date in the dialog
        private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
        {
            // The picker's month is zero-based, like Calendar.set, so the stored fields feed
            // onCreateDialog and the OK button unchanged; the field text is reformatted from them.
            @Override
            public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth )
            {
                dYear = year;
                dMonth = monthOfYear;
                dDay = dayOfMonth;
                Calendar cal = Calendar.getInstance();
                cal.set( dYear, dMonth, dDay );
                dueDateText.setText( SimpleDateUtil.formatShortDate( CustomerInstalledProductActivity.this,
                    cal.getTimeInMillis() ) );
            }
        };
        
        /**
         * Update the current EntityAction
         * 
         * @param entityActionUpdate
         */
        public void updateEntityAction( ParcelableEntityActionUpdate entityActionUpdate )
        {
            // The result returns as QUERY_UPDATE_ASSET_ENTITY_ACTION, which shows success or
            // failure and reloads the customer products.
            BaseAsyncTask asyncTask = new BaseAsyncTask( this );
            
            BaseQueryRequestDTO queryRequestDTO =
                    new BaseQueryRequestDTO( QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION );
            // Check-in mode ends as soon as the update is sent, so later taps open items instead
            // of adding them.
            assetCheckinMode = false;
            queryRequestDTO.addAttribute( "entityActionUpdate", entityActionUpdate );
            
            asyncTask.execute( queryRequestDTO );
            
        }
        
        /**
         * On Destroy
         */
        @Override
        public void onDestroy()
        {
            // The superclass runs first. Then the image manager reference is dropped and System.gc
            // requests a collection, which the runtime may defer.
            super.onDestroy();
            if ( drawableManager != null )
            {
                drawableManager = null;
                
            }
            
            // garbage collect now that this activity has been destroyed
            System.gc();
            
        }
        
    }
