/*
 * Shows the product catalogue as one editable row per product, with price, rebate, rebate percent,
 * quantity and description fields, and turns the rows into invoice items when the user saves.
 * createUI reads the optional customer, invoice, work order and target extras and starts the
 * product-list query. When the list arrives, updateFields(BaseQueryResultsDTO) stores it and calls
 * updateFields(), which builds the rows, pre-filling them from any matching items of the incoming
 * invoice. The five EditText maps, keyed by row index, are the state shared by row building, the
 * per-row product dialog and the save handler. Saving sends an add-sales-invoice, add-invoice or
 * edit-invoice query, chosen by the target, and a successful result opens the invoice list for the
 * returned invoice's work order.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills layoutId, title, queryResult and footerItems, which it inherits from BaseActivity, and
 * calls createFooter once the footer items are set.
 */
public class ProductListActivity extends BaseActivity {

	/**
	 * Passed to showDialog and removeDialog; onCreateDialog and onPrepareDialog switch on these
	 * ids to decide which dialog to build or refill.
	 */
	private  static final int ADD_PRODUCT_DIALOG_ID = 1956;
	private  static final int SHOW_CART_DIALOG_ID = 1957;

	/**
	 * Values expected in the "target" extra. The save handler's switch compares invoiceTarget with
	 * the literals 1, 2 and 3, so these values must stay equal to those cases.
	 */
	public static int SALES_INVOICE_TARGET = 1;
	public static int WO_ADD_INVOICE_TARGET = 2;
	public static int WO_EDIT_INVOICE_TARGET = 3;

	/**
	 * Read only for target 1, where its customer id goes into the sales-invoice request.
	 */
	private ParcelableCustomer customer;
	private LinearLayout listView = null;
	
	private ParcelableProduct currentProduct = null;
	/**
	 * Comes from the "invoice" extra and pre-fills the rows. The save handler replaces it, a
	 * successful add or edit result overwrites it, and the cart dialog reads and rewrites its item
	 * list.
	 */
	private ParcelableInvoice invoice = null;
	private ParcelableWorkOrder workOrder = null;

	/**
	 * Stays null until the product-list query returns. A product's index in this list is the key
	 * used in every EditText map below.
	 */
	List<ParcelableProduct> products = null;
	/**
	 * Stays at the work-order add target when the intent carries no "target" extra.
	 */
	private int invoiceTarget = WO_ADD_INVOICE_TARGET;


	/**
	 * Each row's editors are registered under the row index i. The save handler reads them for
	 * every index from 0 to products.size()-1, and the product dialog reads the entry at
	 * currentSelection.
	 */
	private HashMap<Integer,EditText> priceEditMap = new HashMap<Integer,EditText>();
	private HashMap<Integer,EditText> productEditQtyMap = new HashMap<Integer,EditText>();
	private HashMap<Integer,EditText> rebateEditMap = new HashMap<Integer,EditText>();
	private HashMap<Integer,EditText> rebatePercentEditMap = new HashMap<Integer,EditText>();
	private HashMap<Integer,EditText> descriptionEditMap = new HashMap<Integer,EditText>();

	/**
	 * Stays -1 until a row name is clicked. The click sets it to that row's index so the dialog's
	 * add button can find the row's editors.
	 */
	private int currentSelection = -1;

	protected Button addButton;
	protected LinearLayout addButtonLayout;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI() {

		// layoutId and title are set before setContentView, and the plural entity name from the
		// application replaces the default title only when it is non-empty.
		layoutId = R.layout.product_list;

		title = getResources().getString(R.string.products_list_title);
		String pluralizedTitle = ((MobiWorkAndroidApplication)getApplication()).getEntityPlural(MobiWorkEntityType.PRODUCT.getId());
		if(pluralizedTitle!=null && !pluralizedTitle.isEmpty()){
			title = pluralizedTitle;
		}

		setContentView(layoutId);

		// Each key is optional. A missing key leaves its field at the declared default: null, or
		// target 2.
		Bundle dataBundle = getIntent().getExtras();

		if (dataBundle.containsKey("customer")) {
			customer = (ParcelableCustomer) dataBundle.getParcelable("customer");
		}

		if (dataBundle.containsKey("invoice")) {
			invoice = (ParcelableInvoice) dataBundle.getParcelable("invoice");
		}

		if (dataBundle.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) dataBundle.getParcelable("workOrder");
		}

