/*
 * Defines the abstract base shared by viewer screens, reaching the hosting fragment only through a
 * `FragmentHelper`. Every owner, scope, lifecycle and manager getter calls back into that helper
 * on each access instead of caching a value. The class holds three nullable objects that
 * subclasses create through protected init methods: the player manager, the player view model and
 * the video view controller. `initPlayerManager` must run before `initPlayerViewModel` and
 * `initVideoViewController`, because both read `playerManager` and skip their wiring or creation
 * when it is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerAsyncLayoutInflateHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerPlayerCoverImageViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPrismVideoViewController
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer

/**
 * Implements `DefaultLifecycleObserver` but overrides none of its callbacks here. The constructor
 * values are shared with subclasses.
 */
internal abstract class ShoppingLiveViewerView(
    protected val fragmentBinding: FragmentLiveViewerShoppingBinding,
    protected val fragmentHelper: FragmentHelper,
    protected val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : DefaultLifecycleObserver {

    /**
     * Created on first access, for example the first `inflateLayout` call, and then reused for the
     * life of this view.
     */
    internal val asyncShoppingLiveLayoutInflateHelper: ShoppingLiveViewerAsyncLayoutInflateHelper by lazy {
        ShoppingLiveViewerAsyncLayoutInflateHelper()
    }

    /**
     * Null until `initPlayerManager` runs. Outside code sees it only through the read-only
     * `playerManager`.
     */
    private var playerManagerBacking: ShoppingLivePrismPlayerManager? = null
    internal val playerManager: ShoppingLivePrismPlayerManager?
        get() = playerManagerBacking

    /**
     * Set only by `initPlayerViewModel`.
     */
    private var playerViewModelBacking: ShoppingLiveViewerPlayerViewModel? = null
    internal val playerViewModel: ShoppingLiveViewerPlayerViewModel?
        get() = playerViewModelBacking

    /**
     * Set only by `initVideoViewController`, and only if a player manager existed at that moment.
     */
    private var videoViewControllerBacking: ShoppingLiveViewerPrismVideoViewController? = null
    protected val videoViewController: ShoppingLiveViewerPrismVideoViewController?
        get() = videoViewControllerBacking

    /**
     * Every fragment-dependent value below goes through these methods, so callers get the
     * fragment's current state rather than one captured at construction.
     */
    interface FragmentHelper {
        fun fragmentManager(): FragmentManager?
        fun childFragmentManager(): FragmentManager?
        fun viewLifecycleOwner(): LifecycleOwner
        fun viewModelStoreOwner(): ViewModelStoreOwner
        fun lifecycleOwner(): LifecycleOwner
        fun lifecycleScope(): LifecycleCoroutineScope
        fun refreshView()
        fun hideLoading()
        fun isPageSelected(): Boolean
        fun popBackStack()
        fun setLandscape(isLandscape: Boolean)
        fun getContext(): Context?
        fun getLifecycle(): Lifecycle
        fun reportFullyDrawn(timing: ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming, isPageSelected: Boolean)
        fun isDetached(): Boolean
        fun finishActivity()
        fun enableEdgeToEdge()
        fun enableFullScreen()
    }

    /**
     * Passed to both the player manager and the player view model.
     */
    enum class ShoppingLiveViewerViewType {
        CARD,
        FULL;

        fun isCardTypeViewer() = this == CARD

        fun isFullTypeViewer() = this == FULL
    }

    /**
     * Kept apart from `viewLifecycleOwner`. `initPlayerManager` uses the view lifecycle owner,
     * while the controllers built here receive this owner as their `viewLifecycleOwner` argument.
     */
    protected val lifecycleOwner: LifecycleOwner
        get() = fragmentHelper.lifecycleOwner()

    internal val viewModelStoreOwner: ViewModelStoreOwner
        get() = fragmentHelper.viewModelStoreOwner()

    internal val viewLifecycleOwner: LifecycleOwner
        get() = fragmentHelper.viewLifecycleOwner()

    protected val lifecycleScope: LifecycleCoroutineScope
        get() = fragmentHelper.lifecycleScope()

    protected val lifecycle: Lifecycle
        get() = fragmentHelper.getLifecycle()

    /**
     * Nullable, so callers must handle a missing context.
     */
    protected val context: Context?
        get() = fragmentHelper.getContext()

    internal val fragmentManager: FragmentManager?
        get() = fragmentHelper.fragmentManager()

    protected val childFragmentManager: FragmentManager?
        get() = fragmentHelper.childFragmentManager()

    protected val viewerType: ShoppingLiveViewerType
        get() = viewerRequestInfo.viewerType

    /**
     * Subclasses implement one initializer per content kind. `initViewerByType` picks which one
     * runs.
     */
    abstract fun initLiveViewer()
    abstract fun initShortClipViewer()
    abstract fun initReplayViewer()
    abstract fun changeViewer(viewerRequestInfo: ShoppingLiveViewerRequestInfo)
    abstract fun handleBackPressed(): Boolean
    abstract fun getScreenName(): String

    /**
     * No-op by default, so overriding is optional.
     */
    open fun onPageSelected(flickingDirection: ShoppingLiveViewerFlickingDirection?) {}
    open fun onPageNotSelected() {}
    open fun onExposureChanged(exposureRatio: Float) {}

    protected fun isSelectedPage() = fragmentHelper.isPageSelected()
    /**
     * Registers on `fragmentHelper.getLifecycle()`, not on the view lifecycle owner's lifecycle.
     */
    protected fun addLifecycleObserver(lifecycleObserver: LifecycleObserver) {
        fragmentHelper.getLifecycle().addObserver(lifecycleObserver)
    }

    /**
     * `onInflated` may be null, in which case the helper is asked to inflate with no callback.
     */
    protected fun inflateLayout(@LayoutRes layoutResId: Int, parent: ViewGroup?, onInflated: ((view: View) -> Unit)?) {
        asyncShoppingLiveLayoutInflateHelper.inflate(layoutResId, parent, onInflated)
    }

    protected fun initCoverImageViewController() {
        // No reference to the controller is kept; constructing it with the binding, owners and
        // request info is the whole effect of this call.
        ShoppingLiveViewerPlayerCoverImageViewController(
            binding = fragmentBinding,
            viewModelStoreOwner = viewModelStoreOwner,
            viewLifecycleOwner = lifecycleOwner,
            viewerRequestInfo = viewerRequestInfo,
        )
    }

    // Dispatches to the initializer matching the requested content kind.
    protected fun initViewerByType() {
        // The checks run in order and only the first true one applies. If both `isLive` and
        // `isReplay` are true, only `initLiveViewer` runs; if none is true, nothing is
        // initialized.
        when {
            viewerRequestInfo.isLive -> initLiveViewer()
            viewerRequestInfo.isReplay -> initReplayViewer()
            viewerRequestInfo.isShortClip -> initShortClipViewer()
        }
    }

    protected fun initPlayerManager(dataStore: IShoppingLiveViewerPlayerProducer, viewType: ShoppingLiveViewerViewType) {
        // Each call replaces the stored manager, which is built on `fragmentBinding.playerView`
        // and the view lifecycle owner.
        playerManagerBacking = ShoppingLivePrismPlayerManager(
            viewLifecycleOwner,
            viewType,
            fragmentBinding.playerView,
            dataStore,
        )
    }

    protected fun initPlayerViewModel(dataStore: IShoppingLiveViewerPlayerProducer, viewType: ShoppingLiveViewerViewType) {
        // The view model is created with the given data store and view type through the store
        // owner.
        val playerViewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerPlayerViewModel(dataStore, viewType)
        ).also {
            // Registers the view model with the manager in three roles (event listener, UI event
            // adapter and analytics listener) so it receives player events. If `playerManager` is
            // null, the view model is still stored but nothing is registered.
            playerManager?.run {
                addEventListener(it)
                addUiEventAdapter(it)
                addAnalyticsListener(it)
            }
        }
        playerViewModelBacking = playerViewModel
    }

    protected fun initVideoViewController(viewerViewType: ShoppingLiveViewerViewType, pipManager: ShoppingLiveViewerPipManager?, standbyPlayerManager: ShoppingLivePrismStandbyPlayerManager?) {
        // When `playerManager` is null, no controller is created and `videoViewController` keeps
        // its previous value, which is null if never set. `pipManager` and `standbyPlayerManager`
        // may be null and are passed through as given.
        playerManager?.let { playerManager ->
            videoViewControllerBacking = ShoppingLiveViewerPrismVideoViewController(
                binding = fragmentBinding,
                viewModelStoreOwner = viewModelStoreOwner,
                viewLifecycleOwner = lifecycleOwner,
                playerManager = playerManager,
                pipManager = pipManager,
                standbyPlayerManager = standbyPlayerManager,
            )
        }
    }
}
