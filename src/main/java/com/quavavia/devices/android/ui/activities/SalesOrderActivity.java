/*
 * Shows one sales order and drives its lifecycle: loading it, adding and removing line items,
 * payments, discounts, tax, checkout and printing. createUI reads the launching extras and queues
 * lookups through BaseAsyncTask. Each result comes back through updateFields(BaseQueryResultsDTO),
 * which branches on the query type, usually replaces the shared salesOrder field, and calls
 * updateFields(boolean, boolean, boolean) to rebuild the views, footer and action menu. Orders of
 * type 1 are edited in place and saved as a pending order with a local inventory adjustment, while
 * type 2 orders send each change as a shopping-cart query whose result replaces the order.
 * Payments run from showPaymentDialog through PaymentDialogButtonClickHandler to a per-type dialog
 * and addPayment, and the checkoutAfterPayment flag chains checkout onto the end of a payment.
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
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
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

import com.quavavia.device.common.dto.ClientDiscountDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.SalesTaxDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fields such as workOrderForms, fieldMap, footerItems, actionMenuItems,
 * customPropertiesTableLayout, queryResult, title and layoutId are used here without being
 * declared, so they are inherited from FormViewBaseActivity. The overridden createUI,
 * updateFields(BaseQueryResultsDTO), createActionMenu and onCreateDialog are the hooks through
 * which that base class drives this screen.
 */
public class SalesOrderActivity extends FormViewBaseActivity {
	private static final String LOG_TAG = "com.quavavia.devices.android.ui.activities.SalesOrderActivity";
	
	/**
	 * Dialog ids for showDialog and removeDialog, each matched by a case in onCreateDialog.
	 * Managed dialogs are built only once per id until removeDialog discards them, so each payment
	 * dialog is removed after use to make the next showDialog rebuild it with the current balance.
	 */
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;
	private static final int CONFIRM_CHECKOUT_DIALOG = 13;
	private static final int EFT_PAYMENT_DIALOG_ID = 14;
	private static final int CONFIRM_PRINT_DIALOG = 15;
	private static final int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
	private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;
	private static final int CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID = 18;
	private static final int VOUCHER_PAYMENT_DIALOG_ID = 19;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them to decide how to
	 * fold the returned data back into salesOrder.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int EDIT_REQUESTCODE = 1960;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1962;
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1958;
	
	
	/**
	 * These two share a number range with the request codes but are dialog ids. Only
	 * EDIT_PRODUCT_DIALOG_ID has a case in onCreateDialog.
	 */
	private static final int ITEM_MENU_DIALOG_ID = 1957;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	
	/**
	 * Request codes for the screens of the optional post-checkout flow (PDF view, signature,
	 * printing, payment). onActivityResult handles all four in one branch and may continue to
	 * checkoutConfirmation.
	 */
	private static final int VIEW_SALES_ORDER_PDF = 1967;
	private static final int CAPTURE_SALES_ORDER_SIGNATURE = 1968;
	private static final int PRINT_SALES_ORDER = 1969;
	private static final int SALES_ORDER_PAY = 1970;
	
	/**
	 * Set when checkout must wait for a payment. When the payment result arrives, or when skip or
	 * pay later is chosen, the flag is cleared and checkoutOnlineShoppingCart runs again.
	 */
	private boolean checkoutAfterPayment = false;
	
	/**
	 * Becomes true once a scan returns text and false when the scanner is cancelled. The
	 * add-to-cart result passes it as scanAfterUpdate, which reopens the scanner for the next item
	 * until the user cancels.
	 */
	private boolean scanMode = false;
	
	/**
	 * The raw text of the last scan. When the single matching product carries serial numbers, it
	 * is stored as that line item's serial numbers.
	 */
	private String currentScanText;
	
	/**
	 * The order shown and edited. Most query results replace it with the returned object, so a
	 * reference to an older instance taken before a query may no longer be the one on screen.
	 */
	private ParcelableSalesOrder salesOrder;
	/**
	 * Only used when the launching extras carry an id instead of a full order; createUI then loads
	 * the order by this id.
	 */
	private long salesOrderId;
	private TableLayout invoiceTable;
	private TextView salesOrderIdText;
	private TextView salesOrderStatusText;
	private TextView salesOrderDateText;
	private TextView salesItemListHeader;
	private TextView customerText;
	private TextView totalAmount;
	private TextView balanceAmount;
	private TextView paidAmount;
	private TextView taxAmount;
	private TextView customerLabel;
	/**
	 * The payment types offered in the payment picker. The list order must match the adapter rows,
	 * because PaymentDialogButtonClickHandler maps the clicked position back to an entry by
	 * walking this list.
	 */
	private List<ParcelablePaymentType> paymentTypes;
	private TableRow paidRow;
	private TableRow payButtonRow;
	private TableRow totalRow;
	private TableRow taxRow;
	private Button payButton;
	private ScrollView parentScroll;
	private Button editButton;
	private ImageView editTax;
	private TableLayout invoiceDiscountTable;
	private String braintreeClientToken;
	private String currencySymbol;
	/**
	 * Read from the application in createUI. The credit card branch of the payment handler goes to
	 * Simplify when this is 2 and otherwise to Braintree.
	 */
	private int creditCardPaymentProcessorType = 0;
	
	/**
	 * Filled by the QUERY_GET_CUSTOMER result. It supplies the available credit checked by the
	 * customer credit dialog and is copied onto salesOrder before printing; while it is still
	 * null, any customer credit payment is refused.
	 */
	private ParcelableCustomer customerDetails = null;
	private ParcelableWorkOrder workOrder; // in case passed in from work order, pass along
	/**
	 * Set from the extras returned by the post-checkout flow screens. When true and a work order
	 * was passed in, a successful online checkout returns the order to the caller and closes this
	 * screen instead of redrawing.
	 */
	private boolean refreshWorkOrder = false;
	private ParcelableActionItem actionItem; // in case passed in from work order, pass along
	private ParcelableActionItemResult actionItemResult; // in case passed in from work order, pass along
	/**
	 * Maps a payment type id to its display string resource. Every id that getPaymentTypeList can
	 * return needs an entry, because showPaymentDialog looks up the label for each type through
	 * this map.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
	/**
	 * The line item picked from the list or the context menu. The edit-product dialog and
	 * ShowMenuDialogButtonClickHandler read it, so it must be set before either is shown.
	 */
	private ParcelableInvoiceItem currentInvoiceItem = null;
	private String productNameSingular;
	private ListView listView;
	private LinearLayout itemListLayout;
	
