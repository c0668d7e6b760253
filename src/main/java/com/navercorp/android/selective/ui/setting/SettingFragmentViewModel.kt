/*
 * Backs the settings screen: each menu tap becomes a one-shot LiveData event for the fragment, and
 * four push-notification settings are loaded, shown and changed through the server. On creation
 * fetchPushConfigs reads all four configs into per-type PushConfigResult state flows. One
 * collector per type maps each config into a NotificationItem of label text and on/off flag,
 * exposed as a read-only state flow. A toggle flips the flag on the held config in place and sends
 * it through updatePushConfig; on success fetchPushConfig reloads that one type, emits it into the
 * matching flow and posts a dated confirmation through messageTextEventData, while on error the
 * flag is flipped back. Profile editing first loads the profile through MyProfileManager and hands
 * it over as an Event.
 */
package com.navercorp.android.selective.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.tools.Event
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.data.model.setting.NotificationItem
import com.navercorp.android.selective.domain.setting.GetPushConfigUseCase
import com.navercorp.android.selective.domain.setting.GetPushConfigsUseCase
import com.navercorp.android.selective.domain.setting.UpdatePushConfigUseCase
import com.navercorp.android.selective.live.model.push.PushConfigResult
import com.navercorp.android.selective.nmodel.my.MyProfile
import com.navercorp.android.selective.ui.my.MyProfileManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Injected by Hilt with three use cases: the plural one loads every config at start, the singular
 * one reloads one type by notificationType, and the update one writes one flag.
 */
