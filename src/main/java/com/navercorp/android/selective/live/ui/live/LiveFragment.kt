/*
 * Hosts the live broadcast screen: it inflates the layout, builds the view model with a
 * LiveManager bound to the live layout, and wires one main view controller plus five text-editing
 * controllers onto parts of the binding. The view model is scoped to the activity, but it observes
 * this fragment's lifecycle. Battery monitoring starts when the view model emits checkBatteryLevel
 * and stops on finishLive or onDestroy. View-bound objects are dropped in onDestroyView. The live
 * manager, thermal manager, capture provider and live status are torn down in onDestroy.
 */
package com.navercorp.android.selective.live.ui.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.databinding.FragmentLivesBinding
import com.navercorp.android.selective.live.model.ace.LiveAceSite
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveThermalStatusManager
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewController
import com.navercorp.android.selective.live.ui.live.text.color.LiveTextColorViewController
import com.navercorp.android.selective.live.ui.live.text.font.LiveTextFontViewController
import com.navercorp.android.selective.live.ui.live.text.outline.LiveTextOutlineViewController
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewController

class LiveFragment : BaseFragment() {

    companion object {

        /**
         * Argument key under which newInstance stores the start type for the view model factory to
         * read back.
         */
        private const val EXTRA_KEY_LIVE_START_TYPE = "com.navercorp.android.selective.live.EXTRA_KEY_LIVE_START_TYPE"

        /**
         * Battery percentage at or below which the view model is told the battery is low.
         */
        private const val BATTERY_LOW_LIMIT = 20f

        /**
         * The start type travels in the fragment arguments as a Serializable, so it is kept when
         * the system recreates the fragment.
         */
        fun newInstance(startType: LiveStartType = LiveStartType.NONE): LiveFragment {
            val fragment = LiveFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(EXTRA_KEY_LIVE_START_TYPE, startType)
            }
            return fragment
        }

