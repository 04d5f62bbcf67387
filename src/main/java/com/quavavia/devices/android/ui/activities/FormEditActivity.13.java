package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMap;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Edits one filled form and handles the result of each activity it starts, keyed by request code:
 * 1313 nested form, 1956 and 1965 scans, 1966 customer, 1967 asset, 1972 generic entity, 1969
 * store, 1971 finish, 1957 signature, 1958 image and 1959 product.
 */
public class FormEditActivity extends BaseActivity {
	
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = FormEditActivity.class.getName();
	
	
	private TableLayout tableLayout = null;
	private HashMap <String, View> customFields = new HashMap <String, View>();
	private HashMap <String, View> previousCustomFields = new HashMap <String, View>();
	
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	/**
	 * Holds the encoded signature and image strings, keyed by param name.
	 */
	private HashMap <String, String> hiddenFields = new HashMap<String, String>();
	/**
	 * Holds product values under fieldKey plus a suffix, and also receives the map returned from a
	 * nested form.
	 */
	private HashMap <String, String> productHiddenFields = new HashMap<String, String>();
	
	private DrawableManager drawableManager = new DrawableManager();
	
	// scan related items
	private EditText qrCodeField = null;
	// need the same for customer because the field was added at run time.
	private EditText selectCustomerField = null;
	private EditText selectDataSourceQrCodeField = null;
	private String selectedApiName;
	private int orientationComingIn;
	
	// sig related items
	private String signatureParamName = "";
	// image related items
	private String imageParamName = "";
	
	// Customer related items
	private String customerFieldParamName = "";
	
	// Asset related items
	private String assetFieldParamName = "";
	
	// GenericEntity related items
	private String genericEntityFieldParamName = "";
		
	// Store related items
	private String storeFieldParamName = "";
	
	// Asset related items
	private EditText selectAssetField = null;
	// GenericEntity related items
	private EditText selectGenericEntityField = null;
	
	// Store related items
	private EditText selectStoreField = null;
	
	private boolean finishOnSave = true;
	// signature related controls
	private HashMap <String, TableRow> signatureRowMap = new HashMap <String, TableRow>();
	private HashMap <String, ImageView> signatureImageViewMap = new HashMap <String, ImageView>();
	
	// image related controls and fields
	private HashMap <String, TableRow> imageRowMap = new HashMap <String, TableRow>();
	private HashMap <String, ImageView> imageViewMap = new HashMap <String, ImageView>();
	
	/**
	 * Emptied whenever a nested form returns a saved result.
	 */
	private Set<String> removeKeySet = new HashSet<String>();
	
	private ImageView selectDataSourcePerformClick = null;
	
	private ParcelableFilledField imageField;
	private ParcelableFilledField signatureField;
	
	private Map <Long, View> mobiFormFields = new HashMap<Long, View>();
	
	private ParcelableFilledField filledProductField;
	
	/**
	 * Holds, per param name, the id picked for that field. The next map holds the name shown for
	 * it.
	 */
	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
	/**
	 * Read once by the image result, which rebuilds the fields and clears it.
	 */
	private boolean onImageAddUpdate = false;
	
	private EditText mqrCodeField = null;
	
	private ImageView imageFieldAddButton = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// A positive orientationComingIn is reapplied before any result is handled. Zero or below
		// leaves the requested orientation as it is.
		if (orientationComingIn > 0) {
			this.setRequestedOrientation(orientationComingIn);
		}

