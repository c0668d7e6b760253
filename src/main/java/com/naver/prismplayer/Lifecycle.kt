/*
 * Defines the app-wide lifecycle states and static helpers that read from or subscribe to
 * LifecycleObserver. from() gives one activity class's state and current() the combined state.
 * Each subscribe() overload returns a Runnable wrapping the subscription in a DisposeRunnable.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.DisposeRunnable

enum class Lifecycle {
    CREATED,
    STARTED,
    STOPPED,
    DESTROYED;

    /**
     * This is set by LifecycleObserver on the shared enum constant, so every holder of that
     * constant sees the latest value.
     */
    internal var isChangingConfigurations = false

    /**
     * This is true only for DESTROYED when the destruction was not caused by a configuration
     * change such as a rotation.
     */
    val isDestroyed
        get() = when (this) {
            DESTROYED -> !isChangingConfigurations
            else -> false
        }


    /**
     * Like isDestroyed, a STOPPED caused by a configuration change does not count as background.
     */
    val isInBackground
        get() = when (this) {
            STOPPED -> !isChangingConfigurations
            else -> false
        }

    val isInForeground
        get() = when (this) {
            CREATED, STARTED -> true
            else -> false
        }

    companion object {
        @JvmStatic
        fun from(clazz: Class<*>) = LifecycleObserver.getLifecycleOf(clazz)

        @JvmOverloads
        @JvmStatic
        fun subscribe(
            clazz: Class<*>,
            observer: (Lifecycle) -> Unit
        ): Runnable {
            // This passes on only per-activity events for instances of clazz; a cleared weak
            // reference yields null, which isInstance rejects.
            return DisposeRunnable(LifecycleObserver.activitySubject
                    .filter { clazz.isInstance(it.activityRef.get()) }
                    .subscribe { observer(it.state) })
        }

        @JvmOverloads
        @JvmStatic
        fun subscribe(
            observer: (Lifecycle) -> Unit
        ): Runnable {
            // The current value is skipped, so the observer is called only on later changes.
            return DisposeRunnable(LifecycleObserver.lifecycleChanges.subscribe { observer(it) })
        }

        fun current(): Lifecycle {
            return LifecycleObserver.lifecycle
        }
    }
}
