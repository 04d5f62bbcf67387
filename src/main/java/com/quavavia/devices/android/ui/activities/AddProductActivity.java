/*
 * Collects a product's details on a form screen, sends them to the server as a new product, and
 * hands the saved product back to the screen that started this one. createUI reads optional extras
 * and starts asynchronous requests for categories, suppliers and product forms, and
 * updateFields(BaseQueryResultsDTO) sorts each reply by its query type, storing the lists and
 * refreshing the matching widgets. updateFields() binds the views, prefills them from any passed
 * product and rebuilds the footer, whose add button assembles the product and calls addProduct.
 * The category choice drives the sub-category spinner and the free-text name rows, and their
 * visibility decides which ids are sent.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Form screen for a new product; the category, sub-category and inventory spinners carry
 * AdapterItem entries whose ids are what gets written into the submitted product.
 */
public class AddProductActivity extends FormEditBaseActivity {
    private TableLayout addProductLayout, addInventoryLayout;
    private TableRow categoryRow, subCategoryRow, categoryNameRow, subCategoryNameRow, costRow, inventoryTypeSpinnerRow, qtyRow;
    private Spinner categorySpinner, subCategorySpinner, inventoryTypeSpinner;
    private EditText nameText, skuText, modelText, descText, priceText, categoryText, subCategoryText, qtyText, costText;
    /**
     * Set from the "addToStoreFlag" extra and stamped onto the product inside addProduct just
     * before the request is sent.
     */
    private boolean addToStoreFlag = false;
    /**
     * When true, updateFields() hides the whole inventory section.
     */
    private boolean noInventory = false;
    /**
     * Decides the preselected inventory entry: 1 selects the first entry, and any other value,
     * including this default of 2, selects the second.
     */
    private int inventoryType = 2;
    /**
     * Copied unchanged into every submitted product; the "productType" extra can override this
     * default.
     */
    private int productType = 1;
    /**
     * Product passed in as an extra; it prefills the fields and preselects the category and
     * sub-category, and the add button starts from a copy of it.
     */
    private ParcelableProduct product;
    private ParcelableSettings settings;
    private List<ParcelableProductSupplier> productSupplierList;
    private List<ParcelableProductCategory> productCategoryList;
    /**
     * Filled forms sent with the product; updateDefaultForms adds the empty default forms here,
     * and saveForms is called on it before submission.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    /**
     * Stored from the client-settings reply when that query succeeds.
     */
    private ParcelableClientSettings clientSettings;

    @Override
    public void createUI() {
        // The layout must be set before any findViewById call in updateFields() can find the rows
        // it looks up.
        layoutId = R.layout.add_product;
        setContentView(layoutId);

        Bundle bundle = this.getIntent().getExtras();

        // The extras bundle may be null when the screen is started without extras; every read
        // below is guarded by both the null check and containsKey, so missing keys keep the field
        // defaults.
        title = getResources().getString(R.string.add_product_screen_title);

        //get the list of Product Categories
        getProductCategoryList();

        //get the list of Product Suppliers
        getProductSupplierList();
        
        // Forms are requested only when none are held yet; otherwise the forms already held are
        // reused as they are.
        if (workOrderForms == null) {
            getProductForms();
        }

        // Extras are read after the requests have gone out, so a reply handled before this point
        // would see only the default values of these fields.
        if (bundle != null) {
            if (bundle.containsKey("addToStoreFlag"))
                addToStoreFlag = bundle.getBoolean("addToStoreFlag");
            if (bundle.containsKey("noInventory"))
                noInventory = bundle.getBoolean("noInventory");
            if (bundle.containsKey("product"))
                product = bundle.getParcelable("product");
            if (bundle.containsKey("inventoryType"))
                inventoryType = bundle.getInt("inventoryType");
            if (bundle.containsKey("productType"))
                productType = bundle.getInt("productType");
        }

        // The closing call passes the inherited queryResult through the dispatcher; any query type
        // that has no branch of its own falls through to updateFields(), which builds the screen.
        useNaturalOrientation = true;
        updateFields(queryResult);
    }

