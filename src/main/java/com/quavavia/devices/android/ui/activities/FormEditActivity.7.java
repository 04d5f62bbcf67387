package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for editing a filled form, where product and sub-form fields appear as rows with edit,
 * delete and add actions.
 */
public class FormEditActivity extends BaseActivity
{
    private static final String MOBI_DEBUG_TAG = "MobiDebug";

    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;
    private TableLayout tableLayout = null;
    private ParcelableFilledForm filledForm = null;
    private HashMap<String, String> hiddenFields = new HashMap<String, String>();
    private ParcelableFilledField filledProductField;
    private String superFieldKey;
    private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
    private long formId = 0;
    private String addClickParamName = null;
    private ImageView addButtonPerformClick = null;
    private Map<String, String> fieldParamRealValueMap = new HashMap<String, String> ();
    /**
     * Required sub-form fields still without a filled product, keyed by form field id with the
     * field name as value. Filled rows remove their entry and empty required rows add it.
     */
    private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();

    /**
     * Builds the row for a product / sub-form field. The row itself goes into the activity's
     * table, the optional "add" row goes into the given table layout.
     */
    public void createProductRow(final String fieldKey, final TableLayout tableLayout2,
                                 final ParcelableFilledField field, final ParcelableMobiField mobiField)
    {
        TableRow productRow = new TableRow(this);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams.setMargins(10, 10, 2, 10);
        productRow.setWeightSum(1f);
        productRow.setLayoutParams(tableRowParams);
        final ParcelableFormFilledProduct filledProduct = field.getFilledProduct();
        TextView textView;
        final View.OnClickListener editListener;
        final View.OnClickListener deleteListener;

        // A missing option never equals "1", so adding stays allowed unless the option is
        // explicitly "1".
        boolean cannotAddOnDevice = "1".equalsIgnoreCase(mobiField.getOption("cannotAddOnDevice"));
        // This is compared against this field's index, so only the highest-indexed entry shows an
        // add row.
        int maxProductIndex =  getMaxProductIndex(field);
        // creating the name of the product here
        if (filledProduct != null)
        {
            int index = field.getIndex();
            textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.35f));
            // Append index to the mobi field name
            final String dlgLabel = (mobiField.getRepeatType() == 1) ? mobiField.getName() : (mobiField.getName() + " " + (index+1));
            textView.setText(dlgLabel);
            productRow.addView(textView);

            // A filled field is no longer missing, even if it is required.
            requiredSubFormIdList.remove(mobiField.getFormFieldId());

            addFilledProductFieldToHiddenFields(filledProduct, fieldKey, field.getFilledSubForm());

            String valueText = getFilledProductValueText(filledProduct);
            textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
            // The value text is cut to 30 characters to fit the 0.5 weight column.
            textView.setText(StringUtil.shortenString(valueText, 30));
            productRow.addView(textView);

            ImageView editImage = new ImageView(this);
            editImage.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            TableRow.LayoutParams imageParam = getImageLayoutParamsProduct();
            editImage.setLayoutParams(imageParam);

            editListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent productIntent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                    productIntent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                    productIntent.putExtra("fieldKey", fieldKey);
                    productIntent.putExtra("name", mobiField.getName());
                    productIntent.putExtra("mobiField", mobiField);

                    // The work order's customer wins over the customer field. If neither is set,
                    // no customerId extra is sent.
                    if(workOrder != null && workOrder.getCustomer() != null)
                    {
                        productIntent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                    }
                    else if(customer != null)
                    {
                        productIntent.putExtra("customerId", customer.getCustomerId());
                    }

                    productIntent.putExtra("filledProduct", filledProduct);
                    ParcelableFilledForm filledSubForm = field.getFilledSubForm();

                    // If no filled sub-form exists yet, an empty one is built from the field's
                    // sub-form. If the field has neither, the extra is null.
                    if (filledSubForm == null && mobiField.getSubForm() != null)
                        filledSubForm = mobiField.getSubForm().createEmptyFilledForm();

                    productIntent.putExtra("filledProductFilledForm", filledSubForm);

