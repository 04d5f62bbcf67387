package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMap;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.util.ValidationObject;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormEditActivity extends BaseActivity {
    private String parentKey;
    
    private String superFieldKey;
    private String superFilledFormAppKey;
    
    private HashMap<String, View> customFields = new HashMap<String, View>();
    private HashMap<String, EditText> otherFieldMap = new HashMap<String, EditText>();
    
    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    
    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    
    private HashMap<String, String> hiddenFields = new HashMap<String, String>();
    private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
    
    final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
    
    private Set<String> removeKeySet = new HashSet<String>();
    
    private Map<String, String> requiredFieldMap = new HashMap<String, String>();    
    private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
    private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();
    private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<String, ParcelableMobiField>();
    private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
    
    private Map<String, String> parentValueUsedMap = new HashMap<String, String>();
    private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();
    private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<String, ParcelableFormFilledProduct>();

    /**
     * Validates the entered field values and saves the form.
     */
    private void saveForm() {
    	Log.e("MobiDebug", " in saveForm() ");
    	// Collects field key to string value. Later puts overwrite earlier ones, so the order of
    	// the sources below decides which value wins.
    	Map<String, String> fieldMap = new HashMap<String, String>();
    	
    	AdapterItem selectItem = null;
    	boolean hasRequiredPanel = false;
    	
        // Reference comparison, not equals: the two fields name the same object only while the
        // top-level form itself is being edited. Only in that case can hasRequiredPanel become
        // true.
        if (filledForm == superFilledForm) {        	
        	ParcelableMobiForm mobiForm = this.formMap.get(filledForm.getFormId());
        	
        	if (mobiForm != null) {
	        	filledForm.setFormName(mobiForm.getName());
	        	
        		if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {
	        		// A form with at least one panel does not stop on validation errors. Every
	        		// "invalidData && !hasRequiredPanel" check below lets it through, and it is
	        		// saved anyway.
	        		hasRequiredPanel = true;
	        	}
        	}
        }
        
        StringBuilder validationMsg = new StringBuilder();
        boolean invalidData = false;
        
        // if custom fields isn't null update values in the fields
        if (customFields != null) {
        	// iterate through each custom field
        	for (String key : this.customFields.keySet()) {
        		ParcelableNameValue pair = new ParcelableNameValue();
        		pair.setName(key);
        		
        		View v = customFields.get(key);
        		
        		if (v instanceof EditText) {
	        		String value = ((EditText) v).getText().toString();
	        		
	        		fieldMap.put(key, value);
	        		
	                //add validation message
	                if(requiredFieldMap.containsKey(key) && (value==null || value.trim().length()==0) ) {
	                	invalidData = true;
	                	String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
	                	
	                	if(validationMsg!=null) {
	                		validationMsg.append("\n" + label);
	                	}
	                }

                    // Strips the last four characters to get the product field key, e.g.
                    // "item7_qty" becomes "item7". Text that does not parse gives a quantity of 0.
                    if (inlineProductFieldMap.containsKey(key) && key.contains("_qty")) {
                        String fieldKey = key.substring(0, key.length() - 4);

                        double qty = StringUtil.getDoubleValue(value, 0);
                        ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(key);
                        filledProduct.setQty(qty);
                        this.addFilledProductFieldToHiddenFields(filledProduct, fieldKey, null);

                    }
	                // The rules below run only on non-blank values, so an empty optional field
	                // never fails them.
	                if (value != null && value.trim().length() > 0 && requiredValidationMap.containsKey(key)) {
	                	List<ValidationObject> validationObjectList = requiredValidationMap.get(key);
	                	
	                		for (ValidationObject validationObject : validationObjectList) {
	                			if (validationObject == null) continue;
	                			
	                			if (validationObject.getValidationType() == 1) { // maximum length
	                				int  maxLength = validationObject.getIntValue(0);
	                				
	                				// A maximum of 0 or less turns the length check off. The
	                				// minimum check below follows the same rule.
	                				if (value.length() > maxLength && maxLength > 0) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_length) + " " + maxLength;
	            	                	
	                            		validationMsg.append("\n" + label);
	                				}
	                			} else if (validationObject.getValidationType() == 2) { // minimum length
	                				int minLength = validationObject.getIntValue(0);
	                				
	                				if (value.length() < minLength && minLength > 0) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_length) + " " + minLength;
	            	                	
	                            		validationMsg.append("\n" + label);
	                				}
	                				
	                			} else if (validationObject.getValidationType() == 3) { // maximum whole number
	                				long maxNum = validationObject.getLongValue(0);
	                				// Text that does not parse counts as 0 in the comparison, so
	                				// it can fail a positive minimum or pass any maximum of 0 or
	                				// more.
	                				if (StringUtil.getLongValue(value, 0) > maxNum) {
	                					invalidData = true;
	                					
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxNum;
	            	                	
                	                 	validationMsg.append("\n" + label);
	                				}
	                				
	                			} else if (validationObject.getValidationType() == 4) { // minimum whole number
	                				long minNum = validationObject.getLongValue(0);
	                				if (StringUtil.getLongValue(value, 0) < minNum) {
	                					invalidData = true;
	                					
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minNum;
	            	                	
                	                 	validationMsg.append("\n" + label);
	                				}
	                			} else if (validationObject.getValidationType() == 5) { // maximum decimal number
	                				double  maxValue = validationObject.getDoubleValue(0);
	                				
	                				if (StringUtil.getDoubleValue(value, 0) > maxValue) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxValue;
	            	                	
	                            		validationMsg.append("\n" + label);
	                				}
	                			} else if (validationObject.getValidationType() == 6) { // minimum decimal number
	                				double minValue = validationObject.getDoubleValue(0);
	                				
	                				if (StringUtil.getDoubleValue(value, 0) < minValue) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minValue;
	            	            
	                            		validationMsg.append("\n" + label);
	                				}
	                			} 
	                		}
	                }
	                
        		} else if (v instanceof CheckBox) {
        			CheckBox cbox = (CheckBox) v;
        			// Checkbox state is stored as "1" or "0".
        			fieldMap.put(key, cbox.isChecked() ? "1" : "0");
        		} else if(v instanceof DatePicker) {
        			DatePicker datepicker = (DatePicker) v;
        			Calendar cal = Calendar.getInstance();
        			// Both DatePicker.getMonth() and Calendar use months starting at 0, so the
        			// value passes through unchanged. The time of day comes from now but is
        			// dropped by the MM/dd/yyyy format.
        			cal.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
        			Date date = cal.getTime();
        			
        			fieldMap.put(key, format.format(date));
        		} else if (v instanceof Spinner) {
        			Spinner spinner = (Spinner) v;
        			
        			selectItem = (AdapterItem) spinner.getSelectedItem();
        			
        			Log.e("MobiDebug"," Spinner key  "+key);
        			
        			if (selectItem != null) {
        				
        				//add validation message
        				if(requiredFieldMap.containsKey(key) ) {
	        				// Id 0 counts as "nothing chosen" only for keys in
	        				// requiredFirstFieldInvalidSet. For other required spinners, id 0 is
	        				// saved by name.
	        				if(selectItem.getId()==0 && requiredFirstFieldInvalidSet.contains(key)){
	        					invalidData = true;
	        					fieldMap.put(key, "");
	        					String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
	        				
	        					if(validationMsg!=null) {
	                    		    validationMsg.append("\n" + label);
	        					}
	        					
	        				}else if (selectItem.getId()==-1) {
	        					if (this.otherFieldMap.containsKey(key)) {
	        						fieldMap.put(key, this.otherFieldMap.get(key).getText().toString());
	        					}
	        				} else {
	        					fieldMap.put(key, "" + selectItem.getName());
	        				}
        				} else {
        				    Log.e("MobiDebug"," Spinner key  "+key + " item "  + selectItem.getId()   + " name " + selectItem.getName());
	        				// For optional spinners, every id of 0 or more is saved by its name,
	        				// and any negative id falls back to the free-text entry.
	        				if (selectItem.getId() >= 0) {
	        					fieldMap.put(key, "" + selectItem.getName());
	        				} else if (this.otherFieldMap.containsKey(key)) {
	        					fieldMap.put(key, this.otherFieldMap.get(key).getText().toString());
	        				}
        				}
        				
        				// track any fields using this value 
        				if (superFilledForm != null && superFilledForm != this.filledForm) {
        					if (this.parentValueUsedMap.containsKey(key)) {
        						String value = fieldMap.get(key);
        						String fieldName = parentValueUsedMap.get(key);
        						
        						Map<String, Set<String>> valueUsedMap = this.superFilledForm.getParentValueUsedMap();
        						
        						if (valueUsedMap == null) {
        							valueUsedMap = new HashMap<String, Set<String>>();
        						}
        						
        						Set<String> valueSet;
        						
        						if (valueUsedMap.containsKey(fieldName)) {
        							valueSet = valueUsedMap.get(fieldName);
        						} else {
        							valueSet = new HashSet<String>();	
        						}
        						
        						valueSet.add(value);
        						
        						valueUsedMap.put(fieldName, valueSet);
        						
        						this.superFilledForm.setParentValueUsedMap(valueUsedMap);
        					}
        				}
        			} else {
        				// No selection at all stores an empty string, so the key is still written.
        				fieldMap.put(key, "");
        				
        				//add validation message
        				if(requiredFieldMap.containsKey(key) ) {
        					invalidData = true;
        					
        					String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
                        	
            	            if(validationMsg!=null) {
                		        validationMsg.append("\n" + label);
            	            }
            	            
        				}
        			}
        			
        		} 
        	} //end for (String key : this.customFields.keySet())
        }
        
        // First stop: UI-level errors are shown before any hidden or derived values are merged.
        // isFinishing() keeps the error from showing on a closing activity.
        if (invalidData && (!hasRequiredPanel)) {
            if (!isFinishing()) {
        		BaseQueryResultsDTO result = new BaseQueryResultsDTO();

            	result.setErrorCode(24);
            	result.setErrorDetails(validationMsg.toString());
            	
    			showError(result);
            }
    	} else {
    		// handle all field values not currently in the UI (hidden)
    		if (this.hiddenFields != null) {
	    		// Merge order is hidden fields, then product hidden fields, then
	    		// fieldParamRealValueMap. On a shared key the later source overwrites the earlier
	    		// one and any value read from the UI.
	    		for (String key : this.hiddenFields.keySet()) {
	    			fieldMap.put(key, this.hiddenFields.get(key));
	    		}
    		}
    		
    		if (this.productHiddenFields != null) {
        		for (String key : this.productHiddenFields.keySet()) {
        		    Log.e("MobiDebug", " productHiddenField  key " + key + " value " + this.productHiddenFields.get(key));
        			fieldMap.put(key, this.productHiddenFields.get(key));
        		}
    		}
    		
    		//add all parant field list.
    		if (this.fieldParamRealValueMap != null) {
    			Log.e("MobiDebug", "in saveForm() the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
    			for (String key : this.fieldParamRealValueMap.keySet()) {
	    			fieldMap.put(key, this.fieldParamRealValueMap.get(key));
	    			Log.e("MobiDebug", " fieldParamRealValueMap field key " + key + " value " + this.fieldParamRealValueMap.get(key));
	    		}
    		}
    		
			// handle updating inline forms differently
    		
			if ((this.filledForm != this.superFilledForm) && (this.filledForm != null)
					&& (this.superFilledForm != null)
					&& (this.filledForm.getFormId() == this.superFilledForm
							.getFormId())) {
				this.superFilledForm = this.filledForm;    // only update filled super form
			}
			
			
			if (this.filledForm == this.superFilledForm) {			
				if (this.superFilledForm != null) {
					fillAllFields(fieldMap, this.superFilledForm, null);
				}
				
				//add all parant field list.
				if (this.fieldParamRealValueMap != null) {
	    			Log.e("MobiDebug", "in saveForm() the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
	    			for (String key : this.fieldParamRealValueMap.keySet()) {
		    			fieldMap.put(key, this.fieldParamRealValueMap.get(key));
		    			Log.e("MobiDebug", " fieldParamRealValueMap field key " + key + " value " + this.fieldParamRealValueMap.get(key));
		    		}
	    		}
				
				// The super field key always ends up in the saved list, with "0" when nothing else
				// supplied it.
				if (superFieldKey!=null && superFieldKey.trim().length()>0 && !fieldMap.containsKey(superFieldKey)) {
				    fieldMap.put(superFieldKey, "0");	
				}
				
				final List<ParcelableNameValue> pairs = new ArrayList<ParcelableNameValue>();
				
	            for (String field : fieldMap.keySet()) {
	            	boolean add = true;
	            	
	            	// Prefix match: a field is left out if it starts with any entry, e.g. "addr"
	            	// drops "addr_city" and "address".
	            	if (this.removeKeySet.size() > 0) {
		            	add = true;
						for (String removeKey : this.removeKeySet) {
							if (field.startsWith(removeKey)) {
								add = false;
							}
						}
	            	}
	            	
					if (add) {
						ParcelableNameValue pair = new ParcelableNameValue();
						pair.setName(field);
						pair.setValue(fieldMap.get(field));
						
						pairs.add(pair);
					}
				}
	            
				// update through the action(s) 
	            this.superFilledForm.setUpdatedFieldList(pairs);
	            
	            //before transition to sub-form
	            this.updatFilledFormsBeforeTransitionToSubForm();
	            
	            //validate required fields.
	            Map<String, String> dataValueMap = this.superFilledForm.getFieldUpdateValueMap();
	            
	            // Checks the values the super form reports after its update. A required key
	            // missing from that map is not flagged, and only zero-length values fail, so
	            // whitespace passes here unlike the UI check above.
	            if (this.requiredFieldMap != null) {
	            	for (String key : this.requiredFieldMap.keySet()) {
	            		
	            		if (dataValueMap.containsKey(key)) {
	            			String value = dataValueMap.get(key);
	            			
	            			if (value == null || value.length() <= 0) {
		            			invalidData = true;
		            			String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
        	            				                		
                		        validationMsg.append("\n" + label);
			            	}
	            		}
	            	}
	            }
	            
	            //validate for number fields.
	            if ((!invalidData || hasRequiredPanel) && this.typeFieldMap != null) {
	            	for (String key : this.typeFieldMap.keySet()) {
	            		
	            		if (dataValueMap.containsKey(key)) {
	            			String value = dataValueMap.get(key);
	            			
	            			if (value != null && value.trim().length() > 0) {
		            			ParcelableMobiField mobiField = typeFieldMap.get(key);
		            			
		            			if (mobiField != null) {
		            				// Type 2 must parse as a long and type 5 as a double. Any
		            				// failure in parsing is reported as an invalid value, not
		            				// thrown.
		            				if (mobiField.getFieldTypeId() == 2) {
			            				try {
			            					Long.parseLong(value);
			            				} catch (Throwable e) {
			            					invalidData = true;
			            					
			            					String label = getResources().getString(R.string.required_field) + ":" + mobiField.getName() + " " + getResources().getString(R.string.invalid_data_value);
	        	            				                		
	                		                validationMsg.append("\n" + label);
			            				}
			            			} else if (mobiField.getFieldTypeId() == 5) {
			            				try {
			            					Double.parseDouble(value);
			            				} catch (Throwable e) {
			            					invalidData = true;
			            					
			            					String label = getResources().getString(R.string.required_field) + ":" + mobiField.getName() + " " + getResources().getString(R.string.invalid_data_value);
	        	            				                		
	                		                validationMsg.append("\n" + label);
			            				}
			            			}
		            			}
	            			}
	            		}
	            	}
	            }
            
	            
	            //validate sub-forms
	            if ((!invalidData || hasRequiredPanel) && !this.requiredSubFormIdList.isEmpty()) {
	            	// Every entry still in this map is an unfilled required sub-form, and its
	            	// value is the label shown.
	            	for (long formId : this.requiredSubFormIdList.keySet()) {	            		
            			invalidData = true;
            			
            			String label = getResources().getString(R.string.required_field) + ":" + requiredSubFormIdList.get(formId) + " " + getResources().getString(R.string.required_field_missing);
	            				                		
    	                validationMsg.append("\n" + label);
	            	}
	            }
	            
	            // Second stop: reports errors found after the merge. Nothing is written to the
	            // application when this path is taken.
	            if (invalidData && (!hasRequiredPanel)) {
        	        if (!isFinishing()) {
                		BaseQueryResultsDTO result = new BaseQueryResultsDTO();

                    	result.setErrorCode(24);
                    	result.setErrorDetails(validationMsg.toString());
                    	
            			this.showError(result);
        	        }
            	} else {
		            // built in actions taken here
		            updateWorkOrderForm(this.superFilledForm);
		            
		            final MobiWorkAndroidApplication myApplication = (MobiWorkAndroidApplication) getApplication();
		            myApplication.setFilledForm(this.getApplicationFilledFormMapKey(), this.superFilledForm);
            	}
		   } else {
			   // possibly a sub-form is selected 
			   //validate sub-forms
	           if ((!invalidData || hasRequiredPanel) && !this.requiredSubFormIdList.isEmpty()) {
	            	for (long formId : this.requiredSubFormIdList.keySet()) {	            		
            			invalidData = true;
            			
            			String label = getResources().getString(R.string.required_field) + ":" + requiredSubFormIdList.get(formId) + " " + getResources().getString(R.string.required_field_missing);
	            				                		
    	                validationMsg.append("\n" + label);
	            	}
	           }
				   
	           if (invalidData && (!hasRequiredPanel)) {
        		
                	BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                	result.setErrorCode(24);
                	result.setErrorDetails(validationMsg.toString());
                	
        			this.showError(result);
               	} else {
					// Values from this sub-form are applied to the super form before returning.
					updateForm(fieldMap, this.superFilledForm, null);
		        	
			        // it should return back - not go to a sub form
			        final Intent output = new Intent();
	
					// Tells the caller to go back to the parent form, not on to another sub-form.
					// The product hidden fields are passed back so the parent keeps quantities
					// changed here.
					boolean backTo = true;
					output.putExtra("BACKTO_RESULT", backTo);
			        
					output.putExtra("parentKey", this.parentKey);
					
	                ParcelableMap pm = new ParcelableMap(this.productHiddenFields);
	                
	                output.putExtra("productHiddenFields", pm);
	
					this.setResult(Activity.RESULT_OK, output);
	
			        final MobiWorkAndroidApplication myApplication = (MobiWorkAndroidApplication) getApplication();
			        
			        // save state to android environment
			        if ((superFilledFormAppKey == null) || superFilledFormAppKey.isEmpty()) {
			        	superFilledFormAppKey = getApplicationFilledFormMapKey();
			        }
	
					myApplication.setFilledForm(superFilledFormAppKey,
							this.superFilledForm);
					// Clears the sub-form slot so the parent starts with none selected.
					myApplication.setSubFilledForm(null);
					
					// Ends this screen, which returns the result set above to the caller.
					finish();
               	}
		   }
    	}   	
    }
}
