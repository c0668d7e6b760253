/*
 * Hosts the bridge home screen as Compose content and turns one-shot events from BridgeViewModel
 * into navigation, dialogs and live or short-clip launches. State from the view model feeds
 * BridgeComposeViewController, and each of its click callbacks goes straight back to a view-model
 * method. The view model answers through LiveData fields, which initObservers binds in
 * onViewCreated and maps to destinations. Live and short-clip flows start through LiveSdkManager
 * with activityResultLauncher, so their outcome returns through onActivityResult. A successful
 * logout replaces this screen with the login destination.
 */
package com.navercorp.android.selective.ui.bridge

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Surface
import androidx.compose.runtime.getValue
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.navercorp.android.selective.AppHostInfo
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.showOneButtonDialog
import com.navercorp.android.selective.common.tools.extension.showStatusBar
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.tools.InAppReviewHelper
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.nmodel.ace.AceSite
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.android.selective.tools.configuration.ConfigManager
import com.navercorp.android.selective.ui.mainhome.MainHomeViewModel
import com.navercorp.nid.login.callback.LogoutEventCallback
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect

@AndroidEntryPoint
class BridgeComposeFragment : HiltBaseFragment() {
    /**
     * Scoped to this fragment. initObservers also adds it to the fragment lifecycle as an
     * observer.
     */
    private val viewModel by viewModels<BridgeViewModel>()

