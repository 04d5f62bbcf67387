/*
 * Shows a searchable product catalog and lets the user open products, add them and adjust their
 * stock. createUI sets the layout and title, sends asynchronous requests for the category list and
 * a product search, then calls updateFields() to bind views and listeners. Replies come back
 * through updateFields(BaseQueryResultsDTO), which switches on the query type, stores the list and
 * re-renders. Tapping a row opens ProductViewActivity, while scanning and adding a product return
 * through onActivityResult and trigger a new search or a re-render. The products list,
 * productSearch, currentProduct, inventoryType and the loading, unloading and remove flags are
 * shared across these callbacks.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Fields used here but not declared here, such as drawableManager, formMap, fieldMap,
 * actionMenuItems and busyScrolling, come from FormEditBaseActivity. The scroll listener interface
 * is implemented only to track whether the list is moving.
 */
public class ProductCatalogActivity extends FormEditBaseActivity implements AbsListView.OnScrollListener {

    /**
     * Request codes passed to startActivityForResult and scan(); onActivityResult matches on them
     * to choose how each returning screen is handled, so they must stay distinct from one another.
     */
    private static final int QR_CODE_REQUESTCODE = 2131;
    private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
    private static final int PRODUCT_VIEW_REQUESTCODE = 1961;
    /**
     * Id of the managed cart dialog that removeCartDialog discards.
     */
    private static final int SHOW_CART_DIALOG_ID = 1957;
    private ListView listView = null;
    private ParcelableProduct currentProduct = null;
    private ParcelableProductSearch productSearch;
    private ParcelableStore store;
    /**
     * Latest search results; null until the first product search reply arrives, and updateFields()
     * leaves the list view untouched while it is null.
     */
    List<ParcelableProduct> products = null;
    private LinearLayout searchProductLayout;
    private LinearLayout advancedSearchProductLayout;
    private LinearLayout addInventoryLayout;
    private LinearLayout headerLayout = null;
    private ImageView searchButton, advancedSearchImage, scanButton;
    private LinearLayout addButtonLayout;
    private Button addButton;
    private EditText searchText;
    private Spinner categorySpinner, subCategorySpinner, supplierSpinner;
    private CheckBox allSerialNmbersChecked;
    private ParcelableSalesOrder salesOrder;
    private EditText purchaseRef;
    private EditText supplierName;
    private TableRow supplierNameRow;
    ParcelableInvoiceItem invoiceItem = null;
    ParcelableFilledForm filledForm = null;
    private ParcelableMobiField mobiField;

    /**
     * Starts at 3, but createUI overwrites it with 1 before any search, and onRestoreInstanceState
     * can replace it again; it is stamped into warehouse search requests and decides which action
     * menu items and store handling apply.
     */
    private int inventoryType = 3;
    /**
     * Defaults to 1 unless the launching intent carries a productType extra; it is used for the
     * default all-products search and passed to AddProductActivity.
     */
    private int productType = 1;
    private List<ParcelableProductCategory> productCategoryList;
    private List<ParcelableProductSupplier> productSupplierList;
    /**
     * Serial numbers ticked in rows built by addSerialNumberCheckRow; because it is a set, two
     * rows with the same value share one entry, and unticking either row removes it.
     */
    private Set<String> selectedSerialNumbers = new HashSet<String>();
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    /**
     * removeInventoryMode switches the inventory form between adding and removing stock.
     * loadingMode and unloadingMode are set by the action menu before a scan and are cleared only
     * when that scan is cancelled; these two survive recreation through the saved instance state.
     */
    private boolean addInventoryMode = false;
    private boolean removeInventoryMode = false;
    private boolean loadingMode = false;
    private boolean unloadingMode = false;

    /**
     * Create the Context Menu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Delegates entirely to the base class; updateFields() registers the product list for
        // context menus, so any entries that appear come from there.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Create the Basic UI of the Class
     */

