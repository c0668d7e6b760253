/*
 * Backs a bridge screen by turning clicks into one-shot LiveData events that the UI navigates on.
 * It also keeps Compose state for floating notices, the new-notification badge, the trend graph,
 * profile counts and the prompter tip. Most click handlers go through checkLoginThen, which checks
 * login in a coroutine, emits the event only on success and then refetches the profile. As a
 * lifecycle observer, onResume either reports logout when the config is empty or starts four
 * independent fetches that each write one state. Construction checks the push config once, and
 * bindLiveConfig keeps at most one live-config subscription active at a time.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.commonNumberFormat
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.data.model.bridge.BridgeFloatingNotice
import com.navercorp.android.selective.data.model.bridge.BridgeTrend
import com.navercorp.android.selective.data.model.bridge.BridgeTrendType
import com.navercorp.android.selective.data.model.bridge.ProfileInfo
import com.navercorp.android.selective.domain.bridge.CheckLoginStatusUseCase
import com.navercorp.android.selective.domain.bridge.GetContentTrendGraphUseCase
import com.navercorp.android.selective.domain.bridge.GetFloatingNoticeUseCase
import com.navercorp.android.selective.domain.bridge.GetNewNotificationUseCase
import com.navercorp.android.selective.domain.bridge.GetProfileInfoUseCase
import com.navercorp.android.selective.domain.setting.GetPushConfigUseCase
import com.navercorp.android.selective.domain.setting.UpdatePushConfigUseCase
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.tools.PrompterListKeys
import com.navercorp.android.selective.tools.configuration.ConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Hilt supplies all seven use cases; the class is also a DefaultLifecycleObserver, so onResume
 * runs only once a lifecycle owner adds it as an observer.
 */
