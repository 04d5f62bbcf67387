/*
 * Lets the user send a quantity of one product, read from the "product" intent extra, to a client
 * chosen from the master client's sub-clients or the master client itself, together with any
 * default forms. createUI loads the layout and product, asks for the form definitions only when
 * none are loaded, then passes queryResult through updateFields(dto). That dispatcher either
 * builds the UI, turns a forms result into rendered default forms, or hands a finished transfer
 * back to the caller with RESULT_OK. The footer's save button checks the quantity, converts it
 * through the chosen unit of measure, fills the transfer and sends a QUERY_TRANSFER_STOCK request
 * on a BaseAsyncTask.
 */
package com.quavavia.devices.android.ui.activities;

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

import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUnitOfMeasure;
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

public class TransferStockActivity extends FormEditBaseActivity
{
   // data transfer
   private ParcelableProduct product;
   /**
    * Created on the first save and reused on later saves; the object in the QUERY_TRANSFER_STOCK
    * result replaces it before it is returned to the calling activity.
    */
   private ParcelableStockTransfer stockTransfer;

   /**
    * Holds one empty filled form per default form; updateDefaultForms clears it only while no
    * transfer exists, and it is attached to the transfer only when non-empty.
    */
   private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

   // edit fields
   private TextView productName;
   private EditText sendQty;
   private Spinner toClientSpinner;
   private Spinner sendUom;
   private EditText newComment;
   private TableRow uomRow;

   private int[] invoiceStatusStringArray = { R.string.receival_status_1, R.string.receival_status_2,
         R.string.receival_status_3 };

   @Override
   public void createUI()
   {
      layoutId = R.layout.transfer_stock;
      setContentView(layoutId);
      Bundle bundle = getIntent().getExtras();
      // The product's name, ids, units of measure and stock quantity feed updateFields and the
      // save handler.
      if (bundle.containsKey("product"))
      {
         product = bundle.getParcelable("product");
      }

      useNaturalOrientation = true;

      // load the forms only when none are present yet
      if (workOrderForms == null)
      {
         // workOrderForms is set from the forms result in updateFields, so an already loaded set
         // of forms is kept and no second request is made.
         this.getStockTransferForms();
      }

      // queryResult goes through the same dispatcher as async results, so its query type decides
      // whether the UI is simply built or a result is processed.
      this.updateFields(queryResult);

   }

   /**
    * Wraps the transfer in a QUERY_TRANSFER_STOCK request under the "transferStock" attribute and
    * runs it on a task bound to this activity; unlike the forms request, no progress or error
    * flags are set here.
    */
   protected void stockTransfer(ParcelableStockTransfer itemToUpdate)
   {
      BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_TRANSFER_STOCK);
      reqDTO.addAttribute("transferStock", itemToUpdate);

      BaseAsyncTask task = new BaseAsyncTask(this);