		if (requestCode == 1313) {
			if (resultCode == RESULT_OK) {
				
				intent.getBooleanExtra("BACKTO_RESULT", false);
				
				if (intent.getExtras() != null) {
					
					boolean cancelled = intent.getBooleanExtra("cancelled", false);
					if (cancelled) {
						
						int fieldIndex = intent.getIntExtra("fIndex", -1);
						long formFieldId = intent.getLongExtra("formFieldId", 0);
						
		    			boolean removeField = intent.getBooleanExtra("removeField", false);
		    			
		    			// All three must hold. The defaults (0, -1, false) mean a plain cancel
		    			// removes nothing.
		    			if (formFieldId > 0 && fieldIndex > -1 && removeField == true) {
		    				removeFieldFromFilledForm(formFieldId, fieldIndex);
		    			}
		    			
					} else {
						
						MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
						String key = getApplicationFilledFormMapKey();
						superFilledForm = mobiWorkAndroidApplication.getFilledForm(key);
						
						Log.e("MobiDebug", " getting super filledForm with key " + key);
						
						ParcelableMap tempMap = (ParcelableMap) intent.getExtras().getParcelable("productHiddenFields");
						if (tempMap != null) {
							productHiddenFields.putAll(tempMap.getMap());							
						}
						
						// clear previous removed fields
						removeKeySet.clear();
						
						// A returned form with the same form id replaces ours as a whole.
						// Otherwise the returned form is merged in, and a saved form (positive
						// filled form id) takes a different merge path than an unsaved one.
						if (superFilledForm.getFormId() == filledForm.getFormId()) {
							// same form, so take the returned copy
							filledForm = superFilledForm;
						} else {
							if (filledForm.getFilledFormId() > 0) {
								checkAndUpdateFilledForm(superFilledForm);
							} else {
								checkAndUpdateFilledFormWithMax(superFilledForm, null);
							}						
						}
						updateFields();			
					}	
				}
			}	

		} else if (requestCode == 1956) {
			if (resultCode == RESULT_OK) {
				String srcQrCode = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				// Only one field receives the scan, tried in this order: the data source field,
				// then qrCodeField, then mqrCodeField.
				if (selectDataSourceQrCodeField != null) {
					selectDataSourceQrCodeField.setText(srcQrCode);
					// The click fires the data source button's handler on the scanned text, as if
					// it had been tapped.
					if (selectDataSourcePerformClick != null) {
						selectDataSourcePerformClick.performClick();
					}
				} else if (qrCodeField != null) {
					// Focus is taken before the text is set and dropped after it, so the field
					// loses focus with the new value already in place.
					qrCodeField.requestFocus();
			        qrCodeField.setText(srcQrCode);
			        qrCodeField.clearFocus();
				} else if (mqrCodeField != null) {
					mqrCodeField.requestFocus();
					mqrCodeField.setText(srcQrCode);
					mqrCodeField.clearFocus();
				}
			}				
		} else if (requestCode == 1966) {
			if (resultCode == RESULT_OK) {
				String customerId = intent.getStringExtra("CUSTOMER_ID");
				String customerName = intent.getStringExtra("CUSTOMER_NAME");
				ParcelableCustomer customer = (ParcelableCustomer) intent.getParcelableExtra("customer");
				if (selectCustomerField != null) {
					selectCustomerField.requestFocus();
					selectCustomerField.setText(customerName);
					selectCustomerField.clearFocus();
					// The id goes in the real value map and the name in the display map, both
					// under the field's param name. The field itself shows only the name.
					fieldParamRealValueMap.put(customerFieldParamName, customerId);
					Log.e("MobiDebug", "setting fieldParamRealValueMap." + customerFieldParamName + " value:" + customerId);
					fieldParamRealDisplayValueMap.put(customerFieldParamName, customerName);
					// Other fields are then filled from the chosen entity, using the selected API
					// name and the entity type id.
					updatePreFilledFields(selectedApiName, customer, EntityType.CUSTOMER.getId());
				}
			}	
		} else if (requestCode == 1967) {
			if (resultCode == RESULT_OK) {
				String assetId = intent.getStringExtra("ASSET_ID");
				String assetName = intent.getStringExtra("ASSET_NAME");
				ParcelableInstalledProduct asset = (ParcelableInstalledProduct) intent.getParcelableExtra("asset");
				if (selectAssetField != null) {
					selectAssetField.requestFocus();
					selectAssetField.setText(assetName);
					selectAssetField.clearFocus();
					fieldParamRealValueMap.put(assetFieldParamName, assetId);
					fieldParamRealDisplayValueMap.put(assetFieldParamName, assetName);
					updatePreFilledFields(selectedApiName, asset, EntityType.INSTALLED_PRODUCT.getId());
				}
			}		
		} else if (requestCode == 1972) {
			if (resultCode == RESULT_OK) {
				String genericEntityId = intent.getStringExtra("GENERIC_ENTITY_ID");
				String genericEntityName = intent.getStringExtra("GENERIC_ENTITY_NAME");
				ParcelableGenericEntity genericEntity = (ParcelableGenericEntity) intent.getParcelableExtra("genericEntity");
				if (selectGenericEntityField != null) {
					selectGenericEntityField.requestFocus();
					selectGenericEntityField.setText(genericEntityName);
					selectGenericEntityField.clearFocus();
					Log.e("MobiDebug", " genericEntitySelection " + genericEntityFieldParamName + " " + genericEntityId + " " + genericEntityName );
					fieldParamRealValueMap.put(genericEntityFieldParamName, genericEntityId);
					fieldParamRealDisplayValueMap.put(genericEntityFieldParamName, genericEntityName);
					updatePreFilledFields(selectedApiName, genericEntity, EntityType.GENERIC_ENTITY.getId());
				}
			}			
		} else if (requestCode == 1969) {
			if (resultCode == RESULT_OK) {
				String storeId = intent.getStringExtra("STORE_ID");
				String storeName = intent.getStringExtra("STORE_NAME");
				ParcelableStore store = (ParcelableStore) intent.getParcelableExtra("store");
				if (selectStoreField != null) {
					selectStoreField.requestFocus();
					selectStoreField.setText(storeName);
					selectStoreField.clearFocus();
					fieldParamRealValueMap.put(storeFieldParamName, storeId);
					fieldParamRealDisplayValueMap.put(storeFieldParamName, storeName);
					updatePreFilledFields(selectedApiName, store, EntityType.STORE.getId());
				}
			}
		} else if (requestCode == 1965) {
			
			if (resultCode == RESULT_OK) {
			
				String qrCode = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				mqrCodeField.requestFocus();
				
				// Repeated scans are joined with commas: "A1" plus a scan of "B2" gives "A1,B2".
				// An empty or blank field gets no leading comma.
				String existingText = mqrCodeField.getText().toString();
				if (existingText != null && existingText.trim().length() > 0) {
					mqrCodeField.append(",");
				}
				
				mqrCodeField.append(qrCode);
		        mqrCodeField.clearFocus();
		        
		        // Another scan is started at once, under request code 1956.
		        initiateScan();
			}
			
			
		} else if (requestCode == 1971) {
			
			// Finishes with the last form returned by a nested edit. Neither the result code nor
			// the intent is read.
			finishOnSave(superFilledForm);
		
		} else if (requestCode == 1957) {
	
			// Any Throwable ends the signature handling without a log, keeping whatever was
			// already set.
			try {
				if (resultCode == RESULT_OK  && intent != null){
					
					String signatureBitmapStr = null;
					if (intent.hasExtra("SIGNATURE_RESULT"))
						signatureBitmapStr = intent.getStringExtra("SIGNATURE_RESULT");
					
					String signaturePath = null;
					if (intent.hasExtra("SIGNATURE_PATH"))
						signaturePath = intent.getStringExtra("SIGNATURE_PATH");
					
					if (hiddenFields != null) {
						// The encoded signature is stored under the current signature param name
						// even when it is null.
						hiddenFields.put(signatureParamName, signatureBitmapStr);
					}
	
					TableRow signatureTableRow = null;
					ImageView signatureImageView = null;
					
					if (signatureParamName != null) {
						if (signatureRowMap != null) {
							signatureTableRow = signatureRowMap.get(signatureParamName);
						}
						if (signatureImageViewMap != null) {
							signatureImageView = signatureImageViewMap.get(signatureParamName);
						}
					}
					
					logService.debug("sig path returned", signaturePath);
					
					// make the signature row visible
					if (signatureTableRow != null) {
						signatureTableRow.setVisibility(View.VISIBLE);
					}
				
		        	if (signatureImageView != null) {
		        		
		        		signatureField.setValue(signatureBitmapStr);
		        		
		        		// A server path takes precedence over a local one. The URL is protocol +
		        		// serverIp + path, loaded through the drawable manager with no_image
		        		// passed along.
		        		if (signaturePath != null && signaturePath.trim().length() > 0) { 
		        			
		        			String url = getHttpProtocol() + serverIp + signaturePath;
		        			drawableManager.fetchDrawableOnThread(url, signatureImageView, getResources().getDrawable(R.drawable.no_image));
		        			
		        			signatureField.setPath(signaturePath);
		        			signatureField.setDisplayValue(signaturePath);
		        		
		        		} else {
		        			String localPath = null; 
		        			if (intent.hasExtra("SIGNATURE_LOCAL_PATH"))
		        				localPath = intent.getStringExtra("SIGNATURE_LOCAL_PATH");
		        			
		        			// Without a server path the local file is used. A missing file is only
		        			// logged, and the view keeps its previous image.
		        			if (localPath != null && localPath.trim().length() > 0) { 
		        				
		        				signatureField.setPath(localPath);
			        			signatureField.setDisplayValue(localPath);
			        			
			        			File f = new File(localPath);
					    		
			        	        if (f.exists()) {
			        	        	log.info(LOG_TAG, "captured image uri data: " + localPath);
			            			try {
			                            // Decode the file into a Bitmap
			                            Bitmap bitmap = BitmapResizer.decodeFile(f, 50);
			                            
			                            if (bitmap != null) {
			                            	signatureImageView.setImageBitmap(bitmap);
			                            }
			                            
					    			} catch (Throwable t) {
					    				log.error(LOG_TAG, "failed to retieve the signature file: " + localPath);
					    			}	    		        	
			        	        } else {
			        	        	log.error(LOG_TAG, "failed to retieve signature fiel : " + localPath ); 
			        	        }
		        			}
		        		}
		        	}
				}
			}catch (Throwable t) {
				
			}
		} else if (requestCode == 1958) {
			
			if (resultCode == RESULT_OK) {
				
				String imageBitmapStr = intent.getStringExtra("IMAGE_RESULT");
				String imagePath = intent.getStringExtra("IMAGE_PATH");
				
				hiddenFields.put(imageParamName, imageBitmapStr);
				
				TableRow imageTableRow = imageRowMap.get(imageParamName);
				ImageView capturedImageView = imageViewMap.get(imageParamName);
	            
				logService.debug("img path returned", imagePath);
				
				String localPath = null;
				
				// The server image is fetched only when the view and the path are present and the
				// row is found. Otherwise the local file path is tried.
				if (capturedImageView != null && imagePath != null
						&& imagePath.trim().length() > 0) {
					
					if (imageTableRow != null) {
						imageTableRow.setVisibility(View.VISIBLE);
						
						String url = getHttpProtocol() + serverIp + imagePath;
	        			drawableManager.fetchDrawableOnThread(url, capturedImageView, getResources().getDrawable(R.drawable.no_image));
					}
				} else {
				
					localPath = intent.getStringExtra("IMAGE_LOCAL_PATH");
			    	
					if (localPath != null && localPath.trim().length() > 0) {
			    	
			    		File f = new File(localPath);
			    		
			        	if (f.exists()) {
			        		log.info(LOG_TAG, "captured image uri data: " + localPath);
			    			try {
			                    // Decode the file into a Bitmap
			                    Bitmap bitmap = BitmapResizer.decodeFile(f, 50);
			                    
			                    if (bitmap != null) {
			                    	
									imageTableRow.setVisibility(View.VISIBLE);
			                    	
			                    	if (capturedImageView != null) {
			                    		capturedImageView.setImageBitmap(bitmap);
			                    	}
			                    }
			                    
			    			} catch (Exception e) {
			    				log.error(LOG_TAG, "failed to retieve the image file: " + localPath );
			    			}
			        	} else {
			        		log.error(LOG_TAG, "failed to retieve image fiel : " + localPath ); 
			        	}
					}
				}

				// The value starts as the encoded image string and then depends on where the image
				// lives. A server path replaces the value and also becomes the path. A local path
				// keeps the encoded string as the value and goes into both path and display value.
				// With neither path, the encoded string stays.
				if (imageField != null) {
					
					imageField.setValue(imageBitmapStr);
					
					if (imagePath != null && imagePath.length() > 0) {
						imageField.setValue(imagePath);
						imageField.setPath(imagePath);
					} else if (localPath != null && localPath.trim().length() > 0) {
						imageField.setDisplayValue(localPath);
						imageField.setPath(localPath);
					} else {
						imageField.setValue(imageBitmapStr);
					}
					
					// This flag works once per set: the fields are rebuilt a single time and the
					// flag is cleared.
					if (onImageAddUpdate) {
						updateFields();
						onImageAddUpdate = false;
					}
					
					if (imageFieldAddButton != null) {
						imageFieldAddButton.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
					}					
				}
			}
			
			 // reset the field
			imageFieldAddButton = null;
			
		} else  if (requestCode == 1959) {
			if (resultCode == RESULT_OK) {
				
				boolean cancelled = intent.getBooleanExtra("cancelled", false);
				Log.e("MobiDebug", " the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
				
				if (!cancelled) { 				
					String fieldKey = intent.getStringExtra("fieldKey");
					ParcelableFormFilledProduct filledProduct = intent.getParcelableExtra("filledProduct");
					ParcelableFilledForm productFilledProdFilledForm = null;
					if (intent.hasExtra("filledProductFilledForm")) {
						productFilledProdFilledForm = intent.getParcelableExtra("filledProductFilledForm");
					}
					
					// The form changes only when a product came back. The redraw also needs
					// filledProductField.
					if (filledProduct != null) {
						addFilledProductFieldToHiddenFields(filledProduct, fieldKey, productFilledProdFilledForm);
						if (filledProductField != null) {
							filledProductField.setFilledProduct(filledProduct);
							updateFields();
						}
					}
				} else {
					
					int fIndex = intent.getIntExtra("fIndex", -1);
	    			long filledFormFieldId = intent.getLongExtra("filledFormFieldId", 0);
	    			
	    			// This path has no removeField flag, and it needs an index above zero.
	    			if (filledFormFieldId > 0 && fIndex > 0) {
	    				removeFieldFromFilledForm(filledFormFieldId, fIndex);
	    			}	
				}	
			}					
		}
	}
	
