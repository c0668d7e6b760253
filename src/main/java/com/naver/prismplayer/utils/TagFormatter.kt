/*
 * Holds a value and pushes every assignment to registered listeners, returning subscriptions as
 * Cancelables. Assigning value, directly or via set, goes through a delegate that calls each
 * listener with the new value, even when it equals the old one. isNotifying is raised around
 * listener calls and restored afterward, so nested notifications keep the outer flag.
 * Subscriptions hold the formatter weakly and unsubscribe only once.
 */
package com.naver.prismplayer.utils

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

open class TagFormatter<T> internal constructor(
    initialValue: T,
    private val emitInitial: Boolean = true
) {
    companion object {
        fun <T> create(initialValue: T, emitInitial: Boolean = true): TagFormatter<T> {
            return TagFormatter(initialValue, emitInitial)
        }
    }

    private val listeners = CopyOnWriteArraySet<((T) -> Unit)>()

    var isNotifying: Boolean = false

    open var value: T by ObservableDelegate(initialValue)

    open fun set(value: T) {
        this.value = value
    }

    open fun get() = value

    open fun subscribe(
        emitInitial: Boolean = this.emitInitial,
        onChange: (T) -> Unit
    ): Cancelable {
        // Adding the same lambda twice yields a no-op Cancelable, so only the first subscription
        // can remove it; the initial emit still happens.
        val cancelable = if (listeners.add(onChange)) {
            WeakSubscription(this, onChange)
        } else {
            getNoOpCancellable()
        }

        if (emitInitial) {
            val wasNotifying = isNotifying
            isNotifying = true
            try {
                onChange(value)
            } finally {
                isNotifying = wasNotifying
            }
        }

        return cancelable
    }

    open fun unsubscribe(onChange: (T) -> Unit) {
        listeners.remove(onChange)
    }

    fun clearListeners() {
        listeners.clear()
    }

    private inner class ObservableDelegate(initialValue: T) :
        ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            if (listeners.isNotEmpty()) {
                val wasNotifying = isNotifying
                isNotifying = true
                try {
                    listeners.forEach { it(newValue) }
                } finally {
                    isNotifying = wasNotifying
                }
            }
        }
    }

    private class WeakSubscription<T> constructor(
        target: TagFormatter<T>, val onChange: (T) -> Unit
    ) : Cancelable {
        /**
         * The weak reference keeps an outstanding subscription from holding the formatter alive.
         */
        val observable = WeakReference(target)
        val cancelled = AtomicBoolean(false)

        override fun cancel() {
            // getAndSet makes repeated cancels return without touching the formatter.
            if (cancelled.getAndSet(true)) {
                return
            }
            observable.get()?.unsubscribe(onChange)
        }
    }
}
