/*
 * Edits an invoice handed in through the launching intent and hands it back as the activity
 * result. createUI reads the invoice and form definitions, then updateFields fills the date, terms
 * and status widgets and builds the footer. The two date pickers write into the iYear/iMonth/iDay
 * and dYear/dMonth/dDay fields, which the save button reads back into the invoice. Async query
 * results come back through updateFields(result), which routes each by query type.
 * updateDefaultForms draws the custom-field forms, and save rolls the first filled form up into
 * the invoice.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditInvoiceActivity extends FormEditBaseActivity {
    /**
     * Ids passed to showDialog and matched in onCreateDialog; each one picks the listener and the
     * stored date a picker starts from.
     */
    static final int INVOICE_DATE_DIALOG_ID = 71;
    static final int DUE_DATE_DIALOG_ID = 72;
    /**
     * Invoice date parts in Calendar terms, so the month is zero-based (January is 0).
     * updateFields sets them from the invoice, dateSetListener changes them, and save rebuilds the
     * date from them.
     */
    int iYear;
    int iMonth;
    int iDay;
    /**
     * Due date parts, kept the same way as the invoice date parts above.
     */
    int dYear;
    int dMonth;
    int dDay;


    /**
     * Filled forms behind the custom-field area; save passes all of them to saveForms and copies
     * entry 0 into the invoice.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    private EditText invoiceDate;
    private EditText dueDate;
    private EditText terms;

    private Spinner statusSpinner;
    private boolean cannotModifyStatus = false;

    private ParcelableSettings settings;
    private ParcelableInvoice invoice;
    private TableRow statusRow;

    /**
     * Spinner labels; position i stands for status id i+1, so the four labels give ids 1 to 4.
     */
    private int [] invoiceStatusStringArray = new int [] {R.string.invoice_view_status_1,R.string.invoice_view_status_2,R.string.invoice_view_status_3,R.string.invoice_view_status_4};
    static final int[] invoiceStatusValues = new int[]{1,1,2,3,4};

    /**
     * Keeps the picked parts and shows them as text; save reads the parts, not the text.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
    		new DatePickerDialog.OnDateSetListener() {

    		public void onDateSet(DatePicker view, int year, 
    							  int monthOfYear, int dayOfMonth) {
		    	iYear = year;
		    	iMonth = monthOfYear;
		    	iDay = dayOfMonth;
		    	Calendar cal = Calendar.getInstance();
		    	// Calendar.set changes only the year, month and day, so the time of day stays at
		    	// the moment the listener ran.
		    	cal.set(iYear, iMonth, iDay);
		        invoiceDate.setText(SimpleDateUtil.formatShortDate(EditInvoiceActivity.this,cal.getTimeInMillis()));
    		}
    };

   private DatePickerDialog.OnDateSetListener dueDateSetListener =
    		new DatePickerDialog.OnDateSetListener() {

    		public void onDateSet(DatePicker view, int year, 
    							  int monthOfYear, int dayOfMonth) {
		    	dYear = year;
		    	dMonth = monthOfYear;
		    	dDay = dayOfMonth;
		    	Calendar cal = Calendar.getInstance();
		    	cal.set(dYear, dMonth, dDay);
		        dueDate.setText(SimpleDateUtil.formatShortDate(EditInvoiceActivity.this,cal.getTimeInMillis()));
    		}
    };

    /**
     * Android calls this only the first time showDialog is used with an id and reuses that dialog
     * afterwards, so the stored parts only set the starting date of the first showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case INVOICE_DATE_DIALOG_ID:
            return new DatePickerDialog(this, dateSetListener, iYear, iMonth, iDay);
        case DUE_DATE_DIALOG_ID:
            return new DatePickerDialog(this, dueDateSetListener, dYear, dMonth, dDay);
        }
        // Any other id goes to the superclass.
        return super.onCreateDialog(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void createUI() {
        layoutId = R.layout.invoice_edit;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	if(extras.containsKey("invoice")){
                // Without this key the invoice stays null; updateFields then skips filling the
                // widgets, and the footer shows the add label instead of save.
                this.invoice = (ParcelableInvoice)extras.getParcelable("invoice");
                // The invoice's own custom fields, when present, become the single entry, which is
                // the one save rolls up as entry 0.
                defaultFilledFormList = (List<ParcelableFilledForm>)new ArrayList<ParcelableFilledForm>();
                if (invoice.getCustomFields() != null) {
                	defaultFilledFormList.add(invoice.getCustomFields());
                }
        	}

    		if(extras.containsKey("invoiceForms")){
    			// Form definitions that updateDefaultForms turns into the custom-field tables.
    			workOrderForms = extras.getParcelableArrayList("invoiceForms");
    		}    		

        }
        title = this.getResources().getString(R.string.edit_invoice_screen_title);
        updateFields();
    }

    /**
     * Sends a settings query through BaseAsyncTask. The answer arrives in updateFields(result),
     * which stores the settings only on success.
     */
    protected void getSettings() {
    	BaseQueryRequestDTO requestdto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestdto);
    }
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO result) {
	    // Routes each async result by its query type. A sales order result opens
	    // SalesOrderActivity with that order; lookup results go to the superclass; unknown types
	    // just redraw.
	    if (result.getQueryType() == QueryTypeEnum.QUERY_EDIT_WO_INVOICE){
	    	ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)((ObjectQueryResultsDTO)result).getObj();
	    	Intent intent = new Intent(this, SalesOrderActivity.class);
	    	intent.putExtra("salesOrder", salesOrder);
	    	startActivity(intent);
	    } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
             // The recipient list feeds the custom fields, so the forms are redrawn only when a
             // list actually came back.
             customFieldUserList = ((ListQueryResultsDTO)result).getList();
             if (customFieldUserList != null) {
            	 updateDefaultForms();
             }
		}  else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS){
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				settings = (ParcelableSettings)((ObjectQueryResultsDTO)result).getObj();			
			} 
            // Redraws even when the settings query failed, so the screen is still built.
            updateFields();
		} else if ((result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) ||
				(result.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)) {
			super.updateFields(result);
		} else {
	        updateFields();
		}
	}

    @Override
    public void updateFields() {
    	// Views are looked up on every call because updateFields runs again after each async
    	// result.
    	statusSpinner=(Spinner)findViewById(R.id.invoice_status);
    	invoiceDate = (EditText)findViewById(R.id.invoice_date);
    	dueDate = (EditText)findViewById(R.id.due_date);
    	terms = (EditText)findViewById(R.id.invoice_terms);
    	statusRow = (TableRow)findViewById(R.id.invoice_status_row);

    	if (invoice != null) {
    		terms.setText(invoice.getTerms());

        	StringBuilder invoiceDateValue = new StringBuilder();
			Calendar cal = Calendar.getInstance();
			// A date of 0 or less keeps the current date. For example, getInvoiceDate() of 0
			// leaves cal at now, so a new invoice shows and saves today unless the user picks
			// another date.
			if (invoice.getInvoiceDate() > 0)  cal.setTimeInMillis(invoice.getInvoiceDate());
    	    iYear = cal.get(Calendar.YEAR);
    	    iMonth = cal.get(Calendar.MONTH);
    	    iDay = cal.get(Calendar.DAY_OF_MONTH);

			invoiceDateValue.append(SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis()));
 			invoiceDate.setText(invoiceDateValue.toString());
 			invoiceDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                    showDialog(INVOICE_DATE_DIALOG_ID);
				}
            });
 			StringBuilder dueDateValue = new StringBuilder();
			Calendar dueCal = Calendar.getInstance();
			if (invoice.getDueDate() > 0)  dueCal.setTimeInMillis(invoice.getDueDate());
			dueDateValue.append(SimpleDateUtil.formatShortDate(this, dueCal.getTimeInMillis()));
			dYear = dueCal.get(Calendar.YEAR);
			dMonth = dueCal.get(Calendar.MONTH);
			dDay = dueCal.get(Calendar.DAY_OF_MONTH);

 			dueDate.setText(dueDateValue.toString());

 			dueDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                    showDialog(DUE_DATE_DIALOG_ID);
				}
            });

            ArrayAdapter<AdapterItem> statusAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            // Stays 0 when the status id is outside 1 to 4, so the first label is selected. For
            // statusId 3 the loop matches at i = 2.
            int selectedPos = 0;

            for (int i=0; i < invoiceStatusStringArray.length; i++ ) {
            	int id = i+1;
                statusAdapter.add(new AdapterItem(id, this.getResources().getString(invoiceStatusStringArray[i])));
                if (invoice.getStatusId() == id) {
                	selectedPos = i;
                }
            }
            statusSpinner.setAdapter(statusAdapter);
            statusSpinner.setSelection(selectedPos);
	   	}

        // Forms are only drawn when definitions came with the intent.
        if (workOrderForms != null && workOrderForms.size() > 0) {
        	updateDefaultForms();
        }
        // Two footer buttons: cancel, and save or add.
        footerItems = new FooterItem[2];

        footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector),
                                       R.string.icon_text_cancel,
                                       new View.OnClickListener() {
            				// Returns the invoice as received, without copying any widget values
            				// into it, so on-screen edits are dropped.
            				public void onClick(View v) {
		    						Intent intent = new Intent();
		    						intent.putExtra("BACKTO_RESULT", true);
		    						intent.putExtra("cancelled", false);
		    						intent.putExtra("invoice", invoice);            					
		    						setResult(RESULT_OK, intent);
		    	            		finish();
        				}
        		});
        
        
        int text = R.string.icon_text_add;
        // Starts with the add text and icon, and switches to save when an invoice is being edited.
        int icon = this.getDrawableId("save_selector", R.drawable.add_selector);
        if (invoice != null) {
        	text = R.string.icon_text_save;
        	icon = this.getDrawableId("save_selector", R.drawable.save_selector);
        }
        footerItems[1] = new FooterItem(icon,
                                       text,
                                       new View.OnClickListener() {
            					public void onClick(View v) {
            						// The filled forms, when there are any, are saved and the first
            						// rolled up; the status, dates and terms are saved either way.
            						if(defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            							
            			        	    saveForms(defaultFilledFormList);
            			        	    // roll-up the data from the first filled form
            			        	    invoice.setCustomFields(defaultFilledFormList.get(0));
            						}
            			        	    // The selected item's id is the status id built in the
            			        	    // spinner loop, 1 to 4.
            			        	    AdapterItem item = (AdapterItem)statusSpinner.getSelectedItem();

            			        	    if (item != null) {
             			        	    	invoice.setStatusId((int)item.getId());
            			        	    }
            			        	    
            			        	    // The text is only checked for being non-empty; the stored
            			        	    // year, month and day parts give the saved date.
            			        	    String date = invoiceDate.getText().toString();
            			        	    if (date != null && date.length() > 0) {
            			        	    	Calendar cal = Calendar.getInstance();
            			                	// As in the listeners, only the date is set, so the
            			                	// saved millis carry the time of day at which save
            			                	// ran.
            			                	cal.set(iYear, iMonth, iDay);
                            				invoice.setInvoiceDate(cal.getTimeInMillis());
            			        	    }

            			        	    date = dueDate.getText().toString();
            			        	    if (date != null && date.length() > 0) {
            			        	    	Calendar cal = Calendar.getInstance();
            			                	cal.set(dYear, dMonth, dDay);
                            				invoice.setDueDate(cal.getTimeInMillis());
            			        	    }
            			        	    
                        				// Terms are copied as typed, empty text included.
                        				invoice.setTerms(terms.getText().toString());

		    						Intent intent = new Intent();
		    						intent.putExtra("BACKTO_RESULT", true);
		    						intent.putExtra("cancelled", false);
		    						intent.putExtra("invoice", invoice);            					
		    						setResult(RESULT_OK, intent);
		    	            		finish();
            				}
            			});
        createFooter();
    }

    /**
     * Redraws the custom-field table from workOrderForms. It only considers default forms whose
     * holder ref id is 0.
     */
    public void updateDefaultForms(){
        // Without an invoice or its custom fields the list is rebuilt from scratch on each call,
        // so repeated refreshes don't stack extra empty forms.
        if(invoice == null || invoice.getCustomFields() == null) {
        	// Rebuilding the list on each call keeps repeated refreshes from stacking extra empty
        	// forms.
        	defaultFilledFormList.clear();
        }
    	customPropertiesTableLayout = (TableLayout) this.findViewById(R.id.wo_edit_custom_properties_table);
		if(customPropertiesTableLayout != null) {
	    	customPropertiesTableLayout.removeAllViews();
	  	    generateFormAndFieldMaps(); 

            if(workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                	if (form.isDefaultFlag()){
                		if (form.getHolderRefId() == 0) {
                			// When the invoice has custom fields, only the form whose id matches
                			// them is drawn, straight from the invoice's filled form, and the
                			// method returns at the first match; no empty forms are added then. If
                			// none match, nothing is drawn.
                			if ((invoice != null) && (invoice.getCustomFields() != null)) {
                				if(invoice.getCustomFields().getFormId() == form.getId()){
                					createForm(invoice.getCustomFields(), customPropertiesTableLayout, "", this);
       
                			        return;	
                				}
                			} else {
                				// Otherwise each qualifying form gets a new empty filled form,
                				// which is appended to the list that save will store and then
                				// drawn.
                				ParcelableFilledForm filledForm = form.createEmptyFilledForm();
               	         		defaultFilledFormList.add(filledForm);
               	         		createForm(filledForm, customPropertiesTableLayout, "", this);
                			}
                		}
                	}
                }
            }
		}
    }

    public void getInvoiceForms() {

    }
}
