package com.quavavia.devices.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be moved: a long press picks a row up, and lifting the finger over
 * another row drops it there (DropListener.drop(from, to)). A picked-up row released outside the
 * list to the right is removed (RemoveListener.remove(position)).
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.5f);
				return false; // not consumed: a context menu registered on the list opens too
			}
		});
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragPosition;
			dragPosition = INVALID_POSITION;
			dragView.setAlpha(1f);
			if (action == MotionEvent.ACTION_UP) {
				if (event.getX() > getWidth()) {
					if (removeListener != null) {
						removeListener.remove(from);
					}
				} else {
					int to = pointToPosition((int) event.getX(), (int) event.getY());
					if (to == INVALID_POSITION) {
						to = event.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
					}
					if (to != from && to != INVALID_POSITION && dropListener != null) {
						dropListener.drop(from, to);
					}
				}
			}
		}
		return true;
	}
}
