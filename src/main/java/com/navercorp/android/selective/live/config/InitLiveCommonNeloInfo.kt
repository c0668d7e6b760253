package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * info log 등록.
 */
internal val InitLiveCommonNeloInfo: (String, String?) -> Unit =
    { tag: String, message: String? -> LiveLogger.iWithNelo(tag, message) }
