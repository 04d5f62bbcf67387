/*
 * Lets the user pick one catalog product and hands it back to the calling activity as a result.
 * createUI reads the product type from the intent and starts a category query and a full product
 * query. Their asynchronous replies arrive in updateFields(BaseQueryResultsDTO), which dispatches
 * on query type. The screen switches among three panels: the result list, the advanced search form
 * and the add-product detail, and each switch in the code shows exactly one of them. Searches can
 * be typed, built from name, SKU, category and sub-category, or started by a scan result in
 * onActivityResult. The chosen product is returned under "addProduct", while cancelling returns
 * RESULT_OK with a "cancelled" flag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
 * Fills or calls inherited FormEditBaseActivity members such as queryResult, customFieldUserList,
 * formMap, fieldMap, footerItems, actionMenuItems, createForm and scan, which drive the custom
 * form on the add panel.
 */
public class AddCatalogProductActivity extends FormEditBaseActivity {
	private ListView listView = null;
	/**
	 * Stays null until a list row is tapped or a product comes back in onActivityResult; it is
	 * what Save returns.
	 */
	private ParcelableProduct currentProduct = null;
	/**
	 * Holds the latest search result, replaced on each product-list reply and sorted in place by
	 * name in updateFields().
	 */
	List<ParcelableProduct> products = null;
	/**
	 * When non-null, createUI skips the initial product fetch, and updateFields() opens the add
	 * panel directly instead of binding the list.
	 */
	ParcelableInvoiceItem invoiceItem = null;
	ParcelableFilledForm filledForm = null;
	
	private LinearLayout searchProductLayout;
	private LinearLayout addProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private ImageView searchButton;
	private ImageView advancedSearchImage;
	private EditText searchText;
	private EditText scanText;
	/**
	 * Its sub-form is drawn into the custom properties table by updateDefaultForms; while it or
	 * its sub-form is null, that table is only cleared.
	 */
	private ParcelableMobiField mobiField;
	/**
	 * Categories from the category query; each carries its own sub-category list, which
	 * getSubCategories reads.
	 */
	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * Both spinners stay null until the advanced search panel is first opened, so updateCategory
	 * and updateSubCategory do nothing before then.
	 */
	private Spinner categorySpinner; 
	private Spinner subCategorySpinner;
	/**
	 * Sent with every search request; the shown code only ever sets it to 1.
	 */
	private int inventoryType = 1;
	/**
	 * Taken from the launching intent's "productType" extra when present, otherwise 1, and sent
	 * with every search request.
	 */
	private int productType = 1;
	
