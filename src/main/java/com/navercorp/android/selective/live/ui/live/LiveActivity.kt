/*
 * Hosts the live screen. onCreate reads the start type from the intent and adds a LiveFragment to
 * fragment_layout, back presses go first to the current BaseFragment, and focus changes are
 * forwarded to liveFragment. When recreated from saved state, the activity finishes at once and
 * restarts live from onDestroy instead of restoring. onDestroy also deletes cached media
 * directories unless the start is an API test, and onTrimMemory logs only while LiveStatusManager
 * reports the live as on air.
 */
package com.navercorp.android.selective.live.ui.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

import com.navercorp.android.selective.common.model.FragmentAnimationType
import com.navercorp.android.selective.common.tools.NotchManager
import com.navercorp.android.selective.common.tools.VideoUtils
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveUsbDeviceAttachedLogger
import com.navercorp.android.selective.live.ui.live.base.BaseLiveActivity
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager

class LiveActivity : BaseLiveActivity() {

    companion object {
        private const val TAG = "LiveActivity"
        const val EXTRA_KEY_LIVE_START_TYPE = "com.navercorp.android.selective.live.EXTRA_KEY_LIVE_START_TYPE"

        /**
         * Launches the activity with startType stored as a serializable extra under
         * EXTRA_KEY_LIVE_START_TYPE, which onCreate reads back; NONE is the default.
         */
        fun start(context: Context, startType: LiveStartType = LiveStartType.NONE) {
            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra(EXTRA_KEY_LIVE_START_TYPE, startType)
            context.startActivity(intent)
        }

        /**
         * Same as start, but goes through the caller's launcher so it receives the result that
         * finish sets.
         */
        fun startForResult(context: Context, activityResultLauncher: ActivityResultLauncher<Intent>, startType: LiveStartType = LiveStartType.NONE) {
            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra(EXTRA_KEY_LIVE_START_TYPE, startType)
            activityResultLauncher.launch(intent)
        }
    }

    /**
     * Assigned only on the fresh-start path of onCreate, not when the activity is recreated from
     * saved state.
     */
    private lateinit var liveFragment: LiveFragment
    /**
     * Set when onCreate finds saved state; onDestroy consumes it to relaunch live.
     */
    private var liveRestartWhenOnDestroy = false
    /**
     * Stays null until onCreate reads the extra; removeMediaDirIfNeed treats null like a non-test
     * start and deletes the directories.
     */
    private var startType: LiveStartType? = null
    private val usbDeviceAttachedLogger = LiveUsbDeviceAttachedLogger()

