/*
 * Shows installed products (assets) as a table: a name column, an optional colored custom-status
 * column, and one status-icon column per maintenance service known to the application. The list
 * comes from intent extras, from the application-wide asset cache filtered by type, or from
 * background equipment searches. Each background result comes back through
 * updateFields(BaseQueryResultsDTO), which branches on the query type and, for equipment lists,
 * rebuilds the table through updateFields(). The last search criteria are kept in assetSearch so
 * that returning from the detail or add screens re-runs the same search. Tapping a row either
 * hands the asset back to the caller or opens its detail screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MaintenanceServiceDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AssetListActivity extends FormEditBaseActivity {
    /**
     * Request codes passed to startActivityForResult and scan; onActivityResult branches on them,
     * so each value must stay distinct from the others.
     */
    private static final int QR_CODE_REQUESTCODE = 2131;
    private static final int VIEW_EQUIPMENT_REQUESTCODE = 2132;
    private static final int ADD_EQUIPMENT_REQUESTCODE = 2133;
    private static final int ADD_ASSET_REQUESTCODE = 2134;

    /**
     * Header and body tables are separate views; updateFields clears both before each rebuild, so
     * rows never pile up across searches.
     */
    private TableLayout assetListHeaderTable;
    private TableLayout assetListTable;

    private LinearLayout searchProductLayout;
    private LinearLayout addProductLayout;
    private LinearLayout advancedSearchProductLayout;

    private LinearLayout listLinearView;

    private ImageView searchButton;
    private ImageView advancedSearchImage;
    private ImageView assetListViewImage;
    private ImageView scanButton;

    private EditText searchText;
    private EditText scanText;

    private ParcelableCustomer customer;
    private ParcelableWorkOrder workOrder;

    /**
     * Set when a row is tapped or a single scanned match is opened; the row click handler may also
     * copy a custom status color onto it before it is sent to the detail screen.
     */
    private ParcelableInstalledProduct currentEquipment = null;
    /**
     * Rows currently shown; replaced by each equipment search result, sorted in place by name on
     * every rebuild, and written back to the application cache in some paths.
     */
    List<ParcelableInstalledProduct> equipmentList = null;

    /**
     * A value of 2 makes createUI start a scan at once; any other value lists cached assets or
     * runs a search.
     */
    private int searchMode = 1;

    private Spinner categorySpinner;
    private Spinner subCategorySpinner;

    /**
     * When true, tapping a row finishes this screen with the chosen asset as its result instead of
     * opening the detail screen.
     */
    private boolean assetFieldFlag = false;

    private List<ParcelableProductCategory> productCategoryList;

    private List<ParcelableIdName> customStatusList;


    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    /**
     * Scan text passed in by the caller. It is cleared once consumed, so later single-hit searches
     * show the list instead of jumping straight to a detail or add screen again.
     */
    private String actionItemScanContent = null;
    /**
     * Zero means no type filter; a positive id filters the cached list, is stamped on every search
     * and disables the cache writes in onSaveInstanceState.
     */
    private long assetTypeId = 0;
    private String assetNameSingular;
    private String assetNamePlural;
    /**
     * Criteria of the latest search, reused by onActivityResult to refresh the list after an asset
     * is added or viewed.
     */
    private ParcelableEquipmentSearch assetSearch;
    private Vector maintenanceAssetList;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void createUI() {
        // Title falls back to the string resource, is replaced by the application's plural name
        // for the asset entity when one exists, and later by typePlural if the caller passed a
        // type.
        layoutId = R.layout.asset_list;
        title = getResources().getString(R.string.asset_list_title);
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
        String name = application.getEntityPlural(MobiWorkEntityType.ASSET.getId()) ;
        if (name != null && !name.isEmpty()) {
            title = name;
        }
        // The layout must be set before updateFields runs, because it finds every view with
        // findViewById.
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("customer")) { //extract the data...
                customer = extras.getParcelable("customer");
            }
            if (extras.containsKey("workOrder")) { //extract the data...
                workOrder = extras.getParcelable("workOrder");
            }
            if (extras.containsKey("searchMode")) { //extract the data...
                searchMode = extras.getInt("searchMode");
            }
            if (extras.containsKey("assetFieldFlag")) { //extract the data...
                assetFieldFlag = extras.getBoolean("assetFieldFlag");
            }
            if (extras.containsKey("scanContent")) { //extract the data...
                actionItemScanContent = extras.getString("scanContent");
            }

            // A caller may hand over a ready list; when it is non-empty no scan or search is
            // started below.
            if (extras.containsKey("assetList")) { //extract the data...
                equipmentList = extras.getParcelableArrayList("assetList");
            }
            // typeSingular and typePlural are read only when a type id is given, so names passed
            // without an id are ignored.
            if (extras.containsKey("assetTypeId")) { //extract the data...
                assetTypeId = extras.getLong("assetTypeId");
                if (extras.containsKey("typeSingular")) {
                    assetNameSingular = extras.getString("typeSingular");
                }
                if (extras.containsKey("typePlural")) {
                    assetNamePlural = extras.getString("typePlural");
                    if (assetNamePlural != null && !assetNamePlural.isEmpty()) {
                        title = assetNamePlural;
                    }
                }
            }

        }

        useNaturalOrientation = true;
        // Empty or missing list: fill it from a scan, from the application cache, or from a server
        // search, in that order of preference.
        if (equipmentList == null || equipmentList.size() <= 0) {
            //use scan or search to find the full list

            if (searchMode == 2) {
                // The scan result arrives in onActivityResult under QR_CODE_REQUESTCODE, which
                // then runs the search.
                scan(QR_CODE_REQUESTCODE);
            } else {
                if (application.getAssetList() != null) {
                    // Filters the shared cache by type; for example with assetTypeId 5 only
                    // products whose getTypeId() is 5 are kept, in a new list so the cache itself
                    // is untouched.
                    if (assetTypeId > 0) {
                        List<ParcelableInstalledProduct> filteredList = new ArrayList<ParcelableInstalledProduct>();
                        for (ParcelableInstalledProduct product: application.getAssetList()) {
                            if (product.getTypeId() == assetTypeId) {
                                filteredList.add(product);
                            }
                        }
                        equipmentList = filteredList;
                    } else {
                        equipmentList = application.getAssetList();
                    }
                }

                // Still empty after the cache step: search by the passed scan text if any,
                // otherwise with an empty description.
                if (equipmentList == null || equipmentList.size() <= 0) {
                    if (actionItemScanContent != null && !actionItemScanContent.isEmpty()) {
                        searchEquipmentList(actionItemScanContent);
                    } else {
                        searchEquipmentList("");
                    }
                }
            }

        }

        // Both lookups run in the background; their results are stored by the matching query-type
        // branches of updateFields(BaseQueryResultsDTO).
        getAssetStatusList();
        // The product categories are kept for the advanced search spinners, filled when that panel opens.
        BaseAsyncTask categoryTask = new BaseAsyncTask(this);
        // Error processing and the progress dialog are turned off for this lookup, unlike the
        // equipment searches, which keep the task defaults.
        categoryTask.setProcessError(false);
        categoryTask.setShowProgressDialog(false);
        categoryTask.execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST));

        // Hands the inherited queryResult to updateFields, whose query type decides whether the
        // table is rebuilt from equipmentList.
        updateFields(queryResult);

    }


    /**
     * Loads the custom status list whose colors drive the status column in the header and rows.
     * Rows built before it arrives have no status column, since its result branch stores the list
     * without rebuilding the table.
     */
    public void getAssetStatusList() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        request.addAttribute("customStatusType", 14);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(request);
    }

    /**
     * Starts a fresh text search and keeps its criteria in assetSearch so that later refreshes
     * repeat it; the current assetTypeId is stamped on so typed screens only search their own
     * type.
     */
    private void searchEquipmentList(String desc) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        this.assetSearch = new ParcelableEquipmentSearch();
        assetSearch.setDesc(desc);
        assetSearch.setAssetTypeId(assetTypeId);
        request.addAttribute("searchEquipment", assetSearch);
        asyncTask.execute(request);
    }

    private void updateEquipment(boolean finishFlag, long customerId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS);
        request.addAttribute("installedProduct", currentEquipment);
        request.addAttribute("removeFlag", finishFlag);
        request.addAttribute("customerId", customerId);
        asyncTask.execute(request);
    }

    /**
     * Same request as the text overload but with caller-built criteria from the advanced panel or
     * onActivityResult; the passed object is stored and has assetTypeId written onto it.
     */
    private void searchEquipmentList(final ParcelableEquipmentSearch assetSearch) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        this.assetSearch = assetSearch;
        assetSearch.setAssetTypeId(assetTypeId);
        request.addAttribute("searchEquipment", assetSearch);
        asyncTask.execute(request);
    }

    /**
     * Dispatches a background result by query type. Equipment searches replace equipmentList: one
     * hit with pending scan text opens its detail screen, otherwise the table is rebuilt; no hits
     * with scan text opens the add screen, without scan text it toasts and may close. Status and
     * category results are stored for later use, a status change closes the screen, and any other
     * type just rebuilds.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
            queryResult = queryResults;
            // queryResult is kept as well, so the last equipment result stays available to the
            // inherited code.
            equipmentList = ((ListQueryResultsDTO)queryResults).getList();
            if (equipmentList != null && equipmentList.size() != 0) {
                if (equipmentList.size() == 1) {
                    // A scan that matches exactly one asset skips the list and opens that asset;
                    // scan text is cleared first so the refresh after returning does not open it
                    // again.
                    if (actionItemScanContent != null && actionItemScanContent.length() > 0) {
                        assetSearch = new ParcelableEquipmentSearch();
                        actionItemScanContent = null;
                        currentEquipment = equipmentList.get(0);
                        Intent newIntent = new Intent(this, InstalledProductActivity.class);
                        newIntent.putExtra("customer", customer);
                        newIntent.putExtra("workOrder", workOrder);
                        newIntent.putExtra("installedProduct", currentEquipment);
                        startActivityForResult(newIntent, VIEW_EQUIPMENT_REQUESTCODE);
                    } else {
                        // A single hit from a normal search is shown and also cached
                        // application-wide; the multi-hit branch below does not write the cache.
                        updateFields();
                        application.setAssetList(equipmentList);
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
            } else {
                // A scan with no match offers to create the asset, passing the scanned text on;
                // clearing it afterwards keeps later searches from reopening the add screen.
                if (actionItemScanContent != null && actionItemScanContent.length() > 0) {
                    Toast.makeText(this, getResources().getString(R.string.no_equipment_found), Toast.LENGTH_SHORT).show();
                    Intent newIntent = new Intent(this, AddInstalledProductActivity.class);
                    if (workOrder != null) {
                        newIntent.putExtra("workOrder", workOrder);
                    }
                    newIntent.putExtra("actionItemScanContent", actionItemScanContent);
                    startActivityForResult(newIntent, ADD_EQUIPMENT_REQUESTCODE);
                    actionItemScanContent = null;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_equipment_found), Toast.LENGTH_SHORT).show();
                    // Users without search access have nothing else to do here, so the screen
                    // closes after the toast.
                    if (!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)) {
                        finish();
                    }
                }
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            // Only successful results replace the stored list; a failure keeps whatever was loaded
            // before, possibly null.
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                customStatusList = ((ListQueryResultsDTO) queryResults).getList();
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS) {
            finish();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Category spinners exist only once the advanced panel has been opened; before
                // that both update calls do nothing, and the panel fills them from
                // productCategoryList when it opens.
                productCategoryList = ((ListQueryResultsDTO) queryResults).getList();
                updateCategory();
                updateSubCategory(0);
            }
        } else {
            // Result types without their own branch simply rebuild the table from the current
            // equipmentList.
            updateFields();
        }
    }


    /**
     * Builds the single header row: a name column at weight 0.4 and the remaining 0.6 shared by an
     * optional custom status column and one column per maintenance service. With no services only
     * an empty row is added.
     */
    public void createHederRow() {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(4, 0, 4, 4);
        row.setWeightSum(1);
        row.setLayoutParams(tableRowParams1);
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 70 dp to pixels with rounding; at density 1.5 this is 70 * 1.5 + 0.5 = 105.5,
        // cast to 105.
        int rowHeight=(int) (70 * scale + 0.5f);

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication() ;
        Vector maintenanceServiceList = application.getMaintenanceServiceList();
        if (maintenanceServiceList != null && maintenanceServiceList.size() > 0) {
            TextView tv;
            tv = new TextView(this);
            tv.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, .4f));
            tv.setText(this.getResources().getString(R.string.asset_list_header));
            row.addView(tv);
            tv.setPadding(1, 1, 0, 1);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setBackgroundResource(R.drawable.asset_cell_shape);
            tv.setTextColor(Color.BLACK);
            tv.setTextAppearance(this, R.style.tableHeaderAppearance);
            boolean customStatus = false;
            // The status column appears as soon as any status has a non-empty color, matching the
            // same test in createRow so header and body columns line up.
            if (customStatusList != null) {
                for (ParcelableIdName status : customStatusList) {
                    if (status.getColor() != null && status.getColor().length() > 0) {
                        customStatus = true;
                    }
                }
            }

            int count = maintenanceServiceList.size();
            float colWeigth;
            if (customStatus) {
                count = count + 1;
                // Shares 0.6 among the columns; for example 3 services plus the status column
                // gives count 4 and 0.15 each, so 0.4 + 4 * 0.15 fills the row weight sum of 1.
                colWeigth = 0.6f/count;
                tv = new TextView(this);
                tv.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT, colWeigth));
                tv.setText(this.getResources().getString(R.string.asset_custom_status));
                row.addView(tv);
                tv.setBackgroundResource(R.drawable.asset_cell_shape);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(14);
                tv.setSingleLine(false);
                tv.setGravity(Gravity.TOP);

            } else {
                colWeigth = .6f/count;
            }
            for (int c = 0; c < maintenanceServiceList.size(); c++) {
                MaintenanceServiceDTO serviceDTO = (MaintenanceServiceDTO)maintenanceServiceList.get(c);
                if (serviceDTO != null) {
                    tv = new TextView(this);
                    tv.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT, colWeigth));
                    // Prefers the short name and falls back to the full maintenance name; when
                    // both are missing the header cell stays blank but is still added.
                    if (serviceDTO.getShortName() != null && !serviceDTO.getShortName().isEmpty()) {
                        tv.setText(serviceDTO.getShortName());
                    } else if (serviceDTO.getMaintenanceName() != null) {
                        tv.setText(serviceDTO.getMaintenanceName());
                    }
                    row.addView(tv);
                    tv.setBackgroundResource(R.drawable.asset_cell_shape);
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(14);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.TOP);
                }
            }

        }

        assetListHeaderTable.addView(row);

    }

    /**
     * Adds one clickable row for a product, with the same column layout as the header: name,
     * optional colored status dot, then one cell per maintenance service in the application's
     * service order. Services are matched to the product's maintenance entries by id.
     */
    public void createRow(TableLayout tableLayout, final ParcelableInstalledProduct product, final int index) {
        // Indexes the product's maintenance entries by service type id; if two entries share an id
        // the later one wins.
        Map<Long, ParcelableAssetMaintenance> assetServicesById = new HashMap<Long, ParcelableAssetMaintenance>();
        List<ParcelableAssetMaintenance> assetMaintenanceList = product.getAssetMaintenanceList();
        if (assetMaintenanceList != null) {
            for( ParcelableAssetMaintenance assetMaintenance : assetMaintenanceList ) {
                assetServicesById.put(assetMaintenance.getMaintenanceServiceTypeId(), assetMaintenance);
            }
        }
        TextView tv ;
        int rowHeight;
        final float scale = this.getResources().getDisplayMetrics().density;
        // 50 dp in pixels; at density 1.5 this is 75, and the icons below take half of it, 37
        // pixels.
        rowHeight=(int) (50 * scale + 0.5f);
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication() ;
        Vector maintenanceServiceList = application.getMaintenanceServiceList();

        TableRow row = new TableRow(this);
        boolean customStatus = false;
        if (customStatusList != null) {
            for (ParcelableIdName status : customStatusList) {
                if (status.getColor() != null && status.getColor().length() > 0) {
                    customStatus = true;
                }
            }
        }

        TableLayout.LayoutParams tableRowParams1 =new  TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(4, 4, 4, 4);
        row.setWeightSum(1);
        row.setLayoutParams(tableRowParams1);
        // count is the number of cells after the name: services plus one for the status column,
        // and it sets each cell's share of the 0.6 weight.
        int count = 0;
        if (maintenanceServiceList != null && maintenanceServiceList.size() > 0) {
            count = maintenanceServiceList.size();
        }
        if (customStatus) {
            count = count + 1;
        }
        // the name column takes 0.4 of the row when status columns follow, otherwise the whole row
        tv = new TextView(this);
        if (count > 0) {
            tv.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, .4f));
        } else {
            tv.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, 1f));
        }
        tv.setTextAppearance(this, R.style.asset_grid_view_name);
        tv.setText(product.getName());
        row.addView(tv);

        // With 2 services and a status column count is 3, so each cell gets 0.2.
        float colWeigth = .6f/count;
        if (customStatus) {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, colWeigth));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundResource(R.drawable.asset_cell_shape);
            ImageView imageView = new ImageView(this);
            int actionSize = rowHeight / 2;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(actionSize, actionSize));
            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.grey_circle));
            layout.addView(imageView);
            List<ParcelableIdName> customStatusList = this.customStatusList;
            String color = null;
            if (customStatusList != null) {
                // No break here, so if several statuses share an id the last one's color is used.
                for (ParcelableIdName status : customStatusList) {
                    if (status.getId() == product.getStatusId()) {
                        color = status.getColor();
                    }
                }
            }
            // The color string must be in a form Color.parseColor accepts, such as #RRGGBB; it
            // tints the grey circle by multiplying, and the circle stays grey when the status has
            // no color.
            if (color != null && color.length() > 0) {
                int myColor  = Color.parseColor(color);
                imageView.getDrawable().setColorFilter(myColor, PorterDuff.Mode.MULTIPLY);
            }
            layout.setGravity(Gravity.CENTER);
            row.addView(layout);

        }
        boolean hasIcon = false;
        if (maintenanceServiceList != null && maintenanceServiceList.size() > 0) {
            for( int i = 0; i<maintenanceServiceList.size(); i++) {
                MaintenanceServiceDTO serviceDTO = (MaintenanceServiceDTO)maintenanceServiceList.get(i);
                ParcelableAssetMaintenance assetService = null;
                // A service with no matching maintenance entry on this product gets a blank cell
                // of the same weight, so columns stay aligned with the header.
                if (serviceDTO != null && assetServicesById.containsKey(serviceDTO.getMaintenanceServiceId())) {
                    assetService = assetServicesById.get(serviceDTO.getMaintenanceServiceId());
                }
                if (assetService != null) {
                    LinearLayout layout = new LinearLayout(this);
                    layout.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, colWeigth));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setBackgroundResource(R.drawable.asset_cell_shape);
                    ImageView imageView = new ImageView(this);
                    int actionSize = rowHeight / 2;
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(actionSize, actionSize));

                    layout.addView(imageView);
                    // Status 1, 2 and 3 pick the ok, warning and error icons; any other value
                    // leaves the image empty but keeps the cell.
                    switch (assetService.getStatus()) {
                        case 1: {
                            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.assets_ok));
                            break;
                        }
                        case 2: {
                            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.assets_warning));
                            break;
                        }
                        case 3: {
                            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.assets_error));
                            break;
                        }

                    }
                    layout.setGravity(Gravity.CENTER);
                    row.addView(layout);
                    hasIcon = true;
                } else {
                    LinearLayout layout = new LinearLayout(this);
                    layout.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, colWeigth));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setBackgroundResource(R.drawable.asset_cell_shape);
                    tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(rowHeight / 4, TableLayout.LayoutParams.MATCH_PARENT));
                    layout.addView(tv);
                    tv.setText("  ");
                    tv.setTextColor(Color.BLACK);
                    layout.setGravity(Gravity.CENTER);
                    row.addView(layout);
                }
            }
            // When no service cell got an icon and there is no status column, one more blank cell
            // of weight 0.6 is appended.
            if (!hasIcon && !customStatus) {
                tv = new TextView(this);
                tv.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, .6f));
                tv.setTextColor(Color.BLACK);
                tv.setText("");
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.asset_cell_shape);
                row.addView(tv);
            }
        }

        // The listener captures this row's product, so each row opens or returns its own asset
        // regardless of later list changes.
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentEquipment =product;
                // In picking mode the asset goes back to the caller as its id in string form, the
                // parcelable itself, and its name.
                if (assetFieldFlag) {
                    Intent intent = new Intent();
                    intent.putExtra("ASSET_ID", ""+currentEquipment.getInstalledProductId());
                    intent.putExtra("asset", currentEquipment);
                    intent.putExtra("ASSET_NAME", currentEquipment.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent newIntent = new Intent(AssetListActivity.this, InstalledProductActivity.class);
                    newIntent.putExtra("customer", customer);
                    newIntent.putExtra("workOrder", workOrder);
                    // Copies the status color onto the product before it is sent, stopping at the
                    // first status whose id matches.
                    if (customStatusList != null) {
                        for (ParcelableIdName status : customStatusList) {
                            if (currentEquipment.getStatusId() == status.getId()) {
                                if (status.getColor() != null && status.getColor().length() > 0) {
                                    currentEquipment.setCustomStatusColor(status.getColor());
                                }
                                break;
                            }
                        }
                    }

                    // Returning from the detail screen re-runs the last search or closes this
                    // screen, depending on finishValue.
                    newIntent.putExtra("installedProduct", currentEquipment);
                    startActivityForResult(newIntent, VIEW_EQUIPMENT_REQUESTCODE);
                }
            }
        });

        assetListTable.addView(row);
    }

    /**
     * Rebuilds the whole screen from equipmentList: looks up the views, clears both tables, adds
     * the header when maintenance services exist, sorts and adds the rows, then rebinds the
     * buttons, footer and action menu and resets the panels to simple search.
     */
    @Override
    public void updateFields() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
        application.getCurrencySymbol();


        // View references are looked up on every rebuild; the advanced panel and onActivityResult
        // rely on these fields being set here first.
        assetListTable = ((TableLayout)findViewById(R.id.asset_list_table));
        assetListHeaderTable = ((TableLayout)findViewById(R.id.asset_list_header_table));
        searchProductLayout = ((LinearLayout)findViewById(R.id.search_product_layout));
        addProductLayout = ((LinearLayout)findViewById(R.id.add_product_layout));
        advancedSearchProductLayout = ((LinearLayout)findViewById(R.id.advanced_search_product_layout));
        scanText = ((EditText)findViewById(R.id.advanced_search_scan_text));

        MobiWorkAndroidApplication application2 = (MobiWorkAndroidApplication) this.getApplication() ;
        Vector maintenanceServiceList = application2.getMaintenanceServiceList();
        assetListTable.removeAllViews() ;
        assetListHeaderTable.removeAllViews() ;

        if (maintenanceServiceList != null && maintenanceServiceList.size() > 0) {
            createHederRow();
        }

        if (equipmentList != null) {
            // Sorts equipmentList in place by name; pairs with a null product or null name compare
            // as equal and keep no defined order.
            Collections.sort(equipmentList, new Comparator<ParcelableInstalledProduct>() {
                @Override
                public int compare(ParcelableInstalledProduct lhs, ParcelableInstalledProduct rhs) {
                    if (lhs != null && rhs != null && lhs.getName() != null && rhs.getName() != null) {
                        return lhs.getName().compareTo(rhs.getName());
                    } else {
                        return 0;
                    }

                }
            });
            int i = 0;
            for (ParcelableInstalledProduct product : equipmentList) {
                createRow(assetListTable, product, i);
                i++;
            }
        }



        // Listeners are set again on each rebuild, replacing the previous ones on the same views.
        searchButton = (ImageView)findViewById(R.id.search_product);
        advancedSearchImage = (ImageView)findViewById(R.id.advanced_search_product);
        assetListViewImage = (ImageView)findViewById(R.id.asset_list_view);
        scanButton = (ImageView)findViewById(R.id.scan_product);


        searchText = (EditText)findViewById(R.id.search_product_string);

        // A simple search uses only the typed text as description, so any category or sku filter
        // from the advanced panel is dropped.
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchEquipmentList(searchText.getText().toString());
            }
        });

        advancedSearchImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateAdvancedSearchProductLayout();
            }
        });

        assetListViewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newIntent = new Intent(AssetListActivity.this, SearchEquipmentActivity.class);
                startActivity(newIntent);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });


        // Two footer slots are made but only the first, cancel, is filled.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // return to the caller as cancelled
                        Intent intent = new Intent();
                        intent.putExtra("BACKTO_RESULT", true);
                        intent.putExtra("cancelled", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        // Each rebuild returns to the simple search bar, which also closes the advanced panel
        // after an advanced search.
        searchProductLayout.setVisibility(LinearLayout.VISIBLE);
        addProductLayout.setVisibility(LinearLayout.GONE);
        advancedSearchProductLayout.setVisibility(LinearLayout.GONE);
        createActionMenu();
    }



    /**
     * Fills the action menu: advanced search and cancel always come first, then add and a second
     * cancel when they apply, then beacon scan in the next free slot. Unfilled slots of the 15
     * stay null before the base class builds the menu.
     */
    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[15];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAdvancedSearchProductLayout();
                    }
                });
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // return to the caller as cancelled
                        Intent intent = new Intent();
                        intent.putExtra("BACKTO_RESULT", true);
                        intent.putExtra("cancelled", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        // i is the next free slot; with add access and a customer, add goes to 2, cancel to 3 and
        // beacon scan to 4, while with neither beacon scan goes to 2.
        int i = 2;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
        // Only users allowed to add equipment get the add item; a result carrying an asset makes
        // onActivityResult re-run the current search.
        if (application.hasAccessTo(ActionTypeBO.ADD_EQUIPMENT)) {
            actionMenuItems[i] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent newIntent = new Intent(AssetListActivity.this, AddInstalledProductActivity.class);
                            if (workOrder != null) {
                                newIntent.putExtra("workOrder", workOrder);
                            }
                            if (customer != null) {
                                newIntent.putExtra("customer", customer);
                            }
                            newIntent.putExtra("assetTypeId", assetTypeId);
                            newIntent.putExtra("typeSingular", assetNameSingular);
                            startActivityForResult(newIntent, ADD_ASSET_REQUESTCODE);
                        }
                    });
            i++;
        }

        if (customer != null || workOrder != null) {
            actionMenuItems[i] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // return to the caller as cancelled
                            Intent intent = new Intent();
                            intent.putExtra("BACKTO_RESULT", true);
                            intent.putExtra("cancelled", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
            i++;
        }
        actionMenuItems[i] = new ActionMenuItem(getDrawableId("installed_products", R.drawable.installed_products), PrivateLabelConstantsBO.INSTALLED_PRODUCTS.getName(), R.string.icon_text_beacon_scan,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent newIntent = new Intent(AssetListActivity.this, ScanBeaconActivity.class);
                        startActivity(newIntent);
                    }
                });


        // The base class builds the menu from actionMenuItems, so the array must be filled before
        // this call.
        super.createActionMenu();

    }

    /**
     * Linear scan over the shown list; returns null when nothing matches and the last match when
     * ids repeat.
     */
    public ParcelableInstalledProduct getProductByID(long productId) {
        ParcelableInstalledProduct result = null;
        if (equipmentList != null) {
            for (ParcelableInstalledProduct p : equipmentList) {
                if (p.getInstalledProductId() == productId) {
                    result = p;
                }
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get the NfcAdapter object for the Android device
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // NfcAdapter.getDefaultAdapter returns null on devices without NFC, so dispatch is only
        // set up when an adapter exists.
        if (nfcAdapter != null) {
            // The pending intent targets this activity with FLAG_ACTIVITY_SINGLE_TOP, so NFC tags
            // found while it is in front arrive in onNewIntent instead of starting a new copy.
            pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // foreground dispatch should be disabled in the onPause method to avoid consuming NFC messages
        // when your activity isn't in the foreground
        if (nfcAdapter != null) {
            Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent != null && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
                Parcelable[] rawMessages =
                        intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMessages != null) {
                    NdefMessage[] messages = new NdefMessage[rawMessages.length];
                    for (int i = 0; i < rawMessages.length; i++) {
                        messages[i] = (NdefMessage) rawMessages[i];
                    }
                }
            }

            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {

            }
        }
    }

    /**
     * Switches to the advanced search panel, binds its views and fills the category spinner. The
     * spinner fields are set here first, which is why category results that arrive earlier leave
     * the spinners untouched.
     */
    private void updateAdvancedSearchProductLayout() {
        searchProductLayout.setVisibility(LinearLayout.GONE);
        addProductLayout.setVisibility(LinearLayout.GONE);
        advancedSearchProductLayout.setVisibility(LinearLayout.VISIBLE);

        final EditText advName = (EditText)findViewById(R.id.advanced_search_name);
        final EditText advSku = (EditText)findViewById(R.id.advanced_search_sku);
        categorySpinner   = (Spinner) this.findViewById(R.id.advanced_search_category);
        subCategorySpinner   = (Spinner) this.findViewById(R.id.advanced_search_sub_category);
        Button cancelButton = (Button)findViewById(R.id.advanced_search_cancel);
        Button submitButton = (Button)findViewById(R.id.advanced_search_search);
        ImageView advSearchScanImage = (ImageView)findViewById(R.id.advanced_search_scan_img);
        // scanText is looked up again here so the scan result in onActivityResult writes into this
        // panel's field.
        scanText = ((EditText)findViewById(R.id.advanced_search_scan_text));


        // ArrayAdapter for the category spinner
        updateCategory();


        advSearchScanImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds new criteria from the panel; the name box maps to the description, just
                // as in the simple search.
                ParcelableEquipmentSearch equipmentSearch = new ParcelableEquipmentSearch();
                equipmentSearch.setDesc(advName.getText().toString());
                equipmentSearch.setSku(advSku.getText().toString());
                // The "all" entries carry id 0, so leaving a spinner on its first item sends 0 for
                // that filter.
                equipmentSearch.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
                equipmentSearch.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
                // Clears the simple search text so it does not show a description that no longer
                // matches the advanced criteria.
                searchText.setText("");
                searchEquipmentList(equipmentSearch);
            }
        });
        // Cancel only switches back to the simple bar; the list and assetSearch stay as they were.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchProductLayout.setVisibility(LinearLayout.VISIBLE);
                addProductLayout.setVisibility(LinearLayout.GONE);
                advancedSearchProductLayout.setVisibility(LinearLayout.GONE);
            }
        });
    }

    /**
     * Routes results by request code: a scan starts a text search, a return from an add screen
     * refreshes or closes, and a return from the detail screen closes or refreshes depending on
     * finishValue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
        if (requestCode == QR_CODE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // These extras are read only when the scan returned RESULT_OK.
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                // Handle successful scan
                if (contents != null && contents.length() > 0) {
                    // The scanned text goes into both search fields so that either panel shows
                    // what was searched.
                    scanText.setText(contents);
                    searchText.setText(contents);
                    searchEquipmentList(contents) ;
                } else if (!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)){
                    finish();
                }

            } else {
                if (!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)){
                    finish();
                }
            }
        } else if (requestCode == ADD_EQUIPMENT_REQUESTCODE || requestCode == ADD_ASSET_REQUESTCODE) {
            // An "asset" extra means something was saved, so the current criteria are searched
            // again; a missing assetSearch becomes empty criteria, which lists all assets of this
            // type.
            if (data != null && data.hasExtra("asset")) {
                if (assetSearch == null) {
                    assetSearch = new ParcelableEquipmentSearch();
                }
                searchEquipmentList(assetSearch) ;
            } else {
                // Only the add screen opened after a failed scan closes this screen when nothing
                // was saved; the menu's add item just returns to the list.
                if (requestCode == ADD_EQUIPMENT_REQUESTCODE) {
                    finish();
                }
            }
        } else if (requestCode == VIEW_EQUIPMENT_REQUESTCODE) {
            // finishValue stays 0 unless the detail screen returned RESULT_OK with data, so a
            // plain back press leads to a refresh.
            int finishValue = 0;
            if (resultCode == RESULT_OK && data != null) {
                finishValue = data.getIntExtra("finishValue", 0);
            }
            // A value of 1 closes this screen as well; any other value refreshes the list with the
            // last criteria.
            if (finishValue == 1) {
                finish();
            } else {
                if (assetSearch == null) {
                    assetSearch = new ParcelableEquipmentSearch();
                }
                searchEquipmentList(assetSearch) ;
            }
        }


    }


    /**
     * Back closes without setting a result, unlike the cancel items, which return RESULT_OK with
     * cancelled set.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Clears the custom properties table when this layout contains one; nothing happens when it is
     * absent.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout)this.findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
        }
    }

    /**
     * Releases drawables held by the custom properties table and the root view, drops the drawable
     * manager and then asks the runtime to collect garbage.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
        if ( customPropertiesTableLayout != null) {
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }
        unbindDrawables(this.findViewById(R.id.customer_view_root));
        if (drawableManager != null) {
            drawableManager = null;
        }
        System.gc();
    }


    /**
     * Refills the category spinner with an "all" entry of id 0 followed by every loaded category.
     * Does nothing until the advanced panel has set categorySpinner, and shows only "all" while
     * categories are not yet loaded.
     */
    private void updateCategory() {
        if (categorySpinner != null) {
            final ArrayAdapter categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categoryAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_category_all)));
            if (productCategoryList != null && productCategoryList.size() > 0) {
                for (ParcelableProductCategory productCategory : productCategoryList) {
                    categoryAdapter.add(new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName()));
                }
            }
            categorySpinner.setAdapter(categoryAdapter);
            // A new listener goes with each new adapter, so a selection is always read from the
            // adapter built in the same call.
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing "all" gives id 0, which normally matches no category, so the
                    // sub-category spinner falls back to just its own "all" entry.
                    AdapterItem adapterItem = (AdapterItem) categoryAdapter.getItem(position);
                    // refresh the sub category choices for the selected category
                    updateSubCategory(adapterItem.getId());

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Rebuilds the sub-category spinner for one category: an "all" entry of id 0, then that
     * category's sub-categories. An unknown id or one without sub-categories leaves only "all".
     */
    private void updateSubCategory(long categoryId) {
        List<ParcelableProductSubCategory> subCategoryList = this.getSubCategories(categoryId);
        if (subCategorySpinner != null) {
            final ArrayAdapter subCategoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subCategoryAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_sub_category_all)));
            if (subCategoryList != null && subCategoryList.size() > 0) {
                for (ParcelableProductSubCategory subCategory : subCategoryList) {
                    subCategoryAdapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()));
                }
            }
            subCategorySpinner.setAdapter(subCategoryAdapter);
        }
    }

    /**
     * Returns the sub-category list of the first category with this id, or null when categories
     * are not loaded or none matches.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
        if (productCategoryList != null && productCategoryList.size() > 0) {
            for (ParcelableProductCategory productCategory : productCategoryList) {
                if (productCategory.getProductCategoryId() == categoryId) {
                    return productCategory.getSubCategoryList();
                }
            }
        }
        return null;
    }

    /**
     * Writes the shown list to the application cache only for untyped screens, so a type-filtered
     * subset never replaces the shared list that createUI filters from.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (assetTypeId <= 0) {
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
            if (equipmentList != null) {
                application.setAssetList(equipmentList);
            }
        }

    }

    /**
     * Restores the list from the application cache under the same untyped-screen condition used
     * when saving; a null cache keeps the current list.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (assetTypeId <= 0) {
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
            if (application.getAssetList() != null) {
                equipmentList = application.getAssetList();
            }
        }
    }
}
