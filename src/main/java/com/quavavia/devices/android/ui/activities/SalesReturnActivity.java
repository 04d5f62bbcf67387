/*
 * Shows one sales return as a header of id, status, customer and date, an item list, tax, total
 * and paid amounts, footer buttons and an action menu, and lets the user add, scan, edit, delete,
 * pay for and check out its items. Each change builds a BaseQueryRequestDTO and runs it on a
 * BaseAsyncTask. The result is handled in updateFields(BaseQueryResultsDTO), which branches on
 * query type, usually replaces the shared salesReturn with the returned object and redraws through
 * updateFields(boolean, boolean, boolean). Dialogs are created lazily in onCreateDialog and
 * removed after use so that they are rebuilt with current values. Results from other screens
 * (product picker, edit form, scanner, card payment) come back through onActivityResult, keyed by
 * request code.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses FormViewBaseActivity for the custom-form state (workOrderForms, fieldMap,
 * customPropertiesTableLayout), the footer and action-menu builders and the dialog and toast
 * helpers. Here that state is tied to salesReturn, which every screen update reads.
 */
public class SalesReturnActivity extends FormViewBaseActivity {
	
	private static final String LOG_TAG = SalesReturnActivity.class.getCanonicalName();
	
	
	/**
	 * Current return being shown. It is replaced wholesale by most server replies, so keeping
	 * references to its old item list across a request is not reliable. It stays null until the
	 * reply arrives when the screen is opened with an id only.
	 */
	private ParcelableSalesReturn salesReturn;
	private String currentScanText;
	/**
	 * Read and cleared by every payment handler: when true, recording a payment goes straight on
	 * to checkout. After that single checkout it is reset to false.
	 */
	private boolean checkoutAfterPayment = false;
	/**
	 * Set when a scan produced text and cleared when the scanner returns without a result. The
	 * add-item reply passes it as the rescan flag, so a successful scan reopens the scanner and
	 * the loop goes on until the user cancels a scan.
	 */
	private boolean scanMode = false;
	private int creditCardPaymentProcessorType = 0;
	/**
	 * Full customer record fetched by getCustomer. The credit-payment dialog reads its available
	 * credit from it, and the print prompt copies it onto the return before printing.
	 */
	private ParcelableCustomer customerDetails = null;
	/**
	 * Maps a payment type id to the string resource shown in the payment picker. showPaymentDialog
	 * looks up every configured type here, so an id must be present for its entry to get a label.
	 */
	private Map<Integer,Integer> paymentMethodNameMap = new HashMap<Integer,Integer>();
	/**
	 * Item chosen from the list or the context menu. The edit dialog reads it, and both the item
	 * menu handler and the edit dialog's save button act on it.
	 */
	private ParcelableReturnItem currentReturnItem = null;
	/**
	 * Id passed in the extras. It is used to fetch the return and to label the header while
	 * salesReturn is still null.
	 */
	private long salesReturnId = 0;
	private ParcelableCustomer customer;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult routes results on these values,
	 * so each value must stay unique among the codes this activity uses.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int EDIT_REQUESTCODE = 1960;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1962;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	private static final int ITEM_MENU_DIALOG_ID = 1957;	
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1958;
        
	/**
	 * Ids passed to showDialog and removeDialog. onCreateDialog switches on them, and ids without
	 * a case here fall through to the base class.
	 */
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;
	private static final int CONFIRM_CHECKOUT_DIALOG = 13;
	private static final int EFT_PAYMENT_DIALOG_ID = 14;
	private static final int CONFIRM_PRINT_DIALOG = 15;
	private static final int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
	private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;	
	/**
	 * Filled from the client-token reply. Nothing in this class reads it.
	 */
	private String brainTreeClientToken;
        
	private TextView salesOrderReturnIdText;
	private TextView salesOrderStatusText;
	private TextView categoryText;
	private TableRow categoryRow;
	private TextView salesOrderDateText;
	private TextView customerText;
	private TextView totalAmount;
	private TextView balanceAmount;
	private TextView taxAmount;
	private TextView paidAmount;
	private TableRow paidRow;
	private TextView salesItemListHeader;
	private TableLayout invoiceTable;
	private LinearLayout itemListLayout;
	private TableRow totalRow;
	private TableRow taxRow;
	private TableRow payButtonRow;
	private ScrollView parentScroll;
	private ListView listView;
	private Button payButton;
	private Button moreButton;
	private Button editButton;	
	private String currencySymbol;
	
	/**
	 * Payment types listed in the last payment picker, in picker order.
	 * PaymentDialogButtonClickHandler walks this same list to turn the tapped position back into a
	 * type, so it must not change while the picker is open.
	 */
	private List<ParcelablePaymentType> paymentTypes;
        
        
	/**
	 * Builds the screen from the intent extras. A parcelled return is used as is; otherwise an id
	 * triggers a fetch, and with neither a new empty return is made for the optional customer. The
	 * forms request and the first draw run right away, so the first draw can happen before either
	 * reply arrives.
	 */
	@Override
	public void createUI() {
		this.title = getResources().getString(R.string.sales_return_short_title);
		this.layoutId = R.layout.sales_return;
                setContentView(layoutId);
		
		Bundle b = getIntent().getExtras();
		
		// getExtras() is dereferenced without a check, so callers are expected to start this
		// activity with at least one extra.
		if (b.containsKey("salesReturn")) {
			salesReturn = (ParcelableSalesReturn) b.getParcelable("salesReturn");
                        this.title = getResources().getString(R.string.sales_return_short_title);
		}
		if (b.containsKey(("salesReturnId"))) {
			salesReturnId = b.getLong("salesReturnId");
		}
		if (b.containsKey(("customer"))) {
			customer = (ParcelableCustomer) b.getParcelable("customer");
		}
		
		// The map is filled before any payment picker can open, because showPaymentDialog reads
		// labels from it.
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
		
		// With an id but no parcel, salesReturn stays null here. The updateFields call below then
		// draws only the id in the header, and the QUERY_GET_SALES_RETURN reply redraws the full
		// screen.
		if (salesReturn == null) {
			if (salesReturnId > 0) {
				getSalesReturn(salesReturnId);
			} else {
				salesReturn = new ParcelableSalesReturn();
				if (customer != null) {
					salesReturn.setCustomer(customer);
				}
			}
		}
		// The forms reply calls updateDefaultForms, which needs salesReturn to attach default
		// custom fields. It can arrive before or after the return itself.
		getSalesReturnForms();
		updateFields(false, false, false);
		this.useNaturalOrientation = true;
		
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		creditCardPaymentProcessorType = app.getCreditCardProcessorType();
                
	}
	
