package com.naver.prismplayer.ui

import com.naver.prismplayer.utils.Cancelable
import com.naver.prismplayer.utils.TagFormatter

/**
 * A UI state value that views subscribe to. With notifyEqual (the default) setting the value it
 * already holds notifies no one; notifyEqual = false notifies even when the same value is set
 * again. A binder given to [bind] receives the [Cancelable] of every later subscription, so the
 * owner of a binding pass can cancel them all.
 */
class ObservableState<T> internal constructor(
    initialValue: T,
    private val notifyEqual: Boolean = true
) : TagFormatter<T>(initialValue) {
    companion object {
        fun <T> create(initialValue: T, notifyEqual: Boolean = true): ObservableState<T> {
            return ObservableState(initialValue, notifyEqual)
        }
    }

    private var binder: ((Cancelable) -> Unit)? = null

    override var value: T
        get() = super.value
        set(value) {
            if (notifyEqual && super.value == value) return
            super.value = value
        }

    override infix fun set(value: T) {
        this.value = value
    }

    override fun subscribe(emitInitial: Boolean, onChange: (T) -> Unit): Cancelable {
        return super.subscribe(emitInitial, onChange).also { binder?.invoke(it) }
    }

    /**
     * Subscribes with the current value emitted at once.
     */
    fun subscribe(onChange: (T) -> Unit): Cancelable = subscribe(true, onChange)

    fun bind(binder: ((Cancelable) -> Unit)?) {
        this.binder = binder
    }
}

/**
 * Subscribes to a state that may be missing; nothing happens and null is returned without one.
 */
fun <T> ObservableState<T>?.subscribe(emitInitial: Boolean = true, onChange: (T) -> Unit): Cancelable? {
    return this?.subscribe(emitInitial, onChange)
}

/**
 * Subscribes to two states at once; either one changing gives the pair of both current values.
 */
fun <T, R> combineSubscribe(
    first: ObservableState<T>,
    second: ObservableState<R>,
    onChange: (Pair<T, R>) -> Unit
) {
    first.combineSubscribe(second, onChange)
}
