/*
 * Shows a sales ranking for a chosen month and KPI. Spinner selections build a ranking query that
 * runs on a BaseAsyncTask, and a result of that type is handled by
 * updateFields(BaseQueryResultsDTO), which stores the list and calls updateList. updateList sorts
 * by percent completion, numbers ranks from 1, shows the top three rows and fills the "your rank"
 * fields from the entry matching the application's user id. Any other result type goes to the
 * no-argument updateFields, which builds both spinners and their listeners. currentMonth and
 * currentYear are shared between the listeners and the query calls.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SalesRankActivity extends BaseActivity {

	/**
	 * Holds the last ranking result. While it is null, updateList only registers the context menu
	 * and leaves the list and rank fields untouched.
	 */
	private List<ParcelableSalesRank> salesRankList;
	private ListView listView;
	TextView salesRankIdText;
	TextView salesRankNameText;
	TextView salesRankPercent;
	TextView salesRankAttributes;
	ImageView salesRankImage;
	private Spinner termType;
	private Spinner kpiType;
	/**
	 * Before a month is picked this holds the zero-based Calendar.MONTH; once the month listener
	 * runs it holds that listener's value, for example 3 for March.
	 */
	int currentMonth = 0;
	int currentYear = 0;

	@Override
	public void createUI() {

		title = getResources().getString(R.string.sales_order_rank_title);
		layoutId = R.layout.sales_order_rank;
		setContentView(layoutId);

		// Seeding currentMonth before updateFields lets the no-argument updateFields preselect the
		// current month in the term spinner.
		final Calendar c = Calendar.getInstance();
		int currentMonthZeroIndex = c.get(Calendar.MONTH);
		currentMonth = currentMonthZeroIndex;

		// A ranking result is displayed directly; any other result type builds the spinners,
		// listeners and action menu.
		updateFields(queryResult);

		useNaturalOrientation = true;
	}

	/**
	 * Sends month, year and KPI code together with a fixed timeType attribute as a
	 * QUERY_GET_SALES_RANKING_LIST request. The task shows a progress dialog and processes errors.
	 * updateFields(BaseQueryResultsDTO) is the method here that accepts results of this query
	 * type.
	 */
	private void getSalesRankingList(int termCode, int year, int kpiCode) {
		BaseAsyncTask async;

		async = new BaseAsyncTask(SalesRankActivity.this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_RANKING_LIST);

		baseQueryRequestDTO.addAttribute("timeType", 2);
		baseQueryRequestDTO.addAttribute("month", termCode);
		baseQueryRequestDTO.addAttribute("kpiType", kpiCode);

		baseQueryRequestDTO.addAttribute("year", year);
		async.setProcessError(true);
		async.setShowProgressDialog(true);

		async.execute(baseQueryRequestDTO);
	}

	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[5];
		// Only the first slot is filled; it opens SalesAchievementActivity. super.createActionMenu
		// runs after the array has been assigned.
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("list",
				R.drawable.list), PrivateLabelConstantsBO.LIST.getName(),
				R.string.icon_text_view_salesachievements,
				new View.OnClickListener() {

					public void onClick(View v) {
						Intent UIntent = new Intent(SalesRankActivity.this,
								SalesAchievementActivity.class);
						startActivity(UIntent);
					}
				});
		super.createActionMenu();
	}

	/**
	 * Updates queryResult with provided data and refreshes the display.
	 * 
	 * @param aqueryResult
	 */
	public void updateFields(BaseQueryResultsDTO aqueryResult) {

		MobiWorkAndroidApplication objApplication = (MobiWorkAndroidApplication) this
				.getApplication();

		// Only ranking results replace queryResult. The cast on the next line assumes such results
		// are ListQueryResultsDTO.
		if (aqueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RANKING_LIST) {
			this.queryResult = aqueryResult;
			ListQueryResultsDTO salesRankList = (ListQueryResultsDTO) queryResult;
			// A null list becomes an empty one so that updateList still runs and clears the rank
			// fields.
			if (salesRankList.getList() != null) {
				this.salesRankList = (List<ParcelableSalesRank>) salesRankList
						.getList();
			} else {
				this.salesRankList = new ArrayList<ParcelableSalesRank>();
			}
			updateList(); // Update the View
		} else {
			updateFields();
		}
	}

	/**
	 * Looks up the views, fills both spinners, attaches their listeners, preselects the month and
	 * shows whatever list is held. It runs again whenever a non-ranking result arrives, replacing
	 * the adapters and listeners.
	 */
	private void updateFields() {

		termType = (Spinner) findViewById(R.id.term_type);
		kpiType = (Spinner) findViewById(R.id.kpi_type);
		salesRankIdText = (TextView) findViewById(R.id.sales_rank_number);
		salesRankNameText = (TextView) findViewById(R.id.sales_rank_name);
		salesRankPercent = (TextView) findViewById(R.id.sales_rank_percent);
		salesRankAttributes = (TextView) findViewById(R.id.sales_rank_attributes);

		ArrayAdapter<AdapterItem> dateAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		dateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Calendar c = Calendar.getInstance();

		int currentMonthZeroIndex = c.get(Calendar.MONTH);
		int currentYear = c.get(Calendar.YEAR);

		setMonthAdapterItems(dateAdapter, currentYear, -1);
		this.currentYear = currentYear;

		if (currentMonth <= 0) {
			currentMonth = currentMonthZeroIndex;
		}

		ArrayAdapter<AdapterItem> kpiTypeAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		kpiTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The KPI ids 1 to 3 are sent as kpiType. The KPI listener sends position + 1, which
		// equals these ids only while the items keep this order.
		kpiTypeAdapter.add(new AdapterItem(1L, getResources().getString(
				R.string.sales_kpi_points)));
		kpiTypeAdapter.add(new AdapterItem(2L, getResources().getString(
				R.string.sales_kpi_qty)));
		kpiTypeAdapter.add(new AdapterItem(3L, getResources().getString(
				R.string.sales_kpi_amount)));

		termType.setAdapter(dateAdapter);
		kpiType.setAdapter(kpiTypeAdapter);

		termType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Calendar c = Calendar.getInstance();

				int currentMonthZeroIndex = c.get(Calendar.MONTH);

				// Positions 0 to 2 map to months 10 to 12 of the previous year, and positions 3
				// onward to months 1 onward of the current year. For example, position 1 gives
				// month 11 of last year and position 5 gives month 3 of this year.
				if (position < 3) {
					currentMonth = position + 10;
					SalesRankActivity.this.currentYear = c.get(Calendar.YEAR) - 1;
				} else {
					currentMonth = position - 2;
					SalesRankActivity.this.currentYear = c.get(Calendar.YEAR);
				}
				// The month query takes the KPI spinner's current item, so changing the month
				// keeps the chosen KPI.
				AdapterItem selectedKpi = (AdapterItem) kpiType.getSelectedItem();

				getSalesRankingList(currentMonth, SalesRankActivity.this.currentYear, (int) selectedKpi
						.getId());
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		kpiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the stored month and year, so changing the KPI keeps the chosen month.
				setSalesRankingForSalesKpi(position + 1);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Adding 3 skips the three previous-year entries. For example, zero-based March (2)
		// selects position 5, which the listener turns into month 3 of the current year.
		termType.setSelection(currentMonth + 3);

		updateList();
		this.createActionMenu();
	}

	/**
	 * Stores the caller's term code as currentMonth and keeps the current year and the selected
	 * KPI.
	 */
	public void getSalesRankingForTime(int termCode) {
		AdapterItem selectedKpi = (AdapterItem) kpiType.getSelectedItem();
		currentMonth = termCode;
		getSalesRankingList(termCode, currentYear, (int) selectedKpi.getId());
	}

	public void setSalesRankingForSalesKpi(int kpiCode) {
		getSalesRankingList(currentMonth, currentYear, kpiCode);
	}

	public void updateList() {

		listView = (ListView) findViewById(R.id.sales_orders_rank_list);
		MobiWorkAndroidApplication objApplication = (MobiWorkAndroidApplication) getApplication();

		String currencySymbolStr = objApplication.getCurrencySymbol();

		if (salesRankList != null) {
			int i = 1;
			List<ParcelableSalesRank> salesListTop3 = new ArrayList<ParcelableSalesRank>();
			// Sorts in place by descending percent. Collections.sort is stable, so ties keep their
			// incoming order and then get consecutive ranks. For example, percents 80, 95, 80
			// become ranks 95→1, first 80→2, second 80→3. A null on either side compares as equal.
			Collections.sort(salesRankList, new Comparator<ParcelableSalesRank>() {
				public int compare(ParcelableSalesRank f1, ParcelableSalesRank f2) {
					if (f1 != null && f2 != null) {
						if (f1.getPercentCompletion() > f2.getPercentCompletion())
							return -1;
						else if (f1.getPercentCompletion() < f2.getPercentCompletion())
							return +1;
						else
							return 0;
					} else
						return 0;
				}
			});

			// Get current user
			ParcelableSalesRank mySalesRank = null;

			// Update the Rank ID in each row
			for (ParcelableSalesRank salesRank : salesRankList) {
				salesRank.setRankId(i);
				// If several entries match the user id, the last one in sorted order is kept.
				if (salesRank.getUserId() == objApplication.getUserId_2()) {
					mySalesRank = salesRank;
				}
				i++;
			}
			// subList returns a view backed by salesRankList, so the adapter shares its first
			// three entries. Shorter lists are copied into the new list instead.
			if (salesRankList.size() > 3) {
				salesListTop3 = salesRankList.subList(0, 3);
			} else {
				salesListTop3.addAll(salesRankList);
			}
			SalesRankListAdapter adapter = new SalesRankListAdapter(salesListTop3,
					SalesRankActivity.this, currencySymbolStr);

			listView.setAdapter(adapter);
			// set the text filtering on true
			listView.setTextFilterEnabled(true);

			// The user's own rank is shown separately, so it appears even when it falls outside
			// the top three.
			if (mySalesRank != null) {
				updateYourRank(mySalesRank);
			} else {
				salesRankIdText.setText("");
				salesRankNameText.setText("");
				salesRankPercent.setText("");
				salesRankAttributes.setText("");
				// If the salesRank is null, then remove your rank from the view.
			}
		}
		// Runs even when no list is held, because listView was already looked up above.
		registerForContextMenu(listView);

	}

	public void updateYourRank(ParcelableSalesRank salesRank) {
		// The rank number is the one set during updateList's numbering loop; the name is passed to
		// shortenString with a limit of 50.
		salesRankIdText.setText(salesRank.getRankId() + "");
		salesRankNameText.setText(StringUtil.shortenString(
				salesRank.getUserName(), 50));
		salesRankPercent.setText(salesRank.getPercentCompletion() + "%");
		salesRankAttributes.setText(salesRank.getUserAttributes());

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				super.onKeyUp(keyCode, event);
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		// Returning true consumes every key-up event, whatever super.onKeyUp returns; back only
		// closes the slide menu when it is showing.
		return true;
	}

}
