/*
 * Hosts the live broadcast screen. On view creation it builds a set of view controllers over the
 * inflated binding and mounts a Compose reservation-complete panel. It also registers the
 * activity-scoped view models as lifecycle observers and subscribes to their events. Those events
 * drive navigation: web pages, short clip selection, add-product and order screens are added
 * through LiveActivity, while finish and forceStopApp end the activity or the process. A standby
 * image comes from showCamera or showGallery, passes a permission check and an activity result
 * launcher, then goes through processUploadImage, which resizes it and hands the path back to
 * LiveViewModel.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.model.FragmentAnimationType
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.isNotHttpProtocol
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.live.LiveConstants
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.databinding.FragmentLiveBinding
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.addproduct.AddProductFragment
import com.navercorp.android.selective.live.ui.addproduct.productorder.ProductOrderFragment
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveMainViewController
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowListViewController
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.cameraadust.LiveCameraAdjustViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.filter.LiveColorFilterViewController
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.presetting.LiveReserveListViewController
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewController
import com.navercorp.android.selective.live.ui.live.representimage.LiveRepresentImagePickerViewController
import com.navercorp.android.selective.live.ui.live.reserve.LiveReserveCompleteComposeViewController
import com.navercorp.android.selective.live.ui.live.reserve.LiveReserveCompleteViewModel
import com.navercorp.android.selective.live.ui.live.resolution.LiveResolutionSettingViewController
import com.navercorp.android.selective.live.ui.live.resolution.LiveResolutionViewController
import com.navercorp.android.selective.live.ui.live.search.LiveSearchAllowListViewController
import com.navercorp.android.selective.live.ui.live.setting.LiveSettingViewController
import com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect.ShortClipSelectListFragment
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewController
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.first

class LiveMainFragment : BaseFragment() {

    /**
     * SHOW_IN_APP_REVIEW is the extra key finish() writes into the host activity's intent. The two
     * sizes are the width and height targets passed to ImageUtils.prepareUploadImage for the
     * standby image.
     */
    companion object {
        private const val TAG = "LiveMainFragment"
        const val SHOW_IN_APP_REVIEW = "SHOW_IN_APP_REVIEW"

        private const val DEFAULT_REPRESENT_IMAGE_WIDTH_SIZE = 720
        private const val DEFAULT_REPRESENT_IMAGE_HEIGHT_SIZE = 1280

        fun newInstance() = LiveMainFragment()
    }

    /**
     * Non-null only between onCreateView and releaseView, which runs from onDestroyView, so it
     * must not be read while the fragment has no view.
     */
    private var binding: FragmentLiveBinding? = null

    /**
     * Passed as parentView to the chat, product list and stat controllers, so it has to exist
     * before they are built in initViewController.
     */
    private var mainViewController: LiveMainViewController? = null

    /**
     * These references tie each controller to the current view; releaseView clears every one of
     * them so none outlives the view it was built on.
     */
    private var representImagePickerViewController: LiveRepresentImagePickerViewController? = null
    private var settingViewController: LiveSettingViewController? = null
    private var reserveListViewController: LiveReserveListViewController? = null
    private var resolutionViewController: LiveResolutionViewController? = null
    private var resolutionSettingViewController: LiveResolutionSettingViewController? = null
    private var colorFilterViewController: LiveColorFilterViewController? = null
    private var filterEffectViewController: LiveFilterEffectViewController? = null
    private var effectViewController: LiveEffectViewController? = null
    private var cameraAdjustViewController: LiveCameraAdjustViewController? = null
    private var searchAllowListViewController: LiveSearchAllowListViewController? = null
    private var alarmAllowListViewController: AlarmAllowListViewController? = null
    private var chatViewController: LiveChatViewController? = null
    private var liveProductListViewController: LiveProductListViewController? = null
    private var liveStatViewController: LiveStatViewController? = null

    /**
     * viewModel and effectViewModel are scoped to the activity and shared with its other
     * fragments. reserveCompleteViewModel belongs to this fragment only and is fed by viewModel's
     * reserveFinishLiveResult and connectShortClip.
     */
    private val viewModel: LiveViewModel by activityViewModels()
    private val effectViewModel: LiveEffectViewModel by activityViewModels()
    private val reserveCompleteViewModel: LiveReserveCompleteViewModel by viewModels()

    /**
     * Set by showCamera just before the capture intent is launched and read back in the camera
     * result callback. The image is located through this file, not through the result intent.
     */
    private var cameraCapturedFile: File? = null

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is started. If permission was denied or the result is not RESULT_OK, nothing
     * happens. A missing file or a null provider authority (getUri returns null) also ends the
     * flow silently.
     */
    private val cameraActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (permissionCheckUtils.isCameraPermissionDenied(requireActivity())) {
            return@registerForActivityResult
        }
        if (it.resultCode == Activity.RESULT_OK) {
            val imageUri = cameraCapturedFile?.getUri(requireActivity())
            if (imageUri != null) {
                processUploadImage(requireActivity(), imageUri)
            }
        }
    }

    /**
     * The picked image URI comes from the returned intent's data. A cancelled pick or a result
     * without data is ignored without any message to the user.
     */
    private val galleryActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (permissionCheckUtils.isReadExternalStoragePermissionDenied(requireActivity())) {
            return@registerForActivityResult
        }
        if (it.resultCode == Activity.RESULT_OK) {
            val imageUri = it.data?.data
            if (imageUri != null) {
                processUploadImage(requireActivity(), imageUri)
            }
        }
    }

    /**
     * Status bar settings exposed to BaseFragment: a transparent bar, non-black text, and no
     * fitting to system windows.
     */
    override val statusBarColor: Int get() = Color.TRANSPARENT

    override val isBlackStatusBarText: Boolean get() = false

    override val isFitSystemWindows: Boolean get() = false

    /**
     * Each lifecycle override here only adds logging around the base behaviour.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveMainFragment.onCreate")
    }

    override fun onPause() {
        super.onPause()

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveMainFragment.onPause")
    }

    override fun onResume() {
        super.onResume()

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveMainFragment.onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveMainFragment.onViewCreated")
    }

    /**
     * Controllers and the Compose panel are attached to the new binding before it is stored in the
     * field. The dialog helper, lifecycle observers and LiveData observers are set up afterwards.
     * These last calls use the fragment as their receiver, not the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveMainFragment.onCreateView")

        val binding = FragmentLiveBinding.inflate(inflater, container, false).apply {
            initViewController(this)
            initComposeViewController(this)
        }
        this.binding = binding.apply {
            initDialogHelper()
            initViewModel()
            initObservers()
        }
        return binding.root
    }


    /**
     * The topmost child fragment gets the first chance to consume the back press. Otherwise the
     * press is forwarded to viewModel. The method always returns true, so the back press is never
     * left to default handling. For example, with no child fragments it goes straight to
     * viewModel.onBackPressed().
     */
    override fun onBackPressed(): Boolean {
        if (childFragmentManager.fragments.size > 0) {
            val lastFragment = childFragmentManager.fragments.last() as? BaseFragment
            if (lastFragment?.onBackPressed() == true) {
                return true
            }
        }

        viewModel.onBackPressed()
        return true
    }

    /**
     * The chat controller is notified before releaseView nulls it. Reversing the order would make
     * the safe call a no-op, and its onDestroyView would never run.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        chatViewController?.onDestroyView()

        releaseView()
    }

    /**
     * Removes the three observers added in initViewModel. Any exception is logged so that
     * super.onDestroy() still runs.
     */
    override fun onDestroy() {
        try {
            LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveMainFragment.onDestroy")
            lifecycle.removeObserver(viewModel.chatViewModel)
            lifecycle.removeObserver(viewModel.socketManager)
            lifecycle.removeObserver(effectViewModel)
        } catch (e: Exception) {
            LiveLogger.eWithNelo(
                TAG, "LiveMainFragment.onDestory()에서 에러 발생 ${e.message}", e
            )
        }
        super.onDestroy()
    }

    /**
     * The filter/effect container binding is split: the effect, color filter and camera adjust
     * controllers each get one sub-layout and share viewModel.liveManager. The let block runs
     * because mainViewController was just assigned, so the chat, product list and stat controllers
     * always receive it as their parent.
     */
    private fun initViewController(binding: FragmentLiveBinding) {
        val context = requireActivity()
        filterEffectViewController = LiveFilterEffectViewController(
            context,
            this,
            binding.ivFilterEffect,
            viewModel,
            binding.layoutLiveFilterEffect
        )

        effectViewController = LiveEffectViewController(
            this,
            binding.layoutLiveFilterEffect.layoutLiveEffect,
            viewModel.liveManager
        )
        resolutionSettingViewController =
            LiveResolutionSettingViewController(this, binding.layoutLiveResolutionSetting)

        mainViewController = LiveMainViewController(this, binding)

        representImagePickerViewController =
            LiveRepresentImagePickerViewController(this, binding.layoutRepresentImagePicker)

        reserveListViewController = LiveReserveListViewController(this, binding.layoutLiveList)

        resolutionViewController =
            LiveResolutionViewController(requireActivity(), this, binding.layoutLiveResolution)

        settingViewController = LiveSettingViewController(
            this,
            binding.ivSetting,
            binding.layoutLiveSetting
        )

        colorFilterViewController = LiveColorFilterViewController(
            this,
            binding.layoutLiveFilterEffect.layoutLiveColorFilter,
            viewModel.liveManager
        )

        cameraAdjustViewController = LiveCameraAdjustViewController(
            this,
            binding.layoutLiveFilterEffect.layoutLiveCameraAdjust,
            viewModel.liveManager
        )

        searchAllowListViewController =
            LiveSearchAllowListViewController(this, binding.layoutLiveSearchAllow)

        alarmAllowListViewController =
            AlarmAllowListViewController(this, binding.layoutLiveAlarmAllow)

        mainViewController?.let {
            chatViewController =
                LiveChatViewController(
                    this,
                    parentView = it,
                    socketManager = viewModel.socketManager,
                    binding = binding.layoutLiveChat
                )

            liveProductListViewController =
                LiveProductListViewController(
                    fragment = this,
                    parentView = it,
                    binding = binding.layoutLiveProductList
                )

            liveStatViewController =
                LiveStatViewController(this, it, binding.layoutLiveStat)
        }
    }

    /**
     * Observers are attached to the fragment's own lifecycle, not the view's, so they follow
     * fragment events and are removed only in onDestroy.
     */
    private fun initViewModel() {
        lifecycle.addObserver(viewModel.chatViewModel)
        lifecycle.addObserver(viewModel.socketManager)
        lifecycle.addObserver(effectViewModel)
    }

    /**
     * The LiveDialogHelper instance is not stored, so any effect it has comes from its
     * construction with this fragment and viewModel.startType.
     */
    private fun initDialogHelper() {
        LiveDialogHelper(this, viewModel.startType)
    }

    /**
     * DisposeOnViewTreeLifecycleDestroyed keeps the composition alive until the view tree's
     * lifecycle owner is destroyed, rather than disposing it on window detach. The composable gets
     * both the shared LiveViewModel and the fragment-scoped reserveCompleteViewModel.
     */
    private fun initComposeViewController(binding: FragmentLiveBinding) {

        binding.layoutLiveReserveFinish.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LiveReserveCompleteComposeViewController(
                    liveViewModel = viewModel, reserveCompleteViewModel = reserveCompleteViewModel
                )
            }
        }
    }

    /**
     * All subscriptions use viewLifecycleOwner, so they stop when the view is destroyed. The plain
     * observe calls ignore the emitted value, so any emission, including null, triggers
     * showGallery, finish or a dialog. Both showWebView sources end in startWebViewFragment.
     */
    private fun initObservers() {
        viewModel.forceStopApp.observeNonNull(viewLifecycleOwner) {
            forceStopApp()
        }

        viewModel.showWebView.observeNonNull(viewLifecycleOwner) {
            startWebViewFragment(it)
        }

        viewModel.showGallery.observe(viewLifecycleOwner) {
            showGallery()
        }

        // Copies the first element of the reservation result into reserveCompleteViewModel, which
        // the Compose panel reads.
        viewModel.reserveFinishLiveResult.observe(viewLifecycleOwner) {
            reserveCompleteViewModel.reserveLiveInfo = it.first
        }
        viewModel.connectShortClip.observeNonNull(viewLifecycleOwner) {
            reserveCompleteViewModel.onSelectShortClip()
        }

        reserveCompleteViewModel.showShortClipSelectListFragment.observeNonNull(viewLifecycleOwner) {
            startShortClipFragment(it)
        }

        reserveCompleteViewModel.finishLiveActivity.observe(viewLifecycleOwner) {
            finish()
        }

        reserveCompleteViewModel.showWebView.observeNonNull(viewLifecycleOwner) {
            startWebViewFragment(it)
        }

        reserveCompleteViewModel.showHasNoShortClipAuthorityDialog.observe(viewLifecycleOwner) {
            LiveOneButtonDialog(messageRes = R.string.short_clip_do_not_have_create_authority_dialog_message).show(
                this
            )
        }

        reserveCompleteViewModel.showDisconnectShortClipDialog.observe(viewLifecycleOwner) {
            showDisconnectShortClipDialog()
        }
    }

    /**
     * LiveNeloHelper.finish() runs first so it completes while the process is still alive. The
     * method then finishes every activity in the task's affinity, runs finalization and calls
     * exitProcess(0), which ends the JVM. If any of these throws, the error is logged and only the
     * current activity is finished.
     */
    private fun forceStopApp() {
        LiveLogger.iWithNelo(TAG, "forceStopApp() -> 앱 강제종료")

        LiveNeloHelper.finish()

        try {
            activity?.finishAffinity()
            System.runFinalization()
            exitProcess(0)
        } catch (e: Exception) {
            LiveLogger.eWithNelo(
                TAG,
                "forceStopApp() -> 앱 강제종료를 시도했으나 실패함 \nmessage=${e.message}",
                e
            )
            activity?.finish()
        }
    }

    /**
     * The Yes and No buttons route to the matching reserveCompleteViewModel callbacks. The dialog
     * is shown only while an activity is attached.
     */
    private fun showDisconnectShortClipDialog() {
        val dialog = LiveTwoButtonsDialog(
            titleRes = R.string.short_clip_disconnect_dialog_title, okBtnRes = R.string.common_yes, cancelBtnRes = R.string.common_no, onOkBtnClicked = {
                reserveCompleteViewModel.onClickDisconnectShortClipDialogOkButton()
            }, onCancelBtnClicked = {
                reserveCompleteViewModel.onClickDisconnectShortClipDialogCancelButton()
            })
        activity?.let { dialog.show(it) }
    }

    /**
     * Added only when the host is a LiveActivity; under any other host the call does nothing.
     */
    private fun startShortClipFragment(broadcastId: Long) {
        (requireActivity() as? LiveActivity)?.addNewFragment(
            newFragment = ShortClipSelectListFragment.newInstance(broadcastId), addToBackStack = true, tag = "ShortClipSelectListFragment"
        )
    }

    /**
     * Success callback of processUploadImage; it receives the path of the prepared image file.
     */
    private fun onStandByImageSelected(path: String) {
        viewModel.onStandByImageSelected(path)
    }

    /**
     * Runs inside executeIfValid on the activity and launches in the activity's lifecycleScope, so
     * the permission wait is tied to the activity. Only the first value of the permission flow is
     * used. If the temp file cannot be created, runCatching yields null and no intent is launched.
     * A null provider authority returns from the coroutine before launching. The camera gets a
     * FileProvider content URI for the file as EXTRA_OUTPUT, and the result callback derives the
     * same URI again through getUri.
     */
    fun showCamera() {
        activity?.executeIfValid { val activity = this
            activity.lifecycleScope.safeLaunch(TAG) {
                if (permissionCheckUtils.checkPermission(
                        activity,
                        permissionCheckUtils.cameraUsePermissions,
                        R.string.permission_denied_message_live
                    ).first()
                ) {
                    cameraCapturedFile = runCatching {
                        ImageUtils.createTempFile(activity)
                    }.getOrNull()
                    cameraCapturedFile?.also {
                        val authority = LiveConstants.getLiveFileProviderAuthority(activity)
                            ?: return@safeLaunch
                        cameraActivityResultLauncher.launch(
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(activity, authority, it)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Same permission pattern as showCamera, using the read-storage permission. ACTION_PICK with
     * an image MIME type lets the user choose an image. Also called when viewModel emits
     * showGallery.
     */
    fun showGallery() {
        activity?.executeIfValid { val activity = this
            activity.lifecycleScope.safeLaunch(TAG) {
                if (permissionCheckUtils.checkPermission(
                        activity,
                        permissionCheckUtils.readExternalStoragePermission,
                        R.string.permission_denied_message_live
                    ).first()
                ) {
                    galleryActivityResultLauncher.launch(Intent(Intent.ACTION_PICK).apply {
                        type = "image/*"
                    })
                }
            }
        }
    }

    /**
     * Any picked or captured image is resized against the 720 by 1280 targets. On success the
     * prepared path goes to onStandByImageSelected. On failure the user sees a retry toast and the
     * error is logged.
     */
    private fun processUploadImage(context: Context, uri: Uri) {
        ImageUtils.prepareUploadImage(
            context = context,
            uri = uri,
            widthTargetSize = DEFAULT_REPRESENT_IMAGE_WIDTH_SIZE,
            heightTargetSize = DEFAULT_REPRESENT_IMAGE_HEIGHT_SIZE,
            onPathPrepared = ::onStandByImageSelected,
            onFailed = {
                LiveToastUtils.show(R.string.common_error_retry)
                LiveLogger.eWithNelo(
                    TAG,
                    "LiveMainFragment.processUploadImage()에서 에러 발생 ${it.message}",
                    it
                )
            }
        )
    }

    /**
     * Returns null when no provider authority is available. Otherwise it returns a content URI for
     * this file, which must lie in a location the provider exposes.
     */
    private fun File.getUri(context: Context): Uri? {
        val authority = LiveConstants.getLiveFileProviderAuthority(context) ?: return null
        return FileProvider.getUriForFile(context, authority, this)
    }

    /**
     * Slides the add-product screen up from the bottom and adds it to the back stack, so back
     * returns here. Nothing happens if the host is not a LiveActivity.
     */
    fun startAddProductFragment(requestInfo: AddProductFragmentRequestInfo) {
        (requireActivity() as? LiveActivity)?.addNewFragment(
            AddProductFragment.newInstance(requestInfo),
            addToBackStack = true,
            animationType = FragmentAnimationType.SLIDE_BOTTOM,
            tag = "AddProductFragment"
        )
    }

    /**
     * Same presentation as startAddProductFragment, for the product order screen.
     */
    fun startOrderProductFragment() {
        (requireActivity() as? LiveActivity)?.addNewFragment(
            ProductOrderFragment.newInstance(false),
            addToBackStack = true,
            animationType = FragmentAnimationType.SLIDE_BOTTOM,
            tag = "ProductOrderFragment"
        )
    }

    /**
     * An empty string, or a URL that isNotHttpProtocol flags, returns before any fragment is
     * added. For example, "" is dropped at the first check.
     */
    private fun startWebViewFragment(url: String) {
        if (url.isEmpty() || url.isNotHttpProtocol()) {
            return
        }
        (requireActivity() as? LiveActivity)?.addNewFragment(
            CommonWebViewFragment.newInstance(url, fitSystemWindows = false),
            addToBackStack = true,
            animationType = FragmentAnimationType.SLIDE_BOTTOM,
            tag = "CommonWebViewFragment"
        )
    }

    /**
     * Dropping these references lets the destroyed view hierarchy be garbage collected while the
     * fragment instance itself may still live, for example on a back stack.
     */
    private fun releaseView() {
        binding = null
        mainViewController = null
        representImagePickerViewController = null
        settingViewController = null
        reserveListViewController = null
        resolutionViewController = null
        resolutionSettingViewController = null
        colorFilterViewController = null
        filterEffectViewController = null
        effectViewController = null
        cameraAdjustViewController = null
        searchAllowListViewController = null
        alarmAllowListViewController = null
        chatViewController = null
        liveProductListViewController = null
        liveStatViewController = null
    }

    /**
     * The review flag is written into the activity's intent before finishing, so code that reads
     * that intent later sees it. The default is false, which is what the finishLiveActivity
     * observer passes. requireActivity() throws if the fragment is detached, so this must be
     * called while attached. After that, token deletion is requested, the status and helper
     * singletons are told the live has finished, and the activity is finished.
     */
    fun finish(showInAppReview: Boolean = false) {
        requireActivity().intent.putExtra(SHOW_IN_APP_REVIEW, showInAppReview)
        LiveLogger.iWithNelo(TAG, "[Live] 라이브 화면 종료")
        LiveSdkManager.requestDeleteLiveTokenIfNeed()
        LiveStatusManager.onFinishLive()
        LiveNeloHelper.finish()
        activity?.finish()
    }
}
