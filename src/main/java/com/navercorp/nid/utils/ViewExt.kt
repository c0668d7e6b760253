/*
 * Wraps a click listener in a new ThrottleUtil, so taps within interval milliseconds of an
 * accepted tap are ignored.
 */
package com.navercorp.nid.utils

import android.view.View
import androidx.annotation.Keep

@Keep
public fun View.setOnThrottleClickListener(interval: Long = ThrottleUtil.DEFAULT_INTERVAL, listener: View.OnClickListener) {
    val throttle = ThrottleUtil(interval, object : EventListener {
        override fun invoke() {
            listener.onClick(this@setOnThrottleClickListener)
        }
    })
    setOnClickListener { throttle.invoke() }
}
