/*
 * Declares a filter built from an application Context whose control exposes a mutable Float sigma.
 */
package com.navercorp.vtech.broadcast.filter

import android.content.Context

class SelfieBackgroundBlurFilter(val applicationContext: Context) :
    Filter<SelfieBackgroundBlurFilter.Control> {
    interface Control : Filter.Control {
        var sigma: Float
    }

}
