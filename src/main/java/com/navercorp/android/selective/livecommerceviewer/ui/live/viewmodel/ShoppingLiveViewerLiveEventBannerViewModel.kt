/*
 * Decides whether the live event banner is requested and whether it is hidden, handing the work to
 * a shared event-banner helper. The helper is built with an anonymous adapter that supplies two
 * scopes, a hide-condition flow combined from the data store's voting, reservation and status
 * data, store setters, and a loader that asks the repository for this live id's banners. Only the
 * first live-info update can start a request, and leaving the page resets the helper. The init
 * block calls registerDataUpdateListener.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.IShoppingLiveViewerEventBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.IShoppingLiveViewerEventBannerViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.ShoppingLiveViewerEventBannerViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveEventBannerProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ShoppingLiveViewerLiveEventBannerViewModel(
    private val dataStore: IShoppingLiveViewerLiveEventBannerProducer,
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    IShoppingLiveViewerEventBannerViewModel {

    override val fullDataStore: IShoppingLiveViewerLiveEventBannerProducer
        get() = dataStore

    /**
     * Read on first access, which already happens while the helper adapter is built, because
     * bannerDescription interpolates it.
     */
    private val liveId: Long by lazy { fullDataStore.requestInfo.liveId }

    private val repository: ShoppingLiveViewerLiveRepository by lazy {
        ShoppingLiveViewerLiveRepository()
    }

    /**
     * Must stay declared above bannerMessage and bannerVisible: properties initialize in
     * declaration order, so moving it below them would read an uninitialized helper.
     */
    private val eventBannerHelper =
        createEventBannerViewModelHelper()

    override val bannerMessage: StateFlow<String?> =
        eventBannerHelper.eventBannerUrl

    override val bannerVisible: StateFlow<Boolean> =
        eventBannerHelper.getIsEventBannerVisible()

    init {
        registerDataUpdateListener()
    }

    private fun createEventBannerViewModelHelper(): ShoppingLiveViewerEventBannerViewModelHelper {
        return ShoppingLiveViewerEventBannerViewModelHelper(
            object : IShoppingLiveViewerEventBannerViewModelHelper {
                // The hide flow below is converted to a StateFlow in this lifetime scope with
                // initial false. combine waits for all three sources to emit, so until then the
                // banner counts as not disabled. Example: voting false, reservation false, status
                // with isShowEventBanner true gives false; a null status gives true.
                override val scope: CoroutineScope
                    get() = this@ShoppingLiveViewerLiveEventBannerViewModel.viewModelScope
                // The helper's viewModelScope is mapped to the base class's pageSelectedScope, not
                // to the view model's own viewModelScope.
                override val viewModelScope: CoroutineScope = this@ShoppingLiveViewerLiveEventBannerViewModel.pageSelectedScope

                // Emits true when the event banner has to be disabled
                override val visibleState: SharedFlow<Boolean> = combine(
                    this@ShoppingLiveViewerLiveEventBannerViewModel.fullDataStore.votingVisible.asFlow(),
                    this@ShoppingLiveViewerLiveEventBannerViewModel.fullDataStore.reservationVisible.asFlow(),
                    this@ShoppingLiveViewerLiveEventBannerViewModel.fullDataStore.statusData
                        .asFlow()
                        .distinctUntilChanged(),
                ) { isVotingVisible, isReservationVisible, interactionInfo ->
                    isVotingVisible || isReservationVisible || interactionInfo?.isShowEventBanner != true
                }.toStateFlow(scope, false)
                override val bannerTitle: String = "v3/event-banner"
                override val bannerDescription: String = "liveId = ${this@ShoppingLiveViewerLiveEventBannerViewModel.liveId}"
                override val logTag: String = TAG
                override val bannerLinkUrl: String = ""

                // The helper's setVisible writes the store's enabled flag, while setVisibleOrNull
                // writes its nullable visible value.
                override fun setVisible(value: Boolean) {
                    this@ShoppingLiveViewerLiveEventBannerViewModel.fullDataStore.setBannerEnabled(value)
                }

                override fun setVisibleOrNull(value: Boolean?) {
                    this@ShoppingLiveViewerLiveEventBannerViewModel.fullDataStore.setBannerVisible(value)
                }

                // Each call returns a new repository request flow for the live id fixed at
                // construction.
                override suspend fun loadEventBanners(): Flow<ShoppingLiveEventBannerListResult> {
                    return this@ShoppingLiveViewerLiveEventBannerViewModel.repository.requestEventBanner(
                        liveId = this@ShoppingLiveViewerLiveEventBannerViewModel.liveId
                    )
                }
            }
        )
    }

    /**
     * The base handling runs first; helper state is reset only when the page is deselected.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)

        if (value.not()) {
            eventBannerHelper.reset()
        }
    }

    /**
     * Later updates are ignored, so a request is made at most once per view model from this path.
     * If the status does not report that a request is needed, the helper is told the shown-once
     * state is settled and nothing is loaded.
     */
    override fun onLiveInfoUpdated(value: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean, from: String) {
        if (isFirst.not()) {
            return
        }

        if (value.status?.isEventBannerRequestNeeded().isNotTrue()) {
            eventBannerHelper.setShownOnceDetermined(true)
            return
        }

        eventBannerHelper.requestEventBannerIfNeeded()
    }

    /**
     * Forwards the external visibility request to the helper rather than writing the store
     * directly.
     */
    override fun setBannerVisible(value: Boolean) {
        eventBannerHelper.setEventBannerVisible(value)
    }

    companion object {
        /**
         * Passed to the helper as its logTag.
         */
        private val TAG: String = ShoppingLiveViewerLiveEventBannerViewModel::class.java.simpleName
    }
}
