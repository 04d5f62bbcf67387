/*
 * An Android screen that lets a user pick a product for a form field, enter its price, quantity,
 * rebate and serial numbers, and return the result to the calling activity. createUI reads the
 * launching intent's extras and the field's options, then starts an async category query. It
 * either starts an async product search or, when an already filled product line was passed in,
 * opens the edit panel directly. Query results come back through
 * updateFields(BaseQueryResultsDTO), which stores them and rebuilds the list through
 * updateFields(). Three panels (search list, add/edit product, advanced search) share one screen,
 * and each helper shows one of them and hides the other two. Barcode scans and products created in
 * another activity return through onActivityResult and feed the same search and edit paths.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds on the form edit base class, which supplies layoutId, title, drawableManager, the footer
 * and action menu arrays, scan, and the sub-form helpers createForm, addFormAndFieldsToMap and
 * saveForm.
 */
public class CaptureProductActivity extends FormEditBaseActivity {
    /**
     * Dialog ids for the managed dialog framework; onCreateDialog builds a dialog itself only for
     * ADD_PRODUCT_DIALOG_ID and passes any other id to the base class.
     */
    private static final int ADD_PRODUCT_DIALOG_ID = 1956;
    private static final int SHOW_CART_DIALOG_ID = 1957;
    private static final int PRODUCT_REQUESTCODE = 1959;
    /**
     * Request codes passed to startActivityForResult and scan; onActivityResult acts on
     * QR_CODE_REQUESTCODE for scans and ADD_NEW_PRODUCT_REQUESTCODE for a newly created product.
     */
    private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
    private static final int QR_CODE_REQUESTCODE = 2131;

    /**
     * Adapter bound to listView; the item click listener reads the product back from it by
     * position, so positions refer to the sorted products list that was bound.
     */
    private ListAdapter adapter;
    private ImageView searchButton;
    private ImageView advancedSearchImage;
    /**
     * Simple search box; a scan also writes its text here, and starting an advanced search clears
     * it.
     */
    private EditText searchText;
    private ImageView scanButton;
    /**
     * Scan text box of the advanced panel; it stays null until that panel is first opened, which
     * is why onActivityResult checks it before writing.
     */
    private EditText scanText;
    /**
     * Three panels that take turns on screen; each place that changes the view sets one of them
     * VISIBLE and the other two GONE.
     */
    private LinearLayout searchProductLayout;
    private LinearLayout addProductLayout;
    private LinearLayout advancedSearchProductLayout;
    /**
     * Categories from the category query, each carrying its own sub-category list; it stays null
     * until that query succeeds, and until then the spinners offer only their 'all' entries.
     */
    private List<ParcelableProductCategory> productCategoryList;
    /**
     * Both spinners are looked up only when the advanced panel opens, so updateCategory and
     * updateSubCategory do nothing while these are still null.
     */
    private Spinner categorySpinner;
    private Spinner subCategorySpinner;

    private ListView listView = null;
    /**
     * Product chosen from the list or returned by the add-new screen; its values prefill the add
     * panel and its id and name seed a new product line.
     */
    private ParcelableProduct currentProduct = null;
    /**
     * Last search result, sorted in place by name in updateFields() and scanned by getProductByID.
     */
    List<ParcelableProduct> products = null;
    /**
     * Form field definition from the intent; its string options set the search filters, the
     * default quantity and which edit rows are shown, and its sub-form drives the custom property
     * table.
     */
    private ParcelableMobiField mobiField;
    private String fieldKey;
    /**
     * Sent back, together with fieldKey and fIndex, in both cancel results.
     */
    private long filledFormFieldId = 0;
    /**
     * Product line being edited. When the caller passes one, createUI skips the search and opens
     * the edit panel. When it is null, the add button creates it.
     */
    ParcelableFormFilledProduct formFilledProduct = null;
    /**
     * Filled sub-form of the product line; updateDefaultForms creates an empty one when none was
     * passed, and the add button saves it and returns it with the product line.
     */
    ParcelableFilledForm filledForm = null;
    /**
     * Stays -1 unless the caller supplied fIndex; it is returned unchanged on cancel.
     */
    private int fIndex = -1;
    
	/**
	 * Search filters sent with every product search; both start at 1, and createUI passes 1 as the
	 * fallback when reading the inventoryType and productType options.
	 */
	private int inventoryType = 1;

    private int productType = 1;
    
    /**
     * Stays 0 unless the intent carries customerId; it is added to every product search.
     */
    private long customerId = 0;
    /**
     * Quantity prefilled in the add panel for a newly picked product, read from the
     * defaultQuantity option with 0 as the fallback.
     */
    private double defaultQty = 0;

