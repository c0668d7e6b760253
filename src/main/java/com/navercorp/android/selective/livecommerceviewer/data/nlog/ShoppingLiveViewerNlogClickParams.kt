/*
 * Builds the nested "shp" parameter for a click event: toEvtShpParams returns a KeyValue whose map
 * always has "inventory" and "area" entries and has "contents" only when contentsParamCustom is
 * non-null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

import com.navercorp.ntracker.ntrackersdk.KeyValue

data class ShoppingLiveViewerNlogClickParams(
	private val inventoryParamCustom: ShoppingLiveViewerNlogEvtShpInventoryParamCustom,
	private val areaParamCustom: ShoppingLiveViewerNlogEvtShpAreaParamCustom,
	var contentsParamCustom: ShoppingLiveViewerNlogEvtShpContentsParamCustom? = null
) {
	/**
	 * 클릭 이벤트에 사용하는 shp 커스텀 파라미터 구성
	 */
	fun toEvtShpParams(): KeyValue = object : KeyValue {
		override val key: String = "shp"
		// The map is built once, when the object is created, so later changes to
		// contentsParamCustom don't reach a KeyValue that was already returned.
		override val value: Any = mutableMapOf<String, Any>().apply {
			put("inventory", inventoryParamCustom.toMap())
			put("area", areaParamCustom.toParamMap())
			contentsParamCustom?.let { put("contents", it.toParamMap()) }
		}
	}
}
