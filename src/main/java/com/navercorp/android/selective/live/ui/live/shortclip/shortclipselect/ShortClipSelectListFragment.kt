/*
 * Hosts a Compose short-clip selection screen in a fragment and turns events from its
 * screen-scoped view model into fragment actions. The broadcast id travels through the argument
 * bundle into the view model factory. Chosen clips and web view requests are forwarded to the
 * activity-scoped LiveViewModel. Completion, back and close events all end in finish. Observers
 * are tied to the view lifecycle, so they are registered in onViewCreated once the Compose view
 * exists.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.showToast
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.DialogInfo
import com.navercorp.android.selective.live.ui.live.shortclip.OnBackPressedListener

class ShortClipSelectListFragment : BaseFragment(), OnBackPressedListener {
    /**
     * The factory reads the broadcast id from the arguments; a fragment created without
     * newInstance gets 0L.
     */
    private val viewModel: ShortClipSelectListViewModel by viewModels {
        ShortClipSelectListViewModelFactory(arguments?.getLong(KEY_BROADCAST_ID) ?: 0L)
    }

    companion object {
        const val TAG = "ShortClipSelectListFragment"
        const val KEY_BROADCAST_ID = "KEY_BROADCAST_ID"
        /**
         * Putting the id into arguments lets it survive when the system recreates the fragment.
         */
        fun newInstance(broadcastId: Long) = ShortClipSelectListFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_BROADCAST_ID, broadcastId)
            }
        }
    }

    /**
     * Shared with the host activity, so the selection result and web view requests reach code
     * outside this fragment.
     */
    private val liveViewModel: LiveViewModel by activityViewModels()

    override val statusBarColor: Int get() {
        return ResourceUtils.getColor(R.color.grayscale_100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        // content builds a ComposeView whose composition follows the fragment's view lifecycle.
        return content {
            ShortClipSelectScreen(
                viewModel = viewModel
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the top by the status bar height so the screen is not drawn under the status bar.
        view.addPaddingTopAsStatusBarHeight()
        initObservers()
    }

    private fun initObservers() = viewModel.apply {
        // The result is handed to the activity view model before finish closes this screen, so it
        // is delivered first.
        shortClipSelectComplete.observeNonNull(viewLifecycleOwner) { it: ShortClipResult ->
            liveViewModel.onSelectShortClip(it)
            finish()
        }

        onBackPressed.observe(viewLifecycleOwner) {
            finish()
        }

        closeShortClip.observe(viewLifecycleOwner) {
            finish()
        }

        showWebView.observeNonNull(viewLifecycleOwner) {
            liveViewModel.showWebView(it)
        }

        showModifyRelatedLiveDialog.observe(viewLifecycleOwner) { showModifyRelatedLiveDialog() }

        showOneBtnDialog.observe(viewLifecycleOwner) { info: DialogInfo ->
            LiveOneButtonDialog(
                messageRes = info.messageRes,
                messageStr = info.messageStr,
                subMessageRes = info.subMessageRes,
                onOkBtnClicked = { info.onOkBtnClicked() }
            ).show(this@ShortClipSelectListFragment)
        }

        // message is asserted non-null; a null emission would throw here.
        showToast.observe(viewLifecycleOwner) { message ->
            this@ShortClipSelectListFragment.showToast(message!!)
        }
    }

    /**
     * Only the confirm button calls back into the view model; cancel just dismisses.
     */
    private fun showModifyRelatedLiveDialog() {
        LiveTwoButtonsDialog(
            messageRes = R.string.short_clip_list_modify_related_live,
            okBtnRes = R.string.live_alert_yes,
            cancelBtnRes = R.string.live_no,
            onOkBtnClicked = { viewModel.onClickModifyRelatedLiveDialogOkButton() },
        ).show(this@ShortClipSelectListFragment)
    }

    /**
     * Closes by running the host activity's back handling rather than removing the fragment
     * directly.
     */
    fun finish() {
        activity?.onBackPressed()
    }
}
