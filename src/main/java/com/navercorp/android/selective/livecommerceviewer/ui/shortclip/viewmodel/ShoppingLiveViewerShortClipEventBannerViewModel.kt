/*
 * Drives the event banner for one short clip page by connecting a shared event banner helper to
 * the short clip data store and repository. The view model registers itself as a data update
 * listener when it is built. The first short clip result then makes the helper request banners
 * from the repository, using the clip id from the data store's request info. The helper reads the
 * data store's short clip status and writes enabled and visible flags back into it. The banner URL
 * and visibility it produces are exposed as this view model's flows, and deselecting the page
 * resets it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toSharedFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.IShoppingLiveViewerEventBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.IShoppingLiveViewerEventBannerViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.ShoppingLiveViewerEventBannerViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipEventBannerProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNotNull

internal class ShoppingLiveViewerShortClipEventBannerViewModel(
    private val dataStore: IShoppingLiveViewerShortClipEventBannerProducer
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerShortClipDataUpdateListener,
    IShoppingLiveViewerEventBannerViewModel {

    companion object {
        private val TAG = ShoppingLiveViewerShortClipEventBannerViewModel::class.java.simpleName
    }

    override val fullDataStore: IShoppingLiveViewerShortClipEventBannerProducer
        get() = dataStore

    private val repository: ShoppingLiveViewerShortClipRepository by lazy {
        ShoppingLiveViewerShortClipRepository()
    }

    /**
     * Read from the request info on first access and cached afterwards, so later changes to the
     * request info are not seen here.
     */
    private val shortClipId: Long by lazy {
        fullDataStore.requestInfo.shortClipId
    }

    /**
     * Must be declared before the two flows below, because Kotlin initializes properties in
     * declaration order and those flows read from the helper.
     */
    private val eventBannerHelper = createEventBannerHelper()

    private val _eventBannerUrl: StateFlow<String?> = eventBannerHelper.eventBannerUrl
    private val _isEventBannerVisible = eventBannerHelper.getIsEventBannerVisible()

    init {
        registerDataUpdateListener()
    }

    /**
     * The anonymous object's initialized properties are evaluated while this view model is being
     * constructed, not on later access.
     */
    private fun createEventBannerHelper() = ShoppingLiveViewerEventBannerViewModelHelper(object :
        IShoppingLiveViewerEventBannerViewModelHelper {
        override val logTag: String = TAG
        override val scope: CoroutineScope get() = this@ShoppingLiveViewerShortClipEventBannerViewModel.viewModelScope
        // The helper's viewModelScope is the page-selected scope, while its plain scope is the
        // real viewModelScope; the lazy delegate defers reading pageSelectedScope until the helper
        // first uses it.
        override val viewModelScope: CoroutineScope by lazy { this@ShoppingLiveViewerShortClipEventBannerViewModel.pageSelectedScope }
        // Emits, for each non-null short clip status, the negation of isEventBannerVisible(),
        // shared in the view model scope.
        override val visibleState: SharedFlow<Boolean> =
            fullDataStore.shortClipStatus.asFlow().filterNotNull().map { !it.isEventBannerVisible() }.toSharedFlow(scope)

        override suspend fun loadEventBanners(): Flow<ShoppingLiveEventBannerListResult> =
            repository.requestEventBanner(shortClipId = shortClipId)

        override fun setVisible(isVisible: Boolean) {
            fullDataStore.setBannerEnabled(isVisible)
        }

        override fun setVisibleOrNull(value: Boolean?) {
            fullDataStore.setBannerVisible(value)
        }

        override val bannerTitle: String
            get() = "v1/shortclip/{shortclipId}/event-banner"
        // Built eagerly, so creating the helper forces shortClipId and needs
        // fullDataStore.requestInfo to be ready during construction.
        override val bannerDescription: String = "shortClipId = $shortClipId"

        override val bannerLinkUrl: String
            get() = _eventBannerUrl.value.orEmpty()
    })

    // region 이벤트 영역
    /**
     * 숏클립 정보 변경 data 수신
     */
    override fun onShortClipReceived(value: ShoppingLiveViewerShortClipResult, isFirst: Boolean) {
        // Only the first delivery requests banners, and later updates for the same clip are
        // ignored.
        if (!isFirst) return

        eventBannerHelper.requestEventBannerIfNeeded()
    }

    override fun onPageSelectedChanged(isSelected: Boolean) {
        // Explicitly qualified so that the base class's page handling runs first, before the
        // helper is reset.
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(isSelected)

        // Deselection resets the helper, but selecting the page does not start any request here.
        if (isSelected.not()) {
            eventBannerHelper.reset()
        }
    }
    // endregion 이벤트 영역

    // region data 구독 영역
    override val bannerMessage: StateFlow<String?>
        get() = _eventBannerUrl
    // endregion data 구독 영역

    // region 이벤트 배너 컨트롤 영역
    override val bannerVisible: StateFlow<Boolean>
        get() = _isEventBannerVisible

    /**
     * Goes through the helper rather than the data store directly, unlike the helper's own
     * setVisible callback.
     */
    override fun setBannerVisible(isVisible: Boolean) {
        eventBannerHelper.setEventBannerVisible(isVisible)
    }
    // endregion 이벤트 배너 컨트롤 영역
}
