/*
 * Runs the chat area of a live broadcast viewer: it pages chat history from the repository, merges
 * in socket and polling updates, sends chats, manager notices and reports, and publishes the
 * resulting list and UI flags as LiveData and StateFlow for the chat controllers. Shared viewer
 * state (fold and write modes, live status, page selection, notices) is owned by the producer.
 * This class derives visibility flags from that state through MediatorLiveData sources wired in
 * init, and writes changes back through producer setters. Network calls go through
 * pageSelectedScope.requestApiWithFlow with separate success, failure and cancel callbacks, and
 * failures end in snack bars or in the agreement helper, which may re-run the same call.
 * Deselecting the page resets the list, paging cursor and per-page flags, so the next selection
 * starts as a first load.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementFragmentStartType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerLiveNoticeCreate
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.convertToShoppingLiveViewerItems
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerLiveNoticeType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.arraylist.ArrayListWithMaxSize
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.decodeUtf8
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getRandomColor
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveRewardPreferenceHelper
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerRewardChatNoticeHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.snackbar.ShoppingLiveCommonSnackBar
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveChatProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerNoticeChatItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerSystemChatItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerUserChatItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Receives socket, polling, data-store and lifecycle callbacks on one object. The dataStore
 * argument is kept as producer and also returned from fullDataStore, so both names refer to the
 * same store.
 */
