/*
 * Shows a list of generic entities of one option type, with a quick name search, a barcode scan
 * and an advanced search form that share one screen with the list. Each search builds a
 * ParcelableGenericEntitySearch, keeps it in the search field and sends it through BaseAsyncTask
 * as a QUERY_GET_GENERIC_ENTITY_LIST request. updateFields handles each result by its query type,
 * redraws the list and rebuilds the action menu. updateList and updateSearchLayout switch between
 * the list and the form. The date picker fills the dYear, dMonth and dDay fields that the form's
 * search button reads.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GenericEntityListActivity extends BaseActivity {
	
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 3;

	/**
	 * The date shown in and picked from the date dialog. dMonth is 0-based like Calendar.MONTH, so
	 * the search button adds 1 when it builds the date string.
	 */
	int dDay;
	int dMonth;
	int dYear;

	/**
	 * Holds the filters last sent. Each quick, scan, refresh or advanced search replaces it, and
	 * it is sent again unchanged when the detail screen returns.
	 */
	protected ParcelableGenericEntitySearch search = null;

	private ListView listView = null;
	private ImageView scanButton;
	private ImageView searchImage;
	private ImageView advancedSearchImage;
	private EditText assignedDateText = null;
	private EditText scanText;

	/**
	 * Holds the last list result. updateList does nothing while this is null, so the form stays
	 * visible until a list has loaded.
	 */
	List<ParcelableGenericEntity> genericEntityList = null;

	private long currentDate = System
			.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat(
			"MM/dd/yyyy");

	private Dialog genericEntitySearchDialog = null;

	private LinearLayout searchLayout = null;

	private ListAdapter adapter = null;

	private String genericEntityTitle = null;

	/**
	 * Looked up from the genericEntityOptionId extra. When it is null, searches carry no option
	 * id, tapping a row never goes to the document list, and the action menu gets no items.
	 */
	private ParcelableGenericEntityOption genericEntityOption;
	
	private List<ParcelableRecipient> recipientList;
	private long genericEntityOptionId = 0;
	
	/**
	 * Set from the extra of the same name. When true, and the option's click action type is not 2,
	 * tapping a row returns the entity to the caller instead of opening it.
	 */
	private boolean genericEntityFieldFlag = false;
	
	/**
	 * Request codes told apart in onActivityResult: 1942 for the detail screen and 1943 for the
	 * scan.
	 */
	private static final int GENERIC_ENTITY_LIST_DETAILS = 1942;
	private static final int QR_CODE_REQUESTCODE = 1943;


	/**
	 * Shared with each list adapter, which builds image URLs from the server address and SSL
	 * setting given to it in createUI.
	 */
	protected DrawableManager drawableManager = new DrawableManager();

	@Override
	public void createUI() {
		this.layoutId = R.layout.generic_entity_list;
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// getExtras is used without a null check, so the starting intent must carry extras.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("genericEntityOptionId")) {
			genericEntityOptionId = extras.getLong("genericEntityOptionId");
			// Only a positive id is looked up, and the title becomes the option's plural text only
			// when the option is found.
			if(genericEntityOptionId > 0)
			{
				genericEntityOption = app.getGenericEntityOption(genericEntityOptionId);
				if(genericEntityOption !=null) {
					this.title = genericEntityOption.getTextPlural();
				}
			}
		}
		if(extras.containsKey("genericEntityFieldFlag")) {
			genericEntityFieldFlag = extras.getBoolean("genericEntityFieldFlag");
		}
		setContentView(this.layoutId);
		
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// The first load asks for 10 rows as a default search, limited to this option when one is
		// known.
		search = new ParcelableGenericEntitySearch();
		search.setRowCount(10);
		search.setDefaultSearch(true);
		if(genericEntityOption != null) {
			search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
		}

		searchLayout = (LinearLayout) findViewById(R.id.generic_entity_search_layout);

		listView = (ListView) findViewById(R.id.generic_entity_list);
		
		scanButton = (ImageView) findViewById(R.id.scan_icon);
		scanText = (EditText) findViewById(R.id.search_string);
		searchImage = (ImageView) findViewById(R.id.search_icon);
		advancedSearchImage = (ImageView) findViewById(R.id.advanced_search_icon);
		
		// Replaces the filters with only the typed name and the option id, so a row count, date or
		// status from an earlier search is dropped.
		searchImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				search = new ParcelableGenericEntitySearch();
				search.setName(scanText.getText().toString());
				if (genericEntityOption != null) {
					search.setGenericEntityOptionId(genericEntityOption
							.getGenericEntityOptionId());
				}
				getGenericEntityList(search);
			}
		});
		
		advancedSearchImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				updateSearchLayout();
			}
		});

		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 1943 equals QR_CODE_REQUESTCODE, the code onActivityResult checks before reading
				// the scan result.
				scan(1943);
			}
		});
		
		getGenericEntityList(search);

		this.useNaturalOrientation = true;
	}

	private void getCachedGenericEntityList(
			ParcelableGenericEntitySearch search2) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST);
		search2.setCache(true);
		query.addAttribute("search", search2);
		task.execute(query);
	}

	/**
	 * Sends the given search as the "search" attribute of a list query. updateFields handles the
	 * QUERY_GET_GENERIC_ENTITY_LIST result by storing the list and redrawing it.
	 */
	private void getGenericEntityList(ParcelableGenericEntitySearch search2) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST);
		query.addAttribute("search", search2);
		task.execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// A list result replaces genericEntityList. Other query types reuse the list already held,
		// so a failed or empty response of another type leaves the shown rows in place.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST) {
			this.queryResult = queryResult;
			ListQueryResultsDTO list = (ListQueryResultsDTO) queryResult;
			genericEntityList = list.getList();
			updateList();
		} 
		else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_GENERIC_ENTITY) {
			// A successful edit only redraws the current list without fetching again. A failed
			// edit shows a short toast.
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				updateList();
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_generic_entity_failed));
			}
			
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// Keeping the recipients means later taps on the search menu item open the form
			// directly, without fetching them again.
			recipientList  = ((ListQueryResultsDTO) queryResult).getList();
			updateSearchLayout();
		} else {
			updateList();
		}
		// Rebuilt after every result. Slot 0 is refresh, add follows only with ADD_GENERIC_ENTITY
		// access, then search, so search sits at index 1 or 2. Without an option, all ten slots
		// stay null.
		this.actionMenuItems = new ActionMenuItem[10];
		int badgeSection = 1;
		if (genericEntityOption != null) {
			this.actionMenuItems[0] = new ActionMenuItem(
					getDrawableId("refresh", R.drawable.refresh),
					PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Refresh restores the same filters as the first load: 10 rows,
							// default search, this option.
							search = new ParcelableGenericEntitySearch();
							search.setRowCount(10);
							search.setDefaultSearch(true);
							if (genericEntityOption != null) {
								search.setGenericEntityOptionId(genericEntityOption
										.getGenericEntityOptionId());
							}
							getGenericEntityList(search);

						}
					});

			if (app.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY,
					genericEntityOption.getGenericEntityOptionId())) {
				this.actionMenuItems[badgeSection++] = new ActionMenuItem(
						getDrawableId("add",
								R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
						R.string.icon_text_add, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								GenericEntityListActivity.this,
								AddGenericEntityActivity.class);
						intent.putExtra("genericEntityOption",
								genericEntityOption);
						startActivity(intent);
					}
				});
			}

			this.actionMenuItems[badgeSection++] = new ActionMenuItem(
					getDrawableId("search",
							R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(),
					R.string.icon_text_search, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On the first tap the recipients are fetched, and their
							// QUERY_GET_RECIPIENTS result opens the form through updateFields.
							if(recipientList != null ) {
								updateSearchLayout();
							} else {
								getUserList();
							}
						}
					});

		}

		createActionMenu();
	}

	/**
	 * Shows the list and hides the search form, building a fresh adapter over genericEntityList
	 * each time. The cancel button, the back key and results other than list or recipients all
	 * return to the list through here.
	 */
	public void updateList() {

		if (genericEntityList != null && listView != null) {
			listView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
			adapter = new GenericEntityListAdapter(genericEntityList, this, genericEntityOption, drawableManager, app.getTokenId());
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ParcelableGenericEntity ge = (ParcelableGenericEntity) adapter.getItem(position);
					// A click action type of 2 opens the entity's documents. Otherwise, picker
					// mode returns the entity, and in all other cases the entity's view screen
					// opens.
					if(genericEntityOption != null && genericEntityOption.getDeviceOnClickActionType() == 2) {
						Intent intent = new Intent(GenericEntityListActivity.this, DocumentListActivity.class);
						intent.putExtra("genericEntity", ge);
						startActivity(intent);
					} else if ( genericEntityFieldFlag) {
						Intent intent = new Intent();
						// The id is sent as a string, alongside the whole entity and its name, and
						// the activity then closes with RESULT_OK.
						intent.putExtra("GENERIC_ENTITY_ID", ge.getGenericEntityId() + "");
						intent.putExtra("genericEntity", ge);
						intent.putExtra("GENERIC_ENTITY_NAME", ge
								.getName());
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {

						Intent intent = new Intent(GenericEntityListActivity.this,
								GenericEntityViewActivity.class);
						if (ge != null) {
							intent.putExtra("genericEntity", ge);
							intent.putExtra("genericEntityOption", genericEntityOption);
						}
						// Started for a result so that onActivityResult can reload the list when
						// the view screen closes.
						startActivityForResult(intent, GENERIC_ENTITY_LIST_DETAILS);
					}

				}
			});

			registerForContextMenu(listView);
		}
	}

	/**
	 * Asks for recipients with no attributes. updateFields stores them and then opens the search
	 * form.
	 */
	private void getUserList() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);
		task.execute(query);
	}

	/**
	 * Swaps the list for the search form and attaches fresh adapters and listeners to its widgets
	 * on each call. The row count and the picker's starting date are taken from the current
	 * search.
	 */
	protected void updateSearchLayout() {
		listView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		final EditText cNameText = (EditText) this
				.findViewById(R.id.generic_entity_search_cname);
		final Spinner statusSpinner = (Spinner) findViewById(R.id.generic_entity_search_status);
		final Spinner rowCountSpinner = (Spinner) findViewById(R.id.search_row_count);
		assignedDateText = (EditText) findViewById(R.id.generic_entity_search_date);

		ArrayAdapter<AdapterItem> statusSpinnerArrayAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		statusSpinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Id 0 means all statuses and is never sent. Ids 1 to 3 are sent as customStatus strings,
		// for example "2".
		statusSpinnerArrayAdapter.add(new AdapterItem(0, this.getResources()
				.getString(R.string.wo_status_all)));
		statusSpinnerArrayAdapter.add(new AdapterItem(1, this.getResources()
				.getString(R.string.wo_status_new)));
		statusSpinnerArrayAdapter.add(new AdapterItem(2, this.getResources()
				.getString(R.string.wo_status_assigned)));
		statusSpinnerArrayAdapter.add(new AdapterItem(3, this.getResources()
				.getString(R.string.wo_status_closed)));

		statusSpinner.setAdapter(statusSpinnerArrayAdapter);

		Date date = null;
		// A stored date in MM/dd/yyyy form seeds the picker. An empty or unparsable date leaves
		// date null, so the calendar stays at the current time.
		if (search != null && search.getDate() != null
				&& search.getDate().length() > 0) {
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			try {
				date = df.parse(search.getDate());
			} catch (ParseException ex) {

			}
		}
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTimeInMillis(date.getTime());
		}
		dYear = cal.get(Calendar.YEAR);
		dMonth = cal.get(Calendar.MONTH);
		dDay = cal.get(Calendar.DAY_OF_MONTH);

		final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this
				.getApplication();

		assignedDateText
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the text first means that cancelling the dialog leaves it
						// empty, and the search button then sends no date.
						assignedDateText.setText("");
						// Activity-managed dialogs are built by onCreateDialog only the first
						// time, so the picker starts from the dYear, dMonth and dDay values held
						// at that moment.
						showDialog(DATE_DIALOG_ID);
					}
				});

		ArrayAdapter<AdapterItem> rowCountSpinnerArrayAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		rowCountSpinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rowCountSpinnerArrayAdapter.add(new AdapterItem(10, this
				.getResources().getString(R.string.ten)));
		rowCountSpinnerArrayAdapter.add(new AdapterItem(20, this
				.getResources().getString(R.string.twenty)));
		rowCountSpinnerArrayAdapter.add(new AdapterItem(50, this
				.getResources().getString(R.string.fifty)));
		// -1 is the row count sent for All.
		rowCountSpinnerArrayAdapter.add(new AdapterItem(-1, this
				.getResources().getString(R.string.all)));

		rowCountSpinner.setAdapter(rowCountSpinnerArrayAdapter);
		// Counts of 10, 20 and 50 select positions 0 to 2. Any other count, including -1, selects
		// All.
		if (search != null) {
			if (search.getRowCount() == 10) {
				rowCountSpinner.setSelection(0);
			} else if (search.getRowCount() == 20) {
				rowCountSpinner.setSelection(1);
			} else if (search.getRowCount() == 50) {
				rowCountSpinner.setSelection(2);
			} else {
				rowCountSpinner.setSelection(3);
			}
		}

		Button searchCancelButton = (Button) findViewById(R.id.search_cancel);
		Button searchButton = (Button) findViewById(R.id.search_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Builds a new search only from the form, marked as non-default, so nothing from
				// the previous search carries over.
				search = new ParcelableGenericEntitySearch();
				search.setName(cNameText.getText().toString());
				
				StringBuilder builder = new StringBuilder();
				String assignedDate = assignedDateText.getText().toString();
				// Uses the picked fields, not the text shown. For example, dMonth 2 and dDay 5
				// build "3/5/" followed by dYear.
				if(assignedDate != null && assignedDate.length() > 0) {
					// Month is 0 based so add 1
					builder.append(dMonth + 1).append("/").append(dDay)
					.append("/").append(dYear);
					search.setDate(builder.toString());
				}

				AdapterItem item = (AdapterItem) statusSpinner.getSelectedItem();
				if (item != null && item.getId() > 0) {
					search.setCustomStatus(""+ item.getId());
				}

				AdapterItem rowItem = (AdapterItem) rowCountSpinner.getSelectedItem();
				if (rowItem != null) {
					search.setRowCount((int) rowItem.getId());
				}

				search.setDefaultSearch(false);
				if (genericEntityOption != null) {
					search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
				}

				getGenericEntityList(search);

			}
		});

		searchCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateList();
			}
		});

	}

	/**
	 * Only DATE_DIALOG_ID is handled here; other ids go to the base Activity.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth,
					dDay);
		}
		return super.onCreateDialog(id);
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			Calendar cal = Calendar.getInstance();
			cal.set(dYear, dMonth, dDay);
			String val = SimpleDateUtil.formatShortDate(
					GenericEntityListActivity.this, cal.getTimeInMillis());
			if (search != null) {
				search.setDate(val);
			}

			assignedDateText
					.setText(SimpleDateUtil.formatShortDate(
							GenericEntityListActivity.this,
							cal.getTimeInMillis()));
		}
	};
	
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(requestCode == GENERIC_ENTITY_LIST_DETAILS) {
			 // Reloads after the detail screen closes, whatever its result, since the entity may
			 // have changed. The current filters are kept, so a filtered list is asked again.
       		getGenericEntityList(search);
		 } else if (requestCode == QR_CODE_REQUESTCODE) {
    		if (resultCode == Activity.RESULT_OK) {
    			String contents = data.getStringExtra("SCAN_RESULT");
    			String format = data.getStringExtra("SCAN_RESULT_FORMAT");
    			
    			// A non-empty scan result is put into the search box and run as a name search, in
    			// the same way as the search icon.
    			if(contents != null && contents.length() > 0) {
    				scanText.setText(contents);
    				search = new ParcelableGenericEntitySearch();
    				search.setName(contents);
    				if (genericEntityOption != null) {
    					search.setGenericEntityOptionId(genericEntityOption
    							.getGenericEntityOptionId());
    				}
    				getGenericEntityList(search);
    			}
    		}
    	}
    }
	
	/**
	 * Back while the form is showing returns to the list instead of leaving the screen. Every key
	 * is reported as handled, because the method always returns true.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && listView != null
				&& listView.getVisibility() == View.GONE) {
			updateList();
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}

}