	/**
	 * Removes the field by form field id and index. Both callers check these values before
	 * calling.
	 */
	private void removeFieldFromFilledForm(long formFieldId, int fIndex) {
		filledForm.removeFilledField(formFieldId, fIndex);
	}
	
	/**
	 * Writes the product under keys prefixed with fieldKey. For fieldKey "p1" these are "p1_id",
	 * "p1_price", "p1_rebate", "p1_rebatePercent", "p1_qty", "p1_sn" and "p1_productId", each
	 * stored as text.
	 */
	private void addFilledProductFieldToHiddenFields(ParcelableFormFilledProduct filledProduct, String fieldKey, ParcelableFilledForm productFilledProdFilledForm) {
		
		if (filledProduct != null) {
			// The bare key is set to "0" only when absent, so a value already held there is kept.
			if (!productHiddenFields.containsKey(fieldKey)) {
				productHiddenFields.put(fieldKey, "0");
			}
			
			productHiddenFields.put(fieldKey + "_id", filledProduct.getId() + "");
			productHiddenFields.put(fieldKey + "_price", filledProduct.getPrice() + "");
			productHiddenFields.put(fieldKey + "_rebate", filledProduct.getRebate() + "");
			productHiddenFields.put(fieldKey + "_rebatePercent", filledProduct.getRebatePercent() + "");
			productHiddenFields.put(fieldKey + "_qty", filledProduct.getQty() + "");
			productHiddenFields.put(fieldKey + "_sn", filledProduct.getSerialNumbers() + "");
			productHiddenFields.put(fieldKey + "_productId", filledProduct.getProductId() + "");
			
			// Entries from the product's own form go in last, as fieldKey + "_" + name. A name
			// such as "qty" therefore overwrites the "p1_qty" written above.
			if (productFilledProdFilledForm != null) {
				List<ParcelableNameValue> fList = productFilledProdFilledForm.getUpdatedFieldList();
				if (fList != null) {
					for (ParcelableNameValue nv : fList) {
						productHiddenFields.put(fieldKey + "_" + nv.getName(), nv.getValue());
					}
				}
			}	
		} 	
	}
	