internal class ShoppingLiveViewerLiveChatViewModel(
    dataStore: IShoppingLiveViewerLiveChatProducer
) : ShoppingLiveViewerBaseViewModel(),
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    IShoppingLiveViewerLiveDataUpdateListener,
    DefaultLifecycleObserver {
    /**
     * Cursor sent with the next chat-list request. It is overwritten only when a response, REST or
     * socket, carries a next value, and it is reset to 0 when the page is deselected.
     */
    private var liveNextCursor: Long = 0L
    /**
     * Set by onStop and consumed by onStart, so a reload runs on each return to the foreground but
     * not on the first start.
     */
    private var isChatResumed: Boolean = false
    private var invokeOnlyOnce: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null
    /**
     * Limits the question-mode guide snack bar to the first toggle-on per page selection; cleared
     * on deselection.
     */
    private var isQuestionToggleGuideShown: Boolean = false

    val producer: IShoppingLiveViewerLiveChatProducer = dataStore

    public override val fullDataStore: IShoppingLiveViewerLiveChatProducer
        get() = producer

    /**
     * Created on first use; every request method below goes through this single instance.
     */
    internal val repository: ShoppingLiveViewerLiveRepository by lazy { ShoppingLiveViewerLiveRepository() }
    /**
     * Owns the chat item list, counters and scroll signal. The public fields further down read its
     * LiveData during construction, so it is created while the fields initialise.
     */
    internal val chatListViewModelHelper: ShoppingLiveViewerChatListViewModelHelper by lazy {
        ShoppingLiveViewerChatListViewModelHelper()
    }
    /**
     * Lazy because the helper's own callbacks call back into agreementHelper to report results and
     * retry.
     */
    val agreementHelper: ShoppingLiveViewerAgreementHelper by lazy { initAgreementHelper() }
    /**
     * Captured from the producer on first access and reused for the life of the view model, so
     * liveId and the logged externalServiceId stay fixed.
     */
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy { producer.requestInfo }
    private val liveId: Long by lazy { requestInfo().liveId }
    /**
     * The LiveData from here to fixedNotice are producer-owned; this class only reads them and
     * feeds them into mediators and flows.
     */
    val isChatFolded: LiveData<Boolean> by lazy { producer.isChatFolded }
    val isWriteChatMode: LiveData<Boolean> by lazy { producer.isWriteChatMode }
    private val isToggled: LiveData<Boolean> by lazy { producer.toggledLiveData }
    val isLandscape: LiveData<Boolean> by lazy { producer.landscapeLive }
    private val isPageSelected: LiveData<Boolean> by lazy { producer.pageSelectedLiveData }
    val configurationChangeEvent: SharedFlow<Boolean> by lazy { producer.configurationChangeEvent }
    val fixedNotice: LiveData<ShoppingLiveViewerSessionIoNoticeResult?> by lazy { producer.fixedNotice }

    /**
     * Views of the helper's state. scrollToBottomSource casts the helper's scrollToBottom to
     * MediatorLiveData so that initScrollToMostBottom can attach a source to it, which requires
     * the helper to hand out a MediatorLiveData instance. pendingCount is exposed as
     * chatListCount, immediateCount as chatListTotal and chatButtonVisible as chatListEmpty.
     */
    val chatItems: LiveData<ArrayListWithMaxSize<ShoppingLiveViewerItem<*>>> = chatListViewModelHelper.chatItems
    /** 채팅 발송 후 채팅리스트 하단으로 이동하기 위해 사용되는 데이터 **/
    val scrollToBottomSource: MediatorLiveData<Unit> =
        chatListViewModelHelper.scrollToBottom as MediatorLiveData<Unit>
    val chatListCount: LiveData<Int> = chatListViewModelHelper.pendingCount
    val chatListTotal: LiveData<Int> = chatListViewModelHelper.immediateCount
    val chatListEmpty: LiveData<Boolean> = chatListViewModelHelper.chatButtonVisible
    /**
     * Written only from onItemRangeInserted, on the first insert after a load.
     */
    private val unreadCountSource: MutableLiveData<Int> = MutableLiveData<Int>()
    val unreadCount: LiveData<Int> = unreadCountSource
    private val scrollSource: MutableLiveData<Unit> = MutableLiveData<Unit>()
    val scroll: LiveData<Unit> = scrollSource

    /**
     * Both visibility flags are recomputed by reading current values in isChatStartVisibleNow and
     * isChatVisibleNow; distinctUntilChanged keeps repeated equal results from reaching observers.
     */
    private val chatStartVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    val chatStartVisible: LiveData<Boolean> = chatStartVisibleSource.distinctUntilChanged()
    private val chatVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    val chatVisible: LiveData<Boolean> = chatVisibleSource.distinctUntilChanged()
    /**
     * Mirrors chatVisible as a StateFlow in viewModelScope, holding false until chatVisible emits.
     */
    val isRvChatVisible: StateFlow<Boolean> =
        chatVisible.map { isVisible -> isVisible }.liveDataToStateFlow(viewModelScope, false)

    /**
     * The chat the user tapped and may report; set by showChatReport from isMyChatItemVisible.
     */
    private val chatResultSource: MutableLiveData<ShoppingLiveViewerLiveChatResult> =
        MutableLiveData<ShoppingLiveViewerLiveChatResult>()
    val chatResult: LiveData<ShoppingLiveViewerLiveChatResult> = chatResultSource

    private val snackBarVisibleSource: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val snackBarVisible: LiveData<Boolean> = snackBarVisibleSource
    private val clearInputSource: MutableLiveData<Unit> = MutableLiveData<Unit>()
    val clearInput: LiveData<Unit> = clearInputSource
    /**
     * When true, onSendChat posts with comment type QUESTION instead of CHATTING. Flipped by
     * onChatFoldToggled, and forced false by initIsQuestionToggled and by deselection.
     */
    private val questionToggledSource: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    val questionToggled: LiveData<Boolean> = questionToggledSource.distinctUntilChanged()
    /**
     * Selects the notice type in requestCreateLiveNotice: true gives FIXED_CHAT, false or unset
     * gives CHAT.
     */
    private val stateFlagSource: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val stateFlag: LiveData<Boolean> = stateFlagSource.distinctUntilChanged()
    /**
     * Holds the result of isDeleteNoticeVisibleNow, which needs all four of its inputs to agree.
     */
    private val deleteNoticeVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    val deleteNoticeVisible: LiveData<Boolean> = deleteNoticeVisibleSource.distinctUntilChanged()
    /**
     * Id of the fixed notice targeted for deletion, published by onDeleteNoticeCleared.
     */
    private val deleteNoticeIdSource: MutableLiveData<Long> = MutableLiveData<Long>()
    val deleteNoticeId: LiveData<Long> = deleteNoticeIdSource
    /**
     * Input to the delete-notice visibility; set only through setPromotionMode, which deselection
     * calls with true.
     */
    private val promotionModeSource: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * True when the last DEFAULT extra result reports a manager and the viewer is not external.
     * onSendChat then creates notices instead of chats.
     */
    private val externalWriteModeSource: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val externalWriteMode: LiveData<Boolean> = externalWriteModeSource.distinctUntilChanged()
    /**
     * Emits true only when the chat is neither folded nor toggled. combine waits until both
     * LiveData have emitted once, and WhileSubscribed keeps the upstream running only while the
     * collector from initCollectors is active. Example: folded=false and toggled=false give true;
     * either one true gives false.
     */
    private val setFullShadowVisibleEvent: SharedFlow<Boolean> =
        combine(isChatFolded.asFlow(), isToggled.asFlow()) { folded, toggled ->
            !folded && !toggled
        }.shareIn(viewModelScope, SharingStarted.WhileSubscribed())

    /**
     * Raw text last reported by onChatInputChanged; cleared by clearInputAndReset. onSendChat
     * trims it, but the login snack bar check reads it untrimmed.
     */
    private var chatInput: String = ""
    /**
     * Stays true from page selection until the first list response or insert settles it. It
     * decides whether a load scrolls, and whether an insert sets the unread count or goes to the
     * helper's counter.
     */
    private var isFirstLoad = true
    /**
     * Keywords of promotions in PROGRESS, replaced by onPromotionsUpdated. A chat containing any
     * of them can trigger the login or send snack bar.
     */
    private val missionKeywords = mutableListOf<String>()
    /**
     * Fed by the producer's status and extra-result LiveData; its notice is exposed as
     * rewardChatNotice and cleared on deselection.
     */
    private val chatRewardNoticeHelper: ShoppingLiveViewerRewardChatNoticeHelper =
        ShoppingLiveViewerRewardChatNoticeHelper(producer.statusData, producer.extraResultData)

    val rewardChatNotice: LiveData<String?>
        get() = chatRewardNoticeHelper.notice

    /**
     * Runs after the field initialisers above. The MediatorLiveData sources are attached here, but
     * a mediator listens to its sources only while it has active observers, so the derived flags
     * are computed once the view observes them.
     */
    init {
        registerDataUpdateListener()
        initIsStartChatVisible()
        initIsChatVisible()
        initScrollToMostBottom()
        initIsQuestionToggled()
        initIsDeleteNoticeVisible()
        initCollectors()
    }

    /**
     * True only for a user who is not logged in externally, and only when the UI config requires
     * login to write chat.
     */
    private fun isLoginRequired(): Boolean {
        return !ShoppingLiveViewerSdkConfigsManager.isExternalLoggedIn() && ShoppingLiveViewerSdkUiConfigsManager.isChatWriteNeedToLogin()
    }

    /**
     * Folds the list only when isChatEnabledFlag is false (the producer's isChatFolded is not
     * true); the scroll-to-bottom request is sent in both cases.
     */
    private fun foldChatListAndScrollToBottom() {
        if (!isChatEnabledFlag()) {
            setChatFolded(true)
        }
        chatListViewModelHelper.notifyScrollToBottom()
    }

    /**
     * Shared by REST pages and socket pushes. Each converted item gets a click handler that runs
     * isMyChatItemVisible, which may open the report flow.
     */
    private fun updateUserChatItems(response: ShoppingLiveViewerLiveChatListResult?) {
        response?.next?.let { liveNextCursor = it }
        val converted = response?.list.convertToShoppingLiveViewerItems(
            ShoppingLiveViewerSdkConfigsManager.getUserResultUserId() ?: ""
        ) { item ->
            isMyChatItemVisible((item as? ShoppingLiveViewerUserChatItem)?.result)
        }
        // Only user chat items pass the filter, and mergeChatItems drops any whose commentNo is
        // already listed, so a chat seen by both REST and socket is added once. False is passed as
        // the helper's second argument, as showChatNotice does, while locally created own chats,
        // failures and system messages pass true.
        chatListViewModelHelper.addChatItems(mergeChatItems(converted.filterIsInstance<ShoppingLiveViewerUserChatItem>()), false)
    }

    /**
     * Adapter that lets the agreement helper call back into this view model. Both request methods
     * route failures through onErrorIfSolution with a lambda that calls the same method again with
     * the same arguments, so a resolved error retries the original request.
     */
    private fun initAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        return ShoppingLiveViewerAgreementHelper(
            object : ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {
                override fun requestAgreementIsAccepted(tag: String) {
                    // On success the helper receives the result together with the tag it passed
                    // in.
                    pageSelectedScope.requestApiWithFlow(
                        action = {
                            repository.requestAgreementIsAccepted()
                        },
                        onSuccess = {
                            agreementHelper.onAgreementIsAcceptedSuccess(tag, it)
                        },
                        onFailure = {
                            agreementHelper.onErrorIfSolution(it) {
                                requestAgreementIsAccepted(tag)
                            }
                        },
                        onCancel = {
                            ShoppingLiveViewerLogger.debug(TAG, "$TAG > requestAgreementIsAccepted() > canceled > tag=$tag")
                        }
                    )
                }

                override val requestInfo: ShoppingLiveViewerRequestInfo
                    get() = this@ShoppingLiveViewerLiveChatViewModel.requestInfo()

                override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    this@ShoppingLiveViewerLiveChatViewModel.updateShowModalWebView(value)
                }

                override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                    this@ShoppingLiveViewerLiveChatViewModel.updateShowSnackBar(value)
                }

                override fun requestNoneNaverAuthTypeAgreementUpdate(
                    tag: String,
                    types: Array<String>,
                    actionAfterAgreement: (() -> Unit)?
                ) {
                    // actionAfterAgreement runs only after the update succeeds; on failure or
                    // cancel it does not run here.
                    pageSelectedScope.requestApiWithFlow(
                        action = {
                            repository.requestNoneNaverAuthTypeAgreementUpdate(types)
                        },
                        onSuccess = {
                            ShoppingLiveViewerLogger.info(
                                TAG,
                                "$TAG > requestNoneNaverAuthTypeAgreementUpdate() > tag=$tag, types=${types.contentToString()}"
                            )
                            actionAfterAgreement?.invoke()
                        },
                        onFailure = {
                            agreementHelper.onErrorIfSolution(it) {
                                requestNoneNaverAuthTypeAgreementUpdate(tag, types, actionAfterAgreement)
                            }
                        },
                        onCancel = {
                            ShoppingLiveViewerLogger.debug(
                                TAG,
                                "$TAG > requestNoneNaverAuthTypeAgreementUpdate() > canceled > tag=$tag, types=${types.contentToString()}"
                            )
                        }
                    )
                }

                // Landscape is reported to the helper as the expanded view.
                override val isExpandedView: Boolean
                    get() = producer.isLandscape

                // Login is delegated to this view model's startLoginIfNeeded.
                override fun requestLogin() {
                    this@ShoppingLiveViewerLiveChatViewModel.startLoginIfNeeded()
                }
            }
        )
    }

    /**
     * The producer's chat notice is replaced on every call, including with null, which clears it.
     * A list item is appended only when the message decodes to non-null and an application context
     * exists. Each call appends a new item with a random color, so the same notice shown twice
     * appears twice.
     */
    private fun showChatNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        producer.updateChatNotice(value)
        val contents = value?.message.decodeUtf8() ?: return
        val context = ShoppingLiveViewerSdkManager.getApplicationContext() ?: return
        chatListViewModelHelper.addChatItems(listOf(ShoppingLiveViewerNoticeChatItem(contents, context.getRandomColor())), false)
    }

    private fun setChatFolded(value: Boolean) {
        producer.setChatFolded(value)
    }

    /**
     * The four collectors live as long as viewModelScope.
     */
    private fun initCollectors() {
        with(viewModelScope) {
            // isChatFoldedNow is called for its side effect: when write mode is on, it hides the
            // snack bar after a configuration change.
            configurationChangeEvent.collectLatestNonNull(this) {
                isChatFoldedNow()
            }
            producer.chatListFoldEvent.collectLatestNonNull(this) {
                foldChatListAndScrollToBottom()
            }
            // Lets other components clear the typed text through the producer's event.
            producer.clearChatInputEvent.collectLatestNonNull(this) {
                clearInputAndReset()
            }
            setFullShadowVisibleEvent.collectLatestNonNull(this) { isVisible ->
                launch { producer.setShadowVisible(isVisible) }
            }
        }
    }

    /**
     * Each source triggers a full recompute from current values, so the value the source emitted
     * is ignored.
     */
    private fun initIsChatVisible() {
        chatVisibleSource.apply {
            addSource(isToggled) {
                setChatVisible(isChatVisibleNow())
            }
            addSource(producer.statusData) {
                setChatVisible(isChatVisibleNow())
            }
            addSource(isPageSelected) {
                setChatVisible(isChatVisibleNow())
            }
        }
    }

    /**
     * Recomputed whenever any of the four inputs read by isDeleteNoticeVisibleNow changes.
     */
    private fun initIsDeleteNoticeVisible() {
        deleteNoticeVisibleSource.apply {
            addSource(externalWriteModeSource) {
                setDeleteNoticeVisible(isDeleteNoticeVisibleNow())
            }
            addSource(isWriteChatMode) {
                setDeleteNoticeVisible(isDeleteNoticeVisibleNow())
            }
            addSource(isPageSelected) {
                setDeleteNoticeVisible(isDeleteNoticeVisibleNow())
            }
            addSource(promotionModeSource) {
                setDeleteNoticeVisible(isDeleteNoticeVisibleNow())
            }
        }
    }

    private fun setChatVisible(isVisible: Boolean) {
        chatVisibleSource.setValue(isVisible)
    }

    /**
     * Turns question mode off when write mode closes with no typed text, outside manager mode.
     * Example: question on and input "hi" when the write mode closes: it stays on; with empty
     * input it becomes false. Nothing here turns it on.
     */
    private fun initIsQuestionToggled() {
        questionToggledSource.apply {
            addSource(isWriteChatMode) {
                if (!isExternalWriteMode() && !it && chatInput.isEmpty()) {
                    setQuestionToggled(false)
                }
            }
        }
    }

    private fun setChatCount(count: Int) {
        unreadCountSource.setValue(count)
    }

    /**
     * Recomputed from status and page selection. The chat-enable config is read at recompute time,
     * not observed.
     */
    private fun initIsStartChatVisible() {
        chatStartVisibleSource.apply {
            addSource(producer.statusData) {
                setChatStartVisible(isChatStartVisibleNow())
            }
            addSource(isPageSelected) {
                setChatStartVisible(isChatStartVisibleNow())
            }
        }
    }

    private fun setFixedNotice(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        producer.updateFixedNotice(result)
    }

    /**
     * Shown after a successful report, then clears the once-only helper for external viewers.
     */
    private fun showNotifySnackBar() {
        updateShowSnackBar(
            ShoppingLiveViewerSnackBarInfo(
                message = ResourceUtils.getString(R.string.Wb),
                resId = R.drawable.Q4
            )
        )
        resetInvokeOnlyOnce()
    }

    /**
     * When toggled becomes false, the list jumps to the bottom unless the user has scrolled away,
     * as tracked by the helper's isChatScrolled.
     */
    private fun initScrollToMostBottom() {
        scrollToBottomSource.addSource(isToggled) { toggled ->
            if (!toggled && !chatListViewModelHelper.isChatScrolled) {
                chatListViewModelHelper.notifyScrollToBottom()
            }
        }
    }

    private fun setDeleteNoticeVisible(value: Boolean) {
        deleteNoticeVisibleSource.setValue(value)
    }

    /**
     * Null counts as off.
     */
    private fun isStateFlagOn(): Boolean = stateFlagSource.value == true

    /**
     * Does nothing unless running as an external viewer.
     */
    private fun resetInvokeOnlyOnce() {
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return
        }
        invokeOnlyOnce = null
    }

    /**
     * Three gates in order: login must be required, the promotion button must not be visible, and
     * the typed text must contain a mission keyword. Example: keywords [sale], user not logged in,
     * input "big sale now" and no promotion button: a snack bar with a login action appears, and
     * the action hides the snack bar and starts external login. With no keywords nothing is shown.
     */
    private fun showExternalLoginSnackBarIfNeeded() {
        if (!isLoginRequired()) {
            return
        }
        val status = producer.statusData.value
        if (status?.isPromotionButtonVisible.isTrue()) {
            return
        }
        if (missionKeywords.none { chatInput.contains(it) }) {
            return
        }
        updateShowSnackBar(
            ShoppingLiveViewerSnackBarInfo(
                title = ResourceUtils.getString(R.string.bc),
                message = ResourceUtils.getString(R.string.ac),
                resId = -1,
                actionText = ResourceUtils.getString(R.string.Zb),
                actionTextClick = { _: IntArray? ->
                    setSnackBarVisible(false)
                    ShoppingLiveViewerSdkConfigsManager.loginExternal()
                }
            )
        )
    }

    /**
     * External viewers are forced out of manager mode, whatever the extra result says.
     */
    private fun setExternalWriteMode(value: Boolean) {
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            externalWriteModeSource.setValue(false)
            return
        }
        externalWriteModeSource.setValue(value)
    }

    /**
     * Success only logs; the fixed notice is not cleared here. Failures show a snack bar through
     * handleDeleteNoticeError.
     */
    private fun requestDeleteLiveNotice(noticeId: Long) {
        pageSelectedScope.requestApiWithFlow(
            action = { repository.requestDeleteLiveNotice(noticeId, liveId) },
            onSuccess = {
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : v1/notice/{id} - $TAG > requestDeleteLiveNotice() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, noticeId:$noticeId"
                )
            },
            onFailure = {
                ShoppingLiveViewerLogger.error(
                    TAG,
                    "API 응답(실패) : v1/notice/{id} - $TAG > requestDeleteLiveNotice() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, noticeId:$noticeId  \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                    it.throwable
                )
                handleDeleteNoticeError(it)
            },
            onCancel = {
                ShoppingLiveViewerLogger.debug(
                    TAG,
                    "API 응답(취소) : v1/notice/{id} - $TAG > requestDeleteLiveNotice() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, noticeId:$noticeId  \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                )
            }
        )
    }

    /**
     * Checks run in order, so a banned-word error shows the server message even when offline.
     * Otherwise auth errors come next, then a missing network transport, then the generic message.
     */
    private fun handleCreateNoticeError(error: RetrofitError) {
        val snackBarMessage = when {
            error.isBannedWordNoticeError() -> error.message
            error.isNoticeAuthError() -> ResourceUtils.getString(R.string.p3)
            NetworkCallbackHelper.isNoTransportOn() -> ResourceUtils.getString(R.string.Rb)
            else -> ResourceUtils.getString(R.string.La)
        }

        updateShowSnackBar(
            ShoppingLiveViewerSnackBarInfo(message = snackBarMessage, resId = R.drawable.w5, marginBottomDp = 9)
        )
    }

    /**
     * Clears the stored text and signals the view to empty the input field, keeping chatInput and
     * the field in step.
     */
    private fun clearInputAndReset() {
        chatInput = ""
        clearInputSource.setValue(Unit)
    }

    /**
     * The generic API error snack bar is shown first. If the agreement helper can resolve the
     * error, it re-sends the same report.
     */
    private fun onFailureReportChat(error: RetrofitError, commentNo: Long) {
        updateShowSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
        agreementHelper.onErrorIfSolution(error) {
            requestReportChat(commentNo)
        }
    }

    private fun setDeleteNoticeId(noticeId: Long) {
        deleteNoticeIdSource.setValue(noticeId)
    }

    private fun setStateFlag(value: Boolean) {
        stateFlagSource.setValue(value)
    }

    /**
     * Used for chat creation failures. When the error message equals the R.string.e3 text, only a
     * system item with that text is added. Otherwise the unsent text is shown as the user's own
     * chat with no commentNo.
     */
    private fun handleSendNoticeFailure(
        error: RetrofitError,
        contents: String,
        commentType: String,
    ) {
        val chatError = error.message
        if (chatError == ResourceUtils.getString(R.string.e3)) {
            chatListViewModelHelper.addChatItems(listOf(ShoppingLiveViewerSystemChatItem(chatError)), true)
        } else {
            // 등록에 실패한 채팅도 채팅 리스트에 추가
            val chatResult = ShoppingLiveViewerLiveChatResult(
                null,
                null,
                contents,
                commentType,
                ShoppingLiveViewerSdkConfigsManager.getUserResultUserId(),
                ShoppingLiveViewerSdkConfigsManager.getUserResultValidNickName()
            )
            // The third argument is null, so this item gets no click handler and does not open the
            // report flow.
            val item = ShoppingLiveViewerUserChatItem(
                chatResult,
                ShoppingLiveViewerSdkConfigsManager.getUserResultUserId() ?: "",
                null
            )
            chatListViewModelHelper.addChatItems(listOf(item), true)
        }
    }

    /**
     * The failure item is added before any retry. A retried send that then succeeds carries a
     * commentNo, so it appears as a separate item next to the failed one.
     */
    private fun onErrorCreateChat(
        error: RetrofitError,
        contents: String,
        commentType: String,
        areaPosition: IntArray
    ) {
        handleSendNoticeFailure(error, contents, commentType)
        agreementHelper.onErrorIfSolution(error) {
            requestCreateChat(contents, commentType, areaPosition)
        }
    }

    private fun emitScroll() {
        scrollSource.setValue(Unit)
    }

    /**
     * Builds the own-chat item locally from the response. The message is forced to the sent text,
     * and the nickname falls back to the configured one.
     */
    private fun onSuccessCreateChat(
        response: ShoppingLiveViewerLiveChatResult,
        contents: String,
        areaPosition: IntArray
    ) {
        // A missing commentNo falls back to the current time in milliseconds, so mergeChatItems
        // has a key to deduplicate on.
        val commentId = response.commentNo ?: System.currentTimeMillis()
        val myChat = response.copy(
            commentNo = commentId,
            message = contents,
            userId = ShoppingLiveViewerSdkConfigsManager.getUserResultUserId(),
            nickname = response.nickname ?: ShoppingLiveViewerSdkConfigsManager.getUserResultValidNickName(),
        )
        val item = ShoppingLiveViewerUserChatItem(
            myChat,
            ShoppingLiveViewerSdkConfigsManager.getUserResultUserId() ?: ""
        ) { isMyChatItemVisible(myChat) }
        // Dropped by the merge if a socket copy with the same commentNo has already been listed.
        chatListViewModelHelper.addChatItems(mergeChatItems(listOf(item)), true)
        // Recorded per liveId after each successful send.
        ShoppingLiveRewardPreferenceHelper.setWriteCommentOnce(liveId)
        showSendSnackBarIfNeeded(contents, areaPosition)
        resetInvokeOnlyOnce()
    }

    /**
     * DEFAULT requests only set the fixed notice, never clear it. Other requests act only in
     * polling mode: an absent notice clears it, and a notice with a message and a new id replaces
     * it. Example: current id 5 and a polling result with id 5: unchanged; id 6: replaced; no
     * notice: cleared. Non-DEFAULT requests outside polling mode change nothing.
     */
    private fun updateFixedNoticeFromExtra(
        requestParams: ShoppingLiveExtraRequestParams,
        response: ShoppingLiveExtraResult,
        isPollingMode: Boolean?,
    ) {
        val currentFixedNotice = fixedNotice.value
        val extraFixedNotice = response.fixedNotice
        val message = extraFixedNotice?.message
        if (requestParams.type == ShoppingLiveExtraRequestParamsType.DEFAULT) {
            if (extraFixedNotice != null && message != null) {
                setFixedNotice(
                    ShoppingLiveViewerSessionIoNoticeResult(
                        message,
                        extraFixedNotice.id,
                        null,
                        ShoppingLiveViewerLiveNoticeType.FIXED_CHAT
                    )
                )
            }
        } else if (isPollingMode == true) {
            if (extraFixedNotice == null) {
                setFixedNotice(null)
            } else if (message != null && currentFixedNotice?.id != extraFixedNotice.id) {
                setFixedNotice(
                    ShoppingLiveViewerSessionIoNoticeResult(
                        message,
                        extraFixedNotice.id,
                        null,
                        ShoppingLiveViewerLiveNoticeType.FIXED_CHAT
                    )
                )
            }
        }
    }

    private fun updateChatNoticeFromExtra(
        response: ShoppingLiveExtraResult,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    ) {
        val chatNotice = response.chatNotice
        val message = chatNotice?.message
        val currentChatNotice = producer.chatNotice.value
        // A chat notice is shown only in polling mode (a null mode counts as off), only when
        // a polling start time exists, and only when the notice is not past for that start time. A
        // notice whose id is already current is skipped, because showChatNotice would add it to
        // the list a second time.
        if (chatNotice != null && message != null && isPollingMode.isTrue()
            && pollingModeStartTime != null && !chatNotice.isPastNoticeOnPollingMode(pollingModeStartTime)
            && (currentChatNotice == null || currentChatNotice.id != chatNotice.id)
        ) {
            showChatNotice(
                ShoppingLiveViewerSessionIoNoticeResult(
                    message,
                    chatNotice.id,
                    null,
                    ShoppingLiveViewerLiveNoticeType.CHAT
                )
            )
        }
    }

    /**
     * The notice type is fixed at call time from stateFlag, and the same payload object is both
     * sent and logged. Success only logs; failures become a snack bar through
     * handleCreateNoticeError.
     */
    private fun requestCreateLiveNotice(contents: String) {
        val noticeType = if (isStateFlagOn()) ShoppingLiveViewerLiveNoticeType.FIXED_CHAT
        else ShoppingLiveViewerLiveNoticeType.CHAT
        val chatNoticeData = ShoppingLiveViewerLiveNoticeCreate(liveId, noticeType.toString(), contents)
        pageSelectedScope.requestApiWithFlow(
            action = { repository.requestCreateLiveNotice(chatNoticeData) },
            onSuccess = {
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : v1/notice - $TAG > requestCreateLiveNotice() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, notice=$chatNoticeData"
                )
            },
            onFailure = {
                ShoppingLiveViewerLogger.error(
                    TAG,
                    "API 응답(실패) : v1/notice - $TAG > requestCreateLiveNotice() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, notice=$chatNoticeData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                    it.throwable
                )
                handleCreateNoticeError(it)
            },
            onCancel = {
                ShoppingLiveViewerLogger.debug(
                    TAG,
                    "API 응답(취소) : v1/notice - $TAG > requestCreateLiveNotice() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, notice=$chatNoticeData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                )
            }
        )
    }

    private fun requestInfo(): ShoppingLiveViewerRequestInfo = viewerRequestInfo

    /**
     * Does nothing when chat is disabled in the UI config. The from label only appears in logs.
     */
    private fun requestLiveChatList(from: String) {
        if (!ShoppingLiveViewerSdkUiConfigsManager.isChatEnable()) {
            return
        }
        // The cursor is copied before the call, so the logged next matches the request even if a
        // socket response moves liveNextCursor first.
        val next = liveNextCursor
        // A failure ends first-load mode, so later inserts go to the helper's counter instead of
        // setting the unread count.
        pageSelectedScope.requestApiWithFlow(
            action = {
                repository.requestLiveChatList(liveId, next)
            },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : v1/broadcast/{id}/recent-comments - $TAG > requestLiveChatList() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, from=$from, next=$next \n(2) 응답데이터 : response=${response.toJsonString()}"
                )
                onChatListResponse(response)
            },
            onFailure = {
                ShoppingLiveViewerLogger.error(
                    TAG,
                    "API 응답(실패) : v1/broadcast/{id}/recent-comments - $TAG > requestLiveChatList() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, from=$from, next=$next  \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                    it.throwable
                )
                isFirstLoad = false
            },
            onCancel = {
                ShoppingLiveViewerLogger.debug(
                    TAG,
                    "API 응답(취소) : v1/broadcast/{id}/recent-comments - $TAG > requestLiveChatList() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, from=$from, next=$next  \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                )
            }
        )
    }

    /**
     * Requires the live status from liveInfoData. Without it the send is dropped with only a log:
     * no list item and no snack bar.
     */
    private fun requestCreateChat(contents: String, commentType: String, areaPosition: IntArray) {
        val status = producer.liveInfoData.value?.status?.toString()
        if (status == null) {
            ShoppingLiveViewerLogger.error(TAG, "$TAG > requestCreateChat() > liveId:$liveId 요청실패 > status null")
            return
        }
        // Built once and reused by all three log paths.
        val requestData = "liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, status=$status, contents=$contents" +
            ", commentType=$commentType, userId=${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}, getUserResultUserId=" +
            "${ShoppingLiveViewerSdkConfigsManager.getUserResultUserId()}, getUserResultValidNickName=" +
            ShoppingLiveViewerSdkConfigsManager.getUserResultValidNickName()
        pageSelectedScope.requestApiWithFlow(
            action = {
                repository.requestCreateChat(liveId, contents, status, commentType)
            },
            onSuccess = {
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : $TAG > requestCreateChat() : \n(1) 요청데이터 : $requestData \n(2) 응답데이터 : response=${it.toJsonString()}"
                )
                onSuccessCreateChat(it, contents, areaPosition)
            },
            onFailure = {
                val message = "API 응답(실패) : $TAG > requestCreateChat() : \n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                // Rate-limit errors go through reportError, every other failure through reportErrorDetail.
                if (it.isExceedChatRateLimitError()) {
                    ShoppingLiveViewerLogger.reportError(TAG, message, it.throwable)
                } else {
                    ShoppingLiveViewerLogger.reportErrorDetail(TAG, message, it.throwable)
                }
                onErrorCreateChat(it, contents, commentType, areaPosition)
            },
            onCancel = {
                ShoppingLiveViewerLogger.debug(
                    TAG,
                    "API 응답(취소) : $TAG > requestCreateChat() : \n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                )
            }
        )
    }

    private fun setQuestionToggled(value: Boolean) {
        questionToggledSource.setValue(value)
    }

    /**
     * Uses the same keyword and promotion checks as the login snack bar, but fires only when login
     * is not required, so a send shows at most one of the two. It checks the sent text passed in,
     * not chatInput, which onSendChat clears right after issuing the request.
     */
    private fun showSendSnackBarIfNeeded(writeContents: String, areaPosition: IntArray) {
        if (missionKeywords.none { writeContents.contains(it) }) {
            return
        }
        val status = producer.statusData.value
        if (status?.isPromotionButtonVisible.isTrue()) {
            return
        }
        if (isLoginRequired()) {
            return
        }
        ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_CHAT_EVT_SEND, areaPosition)
        updateShowSnackBar(
            ShoppingLiveViewerSnackBarInfo(message = ResourceUtils.getString(R.string.Sb), marginBottomDp = 9)
        )
    }

    /**
     * Serves as the click handler for chat items and returns true on every path. In write mode,
     * where isChatFoldedNow is true, it only hides the snack bar. Otherwise it logs the click and
     * emits the chat on chatResult to open the report flow, but only when reporting is enabled,
     * the chat is someone else's, and either login is not required for reporting or
     * startLoginIfNeeded returns false.
     */
    private fun isMyChatItemVisible(chatResult: ShoppingLiveViewerLiveChatResult?): Boolean {
        if (isChatFoldedNow()) {
            return true
        }
        if (ShoppingLiveViewerSdkUiConfigsManager.isChatReportEnable() && chatResult != null
            && !chatResult.isMyComment(ShoppingLiveViewerSdkConfigsManager.getUserResultUserId())
            && (!ShoppingLiveViewerSdkUiConfigsManager.isChatReportNeedToLogin() || !startLoginIfNeeded())
        ) {
            ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_CHAT_REPORT, IntArray(0))
            showChatReport(chatResult)
        }
        return true
    }

    /**
     * A null status hides chat. Otherwise chat shows only when the status allows live chat, the
     * producer is not toggled and the page is selected; an unset page-selected value counts as not
     * selected.
     */
    private fun isChatVisibleNow(): Boolean {
        val status = producer.statusData.value ?: return false
        return status.isLiveChatVisible && !producer.isToggled() && isPageSelected.value == true
    }

    /**
     * Compares the producer's stored liveStatus with the latest statusData. A system message is
     * added only on started-to-paused (x3) or paused-to-started (q3); any other pair, or a null on
     * either side, adds nothing.
     */
    private fun updateChatAreaState() {
        val oldLiveStatus = producer.liveStatus
        val newLiveStatus = producer.statusData.value
        val createSystemMessage: (String) -> Unit = { content ->
            chatListViewModelHelper.addChatItems(listOf(ShoppingLiveViewerSystemChatItem(content)), true)
        }
        when {
            oldLiveStatus != null && oldLiveStatus.isStarted() && newLiveStatus != null && newLiveStatus.isPaused() -> {
                createSystemMessage(ResourceUtils.getString(R.string.x3))
            }
            oldLiveStatus != null && oldLiveStatus.isPaused() && newLiveStatus != null && newLiveStatus.isStarted() -> {
                createSystemMessage(ResourceUtils.getString(R.string.q3))
            }
        }
    }

    private fun setChatStartVisible(isVisible: Boolean) {
        chatStartVisibleSource.setValue(isVisible)
    }

    /**
     * All four must hold: write mode off (isChatFoldedFlagValue reads isWriteChatMode), manager
     * mode on, page selected, and promotion mode true.
     */
    private fun isDeleteNoticeVisibleNow(): Boolean {
        return !isChatFoldedFlagValue() && isExternalWriteMode() && producer.isPageSelected()
            && promotionModeSource.value == true
    }

    // 이미 목록에 있는 채팅과 commentNo가 겹치는 채팅은 제외하고 새 채팅만 반환
    private fun mergeChatItems(items: List<ShoppingLiveViewerUserChatItem>): List<ShoppingLiveViewerItem<*>> {
        // User chats already in the list; an unset list counts as empty.
        val existingItems = chatListViewModelHelper.chatItems.value
            ?.filterIsInstance<ShoppingLiveViewerUserChatItem>()
            ?: emptyList()
        // distinctBy keeps the first item per commentNo, so existing items win over new ones;
        // subtract then removes the existing instances and keeps insertion order. Example:
        // existing [1, 2] and new [2, 3] give [1, 2, 3] after distinctBy and [3] after subtract. A
        // null commentNo is a key too, so at most one null-keyed new item survives, and none if
        // the list already has one.
        return (existingItems + items)
            .distinctBy { it.result.commentNo }
            .subtract(existingItems.toSet())
            .toList()
    }

    /**
     * Visible only on a selected page with a known status whose live chat is visible, and only
     * with chat enabled in the UI config.
     */
    private fun isChatStartVisibleNow(): Boolean {
        if (producer.isPageSelected()) {
            val status = producer.statusData.value
            if (status != null) {
                return status.isLiveChatVisible && ShoppingLiveViewerSdkUiConfigsManager.isChatEnable()
            }
        }
        return false
    }

    /**
     * Same order as handleCreateNoticeError, without the banned-word case and without a bottom
     * margin.
     */
    private fun handleDeleteNoticeError(error: RetrofitError) {
        val snackBarMessage = when {
            error.isNoticeAuthError() -> ResourceUtils.getString(R.string.p3)
            NetworkCallbackHelper.isNoTransportOn() -> ResourceUtils.getString(R.string.Rb)
            else -> ResourceUtils.getString(R.string.La)
        }

        updateShowSnackBar(
            ShoppingLiveViewerSnackBarInfo(message = snackBarMessage, resId = R.drawable.w5)
        )
    }

    /**
     * A first load with chats sends the scroll signal and keeps isFirstLoad true, so the following
     * insert sets the unread count. An empty first load, or any later load, ends first-load mode.
     * The items are merged in either case.
     */
    private fun onChatListResponse(response: ShoppingLiveViewerLiveChatListResult) {
        val hasChats = response.list?.size.isNotNullOrZero()
        if (isFirstLoad && hasChats) {
            emitScroll()
        } else {
            isFirstLoad = false
        }
        updateUserChatItems(response)
    }

    private fun showChatReport(chatResult: ShoppingLiveViewerLiveChatResult) {
        chatResultSource.setValue(chatResult)
    }

    /**
     * False without a status. Otherwise the live must be started and the screen portrait, and when
     * isChatEnabledFlag is true (chat folded) the list must also be scrollable. Example: folded
     * and not scrollable gives false; unfolded gives true whether or not the list scrolls.
     */
    private fun isChatFoldToggleEnabled(isChatScrollable: Boolean): Boolean {
        val isFolded = isChatEnabledFlag()
        val status = producer.statusData.value ?: return false
        return status.isStarted && (isFolded && isChatScrollable || !isFolded) && !producer.isLandscape
    }

    /**
     * A null commentNo is logged and dropped. Success shows the confirmation snack bar; failure
     * goes to onFailureReportChat, which may retry.
     */
    private fun requestReportChat(commentNo: Long?) {
        if (commentNo == null) {
            ShoppingLiveViewerLogger.error(TAG, "$TAG > requestReportChat 요청 실패 > liveId:$liveId > commentNo null")
            return
        }
        pageSelectedScope.requestApiWithFlow(
            action = { repository.requestChatReport(liveId, commentNo) },
            onSuccess = {
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : v1/broadcast/{id}/comment-report - $TAG > requestReportChat() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, commentNo=$commentNo"
                )
                showNotifySnackBar()
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.error(
                    TAG,
                    "API 응답(실패) : v1/broadcast/{id}/comment-report - $TAG > requestReportChat() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, commentNo=$commentNo \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable
                )
                onFailureReportChat(error, commentNo)
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.debug(
                    TAG,
                    "API 응답(취소) : v1/broadcast/{id}/comment-report - $TAG > requestReportChat() : \n(1) 요청데이터 : liveId=$liveId, externalServiceId=${requestInfo().externalServiceId}, commentNo=$commentNo \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            }
        )
    }

    /**
     * Each polling type change fetches the next page, labelled with the type for logs.
     */
    override fun onPollingTypeChanged(pollingType: ShoppingLiveViewerLivePollingType) {
        viewModelScope.launch {
            requestLiveChatList(pollingType.toString())
        }
    }

    fun requestChatReportFlag(isVisible: Boolean) {
        producer.setChatVisible(isVisible)
    }

    /**
     * After 100 ms, the first insert since load sets the unread count to the inserted count and
     * ends first-load mode; later inserts go to the helper's onCountIncreased. Example: a first
     * page of 20 gives unreadCount 20, and a later batch of 3 becomes onCountIncreased(3).
     */
    fun onItemRangeInserted(itemCount: Int) {
        viewModelScope.launch {
            delay(100L)
            if (isFirstLoad) {
                setChatCount(itemCount)
                isFirstLoad = false
            } else {
                chatListViewModelHelper.onCountIncreased(itemCount)
            }
        }
    }

    /**
     * Returns whether write mode is on, since isChatFoldedFlagValue reads isWriteChatMode, and
     * hides the snack bar when it is. Several callers use it only for that side effect.
     */
    fun isChatFoldedNow(): Boolean {
        return isChatFoldedFlagValue().also {
            if (it) setSnackBarVisible(false)
        }
    }

    fun isChatSelectionAllowed(): Boolean = producer.isChatSelectable()

    /**
     * Tells the producer that folding has finished; onStartFoldChatList sets the same state back
     * to false.
     */
    fun onFinishFoldChatList() {
        viewModelScope.launch {
            producer.setFoldChatListFinished(true)
        }
    }

    fun onStartFoldChatList() {
        viewModelScope.launch {
            producer.setFoldChatListFinished(false)
        }
    }

    /**
     * Reads the producer's fold state; an unset value counts as unfolded.
     */
    fun isChatEnabledFlag(): Boolean = producer.isChatFolded.value == true

    fun onDeleteNoticeRequested(noticeId: Long) {
        requestDeleteLiveNotice(noticeId)
    }

    fun setPromotionMode(value: Boolean) {
        promotionModeSource.setValue(value)
    }

    /**
     * The base class handles the change first. Selecting the page loads chat. Deselecting clears
     * the reward notice, the list, the cursor and the per-page flags, folds the chat, and clears
     * notices and input. It also leaves manager mode off and promotion mode on, which keeps the
     * delete-notice control hidden.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        if (value) {
            requestLiveChatList("pageSelected")
        } else {
            chatRewardNoticeHelper.clearNotice()
            // The list is reset together with the cursor, so the next selection's first request
            // starts from cursor 0 into an empty list.
            chatListViewModelHelper.reset()
            liveNextCursor = 0L
            isQuestionToggleGuideShown = false
            isFirstLoad = true
            setChatFolded(true)
            setQuestionToggled(false)
            clearInputAndReset()
            setStateFlag(false)
            setFixedNotice(null)
            // With null, showChatNotice only clears the producer's chat notice and adds no list
            // item.
            showChatNotice(null)
            setPromotionMode(true)
            missionKeywords.clear()
            setExternalWriteMode(false)
        }
    }

    /**
     * Only used to hide the snack bar when write mode is on.
     */
    override fun onAudioEnabledChanged(value: Boolean) {
        isChatFoldedNow()
    }

    fun onChatInputChanged(contents: String) {
        chatInput = contents
    }

    /**
     * The arguments are not read; the latest statusData decides. System messages for pause and
     * resume are added first, a blind live hides the snack bar in write mode, and a started live
     * folds the chat.
     */
    override fun onLiveInfoUpdated(
        value: ShoppingLiveViewerLiveInfoResult,
        isFirst: Boolean,
        from: String
    ) {
        updateChatAreaState()
        val status = producer.statusData.value
        if (status?.isBlind.isTrue()) {
            isChatFoldedNow()
        }
        if (status?.isStarted.isTrue()) {
            setChatFolded(true)
        }
    }

    fun onShareAreaPosition(areaPosition: IntArray) {
        chatListViewModelHelper.onReactRollDownChat(areaPosition)
    }

    /**
     * Manager mode is taken only from DEFAULT requests. The chat notice and then the fixed notice
     * are updated from the same result.
     */
    override fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    ) {
        if (requestParams.type == ShoppingLiveExtraRequestParamsType.DEFAULT) {
            setExternalWriteMode(value.isManager())
        }
        updateChatNoticeFromExtra(value, isPollingMode, pollingModeStartTime)
        updateFixedNoticeFromExtra(requestParams, value, isPollingMode)
    }

    /**
     * Text is trimmed first, and blank input only clears the field. Example: "  hi  " is sent as
     * "hi". In manager mode the text becomes a notice. Otherwise it is sent as QUESTION or
     * CHATTING depending on questionToggled, with a matching click log.
     */
    fun onSendChat(areaPosition: IntArray) {
        val contents = chatInput.trim()
        if (contents.isEmpty()) {
            clearInputAndReset()
            return
        }

        if (isExternalWriteMode()) {
            requestCreateLiveNotice(contents)
        } else {
            val commentType = if (questionToggled.value == true) {
                ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_CHAT_Q_SEND, areaPosition)
                "QUESTION"
            } else {
                ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_VW_BF_SEND, areaPosition)
                "CHATTING"
            }

            resetInvokeOnlyOnce()
            // Runs before the request, while chatInput still holds the typed text.
            showExternalLoginSnackBarIfNeeded()
            requestCreateChat(contents, commentType, areaPosition)
        }
        // The input is cleared right after the request is issued, whatever its outcome; the
        // failure path uses the passed contents to show the text again.
        clearInputAndReset()
    }

    override fun onChatStateChanged(value: Boolean) {
        if (value) {
            isChatFoldedNow()
        }
    }

    /**
     * Delegates to the two-argument overload with this view model, launched in pageSelectedScope.
     */
    fun updateWatchingRewardChatNotice(value: String) {
        pageSelectedScope.launch {
            updateWatchingRewardChatNotice(value, this@ShoppingLiveViewerLiveChatViewModel)
        }
    }

    /**
     * viewModelScope dispatches on the main thread, so the LiveData writes in showChatNotice
     * happen there, whichever thread delivers the socket callback.
     */
    override fun onViewerNoticeReceived(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        viewModelScope.launch {
            showChatNotice(result)
        }
    }

    /**
     * The shadow is shown at once. Both agreement callbacks run the same action, which shows the
     * snack bar and folds and scrolls the list, so chat starts whichever branch the agreement
     * check ends in.
     */
    fun onClickStartChat(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_CHAT, areaPosition)
        viewModelScope.launch { producer.setShadowVisible(true) }
        val startChatAction = {
            setSnackBarVisible(true)
            foldChatListAndScrollToBottom()
        }
        agreementHelper.checkAgreement(
            ShoppingLiveViewerAgreementFragmentStartType.CHAT,
            { startChatAction() },
            { startChatAction() },
            TAG
        )
    }

    /**
     * A null events list leaves the keywords unchanged. Otherwise they are replaced with the
     * keywords of PROGRESS events; null events fail the status check, and null keyword lists add
     * nothing. Example: a PROGRESS event with [a, b] and an event in another status with [c] give
     * [a, b].
     */
    override fun onPromotionsUpdated(value: ShoppingLivePromotionsResult) {
        val events = value.events ?: return
        missionKeywords.clear()
        missionKeywords.addAll(
            events
                .filter { it?.status == ShoppingLivePromotionStatus.PROGRESS }
                .map { it?.missionKeywords }
                .flatMap { it.orEmpty() }
        )
    }

    /**
     * Resets the once-only helper, then reports the comment.
     */
    fun onCommentNoChanged(commentNo: Long?) {
        resetInvokeOnlyOnce()
        requestReportChat(commentNo)
    }

    /**
     * The fixed notice becomes the given result, so null clears it.
     */
    override fun onViewerNoticeCleared(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        viewModelScope.launch {
            setFixedNotice(result)
        }
    }

    /**
     * Reads write mode; an unset value counts as off. isChatFoldedNow and isDeleteNoticeVisibleNow
     * rely on this value.
     */
    fun isChatFoldedFlagValue(): Boolean = producer.isWriteChatMode.value == true

    /**
     * Does nothing without a fixed notice or when its id is null; otherwise it publishes that id
     * on deleteNoticeId.
     */
    fun onDeleteNoticeCleared() {
        val result = fixedNotice.value ?: return
        result.id?.also(::setDeleteNoticeId)
    }

    /**
     * Only after a prior onStop: it scrolls to the bottom and fetches the next page from the
     * current cursor, then clears the flag.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (isChatResumed) {
            chatListViewModelHelper.notifyScrollToBottom()
            requestLiveChatList("onStart")
            isChatResumed = false
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        isChatResumed = true
    }

    fun isExternalWriteMode(): Boolean = externalWriteModeSource.value == true

    /**
     * Opens the live's notice page in a modal web view without a header, expanded in landscape and
     * half height otherwise.
     */
    fun onSelectedRequestChanged() {
        val requestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
            if (producer.isLandscape) {
                ShoppingLiveViewerModalWebViewType.ExpandedViewType
            } else {
                ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
            ShoppingLiveViewerUrl.instance.getLiveNoticeUrl(liveId)
        )
        updateShowModalWebView(requestInfo)
    }

    /**
     * Socket chat batches take the same path as REST pages, so duplicates by commentNo are dropped
     * and a non-null next moves the cursor.
     */
    override fun onChatListReceived(result: ShoppingLiveViewerLiveChatListResult?) {
        viewModelScope.launch {
            Logger.debug(TAG, "$TAG > Socket > updateSocketChatList > liveId:$liveId > result:$result")
            updateUserChatItems(result)
        }
    }

    /**
     * Hiding also runs the common snack bar's dismiss action when one is set; showing does not.
     */
    fun setSnackBarVisible(value: Boolean) {
        snackBarVisibleSource.setValue(value)
        if (!value) {
            ShoppingLiveCommonSnackBar.dismissAction?.invoke()
        }
    }

    /**
     * An unset value counts as off, so the first toggle turns it on.
     */
    fun toggleWriteChatMode() {
        setStateFlag(!isStateFlagOn())
    }

    fun checkIsChatFolded(): Boolean = isChatFoldedNow()

    /**
     * Flips question mode, treating an unset value as off. The guide snack bar appears the first
     * time it turns on after each page selection.
     */
    fun onChatFoldToggled() {
        val isQuestionToggle = questionToggledSource.value != true
        setQuestionToggled(isQuestionToggle)
        if (isQuestionToggle && !isQuestionToggleGuideShown) {
            updateShowSnackBar(
                ShoppingLiveViewerSnackBarInfo(message = ResourceUtils.getString(R.string.Tb), marginBottomDp = 9)
            )
            isQuestionToggleGuideShown = true
        }
    }

    fun onChatScrolled(isChatScrolled: Boolean) {
        chatListViewModelHelper.updateChatScrolled(isChatScrolled, producer.isLandscape)
    }

    fun onClickBackground() {
        isChatFoldedNow()
    }

    /**
     * Logs the click, then does nothing in write mode or when isChatFoldToggleEnabled forbids
     * folding. Otherwise it flips the fold state, logging the expansion when it unfolds.
     */
    fun onClickChatList(isChatScrollable: Boolean) {
        ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.VW_REACT_CHATLIST, IntArray(0))
        if (isChatFoldedNow()) {
            return
        }
        if (!isChatFoldToggleEnabled(isChatScrollable)) {
            return
        }
        if (isChatEnabledFlag()) {
            ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.VW_REACT_EXPAND_CHAT, IntArray(0))
            setChatFolded(false)
        } else {
            setChatFolded(true)
        }
    }

    /* Read and called by the live chat controllers (list, write, dialog). */

    private val chatScrollableSource: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    /**
     * Starts at false; controllers set it through setChatScrollable.
     */
    val chatScrollable: LiveData<Boolean> = chatScrollableSource.distinctUntilChanged()

    fun setChatScrollable(value: Boolean) {
        chatScrollableSource.setValue(value)
    }

    /**
     * Same LiveData as chatListCount.
     */
    val increasedCount: LiveData<Int>
        get() = chatListCount

    private val chatOverlaySource: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val chatOverlay: LiveData<Boolean> = chatOverlaySource.distinctUntilChanged()

    fun setOverlayVisible(value: Boolean) {
        chatOverlaySource.setValue(value)
    }

    private val clearRequestSource: MutableLiveData<Unit> = MutableLiveData<Unit>()
    val clearRequest: LiveData<Unit> = clearRequestSource

    /**
     * Resets the helper's list for the current orientation and signals the view to clear.
     */
    fun clearChat() {
        chatListViewModelHelper.clearChat(producer.isLandscape)
        clearRequestSource.setValue(Unit)
    }

    /**
     * Same LiveData as unreadCount.
     */
    val chatPosition: LiveData<Int>
        get() = unreadCount

    /**
     * The chat list is compact in landscape.
     */
    fun isCompact(): Boolean = producer.isLandscape

    /**
     * Same LiveData as deleteNoticeVisible.
     */
    val fixedNoticeClickable: LiveData<Boolean>
        get() = deleteNoticeVisible

    /**
     * A missing notice or message maps to empty text.
     */
    val noticeText: LiveData<String> by lazy { fixedNotice.map { it?.message.orEmpty() } }

    fun onAreaPositionReleased() {
        onDeleteNoticeCleared()
    }

    val playbackFlow: StateFlow<Boolean?>
        get() = producer.playingState

    /**
     * Null until bufferingData emits; created lazily and collected in viewModelScope.
     */
    val bufferingFlow: StateFlow<Boolean?> by lazy {
        producer.bufferingData.map<Boolean, Boolean?> { it }.liveDataToStateFlow(viewModelScope, null)
    }

    fun refreshChat() {
        requestLiveChatList("refresh")
    }

    /**
     * Same check as the chatVisible mediator, read synchronously.
     */
    fun canShowChat(): Boolean = isChatVisibleNow()

    /**
     * Same LiveData as stateFlag.
     */
    val noticePinSelected: LiveData<Boolean>
        get() = stateFlag

    fun toggleNoticePin() {
        toggleWriteChatMode()
    }

    private val chatInputFocusSource: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val chatInputFocus: LiveData<Boolean> = chatInputFocusSource.distinctUntilChanged()

    /**
     * Keeps the local focus LiveData and the producer's focus state in step.
     */
    fun setChatWriteOpened(isOpen: Boolean) {
        chatInputFocusSource.setValue(isOpen)
        producer.setChatFocused(isOpen)
    }

    fun onChatBackKeyClick() {
        setChatWriteOpened(false)
    }

    /**
     * Same LiveData as externalWriteMode.
     */
    val managerWriteMode: LiveData<Boolean>
        get() = externalWriteMode

    fun toggleQuestion() {
        onChatFoldToggled()
    }

    /**
     * Chat is enabled while it is not blocked.
     */
    fun setChatEnabled(value: Boolean) {
        producer.setChatBlocked(!value)
    }

    fun deleteChatComment(commentNo: Long) {
        onCommentNoChanged(commentNo)
    }

    fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        producer.setKeyboardShowing(isVisible)
    }

    /**
     * Log tag used by every log call in this class.
     */
    companion object {
        internal val TAG = ShoppingLiveViewerLiveChatViewModel::class.java.simpleName
    }
}
