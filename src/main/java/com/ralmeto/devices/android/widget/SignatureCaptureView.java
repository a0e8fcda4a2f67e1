package com.ralmeto.devices.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Records the strokes drawn with a finger and paints them. The signature is taken by drawing
 * the view onto a canvas of getSigWidth() by getSigHeight(); clear() wipes it.
 */
public class SignatureCaptureView extends View {

	private Path path = new Path();
	private Paint paint = new Paint();
	private Activity signatureActivity;

	public SignatureCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
	}

	public void setSignatureActivity(Activity signatureActivity) {
		this.signatureActivity = signatureActivity;
	}

	public int getSigWidth() {
		return getWidth();
	}

	public int getSigHeight() {
		return getHeight();
	}

	public void clear() {
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// keeps a surrounding scroll view from taking the stroke
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			path.moveTo(x, y);
			// a tap alone leaves a dot
			path.lineTo(x + 0.1f, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < event.getHistorySize(); i++) {
				path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			path.lineTo(x, y);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

}
