package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;

/**
 * Call screen opened with the "openTokSession" extra (session id and token of the call). The
 * video-call library is not part of the app, so the screen shows the session it was given, says
 * that the call cannot be connected on this device, and closes with its button.
 */
public class OpenTokCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getCallTitle());
		ParcelableUserOpenTokSession session = getIntent().getParcelableExtra("openTokSession");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView text = new TextView(this);
		text.setText(getResources().getString(R.string.open_tok_call_title) + "\n"
				+ (session != null ? session.getSessionId() : "") + "\n"
				+ getResources().getString(getCallTitle()) + ": not available on this device");
		layout.addView(text);
		Button close = new Button(this);
		close.setText(R.string.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}

	/** Kind of call, shown as the title. */
	protected int getCallTitle() {
		return R.string.icon_text_video_call;
	}
}
