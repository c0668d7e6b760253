/*
 * Builds a card-style viewer for one of three content kinds (live, replay or short clip) on top of
 * the shared ShoppingLiveViewerView base. Each init*Viewer override creates a content-specific
 * data store and hands that one instance to the player setup and to every view model it creates.
 * Only then does it inflate a player overlay stub and a controls layout, whose controllers are
 * given the same viewModelStoreOwner and viewLifecycleOwner. The three nullable view-model fields
 * hold whichever kind was built, and the page-selection callbacks fan out to all of them, so the
 * fields left null are skipped. For live content, request info emitted by the live view model is
 * forwarded through changeViewer to the parent root fragment.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardLiveBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardPrismComponentLiveBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardPrismComponentReplayBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardPrismComponentShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardReplayBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.findDescendant
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardLiveChatProducer
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardLiveProducer
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardReplayProducer
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardShortClipProducer
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.ShoppingLiveViewerCardLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.ShoppingLiveViewerCardReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.ShoppingLiveViewerCardShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.card.live.ShoppingLiveViewerCardLiveLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.card.live.ShoppingLiveViewerCardLiveViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.live.ShoppingLiveViewerCardLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.card.live.chat.ShoppingLiveViewerCardLiveChatViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.live.chat.ShoppingLiveViewerCardLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.card.player.ShoppingLiveViewerCardLivePrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.player.ShoppingLiveViewerCardReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.player.ShoppingLiveViewerCardShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.replay.ShoppingLiveViewerCardReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.replay.ShoppingLiveViewerCardReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.card.shadow.ShoppingLiveViewerCardTypeShadowViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.shadow.ShoppingLiveViewerCardTypeShadowViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.card.shortclip.ShoppingLiveViewerCardShortClipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.card.shortclip.ShoppingLiveViewerCardShortClipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerCardViewerRootFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerDataStore

/**
 * Card-type viewer. The owning fragment, its binding and the request info all come through the
 * constructor and are passed on unchanged to the base class.
 */
