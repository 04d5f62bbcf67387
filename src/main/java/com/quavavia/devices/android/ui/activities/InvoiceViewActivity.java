/*
 * Shows one invoice, lets the user change its line items, discounts, tax and notes, and starts
 * payment, printing, PDF, signature and email screens for it. createUI reads the launch extras and
 * asks for the invoice details through a BaseAsyncTask. Every such request returns through
 * updateFields(BaseQueryResultsDTO), which switches on the query type, usually replaces the shared
 * invoice field, and calls updateFields(boolean) to rebuild the views, footer buttons and action
 * menu. Item additions, edits and deletions change only the in-memory invoice until saveInvoice
 * sends an add or edit request. Screens started for a result come back through onActivityResult,
 * which refreshes, re-renders or finishes.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class InvoiceViewActivity extends FormViewBaseActivity {

	private static final String LOG_TAG = "com.quavavia.devices.android.ui.activities.InvoiceViewActivity";

	/**
	 * Request codes for startActivityForResult and ids for showDialog. onActivityResult and
	 * onCreateDialog match on these exact values, so a new code must not repeat one already used
	 * for the same purpose.
	 */
	private static final int EDIT_REQUESTCODE = 1960;
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1955;
	private static final int CONFIRM_PRINT_DIALOG = 1969;
	private static final int INVOICE_PRINT = 1970;
	private static final int INVOICE_PAY = 1971;
	private static final int PAY_INVOICE = 1961;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	private static final int ITEM_MENU_DIALOG_ID = 1957;
	private static final int INVOICE_NOTE_DIALOG_ID = 1963;
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;
	private static final int CAPTURE_SIGNATURE = 1965;
	private static final int VIEW_INVOICE_PDF = 1967;
	private static final int NEW_CAPTURE_SIGNATURE = 1968;
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1964;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1966;

	/**
	 * Invoice id from the "invoiceId" extra, or the type-1 entry of a work order billing result.
	 * createUI uses it only when no parcelable invoice with a positive id was passed.
	 */
	private long invoiceId;
	private TextView invoiceIdText;
	private TextView invoiceStatusText;
	private TextView invoiceDateText;
	private TextView invoiceDueDateText;
	private TextView taxText;
	private TextView totalAmount;
	private TextView paidAmount;
	private TextView balanceAmountText;
	private TextView costAmountText;
	private TextView invoiceTermsText;
	private TextView customerText;
	private TextView addressText;
	private TextView taxAmount;
	private ImageView editTax;

	private ListView listView;
	private Button editButton;
	private Button moreButton;
	private ScrollView parentScroll;

	/**
	 * The invoice every view and request works from. Details, add, edit, note and tax results
	 * replace it whole. Local item edits change it in place, so those changes exist only here
	 * until saveInvoice sends them.
	 */
	private ParcelableInvoice invoice;
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	private TableLayout invoiceTable;
	private TableLayout invoiceViewCostTable;
	private TableLayout invoiceDiscountTable;
	private LinearLayout itemListLayout;
	private TextView noteText;
	private TableRow addressRow;
	private TableLayout noteTable;

	/**
	 * Maps payment type id to a string resource. showPaymentDialog labels each payment type
	 * through this map, so every type id the application can return needs an entry here.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
	private String currencySymbol;
	private String productSingularName;
	/**
	 * Status id n is shown with entry n-1. For example, status 3 shows invoice_view_status_3.
	 * updateFields leaves the status text unchanged for ids outside 1 to 5.
	 */
	private int[] invoiceStatusStringArray = new int[] { R.string.invoice_view_status_1, R.string.invoice_view_status_2, R.string.invoice_view_status_3,
			R.string.invoice_view_status_4, R.string.invoice_view_status_5 };
	/**
	 * Item chosen by a row click or a context menu. The edit dialog reads it when built and writes
	 * the user's changes straight into it, so it must be set before EDIT_PRODUCT_DIALOG_ID is
	 * shown.
	 */
	private ParcelableInvoiceItem currentInvoiceItem = null;
	/**
	 * Starts with ids 4 and 5. showPaymentDialog replaces it with the application's list, and
	 * PaymentDialogButtonClickHandler picks the entry by list position, so the dialog rows and
	 * this list must keep the same order.
	 */
	private List<ParcelablePaymentType> paymentTypes;
	/**
	 * True while checkout waits for a payment: pay option 3 with a positive total and balance. It
	 * blocks the checkout save, is sent to the payment screen as payBeforeCheckoutOption, and is
	 * cleared when PAY_INVOICE returns RESULT_OK.
	 */
	private boolean checkoutAfterPayment = false;
	/**
	 * Passed as the second argument to hasAccessTo when the footer, the action menu and the price
	 * and cost visibility are built.
	 */
	private boolean serviceConnectionWorkOrder = false;
	/**
	 * Read once in createUI. The value 2 opens AddSimplifyPaymentActivity for card payments. Every
	 * other value requests a Braintree client token.
	 */
	private int creditCardPaymentProcessorType = 0;
	private String brainTreeClientToken;
	/**
	 * Copied into the serial numbers of an item added from a scan when the matched product has
	 * serial numbers.
	 */
	private String currentScanText = "";
	/**
	 * Work order id sent with add, edit and card payment requests. It is taken from the invoice
	 * extra first and then overwritten by the workOrder extra when that is present.
	 */
	private long workOrderId;

	@Override
	public void createUI() {
		// createUI sets the title and layout, reads the extras, fills the payment label map,
		// requests the invoice details and renders what is already known. The details request is
		// asynchronous, so the first render may show only the parcelable invoice or nothing.
		title = getResources().getString(R.string.invoice_title);
		layoutId = R.layout.invoice_view;

		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		boolean payImmediately = false;
		if (extras != null) {
			if (extras.containsKey("invoice")) {
				invoice = (ParcelableInvoice) extras.getParcelable("invoice");
				workOrderId = invoice.getWorkOrderId();
				// The shorter title applies only when a parcelable invoice is passed.
				title = getResources().getString(R.string.invoice_short_title);
			}
			if (extras.containsKey("invoiceId")) {
				invoiceId = extras.getLong("invoiceId");
			}
			if (extras.containsKey("workOrder")) {
				workOrder = extras.getParcelable("workOrder");
				if (workOrder != null) {
					// This runs after the invoice extra, so the work order's id wins when both
					// extras are given.
					workOrderId = workOrder.getWorkOrderId();
					if (workOrder.isServiceConnectionWorkOrder()) {
						serviceConnectionWorkOrder = true;
					}
				}
			}
			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
			}

			if (extras.containsKey("invokePay")) {
				payImmediately = extras.getBoolean("invokePay");
			}
		}

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		// Singular display name for products. createButtons and createActionMenu build the "Add
		// <name>" label from it when it is not empty.
		productSingularName = application.getEntitySingular(MobiWorkEntityType.PRODUCT.getId());

		// payment type id -> display name
		paymentMethodNameMap.put(4, R.string.payment_method_cash);
		paymentMethodNameMap.put(5, R.string.payment_method_check);
		paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
		paymentMethodNameMap.put(2, R.string.payment_method_paypal);
		paymentMethodNameMap.put(1, R.string.payment_method_retainer);
		paymentMethodNameMap.put(99, R.string.payment_method_paylater);
		paymentMethodNameMap.put(7, R.string.payment_method_eft);
		paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
		paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
		paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
		paymentMethodNameMap.put(10, R.string.payment_method_creditcard_noprocess);

		paymentTypes = new ArrayList<ParcelablePaymentType>();
		paymentTypes.add(new ParcelablePaymentType(4));
		paymentTypes.add(new ParcelablePaymentType(5));

		// A parcelable invoice with a positive id takes precedence over the bare invoiceId extra.
		// An unsaved invoice, with id 0 or less, sends no request and is shown as passed.
		if (invoice != null && invoice.getInvoiceId() > 0) {
			getInvoice(invoice.getInvoiceId());
		} else if (invoiceId > 0) {
			getInvoice(invoiceId);
		}

		// If only invoiceId was given, invoice is still null here, so this call renders nothing
		// and payImmediately has no effect. The screen fills in when the details result calls
		// updateFields(false).
		updateFields(payImmediately);
		
    	useNaturalOrientation = true;
    
		creditCardPaymentProcessorType = application.getCreditCardProcessorType(); 
	}

	/**
	 * Requests the work order's billing entries. The QUERY_GET_WORKORDER_BILLING branch of
	 * updateFields picks the type-1 entry as the invoice and fetches it. workOrder must be
	 * non-null when this is called.
	 */
	public void getWorkOrderBilling() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_BILLING);
		queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequest);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.invoice_item_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		switch (item.getItemId()) {
		case R.id.invoice_item_edit:
			boolean canViewProductPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
			if (!application.hasAccessTo(ActionTypeBO.EDIT_INVOICE_ITEM) || !canViewProductPrice) {
				Toast.makeText(InvoiceViewActivity.this, getResources().getString(R.string.no_edit_invoiceitem_access), Toast.LENGTH_SHORT).show();
			} else {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				currentInvoiceItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(info.position);
				// The managed dialog reads currentInvoiceItem only when it is built, which is why
				// every close path calls removeDialog.
				showDialog(EDIT_PRODUCT_DIALOG_ID);
			}
			break;
		case R.id.invoice_item_delete:
			if (!application.hasAccessTo(ActionTypeBO.DELETE_INVOICE_ITEM)) {
				Toast.makeText(InvoiceViewActivity.this, getResources().getString(R.string.no_delete_invoiceitem_access), Toast.LENGTH_SHORT).show();
			} else {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				ParcelableInvoiceItem invoiceItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(info.position);

				deleteInvoiceItem(invoiceItem);
				updateFields(false);
			}
			break;
		}

		return true;
	}

	/**
	 * deleteInvoiceItem rebuilds the item list without each item that has the same product id and
	 * quantity as the given one. For example, with two lines of product 42 at quantity 1 and one
	 * at quantity 2, deleting a quantity-1 line drops both quantity-1 lines and keeps the other.
	 * Only the local invoice changes; the server sees it on the next save.
	 */
	private void deleteInvoiceItem(ParcelableInvoiceItem invoiceItem) {

		if (invoiceItem != null) {
			List<ParcelableInvoiceItem> newInvoiceItemList = new ArrayList<ParcelableInvoiceItem>();
			if (invoice != null) {
				if (invoice.getInvoiceItemList() != null) {
					Iterator<ParcelableInvoiceItem> it = invoice.getInvoiceItemList().iterator();
					while (it.hasNext()) {
						ParcelableInvoiceItem item = it.next();
						boolean deleteInvoiceItem = (item.getProductId() == invoiceItem.getProductId() && item.getQuantity() == invoiceItem.getQuantity()) ? true
								: false;
						if (!deleteInvoiceItem) {
							newInvoiceItemList.add(item);
						}
					}
				}
				// An invoice that had no item list gets an empty one here, so later add calls on
				// getInvoiceItemList find a list.
				invoice.setInvoiceItemList(newInvoiceItemList);
				updateFields(false);
			}
		}
	}

	/**
	 * Delete the invoice
	 */
	private void deleteInvoice() {
		// The QUERY_DELETE_INVOICE result finishes the activity without calling setResult.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_INVOICE);
		queryRequest.addAttribute("invoiceId", invoice.getInvoiceId());

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequest);
	}

	/**
	 * Get the invoice details
	 */
	private void getInvoice(long invoiceId ) {
		// Ids of 0 or less belong to unsaved invoices, so no request is sent. The details result
		// replaces invoice and re-renders.
		if (invoiceId > 0) {
			BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_INVOICE_DETAILS);
			queryRequest.addAttribute("invoiceId", invoiceId);

			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
			baseAsyncTask.execute(queryRequest);
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		boolean canViewProductPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_INVOICE_DETAILS) {
			ObjectQueryResultsDTO<ParcelableInvoice> invoiceQueryResult = (ObjectQueryResultsDTO<ParcelableInvoice>) queryResult;
			invoice = invoiceQueryResult.getObj();
			
			// refresh fields with fresh data
			updateFields(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST ||
				queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST	) {
			// Kept in the inherited queryResult field before the list is read.
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryDTO = (ListQueryResultsDTO) queryResult;

			@SuppressWarnings("unchecked")
			List<ParcelableProduct> productList = listQueryDTO.getList();
			// A scan search adds an item only when exactly one product matches. That item gets
			// quantity 1 and the product's cost, price and names. Two or more matches, and also
			// none, only show a toast.
			if (productList != null && productList.size() == 1) {
				ParcelableProduct product = productList.get(0);

				ParcelableInvoiceItem item = new ParcelableInvoiceItem();
				item.setProductId(product.getProductId());
				item.setCost(product.getCost());
				item.setName(product.getName());
				item.setCategory(product.getCategoryName());
				item.setBrand(product.getBrand());
				item.setQuantity(1.0);
				item.setPrice(product.getPrice());
				if (product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0) {
					item.setSerialNumbers(currentScanText);
				}
				// Type 2 is the same item type onActivityResult stamps on items from the product
				// picker.
				item.setInvoiceItemTypeId(2);

				// Added to the local list only; saveInvoice sends it.
				invoice.getInvoiceItemList().add(item);
				updateFields(false);
			} else if (productList != null && productList.size() > 1) {
				Toast.makeText(InvoiceViewActivity.this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(InvoiceViewActivity.this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_INVOICE) {

			// After a save the server copy replaces the local invoice, and then one follow-up step
			// runs. The application options are tried in this order: signature capture, PDF view,
			// new signature capture, pay screen, print, email. The pay screen needs pay option 2,
			// ADD_PAYMENT and visible prices. If none applies, the activity finishes with
			// refreshWorkOrder.
			ObjectQueryResultsDTO<ParcelableInvoice> invoiceQueryResult = (ObjectQueryResultsDTO<ParcelableInvoice>) queryResult;
			invoice = invoiceQueryResult.getObj();
			updateFields(false);
			if (application.isWorkOrderSignatureOption()) {
				Intent intent = new Intent(InvoiceViewActivity.this, InvoiceCaptureSignatureActivity.class);
				intent.putExtra("invoice", invoice);
				if (workOrder != null) {
					intent.putExtra("workOrder", workOrder);
				}
				if (workOrderForms != null) {
					intent.putParcelableArrayListExtra("invoiceForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
				}
				// The CAPTURE_SIGNATURE result stores the signature on the invoice and then opens
				// the PDF view.
				startActivityForResult(intent, CAPTURE_SIGNATURE);
			} else if (application.isShowInvoicePdfOptionAfterCheckout()) {
				Intent intent = new Intent(InvoiceViewActivity.this, InvoicePdfActivity.class);
				intent.putExtra("invoice", invoice);
				if (workOrder != null) {
					intent.putExtra("workOrder", workOrder);
				}				
				intent.putExtra("invoiceFlowFlag", true);
				
				startActivityForResult(intent, VIEW_INVOICE_PDF);
			} else if (application.isCaptureInvoiceSignatureOptionAfterCheckout()) {
				Intent intent = new Intent(InvoiceViewActivity.this, NewInvoiceCaptureSignatureActivity.class);
				intent.putExtra("invoice", invoice);
				if (workOrder != null) {
					intent.putExtra("workOrder", workOrder);
				}
				intent.putExtra("invoiceFlowFlag", true);
				
				if (workOrderForms != null) {
					intent.putParcelableArrayListExtra("invoiceForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
				}
				startActivityForResult(intent, NEW_CAPTURE_SIGNATURE);
			} else if ((application.getWorkOrderInvoiceCheckoutPayOption() == 2)
					&& (application.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && canViewProductPrice)) {
				Intent intent = new Intent(InvoiceViewActivity.this, InvoicePayActivity.class);
				intent.putExtra("invoice", invoice);
				if (workOrder != null) {
					intent.putExtra("workOrder", workOrder);
				}
				intent.putExtra("invoiceFlowFlag", true);				
				startActivityForResult(intent, INVOICE_PAY);
			} else {
				if (application.isPrintInvoiceOptionAfterCheckout()) {
					// INVOICE_PRINT makes goPrint pass invoiceFlowFlag and wait for a result,
					// which the shared branch of onActivityResult handles.
					goPrint(INVOICE_PRINT);
				} else if (application.isSendInvoiceEmailOptionAfterCheckout()) {
					Intent intent = new Intent(InvoiceViewActivity.this, EntityEmailActivity.class);
					if (workOrder != null) {
						intent.putExtra("workOrder", workOrder);
					}					
					intent.putExtra("invoice", invoice);
					intent.putExtra("invoiceFlowFlag", true);
					// The email screen reuses VIEW_INVOICE_PDF, so its refreshWorkOrder reply also
					// ends this activity.
					startActivityForResult(intent, VIEW_INVOICE_PDF);
				} else {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					// The extra is added to the same Intent object that setResult was given.
					intent.putExtra("refreshWorkOrder", true);
					finish();

				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT) {
			// refresh invoice details
			getInvoice(invoice.getInvoiceId());
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			// A non-empty Braintree client token starts the card flow for invoice.getBalance(),
			// which is the balance stored on the invoice, not the locally calculated one. A
			// missing or empty token shows the same failure toast in both cases.
			ObjectQueryResultsDTO<ParcelableString> clientTokenQueryResult = (ObjectQueryResultsDTO<ParcelableString>) queryResult;
	    	if(clientTokenQueryResult != null && clientTokenQueryResult.getObj() != null) {
	    		brainTreeClientToken = clientTokenQueryResult.getObj().getStr();
	    		if (brainTreeClientToken != null && !brainTreeClientToken.isEmpty()) {
	    			// The description is the invoice text plus " - " and the work order number
	    			// when a work order is known.
	    			String itemDescription = getResources().getString(R.string.work_order_invoice_text) + (workOrder != null ? " - " + workOrder.getWorkOrderNumber() : "");
	    			goToBraintreePayment(brainTreeClientToken, itemDescription, invoice.getBalance(), getResources().getString(R.string.sales_order_pay_text), BRAINTREE_PAYMENT_REQUEST_CODE);
	    			
	    		} else {
	    			Toast.makeText(InvoiceViewActivity.this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
	    		}
	    	} else {
    			Toast.makeText(InvoiceViewActivity.this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
	    	}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE_NOTE) {
			// The note result carries the whole updated invoice, so it replaces the local one.
			invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO<?>) queryResult).getObj();
			updateFields(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_DISCOUNT) {
			// The toast appears only when the server returns the new discount. The invoice is
			// fetched again in both cases, so totals always come from the server.
			ObjectQueryResultsDTO<ParcelableInvoiceDiscount> discountQueryResults = (ObjectQueryResultsDTO<ParcelableInvoiceDiscount>) queryResult;
			
			ParcelableInvoiceDiscount newDiscount = discountQueryResults.getObj();
			if (newDiscount != null) {
				Toast.makeText(this, getResources().getString(R.string.discount_added_successfully), Toast.LENGTH_SHORT).show();
			}
			
			// refresh invoice details
			getInvoice(invoice.getInvoiceId());		
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_REMOVE_DISCOUNT) {
			ObjectQueryResultsDTO<ParcelableInvoiceDiscount> discountQueryResults = (ObjectQueryResultsDTO<ParcelableInvoiceDiscount>) queryResult;
			
			ParcelableInvoiceDiscount oldDiscount = discountQueryResults.getObj();
			if (oldDiscount != null) {
				Toast.makeText(this, getResources().getString(R.string.discount_removed_successfully), Toast.LENGTH_SHORT).show();
			}
			
			// refresh invoice details
			getInvoice(invoice.getInvoiceId());		
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TAX) {
			// A returned invoice is used directly. A null result falls back to fetching the
			// details, so the tax shown always matches the server.
			ObjectQueryResultsDTO<ParcelableInvoice> taxQueryResults = (ObjectQueryResultsDTO<ParcelableInvoice>) queryResult;
			
			ParcelableInvoice updatedInvoice = taxQueryResults.getObj();
			if (updatedInvoice != null) {
				Toast.makeText(this, getResources().getString(R.string.tax_updated_successfully), Toast.LENGTH_SHORT).show();
				invoice = updatedInvoice;
				
				updateFields(false);
			} else {
				getInvoice(invoice.getInvoiceId());
			}					
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_BILLING) {
			// Each billing entry of type 1 sets invoiceId and starts its own details request. With
			// several such entries the last response to arrive decides what is shown. The
			// updateFields(false) below runs at once with the invoice already held.
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryDTO = (ListQueryResultsDTO) queryResult;

			@SuppressWarnings("unchecked")
			List<ParcelableBalanceSheetItem> billingItemList = listQueryDTO.getList();
			if (billingItemList != null) {
				Iterator<ParcelableBalanceSheetItem> it = billingItemList.iterator();
				while (it.hasNext()) {
					ParcelableBalanceSheetItem item = it.next();
					// get the invoice
					if (item.getTypeId() == 1) {
						invoiceId = item.getBalanceSheetItemId();
						getInvoice(invoiceId);
					}
				}
			}
			updateFields(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_INVOICE) {
			// A deleted invoice has nothing left to show.
			finish();
		} else {
			// Any other query type re-renders with the current data.
			updateFields(false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_order_edit_product_dialog);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();				
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;

			MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

			// Used for the per-item tax and price-plus-tax lines. It is the invoice's own rate
			// when that is positive, else the application default.
			final double taxRate = getDefaultTaxRate();
			final String currencySymbol = application.getCurrencySymbol();

			TextView productNameView = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			final ImageView productImageView = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
			TextView taxView = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
			TextView categoryView = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
			TableLayout productSerialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
			TextView qtyInStockView = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
			TextView pricePlusTaxView = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
			TableRow rebatePercentRow = (TableRow) dialog.findViewById(R.id.rebate_row);
			TableRow rebateAmountRow = (TableRow) dialog.findViewById(R.id.rebate_amount_row);

			TextView skuText = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
			TableRow itemDescRow = (TableRow) dialog.findViewById(R.id.invoice_item_desc_row);

			final EditText descText = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);
			TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			final EditText priceText = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);

			final EditText rebatePercentText = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
			final EditText rebateAmountText = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate_amount);

			final EditText qtyText = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);

			// The price row is shown unless CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE applies, and it
			// is editable only with CAN_EDIT_SALES_ITEM_PRICE.
			boolean canUpdateItemPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			// Signed decimals are allowed, so negative quantities and rebates can be typed.
			qtyText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			rebatePercentText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

			productImageView.setVisibility(View.GONE);

			int decimalPrecision = application.getCurrencyDecimalPrecision();

			if (currentInvoiceItem != null) {
				productNameView.setText(currentInvoiceItem.getName());

				if (currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0) {
					categoryView.setText(currentInvoiceItem.getCategory());
				}

				if (currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0) {
					descText.setText(currentInvoiceItem.getDesc());
				}

				if (currentInvoiceItem.getSku() != null)
					skuText.setText(currentInvoiceItem.getSku());

				taxView.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentInvoiceItem.getPriceTax(taxRate), decimalPrecision));
				pricePlusTaxView.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentInvoiceItem.getPricePlusTax(taxRate), decimalPrecision));
				qtyInStockView.setText("" + currentInvoiceItem.getQuantity());
				qtyText.setText("" + currentInvoiceItem.getQuantity());
				// The price text is filled even when the row is hidden or disabled. The save
				// handler then writes back the same price instead of 0.
				priceText.setText("" + currentInvoiceItem.getPrice());

				if (canUpdateItemPrice) {
					priceRow.setVisibility(View.VISIBLE);
					if (application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
						priceText.setEnabled(true);
					} else {
						priceText.setEnabled(false);
					}
				} else {
					priceRow.setVisibility(View.GONE);
				}

				// Rebate percent and amount are shown filled only when the item already carries a
				// positive value.
				if (currentInvoiceItem.getRebatePercent() > 0) {
					rebatePercentRow.setVisibility(View.VISIBLE);
					rebatePercentText.setText("" + currentInvoiceItem.getRebatePercent());
				} else {
					rebatePercentText.setVisibility(View.GONE);
				}

				if (currentInvoiceItem.getRebate() > 0) {
					rebateAmountRow.setVisibility(View.VISIBLE);
					rebateAmountText.setText("" + currentInvoiceItem.getRebate());
				} else {
					rebateAmountText.setVisibility(View.GONE);
				}
			}

			Button addButton = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
			Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
			// Save writes quantity, both rebates, price and description straight into
			// currentInvoiceItem. Text that getDoubleValue cannot parse becomes 0, so a quantity
			// of "abc" saves as 0. The dialog is then removed and the screen re-rendered. Nothing
			// reaches the server until saveInvoice.
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ParcelableInvoiceItem item = currentInvoiceItem;
					item.setQuantity(StringUtil.getDoubleValue(qtyText.getText().toString(), 0));

					double rebatePercent = StringUtil.getDoubleValue(rebatePercentText.getText().toString(), 0);
					double rebate = StringUtil.getDoubleValue(rebateAmountText.getText().toString(), 0);

					item.setRebatePercent(rebatePercent);
					item.setRebate(rebate);

					item.setPrice(StringUtil.getDoubleValue(priceText.getText().toString(), 0));

					item.setDesc(descText.getText().toString());

					removeProductDialog();
					updateFields(false);
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeProductDialog();

				}
			});

			// Back-press and outside-tap cancels also remove the dialog, for the same rebuild
			// reason as the buttons.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					removeProductDialog();
				}
			});
			break;
		case CONFIRM_PRINT_DIALOG:
			// Print confirmation sized to 6/7 of the display width and 3/5 of its height, in
			// integer math. A 1080x1920 display gives 925x1152.
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.invoice_print_dialog);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dialog.getWindow().setLayout(6 * width / 7, 3 * height / 5);

			TextView printMessage = (TextView) dialog.findViewById(R.id.invoice_print_dlg_message);

			Button printButton = (Button) dialog.findViewById(R.id.invoice_print);
			Button printCancelButton = (Button) dialog.findViewById(R.id.invoice_print_cancel);

			printButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Request code 0 makes goPrint start the printer screen without waiting for a
					// result.
					goPrint(0);
				}
			});

			printCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeConfirmPrintDialog();
				}
			});

			break;
		case INVOICE_NOTE_DIALOG_ID:
			// Same sizing as the print dialog. prepareInvoiceNoteDialog wires its buttons.
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.invoice_note_dialog);
			WindowManager wm1 = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display1 = wm1.getDefaultDisplay();
			int width1 = display1.getWidth();
			int height1 = display1.getHeight();
			dialog.getWindow().setLayout(6 * width1 / 7, 3 * height1 / 5);

			prepareInvoiceNoteDialog(dialog);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Finds the views again on every call, then rebuilds the item rows, totals, notes, discounts,
	 * custom forms, footer and action menu from invoice. It does nothing while invoice is null.
	 * goPayment opens the payment picker after the rebuild.
	 */
	public void updateFields(boolean goPayment) {
		invoiceTable = (TableLayout) findViewById(R.id.invoice_view_table);
		invoiceViewCostTable = (TableLayout) findViewById(R.id.invoice_view_cost_table);
		invoiceIdText = (TextView) findViewById(R.id.invoice_view_id);
		invoiceStatusText = (TextView) findViewById(R.id.invoice_view_status);
		invoiceDateText = (TextView) findViewById(R.id.invoice_view_invoice_date);
		invoiceDueDateText = (TextView) findViewById(R.id.invoice_view_duedate);
		taxText = (TextView) findViewById(R.id.invoice_view_tax);
		invoiceTermsText = (TextView) findViewById(R.id.invoice_view_terms);
		customerText = (TextView) findViewById(R.id.invoice_view_customer);
		totalAmount = (TextView) findViewById(R.id.invoice_view_total);
		balanceAmountText = (TextView) findViewById(R.id.invoice_view_balance);
		costAmountText = (TextView) findViewById(R.id.invoice_view_cost);
		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
		addressRow = (TableRow) findViewById(R.id.invoice_view_address_row);
		addressText = (TextView) findViewById(R.id.invoice_view_address);
		noteText = (TextView) findViewById(R.id.invoice_note);
		noteTable = (TableLayout) findViewById(R.id.invoice_notes_table);
		invoiceDiscountTable = (TableLayout) findViewById(R.id.invoice_discount_table);
		editTax = (ImageView) findViewById(R.id.invoice_edit_tax);

		if (invoice != null) {
			StringBuilder invoiceIdString = new StringBuilder();
			// An unsaved invoice, with id 0 or less, shows an empty id.
			if (invoice.getInvoiceId() > 0) {
				invoiceIdString.append(invoice.getInvoiceId());
			}
			invoiceIdText.setText(invoiceIdString.toString());

			MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
			currencySymbol = application.getCurrencySymbol();

			if (invoice.getStatusId() > 0 && invoice.getStatusId() <= invoiceStatusStringArray.length) {
				invoiceStatusText.setText(getResources().getString(invoiceStatusStringArray[invoice.getStatusId() - 1]));
			}

			if (invoice.getInvoiceDate() > 0) {
				invoiceDateText.setText(SimpleDateUtil.formatShortDate(this, invoice.getInvoiceDate()));
			}

			if (invoice.getDueDate() > 0) {
				invoiceDueDateText.setText(SimpleDateUtil.formatShortDate(this, invoice.getDueDate()));
			}

			if (invoice.getTerms() != null)
				invoiceTermsText.setText("" + invoice.getTerms());

			itemListLayout = (LinearLayout) findViewById(R.id.invoice_view_item_list_layout);
			// Cleared first because this method runs after every change and would otherwise
			// duplicate rows.
			itemListLayout.removeAllViews();
			// Price and cost visibility here takes serviceConnectionWorkOrder into account. Hidden
			// price or cost tables are set to GONE.
			boolean canViewProductPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, serviceConnectionWorkOrder);
			boolean canViewProductCost = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, serviceConnectionWorkOrder);
			int decimalPrecision = application.getCurrencyDecimalPrecision();
			if (canViewProductPrice) {
				invoiceTable.setVisibility(View.VISIBLE);
			} else {
				invoiceTable.setVisibility(View.GONE);
			}
			if (canViewProductCost) {
				invoiceViewCostTable.setVisibility(View.VISIBLE);
			} else {
				invoiceViewCostTable.setVisibility(View.GONE);
			}

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			List<ParcelableInvoiceItem> itemList = invoice.getInvoiceItemList();
			if (itemList != null && itemList.size() > 0) {
				// if invoiced, do not allow editing of invoice item

				boolean canClickItem = (application.hasAccessTo(ActionTypeBO.EDIT_INVOICE_ITEM, serviceConnectionWorkOrder) 
						&& canViewProductPrice
						&& invoice.getStatusId() <= 1) ? true : false;

				// Rows are clickable only with EDIT_INVOICE_ITEM, visible prices and a status id
				// of 1 or less. Otherwise a null listener is passed and rows ignore taps.
				final View.OnClickListener editItemListener = canClickItem ? new View.OnClickListener() {
					public void onClick(View v) {
						// The row's index text gives the item position. A missing or unparsable
						// index means 0, the first item, and "2" selects the third item. An index
						// past the end leaves currentInvoiceItem as it was before the menu opens.
						TextView itemOrderIndex = (TextView) v.findViewById(R.id.invoice_view_item_index);
						int itemIndex = 0;
						if (itemOrderIndex != null) {
							itemIndex = StringUtil.getIntValue(itemOrderIndex.getText().toString(), 0);
						}
						int i = 0;
						Iterator<ParcelableInvoiceItem> it = invoice.getInvoiceItemList().iterator();
						while (it.hasNext()) {
							ParcelableInvoiceItem item = it.next();
							if (i == itemIndex) {
								currentInvoiceItem = item;
								break;
							}
							i++;

						}
						showSalesItemMenuDialog();
					}
				} : null;

				InvoiceViewItemListViewUtil.createSalesOrderItemListView(itemList, itemListLayout, this, editItemListener, currencySymbol, canViewProductCost,
						canViewProductPrice, decimalPrecision);
			}

			// One rate drives the item dialog, the totals and the percentage discounts, so they
			// all agree.
			double taxRate = getDefaultTaxRate();

			// Customer and address come only from workOrder. Without one these views keep their
			// layout text.
			if (workOrder != null) {
				customerText.setText(workOrder.getCustomerName());
				if (workOrder.getAddress() != null) {
					addressRow.setVisibility(View.VISIBLE);
					addressText.setText(workOrder.getAddress().getAddress());
				} else {
					addressRow.setVisibility(View.GONE);
				}
			}
			// Tax, total and balance are calculated locally from the items with the current rate,
			// so unsaved item edits show at once. Cost is calculated without tax.
			taxText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getTaxCalc(taxRate), decimalPrecision));
			totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getTotalCalc(taxRate), decimalPrecision));
			balanceAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getBalanceCalc(taxRate), decimalPrecision));
			costAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getCostCalc(), decimalPrecision));

			// Notes are joined one per line, and the table is hidden when there are none.
			if (invoice.getNoteList() != null && invoice.getNoteList().size() > 0) {
				noteTable.setVisibility(View.VISIBLE);
				StringBuilder notes = new StringBuilder();
				for (ParcelableNote note : invoice.getNoteList()) {
					if (notes.toString().length() > 0) {
						notes.append("\n");
					}
					notes.append(note.getNote());
				}
				noteText.setText(notes.toString());
			} else {
				noteTable.setVisibility(View.GONE);
			}
			Vector<ClientDiscountDTO> clientDiscountList = application.getClientDiscountList();
			// The discount table appears only when the application has client discounts to offer.
			// When it has none, discounts already on the invoice are hidden too.
			if (clientDiscountList != null && clientDiscountList.size() > 0) {
				invoiceDiscountTable.setVisibility(View.VISIBLE);
				invoiceDiscountTable.removeAllViews();
				// Header row weights 0.35, 0.15 and 0.5 fill the weight sum of 1.0: label, add
				// button, empty amount column.
				TableRow discountHeader = new TableRow(this);
				TableLayout.LayoutParams discountHeaderParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				discountHeaderParams.setMargins(1, 1, 1, 1);
				discountHeader.setWeightSum(1.0f);
				discountHeader.setLayoutParams(discountHeaderParams);
				
				TextView discountHeaderText = new TextView(this);
				discountHeaderText.setTextSize(15);
				TableRow.LayoutParams rowParams1 = new TableRow.LayoutParams(0, 50, 0.35f);
				discountHeaderText.setLayoutParams(rowParams1);
				discountHeaderText.setText(getResources().getString(R.string.discounts));
				discountHeaderText.setGravity(Gravity.LEFT);				
				discountHeader.addView(discountHeaderText);
				
				ImageView addDiscountButton = new ImageView(this);
				addDiscountButton.setImageDrawable(getResources().getDrawable(R.drawable.add_grey));
	            TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams(0, 50, 0.15f);
	            addDiscountButton.setLayoutParams(rowParams2);			
	            addDiscountButton.setOnClickListener(new View.OnClickListener() {
	            	public void onClick(View v) {
	            		showDiscountDialog();
	            	}
	            });
	            discountHeader.addView(addDiscountButton);
	            

	            TextView discountAmountHeaderText = new TextView(this);
	            discountAmountHeaderText.setTextSize(15);
	            TableRow.LayoutParams rowParams3 = new TableRow.LayoutParams(0, 50, 0.5f);
	            discountAmountHeaderText.setLayoutParams(rowParams3);
	            discountAmountHeaderText.setText("");
	            discountAmountHeaderText.setGravity(Gravity.LEFT);				
	            discountHeader.addView(discountAmountHeaderText);
	            
	            invoiceDiscountTable.addView(discountHeader);

	            List<ParcelableInvoiceDiscount> discountList = invoice.getDiscountList();
				if (discountList != null) {
					Iterator<ParcelableInvoiceDiscount> it = discountList.iterator();
					while (it.hasNext()) {
						// Final so the remove button's listener sends this row's discount.
						final ParcelableInvoiceDiscount discount = it.next();
						TableRow discountDetailRow = new TableRow(this);
						TableLayout.LayoutParams discountDetailRowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						discountDetailRowParams.setMargins(1, 1, 4, 1);
						discountDetailRow.setWeightSum(1.0f);
						discountDetailRow.setLayoutParams(discountDetailRowParams);
						
			            ImageView removeDiscountButton = new ImageView(this);
			            removeDiscountButton.setImageDrawable(getResources().getDrawable(R.drawable.delete_grey));
			            TableRow.LayoutParams removeButtonParams = new TableRow.LayoutParams(0, 50, 0.15f);
			            removeDiscountButton.setLayoutParams(removeButtonParams);			
			            removeDiscountButton.setOnClickListener(new View.OnClickListener() {
			            	public void onClick(View v) {
			            		removeDiscountFromInvoice(discount);
			            	}
			            });
			            discountDetailRow.addView(removeDiscountButton);
			            
						
						TextView discountDescriptionText = new TextView(this);
						discountAmountHeaderText.setGravity(Gravity.RIGHT);
						TableRow.LayoutParams rowParamsText = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
						discountDescriptionText.setLayoutParams(rowParamsText);
			            discountDescriptionText.setText(discount.getDiscountName());
			            // Type 1 is a percentage. A 10 percent discount reads "<name> 10.0%", and
			            // its amount comes from invoice.getDiscountAmount at the current tax rate.
			            // Other types show the stored value as currency.
			            if (discount.getDiscountType() == 1) {
				            discountDescriptionText.append(" " + discount.getDiscount() + "%");			            	
			            }
			            discountDetailRow.addView(discountDescriptionText);
			            
						TextView discountAmountText = new TextView(this);
						discountAmountText.setGravity(Gravity.RIGHT);
						TableRow.LayoutParams rowParamsText1 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
						discountAmountText.setLayoutParams(rowParamsText1);
			            
			            if (discount.getDiscountType() == 1) {
			            	discountAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getDiscountAmount(discount, taxRate), decimalPrecision));
			            } else {
			            	discountAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, discount.getDiscount(), decimalPrecision));
			            }
			            discountDetailRow.addView(discountAmountText);
			            
			            invoiceDiscountTable.addView(discountDetailRow);
					}
				}
			} else {
				invoiceDiscountTable.setVisibility(View.GONE);
			}

			// The tax picker sends QUERY_UPDATE_TAX, and its result re-renders the screen.
			editTax.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTaxDialog();
				}
			});

			// Footer and menu are rebuilt each time because their entries depend on the invoice's
			// id and state.
			createButtons();
			createActionMenu();
			updateDefaultForms();
			// Posted so the scroll runs after the new rows are laid out and reaches the real
			// bottom.
			parentScroll.post(new Runnable() {
				public void run() {
					parentScroll.fullScroll(View.FOCUS_DOWN);
				}
			});
			if (goPayment)
				showPaymentDialog();
		}
	}

	/**
	 * Application default rate, raised to 0 if negative, then replaced by the invoice's own rate
	 * when that is positive. For example, a default of -1 with invoice rate 0 gives 0, and a
	 * default of 8.25 with invoice rate 7 gives 7.
	 */
	public double getDefaultTaxRate() {
		double taxRate = 0.0;
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		double salesOrderTaxRate = application.getDefaultTaxRate();
		if (salesOrderTaxRate < 0) {
			salesOrderTaxRate = 0.00;
		}
		taxRate = salesOrderTaxRate;

		if (invoice != null && invoice.getSalesTaxRate() > 0) {
			taxRate = invoice.getSalesTaxRate();
		}
		
		return taxRate;
	}
	
	/**
	 * With pay option 3, ADD_PAYMENT, and a positive calculated total and balance, saveInvoice
	 * shows the payment picker instead of saving. Otherwise it sends an edit for a saved invoice
	 * or an add for a new one. An invoice with total 100 and balance 0 is saved directly.
	 */
	private void saveInvoice() {

		// if pay before checkout option, show the payment options
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		// Reset first so an earlier payment prompt cannot block this save.
		checkoutAfterPayment = false;
		if ((application.getWorkOrderInvoiceCheckoutPayOption() == 3)
				&& (application.hasAccessTo(ActionTypeBO.ADD_PAYMENT))) {
			double taxRate = getDefaultTaxRate();
			if (invoice.getTotalCalc(taxRate) > 0 && invoice.getBalanceCalc(taxRate) > 0) {
				checkoutAfterPayment = true;
				Toast.makeText(this, getString(R.string.needs_payment_before_checkout), Toast.LENGTH_LONG).show();
				showPaymentDialog();
			}
		}

		if (!checkoutAfterPayment) {
			if (invoice.getInvoiceId() > 0) {
				editInvoice();
			} else {
				addInvoice();
			}
		}
	}

	@Override
	protected void addButtons() {
		if (footerItems != null) {
			Button[] buttons = new Button[6];
			LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttons);
			Button buttonOne = (Button) findViewById(R.id.buttonOne);
			Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
			Button buttonThree = (Button) findViewById(R.id.buttonThree);
			Button buttonFour = (Button) findViewById(R.id.buttonFour);
			Button buttonFive = (Button) findViewById(R.id.buttonFive);
			Button buttonSix = (Button) findViewById(R.id.buttonSix);

			buttons[0] = buttonOne;
			buttons[1] = buttonTwo;
			buttons[2] = buttonThree;
			buttons[3] = buttonFour;
			buttons[4] = buttonFive;
			buttons[5] = buttonSix;

			if (footerItems.length > 0) {
				buttonLayout.setVisibility(LinearLayout.VISIBLE);

				int buttonId = 0;
				for (FooterItem item : footerItems) {
					if (item != null) {
						String buttonText = (item.getIconText() != null) ? item.getIconText() : getResources().getString(item.getIconTextId());
						buttons[buttonId].setText(buttonText);
						buttons[buttonId].setOnClickListener(item.getOnClickListener());
						buttonId++;
					}
				}

				if (buttonId < 6) {
					for (int i = buttonId; i < 6; i++) {
						buttons[i].setVisibility(LinearLayout.GONE);
					}
				}
			}
		}
	}

	private void addInvoice() {
		// Creates the invoice on the server under workOrderId. The QUERY_ADD_INVOICE branch of
		// updateFields then runs the post-checkout steps.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE);
		queryRequest.addAttribute("workOrderId", workOrderId);
		queryRequest.addAttribute("invoice", invoice);
		baseAsyncTask.execute(queryRequest);
	}

	private void editInvoice() {
		// Same payload as addInvoice. The result goes through the same post-checkout steps.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_INVOICE);	
		queryRequest.addAttribute("workOrderId", workOrderId);
		queryRequest.addAttribute("invoice", invoice);
		baseAsyncTask.execute(queryRequest);
	}

	private void getBrainTreeClientToken() {
		// The customer id is sent only when the work order has a customer. The token comes back in
		// the QUERY_GET_BRAINTREE_CLIENT_TOKEN branch, which starts the card payment.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		if (workOrder != null && workOrder.getCustomer() != null) {
			queryRequest.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
		}
		
		new BaseAsyncTask(this).execute(queryRequest);
	}


	@Override
	public void createButtons() {

		this.footerItems = new FooterItem[6];
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

		String devicePrivateLabel = mApp.getDevicePrivateLabel();
		final boolean canViewProductPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, serviceConnectionWorkOrder);
		if (invoice != null) {
			int buttonIndex = 0;
			if (mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE_ITEM, serviceConnectionWorkOrder) && canViewProductPrice) {

				// Label ids may be replaced per device private label. The default string is used
				// otherwise.
				int productIconTextId = getStringId("icon_text_add_product", R.string.icon_text_add_products, devicePrivateLabel);

				int serviceIconTextId = getStringId("icon_text_add_services", R.string.icon_text_add_services, devicePrivateLabel);

				getStringId("icon_text_add_materials", R.string.icon_text_add_materials, devicePrivateLabel);

				String productLabel = null;
				if (productSingularName != null && !productSingularName.isEmpty()) {
					// When the entity has a singular name, the add-product button reads "<add>
					// <name>" instead of the resource label.
					productLabel = getResources().getString(R.string.add) + " " + productSingularName;
				}
				footerItems[buttonIndex++] = new FooterItem(getDrawableId("scan", R.drawable.installed_products), R.string.icon_text_scan,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The scan result returns under SCAN_PRODUCT_ITEM_REQUESTCODE and
								// starts a product search for the scanned text.
								scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
							}
						});
				
				footerItems[buttonIndex++] = new FooterItem(getDrawableId("add", R.drawable.add), "add", productIconTextId, productLabel, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(InvoiceViewActivity.this, AddInvoiceItemProductActivity.class);
						intent.putExtra("invoice", invoice);					
						if (workOrder != null && workOrder.getCustomer() != null) {
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
						}
						// Product type 1 lists products and 3 lists services. Both return under
						// PRODUCT_REQUESTCODE with an invoiceItem extra.
						intent.putExtra("productType", 1);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				});

				footerItems[buttonIndex++] = new FooterItem(getDrawableId("add", R.drawable.add), serviceIconTextId, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(InvoiceViewActivity.this, AddInvoiceItemProductActivity.class);
						intent.putExtra("invoice", invoice);					
						if (workOrder != null && workOrder.getCustomer() != null) {
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
						}
						intent.putExtra("productType", 3);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				});
			}
			
			footerItems[buttonIndex++] = new FooterItem(getDrawableId("cancel", R.drawable.cancel), R.string.icon_text_cancel, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finishThis();
				}
			});

			if (mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE, serviceConnectionWorkOrder)) {
				footerItems[buttonIndex++] = new FooterItem(getDrawableId("save", R.drawable.save), R.string.icon_text_checkout, new View.OnClickListener() {
					public void onClick(View v) {
						// This pre-check uses the calculated total and balance (payments taken
						// before checkout count), as saveInvoice's own check does.
						if ((mApp.getWorkOrderInvoiceCheckoutPayOption() == 3)
								&& (mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && canViewProductPrice) && invoice.getTotalCalc(getDefaultTaxRate()) > 0
								&& invoice.getBalanceCalc(getDefaultTaxRate()) > 0) {
							// When this pre-check passes, the payment picker opens and saving
							// waits. After the payment screen returns RESULT_OK the flag is
							// cleared, so the next tap runs saveInvoice, which checks again.
							checkoutAfterPayment = true;
							showPaymentDialog();
						}

						if (!checkoutAfterPayment)
							saveInvoice();
					}
				});
			}
		}
		
		addButtons();
	}

	public void finishThis() {

		  Intent intent = new Intent();
		  setResult(Activity.RESULT_OK, intent);

		  if (workOrder != null && (workOrder.getInvoiceList() == null || workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0)
		  && invoice != null && invoice.getInvoiceId() > 0) {
		  List<ParcelableInvoice> invoiceList = new ArrayList<ParcelableInvoice>();
		  invoiceList.add(invoice);
		  workOrder.setInvoiceList(invoiceList); 
		  //Let the caller know that there is a work order to refresh
		  intent.putExtra("workOrder", workOrder); 
		  }
		  finish();
	}

	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[13];

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		String devicePrivateLabel = application.getDevicePrivateLabel();
		boolean canViewProductPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, serviceConnectionWorkOrder);
		int itemCount = 0;

		if (invoice != null) {
			if (application.hasAccessTo(ActionTypeBO.DELETE_INVOICE, serviceConnectionWorkOrder)) {
				actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(),
						R.string.icon_text_discard, new View.OnClickListener() {
							public void onClick(View v) {
								deleteInvoice();
							}
						});
			}

			if (application.hasAccessTo(ActionTypeBO.ADD_INVOICE_ITEM, serviceConnectionWorkOrder) && canViewProductPrice) {

				int productIconTextId = getStringId("icon_text_add_product", R.string.icon_text_add_products, devicePrivateLabel);

				int serviceIconTextId = getStringId("icon_text_add_services", R.string.icon_text_add_services, devicePrivateLabel);

				getStringId("icon_text_add_materials", R.string.icon_text_add_materials, devicePrivateLabel);

				String productLabel = null;
				if (productSingularName != null && !productSingularName.isEmpty()) {
					productLabel = getResources().getString(R.string.add) + " " + productSingularName;
				}

				actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), productIconTextId, productLabel,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(InvoiceViewActivity.this, AddInvoiceItemProductActivity.class);
								intent.putExtra("invoice", invoice);					
								if (workOrder != null && workOrder.getCustomer() != null) {
									intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
								}
								intent.putExtra("productType", 1);
								startActivityForResult(intent, PRODUCT_REQUESTCODE);
							}
						});

				actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), serviceIconTextId,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(InvoiceViewActivity.this, AddInvoiceItemProductActivity.class);
								intent.putExtra("invoice", invoice);					
								if (workOrder != null && workOrder.getCustomer() != null) {
									intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
								}
								intent.putExtra("productType", 3);
								startActivityForResult(intent, PRODUCT_REQUESTCODE);
							}
						});
			}

			if (application.hasAccessTo(ActionTypeBO.EDIT_INVOICE, serviceConnectionWorkOrder)) {
				actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("save", R.drawable.save), PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_save,
						new View.OnClickListener() {
							public void onClick(View v) {
								saveInvoice();
							}
						});

				actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit,
						new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(InvoiceViewActivity.this, EditInvoiceActivity.class);
								intent.putExtra("invoice", invoice);
								if (workOrderForms != null) {
									intent.putParcelableArrayListExtra("invoiceForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
								}
								// EditInvoiceActivity returns the edited invoice under
								// EDIT_REQUESTCODE, and it replaces the local one.
								startActivityForResult(intent, EDIT_REQUESTCODE);
							}
						});
			}
			actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_print,
					new View.OnClickListener() {
						public void onClick(View v) {
							goPrint(0);
						}
					});
			if (invoice.getInvoiceId() > 0) {
				if (canViewProductPrice) {
					actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("doc_over", R.drawable.doc_pdf), PrivateLabelConstantsBO.DOCUMENTS.getName(),
							R.string.icon_text_pdf, new View.OnClickListener() {
								public void onClick(View v) {
									showWeb();
								}
							});

					actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("doc_over", R.drawable.image), PrivateLabelConstantsBO.DOCUMENTS.getName(),
							R.string.icon_text_signature, new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(InvoiceViewActivity.this, InvoiceCaptureSignatureActivity.class);
									intent.putExtra("invoice", invoice);
									intent.putExtra("workOrder", workOrder);
									if (workOrderForms != null) {
										intent.putParcelableArrayListExtra("invoiceForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
									}
									startActivityForResult(intent, CAPTURE_SIGNATURE);
								}
							});
				}

				actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("send", R.drawable.send), PrivateLabelConstantsBO.SEND.getName(), R.string.icon_text_send_email,
						new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(InvoiceViewActivity.this, EntityEmailActivity.class);
								intent.putExtra("invoice", invoice);
								intent.putExtra("workOrder", workOrder);

								startActivityForResult(intent, VIEW_INVOICE_PDF);
							}
						});

				if (application.hasAccessTo(ActionTypeBO.ADD_PAYMENT, serviceConnectionWorkOrder) && canViewProductPrice) {
					// Pay is offered only when the stored total, not the calculated one, is
					// positive.
					if (invoice.getTotalAmount() > 0)
						actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), PrivateLabelConstantsBO.INVOICE.getName(),
								R.string.icon_text_pay, new View.OnClickListener() {
									public void onClick(View v) {
										showPaymentDialog();
									}
								});

				}

				if (application.hasAccessTo(ActionTypeBO.EDIT_INVOICE, serviceConnectionWorkOrder)) {

					actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
							R.string.icon_text_add_note, new View.OnClickListener() {
								public void onClick(View v) {
									showDialog(INVOICE_NOTE_DIALOG_ID);
								}
							});
				}
			}

			actionMenuItems[itemCount++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
					R.string.icon_text_refresh, new View.OnClickListener() {
						public void onClick(View v) {
							// Only a saved invoice can be fetched again. For a new one the button
							// does nothing.
							if (invoice != null && invoice.getInvoiceId() > 0) {
								getInvoice(invoice.getInvoiceId());
							}
						}
					});
		}
		super.createActionMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("MobiDebug", "in onActivityResult code " + requestCode + " resultCode " + resultCode);
		if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				// save the product
				if (!data.getBooleanExtra("cancelled", false)) {
					if (data.hasExtra("invoiceItem")) {
						ParcelableInvoiceItem item = (ParcelableInvoiceItem) data.getParcelableExtra("invoiceItem");
						if (item != null) {
							item.setInvoiceItemTypeId(2);
							invoice.getInvoiceItemList().add(item);
							updateFields(false);
						}
					}
				}
			}
		} else if (requestCode == EDIT_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("invoice")) {
					// The edited copy replaces the local invoice as returned.
					invoice = data.getParcelableExtra("invoice");
					updateFields(false);
				}
			}
		} else if (requestCode == PAY_INVOICE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("invoice")) {
					// A returned invoice is used directly. Otherwise the payment is on the server,
					// so the details are fetched again.
					invoice = data.getParcelableExtra("invoice");
					updateFields(false);
				} else {
					getInvoice(invoice.getInvoiceId());
				}

				if (checkoutAfterPayment) {
					checkoutAfterPayment = false;
				}

			}
		} else if (requestCode == VIEW_INVOICE_PDF) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("refreshInvoice")) {
					updateFields(false);
				} else if (data.hasExtra("refreshWorkOrder")) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("refreshWorkOrder", true);
					finish();
				}
			}
		} else if (requestCode == CAPTURE_SIGNATURE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.hasExtra("SIGNATURE_RESULT")) {
					// update invoice with signature information
					long signatureId = StringUtil.getLongValue(data.getStringExtra("SIGNATURE_RESULT"), 0);
					if (signatureId > 0) {
						invoice.setSignatureId(signatureId);
					}
				}
				if (data.hasExtra("SIGNATURE_PATH")) {
					String signatureUrl = data.getStringExtra("SIGNATURE_PATH");
					// update invoice with signature information
					invoice.setSignatureUrl(signatureUrl);
				}
				// After a signature the PDF view opens, and its result is handled in the
				// VIEW_INVOICE_PDF branch.
				showWeb();
			}
		} else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("scToken")) {
					Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();

					String token = data.getStringExtra("scToken");
					// A missing amount extra sends a payment of 0.
					Double amount = data.getDoubleExtra("amount", 0);
					ParcelableRetainerPayment retainerPayment = new ParcelableRetainerPayment();
					if (workOrder != null && workOrder.getCustomer() != null) {
						retainerPayment.setCustomerId(workOrder.getCustomer().getCustomerId());
					}
					retainerPayment.setInvoiceId(invoice.getInvoiceId());
					retainerPayment.setAmount(amount);
					retainerPayment.setSimplifyTokenId(token);
					// Type 6 is the card type, the same one showPaymentDialog sends to these card
					// screens. The result of addSimplifyCreditCardPayment fetches the invoice
					// again.
					retainerPayment.setPaymentTypeId(6);
					retainerPayment.setDate(System.currentTimeMillis());
					addSimplifyCreditCardPayment(retainerPayment, workOrderId);

				}
			}
		} else if (requestCode == BRAINTREE_PAYMENT_REQUEST_CODE) {
			 // A null token leaves the invoice unchanged. Otherwise the stored balance is recorded
			 // as a card payment, sent the same way as the Simplify token.
			 String braintreeToken = getBraintreePaymentResult(resultCode,  data);
			 if (braintreeToken != null) {
				 ParcelableRetainerPayment retainerPayment = new ParcelableRetainerPayment();
				 if (workOrder != null && workOrder.getCustomer() != null) {
					 retainerPayment.setCustomerId(workOrder.getCustomer().getCustomerId());
				 }
				 retainerPayment.setInvoiceId(invoice.getInvoiceId());
				 retainerPayment.setAmount(invoice.getBalance());
				 retainerPayment.setSimplifyTokenId(braintreeToken);
				 retainerPayment.setPaymentTypeId(6);
				 retainerPayment.setDate(System.currentTimeMillis());
				 
				 addSimplifyCreditCardPayment(retainerPayment, workOrderId);				 
			 }
		} else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				String content = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content" + content);
				// Only text that is not blank after trimming is searched. The search result
				// arrives in the product-list branch of updateFields.
				if (content != null && content.trim().length() > 0) {
					getProductList(content);
				} else {
					Toast.makeText(getApplicationContext(), // activity returned empty result
							getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == NEW_CAPTURE_SIGNATURE || requestCode == INVOICE_PAY || requestCode == VIEW_INVOICE_PDF || 
				requestCode == INVOICE_PRINT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.hasExtra("refreshInvoice")) {
					getInvoice(invoice.getInvoiceId());
				} else if (data.hasExtra("refreshWorkOrder")) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("refreshWorkOrder", true);
					finish();
				}
			}
		}

	}

	public void goPrint(int requestCode) {
		// Printer types 4 to 6 use BxlPrintMainActivity. Every other type, including unset ones,
		// uses DOPrintMainActivity. A positive request code marks the checkout flow and waits for
		// a result, while 0 starts the printer screen without one.
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		int printerType = application.getPrinterType();
		Intent intent = null;
		if (printerType == 1 || printerType == 2 || printerType == 3) {
			intent = new Intent(this, DOPrintMainActivity.class);
		} else if (printerType == 4 || printerType == 5 || printerType == 6) {
			intent = new Intent(this, BxlPrintMainActivity.class);
		} else {
			intent = new Intent(this, DOPrintMainActivity.class);
		}

		intent.putExtra("invoice", invoice);
		intent.putExtra("workOrder", workOrder);

		if (requestCode > 0) {
			intent.putExtra("invoiceFlowFlag", true);
			
			startActivityForResult(intent, requestCode);
		} else {	
			startActivity(intent);
		}
	}

	public void showWeb() {

		Intent intent = new Intent(this, InvoicePdfActivity.class);
		intent.putExtra("invoice", invoice);
		intent.putExtra("workOrder", workOrder);

		startActivityForResult(intent, VIEW_INVOICE_PDF);

	}

	public void showPdf() {
		// Opens the server's invoice PDF URL, built from the protocol, server address, device
		// token and invoice id, in any installed viewer. When no activity can handle it a toast is
		// shown instead of a crash.
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		try {
			Uri pdfUri = Uri.parse(getHttpProtocol() + serverIp + "/api/device/" + application.getTokenId() + "/invoice/" + invoice.getInvoiceId() + "/pdf.html");

			Intent viewPdfIntent = new Intent(Intent.ACTION_VIEW);
			// setType alone would clear the data uri, so set both together
			viewPdfIntent.setDataAndType(pdfUri, "application/pdf");
			startActivity(viewPdfIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
		}
	}

	public void updateDefaultForms() {

		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			customPropertiesTableLayout.setVisibility(View.VISIBLE);
			boolean defaultFormsExist = false;

			if (workOrderForms != null) {
				// Must run before createDefaultForm, which draws on the maps it builds.
				generateFormAndFieldMaps();
				Iterator<ParcelableMobiForm> formIt = workOrderForms.iterator();
				while (formIt.hasNext()) {
					ParcelableMobiForm form = formIt.next();
					if (form.isDefaultFlag() && form.getFieldList() != null && form.getFieldList().size() > 0) {
						defaultFormsExist = true;
						// Every qualifying default form renders the invoice's one custom-fields
						// object, so only the first form can create it.
						if (invoice.getCustomFields() != null) {
							customPropertiesTableLayout.setVisibility(View.VISIBLE);

							createDefaultForm(invoice.getCustomFields(), customPropertiesTableLayout);
						} else {
							ParcelableFilledForm newFilledForm = form.createEmptyFilledForm();
							invoice.setCustomFields(newFilledForm);

							customPropertiesTableLayout.setVisibility(View.VISIBLE);

							createDefaultForm(invoice.getCustomFields(), customPropertiesTableLayout);
						}

					}
				}
			}
			if (!defaultFormsExist) {
				customPropertiesTableLayout.setVisibility(View.GONE);
			}
		}
	}

	protected void createEditSalesOrder(final TableLayout itemListTableLayout) {

		TableRow createInvoiceRow = new TableRow(this);
		TableLayout.LayoutParams createInvoiceRowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		createInvoiceRowParams.setMargins(2, 10, 10, 10);
		createInvoiceRow.setWeightSum(1.0f);
		createInvoiceRow.setLayoutParams(createInvoiceRowParams);

		TextView createInvoiceTextView = new TextView(this);
		createInvoiceTextView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.65f));
		createInvoiceTextView.setText("");
		createInvoiceTextView.setTextAppearance(this, R.style.formHeaderAppearance);

		createInvoiceRow.addView(createInvoiceTextView);

		Button editButton = new Button(this);
		editButton.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.35f));
		editButton.setText("Edit");

		createInvoiceRow.addView(editButton);

		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(InvoiceViewActivity.this, EditInvoiceActivity.class);
				intent.putExtra("invoice", invoice);
				startActivity(intent);
			}
		});

		itemListTableLayout.addView(createInvoiceRow);
	}

	// Create and show the dialog according to the Item selected.
	protected void showSalesItemMenuDialog() {
		// Two entries, edit and delete. The handler goes by row position, 0 for edit and 1 for
		// delete, not by the AdapterItem ids. The cancel button arrives as a negative value and
		// matches neither.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		ArrayAdapter<AdapterItem> itemArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		itemArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		itemArrayAdapter.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
		itemArrayAdapter.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));

		ShowMenuDialogButtonClickHandler salesItemMenuListHandler = new ShowMenuDialogButtonClickHandler();
		builder.setAdapter(itemArrayAdapter, salesItemMenuListHandler).setPositiveButton(getResources().getString(R.string.general_cancel), salesItemMenuListHandler)
				.create();
		builder.show();
	}

	/**
	 * Acts only when a row click has set currentInvoiceItem. Delete is local, and
	 * deleteInvoiceItem re-renders the screen.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int selected) {

			if (currentInvoiceItem != null) {

				if (selected == 0) {
					showDialog(EDIT_PRODUCT_DIALOG_ID);
				} else if (selected == 1) {
					deleteInvoiceItem(currentInvoiceItem);
				}
			}
		}
	}

	/**
	 * Removes the print confirmation dialog so it is rebuilt the next time it is shown.
	 */
	public void removeConfirmPrintDialog() {
		removeDialog(CONFIRM_PRINT_DIALOG);
	}

	protected void showPaymentDialog() {
		// Rebuilds the payment list from the application on every call and labels each type
		// through paymentMethodNameMap. With no types it shows one information row, and the
		// handler ignores it because paymentTypes is then null or empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pick_payment_method));
		ArrayAdapter<AdapterItem> itemArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		itemArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		paymentTypes = application.getPaymentTypeList();
		if (paymentTypes != null && paymentTypes.size() > 0) {
			Iterator<ParcelablePaymentType> it = paymentTypes.iterator();
			while (it.hasNext()) {
				ParcelablePaymentType paymentType = it.next();
				itemArrayAdapter
						.add(new AdapterItem(paymentType.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(paymentType.getPaymentTypeId()))));

			}
		} else {
			itemArrayAdapter.add(new AdapterItem(-1, getResources().getString(R.string.no_payment_types)));
		}

		PaymentDialogButtonClickHandler salesItemMenuListHandler = new PaymentDialogButtonClickHandler();
		builder.setAdapter(itemArrayAdapter, salesItemMenuListHandler).setPositiveButton(getResources().getString(R.string.general_cancel), salesItemMenuListHandler)
				.create();
		builder.show();
	}

	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {

		/**
		 * Walks paymentTypes to the selected position. Cancel (a negative value) and the
		 * empty-list row do nothing. Ids 4, 5, 9, 1, 3, 7, 8 and 10 open
		 * AddRetainerPaymentActivity under PAY_INVOICE. Id 2 opens the PayPal screen without a
		 * result. Id 6 goes to the configured card processor. For example, with the list [4, 6],
		 * position 1 starts a card payment. Unknown ids do nothing.
		 */
		public void onClick(DialogInterface dialog, int selected) {
			MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
			double taxRate = getDefaultTaxRate();

			int currentPos = 0;

			if (selected >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
				Iterator<ParcelablePaymentType> it = paymentTypes.iterator();

				// The size check above guarantees at least one next(), so the do-while cannot fail
				// on its first pass.
				do {

					ParcelablePaymentType paymentType = it.next();

					if (selected == currentPos) {
						// The balance is calculated locally at the current tax rate and sent to
						// the payment screen as its default amount.
						double balance = invoice.getBalanceCalc(taxRate);
						long invoiceId = invoice.getInvoiceId();
						switch (paymentType.getPaymentTypeId()) {
						case 4:
						case 5:
						case 9:
						case 1:
						case 3:
						case 7:
						case 8:
						case 10:
							Intent intent = new Intent(InvoiceViewActivity.this, AddRetainerPaymentActivity.class);
							intent.putExtra("invoice", invoice);
							intent.putExtra("invoiceId", invoiceId);
							if (workOrder != null) {
								intent.putExtra("workOrder", workOrder);
							}
							if (customer != null) {
								intent.putExtra("customerId", customer.getCustomerId());
							}
							// Tells the payment screen that checkout is waiting on this payment.
							intent.putExtra("payBeforeCheckoutOption", checkoutAfterPayment);

							intent.putExtra("balance", balance);

							intent.putExtra("paymentTypeId", paymentType.getPaymentTypeId());
							startActivityForResult(intent, PAY_INVOICE);
							return;
						case 2:
							intent = new Intent(InvoiceViewActivity.this, AddPayPalPaymentActivity.class);
							intent.putExtra("invoiceId", invoiceId);
							if (workOrder != null) {
								intent.putExtra("workOrder", workOrder);
							}
							intent.putExtra("balance", balance);
							startActivity(intent);
							return;
						case 6:

							// Processor 2 uses AddSimplifyPaymentActivity, whose token returns
							// under SIMPLIFY_PAYMENT_REQUEST. Any other value, 3 included, first
							// fetches a Braintree client token.
							if (creditCardPaymentProcessorType == 3) {
								getBrainTreeClientToken();
							} else if (creditCardPaymentProcessorType == 2) {
								intent = new Intent(InvoiceViewActivity.this, AddSimplifyPaymentActivity.class);
								intent.putExtra("invoiceId", invoiceId);
								if (workOrder != null) {
									intent.putExtra("workOrder", workOrder);
								}
								intent.putExtra("balance", balance);
								startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);
							} else {
								getBrainTreeClientToken();
							}
							return;
						}

					}
					currentPos++;
				} while (it.hasNext());
			}
		}
	}

	protected void addSimplifyCreditCardPayment(ParcelableRetainerPayment retainerPayment, long workOrderId) {
		// Sends a card payment for both the Simplify and the Braintree flows. The
		// QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT result fetches the invoice again so the new
		// balance shows.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT);
		queryRequest.addAttribute("workOrderId", workOrderId);
		queryRequest.addAttribute("payment", retainerPayment);
		new BaseAsyncTask(this).execute(queryRequest);
	}

	public void removeProductDialog() {
		// Forces onCreateDialog to rebuild the item editor for the next item.
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	public void addInvoiceNote(ParcelableNote note) {
		// The invoice id is sent only for a saved invoice. The result carries the updated invoice,
		// which replaces the local one.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE_NOTE);
		queryRequest.addAttribute("note", note);
		if (invoice != null && invoice.getInvoiceId() > 0) {
			queryRequest.addAttribute("invoiceId", invoice.getInvoiceId());
		}

		new BaseAsyncTask(this).execute(queryRequest);

	}

	public void prepareInvoiceNoteDialog(final Dialog dialog) {
		// Save sends the note text and customer-visible flag as typed, even when empty. dismiss
		// rather than removeDialog keeps the managed dialog, so showDialog with this id shows it
		// again instead of building a new one.
		final EditText noteDescView = (EditText) dialog.findViewById(R.id.invoice_note_desc);
		final CheckBox customerVisibility = (CheckBox) dialog.findViewById(R.id.note_customer_visible);

		Button saveButton = (Button) dialog.findViewById(R.id.invoice_note_save);
		Button cancelButton = (Button) dialog.findViewById(R.id.invoice_note_cancel);

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String note = noteDescView.getText().toString();
				boolean isVisibleByCustomer = customerVisibility.isChecked();
				ParcelableNote invoiceNote = new ParcelableNote();
				invoiceNote.setNote(note);
				invoiceNote.setVisibleByCustomer(isVisibleByCustomer);

				addInvoiceNote(invoiceNote);

				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private class SalesTaxClickHandler implements DialogInterface.OnClickListener {

		/**
		 * The selected position is the index into the application's sales tax list, the same list
		 * showTaxDialog used to build the rows. The chosen rate, name and id are sent as
		 * QUERY_UPDATE_TAX. Cancel arrives as a negative value and is ignored.
		 */
		public void onClick(DialogInterface dialog, int selected) {
			MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

			if (selected >= 0) {
				Vector<SalesTaxDTO> salesTaxList = application.getSalesTaxList();
				if (salesTaxList != null && salesTaxList.size() > 0) {
					for (int i = 0; i < salesTaxList.size(); i++) {
						if (selected == i) {
							SalesTaxDTO salesTax = salesTaxList.get(i);
							ParcelableInvoiceTax invoiceTax = new ParcelableInvoiceTax();
							invoiceTax.setRate(salesTax.getRate());
							invoiceTax.setSalesTaxName(salesTax.getSalesTaxName());
							invoiceTax.setSalesTaxId(salesTax.getSalesTaxId());

							updateInvoiceTax(invoiceTax);	
						}
					}
				}
			}
		}
	}

	private class DiscountClickHandler implements DialogInterface.OnClickListener {

		/**
		 * Works like the tax handler. The discount at the selected position is copied, with its
		 * amount, name and type, and sent as QUERY_ADD_DISCOUNT. Cancel is ignored.
		 */
		public void onClick(DialogInterface dialog, int selected) {
			MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

			if (selected >= 0) {
				Vector<ClientDiscountDTO> clientDiscountList = application.getClientDiscountList();
				if (clientDiscountList != null && clientDiscountList.size() > 0) {
					for (int i = 0; i < clientDiscountList.size(); i++) {
						if (selected == i) {
							ClientDiscountDTO clientDiscount = clientDiscountList.get(i);
							ParcelableInvoiceDiscount invoiceDiscount = new ParcelableInvoiceDiscount();
							invoiceDiscount.setDiscount(clientDiscount.getDiscount());
							invoiceDiscount.setDiscountName(clientDiscount.getDiscountName());
							invoiceDiscount.setDiscountType(clientDiscount.getDiscountType());

							addDiscountToInvoice(invoiceDiscount);
						}
					}
				}
			}
		}
	}

	private void getProductList(String productCode) {
		// Searches by description with the scanned text, limited to product type 1 and the
		// application's work order inventory type. The QUERY_SEARCH_PRODUCT_LIST branch adds the
		// item when there is a single match.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(productCode);
		productSearch.setInventoryType(application.getWorkOrderInventoryType());
		productSearch.setProductType(1);

		queryRequest.addAttribute("searchProduct", productSearch);
		baseAsyncTask.execute(queryRequest);
	}
	
	private void addDiscountToInvoice(ParcelableInvoiceDiscount invoiceDiscount) {
		// Ties the discount to this invoice, as both entity id and invoice id with the INVOICE
		// entity type, before sending. Its result fetches the invoice again.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_DISCOUNT);
		invoiceDiscount.setEntityId(invoice.getInvoiceId());
		invoiceDiscount.setEntityTypeId(MobiWorkEntityType.INVOICE.getId());
		invoiceDiscount.setInvoiceId(invoice.getInvoiceId());

		queryRequest.addAttribute("discount", invoiceDiscount);
		baseAsyncTask.execute(queryRequest);
	}	
	
	private void removeDiscountFromInvoice(ParcelableInvoiceDiscount invoiceDiscount) {
		// Same tagging as addDiscountToInvoice. The result shows a toast when the server returns
		// the removed discount, then fetches the invoice again.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_DISCOUNT);
		invoiceDiscount.setEntityId(invoice.getInvoiceId());
		invoiceDiscount.setEntityTypeId(MobiWorkEntityType.INVOICE.getId());
		invoiceDiscount.setInvoiceId(invoice.getInvoiceId());

		queryRequest.addAttribute("discount", invoiceDiscount);
		baseAsyncTask.execute(queryRequest);
	}		
	

	private void updateInvoiceTax(ParcelableInvoiceTax invoiceTax) { 
		// Tags the tax with this invoice before sending. The result either carries the updated
		// invoice or causes a new fetch.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TAX);
		invoiceTax.setEntityId(invoice.getInvoiceId());
		invoiceTax.setEntityTypeId(MobiWorkEntityType.INVOICE.getId());
		invoiceTax.setInvoiceId(invoice.getInvoiceId());
		Log.e("MobiDebug", "in updateInvoiceTax() " + invoiceTax.getRate());
		queryRequest.addAttribute("tax", invoiceTax);
		baseAsyncTask.execute(queryRequest);
	}	
	
	
	protected void showDiscountDialog() {
		// The rows come from the application's client discount list in order. DiscountClickHandler
		// resolves a tap by that position, not by the client discount id stored in each row.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_discount));
		ArrayAdapter<AdapterItem> addInvoiceItemTypeMenuAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		addInvoiceItemTypeMenuAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		Vector<ClientDiscountDTO> clientDiscountList = application.getClientDiscountList();
		if (clientDiscountList != null && clientDiscountList.size() > 0) {
			for (int i = 0; i < clientDiscountList.size(); i++) {
				ClientDiscountDTO clientDiscount = clientDiscountList.get(i);
				addInvoiceItemTypeMenuAdapter.add(new AdapterItem(clientDiscount.getClientDiscountId(), clientDiscount.getDiscountName()));
			}
		}

		DiscountClickHandler discountClickHandler = new DiscountClickHandler();
		builder.setAdapter(addInvoiceItemTypeMenuAdapter, discountClickHandler).setPositiveButton(getResources().getString(R.string.general_cancel),
				discountClickHandler).create();
		builder.show();

	}

	protected void showTaxDialog() {
		// Each row reads "<name> <rate>%". For example, a rate of 8.25 shows "8.25%".
		// SalesTaxClickHandler resolves a tap by position in the same list.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_tax));
		ArrayAdapter<AdapterItem> addInvoiceItemTypeMenuAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		addInvoiceItemTypeMenuAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		Vector<SalesTaxDTO> salesTaxList = application.getSalesTaxList();
		if (salesTaxList != null && salesTaxList.size() > 0) {
			for (int i = 0; i < salesTaxList.size(); i++) {
				SalesTaxDTO salesTax = salesTaxList.get(i);
				addInvoiceItemTypeMenuAdapter.add(new AdapterItem(salesTax.getSalesTaxId(), salesTax.getSalesTaxName() + " " + salesTax.getRate() + "%"));
			}
		}

		SalesTaxClickHandler salesTaxClickHandler = new SalesTaxClickHandler();
		builder.setAdapter(addInvoiceItemTypeMenuAdapter, salesTaxClickHandler).setPositiveButton(getResources().getString(R.string.general_cancel),
				salesTaxClickHandler).create();
		builder.show();

	}
	
}
