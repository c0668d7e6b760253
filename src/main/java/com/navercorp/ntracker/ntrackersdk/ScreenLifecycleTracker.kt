/*
 * Turns Android activity and fragment lifecycle callbacks into NTrackerCore events. Construction
 * registers the tracker for activity callbacks, and each created FragmentActivity then also gets
 * it registered for fragment callbacks. Resumed and paused activities and fragments become
 * ScreenInfo values passed to startScreen and endScreen. A shared count of started activities
 * detects the app entering the foreground and the background. Screen events require NTrackerCore
 * to be initialized with COLLECT_SCREEN_LIFECYCLE enabled, while the foreground and background
 * events only require initialization.
 */
package com.navercorp.ntracker.ntrackersdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.navercorp.ntracker.ntrackersdk.util.Logger

internal class ScreenLifecycleTracker(application: Application) :
    FragmentManager.FragmentLifecycleCallbacks(),
    Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities between onActivityStarted and onActivityStopped; going from 0 to 1 means
     * foreground and from 1 to 0 means background. When A opens B, B starts (count 2) before A
     * stops (count 1), so no background event is logged.
     */
    private var startedActivityCount = 0

    init {
        // Only activity callbacks are registered here; fragment callbacks are attached per
        // activity in onActivityCreated.
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun logBackground(activity: Activity) {
        val activityName = activity.javaClass.simpleName
        // Reports the name of the activity that stopped last as the one leaving.
        NTrackerCore.stopActivity(activityName)
        Logger.debugIfEnabled(TAG, ">>>>> background")
    }

    private fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable runs at once; from any other thread it is posted to the
        // main looper and runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post(runnable)
        } else {
            runnable.run()
        }
    }

    /* Fragment lifecycle callbacks */

    override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
        super.onFragmentResumed(fm, fragment)
        // Matching is on the fully qualified class name, so listed fragments produce no screen
        // events.
        if (fragment.javaClass.name in ignoredFragmentClassNames) {
            return
        }
        if (NTrackerCore.isInitialized() &&
            NTrackerCore.getLoggingOptions().contains(NTrackerLoggingOption.COLLECT_SCREEN_LIFECYCLE)
        ) {
            // The parent is the enclosing fragment when nested, otherwise the hosting activity;
            // both parent fields are null if neither exists.
            NTrackerCore.startScreen(
                ScreenInfo(
                    fragment.screenNameOf(),
                    fragment.instanceIdOf(),
                    ScreenType.FRAGMENT,
                    fragment.parentFragment?.screenNameOf() ?: (fragment.activity?.screenNameOf()),
                    fragment.parentFragment?.instanceIdOf() ?: (fragment.activity?.instanceIdOf())
                )
            )
        }
    }

    override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
        super.onFragmentPaused(fm, fragment)
        // Skips the same fragments as onFragmentResumed, so start and end events stay paired.
        if (fragment.javaClass.name in ignoredFragmentClassNames) {
            return
        }

        if (NTrackerCore.isInitialized() &&
            NTrackerCore.getLoggingOptions().contains(NTrackerLoggingOption.COLLECT_SCREEN_LIFECYCLE)
        ) {
            NTrackerCore.endScreen(
                ScreenInfo(
                    fragment.screenNameOf(),
                    fragment.instanceIdOf(),
                    ScreenType.FRAGMENT,
                    fragment.parentFragment?.screenNameOf() ?: (fragment.activity?.screenNameOf()),
                    fragment.parentFragment?.instanceIdOf() ?: (fragment.activity?.instanceIdOf())
                )
            )
        }
    }

    /* Activity lifecycle callbacks */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Register fragment lifecycle callbacks for each activity.
        if (NTrackerCore.isInitialized() &&
            NTrackerCore.getLoggingOptions().contains(NTrackerLoggingOption.COLLECT_SCREEN_LIFECYCLE) &&
            activity is FragmentActivity
        ) {
            // Passing true also delivers callbacks for child fragments in nested FragmentManagers.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(this, true)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (NTrackerCore.isInitialized() &&
            NTrackerCore.getLoggingOptions().contains(NTrackerLoggingOption.COLLECT_SCREEN_LIFECYCLE) &&
            activity is FragmentActivity
        ) {
            // Removes the fragment callbacks that onActivityCreated added for this activity.
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(this)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (NTrackerCore.isInitialized() &&
            NTrackerCore.getLoggingOptions().contains(NTrackerLoggingOption.COLLECT_SCREEN_LIFECYCLE)
        ) {
            // Activity screens carry no parent, so the parent fields default to null.
            NTrackerCore.endScreen(
                ScreenInfo(
                    activity.screenNameOf(),
                    activity.instanceIdOf(),
                    ScreenType.ACTIVITY
                )
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (NTrackerCore.isInitialized() &&
            NTrackerCore.getLoggingOptions().contains(NTrackerLoggingOption.COLLECT_SCREEN_LIFECYCLE)
        ) {
            NTrackerCore.startScreen(
                ScreenInfo(
                    activity.screenNameOf(),
                    activity.instanceIdOf(),
                    ScreenType.ACTIVITY
                )
            )
        }
    }

    /**
     * Saved state plays no part in tracking.
     */
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
        if (startedActivityCount == 1) {
            if (NTrackerCore.isInitialized()) {
                val activityName = activity.javaClass.simpleName
                // The first activity to start names the foreground event.
                NTrackerCore.startActivity(activityName)
                Logger.debugIfEnabled(TAG, ">>>>> foreground")
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The count is decremented even when NTrackerCore is not initialized, which keeps it
        // matched with onActivityStarted.
        startedActivityCount--
        if (startedActivityCount == 0) {
            if (NTrackerCore.isInitialized()) {
                runOnMainThread { logBackground(activity) }
            }
        }
    }

    /**
     * Checked against javaClass.name in both fragment callbacks.
     */
    private val ignoredFragmentClassNames = setOf(
        "com.bumptech.glide.manager.SupportRequestManagerFragment"
    )

    companion object {
        // Tag for Logger debug output.
        private val TAG = ScreenLifecycleTracker::class.simpleName
    }
}
