/*
 * Lets the user pick one product to add to a sales order and returns it to the caller as an
 * invoice line item. Products come from an asynchronous product-search query whose results reach
 * updateFields, which fills the list and wires the search, scan and cancel controls. Tapping a
 * product stores it in currentProduct and opens the add dialog, whose Add button builds the line
 * item from the product and the entered quantity and rebate, sets it as the result under lineItem
 * with BACKTO_RESULT, and finishes. A scanned code is put in the search box and searched like
 * typed text.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * This activity is responsible for displaying the list of products to be sold as
 * part of a sales order
 * 
 */
public class SalesOrderProductListActivity extends BaseActivity {

	private ListAdapter adapter;

	private ListView listView = null;

	private ParcelableProduct currentProduct = null;
	/**
	 * Dialog ids for showDialog and removeDialog; only the add-product id is built in
	 * onCreateDialog, others go to the base class.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	private static final int ADD_PRODUCT_DIALOG_ID = 1956;
	static final private int PRODUCT_REQUESTCODE = 1959;
	private final static int QR_CODE_REQUESTCODE = 2131;
	
	private ParcelableSalesOrder salesOrder = null;

	/**
	 * Holds the latest search results; replaced on every search or scanned-code lookup, and read
	 * by getProductByID.
	 */
	List<ParcelableProduct> products = null;
	private ImageView searchButton;
	private ImageView scanButton;
	private EditText searchText;

	private int fIndex = -1;

	private DrawableManager drawableManager = new DrawableManager();

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void createUI() {
		layoutId = R.layout.sales_order_product_list;
		title = getResources().getString(R.string.products_list_title);
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("salesOrder")) {
			this.salesOrder = extras.getParcelable("salesOrder");
		}

