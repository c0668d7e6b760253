/*
 * Backs the full-type viewer screens with one shared store: setters write into private LiveData,
 * StateFlow or SharedFlow holders, and public read-only views expose them, many under two names so
 * that several interfaces observe the same value. State that must outlive its subscribers
 * (configuration, user, visibility, reaction, channel info, coupon flags) sits in LiveData or
 * StateFlow. One-off signals (alarm, refresh, shadow position and alpha, dismiss, coupon requests)
 * go through SharedFlows with no replay, so a signal sent while nobody collects is lost. Several
 * setters also notify the base class listeners after updating state, and the LiveData setters use
 * setValue, so they must run on the main thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import kotlinx.coroutines.flow.onStart

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Every producer interface it implements reaches the same private holders, so a write through one
 * name, such as setCouponVisible, shows through every alias, such as couponModalLiveData,
 * couponVisibleLive and couponVisibleFlow.
 */
abstract class ShoppingLiveViewerFullTypeBaseDataStore(viewerRequestInfo: ShoppingLiveViewerRequestInfo) :
    ShoppingLiveViewerBaseDataStore(viewerRequestInfo),
    IShoppingLiveViewerFullDataStore,
    IShoppingLiveViewerFullTypeShadowEventProducer,
    IShoppingLiveViewerFullTypeCommonProducer,
    IShoppingLiveViewerFullTypeCommonAlarmProducer,
    IShoppingLiveViewerFullTypeCommonCouponProducer,
    IShoppingLiveViewerChannelProducer {

    /**
     * Plain field with no observer; setRequestId and setCouponId both write it, so a coupon id and
     * a request id overwrite each other.
     */
    private var requestId: Long? = null

    private var categoryComponent: ShoppingLiveViewerCategoryComponentResult? = null

    /**
     * Starts as null, which isInitialized reads as not yet configured.
     */
    private val initConfigurationState = MutableLiveData<ShoppingLiveInitConfigurationResult?>(null)
    override val initConfigurationLiveData: LiveData<ShoppingLiveInitConfigurationResult?> = initConfigurationState

    private val userResultState = MutableLiveData<ShoppingLiveViewerUserResult?>()
    override val userResultLiveData: LiveData<ShoppingLiveViewerUserResult?> = userResultState

    private val visibilityState = MutableLiveData<Boolean?>(null)
    /**
     * Because of distinctUntilChanged, observers see a repeated value only once, but the listeners
     * in setVisibilityState are still called on every write.
     */
    override val visibilityLiveData: LiveData<Boolean?> = visibilityState.distinctUntilChanged()

    /**
     * Created without replay or buffer, so emit suspends until every current collector has taken
     * the value and drops it when none collects; the other MutableSharedFlow fields below behave
     * the same.
     */
    private val booleanEvents = MutableSharedFlow<Boolean>()
    override val booleanEventsFlow: SharedFlow<Boolean> = booleanEvents

    private val unitEvents = MutableSharedFlow<Unit>()
    override val unitEventsFlow: SharedFlow<Unit> = unitEvents

    private val flagState = MutableLiveData<Boolean?>(null)
    private val flagLiveData: LiveData<Boolean?> = flagState.distinctUntilChanged()

    /**
     * A StateFlow keeps only the latest value and skips a write equal to the current one; null
     * here means the reaction is not known.
     */
    private val reactionState = MutableStateFlow<Boolean?>(null)
    private val reactionStateFlow: StateFlow<Boolean?> = reactionState

    private val requestCouponsEvents = MutableSharedFlow<() -> Unit>()
    override val requestCouponsEventsFlow: SharedFlow<() -> Unit> = requestCouponsEvents

    private val refreshEvents = MutableSharedFlow<Unit>()
    override val refreshEventsFlow: SharedFlow<Unit> = refreshEvents

    /**
     * A MediatorLiveData with no sources added, so it changes only through setCouponModalState.
     */
    private val couponModalState = MediatorLiveData<Boolean?>()
    override val couponModalLiveData: LiveData<Boolean?> = couponModalState.distinctUntilChanged()

    private val scrollProgressEvents = MutableSharedFlow<Float>()
    override val scrollProgressFlow: SharedFlow<Float> = scrollProgressEvents

    private val overlayVisibilityEvents = MutableSharedFlow<Boolean>()
    override val overlayVisibilityFlow: SharedFlow<Boolean> = overlayVisibilityEvents

    private val pairEvents = MutableSharedFlow<Pair<Float, Float>>()
    override val pairEventsFlow: SharedFlow<Pair<Float, Float>> = pairEvents

    private val dismissEvents = MutableSharedFlow<Unit>()
    override val dismissEventsFlow: SharedFlow<Unit> = dismissEvents

    private val channelInfoState = MutableStateFlow<ShoppingLiveViewerChannelInfoResult?>(null)
    override val channelInfoStateFlow: StateFlow<ShoppingLiveViewerChannelInfoResult?> = channelInfoState

    /**
     * 요청 정보의 가로 모드 스킴 여부
     */
    final override val isLandscape: Boolean = viewerRequestInfo.isLandscapeScheme()

    override fun getFlagLiveDataValue(): LiveData<Boolean?> {
        return flagLiveData
    }

    override fun getRequestId(): Long? {
        return requestId
    }

    override fun setRequestId(value: Long?) {
        updateRequestId(value)
    }

    override suspend fun sendBooleanEvent(isFromCouponModal: Boolean) {
        booleanEvents.emit(isFromCouponModal)
    }

    override suspend fun sendUnitEvent() {
        unitEvents.emit(Unit)
    }

    override fun getReactionStateFlow(): StateFlow<Boolean?> {
        return reactionStateFlow
    }

    override fun setReactionState(value: Boolean?) {
        reactionState.value = value
    }

    override fun setCategoryComponent(value: ShoppingLiveViewerCategoryComponentResult?) {
        updateCategoryComponent(value)
    }

    /**
     * The LiveData is written first, even with null. forEach is inline, so the return inside the
     * lambda leaves setInitConfiguration itself: a null value notifies no listener at all, while a
     * non-null one reaches every listener.
     */
    override fun setInitConfiguration(value: ShoppingLiveInitConfigurationResult?) {
        initConfigurationState.value = value
        getListeners().forEach { listener ->
            // 값이 없으면 리스너 통지를 중단한다
            if (value == null) return
            listener.onInitConfigChanged(value)
        }
    }

    /**
     * Two holders follow one value: couponModalState keeps null as given, while couponVisibleState
     * maps it to a Boolean. Example: null gives couponModalLiveData null but couponVisibleFlow
     * false.
     */
    override fun setCouponModalState(value: Boolean?) {
        couponModalState.value = value
        couponVisibleState.value = value == true
    }

    /**
     * The lambda itself is the event; collectors of requestCouponsEventsFlow, couponRequestFlow or
     * runWithAllCoupons decide when to run it.
     */
    override suspend fun requestCoupons(requestChannelAllCoupons: () -> Unit) {
        requestCouponsEvents.emit(requestChannelAllCoupons)
    }

    override suspend fun sendRefreshEvent() {
        refreshEvents.emit(Unit)
    }

    override suspend fun sendScrollProgress(value: Float) {
        scrollProgressEvents.emit(value)
    }

    override suspend fun sendOverlayVisibility(value: Boolean) {
        overlayVisibilityEvents.emit(value)
    }

    override suspend fun sendPairEvent(value: Pair<Float, Float>) {
        pairEvents.emit(value)
    }

    override suspend fun sendDismissEvent() {
        dismissEvents.emit(Unit)
    }

    override fun getCategoryComponent(): ShoppingLiveViewerCategoryComponentResult? {
        return categoryComponent
    }

    /**
     * Listeners get every write, null and repeats included, unlike the observers of
     * visibilityLiveData.
     */
    override fun setVisibilityState(value: Boolean?) {
        visibilityState.value = value
        getListeners().forEach { it.onVisibilityStateChanged(value) }
    }

    override fun setChannelInfo(result: ShoppingLiveViewerChannelInfoResult?) {
        channelInfoState.value = result
    }

    override fun isFlagEnabled(): Boolean {
        return flagState.value == true
    }

    /**
     * The check reads the old value before the write: going from true to anything records the
     * swipe guide as shown in preferences, while going from false or null to true does not.
     */
    override fun setFlagEnabled(value: Boolean) {
        if (isFlagEnabled()) {
            ShoppingLiveViewerPreferenceManager.setSwipeGuideShown(true)
        }
        flagState.value = value
        getListeners().forEach { it.onFlagEnabledChanged(value) }
    }

    /**
     * userResultState receives null too, but userState only non-null values, so userLive keeps the
     * last known user after a clear. As in setInitConfiguration, the inline forEach return means a
     * null value notifies no listener.
     */
    override fun setUserResult(value: ShoppingLiveViewerUserResult?) {
        userResultState.value = value
        if (value != null) userState.value = value
        getListeners().forEach { listener ->
            // 값이 없으면 리스너 통지를 중단한다
            if (value == null) return
            listener.onUserChanged(value)
        }
    }

    /**
     * Does the same write as setRequestId, but is reachable without going through the interface.
     */
    fun updateRequestId(requestId: Long?) {
        this.requestId = requestId
    }

    fun updateCategoryComponent(result: ShoppingLiveViewerCategoryComponentResult?) {
        this.categoryComponent = result
    }

    /* The full data store interfaces' names for what this store holds above. */

    override val initConfigLive: LiveData<ShoppingLiveInitConfigurationResult?>
        get() = initConfigurationLiveData

    /**
     * The user result without the cleared (null) values: setUserResult writes it.
     */
    private val userState = MutableLiveData<ShoppingLiveViewerUserResult>()
    /**
     * Has no initial value, so its observers get nothing until setUserResult receives a non-null
     * user.
     */
    override val userLive: LiveData<ShoppingLiveViewerUserResult> = userState

    /**
     * True once an init configuration has been set.
     */
    override val isInitialized: Boolean
        get() = initConfigurationLiveData.value != null

    /**
     * Maps null and false to false, so loaded reads true only after setVisibilityState(true) or
     * setLoaded(true).
     */
    override val loadedLive: LiveData<Boolean> = visibilityLiveData.map { it == true }

    /**
     * Each flow getter from here on is another name for one of the SharedFlows above, so a
     * collector of either name receives the same events.
     */
    override val alarmFlow: SharedFlow<Boolean>
        get() = booleanEventsFlow

    override val nicknameFlow: SharedFlow<Unit>
        get() = dismissEventsFlow

    override val couponRequestFlow: SharedFlow<() -> Unit>
        get() = requestCouponsEventsFlow

    override val channelRefreshFlow: SharedFlow<Unit>
        get() = refreshEventsFlow

    override val shadowFlow: SharedFlow<Boolean>
        get() = overlayVisibilityFlow

    override val positionFlow: SharedFlow<Pair<Float, Float>>
        get() = pairEventsFlow

    override val alphaFlow: SharedFlow<Float>
        get() = scrollProgressFlow

    // Only a known "not subscribed" is false: an unknown state (null) does not hide the coupon tab.
    override val subscribedLive: LiveData<Boolean> = reactionStateFlow.asLiveData().map { it != false }

    /**
     * Unlike subscribedLive, which treats null as subscribed, this reads null as false. Example:
     * with reactionState null, subscribedLive gives true but isSubscribed gives false.
     */
    override val isSubscribed: Boolean
        get() = reactionState.value == true

    /**
     * Only true reads as visible; null and false both map to false.
     */
    override val couponVisibleLive: LiveData<Boolean> = couponModalLiveData.map { it == true }

    override val isCouponVisible: Boolean
        get() = couponModalState.value == true

    /**
     * The shadow setters are suspend because they emit into SharedFlows and wait for collectors;
     * no value is kept, so a late collector never sees the last shadow state.
     */
    override suspend fun setShadowVisible(value: Boolean) {
        sendOverlayVisibility(value)
    }

    override suspend fun setShadowPosition(value: Pair<Float, Float>) {
        sendPairEvent(value)
    }

    override suspend fun setShadowAlpha(value: Float) {
        sendScrollProgress(value)
    }

    override fun setSubscribed(value: Boolean?) {
        setReactionState(value)
    }

    override fun setInitConfig(value: ShoppingLiveInitConfigurationResult?) {
        setInitConfiguration(value)
    }

    override fun setUser(value: ShoppingLiveViewerUserResult?) {
        setUserResult(value)
    }

    /**
     * Goes through setVisibilityState, so it also notifies listeners.
     */
    override fun setLoaded(value: Boolean) {
        setVisibilityState(value)
    }

    override fun setCouponVisible(value: Boolean?) {
        setCouponModalState(value)
    }

    override suspend fun updateAlarm(isFromCouponModal: Boolean) {
        sendBooleanEvent(isFromCouponModal)
    }

    override suspend fun refreshAlarm() {
        sendUnitEvent()
    }

    private val couponLoadEvents = MutableSharedFlow<Unit>()
    val couponLoadEventsFlow: SharedFlow<Unit> = couponLoadEvents

    /**
     * couponLoadEventsFlow overrides no interface member, so only code that holds this class type
     * can collect it.
     */
    override suspend fun loadCoupons() {
        couponLoadEvents.emit(Unit)
    }

    override suspend fun requestAllCoupons(requestChannelAllCoupons: () -> Unit) {
        requestCoupons(requestChannelAllCoupons)
    }

    /**
     * Writes the same field as setRequestId.
     */
    override fun setCouponId(value: Long?) {
        setRequestId(value)
    }

    /**
     * Shares refreshEvents with toggleAlarm, so collectors of channelRefreshFlow cannot tell a
     * channel reload from an alarm toggle.
     */
    override suspend fun loadChannelInfo() {
        sendRefreshEvent()
    }

    /**
     * Follows setCouponModalState.
     */
    private val couponVisibleState = MutableStateFlow(false)
    /**
     * A StateFlow exposed as a SharedFlow: new collectors get the current value at once, and equal
     * repeated values are skipped.
     */
    override val couponVisibleFlow: SharedFlow<Boolean> = couponVisibleState

    /**
     * An orientation change (setLandscape).
     */
    override val configurationChangeEvent: SharedFlow<Boolean>
        get() = landscapeFlow

    /**
     * Plain flag with no observer; changing it notifies no one, and readers see it only when they
     * next call shouldHideChannelDrawerBtn.
     */
    private var isChannelDrawerBtnHidden = false

    override fun shouldHideChannelDrawerBtn(): Boolean = isChannelDrawerBtnHidden

    fun setChannelDrawerBtnHidden(value: Boolean) {
        isChannelDrawerBtnHidden = value
    }

    /**
     * The channel drawer's alarm button: the channel event the alarm view models hear (getChannelEvents/channelEvents),
     * on which they offer to subscribe or unsubscribe, as from the left drawer.
     */
    override suspend fun toggleAlarm() {
        sendRefreshEvent()
    }

    /**
     * Carries lambdas, not state; a pending action emitted while nothing collects is dropped
     * rather than kept until after login.
     */
    private val pendingActionEvents = MutableSharedFlow<() -> Unit>()
    override val pendingActionEvent: SharedFlow<() -> Unit> = pendingActionEvents

    /**
     * Actions to run once the user has logged in (the lounge join).
     */
    suspend fun emitPendingAction(action: () -> Unit) {
        pendingActionEvents.emit(action)
    }

    private val loungeRefreshEvents = MutableSharedFlow<Unit>()
    override val loungeRefreshEvent: SharedFlow<Unit> = loungeRefreshEvents

    override suspend fun emitLoungeRefresh() {
        loungeRefreshEvents.emit(Unit)
    }

    /**
     * Only the live store has a polling mode; it overrides this.
     */
    override val pollingStartTime: Long?
        get() = null

    /* Coupon, login and alarm state the coupon and alarm view models share (live, replay, short clip). */

    private val loginRequiredState = MutableLiveData(false)
    /**
     * Starts false, so the first observer gets false before any setLoginRequired call; issuing and
     * the four coupon icon flags below start the same way.
     */
    val loginRequired: LiveData<Boolean> = loginRequiredState.distinctUntilChanged()

    fun setLoginRequired(value: Boolean) {
        loginRequiredState.value = value
    }

    private val issuingState = MutableLiveData(false)
    val issuing: LiveData<Boolean> = issuingState.distinctUntilChanged()

    fun setIssuing(value: Boolean) {
        issuingState.value = value
    }

    /**
     * Unlike loginRequired, this has no initial value, so observers hear nothing until
     * setSwipeGuideVisible is called; the sound-on button state works the same way. Both views are
     * open, so a subclass may replace them.
     */
    private val swipeGuideVisibleState = MutableLiveData<Boolean>()
    open val isSwipeGuideVisible: LiveData<Boolean> = swipeGuideVisibleState.distinctUntilChanged()

    fun setSwipeGuideVisible(value: Boolean) {
        swipeGuideVisibleState.value = value
    }

    private val soundOnButtonVisibleState = MutableLiveData<Boolean>()
    open val isSoundOnButtonVisible: LiveData<Boolean> = soundOnButtonVisibleState.distinctUntilChanged()

    fun setSoundOnButtonVisibleState(value: Boolean) {
        soundOnButtonVisibleState.value = value
    }

    /**
     * false until the screen orientation has been decided.
     */
    private val requestOrientationDeterminedState = MutableStateFlow(false)
    /**
     * A StateFlow can be written from any thread; the suspend setter below never actually
     * suspends.
     */
    val isRequestOrientationDetermined: StateFlow<Boolean> = requestOrientationDeterminedState

    suspend fun updateIsRequestOrientationDetermined(value: Boolean) {
        requestOrientationDeterminedState.value = value
    }

    /**
     * Four independent flags; nothing here combines them, so readers decide how hidden, blocked,
     * covered and suppressed interact.
     */
    private val couponIconHiddenState = MutableLiveData(false)
    val isCouponIconHidden: LiveData<Boolean> = couponIconHiddenState.distinctUntilChanged()

    private val couponIconBlockedState = MutableLiveData(false)
    val isCouponIconBlocked: LiveData<Boolean> = couponIconBlockedState.distinctUntilChanged()

    private val couponIconCoveredState = MutableLiveData(false)
    val isCouponIconCovered: LiveData<Boolean> = couponIconCoveredState.distinctUntilChanged()

    private val couponIconSuppressedState = MutableLiveData(false)
    val isCouponIconSuppressed: LiveData<Boolean> = couponIconSuppressedState.distinctUntilChanged()

    fun setCouponIconHidden(value: Boolean) {
        couponIconHiddenState.value = value
    }

    fun setCouponIconBlocked(value: Boolean) {
        couponIconBlockedState.value = value
    }

    fun setCouponIconCovered(value: Boolean) {
        couponIconCoveredState.value = value
    }

    fun setCouponIconSuppressed(value: Boolean) {
        couponIconSuppressedState.value = value
    }

    /**
     * The viewer (channel) id the coupon helper last set.
     */
    var viewerId: Long? = null
        private set

    fun setViewerId(value: Long?) {
        viewerId = value
    }

    /**
     * Reads the login state from the SDK configuration at call time; nothing here caches it.
     */
    fun isViewerLoggedIn(): Boolean = ShoppingLiveViewerSdkConfigsManager.isLoggedIn()

    /**
     * Returns once a user result is set, which happens after login.
     */
    suspend fun awaitLogin() {
        // asFlow emits the current value first, so this returns at once if a user is already set;
        // otherwise it suspends until setUserResult writes a non-null user. A null clear in
        // between does not end the wait.
        userResultLiveData.asFlow().filterNotNull().first()
    }

    /**
     * Runs [requestChannelAllCoupons] each time all of the channel's coupons are requested.
     */
    suspend fun runWithAllCoupons(requestChannelAllCoupons: () -> Unit) {
        // A SharedFlow never completes, so this suspends until its coroutine is cancelled and runs
        // the callback on every request; the lambda carried by each event is ignored.
        requestCouponsEventsFlow.collect { requestChannelAllCoupons() }
    }

    /**
     * Whether the user accepted night pushes; null until known.
     */
    var nightPushAccepted: Boolean? = null
        private set

    /**
     * Stores the value, then passes it on to setAlarmEnabled, null included.
     */
    fun setNightPushAccepted(value: Boolean?) {
        nightPushAccepted = value
        // The alarm view models read the status back from the alarm-on state (isAlarmOn).
        setAlarmEnabled(value)
    }

    /**
     * Starts false; as a StateFlow it replays the latest value to new collectors and skips equal
     * writes.
     */
    private val couponStateFlow = MutableStateFlow(false)
    override val couponState: StateFlow<Boolean>
        get() = couponStateFlow

    fun setCouponState(value: Boolean) {
        couponStateFlow.value = value
    }
}
