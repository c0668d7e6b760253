package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * warn log 등록.
 */
internal val InitLiveCommonNeloWarn: (String, String?) -> Unit =
    { tag: String, message: String? -> LiveLogger.wWithNelo(tag, message) }
