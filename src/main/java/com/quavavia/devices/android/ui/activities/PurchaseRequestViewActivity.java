/*
 * Shows a single purchase request, lets the user add, edit and delete its line items, and checks
 * the request out. createEntityUI reads the entity or its id from the launching Intent, fetches it
 * through BaseAsyncTask when only the id is known, and then draws the screen with updateFields().
 * Adding a line item from the product picker, editing one in the dialog, and deleting one each
 * mark it with setNewLineItem on purchaseOrder and send a query carrying the whole request. The
 * reply comes back through updateFields(BaseQueryResultsDTO), which swaps in the returned entity
 * and redraws. currentInvoiceItem is shared state: the list row click and the context menu set it
 * before the item menu or the edit dialog reads it.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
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

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on EntityViewActivity's inherited state, such as entity, entityId, queryResult and
 * footerItems, and overrides its hooks for loading, drawing and footer buttons.
 */
public class PurchaseRequestViewActivity extends EntityViewActivity {

	private static final String LOG_TAG = PurchaseRequestViewActivity.class.getName();

	/**
	 * Passed to showDialog and removeDialog; onCreateDialog builds the line-item edit dialog for
	 * this id and hands every other id to the superclass.
	 */
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	/**
	 * Request codes let onActivityResult tell which launched activity is replying, so each must
	 * differ from the others.
	 */
	private static final int EDIT_REQUESTCODE = 1960;
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
	private static final int CONFIRM_PRINT_DIALOG = 1969;

	private ParcelablePurchaseRequest purchaseOrder;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private TableLayout invoiceTable;
	/**
	 * Line item that the edit dialog and the item menu act on. It is null until a row click or a
	 * context-menu edit sets it, and it keeps its last value between uses.
	 */
	private ParcelableInvoiceItem currentInvoiceItem = null;
	private ListView listView;
	private boolean serviceConnectionWorkOrder = false;
	private ScrollView parentScroll;
	private TableRow addressRow;
	private TextView addressText;
	private TextView purchaseOrderNumberText;
	private TextView fulFilledDateText;
	private TextView approvedDateText;
	private TextView neededByDateText;
	private TextView deniedDateText;
	private TableRow purchaseOrderNumberRow;
	private TableRow fulFilledDateRow;
	private TableRow approvedDateRow;
	private TableRow neededByDateRow;
	private TableRow deniedDateRow;
	private TableRow shipToRow;
	private TextView shipToText;
	/**
	 * Work order id from the Intent. The add-product button copies it onto purchaseOrder when the
	 * request has no related work order yet.
	 */
	private long workOrderId;
	private String currencySymbol;
	private LinearLayout itemListLayout;

