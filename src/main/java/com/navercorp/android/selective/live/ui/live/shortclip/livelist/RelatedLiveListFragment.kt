/*
 * Shows a Compose list of related lives inside a fragment that can sit in a host activity's
 * back-press chain. Its list view model is built from a live id passed through the fragment
 * arguments, and a short clip detail view model is shared at activity scope. Once the view exists,
 * observers route list events: a selection goes to the shared view model, a finish event closes
 * the screen, a web view request launches ShoppingLive, and a cancel request shows a confirmation
 * dialog. Back presses are handed straight to the list view model.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.live.shortclip.OnBackPressedListener
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipViewModelFactory
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive

class RelatedLiveListFragment: BaseFragment(), OnBackPressedListener {

    companion object {
        const val TAG: String = "RelatedLiveListFragment"

        private const val CONNECTED_RELATED_LIVE_ID = "CONNECTED_RELATED_LIVE_ID"
        private const val INVALID_RELATED_LIVE_ID = -1L

        /**
         * A null id is stored as -1, so the argument always holds a Long.
         */
        fun newInstance(connectedRelatedLiveId: Long?): RelatedLiveListFragment {
            return RelatedLiveListFragment().apply {
                arguments = Bundle().apply {
                    putLong(
                        CONNECTED_RELATED_LIVE_ID,
                        connectedRelatedLiveId ?: INVALID_RELATED_LIVE_ID
                    )
                }
            }
        }
    }

    /**
     * Without arguments the factory receives -1, the same value newInstance stores for a null id.
     */
    private val viewModel by viewModels<RelatedLiveListViewModel> {
        RelatedLiveListViewModelFactory(
            arguments?.getLong(CONNECTED_RELATED_LIVE_ID) ?: INVALID_RELATED_LIVE_ID
        )
    }
    /**
     * Scoped to the host activity, so a selection reaches the instance that outlives this
     * fragment.
     */
    private val shortClipViewModel by activityViewModels<ShortClipDetailViewModel>{
        ShortClipViewModelFactory.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return content {
            RelatedLiveListScreen(viewModel)
        }
    }

    private fun initObservers() {
        // observeNonNull skips null values, so only a real selection is forwarded.
        viewModel.liveSelectComplete.observeNonNull(viewLifecycleOwner) {
            shortClipViewModel.onSelectRelatedLive(it)
        }
        // The view model is told to finish before the activity handles back.
        viewModel.finishRelatedLive.observe(viewLifecycleOwner) {
            viewModel.finish()
            finish()
        }
        viewModel.showWebView.observeNonNull(viewLifecycleOwner) {
            // A detached fragment has no context, so the request is dropped.
            val context = context ?: return@observeNonNull
            ShoppingLive.start(context, it)
        }

        viewModel.showCancelDialog.observe(viewLifecycleOwner) {
            // The click is logged before the dialog appears; only the OK button calls back into
            // the view model.
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_LIVEX)
            LiveTwoButtonsDialog(
                messageRes = R.string.related_live_list_cancel_dialog_message,
                okBtnRes = R.string.common_yes,
                cancelBtnRes = R.string.common_no,
                onOkBtnClicked = { viewModel.onClickCancelDialogOkButton() },
            ).show(this)
        }
    }

    /**
     * Goes through the activity's back handling rather than removing the fragment directly.
     */
    fun finish() {
        activity?.onBackPressed()
    }

    /**
     * Returns the view model's result unchanged.
     */
    override fun onBackPressed(): Boolean {
        return viewModel.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers bind to viewLifecycleOwner, which exists only once the view is created, so
        // they are registered here.
        initObservers()
    }

}
