/*
 * Shows the init layout, queues a QUERY_SHUTDOWN request and sends the user to the home screen.
 * createUI calls shutdown(), which hands the request to BaseAsyncTask and then calls updateFields
 * straight away. updateFields ignores its argument and starts a home-category main intent.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class ShutdownActivity extends BaseActivity {

	private static final String LOG_TAG = ShutdownActivity.class.getName();
	private static final LogService logService = AndroidLogFactory.getLogService();
	
	@Override
	public void createUI() {
		layoutId =  R.layout.init;
		setContentView(layoutId);
		
		shutdown();
	}

	/**
	 * Sends the shutdown request and returns to the home screen.
	 */
	protected void shutdown() {
		logService.info(LOG_TAG, "shutdown()");
		BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SHUTDOWN);
		new BaseAsyncTask(this).execute(qr);
		
		// Called right after execute, so the home screen is launched without waiting for the
		// shutdown result.
		updateFields(queryResult);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is set on the home intent, which is started from this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