	public void initiateScan() {
		scan(1956);
	}
	
	
	@Override
	public void onDestroy () {
		
        super.onDestroy();
        
        if (tableLayout != null) {
        	
        	unbindDrawables(tableLayout);
        	tableLayout.removeAllViews();
        }

        unbindDrawables(findViewById(R.id.form_edit_root));
 
        if (customFields != null) {
         	
        	Iterator<String> fIter = customFields.keySet().iterator();
        	
        	while (fIter.hasNext()) {
        		
        		String fkey = fIter.next();
        		View fView = customFields.get(fkey);
        		
        		unbindDrawables(fView);
        	} 
        	customFields.clear();
        }
        
        if (previousCustomFields != null) {
          	
         	Iterator<String> pfIter = previousCustomFields.keySet().iterator();
         	
         	while (pfIter.hasNext()) {
         		
         		String pkey = pfIter.next();
         		View pView = previousCustomFields.get(pkey);
         		
         		unbindDrawables(pView);
         	} 
         	previousCustomFields.clear();
         }

        if (mobiFormFields != null) {
        	
        	Iterator<Long> pfIter = mobiFormFields.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		Long pkey = pfIter.next();
         		View pView = mobiFormFields.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	mobiFormFields.clear();	
        } 
         
        if (imageViewMap != null) {
        	
        	Iterator<String> pfIter = imageViewMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = imageViewMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	imageViewMap.clear();     
        }  
        
         if (signatureImageViewMap != null) {
        	
        	Iterator<String> pfIter = signatureImageViewMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = signatureImageViewMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	signatureImageViewMap.clear();      
         }  
        
        if (imageRowMap != null) {
        	
        	Iterator<String> pfIter = imageRowMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = imageRowMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	imageRowMap.clear();      
        } 
        
        if (signatureRowMap != null) {
        	
        	Iterator<String> pfIter = signatureRowMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = signatureRowMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	signatureRowMap.clear();      
        } 

		if (drawableManager != null) {
			drawableManager = null; 
		}		
		
		// System.gc is only a request to the runtime, and nothing here depends on it running.
		System.gc();
    }
	
}
