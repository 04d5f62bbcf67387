/*
 * Lets the user pick a product and turn it into a sales line item or a return line item, which
 * goes back to the calling activity as the "lineItem" extra of a RESULT_OK Intent. createUI reads
 * the launch extras and starts the category query and the first product query through
 * BaseAsyncTask, and updateFields(BaseQueryResultsDTO) handles each result by its query type,
 * refreshing the product list, the category spinners or the custom forms. Three sibling layouts
 * share the screen (quick search list, advanced search form, add-product form), and the code
 * switches between them by making one visible and hiding the other two. Picking a product fills
 * the add-product form, whose Add button checks quantity, unit of measure, stock and serial
 * numbers before finishing, going through the authorization dialog when an edited price needs
 * approval. Extra product details are downloaded from a configurable URL on a plain AsyncTask and
 * parsed from XML into a table.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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

import com.quavavia.device.common.dto.AuthorizedUserDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.ProductDetailsAttributeDTO;
import com.quavavia.device.common.dto.ProductDetailsElementDTO;
import com.quavavia.device.common.util.DomUtil;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUnitOfMeasure;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.InputFilterDecimalMinMax;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

/**
 * Fields such as layoutId, title, footerItems, actionMenuItems, drawableManager, queryResult,
 * formMap, fieldMap, customFieldUserList and busyScrolling are not declared in this class, so they
 * are inherited from FormEditBaseActivity. The scroll listener methods at the end only keep
 * busyScrolling up to date.
 */
public class AddSalesItemProductActivity extends FormEditBaseActivity implements AbsListView.OnScrollListener {
    private ListView listView = null;
    private List<ParcelableProductCategory> productCategoryList;
    private LinearLayout searchProductLayout;
    private LinearLayout addProductLayout;
    private LinearLayout advancedSearchProductLayout;
    private ImageView searchButton;
    private ImageView advancedSearchImage;
    private EditText searchText;
    /**
     * Holds whichever of the three list adapters updateFields() built last; the item click
     * listener reads the product at the tapped position from this adapter.
     */
    ListAdapter listAdapter = null;
    /**
     * The product the add-product form is built from. It is set by a tap on the list or by a
     * product returned from the add-new-product screen, and the Add button and the details
     * download both read it.
     */
    private ParcelableProduct currentProduct = null;
    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    /**
     * The latest product search result. updateFields() sorts it by name in place, and
     * getProductByID scans it.
     */
    List<ParcelableProduct> products = null;
    /**
     * Taken from the launch extras and used as the search customer only when the sales order has
     * no customer id above 0.
     */
    private long customerId;
    /**
     * The sales line item being built. It is set to null whenever a new product list arrives or
     * another product is chosen, so that Add starts a fresh item. When it is non-null,
     * updateFields() shows the add-product form instead of rebuilding the list.
     */
    ParcelableInvoiceItem invoiceItem = null;
    /**
     * Handed to createForm in updateDefaultForms as the form data for the custom property table.
     */
    ParcelableFilledForm filledForm = null;
    private ParcelableSalesOrder salesOrder;
    /**
     * A non-null salesReturn switches the add-product form and the Add button into return mode.
     */
    private ParcelableSalesReturn salesReturn;
    private LinearLayout headerLayout = null;
    /**
     * Custom fields are drawn in updateDefaultForms only when this field and its sub-form are both
     * non-null.
     */
    private ParcelableMobiField mobiField;
    /**
     * Starts at 3, is replaced in createUI by the application setting, and is forced to 4 for
     * orders of type 3. The value 4 chooses the store product query, the store list adapter with
     * its header row, and the extra add-new-product action.
     */
    private int inventoryType = 3;
    /**
     * Copied into every search object except the one built by getInitalProductList.
     */
    private int productType = 0;
    private TableLayout productDetailsLayout;
    private EditText serialNumbersView;
    /**
     * Serial numbers ticked in the checkbox table. Because it is a Set, ticking the same serial
     * twice keeps one copy. It is cleared for each product shown and later joined into the invoice
     * item's serial string.
     */
    private Set<String> selectedSerialNumbers = new HashSet<String>();
    /**
     * The select-all checkbox made by addSelectAllRow. It is set back to null before the table is
     * rebuilt, so the select-all listener is attached only to a box created for the current
     * product.
     */
    private CheckBox allSerialNmbersChecked;
    /**
     * Every per-serial checkbox of the current table, kept so the select-all box can tick or
     * untick them all.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    private ImageView serialNumberScanImage;
    /**
     * The request codes and dialog ids have distinct values so that onActivityResult and
     * onCreateDialog can tell the scanner, add-product and authorization flows apart.
     */
    private static final int ADD_SERIAL_NUMBER_SCAN = 1963;

    private ImageView scanButton;
    private boolean salesReturnFlag = false;
    private static final int QR_CODE_REQUESTCODE = 2131;
    private static final int SHOW_CART_DIALOG_ID = 1957;
    private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
    private static final int AUTHORIZATION_DIALOG_ID = 1961;

    /**
     * Number of chars read per pass when the product details body is downloaded; it is also the
     * StringWriter's starting capacity.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Timeouts in milliseconds for the details download: 60 seconds to connect and 90 seconds
     * between reads.
     */
    private static final int SOCKET_CONNECTION_TIMEOUT = 60000;
    private static final int SOCKET_DATA_TIMEOUT = 90000;

    /**
     * Adds nothing of its own; registerForContextMenu in updateFields() ties the product list to
     * this callback.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    /**
     * Order matters here. The extras are read before the inventory type is fixed, because a type 3
     * sales order forces type 4. The category query is started next, then either the product query
     * or, if an item already exists, a direct form fill. layoutId and title are set before
     * setContentView, and the title is replaced by the configured plural product label when that
     * label is not empty.
     */
    public void createUI() {
        layoutId = R.layout.add_invoice_item;
        title = getResources().getString(R.string.add_product_list_title);

        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        String productLabel = mApp.getEntityPlural(MobiWorkEntityType.PRODUCT.getId());
        if (productLabel != null && !productLabel.isEmpty()) {
            title = productLabel;
        }

        setContentView(layoutId);

        // check bundle from which we want to add products.
        Bundle extras = getIntent().getExtras();
        // Every key is optional. Missing keys leave the defaults: salesReturnFlag false,
        // salesOrder and salesReturn null, customerId 0.
        if (extras != null) {

            if (extras.containsKey("salesReturnFlag")) {
                salesReturnFlag = extras.getBoolean("salesReturnFlag");
            }

            if (extras.containsKey("salesOrder")) {
                salesOrder = extras.getParcelable("salesOrder");
            }

            if (extras.containsKey("salesReturn")) {
                salesReturn = extras.getParcelable("salesReturn");
            }

            if (extras.containsKey("customerId")) {
                customerId = extras.getLong("customerId");
            }

        }

        // The drawable manager gets the server address and SSL flag before any list adapter or
        // product image fetch can use it.
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);

        inventoryType = mApp.getSalesOrderInventoryType();
        // orders of type 3 search the store product list
        if (salesOrder != null && salesOrder.getTypeId() == 3) {
            inventoryType = 4;
        }

        Log.d("MobiDebug", " SalesOrderInventoryType in createUI " + inventoryType);

        // Both queries run in the background. Their results come back to
        // updateFields(BaseQueryResultsDTO), which recognises them by query type.
        getProductCategoryList();

        if (invoiceItem == null) {
            getInitalProductList();
        } else {
            updateFields();
        }

