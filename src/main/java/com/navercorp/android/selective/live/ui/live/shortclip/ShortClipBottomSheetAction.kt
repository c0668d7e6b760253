/*
 * Closed set of bottom-sheet requests (open type, expose time, notification), each carrying
 * whether that sheet should be visible.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

sealed class ShortClipBottomSheetAction {
    abstract val visibility: Boolean

    class OpenType(override val visibility: Boolean) : ShortClipBottomSheetAction()

    class ExposeTimeType(override val visibility: Boolean) : ShortClipBottomSheetAction()

    class Notification(override val visibility: Boolean) : ShortClipBottomSheetAction()
}
