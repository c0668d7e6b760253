/*
 * Wraps CyneMex view and click logging for live screens. Event-based clicks are unpacked into
 * site, category, action and description strings. These are sent to CyneMex with the joined
 * site.category.action code and then echoed to LiveLogger; any throw is logged instead of
 * propagating.
 */
package com.navercorp.android.selective.live.tools

import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.ace.LiveAceSite
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager

/**
 * 라이브 > 에이스 클라이언트입니다.
 */
object LiveCyneMex {

    private const val TAG = "LiveCyneMex"

    fun requestView(site: LiveAceSite) {
        CyneMex.requestView(site)
    }

    /**
     * 라이브 방송 이벤트 클릭 에이스 호출을 합니다.
     */
    fun requestClick(event: LiveAceEvent) {
        // Resolves to the string overload below, passing the event's own log message instead of
        // the default.
        LiveCyneMex.requestClick(
            aceSite = event.aceSite,
            aceCategory = event.aceCategory,
            aceAction = event.aceAction,
            aceDescription = event.aceDescription,
            neloMessage = event.getNeloMessage()
        )
    }

    /**
     * 라이브 방송 이벤트 클릭 에이스 호출을 합니다.
     */
    fun requestClick(aceSite: String, aceCategory: String, aceAction: String, aceDescription: String, neloMessage: String = "nclicks = ${aceSite}.${aceCategory}.${aceAction}, description = $aceDescription") {
        try {
            CyneMex.requestClick(aceSite, aceCategory, aceAction, false, "${aceSite}.${aceCategory}.${aceAction}", neloMessage)
            LiveLogger.dWithNelo(TAG, neloMessage, "ErrorType", "nclicks")
        } catch (e: Throwable) {
            LiveLogger.eWithNelo(TAG, "error while site", e)
        }
    }

    /**
     * Chooses the on-air event when LiveStatusManager reports the broadcast as live, and the ready
     * event otherwise.
     */
    fun requestClickByLiveStatus(liveOnAirEvent: LiveAceEvent, liveReadyEvent: LiveAceEvent) {
        if (LiveStatusManager.isLiveOnAir()) {
            requestClick(liveOnAirEvent)
        } else {
            requestClick(liveReadyEvent)
        }
    }
}
