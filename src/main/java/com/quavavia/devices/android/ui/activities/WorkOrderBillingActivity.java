/*
 * Shows a work order's billing: a list of balance-sheet items with a running balance, and footer
 * actions to refresh, add an invoice or add a payment. onResume requests the billing list whenever
 * an order is present. Results of this class's queries arrive in updateFields(qDto), which stores
 * them and branches on query type. updateFields() then rebuilds the list, its header and the
 * footer from the stored items. The add action depends on state derived there: once an invoice
 * item exists, it fetches payment types, and that result opens a picker dialog that starts a
 * payment screen for the chosen type.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class WorkOrderBillingActivity extends WorkOrderBaseActivity {

    private static final int PAYMENT_DIALOG_ID = 10;

    private ListView listView = null;
	private List<ParcelableBalanceSheetItem> balanceItems;
	/**
	 * balance and invoiceId are derived from balanceItems in updateFields(). invoiceId stays 0
	 * until an item of type 1 is seen, and the footer uses it to choose between adding an invoice
	 * and adding a payment.
	 */
	private double balance;
	private long invoiceId = 0;
	private List<ParcelablePaymentType> paymentTypes;
    private TextView balanceView;
    
    /**
     * Both arrays are indexed directly by type id: billingTypes by a balance item's type id, and
     * paymentMethodNames by a payment type id. Their resource order must therefore match those
     * ids.
     */
    private String[] paymentMethodNames;
    private String[] billingTypes;

    public void getWorkOrderBilling() {
        BaseQueryRequestDTO qdto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_BILLING);
        qdto.addAttribute("workOrderId", workOrder.getWorkOrderId());

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(qdto);

    }

    public void getPaymentTypes() {
        BaseQueryRequestDTO qdto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PAYMENT_TYPES);

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(qdto);
    }

	@Override
	public void createUI(){

		// The layout must be set before super.createUI(), because the base class may call
		// updateFields() right away, and that looks up views in this layout. The title is built
		// afterwards because workOrder is only set by the base class.
		layoutId = R.layout.wo_view_billing;
		setContentView(layoutId);
		
        super.createUI();

		title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + this.getResources().getString(R.string.billing_title);

        paymentMethodNames = getResources().getStringArray(R.array.payment_methods);
        billingTypes = getResources().getStringArray(R.array.billing_type);

        Bundle extras = getIntent().getExtras();
        // An optional message passed in the extras is shown once as a short toast.
        if (extras.containsKey("paypalMessage")) {
            Toast.makeText(this, extras.getString("paypalMessage"), Toast.LENGTH_SHORT).show();
        }
	    
	}

    @Override
    public void onResume() {

        super.onResume();

        // Reloads billing each time the screen comes to the foreground, including when a payment
        // or invoice screen started from here returns, so the list reflects the latest items.
        if (workOrder != null) {
            getWorkOrderBilling();
        }

    }

	public void updateFields(BaseQueryResultsDTO qDto) {

		// A fetched order is stored and followed by a billing request. The redraw happens only
		// when that billing result arrives.
		if (qDto.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER){
            this.queryResult = qDto;
			workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO)qDto).getObj();
            getWorkOrderBilling();
		} else if (qDto.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_BILLING) {
            this.queryResult = qDto;
            balanceItems = ((ListQueryResultsDTO)qDto).getList();
            updateFields();
        } else if (qDto.getQueryType() == QueryTypeEnum.QUERY_GET_PAYMENT_TYPES) {
            paymentTypes = ((ListQueryResultsDTO)qDto).getList();
            showPaymentDialog();
        } else if (qDto.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}

	}

	public void updateFields() {
		
        ListAdapter adapter;

        listView = (ListView)this.findViewById(R.id.wo_billing_list);

        balanceView = (TextView)this.findViewById(R.id.wo_billing_header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One pass over the items in list order. invoiceId ends as the id of the last type-1 item,
        // and balance as the last item's balance amount. For items with balances 100.0 then 60.0,
        // the header shows 60.0. With no items, both keep their earlier values.
        if (this.balanceItems != null) {
            for (int i = 0; i < this.balanceItems.size(); i++) {
                ParcelableBalanceSheetItem item = this.balanceItems.get(i);
                if (item.getTypeId() == 1) {
                    invoiceId = item.getBalanceSheetItemId();
                }
                balance = item.getBalanceAmount();
            }
        }

        // Set even when the list is hidden, so the header line always shows a balance.
        balanceView.setText(this.getResources().getString(R.string.balance) + " : " + balance);

        if ((workOrder != null) && (this.balanceItems != null) &&  (this.balanceItems.size() > 0)) {

            // Builds a header row from the same item layout, filled with column titles and header
            // styling, so the titles line up with the item columns.
            View v = inflater.inflate(R.layout.billing_list_item, null);

            TextView type = (TextView)v.findViewById(R.id.billing_item_type);
            TextView date = (TextView)v.findViewById(R.id.billing_item_date);
            TextView amount = (TextView)v.findViewById(R.id.billing_item_amount);
            TextView balance = (TextView)v.findViewById(R.id.billing_item_balance);

            type.setText(this.getResources().getString(R.string.billing_header_type));
            type.setTextAppearance(this, R.style.billingHeaderAppearance);
            date.setText(this.getResources().getString(R.string.billing_header_date));
            date.setTextAppearance(this, R.style.billingHeaderAppearance);
            amount.setText(this.getResources().getString(R.string.billing_header_amount));
            amount.setTextAppearance(this, R.style.billingHeaderAppearance);
            balance.setText(this.getResources().getString(R.string.billing_header_balance));
            balance.setTextAppearance(this, R.style.billingHeaderAppearance);

            v.setBackgroundColor(this.getResources().getColor(R.color.bottommenucolor));

            listView.setVisibility(View.VISIBLE);

            // updateFields() runs after every refresh, so the header is added only once to stop
            // the titles from stacking. Header views built on later passes are discarded.
            if (listView.getHeaderViewsCount() < 1) {
                listView.addHeaderView(v);
            }

            adapter = new BillingListAdapter(this.balanceItems, this);
            listView.setAdapter(adapter);

            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // position 0 is the header row
                    if (position > 0) {
                        // Subtracting one maps the list position to an adapter index, because the
                        // header takes position 0 but is not an adapter item; position 3 reads
                        // adapter item 2.
                        ParcelableBalanceSheetItem item = (ParcelableBalanceSheetItem)adapter.getItem(position - 1);

                        // Type-1 items open the invoice. Every other type opens the payment
                        // details, passing its type id.
                        if (item.getTypeId() == 1)  {

                            Intent intent = new Intent(WorkOrderBillingActivity.this, InvoiceActivity.class);
                            intent.putExtra("invoiceId", item.getBalanceSheetItemId());
                            intent.putExtra("workOrder", workOrder);

                            WorkOrderBillingActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(WorkOrderBillingActivity.this, PaymentDetailsActivity.class);
                            intent.putExtra("paymentId", item.getBalanceSheetItemId());
                            intent.putExtra("paymentTypeId", item.getTypeId());
                            intent.putExtra("workOrder", workOrder);

                            WorkOrderBillingActivity.this.startActivity(intent);
                        }
                    }
                }
            });

        } else {

            // With no order or no items the list is hidden, but the footer below is still built so
            // refresh and add stay available.
            listView.setVisibility(View.GONE);

        }

        footerItems = new FooterItem[3];
		FooterItem fm = null;

		fm = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
                getWorkOrderBilling();
			}
		});
		footerItems[0] = fm;
        // Once an invoice exists, the add action offers a payment and fetches payment types first.
        // Without one, it opens the product list targeted at creating an invoice.
        if (invoiceId > 0) {
            fm = new FooterItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_add_payment, new View.OnClickListener() {
                public void onClick(View v) {
                    getPaymentTypes();
                }
            });
        } else {
            fm = new FooterItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_add_invoice, new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(WorkOrderBillingActivity.this, ProductListActivity.class);
                    intent.putExtra("workOrder", workOrder);
                    intent.putExtra("target", ProductListActivity.WO_ADD_INVOICE_TARGET);

                    WorkOrderBillingActivity.this.startActivity(intent);
                }
            });
        }
		footerItems[1] = fm;
		
		// Called last so the action menu is built from the footer items just set.
		this.createActionMenuWithFooterItems();

	}

    /**
     * Adapter over the balance items. Each row shows a type label, a short date, an amount and the
     * running balance.
     */
    public class BillingListAdapter extends
    BaseListAdapter<ParcelableBalanceSheetItem> {

        public BillingListAdapter(List<ParcelableBalanceSheetItem> items, Context context) {
            super(items, context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            /* the view holder caches each row's views */

            BillingViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.billing_list_item, null);
                viewHolder = new BillingViewHolder();
                viewHolder.billingType = (TextView) convertView.findViewById(R.id.billing_item_type);
                viewHolder.billingDate = (TextView) convertView.findViewById(R.id.billing_item_date);
                viewHolder.billingAmount = (TextView) convertView.findViewById(R.id.billing_item_amount);
                viewHolder.billingBalance = (TextView) convertView.findViewById(R.id.billing_item_balance);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BillingViewHolder)convertView.getTag();
            }

            ParcelableBalanceSheetItem item = this.getItem(position);

            // The type id is used as an index into billingTypes, so an id of 1 shows the second
            // entry.
            viewHolder.billingType.setText(billingTypes[item.getTypeId()]);

            viewHolder.billingDate.setText(SimpleDateUtil.formatShorterDate(context, item.getDate()));

            // Invoices (type 1) show the billed amount; other items show the credited amount.
            if (item.getTypeId() == 1) {
                viewHolder.billingAmount.setText("" + item.getAmountBilled());
            } else {
                viewHolder.billingAmount.setText("" + item.getAmountCredited());
            }
            viewHolder.billingBalance.setText("" + item.getBalanceAmount());

            return convertView;
        }

        class BillingViewHolder {
            TextView billingType;
            TextView billingDate;
            TextView billingAmount;
            TextView billingBalance;
        }

    }

    /**
     * Lists each payment type by name in the order of paymentTypes, so a click index maps back to
     * the entry at the same position. With no types, one placeholder item with id -1 is shown, and
     * the click handler ignores it because the list is empty.
     */
    protected void showPaymentDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pick_payment_method));

        ArrayAdapter<AdapterItem> pTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        pTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        if ((paymentTypes != null) && (paymentTypes.size() > 0)) {
            for (ParcelablePaymentType type : paymentTypes) {
                pTypeAdapter.add(new AdapterItem(type.getPaymentTypeId(), paymentMethodNames[type.getPaymentTypeId()]));
            }
        } else {
            pTypeAdapter.add(new AdapterItem(-1L, getResources().getString(R.string.no_payment_types)));
        }

        // The same handler serves item clicks and the cancel button. The button reports a negative
        // which, so it passes through without action.
        builder.setAdapter(pTypeAdapter, new PaymentDialogButtonClickHandler()).setPositiveButton(
        		getResources().getString(R.string.general_cancel),
                new PaymentDialogButtonClickHandler()).create();


        builder.show();
    }

    private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {

        public void onClick (DialogInterface dialog , int which) {
            // which >= 0 excludes the dialog button, and the loop walks paymentTypes to the entry
            // at index which; for which 2, the third type is used.
            if ((which >= 0) && (paymentTypes != null) && (paymentTypes.size() > 0)) {
                int i = 0;
                for (ParcelablePaymentType type : paymentTypes) {
                    if (which == i) {
                        // Types 1, 4, 5 and 9 share the retainer screen and pass their type id.
                        // Type 6 opens the credit-card screen and type 2 the PayPal screen,
                        // neither with a type id. Any other type id does nothing.
                        switch(type.getPaymentTypeId()) {
                            case 1 :
                                Intent intent = new Intent(WorkOrderBillingActivity.this, AddRetainerPaymentActivity.class);
                                intent.putExtra("invoiceId", invoiceId);
                                intent.putExtra("workOrder", workOrder);
                                intent.putExtra("balance", balance);
                                intent.putExtra("paymentTypeId", type.getPaymentTypeId());
                                WorkOrderBillingActivity.this.startActivity(intent);
                                return;
                            case 4 :
                                intent = new Intent(WorkOrderBillingActivity.this, AddRetainerPaymentActivity.class);
                                intent.putExtra("invoiceId", invoiceId);
                                intent.putExtra("workOrder", workOrder);
                                intent.putExtra("balance", balance);
                                intent.putExtra("paymentTypeId", type.getPaymentTypeId());
                                WorkOrderBillingActivity.this.startActivity(intent);
                                return;
                            case 5 :
                                intent = new Intent(WorkOrderBillingActivity.this, AddRetainerPaymentActivity.class);
                                intent.putExtra("invoiceId", invoiceId);
                                intent.putExtra("workOrder", workOrder);
                                intent.putExtra("balance", balance);
                                intent.putExtra("paymentTypeId", type.getPaymentTypeId());
                                WorkOrderBillingActivity.this.startActivity(intent);
                                return;
                            case 6 :
                                intent = new Intent(WorkOrderBillingActivity.this, AddCreditCardPaymentActivity.class);
                                intent.putExtra("invoiceId", invoiceId);
                                intent.putExtra("workOrder", workOrder);
                                intent.putExtra("balance", balance);

                                WorkOrderBillingActivity.this.startActivity(intent);
                                return;

                            case 2 :
                                intent = new Intent(WorkOrderBillingActivity.this, AddPayPalPaymentActivity.class);
                                intent.putExtra("invoiceId", invoiceId);
                                intent.putExtra("workOrder", workOrder);
                                intent.putExtra("balance", balance);

                                WorkOrderBillingActivity.this.startActivity(intent);
                                return;

                            case 9 :
                                intent = new Intent(WorkOrderBillingActivity.this, AddRetainerPaymentActivity.class);
                                intent.putExtra("invoiceId", invoiceId);
                                intent.putExtra("workOrder", workOrder);
                                intent.putExtra("balance", balance);
                                intent.putExtra("paymentTypeId", type.getPaymentTypeId());
                                WorkOrderBillingActivity.this.startActivity(intent);
                                return;
                                

                        }
                        // Reached for an unmatched type id; it stops the loop because the clicked
                        // index has been found.
                        return;
                    }

                    i++;

                }

            }

        }

    }

}
