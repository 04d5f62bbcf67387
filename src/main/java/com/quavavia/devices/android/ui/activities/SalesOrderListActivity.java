/*
 * Shows sales orders as a list with running totals, and can switch the same screen to a search
 * form that filters by time range and branch. Queries are sent through BaseAsyncTask with a
 * BaseQueryRequestDTO. updateFields(BaseQueryResultsDTO) checks each result's query type, stores
 * its list, and then either redraws the list or opens the search layout. The list layout and the
 * search layout share one screen: updateFields() shows the list and hides the search form, and
 * updateSearchLayout() does the reverse. The date picker callbacks, the search form and the branch
 * spinner all share the from/to date fields, so a search can only be built after
 * updateSearchLayout has wired those views.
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

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBranchList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the order lists, the active search form and the picked dates as instance state. Every
 * query result and button handler reads or replaces these fields instead of passing values between
 * methods.
 */
public class SalesOrderListActivity extends BaseActivity
{
    private ListView                            listView;
    /**
     * Branches the user may filter by. Stays null until a QUERY_GET_ACCESSABLE_BRANCH_LIST result
     * succeeds, and the search action treats null as the sign to fetch the branches first.
     */
    private List<ParcelableBranchList>          accessableBranchLists;
    private List<ParcelableSalesOrder>          salesOrderList;
    /**
     * Pending orders are listed ahead of salesOrderList, but they are not added to the displayed
     * total or quantity.
     */
    private List<ParcelableSalesOrder>          pendingSalesOrderList;
    private List<ParcelableRecipient>           recipientList;
    /**
     * Last order built by a non-store-inventory add action; createSalesOrderTypeDialog hands this
     * same object to the type entries it creates.
     */
    private ParcelableSalesOrder                newSalesOrder;
    /**
     * Customer passed in the launching intent. Null means the list is not tied to one customer,
     * and the list queries then send 0 as customerId.
     */
    private ParcelableCustomer                  customer;
    /**
     * Null until the first search is submitted, and setDateText does nothing while it is null.
     * Each search button press replaces it with a fresh form.
     */
    protected ParcelableSalesSearchForm         search                  = null;

    /**
     * Dialog id that onCreateDialog maps to the order-type chooser. It must stay distinct from
     * DATE_DIALOG_ID and TODATE_DIALOG_ID.
     */
    private static final int                    SHOW_SALES_ORDER_TYPE_DIALOG_ID        = 3;

    private LinearLayout                        searchLayout            = null;
    private LinearLayout                        listLayout              = null;
    private TextView                            totalDateView           = null;
    private TextView                            totalView               = null;
    private TextView                            totalQtyView            = null;
    /**
     * Copied from the application on every updateFields call. The search form reads it to decide
     * whether to show the branch row.
     */
    private boolean                             isRegionSecurityEnabled = false;
    
    private EditText fromDateText;
    private EditText toDateText;
    /**
     * Kept as a field because updateSearchLayout fills this spinner and setPickedBranchItems later
     * reads the user's choice from it.
     */
    MultiSelectionSpinner branchSpinnerText;

    static final int DATE_DIALOG_ID = 13;
    static final int TODATE_DIALOG_ID = 14;
    /**
     * From and to dates stored as Calendar parts. Months are 0-based, so January is 0, and every
     * place that prints a month adds 1.
     */
    int fYear;
    int fMonth;
    int fDay;
    int tYear;
    int tMonth;
    int tDay;
    
