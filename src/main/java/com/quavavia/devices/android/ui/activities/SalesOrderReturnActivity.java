/*
 * Shows and edits one sales return, meaning products given back against a sales order or a
 * customer, and drives it through adding items, checkout, payment and printing. createUI builds or
 * reuses a ParcelableSalesReturn from the intent extras, then starts background lookups for the
 * customer, the custom forms and the linked order. Each server request is a BaseQueryRequestDTO
 * run by a BaseAsyncTask. Its result is handled in updateFields(BaseQueryResultsDTO), which
 * branches on the query type, often swaps in the server's copy of salesReturn and redraws through
 * updateFields(boolean, boolean, boolean). The fields currentReturnItem, checkoutAfterPayment and
 * scanMode carry state from one step to the next: from a row or menu pick to the edit dialog, from
 * a payment to checkout, and from one scan to the next. Dialogs are created in onCreateDialog and
 * dropped again with removeDialog.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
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

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields used here but not declared in this class, such as title, layoutId, workOrderForms,
 * fieldMap, footerItems, actionMenuItems, customPropertiesTableLayout and useNaturalOrientation,
 * come from FormViewBaseActivity or its ancestors, as do createButtons, createDefaultForm,
 * generateFormAndFieldMaps, scan and showToast.
 */
public class SalesOrderReturnActivity extends FormViewBaseActivity {

    private final static String LOG_TAG = SalesOrderReturnActivity.class.getName();

    /**
     * Dialog ids passed to showDialog and removeDialog. onCreateDialog switches on them, and any
     * id without a case there falls through to super.onCreateDialog.
     */
    private final static int CASH_PAYMENT_DIALOG_ID = 11;
    private final static int CHECK_PAYMENT_DIALOG_ID = 12;
    private final static int EDIT_PRODUCT_DIALOG_ID = 1956;

    private final static int CONFIRM_PRINT_DIALOG = 15;
    private final static int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
    /**
     * Request codes for startActivityForResult. onActivityResult matches on them to tell the
     * product picker, the edit screen, the payment screen and the scanner apart.
     */
    private final static int EDIT_REQUESTCODE = 1960;
    private final static int PRODUCT_REQUESTCODE = 1959;
    private final static int SIMPLIFY_PAYMENT_REQUEST = 1958;

    /**
     * Filled at the end of createUI from the application's credit card processor setting.
     */
    private int creditCardPaymentProcessorType = 0;

    private TableLayout invoiceTable;
    private TextView salesOrderReturnIdText;
    private TextView salesOrderIdText;
    private TextView salesOrderStatusText;
    private TextView salesOrderDateText;
    private TextView customerText;
    private TextView customerLabel;
    private TextView totalAmount;
    private TextView balanceAmount;
    private TextView taxAmount;
    private TextView paidAmount;
    private TableRow paidRow;
    private TableRow payButtonRow;
    private TableRow totalRow;
    private LinearLayout itemListLayout;
    private ListView listView;
    private TextView salesItemListHeader;
    private TableRow taxRow;
    private Button payButton;
    private ScrollView parentScroll;
    private Button moreButton;
    private long salesOrderId;
    private String currentScanText;
    /**
     * Set to true once a scanned code has been sent for lookup, and set to false when the scanner
     * comes back without RESULT_OK. The item-added branch of updateFields passes it on as the scan
     * flag, so after each scanned item is saved the scanner opens again. The loop runs until the
     * user cancels the scan.
     */
    private boolean scanMode = false;

    /**
     * The return on screen. It is replaced as a whole by the server's copy after checkout and
     * after each item add, edit or delete, so any object taken from its item list earlier can
     * belong to an older copy.
     */
    private ParcelableSalesReturn salesReturn;
    private ParcelableCustomer customer;
    /**
     * The order the return is made against. It comes from the intent extra or from getSalesOrder,
     * and it stays null until then. It is used to match scanned products to invoice lines and is
     * passed to the product picker and the print screens.
     */
    private ParcelableSalesOrder salesOrder;

    private Button editButton;

    private static final int EFT_PAYMENT_DIALOG_ID = 14;
    private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;

    private static final int CONFIRM_CHECKOUT_DIALOG = 13;
    /**
     * Refreshed from the application on every redraw. It formats the tax, total and paid amounts
     * on the main screen.
     */
    private String currencySymbol;

    private final static int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;

    private final static int BRAINTREE_PAYMENT_REQUEST_CODE = 1962;
    /**
     * Filled from the QUERY_GET_BRAINTREE_CLIENT_TOKEN result when that result holds an object.
     */
    private String brainTreeClientToken;

    /**
     * When true, confirming a cash, check, customer credit or Simplify payment, or pressing Skip
     * in the payment picker, runs checkout and then sets this back to false.
     */
    private boolean checkoutAfterPayment = false;

    /**
     * The list shown in the payment picker. PaymentDialogButtonClickHandler maps the tapped row
     * index back through this same list, so it must not change while the picker is open.
     */
    private List<ParcelablePaymentType> paymentTypes;

    private final static int PAYMENT_DIALOG_ID = 10;
    private final static int ITEM_MENU_DIALOG_ID = 1957;

    /**
     * The full customer record from the QUERY_GET_CUSTOMER result. It stays null until that result
     * arrives. While it is null, the customer credit OK button does nothing, and the print step
     * sends the order with its existing customer.
     */
    private ParcelableCustomer customerDetails = null;

    /**
     * Maps a payment type id to the string resource shown in the payment picker, for example 4 to
     * cash and 9 to customer credit. It is filled in createUI, and the picker and the paid-by ids
     * set in the payment dialogs use the same numbers.
     */
    private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

    /**
     * The return item picked by tapping a row or through the context menu. The edit dialog reads
     * it when it is built and changes it in place on OK, and the row menu's delete action removes
     * it.
     */
    private ParcelableReturnItem currentReturnItem = null;

    /**
     * Runs once when the screen is set up. It needs the intent extras bundle, and all three keys
     * in it, salesOrder, salesReturn and customer, are optional.
     */
    @Override
    public void createUI() {
        title = getResources().getString(R.string.sales_return_short_title);
        layoutId = R.layout.sales_order_return;
        setContentView(layoutId);

        Bundle bundle = getIntent().getExtras();
        // Each extra is read only when present, so a missing key leaves its field null. A
        // salesReturn extra means an existing return is being shown.
        if (bundle.containsKey("salesOrder")) {
            salesOrder = (ParcelableSalesOrder) bundle.getParcelable("salesOrder");
        }

        if (bundle.containsKey("salesReturn")) {
            salesReturn = (ParcelableSalesReturn) bundle.getParcelable("salesReturn");
            title = getResources().getString(R.string.sales_return_short_title);
        }

        if (bundle.containsKey("customer")) {
            customer = (ParcelableCustomer) bundle.getParcelable("customer");
        }

        // Keys are payment type ids. The same ids are written through setPaymentTypeId in the
        // payment dialogs, for example 4 for cash, 5 for check and 9 for customer credit.
        paymentMethodNameMap.put(4, R.string.payment_method_cash);
        paymentMethodNameMap.put(5, R.string.payment_method_check);
        paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
        paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
        paymentMethodNameMap.put(2, R.string.payment_method_paypal);

        paymentMethodNameMap.put(1, R.string.payment_method_retainer);
        paymentMethodNameMap.put(7, R.string.payment_method_eft);
        paymentMethodNameMap.put(99, R.string.payment_method_paylater);
        paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
        paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
        paymentMethodNameMap.put(10, R.string.payment_method_voucher);

        // With no return in the extras, a new empty one is built and linked to the order id and
        // the customer from the extras, when those are present.
        if (salesReturn == null) {
            salesReturn = new ParcelableSalesReturn();

            if (salesOrder != null) {
                salesReturn.setSalesOrderId(salesOrder.getSalesOrderId());
            }

            if (customer != null) {
                salesReturn.setCustomer(customer);
            }
        }

        // Starts a background fetch of the full customer. The result lands in customerDetails and
        // triggers a redraw.
        if (salesReturn.getCustomer() != null) {
            getCustomer(salesReturn.getCustomer().getCustomerId());
        }

        // Loads the custom forms. The result is stored in workOrderForms and drawn by
        // updateDefaultForms.
        getSalesReturnForms();

        // The first draw runs before any background result is back, so it has to cope with
        // salesOrder and customerDetails still being null. Each result that arrives later redraws
        // the screen again.
        updateFields(false, false, false);

        // The order is fetched only when none was passed in and the return points to one through
        // an id above 0.
        if (salesOrder == null && salesReturn.getSalesOrderId() > 0) {
            getSalesOrder(salesReturn.getSalesOrderId());
        }

        useNaturalOrientation = true;

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        creditCardPaymentProcessorType = application.getCreditCardProcessorType();
    }

