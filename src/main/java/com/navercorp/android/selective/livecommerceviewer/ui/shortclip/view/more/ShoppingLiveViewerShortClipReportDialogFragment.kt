/*
 * Shows a report dialog for a short clip and passes the report helper's callbacks to a view model
 * owned by the enclosing viewer fragment. The view model is found lazily by walking up the parent
 * fragments; if none is found, an error is logged and every forwarding call does nothing. The
 * helper is also built lazily from the binding, so it must first be used after onCreateView has
 * inflated the layout. onViewCreated initializes the helper and then starts collectors that push
 * view model state into it. Dismissing the dialog notifies the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.more

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReportDialogShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.IShoppingLiveViewerReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerReportDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerReportUserReasonType
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.configureDialog
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipMoreViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Report Dialog Fragment for Short Clip
 */
internal class ShoppingLiveViewerShortClipReportDialogFragment:
    DialogFragment(),
    ShoppingLiveViewerReportDialogHelper.Listener,
    IShoppingLiveViewerReportDialogFragment {
    companion object {
        internal val TAG = ShoppingLiveViewerShortClipReportDialogFragment::class.java.simpleName
        fun tag() = TAG
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: LayoutShoppingLiveViewerReportDialogShortClipBinding? = null

    /**
     * Resolved once, on first access, and cached; if no viewer fragment is found then, the value
     * stays null for the fragment's lifetime. ViewModelProvider scopes the instance to the viewer
     * fragment, so the dialog shares it with other code that asks that fragment for the same
     * class.
     */
    private val moreViewModel: ShoppingLiveViewerShortClipMoreViewModel? by lazy {
        // Walk up the parent chain until the hosting viewer fragment is found
        var parent: Fragment? = parentFragment
        // Stops at the nearest ShoppingLiveViewerFragment ancestor, or at null once the top of the
        // fragment tree is passed.
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val viewerFragment = parent as? ShoppingLiveViewerFragment
        if (viewerFragment == null) {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [" + javaClass.simpleName + " ==> " +
                    ShoppingLiveViewerFragment::class.java.simpleName + "]",
                NullPointerException("findParentFragment"),
            )
        }
        viewerFragment
            ?.let {
                ViewModelProvider(it).get(ShoppingLiveViewerShortClipMoreViewModel::class.java)
            }
    }

    /**
     * Reads the binding on first access, so the first use must come after onCreateView; setupViews
     * is that first use.
     */
    private val reportDialogHelper by lazy {
        ShoppingLiveViewerReportDialogHelper(
            this@ShoppingLiveViewerShortClipReportDialogFragment,
            requireBinding().reasonLayout,
            requireBinding().footerLayout,
        )
    }

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    fun requireBinding() = binding!!
    override fun onSubmit() {
        this.moreViewModel?.submitReport()
    }

    override fun onUserReasonChanged(userReason: String) {
        this.moreViewModel?.setUserReason(userReason)
    }

    override fun onLinkClicked(url: String) {
        this.moreViewModel?.openUrl(url)
    }

    override fun onReasonTypeSelected(type: ShoppingLiveViewerReportUserReasonType) {
        this.moreViewModel?.selectReportReason(type)
    }

    /**
     * A listener callback from the helper, not DialogFragment's own cancel hook; it only asks the
     * view model to hide the report panel.
     */
    override fun onCancel() {
        this.moreViewModel?.hideReportPanel()
    }

    override fun getTheme(): Int =
        com.navercorp.android.selective.livecommerceviewer.R.style.ShoppingLiveViewerReportDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this.binding = LayoutShoppingLiveViewerReportDialogShortClipBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the inflated views so the fragment holds no reference to them after its view is
        // destroyed.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The view model is told only after the DialogFragment has done its own dismiss handling.
        moreViewModel?.onDismiss()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        this.setupViews()
        // Must follow setupViews, so the helper is initialized before any collector calls into it.
        this.initCollectors()
    }

    private fun setupViews() {
        configureDialog()
        this.reportDialogHelper.initialize(requireBinding().root)
    }

    private fun initCollectors() {
        val lifecycleOwner = viewLifecycleOwner
        // Using the view lifecycle cancels collection when the view is destroyed;
        // repeatOnLifecycle restarts both collectors each time the view reaches STARTED and
        // cancels them when it drops below that state.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                moreViewModel?.let { viewModel ->
                    launch {
                        // Null values are skipped, and each non-null value of visibleFlow sets
                        // whether submit is enabled.
                        viewModel.visibleFlow
                            .filterNotNull()
                            .collectLatest { visible ->
                                reportDialogHelper.setSubmitEnabled(visible)
                            }
                    }
                    launch {
                        // Each non-null count is passed as is to the helper, which picks the
                        // user-reason background from it.
                        viewModel.countFlow
                            .filterNotNull()
                            .collectLatest { count ->
                                reportDialogHelper.setUserReasonBackgroundResource(count)
                            }
                    }
                }
            }
        }
    }
}