    /**
     * Calls the service to get the application settings
     */
    protected void getSettings() {
        // Turning off error processing and showing a progress dialog matches the other lookup
        // requests; the reply sets settings on success and rebuilds the screen either way.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDTO);
    }

    /**
     * Calls the service to get the user's client settings
     */
    protected void getClientSettings() {
        // Same request pattern as getSettings; on success the reply fills clientSettings, and the
        // screen is rebuilt in both cases.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDTO);
    }

    /**
     * Adds the product to the server
     */
    protected void addProduct(ParcelableProduct product) {
        // Uses the default error handling and dialog settings, unlike the lookup requests, which
        // switch error processing off.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);
        requestDTO.addAttribute("product", product);
        product.setAddToStore(addToStoreFlag);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(requestDTO);
    }

    /**
     * Updates the UI fields using the results returned from the server
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // The saved product goes back to the caller under the "product" key with RESULT_OK, and
        // the screen closes; this branch does not look at the reply status.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT) {
            ParcelableProduct addedProduct = ((ObjectQueryResultsDTO<ParcelableProduct>) queryResult).getObj();

            Intent productIntent = new Intent();
            productIntent.putExtra("product", addedProduct);
            setResult(RESULT_OK, productIntent);
            finish();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
            // On failure the old list is kept, so the category spinner can still show just the
            // None and New entries.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                productCategoryList = ((ListQueryResultsDTO<ParcelableProductCategory>) queryResult).getList();
                // Before updateFields() has bound the views, categoryRow is still null and this
                // call only stores the list; the spinner is then filled on the next
                // updateFields().
                updateCategory();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // Recipients feed the custom-field lookups that the default forms use, so the forms
            // are redrawn once this list arrives.
            customFieldUserList = ((ListQueryResultsDTO) queryResult).getList();
            if (customFieldUserList != null) {
                // update the default forms
                updateDefaultForms();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_SUPPLIER_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                productSupplierList = ((ListQueryResultsDTO<ParcelableProductSupplier>) queryResult).getList();
                updateSupplier();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
            // Settings and client settings both rebuild the whole screen whether or not the query
            // succeeded.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                settings = ((ObjectQueryResultsDTO<ParcelableSettings>) queryResult).getObj();
            }
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                clientSettings = ((ObjectQueryResultsDTO<ParcelableClientSettings>) queryResult).getObj();
            }
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The reply list is cast to ArrayList because workOrderForms is declared with that
                // type.
                workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>) queryResult).getList();
                if (workOrderForms != null) {
                    // update the default forms
                    updateDefaultForms();
                }
            } else {
                // A failed forms query leaves the custom-properties table empty and shows a short
                // toast.
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST ||
                queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Multiple-choice searches and field lookups belong to the form fields that the parent
            // class draws, so it handles them.
            super.updateFields(queryResult);
        }
        else {
            // Any other reply type simply rebuilds the screen.
            updateFields();
        }
    }
    
    public void getProductForms() {
        // create request
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        // Holder type 5 is the value sent with this forms query; updateDefaultForms then keeps
        // only default forms whose holderRefId is 0.
        requestDTO.addAttribute("formHolderType", 5);

        // send request
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(true);
        // Errors are not processed for this request; the failure branch in updateFields shows its
        // own toast.
        asyncTask.setProcessError(false);
        asyncTask.execute(requestDTO);
    }

    /**
     * The reply is stored in productCategoryList, and the category spinner is rebuilt from it.
     */
    public void getProductCategoryList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDTO);
    }

    /**
     * The reply is stored in productSupplierList.
     */
    public void getProductSupplierList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_SUPPLIER_LIST);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDTO);
    }

    @Override
    public void updateFields() {
        // Views are looked up again on every call, so this method can run after any reply and
        // still reach the current widgets.
        categoryRow = (TableRow) findViewById(R.id.add_category_row);
        categorySpinner = (Spinner) findViewById(R.id.add_product_category);
        subCategoryRow = (TableRow) findViewById(R.id.add_sub_category_row);
        subCategorySpinner = (Spinner) findViewById(R.id.add_product_sub_category);
        categoryNameRow = (TableRow) findViewById(R.id.add_category_name_row);
        subCategoryNameRow = (TableRow) findViewById(R.id.add_sub_category_name_row);
        nameText = (EditText) findViewById(R.id.add_product_name);
        skuText = (EditText) findViewById(R.id.add_product_sku);
        modelText = (EditText) findViewById(R.id.add_product_model);
        descText = (EditText) findViewById(R.id.add_product_desc);
        priceText = (EditText) findViewById(R.id.add_product_price);
        categoryText = (EditText) findViewById(R.id.add_product_category_name);
        subCategoryText = (EditText) findViewById(R.id.add_product_sub_category_name);
        inventoryTypeSpinner = (Spinner) findViewById(R.id.add_product_inventory_type);
        inventoryTypeSpinnerRow = (TableRow) findViewById(R.id.add_product_inventory_type_row);
        qtyText = (EditText) findViewById(R.id.add_product_qty);
        qtyRow = (TableRow) findViewById(R.id.add_product_qty_row);
        addProductLayout = (TableLayout) findViewById(R.id.add_product_new_section);
        addInventoryLayout = (TableLayout) findViewById(R.id.add_product_inventory_section);
        costText = (EditText) findViewById(R.id.add_product_cost);

        // Only non-null texts and positive amounts are prefilled; a price of 0 leaves the field
        // empty, for example, and on submission the empty field is parsed back with a fallback of
        // 0.0.
        if (product != null) {
            if (product.getName() != null)
                nameText.setText(product.getName());

            if (product.getSku() != null)
                skuText.setText(product.getSku());

            if (product.getModel() != null)
                modelText.setText(product.getModel());

            if (product.getDesc() != null)
                descText.setText(product.getDesc());

            if (product.getPrice() > 0)
                priceText.setText("" + product.getPrice());

            if (product.getCost() > 0)
                costText.setText("" + product.getCost());
        }
        
        // GONE removes the section from the layout, so it takes no space.
        if (noInventory) {
            addInventoryLayout.setVisibility(View.GONE);
        } else {
            addInventoryLayout.setVisibility(View.VISIBLE);
        }
        
        addProductLayout.setVisibility(View.VISIBLE);
        
        // Rebuilding the category spinner also rebuilds its listener; the sub-category row is
        // filled from that listener.
        updateCategory();
        updateInventoryType();
        updateSupplier();

        // The footer is replaced on each call, with cancel at slot 0 and add at slot 1.
        int footerSize = 2;
        footerItems = new FooterItem[footerSize];

        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
        int addIconId = getDrawableId("add_selector", R.drawable.add_selector);
        footerItems[1] = new FooterItem(addIconId, R.string.icon_text_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //create the product for the request
                ParcelableProduct product = new ParcelableProduct();
                // Each click builds a fresh product, so edits made on screen never change the
                // field that was passed in.
                if (AddProductActivity.this.product != null) {
                    // start from a copy of the existing product
                    product = new ParcelableProduct(AddProductActivity.this.product.convertToDto());
                }

                product.setDesc(descText.getText().toString());
                product.setName(nameText.getText().toString());
                // The category spinner always holds at least the None (0) and New (-1) entries, so
                // when it is shown its selected id is 0 or -1 if no real category was picked.
                product.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
                // the sub-category spinner counts only while shown; the name row alone means a new one
                AdapterItem subCategory = subCategoryRow.getVisibility() == View.VISIBLE
                        ? (AdapterItem) subCategorySpinner.getSelectedItem() : null;
                product.setSubCategoryId(subCategory != null ? subCategory.getId()
                        : subCategoryNameRow.getVisibility() == View.VISIBLE ? -1 : 0);
                product.setSku(skuText.getText().toString());
                product.setModel(modelText.getText().toString());
                // Both name texts are sent every time, even when their rows are hidden, so the ids
                // above decide whether the names mean anything.
                product.setCategoryName(categoryText.getText().toString());
                product.setSubCategoryName(subCategoryText.getText().toString());
                product.setProductType(productType);
                //set the extra properties
                saveForms(defaultFilledFormList);
                product.setDefaultFilledFormList(defaultFilledFormList);

                AdapterItem item = (AdapterItem) inventoryTypeSpinner.getSelectedItem();
                if (item != null) {
                    // This local variable shadows the inventoryType field, so the field's
                    // preselection value is not changed here.
                    long inventoryType = item.getId();
                    if (inventoryType > 0) {
                        // The quantity is parsed with 0 as the fallback, so an empty field gives a
                        // quantity of 0.
                        int qty = StringUtil.getIntValue(qtyText.getText().toString(), 0);
                        // Only ids 1 and 2 set an inventory type and quantity; any other id leaves
                        // the product's own values as they are.
                        if (inventoryType == 1) {
                            product.setInventoryTypeId(1);
                            product.setQty(qty);
                        } else if (inventoryType == 2) {
                            product.setInventoryTypeId(2);
                            product.setQty(qty);
                        }
                    }
                }

                // Both amounts are parsed with 0.0 as the fallback, and they always overwrite
                // whatever the copied product held.
                double price = StringUtil.getDoubleValue(priceText.getText().toString(), 0.0);
                double cost = StringUtil.getDoubleValue(costText.getText().toString(),0.0);

                product.setCost(cost);
                product.setPrice(price);
                addProduct(product);
            }
        });

        createFooter();
    }

    /**
     * The guard allows calls made before the views are bound; in that case nothing happens.
     */
    private void updateInventoryType() {
        if (inventoryTypeSpinnerRow != null && inventoryTypeSpinner != null) {
            ArrayAdapter inventoryTypeAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item);
            inventoryTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The entries have fixed ids 1 and 2, and these ids are what the add button turns into
            // the inventory type id.
            inventoryTypeAdapter.add(new AdapterItem(1L, getResources().getString(R.string.product_catalog_inventory)));
            inventoryTypeAdapter.add(new AdapterItem(2L, getResources().getString(R.string.product_user_inventory)));

            inventoryTypeSpinner.setAdapter(inventoryTypeAdapter);

            // The field's value 1 maps to index 0 and every other value maps to index 1, so each
            // id and its index stay one apart.
            if (inventoryType == 1) {
                inventoryTypeSpinner.setSelection(0);
            } else {
                inventoryTypeSpinner.setSelection(1);
            }
        }
    }

    private void updateCategory() {
        // categoryRow is null until updateFields() runs, so a category reply that arrives earlier
        // does not touch the views.
        if (categoryRow != null) {
            if (categorySpinner != null) {
                // The spinner row is shown and the free-text name row hidden until the New entry
                // is picked.
                categoryRow.setVisibility(View.VISIBLE);
                categoryNameRow.setVisibility(View.GONE);
                // Example: for categories with ids 4 and 9 and a product whose category is 9,
                // selectedIndex ends as 1; if nothing matches it stays 0, which is the first
                // category, or None when the list is empty.
                int selectedIndex = 0;
                int index = 0;

                final ArrayAdapter categoryAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                if (productCategoryList != null && productCategoryList.size() > 0) {
                    for (ParcelableProductCategory productCategory : productCategoryList) {
                        categoryAdapter.add(new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName()));
                        if (product != null && product.getCategoryId() == productCategory.getProductCategoryId()) {
                            selectedIndex = index;
                        }
                        index++;
                    }
                }
                // None (0) and New (-1) always come after the real categories, so the indexes
                // found in the loop above point at the right items.
                categoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_none)));
                categoryAdapter.add(new AdapterItem(-1, getResources().getString(R.string.product_category_new)));

                categorySpinner.setAdapter(categoryAdapter);
                categorySpinner.setSelection(selectedIndex);
                // A Spinner reports its selection to this listener once it is laid out, which is
                // what first fills the sub-category row for the preselected category.
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AdapterItem item = (AdapterItem) categoryAdapter.getItem(position);
                        // Only the New entry shows the category name row; every other pick hides
                        // it again.
                        if (item.getId() == -1)
                            categoryNameRow.setVisibility(View.VISIBLE);
                        else
                            categoryNameRow.setVisibility(View.GONE);

                        // The selected id decides the sub-category state: 0 hides both sub rows,
                        // -1 shows just the sub-category name row, and a real id fills the
                        // spinner.
                        updateSubCategory(item.getId());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                // Without a spinner the category can only be typed, so the name row is shown
                // instead.
                categoryRow.setVisibility(View.GONE);
                categoryNameRow.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSupplier() {
    }

    private void updateSubCategory(long id) {
        // Like updateCategory, this does nothing while the views are unbound.
        if (subCategoryRow != null) {
            // With None picked there is no sub-category, so both rows are hidden and the add
            // button sends 0.
            if (id == 0) {
                subCategoryNameRow.setVisibility(View.GONE);
                subCategoryRow.setVisibility(View.GONE);
            }
            else if (id == -1) {
                subCategoryRow.setVisibility(View.GONE);
                subCategoryNameRow.setVisibility(View.VISIBLE);
            } else {
                // A category that is not found, or has no sub-categories, gives null, and then the
                // spinner holds only None and New.
                List<ParcelableProductSubCategory> subCategoryList = getSubCategories(id);
                int selectedIndex = 0;
                int index = 0;
                subCategoryNameRow.setVisibility(View.GONE);
                if (subCategorySpinner != null) {
                    subCategoryRow.setVisibility(View.VISIBLE);
                    final ArrayAdapter subCategoryAdapter = new ArrayAdapter(this,
                        android.R.layout.simple_spinner_item);
                    subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    if (subCategoryList != null && subCategoryList.size() > 0) {
                        for (ParcelableProductSubCategory productSubCategory : subCategoryList) {
                            subCategoryAdapter.add(new AdapterItem(productSubCategory.getProductSubCategoryId(), productSubCategory.getName()));
                            // The product's sub-category is preselected the same way as its
                            // category, falling back to index 0 when there is no match.
                            if (product != null && product.getSubCategoryId() == productSubCategory.getProductSubCategoryId()) {
                                selectedIndex = index;
                            }
                            index++;
                        }
                    }
                    // None (0) and New (-1) are appended after the real sub-categories, as in the
                    // category spinner.
                    subCategoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_none)));
                    subCategoryAdapter.add(new AdapterItem(-1, getResources().getString(R.string.product_sub_category_new)));

                    subCategorySpinner.setAdapter(subCategoryAdapter);
                    subCategorySpinner.setSelection(selectedIndex);
                    subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            AdapterItem item = (AdapterItem) subCategoryAdapter.getItem(position);
                            // Picking New shows the sub-category name row; the spinner row stays
                            // visible, so the add button then sends -1 as the spinner id.
                            if (item.getId() == -1)
                                subCategoryNameRow.setVisibility(View.VISIBLE);
                            else
                                subCategoryNameRow.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    // With no spinner, the sub-category row is hidden while the name row stays
                    // hidden too, so the add button sends 0.
                    subCategoryRow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * This is a linear search that returns the sub-category list of the first category with a
     * matching id; it returns null when the list is missing or empty or when no id matches.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
        List<ParcelableProductSubCategory> subCategories = null;
        if (productCategoryList != null && productCategoryList.size() > 0) {
            for (ParcelableProductCategory productCategory : productCategoryList) {
                if (productCategory.getProductCategoryId() == categoryId) {
                    return productCategory.getSubCategoryList();
                }
            }
        }
        return subCategories;
    }

    public void updateDefaultForms() {
        // Without a passed product the list is cleared first, so redrawing after both the forms
        // reply and the recipients reply does not add the defaults twice.
        if (product == null) {
            defaultFilledFormList.clear();
        }

        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            // The table is emptied before it is redrawn so that repeated calls do not stack the
            // same forms.
            customPropertiesTableLayout.removeAllViews();

            // The parent class's form and field maps are regenerated before the forms are drawn.
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    // Only default forms with a holderRefId of 0 are added; each one becomes an
                    // empty filled form that is both kept for submission and drawn into the table.
                    if (form.isDefaultFlag() && form.getHolderRefId() == 0) {
                        ParcelableFilledForm filledForm = form.createEmptyFilledForm();
                        defaultFilledFormList.add(filledForm);
                        createForm(filledForm, customPropertiesTableLayout, "", this);
                    }
                }
            }
        }
    }
}
