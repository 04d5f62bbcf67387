/*
 * Lets the user browse and change product stock, either in the general, local or warehouse
 * inventory or in one store's inventory, and collects loading and unloading batches. createUI
 * reads the launch extras and fires asynchronous queries for mobi rules, product categories and
 * products. Each answer comes back through updateFields(BaseQueryResultsDTO), which stores the
 * data and redraws through updateFields(). In the redrawn list, a tap opens the action dialog, the
 * add/remove/adjust form or the receival screen, depending on the mode flags. In loading or
 * unloading mode, each scan runs a product search. Each confirmed item goes into loadInventory,
 * which confirmStopLoading and updateLoadInventory later send as one request; its saved result can
 * launch rule-driven forms.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.quavavia.device.common.dto.MobiRuleTypeBO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiRule;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiRuleAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventoryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUnitOfMeasure;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Several boolean flags steer behaviour. loadingMode and unloadingMode make picks go into a batch
 * instead of being sent one by one. addReceivalMode sends picks to the receival screen.
 * removeInventoryMode and adjustInventoryMode choose which variant of the quantity form
 * updateAddInventoryLayout builds. Code that sets one of the last two also resets the other before
 * redrawing.
 */
public class ProductInventoryActivity extends FormEditBaseActivity {
	private ListView listView = null;
	private ParcelableProduct currentProduct = null;
	/**
	 * Holds the last product search result. updateFields() sorts it by name in place, and
	 * getProductByID and the stock-adjust branch read it.
	 */
	List<ParcelableProduct> products = null;
	ParcelableInvoiceItem invoiceItem = null;
	ParcelableFilledForm filledForm = null;
	private LinearLayout headerLayout = null;
	/**
	 * Request codes and the dialog id must be distinct so that onActivityResult can tell which
	 * launched screen is returning.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	/**
	 * Only removeCartDialog uses this id, to drop a dialog managed under it.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
	private static final int TRANSFER_STOCK = 1961;
	private static final int ADD_RECEIVAL = 1962;
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1956;
	/**
	 * Can be overridden by the "inventoryType" extra. getProductList sends 4 to the store query, 2
	 * to the local query and every other value, this default included, to the warehouse query.
	 */
	private int inventoryType = 3;
	private LinearLayout addInventoryLayout;
	private LinearLayout searchProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private EditText searchText;
	private ImageView searchButton;
	private EditText purchaseRef;
	private EditText supplierName;
	private Spinner supplierSpinner;
	private ImageView scanButton;
	private ImageView advancedSearchImage;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	/**
	 * Sent as the product type of default warehouse and local searches and passed on to
	 * AddProductActivity. The store query always sends 1 instead.
	 */
	private int productType = 1;
	private List<ParcelableProductCategory> productCategoryList;
	private List<ParcelableMobiRule> mobiRuleList;
	/**
	 * Filled and emptied by the check boxes built in addSerialNumberCheckRow. Being a set,
	 * checking the same serial twice keeps one entry.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private CheckBox allSerialNmbersChecked;
	private boolean addInventoryMode = false;
	private boolean removeInventoryMode = false;
	private boolean loadingMode = false;
	/**
	 * Becomes true when the user backs out of a scan during loading or unloading. From then on the
	 * flows ask to stop instead of starting another scan. The start buttons reset it to false.
	 */
	private boolean cancelledScan = false;
	private boolean unloadingMode = false;
	/**
	 * The pending batch of loading or unloading items. It is created lazily by addToLoadInventory,
	 * survives recreation through the saved instance state, and is cleared by updateLoadInventory
	 * once sent.
	 */
	private ParcelableLoadInventory loadInventory = null;
	/**
	 * Non-null while a stop-loading confirmation is on screen. confirmStopLoading checks it so
	 * only one dialog shows at a time.
	 */
	private AlertDialog confirmDialog = null;
	private ParcelableMobiField mobiField;
	private ParcelableStore store;
	private List<ParcelableProductSupplier> productSupplierList;
	private TableRow supplierNameRow;
	private ParcelableProductSearch productSearch;
	/**
	 * Taken from the application in createUI. When it equals 2, the flows never start the scanner
	 * by themselves and offer to stop the batch instead.
	 */
	private int loadInventoryTypeScan = 1;
	private ParcelableWarehouse warehouse;
	private ParcelableSalesOrder salesOrder;
	/**
	 * Holds the batch reference of the saved load, so the result of the form launched for a rule
	 * can be tagged with it when it returns.
	 */
	private String actionItemEntityRef;
	private boolean adjustInventoryMode = false;
	private boolean addReceivalMode = false;

