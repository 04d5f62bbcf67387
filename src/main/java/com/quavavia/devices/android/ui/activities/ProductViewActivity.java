/*
 * Shows one product received in the launching intent's "product" extra and refreshes it from the
 * server. createUI fills the views from the intent copy, then sends a product query. Query results
 * come back through updateFields(BaseQueryResultsDTO), which branches on query type to redraw the
 * fields, store work-order forms or rebuild the default-form rows. updateFields() binds the views
 * again on every call and asks for work-order forms while none are held, so the forms query
 * follows the first field fill. Returning from the image-capture or edit screen fetches the
 * product again, and the whole chain repeats.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;

public class ProductViewActivity extends FormViewBaseActivity {

    /**
     * The product on screen. It stays null when the intent has no "product" extra, and createUI
     * then sends no queries.
     */
    private ParcelableProduct product;
    private TextView productNameView;
    private TextView productDescView;
    private TextView productPriceView;
    private TextView productTaxableView;
    private TextView productModelView;
    private TextView productSkuView;
    private TextView productInventoryView;
    private TextView productTypeView;
    private TextView productCategoryView;
    private TextView productSubCategoryView;
    private ImageView productImageView;
    private TableRow priceRow;

	/**
	 * Request codes that tell the two result-returning screens apart in onActivityResult, where
	 * both lead to the same re-fetch.
	 */
	private static final int EDIT_PRODUCT_REQUEST = 1957;
	private static final int ENTITY_IMAGE_REQUEST = 1956;

    @Override
	public void createUI() {
        layoutId = R.layout.product_view;
        setContentView(layoutId);
        
        Bundle b = getIntent().getExtras();
        
        // The containsKey check keeps a missing extra from being read.
        if (b != null && b.containsKey("product")) {
            product = (ParcelableProduct) b.getParcelable("product");
        }

        if (product != null) {
            // Passes the name to StringUtil.shortenString with a limit of 15 to build the title.
            // Without a product the title is the literal "product".
            title = StringUtil.shortenString(product.getName(), 15);
        } else {
            title = "product";
        }

        if (product != null) {
            // The fields are filled from the intent copy first, so the screen shows data while
            // getProduct waits for the server's copy.
            updateFields();
            getProduct(product.getProductId());
        }
    }

    /**
     * Sends a client-settings query with no progress dialog and error processing off. Its result
     * reaches updateFields(queryResults) and falls into the last branch, which only redraws the
     * fields.
     */
    public void getClientSettings() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask task = new BaseAsyncTask(this);
        
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(request);
    }

    /**
     * Its result returns under QUERY_GET_PRODUCT. Unlike the other queries here, this one does not
     * change the progress-dialog setting.
     */
    public void getProduct(long productId) {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT);
        request.addAttribute("productId", productId);
        BaseAsyncTask task = new BaseAsyncTask(this);

        task.setProcessError(false);
        task.execute(request);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT) {
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ObjectQueryResultsDTO objResults = (ObjectQueryResultsDTO)queryResults;
                
                // The server copy replaces the product only when one is already held, so a null
                // product stays null.
                if (this.product != null) {
                    this.product = (ParcelableProduct)objResults.getObj();
                }

                this.queryResult = queryResults;

                updateFields();

                // Runs after updateFields() so the default-form rows are built from the refreshed
                // product's filled-form list.
                updateDefaultForms();

                FooterUtil.setVisibility(this, 1, 0);
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listResults = (ListQueryResultsDTO)queryResults;
                @SuppressWarnings("unchecked")
                ArrayList<ParcelableMobiForm> forms = (ArrayList<ParcelableMobiForm>)listResults.getList();
                workOrderForms = forms;
                
                // A null list leaves workOrderForms null, so the next updateFields() call sends
                // the forms query again.
                if (workOrderForms != null) {
                    updateDefaultForms();
                }
            } else {
                // Only a failed forms query shows a message. A failed product query leaves the
                // screen as it was.
                showToast(0,
                    getResources().getString(R.string.get_customer_forms_failed));
            }
        } else {
            // Any other query type, such as client settings, only redraws the fields.
            updateFields();
        }
    }

    /**
     * Looks up every view again on each call, so it works whether createUI or a query result calls
     * it first. It also rebuilds the action menu at the end.
     */
    public  void updateFields() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        productNameView = (TextView)findViewById(R.id.product_view_name);
        productDescView = (TextView)findViewById(R.id.product_view_desc);
        productPriceView = (TextView)findViewById(R.id.product_view_price);
        productTaxableView = (TextView)findViewById(R.id.product_view_tax);
        productImageView = (ImageView)findViewById(R.id.product_view_image);
        productModelView = (TextView)findViewById(R.id.product_view_model);
        productSkuView = (TextView)findViewById(R.id.product_view_sku);
        productInventoryView = (TextView)findViewById(R.id.product_view_inventory);
        productCategoryView = (TextView)findViewById(R.id.product_view_category);
        productSubCategoryView = (TextView)findViewById(R.id.product_view_sub_category);
        priceRow = (TableRow)findViewById(R.id.product_view_price_row);

        if (product != null) {
            updateProductImage();

            productNameView.setText(product.getName());
            productDescView.setText(product.getDesc());
            // Adding an empty string turns the number into its default text form. The inventory
            // quantity below is shown the same way.
            productPriceView.setText(product.getPrice() + "");
            productTaxableView.setText(
                product.isTaxable() ?
                    getResources().getString(R.string.general_yes) :
                    getResources().getString(R.string.general_no));
            productModelView.setText(product.getModel());
            productSkuView.setText(product.getSku());
            productInventoryView.setText(product.getQty() + "");
            productCategoryView.setText(product.getCategoryName());
            productSubCategoryView.setText(product.getSubCategoryName());

            // The price row is hidden when the user has access to the CANNOT_VIEW_PRODUCT_PRICE
            // action type, and shown otherwise.
            if (!application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
                priceRow.setVisibility(View.VISIBLE);
            } else {
                priceRow.setVisibility(View.GONE);
            }

            // After forms have arrived, later redraws, such as the one after a re-fetch, do not
            // send the forms query again.
            if (workOrderForms == null) {
                getWorkOrderForms();
            }
        } else {
            showError();
        }

        createActionMenu();
    }

    @Override
    public void createActionMenu() {
    	// This method sets only slots 0 to 2 of the 16. Slots 1 and 2 stay null without edit
    	// access.
    	actionMenuItems = new ActionMenuItem[16];
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

        // The documents action is always added and passes the current product under the "product"
        // key.
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("doc_generic_over",
            R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductViewActivity.this, DocumentListActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("product", product);
                    intent.putExtras(b);
                    startActivity(intent);
                }
        });

        // Image capture and editing both need the EDIT_PRODUCTS access.
        if (application.hasAccessTo(ActionTypeBO.EDIT_PRODUCTS)) {
            actionMenuItems[1] = new ActionMenuItem(getDrawableId("doc_image_over",
                R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_entity_image,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductViewActivity.this, ImageCaptureActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelable("product", product);
                        b.putBoolean("entityImage", true);
                        intent.putExtras(b);
                        // Started for a result so that onActivityResult can re-fetch the product
                        // with its new image.
                        startActivityForResult(intent, ENTITY_IMAGE_REQUEST);
                    }
            });

            actionMenuItems[2] = new ActionMenuItem(getDrawableId("edit_over",
                R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductViewActivity.this, AddProductActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelable("product", product);
                        intent.putExtras(b);
                        startActivityForResult(intent, EDIT_PRODUCT_REQUEST);
                    }
            });
        }

        // Called after this class's slots are filled.
        super.createActionMenu();
    }

    public void updateProductImage() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

        // A null or empty image URL hides the image view. Otherwise the view is shown and a
        // request URL is built from the protocol, the server address, the document path and the
        // token. For example, with protocol P, server S, image URL 42 and token T, the URL is P +
        // "S/api/device/document/42/view.html?tokenId=T".
        if (product.getImageUrl() != null && product.getImageUrl().length() > 0) {
            productImageView.setVisibility(View.VISIBLE);
            String url = getHttpProtocol() + serverIp +
                "/api/device/document/" + product.getImageUrl() + "/view.html?tokenId=" +
                application.getTokenId();

            // The no_image drawable is passed as the third argument, next to the URL and the
            // target view.
            drawableManager.fetchDrawableOnThread(url, productImageView,
                getResources().getDrawable(R.drawable.no_image));
        } else {
            productImageView.setVisibility(View.GONE);
        }
    }

    public void getWorkOrderForms() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
            QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        request.addAttribute("formHolderType", 5);

        BaseAsyncTask task = new BaseAsyncTask(this);
        // The dialog stays hidden and error processing is off, so updateFields reports a failure
        // by its toast.
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
    	if(requestCode == BACKTO_REQUEST_CODE) {
        	if(resultCode == RESULT_OK) {
    			returnIntent.getBooleanExtra("BACKTO_RESULT", false);
        	}
    	} else if(requestCode == ENTITY_IMAGE_REQUEST || requestCode == EDIT_PRODUCT_REQUEST){
            // A new image or an edit only shows up on the server, so the product is fetched again.
            // This happens whatever resultCode the capture or edit screen returned.
            getProduct(product.getProductId()); //re-query to update with new image
        }
    }

    //dynamic update based on work order forms we return
    public void updateDefaultForms() {
    	// The table is looked up on every call. Without it in the layout, nothing is drawn.
    	customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		
		if(customPropertiesTableLayout != null) {
			// Clearing the table first keeps repeated calls, after each query result, from adding
			// duplicate rows.
			customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    // For each default form, in workOrderForms order, the first filled form with
                    // the same id is drawn. For example, forms 3 (default) and 4 (not default)
                    // against filled forms 3 and 4 draw only form 3.
                    if (form.isDefaultFlag() && product.getDefaultFilledFormList() != null) {
                        for (ParcelableFilledForm defaultFilledForm : product.getDefaultFilledFormList()) {
                            if (defaultFilledForm.getFormId() == form.getId()) {
                                createDefaultForm(defaultFilledForm, customPropertiesTableLayout);
                                break;
                            }
                        }
                    }
                }
            }
		}
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs before the local views are released.
        super.onDestroy();

        if (customPropertiesTableLayout != null) {
            // Drawables are unbound before the rows are removed.
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }

        unbindDrawables(findViewById(R.id.customer_view_root));

        // Drops the reference so later code sees the manager as gone.
        if (drawableManager != null) {
            drawableManager = null;
        }
    }
}
