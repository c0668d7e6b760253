/*
 * Sends analytics events through the NTracker SDK's TrackerFacade: clicks go out as actions built
 * from site, category and action strings, and screen views go out with a site name. After a click
 * is dispatched, a toast may be shown and a message may be logged through Logger's Nelo variant.
 * Each public sender wraps its work in a catch of Throwable, so failures inside are logged instead
 * of thrown. The toast depends on a stored preference flag, which resetToastShowingMode turns back
 * off.
 */
package com.navercorp.android.selective.common.tools.ace

import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.model.ace.BaseAceEvent
import com.navercorp.android.selective.common.model.ace.BaseAceSite
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.ntracker.ntrackersdk.TrackerFacade

object CyneMex {
    private const val TAG: String = "CyneMex"
    private const val ACE_EVENT_TOAST_SHOWING_KEY = "ace_event_toast_showing"

    /**
     * Unpacks the event's site, category, action, toast text and Nelo text into the string
     * overload below.
     */
    fun requestClick(event: BaseAceEvent, loggingNelo: Boolean = true) {
        requestClick(event.aceSite, event.aceCategory, event.aceAction, loggingNelo, event.getToastMessage(), event.getNeloMessage())
    }

    fun requestClick(
        aceSite: String,
        aceCategory: String,
        aceAction: String,
        loggingNelo: Boolean = true,
        toastMessage: String,
        neloMessage: String
    ) {
        try {
            // Send the click event through the NTracker SDK
            TrackerFacade.dispatchEvent(
                TrackerFacade.Events.Action(aceSite, aceCategory, aceAction)
            )

            // The toast and the log run only after dispatchEvent returns, so a throwing dispatch
            // skips both.
            showToastIfNeed(toastMessage)
            loggingNeloIfNeed(neloMessage, loggingNelo)
        } catch (throwable: Throwable) {
            Logger.eWithNelo(TAG, "error while site", throwable)
        }
    }

    private fun loggingNeloIfNeed(neloMessage: String, loggingNelo: Boolean) {
        if (loggingNelo) {
            Logger.dWithNelo(TAG, neloMessage, "ErrorType", "nclicks")
        }
    }

    private fun showToastIfNeed(toastMessage: String) {
        // Both conditions must hold: a debug or developer build, and the stored flag set true,
        // which counts as false when the key is absent.
        if ((BuildHelper.isDebug() || BuildHelper.isDeveloper()) && DefaultPreference.getBoolean(
                ACE_EVENT_TOAST_SHOWING_KEY,
                false
            )
        ) {
            ToastUtils.show(toastMessage)
        }
    }

    fun requestView(site: BaseAceSite) {
        try {
            // Send the screen view event through the NTracker SDK
            TrackerFacade.dispatchEvent(
                TrackerFacade.Events.ScreenView(site.aceSite)
            )
        } catch (throwable: Throwable) {
            Logger.eWithNelo(TAG, "error while site", throwable)
        }
    }

    fun resetToastShowingMode() {
        // Only write to the toast key in this object, so toasts stay off until something else sets
        // it true.
        DefaultPreference.setBoolean(ACE_EVENT_TOAST_SHOWING_KEY, false)
    }
}
