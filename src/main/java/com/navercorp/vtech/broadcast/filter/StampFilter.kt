/*
 * Declares a data-class filter holding one StampInfo; its control takes points, says whether it is
 * running and reports animation start and finish through one callback.
 */
package com.navercorp.vtech.broadcast.filter

import com.navercorp.vtech.filterrecipe.filter.stamp.StampInfo

data class StampFilter(val stampInfo: StampInfo) : Filter<StampFilter.Control> {

    interface Control : Filter.Control {
        interface Callback {
            fun onAnimationStarted(info: StampInfo)

            fun onAnimationFinished(info: StampInfo)
        }

        fun setCallback(callback: Callback)

        fun addPoint(x: Float, y: Float, width: Int, height: Int)

        fun addPoint(x: Float, y: Float)

        fun isRunning(): Boolean
    }
}
