/*
 * Shows a customer's sales orders and lets the user search them, open one, or start a new one.
 * createUI reads the customer and a return flag from the intent extras, sends an asynchronous
 * search request, and runs the result handler. The result handler stores each returned list by its
 * query type, redraws the list view, and builds the action menu and footer buttons. The list and a
 * search form share one screen area: updateSearchLayout shows the form, and the private
 * updateFields shows the list again. The form keeps each chosen day in the fYear/fMonth/fDay and
 * tYear/tMonth/tDay fields, which the date picker callbacks update and the search button turns
 * into M/D/Y strings.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * Activity to show a list of Sales Orders for a customer.
 *
 */
public class CustomerSalesOrderListActivity  extends BaseActivity {

  /**
   * Dialog id handled in onCreateDialog; it differs from DATE_DIALOG_ID (13) and TODATE_DIALOG_ID
   * (14), so each id builds its own dialog.
   */
  private static final int SHOW_SALES_ORDER_TYPE_DIALOG_ID = 3;
  /**
   * Pending and regular orders are kept apart and merged only when the list is drawn, so a result
   * of one kind never drops the other.
   */
  private List<ParcelableSalesOrder> pendingSalesOrderList;
  private List<ParcelableSalesOrder> salesOrderList;
  private LinearLayout salesOrderListTotalLayout;
  private ParcelableCustomer customer;
  /**
   * Only the search button builds this form, because searchCustomerSalesOrders uses its own local
   * one; until that button is pressed it stays null.
   */
  protected ParcelableSalesSearchForm search = null;
  private EditText fromDateText;
  private EditText toDateText;

  private LinearLayout searchLayout = null;
  private LinearLayout listLayout = null;


  private ListView listView;
  private TextView totalDateView;
  private TextView totalView;
  private TextView totalQtyView;
  private List<ParcelableRecipient> recipientList;
  /**
   * Last order started from the add buttons; createSalesOrderTypeDialog passes it to its type
   * rows.
   */
  private ParcelableSalesOrder newSalesOrder;

  //Used to differentiate between a sales order and a sales order return
  private boolean salesReturnFlag = false;

