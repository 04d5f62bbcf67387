/*
 * Requests the sales achievement list for the month held in a shared Calendar field and shows each
 * entry as one text row in a plain list adapter. The request carries timeType 2, a one-based month
 * and the year, and the title is updated before the async query runs. Previous and next shift that
 * Calendar and query again, and results of other query types are ignored.
 */
package com.quavavia.devices.android.ui.activities;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesAchievement;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

/**
 * The user's sales targets of a month and how far each is achieved, per KPI (points, quantity,
 * amount). It opens on the current month; previous and next move a month.
 */
public class SalesAchievementActivity extends BaseActivity {

	/**
	 * Indexed by KPI type minus one: type 1 is points, 2 is quantity, 3 is amount.
	 */
	private static final int[] KPI_NAMES = {R.string.sales_kpi_points, R.string.sales_kpi_qty, R.string.sales_kpi_amount};
	/**
	 * Only MONTH and YEAR are read; add rolls the year over, so going back from January reaches
	 * December of the year before.
	 */
	private final Calendar month = Calendar.getInstance();
	private ArrayAdapter<String> adapter;

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.icon_text_view_targets);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		setContentView(listView);
		getSalesAchievementList();
	}

	private void getSalesAchievementList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ACHIEVEMENT_LIST);
		query.addAttribute("timeType", 2);
		// Calendar months are zero-based, so one is added; March is 2 and is sent as 3.
		query.addAttribute("month", month.get(Calendar.MONTH) + 1);
		query.addAttribute("year", month.get(Calendar.YEAR));
		updateTitle(getMonthString(month.get(Calendar.MONTH) + 1) + " " + month.get(Calendar.YEAR));
		new BaseAsyncTask(this).execute(query);
	}

	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[2];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.PREVIOUS.getName(),
				R.string.icon_text_prev, new View.OnClickListener() {
					public void onClick(View v) {
						month.add(Calendar.MONTH, -1);
						getSalesAchievementList();
					}
				});
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("next", R.drawable.next), PrivateLabelConstantsBO.NEXT.getName(),
				R.string.icon_text_next, new View.OnClickListener() {
					public void onClick(View v) {
						month.add(Calendar.MONTH, 1);
						getSalesAchievementList();
					}
				});
		super.createActionMenu();
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		if (results.getQueryType() != QueryTypeEnum.QUERY_GET_SALES_ACHIEVEMENT_LIST) {
			return;
		}
		// The list is cleared before the null check, so a result without a list leaves an empty
		// screen.
		adapter.clear();
		List<ParcelableSalesAchievement> list = ((ListQueryResultsDTO<ParcelableSalesAchievement>) results).getList();
		if (list == null) {
			return;
		}
		for (ParcelableSalesAchievement achievement : list) {
			int kpi = achievement.getKpiType();
			// A KPI type outside 1 to 3 is shown as its number; for example, type 5 shows "5".
			String name = (kpi >= 1 && kpi <= KPI_NAMES.length) ? getResources().getString(KPI_NAMES[kpi - 1]) : "" + kpi;
			// Percent of target reached, or 0 when the target is 0 or negative. Example:
			// achievement 30 and target 120 give 25.
			long percent = achievement.getTarget() > 0 ? Math.round(achievement.getAchievement() * 100 / achievement.getTarget()) : 0;
			adapter.add(name + ": " + achievement.getAchievement() + " / " + achievement.getTarget() + " (" + percent + "%)\n"
					+ SimpleDateUtil.formatShortDate(this, achievement.getFromDate()) + " - "
					+ SimpleDateUtil.formatShortDate(this, achievement.getToDate()));
		}
	}
}
