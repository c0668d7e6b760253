/*
 * Sends viewer analytics events (clicks, custom impressions and page views) through TrackerFacade.
 * setRequestInfo stores the request and its common params, and every send method reads them for
 * page URL, page id, action uid and extra parameters; if nothing is set, these fall back to empty
 * strings and the extra parameters are skipped. Each send builds its own event parameters, appends
 * the common ones, drops empty-string values, and dispatches under "shoppingliveappviewer" with
 * the custom naver/shopping catalog and the fixed environment params. Click and impression
 * failures are caught and logged, but page-view failures are not.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.ace

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogClickParams
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogCommonEvnCustomParams
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogCommonParams
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogCustomImpressionParams
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpActionUidCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpAreaParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpInventoryParamCustom
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.ntracker.ntrackersdk.KeyValue
import com.navercorp.ntracker.ntrackersdk.TrackerFacade

/**
 * A process-wide singleton: all senders share the fields below, so the last setRequestInfo call
 * decides the page URL, page id and action uid of every later event, from any caller.
 */
object ShoppingLiveViewerNlogClient {
    /**
     * Tag for debug and error reports, taken from the runtime class's simple name.
     */
    private val TAG: String = this::class.java.simpleName
    /**
     * Built once when the object is first used; every dispatch passes it as the environment
     * parameter list after dropping entries whose value is an empty string.
     */
    private val commonEnvParams: List<KeyValue> = listOf(ShoppingLiveViewerNlogCommonEvnCustomParams("4.14.1").toCustomParam())

    /**
     * Optional supplier of the current live status; setRequestInfo stores it and clearLiveStatus
     * resets it to null.
     */
    private var liveStatusGetter: (() -> ShoppingLiveStatus)? = null
    /**
     * Source of the live, replay and short-clip flags and of the action uid; null until
     * setRequestInfo runs.
     */
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null
    /**
     * Page URL, page id and extra parameters taken from requestInfo; while it is null, senders use
     * empty strings and add no extra parameters.
     */
    private var commonParams: ShoppingLiveViewerNlogCommonParams? = null

    /**
     * Drops only the status supplier; request info and common params stay, so later events keep
     * their page fields.
     */
    fun clearLiveStatus() {
        this.liveStatusGetter = null
    }

    /**
     * Replaces both fields together: commonParams takes whatever getNlogCommonParams returns,
     * including null, so no params from an earlier request survive.
     */
    private fun updateRequestInfo(viewerRequestInfo: ShoppingLiveViewerRequestInfo?) {
        this.requestInfo = viewerRequestInfo
        viewerRequestInfo?.getNlogCommonParams().let { this.commonParams = it }
    }

    /**
     * Call before sending events for a viewer; leaving out getLiveStatus stores null and discards
     * any earlier supplier.
     */
    fun setRequestInfo(
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
        getLiveStatus: (() -> ShoppingLiveStatus)? = null,
    ) {
        this.updateRequestInfo(viewerRequestInfo)

        this.liveStatusGetter = getLiveStatus
    }

    /**
     * Picks one of three candidate events by the viewer type of the current request and sends it
     * through sendNlogClickEvent2 with the same position and contents.
     */
    fun sendNlogClickEventByViewerState(
        liveClickEvent: ShoppingLiveViewerNlogClickEvent? = null,
        replayClickEvent: ShoppingLiveViewerNlogClickEvent? = null,
        shortClickEvent: ShoppingLiveViewerNlogClickEvent? = null,
        contentsParam: ShoppingLiveViewerNlogEvtShpContentsParamCustom? = null,
        areaPosition: IntArray,
    ) {
        // Branches are checked in the order live, replay, short clip, and only the first one
        // isTrue accepts runs. If that branch's event is null, nothing is sent and later branches
        // are not tried. For example, a request flagged both live and replay sends liveClickEvent
        // only. If no flag matches, nothing is sent.
        when {
            isTrue(requestInfo?.isLive) -> {
                liveClickEvent?.let {
                    sendNlogClickEvent2(
                        nlogClickEvent = it,
                        areaPosition = areaPosition,
                        contentsParam = contentsParam,
                    )
                }
            }
            isTrue(requestInfo?.isReplay) -> {
                replayClickEvent?.let {
                    sendNlogClickEvent2(
                        nlogClickEvent = it,
                        areaPosition = areaPosition,
                        contentsParam = contentsParam,
                    )
                }
            }
            isTrue(requestInfo?.isShortClip) -> {
                shortClickEvent?.let {
                    sendNlogClickEvent2(
                        nlogClickEvent = it,
                        areaPosition = areaPosition,
                        contentsParam = contentsParam,
                    )
                }
            }
        }
    }

