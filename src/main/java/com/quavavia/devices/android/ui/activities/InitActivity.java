/*
 * Acts as the launch screen. createUI shows the splash logo, starts MobiWorkBackgroundService and
 * hands the stored queryResult to updateFields. updateFields re-applies the logo. For a
 * QUERY_NEED_TO_LOGIN result it opens either the home screen or LoginActivity; for a result of any
 * other type it sends a new QUERY_NEED_TO_LOGIN query through BaseAsyncTask.
 * onRequestPermissionsResult sends the same query for request code 1.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.lang.reflect.Method;

public class InitActivity extends BaseActivity {
 
    boolean isAppInstalled = false;
    SharedPreferences appPreferences;
    ImageView splashImage;
    /**
     * Holds 1, the value onRequestPermissionsResult matches with its literal case 1.
     */
    private int MOBIWORK_PERMISSION_REQUEST_CODE = 1;
    
    @Override
    public void createUI() {
		layoutId = R.layout.init;
		rootViewId = R.id.init_root;
		setContentView(layoutId);
		splashImage = (ImageView)this.findViewById(R.id.ImageSwitcher01);
        //Android 7 we do this to prevent FileUriExposedException
        if (Build.VERSION.SDK_INT >= 24) {
            // The method is static, so it is invoked with a null receiver. Any reflection failure
            // is only printed, and startup continues.
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateImage();
		Context context = getApplicationContext();
		Intent intent = new Intent(context, MobiWorkBackgroundService.class);
        context.startService(intent);	

		updateFields(queryResult);
    }

	/**
	 * Runs from createUI and again at the start of every updateFields call, so the logo is
	 * re-applied each time a result arrives.
	 */
	public void updateImage() {
		if (((MobiWorkAndroidApplication)this.getApplication()).needsPrivateLabel()) {
			updatePrivateLabelImage(splashImage, PrivateLabelConstantsBO.MAIN_LOGO.getName());
		}
		else {
			splashImage.setImageDrawable(getResources().getDrawable(R.drawable.main_logo));
		}
	}
	
	public void updateFields(BaseQueryResultsDTO queryResults) {
		updateImage();
		this.queryResult = queryResults;
    	if (queryResults.getQueryType() == QueryTypeEnum.QUERY_NEED_TO_LOGIN) {
    		Intent intent = null;
			if (queryResults instanceof ObjectQueryResultsDTO) {
				ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO)queryResults;
				ParcelableLogin parcelLogin = null;
				if (objectQueryResults != null && objectQueryResults.getObj() != null) {
					parcelLogin = (ParcelableLogin)objectQueryResults.getObj();
				}
				// A login object that reports no login needed leads home with
				// FLAG_ACTIVITY_CLEAR_TOP. A null object, or one that needs login, leads to
				// LoginActivity carrying that object, possibly null, under loginInfo.
				if (parcelLogin != null && !parcelLogin.isNeedToLogin()) {
					intent = getHomeIntent();	
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
				}
				else {
					intent = new Intent(this, LoginActivity.class);		
					intent.putExtra("loginInfo", parcelLogin); 
	    			this.startActivity(intent);					
				}
			}	
			else {
				// Results that are not ObjectQueryResultsDTO carry no login object, so the same
				// loginInfo key gets the boolean true instead.
				intent = new Intent(this, LoginActivity.class);		
				intent.putExtra("loginInfo", true); 
    			this.startActivity(intent);					
			}

    	}   
    	else {
			Log.d("InitActivity", "has permissions get query need to login");
			BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_NEED_TO_LOGIN);
    		BaseAsyncTask task= new BaseAsyncTask(this);
			Log.d("InitActivity", "In InitActivity ");
			// A null service is only logged as an error; the task is still executed below.
			if (this.localService == null) {
				Log.e("MobiDebug", "In InitActivity LocalService is null execute is gonna fail.");
			}
    		task.execute(queryObj);
    	}
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Every other request code is ignored. Code 1 reruns the login check without looking at
		// grantResults.
		switch (requestCode) {
			case 1: {
				BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_NEED_TO_LOGIN);
				BaseAsyncTask task= new BaseAsyncTask(this);
				Log.d("InitActivity", "In InitActivity ");
				task.execute(queryObj);
			}
		}
	}
}
