/*
 * Describes a content item in shopping log events as a group name plus an optional type, id and
 * dtl detail. Companion factories fix the group string, and usually the type key, for each kind:
 * store, banner, prod, event, navi, filter, form and generic contents. toParamMap turns the object
 * into the map sent with the event. typeCustom, idCustom and dtlCustom are mutable, so callers can
 * fill them in after creation.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

data class ShoppingLiveViewerNlogEvtShpContentsParamCustom(
    val grpCustom: String,
    var typeCustom: String? = null,
    var idCustom: String? = null,
    var dtlCustom: ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom? = null,
    val rankCustom: String = "",
) {
    companion object {
        const val CONTENTS_VALUE = "contents"
        fun createStore() = ShoppingLiveViewerNlogEvtShpContentsParamCustom("store")

        fun createBanner(contentId: String) =
            ShoppingLiveViewerNlogEvtShpContentsParamCustom("banner", "landing_url", contentId)

        fun createProd(
            contentId: String?,
            contentsDtl: ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom? = null
        ) = ShoppingLiveViewerNlogEvtShpContentsParamCustom(
            "prod",
            "chnl_prod_no",
            contentId,
            contentsDtl
        )

        fun createEvent(
            contentType: String? = null,
            contentId: String? = null
        ) = ShoppingLiveViewerNlogEvtShpContentsParamCustom("event", contentType, contentId)

        fun createNavi(
            contentId: String
        ) = ShoppingLiveViewerNlogEvtShpContentsParamCustom("navi", null, contentId)

        fun createFilter(contentType: String, contentId: String) =
            ShoppingLiveViewerNlogEvtShpContentsParamCustom("filter", contentType, contentId)

        fun createForm(name: String, value: String) =
            ShoppingLiveViewerNlogEvtShpContentsParamCustom("form", name, value)

        fun makeContentsParam(contentType: String?, contentId: String?) =
            ShoppingLiveViewerNlogEvtShpContentsParamCustom(CONTENTS_VALUE, contentType, contentId)
    }

    /**
     * Null fields are skipped. The filter then drops any entry whose value equals "", so an empty
     * grp, type or id disappears, while dtl is a list and is kept. For example, createStore()
     * yields just {grp=store}.
     */
    fun toParamMap() = mutableMapOf<String, Any>(
        "grp" to grpCustom,
    )
        .apply {
            typeCustom?.let { put("type", it) }
            idCustom?.let { put("id", it) }
            dtlCustom?.let { put("dtl", it.toParamMaps()) }
        }
        .filter { it.value != "" }

}
