/*
 * Hosts one live viewer page as a fragment. In onCreate it loads the request info; onCreateView
 * inflates the layout, and onViewCreated builds either a full-type or card-type viewer view,
 * chosen by the "viewerViewType" argument. Most public methods forward calls from the host to that
 * view. Calls meant only for the full type go through fullTypeView and do nothing when the view is
 * card-type or not built yet. The view gets a FragmentHelper that reads this fragment's managers,
 * lifecycle, activity and loading indicator when called, and both binding and liveViewerView are
 * cleared in onDestroyView.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.enableEdgeToEdge
import com.navercorp.android.selective.livecommerceviewer.tools.extension.enableFullScreen
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getAddedChildFragmentManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getAddedParentFragmentManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getSerializableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setScreenOrientation
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerCardTypeView
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerFullTypeView
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView.ShoppingLiveViewerViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore

internal class ShoppingLiveViewerFragment : ShoppingLiveViewerBaseFragment() {

    companion object {
        private val TAG = ShoppingLiveViewerFragment::class.java.simpleName

        /**
         * Packs the arguments under fixed keys; initViewerView reads "viewerViewType" and
         * "isChangeLive" back by these exact strings, so renaming one here needs the same change
         * there. Since isChangeLive defaults to false, a card view is told it is selected at
         * creation only when the caller asks for it.
         */
        internal fun create(
            viewType: ShoppingLiveViewerViewType = ShoppingLiveViewerViewType.FULL,
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            isChangeLive: Boolean = false,
        ): ShoppingLiveViewerFragment {
            return ShoppingLiveViewerFragment().apply {
                arguments = bundleOf(
                    "viewerViewType" to viewType,
                    "liveViewerRequestInfo" to viewerRequestInfo,
                    "isChangeLive" to isChangeLive,
                )
            }
        }

        /**
         * Returns the same simple-name TAG used in every log line of this fragment.
         */
        fun getTag() = TAG
    }

    /**
     * Set in initViewerView and cleared in onDestroyView; while null, every forwarding method
     * below does nothing.
     */
    private var liveViewerView: ShoppingLiveViewerView? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentLiveViewerShoppingBinding? = null

    /**
     * These casts use as?, so each is non-null only when liveViewerView is that type; full-only
     * calls are ignored on a card viewer, and card-only calls on a full one.
     */
    private val cardTypeView get() = liveViewerView as? ShoppingLiveViewerCardTypeView
    private val fullTypeView get() = liveViewerView as? ShoppingLiveViewerFullTypeView

    fun forwardMotionEvent(event: MotionEvent) {
        this.fullTypeView?.onTouchEvent(event)
    }

    fun setPanelOpened(isOpened: Boolean) {
        fullTypeView?.setDrawerOpened(isOpened)
    }

    fun notifyRequestCode(requestCode: Int) {
        fullTypeView?.onActivityResult(requestCode)
    }

    /**
     * Goes through liveViewerView, so both view types receive exposure changes.
     */
    fun setExposureRatio(exposureRatio: Float) {
        liveViewerView?.onExposureChanged(exposureRatio)
    }

    fun onVolumeKeyPressed() {
        fullTypeView?.onVolumeKeyPressed()
    }

    fun onModalPagerFragmentDestroy() {
        fullTypeView?.onModalPagerFragmentDestroy()
    }

    /**
     * Only a card-type view applies these margins; the values are passed on unchanged as dp.
     */
    fun setCardPadding(topDp: Int, bottomDp: Int) {
        cardTypeView?.updateComponentMargin(topDp, bottomDp)
    }

    /**
     * Throws NullPointerException outside the view's lifetime; it is used only in onCreateView and
     * initViewerView, both of which run while the binding exists.
     */
    private fun getBinding(): FragmentLiveViewerShoppingBinding = this.binding!!

    /**
     * Each call makes a new adapter whose methods read the fragment's state at call time, such as
     * context, activity or isResumed, rather than values captured when it was made.
     */
    private fun createFragmentHelper(): ShoppingLiveViewerView.FragmentHelper {
        return object : ShoppingLiveViewerView.FragmentHelper {
            override fun childFragmentManager(): FragmentManager? {
                return this@ShoppingLiveViewerFragment.getAddedChildFragmentManager()
            }

            override fun fragmentManager(): FragmentManager? {
                return this@ShoppingLiveViewerFragment.getAddedParentFragmentManager()
            }

            /**
             * This is the fragment lifecycle and scope, which outlive the view; use
             * viewLifecycleOwner below for work that must stop at onDestroyView.
             */
            override fun getLifecycle(): Lifecycle = this@ShoppingLiveViewerFragment.lifecycle
            override fun lifecycleOwner(): LifecycleOwner = this@ShoppingLiveViewerFragment
            override fun lifecycleScope(): LifecycleCoroutineScope = this@ShoppingLiveViewerFragment.lifecycleScope
            override fun viewModelStoreOwner(): ViewModelStoreOwner = this@ShoppingLiveViewerFragment

            override fun getContext(): Context? = this@ShoppingLiveViewerFragment.context

            override fun isDetached(): Boolean = this@ShoppingLiveViewerFragment.isDetached
            /**
             * Finishes the whole host activity, not just this page; does nothing when the fragment
             * has no activity.
             */
            override fun finishActivity() {
                this@ShoppingLiveViewerFragment.activity?.finish()
            }

            override fun reportFullyDrawn(
                timing: ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming,
                isPageSelected: Boolean,
            ) {
                ShoppingLiveViewerMacroBenchmarkHelper.reportFullyDrawn(
                    this@ShoppingLiveViewerFragment.activity, timing, isPageSelected
                )
            }

            /**
             * These activity calls do nothing while the fragment is not attached.
             */
            override fun enableEdgeToEdge() {
                activity?.enableEdgeToEdge()
            }

            override fun enableFullScreen() {
                activity?.enableFullScreen()
            }

            override fun setLandscape(isLandscape: Boolean) {
                activity?.setScreenOrientation(isLandscape)
            }

            /**
             * Fragment.viewLifecycleOwner throws IllegalStateException when no view exists, so
             * call this only between onCreateView and onDestroyView.
             */
            override fun viewLifecycleOwner(): LifecycleOwner {
                return this@ShoppingLiveViewerFragment.viewLifecycleOwner
            }

            override fun refreshView() {
                this@ShoppingLiveViewerFragment.view?.requestLayout()
            }

            /**
             * Goes through the nullable binding, so a call after onDestroyView does nothing.
             */
            override fun hideLoading() {
                binding?.loadingAnimation?.hide()
            }

            // The pager keeps only the selected page resumed.
            override fun isPageSelected(): Boolean = this@ShoppingLiveViewerFragment.isResumed

            /**
             * Pops this fragment's child back stack, not the parent's.
             */
            override fun popBackStack() {
                this@ShoppingLiveViewerFragment.getAddedChildFragmentManager()?.popBackStack()
            }
        }
    }

    /**
     * Returns without building a view if requestInfo was not loaded in onCreate, or if the
     * arguments hold no view type; in either case every forwarding method stays inert and viewType
     * keeps its FULL default.
     */
    private fun initViewerView() {
        val requestInfo = this.requestInfo ?: return

        this.arguments?.getSerializableCompat(
            "viewerViewType",
            ShoppingLiveViewerViewType::class.java,
        )?.let { viewType ->
            when (viewType) {
                ShoppingLiveViewerViewType.FULL -> {
                    this.viewType = viewType
                    this.liveViewerView = ShoppingLiveViewerFullTypeView(
                        fragmentBinding = this.getBinding(),
                        fragmentHelper = this.createFragmentHelper(),
                        viewerRequestInfo = requestInfo,
                    )
                }
                ShoppingLiveViewerViewType.CARD -> {
                    this.viewType = viewType
                    this.liveViewerView = ShoppingLiveViewerCardTypeView(
                        fragmentBinding = this.getBinding(),
                        fragmentHelper = this.createFragmentHelper(),
                        viewerRequestInfo = requestInfo,
                    )
                    // After a live change, a new card view is told right away that its page is
                    // selected, with a null flick direction.
                    if (arguments?.getBoolean("isChangeLive") == true) {
                        setFlickingDirection()
                    }
                }
            }
        }
    }

    /**
     * Returns false when no view exists.
     */
    override fun isBackPressHandled(): Boolean {
        return liveViewerView?.handleBackPressed() ?: false
    }

    fun onDrawerSlide(
        slideOffset: Float,
        isDrawerSlided: Boolean,
        isLeftDrawer: Boolean,
    ) {
        fullTypeView?.onDrawerSlide(slideOffset, isDrawerSlided, isLeftDrawer)
    }

    fun onScaleGesture(detector: ScaleGestureDetector) {
        fullTypeView?.onScale(detector)
    }

    /**
     * The null default means the page was selected without a flick direction, which is how
     * initViewerView uses it.
     */
    internal fun setFlickingDirection(flickingDirection: ShoppingLiveViewerFlickingDirection? = null) {
        liveViewerView?.onPageSelected(flickingDirection)
    }

    fun openWebView(info: ShoppingLiveViewerWebViewRequestInfo) {
        fullTypeView?.showWebViewWithPip(info)
    }

    fun openModalWebView(info: ShoppingLiveViewerModalWebViewRequestInfo) {
        fullTypeView?.showModalWebView(info)
    }

    fun setAreaPosition(areaPosition: IntArray) {
        fullTypeView?.turnSoundOn(areaPosition)
    }

    /**
     * Changes the viewer in place; the fragment's arguments still describe the original request.
     */
    fun updateRequestInfo(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        liveViewerView?.changeViewer(viewerRequestInfo)
    }

    fun resetPlayer() {
        fullTypeView?.refreshContents()
    }

    fun restartPlayer() {
        fullTypeView?.refreshByStatus()
    }

    fun getDataStore(): IShoppingLiveViewerFullDataStore? {
        return this.fullTypeView?.getDataStore()
    }

    /**
     * Returns the full view's getStatusString() result, or null for a card view or before the view
     * exists.
     */
    fun getViewerId(): String? {
        return fullTypeView?.getStatusString()
    }

    fun setDragging(isDragging: Boolean) {
        fullTypeView?.onDraggingChanged(isDragging)
    }

    fun onLayoutComplete() {
        fullTypeView?.refreshLiveData()
    }

    /**
     * Counterpart of setFlickingDirection: tells either view type that its page is no longer
     * selected.
     */
    fun releaseViewer() {
        liveViewerView?.onPageNotSelected()
    }

    fun pauseLiveStream() {
        fullTypeView?.pauseViewers()
    }

    fun resumeLiveStream() {
        fullTypeView?.resumeViewers()
    }

    /**
     * Only the full view reacts; a card view ignores the user-leave hint.
     */
    fun handleUserLeaveHint() {
        Logger.debugLog(TAG, "$TAG > onUserLeaveHint() > $debugInfo")
        fullTypeView?.hidePipIfInactive()
    }

    fun enterPipMode() {
        fullTypeView?.pausePlayers()
    }

    /**
     * Forwarded after super, and only to a full view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val tag = TAG
        Logger.debugLog(tag, "$tag > onConfigurationChanged() > newConfig:$newConfig > $debugInfo")
        fullTypeView?.onConfigurationChanged(newConfig)
    }

    /**
     * loadRequestInfo must run first, because debugInfo embeds requestInfo and initViewerView
     * later returns early without it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.loadRequestInfo()
        // For example, hashCode 12345 with no request info gives "hashCode:12345 > null".
        this.debugInfo = "hashCode:${hashCode()} > ${this.requestInfo?.neloLogString}"
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onCreate() > $debugInfo")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Logger.debugLog(TAG, "$TAG > onCreateView() > $debugInfo")
        // attachToParent is false because the fragment manager attaches the returned root itself.
        this.binding = FragmentLiveViewerShoppingBinding.inflate(inflater, container, false)
        return this.getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debugLog(TAG, "$TAG > onDestroy() > $debugInfo")
    }

    /**
     * The binding is nulled first, so helper calls such as hideLoading made during resetHeaders do
     * nothing. fullTypeView is read before liveViewerView is cleared; reversing those two lines
     * would skip resetHeaders.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debugLog(TAG, "$TAG > onDestroyView() > $debugInfo")
        this.binding = null
        fullTypeView?.resetHeaders()
        this.liveViewerView = null
    }

    override fun onPause() {
        super.onPause()
        Logger.debugLog(TAG, "$TAG > onPause() > $debugInfo")
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        Logger.debugLog(
            TAG,
            "$TAG > onPictureInPictureModeChanged > " +
                    "isInPictureInPictureMode:$isInPictureInPictureMode > $debugInfo"
        )
        fullTypeView?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun onResume() {
        super.onResume()
        Logger.debugLog(TAG, "$TAG > onResume() > $debugInfo")
    }

    override fun onStart() {
        super.onStart()
        Logger.debugLog(TAG, "$TAG > onStart() > $debugInfo")
    }

    override fun onStop() {
        super.onStop()
        Logger.debugLog(TAG, "$TAG > onStop() > $debugInfo")
    }

    /**
     * The view is built here, once the binding from onCreateView exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.debugLog(TAG, "$TAG > onViewCreated > $debugInfo")
        this.initViewerView()
    }

    /**
     * Empty until onCreate; appended to each lifecycle log line to tell fragment instances apart.
     */
    private var debugInfo: String = ""
    /**
     * Starts as FULL and is overwritten only by initViewerView.
     */
    private var viewType = ShoppingLiveViewerViewType.FULL
}
