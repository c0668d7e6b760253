/*
 * Tracks each activity through Android's activity lifecycle callbacks and combines their states
 * into one app-wide Lifecycle. Each callback finds or adds the activity's ActivityInfo and sets
 * its state. It then calls updateLifecycle, which emits that entry on activitySubject and pushes a
 * new combined state to lifecycleSubject only when it differs from the current one. Activities are
 * held through weak references, so this list does not keep them alive.
 */
package com.naver.prismplayer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.naver.prismplayer.Lifecycle.CREATED
import com.naver.prismplayer.Lifecycle.DESTROYED
import com.naver.prismplayer.Lifecycle.STARTED
import com.naver.prismplayer.Lifecycle.STOPPED
import com.naver.prismplayer.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

internal object LifecycleObserver : Application.ActivityLifecycleCallbacks {
    const val TAG = "LifecycleObserver"

    /**
     * Entries are added in onActivityCreated and removed in onActivityDestroyed; callbacks for
     * activities not in this list change nothing here.
     */
    private val activities = mutableListOf<ActivityInfo>()
    /**
     * It starts at DESTROYED, so lifecycle always has a value and new subscribers get one at once.
     */
    val lifecycleSubject = BehaviorSubject.createDefault(DESTROYED)
    val activitySubject = PublishSubject.create<ActivityInfo>()
    val lifecycle: Lifecycle
        get() = lifecycleSubject.value ?: DESTROYED
    val lifecycleChanges: Observable<Lifecycle>
        get() = lifecycleSubject.skip(1)

    /**
     * This returns null for a null or untracked activity.
     */
    private fun findActivityInfo(activity: Activity?): ActivityInfo? {
        return if (activity == null) null
        else activities.find { it.activityRef.get() == activity }
    }

    private fun findByClass(clazz: Class<*>): ActivityInfo? {
        return activities.find { clazz.isInstance(it.activityRef.get()) }
    }

    private fun updateLifecycle(info: ActivityInfo, isChangingConfigurations: Boolean) {
        activitySubject.onNext(info)

        var created = 0
        var started = 0
        var stopped = 0
        activities.forEach {
            when (it.state) {
                CREATED -> ++created
                STARTED -> ++started
                STOPPED -> ++stopped
                else -> Unit
            }
        }
        // The priority is STARTED, then CREATED, then STOPPED; for example, one STARTED and two
        // STOPPED activities give STARTED. A list holding only DESTROYED entries falls to the else
        // branch.
        val lifecycle: Lifecycle = when {
            activities.isEmpty() -> DESTROYED
            started > 0 -> STARTED
            created > 0 -> CREATED
            stopped > 0 -> STOPPED
            else -> DESTROYED
        }.apply {
            // This writes onto the enum constant itself, not onto a copy.
            this.isChangingConfigurations = isChangingConfigurations
        }
        // Only the constants are compared, so a change in isChangingConfigurations alone emits
        // nothing.
        if (lifecycle != lifecycleSubject.value) {
            Logger.info(TAG, "lifecycle=${lifecycle}")
            lifecycleSubject.onNext(lifecycle)
        }
    }

    fun getLifecycleOf(clazz: Class<*>): Lifecycle {
        // This uses the first tracked activity of that class, or DESTROYED when none is tracked.
        return findByClass(clazz)?.state ?: DESTROYED
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.error(TAG, "onActivityResumed : ${activity.localClassName} ${activity.isChangingConfigurations}")
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.error(TAG, "onActivityPaused : ${activity.localClassName} ${activity.isChangingConfigurations}")
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.error(TAG, "onActivityStarted : ${activity.localClassName} ${activity.isChangingConfigurations}")
        findActivityInfo(activity)?.also {
            it.state = STARTED
            updateLifecycle(it, activity.isChangingConfigurations)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.error(TAG, "onActivityStopped : ${activity.localClassName} ${activity.isChangingConfigurations}")
        findActivityInfo(activity)?.also {
            it.state = STOPPED
            updateLifecycle(it, activity.isChangingConfigurations)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.error(TAG, "onActivityDestroyed : ${activity.localClassName} ${activity.isChangingConfigurations}")
        findActivityInfo(activity)?.also {
            // The entry is marked DESTROYED and counted before removal; if it was the last one,
            // the else branch yields DESTROYED.
            it.state = DESTROYED
            updateLifecycle(it, activity.isChangingConfigurations)
            // The entry is matched by identity, so only this entry is removed.
            activities.removeAll { other -> other == it }
        }
        disposeAll("All activities are destroyed.")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.error(TAG, "onActivityCreated : ${activity.localClassName} ${activity.isChangingConfigurations}")
        ActivityInfo(activity)
                .apply { state = CREATED }
                .also {
                    activities.add(it)
                    updateLifecycle(it, activity.isChangingConfigurations)
                }
    }

    /**
     * It pairs a weakly held activity with its last reported state, which starts as CREATED.
     */
    class ActivityInfo(activity: Activity) {
        val activityRef = WeakReference(activity)
        var state = CREATED
    }
}