        const val TAG = "LiveFragment"
    }

    /**
     * The factory runs only if the activity has no LiveViewModel yet, and only on the first access
     * to viewModel. That access happens in initViewModel, after the binding is inflated, so
     * layoutLive is available to the LiveManager. A missing or wrongly typed argument falls back
     * to NONE.
     */
    private val viewModel: LiveViewModel by activityViewModels {
        val startType = arguments?.getSerializable(EXTRA_KEY_LIVE_START_TYPE) as? LiveStartType
            ?: LiveStartType.NONE

        LiveViewModelFactory(
            startType = startType,
            liveManager = LiveManager(requireActivity(), binding?.layoutLive)
        )
    }

    /**
     * Initialised with the application context in onCreateView and cleared in onDestroy.
     */
    private val thermalStatusManager = LiveThermalStatusManager()

    /**
     * Non-null only between inflation in onCreateView and releaseView in onDestroyView.
     */
    private var binding: FragmentLivesBinding? = null

    private var viewController: LiveViewController? = null

    private var textTemplateViewController: LiveTextTemplateViewController? = null

    private var textFontViewController: LiveTextFontViewController? = null

    private var textColorViewController: LiveTextColorViewController? = null

    private var textOutlineViewController: LiveTextOutlineViewController? = null

    private var textEditViewController: LiveTextEditViewController? = null

    /**
     * Zero is the colour int for fully transparent.
     */
    override val statusBarColor: Int get() {
        return 0
    }

    override val isBlackStatusBarText: Boolean get() {
        return false
    }

    override val isFitSystemWindows: Boolean get() {
        return false
    }

    /**
     * Lets the main view controller consume back presses. Returns false, so the default handling
     * runs, when no view exists.
     */
    override fun onBackPressed(): Boolean {
        return viewController?.onBackPressed() ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveFragment.onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveFragment.onCreateView")

        LiveLogger.iWithNelo(TAG,"라이브 화면 진입")

        LiveCyneMex.requestView(LiveAceSite.BROADCAST)

        // Must come before initViewModel, whose first viewModel access passes binding?.layoutLive
        // to the LiveManager.
        binding = FragmentLivesBinding.inflate(inflater, container, false)
        initViewModel()
        initViewController()
        initObservers()

        context?.let {
            thermalStatusManager.init(it.applicationContext)
        }

        return binding?.root
    }

    /**
     * Only view-bound references are dropped here. The live session itself ends in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        releaseView()
    }

    /**
     * Live resources are released here, not in onDestroyView, so they span the whole fragment
     * instance rather than one view.
     */
    override fun onDestroy() {
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveFragment.onDestroy")

        // release live manager
        viewModel.liveManager.release()

        // remove viewModel from lifecycle
        lifecycle.removeObserver(viewModel)

        // remove textTemplateViewController from lifecycle
        textTemplateViewController?.let {
            lifecycle.removeObserver(it)
        }

        // Pairs with the thermal manager init in onCreateView.
        thermalStatusManager.clear()

        // The receiver may already be unregistered by finishLive; unregisterBatteryCheckReceiver
        // tolerates that.
        unregisterBatteryCheckReceiver()

        AvCaptureMgrProvider.clear()
        LiveStatusManager.onFinishLive()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Hides any soft keyboard opened by the text-editing controllers when the screen leaves
        // the foreground.
        KeyboardController.hide(binding?.root)

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveFragment.onPause")
    }

    override fun onResume() {
        super.onResume()

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveFragment.onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveFragment.onViewCreated")
    }

    /**
     * Not a Fragment callback; it forwards focus changes to the view model.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        viewModel.onWindowFocusChanged(hasFocus)
    }

    /**
     * Both observers use viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun initObservers() {
        viewModel.run {
            checkBatteryLevel.observeNonNull(viewLifecycleOwner) {
                registerBatteryCheckReceiver()
            }

            finishLive.observeNonNull(viewLifecycleOwner) {
                unregisterBatteryCheckReceiver()
            }
        }
    }

    private fun initViewController() {
        binding?.run {
            viewController = LiveViewController(this@LiveFragment, this)
            // Only this controller is added as a lifecycle observer, on the view lifecycle rather
            // than the fragment lifecycle.
            textTemplateViewController = LiveTextTemplateViewController(
                this@LiveFragment,
                layoutTextEdit.layoutTextTemplate,
                viewModel,
            ).also { viewLifecycleOwner.lifecycle.addObserver(it) }

            textFontViewController = LiveTextFontViewController(
                this@LiveFragment,
                layoutTextEdit.layoutTextFont,
            )

            textColorViewController = LiveTextColorViewController(
                this@LiveFragment,
                layoutTextEdit.layoutTextColor,
            )

            textOutlineViewController = LiveTextOutlineViewController(
                this@LiveFragment,
                layoutTextEdit.layoutTextOutline,
            )

            textEditViewController = LiveTextEditViewController(
                this@LiveFragment,
                layoutTextEdit,
                viewModel,
            )
        }
    }

    private fun initViewModel() {
        // The view model outlives this fragment, so onDestroy must remove it again.
        lifecycle.addObserver(viewModel)
    }

    /**
     * Every broadcast that matches the registered filter only triggers a check. The current level
     * comes from the sticky ACTION_BATTERY_CHANGED intent, which registerReceiver returns when
     * passed a null receiver.
     */
    private val batteryCheckBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val status: Intent? =
                context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // The level is scaled to a percentage. For example, level 15 and scale 100 give 15.0,
            // which is at or below the limit. If both extras are missing, -1 * 100 / -1 gives
            // 100.0. A null sticky intent gives 0, which counts as low.
            val remainPower: Float = status?.let { intent ->
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                level * 100 / scale.toFloat()
            } ?: 0f

            LiveLogger.iWithNelo(TAG, "batteryCheckBroadcastReceiver.onReceive(). remainBattery: $remainPower")

            // The comparison is inclusive, so exactly 20 percent triggers onLowBattery.
            if (remainPower <= BATTERY_LOW_LIMIT) {
                // low battery
                viewModel.onLowBattery()
            }
        }
    }

    private fun registerBatteryCheckReceiver() {
        // The receiver is registered on the activity, not the fragment context. Connectivity,
        // battery-low and battery-okay broadcasts serve only as triggers to re-read the level.
        activity?.registerReceiver(batteryCheckBroadcastReceiver, IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
        })
    }

    /**
     * Only viewController has a release step; the other controllers are just dereferenced.
     */
    private fun releaseView() {
        binding = null
        viewController?.release()
        viewController = null
        textEditViewController = null
        textTemplateViewController = null
        textFontViewController = null
        textColorViewController = null
        textOutlineViewController = null
    }

    private fun unregisterBatteryCheckReceiver() {
        // Unregistering a receiver that is not registered throws. This method can run twice, once
        // on finishLive and once in onDestroy, so the failure is swallowed.
        kotlin.runCatching {
            activity?.unregisterReceiver(batteryCheckBroadcastReceiver)
        }
    }
}
