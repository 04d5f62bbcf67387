/*
 * Lets the user add an invoice to the work order passed in as the "workOrder" extra. createUI
 * reads the work order, builds the title from its display number and calls
 * updateFields(queryResult). For anything but an add-invoice result, updateFields binds the views
 * and builds a Cancel and Save footer. Save builds a ParcelableInvoice carrying the work order id
 * and the parsed tax and sends QUERY_ADD_INVOICE; that result then opens InvoiceListActivity for
 * the same work order.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

public class AddInvoiceActivity extends BaseActivity {

    private ParcelableWorkOrder workOrder;

    private TableLayout invoiceTable;
    private TextView workOrderIdText;
    private EditText rateText;
    private EditText nbHours;
    private EditText costOfParts;
    private EditText taxAmount;

    public void createUI() {
        layoutId = R.layout.add_invoice;
        setContentView(layoutId);

        Bundle extras = this.getIntent().getExtras();
        // The "workOrder" extra is required: the title below and updateFields() both read
        // workOrder right after.
        if (extras.containsKey("workOrder")) {
            workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
        }

        // The title is the short work order title, a space, the display number, a colon, then the
        // add-invoice title.
        title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber()+":"+ getResources().getString(R.string.add_invoice_title);
        useNaturalOrientation = true;

        updateFields(queryResult);
    }

    private void addWorkOrderInvoice(ParcelableInvoice invoice, long workOrderId){
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE);
        baseQueryRequestDTO.addAttribute("workOrderId", workOrderId);
        baseQueryRequestDTO.addAttribute("invoice", invoice);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }


    /**
     * The add-invoice result returns to the invoice list; FLAG_ACTIVITY_CLEAR_TOP finishes the
     * activities above an InvoiceListActivity already in the task, including this one. Any other
     * result builds the screen.
     */
    public void updateFields(BaseQueryResultsDTO result) {
        if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE) {
            Intent intent = new Intent(this, InvoiceListActivity.class);
            intent.putExtra("workOrder", workOrder);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else{
            updateFields();
        }
    }

    public void updateFields(){
        invoiceTable = (TableLayout)findViewById(R.id.invoice_table);
        workOrderIdText = (TextView) findViewById(R.id.invoice_workorder_id);
        rateText = (EditText) findViewById(R.id.invoice_rate);
        nbHours = (EditText) findViewById(R.id.invoice_hours);
        costOfParts = (EditText) findViewById(R.id.invoice_costofparts);
        taxAmount = (EditText) findViewById(R.id.invoice_tax);

        // Shows the internal work order id, not the display number used in the title.
        workOrderIdText.setText(""+workOrder.getWorkOrderId());

        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
        footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector),PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_add, new View.OnClickListener() {
            public void onClick(View v) {
                ParcelableInvoice invoice = new ParcelableInvoice();
                invoice.setWorkOrderId(workOrder.getWorkOrderId());

                // The tax text is parsed as a double with 0.0 passed as the fallback value; the
                // invoice is then sent under the same work order id.
                invoice.setTax(StringUtil.getDoubleValue(taxAmount.getText().toString(), 0.0));
                addWorkOrderInvoice(invoice, workOrder.getWorkOrderId());
            }
        });
        createFooter();
    }
}
