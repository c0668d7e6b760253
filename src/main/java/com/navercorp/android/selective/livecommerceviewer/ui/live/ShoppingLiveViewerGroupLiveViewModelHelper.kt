/*
 * Tracks "group live" state for a live viewer page and feeds it into rolling banners and
 * navigation. It fetches group info and group counts through the repository, and takes updates
 * from socket results and polling. onLiveInfoUpdated drives the main flow: a changed
 * broadcastGroupId starts the info request, and only the first update also starts the count
 * request. Two finished flags are combined into isGroupLiveApiAllFinished, which turns true once
 * both the info and count paths have settled through success, failure or a skip. reset() clears
 * the cached group id, the solution flag and both flags, so a new cycle starts from false.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatThousands
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isGreaterThan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveRollingBannerProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Collaborators are pulled from listener rather than passed in. Most are lazy, so the listener
 * only needs them on first use; mainScope is the exception, because it is read while the class is
 * being constructed.
 */
internal class ShoppingLiveViewerGroupLiveViewModelHelper(private val listener: Listener) {

    companion object {
        private val TAG = ShoppingLiveViewerGroupLiveViewModelHelper::class.java.simpleName
    }

    /**
     * Lazy, so listener.liveRepository is read once, on the first API request, and then kept for
     * the helper's lifetime.
     */
    private val repository: ShoppingLiveViewerLiveRepository by lazy {
        listener.liveRepository
    }

    private val dataStore: IShoppingLiveViewerLiveRollingBannerProducer by lazy {
        listener.rollingBannerProducer
    }

    /**
     * The request info comes from the data store and is cached on first access. Its
     * externalServiceId and neloLogString appear in logs, and it builds live end URLs for
     * navigation.
     */
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy {
        dataStore.requestInfo
    }

    /**
     * Cached once and never refreshed, even by reset(). checkGroupNextBroadcastId compares
     * incoming next ids against this value.
     */
    private val liveId: Long by lazy {
        viewerRequestInfo.liveId
    }

    private val pageSelectedScope: CoroutineScope by lazy {
        listener.selectedPageScope
    }

    /**
     * A plain getter rather than lazy, so listener.mainScope is read again on every access.
     */
    private val listenerScope: CoroutineScope
        get() = listener.mainScope

    private val groupLiveInfoFinished = MutableStateFlow(false)
    private val groupLiveCountFinished = MutableStateFlow(false)
    /**
     * Built during construction, so listener.mainScope must already be usable then. Sharing stops
     * when no collector is left, and the initial value is false. Example: info finished true with
     * count finished false gives false; only true and true gives true.
     */
    val isGroupLiveApiAllFinished: StateFlow<Boolean> = combine(groupLiveInfoFinished, groupLiveCountFinished) { info, count ->
        info && count
    }.stateIn(listenerScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Null until the first count is accepted. reset() does not clear this value or
     * groupViewerCount.
     */
    private val groupLikeCount = MutableStateFlow<Long?>(null)
    private val groupViewerCount = MutableStateFlow<Long?>(null)
    /**
     * Public and mutable. Banners and the click handler read it, and a null group id or reset()
     * sets it back to null.
     */
    val groupLiveInfo = MutableStateFlow<ShoppingLiveViewerGroupLiveInfoResult?>(null)

    /**
     * The group id from the last live info update. checkBroadcastGroupId compares against it so
     * the same group is not fetched twice.
     */
    private var broadcastGroupId: Long? = null
    /**
     * Null until the first info response from a first live info update. shouldSkipGroupLive does
     * not skip while it is null.
     */
    private var liveSolutionAvailable: Boolean? = null

    /**
     * On the first update it only records liveSolutionAvailable and does not look for a next
     * broadcast. Later responses, from polling or a group change, may navigate through
     * checkGroupNextBroadcastId. In both cases it stores the response and marks the info path
     * finished.
     */
    private fun handleGroupLiveInfo(
        response: ShoppingLiveViewerGroupLiveInfoResult,
        isFromFirstLiveInfoUpdate: Boolean
    ) {
        if (isFromFirstLiveInfoUpdate) {
            liveSolutionAvailable = response.liveSolutionAvailable
        } else {
            checkGroupNextBroadcastId(response.nextBroadcastId, "api")
        }
        groupLiveInfo.value = response
        groupLiveInfoFinished.value = true
    }

    /**
     * Ad-network service types skip every time. External viewers skip only after a response has
     * set liveSolutionAvailable to a value other than true. Example: external viewer with null
     * gives false, with false gives true.
     */
    private fun shouldSkipGroupLive(): Boolean {
        if (ShoppingLiveViewerSdkConfigsManager.isExternalServiceTypeAdNetwork()) {
            return true
        }
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            val liveSolutionAvailable = liveSolutionAvailable
            if (liveSolutionAvailable != null && liveSolutionAvailable.isNotTrue()) {
                return true
            }
        }
        return false
    }

