/*
 * Holds a tag-identified Listener contract and a private placeholder listener.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

abstract class FilterDesigner {
    interface Listener {
        val tag: String
    }

    private object NullListener : Listener {
        override val tag = ""
    }
}