 	/**
 	 * listView is registered for a context menu in updateFields(); this override only delegates to
 	 * the base class.
 	 */
 	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}


	/**
	 * Overrides the base hook that builds the screen: it sets the layout and title before
	 * setContentView, then reads the intent extras and field options that the first queries depend
	 * on.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.capture_product_list;
		// The title comes from the string resource and is replaced by the configured plural name
		// of the product entity when that name is non-empty.
		title = getResources().getString(R.string.products_list_title);
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
        String pluralTitle = app.getEntityPlural(MobiWorkEntityType.PRODUCT.getId());
        if (pluralTitle != null && !pluralTitle.isEmpty()) {
            title = pluralTitle;
        }
        setContentView(layoutId);

        // Each extra is optional, and a field keeps its initial value when its key is absent.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("mobiField")) {
            mobiField = extras.getParcelable("mobiField");
        }
        if (extras.containsKey("filledFormFieldId")) {
            filledFormFieldId = extras.getLong("filledFormFieldId");
        }
        if (extras.containsKey("filledProduct")) {
            formFilledProduct = extras.getParcelable("filledProduct");
        }
        if (extras.containsKey("filledProductFilledForm")) {
            filledForm = extras.getParcelable("filledProductFilledForm");
        }
        if (extras.containsKey("fIndex")) {
            fIndex = extras.getInt("fIndex");
        }
        if (extras.containsKey("fieldKey")) {
            fieldKey = extras.getString("fieldKey");
        }
        if (extras.containsKey("customerId")) {
            customerId = extras.getLong("customerId");
        }
        // A searchString option on the field filters the first search; without a field definition
        // the first search is sent with a null description.
        String searchString = null;
        if (mobiField != null) {
            searchString = mobiField.getOption("searchString");
        }

        // These options are read before getProductList below, so the first search already carries
        // the configured inventory and product types.
        if (mobiField != null) {
        	inventoryType = StringUtil.getIntValue(mobiField.getOption("inventoryType"), 1);
            productType = StringUtil.getIntValue(mobiField.getOption("productType"), 1);
            defaultQty = StringUtil.getDoubleValue(mobiField.getOption("defaultQuantity"), 0);
        }

        // The drawable manager gets the server address and SSL flag here, before any adapter or
        // dialog asks it for product images.
        drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
        // The category list is fetched in the background, and its result arrives in
        // updateFields(BaseQueryResultsDTO).
        getProductCategoryList();
        // Without an existing product line, updateFields() runs later, when the search result
        // comes back. With one, it runs now and opens the edit panel straight away, and no search
        // is sent.
        if (formFilledProduct == null) {
            getProductList(searchString);
        } else {
            updateFields();
        }
        useNaturalOrientation = true;
	}

	/**
	 * Sends an async product search for a description text, passing a null or empty text through
	 * unchanged, plus the field filters and customer; the result comes back in
	 * updateFields(BaseQueryResultsDTO) as QUERY_SEARCH_PRODUCT_LIST.
	 */
	private void getProductList(String searchString) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        ParcelableProductSearch searchProduct = new ParcelableProductSearch();
        searchProduct.setDesc(searchString);
        searchProduct.setInventoryType(inventoryType);
        searchProduct.setProductType(productType);
        searchProduct.setCustomerId(customerId);

        baseQueryRequestDTO.addAttribute("searchProduct", searchProduct);
        asyncTask.execute(baseQueryRequestDTO);
    }

	/**
	 * Runs the same query type as getProductList, but adds the field-level inventory and product
	 * types and the customer to the caller's search object, which it changes in place.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchProduct) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        searchProduct.setInventoryType(inventoryType);
        searchProduct.setProductType(productType);
        searchProduct.setCustomerId(customerId);
        baseQueryRequestDTO.addAttribute("searchProduct", searchProduct);
        asyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Single callback for the async queries started here or by the base class, chosen by query
     * type; a query type not matched by any branch is ignored.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
        if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
            // The raw result is kept in the inherited queryResult field before the list is
            // rebuilt.
            queryResult = baseQueryResultsDTO;
            products = ((ListQueryResultsDTO)baseQueryResultsDTO).getList();
            // An empty list binds an empty adapter; a null list leaves the earlier adapter bound,
            // because updateFields() only binds when products is non-null. Both cases show the
            // toast.
            if (products == null || products.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
            }
            updateFields();
            // After each search result the search panel is shown, even if the result arrives while
            // the advanced panel is open.
            searchProductLayout.setVisibility(View.VISIBLE);
            addProductLayout.setVisibility(View.GONE);
            advancedSearchProductLayout.setVisibility(View.GONE);
        } else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // The recipient list is stored in the inherited customFieldUserList, and the sub-form
            // is rebuilt only when the list is non-null.
            customFieldUserList = ((ListQueryResultsDTO)baseQueryResultsDTO).getList();
            if (customFieldUserList != null) {
                updateDefaultForms();
            }
        } else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
            // A failed category query leaves productCategoryList as it was. On success both
            // spinners are refilled, the sub-category one for id 0, which gives only its 'all'
            // entry unless a category has id 0.
            if (baseQueryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                productCategoryList = (List<ParcelableProductCategory>)((ListQueryResultsDTO) baseQueryResultsDTO).getList();
                updateCategory();
                updateSubCategory(0);
            }
        } else if ((baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST)
                || (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)) {
            // Multiple-choice and lookup results are passed to the base class unchanged.
            super.updateFields(baseQueryResultsDTO);
        }
    }

    /**
     * Looks up the panels and buttons, binds the product list and sets every handler. It runs
     * again after each search, and each call replaces the listeners and the footer array rather
     * than adding to them.
     */
    @Override
    public void updateFields() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
        String currencySymbol = app.getCurrencySymbol();
        listView = (ListView)findViewById(R.id.capture_product_list);
        // The panel references are first set here, so code that toggles panels depends on this
        // method having run at least once.
        searchProductLayout = (LinearLayout)findViewById(R.id.search_product_layout);
        addProductLayout = (LinearLayout)findViewById(R.id.add_product_layout);
        advancedSearchProductLayout = (LinearLayout)findViewById(R.id.advanced_search_product_layout);

        // The inventory setting of the application turns the adapters' multi-checkbox option on or
        // off.
        boolean enableGridViewMultiCheckboxes = app.isManageSalesOrderInventory();
        int currencyDecimalPrecision = app.getCurrencyDecimalPrecision();

        // The list is rebuilt only in search mode; when an existing product line is being edited,
        // the list is not bound.
        if (formFilledProduct == null && products != null) {
            // Sorts the shared products list in place by name, so adapter positions and
            // getProductByID both see the sorted order; a pair containing a null product compares
            // as equal.
            Collections.sort(products, new Comparator<ParcelableProduct>() {
                @Override
                public int compare(ParcelableProduct product1, ParcelableProduct product2) {
                    if (product1 != null && product2 != null) {
                        return product1.getName().compareTo(product2.getName());
                    }
                    return 0;
                }
            });
            // The image adapter is chosen when the application setting for product images is on;
            // both adapters receive the same arguments.
            if (app.isShowProductImagesInDevice()) {
                adapter = new SearchProductImageListAdapter(products, this, currencySymbol, true, false,
                        enableGridViewMultiCheckboxes, drawableManager, app.getTokenId(),
                        currencyDecimalPrecision);
            } else {
                adapter = new SearchProductListAdapter(products, this, currencySymbol, true, false,
                        enableGridViewMultiCheckboxes, drawableManager, app.getTokenId(),
                        currencyDecimalPrecision);
            }
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            // Tapping a row makes that product current and switches to the add panel, prefilled
            // from it.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    currentProduct = (ParcelableProduct)adapter.getItem(position);
                    updateAddProductLayout();
                }
            });
            registerForContextMenu(listView);
        }
        searchButton = (ImageView)findViewById(R.id.search_product);
        advancedSearchImage = (ImageView)findViewById(R.id.advanced_search_product);

        searchText = (EditText)findViewById(R.id.search_product_string);
        scanButton = (ImageView)findViewById(R.id.search_scan_img);
        // The simple search sends only the typed text and uses the field filters and customer set
        // in getProductList.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductList(searchText.getText().toString());
            }
        });
        advancedSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAdvancedSearchProductLayout();
            }
        });
        // The scan result returns through onActivityResult under QR_CODE_REQUESTCODE.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });

        // Footer cancel returns RESULT_OK, not RESULT_CANCELED, with cancelled set to true and the
        // field identifiers; cancellation is signalled only by that extra.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector",
                        R.drawable.back_selector), R.string.icon_text_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("BACKTO_RESULT", true);
                        intent.putExtra("fieldKey", fieldKey);
                        intent.putExtra("cancelled", true);
                        intent.putExtra("fIndex", fIndex);
                        intent.putExtra("filledFormFieldId", filledFormFieldId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        // In edit mode the existing product line goes straight to the add panel, prefilled from
        // its saved values.
        if (formFilledProduct != null) {
            searchProductLayout.setVisibility(View.GONE);
            addProductLayout.setVisibility(View.VISIBLE);
            advancedSearchProductLayout.setVisibility(View.GONE);
            updateAddProductLayout();
        }

        createActionMenu();

	}

    /**
     * Fills three actions: add a new product in another activity, open the advanced search, and
     * cancel with the same result as the footer cancel. The base method is called last, once the
     * array is complete.
     */
    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[3];
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        String additionalInfo = null;
        String pluralTitle = app.getEntityPlural(MobiWorkEntityType.PRODUCT.getId());
        if (pluralTitle != null && !pluralTitle.isEmpty()) {
            // When a plural name is configured, it is formatted into the add action's extra text;
            // otherwise null is passed.
            additionalInfo = String.format(getResources().getString(R.string.productAddNewSingular), pluralTitle);
        }
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("add", R.drawable.add),
                PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product, additionalInfo,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // AddProductActivity's answer comes back under ADD_NEW_PRODUCT_REQUESTCODE
                        // with the new product in the product extra.
                        Intent intent = new Intent(CaptureProductActivity.this, AddProductActivity.class);
                        startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);
                    }
                });

        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAdvancedSearchProductLayout();
                    }
                });

        actionMenuItems[2] = new ActionMenuItem(getDrawableId("back", R.drawable.back),
                PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same result as the footer cancel: RESULT_OK with cancelled set to true.
                        Intent intent = new Intent();
                        intent.putExtra("BACKTO_RESULT", true);
                        intent.putExtra("fieldKey", fieldKey);
                        intent.putExtra("cancelled", true);
                        intent.putExtra("fIndex", fIndex);
                        intent.putExtra("filledFormFieldId", filledFormFieldId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        super.createActionMenu();
    }

    /**
     * Drops the managed dialog with SHOW_CART_DIALOG_ID; onCreateDialog here does not build that
     * id itself and passes it to the base class.
     */
    public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}
	
	/**
	 * Linear scan of the last search result. Returns null when there is no list or no match. The
	 * loop does not stop at the first hit, so with duplicate ids the last match in sorted order is
	 * returned.
	 */
	public ParcelableProduct getProductByID(long productID) {
        ParcelableProduct product = null;
		if (products != null) {
            for (ParcelableProduct productTemp : products) {
                if (productTemp.getProductId() == productID) {
					product = productTemp;
				}
			}
		}
		return product;
	}

    /**
     * Shows the advanced panel, looks up its views and refills the category spinner each time it
     * opens, so the spinner goes back to its 'all' entry on every visit.
     */
    private void updateAdvancedSearchProductLayout() {
        searchProductLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        advancedSearchProductLayout.setVisibility(View.VISIBLE);

        final EditText advName = (EditText)findViewById(R.id.advanced_search_name);
        final EditText advSku = (EditText)findViewById(R.id.advanced_search_sku);
        categorySpinner = (Spinner)findViewById(R.id.advanced_search_category);
        subCategorySpinner = (Spinner)findViewById(R.id.advanced_search_sub_category);
        Button cancelButton = (Button)findViewById(R.id.advanced_search_cancel);
        Button searchButton = (Button)findViewById(R.id.advanced_search_search);
        ImageView advancedScanImg = (ImageView)findViewById(R.id.advanced_search_scan_img);
        scanText = (EditText)findViewById(R.id.advanced_search_scan_text);

        // The spinners exist only after the lookups above, so updateCategory has to come after
        // them; a category list that arrived earlier appears now.
        updateCategory();

        advancedScanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });
        // Builds a new search object from the name, SKU and the selected category and sub-category
        // ids, where 0 is the id of each 'all' entry, then clears the simple search box before
        // sending.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParcelableProductSearch searchProduct = new ParcelableProductSearch();
                searchProduct.setDesc(advName.getText().toString());
                searchProduct.setSku(advSku.getText().toString());
                searchProduct.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
                searchProduct.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
                searchText.setText("");
                getAdvancedProductList(searchProduct);
            }
        });
        // Cancel only returns to the search panel; the typed values and spinner choices stay as
        // they are.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProductLayout.setVisibility(View.VISIBLE);
                addProductLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the add panel and fills it from the picked product and from the product line being
     * edited. When both exist, the product line's values are written last and are the ones shown.
     * It then shows only the rows the field options allow, rebuilds the sub-form and sets the add
     * and cancel handlers.
     */
    private void updateAddProductLayout() {
        searchProductLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.VISIBLE);
        advancedSearchProductLayout.setVisibility(View.GONE);

        TextView name = (TextView)findViewById(R.id.add_product_name);
        TextView details = (TextView)findViewById(R.id.add_product_details);
        final EditText productPriceEditText = (EditText) findViewById(R.id.add_product_price);
        final EditText productQtyEditText = (EditText) findViewById(R.id.add_product_qty);
        final EditText rebateEditText = (EditText) findViewById(R.id.add_product_rebate);
        final EditText rebatePercentEditText = (EditText) findViewById(R.id.add_product_rebate_percent);
        final EditText serialNumbersEditText = (EditText) findViewById(R.id.add_product_serialnumbers);

        TableRow priceRow = (TableRow) findViewById(R.id.price_row);
        TableRow qtyRow = (TableRow) findViewById(R.id.qty_row);
        TableRow rebateRow = (TableRow) findViewById(R.id.rebate_row);
        TableRow rebatePercentRow = (TableRow) findViewById(R.id.rebate_pct_row);
        TableRow serialNumbersRow = (TableRow) findViewById(R.id.serial_numbers_row);


        // Price, quantity and both rebate fields accept signed decimals; the serial numbers field
        // keeps the input type from the layout.
        productPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        productQtyEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rebateEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rebatePercentEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);


        if (currentProduct != null) {
            name.setText(currentProduct.getName());
            // The price is shown unrounded and the quantity starts at defaultQty; with no
            // defaultQuantity option the box shows "0.0".
            productPriceEditText.setText("" + currentProduct.getPrice());
            productQtyEditText.setText("" + defaultQty);
            // The details text lists only the attributes that are non-null, each as a labelled
            // line ending in a newline.
            StringBuilder sb = new StringBuilder();
            if (currentProduct.getModel() != null) {
                sb.append(getResources().getString(R.string.prod_desc_model) + currentProduct.getModel() + "\n");
            }
            if (currentProduct.getSku() != null) {
                sb.append(getResources().getString(R.string.prod_desc_sku) + currentProduct.getSku() + "\n");
            }
            if (currentProduct.getCategoryName() != null) {
                sb.append(getResources().getString(R.string.prod_desc_category) + currentProduct.getCategoryName() + "\n");
            }
            if (currentProduct.getSubCategoryName() != null) {
                sb.append(getResources().getString(R.string.prod_desc_sub_category) + currentProduct.getSubCategoryName() + "\n");
            }
            if (currentProduct.getDesc() != null) {
                sb.append(getResources().getString(R.string.prod_desc_desc) + currentProduct.getDesc() + "\n");
            }
            details.setText(sb.toString());
        }
        if (formFilledProduct != null) {
            name.setText(formFilledProduct.getName());
            productPriceEditText.setText("" + formFilledProduct.getPrice());
            productQtyEditText.setText("" + formFilledProduct.getQty());
            rebateEditText.setText("" + formFilledProduct.getRebate());
            rebatePercentEditText.setText("" + formFilledProduct.getRebatePercent());
            serialNumbersEditText.setText("" + formFilledProduct.getSerialNumbers());

        }
        // Each optional row is visible only when its option equals the string 1. Without a field
        // definition every row keeps the visibility set by the layout.
        if (mobiField != null) {
            if ("1".equalsIgnoreCase(mobiField.getOption("editPrice"))) {
                priceRow.setVisibility(View.VISIBLE);
            } else {
                priceRow.setVisibility(View.GONE);
            }

            // Quantity is editable only when editQuantity is 1 and cannotEditQuantityOnDevice is
            // not 1; for example, with both options set to 1 the quantity row is hidden.
            boolean cannotEditQuantityOnDevice = "1".equalsIgnoreCase(mobiField.getOption("cannotEditQuantityOnDevice"));
            if ("1".equalsIgnoreCase(mobiField.getOption("editQuantity")) && !cannotEditQuantityOnDevice) {
                qtyRow.setVisibility(View.VISIBLE);
            } else {
                qtyRow.setVisibility(View.GONE);
            }

            if ("1".equalsIgnoreCase(mobiField.getOption("editRebateAmount"))) {
                rebateRow.setVisibility(View.VISIBLE);
            } else {
                rebateRow.setVisibility(View.GONE);
            }

            if ("1".equalsIgnoreCase(mobiField.getOption("editRebatePercent"))) {
                rebatePercentRow.setVisibility(View.VISIBLE);
            } else {
                rebatePercentRow.setVisibility(View.GONE);
            }

            if ("1".equalsIgnoreCase(mobiField.getOption("addToInstalledProduct"))) {
                serialNumbersRow.setVisibility(View.VISIBLE);
            } else {
                serialNumbersRow.setVisibility(View.GONE);
            }

        }
        // The sub-form is built after the rows are set; this also creates an empty filled form
        // when none exists yet.
        updateDefaultForms();
        Button cancelButton = (Button)findViewById(R.id.add_product_l_cancel);
        Button addButton = (Button)findViewById(R.id.add_product_l_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product picked from the list becomes a new product line carrying its id and
                // name; an existing line keeps its id and name, and only the edited values change.
                if (formFilledProduct == null) {
                    formFilledProduct = new ParcelableFormFilledProduct();
                    if (currentProduct != null) {
                        formFilledProduct.setProductId(currentProduct.getProductId());
                        formFilledProduct.setName(currentProduct.getName());
                    }
                }
                // Each number is parsed with 0 as the fallback. Hidden rows are read as well, so
                // their prefilled values are saved with the line.
                formFilledProduct.setPrice(StringUtil.getDoubleValue(productPriceEditText.getText().toString(), 0));
                formFilledProduct.setQty(StringUtil.getDoubleValue(productQtyEditText.getText().toString(), 0));
                formFilledProduct.setRebate(StringUtil.getDoubleValue(rebateEditText.getText().toString(), 0));
                formFilledProduct.setRebatePercent(StringUtil.getDoubleValue(rebatePercentEditText.getText().toString(), 0));
                formFilledProduct.setSerialNumbers(serialNumbersEditText.getText().toString());
                // The sub-form values are saved into filledForm before it is placed in the result
                // intent next to the product line.
                saveForm(filledForm);

                Intent intent = new Intent();
                intent.putExtra("BACKTO_RESULT", true);
                intent.putExtra("filledProduct", formFilledProduct);
                intent.putExtra("filledProductFilledForm", filledForm);
                intent.putExtra("fieldKey", fieldKey);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // In edit mode cancel returns the product line as received, without the sub-form. In
        // search mode it only goes back to the list.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (formFilledProduct != null) {
                    Intent intent = new Intent();
                    intent.putExtra("BACKTO_RESULT", true);
                    intent.putExtra("filledProduct", formFilledProduct);
                    intent.putExtra("fieldKey", fieldKey);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    searchProductLayout.setVisibility(View.VISIBLE);
                    addProductLayout.setVisibility(View.GONE);
                    advancedSearchProductLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the product entry dialog for ADD_PRODUCT_DIALOG_ID, a dialog form of the add panel.
     * It differs from the panel in four ways: it rounds shown amounts to 2 places, takes whole
     * quantities only, can show a product image, and builds no sub-form.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case ADD_PRODUCT_DIALOG_ID:
                dialog = new Dialog(this, R.style.searchDlgTheme);
    	        dialog.setContentView(R.layout.add_product_dialog);
    	        DisplayMetrics dm = new DisplayMetrics();
    	        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
    	        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	        // The dialog window is sized to its content in both directions.
    	        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
                final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
                TextView name = (TextView)dialog.findViewById(R.id.add_product_name);
                ImageView productImage = (ImageView) dialog.findViewById(R.id.add_product_image);
                TableRow productImageRow = (TableRow) dialog.findViewById(R.id.add_product_image_row);
                TextView details = (TextView)dialog.findViewById(R.id.add_product_details);

                final EditText productPriceEditText = (EditText) dialog.findViewById(R.id.add_product_price);
                final EditText productQtyEditText = (EditText) dialog.findViewById(R.id.add_product_qty);
                final EditText rebateEditText = (EditText) dialog.findViewById(R.id.add_product_rebate);
                final EditText rebatePercentEditText = (EditText) dialog.findViewById(R.id.add_product_rebate_percent);
                final EditText serialNumbersEditText = (EditText) dialog.findViewById(R.id.add_product_serialnumbers);
                TableRow priceRow = (TableRow) dialog.findViewById(R.id.price_row);
                TableRow qtyRow = (TableRow) dialog.findViewById(R.id.qty_row);
                TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
                TableRow rebatePercentRow = (TableRow) dialog.findViewById(R.id.rebate_pct_row);
                TableRow serialNumbersRow = (TableRow) dialog.findViewById(R.id.serial_numbers_row);

                productPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Unlike the panel, the quantity box takes plain unsigned digits, which matches
                // the integer parse in the add handler.
                productQtyEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                rebateEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                rebatePercentEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);


                if (currentProduct != null) {
    		        name.setText(currentProduct.getName());
                    // The price is shown rounded to 2 places through MathUtil.round, and the
                    // quantity starts at 1 instead of defaultQty.
                    productPriceEditText.setText("" + MathUtil.round(currentProduct.getPrice(), 2));
                    productQtyEditText.setText("1");
    		        StringBuilder sb = new StringBuilder();
    		        if (currentProduct.getBrand() != null) {
    		        	sb.append("Brand: " + currentProduct.getBrand() + "\n");
    		        }
    		        if (currentProduct.getCategoryName() != null) {
    		        	sb.append("Category: " + currentProduct.getCategoryName() + "\n");
    		        }
    		        if (currentProduct.getSubCategoryName() != null) {
    		        	sb.append("SubCategory: " + currentProduct.getSubCategoryName() + "\n");
    		        }
    		        if (currentProduct.getDesc() != null) {
    		        	sb.append("Description: " + currentProduct.getDesc() + "\n");
    		        }
                    // The image row is shown only for a non-empty image id.
                    if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
                        productImage.setVisibility(View.VISIBLE);
                        // The image address joins the protocol, server address, image id and
                        // token, and the drawable manager loads it on a worker thread, with
                        // no_image passed as the default drawable.
                        String url = app.getHttpProtocol() + serverIp + "/api/device/document/" + currentProduct.getImageUrl() + "/view.html?tokenId=" + app.getTokenId();
                        drawableManager.fetchDrawableOnThread(url, productImage, getResources().getDrawable(R.drawable.no_image));
                    } else {
                        productImage.setVisibility(View.GONE);
                    }
                    details.setText(sb.toString());
    	        }
                if (formFilledProduct != null) {
                    name.setText(formFilledProduct.getName());
                    // An existing product line overwrites the product's values; its amounts are
                    // rounded to 2 places and its quantity is shown as stored.
                    productPriceEditText.setText("" + MathUtil.round(formFilledProduct.getPrice(), 2));
                    productQtyEditText.setText("" + formFilledProduct.getQty());
                    rebateEditText.setText("" + MathUtil.round(formFilledProduct.getRebate(), 2));
                    rebatePercentEditText.setText("" + MathUtil.round(formFilledProduct.getRebatePercent(), 2));
                    serialNumbersEditText.setText("" + formFilledProduct.getSerialNumbers());

                }

                // Same visibility rules as the add panel: each row needs its option to equal 1,
                // and quantity also needs cannotEditQuantityOnDevice not to be 1.
                if (mobiField != null) {
                    if ("1".equalsIgnoreCase(mobiField.getOption("editPrice"))) {
                        priceRow.setVisibility(View.VISIBLE);
                    } else {
                        priceRow.setVisibility(View.GONE);
                    }

                    boolean cannotEditQuantityOnDevice = "1".equalsIgnoreCase(mobiField.getOption("cannotEditQuantityOnDevice"));
                    if ("1".equalsIgnoreCase(mobiField.getOption("editQuantity")) && !cannotEditQuantityOnDevice) {
                        qtyRow.setVisibility(View.VISIBLE);
                    } else {
                        qtyRow.setVisibility(View.GONE);
                    }

                    if ("1".equalsIgnoreCase(mobiField.getOption("editRebateAmount"))) {
                        rebateRow.setVisibility(View.VISIBLE);
                    } else {
                        rebateRow.setVisibility(View.GONE);
                    }

                    if ("1".equalsIgnoreCase(mobiField.getOption("editRebatePercent"))) {
                        rebatePercentRow.setVisibility(View.VISIBLE);
                    } else {
                        rebatePercentRow.setVisibility(View.GONE);
                    }

                    if ("1".equalsIgnoreCase(mobiField.getOption("addToInstalledProduct"))) {
                        serialNumbersRow.setVisibility(View.VISIBLE);
                    } else {
                        serialNumbersRow.setVisibility(View.GONE);
                    }
                }
    	        Button cancelButton = (Button)dialog.findViewById(R.id.add_product_cancel);
    	        Button addButton = (Button)dialog.findViewById(R.id.add_product_add);

    	        addButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
                        // A new product line takes the current product's id and name; an existing
                        // one keeps its own id and name.
                        if (formFilledProduct == null) {
                            formFilledProduct = new ParcelableFormFilledProduct();
                            if (currentProduct != null) {
                                formFilledProduct.setProductId(currentProduct.getProductId());
                                formFilledProduct.setName(currentProduct.getName());
                            }
                        }
                        formFilledProduct.setPrice(StringUtil.getDoubleValue(productPriceEditText.getText().toString(), 0));
                        // The quantity is parsed with getIntValue here, while the panel uses
                        // getDoubleValue.
                        formFilledProduct.setQty(StringUtil.getIntValue(productQtyEditText.getText().toString(), 0));
                        formFilledProduct.setRebate(StringUtil.getDoubleValue(rebateEditText.getText().toString(), 0));
                        formFilledProduct.setRebatePercent(StringUtil.getDoubleValue(rebatePercentEditText.getText().toString(), 0));
                        formFilledProduct.setSerialNumbers(serialNumbersEditText.getText().toString());

    	                removeProductDialog();
                        // Unlike the panel's add button, this result carries no filled sub-form
                        // and saveForm is not called.
                        Intent intent = new Intent();
                        intent.putExtra("BACKTO_RESULT", true);
                        intent.putExtra("filledProduct", formFilledProduct);
                        intent.putExtra("fieldKey", fieldKey);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
    	        });
    	        
    	        // In edit mode cancel returns the product line as received and finishes; in search
    	        // mode the activity stays open.
    	        cancelButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
                        removeProductDialog();
                        if (formFilledProduct != null) {
                            Intent intent = new Intent();
                            intent.putExtra("BACKTO_RESULT", true);
                            intent.putExtra("filledProduct", formFilledProduct);
                            intent.putExtra("fieldKey", fieldKey);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
    	            }
    	        });
    	       

    	        // Cancelling the dialog, for example with back, finishes the whole activity
    	        // without setting a result.
    	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    				@Override
    				public void onCancel(DialogInterface dialogInterface) {
    					finish();
    				}
    	    	});
    	        
    	        break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
	}

    /**
     * Handles the two request codes started here; results with other codes, and results that are
     * not RESULT_OK, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QR_CODE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // The scanned text is copied into whichever search boxes exist and sent as a plain
                // description search, so a scan from the advanced panel also runs a simple search
                // and returns to the list.
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                // Handle successful scan
                if (scanText != null) {
                    scanText.setText(contents);
                }
                if (searchText != null) {
                    searchText.setText(contents);
                }
                getProductList(contents);
            }
        } else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // A newly created product becomes current and opens in the add panel with the
                // quantity set to defaultQty.
                currentProduct = data.getParcelableExtra("product");
                updateAddProductLayout();
            }
        }
    }

    /**
     * Back finishes without setting a result, unlike the cancel actions, which return RESULT_OK
     * with cancelled set to true.
     */
    @Override
    public void onBackPressed() {
		finish();
	}

    /**
     * Rebuilds the custom property table from the field's sub-form definition. It does nothing
     * when the layout has no such table or the field has no sub-form. It runs after recipients
     * arrive and on each visit to the add panel.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            if (mobiField != null && mobiField.getSubForm() != null) {
                // Both maps are emptied before being refilled, so a repeated call does not keep
                // entries from an earlier build.
                formMap.clear();
                fieldMap.clear();
                addFormAndFieldsToMap(mobiField.getSubForm());
                // Opened without a filled sub-form, an empty one is built from the field's sub-form.
                if (filledForm == null)
                    filledForm = mobiField.getSubForm().createEmptyFilledForm();
                Log.e("MobiDebug", "Filled Form found " + filledForm.getFilledFormId());
                createForm(filledForm, customPropertiesTableLayout, "", this);
            }
        }
    }

    @Override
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
     * Refills the category spinner with an 'all' entry of id 0, followed by each loaded category
     * in list order; three loaded categories give four entries. Selecting an entry refills the
     * sub-category spinner for that id.
     */
    private void updateCategory() {
        if (categorySpinner != null) {
            final ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
            if (productCategoryList != null && productCategoryList.size() > 0) {
                for (ParcelableProductCategory productCategory : productCategoryList) {
                    categoryAdapter.add(new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName()));
                }
            }
            categorySpinner.setAdapter(categoryAdapter);

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View view,
                                           int position, long id) {
                    // The id of the chosen entry selects the sub-categories; for example, a
                    // category with id 7 gives 'all' plus that category's sub-categories.
                    AdapterItem workOrderStatusType = categoryAdapter.getItem(position);
                    updateSubCategory(workOrderStatusType.getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    //ignore
                }
            });
        }
    }

    /**
     * Fills the sub-category spinner with an 'all' entry of id 0, then the sub-categories of the
     * given category; a category without sub-categories, or an unknown id, gives only 'all'.
     */
    private void updateSubCategory(long categoryId) {
        List<ParcelableProductSubCategory> subCategories = getSubCategories(categoryId);
        if (subCategorySpinner != null) {
            final ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subCategoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
            if (subCategories != null && subCategories.size() > 0) {
                for (ParcelableProductSubCategory productSubCategory : subCategories) {
                    subCategoryAdapter.add(new AdapterItem(productSubCategory.getProductSubCategoryId(), productSubCategory.getName()));
                }
            }
            subCategorySpinner.setAdapter(subCategoryAdapter);
        }
    }

    /**
     * Returns the sub-category list of the first category whose id matches, or null when no
     * categories are loaded or none matches.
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
    public void removeProductDialog() {

    }

    /**
     * Starts the category query with processError and the progress dialog both switched off; only
     * the SUCCESS branch in updateFields(BaseQueryResultsDTO) acts on the answer.
     */
    public void getProductCategoryList() {
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(baseQueryRequestDTO);
    }
}
