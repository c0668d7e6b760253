/*
 * Builds the impression log param map with type, action uid and impression area at top level, plus
 * a nested "shp" map for whichever parts are non-null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

data class ShoppingLiveViewerNlogCustomImpressionParams(
	val type: String = "custom.impression",
	val evtImpAreaCustom: String = String(),
	val shpActionUidCustom: String = String(),
	val evtShpAreaParamCustom: ShoppingLiveViewerNlogEvtShpAreaParamCustom?,
	val evtShpContentsParamCustom: ShoppingLiveViewerNlogEvtShpContentsParamCustom?
) {
	/**
	 * 임프레션 로그의 param 구성 (빈 문자열 값은 제외)
	 */
	@Suppress("unused")
	fun toMap(): Map<String, Any> {
		// The trailing filterValues drops only top-level "" values: the String() defaults are
		// empty, so they remove imp_area and shp_action_uid, but it never looks inside nested
		// maps.
		return mutableMapOf<String, Any>().apply {
			put("type", type)
			put("shp_action_uid", shpActionUidCustom)
			put("imp_area", evtImpAreaCustom)
			val shpParamMap = mutableMapOf<String, Any>()
			evtShpAreaParamCustom?.let {
				shpParamMap.put("area", it.toParamMap())
			}
			evtShpContentsParamCustom?.let {
				shpParamMap.put("contents", it.toParamMap())
			}
			// Leaves out "shp" when both parts are null instead of adding an empty map.
			if (shpParamMap.isNotEmpty()) {
				put("shp", shpParamMap)
			}
		}.filterValues { it != "" }
	}
}
