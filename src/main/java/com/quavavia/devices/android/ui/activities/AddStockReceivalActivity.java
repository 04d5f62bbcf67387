/*
 * Collects one stock receival for a product passed in through the intent, validates it and sends
 * it as an add request, then hands the stored record back to the calling screen. createUI reads
 * the product and optional warehouse extras, starts a background request for the forms attached to
 * receivals, and builds the widgets. Every background result returns through
 * updateFields(BaseQueryResultsDTO), which routes on query type. Form results fill
 * defaultFilledFormList and render its forms. The save button turns the widgets into the
 * stockReceival DTO, converting the quantity through the chosen unit of measure, and the add
 * result ends the activity with RESULT_OK.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUnitOfMeasure;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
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

public class AddStockReceivalActivity extends FormEditBaseActivity
{
	/**
	 * Empty filled forms that updateDefaultForms creates for each default form; on save they are
	 * passed through saveForms and attached to the receival.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	private EditText newComment;
	/**
	 * Built on the first save click and reused on later clicks; when the add result arrives it is
	 * replaced by the object that result carries.
	 */
	private ParcelableStockReceival stockReceival;
	private ParcelableProduct receivedProduct;
	private ParcelableWarehouse warehouse;

	private EditText supplierName;
	private TextView productName;
	private EditText receivedQty;
	private Spinner receivedUom;
	private Spinner receivedStatus;
	private TableRow receivedUomRow;

	/**
	 * Receival status labels; the status spinner gives the label at position i the id i+1, so
	 * these map to ids 1 and 2.
	 */
	private int[] invoiceStatusStringArray = {R.string.receival_status_1, R.string.receival_status_2};

	@Override
	public void createUI()
	{
		layoutId = R.layout.add_stock_receival;
		setContentView(layoutId);

		// Both extras are optional here, but updateFields() reads receivedProduct without a check,
		// so callers must supply it.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			if(extras.containsKey("receivedProduct"))
				receivedProduct = extras.getParcelable("receivedProduct");
			
			if(extras.containsKey("warehouse"))
				warehouse = extras.getParcelable("warehouse");
		}

		useNaturalOrientation = true;

		// The forms request is started only while workOrderForms is still null; its result comes
		// back later through updateFields(BaseQueryResultsDTO) and is rendered by
		// updateDefaultForms into the table this layout provides.
		if(workOrderForms == null)
			getStockReceivalForms();

		// queryResult is inherited state; for QUERY_NONE, or for any query type this class does
		// not handle, the call ends in updateFields() and builds the widgets.
		updateFields(queryResult);
	}

	protected void addStockReceival(ParcelableStockReceival pStockReceival)
	{
		BaseQueryRequestDTO requestDTO = null;
		
		requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_STOCK_RECEIVAL);
		
		// The warehouse id is set only when a warehouse extra was passed; otherwise the DTO keeps
		// whatever warehouse id it already had.
		if(warehouse != null)
			pStockReceival.getStockReceivalDTO().setWarehouseId(warehouse.getWarehouseId());
		
		requestDTO.addAttribute("stockReceival", pStockReceival);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(requestDTO);

	}

	@Override
	public void updateFields(BaseQueryResultsDTO pQueryResult)
	{
		// Single entry point for results: QUERY_NONE and unhandled types rebuild the widgets, the
		// add result closes the screen, and the forms result renders the default forms.
		if(pQueryResult.getQueryType() == QueryTypeEnum.QUERY_NONE)
			updateFields();
		else if(pQueryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_STOCK_RECEIVAL)
		{
			// The object returned by the add request goes back to the caller under
			// "stockReceival", together with the BACKTO_RESULT flag, and the activity then
			// finishes.
			stockReceival = (ParcelableStockReceival)((ObjectQueryResultsDTO)pQueryResult).getObj();

			Intent data = new Intent();
			data.putExtra("BACKTO_RESULT", true);
			data.putExtra("stockReceival", stockReceival);
			setResult(Activity.RESULT_OK, data );
			finish();
		}
		else if(pQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS)
		{
			if(pQueryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
			{
				// A failed forms lookup only shows a toast; the receival can still be saved, with
				// no default forms attached because the list stays empty.
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO)pQueryResult).getList();

				if(workOrderForms != null)
					updateDefaultForms();
			}
			else
			{
				showToast(Toast.LENGTH_SHORT, (getResources().getString(R.string.get_customer_forms_failed)));
			}
		}
		else
			updateFields();
	}

	@Override
	public void updateFields() 
	{
		supplierName = (EditText)findViewById((R.id.supplier_name));
		productName = (TextView)findViewById((R.id.product_name));
		receivedQty = (EditText)findViewById((R.id.received_qty));
		receivedUom = (Spinner)findViewById((R.id.received_uom));
		receivedStatus = (Spinner)findViewById((R.id.receival_status));
		newComment = (EditText)findViewById(R.id.new_comment);
		receivedUomRow = (TableRow)findViewById((R.id.received_uom_row));
		
		// Decimal and signed input, so negative and fractional quantities can be typed; the save
		// handler rejects only empty text and zero.
		receivedQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productName.setText(receivedProduct.getName());
		
		// The unit row is shown only when the product has units; with none, the save handler
		// stores the typed quantity as is, with no multiplier applied.
		if(receivedProduct.getUnitOfMeasureList() != null && receivedProduct.getUnitOfMeasureList().size() > 0)
		{
			receivedUomRow.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			for(ParcelableUnitOfMeasure uom : receivedProduct.getUnitOfMeasureList())
			{
				// Each spinner entry keeps the unit id, which the save handler matches back to the
				// unit; the label shows the unit name followed by its multiplier in parentheses.
				adapter.add(new AdapterItem(uom.getUnitOfMeasureId(), uom.getName() + " (" + uom.getMultiplier() + ") "));
			}

			receivedUom.setAdapter(adapter);
		}
		else
		{
			receivedUomRow.setVisibility(View.GONE);
		}
		receivedQty.setText("");

		if(receivedProduct != null )
		{
			productName.setText(receivedProduct.getName());
		}

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for( int i = 0; i < invoiceStatusStringArray.length; i++)
		{
			adapter.add(new AdapterItem((i+1), getResources().getString(invoiceStatusStringArray[i])));
		}

		receivedStatus.setAdapter(adapter);
		// Position 1 preselects the second status, whose id is 2.
		receivedStatus.setSelection(1);

		// Footer
		footerItems = new FooterItem[2];

		// Two footer buttons: cancel goes back without sending anything, and save validates the
		// input and submits it.
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.ok_selector), R.string.icon_text_save, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean errored = false;

				// The same stockReceival object is reused across clicks, so values set by an
				// earlier rejected click stay on its DTO.
				if(stockReceival == null)
				{	
					stockReceival = new ParcelableStockReceival();
				}

				// Status and product fields are written before validation, so they are already on
				// the DTO even when the quantity is rejected.
				AdapterItem item = (AdapterItem) receivedStatus.getSelectedItem();

				if(item != null)
					stockReceival.getStockReceivalDTO().setStockReceivalStatusId((int)item.getId());

				stockReceival.getStockReceivalDTO().setProductId(receivedProduct.getProductId());
				stockReceival.getStockReceivalDTO().setProductName(receivedProduct.getName());
				stockReceival.getStockReceivalDTO().setProductApiName(receivedProduct.getApiName());
				stockReceival.getStockReceivalDTO().setComment(newComment.getText().toString());
				stockReceival.getStockReceivalDTO().setSupplierName(supplierName.getText().toString());

				// qty holds the quantity in the chosen unit until the unit loop multiplies it into
				// base units.
				double receivedQtyValue = StringUtil.getDoubleValue(receivedQty.getText().toString(), 0);
				double qty = receivedQtyValue;
				// Empty or blank input marks the field with invalid_qty_view; non-empty text that
				// parses to zero (0 is also the fallback passed to getDoubleValue) gets a red
				// invalid_qty_zero error instead.
				if(receivedQty.getText().toString() == null || receivedQty.getText().toString().trim().length() == 0)
				{
					String errorText = getResources().getString(R.string.invalid_qty_view);
					receivedQty.setError(errorText);
					errored = true;
				}
				else
				{
					receivedQtyValue = StringUtil.getDoubleValue(receivedQty.getText().toString(), 0);
					if(receivedQtyValue == 0)
					{
						String errorText = getResources().getString(R.string.invalid_qty_zero);
						ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
						SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText);
						ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0);
						receivedQty.setError(ssbuilder);
						errored = true;
					}
				}

				// Nothing is sent while either error is set; the user corrects the field and
				// clicks save again.
				if(errored == false)
				{
					if(receivedProduct.getUnitOfMeasureList() != null && receivedProduct.getUnitOfMeasureList().size() > 0)
					{
						AdapterItem selectedUOM = (AdapterItem) receivedUom.getSelectedItem();
						if(selectedUOM != null)
						{
							for(ParcelableUnitOfMeasure uom : receivedProduct.getUnitOfMeasureList())
							{
								// Matches on the unit id taken from the spinner item; if no unit
								// matches, qty stays unconverted and no unit fields are set.
								if(uom.getUnitOfMeasureId() == selectedUOM.getId())
								{
									stockReceival.getStockReceivalDTO().setReceivedUomId(uom.getUnitOfMeasureId());
									stockReceival.getStockReceivalDTO().setReceivedUomQty(qty);
									stockReceival.getStockReceivalDTO().setReceivedUomName(uom.getName());
									stockReceival.getStockReceivalDTO().setReceivedMultiplier(uom.getMultiplier());
									
									// The accepted unit fields mirror the received ones only when
									// the chosen status equals the accepted status id; the
									// base-unit accepted quantity below is set for every status.
									if(stockReceival.getStockReceivalDTO().getStockReceivalStatusId() == StockReceivalStatusTypeBO.ACCEPTED.getId())
									{
										stockReceival.getStockReceivalDTO().setAcceptedUomId(uom.getUnitOfMeasureId());
										stockReceival.getStockReceivalDTO().setAcceptedUomQty(qty);
										stockReceival.getStockReceivalDTO().setAcceptedUomName(uom.getName());
										stockReceival.getStockReceivalDTO().setAcceptedMultiplier(uom.getMultiplier());
									}
									// Converts to base units after the unit fields are stored,
									// e.g. 3 received in a unit with multiplier 12 stores
									// receivedUomQty 3 and receivedQty 36.
									qty *= uom.getMultiplier();
									break;
								}
							}
						}
					}
					
					// Both quantities get the same base-unit value, whatever status was chosen.
					stockReceival.getStockReceivalDTO().setReceivedQty(qty);
					stockReceival.getStockReceivalDTO().setAcceptedQty(qty);

					// With no default forms this step is skipped; otherwise the forms go through
					// saveForms first and are then attached to the receival.
					if(defaultFilledFormList != null && defaultFilledFormList.size() > 0)
					{
						saveForms(defaultFilledFormList);
						stockReceival.setDefaultFilledFormList(defaultFilledFormList);
					}

					// The request runs in the background; its result arrives in
					// updateFields(BaseQueryResultsDTO) as QUERY_ADD_STOCK_RECEIVAL.
					addStockReceival(stockReceival);
				}
			}
		});

		createFooter();
	}

	public void getStockReceivalForms()
	{
		BaseQueryRequestDTO requestDTO = null;

		requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// Asks for the forms of holder type 27, with a progress dialog and with error processing
		// switched off on the task; a failed status that reaches updateFields shows a toast.
		requestDTO.addAttribute("formHolderType", 27);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(false);
		asyncTask.execute(requestDTO);
	}

	public void updateDefaultForms()
	{
		// The list is cleared only while no receival exists yet; once one does, forms from an
		// earlier call stay in the list and new ones are added after them.
		if(stockReceival == null)
			defaultFilledFormList.clear();
		
		// Nothing is rendered or added if the layout lacks the custom-properties table.
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if(customPropertiesTableLayout != null)
		{
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();

			if(workOrderForms != null)
			{
				for(ParcelableMobiForm mobiFormWithFields : workOrderForms)
				{
					// Only default forms with holder reference 0 are used; each gets a new empty
					// filled form that is both kept for saving and rendered into the table.
					if(mobiFormWithFields.isDefaultFlag() && mobiFormWithFields.getHolderRefId() == 0)
					{
						ParcelableFilledForm filledForm = mobiFormWithFields.createEmptyFilledForm();
						defaultFilledFormList.add(filledForm);
						
						createForm(filledForm, customPropertiesTableLayout, "", this);
					}
				}
			}
		}
	}
}
