package com.ralmeto.devices.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging. A drag starts when a finger that went down on the
 * right-hand grab strip of a row (a quarter of the list width) moves up or down; the row then
 * follows the finger and, when it is lifted, the DropListener gets the row's old and new
 * positions. A row dragged off to the left by more than half the list width goes to the
 * RemoveListener instead. Taps and long presses work as in any list.
 */
public class TouchListView extends ListView {

	public interface DropListener {
		public void drop(int from, int to);
	}

	public interface RemoveListener {
		public void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;

	private int touchSlop;
	private int downPos = INVALID_POSITION;
	private float downX;
	private float downY;
	private int dragPos = INVALID_POSITION;
	private Bitmap dragBitmap;
	private float dragOffsetY;
	private float dragX;
	private float dragY;
	private Paint dragPaint = new Paint();

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(180);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dropListener == null && removeListener == null) {
			return super.onTouchEvent(ev);
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downPos = INVALID_POSITION;
			if (x >= getWidth() * 3 / 4) {
				downPos = pointToPosition((int) x, (int) y);
			}
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragBitmap == null && downPos != INVALID_POSITION && Math.abs(y - downY) > touchSlop) {
				startDrag();
				if (dragBitmap != null) {
					// the list's own press and scroll end here
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (dragBitmap != null) {
				dragX = x - downX;
				dragY = y;
				int pos = pointToPosition(getWidth() / 2, (int) y);
				if (pos != INVALID_POSITION) {
					dragPos = pos;
				}
				// scrolls when the row is held near the top or bottom edge
				int edge = getHeight() / 6;
				if (y < edge) {
					scrollListBy(-touchSlop);
				} else if (y > getHeight() - edge) {
					scrollListBy(touchSlop);
				}
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragBitmap != null) {
				int from = downPos;
				int to = dragPos;
				boolean removed = dragX < -getWidth() / 2;
				stopDrag();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					if (removed) {
						if (removeListener != null) {
							removeListener.remove(from);
						}
					} else if (dropListener != null && to != INVALID_POSITION && to != from) {
						dropListener.drop(from, to);
					}
				}
				return true;
			}
			downPos = INVALID_POSITION;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag() {
		View row = getChildAt(downPos - getFirstVisiblePosition());
		if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
			downPos = INVALID_POSITION;
			return;
		}
		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragOffsetY = downY - row.getTop();
		dragPos = downPos;
		dragX = 0;
		dragY = downY;
	}

	private void stopDrag() {
		dragBitmap.recycle();
		dragBitmap = null;
		downPos = INVALID_POSITION;
		dragPos = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, dragX, dragY - dragOffsetY, dragPaint);
		}
	}

}