    /**
     * Shared with the host activity, so URL posts and startup triggers reach the instance the
     * activity owns.
     */
    private val mainHomeViewModel by activityViewModels<MainHomeViewModel>()
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED; registering later throws. The same launcher is passed
     * to both live and short-clip starts, so every result funnels into onActivityResult.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onActivityResult(result = result)
        }

    /**
     * The calls before MaterialTheme run during composition of this outer scope. They repeat if
     * that scope recomposes, not just once per view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = content {
        // Push registration happens only while BaseApplication.isEnabled is false.
        if (!BaseApplication.isEnabled) {
            PushHelper.register(AppHostInfo.getApplicationContext(requireContext()))
        }

        CyneMex.requestView(AceSite.BRIDGE)

        loadHomeData()

        requireActivity().showStatusBar()

        MaterialTheme {
            Surface {
                // Reading the states inside Surface means a change in any of them recomposes this
                // block and the controller.
                val profileInfoState by viewModel.profileInfoState
                val promptTipState by viewModel.promptTip
                val trend by viewModel.trend
                val floatingNoticesState by viewModel.floatingNoticesState
                val hasNewNotificationState by viewModel.hasNewNotificationState

                BridgeComposeViewController(
                    profileUrl = ConfigManager.getBroadcasterProfileUrl().getResizeUrl(ThumbnailType.F300_300_Q90),
                    profileInfoState = profileInfoState,
                    hasNewNotification = hasNewNotificationState,
                    promptTipState = promptTipState,
                    trend = trend,
                    floatingNoticesState = floatingNoticesState,
                    onClickLinkInfo = viewModel::showLinkInfo,
                    onClickLiveDiscount = viewModel::onClickLiveDiscount,
                    onClickProfile = viewModel::onClickProfile,
                    onClickNotificationList = viewModel::onClickNotificationList,
                    onClickSetting = viewModel::onClickSetting,
                    onClickReserveLiveList = viewModel::onClickReserveLiveList,
                    onClickAllLiveList = viewModel::onClickAllLiveList,
                    onClickLiveListPrompter = viewModel::onClickAllLivePrompterList,
                    onClickShortClipList = viewModel::onClickShortClipList,
                    onClickShortClipComment = viewModel::onClickShortClipComment,
                    onClickTrendChip = viewModel::setTrendType,
                    onClickFloatingNotice = viewModel::showUrl,
                    onClickStartLive = viewModel::onClickStartLive,
                    onClickStartShortClip = viewModel::onClickStartShortClipDetail,
                )
            }
        }
    }

    /**
     * Declared as a getter, so the color resource is resolved on each read.
     */
    override val statusBarColor: Int get() = ResourceUtils.getColor(R.color.Grayscale_200)

    /**
     * Back on this screen finishes the host activity instead of popping the back stack.
     */
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }

    override fun onPause() {
        super.onPause()
        Logger.iWithNelo(TAG, "[Live] 브릿지 화면 나옴(onPause).")
    }

    override fun onResume() {
        super.onResume()
        Logger.iWithNelo(TAG, "[Live] 브릿지 화면 진입(onResume). 방송권한 = ${ConfigManager.hasLiveAuthority()}, 숏클립 권한 = ${ConfigManager.hasShortClipAuthority()}")
    }

    /**
     * Observers are attached here because they bind to viewLifecycleOwner, which exists only once
     * the view is created. They are dropped with the view and reattached on the next
     * onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    /**
     * Handles results from the live and short-clip launches. With an empty configuration nothing
     * happens. Otherwise live config is rebound for any result code, including a cancel. The
     * review popup appears only for RESULT_OK with the SHOW_IN_APP_REVIEW extra set to true.
     */
    private fun onActivityResult(result: ActivityResult) {
        if (ConfigManager.isConfigEmpty()) return

        viewModel.bindLiveConfig()

        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data?.getBooleanExtra("SHOW_IN_APP_REVIEW", false) == true) {
                showInAppReviewPopup()
            }
        }
    }

    /**
     * Logs out through LoginManager with the host activity as context, guarded by executeIfValid.
     * Only a successful result unregisters push and navigates; on failure the user stays on this
     * screen.
     */
    private fun doLogout() {
        this@BridgeComposeFragment.activity.executeIfValid(
            block = { val activity = this
                LoginManager.logoutFromContext(activity, object : LogoutEventCallback {
                    override fun onLogoutStart() {}
                    override fun onLogoutResult(success: Boolean) {
                        if (success) {
                            PushHelper.unregister(activity)
                            // Popping up to bridgeFragment inclusively removes this screen from
                            // the back stack, so back from login does not return here.
                            findNavController().navigate(
                                resId = R.id.loginFragment,
                                args = null,
                                navOptions = NavOptions.Builder()
                                    .setPopUpTo(R.id.bridgeFragment, true)
                                    .build()
                            )
                        }
                    }
                })
            },
        )
    }

    /**
     * Both triggers go to the activity-scoped view model; they run from composition, so they fire
     * again if the outer content recomposes.
     */
    private fun loadHomeData() {
        mainHomeViewModel.triggerAppUpdateCheck()
        mainHomeViewModel.triggerStartupIntent()
    }

    private fun initObservers() {
        // The fragment lifecycle, not the view lifecycle, drives the view model. When the view is
        // recreated, the lifecycle registry ignores a second add of the same observer.
        lifecycle.addObserver(viewModel)

        // Each event below maps to one destination. Fixed and view-model links open the in-app web
        // view through navigateToUrl.
        viewModel.linkInfo.observe(viewLifecycleOwner) { url -> navigateToUrl(url = url) }
        viewModel.shortClip.observe(viewLifecycleOwner) { navigateToUrl(url = Url.SHOPPING_LIVE) }
        viewModel.setting.observe(viewLifecycleOwner) {
            findNavController().navigate(
                BridgeFragmentDirections.actionBridgeFragmentToNavSetting()
            )
        }
        viewModel.notificationList.observe(viewLifecycleOwner) {
            findNavController().navigate(
                BridgeFragmentDirections.actionBridgeFragmentToNotificationFragment()
            )
        }
        // Generic URLs are forwarded to the activity-scoped view model instead of opening the web
        // view here.
        viewModel.url.observe(viewLifecycleOwner) { mainHomeViewModel.postUrl(url = it) }
        viewModel.liveDiscount.observe(viewLifecycleOwner) {
            navigateToUrl(url = Url.LIVE_DISCOUNT_INFO_API)
        }
        viewModel.profile.observe(viewLifecycleOwner) {
            navigateToUrl(url = ConfigManager.getBroadcasterMyUrl())
        }
        // The reserve list opens through the live SDK with SHOW_RESERVE_LIVE_LIST. A plain
        // startLive event uses the default NONE type.
        viewModel.reserveLiveList.observe(viewLifecycleOwner) {
            startLive(liveStartType = LiveStartType.SHOW_RESERVE_LIVE_LIST)
        }
        viewModel.allLiveList.observe(viewLifecycleOwner) { navigateToUrl(url = Url.TOOL_SHOPPING_LIVE) }
        viewModel.liveListPrompter.observe(viewLifecycleOwner) {
            findNavController().navigate(BridgeFragmentDirections.actionBridgeFragmentToPrompterListFragment())
        }
        viewModel.shortClipComment.observe(viewLifecycleOwner) { navigateToUrl(url = Url.SHORT_CLIP_COMMENTS) }
        viewModel.startLive.observe(viewLifecycleOwner) { startLive() }

        // 서비스 알림 동의 모달 오픈
        viewModel.pushConfigEventLive.observe(viewLifecycleOwner) {
            showServicePushDialog()
        }

        // 서비스 알림 업데이트 결과 다이얼로그
        viewModel.pushConfigUpdatedLive.observe(viewLifecycleOwner) {
            // Null values are skipped. A non-null pair carries the agree flag and an optional
            // message.
            it?.let { state ->
                showPushAgreementResult(result = state)
            }
        }

        viewModel.showLogoutDialog.observe(viewLifecycleOwner) { showLogoutDialog() }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showConfigurationError(message = message)
        }
        viewModel.showShortClipList.observe(viewLifecycleOwner) { openShortClipList() }
        viewModel.startShortClipDetail.observe(viewLifecycleOwner) { startShortClipDetail() }
        // Uses observeNonNull, so a null emission shows no dialog.
        viewModel.refresh.observeNonNull(viewLifecycleOwner) { showShortClipInvalidDialog() }
        // A loggedOut event logs out at once. showLogoutDialog instead waits for the dialog button
        // before calling doLogout.
        viewModel.loggedOut.observe(viewLifecycleOwner) { doLogout() }
    }

    /**
     * All web destinations share one nav action, with the URL as its argument.
     */
    private fun navigateToUrl(url: String) {
        findNavController().navigate(BridgeFragmentDirections.actionBridgeFragmentToWebViewFragment(url = url))
    }

    private fun showConfigurationError(message: String) {
        this@BridgeComposeFragment.activity.executeIfValid {
            showOneButtonDialog(str = message)
        }
    }

    private fun showShortClipInvalidDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.shortclip_invalid_create_message
        ).show(this@BridgeComposeFragment)
    }

    /**
     * Both buttons report to updateServicePushConfig, with true for agree and false for disagree.
     */
    private fun showServicePushDialog() {
        TwoButtonsDialog(
            messageRes = R.string.service_notice_push_dialog_message,
            cancelable = true,
            okBtnRes = R.string.service_notice_push_dialog_agree,
            cancelBtnRes = R.string.service_notice_push_dialog_disagree,
            onOkBtnClicked = { viewModel.updateServicePushConfig(true) },
            onCancelBtnClicked = { viewModel.updateServicePushConfig(false) },
        ).show(this)
    }

    /**
     * first selects the agree or disagree message resource. second is passed as messageStr in both
     * branches and may be null.
     */
    private fun showPushAgreementResult(result: Pair<Boolean, String?>) {
        if (result.first) {
            OneButtonDialog(
                messageRes = R.string.service_notice_push_dialog_agree_message,
                messageStr = result.second,
            ).show(this@BridgeComposeFragment)
        } else {
            OneButtonDialog(
                messageRes = R.string.service_notice_push_dialog_disagree_message,
                messageStr = result.second,
            ).show(this@BridgeComposeFragment)
        }
    }

    /**
     * The short-clip list is placed by the SDK into the activity's fragment_layout container
     * rather than reached through the nav graph.
     */
    private fun openShortClipList() {
        LiveSdkManager.startShortClipList(
            activity = activity as FragmentActivity,
            containerViewId = R.id.fragment_layout,
        )
    }

    /**
     * Launches in the activity's lifecycleScope, so the job follows the activity rather than this
     * fragment's view. collect() drains the returned flow without using its items. Results instead
     * come back through activityResultLauncher to onActivityResult.
     */
    private fun startLive(liveStartType: LiveStartType = LiveStartType.NONE) {
        activity.executeIfValid { val it = this
            it.lifecycleScope.safeLaunch(TAG) {
                val resultFlow = LiveSdkManager.startLive(it, liveStartType, activityResultLauncher)
                resultFlow.collect()
            }
        }
    }

    /**
     * Same launch pattern as startLive, for the short-clip flow through the shared launcher.
     */
    private fun startShortClipDetail() {
        activity.executeIfValid { val it = this
            it.lifecycleScope.safeLaunch(TAG) {
                val videoResultFlow = LiveSdkManager.startShortClip(it, activityResultLauncher)
                videoResultFlow.collect()
            }
        }
    }

    /**
     * Both callbacks only log. requireContext and requireActivity throw if the fragment is
     * detached when this runs.
     */
    private fun showInAppReviewPopup() {
        InAppReviewHelper.showInAppReviewPopup(
            requireContext(),
            requireActivity(),
            onSuccess = { Logger.iWithNelo(TAG, "[InAppReview] 리뷰 노출을 시도합니다.") },
            onFailure = { Logger.eWithNelo(TAG, "[InAppReview] onFailure") },
        )
    }

    /**
     * Shows the unauthorized error text and runs doLogout from the dialog's button action.
     */
    private fun showLogoutDialog() {
        activity.executeIfValid {
            showOneButtonDialog(
                str = ResourceUtils.getString(R.string.main_unauthorized_error),
            ) { doLogout() }
        }
    }

    companion object {
        /**
         * Log tag, also passed to safeLaunch.
         */
        const val TAG = "BridgeComposeFragment"
    }
}
