/*
 * Holds four page fields and exposes them under fixed log keys, either as a plain map or as a
 * KeyValue list that leaves out empty strings.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

import com.navercorp.ntracker.ntrackersdk.KeyValue

data class ShoppingLiveViewerNlogCommonParams(
	/**
	 * page_url 값
	 */
	val pageUrl: String,
	/**
	 * shp_pagekey 값
	 */
	val pageKeyCustom: String,
	/**
	 * page_id 값
	 */
	val pageId: String,
	/**
	 * page_ref 값
	 */
	private val pageRef: String
) {
	/**
	 * common 파라미터들을 Map<String, String> 으로 구성
	 */
	@Suppress("unused")
	fun toMap(): Map<String, String> {
		// Keeps every entry, including empty strings, unlike toParamList.
		return mapOf(
			"page_url" to pageUrl,
			"shp_pagekey" to pageKeyCustom,
			"page_id" to pageId,
			"page_ref" to pageRef
		)
	}

	/**
	 * common 파라미터들을 빈 값을 제외한 List<KeyValue> 로 구성
	 */
	fun toParamList(): List<KeyValue> {
		// The order of the adds below is the order of the returned list.
		val list = ArrayList<KeyValue>()
		list.add(object : KeyValue {
			override val key: String = "page_url"
			override val value: String = pageUrl
		})
		list.add(object : KeyValue {
			override val key: String = "shp_pagekey"
			override val value: String = pageKeyCustom
		})
		list.add(object : KeyValue {
			override val key: String = "page_id"
			override val value: String = pageId
		})
		list.add(object : KeyValue {
			override val key: String = "page_ref"
			override val value: String = pageRef
		})
		// Only values exactly equal to "" are dropped, and whitespace stays; e.g. pageRef = ""
		// with the rest set gives page_url, shp_pagekey, page_id.
		return list.filter { it.value != "" }
	}
}
