/*
 * Hosts the live-commerce viewer as one activity whose container R.id.o8 holds a
 * ShoppingLiveViewerPagerFragment, which exposes the current ShoppingLiveViewerFragment. The start
 * helpers launch the activity or reorder it to the front, passing a request info under the
 * "liveViewerRequestInfo" extra. onCreate reads that extra and finishes when the SDK is not
 * initialized or no request exists; otherwise it installs the pager. Later intents go through
 * onNewIntent, which either closes an open modal web view for the same request or switches to a
 * new pager through changeLive. Lifecycle, key, focus and activity-result events go to the SDK
 * config managers or the pager, and onDestroy reports the viewer finishing before teardown.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.findFragmentById
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableExtraCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.replaceFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addFragment
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.isDarkMode
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment

/**
 * Top level activity container hosting the logic for changeLive and cleanup.
 * [ShoppingLiveViewerPagerFragment] holds the current [ShoppingLiveViewerFragment].
 */
class ShoppingLiveViewerRootActivity : AppCompatActivity(), IShoppingLiveViewerRoot {
    /**
     * Computes hashCode once and reuses it as the instance tag in every log message.
     */
    private val hashCodeLazy by lazy { hashCode() }
    private fun getHashCodeValue(): Int {
        return hashCodeLazy
    }
    companion object {
        private val TAG = ShoppingLiveViewerRootActivity::class.java.simpleName
        private val activityClass = ShoppingLiveViewerRootActivity::class.java
        /**
         * Both start variants use REORDER_TO_FRONT, so an existing instance is brought forward and
         * receives the intent in onNewIntent instead of a second instance being created;
         * NO_ANIMATION pairs with the zero transition set in onPause.
         */
        fun start(context: Context) {
            val intent = Intent(context, activityClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            context.startActivity(intent)
        }

        /**
         * The extra key must match the one read in onCreate and onNewIntent.
         */
        fun startWithInfo(context: Context, viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
            val intent = Intent(context, activityClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                putExtra("liveViewerRequestInfo", viewerRequestInfo)
            }
            context.startActivity(intent)
        }
    }

    private fun findPagerFragment(): ShoppingLiveViewerPagerFragment? {
        return findFragmentById(R.id.o8) as? ShoppingLiveViewerPagerFragment
    }

    /**
     * Returns true after calling finish() so the caller can stop onCreate early; both checks run
     * before setContentView, so a finished instance never inflates its layout.
     */
    private fun finishIfNeeded(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): Boolean {
        if (!ShoppingLiveViewerSdkManager.isInitialized()) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > finishIfNeed > isInitialized not > hashCode:${getHashCodeValue()}")
            finish()
            return true
        }
        if (viewerRequestInfo == null) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > finishIfNeed > viewerRequestInfo == null > hashCode:${getHashCodeValue()}")
            finish()
            return true
        }
        return false
    }

    private fun findCurrentFragment(): ShoppingLiveViewerFragment? {
        return findPagerFragment()?.currentFragment
    }

    /**
     * With SDK dark mode on, an explicit app-wide MODE_NIGHT_YES or NO is kept, and UNSPECIFIED or
     * FOLLOW_SYSTEM becomes YES or NO from isDarkMode; with it off, the viewer is always light.
     * For example, dark mode on, default FOLLOW_SYSTEM and a dark system gives MODE_NIGHT_YES,
     * applied only to this activity through localNightMode.
     */
    private fun applyNightMode() {
        var nightMode = AppCompatDelegate.getDefaultNightMode()
        val followsSystem = (nightMode == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
                || nightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val useNightModeConfig = ShoppingLiveViewerSdkUiConfigsManager.useDarkMode
        if (useNightModeConfig) {
            if (followsSystem) {
                // Use system theme...
                nightMode = if (isDarkMode(this)) {
                    AppCompatDelegate.MODE_NIGHT_YES
                } else {
                    AppCompatDelegate.MODE_NIGHT_NO
                }
            }
        } else {
            // App is light.
            nightMode = AppCompatDelegate.MODE_NIGHT_NO
        }
        delegate.localNightMode = nightMode
    }

    /**
     * The steps are ordered so the SDK is told about the change and holds the new request's extra
     * data before the new pager is created and added to the container.
     */
    override fun changeLive(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        if (!isValidForChangeLive(viewerRequestInfo)) {
            return
        }
        // When no current fragment is found, the previous side of the broadcast falls back to
        // viewer id 0L and the LIVE viewer type.
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > changeLive() > hashCode:${getHashCodeValue()} > viewerRequestInfo.url=${viewerRequestInfo.url}",
        )
        // 1. broadcast changed
        ShoppingLiveViewerSdkConfigsManager.onLiveSolutionBroadcastChanged(
            this.findCurrentFragment()?.requestInfo?.viewerId ?: 0L,
            this.findCurrentFragment()?.requestInfo?.viewerType?.viewerType ?: ShoppingLiveViewerType.LIVE.viewerType,
            viewerRequestInfo.viewerId,
            viewerRequestInfo.viewerType.viewerType,
        )
        // 2. re-init extra data
        ShoppingLiveViewerSdkManager.initExtra(viewerRequestInfo, this)
        // 3. create new fragment
        val fragment = ShoppingLiveViewerPagerFragment.newInstance(
            viewerRequestInfo,
        )
        // 4. replace fragment
        supportFragmentManager.addFragment(
            fragment = fragment,
            containerViewId = R.id.o8,
            enterAnimation = viewerRequestInfo.enterAnimation,
            exitAnimation = viewerRequestInfo.exitAnimation,
            popEnterAnimation = viewerRequestInfo.popEnterAnimation,
            popExitAnimation = viewerRequestInfo.popExitAnimation,
            enableAnim = viewerRequestInfo.enableAnim,
            addToBackStack = false,
        )
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Night mode is set right after super.onCreate and before setContentView, so the layout
        // inflates with the chosen mode.
        applyNightMode()

        // The extra is tried first; when it is absent or the intent is null, the macro benchmark
        // helper tries to build the request from the intent instead.
        val viewerRequestInfo = intent?.let { it.getParcelableExtraCompat(
            "liveViewerRequestInfo",
            ShoppingLiveViewerRequestInfo::class.java
        ) } ?: ShoppingLiveViewerMacroBenchmarkHelper.parseRequestInfo(intent, application)

        if (finishIfNeeded(viewerRequestInfo)) {
            return
        }
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onCreate() > ${viewerRequestInfo?.url} > hashCode:${getHashCodeValue()}",
        )
        setContentView(R.layout.D)

        create(this)

        // 필수 인자값 예외처리
        if (viewerRequestInfo == null) {
            // finishIfNeeded has already finished on null, but the compiler cannot infer that, so
            // this check narrows viewerRequestInfo to non-null for newInstance.
            return
        }

        replaceFragment(
            fragment = ShoppingLiveViewerPagerFragment.newInstance(
                viewerRequestInfo,
            ),
            containerViewId = R.id.o8,
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val newViewerRequestInfo = intent?.getParcelableExtraCompat(
            "liveViewerRequestInfo",
            ShoppingLiveViewerRequestInfo::class.java
        )

        // if pagerFragment and currentFragment not ready, do nothing
        val currentFragment = supportFragmentManager.findFragmentByTag(ShoppingLiveViewerPagerFragment.newTag())
            .let { it as? ShoppingLiveViewerPagerFragment }
            ?.currentFragment ?: return
        val currentViewerRequestInfo = currentFragment.requestInfo
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onNewIntent() > hashCode:${getHashCodeValue()} > new=${newViewerRequestInfo?.url} > current:${currentViewerRequestInfo?.url}",
        )
        // A request equal by equalsValue only closes a showing modal web view and leaves the live
        // in place; a different request goes to changeLive, and an intent without the extra is
        // ignored.
        if (newViewerRequestInfo != null && newViewerRequestInfo.equalsValue(
                currentViewerRequestInfo
            )
        ) {
            // close only if the new request is the same as current
            if (ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing()) {
                ShoppingLiveViewerSdkConfigsManager.closeModalWebView()
            }
        } else {
            if (newViewerRequestInfo == null) {
                return
            }
            changeLive(newViewerRequestInfo)
        }
    }

    /**
     * Lets the current viewer fragment react when the user is leaving the activity, for example by
     * pressing home.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        Logger.debugLog(TAG, "$TAG > onUserLeaveHint() > hashCode:${getHashCodeValue()}")
        findCurrentFragment()?.handleUserLeaveHint()
    }

    override fun onBackPressed() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onBackPressed() > hashCode:${getHashCodeValue()}")

        // The pager gets the first chance to consume back; only when it does not report the press
        // as handled does the default back behavior run.
        if ((supportFragmentManager.findFragmentById(R.id.o8) as? ShoppingLiveViewerPagerFragment)?.isBackPressHandled() == true) {
            return
        }

        super.onBackPressed()
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle after super has written into it drops the saved fragment and view
        // state, so a recreated activity builds a fresh pager in onCreate instead of restoring the
        // old one.
        outState.clear()
    }

    override fun onRestart() {
        super.onRestart()
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onRestart() > hashCode:${getHashCodeValue()}")
    }

    protected override fun onStart() {
        super.onStart()
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onStart() > hashCode:${getHashCodeValue()}")
        // Paired with onLiveViewerStop in onStop, so the config manager sees each visible period
        // of this instance.
        ShoppingLiveViewerSdkConfigsManager.onLiveViewerStart(this)
    }

    protected override fun onResume() {
        super.onResume()
        Logger.debugLog(TAG, "$TAG > onResume() > hashCode:${getHashCodeValue()} ")
    }

    protected override fun onPause() {
        super.onPause()
        Logger.debugLog(TAG, "$TAG > onPause() > hashCode:${getHashCodeValue()}")
        // Zero transitions on pause suppress the exit animation, matching the NO_ANIMATION flag
        // used when starting.
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onPictureInPictureModeChanged > hashCode:${getHashCodeValue()} > isInPictureInPictureMode: $isInPictureInPictureMode")
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    protected override fun onStop() {
        super.onStop()
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onStop() > hashCode:${getHashCodeValue()}")
        ShoppingLiveViewerSdkConfigsManager.onLiveViewerStop(this)
    }

    protected override fun onDestroy() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onDestroy() > hashCode:${getHashCodeValue()}")
        // The ids are read before destroy() and super.onDestroy run; each of the three values is
        // null when no current fragment is found.
        ShoppingLiveViewerSdkConfigsManager.onLiveSolutionViewerFinished(
            findCurrentFragment()?.requestInfo?.viewerId,
            findCurrentFragment()?.getViewerId(),
            findCurrentFragment()?.requestInfo?.viewerType?.viewerType
        )
        destroy()
        super.onDestroy()
    }

    override fun destroy() {
        // The qualified super selects IShoppingLiveViewerRoot's default destroy implementation
        // explicitly.
        super<IShoppingLiveViewerRoot>.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The pager only observes the key code; the return value still comes from super, so the
        // pager cannot consume the event.
        findPagerFragment()?.onKeyDown(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        findPagerFragment()?.onWindowFocusChanged(hasFocus)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request code reaches the fragment; the result code and data are not forwarded.
        findCurrentFragment()?.notifyRequestCode(requestCode)
    }
}
