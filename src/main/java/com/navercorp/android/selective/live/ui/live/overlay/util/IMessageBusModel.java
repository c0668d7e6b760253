/*
 * Default methods that let an implementer send and control MessageBus messages. Every send
 * overload ends in sendMessage(group, type, object) or sendMessageDelayed(group, type, object,
 * delayTime). Group 0 and a null payload are the defaults whenever they are omitted. The block,
 * unblock and duration methods pass straight through to the bus.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.os.Looper;

import kr.seldedor.libs.messagebus.MessageBus;

public interface IMessageBusModel {
	default void blockGroupMessage(final int group) {
		MessageBus.getInstance().blockGroup(group);
	}

	default void blockGroupMessage(final int group, final long timestamp) {
		MessageBus.getInstance().blockGroupTemporarily(group, timestamp);
	}

	default void sendEmptyMessage(final int type) {
		sendMessage(0, type, null);
	}

	default void sendEmptyMessage(final int group, final int type) {
		sendMessage(group, type, null);
	}

	/**
	 * @param delayTime - 단위 ms(밀리세컨드)
	 */
	default void sendEmptyMessageDelayed(final int type, final int delayTime) {
		sendMessageDelayed(0, type, null, delayTime);
	}

	/**
	 * @param delayTime - 단위 ms(밀리세컨드)
	 */
	default void sendEmptyMessageDelayed(final int group, final int type, final int delayTime) {
		sendMessageDelayed(group, type, null, delayTime);
	}

	default void sendMessage(final int type) {
		// Identical to sendEmptyMessage(type): group 0 with a null payload.
		sendEmptyMessage(0, type);
	}

	default void sendMessage(final int type, final Object object) {
		sendMessage(0, type, object);
	}

	default void sendMessage(final int group, final int type, final Object object) {
		// The one point where immediate sends reach the bus.
		MessageBus.getInstance().dispatchToGroup(group, type, object);
	}

	/**
	 * @param delayTime - 단위 ms(밀리세컨드)
	 */
	default void sendMessageDelayed(final int type, final Object object, final int delayTime) {
		sendMessageDelayed(0,type, object, delayTime);
	}

	/**
	 * @param delayTime - 단위 ms(밀리세컨드)
	 */
	default void sendMessageDelayed(final int group, final int type, final Object object, final int delayTime) {
		// Compares the calling thread with the main looper's thread. Main-thread callers schedule
		// the dispatch through ThreadManager's main-thread delayed path; all other callers use its
		// general delayed path with a GLRunnable. The same group, type and object are dispatched
		// after delayTime in either case.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			ThreadManager.getInstance().executeDelayedOnMainThread(() -> {
				MessageBus.getInstance().dispatchToGroup(group, type, object);
			}, delayTime);
		} else {
			ThreadManager.getInstance().executeDelayed(new ThreadManager.GLRunnable() {
				@Override
				protected void runInternal() throws InterruptedException {
					MessageBus.getInstance().dispatchToGroup(group, type, object);
				}
			}, delayTime);

		}
	}

	default void takeFirstMessageWithDuration(final int group, final long duration) {
		MessageBus.getInstance().setGroupDuration(group, duration);
	}

	default void unblockGroupMessage(final int group) {
		MessageBus.getInstance().unblockGroup(group);
	}
}