    //-------------------------------------------------------
    //----------------------- Start contextual menu

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu items are handled in onContextItemSelected.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.online_product_menu, menu);
    }

    /**
     * Edit and delete both find the long-pressed item by AdapterContextMenuInfo.position in
     * listView's adapter. Edit stores the item in currentReturnItem and opens the edit dialog.
     * Delete only sends a server request by product id and leaves the local list alone until the
     * server's copy replaces salesReturn. The method returns true for every id, so the event
     * counts as handled even for unknown items.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        ParcelableReturnItem returnItem;

        switch (item.getItemId()) {
        case R.id.sales_order_online_item_edit:
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            returnItem = (ParcelableReturnItem) listView.getAdapter().getItem(info.position);
            currentReturnItem = returnItem;
            showDialog(EDIT_PRODUCT_DIALOG_ID);
            break;
        case R.id.sales_order_item_delete:
        case R.id.sales_order_online_item_delete:
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            returnItem = (ParcelableReturnItem) listView.getAdapter().getItem(info.position);
            deleteShoppingCart(returnItem.getProductId());
            break;
        default:
            break;
        }

        return true;
    }

    //----------------------- End contextual menu
    //-------------------------------------------------------

    public void getCustomer(long customerId) {
        // Uses setProcessError(false) and setShowProgressDialog(false), unlike the item and
        // checkout requests, which use the task defaults. The QUERY_GET_CUSTOMER branch of
        // updateFields stores the result in customerDetails.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);

        queryRequestDTO.addAttribute("customerId", customerId);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * The QUERY_GET_SALES_ORDER branch of updateFields makes the result the new salesOrder and
     * redraws.
     */
    public void getSalesOrder(long salesOrderId) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);

        queryRequestDTO.addAttribute("salesOrderId", salesOrderId);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Reloads the return by its id. The Refresh action is what calls it.
     */
    private void getSalesReturn() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN);

        queryRequestDTO.addAttribute("salesReturnId", salesReturn.getSalesOrderReturnId());

        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    /**
     * Asks for the forms with formHolderType 23. On success, the forms branch of updateFields
     * stores the list in workOrderForms. Checkout also reads that list to pick a default form and
     * find required fields.
     */
    public void getSalesReturnForms() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS);
        queryRequestDTO.addAttribute("formHolderType", 23);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.setProcessError(false);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Sends the product id, quantity, serial numbers and removeFlag as request attributes. The
     * task runs quietly, with no progress dialog and setProcessError(false).
     */
    private void updateLocalInventory(long productId, double quantity, String serialNumbers, boolean removeFlag) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_LOCAL_INVENTORY);

        queryRequestDTO.addAttribute("productId", productId);
        queryRequestDTO.addAttribute("qty", quantity);
        queryRequestDTO.addAttribute("serialNumbers", serialNumbers);
        queryRequestDTO.addAttribute("removeFlag", removeFlag);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Sends the whole salesReturn together with the product id. Callers add the new item to the
     * local list before calling, so the return sent already holds it. The
     * QUERY_ADD_SALES_ORDER_RETURN_ITEM branch then replaces salesReturn with the server's copy.
     */
    private void addToShoppingCart(long productId) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN_ITEM);

        queryRequestDTO.addAttribute("productId", productId);
        queryRequestDTO.addAttribute("salesReturn", salesReturn);

        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    /**
     * The edit dialog changes the item in place and sets it as the new line item before calling
     * this. The server's copy then replaces salesReturn.
     */
    private void updateShoppingCart(long productId) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN_ITEM);

        queryRequestDTO.addAttribute("productId", productId);
        queryRequestDTO.addAttribute("salesReturn", salesReturn);

        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    /**
     * Only the product id identifies the item to remove, so the server decides which line goes
     * when the same product appears more than once.
     */
    private void deleteShoppingCart(long productId) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN_ITEM);

        queryRequestDTO.addAttribute("productId", productId);
        queryRequestDTO.addAttribute("salesReturn", salesReturn);

        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    /**
     * Checkout runs in two stages. First a custom form is attached and every required field is
     * checked. Only if nothing is missing is the checkout request sent. A missing value sends the
     * user to the edit screen instead, and checkout resumes from onActivityResult when that screen
     * returns.
     */
    private void checkoutOnlineShoppingCart() {
        // If the return has no custom fields yet, an empty filled form is made from a default
        // form. When several forms are flagged as default, each one overwrites the last, so the
        // last one in the list wins.
        if (salesReturn.getCustomFields() == null && workOrderForms != null) {
            for (ParcelableMobiForm form : workOrderForms) {
                if (form.isDefaultFlag()) {
                    ParcelableFilledForm filledForm = form.createEmptyFilledForm();
                    salesReturn.setCustomFields(filledForm);
                }
            }
        }

        // every required custom field has to be filled before checkout
        boolean validPhone = true;
        if (salesReturn.getCustomFields() != null && salesReturn.getCustomFields().getFieldList() != null) {
            for (ParcelableFilledField filledField : salesReturn.getCustomFields().getFieldList()) {
                // Fields are looked up in the base class's fieldMap by form field id. A field with
                // no entry in the map counts as optional.
                ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());

                if (mobiField != null && mobiField.isRequired()) {
                    // Both a null and an empty value count as missing. A value of only spaces is
                    // not empty, so it passes.
                    if (filledField.getValue() == null || (filledField.getValue() != null && filledField.getValue().isEmpty())) {
                        Toast.makeText(this, getResources().getString(R.string.required_field_before_checkout_message), Toast.LENGTH_SHORT).show();
                        // The edit screen gets the return, the forms and checkoutFlag true. If it
                        // comes back with RESULT_OK and that flag still true, onActivityResult
                        // calls this method again, and the fields are checked once more.
                        Intent intent = new Intent(this, SalesOrderReturnEditActivity.class);
                        intent.putExtra("salesReturn", salesReturn);
                        if (workOrderForms != null) {
                            intent.putParcelableArrayListExtra("salesReturnForms", (ArrayList<? extends Parcelable>) workOrderForms);
                        }
                        intent.putExtra("checkoutFlag", true);
                        startActivityForResult(intent, EDIT_REQUESTCODE);
                        validPhone = false;
                        // Stops at the first missing field, so only one edit screen is opened.
                        break;
                    }
                }
            }
        }

        // The QUERY_CHECKOUT_SALES_ORDER_RETURN branch of updateFields handles the checkout
        // result.
        if (validPhone) {
            BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHECKOUT_SALES_ORDER_RETURN);
            queryRequestDTO.addAttribute("salesReturn", salesReturn);

            new BaseAsyncTask(this).execute(queryRequestDTO);
        }
    }

    /**
     * Saves the whole return. The result branch shows a success message and opens the sales order
     * list only when the return has a customer.
     */
    private void addSalesOrder() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN);

        queryRequestDTO.addAttribute("salesReturn", salesReturn);

        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    /**
     * The delete result branch closes this screen without looking at the result's status.
     */
    private void deleteSalesOrder() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN);

        queryRequestDTO.addAttribute("salesReturn", salesReturn);

        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    private void getBrainTreeClientToken() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);

        // The customer id is added only when the return has a customer. Otherwise the request goes
        // without it.
        if (salesReturn.getCustomer() != null) {
            queryRequestDTO.addAttribute("customerId", salesReturn.getCustomer().getCustomerId());
        }

        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    /**
     * Handles the result of every background request this screen starts, branching on the query
     * type. Query types with no branch here are ignored. Only the checkout and forms branches
     * check the status. The other branches cast the result and read its object straight away.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

        // Each lookup result just stores its object and redraws, so the screen fills in step by
        // step as the order and the customer arrive.
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER) {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResults;

            salesOrder = (ParcelableSalesOrder) objectQueryResultsDTO.getObj();

            updateFields(false, false, false);
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResults;

            customerDetails = (ParcelableCustomer) objectQueryResultsDTO.getObj();

            updateFields(false, false, false);
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST || queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
                 || queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
            // update the UI
            queryResult = queryResults;

            // A scanned code must match exactly one product. Zero matches, or a null list, shows
            // the not-found message, and two or more shows the ambiguous message. In those cases
            // nothing is added.
            List productList = ((ListQueryResultsDTO) queryResults).getList();
            if (productList != null && productList.size() == 1) {
                ParcelableProduct product = (ParcelableProduct) productList.get(0);

                // A new return line always starts with a quantity of 1, taking its name, category
                // and brand from the product.
                ParcelableReturnItem returnItem = new ParcelableReturnItem();
                returnItem.setProductId((product.getProductId()));
                returnItem.setProductName(product.getName());
                returnItem.setCategory(product.getCategoryName());
                returnItem.setBrand(product.getBrand());
                returnItem.setQuantity(1);

                ParcelableInvoiceItem invoiceItem = null;
                if (salesOrder != null) {
                    // An invoice line matches when it has the same product and a quantity of at
                    // least the 1 being returned. The loop does not stop at the first match, so
                    // the last matching line wins. For example, if lines A (quantity 2) and B
                    // (quantity 3) have the same product, the item is linked to B.
                    for (ParcelableInvoiceItem item : salesOrder.getInvoiceItemList()) {
                        if (item.getProductId() == returnItem.getProductId()
                                && returnItem.getQuantity() <= item.getQuantity()) {
                            invoiceItem = item;
                        }
                    }
                }

                // With a matching line, the return line takes the invoice line's id, price, tax
                // flag, quantity and rebates, which the totals are later based on. Without a
                // match, a warning is shown, but the item is still added with no invoice link.
                if (invoiceItem != null) {
                    returnItem.setInvoiceItemId(invoiceItem.getInvoiceItemId());
                    returnItem.setInvItemPrice(invoiceItem.getPrice());
                    returnItem.setInvItemPriceIncludesTax(invoiceItem.isPriceIncludesTax());
                    returnItem.setInvItemQty(invoiceItem.getQuantity());
                    returnItem.setInvItemRebate(invoiceItem.getRebate());
                    returnItem.setInvItemRebatePercent(invoiceItem.getRebatePercent());
                } else {
                    Toast.makeText(this, getResources().getString(R.string.return_item_not_found_in_sales_order), Toast.LENGTH_SHORT).show();
                }

                // Added to the local list first so that the return sent by addToShoppingCart
                // already holds it.
                salesReturn.getReturnItemList().add(returnItem);
                addToShoppingCart(returnItem.getProductId());
            } else if (productList != null && productList.size() > 1) {
                Toast.makeText(this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN) {
            // The success message and the jump to the order list happen only when the return has a
            // customer. Otherwise the result is ignored.
            if (salesReturn != null && salesReturn.getCustomer() != null) {
                Toast.makeText(this, getResources().getString(R.string.sales_return_successfull_message), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, SalesOrderListActivity.class);
                startActivity(intent);
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_SALES_ORDER_RETURN) {
            // A successful checkout replaces salesReturn and redraws. The application's print
            // option setting decides whether the print question follows. A failure only shows a
            // message and leaves the local return as it was.
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResults;

                if (objectQueryResultsDTO != null) {
                    salesReturn = (ParcelableSalesReturn) objectQueryResultsDTO.getObj();

                    if (salesReturn != null) {
                        updateFields(false, false, application.isSalesReturnCheckoutPrintOption());
                    }
                }
            } else {
                showToast(0, getResources().getString(R.string.sales_order_checkout_failed));
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN) {
            // Deleting the whole return closes this screen, whatever the status of the result.
            finish();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN_ITEM) {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResults;
            salesReturn = (ParcelableSalesReturn) objectQueryResultsDTO.getObj();
            // Passing scanMode as the scan flag reopens the scanner after an item added by
            // scanning, which continues the scan loop.
            updateFields(false, scanMode, false);
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN_ITEM) {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResults;
            salesReturn = (ParcelableSalesReturn) objectQueryResultsDTO.getObj();
            updateFields(false, false, false);
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN_ITEM) {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResults;
            salesReturn = (ParcelableSalesReturn) objectQueryResultsDTO.getObj();
            updateFields(false, false, false);
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
            ObjectQueryResultsDTO objResults = (ObjectQueryResultsDTO) queryResults;
            if (objResults != null && objResults.getObj() != null) {
                ParcelableString parcelableString = (ParcelableString) objResults.getObj();
                // The token is stored only when the result holds an object.
                brainTreeClientToken = parcelableString.getStr();

                Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS) {
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The list is stored even when it is empty, but the forms are drawn only when at
                // least one form came back.
                workOrderForms = (ArrayList) ((ListQueryResultsDTO) queryResults).getList();

                if (workOrderForms != null && workOrderForms.size() > 0) {
                    updateDefaultForms();
                }
            } else {
                showToast(0, getResources().getString(R.string.get_customer_forms_failed));
            }
        }
    }

    /**
     * The framework keeps each dialog built here until removeDialog is called for its id. Values
     * such as the totals are therefore read only when a dialog is built. Each confirm or cancel
     * handler removes its dialog so that the next showDialog builds it again with current values.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        String isoCurrencyCode = mApp.getIsoCurrencyCode();
        int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();

        boolean showPrice = true;
        // hasAccessTo returning true for CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE hides prices. The
        // name describes a restriction, so having this access means seeing less.
        if (mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
            showPrice = false;
        }

        final Dialog dialog;

        switch (id) {
        case CASH_PAYMENT_DIALOG_ID:
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_pay_cash_dialog);
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            int screenWidth = d.getWidth();
            int screenHeight = d.getHeight();
            // The dialog is sized to 6/7 of the screen width and 3/5 of its height. On a 1080 by
            // 1920 display that is 925 by 1152 pixels, because integer division drops the
            // fraction. The other fixed-size dialogs below use the same ratios.
            dialog.getWindow().setLayout(screenWidth * 6 / 7, screenHeight * 3 / 5);
            final TextView salesTotalText = (TextView) dialog.findViewById(R.id.sales_order_total);
            final EditText amountText = (EditText) dialog.findViewById(R.id.sales_order_amount);

            // The total is rounded to the currency's decimal precision. That rounded value is
            // shown and prefilled as the amount, so the overpayment check below compares against
            // it.
            final double cashTotal = MathUtil.round(salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision);

            if (salesReturn != null) {
                salesTotalText.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, cashTotal, currencyDecimalPrecision));
                amountText.setText("" + cashTotal);
            }

            final Button cashCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
            final Button cashOKButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
            cashOKButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is removed first, so the next cash payment builds a fresh one
                    // with the current total.
                    removeCashDialog();

                    // Input that cannot be parsed counts as 0, which records a paid amount of 0.
                    double cashAmount = StringUtil.getDoubleValue(amountText.getText().toString(), 0);

                    // An amount above the total is treated as overpayment. Only the change is
                    // shown, and the recorded payment is capped at the total. For example, with a
                    // total of 45.50 and 50 entered, the message shows 4.5 as change and 45.50 is
                    // recorded as paid.
                    if (cashAmount > cashTotal) {
                        double change = cashAmount - cashTotal;

                        if (change > 0) {
                            double roundedChange = StringUtil.roundTo2Decimals(change);
                            String changeMsg = getResources().getString(R.string.return_change) + " : " + roundedChange;
                            Toast.makeText(SalesOrderReturnActivity.this, changeMsg, Toast.LENGTH_LONG).show();

                            // reset the change
                            cashAmount = cashTotal;
                        }
                    }
                    // An amount below the total is recorded as entered, so the return can stay
                    // part-paid.
                    salesReturn.setPaidAmount(cashAmount);
                    salesReturn.setPaymentTypeId(4);

                    updateFields(false, false, false);

                    // The flag is cleared after checkout runs, so a later payment does not check
                    // out a second time.
                    if (checkoutAfterPayment) {
                        checkoutOnlineShoppingCart();
                        checkoutAfterPayment = false;
                    }
                }
            });
            cashCancelButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  removeCashDialog();

              }
            });
            break;
        case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID:
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_customer_credit_dialog);
            WindowManager wm5 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display d5 = wm5.getDefaultDisplay();
            int screenWidth5 = d5.getWidth();
            int screenHeight5 = d5.getHeight();
            dialog.getWindow().setLayout(screenWidth5 * 6 / 7, screenHeight5 * 3 / 5);
            final TextView salesTotalText5 = (TextView) dialog.findViewById(R.id.sales_order_total);
            final EditText amountText5 = (EditText) dialog.findViewById(R.id.sales_order_amount);

            if (salesReturn != null) {
                salesTotalText5.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode,salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision));
                amountText5.setText("" + MathUtil.round(salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision));
            }
            final Button creditCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
            final Button creditOKButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
            creditOKButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Input that cannot be parsed counts as 0.
                    double amount = StringUtil.getDoubleValue(amountText5.getText().toString(), 0);

                    // Without the customer record there is no credit to check against. The click
                    // does nothing and the dialog stays open.
                    if (customerDetails == null) {
                        return;
                    }
                    // The amount must be strictly below the available credit. With 100 available,
                    // 100 is refused and 99.99 is accepted. A refused amount leaves the dialog
                    // open and marks the field with a red error that shows the available credit.
                    if (customerDetails.getAvailableCredit() <= amount) {
                        String amountMsg = getResources().getString(R.string.credit_amount_exceeds_balance) + " " + customerDetails.getAvailableCredit();

                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(amountMsg);
                        ssbuilder.setSpan(fgcspan, 0, amountMsg.length(), 0);
                        amountText5.setError(ssbuilder);
                    } else {
                        // Only an accepted amount closes the dialog and records the payment as
                        // customer credit, type 9.
                        removeCreditPaymentDialog();
                        salesReturn.setPaidAmount(amount);
                        salesReturn.setPaymentTypeId(9);

                        updateFields(false, false, false);

                        if (checkoutAfterPayment) {
                            checkoutOnlineShoppingCart();
                            checkoutAfterPayment = false;
                        }
                    }
                }
            });
            creditCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeCreditPaymentDialog();
                }
            });
            break;
        // Same layout and flow as the cash dialog, but the amount is recorded as entered, with no
        // change or cap.
        case CHECK_PAYMENT_DIALOG_ID:
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_pay_check_dialog);

            WindowManager wm3 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display d3 = wm3.getDefaultDisplay();
            int screenWidth3 = d3.getWidth();
            int screenHeight3 = d3.getHeight();
            dialog.getWindow().setLayout(screenWidth3 * 6 / 7, screenHeight3 * 3 / 5);
            final TextView salesTotalText3 = (TextView) dialog.findViewById(R.id.sales_order_total);
            final EditText amountText3 = (EditText) dialog.findViewById(R.id.sales_order_amount);
            final EditText checkNoText3 = (EditText) dialog.findViewById(R.id.sales_order_check_number);
            final EditText bankNameText3 = (EditText) dialog.findViewById(R.id.sales_order_bank_name);
            if (salesReturn != null) {
                salesTotalText3.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode,salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision));
                amountText3.setText("" + MathUtil.round(salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision));
            }
            final Button cancelButton3 = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
            final Button checkButton3 = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
            checkButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeCheckDialog();

                    // Input that cannot be parsed counts as 0. The amount is stored as a check
                    // payment, type 5.
                    double amount = StringUtil.getDoubleValue(amountText3.getText().toString(), 0);
                    salesReturn.setPaidAmount(amount);
                    salesReturn.setPaymentTypeId(5);

                    updateFields(false, false, false);
                    if (checkoutAfterPayment) {
                        checkoutOnlineShoppingCart();
                        checkoutAfterPayment = false;
                    }
                }
            });
            cancelButton3.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  removeCheckDialog();
              }
            });
            break;
        // Asks whether to check out now or to keep adding products.
        case CONFIRM_CHECKOUT_DIALOG:
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_checkout_confirm_dialog);

            WindowManager wm2 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display d2 = wm2.getDefaultDisplay();
            int screenWidth2 = d2.getWidth();
            int screenHeight2 = d2.getHeight();
            dialog.getWindow().setLayout(screenWidth2 * 6 / 7, screenHeight2 * 3 / 5);
            final TextView messageText2 = (TextView) dialog.findViewById(R.id.sales_order_checkout_dlg_message);
            final Button yesButton2 = (Button) dialog.findViewById(R.id.sales_order_checkout_dlg_checkout);
            final Button noButton2 = (Button) dialog.findViewById(R.id.sales_order_checkout_dlg_add_product);
            yesButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checkout goes through the required-field check in checkoutOnlineShoppingCart
                    // before any request is sent.
                    checkoutOnlineShoppingCart();
                }
            });
            noButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picked product comes back through PRODUCT_REQUESTCODE and is added in
                    // onActivityResult.
                    Intent intent = new Intent(SalesOrderReturnActivity.this, AddSalesItemProductActivity.class);
                    intent.putExtra("salesOrder", salesOrder);
                    startActivityForResult(intent, PRODUCT_REQUESTCODE);
                }
            });
            break;
        // Offers to print once a return has been checked out. The same printer choice is made in
        // the print question that updateFields shows.
        case CONFIRM_PRINT_DIALOG:
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_print_dialog);

            WindowManager wm6 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display d6 = wm6.getDefaultDisplay();
            int screenWidth6 = d6.getWidth();
            int screenHeight6 = d6.getHeight();
            dialog.getWindow().setLayout(screenWidth6 * 6 / 7, screenHeight6 * 3 / 5);
            final TextView messageText6 = (TextView) dialog.findViewById(R.id.sales_order_print_dlg_message);
            final Button yesButton6 = (Button) dialog.findViewById(R.id.sales_order_print);
            final Button noButton6 = (Button) dialog.findViewById(R.id.sales_order_print_cancel);
            yesButton6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Printer types 4 to 6 open BxlPrintMainActivity. Types 1 to 3, and any other
                    // value, open DOPrintMainActivity.
                    int printerType = mApp.getPrinterType();
                    Intent intent = null;
                    switch (printerType) {
                    case 1:
                    case 2:
                    case 3:
                        intent = new Intent(SalesOrderReturnActivity.this, DOPrintMainActivity.class);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        intent = new Intent(SalesOrderReturnActivity.this, BxlPrintMainActivity.class);
                        break;
                    default:
                        intent = new Intent(SalesOrderReturnActivity.this, DOPrintMainActivity.class);
                        break;
                    }

                    // The full customer record is put on the order before it is sent, but only
                    // when both are loaded.
                    if (customerDetails != null && salesOrder != null) {
                        salesOrder.setCustomer(customerDetails);
                    }

                    // The linked sales order, not the return, is what goes to the print screen,
                    // with captureType 2.
                    intent.putExtra("salesOrder", salesOrder);
                    intent.putExtra("captureType", 2);
                    startActivity(intent);
                }
            });
            noButton6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeConfirmPrintDialog();
                }
            });
            break;
        // Edits the quantity, price and description of currentReturnItem. The dialog has to be
        // built after that field is set, because its values are read only at build time.
        case EDIT_PRODUCT_DIALOG_ID:
            dialog = new Dialog(this, R.style.addProductDlgTheme);
            dialog.setContentView(R.layout.sales_order_edit_product_dialog);
            DisplayMetrics metrics = new DisplayMetrics();
            // The height wraps the content and the width is set to the display's full width in
            // pixels.
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = metrics.widthPixels;
            final TextView productText = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
            final TextView productTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
            final TextView priceIncludesTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
            final TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
            final TableRow pricesIncludesTaxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
            final TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
            final TextView skuText = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
            final TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
            final EditText priceText = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);
            final EditText descText = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);
            final TableRow descTextRow = (TableRow) dialog.findViewById(R.id.invoice_item_desc_row);

            final EditText rebateText = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
            final TextView productCategory = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
            final TextView productStock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
            final EditText qtyText = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);
            // Plain number input accepts only whole numbers for the quantity. The rebate field
            // also accepts a sign and decimals.
            qtyText.setInputType(InputType.TYPE_CLASS_NUMBER);

            rebateText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
            imageView.setVisibility(View.GONE);

            // The price, tax and tax-included rows follow the same price permission as the item
            // list.
            if (showPrice) {
                priceRow.setVisibility(View.VISIBLE);
                taxRow.setVisibility(View.VISIBLE);
                pricesIncludesTaxRow.setVisibility(View.VISIBLE);
            } else {
                priceRow.setVisibility(View.GONE);
                taxRow.setVisibility(View.GONE);
                pricesIncludesTaxRow.setVisibility(View.GONE);
            }

            // With no item picked, the fields stay blank. OK needs an item to change.
            if (currentReturnItem != null) {
                productText.setText(currentReturnItem.getProductName());
                if (currentReturnItem.getCategory() != null && currentReturnItem.getCategory().length() > 0) {
                   productCategory.setText(currentReturnItem.getCategory());
                }

                if (currentReturnItem.getDesc() != null && currentReturnItem.getDesc().length() > 0) {
                    descText.setText(currentReturnItem.getDesc());
                }

                if (currentReturnItem.getSku() != null) {
                    skuText.setText(currentReturnItem.getSku());
                }

                // The stock label is filled with the item's return quantity, the same number as
                // the quantity field.
                productStock.setText("" + currentReturnItem.getQuantity());
                qtyText.setText("" + currentReturnItem.getQuantity());
                // The price shown and edited is the price copied from the invoice line. It is 0
                // for an item that had no matching invoice line.
                priceText.setText("" + currentReturnItem.getInvItemPrice());

                if (showPrice) {
                    priceRow.setVisibility(View.VISIBLE);

                    // The price can be edited only with CAN_EDIT_SALES_ITEM_PRICE. Otherwise it is
                    // shown but locked.
                    if (mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
                        priceText.setEnabled(true);
                    } else {
                        priceText.setEnabled(false);
                    }
                } else {
                    priceRow.setVisibility(View.GONE);
                }
            }

            // addButton holds the view with the cancel id, so clicking it only removes the dialog.
            Button addButton = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
            Button okButton = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // apply the edited values to the selected return item
                    ParcelableReturnItem item = currentReturnItem;
                    // Fields that cannot be parsed count as 0, so clearing the quantity sets it to
                    // 0 rather than keeping the old value.
                    double quantity = StringUtil.getDoubleValue(qtyText.getText().toString(), 0);
                    double price = StringUtil.getDoubleValue(priceText.getText().toString(), 0);

                    // The picked item is changed in place, inside whichever list it belongs to.
                    item.setQuantity(quantity);
                    item.setInvItemPrice(price);
                    item.setDesc(descText.getText().toString());

                    // The dialog is removed before the request, so the next edit rebuilds it from
                    // the item that is then current.
                    removeProductDialog();
                    Intent product = new Intent();

                    // The item is found by object identity, not by product id. If it is no longer
                    // in salesReturn's current list, no update request is sent.
                    for(ParcelableReturnItem invoiceItem : salesReturn.getReturnItemList()) {
                        if (invoiceItem == currentReturnItem) {
                            salesReturn.setNewLineItem(invoiceItem);
                            updateShoppingCart(invoiceItem.getProductId());
                            break;
                        }
                    }
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeProductDialog();
                }
            });

            // Cancelling the dialog, for example with the back key, closes this whole screen. The
            // Cancel button only removes the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            break;
        default:
            // Any other id, including the EFT and wire transfer ids, is left to the base class.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Searches for the scanned text as the product description in the assigned store, bypassing
     * the cache. An inventory type of 4 uses the store product search, and any other value uses
     * the general product search. Both result types are handled in the search branch of
     * updateFields.
     */
    private void getProductList(String scanText) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);

        ParcelableProductSearch searchProduct = new ParcelableProductSearch();
        MobiWorkAndroidApplication util = (MobiWorkAndroidApplication) getApplication();
        searchProduct.setStoreId(util.getAssignedStoreId());
        searchProduct.setDesc(scanText);
        searchProduct.setFromCache(false);
        searchProduct.setAllProducts(false);

        int inventoryType = util.getSalesOrderInventoryType();
        searchProduct.setInventoryType(inventoryType);

        BaseQueryRequestDTO queryRequestDTO = null;
        if (inventoryType == 4) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
        } else {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }
        searchProduct.setProductType(1);
        queryRequestDTO.addAttribute("searchProduct", searchProduct);

        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Redraws the whole screen from salesReturn, salesOrder and the application settings, and
     * looks up every view again on each call. At most one follow-up runs, in this order: the
     * checkout question when checkout is true, otherwise the print question when printOption is
     * true, otherwise the scanner when scan is true.
     */
    public void updateFields(boolean checkout, boolean scan, boolean printOption) {
        invoiceTable = (TableLayout) findViewById(R.id.invoice_table);
        salesOrderReturnIdText = (TextView) findViewById(R.id.sales_order_return_id);
        salesOrderIdText = (TextView) findViewById(R.id.sales_order_id);
        salesOrderStatusText = (TextView) findViewById(R.id.sales_order_status);
        salesOrderDateText = (TextView) findViewById(R.id.sales_order_date);
        customerText = (TextView) findViewById(R.id.sales_order_customer);
        totalAmount = (TextView) findViewById(R.id.sales_order_total);
        balanceAmount = (TextView) findViewById(R.id.sales_order_balance);
        taxAmount = (TextView) findViewById(R.id.sales_order_tax);
        paidAmount = (TextView) findViewById(R.id.sales_order_paid);
        paidRow = (TableRow) findViewById(R.id.sales_order_paid_row);
        payButtonRow = (TableRow) findViewById(R.id.sales_order_pay_row);
        totalRow = (TableRow) findViewById(R.id.sales_order_total_row);
        salesItemListHeader = (TextView) findViewById(R.id.sales_order_item_list_header);
        taxRow = (TableRow) findViewById(R.id.sales_order_tax_row);
        payButton = (Button) findViewById(R.id.sales_order_pay);
        parentScroll = (ScrollView) findViewById(R.id.parent_scroll);

        editButton = (Button) findViewById(R.id.sales_order_edit);

        // The return id is shown only when it is above 0, followed by "/" and the external id when
        // that is not empty. For example, id 42 with external id R-7 shows "42/R-7", a new return
        // with only an external id shows "/R-7", and a return with neither shows nothing.
        StringBuilder salesOrderIdBuilder = new StringBuilder();
        if (salesReturn.getSalesOrderReturnId() > 0) {
            salesOrderIdBuilder.append(salesReturn.getSalesOrderReturnId());
        }

        if (salesReturn.getExternalId() != null && salesReturn.getExternalId().length() > 0) {
            salesOrderIdBuilder.append("/").append(salesReturn.getExternalId());
        }

        salesOrderReturnIdText.setText(salesOrderIdBuilder.toString());

        // The loaded order's id is preferred over the id stored on the return. A return with
        // neither shows 0.
        if (salesOrder != null) {
            salesOrderIdText.setText("" + salesOrder.getSalesOrderId());
        } else {
            salesOrderIdText.setText("" + salesReturn.getSalesOrderId());
        }

        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        currencySymbol = mApp.getCurrencySymbol();
        int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();

        StringBuilder customStatus = new StringBuilder();
        // Only the custom status is shown. A null or empty status clears the label.
        if (salesReturn.getCustomStatus() != null && !salesReturn.getCustomStatus().isEmpty()) {
            customStatus.append(salesReturn.getCustomStatus());
        }

        salesOrderStatusText.setText(customStatus.toString());

        if (salesReturn.getCustomer() != null) {
            customerText.setText(salesReturn.getCustomer().getCustomerName());
        }


        // A created date of 0 or less leaves the date label as it was.
        if (salesReturn.getCreatedDate() > 0) {
            salesOrderDateText.setText(SimpleDateUtil.formatShortDate(this, salesReturn.getCreatedDate()));
        }

        // remove the views from the list
        itemListLayout = (LinearLayout) findViewById(R.id.invoice_item_list_layout);
        // The item rows are removed before they are rebuilt. Otherwise each redraw would add a
        // second copy of the list.
        itemListLayout.removeAllViews();

        invoiceTable.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<ParcelableReturnItem> invoiceItems = salesReturn.getReturnItemList();

        View.OnClickListener onClickListener = null;
        boolean showPrice = true;

        if (mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
            showPrice = false;
        }

        if (invoiceItems != null && invoiceItems.size() > 0) {
            salesItemListHeader.setVisibility(View.VISIBLE);

            // Rows can be tapped only before checkout. After checkout the listener stays null and
            // the list is read-only.
            if (!salesReturn.isCheckout()) {
                 onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row's position comes from its sales_order_item_index text. A
                        // missing or unreadable value gives 0, which picks the first item.
                        TextView idView = (TextView) view.findViewById(R.id.sales_order_item_index);
                        int selectedIndex = 0;
                        if (idView != null) {
                            selectedIndex = StringUtil.getIntValue(idView.getText().toString(), 0);
                        }

                        // Walks the list to the chosen position. A position past the end leaves
                        // currentReturnItem as it was, and the menu still opens.
                        int index = 0;
                        for (ParcelableReturnItem invoiceItem : salesReturn.getReturnItemList()) {
                            if (index == selectedIndex) {
                                currentReturnItem = invoiceItem;
                                break;
                            }
                            index++;
                        }
                        showSalesItemMenuDialog();
                    }
                };
            }

            // The row building is left to the shared utility, which gets the tap listener, the
            // currency symbol, the default tax rate, the price permission and the decimal
            // precision.
            SalesOrderItemListViewUtil.createSalesReturnItemListView(invoiceItems, itemListLayout, this, onClickListener, currencySymbol, mApp.getDefaultTaxRate(), showPrice, currencyDecimalPrecision);
        } else {
            salesItemListHeader.setVisibility(View.GONE);
        }

        // The tax and total are recalculated from the items with the application's default tax
        // rate, not read from stored values.
        taxAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getCalcTax(mApp.getDefaultTaxRate()), currencyDecimalPrecision));
        totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision));

        paidRow.setVisibility(View.VISIBLE);
        paidAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getPaidAmount(), currencyDecimalPrecision));

        // the footer will have these elements
        footerItems = new FooterItem[3];

        paidRow.setVisibility(View.VISIBLE);
        taxRow.setVisibility(View.VISIBLE);
        totalRow.setVisibility(View.VISIBLE);

        int salesOrderInventoryType = mApp.getSalesOrderInventoryType();

        int maxInvoiceItemCount = mApp.getMaxLineItems();

        // The footer's scan, add and save items are set only before checkout. After checkout all
        // three slots stay null.
        if (!salesReturn.isCheckout()) {
            // Starts the scanner. The code comes back through SCAN_PRODUCT_ITEM_REQUESTCODE.
            footerItems[0] = new FooterItem(getDrawableId("scan_selector", R.drawable.packages), R.string.icon_text_scan, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
                }
            });
            // The product picker gets the order and the return. A picked line comes back in
            // onActivityResult and is added and saved there.
            footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add_product, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalesOrderReturnActivity.this, AddSalesItemProductActivity.class);
                    intent.putExtra("salesOrder", salesOrder);

                    if (salesReturn != null) {
                        intent.putExtra("salesReturn", salesReturn);
                    }
                    startActivityForResult(intent, PRODUCT_REQUESTCODE);
                }
            });

            // The save item asks for confirmation first. On yes it starts checkout, which can send
            // the user to the edit screen when a required field is empty.
            footerItems[2] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_save, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog dialog = new AlertDialog.Builder(SalesOrderReturnActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.confirm_save_return)
                            .setMessage(R.string.confirm_save_return_message)
                            .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (salesOrder != null && mApp.getSalesOrderCheckoutPayOption() == 2 && salesReturn.getTotal(mApp.getDefaultTaxRate()) > 0) {
                                        double orderPaidAmount = salesOrder.getPaidAmount();
                                        double orderTotal = salesOrder.getTotal(mApp.getDefaultTaxRate());
                                    }

                                    checkoutOnlineShoppingCart();
                                }
                            })
                            .setNegativeButton(R.string.general_no, null)
                            .show();
                }
            });

            // The save item is hidden while the return has no items, so an empty return cannot be
            // checked out from the footer.
            if (salesReturn == null || salesReturn.getReturnItemList() == null || salesReturn.getReturnItemList().size() <= 0) {
                this.resetVisibilityFoButtonItem(2, View.GONE);
            } else {
                this.resetVisibilityFoButtonItem(2, View.VISIBLE);
            }
        }

        // Both calls read footerItems and actionMenuItems, so they must come after those arrays
        // are filled.
        createButtons();
        createActionMenu();

        // Drawn again on every redraw because the return, and its custom fields, may have been
        // replaced.
        updateDefaultForms();

        if (checkout) {
            showDialog(CONFIRM_CHECKOUT_DIALOG);
        } else if (printOption) {
            // Same printer choice as the CONFIRM_PRINT_DIALOG dialog: types 4 to 6 open
            // BxlPrintMainActivity, and anything else opens DOPrintMainActivity. The order is sent
            // with captureType 2.
            AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.sales_order_print)
                .setMessage(R.string.sales_order_print_dlg_message)
                .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int whichButton) {
                       int printerType = mApp.getPrinterType();
                       Intent intent = null;
                       switch (printerType) {
                           case 1:
                           case 2:
                           case 3:
                               intent = new Intent(SalesOrderReturnActivity.this, DOPrintMainActivity.class);
                               break;
                           case 4:
                           case 5:
                           case 6:
                               intent = new Intent(SalesOrderReturnActivity.this, BxlPrintMainActivity.class);
                               break;
                           default:
                               intent = new Intent(SalesOrderReturnActivity.this, DOPrintMainActivity.class);
                               break;
                       }

                       if (customerDetails != null && salesOrder != null) {
                           salesOrder.setCustomer(customerDetails);
                       }

                       intent.putExtra("salesOrder", salesOrder);
                       intent.putExtra("captureType", 2);
                       startActivity(intent);
                   }
               })
               .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                   }
               })
               .show();

        } else if (scan) {
            scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
        }
    }

    /**
     * Fills actions from index 0 upward, using at most 7 of the 9 slots, and the rest stay null.
     * Every action depends on the return being saved, with an id above 0, so a new return gets
     * none of them before the base class builds the menu.
     */
    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[9];

        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        int actionIndex = 0;
        String devicePrivateLabelMap = mApp.getDevicePrivateLabel();
        int payOption = mApp.getSalesOrderCheckoutPayOption();

        boolean showPrice = true;
        if (mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
            showPrice = false;
        }

        if (salesReturn != null && salesReturn.getSalesOrderReturnId() > 0) {
            // Deletion asks for confirmation. The delete result branch of updateFields then closes
            // the screen.
            actionMenuItems[actionIndex] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_discard, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(SalesOrderReturnActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.confirm_delete_salesorder)
                            .setMessage(R.string.confirm_delete_salesorder_message)
                            .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    deleteSalesOrder();
                                }
                            })
                            .setNegativeButton(R.string.general_no, null)
                            .show();
                }
            });
            actionIndex++;

            int iconString = getStringId("icon_text_add_product", R.string.icon_text_add_product, devicePrivateLabelMap);
            iconString = getStringId("icon_text_add_online_product", R.string.icon_text_add_online_product, devicePrivateLabelMap);

            int salesOrderInventoryType = mApp.getSalesOrderInventoryType();

            // The edit screen gets the return and its forms but no checkoutFlag. On RESULT_OK,
            // onActivityResult just redraws with the returned copy.
            actionMenuItems[actionIndex] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalesOrderReturnActivity.this, SalesOrderReturnEditActivity.class);
                    intent.putExtra("salesReturn", salesReturn);
                    if (workOrderForms != null) {
                        intent.putParcelableArrayListExtra("salesReturnForms", (ArrayList<? extends Parcelable>) workOrderForms);
                    }
                    startActivityForResult(intent, EDIT_REQUESTCODE);
                }
            });
            actionIndex++;

            // pay is offered only for a checked out return that is not fully paid
            if (showPrice && salesReturn.isCheckout() && salesReturn.getTotal(mApp.getDefaultTaxRate()) > 0 && salesReturn.getPaidAmount() < salesReturn.getTotal(mApp.getDefaultTaxRate())) {
                // Pay is shown only when prices are visible, the return is checked out and paid
                // less than its positive total. For example, with a total of 80, it shows at 50
                // paid and is hidden at 80 paid.
                actionMenuItems[actionIndex] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPaymentDialog();
                    }
                });
                actionIndex++;
            }

            // The reload request is sent with the task defaults.
            actionMenuItems[actionIndex] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSalesReturn();
                }
            });
            actionIndex++;

            // The documents screen gets the return.
            actionMenuItems[actionIndex] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalesOrderReturnActivity.this, DocumentListActivity.class);
                    intent.putExtra("salesReturn", salesReturn);
                    startActivity(intent);
                }
            });
            actionIndex++;

            // The image capture actions differ only in their icon, label and captureType, which is
            // 1 here and 2 in the gallery action below.
            actionMenuItems[actionIndex] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalesOrderReturnActivity.this, ImageCaptureActivity.class);
                    intent.putExtra("salesReturn", salesReturn);
                    intent.putExtra("captureType", 1);
                    startActivity(intent);
                }
            });
            actionIndex++;

            actionMenuItems[actionIndex] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.gallery), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image_from_gallery, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalesOrderReturnActivity.this, ImageCaptureActivity.class);
                    intent.putExtra("salesReturn", salesReturn);
                    intent.putExtra("captureType", 2);
                    startActivity(intent);
                }
            });
            actionIndex++;
        }

        // Runs last so the base class sees the filled array.
        super.createActionMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch acts only on RESULT_OK, except the scan branch, which also ends scan mode
        // when the scanner is cancelled.
        if (requestCode == PRODUCT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("lineItem")) {
                    ParcelableReturnItem returnItem = intent.getParcelableExtra("lineItem");

                    if (returnItem != null) {
                        // The line is added both to the list and as the new line item before the
                        // save request, so the return sent to the server holds it.
                        salesReturn.getReturnItemList().add(returnItem);
                        salesReturn.setNewLineItem(returnItem);
                        addToShoppingCart(returnItem.getProductId());
                    }
                }
            }
        } else if (requestCode == EDIT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("salesReturn")) {
                    // The returned copy replaces the local return completely, including any custom
                    // field values filled in on the edit screen.
                    salesReturn = (ParcelableSalesReturn) intent.getParcelableExtra("salesReturn");

                    // When checkoutFlag is true, checkout runs again and the required fields are
                    // checked once more. When it is false or absent, the screen is only redrawn.
                    if (intent.hasExtra("checkoutFlag")) {
                        if (intent.getBooleanExtra("checkoutFlag", true)) {
                            checkoutOnlineShoppingCart();
                        } else {
                            updateFields(false, false, false);
                        }
                    } else {
                        updateFields(false, false, false);
                    }
                }
            }
        } else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {
            // simplify payment option.
            if (resultCode == RESULT_OK) {
                // Only a result that includes scToken counts as paid. The amount defaults to 0
                // when missing, and the payment type becomes 6.
                if (intent.hasExtra("scToken")) {
                    String message = getResources().getString(R.string.simplify_token_payment_success_message);
                    Toast.makeText(this, message,Toast.LENGTH_LONG).show();
                    String scToken = intent.getStringExtra("scToken");
                    Double paidAmount = intent.getDoubleExtra("amount", 0);
                    salesReturn.setPaidAmount(paidAmount);
                    salesReturn.setPaymentTypeId(6);

                    updateFields(false, false, false);

                    if (checkoutAfterPayment) {
                        checkoutOnlineShoppingCart();
                        checkoutAfterPayment = false;
                    }
                }
            }
        } else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
            //retrieve scan result
            if (resultCode == RESULT_OK) {
                String scanContent = intent.getStringExtra("SCAN_RESULT");
                String scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

                // A null or blank scan only shows a message and leaves scanMode as it was.
                if (scanContent == null || scanContent.trim().length() <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // look the scanned code up in the product list
                    getProductList(scanContent);
                    // Setting the flag after starting the lookup is enough, because the result is
                    // handled later, after this method has returned.
                    scanMode = true;
                }
            } else {
                // Cancelling the scanner ends the scan-add loop.
                scanMode = false;
            }
        }
    }

    /**
     * These helpers call removeDialog, so the next showDialog for the same id runs onCreateDialog
     * again instead of reusing the old dialog.
     */
    public void removeCashDialog() {
        removeDialog(CASH_PAYMENT_DIALOG_ID);
    }

    public void removeCreditPaymentDialog() {
        removeDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
    }

    public void removeEftDialog() {
        removeDialog(EFT_PAYMENT_DIALOG_ID);
    }

    public void removeWtDialog() {
        removeDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
    }

    public void removeCheckDialog() {
        removeDialog(CHECK_PAYMENT_DIALOG_ID);
    }

    public void removeConfirmPrintDialog() {
        removeDialog(CONFIRM_PRINT_DIALOG);
    }

    /**
     * Redraws the custom properties table when the layout has one. A return without custom fields
     * gets an empty filled form from the default form, and the table is hidden when no default
     * form with fields exists.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);

        if (customPropertiesTableLayout != null) {
            // The old field rows are cleared before drawing, so repeated redraws do not stack
            // them.
            customPropertiesTableLayout.removeAllViews();
            customPropertiesTableLayout.setVisibility(View.VISIBLE);

            boolean defaultFormFound = false;
            if (workOrderForms != null) {
                // Runs before any form is drawn, and only when forms have been loaded.
                generateFormAndFieldMaps();

                for (ParcelableMobiForm form : workOrderForms) {
                    // Only default forms with at least one field count. Each such form draws the
                    // return's single set of custom fields again. A null custom field set is
                    // filled from the first such form, because later ones then find it already
                    // set.
                    if (form.isDefaultFlag() && form.getFieldList() != null && form.getFieldList().size() > 0) {
                        defaultFormFound = true;
                        if (salesReturn.getCustomFields() == null) {
                            // create the filled form
                            ParcelableFilledForm filledForm = form.createEmptyFilledForm();
                            salesReturn.setCustomFields(filledForm);
                            customPropertiesTableLayout.setVisibility(View.VISIBLE);
                            createDefaultForm(salesReturn.getCustomFields(), customPropertiesTableLayout);
                        } else {
                            customPropertiesTableLayout.setVisibility(View.VISIBLE);
                            createDefaultForm(salesReturn.getCustomFields(), customPropertiesTableLayout);
                        }
                    }
                }
            }

            // no default form, so the custom properties table is hidden
            if (!defaultFormFound) {
                customPropertiesTableLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a row with an empty label taking 0.65 of the width and an Edit button taking 0.35. The
     * button opens SalesOrderEditActivity for salesOrder. The margins are 2 on the left and 10 on
     * the other three sides.
     */
    protected void createEditSalesOrder(TableLayout tableLayout) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableParams.setMargins(2, 10, 10, 10);
        row.setWeightSum(1);
        row.setLayoutParams(tableParams);

        TextView textLabel = new TextView(this);
        textLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.65f));
        textLabel.setText("");
        textLabel.setTextAppearance(this, R.style.formHeaderAppearance);
        row.addView(textLabel);

        Button button = new Button(this);
        button.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.35f));
        button.setText("Edit");
        row.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesOrderReturnActivity.this, SalesOrderEditActivity.class);
                intent.putExtra("salesOrder", salesOrder);
                startActivity(intent);
            }
        });

        tableLayout.addView(row);
    }

    /**
     * Lists the payment types from the application for the user to pick from. Choosing cash, check
     * or customer credit opens that type's dialog through PaymentDialogButtonClickHandler, and
     * Skip goes straight on to any pending checkout.
     */
    protected void showPaymentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.pick_payment_method));

        final ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        // With no payment types configured, null or empty, the picker falls back to cash (4) and
        // check (5).
        paymentTypes = mApp.getPaymentTypeList();

        if (paymentTypes == null || paymentTypes.size() <= 0) {
            paymentTypes = new ArrayList<ParcelablePaymentType>();
            paymentTypes.add(new ParcelablePaymentType(4));
            paymentTypes.add(new ParcelablePaymentType(5));
        }

        // Null entries are left out of the picker.
        for (ParcelablePaymentType type : paymentTypes) {
            if (type != null) {
                // Every listed type id must have an entry in paymentMethodNameMap. For a missing
                // id the lookup returns null, and unboxing it for getString throws
                // NullPointerException.
                arrayAdapter.add(new AdapterItem(type.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(type.getPaymentTypeId()))));
            }
        }

        // The Cancel label sits on the positive button and shares the list's handler, which
        // ignores its negative click index.
        builder.setAdapter(
            arrayAdapter,
            new PaymentDialogButtonClickHandler()
        ).setPositiveButton(getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
        .create();

        // Skip records no payment but still runs a pending checkout and clears the flag.
        builder.setNegativeButton(getResources().getString(R.string.general_skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkoutAfterPayment) {
                    checkoutOnlineShoppingCart();
                    checkoutAfterPayment = false;
                }
            }
        });

        AlertDialog alertDialog = builder.show();
    }

    /**
     * Offers Edit and Delete for currentReturnItem.
     */
    protected void showSalesItemMenuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("");

        final ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        // The handler goes by row position, edit at 0 and delete at 1. The ids 2 and 1 given to
        // AdapterItem are not read there.
        arrayAdapter.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
        arrayAdapter.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));

        builder.setAdapter(
                arrayAdapter,
                new ShowMenuDialogButtonClickHandler()
        ).setPositiveButton(getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler())
                .create();

        AlertDialog alertDialog = builder.show();
    }

    /**
     * Handles both the menu rows and the Cancel button. Cancel gives a negative index, which
     * matches neither action.
     */
    private class ShowMenuDialogButtonClickHandler implements Dialog.OnClickListener {
        public ShowMenuDialogButtonClickHandler() {
        }

        @Override
        public void onClick(DialogInterface dialog, int clickIndex) {
            // With no item picked, every click does nothing.
            if (currentReturnItem != null) {
                if (clickIndex == 0) {
                    showDialog(EDIT_PRODUCT_DIALOG_ID);
                } else if (clickIndex == 1) {
                    // delete
                    deleteReturnItemFromSalesReturn(currentReturnItem);
                    // The redraw shows the local list straight away. The server's copy replaces it
                    // when the delete result comes back.
                    updateFields(false, false, false);
                } else {
                    // cancel here
                }
            }
        }
    }

    /**
     * Turns a tapped row in the payment picker into the matching payment dialog.
     */
    private class PaymentDialogButtonClickHandler implements Dialog.OnClickListener {
        public PaymentDialogButtonClickHandler() {
        }

        @Override
        public void onClick(DialogInterface dialog, int clickIndex) {
            // clickIndex is the tapped row for list items and a negative button constant for the
            // Cancel button, so only values of 0 or more pick a payment type. The index is counted
            // over paymentTypes, and only cash (4), check (5) and customer credit (9) open a dialog; any
            // other pick closes the list with no further action.
            if (clickIndex >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
                // Counts entries over paymentTypes until it reaches the tapped position, then
                // stops after opening at most one dialog.
                int i = 0;
                for (ParcelablePaymentType type : paymentTypes) {
                    if (clickIndex == i) {
                        switch(type.getPaymentTypeId()) {
                        case 4:
                            showDialog(CASH_PAYMENT_DIALOG_ID);
                            break;
                        case 5:
                            showDialog(CHECK_PAYMENT_DIALOG_ID);
                            break;
                        case 9:
                            showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
                            break;
                        }
                        break;
                    }
                    i++;
                }
            } else {
                // cancel here
            }
        }
    }

    /**
     * Rebuilds the item list without the first item that matches both the product id and the exact
     * quantity. Other items keep their order. For example, deleting P1 with quantity 2 from [P1
     * q2, P1 q2, P2 q1] leaves [P1 q2, P2 q1].
     */
    private void deleteReturnItemFromSalesReturn(ParcelableReturnItem returnItem) {
        if (returnItem != null) {
            List<ParcelableReturnItem> updatedList = new ArrayList<ParcelableReturnItem>();

            if (salesReturn != null) {
                if (salesReturn.getReturnItemList() != null) {
                    boolean foundItem = false;
                    for (ParcelableReturnItem invoiceItem : salesReturn.getReturnItemList()) {
                        // only the first matching item is dropped
                        if (!foundItem && invoiceItem.getProductId() == returnItem.getProductId() && invoiceItem.getQuantity() == returnItem.getQuantity()) {
                            // Later items that match are kept, because the flag is now set.
                            foundItem = true;
                            continue;
                        }

                        updatedList.add(invoiceItem);
                    }
                }
                
                // The rebuilt list is set even when nothing matched, in which case it is a copy of
                // the old one.
                salesReturn.setReturnItemList(updatedList);

                // delete from shopping cart
                deleteShoppingCart(returnItem.getProductId());
            }
        }
    }
    
    /**
     * Called on both buttons of the edit dialog, so the next edit rebuilds it with the newly
     * picked item.
     */
    public void removeProductDialog() {
        removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }

}
