package com.navercorp.android.vgx.lib;

/**
 * Callback for a long-running job: repeated progress values, then a single completion call.
 */
public interface ProgressListener {

	/**
	 * @param progress 진행상황 값
	 */
	void onProgress(double progress);

	/**
	 * 작업 완료후 호출
	 */
	void onDone();
}
