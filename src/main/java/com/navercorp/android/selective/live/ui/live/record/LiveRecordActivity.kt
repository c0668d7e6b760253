/*
 * Hosts the live recording screen, placing one LiveRecordFragment in the fragment_layout container
 * on a fresh start and clearing the video directory both on create and on destroy. When the system
 * recreates it with saved state, onCreate finishes at once and sets a flag so that onDestroy
 * starts a new recording through LiveSdkManager instead of restoring the old one. Back presses and
 * window focus changes go to the hosted fragment first, and finish picks the result code from
 * whether the intent carries extras.
 */
package com.navercorp.android.selective.live.ui.live.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.common.model.FragmentAnimationType
import com.navercorp.android.selective.common.tools.NotchManager
import com.navercorp.android.selective.common.tools.VideoUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveUsbDeviceAttachedLogger
import com.navercorp.android.selective.live.ui.live.base.BaseLiveActivity

/**
 * 라이브 녹화 Activity
 */
class LiveRecordActivity : BaseLiveActivity() {

    companion object {
        private const val TAG = "LiveRecordActivity"

        fun startRecord(context: Context) {
            context.startActivity(Intent(context, LiveRecordActivity::class.java))
        }

        /**
         * The outcome reaches the launcher's callback with the code chosen in finish.
         */
        fun startRecordForResult(
            context: Context,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, LiveRecordActivity::class.java)
            activityResultLauncher.launch(intent)
        }
    }

    private val usbDeviceAttachedLogger = LiveUsbDeviceAttachedLogger()

    /**
     * Looked up on every access, so it gives whatever fragment is in the container at that moment,
     * or null when it is empty.
     */
    private val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_layout)

    /**
     * Set only on the recreation path of onCreate and read in onDestroy.
     */
    private var restartWhenOnDestroy: Boolean = false
    /**
     * Assigned only when onCreate runs without saved state; under Kotlin lateinit rules, reading
     * it before that throws.
     */
    private lateinit var recordFragment: LiveRecordFragment

    fun addNewFragment(
        newFragment: Fragment,
        addToBackStack: Boolean = false,
        animationType: FragmentAnimationType = FragmentAnimationType.NOTHING,
        tag: String
    ) {
        // Uses add rather than replace, so fragments already in the container stay underneath the
        // new one.
        supportFragmentManager.beginTransaction().apply {
            show(newFragment)
            if (addToBackStack) this.addToBackStack(tag)

            // setCustomAnimations affects only the operations recorded after it, so the add below
            // is animated and the show above is not.
            when (animationType) {
                FragmentAnimationType.SLIDE_BOTTOM -> setCustomAnimations(
                    R.anim.slide_in_bottom, R.anim.slide_out_bottom,
                    0, R.anim.slide_out_bottom
                )
                FragmentAnimationType.SLIDE_RIGHT -> setCustomAnimations(
                    R.anim.slide_in_right, 0,
                    0, R.anim.slide_out_right
                )
                else -> {
                    // do nothing.
                }
            }
            // Unlike commit, this does not throw after state is saved, but the transaction may
            // then be lost on restore.
            add(R.id.fragment_layout, newFragment, tag).commitAllowingStateLoss()
        }
    }

    override fun finish() {
        // For example, a launch with a plain Intent and no extras returns RESULT_CANCELED; the
        // intent goes back as the result data either way.
        if (intent.extras == null) {
            this.setResult(RESULT_CANCELED, intent)
        } else {
            this.setResult(RESULT_OK, intent)
        }
        super.finish()
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // A fragment returning true has consumed the press; false falls through to the default
        // handling.
        if (fragment is BaseFragment) {
            val handled = fragment.onBackPressed()
            if (!handled) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordActivity.onCreate")

        // A non-null bundle means the system is recreating the activity, so it is torn down and
        // restarted fresh.
        if (savedInstanceState != null) {
            restartWhenOnDestroy = true
            LiveLogger.dWithNelo(TAG, "LiveRecordActivity savedInstanceState가 not null이라 재시작")
            // Returning here skips the fragment setup, so recordFragment stays unassigned on this
            // path.
            finish()
            return
        }

        NotchManager.init(window.decorView)
        usbDeviceAttachedLogger.sendLog(this)

        recordFragment = LiveRecordFragment.newInstance()
        addNewFragment(newFragment = recordFragment, tag = "LiveFragment")

        VideoUtils.removeVideoDir()
    }

    override fun onDestroy() {
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordActivity.onDestroy")

        VideoUtils.removeVideoDir()

        // Runs the restart only after this instance's own cleanup above.
        if (restartWhenOnDestroy) {
            LiveSdkManager.startLiveRecord(this, null)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordActivity.onPause")
    }

    override fun onResume() {
        super.onResume()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveRecordActivity.onResume")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        recordFragment.onWindowFocusChanged(hasFocus)
        super.onWindowFocusChanged(hasFocus)
    }
}
