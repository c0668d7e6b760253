/*
 * Buffers touch events between the code that adds them and the code that polls them, and merges
 * back-to-back MOVE events so only the newest one is kept. A polled event belongs to the caller;
 * any event dropped or cleared here is recycled.
 */
package com.navercorp.vtech.vodsdk.filter.engine;

import androidx.annotation.Nullable;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class TouchEventQueue {
	public static TouchEventQueue create() {
		return new TouchEventQueue();
	}

	private BlockingDeque<TouchEvent> events = new LinkedBlockingDeque<TouchEvent>();

	private TouchEventQueue() { }

	public void clear() {
		TouchEvent event;
		while ((event = events.poll()) != null) {
			event.recycle();
		}
	}

	public void release() {
		if(events != null) {
			for(TouchEvent event : events) {
				event.recycle();
			}

			events.clear();
			// Make release the last call on this queue, because add, poll and clear all use the
			// deque it drops here.
			events = null;
		}
	}

	/**
	 * add new touch event
	 * @param newTouchEvent offered new touch event
	 */
	public void add(TouchEvent newTouchEvent) {
		// Takes the tail off to compare it with the new event. When both are MOVE the older one is
		// recycled and replaced; otherwise the tail is put back ahead of the new event, so the
		// order is kept.
		TouchEvent last = events.pollLast();
		if (last == null) {
			// if queue is empty
			events.add(newTouchEvent);
		} else if (isMovePair(last, newTouchEvent)) {
			last.recycle();
			events.add(newTouchEvent);
		} else {
			events.add(last);
			events.add(newTouchEvent);
		}
	}


	@Nullable
	public TouchEvent poll() {
		return events.poll();
	}

	private boolean isMovePair(TouchEvent firstEvent, TouchEvent secondEvent) {
		if (firstEvent != null && secondEvent != null) {
			if (firstEvent.getAction() == TouchEvent.TouchAction.MOVE && secondEvent.getAction() == TouchEvent.TouchAction.MOVE) {
				return true;
			}
		}

		return false;
	}
}
