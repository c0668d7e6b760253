/*
 * Adds Kotlin helpers to Arrow's Option: wrapping a supplier's result, extracting a value or
 * throwing, running a block on presence, and combining two options.
 */
package com.navercorp.vtech.ktlib

import arrow.core.getOrElse
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import java.util.NoSuchElementException

fun <T> Option.Companion.fromSupplier(block: ()->T):Option<T> = block.invoke().toOption()

/**
 * Throws NoSuchElementException when the option is None.
 */
fun <T> Option<out T>.get():T = getOrElse { throw NoSuchElementException("No value present") }

fun <T> Option<out T>.ifPresent(block: (T) -> Unit) {
    if(this is Some) block(value)
}

/**
 * Calls f only when both options are Some. Otherwise it returns None.
 */
fun <A, B, C> Option<out A>.map2(b: Option<out B>, f: (Pair<A, B>) -> C): Option<C> {
    val function = untuple(f)
    return if (this is Some && b is Some) Some(function(value, b.value)) else None
}

fun <A,B> Option<out A>.product(b: Option<out B>): Option<Pair<A,B>> =
    map2(b) { it }

@JvmName("map2Of")
fun <A, B, C> map2(a: Option<out A>, b: Option<out B>, f: (Pair<A, B>) -> C): Option<C> = a.map2(b, f)