	@Override
	public void createUI(){
		// Title and layout are set on the inherited fields before setContentView so the base class
		// can use them.
		title = getResources().getString(R.string.sales_order_short_title);
		layoutId = R.layout.sales_order;
		setContentView(layoutId);
		
		// The launching intent must carry extras, because the bundle is read without a null check.
		// It is expected to hold either a full salesOrder or a salesOrderId.
		Bundle bundle = this.getIntent().getExtras();
		
		// A full parcelled order wins over a bare id. With only an id the order is loaded
		// asynchronously below; with neither, salesOrderId stays 0 and order 0 is requested.
		if(bundle.containsKey("salesOrder")){
			salesOrder = (ParcelableSalesOrder)bundle.getParcelable("salesOrder");
			salesOrderId = salesOrder.getSalesOrderId();
		} else if(bundle.containsKey("salesOrderId")){
			salesOrderId = bundle.getLong("salesOrderId");
		}
		// The work order, action item and result are only carried through so they can be completed
		// or returned to the caller after checkout.
		if(bundle.containsKey("workOrder")){
			workOrder = (ParcelableWorkOrder)bundle.getParcelable("workOrder");
		}
		if(bundle.containsKey("actionItem")){
			actionItem = (ParcelableActionItem)bundle.getParcelable("actionItem");
		}
		if(bundle.containsKey("actionItemResult")){
			actionItemResult = (ParcelableActionItemResult)bundle.getParcelable("actionItemResult");
		}
		
		// Keys are payment type ids as used in PaymentDialogButtonClickHandler: 4 cash, 5 check, 3
		// unprocessed card, 6 processed card, 7 EFT, 8 wire transfer, 9 customer credit, 10
		// voucher, 99 pay later. The keys 1 and 2 are only mapped to labels.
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
		
		// Cash and check serve as the default picker contents; showPaymentDialog replaces this
		// list from the application each time it opens.
		paymentTypes = new ArrayList<ParcelablePaymentType>();
		paymentTypes.add(new ParcelablePaymentType(4)); // add cash
		paymentTypes.add(new ParcelablePaymentType(5)); // add check
		
		// The forms request is queued first and runs without a progress dialog or error
		// processing. Its result fills workOrderForms and redraws the custom field section
		// whenever it arrives.
		getSalesOrderForms();
		
		// With a parcelled order the screen is drawn at once and the customer is fetched for
		// credit and print details. Otherwise nothing is drawn until the QUERY_GET_SALES_ORDER
		// result sets salesOrder.
		if(salesOrder != null){
			updateFields(false, false, false);
			if(salesOrder.getCustomer() != null){
				getCustomer(salesOrder.getCustomer().getCustomerId());
			}
		} else {
			getSalesOrder(salesOrderId);
		}
		
		// The entity's singular display name is cached for the "add" descriptions in the footer
		// and action menu.
		useNaturalOrientation = true;
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		productNameSingular = mApp.getEntitySingular(MobiWorkEntityType.PRODUCT.getId());
		creditCardPaymentProcessorType = mApp.getCreditCardProcessorType();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuinfo) {
		// The item menu depends on the order type: 1 gets the local-inventory menu and 2 the
		// online menu. Any other type gets only what the base class adds.
		super.onCreateContextMenu(menu, v, menuinfo);  

		MenuInflater inflater = getMenuInflater();
		
		if(salesOrder.getTypeId() == 1){
			inflater.inflate(R.menu.local_product_menu, menu);
		} else if(salesOrder.getTypeId() == 2){
			inflater.inflate(R.menu.online_product_menu, menu);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  // Every branch returns true, so selections reach no other handler.
	  switch (item.getItemId()) {
	    case R.id.sales_order_item_delete:
	    case R.id.sales_order_online_item_delete:
	    	// The context menu position indexes the list adapter, so the adapter's order must
	    	// match the rows shown.
	    	AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    	ParcelableInvoiceItem invoiceItem = (ParcelableInvoiceItem)listView.getAdapter().getItem(itemInfo.position);
	    	
	    	// Online items are removed through a cart query whose result replaces salesOrder and
	    	// redraws. Local items are removed here and redrawn at once.
	    	if(salesOrder.getTypeId() == 2){
	    		deleteShoppingCart(invoiceItem.getProductId());
	    	} else {
	    		deleteInvoiceItemFromSalesOrder(invoiceItem);
	    		updateFields(false, false, false);
	    	}
	    	return true;
	    // Stores the item before showDialog because onCreateDialog reads currentInvoiceItem when
	    // it builds the edit dialog.
	    case R.id.sales_order_online_item_edit:
	    	AdapterView.AdapterContextMenuInfo editItemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    	currentInvoiceItem = (ParcelableInvoiceItem)listView.getAdapter().getItem(editItemInfo.position);
	    	showDialog(EDIT_PRODUCT_DIALOG_ID);
	    	return true;
	    default:
	      return true;
	  }
	}
	
	/*
	 * Delete local inventory item from salesorder object
	 */
	private void deleteInvoiceItemFromSalesOrder(ParcelableInvoiceItem invoiceItemToDelete) {
    	// Rebuilds the item list without the first entry whose product id and quantity both equal
    	// the target's, so an identical duplicate stays. Example: [A x2, B x1, A x2] minus A x2
    	// gives [B x1, A x2]. Nothing happens when the argument or salesOrder is null, and a null
    	// list is replaced by an empty one.
    	if(invoiceItemToDelete != null){
    		List<ParcelableInvoiceItem> tempList = new ArrayList<ParcelableInvoiceItem>();
    		
    		if(salesOrder != null){
    			List<ParcelableInvoiceItem> origList = salesOrder.getInvoiceItemList();
    			if(origList != null){
    				boolean foundItem = false;
	    			for(ParcelableInvoiceItem invoiceItem : origList){
	    				// The foundItem guard limits removal to one entry. Quantities are compared
	    				// as exact doubles, so a quantity that differs in any digit is not
	    				// matched.
	    				if(!foundItem && invoiceItem.getProductId() == invoiceItemToDelete.getProductId() && invoiceItem.getQuantity() == invoiceItemToDelete.getQuantity()){
	    					foundItem = true;
	    					continue;
	    				}
	    				tempList.add(invoiceItem);
	    			}
    			}
				
				salesOrder.setInvoiceItemList(tempList);
				// removeFlag false here and true when an item is added in onActivityResult, so the
				// flag tells the inventory query whether stock is taken or given back. The order
				// is then saved as pending with the shortened list.
				updateLocalInventory(invoiceItemToDelete.getProductId(), invoiceItemToDelete.getQuantity(), invoiceItemToDelete.getSerialNumbers(), false);
				updatePendingSalesOrder();
    		}
		}
	}

	/*
	 * Get the customer details
	 */
    public void getCustomer(long customerId){
		// Runs quietly with no error processing and no progress dialog, so a failed lookup leaves
		// customerDetails null. The result is handled in the QUERY_GET_CUSTOMER branch of
		// updateFields.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		baseQueryRequestDTO.addAttribute("customerId", customerId);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
		
	}
    /*
	 * Get the sales order information
	 */
    private void getSalesOrder(){
		// Reloads using the id of the order already held, so salesOrder must be non-null. Used
		// after a discount or tax change and by the refresh action to pick up recalculated totals.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
		baseQueryRequestDTO.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
    
    /**
     * Loads by an explicit id for createUI, when no order object exists yet.
     */
    private void getSalesOrder(long salesOrderId){
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
		baseQueryRequestDTO.addAttribute("salesOrderId", salesOrderId);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
    
    /*
	 * Get related sales order forms
	 */
    public void getSalesOrderForms(){
		// Requests the forms for holder type 7. The reply fills workOrderForms, which supplies the
		// custom field definitions for display and checkout validation.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS);
		baseQueryRequestDTO.addAttribute("formHolderType", 7);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
    
    /*
     * Update the local inventory for the given product
     */
    private void updateLocalInventory(long productId, double quantity, String serialNumbers, boolean removeFlag){
    	// Sends product, quantity, serial numbers and direction as one inventory update. It runs
    	// without a progress dialog or error processing, and no branch of updateFields handles its
    	// result.
    	BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_LOCAL_INVENTORY);
    	baseQueryRequestDTO.addAttribute("productId", productId);
    	baseQueryRequestDTO.addAttribute("qty", quantity);
    	baseQueryRequestDTO.addAttribute("serialNumbers", serialNumbers);
    	baseQueryRequestDTO.addAttribute("removeFlag", removeFlag);
    	
    	BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
    }
    
	private void addToShoppingCart(long productId) {
		// Sends the whole order with the product id. Callers set the new line item on the order
		// first, and the reply replaces salesOrder in the QUERY_ADD_TO_SHOPPING_CART branch.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TO_SHOPPING_CART);
		baseQueryRequestDTO.addAttribute("productId", productId);
		baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
		
	}
	
	private void updateShoppingCart(long productId) {
		// Called from the edit-product dialog after the edited item is set as the new line item.
		// The returned order replaces salesOrder and is redrawn.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_SHOPPING_CART);
		baseQueryRequestDTO.addAttribute("productId", productId);
		baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
		
	}
	
	private void deleteShoppingCart(long productId) {
		// Removes the product from the online cart. The returned order replaces salesOrder and the
		// screen is redrawn.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_FROM_SHOPPING_CART);
		baseQueryRequestDTO.addAttribute("productId", productId);
		baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
		
	}
	
	private void addPayment(){
		// The payment must already be attached with setNewPayment. On success the returned order
		// replaces the current one, and the handler may then continue a pending checkout.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
		baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
    	
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
	private void checkoutOnlineShoppingCart(){
    	// An order without custom fields gets an empty filled form from a default form. If several
    	// forms are flagged default, each pass overwrites the last, so the last default form in
    	// the list is used.
    	if(salesOrder.getCustomFields() == null){
    		if(workOrderForms != null){
    			for(ParcelableMobiForm form : workOrderForms){
    				if(!form.isDefaultFlag()){
    					continue;
    				}
    				ParcelableFilledForm customFields = form.createEmptyFilledForm();
    				salesOrder.setCustomFields(customFields);
    			}
    		}
    	}

    	// Checks every filled field against its definition in fieldMap. A required field with a
    	// null or empty value sends the user to the edit screen with checkoutFlag set, and the
    	// EDIT_REQUESTCODE result then calls this method again. Fields with no entry in fieldMap
    	// are not checked.
    	boolean noCustomFieldError = true;
		if(salesOrder.getCustomFields() != null && salesOrder.getCustomFields().getFieldList() != null){
			List<ParcelableFilledField> fieldList = salesOrder.getCustomFields().getFieldList();
			for(ParcelableFilledField filledField : fieldList){
				ParcelableMobiField field = fieldMap.get(filledField.getFormFieldId());
				if(field != null && field.isRequired() && (filledField.getValue() == null || filledField.getValue().isEmpty())){
		    		Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.required_field_before_checkout_message), Toast.LENGTH_SHORT).show();
		    		Intent intent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
			    	intent.putExtra("salesOrder", salesOrder);
			    	
			    	if(workOrderForms != null){
			    		intent.putParcelableArrayListExtra("salesOrderForms", (ArrayList<? extends Parcelable>) workOrderForms);
			    	}
			    	intent.putExtra("checkoutFlag",true);
					startActivityForResult(intent, EDIT_REQUESTCODE);
					noCustomFieldError = false;
		    		break;
	    		}
			}
		}
		
		// Runs only when no required field was empty.
		if(noCustomFieldError){
			MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
			boolean canViewProductPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			double taxRate = getDefaultTaxRate();
			boolean makePaymentFlag = false;
			int afterCheckoutPaymentType = mApp.getSalesOrderCheckoutPayOption();
			// Payment comes first only with checkout pay option 3, a positive total and an unpaid
			// part. Example: total 100, paid 40, option 3 opens the picker. The payment result
			// calls this method again, and if a balance is still left the picker appears once
			// more.
			if(afterCheckoutPaymentType == 3 && salesOrder.getTotal(taxRate) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(taxRate)){
				makePaymentFlag = true;
			}
			
			// Without price permission the payment step is skipped and the order is checked out
			// directly, since the user cannot see the amounts.
			if(makePaymentFlag && canViewProductPrice){
				checkoutAfterPayment = true;
				showPaymentDialog();
			} else {
				BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHECKOUT_ONLINE_ORDER);
				baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
		    	
				BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
				baseAsyncTask.execute(baseQueryRequestDTO);
			}
		}
		
	}
	
    
    private void updatePendingSalesOrder() {
		// Saves the current order as pending, quietly and with no progress dialog. It is called
		// after every local change and after each payment result, so the stored copy follows the
		// screen.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PENDING_SALES_ORDER);
		baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(baseQueryRequestDTO);	
		
	}
    
    private void addSalesOrder() {
		// Submits non-online orders at checkout, after callers set status 2. The result branch
		// redraws and may offer printing.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER);
    	baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
    	
    	BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);	
	}
    
