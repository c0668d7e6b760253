/*
 * Holds a color filter entry's selection flag and strength together with its effect result and
 * PrismColorFilterInfo kind, and converts it to analytics events and Gson JSON. Only select and
 * progress can change, so entries are toggled and reset in place; the companion builds the
 * ORIGINAL and LIFE_1 entries.
 */
package com.navercorp.android.selective.live.model.live.colorfilter

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import java.util.Locale

data class LiveColorFilterInfo(
    var select: Boolean = false,
    var progress: Int = MAX_PROGRESS,
    val position: Int = 0,
    val colorFilterResult: LiveEffectResult = LiveEffectResult(),
    val prismColorFilterInfo: PrismColorFilterInfo = PrismColorFilterInfo.ORIGINAL
) {
    /**
     * Resets to unselected at full strength; the vals are left as built.
     */
    fun init() {
        select = false
        progress = MAX_PROGRESS
    }

    /**
     * Reads LiveStatusManager at each call, so the same entry yields the on-air or the
     * ready-screen event as the status changes.
     */
    fun getAceEvent(): LiveAceEvent {
        return if (LiveStatusManager.isLiveOnAir()) {
            prismColorFilterInfo.livingAceEvent
        } else {
            prismColorFilterInfo.liveReadyAceEvent
        }
    }

    /**
     * Position 0 yields "0"; any other position yields the short title lowercased with the device
     * locale, e.g. "Lookup" becomes "lookup", or an empty string when the title is null.
     */
    fun getAceEventString(): String {
        return if (position == 0) {
            position.toString()
        } else {
            colorFilterResult.shortTitle?.lowercase(Locale.getDefault()) ?: ""
        }
    }

    fun isOriginalFilter(): Boolean {
        return prismColorFilterInfo == PrismColorFilterInfo.ORIGINAL
    }

    fun isLife1Filter(): Boolean {
        return prismColorFilterInfo == PrismColorFilterInfo.LIFE_1
    }

    /**
     * Serializes every field through Gson reflection, nested objects included.
     */
    fun toJsonObject(): JsonObject {
        val json = GsonBuilder().create()
        return json.toJsonTree(this).asJsonObject
    }

    companion object {
        const val MAX_PROGRESS = 100

        fun makeOriginal(): LiveColorFilterInfo {
            return LiveColorFilterInfo(
                position = 0,
                colorFilterResult = LiveEffectResult(
                    shortTitle = "None",
                    vendor = null,
                    isDefaultColorFilter = true
                ),
                prismColorFilterInfo = PrismColorFilterInfo.ORIGINAL
            )
        }

        fun makeLife1Filter(): LiveColorFilterInfo {
            return LiveColorFilterInfo(
                position = PrismColorFilterInfo.LIFE_1.ordinal,
                colorFilterResult = LiveEffectResult(
                    shortTitle = "Lookup", vendor = "colorfilter/N1.png",
                    type = "Lookup", savedResourceUrlLocalPath = "colorfilter/N1.png", isAsset = true,
                    isDefaultColorFilter = true
                ),
                prismColorFilterInfo = PrismColorFilterInfo.LIFE_1
            )
        }
    }
}
