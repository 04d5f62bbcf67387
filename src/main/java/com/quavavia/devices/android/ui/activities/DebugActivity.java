package com.quavavia.devices.android.ui.activities;

import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class DebugActivity extends BaseActivity {
	
	TextView debugText;

	/**
	 * The query runs asynchronously; its result arrives later in updateFields.
	 */
	@Override
	public void createUI() {
		this.title = this.getResources().getString(R.string.debug_title);
		this.layoutId = R.layout.debug;
		this.setContentView(layoutId);
		getDebugInfo();		
		return;
	}
	
	protected void getDebugInfo() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_DEBUG_INFO);
		new BaseAsyncTask(this).execute(request);					
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {	
		
		// The view and the footer are set up on every result, not in createUI.
		debugText = (TextView) this.findViewById(R.id.debug_text);
		this.createFooter();
		
		// Show the debug lines only when the result belongs to the debug info request
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_DEBUG_INFO) {
			
			this.queryResult = queryResult;
			// The cast holds only for the debug info query type checked above.
			ListQueryResultsDTO listQuery = (ListQueryResultsDTO) queryResult;
			List list = listQuery.getList();	
			StringBuilder sb = new StringBuilder();			
			// A null or empty list leaves the text unchanged. Otherwise each line ends with a
			// newline, so the last line does too.
			if (list != null && list.size() > 0) {
				
				for (ParcelableString line : (List<ParcelableString>) list) {
					sb.append(line.getStr());
					sb.append("\n");
				}
				debugText.setText(sb.toString());
			}
		}
		return;
	}

}
