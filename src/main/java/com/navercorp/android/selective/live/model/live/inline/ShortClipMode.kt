/*
 * Inline boolean wrapper whose isShortClip simply returns the wrapped value.
 */
package com.navercorp.android.selective.live.model.live.inline

@JvmInline
value class ShortClipMode constructor(val value: Boolean) {

    val isShortClip: Boolean
        get() = value

}
