/*
 * Wraps an Android MotionEvent and gives coordinates normalized to the view size, with a pooled
 * lifetime. obtain takes an instance from a shared static pool and stores its own copy of the
 * motion event; recycle frees that copy and returns the instance to the pool. Each obtained event
 * is recycled once by whoever consumes it, as FilterManager and TouchEventQueue do.
 */
package com.navercorp.vtech.vodsdk.filter.engine;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.navercorp.vtech.vodsdk.previewer.SimplePool;

public class TouchEvent {

	public static TouchEvent obtain(MotionEvent event, int width, int height) {
		return pool.obtain(event, width, height);
	}

	public static TouchEvent obtain(long downTime, long eventTime, TouchAction action, float x, float y) {
		MotionEvent motionEvent = obtainMotionEvent(downTime, eventTime, action.getValue(), x, y);

		// A width and height of 1 leave x unscaled, so the given x and y are treated as already
		// normalized; y is still flipped to 1 - y.
		return pool.obtain(motionEvent, 1, 1);
	}

	private static MotionEvent obtainMotionEvent(long downTime, long eventTime, int action, float x, float y) {
		return MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
	}

	private static TouchEventPool pool = new TouchEventPool();

	private MotionEvent motionEvent;

	private float inverseWidth;
	private float inverseHeight;

	private TouchEvent() { }

	private void init(MotionEvent event, int width, int height) {
		// Keeps a copy of the event, so the caller can still recycle its own MotionEvent.
		motionEvent = MotionEvent.obtain(event);
		// Storing the reciprocals turns each coordinate lookup into a multiply. A width or height
		// of zero makes the factor infinite.
		inverseWidth = 1.f / width;
		inverseHeight = 1.f / height;
	}

	public enum TouchAction {
		DOWN(MotionEvent.ACTION_DOWN),
		UP(MotionEvent.ACTION_UP),
		MOVE(MotionEvent.ACTION_MOVE),
		CANCEL(MotionEvent.ACTION_CANCEL),
		OUTSIDE(MotionEvent.ACTION_OUTSIDE),
		POINT_DOWN(MotionEvent.ACTION_POINTER_DOWN),
		POINT_UP(MotionEvent.ACTION_POINTER_UP),
		INVALID(-1);

		private final int value;

		private int getValue() { return value; }

		TouchAction(int value) { this.value = value; }

		/**
		 * Searches the constants one by one. Any masked action with no matching constant, such as
		 * hover or scroll, maps to INVALID.
		 */
		public static TouchAction fromValue(int value) {
			for(TouchAction action : values()) {
				if(action.getValue() == value) {
					return action;
				}
			}

			return INVALID;
		}
	}

	public long getEventTime() {
		return motionEvent.getEventTime();
	}

	public int getPointerId(int pointerIndex) {
		return motionEvent.getPointerId(pointerIndex);
	}

	public int getPointerCount() {
		return motionEvent.getPointerCount();
	}

	public float getNormalizedX() {
		return motionEvent.getX() * inverseWidth;
	}

	public float getHistoricalNormalizedY(int pos) {
		return 1.f - motionEvent.getHistoricalY(pos) * inverseHeight;
	}

	public int getHistorySize() {
		return motionEvent.getHistorySize();
	}

	public float getNormalizedX(int pointerIndex) {
		return motionEvent.getX(pointerIndex) * inverseWidth;
	}

	public float getNormalizedY(int pointerIndex) {
		// Y is flipped so that 0 is the bottom edge and 1 the top; with a height of 1000, a raw y
		// of 250 gives 0.75.
		return 1.f - motionEvent.getY(pointerIndex) * inverseHeight;
	}

	public int getActionIndex() {
		return motionEvent.getActionIndex();
	}

	public float getHistoricalNormalizedX(int pos) {
		return motionEvent.getHistoricalX(pos) * inverseWidth;
	}

	public TouchAction getAction() {
		return TouchAction.fromValue(motionEvent.getActionMasked());
	}

	public int findPointerIndex(int pointerId) {
		return motionEvent.findPointerIndex(pointerId);
	}

	public float getNormalizedY() {
		return 1.f - motionEvent.getY() * inverseHeight;
	}

	public void recycle() {
		// Clearing the motion event makes a second recycle do nothing, so one instance cannot
		// enter the pool twice.
		if(motionEvent != null) {
			motionEvent.recycle();
			motionEvent = null;

			pool.recycle(this);
		}
	}

	private static class TouchEventPool extends SimplePool<TouchEvent> {
		/**
		 * Synchronized so that more than one thread can use the shared static pool.
		 */
		private synchronized TouchEvent obtain(MotionEvent event, int width, int height) {
			TouchEvent touch = super.obtain();
			touch.init(event, width, height);

			return touch;
		}

		@Override
		protected TouchEvent create() {
			return new TouchEvent();
		}

		private synchronized void recycle(@NonNull TouchEvent element) {
			super.recycle(element);
		}
	}
}