    private fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.fragment_layout)
    }

    private fun removeMediaDirIfNeed() {
        if (startType?.isApiTest() == true) {
            return
        }

        ImageUtils.removeImageDir(this)
        VideoUtils.removeVideoDir()
    }

    /**
     * Uses add rather than replace, so earlier fragments stay underneath, and makes newFragment
     * the primary navigation fragment; tag names both the fragment and, when addToBackStack is
     * true, its back stack entry.
     */
    fun addNewFragment(
        newFragment: Fragment,
        addToBackStack: Boolean = false,
        animationType: FragmentAnimationType = FragmentAnimationType.NOTHING,
        tag: String
    ) {
        val transaction = supportFragmentManager.beginTransaction()
            .setPrimaryNavigationFragment(newFragment)

        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }

        when (animationType) {
            FragmentAnimationType.SLIDE_BOTTOM -> {
                val slideUp = R.anim.slide_in_bottom
                val slideDown = R.anim.slide_out_bottom

                // Enter slides up from the bottom, exit and pop-exit slide down, and pop-enter has
                // no animation.
                transaction.setCustomAnimations(
                    slideUp,
                    slideDown,
                    0,
                    slideDown,
                )
            }

            FragmentAnimationType.SLIDE_RIGHT -> {
                val slideIn = R.anim.slide_in_right
                val slideOut = R.anim.slide_out_right

                // Only enter and pop-exit are animated, so the fragment slides in from the right
                // and back out to the right when popped.
                transaction.setCustomAnimations(
                    slideIn,
                    0,
                    0,
                    slideOut
                )
            }

            else -> {}
        }

        transaction
            .add(R.id.fragment_layout, newFragment, tag)
            .commit()
    }

    override fun finish() {
        // Every close, including the restored-state finish in onCreate, returns RESULT_OK with the
        // launching intent to a startForResult caller.
        setResult(RESULT_OK, intent)
        super.finish()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val currentFragment = getCurrentFragment()
        val baseFragment = currentFragment as? BaseFragment
        // A BaseFragment returning true has consumed the back press; anything else, including a
        // non-BaseFragment or an empty container, falls through to the default handling.
        if (baseFragment?.onBackPressed() == true) {
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveNeloHelper.setCrashCallBack()

        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveActivity.onCreate")
        setContentView(R.layout.activity_live)

        // 상태가 복원된 경우 액티비티를 종료하고 onDestroy에서 라이브를 다시 시작한다.
        if (savedInstanceState != null) {
            LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveActivity savedInstanceState가 not null이라 라이브 재시작")
            // finish is called before the flag is set, but the activity is not destroyed until
            // onCreate returns, so onDestroy still sees the flag.
            this.finish()
            liveRestartWhenOnDestroy = true
            return
        }

        NotchManager.init(window.decorView)
        usbDeviceAttachedLogger.sendLog(this)

        // A missing or non-LiveStartType extra yields null here, and the fragment then gets NONE.
        startType = intent.getSerializableExtra(EXTRA_KEY_LIVE_START_TYPE) as? LiveStartType
        liveFragment = LiveFragment.newInstance(startType ?: LiveStartType.NONE)
        addNewFragment(
            liveFragment,
            tag = "LiveFragment"
        )
    }

    override fun onDestroy() {
        LiveNeloHelper.clearCrashCallback()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveActivity.onDestroy")

        removeMediaDirIfNeed()

        if (liveRestartWhenOnDestroy) {
            liveRestartWhenOnDestroy = false

            LiveLogger.iWithNelo(TAG, "[Live/ClassLifecycle] startLiveWithoutPermissionCheck 호출")
            LiveToastUtils.show(R.string.live_wait_for_restart, Toast.LENGTH_SHORT)
            // The relaunch goes through LiveSdkManager without a permission check, after a short
            // toast tells the user to wait.
            LiveSdkManager.startLiveWithoutPermissionCheck(this)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveActivity.onPause")
    }

    override fun onResume() {
        super.onResume()
        LiveLogger.dWithNelo(TAG, "[Live/ClassLifecycle] LiveActivity.onResume")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        if (!LiveStatusManager.isLiveOnAir()) {
            return
        }

        // Maps the trim level to its constant name for the log; unlisted values log as NONE.
        val levelString = when (level) {
            TRIM_MEMORY_RUNNING_MODERATE -> {
                "TRIM_MEMORY_RUNNING_MODERATE"
            }

            TRIM_MEMORY_RUNNING_LOW -> {
                "TRIM_MEMORY_RUNNING_LOW"
            }

            TRIM_MEMORY_RUNNING_CRITICAL -> {
                "TRIM_MEMORY_RUNNING_CRITICAL"
            }

            TRIM_MEMORY_UI_HIDDEN -> {
                "TRIM_MEMORY_UI_HIDDEN"
            }

            TRIM_MEMORY_MODERATE -> {
                "TRIM_MEMORY_MODERATE"
            }

            TRIM_MEMORY_COMPLETE -> {
                "TRIM_MEMORY_COMPLETE"
            }

            TRIM_MEMORY_BACKGROUND -> {
                "TRIM_MEMORY_BACKGROUND"
            }

            else -> {
                "NONE"
            }
        }

        LiveLogger.iWithNelo(TAG, "LiveActivity.onTrimMemory() level = $levelString")
        LiveSdkManager.loggingMemoryInfo()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        liveFragment.onWindowFocusChanged(hasFocus)
        super.onWindowFocusChanged(hasFocus)
    }
}
