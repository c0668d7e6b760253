package com.naver.prismplayer.video.omnidirection

import app.player.VideoController

/**
 * A renderer of projected (360) video is a [VideoController].
 */
typealias ProjectionRenderer = VideoController
