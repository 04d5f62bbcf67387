/*
 * Shows spending against budget as one arc gauge per expense dashboard entry, with a time range
 * and category filter. createUI sets the layout, reads the project and crew extras, starts the
 * category query, binds the views through updateFields() and then starts the dashboard query.
 * updateFields(BaseQueryResultsDTO) sorts the returned results by query type: a category list
 * fills the category spinner, and a dashboard list is drawn by updateGauges, which calls
 * createFlatGauge for each entry that passes the category filter. The date fields fYear to tDay
 * are shared by the date pickers, the time-type spinner and the request builder, so updateFields()
 * must bind the views before getExpenseDashboard reads them.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.sccomponents.gauges.ScArcGauge;
import com.sccomponents.gauges.ScCopier;
import com.sccomponents.gauges.ScFeature;
import com.sccomponents.gauges.ScGauge;
import com.sccomponents.gauges.ScNotches;
import com.sccomponents.gauges.ScPointer;
import com.sccomponents.gauges.ScWriter;

import java.util.Calendar;
import java.util.List;

public class ExpenseDashboardActivity extends BaseActivity {
	
	private LinearLayout chartLayout;
	/**
	 * Null until the category query returns. While it is null, the category spinner is never read,
	 * so requests and gauge filtering use no category.
	 */
	private List<ParcelableIdName> categoryList;
	private List<ParcelableRecipient> recipientList;
	/**
	 * Null until the first dashboard query returns; updateGauges does nothing while it is null.
	 */
	private List<ParcelableExpenseDashboard> expenseDashboardList;
	private Spinner timeTypeSpinner, categorySpinner, filterSpinner;
	private TableRow fromDateRow, toDateRow, categoryRow, filterRow;
	private TableRow updateGaugeTextRow;
	private View fromDateView, toDateView;
	private ImageView refreshDashboard, filterDashboard;
	private LinearLayout dashboardListLayout;
	private TextView totalView;
	private ListView listView;
	
	
	protected EditText fromDateText, toDateText;
	/**
	 * Start (f) and end (t) date parts, with the month zero-based as Calendar uses it. The date
	 * pickers, the time-type spinner and the defaults in updateTimeSearchLayout write them;
	 * getExpenseDashboard reads them.
	 */
	int fYear;
	int fMonth;
	int fDay;
	int tYear;
	int tMonth;
	int tDay;
	/**
	 * Dialog ids passed to showDialog by the two date fields and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;

	
	public static final int COLOR_GREEN = Color.parseColor("#62c51a");
	public static final int COLOR_ORANGE = Color.parseColor("#ff6c0a");
	public static final int COLOR_BLUE = Color.parseColor("#23bae9");
	public static final int COLOR_RED = Color.parseColor("#ff0000");
	
	
	
	
	private ParcelableProject project;
	private ParcelableCrew projectCrew;
	/**
	 * Zero means no project. It is used only when no project object came in the extras.
	 */
	private long projectId = 0;
	private long projectCrewId = 0;
	
	ParcelableExpenseDashboard selectedExpenseDashboard = null;
		
	/**
	 * Opens each picker on the date held in the matching fields, so it shows the last chosen or
	 * computed date. Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
	    case TODATE_DIALOG_ID:
	    	return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
	    }

	    return super.onCreateDialog(id);
	}
	
    private static final int SERIES_NR = 2;

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Stores the picked start date and shows it in fromDateText. getExpenseDashboard only checks
	 * that this text is non-empty and rebuilds the date from the fields.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;
			// getInstance keeps the current time of day, so the shown millis carry the clock time
			// along with the picked day.
			Calendar fromDate = Calendar.getInstance();
			fromDate.set(fYear, fMonth, fDay);
			fromDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this, fromDate.getTimeInMillis()));
		}
	};
	
	/**
	 * Same as dateSetListener, but for the end date and toDateText.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;
			Calendar fromDate = Calendar.getInstance();
			fromDate.set(tYear, tMonth, tDay);
			toDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this, fromDate.getTimeInMillis()));
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	/**
	 * Asks for the expense entity's category list with option 0 and shows a progress dialog. The
	 * answer comes back as QUERY_GET_ENTITY_CATEGORY_LIST and fills the category spinner.
	 */
	public void getJobCostingCategoryList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
		queryRequest.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
		queryRequest.addAttribute("optionId", 0l);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(queryRequest);
	}	

	/**
	 * Builds one ParcelableExpenseDashboard filter from the project, crew, category, time type and
	 * dates, then sends it with no progress dialog. It dereferences timeTypeSpinner and
	 * fromDateText, so the views must already be bound.
	 */
	private void getExpenseDashboard() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_EXPENSE_DASHBOARD_LIST);
		ParcelableExpenseDashboard expDashboard = new ParcelableExpenseDashboard();
		// A project object passed in the extras takes precedence over the project id taken from
		// the application.
		if (project != null) {
			expDashboard.setAssociateEntityId(project.getProjectId());
			expDashboard.setAssociateEntityTypeId(MobiWorkEntityType.PROJECT.getId());
		} else if (projectId > 0) {
			expDashboard.setAssociateEntityId(projectId);
			expDashboard.setAssociateEntityTypeId(MobiWorkEntityType.PROJECT.getId());
		}
		
		// A crew object narrows the request through its crew id as the associate ref id.
		if (projectCrew != null) {
			expDashboard.setAssociateRefId(projectCrew.getCrewId());
		} else if (projectCrewId > 0) {
			expDashboard.setAssociateEntityId(projectId);
			expDashboard.setAssociateEntityTypeId(MobiWorkEntityType.PROJECT.getId());
		}
		// The category id is sent only after the list has arrived. The leading "all" item has id
		// 0.
		if (categoryList != null) {
			AdapterItem adapterItem = (AdapterItem) categorySpinner.getSelectedItem();
			if (adapterItem != null) {
				expDashboard.setCategoryId(adapterItem.getId());
			}
		}

		// Stays 0 when nothing is selected, which is handled like the custom item.
		int timeTypeId = 0;
		AdapterItem adapterTimeTypeItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
		if (adapterTimeTypeItem != null) {
			timeTypeId  =  (int) adapterTimeTypeItem.getId();
			expDashboard.setTimeTypeId(timeTypeId);
		}
		if (timeTypeId > 0) {
			// Ids 75 and up are month items. The spinner listener has already written that month's
			// first and last day into the date fields, so the type is sent as 0 and the range
			// travels as start and end dates. For example, 77 is sent as 0 with 1 March to 31
			// March.
			if (timeTypeId >= 75) {
				timeTypeId = 0;
				expDashboard.setTimeTypeId(timeTypeId);
			}
			// The date is sent only when the text is non-empty, and its value comes from the
			// fields, not from parsing the text.
			String startDate = fromDateText.getText().toString();
			if (startDate != null && startDate.length() > 0) {
				Calendar fromDate = Calendar.getInstance();
				fromDate.set(fYear, fMonth, fDay);
				expDashboard.setStartDate(fromDate.getTimeInMillis());
			}
			String endDate = toDateText.getText().toString();
			if (endDate != null && endDate.length() > 0) {
				Calendar toDate = Calendar.getInstance();
				toDate.set(tYear, tMonth, tDay);
				expDashboard.setEndDate(toDate.getTimeInMillis());
			}
		} else {
			// In the custom case the dates are taken the same way as above.
			String startDate = fromDateText.getText().toString();
			if (startDate != null && startDate.length() > 0) {
				Calendar fromDate = Calendar.getInstance();
				fromDate.set(fYear, fMonth, fDay);
				expDashboard.setStartDate(fromDate.getTimeInMillis());
			}
			String endDate = toDateText.getText().toString();
			if (endDate != null && endDate.length() > 0) {
				Calendar toDate = Calendar.getInstance();
				toDate.set(tYear, tMonth, tDay);
				expDashboard.setEndDate(toDate.getTimeInMillis());
			}
		}
		
		// Sent under the attribute name "expenseDashboard"; the result comes back as
		// QUERY_GET_EXPENSE_DASHBOARD_LIST.
		queryRequest.addAttribute("expenseDashboard", expDashboard);
		
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * The order matters here: the category query starts asynchronously, the views are bound and
	 * the time spinner is set up, and only then is the first dashboard request built from them.
	 */
	public void createUI() {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		Resources res = getResources();
		String hubtitle = res.getString(R.string.expenses_today);
		String ucExpenses = app.getEntityPlural(MobiWorkEntityType.EXPENSE.getId());
		title = getResources().getString(R.string.expense_dashboard_title);
		layoutId = R.layout.expense_dashboard;
		setContentView(layoutId);

		//Project
		Bundle extras = getIntent().getExtras();
        // With no extras, projectId stays 0 and no project filter is sent. With extras that lack
        // "project", the id comes from the application.
        if (extras != null) { 
        	if (extras.containsKey("project")) {
        		project = (ParcelableProject)extras.getParcelable("project");
        	} else {
        		projectId = app.getProjectId();
        	}
        	if (extras.containsKey("projectCrew")) {
        		projectCrew = (ParcelableCrew)extras.getParcelable("projectCrew");
        	}
        }
        getJobCostingCategoryList();
		
        updateFields();		
        getExpenseDashboard();
		useNaturalOrientation = true;
	}
	
	
	/**
	 * Stores the result and routes it by query type. An empty or null dashboard list shows a toast
	 * and still calls updateGauges: for an empty list this clears the old gauges, while a null
	 * list returns before clearing them.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
			this.queryResult = queryResult;
			categoryList = ((ListQueryResultsDTO) queryResult).getList();
			updateCategory();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_EXPENSE_DASHBOARD_LIST) {
			this.queryResult = queryResult;
			expenseDashboardList = ((ListQueryResultsDTO) queryResult).getList();
			if (expenseDashboardList != null && !expenseDashboardList.isEmpty()) {
				updateGauges();
	    	} else {
	    		String message = getResources().getString(R.string.no_expense_dashboard_data_found);
				Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
	    		updateGauges();
	    	}
		} else {
			// Any other query type rebinds the views. This also rebuilds the action menu, resets
			// the time spinner to its second item and sets both dates to today.
			updateFields();
		}	
	}
	
	/**
	 * The only item set here is a refresh entry, in slot 0, which sends the dashboard query again.
	 */
	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(
				this.getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View view) {
						getExpenseDashboard();
					}
				});
		super.createActionMenu();
	}
	
	/**
	 * Binds the filter and list views, then sets up the time controls. Refresh sends a new server
	 * request. The filter icon only redraws the gauges from the list already loaded, using the
	 * currently selected category.
	 */
	private void updateFields() {
		timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		fromDateRow  = (TableRow)findViewById(R.id.so_search_fromDateRow);
		toDateRow  = (TableRow)findViewById(R.id.so_search_toDateRow);
		fromDateView = findViewById(R.id.so_search_fromDateTextView);
		toDateView = findViewById(R.id.so_search_toDateTextView);
		refreshDashboard = (ImageView) findViewById(R.id.refresh_dashboard);
		filterDashboard = (ImageView) findViewById(R.id.filter_dashboard);
		
		categorySpinner = (Spinner) findViewById(R.id.add_job_costing_category_spinner);
		categoryRow = (TableRow) findViewById(R.id.add_category_row);
		
		filterSpinner = (Spinner) findViewById(R.id.add_job_costing_filter_spinner);
		filterRow = (TableRow) findViewById(R.id.add_filter_row);
		
		dashboardListLayout = (LinearLayout) findViewById(R.id.dashboard_list_view);
		updateGaugeTextRow = (TableRow) findViewById(R.id.updating_dashboards_row);
		
		updateTimeSearchLayout();
		refreshDashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getExpenseDashboard();
			}
		});
		filterDashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				updateGauges();
			}
		});
		
		createActionMenu();
	}

	
	/**
	 * Clears the container, shows the "updating" row while gauges are built and hides it
	 * afterwards. When the list is empty, the container is only cleared.
	 */
	protected void updateGauges() {
		if (expenseDashboardList == null) return;
		dashboardListLayout.removeAllViews();
		if (expenseDashboardList.size() > 0) {
			updateGaugeTextRow.setVisibility(View.VISIBLE);
			long categoryId = 0;
			if (categoryList != null) {
				AdapterItem adpaterItem = (AdapterItem) categorySpinner.getSelectedItem();
				if (adpaterItem != null) {
					categoryId = adpaterItem.getId();
				}
			}
		
			for (ParcelableExpenseDashboard dashboard : expenseDashboardList) {
				// filter by the selected category
				boolean filter = false;
				// A category id of 0 (the "all" item or no list yet) keeps every entry; any other
				// id keeps only entries with that category id.
				if (categoryId > 0 && dashboard.getCategoryId() == categoryId) {
					filter = true;
				} else if (categoryId > 0) {
					filter = false;
				} else {
					filter = true;
				}
				
				if (!filter) continue;
				
				LayoutInflater inflater = (LayoutInflater) getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				
				// attachToRoot is false, so the view gets the container's layout params but is
				// attached only by the addView below.
				View dashboardView = inflater.inflate(R.layout.expense_dashboard_view, dashboardListLayout, false);
				createFlatGauge(dashboardView, dashboard);
				
				if (dashboardView != null) dashboardListLayout.addView(dashboardView);
			}
			updateGaugeTextRow.setVisibility(View.GONE);
		}
	}
	