internal class ShoppingLiveViewerCardTypeView(
    fragmentBinding: FragmentLiveViewerShoppingBinding,
    fragmentHelper: FragmentHelper,
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ShoppingLiveViewerView(fragmentBinding, fragmentHelper, viewerRequestInfo) {

    /**
     * Computed on the first logString call and then cached. The instance hashCode tells apart two
     * card views built for the same request info in the logs.
     */
    private val neloLogString by lazy {
        "hashCode:${hashCode()} > ${viewerRequestInfo.neloLogString}"
    }

    /**
     * Set only by initLiveViewModel. It stays null for replay and short-clip cards, which makes
     * initLiveObservers and the page callbacks skip it.
     */
    private var liveViewModel: ShoppingLiveViewerCardLiveViewModel? = null
    /**
     * Set only by initReplayViewModel; onPageSelected calls startBeforeStarting on it rather than
     * onPageSelected.
     */
    private var replayViewModel: ShoppingLiveViewerCardReplayViewModel? = null
    private var shortClipViewModel: ShoppingLiveViewerCardShortClipViewModel? = null
    /**
     * Set by initChatViewModel, which only the live path calls.
     */
    private var chatViewModel: ShoppingLiveViewerCardLiveChatViewModel? = null

    /**
     * initLiveObservers runs after initViewerByType because it reads liveViewModel, and it
     * registers nothing if that step did not set the field.
     */
    init {
        addLifecycleObserver(this)
        initViewerByType()
        initLiveObservers()
    }

    /**
     * Registers nothing while liveViewModel is null. The observer is bound to
     * viewLifecycleOwner.
     */
    private fun initLiveObservers() {
        liveViewModel?.let {
            // The lambda parameter shadows the constructor's viewerRequestInfo, so changeViewer
            // receives the newly emitted value rather than the one this view was built with.
            it.requestInfoLive.observeNonNull(viewLifecycleOwner) { viewerRequestInfo ->
                changeViewer(viewerRequestInfo)
            }
        }
    }

    private fun initLivePrismOverlay() {
        // The layout resource has to be set before inflate. A ViewStub can be inflated only once,
        // because it removes itself from its parent, so this method must run at most once per
        // fragment binding.
        fragmentBinding.firstStub.let { viewStub ->
            viewStub.layoutResource = R.layout.E
            val layout = viewStub.inflate()
            val asyncLayout = layout.findViewById<AsyncLayout>(R.id.O0)
            // binds the overlay to the child the async layout provides, if any
            asyncLayout.whenReady {
                // If the async layout ends up with no child, no overlay controller is created and
                // the live overlay stays unbound.
                val childAt = asyncLayout.getChildAt(0) ?: return@whenReady
                val prismComponentLiveBinding =
                    LayoutShoppingLiveViewerCardPrismComponentLiveBinding.bind(childAt)
                // The controller is not stored here; it gets the view model store and lifecycle it
                // needs through its constructor arguments.
                ShoppingLiveViewerCardLivePrismOverlayViewController(
                    prismComponentLiveBinding,
                    viewModelStoreOwner,
                    viewLifecycleOwner
                )
            }
        }
    }

    private fun initReplayPrismOverlay() {
        // Same sequence as the live overlay, but it uses the second stub and the replay overlay
        // binding, so each content kind has its own stub.
        fragmentBinding.secondStub.let { viewStub ->
            viewStub.layoutResource = R.layout.F
            val layout = viewStub.inflate()
            val asyncLayout = layout.findViewById<AsyncLayout>(R.id.P0)
            asyncLayout.whenReady {
                val childAt = asyncLayout.getChildAt(0) ?: return@whenReady
                val prismComponentReplayBinding =
                    LayoutShoppingLiveViewerCardPrismComponentReplayBinding.bind(childAt)
                ShoppingLiveViewerCardReplayPrismOverlayViewController(
                    prismComponentReplayBinding,
                    viewModelStoreOwner,
                    viewLifecycleOwner
                )
            }
        }
    }

    private fun initShadowController() {
        // Called from each inflateLayout callback, so it runs only after initShadowViewModel has
        // created the shadow view model for the same owner.
        ShoppingLiveViewerCardTypeShadowViewController(
            fragmentBinding,
            viewModelStoreOwner,
            viewLifecycleOwner,
        )
    }

    private fun initShortClipPrismOverlay() {
        // Same sequence again on the third stub, for the short-clip overlay.
        fragmentBinding.thirdStub.let { viewStub ->
            viewStub.layoutResource = R.layout.G
            val layout = viewStub.inflate()
            val asyncLayout = layout.findViewById<AsyncLayout>(R.id.Q0)
            asyncLayout.whenReady {
                val childAt = asyncLayout.getChildAt(0) ?: return@whenReady
                val overlayBinding =
                    LayoutShoppingLiveViewerCardPrismComponentShortClipBinding.bind(childAt)
                ShoppingLiveViewerCardShortClipPrismOverlayViewController(
                    overlayBinding,
                    viewModelStoreOwner,
                    viewLifecycleOwner,
                )
            }
        }
    }

    private fun initChatViewModel(dataStore: IShoppingLiveViewerCardLiveChatProducer) {
        // The created view model is kept in chatViewModel and registered as a lifecycle observer,
        // so it follows this view's lifecycle events.
        chatViewModel = ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerCardLiveChatViewModel(
                viewerRequestInfo = viewerRequestInfo,
                dataStore = dataStore,
            )
        ).also {
            addLifecycleObserver(it)
        }
    }

    private fun initLikeViewModel(dataStore: IShoppingLiveViewerCardLiveProducer) {
        // The returned instance is not kept in a field; nothing here calls it later, and only the
        // viewModelStoreOwner holds on to it.
        ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerCardLiveLikeViewModel(dataStore)
        )
    }

    private fun initReplayViewModel(dataStore: IShoppingLiveViewerCardReplayProducer) {
        replayViewModel = ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerCardReplayViewModel(
                viewerRequestInfo,
                dataStore
            )
        ).apply {
            // playerManager is set up earlier by initPlayerManager. If it is null, the replay view
            // model gets no player UI events.
            playerManager?.addUiEventAdapter(this.prismUiEventListener)
        }
    }

    private fun initShortClipViewModel(dataStore: IShoppingLiveViewerCardShortClipProducer) {
        shortClipViewModel = ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerCardShortClipViewModel(
                viewerRequestInfo = viewerRequestInfo,
                dataStore = dataStore,
            )
        ).apply {
            // As with replay, this registers only the UI event adapter, and only when
            // playerManager is non-null.
            playerManager?.addUiEventAdapter(this.prismUiEventListener)
        }
    }

    private fun initShadowViewModel(dataStore: IShoppingLiveViewerDataStore) {
        ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerCardTypeShadowViewModel(dataStore),
        )
    }

    private fun initLiveViewModel(dataStore: IShoppingLiveViewerCardLiveProducer) {
        liveViewModel = ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerCardLiveViewModel(
                viewerRequestInfo = viewerRequestInfo,
                dataStore = dataStore,
            )
        ).apply {
            // Unlike the replay and short-clip models, the live model is also added as a player
            // event listener, besides getting the UI event adapter.
            playerManager?.also { playerManager ->
                playerManager.addEventListener(this@apply)
                playerManager.addUiEventAdapter(this.prismUiEventListener)
            }
            // Registers the live view model for lifecycle events of this view.
            addLifecycleObserver(this)
            this@ShoppingLiveViewerCardTypeView.chatViewModel?.let { addLifecycleObserver(it) }
        }
    }

    override fun initLiveViewer() {
        // This one store instance serves as the live producer, like producer, chat producer and
        // shadow data store, and also as the player's data source.
        val dataStore = ShoppingLiveViewerCardLiveDataStore(viewerRequestInfo)
        val contentType = ShoppingLiveViewerViewType.CARD
        // Data and player stores are bound before any view model is obtained. All view models are
        // obtained before the overlay and controllers that take the same viewModelStoreOwner are
        // built.
        initPlayerManager(dataStore, contentType)
        initPlayerViewModel(dataStore, contentType)

        initLiveViewModel(dataStore)
        initLikeViewModel(dataStore)
        initChatViewModel(dataStore)
        initShadowViewModel(dataStore)
        initCoverImageViewController()

        initVideoViewController(contentType, null, null)

        initLivePrismOverlay()
        // The controllers are built in the inflation callback because they need the inflated
        // controls view to bind to. This is also where the shadow controller is set up for the
        // live card.
        inflateLayout(
            layoutResId = R.layout.k1,
            parent = fragmentBinding.controlsLayout,
        ) { view ->
            val cardLiveBinding = LayoutShoppingLiveViewerCardLiveBinding.bind(view)
            initShadowController()
            ShoppingLiveViewerCardLiveViewController(
                cardLiveBinding,
                viewModelStoreOwner,
                viewLifecycleOwner,
            )
            // Of the controllers built here, only the chat controller is registered as a lifecycle
            // observer.
            ShoppingLiveViewerCardLiveChatViewController(
                cardLiveBinding,
                viewModelStoreOwner,
                viewLifecycleOwner,
            ).also {
                addLifecycleObserver(it)
            }
        }
    }

    override fun initReplayViewer() {
        // The replay path builds neither like nor chat view models, so chatViewModel stays null
        // and no chat controller is created.
        val dataStore = ShoppingLiveViewerCardReplayDataStore(viewerRequestInfo)
        val contentType = ShoppingLiveViewerViewType.CARD
        initPlayerManager(dataStore, contentType)
        initPlayerViewModel(dataStore, contentType)

        initReplayViewModel(dataStore)
        initShadowViewModel(dataStore)
        initCoverImageViewController()

        initVideoViewController(contentType, null, null)

        initReplayPrismOverlay()
        // The replay controls use their own layout and binding, inflated into the same
        // controlsLayout parent as the live controls.
        inflateLayout(
            layoutResId = R.layout.o1,
            parent = fragmentBinding.controlsLayout,
        ) { view ->
            val replayBinding = LayoutShoppingLiveViewerCardReplayBinding.bind(view)
            initShadowController()
            ShoppingLiveViewerCardReplayViewController(
                replayBinding,
                viewModelStoreOwner,
                viewLifecycleOwner
            )
        }
    }

    override fun initShortClipViewer() {
        // The short-clip path mirrors replay: a player, its own view model and a shadow view
        // model, with no chat or like support.
        val dataStore = ShoppingLiveViewerCardShortClipDataStore(viewerRequestInfo)
        val contentType = ShoppingLiveViewerViewType.CARD
        initPlayerManager(dataStore, contentType)
        initPlayerViewModel(dataStore, contentType)

        initShortClipViewModel(dataStore)
        initShadowViewModel(dataStore)
        initCoverImageViewController()

        initVideoViewController(contentType, null, null)

        initShortClipPrismOverlay()
        inflateLayout(
            layoutResId = R.layout.p1,
            parent = fragmentBinding.controlsLayout,
        ) { view ->
            val shortClipBinding = LayoutShoppingLiveViewerCardShortClipBinding.bind(view)
            initShadowController()
            ShoppingLiveViewerCardShortClipViewController(
                shortClipBinding,
                viewModelStoreOwner,
                viewLifecycleOwner,
            )
        }
    }

    /**
     * Applies the same top and bottom margins to the player's first AsyncLayout and to
     * controlsLayout, so the overlay and the controls keep the same vertical inset. For example,
     * updateComponentMargin(56, 0) gives both views the px value of 56 dp on top and no bottom
     * margin.
     */
    fun updateComponentMargin(topDp: Int, bottomDp: Int) {
        val convertToPx = topDp.dpIntToPx()
        val bottomMarginPx = bottomDp.dpIntToPx()

        val playerView = fragmentBinding.playerView

        // If no overlay has been inflated yet, no AsyncLayout is found and only controlsLayout is
        // changed. The parent of the AsyncLayout must use FrameLayout.LayoutParams, otherwise the
        // cast throws.
        playerView.findDescendant { view ->
            view is AsyncLayout
        }?.apply {
            val layoutParams = this.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = convertToPx
            layoutParams.bottomMargin = bottomMarginPx
            // Assigning the params back through the setter requests a new layout. Changing the
            // fields in place alone would not trigger that.
            this.layoutParams = layoutParams
        }

        val controlsLayout = fragmentBinding.controlsLayout
        // controlsLayout must sit directly inside a ConstraintLayout, otherwise this cast throws.
        val layoutParams = controlsLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = convertToPx
        layoutParams.bottomMargin = bottomMarginPx
        controlsLayout.layoutParams = layoutParams
    }

    /**
     * Never consumes the back press, so it is handled elsewhere.
     */
    override fun handleBackPressed(): Boolean = false

    override fun onExposureChanged(visibleExposureRatio: Float) {
        // Forwards the visible fraction to the player; this does nothing when no player manager
        // was set up.
        playerManager?.onExposureChanged(visibleExposureRatio)
    }

    /**
     * All three fields are called, but only the one for the content kind that was built is
     * non-null.
     */
    override fun onPageNotSelected() {
        liveViewModel?.onPageNotSelected()
        replayViewModel?.onPageNotSelected()
        shortClipViewModel?.onPageNotSelected()
    }

    /**
     * The flicking direction is not passed on. Replay gets startBeforeStarting instead of
     * onPageSelected.
     */
    override fun onPageSelected(flickingDirection: ShoppingLiveViewerFlickingDirection?) {
        liveViewModel?.onPageSelected()
        replayViewModel?.startBeforeStarting()
        shortClipViewModel?.onPageSelected()
    }

    /**
     * After logging, it delegates to the root fragment only when lifecycleOwner is a
     * ShoppingLiveViewerFragment whose parent is a ShoppingLiveViewerCardViewerRootFragment;
     * otherwise the new request info is dropped.
     */
    override fun changeViewer(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > changeViewer > new:${viewerRequestInfo} > ${logString()}"
        )

        ShoppingLivePlayerSnapshotHelper.snapshotMap

        (lifecycleOwner as? ShoppingLiveViewerFragment)?.let {
            (it.parentFragment as? ShoppingLiveViewerCardViewerRootFragment)?.changeLive(
                viewerRequestInfo
            )
        }

    }

    /**
     * Returns the cached lazy string, which is also used in changeViewer's debug log.
     */
    fun logString(): String = neloLogString

    /**
     * Uses the simple class name as the screen name, the same value as the log tag.
     */
    override fun getScreenName(): String = TAG

    companion object {
        /**
         * Taken from the class's simple name at runtime rather than written as a literal.
         */
        private val TAG = ShoppingLiveViewerCardTypeView::class.java.simpleName
    }
}
