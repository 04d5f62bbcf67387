/*
 * Lists the documents attached to one parent record, which arrives as an intent extra (work order,
 * task, customer, sales order, generic entity, installed product, product, project, sales return,
 * expense or a typed entity). createUI stores that record and builds the title. getDocuments turns
 * the record into one query and runs it on BaseAsyncTask, and the result comes back through
 * updateFields, which calls updateList to draw the rows. For a project, when the app has the
 * builder connector and the first query succeeds, a second query for builder documents is chained
 * before drawing. The stored parent fields are shared by every step: the query, the document
 * viewer, and the image and audio capture screens all read them, each in its own fixed order of
 * precedence.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

public class DocumentListActivity extends BaseActivity {

	/**
	 * Application object, set in createUI; it is read for the builder-connector flag and must be
	 * set before any query result arrives.
	 */
	private MobiWorkAndroidApplication mApp;
	/**
	 * Stays null until a document query returns, and updateList draws nothing while it is null.
	 */
	private List<ParcelableDocument> documents = null;
	private ListView listView = null;

	private ParcelableWorkOrder workOrder = null;
	private ParcelableTask task = null;
	private ParcelableCustomer customer = null;
	private ParcelableSalesOrder salesOrder = null;
	private ParcelableGenericEntity genericEntity = null;
	private ParcelableInstalledProduct installedProduct = null;
	private ParcelableProduct product = null;
	private ParcelableProject project = null;
	private ParcelableSalesReturn salesReturn = null;
	private ParcelableExpense expense = null;
	/**
	 * Arrives together with entityTypeId; it is the last choice in every precedence chain below.
	 */
	private ParcelableBaseEntity entity = null;
	/**
	 * Read from the extras only when an "entity" extra is present, and stays 0 otherwise.
	 */
	private int entityTypeId = 0;
	/**
	 * Filled only by the builder query, so it stays null for non-project lists and for apps
	 * without the builder connector.
	 */
	private List<ParcelableDocument> builderDocuments = null;
	/**
	 * Reassigned just before each ExpandableDocumentListAdapter is built, so each adapter gets the
	 * flag for its own section.
	 */
	boolean isBuilderDocument = false;

	@Override
	public void createUI() {
		// layoutId and title must be set before setContentView below, which uses layoutId.
		layoutId = R.layout.document_list;
		title = this.getResources().getString(R.string.document_list_title);

		// With no extras, no parent is set, so setRequestParams returns null and no query runs.
		Bundle extras = this.getIntent().getExtras();
		mApp = (MobiWorkAndroidApplication) getApplication();
		if (extras != null) {
			if (extras.containsKey("workOrder")) {
				workOrder = extras.getParcelable("workOrder");
				// Each matching extra adds its label to the front of the title, so when several
				// extras are present the one checked last ends up leftmost. For example, a work
				// order shown as 17 gives "<short title> 17:<list title>".
				title = this.getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + title;
			}
			if (extras.containsKey("task")) {
				task = extras.getParcelable("task");
				title = this.getResources().getString(R.string.task_short_title) + " " + task.getTaskId() + ":" + title;
			}
			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
				// Customer, product, expense and entity names are cut to 15 characters by
				// StringUtil.shortenString before the prefix is added.
				title = StringUtil.shortenString(customer.getCustomerName(), 15) + ":" + title;
			}
			if (extras.containsKey("salesOrder")) {
				salesOrder = extras.getParcelable("salesOrder");
				title = salesOrder.getSalesOrderId() + ":" + title;
			}
			if (extras.containsKey("salesReturn")) {
				salesReturn = extras.getParcelable("salesReturn");
				title = salesReturn.getSalesOrderReturnId() + ":" + title;
			}
			if (extras.containsKey("genericEntity")) {
				genericEntity = extras.getParcelable("genericEntity");
				title = genericEntity.getGenericEntityId() + ":" + title;
			}
			if (extras.containsKey("installedProduct")) {
				installedProduct = extras.getParcelable("installedProduct");
				title = installedProduct.getInstalledProductId() + ":" + title;
			}
			if (extras.containsKey("product")) {
				product = extras.getParcelable("product");
				title = StringUtil.shortenString(product.getName(), 15) + ":" + title;
			}
			if (extras.containsKey("project")) {
				project = extras.getParcelable("project");
				// A project is the one case where the name goes after the title, with no ':'
				// separator.
				title = title + project.getName();
			}
			if (extras.containsKey("expense")) {
				expense = extras.getParcelable("expense");
				title = StringUtil.shortenString(expense.getDescription(), 15) + ":" + title;
			}
			if (extras.containsKey("entity")) {
				entity = extras.getParcelable("entity");
				// The entity type id travels as a separate int extra and is passed on unchanged to
				// the query and to child screens.
				entityTypeId = extras.getInt("entityTypeId");
				title = StringUtil.shortenString(entity.getName(), 15) + ":" + title;
			}
		}
		setContentView(layoutId);

		// The first load happens here; onResume skips loading during creation so this query is not
		// sent twice.
		getDocuments();
	}

	private void getDocuments() {
		BaseQueryRequestDTO request = null;

		// setRequestParams ignores the null passed in and returns a new request, or null when no
		// parent field is set.
		request = setRequestParams(request);

		// Without a parent there is no query, so updateFields never runs and the list stays empty.
		if (request != null) {
			BaseAsyncTask task = new BaseAsyncTask(this);
			task.setShowProgressDialog(true);
			task.execute(request);
		}
	}

	public void updateList() {
		// The list view is looked up again on every refresh, and it is only used in the
		// non-project branch.
		listView = (ListView) findViewById(R.id.document_list);

		// A null list means no result has come back yet, so nothing is drawn and no context menu
		// is registered.
		if (documents != null) {
			// Projects use the two-section expandable layout; every other parent uses the flat
			// list.
			if (project != null) {
				setExpandableUiForDocuments();
			} else {
				setNormalListViewDocuments();
			}
			registerForContextMenu(listView);
		}
	}

	private void setNormalListViewDocuments() {
		listView.setVisibility(ListView.VISIBLE);
		// A new adapter is built on each refresh, so every reload replaces the rows completely.
		final DocumentListAdapter adapter = new DocumentListAdapter(documents, this);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setNestedScrollingEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The row is read from the adapter that was captured, so a click resolves against
				// the list that drew it.
				ParcelableDocument document = adapter.getItem(position);

				openDocument(document);
			}
		});
	}

	private void setExpandableUiForDocuments() {

		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableSupplierDocumentList);
		LinearLayout builderLayout = (LinearLayout) findViewById(R.id.llBuilderView);
		LinearLayout supplierDocumentLayout = (LinearLayout) findViewById(R.id.llSupplierDocumentList);
		TextView builderTextView = (TextView) findViewById(R.id.tvNoSupplierDocumentList);
		// An empty supplier list shows the "no documents" text instead of the expandable list, but
		// the section itself is still shown.
		if (documents.size() > 0) {
			isBuilderDocument = false;
			// false marks this adapter as the supplier section.
			ExpandableDocumentListAdapter listAdapter = new ExpandableDocumentListAdapter(this, documents, isBuilderDocument);
			expandableListView.setNestedScrollingEnabled(false);
			expandableListView.setVisibility(ListView.VISIBLE);
			supplierDocumentLayout.setVisibility(View.VISIBLE);
			builderTextView.setVisibility(View.GONE);
			expandableListView.setAdapter(listAdapter);
		} else {
			builderTextView.setVisibility(View.VISIBLE);
			supplierDocumentLayout.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(ListView.GONE);
		}
		// Without the builder connector, the builder section views are never touched here.
		if (mApp.isHasBuildProApiConnector()) {
			ExpandableListView builderExpandableListView = (ExpandableListView) findViewById(R.id.expandableBuilderDocumentList);
			// builder documents are not loaded when the document query did not succeed
			if (builderDocuments != null && builderDocuments.size() > 0) {
				// true marks this adapter as the builder section.
				isBuilderDocument = true;
				ExpandableDocumentListAdapter builderListAdapter = new ExpandableDocumentListAdapter(this, builderDocuments, isBuilderDocument);
				builderExpandableListView.setNestedScrollingEnabled(false);
				builderExpandableListView.setVisibility(ListView.VISIBLE);
				((TextView) findViewById(R.id.tvNoBuilderDocumentList)).setVisibility(View.GONE);
				builderLayout.setVisibility(View.VISIBLE);
				builderExpandableListView.setAdapter(builderListAdapter);
			} else {
				// A null or empty builder list both fall here, and the "no builder documents" text
				// is shown.
				TextView builderDocListTextView = (TextView) findViewById(R.id.tvNoBuilderDocumentList);
				builderLayout.setVisibility(View.VISIBLE);
				builderDocListTextView.setVisibility(View.VISIBLE);
				builderExpandableListView.setVisibility(ListView.GONE);
			}
		}
	}

	public void openDocument(ParcelableDocument document) {
		if (document != null) {
			// Only one parent record goes to the viewer, the first non-null in this order. Here
			// project comes before sales return and product, which is not the order used by the
			// query.
			Intent intent = new Intent(this.getApplicationContext(), ImageViewActivity.class);
			intent.putExtra("document", document);
			if (workOrder != null) {
				intent.putExtra("workOrder", workOrder);
			} else if (task != null) {
				intent.putExtra("task", task);
			} else if (customer != null) {
				intent.putExtra("customer", customer);
			} else if (salesOrder != null) {
				intent.putExtra("salesOrder", salesOrder);
			} else if (genericEntity != null) {
				intent.putExtra("genericEntity", genericEntity);
			} else if (installedProduct != null) {
				intent.putExtra("installedProduct", installedProduct);
			} else if (project != null) {
				intent.putExtra("project", project);
			} else if (salesReturn != null) {
				intent.putExtra("salesReturn", salesReturn);
			} else if (product != null) {
				intent.putExtra("product", product);
			} else if (expense != null) {
				intent.putExtra("expense", expense);
			} else if (entity != null) {
				intent.putExtra("entity", entity);
				// The entity type id must travel with the entity so the viewer gets the same pair
				// the query used.
				intent.putExtra("entityTypeId", entityTypeId);
			}

			this.startActivity(intent);
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// These five query types are the only ones setRequestParams can produce, so every
		// first-stage result goes through this branch.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_DOCUMENTS || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TASK_DOCUMENTS
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_DOCUMENTS || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALESORDER_DOCUMENTS
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS) {
			// Stored in the inherited queryResult field before the list is drawn.
			this.queryResult = queryResult;
			// The list may be null or empty; updateList and setExpandableUiForDocuments handle
			// both cases.
			documents = ((ListQueryResultsDTO<ParcelableDocument>) queryResult).getList();
			// After a successful project query with the builder connector, drawing is deferred to the
			// builder branch below, which calls updateList so both sections are drawn in one pass.
			// Otherwise the list is drawn at once without builder documents.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS && project != null && mApp.isHasBuildProApiConnector()) {
				getBuilderDocuments();
			} else {
				updateList();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_BUILDER_DOCUMENTS) {
			this.queryResult = queryResult;
			builderDocuments = ((ListQueryResultsDTO<ParcelableDocument>) queryResult).getList();
			// documents is already set from the first stage, so this call draws both sections.
			updateList();
		}

		// The menu is rebuilt after every result, so a project with the builder connector rebuilds
		// it twice.
		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		// There are three slots: refresh, then image, then audio. Slots stay null when the device
		// lacks a camera or a microphone.
		actionMenuItems = new ActionMenuItem[3];

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		// Refresh is always in slot 0 and simply runs the same query again.
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDocuments();
					}
				});
		// i is the next free slot. It moves up only when the camera item is added, so audio lands
		// in slot 1 on a device with no camera and in slot 2 otherwise.
		int i = 1;

		boolean canEddit = true;
		if (customer != null && customer.getCustomerStatusTypeId() > 0) {
			canEddit = app.canEditCustomerWithStatus(customer.getCustomerStatusTypeId());
		}

		// Add rights are checked only for work orders and customers. Any other parent always gets
		// the capture items, as long as the device has the hardware.
		if ((workOrder == null || app.hasAccessTo(ActionTypeBO.ADD_WORKORDER_DOCUMENT)) && (customer == null || app.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_DOCUMENT))) {

			PackageManager pkgManager = this.getPackageManager();

			if (pkgManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				actionMenuItems[i] = new ActionMenuItem(this.getDrawableId("image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_image, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Here project comes after sales return and product, so the capture screen
						// may get a different parent than the one the viewer gets when several are
						// set.
						Intent i = new Intent(DocumentListActivity.this, ImageCaptureActivity.class);
						if (workOrder != null) {
							i.putExtra("workOrder", workOrder);
						} else if (task != null) {
							i.putExtra("task", task);
						} else if (customer != null) {
							i.putExtra("customer", customer);
						} else if (salesOrder != null) {
							i.putExtra("salesOrder", salesOrder);
						} else if (genericEntity != null) {
							i.putExtra("genericEntity", genericEntity);
						} else if (installedProduct != null) {
							i.putExtra("installedProduct", installedProduct);
						} else if (salesReturn != null) {
							i.putExtra("salesReturn", salesReturn);
						} else if (product != null) {
							i.putExtra("product", product);
						} else if (project != null) {
							i.putExtra("project", project);
						} else if (expense != null) {
							i.putExtra("expense", expense);
						} else if (entity != null) {
							i.putExtra("entity", entity);
							i.putExtra("entityTypeId", entityTypeId);
						}
						startActivity(i);
					}
				});
				i++;
			}

			if (pkgManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
				actionMenuItems[i] = new ActionMenuItem(this.getDrawableId("doc_audio_over", R.drawable.doc_video), PrivateLabelConstantsBO.AUDIO.getName(), R.string.icon_text_audio,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The audio capture screen uses the same precedence as image
								// capture.
								Intent i = new Intent(DocumentListActivity.this, AudioCaptureActivity.class);
								if (workOrder != null) {
									i.putExtra("workOrder", workOrder);
								} else if (task != null) {
									i.putExtra("task", task);
								} else if (customer != null) {
									i.putExtra("customer", customer);
								} else if (salesOrder != null) {
									i.putExtra("salesOrder", salesOrder);
								} else if (genericEntity != null) {
									i.putExtra("genericEntity", genericEntity);
								} else if (installedProduct != null) {
									i.putExtra("installedProduct", installedProduct);
								} else if (salesReturn != null) {
									i.putExtra("salesReturn", salesReturn);
								} else if (product != null) {
									i.putExtra("product", product);
								} else if (project != null) {
									i.putExtra("project", project);
								} else if (expense != null) {
									i.putExtra("expense", expense);
								} else if (entity != null) {
									i.putExtra("entity", entity);
									i.putExtra("entityTypeId", entityTypeId);
								}
								startActivity(i);
							}
						});
			}
		}
		// The base class builds the menu from actionMenuItems, so the array must be filled before
		// this call.
		super.createActionMenu();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skipped while the activity is still being created, so coming back to this screen reloads
		// the list but the first load is not repeated.
		if (!inCreationState) {
			getDocuments();
		}
	}

	private void getBuilderDocuments() {
		// The connector flag is checked again, and project must be non-null because its id is read
		// here. updateFields calls this only when both hold.
		if (mApp.isHasBuildProApiConnector()) {
			BaseQueryRequestDTO builderRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BUILDER_DOCUMENTS);
			builderRequest.addAttribute("projectId", project.getProjectId());
			// Unlike getDocuments, no progress dialog is requested for this second query.
			new BaseAsyncTask(this).execute(builderRequest);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private BaseQueryRequestDTO setRequestParams(BaseQueryRequestDTO request) {

		// The first non-null parent in this order decides the query. Only work orders, tasks,
		// customers and sales orders have their own query types, and every other parent uses the
		// generic entity-documents query with an entity type id.
		if (workOrder != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_DOCUMENTS);
			request.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (task != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASK_DOCUMENTS);
			request.addAttribute("taskId", task.getTaskId());
		} else if (customer != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_DOCUMENTS);
			request.addAttribute("customerId", customer.getCustomerId());
		} else if (salesOrder != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALESORDER_DOCUMENTS);
			request.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
		} else if (genericEntity != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			request.addAttribute("entityId", genericEntity.getGenericEntityId());
			// Each parent uses a fixed EntityType id, except the typed entity below, which sends
			// whatever id came in the extras.
			request.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
		} else if (project != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			request.addAttribute("entityId", project.getProjectId());
			request.addAttribute("entityTypeId", EntityType.PROJECT.getId());
		} else if (installedProduct != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			request.addAttribute("entityId", installedProduct.getInstalledProductId());
			request.addAttribute("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());
		} else if (salesReturn != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			request.addAttribute("entityId", salesReturn.getSalesOrderReturnId());
			request.addAttribute("entityTypeId", EntityType.SALES_ORDER_RETURN.getId());
		} else if (product != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			request.addAttribute("entityId", product.getProductId());
			request.addAttribute("entityTypeId", EntityType.PRODUCT.getId());
		} else if (expense != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			request.addAttribute("entityId", expense.getExpenseId());
			request.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
		} else if (entity != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			request.addAttribute("entityId", entity.getEntityId());
			request.addAttribute("entityTypeId", entityTypeId);
		}

		return request;
	}
}