	@Override
	public void createEntityUI() {

		// Extras accept either generic keys (entity, entityId) or request-specific ones
		// (purchaseRequest, purchaseRequestId). When both are present, the generic key wins.
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b.containsKey("entity")) {
				entity = b.getParcelable("entity");
				purchaseOrder = (ParcelablePurchaseRequest) entity;
			} else if (b.containsKey("purchaseRequest")) {
				entity = b.getParcelable("purchaseRequest");
				purchaseOrder = (ParcelablePurchaseRequest) entity;
			}
			if (b.containsKey("entityId")) {
				entityId = b.getLong("entityId");
			} else if (b.containsKey("purchaseRequestId")) {
				entityId = b.getLong("purchaseRequestId");
			}
			if (b.containsKey("workOrderId")) {
				workOrderId = b.getLong("workOrderId");
			}
			if (b.containsKey("actionItem")) {
				actionItem = b.getParcelable("actionItem");
			}
			if (b.containsKey("actionItemResult")) {
				actionItemResult = b.getParcelable("actionItemResult");
			}
		}

		// The type ids and layoutId must be set before setContentView and before the names are
		// looked up, because both steps read them.
		entityTypeId = EntityType.PURCHASE_REQUEST.getId();
		entityType = EntityType.PURCHASE_REQUEST;
		mobiFormHolderTypeId = 29;
		layoutId = R.layout.purchase_order_view;
		setContentView(layoutId);

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// Custom singular and plural names come from the application for this entity type. A null
		// or empty name falls back to the bundled purchase order strings.
		int mobiWorkEntityTypeId = MobiWorkEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId));
		entitySingularName = app.getEntitySingular(mobiWorkEntityTypeId);
		entityPluralName = app.getEntityPlural(mobiWorkEntityTypeId);
		if (entitySingularName == null || entitySingularName.isEmpty()) {
			entitySingularName = getResources().getString(R.string.purchase_order);
		}
		if (entityPluralName == null || entityPluralName.isEmpty()) {
			entityPluralName = getResources().getString(R.string.purchase_orders);
		}
		
		// When no parcelable was passed but the id is positive, the request is fetched
		// asynchronously. The screen is drawn now from the current queryResult and drawn again
		// when the QUERY_GET_ENTITY reply arrives.
		if (entity == null && entityId > 0) {
			Log.e("MobiDebug"," purchaseRequestId "+entityId);
			getEntity();
		} 
		updateFields(queryResult);
	}

	@Override
	protected boolean hasEditEntityAccess() {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		return app.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST);
	}

	@Override
	protected Class getEditEntityActivityClass() {
		return AddPurchaseRequestActivity.class;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo objMenuInfo) {
		super.onCreateContextMenu(menu, v, objMenuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.invoice_item_menu, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ParcelableInvoiceItem invoiceItem;
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// Both actions find the pressed row in listView's adapter by its context-menu position.
		// Editing needs edit access and the right to see prices, because the dialog shows and
		// writes the price; deleting needs only edit access. Every menu id, handled or not, is
		// reported as consumed.
		switch (item.getItemId()) {
		case R.id.invoice_item_edit:
			boolean canViewPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
			if (app.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST) && canViewPrice) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				invoiceItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(info.position);
				currentInvoiceItem = invoiceItem;
				showDialog(EDIT_PRODUCT_DIALOG_ID);
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_edit_invoiceitem_access), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.invoice_item_delete:
			if (app.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST)) {
				AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				invoiceItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(menuInfo.position);
				// The row is named through setNewLineItem so deletePurchaseOrderItem can send its
				// product id. The local list is not changed here; the screen is redrawn now and
				// again when the reply replaces purchaseOrder.
				purchaseOrder.setNewLineItem(invoiceItem);
				deletePurchaseOrderItem();
				updateFields();
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_delete_invoiceitem_access), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		return true;
	}

	/**
	 * Rebuilds the item list without each entry whose product id and quantity both equal the given
	 * item's, so every entry matching on both is removed. Quantity is compared with exact double
	 * equality. A null item leaves everything untouched, and a null list becomes an empty one.
	 */
	private void deleteInvoiceItem(ParcelableInvoiceItem item) {
		if (item != null) {
			List<ParcelableInvoiceItem> list = new ArrayList<ParcelableInvoiceItem>();
			if (purchaseOrder.getInvoiceItemList() != null) {
				for (ParcelableInvoiceItem currentInvoiceItem : purchaseOrder.getInvoiceItemList()) {
					boolean found = false;
					if (currentInvoiceItem.getProductId() == item.getProductId()
							&& currentInvoiceItem.getQuantity() == item.getQuantity()) {
						found = true;
					}
					if (!found) {
						list.add(currentInvoiceItem);
					}
				}
			}
			purchaseOrder.setInvoiceItemList(list);
			updateFields();
		}
	}

	/**
	 * Asks the server to delete the whole request through the generic entity delete query, passing
	 * the entity and its type id.
	 */
	private void deletePurchaseOrder() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY);
		queryRequest.addAttribute("entity", entity);
		queryRequest.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		// Dispatches on the reply type. A fetch or a line-item change replaces entity and
		// purchaseOrder with the returned object. A product search may add one line item locally.
		// Any other type is handed to the superclass.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY) {
			ObjectQueryResultsDTO res = (ObjectQueryResultsDTO) queryResult;
			entity = (ParcelableBaseEntity) res.getObj();
			purchaseOrder = (ParcelablePurchaseRequest) entity;
			this.queryResult = queryResult;
			updateFields();

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			this.queryResult = queryResult;
			ListQueryResultsDTO res = (ListQueryResultsDTO) queryResult;
			List<ParcelableProduct> parcelableList = res.getList();

			// A scan must match exactly one product. That product becomes a line item with
			// quantity 1.0 and the product's cost, price, name, category and brand, appended only
			// to the local list and not sent to the server. Zero matches, several matches, or a
			// null list only show a message.
			if (parcelableList != null && parcelableList.size() == 1) {
				ParcelableProduct item = parcelableList.get(0);
				ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
				invoiceItem.setProductId(item.getProductId());
				invoiceItem.setCost(item.getCost());
				invoiceItem.setName(item.getName());
				invoiceItem.setCategory(item.getCategoryName());
				invoiceItem.setBrand(item.getBrand());
				invoiceItem.setQuantity(1.0d);
				invoiceItem.setPrice(item.getPrice());
				// Serial numbers are taken from the last scanned text, not from the product, and
				// only when the product carries serial numbers.
				if (item.getSerialNumbers() != null && item.getSerialNumbers().length() > 0) {
					invoiceItem.setSerialNumbers(currentScanText);
				}
				// Line items added here and from the product picker both get invoice item type id
				// 2.
				invoiceItem.setInvoiceItemTypeId(2);
				purchaseOrder.getInvoiceItemList().add(invoiceItem);
				updateFields();
			} else if (parcelableList != null && parcelableList.size() > 1) {
				Toast.makeText(this, getResources().getString(R.string.more_than_one_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PURCHASE_ORDER_ITEM
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_PURCHASE_ORDER_ITEM
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_PURCHASE_ORDER_ITEM
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_PURCHASE_REQUEST_CHECKOUT) {
			// A finished checkout closes the screen. When the activity was launched for an action
			// item, the result is RESULT_OK, and the action item and its result are put on the
			// Intent already passed to setResult; otherwise a confirmation toast is shown.
			// finish() does not return from this method, so the entity below is still replaced and
			// redrawn.
			if (queryResult.getQueryType() == QueryTypeEnum.QUERY_PURCHASE_REQUEST_CHECKOUT) {
				if (actionItem != null) {
					Intent i = new Intent();
					setResult(RESULT_OK, i);
					if (actionItem != null) {
						i.putExtra("actionItem", actionItem);
					}
					if (actionItemResult != null) {
						i.putExtra("actionItemResult", actionItemResult);
					}
					finish();
				} else {
					Toast.makeText(this, getResources().getString(R.string.purchase_request_checkedout),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			this.queryResult = queryResult;
			ObjectQueryResultsDTO res = (ObjectQueryResultsDTO) queryResult;
			entity = (ParcelableBaseEntity) res.getObj();
			purchaseOrder = (ParcelablePurchaseRequest) entity;
			updateFields();
		} else {
			super.updateFields(queryResult);
		}
	}

	@Override
	protected void getEntity() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY);
		// The loaded entity's own id takes precedence over the id read from the Intent.
		if (entity != null) {
			queryRequest.addAttribute("entityId", entity.getEntityId());
		} else {
			queryRequest.addAttribute("entityId", entityId);
		}
		queryRequest.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_order_edit_product_dialog);

			// The dialog is stretched to the full display width and wraps its height to its
			// content.
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = outMetrics.widthPixels;

			double taxRate = 0.0;

			MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
			taxRate = app.getDefaultTaxRate();
			// A negative default tax rate is treated as zero before it feeds the price-plus-tax
			// figure.
			if (taxRate < 0.0d) {
				taxRate = 0.0;
			}
			String currencySymbol = app.getCurrencySymbol();
			int decimalPrecision = app.getCurrencyDecimalPrecision();

			TextView name = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			final ImageView img = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
			final TextView tax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
			final TextView category = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
			final TableLayout serialnumbersTable = (TableLayout) dialog
					.findViewById(R.id.sales_order_serialnumbers_table);
			final TextView stock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
			final TextView priceIncludingTax = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_price_includes_tax);
			final TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
			final TextView sku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
			final TableRow descRow = (TableRow) dialog.findViewById(R.id.invoice_item_desc_row);
			final EditText desc = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);
			final TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			final EditText price = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);
			final EditText rebate = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
			final EditText qty = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);

			// Price visibility here uses the sales-order price permission, while the list and the
			// context menu check CANNOT_VIEW_PRODUCT_PRICE.
			boolean canViewPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			// Signed decimal input types let the user enter negative and fractional quantities and
			// rebates.
			qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			rebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			img.setVisibility(View.GONE);

			// Fields are filled only when a line item is selected; the Add handler below reads
			// currentInvoiceItem without a null check.
			if (currentInvoiceItem != null) {
				name.setText(currentInvoiceItem.getName());
				if (currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0) {
					category.setText(currentInvoiceItem.getCategory());
				}
				if (currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0) {
					desc.setText(currentInvoiceItem.getDesc());
				}
				if (currentInvoiceItem.getSku() != null) {
					sku.setText(currentInvoiceItem.getSku());
				}
				tax.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentInvoiceItem.getTax(),
						decimalPrecision));
				priceIncludingTax.setText(StringUtil.getFormattedCurrencyString(currencySymbol,
						currentInvoiceItem.getPricePlusTax(taxRate), decimalPrecision));
				// The stock field shows the line's quantity, not an inventory count.
				stock.setText("" + currentInvoiceItem.getQuantity());
				qty.setText("" + currentInvoiceItem.getQuantity());
				price.setText("" + currentInvoiceItem.getPrice());

				if (canViewPrice) {
					priceRow.setVisibility(View.VISIBLE);
					// The price is shown when allowed, but it can only be changed with
					// CAN_EDIT_SALES_ITEM_PRICE.
					if (app.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
						price.setEnabled(true);
					} else {
						price.setEnabled(false);
					}
				} else {
					priceRow.setVisibility(View.GONE);
				}
				// The rebate row is hidden but still filled, so Add writes the existing rebate
				// back unchanged.
				rebateRow.setVisibility(View.GONE);
				rebate.setText("" + currentInvoiceItem.getRebatePercent());
			}

			Button cancel = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
			Button add = (Button) dialog.findViewById(R.id.sales_order_add_product_add);

			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edits the selected line item in place, so the object in purchaseOrder's list
					// changes at once. Text that cannot be parsed becomes 0.0 for quantity, rebate
					// and price. The item is then named as the new line item and sent as an edit,
					// and the dialog is discarded.
					ParcelableInvoiceItem item = currentInvoiceItem;
					item.setQuantity(StringUtil.getDoubleValue(qty.getText().toString(), 0.0d));
					item.setRebatePercent(StringUtil.getDoubleValue(rebate.getText().toString(), 0.0d));
					item.setPrice(StringUtil.getDoubleValue(price.getText().toString(), 0.0d));
					item.setDesc(desc.getText().toString());
					purchaseOrder.setNewLineItem(item);
					editPurchaseOrderItem();
					removeProductDialog();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeProductDialog();
				}
			});
			// Cancelling the dialog, for example with the back key, finishes the whole activity,
			// not just the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	public void removeProductDialog() {
		// removeDialog, unlike dismissDialog, drops the cached dialog. The next showDialog
		// therefore calls onCreateDialog again and fills it from the current currentInvoiceItem.
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	@Override
	public void updateFields() {
		// Views are looked up again on each call, because this method runs both at creation and
		// after every server reply.
		super.updateFields();
		invoiceTable = (TableLayout) findViewById(R.id.invoice_view_table);
		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
		addressRow = (TableRow) findViewById(R.id.address_row);
		addressText = (TextView) findViewById(R.id.address_text);
		approvedDateRow = (TableRow) findViewById(R.id.approved_date_row);
		approvedDateText = (TextView) findViewById(R.id.approved_date_text);
		fulFilledDateRow = (TableRow) findViewById(R.id.fulfilled_date_text_row);
		fulFilledDateText = (TextView) findViewById(R.id.fulfilled_date_text);
		neededByDateRow = (TableRow) findViewById(R.id.needed_by_date_row);
		neededByDateText = (TextView) findViewById(R.id.needed_by_date_text);
		deniedDateRow = (TableRow) findViewById(R.id.denied_date_text_row);
		deniedDateText = (TextView) findViewById(R.id.denied_date_text);
		purchaseOrderNumberRow = (TableRow) findViewById(R.id.purchase_order_number_row);
		purchaseOrderNumberText = (TextView) findViewById(R.id.purchase_order_number_text);
		shipToRow = (TableRow) findViewById(R.id.shipto_row);
		shipToText = (TextView) findViewById(R.id.shipto_text);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// purchaseOrder is derived from entity only while it is still null, so an existing
		// purchaseOrder is kept.
		if (purchaseOrder == null && entity != null && entity instanceof ParcelablePurchaseRequest) {
			purchaseOrder = (ParcelablePurchaseRequest) entity;
		}
		if (purchaseOrder != null) {
			updateDateRowText(neededByDateRow, neededByDateText, purchaseOrder.getNeededByDate());
			updateDateRowText(approvedDateRow, approvedDateText, purchaseOrder.getApprovedDate());
			updateDateRowText(deniedDateRow, deniedDateText, purchaseOrder.getDeniedDate());
			updateDateRowText(fulFilledDateRow, fulFilledDateText, purchaseOrder.getFulfilledDate());
			updateRowText(purchaseOrderNumberRow, purchaseOrderNumberText, purchaseOrder.getPurchaseOrderNumber());
			currencySymbol = app.getCurrencySymbol();

			itemListLayout = (LinearLayout) findViewById(R.id.invoice_view_item_list_layout);
			// Item rows are cleared and rebuilt from the list on each redraw, so no stale rows
			// remain.
			itemListLayout.removeAllViews();
			boolean hasWorkOrder = false;

			// hasWorkOrder is false here, so the permission checks depend only on
			// serviceConnectionWorkOrder. Hidden prices hide the invoice table and also withhold
			// the row click listener below.
			boolean cannotViewProductPrice = app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE,
					hasWorkOrder || serviceConnectionWorkOrder);
			app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, hasWorkOrder || serviceConnectionWorkOrder);
			Log.e("MobiDebug", " canViewPrice " + !cannotViewProductPrice);
			int decimalPrecision = app.getCurrencyDecimalPrecision();
			if (cannotViewProductPrice) {
				invoiceTable.setVisibility(View.GONE);
			} else {
				invoiceTable.setVisibility(View.VISIBLE);
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			List<ParcelableInvoiceItem> invoiceItemList = purchaseOrder.getInvoiceItemList();
			if (invoiceItemList != null && invoiceItemList.size() > 0) {
				View.OnClickListener clickListener = null;
				if (app.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST, hasWorkOrder || serviceConnectionWorkOrder)
						&& !cannotViewProductPrice) {
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A row's position is read from its index TextView and defaults to 0
							// when the view is absent or its text is not a number. An index past
							// the end of the list leaves currentInvoiceItem as it was before the
							// menu opens.
							TextView indexText = (TextView) v.findViewById(R.id.invoice_view_item_index);
							int index = 0;
							if (indexText != null) {
								index = StringUtil.getIntValue(indexText.getText().toString(), 0);
							}

							int i = 0;
							for (ParcelableInvoiceItem item : purchaseOrder.getInvoiceItemList()) {
								if (i == index) {
									currentInvoiceItem = item;
									break;
								}
								i++;
							}
							showSalesItemMenuDialog();
						}
					};
				}
				InvoiceViewItemListViewUtil.createSalesOrderItemListView(invoiceItemList, itemListLayout, this,
						clickListener, currencySymbol, hasWorkOrder, false, decimalPrecision);
			}
		}
		app.getDefaultTaxRate();
		if (purchaseOrder != null) {
			// Ship type ids map to labels: 1 is drop-ship to customer, 2 is ship to warehouse and
			// 3 is a specific location; any other id shows no label. A non-empty reference name is
			// appended after the label and makes the row visible.
			if (purchaseOrder.getShipTypeId() == 2) {
				shipToText.setText(getResources().getString(R.string.ship_to_warehouse));
			} else if (purchaseOrder.getShipTypeId() == 1) {
				shipToText.setText(getResources().getString(R.string.drop_ship_to_customer));
			} else if (purchaseOrder.getShipTypeId() == 3) {
				shipToText.setText(getResources().getString(R.string.specific_location));
			} else {
				shipToText.setText("");
			}
			if (purchaseOrder.getShipTypeRefName() != null && !purchaseOrder.getShipTypeRefName().isEmpty()) {
				shipToRow.setVisibility(View.VISIBLE);
				shipToText.append(" " + purchaseOrder.getShipTypeRefName());
			}
			// The address row is shown only when the request has an address object, and hidden
			// otherwise.
			if (purchaseOrder.getAddress() != null) {
				addressRow.setVisibility(View.VISIBLE);
				addressText.setText(purchaseOrder.getAddress().getAddress());
			} else {
				addressRow.setVisibility(View.GONE);
			}
		}
		// Footer buttons, the action menu and the forms are rebuilt after the data, so they see
		// the current purchaseOrder.
		createButtons();
		createActionMenu();
		updateDefaultForms();
		// Posting defers the scroll until after the pending layout pass, so it reaches the bottom
		// of the newly built content.
		parentScroll.post(new Runnable() {
			@Override
			public void run() {
				parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	@Override
	protected void addButtons() {
		// Fills up to three buttons in footer order, skipping null entries, and hides the buttons
		// left over; with the two entries from createButtons, the third button is hidden. An
		// item's own text wins over its string resource id. An empty array leaves the layout's
		// visibility unchanged.
		if (footerItems != null) {
			Button[] buttons = new Button[3];
			LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons);
			Button buttonOne = (Button) findViewById(R.id.buttonOne);
			Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
			Button buttonThree = (Button) findViewById(R.id.buttonThree);
			buttons[0] = buttonOne;
			buttons[1] = buttonTwo;
			buttons[2] = buttonThree;
			int count = 0;
			if (footerItems.length > 0) {
				buttonsLayout.setVisibility(View.VISIBLE);
				for (FooterItem footerItem : footerItems) {
					if (footerItem != null) {
						String iconText = (footerItem.getIconText() != null) ? footerItem.getIconText() : getResources()
								.getString(footerItem.getIconTextId());
						buttons[count].setText(iconText);
						buttons[count].setOnClickListener(footerItem.getOnClickListener());
						count++;
					}
				}
				if (count < buttons.length) {
					for (int i = count; i < buttons.length; i++) {
						buttons[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Saves the whole entity through the generic add-entity query, passing its type id.
	 */
	private void editEntity() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY);
		queryRequest.addAttribute("entityTypeId", entityTypeId);
		queryRequest.addAttribute("entity", entity);
		task.execute(queryRequest);
	}

	@Override
	public void createButtons() {
		// Index 2 stays null, and addButtons skips it.
		footerItems = new FooterItem[3];
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		String privateLabel = app.getDevicePrivateLabel();

		if (purchaseOrder == null && entity != null && entity instanceof ParcelablePurchaseRequest) {
			purchaseOrder = (ParcelablePurchaseRequest) entity;
		}
		boolean hasWorkOrder = false;

		boolean cannotViewProductPrice = app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, hasWorkOrder
				|| serviceConnectionWorkOrder);
		Log.e("MobiDebug", " canViewPrice " + !cannotViewProductPrice);

		int textStringId = getStringId("icon_text_add_product", R.string.icon_text_add_products, privateLabel);
		String productLabel = app.getEntitySingular(MobiWorkEntityType.PRODUCT.getId());
		String label = null;
		// When the application defines a product name, the label reads "Add" followed by a space
		// and that name; otherwise label stays null.
		if (productLabel != null && !productLabel.isEmpty()) {
			label = getResources().getString(R.string.add) + " " + productLabel;
		}
		footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add), "add", textStringId, label,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(PurchaseRequestViewActivity.this, AddInvoiceItemProductActivity.class);
						// The related work order is filled in only when the request has none, so
						// an existing link is not overwritten.
						if (purchaseOrder.getRelatedWorkOrderId() <= 0 && workOrderId > 0) {
							purchaseOrder.setRelatedWorkOrderId(workOrderId);
						}
						i.putExtra("purchaseOrder", purchaseOrder);
						i.putExtra("productType", 1);
						startActivityForResult(i, PRODUCT_REQUESTCODE);
					}
				});
		footerItems[1] = new FooterItem(getDrawableId("checkout", R.drawable.save), "checkout",
				R.string.icon_text_checkout, getResources().getString(R.string.checkout), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						checkoutPurchaseRequest();
					}
				});
		addButtons();
	}

	@Override
	public void createActionMenu() {
		super.createActionMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked product is appended locally, marked as the new line item and sent as an add.
		// updateFields redraws at once and again when the reply arrives. A cancelled, empty or
		// null item changes nothing.
		if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				boolean cancelled = data.getBooleanExtra("cancelled", false);
				if (!cancelled) {
					if (data.hasExtra("invoiceItem")) {
						ParcelableInvoiceItem item = (ParcelableInvoiceItem) data.getParcelableExtra("invoiceItem");
						if (item != null) {
							item.setInvoiceItemTypeId(2);
							purchaseOrder.getInvoiceItemList().add(item);
							purchaseOrder.setNewLineItem(item);
							addPurchaseOrderItem();
							updateFields();
						}
					}
				}
			}
		} else if (requestCode == EDIT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// An edited entity from the edit screen replaces entity, and the screen is
				// redrawn.
				if (data.hasExtra("entity")) {
					entity = data.getParcelableExtra("entity");
					updateFields();
				}
			}
		} else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// A non-blank scan result starts a product search, and the search branch of
				// updateFields(BaseQueryResultsDTO) handles its reply. A blank result only shows a
				// message.
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null && contents.trim().length() > 0) {
					getProductList(contents);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_content_empty),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void addPurchaseOrderItem() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PURCHASE_ORDER_ITEM);
		queryRequest.addAttribute("purchaseOrder", purchaseOrder);
		// productId is sent as 0 when no new line item is set.
		queryRequest.addAttribute("productId", purchaseOrder.getNewLineItem() != null ? purchaseOrder.getNewLineItem()
				.getProductId() : 0L);
		task.execute(queryRequest);
	}

	private void editPurchaseOrderItem() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_PURCHASE_ORDER_ITEM);
		queryRequest.addAttribute("purchaseOrder", purchaseOrder);
		queryRequest.addAttribute("productId", purchaseOrder.getNewLineItem() != null ? purchaseOrder.getNewLineItem()
				.getProductId() : 0L);
		task.execute(queryRequest);
	}

	/**
	 * Marks the request as checked out with the current time in milliseconds before sending it.
	 * The reply closes the activity in updateFields(BaseQueryResultsDTO).
	 */
	private void checkoutPurchaseRequest() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_PURCHASE_REQUEST_CHECKOUT);
		purchaseOrder.setCheckoutFlag(true);
		purchaseOrder.setCheckoutDate(System.currentTimeMillis());

		queryRequest.addAttribute("purchaseOrder", purchaseOrder);
		task.execute(queryRequest);
	}

	private void deletePurchaseOrderItem() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_PURCHASE_ORDER_ITEM);
		queryRequest.addAttribute("purchaseOrder", purchaseOrder);
		queryRequest.addAttribute("productId", purchaseOrder.getNewLineItem() != null ? purchaseOrder.getNewLineItem()
				.getProductId() : 0L);
		task.execute(queryRequest);
	}

	private String currentScanText = "";

	/**
	 * The scanned text is searched as a product description, limited to the application's
	 * work-order inventory type and product type 1.
	 */
	private void getProductList(String desc) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch searchParams = new ParcelableProductSearch();
		searchParams.setDesc(desc);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		searchParams.setInventoryType(app.getWorkOrderInventoryType());
		searchParams.setProductType(1);
		queryRequest.addAttribute("searchProduct", searchParams);
		task.execute(queryRequest);
	}

	protected void showSalesItemMenuDialog() {

		// Offers Edit, then Delete. ShowMenuDialogButtonClickHandler relies on that order, mapping
		// list position 0 to edit and 1 to delete.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		adapter.add(new AdapterItem(2L, getResources().getString(R.string.sales_order_item_edit)));
		adapter.add(new AdapterItem(1L, getResources().getString(R.string.sales_order_item_delete)));
		builder.setAdapter(adapter, new ShowMenuDialogButtonClickHandler()).setPositiveButton(
				getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler()).create();

		builder.show();
	}

	/**
	 * Also receives the Cancel button. Its position is DialogInterface.BUTTON_POSITIVE (-1), which
	 * matches neither branch, so the menu just closes.
	 */
	private class ShowMenuDialogButtonClickHandler implements Dialog.OnClickListener {

		public ShowMenuDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialogInt, int position) {
			if (currentInvoiceItem != null) {
				if (position == 0) {
					showDialog(EDIT_PRODUCT_DIALOG_ID);
				} else if (position == 1) {
					// Deletion goes straight to the server without changing the local list, and
					// the reply redraws the screen.
					purchaseOrder.setNewLineItem(currentInvoiceItem);
					deletePurchaseOrderItem();
				}
			}
		}
	}
}