	/**
	 * Only defers to the base class; the list is registered for context menus in updateFields().
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Order matters here. The extras must be read before the title and the queries, because the
	 * store, the warehouse and inventoryType decide which query runs. updateFields() is called
	 * right away while products is still null, so the buttons and the action menu are wired before
	 * any result arrives. The list fills in later through the callback.
	 */
	@Override
	public void createUI() {

		layoutId = R.layout.product_inventory;
		setContentView(layoutId);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("productType")) {
				productType = extras.getInt("productType");
			}
			if (extras.containsKey("inventoryType")) {
				inventoryType = extras.getInt("inventoryType");
			}
			if (extras.containsKey("store")) {
				store = extras.getParcelable("store");
			}
			if (extras.containsKey("addReceivalMode")) {
				addReceivalMode = extras.getBoolean("addReceivalMode");
			}
			if (extras.containsKey("warehouse")) {
				warehouse = extras.getParcelable("warehouse");
			}
		}
		title = getResources().getString(R.string.product_inventory_title);
		// Picks a title resource by inventory type. For 4 the result is the store name followed by
		// the store suffix, or the general title plus that suffix when no store was passed in.
		if (inventoryType == 2) {
			title = getResources().getString(
					R.string.product_local_inventory_title);
		} else if (inventoryType == 1) {
			title = getResources().getString(
					R.string.product_warehouse_inventory_title);
		} else if (inventoryType == 4) {
			if (store != null) {
				title = store.getName();
			}
			title = title
					+ " "
					+ getResources().getString(
							R.string.product_store_inventory_title);
		}

		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// A value of 2 here turns off the automatic rescans in the loading flows.
		loadInventoryTypeScan = ((MobiWorkAndroidApplication) getApplication())
				.getLoadInventoryType();
		// The three requests run asynchronously. Their results may arrive in any order, and each
		// is handled by its own branch in updateFields(BaseQueryResultsDTO).
		getDeviceActionMobiRuleList();
		getProductCategoryList();
		getProductList(productSearch);
		updateFields();
		useNaturalOrientation = true;

	}

	/**
	 * Routes a search to the query builder for the current inventory type. A null search means
	 * "use the default search" inside each builder.
	 */
	private void getProductList(ParcelableProductSearch productSearch) {
		if (inventoryType == 4) {
			getStoreProductList(productSearch);
		} else if (inventoryType == 2) {
			getLocalProductList(productSearch);
		} else {
			getWarehouseProductList(productSearch);
		}
	}

	/**
	 * The given search, or a default one, becomes the current productSearch, so later refreshes
	 * that pass productSearch rerun the same query. Unlike the local variant, the warehouse id is
	 * stamped onto every search, not only the default one.
	 */
	private void getWarehouseProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		this.productSearch = productSearch;
		// With no search given, the default asks for all products of this screen's product type.
		// Every search is restricted to the warehouse if one was passed in.
		if (this.productSearch == null) {
			this.productSearch = new ParcelableProductSearch();
			this.productSearch.setDesc(null);
			this.productSearch.setFromCache(false);
			this.productSearch.setProductType(productType);
			this.productSearch.setAllProducts(true);
		}
		if (warehouse != null) {
			this.productSearch.setWarehouseId(warehouse.getWarehouseId());
		}
		this.productSearch.setInventoryType(inventoryType);
		queryRequest.addAttribute("searchProduct", this.productSearch);
		task.execute(queryRequest);
	}

	/**
	 * Same request as the warehouse variant but without a progress dialog. The warehouse id is
	 * applied only when the default search is built, so a typed or scanned search here is not
	 * limited to the warehouse.
	 */
	private void getLocalProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		this.productSearch = productSearch;
		if (this.productSearch == null) {
			this.productSearch = new ParcelableProductSearch();
			this.productSearch.setDesc(null);
			this.productSearch.setFromCache(false);
			this.productSearch.setProductType(productType);
			this.productSearch.setAllProducts(true);
			if (warehouse != null) {
				this.productSearch.setWarehouseId(warehouse.getWarehouseId());
			}
		}
		this.productSearch.setInventoryType(inventoryType);
		queryRequest.addAttribute("searchProduct", this.productSearch);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);
	}

	/**
	 * Changes the caller's search object. It forces inventory type 4, the store id when a store is
	 * known, and product type 1 whatever the productType field holds.
	 */
	private void getStoreProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		this.productSearch = productSearch;
		if (this.productSearch == null) {
			this.productSearch = new ParcelableProductSearch();
		}
		this.productSearch
				.setInventoryType(4);
		if (store != null) {
			this.productSearch.setStoreId(store.getStoreId());
		}
		this.productSearch.setProductType(1);
		queryRequest.addAttribute("searchProduct", this.productSearch);
		task.execute(queryRequest);
	}

	/**
	 * Appends one item to the pending batch, creating the batch on first use. Its device reference
	 * is the value of getUserId_2, an underscore and the current time in milliseconds, and it is
	 * stamped with inventory type 2 and the store when present. The load type is rewritten on
	 * every add: 1 while loading, 2 while unloading, unchanged if neither flag is set.
	 */
	public void addToLoadInventory(ParcelableProductInventoryItem loadItem) {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		if (loadInventory == null) {
			loadInventory = new ParcelableLoadInventory();
			String reference = app.getUserId_2() + "_"
					+ System.currentTimeMillis();
			loadInventory.setDeviceLoadInventoryId(reference);
			loadInventory.setLoadDate(System.currentTimeMillis());
			loadInventory.setInventoryTypeId(2);
			if (store != null) {
				loadInventory.setStoreId(store.getStoreId());
			}
		}
		loadInventory.getInventoryItemList().add(loadItem);
		if (loadingMode) {
			loadInventory.setLoadTypeId(1);
		} else if (unloadingMode) {
			loadInventory.setLoadTypeId(2);
		}
	}

	/**
	 * Single callback for every asynchronous query the screen issues. It branches on the query
	 * type, and the order of branches matters only in that each result type is matched once.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			this.queryResult = queryResult;
			ListQueryResultsDTO ret = (ListQueryResultsDTO) queryResult;
			products = ret.getList();
			// An empty search result during loading or unloading starts another scan, so a miss
			// does not end the session, unless the user already cancelled a scan or automatic
			// scanning is off.
			if (products == null || products.size() == 0) {
				Toast.makeText(this,
						getResources().getString(R.string.no_products_found),
						Toast.LENGTH_SHORT).show();
				if(loadingMode || unloadingMode){
					if(cancelledScan == false && loadInventoryTypeScan != 2){
						scan(QR_CODE_REQUESTCODE);
					}
				}
			} else {
				// A search that returns exactly one product in a batch or receival mode skips the
				// list. Receival opens the receival screen directly, loading opens the add form,
				// and unloading queues the whole stock at once.
				if (loadingMode || unloadingMode || addReceivalMode) {
					if (products != null && products.size() == 1) {
						currentProduct = products.get(0);
						if (addReceivalMode) {
							Intent i = new Intent(this,
									AddStockReceivalActivity.class);
							i.putExtra("receivedProduct", currentProduct);
							i.putExtra("warehouse", warehouse);
							// Started without a request code, so no ADD_RECEIVAL result comes back
							// and the list is not reloaded when that screen closes; the list-tap
							// path uses startActivityForResult instead.
							startActivity(i);
							return;
						} else if (loadingMode) {
							removeInventoryMode = false;
							adjustInventoryMode = false;
							updateAddInventoryLayout();
							return;
						} else if (unloadingMode) {
							// Unloading a scanned product queues its full current quantity as a
							// removal. For example, a product holding 5 becomes an item with qty 5
							// and remove=true. Products with zero stock are skipped without a
							// message.
							if (currentProduct.getQty() > 0) {
								ParcelableProductInventoryItem loadItem = new ParcelableProductInventoryItem();
								loadItem.setInventoryTypeId(2);
								loadItem.setProductId(currentProduct
										.getProductId());
								if (store != null) {
									loadItem.setStoreId(store.getStoreId());
								}
								loadItem.setQty(currentProduct.getQty());
								loadItem.setRemove(true);
								addToLoadInventory(loadItem);
								if (cancelledScan == false && loadInventoryTypeScan != 2) {
									scan(QR_CODE_REQUESTCODE);
								} else {
									confirmStopLoading();
								}
							}
							return;
						}
					}
				}
				// Reached for normal searches and for several matches in a batch mode. It redraws
				// the list and returns to the plain search panel.
				updateFields();
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_LOAD_INVENTORY) {
			ObjectQueryResultsDTO ret = (ObjectQueryResultsDTO) queryResult;
			if (ret.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.inventory_update_successful),
						Toast.LENGTH_SHORT).show();
				ParcelableLoadInventory savedLoadInventory = (ParcelableLoadInventory) ret
						.getObj();
				if (savedLoadInventory != null) {
					if (savedLoadInventory.getLoadTypeId() == 1) {
						triggerDeviceActionForLoading(savedLoadInventory);
					} else if (savedLoadInventory.getLoadTypeId() == 2) {
						triggerDeviceActionForUnLoading(savedLoadInventory);
					}
				}
			}
			// productSearch is non-null here because every getProductList builder assigns it
			// before querying.
			productSearch.setDesc("");
			getProductList(productSearch);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			ListQueryResultsDTO ret = (ListQueryResultsDTO) queryResult;
			customFieldUserList = ret.getList();
			if (customFieldUserList != null) {
				updateDefaultForms();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADJUST_STOCK) {
			ObjectQueryResultsDTO ret = (ObjectQueryResultsDTO) queryResult;
			ParcelableProduct adjustedProduct = (ParcelableProduct) ret
					.getObj();
			if (adjustedProduct != null) {
				if (products != null) {
					for (ParcelableProduct product : products) {
						if (product.getProductId() == adjustedProduct
								.getProductId()) {
							product.readFromProductDTO(adjustedProduct
									.convertToDto());
							break;
						}
					}
				}
				updateFields();
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_DEVICE_ACTION_MOBIRULE_LIST) {
			ListQueryResultsDTO ret = (ListQueryResultsDTO) queryResult;
			mobiRuleList = ret.getList();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO ret = (ListQueryResultsDTO) queryResult;
				productCategoryList = ret.getList();
				updateCategory();
				updateSubCategory(0);
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			super.updateFields(queryResult);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_REMOVE_PRODUCT_INVENTORY) {
			ObjectQueryResultsDTO ret = (ObjectQueryResultsDTO) queryResult;
			ParcelableProduct updatedProduct = (ParcelableProduct) ret.getObj();
			if (loadingMode) {
				updateFields();
				if (cancelledScan == true) {
					confirmStopLoading();
				} else if (loadInventoryTypeScan != 2) {
					scan(QR_CODE_REQUESTCODE);
				}
			} else if (unloadingMode) {
				updateFields();
				if (cancelledScan == true) {
					confirmStopLoading();
				} else if (loadInventoryTypeScan != 2) {
					scan(QR_CODE_REQUESTCODE);
				}
			} else {
				if (inventoryType == 4 || inventoryType == 2) {
					getProductList(null);
				} else {
					getProductList(productSearch);
				}
			}
		}
	}

	/**
	 * Rebinds every view and listener on each call, so it can run again after each query and after
	 * mode changes. It ends by rebuilding the footer and action menu, so the menu always matches
	 * the current loading mode.
	 */
	@Override
	public void updateFields() {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		final String symbol = app.getCurrencySymbol();
		listView = (ListView) findViewById(R.id.it_capture_product_list);
		searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);
		addInventoryLayout = (LinearLayout) findViewById(R.id.it_add_inventory_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);
		headerLayout = (LinearLayout) findViewById(R.id.it_header_layout);
		// Permission checks turn price and cost columns off, and checkout is turned off when
		// sales-order inventory is managed; the flags are passed to the list adapters.
		boolean allowViewProductPrice = true;
		if (app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
			allowViewProductPrice = false;
		}
		boolean allowViewProductCost = true;
		if (app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST)) {
			allowViewProductCost = false;
		}
		boolean allowCheckout = true;
		if (app.isManageSalesOrderInventory()) {
			allowCheckout = false;
		}
		int currencyDecimalPrecision = app.getCurrencyDecimalPrecision();

		if (products != null) {
			final ListAdapter adapter;
			// Sorts products by name in place. A null element compares equal to anything, so it is
			// left where the sort puts it.
			Collections.sort(products, new Comparator<ParcelableProduct>() {
				@Override
				public int compare(ParcelableProduct object1,
						ParcelableProduct object2) {
					if (object1 == null || object2 == null) {
						return 0;
					}
					String name1 = object1.getName();
					String name2 = object2.getName();
					return name1.compareTo(name2);
				}
			});
			headerLayout.setVisibility(View.GONE);
			// The application setting picks the adapter with product images or the plain one; both
			// receive the same currency and permission settings.
			if (app.isShowProductImagesInDevice()) {
				adapter = new SearchProductImageListAdapter(products, this,
						symbol, allowViewProductPrice, allowViewProductCost,
						true, drawableManager, app.getTokenId(),
						currencyDecimalPrecision);
			} else {
				adapter = new SearchProductListAdapter(products, this, symbol,
						allowViewProductPrice, allowViewProductCost, true,
						drawableManager, app.getTokenId(),
						currencyDecimalPrecision);
			}

			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Reads the product from the adapter, which indexes the same sorted list,
					// rather than from products directly.
					currentProduct = (ParcelableProduct) adapter
							.getItem(position);
					if (addReceivalMode) {
						Intent i = new Intent(ProductInventoryActivity.this,
								AddStockReceivalActivity.class);
						i.putExtra("receivedProduct", currentProduct);
						i.putExtra("warehouse", warehouse);
						startActivityForResult(i, ADD_RECEIVAL);
						return;
					} else if (loadingMode) {
						removeInventoryMode = false;
						adjustInventoryMode = false;
						updateAddInventoryLayout();
					} else if (unloadingMode) {
						removeInventoryMode = true;
						adjustInventoryMode = false;
						updateAddInventoryLayout();
					} else {
						if (currentProduct.getQty() > 0) {
							showSalesItemMenuDialog();
						} else {
							removeInventoryMode = false;
							adjustInventoryMode = false;
							updateAddInventoryLayout();
						}
					}

				}
			});
			registerForContextMenu(listView);
		}
		searchButton = (ImageView) findViewById(R.id.it_search_product);
		advancedSearchImage = (ImageView) findViewById(R.id.it_advanced_search_product);
		scanButton = (ImageView) findViewById(R.id.it_advanced_search_scan_img);
		searchText = (EditText) findViewById(R.id.it_search_product_string);
		// A plain text search starts a fresh search holding only the description, so filters from
		// an earlier advanced search are dropped.
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(searchText.getText().toString());
				getProductList(search);
			}
		});
		advancedSearchImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
		});
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan(QR_CODE_REQUESTCODE);
			}
		});
		// Two footer slots are allocated before the action menu is built; how they are filled is
		// left to the base class.
		footerItems = new FooterItem[2];
		createActionMenu();
	}

	/**
	 * Fills up to six action slots; slots left unset stay null. Slot 0 is always advanced search.
	 * Screens other than the store one (type 4) add "add product" and "edit" in slots 1 and 2 and
	 * move the loading items to start at slot 3. Only type 2 gets loading items.
	 */
	@Override
	public void createActionMenu() {
		int extra = 1;
		actionMenuItems = new ActionMenuItem[6];

		actionMenuItems[0] = new ActionMenuItem(
				getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,new View.OnClickListener() {
					public void onClick(View v) {
						updateAdvancedSearchProductLayout();
					}
				});
		if (inventoryType != 4) {
			actionMenuItems[1] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product,new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ProductInventoryActivity.this,
							AddProductActivity.class);
					i.putExtra("inventoryType", inventoryType);
					i.putExtra("productType", productType);
					startActivityForResult(i, ADD_NEW_PRODUCT_REQUESTCODE);
				}
			});
			actionMenuItems[2] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_update_inventory,new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ProductInventoryActivity.this,
							StoreInventoryCheckActivity.class);
					i.putExtra("store", store);
					startActivity(i);
				}
			});
			extra = 3;
		}
		// The loading item shows "stop" while one mode is active, and "start loading" plus "start
		// unloading" when neither is. Both flags true matches no case, so no loading item is
		// added.
		if (inventoryType == 2) {
			if (unloadingMode == false && loadingMode == true) {
				actionMenuItems[extra] = new ActionMenuItem(
						getDrawableId("start", R.drawable.nav_load), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_stop_loading,new View.OnClickListener() {
							public void onClick(View v) {
								confirmStopLoading();
							}
						});
			} else if (unloadingMode == true && loadingMode == false) {
				actionMenuItems[extra] = new ActionMenuItem(
						getDrawableId("start", R.drawable.nav_load), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_stop_unloading,new View.OnClickListener() {
							public void onClick(View v) {
								confirmStopLoading();
							}
						});
			} else if (unloadingMode == false && loadingMode == false ) {
				actionMenuItems[extra] = new ActionMenuItem(
						getDrawableId("start", R.drawable.nav_load), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_start_loading,new View.OnClickListener() {
							// Starting a mode clears the other mode and any earlier cancel. If
							// automatic scanning is off, the menu is rebuilt right away so the
							// stop item replaces the start items. Otherwise the scan result path
							// redraws it through updateFields().
							public void onClick(View v) {
								loadingMode = true;
								unloadingMode = false;
								cancelledScan = false;
								if(loadInventoryTypeScan != 2){
									scan(QR_CODE_REQUESTCODE);
								} else {
									createActionMenu();
								}
							}
						});
				actionMenuItems[extra + 1] = new ActionMenuItem(getDrawableId("start", R.drawable.nav_unload), PrivateLabelConstantsBO.NAV_UNLOAD.getName(), R.string.icon_text_start_unloading, new View.OnClickListener() {
					public void onClick(View v) {
						unloadingMode = true;
						loadingMode = false;
						cancelledScan = false;
						if(loadInventoryTypeScan != 2){
							scan(QR_CODE_REQUESTCODE);
						} else {
							createActionMenu();
						}
					}
				});
			}
		}
		super.createActionMenu();

	}

	public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}

	/**
	 * Linear scan that returns the last product with the given id, or null when products is null
	 * or nothing matches.
	 */
	public ParcelableProduct getProductByID(long productId) {
		ParcelableProduct selProd = null;
		if (products != null) {
			for (ParcelableProduct prod : products) {
				if (prod.getProductId() == productId)
					selProd = prod;
			}
		}
		return selProd;
	}

	public void removeProductDialog() {
	}

	/**
	 * Switches to the advanced search panel and rebinds its controls each time. updateCategory
	 * must run after categorySpinner is found, because it does nothing while the spinner is null.
	 */
	private void updateAdvancedSearchProductLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);

		final Button cancelButton = (Button) findViewById(R.id.advanced_search_cancel);
		final Button advSearchButton = (Button) findViewById(R.id.advanced_search_search);

		updateCategory();

		advSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(advName.getText().toString());
				search.setSku(advSku.getText().toString());
				// The spinners always hold at least the "all" entry with id 0, so an unchanged
				// filter sends 0 for category and sub-category.
				AdapterItem item = (AdapterItem) categorySpinner
						.getSelectedItem();
				search.setCategoryId(item.getId());
				item = (AdapterItem) subCategorySpinner.getSelectedItem();
				search.setSubCategoryId(item.getId());
				// The quick search box is cleared, so its old text does not suggest it still
				// applies to the advanced result.
				searchText.setText("");

				getProductList(search);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * For the store screen (type 4 with a store), the product is flagged for the store and given
	 * its id before the request runs.
	 */
	protected void addProductInventory(ParcelableProduct product) {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY);
		request.addAttribute("product", product);
		if (inventoryType == 4 && store != null) {
			product.setAddToStore(true);
			product.setStoreId(store.getStoreId());
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(request);
	}

	/**
	 * Sends the adjustment built by the add form. The reply is handled by the QUERY_ADJUST_STOCK
	 * branch, which updates the list without a new search.
	 */
	protected void adjustStock(ParcelableStockAdjustment stockAdjustment) {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADJUST_STOCK);
		request.addAttribute("stockAdjustment", stockAdjustment);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(request);
	}

	/**
	 * Mirror of addProductInventory for removal, with the same store flags. The reply goes through
	 * the same add/remove branch.
	 */
	protected void removeProductInventory(ParcelableProduct product) {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_REMOVE_PRODUCT_INVENTORY);
		request.addAttribute("product", product);
		if (inventoryType == 4 && store != null) {
			product.setAddToStore(true);
			product.setStoreId(store.getStoreId());
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(request);
	}

	/**
	 * Builds the quantity form for currentProduct in one of three variants. The remove variant
	 * hides the adjustment rows. The adjust variant shows the new quantity, target unit, reason
	 * and comment. The add variant is the default. Views are looked up fresh on each call, and the
	 * supplier spinner is rebuilt first.
	 */
	private void updateAddInventoryLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);

		final TextView addInventoryProductName = (TextView) findViewById(R.id.add_inventory_product_name);
		final TextView addInventoryProductDetails = (TextView) findViewById(R.id.add_inventory_product_details);
		final TextView addInventoryProductCurrentQty = (TextView) findViewById(R.id.add_inventory_product_currentQty);
		final TextView addInventoryProductAddQtyText = (TextView) findViewById(R.id.add_inventory_product_add_qty_text);
		final EditText addInventoryProductAddQty = (EditText) findViewById(R.id.add_inventory_product_add_qty);
		final EditText addInventoryProductCost = (EditText) findViewById(R.id.add_inventory_product_cost);
		supplierSpinner = (Spinner) findViewById(R.id.add_inventory_product_supplier);
		supplierName = (EditText) findViewById(R.id.add_inventory_product_supplier_name);
		supplierNameRow = (TableRow) findViewById(R.id.add_inventory_product_supplier_name_row);
		purchaseRef = (EditText) findViewById(R.id.add_inventory_product_purchase_ref);
		final Spinner addInventoryProductUnitOfMeasure = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
		final TableRow addInventoryProductUnitOfMeasureRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
		final EditText addInventoryProductNewQty = (EditText) findViewById(R.id.add_inventory_product_new_qty);
		final TableRow addInventoryProductnewQtyRow = (TableRow) findViewById(R.id.invoice_item_new_qty_row);
		final Spinner addInventoryProductNewUnitOfMeasure = (Spinner) findViewById(R.id.invoice_item_new_unit_of_measure);
		final TableRow addInventoryProductNewUnitOfMeasureRow = (TableRow) findViewById(R.id.invoice_item_new_unit_of_measure_row);
		final TableRow addInventoryProductAdjustTypeRow = (TableRow) findViewById(R.id.invoice_item_adjust_type_row);
		final Spinner addInventoryProductAdjustType = (Spinner) findViewById(R.id.invoice_item_adjust_type);
		final TableRow addInventoryProductnewAdjustCommentRow = (TableRow) findViewById(R.id.invoice_item_adjust_comment_row);
		final EditText addInventoryProductAdjustComment = (EditText) findViewById(R.id.invoice_item_adjust_comment);
		final Button addInventoryCancelButton = (Button) findViewById(R.id.add_inventory_cancel);
		final Button addInventoryAddButton = (Button) findViewById(R.id.add_inventory_add);
		updateSupplier();
		if (removeInventoryMode) {
			addInventoryProductAddQtyText.setText(getResources().getString(R.string.add_inventory_product_remove_qty));
			addInventoryProductnewQtyRow.setVisibility(View.GONE);
			addInventoryProductNewUnitOfMeasureRow.setVisibility(View.GONE);
			addInventoryProductAdjustTypeRow.setVisibility(View.GONE);
			addInventoryProductnewAdjustCommentRow.setVisibility(View.GONE);
		} else if (adjustInventoryMode) {
			addInventoryProductAddQtyText.setText(getResources().getString(R.string.add_inventory_product_adjust_qty));
			addInventoryProductnewQtyRow.setVisibility(View.VISIBLE);
			addInventoryProductNewUnitOfMeasureRow.setVisibility(View.VISIBLE);
			addInventoryProductAdjustTypeRow.setVisibility(View.VISIBLE);
			addInventoryProductnewAdjustCommentRow.setVisibility(View.VISIBLE);
		} else {
			addInventoryProductAddQtyText.setText(getResources().getString(R.string.add_inventory_product_add_qty));
			addInventoryProductnewQtyRow.setVisibility(View.GONE);
			addInventoryProductNewUnitOfMeasureRow.setVisibility(View.GONE);
			addInventoryProductAdjustTypeRow.setVisibility(View.GONE);
			addInventoryProductnewAdjustCommentRow.setVisibility(View.GONE);
		}
		// Details are the description on its own line, followed by model and serial numbers each
		// prefixed with a space; missing parts are left out.
		if (currentProduct != null) {
			addInventoryProductName.setText(currentProduct.getName());
			StringBuilder details = new StringBuilder();
			if (currentProduct.getDesc() != null) {
				details.append(currentProduct.getDesc());
				details.append("\n");
			}
			if (currentProduct.getModel() != null) {
				details.append(" " + currentProduct.getModel());
			}
			if (currentProduct.getSerialNumbers() != null) {
				details.append(" " + currentProduct.getSerialNumbers());
			}
			addInventoryProductDetails.setText(details.toString());
			addInventoryProductCurrentQty.setText("" + currentProduct.getQty());
			// Units of measure appear only when the product has some. Each entry shows name and
			// multiplier, for example "Box (12.0) ". The target-unit spinner is filled only in
			// adjust mode.
			if (currentProduct.getUnitOfMeasureList() != null
					&& currentProduct.getUnitOfMeasureList().size() > 0) {
				addInventoryProductUnitOfMeasureRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> unitOfMeasureSpinnerAdapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				unitOfMeasureSpinnerAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (ParcelableUnitOfMeasure oum : currentProduct
						.getUnitOfMeasureList()) {
					unitOfMeasureSpinnerAdapter.add(new AdapterItem(oum
							.getUnitOfMeasureId(), oum.getName() + " ("+oum.getMultiplier()+") "));
				}
				addInventoryProductUnitOfMeasure
						.setAdapter(unitOfMeasureSpinnerAdapter);
				if (adjustInventoryMode) {
					addInventoryProductNewUnitOfMeasureRow.setVisibility(View.VISIBLE);
					ArrayAdapter<AdapterItem> newUnitOfMeasureSpinnerAdapter = new ArrayAdapter<AdapterItem>(this,
							android.R.layout.simple_spinner_item);
					newUnitOfMeasureSpinnerAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					for (ParcelableUnitOfMeasure oum : currentProduct
							.getUnitOfMeasureList()) {
						newUnitOfMeasureSpinnerAdapter.add(new AdapterItem(oum
								.getUnitOfMeasureId(), oum.getName() + " ("+oum.getMultiplier()+") "));
					}
					addInventoryProductNewUnitOfMeasure
							.setAdapter(newUnitOfMeasureSpinnerAdapter);
				}
			} else {
				addInventoryProductUnitOfMeasureRow.setVisibility(View.GONE);
				if (adjustInventoryMode) {
					addInventoryProductNewUnitOfMeasureRow.setVisibility(View.GONE);
				}
			}
		}
		// Adjustment reasons are ids 0 to 3 in that order; the chosen id is sent as the stock
		// reason.
		if (adjustInventoryMode) {
			ArrayAdapter<AdapterItem> adjustTypeAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adjustTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			adjustTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.adjust_reason_0)));
			adjustTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.adjust_reason_1)));
			adjustTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.adjust_reason_2)));
			adjustTypeAdapter.add(new AdapterItem(3, getResources().getString(R.string.adjust_reason_3)));

			addInventoryProductAdjustType.setAdapter(adjustTypeAdapter);
		}
		addInventoryAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Works on a copy of currentProduct so that the entered quantity, cost and
				// supplier do not change the entry shown in the list. The unit-of-measure step
				// turns entered quantities into base units, and validation runs before any request
				// or batch change.
				ParcelableProduct product = new ParcelableProduct(currentProduct.convertToDto());
				ParcelableStockAdjustment stockAdjustment = new ParcelableStockAdjustment();
				stockAdjustment.setProductId(currentProduct.getProductId());
				stockAdjustment.setProductName(currentProduct.getName());
				stockAdjustment.setProductApiName(currentProduct.getApiName());
				// Blank or unparsable cost and quantity fields fall back to 0, which the quantity
				// check below then rejects.
				double cost = StringUtil.getDoubleValue(addInventoryProductCost.getText().toString(), 0D);
				AdapterItem supplierItem = (AdapterItem) supplierSpinner.getSelectedItem();
				// Any selected supplier entry, including "none" (0) and "new" (-1), sets the
				// supplier id; the typed name is copied even when the name row is hidden.
				if (supplierItem != null) {
					product.setProductSupplierId(supplierItem.getId());
					product.setProductSupplierName(supplierName.getText().toString());
				}
				product.setPurchaseRef(purchaseRef.getText().toString());
				product.setCost(cost);
				String errorMessage = null;
				double qty = StringUtil.getDoubleValue(addInventoryProductAddQty.getText().toString(), 0D);
				double newQty = StringUtil.getDoubleValue(addInventoryProductNewQty.getText().toString(), 0D);
				// Converts to base units by the chosen unit's multiplier. For example, 3 of a unit
				// with multiplier 12 records fromUomQty 3 and fromQty 36, and product qty becomes
				// 36. If no unit matches the selection, qty stays unconverted and the from fields
				// stay unset.
				if (currentProduct.getUnitOfMeasureList() != null
						&& currentProduct.getUnitOfMeasureList().size() > 0) {
					AdapterItem uom = (AdapterItem) addInventoryProductUnitOfMeasure.getSelectedItem();
					if (uom != null) {
						for (ParcelableUnitOfMeasure oum : currentProduct
								.getUnitOfMeasureList()) {
							if (oum.getUnitOfMeasureId() == uom.getId()) {
								// we need to multiply based on the multiplier
								stockAdjustment.setFromUomQty(qty);
								qty = qty * oum.getMultiplier();
								stockAdjustment.setFromUomId(oum.getUnitOfMeasureId());
								stockAdjustment.setFromMultiplier(oum.getMultiplier());
								stockAdjustment.setFromUomName(oum.getName());
								stockAdjustment.setFromQty(qty);
								break;
							}
						}
					}
					// target unit of measure of the adjustment
					if(adjustInventoryMode){
						uom = (AdapterItem) addInventoryProductNewUnitOfMeasure.getSelectedItem();
						if (uom != null) {
							for (ParcelableUnitOfMeasure oum : currentProduct.getUnitOfMeasureList()) {
								if (oum.getUnitOfMeasureId() == uom.getId()) {
									// we need to multiply based on the multiplier
									stockAdjustment.setToUomQty(newQty);
									newQty = newQty * oum.getMultiplier();
									stockAdjustment.setToUomId(oum.getUnitOfMeasureId());
									stockAdjustment.setToMultiplier(oum.getMultiplier());
									stockAdjustment.setToUomName(oum.getName());
									stockAdjustment.setToQty(newQty);
									break;
								}
							}
						}
					}
				}
				else {
					stockAdjustment.setFromQty(qty);
					stockAdjustment.setToQty(newQty);
				}
				// Remove and adjust must not exceed the current stock in base units. For example,
				// removing 2 boxes of 12 from a stock of 20 fails, because 24 is more than 20.
				if (qty > 0) {
					product.setQty(qty);
					if (removeInventoryMode) {
						if (currentProduct.getQty() < qty) {
							errorMessage = getResources().getString(R.string.enter_less_than_quantity);
						}
					} else if(adjustInventoryMode){
						if (currentProduct.getQty() < qty) {
							errorMessage = getResources().getString(R.string.enter_less_than_quantity);
						}
					}
				} else {
					if (removeInventoryMode) {
						errorMessage = getResources().getString(R.string.enter_quantity_to_remove);
					} else if (adjustInventoryMode) {
						errorMessage = getResources().getString(R.string.enter_quantity_to_adjust);
					} else {
						errorMessage = getResources().getString(R.string.enter_quantity_to_add);
					}
				}
				// The adjusted quantity may only shrink. From qty 10, a new quantity of 4 passes
				// and 12 fails; a new quantity of 0 skips this check.
				if(adjustInventoryMode){
					if(newQty > 0 && qty < newQty ){
						errorMessage = getResources().getString(R.string.enter_new_quantity_less_than_old);
					}
				}
				product.setInventoryTypeId(inventoryType);
				if (errorMessage == null) {
					// The chosen path depends on mode. A removal while unloading goes into the
					// batch, and a removal otherwise goes straight to the server. An adjustment is
					// sent as a stock adjustment. A load goes into the batch, and any other add
					// goes straight to the server.
					if (removeInventoryMode) {
						if (unloadingMode) {
							ParcelableProductInventoryItem loadItem = new ParcelableProductInventoryItem();
							loadItem.setInventoryTypeId(2);
							loadItem.setProductId(currentProduct.getProductId());
							if (store != null) {
								loadItem.setStoreId(store.getStoreId());
							}
							loadItem.setQty(qty);
							loadItem.setRemove(true);
							addToLoadInventory(loadItem);
							searchProductLayout.setVisibility(View.VISIBLE);
							addInventoryLayout.setVisibility(View.GONE);
							advancedSearchProductLayout.setVisibility(View.GONE);
							searchText.setText("");
							// After a batch item is queued, the next scan starts, unless a scan
							// was cancelled or automatic scanning is off, in which case the user
							// is asked whether to stop.
							if (cancelledScan == true) {
								confirmStopLoading();
							} else if (loadInventoryTypeScan != 2) {
								scan(QR_CODE_REQUESTCODE);
							} else  {
								confirmStopLoading();
							} 
						} else {
							removeProductInventory(product);
						}
					} else if(adjustInventoryMode) {
						stockAdjustment.setComment(addInventoryProductAdjustComment.getText().toString());
						AdapterItem type = (AdapterItem) addInventoryProductAdjustType.getSelectedItem();
						if(type != null){
							stockAdjustment.setStockReason((int)type.getId());
						}
						adjustStock(stockAdjustment);
					} else if (loadingMode) {
						ParcelableProductInventoryItem loadItem = new ParcelableProductInventoryItem();
						loadItem.setInventoryTypeId(2);
						loadItem.setProductId(currentProduct.getProductId());
						if (store != null) {
							loadItem.setStoreId(store.getStoreId());
						}
						loadItem.setQty(qty);
						loadItem.setRemove(false);
						addToLoadInventory(loadItem);
						searchText.setText("");
						searchProductLayout.setVisibility(View.VISIBLE);
						addInventoryLayout.setVisibility(View.GONE);
						advancedSearchProductLayout.setVisibility(View.GONE);
						if (cancelledScan == true) {
							confirmStopLoading();
						} else if (loadInventoryTypeScan != 2) {
							scan(QR_CODE_REQUESTCODE);
						} else  {
							confirmStopLoading();
						} 
					} else {
						addProductInventory(product);
					}
				} else {
					Toast.makeText(getBaseContext(), errorMessage,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Cancel only changes panels back; nothing typed is kept or sent.
		addInventoryCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The list position of each entry equals its id (0 add, 1 remove, 2 remove all, 3 adjust, 4
	 * transfer), and the handler depends on that. Transfer is added last and only with the
	 * transfer permission and a master client, so leaving it out shifts nothing.
	 */
	protected void showSalesItemMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");

		ArrayAdapter<AdapterItem> itemAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.select_dialog_item);
		itemAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		itemAdapter.add(new AdapterItem(0, getResources().getString(
				R.string.inventory_add)));
		itemAdapter.add(new AdapterItem(1, getResources().getString(
				R.string.inventory_remove)));
		itemAdapter.add(new AdapterItem(2, getResources().getString(
				R.string.inventory_remove_all)));
		itemAdapter.add(new AdapterItem(3, getResources().getString(
				R.string.inventory_adjust)));
		
		if (app.hasAccessTo(ActionTypeBO.ADD_STOCK_TRANSFER)) {
			if(app.getMasterClientDTO() != null){
				itemAdapter.add(new AdapterItem(4, getResources().getString(
					R.string.inventory_transfer)));
			}
		}
		// The same handler serves the list entries and the cancel button. The button reports the
		// platform's negative positive-button constant, which matches no branch, so cancel only
		// closes the dialog.
		builder.setAdapter(itemAdapter, new ShowMenuDialogButtonClickHandler())

		.setPositiveButton(getResources().getString(R.string.general_cancel),
				new ShowMenuDialogButtonClickHandler()).create();

		builder.show();
	}

	/**
	 * Acts on currentProduct as set by the last list tap and ignores clicks when it is null.
	 */
	private class ShowMenuDialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		public ShowMenuDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			if (currentProduct != null) {
				if (clicked == 0) {
					removeInventoryMode = false;
					adjustInventoryMode = false;
					updateAddInventoryLayout();
				} else if (clicked == 1) {
					removeInventoryMode = true;
					adjustInventoryMode = false;
					updateAddInventoryLayout();
				} else if (clicked == 2) {
					ParcelableProduct product = new ParcelableProduct(
							currentProduct.convertToDto());
					product.setInventoryTypeId(inventoryType);
					if(store != null){
						product.setStoreId(store.getStoreId());
					}
					if (unloadingMode) {
						ParcelableProductInventoryItem loadItem = new ParcelableProductInventoryItem();
						loadItem.setInventoryTypeId(2);
						loadItem.setProductId(currentProduct.getProductId());
						if (store != null) {
							loadItem.setStoreId(store.getStoreId());
						}
						loadItem.setQty(product.getQty());
						loadItem.setRemove(true);
						addToLoadInventory(loadItem);
					} else {
						removeProductInventory(product);
						removeInventoryMode = false;
					}
				} else if (clicked == 3) {
					adjustInventoryMode = true;
					removeInventoryMode = false;
					updateAddInventoryLayout();
				} else if (clicked == 4) {
					adjustInventoryMode = false;
					removeInventoryMode = false;
					Intent i = new Intent(ProductInventoryActivity.this,
							TransferStockActivity.class);
					i.putExtra("product", currentProduct);
					startActivityForResult(i, TRANSFER_STOCK);
	
				} 
			}
		}
	}

	/**
	 * Rebuilds the supplier choices as "none" (0), "new" (-1) and any known suppliers. The name
	 * row appears only while "new" is selected. Without a spinner in the layout, the name row is
	 * always shown.
	 */
	private void updateSupplier() {
		if (supplierSpinner != null) {
			supplierNameRow.setVisibility(View.GONE);
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			statusTypeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(
					R.string.product_supplier_none)));
			statusTypeAdapter.add(new AdapterItem(-1, getResources().getString(
					R.string.product_supplier_new)));
			if (productSupplierList != null && productSupplierList.size() > 0) {
				for (ParcelableProductSupplier productSupplier : productSupplierList) {
					statusTypeAdapter.add(new AdapterItem(productSupplier
							.getProductSupplierId(), productSupplier.getName()));
				}
			}
			supplierSpinner.setAdapter(statusTypeAdapter);
			Log.d("MobiDebug", "Supplier Spinner adding options");
			supplierSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View v, int position, long id) {
							AdapterItem statusTypeItem = statusTypeAdapter
									.getItem(position);
							if (statusTypeItem.getId() == -1) {
								supplierNameRow.setVisibility(View.VISIBLE);
							} else {
								supplierNameRow.setVisibility(View.GONE);
							}
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		} else {
			supplierNameRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the form result for a rule's action item. Its reply type has no branch in
	 * updateFields(BaseQueryResultsDTO), so nothing on screen changes.
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		request.addAttribute("actionItem", actionItem);
		request.addAttribute("actionItemResult", actionItemResult);
		task.execute(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A completed rule form is tagged with the batch reference and sent, and scanning resumes
		// only if a loading or unloading mode is active at that point.
		if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras == null) {
					return;
				} else {
					ParcelableActionItem returnedActionItem = extras
							.getParcelable("actionItem");
					ParcelableActionItemResult actionItemResult = extras
							.getParcelable("actionItemResult");
					actionItemResult.setActionItemResultString(actionItemEntityRef);
					updateActionItem(returnedActionItem, actionItemResult);
					if (loadingMode) {
						scan(QR_CODE_REQUESTCODE);
					} else if (unloadingMode) {
						scan(QR_CODE_REQUESTCODE);
					}
				}
			}
		} else if(requestCode == TRANSFER_STOCK){
			getProductList(productSearch);
		} else if(requestCode == ADD_RECEIVAL){
			getProductList(productSearch);
		} else if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				searchText.setText(contents);
				productSearch = new ParcelableProductSearch();
				productSearch.setDesc(contents);
				getProductList(productSearch);
			} else if (loadingMode || unloadingMode) {
				confirmStopLoading();
				cancelledScan = true;
			} else {
				productSearch = new ParcelableProductSearch();
				searchText.setText("");
				productSearch.setDesc("");
				getProductList(productSearch);
			}
		} else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
			if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_OK)) {
				if (data.hasExtra("product")) {
					ParcelableProduct addProduct = data
							.getParcelableExtra("product");
					if (addProduct != null) {
						currentProduct = addProduct;
						getProductList(productSearch);
					}
				}
			}
		}
	}

	/**
	 * Finishes directly instead of using the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Redraws the custom property table from mobiField's sub-form, clearing the form and field
	 * maps first so that entries from an earlier build are not kept. It does nothing without the
	 * table, mobiField or a sub-form.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			if (mobiField != null) {
				if (mobiField.getSubForm() != null) {
					formMap.clear();
					fieldMap.clear();
					addFormAndFieldsToMap(mobiField.getSubForm());
					createForm(filledForm, customPropertiesTableLayout, "", this);
				}
			}
		}
	}

	/**
	 * Releases drawables held by the custom table and the root view, and drops the drawable
	 * manager reference.
	 */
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
	 * Entry 0 means "all categories". Choosing a category rebuilds the sub-category spinner from
	 * that category's list, and the selection made when the adapter is set triggers this once.
	 */
	private void updateCategory() {
		if (categorySpinner != null) {
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
			if (productCategoryList != null && productCategoryList.size() > 0) {
				for (ParcelableProductCategory productCategory : productCategoryList) {
					statusTypeAdapter.add(new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName()));
				}
			}
			categorySpinner.setAdapter(statusTypeAdapter);
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					AdapterItem statusTypeItem = statusTypeAdapter.getItem(position);
					updateSubCategory(statusTypeItem.getId());
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Always offers "all" (id 0) first, then the sub-categories of the given category. An unknown
	 * id gives only "all".
	 */
	private void updateSubCategory(long productCategoryId) {
		List<ParcelableProductSubCategory> subCategoryList = getSubCategories(productCategoryId);
		if (subCategorySpinner != null) {
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
			if (subCategoryList != null && subCategoryList.size() > 0) {
				for (ParcelableProductSubCategory subCategory : subCategoryList) {
					adapter.add(new AdapterItem(subCategory.getProductSubCategoryId(),subCategory.getName()));
				}
			}
			subCategorySpinner.setAdapter(adapter);
		}
	}

	/**
	 * Returns the first matching category's sub-category list, or null when there are no
	 * categories or no match.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long productCategoryId) {
		List<ParcelableProductSubCategory> subCategoryList = null;
		if (productCategoryList != null && productCategoryList.size() > 0) {
			for (ParcelableProductCategory productCategory : productCategoryList) {
				if (productCategory.getProductCategoryId() == productCategoryId) {
					subCategoryList = productCategory.getSubCategoryList();
					break;
				}
			}
		}
		return subCategoryList;
	}

	/**
	 * Runs quietly, with no progress dialog and error processing off, so a failure just leaves the
	 * spinners with their "all" entries.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(request);
	}

	/**
	 * Loads the rules checked after a batch is saved. It also runs quietly; until it answers,
	 * mobiRuleList is null and no rule forms open.
	 */
	public void getDeviceActionMobiRuleList() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_DEVICE_ACTION_MOBIRULE_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(request);
	}

	/**
	 * Adds one full-width header row; zero width with weight 1 lets the text take the whole row.
	 */
	private void addHeaderRow(String value, TableLayout table, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(rowParams);

		TextView headerTextView = new TextView(context);
		headerTextView.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f));
		headerTextView.setText(value);
		headerTextView.setTextAppearance(context, R.style.propertyHeaderAppearance);
		tr.addView(headerTextView);

		table.addView(tr);
	}

	/**
	 * Builds a check box and label row split 20/80 by weight and keeps the box in
	 * allSerialNmbersChecked. No listener is attached here.
	 */
	private void addSelectAllRow(String value, TableLayout table, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(rowParams);
		final CheckBox checkBox = new CheckBox(context);

		TableRow.LayoutParams checkIdLayoutParams = new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(checkIdLayoutParams);
		tr.addView(checkBox);

		allSerialNmbersChecked = checkBox;
		TextView headerTextView = new TextView(context);
		TableRow.LayoutParams valueIdLayoutParams = new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.8f);
		headerTextView.setLayoutParams(valueIdLayoutParams);
		headerTextView.setText(value);
		tr.addView(headerTextView);
		table.addView(tr);
	}

	/**
	 * Each box adds or removes its serial in selectedSerialNumbers as it toggles and is recorded
	 * in serialNumberCheckBoxList. Calling this twice for one serial adds two boxes but one set
	 * entry.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout table,
			Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(rowParams);
		final CheckBox checkBox = new CheckBox(context);

		TableRow.LayoutParams checkIdLayoutParams = new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(checkIdLayoutParams);
		tr.addView(checkBox);
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selectedSerialNumbers.add(serialNumber);
						} else {
							if (selectedSerialNumbers.contains(serialNumber)) {
								selectedSerialNumbers.remove(serialNumber);
							}
						}
					}
				});

		serialNumberCheckBoxList.add(checkBox);

		TextView headerTextView = new TextView(context);
		TableRow.LayoutParams valueIdLayoutParams = new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.8f);
		headerTextView.setLayoutParams(valueIdLayoutParams);
		headerTextView.setText(serialNumber);
		tr.addView(headerTextView);
		table.addView(tr);
	}

	/**
	 * Saves the modes, the inventory type and the pending batch so that a recreated screen
	 * continues the same batch. Store, warehouse and product type come again from the launch
	 * extras.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("loadingMode", loadingMode);
		outState.putInt("inventoryType", inventoryType);
		outState.putBoolean("unloadingMode", unloadingMode);
		outState.putParcelable("loadInventory", loadInventory);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		loadingMode = savedInstanceState.getBoolean("loadingMode");
		unloadingMode = savedInstanceState.getBoolean("unloadingMode");
		inventoryType = savedInstanceState.getInt("inventoryType");
		loadInventory = savedInstanceState.getParcelable("loadInventory");
	}

	/**
	 * Sends a copy of the batch built from its DTO, then drops the batch and leaves both modes.
	 * The flags are reset even when there was no batch, so this also ends an empty session.
	 */
	public void updateLoadInventory() {
		if (loadInventory != null) {
			BaseAsyncTask task = new BaseAsyncTask(this);
			BaseQueryRequestDTO request = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_LOAD_INVENTORY);
			request.addAttribute("loadInventory", new ParcelableLoadInventory(
					loadInventory.convertToDTO()));
			task.setShowProgressDialog(false);
			task.execute(request);
			loadInventory = null;
		}
		loadingMode = false;
		unloadingMode = false;
	}

	/**
	 * Asks before sending the batch, but only when one exists and no confirmation is already
	 * showing. The mode picks the wording. With neither mode set, nothing is shown.
	 */
	public void confirmStopLoading() {
		if (loadInventory != null) {
			if (confirmDialog == null) {
				if (loadingMode) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.confirm_stop_loading).setTitle(
							R.string.confirm_stop_loading_title);
					builder.setPositiveButton(R.string.stop_loading,
							new DialogInterface.OnClickListener() {
								// The click clears confirmDialog after dismissing, so a later call
								// can show a new dialog.
								public void onClick(DialogInterface dialog, int id) {
									if (loadInventory != null) {
										updateLoadInventory();
									}
									confirmDialog.dismiss();
									confirmDialog = null;
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									confirmDialog.dismiss();
									confirmDialog = null;
								}
							});
					confirmDialog = builder.create();
					confirmDialog.show();
				} else if (unloadingMode) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.confirm_stop_unloading).setTitle(
							R.string.confirm_stop_unloading_title);
					builder.setPositiveButton(R.string.stop_unloading,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (loadInventory != null) {
										updateLoadInventory();
									}
									confirmDialog.dismiss();
									confirmDialog = null;
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									confirmDialog.dismiss();
									confirmDialog = null;
								}
							});
					confirmDialog = builder.create();
					confirmDialog.show();
				}
			}
		}
	}

	/**
	 * Opens the form editor for each action item of every loading rule (type matching the
	 * on-loading rule id) whose item type is 4 and entity id is positive. The first stored result,
	 * if any, is passed along. Each launch records the batch reference used when the form returns.
	 */
	public void triggerDeviceActionForLoading(ParcelableLoadInventory inventory) {

		if (mobiRuleList != null) {
			for (ParcelableMobiRule mobiRule : mobiRuleList) {
				if (mobiRule.getType() == MobiRuleTypeBO.DEVICE_USER_INVENTORY_ONLOADING.getId()) {
					if(mobiRule.getActionList() != null){
						for (ParcelableMobiRuleAction mobiRuleAction : mobiRule
								.getActionList()) {
							if(mobiRuleAction.getActionItem() != null){
								ParcelableActionItem ai = mobiRuleAction.getActionItem();
								// form action items open the form editor
								if (ai.getActionItemTypeId() == 4) {
									if (ai.getEntityId() > 0 ) {
										Intent i0 = new Intent(this,
												FormEditActivity.class);
										i0.putExtra("formId", ai.getEntityId());
										i0.putExtra("actionItem", ai);
										if (ai.getActionResultList() != null && !ai.getActionResultList().isEmpty()) {
											i0.putExtra("actionItemResult", (Parcelable) ai.getActionResultList().get(0));
										}
										actionItemEntityRef = inventory.getDeviceLoadInventoryId();
										startActivityForResult(i0,
												LAUNCH_ACTION_ITEM_REQUEST);
									}
								}
							}
						}
						
					}
				}
			}
		}
	}

	/**
	 * Same as the loading variant but for rules matching the off-loading id. Several matching
	 * actions each start their own form editor, all with the same batch reference.
	 */
	public void triggerDeviceActionForUnLoading(ParcelableLoadInventory inventory) {

		if (mobiRuleList != null) {
			for (ParcelableMobiRule mobiRule : mobiRuleList) {
				if (mobiRule.getType() == MobiRuleTypeBO.DEVICE_USER_INVENTORY_OFFLOADING.getId()) {
					
					if(mobiRule.getActionList() != null){
						for (ParcelableMobiRuleAction mobiRuleAction : mobiRule
								.getActionList()) {
							if(mobiRuleAction.getActionItem() != null){
								ParcelableActionItem ai = mobiRuleAction.getActionItem();
								// form action items open the form editor
								if (ai.getActionItemTypeId() == 4) {
									if (ai.getEntityId() > 0 ) {
										Intent i0 = new Intent(this,
												FormEditActivity.class);
										i0.putExtra("formId", ai.getEntityId());
										i0.putExtra("actionItem", ai);
										if (ai.getActionResultList() != null && !ai.getActionResultList().isEmpty()) {
											i0.putExtra("actionItemResult", (Parcelable) ai.getActionResultList().get(0));
										}
										actionItemEntityRef = inventory.getDeviceLoadInventoryId();
										startActivityForResult(i0,
												LAUNCH_ACTION_ITEM_REQUEST);
									}
								}
							}
						}
						
					}
				}
			}
		}
	}
}
