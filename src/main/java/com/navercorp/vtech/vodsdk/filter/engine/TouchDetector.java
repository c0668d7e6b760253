/*
 * Turns a stream of TouchEvent actions into drag, pinch-scale, double-tap and touch-end callbacks
 * through a small state machine that a DOWN starts and an UP or CANCEL ends. Drag translation and
 * scale build up between callbacks. A listener that returns true consumes them: the value resets
 * and the reference point moves to the current event. Coordinates are the normalized ones from
 * TouchEvent, so translation is measured in fractions of the view size.
 */
package com.navercorp.vtech.vodsdk.filter.engine;

import android.graphics.PointF;
import android.util.Log;

import com.navercorp.vtech.vodsdk.renderengine.Vector3;

public class TouchDetector {

	public interface OnDoubleTapListener {
		boolean onDoubleTap(TouchDetector detector);
	}

	public interface OnDragListener {
		boolean onDrag(TouchDetector detector);
	}

	public interface OnScaleListener {
		boolean onScale(TouchDetector detector);
	}

	public interface OnTouchEndListener {
		void onTouchEnd(TouchDetector detector);
	}

	private enum GestureState {
		NONE, DRAG, SCALE, SCALE_END
	}

	private static final String TAG = "TouchDetector";

	private long lastTapTime;
	private GestureState state = GestureState.NONE;

	private OnDragListener dragListener;
	private OnScaleListener scaleListener;
	private OnDoubleTapListener doubleTapListener;
	private OnTouchEndListener touchEndListener;

	private PointF lastPoint = new PointF();
	private Vector3 translation = new Vector3();
	/**
	 * Pointer id captured on DOWN. The drag follows this pointer by id because its index can
	 * change as other fingers go down or up.
	 */
	private int pointerId;
	private float scale = 1.f;
	/**
	 * Distance between the first two pointers at the last accepted scale step, used as the base
	 * for the next ratio.
	 */
	private float scaleDistance;

	public void setDragListener(OnDragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setScaleListener(OnScaleListener listener) {
		scaleListener = listener;
	}

	public void setTouchEndListener(OnTouchEndListener touchEndListener) {
		this.touchEndListener = touchEndListener;
	}

	public Vector3 getTranslation() {
		return translation;
	}

	public float getScale() {
		return scale;
	}

	private boolean handleDrag(TouchEvent event) {
		int pointerIndex = event.findPointerIndex(pointerId);
		if(pointerIndex == -1) {
			return false;
		}
		
		float normalizedX = event.getNormalizedX(pointerIndex);
		float normalizedY = event.getNormalizedY(pointerIndex);
		
		// Adds only the movement since the previous MOVE, so translation holds the sum of deltas
		// since the last consumed drag.
		translation.set(translation.x + (normalizedX - lastPoint.x),
				        translation.y + (normalizedY - lastPoint.y),
				        0.f);
		
		lastPoint.set(normalizedX, normalizedY);
		
		if(dragListener != null) {
			if(dragListener.onDrag(this)) {
				translation.set(0.f, 0.f, 0.f);
				lastPoint.set(event.getNormalizedX(pointerIndex),
									 event.getNormalizedY(pointerIndex));
			}
		}
		
		return true;
	}

	private boolean handleScale(TouchEvent event) {
		float distance = calculateDistance(event);
		
		// A step is accepted only when the fingers are more than 0.1 apart and the distance moved
		// less than 0.1 since the last step, so sudden jumps are ignored. For example, a base of
		// 0.4 and a new distance of 0.45 multiply scale by 1.125, which is then clamped to the
		// range 0.1 to 5.
		if(distance > 0.1f && Math.abs(distance - scaleDistance) < 0.1f) {
			scale *= distance / scaleDistance;
			scale = Math.max(0.1f, Math.min(scale, 5.f));
			
			scaleDistance = distance;

			if(scaleListener != null) {
				if(scaleListener.onScale(this)) {
					scale = 1.f;
					scaleDistance = calculateDistance(event);
				}
			}
			
			return true;
		}
		
		return false;
	}

	private void handleTap(TouchEvent event) {
		long eventTime = event.getEventTime();
		long dt = eventTime - lastTapTime;

		final long DOUBLE_TAP_MIN_DURATION_MS = 40;
		final long DOUBLE_TAP_MAX_DURATION_MS = 300;

		// A DOWN counts as a double tap only when it comes 40 to 300 ms after the recorded tap;
		// otherwise this DOWN becomes the new reference tap.
		if(dt > DOUBLE_TAP_MAX_DURATION_MS ||
		   dt < DOUBLE_TAP_MIN_DURATION_MS) {
			lastTapTime = eventTime;
			return;
		}

		if (doubleTapListener != null) {
			if (doubleTapListener.onDoubleTap(this)) {
				// Zeroing the time stops a third quick tap from pairing with the second.
				lastTapTime = 0;
			}
		}
	}

	private float calculateDistance(TouchEvent event) {
		if(event.getPointerCount() < 2) {
			throw new IllegalArgumentException(TAG + ": must be at least two points. (event : " + event.getAction() + " point : " + event.getPointerCount());
		}

		// Always measures between pointer indices 0 and 1, even when more pointers are down.
		float dx = event.getNormalizedX(0) - event.getNormalizedX(1);
		float dy = event.getNormalizedY(0) - event.getNormalizedY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public boolean onTouchEvent(TouchEvent event) {
		// Lets an event through only when a gesture begins with DOWN. A non-DOWN action while
		// idle, or a DOWN in the middle of a gesture, is dropped but still reported as handled.
		if ((state != GestureState.NONE) ^ (event.getAction() != TouchEvent.TouchAction.DOWN)) {
			Log.w(TAG, "skip touch : " + event.getAction());
			return true;
		}

		switch (event.getAction()) {
			case DOWN: {
				int pointIndex = event.getActionIndex();

				lastPoint.set(event.getNormalizedX(pointIndex),
						      event.getNormalizedY(pointIndex));
				pointerId = event.getPointerId(pointIndex);

				handleTap(event);

				state = GestureState.DRAG;
			}
				break;

			case POINT_DOWN:
				scaleDistance = calculateDistance(event);
				state = GestureState.SCALE;
				break;

			case POINT_UP:
				// Once one finger of a pinch lifts, MOVE events are ignored until UP, so the
				// remaining finger does not start a drag.
				state = GestureState.SCALE_END;
				break;

			case UP:
			case CANCEL:
				state = GestureState.NONE;

				if(touchEndListener != null) {
					touchEndListener.onTouchEnd(this);
				}

				break;

			case MOVE:
				if(state == GestureState.DRAG) {
					return handleDrag(event);
				} else if(state == GestureState.SCALE) {
					return handleScale(event);
				}
				break;
			default:
				break;
		}

		return true;
	}
}