	/**
	 * Request codes let onActivityResult tell a scan result apart from a product created in
	 * another activity.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}
	
	@Override
	public void createUI() {
		// The content view must be set before the queries start, because their replies look up
		// views in this layout.
		layoutId = R.layout.add_invoice_item;
		title = getResources().getString( R.string.add_product_list_title);
		setContentView(layoutId);
		
    	Bundle extras = getIntent().getExtras();
		if (extras.containsKey("productType")) {
    		productType = extras.getInt("productType");
    	}
		
		//set inventoryType by default
		inventoryType = 1;
		
		//fill product lookup fields	
		getProductCategoryList();
		//if no invoice item is given, do a fetch, else update fields directly
		if(invoiceItem == null){
			// With no invoice item, every product for the store is listed; the reply arrives in
			// updateFields(BaseQueryResultsDTO).
			getProductList();
		}
		else{
			updateFields();
		}
		
		useNaturalOrientation = true;  //based on orientation setting for device
	}
	
	
	/**
	 * Full catalog request: a null description with allProducts true, not from cache, scoped to
	 * the assigned store and the current inventory and product types.
	 */
	private void getProductList() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(AddCatalogProductActivity.this);
		BaseQueryRequestDTO requestData = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setStoreId(((MobiWorkAndroidApplication)this.getApplication()).getAssignedStoreId());
		productSearch.setDesc(null);
		productSearch.setFromCache(false);
		productSearch.setInventoryType(inventoryType);
		productSearch.setProductType(productType);
		productSearch.setAllProducts(true);
		requestData.addAttribute("searchProduct", productSearch);
		asyncTask.execute(requestData);
	}
	/**
	 * Same request as the full fetch, but filtered by the typed or scanned text with allProducts
	 * false; an empty box still sends an empty description.
	 */
	private void getProductList(String desc) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(AddCatalogProductActivity.this);
		BaseQueryRequestDTO requestData = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setStoreId(((MobiWorkAndroidApplication)this.getApplication()).getAssignedStoreId());
		productSearch.setDesc(desc);
		productSearch.setFromCache(false);
		productSearch.setAllProducts(false);
		productSearch.setInventoryType(inventoryType);
		productSearch.setProductType(productType);
		requestData.addAttribute("searchProduct", productSearch);
		asyncTask.execute(requestData);
	}
	
	/**
	 * Takes a search that already holds name, SKU and category ids from the advanced panel and
	 * adds store, types and flags, changing the caller's object.
	 */
	private void getAdvancedProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(AddCatalogProductActivity.this);
		BaseQueryRequestDTO requestData = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		productSearch.setInventoryType(inventoryType);
		productSearch.setStoreId(((MobiWorkAndroidApplication)this.getApplication()).getAssignedStoreId());
		productSearch.setProductType(productType);
		productSearch.setFromCache(false);
		productSearch.setAllProducts(false);
		requestData.addAttribute("searchProduct", productSearch);
		asyncTask.execute(requestData);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		// Dispatches query replies by type; types not matched here are ignored.
		if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			queryResult = queryResultsDTO;
			products = ((ListQueryResultsDTO) queryResultsDTO).getList();	
			if(products == null || products.size() == 0) {
				Toast toast = Toast.makeText(this, getResources().getString( R.string.no_products_found), Toast.LENGTH_SHORT);
				toast.show();
			}
			// Must run before the visibility calls below, because updateFields() is what looks up
			// the three panel fields, which are still null on the first reply. A null list keeps
			// the previous adapter, since updateFields() binds only when products is non-null,
			// while an empty list binds an empty adapter.
			updateFields();
			searchProductLayout.setVisibility(View.VISIBLE);
			addProductLayout.setVisibility(View.GONE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
			// Recipients feed the custom form, which is redrawn only when a list arrives.
			customFieldUserList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			if(customFieldUserList != null) {
				updateDefaultForms();
			}
		} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				productCategoryList = ((ListQueryResultsDTO) queryResultsDTO).getList();
				// Spinners change only if the advanced panel was already opened. Passing 0L, the
				// "all" id, matches no category unless one has id 0, so the sub-category spinner
				// gets just its "all" entry.
				updateCategory();
				updateSubCategory(0L);
			}
		}
	}	
	
	@Override
	public void updateFields() {
		// Runs after every product-list reply as well as from createUI, so the listeners set here
		// replace the earlier ones each time rather than adding to them.
		MobiWorkAndroidApplication mwApplication = (MobiWorkAndroidApplication) this.getApplication();
		String currencySymbol = mwApplication.getCurrencySymbol();
		listView = (ListView) findViewById(R.id.it_capture_product_list);		
		searchProductLayout =(LinearLayout)findViewById(R.id.it_search_product_layout);
		addProductLayout =(LinearLayout)findViewById(R.id.it_add_product_layout);
		advancedSearchProductLayout =(LinearLayout)findViewById(R.id.it_advanced_search_product_layout);
		
		// The access checks are negative permissions, so each flag is true only when the user
		// lacks the restricting action.
		boolean canViewPrice = !mwApplication.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE ); 
		boolean canViewCost = !mwApplication.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST );
		int decimalPrecision = mwApplication.getCurrencyDecimalPrecision();
		
		if(invoiceItem == null){
			if(products!=null){
				// A null element compares equal to anything, so getName() is never called on it.
				Collections.sort(products, new Comparator<ParcelableProduct>() {
					  @Override
					  public int compare(ParcelableProduct object1, ParcelableProduct object2) {
						  if (object1 == null || object2 == null)
							  return 0;
					    return object1.getName().compareTo(object2.getName());
					  }
					});
				final ListAdapter listAdapter = new SearchStoreProductListAdapter(products, this, currencySymbol, canViewPrice, canViewCost, decimalPrecision);
				listView.setAdapter(listAdapter);
				
				listView.setTextFilterEnabled(true);
				listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {  
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping a row stores that row's product and switches to the add panel.
						currentProduct = ((ParcelableProduct) listAdapter.getItem(position));
						updateAddProductLayout();
			  		}
				});
				registerForContextMenu(listView);
			}
		}
	
		searchButton = (ImageView)findViewById(R.id.it_search_product);
		advancedSearchImage = (ImageView)findViewById(R.id.it_advanced_search_product);
		searchText = (EditText)findViewById(R.id.it_search_product_string);
		// Plain search sends the box text as the description filter.
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getProductList(searchText.getText().toString());
				
			}
		});
		
		advancedSearchImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				updateAdvancedSearchProductLayout();
				
			}
		});
		
		footerItems = new FooterItem[2];			
		footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector),  PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Cancel still reports RESULT_OK; the caller must read the "cancelled" extra
					// to tell it apart from a pick.
					intent.putExtra("BACKTO_RESULT", true);
					intent.putExtra("cancelled", true);
					setResult(RESULT_OK, intent);
					finish(); 
				}
			}
		);
			
		// With an invoice item given, the list is skipped and the add panel opens for
		// currentProduct.
		if(invoiceItem != null){
			searchProductLayout.setVisibility(View.GONE);
			addProductLayout.setVisibility(View.VISIBLE);
			advancedSearchProductLayout.setVisibility(View.GONE);
			updateAddProductLayout();
		}
		
		createActionMenu();
	}
	
	
	@Override
	public void createActionMenu() {
		// Both entries open the same actions as the advanced search icon and the footer cancel.
		actionMenuItems = new ActionMenuItem[3];	
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						updateAdvancedSearchProductLayout();
					}
				}
			);
		actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("back", R.drawable.back),  PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("BACKTO_RESULT", true);
						intent.putExtra("cancelled", true);
						setResult(RESULT_OK, intent);
						finish(); 
					}
				}
			);
	
		super.createActionMenu();		
	}
	
	/**
	 * removeDialog also drops the dialog's saved state, so a later show rebuilds it from scratch.
	 */
	public void removeCartDialog(){
		removeDialog(SHOW_CART_DIALOG_ID);
	}
	
	
	/**
	 * Linear scan of the last search result that does not stop at a match, so with duplicate ids
	 * the last one wins. Example: ids [4, 7, 7] with 7 returns the third product. It returns null
	 * when products is null or nothing matches.
	 */
	public ParcelableProduct getProductByID(long productId){
		ParcelableProduct resultProd = null;
		if(products!=null)
			for(ParcelableProduct prod:products){
				if(prod.getProductId()==productId)
					resultProd = prod;
		}
		return resultProd;
	}

	public void removeProductDialog(){
	}
	
	/**
	 * Views are looked up and listeners replaced each time the panel opens. updateCategory runs
	 * here because categorySpinner is first set here, so categories that arrived earlier are shown
	 * now.
	 */
	private void updateAdvancedSearchProductLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		final EditText name = (EditText)findViewById(R.id.advanced_search_name);
		final EditText sku = (EditText)findViewById(R.id.advanced_search_sku);
		categorySpinner = (Spinner)findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner)findViewById(R.id.advanced_search_sub_category);
		Button cancel = (Button)findViewById(R.id.advanced_search_cancel);
		Button search = (Button)findViewById(R.id.advanced_search_search);
		ImageView scanImg = (ImageView)findViewById(R.id.advanced_search_scan_img);
		scanText = (EditText)findViewById(R.id.advanced_search_scan_text);
		updateCategory();
		scanImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result comes back in onActivityResult under QR_CODE_REQUESTCODE.
				scan(QR_CODE_REQUESTCODE);
				
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(name.getText().toString());
				productSearch.setSku(sku.getText().toString());
				// Selected items are AdapterItem entries built by updateCategory and
				// updateSubCategory, where id 0 stands for the "all" entry.
				productSearch.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
				productSearch.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
				// Emptied so the plain search box does not keep text from an earlier search.
				searchText.setText("");//clear the search text field
				getAdvancedProductList(productSearch);
			}
			
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
				
			}
		});
		
	}
	
	/**
	 * Opens the add panel; views are looked up and listeners replaced on every call.
	 */
	private void updateAddProductLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		final TextView productName = (TextView)findViewById(R.id.invoice_item_product_name);
		TextView productDetails = (TextView)findViewById(R.id.invoice_item_product_details);
		final EditText price = (EditText)findViewById(R.id.invoice_item_product_price);
		final EditText qty = (EditText)findViewById(R.id.invoice_item_product_qty);
		final EditText rebate = (EditText)findViewById(R.id.invoice_item_product_rebate);
		final EditText rebatePercentage = (EditText)findViewById(R.id.invoice_item_product_rebate_percent);
		final EditText serialNumbers = (EditText)findViewById(R.id.invoice_item_product_serialnumbers);
		final EditText desc = (EditText)findViewById(R.id.invoice_item_product_desc);
		
		TableRow priceLayout = (TableRow)findViewById(R.id.invoice_item_price_row);
		TableRow qtyLayout = (TableRow)findViewById(R.id.invoice_item_qty_row);
		TableRow rebateLayout = (TableRow)findViewById(R.id.invoice_item_rebate_row);
		TableRow rebatePercentageLayout = (TableRow)findViewById(R.id.invoice_item_rebate_pct_row);
		TableRow serialNumbersLayout = (TableRow)findViewById(R.id.invoice_item_serial_numbers_row);
		TableRow descLayout = (TableRow)findViewById(R.id.invoice_item_desc_row);	
		TableRow addToRequestRow = (TableRow)findViewById(R.id.purchase_request_add_to_invoice_row);
		CheckBox addToRequest = (CheckBox)findViewById(R.id.purchase_request_add_to_invoice);
		// Price and rebates accept signed decimals, while quantity accepts only unsigned decimals.
		price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		rebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		rebatePercentage.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		addToRequestRow.setVisibility(View.GONE);
		
		// Fields are filled only when a product is chosen; otherwise the views keep whatever text
		// they had.
		if(currentProduct!=null){
			productName.setText(currentProduct.getName());
			price.setText(""+currentProduct.getPrice());
			qty.setText("1");
			// A detail line is added only for each non-null attribute and ends in a newline. With
			// model "X1" and the rest null, the text is the model label followed by "X1\n".
			StringBuilder details = new StringBuilder();
			if(currentProduct.getModel()!=null)
				details.append(getResources().getString( R.string.prod_desc_model)+currentProduct.getModel()+"\n");
			if(currentProduct.getSku()!=null)
				details.append(getResources().getString( R.string.prod_desc_sku)+currentProduct.getSku()+"\n");
			if(currentProduct.getCategoryName()!=null)
				details.append(getResources().getString( R.string.prod_desc_category)+currentProduct.getCategoryName()+"\n");
			if(currentProduct.getSubCategoryName()!=null)
				details.append(getResources().getString( R.string.prod_desc_sub_category)+currentProduct.getSubCategoryName()+"\n");
			if(currentProduct.getDesc()!=null)
				details.append(getResources().getString( R.string.prod_desc_desc)+currentProduct.getDesc()+"\n");
			productDetails.setText(details.toString());
			desc.setText("");
			// All six rows are hidden, so the panel shows only the name, the details and the
			// custom form, even though price and quantity were filled above.
			descLayout.setVisibility(View.GONE);
			rebateLayout.setVisibility(View.GONE);
			rebatePercentageLayout.setVisibility(View.GONE);
			serialNumbersLayout.setVisibility(View.GONE);
			priceLayout.setVisibility(View.GONE);
			qtyLayout.setVisibility(View.GONE);
			
		}
		
		updateDefaultForms();
		
		Button cancel = (Button)findViewById(R.id.add_product_l_cancel);
		Button save = (Button)findViewById(R.id.add_product_l_add);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("BACKTO_RESULT", true);
				// Only currentProduct is returned; the price and quantity fields are never read.
				intent.putExtra("addProduct", currentProduct);
				setResult(RESULT_OK, intent);
				finish(); 	
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Returns to the list and leaves currentProduct as it is.
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
				
			}
		});
		
	}
	
	@Override
	public void onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		// Scan text fills both search boxes and runs a description search. scanText is set when
		// the advanced panel opens, and that panel holds the shown code's only scan button.
		if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				// The format extra is read and discarded.
				data.getStringExtra("SCAN_RESULT_FORMAT");
				scanText.setText(contents);
				searchText.setText(contents);
				getProductList(contents);
			}
		} else if(requestCode == ADD_NEW_PRODUCT_REQUESTCODE){
			if(resultCode == RESULT_OK){
				//Pass back product that was added, and fill out invoice item form
				currentProduct = (ParcelableProduct) data.getParcelableExtra("product");
				updateAddProductLayout();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without setting a result, so the caller gets RESULT_CANCELED and no extras,
		// unlike with the cancel buttons.
		finish();
	}
	
	public void updateDefaultForms() { 
		// When the layout has no custom table, nothing is drawn. Otherwise the table is always
		// cleared, and it is redrawn only when mobiField has a sub-form. The form and field maps
		// are emptied first so entries from an earlier draw do not remain.
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
		
			if(mobiField !=null && mobiField.getSubForm() != null) {
				formMap.clear();
				fieldMap.clear();
				addFormAndFieldsToMap(mobiField.getSubForm());
				createForm(filledForm, customPropertiesTableLayout,"",this);	
			}
		}	
	}	
	
	@Override
    public void onDestroy() {
        // Views under the custom table and the root view have their drawables unbound and the
        // drawable manager is dropped; System.gc() only requests a collection.
        super.onDestroy();
        
        if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
        // Unbind the drawables of the whole view tree as well.
		unbindDrawables(findViewById(R.id.customer_view_root));
		
		 if(drawableManager != null) {
			drawableManager = null;
		}
		
		System.gc();
    }
	
	/**
	 * Builds the spinner with an "all" entry of id 0 first, then each category in list order. The
	 * selection listener rebuilds the sub-category spinner for the picked id.
	 */
	private void updateCategory() {
		if (categorySpinner != null) {
			final ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
		    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    categoryAdapter.add(new AdapterItem(0L, getResources().getString( R.string.product_category_all)));
	    	
		    if(productCategoryList != null && productCategoryList.size() > 0) {
		    	for(ParcelableProductCategory productCatItem : productCategoryList) {
			    	categoryAdapter.add(new AdapterItem(productCatItem.getProductCategoryId(), productCatItem.getName()));
			    }
		    }

			categorySpinner.setAdapter(categoryAdapter);
			
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			    	AdapterItem selectedItem = categoryAdapter.getItem(pos);
			    	updateSubCategory(selectedItem.getId());
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> arg0) {
	
			    }
			});
		}
	}
	
	/**
	 * Same pattern for sub-categories: "all" with id 0 comes first, then the matching category's
	 * list. An unknown id yields just the "all" entry.
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> productSubCategoryList = getSubCategories(categoryId);
		if (subCategorySpinner != null) {
			ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
		    subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    subCategoryAdapter.add(new AdapterItem(0L, getResources().getString( R.string.product_sub_category_all)));
	    
		    if(productSubCategoryList != null && productSubCategoryList.size() > 0) {
		    	for(ParcelableProductSubCategory productSubCatItem : productSubCategoryList) {
		    		subCategoryAdapter.add(new AdapterItem(productSubCatItem.getProductSubCategoryId(), productSubCatItem.getName()));
			    }
		    }

			subCategorySpinner.setAdapter(subCategoryAdapter);
		}
	}
	
	/**
	 * Returns the sub-category list of the first category with the given id. It returns null when
	 * the category list is null or empty or no id matches.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		if(productCategoryList!=null && productCategoryList.size() > 0) {
	    	for(ParcelableProductCategory productCatItem : productCategoryList) {
	    		if(productCatItem.getProductCategoryId() == categoryId) {
	    			return productCatItem.getSubCategoryList();
	    		}
		    }
	    }
		
		return null;
	}
	
	public void getProductCategoryList() {
		BaseQueryRequestDTO requestData = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		// The category lookup runs with no progress dialog and error processing off. Its reply is
		// used in updateFields only on a successful status.
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(requestData);
	}
}