@HiltViewModel
class SettingFragmentViewModel @Inject constructor(
    private val getPushConfigsUseCase: GetPushConfigsUseCase,
    private val getPushConfigUseCase: GetPushConfigUseCase,
    private val updatePushConfigUseCase: UpdatePushConfigUseCase
) : DisposableViewModel() {

    /**
     * Each public event below is a read-only LiveData view over a private SingleLiveEvent fired by
     * a matching call method; the getter runs on access, so it can name the backing field declared
     * after it.
     */
    val chatAdminEventData: LiveData<Unit>
        get() = chatAdminEvent
    private val chatAdminEvent = SingleLiveEvent<Unit>()

    val onlineEduEventData: LiveData<Unit>
        get() = onlineEduEvent
    private val onlineEduEvent = SingleLiveEvent<Unit>()

    val manageLoginDeviceEventData: LiveData<Unit>
        get() = manageLoginDeviceEvent
    private val manageLoginDeviceEvent = SingleLiveEvent<Unit>()

    val officialBlogEventData: LiveData<Unit>
        get() = officialBlogEvent
    private val officialBlogEvent = SingleLiveEvent<Unit>()

    /**
     * Unlike the SingleLiveEvent fields, this one is a MutableLiveData holding an Event wrapper,
     * and a new Event object is set on each post.
     */
    val profileEventData: LiveData<Event<MyProfile>>
        get() = profileEvent
    private val profileEvent = MutableLiveData<Event<MyProfile>>()

    val policyEventData: LiveData<Unit>
        get() = policyEvent
    private val policyEvent = SingleLiveEvent<Unit>()

    val managementPolicyEventData: LiveData<Unit>
        get() = managementPolicyEvent
    private val managementPolicyEvent = SingleLiveEvent<Unit>()

    val noteEventData: LiveData<Unit>
        get() = noteEvent
    private val noteEvent = SingleLiveEvent<Unit>()

    val privacyEventData: LiveData<Unit>
        get() = privacyEvent
    private val privacyEvent = SingleLiveEvent<Unit>()

    val supportEventData: LiveData<Unit>
        get() = supportEvent
    private val supportEvent = SingleLiveEvent<Unit>()

    val aboutEventData: LiveData<Unit>
        get() = aboutEvent
    private val aboutEvent = SingleLiveEvent<Unit>()

    val logoutEventData: LiveData<Unit>
        get() = logoutEvent
    private val logoutEvent = SingleLiveEvent<Unit>()

    val devMenuEventData: LiveData<Unit>
        get() = devMenuEvent
    private val devMenuEvent = SingleLiveEvent<Unit>()

    val accountManagerEventData: LiveData<Unit>
        get() = accountManagerEvent
    private val accountManagerEvent = SingleLiveEvent<Unit>()

    /**
     * Carries the error text from a failed profile request in onClickProfileEdit.
     */
    val messageEventData: LiveData<String>
        get() = messageEvent
    private val messageEvent = SingleLiveEvent<String>()

    /**
     * Carries the dated agree or disagree confirmation built by showPushConfigMessage after a
     * successful reload.
     */
    val messageTextEventData: LiveData<Event<String>>
        get() = messageTextEvent
    private val messageTextEvent = MutableLiveData<Event<String>>()

    val broadcastAuthorityDialogEventData: LiveData<Event<Unit>>
        get() = broadcastAuthorityDialogEvent
    private val broadcastAuthorityDialogEvent = MutableLiveData<Event<Unit>>()

    /**
     * Latest server config for one notification type; the toggles change the held value in place,
     * which does not itself make the flow emit, so the shown label changes only when
     * fetchPushConfig emits a reloaded config.
     */
    private val selectivePushConfigFlow = MutableStateFlow(PushConfigResult())

    /**
     * Starts with the plain education-and-event label and the flag off, the same text
     * buildSelectiveText returns for a config without updatedAt.
     */
    private val selectiveNotificationFlow = MutableStateFlow(
        NotificationItem(
            ResourceUtils.getString(R.string.settings_alarm_education_and_event_message),
            false
        )
    )
    val selectiveNotificationShared = selectiveNotificationFlow.asStateFlow()

    private val aiCuePushConfigFlow = MutableStateFlow(PushConfigResult())

    /**
     * Starts with empty text and the flag off until the first AI cue-sheet config is mapped.
     */
    private val aiCueNotificationFlow =
        MutableStateFlow(NotificationItem("", false))
    val aiCueNotificationShared = aiCueNotificationFlow.asStateFlow()

    private val shortClipPushConfigFlow = MutableStateFlow(PushConfigResult())
    private val shortClipNotificationFlow =
        MutableStateFlow(NotificationItem("", false))
    val shortClipNotificationShared = shortClipNotificationFlow.asStateFlow()

    private val achievementPushConfigFlow = MutableStateFlow(PushConfigResult())

    private val achievementNotificationFlow =
        MutableStateFlow(NotificationItem("", false))
    val achievementNotificationShared = achievementNotificationFlow.asStateFlow()

    /**
     * fetchPushConfigs runs before the collectors start, and nothing is lost: each config flow is
     * a StateFlow, so a collector that starts later still receives the latest value.
     */
    init {
        fetchPushConfigs()
        viewModelScope.launch {
            collectEventPushConfig()
        }
        viewModelScope.launch {
            collectAiPushConfig()
        }
        // collectShortClipPushConfig and collectAchievementGuidePushConfig launch their own
        // coroutine and return at once, so these outer launches end immediately while collection
        // goes on in viewModelScope.
        viewModelScope.launch {
            collectShortClipPushConfig()
        }
        viewModelScope.launch {
            collectAchievementGuidePushConfig()
        }
    }

    private fun collectAchievementGuidePushConfig() {
        viewModelScope.launch {
            // Unlike the AI and selective collectors, no notificationType check is made, so the
            // flow's initial config is mapped as well.
            achievementPushConfigFlow.collect {
                achievementNotificationFlow.emit(
                    NotificationItem(
                        buildAchievementGuideText(it),
                        it.push
                    )
                )
            }
        }
    }

    /**
     * Returns without posting when updatedAt is null. Otherwise the date is formatted with a
     * year-month-day pattern and one of eight strings is picked by notification type and push
     * flag; for example, an AI cue-sheet config with push false picks
     * setting_alarm_cue_sheet_helper_disagree filled with that date. A type that matches none of
     * the four checks yields an empty string, and then nothing is posted.
     */
    private fun showPushConfigMessage(pushConfig: PushConfigResult) {
        val updatedAt = pushConfig.updatedAt ?: return
        val message = DateUtil.getYyyyMMdd(updatedAt, "yyyy년 M월 d일").let {
            when {
                pushConfig.isSelectiveNotificationType()
                        && pushConfig.push -> ResourceUtils.getString(
                    R.string.setting_alarm_education_and_event_agree,
                    it
                )
                pushConfig.isSelectiveNotificationType()
                        && !pushConfig.push -> ResourceUtils.getString(
                    R.string.setting_alarm_education_and_event_disagree,
                    it
                )
                pushConfig.isAiCueSheetNotificationType()
                        && pushConfig.push -> ResourceUtils.getString(
                    R.string.setting_alarm_cue_sheet_helper_agree,
                    it
                )
                pushConfig.isAiCueSheetNotificationType()
                        && !pushConfig.push -> ResourceUtils.getString(
                    R.string.setting_alarm_cue_sheet_helper_disagree,
                    it
                )
                pushConfig.isShortClipNotificationType()
                        && pushConfig.push -> ResourceUtils.getString(
                    R.string.push_config_short_clip_reply_agree,
                    it
                )
                pushConfig.isShortClipNotificationType()
                        && !pushConfig.push -> ResourceUtils.getString(
                    R.string.push_config_short_clip_reply_disagree,
                    it
                )
                pushConfig.isAchievementGuideNotificationType()
                        && pushConfig.push -> ResourceUtils.getString(
                    R.string.push_config_achievement_guide_agree,
                    it
                )
                pushConfig.isAchievementGuideNotificationType()
                        && !pushConfig.push -> ResourceUtils.getString(
                    R.string.push_config_achievement_guide_disagree,
                    it
                )
                else -> ""
            }
        }
        if (message.isNotEmpty()) {
            messageTextEvent.value = Event(message)
        }
    }

    private suspend fun collectAiPushConfig() {
        aiCuePushConfigFlow.collect {
            // Configs with an empty notificationType are skipped, so the item keeps its last text
            // until a typed config arrives.
            if (it.notificationType.isNotEmpty()) {
                aiCueNotificationFlow.emit(NotificationItem(buildAiCueSheetText(it), it.push))
            }
        }
    }

    private suspend fun collectEventPushConfig() {
        selectivePushConfigFlow.collect {
            // Skipping configs without a notificationType keeps the initial education-and-event
            // label until a typed config arrives.
            if (it.notificationType.isNotEmpty()) {
                selectiveNotificationFlow.emit(NotificationItem(buildSelectiveText(it), it.push))
            }
        }
    }

    /**
     * On success the one config is fetched again instead of trusting the local toggle. This way
     * the shown date and flag come from the server's updatedAt. On error the held flag is set
     * back, a toast is shown, the error is logged, and nothing is fetched.
     */
    private fun updatePushConfig(pushConfig: PushConfigResult) {
        viewModelScope.safeLaunch(TAG) {
            // Params carry the flag the toggle has already flipped, so the request asks the server
            // for the new state.
            val result = updatePushConfigUseCase.updatePushConfig(
                UpdatePushConfigUseCase.Params(
                    type = pushConfig.notificationType,
                    push = pushConfig.push
                )
            )
            when (result) {
                is UpdatePushConfigUseCase.UpdatePushConfigResult.Error -> {
                    // Flipping the same instance back restores the flag held in the config flow,
                    // since the toggle changed that object rather than a copy.
                    pushConfig.push = !pushConfig.push
                    ToastUtils.show(R.string.error_app_service_retry)
                    Logger.eWithNelo(
                        TAG,
                        "updateSelectiveNotificationPushConfig error >${result.message}"
                    )
                }
                is UpdatePushConfigUseCase.UpdatePushConfigResult.UpdatePushConfigSuccess -> {
                    fetchPushConfig(pushConfig)
                }
            }
        }
    }

    private fun collectShortClipPushConfig() {
        viewModelScope.launch {
            shortClipPushConfigFlow.collect {
                shortClipNotificationFlow.emit(
                    NotificationItem(
                        buildShortClipText(it),
                        it.push
                    )
                )
            }
        }
    }

    /**
     * Reloads one notification type by its notificationType. The target flow is chosen from the
     * type of the returned config, not the argument; an unmatched type is dropped but is still
     * passed to showPushConfigMessage, which posts nothing for it.
     */
    private fun fetchPushConfig(pushConfig: PushConfigResult) {
        viewModelScope.safeLaunch(TAG) {
            val result = getPushConfigUseCase.invoke(
                GetPushConfigUseCase.Params(
                    type = pushConfig.notificationType
                )
            )
            when (result) {
                is GetPushConfigUseCase.GetPushConfigResult.Error -> {
                    // Only a toast and a log follow here; the flag flipped by the toggle is not
                    // reverted, because the update itself already succeeded.
                    ToastUtils.show(R.string.error_app_service_retry)
                    Logger.eWithNelo(TAG, "requestPushConfigList error>${result.message}")
                }
                is GetPushConfigUseCase.GetPushConfigResult.Success -> {
                    result.pushConfig.run {
                        when {
                            isSelectiveNotificationType() -> selectivePushConfigFlow.emit(this)
                            isAiCueSheetNotificationType() -> aiCuePushConfigFlow.emit(this)
                            isShortClipNotificationType() -> shortClipPushConfigFlow.emit(this)
                            isAchievementGuideNotificationType() ->
                                achievementPushConfigFlow.emit(this)
                            else -> Unit
                        }
                    }
                    showPushConfigMessage(result.pushConfig)
                }
            }
        }
    }

    /**
     * A null entry in the result leaves that type's flow unchanged; on error every flow keeps its
     * current value and only a toast and a log follow.
     */
    private fun fetchPushConfigs() {
        viewModelScope.safeLaunch(TAG) {
            val result = getPushConfigsUseCase.getPushConfigs()
            when (result) {
                is GetPushConfigsUseCase.GetPushConfigsResult.GetPushConfigsSuccess -> {
                    result.eventNotification?.let {
                        selectivePushConfigFlow.emit(it)
                    }
                    result.aiNotification?.let {
                        aiCuePushConfigFlow.emit(it)
                    }
                    result.shortClipNotification?.let {
                        shortClipPushConfigFlow.emit(it)
                    }
                    result.achievementGuideNotification?.let {
                        achievementPushConfigFlow.emit(it)
                    }
                }
                is GetPushConfigsUseCase.GetPushConfigsResult.GetPushConfigsError -> {
                    ToastUtils.show(R.string.error_app_service_retry)
                    Logger.eWithNelo(TAG, "requestPushConfigList error>${result.message}")
                }
            }
        }
    }

    /**
     * Empty when updatedAt is null; otherwise the agree or disagree time string is filled with the
     * date from DateUtil.getYyyyMMdd, or with the current Date when that returns null. The AI
     * cue-sheet and short-clip builders follow the same rules.
     */
    private fun buildAchievementGuideText(pushConfig: PushConfigResult): String {
        return when {
            pushConfig.updatedAt == null -> ""
            !pushConfig.push -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_disagree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
            else -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_agree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
        }
    }

    private fun buildAiCueSheetText(pushConfig: PushConfigResult): String {
        return when {
            pushConfig.updatedAt == null -> ""
            !pushConfig.push -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_disagree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
            else -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_agree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
        }
    }

    /**
     * Same branches as the other builders, except that a missing updatedAt gives the plain
     * education-and-event label instead of an empty string, matching the flow's initial item.
     */
    private fun buildSelectiveText(pushConfig: PushConfigResult): String {
        return when {
            pushConfig.updatedAt == null -> {
                ResourceUtils.getString(R.string.settings_alarm_education_and_event_message)
            }
            !pushConfig.push -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_disagree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
            else -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_agree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
        }
    }

    private fun buildShortClipText(pushConfig: PushConfigResult): String {
        return when {
            pushConfig.updatedAt == null -> ""
            !pushConfig.push -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_disagree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
            else -> {
                ResourceUtils.getString(
                    R.string.service_notice_push_agree_time,
                    DateUtil.getYyyyMMdd(pushConfig.updatedAt!!) ?: Date()
                )
            }
        }
    }

    /**
     * Flips the held achievement flag in place and sends it to the server; the shown item changes
     * only after the reload that follows a successful update. The AI cue-sheet, selective and
     * short-clip toggles work the same way for their own type.
     */
    fun toggleAchievementPush() {
        achievementPushConfigFlow.value.apply {
            push = !push
            updatePushConfig(this)
        }
    }

    fun toggleAiCuePush() {
        aiCuePushConfigFlow.value.apply {
            push = !push
            updatePushConfig(this)
        }
    }

    fun toggleSelectivePush() {
        selectivePushConfigFlow.value.apply {
            push = !push
            updatePushConfig(this)
        }
    }

    /**
     * Each call method fires its SingleLiveEvent with no payload, and the fragment observing the
     * matching LiveData reacts to it.
     */
    fun callOfficialBlogEvent() {
        officialBlogEvent.call()
    }

    fun callOnlineEduEvent() {
        onlineEduEvent.call()
    }

    /**
     * Loads the profile first and posts it wrapped in an Event for the fragment; errors go to
     * messageEventData. When the request returns a handle, bind attaches it to this view model.
     */
    fun onClickProfileEdit() {
        MyProfileManager.requestMyProfile(
            onResponse = { profile -> profileEvent.value = Event(profile) },
            onError = { messageEvent.value = it.message }
        )?.also { it.bind(this) }
    }

    fun toggleShortClipPush() {
        shortClipPushConfigFlow.value.apply {
            push = !push
            updatePushConfig(this)
        }
    }

    fun callAboutEvent() {
        aboutEvent.call()
    }

    fun callAccountManagerEvent() {
        accountManagerEvent.call()
    }

    /**
     * Sets a new Event each time through MutableLiveData, unlike the call methods, which fire
     * SingleLiveEvents.
     */
    fun postBroadcastAuthorityDialogEvent() {
        broadcastAuthorityDialogEvent.value = Event(Unit)
    }

    fun callChatAdminEvent() {
        chatAdminEvent.call()
    }

    fun callDevMenuEvent() {
        devMenuEvent.call()
    }

    fun callManageLoginDeviceEvent() {
        manageLoginDeviceEvent.call()
    }

    fun callManagementPolicyEvent() {
        managementPolicyEvent.call()
    }

    fun callNoteEvent() {
        noteEvent.call()
    }

    fun callPolicyEvent() {
        policyEvent.call()
    }

    fun callPrivacyEvent() {
        privacyEvent.call()
    }

    fun callSupportEvent() {
        supportEvent.call()
    }

    fun callLogoutEvent() {
        logoutEvent.call()
    }

    companion object {
        /**
         * Log tag passed to safeLaunch and to every error log in this class.
         */
        private const val TAG = "SettingFragmentViewModel"
    }
}