    private void deleteSalesOrder(){
		// On any result the QUERY_DELETE_SALES_ORDER branch opens the sales order list.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_ORDER);
		baseQueryRequestDTO.addAttribute("salesOrder", salesOrder);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
    
    private void getBrainTreeClientToken(){
		// Needs a customer on the order. The token result opens the Braintree payment screen for
		// the current balance.
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		baseQueryRequestDTO.addAttribute("customerId", salesOrder.getCustomer().getCustomerId());
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO){
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER){
			// The ObjectQueryResultsDTO null checks in this method test the cast result, which is
			// null only when the result itself is null.
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			if(objectQueryResultsDTO != null){
				salesOrder = (ParcelableSalesOrder)objectQueryResultsDTO.getObj();
				updateFields(false, false, false);
			}
		} else  if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER){
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			if(objectQueryResultsDTO != null){
				customerDetails = (ParcelableCustomer)objectQueryResultsDTO.getObj();
				updateFields(false, false, false);
			}
		} else  if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
				|| queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST){
			queryResult = queryResultsDTO;
			
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO)queryResult;
			List product_list = listQueryResultsDTO.getList();
			if(product_list != null && product_list.size() == 1){
				ParcelableProduct product = (ParcelableProduct)product_list.get(0);
				
				ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
				invoiceItem.setProductId(product.getProductId());
				invoiceItem.setCost(product.getCost());
				invoiceItem.setName(product.getName());
				invoiceItem.setCategory(product.getCategoryName());
				invoiceItem.setBrand(product.getBrand());
				invoiceItem.setQuantity(1);
				invoiceItem.setPrice(product.getPrice());
				// Serial-tracked products take the scanned text as their serial number; other
				// products get no serial numbers.
				if(product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0){
					invoiceItem.setSerialNumbers(currentScanText);
				}
				salesOrder.getInvoiceItemList().add(invoiceItem);
				
				// A type of zero or less means none has been chosen yet, so scanned items make the
				// order an online cart. The item is added locally and also sent as the new line
				// item, and the cart reply replaces salesOrder.
				if(salesOrder.getTypeId() <= 0){
					salesOrder.setTypeId(2);
				}
				salesOrder.setNewLineItem(invoiceItem);
				addToShoppingCart(invoiceItem.getProductId());
			} else if(product_list != null && product_list.size() > 1){
				Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
			}
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER){
			// On success the returned order replaces the current one, any pending action item is
			// completed, and a print prompt appears if the application's checkout print option is
			// on.
			if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
				if(objectQueryResultsDTO != null) {
					salesOrder = (ParcelableSalesOrder)objectQueryResultsDTO.getObj();
					if(salesOrder != null){
						updateActionItemResult();
						updateFields(false, false,mApp.isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(0, getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_ONLINE_ORDER){
			if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
				if(objectQueryResultsDTO != null) {
					salesOrder = (ParcelableSalesOrder)objectQueryResultsDTO.getObj();
					if(salesOrder != null){
						// When the flow screens asked for a work order refresh and a work order
						// was passed in, the order is returned to the caller and this screen
						// closes; otherwise the screen is redrawn.
						if(refreshWorkOrder){
							if(workOrder != null){
								Intent resultIntent = new Intent();
								
								// setResult keeps a reference to the same Intent, so the extras
								// put on it afterwards still reach the caller when finish runs.
								this.setResult(RESULT_OK, resultIntent);
								resultIntent.putExtra("salesOrder", salesOrder);
								// The action item is marked with status 3 and its result takes the
								// sales order id, but only when the checked-out order has a server
								// id.
								if(actionItem != null && actionItemResult != null && salesOrder != null && salesOrder.getSalesOrderId() > 0){
									actionItemResult.setActionItemResultId(salesOrder.getSalesOrderId());
									actionItem.setActionItemStatusId(3);
									resultIntent.putExtra("actionItem", actionItem);
									resultIntent.putExtra("actionItemResult", actionItemResult);
								}
								
								resultIntent.putExtra("refreshWorkOrder", true);
								finish();
							} else {
								updateFields(false, false,mApp.isSalesOrderCheckoutPrintOption());
							}
						} else {
							updateFields(false, false,mApp.isSalesOrderCheckoutPrintOption());
						}
					}
				}
			} else {
				showToast(0, getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_ORDER){
			// A new list screen is started on delete, but this screen is not finished and stays on
			// the back stack.
			Intent intent = new Intent(this, SalesOrderListActivity.class);
			startActivity(intent);
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_DISCOUNT){
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			if(objectQueryResultsDTO != null) {
				ParcelableInvoiceDiscount invoiceDiscount = (ParcelableInvoiceDiscount)objectQueryResultsDTO.getObj();
				if(invoiceDiscount != null){
		        	Toast.makeText(this, getResources().getString(R.string.discount_added_successfully), Toast.LENGTH_SHORT).show();
				}
			}
			getSalesOrder();
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_REMOVE_DISCOUNT){
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			if(objectQueryResultsDTO != null) {
				ParcelableInvoiceDiscount invoiceDiscount = (ParcelableInvoiceDiscount)objectQueryResultsDTO.getObj();
				if(invoiceDiscount != null){
		        	Toast.makeText(this, getResources().getString(R.string.discount_removed_successfully), Toast.LENGTH_SHORT).show();
				}
			}
			getSalesOrder();
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TAX){
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			if(objectQueryResultsDTO != null) {
				ParcelableInvoice invoice = (ParcelableInvoice)objectQueryResultsDTO.getObj();
				if(invoice != null){
		        	Toast.makeText(this, getResources().getString(R.string.tax_updated_successfully), Toast.LENGTH_SHORT).show();
				}
			}
			getSalesOrder();
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT){
			// On failure salesOrder keeps the payment that was attached. In both cases the order
			// is saved as pending and redrawn without a print prompt, and a checkout waiting on
			// this payment is resumed after the flag is cleared.
			if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
				if(objectQueryResultsDTO != null) {
					salesOrder = (ParcelableSalesOrder)objectQueryResultsDTO.getObj();
					if(salesOrder != null){
						updateFields(false, false, mApp.isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(0, getResources().getString(R.string.sales_order_checkout_failed));
			}
			updatePendingSalesOrder();
			updateFields(false, false, false);
			if(checkoutAfterPayment){
				checkoutAfterPayment = false;
				checkoutOnlineShoppingCart();
			}
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_TO_SHOPPING_CART){
			// Cart replies are cast without a status check and replace salesOrder directly. Adds
			// also complete the action item and, in scan mode, reopen the scanner.
			salesOrder = (ParcelableSalesOrder)((ObjectQueryResultsDTO)queryResultsDTO).getObj();
			updateActionItemResult();
			updateFields(false,scanMode, false);
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_SHOPPING_CART){
			salesOrder = (ParcelableSalesOrder)((ObjectQueryResultsDTO)queryResultsDTO).getObj();
			updateFields(false,false, false);
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_DELETE_FROM_SHOPPING_CART){
			salesOrder = (ParcelableSalesOrder)((ObjectQueryResultsDTO)queryResultsDTO).getObj();
			updateFields(false,false, false);
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN){
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			// A missing or empty token aborts card payment with a toast. Otherwise Braintree is
			// charged for the full balance, described as the sales order text followed by the
			// customer name.
			if(objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
				ParcelableString tokenObject = (ParcelableString)objectQueryResultsDTO.getObj();
				braintreeClientToken = tokenObject.getStr();
				if(braintreeClientToken != null && !braintreeClientToken.isEmpty()){
					String description = getResources().getString(R.string.sales_order_text)+" - "+salesOrder.getCustomer().getCustomerName();
					goToBraintreePayment(braintreeClientToken, description, salesOrder.getBalance(), getResources().getString(R.string.sales_order_pay_text), 
							BRAINTREE_PAYMENT_REQUEST_CODE);
				} else {
					Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), 
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), 
						Toast.LENGTH_SHORT).show();
			}
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS){
			// The default custom field section is only rebuilt when at least one form arrives. A
			// failure shows a toast and leaves workOrderForms unchanged.
			if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				workOrderForms = (ArrayList<ParcelableMobiForm> )((ListQueryResultsDTO)queryResultsDTO).getList();
				if(workOrderForms != null && workOrderForms.size() > 0){
					updateDefaultForms();
				}
			} else {
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
		}
	}
	
	public void goPrint(int prevScreen){
		// Printer types 1 to 3 go to DOPrintMainActivity and 4 to 6 to BxlPrintMainActivity; any
		// other value also uses DOPrintMainActivity. A positive prevScreen starts the print screen
		// for a result under that request code.
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		int printerType = mApp.getPrinterType();
		Intent intent = null;
		if(printerType == 1 || printerType == 2 || printerType == 3){
			intent = new Intent(this, DOPrintMainActivity.class);
		} else if(printerType == 4 || printerType == 5 || printerType == 6){
			intent = new Intent(this, BxlPrintMainActivity.class);
		} else {
			intent = new Intent(this, DOPrintMainActivity.class);
		}
		intent.putExtra("salesOrder", salesOrder);
		// salesOrderFlowFlag tells the print screen it runs inside the checkout flow, so its
		// result can lead on to checkoutConfirmation.
		intent.putExtra("salesOrderFlowFlag", true);
		if(prevScreen > 0){
			startActivityForResult(intent, prevScreen);
		} else {
			startActivity(intent);
		}
	}
	
	public void updateActionItemResult(){
		// Completes the action item only once: a result id above zero means it is already
		// recorded. It needs a non-null salesOrder, whose id becomes the result's entity id.
		if(actionItem != null && actionItemResult != null && actionItemResult.getActionItemResultId() <= 0){
			actionItemResult.setTimestamp(System.currentTimeMillis());
			actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
			actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
			actionItemResult.setEntityId(salesOrder.getSalesOrderId());
			actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
			
			
			// Status 3 is set on the action item before it is sent, the same value used when
			// checkout returns it to the caller.
			actionItem.setActionItemStatusId(3);
			updateActionItem(actionItem, actionItemResult);
		}
	}
	
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult){
		// Sends the action item and its result together in one update query.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		baseQueryRequestDTO.addAttribute("actionItem", actionItem);
		baseQueryRequestDTO.addAttribute("actionItemResult", actionItemResult);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		
			case CASH_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_pay_cash_dialog);
				
				// Dialogs take 6/7 of the screen width and 3/5 of its height, with integer
				// division. Example: 1080 x 1920 gives 925 x 1152.
				Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int width = display.getWidth();
				int height = display.getHeight();
				dialog.getWindow().setLayout(width*6/7, height*3/5);
				
				TextView total = (TextView) dialog.findViewById(R.id.sales_order_total);
				final EditText amount = (EditText) dialog.findViewById(R.id.sales_order_amount);
				MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
				String currencyFormat = mApp.getIsoCurrencyCode();
				int decimalPrecision = mApp.getCurrencyDecimalPrecision();
				double taxRate = getDefaultTaxRate();
				// The amount due is the total at the order's tax rate minus the amount paid. The
				// cash dialog always rounds it to 2 decimals, while the other payment dialogs use
				// the currency precision. Example: total 112.345, paid 50 gives 62.35.
				final double pay = MathUtil.round((salesOrder.getTotal(taxRate) - salesOrder.getPaidAmount()),2);
				
				if(salesOrder != null){
					total.setText(StringUtil.getFormattedCurrencyString(currencyFormat, pay,decimalPrecision));
					amount.setText(""+pay);
				}
				
				Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
				Button addButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
				addButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Text that cannot be parsed counts as 0. Cash above the amount due is not
						// recorded: the change is shown in a toast and only the amount due is
						// paid. Example: due 37.50, tendered 50 shows change 12.5 and records
						// 37.50.
						removeCashDialog();
						double actualPaidAmount = StringUtil.getDoubleValue(amount.getText().toString(), 0);
						if(actualPaidAmount > pay){
							double change = actualPaidAmount - pay;
							if(change > 0){
								double roundedChange = StringUtil.roundTo2Decimals(change);
								String changeMessage = getResources().getString(R.string.return_change) + " : "+roundedChange;
								Toast.makeText(SalesOrderActivity.this, changeMessage, Toast.LENGTH_LONG).show();
								actualPaidAmount = pay;
							}
						}
						// Type 4 marks the payment as cash. The amount may be below the balance,
						// which leaves a partial payment.
						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(actualPaidAmount);
						newPayment.setPaymentTypeId(4);
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				});
				
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeCashDialog();
						
					}
				});
				
				break;
				
			case CHECK_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_pay_check_dialog);
				
				Display checkDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int checkDisplayWidth = checkDisplay.getWidth();
				int checkDisplayHeight = checkDisplay.getHeight();
				dialog.getWindow().setLayout(checkDisplayWidth*6/7, checkDisplayHeight*3/5);
				
				TextView checkTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
				final EditText checkAmount = (EditText) dialog.findViewById(R.id.sales_order_amount);
				final EditText checkNumber = (EditText) dialog.findViewById(R.id.sales_order_check_number);
				final EditText checkBankName = (EditText) dialog.findViewById(R.id.sales_order_bank_name);
				
				MobiWorkAndroidApplication mApp3 = (MobiWorkAndroidApplication)getApplication();
				String currencyFormat3 = mApp3.getIsoCurrencyCode();
				int decimalPrecision3 = mApp3.getCurrencyDecimalPrecision();
				double taxRate3 = getDefaultTaxRate();
				if(salesOrder != null){
					// The check amount starts at the balance rounded to the currency precision,
					// and the user may lower it.
					double total3 = MathUtil.round(salesOrder.getTotal(taxRate3) - salesOrder.getPaidAmount(),decimalPrecision3);
					checkTotal.setText(StringUtil.getFormattedCurrencyString(currencyFormat3, total3,decimalPrecision3));
					checkAmount.setText(""+total3);
				}
				
				Button cancelCheckButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
				cancelCheckButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeCheckDialog();
						
					}
				});
				
				Button addCheckButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
				addCheckButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The entered amount, check number and bank name are recorded as a type 5
						// payment. No check field is validated, and empty text is stored as it
						// stands.
						removeCheckDialog();
						double amountValue = StringUtil.getDoubleValue(checkAmount.getText().toString(), 0);
						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(amountValue);
						newPayment.setPaymentTypeId(5);
						newPayment.setCheckNumber(checkNumber.getText().toString());
						newPayment.setBankName(checkBankName.getText().toString());
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				});
				
				break;
			// Shown from updateFields only for type 3 orders after an item was added. Checkout
			// uses the online cart path for type 2 and otherwise submits with status 2; the second
			// button opens the product picker again.
			case CONFIRM_CHECKOUT_DIALOG:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_checkout_confirm_dialog);
				
				Display checkoutDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int checkoutWidth = checkoutDisplay.getWidth();
				int checkoutHeight = checkoutDisplay.getHeight();
				dialog.getWindow().setLayout(checkoutWidth*6/7, checkoutHeight*3/5);
				
				TextView checkoutMessage = (TextView) dialog.findViewById(R.id.sales_order_checkout_dlg_message);
				
				Button checkoutConfirmCheckoutButton = (Button) dialog.findViewById(R.id.sales_order_checkout_dlg_checkout);
				Button checkoutConfirmAddProductButton = (Button) dialog.findViewById(R.id.sales_order_checkout_dlg_add_product);
				
				checkoutConfirmCheckoutButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Neither button removes this dialog, so it stays open behind whatever the
						// click starts.
						if(salesOrder.getTypeId() == 2){
							checkoutOnlineShoppingCart();
						} else {
							salesOrder.setStatusId(2);
							addSalesOrder();
						}
					}
				});
				
				checkoutConfirmAddProductButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
						intent.putExtra("salesOrder", salesOrder);
						
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				});
				break;
				
			// Edits currentInvoiceItem, which must be set before showDialog. Because the dialog is
			// removed on save, cancel and back, each edit rebuilds it with the item then current.
			case EDIT_PRODUCT_DIALOG_ID:
				dialog = new Dialog(this, R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.sales_order_edit_product_dialog);
				
				// set size of dialog
				DisplayMetrics metrics = new DisplayMetrics();
				// Sized from DisplayMetrics through the window attributes, with the same 6/7 width
				// and 3/5 height fractions as the other dialogs.
				getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
				mParams.height = metrics.heightPixels*3/5;
				mParams.width = metrics.widthPixels*6/7;
				dialog.getWindow().setAttributes(mParams);
				
				TextView productName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
				ImageView productImage = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
				TextView productTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
				TextView productCategory = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
				TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
				TextView stock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
				TextView priceIncludesTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
				TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
				TextView productSku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
				
				MobiWorkAndroidApplication mApp4 = (MobiWorkAndroidApplication)getApplication();
				
				// This dialog prices tax with the application default rate, not getDefaultTaxRate,
				// so an order-specific rate is not reflected here.
				double taxRate4 = mApp4.getDefaultTaxRate();
				String currencyFormat4 = mApp4.getIsoCurrencyCode();
				int decimalPrecision4 = mApp4.getCurrencyDecimalPrecision();
				boolean canViewProductPrice = !mApp4.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
				
				
				TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
				TableRow priceIncludesTaxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
				TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
				TextView unitOfMeasure = (TextView) dialog.findViewById(R.id.sales_order_unit_of_measure);
				TableRow unitOfMeasureRow = (TableRow) dialog.findViewById(R.id.sales_order_unit_of_measure_row);
				
				TableRow descRow = (TableRow) dialog.findViewById(R.id.invoice_item_desc_row);
				final EditText descText = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);
				// price edit row
				TableRow priceEditRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
				final EditText price = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);
				
				final EditText rebate = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
				final EditText qty = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);
				
				// Quantity accepts whole numbers only, while rebate accepts signed decimals.
				qty.setInputType(InputType.TYPE_CLASS_NUMBER);
				rebate.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				
				productImage.setVisibility(View.GONE);
				// Price, tax and price-with-tax rows are hidden for users who may not see product
				// prices.
				if(canViewProductPrice){
					priceRow.setVisibility(View.VISIBLE);
					taxRow.setVisibility(View.VISIBLE);
					priceIncludesTaxRow.setVisibility(View.VISIBLE);
				} else {
					priceRow.setVisibility(View.GONE);
					taxRow.setVisibility(View.GONE);
					priceIncludesTaxRow.setVisibility(View.GONE);
				}
				
				if(currentInvoiceItem != null){
					productName.setText(currentInvoiceItem.getName());
					
					if(currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0){
						productCategory.setText(currentInvoiceItem.getCategory());
					}
					if(currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0){
						descText.setText(currentInvoiceItem.getDesc());
					}
					if(currentInvoiceItem.getSku() != null){
						productSku.setText(currentInvoiceItem.getSku());
					}
					
					if(currentInvoiceItem.getUnitOfMeasure() != null && currentInvoiceItem.getUnitOfMeasure().trim().length() > 0){
						unitOfMeasure.setText(currentInvoiceItem.getUnitOfMeasure());
						unitOfMeasureRow.setVisibility(View.VISIBLE);
					} else {
						unitOfMeasureRow.setVisibility(View.GONE);
					}
					
					productTax.setText(StringUtil.getFormattedCurrencyString(currencyFormat4, currentInvoiceItem.getTax(),decimalPrecision4));
					priceIncludesTax.setText(StringUtil.getFormattedCurrencyString(currencyFormat4, currentInvoiceItem.getPricePlusTax(taxRate4),decimalPrecision4));
					// The stock field shows the line item's own quantity.
					stock.setText(""+currentInvoiceItem.getQuantity());
					
					qty.setText(""+currentInvoiceItem.getQuantity());
					price.setText(""+currentInvoiceItem.getPrice());
					
					// Price is visible only with price permission and editable only with
					// CAN_EDIT_SALES_ITEM_PRICE. Disabled, it still submits the value it shows.
					if(canViewProductPrice){
						priceEditRow.setVisibility(View.VISIBLE);
						boolean canEditPrice = mApp4.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE);
						if(canEditPrice){
							price.setEnabled(true);
						} else {
							price.setEnabled(false);
						}
					} else {
						priceEditRow.setVisibility(View.GONE);
					}
					
					// The rebate row is hidden but filled, so the item's rebate percent is written
					// back unchanged on save.
					rebateRow.setVisibility(View.GONE);
					rebate.setText(""+currentInvoiceItem.getRebatePercent());				
				}
				

				Button cancelAddProdutButton = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
				Button addAddProductButton = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
				
				addAddProductButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// newInvoiceItem is the same object as currentInvoiceItem, so the parsed
						// values change the item inside the order's list before the type check.
						// Unparseable text becomes 0, and the quantity also sets the
						// unit-of-measure quantity.
						ParcelableInvoiceItem newInvoiceItem = currentInvoiceItem;
						
						newInvoiceItem.setQuantity(StringUtil.getDoubleValue(qty.getText().toString(), 0));
						newInvoiceItem.setUmQty(StringUtil.getDoubleValue(qty.getText().toString(), 0));
						newInvoiceItem.setRebatePercent(StringUtil.getDoubleValue(rebate.getText().toString(), 0));
						newInvoiceItem.setPrice(StringUtil.getDoubleValue(price.getText().toString(), 0));
						newInvoiceItem.setDesc(descText.getText().toString());
						
						// Removing the dialog first makes the next edit rebuild it for the newly
						// picked item.
						removeProductDialog();
						Intent data = new Intent();
						// Online items are found by identity in the list, sent as the new line
						// item and updated in the cart, and the reply replaces salesOrder. Other
						// types only get a toast.
						if(salesOrder.getTypeId() == 2){
							for(ParcelableInvoiceItem invoiceItem : salesOrder.getInvoiceItemList()){
								if(invoiceItem == currentInvoiceItem){
									// swap items
									salesOrder.setNewLineItem(newInvoiceItem);
									updateShoppingCart(invoiceItem.getProductId());
									break;
								}
							}
						} else { // if typeId == local, then dont allow editing
							showToast(1, getResources().getString(R.string.cannot_edit_local_inventory));
						}
					}
				});
				
				cancelAddProdutButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeProductDialog();
						
					}
				});
				
				// Back-button cancellation also removes the dialog, so the next edit does not
				// reuse stale field values.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						removeProductDialog();
					}
				});
				
				break;
			// Print goes to the same printer screens as goPrint, selected by printer type. Loaded
			// customer details are copied onto the order first so the printout has them, and
			// captureType 2 is passed along.
			case CONFIRM_PRINT_DIALOG:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_print_dialog);
				
				Display printDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int printWidth = printDisplay.getWidth();
				int printHeight = printDisplay.getHeight();
				dialog.getWindow().setLayout(printWidth*6/7, printHeight*3/5);
				
				TextView printMessage = (TextView) dialog.findViewById(R.id.sales_order_print_dlg_message);
				
				Button printStartButton = (Button) dialog.findViewById(R.id.sales_order_print);
				Button printCancelButton = (Button) dialog.findViewById(R.id.sales_order_print_cancel);
				
				printStartButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						MobiWorkAndroidApplication mApp5 = (MobiWorkAndroidApplication)getApplication();
						int printerType = mApp5.getPrinterType();
			        	Intent intent = null;
						
						if(printerType == 1 || printerType == 2 || printerType == 3){
				        	intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
						} else if(printerType == 4 || printerType == 5 || printerType == 6){
							intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
						} else {
							intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
						}
				    	if(customerDetails != null){
				    		salesOrder.setCustomer(customerDetails);
				    	}
				    	intent.putExtra("salesOrder", salesOrder);
				    	intent.putExtra("captureType", 2);
				    	startActivity(intent);
	
					}
				});
				
				printCancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeConfirmPrintDialog();
						
					}
				});
				
				break;
			// Unprocessed card payments reuse the EFT layout. The reference field is stored as the
			// payment's check number and the type is 3.
			case CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
				
				Display display18 = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int width18 = display18.getWidth();
				int height18 = display18.getHeight();
				dialog.getWindow().setLayout(width18*6/7, height18*3/5);
				
				TextView total18 = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
				final EditText amount18 = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
				final EditText reference18 = (EditText) dialog.findViewById(R.id.payment_reference);
				
				MobiWorkAndroidApplication mApp18 = (MobiWorkAndroidApplication)getApplication();
				String currencyFormat18 = mApp18.getIsoCurrencyCode();
				int decimalPrecision18 = mApp18.getCurrencyDecimalPrecision();
				double taxRate18 = getDefaultTaxRate();
				if(salesOrder != null){
					// The amount defaults to the balance at currency precision. Example: total
					// 80.456, paid 0, precision 2 gives 80.46.
					double total18d = MathUtil.round((salesOrder.getTotal(taxRate18) - salesOrder.getPaidAmount()),decimalPrecision18);
					total18.setText(StringUtil.getFormattedCurrencyString(currencyFormat18, total18d,decimalPrecision18));
					amount18.setText(""+total18d);
				}
				
				Button cancelButton18 = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
				Button addButton18 = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
				addButton18.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeCCNoProcessDialog();
						double amountValue18 = StringUtil.getDoubleValue(amount18.getText().toString(), 0);
						
						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(amountValue18);
						newPayment.setCheckNumber(reference18.getText().toString());
						newPayment.setPaymentTypeId(3);
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				});
				
				cancelButton18.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeCCNoProcessDialog();
						
					}
				});
				
				break;
			// EFT uses the same layout but reads no reference field, so only the amount is
			// recorded, as type 7.
			case EFT_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
				
				Display etfDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int etfWidth = etfDisplay.getWidth();
				int etfHeight = etfDisplay.getHeight();
				dialog.getWindow().setLayout(etfWidth*6/7, etfHeight*3/5);
				
				TextView etfTotal = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
				final EditText etfAmount = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
				
				MobiWorkAndroidApplication mApp2 = (MobiWorkAndroidApplication)getApplication();
				String currencyFormat2 = mApp2.getIsoCurrencyCode();
				int decimalPrecision2 = mApp2.getCurrencyDecimalPrecision();
				double taxRate2 = getDefaultTaxRate();
				if(salesOrder != null){
					double etfTotald = MathUtil.round((salesOrder.getTotal(taxRate2) - salesOrder.getPaidAmount()),decimalPrecision2);
					etfTotal.setText(StringUtil.getFormattedCurrencyString(currencyFormat2, etfTotald,decimalPrecision2));
					etfAmount.setText(""+etfTotald);
				}
				
				Button cancelButton2 = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
				Button addButton2 = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
				addButton2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeEftDialog();
						double amountValue2 = StringUtil.getDoubleValue(etfAmount.getText().toString(), 0);
						
						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(amountValue2);
						newPayment.setPaymentTypeId(7);
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				});
				
				cancelButton2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeEftDialog();
						
					}
				});
				
				break;
			// Customer credit payments are checked against the loaded customer's available credit
			// before they are recorded.
			case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_customer_credit_dialog);
				
				Display creditDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int creditWidth = creditDisplay.getWidth();
				int creditHeight = creditDisplay.getHeight();
				dialog.getWindow().setLayout(creditWidth*6/7, creditHeight*3/5);
				
				TextView creditTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
				final EditText creditAmount = (EditText) dialog.findViewById(R.id.sales_order_amount);
				
				MobiWorkAndroidApplication mApp6 = (MobiWorkAndroidApplication)getApplication();
				String currencyFormat6 = mApp6.getIsoCurrencyCode();
				int decimalPrecision6 = mApp6.getCurrencyDecimalPrecision();
				double taxRate6 = getDefaultTaxRate();
				if(salesOrder != null){
					double creditd = MathUtil.round((salesOrder.getTotal(taxRate6) - salesOrder.getPaidAmount()),decimalPrecision6);
					
					creditTotal.setText(StringUtil.getFormattedCurrencyString(currencyFormat6, creditd,decimalPrecision6));
					creditAmount.setText(""+creditd);
				}
				
				Button cancelCreditButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
				cancelCreditButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeCreditPaymentDialog();
						
					}
				});
				
				Button addCreditButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
				addCreditButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						double amountValue = StringUtil.getDoubleValue(creditAmount.getText().toString(), 0);
						// An amount above the available credit, or no loaded customer, keeps the
						// dialog open and shows a red error on the field. Example: credit 50 with
						// 60 entered shows the message followed by 50.0; with no customer it ends
						// in 0.
						if(customerDetails == null || customerDetails.getAvailableCredit() < amountValue){
							String errStr = getResources().getString(R.string.credit_amount_exceeds_balance);
							errStr += " "+(customerDetails != null ? customerDetails.getAvailableCredit() : 0);
							
							ForegroundColorSpan fgsColors= new ForegroundColorSpan(Color.RED);
							SpannableStringBuilder ssBuilder = new SpannableStringBuilder(errStr);
							ssBuilder.setSpan(
							    fgsColors,
							    0,
							    errStr.length(),
							    0
							    );
	
							creditAmount.setError(ssBuilder);
						} else {
							// Only a passing amount removes the dialog and records a type 9
							// payment.
							removeCreditPaymentDialog();
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(amountValue);
							newPayment.setPaymentTypeId(9);
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}
				});
				
				break;
			// Wire transfers use the EFT layout, with the reference stored as check number and
			// type 8.
			case WIRE_TRANSFER_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
				
				Display wtDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int wtWidth = wtDisplay.getWidth();
				int wtHeight = wtDisplay.getHeight();
				dialog.getWindow().setLayout(wtWidth*6/7, wtHeight*3/5);
				
				TextView wtTotal = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
				final EditText wtAmount = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
				final EditText wtReference = (EditText) dialog.findViewById(R.id.payment_reference);
				
				MobiWorkAndroidApplication mApp8 = (MobiWorkAndroidApplication)getApplication();
				String currencyFormat8 = mApp8.getIsoCurrencyCode();
				int decimalPrecision8 = mApp8.getCurrencyDecimalPrecision();
				double taxRate8 = getDefaultTaxRate();
				if(salesOrder != null){
					double wtd = MathUtil.round((salesOrder.getTotal(taxRate8) - salesOrder.getPaidAmount()),decimalPrecision8);
					
					wtTotal.setText(StringUtil.getFormattedCurrencyString(currencyFormat8, wtd,decimalPrecision8));
					wtAmount.setText(""+wtd);
				}
				
				Button wtCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
				Button wtAddButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
				wtAddButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeWtDialog();
						double amountValue2 = StringUtil.getDoubleValue(wtAmount.getText().toString(), 0);
						
						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(amountValue2);
						newPayment.setPaymentTypeId(8);
						newPayment.setCheckNumber(wtReference.getText().toString());
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				});
				
				wtCancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeWtDialog();
						
					}
				});
				
				break;
			// Vouchers use the EFT layout, with the voucher reference stored as check number and
			// type 10.
			case VOUCHER_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
				
				Display vDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int vWidth = vDisplay.getWidth();
				int vHeight = vDisplay.getHeight();
				dialog.getWindow().setLayout(vWidth*6/7, vHeight*3/5);
				
				TextView vTotal = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
				final EditText vAmount = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
				final EditText vReference = (EditText) dialog.findViewById(R.id.payment_reference);
				
				MobiWorkAndroidApplication mApp10 = (MobiWorkAndroidApplication)getApplication();
				String currencyFormat10 = mApp10.getIsoCurrencyCode();
				int decimalPrecision10 = mApp10.getCurrencyDecimalPrecision();
				double taxRate10 = getDefaultTaxRate();
				if(salesOrder != null){
					double vd = MathUtil.round((salesOrder.getTotal(taxRate10) - salesOrder.getPaidAmount()),decimalPrecision10);
					
					vTotal.setText(StringUtil.getFormattedCurrencyString(currencyFormat10, vd,decimalPrecision10));
					vAmount.setText(""+vd);
				}
				
				Button vCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
				Button vAddButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
				vAddButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeVoucherDialog();
						double amountValue2 = StringUtil.getDoubleValue(vAmount.getText().toString(), 0);
						
						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(amountValue2);
						newPayment.setPaymentTypeId(10);
						newPayment.setCheckNumber(vReference.getText().toString());
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				});
				
				vCancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeVoucherDialog();
						
					}
				});
				
				break;
			// Any other id, including ITEM_MENU_DIALOG_ID, goes to the base class.
			default:
				dialog = super.onCreateDialog(id);
	    	
		}
	    
	    return dialog;
	}
	
	private void getProductList(String scanText){
		// Searches by the scanned text in the assigned store with the cache bypassed. Inventory
		// type 4 searches store products and any other type the general product list; product type
		// 1 limits results to products. The reply goes to the product-search branch of
		// updateFields.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		productSearch.setStoreId(mApp.getAssignedStoreId());
		productSearch.setDesc(scanText);
		productSearch.setFromCache(false);
		productSearch.setAllProducts(false);
		
		BaseQueryRequestDTO baseQueryRequestDTO = null;
		
		int inventoryType = mApp.getSalesOrderInventoryType();
		productSearch.setInventoryType(inventoryType);
		if(inventoryType == 4){
			// get list of store products
			baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		} else {
			// Default to list of products
			baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		}
		
		productSearch.setProductType(1);// product
		baseQueryRequestDTO.addAttribute("searchProduct", productSearch);
		
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
	/*
	 * Refreshes the screen from the current sales order
	 */
	public void updateFields(boolean showCheckoutDialog, boolean scanAfterUpdate, boolean showPrintDialog){
		invoiceTable = (TableLayout)findViewById(R.id.invoice_table);
		salesOrderIdText = (TextView)findViewById(R.id.sales_order_id);
		salesOrderStatusText = (TextView)findViewById(R.id.sales_order_status);
		salesOrderDateText = (TextView)findViewById(R.id.sales_order_date);
		
		customerText = (TextView)findViewById(R.id.sales_order_customer);
		totalAmount = (TextView)findViewById(R.id.sales_order_total);
		balanceAmount = (TextView)findViewById(R.id.sales_order_balance);
		taxAmount = (TextView)findViewById(R.id.sales_order_tax);
		paidAmount = (TextView)findViewById(R.id.sales_order_paid);
		paidRow = (TableRow)findViewById(R.id.sales_order_paid_row);
		payButtonRow = (TableRow)findViewById(R.id.sales_order_pay_row);
		
		
		totalRow = (TableRow)findViewById(R.id.sales_order_total_row);
		salesItemListHeader = (TextView)findViewById(R.id.sales_order_item_list_header);
		taxRow = (TableRow)findViewById(R.id.sales_order_tax_row);
		payButton = (Button)findViewById(R.id.sales_order_pay);
		
		
		parentScroll = (ScrollView)findViewById(R.id.parent_scroll);
		editButton = (Button) findViewById(R.id.sales_order_edit);
		
		invoiceDiscountTable = (TableLayout)findViewById(R.id.invoice_discount_table);
		
		editTax = (ImageView)findViewById(R.id.invoice_edit_tax);
		
		StringBuilder salesOrderIdString = new StringBuilder();
		
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		int decimals = mApp.getCurrencyDecimalPrecision();
		if(salesOrder != null){
			// The shown id joins the server id and the external id with a slash; either part is
			// left out when absent. Example: 1234 and "A7" give "1234/A7", and 0 with "A7" gives
			// "/A7".
			if(salesOrder.getSalesOrderId() > 0){
				salesOrderIdString.append(salesOrder.getSalesOrderId());
			}
			if(salesOrder.getExternalId() != null && salesOrder.getExternalId().length() > 0){
				salesOrderIdString.append("/").append(salesOrder.getExternalId());
			}
			salesOrderIdText.setText(salesOrderIdString.toString());
			currencySymbol = mApp.getCurrencySymbol();
			// Update status
			StringBuilder statusString = new StringBuilder();
			
			// A status id above zero uses the order's own status string. Without one, an order
			// with a server id reads submitted when it has an external id and in process when not;
			// an unsaved order reads pending sync or new.
			if(salesOrder.getStatusId() > 0){
				int statusResource = salesOrder.getSalesOrderStatusString();
				if(statusResource > 0){
					statusString.append(getResources().getString(statusResource));
				}
			} else if(salesOrder.getSalesOrderId() > 0){
				if(salesOrder.getExternalId() != null && salesOrder.getExternalId().length() > 0){
					statusString.append(getResources().getString(R.string.sales_order_submitted));
				} else {
					statusString.append(getResources().getString(R.string.sales_order_status_in_process));
				}
			} else if(salesOrder.isNeedToSync()){
				statusString.append(getResources().getString(R.string.sales_order_pending_ready_to_sync));
			} else {
				statusString.append(getResources().getString(R.string.sales_order_new));
			}
			
			// A custom status is appended after a slash, for example "Submitted/Awaiting pickup".
			if(salesOrder.getCustomStatus() != null && salesOrder.getCustomStatus().length() > 0){
				statusString.append("/");
				statusString.append(salesOrder.getCustomStatus());
			}
			salesOrderStatusText.setText(statusString.toString());
			
			if(salesOrder.getCustomer() != null){
				customerText.setText(salesOrder.getCustomer().getCustomerName());
			}
			
			if(salesOrder.getCreatedDate() > 0){
				salesOrderDateText.setText(SimpleDateUtil.formatShortDate(this, salesOrder.getCreatedDate()));
			}
			
			itemListLayout = (LinearLayout)findViewById(R.id.invoice_item_list_layout);
			itemListLayout.removeAllViews();
			
			invoiceTable.setVisibility(View.VISIBLE);
			
			String currencyFormat = currencySymbol;
			
			double taxRate = getDefaultTaxRate();
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			List<ParcelableInvoiceItem> invoiceItemList = salesOrder.getInvoiceItemList();
			
			boolean canViewProductPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			
			if(invoiceItemList != null && invoiceItemList.size() > 0){
				salesItemListHeader.setVisibility(View.VISIBLE);
				View.OnClickListener itemClickListener = null;
				
				// items can only be changed while the order is not yet checked out
				if(salesOrder.getStatusId() <= 1){
					itemClickListener = new View.OnClickListener(){
	
					    public void onClick(final View v) {
					    	// Each row carries its list index in a hidden text view. A missing
					    	// view or unparseable text falls back to index 0.
					    	TextView indexText = (TextView)v.findViewById(R.id.sales_order_item_index);
					    	
					    	int index = 0;
					    	if(indexText != null){
					    		index = StringUtil.getIntValue(indexText.getText().toString(), 0);
					    	}
					    	
					    	// Items of orders not of type 1 are picked by position and open the
					    	// edit/delete menu. Type 1 items only offer a confirmed delete, which
					    	// gives their stock back.
					    	if(salesOrder.getTypeId() != 1){
					    		int count = 0;
					    		for(ParcelableInvoiceItem item : salesOrder.getInvoiceItemList()){
					    			if(count == index){
					    				currentInvoiceItem = item;
					    				break;
					    			}
					    			count++;
					    		}
					    		showSalesItemMenuDialog();
					    	} else {
					    		final int finalIndex = index;
					    		new AlertDialog.Builder(SalesOrderActivity.this)
							    .setIcon(android.R.drawable.ic_dialog_alert)
							    .setTitle(R.string.confirm_delete_sales_item)
							    .setMessage(R.string.confirm_delete_message)
							    .setPositiveButton(R.string.general_delete, new DialogInterface.OnClickListener() {
	
							        public void onClick(DialogInterface dialog, int which) {
							        	int count = 0;
							    		for(ParcelableInvoiceItem item : salesOrder.getInvoiceItemList()){
							    			if(count == finalIndex){
							    				currentInvoiceItem = item;
							    				break;
							    			}
							    			count++;
							    		}
							    		if(currentInvoiceItem != null){
							    			deleteInvoiceItemFromSalesOrder(currentInvoiceItem);
							    		}
							    		updateFields(false, false, false);
							        }
							    })
							    .setNegativeButton(R.string.general_no, null)
							    .show();
					    	}
					    }
					};
				}
				
				// The row views are built from the item list, honouring the order type, tax rate,
				// price permission and currency precision.
				SalesOrderItemListViewUtil.createSalesOrderItemListView(invoiceItemList, itemListLayout, this, itemClickListener, currencySymbol, salesOrder.getTypeId(), taxRate, 
						canViewProductPrice,decimals);
			} else {
				salesItemListHeader.setVisibility(View.GONE);
			}	
			
			taxAmount.setText(StringUtil.getFormattedCurrencyString(currencyFormat, salesOrder.getCalcTax(taxRate),decimals));
			
			totalAmount.setText(StringUtil.getFormattedCurrencyString(currencyFormat, salesOrder.getTotal(taxRate),decimals));
			
			paidRow.setVisibility(View.VISIBLE);
			paidAmount.setText(StringUtil.getFormattedCurrencyString(currencyFormat, salesOrder.getPaidAmount(),decimals));
			
			// The footer has three slots, filled only while the status is 1. For other statuses
			// all three stay null.
			footerItems = new FooterItem[3];
			
			// Money rows are hidden for type 3 orders and for users who may not see prices.
			if(salesOrder.getTypeId() == 3){
				paidRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				totalRow.setVisibility(View.GONE);
				
			} else if(!canViewProductPrice){
				paidRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				totalRow.setVisibility(View.GONE);
			} else {
				paidRow.setVisibility(View.VISIBLE);
				taxRow.setVisibility(View.VISIBLE);
				totalRow.setVisibility(View.VISIBLE);
			}
			
			final int inventoryType= mApp.getSalesOrderInventoryType();
			
			final int maxLineItems = mApp.getMaxLineItems();
			
			if(salesOrder.getStatusId() == 1){
				// The scan button opens the scanner. Its result is looked up in onActivityResult
				// and then in the product-search branch of updateFields.
				footerItems[0] = new FooterItem(getDrawableId("scan_selector", R.drawable.packages), R.string.icon_text_scan, new View.OnClickListener() {
					public void onClick(View v) {
						scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
		    	    }
				});
				
				getStringId("icon_text_add_product", R.string.icon_text_add_products, mApp.getDevicePrivateLabel());
				String description = null;
				if(productNameSingular != null && !productNameSingular.isEmpty()){
					description = getResources().getString(R.string.add)+" "+productNameSingular; 
				}
				
				footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add",R.string.icon_text_add_product,description, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		
			    		// A maximum of zero or less means unlimited. Example: with a maximum of 10
			    		// and 10 items, pressing add only shows a toast.
			    		if(maxLineItems > 0 && salesOrder.getInvoiceItemList().size() >= maxLineItems){
			    			Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();
			    		} else {
			    			Intent intent = null;
			    			
			    			// The tabbed picker gets the order with type 2 when none is set yet;
			    			// the single-list picker gets the inventory type instead.
			    			boolean isDisplayTabs = mApp.isDisplayTabsForSalesAddProduct();
					    	if(isDisplayTabs){
					    		if(salesOrder.getTypeId() <= 0){
		    						salesOrder.setTypeId(2);
		    					}
					    		// start a new Activity
				    			intent = new Intent(SalesOrderActivity.this, SalesOrderProductTabActivity.class);
				    		} else {
				    			intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
				    			intent.putExtra("inventoryType", inventoryType);
				    		}
		    				intent.putExtra("salesOrder", salesOrder);
				    		
				    		startActivityForResult(intent, PRODUCT_REQUESTCODE);
			    		}
			    	}
				});
				
				footerItems[2] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_checkout, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// With the checkout flow setting on, the first enabled step runs: PDF
						// view, signature capture, payment screen (pay option 2 with ADD_PAYMENT
						// access), print, or the plain confirmation. Each step screen returns with
						// the flow flag, and onActivityResult then calls checkoutConfirmation.
						boolean isFollowSalesOrderFlow = mApp.isFollowSalesOrderCheckoutFlow();
						boolean motionFunctionalityFlag = false;
						if(isFollowSalesOrderFlow){
							if(mApp.isShowSalesOrderPdfOptionAfterCheckout()){
								Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								startActivityForResult(intent, VIEW_SALES_ORDER_PDF);
							} else if(mApp.isCaptureSalesOrderSignatureOptionAfterCheckout()){
								Intent intent = new Intent(SalesOrderActivity.this, SalesOrderCaptureSignatureActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								if(workOrderForms != null){
									intent.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) workOrderForms);
								}
								
								startActivityForResult(intent, CAPTURE_SALES_ORDER_SIGNATURE);
							} else if (mApp.getSalesOrderCheckoutPayOption() == 2 && mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT)) {
								//payment
								motionFunctionalityFlag = true;
							} else if (mApp.isSalesOrderCheckoutPrintOption()) {
								//print
								goPrint(PRINT_SALES_ORDER);
							} else {
								checkoutConfirmation();
							}
						} else {
							checkoutConfirmation();
						}
						if(motionFunctionalityFlag){
							Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPayActivity.class);
							intent.putExtra("salesOrder", salesOrder);
							intent.putExtra("salesOrderFlowFlag", true);
							startActivityForResult(intent, SALES_ORDER_PAY);
						}
				
					}
			    });
				
				// Checkout is hidden while the order has no items.
				if(salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0){
			    	resetVisibilityFoButtonItem(2, View.VISIBLE);
				}else{
					resetVisibilityFoButtonItem(2, View.GONE);
				}
			}
			
			
			List<ParcelableInvoiceDiscount> discountList = null;
			// The discount table appears only when the client has discounts configured. It gets a
			// header with an add icon, then one row per discount on the order with a delete icon,
			// the name and the amount. Both the header weights (0.35+0.15+0.5) and the row weights
			// (0.15+0.6+0.25) add up to the weight sum of 1.
			Vector vector = mApp.getClientDiscountList();
			if(vector != null && vector.size() > 0){
				invoiceDiscountTable.setVisibility(View.VISIBLE);
				invoiceDiscountTable.removeAllViews();
				
				TableRow discountHeaderRow = new TableRow(this);
				TableLayout.LayoutParams discountHeaderRowLayout = new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
				discountHeaderRowLayout.setMargins(1, 1, 1, 1);
		        
				discountHeaderRow.setWeightSum(1f);
				
				discountHeaderRow.setLayoutParams(discountHeaderRowLayout);
	    	
				// add header labels
		        TextView discountHeaderNameCell = new TextView(this);
		        discountHeaderNameCell.setTextSize(15f);
		        discountHeaderNameCell.setLayoutParams(new TableRow.LayoutParams(
		                0,
		                50,
		                0.35f));
		        discountHeaderNameCell.setText(getResources().getString(R.string.discounts));
		        discountHeaderNameCell.setGravity(Gravity.LEFT);
		        discountHeaderRow.addView(discountHeaderNameCell);
		        
		        ImageView addDiscountHeaderCell = new ImageView(this);
		        addDiscountHeaderCell.setImageDrawable(getResources().getDrawable(R.drawable.add_grey));
		        addDiscountHeaderCell.setLayoutParams(new TableRow.LayoutParams(
		        		0,
		                50,
		                0.15f));
		        addDiscountHeaderCell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDiscountDialog();
					}
				});
		        discountHeaderRow.addView(addDiscountHeaderCell);

		        TextView amountHeaderCell = new TextView(this);
		        amountHeaderCell.setTextSize(15f);
		        amountHeaderCell.setLayoutParams(new TableRow.LayoutParams(
		                0,
		                50,
		                0.5f));
		        amountHeaderCell.setText("");
		        amountHeaderCell.setGravity(Gravity.LEFT);
		        discountHeaderRow.addView(amountHeaderCell);
		        
		        invoiceDiscountTable.addView(discountHeaderRow);
				
				discountList = salesOrder.getDiscountList();
				if(discountList != null){
					for(final ParcelableInvoiceDiscount item : discountList){
						TableRow row = new TableRow(this);
						TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT);
						lp.setMargins(1, 1, 4, 1);
						
				        
						row.setWeightSum(1f);
						
						row.setLayoutParams(lp);
				    	
				    	ImageView deleteDiscountCell = new ImageView(this);
				    	deleteDiscountCell.setImageDrawable(getResources().getDrawable(R.drawable.delete_grey));
				    	deleteDiscountCell.setLayoutParams(new TableRow.LayoutParams(
						                0,
						                50,
						                0.15f));
				    	deleteDiscountCell.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removeDiscountFromSalesOrder(item);
							}
						});
				    	row.addView(deleteDiscountCell);
				    	
				        TextView discountName = new TextView(this);
				        amountHeaderCell.setGravity(Gravity.RIGHT);
				        discountName.setLayoutParams(new TableRow.LayoutParams(
				                0,
				                TableRow.LayoutParams.WRAP_CONTENT,
				                0.6f));
				        discountName.setText(item.getDiscountName());
				        
				        // discount type 1 is a percentage
				        if(item.getDiscountType() == 1){
				        	discountName.append(" "+item.getDiscount()+"%");
				        }
				        
				        row.addView(discountName);
				        
				        TextView amount = new TextView(this);
				        amount.setGravity(Gravity.RIGHT);
				        amount.setLayoutParams(new TableRow.LayoutParams(
				                0,
				                TableRow.LayoutParams.WRAP_CONTENT,
				                0.25f));
				        if(item.getDiscountType() == 1){
				        	amount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getDiscountAmount(item, taxRate),decimals));
				        } else {
				        	amount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getDiscount(),decimals));
				        }
				        
				        row.addView(amount);
				        invoiceDiscountTable.addView(row);
					}
				}
			} else {
				invoiceDiscountTable.setVisibility(View.GONE);
			}
			
			// The tax icon opens the sales tax picker; the chosen tax is sent and the order
			// reloaded.
			editTax.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showTaxDialog();
				}
				
			});
			
			createButtons();
			createActionMenu();
			updateDefaultForms();
			// Only one prompt is shown per redraw. The checkout dialog applies only to type 3
			// orders; otherwise the print prompt wins over rescanning.
			if(showCheckoutDialog && salesOrder.getTypeId() == 3){
				showDialog(CONFIRM_CHECKOUT_DIALOG);
			} else if(showPrintDialog){
				
				new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle(R.string.sales_order_print)
			    .setMessage(R.string.sales_order_print_dlg_message)
			    .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {

			        // Uses the same printer routing as goPrint, copying loaded customer details
			        // onto the order before printing.
			        public void onClick(DialogInterface dialog, int which) {
			            
			        	MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
						int printerType = mApp.getPrinterType();
			        	Intent intent = null;
						
						if(printerType == 1 || printerType == 2 || printerType == 3){
				        	intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
						} else if(printerType == 4 || printerType == 5 || printerType == 6){
							intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
						} else {
							intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
						}
				    	if(customerDetails != null){
				    		salesOrder.setCustomer(customerDetails);
				    	}
				    	intent.putExtra("salesOrder", salesOrder);
				    	intent.putExtra("captureType", 2);
				    	startActivity(intent);

			        }
			    })
			    .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {

			        public void onClick(DialogInterface dialog, int which) {
			            // do nothing
			        }
			    })
			    .show();
				
			} else if(scanAfterUpdate){
				scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
				
			}	
		}

	}

	
	/**
	 * Confirms checkout. Type 2 orders check out directly when the checkout flow is on, since the
	 * flow already covered payment. Otherwise they take payment first only with pay option 2, an
	 * unpaid balance and price permission. Other types are submitted with status 2.
	 */
	public void checkoutConfirmation(){
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		
		boolean canViewProductPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		double taxRate = getDefaultTaxRate();
		
		 new AlertDialog.Builder(this)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setTitle(R.string.confirm_checkout)
		    .setMessage(R.string.confirm_checkout_message)
		    .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {

		        public void onClick(DialogInterface dialog, int which) {
		            if(salesOrder.getTypeId() == 2){
						boolean isFollowSalesOrderFlow = mApp.isFollowSalesOrderCheckoutFlow();
						if(isFollowSalesOrderFlow){
							checkoutOnlineShoppingCart();
		    			} else if (mApp.getSalesOrderCheckoutPayOption() == 2 && salesOrder.getTotal(taxRate) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(taxRate) && canViewProductPrice) {
							//payment
							checkoutAfterPayment = true;
		    				showPaymentDialog();
						} else {
							checkoutOnlineShoppingCart();
						}
		    		} else {
		    			salesOrder.setStatusId(2);
		    			addSalesOrder();
		    		}
		        }
		     })
		    .setNegativeButton(R.string.general_no, null)
		    .show();
	}
	
	@Override
	public void createActionMenu(){
		// Action Items
		actionMenuItems = new ActionMenuItem[9];
		
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		String privateLabel = mApp.getDevicePrivateLabel();
		int afterCheckoutPaymentType = mApp.getSalesOrderCheckoutPayOption();
		boolean canViewProductPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		
		double taxRate = mApp.getDefaultTaxRate();
		int count = 0;
		
		if(salesOrder != null){
			if(salesOrder.getStatusId() == 1){
				// Discarding asks for confirmation, then deletes the order; the delete result
				// opens the list screen.
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_discard, new View.OnClickListener() {
			    	public void onClick(View v) {
						 new AlertDialog.Builder(SalesOrderActivity.this)
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setTitle(R.string.confirm_delete_salesorder)
						    .setMessage(R.string.confirm_delete_salesorder_message)
						    .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {

						        public void onClick(DialogInterface dialog, int which) {
						            deleteSalesOrder();
						        }
						     })
						    .setNegativeButton(R.string.general_no, null)
						    .show();
			    	}
				});
				
				int addResourceId = getStringId("icon_text_add_product", R.string.icon_text_add_product, privateLabel);
				int addOnlineResourceId = getStringId("icon_text_add_online_product", R.string.icon_text_add_online_product, privateLabel);
				
				int inventoryType = mApp.getSalesOrderInventoryType();
				
				String description = null;
				if(productNameSingular != null && !productNameSingular.isEmpty()){
					description = getResources().getString(R.string.add)+" "+productNameSingular; 
				}
				
				if(salesOrder != null) {
					// At the line item maximum the add action only shows a toast and uses the
					// online label.
					if(mApp.getMaxLineItems() > 0 && salesOrder.getInvoiceItemList().size() >= mApp.getMaxLineItems()){
						actionMenuItems[count++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), addOnlineResourceId,description, new View.OnClickListener() {
					    	public void onClick(View v) {
					    		Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();
					    	}
						});
					} else if(mApp.isDisplayTabsForSalesAddProduct()){
						// With the tabbed picker, the first add action makes the order local (type
						// 1). Inventory type 3 adds a second action that makes it online (type 2).
						actionMenuItems[count++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), addResourceId, description,new View.OnClickListener() {
					    	public void onClick(View v) {
					    		salesOrder.setTypeId(1);
				    			// start a new Activity
				    			Intent intent = new Intent(SalesOrderActivity.this, SalesOrderProductTabActivity.class);
				    			intent.putExtra("salesOrder", salesOrder);
				    			startActivityForResult(intent, PRODUCT_REQUESTCODE);
					    	}
						});
						
						if(inventoryType == 3){
							actionMenuItems[count++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), addOnlineResourceId,description, new View.OnClickListener() {
						    	public void onClick(View v) {
						    		salesOrder.setTypeId(2);
					    			// start a new Activity
					    			Intent intent = new Intent(SalesOrderActivity.this, SalesOrderProductTabActivity.class);
					    			intent.putExtra("salesOrder", salesOrder);
					    			startActivityForResult(intent, PRODUCT_REQUESTCODE);
						    	}
							});
						}
					} else {
						actionMenuItems[count++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), addResourceId, description,new View.OnClickListener() {
					    	public void onClick(View v) {
								Intent intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								startActivityForResult(intent, PRODUCT_REQUESTCODE);
					    	}
						});
					}
				}
				
				if(salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0){
					// This checkout path matches checkoutConfirmation except that it takes payment
					// first without checking price permission.
					actionMenuItems[count++] = new ActionMenuItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), PrivateLabelConstantsBO.CHECKOUT.getName(), R.string.icon_text_checkout, new View.OnClickListener() {
				    	public void onClick(View v) {
				    		new AlertDialog.Builder(SalesOrderActivity.this)
				    		    .setIcon(android.R.drawable.ic_dialog_alert)
				    		    .setTitle(R.string.confirm_checkout)
				    		    .setMessage(R.string.confirm_checkout_message)
				    		    .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {

				    		        public void onClick(DialogInterface dialog, int which) {
				    		            if(salesOrder.getTypeId() == 2){
				    		    			boolean motionFunctionalityFlag = false;
				    		    			if (mApp.isFollowSalesOrderCheckoutFlow()) {
				    		    				checkoutOnlineShoppingCart();
				    		    			} else if (mApp.getSalesOrderCheckoutPayOption() == 2 && salesOrder.getTotal(taxRate) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(taxRate)) {
				    		    				motionFunctionalityFlag = true;
				    		    			} else {
				    		    				checkoutOnlineShoppingCart();
				    		    			}
				    		    			if(motionFunctionalityFlag){
				    		    				checkoutAfterPayment = true;
					    		    			showPaymentDialog();
				    		    			}
				    		    		} else {
				    		    			salesOrder.setStatusId(2);
				    		    			addSalesOrder();
				    		    		}
				    		        }
				    		     })
				    		    .setNegativeButton(R.string.general_no, null)
				    		    .show();
				    	}
					});
				}
				
				// The edit screen gets the forms so it can show the custom fields, and its result
				// replaces salesOrder.
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {
			    	public void onClick(View v) {
						Intent intent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
						intent.putExtra("salesOrder", salesOrder);
						if(workOrderForms != null){
				    		intent.putParcelableArrayListExtra("salesOrderForms", (ArrayList<? extends Parcelable>) workOrderForms);
				    	}
						startActivityForResult(intent, EDIT_REQUESTCODE);
			    	}
				});
				
				if(canViewProductPrice){
					// Pay appears only when the total is positive and not fully paid. Example:
					// total 50, paid 50 shows no pay action.
					if(salesOrder.getTotal(taxRate) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(taxRate)){
						actionMenuItems[count++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay, new View.OnClickListener() {
					    	public void onClick(View v) {
						    	showPaymentDialog();
							}
						});
					}
					
					
					actionMenuItems[count++] = new ActionMenuItem(getDrawableId("doc_pdf", R.drawable.doc_pdf), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_pdf, new View.OnClickListener() {
				    	public void onClick(View v) {
				    		Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
							intent.putExtra("salesOrder", salesOrder);
							intent.putExtra("salesOrderFlowFlag", false);
							startActivityForResult(intent, VIEW_SALES_ORDER_PDF);
						}
					});
				}
				
				// Email is started with the PDF request code, so its result goes through the flow
				// branch of onActivityResult.
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("messages", R.drawable.messages), PrivateLabelConstantsBO.MESSAGES.getName(), R.string.icon_text_send_email, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		Intent intent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
						intent.putExtra("salesOrder", salesOrder);
						intent.putExtra("salesOrderFlowFlag", false);
						startActivityForResult(intent, VIEW_SALES_ORDER_PDF);
						
					}
				});
			} else {
				
				// Orders past status 1 are reloaded from the server id instead of edited.
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		getSalesOrder();
			    	}
				});
				
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		
						MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
						int printerType = mApp.getPrinterType();
			        	Intent intent = null;
						
						if(printerType == 1 || printerType == 2 || printerType == 3){
				        	intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
						} else if(printerType == 4 || printerType == 5 || printerType == 6){
							intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
						} else {
							intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
						}
						if(customerDetails != null){
				    		salesOrder.setCustomer(customerDetails);
				    	}
						intent.putExtra("salesOrder", salesOrder);
				    	intent.putExtra("captureType", 2);
				    	startActivity(intent);
			    	}
				});
				
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		Intent intent = new Intent(SalesOrderActivity.this, DocumentListActivity.class);
			    		intent.putExtra("salesOrder", salesOrder);
						startActivity(intent);
					}
				});
				
				// The add-image action passes captureType 1 and the gallery action passes 2.
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		Intent intent = new Intent(SalesOrderActivity.this, ImageCaptureActivity.class);
		    	    	intent.putExtra("salesOrder", salesOrder);
		    	    	intent.putExtra("captureType", 1);
		    	    	startActivity(intent);
					}
				});
				
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.gallery), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image_from_gallery, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		Intent intent = new Intent(SalesOrderActivity.this, ImageCaptureActivity.class);
		    	    	intent.putExtra("salesOrder", salesOrder);
		    	    	intent.putExtra("captureType",2);
		    	    	startActivity(intent);
					}
				});
				
				if(canViewProductPrice){
					if(salesOrder.getTotal(mApp.getDefaultTaxRate()) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(taxRate)){
						actionMenuItems[count++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay, new View.OnClickListener() {
					    	public void onClick(View v) {
					    		showPaymentDialog();		
							}
						});
					}
					
					if(salesOrder.getTotal(mApp.getDefaultTaxRate()) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(taxRate)){
						actionMenuItems[count++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay, new View.OnClickListener() {
					    	public void onClick(View v) {
					    		showPaymentDialog();		
							}
						});
					}
					
					actionMenuItems[count++] = new ActionMenuItem(getDrawableId("doc_pdf", R.drawable.doc_pdf), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_pdf, new View.OnClickListener() {
				    	public void onClick(View v) {
				    		Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
							intent.putExtra("salesOrder", salesOrder);
							intent.putExtra("salesOrderFlowFlag", false);
							startActivityForResult(intent, VIEW_SALES_ORDER_PDF);
						}
					});
				}
				
				actionMenuItems[count++] = new ActionMenuItem(getDrawableId("messages", R.drawable.messages), PrivateLabelConstantsBO.MESSAGES.getName(), R.string.icon_text_send_email, new View.OnClickListener() {
			    	public void onClick(View v) {
			    		Intent intent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
						intent.putExtra("salesOrder", salesOrder);
						intent.putExtra("salesOrderFlowFlag", false);
						startActivityForResult(intent, VIEW_SALES_ORDER_PDF);
						
					}
				});
				
			}
			
		}
		
		super.createActionMenu();
		
	}
	
	// Discount
	private void addDiscountToEstimate(ParcelableInvoiceDiscount invoiceDiscount) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_DISCOUNT);
		
		invoiceDiscount.setEntityId(salesOrder.getSalesOrderId());
		invoiceDiscount.setEntityTypeId(MobiWorkEntityType.SALES_ORDER.getId());
		invoiceDiscount.setInvoiceId(salesOrder.getInvoiceId());
		
		baseQueryRequestDTO.addAttribute("discount", invoiceDiscount);
		baseAsyncTask.execute(baseQueryRequestDTO);

	}
	
	private void removeDiscountFromSalesOrder(ParcelableInvoiceDiscount invoiceDiscount) {
		// Removing sends the discount with the same order ids filled in, and the result reloads
		// the order.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_DISCOUNT);
		
		invoiceDiscount.setEntityId(salesOrder.getSalesOrderId());
		invoiceDiscount.setEntityTypeId(MobiWorkEntityType.SALES_ORDER.getId());
		invoiceDiscount.setInvoiceId(salesOrder.getInvoiceId());
		
		baseQueryRequestDTO.addAttribute("discount", invoiceDiscount);
		baseAsyncTask.execute(baseQueryRequestDTO);

	}
	
	private void updateInvoiceTax(ParcelableInvoiceTax invoiceTax) {
		// The chosen tax is tied to this order's id and invoice. The result reloads the order with
		// the new rate.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TAX);
		
		invoiceTax.setEntityId(salesOrder.getSalesOrderId());
		invoiceTax.setEntityTypeId(MobiWorkEntityType.SALES_ORDER.getId());
		invoiceTax.setInvoiceId(salesOrder.getInvoiceId());
		
		Log.e("MobiDebug", "in updateInvoiceTax() "+invoiceTax.getRate());
		baseQueryRequestDTO.addAttribute("tax", invoiceTax);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	    // A picked product comes back as "lineItem", with the order type defaulting to 1. Type 1
	    // is added locally, its stock taken (removeFlag true) and the order saved as pending. Type
	    // 2 goes through the cart query. Other types are added only when the order is already type
	    // 3.
	    if(requestCode == PRODUCT_REQUESTCODE){// add product
	    	if(resultCode == RESULT_OK){
	    		if(data.hasExtra("lineItem")){
	    			ParcelableInvoiceItem invoiceItem = data.getParcelableExtra("lineItem");
	    			if(invoiceItem != null){
	    				int salesOrderType = 1;
		    			if(data.hasExtra("salesOrderType")){
		    				salesOrderType = data.getIntExtra("salesOrderType", 1);
		    			}
		    			
		    			if(salesOrderType == 1){
		    				salesOrder.setTypeId(salesOrderType);
		    				salesOrder.getInvoiceItemList().add(invoiceItem);
		    				updateLocalInventory(invoiceItem.getProductId(), invoiceItem.getQuantity(), invoiceItem.getSerialNumbers(), true);
		    				updatePendingSalesOrder();
		    				// showCheckoutDialog is true here, but updateFields only acts on it
		    				// for type 3, so a type 1 add shows no dialog.
		    				updateFields(true, false, false);
		    			} else if(salesOrderType == 2){
		    				salesOrder.getInvoiceItemList().add(invoiceItem);
		    				salesOrder.setTypeId(salesOrderType);
		    				salesOrder.setNewLineItem(invoiceItem);
		    				addToShoppingCart(invoiceItem.getProductId());
		    			} else if(salesOrder.getTypeId() == 3){
		    				salesOrder.getInvoiceItemList().add(invoiceItem);
		    				// Type 3 orders get the item and then the checkout confirmation
		    				// dialog.
		    				updateFields(true, false, false);
		    			}
	    			}
	    		}
	    	}
	    } else if(requestCode == EDIT_REQUESTCODE){// edit
	    	if(resultCode == RESULT_OK){
	    		
	    		if(data.hasExtra("salesOrder")){
	    			// The edited order replaces the current one. A returned checkoutFlag of true,
	    			// set when checkout stopped on an empty required field, resumes checkout.
	    			salesOrder = data.getParcelableExtra("salesOrder");
	    			
	    			if(data.hasExtra("checkoutFlag") ){
		    			if(data.getBooleanExtra("checkoutFlag", true)){
		    				checkoutOnlineShoppingCart();
		    			} else {
		    				updateFields(false, false, false);
		    			}
		    		} else {
		    			updateFields(false, false, false);
		    		}
	    		}
	    		
	    		
	    	}
	    } else if(requestCode == BRAINTREE_PAYMENT_REQUEST_CODE){ // braintree payment
        	// A nonce means the card was charged for the whole balance, so the balance is added to
        	// the paid amount. Example: paid 20, balance 80 gives 100. Type 6 and the nonce are
        	// stored on the order before it is saved and redrawn.
        	String braintreeNonce = getBraintreePaymentResult(resultCode, data);
        	if(braintreeNonce != null){
            	salesOrder.setPaidAmount(salesOrder.getPaidAmount() + salesOrder.getBalance());
            	salesOrder.setPaymentTypeId(6);
            	salesOrder.setCheckNumber(braintreeNonce);
    			
    			updatePendingSalesOrder();
            	updateFields(false, false, false);
            	// A checkout that waited on this payment continues.
            	if(checkoutAfterPayment){
            		checkoutOnlineShoppingCart();
            		checkoutAfterPayment = false;
            	}
        	}
        } else if(requestCode == SIMPLIFY_PAYMENT_REQUEST){ // simplify payment
        	// check if the token is passed, then update backend
        	if ( resultCode == RESULT_OK ) {
        		// The Simplify screen returns a token and the amount charged, defaulting to 0.
        		// Only that amount is added to paid, and the token is stored as check number with
        		// type 6.
        		if(data.hasExtra("scToken")){
        			Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message),Toast.LENGTH_LONG).show();
        			
        			String bridgePayToken = data.getStringExtra("scToken");
        			Double paidAmount = data.getDoubleExtra("amount", 0);
        			
	            	salesOrder.setPaidAmount(salesOrder.getPaidAmount() + paidAmount);
	            	salesOrder.setPaymentTypeId(6);
	            	salesOrder.setCheckNumber(bridgePayToken);
	    			
	    			updatePendingSalesOrder();
	            	updateFields(false, false, false);
	            	if(checkoutAfterPayment){
	            		checkoutAfterPayment = false;
	            		checkoutOnlineShoppingCart();
	            	}
        		}
        	}
        } else if(requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE){
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                
                // Non-blank text is searched as a product and turns scan mode on. A blank scan
                // only shows a toast, and cancelling the scanner turns scan mode off, which ends
                // the rescan loop.
                if (contents != null && contents.trim().length()>0) {
                	currentScanText = contents;
                	getProductList(contents);
                	scanMode = true;
                } else {
            	    Toast toast = Toast.makeText(getApplicationContext(), 
            		        getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT);
            		    toast.show();
                }
            } else {
            	scanMode = false;
            }
        } else if(requestCode == CAPTURE_SALES_ORDER_SIGNATURE || requestCode == SALES_ORDER_PAY || requestCode == PRINT_SALES_ORDER 
        		|| requestCode == VIEW_SALES_ORDER_PDF){
        	// A refreshSalesOrder extra clears the work order refresh and refreshWorkOrder sets
        	// it; refreshSalesOrder wins when both are present. A true flow flag moves on to the
        	// checkout confirmation.
        	if ( resultCode == RESULT_OK && data!=null) {
        		boolean salesOrderFlowFlag = false;
				 if(data.hasExtra("salesOrderFlowFlag") ){
					 salesOrderFlowFlag = data.getBooleanExtra("salesOrderFlowFlag", false);
	    		  }
				 Log.e("MobiDebug", " in salesOrderActivity salesOrderFlowFlag "+salesOrderFlowFlag);
	    		  if(data.hasExtra("refreshSalesOrder") ){
	    			  refreshWorkOrder = false;
	    		  } else if(data.hasExtra("refreshWorkOrder") ){
	    			  refreshWorkOrder = true;
	    		  }
        		if(salesOrderFlowFlag){
    				checkoutConfirmation();
    			}
        	} 
        }
	}
	
	/**
	 * Each remove helper discards one managed dialog, so its next showDialog builds a fresh one
	 * with the current balance.
	 */
	public void removeCashDialog(){
		removeDialog(CASH_PAYMENT_DIALOG_ID);
	}
	
	public void removeCreditPaymentDialog(){
		removeDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
	}
	
	public void removeEftDialog(){
		removeDialog(EFT_PAYMENT_DIALOG_ID);
	}
	
	public void removeWtDialog(){
		removeDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
	}
	
	public void removeCCNoProcessDialog(){
		removeDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
	}
	
	public void removeVoucherDialog(){
		removeDialog(VOUCHER_PAYMENT_DIALOG_ID);
	}
	
	public void removeCheckDialog(){
		removeDialog(CHECK_PAYMENT_DIALOG_ID);
	}
	
	public void removeConfirmPrintDialog(){
		removeDialog(CONFIRM_PRINT_DIALOG);
	}
	
	/**
	 * Rebuilds the custom field section from the default forms that have fields. An order with no
	 * filled fields gets an empty filled form from the form being drawn. The section is hidden
	 * when no such form exists, and generateFormAndFieldMaps refreshes the fieldMap that checkout
	 * validation reads.
	 */
	public void updateDefaultForms(){
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_custom_properties_table);
		
		if(salesOrder != null){
			if(customPropertiesTableLayout != null){
				customPropertiesTableLayout.removeAllViews();
				boolean formFound = false;
				customPropertiesTableLayout.setVisibility(View.VISIBLE);
				
				if(workOrderForms != null){
					
					generateFormAndFieldMaps();
					
					for(ParcelableMobiForm form : workOrderForms){
						if(!form.isDefaultFlag()){
							continue;
						}
						List<?> formFieldList = form.getFieldList();
						
						if(formFieldList != null && formFieldList.size() > 0){
							formFound = true;
							// Each default form with fields draws into the same table from the
							// order's single custom field set.
							if(salesOrder.getCustomFields() != null){
								customPropertiesTableLayout.setVisibility(View.VISIBLE);
								createDefaultForm(salesOrder.getCustomFields(), customPropertiesTableLayout);
							} else {
								ParcelableFilledForm customFields = form.createEmptyFilledForm();
								salesOrder.setCustomFields(customFields);
								customPropertiesTableLayout.setVisibility(View.VISIBLE);
								createDefaultForm(salesOrder.getCustomFields(), customPropertiesTableLayout);
							}
						}
					}
				} 
				if(!formFound){
					customPropertiesTableLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Adds a row with an empty label and an Edit button. The button opens the edit screen without
	 * a request code, so edits made there do not come back to this screen's order.
	 */
	protected void createEditSalesOrder(TableLayout salesOrderTableLayout) {
		TableRow row = new TableRow(this);
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 10, 10, 10);
        
        row.setWeightSum(1f);
        
        row.setLayoutParams(lp);
        
    	// add header labels
        TextView nameCell = new TextView(this);
        nameCell.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                0.65f));
        nameCell.setText("");
        nameCell.setTextAppearance(this, R.style.formHeaderAppearance);
        row.addView(nameCell);
        
        Button editSalesButton = new Button(this);
        editSalesButton.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                0.35f));
        editSalesButton.setText("Edit");
        row.addView(editSalesButton);
        
        editSalesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
				intent.putExtra("salesOrder", salesOrder);
				startActivity(intent);
			}
		});
        salesOrderTableLayout.addView(row);
	}
	
	protected void showPaymentDialog() {
		// Lists the application's payment types, or cash and check when it has none. Rows are
		// added in list order so the handler can match positions. Skip continues a checkout that
		// was waiting on payment.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pick_payment_method));
		
		final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		paymentTypes = mApp.getPaymentTypeList();
		
		if(paymentTypes == null || paymentTypes.size() <= 0){
			paymentTypes = new ArrayList<ParcelablePaymentType>();
			paymentTypes.add(new ParcelablePaymentType(4)); // add cash
			paymentTypes.add(new ParcelablePaymentType(5)); // add check
		}
		
		if(paymentTypes != null && paymentTypes.size() > 0){
			
			Iterator<ParcelablePaymentType> it = paymentTypes.iterator();// Get an iterator
			
			ParcelablePaymentType item;
			while(it.hasNext()){
				item = it.next();
				
				if(item != null){
					// Each label is looked up through paymentMethodNameMap by type id.
					adapter.add(new AdapterItem(item.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(item.getPaymentTypeId()))));
				}
			}
		}
	
		// The cancel button shares the handler, whose negative button index is ignored by its
		// clicked >= 0 check.
		builder.setAdapter(adapter,
                new PaymentDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),new PaymentDialogButtonClickHandler()).create();
		builder.setNegativeButton(getResources().getString(R.string.general_skip), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(checkoutAfterPayment){
					checkoutOnlineShoppingCart();
		    		checkoutAfterPayment = false;
				}
				
			}
		});
        builder.show();
	}
	
	public double getDefaultTaxRate(){
		// Starts from the application default raised to at least 0. An order-specific rate above
		// zero replaces it. Example: default -1 and order rate 0 give 0; default 7.5 and order
		// rate 8.25 give 8.25.
		double taxRate = ((MobiWorkAndroidApplication) getApplication()).getDefaultTaxRate();
		
		if(taxRate < 0){
			taxRate = 0;
		}
		
		if(salesOrder != null && salesOrder.getSalesTaxRate() > 0){
			taxRate = salesOrder.getSalesTaxRate();
		}
		
		return taxRate;
	}
	
	/**
	 * Maps a picked row to a payment action by walking paymentTypes to the clicked position. Each
	 * type id opens its dialog, starts a card processor, or for pay later continues a pending
	 * checkout.
	 */
	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public PaymentDialogButtonClickHandler() {
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// List rows arrive as zero or more, while dialog buttons arrive negative, so the
			// cancel button does nothing here.
			if(clicked >= 0){
				if(paymentTypes != null && paymentTypes.size() > 0){
					Iterator<ParcelablePaymentType> it = paymentTypes.iterator();// Get an iterator
					
					int position = 0;
					ParcelablePaymentType item;
					while(it.hasNext()){
						item = it.next();
						if(clicked == position){// if the position is equal
							switch(item.getPaymentTypeId()){
							case 4: // cash
								showDialog(CASH_PAYMENT_DIALOG_ID);
								break;
							case 5: // check
								showDialog(CHECK_PAYMENT_DIALOG_ID);
								break;
							case 9: // customer credit
								showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
								break;
							case 7: // eft
								showDialog(EFT_PAYMENT_DIALOG_ID);
								break;
							case 3: // credit card, not processed
								showDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
								break;	
							case 10: // voucher
								showDialog(VOUCHER_PAYMENT_DIALOG_ID);
								break;
							case 8: // wire transfer
								showDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
								break;
							case 6: // credit card
								// processor 3 is Braintree, 2 is Simplify; anything else falls back to Braintree
								if(creditCardPaymentProcessorType == 3){
									getBrainTreeClientToken();
								} else if(creditCardPaymentProcessorType == 2){
									Intent intent = new Intent(SalesOrderActivity.this, AddSimplifyPaymentActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									
									startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);
								} else {
									getBrainTreeClientToken();
								}
								break;	
							// Pay later records nothing. It only continues a checkout waiting on
							// payment.
							case 99: // pay later
								if(checkoutAfterPayment){
									checkoutOnlineShoppingCart();
						    		checkoutAfterPayment = false;
								}
								break;
							default:
								break;
							}
							break;
						}
						
						position++;
					}
				}
			}
		}
    }
	
	/**
	 * Offers edit at position 0 and delete at position 1. The handler goes by position, not by the
	 * item ids given to the adapter.
	 */
	protected void showSalesItemMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		
		final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		adapter.add(new AdapterItem(2L, getResources().getString(R.string.sales_order_item_edit)));
		adapter.add(new AdapterItem(1L, getResources().getString(R.string.sales_order_item_delete)));
	
		builder.setAdapter(adapter,
                new ShowMenuDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),new ShowMenuDialogButtonClickHandler()).create();
        builder.show();
	}
	
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public ShowMenuDialogButtonClickHandler() {
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Acts only when an item was picked. Online deletes send the item as the new line item
			// with a cart delete; other types delete locally, give the stock back and redraw.
			if(currentInvoiceItem != null){
				if(clicked == 0){// edit
					showDialog(EDIT_PRODUCT_DIALOG_ID);
				} else if(clicked == 1){// delete
					if(salesOrder.getTypeId() == 2){
						salesOrder.setNewLineItem(currentInvoiceItem);
		    			deleteShoppingCart(currentInvoiceItem.getProductId());
		    		} else {// else just delete item
		    			deleteInvoiceItemFromSalesOrder(currentInvoiceItem);
		    			updateFields(false, false, false);
		    		}
				}
			}
    	}
	}
	
	public void removeProductDialog(){
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}
	
	/**
	 * Lists the client's configured discounts in vector order. DiscountClickHandler relies on that
	 * order when it matches the clicked position.
	 */
	protected void showDiscountDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_discount));
		
		final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		
		Vector clientDiscount = null;
		
    	clientDiscount = mApp.getClientDiscountList();
		
		if(clientDiscount != null && clientDiscount.size() > 0){
			for(int i=0;i<clientDiscount.size(); i++){
				ClientDiscountDTO discount = (ClientDiscountDTO)clientDiscount.get(i);
				adapter.add(new AdapterItem(discount.getClientDiscountId(), discount.getDiscountName()));
			}
		} 
		
		builder.setAdapter(adapter,
	                new DiscountClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),new DiscountClickHandler()).create();
	        builder.show();
	}
	
	/**
	 * Each tax is labelled with its name and rate, for example "State 6.5%", in the order of the
	 * application's tax list.
	 */
	protected void showTaxDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_tax));
		
		final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
		
		Vector salesTaxList = null;
		
    	salesTaxList = mApp.getSalesTaxList();
		
		if(salesTaxList != null && salesTaxList.size() > 0){
			for(int i=0;i<salesTaxList.size(); i++){
				SalesTaxDTO item = (SalesTaxDTO)salesTaxList.get(i);
				adapter.add(new AdapterItem(item.getSalesTaxId(), item.getSalesTaxName()+" "+item.getRate()+"%"));
			}
		} 
		
		builder.setAdapter(adapter,
	                new SalesTaxClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),new SalesTaxClickHandler()).create();
        builder.show();
	}
	
	private class SalesTaxClickHandler implements DialogInterface.OnClickListener {

		public SalesTaxClickHandler() {
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Reads the tax list again and turns the row at the clicked position into an invoice
			// tax with rate, name and id, then sends it. Negative clicks from the cancel button
			// are ignored.
			MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
			if(clicked >= 0){
				Vector itemList = mApp.getSalesTaxList();
				if(itemList != null && itemList.size() > 0){
					for(int i=0;i<itemList.size(); i++){
						if(clicked == i){
							SalesTaxDTO item = (SalesTaxDTO)itemList.get(i);
							ParcelableInvoiceTax invoiceTax = new ParcelableInvoiceTax();
							invoiceTax.setRate(item.getRate());
							invoiceTax.setSalesTaxName(item.getSalesTaxName());
							invoiceTax.setSalesTaxId(item.getSalesTaxId());
							
							updateInvoiceTax(invoiceTax);
						}
					}
				}
			}
    	}
    }
	
	private class DiscountClickHandler implements DialogInterface.OnClickListener {

		public DiscountClickHandler() {
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Reads the discount list again and copies the amount, name and type of the entry at
			// the clicked position into a new invoice discount, which is sent. The cancel button's
			// negative index is ignored.
			MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
			if(clicked >= 0){
				Vector clientDiscountList = mApp.getClientDiscountList();
				if(clientDiscountList != null && clientDiscountList.size() > 0){
					for(int i=0;i<clientDiscountList.size(); i++){
						if(clicked == i){
							ClientDiscountDTO clientDiscount = (ClientDiscountDTO)clientDiscountList.get(i);
							ParcelableInvoiceDiscount invoiceDiscount = new ParcelableInvoiceDiscount();
							invoiceDiscount.setDiscount(clientDiscount.getDiscount());
							invoiceDiscount.setDiscountName(clientDiscount.getDiscountName());
							invoiceDiscount.setDiscountType(clientDiscount.getDiscountType());
							
							addDiscountToEstimate(invoiceDiscount);
						}
					}
				}
			}
    	}
    }
}
