package com.quavavia.devices.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.devices.android.ui.activities.BaseActivity;
import com.quavavia.devices.android.ui.activities.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of SlideMenu and ActionSlideMenu: a panel, hidden until shown, that slides in from
 * the left (navigation) or the right (actions) and lists icon and label rows. The rows are built
 * each time the panel is shown, because the activities strip the panel's child views when they
 * rebuild the menu.
 */
abstract class SlidingListMenu extends LinearLayout {

	private static class Row {
		Drawable icon;
		String label;
		String iconName;
		Object item;
	}

	private final List<Row> rows = new ArrayList<Row>();
	private final boolean fromRight;
	protected Activity act;
	private int slideDuration;

	SlidingListMenu(Context context, AttributeSet attrs, boolean fromRight) {
		super(context, attrs);
		this.fromRight = fromRight;
		setVisibility(View.GONE);
	}

	protected void setup(Activity act, int slideDuration) {
		this.act = act;
		this.slideDuration = slideDuration;
	}

	/** Called when a row is tapped, after the panel is hidden. */
	protected abstract void onItemClick(Object item);

	protected void addRow(Drawable icon, String label, String iconName, Object item) {
		Row row = new Row();
		row.icon = icon;
		row.label = label;
		row.iconName = iconName;
		row.item = item;
		rows.add(row);
	}

	public void clearMenuItems() {
		rows.clear();
	}

	public boolean isMenuIsShown() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.rgb(48, 48, 48));
		int pad = dp(8);
		for (final Row row : rows) {
			LinearLayout line = new LinearLayout(getContext());
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setPadding(pad, pad, pad, pad);
			ImageView icon = new ImageView(getContext());
			icon.setImageDrawable(row.icon);
			line.addView(icon, new LinearLayout.LayoutParams(dp(36), dp(36)));
			if (row.iconName != null) {
				if (act instanceof BaseActivity) {
					((BaseActivity) act).updatePrivateLabelImage(icon, row.iconName);
				} else if (act instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) act).updatePrivateLabelImage(icon, row.iconName);
				}
			}
			TextView label = new TextView(getContext());
			label.setText(row.label);
			label.setTextColor(Color.WHITE);
			label.setPadding(pad, 0, 0, 0);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			line.addView(label);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
					onItemClick(row.item);
				}
			});
			addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setVisibility(View.VISIBLE);
		TranslateAnimation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromRight ? 1f : -1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(slideDuration);
		startAnimation(slide);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
