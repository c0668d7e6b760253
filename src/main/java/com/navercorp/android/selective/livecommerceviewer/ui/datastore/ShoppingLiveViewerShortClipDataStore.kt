/*
 * Holds the observable state of one short clip viewer page on top of the full-type base store and
 * serves it through several producer interfaces. The central value is the short clip result.
 * setShortClipResult writes it, copies it to the SDK-wide config, updates the loading and teaser
 * flows and notifies update listeners. The status, teaser, channel image, title, description and
 * link LiveData are all mapped from that result. Each other setter writes one private
 * MutableLiveData, StateFlow or plain field that a read-only property exposes, several of them
 * through distinctUntilChanged, and several interface members simply return another property of
 * this store.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

internal class ShoppingLiveViewerShortClipDataStore(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ShoppingLiveViewerFullTypeBaseDataStore(viewerRequestInfo), IShoppingLiveViewerShortClipProducer, IShoppingLiveViewerShortClipAlarmProducer, IShoppingLiveViewerShortClipProductProducer, IShoppingLiveViewerShortClipRewardsProducer, IShoppingLiveViewerShortClipCouponProducer, IShoppingLiveViewerShortClipEventBannerProducer {

    /**
     * Null until the first result is set; isEmpty and the first flag in setShortClipResult both
     * rely on that null.
     */
    override val shortClipResult = MutableLiveData<ShoppingLiveViewerShortClipResult?>(null)

    override val shortClipResultLiveData: LiveData<ShoppingLiveViewerShortClipResult?> =
        shortClipResult
    override val shortClipStatusLiveData: LiveData<ShoppingLiveViewerShortClipStatus?> =
        shortClipResultLiveData.map {
            it?.status
        }

    override val shortClipStatus: LiveData<ShoppingLiveViewerShortClipStatus?>
        get() = shortClipStatusLiveData

    override val shortClipEndedLiveData: LiveData<Boolean?> =
        shortClipResultLiveData.map {
            it?.teaser
        }

    override val channelImageUrl: LiveData<String?> =
        shortClipResultLiveData.map {
            it?.channelImageUrl
        }

    override val channelNameLiveData: LiveData<String?> =
        shortClipResultLiveData.map {
                // distinctUntilChanged stops observers from firing again when a new result carries
                // the same title, for example when only the status changed.
                it?.title
            }.distinctUntilChanged()

    override val channelName: LiveData<String?>
        get() = channelNameLiveData

    override val shortClipEnded: LiveData<Boolean?>
        get() = shortClipEndedLiveData

    override val shortClipTitle: LiveData<String?>
        get() = shortClipTitleLiveData

    override val shortClipTitleLiveData: LiveData<String?> =
        shortClipResultLiveData.map {
                it?.description
            }.distinctUntilChanged()

    private val rewardsVisible = MutableLiveData(true)
    val rewardsVisibleLiveData = rewardsVisible.distinctUntilChanged()

    /**
     * This MediatorLiveData has no sources and no initial value, so visibilityFlagLiveData and
     * shortClipVisible emit nothing until setProductVisible is first called.
     */
    private val visibilityFlag = MediatorLiveData<Boolean>()
    override val visibilityFlagLiveData: LiveData<Boolean> =
        visibilityFlag.distinctUntilChanged()

    /**
     * The flow has no replay or buffer, so showProductItem suspends until the current collectors
     * take the item. An item emitted with no collector is dropped, so collectors must start before
     * the first call.
     */
    private val productItem =
        MutableSharedFlow<IShoppingLiveViewerProductItemDisplay>()
    override val productItemFlow: SharedFlow<IShoppingLiveViewerProductItemDisplay> = productItem

    private val eventBannerText = MutableLiveData<String>()
    override val eventBannerTextLiveData: LiveData<String> = eventBannerText

    /**
     * Null is a third state beside true and false, and it stays until setBannerVisible writes
     * something else.
     */
    private val couponStateSource = MutableStateFlow<Boolean?>(null)
    override val couponStateFlow: StateFlow<Boolean?> = couponStateSource

    private val alarmEnabled = MutableStateFlow(false)
    override val alarmEnabledFlow: StateFlow<Boolean> = alarmEnabled

    override fun setBannerEnabled(enabled: Boolean) {
        alarmEnabled.value = enabled
    }

    override fun setBannerVisible(visible: Boolean?) {
        couponStateSource.value = visible
    }

    override suspend fun showProductItem(productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
        productItem.emit(productItemDisplay)
    }

    override fun setShortClipPlaying(shortClipPlaying: Boolean) {
        rewardsVisible.value = shortClipPlaying
    }

    override fun setRewardsMessage(rewardsMessage: String) {
        eventBannerText.value = rewardsMessage
        // The text is stored in the LiveData first, then only listeners of the update-listener
        // type hear it, and other listener kinds are skipped. Setting LiveData.value requires the
        // main thread.
        for (listener in getListeners()) {
            if (listener is IShoppingLiveViewerShortClipDataUpdateListener) {
                listener.onShortClipTextChanged(rewardsMessage)
            }
        }
    }

    override fun setProductVisible(productVisible: Boolean) {
        visibilityFlag.value = productVisible
    }

    override fun setShortClipResult(shortClipResult: ShoppingLiveViewerShortClipResult?) {
        // true when a result arrives for the first time
        val first = this.shortClipResult.value == null && shortClipResult != null
        // The result is also copied to the SDK-wide config object, and a null clears it there too.
        ShoppingLiveViewerSdkConfigsManager.shortClipResult = shortClipResult
        this.shortClipResult.value = shortClipResult
        // Example: starting from null, setting a result whose teaser is true gives first = true,
        // loading false and ended true. Setting null afterwards gives loading true and ended
        // false.
        shortClipLoading.value = shortClipResult == null
        shortClipEndedState.value = shortClipResult?.teaser == true
        for (listener in getListeners()) {
            if (listener is IShoppingLiveViewerShortClipDataUpdateListener) {
                // On a null result the elvis return leaves the whole method at the first matching
                // listener, so listeners are only ever told about non-null results.
                listener.onShortClipReceived(shortClipResult ?: return, first)
            }
        }
    }

    /* The short clip interfaces' names for what this store holds above, and the state only they name. */

    override val shortClipVisible: LiveData<Boolean>
        get() = visibilityFlagLiveData

    override val productItemsFlow: SharedFlow<IShoppingLiveViewerProductItemDisplay>
        get() = productItemFlow

    /**
     * Reads the same state that setShortClipPlaying writes into rewardsVisible, which starts as
     * true.
     */
    override val shortClipPlaying: LiveData<Boolean>
        get() = rewardsVisibleLiveData

    /**
     * True until a short clip result is set.
     */
    private val shortClipLoading = MutableStateFlow(true)
    override val shortClipLoadingFlow: StateFlow<Boolean> = shortClipLoading

    /**
     * Follows the result's teaser flag, as shortClipEndedLiveData does.
     */
    private val shortClipEndedState = MutableStateFlow(false)
    override val shortClipEndedFlow: StateFlow<Boolean> = shortClipEndedState

    override val shortClipUrl: LiveData<String> =
        shortClipResultLiveData.map {
            // A missing result or link URL becomes an empty string, which keeps the type non-null.
            it?.broadcastLinkUrl.orEmpty()
        }

    private val alarmOn = MutableLiveData(false)
    override val alarmVisibleLive: LiveData<Boolean> = alarmOn.distinctUntilChanged()

    override fun setAlarmEnabled(value: Boolean?) {
        // Null counts as off.
        alarmOn.value = value == true
    }

    override fun getIsAlarmOnState(): LiveData<Boolean> = alarmVisibleLive

    /**
     * Returns the base store's channelRefreshFlow.
     */
    override val unitFlow: SharedFlow<Unit>
        get() = channelRefreshFlow

    /**
     * The short clip's channel.
     */
    override val smartNotificationId: Long?
        get() = shortClipResult.value?.channelId

    /**
     * Both alarm calls hand off to the base store. turnAlarmOn passes along whether the request
     * came from the coupon modal, and turnAlarmOff calls refreshAlarm.
     */
    override suspend fun turnAlarmOn(isFromCouponModal: Boolean) {
        updateAlarm(isFromCouponModal)
    }

    override suspend fun turnAlarmOff() {
        refreshAlarm()
    }

    private val descriptionFolded = MutableLiveData(true)
    override val isDescriptionFolded: LiveData<Boolean> = descriptionFolded.distinctUntilChanged()

    override fun setDescriptionFolded(value: Boolean) {
        descriptionFolded.value = value
    }

    /* Rewards state (IShoppingLiveViewerShortClipRewardsProducer). */

    /**
     * Rewards may be requested once the viewer is logged in with a naver account (as the rewards view model shows them).
     */
    private val canRequestRewardsState = MutableLiveData(ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn())
    /**
     * The login state is read once, when the store is built. Later changes reach observers only
     * through setCanRequestRewards.
     */
    override val canRequestRewards: LiveData<Boolean> = canRequestRewardsState.distinctUntilChanged()

    override fun setCanRequestRewards(value: Boolean) {
        canRequestRewardsState.value = value
    }

    private val rewardsHiddenState = MutableLiveData(false)
    override val isRewardsHidden: LiveData<Boolean> = rewardsHiddenState.distinctUntilChanged()

    override fun setRewardsHidden(value: Boolean) {
        rewardsHiddenState.value = value
    }

    private val rewardsDisabledState = MutableLiveData(false)
    override val rewardsDisabled: LiveData<Boolean> = rewardsDisabledState.distinctUntilChanged()

    /**
     * Reads the current value as a snapshot instead of observing it, so it only reflects the last
     * setRewardsDisabled call.
     */
    override fun isRewardsDisabled(): Boolean = rewardsDisabledState.value == true

    override fun setRewardsDisabled(value: Boolean) {
        rewardsDisabledState.value = value
    }

    /**
     * True while a modal or popup is showing.
     */
    private var isPopupBlocked = false

    /**
     * This flag and isBlocking are plain fields, not observable, so readers must poll the getters
     * to see changes.
     */
    override fun isPopupBlocked(): Boolean = isPopupBlocked

    override fun setPopupBlocked(value: Boolean) {
        isPopupBlocked = value
    }

    /**
     * The heads-up is blocked while this is set.
     */
    private var isBlocking = false

    override fun isBlocking(): Boolean = isBlocking

    override fun setBlocking(value: Boolean) {
        isBlocking = value
    }

    /**
     * No short clip result yet.
     */
    override fun isEmpty(): Boolean = shortClipResult.value == null
}
