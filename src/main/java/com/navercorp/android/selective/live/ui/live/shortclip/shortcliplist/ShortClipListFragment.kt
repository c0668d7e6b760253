/*
 * Hosts a short clip list drawn by Compose and turns one-shot events from ShortClipListViewModel
 * into SDK calls, web view navigation and dialogs. Observers are registered in onViewCreated
 * against the view lifecycle. The modify and create flows start through LiveSdkManager with
 * resultLauncher, and handleResult refreshes the list when the launched activity returns
 * RESULT_OK. Closing always notifies the activity-scoped ShortClipDetailViewModel before the back
 * press. In API test mode, a second activity-scoped view model forwards web view events into the
 * list view model.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.tools.InAppReviewHelper
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.live.apitest.ShortClipApiTestViewModel
import com.navercorp.android.selective.live.ui.live.apitest.ShortClipApiTestViewModelFactory
import com.navercorp.android.selective.live.ui.live.shortclip.OnBackPressedListener
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipViewModelFactory
import kotlinx.coroutines.flow.collect

class ShortClipListFragment : BaseFragment(), OnBackPressedListener {

    /**
     * Scoped to this fragment, so the list state lives only as long as the fragment does.
     */
    private val viewModel: ShortClipListViewModel by viewModels()
    /**
     * Scoped to the host activity and built by the singleton factory, so other requesters from the
     * same activity share this instance.
     */
    private val sharedViewModel: ShortClipDetailViewModel by activityViewModels {
        ShortClipViewModelFactory.getInstance()
    }

    /**
     * Evaluated on first access, which is in initApiTestObserversIfNeed during onViewCreated, so
     * requireActivity is safe to call there. It is null unless the arguments hold
     * KEY_API_TEST_MODE = true, which only newInstanceForApiTest sets. When the SDK has no test
     * info, a default ShortClipApiTestInfo is used.
     */
    private val apiTestViewModel: ShortClipApiTestViewModel? by lazy {
        if (arguments?.getBoolean(KEY_API_TEST_MODE) == true) {
            val apiTestInfo = LiveSdkManager.shortClipApiTestInfo
                ?: ShortClipApiTestInfo()
            ViewModelProvider(
                requireActivity(),
                ShortClipApiTestViewModelFactory(
                    apiTestInfo,
                    sharedViewModel
                )
            )[ShortClipApiTestViewModel::class.java]
        } else {
            null
        }
    }

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created. Every result comes back through handleResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        handleResult(it)
    }

    /**
     * Returns a ComposeView that renders ShortClipListScreen; no XML layout is inflated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView = content {
        ShortClipListScreen(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        // Runs each time the view is created. The flag is true only via newInstance(fromDetailView
        // = true), and an absent key reads as false.
        if (arguments?.getBoolean(FROM_DETAIL_VIEW, false) == true) {
            showInAppReviewPopup()
        }
    }

    private fun initObservers() {
        // The result of the modify screen returns through resultLauncher, where handleResult marks
        // it as a modification.
        viewModel.modifyShortClip.observe(viewLifecycleOwner) {
            activity?.let { activity -> LiveSdkManager.modifyShortClip(activity, shortClipId = it!!, resultLauncher, skipPrecaution = true, isFromShortClipList = true) }
        }

        // The flow from startShortClip is collected with no action just to run it. It runs in the
        // fragment's lifecycleScope, so it is cancelled when the fragment is destroyed.
        viewModel.createShortClip.observe(viewLifecycleOwner) {
            activity?.let { activity ->
                lifecycleScope.safeLaunch("ShortClipDetailActivity") {
                    LiveSdkManager.startShortClip(activity, activityResultLauncher = resultLauncher, skipPrecaution = true, isFromShortClipList = true)
                        .collect()
                }
            }
        }

        viewModel.closeShortClip.observe(viewLifecycleOwner) { finish() }

        // A parent container is tried first, then the hosting ShortClipDetailActivity; if neither
        // matches, the URL is dropped.
        viewModel.showWebView.observeNonNull(viewLifecycleOwner) {
            // 쇼트클립 리스트가 Container 안에 있거나, 아니면 Activity 안에 있다
            (parentFragment as? ShortClipListContainerFragment)?.showWebViewFragment(it) ?: run {
                (activity as? ShortClipDetailActivity)?.showWebViewFragment(it)
            }
        }

        viewModel.showShoppingLiveViewer.observeNonNull(viewLifecycleOwner) { shortClip ->
            // 쇼트클립 리스트가 Container 안에 있거나, 아니면 Activity 안에 있다
            (parentFragment as? ShortClipListContainerFragment)?.let { container ->
                val configs = LiveSdkManager.configs
                // Inside a container, the SDK config gets the first chance to open the URL. Only a
                // false return falls back to the container's web view. Outside a container, the
                // config is never asked.
                if (!configs.showShoppingLiveViewer(
                        context = requireContext(),
                        url = shortClip,
                    )
                ) {
                    container.showWebViewFragment(shortClip)
                }
            } ?: run {
                (activity as? ShortClipDetailActivity)?.showWebViewFragment(shortClip)
            }
        }

        // The dialog's buttons report back to the view model, which decides what deleting or
        // cancelling does.
        viewModel.showDeleteDialog.observe(viewLifecycleOwner) {
            showShortClipDeleteDialog()
        }

        viewModel.showAlreadyDeleteDialog.observe(viewLifecycleOwner) {
            LiveOneButtonDialog(
                messageRes = R.string.short_clip_list_already_delete_dialog_message,
            ).show(this)
        }

        viewModel.showDeleteErrorDialog.observe(viewLifecycleOwner) { msg ->
            LiveOneButtonDialog(
                messageStr = msg,
            ).show(this)
        }

        viewModel.showDeleteDeniedDialog.observe(viewLifecycleOwner) {
            LiveOneButtonDialog(
                messageRes = R.string.short_clip_do_not_delete_dialog_message,
            ).show(this)
        }

        viewModel.showCloseExposeTypeShortClipDeleteDeniedDialog.observe(viewLifecycleOwner) {
            LiveOneButtonDialog(
                messageRes = R.string.short_clip_do_not_delete_expose_type_close_dialog_message,
            ).show(this)
        }

        // Pressing OK closes the screen through finish.
        viewModel.showLogoutDialog.observe(viewLifecycleOwner) {
            showLogoutDialog()
        }

        viewModel.showErrorDialog.observe(viewLifecycleOwner) {
            showErrorDialog(it!!)
        }

        initApiTestObserversIfNeed()
    }

    private fun initApiTestObserversIfNeed() {
        // Forwards the wrapped value to the list view model first, then calls
        // onShowShortClipWebView on the test view model.
        if (apiTestViewModel != null) {
            apiTestViewModel?.showShortClipWebView?.observe(viewLifecycleOwner) {
                viewModel.flowEventForApiTest(it!!.value)
                apiTestViewModel?.onShowShortClipWebView()
            }
        }
    }

    private fun handleResult(result: ActivityResult) {
        // Only RESULT_OK is handled; a cancelled or any other result code leaves the list
        // untouched.
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // A modification refreshes the list in place; any other success refreshes and
                // scrolls to the top. For example, null data reads both extras as false, so it
                // gives onRefreshWithScrollTop and no review popup.
                if (result.data?.getBooleanExtra(IS_RESULT_FROM_MODIFYING, false) == true) {
                    viewModel.onRefresh()
                } else {
                    viewModel.onRefreshWithScrollTop()
                }

                if (result.data?.getBooleanExtra(SHOW_IN_APP_REVIEW, false) == true) {
                    showInAppReviewPopup()
                }
            }
        }
    }

    private fun showErrorDialog(message: String) {
        // Shown against the activity rather than this fragment. It returns silently if the
        // fragment is detached.
        LiveOneButtonDialog(messageStr = message).show(activity ?: return)
    }

    private fun showInAppReviewPopup() {
        // requireContext and requireActivity throw if the fragment is detached. Both callbacks
        // only log.
        InAppReviewHelper.showInAppReviewPopup(
            context = requireContext(),
            activity = requireActivity(),
            onSuccess = {
                LiveLogger.iWithNelo(TAG, "[InAppReview] 리뷰 노출을 시도합니다.")
            },
            onFailure = {
                LiveLogger.eWithNelo(TAG, "[InAppReview] onFailure")
            },
        )
    }

    private fun showLogoutDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_logout_by_admin,
            onOkBtnClicked = {
                finish()
            }
        ).show(this)
    }

    private fun showShortClipDeleteDialog() {
        LiveTwoButtonsDialog(
            messageRes = R.string.represent_image_short_clip_list_delete_dialog_title,
            onOkBtnClicked = {
                viewModel.onClickDeleteDialogOkButton()
            },
            onCancelBtnClicked = {
                viewModel.onClickDeleteDialogCancelButton()
            },
            okBtnRes = R.string.common_ok,
            cancelBtnRes = R.string.cancel
        ).show(this)
    }

    /**
     * The shared view model is notified before the back press. If the fragment is detached, only
     * the notification happens.
     */
    fun finish() {
        sharedViewModel.finishActivity()
        activity?.onBackPressed()
    }

    /**
     * Makes the status bar transparent so the Compose content can show behind it.
     */
    override val statusBarColor: Int get() = ResourceUtils.getColor(R.color.transparent)

    /**
     * Notifies the shared view model and returns false, so the press is reported as not consumed.
     */
    override fun onBackPressed(): Boolean {
        sharedViewModel.finishActivity()
        return false
    }

    companion object {
        const val TAG = "ShortClipListFragment"

        /**
         * Private, so only newInstanceForApiTest can turn on test mode.
         */
        private const val KEY_API_TEST_MODE = "KEY_API_TEST_MODE"

        /**
         * Public so that the returning screen can set it on its result intent. handleResult reads
         * it, and a missing value is treated as false.
         */
        const val IS_RESULT_FROM_MODIFYING = "IS_RESULT_FROM_MODIFYING"

        // ShortClipListFragment일 때만 InAppReview를 노출할 수 있도록 boolean 값을 전달 받습니다.
        private const val FROM_DETAIL_VIEW = "FROM_DETAIL_VIEW"
        /**
         * Read together with RESULT_OK in handleResult to decide whether to show the review popup.
         */
        const val SHOW_IN_APP_REVIEW = "SHOW_IN_APP_REVIEW"

        /**
         * Each instance gets a fresh arguments bundle. The default false means no review popup
         * when the view is created.
         */
        fun newInstance(fromDetailView: Boolean = false) = ShortClipListFragment().apply {
            arguments = Bundle().apply { putBoolean(FROM_DETAIL_VIEW, fromDetailView) }
        }

        /**
         * Sets only the test flag, so FROM_DETAIL_VIEW reads as false and no review popup is shown
         * on view creation.
         */
        fun newInstanceForApiTest() = ShortClipListFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_API_TEST_MODE, true) }
        }
    }

}