        useNaturalOrientation = true;

    }

    /**
     * Builds the opening product query. It sets only the customer, the linked sales order of a
     * return and the inventory type; no text, store or cache flags are set, and it is not saved in
     * the application for later reuse.
     */
    private void getInitalProductList() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO;

        if (inventoryType == 4) {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);

        } else {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }

        ParcelableProductSearch searchObj = new ParcelableProductSearch();

        // Customer priority: the sales order's customer when its id is above 0, otherwise the
        // customerId extra when it is above 0, otherwise no customer. For example, an order
        // customer of 0 with an extra of 57 searches for customer 57. When salesOrder is set, its
        // getCustomer() must be non-null.
        if (salesOrder != null && salesOrder.getCustomer().getCustomerId() > 0) {
            searchObj.setCustomerId(salesOrder.getCustomer().getCustomerId());
        } else if (customerId > 0) {
            searchObj.setCustomerId(customerId);
        }

        // A return restricts the products to its original sales order only when that order id is
        // above 0.
        if (salesReturn != null && salesReturn.getSalesOrderId() > 0) {
            searchObj.setSalesOrderId(salesReturn.getSalesOrderId());
        }

        searchObj.setInventoryType(inventoryType);
        baseQueryRequestDTO.addAttribute("searchProduct", searchObj);
        baseAsyncTask.execute(baseQueryRequestDTO);

    }

    /**
     * Repeats the last search saved in the application. If none is saved, it builds a default
     * search for all products of the assigned store from cache. Customer, return order and
     * inventory type are then written over, and the object is saved back for the next call.
     */
    private void getProductList() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO;

        if (inventoryType == 4) {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);

        } else {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }

        ParcelableProductSearch searchObj = new ParcelableProductSearch();
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        searchObj = mApp.getParcelableProductSearch();
        if (searchObj == null) {
            searchObj = new ParcelableProductSearch();
            searchObj.setStoreId(mApp.getAssignedStoreId());
            searchObj.setDesc(null);
            searchObj.setFromCache(true);
            searchObj.setProductType(productType);
            searchObj.setAllProducts(true);
        }

        if (salesOrder != null && salesOrder.getCustomer().getCustomerId() > 0) {
            searchObj.setCustomerId(salesOrder.getCustomer().getCustomerId());
        } else if (customerId > 0) {
            searchObj.setCustomerId(customerId);
        }

        // Unlike the opening query, this copies the return's sales order id even when it is 0.
        if (salesReturn != null) {
            searchObj.setSalesOrderId(salesReturn.getSalesOrderId());
        }

        searchObj.setInventoryType(inventoryType);
        baseQueryRequestDTO.addAttribute("searchProduct", searchObj);
        mApp.setParcelableProductSearch(searchObj);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Handles each background result by its query type. Query types not listed here are ignored.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
                || queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {

            // Keeps the raw result in the inherited queryResult field before the cast to a list
            // result.
            this.queryResult = queryResult;
            ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
            List<ParcelableProduct> list = listQueryResults.getList();
            this.products = list;
            // Clearing the item is required: updateFields() rebuilds the list only when
            // invoiceItem is null, and shows the add form instead when it is set.
            invoiceItem = null;

            // A null list makes products null, so updateFields() skips the adapter rebuild and the
            // previous list stays on screen. An empty list rebuilds it as an empty list. In both
            // cases the toast tells the user that nothing matched.
            if (list == null || list.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.no_products_found),
                        Toast.LENGTH_SHORT).show();
            }

            updateFields();
            searchProductLayout.setVisibility(View.VISIBLE);
            addProductLayout.setVisibility(View.GONE);
            advancedSearchProductLayout.setVisibility(View.GONE);

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {

            ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
            // Recipients are stored for the custom forms, which are redrawn only when a list
            // actually came back.
            customFieldUserList = listQueryResults.getList();
            if (customFieldUserList != null) {
                updateDefaultForms();
            }

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {

            // Category failures are ignored here, which fits the silent request set up in
            // getProductCategoryList.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
                productCategoryList = listQueryResults.getList();
                updateCategory();
                // Id 0 is the "all" entry, so the sub-category spinner is reset to hold only its
                // own "all" entry, unless some category really has id 0.
                updateSubCategory(0l);
            }

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
                || queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Multiple-choice and lookup results belong to the inherited custom form handling.
            super.updateFields(queryResult);
        }
    }

    /**
     * Looks up its views again on every call and wires the search, scan and footer handlers anew.
     * The list adapter is rebuilt only for a fresh result (invoiceItem null and products
     * non-null). The method ends by rebuilding the action menu.
     */
    public void updateFields() {

        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        String currencySymbol = mApp.getCurrencySymbol();

        listView = (ListView) findViewById(R.id.it_capture_product_list);

        searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);
        addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);
        advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);

        headerLayout = (LinearLayout) findViewById(R.id.it_header_layout);

        // Permissions are stored as "cannot" flags, so both are negated to get what the user can
        // see.
        boolean canViewPrice = !mApp
                .hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
        boolean canViewCost = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
        boolean needsToManageSalesOrderInventory = mApp.isManageSalesOrderInventory();

        int decimalPrecisionCurrencyMask = mApp.getCurrencyDecimalPrecision();

        if (invoiceItem == null && products != null) {

            // Sorts the shared products list in place, ascending by String.compareTo. That order
            // is case-sensitive, so "Zeta" comes before "apple". Names must be non-null; a null
            // product compares as equal to anything.
            Collections.sort(products, new Comparator<ParcelableProduct>() {
                @Override
                public int compare(ParcelableProduct object1, ParcelableProduct object2) {
                    if (object1 != null && object2 != null) {
                        return object1.getName().compareTo(object2.getName());
                    }
                    return 0;
                }
            });

            // Type 4 uses the store adapter and shows the column header row. Otherwise the header
            // is hidden, and the application's image setting chooses between the image adapter and
            // the plain one; both of those also get the inventory flag, the drawable manager and
            // the token.
            if (inventoryType == 4) {
                headerLayout.setVisibility(View.VISIBLE);
                listAdapter = new SearchStoreProductListAdapter(products, this, currencySymbol,
                        canViewPrice, canViewCost, decimalPrecisionCurrencyMask);
            } else {
                headerLayout.setVisibility(View.GONE);
                if (mApp.isShowProductImagesInDevice()) {
                    listAdapter = new SearchProductImageListAdapter(products, this, currencySymbol,
                            canViewPrice, canViewCost, needsToManageSalesOrderInventory,
                            drawableManager, mApp.getTokenId(), decimalPrecisionCurrencyMask);
                } else {
                    listAdapter = new SearchProductListAdapter(products, this, currencySymbol,
                            canViewPrice, canViewCost, needsToManageSalesOrderInventory,
                            drawableManager, mApp.getTokenId(), decimalPrecisionCurrencyMask);
                }
            }
            // The final copy lets the anonymous click listener capture the adapter, and the
            // listener keeps reading from the adapter it was built with.
            final ListAdapter finalAdapter = listAdapter;
            listView.setAdapter(finalAdapter);
            listView.setTextFilterEnabled(true);

            // A tap makes the tapped product current and drops any item in progress, so Add builds
            // a new line from this product.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    currentProduct = (ParcelableProduct) finalAdapter.getItem(position);
                    invoiceItem = null;
                    updateAddProductLayout();
                }
            });

            registerForContextMenu(listView);

        }

        searchButton = (ImageView) findViewById(R.id.it_search_product);
        advancedSearchImage = (ImageView) findViewById(R.id.it_advanced_search_product);
        scanButton = (ImageView) findViewById(R.id.it_advanced_search_scan_img);

        searchText = (EditText) findViewById(R.id.it_search_product_string);
        // Hides the soft keyboard first so the list is not covered, then runs a text search that
        // replaces the saved application search.
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                getProductList(searchText.getText().toString());
            }
        });

        advancedSearchImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateAdvancedSearchProductLayout();
            }
        });

        // The scanner result returns in onActivityResult under QR_CODE_REQUESTCODE, where it fills
        // the search box and runs a search.
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                scan(QR_CODE_REQUESTCODE);
            }
        });

        // The cancel footer finishes with RESULT_OK and cancelled=true rather than
        // RESULT_CANCELED, so callers must check the "cancelled" extra to tell a cancel from a
        // chosen item.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("BACKTO_RESULT", true);
                intent.putExtra("cancelled", true);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // An existing item opens directly on the add form, filled from that item.
        if (invoiceItem != null) {
            searchProductLayout.setVisibility(View.GONE);
            addProductLayout.setVisibility(View.VISIBLE);
            advancedSearchProductLayout.setVisibility(View.GONE);
            updateAddProductLayout();
        }

        createActionMenu();
    }

    /**
     * Fills three slots when inventoryType is 4 (add new product, advanced search, cancel).
     * Otherwise only the first two slots are filled and the third stays null. The superclass call
     * at the end turns the array into the menu.
     */
    public void createActionMenu() {

        actionMenuItems = new ActionMenuItem[3];
        int i = 0;

        if (inventoryType == 4) {

            // Opens the catalog product screen in add-to-store mode. A product created there comes
            // back as the "addProduct" extra under ADD_NEW_PRODUCT_REQUESTCODE and is opened
            // straight in the add form.
            actionMenuItems[i++] = new ActionMenuItem(getDrawableId("add", R.drawable.add),
                    PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(AddSalesItemProductActivity.this,
                                    AddCatalogProductActivity.class);
                            intent.putExtra("addToStoreFlag", true);
                            startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);
                        }
                    });

        }

        actionMenuItems[i++] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAdvancedSearchProductLayout();
                    }
                });

        // Same result as the cancel footer: RESULT_OK with cancelled=true.
        actionMenuItems[i++] = new ActionMenuItem(getDrawableId("back", R.drawable.back),
                PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
                new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("BACKTO_RESULT", true);
                        intent.putExtra("cancelled", true);

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        super.createActionMenu();
    }

    /**
     * A fresh text search against the server for the assigned store (not from cache, not all
     * products). Unlike the other searches it sets no return sales order. It is saved in the
     * application so that getProductList() can repeat it.
     */
    private void getProductList(String searchTxt) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO;

        if (inventoryType == 4) {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);

        } else {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }

        ParcelableProductSearch searchObj = new ParcelableProductSearch();
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        searchObj.setStoreId(mApp.getAssignedStoreId());
        searchObj.setDesc(searchTxt);
        searchObj.setFromCache(false);
        searchObj.setAllProducts(false);

        searchObj.setInventoryType(inventoryType);
        searchObj.setProductType(productType);

        if (salesOrder != null && salesOrder.getCustomer().getCustomerId() > 0) {
            searchObj.setCustomerId(salesOrder.getCustomer().getCustomerId());
        } else if (customerId > 0) {
            searchObj.setCustomerId(customerId);
        }

        baseQueryRequestDTO.addAttribute("searchProduct", searchObj);
        mApp.setParcelableProductSearch(searchObj);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Calls removeDialog for the cart dialog id; onCreateDialog here does not build that id and
     * hands it to the superclass.
     */
    public void removeCartDialog() {
        removeDialog(SHOW_CART_DIALOG_ID);
    }

    public void removeProductDialog() {

    }

    /**
     * Scans all products without stopping, so if two share an id the later one is returned.
     * Returns null when there is no list or no match.
     */
    public ParcelableProduct getProductByID(long productId) {
        ParcelableProduct result = null;
        if (products != null) {
            for (ParcelableProduct p : products) {
                if (p.getProductId() == productId) {
                    result = p;
                }
            }
        }
        return result;
    }

    /**
     * Completes a search object built by the advanced form with store, product type, inventory
     * type and customer, forces a server search of matching products only, and saves it in the
     * application.
     */
    private void getAdvancedProductList(ParcelableProductSearch searchObj) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO;

        if (inventoryType == 4) {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);

        } else {

            baseQueryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }

        searchObj.setInventoryType(inventoryType);
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        searchObj.setStoreId(mApp.getAssignedStoreId());
        searchObj.setProductType(productType);
        searchObj.setFromCache(false);
        searchObj.setAllProducts(false);

        if (salesOrder != null && salesOrder.getCustomer().getCustomerId() > 0) {
            searchObj.setCustomerId(salesOrder.getCustomer().getCustomerId());
        } else if (customerId > 0) {
            searchObj.setCustomerId(customerId);
        }
        baseQueryRequestDTO.addAttribute("searchProduct", searchObj);
        mApp.setParcelableProductSearch(searchObj);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * The category and sub-category spinner fields are assigned only here, so any category refresh
     * before this form is opened leaves them alone. The form fills itself from productCategoryList
     * when it opens. Each opening rebuilds the category spinner, which also resets the selection
     * to "all".
     */
    private void updateAdvancedSearchProductLayout() {
        searchProductLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        advancedSearchProductLayout.setVisibility(View.VISIBLE);

        final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
        final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);
        categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
        subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);

        Button cancelButton = (Button) findViewById(R.id.advanced_search_cancel);
        Button searchButton = (Button) findViewById(R.id.advanced_search_search);
        updateCategory();

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ParcelableProductSearch searchObj = new ParcelableProductSearch();
                searchObj.setDesc(advName.getText().toString());
                searchObj.setSku(advSku.getText().toString());

                // Each spinner always has at least its "all" entry with id 0, so getSelectedItem
                // is normally non-null and the search sends id 0 when no category is chosen.
                AdapterItem categoryItem = (AdapterItem) categorySpinner.getSelectedItem();
                searchObj.setCategoryId(categoryItem.getId());

                AdapterItem subCategoryItem = (AdapterItem) subCategorySpinner.getSelectedItem();
                searchObj.setSubCategoryId(subCategoryItem.getId());

                // The quick search box is cleared because the list will now show advanced search
                // results.
                searchText.setText("");
                getAdvancedProductList(searchObj);
            }
        });

        // Returns to the list without running a search; the typed advanced fields stay as they
        // were.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchProductLayout.setVisibility(View.VISIBLE);
                addProductLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches to the add form and rebuilds it for currentProduct. The steps are: input types and
     * price permissions, product text and image, unit-of-measure spinner, discount limit,
     * return-mode rows, serial number table, invoice item overrides, the details download, custom
     * forms, and finally the Add and Cancel handlers. Any field written here can be overwritten by
     * a later step, so the order of the steps matters.
     */
    private void updateAddProductLayout() {
        searchProductLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.VISIBLE);
        advancedSearchProductLayout.setVisibility(View.GONE);

        TextView productName = (TextView) findViewById(R.id.invoice_item_product_name);
        TextView productDetails = (TextView) findViewById(R.id.invoice_item_product_details);
        EditText productPrice = (EditText) findViewById(R.id.invoice_item_product_price);
        final EditText productQty = (EditText) findViewById(R.id.invoice_item_product_qty);
        ImageView productImage = (ImageView) findViewById(R.id.invoice_item_product_image);
        final EditText productRebate = (EditText) findViewById(R.id.invoice_item_product_rebate);
        final EditText productRebatePercent = (EditText) findViewById(R.id.invoice_item_product_rebate_percent);
        serialNumbersView = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
        final EditText productDesc = (EditText) findViewById(R.id.invoice_item_product_desc);

        final TableRow priceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
        final TableRow qtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
        final TableRow rebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
        final TableRow rebatePercentRow = (TableRow) findViewById(R.id.invoice_item_rebate_pct_row);

        final TableRow serialNumbersRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
        TableRow updateStockRow = (TableRow) findViewById(R.id.return_item_update_stock_row);
        final CheckBox updateStockCheckBox = (CheckBox) findViewById(R.id.return_item_update_stock);

        final Spinner unitOfMeasureSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
        TableRow unitOfMeasureRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);

        TableRow addToInvoiceRow = (TableRow) findViewById(R.id.purchase_request_add_to_invoice_row);
        CheckBox addToInvoiceCheckBox = (CheckBox) findViewById(R.id.purchase_request_add_to_invoice);

        // Serial number scan
        serialNumberScanImage = (ImageView) findViewById(R.id.add_serial_number_scan);
        productDetailsLayout = (TableLayout) findViewById(R.id.ii_sales_order_prd_details_table);
        final TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);

        TableLayout serialNumbersTable = (TableLayout) findViewById(R.id.ii_sales_order_serialnumbers_table);

        addToInvoiceRow.setVisibility(View.GONE);

        // Price and both rebate fields accept signed decimals; quantity accepts only unsigned
        // decimals.
        productPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        productQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        productRebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        productRebatePercent.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        // This becomes true only when the price row is visible, the price is editable, and editing
        // needs authorization. Add reads it through finalCheckAutho.
        boolean canEditPriceNeedsAuth = false;

        if (mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
            priceRow.setVisibility(View.GONE);
        } else {
            priceRow.setVisibility(View.VISIBLE);
            if (mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
                productPrice.setEnabled(true);
                canEditPriceNeedsAuth = mApp
                        .hasAccessTo(ActionTypeBO.EDIT_SALES_ITEM_PRICE_NEEDS_AUTH);
            } else {
                productPrice.setEnabled(false);
            }
        }

        if (currentProduct != null) {
            productName.setText(currentProduct.getName());
            productPrice.setText(currentProduct.getPrice() + "");
            // A new line always starts at quantity 1.
            productQty.setText("1");

            // Each detail line is its label resource followed by the value and a newline, and null
            // values are skipped. A product with only a SKU and a category gives two lines.
            StringBuilder strBuf = new StringBuilder();
            if (currentProduct.getModel() != null) {
                strBuf.append(getResources().getString(R.string.prod_desc_model)
                        + currentProduct.getModel() + "\n");
            }
            if (currentProduct.getSku() != null) {
                strBuf.append(getResources().getString(R.string.prod_desc_sku)
                        + currentProduct.getSku() + "\n");
            }

            if (currentProduct.getCategoryName() != null) {
                strBuf.append(getResources().getString(R.string.prod_desc_category)
                        + currentProduct.getCategoryName() + "\n");
            }

            if (currentProduct.getSubCategoryName() != null) {
                strBuf.append(getResources().getString(R.string.prod_desc_sub_category)
                        + currentProduct.getSubCategoryName() + "\n");
            }

            if (currentProduct.getDesc() != null) {
                strBuf.append(getResources().getString(R.string.prod_desc_desc)
                        + currentProduct.getDesc() + "\n");
            }

            // The image URL is built from protocol, server, document id and token; no_image is
            // passed as the fallback drawable. With no image id, the image view is hidden.
            if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
                productImage.setVisibility(View.VISIBLE);
                String url = mApp.getHttpProtocol() + serverIp + "/api/device/document/"
                        + currentProduct.getImageUrl() + "/view.html?tokenId="
                        + mApp.getTokenId();
                drawableManager.fetchDrawableOnThread(url, productImage,
                        getResources().getDrawable(R.drawable.no_image));
            } else {
                productImage.setVisibility(View.GONE);
            }

            productDetails.setText(strBuf.toString());
            productDesc.setText("");

            // Comment entry depends on a permission here; return mode later makes the row visible
            // regardless.
            if (mApp.hasAccessTo(ActionTypeBO.CAN_ADD_SALES_ITEM_COMMENT)) {
                descRow.setVisibility(View.VISIBLE);
            } else {
                descRow.setVisibility(View.GONE);
            }

            // All three rows start hidden. Only the discount percent row can be shown again, by
            // the max-discount check, and the serial row by return mode.
            rebateRow.setVisibility(View.GONE);
            rebatePercentRow.setVisibility(View.GONE);
            serialNumbersRow.setVisibility(View.GONE);

            // Each spinner entry uses the unit id as its id and "name (multiplier) " as its text.
            // Add finds the selected id again in the product's list to get the multiplier.
            if (currentProduct.getUnitOfMeasureList() != null
                    && currentProduct.getUnitOfMeasureList().size() > 0) {
                unitOfMeasureRow.setVisibility(View.VISIBLE);

                final ArrayAdapter<AdapterItem> unitOfMeasureAdapter = new ArrayAdapter<AdapterItem>(
                        this, android.R.layout.simple_spinner_item);
                unitOfMeasureAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                if (salesOrder != null) {
                    salesOrder.getStatusId();
                }
                for (ParcelableUnitOfMeasure unitOfMeasure : currentProduct.getUnitOfMeasureList()) {

                    unitOfMeasureAdapter.add(new AdapterItem(unitOfMeasure.getUnitOfMeasureId(),
                            unitOfMeasure.getName() + " (" + unitOfMeasure.getMultiplier() + ") "));

                }

                unitOfMeasureSpinner.setAdapter(unitOfMeasureAdapter);
            } else {
                unitOfMeasureRow.setVisibility(View.GONE);
            }

            // The condition is true for any non-zero maximum discount. A positive maximum limits
            // the percent field to 0 up to that value, for example 0 to 15 when it is 15. A
            // negative maximum allows 0 to 100. A zero maximum leaves the row hidden.
            if (currentProduct.getMaxDiscountPercent() < 0
                    || currentProduct.getMaxDiscountPercent() > 0) {

                if (currentProduct.getMaxDiscountPercent() > 0) {
                    rebatePercentRow.setVisibility(View.VISIBLE);
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilterDecimalMinMax(0.0,
                            currentProduct.getMaxDiscountPercent());
                    productRebatePercent.setFilters(filters);
                } else {
                    rebatePercentRow.setVisibility(View.VISIBLE);
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilterDecimalMinMax(0.0, 100.00);
                    productRebatePercent.setFilters(filters);
                }

            }

            // Returns always show the comment row, while sales keep the permission check above.
            // Returns hide all pricing and show the update-stock box.
            if (salesReturn != null) {
                // Return mode hides every price and discount row and shows the stock checkbox. It
                // also shows the free-text serial field (set just below) instead of the checkbox
                // table.
                priceRow.setVisibility(View.GONE);
                rebatePercentRow.setVisibility(View.GONE);
                rebateRow.setVisibility(View.GONE);
                serialNumbersRow.setVisibility(View.GONE);
                updateStockRow.setVisibility(View.VISIBLE);
                descRow.setVisibility(View.VISIBLE);
            } else {

                updateStockRow.setVisibility(View.GONE);
            }

            // A scanned serial is appended to the free-text serial field in onActivityResult.
            serialNumberScanImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    scan(ADD_SERIAL_NUMBER_SCAN);
                }
            });

            // These resets stop ticks from the previous product leaking into this one. The null
            // assignment makes sure the select-all listener below is attached only when
            // addSelectAllRow has just created a new box.
            selectedSerialNumbers.clear();
            allSerialNmbersChecked = null;
            serialNumberCheckBoxList.clear();

            // Returns use the free-text serial field. Sales of a product with serial numbers get a
            // checkbox table instead, rebuilt from scratch: header row, select-all row, then one
            // row per serial.
            if (salesReturn != null) {
                serialNumbersRow.setVisibility(View.VISIBLE);
            } else if (currentProduct.getSerialNumbers() != null
                    && currentProduct.getSerialNumbers().length() > 0) {

                serialNumbersTable.removeAllViews();

                final List<String> serialNumberList = currentProduct.getSerialNumbersAsList();
                if (serialNumberList != null && serialNumberList.size() > 0) {
                    serialNumbersTable.setVisibility(View.VISIBLE);

                    addHeaderRow(
                            getResources().getString(R.string.serial_numbers_header),
                            serialNumbersTable, this);

                    addSelectAllRow(
                            getResources().getString(R.string.all_serial_numbers_check),
                            serialNumbersTable, this);

                    // Ticking a box through setChecked also runs that box's own listener, which
                    // updates the set. The loop that follows then adds or removes every serial
                    // again. Because the set keeps one copy of each value, doing both is harmless.
                    if (allSerialNmbersChecked != null) {
                        allSerialNmbersChecked
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView,
                                                                 boolean isChecked) {
                                        if (serialNumberCheckBoxList != null) {
                                            for (CheckBox checkBox : serialNumberCheckBoxList) {
                                                checkBox.setChecked(isChecked);
                                            }

                                            for (String sn : serialNumberList) {
                                                if (isChecked) {
                                                    selectedSerialNumbers.add(sn);
                                                } else {
                                                    if (selectedSerialNumbers.contains(sn)) {
                                                        selectedSerialNumbers.remove(sn);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                    // Each row's checkbox is added to serialNumberCheckBoxList so the select-all
                    // box can reach it.
                    for (String sn : serialNumberList) {
                        addSerialNumberCheckRow(sn, serialNumbersTable, this);

                    }

                }
            }
        }

        // When an item already exists, its name, price, quantity and comment replace the values
        // filled from the product above.
        if (invoiceItem != null) {
            productName.setText(invoiceItem.getName());
            productPrice.setText(invoiceItem.getPrice() + "");
            productQty.setText(invoiceItem.getQuantity() + "");
            productDesc.setText(invoiceItem.getDesc() + "");
        }

        // Product details are downloaded only when a detail URL is configured; otherwise the table
        // is hidden.
        if (mApp.getProductDetailUrl() == null || mApp.getProductDetailUrl().isEmpty()) {
            productDetailsLayout.setVisibility(View.GONE);
        } else {
            productDetailsLayout.setVisibility(View.VISIBLE);
            getProductDetails(mApp.getProductDetailUrl());
        }

        updateDefaultForms();

        boolean needsToManageSalesOrderInventory = mApp.isManageSalesOrderInventory();

        Button cancelButton = (Button) findViewById(R.id.add_product_l_cancel);
        Button addButton = (Button) findViewById(R.id.add_product_l_add);

        // The final copy lets the Add listener read the authorization flag that was worked out
        // above.
        final boolean finalCheckAutho = canEditPriceNeedsAuth;
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Return mode: the return item copies the product's identity. When the caller
                // passed the original sales order, the item is linked to the invoice line with the
                // same product id. The loop does not stop at the first match, so the last matching
                // line wins.
                if (salesReturn != null) {
                    boolean errorInput = false;
                    ParcelableReturnItem returnItem = new ParcelableReturnItem();
                    returnItem.setProductId(currentProduct.getProductId());
                    returnItem.setModel(currentProduct.getModel());
                    returnItem.setProductName(currentProduct.getName());
                    returnItem.setBrand(currentProduct.getBrand());
                    returnItem.setCategory(currentProduct.getCategoryName());

                    if (salesOrder != null && salesOrder.getInvoiceItemList() != null) {
                        for (ParcelableInvoiceItem iI : salesOrder.getInvoiceItemList()) {
                            if (iI.getProductId() == currentProduct.getProductId()) {
                                returnItem.setInvoiceItemId(iI.getInvoiceItemId());
                                returnItem.setInvItemQty(iI.getQuantity());
                                returnItem.setInvItemPrice(iI.getPrice());
                                returnItem.setInvItemPriceIncludesTax(iI.isPriceIncludesTax());
                                returnItem.setInvItemRebate(iI.getRebate());
                                returnItem.setInvItemRebatePercent(iI.getRebatePercent());
                            }
                        }
                    }

                    returnItem.setComments(productDesc.getText().toString());
                    returnItem.setUpdateStock(updateStockCheckBox.isChecked());
                    returnItem.setSerialNumbers(serialNumbersView.getText().toString());

                    // With a sales order but no matching invoice line, the item is refused and the
                    // screen goes back to the list. Without a sales order, the return goes ahead
                    // unlinked.
                    if (salesOrder != null && returnItem.getInvoiceItemId() <= 0) {

                        Toast.makeText(AddSalesItemProductActivity.this,
                                getResources()
                                        .getString(R.string.return_item_not_found_in_sales_order),
                                Toast.LENGTH_SHORT).show();

                        searchProductLayout.setVisibility(View.VISIBLE);
                        addProductLayout.setVisibility(View.GONE);
                        advancedSearchProductLayout.setVisibility(View.GONE);
                    } else {

                        // A blank or whitespace-only quantity shows a red error on the field. No
                        // result is sent, because the save step is only in the else branch.
                        if (productQty.getText().toString() == null
                                || productQty.getText().toString().trim().length() == 0) {

                            String errorMessage = getResources()
                                    .getString(R.string.invalid_qty_view);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                                    errorMessage);
                            ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
                            productQty.setError(ssbuilder);
                        } else {
                            // The typed quantity is in the selected unit and is converted to base
                            // units. Typing 2 with a unit of multiplier 12 stores umQty 2 and the
                            // unit details, and leaves qty at 24. Without a unit list or
                            // selection, qty stays as typed.
                            double qty = StringUtil.getDoubleValue(productQty.getText().toString(),
                                    0d);

                            if (currentProduct.getUnitOfMeasureList() != null
                                    && currentProduct.getUnitOfMeasureList().size() > 0) {
                                AdapterItem unitOfMeasureItem = (AdapterItem) unitOfMeasureSpinner
                                        .getSelectedItem();
                                if (unitOfMeasureItem != null) {
                                    for (ParcelableUnitOfMeasure unitOfMeasure : currentProduct
                                            .getUnitOfMeasureList()) {
                                        if (unitOfMeasure.getUnitOfMeasureId() == unitOfMeasureItem
                                                .getId()) {

                                            returnItem.setUmId(unitOfMeasure.getUnitOfMeasureId());
                                            returnItem.setUmQty(qty);
                                            returnItem.setUnitOfMeasure(unitOfMeasure.getName());
                                            returnItem.setMultiplier(unitOfMeasure.getMultiplier());

                                            qty = qty * unitOfMeasure.getMultiplier();
                                            break;
                                        }
                                    }
                                }
                            }

                            // A base quantity of 0 is refused. A linked return may not exceed the
                            // invoiced quantity: with 5 invoiced, 2 units of multiplier 3 give 6,
                            // which is refused. A negative quantity passes both checks.
                            if (qty == 0.0d) {

                                String errorMessage = getResources().getString(
                                        R.string.invalid_qty_zero);
                                ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                                        errorMessage);
                                ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
                                productQty.setError(ssbuilder);

                                errorInput = true;
                            } else if (qty > 0.0d && returnItem.getInvoiceItemId() > 0
                                    && returnItem.getInvItemQty() < qty) {

                                String errorMessage = getResources().getString(
                                        R.string.invalid_qty_more);
                                ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                                        errorMessage);
                                ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
                                productQty.setError(ssbuilder);
                                errorInput = true;
                            }

                            // The quantity is stored even when it has an error; the result is sent
                            // only when no error was flagged.
                            returnItem.setQuantity(qty);

                            if (!errorInput) {
                                Intent intent = new Intent();
                                intent.putExtra("BACKTO_RESULT", true);
                                intent.putExtra("lineItem", returnItem);

                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                } else {
                    // Sales mode: an existing item is edited in place, otherwise a new one is
                    // filled from currentProduct. The item is changed before validation, so a
                    // refused Add leaves its new values in the field, and the next Add reuses that
                    // same item.
                    boolean errorInput = false;
                    if (invoiceItem == null) {
                        invoiceItem = new ParcelableInvoiceItem();

                        if (currentProduct != null) {
                            invoiceItem.setProductId(currentProduct.getProductId());
                            invoiceItem.setCost(currentProduct.getCost());
                            invoiceItem.setName(currentProduct.getName());
                            invoiceItem.setCategory(currentProduct.getCategoryName());
                            invoiceItem.setBrand(currentProduct.getBrand());
                            invoiceItem.setTaxable(currentProduct.isTaxable());
                            invoiceItem.setPriceIncludesTax(currentProduct.isPriceIncludesTax());
                        }

                    }

                    // The local price is kept for the authorization check. The same text is parsed
                    // again further down with the same result.
                    double price = StringUtil.getDoubleValue(productPrice.getText().toString(), 0d);
                    invoiceItem.setPrice(price);

                    invoiceItem.setDesc(productDesc.getText().toString());

                    if (productQty.getText().toString() == null
                            || productQty.getText().toString().trim().length() == 0) {

                        String errorMessage = getResources().getString(R.string.invalid_qty_view);
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMessage);
                        ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
                        productQty.setError(ssbuilder);

                        errorInput = true;
                    } else {
                        // Same unit conversion as in return mode: umQty keeps the typed value, and
                        // qty becomes typed value times multiplier.
                        double qty = StringUtil.getDoubleValue(productQty.getText().toString(), 0d);

                        if (currentProduct.getUnitOfMeasureList() != null
                                && currentProduct.getUnitOfMeasureList().size() > 0) {
                            AdapterItem unitOfMeasureItem = (AdapterItem) unitOfMeasureSpinner
                                    .getSelectedItem();
                            if (unitOfMeasureItem != null) {
                                for (ParcelableUnitOfMeasure unitOfMeasure : currentProduct
                                        .getUnitOfMeasureList()) {
                                    if (unitOfMeasure.getUnitOfMeasureId() == unitOfMeasureItem
                                            .getId()) {

                                        invoiceItem.setUmId(unitOfMeasure.getUnitOfMeasureId());
                                        invoiceItem.setUmQty(qty);
                                        invoiceItem.setUnitOfMeasure(unitOfMeasure.getName());
                                        invoiceItem.setMultiplier(unitOfMeasure.getMultiplier());

                                        qty = qty * unitOfMeasure.getMultiplier();
                                        break;
                                    }
                                }
                            }
                        }

                        // Zero is refused. When the application manages sales order inventory, a
                        // base quantity above the product's qty is also refused: with 10 in stock,
                        // 1 unit of multiplier 12 gives 12, which is refused.
                        if (qty == 0.0d) {

                            String errorMessage = getResources().getString(
                                    R.string.invalid_qty_zero);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                                    errorMessage);
                            ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
                            productQty.setError(ssbuilder);

                            errorInput = true;
                        } else if (qty > 0.0d && needsToManageSalesOrderInventory
                                && qty > currentProduct.getQty()) {

                            String errorMessage = getResources().getString(
                                    R.string.invalid_qty_more);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                                    errorMessage);
                            ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
                            productQty.setError(ssbuilder);

                            errorInput = true;
                        }

                        invoiceItem.setQuantity(qty);
                    }

                    // Blank rebate fields fall back to 0.
                    double doubleRebate = StringUtil.getDoubleValue(productRebate.getText()
                            .toString(), 0d);
                    invoiceItem.setRebate(doubleRebate);

                    double doubleRebatePercent = StringUtil.getDoubleValue(productRebatePercent
                            .getText().toString(), 0d);
                    invoiceItem.setRebatePercent(doubleRebatePercent);

                    double doublePrice = StringUtil.getDoubleValue(productPrice.getText()
                            .toString(), 0d);
                    invoiceItem.setPrice(doublePrice);

                    // Each selected serial is written followed by a comma, so {A, B} gives "A,B,"
                    // (or "B,A,", since a HashSet does not keep the order of selection). The count
                    // is checked against the quantity below.
                    StringBuilder sn = new StringBuilder();
                    int serialNumbersCount = 0;
                    if (selectedSerialNumbers != null) {
                        String[] snArray = selectedSerialNumbers.toArray(new String[0]);

                        for (String seriaNumber : snArray) {
                            sn.append(seriaNumber).append(",");
                            serialNumbersCount++;
                        }
                    }

                    invoiceItem.setSerialNumbers(sn.toString());

                    // For a product with serial numbers, the ticked count must equal the base-unit
                    // quantity. Quantity 2 with one serial ticked is refused, and a fractional
                    // quantity such as 1.5 can never match.
                    if (currentProduct.getSerialNumbers() != null
                            && currentProduct.getSerialNumbers().length() > 0
                            && serialNumbersCount != invoiceItem.getQuantity()) {

                        String errorMessage = getResources().getString(
                                R.string.invalid_qty_serialnumber);
                        productQty.setError(errorMessage);

                        errorInput = true;
                    }

                    // Authorization is asked for only when the price edit needs it, the entered
                    // price differs exactly from the product's list price, and at least one
                    // authorized user is configured. In that case the dialog finishes the activity
                    // once a code matches. With no authorized users configured, the edited price
                    // goes back without approval.
                    if (!errorInput) {
                        if (finalCheckAutho
                                && price != currentProduct.getPrice()
                                && (mApp.getAuthorizedUserList() != null && mApp
                                .getAuthorizedUserList().size() > 0)) {
                            showDialog(AUTHORIZATION_DIALOG_ID);
                        } else {

                            Intent intent = new Intent();
                            intent.putExtra("BACKTO_RESULT", true);
                            intent.putExtra("lineItem", invoiceItem);
                            // The order type is passed back so the caller can tell which kind of
                            // order the line came from.
                            if (salesOrder != null) {
                                intent.putExtra("salesOrderType", salesOrder.getTypeId());
                            }
                            setResult(RESULT_OK, intent);
                            Log.e("MobiDebug", "Finish with selection");
                            finish();
                        }
                    }
                }

            }
        });
        // Back to the list. invoiceItem and currentProduct are kept, and the next tap on a product
        // clears the item.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e("MobiDebug", "Back To Product Search");
                searchProductLayout.setVisibility(View.VISIBLE);
                addProductLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Handles the three flows started from this screen. The SCAN_RESULT text is trimmed in each
     * case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == QR_CODE_REQUESTCODE && resultCode == RESULT_OK) {
            String contents = result.getStringExtra("SCAN_RESULT");
            String format = result.getStringExtra("SCAN_RESULT_FORMAT");
            if (contents != null)
                contents = contents.trim();
            // A scanned code becomes the search text and runs a server search at once.
            searchText.setText(contents);
            getProductList(contents);
        }
        if (requestCode == ADD_SERIAL_NUMBER_SCAN) {
            if (resultCode == RESULT_OK) {
                String contents = result.getStringExtra("SCAN_RESULT");
                String format = result.getStringExtra("SCAN_RESULT_FORMAT");
                if (contents != null)
                    contents = contents.trim();

                // Scanned serials are joined with commas: "SN1" followed by a scan of "SN2" gives
                // "SN1,SN2". The comma is added only when the field already has text.
                if (serialNumbersView != null) {
                    String s = serialNumbersView.getText().toString();
                    if (s != null && !s.isEmpty()) {
                        serialNumbersView.append(",");
                    }
                    serialNumbersView.append(contents);
                }
            }
        } else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (resultCode == RESULT_OK) {
                    // A product created in the catalog screen becomes the current product and
                    // opens the add form with a new item.
                    if (result.hasExtra("addProduct")) {
                        ParcelableProduct product = (ParcelableProduct) result
                                .getParcelableExtra("addProduct");
                        if (product != null) {
                            currentProduct = product;
                            invoiceItem = null;
                            updateAddProductLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes without setting a result, so the caller gets Android's default RESULT_CANCELED with
     * no data. The cancel buttons instead return RESULT_OK with cancelled=true.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Redraws the custom property table. The table is emptied first; when a sub-form exists, the
     * shared form and field maps are cleared before the sub-form is registered, so fields of an
     * earlier build do not remain. The filled form is then drawn into the table.
     */
    public void updateDefaultForms() {

        this.customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();

            if (mobiField != null && mobiField.getSubForm() != null) {

                formMap.clear();
                fieldMap.clear();

                addFormAndFieldsToMap(mobiField.getSubForm());

                createForm(filledForm, customPropertiesTableLayout, "", this);
            }
        }
    }

    /**
     * Releases drawables of the custom table and of the root view, drops the drawable manager
     * reference, and asks the JVM for a garbage collection, which is only a hint.
     */
    public void onDestroy() {
        super.onDestroy();
        if (customPropertiesTableLayout != null) {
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
     * Does nothing until updateAdvancedSearchProductLayout has assigned the spinner. The "all"
     * entry with id 0 always comes first, followed by the loaded categories. Choosing a category
     * rebuilds the sub-category spinner for it, and choosing "all" leaves only the sub-category
     * "all" entry.
     */
    private void updateCategory() {
        if (categorySpinner != null) {
            final ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this,
                    android.R.layout.simple_spinner_item);
            categoryAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            categoryAdapter.add(new AdapterItem(0,
                    getResources().getString(R.string.product_category_all)));

            if (productCategoryList != null && productCategoryList.size() > 0) {
                for (ParcelableProductCategory p : productCategoryList) {
                    categoryAdapter.add(new AdapterItem(p.getProductCategoryId(), p.getName()));
                }
            }

            categorySpinner.setAdapter(categoryAdapter);

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AdapterItem adapterItem = categoryAdapter.getItem(position);
                    updateSubCategory(adapterItem.getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
    }

    /**
     * The sub-category list is looked up even when the spinner is not yet assigned, in which case
     * the result is simply not used. The rebuilt spinner always starts with its own "all" entry of
     * id 0.
     */
    private void updateSubCategory(long categoryId) {

        List<ParcelableProductSubCategory> subCategories = getSubCategories(categoryId);

        if (subCategorySpinner != null) {
            final ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this,
                    android.R.layout.simple_spinner_item);
            subCategoryAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            subCategoryAdapter.add(new AdapterItem(0,
                    getResources().getString(R.string.product_sub_category_all)));

            if (subCategories != null && subCategories.size() > 0) {
                for (ParcelableProductSubCategory p : subCategories) {
                    subCategoryAdapter
                            .add(new AdapterItem(p.getProductSubCategoryId(), p.getName()));
                }
            }
            subCategorySpinner.setAdapter(subCategoryAdapter);
        }
    }

    /**
     * Returns the sub-category list of the first category whose id matches. It returns null when
     * no categories are loaded or none match, and then the spinner shows only "all".
     */
    private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
        List<ParcelableProductSubCategory> subCategories = null;
        if (productCategoryList != null && productCategoryList.size() > 0) {
            for (ParcelableProductCategory p : productCategoryList) {
                if (p.getProductCategoryId() == categoryId) {
                    subCategories = p.getSubCategoryList();
                    break;
                }
            }
        }
        return subCategories;
    }

    /**
     * The category query runs with no progress dialog and with error processing switched off. Only
     * a STATUS_SUCCESS result is used, in updateFields(BaseQueryResultsDTO).
     */
    public void getProductCategoryList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(queryRequest);
    }

    /**
     * doInBackground downloads and parses the details away from the UI thread. onPostExecute then
     * turns the document into a list of elements and attributes and redraws the table on the UI
     * thread.
     */
    public void getProductDetails(final String productUrl) {

        AsyncTask<String, Void, Document> asyncTask = new AsyncTask<String, Void, Document>() {
            @Override
            protected Document doInBackground(String... params) {
                Document doc = null;
                HttpURLConnection urlConnection = null;
                try {

                    // Any Throwable below is logged with the base URL and leaves doc null. For
                    // example, a null currentProduct here ends with the "no details found" row.
                    MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
                    String url = productUrl + "?productId="
                            + currentProduct.getProductId() + "&clientId="
                            + mApp.getClientId() + "&userId=" + mApp.getUserId_2();
                    URL productDetailUrl = new URL(url);
                    urlConnection = (HttpURLConnection) productDetailUrl
                            .openConnection();
                    urlConnection.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
                    urlConnection.setReadTimeout(SOCKET_DATA_TIMEOUT);
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    BufferedInputStream bis = new BufferedInputStream(
                            urlConnection.getInputStream());
                    // Reads the whole body as UTF-8 in chunks of BUFFER_SIZE chars until read
                    // returns -1.
                    char[] chars = new char[BUFFER_SIZE];
                    Writer output = new StringWriter(BUFFER_SIZE);
                    Reader reader = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
                    int count = reader.read(chars);
                    while (count != -1) {
                        output.write(chars, 0, count);
                        count = reader.read(chars);
                    }
                    reader.close();
                    String xml = output.toString();

                    // this client wraps the XML in a JSON object
                    if (mApp.getClientId() == 13752) {
                        // The XML is taken from the "valueXML" field of the JSON body. A missing
                        // or null field, a JSON error or an empty body all leave xml null, so
                        // nothing is parsed.
                        String valueXML2 = null;
                        if (xml != null && xml.length() > 0) {
                            try {
                                JSONObject jsonValueXML = new JSONObject(xml);
                                if (!jsonValueXML.isNull("valueXML")) {
                                    valueXML2 = jsonValueXML.getString("valueXML");
                                }
                                xml = valueXML2;
                            } catch (Throwable e) {
                                Log.e("PRODUCT_DETAIL_FROMJSON", "Error in exception product fromJson",
                                        e);
                                xml = null;
                            }
                        } else {
                            xml = null;
                        }
                    }

                    // The string is encoded to UTF-16BE bytes and read back with the same charset,
                    // so the reader hands XmlParser exactly the downloaded characters.
                    if (xml != null && xml.length() > 0) {
                        byte[] bytes = xml.getBytes("UTF-16BE");
                        ByteArrayInputStream bais = new ByteArrayInputStream(
                                bytes);
                        InputStreamReader in = new InputStreamReader(
                                bais, "UTF-16BE");
                        XmlParser parser = new XmlParser(in);
                        doc = new Document();
                        doc.parse(parser);
                    }
                } catch (Throwable e) {
                    Log.e("MobiDebug", params[0], e);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Null on any failure or empty body; onPostExecute then shows the "no details
                // found" row.
                return doc;
            }

            @Override
            protected void onPostExecute(Document doc) {
                // The expected shape is a root with a statusCode attribute, then a productDetails
                // child holding productElement children, each with a name and productAttr children
                // that carry name and value. Text and other non-element children are skipped by
                // the type checks.
                Log.e("MobiDebug", "doc found " + doc);
                if (doc != null) {
                    List<ProductDetailsElementDTO> productDetailsList = new ArrayList<ProductDetailsElementDTO>();
                    Element eleRoot = doc.getRootElement();

                    if (eleRoot != null) {

                        String statusCode = eleRoot.getAttribute("statusCode").getValue();
                        Log.e("MobiDebug", "statusCode found " + statusCode);
                        // Only a status that parses to 1 is read. Any other value leaves the list
                        // empty, which shows the "no details found" row.
                        int status = StringUtil.getIntValue(statusCode, 0);
                        if (status == 1) {

                            Element productEle = DomUtil.getElement(eleRoot,
                                    "productDetails");
                            if (productEle != null) {
                                Log.e("MobiDebug", "productDetails element found");
                                int count = productEle.getChildCount();
                                if (count > 0) {
                                    for (int i = 0; i < count; i++) {
                                        int type = productEle.getType(i);
                                        // element node
                                        if (type == 4) {
                                            Element attrEle = (Element) productEle
                                                    .getChild(i);

                                            if (attrEle != null
                                                    && attrEle.getName().equals(
                                                    "productElement")) {
                                                Log.e("MobiDebug",
                                                        "productElement element found processing");
                                                String name = DomUtil.getAttributeValue(
                                                        attrEle, "name");
                                                ProductDetailsElementDTO productDetailsDto = new ProductDetailsElementDTO(
                                                        name);
                                                List<ProductDetailsAttributeDTO> productDetailsAttrList = new ArrayList<ProductDetailsAttributeDTO>();
                                                int attrCount = attrEle.getChildCount();
                                                if (attrCount > 0) {
                                                    for (int j = 0; j < attrCount; j++) {
                                                        int attrType = attrEle.getType(j);
                                                        if (attrType == 4) {
                                                            Element attributeEle = (Element) attrEle
                                                                    .getChild(j);

                                                            if (attributeEle != null
                                                                    && attributeEle
                                                                    .getName()
                                                                    .equals(
                                                                            "productAttr")) {
                                                                Log.e("MobiDebug",
                                                                        "productAttr element found processing");
                                                                String attrName = DomUtil
                                                                        .getAttributeValue(
                                                                                attributeEle,
                                                                                "name");
                                                                String attrValue = DomUtil
                                                                        .getAttributeValue(
                                                                                attributeEle,
                                                                                "value");
                                                                ProductDetailsAttributeDTO productDetailsAttr = new ProductDetailsAttributeDTO(
                                                                        attrName, attrValue);
                                                                productDetailsAttrList
                                                                        .add(productDetailsAttr);
                                                            }
                                                        }
                                                    }
                                                }
                                                productDetailsDto
                                                        .setAttributeList(productDetailsAttrList);
                                                productDetailsList.add(productDetailsDto);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                    // An empty list and a null document both end in the same "no details found"
                    // row.
                    updateProductDetailLayout(productDetailsList);
                } else {
                    updateProductDetailLayout(null);
                }
            }
        };
        asyncTask.execute(productUrl);
    }

    /**
     * Always shows the table and empties it first. Each element gets a full-width header row,
     * followed by one row per attribute, split 60/40 between name and value by the layout weights.
     */
    public void updateProductDetailLayout(List<ProductDetailsElementDTO> productDetailsList) {
        productDetailsLayout.setVisibility(View.VISIBLE);
        productDetailsLayout.removeAllViews();

        if (productDetailsList != null && !productDetailsList.isEmpty()) {
            for (ProductDetailsElementDTO detailsDto : productDetailsList) {
                TableRow row = new TableRow(this);

                TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(2, 2, 10, 2);
                row.setLayoutParams(lp);

                TextView label = new TextView(this);
                label
                        .setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                                1));

                label.setText(detailsDto.getName());
                label.setTextAppearance(this, R.style.propertyHeaderAppearance);
                row.addView(label);
                productDetailsLayout.addView(row);

                if (detailsDto.getAttributeList() != null) {
                    for (ProductDetailsAttributeDTO attribute : detailsDto.getAttributeList()) {
                        TableRow row1 = new TableRow(this);

                        TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        lp1.setMargins(2, 2, 10, 2);
                        row1.setLayoutParams(lp1);

                        TextView label1 = new TextView(this);
                        label1
                                .setLayoutParams(new TableRow.LayoutParams(0,
                                        LayoutParams.WRAP_CONTENT, 0.6f));

                        label1.setText(attribute.getName());

                        row1.addView(label1);

                        TextView value = new TextView(this);
                        value
                                .setLayoutParams(new TableRow.LayoutParams(0,
                                        LayoutParams.WRAP_CONTENT, 0.4f));

                        value.setText(attribute.getValue());

                        row1.addView(value);
                        productDetailsLayout.addView(row1);
                    }
                }
            }
        } else {
            TableRow row = new TableRow(this);

            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 2, 10, 2);
            row.setLayoutParams(lp);

            TextView label = new TextView(this);
            label.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            label.setText(getResources().getString(R.string.no_product_details_found));
            label.setTextAppearance(this, R.style.propertyHeaderAppearance);
            row.addView(label);
            productDetailsLayout.addView(row);
        }

    }

    /**
     * A single full-width label row styled as a property header.
     */
    private void addHeaderRow(String name, TableLayout serialNumbersTable, Context ctx) {
        TableRow row = new TableRow(ctx);

        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);

        TextView label = new TextView(ctx);
        label.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        label.setText(name);
        label.setTextAppearance(ctx, R.style.propertyHeaderAppearance);
        row.addView(label);

        serialNumbersTable.addView(row);
    }

    /**
     * The checkbox takes 20 percent of the row and the label 80 percent. The box is stored in
     * allSerialNmbersChecked for the caller, which attaches the listener; none is attached here.
     */
    private void addSelectAllRow(String name, TableLayout serialNumbersTable, Context ctx) {
        TableRow row = new TableRow(ctx);

        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);

        CheckBox checkbox = new CheckBox(ctx);
        checkbox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
        row.addView(checkbox);
        this.allSerialNmbersChecked = checkbox;

        TextView label = new TextView(ctx);
        label.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));

        label.setText(name);
        row.addView(label);

        serialNumbersTable.addView(row);
    }

    /**
     * Ticking adds the serial to selectedSerialNumbers and unticking removes it. Registering the
     * box in serialNumberCheckBoxList lets the select-all box reach it.
     */
    private void addSerialNumberCheckRow(final String serialNumber, TableLayout serialNumbersTable,
                                         Context ctx) {
        TableRow row = new TableRow(ctx);

        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);

        CheckBox checkbox = new CheckBox(ctx);
        checkbox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
        row.addView(checkbox);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedSerialNumbers.add(serialNumber);
                } else {
                    if (selectedSerialNumbers.contains(serialNumber)) {
                        selectedSerialNumbers.remove(serialNumber);
                    }
                }
            }
        });

        this.serialNumberCheckBoxList.add(checkbox);

        TextView label = new TextView(ctx);
        label.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));

        label.setText(serialNumber);
        row.addView(label);

        serialNumbersTable.addView(row);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    /**
     * busyScrolling is true while the user drags or the list flings, and false once the list is
     * idle.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            // When the list view is not busy
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                busyScrolling = false;
                break;
            // When the user is touching the screen and scrolling
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                busyScrolling = true;
                break;
            // When the flings are done and the view will continue to scroll by inertia
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                busyScrolling = true;
                break;
        }

    }


    /**
     * removeDialog drops the cached dialog, so the next showDialog builds a new one with an empty
     * code field.
     */
    protected void removeAuthorizationDialog() {
        removeDialog(AUTHORIZATION_DIALOG_ID);
    }

    /**
     * Builds the authorization dialog. Any other id goes to the superclass.
     */
    protected Dialog onCreateDialog(int id) {
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        String currencyCode = mApp.getIsoCurrencyCode();
        final Dialog dialog;

        switch (id) {

            case AUTHORIZATION_DIALOG_ID:
                dialog = new Dialog(this, R.style.mobiworkTheme);
                dialog.setContentView(R.layout.authorize_user_dialog);

                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // The dialog takes 6/7 of the display width and 3/5 of its height with integer
                // division: 1080 by 1920 gives 925 by 1152.
                dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);
                dialog.getWindow().setBackgroundDrawable(
                        getResources().getDrawable(R.color.titlebackgroundcolor));

                final Spinner userSpinner = (Spinner) dialog
                        .findViewById(R.id.authorize_user_spinner);
                final EditText authorizationCode = (EditText) dialog
                        .findViewById(R.id.authorization_code);
                authorizationCode.setInputType(InputType.TYPE_CLASS_NUMBER);

                // The spinner lists authorized users by user id and name. With no users it gets no
                // adapter, the selection is null, and every attempt shows the error.
                if (mApp.getAuthorizedUserList() != null && mApp.getAuthorizedUserList().size() > 0) {
                    final ArrayAdapter<AdapterItem> userAdapter = new ArrayAdapter<AdapterItem>(
                            this, android.R.layout.simple_spinner_item);
                    userAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    for (int i = 0; i < mApp.getAuthorizedUserList().size(); i++) {
                        AuthorizedUserDTO authUser = (AuthorizedUserDTO) mApp.getAuthorizedUserList().get(i);
                        userAdapter.add(new AdapterItem(authUser.getUserId(), authUser
                                .getName()));
                    }
                    userSpinner.setAdapter(userAdapter);
                }

                Button authorizeButton = (Button) dialog.findViewById(R.id.authorize_button);

                authorizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean found = false;
                        String authorizeCode = authorizationCode.getText().toString();
                        AdapterItem item = (AdapterItem) userSpinner.getSelectedItem();
                        long authUserId = item != null ? item.getId() : 0l;

                        // A code is accepted only when a user id above 0 is selected, the code is
                        // not empty, and a configured user has that id and exactly that code
                        // string. On a match, the item is stamped with the approving user,
                        // returned with the order type, and the activity finishes.
                        if (authUserId > 0 && authorizeCode != null && !authorizeCode.isEmpty()) {
                            for (int i = 0; i < mApp.getAuthorizedUserList().size(); i++) {
                                AuthorizedUserDTO authUser = (AuthorizedUserDTO) mApp.getAuthorizedUserList().get(i);
                                if (authUser.getUserId() == authUserId
                                        && authorizeCode.equals(authUser.getCode())) {
                                    Intent intent = new Intent();
                                    intent.putExtra("BACKTO_RESULT", true);
                                    intent.putExtra("lineItem", invoiceItem);
                                    invoiceItem.setAuthorizedBy(authUserId);
                                    if (salesOrder != null) {
                                        intent.putExtra("salesOrderType",
                                                salesOrder.getTypeId());
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    removeAuthorizationDialog();
                                    found = true;
                                }
                            }
                        }
                        // Any other input leaves the dialog open with a red error on the code
                        // field.
                        if (!found) {
                            String errorMessage = getResources().getString(
                                    R.string.enter_valid_authorization);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                                    errorMessage);
                            ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
                            authorizationCode.setError(ssbuilder);
                        }
                    }
                });

                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
