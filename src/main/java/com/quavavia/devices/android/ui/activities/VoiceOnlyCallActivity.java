package com.quavavia.devices.android.ui.activities;

import com.quavavia.devices.android.R;

/**
 * Audio-only variant of the call screen.
 */
public class VoiceOnlyCallActivity extends OpenTokCallActivity {

	@Override
	protected int getCallTitle() {
		return R.string.icon_text_audio_call;
	}
}
