/*
 * Holds three swappable logging callbacks for info, error and warning messages. Each starts as a
 * no-op, so calls made before init are dropped. Only init can replace them, and it replaces all
 * three at once.
 */
package com.navercorp.android.selective.common.livecommonlogger

object LiveCommonLogger {
    var iWithNelo: (tag: String, message: String?) -> Unit = { _, _ -> }
        private set
    var eWithNelo: (
        tag: String,
        message: String?,
        throwable: Throwable?,
    ) -> Unit = { _, _, _ -> }
        private set
    var wWithNelo: (tag: String, message: String?) -> Unit = { _, _ -> }
        private set

    fun init(
        iWithNelo: (tag: String, message: String?) -> Unit,
        eWithNelo: (tag: String, message: String?, throwable: Throwable?) -> Unit,
        wWithNelo: (tag: String, message: String?) -> Unit
        ) {
        LiveCommonLogger.iWithNelo = iWithNelo
        LiveCommonLogger.eWithNelo = eWithNelo
        LiveCommonLogger.wWithNelo = wWithNelo
    }
}