/**
 * Fills one inflated gauge view: the title, coloured arc segments from the tolerances, tick labels
 * 10 to 100, and an indicator image rotated by the expense-to-budget percentage.
 */
protected void createFlatGauge(final View dashboardView, final ParcelableExpenseDashboard dashboard) {
		
		final ScArcGauge scArcGauge = (ScArcGauge)dashboardView.findViewById(R.id.gauge);
		final ImageView imageView = (ImageView)dashboardView.findViewById(R.id.indicator);
		TextView title = (TextView)dashboardView.findViewById(R.id.dashboard_view_title);
		// set title at left top
		double budgetAmount = dashboard.getBudgetAmount();
		double expenseAmount = dashboard.getExpenseAmount();
		StringBuilder sb = new StringBuilder();
		// The title is the category name, then " - ", then the associate ref name. Either part is
		// dropped when it is empty, and so is the separator.
		if (dashboard.getCategoryName() != null && !dashboard.getCategoryName().isEmpty()) {
			sb.append(dashboard.getCategoryName());
		}
		if (dashboard.getAssociateRefName() != null && !dashboard.getAssociateRefName().isEmpty()) {
			if (sb.toString().length() > 0) {
				sb.append(" - ");
			}
			sb.append(dashboard.getAssociateRefName());
		}
		title.setText(sb.toString());
		 
	    // The indicator turns around this fixed point, in the image view's own pixel units.
	    imageView.setPivotX(39.0f);
	    imageView.setPivotY(88.0f);
		
		// find possible number of gauage segments
		int colorNum=0;
		int[] colors = null;
		// Budget is at 100. Example: critical 90 and warning 70 give parts 10, 20 and 70, which
		// make 7 green, 2 yellow and 1 red segment, 10 in all. Integer division truncates the
		// counts. A critical tolerance of 100 gives a single red segment.
		if (!dashboard.isReverseTolerance()) {
			// budget at 100 
			
			int criticalPart=100-dashboard.getCriticalTolerance();
			int warningPart=100-dashboard.getWarningTolerance()-criticalPart;
			int greenPart=100-(criticalPart+warningPart);
			Log.e("MobiDebug", "criticalPart "+criticalPart +" warningPart "+warningPart +" greenPart "+greenPart);
			
			int noOfCriticalParts=0;
			int noOfWarningPartParts=0;
			int noOfGreenParts=0;
			if (criticalPart>0) {
				noOfGreenParts=greenPart/criticalPart;
			}
			
			if (criticalPart>0) {
				noOfWarningPartParts=warningPart/criticalPart;
			}
			noOfCriticalParts=1;
			colorNum=noOfGreenParts+noOfWarningPartParts+noOfCriticalParts;
			// j counts the green segments, so the yellow segments start right after them.
			int j=0;
			colors = new int[colorNum];
			for (int i =0; i < noOfGreenParts;i++) {
				colors[i] = Color.parseColor("#98CA06");
				j=j+1;
			}
			for (int i =0; i < noOfWarningPartParts;i++) {
				colors[j+i] =Color.parseColor("#FFFF66");
			}
			// The last segment is always red.
			colors[colorNum-1]=Color.parseColor("#DC1E10");
		} else {
			// actual at 100
			int criticalPart = dashboard.getCriticalTolerance();
			int warningPart = dashboard.getWarningTolerance()-criticalPart;
			int greenPart = 100-warningPart;
			
			Log.e("MobiDebug", "criticalPart "+criticalPart +" warningPart "+warningPart +" greenPart "+greenPart);
			
			int noOfCriticalParts = 1;
			int noOfWarningPartParts=1;
			int noOfGreenParts=5;
			
			if (criticalPart > 0) {
				noOfGreenParts=greenPart/criticalPart;
			}
		
			if (criticalPart>0) {
				// Math.max keeps the count from going negative when the warning tolerance is below
				// the critical one.
				noOfWarningPartParts=Math.max(0, warningPart/criticalPart);
			}

			colorNum=noOfGreenParts+noOfWarningPartParts+noOfCriticalParts;
			
			int j=0;
			colors = new int[colorNum];
			colors[0] = Color.parseColor("#DC1E10");
			for (int i =0; i < noOfWarningPartParts;i++) {
				colors[j+1] =Color.parseColor("#FFFF66");
				j=j+1;
			}
			for (int i =j+1; i < j+1+noOfGreenParts;i++) {
				colors[i] = Color.parseColor("#98CA06");
			}
		}
		// In SOLID mode each colour fills an equal block of the arc, in array order.
		scArcGauge.setStrokeColors(colors);
		scArcGauge.setStrokeColorsMode(ScFeature.ColorsMode.SOLID);
		
		//Color light shadow.
		ScFeature baseFeature = scArcGauge.findFeature("ScGauge_Base");
	    Paint paint = baseFeature.getPainter();
		BlurMaskFilter maskFilter = new BlurMaskFilter(10, Blur.INNER);
		paint.setMaskFilter(maskFilter);
		
		//Show Arc labels.
		String[] tokens = new String[10];
		// Builds the labels "10" to "100", one for each tenth of the arc.
		for (int i = 0; i < tokens.length; ++i) {
			tokens[i] = Integer.toString(10 * (i + 1));
		}

		scArcGauge.setTextTokens(tokens);
		
		ScFeature writerFeature = scArcGauge.findFeature("ScGauge_Writer");
		((ScWriter) writerFeature).setTokenOffset(0, -0.4f);

		// Maps the percentage onto 180 to 360 degrees, with small corrections. For example, 750
		// spent of 1000 gives 75, which becomes 315 and then 313. Zero gives 173, 50 stays at 270,
		// and 100 gives 358. The step for angles over 350 subtracts nothing.
		double percentageX = (expenseAmount / budgetAmount) * 100;
		// we are using different drawables for top and bottom hence normalising rotation to 180 deg.
		double indicatorRotationDegree = 180 + ((percentageX/100) * 180) ; 
		
		// small offsets because the indicator image is not centred on the arc
		if (indicatorRotationDegree < 270) indicatorRotationDegree = indicatorRotationDegree -7;
		if (indicatorRotationDegree > 270) indicatorRotationDegree = indicatorRotationDegree -2;
		if (indicatorRotationDegree > 350) indicatorRotationDegree = indicatorRotationDegree -0;
		imageView.setRotation((float) indicatorRotationDegree);
		// The value is the rounded percentage. The event listener is attached after this call, so
		// the starting angle comes from the setRotation above.
		scArcGauge.setHighValue(Math.round(percentageX));
		
		// Repeats the same angle mapping in float whenever the gauge value changes, and keeps the
		// indicator in step with it.
		ScGauge.OnEventListener onEventListener = new ScGauge.OnEventListener() {
			@Override
			public void onValueChange(float lowValue, float highValue) {
				// we have transparent png for top and bottom arrow hence indicator defree at 0
				float indicatorRotationDegree = 180 + ((highValue/100) * 180) ; 
				if (indicatorRotationDegree < 270) indicatorRotationDegree = indicatorRotationDegree -7;
				if (indicatorRotationDegree > 270) indicatorRotationDegree = indicatorRotationDegree -2;
				if (indicatorRotationDegree > 350) indicatorRotationDegree = indicatorRotationDegree -0;
				Log.e("MobiDebug", "Testing highvalue and angle "+highValue +" "+indicatorRotationDegree);
				imageView.setRotation(indicatorRotationDegree);
			}
		};

		scArcGauge.setOnEventListener(onEventListener);	
		
		scArcGauge.setOnDrawListener(new ScGauge.OnDrawListener() {
			
			@Override
			public void onBeforeDrawToken(ScWriter.TokenInfo info) {
				int color = 0;
				
				// Only the token whose index equals the high value divided by 10 is drawn black,
				// and the rest are grey. For example, a value of 75 gives index 7, whose label is
				// "80".
				if((int)(scArcGauge.getHighValue()/10) == info.index){
					color = Color.BLACK;
				}else{
					color = Color.parseColor("#cccccc");
				}
						
				info.color = color;				
			}
			
			@Override
			public void onBeforeDrawPointer(ScPointer.PointerInfo info) {	   
			} 
			
			@Override
			public void onBeforeDrawNotch(ScNotches.NotchInfo info) {
				// Hides the notch at index 0 and any notch whose index is at or past the source
				// count.
				info.visible = info.index > 0 && info.index < info.source.getCount();
			}
			
			@Override
			public void onBeforeDrawCopy(ScCopier.CopyInfo info) {				
			}
		
		});
	}


	/**
	 * Turns the date views into the from and to text fields and fills the time-type spinner. Id 0
	 * is custom, followed by 4, 6 and 19, then 75 to 86, which the listener reads as Calendar
	 * months 0 to 11 of the current year.
	 */
	protected void updateTimeSearchLayout() {
		
		fromDateText = (EditText) fromDateView;
		toDateText = (EditText) toDateView;
		
		final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item); // Create the adapter from your data set  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // Specify the layout to use when the list of choices appears  
		adapter.add(new AdapterItem(0, getResources().getString(R.string.timeType_custom)));
		adapter.add(new AdapterItem(4, getResources().getString(R.string.timeType_4)));
		adapter.add(new AdapterItem(6, getResources().getString(R.string.timeType_6)));
		adapter.add(new AdapterItem(19, getResources().getString(R.string.timeType_19)));
		adapter.add(new AdapterItem(75, getResources().getString(R.string.timeType_75)));
		adapter.add(new AdapterItem(76, getResources().getString(R.string.timeType_76)));
		adapter.add(new AdapterItem(77, getResources().getString(R.string.timeType_77)));
		adapter.add(new AdapterItem(78, getResources().getString(R.string.timeType_78)));
		adapter.add(new AdapterItem(79, getResources().getString(R.string.timeType_79)));
		adapter.add(new AdapterItem(80, getResources().getString(R.string.timeType_80)));
		adapter.add(new AdapterItem(81, getResources().getString(R.string.timeType_81)));
		adapter.add(new AdapterItem(82, getResources().getString(R.string.timeType_82)));
		adapter.add(new AdapterItem(83, getResources().getString(R.string.timeType_83)));
		adapter.add(new AdapterItem(84, getResources().getString(R.string.timeType_84)));
		adapter.add(new AdapterItem(85, getResources().getString(R.string.timeType_85)));
		adapter.add(new AdapterItem(86, getResources().getString(R.string.timeType_86)));
		timeTypeSpinner.setAdapter(adapter); // Apply the adapter to the spinner  

		AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only the custom item shows the date rows, so the user can pick both dates.
				if (pos == 0) {
					fromDateRow.setVisibility(View.VISIBLE);
					toDateRow.setVisibility(View.VISIBLE);
				} else {
					AdapterItem adpaterItem = adapter.getItem(pos);
					// Example: 77 becomes month 2. The start is 1 March of this year; the end is
					// set to 1 April and then moved back one day, giving 31 March. Month 11 is set
					// straight to 31 December.
					if (adpaterItem.getId() >= 75) {
						int expTimeTypeId = (int)adpaterItem.getId() - 75;
						Calendar timeCal = Calendar.getInstance();
						// set keeps today's time of day, and that time is part of the millis
						// shown.
						timeCal.set(timeCal.get(Calendar.YEAR), expTimeTypeId, 1);
						fYear = timeCal.get(Calendar.YEAR);
						fMonth = timeCal.get(Calendar.MONTH);
						fDay = timeCal.get(Calendar.DAY_OF_MONTH);
						fromDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this, timeCal.getTimeInMillis()));
						if (expTimeTypeId < 11) {
							timeCal.set(timeCal.get(Calendar.YEAR), expTimeTypeId+1, 1);
							timeCal.add(Calendar.DAY_OF_MONTH, -1);
						} else {
							// Dec then simply jump to 31 Dec
							timeCal.set(timeCal.get(Calendar.YEAR), expTimeTypeId, 31);
						}
						tYear = timeCal.get(Calendar.YEAR);
						tMonth = timeCal.get(Calendar.MONTH);
						tDay = timeCal.get(Calendar.DAY_OF_MONTH);
						toDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this, timeCal.getTimeInMillis()));
						fromDateRow.setVisibility(View.GONE);
						toDateRow.setVisibility(View.GONE);
					} else {
						// Ids 4, 6 and 19 only hide the date rows; the dates already in the fields
						// stay and are still sent.
						fromDateRow.setVisibility(View.GONE);
						toDateRow.setVisibility(View.GONE);
					}
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
	
			}

		};
		timeTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
		
		// Selects the item with id 4 by default. Both dates are then set to today, and a picker
		// opens when either date field is tapped.
		timeTypeSpinner.setSelection(1);
		Calendar c = Calendar.getInstance();
		String dateString = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
		fYear = c.get(Calendar.YEAR);
		fMonth = c.get(Calendar.MONTH);
		fDay = c.get(Calendar.DAY_OF_MONTH);
		fromDateText.setText("" + dateString);
		// Add a click listener to call the picker when clicking on the button
		fromDateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		dateString = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
		tYear = c.get(Calendar.YEAR);
		tMonth = c.get(Calendar.MONTH);
		tDay = c.get(Calendar.DAY_OF_MONTH);
		toDateText.setText("" + dateString);
		
		// Add a click listener to call the picker when clicking on the button
		toDateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				showDialog(TODATE_DIALOG_ID);
			}
		});
		
	}
	
	
	/**
	 * Inflates a sales order type row into soList. Tapping the row writes the type name onto the
	 * given order and opens SalesOrderActivity with it under "salesOrder". A divider is then
	 * inflated straight into soList, since a root is given.
	 */
	public void createcreateSalesOrderType(final String typeName, String typeDescription, long typeId, ViewGroup soList, final ParcelableSalesOrder salesOrder)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sales_order_type_item, soList, false);
		TextView tvName = (TextView)view.findViewById(R.id.sales_order_type_name);
		TextView tvDesc = (TextView)view.findViewById(R.id.sales_order_type_desc);
		tvName.setText(typeName);
		tvDesc.setText(typeDescription);
		view.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg_selected_selector));
		view.setClickable(true);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) { 
				salesOrder.setTypeName(typeName);
				Intent myIntent = new Intent(ExpenseDashboardActivity.this,
						SalesOrderActivity.class);
				myIntent.putExtra("salesOrder", salesOrder);
				ExpenseDashboardActivity.this.startActivity(myIntent);
			}};
		view.setOnClickListener(onClickListener);
		soList.addView(view);
		
		inflater.inflate(R.layout.menu_divider, soList);
	}

	
	
	// back closes the slide menu first if it is shown
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back hides the slide menu while it is shown and otherwise goes to the superclass. The
		// method returns true in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				super.onKeyUp(keyCode, event);
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	


	

	// fill the category spinner
	private void updateCategory() {
		// A null or empty list hides the category row and leaves the spinner untouched.
		if (categoryList == null || categoryList.size() <= 0) {
			categoryRow.setVisibility(View.GONE);
			return;
		}
		categoryRow.setVisibility(View.VISIBLE);
		if (categorySpinner == null) return;
		final ArrayAdapter<AdapterItem> adapterCustomerSpinner = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapterCustomerSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The adapter is set before it is filled; items added later still appear in the spinner.
		categorySpinner.setAdapter(adapterCustomerSpinner);
		if (categoryList == null || categoryList.size() <= 0) return;
		// The "all" item with id 0 comes first, so the default selection applies no category
		// filter.
		adapterCustomerSpinner.add(new AdapterItem(0, getResources().getString(R.string.expense_all_category)));
		for (ParcelableIdName ct : categoryList) {
			adapterCustomerSpinner.add(new AdapterItem(ct.getId(), ct.getName()));
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
}
