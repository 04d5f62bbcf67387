package com.quavavia.devices.android.ui.asyncTasks;

import android.widget.ImageView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.ui.activities.BaseActivity;

/**
 * Shows a server image in an ImageView. params are the kept file name, the directory it is kept
 * in, the token and the image's name on the server; an image not yet kept is downloaded through
 * the document view URL with the token and stored first.
 */
public class UpdateMobiImageAsyncTask extends UpdatePrivateLabelImageAsyncTask {

	public UpdateMobiImageAsyncTask(ImageView imageView, BaseActivity activity) {
		super(imageView, activity);
	}

	@Override
	protected String getImageUrl(MobiWorkAndroidApplication application, String... params) {
		String name = params.length > 3 ? params[3] : params[0];
		return application.getHttpProtocol() + application.getServerIp() + "/api/device/document/" + name + "/view.html?tokenId=" + params[2];
	}
}