                    // filledProductField must be set before the transition call and the launch.
                    filledProductField = field;
                    updatFilledFormsBeforeTransitionToSubForm();

                    // All three launch paths use request code 1959, so a result cannot tell them
                    // apart by code. The field being worked on is held in filledProductField
                    // instead.
                    startActivityForResult(productIntent, 1959);
                }
            };
            editImage.setOnClickListener(editListener);

            final ImageView deleteImage = new ImageView(this);
            deleteImage.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
            imageParam = getImageLayoutParamsProduct();
            deleteImage.setLayoutParams(imageParam);
            deleteListener = new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Cuts the trailing "i<index>" off the key. For example, "12_34i2" with index
                    // 2 becomes "12_34". If the mark is not found, or is at position 0, an empty
                    // string is passed instead.
                    int markIndex = fieldKey.lastIndexOf("i" + field.getIndex());

                    String fieldKeyWithoutMarkIndex = "";
                    if (markIndex > 0) {
                        fieldKeyWithoutMarkIndex = fieldKey.substring(0, markIndex);
                    }

                    // This removes the field together with its entries in productHiddenFields
                    // under the trimmed key, then refreshes the fields.
                    filledForm.removeFilledField(field, productHiddenFields, fieldKeyWithoutMarkIndex);

                    updateFields();
                }
            };
            deleteImage.setOnClickListener(deleteListener);
            
            final ImageView menuImage = new ImageView(this);
            menuImage.setImageDrawable(getResources().getDrawable(getDrawableId("menu_selector", R.drawable.action_menu_grey)));
            getImageLayoutParamsProduct();
            menuImage.setLayoutParams(imageParam);
            menuImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                   showMenuDialog(editListener, deleteListener, menuImage, dlgLabel);
                }
            });
            // Only the menu icon is placed in the row. Edit and delete are reached through the
            // menu dialog using the listeners built above.
            productRow.addView(menuImage);

            tableLayout.addView(productRow);

            // Only the last entry of a repeating field gets an "add" row
            if (!(cannotAddOnDevice || mobiField.isReadOnlyOnDevice()) && (mobiField.getRepeatType() != 1) && (field.getIndex() == maxProductIndex))
            {
                // A field of repeat type 1, a read-only field, or a field with cannotAddOnDevice
                // never gets this row once it is filled.
                TableRow addRow = new TableRow(this);
                TableLayout.LayoutParams tableRowParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableRowParam.setMargins(10, 10, 2, 10);
                addRow.setWeightSum(1f);
                addRow.setLayoutParams(tableRowParam);

                TextView nameText = new TextView(this);
                nameText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                nameText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(nameText);

                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                imageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // The new empty field, at index + 1, is added to filledForm before the
                        // capture screen opens, so it already exists when the screen returns.
                        ParcelableFilledField newField = field.createEmptyFilledField(field.getIndex() + 1);
                        filledForm.addFilledField(newField);

                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("formId", formId);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());

                        String newFieldKey = fieldKey;
                        // Moves the key to the next index by replacing its trailing digits, so
                        // "34i9" with index 9 becomes "34i10". A key that does not end with the
                        // index is reused unchanged.
                        if ( fieldKey.endsWith("" + field.getIndex())) {
                            newFieldKey = fieldKey.substring(0, fieldKey.length() - ("" + field.getIndex()).length()) + (field.getIndex()+1);
                        }

                        if(workOrder != null && workOrder.getCustomer() != null)
                        {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        }
                        else if(customer != null)
                        {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }

                        intent.putExtra("fieldKey", newFieldKey);
                        // The new key is entered in hiddenFields with "0" before launching.
                        hiddenFields.put(newFieldKey, "0");
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);

                        intent.putExtra("fIndex", newField.getIndex());

                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null)
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();

                        intent.putExtra("filledProductFilledForm", filledSubForm);

                        filledProductField = newField;
                        updatFilledFormsBeforeTransitionToSubForm();

                        startActivityForResult(intent, 1959);
                        
                    }                
                });

                addRow.addView(imageView);
                TextView sText = new TextView(this);
                sText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                sText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(sText);
              
                tableLayout2.addView(addRow);
            }
        }
        else
        {
            // An empty required field is recorded here. A second empty row for the same form field
            // id overwrites the name.
            if(mobiField.isRequired())
            {
                requiredSubFormIdList.put(mobiField.getFormFieldId(),
                        mobiField.getName());
            }
            textView = new TextView(this);
            int index = field.getIndex();
            textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
            String text = (mobiField.getRepeatType() == 1) ? mobiField.getName() : (mobiField.getName() + " " + (index+1));
            textView.setText(text);
            productRow.addView(textView);
            tableLayout.addView(productRow);

            // An empty field gets an add row regardless of its repeat type or index.
            if (!(cannotAddOnDevice || mobiField.isReadOnlyOnDevice()))
            {
                TableRow addRow = new TableRow(this);
                TableLayout.LayoutParams tableRowParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableRowParam.setMargins(10, 10, 2, 10);
                addRow.setWeightSum(1f);
                addRow.setLayoutParams(tableRowParam);

                TextView nameText = new TextView(this);
                nameText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                nameText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(nameText);

                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                imageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                        // Unlike the add row for a filled field, this reuses the field's own key
                        // and index and adds no new field. filledProduct is null here.
                        intent.putExtra("fieldKey", fieldKey);
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);
                        intent.putExtra("filledProduct", filledProduct);

                        if(workOrder != null && workOrder.getCustomer() != null)
                        {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        }
                        else if(customer != null)
                        {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }

                        filledProductField = field;
                        intent.putExtra("fIndex", field.getIndex());

                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null)
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();

                        intent.putExtra("filledProductFilledForm", filledSubForm);

                        updatFilledFormsBeforeTransitionToSubForm();

                        Log.e(MOBI_DEBUG_TAG, " before product view the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
                        startActivityForResult(intent, 1959);
                    }
                });

                // Remember the add button that has to be clicked programmatically
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field)))
                {
                    // Only add buttons of empty fields can be selected here. When no key matches,
                    // the previously stored button is kept.
                    addButtonPerformClick = imageView;
                }

                addRow.addView(imageView);
                TextView sText = new TextView(this);
                sText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                sText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(sText);

                tableLayout2.addView(addRow);
            }
        }
    }

    /**
     * Searches superForm's sub-forms depth first for a copy of filledForm and adds subField to it
     * under superFieldKey. The return ends only the current level of recursion, so outer levels
     * still scan their remaining fields. A null field list does nothing.
     */
    private void updateSuperFilledForm(ParcelableFilledForm superForm, ParcelableFilledField subField, String superFieldKey)
    {
        List<ParcelableFilledField> filledFieldList = superForm.getFieldList();

        if(filledFieldList != null)
        {
            for (ParcelableFilledField field : filledFieldList)
            {
                if(field.getFilledSubForm() != null)
                {
                    ParcelableFilledForm filledSubForm = field.getFilledSubForm();

                    // The identity check skips filledForm itself. Only another instance with the
                    // same form id and filled form id counts as a match.
                    if(filledForm != filledSubForm &&
                            filledSubForm.getFormId() == filledForm.getFormId() &&
                            filledSubForm.getFilledFormId() == filledForm.getFilledFormId())
                    {
                        filledSubForm.addFilledField(subField, superFieldKey);

                        return;
                    }
                    else
                    {
                        updateSuperFilledForm(filledSubForm, subField, superFieldKey);
                    }
                }
            }
        }
    }

    /**
     * With superFieldKey "7i0", form field id 34 and index 2, this gives "7i0_34i2". A null or
     * blank superFieldKey gives just "34i2".
     */
    private String getSuperFieldKey(ParcelableFilledField field)
    {
        if(this.superFieldKey != null && this.superFieldKey.trim().length() > 0)
        {
            return this.superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
        }
        else
        {
            return field.getFormFieldId() + "i" + field.getIndex();
        }
    }
}