      task.execute(reqDTO);
   }

   // handles the results of the asynchronous queries
   public void updateFields(BaseQueryResultsDTO dto)
   {

      // update some UI fields, process data, etc. based on results
      if (dto.getQueryType() == QueryTypeEnum.QUERY_NONE)
      {
         this.updateFields();
      }
      // check for a certain queryType
      else if (dto.getQueryType() == QueryTypeEnum.QUERY_TRANSFER_STOCK)
      {
         // The returned object becomes the local transfer and goes back as the "stockTransfer"
         // extra, with "BACKTO_RESULT" true, so the caller can read what was saved.
         ParcelableStockTransfer myItem = (ParcelableStockTransfer) ((ObjectQueryResultsDTO) dto).getObj();
         stockTransfer = myItem;
         Intent returnIntent = new Intent();
         returnIntent.putExtra("BACKTO_RESULT", true);
         returnIntent.putExtra("stockTransfer", stockTransfer);
         this.setResult(RESULT_OK, returnIntent);
         finish(); // jump back to the previous activity with the OK parameter
                   // in result code

      }
      else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS)
      {
         // On failure only a toast is shown and any earlier workOrderForms value stays in place.
         if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
         {
            workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) dto).getList();
            if (workOrderForms != null)
            {
               // Default forms are rebuilt only when the result carried a list.
               updateDefaultForms();
            }
         }
         else
         {
            showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.get_customer_forms_failed));
         }
      }
      else
      {
         this.updateFields();
      }
   }

   /**
    * Looks up the views, fills both spinners and the product name, and rebuilds the two footer
    * items; each call replaces footerItems and installs a new save handler before createFooter
    * renders them.
    */
   public void updateFields()
   {

      // locate the UI objects
      productName = (TextView) findViewById(R.id.product_name);
      sendQty = (EditText) findViewById(R.id.send_qty);
      sendUom = (Spinner) findViewById(R.id.send_uom);
      toClientSpinner = (Spinner) findViewById(R.id.send_to_client);
      newComment = (EditText) findViewById(R.id.new_comment);

      uomRow = (TableRow) findViewById(R.id.send_uom_row);

      // Signed decimal input lets values such as 2.5 or -3 be typed; the stock comparison in the
      // save handler applies only to positive quantities.
      sendQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
     

      // populate the UOM spinner
      if((product.getUnitOfMeasureList() != null) && (product.getUnitOfMeasureList().size() > 0))
      {
         // The unit row is shown only when the product has units, and each entry keeps the unit id
         // for matching at save time; a unit named Box with multiplier 12 shows as "Box (12) ".
         uomRow.setVisibility(View.VISIBLE);
         ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         for (ParcelableUnitOfMeasure myUOM : product.getUnitOfMeasureList())
         {
            adapter.add(new AdapterItem(myUOM.getUnitOfMeasureId(), myUOM.getName()+ " (" + myUOM.getMultiplier() + ") "));
         }
   
         sendUom.setAdapter(adapter);
      }
      else
      {
         uomRow.setVisibility(View.GONE);
      }
      // populate the client Spinner
      MobiWorkAndroidApplication myApp = (MobiWorkAndroidApplication) this.getApplication();
      // Sub-clients are added in list order and the master client last; with no master client or
      // an empty sub-client list the spinner gets no adapter, so the save handler finds no
      // selection and leaves the destination unset.
      if (myApp.getMasterClientDTO() != null)
      {
         List<IdNameDTO> clientList = myApp.getMasterClientDTO().getSubClientList();
         if ((clientList != null) && (clientList.size() > 0))
         {

            ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (IdNameDTO clientItem : clientList)
            {
               adapter.add(new AdapterItem(clientItem.getId(), clientItem.getName()));
            }
            // also add the master client to the list
            adapter.add(new AdapterItem(myApp.getMasterClientDTO().getMasterClientId(), myApp.getMasterClientDTO().getMasterClientName()));
            toClientSpinner.setAdapter(adapter);
         }
      }

      if (product != null)
      {
         productName.setText(product.getName());
       
      }

      // Load footer icons array with menu options
      footerItems = new FooterItem[2];
      // First item in footer icon array is Back option
      footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel,
            OnClickListenerUtil.createBackViewOnClickListener(this));

      // Second item in footer icon array is Save option
      footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.ok_selector), R.string.icon_text_save, new View.OnClickListener()
      {
         public void onClick(View view)
         {
            // Any failed check sets this flag so that nothing is sent and the errors stay on the
            // quantity field.
            boolean hasErrors = false;
            if (stockTransfer == null)
            {
               stockTransfer = new ParcelableStockTransfer();
            }
            stockTransfer.setProductApiName(product.getApiName());
            stockTransfer.setProductId(product.getProductId());
            stockTransfer.setProductName(product.getName());
            stockTransfer.setComment(newComment.getText().toString());
            double qty = 0;
            String qtyStr = sendQty.getText().toString();
            // Empty or blank text is rejected before parsing, so no request is made.
            if((qtyStr == null) || (qtyStr.trim().length() == 0))
            {
               String message = getResources().getString(R.string.invalid_qty_view);
               sendQty.setError(message);
               hasErrors = true;
            }
            else
            {
               // Parsed with a default of 0, and any value that ends up as 0 is caught by the zero
               // check below.
               qty = StringUtil.getDoubleValue(sendQty.getText().toString(), 0);
               // handle UOM
               if((product.getUnitOfMeasureList() != null) && (product.getUnitOfMeasureList().size() > 0))
               {
                  // The selected unit id is matched against the product's units; on a match the
                  // entered amount and unit details are stored and qty is converted to base units,
                  // so 3 with multiplier 12 becomes 36, while with no match qty stays as typed and
                  // the unit fields are left unchanged.
                  AdapterItem selUOMAdapterItem = (AdapterItem)sendUom.getSelectedItem();
                  
                  if (selUOMAdapterItem != null)
                  {
                     for (ParcelableUnitOfMeasure myUOM : product.getUnitOfMeasureList())
                     {
                        if(myUOM.getUnitOfMeasureId() == selUOMAdapterItem.getId())
                        {
                           stockTransfer.setUomId(myUOM.getUnitOfMeasureId());
                           stockTransfer.setUomQty(qty);
                           stockTransfer.setUomName(myUOM.getName());
                           stockTransfer.setMultiplier(myUOM.getMultiplier());
                           qty *= myUOM.getMultiplier();
                           break;
                        }
                     }
                  
                  } // END if (selUOMAdapterItem != null)
               }
               // Checked after conversion, so the comparison uses base units.
               if (qty == 0)
               {
                  String message = getResources().getString(R.string.invalid_qty_zero);
   
                  // Set the error message as indicator
                  ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                  SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                  ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                  sendQty.setError(ssbuilder);
                  hasErrors = true;
               }
               else if((qty > 0) && (qty > product.getQty()))
               {
                  String message = getResources().getString(R.string.invalid_qty_more);
   
                  // Set the error message as indicator
                  ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                  SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                  ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
   
                  sendQty.setError(ssbuilder);
                  
                  hasErrors = true;
               }
            }
            
            // The destination and base-unit quantity are set only after every check passes.
            if(!hasErrors)
            {
               // handle toClient Spinner
               AdapterItem selClientAdapterItem = (AdapterItem)toClientSpinner.getSelectedItem();
                  
               if (selClientAdapterItem != null)
               {
                  stockTransfer.setToClientId(selClientAdapterItem.getId());
                  stockTransfer.setToClientName(selClientAdapterItem.getName());
               }
               
               stockTransfer.setQty(qty);

               if ((defaultFilledFormList != null) && (defaultFilledFormList.size() > 0))
               {
                  // saving the filledForms
                  saveForms(defaultFilledFormList);
                  stockTransfer.setDefaultFilledFormList(defaultFilledFormList);
               }
               stockTransfer(stockTransfer);
            }
         } // public void onClick(View view)
      }); // new View.OnClickListener()
      createFooter();
   }

   /**
    * Requests the form definitions for holder type 26 with a progress dialog shown; the answer is
    * handled in the QUERY_GET_WORKORDER_FORMS branch of updateFields.
    */
   public void getStockTransferForms()
   {

      BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
      reqDTO.addAttribute("formHolderType", 26);
      BaseAsyncTask task = new BaseAsyncTask(this);
      task.setShowProgressDialog(true);
      task.setProcessError(false);
      task.execute(reqDTO);
   }

   public void updateDefaultForms()
   {

      // While a transfer exists the list is not cleared, so forms already collected are kept.
      if (stockTransfer == null)
      {
         defaultFilledFormList.clear();
      }

      // If the layout has no custom-properties table, nothing is rendered and no default forms are
      // added.
      customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);

      if (customPropertiesTableLayout != null)
      {
         // rebuild the default forms
         customPropertiesTableLayout.removeAllViews();
         // The table is emptied before the form and field maps are regenerated, so repeated calls
         // rebuild it rather than stack rows.
         generateFormAndFieldMaps();

         if (workOrderForms != null)
         {
            for (ParcelableMobiForm form : workOrderForms)
            {
               // Only forms with the default flag and a holder reference id of 0 get a fresh empty
               // filled form, which is stored and rendered into the table.
               if ((form.isDefaultFlag()) && (form.getHolderRefId() == 0))
               {
                  ParcelableFilledForm newForm = form.createEmptyFilledForm();
                  defaultFilledFormList.add(newForm);

                  createForm(newForm, customPropertiesTableLayout, "", this);
               }
            }
         }
      }
   }

}
