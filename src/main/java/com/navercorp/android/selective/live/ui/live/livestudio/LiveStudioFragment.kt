/*
 * Hosts a studio screen inside either a live activity or a record activity, chosen by the launch
 * mode stored in the fragment arguments. That mode picks both the shared activity-scoped view
 * model and the activity type used to push the media picker. onCreateView builds a view controller
 * around the binding and the shared view model, and registers the fragment-scoped studio view
 * model as a lifecycle observer; onDestroyView undoes both. When the studio view model asks for
 * the picker, storage-read permission is checked first, and the picker is added only if it is
 * granted.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.model.FragmentAnimationType
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentLiveStudioBinding
import com.navercorp.android.selective.live.model.live.LiveStudioLaunchMode
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveCommonViewModel
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerFragment
import com.navercorp.android.selective.live.ui.live.record.LiveRecordActivity
import com.navercorp.android.selective.live.ui.live.record.LiveRecordViewModel
import kotlinx.coroutines.flow.first
import java.io.Serializable

class LiveStudioFragment : BaseFragment() {
    private var binding: FragmentLiveStudioBinding? = null
    private var viewController: LiveStudioViewController? = null

    private val studioViewModel: LiveStudioViewModel by viewModels()

    // The shared view model lives in the hosting activity, which differs by launch mode
    private val viewModel: LiveCommonViewModel by lazy {
        // If there are no arguments, this comparison is false and the record view model is used.
        return@lazy if (arguments?.getSerializable(EXTRA_KEY_LIVE_MODE) == LiveStudioLaunchMode.LIVE) {
            ViewModelProvider(requireActivity())[LiveViewModel::class.java]
        } else {
            ViewModelProvider(requireActivity())[LiveRecordViewModel::class.java]
        }
    }

    internal val launchMode: Serializable by lazy {
        // A missing argument falls back to LIVE here.
        arguments?.getSerializable(EXTRA_KEY_LIVE_MODE) ?: LiveStudioLaunchMode.LIVE
    }

    override val isFitSystemWindows: Boolean get() = false

    override val statusBarColor: Int get() = Color.TRANSPARENT

    override val isBlackStatusBarText: Boolean get() = false

    /**
     * If the studio view model does not consume back, the shared pager returns to MAIN; true is
     * returned either way, so the event is reported as handled.
     */
    override fun onBackPressed(): Boolean {
        if (studioViewModel.onBackPressed().not()) {
            viewModel.setViewPagerIndex(LiveViewPagerIndex.MAIN)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveStudioFragment.onCreate")
    }

    override fun onDestroy() {
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveStudioFragment.onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the addObserver in onCreateView; clearing binding and controller drops
        // references to the destroyed view hierarchy.
        lifecycle.removeObserver(studioViewModel)
        binding = null
        viewController = null
    }

    override fun onPause() {
        super.onPause()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveStudioFragment.onPause")
    }

    override fun onResume() {
        super.onResume()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveStudioFragment.onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveStudioFragment.onViewCreated")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveStudioFragment.onCreateView")
        // The controller is created inside also so it gets the freshly inflated binding and the
        // mode-specific shared view model.
        binding = FragmentLiveStudioBinding.inflate(inflater, container, false).also {
            viewController = LiveStudioViewController(this, it, viewModel)
        }
        lifecycle.addObserver(studioViewModel)
        initObservers()
        return binding?.root
    }

    private fun initObservers() {
        // Bound to the view lifecycle, so the observer stops when the view is destroyed; each
        // emission starts a permission check.
        studioViewModel.showMediaPickerFragment.observe(viewLifecycleOwner) {
            startMediaPickerFragment()
        }
    }

    private fun startMediaPickerFragment() {
        activity?.let {
            // The receiver here is the activity, captured as fragmentActivity for use in the
            // coroutine and the permission call.
            it.executeIfValid { val fragmentActivity = this
                // Runs in the activity's lifecycle scope rather than the fragment's view scope.
                fragmentActivity.lifecycleScope.safeLaunch(TAG) {
                    // The denial message shown depends on the launch mode: the live text for LIVE,
                    // the short-clip registration text otherwise.
                    val permissionDeniedMessage = if (launchMode == LiveStudioLaunchMode.LIVE) {
                        R.string.permission_denied_message_live
                    } else {
                        R.string.permission_denied_message_register_shortclip_video
                    }
                    // first() suspends until the permission flow emits and uses only that first
                    // result.
                    val hasStorageReadGranted = permissionCheckUtils.checkPermission(
                        fragmentActivity,
                        permissionCheckUtils.readExternalStoragePermission,
                        permissionDeniedMessage
                    ).first()
                    // When permission is denied, nothing further happens here.
                    if (hasStorageReadGranted) {
                        navigateToPickerFragment()
                    }
                }
            }
        }
    }

    internal fun navigateToPickerFragment() {
        // The cast follows the launch mode, so a LIVE fragment must sit in a LiveActivity and any
        // other mode in a LiveRecordActivity, or the cast throws. Both branches add a new picker
        // with a slide-bottom animation and a back-stack entry, so back removes it.
        if (launchMode == LiveStudioLaunchMode.LIVE) {
            (requireActivity() as LiveActivity).addNewFragment(
                newFragment = LiveMediaPickerFragment.newInstance(),
                addToBackStack = true,
                animationType = FragmentAnimationType.SLIDE_BOTTOM,
                tag = "LiveMediaPickerFragment",
            )
        } else {
            (requireActivity() as LiveRecordActivity).addNewFragment(
                newFragment = LiveMediaPickerFragment.newInstance(),
                addToBackStack = true,
                animationType = FragmentAnimationType.SLIDE_BOTTOM,
                tag = "LiveMediaPickerFragment",
            )
        }
    }

    companion object {
        private const val TAG = "LiveStudioFragment"
        /**
         * Shared by newInstance and both lazy reads of the mode.
         */
        const val EXTRA_KEY_LIVE_MODE = "EXTRA_KEY_LIVE_MODE"

        /**
         * With no argument the fragment starts in LIVE mode.
         */
        fun newInstance(mode: LiveStudioLaunchMode = LiveStudioLaunchMode.LIVE): LiveStudioFragment {
            return LiveStudioFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_KEY_LIVE_MODE, mode)
                }
            }
        }
    }
}
