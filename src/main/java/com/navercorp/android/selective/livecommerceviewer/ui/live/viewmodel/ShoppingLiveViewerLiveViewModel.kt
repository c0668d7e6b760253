package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.i_2
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRequestOrientationViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import io.reactivex.disposables.b_2
import kotlinx.coroutines.b2_2
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2

/**
 * Besides being the screen's view model, this class is its own listener for live data updates,
 * socket messages, polling callbacks, player events, the pre-start callback and network changes.
 * Each callback below is therefore invoked on this same instance.
 */
class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener,
    d_2,
    IShoppingLiveViewerBeforeStartingCallback,
    i_2,
    NetWorkCallbackListener {

    /**
     * Every lateinit property below must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException. Nothing in this file assigns them, so any callback
     * that runs before setup would fail on access.
     */
    private lateinit var dataStore: IShoppingLiveViewerLiveProducer
    private lateinit var repositoryLazy: Lazy<*>
    private lateinit var playStateLazy: Lazy<*>
    private lateinit var liveId: Lazy<*>
    private lateinit var agreementHelper: Lazy<*>
    private lateinit var extraRequestParamsHolder: Lazy<*>
    private lateinit var playerHelperLazy: Lazy<*>
    private lateinit var pollingManager: Lazy<*>
    private lateinit var playerBannerViewHelperLazy: Lazy<*>
    private lateinit var lazyServiceLogoHelper: Lazy<*>
    private lateinit var externalServiceIdErrorHelper: Lazy<*>
    private lateinit var requestOrientationHelper: ShoppingLiveViewerRequestOrientationViewModelHelper
    private lateinit var drawerHelper: Lazy<*>
    private lateinit var loadingLiveDataLazy: Lazy<*>
    private lateinit var openStateLazy: Lazy<*>
    private lateinit var requestOrientationFlow: u_2<Boolean>
    private lateinit var landscape: Lazy<*>
    private lateinit var blindStateLazy: Lazy<*>
    private lateinit var viewNonePlayerVisible: Lazy<*>
    private lateinit var configurationChangeEvent: Lazy<*>
    private lateinit var soundOnButtonVisible: Lazy<*>
    private lateinit var liveStatus: Lazy<*>
    private lateinit var serviceLogoHelper: Lazy<*>
    private lateinit var swipeGuideHelper: ShoppingLiveViewerSwipeGuideHelper
    private lateinit var externalUrl: g0_2<String?>
    private lateinit var liveTitle: LiveData<String?>
    private lateinit var watermarkSource: g0_2<Boolean>
    private lateinit var isLoadingLive: LiveData<Boolean?>
    private lateinit var bannerSource: g0_2<Boolean>
    private lateinit var banner: LiveData<Boolean?>
    private lateinit var isLiveStarted: u_2<Boolean>
    private lateinit var watermarkMarginBottom: u_2<Int?>
    private lateinit var isBannerVisibleSource: e0_2<Boolean>
    private lateinit var fullShadowVisible: LiveData<Boolean?>
    private lateinit var blindFlow: j_2<Boolean>
    private lateinit var fullShadowVisibleState: u_2<Boolean?>
    private lateinit var agreementShown: e0_2<Boolean?>
    private lateinit var isVisibleLiveData: LiveData<Boolean>
    private lateinit var chatEnabled: e0_2<Boolean?>
    private lateinit var enabledLive: LiveData<Boolean>
    private lateinit var chatInputText: g0_2<CharSequence>
    private lateinit var chatInputTextLiveData: LiveData<CharSequence?>
    private lateinit var chatSearchText: g0_2<CharSequence?>
    private lateinit var chatSearchTextLiveData: LiveData<CharSequence?>
    private lateinit var badgeTrigger: g0_2<Boolean>
    private lateinit var count: LiveData<Boolean>
    private lateinit var isLiveEnabled: LiveData<Boolean>
    private lateinit var dimMutable: g0_2<Boolean>
    private lateinit var flag: LiveData<Boolean>
    private lateinit var refreshEvent: g0_2<Unit>
    private lateinit var unitEvent: LiveData<Unit?>
    private lateinit var currentUrlState: g0_2<String>
    private lateinit var labelLive: LiveData<String>
    private lateinit var secondaryTitle: LiveData<String>
    private lateinit var badgeVisible: e0_2<Boolean>
    private lateinit var profile: LiveData<Boolean?>
    private lateinit var timeSource: g0_2<Long?>
    private lateinit var liveIdLiveData: LiveData<Long>
    private lateinit var badge: e0_2<ShoppingLiveViewerBadge>
    private lateinit var badgeLiveData: LiveData<ShoppingLiveViewerBadge>
    private lateinit var badgeVisibleMediator: e0_2<Boolean?>
    private lateinit var enabled: LiveData<Boolean>
    private lateinit var isPlayingLiveData: g0_2<Boolean?>
    private lateinit var open: LiveData<Boolean>
    private lateinit var visibleSource: e0_2<Boolean?>
    private lateinit var visible: LiveData<Boolean?>
    private lateinit var activeSource: e0_2<Boolean?>
    private lateinit var active: LiveData<Boolean?>
    private lateinit var faqDotSource: e0_2<Boolean>
    private lateinit var isPipSuccessData: LiveData<Boolean>
    private lateinit var coverImageVisible: g0_2<Boolean>
    private lateinit var chatEnabledLive: LiveData<Boolean>
    private lateinit var loadingSource: e0_2<Boolean>
    private lateinit var isPlayingLiveEdgeData: LiveData<Boolean>
    private lateinit var profileThumbnail: LiveData<String?>
    private lateinit var agreementTags: e0_2<List<String?>>
    private lateinit var bannerFlagSource: e0_2<Boolean>
    private lateinit var noticeBannerInfo: u_2<ShoppingLiveViewerNoticeBannerInfo?>
    private lateinit var eventSignal: g0_2<Unit?>
    private lateinit var animationStateData: e0_2<Pair<Boolean, Boolean>?>
    private lateinit var pairLive: LiveData<Pair<Boolean, Boolean>>
    private lateinit var errorSource: e0_2<Boolean>
    private lateinit var error: LiveData<Boolean>
    private lateinit var doneSource: e0_2<Boolean?>
    private lateinit var done: LiveData<Boolean?>
    private lateinit var realTimeStatus: g0_2<ShoppingLiveViewerRealTimeStatusResult?>
    private lateinit var realTimeStatusLiveData: LiveData<ShoppingLiveViewerRealTimeStatusResult?>
    private lateinit var replyChatResult: g0_2<ShoppingLiveReplyChatSocketResult?>
    private lateinit var realTime: LiveData<ShoppingLiveReplyChatSocketResult?>
    private lateinit var extraSource: e0_2<Int>
    private lateinit var extra: LiveData<Int>
    private lateinit var pollingFlow: j_2<String?>
    private lateinit var productListFlow: u_2<String?>
    private lateinit var isPlayerReadyLiveData: LiveData<Boolean>
    private lateinit var isErrorLiveData: LiveData<Boolean>
    private lateinit var backgroundSource: g0_2<Boolean>
    private lateinit var isPipSuccessFlow: j_2<Boolean?>
    private lateinit var eventSource: g0_2<ShoppingLiveViewerFlickingDirection>
    private lateinit var event: LiveData<ShoppingLiveViewerFlickingDirection>
    private lateinit var reactionUrl: n_2<String?>
    private lateinit var reactionSize: n_2<Unit>
    private lateinit var clickEventFlow: n_2<Unit?>
    private lateinit var booleanStateFlow: u_2<Boolean?>
    private lateinit var extraLabel: u_2<Boolean?>
    /**
     * This is lateinit and non-null, so it must be set before its first read; there is no empty
     * value to fall back on.
     */
    private lateinit var flickingDirection: ShoppingLiveViewerFlickingDirection

    /**
     * This is nullable, so it can hold no job at all; code reading it has to handle null.
     */
    private var loadJob: b2_2? = null
    /**
     * Both flags start false for every new instance, so any first-time work must set them
     * explicitly.
     */
    private var isInitialized: Boolean = false
    private var isFirstLoad: Boolean = false
    /**
     * The index starts at 0.
     */
    private var pageIndex: Int = 0
    private var fromBackground: Boolean = false
    private var startTitleMarqueeJob: b2_2? = null
    private var soundOnButtonHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? = null
    /**
     * This disposable and pollingDisposable below start as null, and each holds at most one
     * subscription at a time.
     */
    private var eventDisposable: b_2? = null
    private var liveSessionKey: String? = null
    private var pollingDisposable: b_2? = null
    private var liveFinishPending: Boolean = false

    /**
     * This keeps the default from IShoppingLiveViewerLiveDataUpdateListener. If another supertype
     * also declares onUpdate(Boolean), deleting this override stops the class compiling.
     */
    override fun onUpdate(bookmark: Boolean) {
        super<IShoppingLiveViewerLiveDataUpdateListener>.onUpdate(bookmark)
    }

    /**
     * When the socket reports the live as ended, polling mode is forced on with isForce = true
     * rather than requested normally. The reason string repeats the log text so both entries can
     * be matched.
     */
    override fun onLiveEnded() {
        Logger.debugLog(TAG, "$TAG > Socket > onUpdatePollingModeForce > ${getNeloLogString()}")
        getPollingManager().changePollingMode(true, isForce = true, reason = "onUpdatePollingModeForce")
    }

    /**
     * This keeps the ShoppingLiveViewerSocketListener default. The qualified super picks that
     * interface's body even if another supertype declares the same member.
     */
    override fun onLikeCountChanged(count: Long) {
        super<ShoppingLiveViewerSocketListener>.onLikeCountChanged(count)
    }

    override fun onNetworkChanged(isConnected: Boolean) {
        updateSwipeEnable(!isConnected)
    }

    companion object {
        /**
         * The tag is the class's simple name, so renaming the class changes every log prefix built
         * from it.
         */
        private val TAG: String = ShoppingLiveViewerLiveViewModel::class.java.getSimpleName()
        /**
         * The value is in milliseconds: 2000L is 2 s.
         */
        private const val DEFAULT_DELAY_MILLIS: Long = 2000L
        /**
         * This is 200 ms. Unlike the other delays it is public, so code outside the class can read
         * it.
         */
        const val SHORT_DELAY_MILLIS: Long = 200L
        /**
         * This is 10 s; the L suffix makes its inferred type Long, matching the other delays.
         */
        private const val LONG_DELAY_MILLIS = 10000L
    }
}
