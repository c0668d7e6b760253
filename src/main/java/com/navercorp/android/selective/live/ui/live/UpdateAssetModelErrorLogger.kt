/*
 * A reusable handler, usable wherever a (Throwable) -> Unit is expected, that logs a failed
 * selected-item update with its throwable at error level.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.tools.LiveLogger

internal object UpdateAssetModelErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LiveLogger.eWithNelo(
            "LiveViewModel",
            "updateAssetModel: mediaRepository.updateIsSelectedItem() update fail",
            it,
        )
    }
}