	  /**
	   * Inflates the item context menu. Its choices are handled in onContextItemSelected.
	   */
	  @Override  
	  public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {   
		  super.onCreateContextMenu(menu, v, menuInfo);
		  MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.online_product_menu, menu);
	  } 
	  
	/**
	 * Both delete ids send a server delete by product id and do not touch the local list; the
	 * reply replaces salesReturn and redraws. Edit keeps the tapped item and opens the edit
	 * dialog. Every branch returns true, including unknown ids.
	 */
	@Override
	  public boolean onContextItemSelected(MenuItem item) {
	    boolean result=true;
	    switch (item.getItemId()) {
	      case R.id.sales_order_item_delete:
	      case R.id.sales_order_online_item_delete:
	    	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    	  // The adapter position from the menu info selects the item. Only its product id is
	    	  // sent, so the server decides which line with that product is removed.
	    	  long id = ((ParcelableReturnItem)listView.getAdapter().getItem(info.position)).getProductId();
	    	  deleteShoppingCart(id);
	    	  break;
	    	  
	      case R.id.sales_order_online_item_edit:
	    	  info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    	  // Must be set before showDialog, because the edit dialog fills its fields from
	    	  // currentReturnItem when it is created.
	    	  currentReturnItem = (ParcelableReturnItem)listView.getAdapter().getItem(info.position);
	    	  showDialog(EDIT_PRODUCT_DIALOG_ID);
	    	  break;
	    	  
	      default:
	        break;
	    }
	
	    return result;
	  } 
	
	/**
	 * Requests a customer record without a progress dialog or error handling. The
	 * QUERY_GET_CUSTOMER reply stores it in customerDetails and redraws.
	 */
	public void getCustomer(long customerId){
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		queryRequest.addAttribute("customerId", customerId);
			
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryRequest);		
	}
	
	/**
	 * Fetches the return by id with the task's default progress and error handling. The reply
	 * replaces salesReturn and customer and redraws. Used at start-up and by the refresh action.
	 */
	private void getSalesReturn(long salesReturnId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_RETURN);
		queryRequest.addAttribute("salesReturnId", salesReturnId);				
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);		
	}
	
	/**
	 * Requests the custom forms for form holder type 37, quietly. The reply fills workOrderForms
	 * and renders the default form, and a failed status shows a toast.
	 */
	public void getSalesReturnForms() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS);
		
		queryRequest.addAttribute("formHolderType", 37);
				
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequest);		
	}
	
	/**
	 * Sends a local inventory change for one product with quantity, serial number text and a
	 * remove flag, quietly. Nothing in this class reads the reply.
	 */
	private void updateLocalInventory (long productId, double qty, String serialNumbers, boolean removeFlag) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_LOCAL_INVENTORY);
		queryRequest.addAttribute("productId", productId);
		queryRequest.addAttribute("qty", qty);
		queryRequest.addAttribute("serialNumbers", serialNumbers);
		queryRequest.addAttribute("removeFlag", removeFlag);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryRequest);			
	}
	
	/**
	 * Sends the whole current return together with the product id. Callers add the item to the
	 * local list first, so the request already carries it, and the reply replaces salesReturn.
	 */
	private void addToShoppingCart (long productId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_RETURN_ITEM);
		queryRequest.addAttribute("productId", productId);
		queryRequest.addAttribute("salesReturn", salesReturn);
				
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);			
	}
	
	/**
	 * Sends the return with an edited line. The edit dialog sets setNewLineItem just before
	 * calling this, and the reply replaces salesReturn and redraws.
	 */
	private void updateShoppingCart (long productId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_SALES_RETURN_ITEM);
		queryRequest.addAttribute("productId", productId);
		queryRequest.addAttribute("salesReturn", salesReturn);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);			
		
	}
	
	/**
	 * Asks the server to drop the line for this product from the return that is sent. The reply
	 * replaces salesReturn, so the local list is then whatever the server returns.
	 */
	private void deleteShoppingCart (long productId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_RETURN_ITEM);
		queryRequest.addAttribute("productId", productId);
		queryRequest.addAttribute("salesReturn", salesReturn);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);			
	}
	
	
	/**
	 * Checks out the return in two stages. Default custom fields are attached when missing, then
	 * required fields are checked. If a required field is empty, the edit screen opens instead and
	 * its result restarts checkout through EDIT_REQUESTCODE with checkoutFlag.
	 */
	private void checkoutOnlineShoppingCart () {
		//check and set default forms if not already done
		if (salesReturn.getCustomFields() == null && workOrderForms != null) {
			// The loop does not break, so when several forms are flagged as default, the last one
			// supplies the empty filled form.
			for (ParcelableMobiForm wof : workOrderForms) {
				if (wof.isDefaultFlag()) {
					ParcelableFilledForm ff = wof.createEmptyFilledForm();
					salesReturn.setCustomFields(ff);
				}
			}
		}			
		boolean productReadyForCheckout = true;
		//required custom fields must be filled before checkout; otherwise open the edit screen
		if (salesReturn.getCustomFields() != null && salesReturn.getCustomFields().getFieldList()!=null) {
			// Required status comes from fieldMap, which generateFormAndFieldMaps fills in
			// updateDefaultForms. A field with no entry in the map is treated as optional.
			for (ParcelableFilledField pff  : salesReturn.getCustomFields().getFieldList()) {
				ParcelableMobiField mf = fieldMap.get(pff.getFormFieldId());
				if (mf != null && mf.isRequired()) {
					if (pff.getValue() == null || pff.getValue().isEmpty()) {
						productReadyForCheckout = false;
						Toast.makeText(this, getResources().getString(R.string.required_field_before_checkout_message), Toast.LENGTH_SHORT).show();
						// Only the first empty required field triggers this, because of the break
						// below. The user fills it on AddSalesReturnActivity, and with
						// checkoutFlag true a RESULT_OK reply carrying the return checks out
						// again.
						Intent i = new Intent(this, AddSalesReturnActivity.class);
						i.putExtra("salesReturn", salesReturn);
						if (workOrderForms != null) {
							i.putParcelableArrayListExtra("salesReturnForms", (ArrayList)workOrderForms);
						}
						i.putExtra("checkoutFlag", true);						
						startActivityForResult(i, EDIT_REQUESTCODE);
						break;						
					}
				}
			}
		}
		
		
		// The request is sent only when every required field had a value. Its reply replaces
		// salesReturn and may prompt for printing.
		if (productReadyForCheckout) {
			BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHECKOUT_SALES_RETURN);
			queryRequest.addAttribute("salesReturn", salesReturn);				
			BaseAsyncTask asyncTask = new BaseAsyncTask(this);
			asyncTask.execute(queryRequest);				
		}
	}
	
	/**
	 * Submits the current return as a new one. The QUERY_ADD_SALES_RETURN reply shows a success
	 * toast and opens the order list, but only when the return has a customer.
	 */
	private void addSalesOrder () {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_RETURN);
		queryRequest.addAttribute("salesReturn", salesReturn);				
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);		
	}	
	
	/**
	 * Deletes the whole return on the server. The QUERY_DELETE_SALES_RETURN reply closes this
	 * activity whatever its status.
	 */
	private void deleteSalesOrder () {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_RETURN);
		queryRequest.addAttribute("salesReturn", salesReturn);				
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);		
	}
	
	/**
	 * Requests a card client token. The customer id is attached only when the return has a
	 * customer, and the reply stores the token in brainTreeClientToken.
	 */
	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		long customerId=0;
		if (salesReturn.getCustomer() != null) {
			customerId = salesReturn.getCustomer().getCustomerId();
			queryRequest.addAttribute("customerId", customerId);
		}
						
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);				
	}
	
	  /**
	   * Central handler for every query sent from this activity, branching on the query type. Most
	   * branches replace salesReturn with the returned object and call updateFields(boolean,
	   * boolean, boolean). The booleans choose what follows the redraw: the checkout-confirm
	   * dialog, the print prompt or a rescan.
	   */
	  @Override
	  public void updateFields(BaseQueryResultsDTO qr) {
		  MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		  // Shadows the field with a local of the same name, then stores it in the field. The
		  // redraw has no visible use of it; the credit dialog and the print prompt read it later.
		  if (qr.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
              ParcelableCustomer customerDetails=(ParcelableCustomer)((ObjectQueryResultsDTO)qr).getObj();
              this.customerDetails = customerDetails;
              updateFields(false, false, false);
          } else if (qr.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				  || qr.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
				  || qr.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) { 
              this.queryResult = qr;
              List prodList = ((ListQueryResultsDTO)qr).getList();
          	  // A scan search must match exactly one product. For example, a barcode matching 2
          	  // products shows the "more than one" toast and adds nothing, and 0 matches or a null
          	  // list shows the "not found" toast.
          	  if (prodList != null && prodList.size() ==1) {
              	  ParcelableProduct prod = (ParcelableProduct) prodList.get(0);
              	  ParcelableReturnItem item = new ParcelableReturnItem();
                 	  item.setProductId(prod.getProductId());
                 	  item.setProductName(prod.getName());
                 	  item.setCategory(prod.getCategoryName());
                 	  item.setBrand(prod.getBrand());
                 	  item.setQuantity(1);
                 	// The new line starts at quantity 1 and goes into the local list before the
                 	// request, so the return sent by addToShoppingCart includes it.
                 	this.salesReturn.getReturnItemList().add(item);
                 	addToShoppingCart(item.getProductId());
              } else if (prodList != null && prodList.size() > 1) {
              	Toast.makeText(this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();
              } else {
              	Toast.makeText(this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
              }

      } else if (qr.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_RETURN) {
    	  // Nothing happens on this reply when the return or its customer is null. Otherwise the
    	  // success toast shows and the order list screen opens on top.
    	  if (this.salesReturn != null && this.salesReturn.getCustomer() != null) {
    		  Toast.makeText(this, getResources().getString(R.string.sales_return_successfull_message), Toast.LENGTH_LONG).show();
			  
			  Intent intent = new Intent(this, SalesOrderListActivity.class);
			  startActivity(intent);          	  
    		  
    	  }		  
      } else if (qr.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_SALES_RETURN) {
    	  // On success, the reply's return replaces the local one, and the app's
    	  // print-after-checkout setting becomes the printOption flag. Any other status keeps the
    	  // old return and shows the checkout-failed toast.
    	  if (qr.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {			        	  
	    		ObjectQueryResultsDTO oqr = (ObjectQueryResultsDTO) qr;
	    		if (oqr != null) {
	    			salesReturn = (ParcelableSalesReturn) oqr.getObj();
	    			
	    			if (salesReturn != null) {
	    				updateFields(false, false, app.isSalesReturnCheckoutPrintOption());
	    			}
	    		}
    	  } else {
    		  showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.sales_order_checkout_failed));  
    	  }
          } else if (qr.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_RETURN) {
              finish();
      } else if (qr.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_RETURN_ITEM) {
			  
    	  // Passing scanMode as rescan reopens the scanner after an item added by scan. Items
    	  // added from the product picker do not reopen it, because scanMode is false unless a
    	  // scan succeeded.
    	  ObjectQueryResultsDTO rqr = (ObjectQueryResultsDTO)qr;
    	  this.salesReturn = (ParcelableSalesReturn) rqr.getObj();
    	  updateFields(false, scanMode, false);
      } else if (qr.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_RETURN_ITEM) {
			  
          ObjectQueryResultsDTO rqr = (ObjectQueryResultsDTO)qr;
    	  this.salesReturn = (ParcelableSalesReturn) rqr.getObj();
    	  updateFields(false, false, false);
      } else if (qr.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RETURN) {
    	  // salesReturn may become null if the reply holds no object; customer is then left as it
    	  // was. The redraw afterwards fills only the header id from salesReturnId.
    	  ParcelableSalesReturn returnedSalesReturn = (ParcelableSalesReturn) ((ObjectQueryResultsDTO)qr).getObj();
    	  this.salesReturn = returnedSalesReturn;
    	  if (salesReturn != null) {
	    	  this.customer = this.salesReturn.getCustomer();
    	  }
    	  updateFields(false, false, false);
      } else if (qr.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_RETURN_ITEM) {
			  
          ObjectQueryResultsDTO rqr = (ObjectQueryResultsDTO)qr;
    	  this.salesReturn = (ParcelableSalesReturn) rqr.getObj();
    	  updateFields(false, false, false);
      }  else if (qr.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
          ObjectQueryResultsDTO oqr = (ObjectQueryResultsDTO)qr;
          if (oqr != null && oqr.getObj() != null) {
        	  ParcelableString pstr = (ParcelableString)oqr.getObj();
        	  brainTreeClientToken = pstr.getStr();
              Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
          } else {
              Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
          }
        } else if (qr.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS) {
        	if (qr.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		// The old forms list is replaced only on success. updateDefaultForms runs only
        		// when the new list has at least one form, so an empty reply leaves the previous
        		// rendering on screen.
        		workOrderForms = (ArrayList) ((ListQueryResultsDTO)qr).getList();
        		if (workOrderForms != null && workOrderForms.size()>0) {
        			//find default form and set its fields
        			updateDefaultForms();
        		}
        	} else {
        	    showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.get_customer_forms_failed));        		
        	}			          	  
		  
      }
	}

	  /**
	   * Builds each dialog once per id. Android caches a dialog made here until removeDialog is
	   * called, so the remove* helpers run after each use to make the next showDialog rebuild it
	   * with the current totals and item. The price-visibility flag is the inverse of the
	   * CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE access right.
	   */
	  @Override
	  protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    Button cancel=null,cash=null,check=null,creditCard = null;
	    final TextView totalPay;
	    final EditText bankName,checkNumber;
	    TextView message;
	    final MobiWorkAndroidApplication mApp = ((MobiWorkAndroidApplication) this.getApplication());
	    final String isoCurrencyCode = mApp.getIsoCurrencyCode();
	    final int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();
	    final boolean canViewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
	    
	    switch (id) {
	    case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID:
	    	dialog=new Dialog(this, R.style.searchDlgTheme);
	    	dialog.setContentView(R.layout.sales_order_customer_credit_dialog);
	    	Display dsply = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	int width = dsply.getWidth();
	    	int height = dsply.getHeight();
	    	// Sizes the dialog to 6/7 of the screen width and 3/5 of its height with integer
	    	// division. For example, a 1080 x 1920 display gives 925 x 1152.
	    	dialog.getWindow().setLayout(width*6/7, height*3/5);
	    	totalPay=(TextView)dialog.findViewById(R.id.sales_order_total);
	    	
	    	final EditText ccamountView = (EditText)dialog.findViewById(R.id.sales_order_amount);
	     		    	
	    	cancel=(Button)dialog.findViewById(R.id.sales_order_payment_cancel);
	    	creditCard=(Button)dialog.findViewById(R.id.sales_order_payment_cash);
	    	
	    	creditCard.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			// Text that does not parse as a number counts as 0.
	    			double paidAmount = StringUtil.getDoubleValue(ccamountView.getText().toString(), 0);
	    			// An amount equal to or above the available credit is rejected, so with 100
	    			// available, entering 100 shows the error. Until customerDetails is loaded no
	    			// credit counts as available.
	    			double availableCredit = customerDetails != null ? customerDetails.getAvailableCredit() : 0;
	    			if (availableCredit <=  paidAmount) {
	    				//show error, the amount exceeds the available credit
						ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
						String errorMsg = getResources().getString(R.string.credit_amount_exceeds_balance) + " " + availableCredit;
						  SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);       
						  ssbuilder.setSpan(fgcspan,0, errorMsg.length(), 0); 
						  ccamountView.setError(ssbuilder);
	    			} else {
	    				//removes payment dialog
		    			removeCreditPaymentDialog();
		    			
		    			// Payment type 9 is the customer-credit entry in paymentMethodNameMap. The
		    			// redraw shows the new paid amount before any pending checkout runs.
		    			salesReturn.setPaidAmount(paidAmount);
		    			salesReturn.setPaymentTypeId(9);
		    	    	updateFields(false, false, false);
		    	    	if (checkoutAfterPayment) {
		    	    		checkoutOnlineShoppingCart();
		    	    		checkoutAfterPayment = false;
		    	    	}
	    			}
	    		}
	    	});
	    	
	    	cancel.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			removeCreditPaymentDialog();
	    		}
	    	});	      
	      break;
	    case CASH_PAYMENT_DIALOG_ID:
	    	dialog=new Dialog(this, R.style.searchDlgTheme);
	    	dialog.setContentView(R.layout.sales_order_pay_cash_dialog);
	    	Display dsply1 = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	int width1 = dsply1.getWidth();
	    	int height1 = dsply1.getHeight();
	    	dialog.getWindow().setLayout(width1*6/7, height1*3/5);
	    	TextView totalPay1=(TextView)dialog.findViewById(R.id.sales_order_total);
	    	EditText amountView = (EditText)dialog.findViewById(R.id.sales_order_amount);
	      
	    	cancel=(Button)dialog.findViewById(R.id.sales_order_payment_cancel);
	    	cash=(Button)dialog.findViewById(R.id.sales_order_payment_cash);
	    	// The total is rounded to the currency precision once, when the dialog is built, and
	    	// the click handler compares against this captured value. The dialog is removed after
	    	// each use so the next one captures a fresh total.
	    	final double cashTotal = MathUtil.round(salesReturn.getTotal(mApp.getDefaultTaxRate()),currencyDecimalPrecision);
	    	totalPay1.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, cashTotal, currencyDecimalPrecision));
	    	
	    	// Prefills the tendered amount with the exact total, so tapping pay right away records
	    	// a full payment with no change.
	    	amountView.setText(""+cashTotal);

	    	cash.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			//removes payment dialog
	    			removeCashDialog();
	    			double paidAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);
	    			// Overpayment is shown as change and the recorded amount is capped at the
	    			// total. For example, total 42.50 and 50 entered shows change 7.5 and records
	    			// 42.50. Underpayment is recorded as entered.
	    			if (paidAmount > cashTotal) {
	    				double change = paidAmount - cashTotal;
	    				if (change > 0) {
	    					change = StringUtil.roundTo2Decimals(change);
	    					String returnChangeStr = getResources().getString(R.string.return_change) + " : " + change;

	    					Toast.makeText(SalesReturnActivity.this, returnChangeStr , Toast.LENGTH_LONG).show();
	    	    	    	paidAmount = cashTotal;
	    				}
	    			}
	    			
	    			salesReturn.setPaidAmount(paidAmount);
	    			salesReturn.setPaymentTypeId(4);
	    	    	updateFields(false, false, false);
	    	    	if (checkoutAfterPayment) {
	    	    		checkoutOnlineShoppingCart();
	    	    		checkoutAfterPayment = false;
	    	    	}
	    		}
	    	});
	    	
	    	cancel.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			removeCashDialog();
	    		}
	    	});
	      
	    	break;
	      
	    case CHECK_PAYMENT_DIALOG_ID:
	    	dialog=new Dialog(this, R.style.searchDlgTheme);
	    	dialog.setContentView(R.layout.sales_order_pay_check_dialog);
	    	Display dsply2 = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	int width2 = dsply2.getWidth();
	    	int height2 = dsply2.getHeight();
	    	dialog.getWindow().setLayout(width2*6/7, height2*3/5);
	    	TextView totalPay2=(TextView)dialog.findViewById(R.id.sales_order_total);
	    	final EditText amount2=(EditText)dialog.findViewById(R.id.sales_order_amount);
	    	
	    	
	    	checkNumber=(EditText)dialog.findViewById(R.id.sales_order_check_number);
	    	bankName=(EditText)dialog.findViewById(R.id.sales_order_bank_name);
	    	
	    	cancel=(Button)dialog.findViewById(R.id.sales_order_payment_cancel);
	    	check=(Button)dialog.findViewById(R.id.sales_order_payment_cash);
	    	
	    	check.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			//removes payment dialog
	    			removeCheckDialog();
	    			
	    			// Records whatever amount is entered, with no comparison to the total, as
	    			// payment type 5 (check). The check number and bank name fields are looked up
	    			// but not stored.
	    			salesReturn.setPaidAmount(StringUtil.getDoubleValue(amount2.getText().toString(), 0));
	    			salesReturn.setPaymentTypeId(5);
	    	    	updateFields(false, false, false);
	    	    	if (checkoutAfterPayment) {
	    	    		checkoutOnlineShoppingCart();
	    	    		checkoutAfterPayment = false;
	    	    	}
	    		}
	    	}); 
	    	
	    	cancel.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {  
	    			removeCheckDialog();
	    		}
	    	});
	      
	    	break;
	      
	      case CONFIRM_CHECKOUT_DIALOG:
	    	dialog=new Dialog(this, R.style.searchDlgTheme);
	    	dialog.setContentView(R.layout.sales_order_checkout_confirm_dialog);
	    	Display dsply5 = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	int width5 = dsply5.getWidth();
	    	int height5 = dsply5.getHeight();
	    	dialog.getWindow().setLayout(width5*6/7, height5*3/5);	    	
	    	message = (TextView) dialog.findViewById(R.id.sales_order_checkout_dlg_message);
	    	Button checkoutButton = (Button) dialog.findViewById(R.id.sales_order_checkout_dlg_checkout);
	    	Button addProductButton = (Button) dialog.findViewById(R.id.sales_order_checkout_dlg_add_product);
	    	
	    	// Starts checkout directly. The dialog stays open because it is not removed here.
	    	checkoutButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			checkoutOnlineShoppingCart();
	    		}
	    	});
	    	
	    	// Opens the product picker in return mode with the current return. A picked line comes
	    	// back through PRODUCT_REQUESTCODE in onActivityResult.
	    	addProductButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {

                    Intent i = new Intent(SalesReturnActivity.this, AddSalesItemProductActivity.class);
                    i.putExtra("salesReturn", salesReturn);
                    i.putExtra("salesReturnFlag", true);                

	    			startActivityForResult(i, PRODUCT_REQUESTCODE);
	    		}
	    	});

	      break;
	      
	      case CONFIRM_PRINT_DIALOG:
		    	dialog=new Dialog(this, R.style.searchDlgTheme);
		    	dialog.setContentView(R.layout.sales_order_print_dialog);
		    	Display dsply6 = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    	int width6 = dsply6.getWidth();
		    	int height6 = dsply6.getHeight();
		    	dialog.getWindow().setLayout(width6*6/7, height6*3/5);	    	
		    	message = (TextView) dialog.findViewById(R.id.sales_order_print_dlg_message);
		    	Button printButton = (Button) dialog.findViewById(R.id.sales_order_print);
		    	Button cancelPrintButton = (Button) dialog.findViewById(R.id.sales_order_print_cancel);
		    	
		    	printButton.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {	   
						Intent intent;
						int printerType = mApp.getPrinterType();
						// Printer types 4 to 6 go to the Bxl print screen, and every other value,
						// including 1 to 3, goes to DOPrintMainActivity.
						if (printerType == 1
								|| printerType == 2
								|| printerType == 3) {
							intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
						} else if (printerType == 4
								|| printerType == 5
								|| printerType == 6) {
							intent = new Intent(SalesReturnActivity.this, BxlPrintMainActivity.class);							
						} else {
							intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
						}                                                        
						intent.putExtra("saleReturn", salesReturn);
						intent.putExtra("captureType", 2);
						startActivity(intent);	     
		    		}
		    	});
		    	
		    	cancelPrintButton.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
		    			removeConfirmPrintDialog();
		    		}
		    	});

		      break;

	    case EDIT_PRODUCT_DIALOG_ID:
	    		// Edits quantity, serial numbers and comments of currentReturnItem. The name,
	    		// category, description and SKU are display only, and the image is always hidden.
	    		dialog = new Dialog(this, R.style.addProductDlgTheme);
	        dialog.setContentView(R.layout.sales_return_edit_product_dialog);
			    
				DisplayMetrics displayMetrics = new DisplayMetrics();    
		    	getWindow()   
			       .getWindowManager()   
			       .getDefaultDisplay()   
			       .getMetrics(displayMetrics);
			   // The attributes are set to full screen width and content height.
			   WindowManager.LayoutParams params = dialog.getWindow().getAttributes();   
			   params.height = WindowManager.LayoutParams.WRAP_CONTENT;   
			   params.width = displayMetrics.widthPixels;   
			   
		    TextView prodNameEdit = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
		    TextView prodDescEdit = (TextView) dialog.findViewById(R.id.sales_order_add_product_desc);
	    	ImageView prodImageView = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
		    TextView totalPriceView = (TextView) dialog.findViewById(R.id.sales_order_add_product_price);
		    TextView categoryView = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
		    TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
		    TextView skuView = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);		    
		    
		    TableRow priceRow =  (TableRow) dialog.findViewById(R.id.sales_order_price_row);
		    TableRow priceIncludesTaxRow =  (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
		    		    
		    final EditText serialNumbersView = (EditText)dialog.findViewById(R.id.sales_return_item_serialnumbers);
		    final EditText comments =  (EditText)dialog.findViewById(R.id.sales_return_item_comments);
		    final TextView uomView2 = (TextView)findViewById(R.id.sales_return_uom_name);		    
		    final EditText qtyView = (EditText)dialog.findViewById(R.id.sales_order_add_product_qty);
		    // Allows decimal quantities, so a value such as 1.5 can be entered. Text that does not
		    // parse is saved as 0.
		    qtyView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);		    			
		    
		    	prodImageView.setVisibility(View.GONE);
		   if (canViewPrice) {	
		     	priceRow.setVisibility(TableRow.VISIBLE);
		     } else {
		     	priceRow.setVisibility(TableRow.GONE);		     	
		     }
		    		    		    
		    // If currentReturnItem is null the fields stay empty, and the save button would then
		    // fail on the null item.
		    if (currentReturnItem != null) {
		    	prodNameEdit.setText(currentReturnItem.getProductName());	    	
		 	    
		 	    if (currentReturnItem.getCategory() != null && currentReturnItem.getCategory().length()>0) {
		 	    	categoryView.setText(currentReturnItem.getCategory());	 	    		
		 	    }
		 	    
		 	    if (currentReturnItem.getDesc() != null && currentReturnItem.getDesc().length()>0) {
		 			  prodDescEdit.setText(currentReturnItem.getDesc());
		 		  }	    	
			    
			    if (currentReturnItem.getSku() != null) {
			    	skuView.setText(currentReturnItem.getSku());
			    }
			    qtyView.setText(currentReturnItem.getQuantity() +"");
			    serialNumbersView.setText((currentReturnItem.getSerialNumbers()));
			    comments.setText((currentReturnItem.getComments()));
			    if ((currentReturnItem.getUnitOfMeasure() != null) && !currentReturnItem.getUnitOfMeasure().isEmpty() ) {
			    	uomView2.setText((currentReturnItem.getUnitOfMeasure()));
			    }
		    }
		    cancel=(Button)dialog.findViewById(R.id.sales_order_add_product_cancel);
		    Button addCurrentProduct = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
		    addCurrentProduct.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		// newItem is the same object as currentReturnItem, so these setters change the
		    		// line in salesReturn's list directly before anything is sent.
		    		ParcelableReturnItem newItem = currentReturnItem;
		    		double qty = StringUtil.getDoubleValue(qtyView.getText().toString(), 0);
		    		newItem.setQuantity(qty);
		    		newItem.setSerialNumbers(serialNumbersView.getText().toString());
		    		
		    		newItem.setComments(comments.getText().toString());
		   
		    		removeProductDialog();
		    					    		
					Intent intent = new Intent();

					// Matches by identity, not equality, so the edit is sent only when
					// currentReturnItem is still an element of the current list. If a reply has
					// replaced salesReturn since the item was picked, no request is made.
					for (ParcelableReturnItem item : salesReturn.getReturnItemList()) {
						if (item == currentReturnItem) {
							salesReturn.setNewLineItem(item);
							updateShoppingCart(item.getProductId());
							break;
						}
					}
		    	}
		    });
		    cancel.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		removeProductDialog();
		    	}
		    });
		    // Backing out of this dialog closes the whole activity, not just the dialog; the
		    // cancel button only removes the dialog.
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    	public void onCancel(DialogInterface dialog) {
		    		finish();
		    	}
		    });
	          
	      break;
	default:
          // The payment, EFT and wire-transfer ids without a case here fall through to the base
          // class.
          dialog = super.onCreateDialog(id);
          break;
	    }
		return dialog;	      

	  }

	/**
	 * Searches products by the scanned text in the assigned store's scope, with products of type 1
	 * only and no cache. The reply is handled by the search branch in updateFields, which adds the
	 * item when exactly one product matches.
	 */
	private void getProductList(String xtraParam) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		
		ParcelableProductSearch search = new ParcelableProductSearch();
		
		MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication) this.getApplication()); 
		search.setStoreId(app.getAssignedStoreId());
		
		search.setDesc(xtraParam);
		search.setFromCache(false);
		search.setAllProducts(false);
		
		int inventoryType = app.getSalesOrderInventoryType();
		search.setInventoryType(inventoryType);
		BaseQueryRequestDTO queryRequest;
		//inventory type 4 searches the assigned store's products
		if (inventoryType == 4) {
			queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		} else {
			queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		}
		search.setProductType(1);
		queryRequest.addAttribute("searchProduct", search);
		asyncTask.execute(queryRequest);					
	}

        /**
         * Redraws the whole screen from salesReturn. View references are looked up again on every
         * call, and everything past the header id runs only when salesReturn is non-null. After
         * drawing, finish shows the checkout-confirm dialog; otherwise printOption shows the print
         * prompt; otherwise rescan opens the scanner, so at most one of the three runs.
         */
        public void updateFields(boolean finish, boolean rescan, boolean printOption) {
	        invoiceTable = (TableLayout) findViewById(R.id.invoice_table);
		salesOrderReturnIdText = (TextView)findViewById(R.id.sales_order_return_id);
		salesOrderStatusText = (TextView)findViewById(R.id.sales_order_status);
		categoryText= (TextView) findViewById(R.id.sales_return_category);
		categoryRow=(TableRow) findViewById(R.id.sales_return_category_row);

		salesOrderDateText = (TextView)findViewById(R.id.sales_order_date);
		customerText = (TextView)findViewById(R.id.sales_order_customer);
		totalAmount = (TextView)findViewById(R.id.sales_order_total);
		balanceAmount = (TextView)findViewById(R.id.sales_order_balance);
		taxAmount = (TextView)findViewById(R.id.sales_order_tax);
		paidAmount = (TextView)findViewById(R.id.sales_order_paid);
		paidRow = (TableRow) findViewById(R.id.sales_order_paid_row);
		payButtonRow = (TableRow) findViewById(R.id.sales_order_pay_row);
		totalRow = (TableRow) findViewById(R.id.sales_order_total_row);

		salesItemListHeader = (TextView)findViewById(R.id.sales_order_item_list_header);
		
        taxRow = (TableRow) findViewById(R.id.sales_order_tax_row);
        
        payButton = (Button) findViewById(R.id.sales_order_pay);
        parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
        
        editButton = (Button) findViewById(R.id.sales_order_edit);
        
        StringBuilder sb = new StringBuilder();
        // Builds the header id as "id/externalId", each part only when present. For example, 123
        // and "A7" give "123/A7", 0 and "A7" give "/A7", and 123 with no external id gives "123".
        if (salesReturn != null) {
        	if (salesReturn.getSalesOrderReturnId() >0) {
        		sb.append(salesReturn.getSalesOrderReturnId());
        	}
        	if (salesReturn.getExternalId() != null && salesReturn.getExternalId().length() > 0) {
        		sb.append("/").append(salesReturn.getExternalId());
        	}        	
        } else {
        	// Until the fetched return arrives, the id passed in the intent labels the header.
        	if (salesReturnId > 0) {
        		sb.append(salesReturnId);
        	}
        }
        salesOrderReturnIdText.setText(sb.toString());
	               
        final MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication) this.getApplication()); 
        currencySymbol = app.getCurrencySymbol();
		int currencyDecimalPrecision = app.getCurrencyDecimalPrecision();
		StringBuilder stringBuilder = new StringBuilder();
        
        // The braces from here enclose the item list, amounts and footer. With a null return those
        // stay as they were and only buttons, menu and forms are refreshed.
        if (this.salesReturn != null) {
			if (salesReturn.getCustomStatus() != null && !salesReturn.getCustomStatus().isEmpty()) {
				stringBuilder.append(salesReturn.getCustomStatus());
			}
			salesOrderStatusText.setText(stringBuilder.toString());
        	
        	
        	if (salesReturn.getCustomer() != null) {
        		customerText.setText(salesReturn.getCustomer().getCustomerName());
            } 
        	
        	if (salesReturn.getCreatedDate() > 0) {
            	salesOrderDateText.setText(SimpleDateUtil.formatShortDate(this,salesReturn.getCreatedDate()));
            }
        
        	
        itemListLayout = (LinearLayout) findViewById(R.id.invoice_item_list_layout);
        // Rebuilds the item views from scratch on each call, so a redraw never shows stale or
        // duplicated rows.
        itemListLayout.removeAllViews();
        
        invoiceTable.setVisibility(TableLayout.VISIBLE);
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	List<ParcelableReturnItem> items = this.salesReturn.getReturnItemList();
    	
    	boolean canViewPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
    	
        if (items != null && items.size() >0) {
        	salesItemListHeader.setVisibility(TextView.VISIBLE);
            View.OnClickListener clickListener = null;         

           	// Items can be tapped only before checkout; afterwards the listener is null, so the
           	// list is read only.
           	if (!salesReturn.isCheckout()) {

            		clickListener = new android.view.View.OnClickListener() {  
        	            public void onClick(View v) {
        	            	// The tapped row carries its list index as text. A missing or
        	            	// unparsable index counts as 0, and an index past the end leaves
        	            	// currentReturnItem unchanged before the menu opens.
        	            	TextView textView = (TextView) v.findViewById(R.id.sales_order_item_index);
        	            	int indexToRemove=0;
        	            	if (textView != null) {
		        	            String indexStr = textView.getText().toString();
		        	            
		        	            indexToRemove = StringUtil.getIntValue(indexStr, 0);
        	            	}
        	            	int i=0;
        	            	for (ParcelableReturnItem oi : salesReturn.getReturnItemList()) {
        	            		if (i==indexToRemove) {
        	            			currentReturnItem = oi;
        	            			break;
        	            		}
        	            		i++;
        	            	}
        	        		showSalesItemMenuDialog(); 
        	            }
        	        };              		
            	} else {
            		clickListener = null;
            	}
           	
            // Tax rate, price visibility and currency precision are passed through so the rows
            // match the totals shown below.
            SalesOrderItemListViewUtil.createSalesReturnItemListView(items,
            															itemListLayout, 
            															SalesReturnActivity.this, 
            															clickListener, 
            															currencySymbol, 
            															app.getDefaultTaxRate(), 
            															canViewPrice,
            															currencyDecimalPrecision);                            
        } else {
        	salesItemListHeader.setVisibility(TextView.GONE);	        	
        }
        
		// Tax and total are recomputed from the items with the app's default tax rate on every
		// redraw. They are not read from stored values.
		taxAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, this.salesReturn.getCalcTax(app.getDefaultTaxRate()),currencyDecimalPrecision)); 
        totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, this.salesReturn.getTotal(app.getDefaultTaxRate()),currencyDecimalPrecision));
        
        paidRow.setVisibility(TableRow.VISIBLE);
    	paidAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, this.salesReturn.getPaidAmount(),currencyDecimalPrecision));
         
	      // Only checked-out returns leave the three footer slots empty, since they are filled
	      // only before checkout.
	      footerItems = new FooterItem[3];
	 
        paidRow.setVisibility(TableRow.VISIBLE);
        taxRow.setVisibility(TableRow.VISIBLE);
        totalRow.setVisibility(TableRow.VISIBLE);
        
      int inventoryType = app.getSalesOrderInventoryType();
      int maxLineItems = app.getMaxLineItems();
      // Scan, add product and save are offered only while the return is not checked out.
      if (!salesReturn.isCheckout()) {
      	      		
      	    footerItems[0] = new FooterItem(getDrawableId("scan_selector", R.drawable.packages), 
      	    				R.string.icon_text_scan,
      	                         new View.OnClickListener() {
				                 public void onClick(View view) {
					                 scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
				                 }
				           });
			
			footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), 
							R.string.icon_text_add_product,
		                         new View.OnClickListener() {
				                 public void onClick(View view) {
					                 Intent i = new Intent(SalesReturnActivity.this, AddSalesItemProductActivity.class);
					                 i.putExtra("salesReturnFlag", true);
                                     if (salesReturn != null) {
                                        i.putExtra("salesReturn", salesReturn);
                                     }
					                 startActivityForResult(i, PRODUCT_REQUESTCODE);
				                 }
				           });
			      
			footerItems[2] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), 
							R.string.icon_text_save,
		                         new View.OnClickListener() {
				                 public void onClick(View view) {
				                     new AlertDialog.Builder(SalesReturnActivity.this)
				                     .setIcon(android.R.drawable.ic_dialog_alert)
				                     .setTitle(R.string.confirm_save_return)
				                     .setMessage(R.string.confirm_save_return_message)
				                     .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
				                         public void onClick(DialogInterface dialog, int whichButton) {
				                     		if (app.getSalesOrderCheckoutPayOption() == 2) {
				                     			salesReturn.getTotal(app.getDefaultTaxRate());
				                     		}
				                     		checkoutOnlineShoppingCart();
				                         }
				                     })
				                     .setNegativeButton(R.string.general_no, null)
				                     .show();
				                 }
				             });
			      
			
			   //the save button is only shown when there are items to return
			   if (salesReturn != null && salesReturn.getReturnItemList() != null && salesReturn.getReturnItemList().size() >0) {
					resetVisibilityFoButtonItem(2, View.VISIBLE);
			   } else {
					resetVisibilityFoButtonItem(2, View.GONE);
			   }
			
      		
      }
        }
        // Buttons and the action menu are rebuilt after the footer array is filled, so they
        // reflect the checkout state just drawn.
        createButtons();
        createActionMenu();
      
		// Re-renders the default custom form on every redraw, which also attaches an empty filled
		// form to a return that has none.
		this.updateDefaultForms();

        // Only updateFields calls in this class pass finish as false, so the confirm dialog is
        // reached only from callers outside them.
        if (finish) {
        	showDialog(CONFIRM_CHECKOUT_DIALOG);
        } else if (printOption) {
		  new AlertDialog.Builder(SalesReturnActivity.this)
	     .setIcon(android.R.drawable.ic_dialog_alert)
	     .setTitle(R.string.sales_order_print)
	     .setMessage(R.string.sales_order_print_dlg_message)
	     .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent;
				int printerType = app.getPrinterType();
				if (printerType == 1
						|| printerType == 2
						|| printerType == 3) {
					intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
				} else if (printerType == 4
						|| printerType == 5
						|| printerType == 6) {
					intent = new Intent(SalesReturnActivity.this, BxlPrintMainActivity.class);							
				} else {
					intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
				}                 				                     				
					// Copies the fetched full customer record onto the return so the printout gets
					// its details, replacing the summary customer in place.
					if (customerDetails!=null) {
						salesReturn.setCustomer(customerDetails);
					}
				intent.putExtra("salesReturn", salesReturn);
				intent.putExtra("captureType", 2);
				startActivity(intent);	     
			}
	     })
	     .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {					                         	
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 
	         }
	     })
	     .show();        	
        	
        } else {
            // The scanner reopens only when neither a confirm dialog nor a print prompt was shown,
            // so a checkout reply never starts a scan.
            if (rescan) {
		scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
			       
            }
        }
            
        
         
	}
	
	/**
	 * Builds the action menu only for a saved return, meaning one with a positive id: delete,
	 * edit, an optional pay item, refresh, documents, camera image and gallery image. tempInd
	 * packs them without gaps, so without pay, refresh sits at index 2. At most 7 of the 9 slots
	 * are used, and a new return gets an empty menu before the base class runs.
	 */
	@Override
	public void createActionMenu() {
		this.actionMenuItems = new ActionMenuItem[9];
		
		MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication) this.getApplication()); 
		String devicePrivateLabel = app.getDevicePrivateLabel();
    	
		int checkoutOption = app.getSalesOrderCheckoutPayOption();
		boolean canViewPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

		// Delete asks for confirmation first; the delete reply closes the activity.
		if (salesReturn != null && salesReturn.getSalesOrderReturnId() > 0) {

			actionMenuItems[0] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), 
		            PrivateLabelConstantsBO.DELETE.getName(),
					R.string.icon_text_discard,	
					    	new View.OnClickListener() {
							 public void onClick(View view) {
				                 new AlertDialog.Builder(SalesReturnActivity.this)
				                 .setIcon(android.R.drawable.ic_dialog_alert)
				                 .setTitle(R.string.confirm_delete_salesorder)
				                 .setMessage(R.string.confirm_delete_salesorder_message)
				                 .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
				                     public void onClick(DialogInterface dialog, int whichButton) {
				                            deleteSalesOrder();
				                     }
				                 })
				                 .setNegativeButton(R.string.general_no, null)
				                 .show();
		                 }
			           });
		
			int addProductText = getStringId("icon_text_add_product", R.string.icon_text_add_product, devicePrivateLabel);
			int addOnlineProductText = getStringId("icon_text_add_online_product", R.string.icon_text_add_online_product, devicePrivateLabel);
			
			int inventoryType = app.getSalesOrderInventoryType();
			
		     // Edit opens AddSalesReturnActivity with the return and any forms. Its result comes
		     // back through EDIT_REQUESTCODE.
		     int tempInd = 1;
			 actionMenuItems[tempInd] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), 
						PrivateLabelConstantsBO.EDIT.getName(),
						 R.string.icon_text_edit,
						 	new View.OnClickListener() {
					            public void onClick(View view) {
								  Intent intent = new Intent(SalesReturnActivity.this, AddSalesReturnActivity.class);
						 		  intent.putExtra("salesReturn", salesReturn);
						 		  if (workOrderForms!=null) {
						 			 intent.putParcelableArrayListExtra("salesReturnForms",(ArrayList)workOrderForms);
						 		  }								 		
						 		  startActivityForResult(intent, EDIT_REQUESTCODE);
					            }
					        });
				// Pay appears only when prices are visible, the return is checked out, its total
				// is above 0 and it is not fully paid. For example, total 100 and paid 40 shows
				// it, and paid 100 hides it.
				if (canViewPrice && salesReturn.isCheckout() && salesReturn.getTotal(app.getDefaultTaxRate()) > 0) {
					if (salesReturn.getPaidAmount() < salesReturn.getTotal(app.getDefaultTaxRate())) {
						tempInd++;
						 actionMenuItems[tempInd] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), 
								 PrivateLabelConstantsBO.INVOICE.getName(),
								  R.string.icon_text_pay,
								  	 new View.OnClickListener() {
							            public void onClick(View view) {
							            	showPaymentDialog();
							            }
							      });					
					} 	
				}
			
			// Refresh prefers the loaded return's id and falls back to the id from the intent.
			// With neither it does nothing.
			tempInd++;
			 actionMenuItems[tempInd] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
					 PrivateLabelConstantsBO.REFRESH.getName(),
					 R.string.icon_text_refresh,
			 	new View.OnClickListener() {
		            public void onClick(View view) {
		            	if (salesReturn != null && salesReturn.getSalesOrderReturnId() > 0) {
		            		getSalesReturn(salesReturn.getSalesOrderReturnId());
		            	} else if (salesReturnId > 0) {
		            		getSalesReturn(salesReturnId);				            			
		            	}
		            }
		        });
			
			tempInd++;
			 actionMenuItems[tempInd] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents),
					 PrivateLabelConstantsBO.DOCUMENTS.getName(),
					 R.string.icon_text_documents,
			 	new View.OnClickListener() {
		            public void onClick(View view) {
					  Intent intent = new Intent(SalesReturnActivity.this, DocumentListActivity.class);
	
			 		  intent.putExtra("salesReturn", salesReturn);
	
				 		  startActivity(intent);
				}
			});
			tempInd++;
			 actionMenuItems[tempInd] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image),
					 PrivateLabelConstantsBO.IMAGE.getName(),
			 	R.string.icon_text_add_image,
			 	new View.OnClickListener() {
		            public void onClick(View view) {
					  Intent intent = new Intent(SalesReturnActivity.this, ImageCaptureActivity.class);
			 		  intent.putExtra("salesReturn", salesReturn);
			 		  intent.putExtra("captureType", 1);
			 		  startActivity(intent);
					  
		            }
		        });
			tempInd++;
			 actionMenuItems[tempInd] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.gallery),
					 PrivateLabelConstantsBO.IMAGE.getName(),
					 R.string.icon_text_add_image_from_gallery,
			 	new View.OnClickListener() {
		            public void onClick(View view) {
					  Intent intent = new Intent(SalesReturnActivity.this, ImageCaptureActivity.class);
			 		  intent.putExtra("salesReturn", salesReturn);
			 		  intent.putExtra("captureType", 2);
			 		  startActivity(intent);
					  
		            }
		        });		
		} 	
		// The base class is called after the array is filled so it can build the menu from these
		// items.
		super.createActionMenu();
	}

	/**
	 * Routes results from other screens by request code, and only RESULT_OK results change the
	 * return. For the scanner, any other result also ends scan mode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PRODUCT_REQUESTCODE) {
              if (resultCode == RESULT_OK) {

                if (data.hasExtra("lineItem")) {
                    
      			    // The picked line is added locally and marked as the new line before the
      			    // request, so the server receives both the list and the line to add.
      			    ParcelableReturnItem newItem = (ParcelableReturnItem) data.getParcelableExtra("lineItem");
      				    
      				if (newItem != null) {
      					this.salesReturn.getReturnItemList().add(newItem);
      					this.salesReturn.setNewLineItem(newItem);
                        addToShoppingCart(newItem.getProductId());                  
      				}				    			
                }
            }

		} else if (requestCode == EDIT_REQUESTCODE) {
              if (resultCode == RESULT_OK) {

                if (data.hasExtra("salesReturn")) {
                      	    	    		    		
                    // The edited return replaces the local one whole. A checkoutFlag extra
                    // defaults to true when present without a value, and checkout then checks the
                    // required fields again.
                    salesReturn = (ParcelableSalesReturn) data.getParcelableExtra("salesReturn");
                    if (data.hasExtra("checkoutFlag")) {
                    	boolean checkout = data.getBooleanExtra("checkoutFlag", true);
                    	if (checkout) {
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
			if (resultCode == RESULT_OK) {
                if (data.hasExtra("scToken")) {
				      Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
					String token = data.getStringExtra("scToken");
					// A missing amount extra records 0. The payment is stored as type 6 (credit
					// card), and the token is read but not sent anywhere.
					Double amount = data.getDoubleExtra("amount", 0);
					
					salesReturn.setPaidAmount(amount);
					salesReturn.setPaymentTypeId(6);
			    	updateFields(false, false, false);
			    	if (checkoutAfterPayment) {
			    		checkoutOnlineShoppingCart();
			    		checkoutAfterPayment = false;
			    	} 
				} 
			}
		} else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				// Blank or whitespace-only scans show a toast and leave scanMode as it was.
				// Otherwise the search is started and scanMode is set, so the add-item reply
				// reopens the scanner.
				if (contents != null && contents.trim().length() >0) {
					getProductList(contents);
					scanMode = true;
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
				}					
			} else {
				// A cancelled or failed scan ends the scan loop.
				scanMode = false;
			}
		}
	}

	/**
	 * Each remove helper drops the cached dialog for its id, so the next showDialog runs
	 * onCreateDialog again with current values.
	 */
	public void removeCashDialog() {
		removeDialog(CASH_PAYMENT_DIALOG_ID);
	}
	
	
	public void removeCreditPaymentDialog(){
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
	
	public void removeProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}
	
	/**
	 * Renders the default custom form into the custom properties table, or hides the table. When
	 * the return has no custom fields yet, an empty filled form from the default form is attached
	 * first. Nothing happens if the layout lacks the table.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_custom_properties_table);
        if (customPropertiesTableLayout != null) {
        	customPropertiesTableLayout.removeAllViews();
        	customPropertiesTableLayout.setVisibility(TableLayout.VISIBLE);
        	//find the default form
        	boolean hasDefaultForm = false;
        	if (workOrderForms != null) {
        		// Rebuilds fieldMap from the current forms; checkoutOnlineShoppingCart reads
        		// required flags from it.
        		generateFormAndFieldMaps();
	        	for (ParcelableMobiForm wof : workOrderForms) {
	        		// A form counts as default only when it is flagged and has at least one field.
	        		// A flagged form with no fields leaves the table hidden.
	        		if (wof.isDefaultFlag() && wof.getFieldList()!=null && wof.getFieldList().size() >0) {
	        			hasDefaultForm = true;
	        			if (salesReturn.getCustomFields() != null) {
				   			  customPropertiesTableLayout.setVisibility(TableLayout.VISIBLE);
				   			  createDefaultForm(salesReturn.getCustomFields(), customPropertiesTableLayout);			  
						  } else {
							  ParcelableFilledForm ff = wof.createEmptyFilledForm();
							  salesReturn.setCustomFields(ff);
							  customPropertiesTableLayout.setVisibility(TableLayout.VISIBLE);
							  createDefaultForm(salesReturn.getCustomFields(), customPropertiesTableLayout);		
						  }
	        		}
	        	}
        	}
        	// The table stays hidden when there are no forms or none of them is a usable default.
        	if (!hasDefaultForm) {
        		customPropertiesTableLayout.setVisibility(TableLayout.GONE);
        	}
        }
	}
	

	/**
	 * Lists the configured payment types, or cash (4) and check (5) when none are configured, in
	 * an item picker. Picking goes to PaymentDialogButtonClickHandler. Skip continues a pending
	 * checkout without recording a payment, and the cancel button does nothing.
	 */
	protected void showPaymentDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.pick_payment_method));
			ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

			// The list is kept in a field because the click handler maps the tapped position back
			// through it.
			paymentTypes = ((MobiWorkAndroidApplication) this.getApplication()).getPaymentTypeList();
			if (paymentTypes == null || paymentTypes.size() <=0) {
				paymentTypes = new ArrayList<ParcelablePaymentType>();
				//fall back to cash and check when no payment types are configured
				paymentTypes.add(new ParcelablePaymentType(4));
				paymentTypes.add(new ParcelablePaymentType(5));
			}
			
			for (Iterator<ParcelablePaymentType> iterator = paymentTypes.iterator(); iterator.hasNext();) {
				ParcelablePaymentType payType = iterator.next();
				
				if (payType != null) {
					// The label comes from paymentMethodNameMap; the id is stored with it in the
					// adapter item.
					arrayAdapter.add(new AdapterItem(payType.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(payType.getPaymentTypeId()))));
					
				}
			}
			
	    	// The same handler is attached to the cancel button, which reports a negative index
	    	// that the handler ignores.
	    	builder.setAdapter(arrayAdapter, new PaymentDialogButtonClickHandler()).
	            setPositiveButton(getResources().getString(R.string.general_cancel),new PaymentDialogButtonClickHandler()).
	            create();
	    	// Continues a checkout waiting on payment even though no payment is recorded.
	    	builder.setNegativeButton(getResources().getString(R.string.general_skip), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	if (checkoutAfterPayment) {
    		    	    	checkoutOnlineShoppingCart();
    		    	    	checkoutAfterPayment = false;
	                    }
	                }
	             }) ;	 
	    	builder.show();		    	
	}
	
	/**
	 * Offers edit and delete for currentReturnItem, in that order. The handler acts on the list
	 * position, not the ids given to the adapter items.
	 */
	protected void showSalesItemMenuDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(SalesReturnActivity.this);
			builder.setTitle("");
			ArrayAdapter<AdapterItem> arrayAdapter3 = new ArrayAdapter<AdapterItem>(SalesReturnActivity.this, android.R.layout.select_dialog_item);
			arrayAdapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);

				// Edit is added first, so it sits at position 0 and delete at position 1, the
				// positions ShowMenuDialogButtonClickHandler checks.
				arrayAdapter3.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
				arrayAdapter3.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));			    				
		
	    	builder.setAdapter(arrayAdapter3, new ShowMenuDialogButtonClickHandler()).
	            setPositiveButton(getResources().getString(R.string.general_cancel),new ShowMenuDialogButtonClickHandler()).
	            create();
	    	builder.show();		     

	}
	
	/**
	 * Position 0 opens the edit dialog and position 1 deletes the item. The cancel button reports
	 * DialogInterface.BUTTON_POSITIVE, which is -1, so it matches neither and does nothing.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		
		public void onClick(DialogInterface dialog, int which) {			
			if (currentReturnItem != null) {
				// Edit needs the cached edit dialog to have been removed after its last use.
				// Otherwise showDialog shows the dialog built for the previously edited item.
				if (which == 0) {
					showDialog(EDIT_PRODUCT_DIALOG_ID);
				} else if (which == 1) {
					deleteReturnItemFromSalesReturn(currentReturnItem);
					updateFields(false, false, false);	    																
				}
			}
		}
	}	
	
	/**
	 * Removes the line locally, then asks the server to remove it; the server reply replaces the
	 * local list. The match is by product id and quantity, not identity, and only the first match
	 * is dropped. For example, [A x2, A x2, B] with A x2 becomes [A x2, B].
	 */
	private void deleteReturnItemFromSalesReturn(ParcelableReturnItem item) {
		if (item != null) {
			List<ParcelableReturnItem> newItemList = new ArrayList<ParcelableReturnItem>();
			if (this.salesReturn != null) {
				if (this.salesReturn.getReturnItemList() != null) {
					boolean found = false;
					for (ParcelableReturnItem oldItem : salesReturn.getReturnItemList()) {
						//skip only the first matching item
						if (!found && oldItem.getProductId() == item.getProductId() && oldItem.getQuantity() == item.getQuantity()) {
							found = true;
						} else {
							newItemList.add(oldItem);
						}
					}
				}	
				// The filtered list replaces the old one, so with no matching item the list is
				// kept unchanged apart from being a new list.
				salesReturn.setReturnItemList(newItemList);
				
				// The request carries the already trimmed return together with the product id.
				deleteShoppingCart(item.getProductId());
			}
		}
	}

	
    /**
     * Maps the tapped position to a payment type by walking paymentTypes in order. Only cash (4),
     * check (5) and customer credit (9) open a dialog; any other type does nothing.
     */
    private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
		
		public void onClick(DialogInterface dialog, int which) {			
			// Negative values come from the dialog's buttons, not list rows, so they are ignored.
			if (which >= 0 && paymentTypes != null && paymentTypes.size() >0) {
				int i = 0;
				for (ParcelablePaymentType payType : paymentTypes) {
					if (which == i) {
						int payTypeId = payType.getPaymentTypeId();
						//only cash (4), check (5) and customer credit (9) are handled for returns
						switch (payTypeId) {
						case  4:
							showDialog(CASH_PAYMENT_DIALOG_ID);		
					    	break;
					    	
						case  5:
							showDialog(CHECK_PAYMENT_DIALOG_ID);
							break;
					    	
						case  9:
							// The customer fetch is asynchronous and the dialog opens at once, so
							// customerDetails may still be null when the user first pays.
							if (customerDetails == null && salesReturn != null && salesReturn.getCustomer() != null) {
								getCustomer(salesReturn.getCustomer().getCustomerId());
							}
							showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
							break;
						}
						
						break;
					}
					i++;
								
				}
			}
		}
	}
	
}
