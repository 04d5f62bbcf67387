package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-alone forms (Forms menu entry), limited to the "formCategoryId" extra when it is
 * passed. A form opens the form search screen, where its filled forms are found and new ones
 * filled in.
 */
public class StandAloneFormListActivity extends BaseActivity {

	private long formCategoryId = -1;

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.menu_mw_forms);
		layoutId = R.layout.form_list;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("formCategoryId")) {
			// Sent as an int by one caller and as a long by the other.
			formCategoryId = ((Number) extras.get("formCategoryId")).longValue();
		}
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		query.addAttribute("formHolderType", 1);
		new BaseAsyncTask(this).execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		if (queryResultsDTO.getQueryType() != QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			return;
		}
		this.queryResult = queryResultsDTO;
		final List<ParcelableMobiForm> allForms = ((ListQueryResultsDTO<ParcelableMobiForm>) queryResultsDTO).getList();
		final List<ParcelableMobiForm> forms = new ArrayList<ParcelableMobiForm>();
		if (allForms != null) {
			for (ParcelableMobiForm form : allForms) {
				if (formCategoryId < 0 || form.getFormCategoryId() == formCategoryId) {
					forms.add(form);
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.form_list);
		listView.setAdapter(new FormListAdapter(forms, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MobiWorkAndroidApplication) getApplication()).setFormList(allForms);
				Intent intent = new Intent(StandAloneFormListActivity.this, FormSearchActivity.class);
				intent.putExtra("formId", forms.get(position).getId());
				startActivity(intent);
			}
		});
	}
}
