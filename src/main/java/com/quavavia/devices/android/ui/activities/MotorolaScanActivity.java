/*
 * Builds its screen in code: a single-line field that receives typed scanner input, a counter and
 * an accept button. Each code read through Enter, the keyboard done action or the button passes
 * through codeRead. codeRead either ends the activity with that code or, in multiple mode, appends
 * it and clears the field. The result goes back to the caller in the launching intent.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Scan screen of handhelds with a built-in scanner that types what it reads (keyboard wedge,
 * ended by Enter). One code is returned as SCAN_RESULT at once; with the "multipleScan" extra the
 * codes are collected and returned joined as "A;B;" when the user is done.
 */
public class MotorolaScanActivity extends BaseActivity {

	/**
	 * Holds every code read in multiple mode, each followed by ";".
	 */
	private final StringBuilder scanned = new StringBuilder();
	/**
	 * Stays false unless the caller passes the extra.
	 */
	private boolean multipleScan = false;
	private EditText scanText;
	private TextView countText;
	private int count = 0;

	/** Name of the scanner shown as the title. */
	protected int getScannerName() {
		// Subclasses can override this to show another scanner's name.
		return R.string.scanner_type_motorola_tc55;
	}

	@Override
	protected void createUI() {
		title = getResources().getString(getScannerName());
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("multipleScan")) {
			multipleScan = extras.getBoolean("multipleScan");
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		scanText = new EditText(this);
		scanText.setSingleLine(true);
		scanText.setHint(R.string.icon_text_scan);
		scanText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the keyboard done action and an Enter key-down submit the field. Enter
				// key-up and other actions are swallowed too, since the listener always returns
				// true.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					codeRead(scanText.getText().toString().trim());
				}
				return true;
			}
		});
		layout.addView(scanText);
		countText = new TextView(this);
		layout.addView(countText);
		Button done = new Button(this);
		done.setText(R.string.icon_text_accept);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read first, so a code not yet submitted with Enter still counts.
				codeRead(scanText.getText().toString().trim());
				if (multipleScan) {
					// In single mode codeRead has already returned any non-empty code; an empty
					// field leaves the screen open.
					returnResult(scanned.toString());
				}
			}
		});
		layout.addView(done);
		setContentView(layout);
		// Focus goes to the field so the scanner's typed characters land in it.
		scanText.requestFocus();
	}

	private void codeRead(String code) {
		// Blank input, after trimming, is ignored.
		if (code.length() == 0) {
			return;
		}
		if (!multipleScan) {
			returnResult(code);
			return;
		}
		// Reading "A" then "B" leaves "A;B;" here and the counter at 2.
		scanned.append(code).append(";");
		countText.setText("" + (++count));
		scanText.setText("");
	}

	private void returnResult(String result) {
		// The launching intent is reused as the result, with SCAN_RESULT added.
		Intent intent = getIntent();
		intent.putExtra("SCAN_RESULT", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * No queries run here, so there is nothing to update.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
	}
}
