/*
 * Identity easing: t = 0.3 gives 0.3.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object LinearEase : (Float) -> Float {
    override fun invoke(t: Float): Float = t
}
