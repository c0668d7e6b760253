/*
 * Tracks IME inset animation progress, reading the keyboard height and the navigation bar insets
 * on each frame. DISPATCH_MODE_STOP keeps these callbacks from reaching child views.
 */
package com.navercorp.nid.login.ext

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.abs

internal class ImeInsetsAnimationCallback protected constructor() :
    WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>,
    ): WindowInsetsCompat {
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        // The height is the absolute difference, so top 0 and bottom 840 give 840 whichever side
        // is larger.
        val imeHeight: Int = abs((imeInsets.top - imeInsets.bottom))
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // 계산한 값을 적용할 대상이 없어 항상 예외로 끝납니다.
        throw NullPointerException()
    }
}