		// The drawable manager gets the server address and SSL setting before any product image is
		// fetched through it.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// The first load runs with no description filter; its results arrive later through
		// updateFields.
		getProductList(null);
		useNaturalOrientation = true;
	}

	/**
	 * Each call starts a new BaseAsyncTask; the search text travels in a ParcelableProductSearch
	 * under the searchProduct attribute.
	 */
	private void getProductList(String searchDesc) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(searchDesc);
		baseQueryRequestDto.addAttribute("searchProduct", productSearch);
		baseAsyncTask.execute(baseQueryRequestDto);
	}

	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Results of any other query type are ignored, leaving the current list as it is.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			// The result is also kept in the queryResult field before the list is rebuilt from it.
			this.queryResult = queryResult;
			ListQueryResultsDTO listResults = (ListQueryResultsDTO) queryResult;
			products = (List<ParcelableProduct>) listResults.getList();
			updateFields();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateFields() {
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		String currencySymbol = mApp.getCurrencySymbol();
		listView = (ListView) findViewById(R.id.capture_product_list);
		
		boolean manageSalesOrderInventory = mApp.isManageSalesOrderInventory();
		int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();
		
		// With no products, the list keeps its old adapter and listeners, but the search, scan and
		// cancel controls are still wired below.
		if (products != null) {
			// Both adapters get the same arguments; the image setting only picks which one renders
			// the rows.
			if (mApp.isShowProductImagesInDevice()) {
				adapter = new SearchProductImageListAdapter(products, this, currencySymbol, true, false, 
						manageSalesOrderInventory, drawableManager, mApp.getTokenId(), currencyDecimalPrecision);
			} else {
				adapter = new SearchProductListAdapter(products, this, currencySymbol, true, false, 
						manageSalesOrderInventory, drawableManager, mApp.getTokenId(), currencyDecimalPrecision);
			}
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped product is kept in currentProduct because onCreateDialog reads it
					// when the dialog is built.
					currentProduct = (ParcelableProduct) adapter.getItem(position);
					showDialog(ADD_PRODUCT_DIALOG_ID);
				}
			});
				
			registerForContextMenu(listView);

		}
		searchButton = (ImageView) findViewById(R.id.search_product);
		scanButton = (ImageView) findViewById(R.id.scan_product);
		searchText = (EditText) findViewById(R.id.search_product_string);

		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Searching reruns the query with the typed text and rebuilds the list when the
				// results return.
				getProductList(searchText.getText().toString());
			}
		});
		scanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				scan(QR_CODE_REQUESTCODE);
			}
		});

		footerItems = new FooterItem[2];
		// Cancel returns RESULT_OK with BACKTO_RESULT and cancelled set and no lineItem extra.
		footerItems[0] = new FooterItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("BACKTO_RESULT", true);
				resultIntent.putExtra("cancelled", true);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

		createActionMenuWithFooterItems();
	}

	/**
	 * showDialog creates the add dialog once and caches it, so it must be removed after each use;
	 * otherwise the next tap would show the old product.
	 */
	public void removeProductDialog() {
		removeDialog(ADD_PRODUCT_DIALOG_ID);
	}

	public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}


	/**
	 * Linear scan over the current results; if several products share the id the last one wins,
	 * and null comes back when there are no results or no match.
	 */
	public ParcelableProduct getProductByID(long id) {
		ParcelableProduct p = null;
		if (products != null) {
			for (ParcelableProduct parcelableProduct : products) {
				if (parcelableProduct.getProductId() == id) {
					p = parcelableProduct;
				}
			}
		}

		return p;
	}
		
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case ADD_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_add_product_dialog);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The dialog is given the full screen width in pixels while its height wraps its
			// content.
			params.width = displayMetrics.widthPixels;

			final TextView productName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			final TextView productDesc = (TextView) dialog.findViewById(R.id.sales_order_add_product_desc);
			final ImageView productImg = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
			final TextView productPrice = (TextView) dialog.findViewById(R.id.sales_order_add_product_price);
			final TextView productQty = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
			final EditText saleRebatePercent = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
			final EditText saleQty = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);
			// Quantity accepts only unsigned whole numbers, while the rebate field also accepts a
			// sign and decimals.
			saleQty.setInputType(InputType.TYPE_CLASS_NUMBER);
			saleRebatePercent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			// Fields are filled only when a product has been tapped; the quantity starts at 1 and
			// the rebate stays empty.
			if (currentProduct != null) {
				productName.setText(currentProduct.getName());
				productDesc.setText(currentProduct.getDescription());
				productPrice.setText("" + currentProduct.getPrice());
				productQty.setText("" + currentProduct.getQty());
				saleQty.setText("1");

				// An image is fetched only for a non-empty URL, with the no_image drawable passed
				// as the placeholder.
				if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
					drawableManager.fetchDrawableOnThread(currentProduct.getImageUrl(), productImg, getResources().getDrawable(R.drawable.no_image));
				}
			}

			final Button cancel = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
			final Button add = (Button) dialog.findViewById(R.id.sales_order_add_product_add);

			add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ParcelableInvoiceItem lineItem = new ParcelableInvoiceItem();
					lineItem.setName(currentProduct.getName());
					lineItem.setCategory(currentProduct.getCategoryName());
					lineItem.setBrand(currentProduct.getBrand());
					lineItem.setProductId(currentProduct.getProductId());
					lineItem.setPrice(currentProduct.getPrice());
					// Quantity and rebate are parsed through StringUtil with 0 and 0.00 passed as
					// the defaults; an untouched dialog yields quantity 1.
					lineItem.setQuantity(StringUtil.getIntValue(saleQty.getText().toString(), 0));
					lineItem.setRebatePercent(StringUtil.getDoubleValue(saleRebatePercent.getText().toString(), 0.00));
					// Removing the dialog before finishing drops the cached instance tied to this
					// product.
					removeProductDialog();

					Intent resultIntent = new Intent();
					resultIntent.putExtra("BACKTO_RESULT", true);
					resultIntent.putExtra("lineItem", lineItem);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					removeProductDialog();
				}
			});

			// Cancelling the dialog, for example with the back key, closes the whole activity
			// without setting a result, unlike the Cancel button, which only closes the dialog.
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogIF) {
					SalesOrderProductListActivity.this.finish();
				}
			});
			
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful scan is handled; its text replaces the search box content and triggers
		// a new search, so a code works like typed text.
		if (requestCode == QR_CODE_REQUESTCODE && resultCode == RESULT_OK) { 
			String result = intent.getStringExtra("SCAN_RESULT");  
			String format = intent.getStringExtra("SCAN_RESULT_FORMAT");  
			searchText.setText(result);  
			getProductList(result);
		}
	} 

	@Override
	public void onBackPressed() {
		// Back finishes directly with no result intent set, so the caller receives neither the
		// BACKTO_RESULT nor the cancelled extra.
		finish();
	}
	

}
