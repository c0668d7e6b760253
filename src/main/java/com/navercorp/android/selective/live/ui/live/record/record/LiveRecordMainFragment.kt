/*
 * Hosts the live recording screen: onCreateView inflates the layout, builds the view controllers
 * for the main screen, settings, filter/effect panel, color filter, effect and camera adjustment,
 * registers the effect view model on the fragment lifecycle and watches for the end of recording.
 * Both view models are activity-scoped, so this fragment and its controllers share their state
 * with the host activity. The binding and the controllers exist only between onCreateView and
 * onDestroyView, when releaseView drops them, and onDestroy detaches the view models from the
 * lifecycle. A finishRecord event or a call to finish() closes the whole activity, not just this
 * fragment.
 */
package com.navercorp.android.selective.live.ui.live.record.record

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.databinding.FragmentLiveRecordBinding
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.cameraadust.LiveCameraAdjustViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.filter.LiveColorFilterViewController
import com.navercorp.android.selective.live.ui.live.record.LiveRecordViewModel
import com.navercorp.android.selective.live.ui.live.record.setting.LiveRecordSettingViewController

/**
 * 라이브 녹화화면
 */
class LiveRecordMainFragment : BaseFragment() {

    /**
     * Stored at the end of onCreateView and cleared in releaseView, so it is null whenever no view
     * exists.
     */
    private var binding: FragmentLiveRecordBinding? = null

    /**
     * 라이브 화면에서의 필터/효과 제어
     */
    private val effectViewModel: LiveEffectViewModel by activityViewModels()
    /**
     * Activity-scoped, and its liveManager is handed to the effect, color filter and camera adjust
     * controllers, so all three act on the same instance.
     */
    private val recordViewModel: LiveRecordViewModel by activityViewModels()

    /**
     * Each controller is created anew for every view in initViewController and set to null in
     * releaseView, so none outlives the view it was built on.
     */
    private var mainViewController: LiveRecordMainViewController? = null
    private var settingViewController: LiveRecordSettingViewController? = null
    private var colorFilterViewController: LiveColorFilterViewController? = null
    private var filterEffectViewController: LiveFilterEffectViewController? = null
    private var effectViewController: LiveEffectViewController? = null // effect controller
    private var cameraAdjustViewController: LiveCameraAdjustViewController? = null

    /**
     * These three overrides set the status bar for BaseFragment: no dark status bar text, a
     * transparent bar and no fitting to system windows.
     */
    override val isBlackStatusBarText: Boolean get() {
        return false
    }

    override val statusBarColor: Int get() {
        return Color.TRANSPARENT
    }

    override val isFitSystemWindows: Boolean get() {
        return false
    }

    /*
        View Model 관련
     */
    private fun initViewModel() {
        lifecycle.addObserver(effectViewModel)
    }

    /**
     * Works on the freshly inflated binding before it is stored in the field, so each controller
     * is wired directly to its own sub-layout. The filter/effect controller gets the activity as
     * its view model store owner, so any view model it resolves from that owner is
     * activity-scoped.
     */
    private fun initViewController(binding: FragmentLiveRecordBinding) {
        // 필터/효과 Controller
        filterEffectViewController = LiveFilterEffectViewController(
            viewModelStoreOwner = requireActivity(),
            fragment = this,
            ivFilterEffect = binding.ivFilterEffect,
            viewModel = recordViewModel,
            binding = binding.layoutLiveFilterEffect,
        )

        effectViewController = LiveEffectViewController(
            fragment = this,
            binding = binding.layoutLiveFilterEffect.layoutLiveEffect,
            liveManager = recordViewModel.liveManager
        )

        // 메인 Controller
        mainViewController = LiveRecordMainViewController(
            fragment = this,
            binding = binding,
        )

        // 셋팅 Controller
        settingViewController = LiveRecordSettingViewController(
            fragment = this,
            ivSetting = binding.ivSetting,
            binding = binding.layoutLiveSetting
        )

        // Color Filter Controller
        colorFilterViewController = LiveColorFilterViewController(
            fragment = this,
            binding = binding.layoutLiveFilterEffect.layoutLiveColorFilter,
            liveManager = recordViewModel.liveManager,
        )

        // Camera Adjust Controller
        cameraAdjustViewController = LiveCameraAdjustViewController(
            fragment = this,
            binding = binding.layoutLiveFilterEffect.layoutLiveCameraAdjust,
            liveManager = recordViewModel.liveManager,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordMainFragment.onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordMainFragment.onCreateView")
        // Controllers and observers are set up before the root view is returned, so they are ready
        // before onViewCreated runs.
        return FragmentLiveRecordBinding.inflate(inflater, container, false).also { binding ->
            initViewController(binding)
            initViewModel()
            initObservers()
            this.binding = binding
        }.root
    }

    private fun initObservers() {
        // Bound to the view lifecycle, so this observer stops at onDestroyView and a new one is
        // added each time the view is recreated.
        recordViewModel.finishRecord.observe(viewLifecycleOwner) {
            finish() // 라이브화면 종료
        }
    }

    fun finish() {
        LiveLogger.iWithNelo(TAG, "[Record] 라이브 촬영 화면 종료")
        // Does nothing when the fragment is not attached to an activity.
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordMainFragment.onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordMainFragment.onResume")
    }

    override fun onPause() {
        super.onPause()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordMainFragment.onPause")
    }

    /**
     * Always returns true, reporting the back press as handled here; what happens next is decided
     * by recordViewModel.
     */
    override fun onBackPressed(): Boolean {
        recordViewModel.onBackPressed()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordMainFragment.onDestroyView")
        releaseView()
    }

    override fun onDestroy() {
        // The try keeps an exception thrown while removing observers from skipping
        // super.onDestroy, which runs last either way.
        try {
            LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordMainFragment.onDestroy")
            lifecycle.removeObserver(effectViewModel)
            lifecycle.removeObserver(recordViewModel)
        } catch (e: Exception) {
            LiveLogger.eWithNelo(TAG, "LiveRecordMainFragment.onDestory()에서 에러 발생 " + e.message, e)
        }
        super.onDestroy()
    }

    private fun releaseView() {
        this.binding = null

        this.mainViewController = null
        this.settingViewController = null
        this.colorFilterViewController = null
        this.filterEffectViewController = null
        this.effectViewController = null
        this.cameraAdjustViewController = null
    }

    companion object {
        private const val TAG = "LiveRecordMainFragment"

        /**
         * Takes no arguments; the fragment gets its state from the activity-scoped view models
         * instead.
         */
        fun newInstance(): LiveRecordMainFragment {
            return LiveRecordMainFragment()
        }
    }
}
