/*
 * Describes a UI event that is raised by a view. It holds the source view, an integer type and an
 * optional extra payload. The companion declares negative type constants from -1 to -16.
 * UiEventDispatcher builds these events and delivers them through UiEventListener.onViewEvent.
 */
package com.naver.prismplayer.ui.listener

import android.view.View

open class ViewEvent @JvmOverloads constructor(val view: View, val type: Int, val extra: Any? = null) {

    companion object {
        /**
         * These constants are all negative, and nothing here defines what each one means.
         */
        const val EVENT_TYPE_NEG_1 = -1
        const val EVENT_TYPE_NEG_2 = -2
        const val EVENT_TYPE_NEG_3 = -3
        const val EVENT_TYPE_NEG_4 = -4
        const val EVENT_TYPE_NEG_5 = -5
        const val EVENT_TYPE_NEG_6 = -6
        const val EVENT_TYPE_NEG_7 = -7
        const val EVENT_TYPE_NEG_8 = -8
        const val EVENT_TYPE_NEG_9 = -9
        const val EVENT_TYPE_NEG_10 = -10
        const val EVENT_TYPE_NEG_11 = -11
        const val EVENT_TYPE_NEG_12 = -12
        const val EVENT_TYPE_NEG_13 = -13
        const val EVENT_TYPE_NEG_14 = -14
        const val EVENT_TYPE_NEG_15 = -15
        const val EVENT_TYPE_NEG_16 = -16
    }
}
