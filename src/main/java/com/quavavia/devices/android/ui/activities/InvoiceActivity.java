/*
 * Shows one invoice of a work order and lets the user refresh, edit or delete it. createUI reads
 * the work order and invoice id from the launching intent and, when the id is positive, sends an
 * invoice-details query through a BaseAsyncTask bound to this activity. When that result comes
 * back, updateFields keeps the ParcelableInvoice, fills the id and total views, and builds the
 * item list with a one-time header row and an InvoiceItemListAdapter, then rebuilds the action
 * menu. A note dialog, sized from the display, turns its text and a customer-visibility check box
 * into a ParcelableNote handed to addInvoiceNote.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class InvoiceActivity extends BaseActivity {
    private ParcelableWorkOrder workOrder;
    private TableLayout invoiceTable;
    private ListView listView;
    private TextView workOrderIdText;
    /**
     * Stays 0 unless the "invoiceId" extra is read, and a value of 0 or less means no details
     * query is sent.
     */
    private long invoiceId;
    private TextView invoiceIdText;
    private TextView totalAmount;
    protected static final int INITIALIZE_SUCCESS = 0;
    protected static final int INITIALIZE_FAILURE = 1;
    private ParcelableInvoice invoice;

    /**
     * Id checked in onCreateDialog to build the invoice note dialog; other ids go to the parent.
     */
    private static final int INVOICE_NOTE_DIALOG_ID = 1957;

    @Override
    public void createUI() {
        // Plain invoice title by default; with a work order it becomes "<short title> <display
        // number>:<invoice title>", e.g. display number 42 gives "<short title> 42:<invoice
        // title>".
        title = getResources().getString(R.string.invoice_title);
        layoutId = R.layout.wo_invoice;
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        // The invoice id is read only inside this branch, so an intent carrying "invoiceId"
        // without "workOrder" leaves invoiceId at 0.
        if (extras.containsKey("workOrder")) {
            if (extras.containsKey("workOrder")) {
                workOrder = extras.getParcelable("workOrder");
                title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + getResources().getString(R.string.invoice_title);
            }
            if (extras.containsKey("invoiceId")) {
                invoiceId = extras.getLong("invoiceId");
            }
        }
        // With no positive id the query is skipped, so the invoice table and list keep their
        // layout defaults and no action menu is built by updateFields.
        if (invoiceId > 0) {
            getWorkOrderInvoice();
        }
    }

    private void getWorkOrderInvoice() {
        // The request carries invoiceId as its only attribute; refresh from the action menu reuses
        // this method, so each refresh is a new query.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_INVOICE_DETAILS);
        requestDTO.addAttribute("invoiceId", invoiceId);
        new BaseAsyncTask(this).execute(requestDTO);
    }

    private void deleteInvoice() {
        //delete invoice
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_INVOICE);
        // Uses the same "invoiceId" attribute key as the details query.
        requestDTO.addAttribute("invoiceId", invoiceId);
        new BaseAsyncTask(this).execute(requestDTO);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO dto) {
        // Only invoice-details results are handled; the cast expects an ObjectQueryResultsDTO
        // whose object is a ParcelableInvoice.
        if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_INVOICE_DETAILS) {
            invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) dto).getObj();
            queryResult = dto;
            updateFields();
        }

    }

    /**
     * Views are looked up on every call, so repeated refreshes work on the current layout; when
     * invoice is null only the action menu is rebuilt.
     */
    public  void updateFields() {
        invoiceTable = (TableLayout) findViewById(R.id.invoice_table);
        workOrderIdText= (TextView)findViewById(R.id.invoice_workorder_id);
        invoiceIdText= (TextView)findViewById(R.id.invoice_invoice_id);
        totalAmount = (TextView)findViewById(R.id.invoice_total_amount);
        listView = (ListView)findViewById(R.id.invoice_item_list);
        if (invoice != null) {
            // Numbers are turned into text by concatenating with an empty string, so they show in
            // their default string form.
            workOrderIdText.setText(invoice.getWorkOrderId() + "");
            invoiceIdText.setText(invoice.getInvoiceId() + "");
            totalAmount.setText(invoice.getTotalAmount()+"");
            invoiceTable.setVisibility(View.VISIBLE);
            List<ParcelableInvoiceItem> list = invoice.getInvoiceItemList();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null or empty item list skips the list setup entirely, leaving the list view in
            // its layout's default state.
            if (list != null && list.size() > 0) {
                // The header row is inflated from the same layout as the item rows so the four
                // columns line up; the texts are then swapped for header labels in the header
                // style.
                View child = inflater.inflate(R.layout.invoice_item_list_item, null);
                TextView nameView = (TextView) child.findViewById(R.id.invoice_item_name);
                TextView priceView = (TextView) child.findViewById(R.id.invoice_item_price);
                TextView qtyView = (TextView) child.findViewById(R.id.invoice_item_qty);
                TextView totalView = (TextView) child.findViewById(R.id.invoice_item_total);
                nameView.setText(getResources().getString(R.string.invoice_item_header_name));
                nameView.setTextAppearance(this, R.style.billingHeaderAppearance);
                priceView.setText(getResources().getString(R.string.invoice_item_header_price));
                priceView.setTextAppearance(this, R.style.billingHeaderAppearance);
                qtyView.setText(getResources().getString(R.string.invoice_item_header_qty));
                qtyView.setTextAppearance(this, R.style.billingHeaderAppearance);
                totalView.setText(getResources().getString(R.string.invoice_item_header_total));
                totalView.setTextAppearance(this, R.style.billingHeaderAppearance);
                child.setBackgroundColor(getResources().getColor(R.color.bottommenucolor));
                listView.setVisibility(View.VISIBLE);

                // Refreshing calls this method again; the guard stops a second header row from
                // being stacked on the list.
                if (listView.getHeaderViewsCount() < 1) {
                    listView.addHeaderView(child);
                }
                // A new adapter replaces the previous one on each refresh, so the list always
                // shows the latest item list.
                final InvoiceItemListAdapter adapter = new InvoiceItemListAdapter(list, this);

                listView.setAdapter(adapter);
                listView.setTextFilterEnabled(true);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                        // position 0 is the header row
                        if (position > 0) {
                            // List positions include the header, so subtracting 1 gives the
                            // adapter index, e.g. position 3 maps to item 2.
                            ParcelableInvoiceItem item = adapter.getItem(position - 1);
                        }
                    }

                });
            }
        }
        // Runs even when the invoice is null, so the menu is available once a query result has
        // arrived.
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        // All three entries are filled before the parent's createActionMenu is called at the end.
        actionMenuItems = new ActionMenuItem[3];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            public void onClick(View v) {
                getWorkOrderInvoice();
            }
        });

        actionMenuItems[1] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_edit_invoice, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceActivity.this, ProductListActivity.class);
                // Passes whatever invoice is held now; it is null until the details query has
                // returned.
                intent.putExtra("invoice", invoice);
                intent.putExtra("workOrder", workOrder);
                intent.putExtra("target", ProductListActivity.WO_EDIT_INVOICE_TARGET);
                startActivity(intent);
            }
        });

        actionMenuItems[2] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_delete, new View.OnClickListener() {
            public void onClick(View v) {
                deleteInvoice();
            }
        });

        super.createActionMenu();
    }

    public void addInvoiceNote(ParcelableNote note) {
    }


    /**
     * Uses a data model for record instances rather than straight String array of info.
     */
    public class InvoiceItemListAdapter extends BaseListAdapter<ParcelableInvoiceItem> {

        /**
         * The item list and context go straight to BaseListAdapter, which supplies getItem and the
         * inflater used below.
         */
        public InvoiceItemListAdapter(List<ParcelableInvoiceItem> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InvoiceItemViewHolder viewHolder;
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.

            //If we weren't given a view, inflate one
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.invoice_item_list_item, null);
                // Don't forget to pull in child elements we'll need to access separately
                viewHolder = new InvoiceItemViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.invoice_item_name);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.invoice_item_price);
                viewHolder.qtyView = (TextView) convertView.findViewById(R.id.invoice_item_qty);
                viewHolder.totalView= (TextView) convertView.findViewById(R.id.invoice_item_total);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (InvoiceItemViewHolder) convertView.getTag();
            }


            // ListView offsets the header itself, so position here is already an index into the
            // item list with no subtraction.
            ParcelableInvoiceItem item = getItem(position);
            viewHolder.nameView.setText(item.getName());
            // Price, quantity and total are shown as received; no total is computed here.
            viewHolder.priceView.setText(item.getPrice() + "");
            viewHolder.qtyView.setText(item.getQuantity() + "");
            viewHolder.totalView.setText(item.getTotal()+"");

            return convertView;
        }

        /**
         * One holder per row view, stored with setTag and read back when the row view is reused.
         */
        class InvoiceItemViewHolder {
            TextView nameView;
            TextView priceView;
            TextView qtyView;
            TextView totalView;
        }
    }

    /**
     * Must run on a dialog whose content is the invoice note layout; otherwise the view lookups
     * find nothing.
     */
    public  void prepareInvoiceNoteDialog(Dialog dialog) {
        final EditText noteDescView = (EditText) dialog.findViewById(R.id.invoice_note_desc);
        final CheckBox customerVisibility = (CheckBox) dialog.findViewById(R.id.note_customer_visible);

        Button cancelButton = (Button) dialog.findViewById(R.id.invoice_note_cancel);
        Button saveButton = (Button) dialog.findViewById(R.id.invoice_note_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Text and visibility are read at save time, and an empty note is passed on like
                // any other.
                String noteDesc = noteDescView.getText().toString();
                boolean visible = customerVisibility.isChecked();
                ParcelableNote note= new ParcelableNote();
                note.setNote(noteDesc);
                note.setVisibleByCustomer(visible);
                addInvoiceNote(note);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // onCreateDialog runs the first time a managed dialog id is shown; the created dialog is
        // then reused for that id.
        switch (id) {
            case INVOICE_NOTE_DIALOG_ID:
                dialog = new Dialog(this, R.style.searchDlgTheme);
                dialog.setContentView(R.layout.invoice_note_dialog);
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // Width is 6/7 and height 3/5 of the display, multiplied before dividing to keep
                // integer precision, e.g. 1080x1920 gives 925x1152.
                dialog.getWindow().setLayout((6 * width)/7, (3 *height)/5);
                prepareInvoiceNoteDialog(dialog);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }



}
