/*
 * Hosts one card-style live viewer as a child ShoppingLiveViewerFragment in container o8 and
 * relays the IShoppingLiveViewer calls to it. newInstance stores the request info in the
 * arguments. onCreate reads it back, drops invalid or missing requests, runs
 * ShoppingLiveViewerSdkManager.initExtra with the context, and only then adds the child.
 * changeLive repeats those steps for a new request, creating the child with isChangeLive set.
 * Every relay call is dropped while no ShoppingLiveViewerFragment sits in o8, and each lifecycle
 * step logs debugInfo.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerCardViewerRootBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getCurrentChildFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView

class ShoppingLiveViewerCardViewerRootFragment :
    Fragment(),
    IShoppingLiveViewer {

    companion object {

        private val TAG: String = ShoppingLiveViewerCardViewerRootFragment::class.java.simpleName

        fun newInstance(
            viewerUrl: String,
            coverImageUrl: String,
            isPreviewEnabled: Boolean,
        ): ShoppingLiveViewerCardViewerRootFragment {
            return ShoppingLiveViewerCardViewerRootFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        "liveViewerRequestInfo",
                        ShoppingLiveViewerRequestInfo(
                            url = viewerUrl,
                            standByImageUrl = coverImageUrl,
                            isPreviewEnabled = isPreviewEnabled,
                        )
                    )
                    // The cover URL is stored twice: once as the request's standByImageUrl, and
                    // once as this string, which onCreate only puts into debugInfo.
                    putString("standByImage", coverImageUrl)
                }
            }
        }
    }

    /**
     * Log suffix built in onCreate from the hash code and the request; it stays empty for any call
     * made before that.
     */
    private var debugInfo: String = ""

    // region - IShoppingLiveViewer
    override fun updateExposureRatio(exposureRatio: Float) {
        Logger.debugLog(
            TAG,
            "$TAG > updateExposureRatio() > exposureRatio:$exposureRatio > $debugInfo"
        )

        // The ratio is passed through unchanged; with no viewer child the call does nothing.
        currentViewerFragment()?.setExposureRatio(exposureRatio)
    }

    override fun onPageSelected(isPageSelected: Boolean) {
        Logger.debugLog(
            TAG,
            "$TAG > updateIsPageSelected() > isPageSelected:$isPageSelected > $debugInfo"
        )

        // Selecting the page sets the child's flicking direction, and deselecting it releases the
        // child's viewer; every change of selection reaches the child.
        if (isPageSelected) {
            currentViewerFragment()?.let {
                it.setFlickingDirection()
            }

        } else {
            currentViewerFragment()?.let {
                it.releaseViewer()
            }
        }
    }

    override fun setVerticalInsetsDp(topDp: Int, bottomDp: Int) {
        // Top and bottom insets in dp become the card's padding.
        currentViewerFragment()?.setCardPadding(topDp, bottomDp)
    }
    // endregion - IShoppingLiveViewer

    fun changeLive(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > changeLive() > ${viewerRequestInfo.neloLogString} > $debugInfo"
        )

        // An invalid start URL leaves the current child in place.
        if (viewerRequestInfo.isInvalidStartUrl()) {
            return
        }

        // initExtra must see the new request before the child is created. With no context, when
        // the fragment is not attached, nothing changes.
        context?.run {
            ShoppingLiveViewerSdkManager.initExtra(viewerRequestInfo, this)
        } ?: return
        // Unlike the child added from onCreate, this one is created with isChangeLive = true.
        addViewerFragment(viewerRequestInfo, true)
    }

    // region - LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewerRequestInfo = arguments?.getParcelableCompat<ShoppingLiveViewerRequestInfo>(
            "liveViewerRequestInfo",
            ShoppingLiveViewerRequestInfo::class.java,
            )
        val standByImage = arguments?.getString("standByImage")

        debugInfo = "hashCode:${hashCode()} > ${viewerRequestInfo?.neloLogString}, standByImage = $standByImage"
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onCreate > $debugInfo")

        // This runs before the null check. A null request fails this test, because null == true is
        // false, and the check below catches it.
        if (viewerRequestInfo?.isInvalidStartUrl() == true) {
            return
        }

        if (viewerRequestInfo == null) {
            return
        }

        // The same ordering as changeLive: initExtra first, and no child without a context.
        context?.run {
            ShoppingLiveViewerSdkManager.initExtra(viewerRequestInfo, this)
        } ?: return

        // The child is added before this fragment has a view; its own view is created only once
        // this fragment's view exists.
        addViewerFragment(viewerRequestInfo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onCreateView > $debugInfo"
        )

        // Inflated without attaching; the root is returned for the fragment manager to add.
        return FragmentShoppingLiveViewerCardViewerRootBinding.inflate(
            inflater,
            container,
            false
        )
            .root
    }

    override fun onDestroy() {
        super.onDestroy()

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onDestroy > $debugInfo"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onDestroyView > $debugInfo"
        )
    }

    override fun onStart() {
        super.onStart()

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onStart > $debugInfo"
        )
    }

    override fun onStop() {
        super.onStop()

        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onStop > $debugInfo")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onViewCreated > $debugInfo")
    }


    // endregion -

    // region - Private
    private fun addViewerFragment(
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
        isChangeLive: Boolean = false  ) {
        // Every child is the CARD view type and goes into o8, the same id that
        // currentViewerFragment reads.
        childFragmentManager.addFragment(
            fragment = ShoppingLiveViewerFragment.create(
                viewType = ShoppingLiveViewerView.ShoppingLiveViewerViewType.CARD,
                viewerRequestInfo = viewerRequestInfo,
                isChangeLive = isChangeLive,
            ),
            containerViewId = R.id.o8,
        )
    }

    /**
     * The safe cast returns null when o8 holds nothing or a fragment of another type, which turns
     * every relay call into a no-op.
     */
    private fun currentViewerFragment(): ShoppingLiveViewerFragment? {
        return getCurrentChildFragment(R.id.o8)
                as? ShoppingLiveViewerFragment
    }
    // endregion - Private

}
