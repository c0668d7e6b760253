package com.naver.prismplayer.videoadvertise

import events.Session

/**
 * The container of the ads spliced into a live stream; the live player gives it the session that
 * reports the stream's progress.
 */
interface StreamAdContainer : AdDisplayContainer {
    fun setSession(session: Session?)
}
