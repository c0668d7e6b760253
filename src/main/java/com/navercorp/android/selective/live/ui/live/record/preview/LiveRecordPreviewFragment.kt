/*
 * Hosts the preview of a recorded video and ends the host activity once the user decides what to
 * do with it. The video path arrives through the fragment arguments and is handed to a view
 * controller together with the inflated binding. The view model's finish event flows back into
 * finish, which may attach the result to the activity intent before finishing. A back press
 * finishes the activity without attaching anything.
 */
package com.navercorp.android.selective.live.ui.live.record.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.navercorp.android.selective.common.tools.VideoUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentLiveRecordPreviewBinding
import com.navercorp.android.selective.live.model.live.record.LiveRecordFinishInfo
import com.navercorp.android.selective.live.tools.LiveLogger

class LiveRecordPreviewFragment : BaseFragment() {

    private val previewViewModel by viewModels<LiveRecordPreviewViewModel>()

    private var binding: FragmentLiveRecordPreviewBinding? = null

    private var viewController: LiveRecordPreviewViewController? = null

    /**
     * Enabled from creation, but registered only between onResume and onPause, so a back press
     * while resumed finishes the activity without writing any result extra to its intent.
     */
    private val onBackPressedCallBack: OnBackPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveLogger.dWithNelo(TAG,"[Live/ClassLifecycle] $TAG.onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LiveLogger.dWithNelo(TAG,"[Live/ClassLifecycle] $TAG.onCreateView")
        val binding = FragmentLiveRecordPreviewBinding.inflate(inflater, container, false)
        // A missing arguments bundle or a missing key both yield an empty path instead of null, so
        // the controller always receives a String.
        val recordVideoFilePath = arguments?.getString(EXTRA_KEY_RECORD_PREVIEW_VIDEO_PATH) ?: ""
        viewController = LiveRecordPreviewViewController(this, binding, recordVideoFilePath)
        // Tied to the view lifecycle, so the observer is dropped in onDestroyView and a recreated
        // view registers a fresh one instead of stacking observers on the same event.
        previewViewModel.finishPreview.observe(viewLifecycleOwner) {
            finish(it)
        }
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] $TAG.onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] $TAG.onResume")
        // Added on every resume and removed in onPause, so the same callback object is never
        // registered twice at once.
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallBack)
        // Runs on every resume, after the back callback is registered, including when the user
        // returns to this screen.
        VideoUtils.removeVideoDir()
    }

    override fun onPause() {
        super.onPause()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] $TAG.onPause")
        onBackPressedCallBack.remove()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] $TAG.onDestroyView")
        // The controller releases its views first. Both references are then cleared so neither
        // outlives the view, and onCreateView builds new ones.
        viewController?.releaseViews()
        viewController = null
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] $TAG.onDestroy")
    }

    override val statusBarColor: Int get() {
        return ResourceUtils.getColor(R.color.transparent)
    }

    override val isBlackStatusBarText: Boolean get() {
        return false
    }

    /**
     * An info that reports itself empty is not stored, so the launching side finds no
     * EXTRA_KEY_FINAL_RECORD_VIDEO_INFO extra, just as after a back press. The activity finishes
     * in either case.
     */
    fun finish(liveFinishResult: LiveRecordFinishInfo) {
        if (liveFinishResult.isNotEmpty()) {
            requireActivity().intent.putExtra(
                EXTRA_KEY_FINAL_RECORD_VIDEO_INFO,
                liveFinishResult
            )
        }
        activity?.finish()
    }

    companion object {

        /**
         * Stores the path under the private argument key that onCreateView reads back.
         */
        fun newInstance(videoPath: String): LiveRecordPreviewFragment {
            return LiveRecordPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_KEY_RECORD_PREVIEW_VIDEO_PATH, videoPath)
                }
            }
        }

        const val TAG = "LiveRecordPreviewFragment"

        private const val EXTRA_KEY_RECORD_PREVIEW_VIDEO_PATH = "EXTRA_KEY_RECORD_PREVIEW_VIDEO_PATH"

        /**
         * Public so the code reading the finished activity's intent can fetch the result by this
         * key.
         */
        const val EXTRA_KEY_FINAL_RECORD_VIDEO_INFO = "EXTRA_KEY_FINAL_RECORD_VIDEO_INFO"
    }
}
