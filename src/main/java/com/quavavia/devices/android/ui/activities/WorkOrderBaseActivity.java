/*
 * Base for screens that show one work order. createUI takes the order from the launching intent's
 * extras, then either refetches it or draws at once. Subclasses redraw by overriding
 * updateFields(). The workOrder field is the shared state: the context-menu handling reads it, and
 * it is replaced whenever a work-order fetch succeeds.
 */
package com.quavavia.devices.android.ui.activities;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

public abstract class WorkOrderBaseActivity extends BaseActivity {

	protected ParcelableWorkOrder workOrder = null;
	protected WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		workOrderContextMenuControl.onCreateContextMenu(this, menu, v, menuInfo);
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The selected item is handled against whatever order is current at click time, so a
        // refetched order is used once it has replaced the field.
        return workOrderContextMenuControl.onContextItemSelected(this, item, workOrder);
    }

	@Override
	public void createUI(){
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder)(bundle.getParcelable("workOrder"));
		} 

		// A dirty flag means the parcelled copy may be stale, so the full order is fetched again,
		// using the id of the "workOrder" extra read above. Otherwise a QUERY_NONE result is
		// passed in, so the screen draws straight from the parcelled copy without a query.
		if (bundle.containsKey("workOrderDirty")) {
			getWorkOrder(workOrder.getWorkOrderId(), true);
		} else {
			updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
		}
		
	}

	protected void getWorkOrder(long workOrderId, boolean fullWorkOrder) {
		BaseQueryRequestDTO qdto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		qdto.addAttribute("objId", workOrderId);
		qdto.addAttribute("refresh", fullWorkOrder);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(qdto);
	}

	public void updateFields(BaseQueryResultsDTO qDto) {

		// Only a successful work-order fetch replaces the order and redraws. A failed one leaves
		// the old order and the screen as they were, and other query types are ignored here.
		if (qDto.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER){
			if(qDto.getStatus() ==  QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = qDto;
				workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO)qDto).getObj();
				updateFields();
			}
		} else if (qDto.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}

	}

	public void updateFields() {
		
	}
}