    /**
     * A null value is dropped. A value that isGreaterThan reports above the stored one replaces it
     * and is pushed as a fresh GroupLive banner with the formatted count. The banner is pushed
     * only if group info is already loaded.
     */
    private fun emitGroupViewerCount(newValue: Long?) {
        if (newValue == null) {
            return
        }

        if (newValue.isGreaterThan(groupViewerCount.value)) {
            groupViewerCount.value = newValue

            groupLiveInfo.value?.apply {
                val rollingBannerData = ShoppingLiveViewerRollingBannerType.GroupLive(
                    title = title.orEmpty(),
                    subTitle = newValue.formatThousands(),
                    linkUrl = linkUrl
                )
                listener.showRollingBanner(rollingBannerData)
            }
        }
    }

    /**
     * On every skip path it still marks the count path finished, so isGroupLiveApiAllFinished is
     * not held at false by a request that never runs.
     */
    private fun requestGroupLiveCount(groupId: Long?, from: GroupCountApiFrom) {
        if (groupId == null ||
            dataStore.statusData.value?.isGroupLiveVisible.isNotTrue() ||
            shouldSkipGroupLive()
        ) {
            groupLiveCountFinished.value = true
            return
        }

        val requestData = "liveId=${liveId}, externalServiceId=${viewerRequestInfo.externalServiceId}, groupId=${groupId}, from:$from"
        // Runs in the selected page's scope. Success applies the like count first and then the
        // viewer count before marking the path finished. Cancellation only logs and leaves the
        // finished flag as it was.
        pageSelectedScope.requestApiWithFlow(
            action = { repository.requestGroupLiveCount(groupId = groupId) },
            onSuccess = {
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(성공) : v1/broadcast-group/{id}/counts - $TAG > requestGroupLiveCount() : \n" +
                        "(1) 요청데이터 : $requestData \n" +
                        "(2) 응답데이터 : response=${it.toJsonObject()}"
                )
                it.likeCount?.let { likeCount ->
                    updateLikeCount(likeCount)
                }
                it.viewCount?.let { viewCount ->
                    emitGroupViewerCount(viewCount)
                }
                groupLiveCountFinished.value = true
            },
            onFailure = { errorState: RetrofitError ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/broadcast-group/{id}/counts - $TAG > requestGroupLiveCount() : \n" +
                        "(1) 요청데이터 : $requestData \n" +
                        "(2) 응답에러 : errorCode=${errorState.errorCode}, message=${errorState.message}",
                    errorState.throwable
                )
                groupLiveCountFinished.value = true
            },
            onCancel = { errorState: RetrofitError ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(취소) : v1/broadcast-group/{id}/counts - $TAG > requestGroupLiveCount() : \n" +
                        "(1) 요청데이터 : $requestData \n" +
                        "(2) 응답에러 : errorCode=${errorState.errorCode}, message=${errorState.message}"
                )
            }
        )
    }

    /**
     * Navigates away when the group reports a next broadcast other than the current one. Example:
     * with liveId 100, a next id of 100 or null does nothing, while 101 navigates. If either
     * time-machine finish view is showing it opens 101 directly; otherwise it opens the live end
     * URL built for 101.
     */
    private fun checkGroupNextBroadcastId(nextBroadcastId: Long?, from: String) {
        if (shouldSkipGroupLive()) {
            return
        }

        val isTimeFinishViewShown = listener.isTimeMachineFinishViewShown
        // The comparison with true makes a null value count as not shown.
        val isLiveTimeMachineFinishViewShown = dataStore.isLiveTimeMachineFinishViewShown.value == true
        Logger.debugLog(
            TAG,
            "$TAG > checkGroupNextBroadcastId() > liveId:${liveId} > " +
                "from:$from > " +
                "nextBroadcastId:$nextBroadcastId > " +
                "liveStatus:${dataStore.statusData.value} > " +
                "isShowTimeMachineFinishView:$isTimeFinishViewShown > " +
                "isLiveTimeMachineFinishViewShown:$isLiveTimeMachineFinishViewShown"
        )
        // takeIf keeps a next id equal to liveId from reopening the same live.
        nextBroadcastId?.takeIf { it != liveId }?.let {
            if (isTimeFinishViewShown || isLiveTimeMachineFinishViewShown) {
                listener.openNextBroadcast(it)
            } else {
                listener.openLiveUrl(
                    requestInfo = ShoppingLiveViewerRequestInfo(
                        viewerRequestInfo.getLiveEndUrlAppendExistQuery(it),
                    )
                )
            }
        }
    }

    /**
     * The lottie event fires only when an earlier count exists and the new value is positive, so
     * the first count loaded never animates. Example: null to 5 stores 5 with no event; 5 to 7
     * posts the event and stores 7.
     */
    private fun updateLikeCount(newValue: Long) {
        val isPrevCountExist = groupLikeCount.value != null && newValue > 0L
        if (newValue.isGreaterThan(groupLikeCount.value)) {
            if (isPrevCountExist) {
                EventBus.post(Events.ShoppingLiveLikeLottieEvent())
            }
            groupLikeCount.value = newValue
        }
    }

    /**
     * The broadcastGroupId assignment at the end runs in every branch, so the next call compares
     * against this value.
     */
    private fun checkBroadcastGroupId(newBroadcastGroupId: Long?, isFromFirstLiveInfoUpdate: Boolean) {
        Logger.debugLog(
            TAG,
            "$TAG > checkBroadcastGroupId() > " +
                "broadcastGroupId:${broadcastGroupId} > " +
                "newBroadcastGroupId:$newBroadcastGroupId > " +
                "isFromFirstLiveInfoUpdate:$isFromFirstLiveInfoUpdate > ${viewerRequestInfo.neloLogString}"
        )
        when {
            // No group means there is no info to load. Mark the path finished and clear any info
            // left from an earlier group.
            newBroadcastGroupId == null -> {
                groupLiveInfoFinished.value = true
                groupLiveInfo.value = null
            }

            // The same non-null id as before matches no branch, so no request is made and the info
            // finished flag keeps its current value.
            newBroadcastGroupId != broadcastGroupId -> {
                requestGroupLiveInfo(
                    groupId = newBroadcastGroupId,
                    isFromFirstLiveInfoUpdate = isFromFirstLiveInfoUpdate,
                    from = GroupInfoApiFrom.LIVE_INFO_UPDATED,
                )
            }
        }
        broadcastGroupId = newBroadcastGroupId
    }

    /**
     * The info finished flag is set on success, through handleGroupLiveInfo, and on failure.
     * Cancellation leaves it unchanged, as on the count path.
     */
    private fun requestGroupLiveInfo(
        groupId: Long?,
        isFromFirstLiveInfoUpdate: Boolean,
        from: GroupInfoApiFrom,
    ) {
        // A skipped request still marks the info path finished, so the combined flag can complete.
        if (groupId == null || shouldSkipGroupLive()) {
            groupLiveInfoFinished.value = true
            return
        }

        val requestData = "liveId=${liveId}, externalServiceId=${viewerRequestInfo.externalServiceId}, groupId=${groupId}, isFromFirstLiveInfoUpdate=${isFromFirstLiveInfoUpdate}, from:$from"
        pageSelectedScope.requestApiWithFlow(
            action = { repository.requestGroupLiveInfo(groupId = groupId, liveId = liveId) },
            onSuccess = {
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(성공) : v1/broadcast-group/{id} - $TAG > requestGroupLiveInfo() : \n" +
                        "(1) 요청데이터 : $requestData \n" +
                        "(2) 응답데이터 : response=${it.toJsonObject()}"
                )
                handleGroupLiveInfo(
                    response = it,
                    isFromFirstLiveInfoUpdate = isFromFirstLiveInfoUpdate
                )
            },
            onFailure = { errorState: RetrofitError ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/broadcast-group/{id} - $TAG > " +
                        "requestGroupLiveInfo() : \n" +
                        "(1) 요청데이터 : $requestData \n" +
                        "(2) 응답에러 : errorCode=${errorState.errorCode}, message=${errorState.message}",
                    errorState.throwable
                )
                groupLiveInfoFinished.value = true
            },
            onCancel = { errorState: RetrofitError ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(취소) : v1/broadcast-group/{id} - $TAG > " +
                        "requestGroupLiveInfo() : \n" +
                        "(1) 요청데이터 : $requestData \n" +
                        "(2) 응답에러 : errorCode=${errorState.errorCode}, message=${errorState.message}"
                )
            }
        )
    }

    /**
     * Also clears the banner time in the data store. The two finished flags go back to false, so
     * isGroupLiveApiAllFinished stays false until both paths settle again.
     */
    fun reset() {
        dataStore.setBannerTime(null)
        liveSolutionAvailable = null
        broadcastGroupId = null
        groupLiveInfo.value = null
        groupLiveInfoFinished.value = false
        groupLiveCountFinished.value = false
    }

    /**
     * The group check runs first, so a new group's info request starts before any count request.
     * After the first update, counts come only from polling and socket results.
     */
    fun onLiveInfoUpdated(result: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean) {
        checkBroadcastGroupId(
            newBroadcastGroupId = result.broadcastGroupId,
            isFromFirstLiveInfoUpdate = isFirst,
        )
        if (isFirst) {
            requestGroupLiveCount(result.broadcastGroupId, GroupCountApiFrom.LIVE_INFO_UPDATED)
        }

        // Reads whatever group info is held at this moment, which may still belong to the previous
        // request.
        val nextBroadcastId = groupLiveInfo.value?.nextBroadcastId
        // A blinded live with a known next broadcast jumps straight to that broadcast's live end
        // URL, whatever the time-machine views show.
        if (result.isLiveBlind && nextBroadcastId != null) {
            listener.openLiveUrl(
                requestInfo = ShoppingLiveViewerRequestInfo(
                    viewerRequestInfo.getLiveEndUrlAppendExistQuery(nextBroadcastId),
                )
            )
        }
    }

    /**
     * Socket counts go through the same upward-only updates as the API results, launched on the
     * main scope. Likes are applied before viewers.
     */
    fun onUpdateSocketGroupLiveCountResult(result: ShoppingLiveViewerSocketGroupLiveCountResult) {
        listenerScope.launch {
            result.groupLikeCount?.let {
                updateLikeCount(it)
            }
            result.groupViewerCount?.let {
                emitGroupViewerCount(it)
            }
        }
    }

    /**
     * The "소켓" label only marks the source in the debug log.
     */
    fun onUpdateSocketGroupLiveInfoResult(result: ShoppingLiveViewerSocketGroupLiveInfoResult) {
        listenerScope.launch {
            checkGroupNextBroadcastId(
                nextBroadcastId = result.nextBroadcastId,
                from = "소켓"
            )
        }
    }

    fun onPolling(pollingType: ShoppingLiveViewerLivePollingType) {
        // The group id comes from the data store's current live info, not the cached
        // broadcastGroupId. A null id goes down the request's skip path, which sets the finished
        // flag.
        val broadcastGroupId = dataStore.liveInfoData.value?.broadcastGroupId
        // Any other polling type is ignored here.
        when (pollingType) {
            ShoppingLiveViewerLivePollingType.LIVE_GROUP_INFO -> {
                requestGroupLiveInfo(
                    groupId = broadcastGroupId,
                    isFromFirstLiveInfoUpdate = false,
                    from = GroupInfoApiFrom.POLLING,
                )
            }

            ShoppingLiveViewerLivePollingType.LIVE_GROUP_COUNT -> {
                requestGroupLiveCount(
                    groupId = broadcastGroupId,
                    from = GroupCountApiFrom.POLLING,
                )
            }

            else -> {}
        }
    }

    /**
     * Appends a GroupLive entry only when group live is not skipped, group info is loaded and the
     * live status says group live is visible. The subtitle uses the current viewer count, which
     * can still be null here.
     */
    fun addGroupLiveBanner(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        if (shouldSkipGroupLive()) {
            return
        }

        val groupLiveInfo = groupLiveInfo.value ?: return
        val liveStatus = dataStore.statusData.value ?: return
        if (liveStatus.isGroupLiveVisible.not()) {
            return
        }

        bannerList.add(
            ShoppingLiveViewerRollingBannerType.GroupLive(
                title = groupLiveInfo.title.orEmpty(),
                subTitle = groupViewerCount.value.formatThousands(),
                linkUrl = groupLiveInfo.linkUrl
            )
        )
    }

    fun onGroupLiveClick(areaPosition: IntArray) {
        // The return inside let leaves onGroupLiveClick itself, so a blank link logs no click and
        // opens nothing.
        groupLiveInfo.value?.linkUrl?.let { linkUrl ->
            if (linkUrl.isNullOrBlank()) {
                return
            }

            // The click is logged before the modal opens, using the tapped area's position.
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.LIVE_VW_BF_GROUP_LIVE,
                areaPosition = areaPosition
            )
            listener.openModalWebView(
                ShoppingLiveViewerModalWebViewRequestInfo(
                    viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                    headerType = ShoppingLiveViewerModalWebViewHeaderType.create(linkUrl),
                    url = linkUrl
                )
            )
        }
    }

    /**
     * Supplies the scopes, repository, data store and navigation targets. This helper never calls
     * openWebView.
     */
    interface Listener {
        val mainScope: CoroutineScope
        val selectedPageScope: CoroutineScope
        val liveRepository: ShoppingLiveViewerLiveRepository
        val rollingBannerProducer: IShoppingLiveViewerLiveRollingBannerProducer
        val isTimeMachineFinishViewShown: Boolean
        fun showRollingBanner(bannerData: ShoppingLiveViewerRollingBannerType)
        fun openNextBroadcast(liveId: Long?)
        fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo)
        fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo)
        fun openLiveUrl(requestInfo: ShoppingLiveViewerRequestInfo)
    }

    /**
     * These sources appear only in the requestData log strings. They do not change how a request
     * is made.
     */
    enum class GroupCountApiFrom { POLLING, LIVE_INFO_UPDATED }
    enum class GroupInfoApiFrom { POLLING, LIVE_INFO_UPDATED }
}
