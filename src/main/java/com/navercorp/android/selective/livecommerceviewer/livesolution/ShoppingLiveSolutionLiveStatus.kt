/*
 * Collapses the viewer's detailed live states into the three status names exposed to solution
 * hosts.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus

enum class ShoppingLiveSolutionLiveStatus {
    READY,
    ONAIR,
    END;

    companion object {
        /**
         * NONE and STANDBY map to "READY", ONAIR and TEMPORARY to "ONAIR", END and BLOCK to "END";
         * null or any other state returns null. Because the enum name is returned, renaming a
         * constant changes the string.
         */
        fun getStatusStringByLiveStatus(liveStatus: ShoppingLiveStatus?): String? {
            return when (liveStatus) {
                ShoppingLiveStatus.NONE, ShoppingLiveStatus.STANDBY -> READY.name
                ShoppingLiveStatus.ONAIR, ShoppingLiveStatus.TEMPORARY -> ONAIR.name
                ShoppingLiveStatus.END, ShoppingLiveStatus.BLOCK -> END.name
                else -> null
            }
        }
    }
}