    @Override
    public void createUI() {

        // The layout must be set before updateFields() looks up its views by id.
        layoutId = R.layout.product_inventory;

        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        // Forces inventoryType to 1 here, so the field's initial value of 3 does not reach any
        // request sent from this method.
        inventoryType = 1;
        if (extras != null && extras.containsKey("productType")) {
            productType = extras.getInt("productType");
        }
        // The default title string is replaced by the application's plural name for the product
        // entity when one is configured and non-empty.
        this.title = getResources().getString(R.string.product_catalog_title);
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        String productCustomName = app.getEntityPlural(MobiWorkEntityType.PRODUCT.getId());
        if (productCustomName != null && !productCustomName.isEmpty()) {
            this.title = productCustomName;
        }
        // The drawable manager gets the server address and SSL flag before updateFields() hands it
        // to the list adapters.
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        // Both requests run asynchronously. updateFields() is called right after them so that
        // searchProductLayout and the other views are bound before the replies arrive, because
        // their handler uses those views. With products still null at this point, the list itself
        // is not filled yet.
        getProductCategoryList();
        getProductList(productSearch);
        updateFields();
        useNaturalOrientation = true;
    }

    public void removeProductDialog() {

    }


    /**
     * Single entry point for every search in this screen; it routes to the warehouse search.
     */
    private void getProductList(ParcelableProductSearch search) {
        getWarehouseProductList(search);
    }

    /**
     * Builds a QUERY_SEARCH_PRODUCT_LIST request. A null search becomes a default one that asks
     * for all products of productType with no description. A supplied search is kept as is, except
     * that fromCache is turned off. In both cases inventoryType is stamped on, and the object is
     * stored in productSearch so that updateFields() can later check its SKU. Example: typing
     * "drill" and tapping search sends desc "drill", fromCache false and inventoryType 1, with
     * productType left at the ParcelableProductSearch default.
     */
    private void getWarehouseProductList(ParcelableProductSearch search) {
        BaseAsyncTask queryTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        MobiWorkAndroidApplication mainApp = ((MobiWorkAndroidApplication) getApplication());
        // The caller's object is kept and modified in place, so the caller sees the fromCache and
        // inventoryType changes.
        this.productSearch = search;
        if (this.productSearch == null) {
            this.productSearch = new ParcelableProductSearch();
            this.productSearch.setDesc(null);
            this.productSearch.setFromCache(false);
            this.productSearch.setProductType(productType);
            this.productSearch.setAllProducts(true);
        } else {
            this.productSearch.setFromCache(false);
        }
        this.productSearch.setInventoryType(inventoryType);
        queryRequest.addAttribute("searchProduct", this.productSearch);
        queryTask.execute(queryRequest);
    }


    /**
     * Builds the same request as getWarehouseProductList, with the same defaults for a null
     * search.
     */
    private void getLocalProductList(ParcelableProductSearch search) {
        BaseAsyncTask queryTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        this.productSearch = search;
        if (this.productSearch == null) {
            this.productSearch = new ParcelableProductSearch();
            this.productSearch.setDesc(null);
            this.productSearch.setFromCache(false);
            this.productSearch.setProductType(productType);
            this.productSearch.setAllProducts(true);
        } else {
            this.productSearch.setFromCache(false);
        }
        this.productSearch.setInventoryType(inventoryType);
        queryRequest.addAttribute("searchProduct", this.productSearch);
        queryTask.execute(queryRequest);
    }

    /**
     * Unlike the other search builders, this one forces inventoryType 4 and productType 1
     * regardless of the fields, and adds the store id only when a store is set.
     */
    private void getStoreProductList(ParcelableProductSearch search) {
        BaseAsyncTask queryTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        this.productSearch = search;
        if (this.productSearch == null) {
            this.productSearch = new ParcelableProductSearch();
        }
        this.productSearch.setInventoryType(4);
        if (this.store != null) {
            this.productSearch.setStoreId(this.store.getStoreId());
        }
        this.productSearch.setProductType(1);
        queryRequest.addAttribute("searchProduct", this.productSearch);
        queryTask.execute(queryRequest);
    }

