/*
 * Models the resolution choices in the live viewer. Each constant's title is read from a string
 * resource when the enum is initialized. Each constant's sendAceEvent passes the constant itself
 * to the shared sendAceEventByResolution, which logs an OPTION_RS_SLOT click with the lowercased
 * title under the "rs" key. isKnownResolution checks a string against the same five resources, so
 * it matches exactly the strings the constants were built from.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import java.util.Locale

enum class ShoppingLiveViewerResolution(
    val title: String,
) {
    AUTO(ResourceUtils.getStringResource(resId = R.string.k5)) {
        override fun sendAceEvent(areaPosition: IntArray) = sendAceEventByResolution(AUTO, areaPosition)
    },

    RESOLUTION_1080P(ResourceUtils.getStringResource(resId = R.string.z3)) {
        override fun sendAceEvent(areaPosition: IntArray) = sendAceEventByResolution(RESOLUTION_1080P, areaPosition)
    },

    RESOLUTION_720P(ResourceUtils.getStringResource(resId = R.string.C3)) {
        override fun sendAceEvent(areaPosition: IntArray) = sendAceEventByResolution(RESOLUTION_720P, areaPosition)
    },

    RESOLUTION_480P(ResourceUtils.getStringResource(resId = R.string.B3)) {
        override fun sendAceEvent(areaPosition: IntArray) = sendAceEventByResolution(RESOLUTION_480P, areaPosition)
    },

    RESOLUTION_360P(ResourceUtils.getStringResource(resId = R.string.A3)) {
        override fun sendAceEvent(areaPosition: IntArray) = sendAceEventByResolution(RESOLUTION_360P, areaPosition)
    };

    companion object {
        /**
         * Reads the five resources again on each call instead of using the stored titles. A match
         * needs exact, case-sensitive equality, so a lowercased title such as the one logged below
         * would not match unless it was already lowercase.
         */
        fun isKnownResolution(candidate: String): Boolean {
            return candidate == ResourceUtils.getStringResource(resId = R.string.k5) ||
                candidate == ResourceUtils.getStringResource(resId = R.string.z3) ||
                candidate == ResourceUtils.getStringResource(resId = R.string.C3) ||
                candidate == ResourceUtils.getStringResource(resId = R.string.B3) ||
                candidate == ResourceUtils.getStringResource(resId = R.string.A3)
        }
    }

    /**
     * Each constant implements this by delegating with itself, so the logged value always comes
     * from the constant's own title.
     */
    abstract fun sendAceEvent(areaPosition: IntArray)

    fun sendAceEventByResolution(
        resolution: ShoppingLiveViewerResolution,
        areaPosition: IntArray,
    ) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.OPTION_RS_SLOT,
            areaPosition = areaPosition,
            contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createForm("rs", resolution.title.lowercase(Locale.getDefault()))
        )
    }
}