    /**
     * Sends a custom impression as a flat string map through dispatchParamsWithCatalog instead of
     * as a page event; the suppression covers the unchecked cast of the filtered map.
     */
    @Suppress("UNCHECKED_CAST")
    fun sendNlogCustomImpressionEvent2(
        nlogClickEvent: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray,
        contentsParam: ShoppingLiveViewerNlogEvtShpContentsParamCustom? = null,
    ) {
        // Any Throwable raised while building or dispatching is reported through the logger and
        // not rethrown.
        try {
            // Empty when no request has been set.
            val shpActionUid = this.requestInfo?.nlogShpActionUid ?: ""

            // EVT_SHP_AREA_PARAM_CUSTOM
            val shpAreaParamCustom = ShoppingLiveViewerNlogEvtShpAreaParamCustom(
                idCustom = nlogClickEvent.nlogCode,
                typeCustom = nlogClickEvent.nlogAreaType,
                posCustom = if (areaPosition.count() == 2) {
                    "${areaPosition[0]}/${areaPosition[1]}"
                } else {
                    ""
                },
            )

            // The area param above holds the position as "x/y" only when exactly two ints are
            // given, e.g. [3, 1] gives "3/1"; any other length gives an empty string. The map is
            // made mutable so the common params can be merged in.
            val paramsObjects = ShoppingLiveViewerNlogCustomImpressionParams(
                evtImpAreaCustom = nlogClickEvent.area,
                shpActionUidCustom = shpActionUid,
                evtShpAreaParamCustom = shpAreaParamCustom,
                evtShpContentsParamCustom = contentsParam,
            ).toMap().toMutableMap()

            // Write common params
            this.commonParams?.toMap()?.let {
                // Common params go in last, so a key present in both maps keeps the common value.
                paramsObjects.putAll(it)
            }
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "sendNlogCustomImpressionEvent() : \n" +
                        "paramMap = ${toJsonString(paramsObjects)}",
            )

            // SEND LOG
            TrackerFacade.dispatchParamsWithCatalog(
                "shoppingliveappviewer",
                paramsObjects.filter { 
                    // Drops entries whose value equals the empty string; the rest is then cast to
                    // Map<String, String> without checking each value.
                    it.value != ""
                } as Map<String, String>,
                TrackerFacade.Catalog.Custom("naver", "shopping"),
                null,
                // commonEnvParams
                commonEnvParams.filter { it.value != "" },
            )
        } catch (e: Throwable) {
            // Failures are only logged; the caller gets no signal.
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "sendNlogCustomImpressionEvent >>",
                e
            )
        }
    }

    /**
     * Sends a click as a page Click event: pageInfo and clickInfo say where it happened, and a
     * KeyValue list carries the action uid, the inventory, area and contents params, and the
     * common params.
     */
    fun sendNlogClickEvent2(
        nlogClickEvent: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray = IntArray(0),
        contentsParam: ShoppingLiveViewerNlogEvtShpContentsParamCustom? = null,
        isNeedToSendSti: Boolean = false,
    ) {
        try {
            // With isNeedToSendSti the second PageInfo argument is "m_shopping", otherwise null;
            // both forms use the common params' URL and id, or empty strings.
            val pageInfo: TrackerFacade.PageEvents.PageInfo = if (isNeedToSendSti) {
                TrackerFacade.PageEvents.PageInfo(
                    this.commonParams?.pageUrl ?: "",
                    "m_shopping",
                    null,
                    null,
                    this.commonParams?.pageId ?: "",
                )
            } else {
                TrackerFacade.PageEvents.PageInfo(
                    this.commonParams?.pageUrl ?: "",
                    null,
                    null,
                    null,
                    this.commonParams?.pageId ?: "",
                )
            }

            // Pairs the fixed "liveviewer.android" with the event's area.
            val clickInfo: TrackerFacade.PageEvents.ClickInfo =
                TrackerFacade.PageEvents.ClickInfo(
                    "liveviewer.android",
                    nlogClickEvent.area,
                )

            // EVT_SHP_INVENTORY_PARAM_CUSTOM
            val shpInventoryParamCustom = ShoppingLiveViewerNlogEvtShpInventoryParamCustom(
                idCustom = nlogClickEvent.nlogInventory,
            )

            // EVT_SHP_AREA_PARAM_CUSTOM
            val shpAreaParamCustom = ShoppingLiveViewerNlogEvtShpAreaParamCustom(
                idCustom = nlogClickEvent.nlogCode,
                typeCustom = nlogClickEvent.nlogAreaType,
                posCustom = if (areaPosition.count() == 2) {
                    "${areaPosition[0]}/${areaPosition[1]}"
                } else {
                    ""
                },
            )

            // Bundles the inventory and area params; the area position follows the same two-int
            // "x/y" rule as impressions.
            val clickParams = ShoppingLiveViewerNlogClickParams(
                inventoryParamCustom = shpInventoryParamCustom,
                areaParamCustom = shpAreaParamCustom,
            )
            // Logged before any contentsParam is attached below, so this output does not include
            // it.
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "sendNlogClickEvent() : \n" +
                        "clickInfo = ${toJsonString(clickInfo)}, \n" +
                        "clickParam = ${toJsonString(clickParams)}",
            )
            // The contents param is attached only for area type "slot"; for any other type, a
            // given contentsParam is ignored.
            if (nlogClickEvent.nlogAreaType=="slot") {
                if (contentsParam != null) {
                    clickParams.contentsParamCustom = contentsParam
                }
            }
            // Empty when no request has been set.
            val shpActionUid = this.requestInfo?.nlogShpActionUid ?: ""

            // Write common params
            val paramsObjects: MutableList<KeyValue> =
                mutableListOf(
                    ShoppingLiveViewerNlogEvtShpActionUidCustom(shpActionUid).toNlogParam(),
                    // "EVT_SHP_INVENTORY_PARAM_CUSTOM" + "EVT_SHP_AREA_PARAM_CUSTOM"
                    clickParams.toEvtShpParams(),
                ).apply {
                    // Common params are appended after the uid and click params, keeping list
                    // order.
                    commonParams?.let {
                        this.addAll(it.toParamList())
                    }
                }

            // SEND LOG
            TrackerFacade.dispatchEventToApp(
                "shoppingliveappviewer",
                TrackerFacade.PageEvents.Click(
                    clickInfo,
                    pageInfo
                ),
                TrackerFacade.Catalog.Custom("naver", "shopping"),
                null,
                paramsObjects.toList().filter { it.value != "" },
                // commonEnvParams
                commonEnvParams.filter { it.value != "" },
            )
        } catch (e: Throwable) {
            // Logged and swallowed, like impression failures.
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "sendNlogClickEvent >> ",
                e
            )
        }
    }


    /**
     * Sends a PageView with the current page URL and id. Unlike the click and impression senders
     * it has no try/catch, so a failure while building or dispatching reaches the caller and skips
     * the debug report.
     */
    fun sendNlogPageViewEvent2(
        reason: String?,
    ) {
        // Same PageInfo shape as a click sent without isNeedToSendSti.
        val pageInfo: TrackerFacade.PageEvents.PageInfo = TrackerFacade.PageEvents.PageInfo(
            this.commonParams?.pageUrl ?: "",
            null,
            null,
            null,
            this.commonParams?.pageId ?: "",
        )
        // Falls back to an empty string without a request.
        val shpActionUid = this.requestInfo?.nlogShpActionUid ?: ""

        // Write common params
        val paramsObjects: MutableList<KeyValue> =
            mutableListOf(
                ShoppingLiveViewerNlogEvtShpActionUidCustom(shpActionUid).toNlogParam()
            ).apply {
                // Common params follow the uid entry.
                commonParams?.let {
                    this.addAll(it.toParamList())
                }
            }

        // Empty-string values are filtered from both lists, as in the click path.
        TrackerFacade.dispatchEventToApp(
            "shoppingliveappviewer",
            TrackerFacade.PageEvents.PageView(
                pageInfo
            ),
            TrackerFacade.Catalog.Custom("naver", "shopping"),
            null,
            paramsObjects.toList().filter { it.value != "" },
            commonEnvParams.filter { it.value != "" },
        )

        // reason appears only in this debug report; it is not part of the dispatched event.
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            TAG + " " +
                    "> sendNlogPageViewEvent() : reason = $reason \n" +
                    "pageInfo = ${toJsonString(pageInfo)} \n" +
                    "extraParameters = ${toJsonString(paramsObjects)}",
        )
    }

    /** Same as [sendNlogClickEvent2]. */
    fun sendNlogClickEvent(
        nlogClickEvent: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray = IntArray(0),
        contentsParam: ShoppingLiveViewerNlogEvtShpContentsParamCustom? = null,
        isNeedToSendSti: Boolean = false,
    ) = sendNlogClickEvent2(nlogClickEvent, areaPosition, contentsParam, isNeedToSendSti)

    /** A click event with its on-screen area and no contents parameter. */
    fun sendClickEvent(
        nlogClickEvent: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray = IntArray(0),
    ) = sendNlogClickEvent2(nlogClickEvent, areaPosition)

    /** Same as [sendNlogCustomImpressionEvent2]. */
    fun sendNlogCustomImpressionEvent(
        nlogClickEvent: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray,
        contentsParam: ShoppingLiveViewerNlogEvtShpContentsParamCustom? = null,
    ) = sendNlogCustomImpressionEvent2(nlogClickEvent, areaPosition, contentsParam)

    /** Same as [sendNlogPageViewEvent2]. */
    fun sendNlogPageViewEvent(reason: String?) = sendNlogPageViewEvent2(reason)
}
