/*
 * Shows one estimate, lets a permitted user change its line items, discounts and tax, and drives
 * the checkout, print, PDF, email and entity-action flows that start from it. createEntityUI reads
 * the estimate and its work-order context from the intent extras. updateFields() then redraws
 * every section from the estimate field and rebuilds the footer buttons and action menu. Every
 * change goes out as a single BaseQueryRequestDTO through BaseAsyncTask, using query types that
 * updateFields(BaseQueryResultsDTO) matches, where the returned estimate replaces both entity and
 * estimate or a reload through getEntity starts. Item requests read their productId from the
 * estimate's new line item, so setNewLineItem must run before addEstimateItem, editEstimateItem or
 * deleteEstimateItem.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.ClientDiscountDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionTypeBO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.SalesTaxDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRelatedEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EstimateViewActivity extends EntityViewActivity {
    /**
     * Request codes of the checkout and document screens. onActivityResult treats all three alike:
     * on RESULT_OK with data it hands the estimate back to a work-order caller or reloads the
     * estimate. The email screens also start with VIEW_ESTIMATE_PDF, so they share that handling.
     */
    private static final int VIEW_ESTIMATE_PDF = 1970;
    private static final int CAPTURE_ESTIMATE_SIGNATURE = 1971;
    private static final int PRINT_ESTIMATE = 1972;
    private static final int CONFIRM_PRINT_DIALOG = 1969;
    /**
     * Id for showDialog and removeDialog. removeProductDialog discards the dialog after every add,
     * cancel or back press, so each showDialog with this id runs onCreateDialog again and fills
     * the fields from whatever currentInvoiceItem holds at that moment.
     */
    private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
    /**
     * Used by both footer add buttons. A RESULT_OK reply that is not marked cancelled appends the
     * returned item and sends an add request.
     */
    private static final int PRODUCT_REQUESTCODE = 1959;
    private static final int EDIT_REQUESTCODE = 1960;
    /**
     * The result for this code carries the scanned text under SCAN_RESULT, which starts a product
     * search.
     */
    private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
    private static final String LOG_TAG = EstimateViewActivity.class.getName();
    /**
     * Line item the user last picked, through either a list row click or the context menu's edit
     * entry. The edit dialog shows this object and then writes into it in place. The item menu's
     * delete entry sends it as the new line item.
     */
    private ParcelableInvoiceItem currentInvoiceItem = null;
    /**
     * Same object as entity, cast to the estimate type. Each item, get or add reply replaces both
     * fields together, so the redraw and later requests see the server's copy.
     */
    private ParcelableEstimate estimate;
    /**
     * Extra flag passed to the two-argument access checks in updateFields and createButtons;
     * nothing in this class changes it from false.
     */
    private boolean serviceConnectionWorkOrder = false;
    private TableLayout invoiceTable;
    private ListView listView;
    private LinearLayout itemListLayout;
    private TextView taxAmount;
    private TextView totalAmount;
    private TextView taxText;
    private TextView customerText;
    /**
     * Last non-blank scan text. It is stored before the search starts so that a single-match
     * search reply can copy it into the new item's serial numbers.
     */
    private String currentScanText = "";
    private ScrollView parentScroll;
    private TableRow addressRow;
    private TextView addressText;
    private TableLayout relatedEntityTable;
    /**
     * Set only when the caller passed a workOrder extra. When present, checkout without a document
     * option and a successful document screen both finish this screen with a refreshWorkOrder
     * result instead of staying here.
     */
    private ParcelableWorkOrder workOrder;
    private long estimateId = 0;
    /**
     * Taken from the extras as they are and handed back unchanged in each result intent that
     * returns to a work-order caller.
     */
    private ParcelableActionItem actionItem;
    private ParcelableActionItemResult actionItemResult;
    private TableLayout invoiceDiscountTable;
    private ImageView editTax;
    /**
     * Refreshed from the application on each updateFields call; the edit dialog in onCreateDialog
     * uses its own local copy instead.
     */
    private String currencySymbol;
    
    @Override
    public void createEntityUI() {
        // Each extra is read only if its key is present, so a missing one leaves the matching
        // field as it was. With only estimateId given, estimate stays null until a get or add
        // reply fills it, or until updateFields derives it from entity.
        Intent intent = getIntent();
        this.customStatusTypeId = 20;
        this.title = getResources().getString(R.string.estimate);

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("entity")) {
                this.entity = bundle.getParcelable("entity");
                // The entity extra must be an estimate; any other parcelable type makes this cast
                // throw ClassCastException.
                this.estimate = (ParcelableEstimate) entity;
            }
            
            if (bundle.containsKey("estimateId")) {
                this.entityId = bundle.getLong("estimateId");
            }
            
            if (bundle.containsKey("workOrder")) {
                this.workOrder = bundle.getParcelable("workOrder");
            }
            
            if (bundle.containsKey("actionItem")) {
                this.actionItem = bundle.getParcelable("actionItem");
            }
            
            if (bundle.containsKey("actionItemResult")) {
                this.actionItemResult = bundle.getParcelable("actionItemResult");
            }
        }

        // entityTypeId and entityType both name the estimate type. entityTypeId is the value that
        // requests such as deleteEstimate and editEntity send.
        this.entityTypeId = EntityType.ESTIMATE.getId();
        this.entityType = EntityType.ESTIMATE;
        this.mobiFormHolderTypeId = 14;
        layoutId = R.layout.estimate_view;
        
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        
        // Display names come from the application's per-type labels. The string resources below
        // stand in when a label is null or empty.
        entitySingularName = app.getEntitySingular(MobiWorkEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId)));
        entityPluralName = app.getEntityPlural(MobiWorkEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId)));

        if(entitySingularName == null || entitySingularName.isEmpty()){
            entitySingularName = getResources().getString(R.string.estimate);
        }
        if(entityPluralName == null || entityPluralName.isEmpty()){
            entityPluralName = getResources().getString(R.string.estimates);
        }
        // The layout is set last, once layoutId is known. Its views are looked up again in each
        // updateFields call rather than kept from here.
        setContentView(layoutId);
        Log.e("MobiDebug","entityId in estimateView " + entityId);
    }

    @Override
    protected boolean hasEditEntityAccess() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        return app.hasAccessTo(ActionTypeBO.EDIT_QUOTE);
    }

    @Override
    protected Class getEditEntityActivityClass() {
        return AddEstimateActivity.class;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every context menu registered on this screen gets the invoice item menu, whose delete
        // and edit entries onContextItemSelected handles.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.invoice_item_menu, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        // The selected row is found through the target view's parent list and its adapter at the
        // menu position. Delete needs EDIT_QUOTE. Edit needs EDIT_QUOTE and the absence of
        // CANNOT_VIEW_PRODUCT_PRICE. Each denied case only shows a toast.
        switch (menuItem.getItemId()) {
            case R.id.invoice_item_delete:
                if (app.hasAccessTo(ActionTypeBO.EDIT_QUOTE)) {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                    AdapterView<?> list = (AdapterView<?>) info.targetView.getParent();
                    ParcelableInvoiceItem invoiceItem = (ParcelableInvoiceItem) list.getAdapter().getItem(info.position);
                    // The item becomes the new line item first, because deleteEstimateItem reads
                    // its productId from there. The immediate redraw still shows the current list
                    // until the reply replaces the estimate.
                    estimate.setNewLineItem(invoiceItem);
                    deleteEstimateItem();
                    updateFields();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_delete_invoiceitem_access), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.invoice_item_edit:
                boolean hasAccessToEdit = (app.hasAccessTo(ActionTypeBO.EDIT_QUOTE));
                boolean canViewPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

                if (!hasAccessToEdit || !canViewPrice) {
                    Toast.makeText(this, getResources().getString(R.string.no_edit_invoiceitem_access), Toast.LENGTH_SHORT).show();
                } else {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                    AdapterView<?> list = (AdapterView<?>) info.targetView.getParent();
                    currentInvoiceItem = (ParcelableInvoiceItem) list.getAdapter().getItem(info.position);
                    // currentInvoiceItem must be set before showDialog, because onCreateDialog
                    // fills the edit dialog from it.
                    showDialog(EDIT_PRODUCT_DIALOG_ID);
                }
                break;
        }

        // true is returned for every menu id, so the event is reported as handled even for ids the
        // switch does not match.
        return true;
    }

    /**
     * Removes the item locally without a request, then redraws. An entry is dropped when both its
     * productId and its quantity equal those of the given item, so every matching line goes, not
     * just one. Example: removing (product 5, qty 2) from [(5,2),(5,2),(5,1)] leaves [(5,1)]. A
     * null list becomes an empty list, and a null item changes nothing.
     */
    private void deleteInvoiceItem(ParcelableInvoiceItem invoiceItem) {
        if (invoiceItem != null) {
            ArrayList<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();

            if (estimate.getInvoiceItemList() != null) {
                for (ParcelableInvoiceItem estimateItem : estimate.getInvoiceItemList()) {
                    boolean isDuplicate = false;
                    if ((estimateItem.getProductId() == invoiceItem.getProductId())
                            && (estimateItem.getQuantity() == invoiceItem.getQuantity())) {
                        isDuplicate = true;
                    }
                    if (isDuplicate == false) {
                        invoiceItemList.add(estimateItem);
                    }
                }
            }
            estimate.setInvoiceItemList(invoiceItemList);
            updateFields();
        }
    }

    /**
     * Sends the whole entity with its type id as a delete request. No branch in this class matches
     * QUERY_DELETE_ENTITY, so its reply goes to the base updateFields.
     */
    private void deleteEstimate() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY);
        queryRequest.addAttribute("entity", this.entity);
        queryRequest.addAttribute("entityTypeId", entityTypeId);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        boolean cannotViewProductPrice = app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
        // Any of the three product search types lands here. Exactly one match becomes a new line
        // with quantity 1, item type 2, and the product's id, cost, name, category, brand and
        // price. That line is appended to the local list and redrawn without an add request. Two
        // or more matches, no match, or a null list each give a toast and change nothing.
        if ((queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST)
                || (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST)
                || (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST)) {
            this.queryResult = queryResults;

            List list = ((ListQueryResultsDTO) queryResults).getList();
            if (list != null && list.size() == 1) {
                ParcelableProduct product = (ParcelableProduct) list.get(0);
                ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
                invoiceItem.setProductId(product.getProductId());
                invoiceItem.setCost(product.getCost());
                invoiceItem.setName(product.getName());
                invoiceItem.setCategory(product.getCategoryName());
                invoiceItem.setBrand(product.getBrand());
                invoiceItem.setQuantity(1);
                invoiceItem.setPrice(product.getPrice());

                // Serial numbers are copied from the last scan only when the product itself lists
                // some. Scanning a product without serials leaves the field unset.
                if (product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0) {
                    invoiceItem.setSerialNumbers(currentScanText);
                }
                invoiceItem.setInvoiceItemTypeId(2);
                estimate.getInvoiceItemList().add(invoiceItem);
                EstimateViewActivity.this.updateFields();
            } else if (list != null && list.size() > 1) {
                Toast.makeText(EstimateViewActivity.this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(EstimateViewActivity.this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
            }
        } else if ((queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ESTIMATE_ITEM)
                || (queryResults.getQueryType() == QueryTypeEnum.QUERY_EDIT_ESTIMATE_ITEM)
                || (queryResults.getQueryType() == QueryTypeEnum.QUERY_DELETE_ESTIMATE_ITEM)) {
            // Item add, edit and delete replies carry the updated estimate, which replaces entity
            // and estimate before the redraw.
            this.queryResult = queryResults;
            entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) queryResults).getObj();
            this.estimate = (ParcelableEstimate) entity;
            this.updateFields();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
            // An entity action reply holds nothing used here. The estimate is reloaded so the
            // screen reflects the action.
            getEntity();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_DISCOUNT) {
            // Discount add and remove replies show a success toast only when the reply holds a
            // discount, but they reload the estimate in every case.
            ParcelableInvoiceDiscount invoiceDiscount = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO)queryResults).getObj();
            if(invoiceDiscount != null){
                Toast.makeText(this, getResources().getString(R.string.discount_added_successfully), Toast.LENGTH_SHORT).show();
            }
            getEntity();
        } else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_REMOVE_DISCOUNT) {
            ParcelableInvoiceDiscount invoiceDiscount = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO)queryResults).getObj();
            if (invoiceDiscount != null) {
                Toast.makeText(this, getResources().getString(R.string.discount_removed_successfully), Toast.LENGTH_SHORT).show();
            }
            getEntity();
        } else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TAX) {
            // A tax update reply is read as an invoice object only to decide on the toast; the
            // shown figures come from the reload.
            ParcelableInvoice parcelableInvoice = (ParcelableInvoice) ((ObjectQueryResultsDTO)queryResults).getObj();
            if (parcelableInvoice != null) {
                Toast.makeText(this, getResources().getString(R.string.tax_updated_successfully), Toast.LENGTH_SHORT).show();
            }
            getEntity();
        }  else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY) {
            // Get and add replies replace the estimate just as item replies do. The add branch
            // also serves the QUERY_ADD_ENTITY request that editEntity sends.
            entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) queryResults).getObj();
            this.estimate = (ParcelableEstimate) entity;
            this.queryResult = queryResults;
            this.updateFields();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
            entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) queryResults).getObj();
            this.estimate = (ParcelableEstimate) entity;
            this.queryResult = queryResults;
            this.updateFields();
        } else {
            // Any other query type, such as the delete request, is left to the base class.
            super.updateFields(queryResults);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Only the item edit dialog is built here; every other id goes to the base class.
        switch (id) {
            case EDIT_PRODUCT_DIALOG_ID:
                // A new Dialog with the add-product theme is built on each call, since
                // removeProductDialog discards the previous one.
                dialog = new Dialog(this, R.style.addProductDlgTheme);
                dialog.setContentView(R.layout.sales_order_edit_product_dialog);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;

                final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

                // The price-with-tax line uses the same rate rules as the main screen's discount
                // amounts, so both agree on the rate.
                double taxRate = getDefaultTaxRate();
                final String currencySymbol = app.getCurrencySymbol();
                TextView itemNameTxt = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
                ImageView itemImg = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
                TextView itemTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
                TextView itemCat = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
                TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
                TextView itemStock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
                //displays total price (with tax)
                TextView itemPrice = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
                TableRow itemRebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);

                TextView itemSKU = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);

                TableRow skuRow = (TableRow)dialog.findViewById(R.id.invoice_item_desc_row);
                final EditText itemDesc = (EditText)dialog.findViewById(R.id.invoice_item_product_desc);

                //displays the base price, which is the editable one
                TableRow itemPriceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
                final EditText itemCost = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);

                final EditText itemRebate = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);

                final EditText itemQty = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);

                // Price visibility here checks CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE. That is a
                // different permission from CANNOT_VIEW_PRODUCT_PRICE, which the context menu
                // checks before opening this dialog.
                boolean canViewProductPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
                // Quantity and rebate accept signed decimals, so values such as -1 or 2.5 can be
                // typed.
                itemQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                itemRebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

                itemImg.setVisibility(View.GONE);

                // Without a current item, the fields keep their layout defaults.
                if (currentInvoiceItem != null) {
                    itemNameTxt.setText(currentInvoiceItem.getName());
                    if (currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0) {
                        itemCat.setText(currentInvoiceItem.getCategory());
                    }

                    if (currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0) {
                        itemDesc.setText(currentInvoiceItem.getDesc());
                    }

                    if (currentInvoiceItem.getSku() != null) {
                        itemSKU.setText(currentInvoiceItem.getSku());
                    }


                    itemTax.setText(StringUtil.getFormattedCurrencyString(currencySymbol,currentInvoiceItem.getTax(), app.getCurrencyDecimalPrecision()));
                    // The total shown is the item price plus tax at the chosen rate, as the item
                    // computes it. The base price appears separately in the editable price field
                    // below.
                    itemPrice.setText(StringUtil.getFormattedCurrencyString(currencySymbol,currentInvoiceItem.getPricePlusTax(taxRate) , app.getCurrencyDecimalPrecision()));

                    // The stock field shows the line's quantity, the same value the quantity box
                    // starts with.
                    itemStock.setText( currentInvoiceItem.getQuantity() + "" );
                    // Price and quantity go in as plain number text, not currency text, because
                    // the add handler parses these same boxes back with getDoubleValue.
                    itemCost.setText( currentInvoiceItem.getPrice() + "");
                    itemQty.setText(currentInvoiceItem.getQuantity() + "");

                    // A hidden price row still holds the item's price text, and the add handler
                    // reads it back, so users without price rights send the price unchanged. The
                    // field is editable only with CAN_EDIT_SALES_ITEM_PRICE.
                    if (canViewProductPrice) {
                        itemPriceRow.setVisibility(View.VISIBLE);

                        if (app.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
                            itemCost.setEnabled(true);
                        } else {
                            itemCost.setEnabled(false);
                        }
                    } else {
                        itemPriceRow.setVisibility(View.GONE);
                    }

                    // The rebate row is always hidden, yet its box is filled with the current
                    // rebate, so the add handler writes the same rebate back.
                    itemRebateRow.setVisibility(View.GONE);
                    itemRebate.setText(currentInvoiceItem.getRebatePercent() + "");
                }

                Button btnAdd = (Button) dialog.findViewById(R.id.sales_order_add_product_add);

                Button btnCancel = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);

                //copies the entered values into the current item and sends the update
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read from the field when the button is pressed. Quantity,
                        // rebate, price and description are written into that object in place. It
                        // then becomes the new line item because editEstimateItem reads the
                        // productId from there. Finally the dialog is removed so the next edit
                        // rebuilds it.
                        ParcelableInvoiceItem currentInvoiceItem2 = EstimateViewActivity.this.currentInvoiceItem;

                        currentInvoiceItem2.setQuantity(StringUtil.getDoubleValue(itemQty.getText().toString(), 0));
                        currentInvoiceItem2.setRebatePercent(StringUtil.getDoubleValue(itemRebate.getText().toString(), 0));
                        currentInvoiceItem2.setPrice(StringUtil.getDoubleValue(itemCost.getText().toString(), 0));
                        currentInvoiceItem2.setDesc(itemDesc.getText().toString());

                        estimate.setNewLineItem(currentInvoiceItem2);
                        EstimateViewActivity.this.editEstimateItem();
                        removeProductDialog();
                    }
                });

                //closes the dialog without changes
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeProductDialog();
                    }
                });

                // Cancelling the dialog with back or an outside tap only removes the dialog, as
                // the Cancel button does.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        removeProductDialog();
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Unlike dismissDialog, removeDialog drops the managed dialog. The next showDialog with this
     * id therefore calls onCreateDialog again instead of reusing the old view with stale values.
     */
    public void removeProductDialog() {
        removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }


    @Override
    public void updateFields() {
        // Redraws the whole screen from estimate. The base class updates first, then every view is
        // looked up again. Each dynamic table is cleared before it is refilled, so repeated calls
        // never stack rows. Buttons, action menu and forms are rebuilt last.
        super.updateFields();

        this.invoiceTable = (TableLayout) this.findViewById(R.id.invoice_view_table);
        this.taxText = (TextView) this.findViewById(R.id.invoice_view_tax);
        this.customerText = (TextView) this.findViewById(R.id.customer_text);
        this.totalAmount = (TextView) this.findViewById(R.id.invoice_view_total);
        this.parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
        this.addressRow = (TableRow) findViewById(R.id.address_row);
        this.addressText = (TextView) findViewById(R.id.address_text);
        this.relatedEntityTable = (TableLayout) findViewById(R.id.related_entity_table);
        this.invoiceDiscountTable = (TableLayout) findViewById(R.id.invoice_discount_table);
        editTax = (ImageView) findViewById(R.id.invoice_edit_tax);

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        int precision = app.getCurrencyDecimalPrecision();
        currencySymbol = app.getCurrencySymbol();

        // When only entity was set, estimate is taken from it here.
        if (entity != null && estimate == null) {
            estimate = (ParcelableEstimate) entity;
        }
        // With no estimate, only the buttons, menu, forms and scroll below run.
        if (estimate != null) {
            itemListLayout = (LinearLayout) this.findViewById(R.id.invoice_view_item_list_layout);
            itemListLayout.removeAllViews();
            // The two-argument checks add the serviceConnectionWorkOrder flag. Cost and price
            // rights are both handed to the row builder.
            boolean canViewProductPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, serviceConnectionWorkOrder);
            boolean canViewProductCost = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, serviceConnectionWorkOrder);

            //check for product price restrictions here.
            if (canViewProductPrice) {
                // Users who may not see prices do not see the invoice table at all.
                invoiceTable.setVisibility(View.VISIBLE);
            } else {
                invoiceTable.setVisibility(View.GONE);
            }

            double taxRate = getDefaultTaxRate();

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            List<ParcelableInvoiceItem> invoiceItems = estimate.getInvoiceItemList();

            // A null or empty item list draws no rows.
            if (invoiceItems != null && invoiceItems.size() > 0) {

                View.OnClickListener listener = null;

                // A click listener is built only with EDIT_QUOTE and price rights; otherwise null
                // is passed as the listener.
                if (app.hasAccessTo(ActionTypeBO.EDIT_QUOTE, serviceConnectionWorkOrder)
                        && canViewProductPrice) {
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            // The row's position is read from its hidden index text, and the list
                            // is walked to that position. For index text "2", the loop stops at
                            // the third item. An index past the end leaves currentInvoiceItem
                            // unchanged before the menu opens.
                            int index = 0;
                            TextView tv = (TextView) v.findViewById(R.id.invoice_view_item_index);
                            if (tv != null) {
                                index = StringUtil.getIntValue(tv.getText().toString(), 0);
                            }
                            int itemIndex = 0;

                            for (ParcelableInvoiceItem invoiceItem : estimate.getInvoiceItemList()) {
                                if (itemIndex == index) {
                                    currentInvoiceItem = invoiceItem;
                                    break;
                                }
                                itemIndex++;
                            }
                            showSalesItemMenuDialog();
                        }
                    };
                }

                // Row building is delegated. The builder gets the listener, currency symbol,
                // precision and both rights computed above.
                InvoiceViewItemListViewUtil.createSalesOrderItemListView(invoiceItems, itemListLayout, this, listener, currencySymbol, canViewProductCost, canViewProductPrice, precision);

            }

            //set the customer
            if (estimate.getCustomer() != null) {

                // Without a customer, the text keeps whatever it showed before.
                this.customerText.setText(estimate.getCustomer().getCustomerName());

            }

            // The address row appears only when the estimate has an address.
            if (estimate.getAddress() != null) {
                this.addressRow.setVisibility(View.VISIBLE);
                this.addressText.setText(estimate.getAddress().getAddress());
            } else {
                this.addressRow.setVisibility(View.GONE);
            }
            //set tax amount

            this.taxText.setText(StringUtil.getFormattedCurrencyString(currencySymbol,estimate.getTax(), precision));

            // Tax and total are read from the estimate as already computed, then formatted with
            // the application's currency precision.
            this.totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol,estimate.getTotalAmount(), precision));
            // Cleared before refilling, so each redraw lists each related entity once.
            this.relatedEntityTable.removeAllViews();
            if (estimate.getRelatedEntityList() != null && estimate.getRelatedEntityList().size() > 0) {
                relatedEntityTable.setVisibility(View.VISIBLE);

                // Each related entity gets one row: a 40% label chosen by its type, and a 60%
                // underlined id. The label is sales order, work order, invoice, or empty for other
                // types. Tapping the id opens the matching screen with that id; a type outside the
                // three does nothing.
                for (final ParcelableRelatedEntity relatedEntity : estimate.getRelatedEntityList()) {
                    TableRow row = new TableRow(this);
                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(3, 3, 3, 3);
                    // A weight sum of 1 with zero widths makes the .4 and .6 weights split the row
                    // width between the label and the link.
                    row.setWeightSum(1f);
                    row.setLayoutParams(lp);
                    TextView label = new TextView(this);
                    label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .4f));
                    label.setText(relatedEntity.getEntityTypeId() == MobiWorkEntityType.SALES_ORDER.getId() ?
                            getResources().getString(R.string.sales_order_title) :
                            relatedEntity.getEntityTypeId() == MobiWorkEntityType.WORKORDER.getId() ?
                                    getResources().getString(R.string.work_order_title) :
                                    relatedEntity.getEntityTypeId() == MobiWorkEntityType.INVOICE.getId() ?
                                            getResources().getString(R.string.invoice_title) :
                                            "");
                    row.addView(label);
                    TextView value = new TextView(this);
                    value.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .6f));
                    // The id is shown as plain text with an underline span over its whole length.
                    SpannableString spanString = new SpannableString("" + relatedEntity.getEntityId());
                    spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                    value.setText(spanString);
                    value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (relatedEntity.getEntityTypeId() == MobiWorkEntityType.SALES_ORDER.getId()) {
                                Intent i = new Intent(EstimateViewActivity.this, SalesOrderActivity.class);
                                i.putExtra("salesOrderId", relatedEntity.getEntityId());
                                startActivity(i);
                            } else if (relatedEntity.getEntityTypeId() == MobiWorkEntityType.WORKORDER.getId()) {
                                Intent i = new Intent(EstimateViewActivity.this, WorkOrderActivity.class);
                                i.putExtra("workOrderId", relatedEntity.getEntityId());
                                startActivity(i);
                            } else if(relatedEntity.getEntityTypeId() == MobiWorkEntityType.INVOICE.getId()){
                                Intent i = new Intent(EstimateViewActivity.this, InvoiceViewActivity.class);
                                i.putExtra("invoiceId", relatedEntity.getEntityId());
                                startActivity(i);
                            }
                        }
                    });
                    row.addView(value);

                    relatedEntityTable.addView(row);
                }

            } else {
                relatedEntityTable.setVisibility(View.GONE);
            }

            //add discount rows to the discount table
            Vector<ClientDiscountDTO> discounts = app.getClientDiscountList();

            // The discount section appears only when the client has at least one discount defined.
            // It starts with a header row whose plus icon opens the discount picker, followed by
            // one row per discount already on the estimate. Header weights .35, .15 and .5, and
            // row weights .15, .6 and .25, each sum to the weight sum of 1.
            if(discounts != null && discounts.size() > 0){
                invoiceDiscountTable.setVisibility(View.VISIBLE);
                // Only this branch clears the table; the else branch just hides it.
                invoiceDiscountTable.removeAllViews();
                TableRow row = new TableRow(this);
                TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(1, 1, 1, 1);
                row.setWeightSum(1f);
                row.setLayoutParams(lp);
                TextView label = new TextView(this);
                label.setTextSize(15);
                label.setLayoutParams(new TableRow.LayoutParams(0, 50, .35f));
                label.setText(getResources().getString(R.string.discounts));
                label.setGravity(Gravity.LEFT);
                row.addView(label);
                ImageView plus = new ImageView(this);
                plus.setImageDrawable(getResources().getDrawable(R.drawable.add_grey));
                plus.setLayoutParams(new TableRow.LayoutParams(0, 50, .15f));
                plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDiscountDialog();
                    }
                });
                row.addView(plus);
                label = new TextView(this);
                label.setTextSize(15);
                label.setLayoutParams(new TableRow.LayoutParams(0, 50, .5f));
                label.setText("");
                label.setGravity(Gravity.LEFT);
                row.addView(label);
                invoiceDiscountTable.addView(row);
                List<ParcelableInvoiceDiscount> invoiceDiscounts = estimate.getDiscountList();
                if(invoiceDiscounts != null){
                    for(final ParcelableInvoiceDiscount invoiceDiscount : invoiceDiscounts){
                        row = new TableRow(this);
                        lp = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.FILL_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(1,1,4,1);
                        row.setWeightSum(1f);
                        row.setLayoutParams(lp);
                        ImageView delete = new ImageView(this);
                        delete.setImageDrawable(getResources().getDrawable(R.drawable.delete_grey));
                        delete.setLayoutParams(new TableRow.LayoutParams(0, 50, .15f));
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tap sends a remove request for this discount, and the reply
                                // reloads the estimate.
                                removeDiscountFromEstimate(invoiceDiscount);
                            }
                        });
                        row.addView(delete);
                        label = new TextView(this);
                        label.setGravity(Gravity.RIGHT);
                        label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .6f));
                        label.setText(invoiceDiscount.getDiscountName());
                        // Type 1 discounts show their value as a percent after the name, plus a
                        // money amount computed by the estimate at the current tax rate. Any other
                        // type shows its value directly as money. For example, a type 1 value
                        // printed as 10.0 gives "Name 10.0%".
                        if(invoiceDiscount.getDiscountType() == 1){
                            label.append(" " + invoiceDiscount.getDiscount() + "%");
                        }
                        row.addView(label);
                        label = new TextView(this);
                        label.setGravity(Gravity.RIGHT);
                        label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .25f));
                        if(invoiceDiscount.getDiscountType() == 1){
                            label.setText(StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getDiscountAmount(invoiceDiscount, taxRate),precision));
                        } else {
                            label.setText(StringUtil.getFormattedCurrencyString(currencySymbol,invoiceDiscount.getDiscount(), precision));
                        }
                        row.addView(label);
                        invoiceDiscountTable.addView(row);
                    }
                }
            } else {
                invoiceDiscountTable.setVisibility(View.GONE);
            }

            // The tax icon's listener is set again on every redraw. It is the same layout view
            // each time, so the new listener replaces the old one.
            editTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EstimateViewActivity.this.showTaxDialog();
                }
            });
        }

        // These run even when estimate is null, so the footer and menu always reflect current
        // permissions.
        createButtons();
        createActionMenu();
        updateDefaultForms();

        // post waits until the new rows are laid out, so fullScroll reaches the true bottom of the
        // refilled content.
        parentScroll.post(new Runnable() {
            @Override
            public void run() {
                parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void addButtons() {
        // Maps the non-null footer items, in order, onto the three layout buttons and hides the
        // unused ones. createButtons fills at most the first three of its ten slots, which keeps
        // index within the three buttons. Without edit rights all ten slots are null, so the bar
        // is shown with all three buttons hidden.
        if (this.footerItems != null) {
            Button buttons[] = new Button[3];
            LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttons);
            Button buttonOne = (Button) findViewById(R.id.buttonOne);
            Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
            Button buttonThree = (Button) findViewById(R.id.buttonThree);
            buttons[0] = buttonOne;
            buttons[1] = buttonTwo;
            buttons[2] = buttonThree;
            int index = 0;

            if (this.footerItems.length > 0) {
                buttonLayout.setVisibility(View.VISIBLE);
                for (FooterItem item : this.footerItems) {
                    if (item == null) {
                        // dont set the button if it is empty
                    } else {
                        String text = "";
                        // An item's literal text wins over its resource id.
                        if (item.getIconText() != null) {
                            text = item.getIconText();
                        } else {
                            text = getResources().getString(item.getIconTextId());
                        }

                        buttons[index].setText(text);
                        buttons[index].setOnClickListener(item.getOnClickListener());

                        index++;
                    }
                }

                // Buttons after the last filled one are hidden. With two items, index ends at 2
                // and only buttonThree goes.
                if (index < 3) {
                    for (int i = index; i < 3; i++) {
                        buttons[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sends the current entity as an add-entity request. The QUERY_ADD_ENTITY branch then swaps in
     * the returned estimate.
     */
    private void editEntity() {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY);

        queryRequest.addAttribute("entityTypeId", entityTypeId);
        queryRequest.addAttribute("entity", this.entity);

        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }


    /**
     * Returns the rate used for tax-inclusive prices and discount amounts. A negative application
     * default becomes 0, and a positive rate on the estimate overrides the default. Application 8
     * with estimate 6.5 gives 6.5; application 8 with estimate 0 gives 8; application -1 with
     * estimate 0 gives 0.
     */
    public double getDefaultTaxRate() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        double taxRate = app.getDefaultTaxRate();
        if (taxRate < 0) {
            taxRate = 0f;
        }
        if(estimate != null){
            if(estimate.getSalesTaxRate() > 0){
                taxRate = estimate.getSalesTaxRate();
            }
        }

        return taxRate;
    }

    @Override
    public void createButtons() {
        // A new ten-slot array on each call drops the previous buttons. Only the first three slots
        // are ever filled, and only with both edit and price rights.
        this.footerItems = new FooterItem[10];
        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        String privateLabel = app.getDevicePrivateLabel();

        boolean hasEditAccess = app.hasAccessTo(ActionTypeBO.EDIT_QUOTE, serviceConnectionWorkOrder);
        boolean canViewProductPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, serviceConnectionWorkOrder);

        if (hasEditAccess && canViewProductPrice) {


            //Icon text titles come from the private label, falling back to the default strings.
            int addTitleTextId = getStringId("icon_text_add_product", R.string.icon_text_add_products, privateLabel);
            int addServicesTitleTextId = getStringId("icon_text_add_services", R.string.icon_text_add_services, privateLabel);
            int addMaterialsTitleTextId = getStringId("icon_text_add_materials", R.string.icon_text_add_materials, privateLabel);


            //We are using hint  names that are defined by private label.
            String entityLabel = app.getEntitySingular(MobiWorkEntityType.PRODUCT.getId());
            String hintText = null;
            // The hint is built only from a non-empty product label; otherwise it stays null.
            if (entityLabel != null && !entityLabel.isEmpty()) {
                hintText = getResources().getString(R.string.add) + " " + entityLabel;
            }


            this.footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add),
                    "add"
                    , addTitleTextId,
                    hintText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the item picker with the estimate and, when known, the
                            // customer id. The two add buttons differ only in productType (1 here,
                            // 3 for the services button), label and hint. The reply comes back
                            // under PRODUCT_REQUESTCODE.
                            Intent i = new Intent(EstimateViewActivity.this, AddInvoiceItemProductActivity.class);
                            i.putExtra("estimate", estimate);
                            if(estimate != null && estimate.getCustomer() != null){
                                i.putExtra("customerId", estimate.getCustomer().getCustomerId());
                            }

                            i.putExtra("productType", 1);
                            startActivityForResult(i, PRODUCT_REQUESTCODE);
                        }
                    });

            // Same as the first button, but with productType 3, the services label and no hint
            // text.
            this.footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add),
                    addServicesTitleTextId,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(EstimateViewActivity.this, AddInvoiceItemProductActivity.class);
                            i.putExtra("estimate", estimate);
                            if(estimate != null && estimate.getCustomer() != null){
                                i.putExtra("customerId", estimate.getCustomer().getCustomerId());
                            }

                            i.putExtra("productType", 3);
                            startActivityForResult(i, PRODUCT_REQUESTCODE);
                        }
                    });

            footerItems[2] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart),
                    R.string.icon_text_checkout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Checkout takes the first enabled option in a fixed order: PDF view,
                            // signature capture, print, email. With none enabled, it returns to a
                            // work-order caller; without one, it does nothing.
                            if(app.isShowEstimatePdfOptionAfterCheckout()) {
                                Intent i = new Intent(EstimateViewActivity.this, EstimatePdfActivity.class);
                                i.putExtra("estimate", estimate);
                                i.putExtra("estimateFlowFlag", true);
                                startActivityForResult(i, VIEW_ESTIMATE_PDF);
                            }
                            else if (app.isCaptureEstimateSignatureOptionAfterCheckout()) {
                                Intent i = new Intent(EstimateViewActivity.this, EstimateCaptureSignatureActivity.class);
                                i.putExtra("estimate", estimate);
                                i.putExtra("estimateFlowFlag", true);
                                // Forms held by the base class are passed only when that list
                                // exists.
                                if(workOrderForms != null) {
                                    i.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) workOrderForms);
                                }
                                startActivityForResult(i, CAPTURE_ESTIMATE_SIGNATURE);
                            }
                            else if (app.isPrintEstimateOptionAfterCheckout()) {
                                goPrint(PRINT_ESTIMATE);
                            } else if(app.isSendEstimateEmailOptionAfterCheckout()){
                                Intent i = new Intent(EstimateViewActivity.this, EntityEmailActivity.class);
                                i.putExtra("estimate", estimate);
                                i.putExtra("estimateFlowFlag", true);
                                // The email screen shares VIEW_ESTIMATE_PDF, so its result is
                                // handled like the PDF screen's.
                                startActivityForResult(i, VIEW_ESTIMATE_PDF);

                            } else {
                                if (workOrder != null) {
                                    Intent returnIntent = new Intent();
                                    // setResult keeps a reference to this intent, so the extras
                                    // added right after it are still delivered when finish runs.
                                    setResult(RESULT_OK, returnIntent);
                                    returnIntent.putExtra("refreshWorkOrder", true);
                                    if(actionItem != null){
                                        returnIntent.putExtra("actionItem", actionItem);
                                    }
                                    if(actionItemResult != null){
                                        returnIntent.putExtra("actionItemResult", actionItemResult);
                                    }

                                    finish();
                                }
                            }
                        }
                    });

        }

        addButtons();
    }

    /**
     * Picks the print screen by the application's printer type. Types 4, 5 and 6 go to
     * BxlPrintMainActivity; 1, 2, 3 and every other value go to DOPrintMainActivity. Both get the
     * estimate with the flow flag set. A positive requestCode asks for a result; 0 or less starts
     * the screen without one.
     */
    public void goPrint(int requestCode) {
        int printerType = ((MobiWorkAndroidApplication) getApplication()).getPrinterType();
        Intent i;
        if (printerType == 1 ||
                printerType == 2 ||
                printerType == 3) {
            i = new Intent(this, DOPrintMainActivity.class);
        } else if (printerType == 4 ||
                printerType == 5 ||
                printerType == 6) {
            i = new Intent(this, BxlPrintMainActivity.class);

        } else {
            i = new Intent(this, DOPrintMainActivity.class);
        }

        i.putExtra("estimate", estimate);
        i.putExtra("estimateFlowFlag", true);
        if (requestCode > 0) {
            startActivityForResult(i, requestCode);
        } else {
            startActivity(i);
        }

    }

    @Override
    public void createEntitySpecificActionMenu() {
        // Appends items to the base class's action menu array, advancing actionMenuIndex each
        // time. PDF view and email are always added. Discounts are added whenever the application
        // has a discount list, even an empty one. Then each configured entity action for quotes
        // may add one item.
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        this.actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
                getDrawableId("view_pdf", R.drawable.doc_pdf),
                PrivateLabelConstantsBO.DOCUMENTS.getName(),
                R.string.icon_text_view_pdf,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The PDF and email menu items pass estimateFlowFlag false, unlike the
                        // checkout path, which passes true.
                        Intent i = new Intent(EstimateViewActivity.this, EstimatePdfActivity.class);
                        i.putExtra("estimate", estimate);
                        i.putExtra("estimateFlowFlag", false);
                        startActivityForResult(i, VIEW_ESTIMATE_PDF);
                    }
                });




        this.actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
                getDrawableId("email", R.drawable.messages),
                PrivateLabelConstantsBO.MESSAGES.getName(),
                R.string.icon_text_send_email,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(EstimateViewActivity.this, EntityEmailActivity.class);
                        i.putExtra("estimate", estimate);
                        i.putExtra("estimateFlowFlag", false);
                        startActivityForResult(i, VIEW_ESTIMATE_PDF);
                    }
                });

        if(app.getClientDiscountList() != null){
            this.actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
                    getDrawableId("email", R.drawable.add),
                    PrivateLabelConstantsBO.ADD.getName(),
                    R.string.icon_text_add_discount,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDiscountDialog();
                        }
                    });
        }



        Vector<EntityActionDTO> entityActionList = app.getEntityActionList();

        if(entityActionList != null){
            for(int t=0; t<entityActionList.size(); t++) {
                final EntityActionDTO e = entityActionList.get(t);
                // Only non-null actions configured for the quote type are considered. Quote
                // actions of a type not matched below add nothing.
                if(e != null && e.getEntityTypeId() == MobiWorkEntityType.QUOTE.getId()) {
                    Map<String, String> option = new HashMap<String, String>();
                    // Options are JSON text read into a string-to-string map with Gson. Null or
                    // empty text leaves an empty map for the lookups below.
                    if (e.getOptions() != null && e.getOptions().length() > 0) {
                        Type type = new TypeToken<HashMap<String, String>>() {
                        }.getType();
                        option = new Gson().fromJson(e.getOptions(), type);
                    }
                    if (e.getEntityActionTypeId() == EntityActionTypeBO.ADD_WORKORDER_FROM_ESTIMATE.getId()) {
                        // The work order type comes from the WO_TYPE_ID option, with 0 passed as
                        // the default.
                        final long workOrderTypeId = EntityActionDTO.getLongOption(option, "WO_TYPE_ID",0);
                        final long newStatusId = EntityActionDTO.getLongOption(option, "NEW_STATUS",0);
                        this.actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
                                getDrawableId("workorder", R.drawable.workorder_add),
                                PrivateLabelConstantsBO.NAV_WORKORDERS.getName(),
                                R.string.icon_text_add_workorder,
                                e.getName(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the work order form with the estimate, its
                                        // customer, its id, the action id and the work order type.
                                        Intent i  = new Intent(EstimateViewActivity.this, WorkOrderAddActivity.class);
                                        i.putExtra("estimate", estimate);
                                        i.putExtra("customer", estimate.getCustomer());
                                        i.putExtra("entityId", estimate.getEntityId());
                                        i.putExtra("entityActionId",e.getEntityActionId());
                                        i.putExtra("workOrderTypeId",workOrderTypeId);
                                        startActivity(i);
                                    }
                                });
                    } else if (e.getEntityActionTypeId() == EntityActionTypeBO.ADD_SALES_ORDER.getId()) {
                        this.actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
                                getDrawableId("salesorder", R.drawable.add),
                                PrivateLabelConstantsBO.NAV_SHOPPING_CART.getName(),
                                R.string.icon_text_add_sales_order,
                                e.getName(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The sales order and invoice actions send the same
                                        // request and differ only in the action's type id. The
                                        // reply triggers a reload of the estimate.
                                        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
                                        ParcelableEntityActionUpdate entityActionUpdate  = new ParcelableEntityActionUpdate();
                                        entityActionUpdate.setEntityActionTypeId(e.getEntityActionTypeId());
                                        entityActionUpdate.setEntityId(estimate.getEntityId());
                                        entityActionUpdate.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
                                        entityActionUpdate.setEntityActionId(e.getEntityActionId());
                                        queryRequest.addAttribute("entityActionUpdate", entityActionUpdate);
                                        BaseAsyncTask asyncTask = new BaseAsyncTask(EstimateViewActivity.this);
                                        BaseQueryRequestDTO queryRequests[] = {queryRequest};
                                        asyncTask.execute(queryRequests);
                                    }
                                });
                    } else if (e.getEntityActionTypeId() == EntityActionTypeBO.CREATE_INVOICE.getId()) {
                        this.actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
                                getDrawableId("invoice", R.drawable.invoice),
                                PrivateLabelConstantsBO.INVOICE.getName(),
                                R.string.icon_text_add_invoice,
                                e.getName(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
                                        ParcelableEntityActionUpdate entityActionUpdate  = new ParcelableEntityActionUpdate();
                                        entityActionUpdate.setEntityActionTypeId(e.getEntityActionTypeId());
                                        entityActionUpdate.setEntityId(estimate.getEntityId());
                                        entityActionUpdate.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
                                        entityActionUpdate.setEntityActionId(e.getEntityActionId());
                                        queryRequest.addAttribute("entityActionUpdate", entityActionUpdate);
                                        BaseAsyncTask asyncTask = new BaseAsyncTask(EstimateViewActivity.this);
                                        BaseQueryRequestDTO queryRequests[] = {queryRequest};
                                        asyncTask.execute(queryRequests);
                                    }
                                });
                    }
                }//end if for entity action entity type check
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code; any other code is ignored.
        if (requestCode == PRODUCT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // A picker result marked cancelled, or one without an invoiceItem, adds nothing.
                boolean isCancelled = data.getBooleanExtra("cancelled", false);
                if (!isCancelled) {
                    if (data.hasExtra("invoiceItem")) {
                        ParcelableInvoiceItem invoiceItem = data.getParcelableExtra("invoiceItem");

                        if (invoiceItem != null) {
                            // The returned item gets item type 2, like a scanned one. It is
                            // appended locally and set as the new line item for the add request's
                            // productId, and the screen is redrawn at once. The reply later
                            // replaces the estimate with the server's copy.
                            invoiceItem.setInvoiceItemTypeId(2);
                            estimate.getInvoiceItemList().add(invoiceItem);
                            estimate.setNewLineItem(invoiceItem);
                            addEstimateItem();
                            updateFields();
                        }
                    }
                }
            }
        } else if (requestCode == EDIT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {

                if (data.hasExtra("entity")) {
                    // Both entity and estimate are replaced here, so the screen and later
                    // requests use the edited copy.
                    this.entity = data.getParcelableExtra("entity");
                    this.estimate = (ParcelableEstimate) entity;
                    // updateField will just update our View to the new field
                    updateFields();
                }

            }

        } else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");

                // Handle successful scan
                if (contents != null && contents.trim().length() > 0) {
                    // Blank or whitespace-only scans only show a toast. Otherwise the text is kept
                    // for the serial numbers and then searched.
                    this.currentScanText = contents;
                    getProductList(contents);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAPTURE_ESTIMATE_SIGNATURE || requestCode == PRINT_ESTIMATE || requestCode == VIEW_ESTIMATE_PDF) {
            // Only RESULT_OK with data counts. When launched from a work order, the screen returns
            // the estimate, the refresh flag and any action items, then finishes. Otherwise it
            // reloads the estimate.
            if (resultCode == RESULT_OK && data != null) {
                Log.e("MobiDebug","refreshWorkOrder is the call in EstimateActivity");
                if(workOrder != null){
                    Log.e("MobiDebug","workOrder is not null EstimateActivity");
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    returnIntent.putExtra("estimate", estimate);
                    returnIntent.putExtra("refreshWorkOrder", true);
                    if(actionItem != null){
                        returnIntent.putExtra("actionItem", actionItem);
                    }
                    if(actionItemResult != null){
                        returnIntent.putExtra("actionItemResult", actionItemResult);
                    }
                    finish();
                } else {
                    Log.e("MobiDebug","workOrder is null EstimateActivity");
                    getEntity();
                }
            }
        }
    }

    /**
     * Sends the whole estimate plus the new line item's productId, or 0L when there is none. The
     * add, edit and delete item requests share this shape and differ only in query type.
     */
    private void addEstimateItem() {

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ESTIMATE_ITEM);

        queryRequest.addAttribute("estimate", this.estimate);
        queryRequest.addAttribute("productId", this.estimate.getNewLineItem() != null ?
                this.estimate.getNewLineItem().getProductId() : 0L);

        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    private void addDiscountToInvoice() {

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_DISCOUNT);

        queryRequest.addAttribute("estimate", this.estimate);
        queryRequest.addAttribute("discount", this.estimate);
        queryRequest.addAttribute("productId", this.estimate.getNewLineItem() != null ?
                this.estimate.getNewLineItem().getProductId() : 0L);

        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    /**
     * Same shape as addEstimateItem, with the edit query type; the edit dialog sets the new line
     * item first.
     */
    private void editEstimateItem() {

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_ESTIMATE_ITEM);

        queryRequest.addAttribute("estimate", this.estimate);
        queryRequest.addAttribute("productId", this.estimate.getNewLineItem() != null ?
                this.estimate.getNewLineItem().getProductId() : 0L);

        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    /**
     * Stamps the discount with the estimate's entity id, the quote type and the estimate's invoice
     * id, then sends it. The passed object is changed in place.
     */
    private void addDiscountToEstimate(ParcelableInvoiceDiscount invoiceDiscount) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_DISCOUNT);
        invoiceDiscount.setEntityId(this.estimate.getEntityId());
        invoiceDiscount.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
        invoiceDiscount.setInvoiceId(this.estimate.getInvoiceId());
        queryRequest.addAttribute("discount", invoiceDiscount);
        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    /**
     * Same stamping as addDiscountToEstimate. The object comes from the estimate's own discount
     * list, so that list entry is changed before the request goes out.
     */
    private void removeDiscountFromEstimate(ParcelableInvoiceDiscount invoiceDiscount) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_DISCOUNT);
        invoiceDiscount.setEntityId(this.estimate.getEntityId());
        invoiceDiscount.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
        invoiceDiscount.setInvoiceId(this.estimate.getInvoiceId());
        queryRequest.addAttribute("discount", invoiceDiscount);
        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    /**
     * Stamps the chosen tax with the estimate's ids and the quote type, then sends it. The reply
     * reloads the estimate.
     */
    private void updateInvoiceTax(ParcelableInvoiceTax invoiceTax) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TAX);
        invoiceTax.setEntityId(this.estimate.getEntityId());
        invoiceTax.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
        invoiceTax.setInvoiceId(this.estimate.getInvoiceId());
        Log.e("MobiDebug","in updateInvoiceTax() "+ invoiceTax.getRate());
        queryRequest.addAttribute("tax", invoiceTax);
        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }


    /**
     * Callers set the new line item first, since its productId is sent alongside the estimate.
     */
    private void deleteEstimateItem() {

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ESTIMATE_ITEM);

        queryRequest.addAttribute("estimate", this.estimate);
        queryRequest.addAttribute("productId", this.estimate.getNewLineItem() != null ?
                this.estimate.getNewLineItem().getProductId() : 0L);

        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    /**
     * Searches with the scan text as the search description, the application's work-order
     * inventory type and product type 1. The reply reaches the search branch of
     * updateFields(BaseQueryResultsDTO).
     */
    private void getProductList(String scanText) {

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        ParcelableProductSearch productSearch = new ParcelableProductSearch();
        productSearch.setDesc(scanText);

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        productSearch.setInventoryType(app.getWorkOrderInventoryType());

        productSearch.setProductType(1);
        queryRequest.addAttribute("searchProduct", productSearch);

        BaseQueryRequestDTO queryRequests[] = {queryRequest};
        asyncTask.execute(queryRequests);
    }

    /**
     * Offers Edit at position 0 and Delete at position 1. ShowMenuDialogButtonClickHandler acts on
     * the position, not on the AdapterItem ids 2 and 1. The Cancel button uses the same handler
     * and arrives as BUTTON_POSITIVE, -1, which the switch ignores.
     */
    protected void showSalesItemMenuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");

        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        adapter.add(new AdapterItem(2L, getResources().getString(R.string.sales_order_item_edit)));
        adapter.add(new AdapterItem(1L, getResources().getString(R.string.sales_order_item_delete)));

        builder.setAdapter(adapter, new ShowMenuDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler()).create();
        builder.show();
    }

    @Override
    protected void editCustomStatus(long customStatusId, String customStatus) {
        // Sets the status text and id on the estimate and saves it through editEntity; with no
        // estimate, nothing happens.
        if(estimate != null){

            estimate.setCustomStatus(customStatus);
            estimate.setCustomStatusId(customStatusId);
            editEntity(estimate);
        }
    }

    /**
     * Entries follow the application's discount list order, so a tapped position equals the list
     * index that DiscountClickHandler looks up. A null or empty list gives a dialog with only
     * Cancel.
     */
    protected void showDiscountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_discount));
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        Vector<ClientDiscountDTO> discountList = app.getClientDiscountList();

        if (discountList != null && discountList.size() > 0) {
            for(int t=0; t<discountList.size(); t++){
                ClientDiscountDTO discount = discountList.get(t);
                adapter.add(new AdapterItem(discount.getClientDiscountId(), discount.getDiscountName()));
            }
        }

        builder.setAdapter(adapter, new DiscountClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new DiscountClickHandler()).create();
        builder.show();
    }

    /**
     * Each entry reads as the tax name, then the rate with a percent sign. Entries keep the
     * application's list order, which SalesTaxClickHandler relies on when mapping a position back.
     */
    protected void showTaxDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_tax));
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        Vector<SalesTaxDTO> taxList = app.getSalesTaxList();

        if (taxList != null && taxList.size() > 0) {
            for(int t=0; t<taxList.size(); t++){
                SalesTaxDTO tax = taxList.get(t);
                adapter.add(new AdapterItem(tax.getSalesTaxId(), tax.getSalesTaxName() + " " + tax.getRate() + "%"));
            }
        }

        builder.setAdapter(adapter, new EstimateViewActivity.SalesTaxClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new EstimateViewActivity.SalesTaxClickHandler()).create();
        builder.show();
    }

    /**
     * Handles the item menu and its Cancel button; it does nothing when no item is current.
     */
    private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
        public ShowMenuDialogButtonClickHandler() {}

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            if (currentInvoiceItem != null) {
                // positions follow the order of the menu entries: edit, then delete
                switch (i) {
                    case 0:
                        showDialog(EstimateViewActivity.EDIT_PRODUCT_DIALOG_ID);
                        break;
                    case 1:
                        // Unlike the context menu path, there is no immediate redraw here; the
                        // screen changes when the delete reply arrives.
                        estimate.setNewLineItem(currentInvoiceItem);
                        deleteEstimateItem();

                        break;
                }
            }
        }
    }

    /**
     * Turns a tapped tax position into a tax update. Cancel arrives as -1 and is skipped by the i
     * >= 0 check. The loop picks the entry whose index equals the position, so tapping the second
     * entry (i = 1) sends taxList.get(1). The list is read again at click time.
     */
    private class SalesTaxClickHandler implements DialogInterface.OnClickListener {
        public SalesTaxClickHandler() {}

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
            if (i >= 0) {
                Vector<SalesTaxDTO> taxList = app.getSalesTaxList();

                if (taxList != null && taxList.size() > 0) {
                    for (int t = 0; t < taxList.size(); t++) {
                        if(i == t){
                            SalesTaxDTO tax = taxList.get(t);
                            ParcelableInvoiceTax invoiceTax = new ParcelableInvoiceTax();
                            // Rate, name and id are copied; the estimate's ids are added later by
                            // updateInvoiceTax.
                            invoiceTax.setRate(tax.getRate());
                            invoiceTax.setSalesTaxName(tax.getSalesTaxName());
                            invoiceTax.setSalesTaxId(tax.getSalesTaxId());
                            updateInvoiceTax(invoiceTax);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same position mapping as SalesTaxClickHandler, for discounts: position 1 picks
     * discountList.get(1), and Cancel (-1) is skipped.
     */
    private class DiscountClickHandler implements DialogInterface.OnClickListener {
        public DiscountClickHandler() {}

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
            if (i >= 0) {
                Vector<ClientDiscountDTO> discountList = app.getClientDiscountList();

                if (discountList != null && discountList.size() > 0) {
                    for (int t = 0; t < discountList.size(); t++) {
                        if(i == t){
                            ClientDiscountDTO discount = discountList.get(t);
                            ParcelableInvoiceDiscount invoiceDiscount = new ParcelableInvoiceDiscount();
                            // Only value, name and type are copied; the estimate's ids are added
                            // later by addDiscountToEstimate.
                            invoiceDiscount.setDiscount(discount.getDiscount());
                            invoiceDiscount.setDiscountName(discount.getDiscountName());
                            invoiceDiscount.setDiscountType(discount.getDiscountType());
                            addDiscountToEstimate(invoiceDiscount);
                        }
                    }
                }

            }

        }
    }
}
