/*
 * Describes one ad view that takes click and close listeners, attaches itself into a container,
 * reports and accepts a width and height, and says whether it is ready.
 */
package com.naver.prismplayer.videoadvertise;

import android.view.ViewGroup;

public interface AdViewItem {
	void addOnClickListener(@androidx.annotation.NonNull Listener onClickListener);

	void addOnCloseListener(@androidx.annotation.NonNull Listener onCloseListener);

	void attachTo(@androidx.annotation.NonNull ViewGroup adContainer);

	@androidx.annotation.NonNull
	ViewGroup getView();


	int getWidth();

	int getHeight();

	void setSize(int width, int height);

	boolean isReady();

	interface Listener {
		void onAction();
	}
}
