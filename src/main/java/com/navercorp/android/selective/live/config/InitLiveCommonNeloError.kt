package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * error log 등록.
 */
internal val InitLiveCommonNeloError: (String, String?, Throwable?) -> Unit =
    { tag: String, message: String?, e: Throwable? ->
        LiveLogger.eWithNelo(
            tag,
            message,
            e
        )
    }