    /**
     * Result handler for the asynchronous requests sent from this screen. It branches on query
     * type, and replies of any other type are ignored.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {

        // A product search reply replaces the whole list. An empty or null list still re-renders,
        // but a short toast is shown first. The simple search bar is then shown again and the
        // advanced panel hidden, so an advanced search ends back on the main list.
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
            this.queryResult = queryResults;
            this.products = ((ListQueryResultsDTO) queryResults).getList();
            if (this.products == null || this.products.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
            }
            updateFields();
            searchProductLayout.setVisibility(View.VISIBLE);
            advancedSearchProductLayout.setVisibility(View.GONE);
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // A recipient reply rebuilds the custom form only when a list came back.
            this.customFieldUserList = ((ListQueryResultsDTO) queryResults).getList();
            if (customFieldUserList != null) {
                updateDefaultForms();
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
            // A category reply is applied only on STATUS_SUCCESS. The category spinner is rebuilt
            // and the sub-category spinner is refilled for id 0, which leaves only its "all" entry
            // unless some category has id 0.
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.productCategoryList = ((ListQueryResultsDTO) queryResults).getList();
                updateCategory();
                updateSubCategory(0);
            }
        }

    }

    /**
     * Looks up the views again on every call, then binds the list only when products is non-null;
     * with null products, any earlier adapter stays on screen. It reattaches the button listeners
     * and rebuilds the action menu, so it can run again after each search or returning screen
     * without stacking listeners, because setOnClickListener replaces the previous one.
     */
    @Override
    public void updateFields() {
        MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication) getApplication());
        String shortCurrencyName = app.getCurrencySymbol();
        listView = (ListView) findViewById(R.id.it_capture_product_list);
        searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);
        addInventoryLayout = (LinearLayout) findViewById(R.id.it_add_inventory_layout);
        advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);
        headerLayout = (LinearLayout) findViewById(R.id.it_header_layout);
        addButton = (Button) findViewById(R.id.add_new_button);
        addButtonLayout = (LinearLayout) findViewById(R.id.add_button_layout);

        // These permission checks are inverted: holding CANNOT_VIEW_PRODUCT_PRICE or
        // CANNOT_VIEW_PRODUCT_COST passes false for showPrice or showCost to the adapters.
        boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
        boolean showCost = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
        int decimalPrecision = app.getCurrencyDecimalPrecision();

        ListAdapter adapter = null;
        if (products != null) {
            // Sort by name unless the search was done by SKU
            if (this.productSearch == null || this.productSearch.getSku() == null || this.productSearch.getSku().isEmpty()) {
                Collections.sort(products, new Comparator<ParcelableProduct>() {
                    @Override
                    public int compare(ParcelableProduct p1, ParcelableProduct p2) {
                        // Null entries compare as equal to anything, but both names are
                        // dereferenced, so every non-null product needs a non-null name for the
                        // sort to finish.
                        if (p1 == null || p2 == null) {
                            return 0;
                        }

                        return p1.getName().compareTo(p2.getName());
                    }

                });
            }

            // The header is hidden whenever a list is bound, even an empty one.
            headerLayout.setVisibility(View.GONE);
            // The application setting picks between the image adapter and the plain adapter; both
            // get the same currency, pricing, drawable manager and token arguments.
            if (app.isShowProductImagesInDevice()) {
                adapter = new SearchProductImageListAdapter(products, this, shortCurrencyName, showPrice, showCost, false, drawableManager,
                        app.getTokenId(), decimalPrecision);
            } else {
                adapter = new SearchProductListAdapter(products, this, shortCurrencyName, showPrice, showCost, false, drawableManager, app.getTokenId(),
                        decimalPrecision);
            }
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            // The adapter is captured so that the click handler reads the tapped position from the
            // exact adapter bound here.
            final ListAdapter finalAdapter = adapter;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped product is kept in currentProduct, which the inventory dialog
                    // handler and form read later, and is then opened for viewing; that screen's
                    // result returns under PRODUCT_VIEW_REQUESTCODE.
                    currentProduct = (ParcelableProduct) finalAdapter.getItem(position);
                    Intent result = new Intent(ProductCatalogActivity.this, ProductViewActivity.class);
                    result.putExtra("product", currentProduct);
                    startActivityForResult(result, PRODUCT_VIEW_REQUESTCODE);
                }
            });
            registerForContextMenu(listView);
        }

        searchButton = (ImageView) findViewById(R.id.it_search_product);
        advancedSearchImage = (ImageView) findViewById(R.id.it_advanced_search_product);
        scanButton = (ImageView) findViewById(R.id.it_advanced_search_scan_img);
        searchText = (EditText) findViewById(R.id.it_search_product_string);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, then searches by description only. A new search object
                // is built, so SKU and category filters from an earlier advanced search are
                // dropped.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ParcelableProductSearch search = new ParcelableProductSearch();
                search.setDesc(searchText.getText().toString());
                getProductList(search);
            }
        });
        advancedSearchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateAdvancedSearchProductLayout();

            }
        });

        // Starts a scan under QR_CODE_REQUESTCODE; the scanned text becomes a description search
        // in onActivityResult.
        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });
        this.footerItems = new FooterItem[2];
        // The add button row is shown only to users with ADD_PRODUCTS access. It opens
        // AddProductActivity with the current inventory and product types, and a returned product
        // is handled in onActivityResult.
        if (app.hasAccessTo(ActionTypeBO.ADD_PRODUCTS)) {
            addButtonLayout.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent result;
                    result = new Intent(ProductCatalogActivity.this, AddProductActivity.class);
                    result.putExtra("inventoryType", inventoryType);
                    result.putExtra("productType", productType);
                    startActivityForResult(result, ADD_NEW_PRODUCT_REQUESTCODE);
                }
            });
        } else {
            addButtonLayout.setVisibility(View.GONE);
        }
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        // Six slots are allocated, but only the first two are always filled. Slots 2 and 3 are
        // filled only when inventoryType is 2, and the rest stay null before the base class builds
        // the menu.
        actionMenuItems = new ActionMenuItem[6];
        actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(),
                R.string.icon_text_adv_search, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateAdvancedSearchProductLayout();
            }
        });
        // When inventoryType is 4, the add action goes to AddCatalogProductActivity with
        // addToStoreFlag set; otherwise it behaves like the add button in updateFields.
        if (inventoryType == 4) {
            actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
                    R.string.icon_text_add_new_product, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent result;
                    result = new Intent(ProductCatalogActivity.this, AddCatalogProductActivity.class);
                    result.putExtra("addToStoreFlag", true);
                    startActivityForResult(result, ADD_NEW_PRODUCT_REQUESTCODE);
                }
            });
        } else {
            actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
                    R.string.icon_text_add_new_product, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent result;
                    result = new Intent(ProductCatalogActivity.this, AddProductActivity.class);
                    result.putExtra("inventoryType", inventoryType);
                    result.putExtra("productType", productType);
                    startActivityForResult(result, ADD_NEW_PRODUCT_REQUESTCODE);
                }
            });
        }
        // The loading and unloading actions set opposite flags before scanning, so at most one of
        // the two is true at a time.
        if (inventoryType == 2) {
            actionMenuItems[2] = new ActionMenuItem(this.getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.NAV_ASSETS.getName(),
                    R.string.icon_text_start_loading, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingMode = true;
                    unloadingMode = false;
                    scan(QR_CODE_REQUESTCODE);
                }
            });
            actionMenuItems[3] = new ActionMenuItem(this.getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.NAV_ASSETS.getName(),
                    R.string.icon_text_start_unloading, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    unloadingMode = true;
                    loadingMode = false;
                    scan(QR_CODE_REQUESTCODE);
                }
            });
        }
        // Called last so that the base class sees the filled array.
        super.createActionMenu();
    }

    /**
     * Remove the Shopping Cart Dialog
     */

    public void removeCartDialog() {
        // Discards the managed dialog with SHOW_CART_DIALOG_ID, so that it is created again the
        // next time it is requested.
        removeDialog(SHOW_CART_DIALOG_ID);
    }

    /**
     * Linear scan over the loaded products that does not stop at the first hit, so with duplicate
     * ids the last matching product is returned. It returns null when products is null or nothing
     * matches.
     */
    public ParcelableProduct getProductByID(long itemID) {
        ParcelableProduct product = null;
        if (products != null) {
            Iterator<ParcelableProduct> iterator = products.iterator();
            while (iterator.hasNext()) {
                ParcelableProduct p = iterator.next();
                if (p.getProductId() == itemID) {
                    product = p;
                }
            }
        }
        return product;
    }

    /**
     * Swaps in the advanced search panel and rewires its controls each time it opens. The category
     * spinner is refilled from productCategoryList, and its selection listener keeps the
     * sub-category spinner in step.
     */
    private void updateAdvancedSearchProductLayout() {
        searchProductLayout.setVisibility(View.GONE);
        addInventoryLayout.setVisibility(View.GONE);
        advancedSearchProductLayout.setVisibility(View.VISIBLE);

        final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
        final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);
        categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
        subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
        Button advancedCancelButton = (Button) findViewById(R.id.advanced_search_cancel);
        Button advancedSearchButton = (Button) findViewById(R.id.advanced_search_search);
        updateCategory();

        advancedSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParcelableProductSearch search = new ParcelableProductSearch();
                search.setDesc(advName.getText().toString());
                search.setSku(advSku.getText().toString());
                // The category spinner's first entry is "all" with id 0, so leaving it unchanged
                // sends category 0. The SKU is sent even when empty; updateFields() treats an
                // empty SKU like none and still sorts the results by name.
                AdapterItem item = (AdapterItem) categorySpinner.getSelectedItem();
                search.setCategoryId(item.getId());
                item = (AdapterItem) subCategorySpinner.getSelectedItem();
                search.setSubCategoryId(item.getId());
                // The quick search box is cleared so that it does not show stale text next to the
                // advanced results.
                searchText.setText("");
                getProductList(search);
            }
        });

        // Cancel only switches the panels back; no search is sent and the current list is kept.
        advancedCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProductLayout.setVisibility(View.VISIBLE);
                addInventoryLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the product in a QUERY_ADD_PRODUCT_INVENTORY request. When inventoryType is 4 and a
     * store is set, the product is first marked for the store and given the store's id.
     */
    protected void addProductInventory(ParcelableProduct product) {
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY);
        dto.addAttribute("product", product);
        if (inventoryType == 4 && store != null) {
            product.setAddToStore(true);
            product.setStoreId(store.getStoreId());
        }
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(dto);
    }

    /**
     * Mirror of addProductInventory for removal, with the same store handling.
     */
    protected void removeProductInventory(ParcelableProduct product) {
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_PRODUCT_INVENTORY);
        dto.addAttribute("product", product);
        if (inventoryType == 4 && store != null) {
            product.setAddToStore(true);
            product.setStoreId(store.getStoreId());
        }
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(dto);
    }

    /**
     * Shows the add or remove stock form for currentProduct, filling in its name, details and
     * current quantity and rebuilding the supplier spinner. The same form serves both directions;
     * removeInventoryMode changes only the quantity label, the validation and the request sent on
     * submit.
     */
    private void updateAddInventoryLayout() {
        searchProductLayout.setVisibility(View.GONE);
        addInventoryLayout.setVisibility(View.VISIBLE);
        advancedSearchProductLayout.setVisibility(View.GONE);
        TextView nameView = (TextView) findViewById(R.id.add_inventory_product_name);
        TextView detailView = (TextView) findViewById(R.id.add_inventory_product_details);
        TextView qtyTextView = (TextView) findViewById(R.id.add_inventory_product_currentQty);
        TextView addQtyTextView = (TextView) findViewById(R.id.add_inventory_product_add_qty_text);
        final EditText productAddQuantity = (EditText) findViewById(R.id.add_inventory_product_add_qty);
        final EditText cost = (EditText) findViewById(R.id.add_inventory_product_cost);
        supplierSpinner = (Spinner) findViewById(R.id.add_inventory_product_supplier);
        final EditText supplierNameText = (EditText) findViewById(R.id.add_inventory_product_supplier_name);
        supplierNameRow = (TableRow) findViewById(R.id.add_inventory_product_supplier_name_row);

        final EditText purchaseRefText = (EditText) findViewById(R.id.add_inventory_product_purchase_ref);
        Button cancelInventoryButton = (Button) findViewById(R.id.add_inventory_cancel);
        Button addInventoryButton = (Button) findViewById(R.id.add_inventory_add);
        updateSupplier();
        if (removeInventoryMode) {
            addQtyTextView.setText(getResources().getString(R.string.add_inventory_product_remove_qty));
        } else {
            addQtyTextView.setText(getResources().getString(R.string.add_inventory_product_add_qty));
        }
        if (currentProduct != null) {
            nameView.setText(currentProduct.getName());
            // The details join the description and a line break with the model and serial numbers,
            // each included only when non-null. Example: description "Cable", model "X1" and no
            // serials give "Cable\n X1".
            StringBuilder details = new StringBuilder();
            if (currentProduct.getDesc() != null) {
                details.append(currentProduct.getDesc());
                details.append("\n");
            }
            if (currentProduct.getModel() != null) {
                details.append(" " + currentProduct.getModel());
            }
            if (currentProduct.getSerialNumbers() != null) {
                details.append(" " + currentProduct.getSerialNumbers());
            }
            detailView.setText(details.toString());
            // Concatenating with an empty string turns the quantity into text for setText.
            qtyTextView.setText("" + currentProduct.getQty());
        }

        addInventoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edits are set on a new ParcelableProduct built from currentProduct's DTO,
                // not on currentProduct itself.
                ParcelableProduct product = new ParcelableProduct(currentProduct.convertToDto());
                // Cost and quantity are parsed through StringUtil with a default of 0 passed in.
                double costValue = StringUtil.getDoubleValue(cost.getText().toString(), 0);
                // The supplier id comes from the spinner: 0 for none, -1 for a new supplier, or
                // the id of a loaded supplier. The name field's text is sent whenever a spinner
                // item is selected.
                AdapterItem item = (AdapterItem) supplierSpinner.getSelectedItem();
                if (item != null) {
                    product.setProductSupplierId(item.getId());
                    product.setProductSupplierName(supplierNameText.getText().toString());
                }

                product.setPurchaseRef(purchaseRefText.getText().toString());
                product.setCost(costValue);
                int addQty = StringUtil.getIntValue(productAddQuantity.getText().toString(), 0);
                String errorMessage = null;
                // The quantity must be positive, and when removing it may not exceed the current
                // stock. Example: with 3 in stock, removing 5 shows the less-than error and
                // removing 2 is sent. An entry that parses to 0 asks for a quantity instead.
                if (addQty > 0) {
                    product.setQty(addQty);
                    if (removeInventoryMode && currentProduct.getQty() < addQty) {
                        errorMessage = getResources().getString(R.string.enter_less_than_quantity);
                    }
                } else {
                    if (removeInventoryMode) {
                        errorMessage = getResources().getString(R.string.enter_quantity_to_remove);
                    } else {
                        errorMessage = getResources().getString(R.string.enter_quantity_to_add);
                    }
                }
                product.setInventoryTypeId(inventoryType);
                // Nothing is sent while an error message is set; the toast shows the message and
                // the form stays open.
                if (errorMessage == null) {
                    if (removeInventoryMode) {
                        removeProductInventory(product);
                    } else {
                        addProductInventory(product);
                    }
                } else {
                    Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancelInventoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProductLayout.setVisibility(View.VISIBLE);
                addInventoryLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Show the Item Menu
     */

    protected void showSalesItemMenuDialog() {
        // Offers add, remove and remove-all for currentProduct. The AdapterItem ids 0 to 2 match
        // the list positions, which the click handler receives as which.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        adapter.add(new AdapterItem(0, getResources().getString(R.string.inventory_add)));
        adapter.add(new AdapterItem(1, getResources().getString(R.string.inventory_remove)));
        adapter.add(new AdapterItem(2, getResources().getString(R.string.inventory_remove_all)));
        // The same handler serves both the list taps and the cancel button.
        builder.setAdapter(adapter, new ShowMenuDialogButtonClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler()).create();
        builder.show();
    }

    /**
     * Dispatches the choice by list position. The cancel button reports
     * DialogInterface.BUTTON_POSITIVE, which is -1, so it matches no branch and only dismisses the
     * dialog. Nothing happens at all when no product has been selected.
     */
    private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (currentProduct == null) {
                return;
            } else if (which == 0) {
                removeInventoryMode = false;
                updateAddInventoryLayout();

            } else if (which == 1) {
                removeInventoryMode = true;
                updateAddInventoryLayout();
            } else if (which == 2) {
                // Remove-all sends the product unchanged apart from its inventory type and store
                // id, so the request carries the quantity currentProduct already holds. The store
                // id is set whenever a store exists, and removeProductInventory adds the store
                // flag only for inventoryType 4.
                ParcelableProduct product = new ParcelableProduct(currentProduct.convertToDto());
                product.setInventoryTypeId(inventoryType);
                if (store != null) {
                    product.setStoreId(store.getStoreId());
                }
                removeProductInventory(product);
                removeInventoryMode = false;
            }
        }
    }

    /**
     * Rebuilds the supplier choices as "none" (id 0), then "new" (id -1), then each loaded
     * supplier. The name row starts hidden and is shown only while "new" is selected; if the
     * spinner view is missing, the row is shown instead. updateAddInventoryLayout looks up
     * supplierNameRow just before calling this.
     */
    private void updateSupplier() {
        if (supplierSpinner != null) {
            supplierNameRow.setVisibility(View.GONE);
            final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_supplier_none)));
            statusTypeAdapter.add(new AdapterItem(-1, getResources().getString(R.string.product_supplier_new)));
            if (productSupplierList != null && productSupplierList.size() > 0) {
                for (ParcelableProductSupplier supplier : productSupplierList) {
                    statusTypeAdapter.add(new AdapterItem(supplier.getProductSupplierId(), supplier.getName()));
                }
            }

            supplierSpinner.setAdapter(statusTypeAdapter);
            Log.d("MobiDebug", "Supplier Spinner adding options");
            supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Show the name field only for the "new supplier" entry
                    AdapterItem item = statusTypeAdapter.getItem(position);
                    if (item.getId() == -1) {
                        supplierNameRow.setVisibility(View.VISIBLE);
                    } else {
                        supplierNameRow.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            supplierNameRow.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Handles scanned codes and the results of the product view and add screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ParcelableProduct newProduct;

        // A successful scan fills the search box and runs a description search for the scanned
        // text. A cancelled or failed scan matters only in loading or unloading mode, where both
        // flags are cleared and a search with an empty description reloads the list.
        if (requestCode == QR_CODE_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                searchText.setText(contents);
                // A fresh search object replaces productSearch, so earlier SKU or category filters
                // do not carry over and the results are sorted by name.
                productSearch = new ParcelableProductSearch();
                productSearch.setDesc(contents);
                getProductList(productSearch);
            } else if (loadingMode || unloadingMode) {
                loadingMode = false;
                unloadingMode = false;
                productSearch = new ParcelableProductSearch();
                productSearch.setDesc("");
                getProductList(productSearch);
            }
        } else if (requestCode == PRODUCT_VIEW_REQUESTCODE) {
            // Returning from the product view re-renders and re-sorts the list already in memory;
            // no new search is sent.
            if (resultCode == Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_OK) {
                    updateFields();
                }
            }
        } else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_OK) {
                    // A returned product is appended to the in-memory list when one exists,
                    // becomes currentProduct and is opened straight away in the product view. When
                    // that view returns OK, the list is re-rendered and sorted with the new
                    // product in place. With no product extra, or a null one, the list is simply
                    // re-rendered.
                    if (intent.hasExtra("product")) {
                        newProduct = intent.getParcelableExtra("product");
                        if (newProduct != null) {
                            currentProduct = newProduct;
                            if (products != null) {
                                products.add(newProduct);
                            }
                            Intent result = new Intent(this, ProductViewActivity.class);
                            result.putExtra("product", currentProduct);
                            startActivityForResult(result, PRODUCT_VIEW_REQUESTCODE);
                        } else {
                            updateFields();
                        }
                    } else {
                        updateFields();
                    }
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of running the default back handling.
        finish();
    }

    /**
     * Rebuilds the custom property form. The table is emptied; then, only when mobiField has a
     * sub-form, the form and field maps are cleared and refilled from it before createForm draws
     * filledForm into the table. Clearing first keeps entries from an earlier build out of the new
     * one.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            if (mobiField != null) {
                if (mobiField.getSubForm() != null) {
                    formMap.clear();
                    fieldMap.clear();
                    addFormAndFieldsToMap(mobiField.getSubForm());
                    createForm(filledForm, customPropertiesTableLayout, "", this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*
         * Release drawables held by the views
         */

        if (customPropertiesTableLayout != null) {
            // After the base teardown, drawables are unbound from the custom property table and
            // the root view, and the drawable manager reference is dropped before garbage
            // collection is requested.
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }
        unbindDrawables(findViewById(R.id.customer_view_root));
        if (drawableManager != null) {
            drawableManager = null;
        }
        System.gc();
    }

    /**
     * Fills the category spinner with an "all" entry (id 0) followed by each loaded category, in
     * list order. Selecting any entry refills the sub-category spinner for that id. This does
     * nothing until the advanced search panel has looked up the spinner.
     */
    private void updateCategory() {
        if (categorySpinner != null) {
            final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
            if (productCategoryList != null && productCategoryList.size() > 0) {
                for (ParcelableProductCategory category : productCategoryList) {
                    statusTypeAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
                }
            }
            categorySpinner.setAdapter(statusTypeAdapter);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AdapterItem item = statusTypeAdapter.getItem(position);
                    updateSubCategory(item.getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    /**
     * Looks up the chosen category's sub-categories, then rebuilds the spinner with an "all" entry
     * (id 0) followed by them. With no matching category, or an empty list, only "all" remains.
     */
    private void updateSubCategory(long categoryId) {
        List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);
        if (subCategorySpinner != null) {
            final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
            if (subCategoryList != null && subCategoryList.size() > 0) {
                for (ParcelableProductSubCategory subCategory : subCategoryList) {
                    statusTypeAdapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()));
                }
            }
            subCategorySpinner.setAdapter(statusTypeAdapter);
        }
    }

    /**
     * Returns the sub-category list of the first category whose id equals categoryId, or null when
     * the categories are not loaded or none match.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
        List<ParcelableProductSubCategory> subCategories = null;
        if (productCategoryList != null && productCategoryList.size() > 0) {
            for (ParcelableProductCategory category : productCategoryList) {
                if (category.getProductCategoryId() == categoryId) {
                    return category.getSubCategoryList();
                }
            }
        }
        return subCategories;
    }

    /**
     * Requests the category list in the background with no progress dialog and with the task's
     * error processing turned off; the reply is handled in updateFields(BaseQueryResultsDTO).
     */
    public void getProductCategoryList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    /**
     * Appends a one-cell table row that holds val in the property header style, with small
     * margins; the zero width and weight of 1 let the text fill the row.
     */
    private void addHeaderRow(String val, TableLayout tl, Context ctx) {
        TableRow headerRow = new TableRow(ctx);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(2, 2, 10, 2);
        headerRow.setLayoutParams(rowParams);
        TextView valueTextView = new TextView(ctx);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        valueTextView.setLayoutParams(params2);
        valueTextView.setText(val);
        valueTextView.setTextAppearance(ctx, R.style.propertyHeaderAppearance);
        headerRow.addView(valueTextView);
        tl.addView(headerRow);
    }

    /**
     * Appends a row with a checkbox and a label, split 20/80 by weight, and keeps the checkbox in
     * allSerialNmbersChecked; no listener is attached to it here.
     */
    private void addSelectAllRow(String val, TableLayout tl, Context ctx) {
        TableRow addrRow = new TableRow(ctx);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(2, 2, 10, 2);
        addrRow.setLayoutParams(rowParams);
        CheckBox checkBox = new CheckBox(ctx);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
        checkBox.setLayoutParams(params2);
        addrRow.addView(checkBox);
        allSerialNmbersChecked = checkBox;
        TextView valueTextView = new TextView(ctx);
        TableRow.LayoutParams params3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
        valueTextView.setLayoutParams(params3);
        valueTextView.setText(val);
        addrRow.addView(valueTextView);
        tl.addView(addrRow);
    }

    /**
     * Appends a checkbox row for one serial number, laid out like the select-all row. The checkbox
     * is added to serialNumberCheckBoxList, and its listener adds val to selectedSerialNumbers
     * when ticked and removes it when unticked.
     */
    private void addSerialNumberCheckRow(final String val, TableLayout tl, Context ctx) {
        TableRow addrRow = new TableRow(ctx);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(2, 2, 10, 2);
        addrRow.setLayoutParams(rowParams);
        CheckBox checkBox = new CheckBox(ctx);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
        checkBox.setLayoutParams(params2);
        addrRow.addView(checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedSerialNumbers.add(val);
                } else if (selectedSerialNumbers.contains(val)) {
                    selectedSerialNumbers.remove(val);
                }

            }
        });
        serialNumberCheckBoxList.add(checkBox);
        TextView valueTextView = new TextView(ctx);
        TableRow.LayoutParams params3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
        valueTextView.setLayoutParams(params3);
        valueTextView.setText(val);

        addrRow.addView(valueTextView);
        tl.addView(addrRow);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the two scan mode flags and inventoryType are saved; search results, the current
        // product and removeInventoryMode are not kept across recreation.
        super.onSaveInstanceState(outState);
        outState.putBoolean("loadingMode", loadingMode);
        outState.putInt("inventoryType", inventoryType);
        outState.putBoolean("unloadingMode", unloadingMode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read as false and 0 through the Bundle defaults. Example: a saved
        // inventoryType of 2 comes back as 2, which makes createActionMenu add the loading and
        // unloading items the next time it runs.
        loadingMode = savedInstanceState.getBoolean("loadingMode");
        unloadingMode = savedInstanceState.getBoolean("unloadingMode");
        inventoryType = savedInstanceState.getInt("inventoryType");
    }

    /**
     * Individual scroll positions need no handling; only the state changes below are tracked.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle clears busyScrolling, while finger scrolling and flinging both set it; any other
        // state leaves it unchanged.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                busyScrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                busyScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                busyScrolling = true;
                break;
            default:
                break;
        }
    }

}
