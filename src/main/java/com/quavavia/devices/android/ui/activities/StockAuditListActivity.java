package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * Stock audits, of the "warehouse" extra's warehouse when one is passed. A row opens the audit to
 * go on with it; the add icon starts a new audit. The list reloads when an audit screen returns.
 */
public class StockAuditListActivity extends BaseActivity {

	private static final int STOCK_AUDIT_REQUEST = 1956;
	private ParcelableWarehouse warehouse;

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.stock_audit_title);
		layoutId = R.layout.stock_receival_list;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("warehouse")) {
			warehouse = extras.getParcelable("warehouse");
		}
		View addView = findViewById(R.id.stock_receival_add_new);
		if (((MobiWorkAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.ADD_STOCK_AUDIT)) {
			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAudit(null);
				}
			});
		} else {
			addView.setVisibility(View.GONE);
		}
		getStockAuditList();
	}

	private void getStockAuditList() {
		ParcelableStockAuditSearchForm search = new ParcelableStockAuditSearchForm();
		if (warehouse != null) {
			search.setWarehouseId(warehouse.getWarehouseId());
		}
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STOCK_AUDIT_LIST);
		query.addAttribute("stockAuditSearchForm", search);
		new BaseAsyncTask(this).execute(query);
	}

	private void openAudit(ParcelableStockAudit stockAudit) {
		Intent intent = new Intent(this, AddStockAuditActivity.class);
		if (warehouse != null) {
			intent.putExtra("warehouse", warehouse);
		}
		if (stockAudit != null) {
			intent.putExtra("stockAudit", stockAudit);
		}
		startActivityForResult(intent, STOCK_AUDIT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == STOCK_AUDIT_REQUEST) {
			getStockAuditList();
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		if (queryResultsDTO.getQueryType() != QueryTypeEnum.QUERY_GET_STOCK_AUDIT_LIST) {
			return;
		}
		this.queryResult = queryResultsDTO;
		List<ParcelableStockAudit> audits = ((ListQueryResultsDTO<ParcelableStockAudit>) queryResultsDTO).getList();
		LinearLayout listLayout = (LinearLayout) findViewById(R.id.stock_receival_list_layout);
		listLayout.removeAllViews();
		if (audits == null) {
			return;
		}
		int row = 0;
		for (final ParcelableStockAudit audit : audits) {
			View item = getLayoutInflater().inflate(R.layout.stock_receival_list_item, listLayout, false);
			item.setBackgroundColor(getResources().getColor(row++ % 2 == 0 ? R.color.action_item_background : R.color.white));
			((TextView) item.findViewById(R.id.stock_receival_product_name)).setText(audit.getName());
			if (audit.getCreatedDate() > 0) {
				((TextView) item.findViewById(R.id.stock_receival_date)).setText(SimpleDateUtil.formatShortDate(this, audit.getCreatedDate()));
			}
			((TextView) item.findViewById(R.id.stock_receival_from)).setText(audit.getCreatedByName());
			((TextView) item.findViewById(R.id.stock_receival_qty)).setText(
					"" + (audit.getAuditItemList() != null ? audit.getAuditItemList().size() : 0));
			((TextView) item.findViewById(R.id.stock_receival_status)).setText(
					audit.isInventoryUpdated() ? R.string.general_yes : R.string.general_no);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAudit(audit);
				}
			});
			listLayout.addView(item);
		}
	}
}