    /**
     * Requests pending orders for the current customer; updateFields stores a result of this query
     * type in pendingSalesOrderList. Errors are not processed and no progress dialog is shown, so
     * the load runs quietly.
     */
    private void getPendingSalesOrders()
    {
        final BaseAsyncTask task = new BaseAsyncTask(this);
        final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_PENDING_SALES_ORDER_LIST);
        dto.addAttribute("customerId", this.customer != null ? this.customer
                .getCustomerId() : 0L);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(dto);
    }

    /**
     * Reloads the order list; the refresh menu item also calls this. The heading switches to the
     * today label at once, before the result comes back, so it reads today even while the old list
     * is still shown.
     */
    private void getSalesOrders()
    {
        final BaseAsyncTask task = new BaseAsyncTask(this);
        final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_SALES_ORDER_LIST);
        dto.addAttribute("customerId", this.customer != null ? this.customer
                .getCustomerId() : 0L);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(dto);
        totalDateView
                .setText(getResources().getString(R.string.sales_list_today));
    }

    /**
     * Runs the search held in the search form, using the task's default error and progress
     * settings rather than the quiet settings of the list loads. The heading is set from the form
     * right away, so search must already be filled in.
     */
    private void searchSalesOrders()
    {
        final BaseAsyncTask task = new BaseAsyncTask(this);
        final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST);
        dto.addAttribute("salesSearchForm", this.search);
        task.execute(dto);
        setDateText();
    }

    /**
     * Labels the total heading with the time range of the last search. Time type 0 is the custom
     * range, built from the picked days and months. Types 1 to 6 each map to a fixed string
     * resource, using the same ids as the time-type spinner entries. Any other value leaves the
     * heading unchanged.
     */
    private void setDateText()
    {
        if (search != null)
        {
            switch (search.getTimeType())
            {
            case 0:
                // The +1 turns the 0-based Calendar month into 1 to 12 before its text is looked
                // up.
                String fm = this.getMonthString(this.fMonth + 1);
                String tm = this.getMonthString(this.tMonth + 1);
                // Because the left side becomes a String after the first plus, '-' is appended as
                // a character. For example, fDay 3 and tDay 17 give 3, the from-month text, a
                // dash, 17, then the to-month text.
                totalDateView.setText(this.fDay + fm + '-' + this.tDay + tm);
                break;
            case 1:
                totalDateView.setText(getResources().getString(
                        R.string.sales_list_1));
                break;
            case 2:
                totalDateView.setText(getResources().getString(
                        R.string.sales_list_2));
                break;
            case 3:
                totalDateView.setText(getResources().getString(
                        R.string.sales_list_3));
                break;
            case 4:
                totalDateView.setText(getResources().getString(
                        R.string.sales_list_4));
                break;
            case 5:
                totalDateView.setText(getResources().getString(
                        R.string.sales_list_5));
                break;
            case 6:
                totalDateView.setText(getResources().getString(
                        R.string.sales_list_6));
                break;
            }
        }
    }

    /**
     * Sets the content view, takes the optional customer from the intent extras, looks up the
     * list, search and total views, and starts the first order load. The views must be looked up
     * before getSalesOrders runs, because it writes to totalDateView straight away.
     */
    @Override
    public void createUI()
    {
        this.title = this.getResources().getString(R.string.sales_order_list_title);
        this.layoutId = R.layout.sales_order_list;
        setContentView(layoutId);
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null && extras.containsKey("customer"))
        {
            this.customer = extras.getParcelable("customer");
        }
        this.searchLayout = (LinearLayout) findViewById(R.id.sales_orders_search_layout);
        this.listLayout = (LinearLayout) findViewById(R.id.sales_orders_list_layout);
        this.totalDateView = (TextView) findViewById(R.id.sales_order_list_total_date);

        this.totalView = (TextView) findViewById(R.id.sales_order_list_total);
        this.totalQtyView = (TextView) findViewById(R.id.sales_order_list_total_qty);
        getSalesOrders();
        // Builds the action menu and the list from whatever result the activity already holds,
        // before the new load has answered.
        updateFields(this.queryResult);
        this.useNaturalOrientation = true;
    }

    /**
     * Entry point for query results. For the three order-list types it keeps the result, stores
     * its list (a search result replaces salesOrderList just as a plain load does) and redraws the
     * list. For a successful branch-list result it stores the branches and opens the search form.
     * After that, the action menu and the add button are rebuilt on every call, whatever the
     * result type.
     */
    @Override
    public void updateFields(final BaseQueryResultsDTO queryResult)
    {
        this.listView = (ListView) this.findViewById(R.id.sales_orders_list);
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this
                .getApplication();
        // Read again on each result, so the branch row follows the application's current setting.
        this.isRegionSecurityEnabled = mApp.isRegionSecurityEnabled();
        if (QueryTypeEnum.QUERY_GET_PENDING_SALES_ORDER_LIST == queryResult
                .getQueryType())
        {
            this.queryResult = queryResult;
            this.pendingSalesOrderList = ((ListQueryResultsDTO) queryResult)
                    .getList();
            updateFields();
        }
        else if (QueryTypeEnum.QUERY_GET_SALES_ORDER_LIST == queryResult
                .getQueryType())
        {
            this.queryResult = queryResult;
            this.salesOrderList = ((ListQueryResultsDTO) queryResult).getList();
            updateFields();
        }
        else if (QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST == queryResult
                .getQueryType())
        {
            this.queryResult = queryResult;
            this.salesOrderList = ((ListQueryResultsDTO) queryResult).getList();
            updateFields();
        }
        else if (QueryTypeEnum.QUERY_GET_ACCESSABLE_BRANCH_LIST == queryResult
                .getQueryType()
                && queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
        {
            // Only a successful branch query gets here. A failed one leaves accessableBranchLists
            // null, so the next search press asks again. queryResult is not replaced in this
            // branch, so the last order-list result stays current.
            this.accessableBranchLists = ((ListQueryResultsDTO) queryResult)
                    .getList();
            this.updateSearchLayout();
        }
        // The array has seven slots. Refresh and search always take 0 and 1, add and products are
        // added only with the matching permission, and the targets and rank entries always follow.
        // currentPosition is pre-incremented, so each added item takes the next free slot; with
        // both permissions the last slot used is 5.
        this.actionMenuItems = new ActionMenuItem[7];
        this.actionMenuItems[0] = new ActionMenuItem(this.getDrawableId(
                "refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_sales_today, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        getSalesOrders();
                    }
                });
        int currentPosition = 1;
        this.actionMenuItems[1] = new ActionMenuItem(this.getDrawableId(
                "search", R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(),
                R.string.icon_text_search, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // branch list is needed for the search form; load it first if missing
                        if(accessableBranchLists != null)
                        {
                            updateSearchLayout();
                        }
                        else
                        {
                            getAccessableBranchList();
                        }
                       
                    }
                });
        if (mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER))
        {
            this.actionMenuItems[++currentPosition] = new ActionMenuItem(
                    this.getDrawableId("add", R.drawable.add),
                    PrivateLabelConstantsBO.ADD.getName(),
                    R.string.icon_text_add_sales_order, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View v)
                        {
                            // Store-inventory mode ignores the screen's customer and builds one
                            // from the application's assigned customer id and store name, with
                            // order type 3. Otherwise a type 2 order is started for the screen's
                            // customer. With no customer, the customer list opens with
                            // salesOrderFlag so one can be chosen first.
                            if(mApp.isSalesOrderStoreInventory())
                            {
                                ParcelableSalesOrder order = new ParcelableSalesOrder();
                                // This local shadows the customer field, so the field itself is
                                // left unchanged.
                                ParcelableCustomer customer = new ParcelableCustomer();
                                customer.setCustomerId(mApp.getAssignedCustomerId());
                                customer.setCompanyName(mApp.getStoreName());
                                order.setCustomer(customer);
                                // Stored in newSalesOrder as well as being sent in the intent.
                                newSalesOrder = order;
                                order.setTypeId(3);
                                order.setTypeName("");
                                final Intent salesOrderIntent = new Intent(
                                        SalesOrderListActivity.this,
                                        SalesOrderActivity.class);
                                salesOrderIntent.putExtra("salesOrder", order);
                                startActivity(salesOrderIntent);
                            }
                            else
                            {
                                if (customer != null)
                                {
                                    ParcelableSalesOrder order = new ParcelableSalesOrder();
                                    order.setCustomer(customer);
                                    newSalesOrder = order;
                                    order.setTypeId(2);
                                    order.setTypeName("");
                                    final Intent salesOrderIntent = new Intent(
                                            SalesOrderListActivity.this,
                                            SalesOrderActivity.class);
                                    salesOrderIntent.putExtra("salesOrder", order);
                                    startActivity(salesOrderIntent);
                                }
                                else
                                {
                                    final Intent customerIntent = new Intent(
                                            SalesOrderListActivity.this,
                                            AlphabeticalCustomerListActivity.class);
                                    customerIntent.putExtra("salesOrderFlag",
                                            true);
                                    startActivity(customerIntent);
                                }
                            }

                        }
                    });
        }
        if (mApp.hasAccessTo(ActionTypeBO.VIEW_PRODUCTS))
        {
            this.actionMenuItems[++currentPosition] = new ActionMenuItem(
                    this.getDrawableId("products", R.drawable.products),
                    PrivateLabelConstantsBO.PRODUCTS.getName(),
                    R.string.icon_text_view_products, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View v)
                        {
                            final Intent sessionInfoIntent = new Intent(
                                    SalesOrderListActivity.this,
                                    ProductCatalogActivity.class);
                            startActivity(sessionInfoIntent);
                        }
                    });
        }

        // Uses the sales_over drawable name with the products icon as fallback and the PRODUCTS
        // label key, like the ranking entry below; only the text and the target activity differ.
        this.actionMenuItems[++currentPosition] = new ActionMenuItem(
                this.getDrawableId("sales_over", R.drawable.products),
                PrivateLabelConstantsBO.PRODUCTS.getName(),
                R.string.icon_text_view_targets, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        final Intent sessionInfoIntent = new Intent(
                                SalesOrderListActivity.this,
                                SalesAchievementActivity.class);
                        startActivity(sessionInfoIntent);
                    }
                });
        
         
        this.actionMenuItems[++currentPosition] = new ActionMenuItem(
                this.getDrawableId("sales_over", R.drawable.products),
                PrivateLabelConstantsBO.PRODUCTS.getName(),
                R.string.icon_text_view_salesrank, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        final Intent sessionInfoIntent = new Intent(
                                SalesOrderListActivity.this,
                                SalesRankActivity.class);
                        startActivity(sessionInfoIntent);
                    }
                });

        // Must run after the array is filled.
        this.createActionMenu();

        final LinearLayout resultButtonLayout = (LinearLayout) this
                .findViewById(R.id.result_button_layout);
        final Button resultButton = (Button) this
                .findViewById(R.id.add_new_button);

        // The add button in the result area repeats the add menu item's logic and needs the same
        // ADD_SALESORDER permission. Without that permission the whole button layout is removed
        // from the screen.
        if (mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER))
        {
            resultButtonLayout.setVisibility(View.VISIBLE);
            resultButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                	if(mApp.isSalesOrderStoreInventory())
                    {
                        ParcelableSalesOrder order = new ParcelableSalesOrder();
                        ParcelableCustomer customer = new ParcelableCustomer();
                        customer.setCustomerId(mApp.getAssignedCustomerId());
                        customer.setCompanyName(mApp.getStoreName());
                        order.setCustomer(customer);
                        newSalesOrder = order;
                        order.setTypeId(3);
                        order.setTypeName("");
                        final Intent salesOrderIntent = new Intent(
                                SalesOrderListActivity.this,
                                SalesOrderActivity.class);
                        salesOrderIntent.putExtra("salesOrder", order);
                        startActivity(salesOrderIntent);
                    }
                	else
                    {
    	                if (customer != null)
    	                {
                    		ParcelableSalesOrder order = new ParcelableSalesOrder();
                            order.setCustomer(customer);
                            newSalesOrder = order;
                            order.setTypeId(2);
                            order.setTypeName("");
                            final Intent salesOrderIntent = new Intent(
                                    SalesOrderListActivity.this,
                                    SalesOrderActivity.class);
                            salesOrderIntent.putExtra("salesOrder", order);
                            startActivity(salesOrderIntent);
    	                }
    	                else
    	                {
    	                    final Intent customerIntent = new Intent(
    	                            SalesOrderListActivity.this,
    	                            AlphabeticalCustomerListActivity.class);
    	                    customerIntent.putExtra("salesOrderFlag", true);
    	                    startActivity(customerIntent);
    	                }
                    }
                    

                }

            });

        }
        else
        {
            resultButtonLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the list layout, fills the list with pending orders followed by loaded or searched
     * orders, and sums the total and quantity. The list is only touched when listView was found
     * and at least one list is non-null, but the total labels are reset every time.
     */
    private void updateFields()
    {
        this.listLayout.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this
                .getApplication();
        // Price visibility comes from a deny permission: holding
        // CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE hides prices in the adapter and hides the total.
        final boolean showSalesOrderPrice = !mApp
                .hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
        final String symbol = mApp.getCurrencySymbol();
        final int digits = mApp.getCurrencyDecimalPrecision();
        double total = 0.0;
        int qty = 0;

        if ((null != this.salesOrderList || this.pendingSalesOrderList != null)
                && this.listView != null)
        {
            // A new list is built on each call, so pending and regular orders are merged without
            // changing either stored list. Pending orders come first and take the top rows.
            List<ParcelableSalesOrder> tempSalesOrderList = new ArrayList<ParcelableSalesOrder>();
            if (this.pendingSalesOrderList != null
                    && this.pendingSalesOrderList.size() > 0)
            {
                tempSalesOrderList.addAll(this.pendingSalesOrderList);
            }
            if (this.salesOrderList != null && this.salesOrderList.size() > 0)
            {
                tempSalesOrderList.addAll(this.salesOrderList);
            }
            final ListAdapter adapter = new SalesOrdersListAdapter(
                    tempSalesOrderList, this, symbol, mApp.getDefaultTaxRate(),
                    showSalesOrderPrice, digits);
            this.listView.setAdapter(adapter);
            // Only salesOrderList counts toward the totals, with each order's total taken at the
            // application's default tax rate. For example, orders totalling 10.0 and 5.5 at that
            // rate, with quantities 2 and 3, give 15.5 and 5.
            for (final ParcelableSalesOrder item : this.salesOrderList)
            {
                total = total + item.getTotal(mApp.getDefaultTaxRate());
                qty = qty + item.getTotalQuantity();
            }
            this.listView.setTextFilterEnabled(true);
            this.listView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(final AdapterView<?> parent,
                                final View v, final int position, final long id)
                        {
                            // The row's order is taken from the adapter built over the merged
                            // list, so a tap can open either a pending or a regular order.
                            final ParcelableSalesOrder so = (ParcelableSalesOrder) adapter
                                    .getItem(position);
                            final Intent salesOrderIntent = new Intent(
                                    SalesOrderListActivity.this,
                                    SalesOrderActivity.class);
                            salesOrderIntent.putExtra("salesOrder", so);
                            startActivity(salesOrderIntent);
                        }
                    });

            // Lets a long press on a list row open the activity's context menu.
            this.registerForContextMenu(this.listView);
        }

        if (showSalesOrderPrice)
        {
            this.totalView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.totalView.setVisibility(View.GONE);
        }
        // The total is formatted even while hidden, so the label always holds the value from the
        // latest redraw.
        this.totalView.setText(StringUtil.getFormattedCurrencyString(symbol,
                total, digits));

        if (mApp.isSalesOrderStoreInventory())
        {
            // Quantity is shown only in store-inventory mode, as a plain count with a pc suffix,
            // for example 5pc.
            this.totalQtyView.setText(qty + "pc");
            this.totalQtyView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.totalQtyView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the recipient list using the task's default error and progress settings.
     */
    private void getUserList()
    {
        final BaseAsyncTask task = new BaseAsyncTask(this);
        final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_RECIPIENTS);
        task.execute(dto);
    }

    
    
    /**
     * Builds the full-screen chooser for SHOW_SALES_ORDER_TYPE_DIALOG_ID: a divider, then the two
     * type entries, each followed by its own divider. Both entries act on newSalesOrder as it
     * stands when the dialog is built.
     */
    protected Dialog createSalesOrderTypeDialog()
    {
        Dialog dialog = new Dialog(this, R.style.menuDlgTheme);
        dialog.setContentView(R.layout.sales_order_type_menu);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // FILL_PARENT on both sides makes the dialog window cover the screen.
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        dialog.getWindow().setAttributes(params);

        final LinearLayout layout = (LinearLayout) dialog
                .findViewById(R.id.salesOrderTypeDialogLayout);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_divider, layout);
        this.createcreateSalesOrderType("Order Later", "Warehouse Inventory",
                1, layout, newSalesOrder);
        this.createcreateSalesOrderType("Order Now", "Inventory on hand", 2,
                layout, newSalesOrder);
        return dialog;
    }

    /**
     * Adds one tappable type entry to layout. The item is inflated without attaching, so its
     * texts, background and listener can be set before addView. The trailing divider is inflated
     * straight into layout. A tap sets the type name on the given order and opens
     * SalesOrderActivity with that order.
     */
    public void createcreateSalesOrderType(final String typeName,
            final String description, final long typeId, final ViewGroup layout,
            final ParcelableSalesOrder salesOrder)
    {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View button = inflater.inflate(R.layout.sales_order_type_item, layout,
                false);
        TextView textView = (TextView) button
                .findViewById(R.id.sales_order_type_name);
        TextView descriptionView = (TextView) button
                .findViewById(R.id.sales_order_type_desc);

        textView.setText(typeName);
        descriptionView.setText(description);
        button.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.menu_bg_selected_selector));
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                salesOrder.setTypeName(typeName);
                final Intent salesOrderIntent = new Intent(
                        SalesOrderListActivity.this, SalesOrderActivity.class);
                salesOrderIntent.putExtra("salesOrder", salesOrder);
                startActivity(salesOrderIntent);
            }

        });
        layout.addView(button);

        inflater.inflate(R.layout.menu_divider, layout);

    }

    /**
     * Switches to the search form and rebuilds its controls on each call. The spinners get new
     * adapters, both dates reset to today, and the branch spinner is refilled from
     * accessableBranchLists, so earlier choices are lost when the form is reopened.
     */
    protected void updateSearchLayout()
    {

        this.listLayout.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.VISIBLE);
        final TableRow branchSearchRow = (TableRow) this
                                .findViewById(R.id.branchSearchRow);
        setVisibilityOfBranchSearchView(branchSearchRow);
        
        final Spinner timeTypeSpinner = (Spinner) this.findViewById(R.id.so_search_timeType);
        
        final Spinner resultLimitSpinner = (Spinner) this
            .findViewById(R.id.search_row_count);
        final TableRow fromRow = (TableRow) this
                .findViewById(R.id.so_search_fromDateRow);
        final TableRow toRow = (TableRow) this
                .findViewById(R.id.so_search_toDateRow);
        final View fromDateText = findViewById(R.id.so_search_fromDateTextView);
        final View toDateText = findViewById(R.id.so_search_toDateTextView);
        // Assigned to the field before setBranchList fills it, so setPickedBranchItems reads the
        // same spinner when search is pressed.
        branchSpinnerText =(MultiSelectionSpinner) findViewById(R.id.spn_items);
        setBranchList(branchSpinnerText);
        this.fromDateText = (EditText)fromDateText;
        this.toDateText = (EditText)toDateText;

        final ArrayAdapter<AdapterItem> timeTypeAdapter = new ArrayAdapter<AdapterItem>(
                this, android.R.layout.simple_spinner_item);
        timeTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // Spinner positions match the ids 0 to 6, so position 0 is the custom range. setDateText
        // relies on these same ids.
        timeTypeAdapter
                .add(new AdapterItem(0, getResources().getString(
                        R.string.timeType_custom)));
        timeTypeAdapter.add(new AdapterItem(1, getResources().getString(
                R.string.timeType_1)));
        timeTypeAdapter.add(new AdapterItem(2, getResources().getString(
                R.string.timeType_2)));
        timeTypeAdapter.add(new AdapterItem(3, getResources().getString(
                R.string.timeType_3)));
        timeTypeAdapter.add(new AdapterItem(4, getResources().getString(
                R.string.timeType_4)));
        timeTypeAdapter.add(new AdapterItem(5, getResources().getString(
                R.string.timeType_5)));
        timeTypeAdapter.add(new AdapterItem(6, getResources().getString(
                R.string.timeType_6)));
        
        timeTypeSpinner.setAdapter(timeTypeAdapter);
        timeTypeSpinner
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(final AdapterView<?> view,
                            final View item, final int position, final long id)
                    {
                        // date rows only apply to the custom time range
                        if (position == 0)
                        {
                            fromRow.setVisibility(View.VISIBLE);
                            toRow.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            fromRow.setVisibility(View.GONE);
                            toRow.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(final AdapterView<?> arg0)
                    {

                    }
                });
        // Both dates start at today, and the matching f and t fields are set so each picker first
        // opens on the date shown.
        final java.util.Calendar fromdate = java.util.Calendar.getInstance();
        ((EditText) fromDateText).setText(""
                + SimpleDateUtil.formatShortDate(this, fromdate.getTimeInMillis()));
        this.fYear = fromdate.get(java.util.Calendar.YEAR);
        this.fMonth = fromdate.get(java.util.Calendar.MONTH);
        this.fDay = fromdate.get(java.util.Calendar.DAY_OF_MONTH);
        
        ((EditText) fromDateText)
                .setOnClickListener(new EditText.OnClickListener()
                {
                    // Clearing the text marks the date as unset until the picker reports a choice.
                    // If the picker is dismissed, the field stays empty and setFromDate then skips
                    // it.
                    @Override
                    public void onClick(final View v)
                    {
                        ((EditText) v).setText("");
                        showDialog(DATE_DIALOG_ID);
                    }
                });

        
        final java.util.Calendar todate = java.util.Calendar.getInstance();
        ((EditText) toDateText).setText(""
                + SimpleDateUtil.formatShortDate(this, todate.getTimeInMillis()));
        
        this.tYear = todate.get(java.util.Calendar.YEAR);
        this.tMonth = todate.get(java.util.Calendar.MONTH);
        this.tDay = todate.get(java.util.Calendar.DAY_OF_MONTH);
        ((EditText) toDateText)
                .setOnClickListener(new EditText.OnClickListener()
                {
                    // Same clearing rule as the from field; an empty to field makes setToDate skip
                    // the to-date.
                    @Override
                    public void onClick(final View v)
                    {
                        ((EditText) v).setText("");
                        showDialog(TODATE_DIALOG_ID);
                    }
                });

        final ArrayAdapter<AdapterItem> resultLimitAdapter = new ArrayAdapter<AdapterItem>(
                this, android.R.layout.simple_spinner_item);
        resultLimitAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each entry pairs a limit id with its label, and -1 goes with the all label.
        resultLimitAdapter.add(new AdapterItem(50, getResources().getString(
                R.string.fifty)));
        resultLimitAdapter.add(new AdapterItem(-1, getResources().getString(
                R.string.all)));

        resultLimitSpinner.setAdapter(resultLimitAdapter);

        

        final Button cancelButton = (Button) this
                .findViewById(R.id.search_cancel);
        final Button searchButton = (Button) this
                .findViewById(R.id.search_search);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // A new form is created on each press, so nothing from an earlier search carries
                // over. Dates are copied first. If no time-type entry is selected, setTimeType is
                // not called.
                search = new ParcelableSalesSearchForm();
                setFromDate();
                setToDate();
                final AdapterItem adapt = (AdapterItem) timeTypeSpinner
                        .getSelectedItem();
                int id = 0;
                if (adapt != null)
                {
                    id = (int) adapt.getId();
                    search.setTimeType(id);
                }
                if (id > 0)
                {
                    setFromDate();
                    setToDate();
                }
                // User security region filter
                setPickedBranchItems();
                // Runs last, once the dates, time type and branches are all on the form.
                searchSalesOrders();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Cancel goes back to the list built from the lists already held, without a new
                // query.
                updateFields();
            }
        });
    }

    /**
     * Writes the to-date as month/day/year from the t fields, with the month made 1-based: tMonth
     * 0 and tDay 5 give 1/5/ followed by the year. Nothing is written while the text field is
     * empty, so a cleared field leaves the form's to-date unset. search must be non-null when this
     * runs.
     */
    private void setToDate() {
    	
    	StringBuilder dateSb=new StringBuilder();
    	String date= toDateText.getText().toString();
    	if(date != null && date.length()>0)
      	{
    		dateSb.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);
    		search.setToDateStr(dateSb.toString());
      	}
	}
    
    /**
     * Same as setToDate for the from-date, reading fromDateText and the f fields.
     */
    private void setFromDate() {
    	
    	StringBuilder dateSb=new StringBuilder();
    	String date= fromDateText.getText().toString();
    	if(date != null && date.length()>0)
      	{
    		dateSb.append(fMonth + 1).append("/").append(fDay).append("/").append(fYear);
    		search.setFromDateStr(dateSb.toString());
      	}
	}

	/**
	 * Back first closes the slide menu if it is open; it reaches the base handling only when no
	 * menu is shown. The method returns true in every case, so the key is always reported as
	 * handled.
	 */
	@Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (this.slidemenu != null && this.slidemenu.isMenuIsShown())
            {
                this.slidemenu.hide();
            }
            else
            {
                super.onKeyUp(keyCode, event);
            }
        }
        else
        {
            super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Each date picker opens on the stored year, month and day for its side, and its listener
     * writes the user's choice back to those fields. Any other id is passed to the base class.
     */
    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialog = null;
        switch (id)
        {
        case SHOW_SALES_ORDER_TYPE_DIALOG_ID:
            dialog = this.createSalesOrderTypeDialog();
            break;
        case DATE_DIALOG_ID:
        	dialog = new DatePickerDialog(this, this.dateSetListener, fYear,fMonth, fDay);
        	 break;
        case TODATE_DIALOG_ID:
        	dialog = new DatePickerDialog(this, this.toDateSetListener, tYear,tMonth, tDay);
       	 break;
        default:
        {
            dialog = super.onCreateDialog(id);
            break;
        }
        }
        return dialog;
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        // Stores the picked date in the f fields and shows it in the from field. The Calendar is
        // built from the picked parts only to get the millisecond value the formatter takes.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth)
        {
            fYear = year;
            fMonth = monthOfYear;
            fDay = dayOfMonth;
            java.util.Calendar startdate = java.util.Calendar.getInstance();
            startdate.set(fYear, fMonth, fDay);
             
            fromDateText.setText(SimpleDateUtil.formatShortDate(SalesOrderListActivity.this, startdate.getTimeInMillis()));
        
        }
    };
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        // Mirrors the from-date listener, using the t fields and toDateText.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth)
        {
            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            java.util.Calendar enddate = java.util.Calendar.getInstance();
            enddate.set(tYear, tMonth, tDay);
             
            toDateText.setText(SimpleDateUtil.formatShortDate(SalesOrderListActivity.this, enddate.getTimeInMillis()));
        
        }
    };
    
    // User security region filter
    private void setBranchList(MultiSelectionSpinner branchSpinnerText)
    {
        // A null spinner is skipped. Otherwise the spinner gets a not-applicable entry (-1), an
        // all entry (0) and then one entry per accessible branch, and the not-applicable entry is
        // selected by default.
        if(branchSpinnerText !=null)
        {
        ArrayList<AdapterItem> branchItemText = new ArrayList<AdapterItem>();
        branchItemText.add(new AdapterItem(-1, getResources().getString(R.string.not_applicable_text)));
        branchItemText.add(new AdapterItem(0, getResources().getString(R.string.all)));
        branchItemText = getBranchIds(branchItemText);
        branchSpinnerText.setItems(branchItemText);
        branchSpinnerText.setDefaultSelection(branchItemText.get(0)); 
        }
    }
    
    /**
     * Loads the branches the user may search by, with errors processed and a progress dialog
     * shown. updateFields opens the search layout once a successful result arrives.
     */
    public void getAccessableBranchList()
    {
    	final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_ACCESSABLE_BRANCH_LIST);
        final BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(true);
        task.setShowProgressDialog(true);
        task.execute(dto);
    }
    
    /**
     * Turns the spinner choice into the form's branch list by checking the selected-items text for
     * the label strings. The all check comes first, so all picked together with anything else
     * sends every accessible branch. Not applicable sends an empty list, and any other choice
     * sends just the selected entries.
     */
    private void setPickedBranchItems()
    {
            if(branchSpinnerText.buildSelectedItemString().contains(this.getResources().getString(R.string.all)))
            {
                ArrayList<AdapterItem> branchItemText = new ArrayList<AdapterItem>();
                search.setSelectedBranchItems(getBranchIds(branchItemText));
            }
            else if(branchSpinnerText.buildSelectedItemString().contains(this.getResources().getString(R.string.not_applicable_text)))
            {
                search.setSelectedBranchItems(new ArrayList<AdapterItem>());
            }
            else
            {
                search.setSelectedBranchItems(branchSpinnerText.getSelectedItems());
            }
    }
    
    /**
     * Appends one id/name item per accessible branch to the given list and returns that same list.
     * With no branches loaded, the list comes back unchanged.
     */
    private ArrayList<AdapterItem> getBranchIds(ArrayList<AdapterItem> branchItemText)
    {
        if(this.accessableBranchLists != null && !this.accessableBranchLists.isEmpty()){
            for(ParcelableBranchList branch : this.accessableBranchLists)
            {
                branchItemText.add(new AdapterItem(branch.getId(), branch.getName()));  
            }
        }
        return branchItemText;
    }
    
    /**
     * Shows the branch filter row only when region security is on.
     */
    private void setVisibilityOfBranchSearchView(TableRow branchSearchRow)
    {
        if(isRegionSecurityEnabled)
        {
            branchSearchRow.setVisibility(View.VISIBLE);
        }
        else
        {
            branchSearchRow.setVisibility(View.GONE);
        }
    }
    
}
