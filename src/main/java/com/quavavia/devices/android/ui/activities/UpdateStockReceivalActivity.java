/*
 * Displays a stock receival handed over in the launching intent and lets the user change its
 * status, comment and accepted quantity, then sends the change as an update query. createUI reads
 * the "stockReceival" extra, requests the default forms once, and binds the views.
 * updateFields(BaseQueryResultsDTO) dispatches on the query type of a result, matching the two
 * requests issued here: a forms result renders the default forms, and an update result hands the
 * receival back to the caller and finishes. The views become read-only once the status id reaches
 * the accepted id; before that, a cancel/save footer is built. defaultFilledFormList is filled
 * while forms render and is saved by the save button.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateStockReceivalActivity extends FormEditBaseActivity {
	private	TextView receivedFrom;
	private	TextView receivedComment;
	private	TextView receivedDate;
	private	TextView receivedQty;
	private	Spinner receivedStatus;
	private	TextView receivedProduct;
	
	private	EditText newComment;
	private	EditText newQty;
	
	private	ParcelableStockReceival stockReceival;
	/**
	 * Spinner position i stands for status id i+1, so index 0 is id 1 and index 2 is id 3.
	 */
	private int[] invoiceStatusStringArray = new int[] {
			R.string.receival_status_1,	R.string.receival_status_2,	R.string.receival_status_3
	};
	/**
	 * Starts empty and non-null, and is replaced by the parcel's own list when it has one.
	 */
	private	List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	
	public	void createUI()	{
		layoutId = R.layout.update_stock_receival;
		setContentView(layoutId);
		Bundle data = this.getIntent().getExtras();
		// Without this extra, stockReceival stays null, the fields are left blank and updateFields
		// disables editing.
		if (data.containsKey("stockReceival"))	{
			stockReceival = (ParcelableStockReceival) data.getParcelable("stockReceival");
			if (stockReceival != null && stockReceival.getDefaultFilledFormList() != null)	{
				defaultFilledFormList = stockReceival.getDefaultFilledFormList();
			}
		}
		
		useNaturalOrientation = true;
		// Forms are requested only while none are loaded; the forms result sets workOrderForms.
		if (workOrderForms == null)	{
			getStockReceivalForms();
		}
		updateFields(this.queryResult);
	}
	
	/**
	 * Wraps the edited receival in a QUERY_UPDATE_STOCK_RECEIVAL request; the reply is handled by
	 * the matching branch of updateFields.
	 */
	protected void updateStockReceival(
			ParcelableStockReceival stockReceival) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_STOCK_RECEIVAL);
		queryRequest.addAttribute("stockReceival", stockReceival);
		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.execute(queryRequest);
	}

	public	void updateFields(BaseQueryResultsDTO objParam)	{
		if (objParam.getQueryType() == QueryTypeEnum.QUERY_NONE)	{
			updateFields();
		}	else if (objParam.getQueryType() == QueryTypeEnum.QUERY_UPDATE_STOCK_RECEIVAL)	{
			// The object returned by the update replaces the local copy, so the caller receives
			// the values as stored rather than as edited.
			this.stockReceival = (ParcelableStockReceival) ((ObjectQueryResultsDTO) objParam).getObj();	
			
			Intent data = new Intent();
			data.putExtra("BACKTO_RESULT", true);
			data.putExtra("stockReceival", this.stockReceival);
			setResult(RESULT_OK, data);
			finish();
		}	else if (objParam.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS)	{
			// On failure workOrderForms is left unchanged and only a short toast is shown.
			if (objParam.getStatus() == QueryResultStatusType.STATUS_SUCCESS)	{
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) objParam).getList();
				if (workOrderForms != null)	{
					updateDefaultForms();
				}
			}	else	{
				this.showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.get_customer_forms_failed));
			}
			
		}	else	{
			updateFields();
		}
	}

	/**
	 * Looks up every view again on each call, then fills them from stockReceival and picks
	 * read-only or editable mode.
	 */
	public	void updateFields()	{
		this.receivedFrom = (TextView) findViewById(R.id.received_from);
		this.receivedComment = (TextView) findViewById(R.id.received_comment);
		this.receivedDate = (TextView) findViewById(R.id.received_date);
		this.receivedQty = (TextView) findViewById(R.id.received_qty);
		this.receivedStatus = (Spinner) findViewById(R.id.receival_status);
		this.receivedProduct = (TextView) findViewById(R.id.received_product);
		this.newComment = (EditText) findViewById(R.id.new_comment);
		this.newQty = (EditText) findViewById(R.id.new_qty);
		final TableRow acceptedQtyRow = (TableRow) findViewById(R.id.accepted_qty_row);
		// Signed decimals can be typed, so zero and negative values must be rejected by the save
		// handler.
		this.newQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		if (this.stockReceival != null && this.stockReceival.getStockReceivalDTO() != null)	{
			// The client name takes precedence, and the supplier name is used only when it is
			// missing or empty.
			if (this.stockReceival.getStockReceivalDTO().getFromClientName() != null && this.stockReceival.getStockReceivalDTO().getFromClientName().length() > 0)	{
				this.receivedFrom.setText(this.stockReceival.getStockReceivalDTO().getFromClientName());
			}	else if (this.stockReceival.getStockReceivalDTO().getSupplierName() != null)	{
				this.receivedFrom.setText(this.stockReceival.getStockReceivalDTO().getSupplierName());
			}
			if (this.stockReceival.getStockReceivalDTO().getCreatedDate() > 0)	{
				this.receivedDate.setText(SimpleDateUtil.formatShortDate(this, this.stockReceival.getStockReceivalDTO().getCreatedDate()));
			}
			this.receivedComment.setText(this.stockReceival.getStockReceivalDTO().getSenderComments());
			// Concatenating with an empty string turns the quantity into text for the label.
			this.receivedQty.setText("" + this.stockReceival.getStockReceivalDTO().getReceivedQty());
			this.receivedProduct.setText(this.stockReceival.getStockReceivalDTO().getProductName());
			
			ArrayAdapter<AdapterItem> recvRuntimeListAdapter =
				new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			recvRuntimeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Stays 0, the first status, when the stored id is outside 1 to 3.
			int selectedItemIndex = 0;
			for (int i = 0; i < this.invoiceStatusStringArray.length; i++)	{
				recvRuntimeListAdapter.add(new AdapterItem((i+1), getResources().getString(this.invoiceStatusStringArray[i])));
				// A stored status id of 3 matches at i = 2, so the third entry is preselected.
				if (this.stockReceival.getStockReceivalDTO().getStockReceivalStatusId() == (i+1))	{
					selectedItemIndex	= i;
				}
			}
			this.receivedStatus.setAdapter(recvRuntimeListAdapter);
			this.receivedStatus.setSelection(selectedItemIndex);
			this.receivedStatus.setOnItemSelectedListener(new OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		            // Position 1 is status id 2; choosing it shows the accepted-quantity row
		            // prefilled with the received quantity, and any other choice hides the row.
		            if (pos == 1)	{
		            	acceptedQtyRow.setVisibility(View.VISIBLE);
		            	UpdateStockReceivalActivity.this.newQty.setText(""+UpdateStockReceivalActivity.this.stockReceival.getStockReceivalDTO().getReceivedQty());
		            }	else	{
		            	acceptedQtyRow.setVisibility(View.GONE);
		            }
		        }

		        public void onNothingSelected(AdapterView<?> parent) {
		          // Do nothing.
		        }
		    });
			
			// Forms may arrive before the views are bound, so they are rendered here as well as in
			// the forms branch of updateFields.
			if (this.workOrderForms != null)	{
				this.updateDefaultForms();
			}
		}
		
		// Read-only when there is no receival or its status id is at or above the accepted id; no
		// footer is built then, so nothing can be saved.
		if (this.stockReceival == null || this.stockReceival.getStockReceivalDTO() == null
				|| this.stockReceival.getStockReceivalDTO().getStockReceivalStatusId() >= StockReceivalStatusTypeBO.ACCEPTED.getId())	{
			newQty.setEnabled(false);
			newComment.setEnabled(false);
			receivedStatus.setEnabled(false);
		}	else	{
			this.footerItems = new FooterItem[2];
			this.footerItems[0] = new FooterItem(
					getDrawableId("back_selector", R.drawable.back_selector) /* drawableId */, 
					R.string.icon_text_cancel,	/* labelId */
					OnClickListenerUtil.createBackViewOnClickListener(this));	
			this.footerItems[1] = new FooterItem(
					getDrawableId("save_selector", R.drawable.ok_selector) /* drawableId */,	
					R.string.icon_text_save,	/* labelId */
					new OnClickListener()	{
				public void onClick(View arg0) {
					boolean hasErrors = false;
					AdapterItem selectedItem = (AdapterItem) receivedStatus.getSelectedItem();
					if (selectedItem!= null)	{
						// The chosen status is written into the DTO before validation, so it stays
						// changed even when the save is rejected.
						stockReceival.getStockReceivalDTO().setStockReceivalStatusId((int)selectedItem.getId());
						if (stockReceival.getStockReceivalDTO().getStockReceivalStatusId() == StockReceivalStatusTypeBO.ACCEPTED.getId())	{
							String qtyString = newQty.getText().toString();
							// Only an accepted status checks the quantity; blank input gets the
							// invalid_qty_view error.
							if (qtyString == null || qtyString.trim().length() == 0)	{
								String	errTxt = getResources().getString(R.string.invalid_qty_view);
								newQty.setError(errTxt);
								hasErrors = true;
							}	else	{
								// Text that cannot be parsed becomes 0 and gets the zero error;
								// with 10 received, entering 12 gets the invalid_qty_more error
								// instead.
								double newQtyValue = 	StringUtil.getDoubleValue(newQty.getText().toString(), 0d);
								if (newQtyValue <= 0d)	{
									String txt = getResources().getString(R.string.invalid_qty_zero);
									ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
									SpannableStringBuilder ssbuilder = new SpannableStringBuilder(txt);
									// The span colours the whole error message red.
									ssbuilder.setSpan(fgcspan, 0, txt.length(), 0);
									newQty.setError(ssbuilder);
									hasErrors = true;
								}	else if (newQtyValue > 0 && stockReceival.getStockReceivalDTO().getReceivedQty() < newQtyValue)	{
									String txt = getResources().getString(R.string.invalid_qty_more);
									ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
									SpannableStringBuilder ssbuilder = new SpannableStringBuilder(txt);
									ssbuilder.setSpan(fgcspan, 0, txt.length(), 0);
									newQty.setError(ssbuilder);
									hasErrors = true;
								}
							}
						}
					}
						
					if (!hasErrors)	{
						// Filled default forms are saved and attached to the receival only when at
						// least one exists.
						if (defaultFilledFormList != null && defaultFilledFormList.size() > 0)	{
							saveForms(defaultFilledFormList);
							stockReceival.setDefaultFilledFormList(defaultFilledFormList);
						}
						stockReceival.getStockReceivalDTO().setComment(newComment.getText().toString());
						// For statuses other than accepted, the quantity is not validated;
						// whatever the field holds is sent, or 0 when it is blank or cannot be
						// parsed.
						double newQtyValue = StringUtil.getDoubleValue(newQty.getText().toString(), 0d);
						stockReceival.getStockReceivalDTO().setAcceptedQty(newQtyValue);
						updateStockReceival(stockReceival);
					}
				}});
			createFooter();
		}
	}
	
	/**
	 * Sends a QUERY_GET_WORKORDER_FORMS request with a progress dialog; on success, its result
	 * sets workOrderForms in updateFields.
	 */
	public	void getStockReceivalForms() {
		BaseQueryRequestDTO queryParams = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryParams.addAttribute("formHolderType", 27);
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(true);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(queryParams);
	}
		
	/**
	 * Rebuilds the custom-properties table from workOrderForms, rendering only default forms whose
	 * holder ref id is 0.
	 */
	public	void updateDefaultForms() {
		// With no receival there are no stored forms, so earlier empty forms are dropped before
		// new ones are added.
		if (this.stockReceival == null)	{
			this.defaultFilledFormList.clear();
		}
		
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null)	{
			// Clearing first keeps repeated calls from stacking duplicate rows in the table.
			this.customPropertiesTableLayout.removeAllViews();
			// Builds the form and field maps before any form is rendered.
			this.generateFormAndFieldMaps();
			if (this.workOrderForms != null)	{
				for (ParcelableMobiForm mobiForm:this.workOrderForms)	{
					if (mobiForm.isDefaultFlag() && mobiForm.getHolderRefId() == 0)	{
						// When the receival carries filled forms, only the first one whose form id
						// matches is rendered, and a default form with no match is skipped.
						if (this.stockReceival != null && this.stockReceival.getDefaultFilledFormList() != null)	{
							for (ParcelableFilledForm filledForm:this.stockReceival.getDefaultFilledFormList())	{
								if (filledForm.getFormId() == mobiForm.getId())	{
									this.createForm(filledForm, customPropertiesTableLayout, "", this);
									break;
								}
							}
						}	else	{
							// Otherwise a fresh empty form is created, kept in
							// defaultFilledFormList so the save handler can save it, and rendered.
							ParcelableFilledForm filledForm = mobiForm.createEmptyFilledForm();
							this.defaultFilledFormList.add(filledForm);
							this.createForm(filledForm, customPropertiesTableLayout, "", this);
						}							
					}
				}
			}
		}
	}
}
