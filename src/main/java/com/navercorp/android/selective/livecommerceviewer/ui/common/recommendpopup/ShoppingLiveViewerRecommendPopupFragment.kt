/*
 * Shows a recommendation popup as a dialog whose content comes from a view model owned by the
 * nearest ShoppingLiveViewerFragment ancestor. After the view is created, flows from that view
 * model update the title, subtitle, list, refresh-button and border visibility, and dismissal,
 * while the view is at least STARTED. Clicks and touches only send requests or log events to the
 * view model. Dismissal happens only when its popupShown flow emits false. The binding must exist
 * before the lazy view fields are first read, so they are used only from onViewCreated onward.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRecommendPopupBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.RoundStyle
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setRoundedOutline
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerRecommendPopupFragment : DialogFragment() {
    companion object {
        val TAG: String = ShoppingLiveViewerRecommendPopupFragment::class.java.simpleName
    }

    /**
     * Non-null only between onCreateView and onDestroyView; boundBinding throws outside that
     * window.
     */
    private var binding: LayoutShoppingLiveViewerRecommendPopupBinding? = null
    private val boundBinding: LayoutShoppingLiveViewerRecommendPopupBinding
        get() = binding!!

    // The view model is owned by the closest ShoppingLiveViewerFragment up the parent chain
    private val viewModel: ShoppingLiveViewerRecommendPopupViewModel? by lazy {
        // Walks up the parent chain until it finds a ShoppingLiveViewerFragment. For example, a
        // parent that is some other fragment whose own parent is the viewer fragment takes one
        // loop step. Being lazy, the result, including a null, is computed once and cached.
        var parent = parentFragment
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val viewerFragment = parent as? ShoppingLiveViewerFragment
        if (viewerFragment == null) {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [" + javaClass.simpleName + " ==> " +
                    ShoppingLiveViewerFragment::class.java.simpleName + "]",
                NullPointerException("findParentFragment")
            )
            // With no viewer ancestor every later viewModel?. call does nothing, so the popup
            // shows no content and cannot be dismissed through the view model.
            null
        } else {
            // Using the viewer fragment as the store owner gives this popup the same view model
            // instance as that fragment.
            ViewModelProvider(viewerFragment).get(ShoppingLiveViewerRecommendPopupViewModel::class.java)
        }
    }

    private val adapter: ShoppingLiveViewerListAdapter by lazy {
        // The diff callback is picked once from the request type. A null view model or a false
        // flag falls to the short clip callback.
        if (viewModel?.viewerRequestInfo?.isLiveOrReplay == true) {
            ShoppingLiveViewerListAdapter(ShoppingLiveViewerRecommendPopupItem.DIFF_CALLBACK)
        } else {
            ShoppingLiveViewerListAdapter(ShoppingLiveViewerRecommendPopupShortClipItem.DIFF_CALLBACK)
        }
    }

    /**
     * These lazies read boundBinding on first access, so they throw if first touched before
     * onCreateView.
     */
    private val tvTitle: AppCompatTextView by lazy { boundBinding.titleText }
    private val tvSubtitle: AppCompatTextView by lazy { boundBinding.subtitleText }
    private val tvRefresh: AppCompatTextView by lazy { boundBinding.confirmText }
    private val viewBottomBorder: View by lazy { boundBinding.viewBottomBorder }

    override fun getTheme(): Int {
        return R.style.ShoppingLiveViewerRecommendPopupDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LayoutShoppingLiveViewerRecommendPopupBinding.inflate(
            inflater, container, false
        )
        return boundBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initCollectors()
    }

    /**
     * Returns true, so every touch on the decor view is consumed. It only marks the popup hidden,
     * and the popupShown collector then dismisses it.
     */
    private fun onDecorTouch(v: View?, event: MotionEvent): Boolean {
        viewModel?.setRecommendPopupShown(false)
        return true
    }

    private fun dismissPopup() {
        // Allowing state loss lets the dismissal run even after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    ///////////////////////////////////////////////////////////////////////////
    // region setSubtitle | setTitle
    ///////////////////////////////////////////////////////////////////////////
    private fun setSubtitle(subtitle: String) {
        tvSubtitle.text = subtitle
    }

    private fun setTitle(title: String) {
        tvTitle.text = title
    }
    // endregion

    ///////////////////////////////////////////////////////////////////////////
    // region initCollectors
    ///////////////////////////////////////////////////////////////////////////
    private fun initCollectors() {
        // Uses the view's lifecycle so collection ends with the view rather than the fragment.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // The block starts each time the view reaches STARTED and is cancelled when it drops
            // below, so the collectors restart after each return to the foreground.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A missing view model ends the block without starting any collectors.
                with(viewModel ?: return@repeatOnLifecycle) {
                    launch { title.filterNotNull().collectLatest(::setTitle) }
                    launch { subtitle.filterNotNull().collectLatest(::setSubtitle) }
                    // collectLatest drops handling of an older list when a newer one arrives
                    // before it finishes.
                    launch { items.filterNotNull().collectLatest(adapter::submitList) }
                    launch { listVisible.filterNotNull().collectLatest(tvRefresh::applyVisibleIfSet) }
                    launch { endVisible.filterNotNull().collectLatest(viewBottomBorder::applyVisibleIfSet) }
                    launch {
                        // Only a false value dismisses; true values are ignored.
                        popupShown.filterNotNull().collectLatest { isShowing ->
                            if (!isShowing) dismissPopup()
                        }
                    }
                }
            }
        }
    }
    // endregion

    ///////////////////////////////////////////////////////////////////////////
    // region setTouchListener
    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener() {
        // If the dialog or its window is null, no listener is set.
        dialog?.window?.decorView?.setOnTouchListener(::onDecorTouch)
    }
    // endregion

    ///////////////////////////////////////////////////////////////////////////
    // region initViews
    ///////////////////////////////////////////////////////////////////////////
    private fun initViews() {
        setTouchListener()

        with(boundBinding) {
            container.apply {
                setRoundedOutline(
                    ShoppingLiveViewerSdkUiConfigsManager.dialogCornerRadiusDp,
                    RoundStyle.ALL
                )
            }
            recyclerView.let {
                // With no item animator, list updates apply without change animations.
                it.itemAnimator = null
                it.adapter = adapter
            }

            // The close click does not dismiss directly; it logs with the click's area position
            // and leaves dismissal to the view model.
            closeText.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.EXPLR_CLZ_CLOSE, areaPosition
                )
                viewModel?.requestDismiss()
            }
            tvRefresh.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.EXPLR_CLZ_REFRESH, areaPosition
                )
                // New content is not set here; it arrives later through the collected flows.
                viewModel?.requestRecommendPopupForType()
            }
        }
    }
    // endregion
}
