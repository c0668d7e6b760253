package com.naver.prismplayer.player

import com.naver.prismplayer.logger.Logger

/**
 * Reports an error that a loader hands on to its caller (the loaders call it while the error
 * travels on): it is logged with its code.
 */
fun reportError(error: PrismPlayerException) {
    Logger.error("PrismPlayer", "Error reported: code=${error.code}", error)
}
