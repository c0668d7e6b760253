/*
 * Drops any click arriving within the duration of the previous one, preventing double taps.
 */
package com.navercorp.android.selective.common.ui.listener

import android.view.View
import kotlin.jvm.JvmOverloads

// 더블 클릭 방지를 위해 적용하는 클래스
class SingleClickListener @JvmOverloads constructor(
    clickDuration: Long = DEFAULT_DURATION,
    val action: (View?) -> Unit
) : View.OnClickListener {
    companion object {
        const val DEFAULT_DURATION = 500L
    }

    private val duration: Long = clickDuration

    private var clickTime: Long = 0
    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - clickTime
        // Updated before the check, so dropped taps also restart the window: with 500 ms, taps at
        // 0, 400 and 800 ms fire only the first.
        clickTime = currentTime
        if (elapsedTime <= duration) {
            return
        }

        action.invoke(view)
    }
}
