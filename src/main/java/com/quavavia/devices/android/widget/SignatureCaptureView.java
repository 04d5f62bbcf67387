package com.quavavia.devices.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad the user signs on with a finger. It draws only the strokes, on a transparent background,
 * so the screens can draw it onto their own background bitmap and save that.
 */
public class SignatureCaptureView extends View {

	private final Paint paint = new Paint();
	private final Path path = new Path();
	private Activity signatureActivity;

	public SignatureCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4f);
	}

	/** The screen that saves the signature; its window keeps the pad from scrolling while signing. */
	public void setSignatureActivity(Activity signatureActivity) {
		this.signatureActivity = signatureActivity;
	}

	/** Removes every stroke. */
	public void clear() {
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (signatureActivity != null && signatureActivity.getCurrentFocus() != null) {
					signatureActivity.getCurrentFocus().clearFocus();
				}
				path.moveTo(x, y);
				path.lineTo(x + 0.1f, y);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getHistorySize(); i++) {
					path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				path.lineTo(x, y);
				break;
			default:
				return true;
		}
		invalidate();
		return true;
	}
}