@HiltViewModel
class BridgeViewModel @Inject constructor(
    private val getProfileInfoUseCase: GetProfileInfoUseCase,
    private val getFloatingNoticeUseCase: GetFloatingNoticeUseCase,
    private val getNewNotificationUseCase: GetNewNotificationUseCase,
    private val getPushConfigUseCase: GetPushConfigUseCase,
    private val updatePushConfigUseCase: UpdatePushConfigUseCase,
    private val checkLoginStatusUseCase: CheckLoginStatusUseCase,
    private val getContentsTrendGraphResult: GetContentTrendGraphUseCase,
) : DisposableViewModel(),
    DefaultLifecycleObserver {
    companion object {
        /**
         * Tag passed to every Logger call and every safeLaunch in this class.
         */
        private const val TAG = "BridgeViewModel"
    }

    /**
     * Holds the subscription made by bindLiveConfig; null until the first call, and checked there
     * so a still-active subscription is not replaced.
     */
    private var liveConfigDisposable: Disposable? = null

    /**
     * Fired by requestServicePushConfigIfNeeded when the SELECTIVE_NOTIFICATION config comes back
     * with no updatedAt.
     */
    private val _pushConfigEvent = SingleLiveEvent<Unit>()
    val pushConfigEventLive: LiveData<Unit> = _pushConfigEvent

    /**
     * Carries the requested push flag and the date string from DateUtil after a successful update;
     * as a plain MutableLiveData it keeps the last pair for observers that subscribe later.
     */
    private val _pushConfigUpdated = MutableLiveData<Pair<Boolean, String>>()
    val pushConfigUpdatedLive: LiveData<Pair<Boolean, String>> = _pushConfigUpdated

    /**
     * Emitted by checkLoginThen when the login check reports Unauthorized.
     */
    private val _showLogoutDialog = SingleLiveEvent<Unit>()
    val showLogoutDialog: LiveData<Unit> = _showLogoutDialog

    /**
     * Receives the login-check error message, or a fixed fallback when that message is null, and
     * the live-config error message from bindLiveConfig.
     */
    private val _errorMessage = SingleLiveEvent<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _startLive = SingleLiveEvent<Unit>()
    val startLive: LiveData<Unit> = _startLive

    private val _startShortClipDetail = SingleLiveEvent<Unit>()
    val startShortClipDetail: LiveData<Unit> = _startShortClipDetail

    private val _refresh = NullableMutableLiveData<Unit?>()
    val refresh: LiveData<Unit?> = _refresh

    private val _liveDiscount = SingleLiveEvent<Unit>()
    val liveDiscount: LiveData<Unit> = _liveDiscount

    private val _profile = SingleLiveEvent<Unit>()
    val profile: LiveData<Unit> = _profile

    private val _reserveLiveList = SingleLiveEvent<Unit>()
    val reserveLiveList: LiveData<Unit> = _reserveLiveList

    private val _allLiveList = SingleLiveEvent<Unit>()
    val allLiveList: LiveData<Unit> = _allLiveList

    private val _liveListPrompter = SingleLiveEvent<Unit>()
    val liveListPrompter: LiveData<Unit> = _liveListPrompter

    private val _shortClipComment = SingleLiveEvent<Unit>()
    val shortClipComment: LiveData<Unit> = _shortClipComment

    private val _linkInfo = SingleLiveEvent<String>()
    val linkInfo: LiveData<String> = _linkInfo

    private val _shortClip = SingleLiveEvent<Unit>()
    val shortClip: LiveData<Unit> = _shortClip

    private val _setting = SingleLiveEvent<Unit>()
    val setting: LiveData<Unit> = _setting

    private val _shortClipDetailTrigger = SingleLiveEvent<Unit>()
    val shortClipDetailTrigger: LiveData<Unit> = _shortClipDetailTrigger

    private val _url = SingleLiveEvent<String>()
    val url: LiveData<String> = _url

    private val _shortClipList = SingleLiveEvent<Unit>()
    val showShortClipList: LiveData<Unit> = _shortClipList

    /**
     * _loggedOut fires from onResume when ConfigManager reports an empty config; _notificationList
     * fires from onClickNotificationList after a successful login check.
     */
    private val _loggedOut = SingleLiveEvent<Unit>()
    private val _notificationList = SingleLiveEvent<Unit>()
    val loggedOut: LiveData<Unit> = _loggedOut

    /**
     * Opens the notification centre; the new-notification badge is cleared there.
     */
    val notificationList: LiveData<Unit> = _notificationList

    // compose state
    private val _floatingNoticeState: MutableState<List<BridgeFloatingNotice>> = mutableStateOf(listOf())
    /**
     * Starts as an empty list; only a Success from fetchFloatingNotice replaces it, so Empty and
     * Error keep whatever list was shown before.
     */
    val floatingNoticesState: State<List<BridgeFloatingNotice>> = _floatingNoticeState

    /**
     * False until fetchNewNotifications succeeds; an error keeps the previous value.
     */
    private val _hasNewNotificationState: MutableState<Boolean> = mutableStateOf(false)
    val hasNewNotificationState: State<Boolean> = _hasNewNotificationState

    /**
     * Starts as Loading and stays so until the first successful trend fetch; setTrendType only
     * acts once it is Content.
     */
    private val _trendState: MutableState<BridgeTrend> = mutableStateOf(BridgeTrend.Loading)
    val trend: State<BridgeTrend> = _trendState

    /**
     * EmptyBridgeInfo until updateProfileState writes a BridgeInfo built from a fetched profile.
     */
    private val _profileState: MutableState<BridgeInfoState> = mutableStateOf(BridgeInfoState.EmptyBridgeInfo)
    val profileInfoState: State<BridgeInfoState> = _profileState

    /**
     * The initial false is overwritten in init from DefaultPreference; onClickAllLivePrompterList
     * later sets both the preference and this state to true.
     */
    private val _promptTipState: MutableState<Boolean> = mutableStateOf(false)
    val promptTip: State<Boolean> = _promptTipState

    /**
     * Runs action inside a coroutine only when the login check succeeds, then refetches the
     * profile, so the UI event fires after the network check rather than on the click itself.
     * Unauthorized raises the logout dialog, Error posts its message and Idle only logs a warning;
     * in those three cases action never runs.
     */
    private fun checkLoginThen(action: () -> Unit) {
        viewModelScope.safeLaunch(TAG) {
            when (val loginStatus = checkLoginStatusUseCase()) {
                is CheckLoginStatusUseCase.LoginStatus.Success -> {
                    action()
                    fetchProfileInfo()
                }

                is CheckLoginStatusUseCase.LoginStatus.Unauthorized -> {
                    _showLogoutDialog.value = Unit
                }

                is CheckLoginStatusUseCase.LoginStatus.Error -> {
                    _errorMessage.value = loginStatus.message ?: "checkLogInStatusUseCase is failed"
                }

                is CheckLoginStatusUseCase.LoginStatus.Idle -> {
                    Logger.wWithNelo(TAG, "로딩중 api 중복 호출")
                }
            }
        }
    }

    /**
     * Runs at construction: the push-config check, then reading the stored prompter-tip flag,
     * which defaults to false when nothing is stored.
     */
    init {
        requestServicePushConfigIfNeeded()
        _promptTipState.value = DefaultPreference.getBoolean(PrompterListKeys.INSTANCE.prompterListKey, false)
    }

    // push config 받아오기
    private fun requestServicePushConfigIfNeeded() {
        // The !! throws if BaseApplication has no context yet, which would make construction fail
        // through init.
        val context = BaseApplication.context!!
        // Only asks the server when notifications are enabled for the app; otherwise nothing is
        // emitted. A Success with null updatedAt fires _pushConfigEvent, while an Error is only
        // logged.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            viewModelScope.safeLaunch(TAG) {
                when (val result = getPushConfigUseCase.invoke(
                    params = GetPushConfigUseCase.Params(
                        type = "SELECTIVE_NOTIFICATION"
                    )
                )) {
                    is GetPushConfigUseCase.GetPushConfigResult.Error -> {
                        Logger.eWithNelo(TAG, "requestPushConfig SELECTIVE_NOTIFICATION error>${result.message}")
                    }

                    is GetPushConfigUseCase.GetPushConfigResult.Success -> {
                        if (result.pushConfig.updatedAt == null) {
                            _pushConfigEvent.call()
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the trend with the fetched one but carries over the type currently shown: if the
     * state is Content with type A and the fetch returns Content with type B, the new state keeps
     * A. From Loading the fetched trend is used as is; an Error is logged and leaves the state
     * untouched, so a first failure keeps Loading.
     */
    private fun fetchContentTrendGraph() {
        viewModelScope.safeLaunch(TAG) {
            when (val trendResult = getContentsTrendGraphResult()) {
                is GetContentTrendGraphUseCase.TrendResult.Success -> {
                    val currentTrend = _trendState.value
                    _trendState.value = if (currentTrend is BridgeTrend.Content) {
                        trendResult.bridgeTrend.copy(type = currentTrend.type)
                    } else {
                        trendResult.bridgeTrend
                    }
                }

                is GetContentTrendGraphUseCase.TrendResult.Error -> {
                    Logger.eWithNelo(TAG, "fetchContentTrendGraph 에러 발생 : ${trendResult.message}")
                }
            }
        }
    }

    /**
     * Sets the badge flag from the check; failures are logged and keep the last flag.
     */
    private fun fetchNewNotifications() {
        viewModelScope.safeLaunch(TAG) {
            when (val result = getNewNotificationUseCase.checkNewNotification()) {
                is GetNewNotificationUseCase.NewNotificationState.Success -> {
                    _hasNewNotificationState.value = result.isNew
                }

                is GetNewNotificationUseCase.NewNotificationState.Error -> {
                    Logger.eWithNelo(TAG, "notification count 초기화 중 에러 발생 : ${result.message}")
                }
            }
        }
    }

    /**
     * Empty is logged at info level and Error at error level; neither outcome clears the current
     * list.
     */
    private fun fetchFloatingNotice() {
        viewModelScope.safeLaunch(TAG) {
            when (val result = getFloatingNoticeUseCase.fetchFloatingNotices()) {
                is GetFloatingNoticeUseCase.FloatingNoticeState.Success -> {
                    _floatingNoticeState.value = result.noticeList
                }

                is GetFloatingNoticeUseCase.FloatingNoticeState.Empty -> {
                    Logger.iWithNelo(TAG, "notice empty")
                }

                is GetFloatingNoticeUseCase.FloatingNoticeState.Error -> {
                    Logger.eWithNelo(TAG, "requestFloatingNoticeIfNeed() onError ==> ${result.message}")
                }
            }
        }
    }

    /**
     * Called from onResume, after each successful checkLoginThen and from the live-config success
     * callback, so the profile can be fetched several times in a row; only Success changes state.
     */
    private fun fetchProfileInfo() {
        viewModelScope.safeLaunch(TAG) {
            when (val result = getProfileInfoUseCase.fetchProfileInfo()) {
                is GetProfileInfoUseCase.ProfileInfoState.Success -> {
                    updateProfileState(result.profileInfo)
                }

                is GetProfileInfoUseCase.ProfileInfoState.Error -> {
                    Logger.eWithNelo(TAG, "getProfileInfoUseCase error>${result.message}")
                }
            }
        }
    }

    /**
     * followerCount is passed through unchanged, while the other five counts go through
     * commonNumberFormat; replyLiveCount is filled from replayBroadcastCount.
     */
    private fun updateProfileState(profileInfo: ProfileInfo) {
        _profileState.value =
            BridgeInfoState.BridgeInfo(
                nickName = profileInfo.nickName,
                followerCount = profileInfo.followerCount,
                replyLiveCount = profileInfo.replayBroadcastCount.commonNumberFormat,
                reserveLiveCount = profileInfo.beforeOnAirBroadcastCount.commonNumberFormat,
                allLiveCount = profileInfo.allBroadcastCount.commonNumberFormat,
                prompterCount = profileInfo.prompterCount.commonNumberFormat,
                allShortClipCount = profileInfo.allShortclipCount.commonNumberFormat
            )
    }

    /**
     * BridgeTrend 가 Content 인 경우에만 TrendType 을 설정한다.
     */
    fun setTrendType(type: BridgeTrendType) {
        val currentTrend = _trendState.value
        if (currentTrend !is BridgeTrend.Content) {
            return
        }
        _trendState.value = currentTrend.copy(type = type)
    }

    fun onClickAllLiveList() {
        checkLoginThen {
            _allLiveList.call()
        }
    }

    fun onClickAllLivePrompterList() {
        checkLoginThen {
            _liveListPrompter.call()
        }
        // These two lines run at once, outside the login check and whatever its result, so the tip
        // flag becomes true even when login fails.
        DefaultPreference.setBoolean(PrompterListKeys.INSTANCE.prompterListKey, true)
        _promptTipState.value = true
    }

    /**
     * showUrl and showLinkInfo forward their argument unchanged and skip the login check.
     */
    fun showUrl(url: String) {
        _url.value = url
    }

    fun onClickLiveDiscount() {
        checkLoginThen {
            _liveDiscount.call()
        }
    }

    fun showLinkInfo(linkInfo: String) {
        _linkInfo.value = linkInfo
    }

    /**
     * Unlike onClickStartShortClipDetail, this trigger fires with no login check; onClickShortClip
     * and onClickSetting likewise skip it.
     */
    fun onClickShortClipDetail() {
        _shortClipDetailTrigger.call()
    }

    fun onClickProfile() {
        checkLoginThen {
            _profile.call()
        }
    }

    fun onClickReserveLiveList() {
        checkLoginThen {
            _reserveLiveList.call()
        }
    }

    fun onClickShortClip() {
        _shortClip.call()
    }

    fun onClickNotificationList() {
        checkLoginThen {
            _notificationList.call()
        }
    }

    fun onClickShortClipComment() {
        checkLoginThen {
            _shortClipComment.call()
        }
    }

    fun onClickShortClipList() {
        checkLoginThen {
            _shortClipList.call()
        }
    }

    fun onClickStartLive() {
        checkLoginThen {
            _startLive.call()
        }
    }

    fun onClickStartShortClipDetail() {
        checkLoginThen {
            _startShortClipDetail.call()
        }
    }

    /**
     * Returns early while the current subscription is still active, and subscribes anew when it is
     * null or disposed. Success refetches the profile; failure sends the message from
     * RetrofitErrorUtils to errorMessage.
     */
    fun bindLiveConfig() {
        if (liveConfigDisposable?.isDisposed == false) {
            return
        }
        liveConfigDisposable = ConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH)
            .subscribe({
                fetchProfileInfo()
            }, {
                _errorMessage.value = RetrofitErrorUtils.handleError(it).message
            })
        // Registers the new disposable with this DisposableViewModel through bind.
        liveConfigDisposable?.bind(this)
    }

    /**
     * Sends the requested push flag for SELECTIVE_NOTIFICATION. Success publishes that flag with
     * DateUtil.getCurrentYyyyMMdd(), while an error is only logged, so observers of
     * pushConfigUpdatedLive hear nothing.
     */
    fun updateServicePushConfig(push: Boolean) {
        viewModelScope.safeLaunch(TAG) {
            when (
                val result = updatePushConfigUseCase.updatePushConfig(
                    params =
                        UpdatePushConfigUseCase.Params(
                            type = "SELECTIVE_NOTIFICATION",
                            push = push
                        )
                )
            ) {
                is UpdatePushConfigUseCase.UpdatePushConfigResult.Error -> {
                    Logger.eWithNelo(TAG, "updateSelectiveNotificationPushConfig> ${result.message}")
                }

                is UpdatePushConfigUseCase.UpdatePushConfigResult.UpdatePushConfigSuccess -> {
                    _pushConfigUpdated.value = Pair(push, DateUtil.getCurrentYyyyMMdd())
                }
            }
        }
    }

    fun onClickSetting() {
        _setting.call()
    }

    /**
     * An empty ConfigManager config is treated as logged out, so _loggedOut fires and no fetch
     * starts. Otherwise the four fetches run as separate coroutines with no ordering between them,
     * each writing only its own state.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (ConfigManager.isConfigEmpty()) {
            _loggedOut.call()
            return
        }
        fetchFloatingNotice()
        fetchProfileInfo()
        fetchNewNotifications()
        fetchContentTrendGraph()
    }
}
