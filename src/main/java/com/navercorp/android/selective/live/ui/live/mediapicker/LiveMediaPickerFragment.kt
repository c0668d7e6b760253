/*
 * Hosts a media picker screen whose arguments, a loader type and a return-selected-media flag,
 * feed a lazily built view model, while a view controller created in onCreateView drives the
 * layout. The fragment reacts to view-model events in four ways: it opens a preview as a child
 * fragment, hands a chosen short clip to the activity-scoped ShortClipDetailViewModel, publishes a
 * selected media as a fragment result, or launches live recording. A recording result with a
 * non-empty video path becomes a local ShortClipVideoInfo and is passed on the same way. Each exit
 * pops the back stack up to and including the entry named TAG.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.model.FragmentAnimationType
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.showChildFragment
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.databinding.FragmentMediaPickerBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.model.live.record.LiveRecordFinishInfo
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.LiveMediaPreviewFragment
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo

class LiveMediaPickerFragment : BaseFragment() {

    /**
     * Read from the arguments built by newInstance; the cast expects the fragment to have been
     * created there with a loader type.
     */
    private val loaderType by lazy {
        arguments?.getSerializable(KEY_LOADER_TYPE) as MediaLoaderType
    }

    /**
     * Created on first access, which happens in onCreateView, so the arguments are already set;
     * the return flag falls back to false when arguments are missing.
     */
    private val viewModel: LiveMediaPickerViewModel by lazy {
        ViewModelProviderHelper.createViewModel(
            this,
            LiveMediaPickerViewModel(
                loaderType = loaderType,
                needReturnSelectedMedia = arguments?.getBoolean(KEY_NEED_RETURN_SELECTED_MEDIA) ?: false
            )
        )
    }

    /**
     * Both are set in onCreateView and cleared in onDestroyView, so they are null whenever no view
     * exists.
     */
    private var binding: FragmentMediaPickerBinding? = null
    private var viewController: LiveMediaPickerViewController? = null

    /**
     * Observers are tied to viewLifecycleOwner, so they are registered once per created view and
     * removed with it; this is called from onCreateView after the controller exists.
     */
    private fun initObserver() {
        viewModel.showMediaPreview.observe(viewLifecycleOwner) { media ->
            startMediaPreviewFragment(media)
        }

        viewModel.finishMediaPicker.observe(viewLifecycleOwner) {
            finish()
        }

        // The clip goes to the activity-scoped view model, so a screen sharing the activity still
        // receives it after this picker closes.
        viewModel.selectShortClipVideo.observeNonNull(viewLifecycleOwner) { shortClipVideo ->
            ViewModelProvider(requireActivity()).get(ShortClipDetailViewModel::class.java)
                .onSelectShortClipVideo(shortClipVideo)
            finish()
        }

        // Listeners registered for REQUEST_KEY_RETURN_SELECTED_MEDIA read the item under
        // BUNDLE_KEY_RETURN_SELECTED_MEDIA.
        viewModel.returnSelectedMedia.observeNonNull(viewLifecycleOwner) { selectMedia ->
            // 선택된 미디어를 결과로 전달하고 창을 종료합니다.
            setFragmentResult(REQUEST_KEY_RETURN_SELECTED_MEDIA, bundleOf(BUNDLE_KEY_RETURN_SELECTED_MEDIA to selectMedia))
            finish()
        }

        // The recording outcome comes back through recordActivityResult below.
        viewModel.startLiveRecordActivity.observe(viewLifecycleOwner) {
            LiveSdkManager.startLiveRecord(requireActivity(), recordActivityResult)
        }
    }

    private fun startMediaPreviewFragment(mediaViewItem: BaseMediaViewItem) {
        // The preview is added to the back stack, so back navigation removes the preview before
        // the picker itself.
        showChildFragment(
            fragment = LiveMediaPreviewFragment.newInstance(mediaViewItem),
            containerViewId = R.id.fragment_layout,
            tag = "LiveMediaPreviewFragment",
            addToBackStack = true,
            animationType = FragmentAnimationType.SLIDE_RIGHT
        )
    }

    /**
     * Pops every back-stack entry down to and including the one named TAG, which closes the picker
     * together with anything opened on top of it.
     */
    fun finish() {
        requireFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override val statusBarColor get() = ResourceUtils.getColor(R.color.transparent)
    override val isBlackStatusBarText get() = false
    override val isFitSystemWindows get() = false
    /**
     * Back presses are delegated to the controller; when no view exists the controller is null and
     * this returns false.
     */
    override fun onBackPressed() = viewController?.onBackPressed() ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentMediaPickerBinding.inflate(inflater, container, false).apply {
            // The controller needs the view model, so this access also triggers its lazy creation.
            viewController = LiveMediaPickerViewController(
                fragment = this@LiveMediaPickerFragment,
                viewModel = viewModel,
                binding = this
            )
            initObserver()
            binding = this
        }.root
    }

    /**
     * The check runs on every resume, so storage access revoked while the app was in the
     * background closes the picker on return.
     */
    override fun onResume() {
        super.onResume()
        // 저장소 읽기 권한이 거부된 상태라면 창을 종료합니다.
        if (permissionCheckUtils.isReadExternalStoragePermissionDenied(requireContext(), false)) {
            finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewController = null
        binding = null
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is started,
     * as the activity result API requires.
     */
    private val recordActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra, or one of another type, yields null through the safe cast.
                val currentFinishInfo = result.data?.getSerializableExtra("EXTRA_KEY_FINAL_RECORD_VIDEO_INFO") as? LiveRecordFinishInfo

                // 결과가 제대로 넘어오지 않은 경우라면 아무것도 하지 않습니다.
                currentFinishInfo ?: return@registerForActivityResult
                val videoPath = currentFinishInfo.videoPath
                currentFinishInfo.editMode
                // A missing duration becomes 0L.
                val duration = currentFinishInfo.duration ?: 0L

                // With no recorded file path nothing is forwarded and the picker stays open.
                if (currentFinishInfo.videoPath.isEmpty()) {
                    return@registerForActivityResult
                }

                // 녹화된 영상 정보를 ShortClipDetail 에 전달합니다.
                val detailVideoInfo = ShortClipVideoInfo(
                    videoId = null,
                    duration = duration,
                    path = videoPath,
                    thumbnailPath = videoPath,
                    isLocalData = true
                )
                // The recorded file path doubles as the thumbnail path, and the clip is marked
                // local with no video id.
                ViewModelProvider(requireActivity())
                    .get(ShortClipDetailViewModel::class.java)
                    .onSelectShortClipVideo(detailVideoInfo)
                finish()
            } else {
                // Any result other than RESULT_OK, including cancellation, is reported to the view
                // model instead.
                viewModel.onActivityResult()
            }
        }

    companion object {

        /**
         * Back-stack name that finish pops to, inclusive.
         */
        const val TAG = "LiveMediaPickerFragment"

        /**
         * Key pair for the fragment result sent when the view model emits returnSelectedMedia.
         */
        const val REQUEST_KEY_RETURN_SELECTED_MEDIA = "REQUEST_KEY_RETURN_SELECTED_MEDIA"
        const val BUNDLE_KEY_RETURN_SELECTED_MEDIA = "BUNDLE_KEY_RETURN_SELECTED_MEDIA"

        private const val KEY_LOADER_TYPE = "KEY_LOADER_TYPE"
        private const val KEY_NEED_RETURN_SELECTED_MEDIA = "KEY_RETURN_SELECTED_MEDIA"

        /**
         *  - newInstance 를 생성하면서 필요한 argument 들을 전달 받아서 Fragment 를 생성
         * */
        fun newInstance(loaderType: MediaLoaderType = MediaLoaderType.ALL_MEDIA, needReturnSelectedMedia: Boolean = false) = LiveMediaPickerFragment().apply {
            // With the defaults, the picker uses the ALL_MEDIA loader and returns no selection.
            arguments = Bundle().apply {
                putSerializable(KEY_LOADER_TYPE, loaderType)
                putBoolean(KEY_NEED_RETURN_SELECTED_MEDIA, needReturnSelectedMedia)
            }
        }
    }
}
