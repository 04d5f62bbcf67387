/*
 * Shows one work order that the user can accept or reject, fetching it and its default forms
 * through background queries and redrawing whenever a result comes in. createUI takes the work
 * order from the intent extras and calls updateFields with an empty result; that falls into the
 * catch-all branch, which starts a fresh fetch and draws the copy already in hand. The overridden
 * updateFields(BaseQueryResultsDTO) sorts each incoming result by query type. A successful fetch
 * or accept-status update replaces the shared workOrder field, and the views, title, forms, action
 * menu and footer buttons are then rebuilt from it. Accept and reject change the status id of the
 * accept request in place and send it back, and a dialog sends a free-text question about the work
 * order.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcceptWorkOrderActivity extends FormViewBaseActivity {
	/**
	 * Null until set from the intent extras or a successful query. Most methods dereference it
	 * directly, so the menus and requests assume it is set.
	 */
	protected ParcelableWorkOrder workOrder = null;
	
	private TextView			woTitleView;
	private TextView			woStatusView;
	private TextView			woCustomerView;
	private TextView			woServiceTypeView;
	private TextView			woLocationView;
	private TextView            woCustomerNameView;
	private TextView            woAcceptStatusView;
	private TextView 			acceptDateView;
	private TextView 			availableDateView;
	private TextView 			modifiedDateView;
	private TableRow 			modifiedDateRow;
	private TableRow 			acceptDateRow;
	private ParcelableCustomer	customer;
	private TableLayout 		tableLayout = null;
	
	private TableRow	woPoiRow;
	private TextView	woPoiCategoryName;
	private TextView	woPoiLocationView;
	
	private static final int BID_DIALOG_ID = 1956;
	/**
	 * Passed to showDialog by the notes action and matched in onCreateDialog to build the question
	 * dialog.
	 */
	private static final int ASK_QUESTION_DIALOG_ID = 1957;

	public AcceptWorkOrderActivity() {
		super();
	}
	
	
	/**
	 * Builds a QUERY_GET_ACCEPT_WORK_ORDER request that carries only the work order id and runs it
	 * on a BaseAsyncTask with setProcessError(false). The fromCache argument is not added to the
	 * request. A successful result is handled by the first branch of
	 * updateFields(BaseQueryResultsDTO).
	 */
	protected void getAcceptWorkOrder(long workOrderId, boolean fromCache) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ACCEPT_WORK_ORDER);
		queryDTO.addAttribute("workOrderId",workOrderId);
		BaseAsyncTask	getWorkOrderTask = new BaseAsyncTask(this);
		getWorkOrderTask.setProcessError(false);
 		getWorkOrderTask.execute(queryDTO);
	}
	
	@Override
	public void createUI() {
		layoutId = R.layout.accept_wo_view;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		// Form fields split the row width 60/40 between label and value.
		formFieldLabelWidth = .6f;
		formFieldValueWidth = .4f;
		
		// The work order extra is optional. Without it, no forms are requested, and updateFields()
		// shows its error instead of any data.
		if (extras.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
		}
		// QUERY_NONE matches none of the named branches, so this reaches the catch-all branch.
		// When a work order was passed, that branch starts the server fetch and immediately draws
		// the passed copy.
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));  
		
		if (workOrder != null) {
			getWorkOrderForms(true);
		}
		// With no work order, the title is only the resource string, with no trailing space or
		// number.
		title = getResources().getString(R.string.work_order_title) + (workOrder != null ? " " + workOrder.getDisplayNumber() : "");
		useNaturalOrientation = true;
	}

	/**
	 * Handles query results by type. Both the accept fetch and the accept-status update return the
	 * whole updated work order, so they share one branch. The forms queries fill workOrderForms,
	 * and any other type triggers a refetch.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ACCEPT_WORK_ORDER
			||  results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WO_ACCEPT_STATUS) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = results;
				// The cast assumes these two query types always produce an ObjectQueryResultsDTO.
				// A successful result with a null object changes nothing on screen.
				ObjectQueryResultsDTO objResult = (ObjectQueryResultsDTO) results;
				if (objResult != null && objResult.getObj() != null) {
					workOrder = (ParcelableWorkOrder)objResult.getObj();
					updateFields();
					title = getResources().getString(R.string.work_order_title) + " " + workOrder.getDisplayNumber();
					updateTitle(title);
					// Forms are redrawn after workOrder is replaced, so the filled values come
					// from the new copy rather than the old one.
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.get_workorder_failed));
			}
		} else 	if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS
				||  results.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {
			// The normal query and the linked-account query return the same list shape, so one
			// branch serves both.
			Log.e("MobiDebug", "GET_WORKORDER_FORMS");			
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResult = (ListQueryResultsDTO) results;
				List<ParcelableMobiForm>  workrderFormList = (ArrayList<ParcelableMobiForm>) listResult.getList();
				
				if (workrderFormList != null) {
					// The list is rebuilt with only the forms whose default flag is set. A null
					// list keeps the previous workOrderForms untouched. For example, forms [A
					// default, B not, C default] become [A, C].
					workOrderForms = new ArrayList<ParcelableMobiForm>();
					
					for ( ParcelableMobiForm ref : workrderFormList) {
						if ( ref.isDefaultFlag() ) {
							workOrderForms.add(ref);
						}
					}
					
					Log.e("MobiDebug", "update Custom fields in availableWorkOrder");					
					updateDefaultForms();
					
				}
			} else {
				showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.get_workorder_forms_failed));
			}			
		} else {
			// Reached by QUERY_NONE from createUI and by any other query type, such as a question
			// or custom status update. It refetches from the server, then redraws from the copy in
			// hand. Forms are redrawn only if they have already been loaded.
			if (workOrder != null) {
				getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
				updateFields();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			}
		}
	}

	
	/**
	 * Looks up every view again on each call and fills it from workOrder. It ends by rebuilding
	 * the action menu, so buttons always reflect the current accept status.
	 */
	public void updateFields() {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		woTitleView = (TextView) findViewById(R.id.wo_view_title);
		woStatusView = (TextView) findViewById(R.id.wo_view_status);
		woCustomerNameView = (TextView) findViewById(R.id.wo_view_customer_title);
		woCustomerView = (TextView) findViewById(R.id.wo_view_customer);
		woLocationView = (TextView) findViewById(R.id.wo_view_location);
		woServiceTypeView = (TextView) findViewById(R.id.wo_view_service_type);
		woAcceptStatusView = (TextView)findViewById(R.id.accept_status);
		acceptDateView = (TextView)findViewById(R.id.accept_date);
		availableDateView = (TextView)findViewById(R.id.available_date);
		modifiedDateView = (TextView)findViewById(R.id.modified_date);
		modifiedDateRow = (TableRow) findViewById(R.id.modified_date_row);
		acceptDateRow = (TableRow) findViewById(R.id.accept_date_row);
		
		woPoiRow = (TableRow) findViewById(R.id.wo_poi_row);
		woPoiCategoryName = (TextView) findViewById(R.id.wo_poi_category_name);
		woPoiLocationView = (TextView) findViewById(R.id.wo_poi_location_view);
		

		// The customer label comes from the application's configured singular entity name. An
		// empty or null name leaves the layout's default label.
		String customerName = app.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());

		if (customerName != null && customerName.length() > 0) {
			woCustomerNameView.setText(customerName);
		}
 
		// The title is replaced with the customer label here. In the results path,
		// updateFields(BaseQueryResultsDTO) overwrites it right afterwards with the work order
		// title.
		this.title = customerName;

		if (workOrder != null) {
			addBackButtonHandler();
			Intent detailsIntent = new Intent(this, WorkOrderEditActivity.class);
			detailsIntent.putExtra("workOrder", workOrder);
			
			woTitleView.setText(workOrder.getTitle());
			
			if(workOrder.getAvailableWorkOrder() != null) {
				woStatusView.setText(workOrder.getWorkOrderBidStatusText(this));
			}
			
			StringBuilder builder = new StringBuilder();
			ParcelableContact	contact = null;
			
			// The loop keeps the last contact in the list, and the customer's own contact is used
			// only when the list is null or empty. For example, contacts [Ann, Bob] show "Bob".
			// Only the first name is shown.
			if (workOrder.getCustomer() != null) {
				if (workOrder.getContactList() != null) {
					Iterator<ParcelableContact> i = workOrder.getContactList().iterator();
					while (i.hasNext()) {
						contact = i.next();
					}
				}
				if (contact == null && workOrder.getCustomer() != null) {
					contact = workOrder.getCustomer().getContact();
				}
				if (workOrder.getCustomer() != null && contact != null) {
					builder.append(contact.getFirstName());
				}

				woCustomerView.setText(builder.toString());
				// Turns any phone numbers in the customer text into tappable links.
				linkifyPhone(woCustomerView);
			}
			
			woServiceTypeView.setText(workOrder.getWorkOrderServiceTypeListString());

			if (workOrder.getAddress() != null) {
				woLocationView.setText(workOrder.getBidWorkOrderLocation(this));
			}
			
			// The date views are filled only when their timestamp is positive. The request's
			// created date is shown as the available date.
			if (workOrder.getAcceptRequest() != null) {
				woAcceptStatusView.setText(workOrder.getWorkOrderAcceptStatusText(this));
				if (workOrder.getAcceptRequest().getCreatedDate() > 0) {
					availableDateView.setText(SimpleDateUtil.formatShortDateAndTime(this, workOrder.getAcceptRequest().getCreatedDate()));
				}
				if (workOrder.getAcceptRequest().getAcceptedDate() > 0) {
					acceptDateView.setText(SimpleDateUtil.formatShortDateAndTime(this, workOrder.getAcceptRequest().getAcceptedDate()));
					acceptDateRow.setVisibility(View.VISIBLE);
				} else {
					acceptDateRow.setVisibility(View.GONE);
				}
				// The modified date row appears only for a status id above 2, such as the 3 that
				// reject sets, and only when a modified date is recorded. For status 1 or 2 it
				// stays hidden.
				if (	workOrder.getAcceptRequest().getStatusId() > 2 
					&&  workOrder.getAcceptRequest().getModifiedDate() > 0) {
					modifiedDateView.setText(SimpleDateUtil.formatShortDateAndTime(this, workOrder.getAcceptRequest().getModifiedDate()));
					modifiedDateRow.setVisibility(View.VISIBLE);
				} else {
					modifiedDateRow.setVisibility(View.GONE);
				}

			}
			// The POI row appears only when a POI location exists. A blank category name falls
			// back to a resource title.
			if (workOrder.getPoiLocation() != null) {
				woPoiRow.setVisibility(View.VISIBLE);
				if (	workOrder.getPoiLocation().getCategoryName() != null
					&&	workOrder.getPoiLocation().getCategoryName().trim().length() > 0) {
					woPoiCategoryName.setText(workOrder.getPoiLocation().getCategoryName());
				} else {
					woPoiCategoryName.setText(getResources().getString(R.string.wo_poi_title));
				}
				// The name and address sit on separate lines, and the whole text is underlined.
				// For example, name "Depot" and address "1 Main St" become "Depot\n1 Main St".
				StringBuilder builderPoi = new StringBuilder();
				if (workOrder.getPoiLocation().getName() != null) {
					builderPoi.append(workOrder.getPoiLocation().getName());
				}
				if (workOrder.getPoiLocation().getAddress() != null) {
	            	builderPoi.append("\n").append(workOrder.getPoiLocation().getAddress().getAddress());
	            }
				
				SpannableString poiContent = new SpannableString(builderPoi);
				poiContent.setSpan(new UnderlineSpan(), 0, poiContent.length(), 0);
				woPoiLocationView.setText(poiContent);

			} else {
				woPoiRow.setVisibility(View.GONE);
			}
			
			createActionMenu();
		} else {
			// Reached only when no work order is available.
			showError();
		}
	}

	/**
	 * Sends the accept request together with the work order id. workOrder must be non-null. Unlike
	 * the fetches, the task keeps its default error processing.
	 */
	public void changeWorkOrderAcceptStatus(ParcelableWoAcceptRequest acceptRequest) {
		BaseQueryRequestDTO updateBid = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WO_ACCEPT_STATUS);
		updateBid.addAttribute("acceptRequest", acceptRequest);
		acceptRequest.setWorkOrderId(workOrder.getWorkOrderId());
		updateBid.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask execTask = new BaseAsyncTask(this);
		execTask.execute(updateBid);		
	}
	
	/**
	 * Sends the note text as typed, including an empty string, together with the current work
	 * order id.
	 */
	public void askBidQuestion(String note) {
		BaseQueryRequestDTO askQuestion = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ASK_BID_QUESTION);
		askQuestion.addAttribute("note", note);
		askQuestion.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask execTask = new BaseAsyncTask(this);
		execTask.execute(askQuestion);				
	}

	/**
	 * Fills fixed-size arrays: slots 0 and 1 always hold refresh and notes, and accept/reject are
	 * appended after them. Unused slots stay null, and addButtons skips those.
	 */
	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[6];
		ActionMenuItem actionItem;
		footerItems = new FooterItem[3];
		FooterItem footerItem;

		actionItem = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads workOrder when clicked, so the refresh targets whichever copy is
						// current then.
						getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
					}
				});	
		actionMenuItems[0] = actionItem;		

		actionItem = new ActionMenuItem(getDrawableId("notes",
				R.drawable.notes), PrivateLabelConstantsBO.NOTES.getName(),
				R.string.icon_text_ask, new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(ASK_QUESTION_DIALOG_ID);

					}
				});
		actionMenuItems[1] = actionItem;					
		
		// nextButton is the next free action slot, and the matching footer slot is nextButton - 2.
		// Status 1 puts accept at action 2 / footer 0 and reject at action 3 / footer 1. Status 2
		// puts only reject at action 2 / footer 0. Any other status, or no request, leaves all
		// footer slots null.
		int nextButton = 2;
		
		boolean addBtnAcceptWO = false;
		boolean addBtnRejectWO = false;
		ParcelableWoAcceptRequest acceptRequest = workOrder.getAcceptRequest();
		if (acceptRequest != null) {
			
			// status 1: both accept and reject are offered; status 2: only reject
			if (acceptRequest.getStatusId() == 2) {
				addBtnAcceptWO = false;
				addBtnRejectWO = true;
			} else if (acceptRequest.getStatusId() == 1) {
				addBtnAcceptWO = true;
				addBtnRejectWO = true;
			}
						
			
			if (addBtnAcceptWO) {
				actionItem = new ActionMenuItem(getDrawableId("ok",
						R.drawable.ok), PrivateLabelConstantsBO.OK.getName(),
						R.string.icon_text_accept_wo, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The click re-reads the accept request from workOrder rather than
								// capturing the local one, so after a refresh it changes the
								// newest copy. The status id is set to 2 in place before sending.
								ParcelableWoAcceptRequest currentAcceptRequest = workOrder.getAcceptRequest();
								currentAcceptRequest.setStatusId(2);
								changeWorkOrderAcceptStatus(currentAcceptRequest);
							}
						});
				actionMenuItems[nextButton] = actionItem;
				
				footerItem = new FooterItem(getDrawableId("ok",
						R.drawable.ok), R.string.icon_text_accept_wo,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								ParcelableWoAcceptRequest currentAcceptRequest = workOrder.getAcceptRequest();
								currentAcceptRequest.setStatusId(2);
								changeWorkOrderAcceptStatus(currentAcceptRequest);
							}
						});
				footerItems[nextButton - 2] = footerItem;
							
				nextButton++;
			}
			if (addBtnRejectWO) {
				actionItem = new ActionMenuItem(getDrawableId("ok",
						R.drawable.ok), PrivateLabelConstantsBO.OK.getName(),
						R.string.icon_text_reject_wo, new OnClickListener() {
							@Override
							public void onClick(View v) {
								ParcelableWoAcceptRequest currentAcceptRequest = workOrder.getAcceptRequest();
								// Reject sets status id 3 in place, which later lets
								// updateFields() show the modified date row.
								currentAcceptRequest.setStatusId(3);
								changeWorkOrderAcceptStatus(currentAcceptRequest);
							}
						});
				actionMenuItems[nextButton] = actionItem;
				footerItem = new FooterItem(getDrawableId("ok",
						R.drawable.ok), R.string.icon_text_reject_wo,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								ParcelableWoAcceptRequest currentAcceptRequest = workOrder.getAcceptRequest();
								currentAcceptRequest.setStatusId(3);
								changeWorkOrderAcceptStatus(currentAcceptRequest);
							}
						});
				footerItems[nextButton - 2] = footerItem;
			}
			
		}

		// The base menu is built first, then the footer buttons are bound from footerItems.
		super.createActionMenu();

		addButtons();
	}
	
	
	/**
	 * A linked-account connection uses its own query type. Both paths send the same formHolderType
	 * value and the fromCache flag as getFromCache.
	 */
	public void getWorkOrderForms(boolean fromCache) {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		if (app.isServiceConnectionLinkedAccount()) {
			getLinkedAccountWorkOrderForms(fromCache);
		} else {
			BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
			queryDTO.addAttribute("formHolderType",3);
			queryDTO.addAttribute("getFromCache",fromCache);
			BaseAsyncTask	getFormsTask = new BaseAsyncTask(this);
			getFormsTask.setProcessError(false);
	 		getFormsTask.execute(queryDTO);
		}
	}
	
	public void getLinkedAccountWorkOrderForms(boolean fromCache) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
		queryDTO.addAttribute("formHolderType",3);
		queryDTO.addAttribute("getFromCache",fromCache);
		BaseAsyncTask	getFormsTask = new BaseAsyncTask(this);
		getFormsTask.setProcessError(false);
 		getFormsTask.execute(queryDTO);
	}
		
	
	/**
	 * Clears the custom property table and rebuilds it. For each default form, in workOrderForms
	 * order, it draws the first filled form whose form id matches, then breaks, so each form is
	 * drawn at most once. Nothing happens when the layout has no such table. It reads workOrder
	 * and its default filled form list without null checks.
	 */
	public void updateDefaultForms() {
		Log.e("Bid", "in updateDefaultForms() ");
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			// The form and field maps are regenerated on every redraw, before any default form is
			// created.
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for ( ParcelableMobiForm ref : workOrderForms) {
					if ( ref.isDefaultFlag() ) {
						for ( ParcelableFilledForm filledForm : workOrder.getDefaultFilledFormList() ) {
							Log.e("Bid", "filledForms for default " + workOrder.getDefaultFilledFormList().size());
							if (filledForm.getFormId() == ref.getId()) { 
								createDefaultForm(filledForm,customPropertiesTableLayout);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Binds non-null footer items, in order, to the three layout buttons and hides the buttons
	 * left over. Text comes from getIconText when set, otherwise from the resource id. For
	 * example, footers [reject, null, null] show reject on buttonOne and hide buttonTwo and
	 * buttonThree.
	 */
	@Override
	protected void addButtons() {
		int activeButtonCount = 0;
		Button[]	buttons = new Button[3];
		
		if (footerItems != null) {
			LinearLayout footerButtonLayout = (LinearLayout) findViewById(R.id.buttons);
			buttons[0] = (Button) findViewById(R.id.buttonOne);
			buttons[1] = (Button) findViewById(R.id.buttonTwo);
			buttons[2] = (Button) findViewById(R.id.buttonThree);
			
			// createActionMenu always allocates three slots, so from there the footer layout is
			// always made visible, even when every slot is null.
			if (footerItems.length > 0) {
				footerButtonLayout.setVisibility(View.VISIBLE);
				
				for (FooterItem footerItem : footerItems) {
					if (footerItem != null) {
						String footerText = null;

						if (footerItem.getIconText() != null) {
							footerText = footerItem.getIconText();
						} else {
							footerText = this.getResources().getString(footerItem.getIconTextId());
						}

						buttons[activeButtonCount].setText(footerText);
						buttons[activeButtonCount].setOnClickListener(footerItem.getOnClickListener());
						buttons[activeButtonCount].setVisibility(View.VISIBLE);
						activeButtonCount++;
					}
				}

				if (activeButtonCount < 3) {
					while (activeButtonCount < 3) {
						buttons[activeButtonCount].setVisibility(View.GONE);
						activeButtonCount++;
					}
				}
			}
		}
	}	



	/**
	 * Request code 1314 refetches only on RESULT_OK, while 1315 refetches whatever the result
	 * code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent ignoredResultIntent) {
		if (requestCode == 1314) {
			if (resultCode == RESULT_OK) {
				// get an updated copy of the WO
				if (workOrder != null) {
					getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
				}
			}
		} else if (requestCode == 1315) {
			if (workOrder != null) {
				getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
			}
		}
	}


	/**
	 * Back first closes an open slide menu, otherwise it finishes the activity. Other keys go to
	 * the superclass, but true is returned whatever the superclass does.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean keyUpHandled = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				finish();
			}
		} else {
			super.onKeyUp(keyCode, event);
		}

		return keyUpHandled;
	}

	
	/**
	 * The send button posts the note text and dismisses the dialog. Cancel only dismisses, with
	 * nothing sent.
	 */
	public void prepareAskQuestionDialog(final Dialog dlg) {
		
		final EditText noteDesView = (EditText) dlg.findViewById(R.id.note_desc);
		
		final Button askQuestionButton = (Button) dlg.findViewById(R.id.ask_question);
		
		final Button cancelButton = (Button ) dlg.findViewById(R.id.ask_cancel);

		askQuestionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String desc = noteDesView.getText().toString();
				askBidQuestion(desc);
				dlg.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
   }

	

	/**
	 * Builds the question dialog at 6/7 of the screen width and 3/5 of its height, using integer
	 * division. For example, a 720x1280 display gives 617x768. Every other id goes to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case ASK_QUESTION_DIALOG_ID:
				dialog = new Dialog(this, R.style.searchDlgTheme);
				dialog.setContentView(R.layout.ask_bid_dialog);
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();  
				int height = display.getHeight();
				
				dialog.getWindow().setLayout(6 * width / 7, 3 * height / 5);
				prepareAskQuestionDialog(dialog);
				break;
			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	
	/**
	 * Applies a custom status chosen from a list dialog. The clicked index selects the entry from
	 * customStatusList.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
		
		private final List<ParcelableIdName>  customStatusList;

		public DialogButtonClickHandler(List<ParcelableIdName> customStatusList) {
			super();
			this.customStatusList = customStatusList;
		}

		/**
		 * Negative values of which, such as the standard dialog button constants, are ignored, as
		 * is an empty or null list. The chosen id and name are written into workOrder before the
		 * whole work order is sent with QUERY_UPDATE_WORK_ORDER_STATUS. The dialog closes only
		 * after a status was applied.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			if (which >= 0) {
				if (customStatusList != null && customStatusList.size() > 0) {
					ParcelableIdName customStatus = customStatusList.get(which);
					if (customStatus != null) {
						long statusId = customStatus.getId();
						String statusName = customStatus.getName();
						
						workOrder.setCustomStatusTypeId(statusId);
						workOrder.setCustomStatusName(statusName);

						BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
								QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS);
						queryDTO.addAttribute("workOrder",workOrder);
						BaseAsyncTask	execTask = new BaseAsyncTask(AcceptWorkOrderActivity.this);
				 		execTask.execute(queryDTO);

						dialog.dismiss();
					}
				}
			}
		}
	}	
}