  /**
   * Sends whatever form is in the search field, so it must run after the search button has set
   * that field.
   */
  private void searchSalesOrders() {
    final BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO salesOrderSearch = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST);
    salesOrderSearch.addAttribute("salesSearchForm", search);
    task.execute(salesOrderSearch);
  }

  @Override
  public void createUI() {
    // title and layoutId are set before setContentView so the base class can use them.
    title = getResources().getString(R.string.sales_order_list_title);
    layoutId = R.layout.sales_order_list;

    setContentView(layoutId);
    
    // Both extras are optional. Without "customer" the field stays null, no search is sent, and
    // the add buttons go to customer selection. Without "salesReturnFlag", tapping a row opens it
    // as a normal order.
    Bundle extraData = getIntent().getExtras();
    if (extraData != null ) {
      if(extraData.containsKey("customer")) {
        customer = (ParcelableCustomer)extraData.getParcelable("customer");
      }
      if(extraData.containsKey("salesReturnFlag")) {
        salesReturnFlag = extraData.getBoolean("salesReturnFlag");
      }
    }
    
    searchLayout = (LinearLayout) findViewById(R.id.sales_orders_search_layout);
    listLayout = (LinearLayout) findViewById(R.id.sales_orders_list_layout);
    totalDateView = (TextView) findViewById(R.id.sales_order_list_total_date);
    totalView = (TextView) findViewById(R.id.sales_order_list_total);
    totalQtyView = (TextView) findViewById(R.id.sales_order_list_total_qty);
    salesOrderListTotalLayout = (LinearLayout) findViewById(R.id.sales_orders_total_layout);
    
    // The request runs asynchronously, so the list appears only once a result of a list query type
    // reaches updateFields.
    searchCustomerSalesOrders();

    // Runs the result handler on the queryResult held at this point; that handler also builds the
    // action menu and footer.
    updateFields(queryResult);

    useNaturalOrientation = true;
  }

  /**
   * 
   * Requests the Server to retrieve all Sales Orders for a certain Customer which is specified by
   * the Customer Id.
   * 
   */
  public void searchCustomerSalesOrders() {
    // This local form shadows the field of the same name, so the field stays null until the search
    // button builds one. The customer id is sent as a string, time type 0 is sent with both dates
    // empty, and nothing is sent when no customer was given.
    if (customer == null) {
      return;
    }
    ParcelableSalesSearchForm search = new ParcelableSalesSearchForm();
    search.setCustomerId(customer.getCustomerId() + "");
    search.setFromDateStr("");
    search.setToDateStr("");
    search.setTimeType(0);

    final BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO salesOrderSearch = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST);
    salesOrderSearch.addAttribute("salesSearchForm", search);
    task.execute(salesOrderSearch);
  }

  @Override
  public void updateFields(BaseQueryResultsDTO queryResult) {
    // listView is assigned only here, and the private updateFields skips the list while it is
    // null, so this lookup must come before the branches below.
    listView = (ListView) findViewById(R.id.sales_orders_list);
    final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

    // Each list query type stores its list and redraws. The sales order and search types both
    // overwrite salesOrderList, while the pending type fills pendingSalesOrderList. Any other type
    // leaves the lists and queryResult as they were but still rebuilds the menus.
    if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PENDING_SALES_ORDER_LIST) {
      this.queryResult = queryResult;
      pendingSalesOrderList = ((ListQueryResultsDTO<ParcelableSalesOrder>) queryResult).getList();
      updateFields();
    } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_LIST) {
      this.queryResult = queryResult;
      salesOrderList = ((ListQueryResultsDTO<ParcelableSalesOrder>) queryResult).getList();
      updateFields();
    } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST) {
      this.queryResult = queryResult;
      salesOrderList = ((ListQueryResultsDTO<ParcelableSalesOrder>) queryResult).getList();
      updateFields();
    }

    // Slots are filled in order by index, so the menu holds search plus only the buttons the user
    // has access to; any slot not filled stays null.
    actionMenuItems = new ActionMenuItem[5];
    int index = 0;
    actionMenuItems[index++] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(),
        R.string.icon_text_search, new View.OnClickListener() {
      public void onClick(View v) {
        updateSearchLayout();
      }
    });

    if(mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
      actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
          R.string.icon_text_add_sales_order, new View.OnClickListener() {
        public void onClick(View v) {
          // Store inventory mode ignores this screen's customer. It builds a customer from the
          // app's assigned id and store name and starts an order of type 3.
          if (mApp.isSalesOrderStoreInventory()) {
            ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
            ParcelableCustomer customer = new ParcelableCustomer();
            customer.setCustomerId(mApp.getAssignedCustomerId());
            customer.setCompanyName(mApp.getStoreName());
            salesOrder.setCustomer(customer);
            newSalesOrder = salesOrder;
            salesOrder.setTypeId(3);
            salesOrder.setTypeName("");
            final Intent i = new Intent(CustomerSalesOrderListActivity.this, SalesOrderActivity.class);
            i.putExtra("salesOrder", salesOrder);
            startActivity(i);
          } else {
            // Check if this is called from a customer page or from main menu of the app
            if (customer != null) {
              ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
              salesOrder.setCustomer(customer);
              newSalesOrder = salesOrder;
              salesOrder.setTypeId(1);
              salesOrder.setTypeName("");
              final Intent i = new Intent(CustomerSalesOrderListActivity.this, SalesOrderActivity.class);
              i.putExtra("salesOrder", salesOrder);
              startActivity(i);
            } else {
              // With no customer the user picks one first; salesOrderFlag tells that screen the
              // pick is for a new order.
              final Intent i = new Intent(CustomerSalesOrderListActivity.this, AlphabeticalCustomerListActivity.class);
              i.putExtra("salesOrderFlag", true);
              startActivity(i);
            }
          }
        }
      });
    }

    if(mApp.hasAccessTo(ActionTypeBO.VIEW_PRODUCTS)) {
      actionMenuItems[index++] = new ActionMenuItem(getDrawableId("products", R.drawable.products), PrivateLabelConstantsBO.PRODUCTS.getName(),
          R.string.icon_text_view_products, new View.OnClickListener() {
        public void onClick(View v) {
          final Intent i = new Intent(CustomerSalesOrderListActivity.this, ViewProductTabActivity.class);
          startActivity(i);
        }
      });
    }
    // Must follow the filling of actionMenuItems, since the menu is built from that array.
    createActionMenu();

    index = 0;
    // The footer repeats the add button's logic from the action menu, so both start orders the
    // same way.
    footerItems = new FooterItem[3];
    if(mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
      footerItems[index++] = new FooterItem(getDrawableId("add", R.drawable.add), R.string.icon_text_add_sales_order, new View.OnClickListener() {
        public void onClick(View v) {
          if (mApp.isSalesOrderStoreInventory()) {
            ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
            ParcelableCustomer customer = new ParcelableCustomer();
            customer.setCustomerId(mApp.getAssignedCustomerId());
            customer.setCompanyName(mApp.getStoreName());
            salesOrder.setCustomer(customer);
            newSalesOrder = salesOrder;
            salesOrder.setTypeId(3);
            salesOrder.setTypeName("");
            final Intent i = new Intent(CustomerSalesOrderListActivity.this, SalesOrderActivity.class);
            i.putExtra("salesOrder", salesOrder);
            startActivity(i);
          } else {
            // Check if this is called from a customer page or from main menu of the app
            if (customer != null) {
              ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
              salesOrder.setCustomer(customer);
              newSalesOrder = salesOrder;
              salesOrder.setTypeId(1);
              salesOrder.setTypeName("");
              final Intent i = new Intent(CustomerSalesOrderListActivity.this, SalesOrderActivity.class);
              i.putExtra("salesOrder", salesOrder);
              startActivity(i);
            } else {
              final Intent i = new Intent(CustomerSalesOrderListActivity.this, AlphabeticalCustomerListActivity.class);
              i.putExtra("salesOrderFlag", true);
              startActivity(i);
            }
          }
        }
      });
    }
  }

  private void updateFields() {
    // Always shows the list and hides the search form, even when no list can be drawn; the cancel
    // button relies on this.
    listLayout.setVisibility(View.VISIBLE);
    searchLayout.setVisibility(View.GONE);
    final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
    String currencySymbol = mApp.getCurrencySymbol();
    // Needs at least one list and a list view found by the result handler; otherwise the current
    // adapter is kept.
    if ((salesOrderList != null || pendingSalesOrderList != null) && listView != null) {
      List<ParcelableSalesOrder> mergedList = new ArrayList<ParcelableSalesOrder>();

      // Pending orders are added first. Collections.sort is stable, so a pending and a regular
      // order with the same created date keep the pending one first.
      if(pendingSalesOrderList != null){
        mergedList.addAll(pendingSalesOrderList);
      }
      if(salesOrderList != null){
        mergedList.addAll(salesOrderList);
      }

      // Newest orders first
      Collections.sort(mergedList, new Comparator<ParcelableSalesOrder>() {

        // Sorts newest first: for created dates 200 and 100, compare(200, 100) returns -1, so 200
        // comes first. A null order compares equal to everything.
        public int compare(ParcelableSalesOrder o1, ParcelableSalesOrder o2) {
          if (o1 != null && o2 != null) {
            if (o1.getCreatedDate() < o2.getCreatedDate()) {
              return 1;
            } else if (o1.getCreatedDate() > o2.getCreatedDate()) {
              return -1;
            }
            else{
              return 0;
            }
          }
          return 0;
        }
      });

      final ListAdapter adapter = new CustomerSalesOrdersListAdapter(mergedList, this, currencySymbol,
          mApp.getDefaultTaxRate(), mApp.getCurrencyDecimalPrecision());
      listView.setAdapter(adapter);
      listView.setTextFilterEnabled(true);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The item comes from the adapter the list shows, so the position matches the sorted
          // merged list.
          final ParcelableSalesOrder salesOrderEdit = (ParcelableSalesOrder) adapter.getItem(position);
          // In return mode the customer is sent as well, and it is null when none was given in the
          // extras.
          if(salesReturnFlag) {
            Intent intent = new Intent(CustomerSalesOrderListActivity.this, SalesOrderReturnActivity.class);
            intent.putExtra("salesOrder", salesOrderEdit);
            intent.putExtra("customer", CustomerSalesOrderListActivity.this.customer);
            startActivity(intent);
          } else {
            Intent intent = new Intent(CustomerSalesOrderListActivity.this, SalesOrderActivity.class);
            intent.putExtra("salesOrder", salesOrderEdit);
            startActivity(intent);
          }
        }
      });

      registerForContextMenu(listView);
    }

    // Totals and quantity are hidden on every redraw, whatever the lists hold.
    salesOrderListTotalLayout.setVisibility(View.GONE);
    totalQtyView.setVisibility(View.GONE);
  }

  // Requests the company user list
  private void getUserList() {
    // Sends a recipients query; QUERY_GET_RECIPIENTS is not one of the types
    // updateFields(BaseQueryResultsDTO) stores.
    final BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO getUserList = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
    task.execute(getUserList);
  }

  protected Dialog createSalesOrderTypeDialog() {
    final Dialog dialog = new Dialog(this, R.style.menuDlgTheme);

    dialog.setContentView(R.layout.sales_order_type_menu);

    // Reads the dialog window's attributes and writes them back so the menu fills the screen in
    // both directions.
    final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.height = WindowManager.LayoutParams.FILL_PARENT;
    params.width = WindowManager.LayoutParams.FILL_PARENT;

    dialog.getWindow().setAttributes(params);

    final LinearLayout infoMenuDialogLayout = (LinearLayout) dialog.findViewById(R.id.salesOrderTypeDialogLayout);

    final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // A divider goes above the first row, and each row adds its own divider below, so the two rows
    // sit between dividers.
    inflater.inflate(R.layout.menu_divider, infoMenuDialogLayout);
    // Both rows share the newSalesOrder object held when this dialog is built.
    createcreateSalesOrderType("Order Later", "Warehouse Inventory", 1, infoMenuDialogLayout, newSalesOrder);
    createcreateSalesOrderType("Order Now", "Inventory on hand", 2, infoMenuDialogLayout, newSalesOrder);

    return dialog;
  }

  // Creates a list item that lets the user pick a sales order type.
  public void createcreateSalesOrderType(final String typeName, final String typeDescription, final long id, final ViewGroup parent,
      final ParcelableSalesOrder salesOrder) {

    final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated with attachToRoot false, so the row gets the parent's layout params but is added by
    // hand below, after its listener is set.
    final View child = inflater.inflate(R.layout.sales_order_type_item, parent, false);

    final TextView name = (TextView) child.findViewById(R.id.sales_order_type_name);
    final TextView desc = (TextView) child.findViewById(R.id.sales_order_type_desc);
    name.setText(typeName);
    desc.setText(typeDescription);

    child.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg_selected_selector));
    child.setClickable(true);
    child.setOnClickListener(new View.OnClickListener() {

      public void onClick(final View v) {
        // The type name is written into the order object both rows share, before that object is
        // passed to the next screen.
        salesOrder.setTypeName(typeName);

        final Intent intent = new Intent(CustomerSalesOrderListActivity.this, SalesOrderActivity.class);
        intent.putExtra("salesOrder", salesOrder);
        startActivity(intent);
      }
    });

    parent.addView(child);
    inflater.inflate(R.layout.menu_divider, parent);
  }

  protected void updateSearchLayout() {

    
    // Hides the list while the form is shown; the private updateFields reverses this.
    listLayout.setVisibility(View.GONE);
    searchLayout.setVisibility(View.VISIBLE);

    // Time Type spinner
    final Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
    final Spinner rowCountSpinner = (Spinner) findViewById(R.id.search_row_count);

    final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
    final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);

    final View fromDateObject = findViewById(R.id.so_search_fromDateTextView);
    final View toDateObject = findViewById(R.id.so_search_toDateTextView);
    fromDateText = (EditText) fromDateObject;
    toDateText = (EditText) toDateObject;

    // Each item pairs a numeric id with its label, and the search button reads the id, not the
    // position.
    final ArrayAdapter<AdapterItem> spinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // 0 is a custom date range, 100 searches all orders
    spinnerAdapter.add(new AdapterItem(0, getResources().getString(R.string.timeType_custom)));
    spinnerAdapter.add(new AdapterItem(1, getResources().getString(R.string.timeType_1)));
    spinnerAdapter.add(new AdapterItem(2, getResources().getString(R.string.timeType_2)));
    spinnerAdapter.add(new AdapterItem(3, getResources().getString(R.string.timeType_3)));
    spinnerAdapter.add(new AdapterItem(4, getResources().getString(R.string.timeType_4)));
    spinnerAdapter.add(new AdapterItem(5, getResources().getString(R.string.timeType_5)));
    spinnerAdapter.add(new AdapterItem(6, getResources().getString(R.string.timeType_6)));
    spinnerAdapter.add(new AdapterItem(100, getResources().getString(R.string.timeType_ALL)));
    timeTypeSpinner.setAdapter(spinnerAdapter);
    timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      public void onItemSelected(AdapterView<?> adapter, View selectedItemView, int position, long id) {
        // Only position 0, the custom range, shows the date rows; the items above put id 0 at
        // position 0.
        if (position == 0) {
          fromDateRow.setVisibility(View.VISIBLE);
          toDateRow.setVisibility(View.VISIBLE);
        } else {
          fromDateRow.setVisibility(View.GONE);
          toDateRow.setVisibility(View.GONE);
        }
      }

      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    // Both dates start at today. The f and t fields seed the pickers, and the text fields show the
    // same day.
    final Calendar now = Calendar.getInstance();

    // From date
    String curDate = SimpleDateUtil.formatShortDate(this, now.getTimeInMillis());
    fYear = now.get(Calendar.YEAR);
    fMonth = now.get(Calendar.MONTH);
    fDay = now.get(Calendar.DAY_OF_MONTH);

    fromDateText.setText(curDate + "");

    fromDateText.setOnClickListener(new android.view.View.OnClickListener() {
      public void onClick(android.view.View view) {
        // The field is cleared before the picker opens. If the picker is dismissed without a pick,
        // the field stays empty and no from date is sent.
        fromDateText.setText("");
        showDialog(DATE_DIALOG_ID);
      }
    });

    // To Date
    curDate = SimpleDateUtil.formatShortDate(this, now.getTimeInMillis());
    tYear = now.get(Calendar.YEAR);
    tMonth = now.get(Calendar.MONTH);
    tDay = now.get(Calendar.DAY_OF_MONTH);

    toDateText.setText(curDate + "");
    toDateText.setOnClickListener(new android.view.View.OnClickListener() {
      public void onClick(android.view.View view) {
        toDateText.setText("");
        showDialog(TODATE_DIALOG_ID);
      }
    });

    // Row Count spinner
    final ArrayAdapter<AdapterItem> countSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    countSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // Offers 50 rows, or -1 for all rows.
    countSpinnerAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
    countSpinnerAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
    rowCountSpinner.setAdapter(countSpinnerAdapter);

    final Button cancel = (Button) findViewById(R.id.search_cancel);
    final Button search = (Button) findViewById(R.id.search_search);

    search.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        // A new form is built on each press, so dates from an earlier search never carry over.
        CustomerSalesOrderListActivity.this.search = new ParcelableSalesSearchForm();

        AdapterItem timeItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
        // Stays 0 when nothing is selected, which takes the custom range path with no time type
        // set on the form.
        int timeType = 0;
        if (timeItem != null) {
          timeType = (int) timeItem.getId();
          CustomerSalesOrderListActivity.this.search.setTimeType(timeType);
        }

        // Search all sends time type -1 with both dates empty, not 100.
        if (timeType == 100) {
          // If they said to search all we need to blank out the date fields.
          CustomerSalesOrderListActivity.this.search.setFromDateStr("");
          CustomerSalesOrderListActivity.this.search.setToDateStr("");
          CustomerSalesOrderListActivity.this.search.setTimeType(-1);
        } else if (timeType == 0) {
          StringBuilder fromDate = new StringBuilder();
          String frmDateStr = fromDateText.getText().toString();

          if (frmDateStr != null && frmDateStr.length() > 0) {
            // Calendar months start at zero, hence the +1: fMonth 2 and fDay 7 give "3/7/"
            // followed by the year. The text field only decides whether a date is sent; its shown
            // format does not change this string.
            fromDate.append(fMonth + 1).append("/").append(fDay).append("/").append(fYear);
            CustomerSalesOrderListActivity.this.search.setFromDateStr(fromDate.toString());
          }

          StringBuilder toDate = new StringBuilder();
          String toDateStr = toDateText.getText().toString();
          if (toDateStr != null && toDateStr.length() > 0) {
            toDate.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);
            CustomerSalesOrderListActivity.this.search.setToDateStr(toDate.toString());
          }
        }

        // The customer id is sent as a string, as in searchCustomerSalesOrders.
        CustomerSalesOrderListActivity.this.search.setCustomerId(customer.getCustomerId() + "");
        searchSalesOrders();
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
          // Redraws from the lists already held, without a new request.
          updateFields();
      }
    });
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    // Hide or close menu depending on what's visible
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back first closes an open slide menu; only when no menu is shown does the base class
      // handle it.
      if ((slidemenu != null) && slidemenu.isMenuIsShown()) {
        slidemenu.hide();
      } else {
        super.onKeyUp(keyCode, event);
      }
    } else {
      super.onKeyUp(keyCode, event);
    }

    // Returns true for every key, so the event counts as handled whatever the base class did.
    return true;
  }

  static final int DATE_DIALOG_ID = 13;
  static final int TODATE_DIALOG_ID = 14;

  /**
   * Picked dates as Calendar parts with zero-based months. updateSearchLayout seeds them with
   * today, and onCreateDialog and the search button read them.
   */
  int fYear;
  int fMonth;
  int fDay;
  int tYear;
  int tMonth;
  int tDay;

  /** Callback received when the user "picks" a date in the dialog */
  private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

    // Stores the pick for the search string and shows it in the short date format; cal.set keeps
    // the current time of day.
    public void onDateSet(DatePicker view, int year, int month, int day) {
      fYear = year;
      fMonth = month;
      fDay = day;

      Calendar cal = Calendar.getInstance();
      cal.set(fYear, fMonth, fDay);

      fromDateText.setText(SimpleDateUtil.formatShortDate(CustomerSalesOrderListActivity.this, cal.getTimeInMillis()));
    }
  };

  /** Callback received when the user "picks" a date in the dialog */
  private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

    // Mirrors the from-date callback, writing tYear, tMonth, tDay and the to-date text.
    public void onDateSet(DatePicker view, int year, int month, int day) {
      tYear = year;
      tMonth = month;
      tDay = day;

      Calendar cal = Calendar.getInstance();
      cal.set(tYear, tMonth, tDay);

      toDateText.setText(SimpleDateUtil.formatShortDate(CustomerSalesOrderListActivity.this, cal.getTimeInMillis()));
    }
  };

  @Override
  protected Dialog onCreateDialog(final int id) {
    // Unknown ids go to the base class. Each picker opens on the f or t fields as they are when
    // the dialog is created.
    final Dialog dialog;
    switch(id) {
    case SHOW_SALES_ORDER_TYPE_DIALOG_ID :
      dialog = createSalesOrderTypeDialog();
      break;
    case DATE_DIALOG_ID:
      dialog = new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
      break;
    case TODATE_DIALOG_ID:
      dialog = new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
      break;

    default :
      dialog = super.onCreateDialog(id);
    break;
    }

    return dialog;
  }
}
