package com.naver.prismplayer.videoadvertise;

import android.view.ViewGroup;

/**
 * One ad view that attaches to a container and reports click and close actions.
 */
public interface AdViewItem {
	void addOnClickListener(@oc.k_2 Listener onClickListener);

	void addOnCloseListener(@oc.k_2 Listener onCloseListener);

	void attachTo(@oc.k_2 ViewGroup adContainer);

	@oc.k_2
	ViewGroup getView();


	int getWidth();

	int getHeight();

	void setSize(int width, int height);

	boolean isReady();

	interface Listener {
		void onAction();
	}
}
