/*
 * General helpers for running lambdas conditionally or later, dumping and reading Bundles, and
 * checking whether a FragmentActivity is gone.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity

// The block is intentionally not run.
fun skipBlock(block: () -> Unit) {
}

// The block is intentionally not run.
fun consumeBlock(block: () -> Unit) {
}

fun runAndReturn(block: () -> Unit, returnValue: Boolean): Boolean {
    block.invoke()
    return returnValue
}

/**
 * Entries are joined with no separator, so keys a=1 and b=x give "a(1)b(x)"; a null Bundle gives
 * "null", and an error is returned as text.
 */
fun Bundle?.bundleToString(): String {
    return try {
        val sb = StringBuilder()
        if (this == null) {
            sb.append("null")
        } else {
            for (key in this.keySet()) {
                sb.append("$key(${this[key]})")
            }
        }

        sb.toString()
    } catch (tr: Throwable) {
        "tr=$tr"
    }
}

fun Bundle.getStringOrEmpty(key: String): String {
    return try {
        // A missing key and a null value both give an empty string.
        this.getString(key) ?: String()
    } catch (e: Exception) {
        e.printStackTrace()
        String()
    }
}

fun <F, S> Pair<F?, S?>.ifPairNotNull(block: (F, S) -> Unit) {
    // Copied to locals so the null checks smart-cast them.
    val first = this.first
    val second = this.second
    if (first != null && second != null) {
        block(first, second)
    }
}

fun runDelayed(block: () -> Unit, delayMillis: Long) {
    // Posts to the main looper, so the block runs on the main thread whatever thread calls this.
    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed({ block() }, delayMillis)
}

fun runIfAllTrue(block: () -> Unit, vararg conditions: Boolean) {
    // With no conditions, all() is true and the block runs.
    if (conditions.all { it }) {
        block()
    }
}

fun FragmentActivity?.isActivityGone(): Boolean {
    return this == null || this.isFinishing
}