		if (dataBundle.containsKey("target")) {
			invoiceTarget = dataBundle.getInt("target");
		}

		// Builds no rows yet; the list is drawn once the query result is handled in
		// updateFields(BaseQueryResultsDTO).
		getProductList();

	}

	/**
	 * Starts the product-list query. Results of type QUERY_GET_PRODUCT_LIST are handled in
	 * updateFields(BaseQueryResultsDTO).
	 */
	private void getProductList(){
		BaseAsyncTask asyncTasks = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_LIST);
		asyncTasks.execute(request);
	}

	/**
	 * Used for target 1. Sends the new invoice together with the customer id under the attribute
	 * names "customerId" and "invoice".
	 */
	private void addSalesInvoice(ParcelableInvoice invoice , long customerId){

		BaseAsyncTask asyncTasks = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_INVOICE);
		request.addAttribute("customerId", customerId);
		request.addAttribute("invoice", invoice);
		asyncTasks.execute(request);


	}

	/**
	 * Used for target 2. Dereferences workOrder, so the "workOrder" extra must be present for this
	 * target.
	 */
	private void addInvoice(ParcelableInvoice invoice){

		BaseAsyncTask asyncTasks = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE);
		request.addAttribute("workOrderId", workOrder.getWorkOrderId());
		request.addAttribute("invoice", invoice);
		asyncTasks.execute(request);


	}

	/**
	 * Same attributes as addInvoice; only the query type differs. This too needs workOrder to be
	 * set.
	 */
	private void editInvoice(ParcelableInvoice invoice){

		BaseAsyncTask asyncTasks = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_INVOICE);
		request.addAttribute("workOrderId", workOrder.getWorkOrderId());
		request.addAttribute("invoice", invoice);
		asyncTasks.execute(request);


	}

	/**
	 * Dispatches on the query type. The product list rebuilds the screen. Any of the three invoice
	 * queries either opens the invoice list or shows a failure toast.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_LIST) {

			this.queryResult = queryResult;

			ListQueryResultsDTO productListResults = (ListQueryResultsDTO)queryResult;
			products =  productListResults.getList();
			updateFields();

		}
		else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_INVOICE || queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE || queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_INVOICE){

			// The result is cast before the null check, and the check also covers a result whose
			// object is null.
			ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO)queryResult;

			if(objectQueryResults!=null && objectQueryResults.getObj()!=null){
				invoice = (ParcelableInvoice) objectQueryResults.getObj();
				Intent invoiceListActivity = new Intent(this, InvoiceListActivity.class);
				// The invoice list receives a new work order that carries only the id taken from
				// the returned invoice.
				ParcelableWorkOrder filter = new ParcelableWorkOrder();
				filter.setWorkOrderId(invoice.getWorkOrderId());
				invoiceListActivity.putExtra("workOrder", filter);
				startActivity(invoiceListActivity);


			}else{
				Toast.makeText(this.getBaseContext(), getResources().getString(R.string.add_invoice_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Rebuilds the whole screen: add-button visibility, header, one row per product, and the
	 * cancel and save footer. It can run again, because the list is cleared first and the map
	 * entries are overwritten under the same indexes.
	 */
	public void updateFields() 
	{
		listView = (LinearLayout) findViewById(R.id.product_list);
		addButton = (Button) findViewById(R.id.ff_add_new_button);
		addButtonLayout = (LinearLayout)findViewById(R.id.add_button_layout); 

		// The add-product button is shown and wired only when the application grants ADD_PRODUCTS;
		// otherwise its layout is hidden.
		if(((MobiWorkAndroidApplication) getApplication()).hasAccessTo(
				ActionTypeBO.ADD_PRODUCTS)){

			addButtonLayout.setVisibility(View.VISIBLE);

			addButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {

					Intent page = new Intent(ProductListActivity.this,AddProductActivity.class);
					startActivity(page);

				}

			});
		}else{
			addButtonLayout.setVisibility(View.GONE);
		}

		// Clears the rows of an earlier build so that a second call does not append duplicates.
		listView.removeAllViews();
		if (products != null) 
		{
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View listRow = null;

			View header = layoutInflater.inflate(R.layout.product_list_item_header,listView ,false);
			TextView product_name_text = (TextView)header.findViewById(R.id.product_name_text);
			TextView product_price_text = (TextView)header.findViewById(R.id.product_price_text);
			TextView product_rebate_text = (TextView)header.findViewById(R.id.product_rebate_text);
			TextView product_rebate_percent_text = (TextView)header.findViewById(R.id.product_rebate_percent_text);
			TextView product_qty_text = (TextView)header.findViewById(R.id.product_qty_text);
			
			product_name_text.setText(getResources().getString(R.string.product_name_header_text));
			product_price_text.setText(getResources().getString(R.string.product_price_header_text));
			product_rebate_text.setText(getResources().getString(R.string.product_rebate_header_text));

			
			product_rebate_percent_text.setText(" " + getResources().getString(R.string.product_rebate_percent_header_text));
			product_qty_text.setText(" " + getResources().getString(R.string.product_qty_header_text));
			
			// The header height of 37 is given in pixels, as LinearLayout.LayoutParams sizes are.
			header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,37));
			


			listView.addView(header);

			for (int i=0; i < products.size(); i++) 
			{

				ParcelableProduct currentProduct = products.get(i);
				listRow = layoutInflater.inflate(R.layout.product_list_item, listView ,false);
				
				// retrieving a reference to all the text views in the row
				TextView product_name_item_text = (TextView)listRow.findViewById(R.id.product_name_text);
				
				EditText product_price_et = (EditText)listRow.findViewById(R.id.product_price_text);
				EditText product_rebate_et = (EditText)listRow.findViewById(R.id.product_rebate_text);
				EditText product_rebate_percent_et = (EditText)listRow.findViewById(R.id.product_rebate_percent_text);
				EditText product_qty_et = (EditText)listRow.findViewById(R.id.product_qty_text);
				EditText product_desc_et = (EditText)listRow.findViewById(R.id.product_desc_text);


				// Starts from the catalogue price and description with zero rebate and quantity;
				// matching invoice items then override these values.
				double price = currentProduct.getPrice();
				double rebate = 0;
				double rebatePercent = 0;
				String description = currentProduct.getDesc();
				int qty = 0;
				// An item matches when its type equals the product's type and, for type 2, its
				// productId equals the product id, or, for type 1, its serviceTypeId does.
				// Quantities add up across matches, while price, rebates and description come from
				// the last match. Example: items for product 5 with qty 2 at price 10 and qty 3 at
				// price 12 give qty 5 and price 12.
				if(invoice!=null && invoice.getInvoiceItemList()!=null){
					for(ParcelableInvoiceItem invoiceItem : invoice.getInvoiceItemList()){

						if(currentProduct.getType() == invoiceItem.getInvoiceItemTypeId()){
							// type 2 is a product, type 1 a service
							if(invoiceItem.getInvoiceItemTypeId() == 2 ){
								if(invoiceItem.getProductId() == currentProduct.getProductId()){
									qty += invoiceItem.getQuantity();
									rebate = invoiceItem.getRebate();
									rebatePercent = invoiceItem.getRebatePercent();
									price = invoiceItem.getPrice();
									description = invoiceItem.getDesc();
								}
								
							}else if(invoiceItem.getInvoiceItemTypeId() == 1 ){
								if(invoiceItem.getServiceTypeId() == currentProduct.getProductId()){
									qty += invoiceItem.getQuantity();
									rebate = invoiceItem.getRebate();
									rebatePercent = invoiceItem.getRebatePercent();
									price = invoiceItem.getPrice();
									description = invoiceItem.getDesc();
								}
							}
						}
						
					}
				}

				product_price_et.setText(price+"");
				
				product_rebate_et.setText(rebate+"");
				product_rebate_percent_et.setText(rebatePercent+"");
				
				// A matched item with an empty description falls back to the catalogue
				// description.
				if(description==null || description.length()<=0){
					description = currentProduct.getDesc();
				}
				
				product_desc_et.setText(description);

				// A separate product object built from this product's DTO and given the row's
				// price, quantity and description. The row's click handler hands it to the dialog
				// through currentProduct.
				final ParcelableProduct thisProduct = new ParcelableProduct(currentProduct.convertToDto());
				thisProduct.setPrice(price);
				thisProduct.setQty(qty);
				thisProduct.setDesc(description);
				
				String nameField = currentProduct.getNameAndSku();
				// Type 2 rows show the name followed by the product's own getQty() value and are
				// not clickable. Every other type gets an underlined name that opens the product
				// dialog for this row.
				if(currentProduct.getType() == 2){
					product_name_item_text.setText(nameField + " (" + currentProduct.getQty()+")");
				}else{
					
					// Copies the loop index into a final variable so the click handler can record
					// which row was chosen.
					final int currentSel = i;

					SpannableString content = new SpannableString(nameField);
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					product_name_item_text.setText(content);
					
					product_name_item_text.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							ProductListActivity.this.currentProduct = thisProduct;
							ProductListActivity.this.currentSelection = currentSel;
							showDialog(ADD_PRODUCT_DIALOG_ID);
						}
					});
					
				}
				
				product_qty_et.setText(qty+"");
				
				// Registers this row's editors under index i. Both the save handler and the
				// dialog's add button depend on every index having an entry.
				priceEditMap.put(i, product_price_et);
				productEditQtyMap.put(i, product_qty_et);
				
				rebateEditMap.put(i, product_rebate_et);
				rebatePercentEditMap.put(i, product_rebate_percent_et);
				descriptionEditMap.put(i, product_desc_et);
				
				listView.addView(listRow);
				// Adds a separator after every row except the last; passing listView as root
				// attaches the inflated line directly.
				if (i<products.size()-1)
				{
					layoutInflater.inflate(R.layout.line, listView);
				}
			}
			registerForContextMenu(listView);
			
		}
		
		
		
		// Index 0 closes the activity without saving. Index 1 turns the rows into invoice items
		// and sends them.
		footerItems = new FooterItem[2];
		
		footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {public void onClick(View v) {ProductListActivity.this.finish();}});
		final ProductListActivity me = this;
		
		footerItems[1] = new FooterItem(this.getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, 
				new View.OnClickListener() {
			
			public void onClick(View v) {

				List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
				// Reads the editors of every row from the maps by index, so the list must not
				// change between building the rows and saving.
				for(int i=0;i<products.size();i++){
					

					EditText productEditQty = productEditQtyMap.get(i);
					EditText rebateEditQty = rebateEditMap.get(i);
					EditText rebatePercentEditQty = rebatePercentEditMap.get(i);
					EditText priceEdit = priceEditMap.get(i);
					EditText descriptionEdit = descriptionEditMap.get(i);


					// Text is parsed through StringUtil with 0 as the fallback value passed in.
					int qty = StringUtil.getIntValue(productEditQty.getText().toString(), 0);
					double rebate = StringUtil.getDoubleValue(rebateEditQty.getText().toString(), 0);
					double rebatePercent = StringUtil.getDoubleValue(rebatePercentEditQty.getText().toString(), 0);
					
					double price = StringUtil.getDoubleValue(priceEdit.getText().toString(), 0);
					String description = descriptionEdit.getText().toString();
					// Only rows with a positive quantity become invoice items. Example: three rows
					// with quantities 0, 2 and 1 produce two items.
					if(qty>0){
						ParcelableProduct prodcut = products.get(i);

						ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
						invoiceItem.setInvoiceItemTypeId(prodcut.getType());
						invoiceItem.setPrice(price);
						invoiceItem.setQuantity(qty);
						invoiceItem.setPriceIncludesTax(prodcut.isPriceIncludesTax());
						if(rebate>0){
							invoiceItem.setRebate(rebate);
						}
						if(rebatePercent>0){
							invoiceItem.setRebatePercent(rebatePercent);
						}
						
						// Matches the pairing used when pre-filling rows: a type 2 row stores its
						// id as productId, and any other type stores it as serviceTypeId.
						if(prodcut.getType() == 2){
							invoiceItem.setProductId(prodcut.getProductId());
						}else{
							invoiceItem.setServiceTypeId(prodcut.getProductId());
						}
						
						invoiceItem.setRebate(rebate);
						invoiceItem.setDesc(description);
						invoiceItemList.add(invoiceItem);

					}

				}

				// An empty item list sends nothing and only shows the invalid-invoice toast.
				if(invoiceItemList.size()>0){
					switch (invoiceTarget) {
					// A sales invoice uses customer.getCustomerId(), so the "customer" extra is
					// needed for this target.
					case 1:
					{
						// target 1 sales invoice
						invoice = new ParcelableInvoice();
						invoice.setInvoiceItemList(invoiceItemList);
						addSalesInvoice(invoice, customer.getCustomerId());
					}
						break;
					case 2:
					{
						//target 2 work order invoice
						invoice = new ParcelableInvoice();
						invoice.setInvoiceItemList(invoiceItemList);
						addInvoice(invoice);
					}
						break;
					// Editing keeps the incoming invoice object and replaces only its item list; a
					// new invoice is made when none was passed in.
					case 3:
					{
						//target 3 edit work order invoice
						if(invoice==null){
							invoice = new ParcelableInvoice();
						}
						invoice.setInvoiceItemList(invoiceItemList);
						editInvoice(invoice);
					}
						break;

					// Any other target value builds the items but sends no request.
					default:
						break;
					}
					
				
				}else{
					Toast.makeText(me.getBaseContext(), getResources().getString(R.string.add_sales_invoice_invalid), Toast.LENGTH_SHORT).show();
					
				}

			}
		});
		
		createFooter();
	}
	
	
	/**
	 * removeDialog discards the dialog, so the next showDialog with this id builds it again
	 * through onCreateDialog.
	 */
	public void removeProductDialog(){
		removeDialog(ADD_PRODUCT_DIALOG_ID);
	}

	public void removeCartDialog(){
		removeDialog(SHOW_CART_DIALOG_ID);
	}

	/**
	 * Scans the whole list and returns the last product with this id. Returns null when nothing
	 * matches or the list is not loaded yet.
	 */
	public ParcelableProduct getProductByID(long productId){

		ParcelableProduct returnProduct = null;
		if(products!=null){
			for(ParcelableProduct product : products){
				if(product.getProductId() == productId){
					returnProduct = product;
				}
			}
		}

		return returnProduct;
	}
	
	
	
	
	/**
	 * Runs before each showing of a managed dialog, so the product dialog shows the currently
	 * selected row even when it is reused.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) 
    {
        switch (id) 
        {
        case ADD_PRODUCT_DIALOG_ID:
			prepareProductDialog(dialog);
            break;
        default:
            super.onPrepareDialog(id, dialog);
            break;
        }
    }
	
	
	/**
	 * Fills the dialog from currentProduct and wires its buttons. Add copies quantity, price and
	 * description as typed into the editors of the row at currentSelection. The rebate fields are
	 * left alone, and nothing is sent until the footer save.
	 */
	public void prepareProductDialog(Dialog dialog){
		
		
		final TextView productName = (TextView)dialog.findViewById(R.id.add_product_name);
		
		final EditText productPrice = (EditText)dialog.findViewById(R.id.add_product_price);
		final EditText productQty = (EditText)dialog.findViewById(R.id.add_product_qty);
		final EditText productDescription = (EditText)dialog.findViewById(R.id.add_product_description);

		if(currentProduct!=null){
			productName.setText(currentProduct.getName());
			productName.getText().toString();
			productPrice.setText(currentProduct.getPrice()+"");
			productQty.setText(currentProduct.getQty()+"");
			productDescription.setText(currentProduct.getDesc()!=null?currentProduct.getDesc():"");
		}
		
		
		
		final Button cancelDialogButton = (Button) dialog.findViewById(R.id.add_product_cancel);
		final Button addProductButton = (Button) dialog.findViewById(R.id.add_product_add);
		
		addProductButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
								

				// The text is copied without parsing; the footer save handler parses it later.
				EditText currentProductQty = productEditQtyMap.get(currentSelection);
				currentProductQty.setText(productQty.getText().toString());
				
				EditText productEditPrice = priceEditMap.get(currentSelection);
				productEditPrice.setText(productPrice.getText().toString());
				
				EditText productEditDesc = descriptionEditMap.get(currentSelection);
				productEditDesc.setText(productDescription.getText().toString());

				
				removeProductDialog();
			}
		});

		cancelDialogButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				removeProductDialog();
			}
		});
		
	}
	
	
	/**
	 * Builds the two managed dialogs. The product dialog's fields are filled here and again in
	 * onPrepareDialog. The cart dialog builds a table from the current invoice items.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) 
		{

		case ADD_PRODUCT_DIALOG_ID:
		{
			dialog = new Dialog(this, R.style.searchDlgTheme);

			dialog.setContentView(R.layout.add_product_dialog);
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(this.getWindow().getAttributes());
			params.height = metrics.heightPixels * 0;
			params.width = metrics.widthPixels * 0;

			// Fills the fields at creation time as well, so the first showing already holds the
			// selected row's values.
			prepareProductDialog(dialog);
			
			break;
		}
		// Shows a header row and then either one row per invoice item, with editable price and
		// quantity, or a single empty-cart row.
		case SHOW_CART_DIALOG_ID:
		{
			dialog = new Dialog(this, R.style.searchDlgTheme);

			dialog.setContentView(R.layout.cart_dialog);
			
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			
			// Maps each item's position in the invoice list to its table row. The save handler
			// walks the same list in the same order to find them.
			final Map<Integer,TableRow> productRowMap = new HashMap<Integer, TableRow>();
			
			TableLayout table = (TableLayout)dialog.findViewById(R.id.product_cart_table);
			table.removeAllViews();

			TableRow row = null;
			TableLayout.LayoutParams tableParams = null;
			TableRow.LayoutParams rowTextParams = null;
			
			
			row = new TableRow(this);
			// Each column has width 0 and a weight of 0.5, 0.2 or 0.2 against a weight sum of 1,
			// so the columns share the row width in those proportions.
			tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			tableParams.setMargins(2,4,4,10);
			row.setLayoutParams(tableParams);
			row.setWeightSum(1);
			
			TextView column1 = new TextView(this);
			rowTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
			column1.setLayoutParams(rowTextParams);
			column1.setText(getResources().getString(R.string.add_product_name));
			column1.setTextAppearance(this, R.style.dlgTextAppearance);
			row.addView(column1);
			
			TextView column2 = new TextView(this);
			rowTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
			column2.setLayoutParams(rowTextParams);
			column2.setText(getResources().getString(R.string.cart_price));
			column2.setTextAppearance(this, R.style.dlgTextAppearance);
			row.addView(column2);

			TextView column3 = new TextView(this);
			rowTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
			column3.setLayoutParams(rowTextParams);
			column3.setText(getResources().getString(R.string.cart_qty));
			column3.setTextAppearance(this, R.style.dlgTextAppearance);
			row.addView(column3);
			
			
			
			table.addView(row);
			
			if(invoice!=null && invoice.getInvoiceItemList()!=null && invoice.getInvoiceItemList().size()>0){
		
				int count = 0;
				for(ParcelableInvoiceItem invoiceItem : invoice.getInvoiceItemList()){
					// The name column uses the product found by the item's productId.
					ParcelableProduct product = getProductByID(invoiceItem.getProductId());
					
					row = new TableRow(this);
					tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					tableParams.setMargins(2,4,4,2);
					row.setLayoutParams(tableParams);
					row.setWeightSum(1);
					

					TextView column1Item = new TextView(this);
					rowTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
					column1Item.setLayoutParams(rowTextParams);
					column1Item.setText(product.getNameAndSku());
					column1Item.setTextAppearance(this, R.style.dlgTextAppearance);
					row.addView(column1Item);
					
					EditText column2ItemInput = new EditText(this);
					rowTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
					column2ItemInput.setLayoutParams(rowTextParams);
					
					column2ItemInput.setText(invoiceItem.getPrice()+"");
					row.addView(column2ItemInput);
					
					EditText column3ItemInput = new EditText(this);
					rowTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
					column3ItemInput.setLayoutParams(rowTextParams);
					
					column3ItemInput.setText(invoiceItem.getQuantity()+"");
					row.addView(column3ItemInput);
					
					
					table.addView(row);
					productRowMap.put(count++, row);
					
				}
				
			}else{
				row = new TableRow(this);
				tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				tableParams.setMargins(2,4,4,2);
				row.setLayoutParams(tableParams);
				row.setWeightSum(1);
				

				TextView column1Item = new TextView(this);
				// The single empty-cart cell has weight 1.0, so it spans the whole row.
				rowTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
				column1Item.setLayoutParams(rowTextParams);
				column1Item.setText(getResources().getString(R.string.cart_empty));
				column1Item.setTextAppearance(this, R.style.dlgTextAppearance);
				row.addView(column1Item);
				
				table.addView(row);

			}
			
			
			
			final Button cancelDialogButton = (Button) dialog.findViewById(R.id.cart_cancel);
			final Button addProductButton = (Button) dialog.findViewById(R.id.cart_save);
			
			// Rebuilds the invoice items from the table. Each row becomes a type 2 item with the
			// original productId, the parsed price and quantity, and tax and both rebates set to
			// 0. Items with quantity 0 or less are dropped: rows with quantities 2 and 0 leave one
			// item.
			addProductButton.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View _view)
				{
					if(productRowMap!=null){

						List<ParcelableInvoiceItem> pList = new ArrayList<ParcelableInvoiceItem>();

						int i =0;
						for(ParcelableInvoiceItem invoiceItem : invoice.getInvoiceItemList()){
							ParcelableProduct product = getProductByID(invoiceItem.getProductId());
							TableRow row = productRowMap.get(i++);
							if(row!=null){

								// Child indexes follow the order the cells were added: 0 is the
								// name, 1 the price and 2 the quantity.
								EditText qty = (EditText)row.getChildAt(2);
								EditText price = (EditText)row.getChildAt(1);


								ParcelableInvoiceItem thisInvoiceItem = new ParcelableInvoiceItem();
								thisInvoiceItem.setInvoiceItemTypeId(2);
								thisInvoiceItem.setProductId(invoiceItem.getProductId());
								thisInvoiceItem.setPrice(StringUtil.getDoubleValue(price.getText().toString(), 0));

								thisInvoiceItem.setQuantity(StringUtil.getIntValue(qty.getText().toString(), 0));
								thisInvoiceItem.setTax(0);

								thisInvoiceItem.setRebate(0);
								thisInvoiceItem.setRebatePercent(0);

								if(thisInvoiceItem.getQuantity()>0){
									pList.add(thisInvoiceItem);	
								}

							}
						}

						invoice.setInvoiceItemList(pList);


					}
					// Both buttons remove the dialog, so the next showing rebuilds the table from
					// the invoice as it is then.
					removeCartDialog();
				}
			});

			cancelDialogButton.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View _view)
				{
					removeCartDialog();
				}
			});
			
			break;
		}
		// Any other id falls through to the superclass.
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	

}
