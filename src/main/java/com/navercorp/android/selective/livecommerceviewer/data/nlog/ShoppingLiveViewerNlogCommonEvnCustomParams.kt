/*
 * Wraps the app version given at construction as one "app_ver" entry, and each toCustomParam call
 * returns a new KeyValue.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

import com.navercorp.ntracker.ntrackersdk.KeyValue

class ShoppingLiveViewerNlogCommonEvnCustomParams(
	private val appVersion: String
) {
	/**
	 * 이벤트에 사용하는 common 커스텀 파라미터 구성
	 */
	fun toCustomParam(): KeyValue = object : KeyValue {
		override val key: String = "app_ver"
		override val value: Any = appVersion
	}
}
