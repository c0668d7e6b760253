package com.navercorp.vtech.broadcast.filter

import android.os.Handler
import com.navercorp.vtech.filterrecipe.filter.randomStamp.RandomStampInfo

/**
 * Random Stamp 애니메이션이 필요할 경우의 정책 및 도장 모음을 넣는 Filter
 *
 * @property info Random Stamp 정보
 */
data class RandomStampFilter(val info: RandomStampInfo) : Filter<RandomStampFilter.Control> {
    interface Control : Filter.Control {
        fun addAnimation()
        /**
         * Both arguments may be null, and workerHandler defaults to null when omitted.
         */
        fun setCallback(listener: Callback?, workerHandler: Handler? = null)
        interface Callback {
            fun onAnimationStarted(info: RandomStampInfo)
            fun onAnimationFinished(info: RandomStampInfo)
        }
    }
}
