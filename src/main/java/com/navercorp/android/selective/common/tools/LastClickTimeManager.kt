/*
 * A single shared last-click timestamp, starting at 0, that any caller may read or overwrite.
 */
package com.navercorp.android.selective.common.tools

object LastClickTimeManager {
    var lastClickTime = 0L
}
